/*
 * Builds Truffle nodes for float comparisons: each factory reports its node class and child
 * signature and creates nodes, and each node evaluates its operands, picks a case by operand type
 * and calls the matching method inherited from FloatNodes. Nodes record the cases enabled so far
 * as bits in state_0_. The fast path in execute tests only those bits, and a miss drops to the
 * interpreter, where executeAndSpecialize sets a new bit and runs the chosen case. The equal node
 * has no comparison logic of its own and delegates to an inlined EqualInternalNode, whose bits
 * live in the outer node's state_0_ field. It also offers an uncached form that keeps no state.
 */
package org.renvitia.core.numeric;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.RootCallTarget;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.dispatch.DispatchNode;

/**
 * Container only: holds one nested factory or holder per FloatNodes node class.
 */
@GeneratedBy(FloatNodes.class)
public final class FloatNodesFactory {

    /**
     * Stateless factory reached through getInstance; each createNode call builds a new
     * LessEqualNodeGen.
     */
    @GeneratedBy(FloatNodes.LessEqualNode.class)
    public static final class LessEqualNodeFactory implements NodeFactory<FloatNodes.LessEqualNode> {

        private LessEqualNodeFactory() {
        }

        @Override
        public Class<FloatNodes.LessEqualNode> getNodeClass() {
            return FloatNodes.LessEqualNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two RubyNode children are evaluated on each execution: the left operand, which must
            // be a Double, and the right operand.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only accepted construction shape is a single RubyNode array.
            return List.of(
                        List.of(
                                        RubyNode[].class));
        }

        @Override
        public FloatNodes.LessEqualNode createNode(Object... arguments) {
            // A null array passes this check; the constructor then leaves both children null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<FloatNodes.LessEqualNode> getInstance() {
            return LESS_EQUAL_NODE_FACTORY_INSTANCE;
        }

        private static final LessEqualNodeFactory LESS_EQUAL_NODE_FACTORY_INSTANCE = new LessEqualNodeFactory();

        @NeverDefault
        public static FloatNodes.LessEqualNode create(RubyNode[] argumentNodes) {
            return new LessEqualNodeGen(argumentNodes);
        }

        @GeneratedBy(FloatNodes.LessEqualNode.class)
        public static final class LessEqualNodeGen extends FloatNodes.LessEqualNode {

            /**
             * Left child comes from index 0 of the array; an array shorter than two leaves the
             * missing child null.
             */
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Bits 0 to 3 mark the long, double, RubyBignum and coerced cases as enabled; bits 4
             * and 5 hold the implicit-long cast code from specializeImplicitLong. CompilationFinal
             * lets compiled code treat the value as constant, so execute invalidates compiled code
             * before executeAndSpecialize changes it.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Dispatch node for the coerced case; it stays null until that case is first enabled,
             * which is why execute checks it for null.
             */
            @Node.Child private DispatchNode lessEqualCoerced_redoCompare_;

