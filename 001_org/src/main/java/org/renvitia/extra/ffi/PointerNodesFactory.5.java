/*
 * Provides factories and specialized node classes for five pointer-read operations:
 * readCharSigned, readCharUnsigned, readShortSigned, readShortUnsigned and readIntSigned. Each
 * factory is a stateless singleton that turns a RubyNode[] into a node holding the first element
 * as its only child. On execute, that node evaluates the child, converts the value to a long
 * through RubyTypesGen's implicit-long rules, and passes it to the inherited read method along
 * with an inlined CheckNullPointerNode. Each node keeps its decisions in one int, state_0_, and
 * the inlined check stores its own state in one bit of that same field.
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
 * Holds only nested factory classes, and each follows the same pattern: one private constructor,
 * one static instance, and one node subclass.
 */
@GeneratedBy(PointerNodes.class)
public final class PointerNodesFactory {

    /**
     * Factory for the node that calls readCharSigned. The framework can reach it reflectively
     * through createNode, and code can reach it directly through the static create method.
     */
    @GeneratedBy(PointerNodes.PointerReadCharNode.class)
    public static final class PointerReadCharNodeFactory implements NodeFactory<PointerNodes.PointerReadCharNode> {

        private PointerReadCharNodeFactory() {}

        @Override
        public PointerNodes.PointerReadCharNode createNode(Object... arguments) {
            // The arguments must be exactly one value, either a RubyNode[] or null. Calling with
            // two values, no values, or a single RubyNode that is not an array fails here with
            // IllegalArgumentException and never reaches the constructor.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<PointerNodes.PointerReadCharNode> getNodeClass() {
            return PointerNodes.PointerReadCharNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Gives one entry because execute evaluates exactly one RubyNode child.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Gives one constructor shape, a single RubyNode[] parameter, which matches the check
            // in createNode.
            return List.of(List.of(RubyNode[].class));
        }

        public static NodeFactory<PointerNodes.PointerReadCharNode> getInstance() {
            return POINTER_READ_CHAR_NODE_FACTORY_INSTANCE;
        }

        /**
         * The annotation tells the DSL that this method never returns null or a default value.
         * That holds because the method always builds a new node.
         */
        @NeverDefault
        public static PointerNodes.PointerReadCharNode create(RubyNode[] argumentNodes) {
            return new PointerReadCharNodeGen(argumentNodes);
        }

        /**
         * This is initialized after getInstance in source order, but getInstance only runs after
         * class initialization has finished, so it never sees null.
         */
        private static final PointerReadCharNodeFactory POINTER_READ_CHAR_NODE_FACTORY_INSTANCE = new PointerReadCharNodeFactory();

        /**
         * Concrete node for readCharSigned. It has one unspecialized path and one specialized
         * path, and both take a long argument.
         */
        @GeneratedBy(PointerNodes.PointerReadCharNode.class)
        public static final class PointerReadCharNodeGen extends PointerNodes.PointerReadCharNode {
            /**
             * The bits in this field mean the following. Bit 0 is set once the long specialization
             * is active. Bits 1-2 hold the implicit-cast code returned by specializeImplicitLong.
             * Bit 3 belongs to the inlined null-pointer check. The field is compilation-final, so
             * compiled code treats it as a constant.
             */
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_0_;
            /**
             * This is the only child node, and execute evaluates it on every call before checking
             * the state.
             */
            @Child
            private RubyNode argumentNodes0_;

            private PointerReadCharNodeGen(RubyNode[] argumentNodes) {
                // Only element 0 is kept, and any later elements are ignored. A null or empty
                // array leaves the child null.
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
            }

            public RubyNode[] getArgumentNodes() {
                // A new one-element array is built on each call, so callers cannot replace the
                // child by writing into the result.
                return new RubyNode[]{this.argumentNodes0_};
            }

