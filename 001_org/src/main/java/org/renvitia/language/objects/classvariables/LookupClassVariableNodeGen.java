/*
 * Looks up a class variable by name on a Ruby module, using a node that owns a dispatched
 * DynamicObjectLibrary and hosts two inlined helpers. The int state field is shared between them:
 * bit 0 marks the library as ready, bits 1 and 2 belong to the inlined storage lookup node, and
 * bits 3 and 4 belong to the no-storage condition profile. The first call creates and inserts the
 * library, publishes it and sets bit 0. From then on, every call delegates to lookupClassVariable
 * with both helpers and the library.
 */
package org.renvitia.language.objects.classvariables;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.object.DynamicObjectLibrary;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.module.RubyModule;

@GeneratedBy(LookupClassVariableNode.class)
@SuppressWarnings({"unused", "javadoc"})
public final class LookupClassVariableNodeGen extends LookupClassVariableNode {

    // Updater over the state field; subUpdater slices it into the bit ranges handed to the inlined
    // helpers.
    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state");

    // The storage lookup node keeps its two state bits at offsets 1 and 2 and its library in the
    // lookupClassVariableStorageNode field, so those bits and that field are reserved for it.
    private static final LookupClassVariableStorageNode INLINED_LOOKUP_CLASS_VARIABLE_STORAGE_NODE = LookupClassVariableStorageNodeGen.inline(InlineSupport.InlineTarget.create(LookupClassVariableStorageNode.class, STATE_UPDATER.subUpdater(1, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "lookupClassVariableStorageNode", Node.class)));
    // The profile owns state bits 3 and 4, directly above the storage lookup node's bits, so the
    // two ranges never overlap.
    private static final InlinedConditionProfile INLINED_NO_STORAGE_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_UPDATER.subUpdater(3, 2)));
    private static final LibraryFactory<DynamicObjectLibrary> DYNAMIC_OBJECT_LIBRARY = LibraryFactory.resolve(DynamicObjectLibrary.class);

    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state;
    @Node.Child @InlineSupport.UnsafeAccessedField private Node lookupClassVariableStorageNode;
    @Node.Child private DynamicObjectLibrary objectLibrary;

    private LookupClassVariableNodeGen() {
    }

    @Override
    public Object execute(RubyModule module, String name) {
        int state_0 = state;
        if ((state_0 & 0b1) != 0 /* is-active objectLibrary */) {
            DynamicObjectLibrary objectLibrary_ = this.objectLibrary;
            // The fast path needs both bit 0 and a non-null library; if either is missing, the
            // call specializes.
            if (objectLibrary_ != null) {
                return lookupClassVariable(module, name, INLINED_LOOKUP_CLASS_VARIABLE_STORAGE_NODE, INLINED_NO_STORAGE_PROFILE, objectLibrary_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(module, name);
    }

    private Object executeAndSpecialize(RubyModule module, String name) {
        int state_0 = state;
        // The library is dispatched with getDynamicObjectCacheLimit() as its limit and is adopted
        // as a child through insert.
        DynamicObjectLibrary objectLibrary_ = this.insert(LookupClassVariableNodeGen.DYNAMIC_OBJECT_LIBRARY.createDispatched((getDynamicObjectCacheLimit())));
        objectLibrary_ = Objects.requireNonNull(objectLibrary_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        // The fence orders the library's construction before the store that publishes it, so a
        // thread that reads the field sees a fully built library.
        VarHandle.storeStoreFence();
        this.objectLibrary = objectLibrary_;
        state_0 = state_0 | 0b1 /* add-active objectLibrary*/;
        state = state_0;
        return lookupClassVariable(module, name, INLINED_LOOKUP_CLASS_VARIABLE_STORAGE_NODE, INLINED_NO_STORAGE_PROFILE, objectLibrary_);
    }

    @NeverDefault
    public static LookupClassVariableNode create() {
        return new LookupClassVariableNodeGen();
    }

}
