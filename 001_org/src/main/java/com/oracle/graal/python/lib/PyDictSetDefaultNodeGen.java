/*
 * Supplies the two runnable forms of PyDictSetDefault: an inlined node whose state sits in fields
 * of a host node, and a shared uncached singleton. Both forms pass the frame, host node, dict, key
 * and default value to doIt, together with six helpers. The helpers are a dict-storage getter and
 * updater, an object hash node, get-item and set-item nodes that take a precomputed hash, and a
 * condition profile. Neither form caches anything of its own, so the inlined execute has no slow
 * path and calls doIt on every run. The inlined form splits one 29-bit state word among its six
 * helpers.
 */
package com.oracle.graal.python.lib;

import com.oracle.graal.python.builtins.objects.common.HashingStorageNodes;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodesFactory;
import com.oracle.graal.python.builtins.objects.dict.DictNodes;
import com.oracle.graal.python.builtins.objects.dict.DictNodesFactory;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

@GeneratedBy(PyDictSetDefault.class)
@SuppressWarnings({"javadoc", "deprecation", "unused", "cast", "hiding", "static-method", "this-escape"})
public final class PyDictSetDefaultNodeGen {

    /**
     * @see PyDictSetDefault
     */
    @GeneratedBy(PyDictSetDefault.class)
    @DenyReplace
    @SuppressWarnings({"hiding", "static-method", "this-escape"})
    private static final class Inlined extends PyDictSetDefault implements UnadoptableNode {

        // 29 bits with no flag of this node's own; every bit belongs to one helper's slice, so
        // adding a helper means widening this word and the matching RequiredField bits on inline.
        private final InlineSupport.StateField state;
        // Reference slots 1 to 15 are handed out in order: two to the storage getter, three to the
        // hash node, four to get-item and six to set-item; the storage updater and the profile
        // take none.
        private final InlineSupport.ReferenceField<Node> getStorageNodeField1;
        private final InlineSupport.ReferenceField<Node> getStorageNodeField2;
        private final InlineSupport.ReferenceField<Node> hashNodeField1;
        private final InlineSupport.ReferenceField<Node> hashNodeField2;
        private final InlineSupport.ReferenceField<Node> hashNodeField3;
        private final InlineSupport.ReferenceField<Node> getItemField1;
        private final InlineSupport.ReferenceField<Node> getItemField2;
        private final InlineSupport.ReferenceField<Node> getItemField3;
        private final InlineSupport.ReferenceField<Node> getItemField4;
        private final InlineSupport.ReferenceField<Node> setItemField1;
        private final InlineSupport.ReferenceField<Node> setItemField2;
        private final InlineSupport.ReferenceField<Node> setItemField3;
        private final InlineSupport.ReferenceField<Node> setItemField4;
        private final InlineSupport.ReferenceField<Node> setItemField5;
        private final InlineSupport.ReferenceField<Node> setItemField6;
        // These helpers store their state through the host node passed as inliningTarget, so
        // execute must receive the node that owns the fields given to inline.
        private final DictNodes.GetDictStorageNode getStorageNode;
        private final DictNodes.UpdateDictStorageNode updateStorageNode;
        private final PyObjectHashNode hashNode;
        private final HashingStorageNodes.HashingStorageGetItemWithHash getItem;
        private final HashingStorageNodes.HashingStorageSetItemWithHash setItem;
        private final InlinedConditionProfile hasValue;

