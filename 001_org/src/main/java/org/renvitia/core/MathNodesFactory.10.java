/*
 * Builds and runs self-specializing Truffle nodes for three math operations: a base-2 logarithm of
 * one argument, and the minimum and maximum of two. Each factory is a single shared instance that
 * passes a RubyNode[] of children to its node class. The node's execute evaluates the children,
 * then tries only the type cases already recorded in a state bitmask. On a miss it drops to the
 * interpreter, invalidates compiled code and calls executeAndSpecialize, which picks the first
 * matching case, sets its bit and computes the result. The same int also stores the chosen
 * conversion to long for each argument, and for min and max two bits of an inlined condition
 * profile.
 */
package org.renvitia.core;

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
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;
import org.renvitia.core.cast.ToFNode;
import org.renvitia.core.numeric.RubyBignum;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.objects.IsANode;

@GeneratedBy(MathNodes.class)
public final class MathNodesFactory {

    /**
     * Factory for the one-argument log2 node, exposed through getInstance and create.
     */
    @GeneratedBy(MathNodes.Log2Node.class)
    public static final class Log2NodeFactory implements NodeFactory<MathNodes.Log2Node> {

        /**
         * Shared instance returned by getInstance; the private constructor keeps any other
         * instance from being made.
         */
        private static final Log2NodeFactory LOG2NODE_FACTORY_INSTANCE = new Log2NodeFactory();

        private Log2NodeFactory() {
        }

