/*
 * Builds and rewrites the tree node that performs a hash delete on two evaluated child values,
 * picking one of three handlers by the hash's storage guard: isNull, isObjectArray or
 * isObjectLinkedHashMap. A node starts uninitialized, and its first run replaces it with the one
 * specialization whose guard accepts the hash. When a specialized node later meets a value its
 * guard rejects, it turns into a polymorphic head whose chain of specialized nodes is tried in
 * order. That chain ends in an uninitialized node that adds entries as new cases appear. A chain
 * grown too deep, or a value no guard accepts, turns the node generic, and the generic node
 * rechecks every guard on each call.
 */
package org.jruby.truffle.nodes.core;

import com.oracle.truffle.api.CompilerAsserts;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleOptions;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeInfo;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.source.SourceSection;

import java.util.Arrays;
import java.util.List;

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.nodes.RubyTypesGen;
import org.jruby.truffle.runtime.NilPlaceholder;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyHash;

/**
 * Container for the delete node factory and the node classes it rewrites between.
 */
@GeneratedBy(HashNodes.class)
public final class HashNodesFactory {

    /**
     * Hands out delete nodes, either through createNode with a loose Object array or through
     * create; both paths start from the uninitialized node.
     */
    @GeneratedBy(HashNodes.DeleteNode.class)
    public static final class DeleteNodeFactory implements NodeFactory<HashNodes.DeleteNode> {

        /**
         * Private so that instances come only from getInstance.
         */
        private DeleteNodeFactory() {
        }

        @Override
        public HashNodes.DeleteNode createNode(Object... arguments) {
            // Exactly three arguments are accepted, and each may be null or of the listed type.
            // For example, (context, null, children) passes, while a two-element array fails the
            // length test and reaches the exception.
            if (arguments.length == 3 && (arguments[0] instanceof RubyContext || arguments[0] == null) && (arguments[1] instanceof SourceSection || arguments[1] == null) && (arguments[2] instanceof RubyNode[] || arguments[2] == null)) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");

        }

