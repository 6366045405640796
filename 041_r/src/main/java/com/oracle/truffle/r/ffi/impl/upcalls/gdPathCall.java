/*
 * Serves the native gdPath upcall as an executable interop object. It unwraps the native array
 * arguments and forwards everything to the UpCallsRFFI implementation inside a
 * beforeUpcall/afterUpcall bracket on the context's RFFI state. The seven arguments arrive in this
 * order: gdId, npoly, nper, n, x, y and winding. nper is unwrapped as npoly ints, and x and y as n
 * doubles each. Exceptions raised by gdPath are passed to the handle node, and the method returns
 * 0 when it finishes.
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
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFINativeDoubleArrayUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFINativeIntArrayUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class gdPathCall extends UpCallBase {

    /**
     * Every call is forwarded to this implementation. It also supplies the cached and uncached
     * exception-handler nodes.
     */
    protected final UpCallsRFFI upCallsImpl;

    gdPathCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        // The object is always executable, so interop callers can invoke it directly.
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                   @Cached FFINativeIntArrayUnwrapNode nperUnwrap,
                   @Cached FFINativeDoubleArrayUnwrapNode xUnwrap,
                   @Cached FFINativeDoubleArrayUnwrapNode yUnwrap,
                   @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                   @Cached("createClassProfile()") ValueProfile upCallProfile,
                   @Cached("createClassProfile()") ValueProfile ctxProfile,
                   @Cached BranchProfile controlFlowExBranch,
                   @Cached BranchProfile errorExBranch,
                   @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {

        // Only assertions check the argument count. With assertions disabled, fewer than seven
        // arguments fail with an index exception below.
        assert arguments.length == 7 : "wrong number of arguments passed to gdPath";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("gdPath", arguments);
        }
        RContext ctx = ctxRef.get();
        // The class profiles let compiled code assume the concrete types of the RFFI state and the
        // implementation seen so far.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

		Object gdIdArg = arguments[0];
		Object npolyArg = arguments[1];
		Object nperArg = arguments[2];

		// Argument order matters here: npoly gives the element count of the nper array. For
		// example, npoly = 3 unwraps three ints. A non-Integer count throws ClassCastException
		// outside the try, so the exception handler never sees it.
		nperArg = nperUnwrap.execute(((Integer) npolyArg).intValue(), nperArg);
		Object nArg = arguments[3];
		Object xArg = arguments[4];

		// x and y share the single length n. For example, n = 5 unwraps five doubles for each.
		xArg = xUnwrap.execute(((Integer) nArg).intValue(), xArg);
		Object yArg = arguments[5];

		yArg = yUnwrap.execute(((Integer) nArg).intValue(), yArg);
		Object windingArg = arguments[6];

		// The current RContext becomes the final argument of gdPath.
		Object ctxArg = ctx;
        try {
            impl.gdPath((Integer) gdIdArg, (Integer) npolyArg, nperArg, (Integer) nArg, xArg, yArg, (Integer) windingArg, (RContext) ctxArg);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Any other throwable leaves compiled code first. It is reported only when assertions
            // are enabled, then logged and handed to the handler.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }

        // Runs only after gdPath or the handler returns normally, which closes the bracket opened
        // by beforeUpcall.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("gdPath", null);
        }
        // gdPath gives no result, so 0 is returned to the native caller.
        return 0;
    }
}
