/*
 * Supplies the two runnable forms of PyDictKeys: an inlined node whose state lives in fields of a
 * host node, and a shared uncached singleton. Both forms end in PyDictKeys.getString. They hand it
 * the dict, an object factory and four hashing-storage nodes for length, iterator creation,
 * iterator advance and key read. The inlined form keeps one 25-bit state word in which bit 0 marks
 * that the factory has been cached and bits 1 to 24 are split among the four storage nodes. While
 * that bit is clear, calls go through executeAndSpecialize, which creates and publishes the
 * factory so that later calls take the fast path.
 */
package com.oracle.graal.python.lib;

import com.oracle.graal.python.builtins.objects.common.HashingStorageNodes;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodesFactory;
import com.oracle.graal.python.builtins.objects.dict.PDict;
import com.oracle.graal.python.runtime.object.PythonObjectFactory;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(PyDictKeys.class)
@SuppressWarnings({"javadoc", "deprecation", "unused", "cast", "hiding", "static-method", "this-escape"})
public final class PyDictKeysNodeGen {

    /**
     * @see PyDictKeys
     */
    @GeneratedBy(PyDictKeys.class)
    @DenyReplace
    @SuppressWarnings({"hiding", "static-method", "this-escape"})
    private static final class Inlined extends PyDictKeys implements UnadoptableNode {

        // Bit 0 is this node's factory flag, and subUpdater slices give each inlined child its own
        // bits, so the slices must not overlap.
        private final InlineSupport.StateField state;
        // Cached factory in the host's reference slot 1; it stays null until executeAndSpecialize
        // stores it.
        private final InlineSupport.ReferenceField<PythonObjectFactory> factoryField;
        // Slots 2 to 9 go to the inlined storage nodes: two for length, two for the iterator
        // getter, three for iterator advance and one for key read, matching what each child's
        // inline method asks for.
        private final InlineSupport.ReferenceField<Node> lenNodeField1;
        private final InlineSupport.ReferenceField<Node> lenNodeField2;
        private final InlineSupport.ReferenceField<Node> getIterField1;
        private final InlineSupport.ReferenceField<Node> getIterField2;
        private final InlineSupport.ReferenceField<Node> iterNextField1;
        private final InlineSupport.ReferenceField<Node> iterNextField2;
        private final InlineSupport.ReferenceField<Node> iterNextField3;
        private final InlineSupport.ReferenceField<Node> iterKeyField1;
        // These children keep no state of their own and read and write it through the host node
        // passed as inliningTarget, so every call must pass the node that owns the fields.
        private final HashingStorageNodes.HashingStorageLen lenNode;
        private final HashingStorageNodes.HashingStorageGetIterator getIter;
        private final HashingStorageNodes.HashingStorageIteratorNext iterNext;
        private final HashingStorageNodes.HashingStorageIteratorKey iterKey;

        // Indices and bit widths here must agree with the RequiredField list on inline.
        private Inlined(InlineSupport.InlineTarget inlineTarget) {
            assert inlineTarget.getTargetClass().isAssignableFrom(PyDictKeys.class);
            this.state = inlineTarget.getState(0, 25);
            this.factoryField = inlineTarget.getReference(1, PythonObjectFactory.class);
            this.lenNodeField1 = inlineTarget.getReference(2, Node.class);
            this.lenNodeField2 = inlineTarget.getReference(3, Node.class);
            this.getIterField1 = inlineTarget.getReference(4, Node.class);
            this.getIterField2 = inlineTarget.getReference(5, Node.class);
            this.iterNextField1 = inlineTarget.getReference(6, Node.class);
            this.iterNextField2 = inlineTarget.getReference(7, Node.class);
            this.iterNextField3 = inlineTarget.getReference(8, Node.class);
            this.iterKeyField1 = inlineTarget.getReference(9, Node.class);
            // Slices as start and width: length 1 and 5 (bits 1 to 5), iterator getter bits 6 to
            // 10, iterator advance 11 to 19, key read 20 to 24, which ends at bit 24 and so fills
            // 25 bits.
            this.lenNode = HashingStorageNodesFactory.HashingStorageLenNodeGen.inline(InlineSupport.InlineTarget.create(HashingStorageNodes.HashingStorageLen.class, this.state.subUpdater(1, 5), this.lenNodeField1, this.lenNodeField2));
            this.getIter = HashingStorageNodesFactory.HashingStorageGetIteratorNodeGen.inline(InlineSupport.InlineTarget.create(HashingStorageNodes.HashingStorageGetIterator.class, this.state.subUpdater(6, 5), this.getIterField1, this.getIterField2));
            this.iterNext = HashingStorageNodesFactory.HashingStorageIteratorNextNodeGen.inline(InlineSupport.InlineTarget.create(HashingStorageNodes.HashingStorageIteratorNext.class, this.state.subUpdater(11, 9), this.iterNextField1, this.iterNextField2, this.iterNextField3));
            this.iterKey = HashingStorageNodesFactory.HashingStorageIteratorKeyNodeGen.inline(InlineSupport.InlineTarget.create(HashingStorageNodes.HashingStorageIteratorKey.class, this.state.subUpdater(20, 5), this.iterKeyField1));
        }

