/*
 * Runs two binary comparison nodes for integer operands: one returns its result through compare or
 * compareNaN, the other through greaterEqual. Each factory is a singleton that checks its
 * arguments and builds a node holding two operand child nodes. On every call the node evaluates
 * both children, then tries the operand-type cases already marked in its state int, in a fixed
 * order. If none matches, it picks the first case that fits the pair, ORs that case's bit and any
 * cast codes into the state, and returns that case's result. Bits are only ever added, so several
 * cases can be active at once, and a right operand that is not a Ruby number goes to a
 * dispatch-based coercion case.
 */
package org.renvitia.core.numeric;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.dispatch.DispatchNode;

/**
 * Generated factories for the nodes in {@link IntegerNodes}. Each node dispatches on cached state bits and falls
 * back to a specialisation step when no cached case matches.
 */
@GeneratedBy(IntegerNodes.class)
public final class IntegerNodesFactory {

    /**
     * Singleton NodeFactory for CompareNode: createNode checks a reflective argument list and
     * delegates to create, which builds a CompareNodeGen.
     */
    @GeneratedBy(IntegerNodes.CompareNode.class)
    public static final class CompareNodeFactory implements NodeFactory<IntegerNodes.CompareNode> {

        /**
         * The single instance returned by getInstance; the private constructor stops any other
         * being made.
         */
        private static final CompareNodeFactory COMPARE_NODE_FACTORY_INSTANCE = new CompareNodeFactory();

        private CompareNodeFactory() {
        }

        @Override
        public Class<IntegerNodes.CompareNode> getNodeClass() {
            return IntegerNodes.CompareNode.class;
        }

        /**
         * One constructor signature, taking a single RubyNode array that holds the operand nodes.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child nodes are executed per call, the left and right operands, matching the two
            // fields CompareNodeGen fills from the array.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public IntegerNodes.CompareNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode array; anything else,
            // including two separate nodes, raises IllegalArgumentException. A null array is
            // passed on and leaves both children null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<IntegerNodes.CompareNode> getInstance() {
            return COMPARE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static IntegerNodes.CompareNode create(RubyNode[] argumentNodes) {
            return new CompareNodeGen(argumentNodes);
        }

        /**
         * Concrete CompareNode driven by state_0_: execute serves the cases already marked there,
         * and executeAndSpecialize adds a case when it meets a new operand pair.
         */
        @GeneratedBy(IntegerNodes.CompareNode.class)
        public static final class CompareNodeGen extends IntegerNodes.CompareNode {

