/*
 * Implements the copy intrinsic. It evaluates two child expressions, which must both yield
 * pointers, and passes them to copyVAList together with two pointer-wrapper factory nodes and a
 * va-list library node. Those three helpers live in one cached CopyVAListData child. The volatile
 * state_ bit mask steers control: executeGeneric takes the fast path when bit 0b10 is set and both
 * values are pointers, and otherwise falls into executeAndSpecialize, which builds the cache under
 * the node lock and sets that bit. prepareForAOT builds the same cache ahead of time and sets both
 * bits. The first interpreted execution then discards that prepared state through resetAOT_ and
 * specializes again.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMVACopy.class)
public final class LLVMVACopyNodeGen extends LLVMVACopy implements GenerateAOT.Provider {

    /**
     * Shared resolved factory for LLVMVaListLibrary, used to create the dispatched library child
     * each time the cache is built.
     */
    private static final LibraryFactory<LLVMVaListLibrary> VA_LIST_LIBRARY_ = LibraryFactory.resolve(LLVMVaListLibrary.class);

    /**
     * Stored from create and only returned by getNumberExplicitArguments; execution in this class
     * never reads it.
     */
    private final int numberExplicitArguments;

    /**
     * child0's value becomes the first pointer argument of copyVAList and child1's value the
     * second.
     */
    @Child private LLVMExpressionNode child0;
    @Child private LLVMExpressionNode child1;
    // bit 0b1: prepared for AOT, bit 0b10: copyVAList specialization active
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Holds all three helpers for copyVAList and is published only after its fields are filled, so
     * a non-null value means a complete set; null until specialization or AOT preparation, and
     * cleared again by resetAOT_.
     */
    @Child private CopyVAListData copyVAListCache;

    private LLVMVACopyNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1, int numberExplicitArguments) {
        this.numberExplicitArguments = numberExplicitArguments;
        this.child0 = child0;
        this.child1 = child1;
    }

    @Override
    public int getNumberExplicitArguments() {
        return numberExplicitArguments;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        // The volatile state is read once, before the children run, so every branch below decides
        // on the same snapshot even if another thread specializes meanwhile.
        int state = state_;
        // Both children are evaluated before any check, so their side effects happen once per
        // execution; executeAndSpecialize receives these already computed values instead of
        // re-evaluating.
        Object child0Value_ = this.child0.executeGeneric(frameValue);
        Object child1Value_ = this.child1.executeGeneric(frameValue);
        // In the interpreter, a node that still carries the AOT-prepared bit is routed through
        // executeAndSpecialize, which resets and rebuilds it; compiled code keeps using the
        // prepared cache.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(frameValue, child0Value_, child1Value_);
        } else if ((state & 0b10) != 0 && LLVMTypes.isPointer(child0Value_)) {
            LLVMPointer child0Value_1_ = LLVMTypes.asPointer(child0Value_);
            if (LLVMTypes.isPointer(child1Value_)) {
                LLVMPointer child1Value1_ = LLVMTypes.asPointer(child1Value_);
                CopyVAListData s1_ = this.copyVAListCache;
                // A null cache falls through to respecialization instead of being dereferenced.
                if (s1_ != null) {
                    return copyVAList(frameValue, child0Value_1_, child1Value1_, s1_.sourceWrapperFactory_, s1_.destWrapperFactory_, s1_.vaListLibrary_);
                }
            }
        }
        // Any miss (bit unset, a non-pointer value, no cache) invalidates compiled code first, so
        // the next compilation sees the updated state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, child0Value_, child1Value_);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object child0Value, Object child1Value) {
        // The node lock keeps concurrent threads from each building a cache; it is released before
        // copyVAList runs, so the copy itself is not done under the lock.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // A node prepared for AOT is returned to state 0 with no cache before it is
            // specialized for real.
            if ((state_ & 0b1) != 0) {
                this.resetAOT_();
            }
            int state_ = this.state_;
            if (LLVMTypes.isPointer(child0Value)) {
                LLVMPointer child0Value_ = LLVMTypes.asPointer(child0Value);
                if (LLVMTypes.isPointer(child1Value)) {
                    LLVMPointer child1Value_ = LLVMTypes.asPointer(child1Value);
                    CopyVAListData s1_;
                    // The data node is adopted by this node first, then its three helpers are
                    // inserted beneath it through insertAccessor.
                    s1_ = super.insert(new CopyVAListData());
                    s1_.sourceWrapperFactory_ = s1_.insertAccessor(LLVMVaListStorageFactory.VAListPointerWrapperFactoryDelegateNodeGen.create());
                    s1_.destWrapperFactory_ = s1_.insertAccessor(LLVMVaListStorageFactory.VAListPointerWrapperFactoryDelegateNodeGen.create());
                    s1_.vaListLibrary_ = s1_.insertAccessor(VA_LIST_LIBRARY_.createDispatched(3));
                    // The store-store fence makes the filled fields visible before the cache
                    // reference, because executeGeneric reads the cache without taking the lock.
                    MemoryFence.storeStore();
                    this.copyVAListCache = s1_;
                    // The active bit is set only after the cache is stored, so a reader that sees
                    // 0b10 also finds the cache.
                    state_ = state_ | 0b10;
                    this.state_ = state_;
                    // Unlocking here and clearing hasLock keeps the finally block from unlocking a
                    // second time.
                    lock.unlock();
                    hasLock = false;
                    return copyVAList(frameValue, child0Value_, child1Value_, s1_.sourceWrapperFactory_, s1_.destWrapperFactory_, s1_.vaListLibrary_);
                }
            }
            // Reached when either value is not a pointer; the exception carries both children and
            // the values they produced.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0, this.child1}, child0Value, child1Value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_ = this.state_;
        if ((state_ & 0b10) == 0) {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // When the node can be adopted, the caller must already hold its lock.
        assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_ = this.state_;
        // If the node is already prepared, a repeated call returns without changing anything.
        if ((state_ & 0b1) != 0) {
            return;
        }
        CopyVAListData s1_;
        s1_ = super.insert(new CopyVAListData());
        s1_.sourceWrapperFactory_ = s1_.insertAccessor(LLVMVaListStorageFactory.VAListPointerWrapperFactoryDelegateNodeGen.create());
        s1_.destWrapperFactory_ = s1_.insertAccessor(LLVMVaListStorageFactory.VAListPointerWrapperFactoryDelegateNodeGen.create());
        s1_.vaListLibrary_ = s1_.insertAccessor(VA_LIST_LIBRARY_.createDispatched(3));
        MemoryFence.storeStore();
        this.copyVAListCache = s1_;
        // Each helper is prepared recursively; the library child is prepared only when it
        // implements GenerateAOT.Provider.
        assert NodeUtil.assertRecursion(s1_.sourceWrapperFactory_, 1);
        ((GenerateAOT.Provider) s1_.sourceWrapperFactory_).prepareForAOT(language, root);
        assert NodeUtil.assertRecursion(s1_.destWrapperFactory_, 1);
        ((GenerateAOT.Provider) s1_.destWrapperFactory_).prepareForAOT(language, root);
        if (s1_.vaListLibrary_ instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(s1_.vaListLibrary_, 1);
            ((GenerateAOT.Provider) s1_.vaListLibrary_).prepareForAOT(language, root);
        }
        // Setting both bits lets compiled code use the cache directly, while the interpreter
        // resets it on its first execution.
        state_ = state_ | 0b11;
        this.state_ = state_;
    }

    /**
     * Acts only when the prepared bit is set: it clears every bit and drops the cache, so
     * executeAndSpecialize builds a fresh one.
     */
    private void resetAOT_() {
        int state_ = this.state_;
        if ((state_ & 0b1) == 0) {
            return;
        }
        this.state_ = 0;
        this.copyVAListCache = null;
    }

    /**
     * Arguments are stored unchanged; no child is executed at construction.
     */
    public static LLVMVACopy create(LLVMExpressionNode child0, LLVMExpressionNode child1, int numberExplicitArguments) {
        return new LLVMVACopyNodeGen(child0, child1, numberExplicitArguments);
    }

    @GeneratedBy(LLVMVACopy.class)
    private static final class CopyVAListData extends Node {

        @Child LLVMVaListStorage.VAListPointerWrapperFactoryDelegate sourceWrapperFactory_;
        @Child LLVMVaListStorage.VAListPointerWrapperFactoryDelegate destWrapperFactory_;
        @Child LLVMVaListLibrary vaListLibrary_;

        CopyVAListData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) super.insert(node);
        }

    }

}
