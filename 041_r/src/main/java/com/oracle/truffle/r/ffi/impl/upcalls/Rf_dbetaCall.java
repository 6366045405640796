/*
 * Exposes the native Rf_dbeta upcall as an executable interop object. execute takes four raw
 * arguments, casts the first three to double and the fourth to int, and passes them with a DBeta
 * function object to a RandFunction3_1Node. The call is bracketed by the RFFI context's
 * beforeUpcall and afterUpcall hooks and is logged when logging is on. Any exception is handed to
 * the exception-handling node, and the upcall then returns -1.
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
import com.oracle.truffle.r.runtime.nmath.distr.DBeta;

@ExportLibrary(InteropLibrary.class)
final class Rf_dbetaCall extends UpCallBase {

    /**
     * Supplies the RFFI type passed to beforeUpcall and afterUpcall, and creates the
     * exception-handling node; the constructor asserts that it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_dbetaCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached RandFunctionsNodes.RandFunction3_1Node node,
                    @Cached DBeta function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {

        assert arguments.length == 4 : "wrong number of arguments passed to Rf_dbeta";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_dbeta", arguments);
        }
        final RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the single concrete class seen so far for the
        // RFFI state and the upcall implementation.
        final RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        final UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object a_orig = arguments[0];
        Object a = a_orig;
        Object b_orig = arguments[1];
        Object b = b_orig;
        Object c_orig = arguments[2];
        Object c = c_orig;
        Object d_orig = arguments[3];
        Object d = d_orig;


        Object resultRObj;
        try {
            // Casting an Object to double or int unboxes a Double or Integer. For example, a
            // Double in the fourth slot throws ClassCastException, which lands in the Throwable
            // branch and yields -1.
            Object result = node.executeObject(function, ((double) a), ((double) b), ((double) c), ((int) d));
            resultRObj = result;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // -1 is the failure result returned to the caller after the handler node has seen the
            // exception.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code first. reportException runs only when
            // assertions are enabled, while logging and the handler run every time.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }

        // Reached on the normal path and after each caught exception, so it pairs with
        // beforeUpcall above.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_dbeta", resultRObj);
        }
        return resultRObj;
    }
}
