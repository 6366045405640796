/*
 * Exposes the native Rf_bessel_y_ex upcall as an executable interop object. execute expects three
 * arguments and brackets the work with the RFFI context's beforeUpcall and afterUpcall. Between
 * them it passes the two doubles and the third argument through a CallNode to a call target shared
 * per RContext, whose root node runs BesselYExNode. Any exception goes to the upcall exception
 * handler, and the call then returns -1.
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

/**
 * Upcall for {@code Rf_bessel_y_ex}; the call is delegated to a shared call target.
 */
@ExportLibrary(InteropLibrary.class)
final class Rf_bessel_y_exCall extends UpCallBase {

    protected final UpCallsRFFI upCallsImpl;

    Rf_bessel_y_exCall(UpCallsRFFI upCallsImpl) {
        // The implementation is required, because execute reads its RFFI type and its exception
        // handler.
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
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached CallNode callNode,
                    @Cached(value = "createCallTarget(ctxRef.get())", allowUncached = true) CallTarget callTarget,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") //
                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {

        // Arity is checked only when assertions are enabled.
        assert arguments.length == 3 : "wrong number of arguments passed to " + "Rf_bessel_y_ex";

    if (RFFILog.logEnabled()) {
        RFFILog.logUpCall("Rf_bessel_y_ex", arguments);
    }

    RContext ctx = ctxRef.get();
    // The class profiles let compiled code assume one concrete context and implementation class.
    RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
    UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
    // Each beforeUpcall is paired with the afterUpcall below. Every Throwable is caught in
    // between, so the pair stays balanced unless the handler itself throws.
    rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        // stays -1 when the call fails
        Object retVal = -1;

Object arg1Obj = arguments[0];
Object arg1Export = arg1Obj;
Object arg2Obj = arguments[1];
Object arg2Export = arg2Obj;
Object arg3Obj = arguments[2];
Object arg3Export = arg3Obj;
        try {
            // The Double casts sit inside the try block. A non-Double first argument therefore
            // throws ClassCastException, which the Throwable branch hands to the handler, and the
            // call returns -1.
            Object temp = callNode.call(callTarget, ((Double) arg1Obj).doubleValue(), ((Double) arg2Obj).doubleValue(), arg3Obj);
            retVal = temp;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Unexpected exceptions are handled in the interpreter, keeping this path out of
            // compiled code; reportException runs only under assertions.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
handleExceptionNode.execute(ex);
        }

    rffiCtx.afterUpcall(false, impl.getRFFIType());

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_bessel_y_ex", retVal);
        }

        return retVal;
    }

    /**
     * The target is created on first use and stored on the context's upcall targets, so later
     * instances in the same context reuse it.
     */
    protected static CallTarget createCallTarget(RContext ctx) {
        RFFIUpCallTargets targets = ctx.getRFFIUpCallTargets();
        if (targets.BesselYExNode == null) {
            targets.BesselYExNode = Truffle.getRuntime().createCallTarget(new NodeRootNode());
        }
        return targets.BesselYExNode;
    }

    private static final class NodeRootNode extends RootNode {

        @Child private MathFunctionsNodes.BesselYExNode node = MathFunctionsNodes.BesselYExNode.create();

        public NodeRootNode() {
            // The root node is built with no owning language.
            super(null);
        }

        @Override
        public Object execute(VirtualFrame frame) {
            Object[] arguments = frame.getArguments();
            // The arguments arrive in the order the CallNode passed them: two doubles, then the
            // third value unchanged.
            return node.executeObject(((Double) arguments[0]).doubleValue(), ((Double) arguments[1]).doubleValue(), arguments[2]);
        }
    }
}
