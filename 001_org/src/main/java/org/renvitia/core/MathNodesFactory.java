/*
 * Supplies the node factories for the math nodes, and for ACos and ACosH it also supplies the
 * self-specializing node classes those factories build. Each factory is a shared, stateless object
 * that accepts a one-element argument array and builds a node whose single child is the first
 * RubyNode. At run time a node evaluates that child, then picks a path from the bits in state_0_:
 * Integer, implicit long, RubyBignum, Double, or a fallback that uses cached IsANode and ToFNode
 * helpers. Bits are only ever added, in executeAndSpecialize, which runs after compiled code is
 * invalidated, so later calls take the widened fast path.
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
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.objects.IsANode;

/**
 * Holds only nested factory classes and the getFactories list, and keeps no state of its own.
 */
@GeneratedBy(MathNodes.class)
public final class MathNodesFactory {

    /**
     * Factory for MathNodes.ACosNode; since it holds no fields, the single instance from
     * getInstance can serve every caller.
     */
    @GeneratedBy(MathNodes.ACosNode.class)
    public static final class ACosNodeFactory implements NodeFactory<MathNodes.ACosNode> {

        /**
         * A private constructor means ACOS_NODE_FACTORY_INSTANCE is the only instance.
         */
        private ACosNodeFactory() {}

