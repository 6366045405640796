/*
 * Implements the R_make_altstring_class upcall as an interop-executable object. It takes three
 * arguments: a class name, a package name and DLL info. It unwraps both names to strings, has
 * MakeAltStringClassNode build the class object, and returns that object's native mirror. The work
 * is bracketed by beforeUpcall and afterUpcall on the RFFI context. Any exception is passed to the
 * upcall exception handler and replaced by an integer vector holding -1.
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
import com.oracle.truffle.r.ffi.impl.nodes.MakeAltStringClassNode;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;
import com.oracle.truffle.r.runtime.data.RDataFactory;
import com.oracle.truffle.r.runtime.ffi.FFIMaterializeNode;
import com.oracle.truffle.r.runtime.ffi.FFIToNativeMirrorNode;
import com.oracle.truffle.r.runtime.ffi.FFIUnwrapString;
import com.oracle.truffle.r.runtime.ffi.FFIWrap;
import com.oracle.truffle.r.runtime.ffi.RFFIContext;
import com.oracle.truffle.r.runtime.ffi.RFFIFactory;
import com.oracle.truffle.r.runtime.ffi.RFFILog;

@ExportLibrary(InteropLibrary.class)
final class R_make_altstring_classCall extends UpCallBase {

    /**
     * Supplies the RFFI type and the exception-handler nodes; the constructor asserts that it is
     * non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    R_make_altstring_classCall(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        // Every instance reports itself executable, so interop callers may invoke execute
        // directly.
        return true;
    }

    @ExportMessage
    Object execute(Object[] args,
                    @Cached FFIUnwrapString classNameUnwrap,
                    @Cached FFIUnwrapString packageNameUnwrap,
                    @Cached FFIMaterializeNode materializeNode,
                    @Cached FFIToNativeMirrorNode toNativeWrapperNode,
                    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
                    @Cached MakeAltStringClassNode node,
                    @Cached("createClassProfile()") ValueProfile upCallProfile,
                    @Cached("createClassProfile()") ValueProfile ctxProfile,
                    @Cached BranchProfile controlFlowExBranch,
                    @Cached BranchProfile errorExBranch,
                    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {

        // The argument count is checked only when assertions are enabled; with fewer arguments,
        // the indexing below fails before the try block.
        assert args.length == 3 : "wrong number of arguments passed to R_make_altstring_class";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("R_make_altstring_class", args);
        }

        RContext ctx = ctxRef.get();
        // Class profiles let compiled code treat the RFFI state and the upcall implementation as
        // one concrete class each.
        RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
        // Pairs with afterUpcall below; every catch block falls through to that call unless the
        // handler itself throws.
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

        // Both names are unwrapped before the try block, so a failure here skips the -1 fallback
        // and afterUpcall.
        Object className = classNameUnwrap.execute(args[0]);
        Object packageName = packageNameUnwrap.execute(args[1]);
        Object dllInfo = args[2];
        Object resultRObj;
        Object registerRObj;
        try {
            // The unwrapped names are cast to String, so an unwrapper that returns anything else
            // raises ClassCastException, which the Throwable handler catches.
            Object rObj = node.executeObject((String) className, (String) packageName, dllInfo);
            // Wrapping yields two views of the result: the native mirror returned to the caller
            // and the materialized object registered below.
            FFIWrap.FFIUpCallWrap.FFIWrapResult result = FFIWrap.FFIUpCallWrap.wrap(rObj, materializeNode, toNativeWrapperNode);
            resultRObj = result.nativeMirror;
            registerRObj = result.materialized;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // On failure both the returned value and the registered value become the same
            // one-element integer vector holding -1.
            registerRObj = resultRObj = RDataFactory.createIntVectorFromScalar(-1);
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            registerRObj = resultRObj = RDataFactory.createIntVectorFromScalar(-1);
        } catch (Throwable ex) {
            // Unexpected throwables leave compiled code without invalidating it, because this path
            // is treated as rare.
            CompilerDirectives.transferToInterpreter();
            // reportException runs only when assertions are enabled; logging and the handler run
            // in every case.
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            registerRObj = resultRObj = RDataFactory.createIntVectorFromScalar(-1);
        }
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        // Only the NFI backend records the returned object with the RFFI context as a reference
        // used in native code.
        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            rffiCtx.registerReferenceUsedInNative(registerRObj);
        }
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("R_make_altstring_class", resultRObj);
        }
        return resultRObj;
    }
}
