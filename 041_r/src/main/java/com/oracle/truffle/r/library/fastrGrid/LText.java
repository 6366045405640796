/*
 * Defines the seven-argument text-drawing builtin. A static block registers the argument casts,
 * and the single drawText specialization forwards the converted values to a GridTextNode built
 * once per node by createDraw.
 */
package com.oracle.truffle.r.library.fastrGrid;

import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeInfo;
import com.oracle.truffle.r.nodes.builtin.CastBuilder;
import com.oracle.truffle.r.nodes.builtin.NodeWithArgumentCasts;
import com.oracle.truffle.r.nodes.builtin.RExternalBuiltinNode;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;

@NodeInfo(cost = NodeCost.NONE)
public abstract class LText extends RExternalBuiltinNode.Arg7 {

    static {
        // The first six arguments take the casts shared through GridTextNode.addGridTextCasts;
        // only the seventh is configured here.
        NodeWithArgumentCasts.Casts casts = new NodeWithArgumentCasts.Casts(LText.class);
        GridTextNode.addGridTextCasts(casts);
        // The seventh argument must be logical; only its first element is kept, turned into the
        // boolean checkOverlap.
        casts.arg(6).mustBe(CastBuilder.Predef.logicalValue()).asLogicalVector().findFirst().map(CastBuilder.Predef.toBoolean());
    }

    @Specialization
    Object drawText(RStringVector text, RAbstractVector x, RAbstractVector y, RDoubleVector hjust, RDoubleVector vjust, RDoubleVector rotation, boolean checkOverlap,
    @Cached("createDraw()") GridTextNode gridText) {
        // Passes a constant 0.0 as gridText's last parameter instead of taking it from the caller.
        return gridText.gridText(text, x, y, hjust, vjust, rotation, checkOverlap, 0.0);
    }

    public static LText create() {
        return LTextNodeGen.create();
    }
}
