/*
 * Implements two executable nodes for C maths intrinsics that choose among double, float and
 * 80-bit float variants at run time, based on the values their two child expressions produce. Each
 * node starts with no variant enabled. The typed execute paths read the state bits and run a
 * variant directly when its bit is set; otherwise they fall back to executeAndSpecialize, which
 * sets the bit for the observed type and runs that variant. The modf node also expects a pointer
 * as its second operand and creates one store node per type under the node lock, while the fmod
 * node needs both operands to have the same type and keeps only bits. Preparing for AOT sets every
 * bit ahead of time, and the first interpreted run afterwards clears them.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.c;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVM80BitFloatStoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMDoubleStoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMFloatStoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Groups the specialized node classes for the modf and fmod intrinsics; each is built through its
 * static create method, since the constructors are private.
 */
@GeneratedBy(LLVMCMathsIntrinsics.class)
public final class LLVMCMathsIntrinsicsFactory {

    /**
     * Node for modf: the first child yields a double, float or 80-bit float argument, and the
     * second must yield an LLVMPointer, which is handed to doIntrinsic together with the store
     * node that matches the argument's type.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMModf.class)
    public static final class LLVMModfNodeGen extends LLVMCMathsIntrinsics.LLVMModf implements GenerateAOT.Provider {

        /**
         * Evaluated first on every path, so its side effects always come before those of child1_.
         */
        @Node.Child private LLVMExpressionNode child0_;
        /**
         * Must evaluate to a pointer; any other value makes executeAndSpecialize throw
         * UnsupportedSpecializationException.
         */
        @Node.Child private LLVMExpressionNode child1_;
        // bit 0: prepared for AOT; bits 1-3: double, float and 80-bit float specializations
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        /**
         * Store nodes for the double, float and 80-bit float cases; each stays null until
         * executeAndSpecialize inserts it when its type is first seen, or prepareForAOT inserts
         * all three at once.
         */
        @Node.Child private LLVMDoubleStoreNode intrinsic0_store_;
        @Node.Child private LLVMFloatStoreNode intrinsic1_store_;
        @Node.Child private LLVM80BitFloatStoreNode intrinsic2_store_;

        private LLVMModfNodeGen(LLVMExpressionNode firstChild, LLVMExpressionNode secondChild) {
            this.child0_ = firstChild;
            this.child1_ = secondChild;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The state is read once and passed down, so the dispatch and the chosen path work
            // from the same bits.
            int state_ = this.state_0_;
            // Bits 1-3 are masked with 0b1110. The double path is taken only when bit 1 is the
            // sole specialization bit (e.g. 0b0010), and the float path only when bit 2 is alone
            // (e.g. 0b0100). State 0, several bits such as 0b0110, the 80-bit bit alone, or the
            // AOT state 0b1111 all go to the generic path.
            if ((state_ & 0b1100) == 0 && (state_ & 0b1110) != 0) {
                return executeGeneric_double0(state_, frameValue);
            } else if ((state_ & 0b1010) == 0 && (state_ & 0b1110) != 0) {
                return executeGeneric_float1(state_, frameValue);
            } else {
                return executeGeneric_generic2(state_, frameValue);
            }
        }

