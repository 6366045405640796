/*
 * Lets native graphics code call back into R to draw a raster image. execute reads ten arguments,
 * turns the native image pointer into a byte array and passes everything to UpCallsRFFI.gdRaster.
 * The call sits between beforeUpcall and afterUpcall on the context's RFFI state, and exceptions
 * thrown by gdRaster go to the handle-exception node.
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
import com.oracle.truffle.r.runtime.ffi.FFINativeByteArrayUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class gdRasterCall extends UpCallBase {

    /**
     * The upcall target, which also creates the exception-handling node; the constructor requires
     * it to be non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    gdRasterCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        return true;
    }

    /**
     * The library export fills the annotated parameters with cached nodes and profiles, or with
     * their uncached versions when no AST owns the call.
     */
    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFINativeByteArrayUnwrapNode imgUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode
    ) {
        assert arguments.length == 10 : "wrong number of arguments passed to gdRaster";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("gdRaster", arguments);
        }
        // Profiling the RFFI state and the implementation by class lets compiled code treat their
        // concrete classes as constants.
        final RContext ctx = ctxRef.get();
        final RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        final UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Argument order is device id, image width, image height, image pointer, x, y, width,
        // height, rotation and interpolate flag.
        Object gdIdArg = arguments[0];
        Object imgWArg = arguments[1];
        Object imgHArg = arguments[2];
        // the image buffer holds 4 bytes per pixel
        Object imgArg = imgUnwrap.execute(4 * ((Integer) imgWArg) * ((Integer) imgHArg), arguments[3]);
        Object xArg = arguments[4];
        Object yArg = arguments[5];
        Object wArg = arguments[6];
        Object hArg = arguments[7];
        Object rotArg = arguments[8];
        Object interpolateArg = arguments[9];
        Object ctxArg = ctx;
        // The catches differ only in profiling: control-flow and R errors each enter their own
        // branch profile, while any other throwable leaves compiled code, is reported when
        // assertions are enabled, and is logged.
        try {
            impl.gdRaster((Integer) gdIdArg, (Integer) imgWArg, (Integer) imgHArg, imgArg, (Double) xArg, (Double) yArg,
                    (Double) wArg, (Double) hArg, (Double) rotArg, (Integer) interpolateArg, (RContext) ctxArg);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        // Also reached after a handled exception, as long as handleExceptionNode.execute returns
        // normally.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("gdRaster", null);
        }
        // gdRaster returns nothing, so native code gets 0 on every path that reaches this line.
        return 0;
    }

}
