/*
 * Runs Date as a node whose execute always calls date() with no type checks or state, so getCost
 * reports MONOMORPHIC from creation.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(Date.class)
public final class DateNodeGen extends Date {

    private DateNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        return date();
    }

    @Override
    public NodeCost getCost() {
        return NodeCost.MONOMORPHIC;
    }

    public static Date create() {
        return new DateNodeGen();
    }
}
