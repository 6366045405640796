/*
 * Provides factories that build and run the foreign-value debugging nodes, with one nested factory
 * and one node implementation per kind. Each factory is a singleton reached through getInstance.
 * Its createNode checks for a single RubyNode[] argument and passes it to the static create, which
 * constructs the matching Gen class. The pointer variant keeps one child node, evaluates it on
 * every execute, and specializes on whether the child's value converts implicitly to long,
 * recording the chosen cast in a compilation-final state word. Every other variant ignores its
 * argument nodes, and on execute it returns the result of its parent's no-argument method.
 */
package org.renvitia.debug;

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
 * Generated factories for the foreign-value debugging nodes, each of which creates and runs one node kind.
 */
@GeneratedBy(TruffleDebugNodes.class)
public final class TruffleDebugNodesFactory {

    /**
     * Factory for the pointer node, the only kind here whose execution signature names a child;
     * its Gen class reads a long from the first argument node.
     */
    @GeneratedBy(TruffleDebugNodes.ForeignPointerNode.class)
    public static final class ForeignPointerNodeFactory implements NodeFactory<TruffleDebugNodes.ForeignPointerNode> {

        private ForeignPointerNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.ForeignPointerNode> getNodeClass() {
            return TruffleDebugNodes.ForeignPointerNode.class;
        }

