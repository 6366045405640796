/*
 * Holds one singleton NodeFactory for each of six Float operation nodes; each builds a subclass of
 * the matching FloatNodes node from a RubyNode[] of argument children. At run time a node's
 * execute evaluates its children and reads the bit set in state_0_ to pick a case that is already
 * active. If no active case fits, it calls transferToInterpreterAndInvalidate and then
 * executeAndSpecialize, which tests the arguments in a fixed order, ORs the bit of the first
 * matching case into state_0_ and calls the inherited operation, or throws
 * UnsupportedSpecializationException. Bits are only ever added, so a node's accepted cases widen
 * over time and never shrink. The five one-argument nodes accept only a Double, while the
 * comparison node also accepts several kinds of second argument.
 */
package org.renvitia.core.numeric;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.dispatch.DispatchNode;

/**
 * Groups the per-node factories as nested classes and has no state of its own.
 */
@GeneratedBy(FloatNodes.class)
public final class FloatNodesFactory {

    @GeneratedBy(FloatNodes.GreaterNode.class)
    public static final class GreaterNodeFactory implements NodeFactory<FloatNodes.GreaterNode> {

        /**
         * Single shared instance handed out by getInstance; the private constructor below stops
         * any other instance from being made.
         */
        private static final GreaterNodeFactory GREATER_NODE_FACTORY_INSTANCE = new GreaterNodeFactory();

        private GreaterNodeFactory() {
        }

