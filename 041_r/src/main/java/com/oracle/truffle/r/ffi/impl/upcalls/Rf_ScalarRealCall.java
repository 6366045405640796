/*
 * Exposes the Rf_ScalarReal up-call to native code as an executable interop object. Its single
 * argument is cast to Double and handed to the UpCallsRFFI implementation, which builds the R
 * value. The call is surrounded by beforeUpcall and afterUpcall on the context's RFFI state. The
 * result is then wrapped into a native mirror, which is returned, and a materialized object, which
 * is registered as used by native code when the implementation type is NFI. Exceptions raised by
 * the call are passed to the up-call exception handler and replaced by an integer vector holding
 * -1.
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
final class Rf_ScalarRealCall extends UpCallBase {
    /**
     * Must be non-null, as the constructor asserts. The companion InteropLibrary export also uses
     * it, to obtain the exception handler node.
     */
    final protected UpCallsRFFI upCallsImpl;

    Rf_ScalarRealCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @SuppressWarnings("static-method")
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
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // This check runs only with assertions enabled; an empty array would otherwise fail at
        // arguments[0], before the try block.
        assert arguments.length == 1 : "wrong number of arguments passed to Rf_ScalarReal";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_ScalarReal", arguments);
        }

        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the concrete types of the RFFI state and the
        // implementation seen so far.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        // Do all the pre-upcall work specific for the current native interface
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Must precede the call, and is paired with afterUpcall below; because every exception is
        // caught, afterUpcall also runs on the failure paths.
        rffiCtx.beforeUpcall(ctx, true, impl.getRFFIType());

        Object value = arguments[0];
        Object arg0 = value;
        Object resultRObj;
        Object registerRObj;
        try {
            // A non-Double argument fails this cast with ClassCastException, which falls into the
            // Throwable branch and yields -1.
            resultRObj = impl.Rf_ScalarReal((Double) value);
            // Wrapping gives two views of the result: the native mirror is returned to the caller,
            // and the materialized object is the one registered.
            FFIWrap.FFIUpCallWrap.FFIWrapResult result = FFIWrap.FFIUpCallWrap.wrap(resultRObj, materializeNode, toNativeWrapperNode);
            resultRObj = result.nativeMirror;
            registerRObj = result.materialized;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // Native code receives the integer vector -1 after the handler has dealt with the
            // exception, and that same object is the one registered.
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (Throwable ex) { // Exception shouldn't be thrown here
            // Unexpected exceptions leave compiled code; reportException runs only when assertions
            // are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        }

        rffiCtx.afterUpcall(true, impl.getRFFIType());
        // Only NFI registers the object here, so that it stays referenced while native code uses
        // it.
        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            // Register the result as a reference used in native code (NFI only).
            rffiCtx.registerReferenceUsedInNative(registerRObj);
        }

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_ScalarReal", resultRObj);
        }
        return resultRObj;
    }
}
