/*
 * Exposes the native Rf_dgeom up-call as an executable interop object. execute takes three
 * arguments (two Doubles and an Integer) and evaluates Geom.DGeom on them through a
 * RandFunction2_1Node, returning that node's value. Each call is bracketed by beforeUpcall and
 * afterUpcall on the context's RFFI state and is logged when RFFI logging is enabled. Any
 * exception is passed to the up-call exception handler, and the result becomes -1.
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
import com.oracle.truffle.r.runtime.nmath.distr.Geom;

@ExportLibrary(InteropLibrary.class)
final class Rf_dgeomCall extends UpCallBase {

    Rf_dgeomCall(UpCallsRFFI upCallsImpl) {
        // upCallsImpl must be non-null; execute needs it for the RFFI type and for the exception
        // handler.
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    protected final UpCallsRFFI upCallsImpl;

    @ExportMessage
    boolean isExecutable() {
        // Always executable, so interop callers may invoke execute on any instance.
        return true;
    }

    @ExportMessage
    Object execute(Object[] args,
                    @CachedContext(value = TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached RandFunctionsNodes.RandFunction2_1Node node,
                    @Cached Geom.DGeom function,
                    @Cached(value = "createClassProfile()") ValueProfile upCallProfile,
                    @Cached(value = "createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Exactly three arguments are expected. A wrong-typed one, for example an Integer where a
        // Double is needed, makes the cast below throw ClassCastException inside the try; that
        // lands in the Throwable branch and yields -1.
        assert args.length == 3 : "wrong number of arguments passed to Rf_dgeom";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_dgeom", args);
        }
        RContext ctx = ctxRef.get();
        // The class profiles let compiled code treat the RFFI context and the up-call
        // implementation as their observed concrete classes.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Pairs with afterUpcall below; every catch branch falls through to that call.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object xUnwrapped = args[0];
        Object x = xUnwrapped;
        Object pUnwrapped = args[1];
        Object p = pUnwrapped;
        Object logUnwrapped = args[2];
        Object log = logUnwrapped;
        Object result;
        try {
            // The arguments are unboxed in order: args[0] and args[1] as double, args[2] as int.
            Object value = node.executeObject(function, ((Double) xUnwrapped).doubleValue(), ((Double) pUnwrapped).doubleValue(), ((Integer) logUnwrapped).intValue());
            result = value;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The error result is the boxed Integer -1, whereas success returns whatever the node
            // produced.
            result = -1;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = -1;
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code, keeping this rare path out of
            // compilation.
            CompilerDirectives.transferToInterpreter();
            // Inside an assert, so reportException runs only when assertions are enabled.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = -1;
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_dgeom", result);
        }
        return result;
    }
}
