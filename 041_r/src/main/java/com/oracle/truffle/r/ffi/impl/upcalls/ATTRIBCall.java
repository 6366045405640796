/*
 * Exposes the ATTRIB upcall to native code as an interop-executable object. Its execute unwraps
 * the single argument and calls a per-context CallTarget whose root runs
 * AttributesAccessNodes.ATTRIB on it. It then wraps the R result for native use, returning the
 * native mirror and keeping the materialized object. As in ALTREPCall, the work sits between
 * beforeUpcall and afterUpcall. Any exception caught goes to the handler node and is replaced by
 * an integer vector holding -1. Under the NFI type, the materialized or error object is then
 * registered as a reference used by native code.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CallTarget;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.Truffle;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.CachedContext;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.ExportLibrary;
import com.oracle.truffle.api.library.ExportMessage;
import com.oracle.truffle.api.nodes.ControlFlowException;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.ffi.impl.nodes.AttributesAccessNodes;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.RFFIUpCallTargets;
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
final class ATTRIBCall extends UpCallBase {

    protected final UpCallsRFFI upCallsImpl;

    ATTRIBCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    /**
     * The callTarget parameter is cached from createCallTarget using the context at specialization
     * time. Because allowUncached is set, the uncached variant evaluates createCallTarget on each
     * call, and that method returns the per-context target once it exists.
     */
    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode objUnwrap,
                    @Cached FFIMaterializeNode materializeNode,
                    @Cached FFIToNativeMirrorNode toNativeWrapperNode,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached UpCallBase.CallNode callNode,
                    @Cached(value = "createCallTarget(ctxRef.get())", allowUncached = true) CallTarget callTarget,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {

        // Only arguments[0] is read, and the arity is checked only when assertions are enabled.
        assert arguments.length == 1 : "wrong number of arguments passed to ATTRIB";
        Object result;
        Object registerRObj;

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("ATTRIB", arguments);
        }

        final RContext ctx = ctxRef.get();
        final RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        final UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Unwrapping happens before the try block, so a failure here skips the -1 result,
        // afterUpcall and the NFI registration.
        Object objUnwrapped = objUnwrap.execute(arguments[0]);
        try {
            // The unwrapped object becomes arguments[0] of the frame of the NodeRootNode created
            // by createCallTarget.
            Object resultRObj = callNode.call(callTarget, objUnwrapped);
            // The wrap produces both values: nativeMirror is handed back to native code, and
            // materialized is kept for the registration after afterUpcall.
            FFIWrap.FFIUpCallWrap.FFIWrapResult res = FFIWrap.FFIUpCallWrap.wrap(resultRObj, materializeNode, toNativeWrapperNode);
            result = res.nativeMirror;
            registerRObj = res.materialized;
        } catch (ControlFlowException ex) {
            // not an error
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // Error paths return an R integer vector holding -1, and the same object serves as
            // result and registerRObj, so the NFI registration below gets an object on every path
            // that reaches it.
            result = registerRObj = RDataFactory.createIntVectorFromScalar(-1);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = registerRObj = RDataFactory.createIntVectorFromScalar(-1);
        } catch (Throwable ex) {
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = registerRObj = RDataFactory.createIntVectorFromScalar(-1);
        }

        rffiCtx.afterUpcall(false, impl.getRFFIType());
        // Registration happens only for the NFI type, and only after afterUpcall has run.
        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            rffiCtx.registerReferenceUsedInNative(registerRObj);
        }
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("ATTRIB", result);
        }
        return result;
    }

    @SuppressWarnings("unused")
    protected static CallTarget createCallTarget(RContext ctx) {
        // The targets object holds one slot per upcall for each context. The ATTRIB slot is filled
        // on first use, and later calls in that context return the same CallTarget.
        RFFIUpCallTargets targets = ctx.getRFFIUpCallTargets();
        if (targets.ATTRIB == null) {
            targets.ATTRIB = Truffle.getRuntime().createCallTarget(new NodeRootNode());
        }
        return targets.ATTRIB;
    }

    private static final class NodeRootNode extends RootNode {

        /**
         * The node is a child field, so this root adopts it.
         */
        @Child private AttributesAccessNodes.ATTRIB node = AttributesAccessNodes.ATTRIB.create();

        public NodeRootNode() {
            // The root is created with a null language.
            super(null);
        }

        @Override
        public Object execute(VirtualFrame frame) {
            Object[] arguments = frame.getArguments();
            // The frame's first argument is the unwrapped object that execute passes through
            // callNode.
            return node.executeObject(arguments[0]);
        }
    }
}
