/*
 * Serves the Rf_rf upcall as an executable interop object: execute casts its two arguments to
 * double and runs a RandFunction2Node with a function node on them. The call is bracketed by
 * beforeUpcall and afterUpcall on the context's RFFI state and logged when RFFI logging is on. Any
 * exception goes to the UpCallsRFFI exception handler and yields -1.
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
import com.oracle.truffle.r.runtime.nmath.distr.Rf;

@ExportLibrary(InteropLibrary.class)
@SuppressWarnings("static-method")
final class Rf_rfCall extends UpCallBase {

    /**
     * Source of the exception handler nodes and of the RFFI type passed to beforeUpcall and
     * afterUpcall; must not be null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_rfCall(UpCallsRFFI upCallsImpl) {
        this.upCallsImpl = upCallsImpl;
        assert upCallsImpl != null;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] args, @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached RandFunctionsNodes.RandFunction2Node node,
                    @Cached Rf function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Checked only when assertions are enabled.
        assert args.length == 2 : "wrong number of arguments passed to Rf_rf";

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_rf", args);
        }
        // unpack the RContext and check that the call is legal
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code treat the RFFI state and the upcall implementation as
        // their single observed classes.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // unpack the arguments

        Object arg0 = args[0];
        Object arg0Copy = arg0;
        Object arg1 = args[1];
        Object arg1Copy = arg1;

        Object result;
        try {
            // A null or non-Double argument fails the cast inside the try, so the Throwable branch
            // handles it and the result is -1.
            Object ret = node.executeObject(function, (double) arg0, (double) arg1);
            result = ret;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code; reportException runs only when assertions
            // are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }
        // Reached both on success and after an exception is handled, pairing with the beforeUpcall
        // above.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_rf", result);
        }
        return result;
    }
}
