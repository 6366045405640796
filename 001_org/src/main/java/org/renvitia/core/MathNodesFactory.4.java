/*
 * Builds and runs self-specializing Truffle nodes for three one-argument math operations declared
 * in MathNodes. Each factory is a stateless singleton that checks a RubyNode[] argument list and
 * passes it to a generated node class, which keeps only the first element as its child. On each
 * execute the node evaluates that child and then uses the bit set in state_0_ to pick one
 * inherited function overload: int, implicit long, RubyBignum, double, or a generic form fed by
 * two cached helper nodes. A value that no enabled branch accepts drops to the interpreter. There
 * executeAndSpecialize enables the matching branch, records it in the state and computes the
 * result. The three node classes share one layout and bit assignment and differ only in their
 * parent class, and so in which function overloads they call.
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
 * Holds no state of its own; each nested factory is reached through its static getInstance.
 */
@GeneratedBy(MathNodes.class)
public final class MathNodesFactory {

    @GeneratedBy(MathNodes.ATanHNode.class)
    public static final class ATanHNodeFactory implements NodeFactory<MathNodes.ATanHNode> {

        /**
         * Single shared instance; the private constructor below keeps it the only one, and
         * getInstance hands it out.
         */
        private static final ATanHNodeFactory ATAN_HNODE_FACTORY_INSTANCE = new ATanHNodeFactory();

        private ATanHNodeFactory() {
        }

        @Override
        public Class<MathNodes.ATanHNode> getNodeClass() {
            return MathNodes.ATanHNode.class;
        }

