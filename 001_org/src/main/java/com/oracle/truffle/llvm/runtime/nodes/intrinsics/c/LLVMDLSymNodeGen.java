/*
 * Implements a self-specializing node that evaluates two child expressions and dispatches to
 * LLVMDLSym's doOp or doDefaultHandle operations, depending on the runtime kinds of the two
 * operands. The first execution for each input shape goes through executeAndSpecialize. It creates
 * the cached helper nodes, records the chosen specialization as a bit in state_0_ and runs it.
 * Later calls in executeGeneric test those bits and guards and reuse the caches, and fall back to
 * respecialization when nothing matches. The nested WrappedFunctionNodeGen uses the same scheme to
 * turn a value into an LLVMPointer, and prepareForAOT pre-activates selected specializations,
 * which the first interpreter execution discards again.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.c;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptor;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * State bits in state_0_: 0b1 marks AOT preparation, 0b10 the per-library cached doOp list, 0b100
 * the uncached-library doOp, 0b1000 doOp for non-library managed pointers, and 0b10000
 * doDefaultHandle.
 */
@GeneratedBy(LLVMDLSym.class)
public final class LLVMDLSymNodeGen extends LLVMDLSym implements GenerateAOT.Provider {

    /**
     * Gives atomic getVolatile/compareAndSet access to op0_cache, so that concurrent specializers
     * can prepend list entries without losing each other's updates.
     */
    static final InlineSupport.ReferenceField<Op0Data> OP0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "op0_cache", Op0Data.class);
    /**
     * Resolved once and shared; it builds both cached, receiver-specialized InteropLibrary nodes
     * and uncached instances.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Evaluated first on every execution; its value selects between the managed-pointer and
     * native-pointer specializations.
     */
    @Child private LLVMExpressionNode child0_;
    @Child private LLVMExpressionNode child1_;

    /**
     * Read once per execution into a local so that all guard checks in one call see the same set
     * of active specializations.
     */
    @CompilationFinal private int state_0_;

    /**
     * Head of a linked list of at most two Op0Data entries, newest first. It is set to null once
     * the uncached variant (bit 0b100) takes over.
     */
    @Child @UnsafeAccessedField private Op0Data op0_cache;
    /**
     * This field and op1_wrapper_ are written only when the uncached-library doOp is activated.
     * The fast path checks both for null before use.
     */
    @Child private LLVMReadStringNode op1_readStr_;
    @Child private WrappedFunctionNode op1_wrapper_;
    @Child private LLVMReadStringNode op2_readStr_;
    /**
     * Bundles the three doDefaultHandle caches so that a single field write publishes them
     * together.
     */
    @Child private DefaultHandleData defaultHandle_cache;

    private LLVMDLSymNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
        this.child0_ = child0;
        this.child1_ = child1;
    }

    @Override
    @ExplodeLoop
    public Object executeGeneric(VirtualFrame frameValue) {
        // A stale snapshot is harmless: any mismatch falls through to executeAndSpecialize, which
        // re-reads the field.
        int state_0 = state_0_;
        Object child0Value_ = child0_.executeGeneric(frameValue);
        Object child1Value_ = child1_.executeGeneric(frameValue);
        // In the interpreter an AOT-prepared node always respecializes, so the AOT state is reset
        // before it is ever used for ordinary profiling.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(child0Value_, child1Value_);
        }
        // Every specialization requires child1 to be a pointer. If no bit is set, or child1 is not
        // a pointer, control goes straight to respecialization.
        if ((state_0 & 0b11110) != 0 /* is-active doOp(LLVMManagedPointer, LLVMPointer, LLVMReadStringNode, InteropLibrary, WrappedFunctionNode), doOp(LLVMManagedPointer, LLVMPointer, LLVMReadStringNode), doDefaultHandle(LLVMNativePointer, LLVMPointer, LLVMReadStringNode, WrappedFunctionNode, BranchProfile) */ && LLVMTypes.isPointer(child1Value_)) {
            LLVMPointer child1Value__ = (LLVMPointer) LLVMTypes.asPointer(child1Value_);
            // Managed pointers are tried against the three doOp variants in order: cached library,
            // uncached library, and non-library.
            if ((state_0 & 0b1110) != 0 /* is-active doOp(LLVMManagedPointer, LLVMPointer, LLVMReadStringNode, InteropLibrary, WrappedFunctionNode), doOp(LLVMManagedPointer, LLVMPointer, LLVMReadStringNode) */ && LLVMTypes.isManagedPointer(child0Value_)) {
                LLVMManagedPointer child0Value1_ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(child0Value_);
                if ((state_0 & 0b10) != 0 /* is-active doOp(LLVMManagedPointer, LLVMPointer, LLVMReadStringNode, InteropLibrary, WrappedFunctionNode) */) {
                    // Walks the cached entries and takes the first whose InteropLibrary accepts
                    // the library object of child0 and for which isLLVMLibrary holds. Because the
                    // list is capped at two entries, this loop is small enough to be unrolled.
                    Op0Data s0_ = op0_cache;
                    while (s0_ != null) {
                        if ((s0_.interop_.accepts(this.getLibrary(child0Value1_))) && (isLLVMLibrary(child0Value1_))) {
                            return doOp(child0Value1_, child1Value__, s0_.readStr_, s0_.interop_, s0_.wrapper_);
                        }
                        s0_ = s0_.next_;
                    }
                }
                // The fields are read into locals and null-checked, because another thread may
                // have set the state bit before this thread sees the field writes.
                if ((state_0 & 0b100) != 0 /* is-active doOp(LLVMManagedPointer, LLVMPointer, LLVMReadStringNode, InteropLibrary, WrappedFunctionNode) */) {
                    LLVMReadStringNode readStr__ = this.op1_readStr_;
                    if (readStr__ != null) {
                        WrappedFunctionNode wrapper__ = this.op1_wrapper_;
                        if (wrapper__ != null && (isLLVMLibrary(child0Value1_))) {
                            return op1Boundary(state_0, child0Value1_, child1Value__, readStr__, wrapper__);
                        }
                    }
                }
                // Handles managed pointers for which isLLVMLibrary is false. It needs only a
                // string reader, with no interop library or wrapper.
                if ((state_0 & 0b1000) != 0 /* is-active doOp(LLVMManagedPointer, LLVMPointer, LLVMReadStringNode) */) {
                    LLVMReadStringNode readStr_1 = this.op2_readStr_;
                    if (readStr_1 != null && !(isLLVMLibrary(child0Value1_))) {
                        return doOp(child0Value1_, child1Value__, readStr_1);
                    }
                }
            }
            // Native pointers are handled only when isRtldDefault accepts them. Any other native
            // pointer falls through and ends in an UnsupportedSpecializationException.
            if ((state_0 & 0b10000) != 0 /* is-active doDefaultHandle(LLVMNativePointer, LLVMPointer, LLVMReadStringNode, WrappedFunctionNode, BranchProfile) */) {
                if ((LLVMTypes.isNativePointer(child0Value_))) {
                    LLVMNativePointer child0Value2_ = (LLVMNativePointer) LLVMTypes.asNativePointer(child0Value_);
                    DefaultHandleData s3_ = this.defaultHandle_cache;
                    if (s3_ != null) {
                        if ((isRtldDefault(child0Value2_))) {
                            return doDefaultHandle(child0Value2_, child1Value__, s3_.readStr_, s3_.wrapper_, s3_.exception_);
                        }
                    }
                }
            }
        }
        // Nothing matched, so compiled code built on the current state is invalidated before new
        // specializations are added.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(child0Value_, child1Value_);
    }

    /**
     * Kept out of compiled code because it fetches an uncached InteropLibrary for whatever library
     * object arrives.
     */
    @TruffleBoundary
    private Object op1Boundary(int state_0, LLVMManagedPointer child0Value1_, LLVMPointer child1Value__, LLVMReadStringNode readStr__, WrappedFunctionNode wrapper__) {
        // Makes this node the current encapsulating node while the uncached library runs, so that
        // uncached calls can be attributed to it. The finally block restores the previous node
        // even if doOp throws.
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulating = encapsulating_.set(this);
        try {
            InteropLibrary interop = INTEROP_LIBRARY_.getUncached(this.getLibrary(child0Value1_));
            return doOp(child0Value1_, child1Value__, readStr__, interop, wrapper__);
        } finally {
            encapsulating_.set(encapsulating);
        }
    }

    /**
     * Chooses a specialization for the given values, creates its caches, sets its state bit and
     * runs it once. It throws when child1 is not a pointer, or when child0 is neither a managed
     * pointer nor a native pointer accepted by isRtldDefault.
     */
    private Object executeAndSpecialize(Object child0Value, Object child1Value) {
        int state_0 = state_0_;
        // The AOT-prepared state is cleared first so that specializations are rebuilt from real
        // values rather than from the pre-activated set.
        if ((state_0 & 0b1) != 0 /* is-active AOT */) {
            resetAOT_();
            state_0 = state_0_;
        }
        if (LLVMTypes.isPointer(child1Value)) {
            LLVMPointer child1Value_ = (LLVMPointer) LLVMTypes.asPointer(child1Value);
            if (LLVMTypes.isManagedPointer(child0Value)) {
                LLVMManagedPointer child0Value_ = (LLVMManagedPointer) LLVMTypes.asManagedPointer(child0Value);
                // The cached list is consulted only until the uncached variant is active. After
                // that, every LLVM library goes through bit 0b100.
                if ((state_0 & 0b100) == 0 /* is-not-active doOp(LLVMManagedPointer, LLVMPointer, LLVMReadStringNode, InteropLibrary, WrappedFunctionNode) */) {
                    while (true) {
                        int count0_ = 0;
                        // Volatile read of the list head; this same value is later the expected
                        // value of the compare-and-set.
                        Op0Data op0_cache = OP0_CACHE_UPDATER.getVolatile(this);
                        Op0Data s0_ = op0_cache;
                        while (s0_ != null) {
                            if ((s0_.interop_.accepts(this.getLibrary(child0Value_))) && (isLLVMLibrary(child0Value_))) {
                                break;
                            }
                            s0_ = s0_.next_;
                            count0_++;
                        }
                        // The new entry is built only when no existing entry matched and
                        // isLLVMLibrary holds.
                        if (s0_ == null) {
                            if (isLLVMLibrary(child0Value_)) {
                                // Caps the list at two entries. For example, with libraries A and
                                // B already cached, a third library C leaves count0_ at 2, so no
                                // entry is added and control falls to the uncached path below.
                                if (count0_ < (2)) {
                                    // The new entry points at the old head, so it is prepended and
                                    // older entries stay reachable through next_.
                                    s0_ = insert(new Op0Data(op0_cache));
                                    LLVMReadStringNode readStr__ = s0_.insert(LLVMReadStringNodeGen.create());
                                    Objects.requireNonNull(readStr__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.readStr_ = readStr__;
                                    InteropLibrary interop = s0_.insert(INTEROP_LIBRARY_.create(this.getLibrary(child0Value_)));
                                    Objects.requireNonNull(interop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.interop_ = interop;
                                    WrappedFunctionNode wrapper__ = s0_.insert(WrappedFunctionNodeGen.create());
                                    Objects.requireNonNull(wrapper__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.wrapper_ = wrapper__;
                                    // If another thread changed the head after the volatile read,
                                    // the freshly built entry is dropped and the whole search is
                                    // repeated against the new list.
                                    if (!OP0_CACHE_UPDATER.compareAndSet(this, op0_cache, s0_)) {
                                        continue;
                                    }
                                    // Set only after a successful compareAndSet, so the bit never
                                    // marks a list that lacks the entry.
                                    state_0 = state_0 | 0b10 /* add-active doOp(LLVMManagedPointer, LLVMPointer, LLVMReadStringNode, InteropLibrary, WrappedFunctionNode) */;
                                    state_0_ = state_0;
                                }
                            }
                        }
                        // s0_ is non-null either because an existing entry matched or because a
                        // new one was just published. Otherwise control leaves the loop with the
                        // list full.
                        if (s0_ != null) {
                            return doOp(child0Value_, child1Value_, s0_.readStr_, s0_.interop_, s0_.wrapper_);
                        }
                        break;
                    }
                }
                // Reached when the list is full, the uncached variant is already active, or
                // isLLVMLibrary is false. Only the last of these skips the uncached branch.
                InteropLibrary interop = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulating = encapsulating_.set(this);
                try {
                    // Activates the uncached-library doOp, which then serves every LLVM library
                    // instead of the per-library cache entries.
                    if (isLLVMLibrary(child0Value_)) {
                        LLVMReadStringNode readStr__1 = this.insert(LLVMReadStringNodeGen.create());
                        Objects.requireNonNull(readStr__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // The fence orders the child node's construction before its publication in
                        // the field, so a thread that sees the field sees a fully built node.
                        VarHandle.storeStoreFence();
                        this.op1_readStr_ = readStr__1;
                        interop = INTEROP_LIBRARY_.getUncached(this.getLibrary(child0Value_));
                        WrappedFunctionNode wrapper__1 = this.insert(WrappedFunctionNodeGen.create());
                        Objects.requireNonNull(wrapper__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.op1_wrapper_ = wrapper__1;
                        // Drops the cached entries. Together with clearing bit 0b10 below, this
                        // keeps the fast path from ever walking an abandoned list.
                        this.op0_cache = null;
                        // Masking with 0xfffffffd clears only bit 0b10 before bit 0b100 is set.
                        // For example, a state of 0b01010 becomes 0b01100.
                        state_0 = (state_0 & 0xfffffffd /* remove-active doOp(LLVMManagedPointer, LLVMPointer, LLVMReadStringNode, InteropLibrary, WrappedFunctionNode) */) | 0b100 /* add-active doOp(LLVMManagedPointer, LLVMPointer, LLVMReadStringNode, InteropLibrary, WrappedFunctionNode) */;
                        state_0_ = state_0;
                        return doOp(child0Value_, child1Value_, readStr__1, interop, wrapper__1);
                    }
                } finally {
                    encapsulating_.set(encapsulating);
                }
                // Checked after the finally block, so the encapsulating node has already been
                // restored when the non-library variant is created.
                if (!(isLLVMLibrary(child0Value_))) {
                    LLVMReadStringNode readStr__2 = this.insert(LLVMReadStringNodeGen.create());
                    Objects.requireNonNull(readStr__2, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.op2_readStr_ = readStr__2;
                    state_0 = state_0 | 0b1000 /* add-active doOp(LLVMManagedPointer, LLVMPointer, LLVMReadStringNode) */;
                    state_0_ = state_0;
                    return doOp(child0Value_, child1Value_, readStr__2);
                }
            }
            // Native pointers are considered only after the managed-pointer checks have failed,
            // since a value is expected to satisfy at most one of the two type checks.
            if (LLVMTypes.isNativePointer(child0Value)) {
                LLVMNativePointer child0Value_1 = (LLVMNativePointer) LLVMTypes.asNativePointer(child0Value);
                if (isRtldDefault(child0Value_1)) {
                    // All three caches are attached to the bundle node before the bundle is
                    // published, so readers never see a partly filled DefaultHandleData.
                    DefaultHandleData s3_ = this.insert(new DefaultHandleData());
                    LLVMReadStringNode readStr__3 = s3_.insert(LLVMReadStringNodeGen.create());
                    Objects.requireNonNull(readStr__3, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s3_.readStr_ = readStr__3;
                    WrappedFunctionNode wrapper__2 = s3_.insert(WrappedFunctionNodeGen.create());
                    Objects.requireNonNull(wrapper__2, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s3_.wrapper_ = wrapper__2;
                    BranchProfile exception = BranchProfile.create();
                    Objects.requireNonNull(exception, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s3_.exception_ = exception;
                    // The fence keeps the bundle's child writes visible before the single
                    // publishing write to defaultHandle_cache.
                    VarHandle.storeStoreFence();
                    this.defaultHandle_cache = s3_;
                    state_0 = state_0 | 0b10000 /* add-active doDefaultHandle(LLVMNativePointer, LLVMPointer, LLVMReadStringNode, WrappedFunctionNode, BranchProfile) */;
                    state_0_ = state_0;
                    return doDefaultHandle(child0Value_1, child1Value_, s3_.readStr_, s3_.wrapper_, s3_.exception_);
                }
            }
        }
        // The two child nodes and the offending values are passed along so that the error can
        // report which operands had unsupported types.
        throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, child0Value, child1Value);
    }

    /**
     * Eagerly activates the non-library doOp and doDefaultHandle variants and prepares their child
     * nodes recursively. The library-dependent doOp variants are left inactive because their
     * caches depend on runtime receivers.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        // Makes the method idempotent; a second call leaves the prepared caches untouched.
        if ((state_0_ & 0b1) != 0 /* is-active AOT */) {
            // bail out if already prepared
            return;
        }
        {
            // Each child created here is prepared for AOT before the state bit is set; the assert
            // beside it checks the recursion depth.
            LLVMReadStringNode readStr__ = this.insert(LLVMReadStringNodeGen.create());
            Objects.requireNonNull(readStr__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.op2_readStr_ = readStr__;
            assert NodeUtil.assertRecursion(this.op2_readStr_, 1);
            ((GenerateAOT.Provider)this.op2_readStr_).prepareForAOT(language, root);
        }
        // State bits are added one at a time, and the AOT bit is set last.
        state_0_ = state_0_ | 0b1000 /* add-active doOp(LLVMManagedPointer, LLVMPointer, LLVMReadStringNode) */;
        {
            // Builds the same bundle as the doDefaultHandle path of executeAndSpecialize, except
            // that its branch profile is disabled.
            DefaultHandleData s3_ = this.insert(new DefaultHandleData());
            LLVMReadStringNode readStr__1 = s3_.insert(LLVMReadStringNodeGen.create());
            Objects.requireNonNull(readStr__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s3_.readStr_ = readStr__1;
            WrappedFunctionNode wrapper__ = s3_.insert(WrappedFunctionNodeGen.create());
            Objects.requireNonNull(wrapper__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s3_.wrapper_ = wrapper__;
            BranchProfile exception_ = BranchProfile.create();
            Objects.requireNonNull(exception_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s3_.exception_ = exception_;
            // Disabled here, so the profile records nothing while the node is in its AOT state.
            s3_.exception_.disable();
            VarHandle.storeStoreFence();
            this.defaultHandle_cache = s3_;
            assert NodeUtil.assertRecursion(s3_.readStr_, 1);
            ((GenerateAOT.Provider)s3_.readStr_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s3_.wrapper_, 1);
            ((GenerateAOT.Provider)s3_.wrapper_).prepareForAOT(language, root);
        }
        // Both variants are active before the AOT bit marks the node as prepared.
        state_0_ = state_0_ | 0b10000 /* add-active doDefaultHandle(LLVMNativePointer, LLVMPointer, LLVMReadStringNode, WrappedFunctionNode, BranchProfile) */;
        int state_0 = state_0_;
        state_0 = state_0 | 0b1 /* add-active AOT */;
        state_0_ = state_0;
    }

    /**
     * Undoes prepareForAOT: it zeroes every state bit and drops the two caches that preparation
     * created. It does nothing unless the AOT bit is set.
     */
    private void resetAOT_() {
        int state_0 = state_0_;
        if ((state_0 & 0b1) == 0 /* is-not-active AOT */) {
            return;
        }
        // Zeroing the whole word also clears bits 0b1000 and 0b10000, so those specializations
        // must be re-earned by real executions.
        state_0_ = 0;
        this.op2_readStr_ = null;
        this.defaultHandle_cache = null;
    }

    /**
     * Factory that takes the two operand expressions, evaluated in order as child0_ and child1_.
     */
    @NeverDefault
    public static LLVMDLSym create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
        return new LLVMDLSymNodeGen(child0, child1);
    }

    /**
     * Converts a value into an LLVMPointer. Bit 0b10 selects doFunctionDescriptor, bit 0b100 the
     * doNFISymbol variant with one cached library, bit 0b1000 the uncached doNFISymbol variant,
     * and bit 0b1 marks AOT.
     */
    @GeneratedBy(LLVMDLSym.WrappedFunctionNode.class)
    static final class WrappedFunctionNodeGen extends WrappedFunctionNode implements GenerateAOT.Provider {

        /**
         * Enables an atomic compare-and-set on the single cached doNFISymbol entry.
         */
        static final InlineSupport.ReferenceField<NFISymbol0Data> N_FI_SYMBOL0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nFISymbol0_cache", NFISymbol0Data.class);

        /**
         * Holds the same kind of bit set as the outer node's state_0_, but with its own meaning
         * for each bit.
         */
        @CompilationFinal private int state_0_;

        @Child @UnsafeAccessedField private NFISymbol0Data nFISymbol0_cache;

        private WrappedFunctionNodeGen() {
        }

        /**
         * Tries doFunctionDescriptor first. Then, for values that are not function descriptors and
         * for which the interop library answers isPointer, it tries doNFISymbol, first with the
         * cached library and then with the uncached one. If all of these fail, it respecializes.
         */
        @Override
        LLVMPointer execute(Object value) {
            int state_0 = state_0_;
            // As in the outer node, an AOT-prepared state in the interpreter always goes through
            // respecialization, which resets it.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(value);
            }
            if ((state_0 & 0b1110) != 0 /* is-active doFunctionDescriptor(LLVMFunctionDescriptor), doNFISymbol(Object, InteropLibrary) */) {
                // This variant is guarded only by the instanceof check and needs no cache.
                if ((state_0 & 0b10) != 0 /* is-active doFunctionDescriptor(LLVMFunctionDescriptor) */ && value instanceof LLVMFunctionDescriptor) {
                    LLVMFunctionDescriptor valueFunctionDescriptor_ = (LLVMFunctionDescriptor) value;
                    return doFunctionDescriptor(valueFunctionDescriptor_);
                }
                if ((state_0 & 0b1100) != 0 /* is-active doNFISymbol(Object, InteropLibrary) */) {
                    if ((state_0 & 0b100) != 0 /* is-active doNFISymbol(Object, InteropLibrary) */) {
                        // The single cached library must accept the value before its isPointer
                        // answer is used.
                        NFISymbol0Data s1_ = nFISymbol0_cache;
                        if (s1_ != null) {
                            if ((s1_.interopLibrary_.accepts(value))) {
                                if (!(LLVMNode.isFunctionDescriptor(value))) {
                                    if ((s1_.interopLibrary_.isPointer(value))) {
                                        return doNFISymbol(value, s1_.interopLibrary_);
                                    }
                                }
                            }
                        }
                    }
                    // The guards are checked inline with an uncached library, and the call itself
                    // is made through the boundary method.
                    if ((state_0 & 0b1000) != 0 /* is-active doNFISymbol(Object, InteropLibrary) */) {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node encapsulating = encapsulating_.set(this);
                        try {
                            if (!(LLVMNode.isFunctionDescriptor(value))) {
                                InteropLibrary interopLibrary = INTEROP_LIBRARY_.getUncached();
                                if ((interopLibrary.isPointer(value))) {
                                    return nFISymbol1Boundary(state_0, value);
                                }
                            }
                        } finally {
                            encapsulating_.set(encapsulating);
                        }
                    }
                }
            }
            // Invalidates compiled code before changing state_0_, because new specializations are
            // about to be added.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Outside compiled code; it re-fetches the uncached library instead of receiving the one
         * used for the guard.
         */
        @TruffleBoundary
        private LLVMPointer nFISymbol1Boundary(int state_0, Object value) {
            InteropLibrary interopLibrary = INTEROP_LIBRARY_.getUncached();
            return doNFISymbol(value, interopLibrary);
        }

        /**
         * Sets the bit for the first variant whose guard holds and runs that variant. It throws
         * when the value is neither a function descriptor nor a pointer according to interop.
         */
        private LLVMPointer executeAndSpecialize(Object value) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                resetAOT_();
                state_0 = state_0_;
            }
            // Function descriptors always take this variant, which can be activated alongside the
            // others.
            if (value instanceof LLVMFunctionDescriptor) {
                LLVMFunctionDescriptor valueFunctionDescriptor_ = (LLVMFunctionDescriptor) value;
                state_0 = state_0 | 0b10 /* add-active doFunctionDescriptor(LLVMFunctionDescriptor) */;
                state_0_ = state_0;
                return doFunctionDescriptor(valueFunctionDescriptor_);
            }
            // The single-entry cache is used only until the uncached variant has been activated.
            if ((state_0 & 0b1000) == 0 /* is-not-active doNFISymbol(Object, InteropLibrary) */) {
                while (true) {
                    int count1_ = 0;
                    NFISymbol0Data nFISymbol0_cache = N_FI_SYMBOL0_CACHE_UPDATER.getVolatile(this);
                    NFISymbol0Data s1_ = nFISymbol0_cache;
                    if (s1_ != null) {
                        // An existing entry that fails any guard counts as one, which keeps
                        // count1_ at the limit, so that entry is never replaced.
                        if (!(s1_.interopLibrary_.accepts(value)) || LLVMNode.isFunctionDescriptor(value) || !(s1_.interopLibrary_.isPointer(value))) {
                            count1_++;
                            s1_ = null;
                        }
                    }
                    if (s1_ == null) {
                        // Limit of one entry: the cache is filled only while empty, and a second
                        // receiver kind moves the node to the uncached variant.
                        if (count1_ < (1)) {
                            if (!(LLVMNode.isFunctionDescriptor(value))) {
                                // A library specialized to this value is created first, and its
                                // isPointer answer decides whether the entry is built at all.
                                InteropLibrary interopLibrary = this.insert(INTEROP_LIBRARY_.create(value));
                                if ((interopLibrary.isPointer(value))) {
                                    s1_ = this.insert(new NFISymbol0Data());
                                    Objects.requireNonNull(s1_.insert(interopLibrary), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s1_.interopLibrary_ = interopLibrary;
                                    // On a lost race the new entry is discarded and the loop
                                    // re-reads the field and retries.
                                    if (!N_FI_SYMBOL0_CACHE_UPDATER.compareAndSet(this, nFISymbol0_cache, s1_)) {
                                        continue;
                                    }
                                    state_0 = state_0 | 0b100 /* add-active doNFISymbol(Object, InteropLibrary) */;
                                    state_0_ = state_0;
                                }
                            }
                        }
                    }
                    if (s1_ != null) {
                        return doNFISymbol(value, s1_.interopLibrary_);
                    }
                    break;
                }
            }
            // Reached when the cached entry exists but fails, or when the uncached variant is
            // already active.
            InteropLibrary interopLibrary = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulating = encapsulating_.set(this);
            try {
                if (!(LLVMNode.isFunctionDescriptor(value))) {
                    interopLibrary = INTEROP_LIBRARY_.getUncached();
                    if ((interopLibrary.isPointer(value))) {
                        // The cached entry is dropped because the uncached variant now covers
                        // every value the cached one did.
                        this.nFISymbol0_cache = null;
                        // 0xfffffffb clears bit 0b100 before bit 0b1000 is set, so the two
                        // doNFISymbol variants are never both active.
                        state_0 = (state_0 & 0xfffffffb /* remove-active doNFISymbol(Object, InteropLibrary) */) | 0b1000 /* add-active doNFISymbol(Object, InteropLibrary) */;
                        state_0_ = state_0;
                        return doNFISymbol(value, interopLibrary);
                    }
                }
            } finally {
                encapsulating_.set(encapsulating);
            }
            // The node has no child nodes, so null is passed in place of the node array.
            throw new UnsupportedSpecializationException(this, null, value);
        }

        /**
         * Only doFunctionDescriptor is pre-activated, since it needs no cache. The doNFISymbol
         * variants depend on a runtime value.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0 /* is-active AOT */) {
                // bail out if already prepared
                return;
            }
            // The AOT bit is set after the specialization bit, which mirrors the order used in the
            // outer node.
            state_0_ = state_0_ | 0b10 /* add-active doFunctionDescriptor(LLVMFunctionDescriptor) */;
            int state_0 = state_0_;
            state_0 = state_0 | 0b1 /* add-active AOT */;
            state_0_ = state_0;
        }

        /**
         * Zeroes the whole state, including the doFunctionDescriptor bit set by prepareForAOT.
         * There are no caches to drop.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * Used by the outer node whenever it creates a wrapper cache.
         */
        @NeverDefault
        public static WrappedFunctionNode create() {
            return new WrappedFunctionNodeGen();
        }

        /**
         * Holds the one cached InteropLibrary for doNFISymbol, published through a compare-and-set
         * of nFISymbol0_cache.
         */
        @GeneratedBy(LLVMDLSym.WrappedFunctionNode.class)
        @DenyReplace
        private static final class NFISymbol0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child InteropLibrary interopLibrary_;

            NFISymbol0Data() {
            }
        }
    }

    /**
     * Grouped so that the readStr_, wrapper_ and exception_ caches for doDefaultHandle become
     * visible together through one field.
     */
    @GeneratedBy(LLVMDLSym.class)
    @DenyReplace
    private static final class DefaultHandleData extends Node implements DSLSupport.SpecializationDataNode {

        @Child LLVMReadStringNode readStr_;
        @Child WrappedFunctionNode wrapper_;
        @CompilationFinal BranchProfile exception_;

        DefaultHandleData() {
        }
    }

    /**
     * One entry of the per-library doOp cache. Each entry keeps its own string reader, library and
     * wrapper, so no two libraries share cached state.
     */
    @GeneratedBy(LLVMDLSym.class)
    @DenyReplace
    private static final class Op0Data extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Links to the older entry, since entries are prepended. The list ends with null, and at
         * most two entries are ever linked.
         */
        @Child Op0Data next_;
        @Child LLVMReadStringNode readStr_;
        @Child InteropLibrary interop_;
        @Child WrappedFunctionNode wrapper_;

        Op0Data(Op0Data next_) {
            this.next_ = next_;
        }
    }
}
