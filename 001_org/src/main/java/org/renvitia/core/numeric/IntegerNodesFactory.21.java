/*
 * Provides singleton NodeFactory objects that build two integer nodes declared in IntegerNodes:
 * one that turns a RubyBignum argument into a long through uLongFromBignum, and one that raises a
 * base to an exponent. Each factory checks a reflective createNode call and hands a RubyNode[] of
 * child nodes to a node subclass. That subclass evaluates its children and sends the values to a
 * method of its parent class, chosen by their runtime types. The enabled paths are bits in a
 * compilation-final int state field, which also holds inlined profiles at fixed bit offsets.
 * Arguments that match no enabled path leave compiled code and go to executeAndSpecialize.
 */
package org.renvitia.core.numeric;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.util.List;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.WarnNode;

/**
 * Only a holder for the nested factories; it has no instance members of its own.
 */
@GeneratedBy(IntegerNodes.class)
public final class IntegerNodesFactory {

    /**
     * Stateless factory shared through getInstance, so one instance serves every caller.
     */
    @GeneratedBy(IntegerNodes.IntegerULongFromBigNumNode.class)
    public static final class IntegerULongFromBigNumNodeFactory implements NodeFactory<IntegerNodes.IntegerULongFromBigNumNode> {

        private static final IntegerULongFromBigNumNodeFactory INTEGER_ULONG_FROM_BIG_NUM_NODE_FACTORY_INSTANCE = new IntegerULongFromBigNumNodeFactory();

        private IntegerULongFromBigNumNodeFactory() {
        }