            private LessEqualNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Both children are evaluated before any type check, so their side effects happen
                // once even when the call then respecializes with these already computed values.
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                // The fast path is skipped while no case bit is set, e.g. on the first call, when
                // state_0_ is 0.
                if ((state_0 & 0b1111) != 0 /* is-active lessEqual(double, long) || lessEqual(double, double) || lessEqual(double, RubyBignum) || lessEqualCoerced(double, Object) */) {
                    if (argumentNodes0Value_ instanceof Double) {
                        double argumentNodes0Value__ = (double) ((Double) argumentNodes0Value_);
                        // The shift extracts the cast code recorded at specialization time: with
                        // state 0b010001, (state & 0b110000) >>> 4 gives 1, which is passed to
                        // isImplicitLong and asImplicitLong.
                        if ((state_0 & 0b1) != 0 /* is-active lessEqual(double, long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b110000) >>> 4, argumentNodes1Value_)) {
                            long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110000) >>> 4, argumentNodes1Value_);
                            return lessEqual(argumentNodes0Value__, argumentNodes1Value__);
                        }
                        if ((state_0 & 0b10) != 0 /* is-active lessEqual(double, double) */ && argumentNodes1Value_ instanceof Double) {
                            double argumentNodes1Value__ = (double) ((Double) argumentNodes1Value_);
                            return lessEqual(argumentNodes0Value__, argumentNodes1Value__);
                        }
                        if ((state_0 & 0b100) != 0 /* is-active lessEqual(double, RubyBignum) */ && argumentNodes1Value_ instanceof RubyBignum) {
                            RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                            return lessEqual(argumentNodes0Value__, argumentNodes1Value__);
                        }
                        // The null check covers a state bit seen before the dispatch field; the
                        // number guard keeps values that isRubyNumber accepts on the typed cases.
                        if ((state_0 & 0b1000) != 0 /* is-active lessEqualCoerced(double, Object) */) {
                            DispatchNode redoCompare__ = lessEqualCoerced_redoCompare_;
                            if (redoCompare__ != null && !(RubyGuards.isRubyNumber(argumentNodes1Value_))) {
                                return lessEqualCoerced(argumentNodes0Value__, argumentNodes1Value_, redoCompare__);
                            }
                        }
                    }
                }
                // No enabled case matched: deoptimize and invalidate compiled code so that code
                // treating state_0_ as constant does not miss the change made below.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Runs in the interpreter and tries cases in the fixed order implicit long, double,
             * RubyBignum, then any non-number, enabling the first that fits. Bits are only added,
             * never cleared, so a node that has seen a long and then a double keeps both cases,
             * e.g. bits 0b11 plus the cast code.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_ = (double) argumentNodes0Value;
                    {
                        int longCast1;
                        // A zero result means the value cannot be taken as a long; a non-zero
                        // result is both the match and the cast code stored in bits 4 and 5.
                        if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                            long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                            // The cast code is ORed into bits 4 and 5 alongside any code stored
                            // earlier rather than replacing it.
                            this.state_0_ = state_0 = state_0 | (longCast1 << 4) | 0b1 /* add-active lessEqual(double, long) */;
                            return lessEqual(argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                    if (argumentNodes1Value instanceof Double) {
                        double argumentNodes1Value_ = (double) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active lessEqual(double, double) */;
                        return lessEqual(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | 0b100 /* add-active lessEqual(double, RubyBignum) */;
                        return lessEqual(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (!(RubyGuards.isRubyNumber(argumentNodes1Value))) {
                        // insert adopts the new dispatch node as a child of this node before it is
                        // used.
                        DispatchNode redoCompare__ = this.insert(DispatchNode.create());
                        Objects.requireNonNull(redoCompare__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // The fence keeps the stores that build the dispatch node ahead of the
                        // store that publishes it in the field, so a thread that reads the field
                        // sees a fully built node.
                        VarHandle.storeStoreFence();
                        lessEqualCoerced_redoCompare_ = redoCompare__;
                        this.state_0_ = state_0 = state_0 | 0b1000 /* add-active lessEqualCoerced(double, Object) */;
                        return lessEqualCoerced(argumentNodes0Value_, argumentNodes1Value, redoCompare__);
                    }
                }
                // Reached when the left operand is not a Double, or when the right operand passes
                // isRubyNumber yet matches none of the typed cases; the exception carries both
                // children and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_, argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Same factory shape as LessEqualNodeFactory, here for the eql node with two RubyNode
     * children.
     */
    @GeneratedBy(FloatNodes.EqlNode.class)
    public static final class EqlNodeFactory implements NodeFactory<FloatNodes.EqlNode> {

        private EqlNodeFactory() {
        }

        @Override
        public Class<FloatNodes.EqlNode> getNodeClass() {
            return FloatNodes.EqlNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                        RubyNode[].class));
        }

        @Override
        public FloatNodes.EqlNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<FloatNodes.EqlNode> getInstance() {
            return EQL_NODE_FACTORY_INSTANCE;
        }

        private static final EqlNodeFactory EQL_NODE_FACTORY_INSTANCE = new EqlNodeFactory();

        @NeverDefault
        public static FloatNodes.EqlNode create(RubyNode[] argumentNodes) {
            return new EqlNodeGen(argumentNodes);
        }

        @GeneratedBy(FloatNodes.EqlNode.class)
        public static final class EqlNodeGen extends FloatNodes.EqlNode {

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Bit 0 enables the double-double case and bit 1 the general case; there are no cast
             * bits, so any non-zero state means some case is active.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private EqlNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                // Comparing the whole state with zero is enough here because only bits 0 and 1 are
                // ever set.
                if (state_0 != 0 /* is-active eql(double, double) || eqlGeneral(double, Object) */) {
                    if (argumentNodes0Value_ instanceof Double) {
                        double argumentNodes0Value__ = (double) ((Double) argumentNodes0Value_);
                        if ((state_0 & 0b1) != 0 /* is-active eql(double, double) */ && argumentNodes1Value_ instanceof Double) {
                            double argumentNodes1Value__ = (double) ((Double) argumentNodes1Value_);
                            return eql(argumentNodes0Value__, argumentNodes1Value__);
                        }
                        // The isDouble guard keeps the two cases apart, so a Double right operand
                        // never reaches eqlGeneral.
                        if ((state_0 & 0b10) != 0 /* is-active eqlGeneral(double, Object) */ && !(RubyGuards.isDouble(argumentNodes1Value_))) {
                            return eqlGeneral(argumentNodes0Value__, argumentNodes1Value_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Returns boolean while execute returns Object, so results are boxed on this slow
             * path. Cases are tried as double-double first, then general, and bits accumulate the
             * same way as in LessEqualNodeGen.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_ = (double) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Double) {
                        double argumentNodes1Value_ = (double) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | 0b1 /* add-active eql(double, double) */;
                        return eql(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (!(RubyGuards.isDouble(argumentNodes1Value))) {
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active eqlGeneral(double, Object) */;
                        return eqlGeneral(argumentNodes0Value_, argumentNodes1Value);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_, argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Factory for a node with no children: its execute receives a frame, a value, an argument
     * array and a call target directly, and a shared uncached instance is also offered.
     */
    @GeneratedBy(FloatNodes.EqualNode.class)
    public static final class EqualNodeFactory implements NodeFactory<FloatNodes.EqualNode> {

        private EqualNodeFactory() {
        }

        @Override
        public Class<FloatNodes.EqualNode> getNodeClass() {
            return FloatNodes.EqualNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Lists three entries although createNode accepts only an empty argument list and the
            // node holds no child fields.
            return List.of(Node.class, Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of());
        }

        @Override
        public FloatNodes.EqualNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * getUncachedInstance and getUncached both hand out the same UNCACHED singleton.
         */
        @Override
        public FloatNodes.EqualNode getUncachedInstance() {
            return EqualNodeGen.UNCACHED;
        }

        public static NodeFactory<FloatNodes.EqualNode> getInstance() {
            return EQUAL_NODE_FACTORY_INSTANCE;
        }

        private static final EqualNodeFactory EQUAL_NODE_FACTORY_INSTANCE = new EqualNodeFactory();

        @NeverDefault
        public static FloatNodes.EqualNode create() {
            return new EqualNodeGen();
        }

        @NeverDefault
        public static FloatNodes.EqualNode getUncached() {
            return EqualNodeGen.UNCACHED;
        }

        @GeneratedBy(FloatNodes.EqualNode.class)
        public static final class EqualNodeGen extends FloatNodes.EqualNode {

            /**
             * Updater over this class's state_0_ field; the inlined EqualInternalNode receives a
             * view of its low six bits via subUpdater(0, 6).
             */
            private static final InlineSupport.StateField STATE_0_EqualNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * One inlined EqualInternalNode is shared statically by every EqualNodeGen. It keeps
             * no per-node data itself and instead reads and writes state_0_ and
             * equalInternalNode__field1_ on whichever node is passed as its first argument.
             */
            private static final FloatNodes.EqualInternalNode INLINED_EQUAL_INTERNAL_NODE_ = EqualInternalNodeGen.inline(InlineSupport.InlineTarget.create(FloatNodes.EqualInternalNode.class, STATE_0_EqualNode_UPDATER.subUpdater(0, 6), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "equalInternalNode__field1_", Node.class)));

            private static final Uncached UNCACHED = new Uncached();

            /**
             * Storage owned by the inlined EqualInternalNode: bits 0 to 5 hold its case bits and
             * cast code, accessed only through the field updater.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Slot for the inlined node's fallback DispatchNode; it is null until the general case
             * is first enabled.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node equalInternalNode__field1_;

            private EqualNodeGen() {
            }

            @Override
            public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                // Passing this node lets the shared inlined helper find the state and dispatch
                // fields it keeps on this instance.
                Node node__ = this;
                return equal(arg0Value, arg1Value, arg2Value, INLINED_EQUAL_INTERNAL_NODE_, node__);
            }

            @GeneratedBy(FloatNodes.EqualNode.class)
            @DenyReplace
            private static final class Uncached extends FloatNodes.EqualNode implements UnadoptableNode {

                @Override
                public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                    // Forces a transfer to the interpreter if compiled code reaches this call.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return equal(arg0Value, arg1Value, arg2Value, EqualInternalNodeGen.getUncached(), this);
                }

            }
        }

    }

    /**
     * Holds no node itself; provides the inlined and uncached forms of EqualInternalNode, which
     * take the owning node as their first execute argument.
     */
    @GeneratedBy(FloatNodes.EqualInternalNode.class)
    public static final class EqualInternalNodeGen {

        private static final Uncached UNCACHED = new Uncached();

        /**
         * TruffleBoundary keeps building the exception out of compiled code; the null node array
         * means no child nodes are reported.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException3(Node thisNode_, Object arg0Value, Object arg1Value, Object arg2Value) {
            return new UnsupportedSpecializationException(thisNode_, null, arg0Value, arg1Value, arg2Value);
        }

        @NeverDefault
        public static FloatNodes.EqualInternalNode getUncached() {
            return UNCACHED;
        }

        /**
         * The target must supply a six-bit state field and one Node reference field, which Inlined
         * reads at indices 0 and 1.
         */
        @NeverDefault
        public static FloatNodes.EqualInternalNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 6, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        @GeneratedBy(FloatNodes.EqualInternalNode.class)
        @DenyReplace
        private static final class Inlined extends FloatNodes.EqualInternalNode implements UnadoptableNode {

            /**
             * Views into the owning node's fields; every read and write goes through arg0Value,
             * the node those fields belong to.
             */
            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<DispatchNode> equal3_fallbackCallNode_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(FloatNodes.EqualInternalNode.class);
                this.state_0_ = target.getState(0, 6);
                this.equal3_fallbackCallNode_ = target.getReference(1, DispatchNode.class);
            }

            @Override
            public Object execute(Node arg0Value, Object arg1Value, Object arg2Value) {
                // State is read from the owning node, so two EqualNodeGen instances specialize
                // independently although they share this Inlined object.
                int state_0 = state_0_.get(arg0Value);
                if ((state_0 & 0b1111) != 0 /* is-active equal(double, long) || equal(double, double) || equal(double, RubyBignum) || equal(double, Object) */) {
                    if (arg1Value instanceof Double) {
                        double arg1Value_ = (double) ((Double) arg1Value);
                        // Unlike LessEqualNodeGen, double-double is bit 0 and is tested first, and
                        // the implicit-long case is bit 1.
                        if ((state_0 & 0b1) != 0 /* is-active equal(double, double) */ && arg2Value instanceof Double) {
                            double arg2Value_ = (double) ((Double) arg2Value);
                            return equal(arg1Value_, arg2Value_);
                        }
                        // Bits 4 and 5 again hold the recorded cast code, e.g. state 0b010010
                        // yields code 1 for this check.
                        if ((state_0 & 0b10) != 0 /* is-active equal(double, long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b110000) >>> 4, arg2Value)) {
                            long arg2Value_ = RubyTypesGen.asImplicitLong((state_0 & 0b110000) >>> 4, arg2Value);
                            return equal(arg1Value_, arg2Value_);
                        }
                        if ((state_0 & 0b100) != 0 /* is-active equal(double, RubyBignum) */ && arg2Value instanceof RubyBignum) {
                            RubyBignum arg2Value_ = (RubyBignum) arg2Value;
                            return equal(arg1Value_, arg2Value_);
                        }
                        if ((state_0 & 0b1000) != 0 /* is-active equal(double, Object) */) {
                            // The fallback dispatch node is fetched from the owning node; null
                            // means the general case has not been set up on that node yet.
                            DispatchNode fallbackCallNode__ = equal3_fallbackCallNode_.get(arg0Value);
                            if (fallbackCallNode__ != null && !(RubyGuards.isRubyNumber(arg2Value))) {
                                return equal(arg1Value_, arg2Value, fallbackCallNode__);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * Slow path that enables cases in the order double, implicit long, RubyBignum, then
             * non-number, writing new bits through the state updater on arg0Value.
             */
            private Object executeAndSpecialize(Node arg0Value, Object arg1Value, Object arg2Value) {
                int state_0 = state_0_.get(arg0Value);
                if (arg1Value instanceof Double) {
                    double arg1Value_ = (double) arg1Value;
                    if (arg2Value instanceof Double) {
                        double arg2Value_ = (double) arg2Value;
                        state_0_.set(arg0Value, state_0 = state_0 | 0b1 /* add-active equal(double, double) */);
                        return equal(arg1Value_, arg2Value_);
                    }
                    {
                        int longCast2;
                        if ((longCast2 = RubyTypesGen.specializeImplicitLong(arg2Value)) != 0) {
                            long arg2Value_ = RubyTypesGen.asImplicitLong(longCast2, arg2Value);
                            state_0_.set(arg0Value, state_0 = state_0 | (longCast2 << 4) | 0b10 /* add-active equal(double, long) */);
                            return equal(arg1Value_, arg2Value_);
                        }
                    }
                    if (arg2Value instanceof RubyBignum) {
                        RubyBignum arg2Value_ = (RubyBignum) arg2Value;
                        state_0_.set(arg0Value, state_0 = state_0 | 0b100 /* add-active equal(double, RubyBignum) */);
                        return equal(arg1Value_, arg2Value_);
                    }
                    if (!(RubyGuards.isRubyNumber(arg2Value))) {
                        // The dispatch node is inserted into the owning node rather than into this
                        // shared Inlined object, which cannot be adopted.
                        DispatchNode fallbackCallNode__ = arg0Value.insert(DispatchNode.create());
                        Objects.requireNonNull(fallbackCallNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        equal3_fallbackCallNode_.set(arg0Value, fallbackCallNode__);
                        state_0_.set(arg0Value, state_0 = state_0 | 0b1000 /* add-active equal(double, Object) */);
                        return equal(arg1Value_, arg2Value, fallbackCallNode__);
                    }
                }
                // Reached for a non-Double left value, or for a right value that isRubyNumber
                // accepts yet no typed case matches.
                throw newUnsupportedSpecializationException3(this, arg0Value, arg1Value, arg2Value);
            }

        }

        @GeneratedBy(FloatNodes.EqualInternalNode.class)
        @DenyReplace
        private static final class Uncached extends FloatNodes.EqualInternalNode implements UnadoptableNode {

            /**
             * Tries the same cases in the same order without recording state, using the
             * isImplicitLong and asImplicitLong overloads that take no cast code and the uncached
             * dispatch node; TruffleBoundary keeps the whole body out of compiled code.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(Node arg0Value, Object arg1Value, Object arg2Value) {
                if (arg1Value instanceof Double) {
                    double arg1Value_ = (double) ((Double) arg1Value);
                    if (arg2Value instanceof Double) {
                        double arg2Value_ = (double) ((Double) arg2Value);
                        return equal(arg1Value_, arg2Value_);
                    }
                    if (RubyTypesGen.isImplicitLong(arg2Value)) {
                        long arg2Value_ = RubyTypesGen.asImplicitLong(arg2Value);
                        return equal(arg1Value_, arg2Value_);
                    }
                    if (arg2Value instanceof RubyBignum) {
                        RubyBignum arg2Value_ = (RubyBignum) arg2Value;
                        return equal(arg1Value_, arg2Value_);
                    }
                    if (!(RubyGuards.isRubyNumber(arg2Value))) {
                        return equal(arg1Value_, arg2Value, DispatchNode.getUncached());
                    }
                }
                throw newUnsupportedSpecializationException3(this, arg0Value, arg1Value, arg2Value);
            }

        }
    }
}
