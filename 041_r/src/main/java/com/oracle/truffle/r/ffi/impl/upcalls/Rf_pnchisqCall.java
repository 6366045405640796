/*
 * Exposes the pnchisq distribution routine as an executable interop object that native code calls
 * back into. Each call checks five arguments, brackets the work with the RFFI context's
 * beforeUpcall and afterUpcall, and unboxes three Double and two Integer arguments. It passes them
 * with the cached PNChisq function to a RandFunction3_2Node, which produces the result. Any
 * exception from the computation goes to the upcall implementation's exception handler node, and
 * the call then returns -1 instead of a result.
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
import com.oracle.truffle.r.runtime.nmath.distr.PNChisq;

@SuppressWarnings("unused")
@ExportLibrary(InteropLibrary.class)
final class Rf_pnchisqCall extends UpCallBase {

    /**
     * Upcall implementation shared by every call on this object; it supplies the RFFI type passed
     * to beforeUpcall and afterUpcall and the exception handler node, and the constructor asserts
     * it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_pnchisqCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    /**
     * Always true, so interop callers may send execute to this object.
     */
    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    /**
     * The cached parameters are created once per call site by the generated library, or replaced
     * by uncached instances on the slow path. The result is whatever RandFunction3_2Node returns
     * for the five unboxed values, or the Integer -1 after a handled exception.
     */
    @ExportMessage
    Object execute(Object[] arguments,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached RandFunctionsNodes.RandFunction3_2Node node,
                    @Cached PNChisq function,
                    @Cached(value = "createClassProfile()") ValueProfile upCallProfile,
                    @Cached(value = "createClassProfile()") ValueProfile ctxProfile,
                    @Cached(value = "create()") BranchProfile controlFlowExBranch,
                    @Cached(value = "create()") BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Checked only when Java assertions are enabled.
        assert arguments.length == 5 : "wrong number of arguments passed to Rf_pnchisq";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_pnchisq", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles on the RFFI state and on upCallsImpl let compiled code assume the
        // concrete class seen first.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Pairs with afterUpcall below; both receive the same RFFI type, and afterUpcall runs
        // after both the success path and every handled-exception path.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object unwrappedFirst = arguments[0];
        Object unwrappedSecond = arguments[1];
        Object unwrappedThird = arguments[2];
        Object unwrappedFourth = arguments[3];
        Object unwrappedFifth = arguments[4];
        Object r;
        try {
            // The casts sit inside the try, so passing an Integer where a Double is expected
            // throws ClassCastException, which the Throwable branch handles, and the call returns
            // -1.
            Object resultRObj = node.executeObject(function, ((Double) unwrappedFirst).doubleValue(), ((Double) unwrappedSecond).doubleValue(), ((Double) unwrappedThird).doubleValue(),
                            ((Integer) unwrappedFourth).intValue(), ((Integer) unwrappedFifth).intValue());
            r = resultRObj;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // -1 is boxed as an Integer, so callers can tell this failure value from a computed
            // Double only by its value or type.
            r = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            r = -1;
        } catch (Throwable ex) {
            // Unexpected exceptions are rare, so this path is kept out of compiled code.
            CompilerDirectives.transferToInterpreter();
            // reportException is inside an assert, so it runs only when assertions are enabled;
            // logging and the handler run either way.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            r = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_pnchisq", r);
        }
        return r;
    }
}