        @Override
        public Class<IntegerNodes.IntegerULongFromBigNumNode> getNodeClass() {
            return IntegerNodes.IntegerULongFromBigNumNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One RubyNode child is evaluated per execution, while construction takes a single
            // RubyNode[] as getNodeSignatures reports; the two lists describe different things.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public IntegerNodes.IntegerULongFromBigNumNode createNode(Object... arguments) {
            // Exactly one argument is accepted, and it may be null or a RubyNode[]. Passing the
            // children spread out as separate arguments, for example two RubyNode values, fails
            // here with IllegalArgumentException.
            if (arguments.length != 1 || !(arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            // A null array is passed through; the node constructor then leaves its child null
            // instead of failing.
            return create((RubyNode[]) arguments[0]);
        }

        public static NodeFactory<IntegerNodes.IntegerULongFromBigNumNode> getInstance() {
            return INTEGER_ULONG_FROM_BIG_NUM_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static IntegerNodes.IntegerULongFromBigNumNode create(RubyNode[] arguments) {
            return new IntegerULongFromBigNumNodeGen(arguments);
        }
        /**
         * The node keeps one child and one state int. Bit 0 marks the RubyBignum path as enabled,
         * and bits 1-2 belong to the inlined condition profile.
         */
        @GeneratedBy(IntegerNodes.IntegerULongFromBigNumNode.class)
        public static final class IntegerULongFromBigNumNodeGen extends IntegerNodes.IntegerULongFromBigNumNode {

            /**
             * Gives the inlined profile access to state_0_ by field name, so renaming that field
             * breaks this lookup when the class is initialized.
             */
            private static final InlineSupport.StateField STATE_0_IntegerULongFromBigNumNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The profile owns two bits starting at bit 1 of state_0_. They must not overlap bit
             * 0, which the specialization uses.
             */
            private static final InlinedConditionProfile INLINED_DOES_NOT_NEEDS_CONVERSION_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_IntegerULongFromBigNumNode_UPDATER.subUpdater(1, 2)));

            @Node.Child private RubyNode argumentNodes0_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            private IntegerULongFromBigNumNodeGen(RubyNode[] arguments) {
                // A null array or an empty array leaves the child null; any elements after the
                // first are ignored.
                this.argumentNodes0_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a new array on every call, so callers cannot change the child field
                // through the returned array.
                return new RubyNode[]{this.argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read once into a local, so every check in this call sees the same
                // value even if another call changes the field.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Fast path: it is taken only after a RubyBignum has been seen once and bit 0 is
                // set. The long result is boxed because execute returns Object.
                if ((state_0 & 0b1) != 0 /* is-active IntegerULongFromBigNumNode (org.renvitia.core.numeric.RubyBignum) */ && argumentNodes0Value_ instanceof RubyBignum) {
                    RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                    return uLongFromBignum(argumentNodes0Value__, INLINED_DOES_NOT_NEEDS_CONVERSION_);
                }
                {
                    // The state field is compilation-final, so compiled code must be invalidated
                    // before executeAndSpecialize may change it; without this, compiled code would
                    // keep a stale constant.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(argumentNodes0Value_);
                }
            }

            /**
             * Runs in the interpreter on the first call or after a miss. It records that the
             * RubyBignum path is in use, then computes the result directly.
             */
            private long executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyBignum) {
                    RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active IntegerULongFromBigNumNode (org.renvitia.core.numeric.RubyBignum) */;
                    // The new state is written before the result is computed, so the next execute
                    // takes the fast path. Setting a bit that is already set changes nothing.
                    state_0_ = state_0;
                    return uLongFromBignum(argumentNodes0Value_, INLINED_DOES_NOT_NEEDS_CONVERSION_);
                }
                // Any value that is not a RubyBignum, including null, ends here. The exception
                // carries this node, its child and the value.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }
    /**
     * Same factory pattern for the power node, whose two children are the base and the exponent.
     */
    @GeneratedBy(IntegerNodes.PowNode.class)
    public static final class PowNodeFactory implements NodeFactory<IntegerNodes.PowNode> {

        private static final PowNodeFactory POW_NODE_FACTORY_INSTANCE = new PowNodeFactory();

        private PowNodeFactory() {
        }

        @Override
        public Class<IntegerNodes.PowNode> getNodeClass() {
            return IntegerNodes.PowNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children are evaluated per execution, first the base and then the exponent, yet
            // construction still takes one RubyNode[].
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public IntegerNodes.PowNode createNode(Object... arguments) {
            if (arguments.length != 1 || !(arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((RubyNode[]) arguments[0]);
        }

        public static NodeFactory<IntegerNodes.PowNode> getInstance() {
            return POW_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static IntegerNodes.PowNode create(RubyNode[] arguments) {
            return new PowNodeGen(arguments);
        }
        /**
         * Keeps eleven specialization bits plus implicit-type and profile bits in state_0_,
         * together with a warn node, a linked cache of constant-exponent data, and a multiply node
         * for the loop path.
         */
        @GeneratedBy(IntegerNodes.PowNode.class)
        public static final class PowNodeGen extends IntegerNodes.PowNode {

            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Both updaters point at the same state_0_ field. The profiles below take disjoint bit
             * ranges from it: 15, 16-17, 18-19 and 20-21.
             */
            private static final InlineSupport.StateField STATE_0_PowNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Field access to powConstantExponent_cache by name. The string must stay in step with
             * the field declaration.
             */
            static final InlineSupport.ReferenceField<PowConstantExponentData> POW_CONSTANT_EXPONENT_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "powConstantExponent_cache", PowConstantExponentData.class);
            /**
             * A single bit, 15, passed both to powConstantExponent and to powLoop, so both paths
             * share one overflow profile.
             */
            private static final InlinedBranchProfile INLINED_OVERFLOW_PROFILE = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_UPDATER.subUpdater(15, 1)));
            private static final InlinedConditionProfile INLINED_POW_DOUBLE_COMPLEX_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_PowNode_UPDATER.subUpdater(16, 2)));
            private static final InlinedConditionProfile INLINED_POW1_NEGATIVE_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_PowNode_UPDATER.subUpdater(18, 2)));
            private static final InlinedConditionProfile INLINED_POW1_MAYBE_TOO_BIG_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_PowNode_UPDATER.subUpdater(20, 2)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            // bits 0-10: active specializations; bits 11-12 and 13-14: implicit long types of the exponent and the base
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Needed by the bignum paths. Each of those paths also checks that this is non-null
             * before using it.
             */
            @Node.Child private WarnNode warnNode;
            /**
             * Head of a singly linked list of cached exponents. Each entry carries its own
             * multiply node.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private PowConstantExponentData powConstantExponent_cache;
            /**
             * Used only by the loop path, which is skipped while this is still null.
             */
            @Node.Child private IntegerNodes.MulNode powLoop_mulNode_;

            private PowNodeGen(RubyNode[] arguments) {
                // Missing elements leave the matching child null; for example, a one-element array
                // sets the base and leaves the exponent null.
                this.argumentNodes0_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
                this.argumentNodes1_ = arguments != null && 1 < arguments.length ? arguments[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{this.argumentNodes0_, this.argumentNodes1_};
            }

            /**
             * Same dispatch as execute, but for values the caller has already computed.
             * ExplodeLoop unrolls the cache walk in compiled code, and any change to the order of
             * checks must be made in both methods.
             */
            @Override
            @ExplodeLoop
            public Object executePow(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                // Bits 0-10 are the specializations. If none is set, no path has been enabled yet,
                // and control goes straight to specialization.
                if ((state_0 & 0b11111111111) != 0) {
                    if ((state_0 & 0b111) != 0 && argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        if ((state_0 & 0b11) != 0 && argumentNodes0Value instanceof Integer) {
                            int argumentNodes0Value_ = (int) argumentNodes0Value;
                            // Takes base 2 with an exponent from 0 to 30. An exponent of -1
                            // compares as 4294967295 unsigned and so fails, as does 31.
                            if ((state_0 & 0b1) != 0 && argumentNodes0Value_ == 2 && Integer.compareUnsigned(argumentNodes1Value_, 30) <= 0 && argumentNodes1Value_ >= 0) {
                                return powTwoInt(argumentNodes0Value_, argumentNodes1Value_);
                            }
                            // Same check with a bound of 62, which admits exponents that need a
                            // long, since 2 to the 62nd still fits in a long.
                            if ((state_0 & 0b10) != 0 && argumentNodes0Value_ == 2 && Integer.compareUnsigned(argumentNodes1Value_, 62) <= 0 && argumentNodes1Value_ >= 0) {
                                return powTwoLong(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                        // Walks the cached entries looking for one whose exponent equals this int.
                        // If none matches, the checks below are tried next.
                        if ((state_0 & 0b100) != 0 && RubyGuards.isImplicitLong(argumentNodes0Value)) {
                            PowConstantExponentData s2_ = this.powConstantExponent_cache;
                            while (s2_ != null) {
                                if ((argumentNodes1Value_ == s2_.cachedExponent_)) {
                                    // These assertions check that the stored exponent still lies
                                    // within the range 0 to 10 when it is reused.
                                    assert DSLSupport.assertIdempotence(s2_.cachedExponent_ >= 0);
                                    assert DSLSupport.assertIdempotence(s2_.cachedExponent_ <= 10);
                                    return powConstantExponent(argumentNodes0Value, argumentNodes1Value_, s2_.cachedExponent_, INLINED_OVERFLOW_PROFILE, s2_.mulNode_);
                                }
                                s2_ = s2_.next_;
                            }
                        }
                    }
                    // Bits 11-12 select which implicit long conversion the exponent accepts. For
                    // example, bits 11-12 equal to 01 shift down to type 1, which is passed to
                    // isImplicitLong and asImplicitLong.
                    if ((state_0 & 0b11000) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b1100000000000) >>> 11, argumentNodes1Value)) {
                        long argumentNodes1Value_ = (long) RubyTypesGen.asImplicitLong((state_0 & 0b1100000000000) >>> 11, argumentNodes1Value);
                        if ((state_0 & 0b1000) != 0) {
                            if (powLoop_mulNode_ != null) {
                                // The loop path needs a base that is an implicit long and an
                                // exponent of zero or more; otherwise the negative-exponent check
                                // below is tried.
                                if (RubyGuards.isImplicitLong(argumentNodes0Value) && (argumentNodes1Value_ >= 0)) {
                                    return powLoop(argumentNodes0Value, argumentNodes1Value_, INLINED_OVERFLOW_PROFILE, powLoop_mulNode_);
                                }
                            }
                        }
                        // Bits 13-14 record the implicit long type of the base in the same way
                        // bits 11-12 do for the exponent.
                        if ((state_0 & 0b10000) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b110000000000000) >>> 13, argumentNodes0Value)) {
                            long argumentNodes0Value_ = (long) RubyTypesGen.asImplicitLong((state_0 & 0b110000000000000) >>> 13, argumentNodes0Value);
                            // Only negative long exponents reach pow(long, long) here, so a base
                            // of 3 with exponent -2 takes this path, but exponent 2 does not.
                            if ((argumentNodes1Value_ < 0)) {
                                return pow(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                    }
                    // Paths for a base that is an implicit long and an exponent that is a Double
                    // or a RubyBignum.
                    if ((state_0 & 0b1100000) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b110000000000000) >>> 13, argumentNodes0Value)) {
                        long argumentNodes0Value_ = (long) RubyTypesGen.asImplicitLong((state_0 & 0b110000000000000) >>> 13, argumentNodes0Value);
                        if ((state_0 & 0b100000) != 0 && argumentNodes1Value instanceof Double) {
                            double argumentNodes1Value_ = (double) argumentNodes1Value;
                            return powDouble(argumentNodes0Value_, argumentNodes1Value_, INLINED_POW_DOUBLE_COMPLEX_PROFILE_);
                        }
                        if ((state_0 & 0b1000000) != 0 && argumentNodes1Value instanceof RubyBignum) {
                            RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                            // The bignum-exponent path also needs the warn node; while it is null,
                            // this case falls through to the checks below.
                            if (warnNode != null) {
                                return powBignum(argumentNodes0Value_, argumentNodes1Value_, warnNode);
                            }
                        }
                    }
                    // Paths for a RubyBignum base with an exponent that is a long, a Double or a
                    // RubyBignum; only the long case needs the warn node.
                    if ((state_0 & 0b1110000000) != 0 && argumentNodes0Value instanceof RubyBignum) {
                        RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                        if ((state_0 & 0b10000000) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b1100000000000) >>> 11, argumentNodes1Value)) {
                            long argumentNodes1Value_ = (long) RubyTypesGen.asImplicitLong((state_0 & 0b1100000000000) >>> 11, argumentNodes1Value);
                            if (warnNode != null) {
                                return pow(argumentNodes0Value_, argumentNodes1Value_, INLINED_POW1_NEGATIVE_PROFILE_, INLINED_POW1_MAYBE_TOO_BIG_PROFILE_, warnNode);
                            }
                        }
                        if ((state_0 & 0b100000000) != 0 && argumentNodes1Value instanceof Double) {
                            double argumentNodes1Value_ = (double) argumentNodes1Value;
                            return pow(argumentNodes0Value_, argumentNodes1Value_);
                        }
                        if ((state_0 & 0b1000000000) != 0 && argumentNodes1Value instanceof RubyBignum) {
                            RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                            return pow(argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                    // Last path, for an exponent that RubyGuards.isRubyNumber rejects. It calls
                    // the general pow(Object, Object).
                    if ((state_0 & 0b10000000000) != 0 && !RubyGuards.isRubyNumber(argumentNodes1Value)) {
                        return pow(argumentNodes0Value, argumentNodes1Value);
                    }
                }
                {
                    // Reached when no enabled path matches, including when a guard fails inside an
                    // enabled one. The state is compilation-final, so compiled code is invalidated
                    // before it can change.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(argumentNodes0Value, argumentNodes1Value);
                }
            }

            /**
             * Evaluates the base child and then the exponent child, then applies the same dispatch
             * as executePow.
             */
            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Both children are evaluated before any state check, so their side effects happen
                // on every call, whatever path is taken.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if ((state_0 & 0b11111111111) != 0) {
                    if ((state_0 & 0b111) != 0 && argumentNodes1Value_ instanceof Integer) {
                        int argumentNodes1Value__ = (int) argumentNodes1Value_;
                        if ((state_0 & 0b11) != 0 && argumentNodes0Value_ instanceof Integer) {
                            int argumentNodes0Value__ = (int) argumentNodes0Value_;
                            if ((state_0 & 0b1) != 0 && argumentNodes0Value__ == 2 && Integer.compareUnsigned(argumentNodes1Value__, 30) <= 0 && argumentNodes1Value__ >= 0) {
                                return powTwoInt(argumentNodes0Value__, argumentNodes1Value__);
                            }
                            if ((state_0 & 0b10) != 0 && argumentNodes0Value__ == 2 && Integer.compareUnsigned(argumentNodes1Value__, 62) <= 0 && argumentNodes1Value__ >= 0) {
                                return powTwoLong(argumentNodes0Value__, argumentNodes1Value__);
                            }
                        }
                        if ((state_0 & 0b100) != 0 && RubyGuards.isImplicitLong(argumentNodes0Value_)) {
                            PowConstantExponentData s2_ = this.powConstantExponent_cache;
                            while (s2_ != null) {
                                if ((argumentNodes1Value__ == s2_.cachedExponent_)) {
                                    assert DSLSupport.assertIdempotence(s2_.cachedExponent_ >= 0);
                                    assert DSLSupport.assertIdempotence(s2_.cachedExponent_ <= 10);
                                    return powConstantExponent(argumentNodes0Value_, argumentNodes1Value__, s2_.cachedExponent_, INLINED_OVERFLOW_PROFILE, s2_.mulNode_);
                                }
                                s2_ = s2_.next_;
                            }
                        }
                    }
                    if ((state_0 & 0b11000) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b1100000000000) >>> 11, argumentNodes1Value_)) {
                        long argumentNodes1Value__ = (long) RubyTypesGen.asImplicitLong((state_0 & 0b1100000000000) >>> 11, argumentNodes1Value_);
                        if ((state_0 & 0b1000) != 0) {
                            if (powLoop_mulNode_ != null) {
                                if (RubyGuards.isImplicitLong(argumentNodes0Value_) && (argumentNodes1Value__ >= 0)) {
                                    return powLoop(argumentNodes0Value_, argumentNodes1Value__, INLINED_OVERFLOW_PROFILE, powLoop_mulNode_);
                                }
                            }
                        }
                        if ((state_0 & 0b10000) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b110000000000000) >>> 13, argumentNodes0Value_)) {
                            long argumentNodes0Value__ = (long) RubyTypesGen.asImplicitLong((state_0 & 0b110000000000000) >>> 13, argumentNodes0Value_);
                            if ((argumentNodes1Value__ < 0)) {
                                return pow(argumentNodes0Value__, argumentNodes1Value__);
                            }
                        }
                    }
                    if ((state_0 & 0b1100000) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b110000000000000) >>> 13, argumentNodes0Value_)) {
                        long argumentNodes0Value__ = (long) RubyTypesGen.asImplicitLong((state_0 & 0b110000000000000) >>> 13, argumentNodes0Value_);
                        if ((state_0 & 0b100000) != 0 && argumentNodes1Value_ instanceof Double) {
                            double argumentNodes1Value__ = (double) argumentNodes1Value_;
                            return powDouble(argumentNodes0Value__, argumentNodes1Value__, INLINED_POW_DOUBLE_COMPLEX_PROFILE_);
                        }
                        if ((state_0 & 0b1000000) != 0 && argumentNodes1Value_ instanceof RubyBignum) {
                            RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                            if (warnNode != null) {
                                return powBignum(argumentNodes0Value__, argumentNodes1Value__, warnNode);
                            }
                        }
                    }
                    if ((state_0 & 0b1110000000) != 0 && argumentNodes0Value_ instanceof RubyBignum) {
                        RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                        if ((state_0 & 0b10000000) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b1100000000000) >>> 11, argumentNodes1Value_)) {
                            long argumentNodes1Value__ = (long) RubyTypesGen.asImplicitLong((state_0 & 0b1100000000000) >>> 11, argumentNodes1Value_);
                            if (warnNode != null) {
                                return pow(argumentNodes0Value__, argumentNodes1Value__, INLINED_POW1_NEGATIVE_PROFILE_, INLINED_POW1_MAYBE_TOO_BIG_PROFILE_, warnNode);
                            }
                        }
                        if ((state_0 & 0b100000000) != 0 && argumentNodes1Value_ instanceof Double) {
                            double argumentNodes1Value__ = (double) argumentNodes1Value_;
                            return pow(argumentNodes0Value__, argumentNodes1Value__);
                        }
                        if ((state_0 & 0b1000000000) != 0 && argumentNodes1Value_ instanceof RubyBignum) {
                            RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                            return pow(argumentNodes0Value__, argumentNodes1Value__);
                        }
                    }
                    if ((state_0 & 0b10000000000) != 0 && !RubyGuards.isRubyNumber(argumentNodes1Value_)) {
                        return pow(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
                }
            }

            /**
             * One cache entry for the constant-exponent path. DenyReplace keeps the entry from
             * being swapped out through node replacement.
             */
            @GeneratedBy(IntegerNodes.PowNode.class)
            @DenyReplace
            private static final class PowConstantExponentData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * The next entry in the list, or null at the tail; entries are linked when they
                 * are built.
                 */
                @Node.Child PowConstantExponentData next_;
                /**
                 * Compilation-final, so compiled code treats the exponent tested against each
                 * entry as a constant.
                 */
                @CompilerDirectives.CompilationFinal int cachedExponent_;
                @Node.Child IntegerNodes.MulNode mulNode_;

                /**
                 * Only the link is set here; the exponent and the multiply node are assigned after
                 * construction.
                 */
                PowConstantExponentData(PowConstantExponentData next_) {
                    this.next_ = next_;
                }

            }
        }
    }
}
