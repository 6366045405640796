/*
 * Exposes the TAG upcall to native code as an executable interop object. execute unwraps the one
 * native argument and reads its tag through a cached AttributesAccessNodes.TAG node, so unlike
 * SYMVALUE it does not go through the UpCallsRFFI implementation for the work itself. The result
 * is wrapped into a native mirror and a materialized object. The call is bracketed by the RFFI
 * context's beforeUpcall and afterUpcall. Failures are passed to the exception-handling node and
 * answered with an integer vector holding -1, and under NFI the outgoing object is registered as
 * used in native code.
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
import com.oracle.truffle.r.ffi.impl.nodes.AttributesAccessNodes;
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
final class TAGCall extends UpCallBase {

    /**
     * Provides the backend type and the exception-handling node; the tag lookup itself runs in the
     * TAG node.
     */
    protected final UpCallsRFFI upCallsImpl;

    TAGCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    /**
     * Always true, so interop clients may call execute.
     */
    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    /**
     * The helper nodes and profiles are passed in by the dispatching InteropLibrary, either per
     * call site or uncached; node performs the actual tag read on the unwrapped object.
     */
    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode eUnwrap,
                    @Cached FFIMaterializeNode materializeNode,
                    @Cached FFIToNativeMirrorNode toNativeWrapperNode,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached AttributesAccessNodes.TAG node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Exactly one argument is expected; with assertions disabled, an empty array fails at
        // arguments[0] instead.
        assert arguments.length == 1 : "wrong number of arguments passed to TAG";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("TAG", arguments);
        }
        RContext ctx = ctxRef.get();
        // Profiling the concrete class of the RFFI state and of the implementation lets compiled
        // code avoid virtual dispatch on them.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(this.upCallsImpl);

        // Must come before unwrapping; afterUpcall below runs whether or not the tag read throws,
        // because every throwable is caught.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object eUnwrapped = eUnwrap.execute(arguments[0]);
        Object unwrappedArg = eUnwrapped;
        Object resultRObj;
        Object registerRObj;
        try {
            Object resultValue = node.executeObject(eUnwrapped);
            // nativeMirror is handed back to native code, and materialized is the object
            // registered under NFI.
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
            // reportException runs only with assertions enabled; logging and handling happen
            // regardless.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        }
        // Always reached, pairing with the earlier beforeUpcall for both normal and failed calls.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        // Only the NFI backend registers the outgoing object; for a failed call that object is the
        // -1 vector.
        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            rffiCtx.registerReferenceUsedInNative(registerRObj);
        }
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("TAG", resultRObj);
        }
        return resultRObj;
    }
}
