/*
 * Wraps the UpCallsRFFI call R_set_altinteger_No_NA_method as an interop-executable object.
 * execute unwraps the first argument, passes the second argument through unchanged, and places the
 * call between beforeUpcall and afterUpcall on the context's RFFI state. Any exception is sent to
 * the handler node, and the method returns 0.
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
final class R_set_altinteger_No_NA_methodCall extends UpCallBase {

    /**
     * Receives the forwarded call and supplies the exception handler nodes; the constructor
     * asserts that it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_set_altinteger_No_NA_methodCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }
    @ExportMessage
    boolean isExecutable() {
        // Always reports true, so interop callers may execute any instance.
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments, @Cached FFIUnwrapNode classDescriptorUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile, @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Exactly two arguments are expected, the class descriptor and the method. The count is
        // checked only when assertions are enabled.
        assert arguments.length == 2 : "wrong number of arguments passed to R_set_altinteger_No_NA_method";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_set_altinteger_No_NA_method", arguments);
        }
        RContext ctx = ctxRef.get();
        // Profiling the class of the RFFI state and of upCallsImpl lets compiled code treat each
        // as a single known type.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Must run before the upcall. Its partner afterUpcall runs after the try block, including
        // after an exception that the handler dealt with without throwing.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object classDescriptorUnwrapped = classDescriptorUnwrap.execute(arguments[0]);
        Object arg0 = classDescriptorUnwrapped;
        
        // Unlike the first argument, the method argument goes to the upcall without unwrapping.
        Object methodUnwrapped = arguments[1];
        Object arg1 = methodUnwrapped;
        try {
            impl.R_set_altinteger_No_NA_method(classDescriptorUnwrapped, methodUnwrapped);
        } catch (ControlFlowException ex) {
            // Control-flow exceptions and R errors each enter their own branch profile, so these
            // paths stay out of compiled code until they are first taken.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            // don't log standard R errors, handleExceptionNode will handle them
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Any other throwable leaves compiled code and is logged. The reportException call
            // sits inside an assert, so it runs only when assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert UpCallBase.reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }

        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_set_altinteger_No_NA_method", null);
        }
        
        // Returns 0 whether or not an exception was handled.
        return 0;
    }

}