        @Override
        public Class<MathNodes.Log2Node> getNodeClass() {
            return MathNodes.Log2Node.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child is evaluated per execution: the value whose logarithm is taken.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only construction form accepted is a single RubyNode[] argument, matching
            // create.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public MathNodes.Log2Node createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode[]; null is passed on to
            // create, which leaves the child unset. Any other count or type raises
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<MathNodes.Log2Node> getInstance() {
            return LOG2NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MathNodes.Log2Node create(RubyNode[] arguments) {
            return new Log2NodeFactory.Log2NodeGen(arguments);
        }


        @GeneratedBy(MathNodes.Log2Node.class)
        public static final class Log2NodeGen extends MathNodes.Log2Node {

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bitmask of active cases: 0x1 Integer, 0x2 Long, 0x4 RubyBignum, 0x8 Double, 0x10
             * Fallback. Bits 5 and 6 (0x60) hold the nonzero kind returned by
             * RubyTypesGen.specializeImplicitLong. Bits are only ever added. Because the field is
             * compilation-final, every change goes through the invalidation done in execute.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Holder of the helper nodes used by the fallback case; null until that case first
             * runs.
             */
            @Node.Child private Log2NodeFactory.Log2NodeGen.FallbackData fallback_cache;

            private Log2NodeGen(RubyNode[] arguments) {
                // A null array, or one with no first entry, leaves the child null.
                this.argumentNodes0_ = arguments == null || 0 >= arguments.length ? null : arguments[0];
            }

            /**
             * Decides at run time whether a value may take the fallback path, so that values meant
             * for a typed case are not sent there.
             */
            private boolean fallbackGuard_(int state, Object x) {
                // The typed checks below run when x cannot be taken as a long, or when the Long
                // case is active with both conversion bits set. Otherwise x belongs to the Long
                // case, and the guard rejects it.
                if ((state & 0x2) != 0 && (state & 0x60) == 0x60 || !RubyTypesGen.isImplicitLong(x)) {
                    // A RubyBignum or Double is refused while its own case is still inactive, so
                    // it goes to executeAndSpecialize and enables that case instead of falling
                    // back.
                    if ((state & 0x4) == 0 /* is-not RubyBignum */ && x instanceof RubyBignum) {
                        return false;
                    }
                    if ((state & 0x8) == 0 /* is-not Double */ && x instanceof Double) {
                        return false;
                    }
                    return true;
                }
                return false;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Read once, so every check in this call sees the same bitmask.
                int state = this.state_0_;
                Object x = this.argumentNodes0_.execute(frameValue);
                // When no case is active yet, as on the first execution, all checks are skipped.
                if ((state & 0x1f) != 0 /* is-active Integer || Long || RubyBignum || Double || Fallback */) {
                    if ((state & 0x1) != 0 /* is-active Integer */ && x instanceof Integer) {
                        int xInteger_ = (int) x;
                        return function(xInteger_);
                    }
                    // The two conversion bits are shifted down to recover the kind chosen during
                    // specialization; for example, state 0x23 gives (0x23 & 0x60) >>> 5 = 1.
                    if ((state & 0x2) != 0 /* is-active Long */ && RubyTypesGen.isImplicitLong((state & 0x60) >>> 5, x)) {
                        long xLong_ = RubyTypesGen.asImplicitLong((state & 0x60) >>> 5, x);
                        return function(xLong_);
                    }
                    if ((state & 0x4) != 0 /* is-active RubyBignum */ && x instanceof RubyBignum) {
                        RubyBignum xRubyBignum_ = (RubyBignum) x;
                        return function(xRubyBignum_);
                    }
                    if ((state & 0x8) != 0 /* is-active Double */ && x instanceof Double) {
                        double xDouble_ = (double) x;
                        return function(xDouble_);
                    }
                    if ((state & 0x10) != 0 /* is-active Fallback */) {
                        Log2NodeFactory.Log2NodeGen.FallbackData s5_ = this.fallback_cache;
                        // Both the cache and the guard must hold before the cached helpers are
                        // used; if either fails, control reaches executeAndSpecialize below.
                        if (s5_ != null && fallbackGuard_(state, x)) {
                            return function(x, s5_.isANode_, s5_.toFNode_);
                        }
                    }
                }
                // No active case matched: leave compiled code and discard it, so the next
                // compilation includes the case enabled below.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(x);
            }

            /**
             * Tries the cases in the same order as execute, enables the first that matches and
             * returns its double result. Any value ends up at the fallback at worst, so no type is
             * rejected here.
             */
            private double executeAndSpecialize(Object x) {
                int state = this.state_0_;
                if (x instanceof Integer) {
                    int xInteger_ = (int) x;
                    this.state_0_ = state = state | 0x1 /* add-active Integer */;
                    return function(xInteger_);
                }
                // Returns 0 when x cannot be taken as a long, otherwise a small kind code stored
                // shifted left by 5. For example, with Integer already active (0x1), kind 1 gives
                // 0x1 | 0x20 | 0x2 = 0x23.
                int s1_ = RubyTypesGen.specializeImplicitLong(x);
                if (s1_ != 0) {
                    long xLong_ = RubyTypesGen.asImplicitLong(s1_, x);
                    this.state_0_ = state = state | (s1_ << 5) | 0x2 /* add-active Long */;
                    return function(xLong_);
                }
                if (x instanceof RubyBignum) {
                    RubyBignum xRubyBignum_ = (RubyBignum) x;
                    this.state_0_ = state = state | 0x4 /* add-active RubyBignum */;
                    return function(xRubyBignum_);
                }
                if (x instanceof Double) {
                    double xDouble_ = (double) x;
                    this.state_0_ = state = state | 0x8 /* add-active Double */;
                    return function(xDouble_);
                }
                // The holder is adopted into the tree first, and each helper is then adopted as a
                // child of the holder.
                Log2NodeFactory.Log2NodeGen.FallbackData s5_ = this.insert(new Log2NodeFactory.Log2NodeGen.FallbackData());
                IsANode isANode = s5_.insert(IsANode.create());
                // A null helper is rejected with NullPointerException here, because this cache may
                // never hold its default value.
                Objects.requireNonNull(isANode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s5_.isANode_ = isANode;
                ToFNode toFNode = s5_.insert(ToFNode.create());
                Objects.requireNonNull(toFNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s5_.toFNode_ = toFNode;
                // Orders the helper assignments before the holder is published, so a thread that
                // sees fallback_cache as non-null also sees its children.
                VarHandle.storeStoreFence();
                this.fallback_cache = s5_;
                // The Fallback bit is set only after the cache is published.
                this.state_0_ = state = state | 0x10 /* add-active Fallback */;
                return function(x, isANode, toFNode);
            }

            @GeneratedBy(MathNodes.Log2Node.class)
            @DenyReplace
            private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child IsANode isANode_;
                @Node.Child ToFNode toFNode_;

                FallbackData() {
                }
            }
        }
    }

    /**
     * Factory for the two-argument minimum node, built the same way as the log2 factory.
     */
    @GeneratedBy(MathNodes.MinNode.class)
    public static final class MinNodeFactory implements NodeFactory<MathNodes.MinNode> {

        private static final MinNodeFactory MIN_NODE_FACTORY_INSTANCE = new MinNodeFactory();

        private MinNodeFactory() {
        }

        @Override
        public Class<MathNodes.MinNode> getNodeClass() {
            return MathNodes.MinNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children, evaluated left then right on each execution.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public MathNodes.MinNode createNode(Object... arguments) {
            // Exactly one argument, null or a RubyNode[], is accepted; anything else raises
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<MathNodes.MinNode> getInstance() {
            return MIN_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MathNodes.MinNode create(RubyNode[] arguments) {
            return new MinNodeFactory.MinNodeGen(arguments);
        }


        @GeneratedBy(MathNodes.MinNode.class)
        public static final class MinNodeGen extends MathNodes.MinNode {

            /**
             * Gives the inlined profile access to state_0_ by field lookup, which is why that
             * field is marked as unsafely accessed.
             */
            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The profile lives in bits 6 and 7 of state_0_ (subUpdater(6, 2)), next to the case
             * bits, so it needs no field of its own.
             */
            private static final InlinedConditionProfile INLINED_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_UPDATER.subUpdater(6, 2)));
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Bits: 0x1 int pair, 0x2 long pair, bits 2–3 (0xc) conversion kind for a, bits 4–5
             * (0x30) conversion kind for b, and bits 6–7 the profile.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            private MinNodeGen(RubyNode[] arguments) {
                // Missing entries, or a null array, leave the corresponding child null.
                this.argumentNodes0_ = arguments == null || 0 >= arguments.length ? null : arguments[0];
                this.argumentNodes1_ = arguments == null || 1 >= arguments.length ? null : arguments[1];
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a new array on each call, holding the two children in order.
                return new RubyNode[] { argumentNodes0_, argumentNodes1_ };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = this.state_0_;
                Object a = this.argumentNodes0_.execute(frameValue);
                // Both children are evaluated before any check, so each has its effects once per
                // call, whichever case runs.
                Object b = this.argumentNodes1_.execute(frameValue);
                if ((state & 0x3) != 0 /* is-active min(int, int) || min(long, long) */) {
                    // An Integer a paired with a non-Integer b falls through to the long check
                    // instead of failing.
                    if ((state & 0x1) != 0 /* is-active min(int, int) */ && a instanceof Integer) {
                        int aInteger_ = (int) a;
                        if (b instanceof Integer) {
                            int bInteger_ = (int) b;
                            return min(aInteger_, bInteger_, INLINED_PROFILE);
                        }
                    }
                    // Each argument is converted with its own stored kind. A value whose kind
                    // differs from the stored one fails this check and goes to specialization.
                    if ((state & 0x2) != 0 /* is-active min(long, long) */ && RubyTypesGen.isImplicitLong((state & 0xc) >>> 2, a)) {
                        long aLong_ = RubyTypesGen.asImplicitLong((state & 0xc) >>> 2, a);
                        if (RubyTypesGen.isImplicitLong((state & 0x30) >>> 4, b)) {
                            long bLong_ = RubyTypesGen.asImplicitLong((state & 0x30) >>> 4, b);
                            return min(aLong_, bLong_, INLINED_PROFILE);
                        }
                    }
                }
                // Neither active case fits, so compiled code is dropped and the state is widened
                // below.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(a, b);
            }

            /**
             * Tries the int pair and then the long pair. There is no fallback, so any other values
             * end in UnsupportedSpecializationException, which carries both children and both
             * values.
             */
            private Object executeAndSpecialize(Object a, Object b) {
                int state = this.state_0_;
                if (a instanceof Integer) {
                    int aInteger_ = (int) a;
                    if (b instanceof Integer) {
                        int bInteger_ = (int) b;
                        this.state_0_ = state = state | 0x1 /* add-active min(int, int) */;
                        return min(aInteger_, bInteger_, INLINED_PROFILE);
                    }
                }
                int s2_ = RubyTypesGen.specializeImplicitLong(a);
                if (s2_ != 0) {
                    long aLong_ = RubyTypesGen.asImplicitLong(s2_, a);
                    int s3_ = RubyTypesGen.specializeImplicitLong(b);
                    if (s3_ != 0) {
                        long bLong_ = RubyTypesGen.asImplicitLong(s3_, b);
                        // Both kinds are recorded. For example, kind 1 for a and kind 2 for b turn
                        // an empty state into 0x4 | 0x20 | 0x2 = 0x26.
                        this.state_0_ = state = state | (s2_ << 2) | (s3_ << 4) | 0x2 /* add-active min(long, long) */;
                        return min(aLong_, bLong_, INLINED_PROFILE);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, a, b);
            }
        }
    }

    /**
     * Factory for the two-argument maximum node, laid out like the minimum factory.
     */
    @GeneratedBy(MathNodes.MaxNode.class)
    public static final class MaxNodeFactory implements NodeFactory<MathNodes.MaxNode> {

        private static final MaxNodeFactory MAX_NODE_FACTORY_INSTANCE = new MaxNodeFactory();

        private MaxNodeFactory() {
        }

        @Override
        public Class<MathNodes.MaxNode> getNodeClass() {
            return MathNodes.MaxNode.class;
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
        public MathNodes.MaxNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<MathNodes.MaxNode> getInstance() {
            return MAX_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MathNodes.MaxNode create(RubyNode[] arguments) {
            return new MaxNodeFactory.MaxNodeGen(arguments);
        }


        @GeneratedBy(MathNodes.MaxNode.class)
        public static final class MaxNodeGen extends MathNodes.MaxNode {

            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The profile occupies bits 6 and 7 of state_0_, reached through the state updater.
             */
            private static final InlinedConditionProfile INLINED_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_UPDATER.subUpdater(6, 2)));
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Same layout as the minimum node: 0x1 int pair, 0x2 long pair, 0xc and 0x30 for the
             * kinds of a and b, bits 6–7 for the profile.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            private MaxNodeGen(RubyNode[] arguments) {
                this.argumentNodes0_ = arguments == null || 0 >= arguments.length ? null : arguments[0];
                this.argumentNodes1_ = arguments == null || 1 >= arguments.length ? null : arguments[1];
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] { argumentNodes0_, argumentNodes1_ };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = this.state_0_;
                Object a = this.argumentNodes0_.execute(frameValue);
                Object b = this.argumentNodes1_.execute(frameValue);
                // The int pair is tried first. An Integer a paired with a non-Integer b falls
                // through to the long check.
                if ((state & 0x3) != 0 /* is-active max(int, int) || max(long, long) */) {
                    if ((state & 0x1) != 0 /* is-active max(int, int) */ && a instanceof Integer) {
                        int aInteger_ = (int) a;
                        if (b instanceof Integer) {
                            int bInteger_ = (int) b;
                            return max(aInteger_, bInteger_, INLINED_PROFILE);
                        }
                    }
                    if ((state & 0x2) != 0 /* is-active max(long, long) */ && RubyTypesGen.isImplicitLong((state & 0xc) >>> 2, a)) {
                        long aLong_ = RubyTypesGen.asImplicitLong((state & 0xc) >>> 2, a);
                        if (RubyTypesGen.isImplicitLong((state & 0x30) >>> 4, b)) {
                            long bLong_ = RubyTypesGen.asImplicitLong((state & 0x30) >>> 4, b);
                            return max(aLong_, bLong_, INLINED_PROFILE);
                        }
                    }
                }
                // A miss invalidates compiled code before the state is widened.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(a, b);
            }

            /**
             * Tries the int pair, then the long pair, recording per-argument kinds. Values fitting
             * neither raise UnsupportedSpecializationException.
             */
            private Object executeAndSpecialize(Object a, Object b) {
                int state = this.state_0_;
                if (a instanceof Integer) {
                    int aInteger_ = (int) a;
                    if (b instanceof Integer) {
                        int bInteger_ = (int) b;
                        this.state_0_ = state = state | 0x1 /* add-active max(int, int) */;
                        return max(aInteger_, bInteger_, INLINED_PROFILE);
                    }
                }
                int s2_ = RubyTypesGen.specializeImplicitLong(a);
                if (s2_ != 0) {
                    long aLong_ = RubyTypesGen.asImplicitLong(s2_, a);
                    int s3_ = RubyTypesGen.specializeImplicitLong(b);
                    if (s3_ != 0) {
                        long bLong_ = RubyTypesGen.asImplicitLong(s3_, b);
                        // For example, kinds 2 and 1 turn an empty state into 0x8 | 0x10 | 0x2 =
                        // 0x1a.
                        this.state_0_ = state = state | (s2_ << 2) | (s3_ << 4) | 0x2 /* add-active max(long, long) */;
                        return max(aLong_, bLong_, INLINED_PROFILE);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, a, b);
            }
        }
    }
}
