/*
 * Resolves a pointer and a long through doResolve, keeping no specialization state. It comes in
 * two forms: an adoptable node made by create, and one shared uncached instance whose call crosses
 * a TruffleBoundary.
 */
package com.oracle.truffle.llvm.runtime.interop.export;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMForeignDirectSuperElemPtrNode.class)
public final class LLVMForeignDirectSuperElemPtrNodeGen extends LLVMForeignDirectSuperElemPtrNode implements GenerateAOT.Provider {

    /**
     * One instance serves every getUncached caller; it has no fields, so callers can share it.
     */
    private static final Uncached UNCACHED = new Uncached();

    private LLVMForeignDirectSuperElemPtrNodeGen() {
    }

    @Override
    public LLVMPointer execute(LLVMPointer arg0Value, long arg1Value) {
        return doResolve(arg0Value, arg1Value);
    }

    /**
     * With only one behaviour, the cost is always MONOMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        return NodeCost.MONOMORPHIC;
    }

    /**
     * Nothing is prepared; the method only checks that the caller holds the lock when the node can
     * be adopted.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
    }

    public static LLVMForeignDirectSuperElemPtrNode create() {
        return new LLVMForeignDirectSuperElemPtrNodeGen();
    }

    public static LLVMForeignDirectSuperElemPtrNode getUncached() {
        return UNCACHED;
    }

    /**
     * Not adoptable, so it is never placed in a tree. It reports MEGAMORPHIC because it serves any
     * call site.
     */
    @GeneratedBy(LLVMForeignDirectSuperElemPtrNode.class)
    private static final class Uncached extends LLVMForeignDirectSuperElemPtrNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public LLVMPointer execute(LLVMPointer arg0Value, long arg1Value) {
            return doResolve(arg0Value, arg1Value);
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
