/*
 * Computes an integer right shift with a self-specializing Truffle node. The node evaluates its
 * two operand children, then picks one of eleven cases by the runtime types of the value and the
 * shift amount and by the sign of the shift. A single int state word holds the active-case flags,
 * two 2-bit codes saying how each operand is widened to long, and the bits of two inlined
 * condition profiles. The execute method tests only cases already marked active. When none match,
 * it drops to the interpreter, and executeAndSpecialize marks and runs the first case that fits.
 */
package org.renvitia.core.numeric;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;

/**
 * Outer holder class whose only shown content is the right-shift factory and its node class.
 */
@GeneratedBy(IntegerNodes.class)
public final class IntegerNodesFactory {

    /**
     * Factory type for the right-shift node; the concrete node class is nested inside it.
     */
    @GeneratedBy(IntegerNodes.RightShiftNode.class)
    public static final class RightShiftNodeFactory implements NodeFactory<IntegerNodes.RightShiftNode> {

        /**
         * Concrete right-shift node: it owns the two operand children, the packed state word and
         * the lazily created coercion holder used by case 11.
         */
        @GeneratedBy(IntegerNodes.RightShiftNode.class)
        public static final class RightShiftNodeGen extends IntegerNodes.RightShiftNode {

            /**
             * Left operand (the value being shifted); it is evaluated first on every execute.
             */
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Right operand (the shift amount); its runtime type and sign choose among the eleven
             * cases.
             */
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Bits 0-10 flag active cases 1-11, bits 11-12 hold the left operand's long-cast code,
             * bits 13-14 hold the right operand's, and bits 15-18 back the two inlined profiles.
             * Because it is CompilationFinal, compiled code treats it as constant, so any write
             * must come after invalidating that code.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Holder for case 11; it stays null until a non-integer shift amount is first seen.
             */
            @Node.Child private RightShiftCoercedData rightShiftCoerced_cache;

            /**
             * Profile state lives in bits 15-16 of state_0_ (subUpdater(15, 2)); it is passed only
             * to the int-by-int shift of case 1.
             */
            private static final InlinedConditionProfile INLINED_RIGHT_SHIFT0_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, RightShiftNodeGen.STATE_0_RightShiftNode_UPDATER.subUpdater(15, 2)));

