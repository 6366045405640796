/*
 * Implements the end intrinsic: the single child must yield a pointer, which cleanVAList receives
 * along with a pointer-wrapper factory node and a va-list library node held directly as children.
 * Once state_ bit 0b10 is set, executeGeneric calls cleanVAList for any pointer value. Otherwise
 * executeAndSpecialize inserts both helpers under the node lock, sets the bit and runs cleanVAList
 * after unlocking. prepareForAOT inserts and prepares the helpers ahead of time and sets bits
 * 0b11. The first interpreted execution resets that state and specializes again.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMVAEnd.class)
public final class LLVMVAEndNodeGen extends LLVMVAEnd implements GenerateAOT.Provider {

    /**
     * Shared resolved factory from which the dispatched va-list library child is created.
     */
    private static final LibraryFactory<LLVMVaListLibrary> VA_LIST_LIBRARY_ = LibraryFactory.resolve(LLVMVaListLibrary.class);

    @Child private LLVMExpressionNode child0;
    // bit 0b1: prepared for AOT, bit 0b10: cleanVAList specialization active
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * The two helpers are separate children, inserted before the active bit is set, so the fast
     * path can read them directly after testing 0b10.
     */
    @Child private LLVMVaListStorage.VAListPointerWrapperFactoryDelegate wrapperFactory;
    @Child private LLVMVaListLibrary vaListLibrary;

    private LLVMVAEndNodeGen(LLVMExpressionNode child0) {
        this.child0 = child0;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = state_;
        Object child0Value_ = this.child0.executeGeneric(frameValue);
        // An AOT-prepared node is re-specialized on its first interpreted run; compiled code keeps
        // the prepared helpers.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(frameValue, child0Value_);
        } else if ((state & 0b10) != 0 && LLVMTypes.isPointer(child0Value_)) {
            LLVMPointer child0Value_1_ = LLVMTypes.asPointer(child0Value_);
            return cleanVAList(frameValue, child0Value_1_, this.wrapperFactory, this.vaListLibrary);
        }
        // Reached when the bit is unset or the value is not a pointer; compiled code is
        // invalidated before specializing.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, child0Value_);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object child0Value) {
        // The lock serialises helper insertion across threads and is dropped before cleanVAList
        // runs.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Prepared state is cleared first, so specialization starts from state 0.
            if ((state_ & 0b1) != 0) {
                this.resetAOT_();
            }
            int state_ = this.state_;
            if (LLVMTypes.isPointer(child0Value)) {
                LLVMPointer child0Value_ = LLVMTypes.asPointer(child0Value);
                this.wrapperFactory = super.insert(LLVMVaListStorageFactory.VAListPointerWrapperFactoryDelegateNodeGen.create());
                this.vaListLibrary = super.insert(VA_LIST_LIBRARY_.createDispatched(3));
                // The bit is set only after both helpers are inserted, so a fast-path reader never
                // sees it without them.
                state_ = state_ | 0b10;
                this.state_ = state_;
                // Clearing hasLock after the manual unlock stops the finally block from unlocking
                // again.
                lock.unlock();
                hasLock = false;
                return cleanVAList(frameValue, child0Value_, this.wrapperFactory, this.vaListLibrary);
            }
            // A non-pointer value has no specialization; the exception reports the child and its
            // value.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child0}, child0Value);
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
        // The caller must hold the node lock whenever the node can be adopted.
        assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_ = this.state_;
        if ((state_ & 0b1) != 0) {
            return;
        }
        this.wrapperFactory = super.insert(LLVMVaListStorageFactory.VAListPointerWrapperFactoryDelegateNodeGen.create());
        this.vaListLibrary = super.insert(VA_LIST_LIBRARY_.createDispatched(3));
        // The wrapper factory is always prepared; the library only when it implements
        // GenerateAOT.Provider.
        assert NodeUtil.assertRecursion(this.wrapperFactory, 1);
        ((GenerateAOT.Provider) this.wrapperFactory).prepareForAOT(language, root);
        if (this.vaListLibrary instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(this.vaListLibrary, 1);
            ((GenerateAOT.Provider) this.vaListLibrary).prepareForAOT(language, root);
        }
        // Both bits are set, so compiled code runs cleanVAList without specializing.
        state_ = state_ | 0b11;
        this.state_ = state_;
    }

    /**
     * Only a prepared node is affected: state becomes 0 and vaListLibrary is cleared, so the next
     * execution inserts both helpers again.
     */
    private void resetAOT_() {
        int state_ = this.state_;
        if ((state_ & 0b1) == 0) {
            return;
        }
        this.state_ = 0;
        this.vaListLibrary = null;
    }

    public static LLVMVAEnd create(LLVMExpressionNode child0) {
        return new LLVMVAEndNodeGen(child0);
    }

}