        /**
         * The node has exactly one executed child, the RubyNode taken from the argument array.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        /**
         * One creation signature: a single RubyNode[] argument, matching create below.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Reflective entry point: exactly one argument that is null or a RubyNode[] is accepted
         * and cast for create, so a null argument reaches create as a null array. Any other count
         * or type, such as two arguments or a bare RubyNode, throws IllegalArgumentException.
         */
        @Override
        public MathNodes.ATanHNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<MathNodes.ATanHNode> getInstance() {
            return ATAN_HNODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MathNodes.ATanHNode create(RubyNode[] argumentNodes) {
            return new ATanHNodeGen(argumentNodes);
        }

        @GeneratedBy(MathNodes.ATanHNode.class)
        public static final class ATanHNodeGen extends MathNodes.ATanHNode {

            /**
             * The only executed child; execute evaluates it before any type dispatch, so its value
             * is what every branch receives.
             */
            @Node.Child
            private RubyNode argumentNodes0_;
            // bits 0-4: active specializations; bits 5-6: implicit long cast
            @CompilerDirectives.CompilationFinal
            private int state_0_;
            /**
             * Holds the two helper nodes for the generic branch; it stays null until
             * executeAndSpecialize first reaches that branch, and is assigned only after both
             * helpers are set.
             */
            @Node.Child
            private FallbackData fallback_cache;

            /**
             * Keeps element 0 only; a null or empty array leaves the child null, and any further
             * elements are ignored.
             */
            private ATanHNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
            }

            /**
             * Decides whether the generic branch may take a value in the fast path. It refuses
             * values that a typed branch not yet enabled would claim, so such a value goes to
             * executeAndSpecialize and enables its own branch instead. Example: with state 0b10000
             * and a Double, bit 3 is clear, and either exit of the outer test returns false.
             */
            private boolean fallbackGuard_(int state_, Object argumentValue) {
                // Passes when the long branch is on with both cast bits 5-6 set, or when the value
                // is no implicit long at all; otherwise the value belongs to the long branch and
                // the result is false.
                if (((state_ & 0b10) != 0 && (state_ & 0b1100000) == 0b1100000) || !RubyTypesGen.isImplicitLong(argumentValue)) {
                    if ((state_ & 0b100) == 0 && argumentValue instanceof RubyBignum) {
                        return false;
                    }
                    if ((state_ & 0b1000) == 0 && argumentValue instanceof Double) {
                        return false;
                    }
                    return true;
                }
                return false;
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // The state is read once into a local, so every check in this call works on the
                // same bits.
                int state_ = this.state_0_;
                Object argumentValue = this.argumentNodes0_.execute(frame);
                // Zero low bits means no branch is enabled yet, as on the first call, so every
                // value goes straight to specialization.
                if ((state_ & 0b11111) != 0) {
                    // Order matters: an Integer is tested before the implicit long branch, so it
                    // reaches the int overload whenever bit 0 is on.
                    if ((state_ & 0b1) != 0 && argumentValue instanceof Integer) {
                        int argumentValue_ = (int) argumentValue;
                        return function(argumentValue_);
                    }
                    // The cast code saved in bits 5-6 is shifted down and reused, so only the
                    // conversion chosen at specialization is tried; state 0b100010 yields code 1.
                    if ((state_ & 0b10) != 0 && RubyTypesGen.isImplicitLong((state_ & 0b1100000) >>> 5, argumentValue)) {
                        long argumentValue_ = RubyTypesGen.asImplicitLong((state_ & 0b1100000) >>> 5, argumentValue);
                        return function(argumentValue_);
                    }
                    if ((state_ & 0b100) != 0 && argumentValue instanceof RubyBignum) {
                        RubyBignum argumentValue_ = (RubyBignum) argumentValue;
                        return function(argumentValue_);
                    }
                    if ((state_ & 0b1000) != 0 && argumentValue instanceof Double) {
                        double argumentValue_ = (double) argumentValue;
                        return function(argumentValue_);
                    }
                    if ((state_ & 0b10000) != 0) {
                        FallbackData s4_ = this.fallback_cache;
                        // The null check covers a state bit seen before the cache field; the guard
                        // then keeps values meant for typed branches out of the generic call.
                        if (s4_ != null && fallbackGuard_(state_, argumentValue)) {
                            return function(argumentValue, s4_.isANode_, s4_.toFNode_);
                        }
                    }
                }
                // No enabled branch matched, so compiled code that assumed the old state is
                // discarded and the call continues in the interpreter, where the state can grow.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentValue);
            }

            /**
             * Runs only in the interpreter. It tests types in the same order as execute, ORs the
             * first matching bit into state_0_, and returns that overload's result as a double,
             * which execute boxes. Bits are only added, never cleared: a fresh node given an
             * Integer and later a Double ends with state 0b1001, and both branches stay active.
             */
            private double executeAndSpecialize(Object argumentValue) {
                int state_ = this.state_0_;
                if (argumentValue instanceof Integer) {
                    int argumentValue_ = (int) argumentValue;
                    state_ = state_ | 0b1;
                    this.state_0_ = state_;
                    return function(argumentValue_);
                }
                int rubyType;
                // A non-zero code means the value converts to long, and the code is stored so
                // execute repeats the same conversion; code 2 gives 2 << 5 = 0b1000000, and with
                // bit 1 the state gains 0b1000010.
                if ((rubyType = RubyTypesGen.specializeImplicitLong(argumentValue)) != 0) {
                    long argumentValue_ = RubyTypesGen.asImplicitLong(rubyType, argumentValue);
                    state_ = state_ | rubyType << 5;
                    state_ = state_ | 0b10;
                    this.state_0_ = state_;
                    return function(argumentValue_);
                }
                if (argumentValue instanceof RubyBignum) {
                    RubyBignum argumentValue_ = (RubyBignum) argumentValue;
                    state_ = state_ | 0b100;
                    this.state_0_ = state_;
                    return function(argumentValue_);
                }
                if (argumentValue instanceof Double) {
                    double argumentValue_ = (double) argumentValue;
                    state_ = state_ | 0b1000;
                    this.state_0_ = state_;
                    return function(argumentValue_);
                }
                // Generic branch: the cache node is created and adopted into the tree with insert,
                // then both helpers are created and adopted under it.
                FallbackData fallbackCache__ = this.insert(new FallbackData());
                IsANode isANodeCreate__ = fallbackCache__.insert(IsANode.create());
                // Throws NullPointerException if a helper factory yields null, since execute reads
                // the helpers from the cache without checking them.
                Objects.requireNonNull(isANodeCreate__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                fallbackCache__.isANode_ = isANodeCreate__;
                ToFNode toFNodeCreate__ = fallbackCache__.insert(ToFNode.create());
                Objects.requireNonNull(toFNodeCreate__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                fallbackCache__.toFNode_ = toFNodeCreate__;
                // Orders the stores so the helper fields are written before the cache field that
                // publishes them, and execute never finds a cache whose helpers are unset.
                VarHandle.storeStoreFence();
                this.fallback_cache = fallbackCache__;
                // The state bit is written last, after the cache field is assigned.
                state_ = state_ | 0b10000;
                this.state_0_ = state_;
                // Uses the local helper references rather than reading them back from the cache
                // field.
                return function(argumentValue, isANodeCreate__, toFNodeCreate__);
            }

            /**
             * Child-node holder for the generic branch; DenyReplace forbids replacing this node in
             * the tree, so its helpers stay attached where execute expects them.
             */
            @GeneratedBy(MathNodes.ATanHNode.class)
            @DenyReplace
            private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Both helpers are Child fields so they are adopted as part of this node's
                 * subtree; each is written once, before the holder is published.
                 */
                @Node.Child
                IsANode isANode_;
                @Node.Child
                ToFNode toFNode_;

                FallbackData() {
                }
            }

        }
    }

