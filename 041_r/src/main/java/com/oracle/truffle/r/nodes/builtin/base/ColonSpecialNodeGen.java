/*
 * Evaluates the left child and then the right child in the caller's frame, and passes both results
 * to colon. If the left child throws, the right child is never run.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.nodes.RNode;

// Checkstyle: stop line length check
@GeneratedBy(ColonSpecial.class)
final class ColonSpecialNodeGen extends ColonSpecial {

    @Child private RNode left;
    @Child private RNode right;

    private ColonSpecialNodeGen(RNode left, RNode right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        Object leftValue = left.execute(frameValue);
        Object rightValue = right.execute(frameValue);
        return colon(leftValue, rightValue);
    }

    /**
     * The cost is fixed at MONOMORPHIC because this node has one path and keeps no specialization
     * state.
     */
    public NodeCost getCost() {
        return NodeCost.MONOMORPHIC;
    }

    public static ColonSpecial create(RNode left, RNode right) {
        return new ColonSpecialNodeGen(left, right);
    }
}
