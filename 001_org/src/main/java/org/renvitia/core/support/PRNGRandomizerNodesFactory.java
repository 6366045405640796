/*
 * Builds interpreter nodes for five randomizer operations: allocating a randomizer from a class,
 * reading its seed, setting a seed, generating a fresh seed and producing random bytes. Each
 * nested factory is a singleton whose create(RubyNode[]) wraps the given child nodes in a node
 * subclass that overrides execute, and getFactories hands out all five singletons together. On
 * each execution a node first evaluates its children in order. It takes a fast path only when the
 * bits in its state_0_ field show that a matching specialization is already active. Otherwise it
 * leaves compiled code, records the matching specialization in state_0_ and calls the operation,
 * or throws UnsupportedSpecializationException when no argument types match.
 */
package org.renvitia.core.support;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.klass.RubyClass;
import org.renvitia.core.numeric.RubyBignum;
import org.renvitia.core.string.RubyString;
import org.renvitia.core.support.PRNGRandomizerNodes.AllocateNode;
import org.renvitia.core.support.PRNGRandomizerNodes.RandomizerBytesPrimitiveNode;
import org.renvitia.core.support.PRNGRandomizerNodes.RandomizerGenSeedNode;
import org.renvitia.core.support.PRNGRandomizerNodes.RandomizerSeedNode;
import org.renvitia.core.support.PRNGRandomizerNodes.RandomizerSetSeedNode;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;

@GeneratedBy(PRNGRandomizerNodes.class)
public final class PRNGRandomizerNodesFactory {

