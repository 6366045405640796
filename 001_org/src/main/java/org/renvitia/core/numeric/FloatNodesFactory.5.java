/*
 * Builds and runs the two-operand Float comparison nodes for the general compare case and for
 * greater-or-equal. Each factory is a singleton that turns a RubyNode[] of operand nodes into a
 * node whose execute evaluates both children, then tries the cases already recorded in the int
 * state_0_ bitmask in a fixed order. When no recorded case fits, execution leaves compiled code,
 * and executeAndSpecialize picks the first case that matches, ORs its bit (and any implicit-long
 * cast code) into the state, and runs it. Case bits are only ever ORed in here, so the set of
 * handled operand shapes only grows.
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
 * Holder for the two factories; it has no state of its own, and callers reach each factory through
 * its getInstance.
 */
@GeneratedBy(FloatNodes.class)
public final class FloatNodesFactory {

    @GeneratedBy(FloatNodes.CompareNode.class)
    public static final class CompareNodeFactory implements NodeFactory<org.renvitia.core.numeric.FloatNodes.CompareNode> {

        /**
         * Shared factory; the private constructor means this is the only instance.
         */
        private static final CompareNodeFactory COMPARE_NODE_FACTORY_INSTANCE = new CompareNodeFactory();

        private CompareNodeFactory() {
        }

        @Override
        public Class<org.renvitia.core.numeric.FloatNodes.CompareNode> getNodeClass() {
            return org.renvitia.core.numeric.FloatNodes.CompareNode.class;
        }

        /**
         * Two RubyNode children are evaluated on each execute: the receiver float first, then the
         * other operand.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        /**
         * Only one construction form is accepted, a single RubyNode[] holding the operand nodes.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Reflective entry point that checks the argument shape by hand before delegating to
         * create.
         */
        @Override
        public org.renvitia.core.numeric.FloatNodes.CompareNode createNode(Object... arguments) {
            // A null array passes this check, and the node is then built with both children null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<org.renvitia.core.numeric.FloatNodes.CompareNode> getInstance() {
            return COMPARE_NODE_FACTORY_INSTANCE;
        }

        /**
         * Always returns a new node, so each call site gets its own specialization state.
         */
        @NeverDefault
        public static org.renvitia.core.numeric.FloatNodes.CompareNode create(RubyNode[] argumentNodes) {
            return new CompareNodeGen(argumentNodes);
        }

        /**
         * Holds the cached state for one call site: which cases have been seen, the implicit-long
         * cast code, the equality profile bits and a lazily created dispatch node.
         */
        @GeneratedBy(org.renvitia.core.numeric.FloatNodes.CompareNode.class)
        public static final class CompareNodeGen extends org.renvitia.core.numeric.FloatNodes.CompareNode {

            /**
             * Updater over state_0_, letting the inlined profile keep its bits inside the same int
             * as the case bits.
             */
            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The equality profile owns the 2 bits starting at bit 8 of state_0_, above the case
             * bits 0-5 and the cast code in bits 6-7, so the three never overlap.
             */
            private static final InlinedConditionProfile INLINED_EQUAL_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_UPDATER.subUpdater(8, 2)));
            /**
             * Marked compilation-final so compiled code treats the bitmask as a constant; every
             * change is preceded by transferToInterpreterAndInvalidate so stale compiled code is
             * thrown away.
             */
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_0_;
            @Node.Child
            private RubyNode argumentNodes0_;
            @Node.Child
            private RubyNode argumentNodes1_;
            /**
             * Created only when the fallback case is first taken; it stays null until then, which
             * is why the fast path checks it for null.
             */
            @Node.Child
            private DispatchNode compare_redoCompare_;

