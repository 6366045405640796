/*
 * Implements the Ruby instance_eval node as a tree that rewrites itself. The object and block are
 * evaluated by two child nodes and passed to the instanceEval overloads inherited from
 * ObjectNodes.InstanceEvalNode. A tree starts as an uninitialized node and, on first execution,
 * replaces itself with a typed specialization that fits the values seen. When a specialization's
 * type checks fail, it either moves to a more general specialization or becomes a polymorphic
 * head. That head evaluates the children and hands the values down a chain of at most two
 * specializations, ending in an uninitialized link; past that limit, or when the block is not a
 * RubyProc, the tree becomes the generic node.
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
import org.jruby.truffle.runtime.core.RubyBasicObject;
import org.jruby.truffle.runtime.core.RubyProc;

@GeneratedBy(ObjectNodes.class)
public final class ObjectNodesFactory {

    /**
     * Creates instance_eval nodes for callers that only know the factory interface; every node it
     * builds starts in the uninitialized state.
     */
    @GeneratedBy(ObjectNodes.InstanceEvalNode.class)
    public static final class InstanceEvalNodeFactory implements NodeFactory<ObjectNodes.InstanceEvalNode> {

        /**
         * Shared factory instance, built lazily by getInstance on the first request and reused
         * afterwards.
         */
        private static InstanceEvalNodeFactory instanceEvalNodeFactoryInstance;

        private InstanceEvalNodeFactory() {}

        @Override
        public ObjectNodes.InstanceEvalNode createNode(Object... arguments) {
            // Only the single three-argument shape (context, source section, child array) is
            // accepted, and nulls pass the type checks; any other count or type is rejected rather
            // than guessed at.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ObjectNodes.InstanceEvalNode> getNodeClass() {
            return ObjectNodes.InstanceEvalNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One constructor shape, matching the check in createNode.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two executed children: arguments[0] yields the receiver object and arguments[1]
            // yields the block.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Holds the logic shared by every state: the children, the polymorphic chain link and the
         * rewrite rules that choose the next state.
         */
        @GeneratedBy(ObjectNodes.InstanceEvalNode.class)
        private static abstract class InstanceEvalBaseNode extends ObjectNodes.InstanceEvalNode {

            /**
             * Next link in a polymorphic chain; null for any node that is not inside a chain,
             * which executeAndSpecialize0 uses to tell the two situations apart.
             */
            @Child protected InstanceEvalBaseNode next0;

            /**
             * Only the tree's top node evaluates these children; copies placed inside a
             * polymorphic chain have both entries nulled and receive already-evaluated values
             * instead.
             */
            @Children protected final RubyNode[] arguments;

            protected abstract Object executePolymorphic0(VirtualFrame frame, Object objectValue, Object blockValue);

            InstanceEvalBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            InstanceEvalBaseNode(InstanceEvalBaseNode copy) {
                super(copy);
                // The array is cloned so that nulling entries in a chain copy does not strip the
                // children from the node it was copied from; the child nodes themselves are
                // shared.
                this.arguments = ((RubyNode[]) copy.arguments.clone());
            }

            /**
             * Walks the chain so each specialization can report its receiver type to the
             * polymorphic head; the uninitialized link ends the walk by overriding this with an
             * empty body.
             */
            protected void updateTypes(InstanceEvalPolymorphicNode nextNode) {
                if (next0 != null) {
                    next0.updateTypes(nextNode);
                }
            }

            // Rewrites this node into the specialization matching the given values, or into the
            // polymorphic chain or generic node when no monomorphic specialization fits anymore.
            protected final Object executeAndSpecialize0(int minimumState, VirtualFrame frame, Object objectValue, Object blockValue, final String reason) {
                // Tree rewriting may only run in the interpreter, never inside compiled code.
                CompilerAsserts.neverPartOfCompilation();
                final String message = createInfo0(reason, objectValue, blockValue);
                // minimumState records which specializations the caller has already failed: 0 from
                // an uninitialized node, 1 from the RubyBasicObject node, 2 from the Object node,
                // so a node never rewrites back into itself.
                if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isRubyProc(blockValue)) {
                    RubyProc blockValue_ = RubyTypesGen.RUBYTYPES.asRubyProc(blockValue);
                    // RubyBasicObject is preferred when it fits and is still allowed; e.g. state 1
                    // with a RubyProc block skips this and lands on the Object specialization.
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyBasicObject(objectValue)) {
                        RubyBasicObject objectValue_ = RubyTypesGen.RUBYTYPES.asRubyBasicObject(objectValue);
                        return this.replace(InstanceEvalRubyBasicObjectNode.createSpecialization(this), message).instanceEval(frame, objectValue_, blockValue_);
                    }
                    // The Object specialization accepts any receiver, so a RubyProc block is
                    // enough to reach it.
                    return this.replace(InstanceEvalObjectNode.createSpecialization(this), message).instanceEval(frame, objectValue, blockValue_);
                }
                // A monomorphic node outside a chain that has run out of specializations becomes a
                // polymorphic head rather than going straight to generic.
                if (next0 == null && minimumState > 0) {
                    InstanceEvalBaseNode currentCopy = this.copyWithConstructor();
                    // The chain copy never runs its children, because the new polymorphic head
                    // evaluates them and passes the values down.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    // The chain ends in an uninitialized link that specializes for values no
                    // earlier link accepts.
                    currentCopy.next0 = new InstanceEvalUninitializedNode(currentCopy);
                    // The head is built from this node, so it keeps the original children through
                    // the array clone.
                    InstanceEvalPolymorphicNode newNode = new InstanceEvalPolymorphicNode(this);
                    newNode.next0 = currentCopy;
                    replace(newNode, message);
                    // The current values are sent down the chain starting at the uninitialized
                    // link, which adds a specialization for them or switches the tree to generic.
                    return currentCopy.next0.executePolymorphic0(frame, objectValue, blockValue);
                }
                Node parentVar = this;
                // Inside a chain, the link is cut and the search climbs to the polymorphic head so
                // that the whole chain, not just this link, is replaced by the generic node;
                // outside a chain, this node itself is replaced.
                if (next0 != null) {
                    next0 = null;
                    do {
                        assert parentVar != null : "No polymorphic parent node.";
                        parentVar = parentVar.getParent();
                    } while(!(parentVar instanceof InstanceEvalPolymorphicNode));
                }
                // When the block is not a RubyProc this leads to executeGeneric0 throwing, so an
                // unsupported call still ends in the generic state.
                return ((InstanceEvalBaseNode) parentVar).replace(
                        (InstanceEvalBaseNode) InstanceEvalGenericNode.createSpecialization((InstanceEvalBaseNode) parentVar), message).executeGeneric0(frame, objectValue, blockValue);
            }

            public abstract InstanceEvalBaseNode copyWithConstructor();

            /**
             * Type dispatch without rewriting: the RubyBasicObject overload is tried before the
             * Object overload, mirroring the order used by executeAndSpecialize0.
             */
            protected final Object executeGeneric0(VirtualFrame frame, Object objectValue, Object blockValue) {
                if (RubyTypesGen.RUBYTYPES.isRubyProc(blockValue)) {
                    RubyProc blockValue_ = RubyTypesGen.RUBYTYPES.asRubyProc(blockValue);
                    if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(objectValue)) {
                        RubyBasicObject objectValue_ = RubyTypesGen.RUBYTYPES.asRubyBasicObject(objectValue);
                        return super.instanceEval(frame, objectValue_, blockValue_);
                    }
                    return super.instanceEval(frame, objectValue, blockValue_);
                }
                // A block that is not a RubyProc has no matching overload; the exception carries
                // both child nodes and both values for error reporting.
                throw new UnsupportedSpecializationException(this, new Node[] { arguments[0], arguments[1] }, objectValue, blockValue);
            }

            /**
             * Adds the values and their class names to the rewrite reason only when
             * TruffleOptions.DetailedRewriteReasons is set; e.g. reason "R" with a null receiver
             * and a RubyProc block gives "R (arguments0Value = null, arguments1Value = …
             * (RubyProc))", with no class name after the null.
             */
            protected static java.lang.String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder sb = new StringBuilder(message);
                    sb.append(" (");
                    sb.append("arguments0Value").append(" = ").append(arguments0Value);
                    if (arguments0Value != null) {
                        sb.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    sb.append(", ").append("arguments1Value").append(" = ").append(arguments1Value);
                    if (arguments1Value != null) {
                        sb.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");
                    }
                    sb.append(")");
                    return sb.toString();
                }
                return message;
            }

        }

        /**
         * Starting state, and also the last link of every polymorphic chain; it holds no type
         * assumptions and always rewrites on execution.
         */
        @GeneratedBy(ObjectNodes.InstanceEvalNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class InstanceEvalUninitializedNode extends InstanceEvalBaseNode {

            InstanceEvalUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            InstanceEvalUninitializedNode(InstanceEvalBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // Any compiled code containing this node is invalidated because the tree is about
                // to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = ((Object) this.arguments[0].execute(frame));
                Object arguments1Value = ((Object) this.arguments[1].execute(frame));
                return super.executeAndSpecialize0(0, frame, arguments0Value, arguments1Value, ("Uninitialized monomorphic"));
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frame, Object objectValue, Object blockValue) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Counting parent steps up to the head: head, copy, this link gives depth 2, which
                // is allowed; after one more specialization is added, the next uninitialized link
                // sits at depth 3 and triggers generic, so a chain holds at most two
                // specializations.
                int polymorphicMaxDepth = 2;
                Node parentVar = this;
                int depth = 0;
                do {
                    assert parentVar != null : "No polymorphic parent node.";
                    parentVar = parentVar.getParent();
                    depth++;
                } while(!(parentVar instanceof InstanceEvalPolymorphicNode));
                // Too many chained specializations: fall back to the generic node.
                if (depth > polymorphicMaxDepth) {
                    return ((InstanceEvalBaseNode) parentVar).replace(
                            (InstanceEvalBaseNode) InstanceEvalGenericNode.createSpecialization((InstanceEvalBaseNode) parentVar), ("Polymorphic limit reached (" + (polymorphicMaxDepth) + ")")).executeGeneric0(frame, objectValue, blockValue);
                }
                // A fresh uninitialized successor is created first so that the specialization
                // replacing this link inherits it through its copy constructor and the chain stays
                // open.
                next0 = new InstanceEvalUninitializedNode(this);
                Object ret = super.executeAndSpecialize0(0, frame, objectValue, blockValue, ("Uninitialized polymorphic (" + depth + "/" + (polymorphicMaxDepth) + ")"));
                // next0 is cleared by executeAndSpecialize0 only on the generic path, so a
                // non-null value means a specialization was added and the head's receiver type
                // must be recomputed.
                if (this.next0 != null) {
                    ((InstanceEvalPolymorphicNode) parentVar).updateTypes(((InstanceEvalPolymorphicNode) parentVar));
                }
                return ret;
            }

            /**
             * Ends the updateTypes walk; an unspecialized link reports no type.
             */
            @Override
            protected void updateTypes(InstanceEvalPolymorphicNode nextNode) {
            }

            @Override
            public InstanceEvalBaseNode copyWithConstructor() {
                return new InstanceEvalUninitializedNode(this);
            }

            static ObjectNodes.InstanceEvalNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new InstanceEvalUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Fast path for a RubyBasicObject receiver and a RubyProc block, both obtained through
         * typed child execution.
         */
        @GeneratedBy(ObjectNodes.InstanceEvalNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class InstanceEvalRubyBasicObjectNode extends InstanceEvalBaseNode {

            InstanceEvalRubyBasicObjectNode(InstanceEvalBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frame) {
                RubyBasicObject arguments0Value;
                try {
                    arguments0Value = this.arguments[0].executeRubyBasicObject(frame);
                } catch (UnexpectedResultException ex) {
                    // The block child is still evaluated here so each child runs exactly once and
                    // in order; state 1 rules out a return to this specialization.
                    return super.executeAndSpecialize0(1, frame, ex.getResult(), this.arguments[1].execute(frame), ("Expected arguments0Value instanceof RubyBasicObject"));
                }

                RubyProc arguments1Value;
                try {
                    arguments1Value = this.arguments[1].executeRubyProc(frame);
                } catch (UnexpectedResultException ex) {
                    // The receiver already evaluated is passed on, so the object child is not run
                    // twice.
                    return super.executeAndSpecialize0(1, frame, arguments0Value, ex.getResult(), ("Expected arguments1Value instanceof RubyProc"));
                }

                return super.instanceEval(frame, arguments0Value, arguments1Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frame, Object objectValue, Object blockValue) {
                // In a chain both values must match, otherwise the values are handed to the next
                // link unchanged.
                if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(objectValue) && RubyTypesGen.RUBYTYPES.isRubyProc(blockValue)) {
                    RubyBasicObject objectValue_ = RubyTypesGen.RUBYTYPES.asRubyBasicObject(objectValue);
                    RubyProc blockValue_ = RubyTypesGen.RUBYTYPES.asRubyProc(blockValue);
                    return super.instanceEval(frame, objectValue_, blockValue_);
                }
                return this.next0.executePolymorphic0(frame, objectValue, blockValue);
            }

            @Override
            protected void updateTypes(InstanceEvalPolymorphicNode nextNode) {
                // Reports RubyBasicObject so the head can use typed execution for the receiver
                // while no other link needs a wider type.
                nextNode.updateArguments0ValueType(RubyBasicObject.class);
                super.updateTypes(nextNode);
            }

            @Override
            public InstanceEvalBaseNode copyWithConstructor() {
                return new InstanceEvalRubyBasicObjectNode(this);
            }

            static ObjectNodes.InstanceEvalNode createSpecialization(ObjectNodes.InstanceEvalNode currentNode) {
                return new InstanceEvalRubyBasicObjectNode((InstanceEvalBaseNode) currentNode);
            }

        }

        /**
         * Accepts any receiver but still requires a RubyProc block.
         */
        @GeneratedBy(ObjectNodes.InstanceEvalNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class InstanceEvalObjectNode extends InstanceEvalBaseNode {

            InstanceEvalObjectNode(InstanceEvalBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frame) {
                Object arguments0Value = ((Object) this.arguments[0].execute(frame));
                RubyProc arguments1Value;
                try {
                    arguments1Value = this.arguments[1].executeRubyProc(frame);
                } catch (UnexpectedResultException ex) {
                    // State 2 leaves no monomorphic option, so a non-proc block moves the tree to
                    // the polymorphic chain or the generic node.
                    return super.executeAndSpecialize0(2, frame, arguments0Value, ex.getResult(), ("Expected arguments1Value instanceof RubyProc"));
                }

                return super.instanceEval(frame, arguments0Value, arguments1Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frame, Object objectValue, Object blockValue) {
                if (RubyTypesGen.RUBYTYPES.isRubyProc(blockValue)) {
                    RubyProc blockValue_ = RubyTypesGen.RUBYTYPES.asRubyProc(blockValue);
                    return super.instanceEval(frame, objectValue, blockValue_);
                }
                return this.next0.executePolymorphic0(frame, objectValue, blockValue);
            }

            @Override
            protected void updateTypes(InstanceEvalPolymorphicNode nextNode) {
                // Reporting Object makes the head fall back to untyped receiver evaluation
                // whenever this link is in the chain.
                nextNode.updateArguments0ValueType(Object.class);
                super.updateTypes(nextNode);
            }

            @Override
            public InstanceEvalBaseNode copyWithConstructor() {
                return new InstanceEvalObjectNode(this);
            }

            static ObjectNodes.InstanceEvalNode createSpecialization(ObjectNodes.InstanceEvalNode currentNode) {
                return new InstanceEvalObjectNode((InstanceEvalBaseNode) currentNode);
            }

        }

        /**
         * Head of a polymorphic chain: it evaluates both children once and passes the values to
         * next0.
         */
        @GeneratedBy(ObjectNodes.InstanceEvalNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class InstanceEvalPolymorphicNode extends InstanceEvalBaseNode {

            /**
             * Treated as a constant by compiled code; it is null until a specialization reports
             * its type and is widened only after compiled code has been invalidated.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;

            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            InstanceEvalPolymorphicNode(InstanceEvalBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frame) {
                Object arguments0Value;
                try {
                    // When every link handles RubyBasicObject receivers, typed execution is used
                    // for the receiver.
                    if (arguments0ValuePolymorphicType == RubyBasicObject.class) {
                        arguments0Value = this.arguments[0].executeRubyBasicObject(frame);
                    } else {
                        arguments0Value = this.arguments[0].execute(frame);
                    }
                } catch (UnexpectedResultException ex) {
                    // A receiver of another type invalidates compiled code and widens the type to
                    // Object for good; the value is still sent down the chain, which specializes
                    // for it.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments0ValuePolymorphicType = Object.class;
                    return this.next0.executePolymorphic0(frame, ex.getResult(), this.arguments[1].execute(frame));
                }

                Object arguments1Value = ((Object) this.arguments[1].execute(frame));
                return this.next0.executePolymorphic0(frame, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(InstanceEvalPolymorphicNode nextNode) {
                this.next0.updateTypes(nextNode);
            }

            /**
             * Types only widen: the first report is stored, and any later report that differs sets
             * Object; e.g. RubyBasicObject followed by Object gives Object.
             */
            protected void updateArguments0ValueType(Class<?> clazz) {
                if (arguments0ValuePolymorphicType == null) {
                    arguments0ValuePolymorphicType = clazz;
                }
                else if (arguments0ValuePolymorphicType != clazz) {
                    arguments0ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public InstanceEvalBaseNode copyWithConstructor() {
                return new InstanceEvalPolymorphicNode(this);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frame, Object objectValue, Object blockValue) {
                // The head evaluates its own children and is never itself a link that receives
                // values from a predecessor.
                throw new AssertionError("Should not be reached.");
            }

        }

        /**
         * Final state: both children are always evaluated untyped and dispatched by
         * executeGeneric0, with no further rewrites.
         */
        @GeneratedBy(ObjectNodes.InstanceEvalNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class InstanceEvalGenericNode extends InstanceEvalBaseNode {

            /**
             * next0 is not copied, so a generic node replacing a polymorphic head drops the whole
             * chain.
             */
            InstanceEvalGenericNode(InstanceEvalBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frame) {
                Object arguments0Value = ((Object) this.arguments[0].execute(frame));
                Object arguments1Value = ((Object) this.arguments[1].execute(frame));
                return super.executeGeneric0(frame, arguments0Value, arguments1Value);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frame, Object objectValue, Object blockValue) {
                // A generic node is never placed inside a chain, so no predecessor calls this.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(InstanceEvalPolymorphicNode nextNode) {
            }

            @Override
            public InstanceEvalBaseNode copyWithConstructor() {
                return new InstanceEvalGenericNode(this);
            }

            static ObjectNodes.InstanceEvalNode createSpecialization(ObjectNodes.InstanceEvalNode currentNode) {
                return new InstanceEvalGenericNode((InstanceEvalBaseNode) currentNode);
            }

        }

        /**
         * Builds the generic state directly from an existing node, sharing its context and source
         * section and cloning its child array.
         */
        public static ObjectNodes.InstanceEvalNode createGeneric(ObjectNodes.InstanceEvalNode currentNode) {
            return InstanceEvalGenericNode.createSpecialization(currentNode);
        }

        /**
         * Every new tree starts uninitialized and specializes on its first execution.
         */
        public static ObjectNodes.InstanceEvalNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return InstanceEvalUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Returns the same factory instance on every call after the first.
         */
        public static com.oracle.truffle.api.dsl.NodeFactory<ObjectNodes.InstanceEvalNode> getInstance() {
            if ((instanceEvalNodeFactoryInstance == null)) {
                instanceEvalNodeFactoryInstance = new InstanceEvalNodeFactory();
            }
            return instanceEvalNodeFactoryInstance;
        }

    }

}
