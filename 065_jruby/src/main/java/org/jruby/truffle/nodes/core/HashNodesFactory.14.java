/*
 * Builds and runs the self-rewriting node tree behind HashNodes.KeyNode, which takes a RubyHash
 * and a second value from two child nodes and answers a boolean by calling one of three KeyNode
 * methods picked by the hash's storage kind: keyNull, keyObjectArray or keyObjectLinkedHashMap. A
 * tree starts as an uninitialized node and replaces itself on first run with a node for the
 * storage kind it meets. If a later value fails that node's guard, it becomes a polymorphic head
 * over a chain of up to three specialized entries linked through next0. Past that limit, or when
 * no guard matches, the tree is replaced by a generic node that tests every guard on each call.
 * Rewriting only happens in the interpreter.
 */
package org.jruby.truffle.nodes.core;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleOptions;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeInfo;
import com.oracle.truffle.api.source.SourceSection;

import java.util.Arrays;
import java.util.List;

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.nodes.RubyTypesGen;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyHash;

@GeneratedBy(HashNodes.class)
public final class HashNodesFactory {

    /**
     * Factory for KeyNode trees, handed out as one shared instance by getInstance, whose create
     * methods always return the uninitialized or generic state.
     */
    @GeneratedBy(HashNodes.KeyNode.class)
    public static final class KeyNodeFactory implements com.oracle.truffle.api.dsl.NodeFactory<HashNodes.KeyNode> {

        private KeyNodeFactory() {
        }

