/*
 * Answers the defined-check for a named global variable, choosing among three cases by the kind of
 * storage it finds at run time. The cases are plain storage, hooks whose isDefinedArity is 0, and
 * hooks whose isDefinedArity is 1. Bits in state_0_ record which cases have been seen, and
 * executeIsDefined tries only those. Any miss drops to executeAndSpecialize, which picks a case,
 * builds its cached data and sets its bit. Each hooks case keeps its cache in its own child data
 * node, which also holds the state and child fields of the inlined nodes that case uses.
 */
package org.renvitia.language.globals;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;

import org.renvitia.core.kernel.TruffleKernelNodes;
import org.renvitia.core.kernel.TruffleKernelNodesFactory;
import org.renvitia.language.yield.CallBlockNode;
import org.renvitia.language.yield.CallBlockNodeGen;

@GeneratedBy(IsDefinedGlobalVariableNode.class)
public final class IsDefinedGlobalVariableNodeGen extends IsDefinedGlobalVariableNode {

    /**
     * These updaters reach into the data classes' own state fields, so the inlined nodes keep
     * their bits in HooksData or HooksWithBindingData rather than in this node. That is why each
     * call passes the data node as the owner of the inlined nodes.
     */
    private static final InlineSupport.StateField HOOKS_IS_DEFINED_GLOBAL_VARIABLE_NODE_HOOKS_STATE_0_UPDATER = InlineSupport.StateField.create(HooksData.lookup_(), "hooks_state_0_");
    private static final InlineSupport.StateField HOOKS_WITH_BINDING_IS_DEFINED_GLOBAL_VARIABLE_NODE_HOOKS_WITH_BINDING_STATE_0_UPDATER = InlineSupport.StateField.create(HooksWithBindingData.lookup_(), "hooksWithBinding_state_0_");
    private static final CallBlockNode INLINED_HOOKS_YIELD_NODE_ = CallBlockNodeGen.inline(InlineSupport.InlineTarget.create(CallBlockNode.class, HOOKS_IS_DEFINED_GLOBAL_VARIABLE_NODE_HOOKS_STATE_0_UPDATER.subUpdater(0, 2),
                    InlineSupport.ReferenceField.create(HooksData.lookup_(), "hooks_yieldNode__field1_", Node.class),
                    InlineSupport.ReferenceField.create(HooksData.lookup_(), "hooks_yieldNode__field2_", Node.class)));
    private static final CallBlockNode INLINED_HOOKS_WITH_BINDING_YIELD_NODE_ = CallBlockNodeGen.inline(InlineSupport.InlineTarget.create(CallBlockNode.class, HOOKS_WITH_BINDING_IS_DEFINED_GLOBAL_VARIABLE_NODE_HOOKS_WITH_BINDING_STATE_0_UPDATER.subUpdater(0, 2),
                    InlineSupport.ReferenceField.create(HooksWithBindingData.lookup_(), "hooksWithBinding_yieldNode__field1_", Node.class),
                    InlineSupport.ReferenceField.create(HooksWithBindingData.lookup_(), "hooksWithBinding_yieldNode__field2_", Node.class)));
    /**
     * Takes bits 2 and 3 of hooksWithBinding_state_0_, just after the two bits the yield node
     * uses, plus one Object field in the same data node.
     */
    private static final TruffleKernelNodes.GetSpecialVariableStorage INLINED_HOOKS_WITH_BINDING_READ_STORAGE_ = TruffleKernelNodesFactory.GetSpecialVariableStorageNodeGen.inline(InlineSupport.InlineTarget.create(TruffleKernelNodes.GetSpecialVariableStorage.class, HOOKS_WITH_BINDING_IS_DEFINED_GLOBAL_VARIABLE_NODE_HOOKS_WITH_BINDING_STATE_0_UPDATER.subUpdater(2, 2),
                    InlineSupport.ReferenceField.create(HooksWithBindingData.lookup_(), "hooksWithBinding_readStorage__field1_", Object.class)));

    /**
     * Bit 0x1 is simple, 0x2 is hooks and 0x4 is hooksWithBinding. Bits are only ever added here,
     * so a value of 0x5 means both the simple case and the one-arity hooks case are enabled, and
     * they are tried in that order.
     */
    private @CompilerDirectives.CompilationFinal int state_0_;
    @Child private HooksData hooks_cache;
    @Child private HooksWithBindingData hooksWithBinding_cache;

    private IsDefinedGlobalVariableNodeGen(String name) {
        super(name);
    }

