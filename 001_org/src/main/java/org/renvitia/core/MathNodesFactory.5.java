/*
 * Supplies three node factories for one-argument operations of MathNodes, each with a node class
 * that picks an overload of function by the runtime type of its argument. Each factory is a
 * singleton that builds nodes from a RubyNode array and keeps only the first element as the child
 * to evaluate. On each execute, the node evaluates that child and then tries the cases already
 * enabled in its state_0_ bitmask, in a fixed order: Integer, implicit long, RubyBignum, Double,
 * then a fallback that uses an IsANode and a ToFNode. If no enabled case matches, it leaves
 * compiled code and calls executeAndSpecialize, which enables the first case that applies. State
 * bits are only ever set, never cleared.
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
 * Has no state or members of its own and only groups the nested factories.
 */
@GeneratedBy(MathNodes.class)
public final class MathNodesFactory {

    /**
     * Stateless NodeFactory for MathNodes.CosHNode. Its one instance sits in
     * COS_HNODE_FACTORY_INSTANCE and is handed out by getInstance.
     */
    @GeneratedBy(MathNodes.CosHNode.class)
    public static final class CosHNodeFactory implements NodeFactory<MathNodes.CosHNode> {

        private static final CosHNodeFactory COS_HNODE_FACTORY_INSTANCE = new CosHNodeFactory();

        /**
         * The private constructor keeps the static field the only instance.
         */
        private CosHNodeFactory() {
        }

        @Override
        public Class<MathNodes.CosHNode> getNodeClass() {
            return MathNodes.CosHNode.class;
        }

        /**
         * Lists one RubyNode, which matches the single child that CosHNodeGen evaluates.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        /**
         * The only signature offered is one RubyNode array, and createNode checks for exactly
         * that.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public MathNodes.CosHNode createNode(Object... arguments) {
            // Takes exactly one argument. A null array passes this check and reaches the
            // constructor, which then stores a null child. Any other count or type throws
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<MathNodes.CosHNode> getInstance() {
            return COS_HNODE_FACTORY_INSTANCE;
        }

        /**
         * Marked NeverDefault because each call returns a newly built, non-null node.
         */
        @NeverDefault
        public static MathNodes.CosHNode create(RubyNode[] argumentNodes) {
            return new CosHNodeGen(argumentNodes);
        }

        /**
         * Self-specializing node. Its enabled cases grow over time as argument types are seen and
         * are kept in state_0_.
         */
        @GeneratedBy(MathNodes.CosHNode.class)
        public static final class CosHNodeGen extends MathNodes.CosHNode {

            /**
             * Evaluated first on every execute. Its value is the sole input to every function
             * overload.
             */
            @Child
            private RubyNode argumentNodes0_;
            /**
             * Bits 0 to 4 mark specializations 0 to 4 as enabled. Bits 5 and 6 hold the cast code
             * returned by RubyTypesGen.specializeImplicitLong for specialization 1.
             * CompilationFinal lets compiled code treat the value as a constant, which is why each
             * write is preceded by transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal
            private int state_0_;
            /**
             * Stays null until the fallback case is first enabled. Its helper nodes are allocated
             * only then.
             */
            @Child
            private FallbackData fallback_cache;

            /**
             * Only element 0 is used and any further elements are ignored. A null or empty array
             * leaves the child null.
             */
            private CosHNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
            }

