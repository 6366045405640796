/*
 * Binds the interop, foreign-check, managed-read and managed-write library messages for
 * LLVMPointerImpl receivers to static methods in NativePointerLibraries and
 * CommonPointerLibraries. A static block registers four LibraryExport objects. Each export hands
 * out either a Cached node or an Uncached instance. A Cached node specializes a message on first
 * use and records that in the bit flags of state. An Uncached instance passes uncached helper
 * nodes on every call. Every accepts check asks DynamicDispatchLibrary whether the receiver
 * dispatches to NativePointerLibraries. The most involved path is execute, which keeps a short
 * list of known native addresses with their function descriptors and falls back to a generic
 * dispatched call once that list cannot be used.
 */
package com.oracle.truffle.llvm.runtime.pointer;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.EagerExportProvider;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.utilities.TriState;
import com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptor;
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
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMAddressEqualsNode;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMAddressEqualsNodeGen;

import java.util.concurrent.locks.Lock;

/**
 * Holds only static members and nested export classes. The private constructor prevents instances,
 * and initializing this class is what registers the exports.
 */
@GeneratedBy(NativePointerLibraries.class)
public final class NativePointerLibrariesGen {

    /**
     * Factory used by every Cached and Uncached export below. Cached nodes create and adopt a
     * dispatch library for their receiver; Uncached instances take the shared uncached one.
     */
    private static final com.oracle.truffle.api.library.LibraryFactory<com.oracle.truffle.api.library.DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = com.oracle.truffle.api.library.LibraryFactory.resolve(com.oracle.truffle.api.library.DynamicDispatchLibrary.class);

    /**
     * Source of the interop children used by isMemberInvocable and by both execute paths, of the
     * library bound to one cached function descriptor, and of the uncached library passed by the
     * Uncached forms.
     */
    private static final com.oracle.truffle.api.library.LibraryFactory<com.oracle.truffle.api.interop.InteropLibrary> INTEROP_LIBRARY_ = com.oracle.truffle.api.library.LibraryFactory.resolve(com.oracle.truffle.api.interop.InteropLibrary.class);

    static {
        // Runs once, when the class is initialized. It registers all four exports against
        // NativePointerLibraries, so the library framework can find these implementations for any
        // receiver that dispatches there.
        LibraryExport.register(NativePointerLibraries.class, new InteropLibraryExports(), new LLVMAsForeignLibraryExports(), new LLVMManagedWriteLibraryExports(), new LLVMManagedReadLibraryExports());
    }

    private NativePointerLibrariesGen() {
    }

    /**
     * Has no body. Calling it forces class initialization, which runs the static registration
     * block above if it has not run yet; this is the whole effect the eager providers rely on.
     */
    private static void init() {
    }

