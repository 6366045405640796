/*
 * Dispatches a call on its first two arguments: a managed pointer paired with a Long offset goes
 * to doManaged along with a cached child node, and any other pair goes to doOther; the remaining
 * four arguments are ignored. The int specializationState records which paths have been seen, with
 * bit 0 for AOT preparation, bit 1 for the managed path and bit 2 for the other path.
 * executeGeneric tries the active paths and otherwise falls back to specializeAndExecute, which
 * adds a bit and then runs the call. The nested cache node, used as the managed path's child,
 * follows the same scheme for its own argument, choosing doArray for a ManagedArray and doOther
 * for the rest.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(ManagedPointerSyscallNode.class)
public final class ManagedPointerDispatchNode extends ManagedPointerSyscallNode
implements GenerateAOT.Provider {

    /**
     * Compiled code reads this as a constant. Bits are only added, except that reset clears them
     * all after AOT preparation. Example: a managed pointer with a Long offset first sets 0b010,
     * and a later call with a plain object makes it 0b110.
     */
    @CompilerDirectives.CompilationFinal
    private int specializationState;

    /**
     * Passed to doManaged. It is non-null whenever bit 1 was set by specializeAndExecute or
     * prepareForAOT, because both store it before setting the bit.
     */
    @Node.Child
    private ManagedPointerSyscallNode.ManagedObjectNode cachedManagedNode;

    private ManagedPointerDispatchNode() {
    }

    /**
     * Returns true when doOther may serve these arguments: always once the managed bit is set, and
     * otherwise only when ptr is not a managed pointer or offset is not a Long. A false result
     * sends a fitting managed-pointer call through respecialization, so the managed path is
     * enabled instead.
     */
    private boolean shouldRespecialize(int specializationState, Object ptr, Object offset) {
        return !((specializationState & 0x2) == 0
                        && LLVMTypes.isManagedPointer(ptr)
                        && (offset instanceof Long));
    }

    public Object executeGeneric(Object ptrObj, Object offsetObj, Object bufferObj, Object lengthObj, Object useInputBufferObj, Object bufferSizeObj) {
        int state = specializationState;
        // In the interpreter, an AOT-prepared node goes straight to specializeAndExecute, which
        // drops the prepared state and specializes on the real arguments. Compiled code skips this
        // branch and uses the preset bits.
        if (CompilerDirectives.inInterpreter() && (state & (0b1 << 0)) != 0 /* prepared for AOT */) {
            return specializeAndExecute(ptrObj, offsetObj);
        } else if ((state & (0b11 << 1)) != 0 /* is-active=managed,other */) {
            if ((state & (0b1 << 1)) != 0 && LLVMTypes.isManagedPointer(ptrObj)) {
                LLVMManagedPointer ptr = LLVMTypes.asManagedPointer(ptrObj);
                if (offsetObj instanceof Long) {
                    long offset = ((long) offsetObj);
                    ManagedPointerSyscallNode.ManagedObjectNode managedNode = this.cachedManagedNode;
                    // A null cache falls through to the other-path check or to respecialization
                    // rather than calling doManaged.
                    if (managedNode != null) {
                        return doManaged(ptr, offset, managedNode);
                    }
                }
            }
            if ((state & (0b1 << 2)) != 0 /* is-active=other(Object, Object) */ && shouldRespecialize(state, ptrObj, offsetObj)) {
                return doOther(ptrObj, offsetObj);
            }
        }
        // No active path fits, so compiled code is invalidated and a path is chosen for these
        // arguments.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(ptrObj, offsetObj);
    }

    private int specializeAndExecute(Object ptrObj, Object offsetObj) {
        int state = specializationState;
        // AOT-prepared state is cleared first, so the bit chosen below reflects only the argument
        // types actually observed.
        if ((state & (0b1 << 0)) != 0 /* prepared for AOT */) {
            reset();
            // state has changed
            state = specializationState;
        }
        if (LLVMTypes.isManagedPointer(ptrObj)) {
            LLVMManagedPointer ptr = LLVMTypes.asManagedPointer(ptrObj);
            if (offsetObj instanceof Long) {
                long offset = ((long) offsetObj);
                ManagedPointerSyscallNode.ManagedObjectNode managedNode = insert(ManagedPointerCacheNode.create());
                managedNode = Objects.requireNonNull(managedNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence orders the child's construction before its publication in
                // cachedManagedNode, so another thread reading the field sees a fully built node.
                VarHandle.storeStoreFence();
                cachedManagedNode = managedNode;
                // The bit is set only after the cache is stored, so the fast path's null check is
                // a fallback rather than the usual case.
                this.specializationState = state | 0b1 << 1 /* add-active managed */;
                return doManaged(ptr, offset, managedNode);
            }
        }
        // Any pair that is not a managed pointer with a Long offset lands here, including a
        // managed pointer with a non-Long offset.
        this.specializationState = state | 0b1 << 2 /* add-active other=other(Object, Object) */;
        return doOther(ptrObj, offsetObj);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode tree) {
        // When the node is adoptable, the caller must hold the AST lock. A second call returns
        // early, so preparation happens only once.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((specializationState & (0b1 << 0)) != 0) {
            return;
        }
        ManagedPointerSyscallNode.ManagedObjectNode managedNode = insert(ManagedPointerCacheNode.create());
        managedNode = Objects.requireNonNull(managedNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        cachedManagedNode = managedNode;
        assert NodeUtil.assertRecursion(cachedManagedNode, 1);
        ((GenerateAOT.Provider) cachedManagedNode).prepareForAOT(language, tree);
        specializationState |= (0b1 << 1) /* managed */;
        specializationState |= (0b1 << 2) /* other=other(Object, Object) */;
        specializationState |= (0b1 << 0) /* prepared for AOT */;
    }

    /**
     * Acts only on an AOT-prepared node. Clearing the state and dropping the child lets the next
     * specialization start from nothing.
     */
    private void reset() {
        if ((specializationState & (0b1 << 0)) == 0) {
            return;
        }
        this.specializationState = (0) /* clear all */;
        this.cachedManagedNode = null;
    }

    public static ManagedPointerSyscallNode create() {
        return new ManagedPointerDispatchNode();
    }

    @GeneratedBy(ManagedPointerSyscallNode.ManagedObjectNode.class)
    static final class ManagedPointerCacheNode extends ManagedPointerSyscallNode.ManagedObjectNode
    implements GenerateAOT.Provider {

        @CompilerDirectives.CompilationFinal
        private int specializationState;

        private ManagedPointerCacheNode() {
        }

        /**
         * Same rule as the outer check: returns true when doOther may serve the object, meaning
         * the managed bit is set or the object is not a ManagedArray.
         */
        private boolean shouldRespecialize(int specializationState, Object managedObject, long offset) {
            return !((specializationState & 0x2) == 0
                            && (managedObject instanceof ManagedArray));
        }

        @Override
        void execute(Object managedObject, long offset) {
            int state = specializationState;
            if (CompilerDirectives.inInterpreter() && (state & (0b1 << 0)) != 0 /* prepared for AOT */) {
                specializeAndExecute(managedObject, offset);
                return;
            } else if ((state & (0b11 << 1)) != 0 /* is-active=managed,other */) {
                // A ManagedArray goes to doArray only when bit 1 is active. Other objects try the
                // bit-2 path next.
                if ((state & (0b1 << 1)) != 0 && (managedObject instanceof ManagedArray)) {
                    ManagedArray array = ((ManagedArray) managedObject);
                    doArray(array, offset);
                    return;
                }
                if ((state & (0b1 << 2)) != 0 /* is-active=other(Object, long) */ && shouldRespecialize(state, managedObject, offset)) {
                    doOther(managedObject, offset);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            specializeAndExecute(managedObject, offset);
        }

        private void specializeAndExecute(Object managedObject, long offset) {
            int state = specializationState;
            if ((state & (0b1 << 0)) != 0 /* prepared for AOT */) {
                reset();
                // state has changed
                state = specializationState;
            }
            if (managedObject instanceof ManagedArray) {
                ManagedArray array = ((ManagedArray) managedObject);
                this.specializationState = state | 0b1 << 1 /* add-active managed */;
                doArray(array, offset);
                return;
            }
            // Any object that is not a ManagedArray activates the other path, null included.
            this.specializationState = state | 0b1 << 2 /* add-active other=other(Object, long) */;
            doOther(managedObject, offset);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode tree) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((specializationState & (0b1 << 0)) != 0) {
                return;
            }
            // Unlike the outer node, there is no child to create here. Setting both path bits lets
            // compiled code take either path without deoptimizing.
            specializationState |= (0b1 << 1) /* managed */;
            specializationState |= (0b1 << 2) /* other=other(Object, long) */;
            specializationState |= (0b1 << 0) /* prepared for AOT */;
        }

        private void reset() {
            if ((specializationState & (0b1 << 0)) == 0) {
                return;
            }
            this.specializationState = (0) /* clear all */;
        }

        public static ManagedPointerSyscallNode.ManagedObjectNode create() {
            return new ManagedPointerCacheNode();
        }
    }
}
