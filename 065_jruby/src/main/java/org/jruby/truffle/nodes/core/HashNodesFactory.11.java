/*
 * Builds and self-rewrites the node tree that evaluates Hash inspect on one child argument. A
 * fresh InspectUninitializedNode evaluates arguments[0] and replaces itself with a node for the
 * first guard that holds: isNull, isObjectArray or isObjectLinkedHashMap, in that order. When a
 * specialized node later sees a value its guard rejects, it either re-specializes in place or
 * becomes the head of a polymorphic chain. In that chain, an InspectPolymorphicNode root evaluates
 * the child and passes the value along next0 links to a trailing uninitialized node. The chain
 * holds at most three specialized entries before the whole root is replaced by InspectGenericNode,
 * which tests every guard on each call.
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
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyHash;
import org.jruby.truffle.runtime.core.RubyString;

/**
 * Holds the node factory for the inspect node; the enclosing class has no members of its own.
 */
@GeneratedBy(HashNodes.class)
public final class HashNodesFactory {

    /**
     * Factory used to build inspect nodes from an untyped argument list or from typed parameters.
     */
    @GeneratedBy(HashNodes.InspectNode.class)
    public static final class InspectNodeFactory implements NodeFactory<HashNodes.InspectNode> {

        /**
         * Created on the first getInstance call and reused after that; null until then.
         */
        private static InspectNodeFactory inspectNodeFactoryInstance;

        private InspectNodeFactory() {
        }

