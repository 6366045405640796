/*
 * Builds and rewrites the Truffle node tree for the Ruby hash "empty" operation, picking among
 * three storage-specific paths guarded by isNull, isObjectArray and isObjectLinkedHashMap on a
 * RubyHash argument. A node made by create starts uninitialized; its first execution calls
 * executeAndSpecialize0, which replaces it with the monomorphic node whose guard matches. When a
 * monomorphic node later sees a value its guard rejects, it either moves to a later specialization
 * or puts a polymorphic head in front of a chain of specialized nodes ending in an uninitialized
 * node. Chains are capped at three specializations, after which the whole chain becomes a generic
 * node that tests every guard on each call.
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
 * Holder for the generated factories; only the factory for HashNodes.EmptyNode appears here.
 */
@GeneratedBy(HashNodes.class)
public final class HashNodesFactory {

    /**
     * Factory that creates EmptyNode instances and holds every node class they rewrite between.
     */
    @GeneratedBy(HashNodes.EmptyNode.class)
    public static final class EmptyNodeFactory implements NodeFactory<HashNodes.EmptyNode> {

        /**
         * Specialization for hashes passing isNull; in a polymorphic chain it is tried before
         * handing the value on to next0.
         */
        @GeneratedBy(HashNodes.EmptyNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EmptyRubyHash0Node extends HashNodesFactory.EmptyNodeFactory.EmptyBaseNode {

            /**
             * Keeping next0 from the node being replaced keeps the chain behind it linked when
             * this node takes its place.
             */
            EmptyRubyHash0Node(HashNodesFactory.EmptyNodeFactory.EmptyBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyHash arguments0Value;
                try {
                    arguments0Value = arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The child produced something other than a RubyHash, so the carried value is
                    // respecialized; minimumState 1 stops executeAndSpecialize0 from picking this
                    // same isNull node again.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyHash");
                }
                if (super.isNull(arguments0Value)) {
                    return super.emptyNull(arguments0Value);
                }
                // Compiled code that assumed the guard holds is invalidated before the tree is
                // rewritten.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize0(1, frameValue, arguments0Value, "One of guards [isNull] failed");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    // Boxes the boolean result; if executeBoolean signals
                    // UnexpectedResultException, the value it carries is returned instead.
                    return executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // Called with a value already evaluated by the polymorphic head; a non-hash value
                // or a failed guard falls through to the next link.
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast_ = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isNull(arguments0ValueCast_)) {
                        return super.emptyNull(arguments0ValueCast_);
                    }
                }
                return next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            protected void updateTypes(HashNodesFactory.EmptyNodeFactory.EmptyPolymorphicNode polymorphic) {
                // Nothing is recorded here; the call is only passed down the chain through the
                // base implementation.
                super.updateTypes(polymorphic);
            }

            @Override
            public HashNodesFactory.EmptyNodeFactory.EmptyBaseNode copyWithConstructor() {
                return new HashNodesFactory.EmptyNodeFactory.EmptyRubyHash0Node(this);
            }

            /**
             * Wraps the current node's state (context, source section, children) in this
             * specialization so replace can swap it in.
             */
            static HashNodes.EmptyNode createSpecialization(HashNodes.EmptyNode current) {
                return new HashNodesFactory.EmptyNodeFactory.EmptyRubyHash0Node((HashNodesFactory.EmptyNodeFactory.EmptyBaseNode)current);
            }
        }