            public Object execute(VirtualFrame frame) {
                // The state is read into a local once, so both the guard and the cast below use
                // the same value.
                int state = state_0_;
                Object argument_ = this.argumentNodes0_.execute(frame);
                // The fast path requires two things: the specialization must already be active,
                // and the value that just arrived must still match the cast code stored in bits
                // 1-2. A value of a kind not yet seen falls through.
                if ((state & 0b1) != 0
                        && RubyTypesGen.isImplicitLong((state & 0b110) >>> 1, argument_)) {
                    long argument__ = RubyTypesGen.asImplicitLong((state & 0b110) >>> 1, argument_);
                    return this.readCharSigned(argument__, INLINED_CHECK_NULL_POINTER_NODE_);
                }
                // Compiled code has folded state_0_ as a constant. So before the state can change,
                // execution must leave compiled code and discard it, or that code would keep using
                // the old bits.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument_);
            }

            private int executeAndSpecialize(Object argument) {
                int state = state_0_;
                int argument_cast;
                // A return of 0 means the value cannot be converted to a long, and that leads to
                // the exception below.
                if ((argument_cast = RubyTypesGen.specializeImplicitLong(argument)) != 0) {
                    long argument_ = RubyTypesGen.asImplicitLong(argument_cast, argument);
                    // Worked example: with the state at 0 and a cast code of 2, the state becomes
                    // 0 | (2 << 1) | 1 = 0b101. Later, execute recovers (0b101 & 0b110) >>> 1 = 2.
                    // Bits are only ORed in here and never cleared.
                    this.state_0_ = state = state | (argument_cast << 1) | 0b1;
                    return this.readCharSigned(argument_, INLINED_CHECK_NULL_POINTER_NODE_);
                }
                // The exception reports this node, its single child, and the rejected value, so
                // the error points to the expression that produced the value.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argumentNodes0_}, argument);
            }

            /**
             * This updater gives field-level access to state_0_. Its sub-updaters give inlined
             * nodes their own slice of the bits.
             */
            private static final InlineSupport.StateField STATE_0_PointerReadCharNode_UPDATER = InlineSupport.StateField.create(
                    MethodHandles.lookup(), "state_0_");
            /**
             * A single static instance serves every node of this class. It stores no data of its
             * own; it reads and writes bit 3 (offset 3, length 1) of each node's state_0_, which
             * sits just above the cast bits in 1-2.
             */
            private static final PointerNodes.CheckNullPointerNode INLINED_CHECK_NULL_POINTER_NODE_ = CheckNullPointerNodeGen.inline(InlineSupport.InlineTarget.create(PointerNodes.CheckNullPointerNode.class, STATE_0_PointerReadCharNode_UPDATER.subUpdater(3, 1)));
        }
    }

    /**
     * Same structure as the signed char factory, but the node it builds calls readCharUnsigned.
     */
    @GeneratedBy(PointerNodes.PointerReadUCharNode.class)
    public static final class PointerReadUCharNodeFactory implements NodeFactory<PointerNodes.PointerReadUCharNode> {

        private PointerReadUCharNodeFactory() {}

