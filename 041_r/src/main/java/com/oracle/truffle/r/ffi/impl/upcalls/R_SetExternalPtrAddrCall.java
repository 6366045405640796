/*
 * Carries out the R_SetExternalPtrAddr up-call. It unwraps the first of two arguments and passes
 * it, together with the raw second argument, to an RSetExternalPtrNode. The work is bracketed by
 * the RFFI context's beforeUpcall and afterUpcall, logged on entry and return when RFFI logging is
 * on, and any exception thrown by the node goes to the up-call exception handler.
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
import com.oracle.truffle.r.ffi.impl.nodes.RSetExternalPtrNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class R_SetExternalPtrAddrCall extends UpCallBase {

    /**
     * Supplies the RFFI type given to the context and the exception handler node; the constructor
     * asserts that it is not null.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_SetExternalPtrAddrCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        // Every instance reports itself as callable.
        return true;
    }

    /**
     * The interop library supplies the helpers after args, either cached per call site or as
     * uncached instances.
     */
    @ExportMessage
    Object execute(Object[] args,
                    @Cached FFIUnwrapNode xUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached RSetExternalPtrNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Expects exactly two arguments: the object, then the address.
        assert args.length == 2 : "wrong number of arguments passed to R_SetExternalPtrAddr";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_SetExternalPtrAddr", args);
        }
        RContext ctx = ctxRef.get();
        // The class profiles let compiled code treat the context state and upCallsImpl as their
        // observed concrete classes.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Unwrapping happens after beforeUpcall but outside the try, so only the node call is
        // covered by the handlers.
        Object xValue = xUnwrap.execute(args[0]);
        // The address is passed on without unwrapping.
        Object addrValue = args[1];
        try {
            node.executeObject(xValue, addrValue);
        } catch (ControlFlowException ex) {
            // ControlFlowException and RError each get their own branch profile, which keeps these
            // rare paths apart from the normal one.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Any other throwable leaves compiled code. reportException runs only when assertions
            // are enabled; the exception is then logged and handed to the same handler.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        // Reached after the node call, or after a handler that returns normally, which pairs this
        // call with beforeUpcall.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_SetExternalPtrAddr", null);
        }
        // The result is the constant 0; the node's return value is ignored.
        return 0;
    }
}
