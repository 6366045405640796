/*
 * Builds Truffle nodes for five pointer operations (setting a size, reading and changing the
 * autorelease flag, malloc and free); each operation has a singleton NodeFactory that wraps a
 * RubyNode[] of argument nodes in a self-specializing subclass of the matching PointerNodes class.
 * Each node's execute evaluates its child argument nodes left to right, then checks the state_0_
 * bitfield that records which argument cases have already been seen. On a match it calls the
 * superclass method directly. Otherwise it transfers to the interpreter, invalidating compiled
 * code, and executeAndSpecialize sets bits in state_0_ and makes the call, or throws
 * UnsupportedSpecializationException. The bits are only ever ORed in and never cleared, so each
 * node's accepted cases only grow.
 */
package org.renvitia.extra.ffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import java.util.List;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;

/**
 * Holds one nested factory per pointer operation; the outer class itself has no state and no
 * members besides these factories.
 */
@GeneratedBy(PointerNodes.class)
public final class PointerNodesFactory {

    /**
     * Factory and node for setSize, which takes a RubyPointer and an argument accepted as an
     * implicit long.
     */
    @GeneratedBy(PointerNodes.PointerSetSizeNode.class)
    public static final class PointerSetSizeNodeFactory implements NodeFactory<PointerNodes.PointerSetSizeNode> {

        /**
         * The two entries describe the two child nodes that execute evaluates, in the order their
         * values are passed to setSize.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public Class<PointerNodes.PointerSetSizeNode> getNodeClass() {
            return PointerNodes.PointerSetSizeNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Only one construction shape is offered: a single RubyNode[] holding all argument
            // nodes.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public PointerNodes.PointerSetSizeNode createNode(Object... arguments) {
            // Exactly one argument is accepted, and it must be null or a RubyNode[]; any other
            // count or type is rejected with IllegalArgumentException. A null array passes through
            // to the constructor, which then leaves both children null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((org.renvitia.language.RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * The single shared instance comes from this static field, because the constructor is
         * private.
         */
        public static NodeFactory<PointerNodes.PointerSetSizeNode> getInstance() {
            return POINTER_SET_SIZE_NODE_FACTORY_INSTANCE;
        }

        private static final PointerSetSizeNodeFactory POINTER_SET_SIZE_NODE_FACTORY_INSTANCE = new PointerSetSizeNodeFactory();

        private PointerSetSizeNodeFactory() {
        }

        @NeverDefault
        public static PointerNodes.PointerSetSizeNode create(RubyNode[] argumentNodes) {
            return new PointerSetSizeNodeGen(argumentNodes);
        }

        @GeneratedBy(PointerNodes.PointerSetSizeNode.class)
        public static final class PointerSetSizeNodeGen extends PointerNodes.PointerSetSizeNode {

