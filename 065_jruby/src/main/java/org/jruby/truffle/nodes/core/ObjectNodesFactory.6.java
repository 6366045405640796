/*
 * Provides the node variants that run the MatchNode operation on two argument nodes and return the
 * boolean from the base class's equal method. A new node starts uninitialized: it evaluates both
 * arguments as Objects and passes them to executeAndSpecialize0 with an index and a reason string.
 * The typed variants for NilPlaceholder, boolean, int, long and double read each argument under a
 * fixed implicit type. When a value does not fit, they fall back to executeAndSpecialize0 with the
 * values already computed. Inside a polymorphic chain, each typed node tests both values and
 * otherwise forwards them along next0; the uninitialized tail walks up to the MatchPolymorphicNode
 * and swaps the whole chain for the generic node once it sits more than 30 parent hops deep.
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

/**
 * Outer holder whose only member is MatchNodeFactory; the nested node classes do all the work.
 */
@GeneratedBy(ObjectNodes.class)
public final class ObjectNodesFactory {

    /**
     * Groups the node classes for ObjectNodes.MatchNode: one uninitialized node and five typed
     * nodes. Each extends MatchBaseNode and shares its arguments array and its next0 link.
     */
    @GeneratedBy(ObjectNodes.MatchNode.class)
    public static final class MatchNodeFactory implements NodeFactory<ObjectNodes.MatchNode> {

