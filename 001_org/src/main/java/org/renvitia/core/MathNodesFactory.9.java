/*
 * Builds and runs the specializing nodes behind two math operations: a two-operand log whose
 * second operand may be absent, and a one-operand log10. Each node keeps an int bit set, state_0_,
 * with one bit for each path it has taken. executeAndSpecialize tests the operands against
 * Integer, implicit long, RubyBignum and Double in a fixed order, sets the bit of the first match,
 * stores any implicit-cast code in higher bits, and calls the matching function overload. When no
 * typed path matches, it builds a cache node holding IsANode and ToFNode children, publishes it
 * behind a store fence, and passes the raw operands to the generic overload. Log10NodeGen.execute
 * reruns only the enabled paths and falls back to executeAndSpecialize on a miss.
 */
package org.renvitia.core;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;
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
             * Set only on the path for an absent second operand with a first operand that is not
             * numeric; it holds that path's IsANode and ToFNode children.
             */
            private @Child Function20Data function20_cache;
            /**
             * Set when no typed path matches; it holds one IsANode and two ToFNode children.
             */
            private @Child FallbackData fallback_cache;

            /**
             * Bits 0 through 21 mark the 22 paths taken so far, in the order they are tried below.
             * The second operand's implicit-long cast code is ORed in from bit 22 and the first
             * operand's from bit 24. CompilationFinal lets compiled code fold the value as a
             * constant.
             */
            private @CompilerDirectives.CompilationFinal int state_0_;

            /**
             * Tries the first operand as Integer, implicit long, RubyBignum and Double, and for
             * each of these the second operand in the same order, so the sixteen typed pairs map
             * to bits 0 to 15. For example, log(8, 2) with two Integers sets bit 0 and calls
             * function(int, int). Bits are only ORed in, never cleared, so a node can only widen.
             * The field is read once into a local, and each path writes it back before making its
             * call.
             */
            private double executeAndSpecialize(Object argumentNodes0Value,
                    Object argumentNodes1Value) {
                int state_0 = state_0_;
                {
                    // Integer is tested ahead of the implicit-long cast, so a pair of ints reaches
                    // function(int, int) without recording any cast code.
                    if (argumentNodes0Value instanceof Integer) {
                        int argumentNodes0Value_ = (int) argumentNodes0Value;
                        {
                            if (argumentNodes1Value instanceof Integer) {
                                int argumentNodes1Value_ = (int) argumentNodes1Value;
                                state_0 = state_0 | 0b1;
                                state_0_ = state_0;
                                return function(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                        {
                            int fpre_1_cast1_;
                            // specializeImplicitLong returns zero when the value has no implicit
                            // conversion to long, and otherwise a nonzero code that asImplicitLong
                            // uses to pick the conversion.
                            if ((fpre_1_cast1_ = RubyTypesGen
                                    .specializeImplicitLong(argumentNodes1Value)) != 0) {
                                long argumentNodes1Value_ = RubyTypesGen
                                        .asImplicitLong(fpre_1_cast1_, argumentNodes1Value);
                                // The cast code goes in at bit 22 so that later runs can repeat
                                // the same conversion on the second operand. Bit 1 marks the
                                // Integer/long pair.
                                state_0 = state_0 | ((fpre_1_cast1_) << 22)
                                        | 0b10;
                                state_0_ = state_0;
                                return function(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                        {
                            if (argumentNodes1Value instanceof RubyBignum) {
                                RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                                state_0 = state_0 | 0b100;
                                state_0_ = state_0;
                                return function(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                        {
                            if (argumentNodes1Value instanceof Double) {
                                double argumentNodes1Value_ = (double) argumentNodes1Value;
                                state_0 = state_0 | 0b1000;
                                state_0_ = state_0;
                                return function(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                    }
                }
                {
                    int fpre_8_cast0_;
                    // If the first operand is an implicit long but the second matches none of the
                    // four types, control falls through to the later blocks, which test the first
                    // operand again.
                    if ((fpre_8_cast0_ = RubyTypesGen
                            .specializeImplicitLong(argumentNodes0Value)) != 0) {
                        long argumentNodes0Value_ = RubyTypesGen
                                .asImplicitLong(fpre_8_cast0_, argumentNodes0Value);
                        {
                            if (argumentNodes1Value instanceof Integer) {
                                int argumentNodes1Value_ = (int) argumentNodes1Value;
                                state_0 = state_0 | ((fpre_8_cast0_) << 24)
                                        | 0b10000;
                                state_0_ = state_0;
                                return function(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                        {
                            int fpre_9_cast1_;
                            if ((fpre_9_cast1_ = RubyTypesGen
                                    .specializeImplicitLong(argumentNodes1Value)) != 0) {
                                long argumentNodes1Value_ = RubyTypesGen
                                        .asImplicitLong(fpre_9_cast1_, argumentNodes1Value);
                                // Both cast codes are kept: the first operand's at bit 24 and the
                                // second's at bit 22, next to bit 5 for the long/long pair.
                                state_0 = state_0 | ((fpre_8_cast0_) << 24)
                                        | ((fpre_9_cast1_) << 22)
                                        | 0b100000;
                                state_0_ = state_0;
                                return function(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                        {
                            if (argumentNodes1Value instanceof RubyBignum) {
                                RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                                state_0 = state_0 | ((fpre_8_cast0_) << 24)
                                        | 0b1000000;
                                state_0_ = state_0;
                                return function(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                        {
                            if (argumentNodes1Value instanceof Double) {
                                double argumentNodes1Value_ = (double) argumentNodes1Value;
                                state_0 = state_0 | ((fpre_8_cast0_) << 24)
                                        | 0b10000000;
                                state_0_ = state_0;
                                return function(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                    }
                }
                {
                    if (argumentNodes0Value instanceof RubyBignum) {
                        RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                        {
                            if (argumentNodes1Value instanceof Integer) {
                                int argumentNodes1Value_ = (int) argumentNodes1Value;
                                state_0 = state_0 | 0b100000000;
                                state_0_ = state_0;
                                return function(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                        {
                            int fpre_18_cast1_;
                            if ((fpre_18_cast1_ = RubyTypesGen
                                    .specializeImplicitLong(argumentNodes1Value)) != 0) {
                                long argumentNodes1Value_ = RubyTypesGen
                                        .asImplicitLong(fpre_18_cast1_, argumentNodes1Value);
                                state_0 = state_0 | ((fpre_18_cast1_) << 22)
                                        | 0b1000000000;
                                state_0_ = state_0;
                                return function(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                        {
                            if (argumentNodes1Value instanceof RubyBignum) {
                                RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                                state_0 = state_0 | 0b10000000000;
                                state_0_ = state_0;
                                return function(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                        {
                            if (argumentNodes1Value instanceof Double) {
                                double argumentNodes1Value_ = (double) argumentNodes1Value;
                                state_0 = state_0 | 0b100000000000;
                                state_0_ = state_0;
                                return function(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                    }
                }
                {
                    if (argumentNodes0Value instanceof Double) {
                        double argumentNodes0Value_ = (double) argumentNodes0Value;
                        {
                            if (argumentNodes1Value instanceof Integer) {
                                int argumentNodes1Value_ = (int) argumentNodes1Value;
                                state_0 = state_0 | 0b1000000000000;
                                state_0_ = state_0;
                                return function(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                        {
                            int fpre_27_cast1_;
                            if ((fpre_27_cast1_ = RubyTypesGen
                                    .specializeImplicitLong(argumentNodes1Value)) != 0) {
                                long argumentNodes1Value_ = RubyTypesGen
                                        .asImplicitLong(fpre_27_cast1_, argumentNodes1Value);
                                state_0 = state_0 | ((fpre_27_cast1_) << 22)
                                        | 0b10000000000000;
                                state_0_ = state_0;
                                return function(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                        {
                            if (argumentNodes1Value instanceof RubyBignum) {
                                RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                                state_0 = state_0 | 0b100000000000000;
                                state_0_ = state_0;
                                return function(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                        {
                            if (argumentNodes1Value instanceof Double) {
                                double argumentNodes1Value_ = (double) argumentNodes1Value;
                                state_0 = state_0 | 0b1000000000000000;
                                state_0_ = state_0;
                                return function(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                    }
                }
                {
                    // An absent second operand is handled only after all sixteen typed pairs fail.
                    // The first operand is then tried alone as Integer, implicit long, RubyBignum
                    // and Double, setting bits 16 to 19.
                    if (RubyTypes.isNotProvided(argumentNodes1Value)) {
                        NotProvided argumentNodes1Value_ = RubyTypes
                                .asNotProvided(argumentNodes1Value);
                        {
                            if (argumentNodes0Value instanceof Integer) {
                                int argumentNodes0Value_ = (int) argumentNodes0Value;
                                state_0 = state_0 | 0b10000000000000000;
                                state_0_ = state_0;
                                return function(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                        {
                            int fpre_36_cast0_;
                            if ((fpre_36_cast0_ = RubyTypesGen
                                    .specializeImplicitLong(argumentNodes0Value)) != 0) {
                                long argumentNodes0Value_ = RubyTypesGen
                                        .asImplicitLong(fpre_36_cast0_, argumentNodes0Value);
                                state_0 = state_0 | ((fpre_36_cast0_) << 24)
                                        | 0b100000000000000000;
                                state_0_ = state_0;
                                return function(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                        {
                            if (argumentNodes0Value instanceof RubyBignum) {
                                RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                                state_0 = state_0 | 0b1000000000000000000;
                                state_0_ = state_0;
                                return function(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                        {
                            if (argumentNodes0Value instanceof Double) {
                                double argumentNodes0Value_ = (double) argumentNodes0Value;
                                state_0 = state_0 | 0b10000000000000000000;
                                state_0_ = state_0;
                                return function(argumentNodes0Value_, argumentNodes1Value_);
                            }
                        }
                        // Only a first operand that is neither a RubyBignum nor an implicit long
                        // or double reaches this cache. It sets bit 20 and passes the raw value,
                        // together with the IsANode and ToFNode children, to the four-argument
                        // overload.
                        if ((!(RubyGuards.isRubyBignum(argumentNodes0Value))
                                && !(RubyGuards.isImplicitLongOrDouble(argumentNodes0Value)))) {
                            // insert adopts the new node as a child of this node so that its own
                            // children join the tree. The cache is filled before it becomes
                            // visible through function20_cache.
                            Function20Data s20_ = insert(new Function20Data());
                            s20_.isANode_ = s20_.insert((IsANode.create()));
                            // Throws NullPointerException with this message if IsANode.create
                            // returns null, so a null child is never cached.
                            Objects.requireNonNull(s20_.isANode_,
                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                            +
                                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s20_.toFNode_ = s20_.insert((ToFNode.create()));
                            Objects.requireNonNull(s20_.toFNode_,
                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                            +
                                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // The fence orders the stores into the cache node before the store of
                            // its reference, so a thread that reads function20_cache without
                            // locking sees the children already set.
                            VarHandle.storeStoreFence();
                            this.function20_cache = s20_;
                            state_0 = state_0 | 0b100000000000000000000;
                            state_0_ = state_0;
                            return function(argumentNodes0Value, argumentNodes1Value_,
                                    s20_.isANode_, s20_.toFNode_);
                        }
                    }
                }
                {
                    // Reached when no earlier block returns, for example an Integer first operand
                    // with a second operand of some other type. It builds a separate cache with
                    // two ToFNode children, sets bit 21, and passes both raw operands to the
                    // five-argument overload.
                    FallbackData s21_ = insert(new FallbackData());
                    s21_.isANode_ = s21_.insert((IsANode.create()));
                    Objects.requireNonNull(s21_.isANode_,
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                    +
                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s21_.floatANode_ = s21_.insert((ToFNode.create()));
                    Objects.requireNonNull(s21_.floatANode_,
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                    +
                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s21_.floatBNode_ = s21_.insert((ToFNode.create()));
                    Objects.requireNonNull(s21_.floatBNode_,
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                    +
                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Same publication order as above: the children are stored before
                    // fallback_cache is.
                    VarHandle.storeStoreFence();
                    this.fallback_cache = s21_;
                    state_0 = state_0 | 0b1000000000000000000000;
                    state_0_ = state_0;
                    return function(argumentNodes0Value, argumentNodes1Value, s21_.isANode_,
                            s21_.floatANode_, s21_.floatBNode_);
                }
            }

            /**
             * Holds the children for the absent-second-operand path with a first operand that is
             * not numeric. DenyReplace stops this node from being replaced in the tree.
             */
            @GeneratedBy(MathNodes.LogNode.class)
            @DenyReplace
            private static final class Function20Data extends Node
                    implements DSLSupport.SpecializationDataNode {

                @Child IsANode isANode_;
                @Child ToFNode toFNode_;

                Function20Data() {
                }
            }

            /**
             * Holds the fallback's children. floatANode_ and floatBNode_ are separate ToFNode
             * instances, passed as separate arguments beside IsANode.
             */
            @GeneratedBy(MathNodes.LogNode.class)
            @DenyReplace
            private static final class FallbackData extends Node
                    implements DSLSupport.SpecializationDataNode {

                @Child IsANode isANode_;
                @Child ToFNode floatANode_;
                @Child ToFNode floatBNode_;

                FallbackData() {
                }
            }
        }
    }

    @GeneratedBy(MathNodes.Log10Node.class)
    public static final class Log10NodeFactory implements NodeFactory<MathNodes.Log10Node> {

        /**
         * A single shared factory, returned by getInstance. The private constructor keeps it the
         * only instance.
         */
        private static final Log10NodeFactory LOG10NODE_FACTORY_INSTANCE = new Log10NodeFactory();

        private Log10NodeFactory() {
        }

        @Override
        public Class<MathNodes.Log10Node> getNodeClass() {
            return MathNodes.Log10Node.class;
        }

        /**
         * Lists one RubyNode class, matching the single child that execute evaluates.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        /**
         * The one creation signature takes a RubyNode array, and createNode checks its arguments
         * against it.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public MathNodes.Log10Node createNode(Object... arguments) {
            // Accepts exactly one argument that is either null or a RubyNode array. Any other
            // shape, such as two arguments or a single bare RubyNode, throws
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<MathNodes.Log10Node> getInstance() {
            return LOG10NODE_FACTORY_INSTANCE;
        }

        /**
         * NeverDefault declares that the result is never null. Each call allocates a fresh
         * Log10NodeGen.
         */
        @NeverDefault
        public static MathNodes.Log10Node create(RubyNode[] argumentNodes) {
            return new Log10NodeGen(argumentNodes);
        }

        @GeneratedBy(MathNodes.Log10Node.class)
        public static final class Log10NodeGen extends MathNodes.Log10Node {

            /**
             * Only the first element of the array is kept; any further elements are ignored.
             */
            private @Child RubyNode argumentNodes0_;
            private @Child FallbackData fallback_cache;

            /**
             * Bits 0 to 4 mark the Integer, implicit long, RubyBignum, Double and fallback paths.
             * Bits 5 and 6 hold the implicit-long cast codes gathered so far.
             */
            private @CompilerDirectives.CompilationFinal int state_0_;

            private Log10NodeGen(RubyNode[] argumentNodes) {
                // A null or empty array leaves the child null.
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null);
            }

            /**
             * Evaluates the child once, then tries only the paths whose bits are set, in the same
             * order executeAndSpecialize uses, so each value goes to the path that would have been
             * chosen for it. On any miss, including a zero state on the first run, it invalidates
             * compiled code and respecializes with the value already computed.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // A zero mask means no path has run yet, so control goes straight to
                // specialization.
                if ((state_0 & 0b11111) != 0) {
                    if ((state_0 & 0b1) != 0 && argumentNodes0Value_ instanceof Integer) {
                        int argumentNodes0Value__ = (int) argumentNodes0Value_;
                        return function(argumentNodes0Value__);
                    }
                    // isImplicitLong, given the stored cast bits, accepts only values whose
                    // conversion is already recorded. For example, state 0b100010 gives (0b100010
                    // & 0b1100000) >>> 5 = 1.
                    if ((state_0 & 0b10) != 0 && RubyTypesGen
                            .isImplicitLong(((state_0 & 0b1100000) >>> 5), argumentNodes0Value_)) {
                        long argumentNodes0Value__ = RubyTypesGen.asImplicitLong(
                                ((state_0 & 0b1100000) >>> 5), argumentNodes0Value_);
                        return function(argumentNodes0Value__);
                    }
                    if ((state_0 & 0b100) != 0 && argumentNodes0Value_ instanceof RubyBignum) {
                        RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                        return function(argumentNodes0Value__);
                    }
                    if ((state_0 & 0b1000) != 0 && argumentNodes0Value_ instanceof Double) {
                        double argumentNodes0Value__ = (double) argumentNodes0Value_;
                        return function(argumentNodes0Value__);
                    }
                    // The fallback still checks its guard, because a value that a typed path not
                    // yet enabled would take must go through specialization instead.
                    if ((state_0 & 0b10000) != 0) {
                        FallbackData s4_ = fallback_cache;
                        if (s4_ != null && (fallbackGuard_(state_0, argumentNodes0Value_))) {
                            return function(argumentNodes0Value_, s4_.isANode_, s4_.toFNode_);
                        }
                    }
                }
                // Deoptimizes because state_0_ is CompilationFinal and is about to change;
                // otherwise compiled code built on the old bits would keep missing the new path.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Returns false for any value that a typed path accepts but has not yet enabled, so
             * such values leave the fallback and get their own bit. The long check passes only
             * when bit 1 is set and both cast bits (0b11) are present; otherwise every implicit
             * long is refused.
             */
            private boolean fallbackGuard_(int state_0, Object argumentNodes0Value) {
                if (!((((state_0) & 0b10) != 0) && (((state_0)
                        & 0b1100000) == 0b1100000))
                        && RubyTypesGen.isImplicitLong(argumentNodes0Value)) {
                    return false;
                }
                if ((((state_0) & 0b100) == 0) && argumentNodes0Value instanceof RubyBignum) {
                    return false;
                }
                if ((((state_0) & 0b1000) == 0) && argumentNodes0Value instanceof Double) {
                    return false;
                }
                return true;
            }

            /**
             * Re-reads state_0_, tests Integer, implicit long, RubyBignum and Double in that
             * order, and returns from the first match after ORing in its bit. The state is stored
             * before the call, so the path stays enabled even if the function throws.
             */
            private double executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                {
                    if (argumentNodes0Value instanceof Integer) {
                        int argumentNodes0Value_ = (int) argumentNodes0Value;
                        state_0 = state_0 | 0b1;
                        state_0_ = state_0;
                        return function(argumentNodes0Value_);
                    }
                }
                {
                    int fpre_1_cast0_;
                    if ((fpre_1_cast0_ = RubyTypesGen
                            .specializeImplicitLong(argumentNodes0Value)) != 0) {
                        long argumentNodes0Value_ = RubyTypesGen
                                .asImplicitLong(fpre_1_cast0_, argumentNodes0Value);
                        // Codes accumulate by OR. A first value with code 1 stores 0b100010, and a
                        // later value with code 2 makes the cast bits 0b11, which also satisfies
                        // the fallback guard's long check.
                        state_0 = state_0 | ((fpre_1_cast0_) << 5)
                                | 0b10;
                        state_0_ = state_0;
                        return function(argumentNodes0Value_);
                    }
                }
                {
                    if (argumentNodes0Value instanceof RubyBignum) {
                        RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                        state_0 = state_0 | 0b100;
                        state_0_ = state_0;
                        return function(argumentNodes0Value_);
                    }
                }
                {
                    if (argumentNodes0Value instanceof Double) {
                        double argumentNodes0Value_ = (double) argumentNodes0Value;
                        state_0 = state_0 | 0b1000;
                        state_0_ = state_0;
                        return function(argumentNodes0Value_);
                    }
                }
                {
                    // Taken by any value that is not an Integer, implicit long, RubyBignum or
                    // Double. The raw value goes to the three-argument overload with the cached
                    // IsANode and ToFNode.
                    FallbackData s4_ = insert(new FallbackData());
                    s4_.isANode_ = s4_.insert((IsANode.create()));
                    Objects.requireNonNull(s4_.isANode_,
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                    +
                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s4_.toFNode_ = s4_.insert((ToFNode.create()));
                    Objects.requireNonNull(s4_.toFNode_,
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. "
                                    +
                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Children are stored before fallback_cache, so a reader that sees the cache
                    // also sees its filled fields.
                    VarHandle.storeStoreFence();
                    this.fallback_cache = s4_;
                    state_0 = state_0 | 0b10000;
                    state_0_ = state_0;
                    return function(argumentNodes0Value, s4_.isANode_, s4_.toFNode_);
                }
            }

            /**
             * Holds the fallback's IsANode and ToFNode children as one adopted node. DenyReplace
             * keeps it from being replaced in the tree.
             */
            @GeneratedBy(MathNodes.Log10Node.class)
            @DenyReplace
            private static final class FallbackData extends Node
                    implements DSLSupport.SpecializationDataNode {

                @Child IsANode isANode_;
                @Child ToFNode toFNode_;

                FallbackData() {
                }
            }
        }
    }
}
