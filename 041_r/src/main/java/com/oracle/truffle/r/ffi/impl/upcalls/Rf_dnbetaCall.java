/*
 * Exposes the Rf_dnbeta upcall as an executable interop object. Its execute method takes five raw
 * arguments, four doubles and an int, and passes them with a DNBeta function to a
 * four-double-one-int random-function node, returning that node's result. The context's RFFI state
 * brackets the work with beforeUpcall and afterUpcall. Optional logging records the arguments and
 * the result, and every caught exception goes to the handle-exception node and yields -1.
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

@ExportLibrary(InteropLibrary.class)
@SuppressWarnings({"static-method"})
final class Rf_dnbetaCall extends UpCallBase {

    // Provides the RFFI type for the before and after hooks and builds the exception-handling
    // node; the constructor asserts it is non-null.
    protected final UpCallsRFFI upCallsImpl;

    Rf_dnbetaCall(UpCallsRFFI impl) {
        assert impl != null;
        this.upCallsImpl = impl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(
                    Object[] argPointers,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached RandFunctionsNodes.RandFunction4_1Node node,
                    @Cached DNBeta function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Five arguments are expected, four doubles followed by an int; the count is checked only
        // when assertions are enabled.
        assert argPointers.length == 5 : "wrong number of arguments passed to Rf_dnbeta";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_dnbeta", argPointers);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code treat the RFFI state and the upcall implementation as
        // one fixed type each.
        RFFIContext rffiContext = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Must run before the computation; afterUpcall below is its partner once the result or -1
        // is known.
        rffiContext.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg0 = argPointers[0];
        Object arg1 = argPointers[1];
        Object arg2 = argPointers[2];
        Object arg3 = argPointers[3];
        Object arg4 = argPointers[4];
        Object resultRObj;
        try {
            // The casts unbox, so for example a boxed Integer in arg0 throws ClassCastException,
            // which the Throwable branch converts to -1.
            Object resultRObj0 = node.executeObject(function, (double) arg0, (double) arg1, (double) arg2, (double) arg3, (int) arg4);
            resultRObj = resultRObj0;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Only this generic branch leaves compiled code and logs the exception;
            // reportException runs only when assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        // Reached on success and after every caught exception, so it always follows beforeUpcall.
        rffiContext.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_dnbeta", resultRObj);
        }
        return resultRObj;
    }
}
