/*
 * Runs the PRVALUE upcall for native code through interop `execute`. The single argument is
 * unwrapped and passed to `UpCallsRFFI.PRVALUE`, and the result is split into a native mirror and
 * a materialized object. The call is bracketed by `beforeUpcall` and `afterUpcall` on the RFFI
 * context. Any exception caught goes to the handler node, and an int vector holding -1 is returned
 * in place of the value. Under NFI, the object returned or substituted is registered as a
 * reference used in native code.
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
final class PRVALUECall extends UpCallBase {
    /**
     * Upcall implementation; `execute` reads it through a class profile, and `PRVALUECallGen` also
     * uses it to create the exception-handler node.
     */
    protected final UpCallsRFFI upCallsImpl;

    PRVALUECall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments, @Cached FFIUnwrapNode xUnwrap,
                    @Cached FFIMaterializeNode materializeNode,
                    @Cached FFIToNativeMirrorNode toNativeWrapperNode,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Only checked with assertions enabled; native code must pass exactly one argument, the
        // object whose PRVALUE is read.
        assert arguments.length == 1 : "wrong number of arguments passed to PRVALUE";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("PRVALUE", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles on the context state and on `upCallsImpl` let compiled code treat their
        // concrete types as constant.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        // Must come before the call so the RFFI context is in upcall state. The matching
        // `afterUpcall` below is reached after the try, whether the call succeeded or a catch ran.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object resultRObj;
        Object registerRObj;
        // Unwrapping happens before the try, so an exception thrown here propagates directly
        // instead of reaching the handler node.
        Object xUnwrapped = xUnwrap.execute(arguments[0]);
        try {
            Object resultRObj0 = impl.PRVALUE(xUnwrapped);
            // Gives two views of the result: `nativeMirror` goes back to native code, and
            // `materialized` is what NFI registration below receives.
            FFIWrap.FFIUpCallWrap.FFIWrapResult result = FFIWrap.FFIUpCallWrap.wrap(resultRObj0, materializeNode, toNativeWrapperNode);
            resultRObj = result.nativeMirror;
            registerRObj = result.materialized;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // After handling a control-flow exception, -1 wrapped as an int vector is returned.
            // `registerRObj` is set to the same object so the NFI registration step still gets a
            // value.
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code. Because `reportException` sits inside an
            // assert, it runs only when assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        // Only the NFI backend registers the object with the RFFI context; for other RFFI types
        // this step is skipped.
        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            rffiCtx.registerReferenceUsedInNative(registerRObj);
        }
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("PRVALUE", resultRObj);
        }
        return resultRObj;
    }
}
