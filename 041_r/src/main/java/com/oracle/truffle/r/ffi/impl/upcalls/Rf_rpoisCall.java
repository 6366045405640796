/*
 * Exposes R's Poisson random draw to native code as an executable interop object. Each execute
 * call takes one argument, casts it to double as the mean, and runs it through a RandFunction1Node
 * with an RPois function. The call is bracketed by beforeUpcall and afterUpcall on the context's
 * RFFI state, and the arguments and result are logged when logging is on. Any exception goes to
 * the exception-handling node, and the result becomes -1.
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
import com.oracle.truffle.r.runtime.nmath.distr.RPois;

@ExportLibrary(InteropLibrary.class)
final class Rf_rpoisCall extends UpCallBase {

    /**
     * Supplies the RFFI type passed to beforeUpcall and afterUpcall, and the node that handles
     * exceptions raised during the draw; the constructor asserts that it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_rpoisCall(UpCallsRFFI upCallsImpl) {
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
                    @Cached RandFunctionsNodes.RandFunction1Node node,
                    @Cached RPois function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Arity is checked only by this assertion. With assertions off, extra arguments are
        // ignored, and an empty array throws at the args[0] read below, before the try block, so
        // that exception is not turned into -1.
        assert args.length == 1 : "wrong number of arguments passed to Rf_rpois";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_rpois", args);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let the compiler assume the concrete classes of the RFFI state and of the
        // upcall implementation seen so far.
        RFFIContext rffiContext = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(this.upCallsImpl);
        rffiContext.beforeUpcall(ctx, false, impl.getRFFIType());
        @SuppressWarnings("unused")
        Object unwrapped = args[0];

        Object resultRObj;
        try {
            // A non-Double argument throws ClassCastException here, which falls to the Throwable
            // branch and yields -1.
            resultRObj = node.executeObject(function, (double) args[0]);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The -1 sentinel is boxed as an Integer.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Leaves compiled code so that the rare reporting and logging path runs in the
            // interpreter.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        // Also reached after each caught exception, so beforeUpcall and afterUpcall stay paired as
        // long as the handler node returns normally.
        rffiContext.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_rpois", resultRObj);
        }
        return resultRObj;
    }
}
