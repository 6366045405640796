/*
 * An executable interop object that native code calls to run SET_S4_OBJECT on the R side with a
 * single object argument. It unwraps that argument and brackets the upcall with the RFFI context's
 * beforeUpcall and afterUpcall. Any exception from the call is routed by category to a handler
 * node, and the object then returns 0. The interop export passes in the unwrap node, class
 * profiles, branch profiles and handler, as in the other upcall objects of this package.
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
final class SET_S4_OBJECTCall extends UpCallBase {

    /**
     * Receives the SET_S4_OBJECT call; it is passed through a class profile on every execute.
     */
    protected final UpCallsRFFI upCallsImpl;

    SET_S4_OBJECTCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    @SuppressWarnings("static-method")
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                    @Cached FFIUnwrapNode xUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // One argument is expected, the object to mark; the upcall takes no other value.
        assert arguments.length == 1 : "wrong number of arguments passed to SET_S4_OBJECT";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("SET_S4_OBJECT", arguments);
        }
        RContext ctx = ctxRef.get();
        // The class profile lets compiled code see the RFFI context's observed concrete type when
        // calling beforeUpcall and afterUpcall.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Must run before the upcall and pairs with afterUpcall below, which still runs after a
        // handled exception because every throwable is caught.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object xArg = xUnwrap.execute(arguments[0]);
        try {
            impl.SET_S4_OBJECT(xArg);
        } catch (ControlFlowException ex) {
            // Separate branch profiles for control-flow exceptions and R errors keep untaken
            // handler paths out of compiled code until they occur.
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Any other throwable leaves compiled code, is reported only under assertions, and is
            // logged before being passed to the same handler.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("SET_S4_OBJECT", null);
        }
        // 0 is returned both on success and after a handled exception.
        return 0;
    }
}
