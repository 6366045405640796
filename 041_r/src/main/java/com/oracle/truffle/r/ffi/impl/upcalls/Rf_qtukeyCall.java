/*
 * Exposes the qtukey quantile function to native code as an executable interop object. Its execute
 * method unpacks six arguments, runs QTukey through a RandFunction4_2Node and returns the result.
 * Each call is bracketed by beforeUpcall and afterUpcall on the RFFI context and, when logging is
 * enabled, by call and return log entries. An exception is passed to the exception node and
 * replaced by -1.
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
import com.oracle.truffle.r.runtime.nmath.distr.QTukey;

/**
 * Implementation for {@code double qtukey(double, double, double, double, int, int)}.
 */
@ExportLibrary(InteropLibrary.class)
final class Rf_qtukeyCall extends UpCallBase {

    /**
     * Supplies the RFFI type for the upcall bracketing and creates the exception-handling nodes
     * that execute uses.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_qtukeyCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @SuppressWarnings("static-method")
    @ExportMessage
    boolean isExecutable() {
        // Executable at all times; there is no other state to check.
        return true;
    }

    /**
     * Expects four doubles followed by two ints.
     */
    @ExportMessage
    Object execute(Object[] args,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached RandFunctionsNodes.RandFunction4_2Node node,
                    @Cached QTukey function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The argument count is checked only under assertions; with them off, an array of fewer
        // than six elements fails at the index instead.
        assert args.length == 6 : "wrong number of arguments passed to Rf_qtukey";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_qtukey", args);
        }
        RContext ctx = ctxRef.get();
        // The class profiles let compiled code treat the RFFI state and the upcall implementation
        // as one known class each.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        // Pairs with afterUpcall below. The try catches every Throwable from the computation, so
        // control reaches afterUpcall unless the exception node itself throws.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object argA = args[0];
        Object a = argA;
        Object argB = args[1];
        Object b = argB;
        Object argC = args[2];
        Object c = argC;
        Object argD = args[3];
        Object d = argD;
        Object argE = args[4];
        Object e = argE;
        Object argF = args[5];
        Object f = argF;
        Object resultRObj;
        try {
            // The casts need boxed Double in the first four slots and boxed Integer in the last
            // two. For example, an Integer in slot 0 throws ClassCastException, which the
            // Throwable branch turns into -1.
            Object result = node.executeObject(function, (double) a, (double) b, (double) c, (double) d, (int) e, (int) f);
            resultRObj = result;
        } catch (ControlFlowException ex) {
            // The branch profiles keep each handler out of compiled code until it has run once.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // -1 is autoboxed to Integer, so an error result is an Integer, while a normal result
            // is whatever executeObject returned.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Leaves compiled code for this rare path; reportException runs only when assertions
            // are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_qtukey", resultRObj);
        }
        return resultRObj;
    }
}
