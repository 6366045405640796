/*
 * Builds and runs a self-rewriting executable tree node that duplicates a RubyHash, choosing the
 * duplication routine by which of three guards the argument satisfies (isNull, isObjectArray,
 * isObjectLinkedHashMap). Creation goes through DupNodeFactory and always starts with an
 * uninitialized node. On first execution, that node evaluates the single child argument and
 * replaces itself with the specialization whose guard holds. When a specialized node later sees a
 * value its guard rejects, the tree becomes a polymorphic head over a chain of specialized nodes
 * that ends in an uninitialized tail. A chain that grows past its depth limit, or a value no guard
 * accepts, collapses into a generic node that tests all guards on every call.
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
 * Holder for the factory of the dup node; all node variants are private nested classes of
 * DupNodeFactory and are reached only through its static create methods.
 */
@GeneratedBy(HashNodes.class)
public final class HashNodesFactory {

    /**
     * Factory for the dup node: validates reflective creation arguments and hands out the
     * uninitialized starting node.
     */
    @GeneratedBy(HashNodes.DupNode.class)
    public static final class DupNodeFactory implements NodeFactory<HashNodes.DupNode> {

        /**
         * Shared instance, created on the first getInstance call and returned on every later one.
         */
        private static DupNodeFactory dupNodeFactoryInstance;

        private DupNodeFactory() {
        }

        @Override
        public HashNodes.DupNode createNode(Object... arguments) {
            // Accepts exactly three arguments in the order context, source section, child array;
            // each may be null but must otherwise have the matching type, so any other shape falls
            // through to the exception.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<HashNodes.DupNode> getNodeClass() {
            return HashNodes.DupNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single creation signature, matching the three-argument check in createNode.
            return Arrays.asList(new List[]{Arrays.asList(new Class[]{RubyContext.class, SourceSection.class, RubyNode[].class})});
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node evaluates one child of type RubyNode, stored at arguments[0].
            return Arrays.asList(new Class[]{RubyNode.class});
        }

