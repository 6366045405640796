/*
 * Exposes an executable interop object that native code calls for Rf_protect with a single
 * argument. The native argument is unwrapped to an R object, passed to ProtectNode, and the result
 * is wrapped into a native mirror for return. The work sits between beforeUpcall and afterUpcall
 * on the context's RFFI state. Any exception is handed to the handler node and replaced by an
 * integer vector holding -1. When the backend is NFI, the object kept for registration is then
 * recorded as referenced from native code.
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
import com.oracle.truffle.r.ffi.impl.nodes.ProtectNode;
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
final class Rf_protectCall extends UpCallBase {

    /**
     * Up-call implementation that supplies the RFFI backend type for the before/after hooks and
     * the exception handler node.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_protectCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @SuppressWarnings("static-method")
    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode xUnwrap,
                    @Cached FFIMaterializeNode materializeNode,
                    @Cached FFIToNativeMirrorNode toNativeWrapperNode,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached ProtectNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Checked only when assertions are enabled; otherwise only arguments[0] is read and any
        // extra arguments are ignored.
        assert arguments.length == 1 : "wrong number of arguments passed to Rf_protect";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_protect", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume one concrete type for the RFFI context and for
        // the up-call implementation.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Every catch below assigns a result instead of rethrowing, so after a handled exception
        // control still reaches afterUpcall at the end.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Turns the native-side argument into the R object that ProtectNode works on.
        Object xR = xUnwrap.execute(arguments[0]);
        Object result;
        Object registerRObj;
        try {
            result = node.executeObject(xR);
            // Wrapping yields two objects: the native mirror, which is returned to the caller, and
            // the materialized R object, which is kept for NFI registration.
            FFIWrap.FFIUpCallWrap.FFIWrapResult wrapped = FFIWrap.FFIUpCallWrap.wrap(result, materializeNode, toNativeWrapperNode);
            result = wrapped.nativeMirror;
            registerRObj = wrapped.materialized;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // On failure the caller gets a new integer vector [-1]; it is both returned and
            // registered because no materialized object exists.
            result = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = result;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = result;
        } catch (Throwable ex) {
            // Moves this rarely taken path out of compiled code; reportException runs only when
            // assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = result;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            // only the NFI backend registers the materialized object as used in native code
            rffiCtx.registerReferenceUsedInNative(registerRObj);
        }
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_protect", result);
        }
        return result;
    }
}
