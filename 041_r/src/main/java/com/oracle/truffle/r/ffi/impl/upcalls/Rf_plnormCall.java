/*
 * Exposes the LogNormal.PLNorm distribution function to native callers as an executable interop
 * object. A native call enters execute with five raw arguments. These are cast to three doubles
 * and two ints and evaluated through a RandFunction3_2Node, between the RFFI context's
 * beforeUpcall and afterUpcall. Exceptions are passed to an exception-handling node and turned
 * into a -1 result, so none propagates back to native code.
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
import com.oracle.truffle.r.runtime.nmath.distr.LogNormal;

@ExportLibrary(InteropLibrary.class)
final class Rf_plnormCall extends UpCallBase {
    /**
     * Provides the RFFI type for the upcall bracket and creates the exception-handling node; the
     * constructor asserts it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_plnormCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        // Always true, so interop may call execute on this object.
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached RandFunctionsNodes.RandFunction3_2Node node,
                    @Cached LogNormal.PLNorm function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The arguments are x, meanLog, sdLog, lowerTail, logP. With assertions off, too few
        // arguments throw at the array reads below, before the try.
        assert arguments.length == 5 : "wrong number of arguments passed to Rf_plnorm";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_plnorm", arguments);
        }

        RContext ctx = ctxRef.get();

        // Class profiles let compiled code treat the context and implementation as having a single
        // concrete type.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);

        // afterUpcall runs whether evaluation succeeds or an exception is caught, since no catch
        // rethrows.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        Object resultRObj;
        Object x = arguments[0];
        Object meanLog = arguments[1];
        Object sdLog = arguments[2];
        Object lowerTail = arguments[3];
        Object logP = arguments[4];
        try {
            // The first three arguments must be boxed Double values and the flags Integer values.
            // Any other type throws ClassCastException, handled by the Throwable branch.
            resultRObj = node.executeObject(function, (double) x, (double) meanLog, (double) sdLog, (int) lowerTail, (int) logP);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // -1 is returned to the native caller after the handler has processed the exception.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected exceptions deoptimize to the interpreter; reportException is evaluated
            // only under assertions.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }

        rffiCtx.afterUpcall(false, impl.getRFFIType());

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_plnorm", resultRObj);
        }
        return resultRObj;
    }
}
