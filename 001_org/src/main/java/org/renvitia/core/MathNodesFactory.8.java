/*
 * Dispatches a two-argument math node by the runtime types of its operands. Execute evaluates two
 * child argument nodes once each, then reads the bit set in state_0_ to send the pair to the
 * overload of function that matches their types: int, implicit long, RubyBignum, Double, or a
 * NotProvided second value. Bits 0 to 21 each mark one active type pair, bits 22-23 and 24-25 hold
 * the implicit-long cast codes for the second and first value, and two cached data nodes supply
 * helper nodes for the generic cases. If no active pair matches, execution moves to the
 * interpreter and passes the values to executeAndSpecialize.
 */
package org.renvitia.core;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import org.renvitia.core.cast.ToFNode;
import org.renvitia.core.numeric.RubyBignum;
import org.renvitia.language.NotProvided;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.objects.IsANode;

@GeneratedBy(MathNodes.class)
public final class MathNodesFactory {

    @GeneratedBy(MathNodes.LogNode.class)
    public static final class LogNodeFactory implements NodeFactory<MathNodes.LogNode> {

        @GeneratedBy(MathNodes.LogNode.class)
        public static final class LogNodeGen extends MathNodes.LogNode {

            /**
             * The compiler treats this state word as a constant once compiled, so every change to
             * it must first invalidate compiled code. Low bits select active specializations:
             * 0x1-0x8 for an int first value, 0x10-0x80 for an implicit long, 0x100-0x800 for
             * RubyBignum, 0x1000-0x8000 for Double, 0x10000-0x100000 for a NotProvided second
             * value, and 0x200000 for fallback.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Child that yields the first operand, evaluated before the second one on every
             * execute.
             */
            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Stays null until the generic NotProvided case (bit 0x100000) is set up, so the
             * dispatch path checks it for null before use.
             */
            @Child private Function20Data function20_cache;
            /**
             * Holds the helper nodes for the fallback case (bit 0x200000), and is null until that
             * case is set up.
             */
            @Child private FallbackData fallback_cache;

            @GeneratedBy(MathNodes.LogNode.class)
            @DenyReplace
            private static final class Function20Data extends Node implements DSLSupport.SpecializationDataNode {
                @Child IsANode isANode_;
                @Child ToFNode toFNode_;

                Function20Data() {
                }
            }

            @GeneratedBy(MathNodes.LogNode.class)
            @DenyReplace
            private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {
                @Child IsANode isANode_;
                @Child ToFNode floatANode_;
                @Child ToFNode floatBNode_;

                FallbackData() {
                }
            }

