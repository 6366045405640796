/*
 * Builds the nodes for three pointer writes, taking a pointer as a long plus a value: a value from
 * 0 to 65535, any int value, and a value from 0 to 4294967295. Each nested factory is a single
 * shared instance that checks its reflective create arguments and passes a RubyNode array to a
 * node class with two child nodes, the pointer and the value. On each execute the node runs both
 * children, then reads bits of its int state field to reuse a write method already chosen for
 * these operand kinds and value range. On a miss it returns to the interpreter, records the chosen
 * write and implicit cast in the state, and writes. Each node also lends one bit of that state
 * field to an inlined null-pointer check that is passed into every write.
 */
package org.renvitia.extra.ffi;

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
 * Holds no state of its own; each nested factory and node class stands alone and shares nothing
 * with its siblings.
 */
@GeneratedBy(PointerNodes.class)
public final class PointerNodesFactory {

    /**
     * Factory for the 16-bit unsigned write, reached through getInstance; create builds the node
     * directly.
     */
    @GeneratedBy(PointerNodes.PointerWriteUShortNode.class)
    public static final class PointerWriteUShortNodeFactory implements NodeFactory<PointerNodes.PointerWriteUShortNode> {

        private static final PointerWriteUShortNodeFactory POINTER_WRITE_USHORT_NODE_FACTORY_INSTANCE = new PointerWriteUShortNodeFactory();

        /**
         * Private so that the static instance stays the only one.
         */
        private PointerWriteUShortNodeFactory() {
        }

        @Override
        public Class<PointerNodes.PointerWriteUShortNode> getNodeClass() {
            return PointerNodes.PointerWriteUShortNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The first child yields the long pointer passed as the first write parameter, the
            // second yields the value to write.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public PointerNodes.PointerWriteUShortNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode array; a null is passed on
            // to create, and any other shape throws.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<PointerNodes.PointerWriteUShortNode> getInstance() {
            return POINTER_WRITE_USHORT_NODE_FACTORY_INSTANCE;
        }

        /**
         * Always returns a new node, so callers may cache the result without treating a default
         * value as unset.
         */
        @NeverDefault
        public static PointerNodes.PointerWriteUShortNode create(RubyNode[] argumentNodes) {
            return new PointerWriteUShortNodeGen(argumentNodes);
        }

        @GeneratedBy(PointerNodes.PointerWriteUShortNode.class)
        public static final class PointerWriteUShortNodeGen extends PointerNodes.PointerWriteUShortNode {

