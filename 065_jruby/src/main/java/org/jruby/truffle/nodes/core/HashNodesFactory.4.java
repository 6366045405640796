/*
 * Builds and rewrites the tree nodes that run hash index assignment. Each node takes a receiver, a
 * key and a value from three child nodes. A new node starts uninitialized. On its first run it
 * evaluates the children, and executeAndSpecialize0 replaces it with the variant whose guard
 * matches the receiver's storage (null, object array or linked hash map), then runs that variant's
 * setter. If a specialized node later meets a storage it does not handle, a polymorphic head
 * replaces it and dispatches through a chain of specialized entries that ends in an uninitialized
 * tail. When that chain grows past its limit, or no specialization fits, a generic variant
 * replaces the whole node and re-checks every guard on each call.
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

/*
 * Holds the factory for the hash index-assignment node and its specialized node
 * variants, which are chosen at run time according to the storage of the
 * receiving hash.
 */
@GeneratedBy(HashNodes.class)
public final class HashNodesFactory {

    /**
     * Single entry point for building SetIndexNode trees. It answers the reflective NodeFactory
     * queries and hands out the uninitialized variant through create.
     */
    @GeneratedBy(HashNodes.SetIndexNode.class)
    public static final class SetIndexNodeFactory implements NodeFactory<HashNodes.SetIndexNode> {

        /**
         * Lazily filled by getInstance; it stays null until the first call to getInstance.
         */
        private static SetIndexNodeFactory setIndexNodeFactoryInstance;

        private SetIndexNodeFactory() {
        }

