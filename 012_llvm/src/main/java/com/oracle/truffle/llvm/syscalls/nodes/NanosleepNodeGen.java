/*
 * Dispatches nanosleep calls. When both the first and second arguments are pointers, they become
 * req and rem, and sleep runs with two cached child nodes that read and write the timespec; any
 * other arguments raise UnsupportedSpecializationException. The remaining four arguments are
 * ignored. specializationState uses bit 0 for AOT preparation and bit 1 for the single sleep path.
 * executeGeneric and executeLong share one fast path and fall back to specializeAndExecute, which
 * creates the children, sets bit 1 and runs the sleep.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.managed.nodes.structs.TimespecReadNode;
import com.oracle.truffle.llvm.managed.nodes.structs.TimespecReadNodeGen;
import com.oracle.truffle.llvm.managed.nodes.structs.TimespecWriteNode;
import com.oracle.truffle.llvm.managed.nodes.structs.TimespecWriteNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(NanosleepNode.class)
public final class NanosleepNodeGen extends NanosleepNode
implements GenerateAOT.Provider {

    /**
     * Holds bit 0 for AOT preparation and bit 1 for the sleep path. Compiled code reads it as a
     * constant.
     */
    @CompilerDirectives.CompilationFinal
    private int specializationState;

    /**
     * The timespec read and write children are both stored before bit 1 is set, so both are
     * non-null whenever that bit is on.
     */
    @Node.Child
    private TimespecReadNode cachedStructLoad;

    @Node.Child
    private TimespecWriteNode cachedStructStore;

    private NanosleepNodeGen() {
    }

    public Object executeGeneric(Object ptrObj, Object offsetObj, Object bufferObj, Object lengthObj, Object useInputBufferObj, Object bufferSizeObj) {
        int state = specializationState;
        // In the interpreter, an AOT-prepared node respecializes on its real arguments before
        // running.
        if (CompilerDirectives.inInterpreter() && (state & (0b1 << 0)) != 0 /* prepared for AOT */) {
            return specializeAndExecute(ptrObj, offsetObj);
        }
        if ((state & (0b1 << 1)) != 0 /* is-active=sleep */ && LLVMTypes.isPointer(ptrObj)) {
            LLVMPointer req = LLVMTypes.asPointer(ptrObj);
            if (LLVMTypes.isPointer(offsetObj)) {
                LLVMPointer rem = LLVMTypes.asPointer(offsetObj);
                TimespecReadNode load = this.cachedStructLoad;
                // If either child is null, the call falls through to respecialization instead of
                // calling sleep.
                if (load != null) {
                    TimespecWriteNode store = this.cachedStructStore;
                    if (store != null) {
                        return sleep(req, rem, load, store);
                    }
                }
            }
        }
        // Arguments that are not two pointers, or a node that has no active path yet, lead to
        // deoptimization and respecialization.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(ptrObj, offsetObj);
    }

    /**
     * Same dispatch as executeGeneric, but the long result is returned without boxing.
     */
    public long executeLong(Object ptrObj, Object offsetObj, Object bufferObj, Object lengthObj, Object useInputBufferObj, Object bufferSizeObj) {
        int state = specializationState;
        if (CompilerDirectives.inInterpreter() && (state & (0b1 << 0)) != 0 /* prepared for AOT */) {
            return specializeAndExecute(ptrObj, offsetObj);
        }
        if ((state & (0b1 << 1)) != 0 /* is-active=sleep */ && LLVMTypes.isPointer(ptrObj)) {
            LLVMPointer req = LLVMTypes.asPointer(ptrObj);
            if (LLVMTypes.isPointer(offsetObj)) {
                LLVMPointer rem = LLVMTypes.asPointer(offsetObj);
                TimespecReadNode load = this.cachedStructLoad;
                if (load != null) {
                    TimespecWriteNode store = this.cachedStructStore;
                    if (store != null) {
                        return sleep(req, rem, load, store);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(ptrObj, offsetObj);
    }

    private long specializeAndExecute(Object ptrObj, Object offsetObj) {
        int state = specializationState;
        // AOT-prepared state is cleared so that specialization starts from zero.
        if ((state & (0b1 << 0)) != 0 /* prepared for AOT */) {
            reset();
            // state has changed
            state = specializationState;
        }
        if (LLVMTypes.isPointer(ptrObj)) {
            LLVMPointer req = LLVMTypes.asPointer(ptrObj);
            if (LLVMTypes.isPointer(offsetObj)) {
                LLVMPointer rem = LLVMTypes.asPointer(offsetObj);
                // Each visit here creates fresh children, replacing any earlier ones. The fence
                // before each store makes the child fully visible before its field is published.
                TimespecReadNode load = insert(TimespecReadNodeGen.create());
                load = Objects.requireNonNull(load, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                cachedStructLoad = load;
                TimespecWriteNode store = insert(TimespecWriteNodeGen.create());
                store = Objects.requireNonNull(store, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                cachedStructStore = store;
                this.specializationState = state | 0b1 << 1 /* add-active sleep */;
                return sleep(req, rem, load, store);
            }
        }
        // Any argument that is not a pointer, such as a raw long address, has no matching path and
        // reaches this throw.
        throw new UnsupportedSpecializationException(this, null, new Object[] {ptrObj, offsetObj});
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode tree) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((specializationState & (0b1 << 0)) != 0) {
            return;
        }
        TimespecReadNode load = insert(TimespecReadNodeGen.create());
        load = Objects.requireNonNull(load, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        cachedStructLoad = load;
        TimespecWriteNode store = insert(TimespecWriteNodeGen.create());
        store = Objects.requireNonNull(store, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        cachedStructStore = store;
        // Both children are prepared as well, so reading and writing are ready in compiled code.
        assert NodeUtil.assertRecursion(cachedStructLoad, 1);
        ((GenerateAOT.Provider) cachedStructLoad).prepareForAOT(language, tree);
        assert NodeUtil.assertRecursion(cachedStructStore, 1);
        ((GenerateAOT.Provider) cachedStructStore).prepareForAOT(language, tree);
        specializationState |= (0b1 << 1) /* sleep */;
        specializationState |= (0b1 << 0) /* prepared for AOT */;
    }

    /**
     * Acts only after AOT preparation. It drops both children along with the state, so the next
     * specialization rebuilds them.
     */
    private void reset() {
        if ((specializationState & (0b1 << 0)) == 0) {
            return;
        }
        this.specializationState = (0) /* clear all */;
        this.cachedStructLoad = null;
        this.cachedStructStore = null;
    }

    public static NanosleepNode create() {
        return new NanosleepNodeGen();
    }
}