            // state_0_: bits 0-9 mark active specializations, bits 10-13 hold the implicit long casts,
            // bits 14-19 back the inlined condition profiles.
            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * A second updater over the same state_0_ field; the third profile takes its bits
             * through it, so all three profiles and the case bits share one int.
             */
            private static final InlineSupport.StateField STATE_0_CompareNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The smaller and equal profiles take bits 14-15 and 16-17 through subUpdater(offset,
             * length) and are passed to both the int-int and the long-long case, so those two
             * cases share one set of counts.
             */
            private static final InlinedConditionProfile INLINED_SMALLER_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_UPDATER.subUpdater(14, 2)));
            private static final InlinedConditionProfile INLINED_EQUAL_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_UPDATER.subUpdater(16, 2)));
            /**
             * Used only by the long-left, non-NaN double case, at bits 18-19, which keeps its
             * equality counts apart from the other cases.
             */
            private static final InlinedConditionProfile INLINED_COMPARE2_EQUAL_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_CompareNode_UPDATER.subUpdater(18, 2)));

            /**
             * Left and right operand nodes, taken from indexes 0 and 1 of the constructor array.
             */
            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;

            /**
             * CompilationFinal, so compiled code treats these bits as constants. Case bits are set
             * only in executeAndSpecialize, which execute reaches only after
             * transferToInterpreterAndInvalidate. The profiles also write this field through the
             * updaters, hence UnsafeAccessedField.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            /**
             * Dispatch node for the coercion case. It is created on first use, adopted as a child
             * through insert, and is null until bit 9 is set.
             */
            @Child private DispatchNode compare7_redoCompare_;

            /**
             * A null or short array leaves the missing child null; entries after index 1 are
             * ignored.
             */
            private CompareNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Read into a local once, so every test in this call uses the same snapshot of the
                // bits.
                int state_0 = state_0_;
                // Both operands are evaluated, left first, before any type test, so their side
                // effects happen once and in order whichever case is taken.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Bits 0-9 are the ten cases; if none is set, nothing is recorded yet and control
                // goes straight to specialisation.
                if ((state_0 & 0b1111111111) != 0) {
                    // Bit 0: both operands are boxed Integers.
                    if ((state_0 & 0b1) != 0 && argumentNodes0Value_ instanceof Integer) {
                        int argumentNodes0Value__ = (int) argumentNodes0Value_;
                        if (argumentNodes1Value_ instanceof Integer) {
                            int argumentNodes1Value__ = (int) argumentNodes1Value_;
                            return compare(argumentNodes0Value__, argumentNodes1Value__, INLINED_SMALLER_PROFILE, INLINED_EQUAL_PROFILE);
                        }
                    }
                    // 0b11110 covers bits 1-4, the four cases with a long-convertible left
                    // operand. Bits 10-11 hold the left cast code recorded when one of them was
                    // added, and isImplicitLong and asImplicitLong use that code to accept and
                    // widen the value.
                    if ((state_0 & 0b11110) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b110000000000) >>> 10, argumentNodes0Value_)) {
                        long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110000000000) >>> 10, argumentNodes0Value_);
                        // Bit 1: the right operand is also long-convertible, tested with the right
                        // cast code in bits 12-13.
                        if ((state_0 & 0b10) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b11000000000000) >>> 12, argumentNodes1Value_)) {
                            long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b11000000000000) >>> 12, argumentNodes1Value_);
                            return compare(argumentNodes0Value__, argumentNodes1Value__, INLINED_SMALLER_PROFILE, INLINED_EQUAL_PROFILE);
                        }
                        // 0b1100 is bits 2 and 3, the two double-right cases, split on NaN so each
                        // has its own result path.
                        if ((state_0 & 0b1100) != 0 && argumentNodes1Value_ instanceof Double) {
                            double argumentNodes1Value__ = (double) argumentNodes1Value_;
                            if ((state_0 & 0b100) != 0 && RubyGuards.isNaN(argumentNodes1Value__)) {
                                return compareNaN(argumentNodes0Value__, argumentNodes1Value__);
                            }
                            if ((state_0 & 0b1000) != 0 && !RubyGuards.isNaN(argumentNodes1Value__)) {
                                // The non-NaN double case gets its own equality profile at bits
                                // 18-19 instead of the smaller/equal pair.
                                return compare(argumentNodes0Value__, argumentNodes1Value__, INLINED_COMPARE2_EQUAL_PROFILE_);
                            }
                        }
                        // Bit 4: Bignum right operand with a long left.
                        if ((state_0 & 0b10000) != 0 && argumentNodes1Value_ instanceof RubyBignum) {
                            RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                            return compare(argumentNodes0Value__, argumentNodes1Value__);
                        }
                    }
                    // 0b111100000 covers bits 5-8, the cases with a Bignum left operand.
                    if ((state_0 & 0b111100000) != 0 && argumentNodes0Value_ instanceof RubyBignum) {
                        RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                        // Bit 5 reads the right cast code from bits 12-13, the same field the
                        // long-long case uses.
                        if ((state_0 & 0b100000) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b11000000000000) >>> 12, argumentNodes1Value_)) {
                            long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b11000000000000) >>> 12, argumentNodes1Value_);
                            return compare(argumentNodes0Value__, argumentNodes1Value__);
                        }
                        // Bits 6 and 7 split a double right operand on NaN, as for a long left.
                        if ((state_0 & 0b11000000) != 0 && argumentNodes1Value_ instanceof Double) {
                            double argumentNodes1Value__ = (double) argumentNodes1Value_;
                            if ((state_0 & 0b1000000) != 0 && RubyGuards.isNaN(argumentNodes1Value__)) {
                                return compareNaN(argumentNodes0Value__, argumentNodes1Value__);
                            }
                            if ((state_0 & 0b10000000) != 0 && !RubyGuards.isNaN(argumentNodes1Value__)) {
                                return compare(argumentNodes0Value__, argumentNodes1Value__);
                            }
                        }
                        // Bit 8: both operands are Bignums.
                        if ((state_0 & 0b100000000) != 0 && argumentNodes1Value_ instanceof RubyBignum) {
                            RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                            return compare(argumentNodes0Value__, argumentNodes1Value__);
                        }
                    }
                    // Bit 9, the coercion case, takes any left value whenever the right operand is
                    // not a Ruby number. The null check stops the dispatch node from being used
                    // before it is stored.
                    if ((state_0 & 0b1000000000) != 0 && compare7_redoCompare_ != null && !RubyGuards.isRubyNumber(argumentNodes1Value_)) {
                        return compare(argumentNodes0Value_, argumentNodes1Value_, this.compare7_redoCompare_);
                    }
                }
                // No recorded case matched. Compiled code is discarded because the state bits it
                // was compiled against are about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Tries the cases in the same order as execute, records the first one that fits, then
             * runs it. Example: a first call with Integers 3 and 5 sets only bit 0, giving state
             * 0b1. A later call with two Bignums misses bit 0, arrives here and adds bit 8, giving
             * 0b100000001, so both pairs then take the fast path.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                // Integer pairs are tested before the long cases, so two Integers take the int
                // case rather than a widened one.
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (int) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | 0b1;
                        return compare(argumentNodes0Value_, argumentNodes1Value_, INLINED_SMALLER_PROFILE, INLINED_EQUAL_PROFILE);
                    }
                }
                int longCast0;
                // specializeImplicitLong returns 0 when the value cannot be taken as a long. A
                // nonzero result is the cast code stored in the state and later passed back to
                // isImplicitLong and asImplicitLong.
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    int longCast1;
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                        // The left code goes into bits 10-11 and the right code into bits 12-13,
                        // which execute reads back through the masks 0b11 << 10 and 0b11 << 12.
                        // With codes c0 and c1, the new bits are c0 << 10 | c1 << 12 | 0b10.
                        this.state_0_ = state_0 = state_0 | (longCast0 << 10) | (longCast1 << 12) | 0b10;
                        return compare(argumentNodes0Value_, argumentNodes1Value_, INLINED_SMALLER_PROFILE, INLINED_EQUAL_PROFILE);
                    } else if (argumentNodes1Value instanceof Double) {
                        double argumentNodes1Value_ = (double) argumentNodes1Value;
                        if (RubyGuards.isNaN(argumentNodes1Value_)) {
                            // Only the left cast code is recorded, because the right operand is a
                            // plain Double.
                            this.state_0_ = state_0 = state_0 | (longCast0 << 10) | 0b100;
                            return compareNaN(argumentNodes0Value_, argumentNodes1Value_);
                        } else if (!RubyGuards.isNaN(argumentNodes1Value_)) {
                            this.state_0_ = state_0 = state_0 | (longCast0 << 10) | 0b1000;
                            return compare(argumentNodes0Value_, argumentNodes1Value_, INLINED_COMPARE2_EQUAL_PROFILE_);
                        }
                    } else if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | (longCast0 << 10) | 0b10000;
                        return compare(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // Also reached when a long-convertible left operand found no matching right case;
                // the Bignum test then decides.
                if (argumentNodes0Value instanceof RubyBignum) {
                    RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                    int longCast1;
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                        // Only the right cast code is recorded, in bits 12-13, because the Bignum
                        // left needs no cast.
                        this.state_0_ = state_0 = state_0 | (longCast1 << 12) | 0b100000;
                        return compare(argumentNodes0Value_, argumentNodes1Value_);
                    } else if (argumentNodes1Value instanceof Double) {
                        double argumentNodes1Value_ = (double) argumentNodes1Value;
                        if (RubyGuards.isNaN(argumentNodes1Value_)) {
                            this.state_0_ = state_0 = state_0 | 0b1000000;
                            return compareNaN(argumentNodes0Value_, argumentNodes1Value_);
                        } else if (!RubyGuards.isNaN(argumentNodes1Value_)) {
                            this.state_0_ = state_0 = state_0 | 0b10000000;
                            return compare(argumentNodes0Value_, argumentNodes1Value_);
                        }
                    } else if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | 0b100000000;
                        return compare(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // Coercion case: any left operand with a right operand that is not a Ruby number,
                // including a left that matched none of the typed cases.
                if (!RubyGuards.isRubyNumber(argumentNodes1Value)) {
                    // insert adopts the new DispatchNode as a child of this node before the node
                    // is stored.
                    DispatchNode redoCompare__ = this.insert(DispatchNode.create());
                    Objects.requireNonNull(redoCompare__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence orders the node's initialising writes before the store that
                    // publishes it, so a thread that sees the field non-null sees a fully built
                    // node.
                    VarHandle.storeStoreFence();
                    this.compare7_redoCompare_ = redoCompare__;
                    // The case bit is set after the field is stored, and execute also checks the
                    // field for null.
                    this.state_0_ = state_0 = state_0 | 0b1000000000;
                    return compare(argumentNodes0Value, argumentNodes1Value, redoCompare__);
                }
                // Reached when the right operand is a Ruby number but the pair fits none of the
                // typed cases; the exception carries both child nodes and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Singleton factory for GreaterEqualNode, with the same argument check and signatures as the
     * compare factory.
     */
    @GeneratedBy(IntegerNodes.GreaterEqualNode.class)
    public static final class GreaterEqualNodeFactory implements NodeFactory<IntegerNodes.GreaterEqualNode> {

        private static final GreaterEqualNodeFactory GREATER_EQUAL_NODE_FACTORY_INSTANCE = new GreaterEqualNodeFactory();

        private GreaterEqualNodeFactory() {
        }

        @Override
        public Class<IntegerNodes.GreaterEqualNode> getNodeClass() {
            return IntegerNodes.GreaterEqualNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public IntegerNodes.GreaterEqualNode createNode(Object... arguments) {
            // Same rule as for compare: one argument that is null or a RubyNode array, otherwise
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<IntegerNodes.GreaterEqualNode> getInstance() {
            return GREATER_EQUAL_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static IntegerNodes.GreaterEqualNode create(RubyNode[] argumentNodes) {
            return new GreaterEqualNodeGen(argumentNodes);
        }

        /**
         * GreaterEqualNode whose eight cases are bits 0-7 of state_0_. Unlike CompareNodeGen, it
         * keeps no profiles and does not split double right operands on NaN.
         */
        @GeneratedBy(IntegerNodes.GreaterEqualNode.class)
        public static final class GreaterEqualNodeGen extends IntegerNodes.GreaterEqualNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;

            // Bits 0-7 mark active specializations, bits 8-11 hold the implicit long casts.
            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * Dispatch node for the coercion case at bit 7; null until that case is first taken.
             */
            @Child private DispatchNode greaterEqualCoerced_redoCompare_;

            private GreaterEqualNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Read once so every test in this call sees one snapshot of the bits.
                int state_0 = state_0_;
                // Both operands are evaluated, left first, before any type test.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Bits 0-7 are the eight cases; a zero value here means nothing is recorded yet.
                if ((state_0 & 0b11111111) != 0) {
                    if ((state_0 & 0b1) != 0 && argumentNodes0Value_ instanceof Integer) {
                        int argumentNodes0Value__ = (int) argumentNodes0Value_;
                        if (argumentNodes1Value_ instanceof Integer) {
                            int argumentNodes1Value__ = (int) argumentNodes1Value_;
                            return greaterEqual(argumentNodes0Value__, argumentNodes1Value__);
                        }
                    }
                    // 0b1110 is bits 1-3, the long-left cases; the left cast code sits in bits
                    // 8-9.
                    if ((state_0 & 0b1110) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b1100000000) >>> 8, argumentNodes0Value_)) {
                        long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000000) >>> 8, argumentNodes0Value_);
                        // The right cast code sits in bits 10-11, shared with the Bignum-left,
                        // long-right case at bit 4.
                        if ((state_0 & 0b10) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b110000000000) >>> 10, argumentNodes1Value_)) {
                            long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110000000000) >>> 10, argumentNodes1Value_);
                            return greaterEqual(argumentNodes0Value__, argumentNodes1Value__);
                        }
                        // Bit 2 takes any Double on the right, NaN included, so one case covers
                        // all doubles.
                        if ((state_0 & 0b100) != 0 && argumentNodes1Value_ instanceof Double) {
                            double argumentNodes1Value__ = (double) argumentNodes1Value_;
                            return greaterEqual(argumentNodes0Value__, argumentNodes1Value__);
                        }
                        if ((state_0 & 0b1000) != 0 && argumentNodes1Value_ instanceof RubyBignum) {
                            RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                            return greaterEqual(argumentNodes0Value__, argumentNodes1Value__);
                        }
                    }
                    // 0b1110000 is bits 4-6, the Bignum-left cases.
                    if ((state_0 & 0b1110000) != 0 && argumentNodes0Value_ instanceof RubyBignum) {
                        RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                        if ((state_0 & 0b10000) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b110000000000) >>> 10, argumentNodes1Value_)) {
                            long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110000000000) >>> 10, argumentNodes1Value_);
                            return greaterEqual(argumentNodes0Value__, argumentNodes1Value__);
                        }
                        if ((state_0 & 0b100000) != 0 && argumentNodes1Value_ instanceof Double) {
                            double argumentNodes1Value__ = (double) argumentNodes1Value_;
                            return greaterEqual(argumentNodes0Value__, argumentNodes1Value__);
                        }
                        if ((state_0 & 0b1000000) != 0 && argumentNodes1Value_ instanceof RubyBignum) {
                            RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                            return greaterEqual(argumentNodes0Value__, argumentNodes1Value__);
                        }
                    }
                    // Bit 7: coercion for a right operand that is not a Ruby number, used only
                    // once its dispatch node has been stored.
                    if ((state_0 & 0b10000000) != 0 && greaterEqualCoerced_redoCompare_ != null && !RubyGuards.isRubyNumber(argumentNodes1Value_)) {
                        return greaterEqualCoerced(argumentNodes0Value_, argumentNodes1Value_, this.greaterEqualCoerced_redoCompare_);
                    }
                }
                // No recorded case matched; compiled code is invalidated before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Same order as execute. Example: with cast code c0 for a long-convertible left and a
             * Double right, this sets c0 << 8 | 0b100. Bit 2 then lies inside the 0b1110 mask, so
             * the next call with the same kinds skips this method.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (int) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        // Integer pairs are claimed before the long cases, so two Integers never
                        // widen.
                        this.state_0_ = state_0 = state_0 | 0b1;
                        return greaterEqual(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                int longCast0;
                // A zero result means the left cannot be taken as a long, so control moves on to
                // the Bignum test.
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    int longCast1;
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                        // The left code goes into bits 8-9 and the right into bits 10-11, two
                        // positions lower than in CompareNodeGen because this node has two fewer
                        // case bits.
                        this.state_0_ = state_0 = state_0 | (longCast0 << 8) | (longCast1 << 10) | 0b10;
                        return greaterEqual(argumentNodes0Value_, argumentNodes1Value_);
                    } else if (argumentNodes1Value instanceof Double) {
                        double argumentNodes1Value_ = (double) argumentNodes1Value;
                        // Only the left cast code is recorded, because the Double is used as is.
                        this.state_0_ = state_0 = state_0 | (longCast0 << 8) | 0b100;
                        return greaterEqual(argumentNodes0Value_, argumentNodes1Value_);
                    } else if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | (longCast0 << 8) | 0b1000;
                        return greaterEqual(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                if (argumentNodes0Value instanceof RubyBignum) {
                    RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                    int longCast1;
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                        // Only the right cast code is recorded, in bits 10-11.
                        this.state_0_ = state_0 = state_0 | (longCast1 << 10) | 0b10000;
                        return greaterEqual(argumentNodes0Value_, argumentNodes1Value_);
                    } else if (argumentNodes1Value instanceof Double) {
                        double argumentNodes1Value_ = (double) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | 0b100000;
                        return greaterEqual(argumentNodes0Value_, argumentNodes1Value_);
                    } else if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | 0b1000000;
                        return greaterEqual(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // Coercion case for any left value paired with a right operand that is not a Ruby
                // number.
                if (!RubyGuards.isRubyNumber(argumentNodes1Value)) {
                    // insert adopts the new DispatchNode as a child before it is stored.
                    DispatchNode redoCompare__ = this.insert(DispatchNode.create());
                    Objects.requireNonNull(redoCompare__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Makes the node's initialising writes visible before the store that publishes
                    // it.
                    VarHandle.storeStoreFence();
                    this.greaterEqualCoerced_redoCompare_ = redoCompare__;
                    // The bit is set after the field is stored, and execute also checks the field
                    // for null.
                    this.state_0_ = state_0 = state_0 | 0b10000000;
                    return greaterEqualCoerced(argumentNodes0Value, argumentNodes1Value, redoCompare__);
                }
                // Reached when the right operand is a Ruby number but no typed case fits the pair.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }
}
