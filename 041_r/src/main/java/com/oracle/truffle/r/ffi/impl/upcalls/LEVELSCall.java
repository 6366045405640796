/*
 * Wraps the LEVELS operation of an UpCallsRFFI implementation as an executable interop object,
 * which native code calls with one wrapped argument. execute unwraps that argument and brackets
 * the call with the RFFI context's beforeUpcall and afterUpcall hooks. It logs the call and its
 * return when logging is enabled. Any exception thrown by LEVELS is passed to the exception
 * handler, and the call then returns -1.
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
final class LEVELSCall extends UpCallBase {

    /**
     * Supplies both the LEVELS implementation and the exception handler nodes that execute uses.
     */
    protected final UpCallsRFFI upCallsImpl;

    LEVELSCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @SuppressWarnings("static-method")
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
                   @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
      // Only args[0] is read; when assertions are off, extra arguments are silently ignored.
      assert arguments.length == 1 : "wrong number of arguments passed to LEVELS";
      if (RFFILog.logEnabled()) {
         RFFILog.logUpCall("LEVELS", arguments);
      }
      RContext ctx = ctxRef.get();
      // The class profiles let compiled code assume the one concrete class seen so far for the
      // context state and for the implementation.
      RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
      UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
      rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
      Object[] args = arguments;
              // Unwrapping happens outside the try, so only exceptions thrown by impl.LEVELS reach
              // the handlers below.
              Object xUnwrapped = xUnwrap.execute(args[0]);
      
      Object resultRObj;
      try {
         
             Object arg0 = xUnwrapped;
             

         resultRObj = impl.LEVELS(arg0);
      } catch (ControlFlowException ex) {
         controlFlowExBranch.enter();
         handleExceptionNode.execute(ex);
         // For example, an RError from impl.LEVELS enters errorExBranch and is passed to the
         // handler; afterUpcall still runs, and the call returns -1.
         resultRObj = -1;
      } catch (RError ex) {
         errorExBranch.enter();
         handleExceptionNode.execute(ex);
         resultRObj = -1;
      } catch (Throwable ex) {
         // Unexpected throwables leave compiled code, and reportException runs only when
         // assertions are enabled.
         CompilerDirectives.transferToInterpreter();
         assert reportException(ex);
         RFFILog.logException(ex);
         handleExceptionNode.execute(ex);
         resultRObj = -1;
      }
      rffiCtx.afterUpcall(false, impl.getRFFIType());
      if (RFFILog.logEnabled()) {
         RFFILog.logUpCallReturn("LEVELS", resultRObj);
      }

      return resultRObj;
   }
}
