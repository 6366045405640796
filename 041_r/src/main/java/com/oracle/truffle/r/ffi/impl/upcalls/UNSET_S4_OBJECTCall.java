/*
 * Exposes the UNSET_S4_OBJECT upcall to native code as an executable interop object. A call
 * unwraps its single argument, passes it to the upcalls implementation's UNSET_S4_OBJECT and
 * returns Integer 0. The work is bracketed by beforeUpcall and afterUpcall on the context's RFFI
 * state, with optional logging at entry and exit. Exceptions are handed to the implementation's
 * exception-handling node rather than propagated.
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
@SuppressWarnings("unused")
final class UNSET_S4_OBJECTCall extends UpCallBase {
    protected final UpCallsRFFI upCallsImpl;

    UNSET_S4_OBJECTCall(UpCallsRFFI upCallsImpl) {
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
                   @Cached("createClassProfile()") ValueProfile upCallProfile,
                   @Cached("createClassProfile()") ValueProfile ctxProfile,
                   @Cached BranchProfile controlFlowExBranch,
                   @Cached BranchProfile errorExBranch,
                   // if possible, cache the implementation, else just eagerly take the uncached one
                   @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode
    ) {
// Only arguments[0] is read below, so with assertions disabled any extra arguments are ignored.
assert arguments.length == 1 : "wrong number of arguments passed to UNSET_S4_OBJECT";

if (RFFILog.logEnabled()) {
    RFFILog.logUpCall("UNSET_S4_OBJECT", arguments);
}


RContext ctx = ctxRef.get();
RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
// The same profiled implementation reports the RFFI type to both hooks and performs the operation
// itself.
UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
// Because every catch clause below swallows its exception, afterUpcall runs on every path once
// this hook has run.
rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

Object xUnwrapped = xUnwrap.execute(arguments[0]);
Object unwrappedCopy = xUnwrapped;

try {
    // The operation's effect is the whole point; the native side receives only the constant 0
    // returned below.
    impl.UNSET_S4_OBJECT(xUnwrapped);
} catch (ControlFlowException ex) {
    controlFlowExBranch.enter();
    handleExceptionNode.execute(ex);
} catch (RError ex) {
    errorExBranch.enter();
    handleExceptionNode.execute(ex);
} catch (Throwable ex) {
    // Unexpected throwables leave compiled code first; reportException runs only when assertions
    // are on, and the exception is logged before the handler sees it.
    CompilerDirectives.transferToInterpreter();
    assert reportException(ex);
    RFFILog.logException(ex);
    handleExceptionNode.execute(ex);
}

rffiCtx.afterUpcall(false, impl.getRFFIType());

if (RFFILog.logEnabled()) {
    // Null is logged as the return value because the operation produces none, even though 0 is
    // returned.
    RFFILog.logUpCallReturn("UNSET_S4_OBJECT", null);
}

// Returned after success and after every handled exception alike, so the caller cannot tell the
// two apart from this value.
return Integer.valueOf(0);
    }
}
