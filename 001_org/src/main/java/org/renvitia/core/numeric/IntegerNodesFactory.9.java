/*
 * Builds the node classes for two integer operations: a less-or-equal comparison and an equality
 * node. Each factory is a stateless singleton that reports its node's class and constructor
 * signature and creates nodes through createNode or create. The comparison node runs its two child
 * expressions, then picks a case using a bit set in state_0_ that records which operand type pairs
 * it has already seen. A pair no bit covers drops to the interpreter, where executeAndSpecialize
 * sets a new bit and computes the result. The equality node forwards every call to a static
 * method, handing it either an inlined helper whose state lives in this node's state word or a
 * shared uncached helper.
 */
package org.renvitia.core.numeric;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.RootCallTarget;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.dispatch.DispatchNode;

@GeneratedBy(IntegerNodes.class)
public final class IntegerNodesFactory {

    /**
     * Factory for the less-or-equal node, whose two operands come from child nodes passed in one
     * RubyNode array.
     */
    @GeneratedBy(IntegerNodes.LessEqualNode.class)
    public static final class LessEqualNodeFactory implements NodeFactory<IntegerNodes.LessEqualNode> {

        private LessEqualNodeFactory() {
        }

        @Override
        public Class<IntegerNodes.LessEqualNode> getNodeClass() {
            return IntegerNodes.LessEqualNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two RubyNode children, matching argumentNodes0_ and argumentNodes1_ in the order
            // they are evaluated.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single constructor form that takes one RubyNode array.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public IntegerNodes.LessEqualNode createNode(Object... arguments) {
            // Accepts exactly one argument, and only if it is null or a RubyNode[]. A null array
            // reaches the constructor and leaves both children null. Any other count or type, such
            // as two separate nodes, throws.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<IntegerNodes.LessEqualNode> getInstance() {
            return LESS_EQUAL_NODE_FACTORY_INSTANCE;
        }

        /**
         * One shared instance serves all callers, since the factory keeps no fields.
         */
        private static final LessEqualNodeFactory LESS_EQUAL_NODE_FACTORY_INSTANCE = new LessEqualNodeFactory();

        @NeverDefault
        public static IntegerNodes.LessEqualNode create(RubyNode[] argumentNodes) {
            return new LessEqualNodeGen(argumentNodes);
        }

        /**
         * Node that caches the operand type pairs it has seen as bits and tests only those pairs
         * on the fast path.
         */
        @GeneratedBy(IntegerNodes.LessEqualNode.class)
        public static final class LessEqualNodeGen extends IntegerNodes.LessEqualNode {

            /**
             * Left operand, taken from index 0 of the constructor array.
             */
            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Bits 0–6 mark the int/int, long/long, long/double, long/Bignum, Bignum/long,
             * Bignum/double and Bignum/Bignum cases. Bit 7 marks the coerced case. Bits 8–9 and
             * 10–11 hold the implicit-long cast codes for the left and right operands.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Set only once the coerced case is first needed, and read by execute only after its
             * state bit is set.
             */
            @Child private DispatchNode lessEqualCoerced_redoCompare_;

