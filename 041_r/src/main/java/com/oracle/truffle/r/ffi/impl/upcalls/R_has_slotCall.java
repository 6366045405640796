/*
 * Exposes the native `R_has_slot` upcall as an executable interop object. Each call unwraps the
 * container and name arguments and runs `MiscNodes.RHasSlotNode` through a call target that is
 * kept per context. It brackets the work with `beforeUpcall`/`afterUpcall` on the context's RFFI
 * state. Exceptions raised by the call are passed to the upcall exception handler and turned into
 * a result of -1.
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
import com.oracle.truffle.r.ffi.impl.nodes.MiscNodes;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.RFFIUpCallTargets;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class R_has_slotCall extends UpCallBase {

    /**
     * Supplies the RFFI type used in the before/after hooks and creates the exception handler
     * node.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_has_slotCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode containerUnwrap,
                    @Cached FFIUnwrapNode nameUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached CallNode callNode,
                    @Cached(value = "createCallTarget(ctxRef.get())", allowUncached = true) CallTarget callTarget,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {

        // Argument 0 is the container and argument 1 is the slot name; both are passed through to
        // `RHasSlotNode` in that order.
        assert arguments.length == 2 : "wrong number of arguments passed to R_has_slot";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_has_slot", arguments);
        }

        Object resultRObj;
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the concrete types of the RFFI state and the
        // upcall implementation.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);

        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Unwrapping happens outside the `try`, so a failure here is not mapped to -1 and
        // propagates, skipping `afterUpcall`.
        Object containerUnwrapped = containerUnwrap.execute(arguments[0]);
        Object containerValue = containerUnwrapped;
        Object nameUnwrapped = nameUnwrap.execute(arguments[1]);
        Object nameValue = nameUnwrapped;
        try {
            Object result = callNode.call(callTarget, containerUnwrapped, nameUnwrapped);
            resultRObj = result;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // -1 is what the native caller receives whenever the call throws, whichever catch
            // handles it.
            resultRObj = (-1);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = (-1);
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code; the `reportException` assertion runs only
            // when assertions are enabled, and logging always happens.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = (-1);
        }
        // Reached both after a normal return and after any caught exception, unless the handler
        // node itself throws.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_has_slot", resultRObj);
        }
        return resultRObj;
    }

    /**
     * Creates the target on the first request per context and stores it in
     * `RFFIUpCallTargets.RHasSlotNode`, so every caller in that context shares one target.
     */
    protected static CallTarget createCallTarget(RContext ctx) {
        RFFIUpCallTargets targets = ctx.getRFFIUpCallTargets();
        if (targets.RHasSlotNode == null) {
            targets.RHasSlotNode = Truffle.getRuntime().createCallTarget(new NodeRootNode());
        }
        return targets.RHasSlotNode;
    }

    /**
     * Root node with no language. It only forwards the two frame arguments to `RHasSlotNode` and
     * returns its result.
     */
    private static final class NodeRootNode extends RootNode {

        @Node.Child private MiscNodes.RHasSlotNode node = MiscNodes.RHasSlotNode.create();

        public NodeRootNode() {
            super(null);
        }

        @Override
        public Object execute(VirtualFrame frame) {
            Object[] arguments = frame.getArguments();
            return node.executeObject(arguments[0], arguments[1]);
        }
    }
}
