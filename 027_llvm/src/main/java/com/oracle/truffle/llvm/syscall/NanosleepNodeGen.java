/*
 * Runs Nanosleep.doNanosleep when the first two of the six execute arguments both pass
 * LLVMTypes.isPointer, handing it two child nodes for reading and writing timespec values. The
 * slow path holds the node lock while it inserts those children and sets bit 1 of state_0_. It
 * then releases the lock before the call, so the sleep itself runs unlocked. Bit 0 marks
 * ahead-of-time preparation and makes the next interpreted call respecialize.
 */
package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.memory.timespec.TimespecReadNode;
import com.oracle.truffle.llvm.memory.timespec.TimespecReadNodeImpl;
import com.oracle.truffle.llvm.memory.timespec.TimespecWriteNode;
import com.oracle.truffle.llvm.memory.timespec.TimespecWriteNodeImpl;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(Nanosleep.class)
public final class NanosleepNodeGen extends Nanosleep implements GenerateAOT.Provider {

    /**
     * Bit 0 means prepared ahead of time and bit 1 means doNanosleep is active. The field is
     * written under the node lock and is volatile, so a reader that sees bit 1 also sees the
     * children assigned before it.
     */
    private @CompilerDirectives.CompilationFinal volatile int state_0_;

    /**
     * Children passed to every doNanosleep call; they are null until the first specialization or
     * prepareForAOT inserts them.
     */
    private @Node.Child TimespecReadNode timeReadNode;
    private @Node.Child TimespecWriteNode timeWriteNode;

    private NanosleepNodeGen() {
    }

    public Object executeGeneric(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
        int state_0 = state_0_;
        if (CompilerDirectives.inInterpreter() /* ONLY_IF_UNCACHED */ && ((state_0 & 0b1)) != 0 /* is-active initialized(boolean) */) {
            // Only arg0Value and arg1Value are forwarded; the rest are never read.
            return executeAndSpecialize(arg0Value, arg1Value);
        }
        if ((state_0 & 0b10) != 0 /* is-active doNanosleep(LLVMPointer, LLVMPointer, TimespecReadNode, TimespecWriteNode) */) {
            if (LLVMTypes.isPointer(arg0Value)) {
                LLVMPointer arg0Value_ = (LLVMPointer) LLVMTypes.asPointer(arg0Value);
                if (LLVMTypes.isPointer(arg1Value)) {
                    LLVMPointer arg1Value_ = (LLVMPointer) LLVMTypes.asPointer(arg1Value);
                    return doNanosleep(arg0Value_, arg1Value_, timeReadNode, timeWriteNode);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value);
    }

    /**
     * Returns doNanosleep's long directly, so there is no boxing and no UnexpectedResultException.
     */
    public long executeLong(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
        int state_0 = state_0_;
        if (CompilerDirectives.inInterpreter() /* ONLY_IF_UNCACHED */ && ((state_0 & 0b1)) != 0 /* is-active initialized(boolean) */) {
            return executeAndSpecialize(arg0Value, arg1Value);
        }
        if ((state_0 & 0b10) != 0 /* is-active doNanosleep(LLVMPointer, LLVMPointer, TimespecReadNode, TimespecWriteNode) */) {
            if (LLVMTypes.isPointer(arg0Value)) {
                LLVMPointer arg0Value_ = (LLVMPointer) LLVMTypes.asPointer(arg0Value);
                if (LLVMTypes.isPointer(arg1Value)) {
                    LLVMPointer arg1Value_ = (LLVMPointer) LLVMTypes.asPointer(arg1Value);
                    return doNanosleep(arg0Value_, arg1Value_, timeReadNode, timeWriteNode);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value);
    }

    /**
     * Example: two pointer arguments insert fresh TimespecReadNodeImpl and TimespecWriteNodeImpl
     * children, set state 0b10 and call doNanosleep after unlocking. Any other pair throws
     * UnsupportedSpecializationException, with the finally block releasing the lock.
     */
    private long executeAndSpecialize(Object arg0Value, Object arg1Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            if ((state_0_ & 0b1) != 0 /* is-active initialized(boolean) */) {
                reset();
            }
            int state_0 = state_0_;
            if (LLVMTypes.isPointer(arg0Value)) {
                LLVMPointer arg0Value_ = (LLVMPointer) LLVMTypes.asPointer(arg0Value);
                if (LLVMTypes.isPointer(arg1Value)) {
                    LLVMPointer arg1Value_ = (LLVMPointer) LLVMTypes.asPointer(arg1Value);
                    // The children are inserted before the state bit is written, so the fast path
                    // never passes null ones.
                    this.timeReadNode = super.insert((TimespecReadNodeImpl.create()));
                    this.timeWriteNode = super.insert((TimespecWriteNodeImpl.create()));
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active doNanosleep(LLVMPointer, LLVMPointer, TimespecReadNode, TimespecWriteNode) */;
                    // hasLock is cleared so the finally block does not unlock again.
                    lock.unlock();
                    hasLock = false;
                    return doNanosleep(arg0Value_, arg1Value_, timeReadNode, timeWriteNode);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0Value, arg1Value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        // UNINITIALIZED until bit 1 is set, otherwise MONOMORPHIC.
        if ((state_0 & 0b10) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    /**
     * Inserts and recursively prepares both children, then sets bits 0 and 1; returns early if bit
     * 0 is already set. The caller must hold the node lock whenever the node can be adopted.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = state_0_;
        if ((state_0 & 0b1) != 0 /* is-active initialized(boolean) */) {
            return;
        }
        {
            this.timeReadNode = super.insert((TimespecReadNodeImpl.create()));
            this.timeWriteNode = super.insert((TimespecWriteNodeImpl.create()));
            assert NodeUtil.assertRecursion((Node) (this.timeReadNode), 1);
            ((GenerateAOT.Provider) this.timeReadNode).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion((Node) (this.timeWriteNode), 1);
            ((GenerateAOT.Provider) this.timeWriteNode).prepareForAOT(language, root);
        }
        this.state_0_ = state_0 | 0b11 /* add-active initialized(boolean), doNanosleep(LLVMPointer, LLVMPointer, TimespecReadNode, TimespecWriteNode) */;
    }

    /**
     * Clears the state only after ahead-of-time preparation; the children stay in place and are
     * replaced on respecialization.
     */
    private void reset() {
        if ((this.state_0_ & 0b1) == 0 /* is-not-active initialized(boolean) */) {
            return;
        }
        this.state_0_ = 0;
    }

    /**
     * Factory for a node with no children and no active handler.
     */
    public static Nanosleep create() {
        return new NanosleepNodeGen();
    }
}
