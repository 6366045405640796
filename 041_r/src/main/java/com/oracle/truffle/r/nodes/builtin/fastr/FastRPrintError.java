/*
 * Defines the R primitive .fastr.printError, which writes one string to standard error unless it
 * is blank and returns NULL without printing a visible result.
 */
package com.oracle.truffle.r.nodes.builtin.fastr;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.r.nodes.builtin.CastBuilder;
import com.oracle.truffle.r.nodes.builtin.NodeWithArgumentCasts;
import com.oracle.truffle.r.nodes.builtin.RBuiltinNode;
import com.oracle.truffle.r.runtime.RVisibility;
import com.oracle.truffle.r.runtime.Utils;
import com.oracle.truffle.r.runtime.builtins.RBehavior;
import com.oracle.truffle.r.runtime.builtins.RBuiltin;
import com.oracle.truffle.r.runtime.builtins.RBuiltinKind;
import com.oracle.truffle.r.runtime.data.RNull;

@RBuiltin(name = ".fastr.printError", visibility = RVisibility.OFF, kind = RBuiltinKind.PRIMITIVE, parameterNames = {"txt"}, behavior = RBehavior.COMPLEX)
public abstract class FastRPrintError extends RBuiltinNode.Arg1 {

	static {
		NodeWithArgumentCasts.Casts casts = new NodeWithArgumentCasts.Casts(FastRPrintError.class);
		// The argument must be a string value with exactly one element, and that element is passed
		// on as a String.
		casts.arg("txt").mustBe(CastBuilder.Predef.stringValue()).asStringVector().mustBe(CastBuilder.Predef.singleElement()).findFirst();
	}
	@Specialization
	@CompilerDirectives.TruffleBoundary
	public Object printError(String txt) {
		// Whitespace-only text is skipped: for example, "  " trims to an empty string, so nothing
		// is written.
		if (!txt.trim().isEmpty()) {
		    Utils.writeStderr(txt, true);
		}
		return RNull.instance;
	}

}
