/*
 * Implements the SETCADDR upcall as an interop-executable object. Native code calls execute with
 * two arguments; each is unwrapped, SETCADDRNode runs on them, and the result is wrapped into a
 * native mirror to return. The work is bracketed by beforeUpcall and afterUpcall on the RFFI
 * context. When the node throws, the exception handler node gets the exception and the call
 * returns an integer vector holding -1. Under NFI the returned value is also registered with the
 * context.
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
final class SETCADDRCall extends UpCallBase {

    /**
     * Supplies the RFFI type and the exception-handler nodes; the constructor asserts that it is
     * non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    SETCADDRCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings({"static-method", "unused"})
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
                    @Cached ListAccessNodes.SETCADDRNode node,
                @Cached("createClassProfile()") ValueProfile upCallProfile,
                @Cached("createClassProfile()") ValueProfile ctxProfile,
                @Cached BranchProfile controlFlowExBranch,
                @Cached BranchProfile errorExBranch,
                @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {

        // Only arguments[0] and arguments[1] are read below; the count is checked only when
        // assertions are enabled.
        assert arguments.length == 2  : "wrong number of arguments passed to SETCADDR";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("SETCADDR", arguments);
        }

        RContext ctx = ctxRef.get();
        // Class profiles let compiled code treat the RFFI context and the upcalls implementation
        // as one concrete class each.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(this.upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        // Both native arguments are turned into their R-side objects before the list node sees
        // them.
        Object arg0 = xUnwrap.execute(arguments[0]);
        Object arg1 = yUnwrap.execute(arguments[1]);

        Object resultRObj;
        Object registerRObj;
        try {
            Object resultRObjInner = node.executeObject(arg0, arg1);
            // nativeMirror is what native code gets back, while materialized is the object kept
            // alive by registration under NFI.
            FFIWrap.FFIUpCallWrap.FFIWrapResult result = FFIWrap.FFIUpCallWrap.wrap(resultRObjInner, materializeNode, toNativeWrapperNode);
            resultRObj = result.nativeMirror;
            registerRObj = result.materialized;
        } catch (ControlFlowException ex) {
            // Branch profiles mark these paths as taken, so code compiled before they are taken
            // can leave them out.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // A scalar -1 vector is the failure result, so the value both returned and registered
            // is non-null.
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj; // either way it's not null
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj; // either way it's not null
        } catch (Throwable ex) {
            // Report unexpected exceptions
            CompilerDirectives.transferToInterpreter();
            // reportException sits inside the assert, so it runs only when assertions are enabled.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj; // either way it's not null
        }

        // Reached after the node succeeds and after every catch block, so each beforeUpcall
        // reached earlier is matched.
        rffiCtx.afterUpcall(false, impl.getRFFIType());

        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            // Register the value so that GC does not free the result while native code uses it.
            rffiCtx.registerReferenceUsedInNative(registerRObj);
        }

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("SETCADDR", resultRObj);
        }
        return resultRObj;
    }
}
