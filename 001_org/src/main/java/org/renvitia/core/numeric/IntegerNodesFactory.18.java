/*
 * Builds Truffle AST nodes for the abs, bitLength, size and toF integer operations. Each operation
 * has a singleton NodeFactory and a node subclass that evaluates one child RubyNode and
 * specializes on the runtime type of that operand. Each node keeps an int bit field recording
 * which specializations have run. The fast path dispatches only through bits already set. A miss
 * drops to the interpreter and calls executeAndSpecialize, which tries Integer, then implicit
 * long, then RubyBignum, sets the chosen bit and runs that case; an operand matching none of these
 * throws UnsupportedSpecializationException.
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
import java.util.List;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;

/**
 * Holds one nested NodeFactory per node class; callers can either use the reflective createNode
 * path or call the static create methods directly.
 */
@GeneratedBy(IntegerNodes.class)
public final class IntegerNodesFactory {

    /**
     * Factory for the abs node, reachable only through getInstance because the constructor is
     * private.
     */
    @GeneratedBy(value = IntegerNodes.AbsNode.class)
    public static final class AbsNodeFactory implements NodeFactory<IntegerNodes.AbsNode> {

        /**
         * Single shared instance; the factory has no fields, so one object serves all callers.
         */
        private static final AbsNodeFactory ABS_NODE_FACTORY_INSTANCE = new AbsNodeFactory();

        private AbsNodeFactory() {
        }

        @Override
        public Class<IntegerNodes.AbsNode> getNodeClass() {
            return IntegerNodes.AbsNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child of type RubyNode is evaluated to produce the single operand.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only accepted constructor shape is a single RubyNode[] argument, matching the
            // check in createNode.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public IntegerNodes.AbsNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode[]; a null argument is passed
            // on, giving a node with a null child, and any other count or type is rejected.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<IntegerNodes.AbsNode> getInstance() {
            return ABS_NODE_FACTORY_INSTANCE;
        }

        /**
         * NeverDefault marks that this method never returns the default value, so DSL-cached
         * fields holding its result need no extra initialization check.
         */
        @NeverDefault
        public static IntegerNodes.AbsNode create(RubyNode[] argumentNodes) {
            return new AbsNodeGen(argumentNodes);
        }

        /**
         * State bits in state_0_: 0 absIntInBounds(int) active, 1 absIntInBounds excluded, 2
         * abs(int), 3 absInBounds(long), 4 absInBounds excluded, 5 abs(long), 6 abs(RubyBignum),
         * 7–8 implicit long cast code, and 9–12 the state of the inlined FixnumOrBignumNode.
         */
        @GeneratedBy(value = IntegerNodes.AbsNode.class)
        public static final class AbsNodeGen extends IntegerNodes.AbsNode {

            /**
             * Gives the inlined child a handle to this node's state_0_ field so that it can keep
             * its own bits there instead of in a separate object.
             */
            private static final InlineSupport.StateField STATE_0_AbsNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(),
                    "state_0_");
            /**
             * Static because the inlined node keeps no per-instance data of its own; subUpdater(9,
             * 4) gives it the four bits starting at bit 9, so those bits must never be reused by
             * the specialization flags below.
             */
            private static final FixnumOrBignumNode INLINED_ABS2_FIXNUM_OR_BIGNUM_NODE_ = FixnumOrBignumNodeGen.inline(InlineSupport.InlineTarget.create(
                    FixnumOrBignumNode.class, STATE_0_AbsNode_UPDATER.subUpdater(9, 4)));
            @Child
            private RubyNode argumentNodes0_;

            /**
             * CompilationFinal lets compiled code treat the bits as constants, so every change on
             * a compiled path first calls transferToInterpreterAndInvalidate to discard that code.
             */
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_0_;

            private AbsNodeGen(RubyNode[] argumentNodes) {
                // Only the first element is kept; a null or empty array leaves the child null.
                this.argumentNodes0_ = ((argumentNodes != null && (0) < argumentNodes.length) ? (argumentNodes[0])
                        : null);
            }

