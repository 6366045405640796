/*
 * Binds the interop, managed-write and managed-read library messages for LLVMPointerImpl receivers
 * to static methods of CommonPointerLibraries, and registers one export per library when this
 * class initializes. Each export offers a cached variant, an adoptable node that keeps helper
 * nodes and profiles, and an uncached variant that passes shared uncached helpers and runs behind
 * boundaries. Every message checks accepts, casts the receiver to LLVMPointerImpl and forwards to
 * the method of the same name. Only the interop cached variant keeps state: an int of activation
 * bits set under the node lock, which also decides which helper fields are populated. Eager
 * providers force this class to initialize so the registration block has run before the managed
 * read and write libraries are looked up.
 */
package com.oracle.truffle.llvm.runtime.pointer;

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
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node.Child;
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
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMAddressEqualsNode.Operation;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMAddressEqualsNodeGen;

import java.util.concurrent.locks.Lock;

/**
 * Has no instances; its static initializer is where the three exports are registered, so any
 * lookup that needs them depends on this class having been initialized.
 */
@GeneratedBy(CommonPointerLibraries.class)
public final class CommonPointerLibrariesGen {

    /**
     * Resolved once when the class loads; cached variants use it to create an adopted dispatch
     * library per receiver, uncached variants use it to fetch the shared uncached one.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_FACTORY = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Used only by isMemberInvocable: the cached path creates a dispatched instance from it, and
     * the uncached path takes its shared uncached instance.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_FACTORY = LibraryFactory.resolve(InteropLibrary.class);

    static {
        // Runs once, at class initialization, and attaches all three exports to
        // CommonPointerLibraries in one array; the order is interop, then managed write, then
        // managed read, matching the numbers 0, 1 and 2 passed to their constructors.
        LibraryExport.register(CommonPointerLibraries.class,
                        new LibraryExport[]{new InteropLibraryExports(), new LLVMManagedWriteLibraryExports(), new LLVMManagedReadLibraryExports()});
    }

    /**
     * Private and empty so the holder cannot be instantiated; all behaviour lives in static
     * members and nested classes.
     */
    private CommonPointerLibrariesGen() {
    }

    /**
     * Has no body: any call to it triggers initialization of the enclosing class, which runs the
     * registration block, and both eager providers call it for exactly that effect.
     */
    private static void init() {
    }

