/*
 * Zero-argument up-call node that returns the namespace registry kept in the current R context's
 * environment state. @GenerateUncached also provides a shared uncached variant for callers without
 * a node tree.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.CachedContext;
import com.oracle.truffle.api.dsl.GenerateUncached;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

@GenerateUncached
public abstract class R_NamespaceRegistryNode extends FFIUpCallNode.Arg0 {

    public static R_NamespaceRegistryNode create() {
        return R_NamespaceRegistryNodeGen.create();
    }

    public static R_NamespaceRegistryNode getUncached() {
        return R_NamespaceRegistryNodeGen.getUncached();
    }

    @Specialization
    Object get(@CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef) {
        // The context is fetched through the reference on each call rather than stored, so the
        // registry returned belongs to whichever context is current.
        RContext ctx = ctxRef.get();
        return ctx.stateREnvironment.getNamespaceRegistry();
    }
}
