/*
 * Defines the R primitive .fastr.set.consoleHandler, which installs an interop object as the
 * handler of the current context's console and returns NULL.
 */
package com.oracle.truffle.r.nodes.builtin.fastr;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.r.nodes.builtin.NodeWithArgumentCasts;
import com.oracle.truffle.r.nodes.builtin.RBuiltinNode;
import com.oracle.truffle.r.runtime.builtins.RBehavior;
import com.oracle.truffle.r.runtime.builtins.RBuiltin;
import com.oracle.truffle.r.runtime.builtins.RBuiltinKind;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.data.RNull;

@RBuiltin(name = ".fastr.set.consoleHandler", kind = RBuiltinKind.PRIMITIVE, parameterNames = {"handler"}, behavior = RBehavior.COMPLEX)
public abstract class FastRSetConsoleHandler extends RBuiltinNode.Arg1 {

	static {
		// No casts are registered, so the argument arrives exactly as passed and only a
		// TruffleObject matches the specialization.
		NodeWithArgumentCasts.Casts.noCasts(FastRSetConsoleHandler.class);
	}
	@Specialization
	@CompilerDirectives.TruffleBoundary
	protected RNull setHandler(TruffleObject handler) {
		// The context is looked up at call time; TruffleBoundary keeps this lookup and the handler
		// change out of compiled code.
		RContext.getInstance().getConsole().setHandler(handler);
	    return RNull.instance;
	}

}
