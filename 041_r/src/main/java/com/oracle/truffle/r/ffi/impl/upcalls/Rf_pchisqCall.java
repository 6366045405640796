/*
 * Exposes R's Rf_pchisq entry point as an executable interop object that native code can call back
 * into. execute unpacks four arguments and runs them through a RandFunction2_2Node with a
 * Chisq.PChisq function. The work is bracketed by the RFFI context's beforeUpcall and afterUpcall
 * calls. Any exception from the computation goes to the exception-handling node, and -1 is
 * returned in place of a result.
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
import com.oracle.truffle.r.runtime.nmath.distr.Chisq;

@ExportLibrary(InteropLibrary.class)
final class Rf_pchisqCall extends UpCallBase {

    /**
     * Upcall implementation supplying the RFFI type passed to beforeUpcall and afterUpcall, and
     * the factory for the exception-handling node.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_pchisqCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    /**
     * The cached parameters belong to one call site; the two class profiles let compiled code
     * assume a single concrete class for the RFFI context and for the upcall implementation.
     */
    @ExportMessage
    Object execute(Object[] args, @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached RandFunctionsNodes.RandFunction2_2Node node,
                    @Cached Chisq.PChisq function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        assert args.length == 4 : "wrong number of arguments passed to Rf_pchisq";
        //Checkstyle: stop
        if (RFFILog.logEnabled()) { RFFILog.logUpCall("Rf_pchisq", args); }
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        // beforeUpcall runs before the arguments are unpacked, and afterUpcall below is its
        // counterpart for the same RFFI type.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object a_save = args[0];
        Object a = a_save;
        Object b_save = args[1];
        Object b = b_save;
        Object c_save = args[2];
        Object c = c_save;
        Object d_save = args[3];
        Object d = d_save;
        Object resultRObj;
        try {
            // The casts happen inside the try: args 0 and 1 must be Double and args 2 and 3
            // Integer, otherwise the ClassCastException falls into the Throwable branch and -1 is
            // returned.
            Object result = node.executeObject(function, (((Double)a).doubleValue()), (((Double)b).doubleValue()), (((Integer)c).intValue()), (((Integer)d).intValue()));

            resultRObj = result;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // After the handler has run, a boxed -1 replaces the result; all three catch branches
            // use this value.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Rare throwables leave compiled code, are reported when assertions are on, and are
            // logged before the handler sees them.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) { RFFILog.logUpCallReturn("Rf_pchisq", resultRObj); }
        return resultRObj;
        //Checkstyle: resume
    }
}
