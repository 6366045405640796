/*
 * Exposes the Rf_dlogis upcall to native code as an executable interop object. Its execute method
 * unpacks four raw arguments and hands them, together with a Logis.DLogis function, to a
 * three-double-one-int random-function node, then returns that node's result. The work is
 * bracketed by beforeUpcall and afterUpcall on the context's RFFI state. Every caught exception is
 * routed to the handle-exception node and replaced by -1, so the bracket closes on both paths.
 * Optional logging records the arguments and the returned value.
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
import com.oracle.truffle.r.runtime.nmath.distr.Logis;

@ExportLibrary(InteropLibrary.class)
@SuppressWarnings({"static-method"})
final class Rf_dlogisCall extends UpCallBase {

    // Supplies the RFFI type passed to the before and after hooks and builds the
    // exception-handling node; the constructor asserts it is non-null.
    protected final UpCallsRFFI upCallsImpl;

    Rf_dlogisCall(UpCallsRFFI impl) {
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
                    @Cached RandFunctionsNodes.RandFunction3_1Node node,
                    @Cached Logis.DLogis function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Native callers must pass exactly three doubles followed by an int; the count is checked
        // only when assertions are enabled.
        assert argPointers.length == 4 : "wrong number of arguments passed to Rf_dlogis";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_dlogis", argPointers);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume a single concrete type for the RFFI state and
        // the upcall implementation.
        RFFIContext rffiContext = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiContext.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg0 = argPointers[0];
        Object arg1 = argPointers[1];
        Object arg2 = argPointers[2];
        Object arg3 = argPointers[3];
        Object resultRObj;
        try {
            // Each cast unboxes, so an argument that is not a Double (or an Integer for the last
            // one) throws ClassCastException, which the Throwable branch below turns into -1.
            Object resultRObj0 = node.executeObject(function, (double) arg0, (double) arg1, (double) arg2, (int) arg3);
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
            // Unexpected exceptions leave compiled code here; reportException sits inside an
            // assert, so it runs only when assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        // Reached both on success and after every caught exception, which keeps it paired with
        // beforeUpcall above.
        rffiContext.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_dlogis", resultRObj);
        }
        return resultRObj;
    }
}