        // Binds state at index 0 and references at 1 to 15, then builds each helper on its own
        // slice of the state word.
        private Inlined(InlineSupport.InlineTarget inlineTarget) {
            assert inlineTarget.getTargetClass().isAssignableFrom(PyDictSetDefault.class);
            this.state = inlineTarget.getState(0, 29);
            this.getStorageNodeField1 = inlineTarget.getReference(1, Node.class);
            this.getStorageNodeField2 = inlineTarget.getReference(2, Node.class);
            this.hashNodeField1 = inlineTarget.getReference(3, Node.class);
            this.hashNodeField2 = inlineTarget.getReference(4, Node.class);
            this.hashNodeField3 = inlineTarget.getReference(5, Node.class);
            this.getItemField1 = inlineTarget.getReference(6, Node.class);
            this.getItemField2 = inlineTarget.getReference(7, Node.class);
            this.getItemField3 = inlineTarget.getReference(8, Node.class);
            this.getItemField4 = inlineTarget.getReference(9, Node.class);
            this.setItemField1 = inlineTarget.getReference(10, Node.class);
            this.setItemField2 = inlineTarget.getReference(11, Node.class);
            this.setItemField3 = inlineTarget.getReference(12, Node.class);
            this.setItemField4 = inlineTarget.getReference(13, Node.class);
            this.setItemField5 = inlineTarget.getReference(14, Node.class);
            this.setItemField6 = inlineTarget.getReference(15, Node.class);
            // Slices as start and width: getter 0 and 4 (bits 0 to 3), updater bits 4 to 7, hash 8
            // to 14, get-item 15 to 19, set-item 20 to 26, profile 27 and 28. The last slice ends
            // at bit 28, which is why the word is 29 bits wide.
            this.getStorageNode = DictNodesFactory.GetDictStorageNodeGen.inline(InlineSupport.InlineTarget.create(DictNodes.GetDictStorageNode.class, this.state.subUpdater(0, 4), this.getStorageNodeField1, this.getStorageNodeField2));
            this.updateStorageNode = DictNodesFactory.UpdateDictStorageNodeGen.inline(InlineSupport.InlineTarget.create(DictNodes.UpdateDictStorageNode.class, this.state.subUpdater(4, 4)));
            this.hashNode = PyObjectHashNodeGen.inline(InlineSupport.InlineTarget.create(PyObjectHashNode.class, this.state.subUpdater(8, 7), this.hashNodeField1, this.hashNodeField2, this.hashNodeField3));
            this.getItem = HashingStorageNodesFactory.HashingStorageGetItemWithHashNodeGen.inline(InlineSupport.InlineTarget.create(HashingStorageNodes.HashingStorageGetItemWithHash.class, this.state.subUpdater(15, 5), this.getItemField1, this.getItemField2, this.getItemField3, this.getItemField4));
            this.setItem = HashingStorageNodesFactory.HashingStorageSetItemWithHashNodeGen.inline(InlineSupport.InlineTarget.create(HashingStorageNodes.HashingStorageSetItemWithHash.class, this.state.subUpdater(20, 7), this.setItemField1, this.setItemField2, this.setItemField3, this.setItemField4, this.setItemField5, this.setItemField6));
            // The profile takes two bits of the word, in which it records which outcomes of its
            // condition have been seen.
            this.hasValue = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, this.state.subUpdater(27, 2)));
        }

        // With no specialization of its own to pick, it goes straight to doIt, and each helper
        // specializes inside its own slice.
        @Override
        public Object execute(Frame frameValue, Node inliningTarget, Object dict, Object key, Object defaultValue) {
            assert InlineSupport.validate(inliningTarget, this.state, this.getStorageNodeField1, this.getStorageNodeField2, this.state, this.state, this.hashNodeField1, this.hashNodeField2, this.hashNodeField3, this.state, this.getItemField1, this.getItemField2, this.getItemField3, this.getItemField4, this.state, this.setItemField1, this.setItemField2, this.setItemField3, this.setItemField4, this.setItemField5, this.setItemField6, this.state);
            // doIt takes a VirtualFrame, hence the cast; a null frame passes the cast unchanged,
            // while a frame of another type would throw ClassCastException.
            return doIt(((VirtualFrame) (frameValue)), inliningTarget, dict, key, defaultValue, this.getStorageNode, this.updateStorageNode, this.hashNode, this.getItem, this.setItem, this.hasValue);
        }

    }

    /**
     * @see PyDictSetDefault
     */
    @GeneratedBy(PyDictSetDefault.class)
    @DenyReplace
    @SuppressWarnings({"hiding", "static-method", "this-escape"})
    private static final class Uncached extends PyDictSetDefault implements UnadoptableNode {

        // Serves callers with no host node to hold state; the uncached form of each helper is
        // passed, so nothing is profiled or cached between calls.
        @Override
        public Object execute(Frame frameValue, Node inliningTarget, Object dict, Object key, Object defaultValue) {
            // Reaching this from compiled code leaves and discards that code, so the call to doIt
            // below runs in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return doIt(((VirtualFrame) (frameValue)), inliningTarget, dict, key, defaultValue, DictNodesFactory.GetDictStorageNodeGen.getUncached(), DictNodesFactory.UpdateDictStorageNodeGen.getUncached(), PyObjectHashNode.getUncached(), HashingStorageNodesFactory.HashingStorageGetItemWithHashNodeGen.getUncached(), HashingStorageNodesFactory.HashingStorageSetItemWithHashNodeGen.getUncached(), InlinedConditionProfile.getUncached());
        }

    }

    // A single stateless instance returned by getUncached.
    private static final PyDictSetDefaultNodeGen.Uncached UNCACHED = new PyDictSetDefaultNodeGen.Uncached();

    /**
     * Uncached access to {@link PyDictSetDefault}.
     *
     * @see PyDictSetDefault
     */
    @NeverDefault
    public static PyDictSetDefault getUncached() {
        return UNCACHED;
    }

    /**
     * Inlined version of {@link PyDictSetDefault}.
     *
     * @see PyDictSetDefault
     */
    @NeverDefault
    public static PyDictSetDefault inline(@RequiredField(bits = 29, value = StateField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) InlineTarget inlineTarget) {
        // Each call builds a new Inlined node over the target, which must give a 29-bit state
        // field and the fifteen Node reference fields the annotations list, in the order the
        // constructor reads them.
        return new Inlined(inlineTarget);
    }
}
