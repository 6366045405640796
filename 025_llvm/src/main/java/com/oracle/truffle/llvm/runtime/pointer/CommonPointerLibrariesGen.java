/*
 * Exposes LLVMPointerImpl values through the InteropLibrary message protocol by forwarding each
 * member and array message to the matching static method of CommonPointerLibraries. A static
 * initializer registers an export that builds either a Cached library (a node with lazily created
 * profiles and child nodes) or an Uncached one (shared uncached profiles and nodes behind
 * TruffleBoundary) for a given receiver. The Cached variant tracks specialization in the bit set
 * state_: the first call of a message leaves compiled code, takes the node lock, creates what that
 * message needs, sets its bit, releases the lock and then delegates. Both variants accept a
 * receiver only when dynamic dispatch resolves it to CommonPointerLibraries.
 */
package com.oracle.truffle.llvm.runtime.pointer;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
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

import java.util.concurrent.locks.Lock;

@GeneratedBy(CommonPointerLibraries.class)
final class CommonPointerLibrariesGen {

    /**
     * Resolved once at class load; Cached uses it to create a per-receiver dispatch node and
     * Uncached uses its uncached instance.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    /**
     * Holds only nested types and the registration block, so it is never instantiated.
     */
    private CommonPointerLibrariesGen() {
    }

    /**
     * Connects the InteropLibrary to the LLVMPointerImpl receiver class and decides whether
     * callers get the cached or the uncached implementation.
     */
    @GeneratedBy(CommonPointerLibraries.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            // Declares InteropLibrary as the exported library and LLVMPointerImpl as the receiver
            // type; false means this is not a default export.
            super(InteropLibrary.class, LLVMPointerImpl.class, false);
        }

        @Override
        protected InteropLibrary createUncached(Object receiverValue) {
            // The library framework only asks this export for receivers of the registered class;
            // the assert checks that contract when assertions are enabled.
            assert receiverValue instanceof LLVMPointerImpl;
            return new Uncached(receiverValue);
        }

