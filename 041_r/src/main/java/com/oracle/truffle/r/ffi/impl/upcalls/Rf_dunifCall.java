/*
 * Exposes the native upcall Rf_dunif as an executable interop object. execute takes four arguments
 * (x, a, b, giveLog) and casts them to double, double, double and int. It passes them, together
 * with a uniform-density function object, to a three-argument random-function node. Each call sits
 * between beforeUpcall and afterUpcall on the context's RFFI state, with optional logging of the
 * arguments and the returned value. Exceptions go to the upcall exception-handling node, and the
 * call then returns -1.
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
import com.oracle.truffle.r.runtime.nmath.distr.Unif;

@ExportLibrary(InteropLibrary.class)
final class Rf_dunifCall extends UpCallBase {
    /**
     * Gives the RFFI type used around the call and the factories for the exception node; the
     * constructor asserts it is never null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_dunifCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() { return true; }

    @ExportMessage
    Object execute(Object[] args,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached RandFunctionsNodes.RandFunction3_1Node node,
                    @Cached Unif.DUnif function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode
    ) {
        assert args.length == 4 : "wrong number of arguments passed to Rf_dunif";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_dunif", args);
        }
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Paired with the afterUpcall below, which is reached on each path because every catch
        // branch assigns a result and falls through instead of rethrowing.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object x = args[0];
        Object a = args[1];
        Object b = args[2];
        Object giveLog = args[3];
        Object resultRObj;
        try {
            // The casts expect boxed Double and Integer values; a wrong type throws
            // ClassCastException, which the Throwable branch catches, so the result becomes -1.
            Object result = node.executeObject(function, ((Double) x).doubleValue(), ((Double) a).doubleValue(), ((Double) b).doubleValue(), ((Integer) giveLog).intValue());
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
            // Leaves compiled code on this unexpected path; reportException sits inside an assert,
            // so it runs only when Java assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_dunif", resultRObj);
        }
        return resultRObj;
    }
}
