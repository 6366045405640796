/*
 * Writes a class variable on a module, choosing a local or a shared write path by whether the
 * module's class-variable storage is shared, as a DynamicObjectLibrary reports it. execute reads
 * the path bits in state_0_ and, when an enabled path matches the storage, calls
 * setClassVariableLocal or setClassVariableShared directly. Otherwise it deoptimizes, and
 * executeAndSpecialize enables the matching path and then performs the write. Both paths reuse one
 * lazily created library held in objectLibrary. state_0_ also carries the bits of the inlined
 * slow-path profile and the inlined write barrier.
 */
package org.renvitia.language.objects.classvariables;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.object.DynamicObjectLibrary;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;

import org.renvitia.core.module.RubyModule;
import org.renvitia.language.objects.shared.WriteBarrierNode;
import org.renvitia.language.objects.shared.WriteBarrierNodeGen;

@GeneratedBy(SetClassVariableNode.class)
public final class SetClassVariableNodeGen extends SetClassVariableNode {

    /**
     * Both updaters address state_0_, split into bit ranges that must not overlap. Bits 0 and 1
     * record the enabled local and shared paths, bit 2 belongs to the slow-path branch profile,
     * and bits 3 through 8 belong to the inlined write barrier.
     */
    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    private static final InlineSupport.StateField STATE_SET_CLASS_VARIABLE_NODE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    private static final InlinedBranchProfile INLINED_SLOW_PATH = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER.subUpdater(2, 1)));
    /**
     * The write barrier is inlined into this node: its 6 state bits live in state_0_ and its two
     * references in the setClassVariableShared_writeBarrierNode__ fields. Only the shared path
     * passes it on.
     */
    private static final WriteBarrierNode INLINED_SET_CLASS_VARIABLE_SHARED_WRITE_BARRIER_NODE = WriteBarrierNodeGen.inline(InlineSupport.InlineTarget.create(WriteBarrierNode.class, STATE_SET_CLASS_VARIABLE_NODE_UPDATER.subUpdater(3, 6), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "setClassVariableShared_writeBarrierNode__field1_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "setClassVariableShared_writeBarrierNode__field2_", Node.class)));
    private static final LibraryFactory<DynamicObjectLibrary> DYNAMIC_OBJECT_LIBRARY = LibraryFactory.resolve(DynamicObjectLibrary.class);

    @CompilationFinal @UnsafeAccessedField private int state_0_;
    /**
     * Both paths use this library. It stays null until the first specialization publishes it, and
     * while it is null the fast path in execute falls through to specialization.
     */
    @Child private DynamicObjectLibrary objectLibrary;
    @CompilationFinal @UnsafeAccessedField private Object setClassVariableShared_writeBarrierNode__field1_;
    @Child @UnsafeAccessedField private Node setClassVariableShared_writeBarrierNode__field2_;

    private SetClassVariableNodeGen() {
    }

    @Override
    public Object execute(RubyModule module, String name, Object value) {
        int state = state_0_;
        // Path bits accumulate, so with both 0b1 and 0b10 set the local check runs first and the
        // shared check catches storage that is now shared.
        if ((state & 0b11) != 0 /* is-state_0 setClassVariableLocal(RubyModule, String, Object, ClassVariableStorage, DynamicObjectLibrary, InlinedBranchProfile) || setClassVariableShared(RubyModule, String, Object, ClassVariableStorage, DynamicObjectLibrary, WriteBarrierNode, InlinedBranchProfile) */) {
            if ((state & 0b1) != 0 /* is-state_0 setClassVariableLocal(RubyModule, String, Object, ClassVariableStorage, DynamicObjectLibrary, InlinedBranchProfile) */) {
                DynamicObjectLibrary localLibrary__ = this.objectLibrary;
                if (localLibrary__ != null) {
                    // The storage is fetched from the module on every call rather than cached, so
                    // the shared test applies to the storage as it is at this moment.
                    ClassVariableStorage storage = module.fields.getClassVariables();
                    if (!(localLibrary__.isShared(storage))) {
                        return setClassVariableLocal(module, name, value, storage, localLibrary__, INLINED_SLOW_PATH);
                    }
                }
            }
            if ((state & 0b10) != 0 /* is-state_0 setClassVariableShared(RubyModule, String, Object, ClassVariableStorage, DynamicObjectLibrary, WriteBarrierNode, InlinedBranchProfile) */) {
                DynamicObjectLibrary localLibrary1_ = this.objectLibrary;
                if (localLibrary1_ != null) {
                    ClassVariableStorage sharedStorage1_ = module.fields.getClassVariables();
                    if (localLibrary1_.isShared(sharedStorage1_)) {
                        return setClassVariableShared(module, name, value, sharedStorage1_, localLibrary1_, INLINED_SET_CLASS_VARIABLE_SHARED_WRITE_BARRIER_NODE, INLINED_SLOW_PATH);
                    }
                }
            }
        }
        // No enabled path matched, for example state 0b1 with storage that is now shared. Compiled
        // code is therefore invalidated before the state is extended.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(module, name, value);
    }

    private Object executeAndSpecialize(RubyModule module, String name, Object value) {
        int state = state_0_;
        ClassVariableStorage storage = null;
        storage = module.fields.getClassVariables();
        DynamicObjectLibrary localLibrary;
        DynamicObjectLibrary localLibrary2;
        localLibrary2 = objectLibrary;
        if (localLibrary2 != null) {
            localLibrary = localLibrary2;
        } else {
            // A dispatched library bounded by getDynamicObjectCacheLimit() is adopted as a child
            // of this node through insert.
            localLibrary = insert(DYNAMIC_OBJECT_LIBRARY.createDispatched(this.getDynamicObjectCacheLimit()));
            if (localLibrary == null) {
                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
            }
        }
        if (!(localLibrary.isShared(storage))) {
            if (objectLibrary == null) {
                // The fence orders the library's construction before its publication. Another
                // thread that reads a non-null objectLibrary in execute therefore sees a fully
                // built library.
                VarHandle.storeStoreFence();
                objectLibrary = localLibrary;
            }
            // Enabling the local path keeps the earlier bits, so state 0b10 becomes 0b11.
            this.state_0_ = state = state | 0b1 /* add-state_0 setClassVariableLocal(RubyModule, String, Object, ClassVariableStorage, DynamicObjectLibrary, InlinedBranchProfile) */;
            return setClassVariableLocal(module, name, value, storage, localLibrary, INLINED_SLOW_PATH);
        } else {
            ClassVariableStorage sharedStorage1_ = null;
            // The storage and the shared test are evaluated again here, so this path is enabled
            // only if the storage is still shared at this second check.
            sharedStorage1_ = module.fields.getClassVariables();
            DynamicObjectLibrary localLibrary1_;
            DynamicObjectLibrary localLibrary4_;
            localLibrary4_ = objectLibrary;
            if (localLibrary4_ != null) {
                localLibrary1_ = localLibrary4_;
            } else {
                localLibrary1_ = insert(DYNAMIC_OBJECT_LIBRARY.createDispatched(this.getDynamicObjectCacheLimit()));
                if (localLibrary1_ == null) {
                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (localLibrary1_.isShared(sharedStorage1_)) {
                if (objectLibrary == null) {
                    VarHandle.storeStoreFence();
                    objectLibrary = localLibrary1_;
                }
                this.state_0_ = state = state | 0b10 /* add-state_0 setClassVariableShared(RubyModule, String, Object, ClassVariableStorage, DynamicObjectLibrary, WriteBarrierNode, InlinedBranchProfile) */;
                return setClassVariableShared(module, name, value, sharedStorage1_, localLibrary1_, INLINED_SET_CLASS_VARIABLE_SHARED_WRITE_BARRIER_NODE, INLINED_SLOW_PATH);
            }
        }
        // This is reached only when the first isShared test reported shared and the second
        // reported not shared.
        throw new UnsupportedSpecializationException(this, null, module, name, value);
    }

    @NeverDefault
    public static SetClassVariableNode create() {
        return new SetClassVariableNodeGen();
    }

}
