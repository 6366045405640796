/*
 * Exposes an executable interop object through which native code runs LOGICALNode on a single
 * unwrapped argument. Each execute call first logs the arguments when RFFI logging is on. It then
 * calls the RFFI context's beforeUpcall, unwraps the argument and runs the node, then calls
 * afterUpcall and logs the result. Exceptions thrown by the node are passed to the upcall
 * exception node, and the result becomes a one-element integer vector holding -1.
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
import com.oracle.truffle.r.ffi.impl.nodes.LOGICALNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RDataFactory;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class LOGICALCall extends UpCallBase {

  /**
   * Supplies the RFFI type given to beforeUpcall and afterUpcall, and builds the cached or
   * uncached exception handler node; the constructor asserts it is non-null.
   */
  protected final UpCallsRFFI upCallsImpl;

  LOGICALCall(UpCallsRFFI upCallsImpl) {
    assert upCallsImpl != null;
    this.upCallsImpl = upCallsImpl;
  }

  @ExportMessage
  boolean isExecutable() {
    return true;
  }

  /**
   * The annotated parameters are supplied by the library export: specialized per-site instances on
   * the cached path, shared uncached instances otherwise.
   */
  @ExportMessage
  Object execute(Object[] arguments,
      @Cached FFIUnwrapNode xUnwrap,
      @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
      @Cached LOGICALNode node,
      @Cached(value = "createClassProfile()") ValueProfile upCallProfile,
      @Cached(value = "createClassProfile()") ValueProfile ctxProfile,
      @Cached(value = "create()") BranchProfile controlFlowExBranch,
      @Cached(value = "create()") BranchProfile errorExBranch,
      @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
    // Only arguments[0] is read; with assertions off, extra arguments are ignored and an empty
    // array fails on the unwrap below.
    assert arguments.length == 1 : "wrong number of arguments passed to LOGICAL";
    if (RFFILog.logEnabled()) {
      RFFILog.logUpCall("LOGICAL", arguments);
    }

    RContext ctx = ctxRef.get();
    // Class profiles let compiled code treat the RFFI state and the upcall implementation as the
    // concrete classes seen so far.
    RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
    UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
    rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
    // Unwrapping sits outside the try, so an exception here is not turned into the -1 result and
    // afterUpcall is not reached.
    Object xValue = xUnwrap.execute(arguments[0]);
    Object resultRObj;
    try {
      resultRObj = node.executeObject(xValue);
    } catch (ControlFlowException ex) {
      // Branch profiles keep each error path out of compiled code until it is first taken.
      controlFlowExBranch.enter();
      handleExceptionNode.execute(ex);
      // The error result is an integer vector holding -1 rather than a bare integer, matching the
      // vector type the node's normal result is returned as.
      resultRObj = RDataFactory.createIntVectorFromScalar(-1);
    } catch (RError ex) {
      errorExBranch.enter();
      handleExceptionNode.execute(ex);
      resultRObj = RDataFactory.createIntVectorFromScalar(-1);
    } catch (Throwable ex) {
      // Unexpected throwables drop to the interpreter; the assert reports the exception only when
      // assertions are enabled, and it is then logged and handled like the other cases.
      CompilerDirectives.transferToInterpreter();
      assert reportException(ex);
      RFFILog.logException(ex);
      handleExceptionNode.execute(ex);
      resultRObj = RDataFactory.createIntVectorFromScalar(-1);
    }
    rffiCtx.afterUpcall(false, impl.getRFFIType());
    if (RFFILog.logEnabled()) {
      RFFILog.logUpCallReturn("LOGICAL", resultRObj);
    }
    return resultRObj;
  }
}
