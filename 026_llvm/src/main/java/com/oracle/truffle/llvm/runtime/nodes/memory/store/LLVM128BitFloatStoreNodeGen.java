/*
 * Stores a 128-bit float value (LLVM128BitFloat) through self-specializing Truffle nodes: the
 * outer node writes it at an address, and the nested offset node writes it at a target pointer
 * plus a long offset. Each node keeps a bit set in state_0_ that records which store routes it has
 * seen. The fast execute methods test those bits and the runtime types of the arguments, then call
 * the matching route; any miss deoptimizes and goes to executeAndSpecialize, which picks a route,
 * builds that route's cached helper nodes, sets its bit and performs the store. Native pointers go
 * to doOp unless they are auto-deref handles, which take a receiver-lookup route, and managed
 * pointers go through LLVMManagedWriteLibrary. prepareForAOT can switch routes on ahead of time,
 * and the first interpreter run afterwards clears that state again.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.store;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.llvm.runtime.floating.LLVM128BitFloat;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Store node with an address child and a value child. In state_0_, bit 0 marks AOT preparation,
 * bit 1 doOp, bit 2 doOpDerefHandle and bit 3 doForeign. Bits are only ever added during normal
 * specialization; only resetAOT_ clears them, by setting the whole word to zero.
 */
@GeneratedBy(LLVM128BitFloatStoreNode.class)
public final class LLVM128BitFloatStoreNodeGen extends LLVM128BitFloatStoreNode implements GenerateAOT.Provider {

