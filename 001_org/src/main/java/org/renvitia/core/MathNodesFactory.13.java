/*
 * Builds and runs a self-specializing node for two-argument math functions in a Truffle-based Ruby
 * runtime. The factory creates the node from an array of argument nodes. The node evaluates its
 * first two children and routes the pair to one of the typed function overloads for int, long,
 * RubyBignum and double operands, or to a general overload that takes three helper nodes. One bit
 * field, state_0_, records which type pairs have been seen and which implicit long conversions
 * were used, and the fast path in execute only takes routes whose bits are set. Any pair that no
 * enabled route takes drops to executeAndSpecialize, which enables the first matching route,
 * builds the general-route helpers if needed, and computes the result.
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
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.objects.IsANode;

/**
 * Holder for the factory of the two-argument math node; it has no state of its own.
 */
@GeneratedBy(MathNodes.class)
public final class MathNodesFactory {


    /**
     * Stateless factory that lets callers build the node through the NodeFactory interface, with
     * arguments checked at run time, or directly through the static create method.
     */
    @GeneratedBy(MathNodes.SimpleDyadicMathNode.class)
    protected static final class SimpleDyadicMathNodeFactory implements NodeFactory<MathNodes.SimpleDyadicMathNode> {

        /**
         * Single shared instance returned by getInstance; the private constructor below keeps it
         * the only one.
         */
        private static final SimpleDyadicMathNodeFactory SIMPLE_DYADIC_MATH_NODE_FACTORY_INSTANCE = new SimpleDyadicMathNodeFactory();

        private SimpleDyadicMathNodeFactory() {
        }

        @Override
        public Class<MathNodes.SimpleDyadicMathNode> getNodeClass() {
            return MathNodes.SimpleDyadicMathNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Exactly one construction signature: a single RubyNode array holding the operand
            // nodes.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node executes two child nodes, matching the two array slots the constructor
            // reads.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public MathNodes.SimpleDyadicMathNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode array; a null array yields a
            // node whose children are both null. Any other shape, such as two separate RubyNode
            // arguments, reaches the IllegalArgumentException below.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Returns the shared singleton, so repeated calls hand out the same factory object.
         */
        protected static NodeFactory<MathNodes.SimpleDyadicMathNode> getInstance() {
            return SIMPLE_DYADIC_MATH_NODE_FACTORY_INSTANCE;
        }

        /**
         * NeverDefault tells the Truffle DSL that this method never returns null, so callers that
         * cache its result need no default-value check.
         */
        @NeverDefault
        public static MathNodes.SimpleDyadicMathNode create(RubyNode[] argumentNodes) {
            return new SimpleDyadicMathNodeGen(argumentNodes);
        }

        /**
         * Concrete node that adds the specialization state and operand children to the abstract
         * math node, whose function overloads it calls.
         */
        @GeneratedBy(MathNodes.SimpleDyadicMathNode.class)
        protected static final class SimpleDyadicMathNodeGen extends MathNodes.SimpleDyadicMathNode {

            /**
             * Left and right operand nodes, taken from array slots 0 and 1; both are executed on
             * every call.
             */
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            /**
             * Bits 0-3 enable int-first pairs with a second int, long, RubyBignum or double; bits
             * 4-7 do the same for long-first, 8-11 for RubyBignum-first, 12-15 for double-first,
             * and bit 16 enables the general route. Bits 17-18 hold the implicit-long cast codes
             * seen for the second value and bits 19-20 those for the first. Bits are only ORed in,
             * so an enabled route stays enabled; CompilationFinal lets compiled code treat the
             * value as a constant.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Null until the general route is first chosen; executeAndSpecialize fills it before
             * bit 16 is set.
             */
            @Node.Child private FallbackData fallback_cache;

            /**
             * A null array or slots past its end leave the matching child null; entries after
             * index 1 are ignored.
             */
            private SimpleDyadicMathNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null);
            }

