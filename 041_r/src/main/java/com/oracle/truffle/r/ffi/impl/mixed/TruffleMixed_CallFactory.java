/*
 * Dispatches R native calls either to an LLVM backend or to an NFI backend, depending on the
 * NativeCallInfo. There are two separate nodes: one for calls that return a value and one for void
 * calls. Each node enables a route on the first call that needs it, stores the backend node for
 * that route in a child field, and marks the route in stateBits. Later calls take the first active
 * route whose predicates match. The void node has a third route for LLVM init-lib symbols, which
 * uses both an LLVM node and an NFI node.
 */
package com.oracle.truffle.r.ffi.impl.mixed;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.ffi.CallRFFI;
import com.oracle.truffle.r.runtime.ffi.NativeCallInfo;

import java.util.concurrent.locks.Lock;

@GeneratedBy(TruffleMixed_Call.class)
public final class TruffleMixed_CallFactory {

    @GeneratedBy(TruffleMixed_Call.TruffleMixed_InvokeCallNode.class)
    static final class TruffleMixed_InvokeCallNodeGen extends TruffleMixed_Call.TruffleMixed_InvokeCallNode {

        /**
         * Bit 0b1 marks the LLVM route and bit 0b10 the NFI route; both can be set if calls of
         * both kinds reach this node.
         */
        @CompilationFinal private volatile int stateBits;
        @Child private CallRFFI.InvokeCallNode llvmInvocationNode;
        @Child private CallRFFI.InvokeCallNode nfiInvocationNode;

        private TruffleMixed_InvokeCallNodeGen(TruffleMixed_Call callRffi) {
            super(callRffi);
        }

