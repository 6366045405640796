/*
 * Exposes SET_CLOENV as an executable interop object that native code calls with two wrapped
 * values. execute logs the call and reads the current RContext and its RFFI state. It runs
 * beforeUpcall, unwraps both arguments and passes them to MiscNodes.SetFunctionEnvironment, then
 * runs afterUpcall. Every exception the call throws goes to the handle-exception node, so
 * afterUpcall is reached only when the call or that handler returns normally. The method always
 * returns 0 as its result.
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
import com.oracle.truffle.r.ffi.impl.nodes.MiscNodes;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class SET_CLOENVCall extends UpCallBase {

    /**
     * Up-call implementation that supplies the RFFI type for the before and after hooks, and the
     * node that handles exceptions.
     */
    protected final UpCallsRFFI upCallsImpl;

    SET_CLOENVCall(UpCallsRFFI upCallsImpl) {
        // A null implementation would fail later when the exception node or RFFI type is
        // requested, so it is rejected here when assertions are on.
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        // Always true, so interop callers may invoke this object through execute.
        return true;
    }

    // Checkstyle: stop
    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode xUnwrap,
                    @Cached FFIUnwrapNode yUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached MiscNodes.SetFunctionEnvironment node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Checkstyle: resume
        assert arguments.length == 2 : "wrong number of arguments passed to SET_CLOENV";
        // The log check comes first so the argument array is not passed to the logger when logging
        // is off.
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("SET_CLOENV", arguments);
        }
        RContext ctx = ctxRef.get();
        // A class profile on the RFFI state lets compiled code assume one concrete RFFIContext
        // type for the before and after hooks.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // The before hook runs ahead of unwrapping, so unwrapping the native arguments already
        // happens inside the up-call state.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object xArg = xUnwrap.execute(arguments[0]);
        Object yArg = yUnwrap.execute(arguments[1]);
        try {
            node.executeObject(xArg, yArg);
        } catch (ControlFlowException ex) {
            // Separate branch profiles let compiled code leave out the handler paths until a
            // control-flow exception or an RError has actually occurred.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Any other throwable is unexpected, so execution drops to the interpreter before
            // reporting, logging and handling it.
            CompilerDirectives.transferToInterpreter();
            // Wrapped in assert, so the report happens only when assertions are enabled.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        // Pairs with beforeUpcall and passes the same RFFI type. It is skipped if the exception
        // handler throws.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("SET_CLOENV", null);
        }
        // The native side gets 0 because setting the environment produces no value.
        return 0;
    }
}
