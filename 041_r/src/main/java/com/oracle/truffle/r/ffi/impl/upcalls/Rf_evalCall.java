/*
 * Implements the Rf_eval upcall. Native code passes an expression and an environment; both are
 * unwrapped and evaluated through a per-context call target that runs RfEvalNode, and the result
 * is wrapped back into a native mirror. Work is bracketed by beforeUpcall and afterUpcall on the
 * context's RFFI state. Any exception from evaluation or wrapping goes to the handler node and is
 * replaced by a one-element integer vector holding -1. Under NFI, the materialized result is
 * registered so it stays alive while native code uses it.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CallTarget;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.Truffle;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.CachedContext;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.ExportLibrary;
import com.oracle.truffle.api.library.ExportMessage;
import com.oracle.truffle.api.nodes.ControlFlowException;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.ffi.impl.nodes.RfEvalNode;
import com.oracle.truffle.r.ffi.impl.upcalls.UpCallsRFFI.HandleUpCallExceptionNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.RFFIUpCallTargets;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RDataFactory;
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIWrap.FFIUpCallWrap;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFIFactory;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class Rf_evalCall extends UpCallBase {

    /**
     * Supplies the RFFI type and the exception handler node. The constructor asserts that it is
     * never null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_evalCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        // Reports executable unconditionally, so interop callers may invoke execute directly.
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached("create()") FFIUnwrapNode exprUnwrap,
                    @Cached("create()") FFIUnwrapNode envUnwrap,
                    @Cached("create()") FFIMaterializeNode materializeNode,
                    @Cached("create()") FFIToNativeMirrorNode toNativeWrapperNode,
                    @CachedContext(TruffleRLanguage.class) ContextReference<RContext> ctxRef,
                    @Cached("create()") CallNode callNode,
                    @Cached(value = "createCallTarget(ctxRef.get())", allowUncached = true) CallTarget callTarget,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") HandleUpCallExceptionNode handleExceptionNode) {
        // Slot 0 is the expression and slot 1 the environment. Only an assertion enforces the
        // count.
        assert arguments.length == 2 : "wrong number of arguments passed to Rf_eval";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_eval", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the concrete classes of the RFFI state and of
        // the upcall implementation.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Every catch branch below falls through to the matching afterUpcall call, so evaluation
        // failures still close the bracket.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        Object exprUnwrapped = exprUnwrap.execute(arguments[0]);
        Object expr = exprUnwrapped;

        Object envUnwrapped = envUnwrap.execute(arguments[1]);
        Object env = envUnwrapped;

        Object resultRObj;
        Object registerRObj;
        try {
            // Evaluation runs in its own root through the shared per-context call target; the
            // argument order must match NodeRootNode.execute.
            Object rawResult = callNode.call(callTarget, exprUnwrapped, envUnwrapped);
            // wrap yields two views of the result: the native mirror goes back to the caller, and
            // the materialized object is kept for registration.
            FFIUpCallWrap.FFIWrapResult result = FFIUpCallWrap.wrap(rawResult, materializeNode, toNativeWrapperNode);
            resultRObj = result.nativeMirror;
            registerRObj = result.materialized;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // Once the handler has taken the exception, native code receives the integer vector -1
            // in place of a result and also registers that vector.
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        } catch (Throwable ex) {
            // Unexpected exceptions are rare, so this branch leaves compiled code instead of being
            // compiled in.
            CompilerDirectives.transferToInterpreter();
            /*
             * We do not expect anything other than the things handled above so would like to know
             * with assertions on.
             */
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = RDataFactory.createIntVectorFromScalar(-1);
            registerRObj = resultRObj;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());

        // Only the NFI backend needs explicit registration to keep the result reachable while
        // native code uses it.
        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            /*
             * Make sure the registered reference stays alive while it is used in native code.
             */
            rffiCtx.registerReferenceUsedInNative(registerRObj);
        }
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_eval", resultRObj);
        }
        return resultRObj;
    }

    /**
     * Creates the call target lazily, once per context, and stores it in RFFIUpCallTargets. Every
     * Rf_evalCall in that context then shares the same target.
     */
    protected static CallTarget createCallTarget(RContext ctx) {
        RFFIUpCallTargets targets = ctx.getRFFIUpCallTargets();
        if (targets.RfEvalNode == null) {
            targets.RfEvalNode = Truffle.getRuntime().createCallTarget(new NodeRootNode());
        }
        return targets.RfEvalNode;
    }

    /**
     * Root with no owning language. Its frame arguments are the expression and environment, passed
     * in that order by callNode.call.
     */
    private static final class NodeRootNode extends RootNode {
        @Child private RfEvalNode node = RfEvalNode.create();

        public NodeRootNode() {
            super(null);
        }

        @Override
        public Object execute(VirtualFrame frame) {
            Object[] arguments = frame.getArguments();
            // Arguments are read positionally, matching the order of exprUnwrapped and
            // envUnwrapped in the call above.
            return node.executeObject(arguments[0], arguments[1]);
        }

    }
}