        @Override
        public Class<HashNodes.DeleteNode> getNodeClass() {
            return HashNodes.DeleteNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single constructor form: context, source section and the child node array.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child nodes are evaluated per call; the nodes read them as arguments[0] and
            // arguments[1].
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Wraps an existing delete node as the generic form, which checks every guard on each
         * call.
         */
        public static HashNodes.DeleteNode createGeneric(HashNodes.DeleteNode thisNode) {
            return DeleteGenericNode.createSpecialization(thisNode);
        }

        public static HashNodes.DeleteNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return DeleteUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<HashNodes.DeleteNode> getInstance() {
            if (deleteNodeFactoryInstance == null) {
                deleteNodeFactoryInstance = new DeleteNodeFactory();
            }
            return deleteNodeFactoryInstance;
        }

        /**
         * Created lazily by the first getInstance call and returned on every later call.
         */
        private static DeleteNodeFactory deleteNodeFactoryInstance = null;

        /**
         * Shared state and the rewrite logic for all delete node forms. Each subclass implements
         * execute for standalone use and executePolymorphic0 for use inside a chain.
         */
        @GeneratedBy(HashNodes.DeleteNode.class)
        private abstract static class DeleteBaseNode extends HashNodes.DeleteNode {

            @Node.Children protected final RubyNode[] arguments;
            /**
             * Link to the next node in a polymorphic chain; it stays null while a node stands
             * alone.
             */
            @Node.Child protected DeleteBaseNode next0;

            DeleteBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            DeleteBaseNode(DeleteBaseNode copy) {
                super(copy);
                // The array is cloned so that a copy can null its own entries (as the chain
                // builder does) without clearing the children of the node it was copied from.
                this.arguments = copy.arguments.clone();
            }

            /**
             * Runs this link's guard on values already evaluated by the polymorphic head, and
             * passes them to next0 when the guard rejects them.
             */
            protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_);

            /**
             * Walks the chain from this node to its end; the uninitialized and generic forms stop
             * the walk.
             */
            protected void updateTypes(DeletePolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * minimumState is the caller's own rank: 0 for uninitialized, 1 for the isNull node, 2
             * for isObjectArray and 3 for isObjectLinkedHashMap. Only specializations ranked above
             * the caller are tried, so a node never re-specializes to itself or to an earlier
             * form. For example, DeleteObject0Node passes 2, which leaves only the
             * isObjectLinkedHashMap case.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting the tree must run in the interpreter, never in compiled code.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);

                // Guards are tried in a fixed order, and the first one that accepts the hash wins.
                // The matching node replaces this one and handles the current call immediately.
                if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash assignValue_ = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (minimumState < 1 && super.isNull(assignValue_)) {
                        return this.replace((DeleteBaseNode) DeleteNilPlaceholderObjectNode.createSpecialization(this), message).deleteNull(assignValue_, arguments1Value);
                    } else if (minimumState < 2 && super.isObjectArray(assignValue_)) {
                        return this.replace((DeleteBaseNode) DeleteObject0Node.createSpecialization(this), message).deleteObjectArray(assignValue_, arguments1Value);
                    } else if (super.isObjectLinkedHashMap(assignValue_)) {
                        return this.replace((DeleteBaseNode) DeleteObject1Node.createSpecialization(this), message).delete(assignValue_, arguments1Value);
                    }
                }
                // No specialization matched: start a polymorphic chain, or fall back to the generic node.
                if (next0 == null && minimumState > 0) {
                    // Reached only when a standalone specialized node failed its guard. The chain
                    // becomes head, then a copy of this node, then a new uninitialized node.
                    DeleteBaseNode current = copyWithConstructor();
                    // Children of chain links are cleared because the head evaluates the two
                    // arguments once and passes the values down the chain.
                    current.arguments[0] = null;
                    current.arguments[1] = null;
                    current.next0 = new DeleteUninitializedNode(current);
                    DeletePolymorphicNode parent = new DeletePolymorphicNode(this);
                    parent.next0 = current;
                    this.replace(parent, message);
                    // The value is handed straight to the uninitialized tail, skipping the copy
                    // whose guard just rejected it, so the tail adds a second specialization.
                    return current.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
                // Inside a chain the generic node must replace the whole chain from the head down.
                // A standalone node replaces only itself.
                Node root;
                if (next0 != null) {
                    root = this;
                    // Clearing next0 tells the uninitialized caller that the chain is gone, so it
                    // skips updateTypes afterwards.
                    next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof DeletePolymorphicNode));
                } else {
                    root = this;
                }
                return root.replace((DeleteBaseNode) DeleteGenericNode.createSpecialization((DeleteBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            public abstract DeleteBaseNode copyWithConstructor();

            /**
             * Kept out of compiled code; it repeats the guard order of the specializer on every
             * call, with no rewriting.
             */
            @CompilerDirectives.SlowPath
            protected final Object executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash assignValue = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isNull(assignValue)) {
                        return super.deleteNull(assignValue, arguments1Value);
                    } else if (super.isObjectArray(assignValue)) {
                        return super.deleteObjectArray(assignValue, arguments1Value);
                    } else if (super.isObjectLinkedHashMap(assignValue)) {
                        return super.delete(assignValue, arguments1Value);
                    }
                }
                // Reached when the first value is not a RubyHash or no storage guard accepts it;
                // both child nodes and both values are reported.
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * With detailed rewrite reasons enabled this yields, for example, "Uninitialized
             * monomorphic (arguments0Value = h (RubyHash), arguments1Value = k (String))".
             * Otherwise the bare reason is returned.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message).append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ");
                    builder.append("arguments1Value").append(" = ").append(arguments1Value);
                    if (arguments1Value != null) {
                        builder.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    return message;
                }
            }
        }

        /**
         * Placeholder form: its first execution, or its first use as a chain tail, picks a real
         * specialization.
         */
        @GeneratedBy(HashNodes.DeleteNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class DeleteUninitializedNode extends DeleteBaseNode {

            DeleteUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            DeleteUninitializedNode(DeleteBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Compiled code that reached this node is discarded, since the tree is about to
                // change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The first child is evaluated before the second, the same order every other path
                // keeps.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // depth counts parent steps up to the polymorphic head. A tail behind one
                // specialized link gives 2, and behind two links gives 3; both still specialize.
                // One more link makes it 4, and the chain collapses to generic.
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof DeletePolymorphicNode));
                if (depth > 3) {
                    return root.replace((DeleteBaseNode) DeleteGenericNode.createSpecialization((DeleteBaseNode) root), "Polymorphic limit reached (3)").executeGeneric0(arguments0Value_, arguments1Value_);
                }
                // A fresh tail is attached before specializing. The replacing node copies next0 in
                // its constructor, so the chain keeps an uninitialized end, and a non-null next0
                // steers a failed match to replace the head.
                this.next0 = new DeleteUninitializedNode(this);
                Object result = executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized polymorphic (" + depth + "/3" + ")");
                // next0 is still set only when a specialization replaced this node; the generic
                // path clears it.
                if (this.next0 != null) {
                    ((DeletePolymorphicNode) root).updateTypes(((DeletePolymorphicNode) root));
                }
                return result;
            }

            /**
             * End of the chain, so the walk stops here.
             */
            @Override
            protected void updateTypes(DeletePolymorphicNode polymorphic) {
            }

            @Override
            public DeleteBaseNode copyWithConstructor() {
                return new DeleteUninitializedNode(this);
            }

            static HashNodes.DeleteNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new DeleteUninitializedNode(context, sourceSection, arguments);
            }
        }

        /**
         * Handles hashes accepted by isNull; its deleteNull result is typed NilPlaceholder.
         */
        @GeneratedBy(HashNodes.DeleteNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class DeleteNilPlaceholderObjectNode extends DeleteBaseNode {

            DeleteNilPlaceholderObjectNode(DeleteBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public NilPlaceholder executeNilPlaceholder(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyHash arguments0Value;
                try {
                    arguments0Value = this.arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child is still evaluated before rewriting, so it runs exactly
                    // once per call even on this path.
                    Object arguments1Value1 = this.arguments[1].execute(frameValue);
                    // Rank 1 lets only the isObjectArray and isObjectLinkedHashMap forms replace
                    // this node.
                    return RubyTypesGen.RUBYTYPES.expectNilPlaceholder(executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value1, "Expected arguments0Value instanceof RubyHash"));
                }
                Object arguments1Value = this.arguments[1].execute(frameValue);
                if (super.isNull(arguments0Value)) {
                    return super.deleteNull(arguments0Value, arguments1Value);
                }
                // Compiled code that reached this point is discarded, since the guard failed and
                // the tree is about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return RubyTypesGen.RUBYTYPES.expectNilPlaceholder(executeAndSpecialize0(1, frameValue, arguments0Value, arguments1Value, "One of guards [isNull] failed"));
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeNilPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash assignValue = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isNull(assignValue)) {
                        return super.deleteNull(assignValue, arguments1Value);
                    }
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(DeletePolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            @Override
            public DeleteBaseNode copyWithConstructor() {
                return new DeleteNilPlaceholderObjectNode(this);
            }

            static HashNodes.DeleteNode createSpecialization(HashNodes.DeleteNode that) {
                return new DeleteNilPlaceholderObjectNode((DeleteBaseNode) that);
            }
        }

        /**
         * Handles hashes accepted by isObjectArray; it has the same structure as the isNull node,
         * with rank 2.
         */
        @GeneratedBy(HashNodes.DeleteNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class DeleteObject0Node extends DeleteBaseNode {

            DeleteObject0Node(DeleteBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                RubyHash arguments0Value;
                try {
                    arguments0Value = this.arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value1 = this.arguments[1].execute(frameValue);
                    // Rank 2 leaves only the isObjectLinkedHashMap form as a possible replacement.
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value1, "Expected arguments0Value instanceof RubyHash");
                }
                Object arguments1Value = this.arguments[1].execute(frameValue);
                if (super.isObjectArray(arguments0Value)) {
                    return super.deleteObjectArray(arguments0Value, arguments1Value);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize0(2, frameValue, arguments0Value, arguments1Value, "One of guards [isObjectArray] failed");
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash assignValue = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isObjectArray(assignValue)) {
                        return super.deleteObjectArray(assignValue, arguments1Value);
                    }
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(DeletePolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            @Override
            public DeleteBaseNode copyWithConstructor() {
                return new DeleteObject0Node(this);
            }

            static HashNodes.DeleteNode createSpecialization(HashNodes.DeleteNode that) {
                return new DeleteObject0Node((DeleteBaseNode) that);
            }
        }

        /**
         * Handles hashes accepted by isObjectLinkedHashMap; it is the last rank, so a failed guard
         * here always leads to a chain or generic.
         */
        @GeneratedBy(HashNodes.DeleteNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class DeleteObject1Node extends DeleteBaseNode {

            DeleteObject1Node(DeleteBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                RubyHash arguments0Value;
                try {
                    arguments0Value = this.arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value1 = this.arguments[1].execute(frameValue);
                    // With rank 3 no specialization is tried, so this goes straight to building a
                    // chain or to the generic node.
                    return executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value1, "Expected arguments0Value instanceof RubyHash");
                }
                Object arguments1Value = this.arguments[1].execute(frameValue);
                if (super.isObjectLinkedHashMap(arguments0Value)) {
                    return super.delete(arguments0Value, arguments1Value);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize0(3, frameValue, arguments0Value, arguments1Value, "One of guards [isObjectLinkedHashMap] failed");
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash assignValue = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isObjectLinkedHashMap(assignValue)) {
                        return super.delete(assignValue, arguments1Value);
                    }
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(DeletePolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            @Override
            public DeleteBaseNode copyWithConstructor() {
                return new DeleteObject1Node(this);
            }

            static HashNodes.DeleteNode createSpecialization(HashNodes.DeleteNode that) {
                return new DeleteObject1Node((DeleteBaseNode) that);
            }
        }

        /**
         * Head of a chain: it evaluates both children once and walks the links through next0.
         */
        @GeneratedBy(HashNodes.DeleteNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class DeletePolymorphicNode extends DeleteBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            DeletePolymorphicNode(DeleteBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                // The first link whose guard accepts the values answers. If none does, the
                // uninitialized tail extends the chain.
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(DeletePolymorphicNode polymorphic) {
                next0.updateTypes(polymorphic);
            }

            @Override
            public DeleteBaseNode copyWithConstructor() {
                return new DeletePolymorphicNode(this);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // The head is never a link of its own chain, so nothing calls this.
                throw new java.lang.AssertionError("Should not be reached.");
            }

        }

        /**
         * Final form: it never rewrites and checks all guards on every call.
         */
        @GeneratedBy(HashNodes.DeleteNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class DeleteGenericNode extends DeleteBaseNode {

            DeleteGenericNode(DeleteBaseNode copy) {
                // next0 is not copied, because this node replaces a whole chain or stands alone.
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // A generic node only replaces a chain's head or a standalone node, so it never
                // sits inside a chain.
                throw new java.lang.AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(DeletePolymorphicNode polymorphic) {
            }

            @Override
            public DeleteBaseNode copyWithConstructor() {
                return new DeleteGenericNode(this);
            }

            static HashNodes.DeleteNode createSpecialization(HashNodes.DeleteNode that) {
                return new DeleteGenericNode((DeleteBaseNode) that);
            }
        }
    }
}