            /**
             * Handle on state_0_ that lets the inlined check node read and write its own bit of
             * this node's state.
             */
            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The inlined check gets bit 4 of state_0_ (offset 4, width 1), just above the bits 0
             * to 3 this node uses itself, so the two never overwrite each other.
             */
            private static final PointerNodes.CheckNullPointerNode INLINED_CHECK_NULL_POINTER_NODE = CheckNullPointerNodeGen.inline(InlineSupport.InlineTarget.create(PointerNodes.CheckNullPointerNode.class, PointerWriteUShortNodeGen.STATE_0_UPDATER.subUpdater(4, 1)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Bit 0 marks writeShort active, bit 1 marks writeUnsignedSort active, and bits 2 and
             * 3 hold the implicit long cast code for the pointer; zero means nothing is
             * specialized yet.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            private PointerWriteUShortNodeGen(RubyNode[] argumentNodes) {
                // A null array, or one shorter than two, leaves the matching child null; entries
                // past the second are ignored.
                this.argumentNodes0_ = (argumentNodes != null && (0) < (argumentNodes.length)) ? ((RubyNode) argumentNodes[0]) : null;
                this.argumentNodes1_ = (argumentNodes != null && (1) < (argumentNodes.length)) ? ((RubyNode) argumentNodes[1]) : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Returns a new array on each call, so changes to it do not replace this node's
                // children.
                return new RubyNode[]{this.argumentNodes0_, this.argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read once into a local so every guard below tests the same
                // snapshot.
                int state_0 = state_0_;
                // Both children run exactly once, before any guard, and their values are handed to
                // executeAndSpecialize on a miss instead of being run again.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Reads the cast bits only when some write is active; the pointer must still match
                // the cast recorded when the write was chosen.
                if ((state_0 & 0b11) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b1100) >>> 2, argumentNodes0Value_)) {
                    long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100) >>> 2, argumentNodes0Value_);
                    if (argumentNodes1Value_ instanceof Integer) {
                        int argumentNodes1Value__ = (int) argumentNodes1Value_;
                        // writeShort covers 0 to 32767, the values that fit a signed short
                        // unchanged.
                        if ((state_0 & 0b1) != 0 /* is-active writeShort(long, int, CheckNullPointerNode) */ && ((argumentNodes1Value__) >= (0)) && ((argumentNodes1Value__) <= (Short.MAX_VALUE))) {
                            return writeShort(argumentNodes0Value__, argumentNodes1Value__, INLINED_CHECK_NULL_POINTER_NODE);
                        }
                        // writeUnsignedSort covers 32768 to 65535; for example 40000 is above
                        // 32767 and below 65536, so it goes here.
                        if ((state_0 & 0b10) != 0 /* is-active writeUnsignedSort(long, int, CheckNullPointerNode) */ && ((argumentNodes1Value__) > (Short.MAX_VALUE)) && ((argumentNodes1Value__) < (65536))) {
                            return writeUnsignedSort(argumentNodes0Value__, argumentNodes1Value__, INLINED_CHECK_NULL_POINTER_NODE);
                        }
                    }
                }
                // Leaves compiled code and invalidates it, since the state is about to change and
                // compiled code assumed the old bits.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Tests the same cases as execute in the same order, but from the values themselves,
             * and records whichever case matches.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                int longCast0;
                // A non-zero return is the cast code for turning the pointer into a long; zero
                // means no implicit long form exists and the write fails.
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        if (((argumentNodes1Value_) >= (0)) && ((argumentNodes1Value_) <= (Short.MAX_VALUE))) {
                            // The cast code is ORed into bits 2 and 3 and the active bit into bit
                            // 0, keeping any bit set earlier; the state is stored before the write
                            // runs.
                            state_0 = state_0 | (longCast0 << 2);
                            state_0 = state_0 | 0b1 /* add-active writeShort(long, int, CheckNullPointerNode) */;
                            state_0_ = state_0;
                            return writeShort(argumentNodes0Value_, argumentNodes1Value_, INLINED_CHECK_NULL_POINTER_NODE);
                        }
                        if (((argumentNodes1Value_) > (Short.MAX_VALUE)) && ((argumentNodes1Value_) < (65536))) {
                            state_0 = state_0 | (longCast0 << 2);
                            // Same recording as above but sets bit 1, so after both ranges have
                            // been seen execute checks both paths.
                            state_0 = state_0 | 0b10 /* add-active writeUnsignedSort(long, int, CheckNullPointerNode) */;
                            state_0_ = state_0;
                            return writeUnsignedSort(argumentNodes0Value_, argumentNodes1Value_, INLINED_CHECK_NULL_POINTER_NODE);
                        }
                    }
                }
                // Reached for a value that is not an Integer, is negative, or is 65536 or more;
                // for example -1 fails the ranges of both paths.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }
    /**
     * Factory for the int write, with the same instance, signature and create rules as the factory
     * above.
     */
    @GeneratedBy(PointerNodes.PointerWriteIntNode.class)
    public static final class PointerWriteIntNodeFactory implements NodeFactory<PointerNodes.PointerWriteIntNode> {

        private static final PointerWriteIntNodeFactory POINTER_WRITE_INT_NODE_FACTORY_INSTANCE = new PointerWriteIntNodeFactory();

        private PointerWriteIntNodeFactory() {
        }

