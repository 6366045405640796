/*
 * Concrete RepeatBuiltin node: execute drops the frame and calls doIt with the one argument,
 * getCost is fixed at MONOMORPHIC because nothing is cached or specialized, and the private
 * constructor leaves create as the only factory.
 */
package com.oracle.truffle.r.nodes.builtin.base.infix;

import com.oracle.truffle.api.dsl.GeneratedBy;

@GeneratedBy(RepeatBuiltin.class)
public final class RepeatBuiltinNodeGen extends RepeatBuiltin {

    private RepeatBuiltinNodeGen() {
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

    public static com.oracle.truffle.r.nodes.builtin.base.infix.RepeatBuiltin create() {
        return new RepeatBuiltinNodeGen();
    }
}
