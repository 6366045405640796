/*
 * Concrete IfBuiltin node: execute ignores the frame and hands its single argument to doIt,
 * getCost reports MONOMORPHIC unconditionally, and instances come only from the static create
 * because the constructor is private.
 */
package com.oracle.truffle.r.nodes.builtin.base.infix;

import com.oracle.truffle.api.dsl.GeneratedBy;

@GeneratedBy(IfBuiltin.class)
public final class IfBuiltinNodeGen extends IfBuiltin {

    private IfBuiltinNodeGen() {
    }

    @Override
    public java.lang.Object execute(com.oracle.truffle.api.frame.VirtualFrame frameValue,
                    java.lang.Object arg0Value) {
        return doIt(arg0Value);
    }

    @Override
    public com.oracle.truffle.api.nodes.NodeCost getCost() {
        return com.oracle.truffle.api.nodes.NodeCost.MONOMORPHIC;
    }

    public static com.oracle.truffle.r.nodes.builtin.base.infix.IfBuiltin create() {
        return new IfBuiltinNodeGen();
    }
}
