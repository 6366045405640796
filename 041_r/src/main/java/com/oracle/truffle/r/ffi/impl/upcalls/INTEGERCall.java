/*
 * Exposes the INTEGER upcall to native code as an executable interop object. execute unwraps its
 * single argument, hands it to INTEGERNode and returns that node's result. Each call is bracketed
 * by beforeUpcall and afterUpcall on the context's RFFI state. All three catch blocks pass the
 * exception to the handle-exception node, substitute a one-element int vector holding -1, and then
 * fall through to afterUpcall.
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
import com.oracle.truffle.r.ffi.impl.nodes.INTEGERNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RDataFactory;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class INTEGERCall extends UpCallBase {

    /**
     * Its RFFI type is passed to before/afterUpcall, and its factory methods supply the
     * exception-handling node used in execute.
     */
    protected final UpCallsRFFI upCallsImpl;

    INTEGERCall(UpCallsRFFI upCallsImpl) {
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
                    @Cached INTEGERNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {

        // Only arguments[0] is read, and the arity check runs only when assertions are enabled.
        assert arguments.length == 1 : "wrong number of arguments passed to INTEGER";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("INTEGER", arguments);
        }

        // Checkstyle: stop
        RContext ctx = ctxRef.get();
        // Class profiles let the compiler treat the RFFI state and the upcall implementation as
        // their observed concrete classes, so the calls made on them below can be devirtualized.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Must run before the unwrap and the node call; afterUpcall below closes this bracket with
        // the same false flag and RFFI type.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Turns the native-side value into the R object that INTEGERNode works on.
        Object xArg = xUnwrap.execute(arguments[0]);
        Object resultRObj;
        try {
            resultRObj = node.executeObject(xArg);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // On failure the caller gets an int vector with the single value -1 in place of the
            // node's result, after the handler has received the exception.
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code; reportException runs only under
            // assertions, while logException and the handler are called in every case.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
        }
        // Reached after success and after every caught exception, so each beforeUpcall has its
        // matching afterUpcall.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("INTEGER", resultRObj);
        }
        return resultRObj;
        // Checkstyle: resume
    }
}
