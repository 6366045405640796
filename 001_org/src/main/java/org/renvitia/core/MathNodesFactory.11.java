/*
 * Builds and runs three single-argument Ruby nodes, SinNode, SinHNode and TanNode, each through a
 * singleton NodeFactory whose create method wraps an array of child nodes in a self-specializing
 * subclass. Each subclass evaluates its one child, then picks an overload of function by the
 * runtime type of the result: Integer, an implicit long, RubyBignum, Double, or a general fallback
 * that uses an IsANode and a ToFNode. The cases seen so far are recorded as bits in state_0_.
 * execute follows only recorded cases, and any value that fits none of them goes to
 * executeAndSpecialize, which records a new bit and computes the result. Bits are only ever ORed
 * in, so a node can widen over time but never narrows.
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
 * Holder class; the three nested factories share one structure and differ only in the node type
 * they build.
 */
@GeneratedBy(MathNodes.class)
public final class MathNodesFactory {

    @GeneratedBy(MathNodes.SinNode.class)
    public static final class SinNodeFactory implements NodeFactory<MathNodes.SinNode> {
        /**
         * Single shared instance returned by getInstance; the private constructor below keeps it
         * the only one.
         */
        private static final SinNodeFactory SIN_NODE_FACTORY_INSTANCE = new SinNodeFactory();

        private SinNodeFactory() {
        }

        @Override
        public Class<MathNodes.SinNode> getNodeClass() {
            return MathNodes.SinNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One executed child, a RubyNode, which SinNodeGen stores in argumentNodes0_.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One accepted creation shape, a single RubyNode[] argument, which createNode checks
            // for before delegating to create.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public MathNodes.SinNode createNode(Object... arguments) {
            // Requires exactly one argument that is null or a RubyNode[]. For example,
            // createNode(new RubyNode[]{child}) succeeds, while createNode(child) or createNode()
            // with no arguments reaches the exception below.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<MathNodes.SinNode> getInstance() {
            return SIN_NODE_FACTORY_INSTANCE;
        }

        /**
         * The result is always a freshly built SinNodeGen, so callers never get null.
         */
        @NeverDefault
        public static MathNodes.SinNode create(
                RubyNode[] arguments) {
            return new SinNodeGen(
                    arguments);
        }

        @GeneratedBy(MathNodes.SinNode.class)
        public static final class SinNodeGen extends MathNodes.SinNode {

            /**
             * Sole operand child; only element 0 of the constructor array is kept.
             */
            @Child private RubyNode argumentNodes0_;

            /**
             * Bit set of activated cases: 0b1 Integer, 0b10 implicit long, 0b100 RubyBignum,
             * 0b1000 Double and 0b10000 fallback, with bits 5 and 6 holding implicit-long cast
             * codes. Compiled code treats this field as a constant, so every change goes through
             * transferToInterpreterAndInvalidate first.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * Holds the fallback's helper nodes; stays null until executeAndSpecialize first takes
             * the fallback path.
             */
            @Child private FallbackData fallback_cache;

            private SinNodeGen(
                    RubyNode[] arguments) {
                // A null or empty array leaves the child null; elements after index 0 are ignored.
                this.argumentNodes0_ = arguments == null || 0 >= arguments.length ? null : arguments[0];
            }

