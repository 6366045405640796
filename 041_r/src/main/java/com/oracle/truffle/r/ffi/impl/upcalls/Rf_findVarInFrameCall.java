/*
 * Implements the Rf_findVarInFrame upcall as an executable interop object. Native code calls
 * execute with an environment and a symbol; both are unwrapped and passed to
 * UpCallsRFFI.Rf_findVarInFrame. The result is wrapped into a native mirror and returned. Every
 * upcall is bracketed by beforeUpcall and afterUpcall on the RFFI context. Any caught failure goes
 * to the handler node and is replaced by an integer vector holding -1.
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
final class Rf_findVarInFrameCall extends UpCallBase {
    /**
     * The implementation that performs the lookup; it also supplies the exception-handler node in
     * both cached and uncached form.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_findVarInFrameCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        return true;
    }

    /**
     * Each annotated parameter is supplied by the library machinery; the handler uses
     * createHandleUpCallExceptionNode when cached and getUncachedHandleUpCallExceptionNode when
     * uncached.
     */
    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode envArgUnwrap,
                    @Cached FFIUnwrapNode symbolArgUnwrap,
                    @Cached FFIMaterializeNode materializeNode,
                    @Cached FFIToNativeMirrorNode toNativeWrapperNode,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {

        // Argument 0 is the environment and argument 1 the symbol; the count is checked only when
        // assertions are enabled.
        assert arguments.length == 2 : "wrong number of arguments passed to Rf_findVarInFrame";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_findVarInFrame", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume a single concrete class for the RFFI context and
        // the upcall implementation.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object envArg = envArgUnwrap.execute(arguments[0]);
        Object symbolArg = symbolArgUnwrap.execute(arguments[1]);
        Object resultRObj;
        Object registerRObj;
        try {
            Object resultRObj0 = impl.Rf_findVarInFrame(envArg, symbolArg);
            // The wrap result has two views: nativeMirror is returned to the native caller, and
            // materialized is what gets registered below.
            FFIWrap.FFIUpCallWrap.FFIWrapResult result = FFIWrap.FFIUpCallWrap.wrap(resultRObj0, materializeNode, toNativeWrapperNode);
            resultRObj = result.nativeMirror;
            registerRObj = result.materialized;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The -1 integer vector stands in for the result, so native code still receives an
            // object and registration gets a value.
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code; reportException runs only with assertions
            // enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        }
        // Runs on success and after every caught failure, since all Throwables are caught above,
        // keeping before and after paired.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        // Only the NFI backend registers the object as referenced from native code.
        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            rffiCtx.registerReferenceUsedInNative(registerRObj);
        }
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_findVarInFrame", resultRObj);
        }
        return resultRObj;
    }
}