    /**
     * Resolved once when the class loads and shared with the nested offset node. It supplies the
     * dispatched instances for the foreign and deref-handle routes, the per-receiver cached
     * instances and the uncached lookups.
     */
    private static final LibraryFactory<LLVMManagedWriteLibrary> LL_VM_MANAGED_WRITE_LIBRARY_ = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);

    /**
     * Evaluated by execute(VirtualFrame) before the value child, and passed to
     * UnsupportedSpecializationException together with the value child when no route fits.
     */
    @Child private LLVMExpressionNode address_;
    @Child private LLVMExpressionNode value_;

    /**
     * Route bits as listed on the class. CompilationFinal makes compiled code treat the value as a
     * constant, so every path that changes it first calls transferToInterpreterAndInvalidate to
     * drop that compiled code.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;

    /**
     * Holds both helpers of the deref-handle route in one node, so the receiver node and the
     * nested store node are published together through a single field write. It stays null until
     * that route is specialized or AOT-prepared, and resetAOT_ clears it.
     */
    @Child private OpDerefHandleData opDerefHandle_cache;
    /**
     * Dispatched write library, created with a limit of 3, used for managed-pointer addresses. It
     * stays null until doForeign is first specialized, and resetAOT_ leaves it alone because AOT
     * preparation never fills it.
     */
    @Child private LLVMManagedWriteLibrary foreign_nativeWrite_;

    /**
     * Uses the superclass's no-argument constructor, so isRecursive keeps whatever value that
     * constructor gives it.
     */
    private LLVM128BitFloatStoreNodeGen(LLVMExpressionNode address, LLVMExpressionNode value) {
        this.address_ = address;
        this.value_ = value;
    }

    /**
     * When isRecursive is true this node never installs the deref-handle route, so it never builds
     * a nested store node of its own.
     */
    private LLVM128BitFloatStoreNodeGen(boolean isRecursive, LLVMExpressionNode address, LLVMExpressionNode value) {
        super(isRecursive);
        this.address_ = address;
        this.value_ = value;
    }

    /**
     * Entry point for a caller that has already evaluated both operands; the frame is not used.
     * The checks run in a fixed order: the value type, then native pointers (doOp, then the deref
     * handle), then managed pointers. For example, with state 0b0010 and an address that is an
     * auto-deref handle, the doOp guard fails and bits 2 and 3 are clear, so the call deoptimizes
     * and executeAndSpecialize adds bit 2.
     */
    @HostCompilerDirectives.InliningRoot
    @Override
    public void executeWithTarget(VirtualFrame frameValue, Object addressValue, Object valueValue) {
        int state_0 = state_0_;
        // In the interpreter an AOT-prepared node always goes through executeAndSpecialize, which
        // clears the preset state so that later specialization follows the values actually seen.
        // Compiled code skips this test and keeps using the prepared routes.
        if ((CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */)) {
            executeAndSpecialize(addressValue, valueValue);
            return;
        }
        // 0b1110 masks bits 1 to 3. A state of zero, or one with only the AOT bit set, skips every
        // route and goes straight to specialization.
        if ((state_0 & 0b1110) != 0 /* is-active doOp || doOpDerefHandle || doForeign */) {
            // A value that is not an LLVM128BitFloat matches no route, so it falls through to
            // specialization, which throws UnsupportedSpecializationException.
            if (valueValue instanceof LLVM128BitFloat) {
                LLVM128BitFloat valueValue_ = (LLVM128BitFloat) valueValue;
                if ((state_0 & 0b0110) != 0 /* is-active doOp || doOpDerefHandle */) {
                    if (LLVMTypes.isNativePointer(addressValue)) {
                        LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                        // doOp and doOpDerefHandle use opposite isAutoDerefHandle guards, so a
                        // native pointer matches at most one of them.
                        if ((state_0 & 0b0010) != 0 /* is-active doOp */ && !isAutoDerefHandle(addressValue_)) {
                            doOp(addressValue_, valueValue_);
                            return;
                        }
                        if ((state_0 & 0b0100) != 0 /* is-active doOpDerefHandle */) {
                            {
                                // The cache is read into a local so that the null test and the
                                // uses that follow all see the same node. A null value here falls
                                // through to specialization.
                                OpDerefHandleData s1_ = opDerefHandle_cache;
                                if (s1_ != null) {
                                    // isRecursive is tested only when the cache is built; this
                                    // assertion rechecks that the guard still holds, and only when
                                    // assertions are enabled.
                                    assert DSLSupport.assertIdempotence(!isRecursive);
                                    if (isAutoDerefHandle(addressValue_)) {
                                        LLVM128BitFloatStoreNode.doOpDerefHandle(addressValue_, valueValue_, s1_.getReceiver_, s1_.store_);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached for managed pointers, and also for native pointers whose matching native
                // route bit is not yet set.
                if ((state_0 & 0b1000) != 0 /* is-active doForeign */) {
                    if (LLVMTypes.isManagedPointer(addressValue)) {
                        LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                        {
                            // The field is read again and tested for null rather than relying on
                            // the state bit alone; if it reads null, the call falls through to
                            // specialization.
                            LLVMManagedWriteLibrary nativeWrite_ = foreign_nativeWrite_;
                            if (nativeWrite_ != null) {
                                LLVM128BitFloatStoreNode.doForeign(addressValue_, valueValue_, nativeWrite_);
                                return;
                            }
                        }
                    }
                }
            }
        }
        // No active route matched, so compiled code is invalidated before executeAndSpecialize
        // changes the CompilationFinal state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, valueValue);
    }

    /**
     * Typed variant: the value is already an LLVM128BitFloat, so there is no value type check, but
     * the address is dispatched exactly as in the Object variant.
     */
    @HostCompilerDirectives.InliningRoot
    @Override
    public void executeWithTarget(LLVMPointer addressValue, LLVM128BitFloat valueValue) {
        int state_0 = state_0_;
        if ((CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */)) {
            executeAndSpecialize(addressValue, valueValue);
            return;
        }
        if ((state_0 & 0b1110) != 0 /* is-active doOp || doOpDerefHandle || doForeign */) {
            if ((state_0 & 0b0110) != 0 /* is-active doOp || doOpDerefHandle */) {
                if (LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    if ((state_0 & 0b0010) != 0 /* is-active doOp */ && !isAutoDerefHandle(addressValue_)) {
                        doOp(addressValue_, valueValue);
                        return;
                    }
                    if ((state_0 & 0b0100) != 0 /* is-active doOpDerefHandle */) {
                        {
                            OpDerefHandleData s1_ = opDerefHandle_cache;
                            if (s1_ != null) {
                                assert DSLSupport.assertIdempotence(!isRecursive);
                                if (isAutoDerefHandle(addressValue_)) {
                                    LLVM128BitFloatStoreNode.doOpDerefHandle(addressValue_, valueValue, s1_.getReceiver_, s1_.store_);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-active doForeign */) {
                if (LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                    {
                        LLVMManagedWriteLibrary nativeWrite_ = foreign_nativeWrite_;
                        if (nativeWrite_ != null) {
                            LLVM128BitFloatStoreNode.doForeign(addressValue_, valueValue, nativeWrite_);
                            return;
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, valueValue);
    }

    /**
     * Main entry point: it evaluates its own children and then dispatches as the executeWithTarget
     * variants do.
     */
    @HostCompilerDirectives.InliningRoot
    @Override
    public void execute(VirtualFrame frameValue) {
        int state_0 = state_0_;
        // The address child is evaluated before the value child. Both are evaluated before the AOT
        // test, so side effects in the children happen exactly once on every path.
        Object addressValue = address_.executeGeneric(frameValue);
        Object valueValue = value_.executeGeneric(frameValue);
        if ((CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */)) {
            executeAndSpecialize(addressValue, valueValue);
            return;
        }
        if ((state_0 & 0b1110) != 0 /* is-active doOp || doOpDerefHandle || doForeign */) {
            if (valueValue instanceof LLVM128BitFloat) {
                LLVM128BitFloat valueValue_ = (LLVM128BitFloat) valueValue;
                if ((state_0 & 0b0110) != 0 /* is-active doOp || doOpDerefHandle */) {
                    if (LLVMTypes.isNativePointer(addressValue)) {
                        LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                        if ((state_0 & 0b0010) != 0 /* is-active doOp */ && !isAutoDerefHandle(addressValue_)) {
                            doOp(addressValue_, valueValue_);
                            return;
                        }
                        if ((state_0 & 0b0100) != 0 /* is-active doOpDerefHandle */) {
                            {
                                OpDerefHandleData s1_ = opDerefHandle_cache;
                                if (s1_ != null) {
                                    assert DSLSupport.assertIdempotence(!isRecursive);
                                    if (isAutoDerefHandle(addressValue_)) {
                                        LLVM128BitFloatStoreNode.doOpDerefHandle(addressValue_, valueValue_, s1_.getReceiver_, s1_.store_);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
                if ((state_0 & 0b1000) != 0 /* is-active doForeign */) {
                    if (LLVMTypes.isManagedPointer(addressValue)) {
                        LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                        {
                            LLVMManagedWriteLibrary nativeWrite_ = foreign_nativeWrite_;
                            if (nativeWrite_ != null) {
                                LLVM128BitFloatStoreNode.doForeign(addressValue_, valueValue_, nativeWrite_);
                                return;
                            }
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, valueValue);
    }

    /**
     * Slow path, reached from every fast path on a miss. It chooses the first route whose guards
     * hold, installs its caches, sets its bit and performs the store. Each route returns right
     * after its store, so a single call never performs two stores.
     */
    private void executeAndSpecialize(Object addressValue, Object valueValue) {
        int state_0 = state_0_;
        // The state is read again after the reset, because resetAOT_ sets it to zero and drops the
        // deref-handle cache.
        if ((state_0 & 0b1) != 0 /* is-active AOT */) {
            resetAOT_();
            state_0 = state_0_;
        }
        if (valueValue instanceof LLVM128BitFloat) {
            LLVM128BitFloat valueValue_ = (LLVM128BitFloat) valueValue;
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                if (!isAutoDerefHandle(addressValue_)) {
                    // doOp needs no cache, so only the bit is set. Later calls with non-handle
                    // native pointers then stay on the fast path.
                    this.state_0_ = state_0 = state_0 | 0b0010 /* add-active doOp */;
                    doOp(addressValue_, valueValue_);
                    return;
                }
                // The isAutoDerefHandle test repeats the negation of the test above, so it always
                // holds here; the real condition is !isRecursive. On a node with isRecursive true,
                // a handle address falls through to the managed-pointer test and otherwise to the
                // exception.
                if (!isRecursive && isAutoDerefHandle(addressValue_)) {
                    // Both children are inserted into the holder node before it is published. The
                    // store fence keeps these child writes from becoming visible after
                    // opDerefHandle_cache does, so a fast-path reader that finds the holder also
                    // finds its fields filled.
                    OpDerefHandleData s1_ = insert(new OpDerefHandleData());
                    LLVMDerefHandleGetReceiverNode getReceiver__ = s1_.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                    Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s1_.getReceiver_ = getReceiver__;
                    // The nested store node comes from createRecursive and is adopted by the
                    // holder, so the store on the handle's receiver runs through a node of its
                    // own.
                    s1_.store_ = s1_.insert(LLVM128BitFloatStoreNode.createRecursive());
                    VarHandle.storeStoreFence();
                    opDerefHandle_cache = s1_;
                    this.state_0_ = state_0 = state_0 | 0b0100 /* add-active doOpDerefHandle */;
                    LLVM128BitFloatStoreNode.doOpDerefHandle(addressValue_, valueValue_, getReceiver__, s1_.store_);
                    return;
                }
            }
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                // The library is inserted as a child first, then fenced and published, and only
                // after that is bit 3 set. A reader that sees the bit can then find the library,
                // or at worst sees null and falls back.
                LLVMManagedWriteLibrary nativeWrite_ = insert((LLVMManagedWriteLibrary) LL_VM_MANAGED_WRITE_LIBRARY_.createDispatched(3));
                Objects.requireNonNull(nativeWrite_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                foreign_nativeWrite_ = nativeWrite_;
                // state_0 is not updated locally because the method returns right after this
                // store.
                this.state_0_ = state_0 | 0b1000 /* add-active doForeign */;
                LLVM128BitFloatStoreNode.doForeign(addressValue_, valueValue_, nativeWrite_);
                return;
            }
        }
        // Reached when the value is not an LLVM128BitFloat, or the address is neither a usable
        // native pointer nor a managed pointer.
        throw new UnsupportedSpecializationException(this, new Node[] {address_, value_}, addressValue, valueValue);
    }

    /**
     * Prepares the node ahead of time by switching on the doOp route and, when isRecursive is
     * false, building and preparing the deref-handle route. The foreign route is never preset
     * here, so managed-pointer addresses still specialize at run time.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // If the node can be adopted, the caller must hold the AST lock, because this method
        // writes child fields and state outside the normal specialization path.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        // A second call on a node that is already prepared does nothing, so the children are not
        // prepared twice.
        if ((state_0_ & 0b1) != 0 /* is-active AOT */) {
            return;
        }
        // Sets bit 1 (doOp), which needs no cache.
        state_0_ = state_0_ | 0b10;
        if (!isRecursive) {
            OpDerefHandleData s1_ = insert(new OpDerefHandleData());
            LLVMDerefHandleGetReceiverNode getReceiver__ = s1_.insert(LLVMDerefHandleGetReceiverNodeGen.create());
            Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s1_.getReceiver_ = getReceiver__;
            s1_.store_ = s1_.insert(LLVM128BitFloatStoreNode.createRecursive());
            VarHandle.storeStoreFence();
            opDerefHandle_cache = s1_;
            // The helper nodes are prepared recursively. The assertion checks that preparation
            // does not loop back into the same node; both children are cast to
            // GenerateAOT.Provider without a check.
            assert (NodeUtil.assertRecursion(s1_.getReceiver_, 1));
            ((GenerateAOT.Provider) s1_.getReceiver_).prepareForAOT(language, root);
            assert (NodeUtil.assertRecursion(s1_.store_, 1));
            ((GenerateAOT.Provider) s1_.store_).prepareForAOT(language, root);
            // Bit 2 is set only after both helpers are prepared, so the deref-handle route is
            // never marked active with a half-built cache.
            state_0_ = state_0_ | 0b100;
        }
        // The AOT bit is set last. Together with the bits above, a non-recursive node ends with
        // state 0b0111 and a recursive one with 0b0011.
        state_0_ = state_0_ | 0b1 /* add-active AOT */;
    }

    /**
     * Undoes AOT preparation before the first real specialization. A node without the AOT bit is
     * left untouched, so the specialization gathered at run time is never discarded.
     */
    private void resetAOT_() {
        int state_0 = this.state_0_;
        if ((state_0 & 0b1) == 0) {
            return;
        }
        this.state_0_ = 0;
        this.opDerefHandle_cache = null;
    }

    /**
     * Factory for the plain store node; the result is never null.
     */
    @NeverDefault
    public static LLVM128BitFloatStoreNode create(LLVMExpressionNode address, LLVMExpressionNode value) {
        return new LLVM128BitFloatStoreNodeGen(address, value);
    }

    @NeverDefault
    public static LLVM128BitFloatStoreNode create(boolean isRecursive, LLVMExpressionNode address, LLVMExpressionNode value) {
        return new LLVM128BitFloatStoreNodeGen(isRecursive, address, value);
    }

    /**
     * Holder for the deref-handle helpers. DenyReplace keeps it from being replaced in the tree,
     * so the references held in opDerefHandle_cache stay valid.
     */
    @GeneratedBy(LLVM128BitFloatStoreNode.class)
    @DenyReplace
    private static final class OpDerefHandleData extends Node implements DSLSupport.SpecializationDataNode {

        @Child LLVMDerefHandleGetReceiverNode getReceiver_;
        @Child LLVM128BitFloatStoreNode store_;

        OpDerefHandleData() {
        }
    }

    /**
     * Offset store node with target, offset and value children. It adds managed-pointer routes: up
     * to three cached libraries, one per accepted receiver, which are replaced by a single
     * uncached route once a fourth receiver shows up.
     */
    @GeneratedBy(LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.class)
    public static final class LLVM128BitFloatOffsetStoreNodeGen extends LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode implements GenerateAOT.Provider {

        /**
         * Gives atomic getVolatile and compareAndSet access to opManaged0_cache, so that threads
         * specializing at the same time can prepend cache entries without losing each other's
         * entries.
         */
        static final InlineSupport.ReferenceField<OpManaged0Data> OP_MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "opManaged0_cache", OpManaged0Data.class);
        /**
         * Single shared instance returned by getUncached; it holds no state and chooses a route on
         * every call.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Only the value child is evaluated by this class, in executeWithTarget(VirtualFrame,
         * ...); target and offset always arrive as arguments, and the three children appear only
         * in the exception thrown when no route fits.
         */
        @Child private LLVMExpressionNode target_;
        @Child private LLVMExpressionNode offset_;
        @Child private LLVMExpressionNode value_;

        /**
         * Bit 0 is AOT, bit 1 doOp, bit 2 doOpDerefHandle, bit 3 the cached managed route and bit
         * 4 the uncached managed route. Bits 3 and 4 are never set together: switching to the
         * uncached route clears bit 3.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        /**
         * The deref-handle route keeps its two helpers in separate fields, each published after
         * its own store fence, rather than in a holder node.
         */
        @Child private LLVMDerefHandleGetReceiverNode opDerefHandle_getReceiver_;
        @Child private LLVMManagedWriteLibrary opDerefHandle_nativeWrite_;
        /**
         * Head of a linked list of per-receiver managed-write libraries, with the newest entry
         * first. It is changed only through OP_MANAGED0_CACHE_UPDATER, apart from being set to
         * null when the node switches to the uncached route.
         */
        @Child @InlineSupport.UnsafeAccessedField private OpManaged0Data opManaged0_cache;

        private LLVM128BitFloatOffsetStoreNodeGen(LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            this.target_ = target;
            this.offset_ = offset;
            this.value_ = value;
        }

        /**
         * Entry point with an untyped value. The order of checks is the value type, then native
         * pointers (doOp, then the deref handle), then managed pointers (the cached list, then the
         * uncached route). ExplodeLoop unrolls the walk over the cache list in compiled code; the
         * list is bounded at three entries.
         */
        @HostCompilerDirectives.InliningRoot
        @ExplodeLoop
        @Override
        public void executeWithTargetGeneric(LLVMPointer targetValue, long offsetValue, Object valueValue) {
            int state_0 = state_0_;
            if ((CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */)) {
                executeAndSpecialize(targetValue, offsetValue, valueValue);
                return;
            }
            // 0b11110 masks bits 1 to 4, so a node whose state is zero or only the AOT bit goes
            // straight to specialization.
            if ((state_0 & 0b11110) != 0 /* is-active doOp || doOpDerefHandle || doOpManaged (cached) || doOpManaged (uncached) */) {
                if (valueValue instanceof LLVM128BitFloat) {
                    LLVM128BitFloat valueValue_ = (LLVM128BitFloat) valueValue;
                    if ((state_0 & 0b00110) != 0 /* is-active doOp || doOpDerefHandle */) {
                        if (LLVMTypes.isNativePointer(targetValue)) {
                            LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                            if ((state_0 & 0b00010) != 0 /* is-active doOp */ && !isAutoDerefHandle(targetValue_)) {
                                doOp(targetValue_, offsetValue, valueValue_);
                                return;
                            }
                            if ((state_0 & 0b00100) != 0 /* is-active doOpDerefHandle */) {
                                {
                                    // Each deref-handle helper is read into a local and tested for
                                    // null; if either is missing the call falls through to
                                    // specialization.
                                    LLVMDerefHandleGetReceiverNode getReceiver__ = this.opDerefHandle_getReceiver_;
                                    if (getReceiver__ != null) {
                                        LLVMManagedWriteLibrary nativeWrite__ = this.opDerefHandle_nativeWrite_;
                                        if (nativeWrite__ != null) {
                                            if (isAutoDerefHandle(targetValue_)) {
                                                LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue, valueValue_, getReceiver__, nativeWrite__);
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if ((state_0 & 0b11000) != 0 /* is-active doOpManaged (cached) || doOpManaged (uncached) */) {
                        if (LLVMTypes.isManagedPointer(targetValue)) {
                            LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                            if ((state_0 & 0b01000) != 0 /* is-active doOpManaged (cached) */) {
                                // The first entry whose library accepts the managed pointer's
                                // object performs the write. If no entry accepts it and bit 4 is
                                // clear, the call falls through to specialization, which may add
                                // an entry.
                                for (OpManaged0Data s7_ = this.opManaged0_cache; s7_ != null; s7_ = s7_.next_) {
                                    if (s7_.nativeWrite_.accepts(targetValue_.getObject())) {
                                        LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue_, s7_.nativeWrite_);
                                        return;
                                    }
                                }
                            }
                            // Once the uncached route is active, every managed pointer is handled
                            // there and the cached list is no longer consulted.
                            if ((state_0 & 0b10000) != 0 /* is-active doOpManaged (uncached) */) {
                                opManaged1Boundary(state_0, targetValue_, offsetValue, valueValue_);
                                return;
                            }
                        }
                    }
                }
            }
            // Any miss, such as a new receiver, a new pointer kind or a wrong value type,
            // invalidates compiled code and specializes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueValue);
        }

        /**
         * Keeps the uncached library lookup and the write out of compiled code. The state_0
         * parameter is not read here.
         */
        @CompilerDirectives.TruffleBoundary
        private void opManaged1Boundary(int state_0, LLVMManagedPointer targetValue_, long offsetValue, LLVM128BitFloat valueValue_) {
            // Makes this node the encapsulating node while the uncached library runs, so
            // node-dependent operations inside it see this node; the previous node is restored in
            // finally, even when the write throws.
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prevNode_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary uncachedNativeWrite__ = (LLVMManagedWriteLibrary)LLVM128BitFloatStoreNodeGen.LL_VM_MANAGED_WRITE_LIBRARY_.getUncached(targetValue_.getObject());
                LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue_, uncachedNativeWrite__);
            } finally {
                encapsulating_.set(prevNode_);
            }
        }

        /**
         * Typed-value variant of executeWithTargetGeneric: it skips the value type check and
         * otherwise follows the same order of checks.
         */
        @HostCompilerDirectives.InliningRoot
        @ExplodeLoop
        @Override
        public void executeWithTarget(LLVMPointer targetValue, long offsetValue, LLVM128BitFloat valueValue) {
            int state_0 = state_0_;
            if ((CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */)) {
                executeAndSpecialize(targetValue, offsetValue, valueValue);
                return;
            }
            if ((state_0 & 0b11110) != 0 /* is-active doOp || doOpDerefHandle || doOpManaged (cached) || doOpManaged (uncached) */) {
                if ((state_0 & 0b00110) != 0 /* is-active doOp || doOpDerefHandle */) {
                    if (LLVMTypes.isNativePointer(targetValue)) {
                        LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                        if ((state_0 & 0b00010) != 0 /* is-active doOp */ && !isAutoDerefHandle(targetValue_)) {
                            doOp(targetValue_, offsetValue, valueValue);
                            return;
                        }
                        if ((state_0 & 0b00100) != 0 /* is-active doOpDerefHandle */) {
                            {
                                LLVMDerefHandleGetReceiverNode getReceiver__ = this.opDerefHandle_getReceiver_;
                                if (getReceiver__ != null) {
                                    LLVMManagedWriteLibrary nativeWrite__ = this.opDerefHandle_nativeWrite_;
                                    if (nativeWrite__ != null) {
                                        if (isAutoDerefHandle(targetValue_)) {
                                            LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue, valueValue, getReceiver__, nativeWrite__);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if ((state_0 & 0b11000) != 0 /* is-active doOpManaged (cached) || doOpManaged (uncached) */) {
                    if (LLVMTypes.isManagedPointer(targetValue)) {
                        LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                        if ((state_0 & 0b01000) != 0 /* is-active doOpManaged (cached) */) {
                            for (OpManaged0Data s7_ = this.opManaged0_cache; s7_ != null; s7_ = s7_.next_) {
                                if (s7_.nativeWrite_.accepts(targetValue_.getObject())) {
                                    LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue, s7_.nativeWrite_);
                                    return;
                                }
                            }
                        }
                        if ((state_0 & 0b10000) != 0 /* is-active doOpManaged (uncached) */) {
                            opManaged1Boundary0(state_0, targetValue_, offsetValue, valueValue);
                            return;
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueValue);
        }

        /**
         * Same uncached write as opManaged1Boundary, for the typed entry point.
         */
        @CompilerDirectives.TruffleBoundary
        private void opManaged1Boundary0(int state_0, LLVMManagedPointer targetValue_, long offsetValue, LLVM128BitFloat valueValue) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prevNode_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary uncachedNativeWrite__ = (LLVMManagedWriteLibrary)LLVM128BitFloatStoreNodeGen.LL_VM_MANAGED_WRITE_LIBRARY_.getUncached(targetValue_.getObject());
                LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue, uncachedNativeWrite__);
            } finally {
                encapsulating_.set(prevNode_);
            }
        }

        /**
         * Evaluates only the value child; the caller supplies the target pointer and the offset.
         * The value is evaluated before the AOT test, so it is evaluated exactly once on every
         * path.
         */
        @HostCompilerDirectives.InliningRoot
        @ExplodeLoop
        @Override
        public void executeWithTarget(VirtualFrame frameValue, LLVMPointer targetValue, long offsetValue) {
            int state_0 = state_0_;
            Object valueValue = value_.executeGeneric(frameValue);
            if ((CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */)) {
                executeAndSpecialize(targetValue, offsetValue, valueValue);
                return;
            }
            if ((state_0 & 0b11110) != 0 /* is-active doOp || doOpDerefHandle || doOpManaged (cached) || doOpManaged (uncached) */) {
                if (valueValue instanceof LLVM128BitFloat) {
                    LLVM128BitFloat valueValue_ = (LLVM128BitFloat) valueValue;
                    if ((state_0 & 0b00110) != 0 /* is-active doOp || doOpDerefHandle */) {
                        if (LLVMTypes.isNativePointer(targetValue)) {
                            LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                            if ((state_0 & 0b00010) != 0 /* is-active doOp */ && !isAutoDerefHandle(targetValue_)) {
                                doOp(targetValue_, offsetValue, valueValue_);
                                return;
                            }
                            if ((state_0 & 0b00100) != 0 /* is-active doOpDerefHandle */) {
                                {
                                    LLVMDerefHandleGetReceiverNode getReceiver__ = this.opDerefHandle_getReceiver_;
                                    if (getReceiver__ != null) {
                                        LLVMManagedWriteLibrary nativeWrite__ = this.opDerefHandle_nativeWrite_;
                                        if (nativeWrite__ != null) {
                                            if (isAutoDerefHandle(targetValue_)) {
                                                LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue, valueValue_, getReceiver__, nativeWrite__);
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if ((state_0 & 0b11000) != 0 /* is-active doOpManaged (cached) || doOpManaged (uncached) */) {
                        if (LLVMTypes.isManagedPointer(targetValue)) {
                            LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                            if ((state_0 & 0b01000) != 0 /* is-active doOpManaged (cached) */) {
                                for (OpManaged0Data s7_ = this.opManaged0_cache; s7_ != null; s7_ = s7_.next_) {
                                    if (s7_.nativeWrite_.accepts(targetValue_.getObject())) {
                                        LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue_, s7_.nativeWrite_);
                                        return;
                                    }
                                }
                            }
                            if ((state_0 & 0b10000) != 0 /* is-active doOpManaged (uncached) */) {
                                opManaged1Boundary1(state_0, targetValue_, offsetValue, valueValue_);
                                return;
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueValue);
        }

        /**
         * Same uncached write as opManaged1Boundary, for the frame-based entry point.
         */
        @CompilerDirectives.TruffleBoundary
        private void opManaged1Boundary1(int state_0, LLVMManagedPointer targetValue_, long offsetValue, LLVM128BitFloat valueValue_) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prevNode_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary uncachedNativeWrite__ = (LLVMManagedWriteLibrary)LLVM128BitFloatStoreNodeGen.LL_VM_MANAGED_WRITE_LIBRARY_.getUncached(targetValue_.getObject());
                LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue_, uncachedNativeWrite__);
            } finally {
                encapsulating_.set(prevNode_);
            }
        }

        /**
         * Slow path shared by all three entry points. The offset arrives boxed as an Object and is
         * unboxed after the instanceof Long test; any other type ends in
         * UnsupportedSpecializationException.
         */
        private void executeAndSpecialize(Object targetValue, Object offsetValue, Object valueValue) {
            int state_0 = state_0_;
            // Clears the AOT preset and its deref-handle helpers before choosing a route, then
            // reads the state again.
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                resetAOT_();
                state_0 = state_0_;
            }
            if (offsetValue instanceof Long) {
                long offsetValue_ = (long) offsetValue;
                if (valueValue instanceof LLVM128BitFloat) {
                    LLVM128BitFloat valueValue_ = (LLVM128BitFloat) valueValue;
                    if (LLVMTypes.isNativePointer(targetValue)) {
                        LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                        if (!isAutoDerefHandle(targetValue_)) {
                            this.state_0_ = state_0 = state_0 | 0b00010 /* add-active doOp */;
                            doOp(targetValue_, offsetValue_, valueValue_);
                            return;
                        }
                        // Unlike the outer node, this route has no isRecursive guard; the handle
                        // is written through a dispatched write library instead of a nested store
                        // node.
                        if (isAutoDerefHandle(targetValue_)) {
                            // Each helper is inserted, checked for null, fenced and then stored,
                            // so a fast-path reader never sees a field whose node is not yet
                            // adopted. Bit 2 is set only after both are stored.
                            LLVMDerefHandleGetReceiverNode getReceiver__ = (insert(LLVMDerefHandleGetReceiverNodeGen.create()));
                            Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.opDerefHandle_getReceiver_ = getReceiver__;
                            LLVMManagedWriteLibrary nativeWrite__ = (insert(LL_VM_MANAGED_WRITE_LIBRARY_.createDispatched(3)));
                            Objects.requireNonNull(nativeWrite__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.opDerefHandle_nativeWrite_ = nativeWrite__;
                            this.state_0_ = state_0 = state_0 | 0b00100 /* add-active doOpDerefHandle */;
                            LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue_, valueValue_, getReceiver__, nativeWrite__);
                            return;
                        }
                    }
                    if (LLVMTypes.isManagedPointer(targetValue)) {
                        LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                        // With bit 4 set the cache list is skipped and the call goes straight to
                        // the uncached write below.
                        if ((state_0 & 0b10000) == 0 /* is-not-active doOpManaged (uncached) */) {
                            // Retry loop: it exits by returning after a store or by the break
                            // below, and repeats only when another thread changed the list head
                            // between the read and the compareAndSet.
                            while (true) {
                                int count7_ = 0;
                                // Volatile read of the head, so entries published by other threads
                                // are seen complete.
                                OpManaged0Data s7_ = OP_MANAGED0_CACHE_UPDATER.getVolatile(this);
                                OpManaged0Data cur_ = s7_;
                                // count7_ counts the entries that did not accept the object. For
                                // example, with two entries that both reject it, the loop ends
                                // with cur_ null and count7_ 2, so a third entry may be added.
                                for (; cur_ != null; cur_ = cur_.next_) {
                                    if (cur_.nativeWrite_.accepts(targetValue_.getObject())) {
                                        break;
                                    }
                                    count7_++;
                                }
                                // At most three entries exist. With three that all reject the
                                // object, count7_ is 3, nothing is added, and the code falls to
                                // the uncached route.
                                if (cur_ == null && count7_ < (3)) {
                                    // The new entry points at the head read above and is inserted
                                    // before it, so a successful compareAndSet keeps every
                                    // existing entry.
                                    cur_ = (insert(new OpManaged0Data(s7_)));
                                    // The library is created for this specific receiver, unlike
                                    // the dispatched libraries used elsewhere.
                                    LLVMManagedWriteLibrary nativeWrite__1 = (cur_.insert(LL_VM_MANAGED_WRITE_LIBRARY_.create(targetValue_.getObject())));
                                    Objects.requireNonNull(nativeWrite__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    cur_.nativeWrite_ = nativeWrite__1;
                                    // If the head changed, this entry is discarded and the walk
                                    // starts again from the new head, so entries added by other
                                    // threads are found before a duplicate is made.
                                    if (!OP_MANAGED0_CACHE_UPDATER.compareAndSet(this, s7_, cur_)) {
                                        continue;
                                    }
                                    this.state_0_ = state_0 = state_0 | 0b01000 /* add-active doOpManaged (cached) */;
                                }
                                // Reached both for a new entry and for an existing entry that
                                // accepts the object. The state is written only if bit 3 was not
                                // already set.
                                if (cur_ != null) {
                                    int state_0_previous = state_0;
                                    state_0 = state_0 | 0b01000 /* add-active doOpManaged (cached) */;
                                    if (state_0_previous != state_0) {
                                        this.state_0_ = state_0;
                                    }
                                    LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.doOpManaged(targetValue_, offsetValue_, valueValue_, cur_.nativeWrite_);
                                    return;
                                }
                                // No entry matched and the limit is reached, so control leaves the
                                // loop for the uncached route.
                                break;
                            }
                        }
                        // The encapsulating node is set to this node around the lookup and the
                        // write, and the previous node is restored in finally.
                        LLVMManagedWriteLibrary uncachedNativeWrite__ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prevNode_ = encapsulating_.set(this);
                        try {
                            uncachedNativeWrite__ = (LLVMManagedWriteLibrary)LLVM128BitFloatStoreNodeGen.LL_VM_MANAGED_WRITE_LIBRARY_.getUncached(targetValue_.getObject());
                            // The cached list is dropped for good. For example, state 0b01010
                            // becomes 0b00010 after 0xfffffff7 clears bit 3, and then 0b10010 once
                            // bit 4 is added.
                            this.opManaged0_cache = null;
                            state_0 = state_0 & 0xfffffff7 /* remove-active doOpManaged (cached) */;
                            this.state_0_ = state_0 = state_0 | 0b10000 /* add-active doOpManaged (uncached) */;
                            LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.doOpManaged(targetValue_, offsetValue_, valueValue_, uncachedNativeWrite__);
                        } finally {
                            encapsulating_.set(prevNode_);
                        }
                        return;
                    }
                }
            }
            // The children are passed so that the exception can report which operands matched no
            // route.
            throw new UnsupportedSpecializationException(this, new Node[] {target_, offset_, value_}, targetValue, offsetValue, valueValue);
        }

        /**
         * Presets bit 1 (doOp) and bit 2 (the deref-handle route) and prepares its helpers. The
         * managed-pointer routes are left to run-time specialization, because their libraries
         * depend on the receivers actually seen.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Same precondition as in the outer node: an adoptable node must be prepared while the
            // AST lock is held.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            state_0_ = state_0_ | 0b10;
            LLVMDerefHandleGetReceiverNode getReceiver__ = (insert(LLVMDerefHandleGetReceiverNodeGen.create()));
            Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.opDerefHandle_getReceiver_ = getReceiver__;
            LLVMManagedWriteLibrary nativeWrite__ = (insert(LL_VM_MANAGED_WRITE_LIBRARY_.createDispatched(3)));
            Objects.requireNonNull(nativeWrite__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.opDerefHandle_nativeWrite_ = nativeWrite__;
            assert (NodeUtil.assertRecursion(this.opDerefHandle_getReceiver_, 1));
            ((GenerateAOT.Provider) this.opDerefHandle_getReceiver_).prepareForAOT(language, root);
            // The write library is prepared only if it implements GenerateAOT.Provider, while the
            // receiver node is cast without a check.
            if (this.opDerefHandle_nativeWrite_ instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(this.opDerefHandle_nativeWrite_, 1);
                ((GenerateAOT.Provider) this.opDerefHandle_nativeWrite_).prepareForAOT(language, root);
            }
            state_0_ = state_0_ | 0b100;
            // The AOT bit is set last, giving a prepared state of 0b00111.
            state_0_ = state_0_ | 0b1 /* add-active AOT */;
        }

        /**
         * Clears the state and both deref-handle helpers. opManaged0_cache is left alone because
         * AOT preparation never fills it.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            this.state_0_ = 0;
            this.opDerefHandle_getReceiver_ = null;
            this.opDerefHandle_nativeWrite_ = null;
        }

        /**
         * Builds the exception outside compiled code. It passes null instead of child nodes,
         * because the uncached node has no children.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException3LJL(Node thisNode_, Object targetValue, long offsetValue, Object valueValue) {
            return new UnsupportedSpecializationException(thisNode_, null, targetValue, offsetValue, valueValue);
        }

        /**
         * Factory for a specializing offset store node; the result is never null.
         */
        @NeverDefault
        public static LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode create(LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            return new LLVM128BitFloatOffsetStoreNodeGen(target, offset, value);
        }

        /**
         * Returns the shared stateless instance, for callers that cannot keep a specialized node.
         */
        @NeverDefault
        public static LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode getUncached() {
            return UNCACHED;
        }

        /**
         * One entry in the list of per-receiver write libraries. next_ is a child, so the whole
         * list is adopted into the tree through opManaged0_cache.
         */
        @GeneratedBy(LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.class)
        @DenyReplace
        private static final class OpManaged0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child OpManaged0Data next_;
            @Child LLVMManagedWriteLibrary nativeWrite_;

            /**
             * The new entry takes the current head as its successor; nativeWrite_ is filled after
             * construction and before the entry is published.
             */
            OpManaged0Data(OpManaged0Data next_) {
                this.next_ = next_;
            }
        }

        /**
         * Unadoptable variant that keeps no state and is shared by all callers. Each call repeats
         * the route choice of executeAndSpecialize, using uncached helpers and uncached libraries.
         */
        @GeneratedBy(LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.class)
        @DenyReplace
        private static final class Uncached extends LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode implements UnadoptableNode {

            /**
             * The whole method runs outside compiled code. The route order is the same as in the
             * specializing node, but a managed pointer always gets an uncached library looked up
             * for its object.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public void executeWithTargetGeneric(LLVMPointer targetValue, long offsetValue, Object valueValue) {
                if (valueValue instanceof LLVM128BitFloat) {
                    LLVM128BitFloat valueValue_ = (LLVM128BitFloat) valueValue;
                    if (LLVMTypes.isNativePointer(targetValue)) {
                        LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                        if (!isAutoDerefHandle(targetValue_)) {
                            doOp(targetValue_, offsetValue, valueValue_);
                            return;
                        }
                        // Uses the uncached receiver node and the general uncached write library,
                        // which is not tied to a particular receiver.
                        if (isAutoDerefHandle(targetValue_)) {
                            LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue, valueValue_,
                                            LLVMDerefHandleGetReceiverNodeGen.getUncached(), (LLVMManagedWriteLibrary)LLVM128BitFloatStoreNodeGen.LL_VM_MANAGED_WRITE_LIBRARY_.getUncached());
                            return;
                        }
                    }
                    if (LLVMTypes.isManagedPointer(targetValue)) {
                        LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                        LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue_, (LLVMManagedWriteLibrary)LLVM128BitFloatStoreNodeGen.LL_VM_MANAGED_WRITE_LIBRARY_.getUncached(targetValue_.getObject()));
                        return;
                    }
                }
                // Reached for a non-128-bit-float value, or a target that is neither a usable
                // native pointer nor a managed pointer.
                throw newUnsupportedSpecializationException3LJL(this, targetValue, offsetValue, valueValue);
            }

            /**
             * Same routing as executeWithTargetGeneric, minus the value type check.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public void executeWithTarget(LLVMPointer targetValue, long offsetValue, LLVM128BitFloat valueValue) {
                if (LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                    if (!isAutoDerefHandle(targetValue_)) {
                        doOp(targetValue_, offsetValue, valueValue);
                        return;
                    }
                    if (isAutoDerefHandle(targetValue_)) {
                        LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue, valueValue,
                                        LLVMDerefHandleGetReceiverNodeGen.getUncached(), (LLVMManagedWriteLibrary)LLVM128BitFloatStoreNodeGen.LL_VM_MANAGED_WRITE_LIBRARY_.getUncached());
                        return;
                    }
                }
                if (LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                    LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue, (LLVMManagedWriteLibrary)LLVM128BitFloatStoreNodeGen.LL_VM_MANAGED_WRITE_LIBRARY_.getUncached(targetValue_.getObject()));
                    return;
                }
                throw newUnsupportedSpecializationException3LJL(this, targetValue, offsetValue, valueValue);
            }

            /**
             * Always throws: this entry point would need the value child to be evaluated, and the
             * uncached node has no children.
             */
            @Override
            public void executeWithTarget(VirtualFrame frameValue, LLVMPointer targetValue, long offsetValue) {
                throw CompilerDirectives.shouldNotReachHere("This execute method cannot be used for uncached node versions as it requires child nodes to be present. Use an execute method that takes all arguments as parameters.");
            }
        }
    }
}
