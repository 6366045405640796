/*
 * Exposes a one-argument upcall as an executable interop object that calls impl.PRINTNAME on the
 * held UpCallsRFFI implementation. The argument is unwrapped first, the implementation's result is
 * wrapped into a native mirror, and that mirror is returned to the native caller. The call runs
 * between beforeUpcall and afterUpcall on the context's RFFIContext. Any exception is passed to a
 * HandleUpCallExceptionNode and replaced by an integer vector holding -1. With the NFI backend the
 * materialized object, or that -1 vector, is registered as used in native code.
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
final class PRINTNAMECall extends UpCallBase {

    /**
     * Target of every execution; also read when creating the cached or uncached exception handler
     * for the execute parameters.
     */
    @SuppressWarnings("unused") protected final UpCallsRFFI upCallsImpl;

    PRINTNAMECall(UpCallsRFFI upCallsImpl) {
        // Non-null is checked only when assertions are enabled; a null would otherwise surface at
        // the first execute.
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings({"unused", "static-method"})
    boolean isExecutable() {
        // Reports the object as callable for every interop caller.
        return true;
    }

    /**
     * The library supplies the nodes, profiles and context reference, as cached instances per call
     * site or as uncached singletons.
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
        // Asserted only; without assertions, any extra arguments are ignored and only the first is
        // used.
        assert arguments.length == 1 : "wrong number of arguments passed to PRINTNAME";
        Object resultRObj;
        Object registerRObj;
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("PRINTNAME", arguments);
        }
        RContext ctx = ctxRef.get();
        // Profiling the class of the RFFI state lets compiled code assume its single observed
        // type.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        // Brackets the call; it is paired with afterUpcall below, which uses the same false flag
        // and RFFI type.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object unwrappedArg;
        Object xUnwrapped = xUnwrap.execute(arguments[0]);
        unwrappedArg = xUnwrapped;
        try {
            Object implResult = impl.PRINTNAME(xUnwrapped);
            // The wrap result carries both the native mirror to return and the materialized object
            // to register.
            FFIWrap.FFIUpCallWrap.FFIWrapResult result = FFIWrap.FFIUpCallWrap.wrap(implResult, materializeNode, toNativeWrapperNode);
            resultRObj = result.nativeMirror;
            registerRObj = result.materialized;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The error result is a length-one integer vector holding -1, used both as the return
            // value and as the registered reference.
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (Throwable ex) {
            // The catch-all branch is left to the interpreter, so rare exception types do not
            // enlarge compiled code.
            CompilerDirectives.transferToInterpreter();
            // The exception is reported only when assertions are enabled; it is logged through
            // RFFILog either way.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        }

        rffiCtx.afterUpcall(false, impl.getRFFIType());

        // Registration of the returned object happens only for the NFI backend.
        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            rffiCtx.registerReferenceUsedInNative(registerRObj);
        }
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("PRINTNAME", resultRObj);
        }
        return resultRObj;
    }
}