        @Override
        public Object execute(Node inliningTarget, PDict dict) {
            int state = this.state.get(inliningTarget);
            // The fast path needs both the flag and a non-null factory; if either is missing,
            // control falls to the slow path below.
            if ((state & 0b1) != 0 /* is-active factory */) {
                PythonObjectFactory factoryValue_ = this.factoryField.get(inliningTarget);
                if (factoryValue_ != null) {
                    assert InlineSupport.validate(inliningTarget, this.state, this.lenNodeField1, this.lenNodeField2, this.state, this.getIterField1, this.getIterField2, this.state, this.iterNextField1, this.iterNextField2, this.iterNextField3, this.state, this.iterKeyField1);
                    return PyDictKeys.getString(inliningTarget, dict, factoryValue_, this.lenNode, this.getIter, this.iterNext, this.iterKey);
                }
            }
            // Leaving compiled code here discards it, so after the factory is cached the
            // recompiled code can use the fast path.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(inliningTarget, dict);
        }

        private Object executeAndSpecialize(Node inliningTarget, PDict dict) {
            int state = this.state.get(inliningTarget);
            // The new factory is adopted as a child of the host node, which gives it a parent in
            // the node tree.
            PythonObjectFactory factoryValue = inliningTarget.insert(PythonObjectFactory.create());
            Objects.requireNonNull(factoryValue, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Orders the factory's construction and adoption before the field write, so a thread
            // that reads the field sees a fully built factory.
            VarHandle.storeStoreFence();
            this.factoryField.set(inliningTarget, factoryValue);
            // The field is written before the flag, so a reader that sees bit 0 set also finds the
            // factory.
            this.state.set(inliningTarget, state |= 0b1 /* add-active factory */);
            assert InlineSupport.validate(inliningTarget, this.state, this.lenNodeField1, this.lenNodeField2, this.state, this.getIterField1, this.getIterField2, this.state, this.iterNextField1, this.iterNextField2, this.iterNextField3, this.state, this.iterKeyField1);
            return PyDictKeys.getString(inliningTarget, dict, factoryValue, this.lenNode, this.getIter, this.iterNext, this.iterKey);
        }

    }

    /**
     * @see PyDictKeys
     */
    @GeneratedBy(PyDictKeys.class)
    @DenyReplace
    @SuppressWarnings({"hiding", "static-method", "this-escape"})
    private static final class Uncached extends PyDictKeys implements UnadoptableNode {

        // The TruffleBoundary keeps this out of compiled callers, and the uncached factory and
        // storage nodes are fetched on every call instead of being kept as state.
        @Override
        @CompilerDirectives.TruffleBoundary
        public Object execute(Node inliningTarget, PDict dict) {
            return PyDictKeys.getString(inliningTarget, dict, PythonObjectFactory.getUncached(), HashingStorageNodesFactory.HashingStorageLenNodeGen.getUncached(), HashingStorageNodesFactory.HashingStorageGetIteratorNodeGen.getUncached(), HashingStorageNodesFactory.HashingStorageIteratorNextNodeGen.getUncached(), HashingStorageNodesFactory.HashingStorageIteratorKeyNodeGen.getUncached());
        }

    }

    // Holds no fields, so one instance is returned to every caller.
    private static final PyDictKeysNodeGen.Uncached UNCACHED = new PyDictKeysNodeGen.Uncached();

    /**
     * Uncached access to {@link PyDictKeys}.
     *
     * @see PyDictKeys
     */
    @NeverDefault
    public static PyDictKeys getUncached() {
        return UNCACHED;
    }

    /**
     * Inlined version of {@link PyDictKeys}.
     *
     * @see PyDictKeys
     */
    @NeverDefault
    public static PyDictKeys inline(@RequiredField(bits = 25, value = StateField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) InlineTarget inlineTarget) {
        // Each call wraps the target in a new Inlined node; the target must give a 25-bit state
        // field and the nine Node reference fields the annotations list.
        return new Inlined(inlineTarget);
    }
}
