/*
 * Implements the PRCODE upcall as an executable interop object. execute reads one argument,
 * unwraps it, passes it to the PRCODE method of the UpCallsRFFI implementation and wraps the
 * result into a native mirror. Each call is bracketed by beforeUpcall and afterUpcall on the RFFI
 * context. Any exception from PRCODE or from wrapping goes to the handler node, and the call then
 * returns an integer vector holding -1.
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
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIWrap;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFIFactory;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class PRCODECall extends UpCallBase {

    /**
     * Non-null, as the constructor asserts. It both performs PRCODE and supplies the cached and
     * uncached exception handler nodes.
     */
    protected final UpCallsRFFI upCallsImpl;

    PRCODECall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        // Always executable, so interop callers may invoke execute without checking first.
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments, @Cached FFIUnwrapNode xUnwrap, @Cached FFIMaterializeNode materializeNode, @Cached FFIToNativeMirrorNode toNativeWrapperNode,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile, @Cached("createClassProfile()") ValueProfile ctxProfile, @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Exactly one argument is expected, and only arguments[0] is read.
        assert arguments.length == 1 : "wrong number of arguments passed to PRCODE";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("PRCODE", arguments);
        }
        RContext ctx = ctxRef.get();
        // The class profiles let compiled code treat the RFFI state and the upcall implementation
        // as known types.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object resultRObj;
        // Unwrapping runs before the try block, so the handlers below cover only PRCODE and
        // wrapping.
        Object unwrappedArg = xUnwrap.execute(arguments[0]);
        // the native mirror is returned, the materialized object is registered for NFI
        Object registerRObj;
        try {
            Object resultValue = impl.PRCODE(unwrappedArg);
            // wrap returns two objects: the native mirror, which is returned, and the materialized
            // object, which is kept for NFI registration.
            FFIWrap.FFIUpCallWrap.FFIWrapResult result = FFIWrap.FFIUpCallWrap.wrap(resultValue, materializeNode, toNativeWrapperNode);
            resultRObj = result.nativeMirror;
            registerRObj = result.materialized;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // After a handled exception the caller receives a scalar integer vector with -1. The
            // same object is also registered, so registerRObj is assigned on every path.
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code. reportException is called only when
            // assertions are enabled, while the exception is always logged and handled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        }
        // Every throwable is caught above, so afterUpcall runs after each upcall and pairs with
        // the earlier beforeUpcall.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        // Only the NFI backend registers the materialized object as a reference used in native
        // code.
        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            rffiCtx.registerReferenceUsedInNative(registerRObj);
        }
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("PRCODE", resultRObj);
        }
        return resultRObj;
    }
}
