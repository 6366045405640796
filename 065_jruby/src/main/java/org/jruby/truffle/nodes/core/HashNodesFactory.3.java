/*
 * Evaluates a hash index read: one child yields the receiver, another the key, and a RubyHash
 * receiver is served by one of three storage paths chosen by the guards isNull, isObjectArray and
 * isObjectLinkedHashMap. Each node starts uninitialized and, on first execution,
 * executeAndSpecialize0 replaces it with the single-case node whose guard holds. When a later
 * value fails that node, the tree becomes a polymorphic head over a chain linked through next0,
 * ending in an uninitialized tail. Once the chain grows past its limit, or when no case fits, the
 * head is replaced by a generic node that rechecks every guard on each call.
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

/**
 * Holds only the index-read factory; it keeps no state of its own.
 */
@GeneratedBy(HashNodes.class)
public final class HashNodesFactory {

    /**
     * Hands out index-read nodes, and each node it creates starts in the uninitialized state and
     * rewrites itself on first use.
     */
    @GeneratedBy(HashNodes.GetIndexNode.class)
    public static final class GetIndexNodeFactory implements NodeFactory<HashNodes.GetIndexNode> {

        /**
         * Filled in lazily by getInstance and reused on every later request.
         */
        private static GetIndexNodeFactory getIndexNodeFactoryInstance;

        private GetIndexNodeFactory() {
        }

        public Class<HashNodes.GetIndexNode> getNodeClass() {
            return HashNodes.GetIndexNode.class;
        }

        /**
         * One constructor shape is accepted: context, source section and the array of child nodes.
         */
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(
                Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * Two children are evaluated per call, the receiver first and then the key.
         */
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(
                RubyNode.class,
                RubyNode.class);
        }

        public HashNodes.GetIndexNode createNode(Object... arguments) {
            // Nulls pass the type test, so only a wrong count or a value of the wrong class is
            // rejected; for example, a two-element array throws here.
            if (arguments.length != 3 || (arguments[0] != null && !(arguments[0] instanceof RubyContext)) || (arguments[1] != null && !(arguments[1] instanceof SourceSection)) || (arguments[2] != null && !(arguments[2] instanceof RubyNode[]))) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
        }