        @Override
        public Class<MathNodes.ACosNode> getNodeClass() {
            return MathNodes.ACosNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Each execute evaluates exactly one RubyNode child, the argumentNodes0_ field of the
            // built node.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only construction form is a single RubyNode[] argument, which createNode checks
            // at run time.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public MathNodes.ACosNode createNode(Object... arguments) {
            // For example, createNode(new RubyNode[]{n}) reaches create, while createNode(n, n) or
            // a lone non-array argument throws; a null array is let through and yields a node with
            // no child.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static final ACosNodeFactory ACOS_NODE_FACTORY_INSTANCE = new ACosNodeFactory();

        public static NodeFactory<MathNodes.ACosNode> getInstance() {
            return ACOS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MathNodes.ACosNode create(RubyNode[] argumentNodes) {
            return new ACosNodeFactory.ACosNodeGen(argumentNodes);
        }

        @GeneratedBy(MathNodes.ACosNode.class)
        public static final class ACosNodeGen extends MathNodes.ACosNode {
    
            /**
             * Evaluated at the start of every execute; its result decides which specialization
             * runs.
             */
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bit 0 is the Integer path, bit 1 implicit long, bit 2 RubyBignum, bit 3 Double, bit
             * 4 fallback, and bits 5 and 6 hold the implicit-long cast kind. CompilationFinal lets
             * compiled code treat the value as a constant, which is why every change to it first
             * invalidates that code.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Stays null until the fallback path is first chosen, and is assigned only after its
             * two helper children are filled in.
             */
            @Node.Child private FallbackData fallback_cache;
    
            private ACosNodeGen(RubyNode[] argumentNodes) {
                // A null or empty array leaves the child null, and any elements after the first
                // are ignored.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }
    
            /**
             * Decides whether a value may use the fallback path instead of being sent back to
             * executeAndSpecialize to turn on a more specific path.
             */
            private boolean fallbackGuard_(int state_0, Object argumentNodes0Value) {
                // The value passes this first test only if it is not an implicit long, or if the
                // long path is active with both cast-kind bits set.
                if ((((state_0 & 0b10) != 0 && (state_0 & 0b1100000) == 0b1100000) || !(RubyTypesGen.isImplicitLong(argumentNodes0Value)))) {
                    // Returning false for a RubyBignum while bit 2 is clear makes the value miss
                    // all fast paths, so executeAndSpecialize turns on the RubyBignum path for it
                    // rather than leaving it on the fallback.
                    if ((state_0 & 0b100) == 0 && argumentNodes0Value instanceof RubyBignum) {
                        return false;
                    }
                    if ((state_0 & 0b1000) == 0 && argumentNodes0Value instanceof Double) {
                        return false;
                    }
                    return true;
                }
                return false;
            }
    
            @Override
            public Object execute(VirtualFrame frameValue) {
                // Reading the field once means every check in this call sees the same state.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // If the low five bits are zero, no path is active yet, so the first call on a new
                // node always goes to executeAndSpecialize.
                if ((state_0 & 0b11111) != 0) {
                    // Integer is tested before implicit long, matching the order in
                    // executeAndSpecialize that first claims Integer values.
                    if ((state_0 & 0b1) != 0 && argumentNodes0Value_ instanceof Integer) {
                        int argumentNodes0Value__ = (int)((Integer) argumentNodes0Value_);
                        return function(argumentNodes0Value__);
                    }
                    // Bits 5 and 6 are shifted down to give the cast kind recorded when this path
                    // was turned on, so only that conversion is tried.
                    if ((state_0 & 0b10) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b1100000) >>> 5, argumentNodes0Value_)) {
                        long argumentNodes0Value__ = (long) RubyTypesGen.asImplicitLong((state_0 & 0b1100000) >>> 5, argumentNodes0Value_);
                        return function(argumentNodes0Value__);
                    }
                    if ((state_0 & 0b100) != 0 && argumentNodes0Value_ instanceof RubyBignum) {
                        RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                        return function(argumentNodes0Value__);
                    }
                    if ((state_0 & 0b1000) != 0 && argumentNodes0Value_ instanceof Double) {
                        double argumentNodes0Value__1 = (double)((Double) argumentNodes0Value_);
                        return function(argumentNodes0Value__1);
                    }
                    // The fallback is tried last, after every typed path has missed.
                    if ((state_0 & 0b10000) != 0) /* Is-active fallback specialization */ {
                        FallbackData s4_ = this.fallback_cache;
                        // If the cache is not visible yet, the call falls through to
                        // respecialization instead of reading its helpers.
                        if (s4_ != null) {
                            if (fallbackGuard_(state_0, argumentNodes0Value_)) {
                                return function(argumentNodes0Value_, s4_.isANode_, s4_.toFNode_);
                            }
                        }
                    }
                }
                // Throws away compiled code that folded the old state, then continues in the
                // interpreter so the state can be widened.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }
    
            @SuppressWarnings({"unused", "static-method"})
            private double executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (int)((Integer) argumentNodes0Value);
                    state_0 = state_0 | 0b1 /* add Specialization 1 active */;
                    this.state_0_ = state_0;
                    return function(argumentNodes0Value_);
                }
                int longCast0;
                // A nonzero return is the cast kind. Kind 2, for instance, sets state to 0b1000010
                // (66), and execute recovers it as (66 & 0b1100000) >>> 5 = 2. The mask leaves
                // room only for kinds 1 to 3.
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = (long) RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    state_0 = state_0 | (longCast0 << 5) /* set implicit longCast0 state */ | 0b10 /* add Specialization 2 active */;
                    this.state_0_ = state_0;
                    return function(argumentNodes0Value_);
                }
                if (argumentNodes0Value instanceof RubyBignum) {
                    RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                    state_0 = state_0 | 0b100 /* add Specialization 3 active */;
                    this.state_0_ = state_0;
                    return function(argumentNodes0Value_);
                }
                if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_ = (double)((Double) argumentNodes0Value);
                    state_0 = state_0 | 0b1000 /* add Specialization 4 active */;
                    this.state_0_ = state_0;
                    return function(argumentNodes0Value_);
                }
                {
                    // insert makes FallbackData a child of this node, so it is adopted before its
                    // own children are inserted.
                    FallbackData s4_ = super.insert(new FallbackData());
                    IsANode isANode__ = (IsANode) s4_.insert((IsANode.create()));
                    // Fails right away if IsANode.create gives null, because the fallback relies
                    // on a non-null helper.
                    Objects.requireNonNull(isANode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s4_.isANode_ = isANode__;
                    ToFNode toFNode__ = (ToFNode) s4_.insert((ToFNode.create()));
                    Objects.requireNonNull(toFNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s4_.toFNode_ = toFNode__;
                    // Makes the writes of both helper fields visible before fallback_cache is
                    // published, so code that sees the cache also sees its children.
                    VarHandle.storeStoreFence();
                    this.fallback_cache = s4_;
                    // The fallback bit is set only after the cache is stored, so a reader that
                    // sees the bit normally finds the cache as well.
                    state_0 = state_0 | 0b10000 /* add Specialization 5 active */;
                    this.state_0_ = state_0;
                    return function(argumentNodes0Value, isANode__, toFNode__);
                }
            }
    
            /**
             * Groups the two fallback helpers under one child node. DenyReplace blocks node
             * replacement from swapping it out while execute holds references to its fields.
             */
            @GeneratedBy(MathNodes.ACosNode.class)
            @DenyReplace
            private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {
    
                @Node.Child IsANode isANode_;
                @Node.Child ToFNode toFNode_;

                FallbackData() {}
            }
        }
    }

