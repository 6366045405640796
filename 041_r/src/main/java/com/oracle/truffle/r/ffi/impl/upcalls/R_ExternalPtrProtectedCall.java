/*
 * Exposes the native upcall R_ExternalPtrProtected as an executable interop object that takes
 * exactly one argument. execute unwraps that argument and hands it to the UpCallsRFFI
 * implementation. The result is wrapped into a native mirror, which is returned, and a
 * materialized object, which is registered under NFI. The call is bracketed by beforeUpcall and
 * afterUpcall on the context's RFFI state. Exceptions caught from the call or the wrapping go to
 * the implementation's exception-handler node and yield an integer vector holding -1.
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

// SEXP R_ExternalPtrProtected(SEXP)
@ExportLibrary(InteropLibrary.class)
final class R_ExternalPtrProtectedCall extends UpCallBase {

    /**
     * Implementation every call is forwarded to; it also supplies the exception-handler node,
     * either as a cached node or as its uncached variant.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_ExternalPtrProtectedCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode xUnwrap,
                    @Cached FFIMaterializeNode materializeNode,
                    @Cached FFIToNativeMirrorNode toNativeWrapperNode,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Checked only when assertions are enabled; without them, any arguments after the first
        // are silently ignored.
        assert arguments.length == 1 : "wrong number of arguments passed to R_ExternalPtrProtected";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_ExternalPtrProtected", arguments);
        }
        RContext ctx = ctxRef.get();
        // The class profile lets compiled code assume the concrete RFFIContext type seen so far,
        // which avoids virtual dispatch on beforeUpcall and afterUpcall.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Opens the upcall bracket. If the handler node returns normally on every path below,
        // execution reaches the matching afterUpcall with the same RFFI type.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        Object arg0;
        // Converts the native-side value into the R-side object that the implementation expects.
        arg0 = xUnwrap.execute(arguments[0]);

        Object resultRObj;
        Object registerRObj;
        try {
            Object result0;
            result0 = impl.R_ExternalPtrProtected(arg0);

            // Wrapping produces two views of the result. nativeMirror goes back to the caller, and
            // materialized is what must stay reachable while native code uses it.
            FFIWrap.FFIUpCallWrap.FFIWrapResult result = FFIWrap.FFIUpCallWrap.wrap(result0, materializeNode, toNativeWrapperNode);
            resultRObj = result.nativeMirror;
            registerRObj = result.materialized;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // After the handler has processed the exception, a one-element integer vector holding
            // -1 serves as both the returned value and the object to register.
            resultRObj = registerRObj = RDataFactory.createIntVectorFromScalar(-1);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = registerRObj = RDataFactory.createIntVectorFromScalar(-1);
        } catch (Throwable ex) {
            // The unexpected-exception path is kept out of compiled code; reportException runs
            // only when assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = registerRObj = RDataFactory.createIntVectorFromScalar(-1);
        }

        rffiCtx.afterUpcall(false, impl.getRFFIType());

        // Registration happens only for the NFI backend; other RFFI types return the mirror
        // without registering anything.
        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            // make sure the result is alive until we return it to LLVM/Native
            rffiCtx.registerReferenceUsedInNative(registerRObj);
        }

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_ExternalPtrProtected", resultRObj);
        }
        return resultRObj;
    }
}
