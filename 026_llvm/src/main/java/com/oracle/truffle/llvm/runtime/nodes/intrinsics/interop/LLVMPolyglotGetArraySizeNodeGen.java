/*
 * Returns, as a long, the array size of the value produced by one child expression. It picks how
 * to handle that value from bits in a state word. When no enabled case fits the value,
 * executeAndSpecialize takes the node lock, records which case applies, builds any helper nodes
 * and runs that case. Managed pointers go to doIntrinsic with a cached bundle of helpers, and
 * every other value goes to fallback. Ahead-of-time preparation leaves a marker state that the
 * interpreter drops and rebuilds on its first run.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.LLVMAsForeignNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMPolyglotGetArraySize.class)
@SuppressWarnings("unused")
public final class LLVMPolyglotGetArraySizeNodeGen extends LLVMPolyglotGetArraySize implements GenerateAOT.Provider {

    /**
     * One factory for InteropLibrary instances, resolved once and shared by every instance of this
     * node.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @Child private LLVMExpressionNode child;
    /**
     * Bit set of enabled cases: bit 0 (1) is the ahead-of-time marker, bit 1 (2) the
     * managed-pointer intrinsic, bit 2 (4) fallback. Cases are only ever added, except in
     * resetAOT, which clears the whole word. It is volatile because the execute methods read it
     * without the lock, while writes happen under it.
     */
    @CompilationFinal private volatile int state;

    /**
     * Stays null until the first managed pointer is specialized, so the fast path has to check it
     * before use.
     */
    @Child private IntrinsicData intrinsicCache;

    private LLVMPolyglotGetArraySizeNodeGen(LLVMExpressionNode child) {
        this.child = child;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int stateValue = state;
        Object childValue = child.executeGeneric(frameValue);
        // While the ahead-of-time marker is set, the interpreter goes through executeAndSpecialize
        // so that the marker is dropped and real state is recorded. Compiled code skips this
        // branch.
        if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0) /* is-active specialization: aot */ {
            return executeAndSpecialize(childValue);
        } else if ((stateValue & 0b10) != 0 /* is-active specialization: intrinsic(LLVMManagedPointer, LLVMAsForeignNode, InteropLibrary, BranchProfile) */ && LLVMTypes.isManagedPointer(childValue)) {
            LLVMManagedPointer pointerValue = LLVMTypes.asManagedPointer(childValue);
            IntrinsicData s1_ = intrinsicCache;
            // A null cache does not fail here: control falls through to the fallback test and then
            // to respecialization.
            if (s1_ != null) {
                return doIntrinsic(pointerValue, s1_.asForeign_, s1_.interop_, s1_.exception_);
            }
        }
        // fallbackGuard_ keeps a managed pointer out of fallback while the intrinsic bit is off,
        // so that such a pointer causes specialization instead.
        if ((stateValue & 0b100) != 0 /* is-active specialization: fallback(Object) */ && fallbackGuard_(stateValue, childValue)) {
            return fallback(childValue);
        }
        // No enabled case fits, so compiled code is invalidated before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(childValue);
    }

    /**
     * Same dispatch as executeGeneric, but returns the primitive long, so callers that want an i64
     * avoid boxing.
     */
    @Override
    public long executeI64(VirtualFrame frameValue) {
        int stateValue = state;
        Object childValue = child.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0) /* is-active specialization: aot */ {
            return executeAndSpecialize(childValue);
        } else if ((stateValue & 0b10) != 0 /* is-active specialization: intrinsic(LLVMManagedPointer, LLVMAsForeignNode, InteropLibrary, BranchProfile) */ && LLVMTypes.isManagedPointer(childValue)) {
            LLVMManagedPointer pointerValue = LLVMTypes.asManagedPointer(childValue);
            IntrinsicData s1_ = intrinsicCache;
            if (s1_ != null) {
                return doIntrinsic(pointerValue, s1_.asForeign_, s1_.interop_, s1_.exception_);
            }
        }
        if ((stateValue & 0b100) != 0 /* is-active specialization: fallback(Object) */ && fallbackGuard_(stateValue, childValue)) {
            return fallback(childValue);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(childValue);
    }

    /**
     * Enables one case for the given value and runs it. Example: from state 0, a managed pointer
     * builds IntrinsicData, sets state to 0b10 and returns doIntrinsic. Any later non-pointer then
     * adds 0b100, giving 0b110.
     */
    private long executeAndSpecialize(Object childValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int stateValue = state;
            if ((stateValue & 0b1) != 0) /* is-active specialization: aot */ {
                resetAOT();
            }
            stateValue = state;
            if (LLVMTypes.isManagedPointer(childValue)) {
                LLVMManagedPointer pointerValue = LLVMTypes.asManagedPointer(childValue);
                IntrinsicData s1_ = super.insert(new IntrinsicData());
                s1_.asForeign_ = s1_.insertAccessor(LLVMAsForeignNode.create());
                // A dispatched library that caches up to three receiver types before it goes
                // generic.
                s1_.interop_ = s1_.insertAccessor((INTEROP_LIBRARY_.createDispatched(3)));
                s1_.exception_ = BranchProfile.create();
                // The fence makes the helper fields stored above visible before intrinsicCache
                // publishes the holder to threads that read it without the lock.
                MemoryFence.storeStore();
                intrinsicCache = s1_;
                state = stateValue = stateValue | 0b10 /* add-active   specialization: intrinsic(LLVMManagedPointer, LLVMAsForeignNode, InteropLibrary, BranchProfile) */;
                // The lock is released before the case runs. Clearing hasLock stops the finally
                // block from unlocking a second time.
                lock.unlock();
                hasLock = false;
                return doIntrinsic(pointerValue, s1_.asForeign_, s1_.interop_, s1_.exception_);
            } else {
                state = stateValue = stateValue | 0b100 /* add-active   specialization: fallback(Object) */;
                lock.unlock();
                hasLock = false;
                return fallback(childValue);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int stateValue = state;
        // Only bits 1 and 2 count as cases here; the ahead-of-time bit is masked out.
        if ((stateValue & 0b110) == 0 /* has-none-active   specializations: intrinsic(LLVMManagedPointer, LLVMAsForeignNode, InteropLibrary, BranchProfile), fallback(Object) */) {
            return NodeCost.UNINITIALIZED;
        }
        // x & (x - 1) clears the lowest set bit, so the test is zero when exactly one case is on.
        // 0b010 gives 0b010 & 0b001 = 0, which is monomorphic. 0b110 gives 0b110 & 0b101 = 0b100,
        // which is polymorphic.
        if ((stateValue & 0b110 & ((stateValue & 0b110) - 1)) == 0) /* is-single-active */ {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int stateValue = state;
        if ((stateValue & 0b1) != 0 /* is-active specialization: aot */) {
            return;
        }
        // Enables only the marker and fallback, because the intrinsic case needs IntrinsicData,
        // which is built at run time.
        state = stateValue = stateValue | 0b101 /* add-active   specializations: aot, fallback(Object) */;
    }

    private void resetAOT() {
        int stateValue = state;
        if ((stateValue & 0b1) == 0 /* is-not-active specialization: aot */) {
            return;
        }
        // Clears every bit, including fallback enabled during preparation, so the next
        // specialization starts from an empty state.
        state = 0;
    }

    /**
     * Returns false only for a managed pointer seen while the intrinsic bit is off.
     */
    private static boolean fallbackGuard_(int stateValue, Object childValue) {
        if ((stateValue & 0b10) == 0 /* is-not-active specialization: intrinsic(LLVMManagedPointer, LLVMAsForeignNode, InteropLibrary, BranchProfile) */ && LLVMTypes.isManagedPointer(childValue)) {
            return false;
        }
        return true;
    }

    public static LLVMPolyglotGetArraySize create(LLVMExpressionNode child) {
        return new LLVMPolyglotGetArraySizeNodeGen(child);
    }

    @GeneratedBy(LLVMPolyglotGetArraySize.class)
    private static final class IntrinsicData extends Node {

        @Child LLVMAsForeignNode asForeign_;
        @Child InteropLibrary interop_;
        @CompilationFinal BranchProfile exception_;

        IntrinsicData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }
    }
}
