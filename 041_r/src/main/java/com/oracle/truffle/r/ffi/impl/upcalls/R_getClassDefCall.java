/*
 * Runs the R_getClassDef upcall as an interop executable object: native code passes one class name
 * and gets back a native mirror of that class's definition. execute unwraps the name, resolves it
 * with GetClassDefNode, wraps the result, and places this work between beforeUpcall and
 * afterUpcall on the context's RFFI state. Failures inside the lookup go to the upcall exception
 * handler, and the call then returns an integer vector holding -1.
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
import com.oracle.truffle.r.ffi.impl.nodes.GetClassDefNode;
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

/**
 * Implements {@code SEXP R_getClassDef(const char *name)}.
 */
@ExportLibrary(InteropLibrary.class)
final class R_getClassDefCall extends UpCallBase {

    protected final UpCallsRFFI upCallsImpl;

    R_getClassDefCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @SuppressWarnings("static-method")
    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments, //
                    @Cached FFIUnwrapString clazzUnwrap, //
                    @Cached FFIMaterializeNode materializeNode, //
                    @Cached FFIToNativeMirrorNode toNativeWrapperNode, //
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef, //
                    @Cached GetClassDefNode node, //
                    @Cached("createClassProfile()") ValueProfile upCallProfile, //
                    @Cached("createClassProfile()") ValueProfile ctxProfile, //
                    @Cached BranchProfile controlFlowExBranch, //
                    @Cached BranchProfile errorExBranch, //
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") //
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {

        // The arity is checked only when assertions are enabled.
        assert arguments.length == 1 : "wrong number of arguments passed to R_getClassDef";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_getClassDef", arguments);
        }

        RContext ctx = ctxRef.get();
        // The class profiles narrow the RFFI context and the upcall implementation to the concrete
        // classes seen so far.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);

        Object resultRObj;
        Object registerRObj;
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Unwrapping happens before the try, so an exception from it leaves without the -1 result
        // and without reaching afterUpcall.
        Object clazzName = clazzUnwrap.execute(arguments[0]);
        try {
            Object resultObj = node.executeObject((String) clazzName);
            // Wrapping yields two views: the native mirror is returned to the caller, and the
            // materialized object is the one registered for NFI.
            FFIWrap.FFIUpCallWrap.FFIWrapResult result = FFIWrap.FFIUpCallWrap.wrap(resultObj, materializeNode, toNativeWrapperNode);
            resultRObj = result.nativeMirror;
            registerRObj = result.materialized;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The -1 integer vector is both returned and registered, so the NFI registration step
            // always receives an object.
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (Throwable ex) {
            // Unexpected throwables are handled in the interpreter; reportException runs only when
            // assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;

        }

        // Every exception from the lookup is caught above, so afterUpcall pairs with beforeUpcall
        // on each path that got past unwrapping.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        // Only the NFI backend records the materialized object as a reference used in native code.
        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            rffiCtx.registerReferenceUsedInNative(registerRObj);
        }

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_getClassDef", resultRObj);
        }

        return resultRObj;
    }
}