        /**
         * Starting state of a match node, and also the tail of a polymorphic chain. It has no type
         * guard: it evaluates whatever the two argument nodes produce and lets
         * executeAndSpecialize0 pick a specialization.
         */
        @GeneratedBy(ObjectNodes.MatchNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class MatchUninitializedNode extends MatchBaseNode {

            MatchUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            /**
             * Copy constructor used by copyWithConstructor and by executePolymorphic0, which makes
             * a fresh tail node from this one.
             */
            MatchUninitializedNode(MatchBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Running this node means the tree is about to change, so compiled code is left
                // and invalidated before any work is done; without it, compiled code could keep
                // running a tree that no longer matches.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both arguments are evaluated as plain Objects, the first and then the second,
                // because no type has been settled on yet.
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                // Index 0 and the reason string go to the base class with both values, and the
                // boolean it returns is this call's result.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Boxed entry point, and every node here has the same one: it calls executeBoolean
                // and, if that throws UnexpectedResultException, returns the value the exception
                // carries instead, so callers of execute never see the exception.
                boolean value;
                try {
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Reached when every earlier node in a polymorphic chain has rejected the values.
                // The same invalidation as in executeBoolean is needed because the chain is about
                // to be rewritten.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Walks up the parents from this node until it meets a MatchPolymorphicNode,
                // counting hops. For example, with two typed nodes between this node and the
                // polymorphic root, the loop stops after three hops with depth 3, giving the
                // reason "Uninitialized polymorphic (3/30)".
                Node root = this;
                int depth = 0;
                do {
                    // A MatchPolymorphicNode ancestor is required. If the walk runs out of
                    // parents, the assertion fails when assertions are on; otherwise the next
                    // getParent call throws NullPointerException.
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof MatchPolymorphicNode));
                // Chain too long: replace the whole polymorphic chain with the generic node.
                if (depth > 30) {
                    // A depth above 30 means 31 or more hops. The generic node is built from the
                    // polymorphic root and takes its place, and the two values already evaluated
                    // go straight to executeGeneric0, which takes no frame.
                    return root.replace(((MatchBaseNode) MatchGenericNode.createSpecialization((MatchBaseNode) root)), "Polymorphic limit reached (30)").executeGeneric0(arguments0Value, arguments1Value);
                }
                // A fresh uninitialized successor is attached before specializing. The typed
                // constructors copy copy.next0, so a typed node built from this one keeps that
                // successor as its new tail, and the chain still ends in a node that accepts any
                // value.
                this.next0 = new MatchUninitializedNode(this);
                boolean result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/30)");
                // next0 is checked again after executeAndSpecialize0. Only if it is still set does
                // the root recompute its recorded argument types, with the root passed as its own
                // argument.
                if (this.next0 != null) {
                    ((MatchPolymorphicNode) root).updateTypes(((MatchPolymorphicNode) root));
                }
                return result;
            }

            /**
             * Adds nothing, because the untyped tail contributes no argument type to the
             * polymorphic node.
             */
            @Override
            protected void updateTypes(MatchPolymorphicNode polymorphic) {
            }

            @Override
            public MatchBaseNode copyWithConstructor() {
                return new ObjectNodesFactory.MatchNodeFactory.MatchUninitializedNode(this);
            }

            /**
             * Creates a brand-new match node from the context, source section and argument nodes.
             * The typed nodes are instead derived from an existing node.
             */
            static ObjectNodes.MatchNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ObjectNodesFactory.MatchNodeFactory.MatchUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Specialization for two NilPlaceholder values. It keeps the next0 link of the node it was
         * built from, so it can sit inside a polymorphic chain.
         */
        @GeneratedBy(ObjectNodes.MatchNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class MatchNilPlaceholderNode extends MatchBaseNode {

            /**
             * Implicit type for each argument, fixed when the node is built and passed to every
             * check and conversion of that argument; copyWithConstructor hands both on unchanged.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            MatchNilPlaceholderNode(MatchBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Keeps the successor of the node being replaced; inside a chain, that successor
                // is the rest of the chain.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                NilPlaceholder arguments0Value_;
                try {
                    // Asks the first argument for a NilPlaceholder under its implicit type. A
                    // failure throws UnexpectedResultException carrying the value actually
                    // produced.
                    arguments0Value_ = executeArgumentsNilPlaceholder0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The second argument is still evaluated, as a plain Object, so both argument
                    // nodes run once before executeAndSpecialize0 receives the two values with
                    // index 1.
                    Object arguments1Value_ = arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof NilPlaceholder");
                }
                NilPlaceholder arguments1Value_;
                try {
                    arguments1Value_ = executeArgumentsNilPlaceholder1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The first value is already in hand, so it is passed along with the second
                    // argument's real value, taken from the exception; nothing is evaluated twice.
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof NilPlaceholder");
                }
                // Both values fit, so the result is the base class's equal on the two
                // NilPlaceholders.
                return super.equal(arguments0Value_, arguments1Value_);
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

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Both values must pass their implicit-type check before either is converted. If
                // the first fits but the second does not, neither is converted and the unchanged
                // Objects go to next0.
                if (RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments1Value, arguments1ValueImplicitType)) {
                    NilPlaceholder arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments0Value, arguments0ValueImplicitType);
                    NilPlaceholder arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments1Value, arguments1ValueImplicitType);
                    return super.equal(arguments0Value_, arguments1Value_);
                }
                // Any mismatch forwards the original values to the next node of the chain, which
                // ends in the uninitialized node.
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(MatchPolymorphicNode polymorphic) {
                // Records NilPlaceholder for both argument positions on the polymorphic node, then
                // lets the base class version run.
                polymorphic.updateArguments0ValueType(NilPlaceholder.class);
                polymorphic.updateArguments1ValueType(NilPlaceholder.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public MatchBaseNode copyWithConstructor() {
                return new ObjectNodesFactory.MatchNodeFactory.MatchNilPlaceholderNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            /**
             * current must be a MatchBaseNode or the cast throws ClassCastException. The new node
             * takes over current's state, including next0, together with the two implicit types
             * chosen by the caller.
             */
            static ObjectNodes.MatchNode createSpecialization(ObjectNodes.MatchNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new ObjectNodesFactory.MatchNodeFactory.MatchNilPlaceholderNode(((MatchBaseNode) current), arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * Boolean counterpart of the NilPlaceholder node, using index 2 in its calls to
         * executeAndSpecialize0.
         */
        @GeneratedBy(ObjectNodes.MatchNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class MatchBooleanNode extends MatchBaseNode {

            /**
             * Fixed implicit types for the two arguments, checked on every call; a value that does
             * not match them sends execution back to specialization.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            MatchBooleanNode(MatchBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Inherits the chain successor so that replacing a node inside a chain does not
                // cut off the nodes after it.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                boolean arguments0Value_;
                try {
                    // Reads the first argument as a boolean under its implicit type; a mismatch
                    // throws, carrying the real value.
                    arguments0Value_ = executeArgumentsBoolean0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // On a first-argument mismatch, the second argument is evaluated untyped so
                    // that both values exist when specialization is chosen.
                    Object arguments1Value_ = arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof boolean");
                }
                boolean arguments1Value_;
                try {
                    arguments1Value_ = executeArgumentsBoolean1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Only the second value failed; the boolean already read is passed on as it
                    // is.
                    return super.executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof boolean");
                }
                // Both are booleans, so equal decides the result directly, with no boxing.
                return super.equal(arguments0Value_, arguments1Value_);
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

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Checks and then converts both values with the stored implicit types; either
                // check failing skips this node.
                if (RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments1Value, arguments1ValueImplicitType)) {
                    boolean arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments0Value, arguments0ValueImplicitType);
                    boolean arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments1Value, arguments1ValueImplicitType);
                    return super.equal(arguments0Value_, arguments1Value_);
                }
                // Passes the untouched values down the chain.
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(MatchPolymorphicNode polymorphic) {
                // Marks both argument positions as boolean on the polymorphic node before the base
                // class update.
                polymorphic.updateArguments0ValueType(boolean.class);
                polymorphic.updateArguments1ValueType(boolean.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public MatchBaseNode copyWithConstructor() {
                return new ObjectNodesFactory.MatchNodeFactory.MatchBooleanNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            /**
             * Builds a boolean node from an existing one; the argument must be a MatchBaseNode for
             * the cast to succeed.
             */
            static ObjectNodes.MatchNode createSpecialization(ObjectNodes.MatchNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new ObjectNodesFactory.MatchNodeFactory.MatchBooleanNode(((MatchBaseNode) current), arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * int specialization, using index 3 when it hands values to executeAndSpecialize0.
         */
        @GeneratedBy(ObjectNodes.MatchNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class MatchIntNode extends MatchBaseNode {

            /**
             * Implicit types per argument, carried into every executeArgumentsInt and
             * isImplicitInteger call and kept unchanged by copies.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            MatchIntNode(MatchBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Keeps the remainder of the chain from the node it replaces.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                int arguments0Value_;
                try {
                    // Fetches the first argument as an int; UnexpectedResultException signals that
                    // the value is not an int under the stored implicit type.
                    arguments0Value_ = executeArgumentsInt0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The second argument must still run once, so it is evaluated as an Object
                    // before specialization.
                    Object arguments1Value_ = arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof int");
                }
                int arguments1Value_;
                try {
                    arguments1Value_ = executeArgumentsInt1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The int already read stays as it is, and only the second value comes from
                    // the exception.
                    return super.executeAndSpecialize0(3, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof int");
                }
                return super.equal(arguments0Value_, arguments1Value_);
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

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // isImplicitInteger must hold for both values, each under its own implicit type;
                // only then are they converted with asImplicitInteger.
                if (RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitInteger(arguments1Value, arguments1ValueImplicitType)) {
                    int arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments0Value, arguments0ValueImplicitType);
                    int arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitInteger(arguments1Value, arguments1ValueImplicitType);
                    return super.equal(arguments0Value_, arguments1Value_);
                }
                // Falls through to next0 with the original Objects when either value is not an
                // int.
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(MatchPolymorphicNode polymorphic) {
                // Records int for both positions, then continues with the base class update.
                polymorphic.updateArguments0ValueType(int.class);
                polymorphic.updateArguments1ValueType(int.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public MatchBaseNode copyWithConstructor() {
                return new ObjectNodesFactory.MatchNodeFactory.MatchIntNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            /**
             * Converts an existing node into the int variant; a non-MatchBaseNode argument makes
             * the cast fail.
             */
            static ObjectNodes.MatchNode createSpecialization(ObjectNodes.MatchNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new ObjectNodesFactory.MatchNodeFactory.MatchIntNode(((MatchBaseNode) current), arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * long specialization, passing index 4 to executeAndSpecialize0.
         */
        @GeneratedBy(ObjectNodes.MatchNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class MatchLongNode extends MatchBaseNode {

            /**
             * Per-argument implicit types, set once and passed to every long check and conversion.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            MatchLongNode(MatchBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Keeps whatever followed the replaced node in the chain.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                long arguments0Value_;
                try {
                    // Reads the first argument as a long, or throws with the value actually
                    // produced.
                    arguments0Value_ = executeArgumentsLong0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Evaluates the second argument untyped so both values reach
                    // executeAndSpecialize0 after one evaluation each.
                    Object arguments1Value_ = arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(4, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof long");
                }
                long arguments1Value_;
                try {
                    arguments1Value_ = executeArgumentsLong1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Hands on the long already read with the second argument's actual result.
                    return super.executeAndSpecialize0(4, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof long");
                }
                return super.equal(arguments0Value_, arguments1Value_);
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

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Both values must pass isImplicitLong before asImplicitLong converts them; one
                // failure skips this node.
                if (RubyTypesGen.RUBYTYPES.isImplicitLong(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitLong(arguments1Value, arguments1ValueImplicitType)) {
                    long arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments0Value, arguments0ValueImplicitType);
                    long arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitLong(arguments1Value, arguments1ValueImplicitType);
                    return super.equal(arguments0Value_, arguments1Value_);
                }
                // A mismatch goes to the next node in the chain with the unchanged values.
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(MatchPolymorphicNode polymorphic) {
                // Records long for both argument positions, then continues with the base class
                // update.
                polymorphic.updateArguments0ValueType(long.class);
                polymorphic.updateArguments1ValueType(long.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public MatchBaseNode copyWithConstructor() {
                return new ObjectNodesFactory.MatchNodeFactory.MatchLongNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            /**
             * Creates the long variant from an existing MatchBaseNode.
             */
            static ObjectNodes.MatchNode createSpecialization(ObjectNodes.MatchNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new ObjectNodesFactory.MatchNodeFactory.MatchLongNode(((MatchBaseNode) current), arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

        /**
         * double specialization, passing index 5 to executeAndSpecialize0.
         */
        @GeneratedBy(ObjectNodes.MatchNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class MatchDoubleNode extends MatchBaseNode {

            /**
             * Fixed implicit types for the double reads and checks of each argument.
             */
            private final Class<?> arguments0ValueImplicitType;
            private final Class<?> arguments1ValueImplicitType;

            MatchDoubleNode(MatchBaseNode copy, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Carries over the successor so chain order is kept after replacement.
                this.next0 = copy.next0;
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                double arguments0Value_;
                try {
                    // Reads the first argument as a double under its implicit type, throwing with
                    // the real value on a mismatch.
                    arguments0Value_ = executeArgumentsDouble0(frameValue, arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // The second argument is evaluated as an Object so that specialization sees
                    // both values after a single run of each argument node.
                    Object arguments1Value_ = arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(5, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof double");
                }
                double arguments1Value_;
                try {
                    arguments1Value_ = executeArgumentsDouble1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // Passes the double already read plus the mismatching second value from the
                    // exception.
                    return super.executeAndSpecialize0(5, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof double");
                }
                return super.equal(arguments0Value_, arguments1Value_);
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

            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Requires isImplicitDouble for both values before converting them; otherwise this
                // node is skipped.
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, arguments0ValueImplicitType) && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments1Value, arguments1ValueImplicitType)) {
                    double arguments0Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, arguments0ValueImplicitType);
                    double arguments1Value_ = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments1Value, arguments1ValueImplicitType);
                    return super.equal(arguments0Value_, arguments1Value_);
                }
                // Forwards unmatched values down the chain to the uninitialized tail.
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(MatchPolymorphicNode polymorphic) {
                // Records double for both positions before the base class update.
                polymorphic.updateArguments0ValueType(double.class);
                polymorphic.updateArguments1ValueType(double.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public MatchBaseNode copyWithConstructor() {
                return new ObjectNodesFactory.MatchNodeFactory.MatchDoubleNode(this, arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

            /**
             * Builds the double variant from an existing MatchBaseNode, keeping its state and
             * next0.
             */
            static ObjectNodes.MatchNode createSpecialization(ObjectNodes.MatchNode current, Class<?> arguments0ValueImplicitType, Class<?> arguments1ValueImplicitType) {
                return new ObjectNodesFactory.MatchNodeFactory.MatchDoubleNode(((MatchBaseNode) current), arguments0ValueImplicitType, arguments1ValueImplicitType);
            }

        }

    }

}