        @Override
        @SuppressWarnings("unchecked")
        public List<Class<? extends Node>> getExecutionSignature() {
            // One RubyNode entry, because the generated node evaluates exactly one child,
            // argumentNodes0_; the other factories return an empty list because their nodes
            // evaluate none.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single constructor shape: one RubyNode[] holding the argument nodes, which matches
            // what createNode accepts.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TruffleDebugNodes.ForeignPointerNode createNode(Object... arguments) {
            // Accepts exactly one argument that is either null or a RubyNode[]. Null passes
            // because casting null succeeds, so create receives null and the Gen constructor
            // handles it. For example, createNode() with no arguments, or with a List as its
            // argument, falls through to the exception below.
            if (arguments.length == 1 && ((arguments[0] == null) || (arguments[0] instanceof RubyNode[]))) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TruffleDebugNodes.ForeignPointerNode> getInstance() {
            // Returns the one shared instance; the private constructor keeps other code from
            // creating more.
            return FOREIGN_POINTER_NODE_FACTORY_INSTANCE;
        }

        /**
         * Always returns a freshly allocated node and never null, which is what the NeverDefault
         * annotation tells the DSL.
         */
        @NeverDefault
        public static TruffleDebugNodes.ForeignPointerNode create(RubyNode[] argumentNodes) {
            return new ForeignPointerNodeGen(argumentNodes);
        }

        /**
         * Created during class initialization, so the instance exists before getInstance can first
         * be called.
         */
        private static final ForeignPointerNodeFactory FOREIGN_POINTER_NODE_FACTORY_INSTANCE = new ForeignPointerNodeFactory();

        /**
         * Node that evaluates one child and hands its value to foreignPointer as a long. On first
         * use it rewrites its state to remember which implicit long conversion matched.
         */
        @GeneratedBy(TruffleDebugNodes.ForeignPointerNode.class)
        public static final class ForeignPointerNodeGen extends TruffleDebugNodes.ForeignPointerNode {

            /**
             * Adopted child node taken from the first argument node; it is the only child and is
             * evaluated each time execute runs.
             */
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Specialization state: bit 0 marks foreignPointer(long) as active, and bits 1 and 2
             * hold the implicit-cast code shifted left by one. Compiled code treats this field as
             * a constant, so the only write, in executeAndSpecialize, happens after the transfer
             * to the interpreter in execute.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private ForeignPointerNodeGen(RubyNode[] argumentNodes) {
                // Only element 0 is kept and any further elements are ignored; a null or empty
                // array leaves the child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? (argumentNodes[0]) : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Reads the state once into a local so that the guard and the conversion below see
                // the same value.
                int state_0 = this.state_0_;
                // The child is evaluated before any check, so it runs exactly once per call
                // whether the fast path or the specializing path is taken.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Fast path, taken only when the specialization is already active and the value
                // converts to long under the cast codes stored in bits 1 and 2. Worked example:
                // state 0b011 gives (0b011 & 0b110) >>> 1 = 1, and that same code is passed to
                // both isImplicitLong and asImplicitLong.
                if ((state_0 & 0b1) != 0 /* is-active foreignPointer(long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b110) >>> 1, argumentNodes0Value_)) {
                    long argumentNodes0Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b110) >>> 1, argumentNodes0Value_);
                    return foreignPointer(argumentNodes0Value__);
                }
                // Leaving the fast path deoptimizes any compiled code that treated state_0_ as a
                // constant, so the state can be updated and the node compiled again.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The value already evaluated is passed on, so the child is not executed a second
                // time.
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Picks a conversion for a value the fast path rejected, records it in the state, and
             * then performs the operation. It runs only in the interpreter, after execute has
             * invalidated compiled code.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                int longCast0$_;
                // A non-zero result is the cast code for a value convertible to long; zero means
                // no conversion applies, which leads to the throw below.
                if ((longCast0$_ = RubyTypesGen.specializeImplicitLong(argumentNodes0Value)) != 0) {
                    long argumentNodes0Value_;
                    argumentNodes0Value_ = RubyTypesGen.asImplicitLong(longCast0$_, argumentNodes0Value);
                    // Bits are only ever added here and never cleared, so cast codes from earlier
                    // calls stay set alongside the new one. Worked example: state 0 and cast code
                    // 2 give 0 | (2 << 1) | 1 = 0b101, which the fast path reads back as code 2.
                    this.state_0_ = state_0 = state_0 | (longCast0$_ << 1) | 0b1 /* add-active foreignPointer(long) */;
                    return foreignPointer(argumentNodes0Value_);
                }
                // No long conversion exists for the value, so the exception reports this node, its
                // child and the offending value instead of calling foreignPointer.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for a node with no evaluated children: it exposes the same RubyNode[] construction
     * shape, but its execution signature is empty.
     */
    @GeneratedBy(TruffleDebugNodes.ForeignObjectNode.class)
    public static final class ForeignObjectNodeFactory implements NodeFactory<TruffleDebugNodes.ForeignObjectNode> {

        private ForeignObjectNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.ForeignObjectNode> getNodeClass() {
            return TruffleDebugNodes.ForeignObjectNode.class;
        }

        @Override
        @SuppressWarnings("unchecked")
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty because ForeignObjectNodeGen holds no child and evaluates nothing before
            // producing its result.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TruffleDebugNodes.ForeignObjectNode createNode(Object... arguments) {
            // Same argument check as the pointer factory: one argument that is null or a
            // RubyNode[], otherwise IllegalArgumentException.
            if (arguments.length == 1 && ((arguments[0] == null) || (arguments[0] instanceof RubyNode[]))) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TruffleDebugNodes.ForeignObjectNode> getInstance() {
            return FOREIGN_OBJECT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleDebugNodes.ForeignObjectNode create(RubyNode[] argumentNodes) {
            return new ForeignObjectNodeGen(argumentNodes);
        }

        private static final ForeignObjectNodeFactory FOREIGN_OBJECT_NODE_FACTORY_INSTANCE = new ForeignObjectNodeFactory();

        @GeneratedBy(TruffleDebugNodes.ForeignObjectNode.class)
        public static final class ForeignObjectNodeGen extends TruffleDebugNodes.ForeignObjectNode {

            /**
             * The argument nodes are accepted to fit the shared create signature but are not
             * stored.
             */
            private ForeignObjectNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The result comes entirely from the parent's foreignObject method; no state,
                // guard or specialization is involved.
                return foreignObject();
            }

        }
    }

    /**
     * Factory for the members variant; like the plain object factory, it builds a node without
     * children.
     */
    @GeneratedBy(TruffleDebugNodes.ForeignObjectWithMembersNode.class)
    public static final class ForeignObjectWithMembersNodeFactory implements NodeFactory<TruffleDebugNodes.ForeignObjectWithMembersNode> {

        private ForeignObjectWithMembersNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.ForeignObjectWithMembersNode> getNodeClass() {
            return TruffleDebugNodes.ForeignObjectWithMembersNode.class;
        }

        @Override
        @SuppressWarnings("unchecked")
        public List<Class<? extends Node>> getExecutionSignature() {
            // Empty, matching a Gen class that keeps no child nodes.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TruffleDebugNodes.ForeignObjectWithMembersNode createNode(Object... arguments) {
            if (arguments.length == 1 && ((arguments[0] == null) || (arguments[0] instanceof RubyNode[]))) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TruffleDebugNodes.ForeignObjectWithMembersNode> getInstance() {
            return FOREIGN_OBJECT_WITH_MEMBERS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleDebugNodes.ForeignObjectWithMembersNode create(RubyNode[] argumentNodes) {
            return new ForeignObjectWithMembersNodeGen(argumentNodes);
        }

        private static final ForeignObjectWithMembersNodeFactory FOREIGN_OBJECT_WITH_MEMBERS_NODE_FACTORY_INSTANCE = new ForeignObjectWithMembersNodeFactory();

        @GeneratedBy(TruffleDebugNodes.ForeignObjectWithMembersNode.class)
        public static final class ForeignObjectWithMembersNodeGen extends TruffleDebugNodes.ForeignObjectWithMembersNode {

            private ForeignObjectWithMembersNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Delegates to foreignObjectWithMembers on every call; the frame is never read.
                return foreignObjectWithMembers();
            }

        }
    }

    /**
     * Factory for the array variant; createNode and create take argument nodes that the node then
     * discards.
     */
    @GeneratedBy(TruffleDebugNodes.ForeignArrayNode.class)
    public static final class ForeignArrayNodeFactory implements NodeFactory<TruffleDebugNodes.ForeignArrayNode> {

        private ForeignArrayNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.ForeignArrayNode> getNodeClass() {
            return TruffleDebugNodes.ForeignArrayNode.class;
        }

        @Override
        @SuppressWarnings("unchecked")
        public List<Class<? extends Node>> getExecutionSignature() {
            // No children are evaluated, so the execution signature lists none.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TruffleDebugNodes.ForeignArrayNode createNode(Object... arguments) {
            if (arguments.length == 1 && ((arguments[0] == null) || (arguments[0] instanceof RubyNode[]))) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TruffleDebugNodes.ForeignArrayNode> getInstance() {
            return FOREIGN_ARRAY_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleDebugNodes.ForeignArrayNode create(RubyNode[] argumentNodes) {
            return new ForeignArrayNodeGen(argumentNodes);
        }

        private static final ForeignArrayNodeFactory FOREIGN_ARRAY_NODE_FACTORY_INSTANCE = new ForeignArrayNodeFactory();

        @GeneratedBy(TruffleDebugNodes.ForeignArrayNode.class)
        public static final class ForeignArrayNodeGen extends TruffleDebugNodes.ForeignArrayNode {

            /**
             * The argument nodes are dropped here, so later changes to that array have no effect
             * on this node.
             */
            private ForeignArrayNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Returns whatever foreignArray produces, unchanged.
                return foreignArray();
            }

        }
    }

    /**
     * Factory for the pointer-array variant; unlike the pointer factory, its node reads no
     * argument and does no long conversion.
     */
    @GeneratedBy(TruffleDebugNodes.ForeignPointerArrayNode.class)
    public static final class ForeignPointerArrayNodeFactory implements NodeFactory<TruffleDebugNodes.ForeignPointerArrayNode> {

        private ForeignPointerArrayNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.ForeignPointerArrayNode> getNodeClass() {
            return TruffleDebugNodes.ForeignPointerArrayNode.class;
        }

        @Override
        @SuppressWarnings("unchecked")
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TruffleDebugNodes.ForeignPointerArrayNode createNode(Object... arguments) {
            if (arguments.length == 1 && ((arguments[0] == null) || (arguments[0] instanceof RubyNode[]))) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TruffleDebugNodes.ForeignPointerArrayNode> getInstance() {
            return FOREIGN_POINTER_ARRAY_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleDebugNodes.ForeignPointerArrayNode create(RubyNode[] argumentNodes) {
            return new ForeignPointerArrayNodeGen(argumentNodes);
        }

        private static final ForeignPointerArrayNodeFactory FOREIGN_POINTER_ARRAY_NODE_FACTORY_INSTANCE = new ForeignPointerArrayNodeFactory();

        @GeneratedBy(TruffleDebugNodes.ForeignPointerArrayNode.class)
        public static final class ForeignPointerArrayNodeGen extends TruffleDebugNodes.ForeignPointerArrayNode {

            private ForeignPointerArrayNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // No argument is evaluated, so foreignPointerArray runs with no input taken from
                // the frame.
                return foreignPointerArray();
            }

        }
    }

    /**
     * Factory for the iterator variant, built the same way as the other factories whose nodes have
     * no children.
     */
    @GeneratedBy(TruffleDebugNodes.ForeignIteratorNode.class)
    public static final class ForeignIteratorNodeFactory implements NodeFactory<TruffleDebugNodes.ForeignIteratorNode> {

        private ForeignIteratorNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.ForeignIteratorNode> getNodeClass() {
            return TruffleDebugNodes.ForeignIteratorNode.class;
        }

        @Override
        @SuppressWarnings("unchecked")
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TruffleDebugNodes.ForeignIteratorNode createNode(Object... arguments) {
            if (arguments.length == 1 && ((arguments[0] == null) || (arguments[0] instanceof RubyNode[]))) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TruffleDebugNodes.ForeignIteratorNode> getInstance() {
            return FOREIGN_ITERATOR_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleDebugNodes.ForeignIteratorNode create(RubyNode[] argumentNodes) {
            return new ForeignIteratorNodeGen(argumentNodes);
        }

        private static final ForeignIteratorNodeFactory FOREIGN_ITERATOR_NODE_FACTORY_INSTANCE = new ForeignIteratorNodeFactory();

        @GeneratedBy(TruffleDebugNodes.ForeignIteratorNode.class)
        public static final class ForeignIteratorNodeGen extends TruffleDebugNodes.ForeignIteratorNode {

            /**
             * Ignores the argument nodes, as every variant except the pointer node does.
             */
            private ForeignIteratorNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Delegates directly to foreignIterator on each execution.
                return foreignIterator();
            }

        }
    }

    /**
     * Factory for the iterable variant, with the same single RubyNode[] construction shape.
     */
    @GeneratedBy(TruffleDebugNodes.ForeignIterableNode.class)
    public static final class ForeignIterableNodeFactory implements NodeFactory<TruffleDebugNodes.ForeignIterableNode> {

        private ForeignIterableNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.ForeignIterableNode> getNodeClass() {
            return TruffleDebugNodes.ForeignIterableNode.class;
        }

        @Override
        @SuppressWarnings("unchecked")
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TruffleDebugNodes.ForeignIterableNode createNode(Object... arguments) {
            if (arguments.length == 1 && ((arguments[0] == null) || (arguments[0] instanceof RubyNode[]))) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TruffleDebugNodes.ForeignIterableNode> getInstance() {
            return FOREIGN_ITERABLE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleDebugNodes.ForeignIterableNode create(RubyNode[] argumentNodes) {
            return new ForeignIterableNodeGen(argumentNodes);
        }

        private static final ForeignIterableNodeFactory FOREIGN_ITERABLE_NODE_FACTORY_INSTANCE = new ForeignIterableNodeFactory();

        @GeneratedBy(TruffleDebugNodes.ForeignIterableNode.class)
        public static final class ForeignIterableNodeGen extends TruffleDebugNodes.ForeignIterableNode {

            private ForeignIterableNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Delegates directly to foreignIterable; nothing is cached between calls here.
                return foreignIterable();
            }

        }
    }

    /**
     * Factory for the variant that delegates to foreignIteratorIterable; its node keeps no child
     * and no state.
     */
    @GeneratedBy(TruffleDebugNodes.ForeignIteratorIterableNode.class)
    public static final class ForeignIteratorIterableNodeFactory implements NodeFactory<TruffleDebugNodes.ForeignIteratorIterableNode> {

        private ForeignIteratorIterableNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.ForeignIteratorIterableNode> getNodeClass() {
            return TruffleDebugNodes.ForeignIteratorIterableNode.class;
        }

        @Override
        @SuppressWarnings("unchecked")
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TruffleDebugNodes.ForeignIteratorIterableNode createNode(Object... arguments) {
            if (arguments.length == 1 && ((arguments[0] == null) || (arguments[0] instanceof RubyNode[]))) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TruffleDebugNodes.ForeignIteratorIterableNode> getInstance() {
            return FOREIGN_ITERATOR_ITERABLE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleDebugNodes.ForeignIteratorIterableNode create(RubyNode[] argumentNodes) {
            return new ForeignIteratorIterableNodeGen(argumentNodes);
        }

        private static final ForeignIteratorIterableNodeFactory FOREIGN_ITERATOR_ITERABLE_NODE_FACTORY_INSTANCE = new ForeignIteratorIterableNodeFactory();

        @GeneratedBy(TruffleDebugNodes.ForeignIteratorIterableNode.class)
        public static final class ForeignIteratorIterableNodeGen extends TruffleDebugNodes.ForeignIteratorIterableNode {

            private ForeignIteratorIterableNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Returns the parent's foreignIteratorIterable result for every frame.
                return foreignIteratorIterable();
            }

        }
    }

    /**
     * Factory for the hash variant and the last factory here; its createNode applies the same
     * one-argument check.
     */
    @GeneratedBy(TruffleDebugNodes.ForeignHashNode.class)
    public static final class ForeignHashNodeFactory implements NodeFactory<TruffleDebugNodes.ForeignHashNode> {

        private ForeignHashNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.ForeignHashNode> getNodeClass() {
            return TruffleDebugNodes.ForeignHashNode.class;
        }

        @Override
        @SuppressWarnings("unchecked")
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TruffleDebugNodes.ForeignHashNode createNode(Object... arguments) {
            if (arguments.length == 1 && ((arguments[0] == null) || (arguments[0] instanceof RubyNode[]))) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TruffleDebugNodes.ForeignHashNode> getInstance() {
            return FOREIGN_HASH_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleDebugNodes.ForeignHashNode create(RubyNode[] argumentNodes) {
            return new ForeignHashNodeGen(argumentNodes);
        }

        private static final ForeignHashNodeFactory FOREIGN_HASH_NODE_FACTORY_INSTANCE = new ForeignHashNodeFactory();

        @GeneratedBy(TruffleDebugNodes.ForeignHashNode.class)
        public static final class ForeignHashNodeGen extends TruffleDebugNodes.ForeignHashNode {

            /**
             * Argument nodes are not kept, so the node has no children to adopt.
             */
            private ForeignHashNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Returns the result of foreignHash directly, with no specialization state.
                return foreignHash();
            }

        }
    }
}
