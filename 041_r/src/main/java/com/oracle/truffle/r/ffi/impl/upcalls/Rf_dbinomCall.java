/*
 * Makes the native Rf_dbinom upcall executable over interop. The four incoming arguments x, n, p
 * and give_log are cast to double, double, double and int and handed, with a Dbinom function
 * object, to a RandFunction3_1Node. The call sits between the RFFI context's beforeUpcall and
 * afterUpcall hooks and is logged on entry and return when logging is on. After passing any caught
 * exception to the handler node, it returns -1.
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
import com.oracle.truffle.r.runtime.nmath.distr.Dbinom;

@ExportLibrary(InteropLibrary.class)
final class Rf_dbinomCall extends UpCallBase {

    /**
     * Its RFFI type tags the before and after hooks, and it creates the handler node for the
     * cached path.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_dbinomCall(UpCallsRFFI upCallsImpl) {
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
                    @Cached Dbinom function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {

        assert arguments.length == 4 : "wrong number of arguments passed to Rf_dbinom";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_dbinom", arguments);
        }
        final RContext ctx = ctxRef.get();
        // Profiling by class lets compiled code specialize on the one concrete RFFI state and
        // upcall implementation it has observed.
        final RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        final UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object x_orig = arguments[0];
        Object x = x_orig;
        Object n_orig = arguments[1];
        Object n = n_orig;
        Object p_orig = arguments[2];
        Object p = p_orig;
        Object give_log_orig = arguments[3];
        Object give_log = give_log_orig;


        Object resultRObj;
        try {
            // give_log must arrive as an Integer. A Boolean there would fail the int cast with
            // ClassCastException and return -1 through the last catch.
            Object result = node.executeObject(function, ((double) x), ((double) n), ((double) p), ((int) give_log));
            resultRObj = result;
        } catch (ControlFlowException ex) {
            // The branch profiles keep each exception path out of compiled code until it is
            // actually taken.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Anything other than a control-flow exception or an RError is unexpected, so compiled
            // code is left before the exception is reported, logged and handled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }

        // Runs whether the call succeeded or an exception was caught, closing the beforeUpcall
        // bracket.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_dbinom", resultRObj);
        }
        return resultRObj;
    }
}