        /**
         * The new Cached instance starts with state_ 0, so each message specializes on its first
         * call.
         */
        @Override
        protected InteropLibrary createCached(Object receiverValue) {
            assert receiverValue instanceof LLVMPointerImpl;
            return new Cached(receiverValue);
        }
    }

    static {
        // Registration is keyed by CommonPointerLibraries.class, which is the value that accepts
        // compares the dispatch result against; both must stay the same class for a receiver to be
        // accepted.
        LibraryExport.register(CommonPointerLibraries.class, new InteropLibraryExports() );
    }

    /**
     * Node-based implementation whose fields start null and are filled by the first call of each
     * message; state_ records which messages are already set up so later calls take the direct
     * path.
     */
    @GeneratedBy(CommonPointerLibraries.class)
    private static final class Cached extends InteropLibrary {

        /**
         * Child so that it is adopted together with this node; it resolves and casts the receiver
         * for every message.
         */
        @Child private DynamicDispatchLibrary dynamicDispatch_;
        /**
         * Bit set of set-up messages: 0b1 getMembers, 0b10 isMemberReadable, 0b100 readMember,
         * 0b1000 isMemberModifiable, 0b10000 writeMember, 0b100000 getArraySize, 0b1000000
         * isArrayElementReadable, 0b10000000 readArrayElement, 0b100000000
         * isArrayElementModifiable, 0b1000000000 writeArrayElement. For example, getMembers then
         * readMember then getArraySize gives 0b100101, which is 37. CompilationFinal lets compiled
         * code treat it as a constant, so every change must first invalidate.
         */
        @CompilationFinal private int state_ = 0;
        /**
         * One profile shared by getMembers, isMemberReadable and isMemberModifiable; whichever of
         * them runs first creates it.
         */
        @CompilationFinal private ConditionProfile isObject_;
        /**
         * Shared by readMember and writeMember, so it is created only if the other message has not
         * already done so.
         */
        @Child private LLVMForeignGetMemberPointerNode getMember_;
        /**
         * One profile shared by getArraySize, isArrayElementReadable and isArrayElementModifiable.
         */
        @CompilationFinal private ConditionProfile isArray_;
        /**
         * Shared by readArrayElement and writeArrayElement in the same way as getMember_.
         */
        @Child private LLVMForeignGetIndexPointerNode getIndex_;
        /**
         * Each read and write path has its own read or write node, unlike the lookup nodes above,
         * which are shared.
         */
        @Child private LLVMForeignReadNode readMemberNode__read_;
        @Child private LLVMForeignWriteNode writeMemberNode__write_;
        @Child private LLVMForeignReadNode readArrayElementNode__read_;
        @Child private LLVMForeignWriteNode writeArrayElementNode__write_;

        /**
         * Creates only the dispatch child eagerly; everything else is created on demand by the
         * specialize methods.
         */
        Cached(Object receiverValue) {
            super();
            // insert adopts the created dispatch node as a child of this library node.
            this.dynamicDispatch_ = insert(DYNAMIC_DISPATCH_LIBRARY_.create(receiverValue));
        }

        @Override
        public boolean accepts(Object receiver_) {
            // Both conditions are needed: the dispatch node must accept the receiver, and the
            // receiver must dispatch to exactly CommonPointerLibraries, so a receiver exported
            // through another library is rejected.
            return dynamicDispatch_.accepts(receiver_) && dynamicDispatch_.dispatch(receiver_) == CommonPointerLibraries.class;
        }

        /**
         * Needs no profile or child node, so it has no state bit and always delegates directly.
         */
        @Override
        public boolean hasMembers(Object receiver_) {
            // A cached library must be inserted into a node tree before use; this assert checks
            // that when assertions are on.
            assert assertAdopted();
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            // The cast goes through the dispatch node rather than a plain Java cast, so the
            // dispatch library controls how the receiver is unwrapped.
            LLVMPointerImpl pointer_ = (LLVMPointerImpl) dynamicDispatch_.cast(receiver_);
            return CommonPointerLibraries.hasMembers(pointer_);
        }

        @Override
        public Object getMembers(Object receiver_, boolean includeInternal_) throws UnsupportedMessageException {
            assert assertAdopted();
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            LLVMPointerImpl pointer_ = (LLVMPointerImpl) dynamicDispatch_.cast(receiver_);
            // Reads state_ once so that the check and the branch use the same snapshot.
            int state = this.state_;
            // When bit 0b1 is set, isObject_ already exists and the call can go straight to the
            // delegate.
            if ((state & 0b1) != 0 /* is-active getMembers(LLVMPointerImpl, boolean, ConditionProfile) */) {
                return CommonPointerLibraries.getMembers(pointer_, includeInternal_, isObject_);
            } else {
                // The state is about to change, so any compiled code that folded state_ as a
                // constant is discarded before specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMembersNode_AndSpecialize(pointer_, includeInternal_);
            }
        }

        /**
         * Slow path for getMembers: creates the profile if it is missing, records bit 0b1, and
         * then answers the current call.
         */
        private Object getMembersNode_AndSpecialize(LLVMPointerImpl pointer_, boolean includeInternal_) throws UnsupportedMessageException {
            // The lock serializes concurrent specialization of this node, so two threads cannot
            // half-initialize the shared fields at once.
            Lock lock = getLock();
            // Tracks whether the finally block still owes an unlock; it becomes false once the
            // lock is released explicitly before delegating.
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                // The null check lets isMemberReadable or isMemberModifiable reuse a profile they
                // created earlier instead of replacing it.
                if (this.isObject_ == null) {
                    this.isObject_ = ConditionProfile.createBinaryProfile();
                }
                // The bit is set only after the profile exists, so a fast-path reader that sees
                // the bit also finds a non-null profile.
                state = state_ = state | 0b1 /* add-active getMembers(LLVMPointerImpl, boolean, ConditionProfile) */;
                // The lock is released before delegating, so the delegate runs without holding it;
                // if anything above throws, the finally block unlocks instead.
                lock.unlock();
                hasLock = false;
                return CommonPointerLibraries.getMembers(pointer_, includeInternal_, isObject_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Looks only at bit 0b1: with state 0 it reports UNINITIALIZED, and once getMembers has
         * specialized (for example state 0b1 or 0b100101) it reports MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state_;
            if ((state & 0b1) == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Fast path uses bit 0b10 and the isObject_ profile shared with the other member queries.
         */
        @Override
        public boolean isMemberReadable(Object receiver_, String member_) {
            assert assertAdopted();
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            LLVMPointerImpl pointer_ = (LLVMPointerImpl) dynamicDispatch_.cast(receiver_);
            int state = this.state_;
            if ((state & 0b10) != 0 /* is-active isMemberReadable(LLVMPointerImpl, String, ConditionProfile) */) {
                return CommonPointerLibraries.isMemberReadable(pointer_, member_, isObject_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberReadableNode_AndSpecialize(pointer_, member_);
            }
        }

        /**
         * Same locked slow path as getMembers; it may find isObject_ already created by getMembers
         * or isMemberModifiable.
         */
        private boolean isMemberReadableNode_AndSpecialize(LLVMPointerImpl pointer_, String member_) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                if (this.isObject_ == null) {
                    this.isObject_ = ConditionProfile.createBinaryProfile();
                }
                state = state_ = state | 0b10 /* add-active isMemberReadable(LLVMPointerImpl, String, ConditionProfile) */;
                lock.unlock();
                hasLock = false;
                return CommonPointerLibraries.isMemberReadable(pointer_, member_, isObject_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Fast path uses bit 0b100 and needs both the shared member-pointer node and the read
         * node, which the slow path creates together.
         */
        @Override
        public Object readMember(Object receiver_, String member_) throws UnsupportedMessageException, UnknownIdentifierException {
            assert assertAdopted();
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            LLVMPointerImpl pointer_ = (LLVMPointerImpl) dynamicDispatch_.cast(receiver_);
            int state = this.state_;
            if ((state & 0b100) != 0 /* is-active readMember(LLVMPointerImpl, String, LLVMForeignGetMemberPointerNode, LLVMForeignReadNode) */) {
                return CommonPointerLibraries.readMember(pointer_, member_, getMember_, readMemberNode__read_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readMemberNode_AndSpecialize(pointer_, member_);
            }
        }

        /**
         * Creates the member-lookup node only if writeMember has not already done so, always
         * creates a fresh read node, then records bit 0b100 and performs the read.
         */
        private Object readMemberNode_AndSpecialize(LLVMPointerImpl pointer_, String member_) throws UnsupportedMessageException, UnknownIdentifierException {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                if (this.getMember_ == null) {
                    this.getMember_ = super.insert((LLVMForeignGetMemberPointerNodeGen.create()));
                }
                // insert adopts the new node as a child of this library so that it belongs to the
                // same tree.
                this.readMemberNode__read_ = super.insert((LLVMForeignReadNodeGen.create()));
                state = state_ = state | 0b100 /* add-active readMember(LLVMPointerImpl, String, LLVMForeignGetMemberPointerNode, LLVMForeignReadNode) */;
                lock.unlock();
                hasLock = false;
                return CommonPointerLibraries.readMember(pointer_, member_, getMember_, readMemberNode__read_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Bit 0b1000 and the isObject_ profile guard this query.
         */
        @Override
        public boolean isMemberModifiable(Object receiver_, String member_) {
            assert assertAdopted();
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            LLVMPointerImpl pointer_ = (LLVMPointerImpl) dynamicDispatch_.cast(receiver_);
            int state = this.state_;
            if ((state & 0b1000) != 0 /* is-active isMemberModifiable(LLVMPointerImpl, String, ConditionProfile) */) {
                return CommonPointerLibraries.isMemberModifiable(pointer_, member_, isObject_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberModifiableNode_AndSpecialize(pointer_, member_);
            }
        }

        /**
         * Reuses isObject_ if another member query already created it before setting bit 0b1000.
         */
        private boolean isMemberModifiableNode_AndSpecialize(LLVMPointerImpl pointer_, String member_) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                if (this.isObject_ == null) {
                    this.isObject_ = ConditionProfile.createBinaryProfile();
                }
                state = state_ = state | 0b1000 /* add-active isMemberModifiable(LLVMPointerImpl, String, ConditionProfile) */;
                lock.unlock();
                hasLock = false;
                return CommonPointerLibraries.isMemberModifiable(pointer_, member_, isObject_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Needs no profile or node, so it delegates straight away without a state check.
         */
        @Override
        public boolean isMemberInsertable(Object receiver_, String member_) {
            assert assertAdopted();
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            LLVMPointerImpl pointer_ = (LLVMPointerImpl) dynamicDispatch_.cast(receiver_);
            return CommonPointerLibraries.isMemberInsertable(pointer_, member_);
        }

        /**
         * Fast path uses bit 0b10000 with the shared member-lookup node and a write node owned by
         * this message.
         */
        @Override
        public void writeMember(Object receiver_, String member_, Object value_) throws UnsupportedMessageException, UnknownIdentifierException, UnsupportedTypeException {
            assert assertAdopted();
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            LLVMPointerImpl pointer_ = (LLVMPointerImpl) dynamicDispatch_.cast(receiver_);
            int state = this.state_;
            // The explicit returns keep both branches symmetric with the value-returning messages;
            // the write itself yields nothing.
            if ((state & 0b10000) != 0 /* is-active writeMember(LLVMPointerImpl, String, Object, LLVMForeignGetMemberPointerNode, LLVMForeignWriteNode) */) {
                CommonPointerLibraries.writeMember(pointer_, member_, value_, getMember_, writeMemberNode__write_);
                return;
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeMemberNode_AndSpecialize(pointer_, member_, value_);
                return;
            }
        }

        /**
         * Shares getMember_ with readMember but adds its own write node, then sets bit 0b10000 and
         * performs the first write.
         */
        private void writeMemberNode_AndSpecialize(LLVMPointerImpl pointer_, String member_, Object value_) throws UnsupportedMessageException, UnknownIdentifierException {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                if (this.getMember_ == null) {
                    this.getMember_ = super.insert((LLVMForeignGetMemberPointerNodeGen.create()));
                }
                this.writeMemberNode__write_ = super.insert((LLVMForeignWriteNodeGen.create()));
                state = state_ = state | 0b10000 /* add-active writeMember(LLVMPointerImpl, String, Object, LLVMForeignGetMemberPointerNode, LLVMForeignWriteNode) */;
                lock.unlock();
                hasLock = false;
                CommonPointerLibraries.writeMember(pointer_, member_, value_, getMember_, writeMemberNode__write_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Like hasMembers, this check has no specialization state and always delegates.
         */
        @Override
        public boolean hasArrayElements(Object receiver_) {
            assert assertAdopted();
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            LLVMPointerImpl pointer_ = (LLVMPointerImpl) dynamicDispatch_.cast(receiver_);
            return CommonPointerLibraries.hasArrayElements(pointer_);
        }

        /**
         * Fast path uses bit 0b100000 and the isArray_ profile.
         */
        @Override
        public long getArraySize(Object receiver_) throws UnsupportedMessageException {
            assert assertAdopted();
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            LLVMPointerImpl pointer_ = (LLVMPointerImpl) dynamicDispatch_.cast(receiver_);
            int state = this.state_;
            // Only when bit 0b100000 is set is isArray_ guaranteed to be non-null here.
            if ((state & 0b100000) != 0 /* is-active getArraySize(LLVMPointerImpl, ConditionProfile) */) {
                return CommonPointerLibraries.getArraySize(pointer_, isArray_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getArraySizeNode_AndSpecialize(pointer_);
            }
        }

        /**
         * Creates isArray_ unless an element query already did, then sets bit 0b100000.
         */
        private long getArraySizeNode_AndSpecialize(LLVMPointerImpl pointer_) throws UnsupportedMessageException {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                if (this.isArray_ == null) {
                    this.isArray_ = ConditionProfile.createBinaryProfile();
                }
                state = state_ = state | 0b100000 /* add-active getArraySize(LLVMPointerImpl, ConditionProfile) */;
                lock.unlock();
                hasLock = false;
                return CommonPointerLibraries.getArraySize(pointer_, isArray_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Bit 0b1000000 guards this query; it shares isArray_ with getArraySize and
         * isArrayElementModifiable.
         */
        @Override
        public boolean isArrayElementReadable(Object receiver_, long index) {
            assert assertAdopted();
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            LLVMPointerImpl pointer_ = (LLVMPointerImpl) dynamicDispatch_.cast(receiver_);
            int state = this.state_;
            if ((state & 0b1000000) != 0 /* is-active isArrayElementReadable(LLVMPointerImpl, long, ConditionProfile) */) {
                return CommonPointerLibraries.isArrayElementReadable(pointer_, index, isArray_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isArrayElementReadableNode_AndSpecialize(pointer_, index);
            }
        }

        /**
         * Same locked pattern as the other array queries; the profile is created once and never
         * replaced.
         */
        private boolean isArrayElementReadableNode_AndSpecialize(LLVMPointerImpl pointer_, long index) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                if (this.isArray_ == null) {
                    this.isArray_ = ConditionProfile.createBinaryProfile();
                }
                state = state_ = state | 0b1000000 /* add-active isArrayElementReadable(LLVMPointerImpl, long, ConditionProfile) */;
                lock.unlock();
                hasLock = false;
                return CommonPointerLibraries.isArrayElementReadable(pointer_, index, isArray_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Fast path uses bit 0b10000000 with the shared index-pointer node and a read node
         * dedicated to array reads.
         */
        @Override
        public Object readArrayElement(Object receiver_, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
            assert assertAdopted();
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            LLVMPointerImpl pointer_ = (LLVMPointerImpl) dynamicDispatch_.cast(receiver_);
            int state = this.state_;
            if ((state & 0b10000000) != 0 /* is-active readArrayElement(LLVMPointerImpl, long, LLVMForeignGetIndexPointerNode, LLVMForeignReadNode) */) {
                return CommonPointerLibraries.readArrayElement(pointer_, index, getIndex_, readArrayElementNode__read_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readArrayElementNode_AndSpecialize(pointer_, index);
            }
        }

        /**
         * Creates getIndex_ unless writeArrayElement already did, installs a new read node, then
         * sets bit 0b10000000 before performing the read.
         */
        private Object readArrayElementNode_AndSpecialize(LLVMPointerImpl pointer_, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                // The null check lets readArrayElement and writeArrayElement share one
                // index-pointer node.
                if (this.getIndex_ == null) {
                    this.getIndex_ = super.insert((LLVMForeignGetIndexPointerNodeGen.create()));
                }
                this.readArrayElementNode__read_ = super.insert((LLVMForeignReadNodeGen.create()));
                state = state_ = state | 0b10000000 /* add-active readArrayElement(LLVMPointerImpl, long, LLVMForeignGetIndexPointerNode, LLVMForeignReadNode) */;
                lock.unlock();
                hasLock = false;
                return CommonPointerLibraries.readArrayElement(pointer_, index, getIndex_, readArrayElementNode__read_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Bit 0b100000000 guards this query, which uses the shared isArray_ profile.
         */
        @Override
        public boolean isArrayElementModifiable(Object receiver_, long index) {
            assert assertAdopted();
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            LLVMPointerImpl pointer_ = (LLVMPointerImpl) dynamicDispatch_.cast(receiver_);
            int state = this.state_;
            if ((state & 0b100000000) != 0 /* is-active isArrayElementModifiable(LLVMPointerImpl, long, ConditionProfile) */) {
                return CommonPointerLibraries.isArrayElementModifiable(pointer_, index, isArray_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isArrayElementModifiableNode_AndSpecialize(pointer_, index);
            }
        }

        /**
         * Creates isArray_ if missing, records bit 0b100000000 and answers the call.
         */
        private boolean isArrayElementModifiableNode_AndSpecialize(LLVMPointerImpl pointer_, long index) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                if (this.isArray_ == null) {
                    this.isArray_ = ConditionProfile.createBinaryProfile();
                }
                state = state_ = state | 0b100000000 /* add-active isArrayElementModifiable(LLVMPointerImpl, long, ConditionProfile) */;
                lock.unlock();
                hasLock = false;
                return CommonPointerLibraries.isArrayElementModifiable(pointer_, index, isArray_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * No state is involved, so this delegates directly, like isMemberInsertable.
         */
        @Override
        public boolean isArrayElementInsertable(Object receiver_, long index) {
            assert assertAdopted();
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            LLVMPointerImpl pointer_ = (LLVMPointerImpl) dynamicDispatch_.cast(receiver_);
            return CommonPointerLibraries.isArrayElementInsertable(pointer_, index);
        }

        /**
         * Fast path uses the highest bit, 0b1000000000, with the shared index-pointer node and
         * this message's own write node.
         */
        @Override
        public void writeArrayElement(Object receiver_, long index, Object value_) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
            assert assertAdopted();
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            LLVMPointerImpl pointer_ = (LLVMPointerImpl) dynamicDispatch_.cast(receiver_);
            int state = this.state_;
            if ((state & 0b1000000000) != 0 /* is-active writeArrayElement(LLVMPointerImpl, long, Object, LLVMForeignGetIndexPointerNode, LLVMForeignWriteNode) */) {
                CommonPointerLibraries.writeArrayElement(pointer_, index, value_, getIndex_, writeArrayElementNode__write_);
                return;
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeArrayElementNode_AndSpecialize(pointer_, index, value_);
                return;
            }
        }

        /**
         * Adds the write node next to the possibly shared getIndex_, sets the top bit, then
         * performs the first write outside the lock.
         */
        private void writeArrayElementNode_AndSpecialize(LLVMPointerImpl pointer_, long index, Object value_) throws UnsupportedMessageException, InvalidArrayIndexException {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = state_;
                if (this.getIndex_ == null) {
                    this.getIndex_ = super.insert((LLVMForeignGetIndexPointerNodeGen.create()));
                }
                this.writeArrayElementNode__write_ = super.insert((LLVMForeignWriteNodeGen.create()));
                state = state_ = state | 0b1000000000 /* add-active writeArrayElement(LLVMPointerImpl, long, Object, LLVMForeignGetIndexPointerNode, LLVMForeignWriteNode) */;
                lock.unlock();
                hasLock = false;
                CommonPointerLibraries.writeArrayElement(pointer_, index, value_, getIndex_, writeArrayElementNode__write_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }
    }

    /**
     * Implementation for use outside a node tree: it keeps no state and passes uncached profiles
     * and nodes to each delegate.
     */
    @GeneratedBy(CommonPointerLibraries.class)
    private static final class Uncached extends InteropLibrary {

        /**
         * Holds the uncached dispatch library; it is never inserted, because this library is not
         * adoptable.
         */
        @Child private DynamicDispatchLibrary dynamicDispatch_;

        Uncached(Object receiverValue) {
            super();
            // getUncached is used here because there is no tree to adopt a created dispatch node.
            this.dynamicDispatch_ = DYNAMIC_DISPATCH_LIBRARY_.getUncached(receiverValue);
        }

        /**
         * TruffleBoundary keeps partial evaluation from inlining these generic calls, since
         * nothing here is specialized.
         */
        @TruffleBoundary
        @Override
        public boolean accepts(Object receiver_) {
            return dynamicDispatch_.accepts(receiver_) && dynamicDispatch_.dispatch(receiver_) == CommonPointerLibraries.class;
        }

        /**
         * Returning false tells callers not to insert this library into a node tree, which is why
         * its methods skip assertAdopted.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }

        /**
         * Reports MEGAMORPHIC because every call takes the generic path.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        /**
         * Same acceptance assert as the cached variant, but without an adoption check.
         */
        @TruffleBoundary
        @Override
        public boolean hasMembers(Object receiver_) {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            // Uses a direct Java cast instead of dynamicDispatch_.cast; the assert above, when
            // enabled, checks the receiver type first.
            LLVMPointerImpl pointer_ = (LLVMPointerImpl) receiver_;
            return CommonPointerLibraries.hasMembers(pointer_);
        }

        /**
         * Passes the uncached ConditionProfile, so no branch statistics are collected.
         */
        @TruffleBoundary
        @Override
        public Object getMembers(Object receiver_, boolean includeInternal_) throws UnsupportedMessageException {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            LLVMPointerImpl pointer_ = (LLVMPointerImpl) receiver_;
            // Each call fetches the uncached profile instead of storing one in a field.
            return CommonPointerLibraries.getMembers(pointer_, includeInternal_, ConditionProfile.getUncached());
        }

        @TruffleBoundary
        @Override
        public boolean isMemberReadable(Object receiver_, String member_) {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            LLVMPointerImpl pointer_ = (LLVMPointerImpl) receiver_;
            return CommonPointerLibraries.isMemberReadable(pointer_, member_, ConditionProfile.getUncached());
        }

        /**
         * Uses the uncached member-lookup and read nodes, so every call resolves the member
         * generically.
         */
        @TruffleBoundary
        @Override
        public Object readMember(Object receiver_, String member_) throws UnsupportedMessageException, UnknownIdentifierException {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            LLVMPointerImpl pointer_ = (LLVMPointerImpl) receiver_;
            // The two uncached nodes play the roles that getMember_ and readMemberNode__read_ play
            // in Cached.
            return CommonPointerLibraries.readMember(pointer_, member_, LLVMForeignGetMemberPointerNodeGen.getUncached(), LLVMForeignReadNodeGen.getUncached());
        }

        @TruffleBoundary
        @Override
        public boolean isMemberModifiable(Object receiver_, String member_) {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            LLVMPointerImpl pointer_ = (LLVMPointerImpl) receiver_;
            return CommonPointerLibraries.isMemberModifiable(pointer_, member_, ConditionProfile.getUncached());
        }

        /**
         * Casts inline and delegates, because this query takes no profile or node.
         */
        @TruffleBoundary
        @Override
        public boolean isMemberInsertable(Object receiver_, String member_) {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            return CommonPointerLibraries.isMemberInsertable((LLVMPointerImpl) receiver_, member_);
        }

        /**
         * Uncached counterpart of the cached write path, with generic lookup and write nodes.
         */
        @TruffleBoundary
        @Override
        public void writeMember(Object receiver_, String member_, Object value_) throws UnsupportedMessageException, UnknownIdentifierException {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            LLVMPointerImpl pointer_ = (LLVMPointerImpl) receiver_;
            CommonPointerLibraries.writeMember(pointer_, member_, value_, LLVMForeignGetMemberPointerNodeGen.getUncached(), LLVMForeignWriteNodeGen.getUncached());
        }

        /**
         * Stateless check that delegates directly, as in the cached variant.
         */
        @TruffleBoundary
        @Override
        public boolean hasArrayElements(Object receiver_) {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            LLVMPointerImpl pointer_ = (LLVMPointerImpl) receiver_;
            return CommonPointerLibraries.hasArrayElements(pointer_);
        }

        /**
         * Array size is computed with the uncached profile on every call.
         */
        @TruffleBoundary
        @Override
        public long getArraySize(Object receiver_) throws UnsupportedMessageException {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            LLVMPointerImpl pointer_ = (LLVMPointerImpl) receiver_;
            // The uncached profile stands in for isArray_.
            return CommonPointerLibraries.getArraySize(pointer_, ConditionProfile.getUncached());
        }

        @TruffleBoundary
        @Override
        public boolean isArrayElementReadable(Object receiver_, long index) {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            LLVMPointerImpl pointer_ = (LLVMPointerImpl) receiver_;
            return CommonPointerLibraries.isArrayElementReadable(pointer_, index, ConditionProfile.getUncached());
        }

        /**
         * Uses the uncached index-pointer and read nodes in place of getIndex_ and
         * readArrayElementNode__read_.
         */
        @TruffleBoundary
        @Override
        public Object readArrayElement(Object receiver_, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            LLVMPointerImpl pointer_ = (LLVMPointerImpl) receiver_;
            // Both nodes are resolved on each call, which is what keeps this path free of state.
            return CommonPointerLibraries.readArrayElement(pointer_, index, LLVMForeignGetIndexPointerNodeGen.getUncached(), LLVMForeignReadNodeGen.getUncached());
        }

        @TruffleBoundary
        @Override
        public boolean isArrayElementModifiable(Object receiver_, long index) {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            LLVMPointerImpl pointer_ = (LLVMPointerImpl) receiver_;
            return CommonPointerLibraries.isArrayElementModifiable(pointer_, index, ConditionProfile.getUncached());
        }

        /**
         * Casts inline and delegates, since no profile or node is needed.
         */
        @TruffleBoundary
        @Override
        public boolean isArrayElementInsertable(Object receiver_, long index) {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            return CommonPointerLibraries.isArrayElementInsertable((LLVMPointerImpl) receiver_, index);
        }

        /**
         * Uncached counterpart of writeArrayElement, with generic index and write nodes on every
         * call.
         */
        @TruffleBoundary
        @Override
        public void writeArrayElement(Object receiver_, long index, Object value_) throws UnsupportedMessageException, InvalidArrayIndexException {
            assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
            LLVMPointerImpl pointer_ = (LLVMPointerImpl) receiver_;
            CommonPointerLibraries.writeArrayElement(pointer_, index, value_, LLVMForeignGetIndexPointerNodeGen.getUncached(), LLVMForeignWriteNodeGen.getUncached());
        }
    }
}
