/*
 * Builds Truffle nodes for integer exponentiation and modular exponentiation. The power node tries
 * specializations in a fixed order against the actual operands: small powers of two, a
 * per-exponent cache of multiplication nodes for exponents 0..10, a multiply loop, negative
 * exponents, doubles, big integers, or a generic fallback. It records each chosen specialization
 * as a bit in a shared int state word and reports polymorphism when a later call adds bits or
 * cache entries. The modular-power primitive evaluates three child nodes in order and hands their
 * values to doModPow, along with three inlined big-integer cast nodes and an inlined modular-power
 * node; those inlined nodes keep their state in disjoint bit ranges of one int field. The inlined
 * modular-power node chooses among three routines by the sign of the modulo.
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
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.math.BigInteger;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.cast.BigIntegerCastNode;
import org.renvitia.core.cast.BigIntegerCastNodeGen;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.WarnNode;

/**
 * Generated node factories for the integer nodes.
 */
@GeneratedBy(IntegerNodes.class)
public final class IntegerNodesFactory {

    /**
     * Factory for the integer power node.
     */
    @GeneratedBy(IntegerNodes.PowNode.class)
    public static final class PowNodeFactory implements NodeFactory<IntegerNodes.PowNode> {

        /**
         * Keeps the power node's specialization state in state_0_. Bits 0..10 mark active
         * specializations, bits 11..12 and 13..14 hold the implicit-long cast kinds of exponent
         * and base, and bits 15..21 back the inlined profiles.
         */
        @GeneratedBy(IntegerNodes.PowNode.class)
        public static final class PowNodeGen extends IntegerNodes.PowNode {

            /**
             * Base and exponent operand nodes, passed along when reporting an unsupported operand
             * combination.
             */
            @Node.Child
            private RubyNode argumentNodes0_;
            @Node.Child
            private RubyNode argumentNodes1_;

