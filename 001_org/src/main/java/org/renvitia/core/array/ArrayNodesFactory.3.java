/*
 * Provides node factories for two array operations, plus the self-specializing node that one of
 * them builds. Each factory is a singleton reached through getInstance. It builds nodes from an
 * array of child RubyNodes and reports the node class and child signature. AtNodeGen evaluates an
 * array child and an index child, then chooses one of three specializations by the runtime type of
 * the index: a boxed int, a value with an implicit long conversion, or anything else, which goes
 * through inlined long conversion and lowering. Specializations are enabled lazily in
 * executeAndSpecialize and recorded as bits in state_0_, which both execute entry points read
 * before dispatching.
 */
package org.renvitia.core.array;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.ConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;
import org.renvitia.core.cast.ToLongNode;
import org.renvitia.core.cast.ToLongNodeGen;
import org.renvitia.core.numeric.FixnumLowerNode;
import org.renvitia.core.numeric.FixnumLowerNodeGen;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;

@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {

    @GeneratedBy(ArrayNodes.AtNode.class)
    public static final class AtNodeFactory implements NodeFactory<ArrayNodes.AtNode> {

        private AtNodeFactory() {}

        @Override
        public ArrayNodes.AtNode createNode(Object... bindings) {
            // Accepts exactly one binding, which must be null or a RubyNode array. A null array
            // reaches the constructor and leaves both child slots null; any other shape, such as
            // two bindings, is rejected.
            if(bindings.length == 1 && (bindings[0] == null || bindings[0] instanceof RubyNode[])) {
                return create((RubyNode[]) bindings[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ArrayNodes.AtNode> getNodeClass() {
            return ArrayNodes.AtNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children, evaluated in this order by execute: first the receiver, which must be
            // a RubyArray, then the index.
            return List.of(
                    RubyNode.class,
                    RubyNode.class);
        }

        public static NodeFactory<ArrayNodes.AtNode> getInstance() {
            return AT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ArrayNodes.AtNode create(RubyNode[] values) {
            return new AtNodeGen(values);
        }

        /**
         * Single shared instance handed out by getInstance; the private constructor prevents any
         * others.
         */
        private static final AtNodeFactory AT_NODE_FACTORY_INSTANCE = new AtNodeFactory();

        @GeneratedBy(ArrayNodes.AtNode.class)
        public static final class AtNodeGen extends ArrayNodes.AtNode {

            /**
             * One int field in At2Data holds the state of both inlined nodes, divided by
             * subUpdater into bits 0 to 8 for the long conversion and bits 9 to 14 for the
             * lowering, so the two ranges must stay disjoint and within 32 bits.
             */
            private static final InlineSupport.StateField AT2_AT_NODE_AT2_STATE_0_UPDATER = InlineSupport.StateField.create(At2Data.lookup_(),
                    "at2_state_0_");
            /**
             * The inlined nodes are static and hold no state of their own; their state lives in
             * the At2Data instance passed as the node argument at call time, which is why the
             * third path passes s2_ as node__.
             */
            private static final ToLongNode INLINED_AT2_TO_LONG_NODE_ = ToLongNodeGen.inline(InlineSupport.InlineTarget.create(ToLongNode.class,
                    AtNodeGen.AT2_AT_NODE_AT2_STATE_0_UPDATER.subUpdater(0, 9),
                    InlineSupport.ReferenceField.create(At2Data.lookup_(), "at2_toLongNode__field1_", Node.class)));
            private static final FixnumLowerNode INLINED_AT2_LOWER_NODE_ = FixnumLowerNodeGen.inline(InlineSupport.InlineTarget.create(FixnumLowerNode.class,
                    AtNodeGen.AT2_AT_NODE_AT2_STATE_0_UPDATER.subUpdater(9, 6)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Caches for the int-index path, written once in executeAndSpecialize before bit 0 is
             * set.
             */
            @Node.Child private ArrayIndexNodes.ReadNormalizedNode at0_readNormalizedNode_;
            @CompilerDirectives.CompilationFinal private ConditionProfile at0_denormalized_;
            /**
             * Holder node for the third path, carrying the inlined nodes' state and the nested
             * AtNode.
             */
            @Node.Child private At2Data at2_cache;
            // bits 0-2: active specializations; bits 3-4: implicit long cast of the index
            @CompilerDirectives.CompilationFinal private int state_0_;

            private AtNodeGen(RubyNode[] argumentNodes) {
                argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            Object executeAt(RubyArray arrayValue, Object indexValue) {
                int state_0 = state_0_;
                // A zero mask means no specialization has been enabled yet, so the first call
                // always goes straight to executeAndSpecialize.
                if ((state_0 & 0b111) != 0) {
                    // Boxed Integer indexes are checked first. The null checks on the cached node
                    // and profile make a partly published cache fall through to the slow path
                    // instead of passing null.
                    if ((state_0 & 0b1) != 0 && indexValue instanceof Integer) {
                        int indexValue_ = (Integer) indexValue;
                        ArrayIndexNodes.ReadNormalizedNode readNormalizedNode__ = at0_readNormalizedNode_;
                        if (readNormalizedNode__ != null) {
                            ConditionProfile denormalized__ = at0_denormalized_;
                            if (denormalized__ != null) {
                                return at(arrayValue, indexValue_, readNormalizedNode__, denormalized__);
                            }
                        }
                    }
                    // Bits 3-4 hold the cast code chosen when this path was enabled. For example,
                    // state 0b01011 (11) gives (11 & 0x18) >>> 3 = 1, and that code selects the
                    // same conversion each time.
                    if ((state_0 & 0b10) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0x18) >>> 3, indexValue)) {
                        long indexValue_ = RubyTypesGen.asImplicitLong((state_0 & 0x18) >>> 3, indexValue);
                        return at(arrayValue, indexValue_);
                    }
                    if ((state_0 & 0b100) != 0) {
                        At2Data s2_ = at2_cache;
                        // Repeats the guard used when the path was enabled, so values with an
                        // implicit long conversion stay with the paths above.
                        if (s2_ != null && !RubyGuards.isImplicitLong(indexValue)) {
                            Node node__ = s2_;
                            return ArrayNodes.AtNode.at(arrayValue, indexValue,
                                    INLINED_AT2_TO_LONG_NODE_, INLINED_AT2_LOWER_NODE_, s2_.atNode_, node__);
                        }
                    }
                }
                // No active specialization matched, so compiled code is invalidated and
                // specialization continues in the interpreter; any new state bit takes effect in
                // the next compilation.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arrayValue, indexValue);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Both children run exactly once, before any type check, and their values are
                // passed on to executeAndSpecialize, so a child's side effects are not repeated on
                // the slow path.
                Object child0Value_ = argumentNodes0_.execute(frameValue);
                Object child1Value_ = argumentNodes1_.execute(frameValue);
                // Unlike executeAt, this entry point does not know the receiver type, so a value
                // that is not a RubyArray skips every path and falls through to specialization.
                if ((state_0 & 0b111) != 0 && child0Value_ instanceof RubyArray arrayValue_) {
                    if ((state_0 & 0b1) != 0 && child1Value_ instanceof Integer) {
                        int indexValue_ = (Integer) child1Value_;
                        ArrayIndexNodes.ReadNormalizedNode readNormalizedNode__ = at0_readNormalizedNode_;
                        if (readNormalizedNode__ != null) {
                            ConditionProfile denormalized__ = at0_denormalized_;
                            if (denormalized__ != null) {
                                return at(arrayValue_, indexValue_, readNormalizedNode__, denormalized__);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0x18) >>> 3, child1Value_)) {
                        long indexValue_ = RubyTypesGen.asImplicitLong((state_0 & 0x18) >>> 3, child1Value_);
                        return at(arrayValue_, indexValue_);
                    }
                    if ((state_0 & 0b100) != 0) {
                        At2Data s2_ = at2_cache;
                        if (s2_ != null && !RubyGuards.isImplicitLong(child1Value_)) {
                            Node node__ = s2_;
                            return ArrayNodes.AtNode.at(arrayValue_, child1Value_,
                                    INLINED_AT2_TO_LONG_NODE_, INLINED_AT2_LOWER_NODE_, s2_.atNode_, node__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }

            private Object executeAndSpecialize(Object child0Value, Object child1Value) {
                int state_0 = state_0_;
                // Paths are tried in the same order as on the fast path, and existing bits are
                // kept by OR. Enabling a path therefore adds to the earlier ones rather than
                // replacing them: an Integer index followed by a Long index leaves bits 0 and 1
                // both set.
                if (child0Value instanceof RubyArray arrayValue_) {
                    if (child1Value instanceof Integer) {
                        int indexValue_ = (Integer) child1Value;
                        ArrayIndexNodes.ReadNormalizedNode readNormalizedNode__ = insert(ArrayIndexNodes.ReadNormalizedNode.create());
                        Objects.requireNonNull(readNormalizedNode__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // The fence orders the inserted node's initialisation before the field
                        // that publishes it, so a thread on the fast path never sees a node that
                        // is not yet initialised.
                        VarHandle.storeStoreFence();
                        at0_readNormalizedNode_ = readNormalizedNode__;
                        ConditionProfile denormalized__ = ConditionProfile.create();
                        Objects.requireNonNull(denormalized__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        at0_denormalized_ = denormalized__;
                        // Bit 0 is written only after both caches are stored, so the fast path
                        // cannot select this path before its caches exist.
                        state_0 |= 0b1;
                        state_0_ = state_0;
                        return at(arrayValue_, indexValue_, readNormalizedNode__, denormalized__);
                    }
                    int longCast1;
                    // A zero code means the index has no implicit long conversion. Otherwise the
                    // code, two bits wide, is saved at bits 3-4 so the fast path applies the same
                    // conversion.
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(child1Value)) != 0) {
                        long indexValue_1 = RubyTypesGen.asImplicitLong(longCast1, child1Value);
                        state_0 |= longCast1 << 3;
                        state_0 |= 0b10;
                        state_0_ = state_0;
                        return at(arrayValue_, indexValue_1);
                    }
                    // Reached only for indexes that are neither Integer nor implicitly convertible
                    // to long.
                    Node node__ = null;
                    if (!RubyGuards.isImplicitLong(child1Value)) {
                        // The holder is inserted as a child of this node, and the nested AtNode is
                        // inserted under the holder, so the holder is the nested node's parent.
                        At2Data s2_ = insert(new At2Data());
                        ArrayNodes.AtNode atNode__ = s2_.insert(ArrayNodes.AtNode.create());
                        Objects.requireNonNull(atNode__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s2_.atNode_ = atNode__;
                        node__ = s2_;
                        // The holder's fields are complete before at2_cache publishes it and bit 2
                        // is set.
                        VarHandle.storeStoreFence();
                        at2_cache = s2_;
                        state_0 |= 0b100;
                        state_0_ = state_0;
                        return ArrayNodes.AtNode.at(arrayValue_, child1Value,
                                INLINED_AT2_TO_LONG_NODE_, INLINED_AT2_LOWER_NODE_, atNode__, node__);
                    }
                }
                // Reached when the receiver is not a RubyArray or when the index fits none of the
                // three guards. The exception carries both children and both evaluated values.
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_, argumentNodes1_}, child0Value, child1Value);
            }

            @GeneratedBy(ArrayNodes.AtNode.class)
            @DenyReplace
            private static final class At2Data extends Node implements DSLSupport.SpecializationDataNode {
                @CompilerDirectives.CompilationFinal
                @InlineSupport.UnsafeAccessedField
                private int at2_state_0_;
                @Node.Child
                @InlineSupport.UnsafeAccessedField
                private Node at2_toLongNode__field1_;
                @Node.Child ArrayNodes.AtNode atNode_;

                At2Data() {}

                /**
                 * Returns a lookup with this class's private access, which StateField and
                 * ReferenceField need in order to reach the private fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }
    }

    @GeneratedBy(ArrayNodes.IndexNode.class)
    public static final class IndexNodeFactory implements NodeFactory<ArrayNodes.IndexNode> {

        private IndexNodeFactory() {}

        @Override
        public ArrayNodes.IndexNode createNode(Object... bindings) {
            if(bindings.length == 1 && (bindings[0] == null || bindings[0] instanceof RubyNode[])) {
                return create((RubyNode[]) bindings[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ArrayNodes.IndexNode> getNodeClass() {
            return ArrayNodes.IndexNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three children, against two for the at node.
            return List.of(
                    RubyNode.class,
                    RubyNode.class,
                    RubyNode.class);
        }

        public static NodeFactory<ArrayNodes.IndexNode> getInstance() {
            return INDEX_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ArrayNodes.IndexNode create(RubyNode[] values) {
            return new IndexNodeGen(values);
        }

        private static final IndexNodeFactory INDEX_NODE_FACTORY_INSTANCE = new IndexNodeFactory();
    }
}
