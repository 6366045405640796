/*
 * Evaluates a pointer and a type id, then calls either doAsTyped or doError. doAsTyped runs when
 * the pointer is managed and the type id is an LLVMInteropType.Structured. doError runs when the
 * pointer passes LLVMTypes.isPointer and the type id is an LLVMInteropType.Value; any other pair
 * raises UnsupportedSpecializationException. The state_ bits are 0b1 for AOT preparation, 0b10 for
 * doAsTyped and 0b100 for doError. doAsTyped also receives the child asTypedAsForeign, which
 * executeAndSpecialize or prepareForAOT inserts before setting the matching bit. Specialization
 * runs under the node lock, which is released before the chosen method is called.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.typed;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.interop.LLVMAsForeignNode;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMPolyglotAsTyped.class)
public final class LLVMPolyglotAsTypedNodeGen extends LLVMPolyglotAsTyped implements GenerateAOT.Provider {

    @Node.Child private LLVMExpressionNode ptr_;
    @Node.Child private LLVMExpressionNode typeid_;
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Adopted child used only by doAsTyped; it is null until that case is first chosen or the node
     * is prepared ahead of time.
     */
    @Node.Child private LLVMAsForeignNode asTypedAsForeign;

    private LLVMPolyglotAsTypedNodeGen(LLVMExpressionNode ptr, LLVMExpressionNode typeid) {
        this.ptr_ = ptr;
        this.typeid_ = typeid;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = state_;
        Object ptrValue = this.ptr_.executeGeneric(frameValue);
        Object typeidValue = this.typeid_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(ptrValue, typeidValue);
        }
        // Both the pointer check and the type id check must pass; a managed pointer with a type id
        // of another kind falls through to the doError test.
        if ((state & 0b10) != 0 /* is-active doAsTyped(LLVMManagedPointer, Structured, LLVMAsForeignNode) */ && LLVMTypes.isManagedPointer(ptrValue)) {
            LLVMManagedPointer ptrValue_ = LLVMTypes.asManagedPointer(ptrValue);
            if (typeidValue instanceof LLVMInteropType.Structured) {
                LLVMInteropType.Structured typeidValue_ = (LLVMInteropType.Structured) typeidValue;
                return doAsTyped(ptrValue_, typeidValue_, this.asTypedAsForeign);
            }
        }
        if ((state & 0b100) != 0 /* is-active doError(LLVMPointer, Value) */ && LLVMTypes.isPointer(ptrValue)) {
            LLVMPointer ptrPointer = LLVMTypes.asPointer(ptrValue);
            if (typeidValue instanceof LLVMInteropType.Value) {
                LLVMInteropType.Value typeidValue_ = (LLVMInteropType.Value) typeidValue;
                return doError(ptrPointer, typeidValue_);
            }
        }
        // Reached when no active case matches; compiled code is discarded because the next step
        // may add a state bit.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(ptrValue, typeidValue);
    }

    private LLVMManagedPointer executeAndSpecialize(Object ptrValue, Object typeidValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            if ((state_ & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
            }
            int state = state_;
            if (LLVMTypes.isManagedPointer(ptrValue)) {
                LLVMManagedPointer ptrValue_ = LLVMTypes.asManagedPointer(ptrValue);
                if (typeidValue instanceof LLVMInteropType.Structured) {
                    LLVMInteropType.Structured typeidValue_ = (LLVMInteropType.Structured) typeidValue;
                    // insert adopts the new node as a child. It is assigned before the volatile
                    // state write, so a later fast-path read of 0b10 finds the child ready.
                    this.asTypedAsForeign = this.insert(LLVMAsForeignNode.create());
                    this.state_ = state = state | 0b10 /* add-active doAsTyped(LLVMManagedPointer, Structured, LLVMAsForeignNode) */;
                    // Unlocking before the call keeps doAsTyped outside the lock, and clearing
                    // hasLock tells the finally block not to unlock again.
                    lock.unlock();
                    hasLock = false;
                    return doAsTyped(ptrValue_, typeidValue_, this.asTypedAsForeign);
                }
            }
            if (LLVMTypes.isPointer(ptrValue)) {
                LLVMPointer ptrPointer = LLVMTypes.asPointer(ptrValue);
                if (typeidValue instanceof LLVMInteropType.Value) {
                    LLVMInteropType.Value typeidValue_ = (LLVMInteropType.Value) typeidValue;
                    this.state_ = state = state | 0b100 /* add-active doError(LLVMPointer, Value) */;
                    lock.unlock();
                    hasLock = false;
                    return doError(ptrPointer, typeidValue_);
                }
            }
            // Thrown for a first argument that is not a pointer, or for a type id that matches
            // neither case.
            throw new UnsupportedSpecializationException(this, new Node[] {this.ptr_, this.typeid_}, ptrValue, typeidValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if ((state & 0b110) == 0 /* is-not-active doAsTyped(LLVMManagedPointer, Structured, LLVMAsForeignNode) || doError(LLVMPointer, Value) */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b110 & (state & 0b110) - 1) == 0) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = state_;
        if ((state & 0b1) != 0 /* is-active AOT */) {
            return;
        }
        this.asTypedAsForeign = this.insert(LLVMAsForeignNode.create());
        // The child is prepared for AOT with the same language and root, so the whole subtree is
        // ready before this node claims both cases.
        assert NodeUtil.assertRecursion(this.asTypedAsForeign, 1);
        ((GenerateAOT.Provider) this.asTypedAsForeign).prepareForAOT(language, root);
        // 0b111 turns on both cases at once, so compiled code from this state accepts either pair
        // without further specialization.
        this.state_ = state = state | 0b111 /* add-active AOT, doAsTyped(LLVMManagedPointer, Structured, LLVMAsForeignNode), doError(LLVMPointer, Value) */;
    }

    private void resetAOT() {
        int state = state_;
        if ((state & 0b1) == 0 /* is-not-active AOT */) {
            return;
        }
        // Only the bits are cleared. asTypedAsForeign stays attached, and executeAndSpecialize
        // inserts a new one if doAsTyped is chosen again.
        this.state_ = 0;
    }

    public static LLVMPolyglotAsTyped create(LLVMExpressionNode ptr, LLVMExpressionNode typeid) {
        return new LLVMPolyglotAsTypedNodeGen(ptr, typeid);
    }
}
