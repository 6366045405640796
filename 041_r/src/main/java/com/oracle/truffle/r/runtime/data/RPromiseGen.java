/*
 * Connects R promise objects to Truffle interop: each interop message sent to an RPromise is
 * forwarded to a method of the same name on the promise. The static initializer registers
 * InteropLibraryExports, which returns either a Cached library, a node that sets itself up lazily,
 * or an Uncached one that is shared and runs each call behind a TruffleBoundary. Both accept only
 * receivers whose exact class matches the class seen when they were created. In Cached, the state_
 * bitmask records which messages have their helpers built: bit 0b1 for toDisplayString and bit
 * 0b10 for getMetaObject. The first call to either message takes the node lock, creates that
 * message's profiles and child library, sets its bit, and then calls the promise; later calls
 * reuse the stored helpers.
 */
package com.oracle.truffle.r.runtime.data;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.source.SourceSection;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RPromise.class)
final class RPromiseGen {

    private RPromiseGen() {
    }

    /**
     * Used only inside the accepts assertions, to check that a receiver of the exported class does
     * not also resolve through dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Supplies the dispatched child libraries (limit 1) that Cached builds on first use, and the
     * uncached library that Uncached passes to the promise on every call.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // Runs once, when this class is initialized, so the RPromise export is known before any
        // InteropLibrary for a promise is requested.
        LibraryExport.register(RPromise.class, new InteropLibraryExports());
    }

    @GeneratedBy(RPromise.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // The false argument registers this as an explicit export for RPromise, not as a
            // default export.
            super(InteropLibrary.class, RPromise.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof RPromise;
            // One Uncached instance is built per request; it holds no profiles, only the
            // receiver's class.
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof RPromise;
            // Each call site gets its own Cached node, so the profiles and child libraries it
            // builds later belong to that site alone.
            return new Cached(receiver);
        }

        @GeneratedBy(RPromise.class)
        private static final class Cached extends InteropLibrary {

            // bit 0b1: toDisplayString specialized, bit 0b10: getMetaObject specialized
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Exact runtime class of the first receiver; accepts and castExact both depend on it.
             */
            private final Class<? extends RPromise> receiverClass_;
            /**
             * Created together with the two fields after it, under the lock, before bit 0b1 is
             * set; all three stay null until then.
             */
            @CompilerDirectives.CompilationFinal private ConditionProfile toDisplayStringNode__allowSideEffectsProfile_;
            @CompilerDirectives.CompilationFinal private BranchProfile toDisplayStringNode__deparseProfile_;
            @Node.Child private InteropLibrary toDisplayStringNode__valueInteropLib_;
            /**
             * Created together with the profile after it when bit 0b10 is set; both stay null
             * until the first getMetaObject call.
             */
            @Node.Child private InteropLibrary getMetaObjectNode__interopLib_;
            @CompilerDirectives.CompilationFinal private BranchProfile getMetaObjectNode__isEvaluatedProfile_;

            /**
             * Records getClass() instead of RPromise.class, so an instance built for a subclass
             * accepts only that subclass.
             */
            Cached(Object originalReceiver) {
                RPromise receiver = (RPromise) originalReceiver;
                this.receiverClass_ = receiver.getClass();
            }

