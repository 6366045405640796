/*
 * Makes the getCCallable upcall callable from native code as an interop executable object. execute
 * unwraps its two arguments with FFIUnwrapString nodes, casts them to String as the package name
 * and function name, and asks the UpCallsRFFI implementation for the matching callable. The result
 * is returned after afterUpcall. If the call throws, the exception goes to the handling node and
 * an integer vector holding -1 is returned instead.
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
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapString;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class getCCallableCall extends UpCallBase {
    protected final UpCallsRFFI upCallsImpl;
    getCCallableCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapString pkgNameUnwrap,
                    @Cached FFIUnwrapString functionNameUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The count of two is checked only under assertions.
        assert arguments.length == 2 : "wrong number of arguments passed to getCCallable";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("getCCallable", arguments);
        }
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        // beforeUpcall runs before the arguments are unwrapped, so unwrapping happens inside the
        // bracketed region.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object pkgNameUnwrapped = pkgNameUnwrap.execute(arguments[0]);
        Object functionNameUnwrapped = functionNameUnwrap.execute(arguments[1]);
        Object resultRObj;
        try {
            // A non-String unwrapped value raises a ClassCastException here, which the Throwable
            // branch handles, giving the -1 result.
            resultRObj = impl.getCCallable((String) pkgNameUnwrapped, (String) functionNameUnwrapped);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // When the handler returns normally, a one-element integer vector holding -1 is passed
            // back to the caller in place of a callable.
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
        } catch (Throwable ex) {
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
        }
        // Runs on both the normal path and every caught-exception path, since each catch assigns
        // resultRObj and falls through.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("getCCallable", resultRObj);
        }

        // Either the implementation's result or the -1 vector; resultRObj is assigned on every
        // path that reaches here.
        return resultRObj;
    }
}
