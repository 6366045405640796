/*
 * Zero-argument up-call node that reports whether the current R context is interactive. It returns
 * the integer 1 or 0 rather than a boolean, and @GenerateUncached adds a shared uncached variant.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.CachedContext;
import com.oracle.truffle.api.dsl.GenerateUncached;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

@GenerateUncached
public abstract class R_InteractiveNode extends FFIUpCallNode.Arg0 {

    public static R_InteractiveNode create() {
        return R_InteractiveNodeGen.create();
    }

    public static R_InteractiveNode getUncached() {
        return R_InteractiveNodeGen.getUncached();
    }

    @Specialization
    Object get(@CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef) {
        RContext ctx = ctxRef.get();
        // The flag comes back as a boxed Integer, 1 when interactive and 0 otherwise, so callers
        // receive a number and not a Boolean.
        return ctx.isInteractive() ? 1 : 0;
    }

}
