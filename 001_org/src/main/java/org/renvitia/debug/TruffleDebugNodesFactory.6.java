/*
 * Supplies one NodeFactory singleton for each debug node declared in TruffleDebugNodes, and pairs
 * each one with a concrete node subclass. Callers get a factory through getInstance and build a
 * node with createNode, which takes a single RubyNode[] or null and passes it through the static
 * create method to the private node constructor. Nodes that take an argument keep only its first
 * element as their child and evaluate it on every execute call. An int state records whether their
 * one specialization is active; until it is, calls leave compiled code and go through
 * executeAndSpecialize, which sets the state or throws UnsupportedSpecializationException.
 */
package org.renvitia.debug;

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
import org.renvitia.language.library.RubyStringLibrary;

/**
 * Only a namespace for the nested factories; it holds no fields or state of its own.
 */
@GeneratedBy(TruffleDebugNodes.class)
public final class TruffleDebugNodesFactory {

    @GeneratedBy(TruffleDebugNodes.ThrowAssertionErrorNode.class)
    public static final class ThrowAssertionErrorNodeFactory implements NodeFactory<TruffleDebugNodes.ThrowAssertionErrorNode> {

        /**
         * Shared instance returned by getInstance; the private constructor below keeps it the only
         * one.
         */
        private static final ThrowAssertionErrorNodeFactory THROW_ASSERTION_ERROR_NODE_FACTORY_INSTANCE = new ThrowAssertionErrorNodeFactory();

        private ThrowAssertionErrorNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.ThrowAssertionErrorNode> getNodeClass() {
            return TruffleDebugNodes.ThrowAssertionErrorNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One RubyNode in the execution signature means each execute call evaluates exactly
            // one child value.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The one accepted construction shape is a single RubyNode[]; createNode checks its
            // arguments against it.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TruffleDebugNodes.ThrowAssertionErrorNode createNode(Object... arguments) {
            // Needs exactly one argument that is null or a RubyNode[]. For example, createNode(new
            // RubyNode[]{a, b}) builds a node whose child is a; createNode(a, b) has length 2 and
            // throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleDebugNodes.ThrowAssertionErrorNode> getInstance() {
            return THROW_ASSERTION_ERROR_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleDebugNodes.ThrowAssertionErrorNode create(RubyNode[] argumentNodes) {
            return new ThrowAssertionErrorNodeGen(argumentNodes);
        }

        @GeneratedBy(TruffleDebugNodes.ThrowAssertionErrorNode.class)
        public static final class ThrowAssertionErrorNodeGen extends TruffleDebugNodes.ThrowAssertionErrorNode {

            /**
             * Gives the inlined string library access to state_1_ by field name through this
             * class's lookup, so the string must match the field declared below.
             */
            private static final InlineSupport.StateField STATE_1_ThrowAssertionErrorNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");

            /**
             * Inlined RubyStringLibrary whose cached state sits in bits 0 to 5 of state_1_, via
             * subUpdater(0, 6). It is static, so every call passes this so that the library reads
             * and writes this node's own state_1_.
             */
            private static final RubyStringLibrary INLINED_STRINGS_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, STATE_1_ThrowAssertionErrorNode_UPDATER.subUpdater(0, 6)));

            /**
             * First element of the constructor array, or null when the array is null or empty.
             */
            @Child private RubyNode argumentNodes0_;

