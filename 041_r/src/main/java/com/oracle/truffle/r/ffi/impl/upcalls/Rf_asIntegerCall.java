/*
 * Exposes the Rf_asInteger upcall to native code as an executable interop object. execute unwraps
 * its single argument and brackets the work with beforeUpcall and afterUpcall on the context's
 * RFFI state. In between it calls a call target whose root node runs AsIntegerNode on the
 * unwrapped value. Any exception is passed to the upcall exception handler and turned into a
 * result of -1. The call target is created once per context and kept in RFFIUpCallTargets.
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
import com.oracle.truffle.r.ffi.impl.nodes.AsIntegerNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.RFFIUpCallTargets;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class Rf_asIntegerCall extends UpCallBase {

    /**
     * Must not be null. It supplies the RFFI type for the before/after hooks and the exception
     * handler node.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_asIntegerCall(UpCallsRFFI u) {
        assert u != null;
        upCallsImpl = u;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode xUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached UpCallBase.CallNode callNode,
                    @Cached(value = "createCallTarget(ctxRef.get())", allowUncached = true) CallTarget callTarget,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Exactly one argument is expected. The count is checked only when assertions are on;
        // otherwise an empty array fails at arguments[0] below.
        assert arguments.length == 1 : "wrong number of arguments passed to Rf_asInteger";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_asInteger", arguments);
        }
        RContext ctx = ctxRef.get();

        // The class profiles let compiled code treat the RFFI state and the upcall implementation
        // as a single observed class.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        // Unwrapping happens outside the try, so a failure here skips the handlers and
        // afterUpcall.
        Object xUnwrapped = xUnwrap.execute(arguments[0]);
        Object resultRObj;
        try {
            resultRObj = callNode.call(callTarget, xUnwrapped);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code. reportException runs only when assertions
            // are enabled, but the exception is always logged.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_asInteger", resultRObj);
        }
        return resultRObj;
    }

    /**
     * Lazily creates the target on a context's first request. For example, the first call finds
     * AsIntegerNode null and stores a new target, and later calls in that context return the same
     * object.
     */
    protected static CallTarget createCallTarget(RContext ctx) {
        RFFIUpCallTargets targets = ctx.getRFFIUpCallTargets();
        if (targets.AsIntegerNode == null) {
            targets.AsIntegerNode = Truffle.getRuntime().createCallTarget(new NodeRootNode());
        }
        return targets.AsIntegerNode;
    }

    private static final class NodeRootNode extends RootNode {

        @Node.Child private AsIntegerNode node = AsIntegerNode.create();

        public NodeRootNode() {
            // The root node is created without a language.
            super(null);
        }

        @Override
        public Object execute(VirtualFrame frame) {
            Object[] arguments = frame.getArguments();
            // Receives the single unwrapped value that callNode.call passed as the frame argument.
            return node.executeObject(arguments[0]);
        }
    }
}