    /**
     * Has the same contract as the ACos factory but builds ACosHNodeGen. It has one RubyNode child
     * and the same create-signature check.
     */
    @GeneratedBy(MathNodes.ACosHNode.class)
    public static final class ACosHNodeFactory implements NodeFactory<MathNodes.ACosHNode> {

        private ACosHNodeFactory() {}

        @Override
        public Class<MathNodes.ACosHNode> getNodeClass() {
            return MathNodes.ACosHNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public MathNodes.ACosHNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * Created once when the class is initialized and returned by every getInstance call.
         */
        private static final ACosHNodeFactory ACOS_HNODE_FACTORY_INSTANCE = new ACosHNodeFactory();

        public static NodeFactory<MathNodes.ACosHNode> getInstance() {
            return ACOS_HNODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MathNodes.ACosHNode create(RubyNode[] argumentNodes) {
            return new ACosHNodeFactory.ACosHNodeGen(argumentNodes);
        }

        @GeneratedBy(MathNodes.ACosHNode.class)
        public static final class ACosHNodeGen extends MathNodes.ACosHNode {
    
            @Node.Child private RubyNode argumentNodes0_;
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private FallbackData fallback_cache;
    
            private ACosHNodeGen(RubyNode[] argumentNodes) {
                // Only the first array element is kept, and a null or empty array leaves the child
                // null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }
    
            private boolean fallbackGuard_(int state_0, Object argumentNodes0Value) {
                // Lets a value onto the fallback only if no typed path would claim it. A
                // RubyBignum or Double whose path is still off is turned down here, so it goes on
                // to specialization.
                if ((((state_0 & 0b10) != 0 && (state_0 & 0b1100000) == 0b1100000) || !(RubyTypesGen.isImplicitLong(argumentNodes0Value)))) {
                    if ((state_0 & 0b100) == 0 && argumentNodes0Value instanceof RubyBignum) {
                        return false;
                    }
                    if ((state_0 & 0b1000) == 0 && argumentNodes0Value instanceof Double) {
                        return false;
                    }
                    return true;
                }
                return false;
            }
    
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // A new node skips all these checks and goes straight to specialization.
                if ((state_0 & 0b11111) != 0) {
                    if ((state_0 & 0b1) != 0 && argumentNodes0Value_ instanceof Integer) {
                        int argumentNodes0Value__ = (int)((Integer) argumentNodes0Value_);
                        return function(argumentNodes0Value__);
                    }
                    // The cast kind kept in bits 5 and 6 selects the conversion, so a value that
                    // needs a different kind misses here.
                    if ((state_0 & 0b10) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b1100000) >>> 5, argumentNodes0Value_)) {
                        long argumentNodes0Value__ = (long) RubyTypesGen.asImplicitLong((state_0 & 0b1100000) >>> 5, argumentNodes0Value_);
                        return function(argumentNodes0Value__);
                    }
                    if ((state_0 & 0b100) != 0 && argumentNodes0Value_ instanceof RubyBignum) {
                        RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                        return function(argumentNodes0Value__);
                    }
                    if ((state_0 & 0b1000) != 0 && argumentNodes0Value_ instanceof Double) {
                        double argumentNodes0Value__1 = (double)((Double) argumentNodes0Value_);
                        return function(argumentNodes0Value__1);
                    }
                    if ((state_0 & 0b10000) != 0) /* Is-active fallback specialization */ {
                        FallbackData s4_ = this.fallback_cache;
                        if (s4_ != null) {
                            if (fallbackGuard_(state_0, argumentNodes0Value_)) {
                                return function(argumentNodes0Value_, s4_.isANode_, s4_.toFNode_);
                            }
                        }
                    }
                }
                // Compiled code assumed the old state, so it is invalidated before the state
                // grows.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }
    
            @SuppressWarnings({"unused", "static-method"})
            private double executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (int)((Integer) argumentNodes0Value);
                    state_0 = state_0 | 0b1 /* add Specialization 1 active */;
                    this.state_0_ = state_0;
                    return function(argumentNodes0Value_);
                }
                int longCast0;
                // Integer has already been handled above, so this branch sees only other values
                // that specializeImplicitLong accepts.
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = (long) RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    state_0 = state_0 | (longCast0 << 5) /* set implicit longCast0 state */ | 0b10 /* add Specialization 2 active */;
                    this.state_0_ = state_0;
                    return function(argumentNodes0Value_);
                }
                if (argumentNodes0Value instanceof RubyBignum) {
                    RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                    state_0 = state_0 | 0b100 /* add Specialization 3 active */;
                    this.state_0_ = state_0;
                    return function(argumentNodes0Value_);
                }
                if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_ = (double)((Double) argumentNodes0Value);
                    state_0 = state_0 | 0b1000 /* add Specialization 4 active */;
                    this.state_0_ = state_0;
                    return function(argumentNodes0Value_);
                }
                {
                    // The fallback is reached only when the value is not an Integer, implicit
                    // long, RubyBignum or Double. Each time this branch runs, it builds and
                    // inserts a new FallbackData.
                    FallbackData s4_ = super.insert(new FallbackData());
                    IsANode isANode__ = (IsANode) s4_.insert((IsANode.create()));
                    Objects.requireNonNull(isANode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s4_.isANode_ = isANode__;
                    ToFNode toFNode__ = (ToFNode) s4_.insert((ToFNode.create()));
                    Objects.requireNonNull(toFNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s4_.toFNode_ = toFNode__;
                    // The fence orders the helper-field stores before the cache store that execute
                    // reads.
                    VarHandle.storeStoreFence();
                    this.fallback_cache = s4_;
                    state_0 = state_0 | 0b10000 /* add Specialization 5 active */;
                    this.state_0_ = state_0;
                    return function(argumentNodes0Value, isANode__, toFNode__);
                }
            }
    
            /**
             * Keeps the IsANode and ToFNode used by the ACosH fallback as adopted children.
             */
            @GeneratedBy(MathNodes.ACosHNode.class)
            @DenyReplace
            private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {
    
                @Node.Child IsANode isANode_;
                @Node.Child ToFNode toFNode_;

                FallbackData() {}
            }
        }
    }

    /**
     * Gives one immutable list with each math factory in a fixed order, 30 entries in all. The
     * wildcard type needs every listed factory's node class to extend RubyContextSourceNode.
     */
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        return List.of(
                ACosNodeFactory.getInstance(),
                ACosHNodeFactory.getInstance(),
                ASinNodeFactory.getInstance(),
                ASinHNodeFactory.getInstance(),
                ATanNodeFactory.getInstance(),
                ATan2NodeFactory.getInstance(),
                ATanHNodeFactory.getInstance(),
                CbRtNodeFactory.getInstance(),
                CosNodeFactory.getInstance(),
                CosHNodeFactory.getInstance(),
                ErfNodeFactory.getInstance(),
                ErfcNodeFactory.getInstance(),
                ExpNodeFactory.getInstance(),
                FrExpNodeFactory.getInstance(),
                GammaNodeFactory.getInstance(),
                HypotNodeFactory.getInstance(),
                LdexpNodeFactory.getInstance(),
                LGammaNodeFactory.getInstance(),
                LogNodeFactory.getInstance(),
                Log10NodeFactory.getInstance(),
                Log2NodeFactory.getInstance(),
                MinNodeFactory.getInstance(),
                MaxNodeFactory.getInstance(),
                SinNodeFactory.getInstance(),
                SinHNodeFactory.getInstance(),
                TanNodeFactory.getInstance(),
                TanHNodeFactory.getInstance(),
                SqrtNodeFactory.getInstance(),
                SimpleMonadicMathNodeFactory.getInstance(),
                SimpleDyadicMathNodeFactory.getInstance());
    }
}