        @Override
        public HashNodes.KeyNode createNode(Object... args) {
            // Accepts exactly three arguments, each either null or of the type listed in
            // getNodeSignatures; any other count or type raises IllegalArgumentException instead
            // of a ClassCastException.
            if (args.length == 3 && (args[0] == null || args[0] instanceof RubyContext) && (args[1] == null || args[1] instanceof SourceSection) && (args[2] == null || args[2] instanceof RubyNode[])) {
                return create((RubyContext) args[0], (SourceSection) args[1], (RubyNode[]) (RubyNode[]) args[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<HashNodes.KeyNode> getNodeClass() {
            return HashNodes.KeyNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two RubyNode children: the first must yield the RubyHash, the second the value
            // handed to the key method.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Skips all specialization and wraps an existing node as the generic form, copying its
         * arguments array.
         */
        public static HashNodes.KeyNode createGeneric(HashNodes.KeyNode thisNode) {
            return KeyGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every new tree starts uninitialized, so the first execution picks the specialization
         * from the values actually seen.
         */
        public static HashNodes.KeyNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return KeyUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Creates the factory on the first call and returns that same object on every later call.
         */
        public static com.oracle.truffle.api.dsl.NodeFactory<HashNodes.KeyNode> getInstance() {
            if (keyNodeFactoryInstance == null) {
                keyNodeFactoryInstance = new KeyNodeFactory();
            }

            return keyNodeFactoryInstance;
        }

        private static KeyNodeFactory keyNodeFactoryInstance;

        /**
         * Shared base of all states, holding the child nodes, the chain link and the logic for
         * moving from one state to the next.
         */
        @GeneratedBy(HashNodes.KeyNode.class)
        private abstract static class KeyBaseNode extends HashNodes.KeyNode {

            /**
             * Only the node at the tree root or the polymorphic head evaluates these children;
             * chain entries get the evaluated values passed in, so their copies have these slots
             * cleared.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Link to the next entry in a polymorphic chain; null for a lone monomorphic node and
             * for the generic node, and the chain always ends in an uninitialized node.
             */
            @Node.Child protected KeyBaseNode next0;

            /**
             * The array is cloned so that a copy can clear its own child slots without touching
             * the original node's children.
             */
            KeyBaseNode(KeyBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            KeyBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Tries this entry's guard on already evaluated values and passes them to next0 on a
             * miss, so a chain is searched front to back.
             */
            protected abstract boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Walks the chain by following next0 until an entry whose override stops the walk.
             */
            protected void updateTypes(KeyPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * minimumState skips guards already known to have failed: 0 tries null, object array
             * and linked hash map in that order, 1 skips null, 2 skips null and object array, 3
             * skips all three. For example, a null-storage node that meets an object-array hash
             * calls this with 1, so it is swapped for the object-array node without going
             * polymorphic.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                com.oracle.truffle.api.CompilerAsserts.neverPartOfCompilation();
                // The reason text is built once and reused by every replace call below.
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    // On a match this node is replaced by the new state and that state's key
                    // method is called directly on the same values, so the current call still gets
                    // an answer.
                    if (minimumState < 1 && super.isNull(arguments0ValueCast)) {
                        return replace(KeyRubyHash0Node.createSpecialization(this), message).keyNull(arguments0ValueCast, arguments1Value);
                    } else if (minimumState < 2 && super.isObjectArray(arguments0ValueCast)) {
                        return replace(KeyRubyHash1Node.createSpecialization(this), message).keyObjectArray(frameValue, arguments0ValueCast, arguments1Value);
                    } else if (super.isObjectLinkedHashMap(arguments0ValueCast)) {
                        return replace(KeyRubyHash2Node.createSpecialization(this), message).keyObjectLinkedHashMap(arguments0ValueCast, arguments1Value);
                    }
                }
                // Reached when a specialized lone node failed its guard and no later
                // specialization fits, e.g. the object-array node (minimumState 2) meeting a
                // null-storage hash; here the tree turns polymorphic.
                if (next0 == null && minimumState > 0) {
                    KeyBaseNode currentCopy = this.copyWithConstructor();
                    // The copy becomes the first chain entry, so its child slots are cleared; the
                    // polymorphic head built from this node keeps the real children.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    // Appending an uninitialized tail lets the next unseen storage kind grow the
                    // chain instead of forcing another rewrite of the head.
                    currentCopy.next0 = new KeyUninitializedNode(currentCopy);
                    KeyPolymorphicNode polymorphic = new KeyPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The new tail then specializes for these values; in the example above the
                    // null-storage node is added, giving head, object-array node, null-storage
                    // node, uninitialized node.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
                // When called from a chain's tail, next0 is set, so it is cleared and the walk
                // climbs to the polymorphic head so that the whole chain is dropped, not just this
                // entry.
                Node root = this;
                if (next0 != null) {
                    next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof KeyPolymorphicNode));
                }
                // Either the lone node or the whole polymorphic head becomes generic; with values
                // that fit no guard, executeGeneric0 then throws.
                return root.replace((KeyBaseNode) KeyGenericNode.createSpecialization((KeyBaseNode) root), message).executeGeneric0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Each state returns a new node of its own type made through its copy constructor.
             */
            public abstract KeyBaseNode copyWithConstructor();

            /**
             * Tests the three guards in the same order as the specializations, on every call,
             * without rewriting anything.
             */
            protected final boolean executeGeneric0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isNull(arguments0ValueCast)) {
                        return super.keyNull(arguments0ValueCast, arguments1Value);
                    } else if (super.isObjectArray(arguments0ValueCast)) {
                        return super.keyObjectArray(frameValue, arguments0ValueCast, arguments1Value);
                    } else if (super.isObjectLinkedHashMap(arguments0ValueCast)) {
                        return super.keyObjectLinkedHashMap(arguments0ValueCast, arguments1Value);
                    }
                }
                // The exception names both child nodes and both values so the caller can report
                // which inputs had no matching case.
                throw new com.oracle.truffle.api.dsl.UnsupportedSpecializationException(this, new Node[]{this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * With detailed rewrite reasons on, appends each value and its simple class name, e.g.
             * "Uninitialized monomorphic (arguments0Value = ... (RubyHash), arguments1Value =
             * ...)"; otherwise returns the reason unchanged.
             */
            @SuppressWarnings("unused")
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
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
         * Initial state, and also the tail of every polymorphic chain; it holds no guard and
         * specializes on whatever it sees.
         */
        @GeneratedBy(HashNodes.KeyNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class KeyUninitializedNode extends KeyBaseNode {

            KeyUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            KeyUninitializedNode(KeyBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws com.oracle.truffle.api.nodes.UnexpectedResultException {
                // Specializing rewrites the tree, so any compiled code for it is invalidated and
                // this call drops back to the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                // Uses minimumState 0 because no guard has been tried yet.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            /**
             * Boxes the boolean; if executeBoolean throws UnexpectedResultException, the value it
             * carries is returned unchanged.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = this.executeBoolean(frameValue);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * Called as the chain tail with values no earlier entry accepted.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                // depth counts the links up to the head: head, A, B, tail gives 3 and is still
                // allowed, while a fourth link gives 4 and the whole chain is dropped, so at most
                // three specialized entries ever exist.
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof KeyPolymorphicNode));
                if (depth > 3) {
                    return root.replace((KeyBaseNode) KeyGenericNode.createSpecialization((KeyBaseNode) root), "Polymorphic limit reached (3)").executeGeneric0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // A fresh tail is set before specializing so the replacement, which copies
                    // next0, keeps the chain open for later kinds.
                    next0 = new KeyUninitializedNode(this);
                    boolean result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/3)");
                    // If next0 was cleared, executeAndSpecialize0 went generic and the chain no
                    // longer exists, so only a grown chain is refreshed from its head.
                    if (next0 != null) {
                        ((KeyPolymorphicNode) root).updateTypes((KeyPolymorphicNode) root);
                    }
                    return result;
                }
            }

            /**
             * The tail ends the walk started at the polymorphic head.
             */
            @Override
            protected void updateTypes(KeyPolymorphicNode polymorphic) {
            }

            @Override
            public KeyBaseNode copyWithConstructor() {
                return new KeyUninitializedNode(this);
            }

            static HashNodes.KeyNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new KeyUninitializedNode(context, sourceSection, arguments);
            }

        }
        /**
         * Specialization for hashes whose storage passes isNull, calling keyNull.
         */
        @GeneratedBy(HashNodes.KeyNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class KeyRubyHash0Node extends KeyBaseNode {

            /**
             * Carries next0 over so that replacing a chain's uninitialized tail with this node
             * keeps the tail after it.
             */
            KeyRubyHash0Node(KeyBaseNode copy) {
                super(copy);
                next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws com.oracle.truffle.api.nodes.UnexpectedResultException {
                RubyHash arguments0Value;
                try {
                    // Asks the child for a RubyHash directly; if it yields something else, the
                    // second child is still evaluated once, so both children run in order before
                    // the fallback.
                    arguments0Value = this.arguments[0].executeRubyHash(frameValue);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    // minimumState 1 tells the fallback the null-storage case is already ruled out
                    // for this node.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyHash");
                }
                Object arguments1Value = this.arguments[1].execute(frameValue);
                if (super.isNull(arguments0Value)) {
                    return super.keyNull(arguments0Value, arguments1Value);
                } else {
                    // The fallback rewrites the tree, so it leaves compiled code before doing so.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize0(1, frameValue, arguments0Value, arguments1Value, "One of guards [isNull] failed");
                }
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = this.executeBoolean(frameValue);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * Chain form: the values are already evaluated, so a non-hash or non-null storage
             * simply moves on to next0.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isNull(arguments0ValueCast)) {
                        return super.keyNull(arguments0ValueCast, arguments1Value);
                    }
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(KeyPolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            @Override
            public KeyBaseNode copyWithConstructor() {
                return new KeyRubyHash0Node(this);
            }

            static HashNodes.KeyNode createSpecialization(HashNodes.KeyNode current) {
                return new KeyRubyHash0Node((KeyBaseNode) current);
            }

        }
        /**
         * Specialization for hashes whose storage passes isObjectArray, calling keyObjectArray
         * with the frame.
         */
        @GeneratedBy(HashNodes.KeyNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class KeyRubyHash1Node extends KeyBaseNode {

            KeyRubyHash1Node(KeyBaseNode copy) {
                super(copy);
                next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws com.oracle.truffle.api.nodes.UnexpectedResultException {
                RubyHash arguments0Value;
                try {
                    arguments0Value = this.arguments[0].executeRubyHash(frameValue);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    // minimumState 2 rules out both null storage and object-array storage, leaving
                    // only the linked hash map case to try.
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyHash");
                }
                Object arguments1Value = this.arguments[1].execute(frameValue);
                // A guard miss here, for instance a hash whose storage changed kind, hands off
                // with minimumState 2, so only the linked hash map case is still tried before
                // going polymorphic.
                if (super.isObjectArray(arguments0Value)) {
                    return super.keyObjectArray(frameValue, arguments0Value, arguments1Value);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize0(2, frameValue, arguments0Value, arguments1Value, "One of guards [isObjectArray] failed");
                }
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = this.executeBoolean(frameValue);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isObjectArray(arguments0ValueCast)) {
                        return super.keyObjectArray(frameValue, arguments0ValueCast, arguments1Value);
                    }
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(KeyPolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            @Override
            public KeyBaseNode copyWithConstructor() {
                return new KeyRubyHash1Node(this);
            }

            static HashNodes.KeyNode createSpecialization(HashNodes.KeyNode current) {
                return new KeyRubyHash1Node((KeyBaseNode) current);
            }

        }
        /**
         * Specialization for hashes whose storage passes isObjectLinkedHashMap, the last of the
         * three cases.
         */
        @GeneratedBy(HashNodes.KeyNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class KeyRubyHash2Node extends KeyBaseNode {

            KeyRubyHash2Node(KeyBaseNode copy) {
                super(copy);
                next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws com.oracle.truffle.api.nodes.UnexpectedResultException {
                RubyHash arguments0Value;
                try {
                    arguments0Value = this.arguments[0].executeRubyHash(frameValue);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    // minimumState 3 skips every guard, so any miss by this node goes straight to
                    // the polymorphic or generic path.
                    return executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyHash");
                }
                Object arguments1Value = this.arguments[1].execute(frameValue);
                if (super.isObjectLinkedHashMap(arguments0Value)) {
                    return super.keyObjectLinkedHashMap(arguments0Value, arguments1Value);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize0(3, frameValue, arguments0Value, arguments1Value, "One of guards [isObjectLinkedHashMap] failed");
                }
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = this.executeBoolean(frameValue);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isObjectLinkedHashMap(arguments0ValueCast)) {
                        return super.keyObjectLinkedHashMap(arguments0ValueCast, arguments1Value);
                    }
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(KeyPolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            @Override
            public KeyBaseNode copyWithConstructor() {
                return new KeyRubyHash2Node(this);
            }

            static HashNodes.KeyNode createSpecialization(HashNodes.KeyNode current) {
                return new KeyRubyHash2Node((KeyBaseNode) current);
            }

        }
        /**
         * Head of a polymorphic chain; it owns the real children and does no matching of its own.
         */
        @GeneratedBy(HashNodes.KeyNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class KeyPolymorphicNode extends KeyBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            /**
             * Takes over next0 from the node it replaces; executeAndSpecialize0 then overwrites it
             * with the first chain entry.
             */
            KeyPolymorphicNode(KeyBaseNode copy) {
                super(copy);
                next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws com.oracle.truffle.api.nodes.UnexpectedResultException {
                // Children are evaluated once here and the same values passed down the chain,
                // since entries have no children of their own.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = this.executeBoolean(frameValue);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * Starts the walk at the first entry instead of at the head itself.
             */
            @Override
            protected void updateTypes(KeyPolymorphicNode polymorphic) {
                next0.updateTypes(polymorphic);
            }

            @Override
            public KeyBaseNode copyWithConstructor() {
                return new KeyPolymorphicNode(this);
            }

            /**
             * Entries are only reached through next0, and the head is never linked as a next0 by
             * this code, so this method is not called on it.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

        }
        /**
         * Final state: checks all three guards on every call and never rewrites again.
         */
        @GeneratedBy(HashNodes.KeyNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class KeyGenericNode extends KeyBaseNode {

            /**
             * next0 is not copied, so the generic node stands alone and drops any chain it
             * replaces.
             */
            KeyGenericNode(KeyBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws com.oracle.truffle.api.nodes.UnexpectedResultException {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                // Values that fit no guard end in UnsupportedSpecializationException instead of a
                // further rewrite.
                return super.executeGeneric0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = this.executeBoolean(frameValue);
                } catch (com.oracle.truffle.api.nodes.UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * The code here installs this node only in place of a tree root or a polymorphic head,
             * never as a chain entry.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * With no chain below it, there is nothing to walk.
             */
            @Override
            protected void updateTypes(KeyPolymorphicNode polymorphic) {
            }

            @Override
            public KeyBaseNode copyWithConstructor() {
                return new KeyGenericNode(this);
            }

            static HashNodes.KeyNode createSpecialization(HashNodes.KeyNode current) {
                return new KeyGenericNode((KeyBaseNode) current);
            }

        }
    }
}
