/*
 * Exposes the PHyper distribution function to native callers as an executable interop object. A
 * native call enters execute with six raw arguments. These are cast to four doubles and two ints
 * and evaluated through a RandFunction4_2Node, bracketed by the RFFI context's beforeUpcall and
 * afterUpcall. Any exception thrown during evaluation goes to an exception-handling node, and the
 * call returns -1 instead of propagating.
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
import com.oracle.truffle.r.runtime.nmath.distr.PHyper;

/** There is a Gen class for this class, please do any changes in both. */
@ExportLibrary(InteropLibrary.class)
final class Rf_phyperCall extends UpCallBase {
    /**
     * Supplies the RFFI type passed to beforeUpcall/afterUpcall and creates the exception-handling
     * node; the constructor asserts it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_phyperCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        // Always true, so interop callers may invoke execute on this object.
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached RandFunctionsNodes.RandFunction4_2Node node,
                    @Cached PHyper function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The argument order is x, nr, nb, n, lowerTail, logP. With assertions disabled, a shorter
        // array throws ArrayIndexOutOfBoundsException at the reads below, which sit outside the
        // try.
        assert arguments.length == 6 : "wrong number of arguments passed to Rf_phyper";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_phyper", arguments);
        }

        RContext ctx = ctxRef.get();

        // The class profiles let compiled code assume one concrete type for the RFFI context and
        // the upcall implementation.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);

        // afterUpcall below runs on the normal path and after any caught exception, because every
        // catch assigns a result instead of rethrowing.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        Object resultRObj;
        Object x = arguments[0];
        Object nr = arguments[1];
        Object nb = arguments[2];
        Object n = arguments[3];
        Object lowerTail = arguments[4];
        Object logP = arguments[5];
        try {
            // The casts require boxed Double values for the first four arguments and Integer
            // values for the two flags. A mismatch throws ClassCastException, which lands in the
            // Throwable branch.
            resultRObj = node.executeObject(function, (double) x, (double) nr, (double) nb, (double) n, (int) lowerTail, (int) logP);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // -1 (a boxed Integer) is the result reported to the native caller once the handler
            // has processed the exception.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code; reportException runs only when assertions
            // are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }

        rffiCtx.afterUpcall(false, impl.getRFFIType());

        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_phyper", resultRObj);
        }
        return resultRObj;
    }
}
