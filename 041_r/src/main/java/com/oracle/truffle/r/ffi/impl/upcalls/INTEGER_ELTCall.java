/*
 * Exposes the INTEGER_ELT upcall to native code as an executable interop object that reads one
 * element. execute unwraps the vector argument and passes it, together with a long index, to
 * INTEGER_ELTNode, then returns the node's result. Calls are bracketed by beforeUpcall and
 * afterUpcall on the context's RFFI state. Each catch block gives the exception to the
 * handle-exception node before falling through to afterUpcall. On failure the result is the boxed
 * int -1, not a vector as in INTEGER.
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
import com.oracle.truffle.r.ffi.impl.nodes.INTEGER_ELTNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class INTEGER_ELTCall extends UpCallBase {

    protected final UpCallsRFFI upCallsImpl;

    INTEGER_ELTCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode xUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached INTEGER_ELTNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {

        // arguments[0] is the vector handle and arguments[1] is the index; arity is checked only
        // under assertions.
        assert arguments.length == 2 : "wrong number of arguments passed to INTEGER_ELT";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("INTEGER_ELT", arguments);
        }

        // Checkstyle: stop
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object xArg = xUnwrap.execute(arguments[0]);
        // The index is passed on without unwrapping and must already be a Long. Any other type
        // makes the cast inside the try throw ClassCastException, which the Throwable catch then
        // handles.
        Object index = arguments[1];
        Object resultRObj;
        try {
            // The node receives the unwrapped vector and the index as a primitive long; its result
            // is returned unchanged on success.
            resultRObj = node.executeObject(xArg, ((Long) index).longValue());
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // Autoboxed to an Integer, so on failure the caller gets the scalar -1 after the
            // handler has seen the exception.
            resultRObj = -1;

        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code, are reported under assertions and logged,
            // and are then given to the handler like the other cases.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        // Runs after success and after every caught exception, matching the beforeUpcall above
        // with the same flag and RFFI type.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("INTEGER_ELT", resultRObj);
        }
        return resultRObj;
        // Checkstyle: resume
    }
}
