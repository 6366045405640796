/*
 * Exposes NativeVAListWrapper objects through LLVMVaListLibrary by registering an export with
 * cached and uncached implementations that forward initialize, copy, cleanup and shift to the
 * wrapper. The cached variant builds an InitializeData node on first initialize, holding an i64
 * offset store, a pointer offset store and a stack allocation node. It publishes that node behind
 * a store-store fence and records its state in stateBits: bit 2 means the cache is ready, and bit
 * 1 means prepareForAOT built it. The first interpreted initialize after AOT preparation discards
 * that cache and builds a fresh one. The uncached variant passes shared uncached store and
 * allocation nodes to the wrapper.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.x86_win;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.library.provider.EagerExportProvider;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListLibrary;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListStorage;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI64StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI64StoreNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMPointerStoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMPointerStoreNodeGen;
import com.oracle.truffle.llvm.runtime.types.Type;

import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMX86_64_WinVaListStorage.NativeVAListWrapper.class)
public final class NativeVAListWrapperGen {
    /**
     * Only the accepts assertions use this, to confirm that a matching receiver does not also
     * declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when the class loads, so library lookups on NativeVAListWrapper find this export
        // and its Cached and Uncached factories.
        LibraryExport.register(LLVMX86_64_WinVaListStorage.NativeVAListWrapper.class, new LibraryExport[]{new LLVMVaListLibraryExports()});
    }

    private NativeVAListWrapperGen() {
    }

    /**
     * Empty on purpose: calling it forces this class to load, which runs the static registration
     * above.
     */
    private static void init() {
    }

    @GeneratedBy(LLVMX86_64_WinVaListStorage.NativeVAListWrapper.class)
    public static final class LLVMVaListLibraryEagerProvider implements EagerExportProvider {
        @Override
        public void ensureRegistered() {
            // Makes an eager provider trigger the static registration block without needing a
            // receiver instance.
            init();
        }

        @Override
        public String getLibraryClassName() {
            return "com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va.LLVMVaListLibrary";
        }
    }

    @GeneratedBy(LLVMX86_64_WinVaListStorage.NativeVAListWrapper.class)
    private static final class LLVMVaListLibraryExports extends LibraryExport<LLVMVaListLibrary> {
        private LLVMVaListLibraryExports() {
            super(LLVMVaListLibrary.class, LLVMX86_64_WinVaListStorage.NativeVAListWrapper.class, false, true, 0);
        }

        @Override
        protected LLVMVaListLibrary createUncached(Object receiver) {
            assert receiver instanceof LLVMX86_64_WinVaListStorage.NativeVAListWrapper;
            LLVMVaListLibrary uncached;
            // Each call builds a new Uncached instance; it has no fields, so instances are
            // interchangeable.
            uncached = new Uncached();
            return uncached;
        }

        @Override
        protected LLVMVaListLibrary createCached(Object receiver) {
            assert receiver instanceof LLVMX86_64_WinVaListStorage.NativeVAListWrapper || receiver instanceof LibraryExport;
            // A fresh Cached per call gives every use site its own stateBits and initializeCache,
            // since initialize specializes per node. The receiver may also be a LibraryExport when
            // the node is prepared ahead of time.
            return new Cached();
        }

        @GeneratedBy(LLVMX86_64_WinVaListStorage.NativeVAListWrapper.class)
        private static final class Cached extends LLVMVaListLibrary implements GenerateAOT.Provider {
            /**
             * Bit 1 is set only by prepareForAOT, and bit 2 marks initializeCache as built. For
             * example, 3 means the cache came from AOT preparation, and 2 means it was built at
             * run time.
             */
            @CompilerDirectives.CompilationFinal
            private int stateBits;
            /**
             * Adopted child holding the three helper nodes that the wrapper's initialize needs; it
             * stays null until the first specialization or AOT preparation.
             */
            @Child
            private InitializeData initializeCache;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMX86_64_WinVaListStorage.NativeVAListWrapper) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Accepts only NativeVAListWrapper; other receivers must use a different export.
                return receiver instanceof LLVMX86_64_WinVaListStorage.NativeVAListWrapper;
            }

            @HostCompilerDirectives.InliningRoot
            @Override
            public void initialize(Object receiver, Object[] arguments, int index, Frame frame) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);
                LLVMX86_64_WinVaListStorage.NativeVAListWrapper wrapper = (LLVMX86_64_WinVaListStorage.NativeVAListWrapper) receiver;
                int state = this.stateBits;
                // When running interpreted with an AOT-prepared cache, control goes to
                // executeAndSpecialize, which drops the AOT cache and rebuilds it for this run.
                if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                    executeAndSpecialize(wrapper, arguments, index, frame);
                    return;
                }
                // Fast path: with bit 2 set and the cache visible, the wrapper runs with the
                // cached helper nodes and no respecialization.
                if ((state & 2) != 0) {
                    InitializeData cache = this.initializeCache;
                    if (cache != null) {
                        wrapper.initialize(arguments, index, frame, cache.storeI64Node, cache.storePointerNode, cache.stackAllocationNode);
                        return;
                    }
                }
                // Reached only before the first specialization, so compiled code is invalidated
                // and control returns to the interpreter to build the cache.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(wrapper, arguments, index, frame);
            }

            /**
             * Resets any AOT state, then inserts a new InitializeData with fresh children and sets
             * bit 2. It finishes by running the wrapper's initialize with those nodes. After a
             * reset, state is reread, so bit 1 is cleared and the stored value becomes exactly 2.
             */
            private void executeAndSpecialize(LLVMX86_64_WinVaListStorage.NativeVAListWrapper wrapper, Object[] arguments, int index, Frame frame) {
                int state = this.stateBits;
                if ((state & 1) != 0) {
                    resetAOT();
                    state = this.stateBits;
                }
                InitializeData cache = this.insert(new InitializeData());
                cache.storeI64Node = cache.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                cache.storePointerNode = cache.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                cache.stackAllocationNode = cache.insert(LLVMVaListStorage.StackAllocationNode.create());
                // Makes sure the children stored into cache are visible before the cache itself is
                // published, so a thread that reads initializeCache never sees unset helper nodes.
                VarHandle.storeStoreFence();
                this.initializeCache = cache;
                this.stateBits = state | 2;
                wrapper.initialize(arguments, index, frame, cache.storeI64Node, cache.storePointerNode, cache.stackAllocationNode);
            }

            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                // Adopted nodes may only be prepared while holding the AST lock, because
                // prepareForAOT mutates children.
                assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                // Returns early if already prepared, so repeated calls do not replace the cache.
                if ((this.stateBits & 1) != 0) {
                    return;
                }
                InitializeData cache = this.insert(new InitializeData());
                cache.storeI64Node = cache.insert(LLVMI64StoreNode.LLVMI64OffsetStoreNode.create());
                cache.storePointerNode = cache.insert(LLVMPointerStoreNode.LLVMPointerOffsetStoreNode.create());
                cache.stackAllocationNode = cache.insert(LLVMVaListStorage.StackAllocationNode.create());
                VarHandle.storeStoreFence();
                this.initializeCache = cache;
                // Prepares the i64 and pointer store children for AOT compilation after the
                // recursion check; the stack allocation node is inserted but not prepared here.
                assert NodeUtil.assertRecursion(cache.storeI64Node, 1);
                ((GenerateAOT.Provider) cache.storeI64Node).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(cache.storePointerNode, 1);
                ((GenerateAOT.Provider) cache.storePointerNode).prepareForAOT(language, root);
                // Both bits are set, so later initialize calls see a ready cache that is marked as
                // AOT-built.
                this.stateBits |= 2;
                this.stateBits |= 1;
            }

            /**
             * Has no effect unless bit 1 is set. Otherwise it clears all state and drops the
             * cache, so the next specialization starts from scratch.
             */
            private void resetAOT() {
                int state = this.stateBits;
                if ((state & 1) == 0) {
                    return;
                }
                this.stateBits = 0;
                this.initializeCache = null;
            }

            @Override
            public void copy(Object receiver, Object destVaList, Frame frame) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);
                // Copy goes through a static method on the wrapper that receives the source
                // wrapper, the destination and the frame.
                LLVMX86_64_WinVaListStorage.NativeVAListWrapper.copy((LLVMX86_64_WinVaListStorage.NativeVAListWrapper) receiver, destVaList, frame);
            }

            @Override
            public void cleanup(Object receiver, Frame frame) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);
                ((LLVMX86_64_WinVaListStorage.NativeVAListWrapper) receiver).cleanup(frame);
            }

            @Override
            public Object shift(Object receiver, Type type, Frame frame) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert LLVMVaListLibraryExports.assertAdopted(this);
                return ((LLVMX86_64_WinVaListStorage.NativeVAListWrapper) receiver).shift(type, frame);
            }

            @GeneratedBy(LLVMX86_64_WinVaListStorage.NativeVAListWrapper.class)
            @DenyReplace
            private static final class InitializeData extends Node implements DSLSupport.SpecializationDataNode {
                @Child
                LLVMI64StoreNode.LLVMI64OffsetStoreNode storeI64Node;
                @Child
                LLVMPointerStoreNode.LLVMPointerOffsetStoreNode storePointerNode;
                @Child
                LLVMVaListStorage.StackAllocationNode stackAllocationNode;

                InitializeData() {
                }
            }
        }

        @GeneratedBy(LLVMX86_64_WinVaListStorage.NativeVAListWrapper.class)
        @DenyReplace
        private static final class Uncached extends LLVMVaListLibrary implements UnadoptableNode {
            protected Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LLVMX86_64_WinVaListStorage.NativeVAListWrapper) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LLVMX86_64_WinVaListStorage.NativeVAListWrapper;
            }

            @Override
            public void initialize(Object receiver, Object[] arguments, int index, Frame frame) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64_WinVaListStorage.NativeVAListWrapper wrapper = (LLVMX86_64_WinVaListStorage.NativeVAListWrapper) receiver;
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Uses the uncached singletons of each helper node, so no state is kept between
                // calls.
                wrapper.initialize(arguments, index, frame, LLVMI64StoreNodeGen.LLVMI64OffsetStoreNodeGen.getUncached(), LLVMPointerStoreNodeGen.LLVMPointerOffsetStoreNodeGen.getUncached(), LLVMVaListStorage.StackAllocationNode.getUncached());
            }

            @Override
            public void copy(Object receiver, Object destVaList, Frame frame) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LLVMX86_64_WinVaListStorage.NativeVAListWrapper.copy((LLVMX86_64_WinVaListStorage.NativeVAListWrapper) receiver, destVaList, frame);
            }

            @Override
            public void cleanup(Object receiver, Frame frame) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((LLVMX86_64_WinVaListStorage.NativeVAListWrapper) receiver).cleanup(frame);
            }

            @Override
            public Object shift(Object receiver, Type type, Frame frame) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((LLVMX86_64_WinVaListStorage.NativeVAListWrapper) receiver).shift(type, frame);
            }
        }
    }
}