            /**
             * Atomic accessor for the head of the constant-exponent list. Reads use getVolatile
             * and new heads are published by compareAndSet, so two threads specializing at once
             * cannot both install a head unnoticed.
             */
            static final InlineSupport.ReferenceField<PowConstantExponentData> POW_CONSTANT_EXPONENT_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "powConstantExponent_cache", PowConstantExponentData.class);
            /**
             * StateField over state_0_ whose subUpdater slices give each inlined profile its own
             * bits: bit 15 for overflow, 16..17 for the double-complex profile, and 18..19 and
             * 20..21 for the two bignum-pow profiles.
             */
            private static final InlineSupport.StateField STATE_0_PowNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final InlinedBranchProfile INLINED_OVERFLOW_PROFILE = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, PowNodeGen.STATE_0_PowNode_UPDATER.subUpdater(15, 1)));
            private static final InlinedConditionProfile INLINED_POW_DOUBLE_COMPLEX_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, PowNodeGen.STATE_0_PowNode_UPDATER.subUpdater(16, 2)));
            private static final InlinedConditionProfile INLINED_POW1_NEGATIVE_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, PowNodeGen.STATE_0_PowNode_UPDATER.subUpdater(18, 2)));
            private static final InlinedConditionProfile INLINED_POW1_MAYBE_TOO_BIG_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, PowNodeGen.STATE_0_PowNode_UPDATER.subUpdater(20, 2)));
            /**
             * Shared state word; CompilationFinal makes compiled code treat its current value as a
             * constant.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Created by whichever of powBignum or pow(RubyBignum, long, ...) specializes first,
             * then reused by the other.
             */
            @Node.Child private WarnNode warnNode;
            /**
             * Head of the linked list of constant-exponent entries, or null while none exist.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private PowConstantExponentData powConstantExponent_cache;
            /**
             * Multiplication node for powLoop, set when that specialization is activated.
             */
            @Node.Child private IntegerNodes.MulNode powLoop_mulNode_;

            /**
             * Tries each specialization in a fixed order, sets its active bit (and cast kinds) in
             * state_0_, then calls it. The first guard that matches wins, so an Integer base 2
             * with an Integer exponent 0..62 never reaches the constant-exponent cache or powLoop.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = this.state_0_;
                // Keeps only the 11 active bits, so cast kinds and profile bits do not count as a
                // change when checking for polymorphism.
                int oldState_0 = state_0 & 0x7ff;
                // Snapshot of the list length, so growth of the constant-exponent cache also
                // counts as new polymorphism.
                int oldCacheCount = this.countCaches();
                try {
                    int longCast1;
                    if ((argumentNodes1Value) instanceof Integer) {
                        int argumentNodes1Value_ = (int) (argumentNodes1Value);
                        if ((argumentNodes0Value) instanceof Integer) {
                            int argumentNodes0Value_ = (int) (argumentNodes0Value);
                            // powTwoInt is allowed only while powTwoLong is inactive. Example:
                            // 2**10 activates powTwoInt (0x1). A later 2**40 fails the bound of
                            // 30, activates powTwoLong and clears 0x1. From then on 2**10 also
                            // goes to powTwoLong.
                            if ((state_0 & 0x2) == 0 /* only-active powTwoInt(int, int) */ && argumentNodes0Value_ == 2 && argumentNodes1Value_ >= 0 && argumentNodes1Value_ <= 30) {
                                this.state_0_ = state_0 = state_0 | 0x1 /* add-active powTwoInt(int, int) */;
                                return powTwoInt(argumentNodes0Value_, argumentNodes1Value_);
                            }
                            // An exponent up to 62 keeps 2**n within a positive long.
                            if (argumentNodes0Value_ == 2 && argumentNodes1Value_ >= 0 && argumentNodes1Value_ <= 62) {
                                this.state_0_ = state_0 = state_0 & 0xfffffffe /* remove-active powTwoInt(int, int) */ | 0x2 /* add-active powTwoLong(int, int) */;
                                return powTwoLong(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                        // Constant-exponent path; it needs an Integer exponent and a base accepted
                        // as an implicit long.
                        if (RubyGuards.isImplicitLong(argumentNodes0Value)) {
                            // The loop restarts the whole lookup when another thread replaced the
                            // list head between the read and the compareAndSet.
                            while (true) {
                                int count2_ = 0;
                                // Volatile read of the current head; s2_original keeps it as the
                                // expected value for compareAndSet.
                                PowConstantExponentData s2_ = POW_CONSTANT_EXPONENT_CACHE_UPDATER.getVolatile(this);
                                {
                                    PowConstantExponentData s2_original = s2_;
                                    // Linear search for an entry with the same exponent. It counts
                                    // the entries passed, so on a miss count2_ equals the list
                                    // length for the limit check.
                                    while (s2_ != null) {
                                        if ((argumentNodes1Value_ == s2_.cachedExponent_)) {
                                            // Entries are created only for exponents 0..10, so
                                            // these guards hold for any entry found.
                                            assert DSLSupport.assertIdempotence(s2_.cachedExponent_ >= 0);
                                            assert DSLSupport.assertIdempotence(s2_.cachedExponent_ <= 10);
                                            break;
                                        }
                                        count2_++;
                                        s2_ = s2_.next_;
                                    }
                                    if (s2_ == null) {
                                        {
                                            int cachedExponent__ = (argumentNodes1Value_);
                                            // On a miss an entry is added only for exponents 0..10
                                            // and only while the list is shorter than getLimit().
                                            // Otherwise s2_ stays null and control falls through
                                            // to the general paths below.
                                            if (cachedExponent__ >= 0 && cachedExponent__ <= 10 && count2_ < (getLimit())) {
                                                // The new entry is prepended and points at the old
                                                // head, so readers already walking the list still
                                                // see valid entries.
                                                s2_ = this.insert(new PowConstantExponentData(s2_original));
                                                s2_.cachedExponent_ = cachedExponent__;
                                                IntegerNodes.MulNode mulNode__1 = s2_.insert(IntegerNodes.MulNode.create());
                                                Objects.requireNonNull(mulNode__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value." );
                                                s2_.mulNode_ = mulNode__1;
                                                // On a lost race the new entry is dropped and the
                                                // loop retries with the current head, which may now
                                                // already hold this exponent.
                                                if (!POW_CONSTANT_EXPONENT_CACHE_UPDATER.compareAndSet(this, s2_original, s2_)) {
                                                    continue;
                                                }
                                                // The bit is set only after the entry is published.
                                                // Every existing entry was added with this bit set,
                                                // so a hit needs no state write.
                                                this.state_0_ = state_0 = state_0 | 0x4 /* add-active powConstantExponent */;
                                            }
                                        }
                                    }
                                    // Example: exponent 3 with list [5] misses, prepends [3 -> 5],
                                    // and calls powConstantExponent with cachedExponent 3 and that
                                    // entry's own MulNode.
                                    if (s2_ != null) {
                                        return powConstantExponent(argumentNodes0Value, argumentNodes1Value_, s2_.cachedExponent_, INLINED_OVERFLOW_PROFILE, s2_.mulNode_);
                                    }
                                }
                                break;
                            }
                        }
                    }
                    // Exponent accepted as an implicit long. This is reached, for instance, for an
                    // exponent above 10, a full constant cache, or a long exponent.
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                        // powLoop takes any non-negative exponent with an implicit-long base, such
                        // as 3**11 after the constant cache rejects exponent 11.
                        if (RubyGuards.isImplicitLong(argumentNodes0Value) && argumentNodes1Value_ >= 0) {
                            IntegerNodes.MulNode mulNode__ = this.insert(IntegerNodes.MulNode.create());
                            Objects.requireNonNull(mulNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value." );
                            // The fence makes the fully built MulNode visible before the field
                            // that publishes it, and only then are the state bits written.
                            VarHandle.storeStoreFence();
                            this.powLoop_mulNode_ = mulNode__;
                            // Records the exponent's cast kind in bits 11..12 together with active
                            // bit 0x8.
                            this.state_0_ = state_0 = state_0 | (longCast1 << 11) /* set-implicit-state powLoop 2:long */ | 0x8 /* add-active powLoop */;
                            return powLoop(argumentNodes0Value, argumentNodes1Value_, INLINED_OVERFLOW_PROFILE, mulNode__);
                        }
                        int longCast0;
                        if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                            long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                            // Negative exponent with a long base; both operands' cast kinds go
                            // into state_0_ alongside bit 0x10.
                            if (argumentNodes1Value_ < 0) {
                                this.state_0_ = state_0 = state_0 | (longCast0 << 13) /* set-implicit-state pow(long, long) 1:long */ | (longCast1 << 11) /* set-implicit-state pow(long, long) 2:long */ | 0x10 /* add-active pow(long, long) */;
                                return pow(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                    }
                    int longCast0;
                    if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                        long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                        // A long base with a Double exponent; powDouble gets the condition profile
                        // held in bits 16..17.
                        if ((argumentNodes1Value) instanceof Double) {
                            double argumentNodes1Value_ = (double) (argumentNodes1Value);
                            this.state_0_ = state_0 = state_0 | (longCast0 << 13) /* set-implicit-state powDouble(long, double, InlinedConditionProfile) 1:long */ | 0x20 /* add-active powDouble(long, double, InlinedConditionProfile) */;
                            return powDouble(argumentNodes0Value_, argumentNodes1Value_, INLINED_POW_DOUBLE_COMPLEX_PROFILE_);
                        }
                        if ((argumentNodes1Value) instanceof RubyBignum) {
                            RubyBignum argumentNodes1Value_ = (RubyBignum) (argumentNodes1Value);
                            // This WarnNode is shared with the RubyBignum-base path: an existing
                            // one is reused, otherwise a new one is inserted. A null result
                            // throws, because null marks the slot as uninitialized.
                            WarnNode warnNode__shared = this.warnNode;
                            WarnNode warnNode_;
                            if (warnNode__shared != null) {
                                warnNode_ = warnNode__shared;
                            } else {
                                warnNode_ = this.insert(WarnNode.create());
                                if (warnNode_ == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state." );
                                }
                            }
                            // Published only if still unset, with a fence so the node is fully
                            // visible before the field is.
                            if (this.warnNode == null) {
                                VarHandle.storeStoreFence();
                                this.warnNode = warnNode_;
                            }
                            this.state_0_ = state_0 = state_0 | (longCast0 << 13) /* set-implicit-state powBignum(long, RubyBignum, WarnNode) 1:long */ | 0x40 /* add-active powBignum(long, RubyBignum, WarnNode) */;
                            return powBignum(argumentNodes0Value_, argumentNodes1Value_, warnNode_);
                        }
                    }
                    // RubyBignum base: a long, a Double and a RubyBignum exponent each have their
                    // own specialization.
                    if ((argumentNodes0Value) instanceof RubyBignum) {
                        RubyBignum argumentNodes0Value_ = (RubyBignum) (argumentNodes0Value);
                        int longCast11;
                        // Same shared WarnNode handling as above; pow also receives the two
                        // profiles in bits 18..21.
                        if ((longCast11 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                            long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast11, argumentNodes1Value);
                            WarnNode warnNode_1_shared = this.warnNode;
                            WarnNode warnNode_1;
                            if (warnNode_1_shared != null) {
                                warnNode_1 = warnNode_1_shared;
                            } else {
                                warnNode_1 = this.insert(WarnNode.create());
                                if (warnNode_1 == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state." );
                                }
                            }
                            if (this.warnNode == null) {
                                VarHandle.storeStoreFence();
                                this.warnNode = warnNode_1;
                            }
                            this.state_0_ = state_0 = state_0 | (longCast11 << 11) /* set-implicit-state pow(RubyBignum, long, InlinedConditionProfile, InlinedConditionProfile, WarnNode) 2:long */ | 0x80 /* add-active pow(RubyBignum, long, InlinedConditionProfile, InlinedConditionProfile, WarnNode) */;
                            return pow(argumentNodes0Value_, argumentNodes1Value_, INLINED_POW1_NEGATIVE_PROFILE_, INLINED_POW1_MAYBE_TOO_BIG_PROFILE_, warnNode_1);
                        }
                        if ((argumentNodes1Value) instanceof Double) {
                            double argumentNodes1Value_ = (double) (argumentNodes1Value);
                            this.state_0_ = state_0 = state_0 | 0x100 /* add-active pow(RubyBignum, double) */;
                            return pow(argumentNodes0Value_, argumentNodes1Value_);
                        }
                        if ((argumentNodes1Value) instanceof RubyBignum) {
                            RubyBignum argumentNodes1Value_ = (RubyBignum) (argumentNodes1Value);
                            this.state_0_ = state_0 = state_0 | 0x200 /* add-active pow(RubyBignum, RubyBignum) */;
                            return pow(argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                    // No listed specialization matched. A numeric exponent here is an unsupported
                    // combination and throws, while a non-numeric exponent goes to the generic
                    // pow(Object, Object).
                    if (RubyGuards.isRubyNumber(argumentNodes1Value)) {
                        throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
                    }
                    this.state_0_ = state_0 = state_0 | 0x400 /* add-active pow(Object, Object) */;
                    return pow(argumentNodes0Value, argumentNodes1Value);
                } finally {
                    // Skipped on the first specialization, when no bits were active before, so
                    // only later additions are reported as polymorphic.
                    if (oldState_0 != 0) {
                        this.checkForPolymorphicSpecialize(oldState_0, oldCacheCount);
                    }
                }
            }

            /**
             * Reports when the active bits differ from before or the constant-exponent list grew;
             * either means the node now handles more cases.
             */
            private void checkForPolymorphicSpecialize(int oldState_0, int oldCacheCount) {
                int state_0 = this.state_0_;
                int newState_0 = state_0 & 0x7ff;
                if ((oldState_0 ^ newState_0) != 0 || oldCacheCount < this.countCaches()) {
                    this.reportPolymorphicSpecialize();
                }
            }

            /**
             * Walks the list from its head; it is called before and after specialization to detect
             * new entries.
             */
            private int countCaches() {
                int cacheCount = 0;
                for (PowConstantExponentData s2_ = this.powConstantExponent_cache; s2_ != null; s2_ = s2_.next_) {
                    cacheCount++;
                }
                return cacheCount;
            }

            /**
             * One entry per cached exponent, forming a singly linked list headed by
             * powConstantExponent_cache. DenyReplace keeps the runtime from swapping an entry out.
             */
            @GeneratedBy(IntegerNodes.PowNode.class)
            @DenyReplace
            private static final class PowConstantExponentData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child PowConstantExponentData next_;
                /**
                 * Fixed per entry, so compiled code can constant-fold the exponent.
                 */
                @CompilerDirectives.CompilationFinal int cachedExponent_;
                /**
                 * Each entry owns a separate MulNode, so each exponent keeps its own
                 * multiplication specializations.
                 */
                @Node.Child IntegerNodes.MulNode mulNode_;

                PowConstantExponentData(PowConstantExponentData next_) {
                    this.next_ = next_;
                }
            }
        }

    }

    /**
     * Factory for the primitive node computing the modular power of 3 integers:
     * {@code base ** exponent % modulo}.
     */
    @GeneratedBy(IntegerNodes.ModPowNodePrimitiveNode.class)
    public static final class ModPowNodePrimitiveNodeFactory implements NodeFactory<IntegerNodes.ModPowNodePrimitiveNode> {

        /**
         * Single factory instance, returned by getInstance.
         */
        private static final ModPowNodePrimitiveNodeFactory MOD_POW_NODE_PRIMITIVE_NODE_FACTORY_INSTANCE = new ModPowNodePrimitiveNodeFactory();

        @GeneratedBy(IntegerNodes.ModPowNodePrimitiveNode.class)
        public static final class ModPowNodePrimitiveNodeGen extends IntegerNodes.ModPowNodePrimitiveNode {

            /**
             * A null array, or one shorter than three, leaves the missing children null.
             */
            private ModPowNodePrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            /**
             * Builds a new array on each call, so changes to the result do not reach the children.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_};
            }

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;

            /**
             * One int holds all inlined state: bits 0..5, 6..11 and 12..17 for the base, exponent
             * and modulo casts, and bits 18..24 for the modular-power node.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            private static final InlineSupport.StateField STATE_0_ModPowNodePrimitiveNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final BigIntegerCastNode INLINED_BASE_CAST_NODE_ = BigIntegerCastNodeGen.inline(InlineSupport.InlineTarget.create(BigIntegerCastNode.class, ModPowNodePrimitiveNodeGen.STATE_0_ModPowNodePrimitiveNode_UPDATER.subUpdater(0, 6)));
            private static final BigIntegerCastNode INLINED_EXPONENT_CAST_NODE_ = BigIntegerCastNodeGen.inline(InlineSupport.InlineTarget.create(BigIntegerCastNode.class, ModPowNodePrimitiveNodeGen.STATE_0_ModPowNodePrimitiveNode_UPDATER.subUpdater(6, 6)));
            private static final BigIntegerCastNode INLINED_MODULO_CAST_NODE_ = BigIntegerCastNodeGen.inline(InlineSupport.InlineTarget.create(BigIntegerCastNode.class, ModPowNodePrimitiveNodeGen.STATE_0_ModPowNodePrimitiveNode_UPDATER.subUpdater(12, 6)));
            /**
             * ModPowNodeGen.inline requires exactly 7 bits, matching the 18..24 slice.
             */
            private static final IntegerNodes.ModPowNode INLINED_MOD_POW_NODE_ = ModPowNodeGen.inline(InlineSupport.InlineTarget.create(IntegerNodes.ModPowNode.class, ModPowNodePrimitiveNodeGen.STATE_0_ModPowNodePrimitiveNode_UPDATER.subUpdater(18, 7)));

            /**
             * Evaluates base, exponent and modulo left to right, then passes the raw values and
             * the shared inlined nodes to doModPow.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                return doModPow(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, INLINED_BASE_CAST_NODE_, INLINED_EXPONENT_CAST_NODE_, INLINED_MODULO_CAST_NODE_, INLINED_MOD_POW_NODE_);
            }

        }

        /**
         * Private so instances come only through getInstance.
         */
        private ModPowNodePrimitiveNodeFactory() {
        }

        @Override
        public Class<IntegerNodes.ModPowNodePrimitiveNode> getNodeClass() {
            return IntegerNodes.ModPowNodePrimitiveNode.class;
        }

        /**
         * Each execution evaluates three RubyNode children.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        /**
         * The only creation signature is a single RubyNode[].
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public IntegerNodes.ModPowNodePrimitiveNode createNode(Object... arguments) {
            // A single null argument is accepted and yields a node whose children are all null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<IntegerNodes.ModPowNodePrimitiveNode> getInstance() {
            return MOD_POW_NODE_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        /**
         * Returns a new node on every call.
         */
        @NeverDefault
        public static IntegerNodes.ModPowNodePrimitiveNode create(RubyNode[] argumentNodes) {
            return new ModPowNodePrimitiveNodeGen(argumentNodes);
        }

    }

    /**
     * Modular pow implementation. Depending on the sign of the modulo, 3 variants of the algorithm are used:
     * {@link IntegerNodes.ModPowNode#mod_pow_neg}, {@link IntegerNodes.ModPowNode#mod_pow_pos} and
     * {@link IntegerNodes.ModPowNode#mod_pow_zero}.
     */
    @GeneratedBy(IntegerNodes.ModPowNode.class)
    public static final class ModPowNodeGen {

        /**
         * Returns a new Inlined bound to the target's 7-bit state slice.
         */
        @NeverDefault
        public static IntegerNodes.ModPowNode inline(@InlineSupport.RequiredField(bits = 7, value = InlineSupport.StateField.class) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        /**
         * Unadoptable and unreplaceable because one instance is shared through a static field. Its
         * state is therefore read from and written to the Node passed as the first execute
         * argument, not held in the instance.
         */
        @GeneratedBy(IntegerNodes.ModPowNode.class)
        @DenyReplace
        private static final class Inlined extends IntegerNodes.ModPowNode implements UnadoptableNode {

            private final InlineSupport.StateField state_0_;
            private final FixnumOrBignumNode fixnumOrBignum;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(IntegerNodes.ModPowNode.class);
                // Bits 0..2 of the slice are the active flags for neg, pos and zero; bits 3..6
                // belong to the inlined FixnumOrBignumNode.
                this.state_0_ = target.getState(0, 7);
                this.fixnumOrBignum = FixnumOrBignumNodeGen.inline(InlineSupport.InlineTarget.create(FixnumOrBignumNode.class, state_0_.subUpdater(3, 4)));
            }

            /**
             * Fast path: calls the first active specialization whose sign guard matches the modulo
             * arg3Value. Otherwise it invalidates compiled code, returns to the interpreter and
             * specializes.
             */
            @Override
            public Object execute(Node arg0Value, BigInteger arg1Value, BigInteger arg2Value, BigInteger arg3Value) {
                int state_0 = state_0_.get(arg0Value);
                if ((state_0 & 0x7) != 0 /* is-active */) {
                    if ((state_0 & 0x1) != 0 /* is-active mod_pow_neg(Node, BigInteger, BigInteger, BigInteger, FixnumOrBignumNode) */ && (arg3Value.signum() < 0)) {
                        return IntegerNodes.ModPowNode.mod_pow_neg(arg0Value, arg1Value, arg2Value, arg3Value, fixnumOrBignum);
                    } else if ((state_0 & 0x2) != 0 /* is-active mod_pow_pos(Node, BigInteger, BigInteger, BigInteger, FixnumOrBignumNode) */ && (arg3Value.signum() > 0)) {
                        return IntegerNodes.ModPowNode.mod_pow_pos(arg0Value, arg1Value, arg2Value, arg3Value, fixnumOrBignum);
                    } else if ((state_0 & 0x4) != 0 /* is-active mod_pow_zero(Node, BigInteger, BigInteger, BigInteger) */ && (arg3Value.signum() == 0)) {
                        return IntegerNodes.ModPowNode.mod_pow_zero(arg0Value, arg1Value, arg2Value, arg3Value);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
            }

            /**
             * Chooses by modulo sign and adds that bit to those already set. Example: a modulo of
             * -7 sets 0x1 and calls mod_pow_neg. A later modulo of 5 misses the fast path and adds
             * 0x2, so the state becomes 0x3 and both guards are checked from then on.
             */
            private Object executeAndSpecialize(Node arg0Value, BigInteger arg1Value, BigInteger arg2Value, BigInteger arg3Value) {
                int state_0 = state_0_.get(arg0Value);
                if (arg3Value.signum() < 0) {
                    state_0 = state_0 | 0x1 /* add-active mod_pow_neg(Node, BigInteger, BigInteger, BigInteger, FixnumOrBignumNode) */;
                    // The state is stored before the call, so the specialization stays recorded
                    // even if the routine throws.
                    state_0_.set(arg0Value, state_0);
                    return IntegerNodes.ModPowNode.mod_pow_neg(arg0Value, arg1Value, arg2Value, arg3Value, fixnumOrBignum);
                } else if (arg3Value.signum() > 0) {
                    state_0 = state_0 | 0x2 /* add-active mod_pow_pos(Node, BigInteger, BigInteger, BigInteger, FixnumOrBignumNode) */;
                    state_0_.set(arg0Value, state_0);
                    return IntegerNodes.ModPowNode.mod_pow_pos(arg0Value, arg1Value, arg2Value, arg3Value, fixnumOrBignum);
                } else if (arg3Value.signum() == 0) {
                    state_0 = state_0 | 0x4 /* add-active mod_pow_zero(Node, BigInteger, BigInteger, BigInteger) */;
                    state_0_.set(arg0Value, state_0);
                    return IntegerNodes.ModPowNode.mod_pow_zero(arg0Value, arg1Value, arg2Value, arg3Value);
                }
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value, arg3Value);
            }

        }

    }


}
