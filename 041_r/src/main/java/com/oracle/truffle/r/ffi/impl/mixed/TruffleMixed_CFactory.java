/*
 * Chooses, per call, how to obtain a native function object: either through an LLVM getter or
 * through an NFI getter, depending on what the NativeCallInfo reports. Each path is enabled lazily
 * and gets its own child delegate. After that, the enabled paths are tried in order, first LLVM
 * then NFI, and both can be active at the same time. A call matching neither predicate throws
 * UnsupportedSpecializationException.
 */
package com.oracle.truffle.r.ffi.impl.mixed;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.ffi.impl.llvm.TruffleLLVM_C;
import com.oracle.truffle.r.ffi.impl.nfi.TruffleNFI_C;
import com.oracle.truffle.r.runtime.ffi.NativeCallInfo;

import java.util.concurrent.locks.Lock;

@GeneratedBy(TruffleMixed_C.class)
public final class TruffleMixed_CFactory {

    @GeneratedBy(TruffleMixed_C.MixedFunctionObjectGetter.class)
    static final class MixedFunctionObjectGetterNodeGen extends TruffleMixed_C.MixedFunctionObjectGetter {

        /**
         * Bit 0b1 marks the LLVM path as active and bit 0b10 the NFI path; a bit is only ever
         * added.
         */
        @CompilationFinal private volatile int stateBits;
        @Child private TruffleLLVM_C.LLVMFunctionObjectGetter llvmInvocationDelegate;
        @Child private TruffleNFI_C.NFIFunctionObjectGetter nfiInvocationDelegate;

        private MixedFunctionObjectGetterNodeGen() {
        }

        @Override
        public TruffleObject execute(TruffleObject function, int dlopenFlags, NativeCallInfo nativeCallInfo) {
            int bits = stateBits;
            if (bits != 0) {
                // A set bit alone is not enough: the predicate is rechecked on every call, because
                // a node whose only active path is LLVM can still receive an NFI call.
                if ((bits & 0b1) != 0 && isLLVMInvocation(nativeCallInfo)) /* is-active execute(TruffleObject,int,NativeCallInfo) */ {
                    return handleLLVMInvocation(function, dlopenFlags, nativeCallInfo, llvmInvocationDelegate);
                }
                if ((bits & 0b10) != 0 && isNFIInvocation(nativeCallInfo)) /* is-active execute(TruffleObject,int,NativeCallInfo) */ {
                    return handleNFIInvocation(function, dlopenFlags, nativeCallInfo, nfiInvocationDelegate);
                }
            }
            // No active path matched this call, so compiled code is invalidated and a new path is
            // added under the lock.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(function, dlopenFlags, nativeCallInfo);
        }

        private TruffleObject executeAndSpecialize(TruffleObject function, int dlopenFlags, NativeCallInfo nativeCallInfo) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = stateBits;
            try {
                // LLVM is tested before NFI; if both predicates were true, only the LLVM delegate
                // would be created.
                if (isLLVMInvocation(nativeCallInfo)) {
                    // insert adopts the new delegate as a child of this node before it is stored
                    // and used.
                    llvmInvocationDelegate = super.insert(new TruffleLLVM_C.LLVMFunctionObjectGetter());
                    state = state | 0b1 /* add-active execute(TruffleObject,int,NativeCallInfo) */;
                    stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    return handleLLVMInvocation(function, dlopenFlags, nativeCallInfo, llvmInvocationDelegate);
                } else if (isNFIInvocation(nativeCallInfo)) {
                    nfiInvocationDelegate = super.insert(new TruffleNFI_C.NFIFunctionObjectGetter());
                    state = state | 0b10 /* add-active execute(TruffleObject,int,NativeCallInfo) */;
                    stateBits = state;
                    lock.unlock();
                    hasLock = false;
                    return handleNFIInvocation(function, dlopenFlags, nativeCallInfo, nfiInvocationDelegate);
                } else {
                    // One null entry per execute argument, because none of them comes from a child
                    // node.
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, function, dlopenFlags, nativeCallInfo);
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

        public static TruffleMixed_C.MixedFunctionObjectGetter create() {
            return new MixedFunctionObjectGetterNodeGen();
        }

    }
}
