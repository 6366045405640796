/*
 * Implements paste0 by forwarding the list of values and the optional collapse string to a Paste
 * child node, passing an empty string between them.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.r.nodes.builtin.CastBuilder;
import com.oracle.truffle.r.nodes.builtin.NodeWithArgumentCasts;
import com.oracle.truffle.r.nodes.builtin.RBuiltinNode;
import com.oracle.truffle.r.runtime.builtins.RBehavior;
import com.oracle.truffle.r.runtime.builtins.RBuiltin;
import com.oracle.truffle.r.runtime.builtins.RBuiltinKind;
import com.oracle.truffle.r.runtime.data.RList;

@RBuiltin(name = "paste0", kind = RBuiltinKind.INTERNAL, parameterNames = {"list", "collapse"}, behavior = RBehavior.PURE)
public abstract class Paste0 extends RBuiltinNode.Arg2 {

    static {
        NodeWithArgumentCasts.Casts casts = new NodeWithArgumentCasts.Casts(Paste0.class);
        casts.arg("list").mustBe(RList.class);
        // collapse may be NULL; otherwise it must hold strings and only its first element is kept.
        casts.arg("collapse").allowNull().mustBe(CastBuilder.Predef.stringValue()).asStringVector().findFirst();
    }

    // Held as a child so it is adopted into this node's tree and specializes on its own.
    @Node.Child private Paste pasteNode = PasteNodeGen.create();

    @Specialization
    protected Object paste0(VirtualFrame frame, RList values, Object collapse) {
        return pasteNode.executeList(frame, values, "", collapse);
    }
}