        /**
         * Wraps an existing dup node straight into the generic form, skipping the uninitialized
         * and specialized states.
         */
        public static HashNodes.DupNode createGeneric(HashNodes.DupNode thisNode) {
            return DupGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every node built through the factory starts uninitialized and specializes itself on its
         * first execution.
         */
        public static HashNodes.DupNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return DupUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Creates the instance lazily when it is first requested and returns the same instance
         * afterwards.
         */
        public static NodeFactory<HashNodes.DupNode> getInstance() {
            if (dupNodeFactoryInstance == null) {
                dupNodeFactoryInstance = new DupNodeFactory();
            }
            return dupNodeFactoryInstance;
        }

        /**
         * Common base of all variants: holds the child array, the link to the next entry in a
         * polymorphic chain, and the shared rewrite logic that moves a node between states.
         */
        @GeneratedBy(HashNodes.DupNode.class)
        private static abstract class DupBaseNode extends HashNodes.DupNode {

            DupBaseNode(DupBaseNode copy) {
                super(copy);
                // The copy gets its own array of child references, so clearing a slot in the copy
                // (as the polymorphic rewrite does) leaves the original's array untouched.
                arguments = copy.arguments.clone();
            }

            /**
             * Only arguments[0] is read; it is the expression whose value gets duplicated.
             */
            @Node.Children protected final RubyNode[] arguments;

            DupBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Next entry in a polymorphic chain; null for a node that is not inside a chain, and
             * an uninitialized node at the tail of a live chain.
             */
            @Node.Child protected DupBaseNode next0;

            /**
             * Chain dispatch: each entry either handles the already-evaluated argument or passes
             * it to next0, so the child is evaluated only once at the polymorphic head.
             */
            protected abstract RubyHash executePolymorphic0(VirtualFrame frameValue, Object arguments0Value);

            /**
             * Walks the chain towards its tail; the specialized variants only forward, and the
             * uninitialized and generic variants stop the walk.
             */
            protected void updateTypes(DupPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Chooses and installs a specialization for the given value; minimumState skips guards
             * that already failed for the caller, e.g. DupRubyHash1Node passes 2, so only
             * isObjectLinkedHashMap is tried, while DupRubyHash2Node passes 3 and tries none.
             */
            protected final RubyHash executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                // Guards are tried in a fixed order, so a hash that satisfies more than one guard
                // always goes to the earliest allowed one; the same order is used in
                // executeGeneric0.
                if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    // replace returns the new node, and the guarded method is called on it at once
                    // so this execution still yields a result.
                    if (minimumState < 1 && super.isNull(arguments0ValueCast)) {
                        return replace((DupBaseNode) DupRubyHash0Node.createSpecialization(this), message).dupNull(arguments0ValueCast);
                    }
                    // Reached only when the isNull guard was skipped by minimumState or failed.
                    if (minimumState < 2 && super.isObjectArray(arguments0ValueCast)) {
                        return replace((DupBaseNode) DupRubyHash1Node.createSpecialization(this), message).dupObjectArray(arguments0ValueCast);
                    }
                    // No minimumState bound here: every call passes at most 3, which already fails
                    // the outer test, so this guard is tried whenever the outer test holds.
                    if (super.isObjectLinkedHashMap(arguments0ValueCast)) {
                        return replace((DupBaseNode) DupRubyHash2Node.createSpecialization(this), message).dupObjectLinkedHashMap(arguments0ValueCast);
                    }
                }
                // A specialized node outside any chain whose guard failed is turned into a
                // polymorphic head; an uninitialized node (minimumState 0) that finds no match
                // skips this and goes generic.
                if (next0 == null && minimumState > 0) {
                    DupBaseNode currentCopy = this.copyWithConstructor();
                    // Entries in the chain get the already-evaluated value through
                    // executePolymorphic0, so only the polymorphic head keeps the child
                    // expression.
                    currentCopy.arguments[0] = null;
                    currentCopy.next0 = new DupUninitializedNode(currentCopy);
                    // The polymorphic head is built from this node, before next0 is pointed at the
                    // copy that keeps the current specialization as the first chain entry.
                    DupPolymorphicNode polymorphic = new DupPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The value that failed the guard is handed to the new uninitialized tail,
                    // which specializes a second chain entry for it.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value);
                }
                // Inside a chain, next0 is cleared and the walk climbs to the polymorphic head, so
                // the whole chain is replaced rather than just this entry; outside a chain the
                // node replaces itself.
                Node root = this;
                if (next0 != null) {
                    next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof DupPolymorphicNode));
                }

                // The generic node runs the argument through all guards once more; if none holds,
                // executeGeneric0 throws.
                return root.replace((DupBaseNode) DupGenericNode.createSpecialization((DupBaseNode) root), message).executeGeneric0(arguments0Value);
            }

            public abstract DupBaseNode copyWithConstructor();