            /**
             * Decides whether a value belongs to the general path rather than to a typed case that
             * is not active yet. For each of the long, RubyBignum and Double cases, it requires
             * that the case is already active or that the value does not match it. A match with an
             * inactive case returns false, so execute respecializes and activates that case.
             */
            private boolean fallbackGuard_(int state_, Object argumentValue) {
                // The long case counts as covered only when both cast bits are set. Example: with
                // state 0b0110010 (long active with cast code 1, fallback active), a value that is
                // an implicit long only through code 2 fails this test, and the node respecializes
                // to add that code.
                if (((state_ & 0b10) != 0 /* is-active function(long) */ && (state_ & 0b1100000) == 0b1100000 /* all implicit-long casts */) || !RubyTypesGen.isImplicitLong(argumentValue)) {
                    if ((state_ & 0b100) != 0 /* is-active function(RubyBignum) */ || !(argumentValue instanceof RubyBignum)) {
                        if ((state_ & 0b1000) != 0 /* is-active function(double) */ || !(argumentValue instanceof Double)) {
                            return true;
                        }
                    }
                }
                return false;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // State is read once so every check in this call sees one snapshot, even if
                // another thread specializes meanwhile.
                int state_ = this.state_0_;
                // The child runs before any type test, so its value is computed once and handed on
                // to executeAndSpecialize if no active case fits.
                Object argumentValue = this.argumentNodes0_.execute(frameValue);
                // No bit in 0 to 4 is set on the very first call, so control goes straight to
                // specialization.
                if ((state_ & 0b11111) != 0 /* is-active  */) {
                    // The cases are tried in the same order as in executeAndSpecialize, and the
                    // first active match wins.
                    if ((state_ & 0b1) != 0 /* is-active function(int) */ && argumentValue instanceof Integer) {
                        int argumentValue_ = (int) argumentValue;
                        return function(argumentValue_);
                    }
                    // The extracted cast code limits isImplicitLong and asImplicitLong to
                    // conversions already recorded; a value that needs a different conversion
                    // falls past this check.
                    if ((state_ & 0b10) != 0 /* is-active function(long) */ && RubyTypesGen.isImplicitLong((state_ & 0b1100000) >>> 5 /* extract-bits function(long) */, argumentValue)) {
                        long argumentValue_ = RubyTypesGen.asImplicitLong((state_ & 0b1100000) >>> 5 /* extract-bits function(long) */, argumentValue);
                        return function(argumentValue_);
                    }
                    if ((state_ & 0b100) != 0 /* is-active function(RubyBignum) */ && argumentValue instanceof RubyBignum) {
                        RubyBignum argumentValue_ = (RubyBignum) argumentValue;
                        return function(argumentValue_);
                    }
                    if ((state_ & 0b1000) != 0 /* is-active function(double) */ && argumentValue instanceof Double) {
                        double argumentValue_ = (double) argumentValue;
                        return function(argumentValue_);
                    }
                    if ((state_ & 0b10000) != 0 /* is-active function(Object, IsANode, ToFNode) */) {
                        FallbackData s3_ = this.fallback_cache;
                        // A thread may see the fallback bit before the cache reference; a null
                        // cache then falls through to respecialization.
                        if (s3_ != null) {
                            if (fallbackGuard_(state_, argumentValue)) {
                                return function(argumentValue, s3_.isANode_, s3_.toFNode_);
                            }
                        }
                    }
                }
                // Leaves compiled code and invalidates it, because executeAndSpecialize is about
                // to change the compilation-final state_0_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentValue);
            }

