/*
 * Supplies the executable nodes behind the 80-bit float intrinsics. Each nested class extends a
 * base node from Float80Intrinsics, evaluates one or two child expression nodes, checks the
 * runtime types of their results and passes the values to the inherited compute or
 * computeWithPointer method. A compilation-final int field records which operand types have been
 * seen. executeGeneric takes a fast path when a matching bit is set; otherwise it drops to the
 * interpreter, where a specialize method sets the bit and runs the operation. prepareForAOT
 * presets every specialization bit plus a marker bit, and the first interpreted execution
 * afterwards clears that state and specializes again from the real values. Inputs of any other
 * type end in UnsupportedSpecializationException.
 */
package com.oracle.truffle.llvm.managed.nodes.intrinsics;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVM80BitFloatStoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Specialized node implementations for the 80-bit float intrinsic nodes declared in
 * {@link Float80Intrinsics}.
 */
@GeneratedBy(Float80Intrinsics.class)
public final class Float80Nodes {

    /**
     * Node for the single-operand intrinsic declared by Float80BaseOne. The inherited compute
     * method does the arithmetic; this class only routes the operand value to it and tracks
     * whether that route is active.
     */
    @GeneratedBy(Float80Intrinsics.Float80BaseOne.class)
    public static final class Float80UnaryOne extends Float80Intrinsics.Float80BaseOne implements GenerateAOT.Provider {
        /**
         * Expression child that yields the sole argument. It is evaluated once per executeGeneric
         * call, before any branch, so its side effects happen even on calls that later throw
         * UnsupportedSpecializationException.
         */
        @Node.Child
        private LLVMExpressionNode operand;
        /**
         * Bit set of specialization state: 0b1 marks the node as prepared for AOT, and 0b10 means
         * compute(LLVM80BitFloat) is active. Because the field is compilation-final, compiled code
         * treats it as a constant. It is written only in the interpreter, through specializeUnary,
         * or in prepareForAOT. It starts at 0, so a fresh node has no active path.
         */
        @CompilerDirectives.CompilationFinal
        private int specializationState;

        /**
         * Private; instances come from the static create factory. The child is stored as given,
         * with no null check.
         */
        private Float80UnaryOne(LLVMExpressionNode x0NodeValue) {
            this.operand = x0NodeValue;
        }

