/*
 * Exposes the native-API function Rf_ScalarComplex as an executable interop object, so native code
 * can call back into the R runtime with a real and an imaginary double. The single execute message
 * brackets the call between the R FFI context's beforeUpcall and afterUpcall hooks and wraps the
 * raw result into a native mirror. It turns any exception into an integer vector holding -1 after
 * handing the exception to the up-call exception handler node. With optional logging of the
 * arguments and the return value, execute follows one fixed sequence: log, enter, call, wrap or
 * recover, leave, register, log.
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
final class Rf_ScalarComplexCall extends UpCallBase {
    /**
     * Implementation that execute delegates to; the cached expressions on execute also ask it for
     * the cached or uncached exception handler node, so it must be set before any message is sent.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_ScalarComplexCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @SuppressWarnings({"static-method", "unused"})
    @ExportMessage
    boolean isExecutable() {
        // Answering true lets interop callers send the execute message to this object.
        return true;
    }

    @SuppressWarnings({"static-method", "unused"})
    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIMaterializeNode materializeNode,
                    @Cached FFIToNativeMirrorNode toNativeWrapperNode,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {

        // Native callers pass the real part first and the imaginary part second; the count is only
        // checked when assertions are enabled.
        assert arguments.length == 2 : "wrong number of arguments passed to " + "Rf_ScalarComplex";

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_ScalarComplex", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code treat the context state and the implementation as one
        // observed concrete class each, instead of dispatching on them every call.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Opens the up-call bracket; afterUpcall below closes it with the same flag and FFI type,
        // so the two calls must stay paired.
        rffiCtx.beforeUpcall(ctx, true, impl.getRFFIType());

        Object real = arguments[0];
        Object imag = arguments[1];

        // execute the up-call
        Object resultRObj;
        Object resultRefMirror;
        try {
            // Both arguments must already be boxed Doubles; any other type throws
            // ClassCastException here, inside the try, and ends in the Throwable branch.
            Object resultRObjRaw = impl.Rf_ScalarComplex((java.lang.Double) real, (java.lang.Double) imag);

            // wrap result (or create r-side wrapper)
            FFIWrap.FFIUpCallWrap.FFIWrapResult result = FFIWrap.FFIUpCallWrap.wrap(resultRObjRaw, materializeNode, toNativeWrapperNode);
            // The native mirror is what native code receives, while the materialized object is
            // kept so it can be registered as used in native code.
            resultRObj = result.nativeMirror;
            resultRefMirror = result.materialized;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // After the handler has seen the error, an integer vector holding -1 stands in as the
            // result; it serves both as the returned value and as the reference registered under
            // NFI.
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            resultRefMirror = resultRObj;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            resultRefMirror = resultRObj;
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code; reportException runs only when assertions
            // are enabled, while logging and the handler run in every case.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            resultRefMirror = resultRObj;
        }
        // Reached after either a successful wrap or a recovered exception, closing the bracket
        // opened before the call.
        rffiCtx.afterUpcall(true, impl.getRFFIType());

        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            // register the materialized object, not only the native mirror
            rffiCtx.registerReferenceUsedInNative(resultRefMirror);
        }

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_ScalarComplex", resultRObj);
        }
        // Returns either the native mirror of the new complex scalar or the -1 integer vector
        // produced on failure.
        return resultRObj;
    }
}