            /**
             * Returns true only when no typed specialization could still claim the pair. A branch
             * returns false when its type test matches and its bit is still clear or its
             * implicit-long cast code is not yet fully widened. For example, with a long first
             * value and a long second value, the pair is left to fallback only once bit 0x20 is
             * set and both cast codes equal 3, so 0x3c00000 holds 15 << 22.
             */
            private boolean fallbackGuard_(int specializationState, Object firstValue, Object secondValue) {
                if (RubyTypesGen.isImplicitLong(firstValue)) {
                    // The mask 0x3c00000 spans both cast fields at once, so 15 << 22 requires the
                    // second-value code (bits 22-23) and the first-value code (bits 24-25) to both
                    // be 3.
                    if (((specializationState & 0x20) == 0 || (specializationState & 0x3c00000) != (15 << 22)) && RubyTypesGen.isImplicitLong(secondValue)) {
                        return false;
                    } else if (((specializationState & 0x40) == 0 || (specializationState & 0x3000000) != (3 << 24)) && secondValue instanceof RubyBignum) {
                        return false;
                    } else if (((specializationState & 0x80) == 0 || (specializationState & 0x3000000) != (3 << 24)) && secondValue instanceof Double) {
                        return false;
                    }
                }
                if (firstValue instanceof RubyBignum) {
                    if (((specializationState & 0x200) == 0 || (specializationState & 0xc00000) != (3 << 22)) && RubyTypesGen.isImplicitLong(secondValue)) {
                        return false;
                    } else if ((specializationState & 0x400) == 0 && secondValue instanceof RubyBignum) {
                        return false;
                    } else if ((specializationState & 0x800) == 0 && secondValue instanceof Double) {
                        return false;
                    }
                }
                if (firstValue instanceof Double) {
                    if (((specializationState & 0x2000) == 0 || (specializationState & 0xc00000) != (3 << 22)) && RubyTypesGen.isImplicitLong(secondValue)) {
                        return false;
                    } else if ((specializationState & 0x4000) == 0 && secondValue instanceof RubyBignum) {
                        return false;
                    } else if ((specializationState & 0x8000) == 0 && secondValue instanceof Double) {
                        return false;
                    }
                }
                // A NotProvided second value is also excluded while any one-argument case,
                // including the catch-all at 0x100000, has not yet been set up.
                if (RubyTypes.isNotProvided(secondValue)) {
                    if (((specializationState & 0x20000) == 0 || (specializationState & 0x3000000) != (3 << 24)) && RubyTypesGen.isImplicitLong(firstValue)) {
                        return false;
                    } else if ((specializationState & 0x40000) == 0 && firstValue instanceof RubyBignum) {
                        return false;
                    } else if ((specializationState & 0x80000) == 0 && firstValue instanceof Double) {
                        return false;
                    } else if ((specializationState & 0x100000) == 0 && !RubyGuards.isRubyBignum(firstValue) && !RubyGuards.isImplicitLongOrDouble(firstValue)) {
                        return false;
                    }
                }
                // Reaching this point means every matching typed specialization is already active
                // and fully widened, yet none of them took the value.
                return true;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int specializationState = this.state_0_;
                // Both operands are evaluated up front, even on the slow path, so side effects run
                // exactly once and the same values reach executeAndSpecialize.
                Object firstValue_ = this.argumentNodes0_.execute(frameValue);
                Object secondValue_ = this.argumentNodes1_.execute(frameValue);
                // 0x3fffff covers bits 0 to 21. If no specialization is active yet, the whole
                // dispatch is skipped and control goes straight to specialization.
                if ((specializationState & 0x3fffff) != 0 /* is-active */) {
                    if ((specializationState & 0xf) != 0 /* is-active */) {
                        // The exact Integer group is tested before the implicit-long group, so an
                        // int first value with bit 0x1 set takes function(int, int) without
                        // conversion.
                        if (firstValue_ instanceof Integer) {
                            int firstValue__ = (int) firstValue_;
                            if ((specializationState & 0x1) != 0 /* is-active */ && secondValue_ instanceof Integer) {
                                int secondValue__ = (int) secondValue_;
                                return function(firstValue__, secondValue__);
                            }
                            // The cast code is taken from bits 22-23 and shifted down to 0-3. For
                            // example, a state of 0x00C00002 gives code 3 with bit 0x2 active,
                            // which lets an int first value pair with a convertible second value.
                            if ((specializationState & 0x2) != 0 /* is-active */ && RubyTypesGen.isImplicitLong((specializationState & 0xc00000) >>> 22, secondValue_)) {
                                long secondValue__ = RubyTypesGen.asImplicitLong((specializationState & 0xc00000) >>> 22, secondValue_);
                                return function(firstValue__, secondValue__);
                            }
                            if ((specializationState & 0x4) != 0 /* is-active */ && secondValue_ instanceof RubyBignum) {
                                RubyBignum secondValue__ = (RubyBignum) secondValue_;
                                return function(firstValue__, secondValue__);
                            }
                            if ((specializationState & 0x8) != 0 /* is-active */ && secondValue_ instanceof Double) {
                                double secondValue__ = (double) secondValue_;
                                return function(firstValue__, secondValue__);
                            }
                        }
                    }
                    if ((specializationState & 0xf0) != 0 /* is-active */) {
                        // The first value's cast code comes from bits 24-25, which are kept apart
                        // from the second value's code so each operand widens on its own.
                        if (RubyTypesGen.isImplicitLong((specializationState & 0x3000000) >>> 24, firstValue_)) {
                            long firstValue__ = RubyTypesGen.asImplicitLong((specializationState & 0x3000000) >>> 24, firstValue_);
                            if ((specializationState & 0x10) != 0 /* is-active */ && secondValue_ instanceof Integer) {
                                int secondValue__ = (int) secondValue_;
                                return function(firstValue__, secondValue__);
                            }
                            if ((specializationState & 0x20) != 0 /* is-active */ && RubyTypesGen.isImplicitLong((specializationState & 0xc00000) >>> 22, secondValue_)) {
                                long secondValue__ = RubyTypesGen.asImplicitLong((specializationState & 0xc00000) >>> 22, secondValue_);
                                return function(firstValue__, secondValue__);
                            }
                            if ((specializationState & 0x40) != 0 /* is-active */ && secondValue_ instanceof RubyBignum) {
                                RubyBignum secondValue__ = (RubyBignum) secondValue_;
                                return function(firstValue__, secondValue__);
                            }
                            if ((specializationState & 0x80) != 0 /* is-active */ && secondValue_ instanceof Double) {
                                double secondValue__ = (double) secondValue_;
                                return function(firstValue__, secondValue__);
                            }
                        }
                    }
                    if ((specializationState & 0xf00) != 0 /* is-active */) {
                        if (firstValue_ instanceof RubyBignum) {
                            RubyBignum firstValue__ = (RubyBignum) firstValue_;
                            if ((specializationState & 0x100) != 0 /* is-active */ && secondValue_ instanceof Integer) {
                                int secondValue__ = (int) secondValue_;
                                return function(firstValue__, secondValue__);
                            }
                            if ((specializationState & 0x200) != 0 /* is-active */ && RubyTypesGen.isImplicitLong((specializationState & 0xc00000) >>> 22, secondValue_)) {
                                long secondValue__ = RubyTypesGen.asImplicitLong((specializationState & 0xc00000) >>> 22, secondValue_);
                                return function(firstValue__, secondValue__);
                            }
                            if ((specializationState & 0x400) != 0 /* is-active */ && secondValue_ instanceof RubyBignum) {
                                RubyBignum secondValue__ = (RubyBignum) secondValue_;
                                return function(firstValue__, secondValue__);
                            }
                            if ((specializationState & 0x800) != 0 /* is-active */ && secondValue_ instanceof Double) {
                                double secondValue__ = (double) secondValue_;
                                return function(firstValue__, secondValue__);
                            }
                        }
                    }
                    if ((specializationState & 0xf000) != 0 /* is-active */) {
                        if (firstValue_ instanceof Double) {
                            double firstValue__ = (double) firstValue_;
                            if ((specializationState & 0x1000) != 0 /* is-active */ && secondValue_ instanceof Integer) {
                                int secondValue__ = (int) secondValue_;
                                return function(firstValue__, secondValue__);
                            }
                            if ((specializationState & 0x2000) != 0 /* is-active */ && RubyTypesGen.isImplicitLong((specializationState & 0xc00000) >>> 22, secondValue_)) {
                                long secondValue__ = RubyTypesGen.asImplicitLong((specializationState & 0xc00000) >>> 22, secondValue_);
                                return function(firstValue__, secondValue__);
                            }
                            if ((specializationState & 0x4000) != 0 /* is-active */ && secondValue_ instanceof RubyBignum) {
                                RubyBignum secondValue__ = (RubyBignum) secondValue_;
                                return function(firstValue__, secondValue__);
                            }
                            if ((specializationState & 0x8000) != 0 /* is-active */ && secondValue_ instanceof Double) {
                                double secondValue__ = (double) secondValue_;
                                return function(firstValue__, secondValue__);
                            }
                        }
                    }
                    if ((specializationState & 0x1f0000) != 0 /* is-active */) {
                        // This group covers calls where the second operand was omitted; each check
                        // below tests only the first value's type.
                        if (RubyTypes.isNotProvided(secondValue_)) {
                            NotProvided secondValue__ = RubyTypes.asNotProvided(secondValue_);
                            if ((specializationState & 0x10000) != 0 /* is-active */ && firstValue_ instanceof Integer) {
                                int firstValue__ = (int) firstValue_;
                                return function(firstValue__, secondValue__);
                            }
                            if ((specializationState & 0x20000) != 0 /* is-active */ && RubyTypesGen.isImplicitLong((specializationState & 0x3000000) >>> 24, firstValue_)) {
                                long firstValue__ = RubyTypesGen.asImplicitLong((specializationState & 0x3000000) >>> 24, firstValue_);
                                return function(firstValue__, secondValue__);
                            }
                            if ((specializationState & 0x40000) != 0 /* is-active */ && firstValue_ instanceof RubyBignum) {
                                RubyBignum firstValue__ = (RubyBignum) firstValue_;
                                return function(firstValue__, secondValue__);
                            }
                            if ((specializationState & 0x80000) != 0 /* is-active */ && firstValue_ instanceof Double) {
                                double firstValue__ = (double) firstValue_;
                                return function(firstValue__, secondValue__);
                            }
                            // The catch-all one-argument case also requires a non-null cache and a
                            // first value that is neither a bignum nor an implicit long or double,
                            // so it never overlaps the typed cases above.
                            if ((specializationState & 0x100000) != 0 /* is-active */) {
                                Function20Data notProvidedData = this.function20_cache;
                                if (notProvidedData != null && !RubyGuards.isRubyBignum(firstValue_) && !RubyGuards.isImplicitLongOrDouble(firstValue_)) {
                                    return function(firstValue_, secondValue__, notProvidedData.isANode_, notProvidedData.toFNode_);
                                }
                            }
                        }
                    }
                    // Fallback is tried last and guarded by fallbackGuard_, so it takes only value
                    // pairs that none of the typed specializations can still accept.
                    if ((specializationState & 0x200000) != 0 /* is-active */) {
                        FallbackData fallbackData = this.fallback_cache;
                        if (fallbackData != null && fallbackGuard_(specializationState, firstValue_, secondValue_)) {
                            return function(firstValue_, secondValue_, fallbackData.isANode_, fallbackData.floatANode_, fallbackData.floatBNode_);
                        }
                    }
                }
                // The state word is about to change, so compiled code that assumed the old state
                // is invalidated before specialization proceeds.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(firstValue_, secondValue_);
            }
        }
    }
}
