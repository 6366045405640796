/*
 * Fills a memory region with a byte value, sending native pointers to a NativeMemSetNode child and
 * managed pointers to a dispatched ForeignPointerLibrary child. specializationState is a bit set
 * that every call reads: the fast path in executeWithTarget uses the child of whichever pointer
 * kind is already active, and any other case leaves compiled code for executeSpecialized. That
 * method takes the node lock, creates the missing child, sets its bit, and runs the memset after
 * releasing the lock. prepareForAOT creates both children ahead of time and sets all three bits;
 * the first interpreted call after that resets the state and specializes again from the actual
 * argument.
 */
package com.oracle.truffle.llvm.memory.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.interop.exports.ForeignPointerLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.NativeMemSetNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.NativeMemSetNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Set a region of memory. Corresponds to the C {@code memset} function.
 */
@GeneratedBy(MemSetNode.class)
public final class MemSetDispatchNode extends MemSetNode implements GenerateAOT.Provider {

    /**
     * Shared resolved factory for the pointer library; the managed child is created from it with
     * createDispatched.
     */
    private static final LibraryFactory<ForeignPointerLibrary> libraryFactory = LibraryFactory.resolve(ForeignPointerLibrary.class);

    /* bit 0: prepared for AOT, bit 1: native pointer active, bit 2: managed pointer active */
    @CompilerDirectives.CompilationFinal private volatile int specializationState;
    /**
     * Set only when the native bit is set, either by executeSpecialized or by prepareForAOT.
     */
    @Node.Child private NativeMemSetNode memSetNode;
    /**
     * Set together with the managed bit and cleared by reset, so it is used only while that bit is
     * set.
     */
    @Node.Child private ForeignPointerLibrary managedAccessNode;

    private MemSetDispatchNode() {
        super();
    }

    /**
     * Example: state 0b010 with a managed pointer fails the native type check, finds the managed
     * bit clear, and falls through to executeSpecialized, which leaves the state at 0b110.
     */
    public void executeWithTarget(Object targetObject, byte value, long length) {
        int state = specializationState;
        // After AOT preparation, interpreted calls always take the slow path, so the prepared
        // state is replaced with one built from real arguments.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
            executeSpecialized(targetObject, value, length);
            return;
        }
        if ((state & 0b110) != 0 /* native or managed pointer active */) {
            if ((state & 0b10) != 0 /* native pointer active */ && LLVMTypes.isNativePointer(targetObject)) {
                LLVMNativePointer target = LLVMTypes.asNativePointer(targetObject);
                executeNative(target, value, length, memSetNode);
                return;
            }
            if ((state & 0b100) != 0 /* managed pointer active */ && LLVMTypes.isManagedPointer(targetObject)) {
                LLVMManagedPointer target = LLVMTypes.asManagedPointer(targetObject);
                executeManaged(target, value, length, managedAccessNode);
                return;
            }
        }
        // Compiled code that assumed the current state is invalidated before the state is changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeSpecialized(targetObject, value, length);
        return;
    }

    /**
     * The lock guards only the changes to children and state; it is released before the memset
     * runs, and hasLock keeps the finally block from unlocking a second time.
     */
    private void executeSpecialized(Object targetObject, byte value, long length) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            if ((this.specializationState & 0b1) != 0 /* prepared for AOT */) {
                reset();
            }
            // Read after the possible reset, so bits left over from AOT preparation are not
            // carried into the new state.
            int oldState = this.specializationState;
            if (LLVMTypes.isNativePointer(targetObject)) {
                LLVMNativePointer target = LLVMTypes.asNativePointer(targetObject);
                // Inserting adopts the new child into this node's tree; any earlier native child
                // is replaced.
                this.memSetNode = super.insert(NativeMemSetNodeGen.create());
                this.specializationState = oldState | 0b10 /* add native pointer */;
                lock.unlock();
                hasLock = false;
                executeNative(target, value, length, memSetNode);
                return;
            }
            if (LLVMTypes.isManagedPointer(targetObject)) {
                LLVMManagedPointer target = LLVMTypes.asManagedPointer(targetObject);
                // The dispatched library keeps up to 3 cached receiver specializations.
                this.managedAccessNode = super.insert(libraryFactory.createDispatched(3));
                this.specializationState = oldState | 0b100 /* add managed pointer */;
                lock.unlock();
                hasLock = false;
                executeManaged(target, value, length, managedAccessNode);
                return;
            }
            // Neither pointer kind: the state stays unchanged and the target, value and length are
            // reported in the exception.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, targetObject, value, length);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // Only bits 1 and 2 count; the AOT bit does not change the reported cost.
        int state = specializationState;
        if ((state & 0b110) == 0b0 /* none active */) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit: 0b010 gives 0, which is MONOMORPHIC, while
            // 0b110 gives 0b100, which is POLYMORPHIC.
            if ((state & 0b110 & (state & 0b110) - 1) == 0 /* exactly one active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // An adoptable node must be prepared while its lock is held; a second call returns at once
        // because bit 0 is already set.
        assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = specializationState;
        if ((state & 0b1) != 0) {
            return;
        }
        this.memSetNode = super.insert(NativeMemSetNodeGen.create());
        assert (NodeUtil.assertRecursion(this.memSetNode, 1));
        ((GenerateAOT.Provider) this.memSetNode).prepareForAOT(language, root);
        this.managedAccessNode = super.insert(libraryFactory.createDispatched(3));
        // Only the managed child is checked for the provider interface; the native child is cast
        // to it directly.
        if (managedAccessNode instanceof GenerateAOT.Provider) {
            assert (NodeUtil.assertRecursion(this.managedAccessNode, 1));
            ((GenerateAOT.Provider) this.managedAccessNode).prepareForAOT(language, root);
        }
        this.specializationState = state | 0b111 /* prepared for AOT, native and managed pointer active */;
    }

    /**
     * Has an effect only in the prepared state; it clears every bit so the next call specializes
     * from scratch.
     */
    private void reset() {
        if ((specializationState & 0b1) == 0 /* not prepared for AOT */) {
            return;
        }
        this.specializationState = 0 /* no-active specializations remain */;
        this.managedAccessNode = null /* remove unused field */;
    }

    public static MemSetNode create() {
        return new MemSetDispatchNode();
    }

}
