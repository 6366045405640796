/*
 * Makes an interop-executable object that native code calls with a single argument and that
 * returns the result of NoNANode on it. execute reads the R context, calls beforeUpcall on the
 * context's RFFI state, unwraps the argument with FFIUnwrapNode and runs NoNANode on it. When that
 * throws, the exception goes to the handler node and -1 becomes the result. afterUpcall then runs.
 * Entry and return are logged only when RFFI logging is enabled.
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
import com.oracle.truffle.r.ffi.impl.nodes.NoNANode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

//Checkstyle: stop

@ExportLibrary(InteropLibrary.class)
final class INTEGER_NO_NACall extends UpCallBase {

    /**
     * Supplies the RFFI type passed to beforeUpcall and afterUpcall, and the exception handler
     * node; the constructor asserts it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    INTEGER_NO_NACall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    /**
     * The parameters after arguments are cached per call site, or supplied as uncached instances
     * on the uncached path.
     */
    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode xUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached NoNANode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The arity check runs only with assertions enabled; otherwise arguments[0] is read
        // whatever the length.
        assert arguments.length == 1 : "wrong number of arguments passed to INTEGER_NO_NA";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("INTEGER_NO_NA", arguments);
        }
        RContext ctx = ctxRef.get();
        // A class profile lets a call site that sees one RFFIContext class treat it as that exact
        // class.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Pairs with afterUpcall below, so the argument is unwrapped and the node runs between the
        // two calls.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object xUnwrap_ArgValue = xUnwrap.execute(arguments[0]);
        Object xArg = xUnwrap_ArgValue;
        Object result;
        try {
            result = node.executeObject(xUnwrap_ArgValue);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The exception is given to the handler node, and -1 is returned in place of a value.
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code; reportException is only reached when
            // assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }
        // Reached after whichever catch ran, as long as the handler node itself returned normally.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("INTEGER_NO_NA", result);
        }
        return result;
    }
}
