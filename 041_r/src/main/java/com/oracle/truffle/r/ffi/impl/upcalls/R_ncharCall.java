/*
 * Makes the R_nchar upcall an executable interop object. execute unwraps the string and the
 * message-name arguments, casts the type, allowNA and keepNA flags to int, and runs RNCharNode. It
 * brackets that work with beforeUpcall and afterUpcall on the RFFI context. Failures inside the
 * call go to the exception-handler node and produce -1, and logging of the call and its return
 * happens only when RFFI logging is enabled.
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
import com.oracle.truffle.r.ffi.impl.nodes.RNCharNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapString;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class R_ncharCall extends UpCallBase {

    /**
     * Supplies the RFFI type that brackets the call and the node that handles exceptions; the
     * constructor asserts that it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_ncharCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments, @Cached FFIUnwrapNode stringUnwrap, @Cached FFIUnwrapString msgNameUnwrap, @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached RNCharNode node, @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile, @Cached BranchProfile controlFlowExBranch, @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The expected order is string, type, allowNA, keepNA and message name. This count is
        // checked only when assertions are on.
        assert arguments.length == 5 : "wrong number of arguments passed to R_nchar";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_nchar", arguments);
        }
        RContext ctx = ctxRef.get();
        // The class profiles let compiled code assume a single concrete class for the RFFI state
        // and for the upcall implementation.
        RFFIContext rffiCtx = ((RFFIContext) ctxProfile.profile(ctx.getStateRFFI()));
        UpCallsRFFI impl = upCallProfile.profile(this.upCallsImpl);
        // Must be matched by afterUpcall at the end. Each exception thrown inside the try below is
        // caught, so those paths still reach it.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object stringUnwrapped = stringUnwrap.execute(arguments[0]);
        Object stringArg = stringUnwrapped;
        // The flags are passed through unwrapped and cast to int in the call. A value that is not
        // an Integer fails the cast inside the try and ends in the Throwable branch.
        Object typeUnwrapped = arguments[1];
        Object typeArg = typeUnwrapped;
        Object allowNAUnwrapped = arguments[2];
        Object allowNAArg = allowNAUnwrapped;
        Object keepNAUnwrapped = arguments[3];
        Object keepNAArg = keepNAUnwrapped;
        Object msgNameUnwrapped = msgNameUnwrap.execute(arguments[4]);
        Object msgNameArg = msgNameUnwrapped;
        Object result;
        try {
            Object resultValue = node.executeObject(stringUnwrapped, (int) typeUnwrapped, (int) allowNAUnwrapped, (int) keepNAUnwrapped, (String) msgNameUnwrapped);
            result = resultValue;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // Any other exception leaves compiled code; reportException runs only as an assertion.
            // The exception is logged, passed to the handler, and the result becomes -1.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_nchar", result);
        }
        return result;
    }
}