        @Override
        public Class<FloatNodes.GreaterNode> getNodeClass() {
            return FloatNodes.GreaterNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Declares two RubyNode children, matching the two argument slots the node reads in
            // execute.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Exactly one constructor shape is offered: a single RubyNode[] holding the argument
            // children.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public FloatNodes.GreaterNode createNode(Object... arguments) {
            // Reflective creation needs exactly one argument that is a RubyNode[] or null; a null
            // is passed through, and create then builds a node whose children are both null. Any
            // other shape ends in IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof org.renvitia.language.RubyNode[])) {
                return create((org.renvitia.language.RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<FloatNodes.GreaterNode> getInstance() {
            return GREATER_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static FloatNodes.GreaterNode create(org.renvitia.language.RubyNode[] argumentNodes) {
            return new GreaterNodeGen(argumentNodes);
        }

        @GeneratedBy(FloatNodes.GreaterNode.class)
        public static final class GreaterNodeGen extends FloatNodes.GreaterNode {

            /**
             * Child evaluated first; its value must be a Double for any case to apply.
             */
            @Child private org.renvitia.language.RubyNode argumentNodes0_;
            @Child private org.renvitia.language.RubyNode argumentNodes1_;
            /**
             * Bits 0x1, 0x2, 0x4 and 0x8 mark the active cases (implicit long, Double, RubyBignum
             * and coerced second argument). Bits 0x30 hold the implicit-long code from
             * RubyTypesGen. CompilationFinal lets compiled code treat the value as constant, so
             * any change must first invalidate that code.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Stays null until the coerced case is first chosen; after that it is reused for every
             * later coerced call.
             */
            @Child private DispatchNode greaterCoerced_redoCompare_;

            private GreaterNodeGen(org.renvitia.language.RubyNode[] argumentNodes) {
                // Takes index 0 and 1 only when the array is long enough; a null or short array
                // leaves the missing child null, and any entries past index 1 are ignored.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Reads the state once into a local so every test below sees the same snapshot.
                int state_0 = state_0_;
                // Both children are evaluated, left to right, before any type test, even if the
                // first value turns out not to be a Double.
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                // 0xf means at least one case is active; every case needs a Double first argument,
                // so anything else goes straight to specializing.
                if ((state_0 & 0xf) != 0 && argumentNodes0Value_ instanceof Double) {
                    double argumentNodes0Value__ = (Double) argumentNodes0Value_;
                    // Shifting the masked bits down recovers the stored code: state 0x21 gives
                    // (0x21 & 0x30) >>> 4 = 2, which is passed to isImplicitLong and
                    // asImplicitLong. The two-bit mask means only codes 1 to 3 are kept.
                    if ((state_0 & 0x1) != 0 && (RubyTypesGen.isImplicitLong(((state_0 & 0x30) >>> 4), argumentNodes1Value_))) {
                        long argumentNodes1Value__ = RubyTypesGen.asImplicitLong(((state_0 & 0x30) >>> 4), argumentNodes1Value_);
                        return greater(argumentNodes0Value__, argumentNodes1Value__);
                    } else if ((state_0 & 0x2) != 0 && argumentNodes1Value_ instanceof Double) {
                        double argumentNodes1Value__ = (Double) argumentNodes1Value_;
                        return greater(argumentNodes0Value__, argumentNodes1Value__);
                    } else if ((state_0 & 0x4) != 0 && argumentNodes1Value_ instanceof org.renvitia.core.numeric.RubyBignum) {
                        org.renvitia.core.numeric.RubyBignum argumentNodes1Value__ = (org.renvitia.core.numeric.RubyBignum) argumentNodes1Value_;
                        return greater(argumentNodes0Value__, argumentNodes1Value__);
                    } else if ((state_0 & 0x8) != 0) {
                        DispatchNode redoCompare__ = this.greaterCoerced_redoCompare_;
                        // The non-number guard is checked again on each call, because an active
                        // 0x8 bit does not prove the current second value qualifies.
                        if (redoCompare__ != null && !RubyGuards.isRubyNumber(argumentNodes1Value_)) {
                            return greaterCoerced(argumentNodes0Value__, argumentNodes1Value_, redoCompare__);
                        }
                    }
                }
                // Reached when no active case fits the current values, including a set bit whose
                // type test failed; compiled code is dropped before the state can change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Tries the cases in a fixed order (implicit long, Double, RubyBignum, then any
             * non-number), so the first that matches is the one that gets activated.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_ = (Double) argumentNodes0Value;
                    int implicitLong1;
                    // A result of 0 means the value cannot be taken as an implicit long; any other
                    // result is the code that asImplicitLong needs to convert it.
                    if ((implicitLong1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(implicitLong1, argumentNodes1Value);
                        // Stores the code in bits 4 and 5 and sets 0x1: with state 0 and code 2
                        // this gives 0 | (2 << 4) | 0x1 = 0x21.
                        this.state_0_ = state_0 = state_0 | (implicitLong1 << 4) | 0x1;
                        return greater(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    // Checked only after the implicit-long test has returned 0 for this value.
                    if (argumentNodes1Value instanceof Double) {
                        double argumentNodes1Value_ = (Double) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | 0x2;
                        return greater(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    // A RubyBignum second argument gets its own case and sets bit 0x4.
                    if (argumentNodes1Value instanceof org.renvitia.core.numeric.RubyBignum) {
                        org.renvitia.core.numeric.RubyBignum argumentNodes1Value_ = (org.renvitia.core.numeric.RubyBignum) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | 0x4;
                        return greater(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    // Catches any second value that isRubyNumber rejects; a value it accepts but
                    // that matched none of the cases above falls through to the throw.
                    if ((!((RubyGuards.isRubyNumber(argumentNodes1Value))))) {
                        // insert adopts the new DispatchNode as a child of this node before it is
                        // used.
                        DispatchNode redoCompare__ = insert((DispatchNode.create()));
                        // Checks that the cache initializer did not return null, since a null here
                        // would be read as "not yet created" on the fast path.
                        Objects.requireNonNull(redoCompare__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Keeps the writes that set up the new node from being reordered after the
                        // store that publishes it in the field.
                        VarHandle.storeStoreFence();
                        // The field is written before bit 0x8 is set, so a reader that sees the
                        // bit can also find the node.
                        this.greaterCoerced_redoCompare_ = redoCompare__;
                        this.state_0_ = state_0 = state_0 | 0x8;
                        return greaterCoerced(argumentNodes0Value_, argumentNodes1Value, redoCompare__);
                    }
                }
                // Raised when the first value is not a Double, or the second is a Ruby number that
                // matched none of the cases; it carries both children and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }

    }

    @GeneratedBy(FloatNodes.AbsNode.class)
    public static final class AbsNodeFactory implements NodeFactory<FloatNodes.AbsNode> {

        /**
         * Shared singleton returned by getInstance.
         */
        private static final AbsNodeFactory ABS_NODE_FACTORY_INSTANCE = new AbsNodeFactory();

        private AbsNodeFactory() {
        }

        @Override
        public Class<FloatNodes.AbsNode> getNodeClass() {
            return FloatNodes.AbsNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One RubyNode child only.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public FloatNodes.AbsNode createNode(Object... arguments) {
            // Same one-argument rule as the other factories: a single RubyNode[] or null, and
            // anything else throws.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof org.renvitia.language.RubyNode[])) {
                return create((org.renvitia.language.RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<FloatNodes.AbsNode> getInstance() {
            return ABS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static FloatNodes.AbsNode create(org.renvitia.language.RubyNode[] argumentNodes) {
            // Builds a fresh node with its own state_0_.
            return new AbsNodeGen(argumentNodes);
        }

        @GeneratedBy(FloatNodes.AbsNode.class)
        public static final class AbsNodeGen extends FloatNodes.AbsNode {

            @Child private org.renvitia.language.RubyNode argumentNodes0_;
            /**
             * Only bit 0x1 is ever set, marking the Double case as active.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private AbsNodeGen(org.renvitia.language.RubyNode[] argumentNodes) {
                // A null or empty array leaves the child null; extra entries are ignored.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // Any nonzero state means the Double case is active, but the value is still
                // type-tested on every call.
                if ((state_0) != 0 && argumentNodes0Value_ instanceof Double) {
                    double argumentNodes0Value__ = (Double) argumentNodes0Value_;
                    return abs(argumentNodes0Value__);
                }
                // A non-Double value, or the first call, leaves compiled code before the state is
                // updated.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Returns double, so the result of abs is boxed only when execute returns it as
             * Object.
             */
            private double executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_ = (Double) argumentNodes0Value;
                    // Sets the single case bit; repeating this on a later call leaves the state
                    // unchanged.
                    this.state_0_ = state_0 = state_0 | 0x1;
                    return abs(argumentNodes0Value_);
                }
                // Any value that is not a Double is rejected here, together with the child that
                // produced it.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

    }

    @GeneratedBy(FloatNodes.InfiniteNode.class)
    public static final class InfiniteNodeFactory implements NodeFactory<FloatNodes.InfiniteNode> {

        /**
         * Shared singleton returned by getInstance.
         */
        private static final InfiniteNodeFactory INFINITE_NODE_FACTORY_INSTANCE = new InfiniteNodeFactory();

        private InfiniteNodeFactory() {
        }

        @Override
        public Class<FloatNodes.InfiniteNode> getNodeClass() {
            return FloatNodes.InfiniteNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public FloatNodes.InfiniteNode createNode(Object... arguments) {
            // Accepts only one argument, which must be a RubyNode[] or null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof org.renvitia.language.RubyNode[])) {
                return create((org.renvitia.language.RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<FloatNodes.InfiniteNode> getInstance() {
            return INFINITE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static FloatNodes.InfiniteNode create(org.renvitia.language.RubyNode[] argumentNodes) {
            // Builds a fresh node with its own state_0_.
            return new InfiniteNodeGen(argumentNodes);
        }

        @GeneratedBy(FloatNodes.InfiniteNode.class)
        public static final class InfiniteNodeGen extends FloatNodes.InfiniteNode {

            @Child private org.renvitia.language.RubyNode argumentNodes0_;
            /**
             * Bit 0x1 marks the single Double case.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private InfiniteNodeGen(org.renvitia.language.RubyNode[] argumentNodes) {
                // A missing first entry leaves the child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // The fast path is used only when the case is active and the value is a Double.
                if ((state_0) != 0 && argumentNodes0Value_ instanceof Double) {
                    double argumentNodes0Value__ = (Double) argumentNodes0Value_;
                    return infinite(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Unlike the sibling nodes, returns Object, passing on whatever the inherited infinite
             * returns.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_ = (Double) argumentNodes0Value;
                    // Activates the case so later Double values take the fast path.
                    this.state_0_ = state_0 = state_0 | 0x1;
                    return infinite(argumentNodes0Value_);
                }
                // A non-Double value cannot be handled and is reported with its child.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

    }

    @GeneratedBy(FloatNodes.NaNNode.class)
    public static final class NaNNodeFactory implements NodeFactory<FloatNodes.NaNNode> {

        /**
         * Shared singleton returned by getInstance.
         */
        private static final NaNNodeFactory NA_NNODE_FACTORY_INSTANCE = new NaNNodeFactory();

        private NaNNodeFactory() {
        }

        @Override
        public Class<FloatNodes.NaNNode> getNodeClass() {
            return FloatNodes.NaNNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public FloatNodes.NaNNode createNode(Object... arguments) {
            // Accepts only one argument, which must be a RubyNode[] or null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof org.renvitia.language.RubyNode[])) {
                return create((org.renvitia.language.RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<FloatNodes.NaNNode> getInstance() {
            return NA_NNODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static FloatNodes.NaNNode create(org.renvitia.language.RubyNode[] argumentNodes) {
            // Builds a fresh node with its own state_0_.
            return new NaNNodeGen(argumentNodes);
        }

        @GeneratedBy(FloatNodes.NaNNode.class)
        public static final class NaNNodeGen extends FloatNodes.NaNNode {

            @Child private org.renvitia.language.RubyNode argumentNodes0_;
            /**
             * Bit 0x1 marks the single Double case.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private NaNNodeGen(org.renvitia.language.RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // The fast path is used only when the case is active and the value is a Double.
                if ((state_0) != 0 && argumentNodes0Value_ instanceof Double) {
                    double argumentNodes0Value__ = (Double) argumentNodes0Value_;
                    return nan(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Returns boolean, so the result of nan is boxed only when it goes through execute.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_ = (Double) argumentNodes0Value;
                    // Activates the Double case for later calls.
                    this.state_0_ = state_0 = state_0 | 0x1;
                    return nan(argumentNodes0Value_);
                }
                // A non-Double value is reported together with the child that produced it.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

    }

    @GeneratedBy(FloatNodes.NextFloatNode.class)
    public static final class NextFloatNodeFactory implements NodeFactory<FloatNodes.NextFloatNode> {

        /**
         * Shared singleton returned by getInstance.
         */
        private static final NextFloatNodeFactory NEXT_FLOAT_NODE_FACTORY_INSTANCE = new NextFloatNodeFactory();

        private NextFloatNodeFactory() {
        }

        @Override
        public Class<FloatNodes.NextFloatNode> getNodeClass() {
            return FloatNodes.NextFloatNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public FloatNodes.NextFloatNode createNode(Object... arguments) {
            // Accepts only one argument, which must be a RubyNode[] or null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof org.renvitia.language.RubyNode[])) {
                return create((org.renvitia.language.RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<FloatNodes.NextFloatNode> getInstance() {
            return NEXT_FLOAT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static FloatNodes.NextFloatNode create(org.renvitia.language.RubyNode[] argumentNodes) {
            // Builds a fresh node with its own state_0_.
            return new NextFloatNodeGen(argumentNodes);
        }

        @GeneratedBy(FloatNodes.NextFloatNode.class)
        public static final class NextFloatNodeGen extends FloatNodes.NextFloatNode {

            @Child private org.renvitia.language.RubyNode argumentNodes0_;
            /**
             * Bit 0x1 marks the single Double case.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private NextFloatNodeGen(org.renvitia.language.RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // The fast path is used only when the case is active and the value is a Double.
                if ((state_0) != 0 && argumentNodes0Value_ instanceof Double) {
                    double argumentNodes0Value__ = (Double) argumentNodes0Value_;
                    return nextFloat(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Returns the double from nextFloat directly; it is boxed only through execute.
             */
            private double executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_ = (Double) argumentNodes0Value;
                    // Activates the Double case for later calls.
                    this.state_0_ = state_0 = state_0 | 0x1;
                    return nextFloat(argumentNodes0Value_);
                }
                // A non-Double value is reported together with the child that produced it.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

    }

    @GeneratedBy(FloatNodes.PrevFloatNode.class)
    public static final class PrevFloatNodeFactory implements NodeFactory<FloatNodes.PrevFloatNode> {

        /**
         * Shared singleton returned by getInstance.
         */
        private static final PrevFloatNodeFactory PREV_FLOAT_NODE_FACTORY_INSTANCE = new PrevFloatNodeFactory();

        private PrevFloatNodeFactory() {
        }

        @Override
        public Class<FloatNodes.PrevFloatNode> getNodeClass() {
            return FloatNodes.PrevFloatNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public FloatNodes.PrevFloatNode createNode(Object... arguments) {
            // Accepts only one argument, which must be a RubyNode[] or null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof org.renvitia.language.RubyNode[])) {
                return create((org.renvitia.language.RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<FloatNodes.PrevFloatNode> getInstance() {
            return PREV_FLOAT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static FloatNodes.PrevFloatNode create(org.renvitia.language.RubyNode[] argumentNodes) {
            // Builds a fresh node with its own state_0_.
            return new PrevFloatNodeGen(argumentNodes);
        }

        @GeneratedBy(FloatNodes.PrevFloatNode.class)
        public static final class PrevFloatNodeGen extends FloatNodes.PrevFloatNode {

            @Child private org.renvitia.language.RubyNode argumentNodes0_;
            /**
             * Bit 0x1 marks the single Double case.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private PrevFloatNodeGen(org.renvitia.language.RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // The fast path is used only when the case is active and the value is a Double.
                if ((state_0) != 0 && argumentNodes0Value_ instanceof Double) {
                    double argumentNodes0Value__ = (Double) argumentNodes0Value_;
                    return prevFloat(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Returns the double from prevFloat directly; it is boxed only through execute.
             */
            private double executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_ = (Double) argumentNodes0Value;
                    // Activates the Double case for later calls.
                    this.state_0_ = state_0 = state_0 | 0x1;
                    return prevFloat(argumentNodes0Value_);
                }
                // A non-Double value is reported together with the child that produced it.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

    }

}
