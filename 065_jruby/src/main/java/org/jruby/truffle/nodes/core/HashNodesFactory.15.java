/*
 * Builds and rewrites the nodes behind the Hash keys operation, which take one child value and
 * return a RubyArray. A node starts uninitialized. On its first run it evaluates its child and
 * replaces itself with the specialization whose guard (isNull, isObjectArray or
 * isObjectLinkedHashMap on a RubyHash) matches. When a specialized node gets a value its guard
 * rejects, it either tries a later specialization or becomes a polymorphic head over a chain of
 * cases that ends in an uninitialized tail. Past the chain limit, or when no guard fits, the whole
 * node becomes a generic one that rechecks every guard on each call.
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
import org.jruby.truffle.nodes.core.HashNodes.KeysNode;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyArray;
import org.jruby.truffle.runtime.core.RubyHash;

import static org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES;

/**
 * Holds only the nested factory; all KeysNode states are private classes inside it.
 */
@GeneratedBy(HashNodes.class)
public final class HashNodesFactory {

    @GeneratedBy(HashNodes.KeysNode.class)
    public static final class KeysNodeFactory implements NodeFactory<KeysNode> {

        /**
         * Single shared factory, created by getInstance on its first call and reused afterwards.
         */
        private static KeysNodeFactory keysNodeFactoryInstance;

        private KeysNodeFactory() {
        }

        @Override
        public KeysNode createNode(Object... arguments) {
            // Requires exactly three arguments in the order context, source section, child array.
            // Any slot may be null, but a non-null value of the wrong type, or a different count,
            // fails: two arguments, or a String in slot 0, reach the exception.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<KeysNode> getNodeClass() {
            return KeysNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One signature, matching the three slots that createNode checks.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // A single execution child, whose value is the receiver the keys are taken from.
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Skips specialization and wraps the given node directly in the generic state, which
         * carries no chain.
         */
        public static KeysNode createGeneric(KeysNode thisNode) {
            return KeysGenericNode.createSpecialization(thisNode);
        }

        /**
         * New nodes begin uninitialized, so the first execution chooses the specialization.
         */
        public static KeysNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return KeysUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<KeysNode> getInstance() {
            if (keysNodeFactoryInstance == null) {
                keysNodeFactoryInstance = new KeysNodeFactory();
            }
            return keysNodeFactoryInstance;
        }

        @GeneratedBy(HashNodes.KeysNode.class)
        private abstract static class KeysBaseNode extends KeysNode {

            /**
             * Only arguments[0] is evaluated; its value is the hash whose keys are returned.
             */
            @Children protected final RubyNode[] arguments;

            /**
             * Next case in a polymorphic chain, null for a standalone node; a specialized case
             * that rejects a value forwards it here.
             */
            @Child protected KeysBaseNode next0;

            KeysBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            KeysBaseNode(KeysBaseNode copy) {
                super(copy);
                // The array is cloned so a copy can clear its slot 0, as the polymorphic rewrite
                // does, without taking the child away from the source node. The clone is shallow,
                // so both arrays refer to the same child nodes.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Called only inside a chain, with a value the head has already evaluated; each state
             * either handles the value or forwards it along next0.
             */
            protected abstract RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value);

            /**
             * Walks the chain to its end; the uninitialized and generic states stop the walk.
             */
            protected void updateTypes(KeysPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * minimumState says which guards the caller has already ruled out. 0 tries all three,
             * 1 skips isNull, 2 also skips isObjectArray, and 3 skips them all. For example, a
             * KeysRubyHash0Node whose isNull guard fails calls with 1, so a hash passing
             * isObjectArray rewrites it to KeysRubyHash1Node.
             */
            protected final RubyArray executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                // Rewriting changes the tree, so this runs only in the interpreter.
                CompilerAsserts.neverPartOfCompilation();
                final String message = createInfo0(reason, arguments0Value);
                find_specialization: {
                    // Guards are tried in the same order as in executeGeneric0 and the first match
                    // wins; the new node both replaces this one and computes the current result.
                    if (minimumState < 3 && RUBYTYPES.isRubyHash(arguments0Value)) {
                        RubyHash arguments0ValueCast = RUBYTYPES.asRubyHash(arguments0Value);
                        if (minimumState < 1 && super.isNull(arguments0ValueCast)) {
                            return replace(KeysRubyHash0Node.createSpecialization(this), message).keysNull(arguments0ValueCast);
                        } else if (minimumState < 2 && super.isObjectArray(arguments0ValueCast)) {
                            return replace(KeysRubyHash1Node.createSpecialization(this), message).keysObjectArray(arguments0ValueCast);
                        } else if (super.isObjectLinkedHashMap(arguments0ValueCast)) {
                            return replace(KeysRubyHash2Node.createSpecialization(this), message).keysObjectLinkedHashMap(arguments0ValueCast);
                        }
                    }
                    // A standalone specialized node whose guard failed becomes polymorphic. The
                    // new head takes this node's place, and below it sit a copy of this node and
                    // then a fresh uninitialized tail.
                    if (next0 == null && minimumState > 0) {
                        KeysBaseNode currentCopy = copyWithConstructor();
                        // The head evaluates the child itself and passes the value down, so the
                        // copy must not keep the child; because the array was cloned, only the
                        // copy's slot is cleared.
                        currentCopy.arguments[0] = null;
                        currentCopy.next0 = new KeysUninitializedNode(currentCopy);
                        KeysPolymorphicNode polymorphic = new KeysPolymorphicNode(this);
                        polymorphic.next0 = currentCopy;
                        replace(polymorphic, message);
                        // The new tail specializes itself for the value that caused the rewrite.
                        return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value);
                    } else {
                        // Otherwise the node goes generic. An uninitialized top node with no match
                        // is replaced in place. Inside a chain, next0 is cleared to tell the
                        // caller, and the polymorphic head is found and replaced, which drops the
                        // whole chain.
                        Node root = this;
                        if (next0 != null) {
                            next0 = null;
                            do {
                                assert root != null : "No polymorphic parent node.";
                                root = root.getParent();
                            } while (!(root instanceof KeysPolymorphicNode));
                        }
                        // The generic node computes the current result through executeGeneric0,
                        // which throws if no guard fits.
                        return root.replace((KeysBaseNode) KeysGenericNode.createSpecialization((KeysBaseNode) root), message).executeGeneric0(arguments0Value);
                    }
                }
            }

            /**
             * Makes a node of the same state from this one, used when forking a copy into a
             * polymorphic chain.
             */
            public abstract KeysBaseNode copyWithConstructor();

            /**
             * Checks the three guards in order on every call. A value that is not a RubyHash, or a
             * hash no guard accepts, raises UnsupportedSpecializationException naming child 0 and
             * the value.
             */
            @CompilerDirectives.SlowPath
            protected final RubyArray executeGeneric0(Object arguments0Value) {
                if (RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast = RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isNull(arguments0ValueCast)) {
                        return super.keysNull(arguments0ValueCast);
                    } else if (super.isObjectArray(arguments0ValueCast)) {
                        return super.keysObjectArray(arguments0ValueCast);
                    } else if (super.isObjectLinkedHashMap(arguments0ValueCast)) {
                        return super.keysObjectLinkedHashMap(arguments0ValueCast);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0]}, arguments0Value);
            }

