/*
 * Exposes the CAAR upcall to native code as an executable interop object that takes one argument.
 * execute unwraps the argument, applies ListAccessNodes.CAARNode to it, and wraps the result as
 * both a native mirror and a materialized object; the native mirror is returned. The call is
 * enclosed between beforeUpcall and afterUpcall on the RFFI context. An exception caught in the
 * try block is passed to the upcall exception handler, and the result is replaced by an int vector
 * holding -1. Under the NFI backend the object to register is recorded as a reference used in
 * native code.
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
import com.oracle.truffle.r.ffi.impl.nodes.ListAccessNodes;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RDataFactory;
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapNode;
import com.oracle.truffle.r.runtime.ffi.FFIWrap;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFIFactory;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class CAARCall extends UpCallBase {
    /**
     * Supplies the RFFI type and the exception handler nodes; the constructor asserts it is not
     * null.
     */
    protected final UpCallsRFFI upCallsImpl;

    CAARCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] args,
                    @Cached FFIUnwrapNode eUnwrap,
                    @Cached FFIMaterializeNode materializeNode,
                    @Cached FFIToNativeMirrorNode toNativeWrapperNode,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached ListAccessNodes.CAARNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()",
                                    uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // The argument count is checked only when assertions are enabled.
        assert args.length == 1 : "wrong number of arguments passed to CAAR";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("CAAR", args);
        }
        RContext ctx = ctxRef.get();
        // Class profiles on the context state and on upCallsImpl let compiled code treat each as
        // having one concrete class.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Must be called before the argument is unwrapped and the node runs; it is paired with
        // afterUpcall below using the same RFFI type.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        Object arg = eUnwrap.execute(args[0]);
        Object resultRObj;
        Object registerRObj;
        try {
            Object resultObj = node.executeObject(arg);
            // Wrapping gives two views of the result: nativeMirror goes back to the caller, and
            // materialized is what gets registered for NFI.
            FFIWrap.FFIUpCallWrap.FFIWrapResult result = FFIWrap.FFIUpCallWrap.wrap(resultObj, materializeNode, toNativeWrapperNode);
            resultRObj = result.nativeMirror;
            registerRObj = result.materialized;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // The error result is the int vector -1, used for both the returned value and the
            // registered value.
            resultRObj = registerRObj = RDataFactory.createIntVectorFromScalar(-1);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            resultRObj = registerRObj = RDataFactory.createIntVectorFromScalar(-1);
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code. reportException runs only inside the
            // assert, so it only takes effect when assertions are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            resultRObj = registerRObj = RDataFactory.createIntVectorFromScalar(-1);
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        // Registration happens only for the NFI backend; other RFFI types skip it.
        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            rffiCtx.registerReferenceUsedInNative(registerRObj);
        }
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("CAAR", resultRObj);
        }
        return resultRObj;
    }
}
