/*
 * Serves the CADDR upcall from native code as an interop-executable object. It unwraps the single
 * argument, applies ListAccessNodes.CADDRNode to it and wraps the result for native use. The call
 * runs between beforeUpcall and afterUpcall on the RFFI context. Any exception is passed to the
 * upcall handler, and the call then yields an int vector holding -1.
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
final class CADDRCall extends UpCallBase {

    /**
     * Provides the RFFI type and the exception handler node; the constructor asserts that it is
     * non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    CADDRCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode eUnwrap,
                    @Cached FFIMaterializeNode materializeNode,
                    @Cached FFIToNativeMirrorNode toNativeWrapperNode,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached ListAccessNodes.CADDRNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {

        // Arity is checked only by this assertion; the one expected element is the list to take
        // CADDR of.
        assert arguments.length == 1 : "wrong number of arguments passed to CADDR";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("CADDR", arguments);
        }

        RContext ctx = ctxRef.get();

        // The class profile lets compiled code assume a single concrete class for the RFFI state.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());

        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);

        // Every exception from the access is caught below, so afterUpcall runs on each path that
        // gets past unwrapping.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        Object eUnwrapped = eUnwrap.execute(arguments[0]);
        Object arg0 = eUnwrapped;

        Object resultRObj, registerRObj;
        try {
            Object resultRObj0 = node.executeObject(eUnwrapped);
            // Wrapping yields two objects: the native mirror, which is returned, and the
            // materialized value, which may be registered.
            FFIWrap.FFIUpCallWrap.FFIWrapResult result = FFIWrap.FFIUpCallWrap.wrap(resultRObj0, materializeNode, toNativeWrapperNode);
            resultRObj = result.nativeMirror;
            registerRObj = result.materialized;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // After the handler runs, the -1 vector serves as both the returned value and the
            // registered value.
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (Throwable ex) {
            // Leaves compiled code for this rare path; reportException runs only when assertions
            // are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        }

        rffiCtx.afterUpcall(false, impl.getRFFIType());
        // The value is registered with the context only when the RFFI type is NFI; other types
        // skip this step.
        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            rffiCtx.registerReferenceUsedInNative(registerRObj);
        }

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("CADDR", resultRObj);
        }
        return resultRObj;
    }
}
