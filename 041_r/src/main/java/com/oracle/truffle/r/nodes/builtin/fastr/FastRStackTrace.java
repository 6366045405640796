/*
 * Defines the .fastr.stacktrace builtin. It prints the text from Utils.createStackTrace to the
 * context console and returns NULL invisibly.
 */
package com.oracle.truffle.r.nodes.builtin.fastr;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.r.nodes.builtin.CastBuilder;
import com.oracle.truffle.r.nodes.builtin.NodeWithArgumentCasts;
import com.oracle.truffle.r.nodes.builtin.RBuiltinNode;
import com.oracle.truffle.r.runtime.RRuntime;
import com.oracle.truffle.r.runtime.RVisibility;
import com.oracle.truffle.r.runtime.Utils;
import com.oracle.truffle.r.runtime.builtins.RBehavior;
import com.oracle.truffle.r.runtime.builtins.RBuiltin;
import com.oracle.truffle.r.runtime.builtins.RBuiltinKind;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.data.RNull;

@RBuiltin(name = ".fastr.stacktrace", visibility = RVisibility.OFF, kind = RBuiltinKind.PRIMITIVE, parameterNames = {"print.frame.contents"}, behavior = RBehavior.COMPLEX)
public abstract class FastRStackTrace extends RBuiltinNode.Arg1 {

    static {
        NodeWithArgumentCasts.Casts casts = new NodeWithArgumentCasts.Casts(FastRStackTrace.class);
        // The argument is coerced to a logical vector and its first element is mapped to a Java
        // boolean, so the specialization only ever sees a boolean.
        casts.arg("print.frame.contents").asLogicalVector().findFirst().map(CastBuilder.Predef.toBoolean());
    }

    @Override
    public Object[] getDefaultParameterValues() {
        // When the argument is omitted, FALSE is supplied, so createStackTrace receives false by
        // default.
        return new Object[]{RRuntime.LOGICAL_FALSE};
    }

    // The boundary keeps stack-trace building and console output out of compiled code.
    @CompilerDirectives.TruffleBoundary
    @Specialization
    protected RNull printStackTrace(boolean printFrameContents) {
        RContext.getInstance().getConsole().print(Utils.createStackTrace(printFrameContents));
        return RNull.instance;
    }
}
