/*
 * Builds Truffle nodes for four math builtins: hypot, ldexp, lgamma and log. Each nested factory
 * is a stateless singleton whose createNode accepts exactly one RubyNode[] and passes it to
 * create, which wraps the array in a node subclass holding the entries as children. The hypot,
 * ldexp and lgamma nodes evaluate their children on every execute, then test a compilation-final
 * int of bit flags recording which specializations have already been seen. A hit calls the
 * matching method of the parent node class directly; a miss deoptimizes and calls
 * executeAndSpecialize, which sets the bit for the matching case and runs it, so later calls of
 * the same shape stay on the fast path.
 */
package org.renvitia.core;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.RubyArray;
import org.renvitia.core.cast.ToFNode;
import org.renvitia.core.numeric.RubyBignum;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.objects.IsANode;

@GeneratedBy(MathNodes.class)
public final class MathNodesFactory {

    /**
     * Factory for the two-argument hypot node; its node handles only a pair of doubles.
     */
    @GeneratedBy(MathNodes.HypotNode.class)
    public static final class HypotNodeFactory implements NodeFactory<MathNodes.HypotNode> {

        /**
         * The factory holds no state, so getInstance can share this one instance with every
         * caller.
         */
        private static final HypotNodeFactory HYPOT_NODE_FACTORY_INSTANCE = new HypotNodeFactory();

        private HypotNodeFactory() {
        }

