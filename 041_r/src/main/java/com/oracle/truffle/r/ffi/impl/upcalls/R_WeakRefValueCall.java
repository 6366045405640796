/*
 * Implements the R_WeakRefValue upcall as an executable interop object: execute unwraps the single
 * argument, asks the UpCallsRFFI implementation for the weak reference's value, and wraps the
 * result for native code. Each call is bracketed by the RFFI context's beforeUpcall and
 * afterUpcall. Failures go to the exception handler node, and an integer vector holding -1 is
 * returned in place of a result. When the implementation is of the NFI type, the materialized
 * result is also registered as a reference used in native code.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.CachedContext;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.ExportLibrary;
import com.oracle.truffle.api.library.ExportMessage;
import com.oracle.truffle.api.nodes.ControlFlowException;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RDataFactory;
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIWrap.FFIUpCallWrap;
import com.oracle.truffle.r.runtime.ffi.FFIWrap.FFIUpCallWrap.FFIWrapResult;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFIFactory;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

/**
 * Upcall to implement macro {@code R_WeakRefValue}.
 */
@ExportLibrary(InteropLibrary.class)
final class R_WeakRefValueCall extends UpCallBase {

    /**
     * Target of every call; the constructor asserts that it is never null.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_WeakRefValueCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @SuppressWarnings("static-method")
    @ExportMessage
    boolean isExecutable() {
        // Always true, which lets native code invoke this object through interop.
        return true;
    }

    /**
     * The annotated parameters are supplied by the library machinery: they are cached per call
     * site in the cached form and are shared uncached instances otherwise, and the handler uses
     * the matching expression on upCallsImpl for each case.
     */
    @ExportMessage
    @SuppressWarnings({"unused"})
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode wUnwrap,
                    @Cached FFIMaterializeNode materializeNode,
                    @Cached FFIToNativeMirrorNode toNativeWrapperNode,
                    @CachedContext(TruffleRLanguage.class) ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") HandleUpCallExceptionNode handleExceptionNode) {
        // Exactly one argument, the weak reference, is expected; with assertions off, any extra
        // elements are ignored.
        assert arguments.length == 1 : "wrong number of arguments passed to R_WeakRefValue";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_WeakRefValue", arguments);
        }

        Object resultRObj;
        Object registerRObj;
        RContext ctx = ctxRef.get();
        // Profiling the classes of the RFFI state and the implementation lets compiled code assume
        // a single concrete type for the calls that follow.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // beforeUpcall runs before the argument is unwrapped and the call is made; afterUpcall
        // runs after every handled path, because no catch block rethrows.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object wUnwrapped = wUnwrap.execute(arguments[0]);
        Object arg = wUnwrapped;
        try {
            Object value = impl.R_WeakRefValue(wUnwrapped);
            // wrap yields two views of the value: nativeMirror is returned to the caller, and
            // materialized is the object registered below.
            FFIWrapResult result = FFIUpCallWrap.wrap(value, materializeNode, toNativeWrapperNode);
            resultRObj = result.nativeMirror;
            registerRObj = result.materialized;
        } catch (ControlFlowException ex) {
            // Each failure path passes the exception to the handler, then returns a one-element
            // integer vector holding -1 and registers that same vector.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (Throwable ex) {
            // corner case
            CompilerDirectives.transferToInterpreter();
            // reportException runs only when assertions are enabled; after that, the exception is
            // logged and handled like the others, off the compiled path.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        }

        rffiCtx.afterUpcall(false, impl.getRFFIType());
        // The result is registered as used in native code only for the NFI type; other types skip
        // this step.
        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            rffiCtx.registerReferenceUsedInNative(registerRObj);
        }

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_WeakRefValue", resultRObj);
        }
        return resultRObj;
    }

}
