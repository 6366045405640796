/*
 * Builds and runs the Truffle AST nodes for two integer operations: a greater-than comparison of
 * two operands and a one-operand complement. Each outer factory is a stateless singleton that
 * checks a reflective argument list and constructs its node class. Each node class holds child
 * operand nodes and an int state word whose bits record which typed cases have been seen. A node's
 * execute evaluates its children and takes the first case that its state bits and the operand
 * types allow; otherwise it drops to the interpreter, where executeAndSpecialize sets the bit for
 * the matching case and computes the result. Bits are only ever added, so later calls keep every
 * path seen so far.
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

    @GeneratedBy(IntegerNodes.GreaterNode.class)
    public static final class GreaterNodeFactory implements NodeFactory<IntegerNodes.GreaterNode> {

        private GreaterNodeFactory() {
        }

        @NeverDefault
        public static IntegerNodes.GreaterNode create(RubyNode[] argumentNodes) {
            // The array is passed straight through; the node takes its first two entries as its
            // left and right operands.
            return new GreaterNodeGen(argumentNodes);
        }

        @Override
        public Class<IntegerNodes.GreaterNode> getNodeClass() {
            return IntegerNodes.GreaterNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child operand nodes, which execute evaluates left to right.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only constructor shape is a single RubyNode array, and createNode checks against
            // it.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public IntegerNodes.GreaterNode createNode(Object... arguments) {
            // Accepts exactly one argument that is either null or a RubyNode array. A null array
            // reaches the constructor and leaves both operand children null. Any other count or
            // type, such as two separate RubyNode values, throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<IntegerNodes.GreaterNode> getInstance() {
            return GREATER_NODE_FACTORY_INSTANCE;
        }

        /**
         * Created once at class initialization; getInstance returns this same object on every
         * call.
         */
        private static final GreaterNodeFactory GREATER_NODE_FACTORY_INSTANCE = new GreaterNodeFactory();

        @GeneratedBy(IntegerNodes.GreaterNode.class)
        public static final class GreaterNodeGen extends IntegerNodes.GreaterNode {

            @Node.Child private RubyNode argumentNode0;
            @Node.Child private RubyNode argumentNode1;

            /**
             * Bits 0x1 to 0x80 mark the eight cases in the order execute tests them. Bits 8-9 hold
             * the implicit-long code for the left operand and bits 10-11 the code for the right.
             * CompilationFinal lets compiled code treat the value as a constant, so every change
             * is preceded by invalidation in execute.
             */
            @CompilerDirectives.CompilationFinal private int state;
            /**
             * Created only when the coerced case is first taken and null before then, which the
             * fast path checks.
             */
            @Node.Child private DispatchNode redoCompareNode;

            private GreaterNodeGen(RubyNode[] arguments) {
                // An array shorter than two leaves the missing operand child null.
                this.argumentNode0 = arguments != null && 0 < arguments.length ? arguments[0] : null;
                this.argumentNode1 = arguments != null && 1 < arguments.length ? arguments[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Read once into a local so that every check below sees one consistent value.
                int state = this.state;
                // Both operands are evaluated before any type check, so each child runs once per
                // call whichever case wins.
                Object value0 = argumentNode0.execute(frameValue);
                Object value1 = argumentNode1.execute(frameValue);
                // A state with none of the low eight bits set, as on the first call, goes straight
                // to specialization.
                if ((state & 0xff) != 0 /* is-active greater(int, int) || greater(long, long) || greater(long, double) || greater(long, RubyBignum) || greater(RubyBignum, long) || greater(RubyBignum, double) || greater(RubyBignum, RubyBignum) || greaterCoerced(Object, Object, DispatchNode) */) {
                    if ((state & 0x1) != 0 /* is-active greater(int, int) */ && value0 instanceof Integer) {
                        int value0_ = (int) value0;
                        if (value1 instanceof Integer) {
                            int value1_ = (int) value1;
                            return greater(value0_, value1_);
                        }
                    }
                    // The two-bit code at bits 8-9 tells isImplicitLong and asImplicitLong which
                    // conversion the left operand was seen with; for a state of 0x902, (0x902 &
                    // 0x300) >>> 8 gives 1.
                    if ((state & 0xe) != 0 /* is-active greater(long, long) || greater(long, double) || greater(long, RubyBignum) */ && RubyTypesGen.isImplicitLong((state & 0x300) >>> 8, value0)) {
                        long value0_ = RubyTypesGen.asImplicitLong((state & 0x300) >>> 8, value0);
                        // The right operand uses its own code from bits 10-11; for 0x902, (0x902 &
                        // 0xc00) >>> 10 gives 2.
                        if ((state & 0x2) != 0 /* is-active greater(long, long) */ && RubyTypesGen.isImplicitLong((state & 0xc00) >>> 10, value1)) {
                            long value1_ = RubyTypesGen.asImplicitLong((state & 0xc00) >>> 10, value1);
                            return greater(value0_, value1_);
                        }
                        if ((state & 0x4) != 0 /* is-active greater(long, double) */ && value1 instanceof Double) {
                            double value1_ = (double) value1;
                            return greater(value0_, value1_);
                        }
                        if ((state & 0x8) != 0 /* is-active greater(long, RubyBignum) */ && value1 instanceof RubyBignum) {
                            RubyBignum value1_ = (RubyBignum) value1;
                            return greater(value0_, value1_);
                        }
                    }
                    if ((state & 0x70) != 0 /* is-active greater(RubyBignum, long) || greater(RubyBignum, double) || greater(RubyBignum, RubyBignum) */ && value0 instanceof RubyBignum) {
                        RubyBignum value0_ = (RubyBignum) value0;
                        // Shares the right-operand code field with greater(long, long), so both
                        // cases read the same bits 10-11.
                        if ((state & 0x10) != 0 /* is-active greater(RubyBignum, long) */ && RubyTypesGen.isImplicitLong((state & 0xc00) >>> 10, value1)) {
                            long value1_ = RubyTypesGen.asImplicitLong((state & 0xc00) >>> 10, value1);
                            return greater(value0_, value1_);
                        }
                        if ((state & 0x20) != 0 /* is-active greater(RubyBignum, double) */ && value1 instanceof Double) {
                            double value1_ = (double) value1;
                            return greater(value0_, value1_);
                        }
                        if ((state & 0x40) != 0 /* is-active greater(RubyBignum, RubyBignum) */ && value1 instanceof RubyBignum) {
                            RubyBignum value1_ = (RubyBignum) value1;
                            return greater(value0_, value1_);
                        }
                    }
                    if ((state & 0x80) != 0 /* is-active greaterCoerced(Object, Object, DispatchNode) */) {
                        DispatchNode redoCompareNode__ = this.redoCompareNode;
                        // Repeats the case's condition that coercion applies only when the right
                        // operand is not a Ruby number; a number reaching here falls through to
                        // respecialization.
                        if (redoCompareNode__ != null && !(RubyGuards.isRubyNumber(value1))) {
                            return greaterCoerced(value0, value1, redoCompareNode__);
                        }
                    }
                }
                // No active case fits, so compiled code built on the current state is discarded
                // before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value0, value1);
            }

            /**
             * Runs in the interpreter and tries the cases in the same order as execute. It ORs in
             * the bit of the first case that matches and computes the result from the operands
             * already evaluated, so the children are not run again.
             */
            private Object executeAndSpecialize(Object value0, Object value1) {
                int state = this.state;
                // The Integer pair is tested first, so two Integer operands always take
                // greater(int, int) rather than a long case.
                if (value0 instanceof Integer) {
                    int value0_ = (int) value0;
                    if (value1 instanceof Integer) {
                        int value1_ = (int) value1;
                        this.state = state = state | 0x1 /* add-active greater(int, int) */;
                        return greater(value0_, value1_);
                    }
                }
                int implicitLong0_;
                // specializeImplicitLong returns zero when the value cannot be taken as a long;
                // otherwise it returns a nonzero code that is stored in the state for the fast
                // path.
                if ((implicitLong0_ = RubyTypesGen.specializeImplicitLong(value0)) != 0) {
                    long value0_ = RubyTypesGen.asImplicitLong(implicitLong0_, value0);
                    int implicitLong1_;
                    if ((implicitLong1_ = RubyTypesGen.specializeImplicitLong(value1)) != 0) {
                        long value1_ = RubyTypesGen.asImplicitLong(implicitLong1_, value1);
                        // Worked example: codes 1 and 2 from a zero state give 0x100 | 0x800 | 0x2
                        // = 0x902. Because the codes are OR-ed in, the field accumulates every
                        // code seen rather than replacing the old one.
                        this.state = state = state | (implicitLong0_ << 8) /* implicit-state-0 greater(long, long) */ | (implicitLong1_ << 10) /* implicit-state-1 greater(long, long) */ | 0x2 /* add-active greater(long, long) */;
                        return greater(value0_, value1_);
                    }
                    if (value1 instanceof Double) {
                        double value1_ = (double) value1;
                        this.state = state = state | (implicitLong0_ << 8) /* implicit-state-0 greater(long, double) */ | 0x4 /* add-active greater(long, double) */;
                        return greater(value0_, value1_);
                    }
                    if (value1 instanceof RubyBignum) {
                        RubyBignum value1_ = (RubyBignum) value1;
                        this.state = state = state | (implicitLong0_ << 8) /* implicit-state-0 greater(long, RubyBignum) */ | 0x8 /* add-active greater(long, RubyBignum) */;
                        return greater(value0_, value1_);
                    }
                }
                if (value0 instanceof RubyBignum) {
                    RubyBignum value0_ = (RubyBignum) value0;
                    int implicitLong1_;
                    if ((implicitLong1_ = RubyTypesGen.specializeImplicitLong(value1)) != 0) {
                        long value1_ = RubyTypesGen.asImplicitLong(implicitLong1_, value1);
                        this.state = state = state | (implicitLong1_ << 10) /* implicit-state-1 greater(RubyBignum, long) */ | 0x10 /* add-active greater(RubyBignum, long) */;
                        return greater(value0_, value1_);
                    }
                    if (value1 instanceof Double) {
                        double value1_ = (double) value1;
                        this.state = state = state | 0x20 /* add-active greater(RubyBignum, double) */;
                        return greater(value0_, value1_);
                    }
                    if (value1 instanceof RubyBignum) {
                        RubyBignum value1_ = (RubyBignum) value1;
                        this.state = state = state | 0x40 /* add-active greater(RubyBignum, RubyBignum) */;
                        return greater(value0_, value1_);
                    }
                }
                // Fallback for any left operand whose right operand is not a Ruby number; the
                // comparison then goes through the dispatch node in greaterCoerced.
                if (!(RubyGuards.isRubyNumber(value1))) {
                    // insert adopts the new node as a child of this node before it is used.
                    DispatchNode redoCompareNode_ = this.insert(DispatchNode.create());
                    // Fails at once with NullPointerException if DispatchNode.create returned
                    // null.
                    Objects.requireNonNull(redoCompareNode_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Orders the new node's construction writes before it is published in the
                    // field, so a thread that reads a non-null redoCompareNode sees it fully
                    // built.
                    VarHandle.storeStoreFence();
                    this.redoCompareNode = redoCompareNode_;
                    this.state = state = state | 0x80 /* add-active greaterCoerced(Object, Object, DispatchNode) */;
                    return greaterCoerced(value0, value1, redoCompareNode_);
                }
                // Reached when the right operand is a Ruby number but no typed pair matched; the
                // exception carries both child nodes and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode0, this.argumentNode1}, value0, value1);
            }

        }
    }

    @GeneratedBy(IntegerNodes.ComplementNode.class)
    public static final class ComplementNodeFactory implements NodeFactory<IntegerNodes.ComplementNode> {

        private ComplementNodeFactory() {
        }

        @NeverDefault
        public static IntegerNodes.ComplementNode create(RubyNode[] argumentNodes) {
            return new ComplementNodeGen(argumentNodes);
        }

        @Override
        public Class<IntegerNodes.ComplementNode> getNodeClass() {
            return IntegerNodes.ComplementNode.class;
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
        public IntegerNodes.ComplementNode createNode(Object... arguments) {
            // Same check as the comparison factory: exactly one entry, either null or a RubyNode
            // array.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<IntegerNodes.ComplementNode> getInstance() {
            return COMPLEMENT_NODE_FACTORY_INSTANCE;
        }

        private static final ComplementNodeFactory COMPLEMENT_NODE_FACTORY_INSTANCE = new ComplementNodeFactory();

        @GeneratedBy(IntegerNodes.ComplementNode.class)
        public static final class ComplementNodeGen extends IntegerNodes.ComplementNode {

            /**
             * Updater over this class's state field, so the inlined helper can read and write its
             * own bits inside the same int.
             */
            private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state");

            /**
             * Helper node inlined into state: subUpdater(5, 4) gives it four bits starting at bit
             * 5, above the three active bits and the two implicit-long bits.
             */
            private static final FixnumOrBignumNode INLINED_COMPLEMENT2_NODE = FixnumOrBignumNodeGen.inline(InlineSupport.InlineTarget.create(FixnumOrBignumNode.class, ComplementNodeGen.STATE_UPDATER.subUpdater(5, 4)));

            @Node.Child private RubyNode argumentNode0;

            /**
             * Bits 0-2 mark complement(int), complement(long) and the Bignum case; bits 3-4 hold
             * the implicit-long code; bits 5-8 belong to the inlined helper. UnsafeAccessedField
             * marks that the helper writes these bits through STATE_UPDATER rather than by plain
             * field access.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state;

            private ComplementNodeGen(RubyNode[] arguments) {
                this.argumentNode0 = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state = this.state;
                Object value0 = argumentNode0.execute(frameValue);
                // Only the low three case bits decide entry, so bits held by the helper alone
                // never send a call down the fast path.
                if ((state & 0b111) != 0 /* is-active complement(int) || complement(long) || complement(RubyBignum, FixnumOrBignumNode) */) {
                    if ((state & 0x1) != 0 /* is-active complement(int) */ && value0 instanceof Integer) {
                        int value0_ = (int) value0;
                        return complement(value0_);
                    }
                    // The implicit-long code sits at bits 3-4; for state 0xA, (0xA & 0x18) >>> 3
                    // gives 1.
                    if ((state & 0x2) != 0 /* is-active complement(long) */ && RubyTypesGen.isImplicitLong((state & 0x18) >>> 3, value0)) {
                        long value0_ = RubyTypesGen.asImplicitLong((state & 0x18) >>> 3, value0);
                        return complement(value0_);
                    }
                    if ((state & 0x4) != 0 /* is-active complement(RubyBignum, FixnumOrBignumNode) */ && value0 instanceof RubyBignum) {
                        RubyBignum value0_ = (RubyBignum) value0;
                        // The helper is passed as a static object whose per-node state lives in
                        // this node's bits 5-8.
                        return complement(value0_, INLINED_COMPLEMENT2_NODE);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value0);
            }

            /**
             * Tries Integer, then implicit long, then Bignum, sets the bit of the first that
             * matches and computes the result from the value already evaluated.
             */
            private Object executeAndSpecialize(Object value0) {
                int state = this.state;
                if (value0 instanceof Integer) {
                    int value0_ = (int) value0;
                    this.state = state = state | 0x1 /* add-active complement(int) */;
                    return complement(value0_);
                }
                int implicitLong0_;
                if ((implicitLong0_ = RubyTypesGen.specializeImplicitLong(value0)) != 0) {
                    long value0_ = RubyTypesGen.asImplicitLong(implicitLong0_, value0);
                    // From a zero state with code 1: (1 << 3) | 0x2 = 0xA.
                    this.state = state = state | (implicitLong0_ << 3) /* implicit-state-0 complement(long) */ | 0x2 /* add-active complement(long) */;
                    return complement(value0_);
                }
                if (value0 instanceof RubyBignum) {
                    RubyBignum value0_ = (RubyBignum) value0;
                    this.state = state = state | 0x4 /* add-active complement(RubyBignum, FixnumOrBignumNode) */;
                    return complement(value0_, INLINED_COMPLEMENT2_NODE);
                }
                // Any operand that is not an Integer, an implicit long or a Bignum ends here, with
                // the child node and value attached.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNode0}, value0);
            }

        }
    }

}
