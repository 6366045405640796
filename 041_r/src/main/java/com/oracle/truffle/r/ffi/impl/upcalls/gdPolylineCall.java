/*
 * Exposes the native gdPolyline upcall as an interop executable. Its execute takes a device id, a
 * point count n and native x and y double arrays. It converts both arrays with
 * FFINativeDoubleArrayUnwrapNode using n as the length, then passes them with the current RContext
 * to UpCallsRFFI.gdPolyline between the RFFI state's beforeUpcall and afterUpcall. Exceptions are
 * passed by kind to the handle-exception node, and the call returns 0.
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
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class gdPolylineCall extends UpCallBase {
    /**
     * Receives the call and provides the RFFI type and the exception handler node.
     */
    protected final UpCallsRFFI upCallsImpl;

    gdPolylineCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        // Always executable, so interop callers need no guard.
        return true;
    }

    /**
     * Cached helpers come from the library export; the uncached handler variant is
     * getUncachedHandleUpCallExceptionNode.
     */
    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFINativeDoubleArrayUnwrapNode xUnwrap,
                    @Cached FFINativeDoubleArrayUnwrapNode yUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Native caller passes exactly gdId, n, x, y; checked only with assertions enabled.
        assert arguments.length == 4 : "wrong number of arguments passed to gdPolyline";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("gdPolyline", arguments);
        }

        RContext ctx = ctxRef.get();
        // Profiling the RFFIContext class lets compiled code assume the one class it has seen.
        RFFIContext stateRFFI = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Starts the upcall state before conversion; it is paired with afterUpcall, which uses the
        // same flag and type.
        stateRFFI.beforeUpcall(ctx, false, impl.getRFFIType());
        Object gdIdArg = arguments[0];
        Object nArg = arguments[1];
        // the native x and y arrays both hold n points
        Object xArg = xUnwrap.execute(((Integer) nArg).intValue(), arguments[2]);
        Object yArg = yUnwrap.execute(((Integer) nArg).intValue(), arguments[3]);
        Object ctxArg = ctx;

        try {
            // Id and count are boxed Integers cast back here; the context goes last.
            impl.gdPolyline((Integer) gdIdArg, (Integer) nArg, xArg, yArg, (RContext) ctxArg);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError err) {
            errorExBranch.enter();
            handleExceptionNode.execute(err);
        } catch (Throwable ex) {
            // Rare failures leave compiled code; reportException runs only when assertions are on.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }

        // Ends the upcall state begun before the arguments were converted.
        stateRFFI.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("gdPolyline", null);
        }
        // Any result of impl.gdPolyline is ignored; the interop result is always 0.
        return 0;
    }

}
