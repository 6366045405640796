/*
 * Connects LLVMX86_64_WinVaListStorage to three Truffle libraries: LLVMVaListLibrary,
 * LLVMManagedReadLibrary and InteropLibrary. When this class is initialized, it registers one
 * LibraryExport for each library. Each export supplies an Uncached implementation, which casts the
 * receiver and calls the storage's own methods with uncached helper nodes. It also supplies a
 * Cached implementation, which keeps specialized helpers as child nodes and records which paths
 * are active in an int bit set. A cached call first tests those bits; on a miss it drops compiled
 * code and runs an AndSpecialize method, which builds the helpers, publishes them behind a
 * store-store fence and sets the bit. The va-list and read Cached classes can also be pre-filled
 * by prepareForAOT and are reset on their first interpreted use.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86_win;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.interop.ArityException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnknownIdentifierException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.library.provider.EagerExportProvider;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.LLVMDataEscapeNode;
import com.oracle.truffle.llvm.runtime.interop.LLVMDataEscapeNodeFactory;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListLibrary;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorage;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI16LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI16LoadNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI32LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI32LoadNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI64LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI64LoadNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI8LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI8LoadNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMPointerLoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMPointerLoadNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI64StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI64StoreNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMPointerStoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMPointerStoreNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.runtime.types.Type;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Static holder for the three exports and their eager providers. It has no instance state;
 * everything is reached through the static block and the nested classes.
 */
@GeneratedBy(LLVMX86_64_WinVaListStorage.class)
public final class LLVMX86_64_WinVaListStorageGen {
    /**
     * Shared by every nested accepts method, and used there only inside assertions. It checks that
     * a storage receiver does not also resolve through DynamicDispatchLibrary.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Factory for the read library. It builds the uncached, receiver-bound and dispatched read
     * libraries used by shift and by the argsArea reads below.
     */
    private static final LibraryFactory<LLVMManagedReadLibrary> LL_VM_MANAGED_READ_LIBRARY_ = LibraryFactory.resolve(LLVMManagedReadLibrary.class);
    /**
     * Factory for the va-list library. The interop export uses it to reach the storage's own
     * LLVMVaListLibrary when the member next is invoked.
     */
    private static final LibraryFactory<LLVMVaListLibrary> LL_VM_VA_LIST_LIBRARY_ = LibraryFactory.resolve(LLVMVaListLibrary.class);

    static {
        // Runs once, when the JVM initializes this class. Any static call on the class, such as
        // init, therefore registers all three exports together, and they become visible at the
        // same moment.
        LibraryExport.register(LLVMX86_64_WinVaListStorage.class,
                        new LLVMVaListLibraryExports(),
                        new LLVMManagedReadLibraryExports(),
                        new InteropLibraryExports());
    }

    private LLVMX86_64_WinVaListStorageGen() {
    }

    /**
     * Has no body. Calling a static method forces class initialization, which runs the static
     * block above; that side effect is all the eager providers need.
     */
    private static void init() {
    }

    /**
     * Gives the Truffle library system a hook for the LLVMVaListLibrary export. ensureRegistered
     * only has to make sure this class is initialized, so it calls the empty init.
     */
    @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
    public static final class LLVMVaListLibraryEagerProvider implements EagerExportProvider {
        @Override
        public void ensureRegistered() {
            LLVMX86_64_WinVaListStorageGen.init();
        }

        @Override
        public String getLibraryClassName() {
            // The library is named as a plain string, not as a class literal. It has to stay equal
            // to the fully qualified name of LLVMVaListLibrary if that class is moved or renamed.
            return "com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListLibrary";
        }

    }

    /**
     * Export of LLVMVaListLibrary for the storage class. Neither of its implementations holds a
     * reference to a particular receiver, so one Cached instance can serve any storage object that
     * its accepts method lets through.
     */
    @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
    private static final class LLVMVaListLibraryExports extends LibraryExport<LLVMVaListLibrary> {
        private LLVMVaListLibraryExports() {
            // Passes false, true and 2 to the LibraryExport base. The read export passes false,
            // true and 1, and the interop export passes false, false and 0. Only the first two
            // exports have Cached classes that implement GenerateAOT.Provider.
            super(LLVMVaListLibrary.class, LLVMX86_64_WinVaListStorage.class, false, true, 2);
        }

        @Override
        protected LLVMVaListLibrary createUncached(Object delegate) {
            assert delegate instanceof LLVMX86_64_WinVaListStorage;
            LLVMVaListLibrary lib = new Uncached();
            return lib;
        }

        @Override
        protected LLVMVaListLibrary createCached(Object delegate) {
            // Besides a storage object, a LibraryExport is also allowed as the delegate. The
            // Cached object built here takes no constructor argument, so it works the same either
            // way.
            assert delegate instanceof LLVMX86_64_WinVaListStorage || delegate instanceof LibraryExport;
            return new Cached();
        }

        /**
         * Implementation used without a parent node: it is UnadoptableNode and DenyReplace, so it
         * is never inserted into or replaced in an AST. Each message casts the receiver and
         * forwards the call, using shared uncached helpers wherever the storage method needs a
         * node.
         */
        @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
        @DenyReplace
        private static final class Uncached extends LLVMVaListLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // The assertion runs only when assertions are enabled. A storage receiver that
                // also answers DynamicDispatchLibrary with a non-null class is reported as an
                // invalid export. The returned value is the plain instanceof test.
                assert !(receiver instanceof LLVMX86_64_WinVaListStorage) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMX86_64_WinVaListStorage;
            }

            @Override
            public void initialize(Object receiver, Object[] arguments, int numberOfExplicitArguments, Frame frame) {
                // If this path is ever reached from compiled code, that code is invalidated and
                // execution continues in the interpreter. The uncached path is never specialized
                // for a caller.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64_WinVaListStorage receiver_ = (LLVMX86_64_WinVaListStorage) receiver;
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The shared uncached StackAllocationNode stands in for the cached child that the
                // Cached implementation builds for the same call.
                receiver_.initialize(arguments, numberOfExplicitArguments, frame, LLVMVaListStorage.StackAllocationNode.getUncached());
            }

