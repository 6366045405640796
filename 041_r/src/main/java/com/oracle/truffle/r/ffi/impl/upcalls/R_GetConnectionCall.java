/*
 * Executes the R_GetConnection upcall, which takes one argument, casts it to Integer and passes it
 * to the upcall implementation. The result is wrapped into a native mirror, and that mirror is
 * returned. The call is bracketed by beforeUpcall and afterUpcall on the context's RFFI state. A
 * thrown exception goes to the handler node and yields an integer vector holding -1 in place of
 * the result. Under NFI, the materialized result is also registered as used in native code, and
 * optional logging records the arguments and the return value.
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
 * Executable upcall object for {@code R_GetConnection}, delegating to {@link UpCallsRFFI}.
 */
@ExportLibrary(InteropLibrary.class)
final class R_GetConnectionCall extends UpCallBase {

    /**
     * Asserted non-null at construction. Both execute and the cached and uncached handler
     * expressions read it.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_GetConnectionCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] args, //
                    @Cached FFIMaterializeNode materializeNode, //
                    @Cached FFIToNativeMirrorNode toNativeWrapperNode, //
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef, //
                    @Cached("createClassProfile()") ValueProfile upCallProfile, //
                    @Cached("createClassProfile()") ValueProfile ctxProfile, //
                    @Cached BranchProfile controlFlowExBranch, //
                    @Cached BranchProfile errorExBranch, //
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode //
    ) {
        // The argument count is checked only when assertions are enabled.
        assert args.length == 1 : "wrong number of arguments passed to R_GetConnection";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_GetConnection", args);
        }
        Object resultObj;
        Object registerObj;
        RContext ctx = ctxRef.get();
        // Class profiles on the RFFI state and the implementation let compiled code specialize on
        // their concrete types.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // afterUpcall below runs on every path, because every Throwable from the call is caught
        // and none is rethrown.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object fd_native = args[0];
        // The argument is not unwrapped. A non-Integer value fails the cast inside the try block,
        // reaches the Throwable branch and returns -1.
        Object fd_unwrapped = fd_native;
        try {
            Object result = impl.R_GetConnection((java.lang.Integer) fd_unwrapped);
            // Wrapping yields two views of the result: the native mirror, which is returned, and
            // the materialized object, which may be registered below.
            FFIWrap.FFIUpCallWrap.FFIWrapResult ffiWrapResult = FFIWrap.FFIUpCallWrap.wrap(result, materializeNode, toNativeWrapperNode);
            resultObj = ffiWrapResult.nativeMirror;
            registerObj = ffiWrapResult.materialized;
        } catch (ControlFlowException ex) {
            // The profile marks this path as taken. The exception is then given to the handler,
            // and -1 stands in for the result.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            resultObj = RDataFactory.createIntVectorFromScalar(-1);
            registerObj = resultObj;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultObj = RDataFactory.createIntVectorFromScalar(-1);
            registerObj = resultObj;
        } catch (Throwable ex) {
            // For any other throwable, execution leaves compiled code. The exception is reported
            // only under assertions, and is always logged before the handler runs.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultObj = RDataFactory.createIntVectorFromScalar(-1);
            registerObj = resultObj;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        // Registration happens only under the NFI backend. For a failed call, the -1 vector itself
        // is registered.
        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            rffiCtx.registerReferenceUsedInNative(registerObj);
        }
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_GetConnection", resultObj);
        }
        return resultObj;
    }
}
