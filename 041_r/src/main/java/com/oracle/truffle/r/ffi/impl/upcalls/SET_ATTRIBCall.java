/*
 * Exposes the SET_ATTRIB upcall as an executable interop object. The execute method checks for two
 * arguments and logs the call when logging is on. It calls beforeUpcall on the context's RFFI
 * state and unwraps the target and the attributes, each with its own unwrap node. It then hands
 * both to AttributesAccessNodes.SetAttribNode, routing any exception from that node to the
 * handle-exception node. afterUpcall and the return log follow.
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
import com.oracle.truffle.r.ffi.impl.nodes.AttributesAccessNodes;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class SET_ATTRIBCall extends UpCallBase {

    /**
     * Source of the RFFI type passed to before/afterUpcall and of the exception-handler node; the
     * constructor asserts it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    SET_ATTRIBCall(UpCallsRFFI upCallsImpl) {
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
                    @Cached FFIUnwrapNode targetUnwrap,
                    @Cached FFIUnwrapNode attributesUnwrap,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached AttributesAccessNodes.SetAttribNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        assert arguments.length == 2 : "wrong number of arguments passed to SET_ATTRIB";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("SET_ATTRIB", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code treat the RFFIContext and UpCallsRFFI receivers as
        // their observed concrete classes.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Unwrapping happens before the try, so only exceptions from the attribute node reach the
        // handler. Each argument has its own cached unwrap node.
        Object arg0 = targetUnwrap.execute(arguments[0]);
        Object arg1 = attributesUnwrap.execute(arguments[1]);
        try {
            // The target goes first and the attributes second, matching the order of the incoming
            // arguments.
            node.executeObject(arg0, arg1);
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
        } catch (Throwable ex) {
            // Any other throwable leaves compiled code, is reported when assertions are enabled
            // and logged, then goes to the same handler.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("SET_ATTRIB", null);
        }
        // Whenever the method returns normally the result is 0, whether the node succeeded or the
        // handler absorbed its exception.
        return 0;
    }
}
