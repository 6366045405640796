/*
 * Builds and runs the tree nodes for two integer operations: a descending loop that calls a block,
 * and a conversion to an integer. Each factory is one shared instance that reports its node class
 * and constructor shape and creates the node from an array of argument nodes. Each node evaluates
 * its child nodes, then tests bits in its state field to pick a typed variant of the operation
 * that it has already seen. On a miss it drops to the interpreter, records the new variant in the
 * state and calls it. The state only gains bits, so earlier variants stay active alongside newer
 * ones.
 */
package org.renvitia.core.numeric;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedLoopConditionProfile;

import java.lang.invoke.MethodHandles;
import java.util.List;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.yield.CallBlockNode;
import org.renvitia.language.yield.CallBlockNodeGen;

/**
 * Holds no state of its own; it only groups one factory per node class.
 */
@GeneratedBy(IntegerNodes.class)
public final class IntegerNodesFactory {

    /**
     * Stateless factory for the downto node; callers reach it through getInstance or the static
     * create method.
     */
    @GeneratedBy(IntegerNodes.DownToNode.class)
    public static final class DownToNodeFactory implements NodeFactory<IntegerNodes.DownToNode> {

        /**
         * The single shared instance that getInstance returns; the private constructor keeps it
         * the only one.
         */
        private static final DownToNodeFactory DOWN_TO_NODE_FACTORY_INSTANCE = new DownToNodeFactory();

        /**
         * Node that runs downto with the variant matching the runtime types of its three argument
         * values, keeping what it has learned in state_0_ and the inlined helper fields below.
         */
        @GeneratedBy(IntegerNodes.DownToNode.class)
        public static final class DownToNodeGen extends IntegerNodes.DownToNode {

