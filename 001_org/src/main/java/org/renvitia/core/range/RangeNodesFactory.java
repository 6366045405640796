/*
 * Creates and runs the nodes behind the range operations of RangeNodes: mapping and iterating,
 * reading begin, end and the exclude-end flag, stepping, converting to arrays, construction,
 * allocation, copying and start/length normalization. Each NodeFactory is a singleton that builds
 * its node from a RubyNode[] of argument children. The node evaluates those children in order and
 * routes the values to one of the RangeNodes operation methods, chosen by their runtime types. The
 * routing is cached in an int bitmask, state_0_, whose bits are only ever set: execute tests
 * active bits and types, and any miss drops to the interpreter, where executeAndSpecialize sets a
 * bit and calls the matching method or throws UnsupportedSpecializationException. Helper nodes
 * such as NewRangeNode and AllocateNode are inlined and keep their state in fields and bit ranges
 * of the node that hosts them.
 */
package org.renvitia.core.range;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;
import com.oracle.truffle.api.profiles.InlinedLoopConditionProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.ArrayBuilderNode;
import org.renvitia.core.array.RubyArray;
import org.renvitia.core.cast.BooleanCastWithDefaultNode;
import org.renvitia.core.cast.BooleanCastWithDefaultNodeGen;
import org.renvitia.core.cast.ToIntNode;
import org.renvitia.core.cast.ToIntNodeGen;
import org.renvitia.core.klass.RubyClass;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.core.range.RangeNodes.AllocateNode;
import org.renvitia.core.range.RangeNodes.BeginNode;
import org.renvitia.core.range.RangeNodes.EachNode;
import org.renvitia.core.range.RangeNodes.EndNode;
import org.renvitia.core.range.RangeNodes.ExcludeEndNode;
import org.renvitia.core.range.RangeNodes.InitializeCopyNode;
import org.renvitia.core.range.RangeNodes.InitializeNode;
import org.renvitia.core.range.RangeNodes.IntegerMapNode;
import org.renvitia.core.range.RangeNodes.NewNode;
import org.renvitia.core.range.RangeNodes.NewRangeNode;
import org.renvitia.core.range.RangeNodes.NormalizedStartLengthNode;
import org.renvitia.core.range.RangeNodes.NormalizedStartLengthPrimitiveNode;
import org.renvitia.core.range.RangeNodes.RangeAllocateNode;
import org.renvitia.core.range.RangeNodes.RangeLiteralNode;
import org.renvitia.core.range.RangeNodes.StepNode;
import org.renvitia.core.range.RangeNodes.ToANode;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.dispatch.DispatchNode;
import org.renvitia.language.yield.CallBlockNode;
import org.renvitia.language.yield.CallBlockNodeGen;

@GeneratedBy(RangeNodes.class)
public final class RangeNodesFactory {

    /**
     * Lists the twelve factories registered for the range operations. RangeLiteralNodeGen,
     * NewRangeNodeGen, AllocateNodeGen and NormalizedStartLengthNodeGen are not in this list and
     * are reached only through their own create or inline methods. The raw cast at the return only
     * changes the static element type of the List.of result, which stays immutable, so callers
     * cannot add to or remove from it.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        List<?> r = List.of(
        IntegerMapNodeFactory.getInstance(),
        EachNodeFactory.getInstance(),
        ExcludeEndNodeFactory.getInstance(),
        BeginNodeFactory.getInstance(),
        EndNodeFactory.getInstance(),
        StepNodeFactory.getInstance(),
        ToANodeFactory.getInstance(),
        InitializeNodeFactory.getInstance(),
        NewNodeFactory.getInstance(),
        RangeAllocateNodeFactory.getInstance(),
        InitializeCopyNodeFactory.getInstance(),
        NormalizedStartLengthPrimitiveNodeFactory.getInstance());
        return (List)r;
    }

    /**
     * Singleton factory for IntegerMapNode. Every factory below repeats the same pattern: a
     * private constructor, one static instance returned by getInstance, and createNode accepting
     * exactly one RubyNode[] (or null) that is forwarded to create.
     */
    @GeneratedBy(RangeNodes.IntegerMapNode.class)
    public static final class IntegerMapNodeFactory implements NodeFactory<IntegerMapNode> {

        private static final IntegerMapNodeFactory INTEGER_MAP_NODE_FACTORY_INSTANCE = new IntegerMapNodeFactory();

        private IntegerMapNodeFactory() {
        }

        @Override
        public Class<IntegerMapNode> getNodeClass() {
            return IntegerMapNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // There are two children, the receiver range and the block, and the execution
            // signature has one entry per child that execute evaluates. The node signature is a
            // single RubyNode[] parameter, matching create.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.<Class<?>>of(RubyNode[].class));
        }

        @Override
        @SuppressWarnings("unchecked")
        public IntegerMapNode createNode(Object... arguments) {
            // Only the one-argument form is accepted. A null array is let through and yields a
            // node whose children are all null. Any other argument count or element type throws
            // IllegalArgumentException rather than building a half-initialised node.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<IntegerMapNode> getInstance() {
            return INTEGER_MAP_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static IntegerMapNode create(RubyNode[] argumentNodes) {
            return new IntegerMapNodeGen(argumentNodes);
        }

        @GeneratedBy(RangeNodes.IntegerMapNode.class)
        public static final class IntegerMapNodeGen extends IntegerMapNode {

            /**
             * Bit layout of state_0_: bit 0 marks map as active and bit 1 marks mapFallback. Bits
             * 2–3 belong to the inlined CallBlockNode and bits 4–5 to the inlined no-op condition
             * profile. The loop profile keeps its counters in the long and int fields declared
             * below instead. Changing these offsets without moving the others would make the
             * helpers overwrite each other's bits.
             */
            private static final InlineSupport.StateField STATE_0_IntegerMapNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The inlined CallBlockNode also owns the two child slots map_yieldNode__field1_ and
             * map_yieldNode__field2_. They are found by name through MethodHandles.lookup when the
             * class initialises, so the field names and these strings must stay in step.
             */
            private static final CallBlockNode INLINED_MAP_YIELD_NODE_ = CallBlockNodeGen.inline(InlineSupport.InlineTarget.create(CallBlockNode.class, STATE_0_IntegerMapNode_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "map_yieldNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "map_yieldNode__field2_", Node.class)));
            private static final InlinedConditionProfile INLINED_MAP_NOOP_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_IntegerMapNode_UPDATER.subUpdater(4, 2)));
            private static final InlinedLoopConditionProfile INLINED_MAP_LOOP_PROFILE_ = InlinedLoopConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedLoopConditionProfile.class, InlineSupport.LongField.create(MethodHandles.lookup(), "map_loopProfile__field0_"), InlineSupport.IntField.create(MethodHandles.lookup(), "map_loopProfile__field1_")));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            /**
             * Marked CompilationFinal, so compiled code treats the mask as a constant. For that
             * reason every change to it happens only after transferToInterpreterAndInvalidate has
             * discarded the compiled code.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            /**
             * Set once, when map is first selected, and adopted as a child through insert. A null
             * value means map has not yet been set up.
             */
            @Node.Child private ArrayBuilderNode map_arrayBuilder_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node map_yieldNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node map_yieldNode__field2_;

            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private long map_loopProfile__field0_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int map_loopProfile__field1_;

