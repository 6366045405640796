/*
 * Reads one argument of the current call, choosing between doPointer and doObject by what
 * isPointer reports for the frame, and records in the bit field state which paths have run. Bit
 * 0b10 marks doPointer, 0b100 marks doObject, and 0b1 marks the state set up by prepareForAOT.
 * executeGeneric takes a recorded path when its bit matches the current check; otherwise it leaves
 * compiled code and executeAndSpecialize adds the missing bit. getCost reads the same bits to
 * report whether none, one or both paths are in use.
 */
package com.oracle.truffle.llvm.runtime.nodes.func;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMArgNode.class)
public final class LLVMArgNodeGen extends LLVMArgNode implements GenerateAOT.Provider {

    /**
     * Compiled code treats this as a constant, so every change is preceded by a deoptimization or
     * happens only in the interpreter.
     */
    @CompilerDirectives.CompilationFinal private int state;

    private LLVMArgNodeGen(int index) {
        super(index);
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int stateValue = state;
        // While the prepareForAOT bit is set, interpreted runs go through executeAndSpecialize,
        // which clears the pre-set bits so the node relearns its paths from real inputs; compiled
        // code skips this check and uses the pre-set bits.
        if (CompilerDirectives.inInterpreter() && (stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
            return executeAndSpecialize(frameValue);
        } else if ((stateValue & 0b10) != 0 /* is-active doPointer(VirtualFrame) */ && isPointer(frameValue)) {
            return doPointer(frameValue);
        } else if ((stateValue & 0b100) != 0 /* is-active doObject(VirtualFrame) */ && !isPointer(frameValue)) {
            return doObject(frameValue);
        } else {
            // Compiled code relied on the old state, so it is discarded before
            // executeAndSpecialize changes it.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue);
        }
    }

    private Object executeAndSpecialize(VirtualFrame frameValue) {
        // Clears all bits, including both path bits added by prepareForAOT, before the current
        // input re-adds one.
        if ((state & 0b1) != 0 /* is-active prepareForAOT */) {
            resetAOT();
        }
        int stateValue = state;
        if (isPointer(frameValue)) {
            state = stateValue = stateValue | 0b10 /* add-active doPointer(VirtualFrame) */;
            return doPointer(frameValue);
        }
        // isPointer is asked a second time, so the throw below is reached only if the two calls
        // disagree.
        if (!isPointer(frameValue)) {
            state = stateValue = stateValue | 0b100 /* add-active doObject(VirtualFrame) */;
            return doObject(frameValue);
        }
        throw new UnsupportedSpecializationException(this, new Node[] {}, new Object[] {});
    }

    public NodeCost getCost() {
        int stateValue = state;
        // The mask 0b110 ignores the prepareForAOT bit and looks only at the two path bits.
        if ((stateValue & 0b110) == 0b0 /* is-uninitialized doPointer(VirtualFrame) || doObject(VirtualFrame) */) {
            return NodeCost.UNINITIALIZED;
        } else if ((stateValue & 0b110 & (stateValue & 0b110) - 0b1) == 0 /* is-single-active doPointer(VirtualFrame) || doObject(VirtualFrame) */) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Changes to state here must happen under the AST lock whenever the node can be adopted
        // into a tree.
        assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int stateValue = state;
        if ((stateValue & 0b1) != 0 /* is-active prepareForAOT */) {
            return;
        }
        // Activates both paths at once so compiled code can handle either kind of argument without
        // earlier runs; a second call returns early above.
        state = stateValue = stateValue | 0b111 /* add-active prepareForAOT, doPointer(VirtualFrame), doObject(VirtualFrame) */;
    }

    private void resetAOT() {
        int stateValue = state;
        if ((stateValue & 0b1) == 0 /* is-not prepareForAOT */) {
            return;
        }
        // Zero leaves the node uninitialized, so the next execution specializes from scratch.
        state = 0 /* reset all specializations */;
    }

    public static LLVMArgNode create(int index) {
        return new LLVMArgNodeGen(index);
    }
}
