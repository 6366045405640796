/*
 * Exposes the Rf_inherits upcall to native code as an executable interop object. execute takes two
 * arguments, unwraps the first as an R value and the second as a string, and passes both to the
 * upCallsImpl implementation. Each call is bracketed by beforeUpcall and afterUpcall on the RFFI
 * context, and optional logging records the entry and the return. Exceptions thrown by the
 * implementation go to the handler node, and -1 is returned in their place.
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
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapString;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class Rf_inheritsCall extends UpCallBase {
    /**
     * Supplies both the Rf_inherits implementation and the exception handler nodes; the
     * constructor rejects null under assertions.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_inheritsCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    /**
     * The parameters after arguments are supplied by the library export: instances cached per call
     * site, or uncached ones, depending on which library runs the message.
     */
    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode xUnwrap,
                    @Cached FFIUnwrapString clazzUnwrap, // String
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {

        assert arguments.length == 2 : "wrong number of arguments passed to Rf_inherits";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_inherits", arguments);
        }

        RContext ctx = ctxRef.get();
        // The class profiles let compiled code treat the context state and the implementation as
        // the concrete classes it has observed.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        // beforeUpcall runs before the arguments are unwrapped, so argument conversion already
        // happens inside the upcall bracket.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg0 = xUnwrap.execute(arguments[0]);
        Object arg1 = clazzUnwrap.execute(arguments[1]);
        Object resultRObj;
        try {
            // The cast requires clazzUnwrap to produce a String. Any other result throws a
            // ClassCastException, which the Throwable handler below catches.
            resultRObj = impl.Rf_inherits(arg0, (String) arg1);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // -1 is boxed to an Integer and returned in place of a result; each catch block uses
            // the same value.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code, and reportException runs only when
            // assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        // Runs after a successful call and after every exception caught from Rf_inherits, pairing
        // with the earlier beforeUpcall.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_inherits", resultRObj);
        }
        return resultRObj;
    }
}
