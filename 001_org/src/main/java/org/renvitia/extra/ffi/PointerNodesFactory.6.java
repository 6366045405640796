/*
 * Builds Truffle nodes for five pointer reads, each taking one child expression. The node turns
 * the child's value into a long and passes it, with a shared inlined null-pointer check, to a read
 * method of its parent class. Each factory is a singleton from getInstance, and its createNode or
 * static create returns the matching Gen node. A new node has state_0_ at zero, so its first
 * execute falls into executeAndSpecialize. That call records the long conversion and sets the
 * active bit, so later calls take the fast path while the argument still converts the same way.
 */
package org.renvitia.extra.ffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;

import java.lang.invoke.MethodHandles;
import java.util.List;
import org.renvitia.extra.ffi.PointerNodes.CheckNullPointerNode;
import org.renvitia.extra.ffi.PointerNodes.PointerReadDoubleNode;
import org.renvitia.extra.ffi.PointerNodes.PointerReadFloatNode;
import org.renvitia.extra.ffi.PointerNodes.PointerReadLongNode;
import org.renvitia.extra.ffi.PointerNodes.PointerReadUIntNode;
import org.renvitia.extra.ffi.PointerNodes.PointerReadULongNode;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;

/*
 * Generated factories and node implementations for the pointer read operations
 * (unsigned ints, longs, unsigned longs, floats and doubles), each with an
 * inlined null-pointer check.
 */
@GeneratedBy(PointerNodes.class)
public final class PointerNodesFactory {

    /**
     * Factory for the unsigned 32-bit read node; the other four factories below follow the same
     * layout and differ only in node type and read method.
     */
    @GeneratedBy(PointerNodes.PointerReadUIntNode.class)
    public static final class PointerReadUIntNodeFactory implements NodeFactory<PointerReadUIntNode> {

        /**
         * The single shared factory, handed out by getInstance; the private constructor below
         * stops any other instance from being made.
         */
        private static final PointerReadUIntNodeFactory POINTER_READ_UINT_NODE_FACTORY_INSTANCE = new PointerReadUIntNodeFactory();

        private PointerReadUIntNodeFactory() {}

        @GeneratedBy(PointerNodes.PointerReadUIntNode.class)
        public static final class PointerReadUIntNodeGen extends PointerReadUIntNode {

            /**
             * Updater over the state_0_ int of each node instance, found by field name through
             * this class's lookup, so renaming state_0_ would break creation of this class.
             */
            private static final InlineSupport.StateField STATE_0_PointerReadUIntNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * One static inlined check node serves every instance because it keeps no fields of
             * its own: subUpdater(3, 1) gives it one bit, bit 3, inside each node's state_0_,
             * above the active bit 0 and cast bits 1 and 2.
             */
            private static final CheckNullPointerNode INLINED_CHECK_NULL_POINTER_NODE_ = CheckNullPointerNodeGen.inline(InlineSupport.InlineTarget.create(CheckNullPointerNode.class, STATE_0_PointerReadUIntNode_UPDATER.subUpdater(3, 1)));

            /**
             * Bit 0 marks readIntUnsigned as specialized, bits 1 and 2 hold the implicit long cast
             * bits, and bit 3 belongs to the inlined check; compilation-final, so compiled code
             * treats the value as constant until it is invalidated.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * The single child whose value supplies the pointer address.
             */
            @Child private RubyNode argumentNodes0_;

