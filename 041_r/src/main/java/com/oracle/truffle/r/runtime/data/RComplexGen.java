/*
 * Routes interop messages on RComplex values to methods that RComplex declares, by registering an
 * InteropLibrary export when the class is loaded. The export supplies two library variants. The
 * cached one belongs to a single node: it lazily creates ConditionProfile objects and records, in
 * a bit set, which of the three profiled messages (getMembers, isMemberReadable, readMember) have
 * been set up. The uncached one keeps no state and passes uncached profiles on each call. Both
 * accept only RComplex receivers and forward the remaining messages to the receiver unchanged.
 */
package com.oracle.truffle.r.runtime.data;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.source.SourceSection;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RComplex.class)
final class RComplexGen {

    /**
     * Resolved once and used only inside the accepts assertions, to check that an RComplex
     * receiver does not also ask for dynamic dispatch, which this export does not expect.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once when the class is initialized. From then on, a lookup of InteropLibrary for an
        // RComplex receiver is served by the export below.
        LibraryExport.register(RComplex.class, new InteropLibraryExports());
    }

    private RComplexGen() {
        // no instances
    }

    @GeneratedBy(RComplex.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // The arguments name the library, the receiver class the export serves, and false so
            // that it is not treated as a default export.
            super(InteropLibrary.class, RComplex.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // Checked only when assertions are enabled; with them off, any receiver gets an
            // Uncached instance, and the mismatch shows up later in accepts or in a cast.
            assert receiverValue instanceof RComplex;
            InteropLibrary lib = new Uncached();
            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            // Each call returns a fresh Cached instance, so profile state is never shared between
            // call sites.
            assert receiverValue instanceof RComplex;
            return new Cached();
        }

        @GeneratedBy(RComplex.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0b1 marks getMembers as set up, 0b10 isMemberReadable and 0b100 readMember. It
             * is volatile so fast-path reads outside the lock see writes made under it. It is
             * compilation-final, so compiled code folds it to a constant, and every change must
             * first invalidate that code.
             */
            @CompilationFinal private volatile int state_;
            /**
             * One profile shared by all three profiled messages. Whichever message specializes
             * first creates it, and the others reuse the same instance.
             */
            @CompilationFinal private ConditionProfile noMembers;
            /**
             * Used only by readMember, as its second profile argument.
             */
            @CompilationFinal private ConditionProfile readMemberNode__unknownIdentifier_;

            Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                // True exactly when the receiver is an RComplex. Every other message asserts this
                // before casting.
                assert !(receiver_ instanceof RComplex) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof RComplex;
            }

            @Override
            public boolean hasLanguage(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // The cached library keeps per-node profiles, so it must be adopted into a node
                // tree before use.
                assert assertAdopted();
                RComplex receiver = (RComplex) receiver_;
                return receiver.hasLanguage();
            }

            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RComplex receiver = (RComplex) receiver_;
                return receiver.getLanguage();
            }

            @Override
            public boolean hasMetaObject(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RComplex receiver = (RComplex) receiver_;
                return receiver.hasMetaObject();
            }

            @Override
            public Object getMetaObject(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RComplex receiver = (RComplex) receiver_;
                return receiver.getMetaObject();
            }

            @Override
            public boolean hasSourceLocation(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RComplex receiver = (RComplex) receiver_;
                return receiver.hasSourceLocation();
            }

            @Override
            public SourceSection getSourceLocation(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RComplex receiver = (RComplex) receiver_;
                return receiver.getSourceLocation();
            }

            @Override
            public Object toDisplayString(Object receiver_, boolean allowSideEffects) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RComplex receiver = (RComplex) receiver_;
                return receiver.toDisplayString(allowSideEffects);
            }

            @Override
            public boolean isNull(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RComplex receiver = (RComplex) receiver_;
                return receiver.isNull();
            }

            @Override
            public boolean hasMembers(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RComplex receiver = (RComplex) receiver_;
                return receiver.hasMembers();
            }

            @Override
            public Object getMembers(Object receiver_, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RComplex receiver = (RComplex) receiver_;
                int state = state_;
                // Fast path once bit 0b1 is set: the profile already exists, and the call goes
                // straight to the receiver with it.
                if ((state & 0b1) != 0 /* is-active getMembers(boolean, ConditionProfile) */) {
                    return receiver.getMembers(includeInternal, this.noMembers);
                }
                // Leaves compiled code and discards it, because the compilation-final fields
                // state_ and noMembers are about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMembersNode_AndSpecialize(receiver, includeInternal);
            }

            private Object getMembersNode_AndSpecialize(RComplex receiver, boolean includeInternal) throws UnsupportedMessageException {
                // The lock is released before the receiver is called, so receiver code never runs
                // under the node lock. hasLock tells the finally block whether it still owns the
                // lock, for example if creating the profile throws.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // The null check keeps a profile that isMemberReadable or readMember already
                    // created. Replacing it would split the shared profile.
                    if (this.noMembers == null) {
                        this.noMembers = ConditionProfile.createBinaryProfile();
                    }
                    // state_ is re-read under the lock, so bits set by other messages in the
                    // meantime are kept. For example, 0b100 becomes 0b101 rather than 0b1.
                    state = state | 0b1 /* add-active getMembers(boolean, ConditionProfile) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return receiver.getMembers(includeInternal, this.noMembers);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Only the getMembers bit is read here. A library that has set up only
                // isMemberReadable or readMember (state 0b10 or 0b100) still reports
                // UNINITIALIZED.
                int state = state_;
                if ((state & 0b1) == 0 /* is-not-active getMembers(boolean, ConditionProfile) */) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @Override
            public boolean isMemberReadable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RComplex receiver = (RComplex) receiver_;
                int state = state_;
                // Same pattern as getMembers, keyed on bit 0b10 and using the shared noMembers
                // profile.
                if ((state & 0b10) != 0 /* is-active isMemberReadable(String, ConditionProfile) */) {
                    return receiver.isMemberReadable(member, this.noMembers);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberReadableNode_AndSpecialize(receiver, member);
            }

            private boolean isMemberReadableNode_AndSpecialize(RComplex receiver, String member) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // Reuses the shared profile if getMembers or readMember created it first.
                    if (this.noMembers == null) {
                        this.noMembers = ConditionProfile.createBinaryProfile();
                    }
                    state = state | 0b10 /* add-active isMemberReadable(String, ConditionProfile) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return receiver.isMemberReadable(member, this.noMembers);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public Object readMember(Object receiver_, String member) throws UnknownIdentifierException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RComplex receiver = (RComplex) receiver_;
                int state = state_;
                // Fast path once bit 0b100 is set; both profiles are non-null by then.
                if ((state & 0b100) != 0 /* is-active readMember(String, ConditionProfile, ConditionProfile) */) {
                    return receiver.readMember(member, this.noMembers, this.readMemberNode__unknownIdentifier_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readMemberNode_AndSpecialize(receiver, member);
            }

            private Object readMemberNode_AndSpecialize(RComplex receiver, String member) throws UnknownIdentifierException, UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    // The shared profile is created only when no earlier message has made one.
                    if (this.noMembers == null) {
                        this.noMembers = ConditionProfile.createBinaryProfile();
                    }
                    // This profile is written only here, and it becomes visible to the fast path
                    // only after bit 0b100 is stored below.
                    this.readMemberNode__unknownIdentifier_ = ConditionProfile.createBinaryProfile();
                    state = state | 0b100 /* add-active readMember(String, ConditionProfile, ConditionProfile) */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    // The receiver runs after the lock is released, so an
                    // UnknownIdentifierException or UnsupportedMessageException it throws leaves
                    // state_ already updated.
                    return receiver.readMember(member, this.noMembers, this.readMemberNode__unknownIdentifier_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

        }

        @GeneratedBy(RComplex.class)
        private static final class Uncached extends InteropLibrary {

            Uncached() {
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver_) {
                assert !(receiver_ instanceof RComplex) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof RComplex;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because this library handles every receiver without
                // specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean hasLanguage(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // The receiver is viewed as RTruffleBaseObject for the language, meta-object and
                // source-location messages. The cast relies on accepts having allowed only
                // RComplex.
                RTruffleBaseObject receiver = (RTruffleBaseObject) receiver_;
                return receiver.hasLanguage();
            }

            @Override
            @TruffleBoundary
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RTruffleBaseObject receiver = (RTruffleBaseObject) receiver_;
                return receiver.getLanguage();
            }

            @Override
            @TruffleBoundary
            public boolean hasMetaObject(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RTruffleBaseObject receiver = (RTruffleBaseObject) receiver_;
                return receiver.hasMetaObject();
            }

            @Override
            @TruffleBoundary
            public Object getMetaObject(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RTruffleBaseObject receiver = (RTruffleBaseObject) receiver_;
                return receiver.getMetaObject();
            }

            @Override
            @TruffleBoundary
            public boolean hasSourceLocation(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RTruffleBaseObject receiver = (RTruffleBaseObject) receiver_;
                return receiver.hasSourceLocation();
            }

            @Override
            @TruffleBoundary
            public SourceSection getSourceLocation(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RTruffleBaseObject receiver = (RTruffleBaseObject) receiver_;
                return receiver.getSourceLocation();
            }

            @Override
            @TruffleBoundary
            public Object toDisplayString(Object receiver_, boolean allowSideEffects) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // From here on the receiver is cast to RComplex, as in the cached variant, since
                // these messages are called on RComplex directly.
                RComplex receiver = (RComplex) receiver_;
                return receiver.toDisplayString(allowSideEffects);
            }

            @Override
            @TruffleBoundary
            public boolean isNull(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RComplex receiver = (RComplex) receiver_;
                return receiver.isNull();
            }

            @Override
            @TruffleBoundary
            public boolean hasMembers(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RComplex receiver = (RComplex) receiver_;
                return receiver.hasMembers();
            }

            @Override
            @TruffleBoundary
            public Object getMembers(Object receiver_, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RComplex receiver = (RComplex) receiver_;
                // A shared uncached profile takes the place of the per-node noMembers profile, so
                // the result does not depend on call history.
                return receiver.getMembers(includeInternal, ConditionProfile.getUncached());
            }

            @Override
            @TruffleBoundary
            public boolean isMemberReadable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RComplex receiver = (RComplex) receiver_;
                // Same substitution as getMembers: the receiver gets an uncached profile in place
                // of noMembers.
                return receiver.isMemberReadable(member, ConditionProfile.getUncached());
            }

            @Override
            @TruffleBoundary
            public Object readMember(Object receiver_, String member) throws UnknownIdentifierException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RComplex receiver = (RComplex) receiver_;
                // The same uncached profile fills both profile parameters, standing for noMembers
                // and the unknown-identifier profile. Exceptions from the receiver pass through
                // unchanged.
                return receiver.readMember(member, ConditionProfile.getUncached(), ConditionProfile.getUncached());
            }

        }
    }

}
