/*
 * Exposes the R_HomeDir upcall as an executable interop object. Its execute takes no arguments,
 * asks the UpCallsRFFI implementation for R_HomeDir, and brackets that call with the RFFI
 * context's beforeUpcall and afterUpcall hooks. A failure from the implementation is handed to the
 * exception-handling node. If that handler returns, the result becomes an integer vector holding
 * -1. When the RFFI type is NFI, the result is also registered as a reference used by native code.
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
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFIFactory;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class R_HomeDirCall extends UpCallBase {

    /**
     * Must be non-null; the library export also reads it to obtain the exception-handling node.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_HomeDirCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("unused")
    boolean isExecutable() {
        // Every instance reports itself as executable.
        return true;
    }

    /**
     * The cached parameters are supplied per call site by the cached library; the uncached library
     * passes uncached profiles and the uncached handler instead.
     */
    @ExportMessage
    Object execute(Object[] args,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // R_HomeDir takes no arguments, so any argument count other than 0 fails this check when
        // assertions are on.
        assert args.length == 0 : "wrong number of arguments passed to R_HomeDir";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_HomeDir", args);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the concrete context and implementation classes
        // seen first.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // afterUpcall runs on the error paths as well, because each catch below sets a result and
        // falls through instead of rethrowing.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object resultRObj;
        try {
            resultRObj = impl.R_HomeDir();
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
        } catch (Throwable ex) {
            // Any other throwable leaves compiled code; reportException runs only when assertions
            // are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        // Only with NFI is the returned object registered as a reference held by native code.
        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            rffiCtx.registerReferenceUsedInNative(resultRObj);
        }
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_HomeDir", resultRObj);
        }
        return resultRObj;
    }
}
