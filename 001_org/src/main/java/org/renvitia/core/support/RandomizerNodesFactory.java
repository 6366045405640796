/*
 * Supplies node factories and self-specializing nodes for two randomizer builtins: one returns a
 * float from a RubyRandomizer, the other takes a randomizer plus an Integer, implicit-long or
 * RubyBignum second value. getFactories hands out both singleton factories, and each factory's
 * createNode checks for a single RubyNode[] argument and builds the node. Each node first
 * evaluates its child argument nodes, then tests a compilation-final state bitmask for an enabled
 * specialization. On a miss it drops to the interpreter, invalidates compiled code, and
 * executeAndSpecialize sets the matching bit before computing the result. Values that fit no
 * specialization raise UnsupportedSpecializationException.
 */
package org.renvitia.core.support;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.builtins.CoreMethodArrayArgumentsNode;
import org.renvitia.core.numeric.FixnumOrBignumNode;
import org.renvitia.core.numeric.FixnumOrBignumNodeGen;
import org.renvitia.core.numeric.RubyBignum;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;

@GeneratedBy(RandomizerNodes.class)
public final class RandomizerNodesFactory {

    /**
     * The float factory comes first and the integer factory second; both are shared singletons, so
     * every call returns the same factory objects.
     */
    public static List<NodeFactory<? extends CoreMethodArrayArgumentsNode>> getFactories() {
        return List.of(RandomFloatNodeFactory.getInstance(), RandomIntNodeFactory.getInstance());
    }

