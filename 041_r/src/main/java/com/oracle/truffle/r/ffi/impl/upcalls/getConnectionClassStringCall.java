/*
 * Exposes the getConnectionClassString upcall to native code as an executable interop object that
 * forwards its single argument to the UpCallsRFFI implementation. execute unwraps the argument and
 * runs the call between the RFFI context's beforeUpcall and afterUpcall. It then wraps the R
 * result into a native mirror and returns it. A failure is passed to the exception handler node
 * and replaced by an integer vector holding -1. The DSL parameters on execute supply the cached or
 * uncached helpers that getCCallableCallGen-style export classes pass in.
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
final class getConnectionClassStringCall extends UpCallBase {

    /**
     * Receives the call on each execute and supplies the exception handler nodes; the constructor
     * asserts it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    getConnectionClassStringCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        // Always executable, so interop callers may invoke it without checking any state first.
        return true;
    }

    @ExportMessage
    Object execute(Object[] args,
                    @Cached FFIUnwrapNode xUnwrap,
                    @Cached FFIMaterializeNode materializeNode,
                    @Cached FFIToNativeMirrorNode toNativeWrapperNode,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Checked only when assertions are on; the only argument used is args[0].
        assert args.length == 1 : "wrong number of arguments passed to getConnectionClassString";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("getConnectionClassString", args);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code treat the RFFI context and implementation as their
        // observed concrete types.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Unwrapping runs before the try, so a failure here bypasses the -1 fallback and
        // afterUpcall.
        Object xUnwrapped = xUnwrap.execute(args[0]);
        Object resultRObj;
        Object registerRObj;
        try {
            Object arg0 = xUnwrapped;
                                Object resultRObj0 = impl.getConnectionClassString(arg0);
                                // Produces two views of the result: the native mirror returned to
                                // the caller and the materialized object that NFI registration
                                // uses.
                                FFIWrap.FFIUpCallWrap.FFIWrapResult result = FFIWrap.FFIUpCallWrap.wrap(resultRObj0, materializeNode, toNativeWrapperNode);
                                resultRObj = result.nativeMirror;
                                registerRObj = result.materialized;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // Each failure path returns the -1 scalar vector and uses it for both the returned
            // value and the registered reference.
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (Throwable ex) {
            // An unexpected throwable leaves compiled code; reportException runs only when
            // assertions are enabled, and the exception is then logged and handled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        }
        // Runs on both the success and the failure paths, pairing with the earlier beforeUpcall.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            // Only under the NFI backend is the materialized result recorded as a reference in use
            // by native code.
            rffiCtx.registerReferenceUsedInNative(registerRObj);
        }
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("getConnectionClassString", resultRObj);
        }
        return resultRObj;
    }
}
