/*
 * Exposes an executable interop object through which native code runs LOGICAL_ELTNode on an
 * unwrapped vector and an index. It follows the same sequence as the other upcalls: log the
 * arguments, call beforeUpcall, run the node, call afterUpcall, log the result. Exceptions thrown
 * while running the node are passed to the upcall exception node, and the result becomes a plain
 * -1.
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
import com.oracle.truffle.r.ffi.impl.nodes.LOGICAL_ELTNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class LOGICAL_ELTCall extends UpCallBase {

  /**
   * Supplies the RFFI type given to beforeUpcall and afterUpcall, and builds the exception handler
   * node; the constructor asserts it is non-null.
   */
  protected final UpCallsRFFI upCallsImpl;

  LOGICAL_ELTCall(UpCallsRFFI upCallsImpl) {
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
      @Cached LOGICAL_ELTNode node,
      @Cached(value = "createClassProfile()") ValueProfile upCallProfile,
      @Cached(value = "createClassProfile()") ValueProfile ctxProfile,
      @Cached(value = "create()") BranchProfile controlFlowExBranch,
      @Cached(value = "create()") BranchProfile errorExBranch,
      @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
    // arguments[0] is the object to unwrap, and arguments[1] is the index, which is passed through
    // without unwrapping.
    assert arguments.length == 2 : "wrong number of arguments passed to LOGICAL_ELT";
    if (RFFILog.logEnabled()) {
      RFFILog.logUpCall("LOGICAL_ELT", arguments);
    }

    RContext ctx = ctxRef.get();
    // Class profiles let compiled code treat the RFFI state and the upcall implementation as their
    // observed concrete classes.
    RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
    UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
    rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
    // Only the first argument is unwrapped, and this happens before the try, so an exception here
    // skips the -1 result and afterUpcall.
    Object xValue = xUnwrap.execute(arguments[0]);
    Object indexValue = arguments[1];
    Object resultRObj;
    try {
      // The cast needs a boxed Long; an Integer index, for example, throws ClassCastException
      // inside the try, which the Throwable branch turns into -1.
      resultRObj = node.executeObject(xValue, (long) indexValue);
    } catch (ControlFlowException ex) {
      controlFlowExBranch.enter();
      handleExceptionNode.execute(ex);
      // Unlike the vector-returning upcalls, the error result here is the bare integer -1.
      resultRObj = -1;
    } catch (RError ex) {
      errorExBranch.enter();
      handleExceptionNode.execute(ex);
      resultRObj = -1;
    } catch (Throwable ex) {
      // Unexpected throwables drop to the interpreter; the assert reports them only when
      // assertions are enabled, and they are then logged and handled.
      CompilerDirectives.transferToInterpreter();
      assert reportException(ex);
      RFFILog.logException(ex);
      handleExceptionNode.execute(ex);
      resultRObj = -1;
    }
    // afterUpcall receives the same RFFI type as beforeUpcall, and it runs after both normal and
    // caught results.
    rffiCtx.afterUpcall(false, impl.getRFFIType());
    if (RFFILog.logEnabled()) {
      RFFILog.logUpCallReturn("LOGICAL_ELT", resultRObj);
    }
    return resultRObj;
  }
}
