/*
 * Connects Truffle's InteropLibrary protocol to RScope.VariablesObject, so that foreign code can
 * list, test, read, write and invoke the variables it exposes. A static initializer registers one
 * export, which hands out either a Cached node bound to the receiver's exact class or an Uncached
 * instance for calls made outside a node tree. Every message is passed to the same-named method on
 * the receiver. Cached builds the helper nodes and profiles for readMember, writeMember and
 * invokeMember lazily, under the tree lock, on the first call to each, and records which ones are
 * ready in a three-bit state word. Uncached passes the shared uncached helpers on every call and
 * keeps no state.
 */
package com.oracle.truffle.r.runtime.env;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.interop.Foreign2R;
import com.oracle.truffle.r.runtime.interop.R2Foreign;

import java.util.concurrent.locks.Lock;

@GeneratedBy(RScope.VariablesObject.class)
final class VariablesObjectGen {

    /**
     * Only the accepts assertions use this, to check that an accepted receiver does not also rely
     * on dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private VariablesObjectGen() {
    }

    static {
        // Runs once when this class is initialized. After it, InteropLibrary lookups for
        // VariablesObject receivers resolve to the implementations below.
        LibraryExport.register(RScope.VariablesObject.class, new InteropLibraryExports());
    }

    @GeneratedBy(RScope.VariablesObject.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, RScope.VariablesObject.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver_) {
            // The type check is only an assertion, so it runs only with assertions enabled. The
            // returned instance remembers the receiver's concrete class and accepts only receivers
            // of that class.
            assert receiver_ instanceof RScope.VariablesObject;
            InteropLibrary uncached = new Uncached(receiver_);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver_) {
            assert receiver_ instanceof RScope.VariablesObject;
            // The returned node starts with an all-zero state. Its helper fields stay null until
            // the message that needs them is first called.
            return new Cached(receiver_);
        }

        @GeneratedBy(RScope.VariablesObject.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Exact runtime class captured at construction. accepts compares against it, and
             * castExact relies on it.
             */
            private final java.lang.Class<? extends RScope.VariablesObject> receiverClass;
            // bit 0: readMember, bit 1: writeMember, bit 2: invokeMember specialized
            @CompilationFinal private volatile int specializationState;
            /**
             * Shared by readMember and invokeMember. Whichever of the two specializes first
             * creates it, and the other keeps that instance because of its null check.
             */
            @CompilationFinal private ConditionProfile unknownIdentifier;
            /**
             * Inserted as a child on the readMember slow path; read by the fast path only after
             * bit 0 is set.
             */
            @Child private R2Foreign r2Foreign;
            /**
             * Stays null until writeMember first runs, which then sets bit 1.
             */
            @Child private Foreign2R foreign2R;
            /**
             * Set on the invokeMember slow path. It is adopted as a child only if the created
             * object is a Node.
             */
            @Child private RFunction.ExplicitCall explicitCall;
            /**
             * Used only by invokeMember. A fresh profile is created each time the invokeMember
             * slow path runs.
             */
            @CompilationFinal private ConditionProfile isFunctionProfile;

            @SuppressWarnings("unchecked")
            Cached(Object receiver_) {
                RScope.VariablesObject receiver = (RScope.VariablesObject) receiver_;
                // Casting through Object lets the captured class be typed as a subclass of
                // VariablesObject.
                this.receiverClass = (java.lang.Class<? extends RScope.VariablesObject>) ((Object) receiver).getClass();
            }

            @Override
            public boolean accepts(Object receiver_) {
                assert receiver_.getClass() != this.receiverClass || VariablesObjectGen.DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Exact class equality rather than instanceof, so a receiver of a subclass is
                // never handled by a node built for its parent class.
                return receiver_.getClass() == this.receiverClass;
            }

            @Override
            public boolean hasMembers(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // Cached instances must be adopted into a node tree before use. The Uncached
                // methods skip this check because that class is not adoptable.
                assert assertAdopted();
                // castExact tells the compiler the receiver has exactly the recorded class. The
                // member-query messages below follow the same assert, cast and delegate pattern
                // with no state of their own.
                RScope.VariablesObject receiverCasted = (RScope.VariablesObject) CompilerDirectives.castExact(receiver_, this.receiverClass);
                return receiverCasted.hasMembers();
            }

