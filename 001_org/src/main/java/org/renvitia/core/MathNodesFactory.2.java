/*
 * Builds Truffle AST nodes for three one-argument operations declared in MathNodes, each through a
 * singleton NodeFactory whose nested node subclass evaluates one child RubyNode and passes its
 * value to an inherited overload of function. Dispatch is driven by an int bit set, state_0_:
 * execute tries the overloads whose bits are already set, and on a miss it leaves compiled code
 * and calls executeAndSpecialize. That method picks the first matching overload in the order
 * Integer, implicit long, RubyBignum, Double, then a catch-all, sets its bit and returns the
 * result. Bits are only ever added, so the set of value shapes a node handles grows with the
 * values it sees. The catch-all overload keeps its IsANode and ToFNode helpers in a FallbackData
 * child that is fully built before it is published, and the three factories differ only in the
 * node class they target.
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
 * Groups the three factories and holds no state of its own.
 */
@GeneratedBy(MathNodes.class)
public final class MathNodesFactory {

    /**
     * Factory for MathNodes.ASinNode; callers reach it through getInstance and build nodes either
     * reflectively with createNode or directly with create.
     */
    @GeneratedBy(MathNodes.ASinNode.class)
    public static final class ASinNodeFactory implements NodeFactory<MathNodes.ASinNode> {
        /**
         * Single shared instance; the private constructor keeps it the only one.
         */
        private static final ASinNodeFactory ASIN_NODE_FACTORY_INSTANCE = new ASinNodeFactory();

        private ASinNodeFactory() {
        }
        @Override
        public Class<MathNodes.ASinNode> getNodeClass() {
            return MathNodes.ASinNode.class;
        }

        /**
         * Reports one executed child of type RubyNode, matching the single argumentNode_ the node
         * evaluates.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        /**
         * The one accepted creation shape is a lone RubyNode[] argument, which createNode checks
         * against.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public MathNodes.ASinNode createNode(Object... arguments) {
            // Rejects any call that does not pass exactly one argument, or whose argument is
            // neither null nor a RubyNode[]; a null argument reaches the constructor as a null
            // array. For example createNode(new RubyNode[]{n}) succeeds, while createNode(n, n)
            // throws.
            if (arguments.length != 1 || (arguments[0] != null && !(arguments[0] instanceof RubyNode[]))) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((RubyNode[]) arguments[0]);
        }

        public static NodeFactory<MathNodes.ASinNode> getInstance() {
            return ASIN_NODE_FACTORY_INSTANCE;
        }

        /**
         * Never returns null; each call builds a fresh node whose specialization state starts at
         * zero.
         */
        @NeverDefault
        public static MathNodes.ASinNode create(RubyNode[] argumentNodes) {
            return new ASinNodeGen(argumentNodes);
        }

        /**
         * Node that evaluates its child and picks an overload of function by the runtime type of
         * the child's value, specializing itself as new types arrive.
         */
        @GeneratedBy(MathNodes.ASinNode.class)
        public static final class ASinNodeGen extends MathNodes.ASinNode {

            @Node.Child private RubyNode argumentNode_;
            /**
             * Bits 0 to 4 mark the active overloads int, long, RubyBignum, double and the Object
             * catch-all; bits 5 and 6 hold the nonzero code from
             * RubyTypesGen.specializeImplicitLong that says which implicit-long conversions the
             * long path accepts. Compiled code folds it as a constant, so every change is preceded
             * by an invalidation.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Null until the catch-all overload is first chosen; execute checks for null before
             * reading its helpers.
             */
            @Node.Child private FallbackData fallback_cache;

            /**
             * Only element 0 of the array is used; extra elements are ignored, and a null or empty
             * array leaves argumentNode_ null.
             */
            private ASinNodeGen(RubyNode[] argumentNodes) {
                int dimensions = 0;
                this.argumentNode_ = ((argumentNodes == null || argumentNodes.length <= dimensions) ? null : (RubyNode) argumentNodes[dimensions]);
            }