            /**
             * Copies the children by position. An array shorter than two, or a null array, leaves
             * the missing children null.
             */
            private IntegerMapNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a new array on each call, so writing into the result does not replace the
                // node's children.
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_};
            }

            /**
             * Lets mapFallback take the inputs unless they form a (RubyIntRange, RubyProc) pair
             * while map is still inactive. For such a pair, returning false sends the call on to
             * executeAndSpecialize, which activates map instead of letting the fallback absorb it
             * for good. Once bit 0 is set, the guard returns true for everything, but execute
             * always tries the map branch first, so a matching pair still reaches map.
             */
            private boolean fallbackGuard_(int state_0, Object argumentNodes0Value, Object argumentNodes1Value) {
                if (((state_0 & 0b1)) == 0 /* only-active */ && (argumentNodes0Value instanceof RubyIntRange) && (argumentNodes1Value instanceof RubyProc)) {
                    return false;
                }
                return true;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // When either bit is set, map is tried first and mapFallback second. If neither
                // matches, control falls through to specialization below.
                if ((state_0 & 0b11) != 0 /* is-active map(RubyIntRange, RubyProc, ArrayBuilderNode, CallBlockNode, InlinedConditionProfile, InlinedLoopConditionProfile) || mapFallback(Object, Object) */) {
                    if ((state_0 & 0b1) != 0 /* is-active map(RubyIntRange, RubyProc, ArrayBuilderNode, CallBlockNode, InlinedConditionProfile, InlinedLoopConditionProfile) */ && (argumentNodes0Value_ instanceof RubyIntRange)) {
                        RubyIntRange argumentNodes0Value__ = (RubyIntRange) argumentNodes0Value_;
                        if ((argumentNodes1Value_ instanceof RubyProc)) {
                            RubyProc argumentNodes1Value__ = (RubyProc) argumentNodes1Value_;
                            ArrayBuilderNode arrayBuilder__ = this.map_arrayBuilder_;
                            // A null builder means map was never fully set up. In that case map is
                            // skipped and the fallback check or specialization decides instead.
                            // The builder is written before bit 0 is set, so once the bit is seen
                            // the field is normally filled.
                            if (arrayBuilder__ != null) {
                                return map(argumentNodes0Value__, argumentNodes1Value__, arrayBuilder__, INLINED_MAP_YIELD_NODE_, INLINED_MAP_NOOP_PROFILE_, INLINED_MAP_LOOP_PROFILE_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active mapFallback(Object, Object) */ && (fallbackGuard_(state_0, argumentNodes0Value_, argumentNodes1Value_))) {
                        return mapFallback(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // No active branch matched. The next step may change state_0_, which compiled code
                // has folded as a constant, so the compiled code is invalidated and execution
                // continues in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if ((argumentNodes0Value instanceof RubyIntRange) && (argumentNodes1Value instanceof RubyProc)) {
                    RubyIntRange argumentNodes0Value_ = (RubyIntRange) argumentNodes0Value;
                    RubyProc argumentNodes1Value_ = (RubyProc) argumentNodes1Value;
                    // ArrayBuilderNode is adopted with insert, which makes it a child of this
                    // node. requireNonNull enforces that the cache never holds its default null,
                    // because the fast path reads null as "not yet created".
                    ArrayBuilderNode arrayBuilder__ = (this.insert(ArrayBuilderNode.create()));
                    Objects.requireNonNull(arrayBuilder__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence orders the builder store before the state store below. A thread
                    // that observes bit 0 therefore does not pair it with a builder field that was
                    // never written.
                    VarHandle.storeStoreFence();
                    this.map_arrayBuilder_ = arrayBuilder__;
                    state_0 = state_0 | 0b1 /* add-active map(RubyIntRange, RubyProc, ArrayBuilderNode, CallBlockNode, InlinedConditionProfile, InlinedLoopConditionProfile) */;
                    state_0_ = state_0;
                    return map(argumentNodes0Value_, argumentNodes1Value_, arrayBuilder__, INLINED_MAP_YIELD_NODE_, INLINED_MAP_NOOP_PROFILE_, INLINED_MAP_LOOP_PROFILE_);
                }
                // Any other input pair activates mapFallback, for example a RubyLongRange receiver
                // or a block that is not a RubyProc. As a result, this node never throws
                // UnsupportedSpecializationException itself.
                state_0 = state_0 | 0b10 /* add-active mapFallback(Object, Object) */;
                state_0_ = state_0;
                return mapFallback(argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Singleton factory for EachNode, whose two children are the receiver range and the block.
     */
    @GeneratedBy(RangeNodes.EachNode.class)
    public static final class EachNodeFactory implements NodeFactory<EachNode> {

        private static final EachNodeFactory EACH_NODE_FACTORY_INSTANCE = new EachNodeFactory();

        private EachNodeFactory() {
        }

        @Override
        public Class<EachNode> getNodeClass() {
            return EachNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.<Class<?>>of(RubyNode[].class));
        }

        @Override
        @SuppressWarnings("unchecked")
        public EachNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<EachNode> getInstance() {
            return EACH_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static EachNode create(RubyNode[] argumentNodes) {
            return new EachNodeGen(argumentNodes);
        }

        @GeneratedBy(RangeNodes.EachNode.class)
        public static final class EachNodeGen extends EachNode {

            /**
             * Bits 0–2 of state_0_ mark eachInt, eachLong and eachObject, bits 3–4 hold the
             * inlined excluded-end profile, and bits 5–6 hold the inlined CallBlockNode. The int
             * and long paths share that profile and call node, while each has its own loop profile
             * stored in a separate long and int field pair.
             */
            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final InlinedConditionProfile INLINED_EXCLUDED_END_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_UPDATER.subUpdater(3, 2)));
            private static final CallBlockNode INLINED_YIELD_NODE = CallBlockNodeGen.inline(InlineSupport.InlineTarget.create(CallBlockNode.class, STATE_0_UPDATER.subUpdater(5, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "yieldNode_field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "yieldNode_field2_", Node.class)));
            private static final InlinedLoopConditionProfile INLINED_EACH_INT_LOOP_PROFILE_ = InlinedLoopConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedLoopConditionProfile.class, InlineSupport.LongField.create(MethodHandles.lookup(), "eachInt_loopProfile__field0_"), InlineSupport.IntField.create(MethodHandles.lookup(), "eachInt_loopProfile__field1_")));
            private static final InlinedLoopConditionProfile INLINED_EACH_LONG_LOOP_PROFILE_ = InlinedLoopConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedLoopConditionProfile.class, InlineSupport.LongField.create(MethodHandles.lookup(), "eachLong_loopProfile__field0_"), InlineSupport.IntField.create(MethodHandles.lookup(), "eachLong_loopProfile__field1_")));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            @Node.Child @InlineSupport.UnsafeAccessedField private Node yieldNode_field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node yieldNode_field2_;

            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private long eachInt_loopProfile__field0_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int eachInt_loopProfile__field1_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private long eachLong_loopProfile__field0_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int eachLong_loopProfile__field1_;

            private EachNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Every path needs the block to be a RubyProc. With any other block value, all
                // range specializations are skipped and the call ends in specialization, which
                // then throws.
                if ((state_0 & 0b111) != 0 /* is-active eachInt(RubyIntRange, RubyProc, InlinedConditionProfile, InlinedLoopConditionProfile, CallBlockNode) || eachLong(RubyLongRange, RubyProc, InlinedConditionProfile, InlinedLoopConditionProfile, CallBlockNode) || eachObject(RubyObjectRange, RubyProc) */) {
                    if ((argumentNodes1Value_ instanceof RubyProc)) {
                        RubyProc argumentNodes1Value__ = (RubyProc) argumentNodes1Value_;
                        // Range classes are tested in the fixed order int, long, object. Each type
                        // check is needed because several bits can be active at once on a node
                        // that has seen ranges of mixed classes.
                        if ((state_0 & 0b1) != 0 /* is-active eachInt(RubyIntRange, RubyProc, InlinedConditionProfile, InlinedLoopConditionProfile, CallBlockNode) */ && (argumentNodes0Value_ instanceof RubyIntRange)) {
                            RubyIntRange argumentNodes0Value__ = (RubyIntRange) argumentNodes0Value_;
                            return eachInt(argumentNodes0Value__, argumentNodes1Value__, INLINED_EXCLUDED_END_PROFILE, INLINED_EACH_INT_LOOP_PROFILE_, INLINED_YIELD_NODE);
                        }
                        if ((state_0 & 0b10) != 0 /* is-active eachLong(RubyLongRange, RubyProc, InlinedConditionProfile, InlinedLoopConditionProfile, CallBlockNode) */ && (argumentNodes0Value_ instanceof RubyLongRange)) {
                            RubyLongRange argumentNodes0Value__1 = (RubyLongRange) argumentNodes0Value_;
                            return eachLong(argumentNodes0Value__1, argumentNodes1Value__, INLINED_EXCLUDED_END_PROFILE, INLINED_EACH_LONG_LOOP_PROFILE_, INLINED_YIELD_NODE);
                        }
                        if ((state_0 & 0b100) != 0 /* is-active eachObject(RubyObjectRange, RubyProc) */ && (argumentNodes0Value_ instanceof RubyObjectRange)) {
                            RubyObjectRange argumentNodes0Value__2 = (RubyObjectRange) argumentNodes0Value_;
                            return eachObject(argumentNodes0Value__2, argumentNodes1Value__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Chooses the specialization from the runtime classes in the same int, long, object
             * order, records its bit and runs it. Because bits only accumulate, a node that has
             * seen both a RubyIntRange and a RubyObjectRange keeps both paths in its fast check.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if ((argumentNodes1Value instanceof RubyProc)) {
                    RubyProc argumentNodes1Value_ = (RubyProc) argumentNodes1Value;
                    if ((argumentNodes0Value instanceof RubyIntRange)) {
                        RubyIntRange argumentNodes0Value_ = (RubyIntRange) argumentNodes0Value;
                        state_0 = state_0 | 0b1 /* add-active eachInt(RubyIntRange, RubyProc, InlinedConditionProfile, InlinedLoopConditionProfile, CallBlockNode) */;
                        state_0_ = state_0;
                        return eachInt(argumentNodes0Value_, argumentNodes1Value_, INLINED_EXCLUDED_END_PROFILE, INLINED_EACH_INT_LOOP_PROFILE_, INLINED_YIELD_NODE);
                    }
                    if ((argumentNodes0Value instanceof RubyLongRange)) {
                        RubyLongRange argumentNodes0Value_1 = (RubyLongRange) argumentNodes0Value;
                        state_0 = state_0 | 0b10 /* add-active eachLong(RubyLongRange, RubyProc, InlinedConditionProfile, InlinedLoopConditionProfile, CallBlockNode) */;
                        state_0_ = state_0;
                        return eachLong(argumentNodes0Value_1, argumentNodes1Value_, INLINED_EXCLUDED_END_PROFILE, INLINED_EACH_LONG_LOOP_PROFILE_, INLINED_YIELD_NODE);
                    }
                    if ((argumentNodes0Value instanceof RubyObjectRange)) {
                        RubyObjectRange argumentNodes0Value_2 = (RubyObjectRange) argumentNodes0Value;
                        state_0 = state_0 | 0b100 /* add-active eachObject(RubyObjectRange, RubyProc) */;
                        state_0_ = state_0;
                        return eachObject(argumentNodes0Value_2, argumentNodes1Value_);
                    }
                }
                // Reached for a block that is not a RubyProc, or a receiver that is none of the
                // three range classes. The exception carries both child nodes and the values they
                // produced.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Singleton factory for ExcludeEndNode, whose single child yields the receiver range.
     */
    @GeneratedBy(RangeNodes.ExcludeEndNode.class)
    public static final class ExcludeEndNodeFactory implements NodeFactory<ExcludeEndNode> {

        private static final ExcludeEndNodeFactory EXCLUDE_END_NODE_FACTORY_INSTANCE = new ExcludeEndNodeFactory();

        private ExcludeEndNodeFactory() {
        }

        @Override
        public Class<ExcludeEndNode> getNodeClass() {
            return ExcludeEndNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.<Class<?>>of(RubyNode[].class));
        }

        @Override
        @SuppressWarnings("unchecked")
        public ExcludeEndNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ExcludeEndNode> getInstance() {
            return EXCLUDE_END_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ExcludeEndNode create(RubyNode[] argumentNodes) {
            return new ExcludeEndNodeGen(argumentNodes);
        }

        @GeneratedBy(RangeNodes.ExcludeEndNode.class)
        public static final class ExcludeEndNodeGen extends ExcludeEndNode {

            @Node.Child private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal private int state_0_;

            private ExcludeEndNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // RubyObjectRange is tested before RubyIntOrLongRange. Bit 0 selects the object
                // overload of excludeEnd and bit 1 selects the int-or-long overload.
                if (state_0 != 0 /* is-active */) {
                    if ((state_0 & 0b1) != 0 /* is-active excludeEnd(RubyObjectRange) */ && (argumentNodes0Value_ instanceof RubyObjectRange)) {
                        RubyObjectRange argumentNodes0Value__ = (RubyObjectRange) argumentNodes0Value_;
                        return excludeEnd(argumentNodes0Value__);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active excludeEnd(RubyIntOrLongRange) */ && (argumentNodes0Value_ instanceof RubyIntOrLongRange)) {
                        RubyIntOrLongRange argumentNodes0Value__1 = (RubyIntOrLongRange) argumentNodes0Value_;
                        return excludeEnd(argumentNodes0Value__1);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Declared as returning boolean, so the result of either excludeEnd overload is boxed
             * when execute returns it as Object.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if ((argumentNodes0Value instanceof RubyObjectRange)) {
                    RubyObjectRange argumentNodes0Value_ = (RubyObjectRange) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active excludeEnd(RubyObjectRange) */;
                    state_0_ = state_0;
                    return excludeEnd(argumentNodes0Value_);
                }
                if ((argumentNodes0Value instanceof RubyIntOrLongRange)) {
                    RubyIntOrLongRange argumentNodes0Value_1 = (RubyIntOrLongRange) argumentNodes0Value;
                    state_0 = state_0 | 0b10 /* add-active excludeEnd(RubyIntOrLongRange) */;
                    state_0_ = state_0;
                    return excludeEnd(argumentNodes0Value_1);
                }
                // A receiver that is not one of these range classes throws; there is no fallback
                // specialization.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Singleton factory for BeginNode, with one child for the receiver range.
     */
    @GeneratedBy(RangeNodes.BeginNode.class)
    public static final class BeginNodeFactory implements NodeFactory<BeginNode> {

        private static final BeginNodeFactory BEGIN_NODE_FACTORY_INSTANCE = new BeginNodeFactory();

        private BeginNodeFactory() {
        }

        @Override
        public Class<BeginNode> getNodeClass() {
            return BeginNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.<Class<?>>of(RubyNode[].class));
        }

        @Override
        @SuppressWarnings("unchecked")
        public BeginNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<BeginNode> getInstance() {
            return BEGIN_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static BeginNode create(RubyNode[] argumentNodes) {
            return new BeginNodeGen(argumentNodes);
        }

        @GeneratedBy(RangeNodes.BeginNode.class)
        public static final class BeginNodeGen extends BeginNode {

            @Node.Child private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal private int state_0_;

            private BeginNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Bits 0–2 select eachInt, eachLong and eachObject for int, long and object
                // ranges, tested in that order. The BeginNode methods carry these names as they
                // stand in RangeNodes.
                if (state_0 != 0 /* is-active */) {
                    if ((state_0 & 0b1) != 0 /* is-active eachInt(RubyIntRange) */ && (argumentNodes0Value_ instanceof RubyIntRange)) {
                        RubyIntRange argumentNodes0Value__ = (RubyIntRange) argumentNodes0Value_;
                        return eachInt(argumentNodes0Value__);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active eachLong(RubyLongRange) */ && (argumentNodes0Value_ instanceof RubyLongRange)) {
                        RubyLongRange argumentNodes0Value__1 = (RubyLongRange) argumentNodes0Value_;
                        return eachLong(argumentNodes0Value__1);
                    }
                    if ((state_0 & 0b100) != 0 /* is-active eachObject(RubyObjectRange) */ && (argumentNodes0Value_ instanceof RubyObjectRange)) {
                        RubyObjectRange argumentNodes0Value__2 = (RubyObjectRange) argumentNodes0Value_;
                        return eachObject(argumentNodes0Value__2);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Specializes on the receiver class alone. There is no guard beyond the instanceof
             * test, so one bit per range class is enough to describe the node's state.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if ((argumentNodes0Value instanceof RubyIntRange)) {
                    RubyIntRange argumentNodes0Value_ = (RubyIntRange) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active eachInt(RubyIntRange) */;
                    state_0_ = state_0;
                    return eachInt(argumentNodes0Value_);
                }
                if ((argumentNodes0Value instanceof RubyLongRange)) {
                    RubyLongRange argumentNodes0Value_1 = (RubyLongRange) argumentNodes0Value;
                    state_0 = state_0 | 0b10 /* add-active eachLong(RubyLongRange) */;
                    state_0_ = state_0;
                    return eachLong(argumentNodes0Value_1);
                }
                if ((argumentNodes0Value instanceof RubyObjectRange)) {
                    RubyObjectRange argumentNodes0Value_2 = (RubyObjectRange) argumentNodes0Value;
                    state_0 = state_0 | 0b100 /* add-active eachObject(RubyObjectRange) */;
                    state_0_ = state_0;
                    return eachObject(argumentNodes0Value_2);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Singleton factory for EndNode. It follows BeginNode's layout but dispatches to lastInt,
     * lastLong and lastObject.
     */
    @GeneratedBy(RangeNodes.EndNode.class)
    public static final class EndNodeFactory implements NodeFactory<EndNode> {

        private static final EndNodeFactory END_NODE_FACTORY_INSTANCE = new EndNodeFactory();

        private EndNodeFactory() {
        }

        @Override
        public Class<EndNode> getNodeClass() {
            return EndNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.<Class<?>>of(RubyNode[].class));
        }

        @Override
        @SuppressWarnings("unchecked")
        public EndNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<EndNode> getInstance() {
            return END_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static EndNode create(RubyNode[] argumentNodes) {
            return new EndNodeGen(argumentNodes);
        }

        @GeneratedBy(RangeNodes.EndNode.class)
        public static final class EndNodeGen extends EndNode {

            @Node.Child private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal private int state_0_;

            private EndNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Uses the same three-bit scheme as BeginNodeGen: bit 0 for an int range, bit 1
                // for a long range and bit 2 for an object range.
                if (state_0 != 0 /* is-active */) {
                    if ((state_0 & 0b1) != 0 /* is-active lastInt(RubyIntRange) */ && (argumentNodes0Value_ instanceof RubyIntRange)) {
                        RubyIntRange argumentNodes0Value__ = (RubyIntRange) argumentNodes0Value_;
                        return lastInt(argumentNodes0Value__);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active lastLong(RubyLongRange) */ && (argumentNodes0Value_ instanceof RubyLongRange)) {
                        RubyLongRange argumentNodes0Value__1 = (RubyLongRange) argumentNodes0Value_;
                        return lastLong(argumentNodes0Value__1);
                    }
                    if ((state_0 & 0b100) != 0 /* is-active lastObject(RubyObjectRange) */ && (argumentNodes0Value_ instanceof RubyObjectRange)) {
                        RubyObjectRange argumentNodes0Value__2 = (RubyObjectRange) argumentNodes0Value_;
                        return lastObject(argumentNodes0Value__2);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if ((argumentNodes0Value instanceof RubyIntRange)) {
                    RubyIntRange argumentNodes0Value_ = (RubyIntRange) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active lastInt(RubyIntRange) */;
                    state_0_ = state_0;
                    return lastInt(argumentNodes0Value_);
                }
                if ((argumentNodes0Value instanceof RubyLongRange)) {
                    RubyLongRange argumentNodes0Value_1 = (RubyLongRange) argumentNodes0Value;
                    state_0 = state_0 | 0b10 /* add-active lastLong(RubyLongRange) */;
                    state_0_ = state_0;
                    return lastLong(argumentNodes0Value_1);
                }
                if ((argumentNodes0Value instanceof RubyObjectRange)) {
                    RubyObjectRange argumentNodes0Value_2 = (RubyObjectRange) argumentNodes0Value;
                    state_0 = state_0 | 0b100 /* add-active lastObject(RubyObjectRange) */;
                    state_0_ = state_0;
                    return lastObject(argumentNodes0Value_2);
                }
                // A receiver of any other class throws; EndNode has no fallback.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Singleton factory for StepNode, whose three children are the range, the step value and the
     * block.
     */
    @GeneratedBy(RangeNodes.StepNode.class)
    public static final class StepNodeFactory implements NodeFactory<StepNode> {

        private static final StepNodeFactory STEP_NODE_FACTORY_INSTANCE = new StepNodeFactory();

        private StepNodeFactory() {
        }

        @Override
        public Class<StepNode> getNodeClass() {
            return StepNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.<Class<?>>of(RubyNode[].class));
        }

        @Override
        @SuppressWarnings("unchecked")
        public StepNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<StepNode> getInstance() {
            return STEP_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static StepNode create(RubyNode[] argumentNodes) {
            return new StepNodeGen(argumentNodes);
        }

        @GeneratedBy(RangeNodes.StepNode.class)
        public static final class StepNodeGen extends StepNode {

            /**
             * Bits 0–2 of state_0_ mark stepInt, stepLong and stepFallback, and bits 3–4 belong to
             * the inlined CallBlockNode that stepInt and stepLong share. stepInt's
             * LoopConditionProfile is kept in a separate field and is not inlined.
             */
            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final CallBlockNode INLINED_YIELD_NODE = CallBlockNodeGen.inline(InlineSupport.InlineTarget.create(CallBlockNode.class, STATE_0_UPDATER.subUpdater(3, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "yieldNode_field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "yieldNode_field2_", Node.class)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;

            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            @Node.Child @InlineSupport.UnsafeAccessedField private Node yieldNode_field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node yieldNode_field2_;

            /**
             * Created once, when stepInt is first activated, and never replaced. A null value
             * means stepInt has not been set up.
             */
            @CompilerDirectives.CompilationFinal private LoopConditionProfile stepInt_loopProfile_;

            private StepNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null);
                this.argumentNodes2_ = ((argumentNodes != null && 2 < argumentNodes.length) ? argumentNodes[2] : null);
            }

            /**
             * Returns false only for the inputs the fast paths accept: an Integer step above zero,
             * a RubyProc block and an int or long range. Every other combination belongs to the
             * fallback. For example, (RubyIntRange, 0, proc) fails because the step is not
             * positive, (RubyObjectRange, 1, proc) fails on the range class, and a Long step fails
             * because it is not an Integer. Unlike IntegerMapNodeGen's guard, this one ignores the
             * state bits.
             */
            private boolean fallbackGuard_(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                if ((argumentNodes1Value instanceof Integer) && (argumentNodes2Value instanceof RubyProc)) {
                    if ((argumentNodes0Value instanceof RubyIntRange)) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        if ((argumentNodes1Value_ > 0)) {
                            return false;
                        }
                    }
                    if ((argumentNodes0Value instanceof RubyLongRange)) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        if ((argumentNodes1Value_ > 0)) {
                            return false;
                        }
                    }
                }
                return true;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // The fast path tries stepInt, then stepLong, each only when the step is above
                // zero, and then stepFallback. An input such as (RubyIntRange, 3, proc) while only
                // the fallback is active fails all three, because fallbackGuard_ rejects it, so it
                // goes to specialization, which adds stepInt.
                if ((state_0 & 0b111) != 0 /* is-active stepInt(RubyIntRange, int, RubyProc, LoopConditionProfile, CallBlockNode) || stepLong(RubyLongRange, int, RubyProc, CallBlockNode) || stepFallback(VirtualFrame, Object, Object, Object) */) {
                    if ((state_0 & 0b11) != 0 /* is-active stepInt(RubyIntRange, int, RubyProc, LoopConditionProfile, CallBlockNode) || stepLong(RubyLongRange, int, RubyProc, CallBlockNode) */ && (argumentNodes1Value_ instanceof Integer)) {
                        int argumentNodes1Value__ = (int) argumentNodes1Value_;
                        if ((argumentNodes2Value_ instanceof RubyProc)) {
                            RubyProc argumentNodes2Value__ = (RubyProc) argumentNodes2Value_;
                            if ((state_0 & 0b1) != 0 /* is-active stepInt(RubyIntRange, int, RubyProc, LoopConditionProfile, CallBlockNode) */ && (argumentNodes0Value_ instanceof RubyIntRange)) {
                                RubyIntRange argumentNodes0Value__ = (RubyIntRange) argumentNodes0Value_;
                                LoopConditionProfile loopProfile__ = this.stepInt_loopProfile_;
                                // A null profile means stepInt was never fully set up, so stepInt
                                // is skipped and the checks below decide.
                                if (loopProfile__ != null) {
                                    if ((argumentNodes1Value__ > 0)) {
                                        return stepInt(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__, loopProfile__, INLINED_YIELD_NODE);
                                    }
                                }
                            }
                            if ((state_0 & 0b10) != 0 /* is-active stepLong(RubyLongRange, int, RubyProc, CallBlockNode) */ && (argumentNodes0Value_ instanceof RubyLongRange)) {
                                RubyLongRange argumentNodes0Value__1 = (RubyLongRange) argumentNodes0Value_;
                                if ((argumentNodes1Value__ > 0)) {
                                    return stepLong(argumentNodes0Value__1, argumentNodes1Value__, argumentNodes2Value__, INLINED_YIELD_NODE);
                                }
                            }
                        }
                    }
                    // stepFallback is the only specialization that receives the frame, which
                    // execute passes on from its own caller.
                    if ((state_0 & 0b100) != 0 /* is-active stepFallback(VirtualFrame, Object, Object, Object) */ && (fallbackGuard_(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_))) {
                        return stepFallback(frameValue, argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            private Object executeAndSpecialize(VirtualFrame frameValue, Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                if ((argumentNodes1Value instanceof Integer)) {
                    int argumentNodes1Value_ = (int) argumentNodes1Value;
                    if ((argumentNodes2Value instanceof RubyProc)) {
                        RubyProc argumentNodes2Value_ = (RubyProc) argumentNodes2Value;
                        if ((argumentNodes0Value instanceof RubyIntRange)) {
                            RubyIntRange argumentNodes0Value_ = (RubyIntRange) argumentNodes0Value;
                            if ((argumentNodes1Value_ > 0)) {
                                // The loop profile is created and stored behind a store-store
                                // fence before bit 0 is set, matching the null check in the fast
                                // path.
                                LoopConditionProfile loopProfile__ = (LoopConditionProfile.create());
                                Objects.requireNonNull(loopProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                VarHandle.storeStoreFence();
                                this.stepInt_loopProfile_ = loopProfile__;
                                state_0 = state_0 | 0b1 /* add-active stepInt(RubyIntRange, int, RubyProc, LoopConditionProfile, CallBlockNode) */;
                                state_0_ = state_0;
                                return stepInt(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, loopProfile__, INLINED_YIELD_NODE);
                            }
                        }
                        if ((argumentNodes0Value instanceof RubyLongRange)) {
                            RubyLongRange argumentNodes0Value_1 = (RubyLongRange) argumentNodes0Value;
                            if ((argumentNodes1Value_ > 0)) {
                                state_0 = state_0 | 0b10 /* add-active stepLong(RubyLongRange, int, RubyProc, CallBlockNode) */;
                                state_0_ = state_0;
                                return stepLong(argumentNodes0Value_1, argumentNodes1Value_, argumentNodes2Value_, INLINED_YIELD_NODE);
                            }
                        }
                    }
                }
                // Everything not matched above activates stepFallback: non-Integer steps, steps of
                // zero or less, non-proc blocks and object ranges. For example, an int range with
                // step -2 lands here. StepNode therefore never throws
                // UnsupportedSpecializationException itself.
                state_0 = state_0 | 0b100 /* add-active stepFallback(VirtualFrame, Object, Object, Object) */;
                state_0_ = state_0;
                return stepFallback(frameValue, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }
    }

    /**
     * Singleton factory for ToANode, with one child for the receiver range.
     */
    @GeneratedBy(RangeNodes.ToANode.class)
    public static final class ToANodeFactory implements NodeFactory<ToANode> {

        private static final ToANodeFactory TO_ANODE_FACTORY_INSTANCE = new ToANodeFactory();

        private ToANodeFactory() {
        }

        @Override
        public Class<ToANode> getNodeClass() {
            return ToANode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.<Class<?>>of(RubyNode[].class));
        }

        @Override
        @SuppressWarnings("unchecked")
        public ToANode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ToANode> getInstance() {
            return TO_ANODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ToANode create(RubyNode[] argumentNodes) {
            return new ToANodeGen(argumentNodes);
        }

        @GeneratedBy(RangeNodes.ToANode.class)
        public static final class ToANodeGen extends ToANode {

            @Node.Child private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal private int state_0_;

            private ToANodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0 /* is-active */) {
                    if ((state_0 & 0b1) != 0 /* is-active toA(RubyIntRange) */ && (argumentNodes0Value_ instanceof RubyIntRange)) {
                        RubyIntRange argumentNodes0Value__ = (RubyIntRange) argumentNodes0Value_;
                        return toA(argumentNodes0Value__);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active toA(RubyLongRange) */ && (argumentNodes0Value_ instanceof RubyLongRange)) {
                        RubyLongRange argumentNodes0Value__1 = (RubyLongRange) argumentNodes0Value_;
                        return toA(argumentNodes0Value__1);
                    }
                    // Object ranges share one type test and are then split by shape: bit 2 for
                    // bounded, bit 3 for endless or boundless, and bit 4 for beginless. The order
                    // decides overlapping cases, because a range for which isBounded holds goes to
                    // boundedToA even if a later predicate would also hold.
                    if ((state_0 & 0b11100) != 0 /* is-active boundedToA(RubyObjectRange) || endlessToA(RubyObjectRange) || beginlessToA(RubyObjectRange) */ && (argumentNodes0Value_ instanceof RubyObjectRange)) {
                        RubyObjectRange argumentNodes0Value__2 = (RubyObjectRange) argumentNodes0Value_;
                        if ((state_0 & 0b100) != 0 /* is-active boundedToA(RubyObjectRange) */ && (argumentNodes0Value__2.isBounded())) {
                            return boundedToA(argumentNodes0Value__2);
                        }
                        // endlessToA also takes ranges for which isBoundless holds. Such a range
                        // therefore reaches endlessToA before the beginless check is ever tried,
                        // provided isBounded is false.
                        if ((state_0 & 0b1000) != 0 /* is-active endlessToA(RubyObjectRange) */ && (argumentNodes0Value__2.isEndless() || argumentNodes0Value__2.isBoundless())) {
                            return endlessToA(argumentNodes0Value__2);
                        }
                        if ((state_0 & 0b10000) != 0 /* is-active beginlessToA(RubyObjectRange) */ && (argumentNodes0Value__2.isBeginless())) {
                            return beginlessToA(argumentNodes0Value__2);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if ((argumentNodes0Value instanceof RubyIntRange)) {
                    RubyIntRange argumentNodes0Value_ = (RubyIntRange) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active toA(RubyIntRange) */;
                    state_0_ = state_0;
                    return toA(argumentNodes0Value_);
                }
                if ((argumentNodes0Value instanceof RubyLongRange)) {
                    RubyLongRange argumentNodes0Value_1 = (RubyLongRange) argumentNodes0Value;
                    state_0 = state_0 | 0b10 /* add-active toA(RubyLongRange) */;
                    state_0_ = state_0;
                    return toA(argumentNodes0Value_1);
                }
                // A RubyObjectRange for which none of the three shape checks holds leaves this
                // block and throws below.
                if ((argumentNodes0Value instanceof RubyObjectRange)) {
                    RubyObjectRange argumentNodes0Value_2 = (RubyObjectRange) argumentNodes0Value;
                    if ((argumentNodes0Value_2.isBounded())) {
                        state_0 = state_0 | 0b100 /* add-active boundedToA(RubyObjectRange) */;
                        state_0_ = state_0;
                        return boundedToA(argumentNodes0Value_2);
                    }
                    if ((argumentNodes0Value_2.isEndless() || argumentNodes0Value_2.isBoundless())) {
                        state_0 = state_0 | 0b1000 /* add-active endlessToA(RubyObjectRange) */;
                        state_0_ = state_0;
                        return endlessToA(argumentNodes0Value_2);
                    }
                    if ((argumentNodes0Value_2.isBeginless())) {
                        state_0 = state_0 | 0b10000 /* add-active beginlessToA(RubyObjectRange) */;
                        state_0_ = state_0;
                        return beginlessToA(argumentNodes0Value_2);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Singleton factory for InitializeNode, whose four children are the receiver range, two values
     * of any type and a flag.
     */
    @GeneratedBy(RangeNodes.InitializeNode.class)
    public static final class InitializeNodeFactory implements NodeFactory<InitializeNode> {

        private static final InitializeNodeFactory INITIALIZE_NODE_FACTORY_INSTANCE = new InitializeNodeFactory();

        private InitializeNodeFactory() {
        }

        @Override
        public Class<InitializeNode> getNodeClass() {
            return InitializeNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.<Class<?>>of(RubyNode[].class));
        }

        @Override
        @SuppressWarnings("unchecked")
        public InitializeNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InitializeNode> getInstance() {
            return INITIALIZE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InitializeNode create(RubyNode[] argumentNodes) {
            return new InitializeNodeGen(argumentNodes);
        }

        @GeneratedBy(RangeNodes.InitializeNode.class)
        public static final class InitializeNodeGen extends InitializeNode {

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;
            @Node.Child private RubyNode argumentNodes3_;

            @CompilerDirectives.CompilationFinal private int state_0_;

            private InitializeNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null);
                this.argumentNodes2_ = ((argumentNodes != null && 2 < argumentNodes.length) ? argumentNodes[2] : null);
                this.argumentNodes3_ = ((argumentNodes != null && 3 < argumentNodes.length) ? argumentNodes[3] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a new array on each call, with the four children in positional order.
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                Object argumentNodes3Value_ = this.argumentNodes3_.execute(frameValue);
                // There is one specialization, guarded by the receiver being a RubyObjectRange and
                // the fourth value being a Boolean. The second and third values are passed on
                // whatever their type. A non-Boolean fourth value is not converted here and ends
                // in UnsupportedSpecializationException.
                if (state_0 != 0 /* is-active */ && (argumentNodes0Value_ instanceof RubyObjectRange)) {
                    RubyObjectRange argumentNodes0Value__ = (RubyObjectRange) argumentNodes0Value_;
                    if ((argumentNodes3Value_ instanceof Boolean)) {
                        boolean argumentNodes3Value__ = (boolean) argumentNodes3Value_;
                        return initialize(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_);
            }

            private RubyObjectRange executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value, Object argumentNodes3Value) {
                int state_0 = state_0_;
                if ((argumentNodes0Value instanceof RubyObjectRange)) {
                    RubyObjectRange argumentNodes0Value_ = (RubyObjectRange) argumentNodes0Value;
                    if ((argumentNodes3Value instanceof Boolean)) {
                        boolean argumentNodes3Value_ = (boolean) argumentNodes3Value;
                        state_0 = state_0 | 0b1 /* add-active initialize(RubyObjectRange, Object, Object, boolean) */;
                        state_0_ = state_0;
                        return initialize(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value);
            }

        }
    }

    /**
     * Singleton factory for NewNode, whose four children are the class to instantiate and three
     * values handed to newRange.
     */
    @GeneratedBy(RangeNodes.NewNode.class)
    public static final class NewNodeFactory implements NodeFactory<NewNode> {

        private static final NewNodeFactory NEW_NODE_FACTORY_INSTANCE = new NewNodeFactory();

        private NewNodeFactory() {
        }

        @Override
        public Class<NewNode> getNodeClass() {
            return NewNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.<Class<?>>of(RubyNode[].class));
        }

        @Override
        @SuppressWarnings("unchecked")
        public NewNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<NewNode> getInstance() {
            return NEW_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static NewNode create(RubyNode[] argumentNodes) {
            return new NewNodeGen(argumentNodes);
        }

        @GeneratedBy(RangeNodes.NewNode.class)
        public static final class NewNodeGen extends NewNode {

            /**
             * state_0_ is shared among three users. Bit 0 marks newRange as active, bits 1–18
             * belong to the inlined BooleanCastWithDefaultNode, and bits 19–26 belong to the
             * inlined NewRangeNode, which needs exactly the 8 bits its inline method declares.
             * Each inlined helper also owns one of the child slots below.
             */
            private static final InlineSupport.StateField STATE_0_NewNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final BooleanCastWithDefaultNode INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_ = BooleanCastWithDefaultNodeGen.inline(InlineSupport.InlineTarget.create(BooleanCastWithDefaultNode.class, STATE_0_NewNode_UPDATER.subUpdater(1, 18), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "booleanCastWithDefaultNode__field1_", Node.class)));
            private static final NewRangeNode INLINED_NEW_RANGE_NODE_ = NewRangeNodeGen.inline(InlineSupport.InlineTarget.create(NewRangeNode.class, STATE_0_NewNode_UPDATER.subUpdater(19, 8), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "newRangeNode__field1_", Node.class)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;
            @Node.Child private RubyNode argumentNodes3_;

            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            @Node.Child @InlineSupport.UnsafeAccessedField private Node booleanCastWithDefaultNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node newRangeNode__field1_;

            private NewNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null);
                this.argumentNodes2_ = ((argumentNodes != null && 2 < argumentNodes.length) ? argumentNodes[2] : null);
                this.argumentNodes3_ = ((argumentNodes != null && 3 < argumentNodes.length) ? argumentNodes[3] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                Object argumentNodes3Value_ = this.argumentNodes3_.execute(frameValue);
                // Only the first value is typed. When it is a RubyClass, newRange receives the
                // three other values unchanged, together with the two inlined helper nodes.
                if ((state_0 & 0b1) != 0 /* is-active newRange(RubyClass, Object, Object, Object, BooleanCastWithDefaultNode, NewRangeNode) */ && (argumentNodes0Value_ instanceof RubyClass)) {
                    RubyClass argumentNodes0Value__ = (RubyClass) argumentNodes0Value_;
                    return newRange(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_, INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_, INLINED_NEW_RANGE_NODE_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value, Object argumentNodes3Value) {
                int state_0 = state_0_;
                if ((argumentNodes0Value instanceof RubyClass)) {
                    RubyClass argumentNodes0Value_ = (RubyClass) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active newRange(RubyClass, Object, Object, Object, BooleanCastWithDefaultNode, NewRangeNode) */;
                    state_0_ = state_0;
                    return newRange(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value, INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_, INLINED_NEW_RANGE_NODE_);
                }
                // A first value that is not a RubyClass throws; NewNode has no fallback.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value);
            }

        }
    }

    /**
     * Evaluates a range literal. On every call the begin and end children are executed, in that
     * order, and handed to doRange along with the inlined NewRangeNode. The node has no
     * specialization bit of its own, so bits 0–7 of state_0_ belong entirely to NewRangeNode.
     */
    @GeneratedBy(RangeNodes.RangeLiteralNode.class)
    public static final class RangeLiteralNodeGen extends RangeLiteralNode {

        private static final InlineSupport.StateField STATE_0_RangeLiteralNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        private static final NewRangeNode INLINED_NEW_RANGE_NODE_ = NewRangeNodeGen.inline(InlineSupport.InlineTarget.create(NewRangeNode.class, STATE_0_RangeLiteralNode_UPDATER.subUpdater(0, 8), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "newRangeNode__field1_", Node.class)));

        /**
         * Fixed at construction and returned, unboxed, by getExcludeEnd.
         */
        private final Boolean excludeEnd;

        @Node.Child private RubyNode beginNode_;
        @Node.Child private RubyNode endNode_;

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

        @Node.Child @InlineSupport.UnsafeAccessedField private Node newRangeNode__field1_;

        /**
         * The constructor is private: instances come only from create, which passes the two child
         * nodes and the flag straight through.
         */
        private RangeLiteralNodeGen(RubyNode beginNode, RubyNode endNode, Boolean excludeEnd) {
            this.excludeEnd = excludeEnd;
            this.beginNode_ = beginNode;
            this.endNode_ = endNode;
        }

        @Override
        RubyNode getBeginNode() {
            return beginNode_;
        }

        @Override
        RubyNode getEndNode() {
            return endNode_;
        }

        @Override
        boolean getExcludeEnd() {
            return excludeEnd;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            Object beginNodeValue_ = this.beginNode_.execute(frameValue);
            Object endNodeValue_ = this.endNode_.execute(frameValue);
            return doRange(beginNodeValue_, endNodeValue_, INLINED_NEW_RANGE_NODE_);
        }

        @NeverDefault
        public static RangeLiteralNode create(RubyNode beginNode, RubyNode endNode, Boolean excludeEnd) {
            return new RangeLiteralNodeGen(beginNode, endNode, excludeEnd);
        }

    }

    /**
     * Holds the inlined form of NewRangeNode. inline requires a target that supplies an 8-bit
     * state field and one Node reference field, as the annotation on its parameter declares.
     */
    @GeneratedBy(RangeNodes.NewRangeNode.class)
    public static final class NewRangeNodeGen {

        @NeverDefault
        public static NewRangeNode inline(@InlineSupport.RequiredFields(value = {@InlineSupport.RequiredField(bits = 8, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
            return new NewRangeNodeGen.Inlined(target);
        }

        /**
         * Holds no per-node data: the state bits and the compare DispatchNode live on the host
         * node passed to execute as node. One Inlined instance, stored in a static field of each
         * host class, therefore serves every host instance. It is marked so that it can be neither
         * adopted nor replaced.
         */
        @GeneratedBy(RangeNodes.NewRangeNode.class)
        @DenyReplace
        private static final class Inlined extends NewRangeNode implements UnadoptableNode {

            /**
             * The 8-bit layout: bits 0–3 mark intRange, longFittingIntRange, longRange and
             * objectRange. Bits 4–5 record how begin was turned into a long, and bits 6–7 record
             * how end was.
             */
            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<DispatchNode> objectRange_compare_;

            private Inlined(InlineSupport.InlineTarget target) {
                // With assertions enabled, this checks that the target was requested for
                // NewRangeNode. Slot 0 is the 8-bit state and slot 1 is the DispatchNode
                // reference, in the order the inline annotation lists them.
                assert target.getTargetClass().isAssignableFrom(NewRangeNode.class);
                this.state_0_ = target.getState(0, 8);
                this.objectRange_compare_ = target.getReference(1, DispatchNode.class);
            }

            @Override
            public Object execute(Node node, RubyClass rangeClass, Object begin, Object end, boolean excludeEnd) {
                int state_0 = state_0_.get(node);
                // The fast path tries intRange first, then the two long forms under a shared
                // implicit-long conversion, and then objectRange.
                if ((state_0 & 0b1111) != 0 /* is-active */) {
                    if ((state_0 & 0b1) != 0 /* is-active intRange(RubyClass, int, int, boolean) */ && (begin instanceof Integer)) {
                        int beginInt = (int) begin;
                        if ((end instanceof Integer)) {
                            int endInt = (int) end;
                            // The identity check keeps instances of other classes out of the
                            // primitive range forms. An instance of a subclass, even with Integer
                            // bounds, reaches objectRange instead.
                            if ((rangeClass == getRangeClass())) {
                                return NewRangeNode.intRange(rangeClass, beginInt, endInt, excludeEnd);
                            }
                        }
                    }
                    // The implicit-long check uses only the conversions already recorded in bits
                    // 4–5 for begin and bits 6–7 for end. A begin of a type not yet recorded fails
                    // here and is specialized again, which adds its code to those bits.
                    if ((state_0 & 0b110) != 0 /* is-active longFittingIntRange(RubyClass, long, long, boolean) || longRange(RubyClass, long, long, boolean) */ && (RubyTypesGen.isImplicitLong((state_0 & 0b110000) >>> 4, begin))) {
                        long longBeginInt = RubyTypesGen.asImplicitLong((state_0 & 0b110000) >>> 4, begin);
                        if ((RubyTypesGen.isImplicitLong((state_0 & 0b11000000) >>> 6, end))) {
                            long longEndInt = RubyTypesGen.asImplicitLong((state_0 & 0b11000000) >>> 6, end);
                            // The two long specializations split on magnitude. For example, begin
                            // 5L and end 10L both fit in an int and go to longFittingIntRange,
                            // while begin 0L and end 1099511627776L go to longRange because the
                            // end does not fit.
                            if ((state_0 & 0b10) != 0 /* is-active longFittingIntRange(RubyClass, long, long, boolean) */ && ((rangeClass == getRangeClass()) && RubyGuards.fitsInInteger(longBeginInt) && RubyGuards.fitsInInteger(longEndInt))) {
                                return NewRangeNode.longFittingIntRange(rangeClass, longBeginInt, longEndInt, excludeEnd);
                            }
                            if ((state_0 & 0b100) != 0 /* is-active longRange(RubyClass, long, long, boolean) */ && ((rangeClass == getRangeClass()) && ((!RubyGuards.fitsInInteger(longBeginInt)) || (!RubyGuards.fitsInInteger(longEndInt))))) {
                                return NewRangeNode.longRange(rangeClass, longBeginInt, longEndInt, excludeEnd);
                            }
                        }
                    }
                    if ((state_0 & 0b1000) != 0 /* is-active objectRange(Node, RubyClass, Object, Object, boolean, DispatchNode, boolean) */) {
                        DispatchNode compare__ = this.objectRange_compare_.get(node);
                        if (compare__ != null) {
                            boolean standardClass__ = rangeClass == getRangeClass();
                            // objectRange takes whatever the earlier forms cannot: a class other
                            // than getRangeClass, or a begin or end that is not an implicit long.
                            // standardClass__ is recomputed on each call and passed along, so
                            // objectRange knows which of these cases applies.
                            if (!standardClass__ || !(RubyGuards.isImplicitLong(begin)) || !(RubyGuards.isImplicitLong(end))) {
                                return NewRangeNode.objectRange(node, rangeClass, begin, end, excludeEnd, compare__, standardClass__);
                            }
                        }
                    }
                }
                // No recorded specialization fits, so compiled code is invalidated before state_0_
                // is changed through the host node.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(node, rangeClass, begin, end, excludeEnd);
            }

            private Object executeAndSpecialize(Node node, RubyClass rangeClass, Object begin, Object end, boolean excludeEnd) {
                int state_0 = state_0_.get(node);
                // Two Integer bounds with the standard class select intRange without touching the
                // implicit-type bits.
                if ((begin instanceof Integer)) {
                    int beginInt = (int) begin;
                    if ((end instanceof Integer)) {
                        int endInt = (int) end;
                        if ((rangeClass == getRangeClass())) {
                            state_0 = state_0 | 0b1 /* add-active intRange(RubyClass, int, int, boolean) */;
                            state_0_.set(node, state_0);
                            return NewRangeNode.intRange(rangeClass, beginInt, endInt, excludeEnd);
                        }
                    }
                }
                {
                    int longBeginInt1;
                    // specializeImplicitLong returns 0 when the value cannot be treated as a long,
                    // and otherwise a nonzero code for the conversion it used. The codes for begin
                    // and end are ORed into bits 4–5 and 6–7, so the fast path repeats the same
                    // conversion.
                    if ((longBeginInt1 = RubyTypesGen.specializeImplicitLong(begin)) != 0) {
                        long longBeginInt = RubyTypesGen.asImplicitLong(longBeginInt1, begin); {
                            int longEndInt1;
                            if ((longEndInt1 = RubyTypesGen.specializeImplicitLong(end)) != 0) {
                                long longEndInt = RubyTypesGen.asImplicitLong(longEndInt1, end);
                                if ((rangeClass == getRangeClass()) && RubyGuards.fitsInInteger(longBeginInt) && RubyGuards.fitsInInteger(longEndInt)) {
                                    state_0 = state_0 | (longBeginInt1 << 4); /* set-implicit longBeginInt */
                                    state_0 = state_0 | (longEndInt1 << 6); /* set-implicit longEndInt */
                                    state_0 = state_0 | 0b10 /* add-active longFittingIntRange(RubyClass, long, long, boolean) */;
                                    state_0_.set(node, state_0);
                                    return NewRangeNode.longFittingIntRange(rangeClass, longBeginInt, longEndInt, excludeEnd);
                                }
                                if ((rangeClass == getRangeClass()) && ((!RubyGuards.fitsInInteger(longBeginInt)) || (!RubyGuards.fitsInInteger(longEndInt)))) {
                                    state_0 = state_0 | (longBeginInt1 << 4); /* set-implicit longBeginInt */
                                    state_0 = state_0 | (longEndInt1 << 6); /* set-implicit longEndInt */
                                    state_0 = state_0 | 0b100 /* add-active longRange(RubyClass, long, long, boolean) */;
                                    state_0_.set(node, state_0);
                                    return NewRangeNode.longRange(rangeClass, longBeginInt, longEndInt, excludeEnd);
                                }
                            }
                        }
                    }
                }
                // What remains here is either a class other than the standard one, or values that
                // are not both implicit longs. The remaining combination, the standard class with
                // two implicit longs, is already covered by the fitting and non-fitting long
                // branches above. Reaching it throws with a null node array.
                boolean standardClass__ = false;
                standardClass__ = rangeClass == getRangeClass();
                if (standardClass__ && (RubyGuards.isImplicitLong(begin)) && (RubyGuards.isImplicitLong(end))) {
                    throw new UnsupportedSpecializationException(this, null, node, rangeClass, begin, end, excludeEnd);
                }
                // The compare DispatchNode is inserted under the host node, not under this
                // unadoptable Inlined instance. It is stored through the reference field after a
                // store-store fence and before bit 3 is set.
                DispatchNode compare__ = node.insert(DispatchNode.create());
                Objects.requireNonNull(compare__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.objectRange_compare_.set(node, compare__);
                state_0 = state_0 | 0b1000 /* add-active objectRange(Node, RubyClass, Object, Object, boolean, DispatchNode, boolean) */;
                state_0_.set(node, state_0);
                return NewRangeNode.objectRange(node, rangeClass, begin, end, excludeEnd, compare__, standardClass__);
            }

        }
    }

    /**
     * Singleton factory for RangeAllocateNode, whose single child yields the class to allocate.
     */
    @GeneratedBy(RangeNodes.RangeAllocateNode.class)
    public static final class RangeAllocateNodeFactory implements NodeFactory<RangeAllocateNode> {

        private static final RangeAllocateNodeFactory RANGE_ALLOCATE_NODE_FACTORY_INSTANCE = new RangeAllocateNodeFactory();

        private RangeAllocateNodeFactory() {
        }

        @Override
        public Class<RangeAllocateNode> getNodeClass() {
            return RangeAllocateNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.<Class<?>>of(RubyNode[].class));
        }

        @Override
        @SuppressWarnings("unchecked")
        public RangeAllocateNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<RangeAllocateNode> getInstance() {
            return RANGE_ALLOCATE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static RangeAllocateNode create(RubyNode[] argumentNodes) {
            return new RangeAllocateNodeGen(argumentNodes);
        }

        @GeneratedBy(RangeNodes.RangeAllocateNode.class)
        public static final class RangeAllocateNodeGen extends RangeAllocateNode {

            /**
             * AllocateNode keeps no state, so it is inlined with a target that declares no fields.
             */
            private static final AllocateNode INLINED_ALLOCATE_NODE_ = AllocateNodeGen.inline(InlineSupport.InlineTarget.create(AllocateNode.class));

            @Node.Child private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal private int state_0_;

            private RangeAllocateNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Any RubyClass passes. The single bit only records that allocate has been
                // selected, so later calls skip specialization.
                if (state_0 != 0 /* is-active */ && (argumentNodes0Value_ instanceof RubyClass)) {
                    RubyClass argumentNodes0Value__ = (RubyClass) argumentNodes0Value_;
                    return allocate(argumentNodes0Value__, INLINED_ALLOCATE_NODE_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private RubyObjectRange executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if ((argumentNodes0Value instanceof RubyClass)) {
                    RubyClass argumentNodes0Value_ = (RubyClass) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active allocate(RubyClass, AllocateNode) */;
                    state_0_ = state_0;
                    return allocate(argumentNodes0Value_, INLINED_ALLOCATE_NODE_);
                }
                // A value that is not a RubyClass throws with the child node and the offending
                // value.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Offers two forms of AllocateNode, both delegating to AllocateNode.allocate with the node
     * supplied by the caller. One is a shared uncached instance whose execute is a
     * TruffleBoundary, so it is not compiled into its callers. The other is an inlined instance
     * with no fields.
     */
    @GeneratedBy(RangeNodes.AllocateNode.class)
    public static final class AllocateNodeGen {

        private static final Uncached UNCACHED = new Uncached();

        @GeneratedBy(RangeNodes.AllocateNode.class)
        @DenyReplace
        private static final class Uncached extends AllocateNode implements UnadoptableNode {
            @Override
            @CompilerDirectives.TruffleBoundary
            public RubyObjectRange execute(Node node, RubyClass rangeClass) {
                return AllocateNode.allocate(node, rangeClass);
            }
        }

        @NeverDefault
        public static AllocateNode getUncached() {
            return UNCACHED;
        }

        @NeverDefault
        public static AllocateNode inline(InlineSupport.InlineTarget target) {
            return new AllocateNodeGen.Inlined(target);
        }

        @GeneratedBy(RangeNodes.AllocateNode.class)
        @DenyReplace
        private static final class Inlined extends AllocateNode implements UnadoptableNode {

            /**
             * Only asserts that the target was requested for AllocateNode; no fields are taken
             * from it.
             */
            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(AllocateNode.class);
            }

            @Override
            public RubyObjectRange execute(Node node, RubyClass rangeClass) {
                return AllocateNode.allocate(node, rangeClass);
            }

        }
    }

    /**
     * Singleton factory for InitializeCopyNode, whose two children are the range being initialized
     * and the range copied from.
     */
    @GeneratedBy(RangeNodes.InitializeCopyNode.class)
    public static final class InitializeCopyNodeFactory implements NodeFactory<InitializeCopyNode> {

        private static final InitializeCopyNodeFactory INITIALIZE_COPY_NODE_FACTORY_INSTANCE = new InitializeCopyNodeFactory();

        private InitializeCopyNodeFactory() {
        }

        @Override
        public Class<InitializeCopyNode> getNodeClass() {
            return InitializeCopyNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.<Class<?>>of(RubyNode[].class));
        }

        @Override
        @SuppressWarnings("unchecked")
        public InitializeCopyNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InitializeCopyNode> getInstance() {
            return INITIALIZE_COPY_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InitializeCopyNode create(RubyNode[] argumentNodes) {
            return new InitializeCopyNodeGen(argumentNodes);
        }

        @GeneratedBy(RangeNodes.InitializeCopyNode.class)
        public static final class InitializeCopyNodeGen extends InitializeCopyNode {

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            @CompilerDirectives.CompilationFinal private int state_0_;

            private InitializeCopyNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // The receiver must be a RubyObjectRange, and the source's class selects the
                // overload: bit 0 for an int range, bit 1 for a long range and bit 2 for an object
                // range. A copy into an object range is therefore accepted from each of the three
                // range classes.
                if (state_0 != 0 /* is-active */ && (argumentNodes0Value_ instanceof RubyObjectRange)) {
                    RubyObjectRange argumentNodes0Value__ = (RubyObjectRange) argumentNodes0Value_;
                    if ((state_0 & 0b1) != 0 /* is-active initializeCopy(RubyObjectRange, RubyIntRange) */ && (argumentNodes1Value_ instanceof RubyIntRange)) {
                        RubyIntRange argumentNodes1Value__ = (RubyIntRange) argumentNodes1Value_;
                        return initializeCopy(argumentNodes0Value__, argumentNodes1Value__);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active initializeCopy(RubyObjectRange, RubyLongRange) */ && (argumentNodes1Value_ instanceof RubyLongRange)) {
                        RubyLongRange argumentNodes1Value__1 = (RubyLongRange) argumentNodes1Value_;
                        return initializeCopy(argumentNodes0Value__, argumentNodes1Value__1);
                    }
                    if ((state_0 & 0b100) != 0 /* is-active initializeCopy(RubyObjectRange, RubyObjectRange) */ && (argumentNodes1Value_ instanceof RubyObjectRange)) {
                        RubyObjectRange argumentNodes1Value__2 = (RubyObjectRange) argumentNodes1Value_;
                        return initializeCopy(argumentNodes0Value__, argumentNodes1Value__2);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private RubyObjectRange executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if ((argumentNodes0Value instanceof RubyObjectRange)) {
                    RubyObjectRange argumentNodes0Value_ = (RubyObjectRange) argumentNodes0Value;
                    if ((argumentNodes1Value instanceof RubyIntRange)) {
                        RubyIntRange argumentNodes1Value_ = (RubyIntRange) argumentNodes1Value;
                        state_0 = state_0 | 0b1 /* add-active initializeCopy(RubyObjectRange, RubyIntRange) */;
                        state_0_ = state_0;
                        return initializeCopy(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if ((argumentNodes1Value instanceof RubyLongRange)) {
                        RubyLongRange argumentNodes1Value_1 = (RubyLongRange) argumentNodes1Value;
                        state_0 = state_0 | 0b10 /* add-active initializeCopy(RubyObjectRange, RubyLongRange) */;
                        state_0_ = state_0;
                        return initializeCopy(argumentNodes0Value_, argumentNodes1Value_1);
                    }
                    if ((argumentNodes1Value instanceof RubyObjectRange)) {
                        RubyObjectRange argumentNodes1Value_2 = (RubyObjectRange) argumentNodes1Value;
                        state_0 = state_0 | 0b100 /* add-active initializeCopy(RubyObjectRange, RubyObjectRange) */;
                        state_0_ = state_0;
                        return initializeCopy(argumentNodes0Value_, argumentNodes1Value_2);
                    }
                }
                // Thrown when the receiver is not a RubyObjectRange or the source is none of the
                // three range classes.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Singleton factory for NormalizedStartLengthPrimitiveNode, whose children are a value of any
     * type and an array length.
     */
    @GeneratedBy(RangeNodes.NormalizedStartLengthPrimitiveNode.class)
    public static final class NormalizedStartLengthPrimitiveNodeFactory implements NodeFactory<NormalizedStartLengthPrimitiveNode> {

        private static final NormalizedStartLengthPrimitiveNodeFactory NORMALIZED_START_LENGTH_PRIMITIVE_NODE_FACTORY_INSTANCE = new NormalizedStartLengthPrimitiveNodeFactory();

        private NormalizedStartLengthPrimitiveNodeFactory() {
        }

        @Override
        public Class<NormalizedStartLengthPrimitiveNode> getNodeClass() {
            return NormalizedStartLengthPrimitiveNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.<Class<?>>of(RubyNode[].class));
        }

        @Override
        @SuppressWarnings("unchecked")
        public NormalizedStartLengthPrimitiveNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<NormalizedStartLengthPrimitiveNode> getInstance() {
            return NORMALIZED_START_LENGTH_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static NormalizedStartLengthPrimitiveNode create(RubyNode[] argumentNodes) {
            return new NormalizedStartLengthPrimitiveNodeGen(argumentNodes);
        }

        @GeneratedBy(RangeNodes.NormalizedStartLengthPrimitiveNode.class)
        public static final class NormalizedStartLengthPrimitiveNodeGen extends NormalizedStartLengthPrimitiveNode {

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            @CompilerDirectives.CompilationFinal private int state_0_;

            private NormalizedStartLengthPrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Only the length is typed: an Integer is unboxed into arrayLength, and the first
                // value goes to normalize unchecked to build the RubyArray result.
                if (state_0 != 0 /* is-active */ && (argumentNodes1Value_ instanceof Integer)) {
                    int arrayLength = (int) argumentNodes1Value_;
                    return normalize(argumentNodes0Value_, arrayLength);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private RubyArray executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if ((argumentNodes1Value instanceof Integer)) {
                    int arrayLength = (int) argumentNodes1Value;
                    state_0 = state_0 | 0b1 /* add-active normalize(Object, int) */;
                    state_0_ = state_0;
                    return normalize(argumentNodes0Value, arrayLength);
                }
                // A length that is not an Integer throws; the first value alone never causes the
                // exception.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Turns a range and an array length into an int[] by dispatching on the range's class and, for
     * object ranges, on its shape. The node has no child nodes of its own: callers pass both
     * values to execute directly, and create is the only way to obtain an instance.
     */
    @GeneratedBy(RangeNodes.NormalizedStartLengthNode.class)
    public static final class NormalizedStartLengthNodeGen extends NormalizedStartLengthNode {

        /**
         * Bits 0–5 mark, in order, normalizeIntRange, normalizeLongRange, normalizeEndlessRange,
         * normalizeObjectRange, normalizeBeginlessRange and normalizeNilNilRange.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Shared by the endless, bounded and beginless object-range specializations. The first of
         * them to activate creates it, and the others reuse it.
         */
        @Node.Child private ToIntNode toInt;
        /**
         * Belongs only to normalizeLongRange and is kept separate from the shared toInt.
         */
        @Node.Child private ToIntNode normalizeLongRange_toInt_;

        private NormalizedStartLengthNodeGen() {
        }

        @Override
        public int[] execute(Object range, int arrayLength) {
            int state_0 = state_0_;
            if (state_0 != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-active normalizeIntRange(RubyIntRange, int) */ && (range instanceof RubyIntRange)) {
                    RubyIntRange rangeCast = (RubyIntRange) range;
                    return normalizeIntRange(rangeCast, arrayLength);
                }
                if ((state_0 & 0b10) != 0 /* is-active normalizeLongRange(RubyLongRange, int, ToIntNode) */ && (range instanceof RubyLongRange)) {
                    RubyLongRange rangeCast1 = (RubyLongRange) range;
                    ToIntNode toInt__ = this.normalizeLongRange_toInt_;
                    if (toInt__ != null) {
                        return normalizeLongRange(rangeCast1, arrayLength, toInt__);
                    }
                }
                // Object-range shapes are tried in the order endless, bounded, beginless,
                // boundless. The first three also require the shared toInt to be present, so an
                // unset field sends the call to specialization.
                if ((state_0 & 0b111100) != 0 /* is-active normalizeEndlessRange(RubyObjectRange, int, ToIntNode) || normalizeObjectRange(RubyObjectRange, int, ToIntNode) || normalizeBeginlessRange(RubyObjectRange, int, ToIntNode) || normalizeNilNilRange(RubyObjectRange, int) */ && (range instanceof RubyObjectRange)) {
                    RubyObjectRange rangeCast2 = (RubyObjectRange) range;
                    if ((state_0 & 0b100) != 0 /* is-active normalizeEndlessRange(RubyObjectRange, int, ToIntNode) */) {
                        ToIntNode toInt_ = this.toInt;
                        if (toInt_ != null && (rangeCast2.isEndless())) {
                            return normalizeEndlessRange(rangeCast2, arrayLength, toInt_);
                        }
                    }
                    if ((state_0 & 0b1000) != 0 /* is-active normalizeObjectRange(RubyObjectRange, int, ToIntNode) */) {
                        ToIntNode toInt1 = this.toInt;
                        if (toInt1 != null && (rangeCast2.isBounded())) {
                            return normalizeObjectRange(rangeCast2, arrayLength, toInt1);
                        }
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active normalizeBeginlessRange(RubyObjectRange, int, ToIntNode) */) {
                        ToIntNode toInt2 = this.toInt;
                        if (toInt2 != null && (rangeCast2.isBeginless())) {
                            return normalizeBeginlessRange(rangeCast2, arrayLength, toInt2);
                        }
                    }
                    if ((state_0 & 0b100000) != 0 /* is-active normalizeNilNilRange(RubyObjectRange, int) */ && (rangeCast2.isBoundless())) {
                        return normalizeNilNilRange(rangeCast2, arrayLength);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(range, arrayLength);
        }

        private int[] executeAndSpecialize(Object range, int arrayLength) {
            int state_0 = state_0_;
            // The range classes are exclusive branches here, so exactly one of the int, long or
            // object blocks can run for a given value.
            if ((range instanceof RubyIntRange)) {
                RubyIntRange rangeCast = (RubyIntRange) range;
                state_0 = state_0 | 0b1 /* add-active normalizeIntRange(RubyIntRange, int) */;
                state_0_ = state_0;
                return normalizeIntRange(rangeCast, arrayLength);
            } else if ((range instanceof RubyLongRange)) {
                RubyLongRange rangeCast1 = (RubyLongRange) range;
                ToIntNode toInt_ = (this.insert((ToIntNodeGen.create())));
                Objects.requireNonNull(toInt_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.normalizeLongRange_toInt_ = toInt_;
                state_0 = state_0 | 0b10 /* add-active normalizeLongRange(RubyLongRange, int, ToIntNode) */;
                state_0_ = state_0;
                return normalizeLongRange(rangeCast1, arrayLength, toInt_);
            } else if ((range instanceof RubyObjectRange)) {
                RubyObjectRange rangeCast2 = (RubyObjectRange) range;
                if ((rangeCast2.isEndless())) {
                    ToIntNode toInt_1 = null;
                    toInt_1 = this.toInt;
                    // Reuses the shared ToIntNode if another object-range specialization already
                    // created it, and otherwise inserts a new one. Only a null field is written,
                    // so the shared child is set once and never swapped.
                    if (toInt_1 == null) {
                        toInt_1 = (this.insert((ToIntNodeGen.create())));
                        if (toInt_1 == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.toInt == null) {
                        VarHandle.storeStoreFence();
                        this.toInt = toInt_1;
                    }
                    state_0 = state_0 | 0b100 /* add-active normalizeEndlessRange(RubyObjectRange, int, ToIntNode) */;
                    state_0_ = state_0;
                    return normalizeEndlessRange(rangeCast2, arrayLength, toInt_1);
                }
                if ((rangeCast2.isBounded())) {
                    ToIntNode toInt_2 = null;
                    toInt_2 = this.toInt;
                    if (toInt_2 == null) {
                        toInt_2 = (this.insert((ToIntNodeGen.create())));
                        if (toInt_2 == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.toInt == null) {
                        VarHandle.storeStoreFence();
                        this.toInt = toInt_2;
                    }
                    state_0 = state_0 | 0b1000 /* add-active normalizeObjectRange(RubyObjectRange, int, ToIntNode) */;
                    state_0_ = state_0;
                    return normalizeObjectRange(rangeCast2, arrayLength, toInt_2);
                }
                if ((rangeCast2.isBeginless())) {
                    ToIntNode toInt_3 = null;
                    toInt_3 = this.toInt;
                    if (toInt_3 == null) {
                        toInt_3 = (this.insert((ToIntNodeGen.create())));
                        if (toInt_3 == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.toInt == null) {
                        VarHandle.storeStoreFence();
                        this.toInt = toInt_3;
                    }
                    state_0 = state_0 | 0b10000 /* add-active normalizeBeginlessRange(RubyObjectRange, int, ToIntNode) */;
                    state_0_ = state_0;
                    return normalizeBeginlessRange(rangeCast2, arrayLength, toInt_3);
                }
                if ((rangeCast2.isBoundless())) {
                    state_0 = state_0 | 0b100000 /* add-active normalizeNilNilRange(RubyObjectRange, int) */;
                    state_0_ = state_0;
                    return normalizeNilNilRange(rangeCast2, arrayLength);
                }
            }
            // Reached for a range that is none of the three classes, or an object range that
            // matches no shape. The node array is null because this node has no children.
            throw new UnsupportedSpecializationException(this, null, range, arrayLength);
        }

        /**
         * Returns a fresh node with every bit clear and neither ToIntNode created yet.
         */
        @NeverDefault
        public static NormalizedStartLengthNode create() {
            return new NormalizedStartLengthNodeGen();
        }

    }
}
