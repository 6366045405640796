/*
 * Allocates a varargs area by lazily creating one cached ManagedAllocateNode and passing it to the
 * inherited allocateVarargs. The int specializationState and the allocateData child together form
 * that cache. Bit 0b10 says the child exists, and bit 0b1 says prepareForAOT built it rather than
 * a first execution. executeWithTarget uses the cached child only when bit 0b10 is set and the
 * holder is non-null; otherwise it deoptimizes and specializeAndExecute builds the child. An
 * AOT-prepared node is rebuilt on its first interpreted execution, because resetSpecialization
 * first clears both the state and the child.
 */
package com.oracle.truffle.llvm.managed.nodes.alloc;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.memory.VarargsAreaStackAllocationNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(ManagedVarargsAllocNode.class)
public final class LazyVarargsAllocNode extends ManagedVarargsAllocNode implements GenerateAOT.Provider {

    // bit 0: prepared for AOT, bit 1: allocateVarargs specialized
    @CompilerDirectives.CompilationFinal private int specializationState;
    /**
     * Null until the first specialization, and null again after resetSpecialization drops an
     * AOT-prepared holder.
     */
    @Child private AllocateData allocateData;

    private LazyVarargsAllocNode(VarargsAreaStackAllocationNode stackAllocNode) {
        super(stackAllocNode);
    }

    /**
     * For example, state 0b10 with a holder calls allocateVarargs directly, while state 0
     * deoptimizes and builds the child first.
     */
    @Override
    public LLVMPointer executeWithTarget(VirtualFrame frame, long size) {
        int state_0 = specializationState;
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-aot-prepared */) {
            return specializeAndExecute(frame, size);
        }
        if ((state_0 & 0b10) != 0 /* is-state_0 allocateVarargs(VirtualFrame, long, ManagedAllocateNode) */) {
            AllocateData data = this.allocateData;
            // Both the state bit and a non-null holder are required; if either is missing, control
            // falls through to deoptimize and rebuild.
            if (data != null) {
                return allocateVarargs(frame, size, data.allocate);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(frame, size);
    }

    private LLVMPointer specializeAndExecute(VirtualFrame frame, long size) {
        int state_0 = specializationState;
        if ((state_0 & 0b1) != 0 /* is-aot-prepared */) {
            resetSpecialization();
            state_0 = specializationState;
        }
        // Each call builds a new holder and child, replacing any holder already present; the child
        // is inserted under the holder so that it is adopted into the tree.
        AllocateData data = insert(new AllocateData());
        data.allocate = data.insert(ManagedAllocateNode.create());
        // The fence makes the holder's allocate field visible before other threads can reach the
        // holder through allocateData.
        VarHandle.storeStoreFence();
        this.allocateData = data;
        // The state bit is set only after allocateData is published, so a reader that sees the bit
        // also finds a holder.
        this.specializationState = state_0 | 0b10 /* add-state_0 allocateVarargs(VirtualFrame, long, ManagedAllocateNode) */;
        return allocateVarargs(frame, size, data.allocate);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // When the node is adoptable, the caller must hold the tree lock, which is checked here by
        // casting it to ReentrantLock.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((this.specializationState & 0b1) != 0 /* is-aot-prepared */) {
            // already prepared for AOT
            return;
        }
        AllocateData data = insert(new AllocateData());
        data.allocate = data.insert(ManagedAllocateNode.create());
        VarHandle.storeStoreFence();
        this.allocateData = data;
        // The child is prepared for AOT right after it is published and before this node sets its
        // own bits; the cast below requires ManagedAllocateNode to implement GenerateAOT.Provider.
        assert NodeUtil.assertRecursion(data.allocate, 1);
        ((GenerateAOT.Provider) data.allocate).prepareForAOT(language, root);
        this.specializationState |= 0b10 /* add-state_0 allocateVarargs(VirtualFrame, long, ManagedAllocateNode) */;
        // With both bits set (0b11), compiled code uses the pre-built child, while the first
        // interpreted call resets and re-creates it.
        this.specializationState |= 0b1 /* add aot-prepared */;
    }

    /**
     * Only undoes AOT preparation; a state without bit 0b1 is left alone, so normally specialized
     * nodes keep their child.
     */
    private void resetSpecialization() {
        if ((this.specializationState & 0b1) == 0 /* is-not aot-prepared */) {
            return;
        }
        this.specializationState = 0;
        this.allocateData = null;
    }

    public static ManagedVarargsAllocNode create(VarargsAreaStackAllocationNode stackAllocNode) {
        return new LazyVarargsAllocNode(stackAllocNode);
    }

    /**
     * Wraps the single cached child; DenyReplace keeps this holder from being replaced as a node.
     */
    @GeneratedBy(ManagedVarargsAllocNode.class)
    @DenyReplace
    private static final class AllocateData extends Node implements DSLSupport.SpecializationDataNode {

        @Child ManagedAllocateNode allocate;

        AllocateData() {
        }
    }
}