    @GeneratedBy(value = RandomizerNodes.RandomFloatNode.class)
    public static final class RandomFloatNodeFactory
            implements NodeFactory<RandomizerNodes.RandomFloatNode> {

        private static final RandomFloatNodeFactory INSTANCE = new RandomFloatNodeFactory();

        private RandomFloatNodeFactory() {
        }

        public Class<RandomizerNodes.RandomFloatNode> getNodeClass() {
            return RandomizerNodes.RandomFloatNode.class;
        }

        /**
         * One child node supplies the randomizer value, while the node signature below lists the
         * single RubyNode[] constructor parameter.
         */
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        public RandomizerNodes.RandomFloatNode createNode(Object... args) {
            // Exactly one argument is required; a null array passes this check and reaches the
            // constructor, which then leaves the child unset, while any non-array object is
            // rejected.
            if (args.length != 1 || (args[0] != null && !(args[0] instanceof RubyNode[]))) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((RubyNode[]) args[0]);
        }

        public static NodeFactory<RandomizerNodes.RandomFloatNode> getInstance() {
            return INSTANCE;
        }

        @NeverDefault
        public static RandomizerNodes.RandomFloatNode create(RubyNode[] arguments) {
            return new RandomFloatNodeGen(arguments);
        }

        @GeneratedBy(value = RandomizerNodes.RandomFloatNode.class)
        public static final class RandomFloatNodeGen extends RandomizerNodes.RandomFloatNode {

            /**
             * The only child; its value is computed on every execute before any specialization
             * test.
             */
            @Child private RubyNode argumentNode0;
            /**
             * Zero means no specialization yet; bit 0 set means randomFloat is active. It is
             * compilation-final, so compiled code treats it as a constant until invalidated.
             */
            @CompilerDirectives.CompilationFinal private int state;
            /**
             * Helper created on the first specialization and reused by every later call through
             * this node.
             */
            @Child private GetRandomIntNode getRandomIntNode;

            private RandomFloatNodeGen(RubyNode[] arguments) {
                // Only element 0 is used; any extra elements are ignored.
                this.argumentNode0 = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame $frame) {
                int $state = state;
                Object argumentValue0 = argumentNode0.execute($frame);
                // The fast path needs the bit, a RubyRandomizer value and a non-null cached
                // helper, read once into a local so the same instance is both checked and used.
                if ($state != 0 /* is-active randomFloat(RubyRandomizer, GetRandomIntNode) */) {
                    GetRandomIntNode getRandomIntNodeValue;
                    if (argumentValue0 instanceof RubyRandomizer argumentValue0_
                            && (getRandomIntNodeValue = getRandomIntNode) != null) {
                        return randomFloat(argumentValue0_, getRandomIntNodeValue);
                    }
                }
                // Compiled code assumed the old state, so it is discarded before
                // executeAndSpecialize changes that state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentValue0);
            }

            private double executeAndSpecialize(Object argumentValue0) {
                int $state = state;
                if (argumentValue0 instanceof RubyRandomizer argumentValue0_) {
                    // insert adopts the new helper as a child of this node so it belongs to the
                    // node tree.
                    GetRandomIntNode getRandomIntNodeValue = insert(GetRandomIntNode.create());
                    getRandomIntNodeValue = Objects.requireNonNull(getRandomIntNodeValue,
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence orders the helper's construction before its publication, so a fast
                    // path that reads a non-null field sees a fully built node; the state bit is
                    // written only after the field.
                    VarHandle.storeStoreFence();
                    this.getRandomIntNode = getRandomIntNodeValue;
                    this.state = $state = $state | 0b1 /* add-active randomFloat(RubyRandomizer, GetRandomIntNode) */;
                    return randomFloat(argumentValue0_, getRandomIntNodeValue);
                }
                // Any value that is not a RubyRandomizer, such as nil, ends here and leaves the
                // state unchanged.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode0}, argumentValue0);
            }

        }

    }
    @GeneratedBy(value = RandomizerNodes.RandomIntNode.class)
    public static final class RandomIntNodeFactory
            implements NodeFactory<RandomizerNodes.RandomIntNode> {

        private static final RandomIntNodeFactory INSTANCE = new RandomIntNodeFactory();

        private RandomIntNodeFactory() {
        }

        public Class<RandomizerNodes.RandomIntNode> getNodeClass() {
            return RandomizerNodes.RandomIntNode.class;
        }

        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        public RandomizerNodes.RandomIntNode createNode(Object... args) {
            if (args.length != 1 || (args[0] != null && !(args[0] instanceof RubyNode[]))) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((RubyNode[]) args[0]);
        }

        public static NodeFactory<RandomizerNodes.RandomIntNode> getInstance() {
            return INSTANCE;
        }

        @NeverDefault
        public static RandomizerNodes.RandomIntNode create(RubyNode[] arguments) {
            return new RandomIntNodeGen(arguments);
        }

        @GeneratedBy(value = RandomizerNodes.RandomIntNode.class)
        public static final class RandomIntNodeGen extends RandomizerNodes.RandomIntNode {

            /**
             * Updater bound to state_0_ by field name, so the string must match the field; it
             * gives inlined nodes read and write access to their share of this node's state.
             */
            private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * One static inlined node whose own state lives in bits 5 to 8 of each instance's
             * state_0_ (offset 5, width 4), above the five bits this node uses, so a single shared
             * object serves every RandomIntNodeGen.
             */
            private static final FixnumOrBignumNode FIXNUM_OR_BIGNUM_NODE = FixnumOrBignumNodeGen.inline(InlineSupport.InlineTarget.create(FixnumOrBignumNode.class, RandomIntNodeGen.STATE_UPDATER.subUpdater(5, 4)));

            @Child private RubyNode argumentNode0;
            @Child private RubyNode argumentNode1;
            /**
             * Bit layout: bit 0 enables the int path, bit 1 the long path, bit 2 the RubyBignum
             * path, bits 3-4 hold the implicit-long conversion code, and bits 5-8 belong to the
             * inlined FixnumOrBignumNode.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            private RandomIntNodeGen(RubyNode[] arguments) {
                this.argumentNode0 = arguments != null && 0 < arguments.length ? arguments[0] : null;
                this.argumentNode1 = arguments != null && 1 < arguments.length ? arguments[1] : null;
            }

            @Override
            public Object execute(VirtualFrame $frame) {
                int $state = state_0_;
                Object argumentValue0 = argumentNode0.execute($frame);
                Object argumentValue1 = argumentNode1.execute($frame);
                // Mask 0b111 covers only the three specialization bits, so conversion or
                // inlined-node bits alone never open the fast path.
                if (($state & 0b111) != 0 /* is-active randomizerRandInt(RubyRandomizer, int) || randomizerRandInt(RubyRandomizer, long) || randomizerRandInt(RubyRandomizer, RubyBignum, FixnumOrBignumNode) */) {
                    if (argumentValue0 instanceof RubyRandomizer argumentValue0_) {
                        // Integer is tested before the long path, so an int value takes the int
                        // overload whenever bit 0 is set.
                        if (($state & 0b1) != 0 /* is-active randomizerRandInt(RubyRandomizer, int) */ && argumentValue1 instanceof Integer) {
                            int argumentValue1_ = (int) argumentValue1;
                            return randomizerRandInt(argumentValue0_, argumentValue1_);
                        }
                        // The conversion code recorded when the long path was enabled is reused:
                        // for state 0b01010, (0b01000) >>> 3 gives code 1, and only values that
                        // code accepts are converted.
                        if (($state & 0b10) != 0 /* is-active randomizerRandInt(RubyRandomizer, long) */ && RubyTypesGen.isImplicitLong(($state & 0b11000) >>> 3, argumentValue1)) {
                            long argumentValue1_ = RubyTypesGen.asImplicitLong(($state & 0b11000) >>> 3, argumentValue1);
                            return randomizerRandInt(argumentValue0_, argumentValue1_);
                        }
                        // The shared inlined node is passed on, so the bignum overload works
                        // against this instance's state bits 5-8.
                        if (($state & 0b100) != 0 /* is-active randomizerRandInt(RubyRandomizer, RubyBignum, FixnumOrBignumNode) */ && argumentValue1 instanceof RubyBignum) {
                            RubyBignum argumentValue1_ = (RubyBignum) argumentValue1;
                            return randomizerRandInt(argumentValue0_, argumentValue1_, FIXNUM_OR_BIGNUM_NODE);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentValue0, argumentValue1);
            }

            /**
             * Bits are only ORed in, never cleared, so a node that has seen both Integer and
             * RubyBignum values keeps both fast paths enabled.
             */
            private Object executeAndSpecialize(Object argumentValue0, Object argumentValue1) {
                int $state = state_0_;
                if (argumentValue0 instanceof RubyRandomizer argumentValue0_) {
                    if (argumentValue1 instanceof Integer) {
                        int argumentValue1_ = (int) argumentValue1;
                        this.state_0_ = $state = $state | 0b1 /* add-active randomizerRandInt(RubyRandomizer, int) */;
                        return randomizerRandInt(argumentValue0_, argumentValue1_);
                    }
                    int argumentValue1Cast;
                    // A zero result means the value cannot be treated as a long; any other result
                    // is the conversion code to record.
                    if ((argumentValue1Cast = RubyTypesGen.specializeImplicitLong(argumentValue1)) != 0) {
                        long argumentValue1_ = RubyTypesGen.asImplicitLong(argumentValue1Cast, argumentValue1);
                        // The code is shifted into bits 3-4; for code 2 the added bits are 0b10000
                        // | 0b10 = 0b10010.
                        this.state_0_ = $state = $state | (argumentValue1Cast << 3) | 0b10 /* add-active randomizerRandInt(RubyRandomizer, long) */;
                        return randomizerRandInt(argumentValue0_, argumentValue1_);
                    }
                    if (argumentValue1 instanceof RubyBignum) {
                        RubyBignum argumentValue1_ = (RubyBignum) argumentValue1;
                        this.state_0_ = $state = $state | 0b100 /* add-active randomizerRandInt(RubyRandomizer, RubyBignum, FixnumOrBignumNode) */;
                        return randomizerRandInt(argumentValue0_, argumentValue1_, FIXNUM_OR_BIGNUM_NODE);
                    }
                }
                // Reached when the first value is not a RubyRandomizer or the second matches none
                // of the three types; both values are reported along with their child nodes.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode0, this.argumentNode1}, argumentValue0, argumentValue1);
            }

        }

    }

}
