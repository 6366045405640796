/*
 * Builds and runs the node for Ruby's integer left shift, picking a specialization at run time
 * from the operand types and the sign and size of the shift count. LeftShiftNodeFactory creates
 * LeftShiftNodeGen instances from an array of two argument nodes. Each instance keeps one int,
 * state_0_, whose low 13 bits mark the active specializations and whose higher bits hold
 * implicit-long type tags and the state of two inlined helper nodes. Both execute entry points
 * test the active bits in a fixed order and run the first case whose type checks and guards pass;
 * otherwise they drop to the interpreter and call executeAndSpecialize. The coercion case keeps
 * its extra nodes and state in a separate LeftShiftCoercedData child.
 */
package org.renvitia.core.numeric;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.util.List;
import org.renvitia.core.cast.ToRubyIntegerNode;
import org.renvitia.core.cast.ToRubyIntegerNodeGen;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;

/**
 * Holds no state of its own and serves only as the container for the nested factory.
 */
@GeneratedBy(IntegerNodes.class)
public final class IntegerNodesFactory {

    @GeneratedBy(IntegerNodes.LeftShiftNode.class)
    public static final class LeftShiftNodeFactory implements NodeFactory<IntegerNodes.LeftShiftNode> {

        /**
         * The single shared factory object that getInstance returns; it has no mutable fields.
         */
        private static final LeftShiftNodeFactory LEFT_SHIFT_NODE_FACTORY_INSTANCE = new LeftShiftNodeFactory();

        @Override
        public Class<IntegerNodes.LeftShiftNode> getNodeClass() {
            return IntegerNodes.LeftShiftNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two operands, left value then shift count, matching argumentNodes0_ and
            // argumentNodes1_ in that order.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Only one construction shape is offered: a single RubyNode[] holding both operand
            // nodes.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public IntegerNodes.LeftShiftNode createNode(Object... arguments) {
            // Accepts exactly one argument, which must be null or a RubyNode[]; any other shape
            // throws, including two separate RubyNode arguments. A null array yields a node whose
            // two children are both null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<IntegerNodes.LeftShiftNode> getInstance() {
            return LEFT_SHIFT_NODE_FACTORY_INSTANCE;
        }

        /**
         * NeverDefault tells the DSL that this factory never returns a default (null) value, so
         * cached uses need no extra null handling.
         */
        @NeverDefault
        public static IntegerNodes.LeftShiftNode create(RubyNode[] argumentNodes) {
            return new LeftShiftNodeFactory.LeftShiftNodeGen(argumentNodes);
        }

        @GeneratedBy(IntegerNodes.LeftShiftNode.class)
        public static final class LeftShiftNodeGen extends IntegerNodes.LeftShiftNode {

            /**
             * Handle on state_0_ from which the bit ranges of the inlined nodes below are carved
             * out.
             */
            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Same kind of handle, but on leftShiftCoerced_state_0_ inside LeftShiftCoercedData.
             * It uses that class's own lookup so the private field can be reached.
             */
            private static final InlineSupport.StateField LEFT_SHIFT_COERCED_LEFT_SHIFT_NODE_LEFT_SHIFT_COERCED_STATE_0_UPDATER = InlineSupport.StateField.create(LeftShiftCoercedData.lookup_(), "leftShiftCoerced_state_0_");
            /**
             * The inlined FixnumOrBignumNode keeps its state in bits 17–20 of each node's
             * state_0_. This one static object therefore carries no per-node data and is shared by
             * every LeftShiftNodeGen.
             */
            private static final FixnumOrBignumNode INLINED_FIXNUM_OR_BIGNUM_NODE = FixnumOrBignumNodeGen.inline(InlineSupport.InlineTarget.create(FixnumOrBignumNode.class, STATE_0_UPDATER.subUpdater(17, 4)));
            /**
             * Two-bit profile in bits 21–22 of state_0_; it is passed only to the cases whose
             * count is a long or a RubyBignum and whose left operand is a long.
             */
            private static final InlinedConditionProfile INLINED_ZERO_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_UPDATER.subUpdater(21, 2)));
            /**
             * The inlined ToRubyIntegerNode lives inside LeftShiftCoercedData. It uses bits 0–5 of
             * leftShiftCoerced_state_0_ plus one reference field for a child node, so the coercion
             * path must pass that data node as the owner.
             */
            private static final ToRubyIntegerNode INLINED_LEFT_SHIFT_COERCED_TO_RUBY_INT_NODE_ = ToRubyIntegerNodeGen.inline(InlineSupport.InlineTarget.create(ToRubyIntegerNode.class, LEFT_SHIFT_COERCED_LEFT_SHIFT_NODE_LEFT_SHIFT_COERCED_STATE_0_UPDATER.subUpdater(0, 6), InlineSupport.ReferenceField.create(LeftShiftCoercedData.lookup_(), "leftShiftCoerced_toRubyIntNode__field1_", Node.class)));