            /* The fallback applies only where no typed specialization could take the values. */
            private boolean fallbackGuard_(int state_0, Object argumentNodes0Value, Object argumentNodes1Value) {
                // Returns false whenever a typed route could still claim this pair, so execute
                // respecializes instead of using the general overload. For two long-compatible
                // values the general route is refused unless (long, long) is enabled and all four
                // cast bits 17-20 are set, which is what 1966080 (0x1E0000, bits 17 through 20)
                // means.
                if (RubyTypesGen.isImplicitLong(argumentNodes0Value)) {
                    if (((state_0 & 0b10_0000) == 0 || (state_0 & 0b1_1110_0000_0000_0000_0000) != 1966080)
                            && RubyTypesGen.isImplicitLong(argumentNodes1Value)) {
                        return false;
                    }
                    // For a RubyBignum or Double second value only the first value's cast bits
                    // matter, compared with 1572864 (0x180000, bits 19 and 20 both set).
                    if (((state_0 & 0b100_0000) == 0 || (state_0 & 0b1_1000_0000_0000_0000_0000) != 1572864)
                            && argumentNodes1Value instanceof RubyBignum) {
                        return false;
                    }
                    if (((state_0 & 0b1000_0000) == 0 || (state_0 & 0b1_1000_0000_0000_0000_0000) != 1572864)
                            && argumentNodes1Value instanceof Double) {
                        return false;
                    }
                }
                // A RubyBignum first value needs no cast code, so only the second value's cast
                // bits 17-18 are compared, against 393216 (0x60000, both bits set).
                if (argumentNodes0Value instanceof RubyBignum) {
                    if (((state_0 & 0b10_0000_0000) == 0 || (state_0 & 0b110_0000_0000_0000_0000) != 393216)
                            && RubyTypesGen.isImplicitLong(argumentNodes1Value)) {
                        return false;
                    }
                    // Pairs with no implicit conversion are refused only while their own route bit
                    // is clear; for example, with bit 10 set a RubyBignum second value passes this
                    // test.
                    if ((state_0 & 0b100_0000_0000) == 0 && argumentNodes1Value instanceof RubyBignum) {
                        return false;
                    }
                    if ((state_0 & 0b1000_0000_0000) == 0 && argumentNodes1Value instanceof Double) {
                        return false;
                    }
                }
                // Same checks for a Double first value, using the double-first route bits 13 to
                // 15.
                if (argumentNodes0Value instanceof Double) {
                    if (((state_0 & 0b10_0000_0000_0000) == 0 || (state_0 & 0b110_0000_0000_0000_0000) != 393216)
                            && RubyTypesGen.isImplicitLong(argumentNodes1Value)) {
                        return false;
                    }
                    if ((state_0 & 0b100_0000_0000_0000) == 0 && argumentNodes1Value instanceof RubyBignum) {
                        return false;
                    }
                    if ((state_0 & 0b1000_0000_0000_0000) == 0 && argumentNodes1Value instanceof Double) {
                        return false;
                    }
                }
                // Reached only when none of the tests above refused the pair, including first
                // values that are none of long-compatible, RubyBignum or Double.
                return true;
            }

