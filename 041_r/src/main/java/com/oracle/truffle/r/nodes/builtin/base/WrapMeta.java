/*
 * Implements the internal wrap_meta builtin as an identity: execute returns its first argument
 * unchanged and never reads the second or third. The static block declares no argument casts, so
 * arg1 reaches execute exactly as the caller passed it.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.r.nodes.builtin.NodeWithArgumentCasts;
import com.oracle.truffle.r.nodes.builtin.RBuiltinNode;
import com.oracle.truffle.r.runtime.builtins.RBehavior;
import com.oracle.truffle.r.runtime.builtins.RBuiltin;
import com.oracle.truffle.r.runtime.builtins.RBuiltinKind;

@RBuiltin(name = "wrap_meta", kind = RBuiltinKind.INTERNAL, parameterNames = {"x", "srt", "no_na"}, behavior = RBehavior.PURE)
public class WrapMeta extends RBuiltinNode.Arg3 {
    // Placeholder which simply returns the first argument.

    static {
        NodeWithArgumentCasts.Casts.noCasts(WrapMeta.class);
    }

    @Override
    public Object execute(VirtualFrame frame, Object arg1, Object arg2, Object arg3) {
        return arg1;
    }

    public static WrapMeta create() {
        return new WrapMeta();
    }
}
