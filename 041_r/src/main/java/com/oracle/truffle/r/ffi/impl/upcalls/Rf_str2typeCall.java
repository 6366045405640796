/*
 * Implements the Rf_str2type upcall as an executable interop object. execute unwraps its single
 * argument with FFIUnwrapString and passes the resulting String to Str2TypeNode. The node call
 * sits between the RFFI context's beforeUpcall and afterUpcall, and the call and its result are
 * logged when RFFI logging is on. An exception from the node goes to the upcall implementation's
 * handler node, and the call then returns -1.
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
import com.oracle.truffle.r.ffi.impl.nodes.Str2TypeNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapString;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class Rf_str2typeCall extends UpCallBase {
    /**
     * Supplies the RFFI type for the upcall bracket and creates the exception handler node.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_str2typeCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapString nameUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached Str2TypeNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()",
                                    uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Only checked when assertions are enabled; an empty array fails at arguments[0].
        assert arguments.length == 1 : "wrong number of arguments passed to Rf_str2type";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_str2type", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code fix the concrete RFFIContext and UpCallsRFFI types seen
        // at this site.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);

        // Matched by afterUpcall below; every catch sets result rather than rethrowing, so both
        // node outcomes reach it.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        Object result;

        // Unwrapping runs before the try, so only the String cast and Str2TypeNode are covered by
        // the handlers below.
        Object name = nameUnwrap.execute(arguments[0]);
        try {
            // A non-String value from the unwrap throws ClassCastException, which the Throwable
            // branch turns into a -1 result.
            result = node.executeObject((String) name);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // Leaves compiled code for unexpected exceptions; reportException only runs with
            // assertions enabled, before logging and handling.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_str2type", result);
        }
        return result;
    }
}