            /**
             * Bit 0 is set once the throwAssertionError specialization is active, and 0 means it
             * is not yet active. Being compilation-final, compiled code treats it as a constant,
             * so every change must follow a transfer to the interpreter.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Backing storage for the inlined library's bits, written through the updater rather
             * than by plain assignment.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_1_;

            private ThrowAssertionErrorNodeGen(RubyNode[] argumentNodes) {
                // Elements after index 0 are dropped, so a three-element array yields one child.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // The child is evaluated once, before any state check, and its value is handed to
                // the slow path rather than evaluated again, so its side effects happen once per
                // call.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // The fast path needs both the active bit and the library's confirmation that the
                // value is a Ruby string.
                if (state_0 != 0 && (INLINED_STRINGS_.isRubyString(this, argumentNodes0Value_))) {
                    return throwAssertionError(argumentNodes0Value_, INLINED_STRINGS_);
                }
                // Any other case drops out of compiled code and invalidates it, because
                // executeAndSpecialize may write the compilation-final state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                // Records whether the already active specialization covers this value, so the
                // state is not activated a second time.
                boolean ThrowAssertionError_duplicateFound_ = false;
                if (state_0 != 0 && (INLINED_STRINGS_.isRubyString(this, argumentNodes0Value))) {
                    ThrowAssertionError_duplicateFound_ = true;
                }
                // Only activates from state 0. For example, state 0 with a Ruby string sets
                // state_0_ to 0b1 and calls throwAssertionError, while a non-string leaves the
                // flag false whatever the state.
                if (!(ThrowAssertionError_duplicateFound_) && (INLINED_STRINGS_.isRubyString(this, argumentNodes0Value)) && state_0 == 0) {
                    state_0 = state_0 | 0b1;
                    state_0_ = state_0;
                    ThrowAssertionError_duplicateFound_ = true;
                }
                if (!ThrowAssertionError_duplicateFound_) {
                    // Reached for any value the string check rejects; the exception carries the
                    // child node and the offending value.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
                }
                return throwAssertionError(argumentNodes0Value, INLINED_STRINGS_);
            }
        }

    }

    @GeneratedBy(TruffleDebugNodes.AssertNode.class)
    public static final class AssertNodeFactory implements NodeFactory<TruffleDebugNodes.AssertNode> {

        /**
         * Sole instance handed out by getInstance.
         */
        private static final AssertNodeFactory ASSERT_NODE_FACTORY_INSTANCE = new AssertNodeFactory();

