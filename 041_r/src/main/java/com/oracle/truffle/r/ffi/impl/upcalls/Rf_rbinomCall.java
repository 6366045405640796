/*
 * Exposes R's binomial random-variate routine as an executable interop object that native code
 * calls with two double parameters. The call is logged and wrapped in the RFFI context's
 * beforeUpcall and afterUpcall hooks. The work runs through a two-parameter random-function node
 * applied to Rbinom. Exceptions from that work go to the shared exception-handling node, and -1 is
 * returned in place of a sample.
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
import com.oracle.truffle.r.runtime.nmath.distr.Rbinom;

@ExportLibrary(InteropLibrary.class)
final class Rf_rbinomCall extends UpCallBase {

    /**
     * Provides the RFFI type for the context hooks and creates the exception-handling node;
     * asserted non-null when constructed.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_rbinomCall(UpCallsRFFI upCallsImpl) {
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
            @Cached RandFunctionsNodes.RandFunction2Node node,
            @Cached Rbinom function,
            @Cached("createClassProfile()") ValueProfile upCallProfile,
            @Cached("createClassProfile()") ValueProfile ctxProfile,
            @Cached BranchProfile controlFlowExBranch,
            @Cached BranchProfile errorExBranch,
            @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Exactly two arguments are expected, each a boxed Double; another type fails the casts
        // below and ends in the Throwable branch with result -1.
        assert arguments.length == 2 : "wrong number of arguments passed to Rf_rbinom";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_rbinom", arguments);
        }
        RContext ctx = ctxRef.get();
        // Profiling the concrete classes lets compiled code avoid virtual dispatch on the context
        // and upcall objects.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        // Must come before the work, matching the afterUpcall call that follows the try block.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg0 = arguments[0];
        Object arg1 = arguments[1];
        Object resultRObj;
        try {
            resultRObj = node.executeObject(function, ((Double) arg0).doubleValue(), ((Double) arg1).doubleValue());
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Leaves compiled code for unexpected exceptions; the reportException call runs only
            // when assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_rbinom", resultRObj);
        }
        return resultRObj;
    }
}