        /**
         * Fast path for a node that has only seen doubles: it reads child0_ unboxed and falls back
         * to specialization when the value or the pointer does not fit.
         */
        private Object executeGeneric_double0(int state_, VirtualFrame frameValue) {
            double arg0Value_;
            try {
                arg0Value_ = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // The exception carries the value actually produced; child1_ is still evaluated so
                // both operands reach executeAndSpecialize and neither child is skipped or run
                // twice.
                Object arg1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), arg1Value);
            }
            Object arg1Value = this.child1_.executeGeneric(frameValue);
            // After prepareForAOT, bit 0 is set. The first interpreted execution then goes through
            // executeAndSpecialize, which clears the prepared state and re-enables only the
            // variant these values need. Compiled code skips this step and keeps all prepared
            // variants.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0) {
                return executeAndSpecialize(arg0Value_, arg1Value);
            }
            // Dispatch reaches this method only when bit 1 is set.
            assert (state_ & 0b10) != 0;
            if (LLVMTypes.isPointer(arg1Value)) {
                LLVMPointer arg1 = LLVMTypes.asPointer(arg1Value);
                return doIntrinsic(arg0Value_, arg1, intrinsic0_store_);
            }
            // A non-pointer second operand invalidates compiled code before respecializing, and
            // respecializing then throws UnsupportedSpecializationException.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value_, arg1Value);
        }

        /**
         * Handles zero, several or AOT-prepared specializations by testing each enabled variant
         * against the boxed values, in the order double, float, 80-bit float.
         */
        private Object executeGeneric_generic2(int state_, VirtualFrame frameValue) {
            Object arg0Value_ = this.child0_.executeGeneric(frameValue);
            Object arg1Value = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0) {
                return executeAndSpecialize(arg0Value_, arg1Value);
            }
            // With state 0 nothing matches, so execution drops straight to specialization.
            if (((state_ & 0b1110) != 0)) {
                if (LLVMTypes.isPointer(arg1Value)) {
                    LLVMPointer arg1 = LLVMTypes.asPointer(arg1Value);
                    // A variant applies only if its bit is set and the value has its type; a float
                    // value under state 0b0010 fails every test and leads to specialization, which
                    // adds bit 2.
                    if ((state_ & 0b10) != 0 && arg0Value_ instanceof Double) {
                        double arg0 = (double) arg0Value_;
                        return doIntrinsic(arg0, arg1, intrinsic0_store_);
                    } else if ((state_ & 0b100) != 0 && arg0Value_ instanceof Float) {
                        float arg0 = (float) arg0Value_;
                        return doIntrinsic(arg0, arg1, intrinsic1_store_);
                    } else if ((state_ & 0b1000) != 0 && arg0Value_ instanceof LLVM80BitFloat) {
                        LLVM80BitFloat arg0 = (LLVM80BitFloat) arg0Value_;
                        return doIntrinsic(arg0, arg1, intrinsic2_store_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value_, arg1Value);
        }

        /**
         * Fast path for a node that has only seen floats; it mirrors the double path but uses
         * child0_.executeFloat and the float store node.
         */
        private Object executeGeneric_float1(int state_, VirtualFrame frameValue) {
            float arg0Value_;
            try {
                arg0Value_ = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object arg1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), arg1Value);
            }
            Object arg1Value = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0) {
                return executeAndSpecialize(arg0Value_, arg1Value);
            }
            assert (state_ & 0b100) != 0;
            if (LLVMTypes.isPointer(arg1Value)) {
                LLVMPointer arg1 = LLVMTypes.asPointer(arg1Value);
                return doIntrinsic(arg0Value_, arg1, intrinsic1_store_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value_, arg1Value);
        }

        /**
         * Typed entry for callers that expect a double result. Only the double variant is tried
         * here, and a specialization result that is not a double is rethrown by expectDouble as
         * UnexpectedResultException.
         */
        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_ = this.state_0_;
            double arg0Value_;
            try {
                arg0Value_ = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object arg1Value = this.child1_.executeGeneric(frameValue);
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult(), arg1Value));
            }
            Object arg1Value = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(arg0Value_, arg1Value));
            }
            // Unlike executeGeneric_double0, bit 1 is tested rather than asserted, because this
            // entry can be reached in any state.
            if ((state_ & 0b10) != 0) {
                if (LLVMTypes.isPointer(arg1Value)) {
                    LLVMPointer arg1 = LLVMTypes.asPointer(arg1Value);
                    return doIntrinsic(arg0Value_, arg1, intrinsic0_store_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectDouble(executeAndSpecialize(arg0Value_, arg1Value));
        }

        /**
         * Float counterpart of executeDouble: only the float variant is tried, and expectFloat
         * rejects a non-float result from specialization.
         */
        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_ = this.state_0_;
            float arg0Value_;
            try {
                arg0Value_ = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object arg1Value = this.child1_.executeGeneric(frameValue);
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult(), arg1Value));
            }
            Object arg1Value = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(arg0Value_, arg1Value));
            }
            if ((state_ & 0b100) != 0) {
                if (LLVMTypes.isPointer(arg1Value)) {
                    LLVMPointer arg1 = LLVMTypes.asPointer(arg1Value);
                    return doIntrinsic(arg0Value_, arg1, intrinsic1_store_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectFloat(executeAndSpecialize(arg0Value_, arg1Value));
        }

        /**
         * Runs under the node lock because it rewrites state_0_ and inserts child nodes.
         */
        private Object executeAndSpecialize(Object arg0Value, Object arg1Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // A prepared AOT state is dropped to 0 first, so after AOT preparation the bit set
                // below becomes the only specialization; otherwise bits accumulate across calls.
                if ((this.state_0_ & 0b1) != 0) {
                    resetAOT_();
                }
                int state_ = this.state_0_;
                // The pointer is checked before the value type, so a non-pointer second operand
                // throws whatever the first operand is.
                if (LLVMTypes.isPointer(arg1Value)) {
                    LLVMPointer arg1 = LLVMTypes.asPointer(arg1Value);
                    if (arg0Value instanceof Double) {
                        double arg0 = (double) arg0Value;
                        // Each call inserts a fresh store node, replacing any node already in the
                        // field, and sets the bit only after the node is in place.
                        intrinsic0_store_ = super.insert((LLVMDoubleStoreNode.create()));
                        this.state_0_ = state_ = state_ | 0b10;
                        // The lock is released before doIntrinsic runs, and clearing hasLock stops
                        // the finally block from unlocking a second time.
                        lock.unlock();
                        hasLock = false;
                        return doIntrinsic(arg0, arg1, intrinsic0_store_);
                    }
                    if (arg0Value instanceof Float) {
                        float arg0 = (float) arg0Value;
                        intrinsic1_store_ = super.insert((LLVMFloatStoreNode.create()));
                        this.state_0_ = state_ = state_ | 0b100;
                        lock.unlock();
                        hasLock = false;
                        return doIntrinsic(arg0, arg1, intrinsic1_store_);
                    }
                    if (arg0Value instanceof LLVM80BitFloat) {
                        LLVM80BitFloat arg0 = (LLVM80BitFloat) arg0Value;
                        intrinsic2_store_ = super.insert((LLVM80BitFloatStoreNode.create()));
                        this.state_0_ = state_ = state_ | 0b1000;
                        lock.unlock();
                        hasLock = false;
                        return doIntrinsic(arg0, arg1, intrinsic2_store_);
                    }
                }
                // Reached when the second operand is not a pointer or the first is none of the
                // three float types; the exception records both children and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, arg0Value, arg1Value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Counts the set bits among bits 1-3: x & (x - 1) clears the lowest set bit, so the result
         * is zero only when a single bit is set. For 0b0100 this gives 0b0100 & 0b0011 = 0, which
         * is MONOMORPHIC; for 0b0110 it gives 0b0110 & 0b0101 = 0b0100, which is POLYMORPHIC. Bit
         * 0 is ignored.
         */
        public NodeCost getCost() {
            int state_ = this.state_0_;
            if ((state_ & 0b1110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_ & 0b1110 & (state_ & 0b1110) - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Callers must hold the node lock whenever this node can be adopted into a tree.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.state_0_;
            // Once bit 0 is set, further calls do nothing.
            if ((state_ & 0b1) != 0) {
                return;
            }
            // All three store nodes are created and prepared recursively before the state is
            // written, so each of bits 1-3 set below has its store node in place.
            this.intrinsic0_store_ = super.insert((LLVMDoubleStoreNode.create()));
            assert NodeUtil.assertRecursion(this.intrinsic0_store_, 1);
            ((GenerateAOT.Provider) this.intrinsic0_store_).prepareForAOT(language, root);
            this.intrinsic1_store_ = super.insert((LLVMFloatStoreNode.create()));
            assert NodeUtil.assertRecursion(this.intrinsic1_store_, 1);
            ((GenerateAOT.Provider) this.intrinsic1_store_).prepareForAOT(language, root);
            this.intrinsic2_store_ = super.insert((LLVM80BitFloatStoreNode.create()));
            assert NodeUtil.assertRecursion(this.intrinsic2_store_, 1);
            ((GenerateAOT.Provider) this.intrinsic2_store_).prepareForAOT(language, root);
            // 0b1111 marks the node prepared (bit 0) and enables all three variants.
            this.state_0_ = state_ = state_ | 0b1111;
        }

        /**
         * Clears the whole state, but only when bit 0 is set; the store nodes stay in their fields
         * until executeAndSpecialize replaces them.
         */
        private void resetAOT_() {
            int state_ = this.state_0_;
            if ((state_ & 0b1) == 0) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Only way to construct the node, since the constructor is private.
         */
        public static LLVMCMathsIntrinsics.LLVMModf create(LLVMExpressionNode firstChild, LLVMExpressionNode secondChild) {
            return new LLVMModfNodeGen(firstChild, secondChild);
        }

    }
    /**
     * Node for fmod: both children must yield the same type, which may be double, float or 80-bit
     * float. There are no store nodes, so specialization only sets state bits and takes no lock.
     */
    @GeneratedBy(LLVMCMathsIntrinsics.LLVMFmod.class)
    public static final class LLVMFmodNodeGen extends LLVMCMathsIntrinsics.LLVMFmod implements GenerateAOT.Provider {

        /**
         * Both operands are evaluated in order, child0_ then child1_, on every path.
         */
        @Node.Child private LLVMExpressionNode child0_;
        @Node.Child private LLVMExpressionNode child1_;
        // bit 0: prepared for AOT; bits 1-3: double, float and 80-bit float specializations
        @CompilerDirectives.CompilationFinal private int state_0_;

        private LLVMFmodNodeGen(LLVMExpressionNode firstChild, LLVMExpressionNode secondChild) {
            this.child0_ = firstChild;
            this.child1_ = secondChild;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = this.state_0_;
            // Same dispatch as the modf node: a lone bit 1 selects the double path, a lone bit 2
            // the float path, and anything else the generic path.
            if ((state_ & 0b1100) == 0 && (state_ & 0b1110) != 0) {
                return executeGeneric_double_double0(state_, frameValue);
            } else if ((state_ & 0b1010) == 0 && (state_ & 0b1110) != 0) {
                return executeGeneric_float_float1(state_, frameValue);
            } else {
                return executeGeneric_generic2(state_, frameValue);
            }
        }

        /**
         * Reads both operands unboxed; whichever child first returns another type sends the values
         * already obtained to executeAndSpecialize.
         */
        private Object executeGeneric_double_double0(int state_, VirtualFrame frameValue) {
            double arg0Value_;
            try {
                arg0Value_ = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object arg1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), arg1Value);
            }
            double arg1Value_;
            try {
                arg1Value_ = this.child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                // child0_ has already run, so only the unexpected second value is passed on and
                // nothing is evaluated again.
                return executeAndSpecialize(arg0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0) {
                return executeAndSpecialize(arg0Value_, arg1Value_);
            }
            // Dispatch reaches this method only when bit 1 is set.
            assert (state_ & 0b10) != 0;
            return doIntrinsic(arg0Value_, arg1Value_);
        }

        private Object executeGeneric_generic2(int state_, VirtualFrame frameValue) {
            Object arg0Value_ = this.child0_.executeGeneric(frameValue);
            Object arg1Value_ = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0) {
                return executeAndSpecialize(arg0Value_, arg1Value_);
            }
            // The first operand's type picks one branch. If the second operand differs, e.g. a
            // Double with a Float, no other branch is tried and the mixed pair goes to
            // executeAndSpecialize, which throws for it.
            if (((state_ & 0b1110) != 0)) {
                if ((state_ & 0b10) != 0 && arg0Value_ instanceof Double) {
                    double arg0 = (double) arg0Value_;
                    if (arg1Value_ instanceof Double) {
                        double arg1 = (double) arg1Value_;
                        return doIntrinsic(arg0, arg1);
                    }
                } else if ((state_ & 0b100) != 0 && arg0Value_ instanceof Float) {
                    float arg0 = (float) arg0Value_;
                    if (arg1Value_ instanceof Float) {
                        float arg1 = (float) arg1Value_;
                        return doIntrinsic(arg0, arg1);
                    }
                } else if ((state_ & 0b1000) != 0 && arg0Value_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat arg0 = (LLVM80BitFloat) arg0Value_;
                    if (arg1Value_ instanceof LLVM80BitFloat) {
                        LLVM80BitFloat arg1 = (LLVM80BitFloat) arg1Value_;
                        return doIntrinsic(arg0, arg1);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value_, arg1Value_);
        }

        /**
         * Fast path for float pairs, mirroring the double path with executeFloat on both children.
         */
        private Object executeGeneric_float_float1(int state_, VirtualFrame frameValue) {
            float arg0Value_;
            try {
                arg0Value_ = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object arg1Value = this.child1_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), arg1Value);
            }
            float arg1Value_;
            try {
                arg1Value_ = this.child1_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(arg0Value_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0) {
                return executeAndSpecialize(arg0Value_, arg1Value_);
            }
            assert (state_ & 0b100) != 0;
            return doIntrinsic(arg0Value_, arg1Value_);
        }

        /**
         * Needs both children as doubles. Bit 1 is tested rather than asserted, any other outcome
         * respecializes, and expectDouble rejects a result that is not a double.
         */
        @Override
        public double executeDouble(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_ = this.state_0_;
            double arg0Value_;
            try {
                arg0Value_ = this.child0_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                Object arg1Value = this.child1_.executeGeneric(frameValue);
                return LLVMTypesGen.expectDouble(executeAndSpecialize(ex.getResult(), arg1Value));
            }
            double arg1Value_;
            try {
                arg1Value_ = this.child1_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(arg0Value_, ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0) {
                return LLVMTypesGen.expectDouble(executeAndSpecialize(arg0Value_, arg1Value_));
            }
            if ((state_ & 0b10) != 0) {
                return doIntrinsic(arg0Value_, arg1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectDouble(executeAndSpecialize(arg0Value_, arg1Value_));
        }

        /**
         * Needs both children as floats; bit 2 is tested, and expectFloat rejects a result from
         * specialization that is not a float.
         */
        @Override
        public float executeFloat(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_ = this.state_0_;
            float arg0Value_;
            try {
                arg0Value_ = this.child0_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                Object arg1Value = this.child1_.executeGeneric(frameValue);
                return LLVMTypesGen.expectFloat(executeAndSpecialize(ex.getResult(), arg1Value));
            }
            float arg1Value_;
            try {
                arg1Value_ = this.child1_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(arg0Value_, ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0) {
                return LLVMTypesGen.expectFloat(executeAndSpecialize(arg0Value_, arg1Value_));
            }
            if ((state_ & 0b100) != 0) {
                return doIntrinsic(arg0Value_, arg1Value_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectFloat(executeAndSpecialize(arg0Value_, arg1Value_));
        }

        /**
         * Inserts no nodes, so it only ORs in the bit for the observed pair and calls doIntrinsic.
         */
        private Object executeAndSpecialize(Object arg0Value, Object arg1Value) {
            if ((this.state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state_ = this.state_0_;
            // Types are tried in the order double, float, 80-bit float, and both operands must
            // match. For (2.0f, 3.0f) the double test fails, bit 2 is added and the float overload
            // runs.
            if (arg0Value instanceof Double) {
                double arg0 = (double) arg0Value;
                if (arg1Value instanceof Double) {
                    double arg1 = (double) arg1Value;
                    this.state_0_ = state_ = state_ | 0b10;
                    return doIntrinsic(arg0, arg1);
                }
            }
            if (arg0Value instanceof Float) {
                float arg0_1 = (float) arg0Value;
                if (arg1Value instanceof Float) {
                    float arg1_1 = (float) arg1Value;
                    this.state_0_ = state_ = state_ | 0b100;
                    return doIntrinsic(arg0_1, arg1_1);
                }
            }
            if (arg0Value instanceof LLVM80BitFloat) {
                LLVM80BitFloat arg0_2 = (LLVM80BitFloat) arg0Value;
                if (arg1Value instanceof LLVM80BitFloat) {
                    LLVM80BitFloat arg1_2 = (LLVM80BitFloat) arg1Value;
                    this.state_0_ = state_ = state_ | 0b1000;
                    return doIntrinsic(arg0_2, arg1_2);
                }
            }
            // Reached for mixed operand types or types outside the three supported ones.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0_, this.child1_}, arg0Value, arg1Value);
        }

        /**
         * Same bit count as in the modf node: no specialization bit means UNINITIALIZED, one means
         * MONOMORPHIC, and two or three mean POLYMORPHIC.
         */
        public NodeCost getCost() {
            int state_ = this.state_0_;
            if ((state_ & 0b1110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_ & 0b1110 & (state_ & 0b1110) - 1) == 0) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * With no child nodes to prepare, this only marks the node prepared and enables all three
         * variants at once, unless bit 0 is already set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_ = this.state_0_;
            if ((state_ & 0b1) != 0) {
                return;
            }
            this.state_0_ = state_ = state_ | 0b1111;
        }

        /**
         * Drops the prepared state entirely, so the next specialization keeps just the variant it
         * observes.
         */
        private void resetAOT_() {
            int state_ = this.state_0_;
            if ((state_ & 0b1) == 0) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Only way to construct the node, since the constructor is private.
         */
        public static LLVMCMathsIntrinsics.LLVMFmod create(LLVMExpressionNode firstChild, LLVMExpressionNode secondChild) {
            return new LLVMFmodNodeGen(firstChild, secondChild);
        }

    }
}
