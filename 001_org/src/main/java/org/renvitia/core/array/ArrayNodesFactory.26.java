/*
 * Builds and runs the Truffle nodes for three array operations: a map that runs a block over an
 * array, an in-place map, and a pack primitive that takes an array and two further values. Each
 * factory is a singleton that reports the node class, the child node types and the constructor
 * signature, and passes a single RubyNode[] to create. Each node runs its children in order, then
 * takes a fast path once its state bit is set and the types match. Otherwise it leaves compiled
 * code and executeAndSpecialize sets the bit, or throws. Inlined helpers keep their state in bit
 * ranges of the host's int state fields and their children in its reference fields.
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
import com.oracle.truffle.api.profiles.InlinedIntValueProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;

import java.lang.invoke.MethodHandles;
import java.util.List;

import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.core.cast.ToStrNode;
import org.renvitia.core.cast.ToStrNodeGen;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.core.string.RubyString;
import org.renvitia.language.RubyNode;

@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {

    /**
     * Groups the inject node class and the data holders that its specializations keep per cached
     * case.
     */
    @GeneratedBy(ArrayNodes.InjectNode.class)
    public static final class InjectNodeFactory implements NodeFactory<ArrayNodes.InjectNode> {

        @GeneratedBy(ArrayNodes.InjectNode.class)
        public static final class InjectNodeGen extends ArrayNodes.InjectNode {

            /**
             * One cache entry for the no-initial-value case, holding its own store library child.
             * It is marked DenyReplace so that node replacement never swaps the entry out from
             * under the chain.
             */
            @GeneratedBy(ArrayNodes.InjectNode.class)
            @DenyReplace
            private static final class InjectNoInitial0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Points to another entry of the same kind, so entries form a singly linked chain
                 * that ends at null; each constructor call prepends one entry.
                 */
                @Node.Child InjectNoInitial0Data next_;
                @Node.Child ArrayStoreLibrary stores_;

                InjectNoInitial0Data(InjectNoInitial0Data next_) {
                    this.next_ = next_;
                }

            }
            @GeneratedBy(ArrayNodes.InjectNode.class)
            @DenyReplace
            private static final class InjectSymbolNoInitial0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child InjectSymbolNoInitial0Data next_;
                @Node.Child ArrayStoreLibrary stores_;
                /**
                 * Compilation-final, so compiled code treats the profile reference as a constant
                 * once it is set.
                 */
                @CompilerDirectives.CompilationFinal LoopConditionProfile loopProfile_;

                InjectSymbolNoInitial0Data(InjectSymbolNoInitial0Data next_) {
                    this.next_ = next_;
                }

            }
            /**
             * Same chain shape as the entries above, for the symbol case that is given an initial
             * value.
             */
            @GeneratedBy(ArrayNodes.InjectNode.class)
            @DenyReplace
            private static final class InjectSymbolWithInitial0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child InjectSymbolWithInitial0Data next_;
                @Node.Child ArrayStoreLibrary stores_;
                @CompilerDirectives.CompilationFinal LoopConditionProfile loopProfile_;

                InjectSymbolWithInitial0Data(InjectSymbolWithInitial0Data next_) {
                    this.next_ = next_;
                }

            }
        }
    }

    @GeneratedBy(ArrayNodes.MapNode.class)
    public static final class MapNodeFactory implements NodeFactory<ArrayNodes.MapNode> {
        /**
         * The only instance, since the constructor is private; getInstance hands it out.
         */
        private static final MapNodeFactory MAP_NODE_FACTORY_INSTANCE = new MapNodeFactory();

        private MapNodeFactory() {
        }

        @Override
        public Class<ArrayNodes.MapNode> getNodeClass() {
            return ArrayNodes.MapNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children: the first must yield a RubyArray and the second a RubyProc for the map
            // specialization to apply.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One constructor shape, a single RubyNode[] that holds the children in execution
            // order.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ArrayNodes.MapNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode[]. For example,
            // createNode(new RubyNode[]{a, b}) builds a node with children a and b, while
            // createNode(a, b) has length 2 and throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ArrayNodes.MapNode> getInstance() {
            return MAP_NODE_FACTORY_INSTANCE;
        }

        /**
         * Builds a fresh node on each call and never returns null.
         */
        @NeverDefault
        public static ArrayNodes.MapNode create(RubyNode[] argumentNodes) {
            return new MapNodeGen(argumentNodes);
        }

        @GeneratedBy(ArrayNodes.MapNode.class)
        public static final class MapNodeGen extends ArrayNodes.MapNode {

            /**
             * Gives access to state_0_ so that inlined helpers can own slices of it. Bit 0 is the
             * map flag, subUpdater(1, 2) gives bits 1–2 to the iterator and subUpdater(3, 2) gives
             * bits 3–4 to the size profile, so the slices never overlap.
             */
            private static final InlineSupport.StateField STATE_0_MapNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * A static descriptor shared by all MapNodeGen instances. The per-node data lives in
             * each instance's state bits 1–2 and in iteratorNode__field1_ and
             * iteratorNode__field2_, so those fields must keep the names given here.
             */
            private static final ArrayEachIteratorNode INLINED_ITERATOR_NODE_ = ArrayEachIteratorNodeGen.inline(InlineSupport.InlineTarget.create(ArrayEachIteratorNode.class, MapNodeGen.STATE_0_MapNode_UPDATER.subUpdater(1, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "iteratorNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "iteratorNode__field2_", Node.class)));
            /**
             * An inlined int profile that keeps its state in bits 3–4 of state_0_ and its cached
             * value in arraySizeProfile__field1_.
             */
            private static final InlinedIntValueProfile INLINED_ARRAY_SIZE_PROFILE_ = InlinedIntValueProfile.inline(InlineSupport.InlineTarget.create(InlinedIntValueProfile.class, MapNodeGen.STATE_0_MapNode_UPDATER.subUpdater(3, 2), InlineSupport.IntField.create(MethodHandles.lookup(), "arraySizeProfile__field1_")));

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Bit 0 set means the map specialization is active. The field is compilation-final, so
             * any change must come after invalidation.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Child @InlineSupport.UnsafeAccessedField private Node iteratorNode__field1_;
            @Child @InlineSupport.UnsafeAccessedField private Node iteratorNode__field2_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int arraySizeProfile__field1_;

            private MapNodeGen(RubyNode[] argumentNodes) {
                // A null array, or one shorter than two entries, leaves the matching child field
                // null.
                this.argumentNodes0_ = ((argumentNodes != null && (0) < argumentNodes.length) ? (RubyNode) (argumentNodes[0]) : (null));
                this.argumentNodes1_ = ((argumentNodes != null && (1) < argumentNodes.length) ? (RubyNode) (argumentNodes[1]) : (null));
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read once, so both checks below use the same snapshot.
                int state_0 = state_0_;
                // Both children run before any type check, so their side effects always happen in
                // order, even when no specialization fits.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Fast path: the bit is set and the types match, so map runs directly. If the bit
                // is set but the second value is not a RubyProc, control falls to the slow path,
                // which then throws.
                if ((state_0 & 0b1) != 0 /* is-state_0 map(RubyArray, RubyProc, ArrayEachIteratorNode, InlinedIntValueProfile) */ && argumentNodes0Value_ instanceof RubyArray) {
                    RubyArray argumentNodes0Value__ = (RubyArray) argumentNodes0Value_;
                    if (argumentNodes1Value_ instanceof RubyProc) {
                        RubyProc argumentNodes1Value__ = (RubyProc) argumentNodes1Value_;
                        return map(argumentNodes0Value__, argumentNodes1Value__, INLINED_ITERATOR_NODE_, INLINED_ARRAY_SIZE_PROFILE_);
                    }
                }
                // Drops to the interpreter and discards compiled code that assumed the old state
                // before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Rechecks the types on the slow path. A RubyArray with a RubyProc sets bit 0 and runs
             * map. Any other pair, for example a RubyArray with nil, throws without changing the
             * state.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyArray) {
                    RubyArray argumentNodes0Value_ = (RubyArray) argumentNodes0Value;
                    if (argumentNodes1Value instanceof RubyProc) {
                        RubyProc argumentNodes1Value_ = (RubyProc) argumentNodes1Value;
                        // The state is stored before map runs, so later calls take the fast path
                        // even if this call to map throws.
                        state_0 = state_0 | 0b1 /* add-state_0 map(RubyArray, RubyProc, ArrayEachIteratorNode, InlinedIntValueProfile) */;
                        state_0_ = state_0;
                        return map(argumentNodes0Value_, argumentNodes1Value_, INLINED_ITERATOR_NODE_, INLINED_ARRAY_SIZE_PROFILE_);
                    }
                }
                // The exception carries both child nodes and the values they produced, for error
                // reporting.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    @GeneratedBy(ArrayNodes.MapInPlaceNode.class)
    public static final class MapInPlaceNodeFactory implements NodeFactory<ArrayNodes.MapInPlaceNode> {
        /**
         * Singleton, as with the map factory.
         */
        private static final MapInPlaceNodeFactory MAP_IN_PLACE_NODE_FACTORY_INSTANCE = new MapInPlaceNodeFactory();

        private MapInPlaceNodeFactory() {
        }

        @Override
        public Class<ArrayNodes.MapInPlaceNode> getNodeClass() {
            return ArrayNodes.MapInPlaceNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ArrayNodes.MapInPlaceNode createNode(Object... arguments) {
            // Same argument check: exactly one argument that is null or a RubyNode[], otherwise
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ArrayNodes.MapInPlaceNode> getInstance() {
            return MAP_IN_PLACE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ArrayNodes.MapInPlaceNode create(RubyNode[] argumentNodes) {
            return new MapInPlaceNodeGen(argumentNodes);
        }

        @GeneratedBy(ArrayNodes.MapInPlaceNode.class)
        public static final class MapInPlaceNodeGen extends ArrayNodes.MapInPlaceNode {

            /**
             * The iterator takes bits 1–2 of state_0_ and two reference fields. There is no size
             * profile here, so bits above 2 are not assigned.
             */
            private static final InlineSupport.StateField STATE_0_MapInPlaceNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final ArrayEachIteratorNode INLINED_ITERATOR_NODE_ = ArrayEachIteratorNodeGen.inline(InlineSupport.InlineTarget.create(ArrayEachIteratorNode.class, MapInPlaceNodeGen.STATE_0_MapInPlaceNode_UPDATER.subUpdater(1, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "iteratorNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "iteratorNode__field2_", Node.class)));

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Bit 0 marks the in-place map specialization as active.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Child @InlineSupport.UnsafeAccessedField private Node iteratorNode__field1_;
            @Child @InlineSupport.UnsafeAccessedField private Node iteratorNode__field2_;

            private MapInPlaceNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && (0) < argumentNodes.length) ? (RubyNode) (argumentNodes[0]) : (null));
                this.argumentNodes1_ = ((argumentNodes != null && (1) < argumentNodes.length) ? (RubyNode) (argumentNodes[1]) : (null));
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // The fast path needs bit 0, a RubyArray and then a RubyProc; any mismatch goes to
                // the slow path.
                if ((state_0 & 0b1) != 0 /* is-state_0 map(RubyArray, RubyProc, ArrayEachIteratorNode) */ && argumentNodes0Value_ instanceof RubyArray) {
                    RubyArray argumentNodes0Value__ = (RubyArray) argumentNodes0Value_;
                    if (argumentNodes1Value_ instanceof RubyProc) {
                        RubyProc argumentNodes1Value__ = (RubyProc) argumentNodes1Value_;
                        return map(argumentNodes0Value__, argumentNodes1Value__, INLINED_ITERATOR_NODE_);
                    }
                }
                // Invalidation comes before the state update so that no compiled code keeps
                // running under a stale state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Mirrors the map slow path: it sets bit 0 and calls map for a RubyArray with a
             * RubyProc, and throws for any other pair.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyArray) {
                    RubyArray argumentNodes0Value_ = (RubyArray) argumentNodes0Value;
                    if (argumentNodes1Value instanceof RubyProc) {
                        RubyProc argumentNodes1Value_ = (RubyProc) argumentNodes1Value;
                        state_0 = state_0 | 0b1 /* add-state_0 map(RubyArray, RubyProc, ArrayEachIteratorNode) */;
                        state_0_ = state_0;
                        return map(argumentNodes0Value_, argumentNodes1Value_, INLINED_ITERATOR_NODE_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    @GeneratedBy(ArrayNodes.ArrayPackPrimitiveNode.class)
    public static final class ArrayPackPrimitiveNodeFactory implements NodeFactory<ArrayNodes.ArrayPackPrimitiveNode> {
        /**
         * Singleton for the pack primitive factory.
         */
        private static final ArrayPackPrimitiveNodeFactory ARRAY_PACK_PRIMITIVE_NODE_FACTORY_INSTANCE = new ArrayPackPrimitiveNodeFactory();

        private ArrayPackPrimitiveNodeFactory() {
        }

        @Override
        public Class<ArrayNodes.ArrayPackPrimitiveNode> getNodeClass() {
            return ArrayNodes.ArrayPackPrimitiveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three children: the first must yield a RubyArray, while the other two are passed to
            // pack unchecked.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ArrayNodes.ArrayPackPrimitiveNode createNode(Object... arguments) {
            // Exactly one argument that is null or a RubyNode[], as with the other factories.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ArrayNodes.ArrayPackPrimitiveNode> getInstance() {
            return ARRAY_PACK_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ArrayNodes.ArrayPackPrimitiveNode create(RubyNode[] argumentNodes) {
            return new ArrayPackPrimitiveNodeGen(argumentNodes);
        }

        @GeneratedBy(ArrayNodes.ArrayPackPrimitiveNode.class)
        public static final class ArrayPackPrimitiveNodeGen extends ArrayNodes.ArrayPackPrimitiveNode {

            private static final InlineSupport.StateField STATE_0_ArrayPackPrimitiveNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * A second state word is needed because the helpers need more bits than state_0_ has
             * left after bit 0 and the ToStrNode slice.
             */
            private static final InlineSupport.StateField STATE_1_ArrayPackPrimitiveNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            /**
             * ToStrNode is inlined into bits 1–3 of state_0_ plus toStrNode__field1_.
             */
            private static final ToStrNode INLINED_TO_STR_NODE_ = ToStrNodeGen.inline(InlineSupport.InlineTarget.create(ToStrNode.class, ArrayPackPrimitiveNodeGen.STATE_0_ArrayPackPrimitiveNode_UPDATER.subUpdater(1, 3), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toStrNode__field1_", Node.class)));
            /**
             * PackNode takes bits 4–23 of state_0_ (offset 4, length 20) and bits 0–11 of
             * state_1_, which is 32 state bits in all. It also uses the eight reference fields
             * packNode__field2_ through packNode__field9_.
             */
            private static final ArrayNodes.PackNode INLINED_PACK_NODE_ = PackNodeGen.inline(InlineSupport.InlineTarget.create(ArrayNodes.PackNode.class, ArrayPackPrimitiveNodeGen.STATE_0_ArrayPackPrimitiveNode_UPDATER.subUpdater(4, 20), ArrayPackPrimitiveNodeGen.STATE_1_ArrayPackPrimitiveNode_UPDATER.subUpdater(0, 12), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "packNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "packNode__field3_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "packNode__field4_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "packNode__field5_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "packNode__field6_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "packNode__field7_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "packNode__field8_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "packNode__field9_", Node.class)));

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;
            /**
             * Bit 0 marks the pack specialization; bits 1–23 belong to the inlined helpers.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Only bits 0–11 are assigned, all of them to PackNode.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_1_;
            @Child @InlineSupport.UnsafeAccessedField private Node toStrNode__field1_;
            @Child @InlineSupport.UnsafeAccessedField private Node packNode__field2_;
            @Child @InlineSupport.UnsafeAccessedField private Node packNode__field3_;
            @Child @InlineSupport.UnsafeAccessedField private Node packNode__field4_;
            @Child @InlineSupport.UnsafeAccessedField private Node packNode__field5_;
            @Child @InlineSupport.UnsafeAccessedField private Node packNode__field6_;
            @Child @InlineSupport.UnsafeAccessedField private Node packNode__field7_;
            @Child @InlineSupport.UnsafeAccessedField private Node packNode__field8_;
            @Child @InlineSupport.UnsafeAccessedField private Node packNode__field9_;

            private ArrayPackPrimitiveNodeGen(RubyNode[] argumentNodes) {
                // Children are taken by position, and missing entries leave the field null.
                this.argumentNodes0_ = ((argumentNodes != null && (0) < argumentNodes.length) ? (RubyNode) (argumentNodes[0]) : (null));
                this.argumentNodes1_ = ((argumentNodes != null && (1) < argumentNodes.length) ? (RubyNode) (argumentNodes[1]) : (null));
                this.argumentNodes2_ = ((argumentNodes != null && (2) < argumentNodes.length) ? (RubyNode) (argumentNodes[2]) : (null));
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Returns a new array on each call, so writing into it does not change the node's
                // children.
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // Only the first value is type-checked; the second and third go to pack as plain
                // Objects.
                if ((state_0 & 0b1) != 0 /* is-state_0 pack(RubyArray, Object, Object, ToStrNode, PackNode) */ && argumentNodes0Value_ instanceof RubyArray) {
                    RubyArray argumentNodes0Value__ = (RubyArray) argumentNodes0Value_;
                    return pack(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, INLINED_TO_STR_NODE_, INLINED_PACK_NODE_);
                }
                // Reached before the first specialization, or when the first value is not a
                // RubyArray.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * Sets bit 0 for any RubyArray first value and runs pack. The declared RubyString
             * return type is the result type on this path.
             */
            private RubyString executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyArray) {
                    RubyArray argumentNodes0Value_ = (RubyArray) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-state_0 pack(RubyArray, Object, Object, ToStrNode, PackNode) */;
                    state_0_ = state_0;
                    return pack(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, INLINED_TO_STR_NODE_, INLINED_PACK_NODE_);
                }
                // For a non-array first value, the exception lists all three children and their
                // values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }
    }

}
