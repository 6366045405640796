/*
 * Exposes the gdLocator upcall as an executable interop object so native code can call back into
 * R. execute reads the current RContext and brackets the call with beforeUpcall and afterUpcall on
 * the context's RFFI state. It forwards the device id to the UpCallsRFFI implementation and
 * returns the native mirror of its result. Any exception is passed to the handler node and
 * replaced by an integer vector holding -1. Under NFI, the object handed back is also registered
 * with the RFFI context.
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
final class gdLocatorCall extends UpCallBase {

    /**
     * Implementation the call is forwarded to; it also supplies the cached and uncached exception
     * handler nodes that execute receives.
     */
    protected final UpCallsRFFI upCallsImpl;

    gdLocatorCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
            @Cached FFIMaterializeNode materializeNode,
            @Cached FFIToNativeMirrorNode toNativeWrapperNode,
            @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
            @Cached("createClassProfile()") ValueProfile upCallProfile,
            @Cached("createClassProfile()") ValueProfile ctxProfile,
            @Cached BranchProfile controlFlowExBranch,
            @Cached BranchProfile errorExBranch,
            @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") //
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Exactly one argument, the device id, is expected. It is cast to int inside the try, so a
        // value that is not an Integer throws ClassCastException and ends in the Throwable branch.
        assert arguments.length == 1 : "wrong number of arguments passed to gdLocator";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("gdLocator", arguments);
        }
        // common code part 1 start
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Each catch block falls through instead of rethrowing, so the afterUpcall below is also
        // reached for failed calls, as long as the handler returns.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // common code part 1 end
        Object gdId = arguments[0];
        Object gdIdArg;
        gdIdArg = gdId;
        Object ctxArg;
        ctxArg = ctx;
        Object resultRObj = null;
        Object registerObj = null;
        try {
            Object result = impl.gdLocator((int) gdIdArg, (RContext) ctxArg);
            // The wrap gives two views of the result: nativeMirror is returned to native code, and
            // materialized is what gets registered.
            FFIWrap.FFIUpCallWrap.FFIWrapResult resultWrapped = FFIWrap.FFIUpCallWrap.wrap(result, materializeNode, toNativeWrapperNode);
            resultRObj = resultWrapped.nativeMirror;
            registerObj = resultWrapped.materialized;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // On failure, the same -1 vector serves as both the returned value and the registered
            // object.
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerObj = resultRObj;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerObj = resultRObj;
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code, and reportException runs only when
            // assertions are enabled, since it sits inside an assert.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerObj = resultRObj;
        }
        // common code part 2 start
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        // Only the NFI backend registers the object as referenced from native code; other RFFI
        // types skip this step.
        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            rffiCtx.registerReferenceUsedInNative(registerObj);
        }
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("gdLocator", resultRObj);
        }
        return resultRObj;
        // common code part 2 end
    }
}