    @Override
    public Object executeIsDefined(VirtualFrame frameValue) {
        int state_0 = state_0_;
        // Zero means nothing is specialized yet, so the first call always goes through
        // executeAndSpecialize.
        if (state_0 != 0) {
            if ((state_0 & 0x1) != 0 /* is-state_0 simple */) {
                GlobalVariableStorage storage__ = this.getStorage(frameValue);
                // The guard is rechecked on each call because the same node can meet storage of a
                // different kind. A failed guard falls through to the next enabled case.
                if (storage__.isSimple()) {
                    return simple(frameValue, storage__);
                }
            }
            if ((state_0 & 0x2) != 0 /* is-state_0 hooks */) {
                HooksData s1_ = hooks_cache;
                if (s1_ != null) {
                    GlobalVariableStorage storage__1 = this.getStorage(frameValue);
                    if (storage__1.hasHooks()) {
                        // The data node also owns the inlined yield node's fields, so it is passed
                        // as that node's owner argument.
                        Node node__ = (s1_);
                        // Runs only with assertions enabled, and checks that the cached arity
                        // still satisfies the guard it was cached under.
                        assert DSLSupport.assertIdempotence(s1_.arity_ == 0);
                        return hooks(frameValue, s1_.index_, storage__1, s1_.arity_, INLINED_HOOKS_YIELD_NODE_, node__);
                    }
                }
            }
            if ((state_0 & 0x4) != 0 /* is-state_0 hooksWithBinding */) {
                HooksWithBindingData s2_ = hooksWithBinding_cache;
                if (s2_ != null) {
                    GlobalVariableStorage storage__2 = this.getStorage(frameValue);
                    if (storage__2.hasHooks()) {
                        Node node__1 = (s2_);
                        assert DSLSupport.assertIdempotence(s2_.arity_ == 1);
                        return hooksWithBinding(frameValue, storage__2, s2_.arity_, INLINED_HOOKS_WITH_BINDING_YIELD_NODE_, INLINED_HOOKS_WITH_BINDING_READ_STORAGE_, node__1);
                    }
                }
            }
        }
        // No enabled case matched. Compiled code is discarded before state_0_ changes, because
        // that field is compilation-final.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue) {
        int state_0 = state_0_;
        GlobalVariableStorage storage__ = null;
        Node node__ = null;
        GlobalVariableStorage storage__1 = null;
        Node node__1 = null;
        GlobalVariableStorage storage__2 = null;
        storage__ = this.getStorage(frameValue);
        // Cases are tried in the same order as on the fast path, so plain storage is chosen before
        // any hooks check.
        if (storage__.isSimple()) {
            state_0 = state_0 | 0x1 /* add-state_0 simple */;
            state_0_ = state_0;
            return simple(frameValue, storage__);
        }
        storage__1 = this.getStorage(frameValue);
        if (storage__1.hasHooks()) {
            // Only arity 0 fits this case and arity 1 goes to the next one. Any other arity, or
            // storage that is neither simple nor hooked, ends in
            // UnsupportedSpecializationException.
            int arity__ = isDefinedArity(storage__1);
            if (arity__ == 0) {
                // insert adopts the new data node as a child of this node before its fields are
                // used.
                HooksData s1_ = insert(new HooksData());
                // The index is looked up by name only once, here, and read from the cache on later
                // calls.
                s1_.index_ = getLanguage().getGlobalVariableIndex(lookupGlobalVariableStorageNode.name);
                s1_.arity_ = arity__;
                node__ = (s1_);
                // This fence makes every field of the data node visible before the cache reference
                // and the state bit are written. Another thread may read those two without
                // locking.
                VarHandle.storeStoreFence();
                hooks_cache = s1_;
                state_0 = state_0 | 0x2 /* add-state_0 hooks */;
                state_0_ = state_0;
                return hooks(frameValue, s1_.index_, storage__1, arity__, INLINED_HOOKS_YIELD_NODE_, node__);
            }
        }
        storage__2 = this.getStorage(frameValue);
        if (storage__2.hasHooks()) {
            int arity__1 = isDefinedArity(storage__2);
            if (arity__1 == 1) {
                HooksWithBindingData s2_ = insert(new HooksWithBindingData());
                s2_.arity_ = arity__1;
                node__1 = (s2_);
                VarHandle.storeStoreFence();
                hooksWithBinding_cache = s2_;
                state_0 = state_0 | 0x4 /* add-state_0 hooksWithBinding */;
                state_0_ = state_0;
                return hooksWithBinding(frameValue, storage__2, arity__1, INLINED_HOOKS_WITH_BINDING_YIELD_NODE_, INLINED_HOOKS_WITH_BINDING_READ_STORAGE_, node__1);
            }
        }
        throw new UnsupportedSpecializationException(this, null);
    }

    @NeverDefault
    public static IsDefinedGlobalVariableNode create(String name) {
        return new IsDefinedGlobalVariableNodeGen(name);
    }

    /**
     * Per-case data for the zero-arity hooks case: the cached index and arity, plus the two child
     * slots and the state bits of the inlined yield node. It is marked so the framework never
     * replaces it.
     */
    @DenyReplace
    @GeneratedBy(IsDefinedGlobalVariableNode.class)
    private static final class HooksData extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child @InlineSupport.UnsafeAccessedField private Node hooks_yieldNode__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node hooks_yieldNode__field2_;
        private @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField int hooks_state_0_;

        @CompilerDirectives.CompilationFinal int index_;
        @CompilerDirectives.CompilationFinal int arity_;

        HooksData() {
        }

        /**
         * Gives the static updaters in the outer class private access to this class's fields.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }
    }

    /**
     * Plays the same role for the one-arity case. It caches no index, and it carries the extra
     * state bits and Object field used by the inlined storage reader.
     */
    @DenyReplace
    @GeneratedBy(IsDefinedGlobalVariableNode.class)
    private static final class HooksWithBindingData extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child @InlineSupport.UnsafeAccessedField private Node hooksWithBinding_yieldNode__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node hooksWithBinding_yieldNode__field2_;
        private @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField int hooksWithBinding_state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object hooksWithBinding_readStorage__field1_;

        @CompilerDirectives.CompilationFinal int arity_;

        HooksWithBindingData() {
        }

        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }
    }

}
