/*
 * Handles the Rf_lgamma1p upcall as an executable interop object: execute takes one Double
 * argument, passes its value to a MathFunctionsNodes.Lgamma1pNode and returns that node's result.
 * The call is bracketed by the RFFI context's beforeUpcall and afterUpcall and is logged on entry
 * and return when logging is enabled. Any exception from the node goes to the upcall
 * implementation's exception handler, after which -1 is returned.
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
final class Rf_lgamma1pCall extends UpCallBase {

    /**
     * Supplies the RFFI type and the exception handler node; the constructor asserts that it is
     * not null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_lgamma1pCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    /**
     * The parameters after arguments are filled in by the interop library export. The catch
     * clauses differ only in profiling: control-flow exceptions and RError each enter their own
     * branch profile. Any other throwable leaves compiled code, is reported when assertions are
     * on, and is logged.
     */
    @ExportMessage
    @SuppressWarnings({"unused", "truffle-unused"})
    Object execute(Object[] arguments,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached MathFunctionsNodes.Lgamma1pNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Checked only when assertions are enabled.
        assert arguments.length == 1 : "wrong number of arguments passed to Rf_lgamma1p";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_lgamma1p", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code treat the RFFI state and the upcall implementation as
        // the concrete classes seen so far.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object aUnwrapped = arguments[0];
        Object arg0 = aUnwrapped;
        Object resultRObj;
        try {
            // The argument must be a Double, for example 0.5 is unboxed and passed as 0.5. Any
            // other type throws ClassCastException, which is handled by the Throwable branch.
            resultRObj = node.executeObject(((Double) aUnwrapped).doubleValue());
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The -1 is boxed as an Integer, so after a failed call the returned object is an
            // Integer rather than a Double.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        // Also reached after a caught exception, provided the handler returned normally.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_lgamma1p", resultRObj);
        }
        return resultRObj;
    }
}
