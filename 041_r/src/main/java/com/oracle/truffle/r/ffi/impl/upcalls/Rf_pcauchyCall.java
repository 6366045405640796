/*
 * Serves the native Rf_pcauchy up-call as an executable interop object. execute takes five
 * arguments (x, location, scale, lowerTail, logP), unboxes them and evaluates a Cauchy.PCauchy
 * function through a RandFunction3_2Node. The RFFI context is told before and after the work. A
 * caught exception goes to the handler node and the call returns -1. Entry and return are logged
 * when RFFI logging is enabled.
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
import com.oracle.truffle.r.runtime.nmath.distr.Cauchy;

@ExportLibrary(InteropLibrary.class)
final class Rf_pcauchyCall extends UpCallBase {

    /**
     * Supplies the RFFI type passed to the before and after hooks, and the exception handler node,
     * both cached and uncached.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_pcauchyCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] args,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached RandFunctionsNodes.RandFunction3_2Node node,
                    @Cached Cauchy.PCauchy function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Checked only with assertions enabled; with them off, fewer than five arguments fail on
        // the array reads below, outside the try block.
        assert args.length == 5 : "wrong number of arguments passed to Rf_pcauchy";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_pcauchy", args);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the single concrete class seen for the RFFI
        // state and for the up-call implementation.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Paired with afterUpcall below. Every Throwable is caught, so afterUpcall runs whenever
        // the handler node returns normally.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object ret;
        Object xobj = args[0];
        Object locationobj = args[1];
        Object scaleobj = args[2];
        Object lowerTailobj = args[3];
        Object logPobj = args[4];
        try {
            // The casts require a Double and an Integer exactly. For example, an Integer 1 passed
            // as x raises ClassCastException, which the last catch turns into a return of -1.
            double x = (Double) xobj;
            double location = (Double) locationobj;
            double scale = (Double) scaleobj;
            int lowerTail = (Integer) lowerTailobj;
            int logP = (Integer) logPobj;
            ret = node.executeObject(function, x, location, scale, lowerTail, logP);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The -1 is boxed as an Integer, unlike the successful result produced by the node.
            ret = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            ret = -1;
        } catch (Throwable ex) {
            // Any other exception is handled in the interpreter; reportException is evaluated only
            // when assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            ret = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_pcauchy", ret);
        }
        return ret;
    }
}
