/*
 * Exposes managed LLVM pointers (LLVMPointerImpl receivers whose target is the wrapped `object`
 * field) through four Truffle libraries: InteropLibrary, LLVMAsForeignLibrary,
 * LLVMManagedWriteLibrary and LLVMManagedReadLibrary. Each export has a Cached and an Uncached
 * form, and both forward every message to static helpers in CommonPointerLibraries or
 * ManagedPointerLibraries. The caller supplies the helper nodes, profiles and sub-libraries those
 * helpers need. The cached forms create these helpers on first use and record that in a bitmap
 * field, `state_0_`; the uncached forms pass shared getUncached instances on every call. The
 * static initializer registers all four exports, and the two eager providers trigger it by forcing
 * class initialization through init().
 */
package com.oracle.truffle.llvm.runtime.pointer;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.EagerExportProvider;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.utilities.TriState;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropInvokeNode;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropInvokeNodeGen;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMResolveForeignClassChainNode;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMResolveForeignClassChainNodeGen;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignGetIndexPointerNode;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignGetIndexPointerNodeGen;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignGetMemberPointerNode;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignGetMemberPointerNodeGen;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignReadNode;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignReadNodeGen;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignWriteNode;
import com.oracle.truffle.llvm.runtime.interop.export.LLVMForeignWriteNodeGen;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMNativeLibrary;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMAddressEqualsNode;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMAddressEqualsNodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(ManagedPointerLibraries.class)
public final class ManagedPointerLibrariesGen {

    /**
     * Factories are resolved once per class load and shared by every cached and uncached library
     * below, both to create child libraries and to fetch uncached ones.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);
    private static final LibraryFactory<LLVMAsForeignLibrary> L_L_V_M_AS_FOREIGN_LIBRARY_ = LibraryFactory.resolve(LLVMAsForeignLibrary.class);
    private static final LibraryFactory<LLVMNativeLibrary> L_L_V_M_NATIVE_LIBRARY_ = LibraryFactory.resolve(LLVMNativeLibrary.class);

    /**
     * Only static members and nested types are used, so the class is never instantiated.
     */
    private ManagedPointerLibrariesGen() {
    }

    static {
        // Runs once, on first initialization of the enclosing class. It tells the library system
        // which exports handle LLVMPointerImpl receivers for the four libraries. Any path that
        // reaches init() or another static member triggers it first.
        LibraryExport.register(ManagedPointerLibraries.class, new LibraryExport[]{new InteropLibraryExports(), new LLVMAsForeignLibraryExports(), new LLVMManagedWriteLibraryExports(), new LLVMManagedReadLibraryExports()});
    }

    // Calling this forces class initialization, which registers the exports above.
    private static void init() {
    }

