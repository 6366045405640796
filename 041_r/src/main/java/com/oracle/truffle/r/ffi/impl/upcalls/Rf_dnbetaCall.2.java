/*
 * Makes the dnbeta routine callable from native code through interop. execute first calls the RFFI
 * context's beforeUpcall hook and unboxes four doubles and an int. It passes those values, with a
 * DNBeta instance, to a RandFunction4_1Node and then calls afterUpcall. Any exception from the
 * computation goes to the handle-exception node and the result becomes -1, so afterUpcall still
 * runs on every caught path.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.CachedContext;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.ExportLibrary;
import com.oracle.truffle.api.library.ExportMessage;
import com.oracle.truffle.api.nodes.ControlFlowException;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodes;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;
import com.oracle.truffle.r.runtime.nmath.distr.DNBeta;

/**
 * Upcall for {@code double dnbeta(double, double, double, double, int)} function.
 */
@ExportLibrary(InteropLibrary.class)
final class
Rf_dnbetaCall extends UpCallBase {
	/**
	 * Supplies the RFFI type passed to the context hooks and the factory for the
	 * exception-handling node; the constructor asserts it is non-null.
	 */
	protected final UpCallsRFFI upCallsImpl;
	
	Rf_dnbetaCall(UpCallsRFFI upCallsImpl) {
		assert upCallsImpl != null;
		this.upCallsImpl = upCallsImpl;
	}

	@ExportMessage
	@SuppressWarnings("static-method")
	boolean isExecutable() {
		return true;
	}

	@ExportMessage
	@SuppressWarnings({"static-method", "unused"})
	Object execute(Object[] arguments,
				   @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
				   @Cached RandFunctionsNodes.RandFunction4_1Node node,
				   @Cached DNBeta function,
				   @Cached("createClassProfile()") ValueProfile upCallProfile,
				   @Cached("createClassProfile()") ValueProfile ctxProfile,
				   @Cached BranchProfile controlFlowExBranch,
				   @Cached BranchProfile errorExBranch,
				   @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
		// Native callers must pass exactly five arguments; this check only runs when assertions
		// are enabled.
		assert arguments.length == 5 : "wrong number of arguments passed to Rf_dnbeta";
		if (RFFILog.logEnabled()) {
			RFFILog.logUpCall("Rf_dnbeta", arguments);
		}
		RContext ctx = ctxRef.get();
		// Class profiles let compiled code assume the one concrete class seen for the RFFI state
		// and for the upcalls implementation.
		RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
		UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
		// Must come before the computation and is paired with the afterUpcall call below, which
		// passes the same false flag and RFFI type.
		rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
		Object a = arguments[0];
		Object b = arguments[1];
		Object c = arguments[2];
		Object d = arguments[3];
		Object e = arguments[4];
		Object resultRObj;
		try {
			// The casts sit inside the try, so a wrong boxed type raises ClassCastException and is
			// handled by the Throwable branch. For example, a Long in the fifth slot makes the
			// call return -1.
			Object result = node.executeObject(function, ((Double) a).doubleValue(), ((Double) b).doubleValue(), ((Double) c).doubleValue(), ((Double) d).doubleValue(), ((Integer) e).intValue());
			resultRObj = result;
		} catch (ControlFlowException ex) {
			controlFlowExBranch.enter();
			handleExceptionNode.execute(ex);
			// -1 is boxed as an Integer and returned as the failure value once the handler has
			// run.
			resultRObj = -1;
		} catch (RError ex) {
			errorExBranch.enter();
			handleExceptionNode.execute(ex);
			resultRObj = -1;
		} catch (Throwable ex) {
			// Unexpected exceptions leave compiled code before being logged; reportException only
			// runs when assertions are enabled.
			CompilerDirectives.transferToInterpreter();
			assert reportException(ex);
			RFFILog.logException(ex);
			handleExceptionNode.execute(ex);
			resultRObj = -1;
		}
		rffiCtx.afterUpcall(false, impl.getRFFIType());
		if (RFFILog.logEnabled()) {
			RFFILog.logUpCallReturn("Rf_dnbeta", resultRObj);
		}
		return resultRObj;
	}

}
