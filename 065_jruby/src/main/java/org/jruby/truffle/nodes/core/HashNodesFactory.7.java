/*
 * Builds and specializes the executable tree node behind the Hash each operation, which reads a
 * hash and a proc from two child nodes and calls the matching HashNodes.EachNode routine for the
 * hash's storage. A fresh node starts uninitialized and, on its first run, replaces itself with
 * the specialization whose guard matches the storage: null, object array or object linked hash
 * map. When a monomorphic node later sees other storage, it becomes a polymorphic head over a
 * chain of up to three cached specializations ending in an uninitialized tail. Past that limit, or
 * on values that are not a hash and a proc, the node becomes a generic one that tests every guard
 * on each call.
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
import org.jruby.truffle.runtime.core.RubyProc;

/**
 * Holds the node factory for the Hash each node; the specialization classes are nested inside it
 * and are reached only through its static methods.
 */
@GeneratedBy(HashNodes.class)
public final class HashNodesFactory {

    /**
     * Factory for HashNodes.EachNode and its specializations for the different hash storage shapes.
     */
    @GeneratedBy(HashNodes.EachNode.class)
    public static final class EachNodeFactory implements NodeFactory<HashNodes.EachNode> {

        /**
         * Lazily created shared instance returned by getInstance.
         */
        private static EachNodeFactory eachNodeFactoryInstance;

        private EachNodeFactory() {
        }

        /**
         * Reflective entry point: the arguments must be exactly a context, a source section and a
         * child node array, each of which may be null, in that order; any other shape is rejected.
         */
        public HashNodes.EachNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public Class<HashNodes.EachNode> getNodeClass() {
            return HashNodes.EachNode.class;
        }

        /**
         * Lists one constructor signature, matching the single shape createNode accepts.
         */
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(new List[] {Arrays.asList(new Class[] {RubyContext.class, SourceSection.class, RubyNode[].class})});
        }

