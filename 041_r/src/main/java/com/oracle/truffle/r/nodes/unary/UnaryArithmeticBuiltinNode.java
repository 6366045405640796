/*
 * Provides a one-argument unary arithmetic builtin. The static block asks for argument 0 to be
 * boxed from a primitive. execute passes the operand to a specializing UnaryArithmeticNode, which
 * the constructor builds once from the factory.
 */
package com.oracle.truffle.r.nodes.unary;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.r.nodes.builtin.NodeWithArgumentCasts;
import com.oracle.truffle.r.nodes.builtin.RBuiltinNode;
import com.oracle.truffle.r.runtime.ops.UnaryArithmeticFactory;

public final class UnaryArithmeticBuiltinNode extends RBuiltinNode.Arg1 {

    @Child private UnaryArithmeticNode unaryNode;

    static {
        NodeWithArgumentCasts.Casts casts = new NodeWithArgumentCasts.Casts(UnaryArithmeticBuiltinNode.class);
        casts.arg(0).boxPrimitive();
    }

    public UnaryArithmeticBuiltinNode(UnaryArithmeticFactory factory) {
        this.unaryNode = UnaryArithmeticNodeGen.create(factory);
    }

    @Override
    public Object execute(VirtualFrame frame, Object operand) {
        return unaryNode.execute(operand);
    }
}
