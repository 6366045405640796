/*
 * Exposes the R_BaseEnv upcall as an executable interop object that takes no arguments. execute
 * gets its value from R_BaseEnvNode and wraps it with FFIUpCallWrap into a native mirror, which is
 * returned, and a materialized object. When the RFFI type is NFI, that materialized object is
 * registered with the RFFI context as used in native code. The call sits between beforeUpcall and
 * afterUpcall. Any exception goes to the handle-exception node, and an integer vector holding -1
 * then serves as both the return value and the object to register.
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
import com.oracle.truffle.r.ffi.impl.nodes.R_BaseEnvNode;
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

/**
 * Executable interop object that performs the R_BaseEnv upcall.
 */
@ExportLibrary(InteropLibrary.class)
final class R_BaseEnvCall extends UpCallBase {
    protected final UpCallsRFFI upCallsImpl;

    R_BaseEnvCall(UpCallsRFFI upCallsImpl) {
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
                   @Cached FFIMaterializeNode materializeNode,
                   @Cached FFIToNativeMirrorNode toNativeWrapperNode,
                   @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                   @Cached R_BaseEnvNode node,
                   @Cached("createClassProfile()") ValueProfile upCallProfile,
                   @Cached("createClassProfile()") ValueProfile ctxProfile,
                   @Cached BranchProfile controlFlowExBranch,
                   @Cached BranchProfile errorExBranch,
                   @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // No arguments are expected; this is checked only when assertions are enabled.
        assert arguments.length == 0 : "wrong number of arguments passed to R_BaseEnv";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_BaseEnv", arguments);
        }
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        // Every path out of the loop below reaches afterUpcall, so each beforeUpcall gets its
        // matching call even when the node throws.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object resultRObj;
        // registerRObj carries the object to register for native use, which can differ from the
        // mirror that is returned.
        Object registerRObj;
        do {
            try {
                Object res = node.executeObject();
                // wrap produces two things: the native mirror handed back to native code and the
                // materialized object behind it.
                FFIWrap.FFIUpCallWrap.FFIWrapResult result = FFIWrap.FFIUpCallWrap.wrap(res, materializeNode, toNativeWrapperNode);
                resultRObj = result.nativeMirror;
                registerRObj = result.materialized;
                break;
            } catch (ControlFlowException ex) {
                controlFlowExBranch.enter();
                handleExceptionNode.execute(ex);
                // On failure the -1 vector stands in for both values, so the registration step
                // below always gets an object.
                resultRObj = RDataFactory.createIntVectorFromScalar(-1);
                registerRObj = resultRObj;
                break;
            } catch (RError ex) {
                errorExBranch.enter();
                handleExceptionNode.execute(ex);
                resultRObj = RDataFactory.createIntVectorFromScalar(-1);
                registerRObj = resultRObj;
                break;
            } catch (Throwable ex) {
                CompilerDirectives.transferToInterpreter();
                assert reportException(ex);
                RFFILog.logException(ex);
                handleExceptionNode.execute(ex);
                resultRObj = RDataFactory.createIntVectorFromScalar(-1);
                registerRObj = resultRObj;
                break;
            }
        } while (false);
        rffiCtx.afterUpcall(false, impl.getRFFIType());

        // Registration happens only for the NFI type and after afterUpcall, so the returned
        // result, including the -1 fallback, is recorded as used in native code.
        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            rffiCtx.registerReferenceUsedInNative(registerRObj);
        }

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_BaseEnv", resultRObj);
        }
        return resultRObj;
    }
}