            /**
             * Marked as children so Truffle adopts them into the tree; they are read once per
             * execute.
             */
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            /**
             * Bit 0 records that the setSize case has been taken, and bits 1 and 2 hold the
             * implicit-long type code returned by RubyTypesGen.specializeImplicitLong. It is
             * compilation-final, so compiled code treats it as a constant, and any write must
             * follow an invalidation.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private PointerSetSizeNodeGen(RubyNode[] argumentNodes) {
                // A missing array entry becomes a null child, and entries beyond index 1 are
                // ignored.
                this.argumentNodes0_ = argumentNodes != null && argumentNodes.length > 0 ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && argumentNodes.length > 1 ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Both arguments are evaluated before any type check. Their values are passed on
                // to executeAndSpecialize, so the slow path does not evaluate the children a
                // second time.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if ((state_0 & 0b1) != 0 /* is-state_0 setSize(RubyPointer, long) */ && argumentNodes0Value_ instanceof RubyPointer) {
                    RubyPointer argumentNodes0Value__ = (RubyPointer) argumentNodes0Value_;
                    // The shift recovers the recorded type code; for example, state 0b101 masks to
                    // 0b100 and shifts down to 2, and isImplicitLong then tests the value against
                    // that code only.
                    if (RubyTypesGen.isImplicitLong((state_0 & 0b110) >>> 1, argumentNodes1Value_)) {
                        long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110) >>> 1, argumentNodes1Value_);
                        return setSize(argumentNodes0Value__, argumentNodes1Value__);
                    }
                }
                // Reached when the state is still empty, the first value is not a RubyPointer, or
                // the second value does not fit the recorded code. The invalidation has to come
                // before executeAndSpecialize rewrites the compilation-final state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Chooses the case from the actual values, records it in state_0_, and calls setSize.
             * The long result is boxed when execute returns it as Object.
             */
            private long executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyPointer) {
                    RubyPointer argumentNodes0Value_ = (RubyPointer) argumentNodes0Value;
                    int argumentNodes1Value_int;
                    // A return of 0 means the value cannot be taken as an implicit long, so
                    // control falls through to the exception.
                    if ((argumentNodes1Value_int = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(argumentNodes1Value_int, argumentNodes1Value);
                        // The code is stored one bit up, so code 1 sets 0b10 and, with the next
                        // line, the state becomes 0b11. A different code arriving later is ORed
                        // into the same bits, so those bits hold the union of the codes seen.
                        this.state_0_ = state_0 = state_0 | (argumentNodes1Value_int << 1);
                        // The fast path needs bit 0 as well as the type bits, so both writes are
                        // required before execute can skip this method.
                        this.state_0_ = state_0 = state_0 | 0b1;
                        return setSize(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // The exception carries both child nodes and both values, so the error can report
                // which operands had unsupported types.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Factory and node for isAutorelease, which reads from a single RubyPointer argument.
     */
    @GeneratedBy(PointerNodes.PointerIsAutoreleaseNode.class)
    public static final class PointerIsAutoreleaseNodeFactory implements NodeFactory<PointerNodes.PointerIsAutoreleaseNode> {

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // A single child node supplies the pointer.
            return List.of(RubyNode.class);
        }

        @Override
        public Class<PointerNodes.PointerIsAutoreleaseNode> getNodeClass() {
            return PointerNodes.PointerIsAutoreleaseNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public PointerNodes.PointerIsAutoreleaseNode createNode(Object... arguments) {
            // Same rule as the other factories: exactly one argument, which is either null or a
            // RubyNode[].
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((org.renvitia.language.RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<PointerNodes.PointerIsAutoreleaseNode> getInstance() {
            return POINTER_IS_AUTORELEASE_NODE_FACTORY_INSTANCE;
        }

        private static final PointerIsAutoreleaseNodeFactory POINTER_IS_AUTORELEASE_NODE_FACTORY_INSTANCE = new PointerIsAutoreleaseNodeFactory();

        private PointerIsAutoreleaseNodeFactory() {
        }

        @NeverDefault
        public static PointerNodes.PointerIsAutoreleaseNode create(RubyNode[] argumentNodes) {
            return new PointerIsAutoreleaseNodeGen(argumentNodes);
        }

        @GeneratedBy(PointerNodes.PointerIsAutoreleaseNode.class)
        public static final class PointerIsAutoreleaseNodeGen extends PointerNodes.PointerIsAutoreleaseNode {

            /**
             * This is the only child. With a null or empty constructor array it stays null.
             */
            @Node.Child private RubyNode argumentNodes0_;

            /**
             * Only bit 0 is ever set, which is why execute can test the whole field against zero.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private PointerIsAutoreleaseNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && argumentNodes.length > 0 ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Any nonzero state means the RubyPointer case is active; non-pointer values
                // always go to the slow path.
                if (state_0 != 0 /* is-state_0 isAutorelease(RubyPointer) */ && argumentNodes0Value_ instanceof RubyPointer) {
                    RubyPointer argumentNodes0Value__ = (RubyPointer) argumentNodes0Value_;
                    return isAutorelease(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * The boolean result is boxed when returned through execute.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyPointer) {
                    RubyPointer argumentNodes0Value_ = (RubyPointer) argumentNodes0Value;
                    // State is written without updating the local copy, because nothing after this
                    // line reads it.
                    this.state_0_ = state_0 | 0b1;
                    return isAutorelease(argumentNodes0Value_);
                }
                // Any non-RubyPointer argument, including null, ends here.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory and node that set the autorelease flag. The boolean argument's value chooses between
     * enableAutorelease and disableAutorelease.
     */
    @GeneratedBy(PointerNodes.PointerSetAutoreleaseNode.class)
    public static final class PointerSetAutoreleaseNodeFactory implements NodeFactory<PointerNodes.PointerSetAutoreleaseNode> {

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The children supply the pointer and the boolean flag, in that order.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public Class<PointerNodes.PointerSetAutoreleaseNode> getNodeClass() {
            return PointerNodes.PointerSetAutoreleaseNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public PointerNodes.PointerSetAutoreleaseNode createNode(Object... arguments) {
            // Rejects every argument shape other than a single RubyNode[] or null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((org.renvitia.language.RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<PointerNodes.PointerSetAutoreleaseNode> getInstance() {
            return POINTER_SET_AUTORELEASE_NODE_FACTORY_INSTANCE;
        }

        private static final PointerSetAutoreleaseNodeFactory POINTER_SET_AUTORELEASE_NODE_FACTORY_INSTANCE = new PointerSetAutoreleaseNodeFactory();

        private PointerSetAutoreleaseNodeFactory() {
        }

        @NeverDefault
        public static PointerNodes.PointerSetAutoreleaseNode create(RubyNode[] argumentNodes) {
            return new PointerSetAutoreleaseNodeGen(argumentNodes);
        }

        @GeneratedBy(PointerNodes.PointerSetAutoreleaseNode.class)
        public static final class PointerSetAutoreleaseNodeGen extends PointerNodes.PointerSetAutoreleaseNode {

            /**
             * The first child must produce a RubyPointer and the second a Boolean.
             */
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            /**
             * Bit 0 marks that a true flag has been seen (enable) and bit 1 marks that a false
             * flag has been seen (disable); the two cases are recorded separately.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private PointerSetAutoreleaseNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && argumentNodes.length > 0 ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && argumentNodes.length > 1 ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // This outer test admits either case; the inner tests then require the bit that
                // matches the flag's value.
                if (state_0 != 0 /* is-state_0 enableAutorelease(RubyPointer, boolean) || disableAutorelease(RubyPointer, boolean) */ && argumentNodes0Value_ instanceof RubyPointer) {
                    RubyPointer argumentNodes0Value__ = (RubyPointer) argumentNodes0Value_;
                    if (argumentNodes1Value_ instanceof Boolean) {
                        boolean argumentNodes1Value__ = (boolean) argumentNodes1Value_;
                        // For example, with state 0b01 a false flag fails both inner tests and
                        // goes to the slow path, which adds 0b10; after that, both values stay on
                        // the fast path.
                        if ((state_0 & 0b1) != 0 /* is-state_0 enableAutorelease(RubyPointer, boolean) */ && argumentNodes1Value__) {
                            return enableAutorelease(argumentNodes0Value__, argumentNodes1Value__);
                        }
                        if ((state_0 & 0b10) != 0 /* is-state_0 disableAutorelease(RubyPointer, boolean) */ && !argumentNodes1Value__) {
                            return disableAutorelease(argumentNodes0Value__, argumentNodes1Value__);
                        }
                    }
                }
                // Also reached when the second value is not a Boolean, even though the state is
                // nonzero.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * When the types match, exactly one of the two branches runs, so the exception is
             * thrown only for a non-RubyPointer or non-Boolean operand.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyPointer) {
                    RubyPointer argumentNodes0Value_ = (RubyPointer) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Boolean) {
                        boolean argumentNodes1Value_ = (boolean) argumentNodes1Value;
                        // The flag's value, not its type, selects the case and the bit to record.
                        if (argumentNodes1Value_) {
                            this.state_0_ = state_0 = state_0 | 0b1;
                            return enableAutorelease(argumentNodes0Value_, argumentNodes1Value_);
                        }
                        // This test always holds once the previous branch has been skipped.
                        if (!argumentNodes1Value_) {
                            this.state_0_ = state_0 = state_0 | 0b10;
                            return disableAutorelease(argumentNodes0Value_, argumentNodes1Value_);
                        }
                    }
                }
                // Reports both children and both values when either operand has the wrong type.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Factory and node for malloc. It takes a RubyPointer and a size accepted as an implicit long,
     * and returns a RubyPointer.
     */
    @GeneratedBy(PointerNodes.PointerMallocPrimitiveNode.class)
    public static final class PointerMallocPrimitiveNodeFactory implements NodeFactory<PointerNodes.PointerMallocPrimitiveNode> {

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The two children supply the pointer and the size, evaluated in that order.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public Class<PointerNodes.PointerMallocPrimitiveNode> getNodeClass() {
            return PointerNodes.PointerMallocPrimitiveNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public PointerNodes.PointerMallocPrimitiveNode createNode(Object... arguments) {
            // Accepts only a single argument that is null or a RubyNode[].
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((org.renvitia.language.RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<PointerNodes.PointerMallocPrimitiveNode> getInstance() {
            return POINTER_MALLOC_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        private static final PointerMallocPrimitiveNodeFactory POINTER_MALLOC_PRIMITIVE_NODE_FACTORY_INSTANCE = new PointerMallocPrimitiveNodeFactory();

        private PointerMallocPrimitiveNodeFactory() {
        }

        @NeverDefault
        public static PointerNodes.PointerMallocPrimitiveNode create(RubyNode[] argumentNodes) {
            return new PointerMallocPrimitiveNodeGen(argumentNodes);
        }

        @GeneratedBy(PointerNodes.PointerMallocPrimitiveNode.class)
        public static final class PointerMallocPrimitiveNodeGen extends PointerNodes.PointerMallocPrimitiveNode {

            /**
             * These children are also exposed through getArgumentNodes, so any code reading them
             * sees the current tree.
             */
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            /**
             * Same layout as in the set-size node: bit 0 marks the malloc case and bits 1 and 2
             * hold the implicit-long type code.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private PointerMallocPrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && argumentNodes.length > 0 ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && argumentNodes.length > 1 ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a new two-element array on each call; changing that array does not
                // replace the node's children.
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Requires the case bit and a RubyPointer before it decodes the recorded size
                // type.
                if ((state_0 & 0b1) != 0 /* is-state_0 malloc(RubyPointer, long) */ && argumentNodes0Value_ instanceof RubyPointer) {
                    RubyPointer argumentNodes0Value__ = (RubyPointer) argumentNodes0Value_;
                    // A size whose type differs from every recorded code fails here and
                    // re-specializes, adding its own code to bits 1 and 2.
                    if (RubyTypesGen.isImplicitLong((state_0 & 0b110) >>> 1, argumentNodes1Value_)) {
                        long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110) >>> 1, argumentNodes1Value_);
                        return malloc(argumentNodes0Value__, argumentNodes1Value__);
                    }
                }
                // Invalidates compiled code before executeAndSpecialize changes the
                // compilation-final state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private RubyPointer executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyPointer) {
                    RubyPointer argumentNodes0Value_ = (RubyPointer) argumentNodes0Value;
                    int argumentNodes1Value_int;
                    // A code of 0 means the size cannot be converted, and the call falls through
                    // to the exception.
                    if ((argumentNodes1Value_int = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                        long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(argumentNodes1Value_int, argumentNodes1Value);
                        // Shifting by one keeps bit 0 free for the case flag; code 2, for example,
                        // sets 0b100, and the next line makes the state 0b101.
                        this.state_0_ = state_0 = state_0 | (argumentNodes1Value_int << 1);
                        this.state_0_ = state_0 = state_0 | 0b1;
                        return malloc(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // Thrown when the first value is not a RubyPointer or the size has no
                // implicit-long form.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    /**
     * Factory and node for free, which takes a single RubyPointer and returns a RubyPointer.
     */
    @GeneratedBy(PointerNodes.PointerFreeNode.class)
    public static final class PointerFreeNodeFactory implements NodeFactory<PointerNodes.PointerFreeNode> {

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child supplies the pointer to free.
            return List.of(RubyNode.class);
        }

        @Override
        public Class<PointerNodes.PointerFreeNode> getNodeClass() {
            return PointerNodes.PointerFreeNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public PointerNodes.PointerFreeNode createNode(Object... arguments) {
            // The argument check is the same as in the other factories: one argument, either null
            // or a RubyNode[].
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((org.renvitia.language.RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<PointerNodes.PointerFreeNode> getInstance() {
            return POINTER_FREE_NODE_FACTORY_INSTANCE;
        }

        private static final PointerFreeNodeFactory POINTER_FREE_NODE_FACTORY_INSTANCE = new PointerFreeNodeFactory();

        private PointerFreeNodeFactory() {
        }

        @NeverDefault
        public static PointerNodes.PointerFreeNode create(RubyNode[] argumentNodes) {
            return new PointerFreeNodeGen(argumentNodes);
        }

        @GeneratedBy(PointerNodes.PointerFreeNode.class)
        public static final class PointerFreeNodeGen extends PointerNodes.PointerFreeNode {

            /**
             * Set from index 0 of the constructor array, or null if that array is null or empty.
             */
            @Node.Child private RubyNode argumentNodes0_;

            /**
             * A single-case bitfield, so execute tests it against zero instead of masking bit 0.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private PointerFreeNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && argumentNodes.length > 0 ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Takes the fast path only after the first specialization and only while the value
                // is a RubyPointer.
                if (state_0 != 0 /* is-state_0 free(RubyPointer) */ && argumentNodes0Value_ instanceof RubyPointer) {
                    RubyPointer argumentNodes0Value__ = (RubyPointer) argumentNodes0Value_;
                    return free(argumentNodes0Value__);
                }
                // A non-pointer value always comes here, and it invalidates compiled code on every
                // such call.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private RubyPointer executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyPointer) {
                    RubyPointer argumentNodes0Value_ = (RubyPointer) argumentNodes0Value;
                    // Records the only case and then frees through the superclass method.
                    this.state_0_ = state_0 | 0b1;
                    return free(argumentNodes0Value_);
                }
                // Reports the child node and the offending value when the argument is not a
                // RubyPointer.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

}
