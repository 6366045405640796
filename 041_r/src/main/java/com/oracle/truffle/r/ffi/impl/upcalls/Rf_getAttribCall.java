/*
 * Services the native `Rf_getAttrib` upcall as an interop-executable object. `execute` unwraps the
 * two native arguments, an object and an attribute name. It runs them through a per-context call
 * target whose root node evaluates `AttributesAccessNodes.GetAttrib`, then wraps the result as a
 * native mirror. The RFFI context's `beforeUpcall`/`afterUpcall` bracket that work. Any exception
 * thrown by the call or the wrapping goes to the handler node, and the result becomes an integer
 * vector holding -1. Under NFI, the materialized result is also registered as a reference used in
 * native code.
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
import com.oracle.truffle.r.ffi.impl.nodes.AttributesAccessNodes;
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
final class Rf_getAttribCall extends UpCallBase {

	/**
	 * Required to be non-null; it supplies the RFFI type and the exception handler node used by
	 * `execute`.
	 */
	protected final UpCallsRFFI upCallsImpl;

	Rf_getAttribCall(UpCallsRFFI upCallsImpl) {
		assert upCallsImpl != null;
		this.upCallsImpl = upCallsImpl;
	}

	@ExportMessage
	boolean isExecutable() {
		return true;
	}

	@ExportMessage
	Object execute(Object[] arguments, @Cached FFIUnwrapNode objUnwrap, @Cached FFIUnwrapNode nameUnwrap,
	                @Cached FFIMaterializeNode materializeNode, @Cached FFIToNativeMirrorNode toNativeWrapperNode,
	                @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef,
	                @Cached CallNode callNode,
	                @Cached(value = "createCallTarget(ctxRef.get())", allowUncached = true) CallTarget callTarget,
	                @Cached("createClassProfile()") ValueProfile upCallProfile,
	                @Cached("createClassProfile()") ValueProfile ctxProfile,
	                @Cached BranchProfile controlFlowExBranch,
	                @Cached BranchProfile errorExBranch,
	                @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {
		// Index 0 holds the object and index 1 the attribute name, in the form native code passed
		// them.
		assert arguments.length == 2 : "wrong number of arguments passed to Rf_getAttrib";
		if (RFFILog.logEnabled()) {
			RFFILog.logUpCall("Rf_getAttrib", arguments);
		}
		RContext ctx = ctxRef.get();
		// Class profiles let compiled code specialize on the concrete RFFI context and upcall
		// implementation classes.
		RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
		UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
		rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

		Object objUnwrapped = objUnwrap.execute(arguments[0]);
		Object arg0 = objUnwrapped;
		Object nameUnwrapped = nameUnwrap.execute(arguments[1]);
		Object arg1 = nameUnwrapped;

		Object resultRObj;
		Object registerRObj;
		try {
			// The call target is shared by every `Rf_getAttribCall` in the same context, because
			// `createCallTarget` stores it in that context's `RFFIUpCallTargets`.
			Object resultRObj0 = callNode.call(callTarget, objUnwrapped, nameUnwrapped);
			// Yields two objects: the native mirror, which is returned to native code, and the
			// materialized R object, which is the one registered under NFI.
			FFIWrap.FFIUpCallWrap.FFIWrapResult result = FFIWrap.FFIUpCallWrap.wrap(resultRObj0, materializeNode, toNativeWrapperNode);
			resultRObj = result.nativeMirror;
			registerRObj = result.materialized;
		} catch (ControlFlowException ex) {
			controlFlowExBranch.enter();
			handleExceptionNode.execute(ex);
			// On failure the caller receives an integer vector containing -1, and that same vector
			// is what gets registered.
			resultRObj = RDataFactory.createIntVectorFromScalar(-1);
			registerRObj = resultRObj;
		} catch (RError ex) {
			errorExBranch.enter();
			handleExceptionNode.execute(ex);
			resultRObj = RDataFactory.createIntVectorFromScalar(-1);
			registerRObj = resultRObj;
		} catch (Throwable ex) {
			// Unexpected exceptions leave compiled code. `reportException` runs only when
			// assertions are enabled, while logging and the handler run in all cases.
			CompilerDirectives.transferToInterpreter();
			assert reportException(ex);
			RFFILog.logException(ex);
			handleExceptionNode.execute(ex);
			resultRObj = RDataFactory.createIntVectorFromScalar(-1);
			registerRObj = resultRObj;
		}
		// Reached on the normal path and after each caught exception, so `afterUpcall` pairs with
		// the earlier `beforeUpcall`.
		rffiCtx.afterUpcall(false, impl.getRFFIType());
		if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
			rffiCtx.registerReferenceUsedInNative(registerRObj);
		}
		if (RFFILog.logEnabled()) {
			RFFILog.logUpCallReturn("Rf_getAttrib", resultRObj);
		}
		return resultRObj;
	}

	/**
	 * Creates the root-node call target the first time it is requested for a context, then returns
	 * the stored one on every later request.
	 */
	protected static CallTarget createCallTarget(RContext ctx) {
		RFFIUpCallTargets targets = ctx.getRFFIUpCallTargets();
		if (targets.GetAttrib == null) {
			targets.GetAttrib = Truffle.getRuntime().createCallTarget(new NodeRootNode());
		}
		return targets.GetAttrib;
	}

	private static final class NodeRootNode extends RootNode {
		@Node.Child private AttributesAccessNodes.GetAttrib node = new AttributesAccessNodes.GetAttrib();

		public NodeRootNode() {
			// The root node is built with no owning language.
			super(null);
		}

		@Override
		public Object execute(VirtualFrame frame) {
			// The frame arguments are the two unwrapped values passed by `callNode.call`, in
			// object-then-name order.
			Object[] arguments = frame.getArguments();
			return node.executeObject(arguments[0], arguments[1]);
		}
	}
}
