/*
 * Exposes the R_ToplevelExec upcall to native code as an executable interop object that takes no
 * arguments. Each execute call runs beforeUpcall on the context's RFFI state, invokes the upcall,
 * and splits the result into a native mirror and a materialized value. If the upcall throws, the
 * exception goes to handleExceptionNode and the native caller receives an integer vector holding
 * -1. The call then runs afterUpcall and, under the NFI backend, registers the materialized value
 * as a reference used in native code.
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

/**
 * Exported through InteropLibrary so native callers reach execute via the interop protocol; the
 * message dispatch lives in R_ToplevelExecCallGen.
 */
@ExportLibrary(InteropLibrary.class)
final class R_ToplevelExecCall extends UpCallBase {

    /**
     * Supplies both the upcall itself and the exception-handling node: the created node on the
     * cached path and the shared uncached node otherwise.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_ToplevelExecCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @SuppressWarnings("static-method")
    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    Object execute(Object[] arguments,
                    @Cached FFIMaterializeNode materializeNode,
                    @Cached FFIToNativeMirrorNode toNativeWrapperNode,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Native code passes no arguments; this is checked only when assertions are enabled.
        assert arguments.length == 0 : "wrong number of arguments passed to R_ToplevelExec";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_ToplevelExec", arguments);
        }

        Object resultRObj;
        Object registerRObj;
        RContext ctx = ctxRef.get();
        // The class profile lets compiled code assume the single concrete RFFIContext type seen so
        // far instead of dispatching virtually on each call.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Pairs with afterUpcall after the try; the catch blocks assign a result and fall through
        // rather than rethrow, so afterUpcall is also reached after a handled failure.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        try {
            Object upcallResult = impl.R_ToplevelExec();
            // wrap returns two views of one result: nativeMirror is handed back to the caller, and
            // materialized is what gets registered for NFI below.
            FFIWrap.FFIUpCallWrap.FFIWrapResult result = FFIWrap.FFIUpCallWrap.wrap(upcallResult, materializeNode, toNativeWrapperNode);
            resultRObj = result.nativeMirror;
            registerRObj = result.materialized;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // On failure the native side gets an int vector of length one holding -1, and that
            // same object is registered in place of a materialized result.
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (Throwable ex) {
            // Unexpected exception types leave compiled code here, so this slow path is never
            // compiled.
            CompilerDirectives.transferToInterpreter();
            // Placed inside assert so reportException runs only with assertions enabled.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        }

        rffiCtx.afterUpcall(false, impl.getRFFIType());
        // Registration happens only for the NFI backend; other RFFI types skip it.
        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            rffiCtx.registerReferenceUsedInNative(registerRObj);
        }
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_ToplevelExec", resultRObj);
        }
        return resultRObj;
    }
}