    /**
     * Supplies InteropLibrary implementations for LLVMPointerImpl receivers: createCached builds a
     * specializing node for use in an AST, and createUncached builds a slow-path instance. Both
     * only assert the receiver class, because the real filter is the accepts method of the
     * returned library.
     */
    @GeneratedBy(NativePointerLibraries.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        private InteropLibraryExports() {
            super(InteropLibrary.class, com.oracle.truffle.llvm.runtime.pointer.LLVMPointerImpl.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof com.oracle.truffle.llvm.runtime.pointer.LLVMPointerImpl;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof com.oracle.truffle.llvm.runtime.pointer.LLVMPointerImpl;
            return new Cached(receiver);
        }

        /**
         * Node form of the interop export. Each message that needs helper nodes or profiles owns a
         * bit in state. The fast path checks that bit and calls the implementation with the stored
         * children. When the bit is clear, control goes to the matching AndSpecialize method,
         * which creates the children under the node lock, sets the bit and then runs the call.
         * Messages without such a method need nothing stored and always call straight through.
         */
        @GeneratedBy(NativePointerLibraries.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Adopted child created for the receiver this node was built for; accepts uses it to
             * find where a receiver dispatches.
             */
            @Child private DynamicDispatchLibrary dynamicDispatch;

            // one bit per active specialization
            @CompilationFinal private volatile int state;
            /**
             * Only bit 0b1 is used. Once executeAndSpecialize sets it, the per-address cache of
             * execute is never filled again for this node, even if the generic path later sees
             * only one address.
             */
            @CompilationFinal private volatile int exclude;

            /**
             * Profile shared by getMembers, isMemberReadable and isMemberModifiable. Whichever of
             * them specializes first creates it, and the others reuse it, so all three record into
             * one profile.
             */
            @CompilationFinal private ConditionProfile isObject;
            /**
             * Shared by readMember and writeMember, each of whose specializers reuses the node if
             * the other already made it.
             */
            @Child private LLVMResolveForeignClassChainNode getDirectClass;
            @Child private LLVMForeignGetMemberPointerNode getMember;

            /**
             * Shared by getArraySize, isArrayElementReadable and isArrayElementModifiable, created
             * by whichever of them specializes first.
             */
            @CompilationFinal private ConditionProfile isArray;
            /**
             * Shared by readArrayElement and writeArrayElement in the same way as the member nodes
             * above.
             */
            @Child private LLVMForeignGetIndexPointerNode getIndex;

            /**
             * Each child from here on serves one message only and is created by that message's
             * specializer.
             */
            @Child private LLVMAddressEqualsNode.Operation isIdenticalOrUndefinedPointerEquals;
            @Child private LLVMForeignReadNode readMemberRead;
            @Child private InteropLibrary isMemberInvocableInterop;
            @Child private LLVMInteropInvokeNode invokeMemberInvoke;
            @Child private LLVMForeignWriteNode writeMemberWrite;
            @Child private LLVMForeignReadNode readArrayElementRead;
            @Child private LLVMForeignWriteNode writeArrayElementWrite;

            /**
             * Head of a linked list of execute entries, newest first, one per native address seen
             * while the cache is enabled. executeAndSpecialize never lets it grow past five
             * entries. It is set to null when the node switches to the generic path.
             */
            @Child private ExecuteNativeCachedData nativeCachedCache;
            /**
             * Dispatched interop library used by the generic execute path; it is set only in the
             * branch that gives up the address cache.
             */
            @Child private InteropLibrary nativeInterop;

            protected Cached(Object receiver) {
                this.dynamicDispatch = insert(DYNAMIC_DISPATCH_LIBRARY_.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver_) {
                // True only when the dispatch library handles the receiver and that receiver
                // dispatches to NativePointerLibraries. An LLVMPointerImpl that dispatches to a
                // different class is refused, so callers must use another library for it.
                return dynamicDispatch.accepts(receiver_) && dynamicDispatch.dispatch(receiver_) == NativePointerLibraries.class;
            }

            @Override
            protected TriState isIdenticalOrUndefined(Object receiver, Object other) {
                // The asserts run only with Java assertions enabled. They check that the caller
                // used a library that accepts this receiver and that this node has been adopted
                // into a tree.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                // The volatile state is read once into a local, so every test below sees the same
                // bits even if another thread specializes in the meantime.
                int state_es_ = state;
                // Bit 0b1 marks the case where other is also a pointer, and bit 0b10 marks the
                // case for any other value; both may be set at once.
                if ((state_es_ & 0b11) != 0) {
                    if ((state_es_ & 0b1) != 0 && other instanceof LLVMPointerImpl) {
                        LLVMPointerImpl other_ = (LLVMPointerImpl) other;
                        TriState result = CommonPointerLibraries.IsIdenticalOrUndefined.doPointer(receiver_, other_, this.isIdenticalOrUndefinedPointerEquals);
                        return result;
                    }
                    // The guard lets doOther run for a pointer argument only when bit 0b1 is also
                    // set. That case never reaches here, since the branch above would already have
                    // returned. So a pointer argument with only 0b10 set goes to specialization
                    // and gains the pointer case.
                    if ((state_es_ & 0b10) != 0 && isIdenticalOrUndefinedFallbackGuard_(state_es_, receiver_, other)) {
                        TriState result = CommonPointerLibraries.IsIdenticalOrUndefined.doOther(receiver_, other);
                        return result;
                    }
                }
                // Compiled code that assumed the current state is invalidated before the state
                // changes, and control continues in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isIdenticalOrUndefinedAndSpecialize(receiver_, other);
            }

            /**
             * Chooses the case by the type of other, records it in state and runs it. The lock is
             * released before the call into CommonPointerLibraries, so it is not held while that
             * code runs. The hasLock flag lets the finally block release the lock only when an
             * exception came before the explicit unlock.
             */
            private TriState isIdenticalOrUndefinedAndSpecialize(LLVMPointerImpl receiver, Object other) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_es_ = state;
                    if (other instanceof LLVMPointerImpl) {
                        LLVMPointerImpl other_ = (LLVMPointerImpl) other;
                        // A pointer comparison needs an address-equality node. After this runs,
                        // bit 0b1 keeps later pointer arguments on the fast path, so in practice
                        // the node is created once.
                        this.isIdenticalOrUndefinedPointerEquals = super.insert((LLVMAddressEqualsNodeGen.OperationNodeGen.create()));
                        state_es_ = state_es_ | 0b1;
                        this.state = state_es_;
                        lock.unlock();
                        hasLock = false;

                        TriState result = CommonPointerLibraries.IsIdenticalOrUndefined.doPointer(receiver, other_, this.isIdenticalOrUndefinedPointerEquals);
                        return result;
                    } else {
                        // A non-pointer other needs no child node, so only the bit is recorded
                        // before the lock is dropped.
                        this.state = state_es_ = state_es_ | 0b10;
                        lock.unlock();
                        hasLock = false;

                        TriState result = CommonPointerLibraries.IsIdenticalOrUndefined.doOther(receiver, other);
                        return result;
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                // Looks only at the two isIdenticalOrUndefined bits. The expression x & (x - 1)
                // clears the lowest set bit, so it is zero exactly when one bit is set. For
                // example, 0b01 gives 1 & 0 = 0, which is MONOMORPHIC; 0b11 gives 3 & 2 = 2, which
                // is POLYMORPHIC; and 0b00 is UNINITIALIZED.
                int state_es_ = state;
                if ((state_es_ & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if (((state_es_ & 0b11) & ((state_es_ & 0b11) - 1)) == 0) {
                        return NodeCost.MONOMORPHIC;
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                // Needs neither child nodes nor profiles, so there is no state bit and the call
                // goes straight to CommonPointerLibraries.
                boolean result = CommonPointerLibraries.hasMembers(receiver_);
                return result;
            }

            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                int state_es_ = state;
                // Bit 0b100 is set once isObject exists. Before that, the fast path cannot run
                // because the profile argument would be null.
                if ((state_es_ & 0b100) != 0) {
                    Object result = CommonPointerLibraries.getMembers(receiver_, includeInternal, this.isObject);
                    return result;
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getMembersAndSpecialize(receiver_, includeInternal);
                }
            }

            /**
             * Creates or reuses isObject under the lock, sets bit 0b100 and runs getMembers after
             * releasing the lock. An exception from getMembers propagates, but the bit stays set.
             */
            private Object getMembersAndSpecialize(LLVMPointerImpl receiver, boolean includeInternal) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_es_ = state;
                    // Reuses the profile if isMemberReadable or isMemberModifiable created it
                    // already; otherwise it creates one that those messages will then reuse.
                    this.isObject = isObject == null ? ConditionProfile.create() : isObject;
                    this.state = state_es_ = state_es_ | 0b100;
                    lock.unlock();
                    hasLock = false;

                    Object result = CommonPointerLibraries.getMembers(receiver, includeInternal, this.isObject);
                    return result;
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                int state_es_ = state;
                // Bit 0b1000 guards this message. The profile may already exist because of another
                // member message, but this message still specializes once to set its own bit.
                if ((state_es_ & 0b1000) != 0) {
                    boolean result = CommonPointerLibraries.isMemberReadable(receiver_, member, this.isObject);
                    return result;
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isMemberReadableAndSpecialize(receiver_, member);
                }
            }

            private boolean isMemberReadableAndSpecialize(LLVMPointerImpl receiver, String member) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_es_ = state;
                    // Reuses the shared isObject profile if present, so one object-versus-other
                    // profile covers all three member queries.
                    this.isObject = isObject == null ? ConditionProfile.create() : isObject;
                    this.state = state_es_ = state_es_ | 0b1000;
                    lock.unlock();
                    hasLock = false;

                    boolean result = CommonPointerLibraries.isMemberReadable(receiver, member, this.isObject);
                    return result;
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                int state_es_ = state;
                // Bit 0b10000 means all three nodes the read needs are installed: the class-chain
                // resolver, the member-pointer node and this message's own read node.
                if ((state_es_ & 0b10000) != 0) {
                    Object result = CommonPointerLibraries.readMember(receiver_, member, this.getDirectClass, this.getMember, this.readMemberRead);
                    return result;
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readMemberAndSpecialize(receiver_, member);
                }
            }

            private Object readMemberAndSpecialize(LLVMPointerImpl receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_es_ = state;
                    // super.insert on an existing node adopts it again under this node. A new
                    // class-chain node is created only when writeMember has not already made one.
                    this.getDirectClass = super.insert((getDirectClass != null ? getDirectClass : LLVMResolveForeignClassChainNodeGen.create()));
                    this.getMember = super.insert((getMember != null ? getMember : LLVMForeignGetMemberPointerNodeGen.create()));
                    // The read node is private to readMember, so it is created here without
                    // checking for an existing one.
                    this.readMemberRead = super.insert((LLVMForeignReadNodeGen.create()));
                    this.state = state_es_ = state_es_ | 0b10000;
                    lock.unlock();
                    hasLock = false;

                    Object result = CommonPointerLibraries.readMember(receiver, member, this.getDirectClass, this.getMember, this.readMemberRead);
                    return result;
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isMemberModifiable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                int state_es_ = state;
                // Bit 0b100000 guards this message; like the other member queries it only needs
                // the shared isObject profile.
                if ((state_es_ & 0b100000) != 0) {
                    boolean result = CommonPointerLibraries.isMemberModifiable(receiver_, member, this.isObject);
                    return result;
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isMemberModifiableAndSpecialize(receiver_, member);
                }
            }

            private boolean isMemberModifiableAndSpecialize(LLVMPointerImpl receiver, String member) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_es_ = state;
                    // Same reuse rule for isObject as in getMembersAndSpecialize.
                    this.isObject = isObject == null ? ConditionProfile.create() : isObject;
                    this.state = state_es_ = state_es_ | 0b100000;
                    lock.unlock();
                    hasLock = false;

                    boolean result = CommonPointerLibraries.isMemberModifiable(receiver, member, this.isObject);
                    return result;
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isMemberInvocable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                int state_es_ = state;
                // Bit 0b1000000 means isMemberInvocableInterop exists. That child is passed to the
                // implementation in place of a profile.
                if ((state_es_ & 0b1000000) != 0) {
                    boolean result = CommonPointerLibraries.isMemberInvocable(receiver_, member, this.isMemberInvocableInterop);
                    return result;
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isMemberInvocableAndSpecialize(receiver_, member);
                }
            }

            private boolean isMemberInvocableAndSpecialize(LLVMPointerImpl receiver, String member) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_es_ = state;
                    // The interop child is a dispatched library with a limit of five cached
                    // receiver specializations, so it can serve whatever member values the
                    // implementation asks about.
                    this.isMemberInvocableInterop = super.insert((INTEROP_LIBRARY_.createDispatched(5)));
                    this.state = state_es_ = state_es_ | 0b1000000;
                    lock.unlock();
                    hasLock = false;

                    boolean result = CommonPointerLibraries.isMemberInvocable(receiver, member, this.isMemberInvocableInterop);
                    return result;
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public Object invokeMember(Object receiver, String member, Object... arguments) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                int state_es_ = state;
                // Bit 0b10000000 guards invokeMember. The arguments array is passed through
                // unchanged together with the invoke node.
                if ((state_es_ & 0b10000000) != 0) {
                    Object result = CommonPointerLibraries.invokeMember(receiver_, member, arguments, this.invokeMemberInvoke);
                    return result;
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return invokeMemberAndSpecialize(receiver_, member, arguments);
                }
            }

            private Object invokeMemberAndSpecialize(LLVMPointerImpl receiver, String member, Object[] arguments) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_es_ = state;
                    // The invoke node is private to invokeMember and is created once, when its bit
                    // is first set.
                    this.invokeMemberInvoke = super.insert((LLVMInteropInvokeNode.create()));
                    this.state = state_es_ = state_es_ | 0b10000000;
                    lock.unlock();
                    hasLock = false;

                    Object result = CommonPointerLibraries.invokeMember(receiver, member, arguments, this.invokeMemberInvoke);
                    return result;
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isMemberInsertable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                // Has no stored state; the answer comes from CommonPointerLibraries for every
                // call.
                boolean result = CommonPointerLibraries.isMemberInsertable(receiver_, member);
                return result;
            }

            @Override
            public void writeMember(Object receiver, String member, Object value) throws UnsupportedMessageException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                int state_es_ = state;
                // Bit 0b100000000 guards writeMember, which returns nothing and reports failure
                // only through the declared exceptions.
                if ((state_es_ & 0b100000000) != 0) {
                    CommonPointerLibraries.writeMember(receiver_, member, value, this.getDirectClass, this.getMember, this.writeMemberWrite);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    writeMemberAndSpecialize(receiver_, member, value);
                }
            }

