/*
 * Supplies nodes for the Ruby operations DivNode and IDivNode through singleton NodeFactory
 * objects whose create methods take one array of argument nodes. Each node evaluates its first two
 * argument nodes, then picks a specialization by testing bits of a single int field, state_0_,
 * against the runtime types of both operands. When nothing matches, executeAndSpecialize records
 * the chosen case in that field and runs it. The DivNode moves int and long operands to fallback
 * methods after an ArithmeticException, and sends non-number right operands through a DispatchNode
 * created on first use. Inlined profile and conversion nodes keep their own state in bit ranges of
 * the same field.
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
import org.renvitia.core.cast.FloatToIntegerNode;
import org.renvitia.core.cast.FloatToIntegerNodeGen;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.dispatch.DispatchNode;

@GeneratedBy(IntegerNodes.class)
public final class IntegerNodesFactory {

    /**
     * Stateless factory with one shared instance from getInstance for use through the NodeFactory
     * interface; create builds nodes directly without it.
     */
    @GeneratedBy(IntegerNodes.DivNode.class)
    public static final class DivNodeFactory implements NodeFactory<IntegerNodes.DivNode> {

        private DivNodeFactory() {
        }

        @Override
        public Class<IntegerNodes.DivNode> getNodeClass() {
            return IntegerNodes.DivNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two RubyNode children, matching argumentNodes0_ and argumentNodes1_ in DivNodeGen.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single constructor shape whose only parameter is a RubyNode array.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public IntegerNodes.DivNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode array. For example,
            // createNode(a, b) with two separate RubyNodes throws, because the length is 2. A null
            // passes through, and the node is then built with both children null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create(((RubyNode[]) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<IntegerNodes.DivNode> getInstance() {
            return DIV_NODE_FACTORY_INSTANCE;
        }

        /**
         * The constructor is private, so this is the only instance.
         */
        private static final DivNodeFactory DIV_NODE_FACTORY_INSTANCE = new DivNodeFactory();

        @NeverDefault
        public static IntegerNodes.DivNode create(RubyNode[] argumentNodes) {
            // Each call returns a new node with its own state_0_, so specializations chosen at one
            // node do not affect another.
            return new DivNodeGen(argumentNodes);
        }

        @GeneratedBy(IntegerNodes.DivNode.class)
        public static final class DivNodeGen extends IntegerNodes.DivNode {

            /**
             * Gives field-handle access to state_0_ so the inlined profile and FixnumOrBignumNode
             * can read and write their own sub-ranges of it.
             */
            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Owns the 2 bits starting at bit 16 (bits 16 and 17). Both divIntFallback and
             * divLongFallback use this same profile.
             */
            private static final InlinedConditionProfile INLINED_ZERO_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, DivNodeGen.STATE_0_UPDATER.subUpdater(16, 2)));
            /**
             * Owns the 4 bits starting at bit 18 (bits 18 to 21). Both RubyBignum-left cases that
             * take a FixnumOrBignumNode use this one instance.
             */
            private static final FixnumOrBignumNode INLINED_FIXNUM_OR_BIGNUM_NODE = FixnumOrBignumNodeGen.inline(InlineSupport.InlineTarget.create(FixnumOrBignumNode.class, DivNodeGen.STATE_0_UPDATER.subUpdater(18, 4)));

            /**
             * Evaluated left then right by execute. executeDiv does not read them; it receives
             * operand values directly.
             */
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Bit layout: bits 0 to 11 mark active cases, except bits 1 and 4, which exclude
             * divInt and divLong after they have thrown. Bits 12 and 13 hold the implicit-long
             * type code of the left operand, bits 14 and 15 that of the right, and bits 16 and up
             * belong to the inlined nodes. Changes in execute and executeDiv follow
             * transferToInterpreterAndInvalidate, so compiled code that treated the old value as
             * constant is discarded.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            /**
             * Stays null until executeAndSpecialize installs it together with bit 11, which is why
             * both execute paths test it for null.
             */
            @Node.Child private DispatchNode divCoerced_redoCoerced_;

            private DivNodeGen(RubyNode[] arguments) {
                // A short array leaves the missing children null; for example, an array of length
                // 1 sets only argumentNodes0_.
                this.argumentNodes0_ = arguments == null ? null : 0 < arguments.length ? arguments[0] : null;
                this.argumentNodes1_ = arguments == null ? null : 1 < arguments.length ? arguments[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Read once into a local so all checks in this call see one snapshot. The catch
                // blocks re-read the field before editing it.
                int state_0 = state_0_;
                Object leftValue_ = argumentNodes0_.execute(frameValue);
                Object rightValue_ = argumentNodes1_.execute(frameValue);
                // 0xfed has every case bit from 0 to 11 except the exclusion bits 1 and 4. A state
                // of 0, or one holding only exclusion bits, therefore goes straight to
                // executeAndSpecialize.
                if ((state_0 & 0xfed) != 0 /* is-active divInt(int, int) || divIntFallback(int, int, InlinedConditionProfile) || divLong(long, long) || divLongFallback(long, long, InlinedConditionProfile) || div(long, double) || divBignum(long, RubyBignum) || div(RubyBignum, long, FixnumOrBignumNode) || div(RubyBignum, double) || div(RubyBignum, RubyBignum, FixnumOrBignumNode) || divCoerced(Object, Object, DispatchNode) */) {
                    // Integer pairs are tried before the implicit-long cases. An Integer left
                    // operand whose right operand is not an Integer falls through to the long
                    // checks below.
                    if ((state_0 & 0x5) != 0 /* is-active divInt(int, int) || divIntFallback(int, int, InlinedConditionProfile) */ && leftValue_ instanceof Integer) {
                        int leftValue_1 = (int) leftValue_;
                        if (rightValue_ instanceof Integer) {
                            int rightValue_1 = (int) rightValue_;
                            if ((state_0 & 0x1) != 0 /* is-active divInt(int, int) */) {
                                try {
                                    return divInt(leftValue_1, rightValue_1);
                                } catch (ArithmeticException ex) {
                                    // divInt threw, so bit 0 is swapped for exclusion bit 1. The
                                    // retry below then takes divIntFallback and sets bit 2; for
                                    // example, a state of 0x1 becomes 0x2 and then 0x6.
                                    CompilerDirectives.transferToInterpreterAndInvalidate();
                                    state_0 = state_0_;
                                    state_0 = state_0 & 0xfffffffe;
                                    state_0 = state_0 | 0x2;
                                    state_0_ = state_0;
                                    return executeAndSpecialize(leftValue_1, rightValue_1);
                                }
                            }
                            // Reached when divInt is excluded and divIntFallback has been
                            // activated.
                            if ((state_0 & 0x4) != 0) {
                                return divIntFallback(leftValue_1, rightValue_1, INLINED_ZERO_PROFILE);
                            }
                        }
                    }
                    // The left operand is converted with the type code stored in bits 12 and 13,
                    // the same code recorded when a long case was activated.
                    if ((state_0 & 0xe8) != 0 /* is-active divLong(long, long) || divLongFallback(long, long, InlinedConditionProfile) || div(long, double) || divBignum(long, RubyBignum) */ && RubyTypesGen.isImplicitLong((state_0 & 0x3000) >>> 12, leftValue_)) {
                        long leftValue_1 = RubyTypesGen.asImplicitLong((state_0 & 0x3000) >>> 12, leftValue_);
                        // Bits 14 and 15 hold the right operand's type code. They are also set by
                        // the RubyBignum-by-long case, so both cases read the same code.
                        if ((state_0 & 0x28) != 0 /* is-active divLong(long, long) || divLongFallback(long, long, InlinedConditionProfile) */ && RubyTypesGen.isImplicitLong((state_0 & 0xc000) >>> 14, rightValue_)) {
                            long rightValue_1 = RubyTypesGen.asImplicitLong((state_0 & 0xc000) >>> 14, rightValue_);
                            if ((state_0 & 0x8) != 0 /* is-active divLong(long, long) */) {
                                try {
                                    return divLong(leftValue_1, rightValue_1);
                                } catch (ArithmeticException ex) {
                                    // Same swap as the int path: bit 3 is cleared and exclusion
                                    // bit 4 is set, so the retry activates divLongFallback at bit
                                    // 5.
                                    CompilerDirectives.transferToInterpreterAndInvalidate();
                                    state_0 = state_0_;
                                    state_0 = state_0 & 0xfffffff7;
                                    state_0 = state_0 | 0x10;
                                    state_0_ = state_0;
                                    return executeAndSpecialize(leftValue_1, rightValue_1);
                                }
                            }
                            if ((state_0 & 0x20) != 0) {
                                return divLongFallback(leftValue_1, rightValue_1, INLINED_ZERO_PROFILE);
                            }
                        }
                        // Tried only after the long-by-long cases did not apply, so a right
                        // operand that passes the implicit-long check never reaches this test.
                        if ((state_0 & 0x40) != 0 /* is-active div(long, double) */ && rightValue_ instanceof Double) {
                            double rightValue_1 = (double) rightValue_;
                            return div(leftValue_1, rightValue_1);
                        }
                        if ((state_0 & 0x80) != 0 /* is-active divBignum(long, RubyBignum) */ && rightValue_ instanceof RubyBignum) {
                            RubyBignum rightValue_1 = (RubyBignum) rightValue_;
                            return divBignum(leftValue_1, rightValue_1);
                        }
                    }
                    // Also reached when the left operand was a long but no long case matched the
                    // right operand.
                    if ((state_0 & 0x700) != 0 /* is-active div(RubyBignum, long, FixnumOrBignumNode) || div(RubyBignum, double) || div(RubyBignum, RubyBignum, FixnumOrBignumNode) */ && leftValue_ instanceof RubyBignum) {
                        RubyBignum leftValue_1 = (RubyBignum) leftValue_;
                        if ((state_0 & 0x100) != 0 /* is-active div(RubyBignum, long, FixnumOrBignumNode) */ && RubyTypesGen.isImplicitLong((state_0 & 0xc000) >>> 14, rightValue_)) {
                            long rightValue_1 = RubyTypesGen.asImplicitLong((state_0 & 0xc000) >>> 14, rightValue_);
                            return div(leftValue_1, rightValue_1, INLINED_FIXNUM_OR_BIGNUM_NODE);
                        }
                        if ((state_0 & 0x200) != 0 /* is-active div(RubyBignum, double) */ && rightValue_ instanceof Double) {
                            double rightValue_1 = (double) rightValue_;
                            return div(leftValue_1, rightValue_1);
                        }
                        if ((state_0 & 0x400) != 0 /* is-active div(RubyBignum, RubyBignum, FixnumOrBignumNode) */ && rightValue_ instanceof RubyBignum) {
                            RubyBignum rightValue_1 = (RubyBignum) rightValue_;
                            return div(leftValue_1, rightValue_1, INLINED_FIXNUM_OR_BIGNUM_NODE);
                        }
                    }
                    if ((state_0 & 0x800) != 0 /* is-active divCoerced(Object, Object, DispatchNode) */) {
                        DispatchNode divCoercedNode__ = this.divCoerced_redoCoerced_;
                        // Bit 11 is set only after this field is written. The null check keeps a
                        // reader that sees the bit without the field from using a missing node.
                        if (divCoercedNode__ != null) {
                            // The coerced path is taken only when RubyGuards does not classify the
                            // right operand as a Ruby number.
                            if (!RubyGuards.isRubyNumber(rightValue_)) {
                                return divCoerced(leftValue_, rightValue_, divCoercedNode__);
                            }
                        }
                    }
                }
                // Covers the first call and any operand pair no active case accepts, such as a new
                // type combination.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }

            @Override
            public Object executeDiv(Object leftValue, Object rightValue) {
                int state_0 = state_0_;
                if ((state_0 & 0xfed) != 0 /* is-active divInt(int, int) || divIntFallback(int, int, InlinedConditionProfile) || divLong(long, long) || divLongFallback(long, long, InlinedConditionProfile) || div(long, double) || divBignum(long, RubyBignum) || div(RubyBignum, long, FixnumOrBignumNode) || div(RubyBignum, double) || div(RubyBignum, RubyBignum, FixnumOrBignumNode) || divCoerced(Object, Object, DispatchNode) */) {
                    if ((state_0 & 0x5) != 0 /* is-active divInt(int, int) || divIntFallback(int, int, InlinedConditionProfile) */ && leftValue instanceof Integer) {
                        int leftValue_ = (int) leftValue;
                        if (rightValue instanceof Integer) {
                            int rightValue_ = (int) rightValue;
                            if ((state_0 & 0x1) != 0 /* is-active divInt(int, int) */) {
                                try {
                                    return divInt(leftValue_, rightValue_);
                                } catch (ArithmeticException ex) {
                                    // Same exclusion swap as in execute, so a later call through
                                    // either entry point takes the fallback.
                                    CompilerDirectives.transferToInterpreterAndInvalidate();
                                    state_0 = state_0_;
                                    state_0 = state_0 & 0xfffffffe;
                                    state_0 = state_0 | 0x2;
                                    state_0_ = state_0;
                                    return executeAndSpecialize(leftValue_, rightValue_);
                                }
                            }
                            if ((state_0 & 0x4) != 0) {
                                return divIntFallback(leftValue_, rightValue_, INLINED_ZERO_PROFILE);
                            }
                        }
                    }
                    if ((state_0 & 0xe8) != 0 /* is-active divLong(long, long) || divLongFallback(long, long, InlinedConditionProfile) || div(long, double) || divBignum(long, RubyBignum) */ && RubyTypesGen.isImplicitLong((state_0 & 0x3000) >>> 12, leftValue)) {
                        long leftValue_ = RubyTypesGen.asImplicitLong((state_0 & 0x3000) >>> 12, leftValue);
                        if ((state_0 & 0x28) != 0 /* is-active divLong(long, long) || divLongFallback(long, long, InlinedConditionProfile) */ && RubyTypesGen.isImplicitLong((state_0 & 0xc000) >>> 14, rightValue)) {
                            long rightValue_ = RubyTypesGen.asImplicitLong((state_0 & 0xc000) >>> 14, rightValue);
                            if ((state_0 & 0x8) != 0 /* is-active divLong(long, long) */) {
                                try {
                                    return divLong(leftValue_, rightValue_);
                                } catch (ArithmeticException ex) {
                                    // Clears bit 3 and sets exclusion bit 4 so the retry picks
                                    // divLongFallback.
                                    CompilerDirectives.transferToInterpreterAndInvalidate();
                                    state_0 = state_0_;
                                    state_0 = state_0 & 0xfffffff7;
                                    state_0 = state_0 | 0x10;
                                    state_0_ = state_0;
                                    return executeAndSpecialize(leftValue_, rightValue_);
                                }
                            }
                            if ((state_0 & 0x20) != 0) {
                                return divLongFallback(leftValue_, rightValue_, INLINED_ZERO_PROFILE);
                            }
                        }
                        if ((state_0 & 0x40) != 0 /* is-active div(long, double) */ && rightValue instanceof Double) {
                            double rightValue_ = (double) rightValue;
                            return this.div(leftValue_, rightValue_);
                        }
                        if ((state_0 & 0x80) != 0 /* is-active divBignum(long, RubyBignum) */ && rightValue instanceof RubyBignum) {
                            RubyBignum rightValue_ = (RubyBignum) rightValue;
                            return divBignum(leftValue_, rightValue_);
                        }
                    }
                    if ((state_0 & 0x700) != 0 /* is-active div(RubyBignum, long, FixnumOrBignumNode) || div(RubyBignum, double) || div(RubyBignum, RubyBignum, FixnumOrBignumNode) */ && leftValue instanceof RubyBignum) {
                        RubyBignum leftValue_ = (RubyBignum) leftValue;
                        if ((state_0 & 0x100) != 0 /* is-active div(RubyBignum, long, FixnumOrBignumNode) */ && RubyTypesGen.isImplicitLong((state_0 & 0xc000) >>> 14, rightValue)) {
                            long rightValue_ = RubyTypesGen.asImplicitLong((state_0 & 0xc000) >>> 14, rightValue);
                            return this.div(leftValue_, rightValue_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                        }
                        if ((state_0 & 0x200) != 0 /* is-active div(RubyBignum, double) */ && rightValue instanceof Double) {
                            double rightValue_ = (double) rightValue;
                            return this.div(leftValue_, rightValue_);
                        }
                        if ((state_0 & 0x400) != 0 /* is-active div(RubyBignum, RubyBignum, FixnumOrBignumNode) */ && rightValue instanceof RubyBignum) {
                            RubyBignum rightValue_ = (RubyBignum) rightValue;
                            return this.div(leftValue_, rightValue_, INLINED_FIXNUM_OR_BIGNUM_NODE);
                        }
                    }
                    if ((state_0 & 0x800) != 0 /* is-active divCoerced(Object, Object, DispatchNode) */) {
                        DispatchNode divCoercedNode__ = this.divCoerced_redoCoerced_;
                        if (divCoercedNode__ != null) {
                            if (!RubyGuards.isRubyNumber(rightValue)) {
                                return this.divCoerced(leftValue, rightValue, divCoercedNode__);
                            }
                        }
                    }
                }
                // Unmatched values go through the same specializer as execute, so both entry
                // points share one set of active cases.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue, rightValue);
            }

            /**
             * Tries the cases in a fixed order: int by int, long by long, long by Double, long by
             * RubyBignum, then RubyBignum by long, Double and RubyBignum, and finally a non-number
             * right operand. It ORs in the bit of the first case that fits, keeping earlier bits,
             * so several cases can be active at once. For example, a RubyBignum left with a Double
             * right adds 0x200.
             */
            private Object executeAndSpecialize(Object leftValue, Object rightValue) {
                int state_0 = state_0_;
                if (leftValue instanceof Integer) {
                    int leftValue_ = (int) leftValue;
                    if (rightValue instanceof Integer) {
                        int rightValue_ = (int) rightValue;
                        // Bit 1 is set only after divInt has thrown; from then on, int pairs go to
                        // divIntFallback.
                        if ((state_0 & 0x2) == 0 /* is-not-excluded divInt(int, int) */) {
                            state_0 = state_0 | 0x1;
                            // Bit 0 is stored before divInt runs; if divInt throws, the catch
                            // below removes it again.
                            state_0_ = state_0;
                            try {
                                return divInt(leftValue_, rightValue_);
                            } catch (ArithmeticException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state_0 = state_0_;
                                state_0 = state_0 & 0xfffffffe;
                                state_0 = state_0 | 0x2;
                                state_0_ = state_0;
                                // The retry finds bit 1 set and takes the else branch, so this
                                // recursion goes at most one level deep.
                                return executeAndSpecialize(leftValue_, rightValue_);
                            }
                        } else {
                            // Updates the local and the field in one step; the same pattern recurs
                            // below.
                            state_0_ = state_0 = state_0 | 0x4;
                            return divIntFallback(leftValue_, rightValue_, INLINED_ZERO_PROFILE);
                        }
                    }
                }
                int leftValue_specializationType11 = 0;
                // A return value of 0 means the value cannot be used as an implicit long.
                // Otherwise the code is shifted into bits 12 and 13, which execute reads back with
                // the mask 0x3000.
                if ((leftValue_specializationType11 = RubyTypesGen.specializeImplicitLong(leftValue)) != 0) {
                    long leftValue_1 = RubyTypesGen.asImplicitLong(leftValue_specializationType11, leftValue);
                    int rightValue_specializationType11 = 0;
                    if ((rightValue_specializationType11 = RubyTypesGen.specializeImplicitLong(rightValue)) != 0) {
                        long rightValue_1 = RubyTypesGen.asImplicitLong(rightValue_specializationType11, rightValue);
                        if ((state_0 & 0x10) == 0 /* is-not-excluded divLong(long, long) */) {
                            // Both type codes are stored before bit 3, so the fast path can
                            // convert both operands the same way on later calls.
                            state_0 = state_0 | leftValue_specializationType11 << 12;
                            state_0 = state_0 | rightValue_specializationType11 << 14;
                            state_0 = state_0 | 0x8;
                            state_0_ = state_0;
                            try {
                                return divLong(leftValue_1, rightValue_1);
                            } catch (ArithmeticException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state_0 = state_0_;
                                state_0 = state_0 & 0xfffffff7;
                                state_0 = state_0 | 0x10;
                                state_0_ = state_0;
                                // The retry receives the converted long values, and exclusion bit
                                // 4 now sends it to the fallback branch.
                                return executeAndSpecialize(leftValue_1, rightValue_1);
                            }
                        } else {
                            // The fallback records the same type codes so the shared long checks
                            // in execute still accept these operands.
                            state_0 = state_0 | leftValue_specializationType11 << 12;
                            state_0 = state_0 | rightValue_specializationType11 << 14;
                            state_0_ = state_0 = state_0 | 0x20;
                            return divLongFallback(leftValue_1, rightValue_1, INLINED_ZERO_PROFILE);
                        }
                    }
                    // Reached when the right operand cannot be an implicit long. Only the left
                    // code is recorded, because the right is tested with instanceof.
                    if (rightValue instanceof Double) {
                        double rightValue_1 = (double) rightValue;
                        state_0 = state_0 | leftValue_specializationType11 << 12;
                        state_0_ = state_0 = state_0 | 0x40;
                        return this.div(leftValue_1, rightValue_1);
                    }
                    if (rightValue instanceof RubyBignum) {
                        RubyBignum rightValue_1 = (RubyBignum) rightValue;
                        state_0 = state_0 | leftValue_specializationType11 << 12;
                        state_0_ = state_0 = state_0 | 0x80;
                        return divBignum(leftValue_1, rightValue_1);
                    }
                }
                // Only the right operand's type code is recorded here, shifted into bits 14 and
                // 15. The left operand is tested with instanceof.
                if (leftValue instanceof RubyBignum) {
                    RubyBignum leftValue_2 = (RubyBignum) leftValue;
                    int rightValue_specializationType11 = 0;
                    if ((rightValue_specializationType11 = RubyTypesGen.specializeImplicitLong(rightValue)) != 0) {
                        long rightValue_2 = RubyTypesGen.asImplicitLong(rightValue_specializationType11, rightValue);
                        state_0 = state_0 | rightValue_specializationType11 << 14;
                        state_0_ = state_0 = state_0 | 0x100;
                        return this.div(leftValue_2, rightValue_2, INLINED_FIXNUM_OR_BIGNUM_NODE);
                    }
                    if (rightValue instanceof Double) {
                        double rightValue_2 = (double) rightValue;
                        state_0_ = state_0 = state_0 | 0x200;
                        return this.div(leftValue_2, rightValue_2);
                    }
                    if (rightValue instanceof RubyBignum) {
                        RubyBignum rightValue_2 = (RubyBignum) rightValue;
                        state_0_ = state_0 = state_0 | 0x400;
                        return this.div(leftValue_2, rightValue_2, INLINED_FIXNUM_OR_BIGNUM_NODE);
                    }
                }
                {
                    // The last case accepts any left operand. A pair whose right operand is a Ruby
                    // number but fits no earlier case goes on to the exception below.
                    if (!RubyGuards.isRubyNumber(rightValue)) {
                        DispatchNode divCoercedNode__ = null;
                        // insert adopts the new DispatchNode as a child of this node before it is
                        // stored.
                        divCoercedNode__ = this.insert(DispatchNode.create());
                        Objects.requireNonNull(divCoercedNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Orders the writes that built the DispatchNode before the write that
                        // publishes it in the field, so a thread reading the field sees a complete
                        // node.
                        VarHandle.storeStoreFence();
                        this.divCoerced_redoCoerced_ = divCoercedNode__;
                        // Bit 11 is set after the field is written, so execute finds the node once
                        // it sees the bit.
                        state_0_ = state_0 = state_0 | 0x800;
                        return this.divCoerced(leftValue, rightValue, divCoercedNode__);
                    }
                }
                // Reports both child nodes and both values when no case applies.
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_, this.argumentNodes1_ }, leftValue, rightValue);
            }

        }
    }

    /**
     * Same factory shape as DivNodeFactory, building IDivNodeGen instances.
     */
    @GeneratedBy(IntegerNodes.IDivNode.class)
    public static final class IDivNodeFactory implements NodeFactory<IntegerNodes.IDivNode> {

        private IDivNodeFactory() {
        }

        @Override
        public Class<IntegerNodes.IDivNode> getNodeClass() {
            return IntegerNodes.IDivNode.class;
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
        public IntegerNodes.IDivNode createNode(Object... arguments) {
            // Same rule as DivNodeFactory: exactly one argument, either null or a RubyNode array.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create(((RubyNode[]) arguments[0]));
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<IntegerNodes.IDivNode> getInstance() {
            return IDIV_NODE_FACTORY_INSTANCE;
        }

        /**
         * Created once when the class loads; the constructor is private.
         */
        private static final IDivNodeFactory IDIV_NODE_FACTORY_INSTANCE = new IDivNodeFactory();

        @NeverDefault
        public static IntegerNodes.IDivNode create(RubyNode[] argumentNodes) {
            // Each call builds a fresh node with an empty state_0_.
            return new IDivNodeGen(argumentNodes);
        }

        @GeneratedBy(IntegerNodes.IDivNode.class)
        public static final class IDivNodeGen extends IntegerNodes.IDivNode {

            /**
             * Field-handle access to state_0_ for the two inlined nodes below.
             */
            private static final InlineSupport.StateField STATE_0_IDivNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Owns the 2 bits starting at bit 1 (bits 1 and 2), just above the single case bit 0.
             */
            private static final InlinedConditionProfile INLINED_ZERO_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, IDivNodeGen.STATE_0_IDivNode_UPDATER.subUpdater(1, 2)));
            /**
             * Owns the 9 bits starting at bit 3 (bits 3 to 11), so the inlined conversion node
             * keeps its own specialization state in this node's field.
             */
            private static final FloatToIntegerNode INLINED_FLOAT_TO_INTEGER_NODE_ = FloatToIntegerNodeGen.inline(InlineSupport.InlineTarget.create(FloatToIntegerNode.class, IDivNodeGen.STATE_0_IDivNode_UPDATER.subUpdater(3, 9)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Only bit 0 belongs to this node; the higher bits are managed by the inlined profile
             * and FloatToIntegerNode.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            /**
             * Stays null until the first call through executeAndSpecialize.
             */
            @Node.Child private DispatchNode floorNode_;

            private IDivNodeGen(RubyNode[] arguments) {
                this.argumentNodes0_ = arguments == null ? null : 0 < arguments.length ? arguments[0] : null;
                this.argumentNodes1_ = arguments == null ? null : 1 < arguments.length ? arguments[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object leftValue_ = argumentNodes0_.execute(frameValue);
                Object rightValue_ = argumentNodes1_.execute(frameValue);
                // The single case has no type checks, so once bit 0 is set and floorNode_ exists,
                // every operand pair goes to idiv.
                if ((state_0 & 0x1) != 0 /* is-active idiv(Object, Object, InlinedConditionProfile, FloatToIntegerNode, DispatchNode) */) {
                    DispatchNode floorNode__ = this.floorNode_;
                    if (floorNode__ != null) {
                        return idiv(leftValue_, rightValue_, INLINED_ZERO_PROFILE_, INLINED_FLOAT_TO_INTEGER_NODE_, floorNode__);
                    }
                }
                // Reached only while bit 0 is clear or floorNode_ is still null, which in practice
                // means the first call.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(leftValue_, rightValue_);
            }

            /**
             * Unlike DivNodeGen, this specializer has no failing branch. It creates the
             * DispatchNode, publishes it, sets bit 0 and runs idiv for any operands.
             */
            private Object executeAndSpecialize(Object leftValue, Object rightValue) {
                int state_0 = state_0_;
                DispatchNode floorNode__ = null;
                floorNode__ = this.insert(DispatchNode.create());
                Objects.requireNonNull(floorNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Makes the new node's construction visible before floorNode_ points to it,
                // matching the order used in DivNodeGen.
                VarHandle.storeStoreFence();
                this.floorNode_ = floorNode__;
                // Set after floorNode_ is written, so execute finds the node when it sees bit 0.
                state_0_ = state_0 = state_0 | 0x1;
                return idiv(leftValue, rightValue, INLINED_ZERO_PROFILE_, INLINED_FLOAT_TO_INTEGER_NODE_, floorNode__);
            }

        }
    }

}
