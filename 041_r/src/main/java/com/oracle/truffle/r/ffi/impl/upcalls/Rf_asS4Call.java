/*
 * Exposes the Rf_asS4 upcall to native code as an executable interop object. execute unwraps the
 * first argument and casts the other two to Integer. It then calls a call target, created once per
 * context, whose root node runs AsS4. The result is wrapped into a native mirror; if the call
 * throws, the exception goes to the upcall exception handler and an int vector holding -1 is
 * returned instead. beforeUpcall and afterUpcall bracket this work on the RFFI context, and under
 * NFI the returned value is registered as referenced from native code.
 */
package com.oracle.truffle.r.ffi.impl.upcalls;

import com.oracle.truffle.api.CallTarget;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.Truffle;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.CachedContext;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.ExportLibrary;
import com.oracle.truffle.api.library.ExportMessage;
import com.oracle.truffle.api.nodes.ControlFlowException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.ffi.impl.nodes.AsS4;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.RFFIUpCallTargets;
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
final class Rf_asS4Call extends UpCallBase {

    /**
     * Must be non-null; it supplies the RFFI type and the exception handler node used by execute.
     */
    protected final UpCallsRFFI upCallsImpl;

    Rf_asS4Call(UpCallsRFFI upCallsImpl) {
        assert upCallsImpl != null;
        this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
        return true;
    }

    @ExportMessage
    Object execute(Object[] arguments, @Cached FFIUnwrapNode xUnwrap, @Cached FFIMaterializeNode materializeNode, @Cached FFIToNativeMirrorNode toNativeWrapperNode,
            @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
            @Cached UpCallBase.CallNode callNode, @Cached(value = "createCallTarget(ctxRef.get())", allowUncached = true) CallTarget callTarget, 
            @Cached("createClassProfile()") ValueProfile upCallProfile, @Cached("createClassProfile()") ValueProfile ctxProfile,
            @Cached BranchProfile controlFlowExBranch, @Cached BranchProfile errorExBranch,
            @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
        // Expects exactly x, b and i. A b that is not an Integer fails its cast inside the try
        // block, ends in the Throwable branch, and yields -1.
        assert arguments.length == 3 : "wrong number of arguments passed to Rf_asS4";
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCall("Rf_asS4", arguments);
        }
        RContext ctx = ctxRef.get();
        // Class profiles let compiled code treat the RFFI context and implementation as their
        // exact runtime classes.
        RFFIContext rffiCtx = (RFFIContext) ctxProfile.profile(ctx.getStateRFFI());
        UpCallsRFFI impl = (UpCallsRFFI) upCallProfile.profile(this.upCallsImpl);
        rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());
        // Only x is unwrapped; b and i are passed on as received and cast at the call.
        Object x = xUnwrap.execute(arguments[0]);
        Object b = arguments[1];
        Object i = arguments[2];
        Object result;
        Object resultToRegister;
        try {
            Object callResult = callNode.call(callTarget, x, (Integer)b, (Integer)i);
            // The native mirror is what native code receives, while the materialised value is the
            // one registered for NFI below.
            FFIWrap.FFIUpCallWrap.FFIWrapResult w = FFIWrap.FFIUpCallWrap.wrap(callResult, materializeNode, toNativeWrapperNode);
            result = w.nativeMirror;
            resultToRegister = w.materialized;
        } catch (ControlFlowException ex) {
            controlFlowExBranch.enter();
            handleExceptionNode.execute(ex);
            // A handled failure returns an int vector holding -1 rather than an S4 object, and
            // that vector is also what gets registered.
            result = RDataFactory.createIntVectorFromScalar(-1);
            resultToRegister = result;
        } catch (RError ex) {
            errorExBranch.enter();
            handleExceptionNode.execute(ex);
            result = RDataFactory.createIntVectorFromScalar(-1);
            resultToRegister = result;
        } catch (Throwable ex) {
            // Unexpected exceptions leave compiled code; reportException runs only when assertions
            // are enabled.
            CompilerDirectives.transferToInterpreter();
            assert reportException(ex);
            RFFILog.logException(ex);
            handleExceptionNode.execute(ex);
            result = RDataFactory.createIntVectorFromScalar(-1);
            resultToRegister = result;
        }
        // Runs after the try block and after any catch branch that completes, so the context is
        // restored on both outcomes.
        rffiCtx.afterUpcall(false, impl.getRFFIType());
        if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
            rffiCtx.registerReferenceUsedInNative(resultToRegister);
        }
        if (RFFILog.logEnabled()) {
            RFFILog.logUpCallReturn("Rf_asS4", result);
        }

        return result;
    }

    protected static CallTarget createCallTarget(RContext ctx) {
        RFFIUpCallTargets targets = ctx.getRFFIUpCallTargets();
        // Created on first use and stored in the context's RFFIUpCallTargets, so later calls in
        // the same context reuse it.
        if (targets.AsS4 == null) {
            targets.AsS4 = Truffle.getRuntime().createCallTarget(new NodeRootNode());
        }
        return targets.AsS4;
    }

    private static final class NodeRootNode extends RootNode {

        @Node.Child private AsS4 node = AsS4.create();

        public NodeRootNode() {
            // This root node is created without a language instance.
            super(null);
        }

        @Override
        public Object execute(VirtualFrame frame) {
            Object[] arguments = frame.getArguments();
            // The argument order must match callNode.call in execute: x, then b and i as Integers.
            return node.executeObject(arguments[0], (Integer) arguments[1], (Integer) arguments[2]);
        }
    }
}
