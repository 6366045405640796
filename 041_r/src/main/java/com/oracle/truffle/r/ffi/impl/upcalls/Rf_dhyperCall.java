/*
 * Exposes the DHyper density function to native code as an executable interop object. execute
 * takes five raw arguments and casts the first four to double and the last to int. It passes them
 * to a RandFunction4_1Node together with the DHyper instance. The call sits between beforeUpcall
 * and afterUpcall on the context's RFFI state. Any exception is handed to the handler node and
 * turns the result into -1.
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
import com.oracle.truffle.r.runtime.nmath.distr.DHyper;

@ExportLibrary(InteropLibrary.class)
final class Rf_dhyperCall extends UpCallBase {

    /**
     * Provides the RFFI type used to bracket each call and the factory for the exception handler
     * node; the constructor asserts it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_dhyperCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    /**
     * Always true, so interop callers may invoke execute on this object.
     */
    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached RandFunctionsNodes.RandFunction4_1Node node,
                    @Cached DHyper function,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The argument order is x, r, b, n, then logP; the length is checked only when assertions
        // are enabled.
        assert arguments.length == 5 : "wrong number of arguments passed to Rf_dhyper";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_dhyper", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume a single concrete class for the RFFI state and
        // for the upcall implementation.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // beforeUpcall must be paired with the afterUpcall below; every catch branch assigns
        // result and falls through, so afterUpcall runs after both success and handled exceptions.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object result;
        Object x = arguments[0];
        Object r = arguments[1];
        Object b = arguments[2];
        Object n = arguments[3];
        Object logP = arguments[4];
        try {
            {
                // The casts unbox boxed values; a value that is not a Double or Integer throws
                // ClassCastException, which the Throwable branch turns into -1.
                result = node.executeObject(function, (double) x, (double) r, (double) b, (double) n, (int) logP);
            }
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            /*
             * Exceptions are handled by the caller of the native function; -1 is returned as a placeholder value.
             */
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            /* Treated the same way as ControlFlowException */
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // Keeps the unexpected-exception path out of compiled code; reportException runs only
            // when assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_dhyper", result);
        }
        // Either the value from executeObject or -1 after a handled exception.
        return result;
    }
}