        @Override
        public HashNodes.InspectNode createNode(Object... arguments) {
            // Requires exactly three arguments; a null in any slot passes its type check and is
            // handed on to create unchanged.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<HashNodes.InspectNode> getNodeClass() {
            return HashNodes.InspectNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single constructor shape is exposed: context, source section and the child node
            // array.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One execution child is declared, matching the single arguments[0] value the nodes
            // evaluate.
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Wraps an existing node in the megamorphic form, which copies its child array but starts
         * with no chain.
         */
        public static HashNodes.InspectNode createGeneric(HashNodes.InspectNode thisNode) {
            return InspectGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every new node starts uninitialized and picks a specialization only when first executed.
         */
        public static HashNodes.InspectNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return InspectUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<HashNodes.InspectNode> getInstance() {
            if (inspectNodeFactoryInstance == null) {
                inspectNodeFactoryInstance = new InspectNodeFactory();
            }
            return inspectNodeFactoryInstance;
        }

        /**
         * Shared state and rewrite logic for every state of the inspect node: the child array, the
         * chain link and the specialization decision.
         */
        @GeneratedBy(HashNodes.InspectNode.class)
        private abstract static class InspectBaseNode extends HashNodes.InspectNode {

            /**
             * Only index 0 is evaluated by the nodes here; chain members below a polymorphic root
             * have that slot set to null.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Next entry in a polymorphic chain; null in a node that stands alone in the tree.
             */
            @Node.Child protected InspectBaseNode next0;

            InspectBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            InspectBaseNode(InspectBaseNode copy) {
                super(copy);
                // The array is cloned so that clearing a copy's slot during the polymorphic
                // rewrite leaves the original node's array intact; the child nodes themselves are
                // shared.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            public abstract InspectBaseNode copyWithConstructor();

            protected abstract RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value);

            /**
             * Passes the update down the next0 chain; the base adds nothing of its own.
             */
            protected void updateTypes(InspectPolymorphicNode searchComplete) {
                if (next0 != null) {
                    next0.updateTypes(searchComplete);
                }
            }

            /**
             * Chooses a replacement for this node from the value just computed. minimumState skips
             * specializations already ruled out: 0 tries all three, 1 skips isNull, 2 also skips
             * isObjectArray, 3 skips all of them. For example, a null-state node given an
             * object-array hash calls this with 1 and is replaced in place by
             * InspectRubyHash1Node, with no polymorphic chain.
             */
            protected final RubyString executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (minimumState < 1 && super.isNull(arguments0ValueCast)) {
                        // replace returns the new node, so the result for this call comes from the
                        // newly installed specialization.
                        return replace(InspectRubyHash0Node.createSpecialization(this), message).inspectNull(arguments0ValueCast);
                    } else if (minimumState < 2 && super.isObjectArray(arguments0ValueCast)) {
                        return replace(InspectRubyHash1Node.createSpecialization(this), message).inspectObjectArray(frameValue, arguments0ValueCast);
                    } else if (super.isObjectLinkedHashMap(arguments0ValueCast)) {
                        return replace(InspectRubyHash2Node.createSpecialization(this), message).inspectObjectLinkedHashMap(frameValue, arguments0ValueCast);
                    }
                }
                // Reached only when no specialization applied. A specialized node (minimumState
                // above 0) standing alone becomes polymorphic: root, then a copy of itself, then
                // an uninitialized tail that handles the current value.
                if (next0 == null && minimumState > 0) {
                    InspectBaseNode currentCopy = this.copyWithConstructor();
                    // The copy sits inside the chain and receives its value from the polymorphic
                    // root, so it must not evaluate the child itself.
                    currentCopy.arguments[0] = null;
                    currentCopy.next0 = new InspectUninitializedNode(currentCopy);
                    InspectPolymorphicNode polymorphicNode = new InspectPolymorphicNode(this);
                    polymorphicNode.next0 = currentCopy;
                    replace(polymorphicNode, message);
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value);
                } else {
                    // Either an uninitialized node whose value matched nothing, or a chain member.
                    // In the chain case, next0 is cleared as a signal to the caller and the loop
                    // climbs to the polymorphic root, so the whole chain is replaced by the
                    // generic node.
                    Node root = this;
                    if (next0 != null) {
                        next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof InspectPolymorphicNode));
                    }
                    return root.replace((InspectBaseNode) InspectGenericNode.createSpecialization((InspectBaseNode) root), message).executeGeneric0(frameValue, arguments0Value);
                }
            }

            /**
             * Tests the guards in the same order as specialization, and the first that holds wins.
             * A value that is not a RubyHash, or that fails all three guards, ends in
             * UnsupportedSpecializationException naming arguments[0].
             */
            protected final RubyString executeGeneric0(VirtualFrame frameValue, Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isNull(arguments0ValueCast)) {
                        return super.inspectNull(arguments0ValueCast);
                    } else if (super.isObjectArray(arguments0ValueCast)) {
                        return super.inspectObjectArray(frameValue, arguments0ValueCast);
                    } else if (super.isObjectLinkedHashMap(arguments0ValueCast)) {
                        return super.inspectObjectLinkedHashMap(frameValue, arguments0ValueCast);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
            }

            /**
             * Adds the value and its simple class name to the rewrite reason only when detailed
             * rewrite reasons are enabled. For example, reason "R" with an Integer 5 gives "R
             * (arguments0Value = 5 (Integer))".
             */
            protected static String createInfo0(String message, Object arguments0Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value");
                    builder.append(" = ");
                    builder.append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    return message;
                }
            }

        }
        /**
         * Initial state, and also the tail of every polymorphic chain; it specializes on first
         * use.
         */
        @GeneratedBy(HashNodes.InspectNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class InspectUninitializedNode extends InspectBaseNode {

            InspectUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            InspectUninitializedNode(InspectBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // This path always rewrites the tree, so it leaves compiled code and invalidates
                // it first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                // State 0, so all three specializations are candidates.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return this.executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Counts parent links up to the polymorphic root. With root, A, B and this node,
                // count is 3 and the chain may still grow; a fourth specialized entry would give
                // count 4 and switch to generic. The chain therefore holds at most three
                // specialized nodes.
                Node root = this;
                int count = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    count++;
                } while (!(root instanceof InspectPolymorphicNode));
                if (count > 3) {
                    return root.replace((InspectBaseNode) InspectGenericNode.createSpecialization((InspectBaseNode) root), "Polymorphic limit reached (" + 3 + ")").executeGeneric0(frameValue, arguments0Value);
                } else {
                    // A fresh tail is attached first, so the specialization built from this node
                    // inherits a next0 and the chain keeps ending in an uninitialized node. It
                    // also makes a failed match take the replace-the-root branch rather than
                    // nesting another polymorphic node.
                    this.next0 = new InspectUninitializedNode(this);
                    RubyString result = executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized polymorphic (" + count + "/" + 3 + ")");
                    // next0 is null only when specialization cleared it while replacing the root
                    // with the generic node; then there is no chain left to update.
                    if (this.next0 != null) {
                        ((InspectPolymorphicNode) root).updateTypes((InspectPolymorphicNode) root);
                    }
                    return result;
                }
            }

            @Override
            protected void updateTypes(InspectPolymorphicNode searchComplete) {
                // uninitialized node has no type to update
            }

            /**
             * Used by executeAndSpecialize0 to put a copy of this node inside a new polymorphic
             * chain.
             */
            public InspectBaseNode copyWithConstructor() {
                return new InspectUninitializedNode(this);
            }

            static HashNodes.InspectNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new InspectUninitializedNode(context, sourceSection, arguments);
            }

        }
        /**
         * Specialization for hashes passing isNull.
         */
        @GeneratedBy(HashNodes.InspectNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class InspectRubyHash0Node extends InspectBaseNode {

            InspectRubyHash0Node(InspectBaseNode copy) {
                super(copy);
                // Keeping next0 lets this node replace a chain member without cutting off the rest
                // of the chain.
                this.next0 = copy.next0;
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyHash arguments0Value_;
                try {
                    // Asks the child for a RubyHash directly; a non-hash result arrives as the
                    // exception's payload and triggers re-specialization.
                    arguments0Value_ = this.arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    // State 1, so isNull is not retried and only the later specializations are
                    // considered.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected " + "arguments0Value" + " instanceof " + "RubyHash");
                }
                if (super.isNull(arguments0Value_)) {
                    return super.inspectNull(arguments0Value_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Same state 1: the value is a hash but not the null case, so an object-array
                    // or linked-map specialization may replace this node in place.
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, "One of guards [" + "isNull" + "] failed");
                }
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return this.executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // Inside a chain, this handles only values its guard accepts and forwards anything
                // else down next0; the uninitialized tail handles values no entry accepts.
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isNull(arguments0ValueCast)) {
                        return super.inspectNull(arguments0ValueCast);
                    }
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            protected void updateTypes(InspectPolymorphicNode searchComplete) {
                super.updateTypes(searchComplete);
            }

            public InspectBaseNode copyWithConstructor() {
                return new InspectRubyHash0Node(this);
            }

            static HashNodes.InspectNode createSpecialization(HashNodes.InspectNode current) {
                return new InspectRubyHash0Node((InspectBaseNode) current);
            }

        }
        /**
         * Specialization for hashes passing isObjectArray.
         */
        @GeneratedBy(HashNodes.InspectNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class InspectRubyHash1Node extends InspectBaseNode {

            InspectRubyHash1Node(InspectBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyHash arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    // State 2 skips both isNull and isObjectArray, leaving only the linked-map
                    // specialization as an in-place replacement.
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), "Expected " + "arguments0Value" + " instanceof " + "RubyHash");
                }
                if (super.isObjectArray(arguments0Value_)) {
                    return super.inspectObjectArray(frameValue, arguments0Value_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize0(2, frameValue, arguments0Value_, "One of guards [" + "isObjectArray" + "] failed");
                }
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return this.executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // Same chain dispatch as the null-state node, with the object-array guard.
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isObjectArray(arguments0ValueCast)) {
                        return super.inspectObjectArray(frameValue, arguments0ValueCast);
                    }
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            protected void updateTypes(InspectPolymorphicNode searchComplete) {
                super.updateTypes(searchComplete);
            }

            public InspectBaseNode copyWithConstructor() {
                return new InspectRubyHash1Node(this);
            }

            static HashNodes.InspectNode createSpecialization(HashNodes.InspectNode current) {
                return new InspectRubyHash1Node((InspectBaseNode) current);
            }

        }
        /**
         * Specialization for hashes passing isObjectLinkedHashMap.
         */
        @GeneratedBy(HashNodes.InspectNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class InspectRubyHash2Node extends InspectBaseNode {

            InspectRubyHash2Node(InspectBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyHash arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    // State 3 skips every specialization, so a non-hash value goes straight to the
                    // polymorphic or generic rewrite.
                    return executeAndSpecialize0(3, frameValue, ex.getResult(), "Expected " + "arguments0Value" + " instanceof " + "RubyHash");
                }
                if (super.isObjectLinkedHashMap(arguments0Value_)) {
                    return super.inspectObjectLinkedHashMap(frameValue, arguments0Value_);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // With state 3, a failed guard here always turns this node into a polymorphic
                    // chain headed by a copy of itself, if it stands alone.
                    return executeAndSpecialize0(3, frameValue, arguments0Value_, "One of guards [" + "isObjectLinkedHashMap" + "] failed");
                }
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return this.executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // Same chain dispatch, with the linked-map guard.
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isObjectLinkedHashMap(arguments0ValueCast)) {
                        return super.inspectObjectLinkedHashMap(frameValue, arguments0ValueCast);
                    }
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            protected void updateTypes(InspectPolymorphicNode searchComplete) {
                super.updateTypes(searchComplete);
            }

            public InspectBaseNode copyWithConstructor() {
                return new InspectRubyHash2Node(this);
            }

            static HashNodes.InspectNode createSpecialization(HashNodes.InspectNode current) {
                return new InspectRubyHash2Node((InspectBaseNode) current);
            }

        }
        /**
         * Head of a chain; it owns child evaluation while the entries below it only test guards.
         */
        @GeneratedBy(HashNodes.InspectNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class InspectPolymorphicNode extends InspectBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;

            InspectPolymorphicNode(InspectBaseNode copy) {
                super(copy);
                // The copied next0 is overwritten by executeAndSpecialize0 right after
                // construction.
                this.next0 = copy.next0;
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                // The child is evaluated once here, and the value walks the chain, since chain
                // entries have a null arguments[0].
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                return this.next0.executePolymorphic0(frameValue, arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return this.executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected void updateTypes(InspectPolymorphicNode searchComplete) {
                this.next0.updateTypes(searchComplete);
            }

            public InspectBaseNode copyWithConstructor() {
                return new InspectPolymorphicNode(this);
            }

            /**
             * Never called on the root, because it only calls executePolymorphic0 on its next0
             * entries.
             */
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                throw new AssertionError("Should not be reached.");
            }

        }
        /**
         * Final state: there is no further rewrite, and each call tests all guards.
         */
        @GeneratedBy(HashNodes.InspectNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class InspectGenericNode extends InspectBaseNode {

            InspectGenericNode(InspectBaseNode copy) {
                // next0 is not copied, so replacing a polymorphic root with this node drops the
                // whole chain.
                super(copy);
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                return super.executeGeneric0(frameValue, arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return this.executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // A generic node is never placed inside a chain, so this is not called.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(InspectPolymorphicNode searchComplete) {
            }

            public InspectBaseNode copyWithConstructor() {
                return new InspectGenericNode(this);
            }

            static HashNodes.InspectNode createSpecialization(HashNodes.InspectNode current) {
                return new InspectGenericNode((InspectBaseNode) current);
            }

        }
    }
}