            /**
             * Profile state lives in bits 17-18 of state_0_; it is passed only to the long-by-int
             * shift of case 2.
             */
            private static final InlinedConditionProfile INLINED_RIGHT_SHIFT1_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, RightShiftNodeGen.STATE_0_RightShiftNode_UPDATER.subUpdater(17, 2)));

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Read the state once, so every check below sees the same snapshot even if
                // specialization writes the field later.
                int state_0 = state_0_;
                // Both children run exactly once before any dispatch, so the fallback path reuses
                // these values instead of evaluating the operands again.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // The mask covers the eleven case flags; a fresh node with state 0 skips straight
                // to specialization.
                if ((state_0 & 0b11111111111) != 0 /* is-active specialization 1..11 */) {
                    // Cases 1-3 share a boxed Integer shift amount and differ only by the type of
                    // the left operand.
                    if ((state_0 & 0b111) != 0 /* is-active specialization 1..3 */ && argumentNodes1Value_ instanceof Integer) {
                        int argumentNodes1Value__ = (int) argumentNodes1Value_;
                        if ((state_0 & 0b1) != 0 /* is-active specialization 1 */ && argumentNodes0Value_ instanceof Integer) {
                            int argumentNodes0Value__ = (int) argumentNodes0Value_;
                            // The active flag only records that the case has been seen before, so
                            // the sign guard is checked again on each call; a negative int shift
                            // falls through to case 8.
                            if (argumentNodes1Value__ >= 0) {
                                return rightShift(argumentNodes0Value__, argumentNodes1Value__, INLINED_RIGHT_SHIFT0_PROFILE_);
                            }
                        }
                        // The 2-bit cast code is pulled out of bits 11-12. For example, state
                        // 0b100000000010 has bit 11 and bit 1 set, so the code is 1 and case 2 is
                        // active.
                        if ((state_0 & 0b10) != 0 /* is-active specialization 2 */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100000000000) >>> 11, argumentNodes0Value_)) {
                            long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000000000) >>> 11, argumentNodes0Value_);
                            if (argumentNodes1Value__ >= 0) {
                                return rightShift(argumentNodes0Value__, argumentNodes1Value__, INLINED_RIGHT_SHIFT1_PROFILE_);
                            }
                        }
                        if ((state_0 & 0b100) != 0 /* is-active specialization 3 */ && argumentNodes0Value_ instanceof RubyBignum) {
                            RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                            if (argumentNodes1Value__ >= 0) {
                                return rightShift(argumentNodes0Value__, argumentNodes1Value__, INLINED_RIGHT_SHIFT2_FIXNUM_OR_BIGNUM_NODE_);
                            }
                        }
                    }
                    // Cases 4-5 take a shift amount widened to long using the code in bits 13-14,
                    // and apply only when it exceeds Integer.MAX_VALUE.
                    if ((state_0 & 0b11000) != 0 /* is-active specialization 4..5 */ && RubyTypesGen.isImplicitLong((state_0 & 0b110000000000000) >>> 13, argumentNodes1Value_)) {
                        long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110000000000000) >>> 13, argumentNodes1Value_);
                        if ((state_0 & 0b1000) != 0 /* is-active specialization 4 */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100000000000) >>> 11, argumentNodes0Value_)) {
                            long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000000000) >>> 11, argumentNodes0Value_);
                            // 2147483648L passes this guard and 2147483647L does not.
                            if (argumentNodes1Value__ > 2147483647L) {
                                return rightShift(argumentNodes0Value__, argumentNodes1Value__);
                            }
                        }
                        if ((state_0 & 0b10000) != 0 /* is-active specialization 5 */ && argumentNodes0Value_ instanceof RubyBignum) {
                            RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                            if (argumentNodes1Value__ > 2147483647L) {
                                return rightShift(argumentNodes0Value__, argumentNodes1Value__);
                            }
                        }
                    }
                    // Cases 6-7 shift by a RubyBignum amount and apply only when isPositive
                    // accepts it.
                    if ((state_0 & 0b1100000) != 0 /* is-active specialization 6..7 */ && argumentNodes1Value_ instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                        if ((state_0 & 0b100000) != 0 /* is-active specialization 6 */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100000000000) >>> 11, argumentNodes0Value_)) {
                            long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000000000) >>> 11, argumentNodes0Value_);
                            if (IntegerNodes.RightShiftNode.isPositive(argumentNodes1Value__)) {
                                return rightShift(argumentNodes0Value__, argumentNodes1Value__);
                            }
                        }
                        if ((state_0 & 0b1000000) != 0 /* is-active specialization 7 */ && argumentNodes0Value_ instanceof RubyBignum) {
                            RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                            if (IntegerNodes.RightShiftNode.isPositive(argumentNodes1Value__)) {
                                return rightShift(argumentNodes0Value__, argumentNodes1Value__);
                            }
                        }
                    }
                    // Cases 8-11 handle shift amounts that are negative or not integers; the left
                    // operand is passed on as an untyped Object.
                    if ((state_0 & 0b11110000000) != 0 /* is-active specialization 8..11 */) {
                        if ((state_0 & 0b10000000) != 0 /* is-active specialization 8 */ && argumentNodes1Value_ instanceof Integer) {
                            int argumentNodes1Value__ = (int) argumentNodes1Value_;
                            // For example, a shift of -3 takes this branch and goes to
                            // rightShiftNeg instead of rightShift.
                            if (argumentNodes1Value__ < 0) {
                                return rightShiftNeg(argumentNodes0Value_, argumentNodes1Value__);
                            }
                        }
                        if ((state_0 & 0b100000000) != 0 /* is-active specialization 9 */ && RubyTypesGen.isImplicitLong((state_0 & 0b110000000000000) >>> 13, argumentNodes1Value_)) {
                            long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110000000000000) >>> 13, argumentNodes1Value_);
                            if (argumentNodes1Value__ < 0) {
                                return rightShiftNeg(argumentNodes0Value_, argumentNodes1Value__);
                            }
                        }
                        if ((state_0 & 0b1000000000) != 0 /* is-active specialization 10 */ && argumentNodes1Value_ instanceof RubyBignum) {
                            RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                            // This is the exact complement of the guard in cases 6-7, so every
                            // bignum shift amount matches one of those cases or this one.
                            if (!IntegerNodes.RightShiftNode.isPositive(argumentNodes1Value__)) {
                                return rightShiftNeg(argumentNodes0Value_, argumentNodes1Value__);
                            }
                        }
                        if ((state_0 & 0b10000000000) != 0 /* is-active specialization 11 */) {
                            RightShiftCoercedData s10_ = this.rightShiftCoerced_cache;
                            // The null check pairs with the fence in executeAndSpecialize, so the
                            // cache is used only after it is fully published, and only for shift
                            // amounts that are not Ruby integers.
                            if (s10_ != null && !RubyGuards.isRubyInteger(argumentNodes1Value_)) {
                                // The holder node itself serves as the node context for the
                                // inlined coercion helper whose state it stores.
                                Node node__ = (s10_);
                                return IntegerNodes.RightShiftNode.rightShiftCoerced(argumentNodes0Value_, argumentNodes1Value_, INLINED_RIGHT_SHIFT_COERCED_TO_RUBY_INT_NODE_, s10_.rightShiftNode_, node__);
                            }
                        }
                    }
                }
                // No active case fits these values. Compiled code must be discarded because
                // specialization is about to change state_0_, which that code treated as constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Runs in the interpreter and tries the cases in the same order as execute. The first
             * match ORs its flag, and any cast code, into the state and stores the state before
             * computing the result. Bits are only ever added, so the set of active cases only
             * grows.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes1Value instanceof Integer) {
                    int argumentNodes1Value_ = (int) argumentNodes1Value;
                    if (argumentNodes0Value instanceof Integer) {
                        int argumentNodes0Value_ = (int) argumentNodes0Value;
                        if (argumentNodes1Value_ >= 0) {
                            state_0 = state_0 | 0b1 /* add-active-specialization 1 */;
                            this.state_0_ = state_0;
                            return rightShift(argumentNodes0Value_, argumentNodes1Value_, INLINED_RIGHT_SHIFT0_PROFILE_);
                        }
                    }
                    int longCast0;
                    // A nonzero return means the left value can be widened to long. The code is
                    // saved in bits 11-12 so the fast path applies the same conversion, and 0
                    // means no widening applies.
                    if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                        long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                        if (argumentNodes1Value_ >= 0) {
                            // With longCast0 = 1, this adds 1 << 11 = 0b100000000000 together with
                            // the case-2 flag 0b10.
                            state_0 = state_0 | (longCast0 << 11) /* set-implicit-state:argumentNodes0_-2:new-long */ | 0b10 /* add-active-specialization 2 */;
                            this.state_0_ = state_0;
                            return rightShift(argumentNodes0Value_, argumentNodes1Value_, INLINED_RIGHT_SHIFT1_PROFILE_);
                        }
                    }
                    if (argumentNodes0Value instanceof RubyBignum) {
                        RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                        if (argumentNodes1Value_ >= 0) {
                            state_0 = state_0 | 0b100 /* add-active-specialization 3 */;
                            this.state_0_ = state_0;
                            return rightShift(argumentNodes0Value_, argumentNodes1Value_, INLINED_RIGHT_SHIFT2_FIXNUM_OR_BIGNUM_NODE_);
                        }
                    }
                }
                int longCast1;
                if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                    long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                    int longCast0;
                    if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                        long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                        if (argumentNodes1Value_ > 2147483647L) {
                            // Case 4 records cast codes for both operands, the left one at bit 11
                            // and the right one at bit 13.
                            state_0 = state_0 | (longCast0 << 11) /* set-implicit-state:argumentNodes0_-4:new-long */ | (longCast1 << 13) /* set-implicit-state:argumentNodes1_-4:new-long */ | 0b1000 /* add-active-specialization 4 */;
                            this.state_0_ = state_0;
                            return rightShift(argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                    if (argumentNodes0Value instanceof RubyBignum) {
                        RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                        if (argumentNodes1Value_ > 2147483647L) {
                            // Case 5 has a bignum left operand, so only the shift amount's cast
                            // code needs recording.
                            state_0 = state_0 | (longCast1 << 13) /* set-implicit-state:argumentNodes1_-5:new-long */ | 0b10000 /* add-active-specialization 5 */;
                            this.state_0_ = state_0;
                            return rightShift(argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                }
                if (argumentNodes1Value instanceof RubyBignum) {
                    RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                    int longCast0;
                    if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                        long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                        if (IntegerNodes.RightShiftNode.isPositive(argumentNodes1Value_)) {
                            state_0 = state_0 | (longCast0 << 11) /* set-implicit-state:argumentNodes0_-6:new-long */ | 0b100000 /* add-active-specialization 6 */;
                            this.state_0_ = state_0;
                            return rightShift(argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                    if (argumentNodes0Value instanceof RubyBignum) {
                        RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                        if (IntegerNodes.RightShiftNode.isPositive(argumentNodes1Value_)) {
                            state_0 = state_0 | 0b1000000 /* add-active-specialization 7 */;
                            this.state_0_ = state_0;
                            return rightShift(argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                }
                // Negative shift amounts are tried only after the non-negative and
                // positive-guarded cases have rejected the values.
                if (argumentNodes1Value instanceof Integer) {
                    int argumentNodes1Value_1 = (int) argumentNodes1Value;
                    if (argumentNodes1Value_1 < 0) {
                        state_0 = state_0 | 0b10000000 /* add-active-specialization 8 */;
                        this.state_0_ = state_0;
                        return rightShiftNeg(argumentNodes0Value, argumentNodes1Value_1);
                    }
                }
                int longCast11;
                if ((longCast11 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                    long argumentNodes1Value_1 = RubyTypesGen.asImplicitLong(longCast11, argumentNodes1Value);
                    if (argumentNodes1Value_1 < 0) {
                        state_0 = state_0 | (longCast11 << 13) /* set-implicit-state:argumentNodes1_-9:new-long */ | 0b100000000 /* add-active-specialization 9 */;
                        this.state_0_ = state_0;
                        return rightShiftNeg(argumentNodes0Value, argumentNodes1Value_1);
                    }
                }
                if (argumentNodes1Value instanceof RubyBignum) {
                    RubyBignum argumentNodes1Value_1 = (RubyBignum) argumentNodes1Value;
                    if (!IntegerNodes.RightShiftNode.isPositive(argumentNodes1Value_1)) {
                        state_0 = state_0 | 0b1000000000 /* add-active-specialization 10 */;
                        this.state_0_ = state_0;
                        return rightShiftNeg(argumentNodes0Value, argumentNodes1Value_1);
                    }
                }
                Node node__ = (null);
                // Coercion is chosen only when the shift amount is not a Ruby integer; integer
                // amounts that reach this point fit no case and hit the exception below.
                if (!RubyGuards.isRubyInteger(argumentNodes1Value)) {
                    // insert adopts the holder into the node tree, and the nested RightShiftNode
                    // is built as its child so the coerced amount can be shifted through normal
                    // dispatch.
                    RightShiftCoercedData s10_ = this.insert(new RightShiftCoercedData());
                    s10_.rightShiftNode_ = s10_.insert((IntegerNodes.RightShiftNode.create()));
                    node__ = (s10_);
                    // The fence makes the holder and its child visible before the cache field is
                    // set, so a reader that sees a non-null cache also sees rightShiftNode_.
                    VarHandle.storeStoreFence();
                    this.rightShiftCoerced_cache = s10_;
                    state_0 = state_0 | 0b10000000000 /* add-active-specialization 11 */;
                    this.state_0_ = state_0;
                    return IntegerNodes.RightShiftNode.rightShiftCoerced(argumentNodes0Value, argumentNodes1Value, INLINED_RIGHT_SHIFT_COERCED_TO_RUBY_INT_NODE_, s10_.rightShiftNode_, node__);
                }
                // Reports both operand nodes and their values when no case's type and sign guards
                // accept them.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

            /**
             * Per-case data node for case 11; DenyReplace keeps node rewriting from replacing it,
             * so the references stored in the cache stay valid.
             */
            @GeneratedBy(IntegerNodes.RightShiftNode.class)
            @DenyReplace
            private static final class RightShiftCoercedData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * State bits for the inlined coercion helper; they are accessed through the lookup
                 * below instead of by direct field use.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int rightShiftCoerced_state_0_;
                /**
                 * Child slot for the inlined coercion helper's node state, also accessed through
                 * the lookup.
                 */
                @Node.Child @InlineSupport.UnsafeAccessedField private Node rightShiftCoerced_toRubyIntNode__field1_;
                /**
                 * Right-shift node that receives the coerced shift amount and runs its own
                 * specialization on it.
                 */
                @Node.Child IntegerNodes.RightShiftNode rightShiftNode_;

                RightShiftCoercedData() {
                }

                // Lookup used to access the inlined state fields of this class.
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }
    }
}
