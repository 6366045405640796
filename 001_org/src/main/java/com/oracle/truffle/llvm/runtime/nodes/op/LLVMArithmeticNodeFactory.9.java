/*
 * Builds Truffle nodes that apply an ArithmeticOperation to two operands, with one node class each
 * for double, 80-bit and 128-bit long-double values, plus a node for multiplying a managed pointer
 * by a long. Every node keeps a bit mask in state_0_: bit 0 marks AOT preparation, and the higher
 * bits record which specializations are active. The execute methods first try the active
 * specializations. On any type or guard mismatch they deoptimize and call executeAndSpecialize,
 * which sets the matching bit and computes the result, or throws
 * UnsupportedSpecializationException. prepareForAOT switches every specialization on ahead of
 * time, and the first interpreted execution after that clears the state through resetAOT_ and
 * learns it again from real operands.
 */
package com.oracle.truffle.llvm.runtime.nodes.op;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.ArithmeticOperation;
import com.oracle.truffle.llvm.runtime.floating.LLVM128BitFloat;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.floating.LLVMLongDoubleFloatingPoint;
import com.oracle.truffle.llvm.runtime.floating.LLVMLongDoubleNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the node classes and their static create factories; callers build nodes through create
 * rather than the private constructors.
 */
@GeneratedBy(LLVMArithmeticNode.class)
public final class LLVMArithmeticNodeFactory {

    /**
     * Double node with a single specialization, doDouble; bit 0b10 of state_0_ means doDouble is
     * active.
     */
    @GeneratedBy(LLVMArithmeticNode.LLVMDoubleArithmeticNode.class)
    public static final class LLVMDoubleArithmeticNodeGen extends LLVMArithmeticNode.LLVMDoubleArithmeticNode implements GenerateAOT.Provider {

        /**
         * Left operand child; executeGeneric and executeDouble evaluate it before rightNode_, so
         * the operands are always evaluated left to right.
         */
        @Node.Child private LLVMExpressionNode leftNode_;
        @Node.Child private LLVMExpressionNode rightNode_;
        /**
         * CompilationFinal lets compiled code treat the mask as a constant, so a change to it must
         * be paired with transferToInterpreterAndInvalidate to discard stale machine code.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        /**
         * Starts with state_0_ at 0, so the first execution always goes through
         * executeAndSpecialize.
         */
        private LLVMDoubleArithmeticNodeGen(ArithmeticOperation op, LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            super(op);
            this.leftNode_ = leftNode;
            this.rightNode_ = rightNode;
        }

        /**
         * Entry point for operands that the caller has already evaluated, boxed as Objects; only
         * two Double instances can use the fast path.
         */
        @Override
        public Object executeWithTarget(Object leftNodeValue_, Object rightNodeValue_) {
            int state_0 = this.state_0_;
            // When the node is AOT-prepared and running interpreted, it specializes again so that
            // the AOT state is replaced by state learned from real values.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 doDouble(double, double) */) {
                if (leftNodeValue_ instanceof Double) {
                    double leftNodeValue__ = (double) leftNodeValue_;
                    if (rightNodeValue_ instanceof Double) {
                        double rightNodeValue__ = (double) rightNodeValue_;
                        return doDouble(leftNodeValue__, rightNodeValue__);
                    }
                }
            }
            // Reached when doDouble is inactive or an operand is not a Double;
            // executeAndSpecialize then either activates doDouble or throws.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }

