/*
 * Evaluates a two-operand Ruby operation by rewriting itself into a node specialized for the
 * runtime types of its operands. An uninitialized node evaluates both argument nodes and passes
 * the values to executeAndSpecialize0 in the shared base class, which installs a specialization.
 * The typed nodes handle NilPlaceholder, boolean, int, long and double. Each one converts both
 * operands with RubyTypesGen under a recorded implicit source class and passes the pair to the
 * matching equal overload of the base class. On a conversion failure they fall back to
 * executeAndSpecialize0 with the values already in hand. Inside a polymorphic chain, each entry
 * tests its types and forwards to next0, an uninitialized tail adds new entries, and past a depth
 * of 30 the chain's root is replaced by a generic node.
 */
package org.jruby.truffle.nodes.core;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeInfo;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.source.SourceSection;

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.nodes.RubyTypesGen;
import org.jruby.truffle.runtime.NilPlaceholder;
import org.jruby.truffle.runtime.RubyContext;

@GeneratedBy(ObjectNodes.class)
public final class ObjectNodesFactory {
    
    /**
     * Groups the specialization classes of the NotMatch operation. Each nested class extends
     * NotMatchBaseNode and differs only in which operand type it accepts and in the number it
     * passes to executeAndSpecialize0.
     */
    @GeneratedBy(ObjectNodes.NotMatchNode.class)
    public static final class NotMatchNodeFactory implements NodeFactory<ObjectNodes.NotMatchNode> {
        
        /**
         * Starting state before any operand has been seen; its cost is reported as UNINITIALIZED.
         * It does no computing of its own, only hands values to executeAndSpecialize0. It also
         * serves as the tail of a polymorphic chain, reached when no earlier entry accepted the
         * operands.
         */
        @GeneratedBy(ObjectNodes.NotMatchNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class NotMatchUninitializedNode extends NotMatchBaseNode {
            
            /**
             * Builds a node directly from the context, source position and argument nodes;
             * createSpecialization uses it when the operation is first created.
             */
            NotMatchUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }
            
            /**
             * Copies an existing node's state; used by copyWithConstructor and to create a fresh
             * chain tail in executePolymorphic0.
             */
            NotMatchUninitializedNode(NotMatchBaseNode copy) {
                super(copy);
            }
            
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // The node tree is about to be rewritten, so execution leaves compiled code here
                // and that code is invalidated, keeping it from running against a changed tree.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both operands are evaluated generically, first then second, because no type is
                // known yet; the typed nodes keep the same order.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                // This class passes 0. The typed classes pass 1 to 5 in the order NilPlaceholder,
                // boolean, int, long, double. The string only labels the rewrite.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }
            
            /**
             * Boxes the boolean result for callers that need an Object.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = this.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    // A result that is not a boolean arrives inside the exception and is returned
                    // unchanged rather than lost.
                    return ex.getResult();
                }
                return value;
            }
            
            /**
             * Runs when a polymorphic chain reaches this tail without any earlier entry accepting
             * the operands, so the chain must either grow or be given up.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Walk up to the polymorphic root, counting the chain depth.
                Node root = this;
                // Depth counts parent steps up to the NotMatchPolymorphicNode, so a tail directly
                // under the root gives 1. With assertions on, the assert fires if the walk runs
                // off the tree without finding such a root.
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth = depth + 1;
                } while (!(root instanceof NotMatchPolymorphicNode));
                // With the limit at 30, a tail 31 steps deep stops the growth: the root is swapped
                // for a generic node built from it, and the current operands are evaluated by that
                // node's executeGeneric0.
                if (depth > 30) {
                    // The result returned comes from the generic path, not from this node.
                    return root.replace((NotMatchBaseNode) NotMatchGenericNode.createSpecialization((NotMatchBaseNode) root), "Polymorphic limit reached (30)").executeGeneric0(arguments0Value_, arguments1Value_);
                } else {
                    // A fresh uninitialized copy is set as next0 before specializing. The typed
                    // constructors copy next0 from the node they replace, so whatever replaces
                    // this node keeps an uninitialized tail after it.
                    this.next0 = new NotMatchUninitializedNode(this);
                    // For example, at depth 3 the rewrite reason reads "Uninitialized polymorphic
                    // (3/30)".
                    boolean result = super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized polymorphic (" + depth + "/30)");
                    // updateTypes runs on the root only when next0 is still set after
                    // specialization, with the root passed as the node on which types are
                    // recorded.
                    if (this.next0 != null) {
                        ((NotMatchPolymorphicNode) root).updateTypes(((NotMatchPolymorphicNode) root));
                    }
                    return result;
                }
            }
            
            /**
             * Contributes no types, so an uninitialized tail adds nothing to what the polymorphic
             * root records.
             */
            @Override
            protected void updateTypes(NotMatchPolymorphicNode polymorphic) {
            }
            
            /**
             * A copy stays in the uninitialized state.
             */
            @Override
            public NotMatchBaseNode copyWithConstructor() {
                return new NotMatchUninitializedNode(this);
            }
            
            /**
             * Entry point for a new operation: the node starts uninitialized and specializes on
             * its first execution.
             */
            static ObjectNodes.NotMatchNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new NotMatchUninitializedNode(context, sourceSection, arguments);
            }
        }
        
