/*
 * Lets native code run the R octsize operation through an executable interop object. Each call
 * unwraps its single argument and runs it through a call target whose root node passes it to
 * MiscNodes.OctSizeNode. The result is wrapped into a materialized object and a native mirror, and
 * the mirror is returned to the native caller. The work sits between beforeUpcall and afterUpcall
 * on the context's RFFI state. If the call throws, the exception goes to the handler node and an
 * int vector holding -1 is returned instead. The call target is built once per context and kept in
 * RFFIUpCallTargets, so every instance in that context reuses it.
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
import com.oracle.truffle.r.ffi.impl.nodes.MiscNodes;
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
final class octsizeCall extends UpCallBase {

    /**
     * Gives the RFFI type passed to the before/after upcall hooks and creates the exception
     * handler node; execute reads it through a class profile.
     */
    protected final UpCallsRFFI upCallsImpl;

    octsizeCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings({"static-method"})
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode sizeUnwrap,
                    @Cached FFIMaterializeNode materializeNode,
                    @Cached FFIToNativeMirrorNode toNativeWrapperNode,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached CallNode callNode,
                    @Cached(value = "createCallTarget(ctxRef.get())", allowUncached = true) CallTarget callTarget,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // octsize takes exactly one argument; this is checked only when assertions are enabled.
        assert arguments.length == 1 : "wrong number of arguments passed to octsize";

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("octsize", arguments);
        }

        RContext ctx = ctxRef.get();
        // The class profile lets compiled code treat the RFFI state as the one concrete class it
        // has seen so far.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());

        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        // Must run before any argument handling; each catch below assigns a result and falls
        // through, so afterUpcall on every path closes this bracket.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        Object arg0 = sizeUnwrap.execute(arguments[0]);

        // result is the materialized object registered for native use, nativeMirror is returned
        Object result;
        Object nativeMirror;
        try {
            // arg0 becomes the only frame argument of NodeRootNode, which reads it at index 0.
            Object callResult = callNode.call(callTarget, arg0);
            // wrap returns a pair: the native mirror goes back to native code, and the
            // materialized object is kept for registration below.
            FFIWrap.FFIUpCallWrap.FFIWrapResult wrapResult = FFIWrap.FFIUpCallWrap.wrap(callResult, materializeNode, toNativeWrapperNode);
            nativeMirror = wrapResult.nativeMirror;
            result = wrapResult.materialized;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // On failure the same -1 int vector serves as both the materialized result and the
            // returned mirror.
            result = nativeMirror = RDataFactory.createIntVectorFromScalar(-1);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = nativeMirror = RDataFactory.createIntVectorFromScalar(-1);
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code, so this generic path stays in the
            // interpreter.
            CompilerDirectives.transferToInterpreter();
            // reportException runs only when assertions are enabled, because it sits inside an
            // assert.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = nativeMirror = RDataFactory.createIntVectorFromScalar(-1);
        }

        rffiCtx.afterUpcall(false, impl.getRFFIType());

        // Only under the NFI backend is the materialized result registered with the RFFI context
        // as a reference used by native code.
        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            rffiCtx.registerReferenceUsedInNative(result);
        }

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("octsize", nativeMirror);
        }
        return nativeMirror;
    }

    protected static CallTarget createCallTarget(RContext ctx) {
        RFFIUpCallTargets targets = ctx.getRFFIUpCallTargets();
        // The first call in a context builds the target and stores it; every later call returns
        // the stored one.
        if (targets.OctSizeNode == null) {
            targets.OctSizeNode = Truffle.getRuntime().createCallTarget(new NodeRootNode());
        }
        return targets.OctSizeNode;
    }

    /**
     * Root node with no language that adapts a frame call to OctSizeNode, so the node can run
     * behind a CallTarget.
     */
    private static final class NodeRootNode extends RootNode {
        @Child private MiscNodes.OctSizeNode node;

        public NodeRootNode() {
            super(null);
            this.node = MiscNodes.OctSizeNode.create();
        }

        @Override
        public Object execute(VirtualFrame frame) {
            Object[] arguments = frame.getArguments();
            // Takes argument 0, which callNode.call supplied from execute.
            return node.executeObject(arguments[0]);
        }
    }
}