        /**
         * Asks each child for a primitive double so no boxing happens on the fast path.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            double leftNodeValue_;
            try {
                // If the left child yields something other than a double,
                // UnexpectedResultException carries the actual value in getResult.
                leftNodeValue_ = this.leftNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The right child is still evaluated, generically, so that both operands are
                // evaluated exactly once before specializing on whatever values they produced.
                Object rightNodeValue = this.rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightNodeValue);
            }
            double rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The left value is already a primitive here and is boxed only for
                // executeAndSpecialize; a non-double right value ends in
                // UnsupportedSpecializationException.
                return executeAndSpecialize(leftNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 doDouble(double, double) */) {
                return doDouble(leftNodeValue_, rightNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }

        /**
         * Same flow as executeGeneric, but the declared result is a primitive double, which
         * matches executeAndSpecialize's return type.
         */
        @Override
        public double executeDouble(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            double leftNodeValue_;
            try {
                leftNodeValue_ = this.leftNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightNodeValue = this.rightNode_.executeGeneric(frameValue);
                return executeAndSpecialize(ex.getResult(), rightNodeValue);
            }
            double rightNodeValue_;
            try {
                rightNodeValue_ = this.rightNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 doDouble(double, double) */) {
                return doDouble(leftNodeValue_, rightNodeValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }

        /**
         * Slow path that rewrites state_0_. For example, an AOT-prepared node with state 0b11 is
         * first reset to 0, and two Double operands then give state 0b10 before doDouble runs.
         */
        private double executeAndSpecialize(Object leftNodeValue, Object rightNodeValue) {
            int state_0 = this.state_0_;
            if (((state_0 & 0b1)) != 0) {
                // Drops the AOT-prepared state
                resetAOT_();
                // Reloads the mask because resetAOT_ has just written the field.
                state_0 = this.state_0_;
            }
            if (leftNodeValue instanceof Double) {
                double leftNodeValue_ = (double) leftNodeValue;
                if (rightNodeValue instanceof Double) {
                    double rightNodeValue_ = (double) rightNodeValue;
                    state_0 = state_0 | 0b10 /* add-state_0 doDouble(double, double) */;
                    this.state_0_ = state_0;
                    return doDouble(leftNodeValue_, rightNodeValue_);
                }
            }
            // Any pair other than two Doubles fails here; the exception reports both child nodes
            // and the offending values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode_, this.rightNode_}, leftNodeValue, rightNodeValue);
        }

        /**
         * The assertion requires the AST lock whenever the node can be adopted, so state_0_ is not
         * changed concurrently during preparation.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Bit 0 marks the node as prepared for AOT
            if ((this.state_0_ & 0b1) != 0) {
                return;
            }
            // Turns doDouble on before setting bit 0, which leaves the prepared state at 0b11.
            this.state_0_ = state_0_ | 0b10;
            int state_0 = this.state_0_;
            state_0 = state_0 | 0b1;
            this.state_0_ = state_0;
        }

        /**
         * Runs only while bit 0 is set, and then clears every bit, including the specialization
         * bits, so later executions specialize from scratch.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Never returns null, as NeverDefault declares; each call builds a new, unspecialized
         * node.
         */
        @NeverDefault
        public static LLVMArithmeticNode.LLVMDoubleArithmeticNode create(ArithmeticOperation op, LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            return new LLVMDoubleArithmeticNodeGen(op, leftNode, rightNode);
        }

    }

    /**
     * 80-bit long-double node; bit 0b10 means do80BitFloat is active, and that specialization also
     * needs the helper node kept in do80BitFloat_cache.
     */
    @GeneratedBy(LLVMArithmeticNode.LLVMFP80ArithmeticNode.class)
    public static final class LLVMFP80ArithmeticNodeGen extends LLVMArithmeticNode.LLVMFP80ArithmeticNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode leftNode_;
        @Node.Child private LLVMExpressionNode rightNode_;
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Holds the LLVMLongDoubleNode that do80BitFloat uses; it is null until
         * executeAndSpecialize or prepareForAOT fills it, and resetAOT_ sets it back to null.
         */
        @Node.Child private Do80BitFloatData do80BitFloat_cache;

        private LLVMFP80ArithmeticNodeGen(ArithmeticOperation op, LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            super(op);
            this.leftNode_ = leftNode;
            this.rightNode_ = rightNode;
        }

        @Override
        public Object executeWithTarget(Object leftNodeValue_, Object rightNodeValue_) {
            int state_0 = this.state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 do80BitFloat(LLVM80BitFloat, LLVM80BitFloat, LLVMLongDoubleNode) */) {
                if (leftNodeValue_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat leftNodeValue__ = (LLVM80BitFloat) leftNodeValue_;
                    if (rightNodeValue_ instanceof LLVM80BitFloat) {
                        LLVM80BitFloat rightNodeValue__ = (LLVM80BitFloat) rightNodeValue_;
                        // The cache is read into a local and checked for null, so a node whose bit
                        // is set but whose cache is not yet visible falls through to the slow path
                        // instead of passing null on.
                        Do80BitFloatData s0_ = this.do80BitFloat_cache;
                        if (s0_ != null) {
                            return do80BitFloat(leftNodeValue__, rightNodeValue__, s0_.node_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            // Both children are evaluated generically because the operands are objects; there is
            // no primitive execute path to try first.
            Object leftNodeValue_ = this.leftNode_.executeGeneric(frameValue);
            Object rightNodeValue_ = this.rightNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 do80BitFloat(LLVM80BitFloat, LLVM80BitFloat, LLVMLongDoubleNode) */) {
                if (leftNodeValue_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat leftNodeValue__ = (LLVM80BitFloat) leftNodeValue_;
                    if (rightNodeValue_ instanceof LLVM80BitFloat) {
                        LLVM80BitFloat rightNodeValue__ = (LLVM80BitFloat) rightNodeValue_;
                        Do80BitFloatData s0_ = this.do80BitFloat_cache;
                        if (s0_ != null) {
                            return do80BitFloat(leftNodeValue__, rightNodeValue__, s0_.node_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }

        /**
         * Slow path. For two LLVM80BitFloat operands it builds the helper node, publishes it, sets
         * bit 0b10 and computes the result; every other pair throws.
         */
        private LLVMLongDoubleFloatingPoint executeAndSpecialize(Object leftNodeValue, Object rightNodeValue) {
            int state_0 = this.state_0_;
            if (((state_0 & 0b1)) != 0) {
                // Drops the AOT-prepared state
                resetAOT_();
                state_0 = this.state_0_;
            }
            if (leftNodeValue instanceof LLVM80BitFloat) {
                LLVM80BitFloat leftNodeValue_ = (LLVM80BitFloat) leftNodeValue;
                if (rightNodeValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat rightNodeValue_ = (LLVM80BitFloat) rightNodeValue;
                    {
                        // insert adopts the new data node as a child of this node, so it becomes
                        // part of the AST.
                        Do80BitFloatData s0_ = super.insert(new Do80BitFloatData());
                        // The helper from createFP80Node is adopted by the data node rather than
                        // by this node directly.
                        s0_.node_ = s0_.insert(createFP80Node());
                        // The fence orders the write of node_ before the write of the cache field,
                        // so a thread that sees a non-null cache also sees node_ set.
                        VarHandle.storeStoreFence();
                        this.do80BitFloat_cache = s0_;
                        // The bit is set only after the cache has been published, so the fast path
                        // does not see an active bit with a missing cache in normal order.
                        state_0 = state_0 | 0b10 /* add-state_0 do80BitFloat(LLVM80BitFloat, LLVM80BitFloat, LLVMLongDoubleNode) */;
                        this.state_0_ = state_0;
                        return do80BitFloat(leftNodeValue_, rightNodeValue_, s0_.node_);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode_, this.rightNode_}, leftNodeValue, rightNodeValue);
        }

        /**
         * Builds and publishes the helper node eagerly, just as the slow path does, and then marks
         * the node prepared with state 0b11.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Bit 0 marks the node as prepared for AOT
            if ((this.state_0_ & 0b1) != 0) {
                return;
            }
            {
                Do80BitFloatData s0_ = super.insert(new Do80BitFloatData());
                s0_.node_ = s0_.insert(createFP80Node());
                VarHandle.storeStoreFence();
                this.do80BitFloat_cache = s0_;
                this.state_0_ = state_0_ | 0b10;
                int state_0 = this.state_0_;
                state_0 = state_0 | 0b1;
                this.state_0_ = state_0;
            }
        }

        /**
         * Clears the mask and the cache together, so the next specialization inserts a fresh data
         * node and helper.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            this.state_0_ = 0;
            this.do80BitFloat_cache = null;
        }

        /**
         * Never returns null; each call builds a new FP80 node with an empty cache.
         */
        @NeverDefault
        public static LLVMArithmeticNode.LLVMFP80ArithmeticNode create(ArithmeticOperation op, LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            return new LLVMFP80ArithmeticNodeGen(op, leftNode, rightNode);
        }

        /**
         * Data node for the do80BitFloat specialization; DenyReplace keeps it from being replaced
         * in the tree, so the cache reference stays valid.
         */
        @GeneratedBy(LLVMArithmeticNode.LLVMFP80ArithmeticNode.class)
        @DenyReplace
        private static final class Do80BitFloatData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Helper passed as the third argument to do80BitFloat.
             */
            @Node.Child LLVMLongDoubleNode node_;

            Do80BitFloatData() {
            }

        }
    }

    /**
     * 128-bit counterpart of the FP80 node. It follows the same state, cache, fence and reset
     * rules, but uses LLVM128BitFloat operands and the helper from createFP128Node.
     */
    @GeneratedBy(LLVMArithmeticNode.LLVMFP128ArithmeticNode.class)
    public static final class LLVMFP128ArithmeticNodeGen extends LLVMArithmeticNode.LLVMFP128ArithmeticNode implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode leftNode_;
        @Node.Child private LLVMExpressionNode rightNode_;
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Null until specialization or AOT preparation; the fast path checks it for null before
         * using it.
         */
        @Node.Child private Do128BitFloatData do128BitFloat_cache;

        private LLVMFP128ArithmeticNodeGen(ArithmeticOperation op, LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            super(op);
            this.leftNode_ = leftNode;
            this.rightNode_ = rightNode;
        }

        @Override
        public Object executeWithTarget(Object leftNodeValue_, Object rightNodeValue_) {
            int state_0 = this.state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 do128BitFloat(LLVM128BitFloat, LLVM128BitFloat, LLVMLongDoubleNode) */) {
                if (leftNodeValue_ instanceof LLVM128BitFloat) {
                    LLVM128BitFloat leftNodeValue__ = (LLVM128BitFloat) leftNodeValue_;
                    if (rightNodeValue_ instanceof LLVM128BitFloat) {
                        LLVM128BitFloat rightNodeValue__ = (LLVM128BitFloat) rightNodeValue_;
                        Do128BitFloatData s0_ = this.do128BitFloat_cache;
                        if (s0_ != null) {
                            return do128BitFloat(leftNodeValue__, rightNodeValue__, s0_.node_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = this.state_0_;
            // Evaluates both children generically and in order, since the operands are objects.
            Object leftNodeValue_ = this.leftNode_.executeGeneric(frameValue);
            Object rightNodeValue_ = this.rightNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 do128BitFloat(LLVM128BitFloat, LLVM128BitFloat, LLVMLongDoubleNode) */) {
                if (leftNodeValue_ instanceof LLVM128BitFloat) {
                    LLVM128BitFloat leftNodeValue__ = (LLVM128BitFloat) leftNodeValue_;
                    if (rightNodeValue_ instanceof LLVM128BitFloat) {
                        LLVM128BitFloat rightNodeValue__ = (LLVM128BitFloat) rightNodeValue_;
                        Do128BitFloatData s0_ = this.do128BitFloat_cache;
                        if (s0_ != null) {
                            return do128BitFloat(leftNodeValue__, rightNodeValue__, s0_.node_);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }

        /**
         * For two LLVM128BitFloat values it inserts a new data node and helper, fences, publishes
         * the cache and sets bit 0b10; any other pair throws.
         */
        private LLVMLongDoubleFloatingPoint executeAndSpecialize(Object leftNodeValue, Object rightNodeValue) {
            int state_0 = this.state_0_;
            if (((state_0 & 0b1)) != 0) {
                // Drops the AOT-prepared state
                resetAOT_();
                state_0 = this.state_0_;
            }
            if (leftNodeValue instanceof LLVM128BitFloat) {
                LLVM128BitFloat leftNodeValue_ = (LLVM128BitFloat) leftNodeValue;
                if (rightNodeValue instanceof LLVM128BitFloat) {
                    LLVM128BitFloat rightNodeValue_ = (LLVM128BitFloat) rightNodeValue;
                    {
                        Do128BitFloatData s0_ = super.insert(new Do128BitFloatData());
                        s0_.node_ = s0_.insert(createFP128Node());
                        // Keeps the write of node_ ahead of the cache publication, so readers
                        // never see the cache without its helper.
                        VarHandle.storeStoreFence();
                        this.do128BitFloat_cache = s0_;
                        state_0 = state_0 | 0b10 /* add-state_0 do128BitFloat(LLVM128BitFloat, LLVM128BitFloat, LLVMLongDoubleNode) */;
                        this.state_0_ = state_0;
                        return do128BitFloat(leftNodeValue_, rightNodeValue_, s0_.node_);
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode_, this.rightNode_}, leftNodeValue, rightNodeValue);
        }

        /**
         * Under the AST lock, builds the cache eagerly and leaves state at 0b11; a second call
         * returns early because bit 0 is already set.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Bit 0 marks the node as prepared for AOT
            if ((this.state_0_ & 0b1) != 0) {
                return;
            }
            {
                Do128BitFloatData s0_ = super.insert(new Do128BitFloatData());
                s0_.node_ = s0_.insert(createFP128Node());
                VarHandle.storeStoreFence();
                this.do128BitFloat_cache = s0_;
                this.state_0_ = state_0_ | 0b10;
                int state_0 = this.state_0_;
                state_0 = state_0 | 0b1;
                this.state_0_ = state_0;
            }
        }

        /**
         * Runs only for a prepared node; it clears the bits and drops the cache together.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            this.state_0_ = 0;
            this.do128BitFloat_cache = null;
        }

        @NeverDefault
        public static LLVMArithmeticNode.LLVMFP128ArithmeticNode create(ArithmeticOperation op, LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            return new LLVMFP128ArithmeticNodeGen(op, leftNode, rightNode);
        }

        /**
         * DenyReplace data node that carries the LLVMLongDoubleNode for do128BitFloat.
         */
        @GeneratedBy(LLVMArithmeticNode.LLVMFP128ArithmeticNode.class)
        @DenyReplace
        private static final class Do128BitFloatData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMLongDoubleNode node_;

            Do128BitFloatData() {
            }

        }
    }

    /**
     * Multiplies a managed pointer by a long and supports only three multipliers: doIdentity for 1
     * (bit 0b10), doZero for 0 (bit 0b100) and doNegate when isMinusOne accepts the value (bit
     * 0b1000). It has no child nodes, because callers pass both operands directly.
     */
    @GeneratedBy(LLVMArithmeticNode.ManagedMulNode.class)
    static final class ManagedMulNodeGen extends LLVMArithmeticNode.ManagedMulNode implements GenerateAOT.Provider {

        /**
         * The bits build up as different multipliers are seen. For example, a call with 1 followed
         * by a call with 0 leaves 0b110, and both cases then use the fast path.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private ManagedMulNodeGen() {
        }

        @Override
        Object execute(LLVMManagedPointer arg0Value, long arg1Value) {
            int state_0 = this.state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return executeAndSpecialize(arg0Value, arg1Value);
            }
            // A quick check that at least one of the three multiplier specializations is active
            // before testing each guard.
            if ((state_0 & 0b1110) != 0 /* is-state_0 doIdentity(LLVMManagedPointer, long) || doZero(LLVMManagedPointer, long) || doNegate(LLVMManagedPointer, long) */) {
                // The guards are tested in the same order as in executeAndSpecialize: identity,
                // then zero, then the isMinusOne check.
                if ((state_0 & 0b10) != 0 /* is-state_0 doIdentity(LLVMManagedPointer, long) */ && (arg1Value == 1L)) {
                    return doIdentity(arg0Value, arg1Value);
                }
                if ((state_0 & 0b100) != 0 /* is-state_0 doZero(LLVMManagedPointer, long) */ && (arg1Value == 0L)) {
                    return doZero(arg0Value, arg1Value);
                }
                if ((state_0 & 0b1000) != 0 /* is-state_0 doNegate(LLVMManagedPointer, long) */ && (isMinusOne(arg1Value))) {
                    return doNegate(arg0Value, arg1Value);
                }
            }
            // Reached for a multiplier whose specialization is not active yet, or for a multiplier
            // that no specialization supports, in which case executeAndSpecialize throws.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Only doZero is tried as a long result on the fast path; any other case goes through
         * executeAndSpecialize, and expectLong may raise UnexpectedResultException, as the throws
         * clause allows, when that result is not a long.
         */
        @Override
        long executeLong(LLVMManagedPointer arg0Value, long arg1Value) throws UnexpectedResultException {
            int state_0 = this.state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(arg0Value, arg1Value));
            }
            if ((state_0 & 0b100) != 0 /* is-state_0 doZero(LLVMManagedPointer, long) */ && (arg1Value == 0L)) {
                return doZero(arg0Value, arg1Value);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(arg0Value, arg1Value));
        }

        /**
         * Checks the multiplier against 1, then 0, then isMinusOne, and activates only the first
         * match. For example, from state 0 a multiplier of 0 sets 0b100 and returns doZero.
         */
        private Object executeAndSpecialize(LLVMManagedPointer arg0Value, long arg1Value) {
            int state_0 = this.state_0_;
            if (((state_0 & 0b1)) != 0) {
                // Drops the AOT-prepared state
                resetAOT_();
                state_0 = this.state_0_;
            }
            if (arg1Value == 1L) {
                state_0 = state_0 | 0b10 /* add-state_0 doIdentity(LLVMManagedPointer, long) */;
                this.state_0_ = state_0;
                return doIdentity(arg0Value, arg1Value);
            }
            if (arg1Value == 0L) {
                state_0 = state_0 | 0b100 /* add-state_0 doZero(LLVMManagedPointer, long) */;
                this.state_0_ = state_0;
                return doZero(arg0Value, arg1Value);
            }
            if (isMinusOne(arg1Value)) {
                state_0 = state_0 | 0b1000 /* add-state_0 doNegate(LLVMManagedPointer, long) */;
                this.state_0_ = state_0;
                return doNegate(arg0Value, arg1Value);
            }
            // Any other multiplier, such as 2, is rejected; the children array is null because
            // this node has no children.
            throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value);
        }

        /**
         * Under the AST lock, turns all three multiplier specializations on and then bit 0, giving
         * 0b1111.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Bit 0 marks the node as prepared for AOT
            if ((this.state_0_ & 0b1) != 0) {
                return;
            }
            state_0_ = state_0_ | 0b10;
            state_0_ = state_0_ | 0b100;
            state_0_ = state_0_ | 0b1000;
            int state_0 = this.state_0_;
            state_0 = state_0 | 0b1;
            this.state_0_ = state_0;
        }

        /**
         * Zeroes the whole mask for a prepared node, dropping the AOT-enabled multiplier bits, so
         * that only multipliers actually seen are activated again.
         */
        private void resetAOT_() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Package-private class with a public factory; each call returns a new node with no
         * specializations active.
         */
        @NeverDefault
        public static LLVMArithmeticNode.ManagedMulNode create() {
            return new ManagedMulNodeGen();
        }

    }
}
