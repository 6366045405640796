/*
 * Concrete NextBuiltin node whose execute forwards its one argument to doIt without using the
 * frame; with a single specialization and no state it reports MONOMORPHIC cost, and only create
 * can build it.
 */
package com.oracle.truffle.r.nodes.builtin.base.infix;

import com.oracle.truffle.api.dsl.GeneratedBy;

@GeneratedBy(NextBuiltin.class)
public final class NextBuiltinNodeGen extends NextBuiltin {

    private NextBuiltinNodeGen() {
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

    public static com.oracle.truffle.r.nodes.builtin.base.infix.NextBuiltin create() {
        return new NextBuiltinNodeGen();
    }
}
