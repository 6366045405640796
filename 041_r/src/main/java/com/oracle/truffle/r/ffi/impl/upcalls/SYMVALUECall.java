/*
 * Exposes the SYMVALUE upcall to native code as an executable interop object. execute unwraps the
 * one native argument, passes it to SYMVALUE on the UpCallsRFFI implementation, and wraps the
 * result so native code can hold it. Each call is bracketed by beforeUpcall and afterUpcall on the
 * context's RFFI state. Any exception goes to the exception-handling node, and an integer vector
 * holding -1 is returned instead. Under the NFI backend the returned object is also registered
 * with the RFFI context as used in native code.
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
final class SYMVALUECall extends UpCallBase {

    /**
     * Receives the actual SYMVALUE call; the exception-handling node is also created from it, both
     * cached and uncached.
     */
    protected final UpCallsRFFI upCallsImpl;

    SYMVALUECall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    /**
     * Always true, so interop clients may invoke execute on this object.
     */
    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    /**
     * The helper nodes, profiles and context reference are supplied by the InteropLibrary
     * implementation that dispatches here, either cached per call site or uncached.
     */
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
        // Precondition: exactly one argument; only checked when assertions are enabled, otherwise
        // a shorter array fails at the arguments[0] access.
        assert arguments.length == 1 : "wrong number of arguments passed to SYMVALUE";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("SYMVALUE", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the concrete context-state and implementation
        // types seen so far.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(this.upCallsImpl);

        // beforeUpcall runs before the argument is unwrapped, and the matching afterUpcall below
        // is reached on every path because all throwables are caught.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object xUnwrapped = xUnwrap.execute(arguments[0]);
        Object unwrappedArg = xUnwrapped;
        Object resultRObj;
        Object registerRObj;
        try {
            Object resultValue = impl.SYMVALUE(xUnwrapped);
            // wrap yields two views of the result: nativeMirror is what native code receives, and
            // materialized is what gets registered for NFI.
            FFIWrap.FFIUpCallWrap.FFIWrapResult result = FFIWrap.FFIUpCallWrap.wrap(resultValue, materializeNode, toNativeWrapperNode);
            resultRObj = result.nativeMirror;
            registerRObj = result.materialized;
        } catch (ControlFlowException ex) {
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
            // this is an unexpected exception during upcall
            CompilerDirectives.transferToInterpreter();
            // reportException runs only when assertions are enabled.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        // Registration happens only for the NFI backend; other backends skip it.
        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            rffiCtx.registerReferenceUsedInNative(registerRObj);
        }
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("SYMVALUE", resultRObj);
        }
        return resultRObj;
    }
}
