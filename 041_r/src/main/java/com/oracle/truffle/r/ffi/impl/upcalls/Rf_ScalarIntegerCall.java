/*
 * Exposes the native-API function Rf_ScalarInteger as an executable interop object, so native code
 * can call back into the R runtime with a single integer. Execute enters the R FFI context through
 * beforeUpcall and calls the implementation. It wraps the result into a native mirror plus a
 * materialized object and leaves through afterUpcall. Exceptions are passed to the up-call
 * exception handler node and replaced by an integer vector holding -1. Under NFI the materialized
 * object is also registered as referenced from native code.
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
final class Rf_ScalarIntegerCall extends UpCallBase {
    /**
     * Target of the up-call and source, via the cached expressions on execute, of the exception
     * handler node; the constructor asserts it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_ScalarIntegerCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @SuppressWarnings({"static-method", "unused"})
    @ExportMessage
    boolean isExecutable() {
        // Declares the object callable so interop will route execute messages to it.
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

        // Exactly one argument, the integer value, is expected; the assertion is active only when
        // assertions are enabled.
        assert arguments.length == 1 : "wrong number of arguments passed to " + "Rf_ScalarInteger";

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_ScalarInteger", arguments);
        }
        RContext ctx = ctxRef.get();
        // Profiling the context state and the implementation by class lets the compiler fold the
        // following calls to a single known receiver type.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Must precede the call so the FFI context is in up-call state; it pairs with the
        // afterUpcall call after the try block.
        rffiCtx.beforeUpcall(ctx, true, impl.getRFFIType());

        Object value = arguments[0];

        // execute the up-call
        Object resultRObj;
        Object resultRefMirror;
        try {
            // The argument must already be a boxed Integer; another type throws ClassCastException
            // inside the try and is handled by the Throwable branch.
            Object resultRObjRaw = impl.Rf_ScalarInteger((java.lang.Integer) value);

            // wrap result (or create r-side wrapper)
            FFIWrap.FFIUpCallWrap.FFIWrapResult result = FFIWrap.FFIUpCallWrap.wrap(resultRObjRaw, materializeNode, toNativeWrapperNode);
            // Native code gets the mirror, while the materialized object is held back for
            // registration when the FFI type is NFI.
            resultRObj = result.nativeMirror;
            resultRefMirror = result.materialized;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // Once the handler has processed the exception, the -1 integer vector becomes both the
            // value returned to native code and the reference that may be registered.
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            resultRefMirror = resultRObj;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            resultRefMirror = resultRObj;
        } catch (Throwable ex) {
            // Unanticipated exceptions drop to the interpreter, are reported under assertions,
            // logged and then given to the same handler node.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            resultRefMirror = resultRObj;
        }
        // Runs on the normal path and after each recovered exception, matching the beforeUpcall
        // call above.
        rffiCtx.afterUpcall(true, impl.getRFFIType());

        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            // register the materialized object, not only the native mirror
            rffiCtx.registerReferenceUsedInNative(resultRefMirror);
        }

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_ScalarInteger", resultRObj);
        }
        // The caller receives the native mirror of the integer scalar, or the -1 vector if the
        // up-call failed.
        return resultRObj;
    }
}