        /**
         * Specialization for hashes passing isObjectArray; reached directly from an uninitialized
         * node, or from the isNull node when its guard fails on an object-array hash.
         */
        @GeneratedBy(HashNodes.EmptyNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EmptyRubyHash1Node extends HashNodesFactory.EmptyNodeFactory.EmptyBaseNode {

            EmptyRubyHash1Node(HashNodesFactory.EmptyNodeFactory.EmptyBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyHash arguments0Value;
                try {
                    arguments0Value = arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    // minimumState 2 lets executeAndSpecialize0 skip both the isNull and
                    // isObjectArray guards, so rewrites only move forward to a later
                    // specialization or to polymorphic.
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyHash");
                }
                if (super.isObjectArray(arguments0Value)) {
                    return super.emptyObjectArray(arguments0Value);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize0(2, frameValue, arguments0Value, "One of guards [isObjectArray] failed");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast_ = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isObjectArray(arguments0ValueCast_)) {
                        return super.emptyObjectArray(arguments0ValueCast_);
                    }
                }
                return next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            protected void updateTypes(HashNodesFactory.EmptyNodeFactory.EmptyPolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            @Override
            public HashNodesFactory.EmptyNodeFactory.EmptyBaseNode copyWithConstructor() {
                return new HashNodesFactory.EmptyNodeFactory.EmptyRubyHash1Node(this);
            }

            static HashNodes.EmptyNode createSpecialization(HashNodes.EmptyNode current) {
                return new HashNodesFactory.EmptyNodeFactory.EmptyRubyHash1Node((HashNodesFactory.EmptyNodeFactory.EmptyBaseNode)current);
            }
        }

        /**
         * Specialization for hashes passing isObjectLinkedHashMap, the last of the three guards.
         */
        @GeneratedBy(HashNodes.EmptyNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EmptyRubyHash2Node extends HashNodesFactory.EmptyNodeFactory.EmptyBaseNode {

            EmptyRubyHash2Node(HashNodesFactory.EmptyNodeFactory.EmptyBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyHash arguments0Value;
                try {
                    arguments0Value = arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    // minimumState 3 skips the whole hash block in executeAndSpecialize0, so any
                    // failure here goes straight to polymorphic (or generic when already inside a
                    // chain).
                    return executeAndSpecialize0(3, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyHash");
                }
                if (super.isObjectLinkedHashMap(arguments0Value)) {
                    return super.emptyObjectLinkedHashMap(arguments0Value);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize0(3, frameValue, arguments0Value, "One of guards [isObjectLinkedHashMap] failed");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast_ = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isObjectLinkedHashMap(arguments0ValueCast_)) {
                        return super.emptyObjectLinkedHashMap(arguments0ValueCast_);
                    }
                }
                return next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            protected void updateTypes(HashNodesFactory.EmptyNodeFactory.EmptyPolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            @Override
            public HashNodesFactory.EmptyNodeFactory.EmptyBaseNode copyWithConstructor() {
                return new HashNodesFactory.EmptyNodeFactory.EmptyRubyHash2Node(this);
            }

            static HashNodes.EmptyNode createSpecialization(HashNodes.EmptyNode current) {
                return new HashNodesFactory.EmptyNodeFactory.EmptyRubyHash2Node((HashNodesFactory.EmptyNodeFactory.EmptyBaseNode)current);
            }
        }

        /**
         * Head of a polymorphic chain: it evaluates the argument once and passes the value along
         * next0 until a specialization's guard accepts it.
         */
        @GeneratedBy(HashNodes.EmptyNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class EmptyPolymorphicNode extends HashNodesFactory.EmptyNodeFactory.EmptyBaseNode {

            @CompilerDirectives.CompilationFinal
            private Class<?> arguments0ValuePolymorphicType;

            EmptyPolymorphicNode(HashNodesFactory.EmptyNodeFactory.EmptyBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Only the head evaluates the child; nodes further down the chain receive the
                // value and never run their own argument.
                Object arguments0Value = arguments[0].execute(frameValue);
                return next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected void updateTypes(HashNodesFactory.EmptyNodeFactory.EmptyPolymorphicNode polymorphic) {
                // Starts a pass down the chain; each link forwards it to its successor until an
                // uninitialized or generic node ends it.
                this.next0.updateTypes(polymorphic);
            }

            @Override
            public HashNodesFactory.EmptyNodeFactory.EmptyBaseNode copyWithConstructor() {
                return new HashNodesFactory.EmptyNodeFactory.EmptyPolymorphicNode(this);
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // The head is never a link inside a chain, so nothing calls this on it.
                throw new AssertionError("Should not be reached.");
            }
        }

        /**
         * Fallback used once the chain limit is passed or when no specialization fits; it re-tests
         * every guard on each call and has no next0.
         */
        @GeneratedBy(HashNodes.EmptyNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class EmptyGenericNode extends HashNodesFactory.EmptyNodeFactory.EmptyBaseNode {

            EmptyGenericNode(HashNodesFactory.EmptyNodeFactory.EmptyBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                // Delegates to executeGeneric0, which throws UnsupportedSpecializationException
                // for values matching no guard.
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Has no successor, so the pass down the chain ends here.
             */
            @Override
            protected void updateTypes(HashNodesFactory.EmptyNodeFactory.EmptyPolymorphicNode polymorphic) {
            }

            @Override
            public HashNodesFactory.EmptyNodeFactory.EmptyBaseNode copyWithConstructor() {
                return new HashNodesFactory.EmptyNodeFactory.EmptyGenericNode(this);
            }

            static HashNodes.EmptyNode createSpecialization(HashNodes.EmptyNode current) {
                return new HashNodesFactory.EmptyNodeFactory.EmptyGenericNode((HashNodesFactory.EmptyNodeFactory.EmptyBaseNode)current);
            }
        }

        /**
         * Starting state of every new EmptyNode and the tail of every polymorphic chain; executing
         * it triggers specialization.
         */
        @GeneratedBy(HashNodes.EmptyNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class EmptyUninitializedNode extends HashNodesFactory.EmptyNodeFactory.EmptyBaseNode {

            EmptyUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            EmptyUninitializedNode(HashNodesFactory.EmptyNodeFactory.EmptyBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // First execution: leave compiled code, then specialize with minimumState 0 so all
                // three guards are considered.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize0(0, frameValue, arguments[0].execute(frameValue), "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // Reached as the tail of a chain when no earlier link accepted the value; the walk
                // up counts how many nodes lie between this tail and the polymorphic head.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof HashNodesFactory.EmptyNodeFactory.EmptyPolymorphicNode));
                // With chain head, A, uninit, the walk gives depth 2; after B is added depth is 3,
                // still allowed; after C it is 4, so the fourth distinct case turns the whole
                // chain generic, capping it at three specializations.
                if (depth > 3) {
                    return root.replace((HashNodesFactory.EmptyNodeFactory.EmptyBaseNode) HashNodesFactory.EmptyNodeFactory.EmptyGenericNode.createSpecialization((HashNodesFactory.EmptyNodeFactory.EmptyBaseNode) root), "Polymorphic limit reached (3)").executeGeneric0(arguments0Value);
                }
                // Appends a fresh tail first, so the specialization that replaces this node
                // inherits it through its copy constructor and the chain stays open.
                this.next0 = new HashNodesFactory.EmptyNodeFactory.EmptyUninitializedNode(this);
                // minimumState 0 lets any guard match; if none does, executeAndSpecialize0 clears
                // next0 and swaps the chain head for a generic node.
                boolean result = executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized polymorphic (" + depth + "/3)");
                // A non-null next0 means a specialization was inserted rather than the chain going
                // generic, so the head is told to refresh its chain.
                if (this.next0 != null) {
                    ((HashNodesFactory.EmptyNodeFactory.EmptyPolymorphicNode) root).updateTypes((HashNodesFactory.EmptyNodeFactory.EmptyPolymorphicNode) root);
                }
                return result;
            }

            @Override
            protected void updateTypes(HashNodesFactory.EmptyNodeFactory.EmptyPolymorphicNode polymorphic) {
            }

            @Override
            public HashNodesFactory.EmptyNodeFactory.EmptyBaseNode copyWithConstructor() {
                return new HashNodesFactory.EmptyNodeFactory.EmptyUninitializedNode(this);
            }

            static HashNodes.EmptyNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new HashNodesFactory.EmptyNodeFactory.EmptyUninitializedNode(context, sourceSection, arguments);
            }
        }

        /**
         * Shared state and rewrite logic for all EmptyNode variants.
         */
        @GeneratedBy(HashNodes.EmptyNode.class)
        private abstract static class EmptyBaseNode extends HashNodes.EmptyNode {

            /**
             * Only the first entry is read by this code.
             */
            @Node.Children
            protected final RubyNode[] arguments;
            /**
             * Link to the next node in a polymorphic chain; it stays null for a node that is not
             * inside a chain.
             */
            @Node.Child
            protected HashNodesFactory.EmptyNodeFactory.EmptyBaseNode next0;

            EmptyBaseNode(HashNodesFactory.EmptyNodeFactory.EmptyBaseNode copy) {
                super(copy);
                // Each copy gets its own array, so clearing a slot in one copy leaves the
                // original's child in place.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            EmptyBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            protected abstract boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value);

            /**
             * Forwards the update along the chain; subclasses without a successor stop it.
             */
            protected void updateTypes(HashNodesFactory.EmptyNodeFactory.EmptyPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Picks a replacement for this node from the value just seen and executes it;
             * minimumState lists how many specializations to skip (0 none, 1 isNull, 2 isNull and
             * isObjectArray, 3 all). It must run in the interpreter.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                final String message = createInfo0(reason, arguments0Value);
                // Guards are tried in a fixed order, so a hash passing several of them gets the
                // earliest allowed one; a value that is not a RubyHash skips the block.
                if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (minimumState < 1 && super.isNull(arguments0ValueCast)) {
                        return replace((HashNodesFactory.EmptyNodeFactory.EmptyBaseNode) HashNodesFactory.EmptyNodeFactory.EmptyRubyHash0Node.createSpecialization(this), message).emptyNull(arguments0ValueCast);
                    }
                    if (minimumState < 2 && super.isObjectArray(arguments0ValueCast)) {
                        return replace((HashNodesFactory.EmptyNodeFactory.EmptyBaseNode) HashNodesFactory.EmptyNodeFactory.EmptyRubyHash1Node.createSpecialization(this), message).emptyObjectArray(arguments0ValueCast);
                    }
                    if (super.isObjectLinkedHashMap(arguments0ValueCast)) {
                        return replace((HashNodesFactory.EmptyNodeFactory.EmptyBaseNode) HashNodesFactory.EmptyNodeFactory.EmptyRubyHash2Node.createSpecialization(this), message).emptyObjectLinkedHashMap(arguments0ValueCast);
                    }
                }
                // A specialized node outside any chain whose guards all failed becomes
                // polymorphic; an uninitialized root (minimumState 0) with no match goes generic
                // instead.
                if (next0 == null && minimumState > 0) {
                    // Put a polymorphic node in front of a copy of this node and chain a fresh uninitialized node after it
                    HashNodesFactory.EmptyNodeFactory.EmptyBaseNode currentCopy = this.copyWithConstructor();
                    // The copy becomes a chain link fed by the head, so its own child slot is
                    // cleared; the clone in the copy constructor keeps the head's array intact.
                    currentCopy.arguments[0] = null;
                    currentCopy.next0 = new HashNodesFactory.EmptyNodeFactory.EmptyUninitializedNode(currentCopy);
                    // The head is built from this node, still holding the original child array,
                    // and the copy becomes its first link.
                    EmptyPolymorphicNode polymorphic = new HashNodesFactory.EmptyNodeFactory.EmptyPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The new tail specializes for the value that failed, growing the chain to two
                    // links.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value);
                } else {
                    // For a node outside a chain the root is the node itself; inside a chain,
                    // next0 is cleared and the walk up finds the head, so the whole chain is
                    // replaced.
                    Node root = this;
                    if (next0 != null) {
                        this.next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof HashNodesFactory.EmptyNodeFactory.EmptyPolymorphicNode));
                    }
                    // Generic evaluation either matches one of the three guards or throws
                    // UnsupportedSpecializationException for the value.
                    return root.replace((HashNodesFactory.EmptyNodeFactory.EmptyBaseNode) HashNodesFactory.EmptyNodeFactory.EmptyGenericNode.createSpecialization((HashNodesFactory.EmptyNodeFactory.EmptyBaseNode) root), message).executeGeneric0(arguments0Value);
                }
            }

            public abstract HashNodesFactory.EmptyNodeFactory.EmptyBaseNode copyWithConstructor();

            /**
             * Tests the guards in the same order as executeAndSpecialize0 on every call, with no
             * rewriting.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isNull(arguments0ValueCast)) {
                        return super.emptyNull(arguments0ValueCast);
                    }
                    if (super.isObjectArray(arguments0ValueCast)) {
                        return super.emptyObjectArray(arguments0ValueCast);
                    }
                    if (super.isObjectLinkedHashMap(arguments0ValueCast)) {
                        return super.emptyObjectLinkedHashMap(arguments0ValueCast);
                    }
                }
                // Reports this node, its first child and the offending value, such as a non-hash
                // argument.
                throw new UnsupportedSpecializationException(this, new Node[]{this.arguments[0]}, arguments0Value);
            }

            /**
             * With DetailedRewriteReasons on, the reason becomes reason, " (arguments0Value = ",
             * the value, then " (" plus its simple class name and ")" when not null, then ")";
             * otherwise the reason is returned unchanged.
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

        /**
         * Created on first use by getInstance and reused on later calls.
         */
        private static EmptyNodeFactory emptyNodeFactoryInstance;

        public static NodeFactory<HashNodes.EmptyNode> getInstance() {
            if (emptyNodeFactoryInstance == null) {
                emptyNodeFactoryInstance = new EmptyNodeFactory();
            }
            return emptyNodeFactoryInstance;
        }

        private EmptyNodeFactory() {
        }

        /**
         * Accepts exactly three arguments, each null or of the matching type (RubyContext,
         * SourceSection, RubyNode[]); two arguments or a wrong type raises
         * IllegalArgumentException.
         */
        public HashNodes.EmptyNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public Class<HashNodes.EmptyNode> getNodeClass() {
            return HashNodes.EmptyNode.class;
        }

        /**
         * A single constructor signature, matching what createNode accepts.
         */
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(
                    Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * The node has one RubyNode child.
         */
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Jumps straight to the generic node, skipping specialization, reusing the current node's
         * state.
         */
        public static HashNodes.EmptyNode createGeneric(HashNodes.EmptyNode current) {
                return EmptyGenericNode.createSpecialization(current);
        }

        /**
         * Every node built here starts uninitialized and specializes on its first execution.
         */
        public static HashNodes.EmptyNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return EmptyUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }
    }
}
