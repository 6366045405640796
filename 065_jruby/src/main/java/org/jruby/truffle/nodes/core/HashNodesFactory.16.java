/*
 * Builds the Truffle nodes that compute a RubyHash's size as an int, and lets them rewrite
 * themselves. Each node picks one of three size routines on the HashNodes.SizeNode superclass,
 * according to which guard the argument passes: isNull, isObjectArray or isObjectLinkedHashMap. A
 * node starts uninitialized; its first execution evaluates its single child, finds the first
 * matching guard and replaces itself with the matching monomorphic node. When a monomorphic node
 * sees a value its guard rejects, it becomes a polymorphic head over a chain of up to three
 * specialized entries ending in an uninitialized tail; past that limit the whole chain is replaced
 * by a generic node that tests every guard on each call. A value that passes no guard ends in
 * UnsupportedSpecializationException.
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

@GeneratedBy(HashNodes.class)
public final class HashNodesFactory {

    /**
     * Reflective entry point: createNode checks an argument array against the one signature that
     * getNodeSignatures reports, while create and createGeneric are the direct static ways to get
     * a fresh uninitialized node or a generic replacement.
     */
    @GeneratedBy(HashNodes.SizeNode.class)
    public static final class SizeNodeFactory implements NodeFactory<HashNodes.SizeNode> {

        /**
         * Private, so instances come only from getInstance.
         */
        private SizeNodeFactory() {
        }

        public Class<HashNodes.SizeNode> getNodeClass() {
            return HashNodes.SizeNode.class;
        }

        public HashNodes.SizeNode createNode(Object... arguments) {
            // Accepts exactly three arguments, each either null or of the declared type, so a null
            // context, section or child array passes this check; any other shape, such as two
            // arguments or a String in the first slot, falls to the exception below.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return SizeNodeFactory.create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public List<List<Class<?>>> getNodeSignatures() {
            // One signature: context, source section, child array, matching the check in
            // createNode.
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class);
        }

        public static HashNodes.SizeNode createGeneric(HashNodes.SizeNode thisNode) {
            // Wraps an existing size node in a generic node that skips specialization and tests
            // every guard on each call; the cast inside requires thisNode to be one of this
            // factory's SizeBaseNode subclasses.
            return SizeNodeFactory.SizeGenericNode.createSpecialization(thisNode);
        }

        public static HashNodes.SizeNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            // Every new node starts uninitialized, so its first execution decides its
            // specialization.
            return SizeNodeFactory.SizeUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<HashNodes.SizeNode> getInstance() {
            // Creates the instance on the first call and returns that same instance on later
            // calls.
            if (SizeNodeFactory.sizeNodeFactoryInstance == null) {
                SizeNodeFactory.sizeNodeFactoryInstance = new SizeNodeFactory();
            }
            return SizeNodeFactory.sizeNodeFactoryInstance;
        }

        private static SizeNodeFactory sizeNodeFactoryInstance = null;

        /**
         * Common base of every state of the size node. The arguments array holds the single child
         * that produces the hash; next0 links the entries of a polymorphic chain and stays null in
         * a top-level uninitialized, monomorphic or generic node.
         */
        @GeneratedBy(HashNodes.SizeNode.class)
        private abstract static class SizeBaseNode extends HashNodes.SizeNode {

            /**
             * Only arguments[0] is read. In a polymorphic chain only the head keeps it; copies
             * placed in the chain have it nulled and receive the already evaluated value instead.
             */
            @Node.Children protected final RubyNode[] arguments;
            @Node.Child protected SizeBaseNode next0;

            SizeBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            SizeBaseNode(SizeBaseNode copy) {
                super(copy);
                // The array is cloned so that nulling arguments[0] in a chain copy leaves the
                // source node's child in place; the clone is shallow, so the child nodes
                // themselves are shared.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Chain step: answer if this entry's guard accepts the already evaluated value,
             * otherwise pass the value to next0. The value arrives evaluated, so the child runs
             * once per call however long the chain is.
             */
            protected abstract int executePolymorphic0(VirtualFrame frameValue, Object arguments0Value);

            /**
             * Copies this node in its current specialization; used when a monomorphic node becomes
             * the first entry of a new chain.
             */
            public abstract SizeBaseNode copyWithConstructor();

            /**
             * Walks the chain from an entry to its tail; the specialized entries add nothing of
             * their own, and the uninitialized tail ends the walk.
             */
            protected void updateTypes(SizePolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Used by the generic node and as the last step of a rewrite to generic. Guards are
             * tested in the same order as during specialization, so a hash that passes both isNull
             * and isObjectArray is sized with sizeNull.
             */
            @CompilerDirectives.SlowPath
            protected final int executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isNull(arguments0ValueCast)) {
                        return super.sizeNull(arguments0ValueCast);
                    }
                    if (super.isObjectArray(arguments0ValueCast)) {
                        return super.sizeObjectArray(arguments0ValueCast);
                    }
                    if (super.isObjectLinkedHashMap(arguments0ValueCast)) {
                        return super.sizeObjectLinkedHashMap(arguments0ValueCast);
                    }
                }
                // Reached for a non-hash value or for a hash that no guard accepts; the exception
                // names the child and the value.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
            }

            /**
             * Chooses and installs a replacement, then computes the result with it. minimumState
             * is the rank of the caller's own specialization (0 uninitialized, 1 isNull, 2
             * isObjectArray, 3 isObjectLinkedHashMap), and only guards ranked above it are tried,
             * so a node whose guard just failed never reinstalls itself or an earlier one. For
             * example, SizeRubyHash1Node passes 2, so only isObjectLinkedHashMap can still be
             * chosen here.
             */
            protected final int executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, final String reason) {
                // Rewriting runs only in the interpreter; this asserts the method is never
                // compiled.
                CompilerAsserts.neverPartOfCompilation();
                final String message = SizeBaseNode.createInfo0(reason, arguments0Value);
                // At minimumState 3 no specialization is left, so control drops to the polymorphic
                // or generic handling below.
                if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (minimumState < 1 && super.isNull(arguments0ValueCast)) {
                        // replace returns the new node, so the result comes from the
                        // specialization just installed. The new node inherits next0 from this
                        // one, which keeps the fresh tail attached when this runs on a chain's
                        // uninitialized tail.
                        return replace((SizeBaseNode) SizeRubyHash0Node.createSpecialization(this), message).sizeNull(arguments0ValueCast);
                    }
                    if (minimumState < 2 && super.isObjectArray(arguments0ValueCast)) {
                        return replace((SizeBaseNode) SizeRubyHash1Node.createSpecialization(this), message).sizeObjectArray(arguments0ValueCast);
                    }
                    if (super.isObjectLinkedHashMap(arguments0ValueCast)) {
                        return replace((SizeBaseNode) SizeRubyHash2Node.createSpecialization(this), message).sizeObjectLinkedHashMap(arguments0ValueCast);
                    }
                }
                SizeBaseNode current = this;
                // A specialized node outside any chain (next0 null, minimumState above 0) has seen
                // a value it cannot handle, and it turns into a chain instead of going generic.
                // The polymorphic head is built from this node and keeps its child. The chain's
                // first entry is a copy of this node with its child slot nulled, followed by a new
                // uninitialized tail that then specializes for the current value.
                if (next0 == null && minimumState > 0) {
                    SizeBaseNode current0 = current.copyWithConstructor();
                    current0.arguments[0] = null;
                    current0.next0 = new SizeUninitializedNode(current0);
                    SizePolymorphicNode polymorphic = new SizePolymorphicNode(current);
                    polymorphic.next0 = current0;
                    current.replace(polymorphic, message);
                    // The tail counts its depth and either adds a second entry or, past the limit,
                    // goes generic.
                    return current0.next0.executePolymorphic0(frameValue, arguments0Value);
                }
                // Reached from the top-level uninitialized node with no matching guard, where root
                // stays this node, or from a chain tail, whose next0 was set just before this
                // call. In the chain case next0 is cleared, which tells the tail's caller that the
                // chain is gone, and the walk climbs to the polymorphic head so that the whole
                // chain is replaced.
                Node root = current;
                if (current.next0 != null) {
                    current.next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        // Any chain entry must have a polymorphic head above it; with assertions
                        // enabled, a missing head is reported here.
                        root = root.getParent();
                    } while (!(root instanceof SizePolymorphicNode));
                }
                SizeBaseNode generic = root.replace((SizeBaseNode) SizeGenericNode.createSpecialization((SizeBaseNode) root), message);
                // When called with minimumState 0, the value has already failed every guard above,
                // so the generic node fails it again and throws
                // UnsupportedSpecializationException.
                return generic.executeGeneric0(arguments0Value);
            }

            /**
             * Builds the rewrite reason. With detailed rewrite reasons enabled, it appends the
             * value and its simple class name, so a reason R and a RubyHash value h give "R
             * (arguments0Value = h (RubyHash))"; otherwise it returns the bare reason.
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
         * Starting state and chain tail. At the top it evaluates the child and specializes; at the
         * end of a chain it receives the evaluated value and either grows the chain or triggers
         * the generic rewrite.
         */
        @GeneratedBy(HashNodes.SizeNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class SizeUninitializedNode extends SizeBaseNode {

            SizeUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            SizeUninitializedNode(SizeBaseNode copy) {
                super(copy);
            }

            @Override
            public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
                // Discards compiled code, since this node is about to be replaced.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            /**
             * Boxes the int result; if the typed execution signals UnexpectedResultException, the
             * result it carries is returned instead.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int value;
                try {
                    value = executeIntegerFixnum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected int executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // Counts the steps from this tail up to the polymorphic head. With a head, one
                // entry and this tail the count is 2; with three entries it is 4, which exceeds
                // the limit, so at most three specialized entries ever sit between head and tail.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                SizeBaseNode current = this;
                int count = 0;
                Node root = current;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    ++count;
                } while (!(root instanceof SizePolymorphicNode));
                if (count > 3) {
                    // The head, not this tail, is replaced, so the generic node takes over the
                    // head's place and its child.
                    SizeBaseNode generic = root.replace((SizeBaseNode) SizeGenericNode.createSpecialization((SizeBaseNode) root), "Polymorphic limit reached (3)");
                    return generic.executeGeneric0(arguments0Value);
                } else {
                    // A fresh tail is attached first, so that the node installed next inherits it
                    // and the chain stays open for further values.
                    current.next0 = new SizeUninitializedNode(current);
                    int result = current.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized polymorphic (" + count + "/3)");
                    // next0 is still set only if a specialization was installed; the generic path
                    // clears it, and then there is no chain left to update.
                    if (current.next0 != null) {
                        ((SizePolymorphicNode) root).updateTypes((SizePolymorphicNode) root);
                    }
                    return result;
                }
            }

            @Override
            protected void updateTypes(SizePolymorphicNode polymorphic) {
            }

            @Override
            public SizeBaseNode copyWithConstructor() {
                return new SizeUninitializedNode(this);
            }

            /**
             * Top-level construction path, used by the factory's create.
             */
            static HashNodes.SizeNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new SizeUninitializedNode(context, sourceSection, arguments);
            }
        }

        /**
         * Monomorphic node for hashes that pass isNull; rank 1 in executeAndSpecialize0.
         */
        @GeneratedBy(HashNodes.SizeNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class SizeRubyHash0Node extends SizeBaseNode {

            SizeRubyHash0Node(SizeBaseNode copy) {
                super(copy);
                // Keeps the chain successor, which the base copy constructor leaves unset; without
                // it, a chain tail replaced by this node would lose the fresh tail behind it.
                this.next0 = copy.next0;
            }

            @Override
            public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyHash arguments0Value_;
                try {
                    // Asks the child for a RubyHash directly. A child that produces something else
                    // reports it through UnexpectedResultException with the actual value, which is
                    // then used to respecialize.
                    arguments0Value_ = arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyHash");
                }
                if (super.isNull(arguments0Value_)) {
                    return super.sizeNull(arguments0Value_);
                }
                // The guard failed on a real hash, so compiled code is discarded before the
                // rewrite.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return super.executeAndSpecialize0(1, frameValue, arguments0Value_, "One of guards [isNull] failed");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int value;
                try {
                    value = executeIntegerFixnum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * Called only when this node is a chain entry; a rejected value goes to the next
             * entry, ending at the uninitialized tail.
             */
            @Override
            protected int executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isNull(arguments0ValueCast)) {
                        return super.sizeNull(arguments0ValueCast);
                    }
                }
                return next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            protected void updateTypes(SizePolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            @Override
            public SizeBaseNode copyWithConstructor() {
                return new SizeRubyHash0Node(this);
            }

            static HashNodes.SizeNode createSpecialization(HashNodes.SizeNode current) {
                return new SizeRubyHash0Node((SizeBaseNode) current);
            }
        }

        /**
         * Same shape as the isNull node, for hashes that pass isObjectArray; rank 2, so a rewrite
         * from here can only pick the linked-hash-map specialization or go polymorphic.
         */
        @GeneratedBy(HashNodes.SizeNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class SizeRubyHash1Node extends SizeBaseNode {

            SizeRubyHash1Node(SizeBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyHash arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyHash");
                }
                if (super.isObjectArray(arguments0Value_)) {
                    return super.sizeObjectArray(arguments0Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return super.executeAndSpecialize0(2, frameValue, arguments0Value_, "One of guards [isObjectArray] failed");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int value;
                try {
                    value = executeIntegerFixnum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected int executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isObjectArray(arguments0ValueCast)) {
                        return super.sizeObjectArray(arguments0ValueCast);
                    }
                }
                return next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            protected void updateTypes(SizePolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            @Override
            public SizeBaseNode copyWithConstructor() {
                return new SizeRubyHash1Node(this);
            }

            static HashNodes.SizeNode createSpecialization(HashNodes.SizeNode current) {
                return new SizeRubyHash1Node((SizeBaseNode) current);
            }
        }

        /**
         * Counterpart for isObjectLinkedHashMap at rank 3: any rewrite from here skips
         * specialization and goes straight to the polymorphic handling.
         */
        @GeneratedBy(HashNodes.SizeNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class SizeRubyHash2Node extends SizeBaseNode {

            SizeRubyHash2Node(SizeBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyHash arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Rank 3 makes executeAndSpecialize0 skip every guard, so a non-hash value
                    // here converts this top-level node into a chain headed by a polymorphic node.
                    return super.executeAndSpecialize0(3, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyHash");
                }
                if (super.isObjectLinkedHashMap(arguments0Value_)) {
                    return super.sizeObjectLinkedHashMap(arguments0Value_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return super.executeAndSpecialize0(3, frameValue, arguments0Value_, "One of guards [isObjectLinkedHashMap] failed");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int value;
                try {
                    value = executeIntegerFixnum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected int executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isObjectLinkedHashMap(arguments0ValueCast)) {
                        return super.sizeObjectLinkedHashMap(arguments0ValueCast);
                    }
                }
                return next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            protected void updateTypes(SizePolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            @Override
            public SizeBaseNode copyWithConstructor() {
                return new SizeRubyHash2Node(this);
            }

            static HashNodes.SizeNode createSpecialization(HashNodes.SizeNode current) {
                return new SizeRubyHash2Node((SizeBaseNode) current);
            }
        }

        /**
         * Head of a chain. It owns the only live child, evaluates it once per call and hands the
         * value to the first entry; it is never itself a chain entry.
         */
        @GeneratedBy(HashNodes.SizeNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class SizePolymorphicNode extends SizeBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;

            SizePolymorphicNode(SizeBaseNode copy) {
                super(copy);
                // Takes over the successor of the node it was built from; executeAndSpecialize0
                // then sets that successor to the chain's first entry.
                this.next0 = copy.next0;
            }

            @Override
            public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                return next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int value;
                try {
                    value = executeIntegerFixnum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected int executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // Only the head calls into the chain, and no entry delegates back to it.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(SizePolymorphicNode polymorphic) {
                // Starts the type-update walk at the first entry.
                next0.updateTypes(polymorphic);
            }

            @Override
            public SizeBaseNode copyWithConstructor() {
                return new SizePolymorphicNode(this);
            }
        }

        /**
         * Final state, with no chain and no further rewrites; each call tests all guards through
         * executeGeneric0.
         */
        @GeneratedBy(HashNodes.SizeNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class SizeGenericNode extends SizeBaseNode {

            SizeGenericNode(SizeBaseNode copy) {
                // next0 is not copied, so replacing a chain head with this node drops the whole
                // chain.
                super(copy);
            }

            @Override
            public int executeIntegerFixnum(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                // A failed guard here throws UnsupportedSpecializationException instead of
                // rewriting again.
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int value;
                try {
                    value = executeIntegerFixnum(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected int executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                // Generic nodes replace the head and never sit in a chain, so nothing delegates to
                // this method.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(SizePolymorphicNode polymorphic) {
            }

            @Override
            public SizeBaseNode copyWithConstructor() {
                return new SizeGenericNode(this);
            }

            /**
             * Used both by createGeneric and by the rewrites; the argument must be a SizeBaseNode
             * for the cast to succeed.
             */
            static HashNodes.SizeNode createSpecialization(HashNodes.SizeNode current) {
                return new SizeGenericNode((SizeBaseNode) current);
            }
        }

    }
}
