/*
 * Exposes an R matching operation to native code as an interop-executable object that takes five
 * arguments. execute unwraps the tables, x, incomparables and env arguments and casts nmatch to
 * int. It then runs MatchNodes.Match5UpCallNode through a call target kept once per context and
 * wraps the result into a native mirror. The work is bracketed by beforeUpcall and afterUpcall on
 * the RFFI context. ControlFlowException, RError and any other Throwable are passed to the handler
 * node and produce an integer vector holding -1. Under NFI, the returned object is registered as a
 * reference used by native code.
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
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.ffi.impl.nodes.MatchNodes;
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
final class match5Call extends UpCallBase {

    /**
     * Supplies the RFFI type and the exception handler nodes; the constructor asserts that it is
     * non-null.
     */
    protected final UpCallsRFFI upCallsImpl;

    match5Call(UpCallsRFFI upCallsImpl) {
	assert upCallsImpl != null;
	this.upCallsImpl = upCallsImpl;
    }

    @ExportMessage
    boolean isExecutable() {
	return true;
    }

    @ExportMessage
    Object execute(Object[] arguments, @Cached FFIUnwrapNode itablesUnwrap, @Cached FFIUnwrapNode ixUnwrap,
	    @Cached FFIUnwrapNode incomparablesUnwrap, @Cached FFIUnwrapNode envUnwrap,
	    @Cached FFIMaterializeNode materializeNode, @Cached FFIToNativeMirrorNode toNativeWrapperNode,
	    @CachedContext(TruffleRLanguage.class) TruffleLanguage.ContextReference<RContext> ctxRef, @Cached CallNode callNode,
	    @Cached(value = "createCallTarget(ctxRef.get())", allowUncached = true) CallTarget callTarget,
	    @Cached("createClassProfile()") ValueProfile upCallProfile,
	    @Cached("createClassProfile()") ValueProfile ctxProfile, @Cached BranchProfile controlFlowExBranch,
	    @Cached BranchProfile errorExBranch,
	    @Cached(value = "this.upCallsImpl.createHandleUpCallExceptionNode()", uncached = "this.upCallsImpl.getUncachedHandleUpCallExceptionNode()") UpCallsRFFI.HandleUpCallExceptionNode handleExceptionNode) {

	// The positions are 0 tables, 1 x, 2 nmatch, 3 incomparables and 4 env, matching the order in
	// which the root node reads them.
	assert arguments.length == 5 : "wrong number of arguments passed to match5";

	if (RFFILog.logEnabled()) {
	    RFFILog.logUpCall("match5", arguments);
	}

	RContext ctx = ctxRef.get();
	// Class profiles let compiled code specialize on the concrete context and upcall types seen.
	RFFIContext rffiCtx = ctxProfile.profile(ctx.getStateRFFI());
	UpCallsRFFI impl = upCallProfile.profile(upCallsImpl);
	// Paired with afterUpcall below, which every catch branch reaches, because each branch assigns
	// a result and falls through.
	rffiCtx.beforeUpcall(ctx, false, impl.getRFFIType());

	Object itables = itablesUnwrap.execute(arguments[0]);
	Object ix = ixUnwrap.execute(arguments[1]);
	// Passed through without unwrapping. If it is not an Integer, the int cast at the call raises
	// ClassCastException, which the Throwable branch turns into -1.
	Object nmatch = arguments[2];
	Object incomparables = incomparablesUnwrap.execute(arguments[3]);
	Object env = envUnwrap.execute(arguments[4]);

	Object resultRObj;
	Object registerRObj;
	try {
	    Object result = callNode.call(callTarget, itables, ix, (int) nmatch, incomparables, env);
	    // Wrapping yields two views of the result: nativeMirror is returned to the native caller,
	    // and materialized is the object registered under NFI.
	    FFIWrap.FFIUpCallWrap.FFIWrapResult result1 = FFIWrap.FFIUpCallWrap.wrap(result, materializeNode, toNativeWrapperNode);
	    resultRObj = result1.nativeMirror;
	    registerRObj = result1.materialized;
	} catch (ControlFlowException ex) {
	    controlFlowExBranch.enter();
	    handleExceptionNode.execute(ex);
	    // On failure, native code receives an integer vector with the single value -1 instead of a
	    // match result.
	    resultRObj = RDataFactory.createIntVectorFromScalar(-1);
	    registerRObj = resultRObj;
	} catch (RError ex) {
	    errorExBranch.enter();
	    handleExceptionNode.execute(ex);
	    resultRObj = RDataFactory.createIntVectorFromScalar(-1);
	    registerRObj = resultRObj;
	} catch (Throwable ex) {
	    // This rare path stays out of compiled code.
	    CompilerDirectives.transferToInterpreter();
	    // Because the call sits inside assert, the exception is reported only when assertions are
	    // enabled.
	    assert reportException(ex);
	    RFFILog.logException(ex);
	    handleExceptionNode.execute(ex);
	    resultRObj = RDataFactory.createIntVectorFromScalar(-1);
	    registerRObj = resultRObj;
	}

	rffiCtx.afterUpcall(false, impl.getRFFIType());

	// registration of the object is only necessary for NFI
	if (impl.getRFFIType() == RFFIFactory.Type.NFI) {
	    // On an error path, the object registered here is the -1 vector.
	    rffiCtx.registerReferenceUsedInNative(registerRObj);
	}
	if (RFFILog.logEnabled()) {
	    RFFILog.logUpCallReturn("match5", resultRObj);
	}
	return resultRObj;
    }

    /**
     * Creates the call target the first time it is needed in a context and stores it in
     * RFFIUpCallTargets, so later match5Call nodes in that context share one root node.
     */
    protected static CallTarget createCallTarget(RContext ctx) {
	RFFIUpCallTargets targets = ctx.getRFFIUpCallTargets();
	if (targets.Match5UpCallNode == null) {
	    targets.Match5UpCallNode = Truffle.getRuntime().createCallTarget(new NodeRootNode());
	}
	return targets.Match5UpCallNode;
    }

    private static final class NodeRootNode extends RootNode {
	@Child
	private MatchNodes.Match5UpCallNode node = MatchNodes.Match5UpCallNode.create();

	public NodeRootNode() {
	    // The root node is created with no language attached.
	    super(null);
	}

	@Override
	public Object execute(VirtualFrame frame) {
	    Object[] arguments = frame.getArguments();
	    // Reads the arguments in the same order callNode.call passed them; index 2 was already
	    // cast to int by the caller.
	    return node.executeObject(arguments[0], arguments[1], (int) arguments[2], arguments[3], arguments[4]);
	}
    }
}
