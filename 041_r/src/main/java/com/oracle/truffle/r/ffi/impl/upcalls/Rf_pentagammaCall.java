/*
 * Exposes R's Rf_pentagamma as an executable interop object for native upcalls. execute takes one
 * argument, which must be a Double, and evaluates it with a PentaGammaNode, wrapped by the RFFI
 * context's beforeUpcall and afterUpcall calls. A ControlFlowException, an RError or any other
 * throwable is handed to the exception-handling node, and the call then returns -1.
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
final class Rf_pentagammaCall extends UpCallBase {

    /**
     * Supplies the RFFI type for the before and after calls and the exception-handling node used
     * when execute fails.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_pentagammaCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] args, @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached MathFunctionsNodes.PentaGammaNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Arity is checked only when assertions are enabled; callers must pass exactly one
        // element.
        assert args.length == 1 : "wrong number of arguments passed to Rf_pentagamma";
        //Checkstyle: stop
        if (RFFILog.logEnabled()) { RFFILog.logUpCall("Rf_pentagamma", args); }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code treat the RFFI context and the upcall implementation as
        // one known class each.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object a_save = args[0];
        Object a = a_save;
        Object resultRObj;
        try {
            // A non-Double argument fails the cast inside the try and lands in the Throwable
            // branch.
            Object result = node.executeObject((((Double)a).doubleValue()));

            resultRObj = result;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Rare throwables leave compiled code, are reported when assertions are on, and are
            // logged before handling.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        // Runs after any catch branch, so afterUpcall follows beforeUpcall both when the call
        // succeeds and when the handler returns normally.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) { RFFILog.logUpCallReturn("Rf_pentagamma", resultRObj); }
        return resultRObj;
        //Checkstyle: resume
    }
}
