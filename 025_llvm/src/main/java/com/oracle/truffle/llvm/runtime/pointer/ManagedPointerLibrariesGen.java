/*
 * Supplies the LLVMNativeLibrary and InteropLibrary messages for LLVMPointerImpl receivers, the
 * pointers whose target is a managed object held in their object field. Each library comes as an
 * export with two forms. The cached form is a node that creates child libraries for the pointed-to
 * object once, at construction. Most of its interop messages also build their profiles or helper
 * nodes lazily on first use, recording each in a bit of one state word under the node's lock. The
 * uncached form looks up libraries and uncached helpers on every call. Both forms route each
 * message to the static methods of ManagedPointerLibraries or CommonPointerLibraries.
 */
package com.oracle.truffle.llvm.runtime.pointer;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignGetIndexPointerNode;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignGetIndexPointerNodeGen;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignGetMemberPointerNode;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignGetMemberPointerNodeGen;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignReadNode;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignReadNodeGen;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignWriteNode;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignWriteNodeGen;
import com.oracle.truffle.llvm.runtime.library.LLVMNativeLibrary;

import java.util.concurrent.locks.Lock;

/**
 * Holds only nested export classes, the three library factories and the static block that
 * registers both exports with the Truffle library runtime when the class is initialized.
 */
@GeneratedBy(ManagedPointerLibraries.class)
final class ManagedPointerLibrariesGen {

    /**
     * Private and empty, so the class is never instantiated; everything it provides lives in
     * static members and nested classes.
     */
    private ManagedPointerLibrariesGen() {
    }

    /**
     * Export of LLVMNativeLibrary for LLVMPointerImpl; the runtime calls createCached or
     * createUncached to get an implementation for a given receiver.
     */
    @GeneratedBy(ManagedPointerLibraries.class)
    private static final class LLVMNativeLibraryExports extends LibraryExport<LLVMNativeLibrary> {

        private LLVMNativeLibraryExports() {
            // Binds the export to LLVMNativeLibrary and to receivers of class LLVMPointerImpl; the
            // third argument is passed as false.
            super(LLVMNativeLibrary.class, LLVMPointerImpl.class, false);
        }

        @Override
        protected LLVMNativeLibrary createUncached(Object receiver) {
            // Only checked when assertions are enabled; a receiver of another class would
            // otherwise fail on the casts in the message methods.
            assert receiver instanceof LLVMPointerImpl;
            return new Uncached(receiver);
        }

        @Override
        protected LLVMNativeLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMPointerImpl;
            return new Cached(receiver);
        }

        /**
         * Cached LLVMNativeLibrary node specialized to one pointer's target object. The pointer
         * messages forward to ManagedPointerLibraries with the child library for that object.
         */
        @GeneratedBy(ManagedPointerLibraries.class)
        private static final class Cached extends LLVMNativeLibrary {

            /**
             * Library created for the object stored in the receiver's object field; accepts checks
             * every later receiver's object against it, and the pointer messages pass it on as the
             * object's library.
             */
            @Child private LLVMNativeLibrary receiverObjectLLVMNativeLibrary;
            /**
             * Decides whether a receiver dispatches to ManagedPointerLibraries and casts accepted
             * receivers before use.
             */
            @Child private DynamicDispatchLibrary dynamicDispatch;

            Cached(Object receiver) {
                // Both children go through insert so they are adopted by this node; the pointed-to
                // object is read from the constructor's receiver, and so the first receiver fixes
                // which objects the child library accepts.
                this.receiverObjectLLVMNativeLibrary = super.insert(LLVM_NATIVE_LIBRARY.create(((LLVMPointerImpl) receiver).object));
                this.dynamicDispatch = super.insert(DYNAMIC_DISPATCH_LIBRARY.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                if (dynamicDispatch.accepts(receiver)) {
                    // Compared by identity against the class object; a receiver dispatching to any
                    // other class is rejected here before the cast on the next line can run.
                    if (dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class) {
                        if (!receiverObjectLLVMNativeLibrary.accepts(((LLVMPointerImpl) receiver).object)) {
                            return false;
                        }
                        return true;
                    }
                }
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MONOMORPHIC;
            }

            @Override
            public boolean isPointer(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // Casting through the dispatch library rather than a plain cast lets the receiver
                // type be treated as known here; the assertion above has already tied the receiver
                // to this node.
                LLVMPointerImpl pointer = (LLVMPointerImpl) this.dynamicDispatch.cast(receiverValue);
                return ManagedPointerLibraries.isPointer(pointer, receiverObjectLLVMNativeLibrary);
            }

            @Override
            public long asPointer(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) this.dynamicDispatch.cast(receiverValue);
                return ManagedPointerLibraries.asPointer(pointer, receiverObjectLLVMNativeLibrary);
            }

