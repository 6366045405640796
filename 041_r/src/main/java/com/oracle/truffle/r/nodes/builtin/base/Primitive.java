/*
 * Implements .Primitive(name). Casts first require a single string. The builtin registered under
 * that name is then returned, unless the name is missing or resolves to a non-primitive builtin.
 * primitiveCached keeps one cached function per name string, and primitive looks the name up each
 * time, replacing the cached case once it no longer applies.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.r.nodes.builtin.CastBuilder;
import com.oracle.truffle.r.nodes.builtin.NodeWithArgumentCasts;
import com.oracle.truffle.r.nodes.builtin.RBuiltinNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.builtins.RBehavior;
import com.oracle.truffle.r.runtime.builtins.RBuiltin;
import com.oracle.truffle.r.runtime.builtins.RBuiltinKind;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.data.RFunction;

@RBuiltin(name = ".Primitive", kind = RBuiltinKind.PRIMITIVE, parameterNames = {"name"}, behavior = RBehavior.PURE)
public abstract class Primitive extends RBuiltinNode.Arg1 {

    static {
        NodeWithArgumentCasts.Casts casts = new NodeWithArgumentCasts.Casts(Primitive.class);
        // Errors with STRING_ARGUMENT_REQUIRED unless the argument is a string value with exactly
        // one element; findFirst reduces it to a String for the specializations.
        casts.arg("name").defaultError(RError.Message.STRING_ARGUMENT_REQUIRED).mustBe(CastBuilder.Predef.stringValue()).asStringVector().mustBe(CastBuilder.Predef.singleElement()).findFirst();
    }

    // The guard compares with ==, so an equal name held in a different String object misses the
    // cache. The lookup runs when an entry is created, so a bad name fails at that point.
    @SuppressWarnings("unused")
    @Specialization(guards = "name == cachedName")
    protected RFunction primitiveCached(String name,
                    @Cached("name") String cachedName,
                    @Cached("lookup(name)") RFunction function) {
        return function;
    }

    @Specialization(replaces = "primitiveCached")
    protected RFunction primitive(String name) {
        RFunction function = lookup(name);
        return function;
    }

    // The TruffleBoundary keeps the context lookup out of compiled code.
    @CompilerDirectives.TruffleBoundary
    protected RFunction lookup(String name) {
        RFunction function = RContext.getInstance().lookupBuiltin(name);
        // A missing function is an error, and so is a builtin whose kind is not PRIMITIVE; a
        // function with no RBuiltin is returned as is.
        if (function == null || (function.getRBuiltin() != null && function.getRBuiltin().getKind() != RBuiltinKind.PRIMITIVE)) {
            throw error(RError.Message.NO_SUCH_PRIMITIVE, name);
        } else {
            return function;
        }
    }

}
