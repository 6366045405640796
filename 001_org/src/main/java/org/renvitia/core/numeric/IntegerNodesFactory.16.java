package org.renvitia.core.numeric;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import org.renvitia.core.cast.ToRubyIntegerNode;
import org.renvitia.core.cast.ToRubyIntegerNodeGen;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;

// Node factories for the integer left and right shift operators, with their generated node
// implementations and the specialization logic that selects a shift path for each operand type.
@GeneratedBy(IntegerNodes.class)
public final class IntegerNodesFactory {

    /**
     * Groups the left-shift node class below, whose executeAndSpecialize method picks a shift path
     * from the operand types and values.
     */
    @GeneratedBy(IntegerNodes.LeftShiftNode.class)
    public static final class LeftShiftNodeFactory
            implements
                NodeFactory<IntegerNodes.LeftShiftNode> {

        /**
         * Each bit set in state_0_ records a shift path this node has already taken.
         * executeAndSpecialize tries the paths in a fixed order, sets the bit of the first one
         * whose type checks and guard pass, and returns that path's result.
         */
        @GeneratedBy(IntegerNodes.LeftShiftNode.class)
        public static final class LeftShiftNodeGen extends IntegerNodes.LeftShiftNode {
            /**
             * Lets the shared inlined helpers below read and write their own bit ranges inside
             * this node's state_0_. Bits 0 to 12 are path flags, 13 to 14 hold the receiver's
             * implicit-long code, 15 to 16 the count's, 17 to 20 the fixnum-or-bignum helper and
             * 21 to 22 the zero profile.
             */
            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(),
                    "state_0_");
            /**
             * Built from LeftShiftCoercedData's own lookup so the updater can reach that class's
             * private state field.
             */
            private static final InlineSupport.StateField LEFT_SHIFT_COERCED_LEFT_SHIFT_NODE_LEFT_SHIFT_COERCED_STATE_0_UPDATER = InlineSupport.StateField.create(LeftShiftCoercedData.lookup_(),
                    "leftShiftCoerced_state_0_");
            /**
             * One static converter instance serves every node. Its 6 state bits live in bits 0 to
             * 5 of the data node's leftShiftCoerced_state_0_, and its child sits in the data
             * node's reference field, so the data node passed at the call holds the real storage.
             */
            private static final ToRubyIntegerNode INLINED_LEFT_SHIFT_COERCED_TO_RUBY_INT_NODE_ = ToRubyIntegerNodeGen.inline(InlineSupport.InlineTarget.create(ToRubyIntegerNode.class, LEFT_SHIFT_COERCED_LEFT_SHIFT_NODE_LEFT_SHIFT_COERCED_STATE_0_UPDATER.subUpdater(0,
                    6), InlineSupport.ReferenceField.create(LeftShiftCoercedData.lookup_(), "leftShiftCoerced_toRubyIntNode__field1_",
                    Node.class)));
            /**
             * Uses 4 bits, 17 to 20, of state_0_. The overflowing-long path and the
             * bignum-receiver path with an int count both share it.
             */
            private static final FixnumOrBignumNode INLINED_FIXNUM_OR_BIGNUM_NODE = FixnumOrBignumNodeGen.inline(InlineSupport.InlineTarget.create(FixnumOrBignumNode.class, LeftShiftNodeGen.STATE_0_UPDATER.subUpdater(17,
                    4)));
            /**
             * Uses bits 21 to 22 of state_0_. It is passed only to the implicit-long receiver
             * shifts whose count is above Integer.MAX_VALUE or is a positive bignum.
             */
            private static final InlinedConditionProfile INLINED_ZERO_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, LeftShiftNodeGen.STATE_0_UPDATER.subUpdater(21,
                    2)));

            /**
             * Receiver and shift-count children. The values they produce arrive as
             * argumentNodes0Value and argumentNodes1Value, and they are listed in the exception
             * when no path fits.
             */
            @Node.Child
            private RubyNode argumentNodes0_;
            @Node.Child
            private RubyNode argumentNodes1_;
            /**
             * Compiled code treats this as a constant. Each write in executeAndSpecialize only ORs
             * bits in, so a path once recorded stays recorded.
             */
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_0_;
            /**
             * Per-node holder for the coerced path's state. It stays null until a count that is
             * not a Ruby integer arrives, and it is published only after a store fence.
             */
            @Node.Child
            private LeftShiftNodeFactory.LeftShiftNodeGen.LeftShiftCoercedData leftShiftCoerced_cache;

            /**
             * Paths are grouped by count type: int, then implicit long, then bignum, then negative
             * counts, then coercion. Within a group, narrower receivers and narrower results come
             * first. For example, two Integers whose shift passes canShiftIntoInt set bit 0b1 and
             * never reach the long paths.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                // Each update writes both the local copy and the field, so later ORs keep the bits
                // set earlier in the same call.
                int state_0 = this.state_0_;
                // Every path in this int-count group needs a count of at least zero. A negative
                // int count skips the group and is handled by leftShiftNeg further down.
                if (argumentNodes1Value instanceof Integer) {
                    int argumentNodes1Value_ = (int) argumentNodes1Value;
                    if (argumentNodes0Value instanceof Integer) {
                        int argumentNodes0Value_ = (int) argumentNodes0Value;
                        if (argumentNodes1Value_ >= 0 && IntegerNodes.LeftShiftNode.canShiftIntoInt(argumentNodes0Value_, argumentNodes1Value_)) {
                            this.state_0_ = state_0 = state_0 | 0b1;
                            return this.leftShift(argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                    // specializeImplicitLong returns a non-zero code naming how the value converts
                    // to long, and zero when it cannot convert. An Integer receiver that failed
                    // canShiftIntoInt also reaches this point.
                    int longCast0;
                    if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                        long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                        // Three result widths are tried from narrowest to widest: int, then long,
                        // then the overflow path. The conversion code is stored in bits 13 to 14
                        // so that later calls can repeat the same conversion.
                        if (argumentNodes1Value_ >= 0 && IntegerNodes.LeftShiftNode.canShiftLongIntoInt(argumentNodes0Value_, argumentNodes1Value_)) {
                            this.state_0_ = state_0 = state_0 | longCast0 << 13 | 0b10;
                            return this.leftShift(argumentNodes0Value_, argumentNodes1Value_);
                        }
                        if (argumentNodes1Value_ >= 0 && IntegerNodes.LeftShiftNode.canShiftIntoLong(argumentNodes0Value_, argumentNodes1Value_)) {
                            this.state_0_ = state_0 = state_0 | longCast0 << 13 | 0b100;
                            return this.leftShiftToLong(argumentNodes0Value_, argumentNodes1Value_);
                        }
                        // Any remaining non-negative count goes to the overflow path. For an
                        // implicit-long receiver with an int count of at least zero, one of these
                        // three branches therefore always returns.
                        if (argumentNodes1Value_ >= 0) {
                            this.state_0_ = state_0 = state_0 | longCast0 << 13 | 0b1000;
                            return this.leftShiftWithOverflow(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                        }
                    }
                    // A bignum receiver with a non-negative int count uses the shared
                    // fixnum-or-bignum helper and records bit 0b10000.
                    if (argumentNodes0Value instanceof RubyBignum) {
                        RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                        if (argumentNodes1Value_ >= 0) {
                            this.state_0_ = state_0 = state_0 | 0b10000;
                            return this.leftShift(argumentNodes0Value_, argumentNodes1Value_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                        }
                    }
                }
                // Only counts above Integer.MAX_VALUE are taken in this group. An Integer count
                // converts to long too, but it can never pass these guards.
                int longCast1;
                if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                    long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                    int longCast0;
                    if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                        long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                        // Both operands are kept as longs, and the zero profile is passed along
                        // with them. Both cast codes are recorded, at bits 13 and 15.
                        if (argumentNodes1Value_ > (long) Integer.MAX_VALUE) {
                            this.state_0_ = state_0 = state_0 | longCast0 << 13 | longCast1 << 15 | 0b100000;
                            return this.leftShift(argumentNodes0Value_, argumentNodes1Value_, INLINED_ZERO_PROFILE);
                        }
                    }
                    // The receiver is a bignum and the long count is above Integer.MAX_VALUE. Only
                    // the count's cast code is stored.
                    if (argumentNodes0Value instanceof RubyBignum) {
                        RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                        if (argumentNodes1Value_ > (long) Integer.MAX_VALUE) {
                            this.state_0_ = state_0 = state_0 | longCast1 << 15 | 0b1000000;
                            return this.leftShift(argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                }
                // A bignum count needs isPositive to hold. Other bignum counts fall through to the
                // negative-count path below.
                if (argumentNodes1Value instanceof RubyBignum) {
                    RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                    int longCast0;
                    if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                        long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                        if (IntegerNodes.LeftShiftNode.isPositive(argumentNodes1Value_)) {
                            this.state_0_ = state_0 = state_0 | longCast0 << 13 | 0b10000000;
                            return this.leftShift(argumentNodes0Value_, argumentNodes1Value_, INLINED_ZERO_PROFILE);
                        }
                    }
                    if (argumentNodes0Value instanceof RubyBignum) {
                        RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                        if (IntegerNodes.LeftShiftNode.isPositive(argumentNodes1Value_)) {
                            this.state_0_ = state_0 = state_0 | 0b100000000;
                            return this.leftShift(argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                }
                // The negative-count paths take the receiver as a plain Object, so they match
                // whatever the receiver's type.
                if (argumentNodes1Value instanceof Integer) {
                    int negativeInt = (int) argumentNodes1Value;
                    if (negativeInt < 0) {
                        this.state_0_ = state_0 = state_0 | 0b1000000000;
                        return this.leftShiftNeg(argumentNodes0Value, negativeInt);
                    }
                }
                // The count's conversion code goes into bits 15 to 16, the same slot the
                // long-count paths above use.
                int negativeLongCast;
                if ((negativeLongCast = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                    long negativeLong = RubyTypesGen.asImplicitLong(negativeLongCast, argumentNodes1Value);
                    if (negativeLong < 0) {
                        this.state_0_ = state_0 = state_0 | negativeLongCast << 15 | 0b10000000000;
                        return this.leftShiftNeg(argumentNodes0Value, negativeLong);
                    }
                }
                // Catches the bignum counts that failed isPositive earlier, for both receiver
                // kinds.
                if (argumentNodes1Value instanceof RubyBignum) {
                    RubyBignum negativeBignum = (RubyBignum) argumentNodes1Value;
                    if (!IntegerNodes.LeftShiftNode.isPositive(negativeBignum)) {
                        this.state_0_ = state_0 = state_0 | 0b100000000000;
                        return this.leftShiftNeg(argumentNodes0Value, negativeBignum);
                    }
                }
                // This is reached only when the count is not a Ruby integer. The data node is
                // inserted as this node's child, and a fresh LeftShiftNode is inserted inside it.
                // leftShiftCoerced then gets the shared converter together with node__, which
                // holds that converter's state.
                Node node__ = null;
                if (!RubyGuards.isRubyInteger(argumentNodes1Value)) {
                    LeftShiftNodeFactory.LeftShiftNodeGen.LeftShiftCoercedData leftShiftCoerced__ = this.insert(new LeftShiftNodeFactory.LeftShiftNodeGen.LeftShiftCoercedData());
                    leftShiftCoerced__.leftShiftNode_ = leftShiftCoerced__.insert(IntegerNodes.LeftShiftNode.create());
                    node__ = leftShiftCoerced__;
                    // Makes sure the data node's fields are stored before leftShiftCoerced_cache
                    // makes it visible to other threads reading the field.
                    VarHandle.storeStoreFence();
                    this.leftShiftCoerced_cache = leftShiftCoerced__;
                    this.state_0_ = state_0 = state_0 | 0b1000000000000;
                    return IntegerNodes.LeftShiftNode.leftShiftCoerced(argumentNodes0Value, argumentNodes1Value, INLINED_LEFT_SHIFT_COERCED_TO_RUBY_INT_NODE_, leftShiftCoerced__.leftShiftNode_, node__);
                }
                // Reached when the count is a Ruby integer but no guard above matched. The
                // exception carries both children and both values.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

            @GeneratedBy(IntegerNodes.LeftShiftNode.class)
            @DenyReplace
            private static final class LeftShiftCoercedData extends Node implements DSLSupport.SpecializationDataNode {
                /**
                 * The nested shift node passed to leftShiftCoerced, separate from this node.
                 */
                @Node.Child
                IntegerNodes.LeftShiftNode leftShiftNode_;
                /**
                 * Bits 0 to 5 belong to the inlined ToRubyIntegerNode, through the sub-updater
                 * created above.
                 */
                @CompilerDirectives.CompilationFinal
                @InlineSupport.UnsafeAccessedField
                private int leftShiftCoerced_state_0_;
                /**
                 * Child reference slot that the inlined converter uses through its ReferenceField.
                 */
                @Node.Child
                @InlineSupport.UnsafeAccessedField
                private Node leftShiftCoerced_toRubyIntNode__field1_;

                LeftShiftCoercedData() {}

                /**
                 * Gives the outer class's static StateField and ReferenceField access to this
                 * class's private fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }
    }

    /**
     * A single shared instance builds right-shift nodes from an array of argument nodes.
     */
    @GeneratedBy(IntegerNodes.RightShiftNode.class)
    public static final class RightShiftNodeFactory
            implements
                NodeFactory<IntegerNodes.RightShiftNode> {
        /**
         * The one instance, created once in the static initializer and returned by getInstance.
         */
        private static final RightShiftNodeFactory RIGHT_SHIFT_NODE_FACTORY_INSTANCE;

        static {
            RIGHT_SHIFT_NODE_FACTORY_INSTANCE = new RightShiftNodeFactory();
        }

        private RightShiftNodeFactory() {}

        @Override
        public Class<IntegerNodes.RightShiftNode> getNodeClass() {
            return IntegerNodes.RightShiftNode.class;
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
        public IntegerNodes.RightShiftNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<IntegerNodes.RightShiftNode> getInstance() {
            return RIGHT_SHIFT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static IntegerNodes.RightShiftNode create(RubyNode[] argumentNodes) {
            return new RightShiftNodeGen(argumentNodes);
        }

        /**
         * Here the fast path, executeRightShift, re-checks the recorded paths. A call that fits
         * none of them falls back to executeAndSpecialize.
         */
        @GeneratedBy(IntegerNodes.RightShiftNode.class)
        public static final class RightShiftNodeGen extends IntegerNodes.RightShiftNode {
            /**
             * The layout differs from the left-shift node. Bits 0 to 10 are path flags, 11 to 12
             * the receiver's cast code, 13 to 14 the count's, 15 to 18 two condition profiles and
             * 19 to 22 the fixnum-or-bignum helper.
             */
            private static final InlineSupport.StateField STATE_0_RightShiftNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(),
                    "state_0_");
            private static final InlineSupport.StateField RIGHT_SHIFT_COERCED_RIGHT_SHIFT_NODE_RIGHT_SHIFT_COERCED_STATE_0_UPDATER = InlineSupport.StateField.create(RightShiftCoercedData.lookup_(),
                    "rightShiftCoerced_state_0_");
            /**
             * Used only by the Integer-receiver path with a non-negative int count.
             */
            private static final InlinedConditionProfile INLINED_RIGHT_SHIFT0_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_RightShiftNode_UPDATER.subUpdater(15,
                    2)));
            /**
             * Used only by the implicit-long-receiver path with a non-negative int count.
             */
            private static final InlinedConditionProfile INLINED_RIGHT_SHIFT1_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_RightShiftNode_UPDATER.subUpdater(17,
                    2)));
            /**
             * Used by the bignum-receiver path with a non-negative int count.
             */
            private static final FixnumOrBignumNode INLINED_RIGHT_SHIFT2_FIXNUM_OR_BIGNUM_NODE_ = FixnumOrBignumNodeGen.inline(InlineSupport.InlineTarget.create(FixnumOrBignumNode.class, STATE_0_RightShiftNode_UPDATER.subUpdater(19,
                    4)));
            /**
             * Keeps its 6 state bits in the data node's rightShiftCoerced_state_0_ and its child
             * in that node's reference field.
             */
            private static final ToRubyIntegerNode INLINED_RIGHT_SHIFT_COERCED_TO_RUBY_INT_NODE_ = ToRubyIntegerNodeGen.inline(InlineSupport.InlineTarget.create(ToRubyIntegerNode.class, RIGHT_SHIFT_COERCED_RIGHT_SHIFT_NODE_RIGHT_SHIFT_COERCED_STATE_0_UPDATER.subUpdater(0,
                    6), InlineSupport.ReferenceField.create(RightShiftCoercedData.lookup_(), "rightShiftCoerced_toRubyIntNode__field1_",
                    Node.class)));

            @Node.Child
            private RubyNode argumentNodes0_;
            @Node.Child
            private RubyNode argumentNodes1_;
            /**
             * Compiled code treats this as a constant, so any change must first invalidate
             * compiled code, as the fallback below does.
             */
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_0_;
            /**
             * Read only when bit 0b10000000000 is set, and checked for null before use.
             */
            @Node.Child
            private RightShiftNodeFactory.RightShiftNodeGen.RightShiftCoercedData rightShiftCoerced_cache;

            /**
             * Missing entries become null. For example, an array of length 1 sets argumentNodes0_
             * and leaves argumentNodes1_ null.
             */
            private RightShiftNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null);
                this.argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null);
            }

            /**
             * A set bit only says a path was taken before, so each path re-checks its types and
             * guard against the current values. Paths are tested in the same group order as they
             * are recorded, and the first match returns.
             */
            @Override
            public Object executeRightShift(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = this.state_0_;
                // Mask 0b11111111111 covers all eleven path flags. With none set, control goes
                // straight to the fallback.
                if ((state_0 & 0b11111111111) != 0) {
                    // Bits 0b111 are the three paths that take an int count of at least zero.
                    if ((state_0 & 0b111) != 0 && argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        if ((state_0 & 0b1) != 0 && argumentNodes0Value instanceof Integer) {
                            int argumentNodes0Value_ = (int) argumentNodes0Value;
                            if (argumentNodes1Value_ >= 0) {
                                return this.rightShift(argumentNodes0Value_, argumentNodes1Value_, INLINED_RIGHT_SHIFT0_PROFILE_);
                            }
                        }
                        if ((state_0 & 0b10) != 0) {
                            // The receiver is converted with the code stored in bits 11 to 12. For
                            // example, a state of 0b100000000010 (bit 11 and bit 1 set) gives code
                            // 1.
                            if (RubyTypesGen.isImplicitLong((state_0 & 0b1100000000000) >>> 11, argumentNodes0Value)) {
                                long argumentNodes0Value_ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000000000) >>> 11, argumentNodes0Value);
                                if (argumentNodes1Value_ >= 0) {
                                    return this.rightShift(argumentNodes0Value_, argumentNodes1Value_, INLINED_RIGHT_SHIFT1_PROFILE_);
                                }
                            }
                        }
                        if ((state_0 & 0b100) != 0 && argumentNodes0Value instanceof RubyBignum) {
                            RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                            if (argumentNodes1Value_ >= 0) {
                                return this.rightShift(argumentNodes0Value_, argumentNodes1Value_, INLINED_RIGHT_SHIFT2_FIXNUM_OR_BIGNUM_NODE_);
                            }
                        }
                    }
                    // Bits 0b11000 are the long-count paths, which convert the count with the code
                    // in bits 13 to 14.
                    if ((state_0 & 0b11000) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b110000000000000) >>> 13, argumentNodes1Value)) {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong((state_0 & 0b110000000000000) >>> 13, argumentNodes1Value);
                        if ((state_0 & 0b1000) != 0) {
                            if (RubyTypesGen.isImplicitLong((state_0 & 0b1100000000000) >>> 11, argumentNodes0Value)) {
                                long argumentNodes0Value_ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000000000) >>> 11, argumentNodes0Value);
                                // As with the left shift, only counts above Integer.MAX_VALUE take
                                // this path.
                                if (argumentNodes1Value_ > (long) Integer.MAX_VALUE) {
                                    return this.rightShift(argumentNodes0Value_, argumentNodes1Value_);
                                }
                            }
                        }
                        if ((state_0 & 0b10000) != 0 && argumentNodes0Value instanceof RubyBignum) {
                            RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                            if (argumentNodes1Value_ > (long) Integer.MAX_VALUE) {
                                return this.rightShift(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                    }
                    // Bits 0b1100000 are the paths with a positive bignum count, one for an
                    // implicit-long receiver and one for a bignum receiver.
                    if ((state_0 & 0b1100000) != 0 && argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        if ((state_0 & 0b100000) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b1100000000000) >>> 11, argumentNodes0Value)) {
                            long argumentNodes0Value_ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000000000) >>> 11, argumentNodes0Value);
                            if (IntegerNodes.RightShiftNode.isPositive(argumentNodes1Value_)) {
                                return this.rightShift(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                        if ((state_0 & 0b1000000) != 0 && argumentNodes0Value instanceof RubyBignum) {
                            RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                            if (IntegerNodes.RightShiftNode.isPositive(argumentNodes1Value_)) {
                                return this.rightShift(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                    }
                    // Bits 7 to 10 cover the three negative-count paths and the coerced path.
                    if ((state_0 & 0b11110000000) != 0) {
                        if ((state_0 & 0b10000000) != 0 && argumentNodes1Value instanceof Integer) {
                            int negativeInt = (int) argumentNodes1Value;
                            if (negativeInt < 0) {
                                return this.rightShiftNeg(argumentNodes0Value, negativeInt);
                            }
                        }
                        if ((state_0 & 0b100000000) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b110000000000000) >>> 13, argumentNodes1Value)) {
                            long negativeLong = RubyTypesGen.asImplicitLong((state_0 & 0b110000000000000) >>> 13, argumentNodes1Value);
                            if (negativeLong < 0) {
                                return this.rightShiftNeg(argumentNodes0Value, negativeLong);
                            }
                        }
                        if ((state_0 & 0b1000000000) != 0 && argumentNodes1Value instanceof RubyBignum) {
                            RubyBignum negativeBignum = (RubyBignum) argumentNodes1Value;
                            if (!IntegerNodes.RightShiftNode.isPositive(negativeBignum)) {
                                return this.rightShiftNeg(argumentNodes0Value, negativeBignum);
                            }
                        }
                        // The coerced path needs both a published data node and a count that is
                        // not a Ruby integer.
                        if ((state_0 & 0b10000000000) != 0) {
                            RightShiftNodeFactory.RightShiftNodeGen.RightShiftCoercedData rightShiftCoerced__ = this.rightShiftCoerced_cache;
                            if (rightShiftCoerced__ != null) {
                                if (!RubyGuards.isRubyInteger(argumentNodes1Value)) {
                                    Node node__ = (rightShiftCoerced__);
                                    return IntegerNodes.RightShiftNode.rightShiftCoerced(argumentNodes0Value, argumentNodes1Value, INLINED_RIGHT_SHIFT_COERCED_TO_RUBY_INT_NODE_, rightShiftCoerced__.rightShiftNode_, node__);
                                }
                            }
                        }
                    }
                }
                // The state is about to change, so compiled code that assumed the old state is
                // dropped before the fallback runs.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.executeAndSpecialize(argumentNodes0Value, argumentNodes1Value);
            }

            /**
             * Same role as LeftShiftCoercedData, for the right shift's coerced path.
             */
            @GeneratedBy(IntegerNodes.RightShiftNode.class)
            @DenyReplace
            private static final class RightShiftCoercedData extends Node implements DSLSupport.SpecializationDataNode {
                /**
                 * The nested shift node passed to rightShiftCoerced.
                 */
                @Node.Child
                IntegerNodes.RightShiftNode rightShiftNode_;
                /**
                 * Its low 6 bits hold the inlined converter's state.
                 */
                @CompilerDirectives.CompilationFinal
                @InlineSupport.UnsafeAccessedField
                private int rightShiftCoerced_state_0_;
                /**
                 * Child slot used by the inlined converter's ReferenceField.
                 */
                @Node.Child
                @InlineSupport.UnsafeAccessedField
                private Node rightShiftCoerced_toRubyIntNode__field1_;

                RightShiftCoercedData() {}

                /**
                 * Lets the static field descriptors reach this class's private fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }
    }
}
