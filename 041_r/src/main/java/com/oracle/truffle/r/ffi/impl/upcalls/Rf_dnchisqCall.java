/*
 * Exposes Rf_dnchisq to native callers as an executable interop object. execute takes four
 * arguments and wraps the work in the RFFI context's beforeUpcall and afterUpcall. The computation
 * runs as a RandFunction3_1Node evaluating DNChisq. A throwable from that computation is handed to
 * the upcall exception node, and -1 is returned in place of a result.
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
import com.oracle.truffle.r.runtime.nmath.distr.DNChisq;

@ExportLibrary(InteropLibrary.class)
final class Rf_dnchisqCall extends UpCallBase {

    /**
     * Provides the RFFI type given to beforeUpcall and afterUpcall and the node that handles
     * exceptions. The constructor asserts that it is not null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_dnchisqCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @SuppressWarnings("static-method")
    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached RandFunctionsNodes.RandFunction3_1Node node,
                    @Cached DNChisq function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The check is active only with assertions enabled. The casts below expect three Doubles
        // followed by an Integer.
        assert arguments.length == 4 : "wrong number of arguments passed to Rf_dnchisq";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_dnchisq", arguments);
        }
        RContext ctx = ctxRef.get();

        // Class profiles record the concrete classes of the RFFI state and of the upcalls
        // implementation, so compiled code can specialize on them.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // This call pairs with afterUpcall after the block. Every throwable from the computation
        // is caught, so control always reaches afterUpcall once the try is entered.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object resultRObj;
        {
            Object a0 = arguments[0];
            Object a1 = arguments[1];
            Object a2 = arguments[2];
            Object a3 = arguments[3];

            try {
                // Unboxing casts. An argument of the wrong boxed type raises ClassCastException,
                // which the Throwable branch turns into a -1 result.
                resultRObj = node.executeObject(function,  (double) a0,  (double) a1,  (double) a2,  (int) a3 );
            } catch (ControlFlowException ex) {
                controlFlowExBranch.enter();
                handleExceptionNode.execute(ex);
                // The error result is a boxed Integer -1, not a value computed by the
                // distribution.
                resultRObj = -1;
            } catch (RError ex) {
                errorExBranch.enter();
                handleExceptionNode.execute(ex);
                resultRObj = -1;
            } catch (Throwable ex) {
                // This rare path is kept out of compiled code. reportException runs only under
                // assertions, but logging and handling always happen.
                CompilerDirectives.transferToInterpreter();
                assert reportException(ex);
                RFFILog.logException(ex);
                handleExceptionNode.execute(ex);
                resultRObj = -1;
            }
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_dnchisq", resultRObj);
        }
        return resultRObj;
    }
}