        /**
         * The node evaluates two children: the first must yield a RubyHash and the second a
         * RubyProc for any specialization to apply.
         */
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(new Class[] {RubyNode.class, RubyNode.class});
        }

        /**
         * Turns an existing node straight into the generic form, skipping the cache chain.
         */
        public static HashNodes.EachNode createGeneric(HashNodes.EachNode thisNode) {
            return EachGenericNode.createSpecialization(thisNode);
        }

        /**
         * New nodes always begin uninitialized, so the first execution picks the specialization.
         */
        public static HashNodes.EachNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return EachUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Creates the instance on first use and returns the same object on later calls.
         */
        public static NodeFactory<HashNodes.EachNode> getInstance() {
            if (eachNodeFactoryInstance == null) {
                eachNodeFactoryInstance = new EachNodeFactory();
            }
            return eachNodeFactoryInstance;
        }

        /**
         * Common base of every state of the node: it holds the two argument children, the link to
         * the next entry of a polymorphic chain, and the rewriting logic shared by all states.
         */
        @GeneratedBy(HashNodes.EachNode.class)
        private abstract static class EachBaseNode extends HashNodes.EachNode {

            /**
             * The hash child at index 0 and the proc child at index 1; only the node at the top of
             * the tree evaluates them, since chained copies have both entries set to null.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Next entry in a polymorphic chain; null in a monomorphic or generic node. In an
             * uninitialized node it also serves as a flag during specialization, since
             * executeAndSpecialize0 clears it when the chain is abandoned.
             */
            @Node.Child protected EachBaseNode next0;

            EachBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * The array clone is shallow, so the copy shares the child nodes but can null its own
             * entries without touching the original's array.
             */
            EachBaseNode(EachBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Called by the polymorphic head with already evaluated values: each chained entry
             * either handles them or passes them to next0.
             */
            protected abstract RubyHash executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Walks the chain from this entry down, stopping at an uninitialized or generic node,
             * whose overrides do nothing.
             */
            protected void updateTypes(EachPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Picks and installs a new state for the given values, then runs it. minimumState
             * records which specializations already failed, so they are not picked again: 0 tries
             * all three guards, 1 skips isNull, 2 also skips isObjectArray, and 3 skips every
             * guard and goes straight to the polymorphic or generic rewrite. For example, an
             * EachRubyHash0Node that gets array-backed storage calls this with 1, so the
             * isObjectArray branch is chosen.
             */
            protected final RubyHash executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // Specialization only applies when the first value is a RubyHash and the second a
                // RubyProc; anything else falls through to the generic rewrite, which then raises
                // UnsupportedSpecializationException.
                if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments1Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    RubyProc arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments1Value);
                    // Each branch replaces this node with the chosen specialization, which keeps
                    // this node's next0, and runs its routine at once so the current call still
                    // returns a result.
                    if (minimumState < 1 && super.isNull(arguments0ValueCast)) {
                        return replace((EachBaseNode) EachRubyHash0Node.createSpecialization(this), message).eachNull(arguments0ValueCast, arguments1ValueCast);
                    }
                    // Only the storage test differs between these branches; the order null, object
                    // array, linked hash map matches the order of the state numbers.
                    if (minimumState < 2 && super.isObjectArray(arguments0ValueCast)) {
                        return replace((EachBaseNode) EachRubyHash1Node.createSpecialization(this), message).eachObjectArray(frameValue, arguments0ValueCast, arguments1ValueCast);
                    }
                    // No state check here: reaching this line with minimumState 3 is impossible,
                    // because the outer condition already excluded it.
                    if (super.isObjectLinkedHashMap(arguments0ValueCast)) {
                        return replace((EachBaseNode) EachRubyHash2Node.createSpecialization(this), message).eachObjectLinkedHashMap(frameValue, arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // A monomorphic specialization that has just failed (minimumState above 0, no
                // chain yet) is turned into a polymorphic head instead of going generic.
                if (next0 == null && minimumState > 0) {
                    EachBaseNode currentCopy = copyWithConstructor();
                    // The copy sits inside the chain and receives values from the head, so it must
                    // not evaluate the children itself.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    // An uninitialized tail lets the chain grow when yet another storage shape
                    // appears.
                    currentCopy.next0 = new EachUninitializedNode(currentCopy);
                    EachPolymorphicNode polymorphic = new EachPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // Dispatches through the new tail, which walks up to the polymorphic node,
                    // finds a depth of 2 and appends a specialization for the current values.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
                // Reached when no specialization fits, or when a monomorphic node has already
                // failed with no state left to try; the node to rewrite is either this one or,
                // inside a chain, the polymorphic head above it.
                Node root = this;
                if (next0 != null) {
                    // Clearing next0 tells the caller in executePolymorphic0 that the chain was
                    // discarded, so it must not call updateTypes afterwards.
                    next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof EachPolymorphicNode));
                }
                // The generic node replaces the whole polymorphic subtree, or the lone monomorphic
                // node, and handles the current values with its full guard checks.
                return root.replace((EachBaseNode) EachGenericNode.createSpecialization((EachBaseNode) root), message).executeGeneric0(frameValue, arguments0Value, arguments1Value);
            }

            public abstract EachBaseNode copyWithConstructor();

            /**
             * Tests the same guards in the same order as executeAndSpecialize0 but never rewrites
             * the tree, so it works for any mix of storage shapes on each call.
             */
            protected final RubyHash executeGeneric0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments1Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    RubyProc arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments1Value);
                    if (super.isNull(arguments0ValueCast)) {
                        return super.eachNull(arguments0ValueCast, arguments1ValueCast);
                    }
                    if (super.isObjectArray(arguments0ValueCast)) {
                        return super.eachObjectArray(frameValue, arguments0ValueCast, arguments1ValueCast);
                    }
                    if (super.isObjectLinkedHashMap(arguments0ValueCast)) {
                        return super.eachObjectLinkedHashMap(frameValue, arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // The two children are passed along with their values so the error can report
                // which inputs had unsupported types.
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Returns the rewrite reason unchanged unless detailed rewrite reasons are enabled;
             * then it appends each value with its simple class name, for example "Uninitialized
             * monomorphic (arguments0Value = … (RubyHash), arguments1Value = … (RubyProc))",
             * leaving out the class part for a null value.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ").append("arguments1Value").append(" = ").append(arguments1Value);
                    if (arguments1Value != null) {
                        builder.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }
        }

        /**
         * Initial state of every node and the tail of every polymorphic chain; it holds no cached
         * case and specializes on the first values it sees.
         */
        @GeneratedBy(HashNodes.EachNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class EachUninitializedNode extends EachBaseNode {

            EachUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            EachUninitializedNode(EachBaseNode copy) {
                super(copy);
            }

            /**
             * Leaves compiled code and invalidates it, since this call rewrites the tree; both
             * children are evaluated once, hash first, and their values are handed on.
             */
            @Override
            public RubyHash executeRubyHash(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyHash value = executeRubyHash(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Runs as the chain tail. The depth is the number of parent steps up to the
             * polymorphic head: with the head, two cached entries and then this tail, the depth is
             * 3, so a third entry is still allowed, and a tail at depth 4 triggers the generic
             * rewrite instead.
             */
            @Override
            protected RubyHash executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof EachPolymorphicNode));
                // With more than three entries in the chain, the whole polymorphic subtree is
                // replaced by the generic node.
                if (depth > 3) {
                    return root.replace((EachBaseNode) EachGenericNode.createSpecialization((EachBaseNode) root), "Polymorphic limit reached (3)").executeGeneric0(frameValue, arguments0Value, arguments1Value);
                }
                // A fresh tail is attached before specializing, so the specialization that
                // replaces this node copies it as its next0 and the chain stays open.
                next0 = new EachUninitializedNode(this);
                RubyHash result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/3)");
                // next0 is still set only when a specialization was installed; a generic rewrite
                // has cleared it, and the polymorphic head no longer exists.
                if (next0 != null) {
                    ((EachPolymorphicNode) root).updateTypes((EachPolymorphicNode) root);
                }
                return result;
            }

            /**
             * Ends the updateTypes walk at the chain tail.
             */
            @Override
            protected void updateTypes(EachPolymorphicNode polymorphic) {
            }

            public EachBaseNode copyWithConstructor() {
                return new EachUninitializedNode(this);
            }

            static HashNodes.EachNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new EachUninitializedNode(context, sourceSection, arguments);
            }
        }

        /**
         * Cached state for a hash whose storage passes isNull; it passes state 1 to
         * executeAndSpecialize0 on any miss.
         */
        @GeneratedBy(HashNodes.EachNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EachRubyHash0Node extends EachBaseNode {

            /**
             * Keeping next0 lets this node take the place of an uninitialized tail without losing
             * the tail that was attached after it.
             */
            EachRubyHash0Node(EachBaseNode copy) {
                super(copy);
                next0 = copy.next0;
            }

            @Override
            public RubyHash executeRubyHash(VirtualFrame frameValue) throws UnexpectedResultException {
                // Children are evaluated with typed execute methods; on a type miss, the exception
                // carries the value that was already computed, so nothing is evaluated twice.
                RubyHash arguments0Value;
                try {
                    arguments0Value = this.arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The proc child is still evaluated here, so the rewrite receives both values
                    // and the children run in their usual order.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyHash");
                }
                RubyProc arguments1Value;
                try {
                    arguments1Value = this.arguments[1].executeRubyProc(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The hash value is already known here; only the proc value comes from the
                    // exception.
                    return executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof RubyProc");
                }
                // Fast path: the guard holds, so the routine runs without any rewrite.
                if (super.isNull(arguments0Value)) {
                    return super.eachNull(arguments0Value, arguments1Value);
                }
                // The guard failed on a correctly typed hash, meaning its storage changed;
                // compiled code is dropped before the tree is rewritten.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize0(1, frameValue, arguments0Value, arguments1Value, "One of guards [isNull] failed");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyHash value = executeRubyHash(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Chain form of the same guard: values that do not match are passed unchanged to the
             * next entry, down to the uninitialized tail or, at the limit, the generic rewrite.
             */
            @Override
            protected RubyHash executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments1Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    RubyProc arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments1Value);
                    if (super.isNull(arguments0ValueCast)) {
                        return super.eachNull(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // next0 is never null here, because a chain entry always has a later entry or the
                // uninitialized tail after it.
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(EachPolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            public EachBaseNode copyWithConstructor() {
                return new EachRubyHash0Node(this);
            }

            static HashNodes.EachNode createSpecialization(HashNodes.EachNode current) {
                return new EachRubyHash0Node((EachBaseNode) current);
            }
        }

        /**
         * Cached state for object array storage; it uses state 2, so a later rewrite never returns
         * to the isNull or isObjectArray cases from this node.
         */
        @GeneratedBy(HashNodes.EachNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EachRubyHash1Node extends EachBaseNode {

            /**
             * Keeps the chain link when this node replaces a chain tail.
             */
            EachRubyHash1Node(EachBaseNode copy) {
                super(copy);
                next0 = copy.next0;
            }

            @Override
            public RubyHash executeRubyHash(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyHash arguments0Value;
                try {
                    arguments0Value = this.arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyHash");
                }
                RubyProc arguments1Value;
                try {
                    arguments1Value = this.arguments[1].executeRubyProc(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(2, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof RubyProc");
                }
                // Fast path for array storage; any other storage drops to the interpreter and
                // rewrites.
                if (super.isObjectArray(arguments0Value)) {
                    return super.eachObjectArray(frameValue, arguments0Value, arguments1Value);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize0(2, frameValue, arguments0Value, arguments1Value, "One of guards [isObjectArray] failed");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyHash value = executeRubyHash(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyHash executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments1Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    RubyProc arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments1Value);
                    if (super.isObjectArray(arguments0ValueCast)) {
                        return super.eachObjectArray(frameValue, arguments0ValueCast, arguments1ValueCast);
                    }
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(EachPolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            public EachBaseNode copyWithConstructor() {
                return new EachRubyHash1Node(this);
            }

            static HashNodes.EachNode createSpecialization(HashNodes.EachNode current) {
                return new EachRubyHash1Node((EachBaseNode) current);
            }
        }

        /**
         * Cached state for linked hash map storage; it uses state 3, the last one, so a miss here
         * skips all guards and goes straight to the polymorphic or generic rewrite.
         */
        @GeneratedBy(HashNodes.EachNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EachRubyHash2Node extends EachBaseNode {

            EachRubyHash2Node(EachBaseNode copy) {
                super(copy);
                next0 = copy.next0;
            }

            @Override
            public RubyHash executeRubyHash(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyHash arguments0Value;
                try {
                    arguments0Value = this.arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyHash");
                }
                RubyProc arguments1Value;
                try {
                    arguments1Value = this.arguments[1].executeRubyProc(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(3, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof RubyProc");
                }
                // Fast path for linked hash map storage; any other storage drops to the
                // interpreter and rewrites.
                if (super.isObjectLinkedHashMap(arguments0Value)) {
                    return super.eachObjectLinkedHashMap(frameValue, arguments0Value, arguments1Value);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize0(3, frameValue, arguments0Value, arguments1Value, "One of guards [isObjectLinkedHashMap] failed");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyHash value = executeRubyHash(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyHash executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyProc(arguments1Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    RubyProc arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyProc(arguments1Value);
                    if (super.isObjectLinkedHashMap(arguments0ValueCast)) {
                        return super.eachObjectLinkedHashMap(frameValue, arguments0ValueCast, arguments1ValueCast);
                    }
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(EachPolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            public EachBaseNode copyWithConstructor() {
                return new EachRubyHash2Node(this);
            }

            static HashNodes.EachNode createSpecialization(HashNodes.EachNode current) {
                return new EachRubyHash2Node((EachBaseNode) current);
            }
        }

        /**
         * Head of a polymorphic chain: it evaluates both children once and hands the values to the
         * chain entries below it, which test them in order.
         */
        @GeneratedBy(HashNodes.EachNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class EachPolymorphicNode extends EachBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            EachPolymorphicNode(EachBaseNode copy) {
                super(copy);
                next0 = copy.next0;
            }

            @Override
            public RubyHash executeRubyHash(VirtualFrame frameValue) throws UnexpectedResultException {
                // Values are evaluated untyped, since different chain entries expect different
                // storage.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyHash value = executeRubyHash(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Forwards the walk into the chain; a head always has a chain below it.
             */
            @Override
            protected void updateTypes(EachPolymorphicNode polymorphic) {
                this.next0.updateTypes(polymorphic);
            }

            public EachBaseNode copyWithConstructor() {
                return new EachPolymorphicNode(this);
            }

            /**
             * The head is never an entry of its own chain, so nothing calls this on it.
             */
            @Override
            protected RubyHash executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }
        }

        /**
         * Final state: handles every supported storage shape by checking guards on each call and
         * never rewrites again.
         */
        @GeneratedBy(HashNodes.EachNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class EachGenericNode extends EachBaseNode {

            /**
             * next0 is not copied, so any chain under the node it replaces is dropped.
             */
            EachGenericNode(EachBaseNode copy) {
                super(copy);
            }

            /**
             * Evaluates both children untyped and defers to executeGeneric0, which raises
             * UnsupportedSpecializationException for values that are not a hash and a proc.
             */
            @Override
            public RubyHash executeRubyHash(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyHash value = executeRubyHash(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * A generic node replaces the chain head rather than joining the chain, so no entry
             * ever dispatches to it.
             */
            @Override
            protected RubyHash executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Nothing to update, since a generic node has no chain.
             */
            @Override
            protected void updateTypes(EachPolymorphicNode polymorphic) {
            }

            public EachBaseNode copyWithConstructor() {
                return new EachGenericNode(this);
            }

            static HashNodes.EachNode createSpecialization(HashNodes.EachNode current) {
                return new EachGenericNode((EachBaseNode) current);
            }
        }
    }
}