            /**
             * With DetailedRewriteReasons on, the value and its class are appended: reason "R"
             * with a RubyHash value gives "R (arguments0Value = <value's toString> (RubyHash))". A
             * null value leaves out the class part. With the option off, the reason is returned
             * unchanged.
             */
            protected static String createInfo0(String message, Object arguments0Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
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

        @GeneratedBy(HashNodes.KeysNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class KeysUninitializedNode extends KeysBaseNode {

            KeysUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            KeysUninitializedNode(KeysBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                // The tree is about to change, so this leaves compiled code and invalidates it
                // before evaluating the child.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Uses the untyped execute because no type is expected yet.
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof KeysPolymorphicNode));
                // More than three steps means the chain is full, so the head is replaced by the
                // generic node. For example, a tail two steps below the head (depth 2) still
                // specializes, while one four steps below switches to generic.
                if (depth > 3) {
                    return root.replace((KeysBaseNode) KeysGenericNode.createSpecialization((KeysBaseNode) root), "Polymorphic limit reached (3)").executeGeneric0(arguments0Value);
                } else {
                    // A new tail is attached first so the specialized node replacing this one
                    // inherits it through its copied next0; a non-null next0 also makes
                    // executeAndSpecialize0 take the chain branch if no guard matches.
                    next0 = new KeysUninitializedNode(this);
                    RubyArray result = executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized polymorphic (" + depth + "/3)");
                    // executeAndSpecialize0 clears next0 when it has switched the chain to
                    // generic, so types are updated only while the chain still stands.
                    if (next0 != null) {
                        ((KeysPolymorphicNode) root).updateTypes((KeysPolymorphicNode) root);
                    }
                    return result;
                }
            }

            @Override
            protected void updateTypes(KeysPolymorphicNode polymorphic) {
            }

            @Override
            public KeysBaseNode copyWithConstructor() {
                return new KeysUninitializedNode(this);
            }

            static KeysNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new KeysUninitializedNode(context, sourceSection, arguments);
            }
        }

        @GeneratedBy(HashNodes.KeysNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class KeysRubyHash0Node extends KeysBaseNode {

            /**
             * Keeps the chain link, so inside a chain the values this case rejects still reach the
             * later cases.
             */
            KeysRubyHash0Node(KeysBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyHash arguments0Value;
                try {
                    // Asks the child for a RubyHash directly; if the child yields something else,
                    // the exception carries that value on to respecialization with minimumState 1.
                    arguments0Value = arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyHash");
                }
                // Guard holds: keys are computed with no rewrite.
                if (super.isNull(arguments0Value)) {
                    return super.keysNull(arguments0Value);
                } else {
                    // Guard failed on a hash: leave compiled code and rewrite, starting after
                    // isNull.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize0(1, frameValue, arguments0Value, "One of guards [isNull] failed");
                }
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // Chain step: handle the value if it is a RubyHash passing isNull, else pass it
                // on.
                if (RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast = RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isNull(arguments0ValueCast)) {
                        return super.keysNull(arguments0ValueCast);
                    }
                }
                return next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            protected void updateTypes(KeysPolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            @Override
            public KeysBaseNode copyWithConstructor() {
                return new KeysRubyHash0Node(this);
            }

            /**
             * Takes the current node so its children and next0 carry over into the new state.
             */
            static KeysNode createSpecialization(KeysNode current) {
                return new KeysRubyHash0Node((KeysBaseNode) current);
            }
        }

        @GeneratedBy(HashNodes.KeysNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class KeysRubyHash1Node extends KeysBaseNode {

            KeysRubyHash1Node(KeysBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyHash arguments0Value;
                try {
                    arguments0Value = arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Uses minimumState 2, so a failure here can only move on to
                    // isObjectLinkedHashMap or to the polymorphic or generic path.
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyHash");
                }
                if (super.isObjectArray(arguments0Value)) {
                    return super.keysObjectArray(arguments0Value);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize0(2, frameValue, arguments0Value, "One of guards [isObjectArray] failed");
                }
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                if (RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast = RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isObjectArray(arguments0ValueCast)) {
                        return super.keysObjectArray(arguments0ValueCast);
                    }
                }
                return next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            protected void updateTypes(KeysPolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            @Override
            public KeysBaseNode copyWithConstructor() {
                return new KeysRubyHash1Node(this);
            }

            static KeysNode createSpecialization(KeysNode current) {
                return new KeysRubyHash1Node((KeysBaseNode) current);
            }
        }

        @GeneratedBy(HashNodes.KeysNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class KeysRubyHash2Node extends KeysBaseNode {

            KeysRubyHash2Node(KeysBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyHash arguments0Value;
                try {
                    arguments0Value = arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    // With minimumState 3 no specialization is retried; the node becomes
                    // polymorphic or generic.
                    return executeAndSpecialize0(3, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyHash");
                }
                if (super.isObjectLinkedHashMap(arguments0Value)) {
                    return super.keysObjectLinkedHashMap(arguments0Value);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize0(3, frameValue, arguments0Value, "One of guards [isObjectLinkedHashMap] failed");
                }
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                if (RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast = RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isObjectLinkedHashMap(arguments0ValueCast)) {
                        return super.keysObjectLinkedHashMap(arguments0ValueCast);
                    }
                }
                return next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            protected void updateTypes(KeysPolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            @Override
            public KeysBaseNode copyWithConstructor() {
                return new KeysRubyHash2Node(this);
            }

            static KeysNode createSpecialization(KeysNode current) {
                return new KeysRubyHash2Node((KeysBaseNode) current);
            }
        }

        @GeneratedBy(HashNodes.KeysNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class KeysPolymorphicNode extends KeysBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;

            KeysPolymorphicNode(KeysBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                // next0 is set to the first case right after this node is built in
                // executeAndSpecialize0.
                return next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected void updateTypes(KeysPolymorphicNode polymorphic) {
                // Starts the type walk at the first case of the chain.
                next0.updateTypes(polymorphic);
            }

            @Override
            public KeysBaseNode copyWithConstructor() {
                return new KeysPolymorphicNode(this);
            }

            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // No rewrite places the head in a next0 link, so chain dispatch does not reach it.
                throw new AssertionError("Should not be reached.");
            }
        }

        @GeneratedBy(HashNodes.KeysNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class KeysGenericNode extends KeysBaseNode {

            KeysGenericNode(KeysBaseNode copy) {
                // next0 is not copied, so any previous chain is dropped.
                super(copy);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(KeysPolymorphicNode polymorphic) {
            }

            @Override
            public KeysBaseNode copyWithConstructor() {
                return new KeysGenericNode(this);
            }

            /**
             * Used by createGeneric and by each rewrite into the generic state.
             */
            static KeysNode createSpecialization(KeysNode current) {
                return new KeysGenericNode((KeysBaseNode) current);
            }
        }
    }
}
