/*
 * Resolves the value of its child expression through doIntrinsic, the only specialization, which
 * accepts any value and uses helper nodes and profiles held in an IntrinsicData child. The first
 * call takes the node lock, builds that IntrinsicData, publishes it, then sets the doIntrinsic
 * bit. Later calls read the cache and call doIntrinsic directly. prepareForAOT builds the same
 * cache with its profiles disabled and presets the bits. The first interpreted call after that
 * resets the profiles and specializes again.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.handles;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(GraalVMResolveHandle.class)
public final class GraalVMResolveHandleNodeGen extends GraalVMResolveHandle implements GenerateAOT.Provider {

    /**
     * Bit 0b1 marks AOT preparation and 0b10 the doIntrinsic path; volatile because it is written
     * under the lock but read without it.
     */
    @CompilerDirectives.CompilationFinal private volatile int state;
    @Node.Child private IntrinsicData intrinsicCache;
    @Child private LLVMExpressionNode child;

    private GraalVMResolveHandleNodeGen(LLVMExpressionNode child) {
        this.child = child;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int stateValue0 = state;
        Object childValue0_ = this.child.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter()) {
            if ((stateValue0 & 0b1) != 0 /* is-active aot-prepared */) {
                return executeAndSpecialize(childValue0_);
            }
        }
        if ((stateValue0 & 0b10) != 0 /* is-active doIntrinsic */) {
            IntrinsicData s1_ = this.intrinsicCache;
            // A null cache is sent to specialization rather than dereferenced.
            if (s1_ != null) {
                return doIntrinsic(childValue0_, s1_.forceAddressNode_, s1_.isDerefProfile_, s1_.invalidHandle_, s1_.derefHandleContainerProfile_, s1_.handleContainerProfile_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(childValue0_);
    }

    private LLVMManagedPointer executeAndSpecialize(Object childValue0_) {
        Lock lock = getLock();
        // Records whether the finally block must still release the lock, so it is released exactly
        // once whether doIntrinsic is reached or an exception is thrown earlier.
        boolean unlock = true;
        lock.lock();
        try {
            if ((state & 0b1) != 0) {
                resetAOT();
            }
            int stateValue0 = state;
            // A new IntrinsicData is built on every call here, replacing any earlier cache, and
            // insert adopts it as a child of this node.
            IntrinsicData s1_ = super.insert(new IntrinsicData());
            s1_.forceAddressNode_ = s1_.insertAccessor(LLVMToNativeNodeGen.create());
            s1_.isDerefProfile_ = ConditionProfile.create();
            s1_.invalidHandle_ = BranchProfile.create();
            s1_.derefHandleContainerProfile_ = ValueProfile.createClassProfile();
            s1_.handleContainerProfile_ = ValueProfile.createClassProfile();
            // The fence orders the writes to s1_'s fields before the cache reference is stored, so
            // a thread reading intrinsicCache without the lock does not see a half-built holder.
            MemoryFence.storeStore();
            this.intrinsicCache = s1_;
            stateValue0 = stateValue0 | 0b10 /* add-active doIntrinsic */;
            this.state = stateValue0;
            // The lock is released before doIntrinsic runs so it is not held during the intrinsic;
            // clearing the flag stops finally from unlocking a second time.
            lock.unlock();
            unlock = false;
            return doIntrinsic(childValue0_, s1_.forceAddressNode_, s1_.isDerefProfile_, s1_.invalidHandle_, s1_.derefHandleContainerProfile_, s1_.handleContainerProfile_);
        } finally {
            if (unlock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int stateValue0 = state;
        if ((stateValue0 & 0b10) == 0 /* is-not-active doIntrinsic */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int stateValue0 = this.state;
        if ((stateValue0 & 0b1) != 0 /* is-active aot-prepared */) {
            return;
        }
        IntrinsicData s1_ = super.insert(new IntrinsicData());
        s1_.forceAddressNode_ = s1_.insertAccessor(LLVMToNativeNodeGen.create());
        s1_.isDerefProfile_ = ConditionProfile.create();
        s1_.invalidHandle_ = BranchProfile.create();
        s1_.derefHandleContainerProfile_ = ValueProfile.createClassProfile();
        s1_.handleContainerProfile_ = ValueProfile.createClassProfile();
        // Disabled profiles record nothing and stay generic, so AOT-compiled code does not
        // specialize on values seen during preparation.
        s1_.isDerefProfile_.disable();
        s1_.invalidHandle_.disable();
        s1_.derefHandleContainerProfile_.disable();
        s1_.handleContainerProfile_.disable();
        MemoryFence.storeStore();
        this.intrinsicCache = s1_;
        // The nested prepareForAOT call readies the LLVMToNativeNode child for AOT too, after the
        // assertion checks its recursion depth.
        assert NodeUtil.assertRecursion(s1_.forceAddressNode_, 1);
        ((GenerateAOT.Provider) s1_.forceAddressNode_).prepareForAOT(language, root);
        // State is written last, after the cache is published, so a reader that sees bit 0b10
        // finds a cache in place.
        this.state = stateValue0 = stateValue0 | 0b11 /* add-active aot-prepared, doIntrinsic */;
    }

    private void resetAOT() {
        int stateValue0 = this.state;
        if ((stateValue0 & 0b1) == 0 /* is-not-active aot-prepared */) {
            return;
        }
        if ((stateValue0 & 0b10) != 0 /* is-active doIntrinsic */) {
            // Resetting returns the profiles disabled during preparation to their initial state
            // before the AOT bits are cleared.
            this.intrinsicCache.isDerefProfile_.reset();
            this.intrinsicCache.invalidHandle_.reset();
            this.intrinsicCache.derefHandleContainerProfile_.reset();
            this.intrinsicCache.handleContainerProfile_.reset();
        }
        this.state = 0;
    }

    public static GraalVMResolveHandle create(LLVMExpressionNode child) {
        return new GraalVMResolveHandleNodeGen(child);
    }

    @GeneratedBy(GraalVMResolveHandle.class)
    private static final class IntrinsicData extends Node {

        @Node.Child LLVMToNativeNode forceAddressNode_;
        @CompilerDirectives.CompilationFinal ConditionProfile isDerefProfile_;
        @CompilerDirectives.CompilationFinal BranchProfile invalidHandle_;
        @CompilerDirectives.CompilationFinal ValueProfile derefHandleContainerProfile_;
        @CompilerDirectives.CompilationFinal ValueProfile handleContainerProfile_;

        IntrinsicData() {
        }

        @Override
        public NodeCost getCost() {
            // NONE keeps this holder from counting as a node of its own in cost reports.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T nodeValue) {
            // Exposes insert so the outer class can adopt forceAddressNode_ as a child of this
            // holder rather than of itself.
            return super.insert(nodeValue);
        }

    }

}