            /**
             * Slow path: tests the value in execute's order, ORs the first matching case's bit
             * into state_0_, and computes with that overload. Every branch returns double, which
             * execute's Object result boxes.
             */
            private double executeAndSpecialize(Object argumentValue) {
                int state_ = this.state_0_;
                if (argumentValue instanceof Integer) {
                    int argumentValue_ = (int) argumentValue;
                    this.state_0_ = state_ = state_ | 0b1 /* add-active function(int) */;
                    return function(argumentValue_);
                }
                int argumentValue_;
                // specializeImplicitLong returns 0 when no implicit conversion to long applies,
                // otherwise a nonzero cast code. Example: code 1 shifted by 5 is 0b0100000, so a
                // fresh node taking this branch ends with state 0b0100010.
                if ((argumentValue_ = RubyTypesGen.specializeImplicitLong(argumentValue)) != 0 /* implicit-long cast found */) {
                    long argumentValue__ = RubyTypesGen.asImplicitLong(argumentValue_, argumentValue);
                    // ORing keeps earlier codes, so a later value with code 2 makes bits 5 and 6
                    // read 0b11, the all-casts pattern fallbackGuard_ tests for.
                    this.state_0_ = state_ = state_ | (argumentValue_ << 5) /* set-bits function(long) */ | 0b10 /* add-active function(long) */;
                    return function(argumentValue__);
                }
                if (argumentValue instanceof RubyBignum) {
                    RubyBignum argumentValue__ = (RubyBignum) argumentValue;
                    this.state_0_ = state_ = state_ | 0b100 /* add-active function(RubyBignum) */;
                    return function(argumentValue__);
                }
                if (argumentValue instanceof Double) {
                    double argumentValue__ = (double) argumentValue;
                    this.state_0_ = state_ = state_ | 0b1000 /* add-active function(double) */;
                    return function(argumentValue__);
                }
                {
                    // Reached only when the value is not an Integer, implicit long, RubyBignum or
                    // Double. insert adopts the holder as a child of this node, and the helpers
                    // below as children of the holder.
                    FallbackData s3_ = insert(new FallbackData());
                    IsANode isANodeValue_ = s3_.insert(IsANode.create());
                    // Creation fails here rather than storing a null helper that the fallback call
                    // would later receive.
                    Objects.requireNonNull(isANodeValue_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s3_.isANode_ = isANodeValue_;
                    ToFNode toFNodeValue_ = s3_.insert(ToFNode.create());
                    Objects.requireNonNull(toFNodeValue_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s3_.toFNode_ = toFNodeValue_;
                    // Orders the writes of isANode_ and toFNode_ before fallback_cache is
                    // published, so a thread reading the cache in execute without a lock sees both
                    // helpers set.
                    VarHandle.storeStoreFence();
                    this.fallback_cache = s3_;
                    // The fallback bit is set only after the cache is published.
                    this.state_0_ = state_ = state_ | 0b10000 /* add-active function(Object, IsANode, ToFNode) */;
                    return function(argumentValue, isANodeValue_, toFNodeValue_);
                }
            }

            /**
             * Holder node for the fallback helpers; DenyReplace keeps node replacement from
             * swapping it out, so fallback_cache stays the owner of both helpers.
             */
            @GeneratedBy(MathNodes.SinNode.class)
            @DenyReplace
            private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

                @Child IsANode isANode_;
                @Child ToFNode toFNode_;

                FallbackData() {
                }

            }

        }

    }

    /**
     * Factory for SinHNode; it has the same singleton, signature and argument checks as the
     * SinNode factory.
     */
    @GeneratedBy(MathNodes.SinHNode.class)
    public static final class SinHNodeFactory implements NodeFactory<MathNodes.SinHNode> {
        private static final SinHNodeFactory SIN_HNODE_FACTORY_INSTANCE = new SinHNodeFactory();

        private SinHNodeFactory() {
        }

