/*
 * Builds and rewrites the Truffle nodes for the hash equality core method. A factory creates an
 * uninitialized node that, on its first execution, evaluates both argument children and replaces
 * itself with a node specialized for whichever guard matched. A specialized node that later sees
 * other values either respecializes with a higher minimum state or is wrapped into a polymorphic
 * node. That polymorphic node holds a chain of specializations linked through next0 and ending in
 * an uninitialized node. Once the chain is full, the polymorphic node is replaced by a generic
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
import org.jruby.truffle.runtime.core.RubySymbol;

@GeneratedBy(HashNodes.class)
public final class HashNodesFactory {

    private HashNodesFactory() {
    }

    /**
     * Collects the singleton factory of each hash core method node into one list, in a fixed
     * order, building a new fixed-size list on every call.
     */
    public static List<NodeFactory<? extends HashCoreMethodNode>> getFactories() {
        return Arrays.asList(new NodeFactory[] {EqualNodeFactory.getInstance(), ConstructNodeFactory.getInstance(), GetIndexNodeFactory.getInstance(), SetIndexNodeFactory.getInstance(), DeleteNodeFactory.getInstance(), DupNodeFactory.getInstance(), EachNodeFactory.getInstance(), EmptyNodeFactory.getInstance(), ToArrayNodeFactory.getInstance(), InitializeNodeFactory.getInstance(), InspectNodeFactory.getInstance(), MapNodeFactory.getInstance(), MergeNodeFactory.getInstance(), KeyNodeFactory.getInstance(), KeysNodeFactory.getInstance(), SizeNodeFactory.getInstance(), ValuesNodeFactory.getInstance()});
    }

    @GeneratedBy(HashNodes.EqualNode.class)
    public static final class EqualNodeFactory implements NodeFactory<HashNodes.EqualNode> {

        private EqualNodeFactory() {
        }

        @Override
        public HashNodes.EqualNode createNode(Object... arguments) {
            // Only the (context, section, children) shape from getNodeSignatures is accepted. A
            // null in any position passes because the instanceof test is skipped for null; any
            // other argument count or type raises IllegalArgumentException.
            if (arguments.length == 3) {
                if ((arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                    return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
                }
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<HashNodes.EqualNode> getNodeClass() {
            return HashNodes.EqualNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(new List[] {Arrays.asList(new Class[] {RubyContext.class, SourceSection.class, RubyNode[].class})});
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child nodes are evaluated per call; they become arguments[0] and arguments[1].
            return Arrays.asList(new Class[] {RubyNode.class, RubyNode.class});
        }

        /**
         * Builds the generic form from an existing node via EqualGenericNode.createSpecialization.
         */
        public static HashNodes.EqualNode createGeneric(HashNodes.EqualNode thisNode) {
            return EqualGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every node built here starts uninitialized and specializes on its first execution.
         */
        public static HashNodes.EqualNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return EqualUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Creates the single instance lazily on the first call and keeps it in the static field
         * below.
         */
        public static NodeFactory<HashNodes.EqualNode> getInstance() {
            if (equalNodeFactoryInstance == null) {
                equalNodeFactoryInstance = new EqualNodeFactory();
            }
            return equalNodeFactoryInstance;
        }

        private static EqualNodeFactory equalNodeFactoryInstance;

        @GeneratedBy(HashNodes.EqualNode.class)
        private abstract static class EqualBaseNode extends HashNodes.EqualNode {

            /**
             * The two operand children, evaluated in index order 0 then 1.
             */
            @Children protected final RubyNode[] arguments;
            /**
             * Next entry when this node sits inside a polymorphic chain; null for a standalone
             * node.
             */
            @Child protected EqualBaseNode next0;

            EqualBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            EqualBaseNode(EqualBaseNode copy) {
                super(copy);
                // Cloning gives the copy its own array, so the polymorphic setup can null the
                // copy's entries without touching this node's children. The clone is shallow, so
                // the child nodes themselves are the same objects.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Passes the polymorphic node down the chain so each specialization can report its
             * types; the base version only forwards to next0.
             */
            protected void updateTypes(EqualPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            protected abstract boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            public abstract EqualBaseNode copyWithConstructor();

            /**
             * Guards are tried in a fixed order: null pair, object-array pair, linked-hash-map
             * pair, then hash with symbol. If both values are hashes but no guard pair holds, the
             * symbol test also fails, because the second value is a hash, and the call ends in
             * UnsupportedSpecializationException.
             */
            protected final boolean executeGeneric0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments1Value)) {
                        RubyHash arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyHash(arguments1Value);
                        if (super.isNull(arguments0Value_) && super.isOtherNull(arguments0Value_, arguments1Value_)) 
                            return super.equalNull(arguments0Value_, arguments1Value_);
                        if (super.isObjectArray(arguments0Value_) && super.isOtherObjectArray(arguments0Value_, arguments1Value_)) 
                            return super.equalObjectArray(frameValue, arguments0Value_, arguments1Value_);
                        if (super.isObjectLinkedHashMap(arguments0Value_) && super.isOtherObjectLinkedHashMap(arguments0Value_, arguments1Value_)) 
                            return super.equalObjectLinkedHashMap(arguments0Value_, arguments1Value_);
                    }
                    if (RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value)) {
                        RubySymbol arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                        return super.equal(arguments0Value_, arguments1Value_);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * minimumState skips specializations that have already failed here: 0 allows all, 1
             * skips the null pair, 2 also skips the object-array pair, 3 skips every hash-hash
             * case, and 4 or more skips all. For example, EqualRubyHash0Node passes 1, so its own
             * specialization is never chosen again. A matching specialization replaces this node
             * and computes the result.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 4 && RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value)) {
                    RubyHash arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isRubyHash(arguments1Value)) {
                        RubyHash arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyHash(arguments1Value);
                        if (minimumState < 1 && super.isNull(arguments0Value_) && super.isOtherNull(arguments0Value_, arguments1Value_)) 
                            return replace((EqualBaseNode) EqualRubyHash0Node.createSpecialization(this), message).equalNull(arguments0Value_, arguments1Value_);
                        if (minimumState < 2 && super.isObjectArray(arguments0Value_) && super.isOtherObjectArray(arguments0Value_, arguments1Value_)) 
                            return replace((EqualBaseNode) EqualRubyHash1Node.createSpecialization(this), message).equalObjectArray(frameValue, arguments0Value_, arguments1Value_);
                        if (super.isObjectLinkedHashMap(arguments0Value_) && super.isOtherObjectLinkedHashMap(arguments0Value_, arguments1Value_)) 
                            return replace((EqualBaseNode) EqualRubyHash2Node.createSpecialization(this), message).equalObjectLinkedHashMap(arguments0Value_, arguments1Value_);
                    }
                    if (RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value)) {
                        RubySymbol arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                        return replace((EqualBaseNode) EqualRubyHashRubySymbolNode.createSpecialization(this), message).equal(arguments0Value_, arguments1Value_);
                    }
                }
                // No specialization matched. A specialized standalone node (minimumState above 0,
                // no chain) is turned into a polymorphic node: a copy of itself comes first in the
                // chain, followed by a fresh uninitialized tail.
                if (next0 == null && minimumState > 0) {
                    EqualBaseNode currentCopy = copyWithConstructor();
                    // The polymorphic node evaluates the operands and passes the values down, so
                    // the chain entries drop their own child references.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new EqualUninitializedNode(currentCopy);
                    EqualPolymorphicNode polymorphic = new EqualPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The new tail specializes for the current values and joins the chain behind
                    // the copy.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
                // Otherwise the rewrite goes generic. Inside a chain, next0 is cleared first,
                // which tells the caller in executePolymorphic0 not to update types. The walk then
                // climbs to the polymorphic parent so that the whole chain is replaced. A
                // standalone uninitialized node replaces just itself.
                Node root = this;
                if (next0 != null) {
                    next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof EqualPolymorphicNode));
                }
                return root.replace((EqualBaseNode) EqualGenericNode.createSpecialization((EqualBaseNode) root), message).executeGeneric0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * When DetailedRewriteReasons is on, the reason is extended with both values and their
             * simple class names, for example "Uninitialized monomorphic (arguments0Value = h
             * (RubyHash), arguments1Value = null)". No class name is added for a null value.
             */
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
        @GeneratedBy(HashNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class EqualUninitializedNode extends EqualBaseNode {

            EqualUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            EqualUninitializedNode(EqualBaseNode copy) {
                super(copy);
            }

            /**
             * Both children are evaluated exactly once before specializing, so any side effects of
             * the operands happen in order even on this first call.
             */
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                return executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            /**
             * Boxes the boolean result; if a result of another type is signalled through
             * UnexpectedResultException, that value is returned as is.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * Reached as the tail of a polymorphic chain. The number of parent hops to the
             * polymorphic node equals this entry's position in the chain. The tail directly under
             * it has depth 1.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    ++depth;
                } while (!(root instanceof EqualPolymorphicNode));
                // At depth 5 four specializations already sit above, so the limit of four is
                // reached and the whole polymorphic node becomes generic.
                if (depth > 4) {
                    return root.replace((EqualBaseNode) EqualGenericNode.createSpecialization((EqualBaseNode) root), "Polymorphic limit reached (4)").executeGeneric0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // A new uninitialized tail is set before specializing. The specialization
                    // built from this node copies next0, which keeps the chain open for further
                    // types.
                    next0 = new EqualUninitializedNode(this);
                    boolean result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/4)");
                    // next0 is still set only if no generic rewrite cleared it. In that case the
                    // chain is intact, and the polymorphic node collects the types of all its
                    // entries again.
                    if (next0 != null) {
                        ((EqualPolymorphicNode) root).updateTypes((EqualPolymorphicNode) root);
                    }
                    return result;
                }
            }

            /**
             * An uninitialized tail has no type to report and ends the updateTypes walk.
             */
            @Override
            protected void updateTypes(EqualPolymorphicNode polymorphic) {
            }

            @Override
            public EqualBaseNode copyWithConstructor() {
                return new EqualUninitializedNode(this);
            }

            static HashNodes.EqualNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new EqualUninitializedNode(context, sourceSection, arguments);
            }

        }
        @GeneratedBy(HashNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EqualRubyHash0Node extends EqualBaseNode {

            /**
             * Carrying next0 over keeps the rest of the chain when this node replaces an
             * uninitialized entry in a polymorphic chain.
             */
            EqualRubyHash0Node(EqualBaseNode copy) {
                super(copy);
                next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyHash arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The first operand is not a hash, so the second child is still evaluated once
                    // before respecializing with the mismatched value.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyHash");
                }
                RubyHash arguments1Value_;
                try {
                    arguments1Value_ = arguments[1].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The first operand's value is reused, so neither child is evaluated twice.
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyHash");
                }
                if (super.isNull(arguments0Value_) && super.isOtherNull(arguments0Value_, arguments1Value_)) {
                    return super.equalNull(arguments0Value_, arguments1Value_);
                } else {
                    // Both are hashes but the null guards failed. Respecializing with state 1
                    // rules out choosing this same specialization again.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, arguments1Value_, "One of guards [isNull, isOtherNull] failed");
                }
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * Inside a chain, values are handed in already evaluated. This entry answers if its
             * guards hold and otherwise forwards to the next entry; the uninitialized tail handles
             * values that no entry accepts.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyHash(arguments1Value)) {
                    RubyHash arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    RubyHash arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyHash(arguments1Value);
                    if (super.isNull(arguments0Value_) && super.isOtherNull(arguments0Value_, arguments1Value_)) {
                        return super.equalNull(arguments0Value_, arguments1Value_);
                    }
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Reports RubyHash as the type of the second operand, then continues down the chain.
             */
            @Override
            protected void updateTypes(EqualPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(RubyHash.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public EqualBaseNode copyWithConstructor() {
                return new EqualRubyHash0Node(this);
            }

            static HashNodes.EqualNode createSpecialization(HashNodes.EqualNode current) {
                return new EqualRubyHash0Node((EqualBaseNode) current);
            }

        }
        @GeneratedBy(HashNodes.EqualNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class EqualRubyHash1Node extends EqualBaseNode {

            /**
             * Keeps the chain behind this node, as in EqualRubyHash0Node.
             */
            EqualRubyHash1Node(EqualBaseNode copy) {
                super(copy);
                next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyHash arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    // State 2 rules out both the null pair and this object-array specialization
                    // when choosing a replacement.
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyHash");
                }
                RubyHash arguments1Value_;
                try {
                    arguments1Value_ = arguments[1].executeRubyHash(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyHash");
                }
                // Succeeds only when both hashes pass the object-array guards; equalObjectArray
                // also receives the frame.
                if (super.isObjectArray(arguments0Value_) && super.isOtherObjectArray(arguments0Value_, arguments1Value_)) {
                    return super.equalObjectArray(frameValue, arguments0Value_, arguments1Value_);
                } else {
                    // A guard failure respecializes with state 2, so only the linked-hash-map pair
                    // or the symbol case can still be chosen before falling back to polymorphic or
                    // generic.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize0(2, frameValue, arguments0Value_, arguments1Value_, "One of guards [isObjectArray, isOtherObjectArray] failed");
                }
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * Same chain protocol as EqualRubyHash0Node, applying the object-array guards instead.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyHash(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyHash(arguments1Value)) {
                    RubyHash arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyHash(arguments0Value);
                    RubyHash arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyHash(arguments1Value);
                    if (super.isObjectArray(arguments0Value_) && super.isOtherObjectArray(arguments0Value_, arguments1Value_)) {
                        return super.equalObjectArray(frameValue, arguments0Value_, arguments1Value_);
                    }
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * Reports RubyHash for the second operand to the polymorphic node, like the null-case
             * node.
             */
            @Override
            protected void updateTypes(EqualPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(RubyHash.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public EqualBaseNode copyWithConstructor() {
                return new EqualRubyHash1Node(this);
            }

            static HashNodes.EqualNode createSpecialization(HashNodes.EqualNode current) {
                return new EqualRubyHash1Node((EqualBaseNode) current);
            }

        }
    }

}