            @Override
            public Object executeAbs(Object argumentNodes0Value) {
                int state_0 = state_0_;
                // Mask 0b1101101 tests only the active bits 0, 2, 3, 5 and 6, so a state that
                // holds nothing but exclusion or cast bits goes straight to executeAndSpecialize.
                if ((state_0 & 0b1101101) != 0 /* is-active absIntInBounds(int) || abs(int) || absInBounds(long) || abs(long) || abs(RubyBignum, FixnumOrBignumNode) */) {
                    if ((state_0 & 0b101) != 0 /* is-active absIntInBounds(int) || abs(int) */ && argumentNodes0Value instanceof Integer) {
                        int argumentNodes0Value_ = (int) argumentNodes0Value;
                        if ((state_0 & 0b1) != 0 /* is-active absIntInBounds(int) */) {
                            try {
                                // The in-bounds variant is tried first; its ArithmeticException is
                                // the signal to leave this variant for good.
                                return absIntInBounds(argumentNodes0Value_);
                            } catch (ArithmeticException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                // Rebuilds the update from the stored field rather than the copy
                                // taken at entry, so bits written since then, including the
                                // inlined node's bits, are kept.
                                state_0 = state_0_;
                                state_0 = state_0 & 0xfffffffe;
                                // Example: state 0b1 becomes (0b1 & 0xfffffffe) | 0b10 = 0b10, so
                                // the next call to executeAndSpecialize refuses absIntInBounds and
                                // installs abs(int).
                                state_0 = state_0 | 0b10 /* exclude absIntInBounds(int) */;
                                state_0_ = state_0;
                                return executeAndSpecialize(argumentNodes0Value_);
                            }
                        }
                        // Reached only with bit 0 clear, because a set bit 0 either returns above
                        // or leaves through the catch block.
                        if ((state_0 & 0b100) != 0 /* is-active abs(int) */) {
                            return abs(argumentNodes0Value_);
                        }
                    }
                    // The 2-bit cast code is taken from bits 7–8, e.g. state 0b1_0000_1000 gives
                    // (0b110000000 & state) >>> 7 = 1, and the same code drives both the type test
                    // and the conversion.
                    if ((state_0 & 0b101000) != 0 /* is-active absInBounds(long) || abs(long) */ && RubyTypesGen.isImplicitLong(
                            (state_0 & 0b110000000) >>> 7, argumentNodes0Value)) {
                        long argumentNodes0Value_ = RubyTypesGen.asImplicitLong((state_0 & 0b110000000) >>> 7,
                                argumentNodes0Value);
                        if ((state_0 & 0b1000) != 0 /* is-active absInBounds(long) */) {
                            try {
                                return absInBounds(argumentNodes0Value_);
                            } catch (ArithmeticException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state_0 = state_0_;
                                // 0xfffffff7 clears bit 3 only; bit 4 then blocks
                                // absInBounds(long) from being chosen again.
                                state_0 = state_0 & 0xfffffff7;
                                state_0 = state_0 | 0b10000 /* exclude absInBounds(long) */;
                                state_0_ = state_0;
                                return executeAndSpecialize(argumentNodes0Value_);
                            }
                        }
                        if ((state_0 & 0b100000) != 0 /* is-active abs(long) */) {
                            return abs(argumentNodes0Value_);
                        }
                    }
                    // Bignum operands go through the shared inlined FixnumOrBignumNode, whose
                    // state lives in bits 9–12.
                    if ((state_0 & 0b1000000) != 0 /* is-active abs(RubyBignum, FixnumOrBignumNode) */ && argumentNodes0Value instanceof RubyBignum argumentNodes0Value_) {
                        return abs(argumentNodes0Value_, INLINED_ABS2_FIXNUM_OR_BIGNUM_NODE_);
                    }
                }
                // No active specialization matched this operand type, so compiled code is dropped
                // before the state is widened.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if ((state_0 & 0b1101101) != 0 /* is-active absIntInBounds(int) || abs(int) || absInBounds(long) || abs(long) || abs(RubyBignum, FixnumOrBignumNode) */) {
                    if ((state_0 & 0b101) != 0 /* is-active absIntInBounds(int) || abs(int) */ && argumentNodes0Value_ instanceof Integer) {
                        int argumentNodes0Value__ = (int) argumentNodes0Value_;
                        if ((state_0 & 0b1) != 0 /* is-active absIntInBounds(int) */) {
                            try {
                                return absIntInBounds(argumentNodes0Value__);
                            } catch (ArithmeticException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state_0 = state_0_;
                                state_0 = state_0 & 0xfffffffe;
                                state_0 = state_0 | 0b10 /* exclude absIntInBounds(int) */;
                                state_0_ = state_0;
                                return executeAndSpecialize(argumentNodes0Value__);
                            }
                        }
                        if ((state_0 & 0b100) != 0 /* is-active abs(int) */) {
                            return abs(argumentNodes0Value__);
                        }
                    }
                    if ((state_0 & 0b101000) != 0 /* is-active absInBounds(long) || abs(long) */ && RubyTypesGen.isImplicitLong(
                            (state_0 & 0b110000000) >>> 7, argumentNodes0Value_)) {
                        long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110000000) >>> 7,
                                argumentNodes0Value_);
                        if ((state_0 & 0b1000) != 0 /* is-active absInBounds(long) */) {
                            try {
                                return absInBounds(argumentNodes0Value__);
                            } catch (ArithmeticException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state_0 = state_0_;
                                state_0 = state_0 & 0xfffffff7;
                                state_0 = state_0 | 0b10000 /* exclude absInBounds(long) */;
                                state_0_ = state_0;
                                return executeAndSpecialize(argumentNodes0Value__);
                            }
                        }
                        if ((state_0 & 0b100000) != 0 /* is-active abs(long) */) {
                            return abs(argumentNodes0Value__);
                        }
                    }
                    if ((state_0 & 0b1000000) != 0 /* is-active abs(RubyBignum, FixnumOrBignumNode) */ && argumentNodes0Value_ instanceof RubyBignum argumentNodes0Value__) {
                        return abs(argumentNodes0Value__, INLINED_ABS2_FIXNUM_OR_BIGNUM_NODE_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Passes the already evaluated value on, so the child is not executed a second
                // time.
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                // Picks and records a specialization for the operand; callers have already left
                // compiled code, so writing state_0_ here is allowed.
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (int) argumentNodes0Value;
                    // The in-bounds int variant is picked only while abs(int) is inactive and bit
                    // 1 is clear, so once the general case is installed new ints never return to
                    // the in-bounds one.
                    if ((state_0 & 0b100) == 0 /* is-not-active abs(int) */ && (state_0 & 0b10) == 0
                    /* is-not-excluded absIntInBounds(int) */ ) {
                        // The bit is stored before the call so that, if the call throws, the catch
                        // block finds bit 0 set and clears it.
                        state_0 = state_0 | 0b1 /* add absIntInBounds(int) */;
                        state_0_ = state_0;
                        try {
                            return absIntInBounds(argumentNodes0Value_);
                        } catch (ArithmeticException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_0 = state_0_;
                            state_0 = state_0 & 0xfffffffe;
                            state_0 = state_0 | 0b10 /* exclude absIntInBounds(int) */;
                            state_0_ = state_0;
                            // The recursion ends after one more level: bit 1 is now set, so the
                            // second pass skips to abs(int).
                            return executeAndSpecialize(argumentNodes0Value_);
                        }
                    }
                    // Clearing bit 0 keeps the in-bounds and general int cases from being active
                    // together; e.g. 0b10 becomes 0b110.
                    state_0 = state_0 & 0xfffffffe;
                    state_0 = state_0 | 0b100 /* add abs(int) */;
                    state_0_ = state_0;
                    return abs(argumentNodes0Value_);
                }
                int argumentNodes0Value_1;
                // A nonzero return means the value has an implicit long form, and that code is
                // needed both to convert now and to be stored for later tests.
                if ((argumentNodes0Value_1 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(argumentNodes0Value_1, argumentNodes0Value);
                    if ((state_0 & 0b100000) == 0 /* is-not-active abs(long) */ && (state_0 & 0b10000) == 0
                    /* is-not-excluded absInBounds(long) */ ) {
                        // The code is ORed into bits 7–8, so a later operand with a different code
                        // adds its bits instead of replacing the earlier ones.
                        state_0 = state_0 | argumentNodes0Value_1 << 7 /* set implicit long cast */;
                        state_0 = state_0 | 0b1000 /* add absInBounds(long) */;
                        state_0_ = state_0;
                        try {
                            return absInBounds(argumentNodes0Value_);
                        } catch (ArithmeticException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_0 = state_0_;
                            state_0 = state_0 & 0xfffffff7;
                            state_0 = state_0 | 0b10000 /* exclude absInBounds(long) */;
                            state_0_ = state_0;
                            return executeAndSpecialize(argumentNodes0Value_);
                        }
                    }
                    // Installing abs(long) removes absInBounds(long) while keeping the cast code
                    // and all other bits.
                    state_0 = state_0 & 0xfffffff7;
                    state_0 = state_0 | argumentNodes0Value_1 << 7 /* set implicit long cast */;
                    state_0 = state_0 | 0b100000 /* add abs(long) */;
                    state_0_ = state_0;
                    return abs(argumentNodes0Value_);
                }
                // Bignum is tried last, after both the int and implicit long checks have failed.
                if (argumentNodes0Value instanceof RubyBignum) {
                    RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                    state_0 = state_0 | 0b1000000 /* add abs(RubyBignum, FixnumOrBignumNode) */;
                    state_0_ = state_0;
                    return abs(argumentNodes0Value_, INLINED_ABS2_FIXNUM_OR_BIGNUM_NODE_);
                }
                // Reports the child and the offending value when the operand is neither Integer,
                // implicit long nor RubyBignum.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the bit-length node, with the same singleton and single RubyNode[] argument as
     * the abs factory.
     */
    @GeneratedBy(value = IntegerNodes.BitLengthNode.class)
    public static final class BitLengthNodeFactory implements NodeFactory<IntegerNodes.BitLengthNode> {

        private static final BitLengthNodeFactory BIT_LENGTH_NODE_FACTORY_INSTANCE = new BitLengthNodeFactory();

        private BitLengthNodeFactory() {
        }

        @Override
        public Class<IntegerNodes.BitLengthNode> getNodeClass() {
            return IntegerNodes.BitLengthNode.class;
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
        public IntegerNodes.BitLengthNode createNode(Object... arguments) {
            // As for abs, this takes exactly one argument that is null or a RubyNode[], and
            // anything else is rejected.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<IntegerNodes.BitLengthNode> getInstance() {
            return BIT_LENGTH_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static IntegerNodes.BitLengthNode create(RubyNode[] argumentNodes) {
            return new BitLengthNodeGen(argumentNodes);
        }

        /**
         * State bits: 0 bitLength(int), 1 bitLength(long), 2 bitLength(RubyBignum), 3–4 implicit
         * long cast code; none of these cases can fail, so there are no exclusion bits.
         */
        @GeneratedBy(value = IntegerNodes.BitLengthNode.class)
        public static final class BitLengthNodeGen extends IntegerNodes.BitLengthNode {

            @Child
            private RubyNode argumentNodes0_;

            /**
             * Written only in executeAndSpecialize, which is reached after
             * transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal
            private int state_0_;

            private BitLengthNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && (0) < argumentNodes.length) ? (argumentNodes[0])
                        : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Mask 0b111 covers the three case bits; a fresh node with state 0 always takes
                // the slow path on its first run.
                if ((state_0 & 0b111) != 0 /* is-active bitLength(int) || bitLength(long) || bitLength(RubyBignum) */) {
                    if ((state_0 & 0b1) != 0 /* is-active bitLength(int) */ && argumentNodes0Value_ instanceof Integer) {
                        int argumentNodes0Value__ = (int) argumentNodes0Value_;
                        return bitLength(argumentNodes0Value__);
                    }
                    // Here the cast code sits in bits 3–4, e.g. state 0b1010 gives (0b11000 &
                    // state) >>> 3 = 1.
                    if ((state_0 & 0b10) != 0 /* is-active bitLength(long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b11000) >>> 3, argumentNodes0Value_)) {
                        long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b11000) >>> 3, argumentNodes0Value_);
                        return bitLength(argumentNodes0Value__);
                    }
                    if ((state_0 & 0b100) != 0 /* is-active bitLength(RubyBignum) */ && argumentNodes0Value_ instanceof RubyBignum argumentNodes0Value__) {
                        return bitLength(argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Returns a primitive int, which execute returns as an Object and so boxes to Integer.
             */
            private int executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (int) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add bitLength(int) */;
                    state_0_ = state_0;
                    return bitLength(argumentNodes0Value_);
                }
                int argumentNodes0Value_1;
                if ((argumentNodes0Value_1 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(argumentNodes0Value_1, argumentNodes0Value);
                    // The shift is 3 here because bits 0–2 hold the case flags; the cast bits must
                    // not overlap them.
                    state_0 = state_0 | argumentNodes0Value_1 << 3 /* set implicit long cast */;
                    state_0 = state_0 | 0b10 /* add bitLength(long) */;
                    state_0_ = state_0;
                    return bitLength(argumentNodes0Value_);
                }
                if (argumentNodes0Value instanceof RubyBignum) {
                    RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                    state_0 = state_0 | 0b100 /* add bitLength(RubyBignum) */;
                    state_0_ = state_0;
                    return bitLength(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the size node, built the same way as the others.
     */
    @GeneratedBy(value = IntegerNodes.SizeNode.class)
    public static final class SizeNodeFactory implements NodeFactory<IntegerNodes.SizeNode> {

        private static final SizeNodeFactory SIZE_NODE_FACTORY_INSTANCE = new SizeNodeFactory();

        private SizeNodeFactory() {
        }

        @Override
        public Class<IntegerNodes.SizeNode> getNodeClass() {
            return IntegerNodes.SizeNode.class;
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
        public IntegerNodes.SizeNode createNode(Object... arguments) {
            // Same one-argument check as the other factories.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<IntegerNodes.SizeNode> getInstance() {
            return SIZE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static IntegerNodes.SizeNode create(RubyNode[] argumentNodes) {
            return new SizeNodeGen(argumentNodes);
        }

        /**
         * State bits: 0 size(long), 1 size(RubyBignum), 2–3 implicit long cast code; there is no
         * separate Integer case, so only the implicit long and RubyBignum paths exist.
         */
        @GeneratedBy(value = IntegerNodes.SizeNode.class)
        public static final class SizeNodeGen extends IntegerNodes.SizeNode {

            @Child
            private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal
            private int state_0_;

            private SizeNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && (0) < argumentNodes.length) ? (argumentNodes[0])
                        : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Mask 0b11 covers both case bits; the cast bits alone never count as a
                // specialization.
                if ((state_0 & 0b11) != 0 /* is-active size(long) || size(RubyBignum) */) {
                    // The cast code is read from bits 2–3 with (state & 0b1100) >>> 2.
                    if ((state_0 & 0b1) != 0 /* is-active size(long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100) >>> 2, argumentNodes0Value_)) {
                        long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100) >>> 2, argumentNodes0Value_);
                        return size(argumentNodes0Value__);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active size(RubyBignum) */ && argumentNodes0Value_ instanceof RubyBignum argumentNodes0Value__) {
                        return size(argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * The implicit long check comes first, so a value with a nonzero cast code never
             * reaches the RubyBignum test.
             */
            private int executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                int argumentNodes0Value_;
                if ((argumentNodes0Value_ = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value__ = RubyTypesGen.asImplicitLong(argumentNodes0Value_, argumentNodes0Value);
                    // The shift of 2 places the code just above the two case bits.
                    state_0 = state_0 | argumentNodes0Value_ << 2 /* set implicit long cast */;
                    state_0 = state_0 | 0b1 /* add size(long) */;
                    state_0_ = state_0;
                    return size(argumentNodes0Value__);
                }
                if (argumentNodes0Value instanceof RubyBignum) {
                    RubyBignum argumentNodes0Value__ = (RubyBignum) argumentNodes0Value;
                    state_0 = state_0 | 0b10 /* add size(RubyBignum) */;
                    state_0_ = state_0;
                    return size(argumentNodes0Value__);
                }
                // Thrown when the value has no implicit long form and is not a RubyBignum.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the toF node, with the same singleton and argument rules.
     */
    @GeneratedBy(value = IntegerNodes.ToFNode.class)
    public static final class ToFNodeFactory implements NodeFactory<IntegerNodes.ToFNode> {

        private static final ToFNodeFactory TO_FNODE_FACTORY_INSTANCE = new ToFNodeFactory();

        private ToFNodeFactory() {
        }

        @Override
        public Class<IntegerNodes.ToFNode> getNodeClass() {
            return IntegerNodes.ToFNode.class;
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
        public IntegerNodes.ToFNode createNode(Object... arguments) {
            // Same one-argument check as the other factories.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<IntegerNodes.ToFNode> getInstance() {
            return TO_FNODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static IntegerNodes.ToFNode create(RubyNode[] argumentNodes) {
            return new ToFNodeGen(argumentNodes);
        }

        /**
         * Same layout as the bit-length node: 0 toF(int), 1 toF(long), 2 toF(RubyBignum), 3–4
         * implicit long cast code.
         */
        @GeneratedBy(value = IntegerNodes.ToFNode.class)
        public static final class ToFNodeGen extends IntegerNodes.ToFNode {

            @Child
            private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal
            private int state_0_;

            private ToFNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && (0) < argumentNodes.length) ? (argumentNodes[0])
                        : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // An operand whose case bit is unset falls through to specialization, even when
                // the same type was seen before under a different cast code.
                if ((state_0 & 0b111) != 0 /* is-active toF(int) || toF(long) || toF(RubyBignum) */) {
                    if ((state_0 & 0b1) != 0 /* is-active toF(int) */ && argumentNodes0Value_ instanceof Integer) {
                        int argumentNodes0Value__ = (int) argumentNodes0Value_;
                        return toF(argumentNodes0Value__);
                    }
                    // The stored cast code both checks and converts the value, so an implicit long
                    // value whose code was never stored falls through.
                    if ((state_0 & 0b10) != 0 /* is-active toF(long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b11000) >>> 3, argumentNodes0Value_)) {
                        long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b11000) >>> 3, argumentNodes0Value_);
                        return toF(argumentNodes0Value__);
                    }
                    if ((state_0 & 0b100) != 0 /* is-active toF(RubyBignum) */ && argumentNodes0Value_ instanceof RubyBignum argumentNodes0Value__) {
                        return toF(argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Returns a primitive double, boxed to Double by execute.
             */
            private double executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (int) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add toF(int) */;
                    state_0_ = state_0;
                    return toF(argumentNodes0Value_);
                }
                int argumentNodes0Value_1;
                if ((argumentNodes0Value_1 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(argumentNodes0Value_1, argumentNodes0Value);
                    // ORs the cast code into bits 3–4 before adding the toF(long) bit, so both are
                    // published in one write to state_0_.
                    state_0 = state_0 | argumentNodes0Value_1 << 3 /* set implicit long cast */;
                    state_0 = state_0 | 0b10 /* add toF(long) */;
                    state_0_ = state_0;
                    return toF(argumentNodes0Value_);
                }
                if (argumentNodes0Value instanceof RubyBignum) {
                    RubyBignum argumentNodes0Value_ = (RubyBignum) argumentNodes0Value;
                    state_0 = state_0 | 0b100 /* add toF(RubyBignum) */;
                    state_0_ = state_0;
                    return toF(argumentNodes0Value_);
                }
                // Thrown for any operand that is not Integer, has no implicit long form and is not
                // a RubyBignum.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

}