        @Override
        public Class<MathNodes.SinHNode> getNodeClass() {
            return MathNodes.SinHNode.class;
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
        public MathNodes.SinHNode createNode(Object... arguments) {
            // Exactly one argument, null or a RubyNode[], is accepted; anything else, including
            // zero arguments, throws.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<MathNodes.SinHNode> getInstance() {
            return SIN_HNODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MathNodes.SinHNode create(
                RubyNode[] arguments) {
            // Always returns a new SinHNodeGen, never null.
            return new SinHNodeGen(
                    arguments);
        }

        @GeneratedBy(MathNodes.SinHNode.class)
        public static final class SinHNodeGen extends MathNodes.SinHNode {

            @Child private RubyNode argumentNodes0_;

            /**
             * Same bit layout as SinNodeGen: bits 0 to 4 mark active cases, and bits 5 and 6 hold
             * implicit-long cast codes.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            @Child private FallbackData fallback_cache;

            private SinHNodeGen(
                    RubyNode[] arguments) {
                // Keeps only element 0; a null or empty array stores a null child.
                this.argumentNodes0_ = arguments == null || 0 >= arguments.length ? null : arguments[0];
            }

            /**
             * Returns false when the value matches a typed case that is not yet active, so that
             * case gets activated instead of the fallback handling it.
             */
            private boolean fallbackGuard_(int state_, Object argumentValue) {
                if (((state_ & 0b10) != 0 /* is-active function(long) */ && (state_ & 0b1100000) == 0b1100000 /* all implicit-long casts */) || !RubyTypesGen.isImplicitLong(argumentValue)) {
                    if ((state_ & 0b100) != 0 /* is-active function(RubyBignum) */ || !(argumentValue instanceof RubyBignum)) {
                        if ((state_ & 0b1000) != 0 /* is-active function(double) */ || !(argumentValue instanceof Double)) {
                            return true;
                        }
                    }
                }
                return false;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_ = this.state_0_;
                Object argumentValue = this.argumentNodes0_.execute(frameValue);
                // Any of bits 0 to 4 set means at least one case is active; otherwise go straight
                // to specialization.
                if ((state_ & 0b11111) != 0 /* is-active  */) {
                    if ((state_ & 0b1) != 0 /* is-active function(int) */ && argumentValue instanceof Integer) {
                        int argumentValue_ = (int) argumentValue;
                        return function(argumentValue_);
                    }
                    // Succeeds only for a value convertible through a cast code already recorded
                    // in bits 5 and 6.
                    if ((state_ & 0b10) != 0 /* is-active function(long) */ && RubyTypesGen.isImplicitLong((state_ & 0b1100000) >>> 5 /* extract-bits function(long) */, argumentValue)) {
                        long argumentValue_ = RubyTypesGen.asImplicitLong((state_ & 0b1100000) >>> 5 /* extract-bits function(long) */, argumentValue);
                        return function(argumentValue_);
                    }
                    if ((state_ & 0b100) != 0 /* is-active function(RubyBignum) */ && argumentValue instanceof RubyBignum) {
                        RubyBignum argumentValue_ = (RubyBignum) argumentValue;
                        return function(argumentValue_);
                    }
                    if ((state_ & 0b1000) != 0 /* is-active function(double) */ && argumentValue instanceof Double) {
                        double argumentValue_ = (double) argumentValue;
                        return function(argumentValue_);
                    }
                    // The fallback runs only when its helpers are published and fallbackGuard_
                    // confirms no inactive typed case fits.
                    if ((state_ & 0b10000) != 0 /* is-active function(Object, IsANode, ToFNode) */) {
                        FallbackData s3_ = this.fallback_cache;
                        if (s3_ != null) {
                            if (fallbackGuard_(state_, argumentValue)) {
                                return function(argumentValue, s3_.isANode_, s3_.toFNode_);
                            }
                        }
                    }
                }
                // Control must leave compiled code before state_0_ changes, or that code would
                // keep the old constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentValue);
            }

            private double executeAndSpecialize(Object argumentValue) {
                int state_ = this.state_0_;
                if (argumentValue instanceof Integer) {
                    int argumentValue_ = (int) argumentValue;
                    this.state_0_ = state_ = state_ | 0b1 /* add-active function(int) */;
                    return function(argumentValue_);
                }
                int argumentValue_;
                // A nonzero result is a cast code that is kept in bits 5 and 6 and is also used
                // right away by asImplicitLong.
                if ((argumentValue_ = RubyTypesGen.specializeImplicitLong(argumentValue)) != 0 /* implicit-long cast found */) {
                    long argumentValue__ = RubyTypesGen.asImplicitLong(argumentValue_, argumentValue);
                    this.state_0_ = state_ = state_ | (argumentValue_ << 5) /* set-bits function(long) */ | 0b10 /* add-active function(long) */;
                    return function(argumentValue__);
                }
                if (argumentValue instanceof RubyBignum) {
                    RubyBignum argumentValue__ = (RubyBignum) argumentValue;
                    this.state_0_ = state_ = state_ | 0b100 /* add-active function(RubyBignum) */;
                    return function(argumentValue__);
                }
                if (argumentValue instanceof Double) {
                    double argumentValue__ = (double) argumentValue;
                    this.state_0_ = state_ = state_ | 0b1000 /* add-active function(double) */;
                    return function(argumentValue__);
                }
                {
                    // The helper holder is adopted into this node's tree before its own children
                    // are inserted into it.
                    FallbackData s3_ = insert(new FallbackData());
                    IsANode isANodeValue_ = s3_.insert(IsANode.create());
                    Objects.requireNonNull(isANodeValue_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s3_.isANode_ = isANodeValue_;
                    ToFNode toFNodeValue_ = s3_.insert(ToFNode.create());
                    Objects.requireNonNull(toFNodeValue_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s3_.toFNode_ = toFNodeValue_;
                    // Both helper fields must be visible before another thread can read
                    // fallback_cache.
                    VarHandle.storeStoreFence();
                    this.fallback_cache = s3_;
                    this.state_0_ = state_ = state_ | 0b10000 /* add-active function(Object, IsANode, ToFNode) */;
                    return function(argumentValue, isANodeValue_, toFNodeValue_);
                }
            }

            /**
             * Cannot be swapped out by node replacement, so the helpers it holds keep their
             * parent.
             */
            @GeneratedBy(MathNodes.SinHNode.class)
            @DenyReplace
            private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

                @Child IsANode isANode_;
                @Child ToFNode toFNode_;

                FallbackData() {
                }

            }

        }

    }

    /**
     * Factory for TanNode, built the same way as the two factories above.
     */
    @GeneratedBy(MathNodes.TanNode.class)
    public static final class TanNodeFactory implements NodeFactory<MathNodes.TanNode> {
        private static final TanNodeFactory TAN_NODE_FACTORY_INSTANCE = new TanNodeFactory();

        private TanNodeFactory() {
        }

        @Override
        public Class<MathNodes.TanNode> getNodeClass() {
            return MathNodes.TanNode.class;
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
        public MathNodes.TanNode createNode(Object... arguments) {
            // A lone RubyNode passed without an array wrapper fails the instanceof test and
            // throws.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<MathNodes.TanNode> getInstance() {
            return TAN_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MathNodes.TanNode create(
                RubyNode[] arguments) {
            // Always returns a new TanNodeGen, never null.
            return new TanNodeGen(
                    arguments);
        }

        @GeneratedBy(MathNodes.TanNode.class)
        public static final class TanNodeGen extends MathNodes.TanNode {

            @Child private RubyNode argumentNodes0_;

            /**
             * Bits only grow: 0b1, 0b10, 0b100, 0b1000 and 0b10000 for the five cases, plus cast
             * codes in 0b1100000.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            @Child private FallbackData fallback_cache;

            private TanNodeGen(
                    RubyNode[] arguments) {
                // A null or empty array stores a null child; extra elements are ignored.
                this.argumentNodes0_ = arguments == null || 0 >= arguments.length ? null : arguments[0];
            }

            /**
             * Gives the general path only values that no inactive long, RubyBignum or Double case
             * could take.
             */
            private boolean fallbackGuard_(int state_, Object argumentValue) {
                if (((state_ & 0b10) != 0 /* is-active function(long) */ && (state_ & 0b1100000) == 0b1100000 /* all implicit-long casts */) || !RubyTypesGen.isImplicitLong(argumentValue)) {
                    if ((state_ & 0b100) != 0 /* is-active function(RubyBignum) */ || !(argumentValue instanceof RubyBignum)) {
                        if ((state_ & 0b1000) != 0 /* is-active function(double) */ || !(argumentValue instanceof Double)) {
                            return true;
                        }
                    }
                }
                return false;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // One read of the state per call keeps all checks consistent.
                int state_ = this.state_0_;
                Object argumentValue = this.argumentNodes0_.execute(frameValue);
                // Zero in bits 0 to 4 means nothing is specialized yet.
                if ((state_ & 0b11111) != 0 /* is-active  */) {
                    if ((state_ & 0b1) != 0 /* is-active function(int) */ && argumentValue instanceof Integer) {
                        int argumentValue_ = (int) argumentValue;
                        return function(argumentValue_);
                    }
                    // The recorded cast codes decide which long conversions are tried here.
                    if ((state_ & 0b10) != 0 /* is-active function(long) */ && RubyTypesGen.isImplicitLong((state_ & 0b1100000) >>> 5 /* extract-bits function(long) */, argumentValue)) {
                        long argumentValue_ = RubyTypesGen.asImplicitLong((state_ & 0b1100000) >>> 5 /* extract-bits function(long) */, argumentValue);
                        return function(argumentValue_);
                    }
                    if ((state_ & 0b100) != 0 /* is-active function(RubyBignum) */ && argumentValue instanceof RubyBignum) {
                        RubyBignum argumentValue_ = (RubyBignum) argumentValue;
                        return function(argumentValue_);
                    }
                    if ((state_ & 0b1000) != 0 /* is-active function(double) */ && argumentValue instanceof Double) {
                        double argumentValue_ = (double) argumentValue;
                        return function(argumentValue_);
                    }
                    // The null check on the cache covers a thread that sees the fallback bit
                    // first.
                    if ((state_ & 0b10000) != 0 /* is-active function(Object, IsANode, ToFNode) */) {
                        FallbackData s3_ = this.fallback_cache;
                        if (s3_ != null) {
                            if (fallbackGuard_(state_, argumentValue)) {
                                return function(argumentValue, s3_.isANode_, s3_.toFNode_);
                            }
                        }
                    }
                }
                // Invalidates compiled code before executeAndSpecialize rewrites the
                // compilation-final state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentValue);
            }

            private double executeAndSpecialize(Object argumentValue) {
                int state_ = this.state_0_;
                // Integer is tested before the implicit-long case, so Integer values activate bit
                // 0b1.
                if (argumentValue instanceof Integer) {
                    int argumentValue_ = (int) argumentValue;
                    this.state_0_ = state_ = state_ | 0b1 /* add-active function(int) */;
                    return function(argumentValue_);
                }
                int argumentValue_;
                // A result of 0 means no implicit long conversion applies, and the RubyBignum and
                // Double tests follow.
                if ((argumentValue_ = RubyTypesGen.specializeImplicitLong(argumentValue)) != 0 /* implicit-long cast found */) {
                    long argumentValue__ = RubyTypesGen.asImplicitLong(argumentValue_, argumentValue);
                    this.state_0_ = state_ = state_ | (argumentValue_ << 5) /* set-bits function(long) */ | 0b10 /* add-active function(long) */;
                    return function(argumentValue__);
                }
                if (argumentValue instanceof RubyBignum) {
                    RubyBignum argumentValue__ = (RubyBignum) argumentValue;
                    this.state_0_ = state_ = state_ | 0b100 /* add-active function(RubyBignum) */;
                    return function(argumentValue__);
                }
                if (argumentValue instanceof Double) {
                    double argumentValue__ = (double) argumentValue;
                    this.state_0_ = state_ = state_ | 0b1000 /* add-active function(double) */;
                    return function(argumentValue__);
                }
                {
                    // Only values matching no typed case get here; the new holder and its helpers
                    // become children of this node.
                    FallbackData s3_ = insert(new FallbackData());
                    IsANode isANodeValue_ = s3_.insert(IsANode.create());
                    Objects.requireNonNull(isANodeValue_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s3_.isANode_ = isANodeValue_;
                    ToFNode toFNodeValue_ = s3_.insert(ToFNode.create());
                    Objects.requireNonNull(toFNodeValue_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s3_.toFNode_ = toFNodeValue_;
                    // Publishes the helpers to other threads only after both are stored.
                    VarHandle.storeStoreFence();
                    this.fallback_cache = s3_;
                    this.state_0_ = state_ = state_ | 0b10000 /* add-active function(Object, IsANode, ToFNode) */;
                    return function(argumentValue, isANodeValue_, toFNodeValue_);
                }
            }

            /**
             * Fallback helper holder that node replacement may not swap out.
             */
            @GeneratedBy(MathNodes.TanNode.class)
            @DenyReplace
            private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Helper nodes passed to the fallback overload of function on each fallback call.
                 */
                @Child IsANode isANode_;
                @Child ToFNode toFNode_;

                FallbackData() {
                }

            }

        }

    }

}