            private void writeMemberAndSpecialize(LLVMPointerImpl receiver, String member, Object value) throws UnsupportedMessageException, UnknownIdentifierException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_es_ = state;
                    // Shares the class-chain and member-pointer nodes with readMember, reusing
                    // them if readMember specialized first. The write node is always new.
                    this.getDirectClass = super.insert((getDirectClass != null ? getDirectClass : LLVMResolveForeignClassChainNodeGen.create()));
                    this.getMember = super.insert((getMember != null ? getMember : LLVMForeignGetMemberPointerNodeGen.create()));
                    this.writeMemberWrite = super.insert((LLVMForeignWriteNodeGen.create()));
                    this.state = state_es_ = state_es_ | 0b100000000;
                    lock.unlock();
                    hasLock = false;

                    CommonPointerLibraries.writeMember(receiver, member, value, this.getDirectClass, this.getMember, this.writeMemberWrite);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                // Like hasMembers, this needs no stored children and calls straight through.
                boolean result = CommonPointerLibraries.hasArrayElements(receiver_);
                return result;
            }

            @Override
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                int state_es_ = state;
                // Bit 0b1000000000 guards getArraySize, which needs only the shared isArray
                // profile.
                if ((state_es_ & 0b1000000000) != 0) {
                    long result = CommonPointerLibraries.getArraySize(receiver_, this.isArray);
                    return result;
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return getArraySizeAndSpecialize(receiver_);
                }
            }

            private long getArraySizeAndSpecialize(LLVMPointerImpl receiver) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_es_ = state;
                    // Reuses isArray if isArrayElementReadable or isArrayElementModifiable created
                    // it already.
                    this.isArray = isArray == null ? ConditionProfile.create() : isArray;
                    this.state = state_es_ = state_es_ | 0b1000000000;
                    lock.unlock();
                    hasLock = false;

                    long result = CommonPointerLibraries.getArraySize(receiver, this.isArray);
                    return result;
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isArrayElementReadable(Object receiver, long identifier) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                int state_es_ = state;
                // Bit 0b10000000000 guards this query, which also takes only the shared isArray
                // profile.
                if ((state_es_ & 0b10000000000) != 0) {
                    boolean result = CommonPointerLibraries.isArrayElementReadable(receiver_, identifier, this.isArray);
                    return result;
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isArrayElementReadableAndSpecialize(receiver_, identifier);
                }
            }

            private boolean isArrayElementReadableAndSpecialize(LLVMPointerImpl receiver, long identifier) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_es_ = state;
                    // Same reuse rule for isArray as in getArraySizeAndSpecialize.
                    this.isArray = isArray == null ? ConditionProfile.create() : isArray;
                    this.state = state_es_ = state_es_ | 0b10000000000;
                    lock.unlock();
                    hasLock = false;

                    boolean result = CommonPointerLibraries.isArrayElementReadable(receiver, identifier, this.isArray);
                    return result;
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public Object readArrayElement(Object receiver, long identifier) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                int state_es_ = state;
                // Bit 0b100000000000 means getIndex and this message's read node are installed.
                // Both are passed with the index to the implementation.
                if ((state_es_ & 0b100000000000) != 0) {
                    Object result = CommonPointerLibraries.readArrayElement(receiver_, identifier, this.getIndex, this.readArrayElementRead);
                    return result;
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return readArrayElementAndSpecialize(receiver_, identifier);
                }
            }

            private Object readArrayElementAndSpecialize(LLVMPointerImpl receiver, long identifier) throws UnsupportedMessageException, InvalidArrayIndexException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_es_ = state;
                    // Shares getIndex with writeArrayElement, reusing it when that message
                    // specialized first; the read node is always created new.
                    this.getIndex = super.insert((getIndex != null ? getIndex : LLVMForeignGetIndexPointerNodeGen.create()));
                    this.readArrayElementRead = super.insert((LLVMForeignReadNodeGen.create()));
                    this.state = state_es_ = state_es_ | 0b100000000000;
                    lock.unlock();
                    hasLock = false;

                    Object result = CommonPointerLibraries.readArrayElement(receiver, identifier, this.getIndex, this.readArrayElementRead);
                    return result;
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isArrayElementModifiable(Object receiver, long identifier) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                int state_es_ = state;
                // Bit 0b1000000000000 guards this query, which takes the shared isArray profile.
                if ((state_es_ & 0b1000000000000) != 0) {
                    boolean result = CommonPointerLibraries.isArrayElementModifiable(receiver_, identifier, this.isArray);
                    return result;
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return isArrayElementModifiableAndSpecialize(receiver_, identifier);
                }
            }

            private boolean isArrayElementModifiableAndSpecialize(LLVMPointerImpl receiver, long identifier) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_es_ = state;
                    // Same reuse rule for isArray as in the other two array queries.
                    this.isArray = isArray == null ? ConditionProfile.create() : isArray;
                    this.state = state_es_ = state_es_ | 0b1000000000000;
                    lock.unlock();
                    hasLock = false;

                    boolean result = CommonPointerLibraries.isArrayElementModifiable(receiver, identifier, this.isArray);
                    return result;
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean isArrayElementInsertable(Object receiver, long identifier) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                boolean result = CommonPointerLibraries.isArrayElementInsertable(receiver_, identifier);
                return result;
            }

            @Override
            public void writeArrayElement(Object receiver, long identifier, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                int state_es_ = state;
                // Bit 0b10000000000000 guards writeArrayElement, which passes the shared index
                // node and its own write node.
                if ((state_es_ & 0b10000000000000) != 0) {
                    CommonPointerLibraries.writeArrayElement(receiver_, identifier, value, this.getIndex, this.writeArrayElementWrite);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    writeArrayElementAndSpecialize(receiver_, identifier, value);
                }
            }

            private void writeArrayElementAndSpecialize(LLVMPointerImpl receiver, long identifier, Object value) throws UnsupportedMessageException, InvalidArrayIndexException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_es_ = state;
                    // Shares getIndex with readArrayElement; the write node is always created new.
                    this.getIndex = super.insert((getIndex != null ? getIndex : LLVMForeignGetIndexPointerNodeGen.create()));
                    this.writeArrayElementWrite = super.insert((LLVMForeignWriteNodeGen.create()));
                    this.state = state_es_ = state_es_ | 0b10000000000000;
                    lock.unlock();
                    hasLock = false;

                    CommonPointerLibraries.writeArrayElement(receiver, identifier, value, this.getIndex, this.writeArrayElementWrite);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                // The language, display-string and meta-object messages below all delegate without
                // state.
                boolean result = CommonPointerLibraries.hasLanguage(receiver_);
                return result;
            }

            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                Class<? extends TruffleLanguage<?>> result = CommonPointerLibraries.getLanguage(receiver_);
                return result;
            }

            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                Object result = CommonPointerLibraries.toDisplayString(receiver_, allowSideEffects);
                return result;
            }

            @Override
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                Object result = CommonPointerLibraries.getMetaObject(receiver_);
                return result;
            }

            @Override
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                boolean result = CommonPointerLibraries.hasMetaObject(receiver_);
                return result;
            }

            @Override
            public int identityHashCode(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                // Delegates to NativePointerLibraries rather than CommonPointerLibraries, as the
                // identity hash is computed there for native pointers.
                int result = NativePointerLibraries.identityHashCode(receiver_);
                return result;
            }

            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                // Passes this library itself as the interop argument, so doNative works against
                // the node already handling the receiver instead of a separate child.
                InteropLibrary nativeInterop_ = this;
                boolean result = NativePointerLibraries.IsExecutable.doNative(receiver_, nativeInterop_);
                return result;
            }

            @Override
            @ExplodeLoop
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                int state_es_ = state;
                // Bit 0b100000000000000 is the per-address cache and bit 0b1000000000000000 is the
                // generic path. If neither is set, the node has not executed yet. Both are never
                // set together, because the branch that sets the generic bit also clears the cache
                // bit and sets exclude.
                if ((state_es_ & 0b1100000000000000) != 0) {
                    if ((state_es_ & 0b100000000000000) != 0) {
                        // ExplodeLoop unrolls this walk in compiled code. Unrolling is possible
                        // because the list holds at most five entries and its links are child
                        // fields.
                        for (ExecuteNativeCachedData cached_native_cached_cache_ = this.nativeCachedCache; cached_native_cached_cache_ != null; cached_native_cached_cache_ = cached_native_cached_cache_.next) {
                            // An entry whose assumption is no longer valid is unlinked, and the
                            // whole call respecializes. That may add a fresh entry for the same
                            // address or switch to the generic path.
                            if (!Assumption.isValidAssumption(cached_native_cached_cache_.assumption)) {
                                // drop the stale entry and respecialize
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                removeNativeCached(cached_native_cached_cache_);
                                return executeAndSpecialize(receiver_, arguments);
                            }
                            assert cached_native_cached_cache_.interop.accepts(cached_native_cached_cache_.cachedDescriptor);
                            // The cache key is the raw native address, so pointers with equal
                            // addresses share the descriptor and interop library fetched when the
                            // entry was made. For example, with entries for 0x1000 and 0x2000, a
                            // receiver at 0x2000 skips the first entry and hits the second.
                            if (receiver_.asNative() == cached_native_cached_cache_.cachedAddress) {
                                assert cached_native_cached_cache_.cachedDescriptor != null;
                                Object result = NativePointerLibraries.Execute.doNativeCached(receiver_, arguments, cached_native_cached_cache_.cachedAddress, cached_native_cached_cache_.cachedDescriptor, cached_native_cached_cache_.interop);
                                return result;
                            }
                        }
                    }
                    // Reached when no entry matches. While only the cache bit is set, a new
                    // address falls past this test and goes to specialization, which may add an
                    // entry for it.
                    if ((state_es_ & 0b1000000000000000) != 0) {
                        Object result = NativePointerLibraries.Execute.doNative(receiver_, arguments, this.nativeInterop);
                        return result;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiver_, arguments);
            }

            /**
             * Under the node lock, first tries to find or add an address entry and run
             * doNativeCached. If the cache is disabled or cannot take the receiver, it switches
             * permanently to doNative with a dispatched interop library. In both cases the lock is
             * released before the call.
             */
            private Object executeAndSpecialize(LLVMPointerImpl receiver, Object[] arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_es_ = state;
                    int exclude_es_ = exclude;
                    // The cache is tried only while exclude bit 0b1 is clear. Once that bit is
                    // set, every later respecialization goes straight to the generic path.
                    if ((exclude_es_ & 0b1) == 0) {
                        int count_es_ = 0;
                        ExecuteNativeCachedData cached_native_cached_cache_ = this.nativeCachedCache;
                        if ((state_es_ & 0b100000000000000) != 0) {
                            // Searches for a live entry for the receiver's address and counts the
                            // entries it passes. When the search ends at null, count_es_ equals
                            // the list length, which the limit below checks.
                            LOOP_1: while (cached_native_cached_cache_ != null) {
                                assert cached_native_cached_cache_.interop.accepts(cached_native_cached_cache_.cachedDescriptor);
                                if (receiver.asNative() == cached_native_cached_cache_.cachedAddress) {
                                    assert cached_native_cached_cache_.cachedDescriptor != null;
                                    // An entry with an invalidated assumption is skipped rather
                                    // than reused, so a fresh entry may be added for the same
                                    // address.
                                    if (cached_native_cached_cache_.assumption == null || Assumption.isValidAssumption(cached_native_cached_cache_.assumption)) {
                                        break LOOP_1;
                                    }
                                }
                                cached_native_cached_cache_ = cached_native_cached_cache_.next;
                                count_es_++;
                            }
                        }
                        if (cached_native_cached_cache_ == null) {
                            long cachedAddress_ = receiver.asNative();
                            if (receiver.asNative() == cachedAddress_) {
                                // A pointer with no function descriptor is not cached. It falls
                                // through to the generic path, which also disables the cache for
                                // every later call on this node.
                                LLVMFunctionDescriptor cachedDescriptor_shared1_ = NativePointerLibraries.Execute.getDescriptor(receiver);
                                if (cachedDescriptor_shared1_ != null) {
                                    Assumption assumption_shared2_ = NativePointerLibraries.Execute.singleContextAssumption();
                                    // The cache is limited to five entries. With entries for five
                                    // addresses in place, count_es_ is 5 when a sixth address
                                    // arrives, so the test fails and the node switches to the
                                    // generic path, dropping all five entries.
                                    if (Assumption.isValidAssumption(assumption_shared2_) && count_es_ < 5) {
                                        // The constructor takes the current head as next, so the
                                        // new entry is prepended, and existing entries keep their
                                        // order behind it.
                                        cached_native_cached_cache_ = super.insert(new ExecuteNativeCachedData(this.nativeCachedCache));
                                        cached_native_cached_cache_.cachedAddress = cachedAddress_;
                                        cached_native_cached_cache_.cachedDescriptor = cachedDescriptor_shared1_;
                                        // insertAccessor adopts the library bound to this
                                        // descriptor as a child of the entry, so the library
                                        // belongs to that entry's subtree.
                                        cached_native_cached_cache_.interop = cached_native_cached_cache_.insertAccessor((INTEROP_LIBRARY_.create(cachedDescriptor_shared1_)));
                                        cached_native_cached_cache_.assumption = assumption_shared2_;
                                        // Orders the field stores before the head is published. A
                                        // thread that reads nativeCachedCache on the fast path
                                        // without the lock therefore never sees an entry with
                                        // unset fields.
                                        MemoryFence.storeStore();
                                        this.nativeCachedCache = cached_native_cached_cache_;
                                        this.state = state_es_ = state_es_ | 0b100000000000000;
                                    }
                                }
                            }
                        }
                        // Holds either an existing live entry or the one just added. The lock is
                        // dropped before the call, as in the other specializers.
                        if (cached_native_cached_cache_ != null) {
                            lock.unlock();
                            hasLock = false;

                            Object result = NativePointerLibraries.Execute.doNativeCached(receiver, arguments, cached_native_cached_cache_.cachedAddress, cached_native_cached_cache_.cachedDescriptor, cached_native_cached_cache_.interop);
                            return result;
                        }
                    }
                    // Generic fallback. It creates a dispatched interop library with a limit of
                    // five, sets exclude so no entry is ever added again, discards the list, and
                    // swaps the cache bit for the generic bit.
                    this.nativeInterop = super.insert((INTEROP_LIBRARY_.createDispatched(5)));
                    this.exclude = exclude_es_ = exclude_es_ | 0b1;
                    this.nativeCachedCache = null;
                    state_es_ = state_es_ & ~0b100000000000000;
                    this.state = state_es_ = state_es_ | 0b1000000000000000;
                    lock.unlock();
                    hasLock = false;

                    Object result = NativePointerLibraries.Execute.doNative(receiver, arguments, this.nativeInterop);
                    return result;
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Unlinks the given entry, matched by identity, under the node lock. adoptChildren
             * re-parents the remaining nodes after the link changes. If the entry is not in the
             * list, the list is left unchanged.
             */
            void removeNativeCached(Object cachedData) {
                Lock lock = getLock();
                lock.lock();
                try {
                    ExecuteNativeCachedData prev_ = null;
                    ExecuteNativeCachedData cur_ = this.nativeCachedCache;
                    while (cur_ != null) {
                        if (cur_ == cachedData) {
                            if (prev_ == null) {
                                this.nativeCachedCache = cur_.next;
                                adoptChildren();
                            } else {
                                prev_.next = cur_.next;
                                prev_.adoptChildren();
                            }
                            break;
                        }
                        prev_ = cur_;
                        cur_ = cur_.next;
                    }
                    // When the last entry is gone, the cache bit is cleared. The next execute
                    // without the generic bit then goes to specialization instead of walking an
                    // empty list.
                    if (this.nativeCachedCache == null) {
                        this.state = this.state & ~0b100000000000000;
                    }
                } finally {
                    lock.unlock();
                }
            }

            @Override
            public boolean isNull(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                // Null, pointer and asPointer checks delegate to NativePointerLibraries and keep
                // no state.
                boolean result = NativePointerLibraries.isNull(receiver_);
                return result;
            }

            @Override
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                boolean result = NativePointerLibraries.isPointer(receiver_);
                return result;
            }

            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                long result = NativePointerLibraries.asPointer(receiver_);
                return result;
            }

            /**
             * Static guard for doOther. It returns false only when the pointer case is not yet
             * active and other is a pointer, which sends that call to specialization.
             */
            private static boolean isIdenticalOrUndefinedFallbackGuard_(int state, LLVMPointerImpl receiver, Object other) {
                if ((state & 0b1) != 0) {
                    return true;
                } else if (other instanceof LLVMPointerImpl) {
                    return false;
                }
                return true;
            }

            /**
             * One entry of the execute address cache. Its fields are filled once under the lock
             * before the entry is published. It reports NodeCost.NONE, so it does not count as a
             * specialization in cost reports.
             */
            @GeneratedBy(NativePointerLibraries.class)
            private static final class ExecuteNativeCachedData extends Node {

                /**
                 * Native address this entry matches, compared with receiver.asNative() on every
                 * lookup.
                 */
                @CompilationFinal long cachedAddress;
                /**
                 * Descriptor fetched for cachedAddress when the entry was made; the lookup asserts
                 * it is non-null.
                 */
                @CompilationFinal LLVMFunctionDescriptor cachedDescriptor;
                /**
                 * Library created for cachedDescriptor, so the fast path asserts that it accepts
                 * that descriptor.
                 */
                @Child InteropLibrary interop;
                @Child ExecuteNativeCachedData next;
                /**
                 * Taken from singleContextAssumption when the entry was made. Once it is invalid,
                 * the fast path removes the entry and respecializes.
                 */
                @CompilationFinal Assumption assumption;

                ExecuteNativeCachedData(ExecuteNativeCachedData next) {
                    this.next = next;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                <T extends Node> T insertAccessor(T node) {
                    // Exposes the protected Node.insert, so the enclosing library can adopt a
                    // child into this entry.
                    return super.insert(node);
                }

            }
        }

        /**
         * Slow-path form of the interop export. It has no state and inserts no children. Every
         * message runs behind a TruffleBoundary and passes uncached helper nodes and profiles, so
         * it makes no specialization decisions.
         */
        @GeneratedBy(NativePointerLibraries.class)
        private static final class Uncached extends InteropLibrary {

            @Child private DynamicDispatchLibrary dynamicDispatch;

            protected Uncached(Object receiver) {
                // Takes the uncached dispatch library without inserting it, since this instance is
                // not adoptable.
                this.dynamicDispatch = DYNAMIC_DISPATCH_LIBRARY_.getUncached(receiver);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                return dynamicDispatch.accepts(receiver_) && dynamicDispatch.dispatch(receiver_) == NativePointerLibraries.class;
            }

            @Override
            public boolean isAdoptable() {
                // Reports that this instance cannot be adopted into a tree, unlike the Cached
                // form.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Always reports MEGAMORPHIC, since one instance serves any accepted receiver
                // without caching.
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public TriState isIdenticalOrUndefined(Object receiver, Object other) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                // Same case split as the cached node, but chosen on every call, with the uncached
                // address-equality operation.
                if (other instanceof LLVMPointerImpl) {
                    LLVMPointerImpl other_ = (LLVMPointerImpl) other;
                    TriState result = CommonPointerLibraries.IsIdenticalOrUndefined.doPointer(receiver_, other_, LLVMAddressEqualsNodeGen.OperationNodeGen.getUncached());
                    return result;
                }
                TriState result = CommonPointerLibraries.IsIdenticalOrUndefined.doOther(receiver_, other);
                return result;
            }

            @TruffleBoundary
            @Override
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                boolean result = CommonPointerLibraries.hasMembers(receiver_);
                return result;
            }

            @TruffleBoundary
            @Override
            public Object getMembers(Object receiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                // ConditionProfile.getUncached takes the place of the isObject profile the Cached
                // node would create.
                Object result = CommonPointerLibraries.getMembers(receiver_, includeInternal, ConditionProfile.getUncached());
                return result;
            }

            @TruffleBoundary
            @Override
            public boolean isMemberReadable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                boolean result = CommonPointerLibraries.isMemberReadable(receiver_, member, ConditionProfile.getUncached());
                return result;
            }

            @TruffleBoundary
            @Override
            public Object readMember(Object receiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                // Uncached class-chain, member-pointer and read nodes replace the three children
                // that readMemberAndSpecialize installs.
                Object result = CommonPointerLibraries.readMember(receiver_, member, LLVMResolveForeignClassChainNodeGen.getUncached(), LLVMForeignGetMemberPointerNodeGen.getUncached(), LLVMForeignReadNodeGen.getUncached());
                return result;
            }

            @TruffleBoundary
            @Override
            public boolean isMemberModifiable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                boolean result = CommonPointerLibraries.isMemberModifiable(receiver_, member, ConditionProfile.getUncached());
                return result;
            }

            @TruffleBoundary
            @Override
            public boolean isMemberInvocable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                // The uncached interop library replaces the dispatched child with a limit of five.
                boolean result = CommonPointerLibraries.isMemberInvocable(receiver_, member, INTEROP_LIBRARY_.getUncached());
                return result;
            }

            @TruffleBoundary
            @Override
            public Object invokeMember(Object receiver, String member, Object... arguments) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                // The uncached invoke node replaces the child installed by
                // invokeMemberAndSpecialize.
                Object result = CommonPointerLibraries.invokeMember(receiver_, member, arguments, LLVMInteropInvokeNodeGen.getUncached());
                return result;
            }

            @TruffleBoundary
            @Override
            public boolean isMemberInsertable(Object receiver, String member) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                boolean result = CommonPointerLibraries.isMemberInsertable(receiver_, member);
                return result;
            }

            @TruffleBoundary
            @Override
            public void writeMember(Object receiver, String member, Object value) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                // Uses the same uncached resolver and member-pointer nodes as readMember, plus an
                // uncached write node.
                CommonPointerLibraries.writeMember(receiver_, member, value, LLVMResolveForeignClassChainNodeGen.getUncached(), LLVMForeignGetMemberPointerNodeGen.getUncached(), LLVMForeignWriteNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                boolean result = CommonPointerLibraries.hasArrayElements(receiver_);
                return result;
            }

            @TruffleBoundary
            @Override
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                // The uncached profile stands in for the shared isArray profile here and in the
                // two array queries below.
                long result = CommonPointerLibraries.getArraySize(receiver_, ConditionProfile.getUncached());
                return result;
            }

            @TruffleBoundary
            @Override
            public boolean isArrayElementReadable(Object receiver, long identifier) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                boolean result = CommonPointerLibraries.isArrayElementReadable(receiver_, identifier, ConditionProfile.getUncached());
                return result;
            }

            @TruffleBoundary
            @Override
            public Object readArrayElement(Object receiver, long identifier) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                // Uncached index and read nodes replace the children the Cached node installs for
                // this message.
                Object result = CommonPointerLibraries.readArrayElement(receiver_, identifier, LLVMForeignGetIndexPointerNodeGen.getUncached(), LLVMForeignReadNodeGen.getUncached());
                return result;
            }

            @TruffleBoundary
            @Override
            public boolean isArrayElementModifiable(Object receiver, long identifier) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                boolean result = CommonPointerLibraries.isArrayElementModifiable(receiver_, identifier, ConditionProfile.getUncached());
                return result;
            }

            @TruffleBoundary
            @Override
            public boolean isArrayElementInsertable(Object receiver, long identifier) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                boolean result = CommonPointerLibraries.isArrayElementInsertable(receiver_, identifier);
                return result;
            }

            @TruffleBoundary
            @Override
            public void writeArrayElement(Object receiver, long identifier, Object value) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                // Uncached index and write nodes replace the children the Cached node installs for
                // this message.
                CommonPointerLibraries.writeArrayElement(receiver_, identifier, value, LLVMForeignGetIndexPointerNodeGen.getUncached(), LLVMForeignWriteNodeGen.getUncached());
            }

            @TruffleBoundary
            @Override
            public boolean hasLanguage(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                boolean result = CommonPointerLibraries.hasLanguage(receiver_);
                return result;
            }

            @TruffleBoundary
            @Override
            public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                Class<? extends TruffleLanguage<?>> result = CommonPointerLibraries.getLanguage(receiver_);
                return result;
            }

            @TruffleBoundary
            @Override
            public Object toDisplayString(Object receiver, boolean allowSideEffects) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                Object result = CommonPointerLibraries.toDisplayString(receiver_, allowSideEffects);
                return result;
            }

            @TruffleBoundary
            @Override
            public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                Object result = CommonPointerLibraries.getMetaObject(receiver_);
                return result;
            }

            @TruffleBoundary
            @Override
            public boolean hasMetaObject(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                boolean result = CommonPointerLibraries.hasMetaObject(receiver_);
                return result;
            }

            @TruffleBoundary
            @Override
            public int identityHashCode(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                int result = NativePointerLibraries.identityHashCode(receiver_);
                return result;
            }

            @TruffleBoundary
            @Override
            public boolean isExecutable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                // As in the Cached form, this library itself is passed as the interop argument.
                boolean result = NativePointerLibraries.IsExecutable.doNative(receiver_, this);
                return result;
            }

            @TruffleBoundary
            @Override
            public Object execute(Object receiver, Object... arguments) throws UnsupportedTypeException, ArityException, UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                // Keeps no address cache. Every call goes through doNative with the uncached
                // interop library, whatever the address.
                Object result = NativePointerLibraries.Execute.doNative(receiver_, arguments, INTEROP_LIBRARY_.getUncached());
                return result;
            }

            @TruffleBoundary
            @Override
            public boolean isNull(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                boolean result = NativePointerLibraries.isNull(receiver_);
                return result;
            }

            @TruffleBoundary
            @Override
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                boolean result = NativePointerLibraries.isPointer(receiver_);
                return result;
            }

            @TruffleBoundary
            @Override
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                long result = NativePointerLibraries.asPointer(receiver_);
                return result;
            }

        }
    }

    /**
     * Lets the framework register this class's exports before first use of LLVMAsForeignLibrary.
     * ensureRegistered calls init, whose only effect is to force the static block to run.
     */
    @GeneratedBy(NativePointerLibraries.class)
    public static final class LLVMAsForeignLibraryEagerProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            init();
        }

        @Override
        public String getLibraryClassName() {
            // Returns the fully qualified name of the library this provider registers exports for.
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary";
        }

    }

    /**
     * Export of LLVMAsForeignLibrary for LLVMPointerImpl receivers. Its single message needs no
     * state, so the Cached and Uncached forms differ only in how they get the dispatch library and
     * in the boundary annotations.
     */
    @GeneratedBy(NativePointerLibraries.class)
    private static final class LLVMAsForeignLibraryExports extends LibraryExport<LLVMAsForeignLibrary> {

        private LLVMAsForeignLibraryExports() {
            super(LLVMAsForeignLibrary.class, com.oracle.truffle.llvm.runtime.pointer.LLVMPointerImpl.class, false, true, 1);
        }

        @Override
        protected LLVMAsForeignLibrary createUncached(Object receiver) {
            assert receiver instanceof com.oracle.truffle.llvm.runtime.pointer.LLVMPointerImpl;
            LLVMAsForeignLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected LLVMAsForeignLibrary createCached(Object receiver) {
            // Unlike the interop export, this assertion also admits a LibraryExport object as
            // receiver.
            assert receiver instanceof com.oracle.truffle.llvm.runtime.pointer.LLVMPointerImpl || receiver instanceof LibraryExport;
            return new Cached(receiver);
        }

        @GeneratedBy(NativePointerLibraries.class)
        private static final class Cached extends LLVMAsForeignLibrary {

            @Child private DynamicDispatchLibrary dynamicDispatch;

            protected Cached(Object receiver) {
                this.dynamicDispatch = insert(DYNAMIC_DISPATCH_LIBRARY_.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver_) {
                // Same dispatch test as the interop export: only receivers that dispatch to
                // NativePointerLibraries are accepted.
                return dynamicDispatch.accepts(receiver_) && dynamicDispatch.dispatch(receiver_) == NativePointerLibraries.class;
            }

            @Override
            public boolean isForeign(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                // Delegates straight to NativePointerLibraries; nothing is cached between calls.
                boolean result = NativePointerLibraries.isForeign(receiver_);
                return result;
            }

        }

        @GeneratedBy(NativePointerLibraries.class)
        private static final class Uncached extends LLVMAsForeignLibrary {

            @Child private DynamicDispatchLibrary dynamicDispatch;

            protected Uncached(Object receiver) {
                // Uncached dispatch library, not inserted, since this instance reports itself as
                // not adoptable.
                this.dynamicDispatch = DYNAMIC_DISPATCH_LIBRARY_.getUncached(receiver);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                return dynamicDispatch.accepts(receiver_) && dynamicDispatch.dispatch(receiver_) == NativePointerLibraries.class;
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
            public boolean isForeign(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                // Same delegation as the Cached form, behind a TruffleBoundary.
                boolean result = NativePointerLibraries.isForeign(receiver_);
                return result;
            }

        }
    }

    /**
     * Provider for the managed-write export, working like the LLVMAsForeignLibrary provider above:
     * ensureRegistered forces the static registration through init.
     */
    @GeneratedBy(NativePointerLibraries.class)
    public static final class LLVMManagedWriteLibraryEagerProvider implements EagerExportProvider {

        @Override
        public void ensureRegistered() {
            init();
        }

        @Override
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary";
        }

    }

    /**
     * Export of LLVMManagedWriteLibrary for LLVMPointerImpl receivers. Every write message passes
     * receiver, offset and value unchanged to CommonPointerLibraries, so neither form keeps any
     * state.
     */
    @GeneratedBy(NativePointerLibraries.class)
    private static final class LLVMManagedWriteLibraryExports extends LibraryExport<LLVMManagedWriteLibrary> {

        private LLVMManagedWriteLibraryExports() {
            super(LLVMManagedWriteLibrary.class, com.oracle.truffle.llvm.runtime.pointer.LLVMPointerImpl.class, false, true, 1);
        }

        @Override
        protected LLVMManagedWriteLibrary createUncached(Object receiver) {
            assert receiver instanceof com.oracle.truffle.llvm.runtime.pointer.LLVMPointerImpl;
            LLVMManagedWriteLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected LLVMManagedWriteLibrary createCached(Object receiver) {
            // As in the other managed exports, a LibraryExport object is also admitted as
            // receiver.
            assert receiver instanceof com.oracle.truffle.llvm.runtime.pointer.LLVMPointerImpl || receiver instanceof LibraryExport;
            return new Cached(receiver);
        }

        @GeneratedBy(NativePointerLibraries.class)
        private static final class Cached extends LLVMManagedWriteLibrary {

            @Child private DynamicDispatchLibrary dynamicDispatch;

            protected Cached(Object receiver) {
                this.dynamicDispatch = insert(DYNAMIC_DISPATCH_LIBRARY_.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver_) {
                return dynamicDispatch.accepts(receiver_) && dynamicDispatch.dispatch(receiver_) == NativePointerLibraries.class;
            }

            @Override
            public boolean isWritable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                // Answers from CommonPointerLibraries on each call; the write methods below do not
                // consult it first.
                boolean result = CommonPointerLibraries.isWritable(receiver_);
                return result;
            }

            @Override
            public void writeI8(Object receiver, long offset, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                // Offset and value go to CommonPointerLibraries unchanged; this method adds no
                // range or type checks.
                CommonPointerLibraries.writeI8(receiver_, offset, value);
            }

            @Override
            public void writeI16(Object receiver, long offset, short value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                CommonPointerLibraries.writeI16(receiver_, offset, value);
            }

            @Override
            public void writeI32(Object receiver, long offset, int value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                CommonPointerLibraries.writeI32(receiver_, offset, value);
            }

            @Override
            public void writeFloat(Object receiver, long offset, float value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                CommonPointerLibraries.writeFloat(receiver_, offset, value);
            }

            @Override
            public void writeI64(Object receiver, long offset, long value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                CommonPointerLibraries.writeI64(receiver_, offset, value);
            }

            @Override
            public void writeGenericI64(Object receiver, long offset, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                // Takes the value as Object rather than long, so CommonPointerLibraries decides
                // how to store whatever 64-bit value it is given.
                CommonPointerLibraries.writeGenericI64(receiver_, offset, value);
            }

            @Override
            public void writeDouble(Object receiver, long offset, double value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                CommonPointerLibraries.writeDouble(receiver_, offset, value);
            }

            @Override
            public void writePointer(Object receiver, long offset, LLVMPointer value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                // The value is an LLVMPointer, passed unchanged with the offset.
                CommonPointerLibraries.writePointer(receiver_, offset, value);
            }

        }

        @GeneratedBy(NativePointerLibraries.class)
        private static final class Uncached extends LLVMManagedWriteLibrary {

            @Child private DynamicDispatchLibrary dynamicDispatch;

            protected Uncached(Object receiver) {
                // Uncached dispatch library, not inserted, since this instance is not adoptable.
                this.dynamicDispatch = DYNAMIC_DISPATCH_LIBRARY_.getUncached(receiver);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                return dynamicDispatch.accepts(receiver_) && dynamicDispatch.dispatch(receiver_) == NativePointerLibraries.class;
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
            public boolean isWritable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                boolean result = CommonPointerLibraries.isWritable(receiver_);
                return result;
            }

            @TruffleBoundary
            @Override
            public void writeI8(Object receiver, long offset, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                // Same delegation as the Cached writes, behind a TruffleBoundary; the remaining
                // writes follow the same pattern.
                CommonPointerLibraries.writeI8(receiver_, offset, value);
            }

            @TruffleBoundary
            @Override
            public void writeI16(Object receiver, long offset, short value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                CommonPointerLibraries.writeI16(receiver_, offset, value);
            }

            @TruffleBoundary
            @Override
            public void writeI32(Object receiver, long offset, int value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                CommonPointerLibraries.writeI32(receiver_, offset, value);
            }

            @TruffleBoundary
            @Override
            public void writeFloat(Object receiver, long offset, float value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                CommonPointerLibraries.writeFloat(receiver_, offset, value);
            }

            @TruffleBoundary
            @Override
            public void writeI64(Object receiver, long offset, long value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                CommonPointerLibraries.writeI64(receiver_, offset, value);
            }

            @TruffleBoundary
            @Override
            public void writeGenericI64(Object receiver, long offset, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                // Object-valued 64-bit write, delegated as in the Cached form.
                CommonPointerLibraries.writeGenericI64(receiver_, offset, value);
            }

            @TruffleBoundary
            @Override
            public void writeDouble(Object receiver, long offset, double value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                CommonPointerLibraries.writeDouble(receiver_, offset, value);
            }

            @TruffleBoundary
            @Override
            public void writePointer(Object receiver, long offset, LLVMPointer value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                CommonPointerLibraries.writePointer(receiver_, offset, value);
            }

        }
    }

    /**
     * Provider for the managed-read export; ensureRegistered forces the static registration
     * through init, as in the other two providers.
     */
    @GeneratedBy(NativePointerLibraries.class)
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
     * Export of LLVMManagedReadLibrary for LLVMPointerImpl receivers. Every read passes receiver
     * and offset unchanged to CommonPointerLibraries and returns its result, so neither form keeps
     * any state.
     */
    @GeneratedBy(NativePointerLibraries.class)
    private static final class LLVMManagedReadLibraryExports extends LibraryExport<LLVMManagedReadLibrary> {

        private LLVMManagedReadLibraryExports() {
            // Passes 2 as the last constructor argument, where the LLVMAsForeignLibrary and
            // LLVMManagedWriteLibrary exports pass 1.
            super(LLVMManagedReadLibrary.class, com.oracle.truffle.llvm.runtime.pointer.LLVMPointerImpl.class, false, true, 2);
        }

        @Override
        protected LLVMManagedReadLibrary createUncached(Object receiver) {
            assert receiver instanceof com.oracle.truffle.llvm.runtime.pointer.LLVMPointerImpl;
            LLVMManagedReadLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected LLVMManagedReadLibrary createCached(Object receiver) {
            // As in the other managed exports, a LibraryExport object is also admitted as
            // receiver.
            assert receiver instanceof com.oracle.truffle.llvm.runtime.pointer.LLVMPointerImpl || receiver instanceof LibraryExport;
            return new Cached(receiver);
        }

        @GeneratedBy(NativePointerLibraries.class)
        private static final class Cached extends LLVMManagedReadLibrary {

            @Child private DynamicDispatchLibrary dynamicDispatch;

            protected Cached(Object receiver) {
                this.dynamicDispatch = insert(DYNAMIC_DISPATCH_LIBRARY_.create(receiver));
            }

            @Override
            public boolean accepts(Object receiver_) {
                return dynamicDispatch.accepts(receiver_) && dynamicDispatch.dispatch(receiver_) == NativePointerLibraries.class;
            }

            @Override
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                // Answers from CommonPointerLibraries on each call; the read methods below do not
                // consult it first.
                boolean result = CommonPointerLibraries.isReadable(receiver_);
                return result;
            }

            @Override
            public byte readI8(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                // The offset goes to CommonPointerLibraries unchanged, and the byte it returns is
                // passed back as is.
                byte result = CommonPointerLibraries.readI8(receiver_, offset);
                return result;
            }

            @Override
            public short readI16(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                short result = CommonPointerLibraries.readI16(receiver_, offset);
                return result;
            }

            @Override
            public int readI32(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                int result = CommonPointerLibraries.readI32(receiver_, offset);
                return result;
            }

            @Override
            public float readFloat(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                float result = CommonPointerLibraries.readFloat(receiver_, offset);
                return result;
            }

            @Override
            public long readI64(Object receiver, long offset) throws UnexpectedResultException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                // An UnexpectedResultException from CommonPointerLibraries.readI64 passes straight
                // through to the caller; readGenericI64 below returns an Object instead of a long.
                long result = CommonPointerLibraries.readI64(receiver_, offset);
                return result;
            }

            @Override
            public double readDouble(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                double result = CommonPointerLibraries.readDouble(receiver_, offset);
                return result;
            }

            @Override
            public LLVMPointer readPointer(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                // Returns the LLVMPointer built by CommonPointerLibraries for the given offset.
                LLVMPointer result = CommonPointerLibraries.readPointer(receiver_, offset);
                return result;
            }

            @Override
            public Object readGenericI64(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                // Object-typed 64-bit read, returned without conversion.
                Object result = CommonPointerLibraries.readGenericI64(receiver_, offset);
                return result;
            }

        }

        @GeneratedBy(NativePointerLibraries.class)
        private static final class Uncached extends LLVMManagedReadLibrary {

            @Child private DynamicDispatchLibrary dynamicDispatch;

            protected Uncached(Object receiver) {
                // Uncached dispatch library, not inserted, since this instance is not adoptable.
                this.dynamicDispatch = DYNAMIC_DISPATCH_LIBRARY_.getUncached(receiver);
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                return dynamicDispatch.accepts(receiver_) && dynamicDispatch.dispatch(receiver_) == NativePointerLibraries.class;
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

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                boolean result = CommonPointerLibraries.isReadable(receiver_);
                return result;
            }

            @TruffleBoundary
            @Override
            public byte readI8(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                // Same delegation as the Cached reads, behind a TruffleBoundary; the remaining
                // reads follow the same pattern.
                byte result = CommonPointerLibraries.readI8(receiver_, offset);
                return result;
            }

            @TruffleBoundary
            @Override
            public short readI16(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                short result = CommonPointerLibraries.readI16(receiver_, offset);
                return result;
            }

            @TruffleBoundary
            @Override
            public int readI32(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                int result = CommonPointerLibraries.readI32(receiver_, offset);
                return result;
            }

            @TruffleBoundary
            @Override
            public float readFloat(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                float result = CommonPointerLibraries.readFloat(receiver_, offset);
                return result;
            }

            @TruffleBoundary
            @Override
            public long readI64(Object receiver, long offset) throws UnexpectedResultException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                // As in the Cached form, UnexpectedResultException propagates unchanged.
                long result = CommonPointerLibraries.readI64(receiver_, offset);
                return result;
            }

            @TruffleBoundary
            @Override
            public double readDouble(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                double result = CommonPointerLibraries.readDouble(receiver_, offset);
                return result;
            }

            @TruffleBoundary
            @Override
            public LLVMPointer readPointer(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                LLVMPointer result = CommonPointerLibraries.readPointer(receiver_, offset);
                return result;
            }

            @TruffleBoundary
            @Override
            public Object readGenericI64(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";

                LLVMPointerImpl receiver_ = (LLVMPointerImpl) receiver;
                // Object-typed 64-bit read, delegated as in the Cached form.
                Object result = CommonPointerLibraries.readGenericI64(receiver_, offset);
                return result;
            }

        }
    }
}
