/*
 * Serves the native Rf_log1pexp upcall as an executable interop object. It takes one double
 * argument and runs it through a Log1pexpNode, then returns that node's result. The call is
 * bracketed by the RFFI context's beforeUpcall and afterUpcall, and it is logged when RFFI logging
 * is on. Any exception thrown by the node is passed to the exception-handling node, and -1 is
 * returned in its place.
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
import com.oracle.truffle.r.ffi.impl.nodes.MathFunctionsNodes;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class Rf_log1pexpCall extends UpCallBase {

    /**
     * Gives the RFFI type for the before and after calls, and supplies the exception-handling node
     * in both its cached and uncached form.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_log1pexpCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @SuppressWarnings("static-method")
    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    @SuppressWarnings("unused")
    Object execute(Object[] arguments, @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef, @Cached MathFunctionsNodes.Log1pexpNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile, @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch, @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Arity is checked only when assertions are enabled.
        assert arguments.length == 1 : "wrong number of arguments passed to Rf_log1pexp";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_log1pexp", arguments);
        }
        RContext ctx = ctxRef.get();
        // The class profiles let compiled code treat the RFFI state and the implementation as
        // fixed concrete types.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // The single argument must arrive as a boxed Double; the cast unboxes it.
        double a = (double) arguments[0];
        Object resultRObj;
        try {
            resultRObj = node.executeObject(a);
        } catch (ControlFlowException ex) {
            // Branch profiles mark the exception paths as entered, so compiled code includes them
            // only after they have actually happened.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The boxed Integer -1 is what the caller receives after the handler returns.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected throwables are handled only in the interpreter; reportException runs only
            // when assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        // Runs after the try and after every catch, so each upcall whose handler returns is closed
        // with the same RFFI type it was opened with.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_log1pexp", resultRObj);
        }
        return resultRObj;
    }
}