            /**
             * Returns true only if the value would not be taken by the long case and is not a
             * RubyBignum or Double whose own case is still disabled. The long case is skipped when
             * the value is not an implicit long, or when that case is active with both cast bits
             * set. For example, with state 0b10000 and a Double, bit 3 is clear, so this returns
             * false and executeAndSpecialize enables the Double case, giving 0b11000.
             */
            private boolean fallbackGuard_(int state_0, Object argumentNodes0Value) {
                if (((state_0 & 0b10) != 0 && (state_0 & 0b1100000) == 0b1100000) || !RubyTypesGen.isImplicitLong(argumentNodes0Value)) {
                    if ((state_0 & 0b100) == 0 && (argumentNodes0Value instanceof RubyBignum)) {
                        return false;
                    }
                    if ((state_0 & 0b1000) == 0 && (argumentNodes0Value instanceof Double)) {
                        return false;
                    }
                    return true;
                }
                return false;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Reads the state once into a local so every test in this call sees the same
                // value.
                int state_0 = this.state_0_;
                // The child is evaluated once, before any state test, and its value is passed to
                // executeAndSpecialize so it is never evaluated twice.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Skips every check when nothing is enabled yet, as on the first call with state
                // 0.
                if ((state_0 & 0b11111) != 0 /* is-active specialization 0, 1, 2, 3, 4 */) {
                    if ((state_0 & 0b1) != 0 /* is-active specialization 0 */) {
                        // The cases are tried in order and the first enabled match returns.
                        // Integer values therefore use this overload before the long case is
                        // considered.
                        if ((argumentNodes0Value_ instanceof Integer)) {
                            int argumentNodes0Value__ = (int)((Integer) argumentNodes0Value_);
                            return function(argumentNodes0Value__);
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active specialization 1 */) {
                        // Shifts bits 5 and 6 down by 5 to get the stored cast code, so the
                        // conversion chosen during specialization is the one applied here.
                        if (RubyTypesGen.isImplicitLong((state_0 & 0b1100000) >>> 5, argumentNodes0Value_)) {
                            long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000) >>> 5, argumentNodes0Value_);
                            return function(argumentNodes0Value__);
                        }
                    }
                    if ((state_0 & 0b100) != 0 /* is-active specialization 2 */) {
                        if ((argumentNodes0Value_ instanceof RubyBignum)) {
                            RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                            return function(argumentNodes0Value__);
                        }
                    }
                    if ((state_0 & 0b1000) != 0 /* is-active specialization 3 */) {
                        if ((argumentNodes0Value_ instanceof Double)) {
                            double argumentNodes0Value__ = (double)((Double) argumentNodes0Value_);
                            return function(argumentNodes0Value__);
                        }
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active specialization 4 */) {
                        // Reads the cache into a local. The null check covers a state in which bit
                        // 4 is visible but the cache is not.
                        FallbackData s4_ = this.fallback_cache;
                        if (s4_ != null && fallbackGuard_(state_0, argumentNodes0Value_)) {
                            return function(argumentNodes0Value_, s4_.isANode_, s4_.toFNode_);
                        }
                    }
                }
                // Reached when no enabled case accepted the value. Compiled code is invalidated
                // because executeAndSpecialize is about to change state_0_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Tries the cases in the same order as execute, enables the first that applies by
             * setting its bit, and returns function on the converted value. For example, on state
             * 0 an Integer 7 sets state to 0b1 and returns function(7). The next Integer then
             * matches specialization 0 inside execute without coming here.
             */
            private double executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if ((argumentNodes0Value instanceof Integer)) {
                    int argumentNodes0Value_ = (int)((Integer) argumentNodes0Value);
                    this.state_0_ = state_0 = state_0 | 0b1;
                    return function(argumentNodes0Value_);
                }
                int longCast0;
                // A return value of 0 means no implicit long conversion applies, so control moves
                // on to the later cases.
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    // The cast code is stored at bit 5 next to the enable bit. For example, code 1
                    // on state 0b1 gives 0b1 | 0b100000 | 0b10 = 0b100011, which is 35.
                    this.state_0_ = state_0 = state_0 | (longCast0 << 5) | 0b10;
                    return function(argumentNodes0Value_);
                }
                if ((argumentNodes0Value instanceof RubyBignum)) {
                    RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                    this.state_0_ = state_0 = state_0 | 0b100;
                    return function(argumentNodes0Value_);
                }
                if ((argumentNodes0Value instanceof Double)) {
                    double argumentNodes0Value_ = (double)((Double) argumentNodes0Value);
                    this.state_0_ = state_0 = state_0 | 0b1000;
                    return function(argumentNodes0Value_);
                }
                {
                    // Reached for any value that no typed case took. insert adopts the
                    // FallbackData into this node's tree, and the helpers are inserted into it so
                    // they become its children.
                    FallbackData s4_ = super.insert(new FallbackData());
                    IsANode isANode__ = s4_.insert(IsANode.create());
                    // Throws NullPointerException with this message if the IsANode factory returns
                    // null, so a null helper is never cached.
                    Objects.requireNonNull(isANode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s4_.isANode_ = isANode__;
                    ToFNode toFNode__ = s4_.insert(ToFNode.create());
                    Objects.requireNonNull(toFNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s4_.toFNode_ = toFNode__;
                    // Orders the helper field stores before the cache is published, so a thread
                    // that reads fallback_cache sees initialized children.
                    VarHandle.storeStoreFence();
                    this.fallback_cache = s4_;
                    // The enable bit is set only after the cache field is assigned, which matches
                    // the null check execute makes before use.
                    this.state_0_ = state_0 = state_0 | 0b10000;
                    // Passes the local helper references directly rather than reading them back
                    // from the cache.
                    return function(argumentNodes0Value, isANode__, toFNode__);
                }
            }

            /**
             * Holds the fallback's two helper nodes so they exist only once the fallback is
             * enabled. DenyReplace keeps this holder from being replaced in the node tree.
             */
            @GeneratedBy(MathNodes.CosHNode.class)
            @DenyReplace
            private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Used by the fallback overload of function together with toFNode_.
                 */
                @Child
                IsANode isANode_;
                @Child
                ToFNode toFNode_;

                FallbackData() {
                }
            }
        }
    }

    /**
     * Singleton NodeFactory for MathNodes.ErfNode. It is built the same way as the CosH factory
     * above, and getInstance returns ERF_NODE_FACTORY_INSTANCE.
     */
    @GeneratedBy(MathNodes.ErfNode.class)
    public static final class ErfNodeFactory implements NodeFactory<MathNodes.ErfNode> {

        private static final ErfNodeFactory ERF_NODE_FACTORY_INSTANCE = new ErfNodeFactory();

        /**
         * Private so that the static instance is the only one.
         */
        private ErfNodeFactory() {
        }

        @Override
        public Class<MathNodes.ErfNode> getNodeClass() {
            return MathNodes.ErfNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // A single RubyNode, matching the one child ErfNodeGen evaluates.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public MathNodes.ErfNode createNode(Object... arguments) {
            // Exactly one argument, either null or a RubyNode array, is accepted. Anything else
            // throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<MathNodes.ErfNode> getInstance() {
            return ERF_NODE_FACTORY_INSTANCE;
        }

        /**
         * Each call builds a fresh node and never returns null.
         */
        @NeverDefault
        public static MathNodes.ErfNode create(RubyNode[] argumentNodes) {
            return new ErfNodeGen(argumentNodes);
        }

        /**
         * Uses the same state layout as CosHNodeGen: enable bits 0 to 4 and the implicit long cast
         * code in bits 5 and 6.
         */
        @GeneratedBy(MathNodes.ErfNode.class)
        public static final class ErfNodeGen extends MathNodes.ErfNode {

            @Child
            private RubyNode argumentNodes0_;
            /**
             * A constant to compiled code, so changes are made only after invalidation in execute.
             */
            @CompilerDirectives.CompilationFinal
            private int state_0_;
            /**
             * Null until a value first reaches the fallback case.
             */
            @Child
            private FallbackData fallback_cache;

            private ErfNodeGen(RubyNode[] argumentNodes) {
                // Only the first array element becomes the child. A null or empty array leaves it
                // null.
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
            }

            /**
             * False sends the value back through specialization whenever a still-disabled Bignum
             * or Double case, or the long case, should take it instead of the fallback.
             */
            private boolean fallbackGuard_(int state_0, Object argumentNodes0Value) {
                if (((state_0 & 0b10) != 0 && (state_0 & 0b1100000) == 0b1100000) || !RubyTypesGen.isImplicitLong(argumentNodes0Value)) {
                    if ((state_0 & 0b100) == 0 && (argumentNodes0Value instanceof RubyBignum)) {
                        return false;
                    }
                    if ((state_0 & 0b1000) == 0 && (argumentNodes0Value instanceof Double)) {
                        return false;
                    }
                    return true;
                }
                return false;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read once per call so all the checks agree.
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // With state 0 every test is skipped and control goes straight to specialization.
                if ((state_0 & 0b11111) != 0 /* is-active specialization 0, 1, 2, 3, 4 */) {
                    if ((state_0 & 0b1) != 0 /* is-active specialization 0 */) {
                        if ((argumentNodes0Value_ instanceof Integer)) {
                            int argumentNodes0Value__ = (int)((Integer) argumentNodes0Value_);
                            return function(argumentNodes0Value__);
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active specialization 1 */) {
                        // The cast code recorded at specialization time, taken from bits 5 and 6,
                        // selects both the type test and the conversion.
                        if (RubyTypesGen.isImplicitLong((state_0 & 0b1100000) >>> 5, argumentNodes0Value_)) {
                            long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000) >>> 5, argumentNodes0Value_);
                            return function(argumentNodes0Value__);
                        }
                    }
                    if ((state_0 & 0b100) != 0 /* is-active specialization 2 */) {
                        if ((argumentNodes0Value_ instanceof RubyBignum)) {
                            RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                            return function(argumentNodes0Value__);
                        }
                    }
                    if ((state_0 & 0b1000) != 0 /* is-active specialization 3 */) {
                        if ((argumentNodes0Value_ instanceof Double)) {
                            double argumentNodes0Value__ = (double)((Double) argumentNodes0Value_);
                            return function(argumentNodes0Value__);
                        }
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active specialization 4 */) {
                        // Local copy of the cache, null-checked because it may be unset on this
                        // path.
                        FallbackData s4_ = this.fallback_cache;
                        if (s4_ != null && fallbackGuard_(state_0, argumentNodes0Value_)) {
                            return function(argumentNodes0Value_, s4_.isANode_, s4_.toFNode_);
                        }
                    }
                }
                // Invalidates compiled code before the state is widened.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Same order as execute: Integer, implicit long, RubyBignum, Double, then fallback.
             * Each branch ORs in its bit before computing, so a later execute finds the case
             * already enabled.
             */
            private double executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if ((argumentNodes0Value instanceof Integer)) {
                    int argumentNodes0Value_ = (int)((Integer) argumentNodes0Value);
                    this.state_0_ = state_0 = state_0 | 0b1;
                    return function(argumentNodes0Value_);
                }
                int longCast0;
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    // The cast code goes into bits 5 and 6 next to enable bit 1. A nonzero code is
                    // guaranteed by the test above.
                    this.state_0_ = state_0 = state_0 | (longCast0 << 5) | 0b10;
                    return function(argumentNodes0Value_);
                }
                if ((argumentNodes0Value instanceof RubyBignum)) {
                    RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                    this.state_0_ = state_0 = state_0 | 0b100;
                    return function(argumentNodes0Value_);
                }
                if ((argumentNodes0Value instanceof Double)) {
                    double argumentNodes0Value_ = (double)((Double) argumentNodes0Value);
                    this.state_0_ = state_0 = state_0 | 0b1000;
                    return function(argumentNodes0Value_);
                }
                {
                    // Builds the fallback holder and its two helpers, adopting each into the tree.
                    FallbackData s4_ = super.insert(new FallbackData());
                    IsANode isANode__ = s4_.insert(IsANode.create());
                    // Fails with NullPointerException if IsANode.create yields null.
                    Objects.requireNonNull(isANode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s4_.isANode_ = isANode__;
                    ToFNode toFNode__ = s4_.insert(ToFNode.create());
                    // Same check for the ToFNode helper.
                    Objects.requireNonNull(toFNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s4_.toFNode_ = toFNode__;
                    // Makes the helper stores visible before the holder is published in
                    // fallback_cache.
                    VarHandle.storeStoreFence();
                    this.fallback_cache = s4_;
                    // Enables the fallback only after its cache is in place.
                    this.state_0_ = state_0 = state_0 | 0b10000;
                    return function(argumentNodes0Value, isANode__, toFNode__);
                }
            }

            /**
             * Per-node holder for the fallback helpers. Marked DenyReplace so it cannot be swapped
             * out in the tree.
             */
            @GeneratedBy(MathNodes.ErfNode.class)
            @DenyReplace
            private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

                @Child
                IsANode isANode_;
                @Child
                ToFNode toFNode_;

                FallbackData() {
                }
            }
        }
    }

    /**
     * Singleton NodeFactory for MathNodes.ErfcNode. It has the same shape as the other two, and
     * getInstance returns ERFC_NODE_FACTORY_INSTANCE.
     */
    @GeneratedBy(MathNodes.ErfcNode.class)
    public static final class ErfcNodeFactory implements NodeFactory<MathNodes.ErfcNode> {

        private static final ErfcNodeFactory ERFC_NODE_FACTORY_INSTANCE = new ErfcNodeFactory();

        /**
         * Private, so the static field holds the only instance.
         */
        private ErfcNodeFactory() {
        }

        @Override
        public Class<MathNodes.ErfcNode> getNodeClass() {
            return MathNodes.ErfcNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One RubyNode array argument, which is what createNode validates.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public MathNodes.ErfcNode createNode(Object... arguments) {
            // A single null or RubyNode array argument is accepted. Other inputs throw
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<MathNodes.ErfcNode> getInstance() {
            return ERFC_NODE_FACTORY_INSTANCE;
        }

        /**
         * Always returns a new ErfcNodeGen.
         */
        @NeverDefault
        public static MathNodes.ErfcNode create(RubyNode[] argumentNodes) {
            return new ErfcNodeGen(argumentNodes);
        }

        /**
         * Specializes by argument type exactly as CosHNodeGen does, with the same bit layout in
         * state_0_.
         */
        @GeneratedBy(MathNodes.ErfcNode.class)
        public static final class ErfcNodeGen extends MathNodes.ErfcNode {

            @Child
            private RubyNode argumentNodes0_;
            /**
             * Compiled code folds this value, so every widening is preceded by invalidation.
             */
            @CompilerDirectives.CompilationFinal
            private int state_0_;
            /**
             * Created lazily the first time the fallback case is enabled.
             */
            @Child
            private FallbackData fallback_cache;

            private ErfcNodeGen(RubyNode[] argumentNodes) {
                // Keeps element 0 only. A null or empty array gives a null child.
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
            }

            /**
             * Lets the fallback run only for values that the long, RubyBignum and Double cases
             * would not take, given which of those cases are currently enabled.
             */
            private boolean fallbackGuard_(int state_0, Object argumentNodes0Value) {
                if (((state_0 & 0b10) != 0 && (state_0 & 0b1100000) == 0b1100000) || !RubyTypesGen.isImplicitLong(argumentNodes0Value)) {
                    if ((state_0 & 0b100) == 0 && (argumentNodes0Value instanceof RubyBignum)) {
                        return false;
                    }
                    if ((state_0 & 0b1000) == 0 && (argumentNodes0Value instanceof Double)) {
                        return false;
                    }
                    return true;
                }
                return false;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                // Evaluated once, then reused by every check and by executeAndSpecialize.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if ((state_0 & 0b11111) != 0 /* is-active specialization 0, 1, 2, 3, 4 */) {
                    if ((state_0 & 0b1) != 0 /* is-active specialization 0 */) {
                        if ((argumentNodes0Value_ instanceof Integer)) {
                            int argumentNodes0Value__ = (int)((Integer) argumentNodes0Value_);
                            return function(argumentNodes0Value__);
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active specialization 1 */) {
                        // Decodes the cast code from bits 5 and 6 to convert exactly as during
                        // specialization.
                        if (RubyTypesGen.isImplicitLong((state_0 & 0b1100000) >>> 5, argumentNodes0Value_)) {
                            long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000) >>> 5, argumentNodes0Value_);
                            return function(argumentNodes0Value__);
                        }
                    }
                    if ((state_0 & 0b100) != 0 /* is-active specialization 2 */) {
                        if ((argumentNodes0Value_ instanceof RubyBignum)) {
                            RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                            return function(argumentNodes0Value__);
                        }
                    }
                    if ((state_0 & 0b1000) != 0 /* is-active specialization 3 */) {
                        if ((argumentNodes0Value_ instanceof Double)) {
                            double argumentNodes0Value__ = (double)((Double) argumentNodes0Value_);
                            return function(argumentNodes0Value__);
                        }
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active specialization 4 */) {
                        FallbackData s4_ = this.fallback_cache;
                        // Requires a non-null cache and a passing guard before the fallback
                        // overload runs.
                        if (s4_ != null && fallbackGuard_(state_0, argumentNodes0Value_)) {
                            return function(argumentNodes0Value_, s4_.isANode_, s4_.toFNode_);
                        }
                    }
                }
                // No enabled case matched, so compiled code is dropped before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * The first matching case wins and its bit is added. For example, a RubyBignum on
             * state 0b1 sets state to 0b101, provided specializeImplicitLong returned 0 for it.
             */
            private double executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if ((argumentNodes0Value instanceof Integer)) {
                    int argumentNodes0Value_ = (int)((Integer) argumentNodes0Value);
                    this.state_0_ = state_0 = state_0 | 0b1;
                    return function(argumentNodes0Value_);
                }
                int longCast0;
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    // Both the cast code and enable bit 1 are ORed in together.
                    this.state_0_ = state_0 = state_0 | (longCast0 << 5) | 0b10;
                    return function(argumentNodes0Value_);
                }
                if ((argumentNodes0Value instanceof RubyBignum)) {
                    RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                    this.state_0_ = state_0 = state_0 | 0b100;
                    return function(argumentNodes0Value_);
                }
                if ((argumentNodes0Value instanceof Double)) {
                    double argumentNodes0Value_ = (double)((Double) argumentNodes0Value);
                    this.state_0_ = state_0 = state_0 | 0b1000;
                    return function(argumentNodes0Value_);
                }
                {
                    // Allocates the fallback holder and adopts it as a child of this node.
                    FallbackData s4_ = super.insert(new FallbackData());
                    IsANode isANode__ = s4_.insert(IsANode.create());
                    Objects.requireNonNull(isANode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s4_.isANode_ = isANode__;
                    ToFNode toFNode__ = s4_.insert(ToFNode.create());
                    // Throws NullPointerException if ToFNode.create yields null.
                    Objects.requireNonNull(toFNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s4_.toFNode_ = toFNode__;
                    // Orders the child stores ahead of the publishing write on the next line.
                    VarHandle.storeStoreFence();
                    this.fallback_cache = s4_;
                    // The bit is set last, after the cache it depends on.
                    this.state_0_ = state_0 = state_0 | 0b10000;
                    return function(argumentNodes0Value, isANode__, toFNode__);
                }
            }

            /**
             * Holder for the IsANode and ToFNode used only by the fallback. DenyReplace forbids
             * replacing it.
             */
            @GeneratedBy(MathNodes.ErfcNode.class)
            @DenyReplace
            private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Child passed as the second helper argument to the fallback overload of function.
                 */
                @Child
                IsANode isANode_;
                @Child
                ToFNode toFNode_;

                FallbackData() {
                }
            }
        }
    }

}
