/*
 * Acts as an executable interop object that native code calls back into: it passes an unwrapped R
 * object and an index to COMPLEX_ELTNode and returns the node's result to native code. Each call
 * is bracketed by beforeUpcall and afterUpcall on the context's RFFI state. The result is wrapped
 * into a native mirror for the caller. Every exception from the node or from wrapping goes to the
 * up-call implementation's exception handler and is replaced by an integer vector holding -1.
 * Under the NFI backend the returned object is also registered with the RFFI context.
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
import com.oracle.truffle.r.ffi.impl.nodes.COMPLEX_ELTNode;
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
final class COMPLEX_ELTCall extends UpCallBase {

    /**
     * Up-call implementation kept for the life of this object; it supplies the RFFI type checked
     * around each call and the exception-handling node, cached or uncached.
     */
    protected final UpCallsRFFI upCallsImpl;

    COMPLEX_ELTCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    /**
     * Always true, so interop callers may invoke execute on this object.
     */
    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(
                    Object[] arguments,
                    @Cached FFIUnwrapNode xUnwrap,
                    @Cached FFIMaterializeNode materializeNode,
                    @Cached FFIToNativeMirrorNode toNativeWrapperNode,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached COMPLEX_ELTNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Native callers pass exactly two values: the object handle first and the index second.
        assert arguments.length == 2 : "wrong number of arguments passed to COMPLEX_ELT";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("COMPLEX_ELT", arguments);
        }
        Object resultRObj;
        Object registerRObj;
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the concrete classes of the RFFI state and of
        // the implementation seen so far.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Only the object handle is unwrapped; the index is used as passed. Unwrapping runs before
        // the try, so an exception it throws does not reach the catch blocks below.
        Object xUnwrapped = xUnwrap.execute(arguments[0]);
        Object arg0 = xUnwrapped;
        Object indexUnwrapped = arguments[1];
        Object arg1 = indexUnwrapped;
        try {
            // The index must arrive as a boxed Long for this cast; any other type throws
            // ClassCastException inside the try, which the generic Throwable branch handles.
            Object resultRObj0 = node.executeObject(xUnwrapped, (long) indexUnwrapped);
            FFIWrap.FFIUpCallWrap.FFIWrapResult result;
            // Wrapping yields two views: nativeMirror is what native code receives, and
            // materialized is the object that may be registered after the call.
            result = FFIWrap.FFIUpCallWrap.wrap(resultRObj0, materializeNode, toNativeWrapperNode);
            resultRObj = result.nativeMirror;
            registerRObj = result.materialized;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // A failed call still returns a value: an integer vector holding -1, used both as the
            // result and as the object to register.
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (Throwable ex) {
            // The catch-all path stays in the interpreter; reportException sits inside assert, so
            // it runs only when assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        }

        // Pairs with beforeUpcall above and is reached on every path because every Throwable is
        // caught.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        // Only for the NFI backend is the returned object recorded as a reference used from native
        // code.
        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            rffiCtx.registerReferenceUsedInNative(registerRObj);
        }
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("COMPLEX_ELT", resultRObj);
        }
        return resultRObj;
    }
}