            /**
             * Missing elements of a short array leave the matching child null; extra elements are
             * ignored.
             */
            private CompareNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null);
                this.argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null);
            }

            /**
             * Both operands are evaluated once, before any case is tried, so child side effects
             * happen exactly once per call even if specialization follows.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                // If no case bit is set yet, as on the first call, this block is skipped and the
                // node goes straight to specialization.
                if ((state_0 & 0b111111) != 0 /* is-active compareFirstNaN(double, Object) || compareSecondNaN(Object, double) || compareDoubleDouble(double, double, InlinedConditionProfile) || compareDoubleLong(double, long, InlinedConditionProfile) || compareBignum(double, RubyBignum) || compare(double, Object, DispatchNode) */) {
                    // A NaN receiver is tested first, so it wins over every other case whatever
                    // the second operand is.
                    if ((state_0 & 0b1) != 0 /* is-active compareFirstNaN(double, Object) */ && argumentNodes0Value_ instanceof Double) {
                        double argumentNodes0Value__ = (double) argumentNodes0Value_;
                        if (RubyGuards.isNaN(argumentNodes0Value__)) {
                            return compareFirstNaN(argumentNodes0Value__, argumentNodes1Value_);
                        }
                    }
                    // Both of these cases need a Double second operand, so its type is checked
                    // once for both.
                    if ((state_0 & 0b110) != 0 /* is-active compareSecondNaN(Object, double) || compareDoubleDouble(double, double, InlinedConditionProfile) */) {
                        if (argumentNodes1Value_ instanceof Double) {
                            double argumentNodes1Value__ = (double) argumentNodes1Value_;
                            // A NaN second operand is handled before the double-double case, which
                            // requires both sides to be non-NaN.
                            if ((state_0 & 0b10) != 0 /* is-active compareSecondNaN(Object, double) */ && RubyGuards.isNaN(argumentNodes1Value__)) {
                                return compareSecondNaN(argumentNodes0Value_, argumentNodes1Value__);
                            }
                            // For example, 1.5 against 2.5 lands here once bit 0b100 is set, and
                            // the shared profile records whether the values were equal.
                            if ((state_0 & 0b100) != 0 /* is-active compareDoubleDouble(double, double, InlinedConditionProfile) */ && argumentNodes0Value_ instanceof Double) {
                                double argumentNodes0Value__ = (double) argumentNodes0Value_;
                                if (!RubyGuards.isNaN(argumentNodes0Value__) && !RubyGuards.isNaN(argumentNodes1Value__)) {
                                    return compareDoubleDouble(argumentNodes0Value__, argumentNodes1Value__, INLINED_EQUAL_PROFILE);
                                }
                            }
                        }
                    }
                    // The last three cases all need a Double receiver; non-NaN is checked again in
                    // each case because bit 0 may not be set.
                    if ((state_0 & 0b111000) != 0 /* is-active compareDoubleLong(double, long, InlinedConditionProfile) || compareBignum(double, RubyBignum) || compare(double, Object, DispatchNode) */ && argumentNodes0Value_ instanceof Double) {
                        double argumentNodes0Value__ = (double) argumentNodes0Value_;
                        // The cast code stored in bits 6-7 is reused, so only the implicit
                        // conversion recorded earlier is accepted here; an operand needing a
                        // different one falls through to specialization.
                        if ((state_0 & 0b1000) != 0 /* is-active compareDoubleLong(double, long, InlinedConditionProfile) */ && RubyTypesGen.isImplicitLong((state_0 & 0b11000000) >>> 6, argumentNodes1Value_)) {
                            long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b11000000) >>> 6, argumentNodes1Value_);
                            if (!RubyGuards.isNaN(argumentNodes0Value__)) {
                                return compareDoubleLong(argumentNodes0Value__, argumentNodes1Value__, INLINED_EQUAL_PROFILE);
                            }
                        }
                        // Bignum operands take their own path instead of being converted to long.
                        if ((state_0 & 0b10000) != 0 /* is-active compareBignum(double, RubyBignum) */ && argumentNodes1Value_ instanceof RubyBignum) {
                            RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                            if (!RubyGuards.isNaN(argumentNodes0Value__)) {
                                return compareBignum(argumentNodes0Value__, argumentNodes1Value__);
                            }
                        }
                        // Fallback for a non-number second operand; it passes the cached dispatch
                        // node to compare.
                        if ((state_0 & 0b100000) != 0 /* is-active compare(double, Object, DispatchNode) */) {
                            DispatchNode redoCompare__ = compare_redoCompare_;
                            // A Ruby number that matched none of the cases above is excluded here,
                            // so it falls through to specialization and the exception.
                            if (redoCompare__ != null && !RubyGuards.isNaN(argumentNodes0Value__) && !RubyGuards.isRubyNumber(argumentNodes1Value_)) {
                                return compare(argumentNodes0Value__, argumentNodes1Value_, redoCompare__);
                            }
                        }
                    }
                }
                // Reached when no recorded case fits; invalidation is needed because the state is
                // about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Tries the cases in the same order as execute, so a value always lands in the same
             * case whichever path sees it first.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                // Example: a NaN receiver sets state to 0b1 from 0 and returns at once, whatever
                // the other operand is.
                if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_ = (double) argumentNodes0Value;
                    if (RubyGuards.isNaN(argumentNodes0Value_)) {
                        this.state_0_ = state_0 = state_0 | 0b1 /* add active compareFirstNaN(double, Object) */;
                        return compareFirstNaN(argumentNodes0Value_, argumentNodes1Value);
                    }
                }
                // A NaN second operand is recorded as bit 0b10 and handled even when the receiver
                // is not a Double.
                if (argumentNodes1Value instanceof Double) {
                    double argumentNodes1Value_ = (double) argumentNodes1Value;
                    if (RubyGuards.isNaN(argumentNodes1Value_)) {
                        this.state_0_ = state_0 = state_0 | 0b10 /* add active compareSecondNaN(Object, double) */;
                        return compareSecondNaN(argumentNodes0Value, argumentNodes1Value_);
                    }
                    // Only two non-NaN doubles reach the double-double case.
                    if (argumentNodes0Value instanceof Double) {
                        double argumentNodes0Value_1 = (double) argumentNodes0Value;
                        if (!RubyGuards.isNaN(argumentNodes0Value_1) && !RubyGuards.isNaN(argumentNodes1Value_)) {
                            this.state_0_ = state_0 = state_0 | 0b100 /* add active compareDoubleDouble(double, double, InlinedConditionProfile) */;
                            return compareDoubleDouble(argumentNodes0Value_1, argumentNodes1Value_, INLINED_EQUAL_PROFILE);
                        }
                    }
                }
                // From here on, a non-Double receiver matches nothing and reaches the exception.
                if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_ = (double) argumentNodes0Value;
                    int longCast1;
                    // A nonzero result means the operand converts implicitly to long; the code
                    // says which conversion, and zero means it does not.
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                        if (!RubyGuards.isNaN(argumentNodes0Value_)) {
                            // The cast code is stored before the case bit; for example, code 1
                            // gives 1 << 6 = 64, and with bit 0b1000 added the state becomes 72 if
                            // nothing else was set.
                            this.state_0_ = state_0 = state_0 | (longCast1 << 6);
                            this.state_0_ = state_0 = state_0 | 0b1000 /* add active compareDoubleLong(double, long, InlinedConditionProfile) */;
                            return compareDoubleLong(argumentNodes0Value_, argumentNodes1Value_, INLINED_EQUAL_PROFILE);
                        }
                    }
                    // Reached only when the operand is neither a long-convertible value nor, for a
                    // NaN-free receiver, handled above.
                    if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        if (!RubyGuards.isNaN(argumentNodes0Value_)) {
                            this.state_0_ = state_0 = state_0 | 0b10000 /* add active compareBignum(double, RubyBignum) */;
                            return compareBignum(argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                    // A non-NaN receiver with a non-number operand; a Ruby number of some other
                    // type fails this guard and throws.
                    if (!RubyGuards.isNaN(argumentNodes0Value_) && !RubyGuards.isRubyNumber(argumentNodes1Value)) {
                        // Adopts the new dispatch node into the tree so it gets a parent before
                        // use.
                        DispatchNode redoCompare__ = insert(DispatchNode.create());
                        Objects.requireNonNull(redoCompare__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // The fence orders the field write before the state-bit write, so a reader
                        // that sees bit 0b100000 also sees the dispatch node.
                        VarHandle.storeStoreFence();
                        this.compare_redoCompare_ = redoCompare__;
                        this.state_0_ = state_0 = state_0 | 0b100000 /* add active compare(double, Object, DispatchNode) */;
                        return compare(argumentNodes0Value_, argumentNodes1Value, redoCompare__);
                    }
                }
                // Thrown with both child nodes and values when no case accepts the operands, for
                // example a non-Double receiver with a non-NaN operand.
                throw new UnsupportedSpecializationException(this, new Node[] { argumentNodes0_, argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Same factory shape as the compare one, for the greater-or-equal node over the same two
     * operand children.
     */
    @GeneratedBy(FloatNodes.GreaterEqualNode.class)
    public static final class GreaterEqualNodeFactory implements NodeFactory<org.renvitia.core.numeric.FloatNodes.GreaterEqualNode> {

        private static final GreaterEqualNodeFactory GREATER_EQUAL_NODE_FACTORY_INSTANCE = new GreaterEqualNodeFactory();

        private GreaterEqualNodeFactory() {
        }

        @Override
        public Class<org.renvitia.core.numeric.FloatNodes.GreaterEqualNode> getNodeClass() {
            return org.renvitia.core.numeric.FloatNodes.GreaterEqualNode.class;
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
        public org.renvitia.core.numeric.FloatNodes.GreaterEqualNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<org.renvitia.core.numeric.FloatNodes.GreaterEqualNode> getInstance() {
            return GREATER_EQUAL_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static org.renvitia.core.numeric.FloatNodes.GreaterEqualNode create(RubyNode[] argumentNodes) {
            return new GreaterEqualNodeGen(argumentNodes);
        }

        /**
         * Keeps four case bits (0-3) and a 2-bit implicit-long cast code at bits 4-5; it has no
         * inlined profile, so nothing else shares the int.
         */
        @GeneratedBy(org.renvitia.core.numeric.FloatNodes.GreaterEqualNode.class)
        public static final class GreaterEqualNodeGen extends org.renvitia.core.numeric.FloatNodes.GreaterEqualNode {

            /**
             * Compilation-final bitmask; every change is preceded by invalidation of compiled
             * code.
             */
            @CompilerDirectives.CompilationFinal
            private int state_0_;
            @Node.Child
            private RubyNode argumentNodes0_;
            @Node.Child
            private RubyNode argumentNodes1_;
            /**
             * Created on first use of the coerced case, and null until then.
             */
            @Node.Child
            private DispatchNode greaterEqualCoerced_redoCompare_;

            /**
             * Builds the children the same way as the compare node: absent elements stay null and
             * extras are ignored.
             */
            private GreaterEqualNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null);
                this.argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null);
            }

            /**
             * Unlike the compare node, no NaN guards are tested here, so NaN operands go to the
             * ordinary cases.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                // Every case needs a Double receiver, so its type is checked once up front.
                if ((state_0 & 0b1111) != 0 /* is-active greaterEqual(double, long) || greaterEqual(double, double) || greaterEqual(double, RubyBignum) || greaterEqualCoerced(double, Object, DispatchNode) */ && argumentNodes0Value_ instanceof Double) {
                    double argumentNodes0Value__ = (double) argumentNodes0Value_;
                    // Only the cast code recorded in bits 4-5 is accepted; a value needing another
                    // conversion falls through to specialization.
                    if ((state_0 & 0b1) != 0 /* is-active greaterEqual(double, long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b110000) >>> 4, argumentNodes1Value_)) {
                        long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110000) >>> 4, argumentNodes1Value_);
                        return greaterEqual(argumentNodes0Value__, argumentNodes1Value__);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active greaterEqual(double, double) */ && argumentNodes1Value_ instanceof Double) {
                        double argumentNodes1Value__ = (double) argumentNodes1Value_;
                        return greaterEqual(argumentNodes0Value__, argumentNodes1Value__);
                    }
                    if ((state_0 & 0b100) != 0 /* is-active greaterEqual(double, RubyBignum) */ && argumentNodes1Value_ instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                        return greaterEqual(argumentNodes0Value__, argumentNodes1Value__);
                    }
                    // Fallback for a non-number operand, using the dispatch node saved on first
                    // use.
                    if ((state_0 & 0b1000) != 0 /* is-active greaterEqualCoerced(double, Object, DispatchNode) */) {
                        DispatchNode redoCompare__ = greaterEqualCoerced_redoCompare_;
                        if (redoCompare__ != null && !RubyGuards.isRubyNumber(argumentNodes1Value_)) {
                            return greaterEqualCoerced(argumentNodes0Value__, argumentNodes1Value_, redoCompare__);
                        }
                    }
                }
                // Leaves compiled code before the state is changed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Order matters: long-convertible values are tried before Double, then bignum, then
             * the coerced fallback, as in execute.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_ = (double) argumentNodes0Value;
                    int longCast1;
                    // For example, cast code 2 is stored as 2 << 4 = 32 and then bit 0b1 is added,
                    // giving 33 from an empty state.
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                        // Storing the cast code lets execute repeat the same conversion without
                        // working it out again.
                        this.state_0_ = state_0 = state_0 | (longCast1 << 4);
                        this.state_0_ = state_0 = state_0 | 0b1 /* add active greaterEqual(double, long) */;
                        return greaterEqual(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    // Double operands are compared directly, including NaN values.
                    if (argumentNodes1Value instanceof Double) {
                        double argumentNodes1Value_ = (double) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | 0b10 /* add active greaterEqual(double, double) */;
                        return greaterEqual(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | 0b100 /* add active greaterEqual(double, RubyBignum) */;
                        return greaterEqual(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    // Only non-number operands get the coerced path; a number of another type
                    // throws below.
                    if (!RubyGuards.isRubyNumber(argumentNodes1Value)) {
                        DispatchNode redoCompare__ = insert(DispatchNode.create());
                        Objects.requireNonNull(redoCompare__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Publishes the adopted dispatch node before the bit that tells execute to
                        // read it.
                        VarHandle.storeStoreFence();
                        this.greaterEqualCoerced_redoCompare_ = redoCompare__;
                        this.state_0_ = state_0 = state_0 | 0b1000 /* add active greaterEqualCoerced(double, Object, DispatchNode) */;
                        return greaterEqualCoerced(argumentNodes0Value_, argumentNodes1Value, redoCompare__);
                    }
                }
                // Reached when the receiver is not a Double, or when the second operand is a Ruby
                // number of a type with no case here.
                throw new UnsupportedSpecializationException(this, new Node[] { argumentNodes0_, argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

}
