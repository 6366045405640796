/*
 * Exposes the TYPEOF upcall to native code as an executable interop object. A call unwraps its
 * single argument, hands it to a TYPEOFNode and returns that node's result, or -1 if the node
 * throws. Each call is bracketed by beforeUpcall and afterUpcall on the context's RFFI state, with
 * optional logging at entry and exit. Any exception goes to the exception-handling node supplied
 * by the upcalls implementation instead of reaching the native caller.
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
import com.oracle.truffle.r.ffi.impl.nodes.TYPEOFNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
@SuppressWarnings("unused")
final class TYPEOFCall extends UpCallBase {
    /**
     * Supplies the RFFI type passed to the context hooks and the factory for the
     * exception-handling node; the constructor asserts it is non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    TYPEOFCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments,
                   @Cached FFIUnwrapNode xUnwrap,
                   @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                   @Cached TYPEOFNode node,
                   @Cached("createClassProfile()") ValueProfile upCallProfile,
                   @Cached("createClassProfile()") ValueProfile ctxProfile,
                   @Cached BranchProfile controlFlowExBranch,
                   @Cached BranchProfile errorExBranch,
                   // if possible, cache the implementation, else just eagerly take the uncached one
                   @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode
    ) {
// Only arguments[0] is read below, so with assertions disabled any extra arguments are ignored.
assert arguments.length == 1 : "wrong number of arguments passed to TYPEOF";

if (RFFILog.logEnabled()) {
    RFFILog.logUpCall("TYPEOF", arguments);
}


RContext ctx = ctxRef.get();
// The class profile lets compiled code assume the concrete RFFIContext class seen so far when
// calling beforeUpcall and afterUpcall.
RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
// Every catch clause below swallows its exception, so the matching afterUpcall runs on every path
// once this hook has run.
rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

Object xUnwrapped = xUnwrap.execute(arguments[0]);
Object unwrappedCopy = xUnwrapped;

Object resultRObj;
try {
    resultRObj = node.executeObject(xUnwrapped);
} catch (ControlFlowException ex) {
    controlFlowExBranch.enter();
    handleExceptionNode.execute(ex);
    // -1 is what the native caller receives when the node failed, after the handler has been given
    // the exception.
    resultRObj = -1;
} catch (RError ex) {
    errorExBranch.enter();
    handleExceptionNode.execute(ex);
    resultRObj = -1;
} catch (Throwable ex) {
    // Unexpected throwables leave compiled code first; reportException runs only when assertions
    // are on, and the exception is logged before it is handed on.
    CompilerDirectives.transferToInterpreter();
    assert reportException(ex);
    RFFILog.logException(ex);
    handleExceptionNode.execute(ex);
    resultRObj = -1;
}

rffiCtx.afterUpcall(false, impl.getRFFIType());

if (RFFILog.logEnabled()) {
    RFFILog.logUpCallReturn("TYPEOF", resultRObj);
}

return resultRObj;
    }
}