        /**
         * Accepts only operands that RubyTypesGen can treat as NilPlaceholder under the recorded
         * implicit source classes. Anything else triggers respecialization with number 1.
         */
        @GeneratedBy(ObjectNodes.NotMatchNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class NotMatchNilPlaceholderNode extends NotMatchBaseNode {
            
            /**
             * Source class of each operand's implicit conversion. It is fixed at construction and
             * handed to RubyTypesGen on every check and conversion, so the same coercion applies
             * each time.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;
            
            /**
             * Takes the replaced node's state through the copy constructor, and takes its chain
             * link next0. This lets it replace an entry inside a polymorphic chain without cutting
             * off the entries after it.
             */
            NotMatchNilPlaceholderNode(NotMatchBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }
            
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                NilPlaceholder arguments0Value_;
                try {
                    // The first operand is evaluated and converted in one step. Its exception
                    // carries the raw value that could not be read as NilPlaceholder.
                    arguments0Value_ = this.executeArgumentsNilPlaceholder0(frameValue, this.arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // On this path the second operand has not been evaluated yet. It is evaluated
                    // generically so that executeAndSpecialize0 receives both values and each
                    // argument node runs once.
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof NilPlaceholder");
                }
                NilPlaceholder arguments1Value_;
                try {
                    arguments1Value_ = this.executeArgumentsNilPlaceholder1(frameValue, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The first operand has already converted here, so its typed value goes along
                    // with the raw second value.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof NilPlaceholder");
                }
                // Both operands have the expected type, so the result comes from the base class's
                // equal for NilPlaceholder.
                return super.equal(arguments0Value_, arguments1Value_);
            }
            
            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = this.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }
            
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_) {
                // Both operands must pass the implicit check before either one is converted. A
                // single mismatch sends the pair, unconverted, down the chain.
                if (RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments0Value_, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments1Value_, this.arguments1ValueImplicitType)) {
                    NilPlaceholder arguments0Value = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments0Value_, this.arguments0ValueImplicitType);
                    NilPlaceholder arguments1Value = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments1Value_, this.arguments1ValueImplicitType);
                    return super.equal(arguments0Value, arguments1Value);
                }
                // Operands this entry rejects pass unchanged to the next entry of the chain.
                return this.next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_);
            }
            
            /**
             * Records NilPlaceholder as a seen type for both argument positions on the polymorphic
             * root, then lets the base class continue the update.
             */
            @Override
            protected void updateTypes(NotMatchPolymorphicNode polymorphic) {
                polymorphic.updateArguments0ValueType(NilPlaceholder.class);
                polymorphic.updateArguments1ValueType(NilPlaceholder.class);
                super.updateTypes(polymorphic);
            }
            
            /**
             * The copy keeps the same implicit source classes and, through the constructor, the
             * same next0.
             */
            @Override
            public NotMatchBaseNode copyWithConstructor() {
                return new NotMatchNilPlaceholderNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }
            
            /**
             * current must be a NotMatchBaseNode, since it is cast to one; the new node inherits
             * its state and next0.
             */
            static ObjectNodes.NotMatchNode createSpecialization(ObjectNodes.NotMatchNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new NotMatchNilPlaceholderNode(((NotMatchBaseNode) current), arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }
        
        /**
         * Same shape as the NilPlaceholder node, but for boolean operands, respecializing with
         * number 2 on a mismatch.
         */
        @GeneratedBy(ObjectNodes.NotMatchNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class NotMatchBooleanNode extends NotMatchBaseNode {
            
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;
            
            NotMatchBooleanNode(NotMatchBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }
            
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                boolean arguments0Value_;
                try {
                    // Reads the first operand as boolean using the source class recorded at
                    // construction.
                    arguments0Value_ = this.executeArgumentsBoolean0(frameValue, this.arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // As in the other typed nodes, the second operand is still unevaluated here
                    // and is evaluated generically before respecializing.
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof boolean");
                }
                boolean arguments1Value_;
                try {
                    arguments1Value_ = this.executeArgumentsBoolean1(frameValue, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof boolean");
                }
                // Uses the boolean overload of equal from the base class.
                return super.equal(arguments0Value_, arguments1Value_);
            }
            
            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = this.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }
            
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_) {
                // Each operand is checked against its own recorded source class, since the two
                // positions can have different ones.
                if (RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments0Value_, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments1Value_, this.arguments1ValueImplicitType)) {
                    boolean arguments0Value = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments0Value_, this.arguments0ValueImplicitType);
                    boolean arguments1Value = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments1Value_, this.arguments1ValueImplicitType);
                    return super.equal(arguments0Value, arguments1Value);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_);
            }
            
            @Override
            protected void updateTypes(NotMatchPolymorphicNode polymorphic) {
                // boolean.class is recorded for both positions before super.updateTypes runs.
                polymorphic.updateArguments0ValueType(boolean.class);
                polymorphic.updateArguments1ValueType(boolean.class);
                super.updateTypes(polymorphic);
            }
            
            @Override
            public NotMatchBaseNode copyWithConstructor() {
                return new NotMatchBooleanNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }
            
            static ObjectNodes.NotMatchNode createSpecialization(ObjectNodes.NotMatchNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new NotMatchBooleanNode(((NotMatchBaseNode) current), arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }
        
        /**
         * Handles int operands and respecializes with number 3 when either one does not fit.
         */
        @GeneratedBy(ObjectNodes.NotMatchNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class NotMatchIntNode extends NotMatchBaseNode {
            
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;
            
            NotMatchIntNode(NotMatchBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }
            
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                int arguments0Value_;
                try {
                    // A first operand that cannot be read as int under its recorded source class
                    // leads to the catch below.
                    arguments0Value_ = this.executeArgumentsInt0(frameValue, this.arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof int");
                }
                int arguments1Value_;
                try {
                    arguments1Value_ = this.executeArgumentsInt1(frameValue, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(3, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                // Both operands are ints here; the base class's int overload of equal gives the
                // result.
                return super.equal(arguments0Value_, arguments1Value_);
            }
            
            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = this.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }
            
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_) {
                // Both int checks must pass; otherwise the operands continue to next0 as raw
                // objects.
                if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments0Value_, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value_, this.arguments1ValueImplicitType)) {
                    int arguments0Value = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments0Value_, this.arguments0ValueImplicitType);
                    int arguments1Value = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value_, this.arguments1ValueImplicitType);
                    return super.equal(arguments0Value, arguments1Value);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_);
            }
            
            @Override
            protected void updateTypes(NotMatchPolymorphicNode polymorphic) {
                // Records int for both positions on the polymorphic root.
                polymorphic.updateArguments0ValueType(int.class);
                polymorphic.updateArguments1ValueType(int.class);
                super.updateTypes(polymorphic);
            }
            
            @Override
            public NotMatchBaseNode copyWithConstructor() {
                return new NotMatchIntNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }
            
            static ObjectNodes.NotMatchNode createSpecialization(ObjectNodes.NotMatchNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new NotMatchIntNode(((NotMatchBaseNode) current), arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }
        
        /**
         * Handles long operands and respecializes with number 4 on a mismatch.
         */
        @GeneratedBy(ObjectNodes.NotMatchNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class NotMatchLongNode extends NotMatchBaseNode {
            
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;
            
            NotMatchLongNode(NotMatchBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }
            
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                long arguments0Value_;
                try {
                    // The recorded source class decides which values RubyTypesGen accepts as long
                    // for the first operand.
                    arguments0Value_ = this.executeArgumentsLong0(frameValue, this.arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(4, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof long");
                }
                long arguments1Value_;
                try {
                    arguments1Value_ = this.executeArgumentsLong1(frameValue, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(4, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof long");
                }
                // Uses the long overload of equal.
                return super.equal(arguments0Value_, arguments1Value_);
            }
            
            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = this.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }
            
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_) {
                // An operand counts as long only when RubyTypesGen accepts it under the source
                // class recorded for its position.
                if (RubyTypesGen.RUBYTYPES.isImplicitLong(arguments0Value_, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value_, this.arguments1ValueImplicitType)) {
                    long arguments0Value = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments0Value_, this.arguments0ValueImplicitType);
                    long arguments1Value = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value_, this.arguments1ValueImplicitType);
                    return super.equal(arguments0Value, arguments1Value);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_);
            }
            
            @Override
            protected void updateTypes(NotMatchPolymorphicNode polymorphic) {
                // Records long for both positions before the base class continues.
                polymorphic.updateArguments0ValueType(long.class);
                polymorphic.updateArguments1ValueType(long.class);
                super.updateTypes(polymorphic);
            }
            
            @Override
            public NotMatchBaseNode copyWithConstructor() {
                return new NotMatchLongNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }
            
            static ObjectNodes.NotMatchNode createSpecialization(ObjectNodes.NotMatchNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new NotMatchLongNode(((NotMatchBaseNode) current), arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }
        
        /**
         * Handles double operands and respecializes with number 5, the highest number any node
         * here passes.
         */
        @GeneratedBy(ObjectNodes.NotMatchNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class NotMatchDoubleNode extends NotMatchBaseNode {
            
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;
            
            NotMatchDoubleNode(NotMatchBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }
            
            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value_;
                try {
                    // A first operand that cannot be read as double lands in the catch, which
                    // gives executeAndSpecialize0 number 5.
                    arguments0Value_ = this.executeArgumentsDouble0(frameValue, this.arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value_ = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(5, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof double");
                }
                double arguments1Value_;
                try {
                    arguments1Value_ = this.executeArgumentsDouble1(frameValue, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(5, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof double");
                }
                // Uses the double overload of equal.
                return super.equal(arguments0Value_, arguments1Value_);
            }
            
            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    value = this.executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }
            
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value_, Object arguments1Value_) {
                // Both operands must be readable as double under their recorded source classes;
                // otherwise the pair goes on to next0.
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value_, this.arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value_, this.arguments1ValueImplicitType)) {
                    double arguments0Value = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value_, this.arguments0ValueImplicitType);
                    double arguments1Value = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value_, this.arguments1ValueImplicitType);
                    return super.equal(arguments0Value, arguments1Value);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_);
            }
            
            @Override
            protected void updateTypes(NotMatchPolymorphicNode polymorphic) {
                // Records double for both positions on the polymorphic root.
                polymorphic.updateArguments0ValueType(double.class);
                polymorphic.updateArguments1ValueType(double.class);
                super.updateTypes(polymorphic);
            }
            
            @Override
            public NotMatchBaseNode copyWithConstructor() {
                return new NotMatchDoubleNode(this, this.arguments0ValueImplicitType, this.arguments1ValueImplicitType);
            }
            
            /**
             * As with the other typed nodes, current is cast to NotMatchBaseNode, and the new node
             * takes over its next0.
             */
            static ObjectNodes.NotMatchNode createSpecialization(ObjectNodes.NotMatchNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new NotMatchDoubleNode(((NotMatchBaseNode) current), arguments0ValueImplicitType, arguments1ValueImplicitType);
            }
        }
    }
}
