/*
 * Lets native code call SETCAD4R on the R runtime through an executable interop object taking two
 * arguments. Both arguments are unwrapped and passed to ListAccessNodes.SETCAD4RNode.
 * FFIUpCallWrap then splits the result into a native mirror and a materialized object. If the node
 * or the wrapping throws, the exception goes to the handle-exception node and a length-1 integer
 * vector holding -1 replaces the result. After afterUpcall, the NFI backend registers the
 * materialized object, or that -1 vector, with the RFFI context. The native mirror or the -1
 * vector is returned.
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
import com.oracle.truffle.r.ffi.impl.nodes.ListAccessNodes;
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
final class SETCAD4RCall extends UpCallBase {
    /**
     * Every execution delegates to this implementation for its RFFI type and exception handler.
     */
    protected final UpCallsRFFI upCallsImpl;

    SETCAD4RCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
            @Cached FFIUnwrapNode xUnwrap,
            @Cached FFIUnwrapNode yUnwrap,
            @Cached FFIMaterializeNode materializeNode,
            @Cached FFIToNativeMirrorNode toNativeWrapperNode,
            @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
            @Cached ListAccessNodes.SETCAD4RNode node,
            @Cached("createClassProfile()") ValueProfile upCallProfile,
            @Cached("createClassProfile()") ValueProfile ctxProfile,
            @Cached BranchProfile controlFlowExBranch,
            @Cached BranchProfile errorExBranch,
            @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Two arguments are expected in order, x then y; the check runs only when assertions are
        // enabled.
        assert arguments.length == 2 : "wrong number of arguments passed to SETCAD4R";

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("SETCAD4R", arguments);
        }

        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the concrete RFFI state and upcall classes it
        // has observed.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Unwrapping runs before the try block, so an exception from either unwrap propagates out
        // of this method without reaching the handlers or afterUpcall.
        Object xUnwrapped = xUnwrap.execute(arguments[0]);
        Object xArg = xUnwrapped;
        Object yUnwrapped = yUnwrap.execute(arguments[1]);
        Object yArg = yUnwrapped;
        Object resultRObj;
        Object registerRObj;

        try {
            Object resultRObj0 = node.executeObject(xUnwrapped, yUnwrapped);
            // Wrapping yields two views of one result: nativeMirror is what native code receives,
            // and materialized is what gets registered below.
            FFIWrap.FFIUpCallWrap.FFIWrapResult result = FFIWrap.FFIUpCallWrap.wrap(resultRObj0, materializeNode, toNativeWrapperNode);
            resultRObj = result.nativeMirror;
            registerRObj = result.materialized;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // After a handled exception, a length-1 integer vector holding -1 stands in for the
            // result and serves as both the returned and the registered object.
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (Throwable ex) {
            // catches all non-control flow throwables
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        }

        // afterUpcall runs after every catch block that falls through, so the bracket opened by
        // beforeUpcall is closed on handled failures as well.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        // Only the NFI backend records the object as a reference used in native code; other
        // backends skip the registration.
        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            rffiCtx.registerReferenceUsedInNative(registerRObj);
        }
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("SETCAD4R", resultRObj);
        }
        // The result is the native mirror on success, or the -1 vector after a handled exception.
        return resultRObj;
    }
}