    /**
     * Same structure as the first factory, built around CbRtNode; only the node class and the
     * function overloads it inherits differ.
     */
    @GeneratedBy(MathNodes.CbRtNode.class)
    public static final class CbRtNodeFactory implements NodeFactory<MathNodes.CbRtNode> {

        /**
         * Shared singleton; getInstance returns it and the private constructor allows no other.
         */
        private static final CbRtNodeFactory CB_RT_NODE_FACTORY_INSTANCE = new CbRtNodeFactory();

        private CbRtNodeFactory() {
        }

        @Override
        public Class<MathNodes.CbRtNode> getNodeClass() {
            return MathNodes.CbRtNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Takes one argument that is null or a RubyNode[]; anything else throws
         * IllegalArgumentException.
         */
        @Override
        public MathNodes.CbRtNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<MathNodes.CbRtNode> getInstance() {
            return CB_RT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MathNodes.CbRtNode create(RubyNode[] argumentNodes) {
            return new CbRtNodeGen(argumentNodes);
        }

        @GeneratedBy(MathNodes.CbRtNode.class)
        public static final class CbRtNodeGen extends MathNodes.CbRtNode {

            /**
             * Sole executed child, evaluated once per execute before dispatch.
             */
            @Node.Child
            private RubyNode argumentNodes0_;
            // bits 0-4: active specializations; bits 5-6: implicit long cast
            @CompilerDirectives.CompilationFinal
            private int state_0_;
            /**
             * Null until the generic branch is first specialized; after that execute reads the
             * helpers through it.
             */
            @Node.Child
            private FallbackData fallback_cache;

            /**
             * Only element 0 is used; a null or empty array gives a null child.
             */
            private CbRtNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
            }

            /**
             * Example: state 0b1110010 (long branch on, cast code 3) with a Double passes the
             * outer test through the cast bits, but bit 3 is clear, so it returns false and the
             * Double gets its own branch.
             */
            private boolean fallbackGuard_(int state_, Object argumentValue) {
                if (((state_ & 0b10) != 0 && (state_ & 0b1100000) == 0b1100000) || !RubyTypesGen.isImplicitLong(argumentValue)) {
                    if ((state_ & 0b100) == 0 && argumentValue instanceof RubyBignum) {
                        return false;
                    }
                    if ((state_ & 0b1000) == 0 && argumentValue instanceof Double) {
                        return false;
                    }
                    return true;
                }
                return false;
            }

            @Override
            public Object execute(VirtualFrame frame) {
                int state_ = this.state_0_;
                Object argumentValue = this.argumentNodes0_.execute(frame);
                // Until some low bit is set, the fast path is skipped entirely.
                if ((state_ & 0b11111) != 0) {
                    if ((state_ & 0b1) != 0 && argumentValue instanceof Integer) {
                        int argumentValue_ = (int) argumentValue;
                        return function(argumentValue_);
                    }
                    // Bits 5-6 hold the cast code chosen earlier; state 0b1000010 gives code 2.
                    if ((state_ & 0b10) != 0 && RubyTypesGen.isImplicitLong((state_ & 0b1100000) >>> 5, argumentValue)) {
                        long argumentValue_ = RubyTypesGen.asImplicitLong((state_ & 0b1100000) >>> 5, argumentValue);
                        return function(argumentValue_);
                    }
                    if ((state_ & 0b100) != 0 && argumentValue instanceof RubyBignum) {
                        RubyBignum argumentValue_ = (RubyBignum) argumentValue;
                        return function(argumentValue_);
                    }
                    if ((state_ & 0b1000) != 0 && argumentValue instanceof Double) {
                        double argumentValue_ = (double) argumentValue;
                        return function(argumentValue_);
                    }
                    // Reached only for values that no typed branch above took.
                    if ((state_ & 0b10000) != 0) {
                        FallbackData s4_ = this.fallback_cache;
                        if (s4_ != null && fallbackGuard_(state_, argumentValue)) {
                            return function(argumentValue, s4_.isANode_, s4_.toFNode_);
                        }
                    }
                }
                // A miss invalidates compiled code before the state changes, so recompilation sees
                // the new bits.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentValue);
            }

            /**
             * Example: a fresh node given a RubyBignum that is no Integer and no implicit long
             * ends with state 0b100, and the value's overload result is returned.
             */
            private double executeAndSpecialize(Object argumentValue) {
                int state_ = this.state_0_;
                if (argumentValue instanceof Integer) {
                    int argumentValue_ = (int) argumentValue;
                    state_ = state_ | 0b1;
                    this.state_0_ = state_;
                    return function(argumentValue_);
                }
                int rubyType;
                // The Integer test above runs first, so an Integer never records a long cast code.
                if ((rubyType = RubyTypesGen.specializeImplicitLong(argumentValue)) != 0) {
                    long argumentValue_ = RubyTypesGen.asImplicitLong(rubyType, argumentValue);
                    state_ = state_ | rubyType << 5;
                    state_ = state_ | 0b10;
                    this.state_0_ = state_;
                    return function(argumentValue_);
                }
                if (argumentValue instanceof RubyBignum) {
                    RubyBignum argumentValue_ = (RubyBignum) argumentValue;
                    state_ = state_ | 0b100;
                    this.state_0_ = state_;
                    return function(argumentValue_);
                }
                if (argumentValue instanceof Double) {
                    double argumentValue_ = (double) argumentValue;
                    state_ = state_ | 0b1000;
                    this.state_0_ = state_;
                    return function(argumentValue_);
                }
                // Builds the cache and both helpers before any of them is visible through
                // fallback_cache.
                FallbackData fallbackCache__ = this.insert(new FallbackData());
                IsANode isANodeCreate__ = fallbackCache__.insert(IsANode.create());
                Objects.requireNonNull(isANodeCreate__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                fallbackCache__.isANode_ = isANodeCreate__;
                ToFNode toFNodeCreate__ = fallbackCache__.insert(ToFNode.create());
                Objects.requireNonNull(toFNodeCreate__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                fallbackCache__.toFNode_ = toFNodeCreate__;
                // Makes the helper stores precede publication of the cache field.
                VarHandle.storeStoreFence();
                this.fallback_cache = fallbackCache__;
                state_ = state_ | 0b10000;
                this.state_0_ = state_;
                return function(argumentValue, isANodeCreate__, toFNodeCreate__);
            }

            /**
             * Node subclass so its Child helpers join the tree; DenyReplace stops it from being
             * swapped out.
             */
            @GeneratedBy(MathNodes.CbRtNode.class)
            @DenyReplace
            private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child
                IsANode isANode_;
                @Node.Child
                ToFNode toFNode_;

                FallbackData() {
                }
            }

        }
    }

    /**
     * Third instance of the same pattern, for CosNode; behavior differs only through the overloads
     * it inherits.
     */
    @GeneratedBy(MathNodes.CosNode.class)
    public static final class CosNodeFactory implements NodeFactory<MathNodes.CosNode> {

        private static final CosNodeFactory COS_NODE_FACTORY_INSTANCE = new CosNodeFactory();

        private CosNodeFactory() {
        }

        @Override
        public Class<MathNodes.CosNode> getNodeClass() {
            return MathNodes.CosNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Exactly one argument, null or a RubyNode[], is accepted; other shapes throw
         * IllegalArgumentException.
         */
        @Override
        public MathNodes.CosNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<MathNodes.CosNode> getInstance() {
            return COS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MathNodes.CosNode create(RubyNode[] argumentNodes) {
            return new CosNodeGen(argumentNodes);
        }

        @GeneratedBy(MathNodes.CosNode.class)
        public static final class CosNodeGen extends MathNodes.CosNode {

            @Node.Child
            private RubyNode argumentNodes0_;
            // bits 0-4: active specializations; bits 5-6: implicit long cast
            @CompilerDirectives.CompilationFinal
            private int state_0_;
            @Node.Child
            private FallbackData fallback_cache;

            /**
             * Takes element 0 of the array, or null when the array is null or empty.
             */
            private CosNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
            }

            /**
             * Returns true only for values that no typed branch could claim; with a Double and bit
             * 3 clear it returns false, whatever the outer test decides.
             */
            private boolean fallbackGuard_(int state_, Object argumentValue) {
                if (((state_ & 0b10) != 0 && (state_ & 0b1100000) == 0b1100000) || !RubyTypesGen.isImplicitLong(argumentValue)) {
                    if ((state_ & 0b100) == 0 && argumentValue instanceof RubyBignum) {
                        return false;
                    }
                    if ((state_ & 0b1000) == 0 && argumentValue instanceof Double) {
                        return false;
                    }
                    return true;
                }
                return false;
            }

            @Override
            public Object execute(VirtualFrame frame) {
                int state_ = this.state_0_;
                Object argumentValue = this.argumentNodes0_.execute(frame);
                // Mask 0b11111 covers the five branch bits; cast bits 5-6 alone never enable the
                // fast path.
                if ((state_ & 0b11111) != 0) {
                    if ((state_ & 0b1) != 0 && argumentValue instanceof Integer) {
                        int argumentValue_ = (int) argumentValue;
                        return function(argumentValue_);
                    }
                    if ((state_ & 0b10) != 0 && RubyTypesGen.isImplicitLong((state_ & 0b1100000) >>> 5, argumentValue)) {
                        long argumentValue_ = RubyTypesGen.asImplicitLong((state_ & 0b1100000) >>> 5, argumentValue);
                        return function(argumentValue_);
                    }
                    if ((state_ & 0b100) != 0 && argumentValue instanceof RubyBignum) {
                        RubyBignum argumentValue_ = (RubyBignum) argumentValue;
                        return function(argumentValue_);
                    }
                    if ((state_ & 0b1000) != 0 && argumentValue instanceof Double) {
                        double argumentValue_ = (double) argumentValue;
                        return function(argumentValue_);
                    }
                    // Bit 4 is set only after the cache is stored, and the null check still guards
                    // the read.
                    if ((state_ & 0b10000) != 0) {
                        FallbackData s4_ = this.fallback_cache;
                        if (s4_ != null && fallbackGuard_(state_, argumentValue)) {
                            return function(argumentValue, s4_.isANode_, s4_.toFNode_);
                        }
                    }
                }
                // Leaves compiled code and respecializes in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentValue);
            }

            /**
             * Example: an Integer on a node in state 0b1000 sets bit 0, giving 0b1001, and calls
             * the int overload.
             */
            private double executeAndSpecialize(Object argumentValue) {
                int state_ = this.state_0_;
                if (argumentValue instanceof Integer) {
                    int argumentValue_ = (int) argumentValue;
                    state_ = state_ | 0b1;
                    this.state_0_ = state_;
                    return function(argumentValue_);
                }
                int rubyType;
                // Stores the non-zero cast code in bits 5-6 together with bit 1 so execute can
                // repeat the conversion.
                if ((rubyType = RubyTypesGen.specializeImplicitLong(argumentValue)) != 0) {
                    long argumentValue_ = RubyTypesGen.asImplicitLong(rubyType, argumentValue);
                    state_ = state_ | rubyType << 5;
                    state_ = state_ | 0b10;
                    this.state_0_ = state_;
                    return function(argumentValue_);
                }
                if (argumentValue instanceof RubyBignum) {
                    RubyBignum argumentValue_ = (RubyBignum) argumentValue;
                    state_ = state_ | 0b100;
                    this.state_0_ = state_;
                    return function(argumentValue_);
                }
                if (argumentValue instanceof Double) {
                    double argumentValue_ = (double) argumentValue;
                    state_ = state_ | 0b1000;
                    this.state_0_ = state_;
                    return function(argumentValue_);
                }
                // Generic case: creates and inserts the cache holder, then its two helpers,
                // failing on a null helper.
                FallbackData fallbackCache__ = this.insert(new FallbackData());
                IsANode isANodeCreate__ = fallbackCache__.insert(IsANode.create());
                Objects.requireNonNull(isANodeCreate__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                fallbackCache__.isANode_ = isANodeCreate__;
                ToFNode toFNodeCreate__ = fallbackCache__.insert(ToFNode.create());
                Objects.requireNonNull(toFNodeCreate__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                fallbackCache__.toFNode_ = toFNodeCreate__;
                // The fence keeps the helper stores ahead of the cache field assignment.
                VarHandle.storeStoreFence();
                this.fallback_cache = fallbackCache__;
                state_ = state_ | 0b10000;
                this.state_0_ = state_;
                return function(argumentValue, isANodeCreate__, toFNodeCreate__);
            }

            /**
             * Holds the generic branch's helpers as children; DenyReplace keeps this holder from
             * being replaced.
             */
            @GeneratedBy(MathNodes.CosNode.class)
            @DenyReplace
            private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child
                IsANode isANode_;
                @Node.Child
                ToFNode toFNode_;

                FallbackData() {
                }
            }

        }
    }

}
