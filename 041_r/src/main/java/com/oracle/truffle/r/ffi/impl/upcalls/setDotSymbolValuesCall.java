/*
 * Lets native code call the runtime's setDotSymbolValues through interop with six positional
 * arguments. Slot 0 goes through a generic unwrap node and slot 3 through a string unwrap node.
 * Slots 1, 2, 4 and 5 are passed on as they arrive. Slots 1, 2 and 5 are cast to Integer and slot
 * 3 to String at the call. The bracketing with beforeUpcall and afterUpcall, the routing of
 * exceptions to the handler node and the fixed 0 result work as in the single-argument upcalls.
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
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapString;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class setDotSymbolValuesCall extends UpCallBase {

    setDotSymbolValuesCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode dllInfoUnwrap,
                    @Cached FFIUnwrapString nameUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The assertion is off unless assertions are enabled; with fewer than six slots the reads
        // below throw ArrayIndexOutOfBoundsException before the try.
        assert arguments.length == 6 : "wrong number of arguments passed to setDotSymbolValues";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("setDotSymbolValues", arguments);
        }
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Both unwraps run before the try, so their exceptions skip the handler node and
        // afterUpcall.
        Object dllInfoValue = dllInfoUnwrap.execute(arguments[0]);
        // Left unconverted here; the Integer casts happen inside the try, so a slot of another
        // type raises ClassCastException, which reaches the handler through the Throwable branch.
        Object nstOrdValue = arguments[1];
        Object indexValue = arguments[2];
        Object nameValue = nameUnwrap.execute(arguments[3]);
        Object funValue = arguments[4];
        Object numArgsValue = arguments[5];
        try {
            // nameValue must already be a String after the string unwrap, or this cast fails
            // inside the try like the Integer casts.
            impl.setDotSymbolValues(dllInfoValue, (Integer) nstOrdValue, (Integer) indexValue, (java.lang.String) nameValue, funValue, (Integer) numArgsValue);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        // Paired with beforeUpcall using the same flag and type; skipped only when the handler
        // node itself throws.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("setDotSymbolValues", null);
        }
        // Native code receives 0 whether or not the call threw, provided the handler node
        // returned.
        return 0;
    }

    /**
     * Set once in the constructor and read through upCallProfile on each call.
     */
    protected final UpCallsRFFI upCallsImpl;

}
