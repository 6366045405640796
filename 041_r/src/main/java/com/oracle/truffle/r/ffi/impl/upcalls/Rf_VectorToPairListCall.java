/*
 * Exposes the Rf_VectorToPairList upcall as an executable interop object that takes exactly one
 * argument. The argument is unwrapped and passed through a call target, which this context creates
 * once and reuses, to CoerceNodes.VectorToPairListNode. The result is then wrapped into a native
 * mirror for the caller. Each call is bracketed by beforeUpcall and afterUpcall on the context's
 * RFFI state, and under NFI the materialized result is registered as used in native code. Any
 * exception thrown by the call is passed to the exception handler node, and the call returns an
 * integer vector holding -1.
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
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.ffi.impl.nodes.CoerceNodes;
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

/**
 * Upcall that converts a vector into a pair list.
 */
@ExportLibrary(InteropLibrary.class)
final class Rf_VectorToPairListCall extends UpCallBase {

    /**
     * Supplies the RFFI type and the exception handler nodes; the constructor asserts it is
     * non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_VectorToPairListCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        // Always reports executable; the argument count is checked only by the assertion in
        // execute.
        return true;
    }

    /**
     * The call target comes from createCallTarget with the current context. Because allowUncached
     * is set, the uncached path builds or reuses the same per-context target.
     */
    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode xUnwrap,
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
        // When assertions are off, the count is not checked and any arguments after the first are
        // ignored.
        assert arguments.length == 1 : "wrong number of arguments passed to Rf_VectorToPairList";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_VectorToPairList", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles on the RFFI state and the implementation let compiled code specialize on
        // their concrete types.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Every exception inside the try block is caught, so afterUpcall always follows the
        // beforeUpcall here once the call has started.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object xUnwrapped = xUnwrap.execute(arguments[0]);
        Object resultRObj;
        Object registerRObj;
        try {
            Object arg0 = xUnwrapped;

            Object resultRObj0 = callNode.call(callTarget, arg0);
            // The native mirror is what the caller receives, and the materialized object is what
            // gets registered under NFI.
            FFIWrap.FFIUpCallWrap.FFIWrapResult result = FFIWrap.FFIUpCallWrap.wrap(resultRObj0, materializeNode, toNativeWrapperNode);
            resultRObj = result.nativeMirror;
            registerRObj = result.materialized;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // On failure the -1 integer vector is both returned and registered, because there is
            // no separate materialized form.
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (RError ex) {
            // handle pending errors thrown by RError:
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (Throwable ex) {
            // For an unexpected Throwable, execution leaves compiled code. reportException runs
            // only when assertions are enabled, while logging always happens before the handler
            // gets the exception.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        // Only the NFI backend registers the object; other RFFI types skip this step.
        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            rffiCtx.registerReferenceUsedInNative(registerRObj);
        }
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_VectorToPairList", resultRObj);
        }
        return resultRObj;
    }

    /**
     * Lazily creates the call target and keeps it in the context's upcall targets.
     */
    protected static CallTarget createCallTarget(RContext ctx) {
        // Targets are stored per context. The first call creates the target and stores it, and
        // every later call in the same context gets that same instance back.
        RFFIUpCallTargets targets = ctx.getRFFIUpCallTargets();
        if (targets.VectorToPairListNode == null) {
            targets.VectorToPairListNode = Truffle.getRuntime().createCallTarget(new NodeRootNode());
        }
        return targets.VectorToPairListNode;
    }

    private static final class NodeRootNode extends RootNode {
        @Child private CoerceNodes.VectorToPairListNode node;

        public NodeRootNode() {
            // The root node is created with no language attached.
            super(null);
            node = new CoerceNodes.VectorToPairListNode();
        }

        @Override
        public Object execute(VirtualFrame frame) {
            Object[] arguments = frame.getArguments();
            // Only the first frame argument is used, and it is passed straight to the coercion
            // node.
            return node.executeObject(arguments[0]);
        }
    }
}
