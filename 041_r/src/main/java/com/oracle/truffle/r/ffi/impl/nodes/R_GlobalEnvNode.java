/*
 * Zero-argument up-call node that returns the global environment kept in the current R context's
 * environment state. @GenerateUncached also provides a shared uncached variant.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.CachedContext;
import com.oracle.truffle.api.dsl.GenerateUncached;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

@GenerateUncached
public abstract class R_GlobalEnvNode extends FFIUpCallNode.Arg0 {

    public static R_GlobalEnvNode create() {
        return R_GlobalEnvNodeGen.create();
    }

    public static R_GlobalEnvNode getUncached() {
        return R_GlobalEnvNodeGen.getUncached();
    }

    @Specialization()
    Object get(@CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef) {
        // The context is read through the reference on every call, so the result follows whichever
        // R context is current at that moment.
        RContext ctx = ctxRef.get();
        return ctx.stateREnvironment.getGlobalEnv();
    }
}