        @Override
        public PointerNodes.PointerReadUCharNode createNode(Object... arguments) {
            // A null entry passes this check, and the node is then built with a null child.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<PointerNodes.PointerReadUCharNode> getNodeClass() {
            return PointerNodes.PointerReadUCharNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        public static NodeFactory<PointerNodes.PointerReadUCharNode> getInstance() {
            return POINTER_READ_UCHAR_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PointerNodes.PointerReadUCharNode create(RubyNode[] argumentNodes) {
            return new PointerReadUCharNodeGen(argumentNodes);
        }

        private static final PointerReadUCharNodeFactory POINTER_READ_UCHAR_NODE_FACTORY_INSTANCE = new PointerReadUCharNodeFactory();

        @GeneratedBy(PointerNodes.PointerReadUCharNode.class)
        public static final class PointerReadUCharNodeGen extends PointerNodes.PointerReadUCharNode {
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_0_;
            @Child
            private RubyNode argumentNodes0_;

            private PointerReadUCharNodeGen(RubyNode[] argumentNodes) {
                // Extra array elements are dropped here, so getArgumentNodes can later report at
                // most one node.
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
            }

            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{this.argumentNodes0_};
            }

            public Object execute(VirtualFrame frame) {
                int state = state_0_;
                Object argument_ = this.argumentNodes0_.execute(frame);
                if ((state & 0b1) != 0
                        && RubyTypesGen.isImplicitLong((state & 0b110) >>> 1, argument_)) {
                    long argument__ = RubyTypesGen.asImplicitLong((state & 0b110) >>> 1, argument_);
                    // The only difference from the signed variant is the method called here. The
                    // cast, the guard and the state bits are identical.
                    return this.readCharUnsigned(argument__, INLINED_CHECK_NULL_POINTER_NODE_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument_);
            }

            private int executeAndSpecialize(Object argument) {
                int state = state_0_;
                int argument_cast;
                if ((argument_cast = RubyTypesGen.specializeImplicitLong(argument)) != 0) {
                    long argument_ = RubyTypesGen.asImplicitLong(argument_cast, argument);
                    // After the first conversion is recorded, a second value with a different cast
                    // code adds its bits to the ones already set. Bits 1-2 can therefore hold the
                    // union of the codes seen so far.
                    this.state_0_ = state = state | (argument_cast << 1) | 0b1;
                    return this.readCharUnsigned(argument_, INLINED_CHECK_NULL_POINTER_NODE_);
                }
                throw new UnsupportedSpecializationException(this, new Node[]{this.argumentNodes0_}, argument);
            }

            private static final InlineSupport.StateField STATE_0_PointerReadUCharNode_UPDATER = InlineSupport.StateField.create(
                    MethodHandles.lookup(), "state_0_");
            /**
             * The inlined check's slice is declared the same way as in the char node, but this
             * updater is bound to this class's own state_0_ field.
             */
            private static final PointerNodes.CheckNullPointerNode INLINED_CHECK_NULL_POINTER_NODE_ = CheckNullPointerNodeGen.inline(InlineSupport.InlineTarget.create(PointerNodes.CheckNullPointerNode.class, STATE_0_PointerReadUCharNode_UPDATER.subUpdater(3, 1)));
        }
    }

    /**
     * Factory for the node that calls readShortSigned. Its getInstance returns one shared object
     * for the whole process.
     */
    @GeneratedBy(PointerNodes.PointerReadShortNode.class)
    public static final class PointerReadShortNodeFactory implements NodeFactory<PointerNodes.PointerReadShortNode> {

        private PointerReadShortNodeFactory() {}

        @Override
        public PointerNodes.PointerReadShortNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            // The message does not name the node type, so the stack trace is the way to tell which
            // of the five factories rejected the arguments.
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<PointerNodes.PointerReadShortNode> getNodeClass() {
            return PointerNodes.PointerReadShortNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        public static NodeFactory<PointerNodes.PointerReadShortNode> getInstance() {
            return POINTER_READ_SHORT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PointerNodes.PointerReadShortNode create(RubyNode[] argumentNodes) {
            return new PointerReadShortNodeGen(argumentNodes);
        }

        private static final PointerReadShortNodeFactory POINTER_READ_SHORT_NODE_FACTORY_INSTANCE = new PointerReadShortNodeFactory();

        @GeneratedBy(PointerNodes.PointerReadShortNode.class)
        public static final class PointerReadShortNodeGen extends PointerNodes.PointerReadShortNode {
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_0_;
            @Child
            private RubyNode argumentNodes0_;

            private PointerReadShortNodeGen(RubyNode[] argumentNodes) {
                // The child is assigned only in this constructor, so a node built with an empty
                // array keeps a null child.
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
            }

            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{this.argumentNodes0_};
            }

            public Object execute(VirtualFrame frame) {
                int state = state_0_;
                Object argument_ = this.argumentNodes0_.execute(frame);
                if ((state & 0b1) != 0
                        && RubyTypesGen.isImplicitLong((state & 0b110) >>> 1, argument_)) {
                    long argument__ = RubyTypesGen.asImplicitLong((state & 0b110) >>> 1, argument_);
                    // The long passed here is the value after conversion, not the original object
                    // the child returned.
                    return this.readShortSigned(argument__, INLINED_CHECK_NULL_POINTER_NODE_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument_);
            }

            private int executeAndSpecialize(Object argument) {
                int state = state_0_;
                int argument_cast;
                if ((argument_cast = RubyTypesGen.specializeImplicitLong(argument)) != 0) {
                    long argument_ = RubyTypesGen.asImplicitLong(argument_cast, argument);
                    this.state_0_ = state = state | (argument_cast << 1) | 0b1;
                    return this.readShortSigned(argument_, INLINED_CHECK_NULL_POINTER_NODE_);
                }
                // This is reached only when specializeImplicitLong returns 0. In that case the
                // state is left unchanged, so the next call also takes the slow path and fails the
                // same way.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argumentNodes0_}, argument);
            }

            private static final InlineSupport.StateField STATE_0_PointerReadShortNode_UPDATER = InlineSupport.StateField.create(
                    MethodHandles.lookup(), "state_0_");
            private static final PointerNodes.CheckNullPointerNode INLINED_CHECK_NULL_POINTER_NODE_ = CheckNullPointerNodeGen.inline(InlineSupport.InlineTarget.create(PointerNodes.CheckNullPointerNode.class, STATE_0_PointerReadShortNode_UPDATER.subUpdater(3, 1)));
        }
    }

    /**
     * Factory for the node that calls readShortUnsigned. Its signatures and argument checks match
     * those of its siblings.
     */
    @GeneratedBy(PointerNodes.PointerReadUShortNode.class)
    public static final class PointerReadUShortNodeFactory implements NodeFactory<PointerNodes.PointerReadUShortNode> {

        private PointerReadUShortNodeFactory() {}

        @Override
        public PointerNodes.PointerReadUShortNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<PointerNodes.PointerReadUShortNode> getNodeClass() {
            return PointerNodes.PointerReadUShortNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        public static NodeFactory<PointerNodes.PointerReadUShortNode> getInstance() {
            return POINTER_READ_USHORT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PointerNodes.PointerReadUShortNode create(RubyNode[] argumentNodes) {
            return new PointerReadUShortNodeGen(argumentNodes);
        }

        /**
         * The constructor is private, so this field and getInstance are the only route to a
         * factory object.
         */
        private static final PointerReadUShortNodeFactory POINTER_READ_USHORT_NODE_FACTORY_INSTANCE = new PointerReadUShortNodeFactory();

        @GeneratedBy(PointerNodes.PointerReadUShortNode.class)
        public static final class PointerReadUShortNodeGen extends PointerNodes.PointerReadUShortNode {
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_0_;
            @Child
            private RubyNode argumentNodes0_;

            private PointerReadUShortNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
            }

            public RubyNode[] getArgumentNodes() {
                // The returned array always has length 1, even when the child is null.
                return new RubyNode[]{this.argumentNodes0_};
            }

            public Object execute(VirtualFrame frame) {
                int state = state_0_;
                Object argument_ = this.argumentNodes0_.execute(frame);
                if ((state & 0b1) != 0
                        && RubyTypesGen.isImplicitLong((state & 0b110) >>> 1, argument_)) {
                    long argument__ = RubyTypesGen.asImplicitLong((state & 0b110) >>> 1, argument_);
                    // Both paths end in this call, together with the same static inlined check.
                    return this.readShortUnsigned(argument__, INLINED_CHECK_NULL_POINTER_NODE_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument_);
            }

            private int executeAndSpecialize(Object argument) {
                int state = state_0_;
                int argument_cast;
                // If the cast fails here, the method throws, and no bits of state_0_ are written.
                if ((argument_cast = RubyTypesGen.specializeImplicitLong(argument)) != 0) {
                    long argument_ = RubyTypesGen.asImplicitLong(argument_cast, argument);
                    this.state_0_ = state = state | (argument_cast << 1) | 0b1;
                    return this.readShortUnsigned(argument_, INLINED_CHECK_NULL_POINTER_NODE_);
                }
                throw new UnsupportedSpecializationException(this, new Node[]{this.argumentNodes0_}, argument);
            }

            private static final InlineSupport.StateField STATE_0_PointerReadUShortNode_UPDATER = InlineSupport.StateField.create(
                    MethodHandles.lookup(), "state_0_");
            private static final PointerNodes.CheckNullPointerNode INLINED_CHECK_NULL_POINTER_NODE_ = CheckNullPointerNodeGen.inline(InlineSupport.InlineTarget.create(PointerNodes.CheckNullPointerNode.class, STATE_0_PointerReadUShortNode_UPDATER.subUpdater(3, 1)));
        }
    }

    /**
     * Factory for the node that calls readIntSigned. It is the only 32-bit read among these
     * factories, and there is no unsigned variant in this group.
     */
    @GeneratedBy(PointerNodes.PointerReadIntNode.class)
    public static final class PointerReadIntNodeFactory implements NodeFactory<PointerNodes.PointerReadIntNode> {

        private PointerReadIntNodeFactory() {}

        @Override
        public PointerNodes.PointerReadIntNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<PointerNodes.PointerReadIntNode> getNodeClass() {
            return PointerNodes.PointerReadIntNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        public static NodeFactory<PointerNodes.PointerReadIntNode> getInstance() {
            // Each call returns the same object, so reference comparisons between the values
            // returned by getInstance hold.
            return POINTER_READ_INT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static PointerNodes.PointerReadIntNode create(RubyNode[] argumentNodes) {
            return new PointerReadIntNodeGen(argumentNodes);
        }

        private static final PointerReadIntNodeFactory POINTER_READ_INT_NODE_FACTORY_INSTANCE = new PointerReadIntNodeFactory();

        @GeneratedBy(PointerNodes.PointerReadIntNode.class)
        public static final class PointerReadIntNodeGen extends PointerNodes.PointerReadIntNode {
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_0_;
            @Child
            private RubyNode argumentNodes0_;

            private PointerReadIntNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
            }

            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{this.argumentNodes0_};
            }

            public Object execute(VirtualFrame frame) {
                int state = state_0_;
                Object argument_ = this.argumentNodes0_.execute(frame);
                if ((state & 0b1) != 0
                        && RubyTypesGen.isImplicitLong((state & 0b110) >>> 1, argument_)) {
                    long argument__ = RubyTypesGen.asImplicitLong((state & 0b110) >>> 1, argument_);
                    // The int read takes the same long argument as the narrower reads. The width
                    // is chosen only by which method is called.
                    return this.readIntSigned(argument__, INLINED_CHECK_NULL_POINTER_NODE_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argument_);
            }

            private int executeAndSpecialize(Object argument) {
                int state = state_0_;
                int argument_cast;
                if ((argument_cast = RubyTypesGen.specializeImplicitLong(argument)) != 0) {
                    long argument_ = RubyTypesGen.asImplicitLong(argument_cast, argument);
                    // The cast bits are written before the read is called. So if readIntSigned
                    // throws, the specialization still stays active for the next call.
                    this.state_0_ = state = state | (argument_cast << 1) | 0b1;
                    return this.readIntSigned(argument_, INLINED_CHECK_NULL_POINTER_NODE_);
                }
                throw new UnsupportedSpecializationException(this, new Node[]{this.argumentNodes0_}, argument);
            }

            private static final InlineSupport.StateField STATE_0_PointerReadIntNode_UPDATER = InlineSupport.StateField.create(
                    MethodHandles.lookup(), "state_0_");
            /**
             * Bit 3 is assigned to the inlined check here just as in the other four node classes.
             * Any new specialization bits for this node would need to avoid bits 0-3.
             */
            private static final PointerNodes.CheckNullPointerNode INLINED_CHECK_NULL_POINTER_NODE_ = CheckNullPointerNodeGen.inline(InlineSupport.InlineTarget.create(PointerNodes.CheckNullPointerNode.class, STATE_0_PointerReadIntNode_UPDATER.subUpdater(3, 1)));
        }
    }

}