        @Override
        public Class<MathNodes.HypotNode> getNodeClass() {
            return MathNodes.HypotNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two RubyNode children, matching argumentNodes0_ and argumentNodes1_, which execute
            // evaluates in that order.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public MathNodes.HypotNode createNode(Object... arguments) {
            // A null element is accepted as well as a RubyNode[], because the node constructor
            // tolerates a null array; any other count or type of argument throws
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof org.renvitia.language.RubyNode[])) {
                return create((org.renvitia.language.RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<MathNodes.HypotNode> getInstance() {
            return HypotNodeFactory.HYPOT_NODE_FACTORY_INSTANCE;
        }

        /**
         * Always returns a fresh node, so the NeverDefault contract for cached values holds.
         */
        @NeverDefault
        public static MathNodes.HypotNode create(org.renvitia.language.RubyNode[] arguments) {
            return new HypotNodeGen(arguments);
        }

        @GeneratedBy(MathNodes.HypotNode.class)
        public static final class HypotNodeGen extends MathNodes.HypotNode {

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            /**
             * Bit 0 marks doFunction(double, double) as active. Being compilation-final, compiled
             * code treats it as a constant, which is why it is only written after
             * transferToInterpreterAndInvalidate has discarded that code.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private HypotNodeGen(RubyNode[] arguments) {
                // A null array or one shorter than two leaves the missing children null; entries
                // past the second are ignored.
                this.argumentNodes0_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
                this.argumentNodes1_ = arguments != null && 1 < arguments.length ? arguments[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // A new array is built on each call, so a caller changing it does not replace the
                // children.
                return new RubyNode[]{this.argumentNodes0_, this.argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_ = this.state_0_;
                // Both children run before any type test, so their side effects happen exactly
                // once per call; the values are then handed to executeAndSpecialize rather than
                // computed again.
                Object argument0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argument1Value_ = this.argumentNodes1_.execute(frameValue);
                if (state_ != 0 /* is-active doFunction(double, double) */) {
                    // Example: after a first call with 3.0 and 4.0 has set bit 0, later Double
                    // pairs go straight to doFunction; an Integer 3 fails the instanceof Double
                    // test and falls through to specialization.
                    if ((state_ & 0b1) != 0 /* is-active doFunction(double, double) */ && argument0Value_ instanceof Double) {
                        double argument0Value__ = (double) argument0Value_;
                        if (argument1Value_ instanceof Double) {
                            double argument1Value__ = (double) argument1Value_;
                            return doFunction(argument0Value__, argument1Value__);
                        }
                    }
                }
                // The state is about to change, so execution leaves compiled code and invalidates
                // it before executeAndSpecialize writes state_0_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument0Value_, argument1Value_);
            }

            /**
             * Only a pair of Doubles is accepted. Anything else throws
             * UnsupportedSpecializationException carrying both children and both values, and
             * state_0_ is left as it was.
             */
            private double executeAndSpecialize(Object argument0Value, Object argument1Value) {
                int state_ = this.state_0_;
                if (argument0Value instanceof Double) {
                    double argument0Value_ = (double) argument0Value;
                    if (argument1Value instanceof Double) {
                        double argument1Value_ = (double) argument1Value;
                        // The bit is written before doFunction runs, so it stays set even if that
                        // call throws.
                        this.state_0_ = state_ = state_ | 0b1 /* add-active doFunction(double, double) */;
                        return doFunction(argument0Value_, argument1Value_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[]{this.argumentNodes0_, this.argumentNodes1_}, argument0Value, argument1Value);
            }

        }

    }

    /**
     * Factory for ldexp; unlike hypot, its node never rejects input, because unmatched values go
     * to an Object fallback.
     */
    @GeneratedBy(MathNodes.LdexpNode.class)
    public static final class LdexpNodeFactory implements NodeFactory<MathNodes.LdexpNode> {

        private static final LdexpNodeFactory LDEXP_NODE_FACTORY_INSTANCE = new LdexpNodeFactory();

        private LdexpNodeFactory() {
        }

        @Override
        public Class<MathNodes.LdexpNode> getNodeClass() {
            return MathNodes.LdexpNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public MathNodes.LdexpNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof org.renvitia.language.RubyNode[])) {
                return create((org.renvitia.language.RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<MathNodes.LdexpNode> getInstance() {
            return LdexpNodeFactory.LDEXP_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MathNodes.LdexpNode create(org.renvitia.language.RubyNode[] arguments) {
            return new LdexpNodeGen(arguments);
        }

        @GeneratedBy(MathNodes.LdexpNode.class)
        public static final class LdexpNodeGen extends MathNodes.LdexpNode {

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            /**
             * Bit 0 marks ldexp(double, int) active and bit 1 marks the fallback ldexp(Object,
             * Object) active; both can be set together.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private LdexpNodeGen(RubyNode[] arguments) {
                this.argumentNodes0_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
                this.argumentNodes1_ = arguments != null && 1 < arguments.length ? arguments[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{this.argumentNodes0_, this.argumentNodes1_};
            }

            /**
             * Returns false only for a Double and Integer pair while the typed case is still
             * inactive, so such values go to executeAndSpecialize and activate that case instead
             * of being handled by the fallback. Example: state 0b10 with 2.0 and 3 gives false,
             * leading to state 0b11.
             */
            private boolean fallbackGuard_(int state_, Object argument0Value, Object argument1Value) {
                if ((state_ & 0b1) == 0 /* is-not-active ldexp(double, int) */ && argument0Value instanceof Double && argument1Value instanceof Integer) {
                    return false;
                }
                return true;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_ = this.state_0_;
                Object argument0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argument1Value_ = this.argumentNodes1_.execute(frameValue);
                // A zero state means no specialization has run yet, so every first call goes to
                // executeAndSpecialize.
                if (state_ != 0 /* is-active ldexp(double, int) || fallback(Object, Object) */) {
                    if ((state_ & 0b1) != 0 /* is-active ldexp(double, int) */ && argument0Value_ instanceof Double) {
                        double argument0Value__ = (double) argument0Value_;
                        if (argument1Value_ instanceof Integer) {
                            int argument1Value__ = (int) argument1Value_;
                            return ldexp(argument0Value__, argument1Value__);
                        }
                    }
                    if ((state_ & 0b10) != 0 /* is-active fallback(Object, Object) */) {
                        if (fallbackGuard_(state_, argument0Value_, argument1Value_)) {
                            // Calls the Object overload of ldexp on the parent class with the
                            // unconverted values.
                            return ldexp(argument0Value_, argument1Value_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument0Value_, argument1Value_);
            }

            /**
             * The typed case is tried first; any other pair, such as a Double with a Long,
             * activates the fallback, so this never throws UnsupportedSpecializationException.
             */
            private Object executeAndSpecialize(Object argument0Value, Object argument1Value) {
                int state_ = this.state_0_;
                if (argument0Value instanceof Double) {
                    double argument0Value_ = (double) argument0Value;
                    if (argument1Value instanceof Integer) {
                        int argument1Value_ = (int) argument1Value;
                        this.state_0_ = state_ = state_ | 0b1 /* add-active ldexp(double, int) */;
                        return ldexp(argument0Value_, argument1Value_);
                    }
                }
                this.state_0_ = state_ = state_ | 0b10 /* add-active fallback(Object, Object) */;
                return ldexp(argument0Value, argument1Value);
            }

        }

    }

    /**
     * Factory for the one-argument lgamma node, whose specializations all return a RubyArray.
     */
    @GeneratedBy(MathNodes.LGammaNode.class)
    public static final class LGammaNodeFactory implements NodeFactory<MathNodes.LGammaNode> {

        private static final LGammaNodeFactory LGAMMA_NODE_FACTORY_INSTANCE = new LGammaNodeFactory();

        private LGammaNodeFactory() {
        }

        @Override
        public Class<MathNodes.LGammaNode> getNodeClass() {
            return MathNodes.LGammaNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public MathNodes.LGammaNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof org.renvitia.language.RubyNode[])) {
                return create((org.renvitia.language.RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<MathNodes.LGammaNode> getInstance() {
            return LGammaNodeFactory.LGAMMA_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MathNodes.LGammaNode create(org.renvitia.language.RubyNode[] arguments) {
            return new LGammaNodeGen(arguments);
        }

        @GeneratedBy(MathNodes.LGammaNode.class)
        public static final class LGammaNodeGen extends MathNodes.LGammaNode {

            @Node.Child private RubyNode argumentNodes0_;

            /**
             * Bits 0 to 4 mark lgamma(int), lgamma(long), lgamma(RubyBignum), lgamma(double) and
             * the fallback active; bits 5 and 6 hold the implicit-cast code chosen for the long
             * case.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Holds the IsANode and ToFNode the fallback uses; it stays null until the fallback is
             * first activated.
             */
            @Node.Child private LGammaNodeGen.FallbackData fallback_cache;

            private LGammaNodeGen(RubyNode[] arguments) {
                this.argumentNodes0_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            private boolean fallbackGuard_(int state_, Object x) {
                // The outer test reads as (long case active with both cast bits set) or x is not
                // an implicit long; if it fails, x belongs to a long case and the guard returns
                // false. Inside, a RubyBignum or Double whose own case is still inactive also gets
                // false, so it activates that case rather than using the fallback.
                if ((state_ & 0b10) != 0 && (state_ & 0b1100000) == 0b1100000 || !(RubyTypesGen.isImplicitLong(x))) {
                    if ((state_ & 0b100) == 0 /* is-not-active lgamma(RubyBignum) */ && (x instanceof RubyBignum)) {
                        return false;
                    }
                    if ((state_ & 0b1000) == 0 /* is-not-active lgamma(double) */ && (x instanceof Double)) {
                        return false;
                    }
                    return true;
                }
                return false;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_ = this.state_0_;
                Object xValue = this.argumentNodes0_.execute(frameValue);
                // The 0b11111 mask checks only the five activation bits and ignores the cast code
                // in bits 5 and 6.
                if ((state_ & 0b11111) != 0 /* is-active lgamma(int) || lgamma(long) || lgamma(RubyBignum) || lgamma(double) || fallback(Object, LGammaNode.FallbackData) */) {
                    // Integer is tested before the implicit long case, so once bit 0 is set an
                    // Integer always goes to lgamma(int).
                    if ((state_ & 0b1) != 0 /* is-active lgamma(int) */ && xValue instanceof Integer) {
                        int xValue_ = (int) xValue;
                        return lgamma(xValue_);
                    }
                    // The cast code is shifted down from bits 5 and 6 and decides which source
                    // values the implicit long check accepts; the same code drives the conversion
                    // on the next line.
                    if ((state_ & 0b10) != 0 /* is-active lgamma(long) */ && RubyTypesGen.isImplicitLong((state_ & 0b1100000) >>> 5, xValue)) {
                        long xValue_ = RubyTypesGen.asImplicitLong(((state_ & 0b1100000) >>> 5) /* implicit-cast-state lgamma(long) */, xValue);
                        return lgamma(xValue_);
                    }
                    if ((state_ & 0b100) != 0 /* is-active lgamma(RubyBignum) */ && xValue instanceof RubyBignum) {
                        return lgamma((RubyBignum) xValue);
                    }
                    if ((state_ & 0b1000) != 0 /* is-active lgamma(double) */ && xValue instanceof Double) {
                        double xValue_ = (double) xValue;
                        return lgamma(xValue_);
                    }
                    if ((state_ & 0b10000) != 0 /* is-active fallback(Object, LGammaNode.FallbackData) */) {
                        LGammaNodeGen.FallbackData fallbackCache__ = this.fallback_cache;
                        // The cache is read and null-checked before use, and the guard is checked
                        // again so values that a typed case should handle are not taken by the
                        // fallback.
                        if (fallbackCache__ != null && fallbackGuard_(state_, xValue)) {
                            return lgamma(xValue, fallbackCache__.isANode_, fallbackCache__.toFNode_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(xValue);
            }

            /**
             * Cases are tried in the order int, implicit long, RubyBignum, double, fallback, and
             * the first match wins, so an Integer never reaches the long case here.
             */
            private RubyArray executeAndSpecialize(Object x) {
                int state_ = this.state_0_;
                if (x instanceof Integer) {
                    int xInt_ = (int) x;
                    this.state_0_ = state_ = state_ | 0b1 /* add-active lgamma(int) */;
                    return lgamma(xInt_);
                }
                int longCast0;
                // specializeImplicitLong returns zero when x cannot be taken as a long; otherwise
                // it returns a code used both for the conversion and as the cast state kept in
                // bits 5 and 6.
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(x)) != 0) {
                    long xLong_ = RubyTypesGen.asImplicitLong(longCast0, x);
                    // Example: code 2 shifted by 5 gives 0b1000000; with bit 1 added on the next
                    // line the stored state becomes 0b1000010. This line only updates the local
                    // copy, and the next line writes both changes together.
                    state_ = state_ | (longCast0 << 5) /* set-implicit-state lgamma(long) */;
                    this.state_0_ = state_ = state_ | 0b10 /* add-active lgamma(long) */;
                    return lgamma(xLong_);
                }
                if (x instanceof RubyBignum) {
                    this.state_0_ = state_ = state_ | 0b100 /* add-active lgamma(RubyBignum) */;
                    return lgamma((RubyBignum) x);
                }
                if (x instanceof Double) {
                    double xDouble_ = (double) x;
                    this.state_0_ = state_ = state_ | 0b1000 /* add-active lgamma(double) */;
                    return lgamma(xDouble_);
                }
                // insert adopts the holder as a child of this node, and the IsANode and ToFNode
                // are then inserted under the holder so each has a parent.
                LGammaNodeGen.FallbackData fallbackCache__ = this.insert(new LGammaNodeGen.FallbackData());
                IsANode isANodeIsANode_ = fallbackCache__.insert(IsANode.create());
                // Enforces that the cached IsANode is not null, since the fast path reads it from
                // the holder without checking.
                Objects.requireNonNull(isANodeIsANode_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                fallbackCache__.isANode_ = isANodeIsANode_;
                ToFNode toFNodeToFNode_ = fallbackCache__.insert(ToFNode.create());
                Objects.requireNonNull(toFNodeToFNode_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                fallbackCache__.toFNode_ = toFNodeToFNode_;
                // The fence keeps the two field stores ahead of publishing the holder, so code
                // that reads fallback_cache sees both nodes filled in.
                VarHandle.storeStoreFence();
                this.fallback_cache = fallbackCache__;
                // The fallback bit is set only after the cache is published, in line with the fast
                // path checking the cache for null before use.
                this.state_0_ = state_ = state_ | 0b10000 /* add-active fallback(Object, LGammaNode.FallbackData) */;
                return lgamma(x, isANodeIsANode_, toFNodeToFNode_);
            }

            /**
             * Child holder for the fallback's two nodes; DenyReplace stops it from being replaced
             * in the tree.
             */
            @GeneratedBy(MathNodes.LGammaNode.class)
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
     * Factory for the two-argument log node, which keeps separate cached helper nodes for two of
     * its cases.
     */
    @GeneratedBy(MathNodes.LogNode.class)
    public static final class LogNodeFactory implements NodeFactory<MathNodes.LogNode> {

        private static final LogNodeFactory LOG_NODE_FACTORY_INSTANCE = new LogNodeFactory();

        private LogNodeFactory() {
        }

        @Override
        public Class<MathNodes.LogNode> getNodeClass() {
            return MathNodes.LogNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public MathNodes.LogNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof org.renvitia.language.RubyNode[])) {
                return create((org.renvitia.language.RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<MathNodes.LogNode> getInstance() {
            return LogNodeFactory.LOG_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MathNodes.LogNode create(org.renvitia.language.RubyNode[] arguments) {
            return new LogNodeGen(arguments);
        }

        @GeneratedBy(MathNodes.LogNode.class)
        public static final class LogNodeGen extends MathNodes.LogNode {

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            /**
             * Bit flags for the log node's activated cases, written the same way as in the nodes
             * above.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Holds the IsANode and ToFNode for one specialization; null until that case first
             * runs.
             */
            @Node.Child private LogNodeGen.Function20Data function20_cache;
            /**
             * Holds the fallback's IsANode and one ToFNode per operand; null until the fallback
             * first runs.
             */
            @Node.Child private LogNodeGen.FallbackData fallback_cache;

            private LogNodeGen(RubyNode[] arguments) {
                this.argumentNodes0_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
                this.argumentNodes1_ = arguments != null && 1 < arguments.length ? arguments[1] : null;
            }

            /**
             * Holder for one specialization's IsANode and a single ToFNode; DenyReplace keeps it
             * from being replaced in the tree.
             */
            @GeneratedBy(MathNodes.LogNode.class)
            @DenyReplace
            private static final class Function20Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child IsANode isANode_;
                @Node.Child ToFNode toFNode_;

                Function20Data() {
                }
            }

            /**
             * Holder for the fallback, with floatANode_ and floatBNode_ so each operand has its
             * own ToFNode.
             */
            @GeneratedBy(MathNodes.LogNode.class)
            @DenyReplace
            private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child IsANode isANode_;
                @Node.Child ToFNode floatANode_;
                @Node.Child ToFNode floatBNode_;

                FallbackData() {
                }
            }

        }

    }
}
