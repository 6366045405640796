/*
 * Lets native code call the R runtime's signrank density through Truffle interop as an executable
 * object. Each execute call checks for three arguments and logs the call when logging is on. It
 * wraps the work in beforeUpcall and afterUpcall on the context's RFFI state. It unboxes two
 * doubles and an int and passes them, with a cached Signrank.DSignrank function, to a
 * RandFunction2_1Node. The node's result is returned, and -1 replaces it whenever an exception is
 * caught and handled.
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
import com.oracle.truffle.r.runtime.nmath.distr.Signrank;

@ExportLibrary(value = InteropLibrary.class)
final class Rf_dsignrankCall extends UpCallBase {
    /**
     * Supplies the RFFI type reported around the call and creates the exception-handling node; the
     * constructor asserts it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_dsignrankCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @SuppressWarnings("static-method")
    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments, //
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef, //
                    @Cached RandFunctionsNodes.RandFunction2_1Node node, //
                    @Cached Signrank.DSignrank function, //
                    @Cached("createClassProfile()") ValueProfile upCallProfile, //
                    @Cached("createClassProfile()") ValueProfile ctxProfile, //
                    @Cached BranchProfile controlFlowExBranch, //
                    @Cached BranchProfile errorExBranch, //
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode //
    ) {
        // Assertion-only check; without assertions, a shorter array throws an index exception on
        // the reads below, outside the try.
        assert arguments.length == 3 : "wrong number of arguments passed to Rf_dsignrank";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_dsignrank", arguments);
        }
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Paired with afterUpcall below, using the same false flag and RFFI type.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        @SuppressWarnings("unused")
        Object arg0 = arguments[0];
        @SuppressWarnings("unused")
        Object arg1 = arguments[1];
        @SuppressWarnings("unused")
        Object arg2 = arguments[2];
        // Every path through the try assigns this before it is logged and returned.
        Object resultRObj;
        try {
            // Arguments 0 and 1 must be Double and argument 2 an Integer; a wrong type or null
            // unboxing ends up in the Throwable catch.
            Object resultRObj0 = node.executeObject(function, ((Double) arguments[0]).doubleValue(), ((Double) arguments[1]).doubleValue(), ((Integer) arguments[2]).intValue());
            resultRObj = resultRObj0;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The value -1 is returned in place of a result on every caught exception path.
            resultRObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        } catch (Throwable ex) {
            // Any other throwable leaves compiled code, is reported when assertions are on,
            // logged, then handled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = -1;
        }
        // Also reached after a caught exception, provided the handler node returns normally.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_dsignrank", resultRObj);
        }
        // Either the node's value or -1 from a handled exception.
        return resultRObj;
    }
}
