/*
 * Implements the Rf_asLogical upcall as an interop-executable object that native code calls with
 * one argument. The argument is unwrapped and passed to a call target whose root node runs
 * AsLogicalNode. execute brackets that call with the RFFI context's beforeUpcall and afterUpcall,
 * and logs both entry and return when logging is enabled. Exceptions are handed to the exception
 * handler node, and the call then returns -1. The call target is created once per context and
 * stored in RFFIUpCallTargets, so later lookups in that context return the same target.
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
import com.oracle.truffle.r.ffi.impl.nodes.AsLogicalNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.RFFIUpCallTargets;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class Rf_asLogicalCall extends UpCallBase {

    /**
     * Supplies the RFFI type and the exception handler nodes; the constructor asserts that it is
     * non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_asLogicalCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        return true;
    }

    /**
     * The cached call target is computed from the context when the call site specializes; uncached
     * callers recompute it on each call.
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
        Object result;
        // Exactly one argument is expected, and this is checked only when assertions are enabled.
        assert arguments.length == 1 : "wrong number of arguments passed to Rf_asLogical";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_asLogical", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the concrete types of the RFFI context and the
        // upcall implementation.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(this.upCallsImpl);

        // precondition (type- and safety-specific)
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        // local parameter assignment (type-specific)
        Object argument = xUnwrap.execute(arguments[0]);

        // Each catch path assigns result and falls through, so afterUpcall runs after a failed
        // call too, unless the handler itself throws.
        try {
            Object callResult = callNode.call(callTarget, argument);

            // convert result (type-specific since there may also be control flow exceptions)
            result = callResult;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // After a handled exception, -1 is returned to native code in place of a converted
            // value.
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // An unexpected throwable leaves compiled code; reportException runs only when
            // assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            // other exception (type-specific)
            handleExceptionNode.execute(ex);
            result = -1;
        }

        // postcondition (type-specific)
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_asLogical", result);
        }
        return result;
    }

    /**
     * The first call for a context creates and stores the target; each later call returns the
     * stored one.
     */
    protected static CallTarget createCallTarget(RContext ctx) {
        RFFIUpCallTargets targets = ctx.getRFFIUpCallTargets();
        if (targets.AsLogicalNode == null) {
            targets.AsLogicalNode = Truffle.getRuntime().createCallTarget(new NodeRootNode());
        }
        return targets.AsLogicalNode;
    }

    private static final class NodeRootNode extends RootNode {

        @Child private AsLogicalNode node;

        public NodeRootNode() {
            // The root node is created with no language attached.
            super(null);
            node = AsLogicalNode.create();
        }

        @Override
        public Object execute(VirtualFrame frame) {
            Object[] arguments = frame.getArguments();
            // Uses only the first frame argument, which is the unwrapped value passed through
            // callNode.call.
            return node.executeObject(arguments[0]);
        }
    }

}
