/*
 * Lets native code set a graphics device's font through an interop execute call that takes six
 * arguments. The arguments go to UpCallsRFFI.gdcSetFont together with the current RContext. Each
 * call logs when logging is enabled and brackets the upcall with beforeUpcall and afterUpcall on
 * the context's RFFI state. Any exception thrown inside the upcall is passed to the
 * handle-exception node. Only the font-family argument is converted, by FFIUnwrapString; the other
 * five are cast as they stand.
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
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapString;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class gdcSetFontCall extends UpCallBase {

    /**
     * Target of every call. Its class is profiled on each execute, and it also supplies the
     * exception-handling node.
     */
    protected final UpCallsRFFI upCallsImpl;

    gdcSetFontCall(UpCallsRFFI upCalls) {
        // Checked only with assertions on; a null here would fail later at the first upcall.
        assert upCalls != null;
        this.upCallsImpl = upCalls;
    }

    @ExportMessage
    boolean isExecutable() {
        // Every instance reports executable, so interop callers may call execute on it.
        return true;
    }

    @ExportMessage
    Object execute(
            Object[] arguments,
            @Cached FFIUnwrapString fontfamilyUnwrap,

            @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
            @Cached("createClassProfile()") ValueProfile upCallProfile,
            @Cached("createClassProfile()") ValueProfile ctxProfile,
            @Cached BranchProfile controlFlowExBranch,
            @Cached BranchProfile errorExBranch,
            @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()",
                    uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()")
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode
            ) {

        // Only checked with assertions on. Without them, fewer than six arguments throw
        // ArrayIndexOutOfBoundsException at the first missing index, before beforeUpcall runs.
        assert arguments.length == 6 : "wrong number of arguments passed to gdcSetFont";

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("gdcSetFont", arguments);
        }

        RContext ctx = ctxRef.get();
        // Class profiles let compiled code treat the RFFI state and the upcall implementation as
        // their one observed concrete class.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);

        // Must be paired with afterUpcall below, which is reached on normal return and after the
        // handler returns.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        // Arguments as needed by 'upCallsImpl'


         // arg 0

        Object gdIdUnwrapped = (arguments[0]);
        Object gdIdValue = gdIdUnwrapped;


         // arg 1

        Object cexUnwrapped = (arguments[1]);
        Object cexValue = cexUnwrapped;


         // arg 2

        Object psUnwrapped = (arguments[2]);
        Object psValue = psUnwrapped;


         // arg 3

        Object lineheightUnwrapped = (arguments[3]);
        Object lineheightValue = lineheightUnwrapped;


         // arg 4

        Object fontfaceUnwrapped = (arguments[4]);
        Object fontfaceValue = fontfaceUnwrapped;


         // arg 5

        Object fontfamilyUnwrapped = fontfamilyUnwrap.execute(arguments[5]);
        Object fontfamilyValue = fontfamilyUnwrapped;

        Object ctxUnwrapped = ctx;
        Object ctxValue = ctxUnwrapped;

        try {
            // The casts need boxed types: Integer for gdId and fontface, Double for cex, ps and
            // lineheight, and String for the unwrapped family. A ClassCastException from a
            // mismatch falls into the Throwable branch.
            impl.gdcSetFont(((Integer) gdIdUnwrapped), ((Double) cexUnwrapped), ((Double) psUnwrapped), ((Double) lineheightUnwrapped), ((Integer) fontfaceUnwrapped), ((String) fontfamilyUnwrapped), ((RContext) ctxUnwrapped));
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        }  catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code, because logging and reporting them are
            // not meant to be compiled.
            CompilerDirectives.transferToInterpreter();
            // reportException runs only when assertions are enabled; wrapping it in assert leaves
            // no cost otherwise.
            assert reportException(ex);
            // unexpected exceptions are logged before being handled
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }

        // Passes the same flag and RFFI type as beforeUpcall, so the two calls describe the same
        // upcall.
        rffiCtx.afterUpcall(false, impl.getRFFIType());

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("gdcSetFont", null);
        }

        // The upcall returns nothing, so 0 is returned as a fixed value and logged above as null.
        return 0;
    }
}
