/*
 * Builds the Truffle nodes that pass a long first argument and a long, RubyBignum or double second
 * argument to the writeLong, writeUnsignedLong, writeFloat and writeDouble methods of
 * PointerNodes, together with an inlined CheckNullPointerNode. There is one NodeFactory per node
 * kind, each paired with a concrete node subclass. Each factory is a singleton reached through
 * getInstance, and createNode or create builds a node whose two children come from a RubyNode
 * array. A node evaluates both children on every execute, then uses the bits of its state_0_ field
 * to pick an enabled write method and the implicit long conversion recorded for each argument. On
 * a first call, or when values fit no enabled path, it records a new case in state_0_ and calls
 * the method, or throws UnsupportedSpecializationException.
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
import org.renvitia.core.numeric.RubyBignum;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;

@GeneratedBy(PointerNodes.class)
public final class PointerNodesFactory {

    /**
     * Builds PointerWriteLongNode instances; the private constructor and the static instance field
     * keep a single shared factory object.
     */
    @GeneratedBy(PointerNodes.PointerWriteLongNode.class)
    public static final class PointerWriteLongNodeFactory implements NodeFactory<PointerNodes.PointerWriteLongNode> {

        private PointerWriteLongNodeFactory() {
        }

        @Override
        public Class<PointerNodes.PointerWriteLongNode> getNodeClass() {
            return PointerNodes.PointerWriteLongNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children, matching the argumentNodes0_ and argumentNodes1_ fields of the node
            // built below.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only accepted construction shape is one RubyNode[] argument, which createNode
            // checks for before calling create.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public PointerNodes.PointerWriteLongNode createNode(Object... arguments) {
            // A null array passes this check as well as a RubyNode[], and the node is then built
            // with both children null. Any other count or type of arguments, such as two separate
            // RubyNode values, falls through to the exception.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<PointerNodes.PointerWriteLongNode> getInstance() {
            return POINTER_WRITE_LONG_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PointerNodes.PointerWriteLongNode create(RubyNode[] argumentNodes) {
            return new PointerWriteLongNodeGen(argumentNodes);
        }

        /**
         * Created when the class initializes and returned by every getInstance call.
         */
        private static final PointerWriteLongNodeFactory POINTER_WRITE_LONG_NODE_FACTORY_INSTANCE = new PointerWriteLongNodeFactory();

        @GeneratedBy(PointerNodes.PointerWriteLongNode.class)
        public static final class PointerWriteLongNodeGen extends PointerNodes.PointerWriteLongNode {

            /**
             * Field access to state_0_ found by name through this class's lookup, so the string
             * must keep matching the field declared below; the inlined helper works on a slice of
             * it.
             */
            private static final InlineSupport.StateField STATE_0_PointerWriteLongNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * One static helper object serves every node of this class: it has no fields of its
             * own and keeps its single state bit in bit 5 of each node's state_0_, just above this
             * node's own case bit (bit 0) and the two argument conversion fields (bits 1-2 and
             * 3-4).
             */
            private static final PointerNodes.CheckNullPointerNode INLINED_CHECK_NULL_POINTER_NODE_ = CheckNullPointerNodeGen.inline(InlineSupport.InlineTarget.create(PointerNodes.CheckNullPointerNode.class, PointerWriteLongNodeGen.STATE_0_PointerWriteLongNode_UPDATER.subUpdater(5, 0b1)));

            /**
             * Marked as children so Truffle adopts them into the tree with this node as parent.
             */
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Layout: bit 0 enables writeLong, bits 1-2 and 3-4 hold the conversion codes for
             * argument 0 and argument 1, bit 5 belongs to the helper. Being compilation-final,
             * compiled code treats it as a constant, which is why every change goes through
             * transferToInterpreterAndInvalidate first.
             */
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_0_;

            private PointerWriteLongNodeGen(RubyNode[] argumentNodes) {
                // A null array, or one shorter than two, leaves the missing child null; entries
                // past index 1 are ignored.
                this.argumentNodes0_ = ((argumentNodes == null || argumentNodes.length <= 0) ? null : argumentNodes[0]);
                this.argumentNodes1_ = ((argumentNodes == null || argumentNodes.length <= 1) ? null : argumentNodes[1]);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Returns a fresh array on each call, so replacing its entries does not change the
                // node's children.
                return new RubyNode[]{this.argumentNodes0_, this.argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Read once into a local so every check in this call sees the same bits.
                int state_0 = state_0_;
                // Both children run first, in order, before any type check; their values are
                // handed to executeAndSpecialize so neither child runs a second time on the slow
                // path.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if ((state_0 & 0b1) != 0 /* is-active writeLong(long, long, CheckNullPointerNode) */) {
                    // Checks argument 0 only against the conversion code stored in bits 1-2, not
                    // against every possible conversion.
                    if (RubyTypesGen.isImplicitLong((((state_0) & 0b110) >>> 1), argumentNodes0Value_)) {
                        long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((((state_0) & 0b110) >>> 1), argumentNodes0Value_);
                        if (RubyTypesGen.isImplicitLong((((state_0) & 0b11000) >>> 3), argumentNodes1Value_)) {
                            long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((((state_0) & 0b11000) >>> 3), argumentNodes1Value_);
                            return writeLong(argumentNodes0Value__, argumentNodes1Value__, INLINED_CHECK_NULL_POINTER_NODE_);
                        }
                    }
                }
                // Reached when nothing is enabled yet or a value no longer fits the recorded
                // conversions; the compiled code is dropped so it can be rebuilt from the updated
                // state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                int longCast0;
                // specializeImplicitLong returns 0 when the value has no implicit long conversion,
                // otherwise a nonzero code that fits the two-bit fields.
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    int longCast1;
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                        // Worked example: from state 0 with longCast0 = 1 and longCast1 = 2 the
                        // new state is 1 | (1 << 1) | (2 << 3) = 19, and execute then reads (19 &
                        // 0b110) >>> 1 = 1 and (19 & 0b11000) >>> 3 = 2. Bits are only ever ORed
                        // in here, never cleared, and the state is stored before the call so the
                        // next execute can use the fast path.
                        this.state_0_ = state_0 = state_0 | (longCast0 << 1) | (longCast1 << 3) | 0b1 /* add-active writeLong(long, long, CheckNullPointerNode) */;
                        return writeLong(argumentNodes0Value_, argumentNodes1Value_, INLINED_CHECK_NULL_POINTER_NODE_);
                    }
                }
                // Carries this node, both children and both values so the caller can report which
                // arguments matched no case.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Builds PointerWriteULongNode instances; same factory shape as above, but the node has a
     * second case that takes a RubyBignum as argument 1.
     */
    @GeneratedBy(PointerNodes.PointerWriteULongNode.class)
    public static final class PointerWriteULongNodeFactory implements NodeFactory<PointerNodes.PointerWriteULongNode> {

        private PointerWriteULongNodeFactory() {
        }

        @Override
        public Class<PointerNodes.PointerWriteULongNode> getNodeClass() {
            return PointerNodes.PointerWriteULongNode.class;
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
        public PointerNodes.PointerWriteULongNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<PointerNodes.PointerWriteULongNode> getInstance() {
            return POINTER_WRITE_ULONG_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PointerNodes.PointerWriteULongNode create(RubyNode[] argumentNodes) {
            return new PointerWriteULongNodeGen(argumentNodes);
        }

        private static final PointerWriteULongNodeFactory POINTER_WRITE_ULONG_NODE_FACTORY_INSTANCE = new PointerWriteULongNodeFactory();

        @GeneratedBy(PointerNodes.PointerWriteULongNode.class)
        public static final class PointerWriteULongNodeGen extends PointerNodes.PointerWriteULongNode {

            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The helper's bit sits at offset 6 here, because this node uses one more case bit
             * than the long writer.
             */
            private static final PointerNodes.CheckNullPointerNode INLINED_CHECK_NULL_POINTER_NODE = CheckNullPointerNodeGen.inline(InlineSupport.InlineTarget.create(PointerNodes.CheckNullPointerNode.class, PointerWriteULongNodeGen.STATE_0_UPDATER.subUpdater(6, 0b1)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Layout: bit 0 enables writeLong, bit 1 enables writeUnsignedLong, bits 2-3 and 4-5
             * hold the argument 0 and argument 1 conversion codes, bit 6 belongs to the helper.
             */
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_0_;

            private PointerWriteULongNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes == null || argumentNodes.length <= 0) ? null : argumentNodes[0]);
                this.argumentNodes1_ = ((argumentNodes == null || argumentNodes.length <= 1) ? null : argumentNodes[1]);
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
                // Enters if either case is enabled; both cases share the argument 0 conversion in
                // bits 2-3, so that check is done once.
                if ((state_0 & 0b11) != 0 /* is-active writeLong(long, long, CheckNullPointerNode) || writeUnsignedLong(long, RubyBignum, CheckNullPointerNode) */) {
                    if (RubyTypesGen.isImplicitLong((((state_0) & 0b1100) >>> 2), argumentNodes0Value_)) {
                        long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((((state_0) & 0b1100) >>> 2), argumentNodes0Value_);
                        if ((state_0 & 0b1) != 0 /* is-active writeLong(long, long, CheckNullPointerNode) */) {
                            if (RubyTypesGen.isImplicitLong((((state_0) & 0b110000) >>> 4), argumentNodes1Value_)) {
                                long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((((state_0) & 0b110000) >>> 4), argumentNodes1Value_);
                                // Only non-negative values take writeLong; for example 5 is
                                // written here, while -5 skips on to the RubyBignum check.
                                if (argumentNodes1Value__ >= 0) {
                                    return writeLong(argumentNodes0Value__, argumentNodes1Value__, INLINED_CHECK_NULL_POINTER_NODE);
                                }
                            }
                        }
                        // Tried after writeLong, so a value that passed the long path never
                        // reaches writeUnsignedLong.
                        if ((state_0 & 0b10) != 0 /* is-active writeUnsignedLong(long, RubyBignum, CheckNullPointerNode) */) {
                            if (argumentNodes1Value_ instanceof RubyBignum) {
                                RubyBignum argumentNodes1Value__ = (RubyBignum) argumentNodes1Value_;
                                return writeUnsignedLong(argumentNodes0Value__, argumentNodes1Value__, INLINED_CHECK_NULL_POINTER_NODE);
                            }
                        }
                    }
                }
                // Also reached for a negative long once writeLong is enabled, since neither fast
                // branch accepts it.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                int longCast0;
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    int longCast1;
                    if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                        // Example: 7 converts and enables writeLong; -1 converts but fails this
                        // guard and, unless it is a RubyBignum, ends at the exception below.
                        if (argumentNodes1Value_ >= 0) {
                            this.state_0_ = state_0 = state_0 | (longCast0 << 2) | (longCast1 << 4) | 0b1 /* add-active writeLong(long, long, CheckNullPointerNode) */;
                            return writeLong(argumentNodes0Value_, argumentNodes1Value_, INLINED_CHECK_NULL_POINTER_NODE);
                        }
                    }
                    // Only considered when argument 0 has an implicit long conversion; a failing
                    // argument 0 goes straight to the exception.
                    if (argumentNodes1Value instanceof RubyBignum) {
                        RubyBignum argumentNodes1Value_ = (RubyBignum) argumentNodes1Value;
                        // Records just the argument 0 conversion, since execute matches argument 1
                        // by instanceof and needs no code for it. If writeLong was enabled before,
                        // both case bits now stay set, giving 0b11 in the low two bits.
                        this.state_0_ = state_0 = state_0 | (longCast0 << 2) | 0b10 /* add-active writeUnsignedLong(long, RubyBignum, CheckNullPointerNode) */;
                        return writeUnsignedLong(argumentNodes0Value_, argumentNodes1Value_, INLINED_CHECK_NULL_POINTER_NODE);
                    }
                }
                // Thrown for, say, a negative long or a non-numeric value in argument 1, or when
                // argument 0 has no implicit long conversion.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Builds PointerWriteFloatNode instances; its node has one case, taking a long argument 0 and
     * a double argument 1.
     */
    @GeneratedBy(PointerNodes.PointerWriteFloatNode.class)
    public static final class PointerWriteFloatNodeFactory implements NodeFactory<PointerNodes.PointerWriteFloatNode> {

        private PointerWriteFloatNodeFactory() {
        }

        @Override
        public Class<PointerNodes.PointerWriteFloatNode> getNodeClass() {
            return PointerNodes.PointerWriteFloatNode.class;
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
        public PointerNodes.PointerWriteFloatNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<PointerNodes.PointerWriteFloatNode> getInstance() {
            return POINTER_WRITE_FLOAT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PointerNodes.PointerWriteFloatNode create(RubyNode[] argumentNodes) {
            return new PointerWriteFloatNodeGen(argumentNodes);
        }

        private static final PointerWriteFloatNodeFactory POINTER_WRITE_FLOAT_NODE_FACTORY_INSTANCE = new PointerWriteFloatNodeFactory();

        @GeneratedBy(PointerNodes.PointerWriteFloatNode.class)
        public static final class PointerWriteFloatNodeGen extends PointerNodes.PointerWriteFloatNode {

            private static final InlineSupport.StateField STATE_0_PointerWriteFloatNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Only one case bit and one two-bit conversion field precede it here, so the helper's
             * bit is bit 3.
             */
            private static final PointerNodes.CheckNullPointerNode INLINED_CHECK_NULL_POINTER_NODE_ = CheckNullPointerNodeGen.inline(InlineSupport.InlineTarget.create(PointerNodes.CheckNullPointerNode.class, PointerWriteFloatNodeGen.STATE_0_PointerWriteFloatNode_UPDATER.subUpdater(3, 0b1)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Layout: bit 0 enables writeFloat, bits 1-2 hold the argument 0 conversion code, bit
             * 3 belongs to the helper.
             */
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_0_;

            private PointerWriteFloatNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes == null || argumentNodes.length <= 0) ? null : argumentNodes[0]);
                this.argumentNodes1_ = ((argumentNodes == null || argumentNodes.length <= 1) ? null : argumentNodes[1]);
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
                if ((state_0 & 0b1) != 0 /* is-active writeFloat(long, double, CheckNullPointerNode) */) {
                    if (RubyTypesGen.isImplicitLong((((state_0) & 0b110) >>> 1), argumentNodes0Value_)) {
                        long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((((state_0) & 0b110) >>> 1), argumentNodes0Value_);
                        // Argument 1 must already be a boxed Double; no implicit conversion is
                        // tried for it, so a Long value fails here and also fails in
                        // executeAndSpecialize.
                        if (argumentNodes1Value_ instanceof Double) {
                            double argumentNodes1Value__ = (double) argumentNodes1Value_;
                            return writeFloat(argumentNodes0Value__, argumentNodes1Value__, INLINED_CHECK_NULL_POINTER_NODE_);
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
                    if (argumentNodes1Value instanceof Double) {
                        double argumentNodes1Value_ = (double) argumentNodes1Value;
                        // Example: with longCast0 = 1 the state becomes 0 | (1 << 1) | 1 = 3, and
                        // execute later reads (3 & 0b110) >>> 1 = 1 back as the code.
                        this.state_0_ = state_0 = state_0 | (longCast0 << 1) | 0b1 /* add-active writeFloat(long, double, CheckNullPointerNode) */;
                        return writeFloat(argumentNodes0Value_, argumentNodes1Value_, INLINED_CHECK_NULL_POINTER_NODE_);
                    }
                }
                // Reached when argument 0 has no implicit long conversion or argument 1 is not a
                // Double.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Builds PointerWriteDoubleNode instances with the same shape as the float factory; the node
     * calls writeDouble instead of writeFloat.
     */
    @GeneratedBy(PointerNodes.PointerWriteDoubleNode.class)
    public static final class PointerWriteDoubleNodeFactory implements NodeFactory<PointerNodes.PointerWriteDoubleNode> {

        private PointerWriteDoubleNodeFactory() {
        }

        @Override
        public Class<PointerNodes.PointerWriteDoubleNode> getNodeClass() {
            return PointerNodes.PointerWriteDoubleNode.class;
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
        public PointerNodes.PointerWriteDoubleNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<PointerNodes.PointerWriteDoubleNode> getInstance() {
            return POINTER_WRITE_DOUBLE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PointerNodes.PointerWriteDoubleNode create(RubyNode[] argumentNodes) {
            return new PointerWriteDoubleNodeGen(argumentNodes);
        }

        private static final PointerWriteDoubleNodeFactory POINTER_WRITE_DOUBLE_NODE_FACTORY_INSTANCE = new PointerWriteDoubleNodeFactory();

        @GeneratedBy(PointerNodes.PointerWriteDoubleNode.class)
        public static final class PointerWriteDoubleNodeGen extends PointerNodes.PointerWriteDoubleNode {

            private static final InlineSupport.StateField STATE_0_PointerWriteDoubleNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Same offset as the float node, bit 3, since the bit layout below it is identical.
             */
            private static final PointerNodes.CheckNullPointerNode INLINED_CHECK_NULL_POINTER_NODE_ = CheckNullPointerNodeGen.inline(InlineSupport.InlineTarget.create(PointerNodes.CheckNullPointerNode.class, PointerWriteDoubleNodeGen.STATE_0_PointerWriteDoubleNode_UPDATER.subUpdater(3, 0b1)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_0_;

            private PointerWriteDoubleNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes == null || argumentNodes.length <= 0) ? null : argumentNodes[0]);
                this.argumentNodes1_ = ((argumentNodes == null || argumentNodes.length <= 1) ? null : argumentNodes[1]);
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
                // With the case enabled, the stored conversion for argument 0 and a Double check
                // on argument 1 decide whether the fast path applies.
                if ((state_0 & 0b1) != 0 /* is-active writeDouble(long, double, CheckNullPointerNode) */) {
                    if (RubyTypesGen.isImplicitLong((((state_0) & 0b110) >>> 1), argumentNodes0Value_)) {
                        long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((((state_0) & 0b110) >>> 1), argumentNodes0Value_);
                        // Exact type test on the boxed value; an integer argument 1 does not pass
                        // and drops to the slow path.
                        if (argumentNodes1Value_ instanceof Double) {
                            double argumentNodes1Value__ = (double) argumentNodes1Value_;
                            return writeDouble(argumentNodes0Value__, argumentNodes1Value__, INLINED_CHECK_NULL_POINTER_NODE_);
                        }
                    }
                }
                // Recompiles from the new state after executeAndSpecialize has set the case and
                // conversion bits.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                int longCast0;
                if ((longCast0 = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0, argumentNodes0Value);
                    if (argumentNodes1Value instanceof Double) {
                        double argumentNodes1Value_ = (double) argumentNodes1Value;
                        // ORs in the conversion code, so a second, different code for argument 0
                        // would combine with the first in bits 1-2.
                        this.state_0_ = state_0 = state_0 | (longCast0 << 1) | 0b1 /* add-active writeDouble(long, double, CheckNullPointerNode) */;
                        return writeDouble(argumentNodes0Value_, argumentNodes1Value_, INLINED_CHECK_NULL_POINTER_NODE_);
                    }
                }
                // Reports the node, its children and both values when no case matches.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

}
