/*
 * Evaluates an equality test on two LLVM values, such as addresses, plain longs or pointer
 * objects, and picks a comparison path per node from the values it has seen, recording them as
 * bits in an int state field. The outer node runs its left and right children, then tries a long
 * pair, a native-pointer pair and finally any pair through a nested pointer-equality node. That
 * nested node separates pointer pairs from other pairs through small linked caches and passes both
 * kinds to a managed-equality node. Every node starts with state 0, adds paths in
 * executeAndSpecialize when input first arrives, and compiled code leaves for the interpreter when
 * it meets a case its state does not cover. prepareForAOT enables paths ahead of time under the
 * AST lock; the first interpreted call then wipes that state with resetAOT and respecializes from
 * real input, while Uncached variants repeat the same order with no state at all.
 */
package com.oracle.truffle.llvm.runtime.nodes.op;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupport;
import com.oracle.truffle.llvm.runtime.nodes.util.LLVMSameObjectNode;
import com.oracle.truffle.llvm.runtime.nodes.util.LLVMSameObjectNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Binary node over two child expressions. In state_0_, bit 0 marks AOT preparation and bits 1 to 3
 * mark the long, native-pointer and generic paths; at run time these bits are only ever ORed in,
 * so a path once enabled stays enabled until an AOT reset clears everything.
 */
@GeneratedBy(LLVMAddressEqualsNode.class)
public final class LLVMAddressEqualsNodeGen extends LLVMAddressEqualsNode implements GenerateAOT.Provider {

    /**
     * Operand children. Every execute path runs left before right, and each exactly once, before
     * any comparison or respecialization, so side effects of the left operand always happen first.
     */
    @Child private LLVMExpressionNode left_;
    @Child private LLVMExpressionNode right_;
    /**
     * Read once into a local at the top of each execute method; being compilation-final, its bit
     * tests fold to constants in compiled code, which is why compiled paths call
     * transferToInterpreterAndInvalidate before anything changes it.
     */
    @CompilationFinal private int state_0_;
    /**
     * Helper for the generic path; it stays null until that path is first taken or prepareForAOT
     * runs, and resetAOT nulls it again, so readers copy it to a local and check for null before
     * use.
     */
    @Child private LLVMPointerEqualsNode equalsNode;

    private LLVMAddressEqualsNodeGen(LLVMExpressionNode left, LLVMExpressionNode right) {
        this.left_ = left;
        this.right_ = right;
    }