            /**
             * Gives the inlined helpers access to state_0_ by field name, so they can keep their
             * own bits inside the same int as this node's variant bits.
             */
            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The yield helper keeps its two state bits at bits 9 and 10 of state_0_ and its
             * children in yieldNode_field1_ and yieldNode_field2_. All of its per-node data lives
             * in those fields, so this one static object serves every node instance.
             */
            private static final CallBlockNode INLINED_YIELD_NODE = CallBlockNodeGen.inline(InlineSupport.InlineTarget.create(CallBlockNode.class, STATE_0_UPDATER.subUpdater(9, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "yieldNode_field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "yieldNode_field2_", Node.class)));
            /**
             * The loop profile keeps its counts in loopProfile_field0_ and loopProfile_field1_
             * rather than in an object of its own, so this static object is shared in the same
             * way.
             */
            private static final InlinedLoopConditionProfile INLINED_LOOP_PROFILE = InlinedLoopConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedLoopConditionProfile.class, InlineSupport.LongField.create(MethodHandles.lookup(), "loopProfile_field0_"), InlineSupport.IntField.create(MethodHandles.lookup(), "loopProfile_field1_")));

            /**
             * Children that produce the first, second and third downto arguments; the third must
             * evaluate to a RubyProc for any variant to apply.
             */
            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;

            /**
             * Bits 0 to 4 mark the active variants: int/int, int/double, long/long, long/double,
             * and the Object fallback. Bits 5 and 6 hold the implicit-long code for the first
             * argument, and bits 7 and 8 hold it for the second. Being compilation-final, it is a
             * constant in compiled code, so changing it needs invalidation first.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Storage owned by the inlined yield helper; this class only reads and writes it
             * through INLINED_YIELD_NODE.
             */
            @Child @InlineSupport.UnsafeAccessedField private Node yieldNode_field1_;
            @Child @InlineSupport.UnsafeAccessedField private Node yieldNode_field2_;
            /**
             * Storage owned by the inlined loop profile; not touched directly by this class.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private long loopProfile_field0_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int loopProfile_field1_;

            /**
             * Missing or short arrays leave the matching children null instead of failing here.
             */
            private DownToNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? (RubyNode) argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? (RubyNode) argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? (RubyNode) argumentNodes[2] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Read once so every check in this call tests the same snapshot of the state.
                int state_0 = state_0_;
                // All three children run, in order, before any type test, so each child's side
                // effects happen exactly once per call, even if a respecialization follows.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // On the first call no variant bit is set yet, so control goes straight to
                // executeAndSpecialize.
                if ((state_0 & 0b11111) != 0 /* is-active downto(int, int, RubyProc, CallBlockNode, InlinedLoopConditionProfile) || downto(int, double, RubyProc, CallBlockNode, InlinedLoopConditionProfile) || downto(long, long, RubyProc, CallBlockNode, InlinedLoopConditionProfile) || downto(long, double, RubyProc, CallBlockNode, InlinedLoopConditionProfile) || downto(Object, Object, RubyProc) */) {
                    // Every variant needs a block, so a non-proc third value always falls through
                    // to respecialization.
                    if (argumentNodes2Value_ instanceof RubyProc) {
                        RubyProc argumentNodes2Value__ = (RubyProc) argumentNodes2Value_;
                        if ((state_0 & 0b11) != 0 /* is-active downto(int, int, RubyProc, CallBlockNode, InlinedLoopConditionProfile) || downto(int, double, RubyProc, CallBlockNode, InlinedLoopConditionProfile) */) {
                            if (argumentNodes0Value_ instanceof Integer) {
                                int argumentNodes0Value__ = (int) argumentNodes0Value_;
                                // The first argument is an Integer here, so only the two int
                                // variants are tried. A variant is used only if its bit is set,
                                // even when the types would fit.
                                if ((state_0 & 0b1) != 0 /* is-active downto(int, int, RubyProc, CallBlockNode, InlinedLoopConditionProfile) */ && argumentNodes1Value_ instanceof Integer) {
                                    int argumentNodes1Value__ = (int) argumentNodes1Value_;
                                    return downto(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__, INLINED_YIELD_NODE, INLINED_LOOP_PROFILE);
                                } else if ((state_0 & 0b10) != 0 /* is-active downto(int, double, RubyProc, CallBlockNode, InlinedLoopConditionProfile) */ && argumentNodes1Value_ instanceof Double) {
                                    double argumentNodes1Value__ = (double) argumentNodes1Value_;
                                    return downto(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__, INLINED_YIELD_NODE, INLINED_LOOP_PROFILE);
                                }
                            }
                        }
                        // The two-bit code from bits 5 and 6 limits which boxed kinds are accepted
                        // as a long. A kind not seen before fails here and triggers
                        // respecialization, which adds its code.
                        if ((state_0 & 0b1100) != 0 /* is-active downto(long, long, RubyProc, CallBlockNode, InlinedLoopConditionProfile) || downto(long, double, RubyProc, CallBlockNode, InlinedLoopConditionProfile) */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100000) >>> 5 /* extract-implicit-bits for downto(long, long, RubyProc, CallBlockNode, InlinedLoopConditionProfile) || downto(long, double, RubyProc, CallBlockNode, InlinedLoopConditionProfile) */, argumentNodes0Value_)) {
                            long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100000) >>> 5 /* extract-implicit-bits for downto(long, long, RubyProc, CallBlockNode, InlinedLoopConditionProfile) || downto(long, double, RubyProc, CallBlockNode, InlinedLoopConditionProfile) */, argumentNodes0Value_);
                            // The second argument uses its own code from bits 7 and 8, which only
                            // the long/long variant records.
                            if ((state_0 & 0b100) != 0 /* is-active downto(long, long, RubyProc, CallBlockNode, InlinedLoopConditionProfile) */ && RubyTypesGen.isImplicitLong((state_0 & 0b110000000) >>> 7 /* extract-implicit-bits for downto(long, long, RubyProc, CallBlockNode, InlinedLoopConditionProfile) */, argumentNodes1Value_)) {
                                long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110000000) >>> 7 /* extract-implicit-bits for downto(long, long, RubyProc, CallBlockNode, InlinedLoopConditionProfile) */, argumentNodes1Value_);
                                return downto(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__, INLINED_YIELD_NODE, INLINED_LOOP_PROFILE);
                            } else if ((state_0 & 0b1000) != 0 /* is-active downto(long, double, RubyProc, CallBlockNode, InlinedLoopConditionProfile) */ && argumentNodes1Value_ instanceof Double) {
                                double argumentNodes1Value__ = (double) argumentNodes1Value_;
                                return downto(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__, INLINED_YIELD_NODE, INLINED_LOOP_PROFILE);
                            }
                        }
                        // Same guard as in executeAndSpecialize, checked again because that guard
                        // can differ from call to call. It is true when the start is a bignum or
                        // the limit is neither long-like nor double.
                        if ((state_0 & 0b10000) != 0 /* is-active downto(Object, Object, RubyProc) */ && ((RubyGuards.isRubyBignum(argumentNodes0Value_)) || (!RubyGuards.isImplicitLongOrDouble(argumentNodes1Value_)))) {
                            return downto(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value__);
                        }
                    }
                }
                // Compiled code assumed the old state, so it is discarded before state_0_ is
                // changed. Otherwise the compiled code would keep missing the new variant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * Tries the variants in the same order as execute and activates the first one whose
             * types fit. Example: with only int/int active, a call with 3 and 1.5 misses in
             * execute; here it sets 0b10 and runs int/double.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                if (argumentNodes2Value instanceof RubyProc) {
                    RubyProc argumentNodes2Value_ = (RubyProc) argumentNodes2Value;
                    if (argumentNodes0Value instanceof Integer) {
                        int argumentNodes0Value_ = (int) argumentNodes0Value;
                        if (argumentNodes1Value instanceof Integer) {
                            int argumentNodes1Value_ = (int) argumentNodes1Value;
                            // The state is stored before the call, so the variant stays recorded
                            // even if the block throws.
                            state_0 = state_0 | 0b1 /* add downto(int, int, RubyProc, CallBlockNode, InlinedLoopConditionProfile) */;
                            state_0_ = state_0;
                            return downto(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, INLINED_YIELD_NODE, INLINED_LOOP_PROFILE);
                        } else if (argumentNodes1Value instanceof Double) {
                            double argumentNodes1Value_ = (double) argumentNodes1Value;
                            state_0 = state_0 | 0b10 /* add downto(int, double, RubyProc, CallBlockNode, InlinedLoopConditionProfile) */;
                            state_0_ = state_0;
                            return downto(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, INLINED_YIELD_NODE, INLINED_LOOP_PROFILE);
                        }
                    }
                    // Implicit cast Long arg0 [long] -> downto
                    int argumentNodes0Long = RubyTypesGen.specializeImplicitLong(argumentNodes0Value);
                    // A nonzero code means the value can be read as a long; the code records which
                    // kind it was, so later calls accept the same kind.
                    if (argumentNodes0Long != 0) {
                        long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(argumentNodes0Long, argumentNodes0Value);
                        // Implicit cast Long arg1 [long] -> downto
                        int argumentNodes1Long = RubyTypesGen.specializeImplicitLong(argumentNodes1Value);
                        // An Integer first argument reaches this point only when the second is
                        // neither Integer nor Double, since the int variants are checked first.
                        if (argumentNodes1Long != 0) {
                            long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(argumentNodes1Long, argumentNodes1Value);
                            // Example: codes 1 and 2 give 0b100 | (1 << 5) | (2 << 7), which is
                            // 0b100100100. OR keeps codes stored by earlier calls, so the accepted
                            // kinds only grow.
                            state_0 = state_0 | (argumentNodes0Long << 5 /* append-implicit-bits downto(long, long, RubyProc, CallBlockNode, InlinedLoopConditionProfile) */) | (argumentNodes1Long << 7 /* append-implicit-bits downto(long, long, RubyProc, CallBlockNode, InlinedLoopConditionProfile) */) | 0b100 /* add downto(long, long, RubyProc, CallBlockNode, InlinedLoopConditionProfile) */;
                            state_0_ = state_0;
                            return downto(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, INLINED_YIELD_NODE, INLINED_LOOP_PROFILE);
                        } else if (argumentNodes1Value instanceof Double) {
                            double argumentNodes1Value_ = (double) argumentNodes1Value;
                            // Only the first argument's code is stored; the double limit is
                            // unboxed directly, so bits 7 and 8 stay as they were.
                            state_0 = state_0 | (argumentNodes0Long << 5 /* append-implicit-bits downto(long, double, RubyProc, CallBlockNode, InlinedLoopConditionProfile) */) | 0b1000 /* add downto(long, double, RubyProc, CallBlockNode, InlinedLoopConditionProfile) */;
                            state_0_ = state_0;
                            return downto(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, INLINED_YIELD_NODE, INLINED_LOOP_PROFILE);
                        }
                    }
                    // Example: a long start with a non-numeric limit fails both long variants, and
                    // the second half of the guard then picks the fallback.
                    if ((RubyGuards.isRubyBignum(argumentNodes0Value)) || (!RubyGuards.isImplicitLongOrDouble(argumentNodes1Value))) {
                        state_0 = state_0 | 0b10000 /* add downto(Object, Object, RubyProc) */;
                        state_0_ = state_0;
                        return downto(argumentNodes0Value, argumentNodes1Value, argumentNodes2Value_);
                    }
                }
                // Reached when the third value is not a RubyProc. It is also reached when, for
                // example, the start is none of int, long-like or bignum while the limit is
                // long-like or double.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }
        /**
         * Private so that DOWN_TO_NODE_FACTORY_INSTANCE is the only instance.
         */
        private DownToNodeFactory() {
        }

        @Override
        public Class<IntegerNodes.DownToNode> getNodeClass() {
            return IntegerNodes.DownToNode.class;
        }

        /**
         * One entry per child evaluated in execute, in the same order.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                        RubyNode.class,
                        RubyNode.class,
                        RubyNode.class);
        }

        /**
         * The single accepted constructor shape is one RubyNode array, matching createNode.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(
                                RubyNode[].class));
        }

        /**
         * Accepts exactly one argument that is null or a RubyNode array; any other count or type
         * throws IllegalArgumentException.
         */
        @Override
        public IntegerNodes.DownToNode createNode(Object... arguments) {
            if (arguments.length == 1) {
                // A null array is passed through, and the constructor then leaves all three
                // children null.
                if (arguments[0] == null || arguments[0] instanceof RubyNode[]) {
                    return create((RubyNode[]) arguments[0]);
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<IntegerNodes.DownToNode> getInstance() {
            return DOWN_TO_NODE_FACTORY_INSTANCE;
        }

        /**
         * Always returns a fresh node, never null.
         */
        @NeverDefault
        public static IntegerNodes.DownToNode create(RubyNode[] argumentNodes) {
            return new DownToNodeGen(argumentNodes);
        }

    }

    /**
     * Stateless factory for the integer-conversion node, built the same way as the downto factory
     * with a single child.
     */
    @GeneratedBy(IntegerNodes.ToINode.class)
    public static final class ToINodeFactory implements NodeFactory<IntegerNodes.ToINode> {

        /**
         * The single shared instance returned by getInstance.
         */
        private static final ToINodeFactory TO_INODE_FACTORY_INSTANCE = new ToINodeFactory();

        /**
         * Node that converts its one argument using the variant for int, long-like or RubyBignum
         * input.
         */
        @GeneratedBy(IntegerNodes.ToINode.class)
        public static final class ToINodeGen extends IntegerNodes.ToINode {

            /**
             * Child whose value is converted; null if the constructor array was null or empty.
             */
            @Child private RubyNode argumentNodes0_;

            /**
             * Bits 0 to 2 mark the int, long and RubyBignum variants; bits 3 and 4 hold the
             * implicit-long code of the accepted input kinds.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private ToINodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? (RubyNode) argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Skips every test until at least one variant has been activated.
                if ((state_0 & 0b111) != 0 /* is-active toI(int) || toI(long) || toI(RubyBignum) */) {
                    // Integer is tested first, so an Integer uses toI(int) even when the long
                    // variant is also active.
                    if ((state_0 & 0b1) != 0 /* is-active toI(int) */ && argumentNodes0Value_ instanceof Integer) {
                        int argumentNodes0Value__ = (int) argumentNodes0Value_;
                        return toI(argumentNodes0Value__);
                    } else if ((state_0 & 0b10) != 0 /* is-active toI(long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b11000) >>> 3 /* extract-implicit-bits for toI(long) */, argumentNodes0Value_)) {
                        long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b11000) >>> 3 /* extract-implicit-bits for toI(long) */, argumentNodes0Value_);
                        return toI(argumentNodes0Value__);
                    } else if ((state_0 & 0b100) != 0 /* is-active toI(RubyBignum) */ && argumentNodes0Value_ instanceof RubyBignum) {
                        RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                        return toI(argumentNodes0Value__);
                    }
                }
                // Discards compiled code that assumed the old state before it is extended.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                // Same order as execute: Integer, then implicit long, then RubyBignum.
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (int) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add toI(int) */;
                    state_0_ = state_0;
                    return toI(argumentNodes0Value_);
                }
                // Implicit cast Long arg0 [long] -> toI
                int argumentNodes0Long = RubyTypesGen.specializeImplicitLong(argumentNodes0Value);
                if (argumentNodes0Long != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(argumentNodes0Long, argumentNodes0Value);
                    // Example: code 1 gives (1 << 3) | 0b10, which is 0b1010, and it is stored
                    // before toI runs.
                    state_0 = state_0 | (argumentNodes0Long << 3 /* append-implicit-bits toI(long) */) | 0b10 /* add toI(long) */;
                    state_0_ = state_0;
                    return toI(argumentNodes0Value_);
                }
                if (argumentNodes0Value instanceof RubyBignum) {
                    RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                    state_0 = state_0 | 0b100 /* add toI(RubyBignum) */;
                    state_0_ = state_0;
                    return toI(argumentNodes0Value_);
                }
                // Any value that is not an Integer, long-like or RubyBignum ends here.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
        /**
         * Private so that TO_INODE_FACTORY_INSTANCE is the only instance.
         */
        private ToINodeFactory() {
        }

        @Override
        public Class<IntegerNodes.ToINode> getNodeClass() {
            return IntegerNodes.ToINode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child, matching the single value evaluated in execute.
            return List.of(
                        RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Declares one RubyNode array as the only constructor argument, as createNode checks.
            return List.of(
                        List.of(
                                RubyNode[].class));
        }

        /**
         * Rejects any call that does not pass exactly one null or RubyNode array argument.
         */
        @Override
        public IntegerNodes.ToINode createNode(Object... arguments) {
            if (arguments.length == 1) {
                if (arguments[0] == null || arguments[0] instanceof RubyNode[]) {
                    return create((RubyNode[]) arguments[0]);
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<IntegerNodes.ToINode> getInstance() {
            return TO_INODE_FACTORY_INSTANCE;
        }

        /**
         * Always returns a new node, never null.
         */
        @NeverDefault
        public static IntegerNodes.ToINode create(RubyNode[] argumentNodes) {
            return new ToINodeGen(argumentNodes);
        }

    }

}
