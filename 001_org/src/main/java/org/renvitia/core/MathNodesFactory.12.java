/*
 * Builds and runs self-specializing nodes for three one-argument math operations that share one
 * dispatch scheme. Each nested factory hands out a single shared instance through getInstance and
 * builds nodes through create, which keeps only the first argument node as the single child. At
 * run time execute evaluates that child. It then tries the cases already enabled in state_0_ in a
 * fixed order: int, long-convertible, RubyBignum, Double, then a fallback that uses cached IsANode
 * and ToFNode children. A value that no enabled case accepts drops to the interpreter, where
 * executeAndSpecialize sets the matching bit and computes the result, so the state bits only grow.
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
 * Holds the three factories and has no state or members of its own.
 */
@GeneratedBy(MathNodes.class)
public final class MathNodesFactory {

    /**
     * Stateless factory used through one shared instance. Unlike the other two factories, it and
     * its getInstance are protected, so callers must be in this package or a subclass.
     */
    @GeneratedBy(MathNodes.SimpleMonadicMathNode.class)
    protected static final class SimpleMonadicMathNodeFactory implements NodeFactory<MathNodes.SimpleMonadicMathNode> {

        /**
         * Created eagerly when the class initializes, and the private constructor keeps it the
         * only instance.
         */
        private static final SimpleMonadicMathNodeFactory SIMPLE_MONADIC_MATH_NODE_FACTORY_INSTANCE = new SimpleMonadicMathNodeFactory();

        private SimpleMonadicMathNodeFactory() {
        }

        @Override
        public Class<MathNodes.SimpleMonadicMathNode> getNodeClass() {
            return MathNodes.SimpleMonadicMathNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One RubyNode child is evaluated on each execute call.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only constructor shape accepted is a single RubyNode[], and createNode checks
            // against exactly that.
            return List.of(
                            List.of(RubyNode[].class));
        }

        @Override
        public MathNodes.SimpleMonadicMathNode createNode(Object... arguments) {
            // Requires exactly one argument that is null or a RubyNode[]. A null is passed through
            // because the constructor tolerates it. Any other count or type, such as a bare
            // RubyNode not wrapped in an array, throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        protected static NodeFactory<MathNodes.SimpleMonadicMathNode> getInstance() {
            return SIMPLE_MONADIC_MATH_NODE_FACTORY_INSTANCE;
        }

        /**
         * Always returns a new node and never null, so callers that cache the result need no
         * default check.
         */
        @NeverDefault
        public static MathNodes.SimpleMonadicMathNode create(RubyNode[] argumentNodes) {
            return new SimpleMonadicMathNodeGen(argumentNodes);
        }

        @GeneratedBy(MathNodes.SimpleMonadicMathNode.class)
        protected static final class SimpleMonadicMathNodeGen extends MathNodes.SimpleMonadicMathNode {

            /**
             * The only operand. It is evaluated once per execute, and that value is handed to
             * executeAndSpecialize, so respecializing never runs the child twice.
             */
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bit set of enabled cases: 0x1 int, 0x2 long-convertible, 0x4 RubyBignum, 0x8 Double,
             * 0x10 fallback. Bits 5–6 (0x60) hold the long cast that RubyTypesGen chose.
             * CompilationFinal lets compiled code fold the field as a constant, so it is written
             * only inside executeAndSpecialize, after execute has called
             * transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Null until the fallback case is first taken; afterwards it holds the cached IsANode
             * and ToFNode as adopted children.
             */
            @Node.Child private FallbackData fallback_cache;

