/*
 * Finds the ClassVariableStorage that serves a class variable lookup on a module, as an inlined
 * node whose two state bits and library slot live in its host. In the fast mode it reads the
 * module's own class variable storage and, when that storage holds the name as a key, calls
 * lookupClassVariable with a dispatched DynamicObjectLibrary. A call that misses there, or any
 * call before specialization, goes to the interpreter. The first specializing call that misses
 * switches the node to uncachedLookupClassVariable (bit 1), which nothing here ever clears.
 */
package org.renvitia.language.objects.classvariables;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.object.DynamicObjectLibrary;

import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.module.RubyModule;

@GeneratedBy(LookupClassVariableStorageNode.class)
@SuppressWarnings({"unused", "javadoc"})
public final class LookupClassVariableStorageNodeGen {

    private static final LibraryFactory<DynamicObjectLibrary> DYNAMIC_OBJECT_LIBRARY = LibraryFactory.resolve(DynamicObjectLibrary.class);

    // The host must supply two state bits and a reference slot typed Node, which holds the
    // library.
    @NeverDefault
    public static LookupClassVariableStorageNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 2, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
        return new Inlined(target);
    }

    @DenyReplace
    @GeneratedBy(LookupClassVariableStorageNode.class)
    private static final class Inlined extends LookupClassVariableStorageNode implements UnadoptableNode {

        private final InlineSupport.StateField state;
        private final InlineSupport.ReferenceField<DynamicObjectLibrary> lookupClassVariableObjectLibrary;

        private Inlined(InlineSupport.InlineTarget target) {
            super();
            assert target.getTargetClass().isAssignableFrom(LookupClassVariableStorageNode.class);
            // Bit 0 marks the cached library mode and bit 1 marks uncached mode.
            this.state = target.getState(0, 2);
            this.lookupClassVariableObjectLibrary = target.getReference(1, DynamicObjectLibrary.class);
        }

        @Override
        public ClassVariableStorage execute(Node $node, RubyModule module, String name) {
            int state = this.state.get($node);
            if (state != 0 /* is-not 0 */) {
                if ((state & 0b1) != 0 /* is-active objectLibrary ClassVariableStorage, Object */) {
                    DynamicObjectLibrary objectLibrary__ = this.lookupClassVariableObjectLibrary.get($node);
                    if (objectLibrary__ != null) {
                        // Only the module's own storage is tested here; a name missing from it
                        // fails containsKey and leaves the fast path.
                        ClassVariableStorage classVariableStorage__1 = module.fields.getClassVariables();
                        if (objectLibrary__.containsKey(classVariableStorage__1, name)) {
                            return LookupClassVariableStorageNode.lookupClassVariable(module, name, classVariableStorage__1, objectLibrary__);
                        }
                    }
                }
                // In uncached mode bit 0 is clear, so every call skips the block above and arrives
                // here directly.
                if ((state & 0b10) != 0 /* is-active uncached */) {
                    return LookupClassVariableStorageNode.uncachedLookupClassVariable(module, name);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize($node, module, name);
        }

        private ClassVariableStorage executeAndSpecialize(Node $node, RubyModule module, String name) {
            int originalState = state.get($node);
            int state = originalState;
            try {
                ClassVariableStorage classVariableStorage__;
                classVariableStorage__ = null;
                if ((state & 0b10) == 0 /* is-not uncached */) {
                    classVariableStorage__ = module.fields.getClassVariables();
                    // A fresh library is created and inserted so it can be used for the
                    // containsKey test; on a miss it is not stored.
                    DynamicObjectLibrary objectLibrary__1 = $node.insert(LookupClassVariableStorageNodeGen.DYNAMIC_OBJECT_LIBRARY.createDispatched((getDynamicObjectCacheLimit())));
                    if (objectLibrary__1.containsKey(classVariableStorage__, name)) {
                        objectLibrary__1 = Objects.requireNonNull($node.insert(objectLibrary__1), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // The fence makes the library fully visible before its publication through
                        // the reference field and state bit 0.
                        VarHandle.storeStoreFence();
                        this.lookupClassVariableObjectLibrary.set($node, objectLibrary__1);
                        state = state | 0b1 /* add-active objectLibrary ClassVariableStorage, Object */;
                        this.state.set($node, state);
                        return LookupClassVariableStorageNode.lookupClassVariable(module, name, classVariableStorage__, objectLibrary__1);
                    }
                }
                // On a miss the cached library is dropped and bit 0 is cleared. For example, state
                // 0b01 becomes 0b10, so execute no longer tries the fast path.
                this.lookupClassVariableObjectLibrary.set($node, null);
                state = state & 0xfffffffe /* remove-active objectLibrary ClassVariableStorage, Object */;
                state = state | 0b10 /* add-active uncached */;
                this.state.set($node, state);
                return LookupClassVariableStorageNode.uncachedLookupClassVariable(module, name);
            } finally {
                // Nothing is reported on the very first specialization. After that, any change of
                // the two bits, such as 0b01 becoming 0b10, is reported as polymorphic.
                if (originalState != 0) {
                    checkForPolymorphicSpecialize($node,originalState);
                }
            }
        }

        private void checkForPolymorphicSpecialize(Node $node, int originalState) {
            int state = this.state.get($node);
            int typeState = state;
            int originalTypeState = originalState;
            if ((originalTypeState ^ typeState) != 0) {
                $node.reportPolymorphicSpecialize();
            }
        }

    }
}