    /**
     * Returns the five singletons in a fixed order; List.of yields an unmodifiable list, so
     * callers cannot add factories to it or drop any from it.
     */
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        return List.of(
PRNGRandomizerNodesFactory.AllocateNodeFactory.getInstance(),
PRNGRandomizerNodesFactory.RandomizerSeedNodeFactory.getInstance(),
PRNGRandomizerNodesFactory.RandomizerSetSeedNodeFactory.getInstance(),
PRNGRandomizerNodesFactory.RandomizerGenSeedNodeFactory.getInstance(),
PRNGRandomizerNodesFactory.RandomizerBytesPrimitiveNodeFactory.getInstance());
    }

    @GeneratedBy(PRNGRandomizerNodes.AllocateNode.class)
    public static final class AllocateNodeFactory implements NodeFactory<AllocateNode> {

        @Override
        public Class<AllocateNode> getNodeClass() {
            return AllocateNode.class;
        }

        /**
         * There is one entry because the node executes a single child, whose value is passed to
         * randomizerAllocate.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        /**
         * Only one constructor form exists, taking a single RubyNode array, and createNode checks
         * its arguments against that form.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public AllocateNode createNode(Object... arguments) {
            // Exactly one argument is accepted, and it must be null or a RubyNode array. For
            // example, createNode(new RubyNode[] {n}) builds a node, while createNode(a, b) throws
            // IllegalArgumentException. A null array passes the check and yields a node with no
            // child.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * The instance is created when the class loads, and the private constructor makes it the
         * only instance that getInstance returns.
         */
        private static final AllocateNodeFactory ALLOCATE_NODE_FACTORY_INSTANCE = new AllocateNodeFactory();

        public static NodeFactory<AllocateNode> getInstance() {
            return ALLOCATE_NODE_FACTORY_INSTANCE;
        }

        /**
         * NeverDefault declares that this never returns null, so callers that cache the result
         * need no null check.
         */
        @NeverDefault
        public static AllocateNode create(RubyNode[] argumentNodes) {
            return new AllocateNodeGen(argumentNodes);
        }

        private AllocateNodeFactory() {
        }

        @GeneratedBy(AllocateNode.class)
        public static final class AllocateNodeGen extends AllocateNode {

            /**
             * Only the first array entry is kept, and any further entries are ignored.
             */
            @Node.Child private RubyNode argumentNodes0_;

            /**
             * Bit 0 is set once randomizerAllocate(RubyClass) has run. CompilationFinal lets
             * compiled code treat the field as a constant, which is why every write to it comes
             * after transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;


            private AllocateNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_;
                // The child runs before the state check, so its side effects happen once per call,
                // even when execution falls back to executeAndSpecialize with the value already
                // computed.
                argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if ((state_0) != 0 /* is-active SPECIALIZATION randomizerAllocate(RubyClass) */) {
                    // A set bit alone is not enough: a value that is not a class still drops to
                    // the slow path, where it throws.
                    if ((argumentNodes0Value_ instanceof RubyClass)) {
                        RubyClass argumentNodes0Value__ = (RubyClass) argumentNodes0Value_;
                        return randomizerAllocate(argumentNodes0Value__);
                    }
                }
                // Discards any compiled code for this node before state_0_ changes, because that
                // code assumed the old constant value.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * The slow path activates the single specialization for a RubyClass and calls it. Any
             * other value, including null, throws UnsupportedSpecializationException naming the
             * child and the value.
             */
            private RubyPRNGRandomizer executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyClass) {
                    RubyClass argumentNodes0Value_ = (RubyClass) argumentNodes0Value;

                    // The state goes from 0 to 0b1, and repeating this on a later slow-path call
                    // leaves it unchanged.
                    state_0 = state_0 | 0b1 /* add SPECIALIZATION randomizerAllocate(RubyClass) */;
                    state_0_ = state_0;
                    return randomizerAllocate(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Has the same shape as AllocateNodeFactory, but the single child must yield a
     * RubyPRNGRandomizer, which is passed to seed.
     */
    @GeneratedBy(PRNGRandomizerNodes.RandomizerSeedNode.class)
    public static final class RandomizerSeedNodeFactory implements NodeFactory<RandomizerSeedNode> {

        @Override
        public Class<RandomizerSeedNode> getNodeClass() {
            return RandomizerSeedNode.class;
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
        public RandomizerSeedNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static final RandomizerSeedNodeFactory RANDOMIZER_SEED_NODE_FACTORY_INSTANCE = new RandomizerSeedNodeFactory();

        public static NodeFactory<RandomizerSeedNode> getInstance() {
            return RANDOMIZER_SEED_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static RandomizerSeedNode create(RubyNode[] argumentNodes) {
            return new RandomizerSeedNodeGen(argumentNodes);
        }

        private RandomizerSeedNodeFactory() {
        }

        @GeneratedBy(RandomizerSeedNode.class)
        public static final class RandomizerSeedNodeGen extends RandomizerSeedNode {

            @Node.Child private RubyNode argumentNodes0_;

            /**
             * Bit 0 marks seed(RubyPRNGRandomizer) as active and is set only in
             * executeAndSpecialize.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;


            private RandomizerSeedNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_;
                argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if ((state_0) != 0 /* is-active SPECIALIZATION seed(RubyPRNGRandomizer) */) {
                    if ((argumentNodes0Value_ instanceof RubyPRNGRandomizer)) {
                        RubyPRNGRandomizer argumentNodes0Value__ = (RubyPRNGRandomizer) argumentNodes0Value_;
                        return seed(argumentNodes0Value__);
                    }
                }
                // Reached on the first call, and whenever the value is not a RubyPRNGRandomizer;
                // in the second case the slow path throws UnsupportedSpecializationException.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Makes the same type decision as the fast path, but first records bit 0 so that the
             * next execute stays on the fast path.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyPRNGRandomizer) {
                    RubyPRNGRandomizer argumentNodes0Value_ = (RubyPRNGRandomizer) argumentNodes0Value;

                    state_0 = state_0 | 0b1 /* add SPECIALIZATION seed(RubyPRNGRandomizer) */;
                    state_0_ = state_0;
                    return seed(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Builds nodes with two children: the randomizer, and a seed that may be a value convertible
     * to long or a RubyBignum.
     */
    @GeneratedBy(PRNGRandomizerNodes.RandomizerSetSeedNode.class)
    public static final class RandomizerSetSeedNodeFactory implements NodeFactory<RandomizerSetSeedNode> {

        @Override
        public Class<RandomizerSetSeedNode> getNodeClass() {
            return RandomizerSetSeedNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Has two entries, matching the two children the node executes in order.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public RandomizerSetSeedNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static final RandomizerSetSeedNodeFactory RANDOMIZER_SET_SEED_NODE_FACTORY_INSTANCE = new RandomizerSetSeedNodeFactory();

        public static NodeFactory<RandomizerSetSeedNode> getInstance() {
            return RANDOMIZER_SET_SEED_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static RandomizerSetSeedNode create(RubyNode[] argumentNodes) {
            return new RandomizerSetSeedNodeGen(argumentNodes);
        }

        private RandomizerSetSeedNodeFactory() {
        }

        @GeneratedBy(RandomizerSetSeedNode.class)
        public static final class RandomizerSetSeedNodeGen extends RandomizerSetSeedNode {

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            /**
             * Bit 0 marks the long specialization and bit 1 the RubyBignum one. Bits 2-3 hold the
             * implicit-long cast code that the long path was specialized with.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;


            private RandomizerSetSeedNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_;
                argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_;
                // Both children run before any type check, first the randomizer and then the seed.
                argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // The mask 0b11 tests both specialization bits at once; with neither set, as on
                // the first call, the node goes straight to the slow path.
                if ((state_0 & 0b11) != 0 /* is-active SPECIALIZATION setSeed(RubyPRNGRandomizer, long) or setSeed(RubyPRNGRandomizer, RubyBignum) */) {
                    if ((argumentNodes0Value_ instanceof RubyPRNGRandomizer)) {
                        RubyPRNGRandomizer argumentNodes0Value__ = (RubyPRNGRandomizer) argumentNodes0Value_;
                        if ((state_0 & 0b1) != 0 /* is-active SPECIALIZATION setSeed(RubyPRNGRandomizer, long) */) {
                            // The cast code is taken from bits 2-3; for example, state 0b0101
                            // gives code 1. Only values that RubyTypesGen accepts under the
                            // recorded code take this branch.
                            if (RubyTypesGen.isImplicitLong((state_0 & 0b1100) >>> 2, argumentNodes1Value_)) {
                                long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100) >>> 2, argumentNodes1Value_);
                                return setSeed(argumentNodes0Value__, argumentNodes1Value__);
                            }
                        }
                        // This is checked after the long branch, so a seed that matches both takes
                        // the long specialization.
                        if ((state_0 & 0b10) != 0 /* is-active SPECIALIZATION setSeed(RubyPRNGRandomizer, RubyBignum) */) {
                            if ((argumentNodes1Value_ instanceof RubyBignum)) {
                                RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                                return setSeed(argumentNodes0Value__, argumentNodes1Value__);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * On the slow path the first value must be a randomizer; if it is not, the call throws
             * whatever the seed is.
             */
            private RubyPRNGRandomizer executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyPRNGRandomizer) {
                    RubyPRNGRandomizer argumentNodes0Value_ = (RubyPRNGRandomizer) argumentNodes0Value;
                    int longCast1;
                    // specializeImplicitLong returns 0 when the seed cannot be used as a long, so
                    // a nonzero result both selects this branch and gives the conversion code to
                    // remember.
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);

                        // The code is ORed in next to any code recorded by an earlier call instead
                        // of replacing it; for example, code 1 on the first call yields state
                        // 0b0101.
                        state_0 = state_0 | (longCast1 << 2) /* set implicit cast of setSeed(RubyPRNGRandomizer, long) */;
                        state_0 = state_0 | 0b1 /* add SPECIALIZATION setSeed(RubyPRNGRandomizer, long) */;
                        state_0_ = state_0;
                        return setSeed(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    // A seed that cannot be a long but is a RubyBignum adds bit 1; once both kinds
                    // have been seen with code 1, for example, the state is 0b0111.
                    if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;

                        state_0 = state_0 | 0b10 /* add SPECIALIZATION setSeed(RubyPRNGRandomizer, RubyBignum) */;
                        state_0_ = state_0;
                        return setSeed(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // Reached when the first value is not a randomizer, or when the seed is neither
                // convertible to long nor a RubyBignum.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Builds nodes for generateSeed, which takes no arguments.
     */
    @GeneratedBy(PRNGRandomizerNodes.RandomizerGenSeedNode.class)
    public static final class RandomizerGenSeedNodeFactory implements NodeFactory<RandomizerGenSeedNode> {

        @Override
        public Class<RandomizerGenSeedNode> getNodeClass() {
            return RandomizerGenSeedNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty because the node has no children to execute.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public RandomizerGenSeedNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static final RandomizerGenSeedNodeFactory RANDOMIZER_GEN_SEED_NODE_FACTORY_INSTANCE = new RandomizerGenSeedNodeFactory();

        public static NodeFactory<RandomizerGenSeedNode> getInstance() {
            return RANDOMIZER_GEN_SEED_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static RandomizerGenSeedNode create(RubyNode[] argumentNodes) {
            return new RandomizerGenSeedNodeGen(argumentNodes);
        }

        private RandomizerGenSeedNodeFactory() {
        }

        @GeneratedBy(RandomizerGenSeedNode.class)
        public static final class RandomizerGenSeedNodeGen extends RandomizerGenSeedNode {

            /**
             * The array is accepted only to match create's signature and is ignored, so the node
             * holds no children and no state.
             */
            private RandomizerGenSeedNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // There is no specialization or state check, so each execution calls generateSeed
                // directly.
                return generateSeed();
            }

        }
    }

    /**
     * Builds nodes that take a randomizer and a byte count and return the RubyString produced by
     * genRandBytes.
     */
    @GeneratedBy(PRNGRandomizerNodes.RandomizerBytesPrimitiveNode.class)
    public static final class RandomizerBytesPrimitiveNodeFactory implements NodeFactory<RandomizerBytesPrimitiveNode> {

        @Override
        public Class<RandomizerBytesPrimitiveNode> getNodeClass() {
            return RandomizerBytesPrimitiveNode.class;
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
        public RandomizerBytesPrimitiveNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static final RandomizerBytesPrimitiveNodeFactory RANDOMIZER_BYTES_PRIMITIVE_NODE_FACTORY_INSTANCE = new RandomizerBytesPrimitiveNodeFactory();

        public static NodeFactory<RandomizerBytesPrimitiveNode> getInstance() {
            return RANDOMIZER_BYTES_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static RandomizerBytesPrimitiveNode create(RubyNode[] argumentNodes) {
            return new RandomizerBytesPrimitiveNodeGen(argumentNodes);
        }

        private RandomizerBytesPrimitiveNodeFactory() {
        }

        @GeneratedBy(RandomizerBytesPrimitiveNode.class)
        public static final class RandomizerBytesPrimitiveNodeGen extends RandomizerBytesPrimitiveNode {

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Cached helper passed to genRandBytes; it stays null until the first successful
             * slow-path call installs it.
             */
            @Node.Child private TruffleString.FromByteArrayNode fromByteArrayNode_;

            /**
             * Bit 0 marks the genRandBytes specialization as active.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;


            private RandomizerBytesPrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            /**
             * Returns a new array on each call holding the two children in execution order, so
             * changing that array does not replace the children.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_;
                argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_;
                argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if ((state_0) != 0 /* is-active SPECIALIZATION genRandBytes(RubyPRNGRandomizer, int, TruffleString.FromByteArrayNode) */) {
                    if ((argumentNodes0Value_ instanceof RubyPRNGRandomizer)) {
                        RubyPRNGRandomizer argumentNodes0Value__ = (RubyPRNGRandomizer) argumentNodes0Value_;
                        // Only a boxed Integer qualifies here; a Long count, even a small one,
                        // falls to the slow path and then throws.
                        if ((argumentNodes1Value_ instanceof Integer)) {
                            int argumentNodes1Value__ = (int) argumentNodes1Value_;
                            TruffleString.FromByteArrayNode fromByteArrayNode__ = this.fromByteArrayNode_;
                            // The cache field is checked as well as the bit, because the field is
                            // written separately from state_0_.
                            if (fromByteArrayNode__ != null) {
                                return genRandBytes(argumentNodes0Value__, argumentNodes1Value__, fromByteArrayNode__);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private RubyString executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyPRNGRandomizer) {
                    RubyPRNGRandomizer argumentNodes0Value_ = (RubyPRNGRandomizer) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        // insert adopts the new node as a child of this node, so it becomes part
                        // of the tree.
                        TruffleString.FromByteArrayNode fromByteArrayNode__ = super.insert((TruffleString.FromByteArrayNode.create()));
                        // Enforces the NeverDefault contract: a null from create fails here
                        // instead of leaving the cache looking unset.
                        fromByteArrayNode__ = Objects.requireNonNull(fromByteArrayNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Makes the fully built node visible before the field that publishes it,
                        // so a thread that reads a non-null fromByteArrayNode_ never sees a partly
                        // initialized node.
                        VarHandle.storeStoreFence();
                        // The cache is stored before the state bit, so once bit 0 is set the fast
                        // path finds a non-null node.
                        this.fromByteArrayNode_ = fromByteArrayNode__;

                        state_0 = state_0 | 0b1 /* add SPECIALIZATION genRandBytes(RubyPRNGRandomizer, int, TruffleString.FromByteArrayNode) */;
                        state_0_ = state_0;
                        return genRandBytes(argumentNodes0Value_, argumentNodes1Value_, fromByteArrayNode__);
                    }
                }
                // A wrong type in either argument ends here, and the exception reports both
                // children and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

}