            /**
             * Decides whether the catch-all may take a value on the fast path; it returns false
             * for values that a typed overload should receive, so execute falls through to
             * executeAndSpecialize and that overload gets enabled instead.
             */
            private boolean fallbackGuard_(int state_0, Object argumentValue) {
                // A value convertible to long is left to the long overload unless the long path is
                // active with both conversion bits 5 and 6 set; values that are not implicit longs
                // always enter this branch.
                if (((state_0 & 0b10) != 0 /* is-active MathNodes.ASinNode.function(long) */ && (state_0 & 0b1100000) == 0b1100000) || !RubyTypesGen.isImplicitLong(argumentValue)) {
                    // A RubyBignum or Double whose overload is not yet active is refused here, so
                    // its first arrival adds the typed overload rather than staying on the slower
                    // catch-all.
                    if ((state_0 & 0b100) == 0 /* does-not-have MathNodes.ASinNode.function(RubyBignum) */ && (argumentValue instanceof RubyBignum)) {
                        return false;
                    }
                    if ((state_0 & 0b1000) == 0 /* does-not-have MathNodes.ASinNode.function(double) */ && (argumentValue instanceof Double)) {
                        return false;
                    }
                    return true;
                }
                return false;
            }

            /**
             * The child is evaluated exactly once, before any check, so its side effects happen
             * once even when the call ends in respecialization.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentValue_ = this.argumentNode_.execute(frameValue);
                // Mask 0b11111 covers the five overload bits; with none set, as in a fresh node,
                // all checks are skipped and the call goes straight to specialization.
                if ((state_0 & 0b11111) != 0 /* is-active */) {
                    if ((state_0 & 0b1) != 0 /* is-active MathNodes.ASinNode.function(int) */ && argumentValue_ instanceof Integer) {
                        int argumentValue__ = (int) argumentValue_;
                        return function(argumentValue__);
                    }
                    // The conversion code is recovered from bits 5 and 6; with state 0b100010 it
                    // is (0b100010 & 0b1100000) >>> 5 = 1, and only values matching that code are
                    // accepted here.
                    if ((state_0 & 0b10) != 0 /* is-active MathNodes.ASinNode.function(long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100000) >>> 5 /* extract-active-RubyTypesGen.ImplicitLong */, argumentValue_)) {
                        long argumentValue__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000) >>> 5 /* extract-active-RubyTypesGen.ImplicitLong */, argumentValue_);
                        return function(argumentValue__);
                    }
                    if ((state_0 & 0b100) != 0 /* is-active MathNodes.ASinNode.function(RubyBignum) */ && argumentValue_ instanceof RubyBignum) {
                        RubyBignum argumentValue__ = (RubyBignum) argumentValue_;
                        return function(argumentValue__);
                    }
                    if ((state_0 & 0b1000) != 0 /* is-active MathNodes.ASinNode.function(double) */ && argumentValue_ instanceof Double) {
                        double argumentValue__ = (double) argumentValue_;
                        return function(argumentValue__);
                    }
                    // The catch-all is tried last, after every active typed overload, and only
                    // when its cache exists and the guard allows the value.
                    if ((state_0 & 0b10000) != 0 /* is-active MathNodes.ASinNode.function(Object, IsANode, ToFNode) */) {
                        {
                            FallbackData s4_ = this.fallback_cache;
                            if (s4_ != null) {
                                if (fallbackGuard_(state_0, argumentValue_)) {
                                    return function(argumentValue_, s4_.isANode_, s4_.toFNode_);
                                }
                            }
                        }
                    }
                }
                // Reaching here means no active overload matched; compiled code built on the
                // current state_0_ is discarded before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentValue_);
            }

            /**
             * Runs only in the interpreter and returns a primitive double, which execute boxes as
             * its Object result. Order matters: an Integer always takes the int overload before
             * the implicit-long test can see it.
             */
            private double executeAndSpecialize(Object argumentValue) {
                int state_0 = this.state_0_;
                // Example: a fresh node given Integer 3 sets state to 0b1, so the next Integer
                // call returns from the first check in execute.
                if (argumentValue instanceof Integer) {
                    int argumentValue_ = (int) argumentValue;
                    this.state_0_ = state_0 = state_0 | 0b1 /* add-active MathNodes.ASinNode.function(int) */;
                    return function(argumentValue_);
                }
                {
                    int argument_specialize_implicitLong_;
                    // A zero code means the value is not an implicit long; a nonzero code is used
                    // both for the conversion and for the stored state.
                    if ((argument_specialize_implicitLong_ = RubyTypesGen.specializeImplicitLong(argumentValue)) != 0) {
                        long argumentValue_ = RubyTypesGen.asImplicitLong(argument_specialize_implicitLong_, argumentValue);
                        // The code is shifted into bits 5 and 6 and ORed in, so codes from
                        // different calls accumulate; with code 1 and an empty state the result is
                        // 0b10 | 0b100000 = 0b100010.
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active MathNodes.ASinNode.function(long) */ | (argument_specialize_implicitLong_ << 5);
                        return function(argumentValue_);
                    }
                }
                if (argumentValue instanceof RubyBignum) {
                    RubyBignum argumentValue_ = (RubyBignum) argumentValue;
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active MathNodes.ASinNode.function(RubyBignum) */;
                    return function(argumentValue_);
                }
                if (argumentValue instanceof Double) {
                    double argumentValue_ = (double) argumentValue;
                    this.state_0_ = state_0 = state_0 | 0b1000 /* add-active MathNodes.ASinNode.function(double) */;
                    return function(argumentValue_);
                }
                {
                    // Each time this block runs it builds a new FallbackData and inserts it as a
                    // child, replacing any earlier one.
                    FallbackData fallback_cache_ = this.insert(new FallbackData());
                    IsANode isANode__ = (fallback_cache_.insert((IsANode.create())));
                    // IsANode.create must not yield null; requireNonNull turns such a result into
                    // a NullPointerException with this message before anything is published.
                    Objects.requireNonNull(isANode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    fallback_cache_.isANode_ = isANode__;
                    ToFNode toFNode__ = (fallback_cache_.insert((ToFNode.create())));
                    Objects.requireNonNull(toFNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    fallback_cache_.toFNode_ = toFNode__;
                    // The fence orders the writes to the helper fields before the write of
                    // fallback_cache, so a thread that reads a non-null fallback_cache in execute
                    // also sees its helpers set.
                    VarHandle.storeStoreFence();
                    this.fallback_cache = fallback_cache_;
                    // The bit is set only after the cache is published, so on this thread execute
                    // never sees the catch-all bit without a cache behind it.
                    this.state_0_ = state_0 = state_0 | 0b10000 /* add-active MathNodes.ASinNode.function(Object, IsANode, ToFNode) */;
                    return function(argumentValue, isANode__, toFNode__);
                }
            }

            @GeneratedBy(MathNodes.ASinNode.class)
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
     * Same factory shape as ASinNodeFactory, here for MathNodes.ASinHNode; the argument check,
     * singleton and state layout below behave identically.
     */
    @GeneratedBy(MathNodes.ASinHNode.class)
    public static final class ASinHNodeFactory implements NodeFactory<MathNodes.ASinHNode> {
        private static final ASinHNodeFactory ASIN_HNODE_FACTORY_INSTANCE = new ASinHNodeFactory();

        private ASinHNodeFactory() {
        }
        @Override
        public Class<MathNodes.ASinHNode> getNodeClass() {
            return MathNodes.ASinHNode.class;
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
        public MathNodes.ASinHNode createNode(Object... arguments) {
            // Exactly one argument, null or a RubyNode[]; passing an Integer array, for example,
            // throws IllegalArgumentException.
            if (arguments.length != 1 || (arguments[0] != null && !(arguments[0] instanceof RubyNode[]))) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((RubyNode[]) arguments[0]);
        }

        public static NodeFactory<MathNodes.ASinHNode> getInstance() {
            return ASIN_HNODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MathNodes.ASinHNode create(RubyNode[] argumentNodes) {
            return new ASinHNodeGen(argumentNodes);
        }

        /**
         * Dispatches over the same five overload bits and conversion bits 5 and 6 as ASinNodeGen,
         * calling ASinHNode's own function overloads.
         */
        @GeneratedBy(MathNodes.ASinHNode.class)
        public static final class ASinHNodeGen extends MathNodes.ASinHNode {

            @Node.Child private RubyNode argumentNode_;
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private FallbackData fallback_cache;

            /**
             * Takes element 0 only; a null or empty array gives a null argumentNode_.
             */
            private ASinHNodeGen(RubyNode[] argumentNodes) {
                int dimensions = 0;
                this.argumentNode_ = ((argumentNodes == null || argumentNodes.length <= dimensions) ? null : (RubyNode) argumentNodes[dimensions]);
            }

            /**
             * Same rule as the other guards: false sends a long-convertible value, or a RubyBignum
             * or Double without an active overload, to executeAndSpecialize.
             */
            private boolean fallbackGuard_(int state_0, Object argumentValue) {
                if (((state_0 & 0b10) != 0 /* is-active MathNodes.ASinHNode.function(long) */ && (state_0 & 0b1100000) == 0b1100000) || !RubyTypesGen.isImplicitLong(argumentValue)) {
                    if ((state_0 & 0b100) == 0 /* does-not-have MathNodes.ASinHNode.function(RubyBignum) */ && (argumentValue instanceof RubyBignum)) {
                        return false;
                    }
                    if ((state_0 & 0b1000) == 0 /* does-not-have MathNodes.ASinHNode.function(double) */ && (argumentValue instanceof Double)) {
                        return false;
                    }
                    return true;
                }
                return false;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentValue_ = this.argumentNode_.execute(frameValue);
                // A state holding only bit 5 or 6 would not count as active under this mask, but
                // those bits are only ever set together with bit 1.
                if ((state_0 & 0b11111) != 0 /* is-active */) {
                    if ((state_0 & 0b1) != 0 /* is-active MathNodes.ASinHNode.function(int) */ && argumentValue_ instanceof Integer) {
                        int argumentValue__ = (int) argumentValue_;
                        return function(argumentValue__);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active MathNodes.ASinHNode.function(long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100000) >>> 5 /* extract-active-RubyTypesGen.ImplicitLong */, argumentValue_)) {
                        long argumentValue__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000) >>> 5 /* extract-active-RubyTypesGen.ImplicitLong */, argumentValue_);
                        return function(argumentValue__);
                    }
                    if ((state_0 & 0b100) != 0 /* is-active MathNodes.ASinHNode.function(RubyBignum) */ && argumentValue_ instanceof RubyBignum) {
                        RubyBignum argumentValue__ = (RubyBignum) argumentValue_;
                        return function(argumentValue__);
                    }
                    if ((state_0 & 0b1000) != 0 /* is-active MathNodes.ASinHNode.function(double) */ && argumentValue_ instanceof Double) {
                        double argumentValue__ = (double) argumentValue_;
                        return function(argumentValue__);
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active MathNodes.ASinHNode.function(Object, IsANode, ToFNode) */) {
                        {
                            FallbackData s4_ = this.fallback_cache;
                            if (s4_ != null) {
                                if (fallbackGuard_(state_0, argumentValue_)) {
                                    return function(argumentValue_, s4_.isANode_, s4_.toFNode_);
                                }
                            }
                        }
                    }
                }
                // Invalidate before specializing, because state_0_ is compilation-final and is
                // about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentValue_);
            }

            private double executeAndSpecialize(Object argumentValue) {
                int state_0 = this.state_0_;
                if (argumentValue instanceof Integer) {
                    int argumentValue_ = (int) argumentValue;
                    this.state_0_ = state_0 = state_0 | 0b1 /* add-active MathNodes.ASinHNode.function(int) */;
                    return function(argumentValue_);
                }
                {
                    int argument_specialize_implicitLong_;
                    // Integers were already taken above, so this test sees only other values, such
                    // as ones convertible to long.
                    if ((argument_specialize_implicitLong_ = RubyTypesGen.specializeImplicitLong(argumentValue)) != 0) {
                        long argumentValue_ = RubyTypesGen.asImplicitLong(argument_specialize_implicitLong_, argumentValue);
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active MathNodes.ASinHNode.function(long) */ | (argument_specialize_implicitLong_ << 5);
                        return function(argumentValue_);
                    }
                }
                if (argumentValue instanceof RubyBignum) {
                    RubyBignum argumentValue_ = (RubyBignum) argumentValue;
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active MathNodes.ASinHNode.function(RubyBignum) */;
                    return function(argumentValue_);
                }
                if (argumentValue instanceof Double) {
                    double argumentValue_ = (double) argumentValue;
                    this.state_0_ = state_0 = state_0 | 0b1000 /* add-active MathNodes.ASinHNode.function(double) */;
                    return function(argumentValue_);
                }
                {
                    // The container is inserted first, so the helper nodes inserted into it get it
                    // as their parent.
                    FallbackData fallback_cache_ = this.insert(new FallbackData());
                    IsANode isANode__ = (fallback_cache_.insert((IsANode.create())));
                    Objects.requireNonNull(isANode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    fallback_cache_.isANode_ = isANode__;
                    ToFNode toFNode__ = (fallback_cache_.insert((ToFNode.create())));
                    Objects.requireNonNull(toFNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    fallback_cache_.toFNode_ = toFNode__;
                    // Same publishing fence as in ASinNodeGen; without it another thread could see
                    // fallback_cache before its helper fields.
                    VarHandle.storeStoreFence();
                    this.fallback_cache = fallback_cache_;
                    this.state_0_ = state_0 = state_0 | 0b10000 /* add-active MathNodes.ASinHNode.function(Object, IsANode, ToFNode) */;
                    return function(argumentValue, isANode__, toFNode__);
                }
            }

            /**
             * Holds ASinHNodeGen's catch-all helpers; both fields are set once per FallbackData,
             * before publication.
             */
            @GeneratedBy(MathNodes.ASinHNode.class)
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
     * Third factory, for MathNodes.ATanNode, built the same way as the two above.
     */
    @GeneratedBy(MathNodes.ATanNode.class)
    public static final class ATanNodeFactory implements NodeFactory<MathNodes.ATanNode> {
        private static final ATanNodeFactory ATAN_NODE_FACTORY_INSTANCE = new ATanNodeFactory();

        private ATanNodeFactory() {
        }
        @Override
        public Class<MathNodes.ATanNode> getNodeClass() {
            return MathNodes.ATanNode.class;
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
        public MathNodes.ATanNode createNode(Object... arguments) {
            // Validation mirrors the other factories: one argument that is null or a RubyNode[].
            if (arguments.length != 1 || (arguments[0] != null && !(arguments[0] instanceof RubyNode[]))) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((RubyNode[]) arguments[0]);
        }

        public static NodeFactory<MathNodes.ATanNode> getInstance() {
            return ATAN_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MathNodes.ATanNode create(RubyNode[] argumentNodes) {
            return new ATanNodeGen(argumentNodes);
        }

        /**
         * Same dispatch as the other two node classes, targeting ATanNode's function overloads.
         */
        @GeneratedBy(MathNodes.ATanNode.class)
        public static final class ATanNodeGen extends MathNodes.ATanNode {

            @Node.Child private RubyNode argumentNode_;
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private FallbackData fallback_cache;

            /**
             * dimensions is 0, so the element taken is always the first.
             */
            private ATanNodeGen(RubyNode[] argumentNodes) {
                int dimensions = 0;
                this.argumentNode_ = ((argumentNodes == null || argumentNodes.length <= dimensions) ? null : (RubyNode) argumentNodes[dimensions]);
            }

            /**
             * Example: with state 0b1100010 (long active under both conversion bits) every value
             * enters the first branch, and a RubyBignum then returns false until bit 2 is set.
             */
            private boolean fallbackGuard_(int state_0, Object argumentValue) {
                if (((state_0 & 0b10) != 0 /* is-active MathNodes.ATanNode.function(long) */ && (state_0 & 0b1100000) == 0b1100000) || !RubyTypesGen.isImplicitLong(argumentValue)) {
                    if ((state_0 & 0b100) == 0 /* does-not-have MathNodes.ATanNode.function(RubyBignum) */ && (argumentValue instanceof RubyBignum)) {
                        return false;
                    }
                    if ((state_0 & 0b1000) == 0 /* does-not-have MathNodes.ATanNode.function(double) */ && (argumentValue instanceof Double)) {
                        return false;
                    }
                    return true;
                }
                return false;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentValue_ = this.argumentNode_.execute(frameValue);
                // Bits are tested in the same order as executeAndSpecialize adds them, so an
                // Integer with both int and long active takes the int overload.
                if ((state_0 & 0b11111) != 0 /* is-active */) {
                    if ((state_0 & 0b1) != 0 /* is-active MathNodes.ATanNode.function(int) */ && argumentValue_ instanceof Integer) {
                        int argumentValue__ = (int) argumentValue_;
                        return function(argumentValue__);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active MathNodes.ATanNode.function(long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100000) >>> 5 /* extract-active-RubyTypesGen.ImplicitLong */, argumentValue_)) {
                        long argumentValue__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000) >>> 5 /* extract-active-RubyTypesGen.ImplicitLong */, argumentValue_);
                        return function(argumentValue__);
                    }
                    if ((state_0 & 0b100) != 0 /* is-active MathNodes.ATanNode.function(RubyBignum) */ && argumentValue_ instanceof RubyBignum) {
                        RubyBignum argumentValue__ = (RubyBignum) argumentValue_;
                        return function(argumentValue__);
                    }
                    if ((state_0 & 0b1000) != 0 /* is-active MathNodes.ATanNode.function(double) */ && argumentValue_ instanceof Double) {
                        double argumentValue__ = (double) argumentValue_;
                        return function(argumentValue__);
                    }
                    // The catch-all runs with the helpers stored in fallback_cache rather than
                    // fresh ones, so any state they hold persists across calls.
                    if ((state_0 & 0b10000) != 0 /* is-active MathNodes.ATanNode.function(Object, IsANode, ToFNode) */) {
                        {
                            FallbackData s4_ = this.fallback_cache;
                            if (s4_ != null) {
                                if (fallbackGuard_(state_0, argumentValue_)) {
                                    return function(argumentValue_, s4_.isANode_, s4_.toFNode_);
                                }
                            }
                        }
                    }
                }
                // Also reached when fallback_cache is still null or the guard refuses the value.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentValue_);
            }

            private double executeAndSpecialize(Object argumentValue) {
                int state_0 = this.state_0_;
                if (argumentValue instanceof Integer) {
                    int argumentValue_ = (int) argumentValue;
                    this.state_0_ = state_0 = state_0 | 0b1 /* add-active MathNodes.ATanNode.function(int) */;
                    return function(argumentValue_);
                }
                {
                    int argument_specialize_implicitLong_;
                    // The long overload receives the value converted by asImplicitLong with the
                    // same code that is stored in the state.
                    if ((argument_specialize_implicitLong_ = RubyTypesGen.specializeImplicitLong(argumentValue)) != 0) {
                        long argumentValue_ = RubyTypesGen.asImplicitLong(argument_specialize_implicitLong_, argumentValue);
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active MathNodes.ATanNode.function(long) */ | (argument_specialize_implicitLong_ << 5);
                        return function(argumentValue_);
                    }
                }
                if (argumentValue instanceof RubyBignum) {
                    RubyBignum argumentValue_ = (RubyBignum) argumentValue;
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active MathNodes.ATanNode.function(RubyBignum) */;
                    return function(argumentValue_);
                }
                if (argumentValue instanceof Double) {
                    double argumentValue_ = (double) argumentValue;
                    this.state_0_ = state_0 = state_0 | 0b1000 /* add-active MathNodes.ATanNode.function(double) */;
                    return function(argumentValue_);
                }
                {
                    // The helpers are created once per FallbackData and handed straight to
                    // function for this first call.
                    FallbackData fallback_cache_ = this.insert(new FallbackData());
                    IsANode isANode__ = (fallback_cache_.insert((IsANode.create())));
                    Objects.requireNonNull(isANode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    fallback_cache_.isANode_ = isANode__;
                    ToFNode toFNode__ = (fallback_cache_.insert((ToFNode.create())));
                    Objects.requireNonNull(toFNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    fallback_cache_.toFNode_ = toFNode__;
                    // Fence before the reference write; readers in execute rely on it to see
                    // isANode_ and toFNode_ already set.
                    VarHandle.storeStoreFence();
                    this.fallback_cache = fallback_cache_;
                    this.state_0_ = state_0 = state_0 | 0b10000 /* add-active MathNodes.ATanNode.function(Object, IsANode, ToFNode) */;
                    return function(argumentValue, isANode__, toFNode__);
                }
            }

            /**
             * Catch-all helper holder for ATanNodeGen; its fields are written only in
             * executeAndSpecialize.
             */
            @GeneratedBy(MathNodes.ATanNode.class)
            @DenyReplace
            private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child IsANode isANode_;
                @Node.Child ToFNode toFNode_;

                FallbackData() {
                }
            }
        }
    }
}
