/*
 * Implements the SETCADR upcall as an interop-executable object. Native code calls execute with
 * two wrapped R objects, which are unwrapped, passed to the SETCADR list node, and wrapped back
 * into a result for native use. Around the call, the RFFI context is bracketed with beforeUpcall
 * and afterUpcall, and entry and return are logged when logging is on. Exceptions from the node or
 * the result wrapping go to a handler, and the call then returns an integer vector holding -1.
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

/**
 * equivalent of {@code SEXP SETCADR(SEXP x, SEXP y)}.
 */
@ExportLibrary(InteropLibrary.class)
final class SETCADRCall extends UpCallBase {

    /**
     * Supplies both the RFFI type checked around each call and the exception handler node; the
     * constructor rejects null only under assertions.
     */
    protected final UpCallsRFFI upCallsImpl;

    SETCADRCall(UpCallsRFFI upCallsImpl) {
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
                    @Cached FFIUnwrapNode xUnwrap,
                    @Cached FFIUnwrapNode yUnwrap,
                    @Cached FFIMaterializeNode materializeNode,
                    @Cached FFIToNativeMirrorNode toNativeWrapperNode,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached ListAccessNodes.SETCADRNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {

        // Exactly two arguments, x and y, are expected; this is only an assertion, so with
        // assertions off a shorter array fails at the indexing below.
        assert arguments.length == 2 : "wrong number of arguments passed to SETCADR";

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("SETCADR", arguments);
        }
        RContext ctx = ctxRef.get();
        // The class profiles let compiled code treat the RFFI state and the upcall implementation
        // as the concrete classes seen so far.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        Object registerRObj;
        Object resultRObj;
        // Unwrapping happens outside the try block, so only exceptions from the list node and from
        // result wrapping reach the handlers below.
        Object arg0 = xUnwrap.execute(arguments[0]);
        Object arg1 = yUnwrap.execute(arguments[1]);
        try {
            Object resultRObj0 = node.executeObject(arg0, arg1);
            // The wrap yields two views: nativeMirror is returned to the caller, and materialized
            // is the object registered with the RFFI context.
            FFIWrap.FFIUpCallWrap.FFIWrapResult result = FFIWrap.FFIUpCallWrap.wrap(resultRObj0, materializeNode, toNativeWrapperNode);
            resultRObj = result.nativeMirror;
            registerRObj = result.materialized;
        } catch (ControlFlowException ex) {
            // Control-flow and R error exceptions each take a separate branch profile; every
            // caught case returns a new -1 integer vector and registers that same vector.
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
            // Any other throwable leaves compiled code, is reported under assertions and logged,
            // then goes to the same handler as the other cases.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        // Only the NFI backend registers the returned object with the RFFI context, after
        // afterUpcall has run.
        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            rffiCtx.registerReferenceUsedInNative(registerRObj);
        }
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("SETCADR", resultRObj);
        }
        return resultRObj;
    }
}