        /**
         * Skips the specialization steps and wraps an existing node straight into the
         * guard-rechecking form.
         */
        public static HashNodes.GetIndexNode createGeneric(HashNodes.GetIndexNode thisNode) {
            return GetIndexGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every fresh node begins uninitialized, so the first execution decides which case it
         * becomes.
         */
        public static HashNodes.GetIndexNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return GetIndexUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Builds the factory on the first call and returns that same instance afterwards.
         */
        public static NodeFactory<HashNodes.GetIndexNode> getInstance() {
            if (getIndexNodeFactoryInstance == null) {
                getIndexNodeFactoryInstance = new GetIndexNodeFactory();
            }
            return getIndexNodeFactoryInstance;
        }

        /**
         * Shared base for every state of the node; subclasses differ only in which guard they
         * assume and in how they pass values along the chain.
         */
        @GeneratedBy(HashNodes.GetIndexNode.class)
        private abstract static class GetIndexBaseNode extends HashNodes.GetIndexNode {

            /**
             * Index 0 is the receiver child and index 1 the key child; only the node at the top of
             * the tree evaluates them.
             */
            @Node.Children() protected final RubyNode[] arguments;
            /**
             * Next entry in the polymorphic chain; null for a node that stands alone, and the
             * chain always ends in an uninitialized node.
             */
            @Node.Child() protected GetIndexBaseNode next0;

            GetIndexBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            GetIndexBaseNode(GetIndexBaseNode copy) {
                super(copy);
                // The array is cloned so that clearing entries in a chain copy leaves the head's
                // children in place.
                this.arguments = (RubyNode[]) (copy.arguments.clone());
            }

            /**
             * Called on chain entries with values the head has already evaluated; an entry that
             * cannot handle them passes them to next0.
             */
            protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Forwards down the chain until a node with no successor or a node that overrides this
             * stops it.
             */
            protected void updateTypes(GetIndexPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * minimumState is the index of the caller's own case (1 null, 2 object array, 3 linked
             * hash map, 0 for uninitialized), and only cases after it are tried. For example, a
             * null-storage node failing its guard passes 1, so the null case is skipped and only
             * the other two are tested.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // With minimumState 3 no hash case is left to try, so control falls through to the
                // polymorphic or generic step.
                if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (minimumState < 1 && super.isNull(arguments0ValueCast)) {
                        // The replacement node is returned by replace, and the current values are
                        // run through it at once so this call still gets its result.
                        return replace((GetIndexBaseNode) GetIndexRubyHash0Node.createSpecialization(this), message).getNull(arguments0ValueCast, arguments1Value);
                    }
                    if (minimumState < 2 && super.isObjectArray(arguments0ValueCast)) {
                        return replace((GetIndexBaseNode) GetIndexRubyHash1Node.createSpecialization(this), message).getObjectArray(frameValue, arguments0ValueCast, arguments1Value);
                    }
                    // No minimumState test is needed here because the outer check has already
                    // excluded state 3.
                    if (super.isObjectLinkedHashMap(arguments0ValueCast)) {
                        return replace((GetIndexBaseNode) GetIndexRubyHash2Node.createSpecialization(this), message).getObjectLinkedHashMap(arguments0ValueCast, arguments1Value);
                    }
                }
                // A specialized node that stands alone and meets a value it cannot take becomes
                // the first entry of a new chain instead of widening in place.
                if (next0 == null && (minimumState > 0)) {
                    GetIndexBaseNode currentCopy;
                    currentCopy = this.copyWithConstructor();
                    // The chain copy never evaluates children, so its entries are cleared and the
                    // children stay owned by the polymorphic head.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    // The new uninitialized tail is where the next unmatched value gets its own
                    // case.
                    currentCopy.next0 = new GetIndexUninitializedNode(currentCopy);
                    GetIndexPolymorphicNode polymorphic = new GetIndexPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The tail specializes for this value, so after one call the chain holds both
                    // the old case and the new one.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
                Node root = this;
                // Reached either from an uninitialized node standing alone with no matching case,
                // or from a chain entry; in the second case the whole chain, from its head, is
                // replaced.
                if (next0 != null) {
                    // a polymorphic specialization is active
                    next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof GetIndexPolymorphicNode));
                }
                // The generic node is built from the head so it keeps the head's children, and it
                // evaluates the current values at once.
                return root.replace((GetIndexBaseNode) GetIndexGenericNode.createSpecialization((GetIndexBaseNode) root), message).executeGeneric0(frameValue, arguments0Value, arguments1Value);
            }

            public abstract GetIndexBaseNode copyWithConstructor();

