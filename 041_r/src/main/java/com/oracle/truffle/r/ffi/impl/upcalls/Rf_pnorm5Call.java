/*
 * An interop-executable upcall that takes five arguments, reads them as three Doubles followed by
 * two Integers, and passes them with a Pnorm object to a RandFunction3_2Node. It returns that
 * node's result, or -1 if an exception was caught. Each call is bracketed by beforeUpcall and
 * afterUpcall on the context's RFFI state and is logged when RFFI logging is on. Caught exceptions
 * go to the handler node obtained from upCallsImpl.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.CachedContext;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.ExportLibrary;
import com.oracle.truffle.api.library.ExportMessage;
import com.oracle.truffle.api.nodes.ControlFlowException;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.ffi.impl.nodes.RandFunctionsNodes;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;
import com.oracle.truffle.r.runtime.nmath.distr.Pnorm;

@ExportLibrary(InteropLibrary.class)
final class Rf_pnorm5Call extends UpCallBase {

    /**
     * Supplies the RFFI type passed to before/after upcall and the exception-handler node; the
     * constructor asserts it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_pnorm5Call(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached RandFunctionsNodes.RandFunction3_2Node node,
                    @Cached Pnorm function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()")
                                    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Arity is checked only by this assertion. With assertions off, fewer than five elements
        // make the reads below fail before the try block, so the handler and afterUpcall are not
        // reached.
        assert arguments.length == 5 : "wrong number of arguments passed to Rf_pnorm5";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_pnorm5", arguments);
        }
        RContext ctx = ctxRef.get();
        // The class profiles let compiled code assume the concrete types of the RFFI context and
        // upcall implementation seen so far.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(this.upCallsImpl);
        // Must run before the computation; its matching afterUpcall below is passed the same RFFI
        // type.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object abstractArg0 = arguments[0];
        Object abstractArg1 = arguments[1];
        Object abstractArg2 = arguments[2];
        Object abstractArg3 = arguments[3];
        Object abstractArg4 = arguments[4];
        Object returnValue;

        try {
            // The casts sit inside the try block. For example, if the fourth argument arrives as a
            // Double, the Integer cast fails, the Throwable branch handles it, and the call
            // returns -1.
            returnValue = node.executeObject(function, ((Double) abstractArg0).doubleValue(), ((Double) abstractArg1).doubleValue(), ((Double) abstractArg2).doubleValue(), ((Integer) abstractArg3).intValue(),
                            ((Integer) abstractArg4).intValue());
        } catch (ControlFlowException ex) {
            // Entering the profile tells the compiler this path has been taken, so compiled code
            // includes it only after a ControlFlowException has been seen here.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            returnValue = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            returnValue = -1;
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code here. reportException runs only when
            // assertions are enabled, and logging always runs.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            returnValue = -1;
        }
        // Reached after a normal return and after any caught exception, because each catch assigns
        // -1 and falls through.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_pnorm5", returnValue);
        }
        return returnValue;
    }
}
