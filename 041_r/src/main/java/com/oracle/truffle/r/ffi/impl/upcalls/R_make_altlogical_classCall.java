/*
 * Exposes the R_make_altlogical_class upcall to native code as an executable interop object.
 * Native code passes three arguments: class name, package name and DLL info. The two names are
 * unwrapped to Strings and passed with the raw DLL info to MakeAltLogicalClassNode, and the result
 * is wrapped into a native mirror. Each call is bracketed by beforeUpcall and afterUpcall on the
 * RFFI context. Any throwable is handed to the exception handler node and replaced by an integer
 * vector holding -1.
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
import com.oracle.truffle.r.ffi.impl.nodes.MakeAltLogicalClassNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RDataFactory;
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapString;
import com.oracle.truffle.r.runtime.ffi.FFIWrap;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFIFactory;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class R_make_altlogical_classCall extends UpCallBase {

    @SuppressWarnings("static-method")
    @ExportMessage
    boolean isExecutable() {
        // Always executable; the arity is checked only by the assertion in execute.
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                   @Cached FFIUnwrapString classNameUnwrap, @Cached FFIUnwrapString packageNameUnwrap, @Cached FFIMaterializeNode materializeNode, @Cached FFIToNativeMirrorNode toNativeWrapperNode,
                   @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef, @Cached MakeAltLogicalClassNode node, @Cached("createClassProfile()") ValueProfile upCallProfile,
                   @Cached("createClassProfile()") ValueProfile ctxProfile, @Cached BranchProfile controlFlowExBranch, @Cached BranchProfile errorExBranch,
                   @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The expected order is arguments[0] class name, arguments[1] package name, arguments[2]
        // DLL info.
        assert arguments.length == 3 : "wrong number of arguments passed to R_make_altlogical_class";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_make_altlogical_class", arguments);
        }

        RContext ctx = ctxRef.get();
        // The class profiles record the concrete RFFI context and upcall implementation types seen
        // at this site.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Paired with afterUpcall below; that call runs on every path because every Throwable is
        // caught.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        Object classNameUnwrapped = classNameUnwrap.execute(arguments[0]);
        Object arg0 = classNameUnwrapped;
        Object packageNameUnwrapped = packageNameUnwrap.execute(arguments[1]);
        Object arg1 = packageNameUnwrapped;
        // DLL info is passed through without unwrapping.
        Object dllInfoUnwrapped = arguments[2];
        Object arg2 = dllInfoUnwrapped;

        Object resultRObj;
        Object registerRObj;
        try {
            // The casts rely on the unwrap nodes yielding Strings for both names.
            Object resultRObj0 = node.executeObject((String) classNameUnwrapped, (String) packageNameUnwrapped, dllInfoUnwrapped);
            // Wrapping produces two views: nativeMirror is returned to the caller, and
            // materialized is what gets registered under NFI.
            FFIWrap.FFIUpCallWrap.FFIWrapResult result = FFIWrap.FFIUpCallWrap.wrap(resultRObj0, materializeNode, toNativeWrapperNode);
            resultRObj = result.nativeMirror;
            registerRObj = result.materialized;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // -1 is the failure result, and the same object serves as both the return value and
            // the registered reference.
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code; reportException sits inside an assert, so
            // it runs only with assertions enabled.
            CompilerDirectives.transferToInterpreter();
            assert this.reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        }

        rffiCtx.afterUpcall(false, impl.getRFFIType());
        // Only the NFI backend registers the result with the RFFI context as a reference used by
        // native code.
        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            rffiCtx.registerReferenceUsedInNative(registerRObj);
        }

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_make_altlogical_class", resultRObj);
        }
        return resultRObj;
    }

    /**
     * Set once by the constructor and never null; it also supplies the exception handler nodes for
     * execute.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_make_altlogical_classCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

}