            private PointerReadUIntNodeGen(RubyNode[] arguments) {
                // Only the first array element is kept; extra elements are ignored, and a null or
                // empty array leaves the child null.
                this.argumentNodes0_ = arguments != null && 0 < arguments.length ? (arguments[0]) : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // A fresh one-element array on each call, so changing it does not replace the
                // node's child.
                return new RubyNode[]{ argumentNodes0_ };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read once into a local so the active test and the cast test below
                // use the same snapshot.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // Fast path only when the specialization is active and the child's value matches a
                // long conversion recorded in bits 1 and 2; for example state 0b101 yields (0b101
                // & 0b110) >>> 1 = 2 as the recorded cast bits.
                if ((state_0 & 0b1) != 0 /* is-active readIntUnsigned(long, CheckNullPointerNode) */ && RubyTypesGen.isImplicitLong((state_0 & 0b110) >>> 1 /* extract-implicit-index readIntUnsigned(long, CheckNullPointerNode) */, argumentNodes0Value_)) {
                    // Converts with the same recorded cast bits that the match test above just
                    // accepted.
                    long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110) >>> 1 /* extract-implicit-index readIntUnsigned(long, CheckNullPointerNode) */, argumentNodes0Value_);
                    return readIntUnsigned(argumentNodes0Value__, INLINED_CHECK_NULL_POINTER_NODE_);
                }
                // Leaving compiled code and invalidating it is required before
                // executeAndSpecialize writes state_0_, since compiled code has the old value
                // folded in as a constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The child's value is passed on, not re-evaluated, so the child runs once per
                // execute.
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private long executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                int longCast0;
                // specializeImplicitLong returns nonzero cast bits when the value can become a
                // long and zero when it cannot, which leads to the exception below.
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    // The new cast bits are ORed in at offset 1, so bits from earlier calls stay
                    // set; cast bits of 2 are stored as 0b100, and later fast-path checks accept
                    // any recorded conversion.
                    state_0 = state_0 | (longCast0 << 1) /* implicit-index readIntUnsigned(long, CheckNullPointerNode) */;
                    // Writing the active bit together with the cast bits in one store lets the
                    // next execute take the fast path for this value's type.
                    this.state_0_ = state_0 | 0b1;
                    return readIntUnsigned(argumentNodes0Value_, INLINED_CHECK_NULL_POINTER_NODE_);
                }
                // Reached when the value has no long conversion; the exception names this node,
                // its child and the rejected value.
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_}, argumentNodes0Value);
            }

        }

        @Override
        public Class<PointerReadUIntNode> getNodeClass() {
            return PointerReadUIntNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node has exactly one executed child, a RubyNode.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One accepted creation form: a single RubyNode[] argument.
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public PointerReadUIntNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode[]; for example createNode()
            // with no arguments or createNode with a String fails here.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            // Any other argument shape is rejected instead of guessing a conversion.
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Returns the same factory instance on every call.
         */
        public static NodeFactory<PointerReadUIntNode> getInstance() {
            return POINTER_READ_UINT_NODE_FACTORY_INSTANCE;
        }

        /**
         * Always returns a new node, never null or a default value; the node starts with state_0_
         * at zero and specializes on first execute.
         */
        @NeverDefault
        public static PointerReadUIntNode create(RubyNode[] arguments) {
            return new PointerReadUIntNodeGen(arguments);
        }

    }
    /**
     * Factory for the signed 64-bit read node, built the same way as the unsigned 32-bit factory
     * above.
     */
    @GeneratedBy(PointerNodes.PointerReadLongNode.class)
    public static final class PointerReadLongNodeFactory implements NodeFactory<PointerReadLongNode> {

        private static final PointerReadLongNodeFactory POINTER_READ_LONG_NODE_FACTORY_INSTANCE = new PointerReadLongNodeFactory();

        private PointerReadLongNodeFactory() {}

        @GeneratedBy(PointerNodes.PointerReadLongNode.class)
        public static final class PointerReadLongNodeGen extends PointerReadLongNode {

            /**
             * Found by the field name "state_0_" in this class, separate from the updater of every
             * other node class.
             */
            private static final InlineSupport.StateField STATE_0_PointerReadLongNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Bit 3 of this node's state_0_ is given to the inlined null-pointer check, leaving
             * bits 0 to 2 for specialization state.
             */
            private static final CheckNullPointerNode INLINED_CHECK_NULL_POINTER_NODE_ = CheckNullPointerNodeGen.inline(InlineSupport.InlineTarget.create(CheckNullPointerNode.class, STATE_0_PointerReadLongNode_UPDATER.subUpdater(3, 1)));

            /**
             * Same bit layout as in the other read nodes: active bit, two cast bits, then the
             * check's bit.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @Child private RubyNode argumentNodes0_;

            private PointerReadLongNodeGen(RubyNode[] arguments) {
                // A null or empty arguments array leaves the child null; only element 0 is used.
                this.argumentNodes0_ = arguments != null && 0 < arguments.length ? (arguments[0]) : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{ argumentNodes0_ };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // The fast path calls readLongSigned only if both the active bit is set and the
                // value still fits the recorded long conversion.
                if ((state_0 & 0b1) != 0 /* is-active readLongSigned(long, CheckNullPointerNode) */ && RubyTypesGen.isImplicitLong((state_0 & 0b110) >>> 1 /* extract-implicit-index readLongSigned(long, CheckNullPointerNode) */, argumentNodes0Value_)) {
                    long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110) >>> 1 /* extract-implicit-index readLongSigned(long, CheckNullPointerNode) */, argumentNodes0Value_);
                    return readLongSigned(argumentNodes0Value__, INLINED_CHECK_NULL_POINTER_NODE_);
                }
                // Any miss, including a value type not seen before, goes back to the interpreter
                // and drops compiled code before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private long executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                int longCast0;
                // A zero result means the value cannot become a long, so no state is written and
                // the call fails.
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    // New cast bits are ORed onto the existing ones, so earlier accepted types
                    // stay valid on the fast path.
                    state_0 = state_0 | (longCast0 << 1) /* implicit-index readLongSigned(long, CheckNullPointerNode) */;
                    this.state_0_ = state_0 | 0b1;
                    return readLongSigned(argumentNodes0Value_, INLINED_CHECK_NULL_POINTER_NODE_);
                }
                // The state stays unchanged on this failure, so a later call with a convertible
                // value can still specialize.
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_}, argumentNodes0Value);
            }

        }

        @Override
        public Class<PointerReadLongNode> getNodeClass() {
            return PointerReadLongNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public PointerReadLongNode createNode(Object... arguments) {
            // Exactly one argument, null or RubyNode[], is accepted; the cast to RubyNode[] is
            // safe only because of this test.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<PointerReadLongNode> getInstance() {
            return POINTER_READ_LONG_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PointerReadLongNode create(RubyNode[] arguments) {
            // A new node each call; nodes are not shared between trees.
            return new PointerReadLongNodeGen(arguments);
        }

    }
    /**
     * Factory for the unsigned 64-bit read node, with the same creation and specialization rules
     * as the factories above.
     */
    @GeneratedBy(PointerNodes.PointerReadULongNode.class)
    public static final class PointerReadULongNodeFactory implements NodeFactory<PointerReadULongNode> {

        private static final PointerReadULongNodeFactory POINTER_READ_ULONG_NODE_FACTORY_INSTANCE = new PointerReadULongNodeFactory();

        private PointerReadULongNodeFactory() {}

        @GeneratedBy(PointerNodes.PointerReadULongNode.class)
        public static final class PointerReadULongNodeGen extends PointerReadULongNode {

            private static final InlineSupport.StateField STATE_0_PointerReadULongNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The inlined check again gets the single bit at offset 3 of this class's own
             * state_0_.
             */
            private static final CheckNullPointerNode INLINED_CHECK_NULL_POINTER_NODE_ = CheckNullPointerNodeGen.inline(InlineSupport.InlineTarget.create(CheckNullPointerNode.class, STATE_0_PointerReadULongNode_UPDATER.subUpdater(3, 1)));

            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @Child private RubyNode argumentNodes0_;

            private PointerReadULongNodeGen(RubyNode[] arguments) {
                // As in the other nodes, only arguments[0] becomes the child.
                this.argumentNodes0_ = arguments != null && 0 < arguments.length ? (arguments[0]) : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{ argumentNodes0_ };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // Uses the recorded cast bits in bits 1 and 2 to test and then convert the child's
                // value before calling readLongUnsigned.
                if ((state_0 & 0b1) != 0 /* is-active readLongUnsigned(long, CheckNullPointerNode) */ && RubyTypesGen.isImplicitLong((state_0 & 0b110) >>> 1 /* extract-implicit-index readLongUnsigned(long, CheckNullPointerNode) */, argumentNodes0Value_)) {
                    long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110) >>> 1 /* extract-implicit-index readLongUnsigned(long, CheckNullPointerNode) */, argumentNodes0Value_);
                    return readLongUnsigned(argumentNodes0Value__, INLINED_CHECK_NULL_POINTER_NODE_);
                }
                // Invalidation must come before executeAndSpecialize changes state_0_, or compiled
                // code would keep using the old constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Returns Object rather than a primitive, matching whatever readLongUnsigned gives
             * back, which execute returns unchanged.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                int longCast0;
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    // Shifts the cast bits left by one so they land in bits 1 and 2, above the
                    // active bit.
                    state_0 = state_0 | (longCast0 << 1) /* implicit-index readLongUnsigned(long, CheckNullPointerNode) */;
                    // Active bit and cast bits are published together in a single field write.
                    this.state_0_ = state_0 | 0b1;
                    return readLongUnsigned(argumentNodes0Value_, INLINED_CHECK_NULL_POINTER_NODE_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_}, argumentNodes0Value);
            }

        }

        @Override
        public Class<PointerReadULongNode> getNodeClass() {
            return PointerReadULongNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public PointerReadULongNode createNode(Object... arguments) {
            // Same one-argument rule as the other factories' createNode.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<PointerReadULongNode> getInstance() {
            return POINTER_READ_ULONG_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PointerReadULongNode create(RubyNode[] arguments) {
            return new PointerReadULongNodeGen(arguments);
        }

    }
    /**
     * Factory for the float read node; like the others it converts the argument to a long address
     * before reading.
     */
    @GeneratedBy(PointerNodes.PointerReadFloatNode.class)
    public static final class PointerReadFloatNodeFactory implements NodeFactory<PointerReadFloatNode> {

        private static final PointerReadFloatNodeFactory POINTER_READ_FLOAT_NODE_FACTORY_INSTANCE = new PointerReadFloatNodeFactory();

        private PointerReadFloatNodeFactory() {}

        @GeneratedBy(PointerNodes.PointerReadFloatNode.class)
        public static final class PointerReadFloatNodeGen extends PointerReadFloatNode {

            private static final InlineSupport.StateField STATE_0_PointerReadFloatNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Gives the check node bit 3 of this class's state_0_, so all its instances share one
             * static check node.
             */
            private static final CheckNullPointerNode INLINED_CHECK_NULL_POINTER_NODE_ = CheckNullPointerNodeGen.inline(InlineSupport.InlineTarget.create(CheckNullPointerNode.class, STATE_0_PointerReadFloatNode_UPDATER.subUpdater(3, 1)));

            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @Child private RubyNode argumentNodes0_;

            private PointerReadFloatNodeGen(RubyNode[] arguments) {
                this.argumentNodes0_ = arguments != null && 0 < arguments.length ? (arguments[0]) : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{ argumentNodes0_ };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // The argument is an address converted to long; only the value produced by
                // readFloat is floating point.
                if ((state_0 & 0b1) != 0 /* is-active readFloat(long, CheckNullPointerNode) */ && RubyTypesGen.isImplicitLong((state_0 & 0b110) >>> 1 /* extract-implicit-index readFloat(long, CheckNullPointerNode) */, argumentNodes0Value_)) {
                    long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110) >>> 1 /* extract-implicit-index readFloat(long, CheckNullPointerNode) */, argumentNodes0Value_);
                    return readFloat(argumentNodes0Value__, INLINED_CHECK_NULL_POINTER_NODE_);
                }
                // Falls back to the interpreter whenever the active bit is clear, which is always
                // true on the very first call.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Returns double, the type readFloat yields here, boxed when execute returns it as
             * Object.
             */
            private double executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                int longCast0;
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    // Cast bits from each new value type accumulate through OR and are never
                    // cleared.
                    state_0 = state_0 | (longCast0 << 1) /* implicit-index readFloat(long, CheckNullPointerNode) */;
                    this.state_0_ = state_0 | 0b1;
                    return readFloat(argumentNodes0Value_, INLINED_CHECK_NULL_POINTER_NODE_);
                }
                // Thrown only when the child's value has no implicit long conversion.
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_}, argumentNodes0Value);
            }

        }

        @Override
        public Class<PointerReadFloatNode> getNodeClass() {
            return PointerReadFloatNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public PointerReadFloatNode createNode(Object... arguments) {
            // Rejects any argument count other than one and any non-array element before casting.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<PointerReadFloatNode> getInstance() {
            return POINTER_READ_FLOAT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PointerReadFloatNode create(RubyNode[] arguments) {
            return new PointerReadFloatNodeGen(arguments);
        }

    }
    /**
     * Factory for the double read node, the last of the five, with the same structure.
     */
    @GeneratedBy(PointerNodes.PointerReadDoubleNode.class)
    public static final class PointerReadDoubleNodeFactory implements NodeFactory<PointerReadDoubleNode> {

        private static final PointerReadDoubleNodeFactory POINTER_READ_DOUBLE_NODE_FACTORY_INSTANCE = new PointerReadDoubleNodeFactory();

        private PointerReadDoubleNodeFactory() {}

        @GeneratedBy(PointerNodes.PointerReadDoubleNode.class)
        public static final class PointerReadDoubleNodeGen extends PointerReadDoubleNode {

            private static final InlineSupport.StateField STATE_0_PointerReadDoubleNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Bit 3 of each double read node's state_0_ holds the inlined check's state.
             */
            private static final CheckNullPointerNode INLINED_CHECK_NULL_POINTER_NODE_ = CheckNullPointerNodeGen.inline(InlineSupport.InlineTarget.create(CheckNullPointerNode.class, STATE_0_PointerReadDoubleNode_UPDATER.subUpdater(3, 1)));

            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @Child private RubyNode argumentNodes0_;

            private PointerReadDoubleNodeGen(RubyNode[] arguments) {
                this.argumentNodes0_ = arguments != null && 0 < arguments.length ? (arguments[0]) : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{ argumentNodes0_ };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // Fast path for readDouble, checked against the same state snapshot taken above.
                if ((state_0 & 0b1) != 0 /* is-active readDouble(long, CheckNullPointerNode) */ && RubyTypesGen.isImplicitLong((state_0 & 0b110) >>> 1 /* extract-implicit-index readDouble(long, CheckNullPointerNode) */, argumentNodes0Value_)) {
                    long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110) >>> 1 /* extract-implicit-index readDouble(long, CheckNullPointerNode) */, argumentNodes0Value_);
                    return readDouble(argumentNodes0Value__, INLINED_CHECK_NULL_POINTER_NODE_);
                }
                // A value that does not match the recorded conversion forces respecialization
                // here.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Returns the double from readDouble directly after recording the state.
             */
            private double executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                int longCast0;
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    // Keeps any cast bits already set and adds this value's, at offset 1.
                    state_0 = state_0 | (longCast0 << 1) /* implicit-index readDouble(long, CheckNullPointerNode) */;
                    this.state_0_ = state_0 | 0b1;
                    return readDouble(argumentNodes0Value_, INLINED_CHECK_NULL_POINTER_NODE_);
                }
                // No long conversion for the value, so the node reports the child and value and
                // leaves state_0_ unchanged.
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_}, argumentNodes0Value);
            }

        }

        @Override
        public Class<PointerReadDoubleNode> getNodeClass() {
            return PointerReadDoubleNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public PointerReadDoubleNode createNode(Object... arguments) {
            // One argument, null or RubyNode[]; anything else falls through to the exception.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<PointerReadDoubleNode> getInstance() {
            return POINTER_READ_DOUBLE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PointerReadDoubleNode create(RubyNode[] arguments) {
            // Fresh node per call, unspecialized until its first execute.
            return new PointerReadDoubleNodeGen(arguments);
        }

    }
}
