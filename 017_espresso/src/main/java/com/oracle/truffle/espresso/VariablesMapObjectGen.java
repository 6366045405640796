/*
 * Exposes EspressoScope.VariablesMapObject to Truffle interop by registering an InteropLibrary
 * export whose messages call the object's own methods. The export hands out either an Uncached
 * library, which runs every message behind a TruffleBoundary with uncached helpers, or a Cached
 * node. Most messages in both just cast the receiver and delegate. writeMember is the exception:
 * the Cached node keeps a chain of per-value InteropLibrary entries, guarded by the state_ and
 * exclude_ bit masks that change only under the node lock. Once the chain would grow past nine
 * entries, it switches for good to an uncached library per value.
 */
package com.oracle.truffle.espresso;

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
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

import java.util.concurrent.locks.Lock;

@GeneratedBy(EspressoScope.VariablesMapObject.class)
@SuppressWarnings("javadoc")
final class VariablesMapObjectGen {

    /**
     * Used only inside the accepts assertions, to check that a VariablesMapObject receiver does
     * not also use dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Supplies the libraries for the value being written, not for the receiver: create() gives the
     * adoptable nodes stored in chain entries, and getUncached() gives the slow-path instances.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // Runs once, when the class is initialized, and binds these implementations to the
        // VariablesMapObject class so that library lookups for that receiver class find them.
        LibraryExport.register(EspressoScope.VariablesMapObject.class, new InteropLibraryExports());

    }

    /**
     * Holds only static registration, so it is never instantiated.
     */
    private VariablesMapObjectGen() {
    }

    @GeneratedBy(EspressoScope.VariablesMapObject.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Binds this export to InteropLibrary for receivers of the VariablesMapObject class.
         */
        private InteropLibraryExports() {
            super(InteropLibrary.class, EspressoScope.VariablesMapObject.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            // The receiver is checked only by this assertion. Uncached holds no per-receiver
            // state, so any instance serves every VariablesMapObject.
            assert receiver instanceof EspressoScope.VariablesMapObject;
            InteropLibrary uncached = new Uncached();
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof EspressoScope.VariablesMapObject;
            // Each cached call site gets its own node with state_ at zero, so the writeMember
            // specialization is built separately for each site.
            return new Cached();
        }

        @GeneratedBy(EspressoScope.VariablesMapObject.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Bit 0b1 means the cached chain is in use, and bit 0b10 means the uncached fallback
             * is in use. Zero means no write has been specialized yet. Because it is
             * CompilationFinal, compiled code treats it as a constant, so it is changed only after
             * transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal private volatile int state_;
            /**
             * Bit 0b1 is set once the cached chain has been abandoned. From then on,
             * executeAndSpecialize skips the chain and never rebuilds it.
             */
            @CompilerDirectives.CompilationFinal private volatile int exclude_;
            /**
             * Head of the chain of cached entries. Each new entry links the old head as its next,
             * so the newest entry is tried first.
             */
            @Node.Child private WriteMember0Data writeMemberCache;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof EspressoScope.VariablesMapObject) || (((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Accepts any VariablesMapObject, so one cached node serves every instance of that
                // class.
                return receiver instanceof EspressoScope.VariablesMapObject;
            }

            @Override
            public boolean hasMembers(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                // The cast relies on accepts. The assertions run only with assertions enabled, so
                // a caller that passes another type gets a ClassCastException here instead.
                EspressoScope.VariablesMapObject receiver__ = (EspressoScope.VariablesMapObject) receiver_;
                return receiver__.hasMembers();
            }

            @Override
            public boolean isScope(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                EspressoScope.VariablesMapObject receiver__ = (EspressoScope.VariablesMapObject) receiver_;
                return receiver__.isScope();
            }

            @Override
            public boolean hasLanguage(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                EspressoScope.VariablesMapObject receiver__ = (EspressoScope.VariablesMapObject) receiver_;
                return receiver__.hasLanguage();
            }

            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                EspressoScope.VariablesMapObject receiver__ = (EspressoScope.VariablesMapObject) receiver_;
                return receiver__.getLanguage();
            }

            @Override
            public Object toDisplayString(Object receiver_, boolean allowSideEffects) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                EspressoScope.VariablesMapObject receiver__ = (EspressoScope.VariablesMapObject) receiver_;
                return receiver__.toDisplayString(allowSideEffects);
            }

            @Override
            public Object readMember(Object receiver_, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                EspressoScope.VariablesMapObject receiver__ = (EspressoScope.VariablesMapObject) receiver_;
                // Any UnknownIdentifierException or UnsupportedMessageException comes straight
                // from the receiver's own readMember, with no caching in between.
                return receiver__.readMember(member);
            }

            @Override
            public Object getMembers(Object receiver_, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                EspressoScope.VariablesMapObject receiver__ = (EspressoScope.VariablesMapObject) receiver_;
                return receiver__.getMembers(includeInternal);
            }

            @Override
            public boolean isMemberReadable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                EspressoScope.VariablesMapObject receiver__ = (EspressoScope.VariablesMapObject) receiver_;
                return receiver__.isMemberReadable(member);
            }

            @Override
            public boolean isMemberModifiable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                EspressoScope.VariablesMapObject receiver__ = (EspressoScope.VariablesMapObject) receiver_;
                return receiver__.isMemberModifiable(member);
            }

