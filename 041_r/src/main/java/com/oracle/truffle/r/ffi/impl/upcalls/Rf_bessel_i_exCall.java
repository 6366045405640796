/*
 * Exposes the native upcall Rf_bessel_i_ex as an executable interop object. execute checks for
 * four arguments and logs the call if logging is on. It brackets the work with beforeUpcall and
 * afterUpcall on the context's RFFI state, and unboxes the first three arguments as Double while
 * passing the fourth through unchanged. It then invokes a per-context call target whose root node
 * runs MathFunctionsNodes.BesselIExNode. Any exception from that call goes to the
 * exception-handling node, and -1 is returned in its place.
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
import com.oracle.truffle.r.ffi.impl.nodes.MathFunctionsNodes;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.RFFIUpCallTargets;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class Rf_bessel_i_exCall extends UpCallBase {

    /**
     * Supplies the RFFI type reported around each upcall and the node that handles exceptions
     * thrown during it.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_bessel_i_exCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] args,
                   @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                   @Cached CallNode callNode,
                   @Cached(value = "createCallTarget(ctxRef.get())", allowUncached = true) CallTarget callTarget,
                   @Cached("createClassProfile()") ValueProfile upCallProfile,
                   @Cached("createClassProfile()") ValueProfile ctxProfile,
                   @Cached BranchProfile controlFlowExBranch,
                   @Cached BranchProfile errorExBranch,
                   @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()")
                            UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Checked only when assertions are enabled; otherwise a short array fails later with an
        // index exception.
        assert args.length == 4 : "wrong number of arguments passed to Rf_bessel_i_ex";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_bessel_i_ex", args);
        }
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // beforeUpcall has to run before the call and afterUpcall after it. Each catch below
        // assigns a result instead of rethrowing, so once the handler returns, control still
        // reaches the matching afterUpcall.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object x = args[0];
        Object xValue = x;
        Object alpha = args[1];
        Object alphaValue = alpha;
        Object expo = args[2];
        Object expoValue = expo;
        Object bi = args[3];
        Object biValue = bi;

        Object result;
        try {
            // A non-Double in the first three slots raises ClassCastException, which lands in the
            // Throwable branch. The call goes through callNode to the shared call target instead
            // of invoking a child node directly.
            result = callNode.call(callTarget, ((Double) x).doubleValue(), ((Double) alpha).doubleValue(), ((Double) expo).doubleValue(), bi);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The literal -1 autoboxes to an Integer, so the error result is an integer, not a
            // double.
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // Keeps this rarely taken generic branch out of compiled code. reportException runs
            // only when assertions are enabled, because it sits inside the assert.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_bessel_i_ex", result);
        }
        return result;
    }

    /**
     * Builds the target lazily. The first call in a context stores it in RFFIUpCallTargets, and
     * later calls, cached or uncached, get the same instance back.
     */
    protected static CallTarget createCallTarget(RContext ctx) {
        RFFIUpCallTargets targets = ctx.getRFFIUpCallTargets();
        if (targets.BesselIExNode == null) {
            targets.BesselIExNode = Truffle.getRuntime().createCallTarget(new NodeRootNode());
        }
        return targets.BesselIExNode;
    }

    /**
     * Root node with no language; it only adapts frame arguments to the node's typed
     * executeObject.
     */
    private static final class NodeRootNode extends RootNode {
        @Node.Child private MathFunctionsNodes.BesselIExNode node = MathFunctionsNodes.BesselIExNode.create();

        public NodeRootNode() {
            super(null);
        }

        @Override
        public Object execute(VirtualFrame frame) {
            Object[] args = frame.getArguments();
            // Reads the arguments in the order callNode.call passed them. The doubles arrive boxed
            // in the Object[] and are unboxed again here.
            return node.executeObject(((Double) args[0]).doubleValue(), ((Double) args[1]).doubleValue(), ((Double) args[2]).doubleValue(), args[3]);
        }

    }
}