            private LessEqualNodeGen(RubyNode[] argumentNodes) {
                // A short or null array leaves the missing child null, and elements past index 1
                // are ignored.
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? (argumentNodes[1]) : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Both children run, left then right, before any type test. The slow path receives
                // these computed values, so each child runs once per execute even on a cache miss.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // The mask covers only the case bits 0–7. A node that has seen nothing yet goes
                // straight to the slow path.
                if ((state_0 & 0xff) != 0 /* is-active */) {
                    if ((state_0 & 0b1) != 0 /* is-state_0 lessEqual(int, int) */ && argumentNodes0Value_ instanceof Integer) {
                        int argumentNodes0Value__ = (int) argumentNodes0Value_;
                        if (argumentNodes1Value_ instanceof Integer) {
                            int argumentNodes1Value__ = (int) argumentNodes1Value_;
                            return lessEqual(argumentNodes0Value__, argumentNodes1Value__);
                        }
                    }
                    // Cast codes are read back with two-bit masks. For state 0x502, bit 1 is set,
                    // the left code is (0x502 & 0x300) >>> 8 = 1 and the right code is (0x502 &
                    // 0xC00) >>> 10 = 1. A value that fails the check against its recorded code
                    // falls through to the later tests.
                    if ((state_0 & 0b1110) != 0 /* is-state_0 lessEqual(long, long) || lessEqual(long, double) || lessEqual(long, RubyBignum) */ && RubyTypesGen.isImplicitLong((state_0 & 0b11_0000_0000) >>> 8 /* extract-implicit-state_0 argumentNodes0Value_ */, argumentNodes0Value_)) {
                        long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b11_0000_0000) >>> 8 /* extract-implicit-state_0 argumentNodes0Value_ */, argumentNodes0Value_);
                        // The right operand's cast code in bits 10–11 is shared with the
                        // Bignum/long case below, so both cases use the same right-side code.
                        if ((state_0 & 0b10) != 0 /* is-state_0 lessEqual(long, long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100_0000_0000) >>> 10 /* extract-implicit-state_0 argumentNodes1Value_ */, argumentNodes1Value_)) {
                            long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100_0000_0000) >>> 10 /* extract-implicit-state_0 argumentNodes1Value_ */, argumentNodes1Value_);
                            return lessEqual(argumentNodes0Value__, argumentNodes1Value__);
                        }
                        if ((state_0 & 0b100) != 0 /* is-state_0 lessEqual(long, double) */ && argumentNodes1Value_ instanceof Double) {
                            double argumentNodes1Value__ = (double) argumentNodes1Value_;
                            return lessEqual(argumentNodes0Value__, argumentNodes1Value__);
                        }
                        if ((state_0 & 0b1000) != 0 /* is-state_0 lessEqual(long, RubyBignum) */ && argumentNodes1Value_ instanceof RubyBignum) {
                            RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                            return lessEqual(argumentNodes0Value__, argumentNodes1Value__);
                        }
                    }
                    if ((state_0 & 0b111_0000) != 0 /* is-state_0 lessEqual(RubyBignum, long) || lessEqual(RubyBignum, double) || lessEqual(RubyBignum, RubyBignum) */ && argumentNodes0Value_ instanceof RubyBignum) {
                        RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value_;
                        if ((state_0 & 0b1_0000) != 0 /* is-state_0 lessEqual(RubyBignum, long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100_0000_0000) >>> 10 /* extract-implicit-state_0 argumentNodes1Value_ */, argumentNodes1Value_)) {
                            long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100_0000_0000) >>> 10 /* extract-implicit-state_0 argumentNodes1Value_ */, argumentNodes1Value_);
                            return lessEqual(argumentNodes0Value__, argumentNodes1Value__);
                        }
                        if ((state_0 & 0b10_0000) != 0 /* is-state_0 lessEqual(RubyBignum, double) */ && argumentNodes1Value_ instanceof Double) {
                            double argumentNodes1Value__ = (double) argumentNodes1Value_;
                            return lessEqual(argumentNodes0Value__, argumentNodes1Value__);
                        }
                        if ((state_0 & 0b100_0000) != 0 /* is-state_0 lessEqual(RubyBignum, RubyBignum) */ && argumentNodes1Value_ instanceof RubyBignum) {
                            RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                            return lessEqual(argumentNodes0Value__, argumentNodes1Value__);
                        }
                    }
                    // The null check on the dispatch node comes before the guard. A right operand
                    // that is a Ruby number never takes this case.
                    if ((state_0 & 0b1000_0000) != 0 /* is-state_0 lessEqualCoerced(Object, Object, DispatchNode) */) {
                        DispatchNode redoCompare__ = this.lessEqualCoerced_redoCompare_;
                        if (redoCompare__ != null) {
                            if (!RubyGuards.isRubyNumber(argumentNodes1Value_)) {
                                return lessEqualCoerced(argumentNodes0Value_, argumentNodes1Value_, redoCompare__);
                            }
                        }
                    }
                }
                // The state is about to change, so compiled code that relied on the old bits is
                // discarded before the slow path runs.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Tries the cases in the same order as execute and takes the first match. State bits
             * are only ever ORed in, so the node covers more type pairs over time and never drops
             * one.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (int) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | 0b1 /* add-active-state_0 lessEqual(int, int) */;
                        return lessEqual(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                int longCast0;
                // A zero result means the value has no implicit long form. A nonzero result is a
                // cast code that is both used for the conversion and stored in the state.
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    int longCast1;
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                        // For example, with longCast0 = 1 and longCast1 = 2, the state gains 1 <<
                        // 8 = 0x100, then 2 << 10 = 0x800, then bit 0b10, so execute later
                        // rechecks each operand with its own code.
                        this.state_0_ = state_0 = state_0 | (longCast0 << 8 /* extract-implicit-state_0 argumentNodes0Value_ */) /* implicit-state_0 argumentNodes0Value_ */;
                        this.state_0_ = state_0 = state_0 | (longCast1 << 10 /* extract-implicit-state_0 argumentNodes1Value_ */) /* implicit-state_0 argumentNodes1Value_ */;
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active-state_0 lessEqual(long, long) */;
                        return lessEqual(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof Double) {
                        double argumentNodes1Value_ = (double) argumentNodes1Value;
                        // Only the left code is stored, because the right operand here is matched
                        // by an instanceof Double test rather than a cast code.
                        this.state_0_ = state_0 = state_0 | (longCast0 << 8 /* extract-implicit-state_0 argumentNodes0Value_ */) /* implicit-state_0 argumentNodes0Value_ */;
                        this.state_0_ = state_0 = state_0 | 0b100 /* add-active-state_0 lessEqual(long, double) */;
                        return lessEqual(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | (longCast0 << 8 /* extract-implicit-state_0 argumentNodes0Value_ */) /* implicit-state_0 argumentNodes0Value_ */;
                        this.state_0_ = state_0 = state_0 | 0b1000 /* add-active-state_0 lessEqual(long, RubyBignum) */;
                        return lessEqual(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                if (argumentNodes0Value instanceof RubyBignum) {
                    RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                    int longCast1;
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                        // Only the right code is stored, because the left operand is matched
                        // directly as a RubyBignum.
                        this.state_0_ = state_0 = state_0 | (longCast1 << 10 /* extract-implicit-state_0 argumentNodes1Value_ */) /* implicit-state_0 argumentNodes1Value_ */;
                        this.state_0_ = state_0 = state_0 | 0b1_0000 /* add-active-state_0 lessEqual(RubyBignum, long) */;
                        return lessEqual(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof Double) {
                        double argumentNodes1Value_ = (double) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | 0b10_0000 /* add-active-state_0 lessEqual(RubyBignum, double) */;
                        return lessEqual(argumentNodes0Value_, argumentNodes1Value_);
                    }
                    if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        this.state_0_ = state_0 = state_0 | 0b100_0000 /* add-active-state_0 lessEqual(RubyBignum, RubyBignum) */;
                        return lessEqual(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // Reached when no numeric pair matched. Any left operand is accepted as long as
                // the right one is not a Ruby number. A right operand that is a number but still
                // matched no pair, for example beside a non-numeric left operand, goes on to the
                // exception.
                if (!RubyGuards.isRubyNumber(argumentNodes1Value)) {
                    DispatchNode redoCompare__ = this.insert(DispatchNode.create());
                    Objects.requireNonNull((redoCompare__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Makes the inserted node's writes visible before the field that publishes it,
                    // and before the state bit that lets execute read that field.
                    VarHandle.storeStoreFence();
                    this.lessEqualCoerced_redoCompare_ = redoCompare__;
                    this.state_0_ = state_0 = state_0 | 0b1000_0000 /* add-active-state_0 lessEqualCoerced(Object, Object, DispatchNode) */;
                    return lessEqualCoerced(argumentNodes0Value, argumentNodes1Value, redoCompare__);
                }
                // Reports both child nodes and their values, so the error names the operand types
                // that no case accepts.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Factory for the equality node, which takes no constructor arguments and also offers an
     * uncached instance.
     */
    @GeneratedBy(IntegerNodes.EqualNode.class)
    public static final class EqualNodeFactory implements NodeFactory<IntegerNodes.EqualNode> {

        private EqualNodeFactory() {
        }

        @Override
        public Class<IntegerNodes.EqualNode> getNodeClass() {
            return IntegerNodes.EqualNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three Node entries describe the execution signature. The node's execute method
            // itself takes a frame, an object, an object array and a call target.
            return List.of(Node.class, Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One constructor form, taking no arguments.
            return List.of(List.of());
        }

        @Override
        public IntegerNodes.EqualNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public IntegerNodes.EqualNode getUncachedInstance() {
            // Returns the same shared uncached node on every call.
            return EqualNodeGen.UNCACHED;
        }

        public static NodeFactory<IntegerNodes.EqualNode> getInstance() {
            return EQUAL_NODE_FACTORY_INSTANCE;
        }

        private static final EqualNodeFactory EQUAL_NODE_FACTORY_INSTANCE = new EqualNodeFactory();

        @NeverDefault
        public static IntegerNodes.EqualNode create() {
            return new EqualNodeGen();
        }

        @NeverDefault
        public static IntegerNodes.EqualNode getUncached() {
            return EqualNodeGen.UNCACHED;
        }

        @GeneratedBy(IntegerNodes.EqualNode.class)
        public static final class EqualNodeGen extends IntegerNodes.EqualNode {

            /**
             * Gives atomic access to state_0_ by field name, so part of the word can be handed to
             * an inlined helper.
             */
            private static final InlineSupport.StateField STATE_0_EqualNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The inlined EqualInternalNode gets bits 0–12 of this node's state_0_ through
             * subUpdater(0, 13). It also gets a child reference stored in
             * equalInternalNode__field1_. It has no node object of its own.
             */
            private static final IntegerNodes.EqualInternalNode INLINED_EQUAL_INTERNAL_NODE_ = IntegerNodesFactory.EqualInternalNodeGen.inline(InlineSupport.InlineTarget.create(IntegerNodes.EqualInternalNode.class, STATE_0_EqualNode_UPDATER.subUpdater(0, 13), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "equalInternalNode__field1_", Node.class)));

            /**
             * Written through the state updater above, so its bits must not be reused for anything
             * outside the inlined helper's 13-bit range.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Child @InlineSupport.UnsafeAccessedField private Node equalInternalNode__field1_;

            private EqualNodeGen() {
            }

            @Override
            public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                // Passing this node lets the inlined helper read and write its state and child in
                // this instance's fields.
                Node node__ = this;
                return IntegerNodes.EqualNode.equal(arg0Value, arg1Value, arg2Value, INLINED_EQUAL_INTERNAL_NODE_, node__);
            }

            private static final Uncached UNCACHED = new Uncached();

            /**
             * Stateless shared node that can't be adopted into a tree or replaced, so one instance
             * can serve any caller.
             */
            @GeneratedBy(IntegerNodes.EqualNode.class)
            @DenyReplace
            private static final class Uncached extends IntegerNodes.EqualNode implements UnadoptableNode {

                @Override
                public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                    // Runs only in the interpreter, so a compiled caller that reaches this call
                    // deoptimizes.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Uses the uncached internal helper and passes this node, since there is no
                    // per-instance state to inline.
                    return IntegerNodes.EqualNode.equal(arg0Value, arg1Value, arg2Value, IntegerNodesFactory.EqualInternalNodeGen.getUncached(), this);
                }

            }
        }
    }

}