        /**
         * Evaluates the operand and then picks one of three paths from the state read beforehand.
         * A fresh node (state 0) takes the last branch, where specializeUnary sets 0b10 and
         * computes; later calls with an LLVM80BitFloat see 0b10 and go straight to compute. A node
         * prepared for AOT holds 0b11. Compiled code uses the fast branch for it, but the
         * interpreter sends the first call to specializeUnary, which resets the state to 0 and
         * ends at 0b10.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The state is read once into a local, and every check below uses that copy even
            // though the operand is evaluated in between.
            int state_0 = this.specializationState;
            Object x0Value_ = this.operand.executeGeneric(frameValue);
            // An AOT-prepared node reaching the interpreter is respecialized on the real value,
            // which drops its preset state. In compiled code inInterpreter is false, so this test
            // folds away.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return specializeUnary(x0Value_);
            } else if ((state_0 & 0b10) != 0 /* is-active compute(LLVM80BitFloat) */ && x0Value_ instanceof LLVM80BitFloat) {
                // Fast path: the active bit is set and the instanceof test has passed, so this
                // cast cannot fail.
                LLVM80BitFloat x0Value = (LLVM80BitFloat) x0Value_;
                return compute(x0Value);
            } else {
                // Reached on a type mismatch or when no specialization is active. In compiled code
                // this deoptimizes and invalidates the machine code, so the state change made next
                // is picked up on recompilation; in the interpreter it has no effect.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeUnary(x0Value_);
            }
        }

        /**
         * Slow path shared by every miss in executeGeneric; it returns the computed result so the
         * caller can return it directly. An operand that is not an LLVM80BitFloat, including null,
         * raises UnsupportedSpecializationException naming the operand node and the offending
         * value.
         */
        private LLVM80BitFloat specializeUnary(Object x0Value) {
            int state_0 = this.specializationState;
            // An AOT-prepared node first drops all preset bits, so the specialization is rebuilt
            // from the value actually seen.
            if ((state_0 & 0b1) != 0) {
                resetSpecialization();
                // The state must be reloaded after the reset. Otherwise the stale 0b11 would be
                // ORed with 0b10, giving 0b11 again, and the AOT marker would survive.
                state_0 = this.specializationState;
            }
            if (x0Value instanceof LLVM80BitFloat) {
                // The bit is written before compute runs, so it stays set even if compute throws.
                this.specializationState = state_0 | 0b10 /* add-active compute(LLVM80BitFloat) */;
                return compute(((LLVM80BitFloat) x0Value));
            }
            // Reached only for values that are not LLVM80BitFloat. The state is left as it was,
            // apart from any AOT reset above.
            throw new UnsupportedSpecializationException(this, new Node[] {this.operand}, x0Value);
        }

        /**
         * Presets the node for ahead-of-time compilation by activating compute(LLVM80BitFloat)
         * before any value has been seen, so compiled code can take the fast path from the start.
         * A second call returns early because the 0b1 marker is already set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Callers must hold the AST lock whenever the node can be adopted; this check runs
            // only with assertions enabled.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.specializationState & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            // After both writes the state is 0b11 (3): compute active plus the AOT marker.
            this.specializationState |= 0b10 /* add-active compute(LLVM80BitFloat) */;
            this.specializationState |= 0b1 /* mark prepared for AOT */;
        }

        /**
         * Clears every bit, but only on a node still carrying the AOT marker; a node specialized
         * at run time keeps its state. Here it is reached only from specializeUnary, after that
         * same marker test.
         */
        private void resetSpecialization() {
            if ((this.specializationState & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            this.specializationState = 0;
        }

        /**
         * Static factory in place of the private constructor. Its declared return type is the
         * Float80BaseOne parent, so callers see only the base type.
         */
        public static Float80Intrinsics.Float80BaseOne create(LLVMExpressionNode x0NodeValue) {
            return new Float80UnaryOne(x0NodeValue);
        }
    }

    /**
     * Single-operand node for Float80BaseTwo. It follows the same scheme as Float80UnaryOne: one
     * child, whose result must be an LLVM80BitFloat, and one active bit for compute.
     */
    @GeneratedBy(Float80Intrinsics.Float80BaseTwo.class)
    public static final class Float80UnaryTwo extends Float80Intrinsics.Float80BaseTwo implements GenerateAOT.Provider {
        @Node.Child
        private LLVMExpressionNode operand;
        /**
         * Takes only the values 0, 0b10 and 0b11. specializeUnary moves 0 or 0b11 to 0b10,
         * prepareForAOT moves 0 or 0b10 to 0b11, and 0b1 on its own never arises because
         * prepareForAOT always sets both bits.
         */
        @CompilerDirectives.CompilationFinal
        private int specializationState;

        private Float80UnaryTwo(LLVMExpressionNode x0NodeValue) {
            this.operand = x0NodeValue;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.specializationState;
            Object x0Value_ = this.operand.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return specializeUnary(x0Value_);
            } else if ((state_0 & 0b10) != 0 /* is-active compute(LLVM80BitFloat) */ && x0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat x0Value = (LLVM80BitFloat) x0Value_;
                return compute(x0Value);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeUnary(x0Value_);
            }
        }

        private LLVM80BitFloat specializeUnary(Object x0Value) {
            int state_0 = this.specializationState;
            if ((state_0 & 0b1) != 0) {
                resetSpecialization();
                state_0 = this.specializationState;
            }
            if (x0Value instanceof LLVM80BitFloat) {
                this.specializationState = state_0 | 0b10 /* add-active compute(LLVM80BitFloat) */;
                return compute(((LLVM80BitFloat) x0Value));
            }
            // Throws without touching the state, so a later LLVM80BitFloat input still specializes
            // normally. The exception carries the operand node together with the value, for error
            // reporting.
            throw new UnsupportedSpecializationException(this, new Node[] {this.operand}, x0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.specializationState & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            this.specializationState |= 0b10 /* add-active compute(LLVM80BitFloat) */;
            this.specializationState |= 0b1 /* mark prepared for AOT */;
        }

        private void resetSpecialization() {
            if ((this.specializationState & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            this.specializationState = 0;
        }

        public static Float80Intrinsics.Float80BaseTwo create(LLVMExpressionNode x0NodeValue) {
            return new Float80UnaryTwo(x0NodeValue);
        }
    }

    /**
     * Unary node for Float80BaseThree. It checks that its single child yields an LLVM80BitFloat
     * and passes that value to the inherited compute.
     */
    @GeneratedBy(Float80Intrinsics.Float80BaseThree.class)
    public static final class Float80UnaryThree extends Float80Intrinsics.Float80BaseThree implements GenerateAOT.Provider {
        @Node.Child
        private LLVMExpressionNode operand;
        @CompilerDirectives.CompilationFinal
        private int specializationState;

        private Float80UnaryThree(LLVMExpressionNode x0NodeValue) {
            this.operand = x0NodeValue;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.specializationState;
            // Any exception from the child propagates before the state can change, since the child
            // is evaluated ahead of all branches.
            Object x0Value_ = this.operand.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return specializeUnary(x0Value_);
            } else if ((state_0 & 0b10) != 0 /* is-active compute(LLVM80BitFloat) */ && x0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat x0Value = (LLVM80BitFloat) x0Value_;
                return compute(x0Value);
            } else {
                // Example: the state is 0b10 but the child yields a value of another class. The
                // fast test fails, compiled code deoptimizes here, and specializeUnary then throws
                // UnsupportedSpecializationException with the state unchanged.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeUnary(x0Value_);
            }
        }

        private LLVM80BitFloat specializeUnary(Object x0Value) {
            int state_0 = this.specializationState;
            if ((state_0 & 0b1) != 0) {
                resetSpecialization();
                state_0 = this.specializationState;
            }
            if (x0Value instanceof LLVM80BitFloat) {
                this.specializationState = state_0 | 0b10 /* add-active compute(LLVM80BitFloat) */;
                return compute(((LLVM80BitFloat) x0Value));
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.operand}, x0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.specializationState & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            this.specializationState |= 0b10 /* add-active compute(LLVM80BitFloat) */;
            this.specializationState |= 0b1 /* mark prepared for AOT */;
        }

        private void resetSpecialization() {
            if ((this.specializationState & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            this.specializationState = 0;
        }

        public static Float80Intrinsics.Float80BaseThree create(LLVMExpressionNode x0NodeValue) {
            return new Float80UnaryThree(x0NodeValue);
        }
    }

    /**
     * Unary node for Float80BaseFour, using the same state encoding: 0b1 for AOT preparation and
     * 0b10 for compute(LLVM80BitFloat).
     */
    @GeneratedBy(Float80Intrinsics.Float80BaseFour.class)
    public static final class Float80UnaryFour extends Float80Intrinsics.Float80BaseFour implements GenerateAOT.Provider {
        @Node.Child
        private LLVMExpressionNode operand;
        @CompilerDirectives.CompilationFinal
        private int specializationState;

        private Float80UnaryFour(LLVMExpressionNode x0NodeValue) {
            this.operand = x0NodeValue;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.specializationState;
            Object x0Value_ = this.operand.executeGeneric(frameValue);
            // This test matters only until the first interpreted call after prepareForAOT, because
            // that call goes through specializeUnary, which clears the 0b1 marker; afterwards the
            // state is 0b10 and this branch is never taken again unless prepareForAOT runs anew.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return specializeUnary(x0Value_);
            } else if ((state_0 & 0b10) != 0 /* is-active compute(LLVM80BitFloat) */ && x0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat x0Value = (LLVM80BitFloat) x0Value_;
                return compute(x0Value);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeUnary(x0Value_);
            }
        }

        private LLVM80BitFloat specializeUnary(Object x0Value) {
            int state_0 = this.specializationState;
            if ((state_0 & 0b1) != 0) {
                resetSpecialization();
                state_0 = this.specializationState;
            }
            if (x0Value instanceof LLVM80BitFloat) {
                this.specializationState = state_0 | 0b10 /* add-active compute(LLVM80BitFloat) */;
                return compute(((LLVM80BitFloat) x0Value));
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.operand}, x0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // A node that is already prepared is left as it is, so repeated preparation changes
            // nothing.
            if ((this.specializationState & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            this.specializationState |= 0b10 /* add-active compute(LLVM80BitFloat) */;
            this.specializationState |= 0b1 /* mark prepared for AOT */;
        }

        private void resetSpecialization() {
            if ((this.specializationState & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            this.specializationState = 0;
        }

        public static Float80Intrinsics.Float80BaseFour create(LLVMExpressionNode x0NodeValue) {
            return new Float80UnaryFour(x0NodeValue);
        }
    }

    /**
     * Unary node for Float80BaseFive. It evaluates one child, requires an LLVM80BitFloat and
     * delegates to the inherited compute.
     */
    @GeneratedBy(Float80Intrinsics.Float80BaseFive.class)
    public static final class Float80UnaryFive extends Float80Intrinsics.Float80BaseFive implements GenerateAOT.Provider {
        @Node.Child
        private LLVMExpressionNode operand;
        @CompilerDirectives.CompilationFinal
        private int specializationState;

        /**
         * Only reachable through create. The child is not adopted here; it is simply assigned to
         * the annotated field.
         */
        private Float80UnaryFive(LLVMExpressionNode x0NodeValue) {
            this.operand = x0NodeValue;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.specializationState;
            Object x0Value_ = this.operand.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return specializeUnary(x0Value_);
            } else if ((state_0 & 0b10) != 0 /* is-active compute(LLVM80BitFloat) */ && x0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat x0Value = (LLVM80BitFloat) x0Value_;
                return compute(x0Value);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeUnary(x0Value_);
            }
        }

        private LLVM80BitFloat specializeUnary(Object x0Value) {
            int state_0 = this.specializationState;
            if ((state_0 & 0b1) != 0) {
                resetSpecialization();
                // Trace: after prepareForAOT the state is 0b11. resetSpecialization sets it to 0,
                // this reload reads 0, and the write below stores 0b10, so the node leaves the AOT
                // state with just compute active.
                state_0 = this.specializationState;
            }
            if (x0Value instanceof LLVM80BitFloat) {
                this.specializationState = state_0 | 0b10 /* add-active compute(LLVM80BitFloat) */;
                return compute(((LLVM80BitFloat) x0Value));
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.operand}, x0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.specializationState & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            this.specializationState |= 0b10 /* add-active compute(LLVM80BitFloat) */;
            this.specializationState |= 0b1 /* mark prepared for AOT */;
        }

        private void resetSpecialization() {
            if ((this.specializationState & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            // Reached only when the 0b1 marker is set, so the value being cleared here is 0b11.
            this.specializationState = 0;
        }

        public static Float80Intrinsics.Float80BaseFive create(LLVMExpressionNode x0NodeValue) {
            return new Float80UnaryFive(x0NodeValue);
        }
    }

    /**
     * Unary node for Float80BaseSix. It has the same three execution paths as the other unary
     * nodes: AOT respecialization, fast compute and deoptimizing fallback.
     */
    @GeneratedBy(Float80Intrinsics.Float80BaseSix.class)
    public static final class Float80UnarySix extends Float80Intrinsics.Float80BaseSix implements GenerateAOT.Provider {
        @Node.Child
        private LLVMExpressionNode operand;
        @CompilerDirectives.CompilationFinal
        private int specializationState;

        private Float80UnarySix(LLVMExpressionNode x0NodeValue) {
            this.operand = x0NodeValue;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.specializationState;
            Object x0Value_ = this.operand.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return specializeUnary(x0Value_);
            } else if ((state_0 & 0b10) != 0 /* is-active compute(LLVM80BitFloat) */ && x0Value_ instanceof LLVM80BitFloat) {
                // The cast is guarded by the instanceof in the condition. A failing condition
                // falls to the else branch rather than throwing ClassCastException.
                LLVM80BitFloat x0Value = (LLVM80BitFloat) x0Value_;
                return compute(x0Value);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeUnary(x0Value_);
            }
        }

        private LLVM80BitFloat specializeUnary(Object x0Value) {
            int state_0 = this.specializationState;
            if ((state_0 & 0b1) != 0) {
                resetSpecialization();
                state_0 = this.specializationState;
            }
            if (x0Value instanceof LLVM80BitFloat) {
                this.specializationState = state_0 | 0b10 /* add-active compute(LLVM80BitFloat) */;
                return compute(((LLVM80BitFloat) x0Value));
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.operand}, x0Value);
        }

        /**
         * Activates compute(LLVM80BitFloat) up front and adds the AOT marker, ending at 0b11. The
         * language and root arguments are not used by this node, since it has no child that needs
         * its own preparation.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.specializationState & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            this.specializationState |= 0b10 /* add-active compute(LLVM80BitFloat) */;
            this.specializationState |= 0b1 /* mark prepared for AOT */;
        }

        private void resetSpecialization() {
            if ((this.specializationState & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            this.specializationState = 0;
        }

        public static Float80Intrinsics.Float80BaseSix create(LLVMExpressionNode x0NodeValue) {
            return new Float80UnarySix(x0NodeValue);
        }
    }

    /**
     * Unary node for Float80BaseSeven. Its one child must produce an LLVM80BitFloat, which is
     * handed to the inherited compute.
     */
    @GeneratedBy(Float80Intrinsics.Float80BaseSeven.class)
    public static final class Float80UnarySeven extends Float80Intrinsics.Float80BaseSeven implements GenerateAOT.Provider {
        @Node.Child
        private LLVMExpressionNode operand;
        @CompilerDirectives.CompilationFinal
        private int specializationState;

        private Float80UnarySeven(LLVMExpressionNode x0NodeValue) {
            this.operand = x0NodeValue;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.specializationState;
            // The value comes back as Object because the operand is executed generically; the type
            // check happens in the branches below rather than through a typed execute method.
            Object x0Value_ = this.operand.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return specializeUnary(x0Value_);
            } else if ((state_0 & 0b10) != 0 /* is-active compute(LLVM80BitFloat) */ && x0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat x0Value = (LLVM80BitFloat) x0Value_;
                return compute(x0Value);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeUnary(x0Value_);
            }
        }

        private LLVM80BitFloat specializeUnary(Object x0Value) {
            int state_0 = this.specializationState;
            if ((state_0 & 0b1) != 0) {
                resetSpecialization();
                state_0 = this.specializationState;
            }
            if (x0Value instanceof LLVM80BitFloat) {
                // ORs into the current state rather than overwriting it. After the reset above the
                // current state is 0, and without one it is 0 or already 0b10, so the result is
                // always 0b10.
                this.specializationState = state_0 | 0b10 /* add-active compute(LLVM80BitFloat) */;
                return compute(((LLVM80BitFloat) x0Value));
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.operand}, x0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.specializationState & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            this.specializationState |= 0b10 /* add-active compute(LLVM80BitFloat) */;
            this.specializationState |= 0b1 /* mark prepared for AOT */;
        }

        private void resetSpecialization() {
            if ((this.specializationState & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            this.specializationState = 0;
        }

        public static Float80Intrinsics.Float80BaseSeven create(LLVMExpressionNode x0NodeValue) {
            return new Float80UnarySeven(x0NodeValue);
        }
    }

    /**
     * Unary node for Float80BaseEight, built on the same single-bit specialization as
     * Float80UnaryOne.
     */
    @GeneratedBy(Float80Intrinsics.Float80BaseEight.class)
    public static final class Float80UnaryEight extends Float80Intrinsics.Float80BaseEight implements GenerateAOT.Provider {
        @Node.Child
        private LLVMExpressionNode operand;
        @CompilerDirectives.CompilationFinal
        private int specializationState;

        private Float80UnaryEight(LLVMExpressionNode x0NodeValue) {
            this.operand = x0NodeValue;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.specializationState;
            Object x0Value_ = this.operand.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return specializeUnary(x0Value_);
            } else if ((state_0 & 0b10) != 0 /* is-active compute(LLVM80BitFloat) */ && x0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat x0Value = (LLVM80BitFloat) x0Value_;
                return compute(x0Value);
            } else {
                // Fallback for any mismatch. If the node is already specialized and only the value
                // class differs, specializeUnary throws, and compiled code has still been
                // invalidated at this point.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeUnary(x0Value_);
            }
        }

        private LLVM80BitFloat specializeUnary(Object x0Value) {
            int state_0 = this.specializationState;
            if ((state_0 & 0b1) != 0) {
                resetSpecialization();
                state_0 = this.specializationState;
            }
            if (x0Value instanceof LLVM80BitFloat) {
                this.specializationState = state_0 | 0b10 /* add-active compute(LLVM80BitFloat) */;
                return compute(((LLVM80BitFloat) x0Value));
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.operand}, x0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.specializationState & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            this.specializationState |= 0b10 /* add-active compute(LLVM80BitFloat) */;
            this.specializationState |= 0b1 /* mark prepared for AOT */;
        }

        /**
         * Does nothing on a node specialized at run time (state 0 or 0b10); only the AOT state
         * 0b11 is wiped back to 0.
         */
        private void resetSpecialization() {
            if ((this.specializationState & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            this.specializationState = 0;
        }

        public static Float80Intrinsics.Float80BaseEight create(LLVMExpressionNode x0NodeValue) {
            return new Float80UnaryEight(x0NodeValue);
        }
    }

    /**
     * Unary node for Float80BaseNine. It passes an LLVM80BitFloat operand to the inherited compute
     * and fails for any other operand class.
     */
    @GeneratedBy(Float80Intrinsics.Float80BaseNine.class)
    public static final class Float80UnaryNine extends Float80Intrinsics.Float80BaseNine implements GenerateAOT.Provider {
        @Node.Child
        private LLVMExpressionNode operand;
        @CompilerDirectives.CompilationFinal
        private int specializationState;

        private Float80UnaryNine(LLVMExpressionNode x0NodeValue) {
            this.operand = x0NodeValue;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.specializationState;
            Object x0Value_ = this.operand.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return specializeUnary(x0Value_);
            } else if ((state_0 & 0b10) != 0 /* is-active compute(LLVM80BitFloat) */ && x0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat x0Value = (LLVM80BitFloat) x0Value_;
                return compute(x0Value);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeUnary(x0Value_);
            }
        }

        /**
         * Called from two places in executeGeneric: the interpreter path for AOT-prepared nodes
         * and the deoptimizing fallback. Both cases run in the interpreter, which is where the
         * compilation-final state may be written.
         */
        private LLVM80BitFloat specializeUnary(Object x0Value) {
            int state_0 = this.specializationState;
            if ((state_0 & 0b1) != 0) {
                resetSpecialization();
                state_0 = this.specializationState;
            }
            if (x0Value instanceof LLVM80BitFloat) {
                this.specializationState = state_0 | 0b10 /* add-active compute(LLVM80BitFloat) */;
                return compute(((LLVM80BitFloat) x0Value));
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.operand}, x0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Requires the AST lock to be held by the current thread whenever the node is
            // adoptable; nodes that cannot be adopted skip the lock check.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.specializationState & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            this.specializationState |= 0b10 /* add-active compute(LLVM80BitFloat) */;
            this.specializationState |= 0b1 /* mark prepared for AOT */;
        }

        private void resetSpecialization() {
            if ((this.specializationState & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            this.specializationState = 0;
        }

        public static Float80Intrinsics.Float80BaseNine create(LLVMExpressionNode x0NodeValue) {
            return new Float80UnaryNine(x0NodeValue);
        }
    }

    /**
     * Unary node for Float80BaseTen. It has the same structure as the other unary nodes, with
     * compute inherited from Float80BaseTen.
     */
    @GeneratedBy(Float80Intrinsics.Float80BaseTen.class)
    public static final class Float80UnaryTen extends Float80Intrinsics.Float80BaseTen implements GenerateAOT.Provider {
        @Node.Child
        private LLVMExpressionNode operand;
        @CompilerDirectives.CompilationFinal
        private int specializationState;

        private Float80UnaryTen(LLVMExpressionNode x0NodeValue) {
            this.operand = x0NodeValue;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The state is read before the child executes, so the branch decision reflects the
            // state as it was when this call began.
            int state_0 = this.specializationState;
            Object x0Value_ = this.operand.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return specializeUnary(x0Value_);
            } else if ((state_0 & 0b10) != 0 /* is-active compute(LLVM80BitFloat) */ && x0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat x0Value = (LLVM80BitFloat) x0Value_;
                return compute(x0Value);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeUnary(x0Value_);
            }
        }

        private LLVM80BitFloat specializeUnary(Object x0Value) {
            int state_0 = this.specializationState;
            if ((state_0 & 0b1) != 0) {
                resetSpecialization();
                state_0 = this.specializationState;
            }
            if (x0Value instanceof LLVM80BitFloat) {
                this.specializationState = state_0 | 0b10 /* add-active compute(LLVM80BitFloat) */;
                // The cast is guarded by the instanceof check on the line above. Whatever compute
                // returns is passed straight back to executeGeneric.
                return compute(((LLVM80BitFloat) x0Value));
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.operand}, x0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.specializationState & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            this.specializationState |= 0b10 /* add-active compute(LLVM80BitFloat) */;
            this.specializationState |= 0b1 /* mark prepared for AOT */;
        }

        private void resetSpecialization() {
            if ((this.specializationState & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            this.specializationState = 0;
        }

        public static Float80Intrinsics.Float80BaseTen create(LLVMExpressionNode x0NodeValue) {
            return new Float80UnaryTen(x0NodeValue);
        }
    }

    /**
     * Unary node for Float80BaseEleven. It tracks one active bit for compute(LLVM80BitFloat) and
     * one AOT marker bit.
     */
    @GeneratedBy(Float80Intrinsics.Float80BaseEleven.class)
    public static final class Float80UnaryEleven extends Float80Intrinsics.Float80BaseEleven implements GenerateAOT.Provider {
        @Node.Child
        private LLVMExpressionNode operand;
        @CompilerDirectives.CompilationFinal
        private int specializationState;

        private Float80UnaryEleven(LLVMExpressionNode x0NodeValue) {
            this.operand = x0NodeValue;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.specializationState;
            Object x0Value_ = this.operand.executeGeneric(frameValue);
            // Both conditions must hold. A node that is merely specialized (0b10) skips this
            // branch even in the interpreter, and a prepared node in compiled code skips it too.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return specializeUnary(x0Value_);
            } else if ((state_0 & 0b10) != 0 /* is-active compute(LLVM80BitFloat) */ && x0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat x0Value = (LLVM80BitFloat) x0Value_;
                return compute(x0Value);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeUnary(x0Value_);
            }
        }

        private LLVM80BitFloat specializeUnary(Object x0Value) {
            int state_0 = this.specializationState;
            if ((state_0 & 0b1) != 0) {
                resetSpecialization();
                state_0 = this.specializationState;
            }
            if (x0Value instanceof LLVM80BitFloat) {
                this.specializationState = state_0 | 0b10 /* add-active compute(LLVM80BitFloat) */;
                return compute(((LLVM80BitFloat) x0Value));
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.operand}, x0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.specializationState & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            this.specializationState |= 0b10 /* add-active compute(LLVM80BitFloat) */;
            this.specializationState |= 0b1 /* mark prepared for AOT */;
        }

        private void resetSpecialization() {
            if ((this.specializationState & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            this.specializationState = 0;
        }

        /**
         * Returns a new node on every call; no instance is shared between call sites.
         */
        public static Float80Intrinsics.Float80BaseEleven create(LLVMExpressionNode x0NodeValue) {
            return new Float80UnaryEleven(x0NodeValue);
        }
    }

    /**
     * Unary node for Float80BaseTwelve. It delegates an LLVM80BitFloat operand to the inherited
     * compute.
     */
    @GeneratedBy(Float80Intrinsics.Float80BaseTwelve.class)
    public static final class Float80UnaryTwelve extends Float80Intrinsics.Float80BaseTwelve implements GenerateAOT.Provider {
        @Node.Child
        private LLVMExpressionNode operand;
        /**
         * Compilation-final bit set: 0b10 marks compute as active and 0b1 marks AOT preparation.
         * Values other than 0, 0b10 and 0b11 are never written by this class.
         */
        @CompilerDirectives.CompilationFinal
        private int specializationState;

        private Float80UnaryTwelve(LLVMExpressionNode x0NodeValue) {
            this.operand = x0NodeValue;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.specializationState;
            Object x0Value_ = this.operand.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return specializeUnary(x0Value_);
            } else if ((state_0 & 0b10) != 0 /* is-active compute(LLVM80BitFloat) */ && x0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat x0Value = (LLVM80BitFloat) x0Value_;
                return compute(x0Value);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeUnary(x0Value_);
            }
        }

        private LLVM80BitFloat specializeUnary(Object x0Value) {
            int state_0 = this.specializationState;
            if ((state_0 & 0b1) != 0) {
                resetSpecialization();
                state_0 = this.specializationState;
            }
            if (x0Value instanceof LLVM80BitFloat) {
                this.specializationState = state_0 | 0b10 /* add-active compute(LLVM80BitFloat) */;
                return compute(((LLVM80BitFloat) x0Value));
            }
            // Fires for a null result as well, since instanceof is false for null.
            throw new UnsupportedSpecializationException(this, new Node[] {this.operand}, x0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.specializationState & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            this.specializationState |= 0b10 /* add-active compute(LLVM80BitFloat) */;
            this.specializationState |= 0b1 /* mark prepared for AOT */;
        }

        private void resetSpecialization() {
            if ((this.specializationState & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            this.specializationState = 0;
        }

        public static Float80Intrinsics.Float80BaseTwelve create(LLVMExpressionNode x0NodeValue) {
            return new Float80UnaryTwelve(x0NodeValue);
        }
    }

    /**
     * Unary node for Float80BaseThirteen. It routes its operand through the usual three paths
     * before calling the inherited compute.
     */
    @GeneratedBy(Float80Intrinsics.Float80BaseThirteen.class)
    public static final class Float80UnaryThirteen extends Float80Intrinsics.Float80BaseThirteen implements GenerateAOT.Provider {
        @Node.Child
        private LLVMExpressionNode operand;
        @CompilerDirectives.CompilationFinal
        private int specializationState;

        private Float80UnaryThirteen(LLVMExpressionNode x0NodeValue) {
            this.operand = x0NodeValue;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.specializationState;
            Object x0Value_ = this.operand.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return specializeUnary(x0Value_);
            } else if ((state_0 & 0b10) != 0 /* is-active compute(LLVM80BitFloat) */ && x0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat x0Value = (LLVM80BitFloat) x0Value_;
                return compute(x0Value);
            } else {
                // On a node in state 0 this is the path of the very first execution; on a
                // specialized node it is reached only when the operand class changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeUnary(x0Value_);
            }
        }

        private LLVM80BitFloat specializeUnary(Object x0Value) {
            int state_0 = this.specializationState;
            if ((state_0 & 0b1) != 0) {
                resetSpecialization();
                state_0 = this.specializationState;
            }
            if (x0Value instanceof LLVM80BitFloat) {
                this.specializationState = state_0 | 0b10 /* add-active compute(LLVM80BitFloat) */;
                return compute(((LLVM80BitFloat) x0Value));
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.operand}, x0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.specializationState & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            // Setting the compute bit before the marker is not significant, since both writes
            // happen under the AST lock before the node runs.
            this.specializationState |= 0b10 /* add-active compute(LLVM80BitFloat) */;
            this.specializationState |= 0b1 /* mark prepared for AOT */;
        }

        private void resetSpecialization() {
            if ((this.specializationState & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            this.specializationState = 0;
        }

        public static Float80Intrinsics.Float80BaseThirteen create(LLVMExpressionNode x0NodeValue) {
            return new Float80UnaryThirteen(x0NodeValue);
        }
    }

    /**
     * Unary node for Float80BaseFourteen. It shares the specialization logic of the other unary
     * nodes.
     */
    @GeneratedBy(Float80Intrinsics.Float80BaseFourteen.class)
    public static final class Float80UnaryFourteen extends Float80Intrinsics.Float80BaseFourteen implements GenerateAOT.Provider {
        /**
         * The only child of this node, evaluated generically on every execution.
         */
        @Node.Child
        private LLVMExpressionNode operand;
        @CompilerDirectives.CompilationFinal
        private int specializationState;

        private Float80UnaryFourteen(LLVMExpressionNode x0NodeValue) {
            this.operand = x0NodeValue;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.specializationState;
            Object x0Value_ = this.operand.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return specializeUnary(x0Value_);
            } else if ((state_0 & 0b10) != 0 /* is-active compute(LLVM80BitFloat) */ && x0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat x0Value = (LLVM80BitFloat) x0Value_;
                return compute(x0Value);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeUnary(x0Value_);
            }
        }

        private LLVM80BitFloat specializeUnary(Object x0Value) {
            int state_0 = this.specializationState;
            // The marker is tested here and tested again inside resetSpecialization. Both tests
            // read the field, which has not changed in between.
            if ((state_0 & 0b1) != 0) {
                resetSpecialization();
                state_0 = this.specializationState;
            }
            if (x0Value instanceof LLVM80BitFloat) {
                this.specializationState = state_0 | 0b10 /* add-active compute(LLVM80BitFloat) */;
                return compute(((LLVM80BitFloat) x0Value));
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.operand}, x0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.specializationState & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            this.specializationState |= 0b10 /* add-active compute(LLVM80BitFloat) */;
            this.specializationState |= 0b1 /* mark prepared for AOT */;
        }

        private void resetSpecialization() {
            if ((this.specializationState & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            this.specializationState = 0;
        }

        public static Float80Intrinsics.Float80BaseFourteen create(LLVMExpressionNode x0NodeValue) {
            return new Float80UnaryFourteen(x0NodeValue);
        }
    }

    /**
     * Unary node for Float80BaseFifteen. A single LLVM80BitFloat argument is handed to the
     * inherited compute.
     */
    @GeneratedBy(Float80Intrinsics.Float80BaseFifteen.class)
    public static final class Float80UnaryFifteen extends Float80Intrinsics.Float80BaseFifteen implements GenerateAOT.Provider {
        @Node.Child
        private LLVMExpressionNode operand;
        @CompilerDirectives.CompilationFinal
        private int specializationState;

        private Float80UnaryFifteen(LLVMExpressionNode x0NodeValue) {
            this.operand = x0NodeValue;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.specializationState;
            Object x0Value_ = this.operand.executeGeneric(frameValue);
            // Sends the AOT-prepared interpreter case to specializeUnary without deoptimizing,
            // since the code is already running in the interpreter.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return specializeUnary(x0Value_);
            } else if ((state_0 & 0b10) != 0 /* is-active compute(LLVM80BitFloat) */ && x0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat x0Value = (LLVM80BitFloat) x0Value_;
                return compute(x0Value);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeUnary(x0Value_);
            }
        }

        private LLVM80BitFloat specializeUnary(Object x0Value) {
            int state_0 = this.specializationState;
            if ((state_0 & 0b1) != 0) {
                resetSpecialization();
                state_0 = this.specializationState;
            }
            if (x0Value instanceof LLVM80BitFloat) {
                this.specializationState = state_0 | 0b10 /* add-active compute(LLVM80BitFloat) */;
                return compute(((LLVM80BitFloat) x0Value));
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.operand}, x0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.specializationState & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            this.specializationState |= 0b10 /* add-active compute(LLVM80BitFloat) */;
            this.specializationState |= 0b1 /* mark prepared for AOT */;
        }

        private void resetSpecialization() {
            // Returns early for any node without the AOT marker, so state 0 and state 0b10 pass
            // through unchanged.
            if ((this.specializationState & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            this.specializationState = 0;
        }

        public static Float80Intrinsics.Float80BaseFifteen create(LLVMExpressionNode x0NodeValue) {
            return new Float80UnaryFifteen(x0NodeValue);
        }
    }

    /**
     * Unary node for Float80BaseSixteen. It has one operand child and the two-bit specialization
     * state used throughout this class.
     */
    @GeneratedBy(Float80Intrinsics.Float80BaseSixteen.class)
    public static final class Float80UnarySixteen extends Float80Intrinsics.Float80BaseSixteen implements GenerateAOT.Provider {
        @Node.Child
        private LLVMExpressionNode operand;
        @CompilerDirectives.CompilationFinal
        private int specializationState;

        private Float80UnarySixteen(LLVMExpressionNode x0NodeValue) {
            this.operand = x0NodeValue;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.specializationState;
            Object x0Value_ = this.operand.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return specializeUnary(x0Value_);
            } else if ((state_0 & 0b10) != 0 /* is-active compute(LLVM80BitFloat) */ && x0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat x0Value = (LLVM80BitFloat) x0Value_;
                return compute(x0Value);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeUnary(x0Value_);
            }
        }

        private LLVM80BitFloat specializeUnary(Object x0Value) {
            int state_0 = this.specializationState;
            if ((state_0 & 0b1) != 0) {
                resetSpecialization();
                state_0 = this.specializationState;
            }
            // Only the class of the value decides whether the specialization applies; there is no
            // further guard on the value itself.
            if (x0Value instanceof LLVM80BitFloat) {
                this.specializationState = state_0 | 0b10 /* add-active compute(LLVM80BitFloat) */;
                return compute(((LLVM80BitFloat) x0Value));
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.operand}, x0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.specializationState & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            // After this line the state holds 0b10 in addition to any bits already set; the marker
            // is added next.
            this.specializationState |= 0b10 /* add-active compute(LLVM80BitFloat) */;
            this.specializationState |= 0b1 /* mark prepared for AOT */;
        }

        private void resetSpecialization() {
            if ((this.specializationState & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            this.specializationState = 0;
        }

        public static Float80Intrinsics.Float80BaseSixteen create(LLVMExpressionNode x0NodeValue) {
            return new Float80UnarySixteen(x0NodeValue);
        }
    }

    /**
     * Unary node for Float80BaseSeventeen. It uses the same dispatch as Float80UnaryOne, with
     * compute inherited from Float80BaseSeventeen.
     */
    @GeneratedBy(Float80Intrinsics.Float80BaseSeventeen.class)
    public static final class Float80UnarySeventeen extends Float80Intrinsics.Float80BaseSeventeen implements GenerateAOT.Provider {
        @Node.Child
        private LLVMExpressionNode operand;
        @CompilerDirectives.CompilationFinal
        private int specializationState;

        private Float80UnarySeventeen(LLVMExpressionNode x0NodeValue) {
            this.operand = x0NodeValue;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.specializationState;
            Object x0Value_ = this.operand.executeGeneric(frameValue);
            // Example: the state is 0b11 and this runs in the interpreter, so specializeUnary
            // resets the state and, for an LLVM80BitFloat, stores 0b10 and returns compute's
            // result.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return specializeUnary(x0Value_);
            } else if ((state_0 & 0b10) != 0 /* is-active compute(LLVM80BitFloat) */ && x0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat x0Value = (LLVM80BitFloat) x0Value_;
                return compute(x0Value);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeUnary(x0Value_);
            }
        }

        private LLVM80BitFloat specializeUnary(Object x0Value) {
            int state_0 = this.specializationState;
            if ((state_0 & 0b1) != 0) {
                resetSpecialization();
                state_0 = this.specializationState;
            }
            if (x0Value instanceof LLVM80BitFloat) {
                this.specializationState = state_0 | 0b10 /* add-active compute(LLVM80BitFloat) */;
                return compute(((LLVM80BitFloat) x0Value));
            }
            // The message lists the single operand node and its value, so the failure can be
            // attributed to this node's child.
            throw new UnsupportedSpecializationException(this, new Node[] {this.operand}, x0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.specializationState & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            this.specializationState |= 0b10 /* add-active compute(LLVM80BitFloat) */;
            this.specializationState |= 0b1 /* mark prepared for AOT */;
        }

        private void resetSpecialization() {
            if ((this.specializationState & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            this.specializationState = 0;
        }

        public static Float80Intrinsics.Float80BaseSeventeen create(LLVMExpressionNode x0NodeValue) {
            return new Float80UnarySeventeen(x0NodeValue);
        }
    }

    /**
     * Unary node for Float80BaseEighteen. Its child must yield an LLVM80BitFloat, which is passed
     * on to the inherited compute.
     */
    @GeneratedBy(Float80Intrinsics.Float80BaseEighteen.class)
    public static final class Float80UnaryEighteen extends Float80Intrinsics.Float80BaseEighteen implements GenerateAOT.Provider {
        @Node.Child
        private LLVMExpressionNode operand;
        @CompilerDirectives.CompilationFinal
        private int specializationState;

        private Float80UnaryEighteen(LLVMExpressionNode x0NodeValue) {
            this.operand = x0NodeValue;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.specializationState;
            Object x0Value_ = this.operand.executeGeneric(frameValue);
            // Skipped in compiled code because inInterpreter is false there, so an AOT-prepared
            // node runs its preset fast path without respecializing.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return specializeUnary(x0Value_);
            } else if ((state_0 & 0b10) != 0 /* is-active compute(LLVM80BitFloat) */ && x0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat x0Value = (LLVM80BitFloat) x0Value_;
                return compute(x0Value);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeUnary(x0Value_);
            }
        }

        private LLVM80BitFloat specializeUnary(Object x0Value) {
            int state_0 = this.specializationState;
            if ((state_0 & 0b1) != 0) {
                resetSpecialization();
                state_0 = this.specializationState;
            }
            if (x0Value instanceof LLVM80BitFloat) {
                this.specializationState = state_0 | 0b10 /* add-active compute(LLVM80BitFloat) */;
                return compute(((LLVM80BitFloat) x0Value));
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.operand}, x0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Assertion-only check of the AST lock. In production runs without -ea this line has
            // no effect, and the method relies on callers holding the lock.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.specializationState & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            this.specializationState |= 0b10 /* add-active compute(LLVM80BitFloat) */;
            this.specializationState |= 0b1 /* mark prepared for AOT */;
        }

        private void resetSpecialization() {
            if ((this.specializationState & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            this.specializationState = 0;
        }

        public static Float80Intrinsics.Float80BaseEighteen create(LLVMExpressionNode x0NodeValue) {
            return new Float80UnaryEighteen(x0NodeValue);
        }
    }

    /**
     * Unary node for Float80BaseNineteen. It has the same structure and state encoding as the
     * other unary nodes in this class.
     */
    @GeneratedBy(Float80Intrinsics.Float80BaseNineteen.class)
    public static final class Float80UnaryNineteen extends Float80Intrinsics.Float80BaseNineteen implements GenerateAOT.Provider {
        @Node.Child
        private LLVMExpressionNode operand;
        @CompilerDirectives.CompilationFinal
        private int specializationState;

        private Float80UnaryNineteen(LLVMExpressionNode x0NodeValue) {
            this.operand = x0NodeValue;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Local copy of the compilation-final state. In compiled code it is a constant, so the
            // branch conditions below can fold.
            int state_0 = this.specializationState;
            Object x0Value_ = this.operand.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return specializeUnary(x0Value_);
            } else if ((state_0 & 0b10) != 0 /* is-active compute(LLVM80BitFloat) */ && x0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat x0Value = (LLVM80BitFloat) x0Value_;
                return compute(x0Value);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeUnary(x0Value_);
            }
        }

        private LLVM80BitFloat specializeUnary(Object x0Value) {
            int state_0 = this.specializationState;
            if ((state_0 & 0b1) != 0) {
                resetSpecialization();
                state_0 = this.specializationState;
            }
            if (x0Value instanceof LLVM80BitFloat) {
                // Stores the merged state, which is 0b10 in every reachable case, then computes on
                // the cast value.
                this.specializationState = state_0 | 0b10 /* add-active compute(LLVM80BitFloat) */;
                return compute(((LLVM80BitFloat) x0Value));
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.operand}, x0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.specializationState & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            this.specializationState |= 0b10 /* add-active compute(LLVM80BitFloat) */;
            this.specializationState |= 0b1 /* mark prepared for AOT */;
        }

        private void resetSpecialization() {
            if ((this.specializationState & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            this.specializationState = 0;
        }

        public static Float80Intrinsics.Float80BaseNineteen create(LLVMExpressionNode x0NodeValue) {
            return new Float80UnaryNineteen(x0NodeValue);
        }
    }

    /**
     * Unary node for Float80BaseTwenty. It delegates to the inherited compute once the operand is
     * confirmed as an LLVM80BitFloat.
     */
    @GeneratedBy(Float80Intrinsics.Float80BaseTwenty.class)
    public static final class Float80UnaryTwenty extends Float80Intrinsics.Float80BaseTwenty implements GenerateAOT.Provider {
        @Node.Child
        private LLVMExpressionNode operand;
        @CompilerDirectives.CompilationFinal
        private int specializationState;

        private Float80UnaryTwenty(LLVMExpressionNode x0NodeValue) {
            this.operand = x0NodeValue;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.specializationState;
            Object x0Value_ = this.operand.executeGeneric(frameValue);
            // Only an AOT-prepared node can enter this branch; specializeUnary clears its marker,
            // so the branch is taken at most once after each prepareForAOT.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return specializeUnary(x0Value_);
            } else if ((state_0 & 0b10) != 0 /* is-active compute(LLVM80BitFloat) */ && x0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat x0Value = (LLVM80BitFloat) x0Value_;
                return compute(x0Value);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeUnary(x0Value_);
            }
        }

        private LLVM80BitFloat specializeUnary(Object x0Value) {
            int state_0 = this.specializationState;
            if ((state_0 & 0b1) != 0) {
                resetSpecialization();
                state_0 = this.specializationState;
            }
            if (x0Value instanceof LLVM80BitFloat) {
                this.specializationState = state_0 | 0b10 /* add-active compute(LLVM80BitFloat) */;
                return compute(((LLVM80BitFloat) x0Value));
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.operand}, x0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.specializationState & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            this.specializationState |= 0b10 /* add-active compute(LLVM80BitFloat) */;
            this.specializationState |= 0b1 /* mark prepared for AOT */;
        }

        private void resetSpecialization() {
            if ((this.specializationState & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            // Wipes both the AOT marker and the preset compute bit; specializeUnary sets the
            // compute bit again right after if the value matches.
            this.specializationState = 0;
        }

        public static Float80Intrinsics.Float80BaseTwenty create(LLVMExpressionNode x0NodeValue) {
            return new Float80UnaryTwenty(x0NodeValue);
        }
    }

    /**
     * Unary node for Float80BaseTwentyOne. It follows the single-operand specialization scheme
     * shared by the Float80Unary classes.
     */
    @GeneratedBy(Float80Intrinsics.Float80BaseTwentyOne.class)
    public static final class Float80UnaryTwentyOne extends Float80Intrinsics.Float80BaseTwentyOne implements GenerateAOT.Provider {
        @Node.Child
        private LLVMExpressionNode operand;
        @CompilerDirectives.CompilationFinal
        private int specializationState;

        private Float80UnaryTwentyOne(LLVMExpressionNode x0NodeValue) {
            this.operand = x0NodeValue;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.specializationState;
            // Generic execution of the child; any exception it throws leaves this node's state
            // unchanged.
            Object x0Value_ = this.operand.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return specializeUnary(x0Value_);
            } else if ((state_0 & 0b10) != 0 /* is-active compute(LLVM80BitFloat) */ && x0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat x0Value = (LLVM80BitFloat) x0Value_;
                return compute(x0Value);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeUnary(x0Value_);
            }
        }

        private LLVM80BitFloat specializeUnary(Object x0Value) {
            int state_0 = this.specializationState;
            if ((state_0 & 0b1) != 0) {
                resetSpecialization();
                state_0 = this.specializationState;
            }
            if (x0Value instanceof LLVM80BitFloat) {
                this.specializationState = state_0 | 0b10 /* add-active compute(LLVM80BitFloat) */;
                return compute(((LLVM80BitFloat) x0Value));
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.operand}, x0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // An unadoptable node needs no lock for preparation; an adoptable one must be prepared
            // under the AST lock held by the current thread.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.specializationState & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            this.specializationState |= 0b10 /* add-active compute(LLVM80BitFloat) */;
            this.specializationState |= 0b1 /* mark prepared for AOT */;
        }

        private void resetSpecialization() {
            if ((this.specializationState & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            this.specializationState = 0;
        }

        public static Float80Intrinsics.Float80BaseTwentyOne create(LLVMExpressionNode x0NodeValue) {
            return new Float80UnaryTwentyOne(x0NodeValue);
        }
    }

    /**
     * Unary node for Float80BaseTwentyTwo. This is the last of the single-operand nodes and works
     * the same way as Float80UnaryOne.
     */
    @GeneratedBy(Float80Intrinsics.Float80BaseTwentyTwo.class)
    public static final class Float80UnaryTwentyTwo extends Float80Intrinsics.Float80BaseTwentyTwo implements GenerateAOT.Provider {
        @Node.Child
        private LLVMExpressionNode operand;
        @CompilerDirectives.CompilationFinal
        private int specializationState;

        private Float80UnaryTwentyTwo(LLVMExpressionNode x0NodeValue) {
            this.operand = x0NodeValue;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.specializationState;
            Object x0Value_ = this.operand.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return specializeUnary(x0Value_);
            } else if ((state_0 & 0b10) != 0 /* is-active compute(LLVM80BitFloat) */ && x0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat x0Value = (LLVM80BitFloat) x0Value_;
                return compute(x0Value);
            } else {
                // Deoptimizes, then respecializes or throws, depending on whether the value is an
                // LLVM80BitFloat.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeUnary(x0Value_);
            }
        }

        private LLVM80BitFloat specializeUnary(Object x0Value) {
            int state_0 = this.specializationState;
            if ((state_0 & 0b1) != 0) {
                resetSpecialization();
                state_0 = this.specializationState;
            }
            if (x0Value instanceof LLVM80BitFloat) {
                this.specializationState = state_0 | 0b10 /* add-active compute(LLVM80BitFloat) */;
                return compute(((LLVM80BitFloat) x0Value));
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.operand}, x0Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.specializationState & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            this.specializationState |= 0b10 /* add-active compute(LLVM80BitFloat) */;
            this.specializationState |= 0b1 /* mark prepared for AOT */;
        }

        private void resetSpecialization() {
            if ((this.specializationState & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            this.specializationState = 0;
        }

        /**
         * Static factory returning the node typed as its Float80BaseTwentyTwo parent; each call
         * creates a new instance.
         */
        public static Float80Intrinsics.Float80BaseTwentyTwo create(LLVMExpressionNode x0NodeValue) {
            return new Float80UnaryTwentyTwo(x0NodeValue);
        }
    }

    /**
     * Node for Float80BaseIntBinary. The first operand must be an LLVM80BitFloat and the second is
     * read as a 32-bit int; both go to the inherited compute(LLVM80BitFloat, int).
     */
    @GeneratedBy(Float80Intrinsics.Float80BaseIntBinary.class)
    public static final class Float80IntBinary extends Float80Intrinsics.Float80BaseIntBinary implements GenerateAOT.Provider {
        @Node.Child
        private LLVMExpressionNode operand;
        /**
         * Child for the int argument. It is executed through executeI32, so the common case
         * returns a primitive int rather than an Object.
         */
        @Node.Child
        private LLVMExpressionNode secondOperand;
        /**
         * Same encoding as the unary nodes: 0b1 is the AOT marker and 0b10 activates
         * compute(LLVM80BitFloat, int).
         */
        @CompilerDirectives.CompilationFinal
        private int specializationState;

        private Float80IntBinary(LLVMExpressionNode x0NodeValue, LLVMExpressionNode x1NodeValue) {
            this.operand = x0NodeValue;
            this.secondOperand = x1NodeValue;
        }

        /**
         * Evaluates the float operand first and the int operand second; that order is kept on
         * every path, including the exceptional one.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.specializationState;
            Object x0Value_ = this.operand.executeGeneric(frameValue);
            int x1Value_;
            try {
                x1Value_ = this.secondOperand.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // The second child produced something other than an int. Its actual result goes to
                // specializeBinary, which accepts it only if it is an Integer and otherwise throws
                // UnsupportedSpecializationException. The first operand has already been evaluated
                // and is not run again.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeBinary(x0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                // The primitive int is boxed to Integer at this call, which is what the instanceof
                // Integer test in specializeBinary expects.
                return specializeBinary(x0Value_, x1Value_);
            } else if ((state_0 & 0b10) != 0 /* is-active compute(LLVM80BitFloat, int) */ && x0Value_ instanceof LLVM80BitFloat) {
                // Only the first operand needs a runtime class check here; the int type of the
                // second is already established by executeI32.
                LLVM80BitFloat x0Value = (LLVM80BitFloat) x0Value_;
                return compute(x0Value, x1Value_);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeBinary(x0Value_, x1Value_);
            }
        }

        /**
         * Requires x0Value to be an LLVM80BitFloat and x1Value an Integer. For example, (float, 7)
         * activates 0b10 and returns compute(float, 7), while (float, null) throws with both
         * children and both values.
         */
        private LLVM80BitFloat specializeBinary(Object x0Value, Object x1Value) {
            int state_0 = this.specializationState;
            if ((state_0 & 0b1) != 0) {
                resetSpecialization();
                state_0 = this.specializationState;
            }
            if (x0Value instanceof LLVM80BitFloat && x1Value instanceof Integer) {
                this.specializationState = state_0 | 0b10 /* add-active compute(LLVM80BitFloat, int) */;
                // Unboxes the Integer back to int for the compute overload taking a primitive.
                return compute(((LLVM80BitFloat) x0Value), (int) ((Integer) x1Value));
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.operand, this.secondOperand}, x0Value, x1Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.specializationState & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            // Presets the int specialization, so a prepared node holds 0b11 until its first
            // interpreted execution.
            this.specializationState |= 0b10 /* add-active compute(LLVM80BitFloat, int) */;
            this.specializationState |= 0b1 /* mark prepared for AOT */;
        }

        private void resetSpecialization() {
            if ((this.specializationState & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            // Leaves 0, ready for specializeBinary to set 0b10 again.
            this.specializationState = 0;
        }

        public static Float80Intrinsics.Float80BaseIntBinary create(LLVMExpressionNode x0NodeValue, LLVMExpressionNode x1NodeValue) {
            return new Float80IntBinary(x0NodeValue, x1NodeValue);
        }
    }

    /**
     * Node for Float80BasePointerStore. It takes an LLVM80BitFloat and a pointer and calls the
     * inherited computeWithPointer, passing along a cached LLVM80BitFloatStoreNode. The store node
     * lives in a CachedStore holder child, which is created on specialization or in prepareForAOT
     * and dropped on an AOT reset.
     */
    @GeneratedBy(Float80Intrinsics.Float80BasePointerStore.class)
    public static final class Float80PointerStore extends Float80Intrinsics.Float80BasePointerStore implements GenerateAOT.Provider {
        @Node.Child
        private LLVMExpressionNode operand;
        @Node.Child
        private LLVMExpressionNode secondOperand;
        /**
         * 0b1 is the AOT marker and 0b10 means computeWithPointer is active. The fast path also
         * requires cachedStore_cache to be non-null.
         */
        @CompilerDirectives.CompilationFinal
        private int specializationState;
        /**
         * Holder for the store node. It is null until specializeBinary or prepareForAOT publishes
         * one, and resetSpecialization sets it back to null.
         */
        @Node.Child
        private CachedStore cachedStore_cache;

        private Float80PointerStore(LLVMExpressionNode x0NodeValue, LLVMExpressionNode x1NodeValue) {
            this.operand = x0NodeValue;
            this.secondOperand = x1NodeValue;
        }

        /**
         * Both children are evaluated generically first. The pointer check uses
         * LLVMTypes.isPointer and the conversion uses LLVMTypes.asPointer.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.specializationState;
            Object x0Value_ = this.operand.executeGeneric(frameValue);
            Object x1Value_ = this.secondOperand.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return specializeBinary(x0Value_, x1Value_);
            } else {
                // All the checks feed one if without an else, so any failed check, including a
                // null cache inside it, falls through to the deoptimizing slow path below.
                if ((state_0 & 0b10) != 0 /* is-active computeWithPointer(LLVM80BitFloat, LLVMPointer, LLVM80BitFloatStoreNode) */ && x0Value_ instanceof LLVM80BitFloat && LLVMTypes.isPointer(x1Value_)) {
                    LLVM80BitFloat x0Value = (LLVM80BitFloat) x0Value_;
                    LLVMPointer x1Value = LLVMTypes.asPointer(x1Value_);
                    // The field is read once into a local, so the null test and the use below see
                    // the same holder.
                    CachedStore cachedStore0 = this.cachedStore_cache;
                    if (cachedStore0 != null) {
                        return computeWithPointer(x0Value, x1Value, cachedStore0.store);
                    }
                }
                // Reached on a type mismatch, on a missing cache, or on the first execution of a
                // fresh node in state 0.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeBinary(x0Value_, x1Value_);
            }
        }

        /**
         * Every successful call builds a new CachedStore and LLVM80BitFloatStoreNode and assigns
         * it over whatever holder was cached before. Values that are not an LLVM80BitFloat plus a
         * pointer throw, and the cache is left as it was.
         */
        private LLVM80BitFloat specializeBinary(Object x0Value, Object x1Value) {
            int state_0 = this.specializationState;
            if ((state_0 & 0b1) != 0) {
                resetSpecialization();
                state_0 = this.specializationState;
            }
            if (x0Value instanceof LLVM80BitFloat && LLVMTypes.isPointer(x1Value)) {
                LLVM80BitFloat x0Value_ = (LLVM80BitFloat) x0Value;
                LLVMPointer x1Value_ = LLVMTypes.asPointer(x1Value);
                // super.insert adopts the holder into this node's tree. The store node is then
                // inserted through the holder, so the holder is its parent.
                CachedStore cachedStore_ = super.insert(new CachedStore());
                cachedStore_.store = cachedStore_.insert(LLVM80BitFloatStoreNode.create());
                // Orders the write of cachedStore_.store before the write that publishes the
                // holder in cachedStore_cache.
                VarHandle.storeStoreFence();
                this.cachedStore_cache = cachedStore_;
                // The active bit is written only after the holder is in place; the fast path still
                // checks the holder for null on its own.
                this.specializationState = state_0 | 0b10 /* add-active computeWithPointer(LLVM80BitFloat, LLVMPointer, LLVM80BitFloatStoreNode) */;
                return computeWithPointer(x0Value_, x1Value_, cachedStore_.store);
            }
            // Reports both children and both values. A non-pointer second operand and a
            // non-LLVM80BitFloat first operand both end here.
            throw new UnsupportedSpecializationException(this, new Node[] {this.operand, this.secondOperand}, x0Value, x1Value);
        }

        /**
         * Unlike the other nodes, preparation here must also create the store holder up front and
         * prepare the store node itself. It presets computeWithPointer as active, and the fast
         * path needs a non-null cache.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.specializationState & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            // Same construction as in specializeBinary: the holder is adopted by this node, and
            // the store node is adopted by the holder.
            CachedStore cached = super.insert(new CachedStore());
            cached.store = cached.insert(LLVM80BitFloatStoreNode.create());
            VarHandle.storeStoreFence();
            this.cachedStore_cache = cached;
            // Checked only with assertions enabled. The next step casts the store node to
            // GenerateAOT.Provider and prepares it with the same language and root; the cast
            // throws ClassCastException if the store node does not implement that interface.
            assert NodeUtil.assertRecursion(cached.store, 1);
            ((GenerateAOT.Provider) cached.store).prepareForAOT(language, root);
            // The state ends at 0b11 with the holder already set, so compiled code can take the
            // fast path immediately.
            this.specializationState |= 0b10 /* add-active computeWithPointer(LLVM80BitFloat, LLVMPointer, LLVM80BitFloatStoreNode) */;
            this.specializationState |= 0b1 /* mark prepared for AOT */;
        }

        /**
         * Unlike the other nodes, an AOT reset here also drops the holder. specializeBinary then
         * builds a fresh one right after, if the values match.
         */
        private void resetSpecialization() {
            if ((this.specializationState & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            this.specializationState = 0;
            this.cachedStore_cache = null;
        }

        public static Float80Intrinsics.Float80BasePointerStore create(LLVMExpressionNode x0NodeValue, LLVMExpressionNode x1NodeValue) {
            return new Float80PointerStore(x0NodeValue, x1NodeValue);
        }

        @GeneratedBy(Float80Intrinsics.Float80BasePointerStore.class)
        @DenyReplace
        private static final class CachedStore extends Node implements DSLSupport.SpecializationDataNode {
            /**
             * Written once per holder, before the holder is published; executeGeneric reads it and
             * passes it to computeWithPointer.
             */
            @Node.Child LLVM80BitFloatStoreNode store;

            CachedStore() {
            }
        }
    }

    /**
     * Node for Float80BaseBinaryOne. Both operands must be LLVM80BitFloat values, and they are
     * passed to the inherited two-argument compute.
     */
    @GeneratedBy(Float80Intrinsics.Float80BaseBinaryOne.class)
    public static final class Float80BinaryOne extends Float80Intrinsics.Float80BaseBinaryOne implements GenerateAOT.Provider {
        @Node.Child
        private LLVMExpressionNode operand;
        @Node.Child
        private LLVMExpressionNode secondOperand;
        /**
         * 0b1 marks AOT preparation and 0b10 activates compute(LLVM80BitFloat, LLVM80BitFloat).
         */
        @CompilerDirectives.CompilationFinal
        private int specializationState;

        private Float80BinaryOne(LLVMExpressionNode x0NodeValue, LLVMExpressionNode x1NodeValue) {
            this.operand = x0NodeValue;
            this.secondOperand = x1NodeValue;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.specializationState;
            // Both operands are evaluated before any check, operand first and secondOperand
            // second, so both children always run even when the types then fail.
            Object x0Value_ = this.operand.executeGeneric(frameValue);
            Object x1Value_ = this.secondOperand.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return specializeBinary(x0Value_, x1Value_);
            } else if ((state_0 & 0b10) != 0 /* is-active compute(LLVM80BitFloat, LLVM80BitFloat) */ && x0Value_ instanceof LLVM80BitFloat && x1Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat x0Value = (LLVM80BitFloat) x0Value_;
                LLVM80BitFloat x1Value = (LLVM80BitFloat) x1Value_;
                return compute(x0Value, x1Value);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeBinary(x0Value_, x1Value_);
            }
        }

        private LLVM80BitFloat specializeBinary(Object x0Value, Object x1Value) {
            int state_0 = this.specializationState;
            if ((state_0 & 0b1) != 0) {
                resetSpecialization();
                state_0 = this.specializationState;
            }
            // Both values must be LLVM80BitFloat. For example, two floats move the state from 0 to
            // 0b10, while a float paired with an Integer throws with both children listed.
            if (x0Value instanceof LLVM80BitFloat && x1Value instanceof LLVM80BitFloat) {
                this.specializationState = state_0 | 0b10 /* add-active compute(LLVM80BitFloat, LLVM80BitFloat) */;
                return compute(((LLVM80BitFloat) x0Value), ((LLVM80BitFloat) x1Value));
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.operand, this.secondOperand}, x0Value, x1Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.specializationState & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            // A prepared node holds 0b11, so compiled code goes straight to compute when both
            // values are floats.
            this.specializationState |= 0b10 /* add-active compute(LLVM80BitFloat, LLVM80BitFloat) */;
            this.specializationState |= 0b1 /* mark prepared for AOT */;
        }

        private void resetSpecialization() {
            if ((this.specializationState & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            this.specializationState = 0;
        }

        public static Float80Intrinsics.Float80BaseBinaryOne create(LLVMExpressionNode x0NodeValue, LLVMExpressionNode x1NodeValue) {
            return new Float80BinaryOne(x0NodeValue, x1NodeValue);
        }
    }

    /**
     * Node for Float80BaseMixedBinary. The first operand must be an LLVM80BitFloat; the second may
     * be an int or another LLVM80BitFloat, and each case maps to its own compute overload. Bit
     * 0b10 enables the int variant, 0b100 the float variant, and 0b1 marks AOT preparation.
     */
    @GeneratedBy(Float80Intrinsics.Float80BaseMixedBinary.class)
    public static final class Float80MixedBinary extends Float80Intrinsics.Float80BaseMixedBinary implements GenerateAOT.Provider {
        @Node.Child
        private LLVMExpressionNode operand;
        @Node.Child
        private LLVMExpressionNode secondOperand;
        /**
         * Reachable values are 0, 0b10, 0b100, 0b110 and, after prepareForAOT, 0b111. Bits are
         * only ever added, except by the AOT reset back to 0.
         */
        @CompilerDirectives.CompilationFinal
        private int specializationState;

        private Float80MixedBinary(LLVMExpressionNode x0NodeValue, LLVMExpressionNode x1NodeValue) {
            this.operand = x0NodeValue;
            this.secondOperand = x1NodeValue;
        }

        /**
         * Chooses how to read the second operand from the state alone. Only when the int variant
         * is the sole active one (state 0b10) does it use executeWithInt_. A fresh node (0), and
         * any state with 0b100 set, including 0b110 and the AOT value 0b111, goes through
         * executeWithGeneric_.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.specializationState;
            Object x0Value_ = this.operand.executeGeneric(frameValue);
            if ((state_0 & 0b100) == 0 /* only-active compute(LLVM80BitFloat, int) */ && (state_0 & 0b110) != 0 /* is-active compute(LLVM80BitFloat, int),compute(LLVM80BitFloat, LLVM80BitFloat) */) {
                // The first operand has already been evaluated and is passed on, so neither helper
                // executes it again.
                return executeWithInt_(state_0, frameValue, x0Value_);
            } else {
                return executeWithGeneric_(state_0, frameValue, x0Value_);
            }
        }

        /**
         * Int-only path: reads the second operand as a primitive int. If it yields something else,
         * for example an LLVM80BitFloat, the catch hands that value to specializeBinary. That adds
         * 0b100, which moves later calls onto the generic path.
         */
        private Object executeWithInt_(int state_0, VirtualFrame frameValue, Object x0Value_) {
            int x1Value_;
            try {
                x1Value_ = this.secondOperand.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeBinary(x0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return specializeBinary(x0Value_, x1Value_);
            } else {
                // Holds because executeGeneric enters this method only when 0b100 is clear and
                // 0b110 is not, which leaves 0b10 as the set bit.
                assert (state_0 & 0b10) != 0 /* is-active compute(LLVM80BitFloat, int) */;
                if (x0Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat x0Value = (LLVM80BitFloat) x0Value_;
                    return compute(x0Value, x1Value_);
                } else {
                    // Only the first operand can have the wrong class here; such a value fails in
                    // specializeBinary.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return specializeBinary(x0Value_, x1Value_);
                }
            }
        }

        /**
         * Generic path: the second operand arrives boxed and is dispatched on its class. Trace
         * with state 0b110: (float, Integer 3) calls compute(float, 3), (float, float) calls the
         * two-float compute, and any other second value deoptimizes and throws from
         * specializeBinary.
         */
        private Object executeWithGeneric_(int state_0, VirtualFrame frameValue, Object x0Value_) {
            Object x1Value_;
            x1Value_ = this.secondOperand.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return specializeBinary(x0Value_, x1Value_);
            } else if ((state_0 & 0b110) != 0 /* is-active compute(LLVM80BitFloat, int),compute(LLVM80BitFloat, LLVM80BitFloat) */ && x0Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat x0Value = (LLVM80BitFloat) x0Value_;
                // Integer is tested before LLVM80BitFloat. The two classes cannot both match, so
                // the order only decides which test runs first.
                if ((state_0 & 0b10) != 0 /* is-active compute(LLVM80BitFloat, int) */ && x1Value_ instanceof Integer) {
                    int x1Value = (int) ((Integer) x1Value_);
                    return compute(x0Value, x1Value);
                } else if ((state_0 & 0b100) != 0 /* is-active compute(LLVM80BitFloat, LLVM80BitFloat) */ && x1Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat x1Value1 = (LLVM80BitFloat) x1Value_;
                    return compute(x0Value, x1Value1);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return specializeBinary(x0Value_, x1Value_);
                }
            } else {
                // Also covers state 0, and a first operand of the wrong class under any state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeBinary(x0Value_, x1Value_);
            }
        }

        /**
         * Adds only the bit for the pair actually seen and keeps any bit already set; for example,
         * state 0b10 with (float, float) becomes 0b110. Values that match neither pair throw
         * without changing the state.
         */
        private LLVM80BitFloat specializeBinary(Object x0Value, Object x1Value) {
            int state_0 = this.specializationState;
            if ((state_0 & 0b1) != 0) {
                resetSpecialization();
                state_0 = this.specializationState;
            }
            // The first operand decides whether any variant can apply; the second then picks
            // between the int overload and the float overload.
            if (x0Value instanceof LLVM80BitFloat) {
                if (x1Value instanceof Integer) {
                    this.specializationState = state_0 | 0b10 /* add-active compute(LLVM80BitFloat, int) */;
                    return compute(((LLVM80BitFloat) x0Value), (int) ((Integer) x1Value));
                } else if (x1Value instanceof LLVM80BitFloat) {
                    this.specializationState = state_0 | 0b100 /* add-active compute(LLVM80BitFloat, LLVM80BitFloat) */;
                    return compute(((LLVM80BitFloat) x0Value), ((LLVM80BitFloat) x1Value));
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.operand, this.secondOperand}, x0Value, x1Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.specializationState & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            // Both variants are preset, giving 0b111 once the marker is added, so executeGeneric
            // routes such a node through executeWithGeneric_.
            this.specializationState |= 0b10 /* add-active compute(LLVM80BitFloat, int) */;
            this.specializationState |= 0b100 /* add-active compute(LLVM80BitFloat, LLVM80BitFloat) */;
            this.specializationState |= 0b1 /* mark prepared for AOT */;
        }

        /**
         * Resets from 0b111 to 0 only; run-time states such as 0b110 are kept.
         */
        private void resetSpecialization() {
            if ((this.specializationState & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            this.specializationState = 0;
        }

        public static Float80Intrinsics.Float80BaseMixedBinary create(LLVMExpressionNode x0NodeValue, LLVMExpressionNode x1NodeValue) {
            return new Float80MixedBinary(x0NodeValue, x1NodeValue);
        }
    }

    /**
     * Node for Float80BaseBinaryTwo. It takes two LLVM80BitFloat operands and uses the same
     * single-bit specialization as Float80BinaryOne.
     */
    @GeneratedBy(Float80Intrinsics.Float80BaseBinaryTwo.class)
    public static final class Float80BinaryTwo extends Float80Intrinsics.Float80BaseBinaryTwo implements GenerateAOT.Provider {
        @Node.Child
        private LLVMExpressionNode operand;
        @Node.Child
        private LLVMExpressionNode secondOperand;
        @CompilerDirectives.CompilationFinal
        private int specializationState;

        private Float80BinaryTwo(LLVMExpressionNode x0NodeValue, LLVMExpressionNode x1NodeValue) {
            this.operand = x0NodeValue;
            this.secondOperand = x1NodeValue;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.specializationState;
            Object x0Value_ = this.operand.executeGeneric(frameValue);
            // The second operand runs even if the first has already produced a value of the wrong
            // class.
            Object x1Value_ = this.secondOperand.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return specializeBinary(x0Value_, x1Value_);
            } else if ((state_0 & 0b10) != 0 /* is-active compute(LLVM80BitFloat, LLVM80BitFloat) */ && x0Value_ instanceof LLVM80BitFloat && x1Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat x0Value = (LLVM80BitFloat) x0Value_;
                LLVM80BitFloat x1Value = (LLVM80BitFloat) x1Value_;
                return compute(x0Value, x1Value);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeBinary(x0Value_, x1Value_);
            }
        }

        private LLVM80BitFloat specializeBinary(Object x0Value, Object x1Value) {
            int state_0 = this.specializationState;
            if ((state_0 & 0b1) != 0) {
                resetSpecialization();
                state_0 = this.specializationState;
            }
            // A mismatch on either side throws. State 0 becomes 0b10 only when both values are
            // LLVM80BitFloat.
            if (x0Value instanceof LLVM80BitFloat && x1Value instanceof LLVM80BitFloat) {
                this.specializationState = state_0 | 0b10 /* add-active compute(LLVM80BitFloat, LLVM80BitFloat) */;
                return compute(((LLVM80BitFloat) x0Value), ((LLVM80BitFloat) x1Value));
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.operand, this.secondOperand}, x0Value, x1Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.specializationState & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            this.specializationState |= 0b10 /* add-active compute(LLVM80BitFloat, LLVM80BitFloat) */;
            this.specializationState |= 0b1 /* mark prepared for AOT */;
        }

        private void resetSpecialization() {
            if ((this.specializationState & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            this.specializationState = 0;
        }

        public static Float80Intrinsics.Float80BaseBinaryTwo create(LLVMExpressionNode x0NodeValue, LLVMExpressionNode x1NodeValue) {
            return new Float80BinaryTwo(x0NodeValue, x1NodeValue);
        }
    }

    /**
     * Node for Float80BaseBinaryThree. It combines two LLVM80BitFloat values through the inherited
     * compute, with the same state encoding as the other two-float nodes.
     */
    @GeneratedBy(Float80Intrinsics.Float80BaseBinaryThree.class)
    public static final class Float80BinaryThree extends Float80Intrinsics.Float80BaseBinaryThree implements GenerateAOT.Provider {
        /**
         * Left-hand child, evaluated before secondOperand on every execution.
         */
        @Node.Child
        private LLVMExpressionNode firstOperand;
        @Node.Child
        private LLVMExpressionNode secondOperand;
        @CompilerDirectives.CompilationFinal
        private int specializationState;

        private Float80BinaryThree(LLVMExpressionNode x0NodeValue, LLVMExpressionNode x1NodeValue) {
            this.firstOperand = x0NodeValue;
            this.secondOperand = x1NodeValue;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.specializationState;
            Object x0Value_ = this.firstOperand.executeGeneric(frameValue);
            Object x1Value_ = this.secondOperand.executeGeneric(frameValue);
            // Only an AOT-prepared node in the interpreter takes this branch; specializeBinary
            // clears the marker and, for two floats, leaves 0b10.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* prepared for AOT */) {
                return specializeBinary(x0Value_, x1Value_);
            } else if ((state_0 & 0b10) != 0 /* is-active compute(LLVM80BitFloat, LLVM80BitFloat) */ && x0Value_ instanceof LLVM80BitFloat && x1Value_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat x0Value = (LLVM80BitFloat) x0Value_;
                LLVM80BitFloat x1Value = (LLVM80BitFloat) x1Value_;
                return compute(x0Value, x1Value);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeBinary(x0Value_, x1Value_);
            }
        }

        private LLVM80BitFloat specializeBinary(Object x0Value, Object x1Value) {
            int state_0 = this.specializationState;
            if ((state_0 & 0b1) != 0) {
                resetSpecialization();
                state_0 = this.specializationState;
            }
            if (x0Value instanceof LLVM80BitFloat && x1Value instanceof LLVM80BitFloat) {
                this.specializationState = state_0 | 0b10 /* add-active compute(LLVM80BitFloat, LLVM80BitFloat) */;
                return compute(((LLVM80BitFloat) x0Value), ((LLVM80BitFloat) x1Value));
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.firstOperand, this.secondOperand}, x0Value, x1Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.specializationState & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            // Presets the two-float specialization; together with the marker the state becomes
            // 0b11.
            this.specializationState |= 0b10 /* add-active compute(LLVM80BitFloat, LLVM80BitFloat) */;
            this.specializationState |= 0b1 /* mark prepared for AOT */;
        }

        private void resetSpecialization() {
            if ((this.specializationState & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            this.specializationState = 0;
        }

        public static Float80Intrinsics.Float80BaseBinaryThree create(LLVMExpressionNode x0NodeValue, LLVMExpressionNode x1NodeValue) {
            return new Float80BinaryThree(x0NodeValue, x1NodeValue);
        }
    }
}
