/*
 * Builds and runs the nodes for five float primitives: ceil, ceil to a digit count, floor, floor
 * to a digit count, and exp. Each operation has a singleton factory whose createNode checks the
 * argument shape and passes a RubyNode array to create, which builds the matching node subclass.
 * On each execute, a node evaluates its child argument nodes and then checks bit 0 of its state
 * int, which records that the double (and int) case has already been taken. If the bit is set and
 * the values match, it calls the inherited operation directly; otherwise it drops to the
 * interpreter, where executeAndSpecialize sets the bit or throws
 * UnsupportedSpecializationException. The ceil and floor nodes share that state int with an
 * inlined FloatToIntegerNode.
 */
package org.renvitia.core.numeric;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;

import java.lang.invoke.MethodHandles;
import java.util.List;
import org.renvitia.core.cast.FloatToIntegerNode;
import org.renvitia.core.cast.FloatToIntegerNodeGen;
import org.renvitia.core.numeric.FloatNodes.FloatCeilNDigitsPrimitiveNode;
import org.renvitia.core.numeric.FloatNodes.FloatCeilPrimitiveNode;
import org.renvitia.core.numeric.FloatNodes.FloatExpNode;
import org.renvitia.core.numeric.FloatNodes.FloatFloorNDigitsPrimitiveNode;
import org.renvitia.core.numeric.FloatNodes.FloatFloorPrimitiveNode;
import org.renvitia.language.RubyNode;

/**
 * Groups the five factories as nested classes, so each is reached through its own getInstance and
 * none needs an instance of this outer class.
 */
@GeneratedBy(FloatNodes.class)
public final class FloatNodesFactory {

    /**
     * Factory for the one-operand ceil node; the other four factories follow the same layout,
     * differing in operation and child count.
     */
    @GeneratedBy(FloatNodes.FloatCeilPrimitiveNode.class)
    public static final class FloatCeilPrimitiveNodeFactory implements NodeFactory<FloatCeilPrimitiveNode> {

        /**
         * Private so the static singleton below stays the only instance.
         */
        private FloatCeilPrimitiveNodeFactory() {
        }

        @Override
        public Class<FloatCeilPrimitiveNode> getNodeClass() {
            return FloatCeilPrimitiveNode.class;
        }

        /**
         * Reports a single construction signature: one RubyNode array, the same shape createNode
         * accepts.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        /**
         * Lists one RubyNode per child evaluated at run time; ceil evaluates just the receiver, so
         * the list has one entry.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    RubyNode.class);
        }

        /**
         * Reflective entry point; it accepts only a call whose sole argument is a RubyNode array
         * or null. For example, createNode(new RubyNode[] { a }) builds a node, while
         * createNode(a, b) throws IllegalArgumentException.
         */
        @Override
        public FloatCeilPrimitiveNode createNode(Object... arguments) {
            // A null array is let through on purpose; the node constructor turns it into a null
            // child rather than failing here.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Returns the shared instance, so callers never need to build factories themselves.
         */
        public static NodeFactory<FloatCeilPrimitiveNode> getInstance() {
            return FLOAT_CEIL_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        /**
         * Static fields are initialized when the class loads, so the instance already exists
         * before any getInstance call can run.
         */
        private static final FloatCeilPrimitiveNodeFactory FLOAT_CEIL_PRIMITIVE_NODE_FACTORY_INSTANCE = new FloatCeilPrimitiveNodeFactory();

        /**
         * Marked NeverDefault because it always returns a newly built node and never null, which
         * lets callers cache the result without a null check.
         */
        @NeverDefault
        public static FloatCeilPrimitiveNode create(RubyNode[] argumentNodes) {
            return new FloatCeilPrimitiveNodeGen(argumentNodes);
        }

        /**
         * Node that keeps its argument as a child and picks its path at run time from the bits in
         * state_0_.
         */
        @GeneratedBy(FloatNodes.FloatCeilPrimitiveNode.class)
        public static final class FloatCeilPrimitiveNodeGen extends FloatCeilPrimitiveNode {

            /**
             * Child slot for the receiver expression; the Child annotation lets the runtime adopt
             * it as part of the node tree.
             */
            @Child private RubyNode argumentNodes0_;
            /**
             * Bit 0 marks the double case as taken; the inlined FloatToIntegerNode owns further
             * bits of the same int. CompilationFinal makes compiled code treat the value as a
             * constant, which is why every change to it must first invalidate that code.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;

            /**
             * Looks up the field by its name, so renaming state_0_ without changing this string
             * would make class initialization fail.
             */
            private static final StateField STATE_0_FloatCeilPrimitiveNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * Only the first array entry is kept; extra entries are ignored, and a null or empty
             * array leaves the child field null.
             */
            private FloatCeilPrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            /**
             * Builds a fresh array on every call, so callers cannot change the node's children
             * through the returned array.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] { argumentNodes0_ };
            }

            /**
             * Fast path: runs the child, then uses the cached double case when it is already
             * enabled and the value is a Double.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read into a local once, so the test below uses a single consistent
                // snapshot.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // The mask is needed because the higher bits belong to the inlined node; a nonzero
                // state alone would not prove that the double case was chosen.
                if ((state_0 & 0b1) != 0 /* is-state_0 ceil(double, FloatToIntegerNode) */ && argumentNodes0Value_ instanceof Double) {
                    double argumentNodes0Value__ = (double) argumentNodes0Value_;
                    return ceil(argumentNodes0Value__, INLINED_FLOAT_TO_INTEGER_NODE_);
                }
                // Any other value, or a first run, discards compiled code before the state is
                // changed, so the next compilation sees the new bits.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Slow path run in the interpreter: it records the double case in bit 0 and computes
             * the result, or rejects any other type.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_ = (double) argumentNodes0Value;
                    {
                        // The OR keeps the bits already set by the inlined node; writing 1
                        // outright would erase its state.
                        state_0 = state_0 | 0b1 /* add-state_0 ceil(double, FloatToIntegerNode) */;
                        state_0_ = state_0;
                        return ceil(argumentNodes0Value_, INLINED_FLOAT_TO_INTEGER_NODE_);
                    }
                }
                // The exception carries the child nodes and the value that matched no case, so the
                // resulting error can report the offending operand. A value such as a Long or null
                // ends up here.
                throw new UnsupportedSpecializationException(this, new Node[] { argumentNodes0_ }, argumentNodes0Value);
            }