            /**
             * Fast path: tries each enabled typed route in a fixed order, then the general route,
             * and otherwise respecializes with the values already computed.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read once into a local so every check in this call sees the same
                // bits, even if respecialization later rewrites the field.
                int state_0 = state_0_;
                // Both children run before any type test, left then right, and their values are
                // handed to executeAndSpecialize, so neither child runs twice in one call.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // With none of bits 0-16 set the node has never run, so all route checks are
                // skipped and control goes straight to specialization.
                if ((state_0 & 0b1111_1111_1111_1111_1) != 0 /* is-active any specialization */) {
                    // Each group tests its four route bits before any instanceof on the first
                    // value, so a group never enabled costs one bit test.
                    if ((state_0 & 0b1111) != 0 /* is-active SimpleDyadicMathNode (int, Object) */) {
                        if (argumentNodes0Value_ instanceof Integer) {
                            int argumentNodes0Value__ = (int) ((Integer) argumentNodes0Value_);
                            if ((state_0 & 0b1) != 0 /* is-active SimpleDyadicMathNode (int, int) */ && argumentNodes1Value_ instanceof Integer) {
                                int argumentNodes1Value__ = (int) ((Integer) argumentNodes1Value_);
                                return function(argumentNodes0Value__, argumentNodes1Value__);
                            }
                            // The second value's cast codes are taken from bits 17-18 and shifted
                            // down by 17; isImplicitLong checks the value against those recorded
                            // codes, and asImplicitLong converts it with them.
                            if ((state_0 & 0b10) != 0 /* is-active SimpleDyadicMathNode (int, long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b110_0000_0000_0000_0000) >>> 17, argumentNodes1Value_)) {
                                long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110_0000_0000_0000_0000) >>> 17, argumentNodes1Value_);
                                return function(argumentNodes0Value__, argumentNodes1Value__);
                            }
                            if ((state_0 & 0b100) != 0 /* is-active SimpleDyadicMathNode (int, RubyBignum) */ && argumentNodes1Value_ instanceof RubyBignum) {
                                RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                                return function(argumentNodes0Value__, argumentNodes1Value__);
                            }
                            if ((state_0 & 0b1000) != 0 /* is-active SimpleDyadicMathNode (int, double) */ && argumentNodes1Value_ instanceof Double) {
                                double argumentNodes1Value__1 = (double) ((Double) argumentNodes1Value_);
                                return function(argumentNodes0Value__, argumentNodes1Value__1);
                            }
                        }
                    }
                    // Long-first group; its routes share the first value's conversion, done once
                    // before the second value is tested.
                    if ((state_0 & 0b1111_0000) != 0 /* is-active SimpleDyadicMathNode (long, Object) */) {
                        // The first value's cast codes come from bits 19-20, shifted down by 19,
                        // and are shared by all four long-first routes.
                        if (RubyTypesGen.isImplicitLong((state_0 & 0b1_1000_0000_0000_0000_0000) >>> 19, argumentNodes0Value_)) {
                            long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1_1000_0000_0000_0000_0000) >>> 19, argumentNodes0Value_);
                            if ((state_0 & 0b1_0000) != 0 /* is-active SimpleDyadicMathNode (long, int) */ && argumentNodes1Value_ instanceof Integer) {
                                int argumentNodes1Value__ = (int) ((Integer) argumentNodes1Value_);
                                return function(argumentNodes0Value__, argumentNodes1Value__);
                            }
                            if ((state_0 & 0b10_0000) != 0 /* is-active SimpleDyadicMathNode (long, long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b110_0000_0000_0000_0000) >>> 17, argumentNodes1Value_)) {
                                long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110_0000_0000_0000_0000) >>> 17, argumentNodes1Value_);
                                return function(argumentNodes0Value__, argumentNodes1Value__);
                            }
                            if ((state_0 & 0b100_0000) != 0 /* is-active SimpleDyadicMathNode (long, RubyBignum) */ && argumentNodes1Value_ instanceof RubyBignum) {
                                RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                                return function(argumentNodes0Value__, argumentNodes1Value__);
                            }
                            if ((state_0 & 0b1000_0000) != 0 /* is-active SimpleDyadicMathNode (long, double) */ && argumentNodes1Value_ instanceof Double) {
                                double argumentNodes1Value__1 = (double) ((Double) argumentNodes1Value_);
                                return function(argumentNodes0Value__, argumentNodes1Value__1);
                            }
                        }
                    }
                    // RubyBignum-first group; the first value needs only a cast, and the second
                    // value is tested in the same int, long, RubyBignum, double order.
                    if ((state_0 & 0b1111_0000_0000) != 0 /* is-active SimpleDyadicMathNode (RubyBignum, Object) */) {
                        if (argumentNodes0Value_ instanceof RubyBignum) {
                            RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                            if ((state_0 & 0b1_0000_0000) != 0 /* is-active SimpleDyadicMathNode (RubyBignum, int) */ && argumentNodes1Value_ instanceof Integer) {
                                int argumentNodes1Value__ = (int) ((Integer) argumentNodes1Value_);
                                return function(argumentNodes0Value__, argumentNodes1Value__);
                            }
                            if ((state_0 & 0b10_0000_0000) != 0 /* is-active SimpleDyadicMathNode (RubyBignum, long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b110_0000_0000_0000_0000) >>> 17, argumentNodes1Value_)) {
                                long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110_0000_0000_0000_0000) >>> 17, argumentNodes1Value_);
                                return function(argumentNodes0Value__, argumentNodes1Value__);
                            }
                            if ((state_0 & 0b100_0000_0000) != 0 /* is-active SimpleDyadicMathNode (RubyBignum, RubyBignum) */ && argumentNodes1Value_ instanceof RubyBignum) {
                                RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                                return function(argumentNodes0Value__, argumentNodes1Value__);
                            }
                            if ((state_0 & 0b1000_0000_0000) != 0 /* is-active SimpleDyadicMathNode (RubyBignum, double) */ && argumentNodes1Value_ instanceof Double) {
                                double argumentNodes1Value__1 = (double) ((Double) argumentNodes1Value_);
                                return function(argumentNodes0Value__, argumentNodes1Value__1);
                            }
                        }
                    }
                    // Double-first group; the Double is unboxed once and reused by all four
                    // routes.
                    if ((state_0 & 0b1111_0000_0000_0000) != 0 /* is-active SimpleDyadicMathNode (double, Object) */) {
                        if (argumentNodes0Value_ instanceof Double) {
                            double argumentNodes0Value__1 = (double) ((Double) argumentNodes0Value_);
                            if ((state_0 & 0b1_0000_0000_0000) != 0 /* is-active SimpleDyadicMathNode (double, int) */ && argumentNodes1Value_ instanceof Integer) {
                                int argumentNodes1Value__ = (int) ((Integer) argumentNodes1Value_);
                                return function(argumentNodes0Value__1, argumentNodes1Value__);
                            }
                            if ((state_0 & 0b10_0000_0000_0000) != 0 /* is-active SimpleDyadicMathNode (double, long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b110_0000_0000_0000_0000) >>> 17, argumentNodes1Value_)) {
                                long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110_0000_0000_0000_0000) >>> 17, argumentNodes1Value_);
                                return function(argumentNodes0Value__1, argumentNodes1Value__);
                            }
                            if ((state_0 & 0b100_0000_0000_0000) != 0 /* is-active SimpleDyadicMathNode (double, RubyBignum) */ && argumentNodes1Value_ instanceof RubyBignum) {
                                RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                                return function(argumentNodes0Value__1, argumentNodes1Value__);
                            }
                            if ((state_0 & 0b1000_0000_0000_0000) != 0 /* is-active SimpleDyadicMathNode (double, double) */ && argumentNodes1Value_ instanceof Double) {
                                double argumentNodes1Value__1 = (double) ((Double) argumentNodes1Value_);
                                return function(argumentNodes0Value__1, argumentNodes1Value__1);
                            }
                        }
                    }
                    // The general route is taken only if its helpers were stored and
                    // fallbackGuard_ confirms that no typed route could take the pair; otherwise
                    // control falls through to respecialize.
                    if ((state_0 & 0b1_0000_0000_0000_0000) != 0 /* is-active SimpleDyadicMathNode (Object, Object) */) {
                        FallbackData fallbackData = this.fallback_cache;
                        // The null test guards against reading the helpers before they are
                        // published, even though bit 16 is set only after fallback_cache is
                        // stored.
                        if (fallbackData != null && fallbackGuard_(state_0, argumentNodes0Value_, argumentNodes1Value_)) {
                            return function(argumentNodes0Value_, argumentNodes1Value_, fallbackData.isANode_, fallbackData.floatANode_, fallbackData.floatBNode_);
                        }
                    }
                }
                // Invalidation discards compiled code built on the old state, since
                // executeAndSpecialize is about to change state_0_ and may insert child nodes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Tests the first value as Integer, then long-compatible, then RubyBignum, then
             * Double, and within each tests the second value in the same order; the first match
             * sets its route bit, plus any cast code, and returns. Because Integer is tested
             * before the implicit long check, two Integers such as 2 and 3 with state 0 set only
             * bit 0, giving state 1, and call the (int, int) overload.
             */
            private double executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (int) ((Integer) argumentNodes0Value);
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) ((Integer) argumentNodes1Value);
                        // The local state is updated together with the field so later ORs in this
                        // call build on the new bits.
                        this.state_0_ = state_0 = state_0 | 0b1 /* add-active SimpleDyadicMathNode (int, int) */;
                        return function(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    int argumentNodes1Cast0;
                    // specializeImplicitLong returns 0 when the value has no implicit long
                    // conversion and a nonzero code otherwise; the code is both used for this
                    // conversion and recorded for the fast path.
                    if ((argumentNodes1Cast0 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = (long) RubyTypesGen.asImplicitLong(argumentNodes1Cast0, argumentNodes1Value);
                        // The code is shifted into bits 17-18; ORing keeps codes from earlier
                        // calls, so the set of accepted conversions for the second value only
                        // grows.
                        this.state_0_ = state_0 = state_0 | (argumentNodes1Cast0 << 17) /* set-implicit SimpleDyadicMathNode (int, long) */
                                        | 0b10 /* add-active SimpleDyadicMathNode (int, long) */;
                        return function(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | 0b100 /* add-active SimpleDyadicMathNode (int, RubyBignum) */;
                        return function(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof Double) {
                        double argumentNodes1Value_1 = (double) ((Double) argumentNodes1Value);
                        this.state_0_ = state_0 = state_0 | 0b1000 /* add-active SimpleDyadicMathNode (int, double) */;
                        return function(argumentNodes0Value_, argumentNodes1Value_1);
                    }
                }
                int argumentNodes0Cast0;
                // A long-compatible first value has its code ORed into bits 19-20 on whichever
                // route then matches the second value; if no second type matches, nothing is
                // recorded and the RubyBignum and Double tests follow.
                if ((argumentNodes0Cast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = (long) RubyTypesGen.asImplicitLong(argumentNodes0Cast0, argumentNodes0Value);
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) ((Integer) argumentNodes1Value);
                        this.state_0_ = state_0 = state_0 | (argumentNodes0Cast0 << 19) /* set-implicit SimpleDyadicMathNode (long, int) */
                                        | 0b1_0000 /* add-active SimpleDyadicMathNode (long, int) */;
                        return function(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    int argumentNodes1Cast0_;
                    if ((argumentNodes1Cast0_ = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = (long) RubyTypesGen.asImplicitLong(argumentNodes1Cast0_, argumentNodes1Value);
                        // The (long, long) route records both values' cast codes at once, in bits
                        // 19-20 and 17-18.
                        this.state_0_ = state_0 = state_0 | (argumentNodes0Cast0 << 19) /* set-implicit SimpleDyadicMathNode (long, long) */
                                        | (argumentNodes1Cast0_ << 17) /* set-implicit SimpleDyadicMathNode (long, long) */
                                        | 0b10_0000 /* add-active SimpleDyadicMathNode (long, long) */;
                        return function(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | (argumentNodes0Cast0 << 19) /* set-implicit SimpleDyadicMathNode (long, RubyBignum) */
                                        | 0b100_0000 /* add-active SimpleDyadicMathNode (long, RubyBignum) */;
                        return function(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof Double) {
                        double argumentNodes1Value_1 = (double) ((Double) argumentNodes1Value);
                        this.state_0_ = state_0 = state_0 | (argumentNodes0Cast0 << 19) /* set-implicit SimpleDyadicMathNode (long, double) */
                                        | 0b1000_0000 /* add-active SimpleDyadicMathNode (long, double) */;
                        return function(argumentNodes0Value_, argumentNodes1Value_1);
                    }
                }
                // A RubyBignum first value records no cast code of its own; only a long-compatible
                // second value adds bits 17-18.
                if (argumentNodes0Value instanceof RubyBignum) {
                    RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) ((Integer) argumentNodes1Value);
                        this.state_0_ = state_0 = state_0 | 0b1_0000_0000 /* add-active SimpleDyadicMathNode (RubyBignum, int) */;
                        return function(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    int argumentNodes1Cast0;
                    if ((argumentNodes1Cast0 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = (long) RubyTypesGen.asImplicitLong(argumentNodes1Cast0, argumentNodes1Value);
                        this.state_0_ = state_0 = state_0 | (argumentNodes1Cast0 << 17) /* set-implicit SimpleDyadicMathNode (RubyBignum, long) */
                                        | 0b10_0000_0000 /* add-active SimpleDyadicMathNode (RubyBignum, long) */;
                        return function(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | 0b100_0000_0000 /* add-active SimpleDyadicMathNode (RubyBignum, RubyBignum) */;
                        return function(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof Double) {
                        double argumentNodes1Value_1 = (double) ((Double) argumentNodes1Value);
                        this.state_0_ = state_0 = state_0 | 0b1000_0000_0000 /* add-active SimpleDyadicMathNode (RubyBignum, double) */;
                        return function(argumentNodes0Value_, argumentNodes1Value_1);
                    }
                }
                // Double-first routes follow the same pattern, using bits 12 to 15.
                if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_1 = (double) ((Double) argumentNodes0Value);
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) ((Integer) argumentNodes1Value);
                        this.state_0_ = state_0 = state_0 | 0b1_0000_0000_0000 /* add-active SimpleDyadicMathNode (double, int) */;
                        return function(argumentNodes0Value_1, argumentNodes1Value_);
                    }
                    int argumentNodes1Cast0;
                    if ((argumentNodes1Cast0 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = (long) RubyTypesGen.asImplicitLong(argumentNodes1Cast0, argumentNodes1Value);
                        this.state_0_ = state_0 = state_0 | (argumentNodes1Cast0 << 17) /* set-implicit SimpleDyadicMathNode (double, long) */
                                        | 0b10_0000_0000_0000 /* add-active SimpleDyadicMathNode (double, long) */;
                        return function(argumentNodes0Value_1, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | 0b100_0000_0000_0000 /* add-active SimpleDyadicMathNode (double, RubyBignum) */;
                        return function(argumentNodes0Value_1, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof Double) {
                        double argumentNodes1Value_1 = (double) ((Double) argumentNodes1Value);
                        this.state_0_ = state_0 = state_0 | 0b1000_0000_0000_0000 /* add-active SimpleDyadicMathNode (double, double) */;
                        return function(argumentNodes0Value_1, argumentNodes1Value_1);
                    }
                }
                {
                    // Reached only when no typed pair matched. A new FallbackData holder is
                    // inserted as a child of this node, and its three helper nodes are created and
                    // adopted by the holder before it is published.
                    FallbackData fallback_cache = ((FallbackData) (insert(new FallbackData())));
                    IsANode isANode__ = (fallback_cache.insert(IsANode.create()));
                    // A null from a helper's create method fails here with a NullPointerException,
                    // so the general route never runs with a missing helper.
                    Objects.requireNonNull(isANode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    fallback_cache.isANode_ = isANode__;
                    ToFNode floatANode__ = (fallback_cache.insert(ToFNode.create()));
                    Objects.requireNonNull(floatANode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    fallback_cache.floatANode_ = floatANode__;
                    ToFNode floatBNode__ = (fallback_cache.insert(ToFNode.create()));
                    Objects.requireNonNull(floatBNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    fallback_cache.floatBNode_ = floatBNode__;
                    // The fence orders the helper field stores before the store of fallback_cache,
                    // so a thread that reads the new holder also sees its filled fields.
                    VarHandle.storeStoreFence();
                    // Each pass through this block builds and stores a fresh holder, replacing any
                    // earlier one.
                    this.fallback_cache = fallback_cache;
                    // Bit 16 is set only after the holder is stored, so the general route is never
                    // enabled while fallback_cache is null.
                    this.state_0_ = state_0 = state_0 | 0b1_0000_0000_0000_0000 /* add-active SimpleDyadicMathNode (Object, Object) */;
                    // The local helper references are passed directly instead of rereading the
                    // field just written.
                    return function(argumentNodes0Value, argumentNodes1Value, isANode__, floatANode__, floatBNode__);
                }
            }

            /**
             * Groups the cached helpers of the general route under one child node; DenyReplace
             * prevents Node.replace from swapping this holder out.
             */
            @GeneratedBy(MathNodes.SimpleDyadicMathNode.class)
            @DenyReplace
            private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * The helpers are children of this holder rather than of the math node, so
                 * inserting the holder adopts all three.
                 */
                @Node.Child IsANode isANode_;
                @Node.Child ToFNode floatANode_;
                @Node.Child ToFNode floatBNode_;

                /**
                 * Fields start null and are filled by executeAndSpecialize right after the holder
                 * is inserted.
                 */
                FallbackData() {
                }

            }
        }

    }
}
