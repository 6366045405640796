/*
 * Produces a va_list value, either through createVAList while the assumption from getAssumption()
 * is valid or through allocateNative once it is not, each specialization having its own alloca
 * child from createAllocaNode. The state bits are 0b1 for prepared-for-AOT, 0b10 for CreateVAList
 * and 0b100 for Fallback. prepareForAOT activates both paths ahead of time, and resetAOT discards
 * that setup on the first execution in the interpreter.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.va;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.runtime.types.Type;

import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMVAListNode.class)
public final class LLVMVAListNodeGen extends LLVMVAListNode implements GenerateAOT.Provider {

    /**
     * Bit layout: 0b1 prepared-for-AOT, 0b10 CreateVAList active, 0b100 Fallback active.
     */
    @CompilerDirectives.CompilationFinal private int state;
    @Node.Child private CreateVAListData createVAListCache;
    @Node.Child private FallbackData fallbackCache;

    private LLVMVAListNodeGen(Type vaListType) {
        super(vaListType);
    }

    // The fallback applies unless CreateVAList is inactive while the assumption still holds.
    private boolean fallbackGuard_(int state) {
        if ((state & 0b10) == 0 && getAssumption().isValid()) {
            return false;
        }
        return true;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = this.state;
        // After AOT preparation, the first run in the interpreter goes straight to
        // executeAndSpecialize, which clears the prepared state and rebuilds from the current
        // assumption.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-prepared-for-aot */) {
            return executeAndSpecialize(frameValue);
        }
        if ((state & 0b110) != 0 /* is-active */) {
            if ((state & 0b10) != 0 /* is-active CreateVAList */) {
                CreateVAListData s0_ = this.createVAListCache;
                if (s0_ != null) {
                    // The assumption is checked on every call; if it has been invalidated, control
                    // falls through to the Fallback check.
                    if (getAssumption().isValid()) {
                        return createVAList(frameValue, s0_.allocaNode);
                    }
                }
            }
            if ((state & 0b100) != 0 /* is-active Fallback */) {
                FallbackData s1_ = this.fallbackCache;
                if (s1_ != null) {
                    // For example, with state 0b110 and the assumption invalid, fallbackGuard_
                    // returns true because 0b10 is set, so allocateNative runs without
                    // specializing again.
                    if (this.fallbackGuard_(state)) {
                        return allocateNative(frameValue, s1_.allocaNode);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue);
    }

    private LLVMPointer executeAndSpecialize(VirtualFrame frameValue) {
        int state = this.state;
        if ((state & 0b1) != 0 /* is-prepared-for-aot */) {
            // resetAOT zeroes the field and drops both caches, so the local copy must be reread.
            resetAOT();
            state = this.state;
        }
        // CreateVAList is preferred whenever the assumption holds and returns at once; otherwise
        // Fallback is added alongside any existing bits.
        if (getAssumption().isValid()) {
            {
                CreateVAListData s0_ = super.insert(new CreateVAListData());
                s0_.allocaNode = s0_.insert(this.createAllocaNode());
                VarHandle.storeStoreFence();
                this.createVAListCache = s0_;
                state = state | 0b10 /* add-active CreateVAList */;
                this.state = state;
                return createVAList(frameValue, s0_.allocaNode);
            }
        }
        {
            FallbackData s1_ = super.insert(new FallbackData());
            s1_.allocaNode = s1_.insert(this.createAllocaNode());
            VarHandle.storeStoreFence();
            this.fallbackCache = s1_;
            // With state 0b010 after the assumption fails, this makes it 0b110, and later calls
            // take the Fallback branch in executeGeneric.
            state = state | 0b100 /* add-active Fallback */;
            this.state = state;
            return allocateNative(frameValue, s1_.allocaNode);
        }
    }

    @GeneratedBy(LLVMVAListNode.class)
    @DenyReplace
    private static final class CreateVAListData extends Node implements DSLSupport.SpecializationDataNode {

        @Child LLVMExpressionNode allocaNode;
    }

    @GeneratedBy(LLVMVAListNode.class)
    @DenyReplace
    private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

        @Child LLVMExpressionNode allocaNode;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Inserting children requires the AST lock when this node can be adopted.
        assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((state & 0b1) != 0 /* is-prepared-for-aot */) {
            return;
        }
        // CreateVAList is prepared only if the assumption holds now, while Fallback below is
        // always prepared, so either path can run without specializing.
        if (getAssumption().isValid()) {
            {
                CreateVAListData s0_ = super.insert(new CreateVAListData());
                s0_.allocaNode = s0_.insert(this.createAllocaNode());
                VarHandle.storeStoreFence();
                this.createVAListCache = s0_;
                state = state | 0b10 /* add-active CreateVAList */;
            }
        }
        {
            FallbackData s1_ = super.insert(new FallbackData());
            s1_.allocaNode = s1_.insert(this.createAllocaNode());
            VarHandle.storeStoreFence();
            this.fallbackCache = s1_;
            state = state | 0b100 /* add-active Fallback */;
        }
        // Marks the node as prepared, which makes executeGeneric in the interpreter go through
        // executeAndSpecialize and resetAOT.
        state = state | 0b1 /* add-prepared-for-aot */;
    }

    private void resetAOT() {
        // Does nothing on a node that was never prepared, so normal specialization state is left
        // intact.
        if ((state & 0b1) == 0 /* is-not-prepared-for-aot */) {
            return;
        }
        state = 0;
        this.createVAListCache = null;
        this.fallbackCache = null;
    }

    @NeverDefault
    public static LLVMVAListNode create(Type vaListType) {
        // The only way to construct the node, because the constructor is private.
        return new LLVMVAListNodeGen(vaListType);
    }

}
