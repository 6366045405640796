/*
 * Exposes the gdMetricInfo upcall as an executable interop object for native callers. execute
 * takes a device id and ch and wraps the call to the UpCallsRFFI implementation between
 * beforeUpcall and afterUpcall on the current context's RFFI state. It returns the native mirror
 * of the result. When the call throws, the exception goes to the handler node and the result
 * becomes an integer vector holding -1. Under NFI, the returned object is registered with the RFFI
 * context.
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
import com.oracle.truffle.r.runtime.data.RDataFactory;
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIWrap;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFIFactory;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class gdMetricInfoCall extends UpCallBase {

    /**
     * Target of the forwarded call and source of both the cached and uncached exception handler
     * nodes.
     */
    protected final UpCallsRFFI upCallsImpl;

    gdMetricInfoCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
            @Cached FFIMaterializeNode materializeNode,
            @Cached FFIToNativeMirrorNode toNativeWrapperNode,
            @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
            @Cached("createClassProfile()") ValueProfile upCallProfile,
            @Cached("createClassProfile()") ValueProfile ctxProfile,
            @Cached BranchProfile controlFlowExBranch,
            @Cached BranchProfile errorExBranch,
            @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") //
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Two arguments are expected, gdId then ch. Both are cast to int at the call, so any other
        // boxed type raises ClassCastException and is handled by the Throwable branch.
        assert arguments.length == 2 : "wrong number of arguments passed to gdMetricInfo";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("gdMetricInfo", arguments);
        }
        // common code part 1 start
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Must be balanced by the afterUpcall below. The catch blocks do not rethrow, so that call
        // also runs on the error paths whenever the handler returns.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // common code part 1 end
        Object gdId = arguments[0];
        Object gdIdArg;
        gdIdArg = gdId;
        Object ch = arguments[1];
        Object chArg;
        chArg = ch;
        Object ctxArg;
        ctxArg = ctx;
        Object resultRObj = null;
        Object registerObj = null;
        try {
            Object result = impl.gdMetricInfo((int) gdIdArg, (int) chArg, (RContext) ctxArg);
            // materialized is kept for registration, while nativeMirror is the value handed back
            // to native code.
            FFIWrap.FFIUpCallWrap.FFIWrapResult resultWrapped = FFIWrap.FFIUpCallWrap.wrap(result, materializeNode, toNativeWrapperNode);
            resultRObj = resultWrapped.nativeMirror;
            registerObj = resultWrapped.materialized;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // On failure, the same -1 vector serves as both the return value and the registered
            // object.
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerObj = resultRObj;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerObj = resultRObj;
        } catch (Throwable ex) {
            // Any other throwable is treated as the slow path: compiled code is left, the
            // exception is logged, and reportException runs only with assertions on.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerObj = resultRObj;
        }
        // common code part 2 start
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        // Registration of the object as used in native code happens only for the NFI backend.
        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            rffiCtx.registerReferenceUsedInNative(registerObj);
        }
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("gdMetricInfo", resultRObj);
        }
        return resultRObj;
        // common code part 2 end
    }
}