        @Override
        public HashNodes.SetIndexNode createNode(Object... arguments) {
            // Each of the three slots may be null or an instance of the expected type, so
            // createNode(ctx, null, children) is accepted. A call with two arguments, or with a
            // String in slot 1, is rejected.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<HashNodes.SetIndexNode> getNodeClass() {
            return HashNodes.SetIndexNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One constructor signature is reported, matching the three-argument check in
            // createNode.
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The three child nodes, in evaluation order, produce the receiver, the key and the
            // value.
            return Arrays.asList(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        
        /**
         * Wraps the given node straight into the generic variant, bypassing the uninitialized and
         * monomorphic states.
         */
        public static HashNodes.SetIndexNode createGeneric(HashNodes.SetIndexNode thisNode) {
            return SetIndexNodeFactory.SetIndexGenericNode.createSpecialization(thisNode);
        }

        
        /**
         * Every new tree starts uninitialized, so its first execution decides the specialization.
         */
        public static HashNodes.SetIndexNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return SetIndexNodeFactory.SetIndexUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * The instance is created on first request and the same object is returned afterwards.
         */
        public static NodeFactory<HashNodes.SetIndexNode> getInstance() {
            if (setIndexNodeFactoryInstance == null) {
                setIndexNodeFactoryInstance = new SetIndexNodeFactory();
            }
            return setIndexNodeFactoryInstance;
        }

        /**
         * Common parent of all variants. It holds the operand children, the chain link used in
         * polymorphic mode, and the shared rewrite and generic dispatch logic.
         */
        @GeneratedBy(HashNodes.SetIndexNode.class)
        private abstract static class SetIndexBaseNode extends HashNodes.SetIndexNode {
            /**
             * Operand children: index 0 yields the hash, 1 the key and 2 the value. Chain entries
             * behind a polymorphic head have these slots set to null and never evaluate them.
             */
            @Node.Children protected final RubyNode[] arguments;

            

            /**
             * Next entry of the polymorphic chain. It is null for a node that is not in a chain,
             * and for the generic variant.
             */
            @Node.Child protected SetIndexBaseNode next0;

            

            SetIndexBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Clones the children array so that a copy can null out its own slots without altering
             * the node it was copied from.
             */
            SetIndexBaseNode(SetIndexBaseNode copy) {
                super(copy);
                this.arguments = copy.arguments.clone();
            }

            /**
             * Chain dispatch. Operands already evaluated by the polymorphic head are passed along
             * until an entry's guard accepts them or the uninitialized tail specializes.
             */
            protected abstract Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value);

            /**
             * Walks down the chain so that each entry can contribute; the uninitialized and
             * generic variants end the walk by overriding this with an empty body.
             */
            protected void updateTypes(SetIndexPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * minimumState records which specializations the caller has already ruled out. It is 0
             * from an uninitialized node, 1 after the null-storage guard failed, 2 after the
             * object-array guard failed and 3 after the linked-hash-map guard failed. A candidate
             * is tried only if it comes later than those ruled out. For example, a node at state 2
             * can only become the linked-hash-map variant.
             */
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value, arguments2Value);
                // State 3 means every specialization has failed, so no candidate is tried and the
                // code goes straight to the fallback below.
                if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    // The new variant replaces this node in the tree and is then run at once on
                    // the operands already evaluated, so the children are not evaluated a second
                    // time.
                    if (minimumState < 1 && super.isNull(arguments0ValueCast)) {
                        return replace((SetIndexBaseNode) SetIndexRubyHashObject0Node.createSpecialization(this), message).setNull(arguments0ValueCast, arguments1Value, arguments2Value);
                    }
                    if (minimumState < 2 && super.isObjectArray(arguments0ValueCast)) {
                        return replace((SetIndexBaseNode) SetIndexRubyHashObject1Node.createSpecialization(this), message).setObjectArray(frameValue, arguments0ValueCast, arguments1Value, arguments2Value);
                    }
                    // No state check is needed here because the enclosing test already excludes
                    // state 3.
                    if (super.isObjectLinkedHashMap(arguments0ValueCast)) {
                        return replace((SetIndexBaseNode) SetIndexRubyHashObject2Node.createSpecialization(this), message).setObjectLinkedHashMap(arguments0ValueCast, arguments1Value, arguments2Value);
                    }
                }
                // A specialized node that is not yet in a chain meets a new storage. Instead of
                // going generic it is turned into a polymorphic dispatch.
                if (next0 == null && minimumState > 0) {
                    // The copy keeps this node's specialization as the first chain entry. Its
                    // operand slots are cleared because only the polymorphic head evaluates the
                    // children.
                    SetIndexBaseNode currentCopy = this.copyWithConstructor();
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.arguments[2] = null;

                    // The uninitialized tail is where the next unseen storage will be specialized.
                    currentCopy.next0 = new SetIndexUninitializedNode(currentCopy);

                    // The head is built from this node, so it takes over the real operand children
                    // and the tree position.
                    SetIndexPolymorphicNode polymorphic = new SetIndexPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;

                    this.replace(polymorphic, message);
                    // Lets the new tail specialize for the current operands, which adds the second
                    // chain entry.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
                } else {
                    // Reached from a chain member whose specialization failed, or from an
                    // uninitialized node whose operands matched nothing.
                    Node root = this;
                    if (next0 != null) {
                        // Cleared before the walk so that the uninitialized tail, on return, can
                        // see that the chain was discarded and skip its type update.
                        next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof SetIndexPolymorphicNode));
                    }
                    // Replaces the topmost node (the polymorphic head, or this node when it is
                    // outside a chain) with the generic variant. The result of the generic
                    // dispatch is returned for the current call.
                    return root.replace((SetIndexBaseNode) SetIndexGenericNode.createSpecialization((SetIndexBaseNode) root), message).executeGeneric0(frameValue, arguments0Value, arguments1Value, arguments2Value);
                }
            }

            public abstract SetIndexBaseNode copyWithConstructor();

            /**
             * Tests the guards in the same order as the specializations and runs the first setter
             * whose guard holds, with no rewriting.
             */
            protected final Object executeGeneric0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isNull(arguments0ValueCast)) {
                        return super.setNull(arguments0ValueCast, arguments1Value, arguments2Value);
                    }
                    if (super.isObjectArray(arguments0ValueCast)) {
                        return super.setObjectArray(frameValue, arguments0ValueCast, arguments1Value, arguments2Value);
                    }
                    if (super.isObjectLinkedHashMap(arguments0ValueCast)) {
                        return super.setObjectLinkedHashMap(arguments0ValueCast, arguments1Value, arguments2Value);
                    }
                }
                // Reached when the first operand is not a RubyHash or none of the three storage
                // guards holds. The exception carries the three child nodes and the operand
                // values.
                throw new UnsupportedSpecializationException(this, new Node[] { arguments[0], arguments[1], arguments[2]}, arguments0Value, arguments1Value, arguments2Value);
            }

            

            /**
             * When detailed rewrite reasons are enabled, appends each operand and its simple class
             * name. For example, "Uninitialized monomorphic" becomes "Uninitialized monomorphic
             * (arguments0Value = … (RubyHash), arguments1Value = …, …)". A null operand prints as
             * null with no class. Otherwise the reason is returned unchanged.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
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
                    builder.append(", ").append("arguments2Value").append(" = ").append(arguments2Value);
                    if (arguments2Value != null) {
                        builder.append(" (").append(arguments2Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    return message;
                }
            }
        }

        /**
         * Starting state, and the tail of a polymorphic chain. It holds no specialization and
         * rewrites itself on its first use.
         */
        @GeneratedBy(HashNodes.SetIndexNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class SetIndexUninitializedNode extends SetIndexBaseNode {

            SetIndexUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            SetIndexUninitializedNode(SetIndexBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Execution here always leads to a tree rewrite, so any compiled code for this
                // tree is discarded first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                Object arguments2Value = this.arguments[2].execute(frameValue);
                // State 0 allows every specialization to be considered.
                return executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, arguments2Value, "Uninitialized monomorphic");
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                // As a chain tail, it specializes one more entry, or gives up on the chain.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // depth counts the parent links up to the polymorphic head. A tail directly behind
                // one entry has depth 2. Each new entry adds one, and with three entries ahead of
                // the tail depth reaches 4.
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof SetIndexPolymorphicNode));
                // Past three levels the chain is abandoned, and the head is replaced by the
                // generic variant for this and all later calls.
                if (depth > 3) {
                    return root.replace((SetIndexBaseNode) SetIndexGenericNode.createSpecialization((SetIndexBaseNode) root), "Polymorphic limit reached (3)").executeGeneric0(frameValue, arguments0Value, arguments1Value, arguments2Value);
                }
                // A fresh tail is set up first, so the specialized node that replaces this one
                // inherits it as its next0 through its copy constructor.
                next0 = new SetIndexUninitializedNode(this);
                Object result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, arguments2Value, "Uninitialized polymorphic (" + depth + "/3)");
                // next0 is null only if executeAndSpecialize0 discarded the chain in favour of the
                // generic variant. In that case the head is no longer in the tree and is not
                // updated.
                if (next0 != null) {
                    ((SetIndexPolymorphicNode) root).updateTypes((SetIndexPolymorphicNode) root);
                }
                return result;
            }

            @Override
            protected void updateTypes(SetIndexPolymorphicNode polymorphic) {
            }

            @Override
            public SetIndexBaseNode copyWithConstructor() {
                return new SetIndexUninitializedNode(this);
            }

            static HashNodes.SetIndexNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new SetIndexUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Monomorphic variant for receivers whose storage passes isNull.
         */
        @GeneratedBy(HashNodes.SetIndexNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class SetIndexRubyHashObject0Node extends SetIndexBaseNode {

            /**
             * Copies the chain link so that a chain entry replaced by this variant keeps the rest
             * of the chain behind it.
             */
            SetIndexRubyHashObject0Node(SetIndexBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                RubyHash arguments0Value_;
                try {
                    // The typed call avoids boxing checks. A non-hash receiver arrives as
                    // UnexpectedResultException, whose result holds the evaluated value.
                    arguments0Value_ = this.arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The remaining operands are still evaluated in order, so every child runs
                    // exactly once before the rewrite.
                    Object arguments1Value = this.arguments[1].execute(frameValue);

                    Object arguments2Value = this.arguments[2].execute(frameValue);

                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, arguments2Value, "Expected arguments0Value instanceof RubyHash");
                }
                Object arguments1Value = this.arguments[1].execute(frameValue);

                Object arguments2Value = this.arguments[2].execute(frameValue);

                // Guard re-checked on each call, because the storage of a hash can change between
                // calls at the same site.
                if (super.isNull(arguments0Value_)) {
                    return super.setNull(arguments0Value_, arguments1Value, arguments2Value);
                } else {
                    // A failed guard leads to a rewrite, so compiled code that assumed this
                    // variant is invalidated first.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, arguments1Value, arguments2Value, "One of guards [isNull] failed");
                }
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                // As a chain entry it handles only matching receivers and passes everything else
                // down the chain.
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isNull(arguments0Value_)) {
                        return super.setNull(arguments0Value_, arguments1Value, arguments2Value);
                    }
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
            }

            @Override
            protected void updateTypes(SetIndexPolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            @Override
            public SetIndexBaseNode copyWithConstructor() {
                return new SetIndexRubyHashObject0Node(this);
            }

            static HashNodes.SetIndexNode createSpecialization(HashNodes.SetIndexNode current) {
                return new SetIndexRubyHashObject0Node((SetIndexBaseNode) current);
            }

        }

        /**
         * Monomorphic variant for receivers whose storage passes isObjectArray. Unlike the other
         * setters, this one also receives the frame.
         */
        @GeneratedBy(HashNodes.SetIndexNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class SetIndexRubyHashObject1Node extends SetIndexBaseNode {

            SetIndexRubyHashObject1Node(SetIndexBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                RubyHash arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);

                    Object arguments2Value = this.arguments[2].execute(frameValue);

                    // State 2 excludes the null-storage and object-array variants, so the only
                    // possible rewrite target left is the linked-hash-map variant.
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, arguments2Value, "Expected arguments0Value instanceof RubyHash");
                }
                Object arguments1Value = this.arguments[1].execute(frameValue);

                Object arguments2Value = this.arguments[2].execute(frameValue);

                if (super.isObjectArray(arguments0Value_)) {
                    return super.setObjectArray(frameValue, arguments0Value_, arguments1Value, arguments2Value);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize0(2, frameValue, arguments0Value_, arguments1Value, arguments2Value, "One of guards [isObjectArray] failed");
                }
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isObjectArray(arguments0Value_)) {
                        return super.setObjectArray(frameValue, arguments0Value_, arguments1Value, arguments2Value);
                    }
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
            }

            @Override
            protected void updateTypes(SetIndexPolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            @Override
            public SetIndexBaseNode copyWithConstructor() {
                return new SetIndexRubyHashObject1Node(this);
            }

            static HashNodes.SetIndexNode createSpecialization(HashNodes.SetIndexNode current) {
                return new SetIndexRubyHashObject1Node((SetIndexBaseNode) current);
            }

        }

        /**
         * Monomorphic variant for receivers whose storage passes isObjectLinkedHashMap. It is the
         * last specialization in guard order.
         */
        @GeneratedBy(HashNodes.SetIndexNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class SetIndexRubyHashObject2Node extends SetIndexBaseNode {

            SetIndexRubyHashObject2Node(SetIndexBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                RubyHash arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);

                    Object arguments2Value = this.arguments[2].execute(frameValue);

                    // State 3 rules out every specialization, so any mismatch here turns into a
                    // polymorphic chain or the generic variant.
                    return executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value, arguments2Value, "Expected arguments0Value instanceof RubyHash");
                }
                Object arguments1Value = this.arguments[1].execute(frameValue);

                Object arguments2Value = this.arguments[2].execute(frameValue);

                if (super.isObjectLinkedHashMap(arguments0Value_)) {
                    return super.setObjectLinkedHashMap(arguments0Value_, arguments1Value, arguments2Value);
                } else {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize0(3, frameValue, arguments0Value_, arguments1Value, arguments2Value, "One of guards [isObjectLinkedHashMap] failed");
                }
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (super.isObjectLinkedHashMap(arguments0Value_)) {
                        return super.setObjectLinkedHashMap(arguments0Value_, arguments1Value, arguments2Value);
                    }
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
            }

            @Override
            protected void updateTypes(SetIndexPolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            @Override
            public SetIndexBaseNode copyWithConstructor() {
                return new SetIndexRubyHashObject2Node(this);
            }

            static HashNodes.SetIndexNode createSpecialization(HashNodes.SetIndexNode current) {
                return new SetIndexRubyHashObject2Node((SetIndexBaseNode) current);
            }

        }

        /**
         * Head of a polymorphic chain. It alone evaluates the operand children and forwards the
         * values to the first chain entry.
         */
        @GeneratedBy(HashNodes.SetIndexNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class SetIndexPolymorphicNode extends SetIndexBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments2ValuePolymorphicType;

            /**
             * Built from the node it replaces, so it inherits that node's children and link.
             */
            SetIndexPolymorphicNode(SetIndexBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value = this.arguments[0].execute(frameValue);

                Object arguments1Value = this.arguments[1].execute(frameValue);

                Object arguments2Value = this.arguments[2].execute(frameValue);

                // The entries are tried in the order they were added, and the uninitialized tail
                // catches any storage not yet seen.
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
            }

            @Override
            protected void updateTypes(SetIndexPolymorphicNode polymorphic) {
                next0.updateTypes(polymorphic);
            }

            @Override
            public SetIndexBaseNode copyWithConstructor() {
                return new SetIndexPolymorphicNode(this);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                // The head is never another node's next0, so chain dispatch never reaches it.
                throw new AssertionError("Should not be reached.");
            }
        }

        /**
         * Final state. It evaluates all operands and dispatches through executeGeneric0 on each
         * call, with no further rewrites.
         */
        @GeneratedBy(HashNodes.SetIndexNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class SetIndexGenericNode extends SetIndexBaseNode {

            SetIndexGenericNode(SetIndexBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value = this.arguments[0].execute(frameValue);

                Object arguments1Value = this.arguments[1].execute(frameValue);

                Object arguments2Value = this.arguments[2].execute(frameValue);

                // A receiver that fits no guard makes executeGeneric0 throw
                // UnsupportedSpecializationException rather than rewrite.
                return super.executeGeneric0(frameValue, arguments0Value, arguments1Value, arguments2Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                // This variant replaces the whole chain, so nothing links to it as next0.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(SetIndexPolymorphicNode polymorphic) {
            }

            @Override
            public SetIndexBaseNode copyWithConstructor() {
                return new SetIndexGenericNode(this);
            }

            /**
             * Used both when a chain overflows and through createGeneric to wrap an existing node.
             */
            static HashNodes.SetIndexNode createSpecialization(HashNodes.SetIndexNode current) {
                return new SetIndexGenericNode((SetIndexBaseNode) current);
            }

        }
    }

}
