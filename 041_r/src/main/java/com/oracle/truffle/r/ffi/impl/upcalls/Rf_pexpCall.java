/*
 * Exposes Rf_pexp as an interop-executable object bound to one UpCallsRFFI instance. execute takes
 * four boxed arguments and brackets the work with the RFFI context's beforeUpcall and afterUpcall.
 * It computes the result through a RandFunction2_2Node applied to an Exp.PExp function, and routes
 * exceptions to a handler node, which turns them into a result of -1.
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
import com.oracle.truffle.r.runtime.nmath.distr.Exp;

@ExportLibrary(InteropLibrary.class)
final class Rf_pexpCall extends UpCallBase {

    /**
     * Supplies both the RFFI type reported to the context around each call and the exception
     * handler node that execute uses.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_pexpCall(UpCallsRFFI upCallsRFFI) {
        assert upCallsRFFI != null;
        this.upCallsImpl = upCallsRFFI;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    @SuppressWarnings("unused")
    Object execute(Object[] args,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached RandFunctionsNodes.RandFunction2_2Node node,
                    @Cached Exp.PExp function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Exactly four arguments are expected. The casts below require the first two to be Double
        // and the last two to be Integer.
        assert args.length == 4 : "wrong number of arguments passed to Rf_pexp";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_pexp", args);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the concrete classes seen for the context's RFFI
        // state and for the upcalls object.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Every Throwable from the call is caught below, so afterUpcall is reached on failure as
        // well, unless the handler itself throws.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg0 = args[0];
        Object arg1 = args[1];
        Object arg2 = args[2];
        Object arg3 = args[3];
        Object resultRObj = null;
        try {
            // The casts are inside the try, so a wrong argument type, such as an Integer passed as
            // arg0, raises a ClassCastException that the Throwable arm turns into -1.
            Object resultRObj0 = node.executeObject(function, ((Double) arg0).doubleValue(), ((Double) arg1).doubleValue(), ((Integer) arg2).intValue(), ((Integer) arg3).intValue());
            resultRObj = resultRObj0;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // Every handled failure yields -1, boxed here as an Integer rather than a Double.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code before being reported under assertions,
            // logged and passed to the handler.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_pexp", resultRObj);
        }
        return resultRObj;
    }
}