            @Override
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != receiverClass_ || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Exact class equality: a subclass receiver is rejected by an instance built for
                // RPromise, and the caller must then obtain a different library.
                return receiver.getClass() == receiverClass_;
            }

            @Override
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A Cached library must be inserted into a node tree before use; Uncached disables
                // adoption instead.
                assert assertAdopted();
                // castExact lets the compiler treat the receiver as exactly receiverClass_, which
                // accepts has already checked.
                RPromise receiver_ = (RPromise) CompilerDirectives.castExact(receiver, receiverClass_);
                return receiver_.hasLanguage();
            }

            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RPromise receiver_ = (RPromise) CompilerDirectives.castExact(receiver, receiverClass_);
                return receiver_.getLanguage();
            }

            @Override
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RPromise receiver_ = (RPromise) CompilerDirectives.castExact(receiver, receiverClass_);
                return receiver_.hasSourceLocation();
            }

            @Override
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RPromise receiver_ = (RPromise) CompilerDirectives.castExact(receiver, receiverClass_);
                return receiver_.getSourceLocation();
            }

            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RPromise receiver_ = (RPromise) CompilerDirectives.castExact(receiver, receiverClass_);
                // state_ is read once into a local, so the check and the call that follows see the
                // same value even if another thread sets bits meanwhile.
                int state = state_;
                if ((state & 0b1) != 0) {
                    return receiver_.toDisplayString(allowSideEffects, toDisplayStringNode__allowSideEffectsProfile_, toDisplayStringNode__deparseProfile_, toDisplayStringNode__valueInteropLib_);
                } else {
                    // Discards compiled code that assumed the message was never reached; setup
                    // then runs in the interpreter.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return toDisplayStringNode_AndSpecialize(receiver_, allowSideEffects);
                }
            }

            /**
             * Builds the toDisplayString helpers and answers this first call with them;
             * toDisplayString calls it only while bit 0b1 is clear.
             */
            private Object toDisplayStringNode_AndSpecialize(RPromise receiver_, boolean allowSideEffects) {
                Lock lock = getLock();
                boolean hasLock = true;
                // getLock() returns the lock of the node tree this library belongs to, which keeps
                // setup from running at the same time as other changes to that tree.
                lock.lock();
                int state = state_;
                try {
                    toDisplayStringNode__allowSideEffectsProfile_ = ConditionProfile.createBinaryProfile();
                    toDisplayStringNode__deparseProfile_ = BranchProfile.create();
                    // insert adopts the new library as a child of this node; assigning it without
                    // insert would leave it with no parent.
                    toDisplayStringNode__valueInteropLib_ = super.insert(INTEROP_LIBRARY_.createDispatched(1));
                    state = state | 0b1;
                    // The volatile write comes after the three fields are set, so any thread that
                    // reads the bit as set also sees those fields. For example, state_ 0b10
                    // becomes 0b11 and getMetaObject stays set up.
                    state_ = state;
                    // The lock is released before the promise runs, so the lock is not held during
                    // the receiver call; hasLock is cleared so the finally block does not unlock a
                    // second time.
                    lock.unlock();
                    hasLock = false;
                    return receiver_.toDisplayString(allowSideEffects, toDisplayStringNode__allowSideEffectsProfile_, toDisplayStringNode__deparseProfile_, toDisplayStringNode__valueInteropLib_);
                } finally {
                    // Unlocks only when an exception was thrown before the explicit unlock, for
                    // example while creating a profile or inserting the child.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Only bit 0b1 is checked: 0b0 and 0b10 both give UNINITIALIZED, while 0b1 and
                // 0b11 give MONOMORPHIC.
                int state = state_;
                if ((state & 0b1) == 0) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @Override
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RPromise receiver_ = (RPromise) CompilerDirectives.castExact(receiver, receiverClass_);
                return receiver_.hasMetaObject();
            }

            @Override
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RPromise receiver_ = (RPromise) CompilerDirectives.castExact(receiver, receiverClass_);
                int state = state_;
                // Bit 0b10 set means the child library and the branch profile exist, so the
                // promise is called with them directly.
                if ((state & 0b10) != 0) {
                    return receiver_.getMetaObject(getMetaObjectNode__interopLib_, getMetaObjectNode__isEvaluatedProfile_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getMetaObjectNode_AndSpecialize(receiver_);
                }
            }

            /**
             * Builds the getMetaObject helpers under the lock, the same way toDisplayString's
             * setup does, and answers this first call with them.
             */
            private Object getMetaObjectNode_AndSpecialize(RPromise receiver_) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int state = state_;
                try {
                    getMetaObjectNode__interopLib_ = super.insert(INTEROP_LIBRARY_.createDispatched(1));
                    getMetaObjectNode__isEvaluatedProfile_ = BranchProfile.create();
                    // Combined with OR so a toDisplayString bit that is already set is kept; 0b1
                    // becomes 0b11.
                    state = state | 0b10;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    // Runs after the lock is released, so the promise's own interop calls through
                    // the child library do not hold it.
                    return receiver_.getMetaObject(getMetaObjectNode__interopLib_, getMetaObjectNode__isEvaluatedProfile_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RPromise receiver_ = (RPromise) CompilerDirectives.castExact(receiver, receiverClass_);
                // Like the other member messages, forwards with no cached helpers and needs no
                // state bit or setup step.
                return receiver_.hasMembers();
            }

            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RPromise receiver_ = (RPromise) CompilerDirectives.castExact(receiver, receiverClass_);
                // The includeInternal flag goes straight to the promise; this method neither
                // filters nor caches the result.
                return receiver_.getMembers(includeInternal);
            }

            @Override
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RPromise receiver_ = (RPromise) CompilerDirectives.castExact(receiver, receiverClass_);
                return receiver_.isMemberReadable(member);
            }

            @Override
            public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RPromise receiver_ = (RPromise) CompilerDirectives.castExact(receiver, receiverClass_);
                return receiver_.readMember(member);
            }

            @Override
            public boolean isMemberModifiable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RPromise receiver_ = (RPromise) CompilerDirectives.castExact(receiver, receiverClass_);
                return receiver_.isMemberModifiable(member);
            }

            @Override
            public boolean isMemberInsertable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RPromise receiver_ = (RPromise) CompilerDirectives.castExact(receiver, receiverClass_);
                return receiver_.isMemberInsertable(member);
            }

            @Override
            public void writeMember(Object receiver, String member, Object value) throws UnsupportedMessageException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RPromise receiver_ = (RPromise) CompilerDirectives.castExact(receiver, receiverClass_);
                // Any UnsupportedMessageException, UnknownIdentifierException or
                // UnsupportedTypeException from the promise reaches the caller unchanged.
                receiver_.writeMember(member, value);
            }

        }

        /**
         * Serves callers that have no node. It keeps no state and passes uncached profiles and
         * libraries to the promise on each call.
         */
        @GeneratedBy(RPromise.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Set once from the receiver given to createUncached; accepts compares every later
             * receiver with it.
             */
            private final Class<? extends RPromise> receiverClass_;

            Uncached(Object receiver) {
                this.receiverClass_ = ((RPromise) receiver).getClass();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert receiver.getClass() != receiverClass_ || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver.getClass() == receiverClass_;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false means this instance cannot be inserted into a node tree; it has
                // no children or profiles to adopt.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because it does no specialization for any call site.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A plain cast is used here rather than castExact, as the method runs behind a
                // TruffleBoundary; it needs only the RTruffleBaseObject type on which hasLanguage
                // is called.
                RTruffleBaseObject receiver_ = (RTruffleBaseObject) receiver;
                return receiver_.hasLanguage();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RTruffleBaseObject receiver_ = (RTruffleBaseObject) receiver;
                return receiver_.getLanguage();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasSourceLocation(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RTruffleBaseObject receiver_ = (RTruffleBaseObject) receiver;
                return receiver_.hasSourceLocation();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RTruffleBaseObject receiver_ = (RTruffleBaseObject) receiver;
                return receiver_.getSourceLocation();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RPromise receiver_ = (RPromise) receiver;
                // Uncached condition and branch profiles record nothing, and the uncached interop
                // library resolves its own export for each value it is given.
                return receiver_.toDisplayString(allowSideEffects, ConditionProfile.getUncached(), BranchProfile.getUncached(), INTEROP_LIBRARY_.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Cast to RBaseObject, the type hasMetaObject is called on here, rather than to
                // RPromise.
                RBaseObject receiver_ = (RBaseObject) receiver;
                return receiver_.hasMetaObject();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RPromise receiver_ = (RPromise) receiver;
                // Gets the same two arguments that Cached builds in
                // getMetaObjectNode_AndSpecialize, here in uncached form.
                return receiver_.getMetaObject(INTEROP_LIBRARY_.getUncached(), BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RPromise receiver_ = (RPromise) receiver;
                return receiver_.hasMembers();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RPromise receiver_ = (RPromise) receiver;
                // Same forwarding as in Cached; both variants give the same result for member
                // messages.
                return receiver_.getMembers(includeInternal);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RPromise receiver_ = (RPromise) receiver;
                return receiver_.isMemberReadable(member);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RPromise receiver_ = (RPromise) receiver;
                // An unknown member name raises UnknownIdentifierException only if the promise's
                // readMember throws it.
                return receiver_.readMember(member);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberModifiable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RPromise receiver_ = (RPromise) receiver;
                return receiver_.isMemberModifiable(member);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberInsertable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RPromise receiver_ = (RPromise) receiver;
                return receiver_.isMemberInsertable(member);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeMember(Object receiver, String member, Object value) throws UnsupportedMessageException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                RPromise receiver_ = (RPromise) receiver;
                // Writes go straight to the promise; any checks on member or value happen inside
                // writeMember.
                receiver_.writeMember(member, value);
            }

        }
    }

}
