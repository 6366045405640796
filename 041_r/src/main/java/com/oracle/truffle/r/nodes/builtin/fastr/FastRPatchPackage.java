/*
 * Defines the R primitive .fastr.patch.package, which takes a package path, applies
 * PackagePatching to it in the current R context and returns NULL.
 */
package com.oracle.truffle.r.nodes.builtin.fastr;

import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.CachedContext;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.r.nodes.builtin.NodeWithArgumentCasts;
import com.oracle.truffle.r.nodes.builtin.RBuiltinNode;
import com.oracle.truffle.r.runtime.builtins.RBehavior;
import com.oracle.truffle.r.runtime.builtins.RBuiltin;
import com.oracle.truffle.r.runtime.builtins.RBuiltinKind;
import com.oracle.truffle.r.runtime.context.PackagePatching;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RNull;

@RBuiltin(name = ".fastr.patch.package", kind = RBuiltinKind.PRIMITIVE, parameterNames = {"pkgpath"}, behavior = RBehavior.COMPLEX)
public abstract class FastRPatchPackage extends RBuiltinNode.Arg1 {

	static {
		NodeWithArgumentCasts.Casts casts = new NodeWithArgumentCasts.Casts(FastRPatchPackage.class);
		// The cast chain turns pkgpath into a string vector and keeps its first element, so doIt
		// receives a plain String.
		casts.arg("pkgpath").asStringVector().findFirst();
	}

	@Specialization
	public Object doIt(String pkgpath, @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef) {
	    // ctxRef.get() yields the RContext of the running call, so the patch is applied in that
	    // context.
	    PackagePatching.patchPackage(ctxRef.get(), pkgpath);

	    return RNull.instance;
    }

}
