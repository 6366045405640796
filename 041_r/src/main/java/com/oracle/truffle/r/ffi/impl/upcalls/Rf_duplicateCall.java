/*
 * Exposes the native upcall Rf_duplicate as an executable interop object. execute unwraps the
 * first argument into an R object and duplicates it through DuplicateNode, using the second
 * argument as an int deep flag. It then wraps the copy back for native code. Wrapping gives two
 * values: a native mirror, which is returned, and a materialized object, which is registered as a
 * reference used in native code for the NFI backend only. The work sits between beforeUpcall and
 * afterUpcall. Any exception goes to the exception-handling node, and the result becomes an
 * integer vector holding -1.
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
import com.oracle.truffle.r.ffi.impl.nodes.DuplicateNodes;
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
final class Rf_duplicateCall extends UpCallBase {
    protected final UpCallsRFFI upCallsImpl;

    Rf_duplicateCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() { return true; }

    @ExportMessage
    Object execute(Object[] args,
                    @Cached FFIUnwrapNode xUnwrap,
                    @Cached FFIMaterializeNode materializeNode,
                    @Cached FFIToNativeMirrorNode toNativeWrapperNode,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached DuplicateNodes.DuplicateNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode
    ) {
        assert args.length == 2 : "wrong number of arguments passed to Rf_duplicate";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_duplicate", args);
        }
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Turns the native handle in args[0] into the R object DuplicateNode works on; the deep
        // flag stays raw and is cast to Integer inside the try.
        Object x = xUnwrap.execute(args[0]);
        Object deep = args[1];
        Object resultRObj;
        Object registerRObj;
        try {
            Object result = node.executeObject(x, ((Integer) deep).intValue());
            // The native mirror is what goes back to the caller, while the materialized value is
            // kept so it can be registered once the call ends.
            FFIWrap.FFIUpCallWrap.FFIWrapResult tmp = FFIWrap.FFIUpCallWrap.wrap(result, materializeNode, toNativeWrapperNode);
            resultRObj = tmp.nativeMirror;
            registerRObj = tmp.materialized;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // On failure, the returned and registered values point at the same one-element int
            // vector holding -1, so the two stay in step.
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (Throwable ex) {
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        // Runs after afterUpcall and only for the NFI backend; it records registerRObj with the
        // RFFI context as used in native code, including the -1 vector on failure.
        if(impl.getRFFIType() == RFFIFactory.Type.NFI) {
            rffiCtx.registerReferenceUsedInNative(registerRObj);
        }

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_duplicate", resultRObj);
        }
        return resultRObj;
    }
}
