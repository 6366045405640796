/*
 * Exposes an executable interop object that native code calls to get R's global environment. Each
 * call runs the lookup between the RFFI context's beforeUpcall and afterUpcall. It wraps the
 * result into a native mirror and a materialized object. Any exception goes to the
 * exception-handling node, and the call then returns an integer vector holding -1 instead of the
 * result. Under the NFI backend the object that was produced is registered with the context as a
 * reference used in native code.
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
import com.oracle.truffle.r.ffi.impl.nodes.R_GlobalEnvNode;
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

@ExportLibrary(InteropLibrary.class)
final class R_GlobalEnvCall extends UpCallBase {

    /**
     * Supplies the RFFI type and the exception-handling node used by execute; the constructor
     * asserts it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_GlobalEnvCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIMaterializeNode materializeNode,
                    @Cached FFIToNativeMirrorNode toNativeWrapperNode,
                    @CachedContext(value = TruffleRLanguage.class) final TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached R_GlobalEnvNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Native callers pass no arguments; this check only runs when assertions are enabled.
        assert arguments.length == 0 : "wrong number of arguments passed to R_GlobalEnv";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_GlobalEnv", arguments);
        }
        final RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume one concrete class for the RFFI context and for
        // the upcall implementation.
        final RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        final UpCallsRFFI impl = upCallProfile.profile(this.upCallsImpl);
        // Every exception is caught below, so the matching afterUpcall is reached on both the
        // normal and the failing path.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object resultObj;
        Object registerObj;
        try {
            Object result = node.executeObject();
            // The wrap splits the environment in two: nativeMirror is what the native caller
            // receives, and materialized is what gets registered under NFI.
            FFIWrap.FFIUpCallWrap.FFIWrapResult res = FFIWrap.FFIUpCallWrap.wrap(result, materializeNode, toNativeWrapperNode);
            resultObj = res.nativeMirror;
            registerObj = res.materialized;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // On failure the same -1 vector is both returned and registered, so native code gets
            // an int vector instead of an environment.
            resultObj = RDataFactory.createIntVectorFromScalar(-1);
            registerObj = resultObj;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultObj = RDataFactory.createIntVectorFromScalar(-1);
            registerObj = resultObj;
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code first; reportException sits inside an
            // assert, so it only runs with assertions enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultObj = RDataFactory.createIntVectorFromScalar(-1);
            registerObj = resultObj;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        // Registration happens only for the NFI backend; other RFFI types skip it.
        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            rffiCtx.registerReferenceUsedInNative(registerObj);
        }
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_GlobalEnv", resultObj);
        }
        return resultObj;
    }
}
