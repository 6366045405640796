/*
 * Holds four node classes, one per integer width (byte, short, int, long). Each pairs an integer
 * operand with a boolean operand and dispatches to a single specialization: doI8, doI16, doI32 or
 * doI64. Every class keeps its own state_0_ bit set, with 0b1 for AOT preparation and 0b10 for the
 * specialization being active. The typed execute method and executeGeneric follow the same path:
 * evaluate child0 then child1, call the specialization when its bit is set, and otherwise
 * specialize in the interpreter through executeAndSpecialize. Instances are built only through
 * each class's static create.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.bit;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(CountLeadingZeroesNode.class)
public final class CountLeadingZeroesNodeFactory {

    /**
     * Byte variant: child0 is read with executeI8 and child1 with executeI1, and both feed doI8.
     */
    @GeneratedBy(CountLeadingZeroesNode.CountLeadingZeroesI8Node.class)
    public static final class CountLeadingZeroesI8NodeGen extends CountLeadingZeroesNode.CountLeadingZeroesI8Node implements GenerateAOT.Provider {

        /**
         * child0 supplies the byte operand and child1 the boolean operand. Every execute method
         * evaluates them in this order exactly once.
         */
        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode child1_;

        /**
         * 0b1 means prepared for AOT and 0b10 means doI8 is active. Because the field is
         * CompilationFinal, compiled code treats it as constant, so a change must invalidate
         * compiled code or happen in the interpreter.
         */
        @CompilationFinal private int state_0_;

        private CountLeadingZeroesI8NodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // This path matches executeI8 step for step but boxes the byte that doI8 returns, so
            // callers without a byte-typed path reach the same specialization.
            int state_0 = state_0_;
            byte child0Value_;
            try {
                child0Value_ = child0_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // child0 did not yield a byte, yet child1 still runs generically, so both children
                // are evaluated once and in order before executeAndSpecialize checks the boxed
                // values.
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            boolean child1Value_;
            try {
                child1Value_ = child1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // In the interpreter an AOT-prepared node (state 0b11) passes once through
            // executeAndSpecialize, which clears the AOT bit and leaves 0b10. Compiled code skips
            // this test.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI8(byte, boolean) */) {
                return doI8(child0Value_, child1Value_);
            }
            // Only state 0 reaches here, for example on the first call. Compiled code is
            // invalidated before state_0_ changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        @Override
        public byte executeI8(VirtualFrame frameValue) {
            // This is the unboxed entry point. Even after a type mismatch it returns a byte,
            // because executeAndSpecialize either returns doI8's byte or throws.
            int state_0 = state_0_;
            byte child0Value_;
            try {
                child0Value_ = child0_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            boolean child1Value_;
            try {
                child1Value_ = child1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI8(byte, boolean) */) {
                return doI8(child0Value_, child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Any AOT bit is reset first, so 0b11 falls to 0 before 0b10 is set again. For example, if
         * child0 returns an Integer 5 instead of a Byte, the instanceof Byte test fails and the
         * exception lists both children and both values.
         */
        private byte executeAndSpecialize(Object child0Value, Object child1Value) {
            if ((state_0_ & 0b1) != 0 /* is-active AOT */) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (child0Value instanceof Byte) {
                byte child0Value_ = (byte) child0Value;
                if (child1Value instanceof Boolean) {
                    boolean child1Value_ = (boolean) child1Value;
                    {
                        state_0_ = state_0 = state_0 | 0b10 /* add-active doI8(byte, boolean) */;
                        return doI8(child0Value_, child1Value_);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {child0_, child1_}, child0Value, child1Value);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // Reports UNINITIALIZED while 0b10 is clear and MONOMORPHIC once doI8 is active,
            // including straight after AOT preparation.
            if ((state_0 & 0b10) == 0) /* is-single-active doI8(byte, boolean) */ {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The AST lock must be held when the node is adoptable. The method is idempotent: once
            // 0b1 is set it returns at once, otherwise it sets 0b11 so compiled code can call doI8
            // without a warm-up run.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) /* is-active AOT */ {
                return;
            }
            state_0_ = state_0 = state_0 | 0b11 /* add-active AOT */;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) /* is-not-active AOT */ {
                return;
            }
            // Sets the whole state to 0, so the caller must set doI8 active again, which
            // executeAndSpecialize does right after.
            state_0_ = state_0 = 0 /* set-inactive AOT */;
        }

        /**
         * This is the only way to build the node, since the constructor is private.
         */
        public static CountLeadingZeroesNode.CountLeadingZeroesI8Node create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new CountLeadingZeroesI8NodeGen(child0, child1);
        }

    }
    /**
     * Short variant: child0 is read with executeI16 and child1 with executeI1, and both feed
     * doI16. The state bits and control flow match the byte variant.
     */
    @GeneratedBy(CountLeadingZeroesNode.CountLeadingZeroesI16Node.class)
    public static final class CountLeadingZeroesI16NodeGen extends CountLeadingZeroesNode.CountLeadingZeroesI16Node implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode child1_;

        @CompilationFinal private int state_0_;

        private CountLeadingZeroesI16NodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            short child0Value_;
            try {
                child0Value_ = child0_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-short child0 still lets child1 run generically, keeping both evaluations
                // in order before the generic check.
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            boolean child1Value_;
            try {
                child1Value_ = child1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // An AOT-prepared node in the interpreter goes through executeAndSpecialize once,
            // which turns 0b11 into 0b10.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI16(short, boolean) */) {
                return doI16(child0Value_, child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            // This typed entry point returns doI16's short unboxed. On a mismatch the short comes
            // from executeAndSpecialize, or an exception is thrown.
            int state_0 = state_0_;
            short child0Value_;
            try {
                child0Value_ = child0_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            boolean child1Value_;
            try {
                child1Value_ = child1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI16(short, boolean) */) {
                return doI16(child0Value_, child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Requires a boxed Short and a Boolean. For example, a Byte from child0 is not a Short, so
         * the exception is thrown with state_0_ unchanged apart from any AOT reset.
         */
        private short executeAndSpecialize(Object child0Value, Object child1Value) {
            if ((state_0_ & 0b1) != 0 /* is-active AOT */) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (child0Value instanceof Short) {
                short child0Value_ = (short) child0Value;
                if (child1Value instanceof Boolean) {
                    boolean child1Value_ = (boolean) child1Value;
                    {
                        state_0_ = state_0 = state_0 | 0b10 /* add-active doI16(short, boolean) */;
                        return doI16(child0Value_, child1Value_);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {child0_, child1_}, child0Value, child1Value);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // Returns UNINITIALIZED until doI16 has been activated by specialization or by AOT
            // preparation.
            if ((state_0 & 0b10) == 0) /* is-single-active doI16(short, boolean) */ {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Requires the AST lock for adoptable nodes. A repeated call does nothing, and the
            // first sets 0b11 so doI16 is active before any execution.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) /* is-active AOT */ {
                return;
            }
            state_0_ = state_0 = state_0 | 0b11 /* add-active AOT */;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) /* is-not-active AOT */ {
                return;
            }
            // Clears 0b10 along with 0b1, which is why executeAndSpecialize sets the doI16 bit
            // again immediately after.
            state_0_ = state_0 = 0 /* set-inactive AOT */;
        }

        public static CountLeadingZeroesNode.CountLeadingZeroesI16Node create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new CountLeadingZeroesI16NodeGen(child0, child1);
        }

    }
    /**
     * Int variant: child0 is read with executeI32 and child1 with executeI1, and both feed doI32.
     */
    @GeneratedBy(CountLeadingZeroesNode.CountLeadingZeroesI32Node.class)
    public static final class CountLeadingZeroesI32NodeGen extends CountLeadingZeroesNode.CountLeadingZeroesI32Node implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode child1_;

        @CompilationFinal private int state_0_;

        private CountLeadingZeroesI32NodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            int child0Value_;
            try {
                child0Value_ = child0_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // child0 did not return an int. child1 is still evaluated generically, so both
                // children run before the boxed types are checked.
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            boolean child1Value_;
            try {
                child1Value_ = child1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // An interpreter call on an AOT-prepared node (0b11) goes through executeAndSpecialize
            // once and leaves 0b10.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI32(int, boolean) */) {
                return doI32(child0Value_, child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            // This unboxed int entry point uses the same dispatch as executeGeneric. A type
            // mismatch still yields an int from executeAndSpecialize, or an exception.
            int state_0 = state_0_;
            int child0Value_;
            try {
                child0Value_ = child0_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            boolean child1Value_;
            try {
                child1Value_ = child1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI32(int, boolean) */) {
                return doI32(child0Value_, child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * The AOT reset runs before the check. For example, a Long from child0 fails instanceof
         * Integer even if it would fit in an int, so the exception is thrown rather than narrowing
         * the value.
         */
        private int executeAndSpecialize(Object child0Value, Object child1Value) {
            if ((state_0_ & 0b1) != 0 /* is-active AOT */) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (child0Value instanceof Integer) {
                int child0Value_ = (int) child0Value;
                if (child1Value instanceof Boolean) {
                    boolean child1Value_ = (boolean) child1Value;
                    {
                        state_0_ = state_0 = state_0 | 0b10 /* add-active doI32(int, boolean) */;
                        return doI32(child0Value_, child1Value_);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {child0_, child1_}, child0Value, child1Value);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // Reports UNINITIALIZED while no doI32 bit is set and MONOMORPHIC afterwards.
            if ((state_0 & 0b10) == 0) /* is-single-active doI32(int, boolean) */ {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The AST lock must be held when the node is adoptable. An already-prepared node
            // returns early, and otherwise the state becomes 0b11 with doI32 active ahead of
            // execution.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) /* is-active AOT */ {
                return;
            }
            state_0_ = state_0 = state_0 | 0b11 /* add-active AOT */;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) /* is-not-active AOT */ {
                return;
            }
            // Resets the state to 0. The doI32 bit is restored by the caller,
            // executeAndSpecialize.
            state_0_ = state_0 = 0 /* set-inactive AOT */;
        }

        /**
         * This is the factory entry point, because the constructor is private.
         */
        public static CountLeadingZeroesNode.CountLeadingZeroesI32Node create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new CountLeadingZeroesI32NodeGen(child0, child1);
        }

    }
    /**
     * Long variant: child0 is read with executeI64 and child1 with executeI1, and both feed doI64.
     */
    @GeneratedBy(CountLeadingZeroesNode.CountLeadingZeroesI64Node.class)
    public static final class CountLeadingZeroesI64NodeGen extends CountLeadingZeroesNode.CountLeadingZeroesI64Node implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode child1_;

        @CompilationFinal private int state_0_;

        private CountLeadingZeroesI64NodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            long child0Value_;
            try {
                child0Value_ = child0_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                // child0 did not yield a long, yet child1 still runs generically, keeping both
                // evaluations in order before executeAndSpecialize checks the values.
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            boolean child1Value_;
            try {
                child1Value_ = child1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            // In the interpreter an AOT-prepared node (0b11) specializes once through
            // executeAndSpecialize, which leaves 0b10. Compiled code skips this test.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI64(long, boolean) */) {
                return doI64(child0Value_, child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            // This typed entry point returns doI64's long without boxing. After a type mismatch
            // the long comes from executeAndSpecialize, which otherwise throws.
            int state_0 = state_0_;
            long child0Value_;
            try {
                child0Value_ = child0_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object child1Value = child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), child1Value);
            }
            boolean child1Value_;
            try {
                child1Value_ = child1_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(child0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            if ((state_0 & 0b10) != 0 /* is-active doI64(long, boolean) */) {
                return doI64(child0Value_, child1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Requires a boxed Long and a Boolean. For example, an Integer from child0 fails
         * instanceof Long, and the exception is thrown with both children and both values.
         */
        private long executeAndSpecialize(Object child0Value, Object child1Value) {
            if ((state_0_ & 0b1) != 0 /* is-active AOT */) {
                resetAOT_();
            }
            int state_0 = state_0_;
            if (child0Value instanceof Long) {
                long child0Value_ = (long) child0Value;
                if (child1Value instanceof Boolean) {
                    boolean child1Value_ = (boolean) child1Value;
                    {
                        state_0_ = state_0 = state_0 | 0b10 /* add-active doI64(long, boolean) */;
                        return doI64(child0Value_, child1Value_);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {child0_, child1_}, child0Value, child1Value);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // Reports UNINITIALIZED until bit 0b10 is set, whether by specialization or by
            // prepareForAOT.
            if ((state_0 & 0b10) == 0) /* is-single-active doI64(long, boolean) */ {
                return NodeCost.UNINITIALIZED;
            }
            return NodeCost.MONOMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // The AST lock must be held for adoptable nodes. Only the first call changes the
            // state, setting 0b11 so doI64 is active before any run.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0) /* is-active AOT */ {
                return;
            }
            state_0_ = state_0 = state_0 | 0b11 /* add-active AOT */;
        }

        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0) /* is-not-active AOT */ {
                return;
            }
            // Clears both bits. executeAndSpecialize sets the doI64 bit again right after calling
            // this method.
            state_0_ = state_0 = 0 /* set-inactive AOT */;
        }

        /**
         * This is the only way to create the node, since the constructor is private.
         */
        public static CountLeadingZeroesNode.CountLeadingZeroesI64Node create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new CountLeadingZeroesI64NodeGen(child0, child1);
        }

    }
}