            @Override
            @ExplodeLoop
            public void writeMember(Object receiver_, String member, Object value) throws UnsupportedMessageException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                EspressoScope.VariablesMapObject receiver__ = (EspressoScope.VariablesMapObject) receiver_;
                // Reads the volatile field once, so that both bit tests below use one snapshot
                // even if another thread specializes at the same time.
                int state = state_;
                // Zero means this site has never written, so control drops to the specializing
                // slow path.
                if (state != 0 /* is-active */) {
                    if ((state & 0b1) != 0 /* is-active writeMember(VariablesMapObject, String, Object, InteropLibrary) == 0 */) {
                        WriteMember0Data s0_ = writeMemberCache;
                        // ExplodeLoop unrolls this walk in compiled code. The unrolling is finite
                        // because executeAndSpecialize stops inserting at nine entries.
                        while (s0_ != null) {
                            // The first entry whose library accepts the value does the write.
                            // Entries are tried from newest to oldest.
                            if ((s0_.interop.accepts(value))) {
                                {
                                    receiver__.writeMember(member, value, s0_.interop);
                                    return;
                                }
                            }
                            s0_ = s0_.next;
                        }
                    }
                    // Reached when the chain is inactive or no entry accepted the value. The
                    // uncached path handles any value.
                    if ((state & 0b10) != 0 /* is-active writeMember(VariablesMapObject, String, Object, InteropLibrary) == 1 */) {
                        writeMember1Boundary(state, receiver__, member, value);
                        return;
                    }
                }
                // No active case fits the value. Compiled code is discarded before
                // executeAndSpecialize changes the CompilationFinal fields.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // executeAndSpecialize both updates the specialization state and performs this
                // write.
                executeAndSpecialize(receiver__, member, value);
                return;

            }

            /**
             * The boundary keeps the uncached library lookup and the receiver's write out of
             * compiled code.
             */
            @CompilerDirectives.TruffleBoundary
            private void writeMember1Boundary(int state, EspressoScope.VariablesMapObject mapObject_vars, String member, Object value) throws UnsupportedMessageException, UnknownIdentifierException, UnsupportedTypeException {
                // Direct SLOW path
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                // Makes this node the encapsulating node for the uncached calls below. The finally
                // block restores the previous node even when the write throws.
                Node prev = encapsulating.set(this);
                try {
                    InteropLibrary interop_ = INTEROP_LIBRARY_.getUncached(value);
                    mapObject_vars.writeMember(member, value, interop_);
                    return;
                } finally {
                    encapsulating.set(prev);
                }
            }

            private void executeAndSpecialize(EspressoScope.VariablesMapObject mapObject_vars, String member, Object value) throws UnknownIdentifierException, UnsupportedMessageException {
                // Serializes specialization across threads, so that two threads missing together
                // cannot both insert entries or corrupt the masks.
                Lock lock = getLock();
                // Tracks whether the finally block must still unlock, because both successful
                // paths unlock early, before the actual write.
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = state_;
                    int exclude = exclude_;
                    // A nonzero exclude means the chain was abandoned, so control goes directly to
                    // the uncached block.
                    if (exclude == 0) {
                        {
                            // Counts the entries that were inspected and rejected. With three
                            // rejecting entries, count0_ is 3 and a fourth is added. With nine,
                            // count0_ is 9, nothing is inserted, and control falls through to the
                            // uncached switch.
                            int count0_ = 0;
                            WriteMember0Data s0_ = writeMemberCache;
                            if ((state & 0b1) != 0 /* is-active writeMember(VariablesMapObject, String, Object, InteropLibrary) == 0 */) {
                                while (s0_ != null) {
                                    // The chain is checked again under the lock, because another
                                    // thread may have added a matching entry after this thread's
                                    // fast path missed.
                                    if ((s0_.interop.accepts(value))) {
                                        break;
                                    }
                                    s0_ = s0_.next;
                                    count0_++;
                                }
                            }
                            if (s0_ == null) {
                                // At most 9 cached entries before going megamorphic.
                                if (count0_ < (9)) {
                                    // insert adopts the new entry as a child of this node. Passing
                                    // the current head makes the old chain its tail.
                                    s0_ = super.insert(new WriteMember0Data(writeMemberCache));
                                    // The library is created for this particular value and adopted
                                    // under the entry, so its own cached state lives in the tree.
                                    s0_.interop = s0_.insertAccessor((INTEROP_LIBRARY_.create(value)));
                                    // The head is published only after the entry and its library
                                    // are set up. The state bit is set last, which lets the fast
                                    // path see the chain.
                                    writeMemberCache = s0_;
                                    state = state | 0b1 /* add-active writeMember(VariablesMapObject, String, Object, InteropLibrary) == 0 */;
                                    state_ = state;
                                }
                            }
                            // Non-null for either an existing matching entry or the one just
                            // inserted.
                            if (s0_ != null) {
                                // Unlocks before the write, so the receiver's writeMember, which
                                // may throw, never runs while the specialization lock is held.
                                lock.unlock();
                                hasLock = false;
                                {
                                    mapObject_vars.writeMember(member, value, s0_.interop);
                                    return;
                                }
                            }
                        }

                    }
                    {
                        // Uncached fallback, reached when the chain is excluded or full.
                        InteropLibrary interop_ = null;
                        // Direct SLOW path
                        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                        Node prev = encapsulating.set(this);
                        try {
                            interop_ = (INTEROP_LIBRARY_.getUncached(value));
                            // Updates both the field and the local copy, so the exclusion lasts
                            // for every later call.
                            exclude_ = exclude |= 0b1;
                            // Drops every cached entry, so no later call walks the abandoned
                            // chain.
                            writeMemberCache = null;
                            // Clears bit 0 and then sets bit 1. For example, 0b01 becomes 0b10,
                            // and the fast path then goes straight to writeMember1Boundary.
                            state = (state & 0xfffffffe /* remove-active writeMember(VariablesMapObject, String, Object, InteropLibrary) == 0 */);
                            state |= 0b10 /* add-active writeMember(VariablesMapObject, String, Object, InteropLibrary) == 1 */;
                            state_ = state;
                            // As above, the lock is released before the receiver's write runs.
                            lock.unlock();
                            hasLock = false;
                            mapObject_vars.writeMember(member, value, interop_);
                            return;
                        } finally {
                            encapsulating.set(prev);
                        }
                    }

                } finally {
                    // Unlocks only if no path above already did, for example when creating or
                    // inserting a library throws while the lock is held.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Reports cost from the same bit mask that writeMember uses.
                int state = state_;
                if (state == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((state & state - 1) == 0 /* is-single-active  */) {
                    WriteMember0Data w0 = writeMemberCache;
                    if (w0 == null || w0.next == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            @Override
            public boolean isMemberInsertable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                EspressoScope.VariablesMapObject receiver__ = (EspressoScope.VariablesMapObject) receiver_;
                return receiver__.isMemberInsertable(member);
            }

            /**
             * One link in the writeMember cache, holding a library for one kind of value. It is a
             * Node so that its children are adopted into the tree.
             */
            @GeneratedBy(EspressoScope.VariablesMapObject.class)
            private static final class WriteMember0Data extends Node {

                /**
                 * Both fields are children, so the next entry and the library become part of the
                 * node tree and are seen by compilation.
                 */
                @Node.Child WriteMember0Data next;
                @Node.Child InteropLibrary interop;

                WriteMember0Data(WriteMember0Data next) {
                    this.next = next;
                }

                @Override
                public NodeCost getCost() {
                    // Entries report no cost of their own, so the owning Cached node alone
                    // reflects the specialization.
                    return NodeCost.NONE;
                }

                /**
                 * Gives the enclosing node a way to adopt a library under this entry, since insert
                 * is protected.
                 */
                @SuppressWarnings("unchecked")
                <T extends Node> T insertAccessor(T node) {
                    return (T) super.insert(node);
                }

            }
        }

        /**
         * Used where no adoptable node exists. Every message runs behind a boundary and keeps no
         * state between calls.
         */
        @GeneratedBy(EspressoScope.VariablesMapObject.class)
        private static final class Uncached extends InteropLibrary {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof EspressoScope.VariablesMapObject) || (((DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_.getUncached()).dispatch(receiver) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof EspressoScope.VariablesMapObject;
            }

            @Override
            public boolean isAdoptable() {
                // Cannot be adopted into a node tree, which lets one instance be shared freely.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Handles every value through a fresh uncached lookup, with no specialization to
                // report.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMembers(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                EspressoScope.VariablesMapObject receiver__ = (EspressoScope.VariablesMapObject) receiver_;
                return receiver__.hasMembers();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isScope(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                EspressoScope.VariablesMapObject receiver__ = (EspressoScope.VariablesMapObject) receiver_;
                return receiver__.isScope();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasLanguage(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                EspressoScope.VariablesMapObject receiver__ = (EspressoScope.VariablesMapObject) receiver_;
                return receiver__.hasLanguage();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver_) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                EspressoScope.VariablesMapObject receiver__ = (EspressoScope.VariablesMapObject) receiver_;
                return receiver__.getLanguage();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object toDisplayString(Object receiver_, boolean allowSideEffects) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                EspressoScope.VariablesMapObject receiver__ = (EspressoScope.VariablesMapObject) receiver_;
                return receiver__.toDisplayString(allowSideEffects);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readMember(Object receiver_, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                EspressoScope.VariablesMapObject receiver__ = (EspressoScope.VariablesMapObject) receiver_;
                return receiver__.readMember(member);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMembers(Object receiver_, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                EspressoScope.VariablesMapObject receiver__ = (EspressoScope.VariablesMapObject) receiver_;
                return receiver__.getMembers(includeInternal);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberReadable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                EspressoScope.VariablesMapObject receiver__ = (EspressoScope.VariablesMapObject) receiver_;
                return receiver__.isMemberReadable(member);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberModifiable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                EspressoScope.VariablesMapObject receiver__ = (EspressoScope.VariablesMapObject) receiver_;
                return receiver__.isMemberModifiable(member);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void writeMember(Object receiver_, String member, Object value) throws UnknownIdentifierException, UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                EspressoScope.VariablesMapObject receiver__ = (EspressoScope.VariablesMapObject) receiver_;
                // Looks up a library for the value on every call. There is no chain and no lock,
                // so each write does the full dynamic lookup.
                receiver__.writeMember(member, value, INTEROP_LIBRARY_.getUncached(value));
                return;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberInsertable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                EspressoScope.VariablesMapObject receiver__ = (EspressoScope.VariablesMapObject) receiver_;
                return receiver__.isMemberInsertable(member);
            }
        }
    }
}