        @Override
        public Object execute(NativeCallInfo nativeCallInfo, Object[] args) {
            int bits = stateBits;
            if (bits != 0) {
                // The route predicate is re-evaluated even when its bit is set, so a call of the
                // other kind falls through to the next check or to specialization.
                if ((bits & 0b1) != 0 && isLLVMInvocation(nativeCallInfo)) /* is-active execute(NativeCallInfo,Object[]) */ {
                    return handleLLVMInvocation(nativeCallInfo, args, llvmInvocationNode);
                }
                if ((bits & 0b10) != 0 && isNFIInvocation(nativeCallInfo)) /* is-active execute(NativeCallInfo,Object[]) */ {
                    return handleNFIInvocation(nativeCallInfo, args, nfiInvocationNode);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(nativeCallInfo, args);
        }

        private Object executeAndSpecialize(NativeCallInfo nativeCallInfo, Object[] args) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = stateBits;
            try {
                // LLVM is tested before NFI, the same order as on the fast path.
                if (isLLVMInvocation(nativeCallInfo)) {
                    CallRFFI.InvokeCallNode llvmNode_ = createLLVMInvocationNode();
                    // The factory method returns an interface type, so only a result that is a
                    // Node is adopted as a child; the field is assigned in either case.
                    if (llvmNode_ instanceof Node) {
                        super.insert((Node) llvmNode_);
                    }
                    llvmInvocationNode = llvmNode_;
                    state = state | 0b1 /* add-active execute(NativeCallInfo,Object[]) */;
                    stateBits = state;
                    // The lock is released before the native call runs, so the call never holds
                    // it; hasLock tells finally to skip a second unlock.
                    lock.unlock();
                    hasLock = false;
                    return handleLLVMInvocation(nativeCallInfo, args, llvmInvocationNode);
                } else if (isNFIInvocation(nativeCallInfo)) {
                    CallRFFI.InvokeCallNode nfiNode_ = createNFIInvocationNode();
                    if (nfiNode_ instanceof Node) {
                        super.insert((Node) nfiNode_);
                    }
                    nfiInvocationNode = nfiNode_;
                    state = state | 0b10 /* add-active execute(NativeCallInfo,Object[]) */;
                    stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    return handleNFIInvocation(nativeCallInfo, args, nfiInvocationNode);
                } else {
                    // Neither predicate held, so no route can serve this call; the array holds one
                    // null per execute argument.
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, nativeCallInfo, args);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int bits = stateBits;
            if (bits == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((bits & (bits - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        public static TruffleMixed_Call.TruffleMixed_InvokeCallNode create(TruffleMixed_Call callRffi) {
            return new TruffleMixed_InvokeCallNodeGen(callRffi);
        }

    }

    @GeneratedBy(TruffleMixed_Call.TruffleMixed_InvokeVoidCallNode.class)
    static final class TruffleMixed_InvokeVoidCallNodeGen extends TruffleMixed_Call.TruffleMixed_InvokeVoidCallNode {

        /**
         * Bit 0b1 marks the NFI route, 0b10 the LLVM route for symbols other than init-lib, and
         * 0b100 the LLVM init-lib route.
         */
        @CompilationFinal private volatile int stateBits;
        @Child private CallRFFI.InvokeVoidCallNode nfiInvocationNode;
        @Child private CallRFFI.InvokeVoidCallNode llvmInvocationNode;
        /**
         * These two nodes belong only to the init-lib route and are separate from the
         * single-backend fields above.
         */
        @Child private CallRFFI.InvokeVoidCallNode initLibLlvmNode;
        @Child private CallRFFI.InvokeVoidCallNode initLibNfiNode;

        private TruffleMixed_InvokeVoidCallNodeGen(TruffleMixed_Call callRffi) {
            super(callRffi);
        }

        @Override
        public void execute(VirtualFrame frame, NativeCallInfo nativeCallInfo, Object[] args) {
            int bits = stateBits;
            if (bits != 0) {
                // NFI is checked first here, unlike in the node for calls that return a value,
                // where LLVM comes first.
                if ((bits & 0b1) != 0 && isNFIInvocation(nativeCallInfo)) /* is-active execute(VirtualFrame,NativeCallInfo,Object[]) */ {
                    handleNFIInvocation(frame, nativeCallInfo, args, nfiInvocationNode);
                    return;
                }
                // An LLVM call for an init-lib symbol is excluded here, so it reaches the third
                // route even when the plain LLVM route is active.
                if ((bits & 0b10) != 0 && isLLVMInvocation(nativeCallInfo) && !isInitLibSymbol(nativeCallInfo)) /* is-active execute(VirtualFrame,NativeCallInfo,Object[]) */ {
                    handleLLVMInvocation(frame, nativeCallInfo, args, llvmInvocationNode);
                    return;
                }
                if ((bits & 0b100) != 0 && isLLVMInvocation(nativeCallInfo) && isInitLibSymbol(nativeCallInfo)) /* is-active execute(VirtualFrame,NativeCallInfo,Object[]) */ {
                    handleLLVMNFIInitLib(frame, nativeCallInfo, args, initLibLlvmNode, initLibNfiNode);
                    return;
                }
            }
            // No active route matched this call, so compiled code is invalidated and the matching
            // route is added under the lock.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(frame, nativeCallInfo, args);
        }

        private void executeAndSpecialize(VirtualFrame frame, NativeCallInfo nativeCallInfo, Object[] args) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = stateBits;
            try {
                if (isNFIInvocation(nativeCallInfo)) {
                    CallRFFI.InvokeVoidCallNode nfiNode_ = createNFIInvocationNode();
                    if (nfiNode_ instanceof Node) {
                        super.insert((Node) nfiNode_);
                    }
                    nfiInvocationNode = nfiNode_;
                    state = state | 0b1 /* add-active execute(VirtualFrame,NativeCallInfo,Object[]) */;
                    stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    handleNFIInvocation(frame, nativeCallInfo, args, nfiInvocationNode);
                    return;
                } else if (isLLVMInvocation(nativeCallInfo) && !isInitLibSymbol(nativeCallInfo)) {
                    CallRFFI.InvokeVoidCallNode llvmNode_ = createLLVMInvocationNode();
                    if (llvmNode_ instanceof Node) {
                        super.insert((Node) llvmNode_);
                    }
                    llvmInvocationNode = llvmNode_;
                    state = state | 0b10 /* add-active execute(VirtualFrame,NativeCallInfo,Object[]) */;
                    stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    handleLLVMInvocation(frame, nativeCallInfo, args, llvmInvocationNode);
                    return;
                } else if (isLLVMInvocation(nativeCallInfo) && isInitLibSymbol(nativeCallInfo)) {
                    // The init-lib route builds both an LLVM node and an NFI node, and both are
                    // adopted before handleLLVMNFIInitLib receives the pair.
                    CallRFFI.InvokeVoidCallNode initLibLlvm = createLLVMInvocationNode();
                    if (initLibLlvm instanceof Node) {
                        super.insert((Node) initLibLlvm);
                    }
                    initLibLlvmNode = initLibLlvm;
                    CallRFFI.InvokeVoidCallNode initLibNfi = createNFIInvocationNode();
                    if (initLibNfi instanceof Node) {
                        super.insert((Node) initLibNfi);
                    }
                    initLibNfiNode = initLibNfi;
                    // The bit is published only after both child fields are stored, so the fast
                    // path never sees this route half built.
                    state = state | 0b100 /* add-active execute(VirtualFrame,NativeCallInfo,Object[]) */;
                    stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    handleLLVMNFIInitLib(frame, nativeCallInfo, args, initLibLlvmNode, initLibNfiNode);
                    return;
                } else {
                    // This is reached only if the call is neither NFI nor LLVM.
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, nativeCallInfo, args);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int bits = stateBits;
            if (bits == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((bits & (bits - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Returns a node with no route enabled; it specializes on its first execute.
         */
        public static TruffleMixed_Call.TruffleMixed_InvokeVoidCallNode create(TruffleMixed_Call callRffi) {
            return new TruffleMixed_InvokeVoidCallNodeGen(callRffi);
        }

    }
}
