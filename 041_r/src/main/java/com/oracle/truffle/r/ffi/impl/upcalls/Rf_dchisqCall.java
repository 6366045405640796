/*
 * Exposes Rf_dchisq to native code as an executable interop object. Its execute checks for three
 * arguments, logs the call when logging is on, and wraps the work in beforeUpcall and afterUpcall
 * on the context's RFFI state. The raw arguments are cast to double, double and int and passed,
 * with the cached Chisq.DChisq function, to RandFunction2_1Node. Any exception is handed to the
 * exception-handling node, and -1 is returned in its place.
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
import com.oracle.truffle.r.runtime.nmath.distr.Chisq;

/**
 * Implementation for call to {@code Rf_dchisq}.
 */
@SuppressWarnings("unused")
@ExportLibrary(InteropLibrary.class)
final class Rf_dchisqCall extends UpCallBase {
    /**
     * Supplies the RFFI type used by both state transitions and creates the exception-handling
     * node; the constructor asserts it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;
    Rf_dchisqCall(UpCallsRFFI upCallsImpl) {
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
     * The parameters after arguments come from the library export in Rf_dchisqCallGen: per-site
     * cached instances from the Cached variant, or shared uncached ones from the Uncached variant.
     */
    @SuppressWarnings("static-method")
    @ExportMessage
    Object execute(Object[] arguments, @CachedContext(TruffleRLanguage.class)
    TruffleLanguage.ContextReference<RContext> ctxRef, @Cached RandFunctionsNodes.RandFunction2_1Node node, @Cached Chisq.DChisq function, @Cached("createClassProfile()")
    ValueProfile upCallProfile, @Cached("createClassProfile()")
    ValueProfile ctxProfile, @Cached
    BranchProfile controlFlowExBranch, @Cached
    BranchProfile errorExBranch, @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()")
    UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        assert arguments.length == 3 : "wrong number of arguments passed to Rf_dchisq";
        Object _retObj;
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_dchisq", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles on the RFFI state and on upCallsImpl let compiled code assume one
        // concrete class for each at this site.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(this.upCallsImpl);
        // beforeUpcall must come before the work and afterUpcall after it, with the same RFFI
        // type; the catch blocks fall through, so afterUpcall also runs after a handled exception.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object xUnwrapped = arguments[0];
        Object xValue = xUnwrapped;
        Object dfUnwrapped = arguments[1];
        Object dfValue = dfUnwrapped;
        Object logUnwrapped = arguments[2];
        Object logValue = logUnwrapped;
        // Arguments cast and unwrapped!
        try {
            // The casts require arguments 0 and 1 to arrive as boxed Double and argument 2 as
            // Integer; a mismatch throws ClassCastException inside the try, and the last catch
            // turns it into -1. For example, arguments (2.0, 3.0, 0) reach the node as 2.0, 3.0
            // and int 0.
            _retObj = node.executeObject(function, ((Double) xUnwrapped).doubleValue(), ((Double) dfUnwrapped).doubleValue(), ((Integer) logUnwrapped).intValue());
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            _retObj = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            _retObj = -1;
        } catch (Throwable ex) {
            // Any other throwable leaves compiled code, is reported when assertions are on, is
            // logged, and goes to the same handler.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            _retObj = -1;
        }
        // State_transition
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_dchisq", _retObj);
        }
        return _retObj;
    }
}