            /**
             * Left operand; execute evaluates it before argumentNodes1_.
             */
            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Bits 0–12 are flags: 0x1 int<<int, 0x2/0x4/0x8 long<<int, 0x10 bignum<<int,
             * 0x20/0x40 long count, 0x80/0x100 bignum count, 0x200/0x400/0x800 negative counts,
             * 0x1000 coercion. Bits 13–14 and 15–16 are the implicit-long tags of the left and
             * right operands. CompilationFinal lets compiled code treat the word as a constant.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Allocated only for the coercion case; it stays null until that case is set up.
             */
            @Child private LeftShiftCoercedData leftShiftCoerced_cache;

            private LeftShiftNodeGen(RubyNode[] argumentNodes) {
                // Only indices 0 and 1 are read, so extra entries are ignored, and a null or short
                // array leaves the matching child null.
                this.argumentNodes0_ = argumentNodes == null || 0 >= argumentNodes.length ? null : argumentNodes[0];
                this.argumentNodes1_ = argumentNodes == null || 1 >= argumentNodes.length ? null : argumentNodes[1];
            }

            /**
             * Entry for callers that already hold both operand values; the operands are not
             * evaluated here.
             */
            @Override
            public Object executeLeftShift(Object argumentNodes0Value, Object argumentNodes1Value) {
                // The state is read once into a local, so every check in this call sees the same
                // snapshot.
                int state_0 = state_0_;
                // The mask 0x1fff covers all 13 case flags. A zero value, as on the first call,
                // skips straight to the fallback at the end.
                if ((state_0 & 0x1fff) != 0) {
                    // The mask 0x1f covers the five cases whose count is a Java int (flags
                    // 0x1–0x10). The count is unboxed once and shared by all of them.
                    if ((state_0 & 0x1f) != 0 && argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        // Needs an Integer left operand, a non-negative count and canShiftIntoInt.
                        // Any failure falls through; for example, a count of -1 skips every >= 0
                        // case in this group and can reach leftShiftNeg under 0x200.
                        if ((state_0 & 0x1) != 0 /* is-active leftShift(int, int) */ && argumentNodes0Value instanceof Integer) {
                            int argumentNodes0Value_ = (int) argumentNodes0Value;
                            if (argumentNodes1Value_ >= 0 && IntegerNodes.LeftShiftNode.canShiftIntoInt(argumentNodes0Value_, argumentNodes1Value_)) {
                                return leftShift(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                        // The mask 0xe covers flags 0x2, 0x4 and 0x8, which take a long left
                        // operand. Bits 13–14 are extracted as a tag for RubyTypesGen; for
                        // example, state 0x4000 gives (0x4000 & 0x6000) >>> 13 = 2.
                        if ((state_0 & 0xe) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0x6000) >>> 13, argumentNodes0Value)) {
                            long argumentNodes0Value_ = RubyTypesGen.asImplicitLong((state_0 & 0x6000) >>> 13, argumentNodes0Value);
                            if ((state_0 & 0x2) != 0 /* is-active leftShift(long, int) */ && argumentNodes1Value_ >= 0 && IntegerNodes.LeftShiftNode.canShiftLongIntoInt(argumentNodes0Value_, argumentNodes1Value_)) {
                                return leftShift(argumentNodes0Value_, argumentNodes1Value_);
                            }
                            // The long cases are tried from narrowest to widest: result fits an
                            // int (0x2), fits a long (0x4), then the overflow case (0x8). Once 0x8
                            // is active, it catches every non-negative int count that the first
                            // two reject.
                            if ((state_0 & 0x4) != 0 && argumentNodes1Value_ >= 0 && IntegerNodes.LeftShiftNode.canShiftIntoLong(argumentNodes0Value_, argumentNodes1Value_)) {
                                return leftShiftToLong(argumentNodes0Value_, argumentNodes1Value_);
                            }
                            if ((state_0 & 0x8) != 0 /* is-active leftShiftWithOverflow(long, int, FixnumOrBignumNode) */ && argumentNodes1Value_ >= 0) {
                                return leftShiftWithOverflow(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                            }
                        }
                        // A RubyBignum left operand with a non-negative int count uses the same
                        // inlined FixnumOrBignumNode as the overflow case.
                        if ((state_0 & 0x10) != 0 /* is-active leftShift(RubyBignum, int, FixnumOrBignumNode) */ && argumentNodes0Value instanceof RubyBignum) {
                            RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                            if (argumentNodes1Value_ >= 0) {
                                return leftShift(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                            }
                        }
                    }
                    // The mask 0x60 covers flags 0x20 and 0x40, where the count converts to long.
                    // Its tag comes from bits 15–16, not from the left operand's bits 13–14.
                    if ((state_0 & 0x60) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0x18000) >>> 15, argumentNodes1Value)) {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong((state_0 & 0x18000) >>> 15, argumentNodes1Value);
                        if ((state_0 & 0x20) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0x6000) >>> 13, argumentNodes0Value)) {
                            long argumentNodes0Value_ = RubyTypesGen.asImplicitLong((state_0 & 0x6000) >>> 13, argumentNodes0Value);
                            // Only counts above 2147483647 (Integer.MAX_VALUE) match; for example,
                            // 2147483648L does. A long count such as 5L fails here and moves on to
                            // later groups or to the fallback.
                            if (argumentNodes1Value_ > 2147483647L) {
                                return leftShift(argumentNodes0Value_, argumentNodes1Value_, INLINED_ZERO_PROFILE);
                            }
                        }
                        if ((state_0 & 0x40) != 0 && argumentNodes0Value instanceof RubyBignum) {
                            RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                            if (argumentNodes1Value_ > 2147483647L) {
                                // Bignum left operand with an oversized long count; no profile or
                                // inlined node is passed.
                                return leftShift(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                    }
                    // The mask 0x180 covers flags 0x80 and 0x100, where the count is a RubyBignum.
                    // Each of these cases needs isPositive to hold for the count.
                    if ((state_0 & 0x180) != 0 && argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        if ((state_0 & 0x80) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0x6000) >>> 13, argumentNodes0Value)) {
                            long argumentNodes0Value_ = RubyTypesGen.asImplicitLong((state_0 & 0x6000) >>> 13, argumentNodes0Value);
                            if (IntegerNodes.LeftShiftNode.isPositive(argumentNodes1Value_)) {
                                return leftShift(argumentNodes0Value_, argumentNodes1Value_, INLINED_ZERO_PROFILE);
                            }
                        }
                        if ((state_0 & 0x100) != 0 && argumentNodes0Value instanceof RubyBignum) {
                            RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                            if (IntegerNodes.LeftShiftNode.isPositive(argumentNodes1Value_)) {
                                return leftShift(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                    }
                    // The mask 0x1e00 covers the four cases that take any left operand
                    // unconverted: negative counts in int, long or bignum form, and coercion.
                    if ((state_0 & 0x1e00) != 0) {
                        if ((state_0 & 0x200) != 0 && argumentNodes1Value instanceof Integer) {
                            int argumentNodes1Value_1 = (int) argumentNodes1Value;
                            // A negative int count, for example -3, is handed to leftShiftNeg
                            // together with the raw left operand.
                            if (argumentNodes1Value_1 < 0) {
                                return leftShiftNeg(argumentNodes0Value, argumentNodes1Value_1);
                            }
                        }
                        if ((state_0 & 0x400) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0x18000) >>> 15, argumentNodes1Value)) {
                            long argumentNodes1Value_1 = RubyTypesGen.asImplicitLong((state_0 & 0x18000) >>> 15, argumentNodes1Value);
                            // Same rule for a count that converts to long; the tag is again taken
                            // from bits 15–16.
                            if (argumentNodes1Value_1 < 0) {
                                return leftShiftNeg(argumentNodes0Value, argumentNodes1Value_1);
                            }
                        }
                        if ((state_0 & 0x800) != 0 /* is-active leftShiftNeg(Object, RubyBignum) */ && argumentNodes1Value instanceof RubyBignum) {
                            RubyBignum argumentNodes1Value_1 = (RubyBignum) argumentNodes1Value;
                            // A bignum count matches here whenever isPositive rejects it, which is
                            // the complement of the 0x80 and 0x100 guards.
                            if (!IntegerNodes.LeftShiftNode.isPositive(argumentNodes1Value_1)) {
                                return leftShiftNeg(argumentNodes0Value, argumentNodes1Value_1);
                            }
                        }
                        // Last case, for a count that is not a Ruby integer. It reuses the cached
                        // data node and its nested LeftShiftNode.
                        if ((state_0 & 0x1000) != 0 /* is-active leftShiftCoerced(Object, Object, ToRubyIntegerNode, LeftShiftNode, Node) */) {
                            LeftShiftCoercedData leftShiftCoercedData_ = this.leftShiftCoerced_cache;
                            // Needs both the cached data node and a count that isRubyInteger
                            // rejects, so an integer count never takes the coercion path.
                            if (leftShiftCoercedData_ != null && !RubyGuards.isRubyInteger(argumentNodes1Value)) {
                                // The data node is passed as the owning node, so the inlined
                                // ToRubyIntegerNode reads and writes its state in that node's
                                // fields rather than in state_0_.
                                Node node__ = (leftShiftCoercedData_);
                                return IntegerNodes.LeftShiftNode.leftShiftCoerced(argumentNodes0Value, argumentNodes1Value, INLINED_LEFT_SHIFT_COERCED_TO_RUBY_INT_NODE_, leftShiftCoercedData_.leftShiftNode_, node__);
                            }
                        }
                    }
                }
                // No active case matched. transferToInterpreterAndInvalidate leaves compiled code
                // and invalidates it before executeAndSpecialize handles the call.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value, argumentNodes1Value);
            }

            /**
             * Evaluates the left child, then the right, then repeats the dispatch of
             * executeLeftShift on the results. Any change to one dispatch must be copied to the
             * other, or the two entry points will disagree.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state snapshot is taken before either child runs.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                if ((state_0 & 0x1fff) != 0) {
                    if ((state_0 & 0x1f) != 0 && argumentNodes1Value_ instanceof Integer) {
                        int argumentNodes1Value__ = (int) argumentNodes1Value_;
                        if ((state_0 & 0x1) != 0 /* is-active leftShift(int, int) */ && argumentNodes0Value_ instanceof Integer) {
                            int argumentNodes0Value__ = (int) argumentNodes0Value_;
                            if (argumentNodes1Value__ >= 0 && IntegerNodes.LeftShiftNode.canShiftIntoInt(argumentNodes0Value__, argumentNodes1Value__)) {
                                return leftShift(argumentNodes0Value__, argumentNodes1Value__);
                            }
                        }
                        // Same long-left cases as in executeLeftShift, tried in the same order.
                        if ((state_0 & 0xe) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0x6000) >>> 13, argumentNodes0Value_)) {
                            long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0x6000) >>> 13, argumentNodes0Value_);
                            if ((state_0 & 0x2) != 0 /* is-active leftShift(long, int) */ && argumentNodes1Value__ >= 0 && IntegerNodes.LeftShiftNode.canShiftLongIntoInt(argumentNodes0Value__, argumentNodes1Value__)) {
                                return leftShift(argumentNodes0Value__, argumentNodes1Value__);
                            }
                            if ((state_0 & 0x4) != 0 && argumentNodes1Value__ >= 0 && IntegerNodes.LeftShiftNode.canShiftIntoLong(argumentNodes0Value__, argumentNodes1Value__)) {
                                return leftShiftToLong(argumentNodes0Value__, argumentNodes1Value__);
                            }
                            if ((state_0 & 0x8) != 0 /* is-active leftShiftWithOverflow(long, int, FixnumOrBignumNode) */ && argumentNodes1Value__ >= 0) {
                                return leftShiftWithOverflow(argumentNodes0Value__, argumentNodes1Value__, INLINED_FIXNUM_OR_BIGNUM_NODE);
                            }
                        }
                        if ((state_0 & 0x10) != 0 /* is-active leftShift(RubyBignum, int, FixnumOrBignumNode) */ && argumentNodes0Value_ instanceof RubyBignum) {
                            RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                            if (argumentNodes1Value__ >= 0) {
                                return leftShift(argumentNodes0Value__, argumentNodes1Value__, INLINED_FIXNUM_OR_BIGNUM_NODE);
                            }
                        }
                    }
                    // Oversized long counts, guarded by the same > 2147483647 test as above.
                    if ((state_0 & 0x60) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0x18000) >>> 15, argumentNodes1Value_)) {
                        long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0x18000) >>> 15, argumentNodes1Value_);
                        if ((state_0 & 0x20) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0x6000) >>> 13, argumentNodes0Value_)) {
                            long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0x6000) >>> 13, argumentNodes0Value_);
                            if (argumentNodes1Value__ > 2147483647L) {
                                return leftShift(argumentNodes0Value__, argumentNodes1Value__, INLINED_ZERO_PROFILE);
                            }
                        }
                        if ((state_0 & 0x40) != 0 && argumentNodes0Value_ instanceof RubyBignum) {
                            RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                            if (argumentNodes1Value__ > 2147483647L) {
                                return leftShift(argumentNodes0Value__, argumentNodes1Value__);
                            }
                        }
                    }
                    // Positive bignum counts, as in executeLeftShift.
                    if ((state_0 & 0x180) != 0 && argumentNodes1Value_ instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                        if ((state_0 & 0x80) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0x6000) >>> 13, argumentNodes0Value_)) {
                            long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0x6000) >>> 13, argumentNodes0Value_);
                            if (IntegerNodes.LeftShiftNode.isPositive(argumentNodes1Value__)) {
                                return leftShift(argumentNodes0Value__, argumentNodes1Value__, INLINED_ZERO_PROFILE);
                            }
                        }
                        if ((state_0 & 0x100) != 0 && argumentNodes0Value_ instanceof RubyBignum) {
                            RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                            if (IntegerNodes.LeftShiftNode.isPositive(argumentNodes1Value__)) {
                                return leftShift(argumentNodes0Value__, argumentNodes1Value__);
                            }
                        }
                    }
                    // Negative counts and coercion, reached only after every non-negative and
                    // positive case above has failed.
                    if ((state_0 & 0x1e00) != 0) {
                        if ((state_0 & 0x200) != 0 && argumentNodes1Value_ instanceof Integer) {
                            int argumentNodes1Value__1 = (int) argumentNodes1Value_;
                            if (argumentNodes1Value__1 < 0) {
                                return leftShiftNeg(argumentNodes0Value_, argumentNodes1Value__1);
                            }
                        }
                        if ((state_0 & 0x400) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0x18000) >>> 15, argumentNodes1Value_)) {
                            long argumentNodes1Value__1 = RubyTypesGen.asImplicitLong((state_0 & 0x18000) >>> 15, argumentNodes1Value_);
                            if (argumentNodes1Value__1 < 0) {
                                return leftShiftNeg(argumentNodes0Value_, argumentNodes1Value__1);
                            }
                        }
                        if ((state_0 & 0x800) != 0 /* is-active leftShiftNeg(Object, RubyBignum) */ && argumentNodes1Value_ instanceof RubyBignum) {
                            RubyBignum argumentNodes1Value__1 = (RubyBignum) argumentNodes1Value_;
                            if (!IntegerNodes.LeftShiftNode.isPositive(argumentNodes1Value__1)) {
                                return leftShiftNeg(argumentNodes0Value_, argumentNodes1Value__1);
                            }
                        }
                        // The coercion case, which takes the same data node and guard as in
                        // executeLeftShift.
                        if ((state_0 & 0x1000) != 0 /* is-active leftShiftCoerced(Object, Object, ToRubyIntegerNode, LeftShiftNode, Node) */) {
                            LeftShiftCoercedData leftShiftCoercedData_ = this.leftShiftCoerced_cache;
                            if (leftShiftCoercedData_ != null && !RubyGuards.isRubyInteger(argumentNodes1Value_)) {
                                Node node__ = (leftShiftCoercedData_);
                                return IntegerNodes.LeftShiftNode.leftShiftCoerced(argumentNodes0Value_, argumentNodes1Value_, INLINED_LEFT_SHIFT_COERCED_TO_RUBY_INT_NODE_, leftShiftCoercedData_.leftShiftNode_, node__);
                            }
                        }
                    }
                }
                // Same fallback as executeLeftShift, applied to the already evaluated child
                // values.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Node holding what only the coercion case needs. As a Child it is adopted into the
             * tree, and DenyReplace forbids replacing it.
             */
            @GeneratedBy(IntegerNodes.LeftShiftNode.class)
            @DenyReplace
            private static final class LeftShiftCoercedData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Gives the static StateField and ReferenceField in LeftShiftNodeGen access to
                 * this class's private fields.
                 */
                private static java.lang.invoke.MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

                /**
                 * A nested LeftShiftNode passed to leftShiftCoerced together with the coerced
                 * count.
                 */
                @Child IntegerNodes.LeftShiftNode leftShiftNode_;
                /**
                 * Bits 0–5 hold the inlined ToRubyIntegerNode's state.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int leftShiftCoerced_state_0_;
                /**
                 * Reference slot for the inlined ToRubyIntegerNode's child node. It is marked
                 * Child so any node stored there is adopted under this data node.
                 */
                @Child @InlineSupport.UnsafeAccessedField private Node leftShiftCoerced_toRubyIntNode__field1_;

                /**
                 * Starts with all fields empty; setting them up is left to the code that installs
                 * the coercion case.
                 */
                LeftShiftCoercedData() {
                }

            }

        }
    }
}
