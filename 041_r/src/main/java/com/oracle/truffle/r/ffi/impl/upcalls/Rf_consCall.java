/*
 * Implements the Rf_cons upcall from native code into R. The two SEXP arguments are unwrapped and
 * passed to the UpCallsRFFI implementation's Rf_cons, and the resulting R object is wrapped into a
 * native mirror before being returned. Each call is bracketed by beforeUpcall and afterUpcall on
 * the RFFI context. An exception thrown by the cons or by the wrapping goes to the
 * exception-handling node and is replaced by an integer vector holding -1. Under NFI the
 * materialized result is also registered as a reference still used by native code.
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

/**
 * {@code function Rf_cons (car: SEXP, cdr: SEXP): SEXP}.
 */
@ExportLibrary(InteropLibrary.class)
final class Rf_consCall extends UpCallBase {

    /**
     * Backend that performs the actual cons and supplies the exception handler; the constructor
     * requires it to be non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_consCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] args, //
                    @Cached FFIUnwrapNode carUnwrap, //
                    @Cached FFIUnwrapNode cdrUnwrap, //
                    @Cached FFIMaterializeNode materializeNode, //
                    @Cached FFIToNativeMirrorNode toNativeWrapperNode, //
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef, //
                    @Cached("createClassProfile()") ValueProfile upCallProfile, //
                    @Cached("createClassProfile()") ValueProfile ctxProfile, //
                    @Cached("create()") BranchProfile controlFlowExBranch, //
                    @Cached("create()") BranchProfile errorExBranch, //
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode //
    ) {
        // The native signature has exactly car and cdr; the count is checked only when assertions
        // are enabled.
        assert args.length == 2 : "wrong number of arguments passed to Rf_cons";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_cons", args);
        }
        RContext ctx = ctxRef.get();
        // Both profiles record the concrete class they see, which lets compiled code specialize
        // calls on the context and on the implementation.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Both this call and afterUpcall below pass false and the backend's RFFI type.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Unwrapping happens before the try, so a failure here is not turned into the -1 result
        // and skips afterUpcall.
        Object carArg = carUnwrap.execute(args[0]);
        Object cdrArg = cdrUnwrap.execute(args[1]);
        Object resultRObj;
        Object registerRObj;
        try {
            Object result = impl.Rf_cons(carArg, cdrArg);
            // The wrapper gives two views of the result: the native mirror returned to the caller
            // and the materialized object kept for registration.
            FFIWrap.FFIUpCallWrap.FFIWrapResult wrapResult = FFIWrap.FFIUpCallWrap.wrap(result, materializeNode, toNativeWrapperNode);
            resultRObj = wrapResult.nativeMirror;
            registerRObj = wrapResult.materialized;
        } catch (ControlFlowException ex) {
            /* Handle any kind of R unwind (error/warning handler, restart). */
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // After the handler has processed the unwind, the -1 integer vector is returned to
            // native code in place of a real result.
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (Throwable ex) {
            /* These are not R errors, so we transfer to interpreter. */
            CompilerDirectives.transferToInterpreter();
            // reportException runs only when assertions are enabled, because it sits inside an
            // assert.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        }
        // Runs on both the success and the error paths of the try.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            // Registers the materialized object as used by native code; on the error paths this is
            // the -1 vector itself.
            rffiCtx.registerReferenceUsedInNative(registerRObj);
        }
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_cons", resultRObj);
        }
        return resultRObj;
    }
}
