/*
 * Exposes the forceSymbols upcall as an executable interop object. execute unwraps the DLL-info
 * argument and calls UpCallsRFFI.forceSymbols between the RFFI context's beforeUpcall and
 * afterUpcall. Any exception is passed to the handler node and turned into a -1 result.
 * forceSymbolsCallGen supplies the nodes and profiles that execute receives as parameters.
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
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class forceSymbolsCall extends UpCallBase {

    /**
     * Receives every call; execute runs it through a class profile so its type can be treated as
     * constant in compiled code.
     */
    protected final UpCallsRFFI upCallsImpl;

    forceSymbolsCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode dllInfoUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Expects exactly two arguments: the wrapped DLL info first and an Integer value second.
        assert arguments.length == 2 : "wrong number of arguments passed to forceSymbols";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("forceSymbols", arguments);
        }
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        // afterUpcall below runs after all the catch blocks, so an upcall whose exception was
        // handled still closes the bracket opened here.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object dllInfo = dllInfoUnwrap.execute(arguments[0]);
        Object value = arguments[1];
        Object resultRObj;
        // The Integer cast sits inside the try, so a non-Integer second argument raises
        // ClassCastException, which the Throwable branch handles, giving a -1 result.
        try {
            resultRObj = impl.forceSymbols(dllInfo, (Integer) value);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("forceSymbols", resultRObj);
        }
        return resultRObj;
    }
}
