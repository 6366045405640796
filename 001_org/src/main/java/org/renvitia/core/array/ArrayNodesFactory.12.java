/*
 * Builds and runs the tree nodes for three array operations: iterating with an index over a block,
 * testing emptiness, and the setup for equality. Each factory is a singleton that checks a raw
 * argument list and then wraps the child expression nodes in a node class. That node evaluates its
 * children, dispatches on their runtime types and calls the operation body defined on the parent
 * node class. A per-node int state records which type combination has been seen; a call whose
 * types fall outside it leaves compiled code, records the combination, and then either runs the
 * body or throws. Inlined helper nodes and profiles keep their own state in assigned bit ranges of
 * these int fields.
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
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;
import com.oracle.truffle.api.profiles.InlinedIntValueProfile;
import com.oracle.truffle.api.profiles.InlinedLoopConditionProfile;

import java.lang.invoke.MethodHandles;
import java.util.List;

import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.core.kernel.KernelNodes;
import org.renvitia.core.kernel.KernelNodesFactory;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.language.RubyNode;

/**
 * Generated node factories and node classes for the array builtins.
 */
@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {

    /**
     * Factory for the each-with-index node; its constructor is private, so getInstance returns the
     * only instance.
     */
    @GeneratedBy(ArrayNodes.EachWithIndexNode.class)
    public static final class EachWithIndexNodeFactory implements NodeFactory<ArrayNodes.EachWithIndexNode> {

        private EachWithIndexNodeFactory() {
        }

        /**
         * Reflective entry point: the single argument must be a RubyNode array or null, matching
         * the one signature reported by getNodeSignatures. Any other shape, such as two separate
         * nodes or no arguments, is rejected.
         */
        @Override
        public org.renvitia.core.array.ArrayNodes.EachWithIndexNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                // Thrown for a wrong argument count or element type, before any node is built.
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<org.renvitia.core.array.ArrayNodes.EachWithIndexNode> getNodeClass() {
            return ArrayNodes.EachWithIndexNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One entry per child the node evaluates: the receiver and then the block argument, in
            // that order.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The one constructor shape that createNode accepts: a single RubyNode array.
            return List.of(List.of(RubyNode[].class));
        }

        public static NodeFactory<org.renvitia.core.array.ArrayNodes.EachWithIndexNode> getInstance() {
            return EACH_WITH_INDEX_NODE_FACTORY_INSTANCE;
        }

        /**
         * Eagerly created holder for the shared factory instance that getInstance returns.
         */
        private static final org.renvitia.core.array.ArrayNodesFactory.EachWithIndexNodeFactory EACH_WITH_INDEX_NODE_FACTORY_INSTANCE = new org.renvitia.core.array.ArrayNodesFactory.EachWithIndexNodeFactory();

        @NeverDefault
        public static ArrayNodes.EachWithIndexNode create(RubyNode[] argumentNodes) {
            return new EachWithIndexNodeGen(argumentNodes);
        }

        /**
         * Node that evaluates two children, the receiver and the block, and runs eachOther when
         * they are a RubyArray and a RubyProc.
         */
        @GeneratedBy(ArrayNodes.EachWithIndexNode.class)
        public static final class EachWithIndexNodeGen extends ArrayNodes.EachWithIndexNode {

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            /**
             * Bit 0 marks the array-and-proc case as active, and bits 1 and 2 belong to the
             * inlined iterator node. The field is compilation-final, so compiled code folds it to
             * a constant and any write must first invalidate that code.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            /**
             * Handle on state_0_ from which the inlined iterator's bit range is carved.
             */
            private static final InlineSupport.StateField STATE_0_EachWithIndexNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            private EachWithIndexNodeGen(RubyNode[] argumentNodes) {
                // Children are taken by position; a null or shorter array leaves the missing
                // children null rather than failing here.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Read once into a local so the guard below tests one consistent value.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Fast path, taken only after bit 0 has been set and while both values still have
                // the expected types. For example, the first call with state 0 skips this; once
                // executeAndSpecialize sets bit 0, later calls with an array and a proc stay here.
                if ((state_0 & 0b1) != 0 && argumentNodes0Value_ instanceof RubyArray && argumentNodes1Value_ instanceof RubyProc) {
                    RubyArray argumentNodes0Value__ = (RubyArray) argumentNodes0Value_;
                    RubyProc argumentNodes1Value__ = (RubyProc) argumentNodes1Value_;
                    return eachOther(argumentNodes0Value__, argumentNodes1Value__, INLINED_ITERATOR_NODE_);
                }
                // Any miss deoptimizes before state_0_ is written, since compiled code assumed the
                // old value.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Slow path: re-checks the types, records the case in bit 0 and runs the body. Both
             * children have already been evaluated, so they are not executed a second time.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyArray) {
                    RubyArray argumentNodes0Value_ = (RubyArray) argumentNodes0Value;
                    if (argumentNodes1Value instanceof RubyProc) {
                        RubyProc argumentNodes1Value_ = (RubyProc) argumentNodes1Value;
                        // OR keeps bits 1 and 2, which the iterator node may already have written.
                        state_0 = state_0 | 0b1;
                        state_0_ = state_0;
                        return eachOther(argumentNodes0Value_, argumentNodes1Value_, INLINED_ITERATOR_NODE_);
                    }
                }
                // Reached for any other pair, such as a non-array receiver; the exception carries
                // both child nodes and values, and the state is left unchanged.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a fresh array on each call, so a caller changing it does not replace the
                // children.
                return new RubyNode[]{this.argumentNodes0_, this.argumentNodes1_};
            }

            /**
             * Storage for the inlined iterator node's two child-node slots, reached through field
             * handles rather than by name in this code.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node iteratorNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node iteratorNode__field2_;
            /**
             * A single static instance serves every node of this class. It holds only field
             * accessors (bits 1–2 of state_0_ and the two fields above) and works on the data of
             * the node it is used from.
             */
            private static final ArrayEachIteratorNode INLINED_ITERATOR_NODE_ = org.renvitia.core.array.ArrayEachIteratorNodeGen.inline(InlineSupport.InlineTarget.create(org.renvitia.core.array.ArrayEachIteratorNode.class, EachWithIndexNodeGen.STATE_0_EachWithIndexNode_UPDATER.subUpdater(1, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "iteratorNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "iteratorNode__field2_", Node.class)));
        }
    }

    /**
     * Factory for the emptiness test; it has the same argument checks and singleton access as
     * above, with a single receiver child.
     */
    @GeneratedBy(ArrayNodes.EmptyNode.class)
    public static final class EmptyNodeFactory implements NodeFactory<ArrayNodes.EmptyNode> {

        private EmptyNodeFactory() {
        }

        @Override
        public org.renvitia.core.array.ArrayNodes.EmptyNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<org.renvitia.core.array.ArrayNodes.EmptyNode> getNodeClass() {
            return ArrayNodes.EmptyNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Only the receiver is evaluated.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        public static NodeFactory<org.renvitia.core.array.ArrayNodes.EmptyNode> getInstance() {
            return EMPTY_NODE_FACTORY_INSTANCE;
        }

        private static final org.renvitia.core.array.ArrayNodesFactory.EmptyNodeFactory EMPTY_NODE_FACTORY_INSTANCE = new org.renvitia.core.array.ArrayNodesFactory.EmptyNodeFactory();

        @NeverDefault
        public static ArrayNodes.EmptyNode create(RubyNode[] argumentNodes) {
            return new EmptyNodeGen(argumentNodes);
        }

        @GeneratedBy(ArrayNodes.EmptyNode.class)
        public static final class EmptyNodeGen extends ArrayNodes.EmptyNode {

            @Node.Child private RubyNode argumentNodes0_;

            /**
             * With only one case, any non-zero value means the RubyArray case is active.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private EmptyNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Tests the whole word instead of a single bit, matching the single-case layout.
                if (state_0 != 0 && argumentNodes0Value_ instanceof RubyArray) {
                    RubyArray argumentNodes0Value__ = (RubyArray) argumentNodes0Value_;
                    return isEmpty(argumentNodes0Value__);
                }
                // Leaves compiled code before executeAndSpecialize writes state_0_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Returns a primitive boolean; execute boxes it into its Object result.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyArray) {
                    RubyArray argumentNodes0Value_ = (RubyArray) argumentNodes0Value;
                    state_0 = state_0 | 0b1;
                    state_0_ = state_0;
                    return isEmpty(argumentNodes0Value_);
                }
                // Any non-array receiver ends here, and the state stays as it was.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }
        }
    }

    /**
     * Factory for the equality node, which takes a receiver child and one argument child.
     */
    @GeneratedBy(ArrayNodes.EqualNode.class)
    public static final class EqualNodeFactory implements NodeFactory<ArrayNodes.EqualNode> {

        private EqualNodeFactory() {
        }

        @Override
        public org.renvitia.core.array.ArrayNodes.EqualNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<org.renvitia.core.array.ArrayNodes.EqualNode> getNodeClass() {
            return ArrayNodes.EqualNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        public static NodeFactory<org.renvitia.core.array.ArrayNodes.EqualNode> getInstance() {
            return EQUAL_NODE_FACTORY_INSTANCE;
        }

        private static final org.renvitia.core.array.ArrayNodesFactory.EqualNodeFactory EQUAL_NODE_FACTORY_INSTANCE = new org.renvitia.core.array.ArrayNodesFactory.EqualNodeFactory();

        @NeverDefault
        public static ArrayNodes.EqualNode create(RubyNode[] argumentNodes) {
            return new EqualNodeGen(argumentNodes);
        }

        @GeneratedBy(ArrayNodes.EqualNode.class)
        public static final class EqualNodeGen extends ArrayNodes.EqualNode {

            /**
             * Cache entry for the case where the two arrays hold different primitive storage
             * kinds. Entries form a singly linked list through next_, with the newest at the head.
             */
            @GeneratedBy(ArrayNodes.EqualNode.class)
            @DenyReplace
            private static final class EqualDifferentPrimitiveType0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Older entry, or null at the end of the chain.
                 */
                @Node.Child EqualDifferentPrimitiveType0Data next_;
                /**
                 * Per-entry store library child; it is set after construction, not by the
                 * constructor.
                 */
                @Node.Child ArrayStoreLibrary stores_;

                /**
                 * Each new entry is built pointing at the current head, so inserting one means
                 * creating it with the old head and then storing it as the new head.
                 */
                EqualDifferentPrimitiveType0Data(EqualDifferentPrimitiveType0Data next_) {
                    this.next_ = next_;
                }
            };
            /**
             * Same chained layout, used for the case where the stores are not primitive.
             */
            @GeneratedBy(ArrayNodes.EqualNode.class)
            @DenyReplace
            private static final class EqualNotPrimitiveType0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child EqualNotPrimitiveType0Data next_;
                @Node.Child ArrayStoreLibrary stores_;

                EqualNotPrimitiveType0Data(EqualNotPrimitiveType0Data next_) {
                    this.next_ = next_;
                }
            };

            /**
             * These three handles address the heads of the three case caches by name, so the
             * caches can be read and replaced through the handles.
             */
            static final InlineSupport.ReferenceField<EqualSamePrimitiveType0Data> EQUAL_SAME_PRIMITIVE_TYPE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "equalSamePrimitiveType0_cache", EqualSamePrimitiveType0Data.class);
            static final InlineSupport.ReferenceField<EqualDifferentPrimitiveType0Data> EQUAL_DIFFERENT_PRIMITIVE_TYPE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "equalDifferentPrimitiveType0_cache", EqualDifferentPrimitiveType0Data.class);
            static final InlineSupport.ReferenceField<EqualNotPrimitiveType0Data> EQUAL_NOT_PRIMITIVE_TYPE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "equalNotPrimitiveType0_cache", EqualNotPrimitiveType0Data.class);

            /**
             * The state words for the same-primitive-type case live in its data class and are
             * found through that class's lookup. Each cache entry therefore keeps its own profile
             * bits rather than sharing the node's.
             */
            private static final InlineSupport.StateField EQUAL_SAME_PRIMITIVE_TYPE0_EQUAL_NODE_EQUAL_SAME_PRIMITIVE_TYPE0_STATE_0_UPDATER = InlineSupport.StateField.create(EqualSamePrimitiveType0Data.lookup_(), "equalSamePrimitiveType0_state_0_");
            private static final InlineSupport.StateField EQUAL_SAME_PRIMITIVE_TYPE0_EQUAL_NODE_EQUAL_SAME_PRIMITIVE_TYPE0_STATE_1_UPDATER = InlineSupport.StateField.create(EqualSamePrimitiveType0Data.lookup_(), "equalSamePrimitiveType0_state_1_");
            private static final InlineSupport.StateField EQUAL_SAME_PRIMITIVE_TYPE1_EQUAL_NODE_EQUAL_SAME_PRIMITIVE_TYPE1_STATE_0_UPDATER = InlineSupport.StateField.create(EqualSamePrimitiveType1Data.lookup_(), "equalSamePrimitiveType1_state_0_");
            private static final InlineSupport.StateField EQUAL_SAME_PRIMITIVE_TYPE1_EQUAL_NODE_EQUAL_SAME_PRIMITIVE_TYPE1_STATE_1_UPDATER = InlineSupport.StateField.create(EqualSamePrimitiveType1Data.lookup_(), "equalSamePrimitiveType1_state_1_");
            /**
             * Word 0 is split in order: bits 0–1 same-check profile, 2–3 array size profile, 4–5
             * same-size profile, 6 true branch, 7 false branch, 8–26 the same-or-equal node. The
             * ranges must not overlap, so moving one means shifting the later ones.
             */
            private static final InlinedConditionProfile INLINED_EQUAL_SAME_PRIMITIVE_TYPE0_SAME_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, EqualNodeGen.EQUAL_SAME_PRIMITIVE_TYPE0_EQUAL_NODE_EQUAL_SAME_PRIMITIVE_TYPE0_STATE_0_UPDATER.subUpdater(0, 2)));
            /**
             * Besides its two state bits, the size profile needs an int field to hold the observed
             * size.
             */
            private static final InlinedIntValueProfile INLINED_EQUAL_SAME_PRIMITIVE_TYPE0_ARRAY_SIZE_PROFILE_ = InlinedIntValueProfile.inline(InlineSupport.InlineTarget.create(InlinedIntValueProfile.class, EqualNodeGen.EQUAL_SAME_PRIMITIVE_TYPE0_EQUAL_NODE_EQUAL_SAME_PRIMITIVE_TYPE0_STATE_0_UPDATER.subUpdater(2, 2), InlineSupport.IntField.create(EqualSamePrimitiveType0Data.lookup_(), "equalSamePrimitiveType0_arraySizeProfile__field1_")));
            private static final InlinedConditionProfile INLINED_EQUAL_SAME_PRIMITIVE_TYPE0_SAME_SIZE_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, EqualNodeGen.EQUAL_SAME_PRIMITIVE_TYPE0_EQUAL_NODE_EQUAL_SAME_PRIMITIVE_TYPE0_STATE_0_UPDATER.subUpdater(4, 2)));
            private static final InlinedBranchProfile INLINED_EQUAL_SAME_PRIMITIVE_TYPE0_TRUE_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, EqualNodeGen.EQUAL_SAME_PRIMITIVE_TYPE0_EQUAL_NODE_EQUAL_SAME_PRIMITIVE_TYPE0_STATE_0_UPDATER.subUpdater(6, 1)));
            private static final InlinedBranchProfile INLINED_EQUAL_SAME_PRIMITIVE_TYPE0_FALSE_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, EqualNodeGen.EQUAL_SAME_PRIMITIVE_TYPE0_EQUAL_NODE_EQUAL_SAME_PRIMITIVE_TYPE0_STATE_0_UPDATER.subUpdater(7, 1)));
            /**
             * The loop profile uses no state bits; its counts live in a long field and an int
             * field of the entry.
             */
            private static final InlinedLoopConditionProfile INLINED_EQUAL_SAME_PRIMITIVE_TYPE0_LOOP_PROFILE_ = InlinedLoopConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedLoopConditionProfile.class, InlineSupport.LongField.create(EqualSamePrimitiveType0Data.lookup_(), "equalSamePrimitiveType0_loopProfile__field0_"), InlineSupport.IntField.create(EqualSamePrimitiveType0Data.lookup_(), "equalSamePrimitiveType0_loopProfile__field1_")));
            /**
             * Takes 19 bits of word 0 and bits 0–13 of word 1, 33 bits in all, which is more than
             * one int holds. It also takes three node fields.
             */
            private static final KernelNodes.SameOrEqualNode INLINED_EQUAL_SAME_PRIMITIVE_TYPE0_SAME_OR_EQUAL_NODE_ = KernelNodesFactory.SameOrEqualNodeGen.inline(InlineSupport.InlineTarget.create(KernelNodes.SameOrEqualNode.class, EqualNodeGen.EQUAL_SAME_PRIMITIVE_TYPE0_EQUAL_NODE_EQUAL_SAME_PRIMITIVE_TYPE0_STATE_0_UPDATER.subUpdater(8, 19), EqualNodeGen.EQUAL_SAME_PRIMITIVE_TYPE0_EQUAL_NODE_EQUAL_SAME_PRIMITIVE_TYPE0_STATE_1_UPDATER.subUpdater(0, 14), InlineSupport.ReferenceField.create(EqualSamePrimitiveType0Data.lookup_(), "equalSamePrimitiveType0_sameOrEqualNode__field2_", Node.class), InlineSupport.ReferenceField.create(EqualSamePrimitiveType0Data.lookup_(), "equalSamePrimitiveType0_sameOrEqualNode__field3_", Node.class), InlineSupport.ReferenceField.create(EqualSamePrimitiveType0Data.lookup_(), "equalSamePrimitiveType0_sameOrEqualNode__field4_", Node.class)));
            /**
             * The second same-type variant repeats the same bit layout at the same offsets, but in
             * its own state fields, so the two variants never share bits.
             */
            private static final InlinedConditionProfile INLINED_EQUAL_SAME_PRIMITIVE_TYPE1_SAME_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, EqualNodeGen.EQUAL_SAME_PRIMITIVE_TYPE1_EQUAL_NODE_EQUAL_SAME_PRIMITIVE_TYPE1_STATE_0_UPDATER.subUpdater(0, 2)));
            private static final InlinedIntValueProfile INLINED_EQUAL_SAME_PRIMITIVE_TYPE1_ARRAY_SIZE_PROFILE_ = InlinedIntValueProfile.inline(InlineSupport.InlineTarget.create(InlinedIntValueProfile.class, EqualNodeGen.EQUAL_SAME_PRIMITIVE_TYPE1_EQUAL_NODE_EQUAL_SAME_PRIMITIVE_TYPE1_STATE_0_UPDATER.subUpdater(2, 2), InlineSupport.IntField.create(EqualSamePrimitiveType1Data.lookup_(), "equalSamePrimitiveType1_arraySizeProfile__field1_")));
            private static final InlinedConditionProfile INLINED_EQUAL_SAME_PRIMITIVE_TYPE1_SAME_SIZE_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, EqualNodeGen.EQUAL_SAME_PRIMITIVE_TYPE1_EQUAL_NODE_EQUAL_SAME_PRIMITIVE_TYPE1_STATE_0_UPDATER.subUpdater(4, 2)));
            private static final InlinedBranchProfile INLINED_EQUAL_SAME_PRIMITIVE_TYPE1_TRUE_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, EqualNodeGen.EQUAL_SAME_PRIMITIVE_TYPE1_EQUAL_NODE_EQUAL_SAME_PRIMITIVE_TYPE1_STATE_0_UPDATER.subUpdater(6, 1)));
            private static final InlinedBranchProfile INLINED_EQUAL_SAME_PRIMITIVE_TYPE1_FALSE_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, EqualNodeGen.EQUAL_SAME_PRIMITIVE_TYPE1_EQUAL_NODE_EQUAL_SAME_PRIMITIVE_TYPE1_STATE_0_UPDATER.subUpdater(7, 1)));
            /**
             * As with the first variant, the loop profile keeps its counts in plain fields rather
             * than in state bits.
             */
            private static final InlinedLoopConditionProfile INLINED_EQUAL_SAME_PRIMITIVE_TYPE1_LOOP_PROFILE_ = InlinedLoopConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedLoopConditionProfile.class, InlineSupport.LongField.create(EqualSamePrimitiveType1Data.lookup_(), "equalSamePrimitiveType1_loopProfile__field0_"), InlineSupport.IntField.create(EqualSamePrimitiveType1Data.lookup_(), "equalSamePrimitiveType1_loopProfile__field1_")));
        }
    }

}
