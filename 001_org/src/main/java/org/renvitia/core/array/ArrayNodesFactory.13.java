/*
 * Compares a Ruby array with a second value by evaluating two child argument nodes and handing
 * both to one of several comparison methods of ArrayNodes.EqualNode. Which method runs depends on
 * whether the second value is an array and on the kinds of backing stores, tested with
 * ArrayStoreLibrary's accepts and isPrimitive on the results of getStore. The bits of state_0_
 * record which cases are active. execute tries them in a fixed order and, if none matches, leaves
 * compiled code and passes the values to executeAndSpecialize. Cached cases keep a library per
 * store kind in linked data nodes, while uncached cases use the library's uncached instance behind
 * a TruffleBoundary.
 */
package org.renvitia.core.array;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;

import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.core.kernel.KernelNodes;
import org.renvitia.core.kernel.KernelNodesFactory;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;

@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {

    /**
     * Resolved once when the class loads. The uncached paths take getUncached from it, so those
     * paths need no library child on the node.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    @GeneratedBy(ArrayNodes.EqualNode.class)
    public static final class EqualNodeFactory implements NodeFactory<ArrayNodes.EqualNode> {

        @GeneratedBy(ArrayNodes.EqualNode.class)
        public static final class EqualNodeGen extends ArrayNodes.EqualNode {

            /**
             * Both updaters point at int fields of EqualSamePrimitiveType1Data, so the inlined
             * SameOrEqualNode keeps its state in the cache entry rather than in a node of its own.
             */
            private static final InlineSupport.StateField EQUAL_SAME_PRIMITIVE_TYPE1_EQUAL_NODE_EQUAL_SAME_PRIMITIVE_TYPE1_STATE_0_UPDATER = InlineSupport.StateField.create(EqualSamePrimitiveType1Data.lookup_(), "equalSamePrimitiveType1_state_0_");
            private static final InlineSupport.StateField EQUAL_SAME_PRIMITIVE_TYPE1_EQUAL_NODE_EQUAL_SAME_PRIMITIVE_TYPE1_STATE_1_UPDATER = InlineSupport.StateField.create(EqualSamePrimitiveType1Data.lookup_(), "equalSamePrimitiveType1_state_1_");
            /**
             * subUpdater(8, 19) gives the inlined node 19 bits of the first field starting at bit
             * 8, and subUpdater(0, 14) gives it bits 0 to 13 of the second. The three reference
             * fields hold its child nodes. The uncached same-primitive path reaches this state
             * through the entry passed as its node.
             */
            private static final KernelNodes.SameOrEqualNode INLINED_EQUAL_SAME_PRIMITIVE_TYPE1_SAME_OR_EQUAL_NODE_ = KernelNodesFactory.SameOrEqualNodeGen.inline(InlineSupport.InlineTarget.create(KernelNodes.SameOrEqualNode.class, EqualNodeGen.EQUAL_SAME_PRIMITIVE_TYPE1_EQUAL_NODE_EQUAL_SAME_PRIMITIVE_TYPE1_STATE_0_UPDATER.subUpdater(8, 19), EqualNodeGen.EQUAL_SAME_PRIMITIVE_TYPE1_EQUAL_NODE_EQUAL_SAME_PRIMITIVE_TYPE1_STATE_1_UPDATER.subUpdater(0, 14), InlineSupport.ReferenceField.create(EqualSamePrimitiveType1Data.lookup_(), "equalSamePrimitiveType1_sameOrEqualNode__field2_", Node.class), InlineSupport.ReferenceField.create(EqualSamePrimitiveType1Data.lookup_(), "equalSamePrimitiveType1_sameOrEqualNode__field3_", Node.class), InlineSupport.ReferenceField.create(EqualSamePrimitiveType1Data.lookup_(), "equalSamePrimitiveType1_sameOrEqualNode__field4_", Node.class)));

            /**
             * Executed on every call: the first child yields the receiver array and the second the
             * value it is compared with.
             */
            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Bit 0 is the cached same-primitive case and bit 1 its uncached form. Bits 2 and 3
             * are the different-primitive case, bits 4 and 5 the not-primitive case, and bit 6 the
             * non-array case. Being compilation-final, the checks fold in compiled code, so any
             * change needs the invalidation done before specializing.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Head of a linked list of cached entries. Each entry binds the library it holds to
             * the kind of store it was created for.
             */
            @Child @InlineSupport.UnsafeAccessedField private EqualSamePrimitiveType0Data equalSamePrimitiveType0_cache;
            /**
             * A single entry rather than a list; it carries the fields that hold the inlined
             * SameOrEqualNode's state.
             */
            @Child private EqualSamePrimitiveType1Data equalSamePrimitiveType1_cache;
            @Child @InlineSupport.UnsafeAccessedField private EqualDifferentPrimitiveType0Data equalDifferentPrimitiveType0_cache;
            @Child @InlineSupport.UnsafeAccessedField private EqualNotPrimitiveType0Data equalNotPrimitiveType0_cache;

            /**
             * A null or shorter array leaves the matching child null. execute dereferences both
             * children, so both must be present before the node runs.
             */
            private EqualNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length)) ? argumentNodes[0] : null;
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length)) ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a new array on each call, so a caller that changes it does not replace
                // the node's children.
                return new RubyNode[] {argumentNodes0_, argumentNodes1_};
            }

            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                // Read once into a local, so every check in this call sees the same bits even if
                // specialization later rewrites the field.
                int state = state_0_;
                Object arrayValue = argumentNodes0_.execute(frameValue);
                Object valuesValue = argumentNodes1_.execute(frameValue);
                // Zero means no case has been chosen yet, so control goes straight to
                // specialization.
                if (state != 0) {
                    if (arrayValue instanceof RubyArray) {
                        RubyArray arrayValue_ = (RubyArray) arrayValue;
                        // Mask 0b111111 covers the six cases that need both values to be arrays.
                        // The non-array case, bit 6, is checked afterwards even when this block
                        // finds no match.
                        if ((state & 0b111111) != 0 /* is-state_0 equalSamePrimitiveType0(RubyArray, RubyArray, Object, Object, ArrayStoreLibrary, KernelNodes.SameOrEqualNode) || equalSamePrimitiveType1(RubyArray, RubyArray, Object, Object, ArrayStoreLibrary, KernelNodes.SameOrEqualNode) || equalDifferentPrimitiveType0(RubyArray, RubyArray, Object, Object, ArrayStoreLibrary) || equalDifferentPrimitiveType1(RubyArray, RubyArray, Object, Object, ArrayStoreLibrary) || equalNotPrimitiveType0(RubyArray, RubyArray, Object, Object, ArrayStoreLibrary) || equalNotPrimitiveType1(RubyArray, RubyArray, Object, Object, ArrayStoreLibrary) */) {
                            if (valuesValue instanceof RubyArray) {
                                RubyArray valuesValue_ = (RubyArray) valuesValue;
                                if ((state & 0b1) != 0 /* is-active equalSamePrimitiveType0(RubyArray, RubyArray, Object, Object, ArrayStoreLibrary, KernelNodes.SameOrEqualNode) */) {
                                    EqualSamePrimitiveType0Data s0_ = equalSamePrimitiveType0_cache;
                                    // The first entry whose library accepts both stores and
                                    // reports the first as primitive wins. For example, two arrays
                                    // whose stores are of the kind an entry was made for return
                                    // here; if the second store is of another kind, accepts fails
                                    // and the next entry is tried.
                                    while (s0_ != null) {
                                        {
                                            Object store1__ = (arrayValue_.getStore());
                                            if (s0_.stores_.accepts(store1__)) {
                                                Object store2__ = (valuesValue_.getStore());
                                                if (s0_.stores_.accepts(store2__)) {
                                                    if ((s0_.stores_.isPrimitive(store1__))) {
                                                        Node node__ = (s0_);
                                                        return equalSamePrimitiveType(arrayValue_, valuesValue_, store1__, store2__, s0_.stores_, INLINED_EQUAL_SAME_PRIMITIVE_TYPE0_SAME_PROFILE_, INLINED_EQUAL_SAME_PRIMITIVE_TYPE0_ARRAY_SIZE_PROFILE_, INLINED_EQUAL_SAME_PRIMITIVE_TYPE0_SAME_SIZE_PROFILE_, INLINED_EQUAL_SAME_PRIMITIVE_TYPE0_TRUE_PROFILE_, INLINED_EQUAL_SAME_PRIMITIVE_TYPE0_FALSE_PROFILE_, INLINED_EQUAL_SAME_PRIMITIVE_TYPE0_LOOP_PROFILE_, INLINED_EQUAL_SAME_PRIMITIVE_TYPE0_SAME_OR_EQUAL_NODE_, node__);
                                                    }
                                                }
                                            }
                                        }
                                        s0_ = s0_.next_;
                                    }
                                }
                                // Uncached form of the same-primitive case, tried only after no
                                // cached entry matched.
                                if ((state & 0b10) != 0 /* is-active equalSamePrimitiveType1(RubyArray, RubyArray, Object, Object, ArrayStoreLibrary, KernelNodes.SameOrEqualNode) */) {
                                    EqualSamePrimitiveType1Data s1_ = this.equalSamePrimitiveType1_cache;
                                    if (s1_ != null) {
                                        // Marks this node as the current encapsulating node while
                                        // the uncached library is used. The finally block restores
                                        // the previous one even when a call throws.
                                        EncapsulatingNodeReference encapsulatingNode__ = EncapsulatingNodeReference.getCurrent();
                                        Node encapsulatingNode_ = encapsulatingNode__.set(this);
                                        try {
                                            Object store2__ = (valuesValue_.getStore());
                                            Object store1__ = (arrayValue_.getStore());
                                            ArrayStoreLibrary arrayStoreLibrary__ = ARRAY_STORE_LIBRARY_.getUncached();
                                            // Same guard as the cached form, checked through the
                                            // uncached library: the second store is accepted and
                                            // the first is primitive.
                                            if (arrayStoreLibrary__.accepts(store2__)) {
                                                if ((arrayStoreLibrary__.isPrimitive(store1__))) {
                                                    // The comparison runs in a boundary method, so the
                                                    // calls on the uncached library are not compiled
                                                    // into this method.
                                                    return this.equalSamePrimitiveType1Boundary(state, s1_, arrayValue_, valuesValue_);
                                                }
                                            }
                                        } finally {
                                            encapsulatingNode__.set(encapsulatingNode_);
                                        }
                                    }
                                }
                                // Matches when an entry's library accepts the first store but not
                                // the second and the first is primitive, that is, two stores of
                                // differing kinds with a primitive first store.
                                if ((state & 0b100) != 0 /* is-active equalDifferentPrimitiveType0(RubyArray, RubyArray, Object, Object, ArrayStoreLibrary) */) {
                                    EqualDifferentPrimitiveType0Data s2_ = equalDifferentPrimitiveType0_cache;
                                    while (s2_ != null) {
                                        {
                                            Object store1__ = (arrayValue_.getStore());
                                            if (s2_.stores_.accepts(store1__)) {
                                                Object store2__ = (valuesValue_.getStore());
                                                if (!(s2_.stores_.accepts(store2__))) {
                                                    if ((s2_.stores_.isPrimitive(store1__))) {
                                                        return equalDifferentPrimitiveType(arrayValue_, valuesValue_, store1__, store2__, s2_.stores_);
                                                    }
                                                }
                                            }
                                        }
                                        s2_ = s2_.next_;
                                    }
                                }
                                // Uncached form of the different-primitive case, with the same
                                // guard evaluated through the uncached library.
                                if ((state & 0b1000) != 0 /* is-active equalDifferentPrimitiveType1(RubyArray, RubyArray, Object, Object, ArrayStoreLibrary) */) {
                                    EncapsulatingNodeReference encapsulatingNode__ = EncapsulatingNodeReference.getCurrent();
                                    Node encapsulatingNode_ = encapsulatingNode__.set(this);
                                    try {
                                        Object store2__ = (valuesValue_.getStore());
                                        Object store1__ = (arrayValue_.getStore());
                                        ArrayStoreLibrary arrayStoreLibrary__ = ARRAY_STORE_LIBRARY_.getUncached();
                                        if (!(arrayStoreLibrary__.accepts(store2__))) {
                                            if ((arrayStoreLibrary__.isPrimitive(store1__))) {
                                                return this.equalDifferentPrimitiveType1Boundary(state, arrayValue_, valuesValue_);
                                            }
                                        }
                                    } finally {
                                        encapsulatingNode__.set(encapsulatingNode_);
                                    }
                                }
                                // Matches when an entry's library accepts the first store and
                                // reports it as not primitive. The second store is read only after
                                // the guard passes and is not tested here.
                                if ((state & 0b10000) != 0 /* is-active equalNotPrimitiveType0(RubyArray, RubyArray, Object, Object, ArrayStoreLibrary) */) {
                                    EqualNotPrimitiveType0Data s4_ = equalNotPrimitiveType0_cache;
                                    while (s4_ != null) {
                                        {
                                            Object store1__ = (arrayValue_.getStore());
                                            if (s4_.stores_.accepts(store1__)) {
                                                if ((s4_.stores_.accepts(store1__))) {
                                                    if (!(s4_.stores_.isPrimitive(store1__))) {
                                                        Object store2__ = (valuesValue_.getStore());
                                                        return equalNotPrimitiveType(arrayValue_, valuesValue_, store1__, store2__, s4_.stores_);
                                                    }
                                                }
                                            }
                                        }
                                        s4_ = s4_.next_;
                                    }
                                }
                                // Uncached form of the not-primitive case; only the first store is
                                // checked against the library.
                                if ((state & 0b100000) != 0 /* is-active equalNotPrimitiveType1(RubyArray, RubyArray, Object, Object, ArrayStoreLibrary) */) {
                                    EncapsulatingNodeReference encapsulatingNode__ = EncapsulatingNodeReference.getCurrent();
                                    Node encapsulatingNode_ = encapsulatingNode__.set(this);
                                    try {
                                        Object store1__ = (arrayValue_.getStore());
                                        ArrayStoreLibrary arrayStoreLibrary__ = ARRAY_STORE_LIBRARY_.getUncached();
                                        if (arrayStoreLibrary__.accepts(store1__)) {
                                            if (!(arrayStoreLibrary__.isPrimitive(store1__))) {
                                                return this.equalNotPrimitiveType1Boundary(state, arrayValue_, valuesValue_);
                                            }
                                        }
                                    } finally {
                                        encapsulatingNode__.set(encapsulatingNode_);
                                    }
                                }
                            }
                        }
                        // Covers a receiver array compared with a value that is not a Ruby array.
                        // The array cases above cannot match such a value.
                        if ((state & 0b1000000) != 0 /* is-active equalNotArray(RubyArray, Object) */) {
                            if (!(RubyGuards.isRubyArray(valuesValue))) {
                                return equalNotArray(arrayValue_, valuesValue);
                            }
                        }
                    }
                }
                // Reached on the first call and whenever no active case accepts the values.
                // Compiled code is discarded here because specialization is about to change
                // state_0_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arrayValue, valuesValue);
            }

            /**
             * Reads both stores and the uncached library again inside the boundary. The cache
             * entry is passed as the node so the inlined SameOrEqualNode can reach its state in
             * that entry's fields.
             */
            @CompilerDirectives.TruffleBoundary
            private Object equalSamePrimitiveType1Boundary(int state, EqualSamePrimitiveType1Data s1__, RubyArray arrayValue, RubyArray valuesValue) {
                Object store1 = (arrayValue.getStore());
                Object store2 = (valuesValue.getStore());
                ArrayStoreLibrary stores = ARRAY_STORE_LIBRARY_.getUncached();
                Node node__ = (s1__);
                return equalSamePrimitiveType(arrayValue, valuesValue, store1, store2, stores, INLINED_EQUAL_SAME_PRIMITIVE_TYPE1_SAME_PROFILE_, INLINED_EQUAL_SAME_PRIMITIVE_TYPE1_ARRAY_SIZE_PROFILE_, INLINED_EQUAL_SAME_PRIMITIVE_TYPE1_SAME_SIZE_PROFILE_, INLINED_EQUAL_SAME_PRIMITIVE_TYPE1_TRUE_PROFILE_, INLINED_EQUAL_SAME_PRIMITIVE_TYPE1_FALSE_PROFILE_, INLINED_EQUAL_SAME_PRIMITIVE_TYPE1_LOOP_PROFILE_, INLINED_EQUAL_SAME_PRIMITIVE_TYPE1_SAME_OR_EQUAL_NODE_, node__);
            }

            /**
             * Boundary body for the uncached different-primitive case. It rereads the stores and
             * the uncached library instead of taking them from execute.
             */
            @CompilerDirectives.TruffleBoundary
            private Object equalDifferentPrimitiveType1Boundary(int state, RubyArray arrayValue, RubyArray valuesValue) {
                Object store1 = (arrayValue.getStore());
                Object store2 = (valuesValue.getStore());
                ArrayStoreLibrary stores = ARRAY_STORE_LIBRARY_.getUncached();
                return equalDifferentPrimitiveType(arrayValue, valuesValue, store1, store2, stores);
            }

            /**
             * Boundary body for the uncached not-primitive case, built the same way as the other
             * boundary methods.
             */
            @CompilerDirectives.TruffleBoundary
            private Object equalNotPrimitiveType1Boundary(int state, RubyArray arrayValue, RubyArray valuesValue) {
                Object store1 = (arrayValue.getStore());
                Object store2 = (valuesValue.getStore());
                ArrayStoreLibrary stores = ARRAY_STORE_LIBRARY_.getUncached();
                return equalNotPrimitiveType(arrayValue, valuesValue, store1, store2, stores);
            }

            /**
             * One cached entry for the different-primitive case. next_ links to the following
             * entry, and stores_ holds the library bound to one store kind. DenyReplace keeps the
             * entry from being replaced in the tree.
             */
            @DenyReplace
            @GeneratedBy(ArrayNodes.EqualNode.class)
            private static final class EqualDifferentPrimitiveType0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child EqualDifferentPrimitiveType0Data next_;
                @Child ArrayStoreLibrary stores_;

                /**
                 * Takes the following entry as next_, so passing the current list head as the
                 * argument places the new entry in front of it.
                 */
                EqualDifferentPrimitiveType0Data(EqualDifferentPrimitiveType0Data next_) {
                    this.next_ = next_;
                }
            }

            /**
             * One cached entry for the not-primitive case, linked and bound to a store kind the
             * same way as the different-primitive entries.
             */
            @DenyReplace
            @GeneratedBy(ArrayNodes.EqualNode.class)
            private static final class EqualNotPrimitiveType0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child EqualNotPrimitiveType0Data next_;
                @Child ArrayStoreLibrary stores_;

                EqualNotPrimitiveType0Data(EqualNotPrimitiveType0Data next_) {
                    this.next_ = next_;
                }
            }

        }
    }
}
