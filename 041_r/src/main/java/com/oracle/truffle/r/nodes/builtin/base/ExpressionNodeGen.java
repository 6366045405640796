/*
 * Sends the single argument of Expression to one of two doExpression overloads, one taking
 * RArgsValuesAndNames and one taking RPromise. Each overload owns one bit of state_, set the first
 * time an argument of that type arrives, so both can be active at once. execute tests the
 * RArgsValuesAndNames case first. Anything that matches neither active case goes to
 * executeAndSpecialize, which sets the matching bit or throws UnsupportedSpecializationException.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RArgsValuesAndNames;
import com.oracle.truffle.r.runtime.data.RPromise;

@GeneratedBy(Expression.class)
public final class ExpressionNodeGen extends Expression {

    /**
     * Bit 0 enables the RArgsValuesAndNames case and bit 1 the RPromise case; setting one bit
     * keeps the other.
     */
    @CompilationFinal private int state_;

    private ExpressionNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object s1Value) {
        int state = state_;
        if ((state & 0b1) != 0 /* is-active doExpression(RArgsValuesAndNames) */ && s1Value instanceof RArgsValuesAndNames) {
            RArgsValuesAndNames s1 = (RArgsValuesAndNames) s1Value;
            return doExpression(s1);
        } else if ((state & 0b10) != 0 /* is-active doExpression(RPromise) */ && s1Value instanceof RPromise) {
            RPromise s1 = (RPromise) s1Value;
            return doExpression(s1);
        }
        // Invalidates compiled code, since a new case is about to be enabled.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(s1Value);
    }

    private Object executeAndSpecialize(Object s1Value) {
            int state = state_;
                if (s1Value instanceof RArgsValuesAndNames) {
                    RArgsValuesAndNames s1 = (RArgsValuesAndNames) s1Value;
                    state |= 0b1;
                    state_ = state;
                    return doExpression(s1);
                } else if (s1Value instanceof RPromise) {
                    RPromise s1 = (RPromise) s1Value;
                    state |= 0b10;
                    state_ = state;
                    return doExpression(s1);
                }
            // Reached for any argument that is neither RArgsValuesAndNames nor RPromise.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, s1Value);
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0b0) { /* is-uninitialized */
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state - 0b1)) == 0 /* is-single-active */) { /* is-active */
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    public static Expression create() {
        return new ExpressionNodeGen();
    }
}