    /**
     * InteropLibrary export for LLVMPointerImpl. It chooses between a Cached instance, which
     * specializes per message and per wrapped object, and a shared-helper Uncached instance.
     */
    @GeneratedBy(ManagedPointerLibraries.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Binds this export to InteropLibrary with LLVMPointerImpl as receiver class. Unlike the
         * read and write exports further down, it passes false as the fourth flag and 0 as the
         * last value.
         */
        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMPointerImpl.class, false, false, 0);
        }

        /**
         * The assertion documents the precondition: the library system only asks this export for
         * receivers of the registered class. Without assertions enabled, a wrong receiver would
         * only fail later, at the cast inside Uncached.
         */
        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMPointerImpl;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        /**
         * The receiver is used only to build the child libraries bound to its `object`. The
         * returned node still has to be inserted into a tree before use, because assertAdopted is
         * checked on each message.
         */
        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMPointerImpl;
            return new Cached(receiver);
        }

        /**
         * Node-based InteropLibrary for pointers whose wrapped object is of one kind. Each message
         * whose helper needs nodes or profiles starts unspecialized, and its first call allocates
         * them under the tree lock. Messages without such needs, like hasMembers or
         * toDisplayString, call through directly on every invocation.
         */
        @GeneratedBy(ManagedPointerLibraries.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Both object libraries are created for `castReceiver.object` in the constructor, so
             * they stay valid only for objects they accept. accepts enforces that.
             */
            @Child private LLVMAsForeignLibrary receiverObjectLLVMAsForeignLibrary_;
            @Child private InteropLibrary receiverObjectInteropLibrary_;
            /**
             * Used by accepts and by every assertion to check that the receiver's dispatch target
             * is ManagedPointerLibraries.
             */
            @Child private DynamicDispatchLibrary dynamicDispatch_;

            /**
             * One bit per activated specialization: bit 0 doPointer, bit 1 doOther, bits 2 to 13
             * the member and array messages in declaration order, bit 14 doInternal, bit 15
             * doForeign, and bits 16 to 18 isPointer, asPointer and toNative. Bits are only ever
             * added. Volatile, so a reader that sees a bit also sees the child field written
             * before it.
             */
            @CompilationFinal private volatile int state_0_;

            /**
             * One profile shared by getMembers, isMemberReadable and isMemberModifiable. Whichever
             * of them specializes first creates it, and the others reuse it.
             */
            @CompilationFinal private ConditionProfile isObject;
            /**
             * getDirectClass and getMember are shared by readMember and writeMember; whichever
             * specializes first creates them.
             */
            @Child private LLVMResolveForeignClassChainNode getDirectClass;
            @Child private LLVMForeignGetMemberPointerNode getMember;
            /**
             * One profile shared by getArraySize, isArrayElementReadable and
             * isArrayElementModifiable.
             */
            @CompilationFinal private ConditionProfile isArray;
            /**
             * Shared index-pointer node for readArrayElement and writeArrayElement.
             */
            @Child private LLVMForeignGetIndexPointerNode getIndex;
            @Child private LLVMAddressEqualsNode.Operation isIdenticalOrUndefined_pointer_equals_;
            /**
             * Each remaining child belongs to exactly one message. It is null until that message's
             * specialization bit is set, and each fast path reads it only after checking its bit.
             */
            @Child private LLVMForeignReadNode readMemberNode__readMember_read_;
            @Child private InteropLibrary isMemberInvocableNode__isMemberInvocable_interop_;
            @Child private LLVMInteropInvokeNode invokeMemberNode__invokeMember_invoke_;
            @Child private LLVMForeignWriteNode writeMemberNode__writeMember_write_;
            @Child private LLVMForeignReadNode readArrayElementNode__readArrayElement_read_;
            @Child private LLVMForeignWriteNode writeArrayElementNode__writeArrayElement_write_;
            @Child private ManagedPointerLibraries.ForeignIdentityHashNode identityHashCode_foreign_hashForeign_;
            @Child private LLVMNativeLibrary isPointerNode__isPointer_natives_;
            @Child private LLVMNativeLibrary asPointerNode__asPointer_natives_;
            @Child private InteropLibrary toNativeNode__toNative_interop_;

            /**
             * The cast is unchecked, so the caller must pass an LLVMPointerImpl. The two object
             * libraries are bound to this receiver's wrapped object, not to the pointer itself.
             */
            protected Cached(Object receiver) {
                LLVMPointerImpl castReceiver = (LLVMPointerImpl) receiver;
                this.receiverObjectLLVMAsForeignLibrary_ = super.insert(L_L_V_M_AS_FOREIGN_LIBRARY_.create(castReceiver.object));
                this.receiverObjectInteropLibrary_ = super.insert(INTEROP_LIBRARY_.create(castReceiver.object));
                this.dynamicDispatch_ = insert(DYNAMIC_DISPATCH_LIBRARY_.create(castReceiver));
            }

            /**
             * A receiver is accepted only when it dispatches to ManagedPointerLibraries and both
             * cached object libraries accept its wrapped object. A pointer to an object of another
             * kind is rejected here, so the library system must use a different instance for it.
             */
            @Override
            public boolean accepts(Object receiver) {
                if ((dynamicDispatch_.accepts(receiver)) && (dynamicDispatch_.dispatch(receiver) == ManagedPointerLibraries.class)) {
                    if (!receiverObjectLLVMAsForeignLibrary_.accepts(((LLVMPointerImpl) receiver).object)) {
                        return false;
                    }
                    if (!receiverObjectInteropLibrary_.accepts(((LLVMPointerImpl) receiver).object)) {
                        return false;
                    }
                    return true;
                }
                return false;
            }

            /**
             * Compares this pointer with any value. A pointer argument goes to doPointer with the
             * cached address-equality node, and anything else goes to doOther. An argument with no
             * active matching branch falls through to respecialization.
             */
            @Override
            protected TriState isIdenticalOrUndefined(Object arg0Value_, Object arg1Value) {
                assert ((dynamicDispatch_.accepts(arg0Value_)) && (dynamicDispatch_.dispatch(arg0Value_) == ManagedPointerLibraries.class)) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                // Reads the volatile field once, so all bit tests in this call see the same value.
                int state_0 = state_0_;
                if ((state_0 & 0b11) != 0 /* is-active doPointer(LLVMPointerImpl, LLVMPointerImpl, LLVMAddressEqualsNode.Operation) || doOther(LLVMPointerImpl, Object) */) {
                    // A pointer argument always takes this branch once bit 0 is set, so doOther
                    // never sees pointers after doPointer is active.
                    if ((state_0 & 0b1) != 0 /* is-active doPointer(LLVMPointerImpl, LLVMPointerImpl, LLVMAddressEqualsNode.Operation) */ && arg1Value instanceof LLVMPointerImpl) {
                        LLVMPointerImpl arg1Value_ = (LLVMPointerImpl) arg1Value;
                        return CommonPointerLibraries.IsIdenticalOrUndefined.doPointer(arg0Value, arg1Value_, this.isIdenticalOrUndefined_pointer_equals_);
                    }
                    // The fallback guard keeps doOther from catching a pointer argument while
                    // doPointer is still inactive. Example: with state 0b10 and a pointer
                    // argument, the guard is false, control goes to specialization, and the state
                    // becomes 0b11.
                    if ((state_0 & 0b10) != 0 /* is-active doOther(LLVMPointerImpl, Object) */ && (isIdenticalOrUndefinedFallbackGuard_(state_0, arg0Value, arg1Value))) {
                        return CommonPointerLibraries.IsIdenticalOrUndefined.doOther(arg0Value, arg1Value);
                    }
                }
                // Reaching here means the state must change. In compiled code this deoptimizes and
                // discards the code built for the old state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isIdenticalOrUndefinedAndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Picks the branch for the current argument, activates it, and evaluates it. The lock
             * serializes activation against other threads specializing the same node.
             */
            private TriState isIdenticalOrUndefinedAndSpecialize(LLVMPointerImpl arg0Value, Object arg1Value) {
                Lock lock = getLock();
                // Tracks whether the lock is still held. The finally block then releases it only
                // if an exception is thrown before the explicit unlock.
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = state_0_;
                    if (arg1Value instanceof LLVMPointerImpl) {
                        LLVMPointerImpl arg1Value_ = (LLVMPointerImpl) arg1Value;
                        // The equality node is created and inserted before the bit is published. A
                        // thread that sees bit 0 in the fast path therefore always finds a
                        // non-null child.
                        this.isIdenticalOrUndefined_pointer_equals_ = super.insert(LLVMAddressEqualsNodeGen.OperationNodeGen.create());
                        state_0 = state_0 | 0b1 /* add-active doPointer(LLVMPointerImpl, LLVMPointerImpl, LLVMAddressEqualsNode.Operation)*/;
                        state_0_ = state_0;
                        // The lock is released before the specialization body runs, so a slow or
                        // reentrant comparison does not hold the tree lock.
                        lock.unlock();
                        hasLock = false;
                        return CommonPointerLibraries.IsIdenticalOrUndefined.doPointer(arg0Value, arg1Value_, this.isIdenticalOrUndefined_pointer_equals_);
                    } else {
                        // doOther needs no child node, so only the bit is recorded.
                        state_0 = state_0 | 0b10 /* add-active doOther(LLVMPointerImpl, Object)*/;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        return CommonPointerLibraries.IsIdenticalOrUndefined.doOther(arg0Value, arg1Value);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reports cost from bits 0 and 1 only. Example: state 0b101 gives (0b101 & 0b11) - 1 =
             * 0, so MONOMORPHIC. State 0b11 gives 3 - 1 = 2, and 0b11 & 2 is nonzero, so
             * POLYMORPHIC. Any state with both bits clear is UNINITIALIZED, whatever other
             * messages have activated.
             */
            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                if ((state_0 & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((state_0 & (state_0 & 0b11) - 1) == 0) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * No helper nodes are needed, so this forwards directly on every call without touching
             * the state bits.
             */
            @Override
            public boolean hasMembers(Object receiver) {
                assert ((dynamicDispatch_.accepts(receiver)) && (dynamicDispatch_.dispatch(receiver) == ManagedPointerLibraries.class)) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CommonPointerLibraries.hasMembers(((LLVMPointerImpl) receiver));
            }

            /**
             * Bit 2 guards the fast path. Until it is set, every call goes through specialization,
             * which creates the shared isObject profile if needed.
             */
            @Override
            public Object getMembers(Object arg0Value_, boolean arg1Value) throws UnsupportedMessageException {
                assert ((dynamicDispatch_.accepts(arg0Value_)) && (dynamicDispatch_.dispatch(arg0Value_) == ManagedPointerLibraries.class)) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b100) != 0 /* is-active getMembers(LLVMPointerImpl, boolean, ConditionProfile) */) {
                    return CommonPointerLibraries.getMembers(arg0Value, arg1Value, this.isObject);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMembersNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Activates bit 2 under the lock. The profile may already exist from isMemberReadable
             * or isMemberModifiable, and in that case it is reused so all three messages profile
             * the same branch.
             */
            private Object getMembersNode_AndSpecialize(LLVMPointerImpl arg0Value, boolean arg1Value) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = state_0_;
                    // The nested assignment both stores the new profile and yields it. When the
                    // profile already exists, the field is rewritten with its own value.
                    this.isObject = (this.isObject == null ? (this.isObject = ConditionProfile.create()) : this.isObject);
                    state_0 = state_0 | 0b100 /* add-active getMembers(LLVMPointerImpl, boolean, ConditionProfile)*/;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return CommonPointerLibraries.getMembers(arg0Value, arg1Value, this.isObject);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bit 3 fast path. It shares the isObject profile with getMembers and
             * isMemberModifiable.
             */
            @Override
            public boolean isMemberReadable(Object arg0Value_, String arg1Value) {
                assert ((dynamicDispatch_.accepts(arg0Value_)) && (dynamicDispatch_.dispatch(arg0Value_) == ManagedPointerLibraries.class)) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b1000) != 0 /* is-active isMemberReadable(LLVMPointerImpl, String, ConditionProfile) */) {
                    return CommonPointerLibraries.isMemberReadable(arg0Value, arg1Value, this.isObject);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberReadableNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Sets bit 3 after making sure the shared profile exists. This order is needed because
             * the fast path reads isObject without a null check.
             */
            private boolean isMemberReadableNode_AndSpecialize(LLVMPointerImpl arg0Value, String arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = state_0_;
                    this.isObject = (this.isObject == null ? (this.isObject = ConditionProfile.create()) : this.isObject);
                    state_0 = state_0 | 0b1000 /* add-active isMemberReadable(LLVMPointerImpl, String, ConditionProfile)*/;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return CommonPointerLibraries.isMemberReadable(arg0Value, arg1Value, this.isObject);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bit 4 fast path. It reads with three children: class-chain resolution,
             * member-pointer lookup and a foreign read node.
             */
            @Override
            public Object readMember(Object arg0Value_, String arg1Value) throws UnsupportedMessageException, UnknownIdentifierException {
                assert ((dynamicDispatch_.accepts(arg0Value_)) && (dynamicDispatch_.dispatch(arg0Value_) == ManagedPointerLibraries.class)) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b10000) != 0 /* is-active readMember(LLVMPointerImpl, String, LLVMResolveForeignClassChainNode, LLVMForeignGetMemberPointerNode, LLVMForeignReadNode) */) {
                    return CommonPointerLibraries.readMember(arg0Value, arg1Value, this.getDirectClass, this.getMember, this.readMemberNode__readMember_read_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readMemberNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Creates the children in the order the fast path passes them, then publishes bit 4.
             * Only the read node is new on every activation; the other two may already come from
             * writeMember.
             */
            private Object readMemberNode_AndSpecialize(LLVMPointerImpl arg0Value, String arg1Value) throws UnsupportedMessageException, UnknownIdentifierException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = state_0_;
                    // Reuses an existing class-chain node from writeMember, otherwise creates one.
                    // insert adopts it into this library node either way.
                    this.getDirectClass = super.insert((this.getDirectClass == null ? (this.getDirectClass = LLVMResolveForeignClassChainNodeGen.create()) : this.getDirectClass));
                    this.getMember = super.insert((this.getMember == null ? (this.getMember = LLVMForeignGetMemberPointerNodeGen.create()) : this.getMember));
                    // The read node belongs to readMember alone. writeMember uses a separate
                    // LLVMForeignWriteNode.
                    this.readMemberNode__readMember_read_ = super.insert((LLVMForeignReadNodeGen.create()));
                    state_0 = state_0 | 0b10000 /* add-active readMember(LLVMPointerImpl, String, LLVMResolveForeignClassChainNode, LLVMForeignGetMemberPointerNode, LLVMForeignReadNode)*/;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return CommonPointerLibraries.readMember(arg0Value, arg1Value, this.getDirectClass, this.getMember, this.readMemberNode__readMember_read_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bit 5 fast path, with the isObject profile shared with getMembers and
             * isMemberReadable.
             */
            @Override
            public boolean isMemberModifiable(Object arg0Value_, String arg1Value) {
                assert ((dynamicDispatch_.accepts(arg0Value_)) && (dynamicDispatch_.dispatch(arg0Value_) == ManagedPointerLibraries.class)) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b100000) != 0 /* is-active isMemberModifiable(LLVMPointerImpl, String, ConditionProfile) */) {
                    return CommonPointerLibraries.isMemberModifiable(arg0Value, arg1Value, this.isObject);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberModifiableNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Activates bit 5, creating the shared profile if no sibling message has yet.
             */
            private boolean isMemberModifiableNode_AndSpecialize(LLVMPointerImpl arg0Value, String arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = state_0_;
                    this.isObject = (this.isObject == null ? (this.isObject = ConditionProfile.create()) : this.isObject);
                    state_0 = state_0 | 0b100000 /* add-active isMemberModifiable(LLVMPointerImpl, String, ConditionProfile)*/;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return CommonPointerLibraries.isMemberModifiable(arg0Value, arg1Value, this.isObject);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bit 6 fast path. Instead of a profile, it passes a dispatched InteropLibrary child
             * to the helper.
             */
            @Override
            public boolean isMemberInvocable(Object arg0Value_, String arg1Value) {
                assert ((dynamicDispatch_.accepts(arg0Value_)) && (dynamicDispatch_.dispatch(arg0Value_) == ManagedPointerLibraries.class)) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b1000000) != 0 /* is-active isMemberInvocable(LLVMPointerImpl, String, InteropLibrary) */) {
                    return CommonPointerLibraries.isMemberInvocable(arg0Value, arg1Value, this.isMemberInvocableNode__isMemberInvocable_interop_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberInvocableNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Activates bit 6 with a fresh dispatched InteropLibrary. The library can hold up to
             * five receiver kinds before it falls back to its own generic form.
             */
            private boolean isMemberInvocableNode_AndSpecialize(LLVMPointerImpl arg0Value, String arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = state_0_;
                    // Created with createDispatched, so the child is not bound to one receiver and
                    // is valid for whatever value the helper passes it.
                    this.isMemberInvocableNode__isMemberInvocable_interop_ = super.insert((INTEROP_LIBRARY_.createDispatched(5)));
                    state_0 = state_0 | 0b1000000 /* add-active isMemberInvocable(LLVMPointerImpl, String, InteropLibrary)*/;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return CommonPointerLibraries.isMemberInvocable(arg0Value, arg1Value, this.isMemberInvocableNode__isMemberInvocable_interop_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bit 7 fast path. The variadic arguments reach the helper as an array, unchanged.
             */
            @Override
            public Object invokeMember(Object arg0Value_, String arg1Value, Object... arg2Value) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert ((dynamicDispatch_.accepts(arg0Value_)) && (dynamicDispatch_.dispatch(arg0Value_) == ManagedPointerLibraries.class)) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b10000000) != 0 /* is-active invokeMember(LLVMPointerImpl, String, Object[], LLVMInteropInvokeNode) */) {
                    return CommonPointerLibraries.invokeMember(arg0Value, arg1Value, arg2Value, this.invokeMemberNode__invokeMember_invoke_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return invokeMemberNode_AndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Activates bit 7 by creating the interop invoke node through
             * LLVMInteropInvokeNode.create, then invokes with it.
             */
            private Object invokeMemberNode_AndSpecialize(LLVMPointerImpl arg0Value, String arg1Value, Object[] arg2Value) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = state_0_;
                    this.invokeMemberNode__invokeMember_invoke_ = super.insert(LLVMInteropInvokeNode.create());
                    state_0 = state_0 | 0b10000000 /* add-active invokeMember(LLVMPointerImpl, String, Object[], LLVMInteropInvokeNode)*/;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return CommonPointerLibraries.invokeMember(arg0Value, arg1Value, arg2Value, this.invokeMemberNode__invokeMember_invoke_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Needs no helper nodes, so it forwards directly and never changes the state bits.
             */
            @Override
            public boolean isMemberInsertable(Object receiver, String member) {
                assert ((dynamicDispatch_.accepts(receiver)) && (dynamicDispatch_.dispatch(receiver) == ManagedPointerLibraries.class)) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CommonPointerLibraries.isMemberInsertable(((LLVMPointerImpl) receiver), member);
            }

            /**
             * Bit 8 fast path. It shares getDirectClass and getMember with readMember and adds a
             * write node of its own.
             */
            @Override
            public void writeMember(Object arg0Value_, String arg1Value, Object arg2Value) throws UnsupportedMessageException, UnknownIdentifierException, UnsupportedTypeException {
                assert ((dynamicDispatch_.accepts(arg0Value_)) && (dynamicDispatch_.dispatch(arg0Value_) == ManagedPointerLibraries.class)) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b100000000) != 0 /* is-active writeMember(LLVMPointerImpl, String, Object, LLVMResolveForeignClassChainNode, LLVMForeignGetMemberPointerNode, LLVMForeignWriteNode) */) {
                    CommonPointerLibraries.writeMember(arg0Value, arg1Value, arg2Value, this.getDirectClass, this.getMember, this.writeMemberNode__writeMember_write_);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeMemberNode_AndSpecialize(arg0Value, arg1Value, arg2Value);
                return;
            }

            /**
             * Mirrors readMemberNode_AndSpecialize, but creates a write node and sets bit 8. Any
             * exception from the write helper propagates after the lock has already been released.
             */
            private void writeMemberNode_AndSpecialize(LLVMPointerImpl arg0Value, String arg1Value, Object arg2Value) throws UnsupportedMessageException, UnknownIdentifierException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = state_0_;
                    // Reuses the class-chain and member-pointer nodes if readMember has already
                    // created them.
                    this.getDirectClass = super.insert((this.getDirectClass == null ? (this.getDirectClass = LLVMResolveForeignClassChainNodeGen.create()) : this.getDirectClass));
                    this.getMember = super.insert((this.getMember == null ? (this.getMember = LLVMForeignGetMemberPointerNodeGen.create()) : this.getMember));
                    this.writeMemberNode__writeMember_write_ = super.insert((LLVMForeignWriteNodeGen.create()));
                    state_0 = state_0 | 0b100000000 /* add-active writeMember(LLVMPointerImpl, String, Object, LLVMResolveForeignClassChainNode, LLVMForeignGetMemberPointerNode, LLVMForeignWriteNode)*/;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    CommonPointerLibraries.writeMember(arg0Value, arg1Value, arg2Value, this.getDirectClass, this.getMember, this.writeMemberNode__writeMember_write_);
                    return;
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Direct forward with no specialization state.
             */
            @Override
            public boolean hasArrayElements(Object receiver) {
                assert ((dynamicDispatch_.accepts(receiver)) && (dynamicDispatch_.dispatch(receiver) == ManagedPointerLibraries.class)) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CommonPointerLibraries.hasArrayElements(((LLVMPointerImpl) receiver));
            }

            /**
             * Bit 9 fast path, with the isArray profile shared with the two array-element
             * predicates.
             */
            @Override
            public long getArraySize(Object arg0Value_) throws UnsupportedMessageException {
                assert ((dynamicDispatch_.accepts(arg0Value_)) && (dynamicDispatch_.dispatch(arg0Value_) == ManagedPointerLibraries.class)) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b1000000000) != 0 /* is-active getArraySize(LLVMPointerImpl, ConditionProfile) */) {
                    return CommonPointerLibraries.getArraySize(arg0Value, this.isArray);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getArraySizeNode_AndSpecialize(arg0Value);
            }

            /**
             * Activates bit 9, creating the isArray profile only if no sibling message has already
             * done so.
             */
            private long getArraySizeNode_AndSpecialize(LLVMPointerImpl arg0Value) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = state_0_;
                    // Same null-or-reuse pattern as isObject. A profile reached from three
                    // messages must be created exactly once per node.
                    this.isArray = (this.isArray == null ? (this.isArray = ConditionProfile.create()) : this.isArray);
                    state_0 = state_0 | 0b1000000000 /* add-active getArraySize(LLVMPointerImpl, ConditionProfile)*/;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return CommonPointerLibraries.getArraySize(arg0Value, this.isArray);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bit 10 fast path, passing the index and the shared isArray profile.
             */
            @Override
            public boolean isArrayElementReadable(Object arg0Value_, long arg1Value) {
                assert ((dynamicDispatch_.accepts(arg0Value_)) && (dynamicDispatch_.dispatch(arg0Value_) == ManagedPointerLibraries.class)) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b10000000000) != 0 /* is-active isArrayElementReadable(LLVMPointerImpl, long, ConditionProfile) */) {
                    return CommonPointerLibraries.isArrayElementReadable(arg0Value, arg1Value, this.isArray);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isArrayElementReadableNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Activates bit 10; the helper receives the same profile instance as getArraySize.
             */
            private boolean isArrayElementReadableNode_AndSpecialize(LLVMPointerImpl arg0Value, long arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = state_0_;
                    this.isArray = (this.isArray == null ? (this.isArray = ConditionProfile.create()) : this.isArray);
                    state_0 = state_0 | 0b10000000000 /* add-active isArrayElementReadable(LLVMPointerImpl, long, ConditionProfile)*/;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return CommonPointerLibraries.isArrayElementReadable(arg0Value, arg1Value, this.isArray);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bit 11 fast path. It reads through the shared index-pointer node and a read node of
             * its own.
             */
            @Override
            public Object readArrayElement(Object arg0Value_, long arg1Value) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert ((dynamicDispatch_.accepts(arg0Value_)) && (dynamicDispatch_.dispatch(arg0Value_) == ManagedPointerLibraries.class)) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b100000000000) != 0 /* is-active readArrayElement(LLVMPointerImpl, long, LLVMForeignGetIndexPointerNode, LLVMForeignReadNode) */) {
                    return CommonPointerLibraries.readArrayElement(arg0Value, arg1Value, this.getIndex, this.readArrayElementNode__readArrayElement_read_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readArrayElementNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Activates bit 11. getIndex may already come from writeArrayElement; the read node is
             * always new.
             */
            private Object readArrayElementNode_AndSpecialize(LLVMPointerImpl arg0Value, long arg1Value) throws UnsupportedMessageException, InvalidArrayIndexException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = state_0_;
                    // Shared with writeArrayElement, so both element paths resolve indices with
                    // the same node.
                    this.getIndex = super.insert((this.getIndex == null ? (this.getIndex = LLVMForeignGetIndexPointerNodeGen.create()) : this.getIndex));
                    this.readArrayElementNode__readArrayElement_read_ = super.insert((LLVMForeignReadNodeGen.create()));
                    state_0 = state_0 | 0b100000000000 /* add-active readArrayElement(LLVMPointerImpl, long, LLVMForeignGetIndexPointerNode, LLVMForeignReadNode)*/;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return CommonPointerLibraries.readArrayElement(arg0Value, arg1Value, this.getIndex, this.readArrayElementNode__readArrayElement_read_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bit 12 fast path, using the shared isArray profile.
             */
            @Override
            public boolean isArrayElementModifiable(Object arg0Value_, long arg1Value) {
                assert ((dynamicDispatch_.accepts(arg0Value_)) && (dynamicDispatch_.dispatch(arg0Value_) == ManagedPointerLibraries.class)) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b1000000000000) != 0 /* is-active isArrayElementModifiable(LLVMPointerImpl, long, ConditionProfile) */) {
                    return CommonPointerLibraries.isArrayElementModifiable(arg0Value, arg1Value, this.isArray);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isArrayElementModifiableNode_AndSpecialize(arg0Value, arg1Value);
            }

            /**
             * Activates bit 12 after ensuring the shared array profile exists.
             */
            private boolean isArrayElementModifiableNode_AndSpecialize(LLVMPointerImpl arg0Value, long arg1Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = state_0_;
                    this.isArray = (this.isArray == null ? (this.isArray = ConditionProfile.create()) : this.isArray);
                    state_0 = state_0 | 0b1000000000000 /* add-active isArrayElementModifiable(LLVMPointerImpl, long, ConditionProfile)*/;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return CommonPointerLibraries.isArrayElementModifiable(arg0Value, arg1Value, this.isArray);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Direct forward with no specialization state.
             */
            @Override
            public boolean isArrayElementInsertable(Object receiver, long index) {
                assert ((dynamicDispatch_.accepts(receiver)) && (dynamicDispatch_.dispatch(receiver) == ManagedPointerLibraries.class)) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CommonPointerLibraries.isArrayElementInsertable(((LLVMPointerImpl) receiver), index);
            }

            /**
             * Bit 13 fast path. It writes through the shared getIndex node and its own write node.
             */
            @Override
            public void writeArrayElement(Object arg0Value_, long arg1Value, Object arg2Value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                assert ((dynamicDispatch_.accepts(arg0Value_)) && (dynamicDispatch_.dispatch(arg0Value_) == ManagedPointerLibraries.class)) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b10000000000000) != 0 /* is-active writeArrayElement(LLVMPointerImpl, long, Object, LLVMForeignGetIndexPointerNode, LLVMForeignWriteNode) */) {
                    CommonPointerLibraries.writeArrayElement(arg0Value, arg1Value, arg2Value, this.getIndex, this.writeArrayElementNode__writeArrayElement_write_);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeArrayElementNode_AndSpecialize(arg0Value, arg1Value, arg2Value);
                return;
            }

            /**
             * Activates bit 13: it reuses or creates getIndex, always creates a new write node,
             * publishes the bit, then writes without holding the lock.
             */
            private void writeArrayElementNode_AndSpecialize(LLVMPointerImpl arg0Value, long arg1Value, Object arg2Value) throws UnsupportedMessageException, InvalidArrayIndexException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = state_0_;
                    this.getIndex = super.insert((this.getIndex == null ? (this.getIndex = LLVMForeignGetIndexPointerNodeGen.create()) : this.getIndex));
                    this.writeArrayElementNode__writeArrayElement_write_ = super.insert((LLVMForeignWriteNodeGen.create()));
                    state_0 = state_0 | 0b10000000000000 /* add-active writeArrayElement(LLVMPointerImpl, long, Object, LLVMForeignGetIndexPointerNode, LLVMForeignWriteNode)*/;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    CommonPointerLibraries.writeArrayElement(arg0Value, arg1Value, arg2Value, this.getIndex, this.writeArrayElementNode__writeArrayElement_write_);
                    return;
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * hasLanguage, getLanguage, toDisplayString, getMetaObject and hasMetaObject need no
             * helper nodes, so each forwards directly to CommonPointerLibraries on every call.
             */
            @Override
            public boolean hasLanguage(Object receiver) {
                assert ((dynamicDispatch_.accepts(receiver)) && (dynamicDispatch_.dispatch(receiver) == ManagedPointerLibraries.class)) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CommonPointerLibraries.hasLanguage(((LLVMPointerImpl) receiver));
            }

            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert ((dynamicDispatch_.accepts(receiver)) && (dynamicDispatch_.dispatch(receiver) == ManagedPointerLibraries.class)) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CommonPointerLibraries.getLanguage(((LLVMPointerImpl) receiver));
            }

            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert ((dynamicDispatch_.accepts(receiver)) && (dynamicDispatch_.dispatch(receiver) == ManagedPointerLibraries.class)) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CommonPointerLibraries.toDisplayString(((LLVMPointerImpl) receiver), allowSideEffects);
            }

            @Override
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert ((dynamicDispatch_.accepts(receiver)) && (dynamicDispatch_.dispatch(receiver) == ManagedPointerLibraries.class)) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CommonPointerLibraries.getMetaObject(((LLVMPointerImpl) receiver));
            }

            @Override
            public boolean hasMetaObject(Object receiver) {
                assert ((dynamicDispatch_.accepts(receiver)) && (dynamicDispatch_.dispatch(receiver) == ManagedPointerLibraries.class)) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                return CommonPointerLibraries.hasMetaObject(((LLVMPointerImpl) receiver));
            }

            /**
             * Chooses the hash strategy from whether the wrapped object is foreign. doInternal
             * covers non-foreign objects and doForeign covers foreign ones, and the second also
             * needs a ForeignIdentityHashNode. Both may be active at once, for example after the
             * cached object library reported both answers.
             */
            @Override
            public int identityHashCode(Object arg0Value_) throws UnsupportedMessageException {
                assert ((dynamicDispatch_.accepts(arg0Value_)) && (dynamicDispatch_.dispatch(arg0Value_) == ManagedPointerLibraries.class)) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b1100000000000000) != 0 /* is-active doInternal(LLVMPointerImpl, LLVMAsForeignLibrary) || doForeign(LLVMPointerImpl, LLVMAsForeignLibrary, ForeignIdentityHashNode) */) {
                    if ((state_0 & 0b100000000000000) != 0 /* is-active doInternal(LLVMPointerImpl, LLVMAsForeignLibrary) */) {
                        // The object library bound at construction is reused here rather than a
                        // new one. accepts has already ensured it handles this receiver's object.
                        LLVMAsForeignLibrary identityHashCode_internal_foreigns__ = this.receiverObjectLLVMAsForeignLibrary_;
                        if (!identityHashCode_internal_foreigns__.isForeign(arg0Value.object)) {
                            return ManagedPointerLibraries.IdentityHashCode.doInternal(arg0Value, identityHashCode_internal_foreigns__);
                        }
                    }
                    // Reached when doInternal is inactive or the object is foreign. Example: with
                    // only bit 14 set and a foreign object, neither branch returns, and control
                    // goes to specialization, which adds bit 15.
                    if ((state_0 & 0b1000000000000000) != 0 /* is-active doForeign(LLVMPointerImpl, LLVMAsForeignLibrary, ForeignIdentityHashNode) */) {
                        LLVMAsForeignLibrary identityHashCode_foreign_foreigns__ = this.receiverObjectLLVMAsForeignLibrary_;
                        if (identityHashCode_foreign_foreigns__.isForeign(arg0Value.object)) {
                            return ManagedPointerLibraries.IdentityHashCode.doForeign(arg0Value, identityHashCode_foreign_foreigns__, this.identityHashCode_foreign_hashForeign_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return identityHashCodeAndSpecialize(arg0Value);
            }

            /**
             * Rechecks foreignness under the lock to pick the specialization to activate. Only the
             * foreign case allocates a child node.
             */
            private int identityHashCodeAndSpecialize(LLVMPointerImpl arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = state_0_;
                    LLVMAsForeignLibrary identityHashCode_internal_foreigns__ = null;
                    identityHashCode_internal_foreigns__ = (this.receiverObjectLLVMAsForeignLibrary_);
                    if (!(identityHashCode_internal_foreigns__.isForeign(arg0Value.object))) {
                        state_0 = state_0 | 0b100000000000000 /* add-active doInternal(LLVMPointerImpl, LLVMAsForeignLibrary)*/;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        return ManagedPointerLibraries.IdentityHashCode.doInternal(arg0Value, identityHashCode_internal_foreigns__);
                    }
                    LLVMAsForeignLibrary identityHashCode_foreign_foreigns__ = null;
                    identityHashCode_foreign_foreigns__ = (this.receiverObjectLLVMAsForeignLibrary_);
                    if (identityHashCode_foreign_foreigns__.isForeign(arg0Value.object)) {
                        // Created and inserted before bit 15 is published, so the fast path never
                        // reads a null hash node.
                        this.identityHashCode_foreign_hashForeign_ = super.insert((ManagedPointerLibrariesFactory.ForeignIdentityHashNodeGen.create()));
                        state_0 = state_0 | 0b1000000000000000 /* add-active doForeign(LLVMPointerImpl, LLVMAsForeignLibrary, ForeignIdentityHashNode)*/;
                        state_0_ = state_0;
                        lock.unlock();
                        hasLock = false;
                        return ManagedPointerLibraries.IdentityHashCode.doForeign(arg0Value, identityHashCode_foreign_foreigns__, this.identityHashCode_foreign_hashForeign_);
                    }
                    // Reached only if the first isForeign call returns true and the second returns
                    // false. The exception carries the receiver as the unmatched value.
                    throw new UnsupportedSpecializationException(this, new Node[]{null}, arg0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Uses the object InteropLibrary bound at construction, so no state bit or
             * specialization step is needed. isExecutable and execute follow the same pattern.
             */
            @Override
            public boolean isNull(Object arg0Value_) {
                assert ((dynamicDispatch_.accepts(arg0Value_)) && (dynamicDispatch_.dispatch(arg0Value_) == ManagedPointerLibraries.class)) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                InteropLibrary isNullNode__isNull_interop__ = this.receiverObjectInteropLibrary_;
                return ManagedPointerLibraries.isNull(arg0Value, isNullNode__isNull_interop__);
            }

            @Override
            public boolean isExecutable(Object arg0Value_) {
                assert ((dynamicDispatch_.accepts(arg0Value_)) && (dynamicDispatch_.dispatch(arg0Value_) == ManagedPointerLibraries.class)) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                InteropLibrary isExecutableNode__isExecutable_interop__ = this.receiverObjectInteropLibrary_;
                return ManagedPointerLibraries.isExecutable(arg0Value, isExecutableNode__isExecutable_interop__);
            }

            /**
             * The argument array is passed through unchanged with the object's InteropLibrary. Any
             * interop exception from the helper propagates to the caller.
             */
            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert ((dynamicDispatch_.accepts(arg0Value_)) && (dynamicDispatch_.dispatch(arg0Value_) == ManagedPointerLibraries.class)) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                InteropLibrary executeNode__execute_interop__ = this.receiverObjectInteropLibrary_;
                return ManagedPointerLibraries.execute(arg0Value, arg1Value, executeNode__execute_interop__);
            }

            /**
             * Bit 16 fast path. It passes a dispatched native library created on first use.
             */
            @Override
            public boolean isPointer(Object arg0Value_) {
                assert ((dynamicDispatch_.accepts(arg0Value_)) && (dynamicDispatch_.dispatch(arg0Value_) == ManagedPointerLibraries.class)) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b10000000000000000) != 0 /* is-active isPointer(LLVMPointerImpl, LLVMNativeLibrary) */) {
                    return ManagedPointerLibraries.isPointer(arg0Value, this.isPointerNode__isPointer_natives_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isPointerNode_AndSpecialize(arg0Value);
            }

            /**
             * Activates bit 16 with a native library dispatched for at most one receiver kind
             * before it falls back to its generic form.
             */
            private boolean isPointerNode_AndSpecialize(LLVMPointerImpl arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = state_0_;
                    this.isPointerNode__isPointer_natives_ = super.insert((L_L_V_M_NATIVE_LIBRARY_.createDispatched(1)));
                    state_0 = state_0 | 0b10000000000000000 /* add-active isPointer(LLVMPointerImpl, LLVMNativeLibrary)*/;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return ManagedPointerLibraries.isPointer(arg0Value, this.isPointerNode__isPointer_natives_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bit 17 fast path. It keeps its own dispatched native library, separate from the one
             * used by isPointer.
             */
            @Override
            public long asPointer(Object arg0Value_) throws UnsupportedMessageException {
                assert ((dynamicDispatch_.accepts(arg0Value_)) && (dynamicDispatch_.dispatch(arg0Value_) == ManagedPointerLibraries.class)) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b100000000000000000) != 0 /* is-active asPointer(LLVMPointerImpl, LLVMNativeLibrary) */) {
                    return ManagedPointerLibraries.asPointer(arg0Value, this.asPointerNode__asPointer_natives_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asPointerNode_AndSpecialize(arg0Value);
            }

            /**
             * Activates bit 17. UnsupportedMessageException from the helper passes through after
             * the lock is released.
             */
            private long asPointerNode_AndSpecialize(LLVMPointerImpl arg0Value) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = state_0_;
                    this.asPointerNode__asPointer_natives_ = super.insert((L_L_V_M_NATIVE_LIBRARY_.createDispatched(1)));
                    state_0 = state_0 | 0b100000000000000000 /* add-active asPointer(LLVMPointerImpl, LLVMNativeLibrary)*/;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return ManagedPointerLibraries.asPointer(arg0Value, this.asPointerNode__asPointer_natives_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bit 18 fast path. It uses a dispatched InteropLibrary child created on first use.
             */
            @Override
            public void toNative(Object arg0Value_) {
                assert ((dynamicDispatch_.accepts(arg0Value_)) && (dynamicDispatch_.dispatch(arg0Value_) == ManagedPointerLibraries.class)) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b1000000000000000000) != 0 /* is-active toNative(LLVMPointerImpl, InteropLibrary) */) {
                    ManagedPointerLibraries.toNative(arg0Value, this.toNativeNode__toNative_interop_);
                    return;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                toNativeNode_AndSpecialize(arg0Value);
                return;
            }

            /**
             * Activates bit 18 with an InteropLibrary dispatched for one receiver kind.
             */
            private void toNativeNode_AndSpecialize(LLVMPointerImpl arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = state_0_;
                    this.toNativeNode__toNative_interop_ = super.insert((INTEROP_LIBRARY_.createDispatched(1)));
                    state_0 = state_0 | 0b1000000000000000000 /* add-active toNative(LLVMPointerImpl, InteropLibrary)*/;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    ManagedPointerLibraries.toNative(arg0Value, this.toNativeNode__toNative_interop_);
                    return;
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Returns false only when doPointer is inactive and the argument is a pointer. In that
             * case doOther must not claim the value, and specialization activates doPointer. In
             * every other case doOther may run.
             */
            private static boolean isIdenticalOrUndefinedFallbackGuard_(int state_0, LLVMPointerImpl arg0Value, Object arg1Value) {
                if ((state_0 & 0b1) == 0 /* is-not-active doPointer(LLVMPointerImpl, LLVMPointerImpl, LLVMAddressEqualsNode.Operation) */ && arg1Value instanceof LLVMPointerImpl) {
                    return false;
                }
                return true;
            }

        }
        /**
         * Stateless InteropLibrary for pointers of any wrapped object. Every message runs behind a
         * TruffleBoundary with uncached helpers, so it can be shared and is never adopted into a
         * tree.
         */
        @GeneratedBy(ManagedPointerLibraries.class)
        private static final class Uncached extends InteropLibrary {

            @Child private DynamicDispatchLibrary dynamicDispatch_;

            /**
             * Uses the uncached dispatch library for the receiver; no node is inserted, because
             * isAdoptable returns false.
             */
            protected Uncached(Object receiver) {
                this.dynamicDispatch_ = DYNAMIC_DISPATCH_LIBRARY_.getUncached(receiver);
            }

            /**
             * Checks only the dispatch target. Unlike Cached, it has no object-bound libraries
             * that could reject the wrapped object.
             */
            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                return (dynamicDispatch_.accepts(receiver)) && (dynamicDispatch_.dispatch(receiver) == ManagedPointerLibraries.class);
            }

            /**
             * Returning false tells the framework not to adopt this instance, which allows one
             * instance to serve many call sites.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Always megamorphic, because this form handles every receiver the same way, with no
             * specialization.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Makes the same pointer-or-other choice as the cached form on each call, without
             * state bits. It compares through the uncached address-equality operation.
             */
            @TruffleBoundary
            @Override
            public TriState isIdenticalOrUndefined(Object arg0Value_, Object arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                if (arg1Value instanceof LLVMPointerImpl) {
                    LLVMPointerImpl arg1Value_ = (LLVMPointerImpl) arg1Value;
                    return CommonPointerLibraries.IsIdenticalOrUndefined.doPointer(arg0Value, arg1Value_, LLVMAddressEqualsNodeGen.OperationNodeGen.getUncached());
                } else {
                    return CommonPointerLibraries.IsIdenticalOrUndefined.doOther(arg0Value, arg1Value);
                }
            }

            @TruffleBoundary
            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.hasMembers(((LLVMPointerImpl) receiver));
            }

            /**
             * The uncached ConditionProfile records nothing, so the helper's branch costs the same
             * whichever side is taken.
             */
            @TruffleBoundary
            @Override
            public Object getMembers(Object arg0Value_, boolean arg1Value) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return CommonPointerLibraries.getMembers(arg0Value, arg1Value, ConditionProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isMemberReadable(Object arg0Value_, String arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return CommonPointerLibraries.isMemberReadable(arg0Value, arg1Value, ConditionProfile.getUncached());
            }

            /**
             * Passes the uncached class-chain, member-pointer and read nodes in the same argument
             * order as the cached path.
             */
            @TruffleBoundary
            @Override
            public Object readMember(Object arg0Value_, String arg1Value) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return CommonPointerLibraries.readMember(arg0Value, arg1Value, LLVMResolveForeignClassChainNodeGen.getUncached(), LLVMForeignGetMemberPointerNodeGen.getUncached(), LLVMForeignReadNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isMemberModifiable(Object arg0Value_, String arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return CommonPointerLibraries.isMemberModifiable(arg0Value, arg1Value, ConditionProfile.getUncached());
            }

            /**
             * Uses the generic uncached InteropLibrary from INTEROP_LIBRARY_.getUncached, not one
             * bound to the wrapped object.
             */
            @TruffleBoundary
            @Override
            public boolean isMemberInvocable(Object arg0Value_, String arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return CommonPointerLibraries.isMemberInvocable(arg0Value, arg1Value, INTEROP_LIBRARY_.getUncached());
            }

            @TruffleBoundary
            @Override
            public Object invokeMember(Object arg0Value_, String arg1Value, Object... arg2Value) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return CommonPointerLibraries.invokeMember(arg0Value, arg1Value, arg2Value, LLVMInteropInvokeNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isMemberInsertable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.isMemberInsertable(((LLVMPointerImpl) receiver), member);
            }

            /**
             * Uses uncached write helpers, in the same order as the cached writeMember path.
             */
            @TruffleBoundary
            @Override
            public void writeMember(Object arg0Value_, String arg1Value, Object arg2Value) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                CommonPointerLibraries.writeMember(arg0Value, arg1Value, arg2Value, LLVMResolveForeignClassChainNodeGen.getUncached(), LLVMForeignGetMemberPointerNodeGen.getUncached(), LLVMForeignWriteNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.hasArrayElements(((LLVMPointerImpl) receiver));
            }

            @TruffleBoundary
            @Override
            public long getArraySize(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return CommonPointerLibraries.getArraySize(arg0Value, ConditionProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isArrayElementReadable(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return CommonPointerLibraries.isArrayElementReadable(arg0Value, arg1Value, ConditionProfile.getUncached());
            }

            /**
             * Uses the uncached index-pointer and read nodes in place of the cached shared
             * getIndex child.
             */
            @TruffleBoundary
            @Override
            public Object readArrayElement(Object arg0Value_, long arg1Value) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return CommonPointerLibraries.readArrayElement(arg0Value, arg1Value, LLVMForeignGetIndexPointerNodeGen.getUncached(), LLVMForeignReadNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isArrayElementModifiable(Object arg0Value_, long arg1Value) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return CommonPointerLibraries.isArrayElementModifiable(arg0Value, arg1Value, ConditionProfile.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean isArrayElementInsertable(Object receiver, long index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.isArrayElementInsertable(((LLVMPointerImpl) receiver), index);
            }

            @TruffleBoundary
            @Override
            public void writeArrayElement(Object arg0Value_, long arg1Value, Object arg2Value) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                CommonPointerLibraries.writeArrayElement(arg0Value, arg1Value, arg2Value, LLVMForeignGetIndexPointerNodeGen.getUncached(), LLVMForeignWriteNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.hasLanguage(((LLVMPointerImpl) receiver));
            }

            @TruffleBoundary
            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.getLanguage(((LLVMPointerImpl) receiver));
            }

            @TruffleBoundary
            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.toDisplayString(((LLVMPointerImpl) receiver), allowSideEffects);
            }

            @TruffleBoundary
            @Override
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.getMetaObject(((LLVMPointerImpl) receiver));
            }

            @TruffleBoundary
            @Override
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.hasMetaObject(((LLVMPointerImpl) receiver));
            }

            /**
             * Fetches the uncached object library for the wrapped object and asks whether it is
             * foreign. Non-foreign objects get doInternal; foreign ones get doForeign with the
             * uncached ForeignIdentityHashNode.
             */
            @TruffleBoundary
            @Override
            public int identityHashCode(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                if (!(L_L_V_M_AS_FOREIGN_LIBRARY_.getUncached(arg0Value.object).isForeign(arg0Value.object))) {
                    return ManagedPointerLibraries.IdentityHashCode.doInternal(arg0Value, L_L_V_M_AS_FOREIGN_LIBRARY_.getUncached(arg0Value.object));
                } else {
                    // The repeated isForeign test mirrors the cached guard structure. The
                    // exception after it is reached only if the two calls disagree.
                    if (L_L_V_M_AS_FOREIGN_LIBRARY_.getUncached(arg0Value.object).isForeign(arg0Value.object)) {
                        return ManagedPointerLibraries.IdentityHashCode.doForeign(arg0Value, L_L_V_M_AS_FOREIGN_LIBRARY_.getUncached(arg0Value.object), ManagedPointerLibrariesFactory.ForeignIdentityHashNodeGen.getUncached());
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null}, arg0Value);
            }

            /**
             * Unlike Uncached.isMemberInvocable, these three use an uncached InteropLibrary
             * fetched for the wrapped object, matching the cached fields bound in the Cached
             * constructor.
             */
            @TruffleBoundary
            @Override
            public boolean isNull(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return ManagedPointerLibraries.isNull(arg0Value, INTEROP_LIBRARY_.getUncached(arg0Value.object));
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return ManagedPointerLibraries.isExecutable(arg0Value, INTEROP_LIBRARY_.getUncached(arg0Value.object));
            }

            @TruffleBoundary
            @Override
            public Object execute(Object arg0Value_, Object... arg1Value) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return ManagedPointerLibraries.execute(arg0Value, arg1Value, INTEROP_LIBRARY_.getUncached(arg0Value.object));
            }

            /**
             * The uncached native library is fetched without a receiver, so it is the dispatched
             * form, usable for whatever value the helper passes it.
             */
            @TruffleBoundary
            @Override
            public boolean isPointer(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return ManagedPointerLibraries.isPointer(arg0Value, L_L_V_M_NATIVE_LIBRARY_.getUncached());
            }

            @TruffleBoundary
            @Override
            public long asPointer(Object arg0Value_) throws UnsupportedMessageException {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return ManagedPointerLibraries.asPointer(arg0Value, L_L_V_M_NATIVE_LIBRARY_.getUncached());
            }

            /**
             * Same as the cached toNative, but with the dispatched uncached InteropLibrary.
             */
            @TruffleBoundary
            @Override
            public void toNative(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                ManagedPointerLibraries.toNative(arg0Value, INTEROP_LIBRARY_.getUncached());
            }

        }
    }
    /**
     * LLVMAsForeignLibrary export for LLVMPointerImpl. Both messages delegate to
     * ManagedPointerLibraries, which receives a dispatched LLVMAsForeignLibrary to query further.
     */
    @GeneratedBy(ManagedPointerLibraries.class)
    private static final class LLVMAsForeignLibraryExports extends LibraryExport<LLVMAsForeignLibrary> {

        private LLVMAsForeignLibraryExports() {
            super(LLVMAsForeignLibrary.class, LLVMPointerImpl.class, false, false, 0);
        }

        @Override
        protected LLVMAsForeignLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMPointerImpl;
            LLVMAsForeignLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        /**
         * The cached instance depends on the receiver only for its dispatch library, so unlike the
         * interop export it is not tied to the wrapped object's kind.
         */
        @Override
        protected LLVMAsForeignLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMPointerImpl;
            return new Cached(receiver);
        }

        /**
         * Two-bit specialized form: bit 0 marks isForeign active and bit 1 marks asForeign active,
         * and each message owns one dispatched child library.
         */
        @GeneratedBy(ManagedPointerLibraries.class)
        private static final class Cached extends LLVMAsForeignLibrary {

            @Child private DynamicDispatchLibrary dynamicDispatch_;

            /**
             * Bits are only added, under the tree lock. Volatile publication keeps each child
             * visible before its bit.
             */
            @CompilationFinal private volatile int state_0_;

            @Child private LLVMAsForeignLibrary isForeignNode__isForeign_foreigns_;
            @Child private LLVMAsForeignLibrary asForeignNode__asForeign_foreigns_;

            /**
             * Only the dispatch library is bound to the receiver; both helper libraries are
             * created later, when their message first runs.
             */
            protected Cached(Object receiver) {
                this.dynamicDispatch_ = insert(DYNAMIC_DISPATCH_LIBRARY_.create(receiver));
            }

            /**
             * Matches any receiver that dispatches to ManagedPointerLibraries. No object-level
             * check is needed, because the children are dispatched.
             */
            @Override
            public boolean accepts(Object receiver) {
                return (dynamicDispatch_.accepts(receiver)) && (dynamicDispatch_.dispatch(receiver) == ManagedPointerLibraries.class);
            }

            /**
             * Bit 0 fast path. Instead of assertAdopted, it asserts that the node already hangs
             * under a RootNode.
             */
            @Override
            public boolean isForeign(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b1) != 0 /* is-active isForeign(LLVMPointerImpl, LLVMAsForeignLibrary) */) {
                    return ManagedPointerLibraries.isForeign(arg0Value, this.isForeignNode__isForeign_foreigns_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isForeignNode_AndSpecialize(arg0Value);
            }

            /**
             * Activates bit 0 with a dispatched LLVMAsForeignLibrary for one receiver kind, then
             * evaluates without holding the lock.
             */
            private boolean isForeignNode_AndSpecialize(LLVMPointerImpl arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = state_0_;
                    this.isForeignNode__isForeign_foreigns_ = super.insert((L_L_V_M_AS_FOREIGN_LIBRARY_.createDispatched(1)));
                    state_0 = state_0 | 0b1 /* add-active isForeign(LLVMPointerImpl, LLVMAsForeignLibrary)*/;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return ManagedPointerLibraries.isForeign(arg0Value, this.isForeignNode__isForeign_foreigns_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reads only bit 0. Example: state 0b10, with only asForeign active, reports
             * UNINITIALIZED; 0b01 or 0b11 report MONOMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                if ((state_0 & 0b1) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            /**
             * Bit 1 fast path, using its own dispatched child separate from isForeign's.
             */
            @Override
            public Object asForeign(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                int state_0 = state_0_;
                if ((state_0 & 0b10) != 0 /* is-active asForeign(LLVMPointerImpl, LLVMAsForeignLibrary) */) {
                    return ManagedPointerLibraries.asForeign(arg0Value, this.asForeignNode__asForeign_foreigns_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return asForeignNode_AndSpecialize(arg0Value);
            }

            /**
             * Activates bit 1 using the same lock, publish, unlock and evaluate sequence as
             * isForeign.
             */
            private Object asForeignNode_AndSpecialize(LLVMPointerImpl arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_0 = state_0_;
                    this.asForeignNode__asForeign_foreigns_ = super.insert((L_L_V_M_AS_FOREIGN_LIBRARY_.createDispatched(1)));
                    state_0 = state_0 | 0b10 /* add-active asForeign(LLVMPointerImpl, LLVMAsForeignLibrary)*/;
                    state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return ManagedPointerLibraries.asForeign(arg0Value, this.asForeignNode__asForeign_foreigns_);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

        }
        /**
         * Stateless LLVMAsForeignLibrary that passes the dispatched uncached LLVMAsForeignLibrary
         * to each helper call, behind a TruffleBoundary.
         */
        @GeneratedBy(ManagedPointerLibraries.class)
        private static final class Uncached extends LLVMAsForeignLibrary {

            @Child private DynamicDispatchLibrary dynamicDispatch_;

            protected Uncached(Object receiver) {
                this.dynamicDispatch_ = DYNAMIC_DISPATCH_LIBRARY_.getUncached(receiver);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                return (dynamicDispatch_.accepts(receiver)) && (dynamicDispatch_.dispatch(receiver) == ManagedPointerLibraries.class);
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * getUncached with no receiver yields the dispatched form, so the helper may query any
             * value with it.
             */
            @TruffleBoundary
            @Override
            public boolean isForeign(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return ManagedPointerLibraries.isForeign(arg0Value, L_L_V_M_AS_FOREIGN_LIBRARY_.getUncached());
            }

            @TruffleBoundary
            @Override
            public Object asForeign(Object arg0Value_) {
                assert accepts(arg0Value_) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl arg0Value = (LLVMPointerImpl) arg0Value_;
                return ManagedPointerLibraries.asForeign(arg0Value, L_L_V_M_AS_FOREIGN_LIBRARY_.getUncached());
            }

        }
    }
    /**
     * Lets the library system register this file's exports before LLVMManagedWriteLibrary is used,
     * without first touching any other member of the enclosing class.
     */
    @GeneratedBy(ManagedPointerLibraries.class)
    public static final class LLVMManagedWriteLibraryEagerProvider implements EagerExportProvider {

        /**
         * init() has an empty body. Calling it forces class initialization, which runs the static
         * registration block exactly once per class loader.
         */
        @Override
        public void ensureRegistered() {
            init();
        }

        /**
         * Names the library this provider covers; the string matches the imported
         * LLVMManagedWriteLibrary class.
         */
        @Override
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary";
        }

    }
    /**
     * LLVMManagedWriteLibrary export for LLVMPointerImpl. Every message forwards straight to
     * CommonPointerLibraries with no specialization state.
     */
    @GeneratedBy(ManagedPointerLibraries.class)
    private static final class LLVMManagedWriteLibraryExports extends LibraryExport<LLVMManagedWriteLibrary> {

        /**
         * Differs from the interop and foreign exports in its flags: true for the fourth argument
         * and 1 for the last. The read export uses true and 2.
         */
        private LLVMManagedWriteLibraryExports() {
            super(LLVMManagedWriteLibrary.class, LLVMPointerImpl.class, false, true, 1);
        }

        @Override
        protected LLVMManagedWriteLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMPointerImpl;
            LLVMManagedWriteLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        /**
         * The assertion also admits a LibraryExport as receiver, which the interop and foreign
         * exports do not. The constructor only hands it to DYNAMIC_DISPATCH_LIBRARY_.create.
         */
        @Override
        protected LLVMManagedWriteLibrary createCached(Object receiver) {
            assert (receiver instanceof LLVMPointerImpl) || (receiver instanceof LibraryExport);
            return new Cached(receiver);
        }

        /**
         * Cached write library whose only child is the dispatch library. It holds no state bits,
         * because no write helper takes nodes or profiles.
         */
        @GeneratedBy(ManagedPointerLibraries.class)
        private static final class Cached extends LLVMManagedWriteLibrary {

            @Child private DynamicDispatchLibrary dynamicDispatch_;

            protected Cached(Object receiver) {
                this.dynamicDispatch_ = insert(DYNAMIC_DISPATCH_LIBRARY_.create(receiver));
            }

            /**
             * The same dispatch-target check guards every write method through the assertions.
             */
            @Override
            public boolean accepts(Object receiver) {
                return (dynamicDispatch_.accepts(receiver)) && (dynamicDispatch_.dispatch(receiver) == ManagedPointerLibraries.class);
            }

            /**
             * Checks only the target class in its assertion; there is no adoption assertion here,
             * unlike the interop form.
             */
            @Override
            public boolean isWritable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.isWritable(((LLVMPointerImpl) receiver));
            }

            /**
             * Each typed write casts the receiver and passes the offset and value unchanged.
             * Offset interpretation and bounds are left to CommonPointerLibraries.
             */
            @Override
            public void writeI8(Object receiver, long offset, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writeI8(((LLVMPointerImpl) receiver), offset, value);
            }

            @Override
            public void writeI16(Object receiver, long offset, short value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writeI16(((LLVMPointerImpl) receiver), offset, value);
            }

            @Override
            public void writeI32(Object receiver, long offset, int value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writeI32(((LLVMPointerImpl) receiver), offset, value);
            }

            @Override
            public void writeFloat(Object receiver, long offset, float value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writeFloat(((LLVMPointerImpl) receiver), offset, value);
            }

            @Override
            public void writeI64(Object receiver, long offset, long value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writeI64(((LLVMPointerImpl) receiver), offset, value);
            }

            /**
             * The value is an untyped Object, so the helper must decide how to store a 64-bit slot
             * that may not hold a primitive long.
             */
            @Override
            public void writeGenericI64(Object receiver, long offset, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writeGenericI64(((LLVMPointerImpl) receiver), offset, value);
            }

            @Override
            public void writeDouble(Object receiver, long offset, double value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writeDouble(((LLVMPointerImpl) receiver), offset, value);
            }

            /**
             * Stores another LLVMPointer at the offset, so pointer values keep their managed form
             * when written into managed memory.
             */
            @Override
            public void writePointer(Object receiver, long offset, LLVMPointer value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writePointer(((LLVMPointerImpl) receiver), offset, value);
            }

        }
        /**
         * Uncached write library: the same forwarding as Cached, but behind TruffleBoundary, never
         * adopted, and reporting megamorphic cost.
         */
        @GeneratedBy(ManagedPointerLibraries.class)
        private static final class Uncached extends LLVMManagedWriteLibrary {

            @Child private DynamicDispatchLibrary dynamicDispatch_;

            protected Uncached(Object receiver) {
                this.dynamicDispatch_ = DYNAMIC_DISPATCH_LIBRARY_.getUncached(receiver);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                return (dynamicDispatch_.accepts(receiver)) && (dynamicDispatch_.dispatch(receiver) == ManagedPointerLibraries.class);
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * The boundary stops the compiler from inlining through the uncached path into the
             * caller's compiled code.
             */
            @TruffleBoundary
            @Override
            public boolean isWritable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.isWritable(((LLVMPointerImpl) receiver));
            }

            @TruffleBoundary
            @Override
            public void writeI8(Object receiver, long offset, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writeI8(((LLVMPointerImpl) receiver), offset, value);
            }

            @TruffleBoundary
            @Override
            public void writeI16(Object receiver, long offset, short value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writeI16(((LLVMPointerImpl) receiver), offset, value);
            }

            @TruffleBoundary
            @Override
            public void writeI32(Object receiver, long offset, int value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writeI32(((LLVMPointerImpl) receiver), offset, value);
            }

            @TruffleBoundary
            @Override
            public void writeFloat(Object receiver, long offset, float value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writeFloat(((LLVMPointerImpl) receiver), offset, value);
            }

            @TruffleBoundary
            @Override
            public void writeI64(Object receiver, long offset, long value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writeI64(((LLVMPointerImpl) receiver), offset, value);
            }

            @TruffleBoundary
            @Override
            public void writeGenericI64(Object receiver, long offset, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writeGenericI64(((LLVMPointerImpl) receiver), offset, value);
            }

            @TruffleBoundary
            @Override
            public void writeDouble(Object receiver, long offset, double value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writeDouble(((LLVMPointerImpl) receiver), offset, value);
            }

            @TruffleBoundary
            @Override
            public void writePointer(Object receiver, long offset, LLVMPointer value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                CommonPointerLibraries.writePointer(((LLVMPointerImpl) receiver), offset, value);
            }

        }
    }
    /**
     * Eager provider for LLVMManagedReadLibrary; it forces the same static registration as the
     * write provider.
     */
    @GeneratedBy(ManagedPointerLibraries.class)
    public static final class LLVMManagedReadLibraryEagerProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            init();
        }

        @Override
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary";
        }

    }
    /**
     * LLVMManagedReadLibrary export for LLVMPointerImpl. Each message casts the receiver and
     * returns the CommonPointerLibraries result.
     */
    @GeneratedBy(ManagedPointerLibraries.class)
    private static final class LLVMManagedReadLibraryExports extends LibraryExport<LLVMManagedReadLibrary> {

        /**
         * Same flags as the write export except a last value of 2 instead of 1.
         */
        private LLVMManagedReadLibraryExports() {
            super(LLVMManagedReadLibrary.class, LLVMPointerImpl.class, false, true, 2);
        }

        @Override
        protected LLVMManagedReadLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMPointerImpl;
            LLVMManagedReadLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        /**
         * Like the write export, it accepts either an LLVMPointerImpl or a LibraryExport under
         * assertions.
         */
        @Override
        protected LLVMManagedReadLibrary createCached(Object receiver) {
            assert (receiver instanceof LLVMPointerImpl) || (receiver instanceof LibraryExport);
            return new Cached(receiver);
        }

        /**
         * Cached read library with only a dispatch child. Reads have no specialization state, so
         * getCost keeps its inherited behaviour.
         */
        @GeneratedBy(ManagedPointerLibraries.class)
        private static final class Cached extends LLVMManagedReadLibrary {

            @Child private DynamicDispatchLibrary dynamicDispatch_;

            protected Cached(Object receiver) {
                this.dynamicDispatch_ = insert(DYNAMIC_DISPATCH_LIBRARY_.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver) {
                return (dynamicDispatch_.accepts(receiver)) && (dynamicDispatch_.dispatch(receiver) == ManagedPointerLibraries.class);
            }

            /**
             * Reports whether the helper allows typed reads from this pointer; the typed readers
             * below do not call it themselves.
             */
            @Override
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.isReadable(((LLVMPointerImpl) receiver));
            }

            @Override
            public byte readI8(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.readI8(((LLVMPointerImpl) receiver), offset);
            }

            @Override
            public short readI16(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.readI16(((LLVMPointerImpl) receiver), offset);
            }

            @Override
            public int readI32(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.readI32(((LLVMPointerImpl) receiver), offset);
            }

            @Override
            public float readFloat(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.readFloat(((LLVMPointerImpl) receiver), offset);
            }

            /**
             * May throw UnexpectedResultException, which callers must handle when the slot does
             * not hold a plain long; readGenericI64 returns the slot as an Object instead.
             */
            @Override
            public long readI64(Object receiver, long offset) throws UnexpectedResultException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.readI64(((LLVMPointerImpl) receiver), offset);
            }

            @Override
            public double readDouble(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.readDouble(((LLVMPointerImpl) receiver), offset);
            }

            @Override
            public LLVMPointer readPointer(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.readPointer(((LLVMPointerImpl) receiver), offset);
            }

            /**
             * Returns the 64-bit slot as an Object, the boxed counterpart of readI64 for callers
             * that cannot handle UnexpectedResultException.
             */
            @Override
            public Object readGenericI64(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.readGenericI64(((LLVMPointerImpl) receiver), offset);
            }

        }
        /**
         * Uncached read library: the same forwarding as Cached, with every read behind a
         * TruffleBoundary and a shared, unadoptable instance.
         */
        @GeneratedBy(ManagedPointerLibraries.class)
        private static final class Uncached extends LLVMManagedReadLibrary {

            @Child private DynamicDispatchLibrary dynamicDispatch_;

            protected Uncached(Object receiver) {
                this.dynamicDispatch_ = DYNAMIC_DISPATCH_LIBRARY_.getUncached(receiver);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                return (dynamicDispatch_.accepts(receiver)) && (dynamicDispatch_.dispatch(receiver) == ManagedPointerLibraries.class);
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
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.isReadable(((LLVMPointerImpl) receiver));
            }

            @TruffleBoundary
            @Override
            public byte readI8(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.readI8(((LLVMPointerImpl) receiver), offset);
            }

            @TruffleBoundary
            @Override
            public short readI16(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.readI16(((LLVMPointerImpl) receiver), offset);
            }

            @TruffleBoundary
            @Override
            public int readI32(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.readI32(((LLVMPointerImpl) receiver), offset);
            }

            @TruffleBoundary
            @Override
            public float readFloat(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.readFloat(((LLVMPointerImpl) receiver), offset);
            }

            /**
             * Declares the same UnexpectedResultException as the cached readI64, so both forms
             * behave alike for slots that are not plain longs.
             */
            @TruffleBoundary
            @Override
            public long readI64(Object receiver, long offset) throws UnexpectedResultException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.readI64(((LLVMPointerImpl) receiver), offset);
            }

            @TruffleBoundary
            @Override
            public double readDouble(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.readDouble(((LLVMPointerImpl) receiver), offset);
            }

            @TruffleBoundary
            @Override
            public LLVMPointer readPointer(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.readPointer(((LLVMPointerImpl) receiver), offset);
            }

            @TruffleBoundary
            @Override
            public Object readGenericI64(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return CommonPointerLibraries.readGenericI64(((LLVMPointerImpl) receiver), offset);
            }

        }
    }
}