    /**
     * Compares two operand values the caller has already computed. The enabled paths are tried in
     * the same order executeAndSpecialize uses to add them, so a given pair takes the same path
     * whether it arrives here or through a child-evaluating entry.
     */
    @Override
    public boolean executeWithTarget(Object leftValue, Object rightValue) {
        int state_0 = state_0_;
        // While the AOT-prepared bit is set, an interpreted call goes straight to
        // executeAndSpecialize, which drops the prepared state and keeps only what real input
        // needs; compiled code skips this test and uses the prepared paths.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 aot-prepared */) {
            return executeAndSpecialize(leftValue, rightValue);
        }
        if ((state_0 & 0b1110) != 0 /* is-state_0 doCompare(long, long) || doCompare(LLVMNativePointer, LLVMNativePointer) || doCompare(Object, Object, LLVMPointerEqualsNode) */) {
            // Example: with state 0b0010 and two Long values 3 and 3, both are unboxed and
            // doCompare(3L, 3L) returns without leaving compiled code.
            if ((state_0 & 0b10) != 0 /* is-state_0 doCompare(long, long) */ && leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    return doCompare(leftValue_, rightValue_);
                }
            }
            // A Long on the left with a non-Long on the right falls out of the previous block, so
            // mixed pairs are still offered to this path and then to the catch-all one.
            if ((state_0 & 0b100) != 0 /* is-state_0 doCompare(LLVMNativePointer, LLVMNativePointer) */ && LLVMTypes.isNativePointer(leftValue)) {
                LLVMNativePointer leftValue_ = LLVMTypes.asNativePointer(leftValue);
                if (LLVMTypes.isNativePointer(rightValue)) {
                    LLVMNativePointer rightValue_ = LLVMTypes.asNativePointer(rightValue);
                    return doCompare(leftValue_, rightValue_);
                }
            }
            // Catch-all for any pair the typed paths skipped; if the helper field is null the test
            // fails and the call drops to respecialization below instead of failing.
            if ((state_0 & 0b1000) != 0 /* is-state_0 doCompare(Object, Object, LLVMPointerEqualsNode) */) {
                LLVMPointerEqualsNode equalsNode_ = this.equalsNode;
                if (equalsNode_ != null) {
                    return doCompare(leftValue, rightValue, equalsNode_);
                }
            }
        }
        // No enabled path fit the values: compiled code for this node is invalidated and the slow
        // path adds the missing bit, then computes the result in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(leftValue, rightValue);
    }

    /**
     * Uses the unboxed long path only when doCompare(long, long) is the sole enabled path. With
     * state 0b0010, 0b0010 & 0b1100 is 0 and 0b0010 & 0b1110 is nonzero, so executeGeneric_long
     * runs; with 0b0110 the native-pointer bit fails the first test and the boxed path runs.
     */
    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_0 = state_0_;
        if ((state_0 & 0b1100) == 0 /* is-not-state_0 doCompare(LLVMNativePointer, LLVMNativePointer) && doCompare(Object, Object, LLVMPointerEqualsNode) */ && (state_0 & 0b1110) != 0 /* is-state_0 doCompare(long, long) */) {
            return executeGeneric_long(state_0, frameValue);
        }
        return executeGeneric_generic(state_0, frameValue);
    }

    /**
     * Evaluates both children as primitive longs to avoid boxing; when a child yields something
     * else, its value arrives inside UnexpectedResultException and is passed on to
     * respecialization.
     */
    private Object executeGeneric_long(int state_0, VirtualFrame frameValue) {
        long leftValue_;
        try {
            leftValue_ = this.left_.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // The left child already broke the long guess, but the right child still has to run
            // once, generically, so both operands are evaluated exactly once before
            // executeAndSpecialize.
            Object rightValue = this.right_.executeGeneric(frameValue);
            return executeAndSpecialize(ex.getResult(), rightValue);
        }
        long rightValue_;
        try {
            rightValue_ = this.right_.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // Here the left operand is a real long, boxed again for the slow path, and the right
            // operand is the value carried by the exception.
            return executeAndSpecialize(leftValue_, ex.getResult());
        }
        // The AOT test comes after both child calls so that, even in the prepared state, each
        // child is evaluated only once.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 aot-prepared */) {
            return executeAndSpecialize(leftValue_, rightValue_);
        }
        // Holds because executeGeneric dispatches here only when bit 1 is the single enabled path
        // bit.
        assert (state_0 & 0b10) != 0;
        return doCompare(leftValue_, rightValue_);
    }

    /**
     * Boxed path for any state where a non-long path is enabled or none is; with state 0 the bit
     * test below fails, so the very first call always goes to executeAndSpecialize after both
     * children ran.
     */
    private Object executeGeneric_generic(int state_0, VirtualFrame frameValue) {
        Object leftValue = this.left_.executeGeneric(frameValue);
        Object rightValue = this.right_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 aot-prepared */) {
            return executeAndSpecialize(leftValue, rightValue);
        }
        // Same ordered tests as executeWithTarget, applied to the values just produced by the
        // children.
        if ((state_0 & 0b1110) != 0 /* is-state_0 doCompare(long, long) || doCompare(LLVMNativePointer, LLVMNativePointer) || doCompare(Object, Object, LLVMPointerEqualsNode) */) {
            if ((state_0 & 0b10) != 0 /* is-state_0 doCompare(long, long) */ && leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    return doCompare(leftValue_, rightValue_);
                }
            }
            if ((state_0 & 0b100) != 0 /* is-state_0 doCompare(LLVMNativePointer, LLVMNativePointer) */ && LLVMTypes.isNativePointer(leftValue)) {
                LLVMNativePointer leftValue_ = LLVMTypes.asNativePointer(leftValue);
                if (LLVMTypes.isNativePointer(rightValue)) {
                    LLVMNativePointer rightValue_ = LLVMTypes.asNativePointer(rightValue);
                    return doCompare(leftValue_, rightValue_);
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-state_0 doCompare(Object, Object, LLVMPointerEqualsNode) */) {
                LLVMPointerEqualsNode equalsNode_ = this.equalsNode;
                if (equalsNode_ != null) {
                    return doCompare(leftValue, rightValue, equalsNode_);
                }
            }
        }
        // Invalidates and respecializes with both operand values already computed, so the children
        // are not run a second time.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(leftValue, rightValue);
    }

    /**
     * Same dispatch as executeGeneric but returning a primitive boolean, so a caller that needs a
     * boolean avoids the boxed Object result.
     */
    @Override
    public boolean executeGenericBoolean(VirtualFrame frameValue) {
        int state_0 = state_0_;
        if ((state_0 & 0b1100) == 0 /* is-not-state_0 doCompare(LLVMNativePointer, LLVMNativePointer) && doCompare(Object, Object, LLVMPointerEqualsNode) */ && (state_0 & 0b1110) != 0 /* is-state_0 doCompare(long, long) */) {
            return executeGenericBoolean_long(state_0, frameValue);
        }
        return executeGenericBoolean_generic(state_0, frameValue);
    }

    /**
     * Long-only path for the boolean entry; its two exception fallbacks and the AOT test follow
     * the same order as executeGeneric_long and should be kept in step with it.
     */
    private boolean executeGenericBoolean_long(int state_0, VirtualFrame frameValue) {
        long leftValue_;
        try {
            leftValue_ = this.left_.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object rightValue = this.right_.executeGeneric(frameValue);
            return executeAndSpecialize(ex.getResult(), rightValue);
        }
        long rightValue_;
        try {
            rightValue_ = this.right_.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 aot-prepared */) {
            return executeAndSpecialize(leftValue_, rightValue_);
        }
        // Bit 1 must be set here because the caller checked that it is the only enabled path bit.
        assert (state_0 & 0b10) != 0;
        return doCompare(leftValue_, rightValue_);
    }

    /**
     * Boxed path for the boolean entry, taken when a native-pointer or catch-all path is enabled
     * or nothing is enabled yet.
     */
    private boolean executeGenericBoolean_generic(int state_0, VirtualFrame frameValue) {
        Object leftValue = this.left_.executeGeneric(frameValue);
        Object rightValue = this.right_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 aot-prepared */) {
            return executeAndSpecialize(leftValue, rightValue);
        }
        if ((state_0 & 0b1110) != 0 /* is-state_0 doCompare(long, long) || doCompare(LLVMNativePointer, LLVMNativePointer) || doCompare(Object, Object, LLVMPointerEqualsNode) */) {
            if ((state_0 & 0b10) != 0 /* is-state_0 doCompare(long, long) */ && leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    return doCompare(leftValue_, rightValue_);
                }
            }
            if ((state_0 & 0b100) != 0 /* is-state_0 doCompare(LLVMNativePointer, LLVMNativePointer) */ && LLVMTypes.isNativePointer(leftValue)) {
                LLVMNativePointer leftValue_ = LLVMTypes.asNativePointer(leftValue);
                if (LLVMTypes.isNativePointer(rightValue)) {
                    LLVMNativePointer rightValue_ = LLVMTypes.asNativePointer(rightValue);
                    return doCompare(leftValue_, rightValue_);
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-state_0 doCompare(Object, Object, LLVMPointerEqualsNode) */) {
                LLVMPointerEqualsNode equalsNode_ = this.equalsNode;
                if (equalsNode_ != null) {
                    return doCompare(leftValue, rightValue, equalsNode_);
                }
            }
        }
        // Both operands are already evaluated, so respecialization only adds a state bit and
        // computes the result.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(leftValue, rightValue);
    }

    /**
     * Boolean entry named executeI1; it shares the dispatch rule of executeGenericBoolean,
     * choosing the long path only when bit 1 alone is set.
     */
    @Override
    public boolean executeI1(VirtualFrame frameValue) {
        int state_0 = state_0_;
        if ((state_0 & 0b1100) == 0 /* is-not-state_0 doCompare(LLVMNativePointer, LLVMNativePointer) && doCompare(Object, Object, LLVMPointerEqualsNode) */ && (state_0 & 0b1110) != 0 /* is-state_0 doCompare(long, long) */) {
            return executeI1_long(state_0, frameValue);
        }
        return executeI1_generic(state_0, frameValue);
    }

    /**
     * Long path for executeI1; a non-long child result leaves compiled code through the same two
     * exception fallbacks as the other long paths.
     */
    private boolean executeI1_long(int state_0, VirtualFrame frameValue) {
        long leftValue_;
        try {
            leftValue_ = this.left_.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object rightValue = this.right_.executeGeneric(frameValue);
            // Right operand is evaluated generically here because the left one already failed,
            // keeping the left-then-right order.
            return executeAndSpecialize(ex.getResult(), rightValue);
        }
        long rightValue_;
        try {
            rightValue_ = this.right_.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue_, ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 aot-prepared */) {
            return executeAndSpecialize(leftValue_, rightValue_);
        }
        assert (state_0 & 0b10) != 0;
        return doCompare(leftValue_, rightValue_);
    }

    /**
     * Boxed path for executeI1, including the first call when state is still 0.
     */
    private boolean executeI1_generic(int state_0, VirtualFrame frameValue) {
        Object leftValue = this.left_.executeGeneric(frameValue);
        Object rightValue = this.right_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 aot-prepared */) {
            return executeAndSpecialize(leftValue, rightValue);
        }
        if ((state_0 & 0b1110) != 0 /* is-state_0 doCompare(long, long) || doCompare(LLVMNativePointer, LLVMNativePointer) || doCompare(Object, Object, LLVMPointerEqualsNode) */) {
            if ((state_0 & 0b10) != 0 /* is-state_0 doCompare(long, long) */ && leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    return doCompare(leftValue_, rightValue_);
                }
            }
            if ((state_0 & 0b100) != 0 /* is-state_0 doCompare(LLVMNativePointer, LLVMNativePointer) */ && LLVMTypes.isNativePointer(leftValue)) {
                LLVMNativePointer leftValue_ = LLVMTypes.asNativePointer(leftValue);
                if (LLVMTypes.isNativePointer(rightValue)) {
                    LLVMNativePointer rightValue_ = LLVMTypes.asNativePointer(rightValue);
                    return doCompare(leftValue_, rightValue_);
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-state_0 doCompare(Object, Object, LLVMPointerEqualsNode) */) {
                LLVMPointerEqualsNode equalsNode_ = this.equalsNode;
                if (equalsNode_ != null) {
                    return doCompare(leftValue, rightValue, equalsNode_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(leftValue, rightValue);
    }

    /**
     * Slow path: sets the bit of the first path whose type test fits and returns that path's
     * result. Order matters: two Longs set only bit 1, two native pointers set only bit 2, and
     * anything else, including one Long with one pointer, installs the helper and sets bit 3. Bits
     * accumulate, so a node that saw a long pair and then another pair holds 0b1010.
     */
    private boolean executeAndSpecialize(Object leftValue, Object rightValue) {
        int state_0 = state_0_;
        // A prepared node first drops everything so that only paths seen at run time stay enabled;
        // the local is reread because resetAOT wrote the field.
        if ((state_0 & 0b1) != 0 /* is-state_0 aot-prepared */) {
            this.resetAOT();
            state_0 = state_0_;
        }
        if (leftValue instanceof Long) {
            long leftValue_ = (long) leftValue;
            if (rightValue instanceof Long) {
                long rightValue_ = (long) rightValue;
                state_0 = state_0 | 0b10 /* add-state_0 doCompare(long, long) */;
                this.state_0_ = state_0;
                return doCompare(leftValue_, rightValue_);
            }
        }
        if (LLVMTypes.isNativePointer(leftValue)) {
            LLVMNativePointer leftValue_ = LLVMTypes.asNativePointer(leftValue);
            if (LLVMTypes.isNativePointer(rightValue)) {
                LLVMNativePointer rightValue_ = LLVMTypes.asNativePointer(rightValue);
                state_0 = state_0 | 0b100 /* add-state_0 doCompare(LLVMNativePointer, LLVMNativePointer) */;
                this.state_0_ = state_0;
                return doCompare(leftValue_, rightValue_);
            }
        }
        // insert adopts the new helper as a child of this node before it is stored or used.
        LLVMPointerEqualsNode equalsNode_ = this.insert((LLVMPointerEqualsNodeGen.create()));
        Objects.requireNonNull(equalsNode_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        // Orders the helper's construction before the store that publishes it, so a thread reading
        // equalsNode sees a fully built node.
        VarHandle.storeStoreFence();
        this.equalsNode = equalsNode_;
        // The state bit is written after the field, so a fast path that finds bit 3 set also finds
        // the helper stored.
        state_0 = state_0 | 0b1000 /* add-state_0 doCompare(Object, Object, LLVMPointerEqualsNode) */;
        this.state_0_ = state_0;
        return doCompare(leftValue, rightValue, equalsNode_);
    }

    /**
     * Enables all three paths at once and prepares the helper recursively, so ahead-of-time
     * compiled code covers every input kind. Bit 0 is set last and also makes repeated calls
     * return early; when the node can be adopted, the caller must hold the AST lock, as the
     * assertion checks.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((this.state_0_ & 0b1) != 0) /* is-state_0 aot-prepared */ {
            return;
        }
        this.state_0_ = this.state_0_ | 0b10 /* add-state_0 doCompare(long, long) */;
        this.state_0_ = this.state_0_ | 0b100 /* add-state_0 doCompare(LLVMNativePointer, LLVMNativePointer) */;
        // A new helper is created and adopted, since a prepared node must own a ready one before
        // the catch-all bit is set.
        LLVMPointerEqualsNode equalsNode_ = this.insert((LLVMPointerEqualsNodeGen.create()));
        Objects.requireNonNull(equalsNode_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.equalsNode = equalsNode_;
        assert NodeUtil.assertRecursion(this.equalsNode, 1);
        ((GenerateAOT.Provider) this.equalsNode).prepareForAOT(language, root);
        // The catch-all bit follows the helper's own preparation, so the prepared state never
        // names a path whose helper is not yet prepared.
        this.state_0_ = this.state_0_ | 0b1000 /* add-state_0 doCompare(Object, Object, LLVMPointerEqualsNode) */;
        this.state_0_ = this.state_0_ | 0b1 /* add-state_0 aot-prepared */;
    }

    /**
     * Puts a prepared node back to state 0 with no helper, so the next executeAndSpecialize starts
     * from scratch. A node that was never prepared is left alone, which keeps its run-time paths.
     */
    private void resetAOT() {
        if ((this.state_0_ & 0b1) == 0 /* is-not-state_0 aot-prepared */) {
            return;
        }
        this.state_0_ = 0;
        this.equalsNode = null;
    }

    /**
     * Factory for the child-based node; the result is never null.
     */
    @NeverDefault
    public static LLVMAddressEqualsNode create(LLVMExpressionNode left, LLVMExpressionNode right) {
        return new LLVMAddressEqualsNodeGen(left, right);
    }

    /**
     * Same comparison for callers that pass both operands as arguments instead of having child
     * nodes. It keeps the same four state bits, the same helper field and the same path order as
     * the outer node, and has only the executeWithTarget entry.
     */
    @GeneratedBy(LLVMAddressEqualsNode.Operation.class)
    public static final class OperationNodeGen extends Operation implements GenerateAOT.Provider {

        /**
         * Single shared stateless instance returned by getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0 AOT-prepared, bit 1 long pair, bit 2 native-pointer pair, bit 3 any pair through
         * equalsNode.
         */
        @CompilationFinal private int state_0_;
        @Child private LLVMPointerEqualsNode equalsNode;

        private OperationNodeGen() {
        }

        /**
         * Tries enabled paths in their fixed order; a pair no enabled path accepts invalidates
         * compiled code and respecializes.
         */
        @Override
        public boolean executeWithTarget(Object firstValue, Object secondValue) {
            int state_0 = state_0_;
            // Prepared state is dropped on the first interpreted call, exactly as in the outer
            // node.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 aot-prepared */) {
                return executeAndSpecialize(firstValue, secondValue);
            }
            if ((state_0 & 0b1110) != 0 /* is-state_0 doCompare(long, long) || doCompare(LLVMNativePointer, LLVMNativePointer) || doCompare(Object, Object, LLVMPointerEqualsNode) */) {
                if ((state_0 & 0b10) != 0 /* is-state_0 doCompare(long, long) */ && firstValue instanceof Long) {
                    long firstValue_ = (long) firstValue;
                    if (secondValue instanceof Long) {
                        long secondValue_ = (long) secondValue;
                        return doCompare(firstValue_, secondValue_);
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-state_0 doCompare(LLVMNativePointer, LLVMNativePointer) */ && LLVMTypes.isNativePointer(firstValue)) {
                    LLVMNativePointer firstValue_ = LLVMTypes.asNativePointer(firstValue);
                    if (LLVMTypes.isNativePointer(secondValue)) {
                        LLVMNativePointer secondValue_ = LLVMTypes.asNativePointer(secondValue);
                        return doCompare(firstValue_, secondValue_);
                    }
                }
                // Catch-all path; a null helper sends the call to respecialization rather than
                // failing.
                if ((state_0 & 0b1000) != 0 /* is-state_0 doCompare(Object, Object, LLVMPointerEqualsNode) */) {
                    LLVMPointerEqualsNode equalsNode_ = this.equalsNode;
                    if (equalsNode_ != null) {
                        return doCompare(firstValue, secondValue, equalsNode_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(firstValue, secondValue);
        }

        /**
         * Adds one path bit per new kind of pair, in the order long pair, native-pointer pair,
         * anything else; the last case creates and adopts the helper.
         */
        private boolean executeAndSpecialize(Object firstValue, Object secondValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-state_0 aot-prepared */) {
                this.resetAOT();
                state_0 = state_0_;
            }
            if (firstValue instanceof Long) {
                long firstValue_ = (long) firstValue;
                if (secondValue instanceof Long) {
                    long secondValue_ = (long) secondValue;
                    state_0 = state_0 | 0b10 /* add-state_0 doCompare(long, long) */;
                    this.state_0_ = state_0;
                    return doCompare(firstValue_, secondValue_);
                }
            }
            if (LLVMTypes.isNativePointer(firstValue)) {
                LLVMNativePointer firstValue_ = LLVMTypes.asNativePointer(firstValue);
                if (LLVMTypes.isNativePointer(secondValue)) {
                    LLVMNativePointer secondValue_ = LLVMTypes.asNativePointer(secondValue);
                    state_0 = state_0 | 0b100 /* add-state_0 doCompare(LLVMNativePointer, LLVMNativePointer) */;
                    this.state_0_ = state_0;
                    return doCompare(firstValue_, secondValue_);
                }
            }
            // The helper is stored only after the storeStoreFence below, so it is fully built
            // before other threads can read it.
            LLVMPointerEqualsNode equalsNode_ = this.insert((LLVMPointerEqualsNodeGen.create()));
            Objects.requireNonNull(equalsNode_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.equalsNode = equalsNode_;
            state_0 = state_0 | 0b1000 /* add-state_0 doCompare(Object, Object, LLVMPointerEqualsNode) */;
            this.state_0_ = state_0;
            return doCompare(firstValue, secondValue, equalsNode_);
        }

        /**
         * Enables all paths, prepares the helper and sets bit 0 last; requires the AST lock when
         * the node can be adopted.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) != 0) /* is-state_0 aot-prepared */ {
                return;
            }
            this.state_0_ = this.state_0_ | 0b10 /* add-state_0 doCompare(long, long) */;
            this.state_0_ = this.state_0_ | 0b100 /* add-state_0 doCompare(LLVMNativePointer, LLVMNativePointer) */;
            LLVMPointerEqualsNode equalsNode_ = this.insert((LLVMPointerEqualsNodeGen.create()));
            Objects.requireNonNull(equalsNode_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.equalsNode = equalsNode_;
            assert NodeUtil.assertRecursion(this.equalsNode, 1);
            ((GenerateAOT.Provider) this.equalsNode).prepareForAOT(language, root);
            this.state_0_ = this.state_0_ | 0b1000 /* add-state_0 doCompare(Object, Object, LLVMPointerEqualsNode) */;
            this.state_0_ = this.state_0_ | 0b1 /* add-state_0 aot-prepared */;
        }

        /**
         * Clears state and helper only if the node is prepared; run-time paths of an unprepared
         * node are kept.
         */
        private void resetAOT() {
            if ((this.state_0_ & 0b1) == 0 /* is-not-state_0 aot-prepared */) {
                return;
            }
            this.state_0_ = 0;
            this.equalsNode = null;
        }

        /**
         * Factory for a new cached instance with empty state.
         */
        @NeverDefault
        public static Operation create() {
            return new OperationNodeGen();
        }

        /**
         * Returns the shared stateless instance; it needs no adoption and keeps no cache.
         */
        @NeverDefault
        public static Operation getUncached() {
            return LLVMAddressEqualsNodeGen.OperationNodeGen.UNCACHED;
        }

        /**
         * Stateless form that repeats the type tests on each call and never respecializes. It
         * cannot be replaced or adopted, and its execute runs behind a TruffleBoundary, so it is
         * not inlined into compiled code.
         */
        @GeneratedBy(LLVMAddressEqualsNode.Operation.class)
        @DenyReplace
        private static final class Uncached extends Operation implements UnadoptableNode {

            @Override
            @TruffleBoundary
            public boolean executeWithTarget(Object firstValue, Object secondValue) {
                if (firstValue instanceof Long) {
                    long firstValue_ = (long) firstValue;
                    if (secondValue instanceof Long) {
                        long secondValue_ = (long) secondValue;
                        return doCompare(firstValue_, secondValue_);
                    }
                }
                if (LLVMTypes.isNativePointer(firstValue)) {
                    LLVMNativePointer firstValue_ = LLVMTypes.asNativePointer(firstValue);
                    if (LLVMTypes.isNativePointer(secondValue)) {
                        LLVMNativePointer secondValue_ = LLVMTypes.asNativePointer(secondValue);
                        return doCompare(firstValue_, secondValue_);
                    }
                }
                // Any pair that is neither two Longs nor two native pointers goes to the shared
                // uncached pointer-equality node.
                return doCompare(firstValue, secondValue, LLVMPointerEqualsNodeGen.getUncached());
            }

        }
    }

    /**
     * Compares two arbitrary values by asking LLVMNativePointerSupport nodes whether each is a
     * pointer. Bits: 0 AOT-prepared, 1 doPointerPointer, 2 marks doPointerPointer excluded after
     * it threw, 3 doPointerPointerException, 4 doOther. Each of the three paths keeps a linked
     * list of entries, newest first, each with its own pointer-support children and, for the last
     * two, a managed-equality node; executeAndSpecialize adds an entry only while fewer than three
     * are present.
     */
    @GeneratedBy(LLVMAddressEqualsNode.LLVMPointerEqualsNode.class)
    public static final class LLVMPointerEqualsNodeGen extends LLVMPointerEqualsNode implements GenerateAOT.Provider {

        /**
         * Field handles giving volatile reads and compare-and-set on the three list heads, so
         * concurrent specializing threads can prepend entries without a lock.
         */
        static final InlineSupport.ReferenceField<PointerPointerData> POINTER_POINTER_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "pointerPointer_cache", PointerPointerData.class);
        static final InlineSupport.ReferenceField<PointerPointerExceptionData> POINTER_POINTER_EXCEPTION_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "pointerPointerException_cache", PointerPointerExceptionData.class);
        static final InlineSupport.ReferenceField<OtherData> OTHER_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "other_cache", OtherData.class);

        /**
         * Shared stateless instance returned by getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();

        @CompilationFinal private int state_0_;
        /**
         * Head of the doPointerPointer list; set to null when that path is excluded or replaced by
         * doPointerPointerException.
         */
        @Child @InlineSupport.UnsafeAccessedField private PointerPointerData pointerPointer_cache;
        /**
         * Head of the doPointerPointerException list; cleared only by resetAOT.
         */
        @Child @InlineSupport.UnsafeAccessedField private PointerPointerExceptionData pointerPointerException_cache;
        /**
         * Head of the doOther list; cleared only by resetAOT.
         */
        @Child @InlineSupport.UnsafeAccessedField private OtherData other_cache;

        private LLVMPointerEqualsNodeGen() {
        }

        /**
         * Fast path: walks each enabled list in order and uses the first entry whose guard accepts
         * the pair. ExplodeLoop unrolls these walks in compiled code, which stays small because
         * each list gains entries only while it holds fewer than three.
         */
        @Override
        @ExplodeLoop
        public boolean execute(Object valueA, Object valueB) {
            int state_0 = state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 aot-prepared */) {
                return executeAndSpecialize(valueA, valueB);
            }
            if ((state_0 & 0b11010) != 0 /* is-state_0 doPointerPointer || doPointerPointerException || doOther */) {
                if ((state_0 & 0b10) != 0 /* is-state_0 doPointerPointer */) {
                    PointerPointerData s0_ = this.pointerPointer_cache;
                    while (s0_ != null) {
                        // Guard: both values must be pointers according to this entry's own
                        // support nodes.
                        if (s0_.nativesA.isPointer(valueA) && s0_.nativesB.isPointer(valueB)) {
                            try {
                                return doPointerPointer(valueA, valueB, s0_.nativesA, s0_.nativesB);
                            } catch (UnsupportedMessageException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                // Reread from the field, not the local, so bits another thread set
                                // since entry are kept.
                                state_0 = state_0_;
                                state_0 = state_0 & 0xfffffffd /* remove-state_0 doPointerPointer */;
                                state_0 = state_0 | 0b100 /* exclude-state_0 doPointerPointer */;
                                state_0_ = state_0;
                                this.pointerPointer_cache = null;
                                return executeAndSpecialize(valueA, valueB);
                            }
                        }
                        s0_ = s0_.next;
                    }
                }
                // Reached for pairs the first list did not accept, or when this path has replaced
                // doPointerPointer.
                if ((state_0 & 0b1000) != 0 /* is-state_0 doPointerPointerException */) {
                    PointerPointerExceptionData s1_ = this.pointerPointerException_cache;
                    while (s1_ != null) {
                        if (s1_.nativesA.isPointer(valueA) && s1_.nativesB.isPointer(valueB)) {
                            // Same pointer guard as the first list, but this path is used without
                            // catching, so no exclusion happens here.
                            return doPointerPointerException(valueA, valueB, s1_.nativesA, s1_.nativesB, s1_.managedEquals);
                        }
                        s1_ = s1_.next;
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-state_0 doOther */) {
                    OtherData s2_ = this.other_cache;
                    while (s2_ != null) {
                        // Inverse guard: the entry applies when either value fails its pointer
                        // test.
                        if (!(s2_.nativesA.isPointer(valueA)) || !(s2_.nativesB.isPointer(valueB))) {
                            return doOther(valueA, valueB, s2_.nativesA, s2_.nativesB, s2_.managedEquals);
                        }
                        s2_ = s2_.next;
                    }
                }
            }
            // No list accepted the pair: invalidate and let the slow path add an entry or a new
            // path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueA, valueB);
        }

        /**
         * Slow path trying, in order, doPointerPointer, doPointerPointerException and doOther. For
         * each it reads the list head, looks for an entry whose guard accepts the pair while
         * counting entries passed, and if none fits and fewer than three exist, builds a new entry
         * in front of the old head and installs it with compare-and-set. A failed exchange means
         * another thread changed the list, so that path's loop starts over with the new head.
         */
        private boolean executeAndSpecialize(Object valueA, Object valueB) {
            int state_0 = state_0_;
            // A prepared node drops its prepared lists and state first, so only run-time entries
            // remain.
            if ((state_0 & 0b1) != 0 /* is-state_0 aot-prepared */) {
                this.resetAOT();
                state_0 = state_0_;
            }
            // doPointerPointer is tried only while neither doPointerPointerException has replaced
            // it nor a throw excluded it; once bit 3 or bit 2 is set, pointer pairs go straight to
            // the next path.
            if ((state_0 & 0b1000) == 0 /* is-not-state_0 doPointerPointerException */ && (state_0 & 0b100) == 0 /* is-not-exclude-state_0 doPointerPointer */) {
                while (true) {
                    int count0_ = 0;
                    // Volatile read of the current head, used both for the search and as the
                    // expected value of the later compare-and-set.
                    PointerPointerData cachedData_ = POINTER_POINTER_CACHE_UPDATER.getVolatile(this);
                    PointerPointerData s0_ = cachedData_;
                    if (s0_ != null) {
                        do {
                            if (s0_.nativesA.isPointer(valueA) && s0_.nativesB.isPointer(valueB)) {
                                break;
                            }
                            s0_ = s0_.next;
                            count0_++;
                        } while (s0_ != null);
                    }
                    // No entry fits: new support nodes are tested on the actual values. If three
                    // entries already exist, s0_ stays null and the pair falls through to the
                    // later paths.
                    if (s0_ == null) {
                        LLVMNativePointerSupport nativesA = this.insert((LLVMNativePointerSupport.create()));
                        if (nativesA.isPointer(valueA)) {
                            LLVMNativePointerSupport nativesB = this.insert((LLVMNativePointerSupport.create()));
                            if (nativesB.isPointer(valueB) && count0_ < 3) {
                                // The new entry links to the head read above, so prepending keeps
                                // every older entry.
                                s0_ = this.insert(new PointerPointerData(cachedData_));
                                s0_.nativesA = s0_.insert((nativesA));
                                s0_.nativesB = s0_.insert((nativesB));
                                // Another thread replaced the head since the volatile read; retry
                                // the whole search so that thread's entry is counted and possibly
                                // reused.
                                if (!POINTER_POINTER_CACHE_UPDATER.compareAndSet(this, cachedData_, s0_)) {
                                    continue;
                                }
                                state_0 = state_0 | 0b10 /* add-state_0 doPointerPointer */;
                                state_0_ = state_0;
                            }
                        }
                    }
                    if (s0_ != null) {
                        try {
                            return doPointerPointer(valueA, valueB, s0_.nativesA, s0_.nativesB);
                        } catch (UnsupportedMessageException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_0 = state_0_;
                            state_0 = state_0 & 0xfffffffd /* remove-state_0 doPointerPointer */;
                            state_0 = state_0 | 0b100 /* exclude-state_0 doPointerPointer */;
                            state_0_ = state_0;
                            this.pointerPointer_cache = null;
                            return executeAndSpecialize(valueA, valueB);
                        }
                    }
                    break;
                }
            }
            PointerPointerExceptionData s1_;
            while (true) {
                int count1_ = 0;
                // Head read for this path's search and compare-and-set, as for the first list.
                PointerPointerExceptionData cachedData_ = POINTER_POINTER_EXCEPTION_CACHE_UPDATER.getVolatile(this);
                s1_ = cachedData_;
                if (s1_ != null) {
                    do {
                        if (s1_.nativesA.isPointer(valueA) && s1_.nativesB.isPointer(valueB)) {
                            break;
                        }
                        s1_ = s1_.next;
                        count1_++;
                    } while (s1_ != null);
                }
                // When no entry fits, new support nodes test the values; a full list of three
                // leaves s1_ null and the pair moves on to doOther.
                if (s1_ == null) {
                    LLVMNativePointerSupport nativesA = this.insert((LLVMNativePointerSupport.create()));
                    if (nativesA.isPointer(valueA)) {
                        LLVMNativePointerSupport nativesB = this.insert((LLVMNativePointerSupport.create()));
                        if (nativesB.isPointer(valueB) && count1_ < 3) {
                            s1_ = this.insert(new PointerPointerExceptionData(cachedData_));
                            s1_.nativesA = s1_.insert((nativesA));
                            s1_.nativesB = s1_.insert((nativesB));
                            // Each entry gets its own managed-equality node, adopted by the entry
                            // rather than by this node.
                            LLVMManagedEqualsNode managedEquals = s1_.insert((LLVMManagedEqualsNodeGen.create()));
                            Objects.requireNonNull(managedEquals, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s1_.managedEquals = managedEquals;
                            // A lost exchange restarts this loop with the head another thread
                            // installed.
                            if (!POINTER_POINTER_EXCEPTION_CACHE_UPDATER.compareAndSet(this, cachedData_, s1_)) {
                                continue;
                            }
                            // Adding doPointerPointerException replaces doPointerPointer: its list
                            // is cleared and bit 1 removed, so pointer pairs from now on use only
                            // this path.
                            this.pointerPointer_cache = null;
                            state_0 = state_0 & 0xfffffffd /* remove-state_0 doPointerPointer */;
                            state_0 = state_0 | 0b1000 /* add-state_0 doPointerPointerException */;
                            state_0_ = state_0;
                        }
                    }
                }
                break;
            }
            // Either an existing entry or a new one accepted the pair; a full list with no match
            // leaves s1_ null.
            if (s1_ != null) {
                return doPointerPointerException(valueA, valueB, s1_.nativesA, s1_.nativesB, s1_.managedEquals);
            }
            OtherData s2_;
            while (true) {
                int count2_ = 0;
                // Head read for the doOther search; entries here match when a value is not a
                // pointer.
                OtherData cachedData_ = OTHER_CACHE_UPDATER.getVolatile(this);
                s2_ = cachedData_;
                if (s2_ != null) {
                    do {
                        if (!(s2_.nativesA.isPointer(valueA)) || !(s2_.nativesB.isPointer(valueB))) {
                            break;
                        }
                        s2_ = s2_.next;
                        count2_++;
                    } while (s2_ != null);
                }
                if (s2_ == null) {
                    LLVMNativePointerSupport nativesA = this.insert((LLVMNativePointerSupport.create()));
                    LLVMNativePointerSupport nativesB = this.insert((LLVMNativePointerSupport.create()));
                    // Both support nodes are always created here because the guard needs both
                    // answers; a full list of three adds nothing.
                    if ((!(nativesA.isPointer(valueA)) || !(nativesB.isPointer(valueB))) && count2_ < 3) {
                        s2_ = this.insert(new OtherData(cachedData_));
                        s2_.nativesA = s2_.insert(nativesA);
                        s2_.nativesB = s2_.insert(nativesB);
                        LLVMManagedEqualsNode managedEquals = s2_.insert((LLVMManagedEqualsNodeGen.create()));
                        Objects.requireNonNull(managedEquals, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s2_.managedEquals = managedEquals;
                        // On success the result comes straight from the new entry; on failure the
                        // loop retries with the new head.
                        if (OTHER_CACHE_UPDATER.compareAndSet(this, cachedData_, s2_)) {
                            state_0 = state_0 | 0b10000 /* add-state_0 doOther */;
                            state_0_ = state_0;
                            return doOther(valueA, valueB, s2_.nativesA, s2_.nativesB, s2_.managedEquals);
                        }
                        continue;
                    }
                }
                break;
            }
            // Uses an existing doOther entry found in the search above.
            if (s2_ != null) {
                return doOther(valueA, valueB, s2_.nativesA, s2_.nativesB, s2_.managedEquals);
            }
            // No path took the pair, either because guards rejected it or because the fitting
            // lists were full, and the caller gets UnsupportedSpecializationException carrying
            // both values.
            throw new UnsupportedSpecializationException(this, null, valueA, valueB);
        }

        /**
         * Prepares only doPointerPointerException and doOther: it prepends one fresh entry to each
         * list, clears doPointerPointer and its list, recursively prepares both managed-equality
         * nodes and sets bit 0 last. doPointerPointer stays off, so prepared code routes pointer
         * pairs through doPointerPointerException.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) != 0) /* is-state_0 aot-prepared */ {
                return;
            }
            // The prepared entry links to whatever list already exists rather than replacing it.
            PointerPointerExceptionData item1 = this.insert(new PointerPointerExceptionData(this.pointerPointerException_cache));
            item1.nativesA = item1.insert((LLVMNativePointerSupport.create()));
            item1.nativesB = item1.insert((LLVMNativePointerSupport.create()));
            LLVMManagedEqualsNode managedEquals = item1.insert((LLVMManagedEqualsNodeGen.create()));
            Objects.requireNonNull(managedEquals, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            item1.managedEquals = managedEquals;
            // Orders the entry's construction before its publication in the list head.
            VarHandle.storeStoreFence();
            this.pointerPointerException_cache = item1;
            this.pointerPointer_cache = null;
            this.state_0_ = this.state_0_ & 0xfffffffd /* remove-state_0 doPointerPointer */;
            assert NodeUtil.assertRecursion(item1.managedEquals, 1);
            ((GenerateAOT.Provider) item1.managedEquals).prepareForAOT(language, root);
            this.state_0_ = this.state_0_ | 0b1000 /* add-state_0 doPointerPointerException */;
            // Same preparation for the doOther list, with its own support and managed-equality
            // nodes.
            OtherData item2 = this.insert(new OtherData(this.other_cache));
            item2.nativesA = item2.insert((LLVMNativePointerSupport.create()));
            item2.nativesB = item2.insert((LLVMNativePointerSupport.create()));
            LLVMManagedEqualsNode managedEquals2 = item2.insert((LLVMManagedEqualsNodeGen.create()));
            Objects.requireNonNull(managedEquals2, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            item2.managedEquals = managedEquals2;
            VarHandle.storeStoreFence();
            this.other_cache = item2;
            assert NodeUtil.assertRecursion(item2.managedEquals, 1);
            ((GenerateAOT.Provider) item2.managedEquals).prepareForAOT(language, root);
            this.state_0_ = this.state_0_ | 0b10000 /* add-state_0 doOther */;
            this.state_0_ = this.state_0_ | 0b1 /* add-state_0 aot-prepared */;
        }

        /**
         * Clears state and the two lists that preparation filled; the doPointerPointer list was
         * already set to null by prepareForAOT, so all three paths start empty afterwards.
         */
        private void resetAOT() {
            if ((this.state_0_ & 0b1) == 0 /* is-not-state_0 aot-prepared */) {
                return;
            }
            this.state_0_ = 0;
            this.pointerPointerException_cache = null;
            this.other_cache = null;
        }

        /**
         * Builds the exception behind a TruffleBoundary so its construction is kept out of
         * compiled code.
         */
        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode, Object valueA, Object valueB) {
            return new UnsupportedSpecializationException(thisNode, null, valueA, valueB);
        }

        /**
         * Factory for a cached instance with empty lists and state 0.
         */
        @NeverDefault
        public static LLVMPointerEqualsNode create() {
            return new LLVMPointerEqualsNodeGen();
        }

        /**
         * Shared stateless instance for callers that cannot adopt nodes.
         */
        @NeverDefault
        public static LLVMPointerEqualsNode getUncached() {
            return LLVMAddressEqualsNodeGen.LLVMPointerEqualsNodeGen.UNCACHED;
        }

        /**
         * Stateless version: a pair that passes both uncached pointer tests goes to
         * doPointerPointerException, skipping doPointerPointer; any other pair goes to doOther.
         */
        @GeneratedBy(LLVMAddressEqualsNode.LLVMPointerEqualsNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMPointerEqualsNode implements UnadoptableNode {

            @Override
            @TruffleBoundary
            public boolean execute(Object valueA, Object valueB) {
                if (LLVMNativePointerSupport.getUncached().isPointer(valueA) && LLVMNativePointerSupport.getUncached().isPointer(valueB)) {
                    return doPointerPointerException(valueA, valueB, LLVMNativePointerSupport.getUncached(), LLVMNativePointerSupport.getUncached(), LLVMManagedEqualsNodeGen.getUncached());
                }
                if (LLVMNativePointerSupport.getUncached().isPointer(valueA) && LLVMNativePointerSupport.getUncached().isPointer(valueB)) {
                    throw LLVMAddressEqualsNodeGen.LLVMPointerEqualsNodeGen.newUnsupportedSpecializationException(this, valueA, valueB);
                }
                return doOther(valueA, valueB, LLVMNativePointerSupport.getUncached(), LLVMNativePointerSupport.getUncached(), LLVMManagedEqualsNodeGen.getUncached());
            }

        }
    }

    /**
     * Compares the values that doPointerPointerException and doOther pass on. Bits: 0
     * AOT-prepared, 1 doForeign for two managed pointers using a same-object node, 2
     * doManagedNative for two pointers where at least one is native, 3 doDifferentType for values
     * of different runtime classes.
     */
    @GeneratedBy(LLVMAddressEqualsNode.LLVMManagedEqualsNode.class)
    static final class LLVMManagedEqualsNodeGen extends LLVMManagedEqualsNode implements GenerateAOT.Provider {

        /**
         * Shared stateless instance returned by getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();

        @CompilationFinal private int state_0_;
        /**
         * Same-object helper for the doForeign path; null until that path is taken or prepared,
         * and nulled by resetAOT.
         */
        @Child private LLVMSameObjectNode foreignSameObject;

        private LLVMManagedEqualsNodeGen() {
        }

        /**
         * Tries doForeign, doManagedNative and doDifferentType in that order among enabled paths;
         * any miss invalidates and respecializes.
         */
        @Override
        boolean execute(Object valueA, Object valueB) {
            int state_0 = state_0_;
            // A prepared node respecializes on its first interpreted call, dropping the prepared
            // state.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 aot-prepared */) {
                return executeAndSpecialize(valueA, valueB);
            }
            if ((state_0 & 0b1110) != 0 /* is-state_0 doForeign(LLVMManagedPointer, LLVMManagedPointer, LLVMSameObjectNode) || doManagedNative(LLVMPointer, LLVMPointer) || doDifferentType(Object, Object) */) {
                if ((state_0 & 0b10) != 0 /* is-state_0 doForeign(LLVMManagedPointer, LLVMManagedPointer, LLVMSameObjectNode) */ && LLVMTypes.isManagedPointer(valueA)) {
                    LLVMManagedPointer valueA_ = LLVMTypes.asManagedPointer(valueA);
                    if (LLVMTypes.isManagedPointer(valueB)) {
                        LLVMManagedPointer valueB_ = LLVMTypes.asManagedPointer(valueB);
                        LLVMSameObjectNode foreignSameObject_ = this.foreignSameObject;
                        if (foreignSameObject_ != null) {
                            return doForeign(valueA_, valueB_, foreignSameObject_);
                        }
                    }
                }
                // Reached by pairs the managed test rejected, such as a managed pointer with a
                // native one, or when bit 1 is not set.
                if ((state_0 & 0b100) != 0 /* is-state_0 doManagedNative(LLVMPointer, LLVMPointer) */ && LLVMTypes.isPointer(valueA)) {
                    LLVMPointer valueA_ = LLVMTypes.asPointer(valueA);
                    if (LLVMTypes.isPointer(valueB)) {
                        LLVMPointer valueB_ = LLVMTypes.asPointer(valueB);
                        // Needs at least one operand native according to isNative; two managed
                        // pointers fail this and move on.
                        if (isNative(valueA_) || isNative(valueB_)) {
                            return doManagedNative(valueA_, valueB_);
                        }
                    }
                }
                // Compares exact runtime classes; values of the same class that no earlier guard
                // took go to respecialization.
                if ((state_0 & 0b1000) != 0 /* is-state_0 doDifferentType(Object, Object) */ && valueA.getClass() != valueB.getClass()) {
                    return doDifferentType(valueA, valueB);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueA, valueB);
        }

        /**
         * Sets the bit of the first fitting path: two managed pointers install the same-object
         * helper, two pointers with a native side need no helper, values of different classes need
         * none either.
         */
        private boolean executeAndSpecialize(Object valueA, Object valueB) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-state_0 aot-prepared */) {
                this.resetAOT();
                state_0 = state_0_;
            }
            if (LLVMTypes.isManagedPointer(valueA)) {
                LLVMManagedPointer valueA_ = LLVMTypes.asManagedPointer(valueA);
                if (LLVMTypes.isManagedPointer(valueB)) {
                    LLVMManagedPointer valueB_ = LLVMTypes.asManagedPointer(valueB);
                    // Helper is created and adopted before the fence and store below make it
                    // visible.
                    LLVMSameObjectNode foreignSameObject_ = this.insert((LLVMSameObjectNodeGen.create()));
                    Objects.requireNonNull(foreignSameObject_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.foreignSameObject = foreignSameObject_;
                    state_0 = state_0 | 0b10 /* add-state_0 doForeign(LLVMManagedPointer, LLVMManagedPointer, LLVMSameObjectNode) */;
                    this.state_0_ = state_0;
                    return doForeign(valueA_, valueB_, foreignSameObject_);
                }
            }
            if (LLVMTypes.isPointer(valueA)) {
                LLVMPointer valueA_ = LLVMTypes.asPointer(valueA);
                if (LLVMTypes.isPointer(valueB)) {
                    LLVMPointer valueB_ = LLVMTypes.asPointer(valueB);
                    if (isNative(valueA_) || isNative(valueB_)) {
                        state_0 = state_0 | 0b100 /* add-state_0 doManagedNative(LLVMPointer, LLVMPointer) */;
                        this.state_0_ = state_0;
                        return doManagedNative(valueA_, valueB_);
                    }
                }
            }
            // Exact class comparison, so two values of one class that fit neither earlier guard
            // get UnsupportedSpecializationException.
            if (valueA.getClass() != valueB.getClass()) {
                state_0 = state_0 | 0b1000 /* add-state_0 doDifferentType(Object, Object) */;
                this.state_0_ = state_0;
                return doDifferentType(valueA, valueB);
            }
            throw new UnsupportedSpecializationException(this, null, valueA, valueB);
        }

        /**
         * Enables all three paths and prepares the same-object helper recursively; bit 0 is set
         * last, and the AST lock must be held when the node can be adopted.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) != 0) /* is-state_0 aot-prepared */ {
                return;
            }
            LLVMSameObjectNode foreignSameObject_ = this.insert((LLVMSameObjectNodeGen.create()));
            Objects.requireNonNull(foreignSameObject_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.foreignSameObject = foreignSameObject_;
            assert NodeUtil.assertRecursion(this.foreignSameObject, 1);
            ((GenerateAOT.Provider) this.foreignSameObject).prepareForAOT(language, root);
            this.state_0_ = this.state_0_ | 0b10 /* add-state_0 doForeign(LLVMManagedPointer, LLVMManagedPointer, LLVMSameObjectNode) */;
            this.state_0_ = this.state_0_ | 0b100 /* add-state_0 doManagedNative(LLVMPointer, LLVMPointer) */;
            this.state_0_ = this.state_0_ | 0b1000 /* add-state_0 doDifferentType(Object, Object) */;
            this.state_0_ = this.state_0_ | 0b1 /* add-state_0 aot-prepared */;
        }

        /**
         * Returns a prepared node to state 0 without its helper; an unprepared node keeps its
         * run-time paths.
         */
        private void resetAOT() {
            if ((this.state_0_ & 0b1) == 0 /* is-not-state_0 aot-prepared */) {
                return;
            }
            this.state_0_ = 0;
            this.foreignSameObject = null;
        }

        /**
         * Builds the exception behind a TruffleBoundary for the uncached variant.
         */
        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode, Object valueA, Object valueB) {
            return new UnsupportedSpecializationException(thisNode, null, valueA, valueB);
        }

        /**
         * Factory for a cached instance with state 0.
         */
        @NeverDefault
        public static LLVMManagedEqualsNode create() {
            return new LLVMManagedEqualsNodeGen();
        }

        /**
         * Shared stateless instance for callers that cannot adopt nodes.
         */
        @NeverDefault
        public static LLVMManagedEqualsNode getUncached() {
            return LLVMAddressEqualsNodeGen.LLVMManagedEqualsNodeGen.UNCACHED;
        }

        /**
         * Stateless form using the same order as the cached node, with the uncached same-object
         * node for two managed pointers; a pair that fits nothing throws
         * UnsupportedSpecializationException.
         */
        @GeneratedBy(LLVMAddressEqualsNode.LLVMManagedEqualsNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMManagedEqualsNode implements UnadoptableNode {

            @Override
            @TruffleBoundary
            boolean execute(Object valueA, Object valueB) {
                if (LLVMTypes.isManagedPointer(valueA)) {
                    LLVMManagedPointer valueA_ = LLVMTypes.asManagedPointer(valueA);
                    if (LLVMTypes.isManagedPointer(valueB)) {
                        LLVMManagedPointer valueB_ = LLVMTypes.asManagedPointer(valueB);
                        return doForeign(valueA_, valueB_, LLVMSameObjectNodeGen.getUncached());
                    }
                }
                if (LLVMTypes.isPointer(valueA)) {
                    LLVMPointer valueA_ = LLVMTypes.asPointer(valueA);
                    if (LLVMTypes.isPointer(valueB)) {
                        LLVMPointer valueB_ = LLVMTypes.asPointer(valueB);
                        if (isNative(valueA_) || isNative(valueB_)) {
                            return doManagedNative(valueA_, valueB_);
                        }
                    }
                }
                if (valueA.getClass() != valueB.getClass()) {
                    return doDifferentType(valueA, valueB);
                }
                throw LLVMAddressEqualsNodeGen.LLVMManagedEqualsNodeGen.newUnsupportedSpecializationException(this, valueA, valueB);
            }

        }
    }

    /**
     * Entry of the doPointerPointer list: two pointer-support nodes tested against the operands
     * plus a link to the entry installed before it. Entries are nodes so their children are
     * adopted and take part in compilation.
     */
    @GeneratedBy(LLVMAddressEqualsNode.LLVMPointerEqualsNode.class)
    @DenyReplace
    private static final class PointerPointerData extends Node implements DSLSupport.SpecializationDataNode {

        @Child PointerPointerData next;
        @Child LLVMNativePointerSupport nativesA;
        @Child LLVMNativePointerSupport nativesB;

        PointerPointerData(PointerPointerData next) {
            this.next = next;
        }

    }

    /**
     * Entry of the doPointerPointerException list, like the doPointerPointer entry but also owning
     * the managed-equality node that path passes on.
     */
    @GeneratedBy(LLVMAddressEqualsNode.LLVMPointerEqualsNode.class)
    @DenyReplace
    private static final class PointerPointerExceptionData extends Node implements DSLSupport.SpecializationDataNode {

        @Child PointerPointerExceptionData next;
        @Child LLVMNativePointerSupport nativesA;
        @Child LLVMNativePointerSupport nativesB;
        @Child LLVMManagedEqualsNode managedEquals;

        PointerPointerExceptionData(PointerPointerExceptionData next) {
            this.next = next;
        }

    }

    /**
     * Entry of the doOther list; its guard is the inverse of the pointer-pair guard, and it owns
     * its own managed-equality node.
     */
    @GeneratedBy(LLVMAddressEqualsNode.LLVMPointerEqualsNode.class)
    @DenyReplace
    private static final class OtherData extends Node implements DSLSupport.SpecializationDataNode {

        @Child OtherData next;
        @Child LLVMNativePointerSupport nativesA;
        @Child LLVMNativePointerSupport nativesB;
        @Child LLVMManagedEqualsNode managedEquals;

        OtherData(OtherData next) {
            this.next = next;
        }

    }
}
