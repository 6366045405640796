/*
 * Exposes the native-side R_set_altrep_UnserializeEX_method upcall as an executable interop object
 * that takes two arguments, a class descriptor and a method. The descriptor goes through an
 * FFIUnwrapNode, and the method is passed on unchanged to the UpCallsRFFI implementation. The call
 * is bracketed by beforeUpcall and afterUpcall on the context's RFFI state. Exceptions are routed
 * to a handler node, and the object answers 0 because the upcall has no result.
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
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class R_set_altrep_UnserializeEX_methodCall extends UpCallBase {

    /**
     * The implementation that receives the forwarded call. execute also reads it to build or fetch
     * the exception-handler node, so the constructor asserts it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_set_altrep_UnserializeEX_methodCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @SuppressWarnings("static-method")
    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    /**
     * The parameters after arguments are supplied by the Truffle DSL. They are cached, specialized
     * instances when called through a cached library and uncached equivalents otherwise.
     */
    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode classDescriptorUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The check runs only with assertions enabled. Without it, a one-element array fails at
        // arguments[1], and extra elements are ignored.
        assert (arguments.length == 2) : "wrong number of arguments passed to R_set_altrep_UnserializeEX_method";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_set_altrep_UnserializeEX_method", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code assume the concrete types of the RFFI state and
        // implementation seen so far.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Opens the upcall bracket before the descriptor is unwrapped. The afterUpcall below
        // closes it with the same false flag and RFFI type.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object classDescriptorArg = classDescriptorUnwrap.execute(arguments[0]);
        Object methodArg = arguments[1];
        try {
            impl.R_set_altrep_UnserializeEX_method(classDescriptorArg, methodArg);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            CompilerDirectives.transferToInterpreter();
            // Placed inside an assert so the report happens only when assertions are enabled.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_set_altrep_UnserializeEX_method", null);
        }
        // Zero is a fixed placeholder result, logged as a null return above.
        return 0;
    }
}