        private AssertNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.AssertNode> getNodeClass() {
            return TruffleDebugNodes.AssertNode.class;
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
        public TruffleDebugNodes.AssertNode createNode(Object... arguments) {
            // The same one-argument check as the other factories: a null array is accepted and
            // leads to a node with a null child.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleDebugNodes.AssertNode> getInstance() {
            return ASSERT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleDebugNodes.AssertNode create(RubyNode[] argumentNodes) {
            return new AssertNodeGen(argumentNodes);
        }

        @GeneratedBy(TruffleDebugNodes.AssertNode.class)
        public static final class AssertNodeGen extends TruffleDebugNodes.AssertNode {

            /**
             * Single child taken from index 0 of the constructor array; null if the array is null
             * or empty.
             */
            @Child private RubyNode argumentNodes0_;

            /**
             * Bit 0 marks that the boolean specialization is active; it starts at 0, so the first
             * call always takes the slow path.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private AssertNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Only a Boolean passes; it is unboxed to a primitive before doAssert, so an
                // Integer 1 or any other non-Boolean goes to the slow path.
                if (state_0 != 0 && (argumentNodes0Value_ instanceof Boolean)) {
                    boolean argumentNodes0Value__ = (Boolean) argumentNodes0Value_;
                    return doAssert(argumentNodes0Value__);
                }
                // Invalidates compiled code before the state may be written in
                // executeAndSpecialize.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Boolean) {
                    boolean argumentNodes0Value_ = (Boolean) argumentNodes0Value;
                    // Sets bit 0 on the first Boolean. Later slow-path calls that arrive with a
                    // Boolean OR the same bit again and leave the state unchanged.
                    state_0 = state_0 | 0b1;
                    state_0_ = state_0;
                    return doAssert(argumentNodes0Value_);
                }
                // Non-Boolean values, e.g. a String, fail here no matter the state, since there is
                // no other specialization.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }
        }

    }

    @GeneratedBy(TruffleDebugNodes.AssertPrimitiveNode.class)
    public static final class AssertPrimitiveNodeFactory implements NodeFactory<TruffleDebugNodes.AssertPrimitiveNode> {

        /**
         * Sole instance handed out by getInstance.
         */
        private static final AssertPrimitiveNodeFactory ASSERT_PRIMITIVE_NODE_FACTORY_INSTANCE = new AssertPrimitiveNodeFactory();

        private AssertPrimitiveNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.AssertPrimitiveNode> getNodeClass() {
            return TruffleDebugNodes.AssertPrimitiveNode.class;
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
        public TruffleDebugNodes.AssertPrimitiveNode createNode(Object... arguments) {
            // Accepts exactly one argument, null or a RubyNode[]; anything else raises
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleDebugNodes.AssertPrimitiveNode> getInstance() {
            return ASSERT_PRIMITIVE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleDebugNodes.AssertPrimitiveNode create(RubyNode[] argumentNodes) {
            return new AssertPrimitiveNodeGen(argumentNodes);
        }

        @GeneratedBy(TruffleDebugNodes.AssertPrimitiveNode.class)
        public static final class AssertPrimitiveNodeGen extends TruffleDebugNodes.AssertPrimitiveNode {

            /**
             * Child from element 0 of the constructor array, or null when there is none.
             */
            @Child private RubyNode argumentNodes0_;

            /**
             * Bit 0 is set once a Boolean has been seen, and 0 until then.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private AssertPrimitiveNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Returns a new one-element array on each call, so callers can't alter the stored
                // child through it; the element is null if no child was given.
                return new RubyNode[] { this.argumentNodes0_ };
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Fast path for an already active state and a Boolean value, unboxed before
                // doAssert.
                if (state_0 != 0 && (argumentNodes0Value_ instanceof Boolean)) {
                    boolean argumentNodes0Value__ = (Boolean) argumentNodes0Value_;
                    return doAssert(argumentNodes0Value__);
                }
                // Falls back to the interpreter and invalidates compiled code, since the state may
                // change next.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Boolean) {
                    boolean argumentNodes0Value_ = (Boolean) argumentNodes0Value;
                    // First Boolean activates bit 0; a repeat on the slow path leaves the same
                    // value.
                    state_0 = state_0 | 0b1;
                    state_0_ = state_0;
                    return doAssert(argumentNodes0Value_);
                }
                // Any non-Boolean value ends here, because no other specialization exists.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }
        }

    }

    @GeneratedBy(TruffleDebugNodes.JavaClassNode.class)
    public static final class JavaClassNodeFactory implements NodeFactory<TruffleDebugNodes.JavaClassNode> {

        /**
         * Sole instance handed out by getInstance.
         */
        private static final JavaClassNodeFactory JAVA_CLASS_NODE_FACTORY_INSTANCE = new JavaClassNodeFactory();

        private JavaClassNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.JavaClassNode> getNodeClass() {
            return TruffleDebugNodes.JavaClassNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty execution signature: the node has no children to evaluate.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Even with no children, construction still expects one RubyNode[] argument, and
            // createNode enforces that count.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TruffleDebugNodes.JavaClassNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleDebugNodes.JavaClassNode> getInstance() {
            return JAVA_CLASS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleDebugNodes.JavaClassNode create(RubyNode[] argumentNodes) {
            return new JavaClassNodeGen(argumentNodes);
        }

        @GeneratedBy(TruffleDebugNodes.JavaClassNode.class)
        public static final class JavaClassNodeGen extends TruffleDebugNodes.JavaClassNode {

            /**
             * The array is accepted only to match the construction signature and is not stored.
             */
            private JavaClassNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // No state or checks: each call delegates straight to the inherited javaObject().
                return javaObject();
            }
        }

    }

    @GeneratedBy(TruffleDebugNodes.JavaObjectNode.class)
    public static final class JavaObjectNodeFactory implements NodeFactory<TruffleDebugNodes.JavaObjectNode> {

        /**
         * Sole instance handed out by getInstance.
         */
        private static final JavaObjectNodeFactory JAVA_OBJECT_NODE_FACTORY_INSTANCE = new JavaObjectNodeFactory();

        private JavaObjectNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.JavaObjectNode> getNodeClass() {
            return TruffleDebugNodes.JavaObjectNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Construction still takes one RubyNode[], even though the node keeps nothing from it.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TruffleDebugNodes.JavaObjectNode createNode(Object... arguments) {
            // A single null or RubyNode[] argument is required; the contents are never read.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleDebugNodes.JavaObjectNode> getInstance() {
            return JAVA_OBJECT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleDebugNodes.JavaObjectNode create(RubyNode[] argumentNodes) {
            return new JavaObjectNodeGen(argumentNodes);
        }

        @GeneratedBy(TruffleDebugNodes.JavaObjectNode.class)
        public static final class JavaObjectNodeGen extends TruffleDebugNodes.JavaObjectNode {

            /**
             * Ignores the array, so null, empty and non-empty arrays all give the same node.
             */
            private JavaObjectNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Returns the inherited javaObject() result directly, with no specialization
                // state.
                return javaObject();
            }
        }

    }

    @GeneratedBy(TruffleDebugNodes.JavaNullNode.class)
    public static final class JavaNullNodeFactory implements NodeFactory<TruffleDebugNodes.JavaNullNode> {

        /**
         * Sole instance handed out by getInstance.
         */
        private static final JavaNullNodeFactory JAVA_NULL_NODE_FACTORY_INSTANCE = new JavaNullNodeFactory();

        private JavaNullNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.JavaNullNode> getNodeClass() {
            return TruffleDebugNodes.JavaNullNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // No children, so executing this node evaluates nothing else.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TruffleDebugNodes.JavaNullNode createNode(Object... arguments) {
            // Argument count and type are checked even though the array goes unused.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleDebugNodes.JavaNullNode> getInstance() {
            return JAVA_NULL_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleDebugNodes.JavaNullNode create(RubyNode[] argumentNodes) {
            return new JavaNullNodeGen(argumentNodes);
        }

        @GeneratedBy(TruffleDebugNodes.JavaNullNode.class)
        public static final class JavaNullNodeGen extends TruffleDebugNodes.JavaNullNode {

            /**
             * The array is discarded; the node has no fields.
             */
            private JavaNullNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Delegates to the inherited javaNull() on each call.
                return javaNull();
            }
        }

    }

    @GeneratedBy(TruffleDebugNodes.JavaCharacterNode.class)
    public static final class JavaCharacterNodeFactory implements NodeFactory<TruffleDebugNodes.JavaCharacterNode> {

        /**
         * Sole instance handed out by getInstance.
         */
        private static final JavaCharacterNodeFactory JAVA_CHARACTER_NODE_FACTORY_INSTANCE = new JavaCharacterNodeFactory();

        private JavaCharacterNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.JavaCharacterNode> getNodeClass() {
            return TruffleDebugNodes.JavaCharacterNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // No children are evaluated when this node executes.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TruffleDebugNodes.JavaCharacterNode createNode(Object... arguments) {
            // One null or RubyNode[] argument is required; the array contents never reach the
            // node.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleDebugNodes.JavaCharacterNode> getInstance() {
            return JAVA_CHARACTER_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleDebugNodes.JavaCharacterNode create(RubyNode[] argumentNodes) {
            return new JavaCharacterNodeGen(argumentNodes);
        }

        @GeneratedBy(TruffleDebugNodes.JavaCharacterNode.class)
        public static final class JavaCharacterNodeGen extends TruffleDebugNodes.JavaCharacterNode {

            /**
             * The array is discarded, so every node built here behaves the same.
             */
            private JavaCharacterNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Returns the inherited javaCharacter() result with no checks or state.
                return javaCharacter();
            }
        }

    }

    @GeneratedBy(TruffleDebugNodes.ForeignNullNode.class)
    public static final class ForeignNullNodeFactory implements NodeFactory<TruffleDebugNodes.ForeignNullNode> {

        /**
         * Sole instance handed out by getInstance.
         */
        private static final ForeignNullNodeFactory FOREIGN_NULL_NODE_FACTORY_INSTANCE = new ForeignNullNodeFactory();

        private ForeignNullNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.ForeignNullNode> getNodeClass() {
            return TruffleDebugNodes.ForeignNullNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // No children; the node's result does not depend on any other node's value.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TruffleDebugNodes.ForeignNullNode createNode(Object... arguments) {
            // Same single-argument check as the other factories; a wrong count or type raises
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleDebugNodes.ForeignNullNode> getInstance() {
            return FOREIGN_NULL_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleDebugNodes.ForeignNullNode create(RubyNode[] argumentNodes) {
            return new ForeignNullNodeGen(argumentNodes);
        }

        @GeneratedBy(TruffleDebugNodes.ForeignNullNode.class)
        public static final class ForeignNullNodeGen extends TruffleDebugNodes.ForeignNullNode {

            /**
             * The array is not kept; the node has no fields.
             */
            private ForeignNullNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Delegates each call to the inherited foreignNull().
                return foreignNull();
            }
        }

    }
}
