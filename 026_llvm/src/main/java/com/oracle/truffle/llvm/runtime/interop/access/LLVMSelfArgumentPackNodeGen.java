/*
 * Packs a receiver pointer together with an argument array by delegating both the cached and the
 * uncached execute to doPack. The node keeps no specialization state, so its cost is always
 * MONOMORPHIC and AOT preparation only checks the lock.
 */
package com.oracle.truffle.llvm.runtime.interop.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMSelfArgumentPackNode.class)
public final class LLVMSelfArgumentPackNodeGen extends LLVMSelfArgumentPackNode implements GenerateAOT.Provider {

    private static final Uncached UNCACHED = new Uncached();

    private LLVMSelfArgumentPackNodeGen() {
    }

    @Override
    public Object[] execute(LLVMPointer receiver, Object[] args) {
        // There is one path only, so no state is read or changed before delegating.
        return doPack(receiver, args);
    }

    @Override
    public NodeCost getCost() {
        return NodeCost.MONOMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Nothing is prepared; the method only asserts that an adoptable node's lock is held by
        // the caller.
        assert (!isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
    }

    public static LLVMSelfArgumentPackNode create() {
        return new LLVMSelfArgumentPackNodeGen();
    }

    public static LLVMSelfArgumentPackNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(LLVMSelfArgumentPackNode.class)
    private static final class Uncached extends LLVMSelfArgumentPackNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object[] execute(LLVMPointer receiver, Object[] args) {
            return doPack(receiver, args);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }
    }
}
