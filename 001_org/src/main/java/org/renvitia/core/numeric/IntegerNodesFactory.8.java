/*
 * Builds and runs self-specializing Truffle nodes for two Ruby integer operations, divmod and
 * less-than. Each factory is one shared instance that reports its node class and signatures and
 * creates the node from an array of two argument nodes. Each node evaluates both children, then
 * checks a state int whose bits record which operand type pairs it has already seen. A match calls
 * the inherited operation for that pair. On a miss, any compiled code is discarded and
 * executeAndSpecialize picks the first matching pair in a fixed order (long, then bignum, then
 * non-number divisor), sets its bit and runs it; if no pair matches it throws
 * UnsupportedSpecializationException.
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

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.dispatch.DispatchNode;

@GeneratedBy(IntegerNodes.class)
public final class IntegerNodesFactory {

    @GeneratedBy(IntegerNodes.DivModNode.class)
    public static final class DivModNodeFactory implements NodeFactory<IntegerNodes.DivModNode> {
        /**
         * The one shared instance; the constructor is private, so getInstance is the only way
         * callers reach this factory.
         */
        private static final DivModNodeFactory DIV_MOD_NODE_FACTORY_INSTANCE = new DivModNodeFactory();

        private DivModNodeFactory() {}

        @Override
        public Class<IntegerNodes.DivModNode> getNodeClass() {
            return IntegerNodes.DivModNode.class;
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
        public IntegerNodes.DivModNode createNode(Object... arguments) {
            // Accepts exactly one argument, either null or a RubyNode[]; any other count or type
            // is rejected. A null array is passed through, and the constructor then leaves both
            // children null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<IntegerNodes.DivModNode> getInstance() {
            return DIV_MOD_NODE_FACTORY_INSTANCE;
        }

        /**
         * Creates the specializing node for {@link IntegerNodes.DivModNode}.
         */
        @NeverDefault
        public static IntegerNodes.DivModNode create(RubyNode[] argumentNodes) {
            return new DivModNodeGen(argumentNodes);
        }

        /**
         * By inheriting from {@link IntegerNodes.DivModNode} the subclass {@link DivModNodeGen} inherits all its
         * state and utility functions.
         */
        @GeneratedBy(IntegerNodes.DivModNode.class)
        public static final class DivModNodeGen extends IntegerNodes.DivModNode {

            /**
             * Both state ints are reached through InlineSupport state handles rather than plain
             * field access, so the inlined GeneralDivModNode can read and write its own slices of
             * them.
             */
            private static final InlineSupport.StateField STATE_1_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * The inlined node gets bits 0-26 of state_1_ (offset 0, width 27) and bits 11-19 of
             * state_0_ (offset 11, width 9). This matches the state_0_ layout, so the divmod bits
             * 0-10 must never grow into bit 11. The instance is static and keeps its state in each
             * node's fields, so one object serves every DivModNodeGen.
             */
            private static final GeneralDivModNode INLINED_DIV_MOD_NODE = GeneralDivModNodeGen.inline(InlineSupport.InlineTarget.create(GeneralDivModNode.class, STATE_1_UPDATER.subUpdater(0, 27), STATE_0_UPDATER.subUpdater(11, 9)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            // state_0_: bits 0-6 mark active specializations, bits 7-8 and 9-10 hold the implicit long
            // casts of the two arguments, bits 11-19 belong to the inlined GeneralDivModNode
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_1_;

            private DivModNodeGen(RubyNode[] argumentNodes) {
                // A null or short array leaves the missing child null, and entries past index 1
                // are ignored. Only the first two are kept as separate child fields.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Returns a fresh array on each call, so writing into it does not replace the
                // node's children.
                return new RubyNode[] { argumentNodes0_, argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read once into a local, so every check in this call works from the
                // same snapshot even if specialization changes the field meanwhile.
                int state_0 = state_0_;
                // Both operands are evaluated, dividend first, before any type check. A miss below
                // passes these values to executeAndSpecialize, which therefore never runs the
                // children a second time.
                Object dividendValue_ = this.argumentNodes0_.execute(frameValue);
                Object divisorValue_ = this.argumentNodes1_.execute(frameValue);
                // Mask 0x7f covers bits 0-6, the seven cases. When it is zero, nothing is
                // specialized yet and control goes straight to specialization.
                if ((state_0 & 0x7f) != 0) {
                    // Mask 0x7 covers the three long-dividend cases, and (state & 0x180) >>> 7
                    // extracts the dividend's cast code from bits 7-8. For example, with state
                    // 0x281, bit 0 is set, the dividend code is 0x080 >>> 7 = 1 and the divisor
                    // code is 0x200 >>> 9 = 1.
                    if ((state_0 & 0x7) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0x180) >>> 7, dividendValue_)) {
                        long dividendLong_ = RubyTypesGen.asImplicitLong((state_0 & 0x180) >>> 7, dividendValue_);
                        // The divisor's cast code comes from bits 9-10. The bignum-dividend long
                        // case below reads the same bits.
                        if ((state_0 & 0x1) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0x600) >>> 9, divisorValue_)) {
                            long divisorLong_ = RubyTypesGen.asImplicitLong((state_0 & 0x600) >>> 9, divisorValue_);
                            return divMod(dividendLong_, divisorLong_, INLINED_DIV_MOD_NODE);
                        }
                        if ((state_0 & 0x2) != 0 && divisorValue_ instanceof RubyBignum) {
                            RubyBignum divisorBignum__ = (RubyBignum) divisorValue_;
                            return divMod(dividendLong_, divisorBignum__, INLINED_DIV_MOD_NODE);
                        }
                        if ((state_0 & 0x4) != 0 && divisorValue_ instanceof Double) {
                            double divisorDouble__ = (double) divisorValue_;
                            return divMod(dividendLong_, divisorDouble__, INLINED_DIV_MOD_NODE);
                        }
                    }
                    // Mask 0x38 covers bits 3-5, the three cases with a bignum dividend. They are
                    // tried only after the long-dividend cases have failed for these values.
                    if ((state_0 & 0x38) != 0 && dividendValue_ instanceof RubyBignum) {
                        RubyBignum dividendBignum__ = (RubyBignum) dividendValue_;
                        if ((state_0 & 0x8) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0x600) >>> 9, divisorValue_)) {
                            long divisorLong_1 = RubyTypesGen.asImplicitLong((state_0 & 0x600) >>> 9, divisorValue_);
                            return divMod(dividendBignum__, divisorLong_1, INLINED_DIV_MOD_NODE);
                        }
                        if ((state_0 & 0x10) != 0 && divisorValue_ instanceof Double) {
                            double divisorDouble__1 = (double) divisorValue_;
                            return divMod(dividendBignum__, divisorDouble__1, INLINED_DIV_MOD_NODE);
                        }
                        if ((state_0 & 0x20) != 0 && divisorValue_ instanceof RubyBignum) {
                            RubyBignum divisorBignum__1 = (RubyBignum) divisorValue_;
                            return divMod(dividendBignum__, divisorBignum__1, INLINED_DIV_MOD_NODE);
                        }
                    }
                    // Bit 6 accepts any dividend as long as the divisor is not a Ruby number.
                    if ((state_0 & 0x40) != 0 && !(RubyGuards.isRubyNumber(divisorValue_))) {
                        return divModOther(dividendValue_, divisorValue_);
                    }
                }
                // Invalidation throws away compiled code that was built for the old state, so the
                // next compilation sees the bits set by specialization.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(dividendValue_, divisorValue_);
            }

            private Object executeAndSpecialize(Object dividend, Object divisor) {
                int state_0 = state_0_;
                int longCast0;
                // A nonzero code means the dividend can be treated as a long. That code is shifted
                // into bits 7-8, which is how execute later knows how to convert it.
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(dividend)) != 0) {
                    long dividendLong__ = RubyTypesGen.asImplicitLong(longCast0, dividend);
                    int longCast1;
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(divisor)) != 0) {
                        long divisorLong__ = RubyTypesGen.asImplicitLong(longCast1, divisor);
                        // The state is only ORed, so earlier cases stay active and the node
                        // handles every pair it has seen. A later, different cast code is merged
                        // into the same two bits rather than replacing them.
                        this.state_0_ = state_0 = state_0 | (longCast0 << 7) | (longCast1 << 9) | 0x1;
                        return divMod(dividendLong__, divisorLong__, INLINED_DIV_MOD_NODE);
                    } else if (divisor instanceof RubyBignum) {
                        RubyBignum divisorBignum__ = (RubyBignum) divisor;
                        this.state_0_ = state_0 = state_0 | (longCast0 << 7) | 0x2;
                        return divMod(dividendLong__, divisorBignum__, INLINED_DIV_MOD_NODE);
                    } else if (divisor instanceof Double) {
                        double divisorDouble__ = (double) divisor;
                        this.state_0_ = state_0 = state_0 | (longCast0 << 7) | 0x4;
                        return divMod(dividendLong__, divisorDouble__, INLINED_DIV_MOD_NODE);
                    }
                }
                // This is also reached when the dividend is long-like but the divisor is neither
                // long-like, RubyBignum nor Double. In that case the dividend is not a RubyBignum
                // either, and control falls through to the non-number check.
                if (dividend instanceof RubyBignum) {
                    RubyBignum dividendBignum__ = (RubyBignum) dividend;
                    int longCast1;
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(divisor)) != 0) {
                        long divisorLong__ = RubyTypesGen.asImplicitLong(longCast1, divisor);
                        this.state_0_ = state_0 = state_0 | (longCast1 << 9) | 0x8;
                        return divMod(dividendBignum__, divisorLong__, INLINED_DIV_MOD_NODE);
                    } else if (divisor instanceof Double) {
                        double divisorDouble__ = (double) divisor;
                        this.state_0_ = state_0 = state_0 | 0x10;
                        return divMod(dividendBignum__, divisorDouble__, INLINED_DIV_MOD_NODE);
                    } else if (divisor instanceof RubyBignum) {
                        RubyBignum divisorBignum__ = (RubyBignum) divisor;
                        this.state_0_ = state_0 = state_0 | 0x20;
                        return divMod(dividendBignum__, divisorBignum__, INLINED_DIV_MOD_NODE);
                    }
                }
                // For example, a long dividend with a divisor that is not a Ruby number matches
                // none of the typed cases, so bit 6 is set and divModOther handles it.
                if (!(RubyGuards.isRubyNumber(divisor))) {
                    this.state_0_ = state_0 = state_0 | 0x40;
                    return divModOther(dividend, divisor);
                }
                // This is reached when the divisor is a Ruby number but no case covers the pair,
                // such as a Double dividend with a long divisor. The exception carries both
                // children and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_, argumentNodes1_}, dividend, divisor);
            }

        }
    }

    @GeneratedBy(IntegerNodes.LessNode.class)
    public static final class LessNodeFactory implements NodeFactory<IntegerNodes.LessNode> {
        private static final LessNodeFactory LESS_NODE_FACTORY_INSTANCE = new LessNodeFactory();

        private LessNodeFactory() {}

        @Override
        public Class<IntegerNodes.LessNode> getNodeClass() {
            return IntegerNodes.LessNode.class;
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
        public IntegerNodes.LessNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<IntegerNodes.LessNode> getInstance() {
            return LESS_NODE_FACTORY_INSTANCE;
        }

        /**
         * Creates the specializing node for {@link IntegerNodes.LessNode}.
         */
        @NeverDefault
        public static IntegerNodes.LessNode create(RubyNode[] argumentNodes) {
            return new LessNodeGen(argumentNodes);
        }

        /**
         * By inheriting from {@link IntegerNodes.LessNode} the subclass {@link LessNodeGen} inherits all its
         * state and utility functions.
         */
        @GeneratedBy(IntegerNodes.LessNode.class)
        public static final class LessNodeGen extends IntegerNodes.LessNode {

            /**
             * Like the divmod node, this node keeps exactly two children, taken from the first two
             * array slots.
             */
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            // state_0_: bits 0-7 mark active specializations, bits 8-9 and 10-11 hold the implicit long
            // casts of the two arguments
            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * This DispatchNode is used only by the lessCoerced case. It stays null until that
             * case is first specialized, and once set it is kept for later calls.
             */
            @Node.Child private DispatchNode lessCoerced_redoCompare_;

            private LessNodeGen(RubyNode[] argumentNodes) {
                // A null or short array leaves the missing child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object leftValue_ = this.argumentNodes0_.execute(frameValue);
                Object rightValue_ = this.argumentNodes1_.execute(frameValue);
                // Mask 0xff covers bits 0-7, the eight cases. When it is zero, nothing is
                // specialized yet.
                if ((state_0 & 0xff) != 0) {
                    // The int-int case, bit 0, needs no cast code. The right operand is checked
                    // directly, and a non-Integer there falls on to the long cases.
                    if ((state_0 & 0x1) != 0 && leftValue_ instanceof Integer) {
                        int leftInt__ = (int) leftValue_;
                        if (rightValue_ instanceof Integer) {
                            int rightInt__ = (int) rightValue_;
                            return less(leftInt__, rightInt__);
                        }
                    }
                    // Mask 0xe covers bits 1-3, the long-left cases. The left cast code is stored
                    // in bits 8-9 and the right one in bits 10-11, one position higher than in the
                    // divmod node because this node has an extra case bit.
                    if ((state_0 & 0xe) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0x300) >>> 8, leftValue_)) {
                        long leftLong_ = RubyTypesGen.asImplicitLong((state_0 & 0x300) >>> 8, leftValue_);
                        if ((state_0 & 0x2) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0xc00) >>> 10, rightValue_)) {
                            long rightLong_ = RubyTypesGen.asImplicitLong((state_0 & 0xc00) >>> 10, rightValue_);
                            return less(leftLong_, rightLong_);
                        }
                        if ((state_0 & 0x4) != 0 && rightValue_ instanceof Double) {
                            double rightDouble__ = (double) rightValue_;
                            return less(leftLong_, rightDouble__);
                        }
                        if ((state_0 & 0x8) != 0 && rightValue_ instanceof RubyBignum) {
                            RubyBignum rightBignum__ = (RubyBignum) rightValue_;
                            return less(leftLong_, rightBignum__);
                        }
                    }
                    // Mask 0x70 covers bits 4-6, the cases with a bignum left operand.
                    if ((state_0 & 0x70) != 0 && leftValue_ instanceof RubyBignum) {
                        RubyBignum leftBignum__ = (RubyBignum) leftValue_;
                        if ((state_0 & 0x10) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0xc00) >>> 10, rightValue_)) {
                            long rightLong_1 = RubyTypesGen.asImplicitLong((state_0 & 0xc00) >>> 10, rightValue_);
                            return less(leftBignum__, rightLong_1);
                        }
                        if ((state_0 & 0x20) != 0 && rightValue_ instanceof Double) {
                            double rightDouble__1 = (double) rightValue_;
                            return less(leftBignum__, rightDouble__1);
                        }
                        if ((state_0 & 0x40) != 0 && rightValue_ instanceof RubyBignum) {
                            RubyBignum rightBignum__1 = (RubyBignum) rightValue_;
                            return less(leftBignum__, rightBignum__1);
                        }
                    }
                    // Bit 7 is the fallback for a right operand that is not a Ruby number. The
                    // cached DispatchNode is read and null-checked because specialization stores
                    // it before setting this bit; a null falls through to specialization.
                    if ((state_0 & 0x80) != 0) {
                        DispatchNode lessCoercedCompare__ = this.lessCoerced_redoCompare_;
                        if (lessCoercedCompare__ != null) {
                            if (!(RubyGuards.isRubyNumber(rightValue_))) {
                                return lessCoerced(leftValue_, rightValue_, lessCoercedCompare__);
                            }
                        }
                    }
                }
                // Every miss ends here, whether no bits are set yet or no active case matched
                // these values.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }

            private Object executeAndSpecialize(Object leftValue, Object rightValue) {
                int state_0 = state_0_;
                // The Integer pair is tested before the implicit long conversions, so two Integers
                // select bit 0 and never get long cast codes recorded for them.
                if (leftValue instanceof Integer) {
                    int leftInt__ = (int) leftValue;
                    if (rightValue instanceof Integer) {
                        int rightInt__ = (int) rightValue;
                        this.state_0_ = state_0 = state_0 | 0x1;
                        return less(leftInt__, rightInt__);
                    }
                }
                int longCast0;
                // For example, a long left operand with a Double right operand sets bit 2 and
                // stores the left cast code in bits 8-9, leaving bits 10-11 untouched.
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(leftValue)) != 0) {
                    long leftLong__ = RubyTypesGen.asImplicitLong(longCast0, leftValue);
                    int longCast1;
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(rightValue)) != 0) {
                        long rightLong__ = RubyTypesGen.asImplicitLong(longCast1, rightValue);
                        this.state_0_ = state_0 = state_0 | (longCast0 << 8) | (longCast1 << 10) | 0x2;
                        return less(leftLong__, rightLong__);
                    } else if (rightValue instanceof Double) {
                        double rightDouble__ = (double) rightValue;
                        this.state_0_ = state_0 = state_0 | (longCast0 << 8) | 0x4;
                        return less(leftLong__, rightDouble__);
                    } else if (rightValue instanceof RubyBignum) {
                        RubyBignum rightBignum__ = (RubyBignum) rightValue;
                        this.state_0_ = state_0 = state_0 | (longCast0 << 8) | 0x8;
                        return less(leftLong__, rightBignum__);
                    }
                }
                // Bignum left operands get a cast code only for the right operand, in bits 10-11,
                // when that operand is long-like.
                if (leftValue instanceof RubyBignum) {
                    RubyBignum leftBignum__ = (RubyBignum) leftValue;
                    int longCast1;
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(rightValue)) != 0) {
                        long rightLong__ = RubyTypesGen.asImplicitLong(longCast1, rightValue);
                        this.state_0_ = state_0 = state_0 | (longCast1 << 10) | 0x10;
                        return less(leftBignum__, rightLong__);
                    } else if (rightValue instanceof Double) {
                        double rightDouble__ = (double) rightValue;
                        this.state_0_ = state_0 = state_0 | 0x20;
                        return less(leftBignum__, rightDouble__);
                    } else if (rightValue instanceof RubyBignum) {
                        RubyBignum rightBignum__ = (RubyBignum) rightValue;
                        this.state_0_ = state_0 = state_0 | 0x40;
                        return less(leftBignum__, rightBignum__);
                    }
                }
                // The left operand is not checked here, so any left value paired with a non-number
                // right operand reaches lessCoerced.
                if (!(RubyGuards.isRubyNumber(rightValue))) {
                    {
                        // insert adopts the new DispatchNode as a child of this node. The non-null
                        // check keeps the cache from ever holding null, which execute reads as not
                        // yet set. The store-store fence makes sure the node's setup is written
                        // before the field that publishes it, and the state bit is set only after
                        // the field.
                        DispatchNode lessCoercedCompare__ = (insert(DispatchNode.create()));
                        Objects.requireNonNull(lessCoercedCompare__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.lessCoerced_redoCompare_ = lessCoercedCompare__;
                        this.state_0_ = state_0 = state_0 | 0x80;
                        return lessCoerced(leftValue, rightValue, lessCoercedCompare__);
                    }
                }
                // This is reached when the right operand is a Ruby number but no case covers the
                // pair, for example a Double left operand. Both children and both values are
                // reported.
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_, argumentNodes1_}, leftValue, rightValue);
            }

        }
    }

}