            @Override
            public LLVMNativePointer toNativePointer(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) this.dynamicDispatch.cast(receiverValue);
                return ManagedPointerLibraries.toNativePointer(pointer, receiverObjectLLVMNativeLibrary);
            }
        }

        @GeneratedBy(ManagedPointerLibraries.class)
        private static final class Uncached extends LLVMNativeLibrary {

            @Child private DynamicDispatchLibrary dynamicDispatch;

            Uncached(Object receiver) {
                // Stored without insert, since this node is never adopted; the uncached dispatch
                // library is used as is.
                this.dynamicDispatch = DYNAMIC_DISPATCH_LIBRARY.getUncached(receiver);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                return dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as the most general case because it handles every accepted receiver
                // through runtime lookups.
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean isPointer(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                // A plain cast suffices here because the uncached form does not rely on the
                // dispatch cast.
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiverValue;
                // Looks up the uncached LLVMNativeLibrary for the pointer's object on each call
                // and passes it on.
                return ManagedPointerLibraries.isPointer(pointer, LLVM_NATIVE_LIBRARY.getUncached(pointer.object));
            }

            @TruffleBoundary
            @Override
            public long asPointer(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiverValue;
                return ManagedPointerLibraries.asPointer(pointer, LLVM_NATIVE_LIBRARY.getUncached(pointer.object));
            }

            @TruffleBoundary
            @Override
            public LLVMNativePointer toNativePointer(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiverValue;
                return ManagedPointerLibraries.toNativePointer(pointer, LLVM_NATIVE_LIBRARY.getUncached(pointer.object));
            }
        }
    }

    /**
     * Export of InteropLibrary for LLVMPointerImpl receivers, built the same way as the native
     * export but with many more messages.
     */
    @GeneratedBy(ManagedPointerLibraries.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Binds the export to InteropLibrary and LLVMPointerImpl receivers, with the third
            // argument false as in the native export.
            super(InteropLibrary.class, LLVMPointerImpl.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMPointerImpl;
            return new Uncached(receiver);
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMPointerImpl;
            return new Cached(receiver);
        }

        @GeneratedBy(ManagedPointerLibraries.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Interop library for the pointed-to object, used by isNull, isExecutable, execute and
             * toNative.
             */
            @Child private InteropLibrary receiverObjectInteropLibrary;
            /**
             * Native library for the pointed-to object, used by isPointer and asPointer.
             */
            @Child private LLVMNativeLibrary receiverObjectLLVMNativeLibrary;
            /**
             * Used by accepts and to cast receivers in every message.
             */
            @Child private DynamicDispatchLibrary dynamicDispatch;
            /**
             * One bit per lazily prepared message: bit 0 getMembers, 1 isMemberReadable, 2
             * readMember, 3 isMemberModifiable, 4 writeMember, 5 getArraySize, 6
             * isArrayElementReadable, 7 readArrayElement, 8 isArrayElementModifiable, 9
             * writeArrayElement. For example, after getMembers and readMember have each run once
             * the value is 0b101. Bits are only ever added, under the lock.
             */
            @CompilationFinal private int state_0_;
            /**
             * Binary profile shared by getMembers, isMemberReadable and isMemberModifiable;
             * created by whichever of them runs first.
             */
            @CompilationFinal private ConditionProfile isObject;
            /**
             * Member pointer node shared by readMember and writeMember; inserted by whichever runs
             * first.
             */
            @Child private LLVMForeignGetMemberPointerNode getMember;
            /**
             * Read node used only by readMember.
             */
            @Child private LLVMForeignReadNode readMemberNode;
            /**
             * Write node used only by writeMember.
             */
            @Child private LLVMForeignWriteNode writeMemberNode;
            /**
             * Binary profile shared by getArraySize, isArrayElementReadable and
             * isArrayElementModifiable.
             */
            @CompilationFinal private ConditionProfile isArray;
            /**
             * Index pointer node shared by readArrayElement and writeArrayElement.
             */
            @Child private LLVMForeignGetIndexPointerNode getIndex;
            /**
             * Read node used only by readArrayElement.
             */
            @Child private LLVMForeignReadNode readArrayElementNode;
            /**
             * Write node used only by writeArrayElement.
             */
            @Child private LLVMForeignWriteNode writeArrayElementNode;

            Cached(Object receiver) {
                // The object libraries are created from the constructor's receiver and adopted as
                // children; later receivers must match them, which accepts enforces.
                this.receiverObjectInteropLibrary = super.insert(INTEROP_LIBRARY.create(((LLVMPointerImpl) receiver).object));
                this.receiverObjectLLVMNativeLibrary = super.insert(LLVM_NATIVE_LIBRARY.create(((LLVMPointerImpl) receiver).object));
                this.dynamicDispatch = super.insert(DYNAMIC_DISPATCH_LIBRARY.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                if (dynamicDispatch.accepts(receiver)) {
                    if (dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class) {
                        if (!receiverObjectInteropLibrary.accepts(((LLVMPointerImpl) receiver).object)) {
                            return false;
                        }
                        if (!receiverObjectLLVMNativeLibrary.accepts(((LLVMPointerImpl) receiver).object)) {
                            return false;
                        }
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean hasMembers(Object receiverValue) {
                // Assertion-only check that this node was adopted into a tree before use, which
                // the inserted children rely on.
                assert assertAdopted();
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) this.dynamicDispatch.cast(receiverValue);
                return CommonPointerLibraries.hasMembers(pointer);
            }

            @Override
            public Object getMembers(Object receiverValue, boolean includeInternal) throws UnsupportedMessageException {
                assert assertAdopted();
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) this.dynamicDispatch.cast(receiverValue);
                // Reads the state once so the bit test and branch see one consistent value.
                int state = this.state_0_;
                // Bit 0 set means isObject has been created, so the fast path can pass it straight
                // on.
                if ((state & 0b1) != 0 /* is-active isObject */) {
                    return CommonPointerLibraries.getMembers(pointer, includeInternal, isObject);
                } else {
                    // First call: leave compiled code and discard it, since the specialization
                    // about to happen changes this node.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getMembersNode_AndSpecialize(pointer, includeInternal);
                }
            }

            /**
             * Specialization path shared in shape by all the lazy messages: take the node's lock,
             * create what is missing, set the bit, release the lock, then run the operation. The
             * operation runs without the lock, so delegates that call back into this node do not
             * hold it.
             */
            private Object getMembersNode_AndSpecialize(LLVMPointerImpl pointer, boolean includeInternal) throws UnsupportedMessageException {
                Lock lock = getLock();
                // Tracks whether the lock is still held so the finally block unlocks exactly once,
                // whether the body returns normally or throws.
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state_0_;
                    // The profile may already exist because isMemberReadable or isMemberModifiable
                    // created it first; reusing it keeps one profile for all three messages.
                    if (isObject == null) {
                        this.isObject = ConditionProfile.createBinaryProfile();
                    }
                    // The bit is set only after isObject is assigned, so a fast path that sees the
                    // bit also finds a profile to use.
                    this.state_0_ = state = state | 0b1 /* add-active isObject */;
                    // Released before the delegate call; if that call throws, hasLock is already
                    // false and the finally block leaves the lock alone.
                    lock.unlock();
                    hasLock = false;
                    return CommonPointerLibraries.getMembers(pointer, includeInternal, isObject);
                } finally {
                    // Reached with the lock held only if something failed before the explicit
                    // unlock, such as creating the profile.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = this.state_0_;
                if ((state & 0b1) == 0 /* is-not-active isObject */) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @Override
            public boolean isMemberReadable(Object receiverValue, String member) {
                assert assertAdopted();
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) this.dynamicDispatch.cast(receiverValue);
                int state = this.state_0_;
                // Bit 1 set means isObject exists, created either by this message or by one of the
                // other two sharing it.
                if ((state & 0b10) != 0) {
                    return CommonPointerLibraries.isMemberReadable(pointer, member, isObject);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isMemberReadableNode_AndSpecialize(pointer, member);
                }
            }

            /**
             * Same lock-create-set-unlock sequence as getMembers, marking bit 1 and reusing any
             * profile already present.
             */
            private boolean isMemberReadableNode_AndSpecialize(LLVMPointerImpl pointer, String member) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state_0_;
                    if (isObject == null) {
                        this.isObject = ConditionProfile.createBinaryProfile();
                    }
                    this.state_0_ = state = state | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return CommonPointerLibraries.isMemberReadable(pointer, member, isObject);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public Object readMember(Object receiverValue, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert assertAdopted();
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) this.dynamicDispatch.cast(receiverValue);
                int state = this.state_0_;
                // Bit 2 set means both getMember and readMemberNode have been inserted.
                if ((state & 0b100) != 0) {
                    return CommonPointerLibraries.readMember(pointer, member, this.getMember, this.readMemberNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readMemberNode_AndSpecialize(pointer, member);
                }
            }

            /**
             * Inserts the nodes readMember needs, marks bit 2, then reads the member through
             * CommonPointerLibraries outside the lock.
             */
            private Object readMemberNode_AndSpecialize(LLVMPointerImpl pointer, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state_0_;
                    // getMember may already exist from writeMember; it is shared, so it is only
                    // created when absent.
                    if (getMember == null) {
                        this.getMember = super.insert(LLVMForeignGetMemberPointerNodeGen.create());
                    }
                    // Always created here because readMemberNode belongs to readMember alone and
                    // this path is only taken while bit 2 is clear.
                    this.readMemberNode = super.insert(LLVMForeignReadNodeGen.create());
                    this.state_0_ = state = state | 0b100;
                    lock.unlock();
                    hasLock = false;
                    return CommonPointerLibraries.readMember(pointer, member, this.getMember, this.readMemberNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isMemberModifiable(Object receiverValue, String member) {
                assert assertAdopted();
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) this.dynamicDispatch.cast(receiverValue);
                int state = this.state_0_;
                // Bit 3 set means isObject exists for this message.
                if ((state & 0b1000) != 0) {
                    return CommonPointerLibraries.isMemberModifiable(pointer, member, isObject);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isMemberModifiableNode_AndSpecialize(pointer, member);
                }
            }

            /**
             * Marks bit 3 after making sure the shared isObject profile exists.
             */
            private boolean isMemberModifiableNode_AndSpecialize(LLVMPointerImpl pointer, String member) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state_0_;
                    if (isObject == null) {
                        this.isObject = ConditionProfile.createBinaryProfile();
                    }
                    this.state_0_ = state = state | 0b1000;
                    lock.unlock();
                    hasLock = false;
                    return CommonPointerLibraries.isMemberModifiable(pointer, member, isObject);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isMemberInsertable(Object receiverValue, String member) {
                assert assertAdopted();
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) this.dynamicDispatch.cast(receiverValue);
                return CommonPointerLibraries.isMemberInsertable(pointer, member);
            }

            @Override
            public void writeMember(Object receiverValue, String member, Object value) throws UnsupportedMessageException, UnknownIdentifierException, UnsupportedTypeException {
                assert assertAdopted();
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) this.dynamicDispatch.cast(receiverValue);
                int state = this.state_0_;
                // Bit 4 set means getMember and writeMemberNode are in place.
                if ((state & 0b10000) != 0) {
                    CommonPointerLibraries.writeMember(pointer, member, value, this.getMember, this.writeMemberNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    writeMemberNode_AndSpecialize(pointer, member, value);
                }
            }

            /**
             * Inserts the shared getMember if missing and a new writeMemberNode, marks bit 4, then
             * writes outside the lock.
             */
            private void writeMemberNode_AndSpecialize(LLVMPointerImpl pointer, String member, Object value) throws UnsupportedMessageException, UnknownIdentifierException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state_0_;
                    // May already have been inserted by readMember.
                    if (getMember == null) {
                        this.getMember = super.insert(LLVMForeignGetMemberPointerNodeGen.create());
                    }
                    this.writeMemberNode = super.insert(LLVMForeignWriteNodeGen.create());
                    this.state_0_ = state = state | 0b10000;
                    lock.unlock();
                    hasLock = false;
                    CommonPointerLibraries.writeMember(pointer, member, value, this.getMember, this.writeMemberNode);
                    return;
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean hasArrayElements(Object receiverValue) {
                assert assertAdopted();
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) this.dynamicDispatch.cast(receiverValue);
                return CommonPointerLibraries.hasArrayElements(pointer);
            }

            @Override
            public long getArraySize(Object receiverValue) throws UnsupportedMessageException {
                assert assertAdopted();
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) this.dynamicDispatch.cast(receiverValue);
                int state = this.state_0_;
                // Bit 5 set means the shared isArray profile exists.
                if ((state & 0b100000) != 0 /* is-active isArray */) {
                    return CommonPointerLibraries.getArraySize(pointer, isArray);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getArraySizeNode_AndSpecialize(pointer);
                }
            }

            /**
             * Creates isArray if no other array message has, marks bit 5, then returns the size
             * from CommonPointerLibraries.
             */
            private long getArraySizeNode_AndSpecialize(LLVMPointerImpl pointer) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state_0_;
                    // Shared with isArrayElementReadable and isArrayElementModifiable, so an
                    // existing profile is kept.
                    if (isArray == null) {
                        this.isArray = ConditionProfile.createBinaryProfile();
                    }
                    this.state_0_ = state = state | 0b100000 /* add-active isArray */;
                    lock.unlock();
                    hasLock = false;
                    return CommonPointerLibraries.getArraySize(pointer, isArray);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isArrayElementReadable(Object receiverValue, long index) {
                assert assertAdopted();
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) this.dynamicDispatch.cast(receiverValue);
                int state = this.state_0_;
                // Bit 6 set means isArray exists for this message.
                if ((state & 0b1000000) != 0) {
                    return CommonPointerLibraries.isArrayElementReadable(pointer, index, isArray);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isArrayElementReadableNode_AndSpecialize(pointer, index);
                }
            }

            /**
             * Marks bit 6 after ensuring isArray exists, then answers outside the lock.
             */
            private boolean isArrayElementReadableNode_AndSpecialize(LLVMPointerImpl pointer, long index) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state_0_;
                    if (isArray == null) {
                        this.isArray = ConditionProfile.createBinaryProfile();
                    }
                    this.state_0_ = state = state | 0b1000000;
                    lock.unlock();
                    hasLock = false;
                    return CommonPointerLibraries.isArrayElementReadable(pointer, index, isArray);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public Object readArrayElement(Object receiverValue, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert assertAdopted();
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) this.dynamicDispatch.cast(receiverValue);
                int state = this.state_0_;
                // Bit 7 set means getIndex and readArrayElementNode are in place.
                if ((state & 0b10000000) != 0) {
                    return CommonPointerLibraries.readArrayElement(pointer, index, this.getIndex, this.readArrayElementNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readArrayElementNode_AndSpecialize(pointer, index);
                }
            }

            /**
             * Inserts the index node if missing and a new element read node, marks bit 7, then
             * reads outside the lock.
             */
            private Object readArrayElementNode_AndSpecialize(LLVMPointerImpl pointer, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state_0_;
                    // getIndex may already exist from writeArrayElement, which shares it.
                    if (getIndex == null) {
                        this.getIndex = super.insert(LLVMForeignGetIndexPointerNodeGen.create());
                    }
                    this.readArrayElementNode = super.insert(LLVMForeignReadNodeGen.create());
                    this.state_0_ = state = state | 0b10000000;
                    lock.unlock();
                    hasLock = false;
                    return CommonPointerLibraries.readArrayElement(pointer, index, this.getIndex, this.readArrayElementNode);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isArrayElementModifiable(Object receiverValue, long index) {
                assert assertAdopted();
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) this.dynamicDispatch.cast(receiverValue);
                int state = this.state_0_;
                // Bit 8 set means isArray exists for this message.
                if ((state & 0b100000000) != 0) {
                    return CommonPointerLibraries.isArrayElementModifiable(pointer, index, isArray);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isArrayElementModifiableNode_AndSpecialize(pointer, index);
                }
            }

            /**
             * Marks bit 8 after ensuring the shared isArray profile exists.
             */
            private boolean isArrayElementModifiableNode_AndSpecialize(LLVMPointerImpl pointer, long index) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state_0_;
                    if (isArray == null) {
                        this.isArray = ConditionProfile.createBinaryProfile();
                    }
                    this.state_0_ = state = state | 0b100000000;
                    lock.unlock();
                    hasLock = false;
                    return CommonPointerLibraries.isArrayElementModifiable(pointer, index, isArray);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isArrayElementInsertable(Object receiverValue, long index) {
                assert assertAdopted();
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) this.dynamicDispatch.cast(receiverValue);
                return CommonPointerLibraries.isArrayElementInsertable(pointer, index);
            }

            @Override
            public void writeArrayElement(Object receiverValue, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                assert assertAdopted();
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) this.dynamicDispatch.cast(receiverValue);
                int state = this.state_0_;
                // Bit 9 set means getIndex and writeArrayElementNode are in place.
                if ((state & 0b1000000000) != 0) {
                    CommonPointerLibraries.writeArrayElement(pointer, index, value, this.getIndex, this.writeArrayElementNode);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    writeArrayElementNode_AndSpecialize(pointer, index, value);
                }
            }

            /**
             * Inserts the shared index node if missing and a new element write node, marks bit 9,
             * then writes outside the lock.
             */
            private void writeArrayElementNode_AndSpecialize(LLVMPointerImpl pointer, long index, Object value) throws UnsupportedMessageException, InvalidArrayIndexException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = this.state_0_;
                    if (getIndex == null) {
                        this.getIndex = super.insert(LLVMForeignGetIndexPointerNodeGen.create());
                    }
                    this.writeArrayElementNode = super.insert(LLVMForeignWriteNodeGen.create());
                    this.state_0_ = state = state | 0b1000000000;
                    lock.unlock();
                    hasLock = false;
                    CommonPointerLibraries.writeArrayElement(pointer, index, value, this.getIndex, this.writeArrayElementNode);
                    return;
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isNull(Object receiverValue) {
                assert assertAdopted();
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) this.dynamicDispatch.cast(receiverValue);
                return ManagedPointerLibraries.isNull(pointer, receiverObjectInteropLibrary);
            }

            @Override
            public boolean isExecutable(Object receiverValue) {
                assert assertAdopted();
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) this.dynamicDispatch.cast(receiverValue);
                return ManagedPointerLibraries.isExecutable(pointer, receiverObjectInteropLibrary);
            }

            @Override
            public Object execute(Object receiverValue, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert assertAdopted();
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) this.dynamicDispatch.cast(receiverValue);
                return ManagedPointerLibraries.execute(pointer, arguments, receiverObjectInteropLibrary);
            }

            @Override
            public boolean isPointer(Object receiverValue) {
                assert assertAdopted();
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) this.dynamicDispatch.cast(receiverValue);
                return ManagedPointerLibraries.isPointer(pointer, receiverObjectLLVMNativeLibrary);
            }

            @Override
            public long asPointer(Object receiverValue) throws UnsupportedMessageException {
                assert assertAdopted();
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) this.dynamicDispatch.cast(receiverValue);
                return ManagedPointerLibraries.asPointer(pointer, receiverObjectLLVMNativeLibrary);
            }

            @Override
            public void toNative(Object receiverValue) {
                assert assertAdopted();
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) this.dynamicDispatch.cast(receiverValue);
                ManagedPointerLibraries.toNative(pointer, receiverObjectInteropLibrary);
            }
        }

        @GeneratedBy(ManagedPointerLibraries.class)
        private static final class Uncached extends InteropLibrary {

            @Child private DynamicDispatchLibrary dynamicDispatch;

            Uncached(Object receiver) {
                // Kept without insert, since this node is never adopted.
                this.dynamicDispatch = DYNAMIC_DISPATCH_LIBRARY.getUncached(receiver);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                // Checks only the dispatch class; the object's libraries are looked up inside each
                // message instead.
                return dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == ManagedPointerLibraries.class;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public boolean hasMembers(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiverValue;
                return CommonPointerLibraries.hasMembers(pointer);
            }

            @TruffleBoundary
            @Override
            public Object getMembers(Object receiverValue, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiverValue;
                // The uncached profile stands in for the cached isObject profile, so no state is
                // kept between calls.
                return CommonPointerLibraries.getMembers(pointer, includeInternal, ConditionProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isMemberReadable(Object receiverValue, String member) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiverValue;
                return CommonPointerLibraries.isMemberReadable(pointer, member, ConditionProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public Object readMember(Object receiverValue, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiverValue;
                // Uses the uncached member pointer and read nodes in place of the cached getMember
                // and readMemberNode.
                return CommonPointerLibraries.readMember(pointer, member, LLVMForeignGetMemberPointerNodeGen.getUncached(), LLVMForeignReadNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isMemberModifiable(Object receiverValue, String member) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiverValue;
                return CommonPointerLibraries.isMemberModifiable(pointer, member, ConditionProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isMemberInsertable(Object receiverValue, String member) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.isMemberInsertable((LLVMPointerImpl) receiverValue, member);
            }

            @TruffleBoundary
            @Override
            public void writeMember(Object receiverValue, String member, Object value) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiverValue;
                // Uses the uncached member pointer and write nodes; returns nothing.
                CommonPointerLibraries.writeMember(pointer, member, value, LLVMForeignGetMemberPointerNodeGen.getUncached(), LLVMForeignWriteNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean hasArrayElements(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.hasArrayElements((LLVMPointerImpl) receiverValue);
            }

            @TruffleBoundary
            @Override
            public long getArraySize(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiverValue;
                // The uncached profile stands in for the cached isArray profile.
                return CommonPointerLibraries.getArraySize(pointer, ConditionProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isArrayElementReadable(Object receiverValue, long index) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiverValue;
                return CommonPointerLibraries.isArrayElementReadable(pointer, index, ConditionProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public Object readArrayElement(Object receiverValue, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiverValue;
                // Uses the uncached index pointer and read nodes in place of the cached children.
                return CommonPointerLibraries.readArrayElement(pointer, index, LLVMForeignGetIndexPointerNodeGen.getUncached(), LLVMForeignReadNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isArrayElementModifiable(Object receiverValue, long index) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiverValue;
                return CommonPointerLibraries.isArrayElementModifiable(pointer, index, ConditionProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isArrayElementInsertable(Object receiverValue, long index) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.isArrayElementInsertable((LLVMPointerImpl) receiverValue, index);
            }

            @TruffleBoundary
            @Override
            public void writeArrayElement(Object receiverValue, long index, Object value) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiverValue;
                // Uses the uncached index pointer and write nodes.
                CommonPointerLibraries.writeArrayElement(pointer, index, value, LLVMForeignGetIndexPointerNodeGen.getUncached(), LLVMForeignWriteNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isNull(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiverValue;
                // Looks up the uncached interop library for the pointer's object on each call.
                return ManagedPointerLibraries.isNull(pointer, INTEROP_LIBRARY.getUncached(pointer.object));
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiverValue;
                return ManagedPointerLibraries.isExecutable(pointer, INTEROP_LIBRARY.getUncached(pointer.object));
            }

            @TruffleBoundary
            @Override
            public Object execute(Object receiverValue, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiverValue;
                // Same per-call interop lookup as isNull; the arguments array is passed through
                // unchanged.
                return ManagedPointerLibraries.execute(pointer, arguments, INTEROP_LIBRARY.getUncached(pointer.object));
            }

            @TruffleBoundary
            @Override
            public boolean isPointer(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiverValue;
                // Looks up the uncached native library for the object, as the native export's
                // Uncached does.
                return ManagedPointerLibraries.isPointer(pointer, LLVM_NATIVE_LIBRARY.getUncached(pointer.object));
            }

            @TruffleBoundary
            @Override
            public long asPointer(Object receiverValue) throws UnsupportedMessageException {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiverValue;
                return ManagedPointerLibraries.asPointer(pointer, LLVM_NATIVE_LIBRARY.getUncached(pointer.object));
            }

            @TruffleBoundary
            @Override
            public void toNative(Object receiverValue) {
                assert accepts(receiverValue) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl pointer = (LLVMPointerImpl) receiverValue;
                // Same per-call interop lookup, then converts through
                // ManagedPointerLibraries.toNative.
                ManagedPointerLibraries.toNative(pointer, INTEROP_LIBRARY.getUncached(pointer.object));
            }
        }
    }

    /**
     * Factories resolved once per class load; the nested classes use them to create cached
     * children or fetch uncached instances for the receiver or its object.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    private static final LibraryFactory<LLVMNativeLibrary> LLVM_NATIVE_LIBRARY = LibraryFactory.resolve(LLVMNativeLibrary.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // Registers both exports for ManagedPointerLibraries. Java runs static initializers in
        // textual order, so the three factories above are already set when this block runs.
        LibraryExport.register(ManagedPointerLibraries.class, new LLVMNativeLibraryExports(), new InteropLibraryExports());
    }
}