            @Override
            public boolean isMemberInsertable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RScope.VariablesObject receiverCasted = (RScope.VariablesObject) CompilerDirectives.castExact(receiver_, this.receiverClass);
                return receiverCasted.isMemberInsertable(member);
            }

            @Override
            public boolean isMemberModifiable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RScope.VariablesObject receiverCasted = (RScope.VariablesObject) CompilerDirectives.castExact(receiver_, this.receiverClass);
                return receiverCasted.isMemberModifiable(member);
            }

            @Override
            public boolean isMemberInvocable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RScope.VariablesObject receiverCasted = (RScope.VariablesObject) CompilerDirectives.castExact(receiver_, this.receiverClass);
                return receiverCasted.isMemberInvocable(member);
            }

            @Override
            public boolean hasMemberReadSideEffects(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RScope.VariablesObject receiverCasted = (RScope.VariablesObject) CompilerDirectives.castExact(receiver_, this.receiverClass);
                return receiverCasted.hasMemberReadSideEffects(member);
            }

            @Override
            public boolean hasMemberWriteSideEffects(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RScope.VariablesObject receiverCasted = (RScope.VariablesObject) CompilerDirectives.castExact(receiver_, this.receiverClass);
                return receiverCasted.hasMemberWriteSideEffects(member);
            }

            @Override
            public java.lang.Object getMembers(Object receiver_, boolean includeInternal) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RScope.VariablesObject receiverCasted = (RScope.VariablesObject) CompilerDirectives.castExact(receiver_, this.receiverClass);
                // includeInternal is passed through unchanged, and any UnsupportedMessageException
                // from the receiver reaches the caller.
                return receiverCasted.getMembers(includeInternal);
            }

            @Override
            public boolean isMemberReadable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RScope.VariablesObject receiverCasted = (RScope.VariablesObject) CompilerDirectives.castExact(receiver_, this.receiverClass);
                return receiverCasted.isMemberReadable(member);
            }

            @Override
            public java.lang.Object readMember(Object receiver_, String member) throws com.oracle.truffle.api.interop.UnsupportedMessageException, com.oracle.truffle.api.interop.UnknownIdentifierException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RScope.VariablesObject receiverCasted_ = (RScope.VariablesObject) CompilerDirectives.castExact(receiver_, this.receiverClass);
                // The state is read into a local once, so the bit test and the fast path see the
                // same value.
                int specializationState = this.specializationState;
                // Bit 0 means r2Foreign and unknownIdentifier are both in place, so the receiver
                // can be called directly.
                if ((specializationState & 0b1) != 0) {
                    return receiverCasted_.readMember(member, this.r2Foreign, this.unknownIdentifier);
                }
                // Discards compiled code that assumed bit 0 was clear, before the slow path
                // changes fields marked compilation-final.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readMemberNode_AndSpecialize(receiverCasted_, member);
            }

            private Object readMemberNode_AndSpecialize(RScope.VariablesObject receiverCasted_, java.lang.String member) throws com.oracle.truffle.api.interop.UnsupportedMessageException, com.oracle.truffle.api.interop.UnknownIdentifierException {
                // The tree lock serializes specialization, so two threads hitting the first
                // readMember together do not race on the fields.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int specializationState = this.specializationState;
                try {
                    // Creates and adopts a new R2Foreign every time this path runs; no null check
                    // guards this field.
                    this.r2Foreign = super.insert((R2Foreign.create()));
                    // Skipped when invokeMember has already created the profile, so both messages
                    // keep profiling into one instance.
                    if (this.unknownIdentifier == null) {
                        this.unknownIdentifier = ConditionProfile.createBinaryProfile();
                    }
                    // The bit is set only after both fields are written. For example, a state of
                    // 0b100 (invoke ready) becomes 0b101.
                    this.specializationState = specializationState = specializationState | 0b1;
                    lock.unlock();
                    // Clearing the flag stops the finally block from unlocking a second time. The
                    // receiver call below therefore runs without holding the lock.
                    hasLock = false;
                    return receiverCasted_.readMember(member, this.r2Foreign, this.unknownIdentifier);
                } finally {
                    // Only true if creation or insertion threw before the explicit unlock, so the
                    // lock is still released in that case.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public com.oracle.truffle.api.nodes.NodeCost getCost() {
                int specializationState = this.specializationState;
                // Only bit 0 is checked. A node with only writeMember or invokeMember specialized
                // (state 0b010 or 0b100) still reports UNINITIALIZED.
                if ((specializationState & 0b1) == 0) {
                    return com.oracle.truffle.api.nodes.NodeCost.UNINITIALIZED;
                }
                return com.oracle.truffle.api.nodes.NodeCost.MONOMORPHIC;
            }

            @Override
            public void writeMember(Object receiver_, String member, Object value) throws com.oracle.truffle.api.interop.UnsupportedMessageException, com.oracle.truffle.api.interop.UnknownIdentifierException, com.oracle.truffle.api.interop.UnsupportedTypeException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RScope.VariablesObject receiverCasted_ = (RScope.VariablesObject) CompilerDirectives.castExact(receiver_, this.receiverClass);
                int specializationState = this.specializationState;
                // Bit 1 means foreign2R has been inserted, so the value can be converted and
                // written directly.
                if ((specializationState & 0b10) != 0) {
                    receiverCasted_.writeMember(member, value, this.foreign2R);
                    return;
                }
                // Same invalidation as readMember, before foreign2R and the state change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeMemberNode_AndSpecialize(receiverCasted_, member, value);
            }

            /**
             * Declares only UnsupportedMessageException, since the receiver's three-argument
             * writeMember throws only that checked exception.
             */
            private void writeMemberNode_AndSpecialize(RScope.VariablesObject receiverCasted_, java.lang.String member, java.lang.Object value) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int specializationState = this.specializationState;
                try {
                    // No profile is needed for writes, so only the converter node is created.
                    this.foreign2R = super.insert((Foreign2R.create()));
                    // For example, a state of 0b001 becomes 0b011, leaving the read and invoke
                    // bits as they were.
                    this.specializationState = specializationState = specializationState | 0b10;
                    lock.unlock();
                    hasLock = false;
                    // The write runs after the lock is released, and any exception it throws
                    // passes through the finally block without a second unlock.
                    receiverCasted_.writeMember(member, value, this.foreign2R);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public java.lang.Object invokeMember(Object receiver_, String member, Object... arguments) throws com.oracle.truffle.api.interop.UnsupportedMessageException, com.oracle.truffle.api.interop.ArityException, com.oracle.truffle.api.interop.UnknownIdentifierException, com.oracle.truffle.api.interop.UnsupportedTypeException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                RScope.VariablesObject receiverCasted_ = (RScope.VariablesObject) CompilerDirectives.castExact(receiver_, this.receiverClass);
                int specializationState = this.specializationState;
                // Bit 2 means explicitCall, unknownIdentifier and isFunctionProfile are all
                // present.
                if ((specializationState & 0b100) != 0) {
                    return receiverCasted_.invokeMember(member, arguments, this.explicitCall, this.unknownIdentifier, this.isFunctionProfile);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return invokeMemberNode_AndSpecialize(receiverCasted_, member, arguments);
            }

            private Object invokeMemberNode_AndSpecialize(RScope.VariablesObject receiverCasted_, java.lang.String member, java.lang.Object[] arguments) throws com.oracle.truffle.api.interop.UnsupportedMessageException, com.oracle.truffle.api.interop.UnknownIdentifierException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int specializationState = this.specializationState;
                try {
                    RFunction.ExplicitCall newExplicitCall = RFunction.ExplicitCall.create();
                    // Adopted only when it is a Node; otherwise it is stored in the field without
                    // being adopted.
                    if (newExplicitCall instanceof Node) {
                        super.insert((Node) newExplicitCall);
                    }
                    this.explicitCall = newExplicitCall;
                    if (this.unknownIdentifier == null) {
                        this.unknownIdentifier = ConditionProfile.createBinaryProfile();
                    }
                    // Unlike unknownIdentifier, this profile is replaced on every pass through the
                    // slow path.
                    this.isFunctionProfile = ConditionProfile.createBinaryProfile();
                    // For example, after a read has specialized, 0b001 becomes 0b101.
                    this.specializationState = specializationState = specializationState | 0b100;
                    lock.unlock();
                    hasLock = false;
                    // The receiver gets the call node and both profiles; arguments are passed as
                    // the same array the caller gave.
                    return receiverCasted_.invokeMember(member, arguments, this.explicitCall, this.unknownIdentifier, this.isFunctionProfile);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

        }

        @GeneratedBy(RScope.VariablesObject.class)
        private static final class Uncached extends InteropLibrary {

            private final java.lang.Class<? extends RScope.VariablesObject> receiverClass;

            Uncached(Object receiver_) {
                // Records the concrete class of the receiver, which accepts later compares by
                // identity.
                this.receiverClass = ((RScope.VariablesObject) receiver_).getClass();
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                assert receiver_.getClass() != this.receiverClass || VariablesObjectGen.DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_.getClass() == this.receiverClass;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this instance out of node trees, so its methods skip
                // assertAdopted.
                return false;
            }

            @Override
            public com.oracle.truffle.api.nodes.NodeCost getCost() {
                // Reports MEGAMORPHIC because one uncached instance serves calls with no
                // specialization at all.
                return com.oracle.truffle.api.nodes.NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean hasMembers(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                // A plain cast is used here, since the TruffleBoundary means the compiler cannot
                // use an exact-type hint.
                RScope.VariablesObject receiverCasted = (RScope.VariablesObject) receiver_;
                return receiverCasted.hasMembers();
            }

            @TruffleBoundary
            @Override
            public boolean isMemberInsertable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RScope.VariablesObject receiverCasted = (RScope.VariablesObject) receiver_;
                return receiverCasted.isMemberInsertable(member);
            }

            @TruffleBoundary
            @Override
            public boolean isMemberModifiable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RScope.VariablesObject receiverCasted = (RScope.VariablesObject) receiver_;
                return receiverCasted.isMemberModifiable(member);
            }

            @TruffleBoundary
            @Override
            public boolean isMemberInvocable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RScope.VariablesObject receiverCasted = (RScope.VariablesObject) receiver_;
                return receiverCasted.isMemberInvocable(member);
            }

            @TruffleBoundary
            @Override
            public boolean hasMemberReadSideEffects(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RScope.VariablesObject receiverCasted = (RScope.VariablesObject) receiver_;
                return receiverCasted.hasMemberReadSideEffects(member);
            }

            @TruffleBoundary
            @Override
            public boolean hasMemberWriteSideEffects(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RScope.VariablesObject receiverCasted = (RScope.VariablesObject) receiver_;
                return receiverCasted.hasMemberWriteSideEffects(member);
            }

            @TruffleBoundary
            @Override
            public java.lang.Object getMembers(Object receiver_, boolean includeInternal) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RScope.VariablesObject receiverCasted = (RScope.VariablesObject) receiver_;
                return receiverCasted.getMembers(includeInternal);
            }

            @TruffleBoundary
            @Override
            public boolean isMemberReadable(Object receiver_, String member) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RScope.VariablesObject receiverCasted = (RScope.VariablesObject) receiver_;
                return receiverCasted.isMemberReadable(member);
            }

            @TruffleBoundary
            @Override
            public java.lang.Object readMember(Object receiver_, String member) throws com.oracle.truffle.api.interop.UnsupportedMessageException, com.oracle.truffle.api.interop.UnknownIdentifierException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RScope.VariablesObject receiverCasted = (RScope.VariablesObject) receiver_;
                // Passes the shared uncached converter and condition profile on each read, so the
                // method has no first-call path and no state bits.
                return receiverCasted.readMember(member, R2Foreign.getUncached(), ConditionProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public void writeMember(Object receiver_, String member, Object value) throws com.oracle.truffle.api.interop.UnsupportedMessageException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RScope.VariablesObject receiverCasted = (RScope.VariablesObject) receiver_;
                // Converts the incoming value with the uncached Foreign2R on every write.
                receiverCasted.writeMember(member, value, Foreign2R.getUncached());
            }

            @TruffleBoundary
            @Override
            public java.lang.Object invokeMember(Object receiver_, String member, Object... arguments) throws com.oracle.truffle.api.interop.UnsupportedMessageException, com.oracle.truffle.api.interop.UnknownIdentifierException {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                RScope.VariablesObject receiverCasted = (RScope.VariablesObject) receiver_;
                // The same uncached ConditionProfile serves as both the unknown-identifier profile
                // and the function profile.
                return receiverCasted.invokeMember(member, arguments, RFunction.ExplicitCall.getUncached(), ConditionProfile.getUncached(), ConditionProfile.getUncached());
            }

        }
    }
}