            /**
             * Uses the same guard order as executeAndSpecialize0, so the generic node gives the
             * same result a specialization would.
             */
            @CompilerDirectives.SlowPath
            protected final RubyHash executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isNull(arguments0ValueCast)) {
                        return super.dupNull(arguments0ValueCast);
                    } else if (super.isObjectArray(arguments0ValueCast)) {
                        return super.dupObjectArray(arguments0ValueCast);
                    } else if (super.isObjectLinkedHashMap(arguments0ValueCast)) {
                        return super.dupObjectLinkedHashMap(arguments0ValueCast);
                    }
                }
                // No guard accepted the value, or it was not a RubyHash; the exception reports the
                // child node and the value it produced.
                throw new UnsupportedSpecializationException(this, new Node[]{arguments[0]}, arguments0Value);
            }

            /**
             * Builds the reason passed to replace; with detailed rewrite reasons enabled it
             * appends the value and its simple class name, e.g. "reason (arguments0Value = null)"
             * when the value is null.
             */
            protected static String createInfo0(String message, Object arguments0Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(')');
                    return builder.toString();
                }
                return message;
            }
        }

        /**
         * Starting state of every node, and the tail of a polymorphic chain, where it adds new
         * entries on demand.
         */
        @GeneratedBy(HashNodes.DupNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class DupUninitializedNode extends DupBaseNode {

            DupUninitializedNode(DupBaseNode copy) {
                super(copy);
            }

            DupUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyHash executeRubyHash(VirtualFrame frameValue) throws UnexpectedResultException {
                // Compiled code is invalidated before the rewrite, since the tree is about to
                // change shape.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                // State 0 lets all three guards be tried.
                return executeAndSpecialize0(0, frameValue, arguments0Value_, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyHash result = executeRubyHash(frameValue);
                    return result;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyHash executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // Counts the parent steps from this tail up to the polymorphic head to learn how
                // long the chain already is.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof DupPolymorphicNode));
                // Caps the chain: with the head as grandparent depth is 2 and a new entry is
                // added, while at depth 4 the whole chain becomes generic.
                if (depth > 3) {
                    return root.replace((DupBaseNode) DupGenericNode.createSpecialization((DupBaseNode) root), "Polymorphic limit reached (3)").executeGeneric0(arguments0Value);
                }
                // A fresh tail is attached before specializing, so the replacement entry copies it
                // into next0 and the chain stays open for further values.
                this.next0 = new DupUninitializedNode(this);
                RubyHash result = executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized polymorphic (" + depth + "/3)");
                // next0 is still set only if the rewrite did not go generic, since the generic
                // path clears it; only then is the head asked to refresh its chain.
                if (next0 != null) {
                    ((DupPolymorphicNode) root).updateTypes((DupPolymorphicNode) (root));
                }
                return result;
            }

            /**
             * The tail has nothing after it, so the updateTypes walk ends here.
             */
            @Override
            protected void updateTypes(DupPolymorphicNode polymorphic) {
            }

            @Override
            public DupBaseNode copyWithConstructor() {
                return new DupUninitializedNode(this);
            }

            static HashNodes.DupNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new DupUninitializedNode(context, sourceSection, arguments);
            }
        }

        /**
         * Specialization for a hash that passes the isNull guard.
         */
        @GeneratedBy(HashNodes.DupNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class DupRubyHash0Node extends DupBaseNode {

            DupRubyHash0Node(DupBaseNode copy) {
                super(copy);
                next0 = copy.next0;
            }

            @Override
            public RubyHash executeRubyHash(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyHash arguments0Value_;
                try {
                    // Asks the child for a RubyHash directly; a child that produces some other
                    // value throws with that value, which is then used to re-specialize.
                    arguments0Value_ = this.arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    // State 1 marks isNull as already failed, so re-specialization starts with
                    // isObjectArray.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyHash");
                }
                if (super.isNull(arguments0Value_)) {
                    return super.dupNull(arguments0Value_);
                }
                // The guard failed on a real RubyHash, so compiled code that assumed this
                // specialization is dropped before the rewrite.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize0(1, frameValue, arguments0Value_, "One of guards [isNull] failed");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyHash result = executeRubyHash(frameValue);
                    return result;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * As a chain entry it handles only values passing its own guard and forwards
             * everything else unchanged.
             */
            @Override
            protected RubyHash executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isNull(arguments0ValueCast)) {
                        return super.dupNull(arguments0ValueCast);
                    }
                }
                // A chain always ends in an uninitialized or other entry, so next0 is not null
                // while this node sits in a chain.
                return this.next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            protected void updateTypes(DupPolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            @Override
            public DupBaseNode copyWithConstructor() {
                return new DupRubyHash0Node(this);
            }

            static HashNodes.DupNode createSpecialization(HashNodes.DupNode current) {
                return new DupRubyHash0Node((DupBaseNode) current);
            }
        }

        /**
         * Specialization for a hash that passes isObjectArray; same structure as DupRubyHash0Node
         * with state 2.
         */
        @GeneratedBy(HashNodes.DupNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class DupRubyHash1Node extends DupBaseNode {

            DupRubyHash1Node(DupBaseNode copy) {
                super(copy);
                next0 = copy.next0;
            }

            @Override
            public RubyHash executeRubyHash(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyHash arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    // State 2 skips isNull and isObjectArray, leaving only isObjectLinkedHashMap
                    // to try.
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyHash");
                }
                if (super.isObjectArray(arguments0Value_)) {
                    return super.dupObjectArray(arguments0Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // After the rewrite this node is replaced; the returned value comes from whichever
                // node was installed instead.
                return executeAndSpecialize0(2, frameValue, arguments0Value_, "One of guards [isObjectArray] failed");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyHash result = executeRubyHash(frameValue);
                    return result;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyHash executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isObjectArray(arguments0ValueCast)) {
                        return super.dupObjectArray(arguments0ValueCast);
                    }
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            protected void updateTypes(DupPolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            @Override
            public DupBaseNode copyWithConstructor() {
                return new DupRubyHash1Node(this);
            }

            static HashNodes.DupNode createSpecialization(HashNodes.DupNode current) {
                return new DupRubyHash1Node((DupBaseNode) current);
            }
        }

        /**
         * Specialization for a hash that passes isObjectLinkedHashMap; as the last guard, its
         * failures always end in a polymorphic or generic rewrite.
         */
        @GeneratedBy(HashNodes.DupNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class DupRubyHash2Node extends DupBaseNode {

            DupRubyHash2Node(DupBaseNode copy) {
                super(copy);
                next0 = copy.next0;
            }

            @Override
            public RubyHash executeRubyHash(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyHash arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    // State 3 skips all three guards, so any failure goes straight to the
                    // polymorphic or generic path.
                    return executeAndSpecialize0(3, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyHash");
                }
                if (super.isObjectLinkedHashMap(arguments0Value_)) {
                    return super.dupObjectLinkedHashMap(arguments0Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize0(3, frameValue, arguments0Value_, "One of guards [isObjectLinkedHashMap] failed");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyHash result = executeRubyHash(frameValue);
                    return result;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyHash executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isObjectLinkedHashMap(arguments0ValueCast)) {
                        return super.dupObjectLinkedHashMap(arguments0ValueCast);
                    }
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            protected void updateTypes(DupPolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            @Override
            public DupBaseNode copyWithConstructor() {
                return new DupRubyHash2Node(this);
            }

            static HashNodes.DupNode createSpecialization(HashNodes.DupNode current) {
                return new DupRubyHash2Node((DupBaseNode) current);
            }
        }

        /**
         * Head of a polymorphic chain: evaluates the child once and passes the value down the
         * entries in next0 until one accepts it.
         */
        @GeneratedBy(HashNodes.DupNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class DupPolymorphicNode extends DupBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;

            DupPolymorphicNode(DupBaseNode copy) {
                super(copy);
                next0 = copy.next0;
            }

            @Override
            public RubyHash executeRubyHash(VirtualFrame frameValue) throws UnexpectedResultException {
                // The child is evaluated untyped here because the entries below test the value's
                // type themselves.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                return this.next0.executePolymorphic0(frameValue, arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyHash result = executeRubyHash(frameValue);
                    return result;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Starts the walk at the first chain entry; the polymorphic argument is passed through
             * unchanged.
             */
            @Override
            protected void updateTypes(DupPolymorphicNode polymorphic) {
                this.next0.updateTypes(polymorphic);
            }

            @Override
            public DupBaseNode copyWithConstructor() {
                return new DupPolymorphicNode(this);
            }

            /**
             * The head is never an entry of another chain, so chain dispatch never calls this.
             */
            @Override
            protected RubyHash executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                throw new AssertionError("Should not be reached.");
            }
        }

        /**
         * Final state: keeps no chain and checks every guard on each execution.
         */
        @GeneratedBy(HashNodes.DupNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class DupGenericNode extends DupBaseNode {

            /**
             * next0 is not copied, so any chain below the replaced head is dropped.
             */
            DupGenericNode(DupBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyHash executeRubyHash(VirtualFrame frameValue) throws UnexpectedResultException {
                // Every value goes through executeGeneric0, which throws for a value no guard
                // accepts.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                return executeGeneric0(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyHash result = executeRubyHash(frameValue);
                    return result;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyHash executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * No chain hangs below a generic node, so there is nothing to walk.
             */
            @Override
            protected void updateTypes(DupPolymorphicNode polymorphic) {
            }

            @Override
            public DupBaseNode copyWithConstructor() {
                return new DupGenericNode(this);
            }

            static HashNodes.DupNode createSpecialization(HashNodes.DupNode current) {
                return new DupGenericNode((DupBaseNode) current);
            }
        }
    }
}
