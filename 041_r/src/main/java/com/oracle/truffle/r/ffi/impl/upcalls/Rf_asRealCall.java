/*
 * Exposes the Rf_asReal upcall as an executable interop object. execute unwraps the single native
 * argument and then calls, through CallNode, a call target whose root applies AsRealNode to that
 * value. The RFFI context state is notified before the call and after it. The result is logged
 * when RFFI logging is enabled. The call target is built lazily and stored in the context's
 * RFFIUpCallTargets, so later calls in that context share one root node.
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
import com.oracle.truffle.r.ffi.impl.nodes.AsRealNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.RFFIUpCallTargets;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class Rf_asRealCall extends UpCallBase {

    /**
     * Supplies the RFFI type reported to beforeUpcall and afterUpcall, and it creates the
     * exception handler nodes used by execute.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_asRealCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    /**
     * Implements the {@code execute} message for the {@code Rf_asReal} upcall. The single argument
     * is unwrapped with {@link FFIUnwrapNode} and passed to the shared call target; on any
     * exception the handler node is notified and {@code -1} is returned.
     */
    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode xUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached CallNode callNode,
                    @Cached(value = "createCallTarget(ctxRef.get())", allowUncached = true) CallTarget callTarget,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // This is checked only when assertions are enabled; otherwise only arguments[0] is read
        // and any further elements are ignored.
        assert arguments.length == 1 : "wrong number of arguments passed to Rf_asReal";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_asReal", arguments);
        }
        // Stays -1 unless the call completes, so every caught-exception path returns -1.
        Object resultRObj = -1;
        RContext ctx = ctxRef.get();
        // The class profiles let compiled code treat the RFFI state and the upcall implementation
        // as their observed concrete classes.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg0 = xUnwrap.execute(arguments[0]);
        try {
            Object callResult = callNode.call(callTarget, arg0);
            resultRObj = callResult;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // For any other Throwable, control moves to the interpreter. reportException runs only
            // when assertions are enabled, and the exception is then logged and passed to the
            // handler.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_asReal", resultRObj);
        }
        return resultRObj;
    }

    /**
     * The first call for a context creates the target and stores it in the context; later calls
     * return that same stored target.
     */
    protected static CallTarget createCallTarget(RContext ctx) {
        RFFIUpCallTargets targets = ctx.getRFFIUpCallTargets();
        if (targets.AsRealNode == null) {
            targets.AsRealNode = Truffle.getRuntime().createCallTarget(new NodeRootNode());
        }
        return targets.AsRealNode;
    }

    /**
     * A root node with no language that wraps one AsRealNode, so the conversion can run as its own
     * call target.
     */
    private static final class NodeRootNode extends RootNode {

        @Child private AsRealNode node = AsRealNode.create();

        public NodeRootNode() {
            super(null);
        }

        @Override
        public Object execute(VirtualFrame frame) {
            final Object[] arguments = frame.getArguments();
            // Element 0 is the unwrapped value that execute passed to callNode.call.
            return node.executeObject(arguments[0]);
        }
    }
}