            @Override
            public void cleanup(Object receiver, Frame frame) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64_WinVaListStorage receiver_ = (LLVMX86_64_WinVaListStorage) receiver;
                // cleanup and copy need no helper node, so both the Uncached and the Cached
                // implementation forward them unchanged and keep no state for them.
                receiver_.cleanup(frame);
            }

            @Override
            public void copy(Object receiver, Object copy, Frame frame) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64_WinVaListStorage receiver_ = (LLVMX86_64_WinVaListStorage) receiver;
                receiver_.copy(copy, frame);
            }

            @Override
            public Object shift(Object receiver, Type type, Frame frame) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64_WinVaListStorage receiver_ = (LLVMX86_64_WinVaListStorage) receiver;
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Gets the plain uncached read library, in place of the dispatched library that
                // the Cached implementation keeps as a child, so no node is built for this call.
                return receiver_.shift(type, frame, LL_VM_MANAGED_READ_LIBRARY_.getUncached());
            }

        }

        /**
         * Adoptable implementation of LLVMVaListLibrary. In state_0_, bit 0x1 marks a node filled
         * by prepareForAOT and not yet used, bit 0x2 means initialize has its StackAllocationNode,
         * and bit 0x4 means shift has its read library. The field is CompilationFinal, so compiled
         * code folds the bit tests. Every change to it therefore happens after
         * transferToInterpreterAndInvalidate.
         */
        @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
        private static final class Cached extends LLVMVaListLibrary implements GenerateAOT.Provider {
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Data node that wraps the StackAllocationNode. It is stored here only after its child
             * is set, so any non-null value seen by the fast path carries a usable child.
             */
            @Node.Child private InitializeNode_InitializeData initializeNode__initialize_cache;
            /**
             * Read library dispatched with limit 1. Once bit 0x4 is set, every shift call receives
             * this same library, whatever the type or frame.
             */
            @Node.Child private LLVMManagedReadLibrary shiftNode__shift_readLib_;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMX86_64_WinVaListStorage) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMX86_64_WinVaListStorage;
            }

            @Override
            @HostCompilerDirectives.InliningRoot
            public void initialize(Object arg0Value, Object[] arg1Value, int arg2Value, Frame arg3Value) {
                // Both lines are assertions. With assertions disabled, the cast below is the only
                // check on the receiver. assertAdopted checks that this library was inserted under
                // a parent before use.
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);
                LLVMX86_64_WinVaListStorage receiver_ = (LLVMX86_64_WinVaListStorage) arg0Value;
                int state_0 = state_0_;
                // In the interpreter, a prepared node (bit 0x1) is sent to specialization, which
                // resets it first. Example: state 0x7 after preparation is reset to 0, and then
                // only 0x2 is set again.
                if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                    initializeNode_AndSpecialize(receiver_, arg1Value, arg2Value, arg3Value);
                    return;
                }
                // Fast path. It needs bit 0x2 and a non-null cache; the null check catches a cache
                // field that a reset cleared after the bit was read.
                if (((state_0 & 0x2)) != 0) {
                    InitializeNode_InitializeData s0_ = initializeNode__initialize_cache;
                    if (s0_ != null) {
                        receiver_.initialize(arg1Value, arg2Value, arg3Value, s0_.stackAllocationNode_);
                        return;
                    }
                }
                // Reached when no bit matched or the cache was missing. Compiled code that assumed
                // the old state is discarded before specialization changes the state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                initializeNode_AndSpecialize(receiver_, arg1Value, arg2Value, arg3Value);
            }

            /**
             * Creates a new data node on every entry. A second entry replaces the field with the
             * new node instead of reusing the old one.
             */
            private void initializeNode_AndSpecialize(LLVMX86_64_WinVaListStorage receiver, Object[] arg1Value, int arg2Value, Frame arg3Value) {
                int state_0 = state_0_;
                // Leaving the prepared state clears both caches, including shift's. shift
                // therefore builds its library again on its next call.
                if ((state_0 & 0x1) != 0) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                {
                    // insert adopts the data node under this library, giving it a parent. Its
                    // StackAllocationNode is in turn adopted by the data node.
                    InitializeNode_InitializeData s0_ = super.insert(new InitializeNode_InitializeData());
                    s0_.stackAllocationNode_ = (LLVMVaListStorage.StackAllocationNode) s0_.insert((LLVMVaListStorage.StackAllocationNode.create()));
                    // The fence keeps the store of the child ordered before the store that
                    // publishes the data node. A thread that sees the cache field therefore also
                    // sees its StackAllocationNode.
                    VarHandle.storeStoreFence();
                    initializeNode__initialize_cache = s0_;
                    // Bit 0x2 is set only after the cache field is written. A compiled reader that
                    // sees the bit finds the field set unless a later reset cleared it, which the
                    // null check above covers.
                    state_0 = state_0 | 0x2;
                    state_0_ = state_0;
                    // The current call uses the node it just built directly, rather than going
                    // around through the fast path again.
                    receiver.initialize(arg1Value, arg2Value, arg3Value, s0_.stackAllocationNode_);
                }
            }

            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                // Pre-filling changes child nodes, so while the node can be adopted it must run
                // under the AST lock. The check runs only with assertions enabled.
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                // Bit 0x1 is set only at the end of a full preparation, so a second call on a
                // prepared node returns at once.
                if ((state_0_ & 0x1) != 0) {
                    return;
                }
                {
                    InitializeNode_InitializeData s0_ = super.insert(new InitializeNode_InitializeData());
                    s0_.stackAllocationNode_ = (LLVMVaListStorage.StackAllocationNode) s0_.insert((LLVMVaListStorage.StackAllocationNode.create()));
                    VarHandle.storeStoreFence();
                    initializeNode__initialize_cache = s0_;
                    state_0_ = state_0_ | 0x2;
                }
                {
                    // No receiver exists during preparation, so instead of a library bound to one
                    // object, a dispatched library with limit 1 is created.
                    LLVMManagedReadLibrary shiftNode__shift_readLib__ = (LLVMManagedReadLibrary) (super.insert((LLVMManagedReadLibrary) (LL_VM_MANAGED_READ_LIBRARY_.createDispatched(1))));
                    // A null cache value would look the same as the unset state, so it is rejected
                    // with a NullPointerException carrying the message shown.
                    Objects.requireNonNull(shiftNode__shift_readLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    shiftNode__shift_readLib_ = shiftNode__shift_readLib__;
                    // The read library is prepared recursively only if it supports preparation
                    // itself. The assertRecursion check runs only with assertions enabled.
                    if (shiftNode__shift_readLib_ instanceof GenerateAOT.Provider) {
                        assert NodeUtil.assertRecursion(shiftNode__shift_readLib_, 1);
                        ((GenerateAOT.Provider) shiftNode__shift_readLib_).prepareForAOT(language, root);
                    }
                    state_0_ = state_0_ | 0x4;
                }
                // Bit 0x1 is added last. After a full preparation, state_0_ is 0x7: 0x2 and 0x4
                // for the two caches, plus 0x1.
                int state_0 = state_0_;
                state_0 = state_0 | 0x1;
                state_0_ = state_0;
            }

            /**
             * Acts only on a prepared node. It clears all bits and both caches, so the specialize
             * method that called it starts from an empty node; an unprepared node keeps its state
             * untouched.
             */
            private void resetAOT_() {
                int state_0 = state_0_;
                if ((state_0 & 0x1) == 0) {
                    return;
                }
                state_0_ = 0;
                initializeNode__initialize_cache = null;
                shiftNode__shift_readLib_ = null;
            }

            @Override
            public void cleanup(Object arg0Value, Frame arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);
                LLVMX86_64_WinVaListStorage receiver_ = (LLVMX86_64_WinVaListStorage) arg0Value;
                // Forwarded with no state check; cleanup and copy never touch state_0_ or the
                // caches.
                receiver_.cleanup(arg1Value);
            }

            @Override
            public void copy(Object arg0Value, Object arg1Value, Frame arg2Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);
                LLVMX86_64_WinVaListStorage receiver_ = (LLVMX86_64_WinVaListStorage) arg0Value;
                receiver_.copy(arg1Value, arg2Value);
            }

            @Override
            @HostCompilerDirectives.InliningRoot
            public Object shift(Object arg0Value, Type arg1Value, Frame arg2Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);
                LLVMX86_64_WinVaListStorage receiver_ = (LLVMX86_64_WinVaListStorage) arg0Value;
                int state_0 = state_0_;
                // Same rule as initialize: the first interpreted shift on a prepared node resets
                // every cache before building its own.
                if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                    return shiftNode_AndSpecialize(receiver_, arg1Value, arg2Value);
                }
                // Fast path when bit 0x4 is set and the library is present. One library serves
                // every Type argument.
                if (((state_0 & 0x4)) != 0) {
                    LLVMManagedReadLibrary readLib__ = shiftNode__shift_readLib_;
                    if (readLib__ != null) {
                        return receiver_.shift(arg1Value, arg2Value, readLib__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return shiftNode_AndSpecialize(receiver_, arg1Value, arg2Value);
            }

            /**
             * Builds the dispatched read library once per Cached node, sets 0x4 and runs the
             * current shift with it. After a reset, the next miss builds it again.
             */
            private Object shiftNode_AndSpecialize(LLVMX86_64_WinVaListStorage receiver, Type arg1Value, Frame arg2Value) {
                int state_0 = state_0_;
                if ((state_0 & 0x1) != 0) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                {
                    // Limit 1 again. The library is not bound to the storage receiver, because
                    // shift receives it as a parameter and uses it on objects it chooses itself.
                    LLVMManagedReadLibrary shiftNode__shift_readLib__ = (LLVMManagedReadLibrary) (super.insert((LLVMManagedReadLibrary) (LL_VM_MANAGED_READ_LIBRARY_.createDispatched(1))));
                    Objects.requireNonNull(shiftNode__shift_readLib__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    shiftNode__shift_readLib_ = shiftNode__shift_readLib__;
                    state_0 = state_0 | 0x4;
                    state_0_ = state_0;
                    return receiver.shift(arg1Value, arg2Value, shiftNode__shift_readLib__);
                }
            }

            /**
             * Holds initialize's StackAllocationNode as an adopted child. DenyReplace keeps the
             * data node itself from being replaced while the DSL machinery owns it.
             */
            @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
            @DenyReplace
            private static final class InitializeNode_InitializeData extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child LLVMVaListStorage.StackAllocationNode stackAllocationNode_;

                InitializeNode_InitializeData() {
                }
            }

        }
    }

    /**
     * Eager hook for the LLVMManagedReadLibrary export. Like the va-list provider, it only forces
     * class initialization through init.
     */
    @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
    public static final class LLVMManagedReadLibraryEagerProvider implements EagerExportProvider {
        @Override
        public void ensureRegistered() {
            LLVMX86_64_WinVaListStorageGen.init();
        }

        @Override
        public String getLibraryClassName() {
            // Kept as a string. It has to match the fully qualified name of
            // LLVMManagedReadLibrary.
            return "com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary";
        }

    }

    /**
     * Export of LLVMManagedReadLibrary for the storage. Each read chooses between a native path,
     * which loads at an offset, and a managed path, which reads from the storage's argsArea
     * through another read library, depending on isNativized.
     */
    @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
    private static final class LLVMManagedReadLibraryExports extends LibraryExport<LLVMManagedReadLibrary> {
        private LLVMManagedReadLibraryExports() {
            // Passes false, true and 1, where the va-list export passes 2 as its last argument.
            // Both exports' Cached classes take part in prepareForAOT.
            super(LLVMManagedReadLibrary.class, LLVMX86_64_WinVaListStorage.class, false, true, 1);
        }

        @Override
        protected LLVMManagedReadLibrary createUncached(Object delegate) {
            assert delegate instanceof LLVMX86_64_WinVaListStorage;
            LLVMManagedReadLibrary lib = new Uncached();
            return lib;
        }

        @Override
        protected LLVMManagedReadLibrary createCached(Object delegate) {
            assert delegate instanceof LLVMX86_64_WinVaListStorage || delegate instanceof LibraryExport;
            return new Cached();
        }

        /**
         * Per-call implementation for the reads. For each call it tests isNativized and uses
         * either an uncached offset load node on the storage, or the uncached read library for
         * whatever object argsArea holds.
         */
        @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
        @DenyReplace
        private static final class Uncached extends LLVMManagedReadLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMX86_64_WinVaListStorage) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMX86_64_WinVaListStorage;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public byte readI8(Object receiver, long arg0Value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64_WinVaListStorage receiver_ = (LLVMX86_64_WinVaListStorage) receiver;
                {
                    // Native is tested first. A nativized storage is read by the uncached 8-bit
                    // offset load node at the given offset.
                    if (((receiver_.isNativized()))) {
                        return LLVMX86_64_WinVaListStorage.ReadI8.readI8Native(receiver_, arg0Value, LLVMI8LoadNodeGen.LLVMI8OffsetLoadNodeGen.getUncached());
                    }
                }
                {
                    if (((!receiver_.isNativized()))) {
                        // getUncached(receiver_.argsArea) selects the uncached read library
                        // exported for the class of the argsArea object, then the read is
                        // delegated through it.
                        return LLVMX86_64_WinVaListStorage.ReadI8.readI8Managed(receiver_, arg0Value, LL_VM_MANAGED_READ_LIBRARY_.getUncached(receiver_.argsArea));
                    }
                }
                // Reached only if the first isNativized test returned false and the second
                // returned true. The exception reports the receiver and the offset.
                throw newUnsupportedSpecializationException2LJ(this, receiver_, arg0Value);
            }

            /**
             * The boundary keeps the code that builds the exception out of compiled callers. The
             * null argument means no child nodes are reported with the failure.
             */
            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException2LJ(final Node thisNode_, Object arg0Value, long arg1Value) {
                return new UnsupportedSpecializationException(thisNode_, null, arg0Value, arg1Value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public short readI16(Object receiver, long arg0Value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64_WinVaListStorage receiver_ = (LLVMX86_64_WinVaListStorage) receiver;
                {
                    if (((receiver_.isNativized()))) {
                        // Same native-first choice as readI8, using the uncached 16-bit offset
                        // load node.
                        return LLVMX86_64_WinVaListStorage.ReadI16.readI16Native(receiver_, arg0Value, LLVMI16LoadNodeGen.LLVMI16OffsetLoadNodeGen.getUncached());
                    }
                }
                {
                    if (((!receiver_.isNativized()))) {
                        // Managed 16-bit read from argsArea through that object's uncached read
                        // library.
                        return LLVMX86_64_WinVaListStorage.ReadI16.readI16Managed(receiver_, arg0Value, LL_VM_MANAGED_READ_LIBRARY_.getUncached(receiver_.argsArea));
                    }
                }
                throw newUnsupportedSpecializationException2LJ(this, receiver_, arg0Value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public int readI32(Object receiver, long arg0Value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64_WinVaListStorage receiver_ = (LLVMX86_64_WinVaListStorage) receiver;
                {
                    if (((receiver_.isNativized()))) {
                        // Same two-way choice for 32-bit reads; native storage goes through the
                        // uncached 32-bit offset load node.
                        return LLVMX86_64_WinVaListStorage.ReadI32.readI32Native(receiver_, arg0Value, LLVMI32LoadNodeGen.LLVMI32OffsetLoadNodeGen.getUncached());
                    }
                }
                {
                    if (((!receiver_.isNativized()))) {
                        // Managed 32-bit read delegated to the argsArea object's uncached read
                        // library.
                        return LLVMX86_64_WinVaListStorage.ReadI32.readI32Managed(receiver_, arg0Value, LL_VM_MANAGED_READ_LIBRARY_.getUncached(receiver_.argsArea));
                    }
                }
                throw newUnsupportedSpecializationException2LJ(this, receiver_, arg0Value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public LLVMPointer readPointer(Object receiver, long arg0Value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64_WinVaListStorage receiver_ = (LLVMX86_64_WinVaListStorage) receiver;
                {
                    if (((receiver_.isNativized()))) {
                        // Pointer reads follow the same pattern, with the uncached pointer offset
                        // load node on the native side.
                        return LLVMX86_64_WinVaListStorage.ReadPointer.readPointerNative(receiver_, arg0Value, LLVMPointerLoadNodeGen.LLVMPointerOffsetLoadNodeGen.getUncached());
                    }
                }
                {
                    if (((!receiver_.isNativized()))) {
                        // Managed pointer read through argsArea's uncached read library.
                        return LLVMX86_64_WinVaListStorage.ReadPointer.readPointerManaged(receiver_, arg0Value, LL_VM_MANAGED_READ_LIBRARY_.getUncached(receiver_.argsArea));
                    }
                }
                throw newUnsupportedSpecializationException2LJ(this, receiver_, arg0Value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readGenericI64(Object receiver, long arg0Value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64_WinVaListStorage receiver_ = (LLVMX86_64_WinVaListStorage) receiver;
                {
                    if (((receiver_.isNativized()))) {
                        // The generic 64-bit read returns Object on both paths. The native side
                        // uses the uncached 64-bit offset load node.
                        return LLVMX86_64_WinVaListStorage.ReadGenericI64.readI64Native(receiver_, arg0Value, LLVMI64LoadNodeGen.LLVMI64OffsetLoadNodeGen.getUncached());
                    }
                }
                {
                    if (((!receiver_.isNativized()))) {
                        // Managed 64-bit read through argsArea's uncached read library.
                        return LLVMX86_64_WinVaListStorage.ReadGenericI64.readI64Managed(receiver_, arg0Value, LL_VM_MANAGED_READ_LIBRARY_.getUncached(receiver_.argsArea));
                    }
                }
                throw newUnsupportedSpecializationException2LJ(this, receiver_, arg0Value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isReadable(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64_WinVaListStorage receiver_ = (LLVMX86_64_WinVaListStorage) receiver;
                // isReadable takes no offset and needs no helper; it reports the storage's
                // isAccessible.
                return receiver_.isAccessible();
            }

        }

        /**
         * Adoptable read implementation. state_0_ holds 0x1 for a prepared node, plus three bits
         * per read kind: native, managed with a cached library, and managed through the uncached
         * library. readI8 uses 0x2, 0x4 and 0x8; readI16 0x10, 0x20, 0x40; readI32 0x80, 0x100,
         * 0x200; readPointer 0x400, 0x800, 0x1000; readGenericI64 0x2000, 0x4000, 0x8000. When
         * specialization sets the uncached bit of a kind, it clears that kind's cached bit.
         */
        @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
        private static final class Cached extends LLVMManagedReadLibrary implements GenerateAOT.Provider {
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Native cache for readI8. One offset load node is reused for every nativized receiver
             * and every offset.
             */
            @Node.Child private ReadI8ReadI8NativeData readI8_readI8Native_cache;
            /**
             * Managed cache for readI8, holding at most one entry. UnsafeAccessedField lets the
             * specialize loop read it as volatile and replace it by compare-and-set through
             * READ_I8_READ_I8MANAGED0_CACHE_UPDATER.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private ReadI8ReadI8Managed0Data readI8_readI8Managed0_cache;
            /**
             * The same native and managed pair of caches repeats for readI16, readI32, readPointer
             * and readGenericI64. Each managed field has its own updater at the end of the class.
             */
            @Node.Child private ReadI16ReadI16NativeData readI16_readI16Native_cache;
            @Node.Child @InlineSupport.UnsafeAccessedField private ReadI16ReadI16Managed0Data readI16_readI16Managed0_cache;
            @Node.Child private ReadI32ReadI32NativeData readI32_readI32Native_cache;
            @Node.Child @InlineSupport.UnsafeAccessedField private ReadI32ReadI32Managed0Data readI32_readI32Managed0_cache;
            @Node.Child private ReadPointerReadPointerNativeData readPointer_readPointerNative_cache;
            @Node.Child @InlineSupport.UnsafeAccessedField private ReadPointerReadPointerManaged0Data readPointer_readPointerManaged0_cache;
            @Node.Child private ReadGenericI64ReadI64NativeData readGenericI64_readI64Native_cache;
            @Node.Child @InlineSupport.UnsafeAccessedField private ReadGenericI64ReadI64Managed0Data readGenericI64_readI64Managed0_cache;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMX86_64_WinVaListStorage) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMX86_64_WinVaListStorage;
            }

            @Override
            @HostCompilerDirectives.InliningRoot
            public byte readI8(Object arg0Value, long arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                LLVMX86_64_WinVaListStorage receiver_ = (LLVMX86_64_WinVaListStorage) arg0Value;
                int state_0 = state_0_;
                // A node filled by prepareForAOT is reset on its first interpreted readI8. That
                // clears the caches of every read kind, not just this one.
                if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                    return readI8AndSpecialize(receiver_, arg1Value);
                }
                // 0xe is 0x2|0x4|0x8, readI8's three bits together. If all three are clear, readI8
                // has never specialized, so control goes straight to the miss path.
                if (((state_0 & 0xe)) != 0) {
                    if ((state_0 & 0x2) != 0) {
                        ReadI8ReadI8NativeData s0_ = readI8_readI8Native_cache;
                        // The native cache applies only while the storage is nativized. A managed
                        // receiver falls through to the two managed checks.
                        if (s0_ != null && ((receiver_.isNativized()))) {
                            return LLVMX86_64_WinVaListStorage.ReadI8.readI8Native(receiver_, arg1Value, s0_.loadNode_);
                        }
                    }
                    if ((state_0 & 0x4) != 0) {
                        ReadI8ReadI8Managed0Data s1_ = readI8_readI8Managed0_cache;
                        // The cached library must accept this storage's argsArea. An argsArea it
                        // rejects misses here and, unless 0x8 is set, leads to respecialization.
                        if (s1_ != null && s1_.readLibrary_.accepts(receiver_.argsArea) && ((!receiver_.isNativized()))) {
                            return LLVMX86_64_WinVaListStorage.ReadI8.readI8Managed(receiver_, arg1Value, s1_.readLibrary_);
                        }
                    }
                    if ((state_0 & 0x8) != 0) {
                        // With 0x8 set, every managed receiver takes the boundary method; there is
                        // no accepts check and no further specialization.
                        if (((!receiver_.isNativized()))) {
                            return readI8_ReadI8Managed1Boundary(state_0, receiver_, arg1Value);
                        }
                    }
                }
                // Reached when no active path fits. Example: a nativized receiver when only 0x4 is
                // set. Compiled code is discarded before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readI8AndSpecialize(receiver_, arg1Value);
            }

            /**
             * Compiled callers stop at this boundary. The uncached library for argsArea is looked
             * up on every call, and this node is made the current encapsulating node so uncached
             * code has a location. The finally block restores the previous node even when the read
             * throws.
             */
            @CompilerDirectives.TruffleBoundary
            private byte readI8_ReadI8Managed1Boundary(int state_0, LLVMX86_64_WinVaListStorage receiver, long arg1Value) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedReadLibrary readLibrary__ = LL_VM_MANAGED_READ_LIBRARY_.getUncached(receiver.argsArea);
                    return LLVMX86_64_WinVaListStorage.ReadI8.readI8Managed(receiver, arg1Value, readLibrary__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Tries the paths in a fixed order: native if nativized, then the single managed cache
             * entry, then the uncached managed path. Each path publishes its bit and then returns
             * the value read for the current call.
             */
            private byte readI8AndSpecialize(LLVMX86_64_WinVaListStorage receiver_, long arg1Value) {
                int state_0 = state_0_;
                if ((state_0 & 0x1) != 0) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                {
                    // A nativized receiver gets a fresh native data node every time it reaches
                    // here, and the new node replaces any earlier one in the field.
                    if (((receiver_.isNativized()))) {
                        {
                            ReadI8ReadI8NativeData s0_ = super.insert(new ReadI8ReadI8NativeData());
                            s0_.loadNode_ = (LLVMI8LoadNode.LLVMI8OffsetLoadNode) s0_.insert((LLVMI8LoadNode.LLVMI8OffsetLoadNode.create()));
                            VarHandle.storeStoreFence();
                            readI8_readI8Native_cache = s0_;
                            state_0 = state_0 | 0x2;
                            state_0_ = state_0;
                            return LLVMX86_64_WinVaListStorage.ReadI8.readI8Native(receiver_, arg1Value, s0_.loadNode_);
                        }
                    }
                }
                {
                    // Skipped once 0x8 is set, so after the uncached path has taken over, no new
                    // managed cache entry is built for readI8.
                    if ((state_0 & 0x8) == 0) {
                        // Limit of one entry: a second argsArea that the existing library rejects
                        // is not given an entry of its own.
                        int readI8_readI8Managed0_cache_limit = 1;
                        while (true) {
                            int count1_ = 0;
                            // Volatile read through the updater, so the compare-and-set below can
                            // tell whether another thread changed the field in between.
                            ReadI8ReadI8Managed0Data s1_ = READ_I8_READ_I8MANAGED0_CACHE_UPDATER.getVolatile(this);
                            ReadI8ReadI8Managed0Data s1_original = s1_;
                            if (s1_ != null) {
                                // An existing entry counts toward the limit only when it does not
                                // fit. Example: the entry was built for one argsArea and the new
                                // argsArea is rejected. count1_ becomes 1, the test 1 < 1 fails,
                                // no entry is built, and the loop breaks to the uncached path.
                                if (!s1_.readLibrary_.accepts(receiver_.argsArea) || ((receiver_.isNativized()))) {
                                    count1_++;
                                    s1_ = null;
                                }
                            }
                            if (s1_ == null && count1_ < readI8_readI8Managed0_cache_limit && ((!receiver_.isNativized()))) {
                                {
                                    s1_ = super.insert(new ReadI8ReadI8Managed0Data());
                                    // create(receiver_.argsArea) builds a library specialized for
                                    // this argsArea object. prepareForAOT uses a dispatched
                                    // library instead.
                                    LLVMManagedReadLibrary readLibrary__ = (LLVMManagedReadLibrary) (s1_.insert((LLVMManagedReadLibrary) (LL_VM_MANAGED_READ_LIBRARY_.create(receiver_.argsArea))));
                                    Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s1_.readLibrary_ = readLibrary__;
                                    // If another thread changed the field since the volatile read,
                                    // the loop starts over with the current value instead of
                                    // overwriting it.
                                    if (!READ_I8_READ_I8MANAGED0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                        continue;
                                    }
                                    state_0 = state_0 | 0x4;
                                    state_0_ = state_0;
                                }
                            }
                            if (s1_ != null) {
                                // Covers the case where an existing entry fitted, including one
                                // published by another thread: 0x4 is added if it is missing, and
                                // state_0_ is written only when the value changes.
                                int state_0_previous = state_0 | 0x4;
                                if (state_0_previous != state_0) {
                                    state_0_ = (state_0 = state_0_previous);
                                }
                                return LLVMX86_64_WinVaListStorage.ReadI8.readI8Managed(receiver_, arg1Value, s1_.readLibrary_);
                            }
                            break;
                        }
                    }
                }
                {
                    // Uncached managed fallback. It runs with this node as the encapsulating node
                    // and restores the previous one in finally, whether the read returns or
                    // throws.
                    Node readLibrary_node__ = (this);
                    LLVMManagedReadLibrary readLibrary__ = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(readLibrary_node__);
                        try {
                            if (((!receiver_.isNativized()))) {
                                readLibrary__ = LL_VM_MANAGED_READ_LIBRARY_.getUncached(receiver_.argsArea);
                                readI8_readI8Managed0_cache = null;
                                // 0xfffffffb clears bit 0x4 while 0x8 is set, and the managed
                                // cache field was nulled just above. Example: state 0x6 (native
                                // plus managed cached) becomes 0xa, so later managed readI8 calls
                                // use the boundary method.
                                state_0 = (state_0 & 0xfffffffb) | 0x8;
                                state_0_ = state_0;
                                return LLVMX86_64_WinVaListStorage.ReadI8.readI8Managed(receiver_, arg1Value, readLibrary__);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // Reached only when the first isNativized test returned false and the last
                // returned true. The null argument reports no child nodes.
                throw new UnsupportedSpecializationException(this, null, receiver_, arg1Value);
            }

            /**
             * Pre-builds both the native and the managed cache for all five read kinds, leaving
             * every uncached bit clear. Because no argsArea is known, the managed libraries are
             * dispatched with limit 2. The final state is 0x1 plus 0x6, 0x30, 0x180, 0xc00 and
             * 0x6000, which is 0x6db7.
             */
            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                if ((state_0_ & 0x1) != 0) {
                    return;
                }
                {
                    ReadI8ReadI8NativeData s0_ = super.insert(new ReadI8ReadI8NativeData());
                    s0_.loadNode_ = (LLVMI8LoadNode.LLVMI8OffsetLoadNode) s0_.insert((LLVMI8LoadNode.LLVMI8OffsetLoadNode.create()));
                    VarHandle.storeStoreFence();
                    readI8_readI8Native_cache = s0_;
                    assert NodeUtil.assertRecursion(s0_.loadNode_, 1);
                    ((GenerateAOT.Provider) s0_.loadNode_).prepareForAOT(language, root);
                    state_0_ = state_0_ | 0x2;
                }
                {
                    ReadI8ReadI8Managed0Data s1_ = super.insert(new ReadI8ReadI8Managed0Data());
                    // createDispatched(2) gives a library that resolves its receiver on each call
                    // and keeps up to two entries. It is not bound to any argsArea.
                    LLVMManagedReadLibrary readLibrary__ = (LLVMManagedReadLibrary) (s1_.insert((LLVMManagedReadLibrary) (LL_VM_MANAGED_READ_LIBRARY_.createDispatched(2))));
                    Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.readLibrary_ = readLibrary__;
                    VarHandle.storeStoreFence();
                    readI8_readI8Managed0_cache = s1_;
                    if (s1_.readLibrary_ instanceof GenerateAOT.Provider) {
                        assert NodeUtil.assertRecursion(s1_.readLibrary_, 1);
                        ((GenerateAOT.Provider) s1_.readLibrary_).prepareForAOT(language, root);
                    }
                    // Bits are set one by one as each cache is filled. Bit 0x1 is added only after
                    // all ten caches exist.
                    state_0_ = state_0_ | 0x4;
                }
                {
                    ReadI16ReadI16NativeData s0_ = super.insert(new ReadI16ReadI16NativeData());
                    s0_.loadNode_ = (LLVMI16LoadNode.LLVMI16OffsetLoadNode) s0_.insert((LLVMI16LoadNode.LLVMI16OffsetLoadNode.create()));
                    VarHandle.storeStoreFence();
                    readI16_readI16Native_cache = s0_;
                    assert NodeUtil.assertRecursion(s0_.loadNode_, 1);
                    ((GenerateAOT.Provider) s0_.loadNode_).prepareForAOT(language, root);
                    state_0_ = state_0_ | 0x10;
                }
                {
                    ReadI16ReadI16Managed0Data s1_ = super.insert(new ReadI16ReadI16Managed0Data());
                    LLVMManagedReadLibrary readLibrary__ = (LLVMManagedReadLibrary) (s1_.insert((LLVMManagedReadLibrary) (LL_VM_MANAGED_READ_LIBRARY_.createDispatched(2))));
                    Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.readLibrary_ = readLibrary__;
                    VarHandle.storeStoreFence();
                    readI16_readI16Managed0_cache = s1_;
                    if (s1_.readLibrary_ instanceof GenerateAOT.Provider) {
                        assert NodeUtil.assertRecursion(s1_.readLibrary_, 1);
                        ((GenerateAOT.Provider) s1_.readLibrary_).prepareForAOT(language, root);
                    }
                    state_0_ = state_0_ | 0x20;
                }
                {
                    ReadI32ReadI32NativeData s0_ = super.insert(new ReadI32ReadI32NativeData());
                    s0_.loadNode_ = (LLVMI32LoadNode.LLVMI32OffsetLoadNode) s0_.insert((LLVMI32LoadNode.LLVMI32OffsetLoadNode.create()));
                    VarHandle.storeStoreFence();
                    readI32_readI32Native_cache = s0_;
                    assert NodeUtil.assertRecursion(s0_.loadNode_, 1);
                    ((GenerateAOT.Provider) s0_.loadNode_).prepareForAOT(language, root);
                    state_0_ = state_0_ | 0x80;
                }
                {
                    ReadI32ReadI32Managed0Data s1_ = super.insert(new ReadI32ReadI32Managed0Data());
                    LLVMManagedReadLibrary readLibrary__ = (LLVMManagedReadLibrary) (s1_.insert((LLVMManagedReadLibrary) (LL_VM_MANAGED_READ_LIBRARY_.createDispatched(2))));
                    Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.readLibrary_ = readLibrary__;
                    VarHandle.storeStoreFence();
                    readI32_readI32Managed0_cache = s1_;
                    if (s1_.readLibrary_ instanceof GenerateAOT.Provider) {
                        assert NodeUtil.assertRecursion(s1_.readLibrary_, 1);
                        ((GenerateAOT.Provider) s1_.readLibrary_).prepareForAOT(language, root);
                    }
                    state_0_ = state_0_ | 0x100;
                }
                {
                    ReadPointerReadPointerNativeData s0_ = super.insert(new ReadPointerReadPointerNativeData());
                    s0_.loadNode_ = (LLVMPointerLoadNode.LLVMPointerOffsetLoadNode) s0_.insert((LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.create()));
                    VarHandle.storeStoreFence();
                    readPointer_readPointerNative_cache = s0_;
                    assert NodeUtil.assertRecursion(s0_.loadNode_, 1);
                    ((GenerateAOT.Provider) s0_.loadNode_).prepareForAOT(language, root);
                    state_0_ = state_0_ | 0x400;
                }
                {
                    ReadPointerReadPointerManaged0Data s1_ = super.insert(new ReadPointerReadPointerManaged0Data());
                    LLVMManagedReadLibrary readLibrary__ = (LLVMManagedReadLibrary) (s1_.insert((LLVMManagedReadLibrary) (LL_VM_MANAGED_READ_LIBRARY_.createDispatched(2))));
                    Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.readLibrary_ = readLibrary__;
                    VarHandle.storeStoreFence();
                    readPointer_readPointerManaged0_cache = s1_;
                    if (s1_.readLibrary_ instanceof GenerateAOT.Provider) {
                        assert NodeUtil.assertRecursion(s1_.readLibrary_, 1);
                        ((GenerateAOT.Provider) s1_.readLibrary_).prepareForAOT(language, root);
                    }
                    state_0_ = state_0_ | 0x800;
                }
                {
                    ReadGenericI64ReadI64NativeData s0_ = super.insert(new ReadGenericI64ReadI64NativeData());
                    s0_.loadNode_ = (LLVMI64LoadNode.LLVMI64OffsetLoadNode) s0_.insert((LLVMI64LoadNode.LLVMI64OffsetLoadNode.create()));
                    VarHandle.storeStoreFence();
                    readGenericI64_readI64Native_cache = s0_;
                    assert NodeUtil.assertRecursion(s0_.loadNode_, 1);
                    ((GenerateAOT.Provider) s0_.loadNode_).prepareForAOT(language, root);
                    state_0_ = state_0_ | 0x2000;
                }
                {
                    ReadGenericI64ReadI64Managed0Data s1_ = super.insert(new ReadGenericI64ReadI64Managed0Data());
                    LLVMManagedReadLibrary readLibrary__ = (LLVMManagedReadLibrary) (s1_.insert((LLVMManagedReadLibrary) (LL_VM_MANAGED_READ_LIBRARY_.createDispatched(2))));
                    Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.readLibrary_ = readLibrary__;
                    VarHandle.storeStoreFence();
                    readGenericI64_readI64Managed0_cache = s1_;
                    if (s1_.readLibrary_ instanceof GenerateAOT.Provider) {
                        assert NodeUtil.assertRecursion(s1_.readLibrary_, 1);
                        ((GenerateAOT.Provider) s1_.readLibrary_).prepareForAOT(language, root);
                    }
                    state_0_ = state_0_ | 0x4000;
                }
                int state_0 = state_0_;
                state_0 = state_0 | 0x1;
                state_0_ = state_0;
            }

            /**
             * Acts only on a prepared node, clearing every bit and all ten caches. The first read
             * of any kind on a prepared node therefore makes the other four kinds respecialize as
             * well.
             */
            private void resetAOT_() {
                int state_0 = state_0_;
                if ((state_0 & 0x1) == 0) {
                    return;
                }
                state_0_ = 0;
                readI8_readI8Native_cache = null;
                readI8_readI8Managed0_cache = null;
                readI16_readI16Native_cache = null;
                readI16_readI16Managed0_cache = null;
                readI32_readI32Native_cache = null;
                readI32_readI32Managed0_cache = null;
                readPointer_readPointerNative_cache = null;
                readPointer_readPointerManaged0_cache = null;
                readGenericI64_readI64Native_cache = null;
                readGenericI64_readI64Managed0_cache = null;
            }

            @Override
            @HostCompilerDirectives.InliningRoot
            public short readI16(Object arg0Value, long arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                LLVMX86_64_WinVaListStorage receiver_ = (LLVMX86_64_WinVaListStorage) arg0Value;
                int state_0 = state_0_;
                // Same layout as readI8, with 0x10 native, 0x20 managed cached and 0x40 managed
                // uncached. 0x70 is these three bits together.
                if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                    return readI16AndSpecialize(receiver_, arg1Value);
                }
                if (((state_0 & 0x70)) != 0) {
                    if ((state_0 & 0x10) != 0) {
                        ReadI16ReadI16NativeData s0_ = readI16_readI16Native_cache;
                        if (s0_ != null && ((receiver_.isNativized()))) {
                            return LLVMX86_64_WinVaListStorage.ReadI16.readI16Native(receiver_, arg1Value, s0_.loadNode_);
                        }
                    }
                    if ((state_0 & 0x20) != 0) {
                        ReadI16ReadI16Managed0Data s1_ = readI16_readI16Managed0_cache;
                        if (s1_ != null && s1_.readLibrary_.accepts(receiver_.argsArea) && ((!receiver_.isNativized()))) {
                            return LLVMX86_64_WinVaListStorage.ReadI16.readI16Managed(receiver_, arg1Value, s1_.readLibrary_);
                        }
                    }
                    if ((state_0 & 0x40) != 0) {
                        if (((!receiver_.isNativized()))) {
                            // With 0x40 set, every managed readI16 goes through the boundary
                            // method, which looks up argsArea's uncached library on each call.
                            return readI16_ReadI16Managed1Boundary(state_0, receiver_, arg1Value);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readI16AndSpecialize(receiver_, arg1Value);
            }

            @CompilerDirectives.TruffleBoundary
            private short readI16_ReadI16Managed1Boundary(int state_0, LLVMX86_64_WinVaListStorage receiver, long arg1Value) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedReadLibrary readLibrary__ = LL_VM_MANAGED_READ_LIBRARY_.getUncached(receiver.argsArea);
                    return LLVMX86_64_WinVaListStorage.ReadI16.readI16Managed(receiver, arg1Value, readLibrary__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Same order as readI8: native first, then the single-entry managed cache, then
             * uncached. The bits are 0x10, 0x20 and 0x40.
             */
            private short readI16AndSpecialize(LLVMX86_64_WinVaListStorage receiver_, long arg1Value) {
                int state_0 = state_0_;
                if ((state_0 & 0x1) != 0) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                {
                    if (((receiver_.isNativized()))) {
                        {
                            ReadI16ReadI16NativeData s0_ = super.insert(new ReadI16ReadI16NativeData());
                            s0_.loadNode_ = (LLVMI16LoadNode.LLVMI16OffsetLoadNode) s0_.insert((LLVMI16LoadNode.LLVMI16OffsetLoadNode.create()));
                            VarHandle.storeStoreFence();
                            readI16_readI16Native_cache = s0_;
                            state_0 = state_0 | 0x10;
                            state_0_ = state_0;
                            return LLVMX86_64_WinVaListStorage.ReadI16.readI16Native(receiver_, arg1Value, s0_.loadNode_);
                        }
                    }
                }
                {
                    if ((state_0 & 0x40) == 0) {
                        int readI16_readI16Managed0_cache_limit = 1;
                        while (true) {
                            int count1_ = 0;
                            ReadI16ReadI16Managed0Data s1_ = READ_I16_READ_I16MANAGED0_CACHE_UPDATER.getVolatile(this);
                            ReadI16ReadI16Managed0Data s1_original = s1_;
                            if (s1_ != null) {
                                // An entry that rejects this argsArea, or a receiver that is now
                                // nativized, counts toward the limit of one; the loop then breaks
                                // to the uncached path.
                                if (!s1_.readLibrary_.accepts(receiver_.argsArea) || ((receiver_.isNativized()))) {
                                    count1_++;
                                    s1_ = null;
                                }
                            }
                            if (s1_ == null && count1_ < readI16_readI16Managed0_cache_limit && ((!receiver_.isNativized()))) {
                                {
                                    s1_ = super.insert(new ReadI16ReadI16Managed0Data());
                                    LLVMManagedReadLibrary readLibrary__ = (LLVMManagedReadLibrary) (s1_.insert((LLVMManagedReadLibrary) (LL_VM_MANAGED_READ_LIBRARY_.create(receiver_.argsArea))));
                                    Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s1_.readLibrary_ = readLibrary__;
                                    // A lost compare-and-set restarts the loop with the field's
                                    // new value.
                                    if (!READ_I16_READ_I16MANAGED0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                        continue;
                                    }
                                    state_0 = state_0 | 0x20;
                                    state_0_ = state_0;
                                }
                            }
                            if (s1_ != null) {
                                int state_0_previous = state_0 | 0x20;
                                if (state_0_previous != state_0) {
                                    state_0_ = (state_0 = state_0_previous);
                                }
                                return LLVMX86_64_WinVaListStorage.ReadI16.readI16Managed(receiver_, arg1Value, s1_.readLibrary_);
                            }
                            break;
                        }
                    }
                }
                {
                    Node readLibrary_node__ = (this);
                    LLVMManagedReadLibrary readLibrary__ = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(readLibrary_node__);
                        try {
                            if (((!receiver_.isNativized()))) {
                                readLibrary__ = LL_VM_MANAGED_READ_LIBRARY_.getUncached(receiver_.argsArea);
                                readI16_readI16Managed0_cache = null;
                                // 0xffffffdf clears 0x20 while 0x40 is set. Example: 0x30 becomes
                                // 0x50, so the native cache stays in use and managed 16-bit reads
                                // become uncached.
                                state_0 = (state_0 & 0xffffffdf) | 0x40;
                                state_0_ = state_0;
                                return LLVMX86_64_WinVaListStorage.ReadI16.readI16Managed(receiver_, arg1Value, readLibrary__);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                throw new UnsupportedSpecializationException(this, null, receiver_, arg1Value);
            }

            @Override
            @HostCompilerDirectives.InliningRoot
            public int readI32(Object arg0Value, long arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                LLVMX86_64_WinVaListStorage receiver_ = (LLVMX86_64_WinVaListStorage) arg0Value;
                int state_0 = state_0_;
                // readI32 uses 0x80 native, 0x100 managed cached and 0x200 managed uncached. 0x380
                // is their union.
                if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                    return readI32AndSpecialize(receiver_, arg1Value);
                }
                if (((state_0 & 0x380)) != 0) {
                    if ((state_0 & 0x80) != 0) {
                        ReadI32ReadI32NativeData s0_ = readI32_readI32Native_cache;
                        if (s0_ != null && ((receiver_.isNativized()))) {
                            return LLVMX86_64_WinVaListStorage.ReadI32.readI32Native(receiver_, arg1Value, s0_.loadNode_);
                        }
                    }
                    if ((state_0 & 0x100) != 0) {
                        ReadI32ReadI32Managed0Data s1_ = readI32_readI32Managed0_cache;
                        if (s1_ != null && s1_.readLibrary_.accepts(receiver_.argsArea) && ((!receiver_.isNativized()))) {
                            return LLVMX86_64_WinVaListStorage.ReadI32.readI32Managed(receiver_, arg1Value, s1_.readLibrary_);
                        }
                    }
                    if ((state_0 & 0x200) != 0) {
                        if (((!receiver_.isNativized()))) {
                            return readI32_ReadI32Managed1Boundary(state_0, receiver_, arg1Value);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readI32AndSpecialize(receiver_, arg1Value);
            }

            @CompilerDirectives.TruffleBoundary
            private int readI32_ReadI32Managed1Boundary(int state_0, LLVMX86_64_WinVaListStorage receiver, long arg1Value) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedReadLibrary readLibrary__ = LL_VM_MANAGED_READ_LIBRARY_.getUncached(receiver.argsArea);
                    return LLVMX86_64_WinVaListStorage.ReadI32.readI32Managed(receiver, arg1Value, readLibrary__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Specializes readI32 in the same order as the other kinds, publishing each cache
             * before setting its bit.
             */
            private int readI32AndSpecialize(LLVMX86_64_WinVaListStorage receiver_, long arg1Value) {
                int state_0 = state_0_;
                if ((state_0 & 0x1) != 0) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                {
                    if (((receiver_.isNativized()))) {
                        {
                            ReadI32ReadI32NativeData s0_ = super.insert(new ReadI32ReadI32NativeData());
                            s0_.loadNode_ = (LLVMI32LoadNode.LLVMI32OffsetLoadNode) s0_.insert((LLVMI32LoadNode.LLVMI32OffsetLoadNode.create()));
                            VarHandle.storeStoreFence();
                            readI32_readI32Native_cache = s0_;
                            state_0 = state_0 | 0x80;
                            state_0_ = state_0;
                            return LLVMX86_64_WinVaListStorage.ReadI32.readI32Native(receiver_, arg1Value, s0_.loadNode_);
                        }
                    }
                }
                {
                    if ((state_0 & 0x200) == 0) {
                        int readI32_readI32Managed0_cache_limit = 1;
                        while (true) {
                            int count1_ = 0;
                            ReadI32ReadI32Managed0Data s1_ = READ_I32_READ_I32MANAGED0_CACHE_UPDATER.getVolatile(this);
                            ReadI32ReadI32Managed0Data s1_original = s1_;
                            if (s1_ != null) {
                                // With the limit of 1, a non-fitting entry ends the loop without a
                                // new entry, and control falls to the uncached path.
                                if (!s1_.readLibrary_.accepts(receiver_.argsArea) || ((receiver_.isNativized()))) {
                                    count1_++;
                                    s1_ = null;
                                }
                            }
                            if (s1_ == null && count1_ < readI32_readI32Managed0_cache_limit && ((!receiver_.isNativized()))) {
                                {
                                    s1_ = super.insert(new ReadI32ReadI32Managed0Data());
                                    LLVMManagedReadLibrary readLibrary__ = (LLVMManagedReadLibrary) (s1_.insert((LLVMManagedReadLibrary) (LL_VM_MANAGED_READ_LIBRARY_.create(receiver_.argsArea))));
                                    Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s1_.readLibrary_ = readLibrary__;
                                    if (!READ_I32_READ_I32MANAGED0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                        continue;
                                    }
                                    state_0 = state_0 | 0x100;
                                    state_0_ = state_0;
                                }
                            }
                            if (s1_ != null) {
                                int state_0_previous = state_0 | 0x100;
                                if (state_0_previous != state_0) {
                                    state_0_ = (state_0 = state_0_previous);
                                }
                                return LLVMX86_64_WinVaListStorage.ReadI32.readI32Managed(receiver_, arg1Value, s1_.readLibrary_);
                            }
                            break;
                        }
                    }
                }
                {
                    Node readLibrary_node__ = (this);
                    LLVMManagedReadLibrary readLibrary__ = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(readLibrary_node__);
                        try {
                            if (((!receiver_.isNativized()))) {
                                readLibrary__ = LL_VM_MANAGED_READ_LIBRARY_.getUncached(receiver_.argsArea);
                                readI32_readI32Managed0_cache = null;
                                // 0xfffffeff clears 0x100 while 0x200 is set. Example: 0x180
                                // becomes 0x280.
                                state_0 = (state_0 & 0xfffffeff) | 0x200;
                                state_0_ = state_0;
                                return LLVMX86_64_WinVaListStorage.ReadI32.readI32Managed(receiver_, arg1Value, readLibrary__);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                throw new UnsupportedSpecializationException(this, null, receiver_, arg1Value);
            }

            @Override
            @HostCompilerDirectives.InliningRoot
            public LLVMPointer readPointer(Object arg0Value, long arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                LLVMX86_64_WinVaListStorage receiver_ = (LLVMX86_64_WinVaListStorage) arg0Value;
                int state_0 = state_0_;
                // readPointer uses 0x400 native, 0x800 managed cached and 0x1000 managed uncached.
                // 0x1c00 is their union.
                if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                    return readPointerAndSpecialize(receiver_, arg1Value);
                }
                if (((state_0 & 0x1c00)) != 0) {
                    if ((state_0 & 0x400) != 0) {
                        ReadPointerReadPointerNativeData s0_ = readPointer_readPointerNative_cache;
                        if (s0_ != null && ((receiver_.isNativized()))) {
                            return LLVMX86_64_WinVaListStorage.ReadPointer.readPointerNative(receiver_, arg1Value, s0_.loadNode_);
                        }
                    }
                    if ((state_0 & 0x800) != 0) {
                        ReadPointerReadPointerManaged0Data s1_ = readPointer_readPointerManaged0_cache;
                        if (s1_ != null && s1_.readLibrary_.accepts(receiver_.argsArea) && ((!receiver_.isNativized()))) {
                            return LLVMX86_64_WinVaListStorage.ReadPointer.readPointerManaged(receiver_, arg1Value, s1_.readLibrary_);
                        }
                    }
                    if ((state_0 & 0x1000) != 0) {
                        if (((!receiver_.isNativized()))) {
                            return readPointer_ReadPointerManaged1Boundary(state_0, receiver_, arg1Value);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readPointerAndSpecialize(receiver_, arg1Value);
            }

            @CompilerDirectives.TruffleBoundary
            private LLVMPointer readPointer_ReadPointerManaged1Boundary(int state_0, LLVMX86_64_WinVaListStorage receiver, long arg1Value) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedReadLibrary readLibrary__ = LL_VM_MANAGED_READ_LIBRARY_.getUncached(receiver.argsArea);
                    return LLVMX86_64_WinVaListStorage.ReadPointer.readPointerManaged(receiver, arg1Value, readLibrary__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Specializes readPointer: native offset load when nativized, otherwise the single
             * managed entry or the uncached library.
             */
            private LLVMPointer readPointerAndSpecialize(LLVMX86_64_WinVaListStorage receiver_, long arg1Value) {
                int state_0 = state_0_;
                if ((state_0 & 0x1) != 0) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                {
                    if (((receiver_.isNativized()))) {
                        {
                            ReadPointerReadPointerNativeData s0_ = super.insert(new ReadPointerReadPointerNativeData());
                            s0_.loadNode_ = (LLVMPointerLoadNode.LLVMPointerOffsetLoadNode) s0_.insert((LLVMPointerLoadNode.LLVMPointerOffsetLoadNode.create()));
                            VarHandle.storeStoreFence();
                            readPointer_readPointerNative_cache = s0_;
                            state_0 = state_0 | 0x400;
                            state_0_ = state_0;
                            return LLVMX86_64_WinVaListStorage.ReadPointer.readPointerNative(receiver_, arg1Value, s0_.loadNode_);
                        }
                    }
                }
                {
                    if ((state_0 & 0x1000) == 0) {
                        int readPointer_readPointerManaged0_cache_limit = 1;
                        while (true) {
                            int count1_ = 0;
                            ReadPointerReadPointerManaged0Data s1_ = READ_POINTER_READ_POINTER_MANAGED0_CACHE_UPDATER.getVolatile(this);
                            ReadPointerReadPointerManaged0Data s1_original = s1_;
                            if (s1_ != null) {
                                // Same limit-of-one rule as the other kinds: a rejected or
                                // nativized case counts, and blocks a second managed entry.
                                if (!s1_.readLibrary_.accepts(receiver_.argsArea) || ((receiver_.isNativized()))) {
                                    count1_++;
                                    s1_ = null;
                                }
                            }
                            if (s1_ == null && count1_ < readPointer_readPointerManaged0_cache_limit && ((!receiver_.isNativized()))) {
                                {
                                    s1_ = super.insert(new ReadPointerReadPointerManaged0Data());
                                    LLVMManagedReadLibrary readLibrary__ = (LLVMManagedReadLibrary) (s1_.insert((LLVMManagedReadLibrary) (LL_VM_MANAGED_READ_LIBRARY_.create(receiver_.argsArea))));
                                    Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s1_.readLibrary_ = readLibrary__;
                                    if (!READ_POINTER_READ_POINTER_MANAGED0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                        continue;
                                    }
                                    state_0 = state_0 | 0x800;
                                    state_0_ = state_0;
                                }
                            }
                            if (s1_ != null) {
                                int state_0_previous = state_0 | 0x800;
                                if (state_0_previous != state_0) {
                                    state_0_ = (state_0 = state_0_previous);
                                }
                                return LLVMX86_64_WinVaListStorage.ReadPointer.readPointerManaged(receiver_, arg1Value, s1_.readLibrary_);
                            }
                            break;
                        }
                    }
                }
                {
                    Node readLibrary_node__ = (this);
                    LLVMManagedReadLibrary readLibrary__ = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(readLibrary_node__);
                        try {
                            if (((!receiver_.isNativized()))) {
                                readLibrary__ = LL_VM_MANAGED_READ_LIBRARY_.getUncached(receiver_.argsArea);
                                readPointer_readPointerManaged0_cache = null;
                                // 0xfffff7ff clears 0x800 while 0x1000 is set. Example: 0xc00
                                // becomes 0x1400.
                                state_0 = (state_0 & 0xfffff7ff) | 0x1000;
                                state_0_ = state_0;
                                return LLVMX86_64_WinVaListStorage.ReadPointer.readPointerManaged(receiver_, arg1Value, readLibrary__);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                throw new UnsupportedSpecializationException(this, null, receiver_, arg1Value);
            }

            @Override
            @HostCompilerDirectives.InliningRoot
            public Object readGenericI64(Object arg0Value, long arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                LLVMX86_64_WinVaListStorage receiver_ = (LLVMX86_64_WinVaListStorage) arg0Value;
                int state_0 = state_0_;
                // readGenericI64 uses 0x2000 native, 0x4000 managed cached and 0x8000 managed
                // uncached. 0xe000 is their union.
                if (CompilerDirectives.inInterpreter() && ((state_0 & 0x1)) != 0) {
                    return readGenericI64AndSpecialize(receiver_, arg1Value);
                }
                if (((state_0 & 0xe000)) != 0) {
                    if ((state_0 & 0x2000) != 0) {
                        ReadGenericI64ReadI64NativeData s0_ = readGenericI64_readI64Native_cache;
                        if (s0_ != null && ((receiver_.isNativized()))) {
                            return LLVMX86_64_WinVaListStorage.ReadGenericI64.readI64Native(receiver_, arg1Value, s0_.loadNode_);
                        }
                    }
                    if ((state_0 & 0x4000) != 0) {
                        ReadGenericI64ReadI64Managed0Data s1_ = readGenericI64_readI64Managed0_cache;
                        if (s1_ != null && s1_.readLibrary_.accepts(receiver_.argsArea) && ((!receiver_.isNativized()))) {
                            return LLVMX86_64_WinVaListStorage.ReadGenericI64.readI64Managed(receiver_, arg1Value, s1_.readLibrary_);
                        }
                    }
                    if ((state_0 & 0x8000) != 0) {
                        if (((!receiver_.isNativized()))) {
                            return readGenericI64_ReadI64Managed1Boundary(state_0, receiver_, arg1Value);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readGenericI64AndSpecialize(receiver_, arg1Value);
            }

            @CompilerDirectives.TruffleBoundary
            private Object readGenericI64_ReadI64Managed1Boundary(int state_0, LLVMX86_64_WinVaListStorage receiver, long arg1Value) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMManagedReadLibrary readLibrary__ = LL_VM_MANAGED_READ_LIBRARY_.getUncached(receiver.argsArea);
                    return LLVMX86_64_WinVaListStorage.ReadGenericI64.readI64Managed(receiver, arg1Value, readLibrary__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Specializes readGenericI64 with the same three-step order and the same
             * publish-then-set-bit sequence.
             */
            private Object readGenericI64AndSpecialize(LLVMX86_64_WinVaListStorage receiver_, long arg1Value) {
                int state_0 = state_0_;
                if ((state_0 & 0x1) != 0) {
                    resetAOT_();
                    state_0 = state_0_;
                }
                {
                    if (((receiver_.isNativized()))) {
                        {
                            ReadGenericI64ReadI64NativeData s0_ = super.insert(new ReadGenericI64ReadI64NativeData());
                            s0_.loadNode_ = (LLVMI64LoadNode.LLVMI64OffsetLoadNode) s0_.insert((LLVMI64LoadNode.LLVMI64OffsetLoadNode.create()));
                            VarHandle.storeStoreFence();
                            readGenericI64_readI64Native_cache = s0_;
                            state_0 = state_0 | 0x2000;
                            state_0_ = state_0;
                            return LLVMX86_64_WinVaListStorage.ReadGenericI64.readI64Native(receiver_, arg1Value, s0_.loadNode_);
                        }
                    }
                }
                {
                    if ((state_0 & 0x8000) == 0) {
                        int readGenericI64_readI64Managed0_cache_limit = 1;
                        while (true) {
                            int count1_ = 0;
                            ReadGenericI64ReadI64Managed0Data s1_ = READ_GENERIC_I64_READ_I64MANAGED0_CACHE_UPDATER.getVolatile(this);
                            ReadGenericI64ReadI64Managed0Data s1_original = s1_;
                            if (s1_ != null) {
                                // A non-fitting entry or a nativized receiver counts toward the
                                // limit of one, which sends control to the uncached path.
                                if (!s1_.readLibrary_.accepts(receiver_.argsArea) || ((receiver_.isNativized()))) {
                                    count1_++;
                                    s1_ = null;
                                }
                            }
                            if (s1_ == null && count1_ < readGenericI64_readI64Managed0_cache_limit && ((!receiver_.isNativized()))) {
                                {
                                    s1_ = super.insert(new ReadGenericI64ReadI64Managed0Data());
                                    LLVMManagedReadLibrary readLibrary__ = (LLVMManagedReadLibrary) (s1_.insert((LLVMManagedReadLibrary) (LL_VM_MANAGED_READ_LIBRARY_.create(receiver_.argsArea))));
                                    Objects.requireNonNull(readLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s1_.readLibrary_ = readLibrary__;
                                    if (!READ_GENERIC_I64_READ_I64MANAGED0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                        continue;
                                    }
                                    state_0 = state_0 | 0x4000;
                                    state_0_ = state_0;
                                }
                            }
                            if (s1_ != null) {
                                int state_0_previous = state_0 | 0x4000;
                                if (state_0_previous != state_0) {
                                    state_0_ = (state_0 = state_0_previous);
                                }
                                return LLVMX86_64_WinVaListStorage.ReadGenericI64.readI64Managed(receiver_, arg1Value, s1_.readLibrary_);
                            }
                            break;
                        }
                    }
                }
                {
                    Node readLibrary_node__ = (this);
                    LLVMManagedReadLibrary readLibrary__ = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(readLibrary_node__);
                        try {
                            if (((!receiver_.isNativized()))) {
                                readLibrary__ = LL_VM_MANAGED_READ_LIBRARY_.getUncached(receiver_.argsArea);
                                readGenericI64_readI64Managed0_cache = null;
                                // 0xffffbfff clears 0x4000 while 0x8000 is set. Example: 0x6000
                                // becomes 0xa000.
                                state_0 = (state_0 & 0xffffbfff) | 0x8000;
                                state_0_ = state_0;
                                return LLVMX86_64_WinVaListStorage.ReadGenericI64.readI64Managed(receiver_, arg1Value, readLibrary__);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                throw new UnsupportedSpecializationException(this, null, receiver_, arg1Value);
            }

            /**
             * Needs no cache and no state; it forwards to isAccessible, just as the Uncached
             * version does.
             */
            @Override
            public boolean isReadable(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMManagedReadLibraryExports.assertAdopted(this);
                LLVMX86_64_WinVaListStorage receiver_ = (LLVMX86_64_WinVaListStorage) arg0Value;
                return receiver_.isAccessible();
            }

            /**
             * Holds readI8's native offset load node as an adopted child. It is created either by
             * specialization or by prepareForAOT.
             */
            @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
            @DenyReplace
            private static final class ReadI8ReadI8NativeData extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child LLVMI8LoadNode.LLVMI8OffsetLoadNode loadNode_;

                ReadI8ReadI8NativeData() {
                }
            }

            /**
             * Holds readI8's single managed library entry. It is swapped as a whole by
             * compare-and-set, so its library never changes once the entry is published.
             */
            @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
            @DenyReplace
            private static final class ReadI8ReadI8Managed0Data extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child LLVMManagedReadLibrary readLibrary_;

                ReadI8ReadI8Managed0Data() {
                }
            }

            /**
             * Native data node for readI16, holding the 16-bit offset load node.
             */
            @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
            @DenyReplace
            private static final class ReadI16ReadI16NativeData extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child LLVMI16LoadNode.LLVMI16OffsetLoadNode loadNode_;

                ReadI16ReadI16NativeData() {
                }
            }

            /**
             * Managed entry for readI16, replaced as a whole through its updater.
             */
            @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
            @DenyReplace
            private static final class ReadI16ReadI16Managed0Data extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child LLVMManagedReadLibrary readLibrary_;

                ReadI16ReadI16Managed0Data() {
                }
            }

            /**
             * Native data node for readI32.
             */
            @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
            @DenyReplace
            private static final class ReadI32ReadI32NativeData extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child LLVMI32LoadNode.LLVMI32OffsetLoadNode loadNode_;

                ReadI32ReadI32NativeData() {
                }
            }

            /**
             * Managed entry for readI32.
             */
            @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
            @DenyReplace
            private static final class ReadI32ReadI32Managed0Data extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child LLVMManagedReadLibrary readLibrary_;

                ReadI32ReadI32Managed0Data() {
                }
            }

            /**
             * Native data node for readPointer, holding the pointer offset load node.
             */
            @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
            @DenyReplace
            private static final class ReadPointerReadPointerNativeData extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child LLVMPointerLoadNode.LLVMPointerOffsetLoadNode loadNode_;

                ReadPointerReadPointerNativeData() {
                }
            }

            /**
             * Managed entry for readPointer.
             */
            @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
            @DenyReplace
            private static final class ReadPointerReadPointerManaged0Data extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child LLVMManagedReadLibrary readLibrary_;

                ReadPointerReadPointerManaged0Data() {
                }
            }

            /**
             * Native data node for readGenericI64, holding the 64-bit offset load node.
             */
            @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
            @DenyReplace
            private static final class ReadGenericI64ReadI64NativeData extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child LLVMI64LoadNode.LLVMI64OffsetLoadNode loadNode_;

                ReadGenericI64ReadI64NativeData() {
                }
            }

            /**
             * Managed entry for readGenericI64.
             */
            @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
            @DenyReplace
            private static final class ReadGenericI64ReadI64Managed0Data extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child LLVMManagedReadLibrary readLibrary_;

                ReadGenericI64ReadI64Managed0Data() {
                }
            }

            /**
             * Field handles used for the volatile reads and compare-and-set on the five managed
             * cache fields. Each string must stay equal to its field's declared name, or creating
             * the handle fails.
             */
            static final InlineSupport.ReferenceField<ReadI8ReadI8Managed0Data> READ_I8_READ_I8MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "readI8_readI8Managed0_cache", ReadI8ReadI8Managed0Data.class);
            static final InlineSupport.ReferenceField<ReadI16ReadI16Managed0Data> READ_I16_READ_I16MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "readI16_readI16Managed0_cache", ReadI16ReadI16Managed0Data.class);
            static final InlineSupport.ReferenceField<ReadI32ReadI32Managed0Data> READ_I32_READ_I32MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "readI32_readI32Managed0_cache", ReadI32ReadI32Managed0Data.class);
            static final InlineSupport.ReferenceField<ReadPointerReadPointerManaged0Data> READ_POINTER_READ_POINTER_MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "readPointer_readPointerManaged0_cache", ReadPointerReadPointerManaged0Data.class);
            static final InlineSupport.ReferenceField<ReadGenericI64ReadI64Managed0Data> READ_GENERIC_I64_READ_I64MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "readGenericI64_readI64Managed0_cache", ReadGenericI64ReadI64Managed0Data.class);
        }
    }

    /**
     * Interop view of the storage. Unlike the other two exports, its Cached form is tied to one
     * receiver: the constructor builds an LLVMVaListLibrary for the delegate, and accepts also
     * asks that library. None of its state bits is ever cleared.
     */
    @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
        private InteropLibraryExports() {
            // false, false and 0: this export takes no part in prepareForAOT, and its Cached class
            // does not implement GenerateAOT.Provider.
            super(InteropLibrary.class, LLVMX86_64_WinVaListStorage.class, false, false, 0);
        }

        @Override
        protected InteropLibrary createUncached(Object delegate) {
            assert delegate instanceof LLVMX86_64_WinVaListStorage;
            InteropLibrary lib = new Uncached();
            return lib;
        }

        @Override
        protected InteropLibrary createCached(Object delegate) {
            // Only a storage object is allowed here, because the Cached constructor casts the
            // delegate and builds a library for it.
            assert delegate instanceof LLVMX86_64_WinVaListStorage;
            return new Cached(delegate);
        }

        /**
         * Per-call interop implementation. Member names are matched on every call, and helper
         * nodes come from their uncached variants.
         */
        @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMX86_64_WinVaListStorage) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMX86_64_WinVaListStorage;
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isMemberInvocable(Object receiver, String arg0Value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64_WinVaListStorage receiver_ = (LLVMX86_64_WinVaListStorage) receiver;
                // Names are compared exactly with equals. get and next have their own handlers,
                // and every other name, including null, goes to other.
                if (("get".equals(arg0Value))) {
                    return LLVMX86_64_WinVaListStorage.IsMemberInvocable.get(receiver_, arg0Value);
                }
                if (("next".equals(arg0Value))) {
                    return LLVMX86_64_WinVaListStorage.IsMemberInvocable.next(receiver_, arg0Value);
                }
                return LLVMX86_64_WinVaListStorage.IsMemberInvocable.other(receiver_, arg0Value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object invokeMember(Object receiver, String arg0Value, Object... arg1Value) throws ArityException, UnsupportedTypeException, UnknownIdentifierException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64_WinVaListStorage receiver_ = (LLVMX86_64_WinVaListStorage) receiver;
                if (("get".equals(arg0Value))) {
                    // get receives the uncached pointer data-escape node for what it returns to
                    // the caller.
                    return LLVMX86_64_WinVaListStorage.InvokeMember.get(receiver_, arg0Value, arg1Value, LLVMDataEscapeNodeFactory.LLVMPointerDataEscapeNodeGen.getUncached());
                }
                if (("next".equals(arg0Value))) {
                    // next receives the va-list library of this same storage, looked up uncached
                    // on every call, together with the uncached escape node.
                    LLVMVaListLibrary vaListLib__ = LL_VM_VA_LIST_LIBRARY_.getUncached(receiver_);
                    return LLVMX86_64_WinVaListStorage.InvokeMember.next(receiver_, arg0Value, arg1Value, vaListLib__, LLVMDataEscapeNodeFactory.LLVMPointerDataEscapeNodeGen.getUncached());
                }
                return LLVMX86_64_WinVaListStorage.InvokeMember.other(receiver_, arg0Value, arg1Value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isPointer(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64_WinVaListStorage receiver_ = (LLVMX86_64_WinVaListStorage) receiver;
                return receiver_.isPointer();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long asPointer(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64_WinVaListStorage receiver_ = (LLVMX86_64_WinVaListStorage) receiver;
                return receiver_.asPointer();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void toNative(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64_WinVaListStorage receiver_ = (LLVMX86_64_WinVaListStorage) receiver;
                // toNative receives the uncached 64-bit and pointer offset store nodes and the
                // uncached BranchProfile, which records nothing.
                receiver_.toNative(LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), BranchProfile.getUncached());
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasMembers(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64_WinVaListStorage receiver_ = (LLVMX86_64_WinVaListStorage) receiver;
                // Member listing, array size and readability checks forward without helpers. Only
                // readArrayElement needs the escape node.
                return receiver_.hasMembers();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getMembers(Object receiver, boolean arg0Value) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64_WinVaListStorage receiver_ = (LLVMX86_64_WinVaListStorage) receiver;
                return receiver_.getMembers(arg0Value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public long getArraySize(Object receiver) throws UnsupportedMessageException {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64_WinVaListStorage receiver_ = (LLVMX86_64_WinVaListStorage) receiver;
                return receiver_.getArraySize();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean hasArrayElements(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64_WinVaListStorage receiver_ = (LLVMX86_64_WinVaListStorage) receiver;
                return receiver_.hasArrayElements();
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean isArrayElementReadable(Object receiver, long arg0Value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64_WinVaListStorage receiver_ = (LLVMX86_64_WinVaListStorage) receiver;
                return receiver_.isArrayElementReadable(arg0Value);
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object readArrayElement(Object receiver, long arg0Value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64_WinVaListStorage receiver_ = (LLVMX86_64_WinVaListStorage) receiver;
                // The uncached escape node is passed to readArrayElement, just as it is to get and
                // next.
                return receiver_.readArrayElement(arg0Value, LLVMDataEscapeNodeFactory.LLVMPointerDataEscapeNodeGen.getUncached());
            }

        }

        /**
         * Cached interop for one receiver. In state_0_, bits 0x1, 0x2 and 0x4 are
         * isMemberInvocable's get, next and other; 0x8, 0x10 and 0x20 are invokeMember's get, next
         * and other; 0x40 is toNative and 0x80 is readArrayElement. Bits are only ever added.
         */
        @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
        private static final class Cached extends InteropLibrary {
            /**
             * Built once in the constructor for the delegate. It is passed as the vaListLib
             * argument to every next invocation and is also consulted by accepts.
             */
            @Node.Child private LLVMVaListLibrary receiverLLVMVaListLibrary_;
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * One escape node shared by invokeMember get, invokeMember next and readArrayElement.
             * Whichever of them specializes first creates it, and the others reuse it.
             */
            @Node.Child private LLVMDataEscapeNode.LLVMPointerDataEscapeNode escapeNode__;
            /**
             * Data node for toNative. It is null until the first toNative call, and after that
             * stays set because this class never resets.
             */
            @Node.Child private ToNativeNode_ToNativeData toNativeNode__toNative_cache;

            protected Cached(Object delegate) {
                LLVMX86_64_WinVaListStorage receiver = (LLVMX86_64_WinVaListStorage) (delegate);
                this.receiverLLVMVaListLibrary_ = (LLVMVaListLibrary) LL_VM_VA_LIST_LIBRARY_.create(receiver);
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMX86_64_WinVaListStorage) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                if (!((receiver instanceof LLVMX86_64_WinVaListStorage))) {
                    return false;
                }
                // Passing the instanceof test is not enough: the va-list library created for the
                // delegate must also accept the receiver.
                if (!receiverLLVMVaListLibrary_.accepts(receiver)) {
                    return false;
                }
                return true;
            }

            /**
             * Keeps the other path from handling a name whose own path is not active yet. Example:
             * state 0x4 and the name get. Bit 0x1 is clear and the name matches, so the guard is
             * false, the call misses and specialization adds 0x1, giving 0x5.
             */
            private boolean isMemberInvocableFallbackGuard_(int state_0, LLVMX86_64_WinVaListStorage receiver, String arg0Value) {
                if (((state_0 & 0x1) == 0) && ("get".equals(arg0Value))) {
                    return false;
                }
                if (((state_0 & 0x2) == 0) && ("next".equals(arg0Value))) {
                    return false;
                }
                return true;
            }

            @Override
            @HostCompilerDirectives.InliningRoot
            public boolean isMemberInvocable(Object arg0Value, String arg1Value) {
                // Only the type is asserted here. The receiver-library check lives in accepts,
                // which callers run before dispatching to this instance.
                assert arg0Value instanceof LLVMX86_64_WinVaListStorage : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMX86_64_WinVaListStorage receiver = (LLVMX86_64_WinVaListStorage) arg0Value;
                int state_0 = state_0_;
                // 0x7 is the union of the three isMemberInvocable bits. If none is set, the call
                // goes straight to specialization.
                if (((state_0 & 0x7)) != 0) {
                    if (((state_0 & 0x1) != 0)) {
                        if (("get".equals(arg1Value))) {
                            return LLVMX86_64_WinVaListStorage.IsMemberInvocable.get(receiver, arg1Value);
                        }
                    }
                    if (((state_0 & 0x2) != 0)) {
                        if (("next".equals(arg1Value))) {
                            return LLVMX86_64_WinVaListStorage.IsMemberInvocable.next(receiver, arg1Value);
                        }
                    }
                    if (((state_0 & 0x4) != 0)) {
                        // Other handles any name that passed the fallback guard. Once both 0x1 and
                        // 0x2 are set, that means every name except get and next, which matched
                        // earlier.
                        if ((isMemberInvocableFallbackGuard_(state_0, receiver, arg1Value))) {
                            return LLVMX86_64_WinVaListStorage.IsMemberInvocable.other(receiver, arg1Value);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return isMemberInvocableAndSpecialize(receiver, arg1Value);
            }

            /**
             * Picks a path by name and adds its bit. No helper nodes are needed, so specializing
             * is only a state change. Example: a first call with next sets 0x2, and a later
             * unknown name adds 0x4, giving 0x6.
             */
            private boolean isMemberInvocableAndSpecialize(LLVMX86_64_WinVaListStorage receiver, String arg1Value) {
                if (("get".equals(arg1Value))) {
                    int state_0 = state_0_;
                    state_0_ = state_0 | 0x1;
                    return LLVMX86_64_WinVaListStorage.IsMemberInvocable.get(receiver, arg1Value);
                }
                if (("next".equals(arg1Value))) {
                    int state_0 = state_0_;
                    state_0_ = state_0 | 0x2;
                    return LLVMX86_64_WinVaListStorage.IsMemberInvocable.next(receiver, arg1Value);
                }
                {
                    int state_0 = state_0_;
                    state_0_ = state_0 | 0x4;
                    return LLVMX86_64_WinVaListStorage.IsMemberInvocable.other(receiver, arg1Value);
                }
            }

            /**
             * Same rule for invokeMember, using bits 0x8 and 0x10. Example: state 0x20 and the
             * name next. Bit 0x10 is clear, so the guard is false, and specialization adds 0x10,
             * giving 0x30.
             */
            private boolean invokeMemberFallbackGuard_(int state_0, LLVMX86_64_WinVaListStorage receiver, String arg0Value, Object[] arg1Value) {
                if (((state_0 & 0x8) == 0) && ("get".equals(arg0Value))) {
                    return false;
                }
                if (((state_0 & 0x10) == 0) && ("next".equals(arg0Value))) {
                    return false;
                }
                return true;
            }

            @Override
            @HostCompilerDirectives.InliningRoot
            public Object invokeMember(Object arg0Value, String arg1Value, Object... arg2Value) throws UnsupportedMessageException, ArityException, UnknownIdentifierException, UnsupportedTypeException {
                assert arg0Value instanceof LLVMX86_64_WinVaListStorage : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMX86_64_WinVaListStorage receiver = (LLVMX86_64_WinVaListStorage) arg0Value;
                int state_0 = state_0_;
                // 0x38 is the union of invokeMember's get, next and other bits.
                if (((state_0 & 0x38)) != 0) {
                    if (((state_0 & 0x8) != 0)) {
                        LLVMDataEscapeNode.LLVMPointerDataEscapeNode escapeNode_ = escapeNode__;
                        // The shared escape node is checked for null even when the bit is set. A
                        // null value sends the call to specialization.
                        if ((escapeNode_ != null)) {
                            if (("get".equals(arg1Value))) {
                                return LLVMX86_64_WinVaListStorage.InvokeMember.get(receiver, arg1Value, arg2Value, escapeNode_);
                            }
                        }
                    }
                    if (((state_0 & 0x10) != 0)) {
                        LLVMDataEscapeNode.LLVMPointerDataEscapeNode escapeNode_ = escapeNode__;
                        if ((escapeNode_ != null)) {
                            if (("next".equals(arg1Value))) {
                                // The receiver-bound va-list library from the constructor is
                                // reused, so next needs no lookup on the cached path.
                                LLVMVaListLibrary vaListLib__ = receiverLLVMVaListLibrary_;
                                return LLVMX86_64_WinVaListStorage.InvokeMember.next(receiver, arg1Value, arg2Value, vaListLib__, escapeNode_);
                            }
                        }
                    }
                    if (((state_0 & 0x20) != 0)) {
                        if ((invokeMemberFallbackGuard_(state_0, receiver, arg1Value, arg2Value))) {
                            return LLVMX86_64_WinVaListStorage.InvokeMember.other(receiver, arg1Value, arg2Value);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return invokeMemberAndSpecialize(receiver, arg1Value, arg2Value);
            }

            /**
             * Specializes invokeMember by name. get and next share one escape node, and other
             * needs no helper.
             */
            private Object invokeMemberAndSpecialize(LLVMX86_64_WinVaListStorage receiver, String arg1Value, Object[] arg2Value) throws ArityException, UnsupportedTypeException, UnknownIdentifierException {
                int state_0 = state_0_;
                if (("get".equals(arg1Value))) {
                    // Reuses the shared node if it exists; otherwise inserts a new one under this
                    // library.
                    LLVMDataEscapeNode.LLVMPointerDataEscapeNode escapeNode__shared = (escapeNode__);
                    LLVMDataEscapeNode.LLVMPointerDataEscapeNode escapeNode_;
                    if ((escapeNode__shared) != null) {
                        escapeNode_ = escapeNode__shared;
                    } else {
                        escapeNode_ = (LLVMDataEscapeNode.LLVMPointerDataEscapeNode) (super.insert((LLVMDataEscapeNodeFactory.LLVMPointerDataEscapeNodeGen.create())));
                        if ((escapeNode_) == null) {
                            // Null marks the unset shared field, so a null from the factory cannot
                            // be stored and is rejected.
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    // The field is written only while it is still null, so an existing shared node
                    // is never replaced. This call still uses the node it obtained.
                    if ((escapeNode__) == null) {
                        VarHandle.storeStoreFence();
                        escapeNode__ = escapeNode_;
                    }
                    state_0 = state_0 | 0x8;
                    state_0_ = state_0;
                    return LLVMX86_64_WinVaListStorage.InvokeMember.get(receiver, arg1Value, arg2Value, escapeNode_);
                }
                LLVMVaListLibrary vaListLib__ = null;
                if (("next".equals(arg1Value))) {
                    // next always uses the receiver-bound library from the constructor, never a
                    // new lookup.
                    vaListLib__ = receiverLLVMVaListLibrary_;
                    LLVMDataEscapeNode.LLVMPointerDataEscapeNode escapeNode__shared = (escapeNode__);
                    LLVMDataEscapeNode.LLVMPointerDataEscapeNode escapeNode_;
                    if ((escapeNode__shared) != null) {
                        escapeNode_ = escapeNode__shared;
                    } else {
                        escapeNode_ = (LLVMDataEscapeNode.LLVMPointerDataEscapeNode) (super.insert((LLVMDataEscapeNodeFactory.LLVMPointerDataEscapeNodeGen.create())));
                        if ((escapeNode_) == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if ((escapeNode__) == null) {
                        VarHandle.storeStoreFence();
                        escapeNode__ = escapeNode_;
                    }
                    state_0 = state_0 | 0x10;
                    state_0_ = state_0;
                    return LLVMX86_64_WinVaListStorage.InvokeMember.next(receiver, arg1Value, arg2Value, vaListLib__, escapeNode_);
                }
                {
                    // other needs no helper, so only bit 0x20 is added before forwarding.
                    state_0 = state_0 | 0x20;
                    state_0_ = state_0;
                    return LLVMX86_64_WinVaListStorage.InvokeMember.other(receiver, arg1Value, arg2Value);
                }
            }

            @Override
            public boolean isPointer(Object arg0Value) {
                assert arg0Value instanceof LLVMX86_64_WinVaListStorage : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMX86_64_WinVaListStorage receiver = (LLVMX86_64_WinVaListStorage) arg0Value;
                // isPointer and asPointer forward directly. Any UnsupportedMessageException comes
                // from the storage itself.
                return receiver.isPointer();
            }

            @Override
            public long asPointer(Object arg0Value) throws UnsupportedMessageException {
                assert arg0Value instanceof LLVMX86_64_WinVaListStorage : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMX86_64_WinVaListStorage receiver = (LLVMX86_64_WinVaListStorage) arg0Value;
                return receiver.asPointer();
            }

            @Override
            @HostCompilerDirectives.InliningRoot
            public void toNative(Object arg0Value) {
                assert arg0Value instanceof LLVMX86_64_WinVaListStorage : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMX86_64_WinVaListStorage receiver = (LLVMX86_64_WinVaListStorage) arg0Value;
                int state_0 = state_0_;
                // Fast path once 0x40 is set and the data node is present. The same store nodes
                // and profile serve every later call.
                if (((state_0 & 0x40)) != 0) {
                    ToNativeNode_ToNativeData s0_ = toNativeNode__toNative_cache;
                    if (s0_ != null) {
                        receiver.toNative(s0_.storeI64Node_, s0_.storePointerNode_, s0_.nativizedProfile_);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                toNativeNode_AndSpecialize(receiver);
            }

            /**
             * Builds both offset store nodes and a new BranchProfile, publishes them together in
             * one data node, sets 0x40 and runs the current call with them.
             */
            private void toNativeNode_AndSpecialize(LLVMX86_64_WinVaListStorage receiver) {
                int state_0 = state_0_;
                ToNativeNode_ToNativeData s0_ = super.insert(new ToNativeNode_ToNativeData());
                s0_.storeI64Node_ = (LLVMI64StoreNode.LLVMI64OffsetStoreNode) s0_.insert((LLVMI64StoreNode.LLVMI64OffsetStoreNode.create()));
                s0_.storePointerNode_ = (LLVMPointerStoreNode.LLVMPointerOffsetStoreNode) s0_.insert((LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create()));
                {
                    BranchProfile nativizedProfile__ = BranchProfile.create();
                    // A null profile would be indistinguishable from an unset one, so it is
                    // rejected before the data node is published.
                    Objects.requireNonNull(nativizedProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s0_.nativizedProfile_ = nativizedProfile__;
                    VarHandle.storeStoreFence();
                    toNativeNode__toNative_cache = s0_;
                    state_0 = state_0 | 0x40;
                    state_0_ = state_0;
                    receiver.toNative(s0_.storeI64Node_, s0_.storePointerNode_, nativizedProfile__);
                }
            }

            @Override
            public boolean hasMembers(Object arg0Value) {
                assert arg0Value instanceof LLVMX86_64_WinVaListStorage : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMX86_64_WinVaListStorage receiver = (LLVMX86_64_WinVaListStorage) arg0Value;
                // The member and array queries below need no specialization and forward directly.
                return receiver.hasMembers();
            }

            @Override
            public Object getMembers(Object arg0Value, boolean arg1Value) throws UnsupportedMessageException {
                assert arg0Value instanceof LLVMX86_64_WinVaListStorage : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMX86_64_WinVaListStorage receiver = (LLVMX86_64_WinVaListStorage) arg0Value;
                return receiver.getMembers(arg1Value);
            }

            @Override
            public long getArraySize(Object arg0Value) throws UnsupportedMessageException {
                assert arg0Value instanceof LLVMX86_64_WinVaListStorage : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMX86_64_WinVaListStorage receiver = (LLVMX86_64_WinVaListStorage) arg0Value;
                return receiver.getArraySize();
            }

            @Override
            public boolean hasArrayElements(Object arg0Value) {
                assert arg0Value instanceof LLVMX86_64_WinVaListStorage : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMX86_64_WinVaListStorage receiver = (LLVMX86_64_WinVaListStorage) arg0Value;
                return receiver.hasArrayElements();
            }

            @Override
            public boolean isArrayElementReadable(Object arg0Value, long arg1Value) {
                assert arg0Value instanceof LLVMX86_64_WinVaListStorage : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMX86_64_WinVaListStorage receiver = (LLVMX86_64_WinVaListStorage) arg0Value;
                return receiver.isArrayElementReadable(arg1Value);
            }

            @Override
            @HostCompilerDirectives.InliningRoot
            public Object readArrayElement(Object arg0Value, long arg1Value) throws UnsupportedMessageException, InvalidArrayIndexException {
                assert arg0Value instanceof LLVMX86_64_WinVaListStorage : "Invalid library usage. Library does not accept given receiver.";
                assert assertAdopted();
                LLVMX86_64_WinVaListStorage receiver = (LLVMX86_64_WinVaListStorage) arg0Value;
                int state_0 = state_0_;
                // Fast path once 0x80 is set and the shared escape node exists.
                if (((state_0 & 0x80)) != 0) {
                    LLVMDataEscapeNode.LLVMPointerDataEscapeNode escapeNode_ = escapeNode__;
                    if ((escapeNode_ != null)) {
                        return receiver.readArrayElement(arg1Value, escapeNode_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return readArrayElementNode_AndSpecialize(receiver, arg1Value);
            }

            /**
             * Same shared-node logic as invokeMember. An escape node created by get or next is
             * reused here, and one created here later serves them too.
             */
            private Object readArrayElementNode_AndSpecialize(LLVMX86_64_WinVaListStorage receiver, long arg1Value) {
                int state_0 = state_0_;
                LLVMDataEscapeNode.LLVMPointerDataEscapeNode escapeNode__shared = (escapeNode__);
                LLVMDataEscapeNode.LLVMPointerDataEscapeNode escapeNode_;
                if ((escapeNode__shared) != null) {
                    escapeNode_ = escapeNode__shared;
                } else {
                    escapeNode_ = (LLVMDataEscapeNode.LLVMPointerDataEscapeNode) (super.insert((LLVMDataEscapeNodeFactory.LLVMPointerDataEscapeNodeGen.create())));
                    if ((escapeNode_) == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if ((escapeNode__) == null) {
                    VarHandle.storeStoreFence();
                    escapeNode__ = escapeNode_;
                }
                {
                    state_0 = state_0 | 0x80;
                    state_0_ = state_0;
                    return receiver.readArrayElement(arg1Value, escapeNode_);
                }
            }

            /**
             * Holds toNative's helpers. nativizedProfile_ is CompilationFinal, so compiled code
             * treats the profile reference as constant once the data node has been published.
             */
            @GeneratedBy(LLVMX86_64_WinVaListStorage.class)
            @DenyReplace
            private static final class ToNativeNode_ToNativeData extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child LLVMI64StoreNode.LLVMI64OffsetStoreNode storeI64Node_;
                @Node.Child LLVMPointerStoreNode.LLVMPointerOffsetStoreNode storePointerNode_;
                @CompilerDirectives.CompilationFinal BranchProfile nativizedProfile_;

                ToNativeNode_ToNativeData() {
                }
            }

        }
    }
}
