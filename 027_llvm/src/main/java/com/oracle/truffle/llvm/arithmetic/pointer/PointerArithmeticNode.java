/*
 * Performs binary arithmetic on LLVM pointers and 64-bit integers. Each pointer operand is first
 * reduced to a number with ToComparableValue, and both numbers then go to a shared i64 arithmetic
 * child built for the same operation. The create factory picks the subtraction variant for SUB and
 * the general variant for every other operation; both variants inherit the long/long and mixed
 * long/pointer specializations declared here. Subtraction adds a case for two managed pointers,
 * which ManagedPointerDifferenceNode handles by subtracting offsets when both point into the same
 * object and comparable values otherwise.
 */
package com.oracle.truffle.llvm.arithmetic.pointer;

import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.llvm.runtime.ArithmeticOperation;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMArithmeticNode;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMArithmeticNodeFactory;
import com.oracle.truffle.llvm.runtime.nodes.op.ToComparableValue;
import com.oracle.truffle.llvm.runtime.nodes.util.LLVMSameObjectNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class PointerArithmeticNode extends LLVMArithmeticNode {

    /**
     * Only SUB gets the subtraction node with its managed-pointer case; every other operation goes
     * to ArithmeticNodeFactory with the operation passed through unchanged.
     */
    public static PointerArithmeticNode create(ArithmeticOperation operation, LLVMExpressionNode left, LLVMExpressionNode right) {
        if (operation == ArithmeticOperation.SUB) {
            return PointerArithmeticNodeFactory.SubtractNodeFactory.create(left, right);
        } else {
            return PointerArithmeticNodeFactory.ArithmeticNodeFactory.create(operation, left, right);
        }
    }

    /**
     * Wraps an expression so that its result is converted to an i64 by a PointerToI64 node.
     */
    protected LLVMArithmeticNode.PointerToI64Node pointerToI64(LLVMExpressionNode node) {
        return LLVMArithmeticNodeFactory.PointerToI64NodeGen.create(node);
    }

    /**
     * Built in the constructor with null operand children, so it is never evaluated as a tree;
     * specializations and executeBinary always hand it operands that are already evaluated.
     */
    @Node.Child LLVMArithmeticNode.LLVMAbstractI64ArithmeticNode i64Node;

    PointerArithmeticNode(ArithmeticOperation op) {
        super(op);
        this.i64Node = LLVMArithmeticNode.LLVMAbstractI64ArithmeticNode.create(op, null, null);
    }

    @Specialization
    long computeLong(long left, long right) {
        return i64Node.executeLongWithTarget(left, right);
    }

    /**
     * The pointer operand is reduced to a comparable number before the i64 operation; the guard
     * rejects this case whenever canDoManaged holds for the long operand.
     */
    @Specialization(guards = "!canDoManaged(left)")
    long computeLongFromPointerRight(long left, LLVMPointer right, @Cached ToComparableValue toComparableValue) {
        return i64Node.executeLongWithTarget(left, (toComparableValue.executeWithTarget(right)));
    }

    @Specialization(guards = "!canDoManaged(right)")
    long computeLongFromPointerLeft(LLVMPointer left, long right, @Cached ToComparableValue toComparableValue) {
        return i64Node.executeLongWithTarget(toComparableValue.executeWithTarget(left), right);
    }

    /**
     * Each operand has its own cached converter, so the left and right conversions specialize
     * independently of each other.
     */
    abstract static class PointerPairArithmeticNode extends PointerArithmeticNode {

        PointerPairArithmeticNode(ArithmeticOperation op) {
            super(op);
        }

        @Specialization
        long computePointerPair(LLVMPointer left, LLVMPointer right, @Cached ToComparableValue leftVal, @Cached ToComparableValue rightVal) {
            return i64Node.executeLongWithTarget(leftVal.executeWithTarget(left), rightVal.executeWithTarget(right));
        }
    }

    /**
     * Fixes the operation to SUB; a pair of managed pointers bypasses i64Node and goes to the
     * difference node instead.
     */
    abstract static class SubtractArithmeticNode extends PointerArithmeticNode {
        SubtractArithmeticNode() {
            super(ArithmeticOperation.SUB);
        }

        @Specialization()
        long computeManagedDifference(LLVMManagedPointer left, LLVMManagedPointer right, @Cached ManagedPointerDifferenceNode managedDifference) {
            return managedDifference.difference(left, right);
        }
    }

    /**
     * Passes generic operands straight to the i64 child, with no pointer conversion done at this
     * level.
     */
    Object executeBinary(Object left, Object right) {
        return i64Node.executeWithTarget(left, right);
    }

    abstract static class ManagedPointerDifferenceNode extends LLVMNode {
        abstract long difference(LLVMManagedPointer left, LLVMManagedPointer right);

        /**
         * Same object: the result is the byte distance between the offsets, e.g. offsets 24 and 8
         * give 16; at most three cached instances of the guard node are kept.
         */
        @Specialization(limit = "3", guards = "sameObject.execute(left.getObject(), right.getObject())")
        long sameObjectDifference(LLVMManagedPointer left, LLVMManagedPointer right,
                        @SuppressWarnings("unused") @Cached LLVMSameObjectNode sameObject) {
            return left.getOffset() - right.getOffset();
        }

        /**
         * Different objects: offsets alone would be meaningless, so the comparable numeric values
         * of the whole pointers are subtracted.
         */
        @Specialization(limit = "3", guards = "!sameObject.execute(left.getObject(), right.getObject())")
        long valueDifference(LLVMManagedPointer left, LLVMManagedPointer right,
                        @SuppressWarnings("unused") @Cached LLVMSameObjectNode sameObject,
                        @Cached ToComparableValue leftVal,
                        @Cached ToComparableValue rightVal) {
            return leftVal.executeWithTarget(left) - rightVal.executeWithTarget(right);
        }
    }
}