            /**
             * Tests the guards in the same order as specialization, so a hash whose storage passes
             * more than one guard gets the same path either way.
             */
            protected final Object executeGeneric0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isNull(arguments0ValueCast)) {
                        return super.getNull(arguments0ValueCast, arguments1Value);
                    }
                    if (super.isObjectArray(arguments0ValueCast)) {
                        return super.getObjectArray(frameValue, arguments0ValueCast, arguments1Value);
                    }
                    if (super.isObjectLinkedHashMap(arguments0ValueCast)) {
                        return super.getObjectLinkedHashMap(arguments0ValueCast, arguments1Value);
                    }
                }
                // Anything that is not a RubyHash, or a hash whose storage passes none of the
                // guards, ends here with both children and both values reported.
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Without detailed rewrite reasons the plain reason is used; with them, each value and
             * its simple class name are appended, as in "reason (arguments0Value = x (RubyHash),
             * arguments1Value = k (String))".
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder;
                    builder = new StringBuilder(message);
                    builder.append(" (");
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
         * Placeholder state: it either stands alone before the first execution or sits at the tail
         * of a chain, waiting to learn a new case.
         */
        @GeneratedBy(HashNodes.GetIndexNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class GetIndexUninitializedNode extends GetIndexBaseNode {

            GetIndexUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            GetIndexUninitializedNode(GetIndexBaseNode copy) {
                super(copy);
            }

            /**
             * Leaves compiled code before evaluating, since this path always rewrites the tree.
             */
            public Object execute(VirtualFrame frameValue) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                // State 0 means every case is still open to this node.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            /**
             * Counts the steps from this tail up to the polymorphic head; a tail directly under
             * the head counts 1, and each chain entry between them adds one.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof GetIndexPolymorphicNode));
                // With more than three steps, three cases are already chained, so the head is
                // replaced by the generic node rather than adding a fourth.
                if (depth > 3) {
                    return root.replace((GetIndexBaseNode) GetIndexGenericNode.createSpecialization((GetIndexBaseNode) root), "Polymorphic limit reached (3)").executeGeneric0(frameValue, arguments0Value, arguments1Value);
                }
                // The new tail is made before specializing so that the replacing node, whose
                // constructor copies next0, carries the tail with it.
                next0 = new GetIndexUninitializedNode(this);
                Object result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/3)");
                // Only when the value got a new chain entry does the head pass updateTypes down
                // the chain; a generic rewrite has cleared next0 by this point.
                if (next0 != null) {
                    ((GetIndexPolymorphicNode) root).updateTypes((GetIndexPolymorphicNode) root);
                }
                return result;
            }

            /**
             * The tail ends the updateTypes walk.
             */
            protected void updateTypes(GetIndexPolymorphicNode polymorphic) {
            }

            public GetIndexBaseNode copyWithConstructor() {
                return new GetIndexUninitializedNode(this);
            }

            static HashNodes.GetIndexNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new GetIndexUninitializedNode(context, sourceSection, arguments);
            }
        }

        /**
         * Case for a hash that passes isNull; execute falls back to executeAndSpecialize0 with
         * state 1 when either the type or the guard fails.
         */
        @GeneratedBy(HashNodes.GetIndexNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class GetIndexRubyHash0Node extends GetIndexBaseNode {

            /**
             * Copying next0 lets this node replace a chain entry without cutting off the entries
             * after it.
             */
            GetIndexRubyHash0Node(GetIndexBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            public Object execute(VirtualFrame frameValue) {
                RubyHash arguments0Value;
                try {
                    // The typed call throws when the receiver is not a RubyHash, and the exception
                    // carries the actual value.
                    arguments0Value = arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The key is still evaluated before rewriting, so each child runs once per
                    // call on every path.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyHash");
                }
                Object arguments1Value = arguments[1].execute(frameValue);
                if (super.isNull(arguments0Value)) {
                    return super.getNull(arguments0Value, arguments1Value);
                }
                // A guard miss leaves compiled code so that the rewrite happens in the
                // interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return super.executeAndSpecialize0(1, frameValue, arguments0Value, arguments1Value, "One of guards [isNull] failed");
            }

            /**
             * Chain-entry form of the same test; values this entry cannot take go to next0,
             * reaching the tail if no entry matches.
             */
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isNull(arguments0ValueCast)) {
                        return super.getNull(arguments0ValueCast, arguments1Value);
                    }
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            protected void updateTypes(GetIndexPolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            public GetIndexBaseNode copyWithConstructor() {
                return new GetIndexRubyHash0Node(this);
            }

            static HashNodes.GetIndexNode createSpecialization(HashNodes.GetIndexNode current) {
                return new GetIndexRubyHash0Node((GetIndexBaseNode) current);
            }
        }

        /**
         * Case for a hash that passes isObjectArray; its fallbacks pass state 2, so only the
         * linked-hash-map case is still tried in place.
         */
        @GeneratedBy(HashNodes.GetIndexNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class GetIndexRubyHash1Node extends GetIndexBaseNode {

            GetIndexRubyHash1Node(GetIndexBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            public Object execute(VirtualFrame frameValue) {
                RubyHash arguments0Value;
                try {
                    arguments0Value = arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    // The receiver here is whatever the child produced, which may be any Ruby
                    // value, so the null and array cases are not retried for it.
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyHash");
                }
                Object arguments1Value = arguments[1].execute(frameValue);
                if (super.isObjectArray(arguments0Value)) {
                    return super.getObjectArray(frameValue, arguments0Value, arguments1Value);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return super.executeAndSpecialize0(2, frameValue, arguments0Value, arguments1Value, "One of guards [isObjectArray] failed");
            }

            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isObjectArray(arguments0ValueCast)) {
                        return super.getObjectArray(frameValue, arguments0ValueCast, arguments1Value);
                    }
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            protected void updateTypes(GetIndexPolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            public GetIndexBaseNode copyWithConstructor() {
                return new GetIndexRubyHash1Node(this);
            }

            static HashNodes.GetIndexNode createSpecialization(HashNodes.GetIndexNode current) {
                return new GetIndexRubyHash1Node((GetIndexBaseNode) current);
            }
        }

        /**
         * Case for a hash that passes isObjectLinkedHashMap; its fallbacks pass state 3, so a miss
         * always leads to a chain or a generic node.
         */
        @GeneratedBy(HashNodes.GetIndexNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class GetIndexRubyHash2Node extends GetIndexBaseNode {

            GetIndexRubyHash2Node(GetIndexBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            public Object execute(VirtualFrame frameValue) {
                RubyHash arguments0Value;
                try {
                    arguments0Value = arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    // State 3 leaves no hash case to try, so a non-hash receiver moves straight to
                    // the chain or generic step.
                    return super.executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyHash");
                }
                Object arguments1Value = arguments[1].execute(frameValue);
                if (super.isObjectLinkedHashMap(arguments0Value)) {
                    return super.getObjectLinkedHashMap(arguments0Value, arguments1Value);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return super.executeAndSpecialize0(3, frameValue, arguments0Value, arguments1Value, "One of guards [isObjectLinkedHashMap] failed");
            }

            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isObjectLinkedHashMap(arguments0ValueCast)) {
                        return super.getObjectLinkedHashMap(arguments0ValueCast, arguments1Value);
                    }
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            protected void updateTypes(GetIndexPolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            public GetIndexBaseNode copyWithConstructor() {
                return new GetIndexRubyHash2Node(this);
            }

            static HashNodes.GetIndexNode createSpecialization(HashNodes.GetIndexNode current) {
                return new GetIndexRubyHash2Node((GetIndexBaseNode) current);
            }
        }

        /**
         * Head of the chain: it evaluates both children once and hands the values to the first
         * entry through next0.
         */
        @GeneratedBy(HashNodes.GetIndexNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class GetIndexPolymorphicNode extends GetIndexBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            GetIndexPolymorphicNode(GetIndexBaseNode copy) {
                super(copy);
                // next0 is null here when built from a node standing alone; the caller sets it to
                // the chain copy right after.
                this.next0 = copy.next0;
            }

            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                // Each entry tests its own guard and passes on misses, so cost grows with chain
                // length up to the limit the tail enforces.
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            protected void updateTypes(GetIndexPolymorphicNode polymorphic) {
                next0.updateTypes(polymorphic);
            }

            public GetIndexBaseNode copyWithConstructor() {
                return new GetIndexPolymorphicNode(this);
            }

            /**
             * The head only starts the chain and is not linked as an entry, so reaching this
             * method is treated as an error.
             */
            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }
        }

        /**
         * Final state: no further rewrites, every call rechecks all guards through
         * executeGeneric0.
         */
        @GeneratedBy(HashNodes.GetIndexNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class GetIndexGenericNode extends GetIndexBaseNode {

            GetIndexGenericNode(GetIndexBaseNode copy) {
                super(copy);
            }

            /**
             * Both children are evaluated as plain objects, since no case is assumed.
             */
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                return super.executeGeneric0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * A generic node replaces a whole chain and is not linked into one, so this path is
             * treated as an error.
             */
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Ends an updateTypes walk; a generic node has no successor to forward to.
             */
            protected void updateTypes(GetIndexPolymorphicNode polymorphic) {
            }

            public GetIndexBaseNode copyWithConstructor() {
                return new GetIndexGenericNode(this);
            }

            static HashNodes.GetIndexNode createSpecialization(HashNodes.GetIndexNode current) {
                return new GetIndexGenericNode((GetIndexBaseNode) current);
            }
        }
    }
}