    /**
     * Export of InteropLibrary for LLVMPointerImpl receivers; it only hands out Cached or Uncached
     * instances and holds no state of its own.
     */
    @GeneratedBy(CommonPointerLibraries.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {

        /**
         * Binds InteropLibrary to the LLVMPointerImpl receiver class with the flags false, false
         * and the number 0; unlike the two managed exports, its createCached accepts only
         * LLVMPointerImpl receivers.
         */
        private InteropLibraryExports() {
            super(InteropLibrary.class, LLVMPointerImpl.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMPointerImpl;
            InteropLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMPointerImpl;
            return new Cached(receiver);
        }

        /**
         * Cached interop node: messages that need helper nodes or profiles check an activation bit
         * in state and, when it is clear, leave compiled code, take the lock, create the helpers,
         * set the bit and delegate. Messages that need no helpers forward directly without
         * touching state. Helper fields that several messages need are created by whichever
         * message specializes first and reused by the rest.
         */
        @GeneratedBy(CommonPointerLibraries.class)
        private static final class Cached extends InteropLibrary {

            /**
             * Profile shared by getMembers, isMemberReadable and isMemberModifiable; created only
             * when still null, so the second and third message to specialize reuse the one the
             * first created.
             */
            @CompilationFinal private ConditionProfile isObject;
            /**
             * Shared by readMember and writeMember; whichever of them specializes first creates it
             * and the other passes the existing node back through insert.
             */
            @Child private LLVMResolveForeignClassChainNode getDirectClass;
            /**
             * Shared by readMember and writeMember in the same way as getDirectClass; both member
             * paths hand it to the delegate as the member lookup helper.
             */
            @Child private LLVMForeignGetMemberPointerNode getMember;
            /**
             * Profile shared by getArraySize, isArrayElementReadable and isArrayElementModifiable,
             * created only when still null by the first of them to specialize.
             */
            @CompilationFinal private ConditionProfile isArray;
            /**
             * Shared by readArrayElement and writeArrayElement; the second of them to specialize
             * reuses the node the first inserted.
             */
            @Child private LLVMForeignGetIndexPointerNode getIndex;
            /**
             * Assigned when bit 0 is turned on, that is the first time isIdenticalOrUndefined is
             * specialized with another LLVMPointerImpl; a later pointer specialization inserts a
             * new node in its place.
             */
            @Child private Operation isIdenticalOrUndefinedPointerEquals;
            /**
             * Owned by readMember alone; readArrayElement keeps its own reader in
             * readArrayElementRead, so the two read paths never share a reader node.
             */
            @Child private LLVMForeignReadNode readMemberRead;
            /**
             * Dispatched interop library with a cache limit of 5, set when bit 6 is turned on and
             * passed to the delegate on every isMemberInvocable call.
             */
            @Child private InteropLibrary isMemberInvocableInterop;
            /**
             * Set with bit 7 and passed to the delegate on every invokeMember call after that.
             */
            @Child private LLVMInteropInvokeNode invokeMemberInvoke;
            /**
             * Owned by writeMember alone; writeArrayElement keeps its own writer in
             * writeArrayElementWrite.
             */
            @Child private LLVMForeignWriteNode writeMemberWrite;
            /**
             * Owned by readArrayElement alone, set together with bit 11.
             */
            @Child private LLVMForeignReadNode readArrayElementRead;
            /**
             * Owned by writeArrayElement alone, set together with bit 13.
             */
            @Child private LLVMForeignWriteNode writeArrayElementWrite;
            /**
             * Adopted dispatch library created for the receiver this node was built for; accepts
             * relies on it for every message.
             */
            @Child private DynamicDispatchLibrary dynamicDispatch;
            /**
             * Activation bits: 0 identity against another pointer, 1 identity against anything
             * else, then 2 getMembers, 3 isMemberReadable, 4 readMember, 5 isMemberModifiable, 6
             * isMemberInvocable, 7 invokeMember, 8 writeMember, 9 getArraySize, 10
             * isArrayElementReadable, 11 readArrayElement, 12 isArrayElementModifiable, 13
             * writeArrayElement. Bits are only ever added, under the lock, after the matching
             * fields are written; because the field is volatile, a reader that sees a bit also
             * sees those fields.
             */
            @CompilationFinal private volatile int state;

            protected Cached(Object receiver) {
                // The dispatch library is inserted so it becomes a child of this node and is
                // adopted along with it.
                this.dynamicDispatch = insert((com.oracle.truffle.api.library.DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_FACTORY.create(receiver));
            }

            /**
             * Both conditions must hold: the dispatch library must accept the receiver, and the
             * receiver must dispatch exactly to CommonPointerLibraries, so receivers that dispatch
             * to any other export are refused.
             */
            public boolean accepts(Object receiver) {
                return dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == CommonPointerLibraries.class;
            }

            @Override
            protected TriState isIdenticalOrUndefined(Object receiver, Object other) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) receiver;
                // Reads the volatile field once so every test in this call sees the same snapshot
                // of bits.
                int state_ = this.state;
                {
                    // Skips both fast checks when neither identity bit is set, e.g. state 0b100
                    // with only getMembers active goes straight to specialization.
                    if ((state_ & 0b11) != 0 /* is-active isIdenticalOrUndefined(receiver, LLVMPointerImpl) || isIdenticalOrUndefined(receiver, Object) */) {
                        // Pointer case: with state 0b01 and other an LLVMPointerImpl this returns
                        // doPointer using the equals node stored when bit 0 was set.
                        if ((state_ & 0b01) != 0 /* is-active isIdenticalOrUndefined(receiver, LLVMPointerImpl) */ && other instanceof LLVMPointerImpl) {
                            LLVMPointerImpl other1Pointer_ = (LLVMPointerImpl) other;
                            return CommonPointerLibraries.IsIdenticalOrUndefined.doPointer(interopReceiver_, other1Pointer_, isIdenticalOrUndefinedPointerEquals);
                        }
                        // Reached when the pointer case did not apply, either because bit 0 is
                        // clear or because other is not a pointer.
                        if ((state_ & 0b10) != 0 /* is-active isIdenticalOrUndefined(receiver, Object) */) {
                            // The guard stops doOther from answering for a pointer argument while
                            // the pointer case is still inactive; e.g. state 0b10 with a pointer
                            // argument fails it and falls through to specialize.
                            if (isIdenticalOrUndefinedFallbackGuard_(state_, interopReceiver_, other)) {
                                return CommonPointerLibraries.IsIdenticalOrUndefined.doOther(interopReceiver_, other);
                            }
                        }
                    }
                }
                // State is compilation-final, so compiled code built on the old bits must be
                // invalidated before the slow path changes them.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isIdenticalOrUndefinedAndSpecialize(interopReceiver_, other);
            }

            /**
             * Slow path for isIdenticalOrUndefined: under the lock it picks the case from the
             * argument alone, records it in state and delegates after releasing the lock.
             */
            private TriState isIdenticalOrUndefinedAndSpecialize(LLVMPointerImpl interopReceiver, Object other) {
                // Holding the node's lock keeps two threads from inserting children and updating
                // state at the same time.
                Lock lock = getLock();
                // Each branch unlocks before delegating so the delegate never runs while the lock
                // is held; the flag tells the finally block whether it still owns the lock, so the
                // lock is released exactly once even if creating a child throws.
                boolean hasLock = true;
                lock.lock();
                try {
                    // Re-reads state under the lock because another thread may have added bits
                    // since the fast path read it.
                    int state_ = this.state;
                    // A pointer argument always takes the pointer case here regardless of existing
                    // bits, so state 0b10 plus a pointer argument becomes 0b11.
                    if (other instanceof LLVMPointerImpl) {
                        LLVMPointerImpl other0Pointer_ = (LLVMPointerImpl) other;
                        {
                            // Creates and adopts a new equals node each time this branch runs,
                            // replacing any earlier one in the field.
                            Operation isIdenticalOrUndefinedPointerEquals_ = super.insert(LLVMAddressEqualsNodeGen.OperationNodeGen.create());
                            this.isIdenticalOrUndefinedPointerEquals = isIdenticalOrUndefinedPointerEquals_;
                            // Bit 0 is published only after the field assignment above, so a
                            // fast-path reader seeing the bit also finds the node.
                            this.state = state_ = state_ | 0b1 /* add-active isIdenticalOrUndefined(receiver, LLVMPointerImpl) */;
                            lock.unlock();
                            hasLock = false;
                            return CommonPointerLibraries.IsIdenticalOrUndefined.doPointer(interopReceiver, other0Pointer_, isIdenticalOrUndefinedPointerEquals_);
                        }
                    }
                    {
                        // Every non-pointer argument ends here and turns on bit 1, after which
                        // doOther answers it directly on the fast path.
                        this.state = state_ = state_ | 0b10 /* add-active isIdenticalOrUndefined(receiver, Object) */;
                        lock.unlock();
                        hasLock = false;
                        return CommonPointerLibraries.IsIdenticalOrUndefined.doOther(interopReceiver, other);
                    }
                } finally {
                    // True only if an exception left this method before either branch released the
                    // lock.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reports cost from the two identity bits only; the bits of all other messages are
             * ignored.
             */
            public NodeCost getCost() {
                int state_ = this.state;
                // Neither identity case active; e.g. state 0b1100 with only member specializations
                // counts as uninitialized.
                if ((state_ & 0b11) == 0b0 /* is-not-active isIdenticalOrUndefined(receiver, LLVMPointerImpl) && !isIdenticalOrUndefined(receiver, Object) */) {
                    return NodeCost.UNINITIALIZED;
                } else if ((state_ & (state_ & 0b11) - 1) == 0 /* is-single-active isIdenticalOrUndefined(receiver, LLVMPointerImpl) || isIdenticalOrUndefined(receiver, Object) */) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * Needs no helper nodes, so it forwards without reading state or taking the lock; the
             * same holds for every message below that forwards directly.
             */
            public boolean hasMembers(Object interopReceiver) {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                return CommonPointerLibraries.hasMembers(interopReceiver_);
            }

            /**
             * Once bit 2 is set, forwards with the shared isObject profile; before that the slow
             * path prepares the profile.
             */
            public Object getMembers(Object interopReceiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                int state_ = this.state;
                {
                    if ((state_ & 0b100) != 0 /* is-active getMembers(receiver, boolean, LLVMPointerImpl, ConditionProfile) */) {
                        return CommonPointerLibraries.getMembers(interopReceiver_, includeInternal, isObject);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getMembersNodeAndSpecialize(interopReceiver_, includeInternal);
            }

            /**
             * Slow path for getMembers; the profile may already exist because isMemberReadable or
             * isMemberModifiable specialized first.
             */
            private Object getMembersNodeAndSpecialize(LLVMPointerImpl interopReceiver, boolean includeInternal) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_ = this.state;
                    {
                        ConditionProfile isObject_ = this.isObject;
                        // Creating the profile only when null keeps a single profile for all three
                        // member messages instead of resetting data another message collected.
                        if (isObject_ == null) {
                            this.isObject = isObject_ = ConditionProfile.create();
                        }
                        // Bit 2 is set after the profile field is written, so a fast-path reader
                        // never sees the bit with a null profile.
                        this.state = state_ = state_ | 0b100 /* add-active getMembers(receiver, boolean, LLVMPointerImpl, ConditionProfile) */;
                        lock.unlock();
                        hasLock = false;
                        return CommonPointerLibraries.getMembers(interopReceiver, includeInternal, isObject_);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Same scheme as getMembers under bit 3, passing the shared isObject profile to the
             * delegate.
             */
            public boolean isMemberReadable(Object interopReceiver, String member) {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                int state_ = this.state;
                {
                    if ((state_ & 0b1000) != 0 /* is-active isMemberReadable(receiver, String, LLVMPointerImpl, ConditionProfile) */) {
                        return CommonPointerLibraries.isMemberReadable(interopReceiver_, member, isObject);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberReadableNodeAndSpecialize(interopReceiver_, member);
            }

            /**
             * Slow path for isMemberReadable; reuses the isObject profile if getMembers or
             * isMemberModifiable already created it.
             */
            private boolean isMemberReadableNodeAndSpecialize(LLVMPointerImpl interopReceiver, String member) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_ = this.state;
                    {
                        ConditionProfile isObject_ = this.isObject;
                        if (isObject_ == null) {
                            this.isObject = isObject_ = ConditionProfile.create();
                        }
                        // Published after the profile, as in every slow path here.
                        this.state = state_ = state_ | 0b1000 /* add-active isMemberReadable(receiver, String, LLVMPointerImpl, ConditionProfile) */;
                        lock.unlock();
                        hasLock = false;
                        return CommonPointerLibraries.isMemberReadable(interopReceiver, member, isObject_);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Under bit 4, forwards with the class-chain resolver, the member-pointer node and
             * this message's own reader.
             */
            public Object readMember(Object interopReceiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                int state_ = this.state;
                {
                    if ((state_ & 0b10000) != 0 /* is-active readMember(receiver, String, LLVMPointerImpl, LLVMResolveForeignClassChainNode, LLVMForeignGetMemberPointerNode, LLVMForeignReadNode) */) {
                        return CommonPointerLibraries.readMember(interopReceiver_, member, getDirectClass, getMember, readMemberRead);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readMemberNodeAndSpecialize(interopReceiver_, member);
            }

            /**
             * Slow path for readMember: prepares the two nodes it shares with writeMember plus a
             * reader only it uses.
             */
            private Object readMemberNodeAndSpecialize(LLVMPointerImpl interopReceiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_ = this.state;
                    {
                        // Reuses the resolver if writeMember already created it, otherwise creates
                        // one; insert adopts it in either case, so the field always holds an
                        // adopted child.
                        LLVMResolveForeignClassChainNode getDirectClass_ = super.insert(this.getDirectClass == null ? LLVMResolveForeignClassChainNodeGen.create() : this.getDirectClass);
                        this.getDirectClass = getDirectClass_;
                        // Same reuse rule as the resolver, for the member-pointer node shared with
                        // writeMember.
                        LLVMForeignGetMemberPointerNode getMember_ = super.insert(this.getMember == null ? LLVMForeignGetMemberPointerNodeGen.create() : this.getMember);
                        this.getMember = getMember_;
                        // The reader is always new because no other message stores into
                        // readMemberRead.
                        LLVMForeignReadNode readMemberRead_ = super.insert(LLVMForeignReadNodeGen.create());
                        this.readMemberRead = readMemberRead_;
                        // Bit 4 goes on only after all three fields are assigned, so the fast path
                        // always finds them set.
                        this.state = state_ = state_ | 0b10000 /* add-active readMember(receiver, String, LLVMPointerImpl, LLVMResolveForeignClassChainNode, LLVMForeignGetMemberPointerNode, LLVMForeignReadNode) */;
                        lock.unlock();
                        hasLock = false;
                        return CommonPointerLibraries.readMember(interopReceiver, member, getDirectClass_, getMember_, readMemberRead_);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Under bit 5, forwards with the isObject profile shared with getMembers and
             * isMemberReadable.
             */
            public boolean isMemberModifiable(Object interopReceiver, String member) {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                int state_ = this.state;
                {
                    if ((state_ & 0b100000) != 0 /* is-active isMemberModifiable(receiver, String, LLVMPointerImpl, ConditionProfile) */) {
                        return CommonPointerLibraries.isMemberModifiable(interopReceiver_, member, isObject);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberModifiableNodeAndSpecialize(interopReceiver_, member);
            }

            /**
             * Slow path for isMemberModifiable; the same create-if-null rule keeps one isObject
             * profile across the three member messages.
             */
            private boolean isMemberModifiableNodeAndSpecialize(LLVMPointerImpl interopReceiver, String member) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_ = this.state;
                    {
                        ConditionProfile isObject_ = this.isObject;
                        if (isObject_ == null) {
                            this.isObject = isObject_ = ConditionProfile.create();
                        }
                        this.state = state_ = state_ | 0b100000 /* add-active isMemberModifiable(receiver, String, LLVMPointerImpl, ConditionProfile) */;
                        lock.unlock();
                        hasLock = false;
                        return CommonPointerLibraries.isMemberModifiable(interopReceiver, member, isObject_);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Under bit 6, forwards with the dispatched interop library stored at specialization
             * time.
             */
            public boolean isMemberInvocable(Object interopReceiver, String member) {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                int state_ = this.state;
                {
                    if ((state_ & 0b1000000) != 0 /* is-active isMemberInvocable(receiver, String, LLVMPointerImpl, InteropLibrary) */) {
                        return CommonPointerLibraries.isMemberInvocable(interopReceiver_, member, isMemberInvocableInterop);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberInvocableNodeAndSpecialize(interopReceiver_, member);
            }

            /**
             * Slow path for isMemberInvocable: creates the dispatched library, records bit 6 and
             * delegates after unlocking.
             */
            private boolean isMemberInvocableNodeAndSpecialize(LLVMPointerImpl interopReceiver, String member) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_ = this.state;
                    {
                        // A dispatched library with cache limit 5; the uncached variant passes the
                        // shared uncached library instead.
                        InteropLibrary isMemberInvocableInterop_ = super.insert(INTEROP_LIBRARY_FACTORY.createDispatched(5));
                        this.isMemberInvocableInterop = isMemberInvocableInterop_;
                        this.state = state_ = state_ | 0b1000000 /* add-active isMemberInvocable(receiver, String, LLVMPointerImpl, InteropLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return CommonPointerLibraries.isMemberInvocable(interopReceiver, member, isMemberInvocableInterop_);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Under bit 7, forwards the member name and the argument array unchanged together with
             * the cached invoke node.
             */
            public Object invokeMember(Object interopReceiver, String member, Object... arguments)
                            throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                int state_ = this.state;
                {
                    if ((state_ & 0b10000000) != 0 /* is-active invokeMember(receiver, String, Object[], LLVMPointerImpl, LLVMInteropInvokeNode) */) {
                        return CommonPointerLibraries.invokeMember(interopReceiver_, member, arguments, invokeMemberInvoke);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return invokeMemberNodeAndSpecialize(interopReceiver_, member, arguments);
            }

            /**
             * Slow path for invokeMember; the arguments are passed on as received, without
             * copying.
             */
            private Object invokeMemberNodeAndSpecialize(LLVMPointerImpl interopReceiver, String member, Object[] arguments)
                            throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_ = this.state;
                    {
                        // Uses LLVMInteropInvokeNode.create here, while the uncached variant uses
                        // LLVMInteropInvokeNodeGen.getUncached.
                        LLVMInteropInvokeNode invokeMemberInvoke_ = super.insert(LLVMInteropInvokeNode.create());
                        this.invokeMemberInvoke = invokeMemberInvoke_;
                        this.state = state_ = state_ | 0b10000000 /* add-active invokeMember(receiver, String, Object[], LLVMPointerImpl, LLVMInteropInvokeNode) */;
                        lock.unlock();
                        hasLock = false;
                        return CommonPointerLibraries.invokeMember(interopReceiver, member, arguments, invokeMemberInvoke_);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Forwards directly; this message has no helpers and no state bit.
             */
            public boolean isMemberInsertable(Object interopReceiver, String member) {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                return CommonPointerLibraries.isMemberInsertable(interopReceiver_, member);
            }

            /**
             * Under bit 8, forwards with the resolver and member-pointer node shared with
             * readMember and its own writer.
             */
            public void writeMember(Object interopReceiver, String member, Object value) throws UnsupportedMessageException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                int state_ = this.state;
                {
                    if ((state_ & 0b100000000) != 0 /* is-active writeMember(receiver, String, Object, LLVMPointerImpl, LLVMResolveForeignClassChainNode, LLVMForeignGetMemberPointerNode, LLVMForeignWriteNode) */) {
                        // Returns right after the delegate so the slow path below is skipped.
                        CommonPointerLibraries.writeMember(interopReceiver_, member, value, getDirectClass, getMember, writeMemberWrite);
                        return;
                    }
                }
                // Invalidates compiled code before the slow path adds bit 8.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeMemberNodeAndSpecialize(interopReceiver_, member, value);
                return;
            }

            /**
             * Its throws clause omits UnsupportedTypeException, so the delegate called here
             * declares none of that type; the public writeMember still lists it.
             */
            private void writeMemberNodeAndSpecialize(LLVMPointerImpl interopReceiver, String member, Object value) throws UnsupportedMessageException, UnknownIdentifierException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_ = this.state;
                    {
                        // Reuses the resolver if readMember already created it.
                        LLVMResolveForeignClassChainNode getDirectClass_ = super.insert(this.getDirectClass == null ? LLVMResolveForeignClassChainNodeGen.create() : this.getDirectClass);
                        this.getDirectClass = getDirectClass_;
                        // Reuses the member-pointer node if readMember already created it.
                        LLVMForeignGetMemberPointerNode getMember_ = super.insert(this.getMember == null ? LLVMForeignGetMemberPointerNodeGen.create() : this.getMember);
                        this.getMember = getMember_;
                        // The writer is always new because only writeMember stores into
                        // writeMemberWrite.
                        LLVMForeignWriteNode writeMemberWrite_ = super.insert(LLVMForeignWriteNodeGen.create());
                        this.writeMemberWrite = writeMemberWrite_;
                        // Bit 8 is set after all three fields are assigned.
                        this.state = state_ = state_ | 0b100000000 /* add-active writeMember(receiver, String, Object, LLVMPointerImpl, LLVMResolveForeignClassChainNode, LLVMForeignGetMemberPointerNode, LLVMForeignWriteNode) */;
                        lock.unlock();
                        hasLock = false;
                        CommonPointerLibraries.writeMember(interopReceiver, member, value, getDirectClass_, getMember_, writeMemberWrite_);
                        return;
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Forwards directly without reading state.
             */
            public boolean hasArrayElements(Object interopReceiver) {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                return CommonPointerLibraries.hasArrayElements(interopReceiver_);
            }

            /**
             * Under bit 9, forwards with the isArray profile shared with the two array element
             * checks.
             */
            public long getArraySize(Object interopReceiver) throws UnsupportedMessageException {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                int state_ = this.state;
                {
                    if ((state_ & 0b1000000000) != 0 /* is-active getArraySize(receiver, LLVMPointerImpl, ConditionProfile) */) {
                        return CommonPointerLibraries.getArraySize(interopReceiver_, isArray);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getArraySizeNodeAndSpecialize(interopReceiver_);
            }

            /**
             * Slow path for getArraySize; the isArray profile may already exist from
             * isArrayElementReadable or isArrayElementModifiable.
             */
            private long getArraySizeNodeAndSpecialize(LLVMPointerImpl interopReceiver) throws UnsupportedMessageException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_ = this.state;
                    {
                        ConditionProfile isArray_ = this.isArray;
                        // Creating only when null preserves a profile the other array messages
                        // already filled.
                        if (isArray_ == null) {
                            this.isArray = isArray_ = ConditionProfile.create();
                        }
                        this.state = state_ = state_ | 0b1000000000 /* add-active getArraySize(receiver, LLVMPointerImpl, ConditionProfile) */;
                        lock.unlock();
                        hasLock = false;
                        return CommonPointerLibraries.getArraySize(interopReceiver, isArray_);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Under bit 10, forwards the index unchanged with the shared isArray profile; range
             * checks are left to the delegate.
             */
            public boolean isArrayElementReadable(Object interopReceiver, long index) {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                int state_ = this.state;
                {
                    if ((state_ & 0b10000000000) != 0 /* is-active isArrayElementReadable(receiver, long, LLVMPointerImpl, ConditionProfile) */) {
                        return CommonPointerLibraries.isArrayElementReadable(interopReceiver_, index, isArray);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isArrayElementReadableNodeAndSpecialize(interopReceiver_, index);
            }

            /**
             * Slow path for isArrayElementReadable, using the same create-if-null rule for
             * isArray.
             */
            private boolean isArrayElementReadableNodeAndSpecialize(LLVMPointerImpl interopReceiver, long index) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_ = this.state;
                    {
                        ConditionProfile isArray_ = this.isArray;
                        if (isArray_ == null) {
                            this.isArray = isArray_ = ConditionProfile.create();
                        }
                        this.state = state_ = state_ | 0b10000000000 /* add-active isArrayElementReadable(receiver, long, LLVMPointerImpl, ConditionProfile) */;
                        lock.unlock();
                        hasLock = false;
                        return CommonPointerLibraries.isArrayElementReadable(interopReceiver, index, isArray_);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Under bit 11, forwards with the index-pointer node shared with writeArrayElement and
             * its own reader.
             */
            public Object readArrayElement(Object interopReceiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                int state_ = this.state;
                {
                    if ((state_ & 0b100000000000) != 0 /* is-active readArrayElement(receiver, long, LLVMPointerImpl, LLVMForeignGetIndexPointerNode, LLVMForeignReadNode) */) {
                        return CommonPointerLibraries.readArrayElement(interopReceiver_, index, getIndex, readArrayElementRead);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readArrayElementNodeAndSpecialize(interopReceiver_, index);
            }

            /**
             * Slow path for readArrayElement: reuses the shared index-pointer node if present and
             * always creates a new reader.
             */
            private Object readArrayElementNodeAndSpecialize(LLVMPointerImpl interopReceiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_ = this.state;
                    {
                        // Reuses the index-pointer node if writeArrayElement already created it;
                        // insert adopts it either way.
                        LLVMForeignGetIndexPointerNode getIndex_ = super.insert(this.getIndex == null ? LLVMForeignGetIndexPointerNodeGen.create() : this.getIndex);
                        this.getIndex = getIndex_;
                        // readArrayElementRead belongs to this message only, so a fresh reader is
                        // always made.
                        LLVMForeignReadNode readArrayElementRead_ = super.insert(LLVMForeignReadNodeGen.create());
                        this.readArrayElementRead = readArrayElementRead_;
                        // Bit 11 goes on after both fields are assigned.
                        this.state = state_ = state_ | 0b100000000000 /* add-active readArrayElement(receiver, long, LLVMPointerImpl, LLVMForeignGetIndexPointerNode, LLVMForeignReadNode) */;
                        lock.unlock();
                        hasLock = false;
                        return CommonPointerLibraries.readArrayElement(interopReceiver, index, getIndex_, readArrayElementRead_);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Under bit 12, forwards with the shared isArray profile.
             */
            public boolean isArrayElementModifiable(Object interopReceiver, long index) {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                int state_ = this.state;
                {
                    if ((state_ & 0b1000000000000) != 0 /* is-active isArrayElementModifiable(receiver, long, LLVMPointerImpl, ConditionProfile) */) {
                        return CommonPointerLibraries.isArrayElementModifiable(interopReceiver_, index, isArray);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isArrayElementModifiableNodeAndSpecialize(interopReceiver_, index);
            }

            /**
             * Slow path for isArrayElementModifiable; reuses the isArray profile when another
             * array message created it first.
             */
            private boolean isArrayElementModifiableNodeAndSpecialize(LLVMPointerImpl interopReceiver, long index) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_ = this.state;
                    {
                        ConditionProfile isArray_ = this.isArray;
                        if (isArray_ == null) {
                            this.isArray = isArray_ = ConditionProfile.create();
                        }
                        this.state = state_ = state_ | 0b1000000000000 /* add-active isArrayElementModifiable(receiver, long, LLVMPointerImpl, ConditionProfile) */;
                        lock.unlock();
                        hasLock = false;
                        return CommonPointerLibraries.isArrayElementModifiable(interopReceiver, index, isArray_);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Forwards directly; no helper or bit is involved.
             */
            public boolean isArrayElementInsertable(Object interopReceiver, long index) {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                return CommonPointerLibraries.isArrayElementInsertable(interopReceiver_, index);
            }

            /**
             * Under bit 13, forwards with the shared index-pointer node and this message's own
             * writer.
             */
            public void writeArrayElement(Object interopReceiver, long index, Object value) throws UnsupportedMessageException, UnsupportedTypeException, InvalidArrayIndexException {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                int state_ = this.state;
                {
                    if ((state_ & 0b10000000000000) != 0 /* is-active writeArrayElement(receiver, long, Object, LLVMPointerImpl, LLVMForeignGetIndexPointerNode, LLVMForeignWriteNode) */) {
                        CommonPointerLibraries.writeArrayElement(interopReceiver_, index, value, getIndex, writeArrayElementWrite);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                writeArrayElementNodeAndSpecialize(interopReceiver_, index, value);
                return;
            }

            /**
             * Slow path for writeArrayElement; like writeMember its throws clause omits
             * UnsupportedTypeException.
             */
            private void writeArrayElementNodeAndSpecialize(LLVMPointerImpl interopReceiver, long index, Object value) throws UnsupportedMessageException, InvalidArrayIndexException {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state_ = this.state;
                    {
                        // Reuses the index-pointer node if readArrayElement already created it.
                        LLVMForeignGetIndexPointerNode getIndex_ = super.insert(this.getIndex == null ? LLVMForeignGetIndexPointerNodeGen.create() : this.getIndex);
                        this.getIndex = getIndex_;
                        // The writer is always new because only writeArrayElement stores into
                        // writeArrayElementWrite.
                        LLVMForeignWriteNode writeArrayElementWrite_ = super.insert(LLVMForeignWriteNodeGen.create());
                        this.writeArrayElementWrite = writeArrayElementWrite_;
                        this.state = state_ = state_ | 0b10000000000000 /* add-active writeArrayElement(receiver, long, Object, LLVMPointerImpl, LLVMForeignGetIndexPointerNode, LLVMForeignWriteNode) */;
                        lock.unlock();
                        hasLock = false;
                        CommonPointerLibraries.writeArrayElement(interopReceiver, index, value, getIndex_, writeArrayElementWrite_);
                        return;
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Forwards directly; this and the following metadata messages keep no helpers.
             */
            public boolean hasLanguage(Object interopReceiver) {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                return CommonPointerLibraries.hasLanguage(interopReceiver_);
            }

            /**
             * Forwards directly; an UnsupportedMessageException from the delegate passes through
             * unchanged.
             */
            public Class<? extends TruffleLanguage<?>> getLanguage(Object interopReceiver) throws UnsupportedMessageException {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                return CommonPointerLibraries.getLanguage(interopReceiver_);
            }

            /**
             * Forwards the allowSideEffects flag unchanged to the delegate.
             */
            public Object toDisplayString(Object interopReceiver, boolean allowSideEffects) {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                return CommonPointerLibraries.toDisplayString(interopReceiver_, allowSideEffects);
            }

            /**
             * Forwards directly; any UnsupportedMessageException from the delegate propagates.
             */
            public Object getMetaObject(Object interopReceiver) throws UnsupportedMessageException {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                return CommonPointerLibraries.getMetaObject(interopReceiver_);
            }

            /**
             * Forwards directly without reading state.
             */
            public boolean hasMetaObject(Object interopReceiver) {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                return CommonPointerLibraries.hasMetaObject(interopReceiver_);
            }

            /**
             * Forwards directly; not tied to the identity bits used by isIdenticalOrUndefined.
             */
            public int identityHashCode(Object interopReceiver) throws UnsupportedMessageException {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                return CommonPointerLibraries.identityHashCode(interopReceiver_);
            }

            /**
             * Returns false only when bit 0 is clear and other is a pointer. Examples: state 0b10
             * with a pointer gives false, so the caller specializes the pointer case; state 0b11
             * with a pointer gives true, though the pointer branch has already answered; any
             * non-pointer gives true.
             */
            private static boolean isIdenticalOrUndefinedFallbackGuard_(int state, LLVMPointerImpl interopReceiver, Object other) {
                if ((state & 0b1) == 0 /* is-not-active isIdenticalOrUndefined(receiver, LLVMPointerImpl) */ && other instanceof LLVMPointerImpl) {
                    return false;
                }
                return true;
            }
        }

        /**
         * Uncached interop variant: keeps no state and passes uncached helper instances to the
         * same delegates on every call, each message running behind a boundary.
         */
        @GeneratedBy(CommonPointerLibraries.class)
        private static final class Uncached extends InteropLibrary {

            /**
             * Holds the shared uncached dispatch library; it is never inserted, since this node is
             * not adoptable.
             */
            @Child private DynamicDispatchLibrary dynamicDispatch;

            protected Uncached(Object receiver) {
                // Fetches the uncached dispatch library once for the receiver this wrapper was
                // created for.
                this.dynamicDispatch = DYNAMIC_DISPATCH_LIBRARY_FACTORY.getUncached(receiver);
            }

            /**
             * Same two-part test as the cached accepts, kept behind a boundary.
             */
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                return dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == CommonPointerLibraries.class;
            }

            /**
             * Uncached instances are shared and must not be placed into a node tree.
             */
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Always reports megamorphic, since no specialization is ever recorded.
             */
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Forwards directly, as the cached variant does.
             */
            @TruffleBoundary
            public boolean hasMembers(Object interopReceiver) {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                return CommonPointerLibraries.hasMembers(interopReceiver_);
            }

            @TruffleBoundary
            public Object getMembers(Object interopReceiver, boolean includeInternal) throws UnsupportedMessageException {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                // The uncached profile stands where the cached variant passes its isObject field.
                return CommonPointerLibraries.getMembers(interopReceiver_, includeInternal, ConditionProfile.getUncached());
            }

            @TruffleBoundary
            public boolean isMemberReadable(Object interopReceiver, String member) {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                // Passes the uncached profile on each call instead of a stored one.
                return CommonPointerLibraries.isMemberReadable(interopReceiver_, member, ConditionProfile.getUncached());
            }

            @TruffleBoundary
            public Object readMember(Object interopReceiver, String member) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                // Passes uncached resolver, member-pointer and reader instances, matching the
                // three children of the cached readMember.
                return CommonPointerLibraries.readMember(interopReceiver_, member, LLVMResolveForeignClassChainNodeGen.getUncached(), LLVMForeignGetMemberPointerNodeGen.getUncached(), LLVMForeignReadNodeGen.getUncached());
            }

            @TruffleBoundary
            public boolean isMemberModifiable(Object interopReceiver, String member) {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                // Passes the uncached profile, as getMembers does.
                return CommonPointerLibraries.isMemberModifiable(interopReceiver_, member, ConditionProfile.getUncached());
            }

            @TruffleBoundary
            public boolean isMemberInvocable(Object interopReceiver, String member) {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                // Passes the shared uncached interop library where the cached variant uses its
                // dispatched one.
                return CommonPointerLibraries.isMemberInvocable(interopReceiver_, member, INTEROP_LIBRARY_FACTORY.getUncached());
            }

            @TruffleBoundary
            public Object invokeMember(Object interopReceiver, String member, Object... arguments)
                            throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                // Passes the uncached invoke node; arguments are forwarded unchanged.
                return CommonPointerLibraries.invokeMember(interopReceiver_, member, arguments, LLVMInteropInvokeNodeGen.getUncached());
            }

            @TruffleBoundary
            public boolean isMemberInsertable(Object interopReceiver, String member) {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                // Forwards directly.
                return CommonPointerLibraries.isMemberInsertable(interopReceiver_, member);
            }

            @TruffleBoundary
            public void writeMember(Object interopReceiver, String member, Object value) throws UnsupportedMessageException, UnknownIdentifierException {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                // Passes uncached resolver, member-pointer and writer instances; this signature
                // omits UnsupportedTypeException.
                CommonPointerLibraries.writeMember(interopReceiver_, member, value, LLVMResolveForeignClassChainNodeGen.getUncached(), LLVMForeignGetMemberPointerNodeGen.getUncached(), LLVMForeignWriteNodeGen.getUncached());
            }

            @TruffleBoundary
            public boolean hasArrayElements(Object interopReceiver) {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                // Forwards directly.
                return CommonPointerLibraries.hasArrayElements(interopReceiver_);
            }

            @TruffleBoundary
            public long getArraySize(Object interopReceiver) throws UnsupportedMessageException {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                // Passes the uncached profile where the cached variant uses isArray.
                return CommonPointerLibraries.getArraySize(interopReceiver_, ConditionProfile.getUncached());
            }

            @TruffleBoundary
            public boolean isArrayElementReadable(Object interopReceiver, long index) {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                // Passes the uncached profile with the index unchanged.
                return CommonPointerLibraries.isArrayElementReadable(interopReceiver_, index, ConditionProfile.getUncached());
            }

            @TruffleBoundary
            public Object readArrayElement(Object interopReceiver, long index) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                // Passes uncached index-pointer and reader instances.
                return CommonPointerLibraries.readArrayElement(interopReceiver_, index, LLVMForeignGetIndexPointerNodeGen.getUncached(), LLVMForeignReadNodeGen.getUncached());
            }

            @TruffleBoundary
            public boolean isArrayElementModifiable(Object interopReceiver, long index) {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                // Passes the uncached profile with the index unchanged.
                return CommonPointerLibraries.isArrayElementModifiable(interopReceiver_, index, ConditionProfile.getUncached());
            }

            @TruffleBoundary
            public boolean isArrayElementInsertable(Object interopReceiver, long index) {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                // Forwards directly.
                return CommonPointerLibraries.isArrayElementInsertable(interopReceiver_, index);
            }

            @TruffleBoundary
            public void writeArrayElement(Object interopReceiver, long index, Object value) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                // Passes uncached index-pointer and writer instances; this signature omits
                // UnsupportedTypeException.
                CommonPointerLibraries.writeArrayElement(interopReceiver_, index, value, LLVMForeignGetIndexPointerNodeGen.getUncached(), LLVMForeignWriteNodeGen.getUncached());
            }

            @TruffleBoundary
            public boolean hasLanguage(Object interopReceiver) {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                // Forwards directly.
                return CommonPointerLibraries.hasLanguage(interopReceiver_);
            }

            @TruffleBoundary
            public Class<? extends TruffleLanguage<?>> getLanguage(Object interopReceiver) throws UnsupportedMessageException {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                // Forwards directly.
                return CommonPointerLibraries.getLanguage(interopReceiver_);
            }

            @TruffleBoundary
            public Object toDisplayString(Object interopReceiver, boolean allowSideEffects) {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                // Forwards the flag unchanged.
                return CommonPointerLibraries.toDisplayString(interopReceiver_, allowSideEffects);
            }

            @TruffleBoundary
            public Object getMetaObject(Object interopReceiver) throws UnsupportedMessageException {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                // Forwards directly.
                return CommonPointerLibraries.getMetaObject(interopReceiver_);
            }

            @TruffleBoundary
            public boolean hasMetaObject(Object interopReceiver) {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                // Forwards directly.
                return CommonPointerLibraries.hasMetaObject(interopReceiver_);
            }

            @TruffleBoundary
            public TriState isIdenticalOrUndefined(Object interopReceiver, Object other) {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                if (other instanceof LLVMPointerImpl) {
                    LLVMPointerImpl other_ = (LLVMPointerImpl) other;
                    // Passes the uncached equals operation where the cached variant uses its
                    // stored equals node.
                    return CommonPointerLibraries.IsIdenticalOrUndefined.doPointer(interopReceiver_, other_, LLVMAddressEqualsNodeGen.OperationNodeGen.getUncached());
                }
                return CommonPointerLibraries.IsIdenticalOrUndefined.doOther(interopReceiver_, other);
            }

            @TruffleBoundary
            public int identityHashCode(Object interopReceiver) throws UnsupportedMessageException {
                assert accepts(interopReceiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl interopReceiver_ = (LLVMPointerImpl) interopReceiver;
                // Forwards directly.
                return CommonPointerLibraries.identityHashCode(interopReceiver_);
            }
        }
    }

    /**
     * Provider that makes the managed write export available on demand by initializing the
     * enclosing class.
     */
    @GeneratedBy(CommonPointerLibraries.class)
    public static final class LLVMManagedWriteLibraryEagerProvider implements EagerExportProvider {

        /**
         * Calling init triggers the static registration block if it has not run yet; later calls
         * have no further effect.
         */
        public void ensureRegistered() {
            CommonPointerLibrariesGen.init();
        }

        /**
         * Returns the write library's fully qualified name as plain text; it has to stay in step
         * with the imported LLVMManagedWriteLibrary if that class is moved or renamed.
         */
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary";
        }
    }

    /**
     * Export of LLVMManagedWriteLibrary for LLVMPointerImpl receivers; its variants forward each
     * write straight to the delegate with no state or helpers.
     */
    @GeneratedBy(CommonPointerLibraries.class)
    private static final class LLVMManagedWriteLibraryExports extends LibraryExport<LLVMManagedWriteLibrary> {

        private LLVMManagedWriteLibraryExports() {
            // Passes the flags false, true and the number 1, where the interop export passes
            // false, false and 0.
            super(LLVMManagedWriteLibrary.class, LLVMPointerImpl.class, false, true, 1);
        }

        @Override
        protected LLVMManagedWriteLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMPointerImpl;
            LLVMManagedWriteLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected LLVMManagedWriteLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMPointerImpl || receiver instanceof LibraryExport<?>;
            return new Cached(receiver);
        }

        /**
         * Cached write variant: every message asserts accepts, casts and forwards; it keeps no
         * state bits, takes no lock and does not assert adoption.
         */
        @GeneratedBy(CommonPointerLibraries.class)
        private static final class Cached extends LLVMManagedWriteLibrary {

            /**
             * Adopted dispatch library that accepts depends on.
             */
            @Child private DynamicDispatchLibrary dynamicDispatch;

            protected Cached(Object receiver) {
                // Inserted so the dispatch library is adopted together with this node.
                this.dynamicDispatch = insert((com.oracle.truffle.api.library.DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_FACTORY.create(receiver));
            }

            /**
             * Same two-part test as the interop variant: the receiver must be accepted and
             * dispatch exactly to CommonPointerLibraries.
             */
            public boolean accepts(Object receiver) {
                return dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == CommonPointerLibraries.class;
            }

            @Override
            public boolean isWritable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl writableReceiver_ = (LLVMPointerImpl) receiver;
                return CommonPointerLibraries.isWritable(writableReceiver_);
            }

            @Override
            public void writeI8(Object receiver, long offset, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl writableReceiver_ = (LLVMPointerImpl) receiver;
                CommonPointerLibraries.writeI8(writableReceiver_, offset, value);
            }

            @Override
            public void writeI16(Object receiver, long offset, short value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl writableReceiver_ = (LLVMPointerImpl) receiver;
                CommonPointerLibraries.writeI16(writableReceiver_, offset, value);
            }

            @Override
            public void writeI32(Object receiver, long offset, int value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl writableReceiver_ = (LLVMPointerImpl) receiver;
                CommonPointerLibraries.writeI32(writableReceiver_, offset, value);
            }

            @Override
            public void writeFloat(Object receiver, long offset, float value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl writableReceiver_ = (LLVMPointerImpl) receiver;
                CommonPointerLibraries.writeFloat(writableReceiver_, offset, value);
            }

            @Override
            public void writeI64(Object receiver, long offset, long value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl writableReceiver_ = (LLVMPointerImpl) receiver;
                CommonPointerLibraries.writeI64(writableReceiver_, offset, value);
            }

            @Override
            public void writeGenericI64(Object receiver, long offset, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl writableReceiver_ = (LLVMPointerImpl) receiver;
                CommonPointerLibraries.writeGenericI64(writableReceiver_, offset, value);
            }

            @Override
            public void writeDouble(Object receiver, long offset, double value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl writableReceiver_ = (LLVMPointerImpl) receiver;
                CommonPointerLibraries.writeDouble(writableReceiver_, offset, value);
            }

            @Override
            public void writePointer(Object receiver, long offset, LLVMPointer value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl writableReceiver_ = (LLVMPointerImpl) receiver;
                CommonPointerLibraries.writePointer(writableReceiver_, offset, value);
            }
        }

        /**
         * Uncached write variant: the same direct forwarding as the cached one, each message
         * behind a boundary and the instance never adopted.
         */
        @GeneratedBy(CommonPointerLibraries.class)
        private static final class Uncached extends LLVMManagedWriteLibrary {

            /**
             * Shared uncached dispatch library, never inserted.
             */
            @Child private DynamicDispatchLibrary dynamicDispatch;

            protected Uncached(Object receiver) {
                // Fetched once for the receiver this wrapper was created for.
                this.dynamicDispatch = DYNAMIC_DISPATCH_LIBRARY_FACTORY.getUncached(receiver);
            }

            @TruffleBoundary
            public boolean accepts(Object receiver) {
                return dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == CommonPointerLibraries.class;
            }

            /**
             * Must not be adopted into a node tree.
             */
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Always megamorphic, since nothing is specialized.
             */
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean isWritable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl writableReceiver_ = (LLVMPointerImpl) receiver;
                return CommonPointerLibraries.isWritable(writableReceiver_);
            }

            @Override
            @TruffleBoundary
            public void writeI8(Object receiver, long offset, byte value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl writableReceiver_ = (LLVMPointerImpl) receiver;
                CommonPointerLibraries.writeI8(writableReceiver_, offset, value);
            }

            @Override
            @TruffleBoundary
            public void writeI16(Object receiver, long offset, short value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl writableReceiver_ = (LLVMPointerImpl) receiver;
                CommonPointerLibraries.writeI16(writableReceiver_, offset, value);
            }

            @Override
            @TruffleBoundary
            public void writeI32(Object receiver, long offset, int value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl writableReceiver_ = (LLVMPointerImpl) receiver;
                CommonPointerLibraries.writeI32(writableReceiver_, offset, value);
            }

            @Override
            @TruffleBoundary
            public void writeFloat(Object receiver, long offset, float value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl writableReceiver_ = (LLVMPointerImpl) receiver;
                CommonPointerLibraries.writeFloat(writableReceiver_, offset, value);
            }

            @Override
            @TruffleBoundary
            public void writeI64(Object receiver, long offset, long value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl writableReceiver_ = (LLVMPointerImpl) receiver;
                CommonPointerLibraries.writeI64(writableReceiver_, offset, value);
            }

            @Override
            @TruffleBoundary
            public void writeGenericI64(Object receiver, long offset, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl writableReceiver_ = (LLVMPointerImpl) receiver;
                CommonPointerLibraries.writeGenericI64(writableReceiver_, offset, value);
            }

            @Override
            @TruffleBoundary
            public void writeDouble(Object receiver, long offset, double value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl writableReceiver_ = (LLVMPointerImpl) receiver;
                CommonPointerLibraries.writeDouble(writableReceiver_, offset, value);
            }

            @Override
            @TruffleBoundary
            public void writePointer(Object receiver, long offset, LLVMPointer value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl writableReceiver_ = (LLVMPointerImpl) receiver;
                CommonPointerLibraries.writePointer(writableReceiver_, offset, value);
            }
        }
    }

    /**
     * Provider that makes the managed read export available on demand by initializing the
     * enclosing class.
     */
    @GeneratedBy(CommonPointerLibraries.class)
    public static final class LLVMManagedReadLibraryEagerProvider implements EagerExportProvider {

        /**
         * Calls init for its side effect of running the static registration block.
         */
        public void ensureRegistered() {
            CommonPointerLibrariesGen.init();
        }

        /**
         * Returns the read library's fully qualified name as plain text; it has to stay in step
         * with the imported LLVMManagedReadLibrary.
         */
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary";
        }
    }

    /**
     * Export of LLVMManagedReadLibrary for LLVMPointerImpl receivers; its variants forward each
     * read straight to the delegate.
     */
    @GeneratedBy(CommonPointerLibraries.class)
    private static final class LLVMManagedReadLibraryExports extends LibraryExport<LLVMManagedReadLibrary> {

        private LLVMManagedReadLibraryExports() {
            // Passes the flags false, true and the number 2, against 1 for the write export and 0
            // for interop.
            super(LLVMManagedReadLibrary.class, LLVMPointerImpl.class, false, true, 2);
        }

        @Override
        protected LLVMManagedReadLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMPointerImpl;
            LLVMManagedReadLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected LLVMManagedReadLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMPointerImpl || receiver instanceof LibraryExport<?>;
            return new Cached(receiver);
        }

        /**
         * Cached read variant: every message asserts accepts, casts and forwards, with no state,
         * lock or adoption check.
         */
        @GeneratedBy(CommonPointerLibraries.class)
        private static final class Cached extends LLVMManagedReadLibrary {

            /**
             * Adopted dispatch library that accepts depends on.
             */
            @Child private DynamicDispatchLibrary dynamicDispatch;

            protected Cached(Object receiver) {
                // Inserted so the dispatch library is adopted with this node.
                this.dynamicDispatch = insert((com.oracle.truffle.api.library.DynamicDispatchLibrary) DYNAMIC_DISPATCH_LIBRARY_FACTORY.create(receiver));
            }

            /**
             * The receiver must be accepted and dispatch exactly to CommonPointerLibraries.
             */
            public boolean accepts(Object receiver) {
                return dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == CommonPointerLibraries.class;
            }

            @Override
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl readableReceiver_ = (LLVMPointerImpl) receiver;
                return CommonPointerLibraries.isReadable(readableReceiver_);
            }

            @Override
            public byte readI8(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl readableReceiver_ = (LLVMPointerImpl) receiver;
                return CommonPointerLibraries.readI8(readableReceiver_, offset);
            }

            @Override
            public short readI16(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl readableReceiver_ = (LLVMPointerImpl) receiver;
                return CommonPointerLibraries.readI16(readableReceiver_, offset);
            }

            @Override
            public int readI32(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl readableReceiver_ = (LLVMPointerImpl) receiver;
                return CommonPointerLibraries.readI32(readableReceiver_, offset);
            }

            @Override
            public float readFloat(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl readableReceiver_ = (LLVMPointerImpl) receiver;
                return CommonPointerLibraries.readFloat(readableReceiver_, offset);
            }

            @Override
            public long readI64(Object receiver, long offset) throws UnexpectedResultException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl readableReceiver_ = (LLVMPointerImpl) receiver;
                return CommonPointerLibraries.readI64(readableReceiver_, offset);
            }

            @Override
            public double readDouble(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl readableReceiver_ = (LLVMPointerImpl) receiver;
                return CommonPointerLibraries.readDouble(readableReceiver_, offset);
            }

            @Override
            public LLVMPointer readPointer(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl readableReceiver_ = (LLVMPointerImpl) receiver;
                return CommonPointerLibraries.readPointer(readableReceiver_, offset);
            }

            @Override
            public Object readGenericI64(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl readableReceiver_ = (LLVMPointerImpl) receiver;
                return CommonPointerLibraries.readGenericI64(readableReceiver_, offset);
            }
        }

        /**
         * Uncached read variant: the same forwarding as the cached one, each message behind a
         * boundary and the instance never adopted.
         */
        @GeneratedBy(CommonPointerLibraries.class)
        private static final class Uncached extends LLVMManagedReadLibrary {

            /**
             * Shared uncached dispatch library, never inserted.
             */
            @Child private DynamicDispatchLibrary dynamicDispatch;

            protected Uncached(Object receiver) {
                // Fetched once for the receiver this wrapper was created for.
                this.dynamicDispatch = DYNAMIC_DISPATCH_LIBRARY_FACTORY.getUncached(receiver);
            }

            @TruffleBoundary
            public boolean accepts(Object receiver) {
                return dynamicDispatch.accepts(receiver) && dynamicDispatch.dispatch(receiver) == CommonPointerLibraries.class;
            }

            /**
             * Must not be adopted into a node tree.
             */
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Always megamorphic, since nothing is specialized.
             */
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl readableReceiver_ = (LLVMPointerImpl) receiver;
                return CommonPointerLibraries.isReadable(readableReceiver_);
            }

            @Override
            @TruffleBoundary
            public byte readI8(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl readableReceiver_ = (LLVMPointerImpl) receiver;
                return CommonPointerLibraries.readI8(readableReceiver_, offset);
            }

            @Override
            @TruffleBoundary
            public short readI16(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl readableReceiver_ = (LLVMPointerImpl) receiver;
                return CommonPointerLibraries.readI16(readableReceiver_, offset);
            }

            @Override
            @TruffleBoundary
            public int readI32(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl readableReceiver_ = (LLVMPointerImpl) receiver;
                return CommonPointerLibraries.readI32(readableReceiver_, offset);
            }

            @Override
            @TruffleBoundary
            public float readFloat(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl readableReceiver_ = (LLVMPointerImpl) receiver;
                return CommonPointerLibraries.readFloat(readableReceiver_, offset);
            }

            @Override
            @TruffleBoundary
            public long readI64(Object receiver, long offset) throws UnexpectedResultException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl readableReceiver_ = (LLVMPointerImpl) receiver;
                return CommonPointerLibraries.readI64(readableReceiver_, offset);
            }

            @Override
            @TruffleBoundary
            public double readDouble(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl readableReceiver_ = (LLVMPointerImpl) receiver;
                return CommonPointerLibraries.readDouble(readableReceiver_, offset);
            }

            @Override
            @TruffleBoundary
            public LLVMPointer readPointer(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl readableReceiver_ = (LLVMPointerImpl) receiver;
                return CommonPointerLibraries.readPointer(readableReceiver_, offset);
            }

            @Override
            @TruffleBoundary
            public Object readGenericI64(Object receiver, long offset) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMPointerImpl readableReceiver_ = (LLVMPointerImpl) receiver;
                return CommonPointerLibraries.readGenericI64(readableReceiver_, offset);
            }
        }
    }
}