        @Override
        public Class<PointerNodes.PointerWriteIntNode> getNodeClass() {
            return PointerNodes.PointerWriteIntNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public PointerNodes.PointerWriteIntNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<PointerNodes.PointerWriteIntNode> getInstance() {
            return POINTER_WRITE_INT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PointerNodes.PointerWriteIntNode create(RubyNode[] argumentNodes) {
            return new PointerWriteIntNodeGen(argumentNodes);
        }

        @GeneratedBy(PointerNodes.PointerWriteIntNode.class)
        public static final class PointerWriteIntNodeGen extends PointerNodes.PointerWriteIntNode {

            private static final InlineSupport.StateField STATE_0_PointerWriteIntNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The inlined check uses bit 3 of state_0_, just above bit 0 and cast bits 1 and 2.
             */
            private static final PointerNodes.CheckNullPointerNode INLINED_CHECK_NULL_POINTER_NODE_ = CheckNullPointerNodeGen.inline(InlineSupport.InlineTarget.create(PointerNodes.CheckNullPointerNode.class, PointerWriteIntNodeGen.STATE_0_PointerWriteIntNode_UPDATER.subUpdater(3, 1)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Bit 0 marks writeInt active and bits 1 and 2 hold the pointer's cast code.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            private PointerWriteIntNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && (0) < (argumentNodes.length)) ? ((RubyNode) argumentNodes[0]) : null;
                this.argumentNodes1_ = (argumentNodes != null && (1) < (argumentNodes.length)) ? ((RubyNode) argumentNodes[1]) : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{this.argumentNodes0_, this.argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Unlike the 16-bit node, the cast bits here start at bit 1 and are shifted right
                // by 1.
                if ((state_0 & 0b1) != 0 /* is-active writeInt(long, int, CheckNullPointerNode) */ && RubyTypesGen.isImplicitLong((state_0 & 0b110) >>> 1, argumentNodes0Value_)) {
                    long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110) >>> 1, argumentNodes0Value_);
                    if (argumentNodes1Value_ instanceof Integer) {
                        int argumentNodes1Value__ = (int) argumentNodes1Value_;
                        // No range guard applies, since every Integer value from the minimum to
                        // the maximum is written by the same method.
                        return writeInt(argumentNodes0Value__, argumentNodes1Value__, INLINED_CHECK_NULL_POINTER_NODE_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                int longCast0;
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        // Records the cast in bits 1 and 2 and marks writeInt active before
                        // writing.
                        state_0 = state_0 | (longCast0 << 1);
                        state_0 = state_0 | 0b1 /* add-active writeInt(long, int, CheckNullPointerNode) */;
                        state_0_ = state_0;
                        return writeInt(argumentNodes0Value_, argumentNodes1Value_, INLINED_CHECK_NULL_POINTER_NODE_);
                    }
                }
                // Reached when the pointer has no implicit long form or the value is not an
                // Integer.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }
    /**
     * Factory for the 32-bit unsigned write, with the same instance, signature and create rules as
     * the factories above.
     */
    @GeneratedBy(PointerNodes.PointerWriteUIntNode.class)
    public static final class PointerWriteUIntNodeFactory implements NodeFactory<PointerNodes.PointerWriteUIntNode> {

        private static final PointerWriteUIntNodeFactory POINTER_WRITE_UINT_NODE_FACTORY_INSTANCE = new PointerWriteUIntNodeFactory();

        private PointerWriteUIntNodeFactory() {
        }

        @Override
        public Class<PointerNodes.PointerWriteUIntNode> getNodeClass() {
            return PointerNodes.PointerWriteUIntNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public PointerNodes.PointerWriteUIntNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<PointerNodes.PointerWriteUIntNode> getInstance() {
            return POINTER_WRITE_UINT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PointerNodes.PointerWriteUIntNode create(RubyNode[] argumentNodes) {
            return new PointerWriteUIntNodeGen(argumentNodes);
        }

        @GeneratedBy(PointerNodes.PointerWriteUIntNode.class)
        public static final class PointerWriteUIntNodeGen extends PointerNodes.PointerWriteUIntNode {

            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The inlined check uses bit 6 of state_0_, above the six bits this node uses itself.
             */
            private static final PointerNodes.CheckNullPointerNode INLINED_CHECK_NULL_POINTER_NODE = CheckNullPointerNodeGen.inline(InlineSupport.InlineTarget.create(PointerNodes.CheckNullPointerNode.class, PointerWriteUIntNodeGen.STATE_0_UPDATER.subUpdater(6, 1)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Bit 0 marks writeInt, bit 1 marks writeUnsignedInt, bits 2 and 3 hold the pointer's
             * cast and bits 4 and 5 the value's cast.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            private PointerWriteUIntNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && (0) < (argumentNodes.length)) ? ((RubyNode) argumentNodes[0]) : null;
                this.argumentNodes1_ = (argumentNodes != null && (1) < (argumentNodes.length)) ? ((RubyNode) argumentNodes[1]) : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{this.argumentNodes0_, this.argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Either active bit lets the pointer cast be checked once, before both value
                // paths.
                if ((state_0 & 0b11) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b1100) >>> 2, argumentNodes0Value_)) {
                    long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100) >>> 2, argumentNodes0Value_);
                    if ((state_0 & 0b1) != 0 /* is-active writeInt(long, int, CheckNullPointerNode) */ && (argumentNodes1Value_ instanceof Integer)) {
                        int argumentNodes1Value__ = (int) argumentNodes1Value_;
                        // Only non-negative Integer values take writeInt; a negative Integer falls
                        // through to the long path below.
                        if (((argumentNodes1Value__) >= (0))) {
                            return writeInt(argumentNodes0Value__, argumentNodes1Value__, INLINED_CHECK_NULL_POINTER_NODE);
                        }
                    }
                    // The value's cast code is read from bits 4 and 5, shifted right by 4.
                    if ((state_0 & 0b10) != 0 /* is-active writeUnsignedInt(long, long, CheckNullPointerNode) */ && RubyTypesGen.isImplicitLong((state_0 & 0b110000) >>> 4, argumentNodes1Value_)) {
                        long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110000) >>> 4, argumentNodes1Value_);
                        // Values from 2147483648 to 4294967295 are too large for an int; for
                        // example 3000000000 passes both bounds here.
                        if (((argumentNodes1Value__) > (Integer.MAX_VALUE)) && ((argumentNodes1Value__) < (4294967296L))) {
                            return writeUnsignedInt(argumentNodes0Value__, argumentNodes1Value__, INLINED_CHECK_NULL_POINTER_NODE);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                int longCast0;
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    if (argumentNodes1Value instanceof Integer) {
                        int argumentNodes1Value_ = (int) argumentNodes1Value;
                        // Same bound as execute, so an Integer chosen here takes the fast path on
                        // later calls.
                        if (((argumentNodes1Value_) >= (0))) {
                            state_0 = state_0 | (longCast0 << 2);
                            state_0 = state_0 | 0b1 /* add-active writeInt(long, int, CheckNullPointerNode) */;
                            state_0_ = state_0;
                            return writeInt(argumentNodes0Value_, argumentNodes1Value_, INLINED_CHECK_NULL_POINTER_NODE);
                        }
                    }
                    int longCast1;
                    // Reached only when the value is not an Integer or is negative; the value gets
                    // its own implicit cast code, separate from the pointer's.
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                        if (((argumentNodes1Value_) > (Integer.MAX_VALUE)) && ((argumentNodes1Value_) < (4294967296L))) {
                            // Both cast codes are stored, each in its own two bits, alongside bit
                            // 1, so execute can repeat both casts without asking again.
                            state_0 = state_0 | (longCast0 << 2);
                            state_0 = state_0 | (longCast1 << 4);
                            state_0 = state_0 | 0b10 /* add-active writeUnsignedInt(long, long, CheckNullPointerNode) */;
                            state_0_ = state_0;
                            return writeUnsignedInt(argumentNodes0Value_, argumentNodes1Value_, INLINED_CHECK_NULL_POINTER_NODE);
                        }
                    }
                }
                // Reached when the pointer has no long form, or the value fits neither range; for
                // example -5 is below zero and not above Integer.MAX_VALUE.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }
}
