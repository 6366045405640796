/*
 * Makes the native Rf_lgammafn_sign upcall callable through Truffle interop, taking two arguments.
 * execute wraps one call to LGammafnSignNode between the RFFI context's beforeUpcall and
 * afterUpcall hooks. An exception from the node goes to the upcall implementation's exception
 * handler, after which -1 is returned instead of the exception propagating. The interop messages
 * work the same way as in Rf_lgammafnCall.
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
final class Rf_lgammafn_signCall extends UpCallBase {

    /**
     * Supplies the RFFI type that is passed to the context hooks, and creates the
     * exception-handling node; the constructor asserts that it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_lgammafn_signCall(UpCallsRFFI upCallsImpl) {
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
                    @Cached MathFunctionsNodes.LGammafnSignNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Checked only under assertions; both elements are read below.
        assert arguments.length == 2 : "wrong number of arguments passed to Rf_lgammafn_sign";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_lgammafn_sign", arguments);
        }
        RContext ctx = ctxRef.get();
        // Profiling the context class and implementation class lets compiled code drop type checks
        // after the first call.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object aUnwrapped = arguments[0];
        Object arg0 = aUnwrapped;
        Object bUnwrapped = arguments[1];
        Object arg1 = bUnwrapped;
        Object result;
        try {
            // Only the first argument is unboxed as a Double; the second is passed on as given, so
            // the node decides how to treat it. A first argument that is not a Double throws
            // ClassCastException and ends in the Throwable branch with a result of -1.
            result = node.executeObject((double) aUnwrapped, bUnwrapped);
        } catch (ControlFlowException e) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(e);
            result = -1;
        } catch (RError e) {
            errorExBranch.enter();
            handleExceptionNode.execute(e);
            result = -1;
        } catch (Throwable e) {
            // Leaves compiled code for unexpected exceptions; reportException runs only when
            // assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(e);
            RFFILog.logException(e);
            handleExceptionNode.execute(e);
            result = -1;
        }
        // Reached on success and whenever the handler returns normally, balancing beforeUpcall.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_lgammafn_sign", result);
        }
        return result;
    }
}