            /**
             * A single static object serves every instance, and its own state goes through a
             * sub-updater covering nine bits that start at bit 1, leaving bit 0 to this node. It
             * must stay below the updater field, because static initializers run in text order and
             * the updater would still be null otherwise.
             */
            private static final FloatToIntegerNode INLINED_FLOAT_TO_INTEGER_NODE_ = FloatToIntegerNodeGen.inline(InlineSupport.InlineTarget.create(FloatToIntegerNode.class, STATE_0_FloatCeilPrimitiveNode_UPDATER.subUpdater(1, 9)));

        }
    }

    /**
     * Factory for the two-operand ceil: a receiver plus a digit count.
     */
    @GeneratedBy(FloatNodes.FloatCeilNDigitsPrimitiveNode.class)
    public static final class FloatCeilNDigitsPrimitiveNodeFactory implements NodeFactory<FloatCeilNDigitsPrimitiveNode> {

        private FloatCeilNDigitsPrimitiveNodeFactory() {
        }

        @Override
        public Class<FloatCeilNDigitsPrimitiveNode> getNodeClass() {
            return FloatCeilNDigitsPrimitiveNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        /**
         * Two entries, one per child: the receiver first, then the digit count.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    RubyNode.class,
                    RubyNode.class);
        }

        @Override
        public FloatCeilNDigitsPrimitiveNode createNode(Object... arguments) {
            // As with the other factories, the digit-count child is taken from the same single
            // array, not from a second argument.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<FloatCeilNDigitsPrimitiveNode> getInstance() {
            return FLOAT_CEIL_NDIGITS_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        private static final FloatCeilNDigitsPrimitiveNodeFactory FLOAT_CEIL_NDIGITS_PRIMITIVE_NODE_FACTORY_INSTANCE = new FloatCeilNDigitsPrimitiveNodeFactory();

        @NeverDefault
        public static FloatCeilNDigitsPrimitiveNode create(RubyNode[] argumentNodes) {
            return new FloatCeilNDigitsPrimitiveNodeGen(argumentNodes);
        }

        /**
         * No inlined helper is used here, so the state int holds only bit 0 and needs no updater.
         */
        @GeneratedBy(FloatNodes.FloatCeilNDigitsPrimitiveNode.class)
        public static final class FloatCeilNDigitsPrimitiveNodeGen extends FloatCeilNDigitsPrimitiveNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Only bit 0 is ever set, which lets the fast path compare the whole int with zero.
             */
            @CompilationFinal private int state_0_;

            /**
             * A missing second entry, such as an array of length 1, leaves the digit-count child
             * null while the receiver is still set.
             */
            private FloatCeilNDigitsPrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] { argumentNodes0_, argumentNodes1_ };
            }

            /**
             * Both children are always evaluated, receiver first, before any type test, so their
             * side effects run in that order even when the call later fails.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                // A nonzero state means the double and int case was taken, since nothing else
                // writes this field.
                if (state_0 != 0 /* is-state_0 ceilNDigits(double, int) */ && argumentNodes0Value_ instanceof Double) {
                    double argumentNodes0Value__ = (double) argumentNodes0Value_;
                    // A Double receiver with a non-Integer digit count is not handled here; it
                    // falls through to the slow path below, which throws.
                    if (argumentNodes1Value_ instanceof Integer) {
                        int argumentNodes1Value__ = (int) argumentNodes1Value_;
                        return ceilNDigits(argumentNodes0Value__, argumentNodes1Value__);
                    }
                }
                // Leaves compiled code before the state may change, so the next compilation sees
                // the new bit.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * The declared return type is double, and execute boxes it when returning it as
             * Object.
             */
            private double executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_ = (double) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        {
                            state_0 = state_0 | 0b1 /* add-state_0 ceilNDigits(double, int) */;
                            // The field is written before the operation runs, so the case stays
                            // enabled even if ceilNDigits itself throws.
                            state_0_ = state_0;
                            return ceilNDigits(argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                }
                // Reports both children and both values, which keeps the full operand pair visible
                // in the error.
                throw new UnsupportedSpecializationException(this, new Node[] { argumentNodes0_, argumentNodes1_ }, argumentNodes0Value, argumentNodes1Value);
            }
        }
    }

    /**
     * Factory for the one-operand floor node, the same layout as the ceil factory.
     */
    @GeneratedBy(FloatNodes.FloatFloorPrimitiveNode.class)
    public static final class FloatFloorPrimitiveNodeFactory implements NodeFactory<FloatFloorPrimitiveNode> {

        private FloatFloorPrimitiveNodeFactory() {
        }

        @Override
        public Class<FloatFloorPrimitiveNode> getNodeClass() {
            return FloatFloorPrimitiveNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    RubyNode.class);
        }

        @Override
        public FloatFloorPrimitiveNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<FloatFloorPrimitiveNode> getInstance() {
            return FLOAT_FLOOR_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        private static final FloatFloorPrimitiveNodeFactory FLOAT_FLOOR_PRIMITIVE_NODE_FACTORY_INSTANCE = new FloatFloorPrimitiveNodeFactory();

        @NeverDefault
        public static FloatFloorPrimitiveNode create(RubyNode[] argumentNodes) {
            return new FloatFloorPrimitiveNodeGen(argumentNodes);
        }

        /**
         * Same state layout as the ceil node: bit 0 for the double case, higher bits for the
         * inlined helper.
         */
        @GeneratedBy(FloatNodes.FloatFloorPrimitiveNode.class)
        public static final class FloatFloorPrimitiveNodeGen extends FloatFloorPrimitiveNode {

            @Child private RubyNode argumentNodes0_;
            /**
             * UnsafeAccessedField is present because the updater below reaches this field through
             * a method handle rather than a normal field access.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;

            private static final StateField STATE_0_FloatFloorPrimitiveNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");

            private FloatFloorPrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] { argumentNodes0_ };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // Masks bit 0 rather than testing for nonzero, since the inlined helper may set
                // higher bits while the double case is still off.
                if ((state_0 & 0b1) != 0 /* is-state_0 floor(double, FloatToIntegerNode) */ && argumentNodes0Value_ instanceof Double) {
                    double argumentNodes0Value__ = (double) argumentNodes0Value_;
                    return floor(argumentNodes0Value__, INLINED_FLOAT_TO_INTEGER_NODE_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_ = (double) argumentNodes0Value;
                    {
                        state_0 = state_0 | 0b1 /* add-state_0 floor(double, FloatToIntegerNode) */;
                        state_0_ = state_0;
                        return floor(argumentNodes0Value_, INLINED_FLOAT_TO_INTEGER_NODE_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] { argumentNodes0_ }, argumentNodes0Value);
            }

            /**
             * Nine bits starting at bit 1 go to the helper, so its state never overlaps the
             * specialization bit; changing these numbers must keep bit 0 free.
             */
            private static final FloatToIntegerNode INLINED_FLOAT_TO_INTEGER_NODE_ = FloatToIntegerNodeGen.inline(InlineSupport.InlineTarget.create(FloatToIntegerNode.class, STATE_0_FloatFloorPrimitiveNode_UPDATER.subUpdater(1, 9)));

        }
    }

    /**
     * Factory for the two-operand floor: a receiver plus a digit count, the same shape as the ceil
     * digit-count factory.
     */
    @GeneratedBy(FloatNodes.FloatFloorNDigitsPrimitiveNode.class)
    public static final class FloatFloorNDigitsPrimitiveNodeFactory implements NodeFactory<FloatFloorNDigitsPrimitiveNode> {

        private FloatFloorNDigitsPrimitiveNodeFactory() {
        }

        @Override
        public Class<FloatFloorNDigitsPrimitiveNode> getNodeClass() {
            return FloatFloorNDigitsPrimitiveNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    RubyNode.class,
                    RubyNode.class);
        }

        @Override
        public FloatFloorNDigitsPrimitiveNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<FloatFloorNDigitsPrimitiveNode> getInstance() {
            return FLOAT_FLOOR_NDIGITS_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        private static final FloatFloorNDigitsPrimitiveNodeFactory FLOAT_FLOOR_NDIGITS_PRIMITIVE_NODE_FACTORY_INSTANCE = new FloatFloorNDigitsPrimitiveNodeFactory();

        @NeverDefault
        public static FloatFloorNDigitsPrimitiveNode create(RubyNode[] argumentNodes) {
            return new FloatFloorNDigitsPrimitiveNodeGen(argumentNodes);
        }

        /**
         * Like the ceil digit-count node, it has no inlined helper and uses only bit 0 of its
         * state.
         */
        @GeneratedBy(FloatNodes.FloatFloorNDigitsPrimitiveNode.class)
        public static final class FloatFloorNDigitsPrimitiveNodeGen extends FloatFloorNDigitsPrimitiveNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @CompilationFinal private int state_0_;

            private FloatFloorNDigitsPrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] { argumentNodes0_, argumentNodes1_ };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                // A Double receiver with an Integer digit count is the only pair taken on the fast
                // path; any other pair goes to the slow path.
                if (state_0 != 0 /* is-state_0 floorNDigits(double, int) */ && argumentNodes0Value_ instanceof Double) {
                    double argumentNodes0Value__ = (double) argumentNodes0Value_;
                    if (argumentNodes1Value_ instanceof Integer) {
                        int argumentNodes1Value__ = (int) argumentNodes1Value_;
                        return floorNDigits(argumentNodes0Value__, argumentNodes1Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * It returns double on success and throws for every other operand pair, so once called
             * it never returns without a result.
             */
            private double executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_ = (double) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        {
                            state_0 = state_0 | 0b1 /* add-state_0 floorNDigits(double, int) */;
                            state_0_ = state_0;
                            return floorNDigits(argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] { argumentNodes0_, argumentNodes1_ }, argumentNodes0Value, argumentNodes1Value);
            }
        }
    }

    /**
     * Factory for the exp node, which takes a single receiver.
     */
    @GeneratedBy(FloatNodes.FloatExpNode.class)
    public static final class FloatExpNodeFactory implements NodeFactory<FloatExpNode> {

        private FloatExpNodeFactory() {
        }

        @Override
        public Class<FloatExpNode> getNodeClass() {
            return FloatExpNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        /**
         * One entry, for the receiver, the only child this node evaluates.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    RubyNode.class);
        }

        @Override
        public FloatExpNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<FloatExpNode> getInstance() {
            return FLOAT_EXP_NODE_FACTORY_INSTANCE;
        }

        private static final FloatExpNodeFactory FLOAT_EXP_NODE_FACTORY_INSTANCE = new FloatExpNodeFactory();

        @NeverDefault
        public static FloatExpNode create(RubyNode[] argumentNodes) {
            return new FloatExpNodeGen(argumentNodes);
        }

        /**
         * Unlike ceil and floor, this node calls its operation with only the double and no helper
         * node.
         */
        @GeneratedBy(FloatNodes.FloatExpNode.class)
        public static final class FloatExpNodeGen extends FloatExpNode {

            @Child private RubyNode argumentNodes0_;
            /**
             * Only bit 0 is ever set, so a nonzero value means exactly that the double case is
             * enabled.
             */
            @CompilationFinal private int state_0_;

            private FloatExpNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] { argumentNodes0_ };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // Testing the whole int is enough here, since no inlined helper shares the field.
                if (state_0 != 0 /* is-state_0 exp(double) */ && argumentNodes0Value_ instanceof Double) {
                    double argumentNodes0Value__ = (double) argumentNodes0Value_;
                    return exp(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * It returns the int result of exp, which execute then returns boxed as Object.
             */
            private int executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_ = (double) argumentNodes0Value;
                    {
                        // Setting the bit before calling exp keeps later calls on the fast path,
                        // even if this call ends in an exception.
                        state_0 = state_0 | 0b1 /* add-state_0 exp(double) */;
                        state_0_ = state_0;
                        return exp(argumentNodes0Value_);
                    }
                }
                // A receiver that is not a Double, for example an Integer, is reported here with
                // its child node and value.
                throw new UnsupportedSpecializationException(this, new Node[] { argumentNodes0_ }, argumentNodes0Value);
            }
        }
    }

}
