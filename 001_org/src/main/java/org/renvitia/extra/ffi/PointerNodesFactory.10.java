/*
 * Builds and runs the Truffle nodes for four pointer primitives: a pointer write and raw malloc,
 * realloc and free operations. Each nested factory is a singleton NodeFactory that wraps a
 * RubyNode[] of argument children in a node subclass. That node executes its children, then either
 * takes the fast path recorded in its int state_0_ or drops to executeAndSpecialize.
 * executeAndSpecialize converts each value with RubyTypesGen's implicit-long helpers, stores the
 * conversion codes in state_0_, and calls the parent class's method. Values that cannot become a
 * long end in UnsupportedSpecializationException.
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

@GeneratedBy(PointerNodes.class)
public final class PointerNodesFactory {

    @GeneratedBy(PointerNodes.PointerWritePointerNode.class)
    public static final class PointerWritePointerNodeFactory implements NodeFactory<PointerNodes.PointerWritePointerNode> {

        /**
         * Sole instance handed out by getInstance; the private constructor below keeps any other
         * copy from being made.
         */
        private static final PointerWritePointerNodeFactory POINTER_WRITE_POINTER_NODE_FACTORY_INSTANCE = new PointerWritePointerNodeFactory();

        private PointerWritePointerNodeFactory() {
        }

        @GeneratedBy(PointerNodes.PointerWritePointerNode.class)
        public static final class PointerWritePointerNodeGen extends PointerNodes.PointerWritePointerNode {

            /**
             * Binds to the field by the string "state_0_" through a method-handle lookup, so
             * renaming that field without changing this string breaks the updater.
             */
            private static final InlineSupport.StateField STATE_0_PointerWritePointerNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            // the inlined null check keeps its state in bit 5 of state_0_
            private static final PointerNodes.CheckNullPointerNode INLINED_CHECK_NULL_POINTER_NODE_ = CheckNullPointerNodeGen.inline(InlineSupport.InlineTarget.create(PointerNodes.CheckNullPointerNode.class, STATE_0_PointerWritePointerNode_UPDATER.subUpdater(5, 1)));

            /**
             * Bit 0 marks the writePointer path active, bits 1-2 hold the cast code for the
             * offset, bits 3-4 the code for the pointer, and bit 5 belongs to the inlined null
             * check. Being CompilationFinal, compiled code treats it as a constant, which is why
             * writes happen only after invalidation.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            /**
             * A null array, or one shorter than two, leaves the missing children null instead of
             * failing here.
             */
            private PointerWritePointerNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : (null));
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? (argumentNodes[1]) : (null));
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a new array on each call, so callers may change it without touching the
                // node's own children.
                return new RubyNode[] { this.argumentNodes0_, this.argumentNodes1_ };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Reads the state once so that both type checks below test the same snapshot.
                int state_0 = state_0_;
                // Both children run exactly once, in order, before any type test; their values are
                // then handed to executeAndSpecialize rather than re-evaluated, so side effects
                // are not repeated on the slow path.
                Object argument0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argument1Value_ = this.argumentNodes1_.execute(frameValue);
                // The fast path needs the active bit plus a match of each value against its stored
                // two-bit code. For example, state 13 (0b01101) gives offset code (13 & 0b110) >>>
                // 1 = 2 and pointer code (13 & 0b11000) >>> 3 = 1.
                if ((state_0 & 0b1) != 0 /* is-active writePointer(long, long, CheckNullPointerNode) */ && RubyTypesGen.isImplicitLong((state_0 & 0b110) >>> 1, argument0Value_)) {
                    long offset__ = RubyTypesGen.asImplicitLong((state_0 & 0b110) >>> 1, argument0Value_);
                    if (RubyTypesGen.isImplicitLong((state_0 & 0b11000) >>> 3, argument1Value_)) {
                        long pointer__ = RubyTypesGen.asImplicitLong((state_0 & 0b11000) >>> 3, argument1Value_);
                        return writePointer(offset__, pointer__, INLINED_CHECK_NULL_POINTER_NODE_);
                    }
                }
                // Drops compiled code that assumed the old state before the slow path changes
                // state_0_, so the next compilation sees the new bits.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument0Value_, argument1Value_);
            }

            /**
             * Slow path: specializeImplicitLong returns 0 when a value has no long conversion, and
             * otherwise a code that is both used for this conversion and kept for later fast-path
             * checks.
             */
            private Object executeAndSpecialize(Object argument0Value, Object argument1Value) {
                int state_0 = state_0_;
                int implicitLongCast0;
                if ((implicitLongCast0 = RubyTypesGen.specializeImplicitLong(argument0Value)) != 0) {
                    long offset__ = RubyTypesGen.asImplicitLong(implicitLongCast0, argument0Value);
                    int implicitLongCast1;
                    if ((implicitLongCast1 = RubyTypesGen.specializeImplicitLong(argument1Value)) != 0) {
                        long pointer__ = RubyTypesGen.asImplicitLong(implicitLongCast1, argument1Value);
                        // Bits are only ORed in, so codes learned on earlier calls stay. With
                        // codes 2 and 1 on a fresh node: 0 | (2 << 1) | (1 << 3) | 1 = 13.
                        this.state_0_ = state_0 = state_0 | (implicitLongCast0 << 1) | (implicitLongCast1 << 3) | 0b1 /* add-active writePointer(long, long, CheckNullPointerNode) */;
                        return writePointer(offset__, pointer__, INLINED_CHECK_NULL_POINTER_NODE_);
                    }
                }
                // Reached when either value has no long conversion; the state is left unchanged
                // and the children and raw values go into the exception.
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_, this.argumentNodes1_ }, argument0Value, argument1Value);
            }

        }

        @Override
        public Class<PointerNodes.PointerWritePointerNode> getNodeClass() {
            return PointerNodes.PointerWritePointerNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One constructor shape: a single RubyNode[] holding the argument children.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child slots, matching argumentNodes0_ and argumentNodes1_.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public PointerNodes.PointerWritePointerNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode[]; a null array yields a
            // node with null children, and any other shape throws.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<PointerNodes.PointerWritePointerNode> getInstance() {
            return POINTER_WRITE_POINTER_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PointerNodes.PointerWritePointerNode create(RubyNode[] argumentNodes) {
            return new PointerWritePointerNodeGen(argumentNodes);
        }

    }
    @GeneratedBy(PointerNodes.PointerRawMallocPrimitiveNode.class)
    public static final class PointerRawMallocPrimitiveNodeFactory implements NodeFactory<PointerNodes.PointerRawMallocPrimitiveNode> {

        private static final PointerRawMallocPrimitiveNodeFactory POINTER_RAW_MALLOC_PRIMITIVE_NODE_FACTORY_INSTANCE = new PointerRawMallocPrimitiveNodeFactory();

        private PointerRawMallocPrimitiveNodeFactory() {
        }

        @GeneratedBy(PointerNodes.PointerRawMallocPrimitiveNode.class)
        public static final class PointerRawMallocPrimitiveNodeGen extends PointerNodes.PointerRawMallocPrimitiveNode {

            /**
             * Bit 0 marks the realloc(long) path active, and bits 1-2 hold the implicit-long cast
             * code for the byte count; no other bits are set here.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;

            private PointerRawMallocPrimitiveNodeGen(RubyNode[] argumentNodes) {
                // With a null or empty array the only child stays null.
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : (null));
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] { this.argumentNodes0_ };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argument0Value_ = this.argumentNodes0_.execute(frameValue);
                // Fast path only when the path is active and the value still matches the code in
                // bits 1-2; a code of 3 there, for instance, comes from (0b111 & 0b110) >>> 1.
                if ((state_0 & 0b1) != 0 /* is-active realloc(long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b110) >>> 1, argument0Value_)) {
                    long bytes__ = RubyTypesGen.asImplicitLong((state_0 & 0b110) >>> 1, argument0Value_);
                    // Passes the converted byte count to the parent's realloc and returns its
                    // result.
                    return realloc(bytes__);
                }
                // Invalidates first so that the state change made by executeAndSpecialize reaches
                // compiled code.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument0Value_);
            }

            /**
             * Declared long, so the value it gives back through execute is boxed to a Long.
             */
            private long executeAndSpecialize(Object argument0Value) {
                int state_0 = state_0_;
                int implicitLongCast0;
                if ((implicitLongCast0 = RubyTypesGen.specializeImplicitLong(argument0Value)) != 0) {
                    long bytes__ = RubyTypesGen.asImplicitLong(implicitLongCast0, argument0Value);
                    // Starting from 0 with code 2 this stores (2 << 1) | 1 = 5; later calls only
                    // OR further bits in.
                    this.state_0_ = state_0 = state_0 | (implicitLongCast0 << 1) | 0b1 /* add-active realloc(long) */;
                    return realloc(bytes__);
                }
                // No state is recorded on failure, so the next call tries the conversion again.
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_ }, argument0Value);
            }

        }

        @Override
        public Class<PointerNodes.PointerRawMallocPrimitiveNode> getNodeClass() {
            return PointerNodes.PointerRawMallocPrimitiveNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public PointerNodes.PointerRawMallocPrimitiveNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<PointerNodes.PointerRawMallocPrimitiveNode> getInstance() {
            return POINTER_RAW_MALLOC_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PointerNodes.PointerRawMallocPrimitiveNode create(RubyNode[] argumentNodes) {
            return new PointerRawMallocPrimitiveNodeGen(argumentNodes);
        }

    }
    @GeneratedBy(PointerNodes.PointerRawReallocPrimitiveNode.class)
    public static final class PointerRawReallocPrimitiveNodeFactory implements NodeFactory<PointerNodes.PointerRawReallocPrimitiveNode> {

        private static final PointerRawReallocPrimitiveNodeFactory POINTER_RAW_REALLOC_PRIMITIVE_NODE_FACTORY_INSTANCE = new PointerRawReallocPrimitiveNodeFactory();

        private PointerRawReallocPrimitiveNodeFactory() {
        }

        @GeneratedBy(PointerNodes.PointerRawReallocPrimitiveNode.class)
        public static final class PointerRawReallocPrimitiveNodeGen extends PointerNodes.PointerRawReallocPrimitiveNode {

            /**
             * Same layout as the pointer write without bit 5: bit 0 active, bits 1-2 the code for
             * oldAddress, bits 3-4 the code for bytes.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            private PointerRawReallocPrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : (null));
                // The second child becomes the byte count; it stays null when the array has fewer
                // than two entries.
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? (argumentNodes[1]) : (null));
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] { this.argumentNodes0_, this.argumentNodes1_ };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Evaluation order is fixed: the oldAddress child runs before the bytes child, on
                // every call.
                Object argument0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argument1Value_ = this.argumentNodes1_.execute(frameValue);
                // Both values must match their stored codes; if the first matches and the second
                // does not, control still falls through to the slow path below.
                if ((state_0 & 0b1) != 0 /* is-active malloc(long, long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b110) >>> 1, argument0Value_)) {
                    long oldAddress__ = RubyTypesGen.asImplicitLong((state_0 & 0b110) >>> 1, argument0Value_);
                    if (RubyTypesGen.isImplicitLong((state_0 & 0b11000) >>> 3, argument1Value_)) {
                        long bytes__ = RubyTypesGen.asImplicitLong((state_0 & 0b11000) >>> 3, argument1Value_);
                        // Calls the parent's malloc with the address first and the byte count
                        // second, in the order the children were executed.
                        return malloc(oldAddress__, bytes__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument0Value_, argument1Value_);
            }

            /**
             * Returns long, which execute boxes; specialization requires both values to convert,
             * otherwise it throws.
             */
            private long executeAndSpecialize(Object argument0Value, Object argument1Value) {
                int state_0 = state_0_;
                int implicitLongCast0;
                if ((implicitLongCast0 = RubyTypesGen.specializeImplicitLong(argument0Value)) != 0) {
                    long oldAddress__ = RubyTypesGen.asImplicitLong(implicitLongCast0, argument0Value);
                    int implicitLongCast1;
                    if ((implicitLongCast1 = RubyTypesGen.specializeImplicitLong(argument1Value)) != 0) {
                        long bytes__ = RubyTypesGen.asImplicitLong(implicitLongCast1, argument1Value);
                        // For codes 1 and 3 on a fresh node: (1 << 1) | (3 << 3) | 1 = 27, read
                        // back as 1 by the 0b110 mask and 3 by the 0b11000 mask.
                        this.state_0_ = state_0 = state_0 | (implicitLongCast0 << 1) | (implicitLongCast1 << 3) | 0b1 /* add-active malloc(long, long) */;
                        return malloc(oldAddress__, bytes__);
                    }
                }
                // The exception lists both children and both raw values, in argument order.
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_, this.argumentNodes1_ }, argument0Value, argument1Value);
            }

        }

        @Override
        public Class<PointerNodes.PointerRawReallocPrimitiveNode> getNodeClass() {
            return PointerNodes.PointerRawReallocPrimitiveNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Same single RubyNode[] constructor shape as the other factories.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two execution slots, the address value followed by the byte count.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public PointerNodes.PointerRawReallocPrimitiveNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<PointerNodes.PointerRawReallocPrimitiveNode> getInstance() {
            return POINTER_RAW_REALLOC_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PointerNodes.PointerRawReallocPrimitiveNode create(RubyNode[] argumentNodes) {
            return new PointerRawReallocPrimitiveNodeGen(argumentNodes);
        }

    }
    @GeneratedBy(PointerNodes.PointerRawFreePrimitiveNode.class)
    public static final class PointerRawFreePrimitiveNodeFactory implements NodeFactory<PointerNodes.PointerRawFreePrimitiveNode> {

        private static final PointerRawFreePrimitiveNodeFactory POINTER_RAW_FREE_PRIMITIVE_NODE_FACTORY_INSTANCE = new PointerRawFreePrimitiveNodeFactory();

        private PointerRawFreePrimitiveNodeFactory() {
        }

        @GeneratedBy(PointerNodes.PointerRawFreePrimitiveNode.class)
        public static final class PointerRawFreePrimitiveNodeGen extends PointerNodes.PointerRawFreePrimitiveNode {

            /**
             * Bit 0 marks free(long) active and bits 1-2 keep the cast code for the address.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;

            private PointerRawFreePrimitiveNodeGen(RubyNode[] argumentNodes) {
                // Only the first array entry is used; extra entries are ignored.
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : (null));
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] { this.argumentNodes0_ };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argument0Value_ = this.argumentNodes0_.execute(frameValue);
                // Fast path needs both the active bit and a value that still matches the code in
                // bits 1-2.
                if ((state_0 & 0b1) != 0 /* is-active free(long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b110) >>> 1, argument0Value_)) {
                    long address__ = RubyTypesGen.asImplicitLong((state_0 & 0b110) >>> 1, argument0Value_);
                    // Returns the parent's free result directly on the fast path.
                    return free(address__);
                }
                // Reached on the first call and whenever the value no longer matches the recorded
                // code.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument0Value_);
            }

            /**
             * Specializes on the address; once the bit is set it stays set, so later mismatches
             * come back here without clearing it.
             */
            private long executeAndSpecialize(Object argument0Value) {
                int state_0 = state_0_;
                int implicitLongCast0;
                if ((implicitLongCast0 = RubyTypesGen.specializeImplicitLong(argument0Value)) != 0) {
                    long address__ = RubyTypesGen.asImplicitLong(implicitLongCast0, argument0Value);
                    // With code 1 on a fresh node the state becomes (1 << 1) | 1 = 3.
                    this.state_0_ = state_0 = state_0 | (implicitLongCast0 << 1) | 0b1 /* add-active free(long) */;
                    return free(address__);
                }
                // Thrown only when the address has no implicit long conversion.
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_ }, argument0Value);
            }

        }

        @Override
        public Class<PointerNodes.PointerRawFreePrimitiveNode> getNodeClass() {
            return PointerNodes.PointerRawFreePrimitiveNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public PointerNodes.PointerRawFreePrimitiveNode createNode(Object... arguments) {
            // Rejects zero or more than one argument, and any single argument that is not a
            // RubyNode[] or null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<PointerNodes.PointerRawFreePrimitiveNode> getInstance() {
            // Same instance for every caller, as with the other three factories.
            return POINTER_RAW_FREE_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PointerNodes.PointerRawFreePrimitiveNode create(RubyNode[] argumentNodes) {
            return new PointerRawFreePrimitiveNodeGen(argumentNodes);
        }

    }
}
