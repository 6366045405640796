/*
 * A callable object that native code invokes to run SET_OBJECT with two arguments. The work is
 * done by a cached MiscNodes.SetObjectNode, not by a method on the upcall implementation.
 * upCallsImpl still supplies the RFFI type used for beforeUpcall and afterUpcall, and it supplies
 * the exception-handling node. Like the other upcalls, execute logs when logging is enabled,
 * routes every exception through the handle node, and returns 0.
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
import com.oracle.truffle.r.ffi.impl.nodes.MiscNodes;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class SET_OBJECTCall extends UpCallBase {

    /**
     * The implementation whose RFFI type brackets each call and whose exception node handles
     * failures.
     */
    protected final UpCallsRFFI upCallsImpl;

    SET_OBJECTCall(UpCallsRFFI upCalls) {
        assert upCalls != null;
        upCallsImpl = upCalls;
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
                            @Cached MiscNodes.SetObjectNode node,
                            @Cached("createClassProfile()") ValueProfile upCallProfile,
                            @Cached("createClassProfile()") ValueProfile ctxProfile,
                            @Cached BranchProfile controlFlowExBranch,
                            @Cached BranchProfile errorExBranch,
                            @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Native code passes the object followed by an integer. The count is checked only under
        // assertions.
        assert arguments.length == 2 : "wrong number of arguments passed to SET_OBJECT";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("SET_OBJECT", arguments);
        }
        RContext ctx = ctxRef.get();
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Must come before unwrapping and running the node. afterUpcall below runs after the try
        // completes, including after a handled exception.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg0 = xUnwrap.execute(arguments[0]);
        Object arg1 = arguments[1];
        try {
            // The (int) cast unboxes arg1 inside the try. A non-Integer value throws
            // ClassCastException, and a null throws NullPointerException; both reach the Throwable
            // branch.
            node.executeObject(arg0, (int) arg1);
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
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("SET_OBJECT", null);
        }
        // SET_OBJECT returns nothing useful to native code, so 0 is returned.
        return 0;
    }
}