            private SimpleMonadicMathNodeGen(RubyNode[] argumentNodes) {
                // Only element 0 is kept and any extra elements are ignored. A null or empty array
                // leaves the child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            /**
             * Decides whether the fallback may take a value. It refuses a value the long case
             * could convert, unless the long case is active with both cast bits set. It also
             * refuses a RubyBignum or Double whose own case is not yet enabled, so such values
             * respecialize into their dedicated case instead of staying in the fallback. Example:
             * with state 0x11 and a RubyBignum input, once the outer test passes, bit 0x4 is clear
             * and the method returns false.
             */
            private boolean fallbackGuard_(int state_0, Object argumentNodes0Value) {
                if (((state_0 & 0x2) != 0 /* is-active fits-in-long(Object) */ && (state_0 & 0x60) == 0x60) || !RubyTypesGen.isImplicitLong(argumentNodes0Value)) {
                    if ((state_0 & 0x4) == 0 /* is-not-active RubyBignum */ && (argumentNodes0Value instanceof RubyBignum)) {
                        return false;
                    }
                    if ((state_0 & 0x8) == 0 /* is-not-active Double */ && (argumentNodes0Value instanceof Double)) {
                        return false;
                    }
                    return true;
                }
                return false;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Read once so that every check in this call sees the same bits, even if
                // specialization changes the field meanwhile.
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // 0x1f covers the five case bits. It is zero only before the first specialization,
                // so the first call goes straight to executeAndSpecialize.
                if ((state_0 & 0x1f) != 0 /* is-active */) {
                    // Integer is tested before the long case, so a boxed int keeps the int
                    // overload even when both cases are enabled.
                    if ((state_0 & 0x1) != 0 /* is-active is-int(Object) */ && argumentNodes0Value_ instanceof Integer) {
                        int argumentNodes0Value__ = (int) ((int) argumentNodes0Value_);
                        return function(argumentNodes0Value__);
                    }
                    // The cast bits shifted down give the cast recorded at specialization. For
                    // example, state 0x22 yields (0x22 & 0x60) >>> 5 = 1, and the value must still
                    // convert under that cast.
                    if ((state_0 & 0x2) != 0 /* is-active fits-in-long(Object) */ && RubyTypesGen.isImplicitLong((state_0 & 0x60) >>> 5 /* extract-single fits-in-long(Object) */, argumentNodes0Value_)) {
                        long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0x60) >>> 5 /* extract-single fits-in-long(Object) */, argumentNodes0Value_);
                        return function(argumentNodes0Value__);
                    }
                    if ((state_0 & 0x4) != 0 /* is-active is-RubyBignum(Object) */ && argumentNodes0Value_ instanceof RubyBignum) {
                        RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                        return function(argumentNodes0Value__);
                    }
                    if ((state_0 & 0x8) != 0 /* is-active is-Double(Object) */ && argumentNodes0Value_ instanceof Double) {
                        double argumentNodes0Value__1 = (double) ((double) argumentNodes0Value_);
                        return function(argumentNodes0Value__1);
                    }
                    // The null check covers reading the bit before the cache field. fallbackGuard_
                    // then rechecks the value, because it may belong to a case the fallback must
                    // leave to another specialization.
                    if ((state_0 & 0x10) != 0 /* is-active fallback(Object, IsANode, ToFNode) */) {
                        FallbackData s4_ = this.fallback_cache;
                        if (s4_ != null) {
                            if (fallbackGuard_(state_0, argumentNodes0Value_)) {
                                return function(argumentNodes0Value_, s4_.isANode_, s4_.toFNode_);
                            }
                        }
                    }
                }
                // No enabled case matched. Control leaves compiled code and that code is
                // invalidated, because state_0_ is about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Picks the first case that accepts the value, in the same order execute uses, ORs
             * that case's bit into state_0_, and computes the result. The double return type means
             * every overload called here yields a double. Bits are only added, so cases enabled
             * earlier stay enabled.
             */
            private double executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                int longCast0;
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (int) ((int) argumentNodes0Value);
                    state_0 = state_0 | 0x1 /* add-active is-int(Object) */;
                    this.state_0_ = state_0;
                    return function(argumentNodes0Value_);
                } else if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    // Example: longCast0 = 1 ORs in 0x20 and then 0x2, turning state 0 into 0x22.
                    // A later, different cast is ORed into the same two bits, merging with the
                    // first.
                    state_0 = state_0 | (longCast0 << 5) /* set-single fits-in-long(Object) */;
                    state_0 = state_0 | 0x2 /* add-active fits-in-long(Object) */;
                    this.state_0_ = state_0;
                    return function(argumentNodes0Value_);
                } else if (argumentNodes0Value instanceof RubyBignum) {
                    RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                    state_0 = state_0 | 0x4 /* add-active is-RubyBignum(Object) */;
                    this.state_0_ = state_0;
                    return function(argumentNodes0Value_);
                } else if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_1 = (double) ((double) argumentNodes0Value);
                    state_0 = state_0 | 0x8 /* add-active is-Double(Object) */;
                    this.state_0_ = state_0;
                    return function(argumentNodes0Value_1);
                }
                {
                    // Every other value goes to the fallback. The cache node is built and adopted
                    // under this node with insert, and then its two children are adopted under it,
                    // so each child has a parent before first use.
                    FallbackData s4_ = super.insert(new FallbackData());
                    IsANode isANode__ = s4_.insert(IsANode.create());
                    // Throws NullPointerException if IsANode.create returns null, instead of
                    // caching the null.
                    Objects.requireNonNull(isANode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s4_.isANode_ = isANode__;
                    ToFNode toFNode__ = s4_.insert(ToFNode.create());
                    // The same non-null rule applies to the ToFNode cache.
                    Objects.requireNonNull(toFNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s4_.toFNode_ = toFNode__;
                    // Orders the two child-field stores before fallback_cache is published, so a
                    // thread that reads a non-null cache in execute sees both children set.
                    VarHandle.storeStoreFence();
                    this.fallback_cache = s4_;
                    // The bit is set only after the cache is published. execute still checks the
                    // cache for null.
                    state_0 = state_0 | 0x10 /* add-active fallback(Object, IsANode, ToFNode) */;
                    this.state_0_ = state_0;
                    return function(argumentNodes0Value, isANode__, toFNode__);
                }
            }

            @GeneratedBy(MathNodes.SimpleMonadicMathNode.class)
            @DenyReplace
            private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child IsANode isANode_;
                @Node.Child ToFNode toFNode_;

                FallbackData() {
                }
            }
        }
    }

    @GeneratedBy(MathNodes.TanHNode.class)
    public static final class TanHNodeFactory implements NodeFactory<MathNodes.TanHNode> {

        /**
         * The single shared instance, created when the class loads.
         */
        private static final TanHNodeFactory TAN_HNODE_FACTORY_INSTANCE = new TanHNodeFactory();

        private TanHNodeFactory() {
        }

        @Override
        public Class<MathNodes.TanHNode> getNodeClass() {
            return MathNodes.TanHNode.class;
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
        public MathNodes.TanHNode createNode(Object... arguments) {
            // The same one-argument rule applies: a null or a RubyNode[] is accepted, and anything
            // else throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<MathNodes.TanHNode> getInstance() {
            return TAN_HNODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MathNodes.TanHNode create(RubyNode[] argumentNodes) {
            return new TanHNodeGen(argumentNodes);
        }

        @GeneratedBy(MathNodes.TanHNode.class)
        public static final class TanHNodeGen extends MathNodes.TanHNode {

            @Node.Child private RubyNode argumentNodes0_;
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private FallbackData fallback_cache;

            private TanHNodeGen(RubyNode[] argumentNodes) {
                // A null or empty array leaves the operand child null. Elements after the first
                // are dropped.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            /**
             * Example: with state 0x10 and a Double input, once the outer test passes, bit 0x8 is
             * clear, so the method returns false and the Double gets its own case.
             */
            private boolean fallbackGuard_(int state_0, Object argumentNodes0Value) {
                if (((state_0 & 0x2) != 0 /* is-active fits-in-long(Object) */ && (state_0 & 0x60) == 0x60) || !RubyTypesGen.isImplicitLong(argumentNodes0Value)) {
                    if ((state_0 & 0x4) == 0 /* is-not-active RubyBignum */ && (argumentNodes0Value instanceof RubyBignum)) {
                        return false;
                    }
                    if ((state_0 & 0x8) == 0 /* is-not-active Double */ && (argumentNodes0Value instanceof Double)) {
                        return false;
                    }
                    return true;
                }
                return false;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Zero on the first run, which skips every check and specializes immediately.
                if ((state_0 & 0x1f) != 0 /* is-active */) {
                    if ((state_0 & 0x1) != 0 /* is-active is-int(Object) */ && argumentNodes0Value_ instanceof Integer) {
                        int argumentNodes0Value__ = (int) ((int) argumentNodes0Value_);
                        return function(argumentNodes0Value__);
                    }
                    // The cast recorded in bits 5–6 is reused here, so the value converts the same
                    // way it did when the case was enabled.
                    if ((state_0 & 0x2) != 0 /* is-active fits-in-long(Object) */ && RubyTypesGen.isImplicitLong((state_0 & 0x60) >>> 5 /* extract-single fits-in-long(Object) */, argumentNodes0Value_)) {
                        long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0x60) >>> 5 /* extract-single fits-in-long(Object) */, argumentNodes0Value_);
                        return function(argumentNodes0Value__);
                    }
                    if ((state_0 & 0x4) != 0 /* is-active is-RubyBignum(Object) */ && argumentNodes0Value_ instanceof RubyBignum) {
                        RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                        return function(argumentNodes0Value__);
                    }
                    if ((state_0 & 0x8) != 0 /* is-active is-Double(Object) */ && argumentNodes0Value_ instanceof Double) {
                        double argumentNodes0Value__1 = (double) ((double) argumentNodes0Value_);
                        return function(argumentNodes0Value__1);
                    }
                    // The fallback is tried last, so it only sees values that none of the four
                    // typed cases took.
                    if ((state_0 & 0x10) != 0 /* is-active fallback(Object, IsANode, ToFNode) */) {
                        FallbackData s4_ = this.fallback_cache;
                        if (s4_ != null) {
                            if (fallbackGuard_(state_0, argumentNodes0Value_)) {
                                return function(argumentNodes0Value_, s4_.isANode_, s4_.toFNode_);
                            }
                        }
                    }
                }
                // The state is about to widen, so compiled code that folded the old bits is
                // dropped first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Same order as execute. A value matching several cases, such as a boxed int, enables
             * only the first of them.
             */
            private double executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                int longCast0;
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (int) ((int) argumentNodes0Value);
                    state_0 = state_0 | 0x1 /* add-active is-int(Object) */;
                    this.state_0_ = state_0;
                    return function(argumentNodes0Value_);
                } else if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    state_0 = state_0 | (longCast0 << 5) /* set-single fits-in-long(Object) */;
                    state_0 = state_0 | 0x2 /* add-active fits-in-long(Object) */;
                    this.state_0_ = state_0;
                    return function(argumentNodes0Value_);
                } else if (argumentNodes0Value instanceof RubyBignum) {
                    RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                    state_0 = state_0 | 0x4 /* add-active is-RubyBignum(Object) */;
                    this.state_0_ = state_0;
                    return function(argumentNodes0Value_);
                } else if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_1 = (double) ((double) argumentNodes0Value);
                    state_0 = state_0 | 0x8 /* add-active is-Double(Object) */;
                    this.state_0_ = state_0;
                    return function(argumentNodes0Value_1);
                }
                {
                    // A new cache node is built each time this branch runs, and it replaces
                    // whatever fallback_cache held.
                    FallbackData s4_ = super.insert(new FallbackData());
                    IsANode isANode__ = s4_.insert(IsANode.create());
                    Objects.requireNonNull(isANode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s4_.isANode_ = isANode__;
                    ToFNode toFNode__ = s4_.insert(ToFNode.create());
                    Objects.requireNonNull(toFNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s4_.toFNode_ = toFNode__;
                    // Makes both child stores visible before the cache reference that execute
                    // reads without locking.
                    VarHandle.storeStoreFence();
                    this.fallback_cache = s4_;
                    state_0 = state_0 | 0x10 /* add-active fallback(Object, IsANode, ToFNode) */;
                    this.state_0_ = state_0;
                    return function(argumentNodes0Value, isANode__, toFNode__);
                }
            }

            @GeneratedBy(MathNodes.TanHNode.class)
            @DenyReplace
            private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child IsANode isANode_;
                @Node.Child ToFNode toFNode_;

                FallbackData() {
                }
            }
        }
    }

    @GeneratedBy(MathNodes.SqrtNode.class)
    public static final class SqrtNodeFactory implements NodeFactory<MathNodes.SqrtNode> {

        private static final SqrtNodeFactory SQRT_NODE_FACTORY_INSTANCE = new SqrtNodeFactory();

        private SqrtNodeFactory() {
        }

        @Override
        public Class<MathNodes.SqrtNode> getNodeClass() {
            return MathNodes.SqrtNode.class;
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
        public MathNodes.SqrtNode createNode(Object... arguments) {
            // Exactly one argument, null or a RubyNode[], is accepted; otherwise
            // IllegalArgumentException is thrown.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<MathNodes.SqrtNode> getInstance() {
            return SQRT_NODE_FACTORY_INSTANCE;
        }

        /**
         * Each call builds a separate node with its own state, so nodes never share
         * specializations.
         */
        @NeverDefault
        public static MathNodes.SqrtNode create(RubyNode[] argumentNodes) {
            return new SqrtNodeGen(argumentNodes);
        }

        @GeneratedBy(MathNodes.SqrtNode.class)
        public static final class SqrtNodeGen extends MathNodes.SqrtNode {

            @Node.Child private RubyNode argumentNodes0_;
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private FallbackData fallback_cache;

            private SqrtNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            /**
             * Keeps the fallback from claiming long-convertible values, or a RubyBignum or Double,
             * while that value's own case could still be enabled.
             */
            private boolean fallbackGuard_(int state_0, Object argumentNodes0Value) {
                if (((state_0 & 0x2) != 0 /* is-active fits-in-long(Object) */ && (state_0 & 0x60) == 0x60) || !RubyTypesGen.isImplicitLong(argumentNodes0Value)) {
                    if ((state_0 & 0x4) == 0 /* is-not-active RubyBignum */ && (argumentNodes0Value instanceof RubyBignum)) {
                        return false;
                    }
                    if ((state_0 & 0x8) == 0 /* is-not-active Double */ && (argumentNodes0Value instanceof Double)) {
                        return false;
                    }
                    return true;
                }
                return false;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Any of the five case bits means at least one specialization has run.
                if ((state_0 & 0x1f) != 0 /* is-active */) {
                    if ((state_0 & 0x1) != 0 /* is-active is-int(Object) */ && argumentNodes0Value_ instanceof Integer) {
                        int argumentNodes0Value__ = (int) ((int) argumentNodes0Value_);
                        return function(argumentNodes0Value__);
                    }
                    // Both the enabled bit and a successful conversion under the stored cast are
                    // needed before the long overload is used.
                    if ((state_0 & 0x2) != 0 /* is-active fits-in-long(Object) */ && RubyTypesGen.isImplicitLong((state_0 & 0x60) >>> 5 /* extract-single fits-in-long(Object) */, argumentNodes0Value_)) {
                        long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0x60) >>> 5 /* extract-single fits-in-long(Object) */, argumentNodes0Value_);
                        return function(argumentNodes0Value__);
                    }
                    if ((state_0 & 0x4) != 0 /* is-active is-RubyBignum(Object) */ && argumentNodes0Value_ instanceof RubyBignum) {
                        RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                        return function(argumentNodes0Value__);
                    }
                    if ((state_0 & 0x8) != 0 /* is-active is-Double(Object) */ && argumentNodes0Value_ instanceof Double) {
                        double argumentNodes0Value__1 = (double) ((double) argumentNodes0Value_);
                        return function(argumentNodes0Value__1);
                    }
                    // Reached only after the typed checks fail; fallbackGuard_ then confirms that
                    // the fallback may take the value.
                    if ((state_0 & 0x10) != 0 /* is-active fallback(Object, IsANode, ToFNode) */) {
                        FallbackData s4_ = this.fallback_cache;
                        if (s4_ != null) {
                            if (fallbackGuard_(state_0, argumentNodes0Value_)) {
                                return function(argumentNodes0Value_, s4_.isANode_, s4_.toFNode_);
                            }
                        }
                    }
                }
                // Reached on any miss, including the first call, before state_0_ is updated.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Each branch writes state_0_ before calling the overload, so the recorded bit stays
             * even if the call throws.
             */
            private double executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                int longCast0;
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (int) ((int) argumentNodes0Value);
                    state_0 = state_0 | 0x1 /* add-active is-int(Object) */;
                    this.state_0_ = state_0;
                    return function(argumentNodes0Value_);
                } else if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    state_0 = state_0 | (longCast0 << 5) /* set-single fits-in-long(Object) */;
                    state_0 = state_0 | 0x2 /* add-active fits-in-long(Object) */;
                    this.state_0_ = state_0;
                    return function(argumentNodes0Value_);
                } else if (argumentNodes0Value instanceof RubyBignum) {
                    RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                    state_0 = state_0 | 0x4 /* add-active is-RubyBignum(Object) */;
                    this.state_0_ = state_0;
                    return function(argumentNodes0Value_);
                } else if (argumentNodes0Value instanceof Double) {
                    double argumentNodes0Value_1 = (double) ((double) argumentNodes0Value);
                    state_0 = state_0 | 0x8 /* add-active is-Double(Object) */;
                    this.state_0_ = state_0;
                    return function(argumentNodes0Value_1);
                }
                {
                    // The cache node and its IsANode and ToFNode children are adopted before
                    // fallback_cache points to them.
                    FallbackData s4_ = super.insert(new FallbackData());
                    IsANode isANode__ = s4_.insert(IsANode.create());
                    Objects.requireNonNull(isANode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s4_.isANode_ = isANode__;
                    ToFNode toFNode__ = s4_.insert(ToFNode.create());
                    Objects.requireNonNull(toFNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s4_.toFNode_ = toFNode__;
                    // The fence sits between filling the cache and publishing it, so readers never
                    // see a cache with unset children.
                    VarHandle.storeStoreFence();
                    this.fallback_cache = s4_;
                    state_0 = state_0 | 0x10 /* add-active fallback(Object, IsANode, ToFNode) */;
                    this.state_0_ = state_0;
                    return function(argumentNodes0Value, isANode__, toFNode__);
                }
            }

            @GeneratedBy(MathNodes.SqrtNode.class)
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
