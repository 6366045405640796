/*
 * Builds and self-rewrites the tree node that turns one evaluated argument into a RubyString
 * through FloatNodes.ToSNode.toS(double). A node starts uninitialized, and its first value decides
 * the next step: an implicit double turns it into a double-typed node, and anything else turns it
 * into the generic node. When a double-typed node later sees a value of another type, it is
 * wrapped under a polymorphic head that owns the argument child and dispatches down a next0 chain
 * of cached entries. Rewrites run in the interpreter, and executeAndSpecialize0 is the single
 * place that chooses them.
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
import org.jruby.truffle.runtime.core.RubyString;

/**
 * Holds the factory and the node states for the to_s operation on floats.
 */
@GeneratedBy(FloatNodes.class)
public final class FloatNodesFactory {

    @GeneratedBy(FloatNodes.ToSNode.class)
    public static final class ToSNodeFactory implements NodeFactory<FloatNodes.ToSNode> {

        private ToSNodeFactory() {
        }

        /**
         * Accepts exactly three arguments (context, source section, argument nodes); a null in any
         * slot passes the type check and is handed on to create as is.
         */
        @Override
        public FloatNodes.ToSNode createNode(Object... arguments) {
            if (arguments.length != 3) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            // Each slot must be null or of the expected type, or the call fails with the same
            // message as a wrong length.
            if ((arguments[0] != null && !(arguments[0] instanceof RubyContext)) || (arguments[1] != null && !(arguments[1] instanceof SourceSection)) || (arguments[2] != null && !(arguments[2] instanceof RubyNode[]))) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2] );
        }

        @Override
        public Class<FloatNodes.ToSNode> getNodeClass() {
            return FloatNodes.ToSNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Only one construction signature exists, and it matches the order checked in
            // createNode.
            return Arrays.asList(Arrays.<Class<?>>asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.<Class<? extends Node>>asList(RubyNode.class);
        }

        /**
         * Bypasses specialization and wraps the given node, which must be a ToSBaseNode because
         * the generic state casts it.
         */
        public static FloatNodes.ToSNode createGeneric(FloatNodes.ToSNode thisNode) {
            return ToSGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every node built this way begins in the uninitialized state and specializes on its first
         * execution.
         */
        public static FloatNodes.ToSNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return ToSUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        private static ToSNodeFactory toSNodeFactoryInstance = null;

        /**
         * Creates the factory lazily on the first call and returns that same instance afterwards.
         */
        public static NodeFactory<FloatNodes.ToSNode> getInstance() {
            if (toSNodeFactoryInstance == null) {
                toSNodeFactoryInstance = new FloatNodesFactory.ToSNodeFactory();
            }
            return toSNodeFactoryInstance;
        }

        /**
         * Shared base for all states, keeping the argument children, the next0 chain link and the
         * rewrite logic.
         */
        @GeneratedBy(FloatNodes.ToSNode.class)
        private abstract static class ToSBaseNode extends FloatNodes.ToSNode {

            @Node.Children protected final RubyNode[] arguments;
            /**
             * Links a cached entry to the next entry in a polymorphic chain; it is null outside a
             * chain.
             */
            @Node.Child protected ToSBaseNode next0;

            ToSBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Copies the state of another node so that a rewrite can swap one state for another in
             * place.
             */
            ToSBaseNode(ToSBaseNode copy) {
                super(copy);
                // The array is cloned so that a copy can clear its own argument slot (as a chain
                // entry does) without emptying the slot of the node it was copied from.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Tries this cached entry for a value the chain head has already evaluated, and hands
             * the value to next0 when the entry does not match.
             */
            protected abstract RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value);

            /**
             * Walks the chain from this entry to its end, letting each entry refresh type data
             * held for the given polymorphic head.
             */
            protected void updateTypes(ToSPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Evaluates the argument for the implicit type chosen at specialization, throwing
             * UnexpectedResultException with the actual value when it does not fit.
             */
            protected final double executeArgumentsDouble0(VirtualFrame frameValue, Class<?> arguments0ValueImplicitType) throws UnexpectedResultException {
                final double arguments0Value;
                if (arguments0ValueImplicitType == double.class) {
                    arguments0Value = this.arguments[0].executeFloat(frameValue);
                } else {
                    // Any other implicit type is reached by evaluating generically and then
                    // checking and unboxing a Ruby float.
                    arguments0Value = RubyTypesGen.RUBYTYPES.unboxFloat(RubyTypesGen.RUBYTYPES.expectRubyFloat(this.arguments[0].execute(frameValue)));
                }
                return arguments0Value;
            }

            /**
             * Chooses and installs the next state, then runs it on the value. A minimumState of 0
             * means the double state may still be chosen, and 1 means it has already failed for
             * this node.
             */
            protected final RubyString executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                // Rewriting changes the tree, so this path must only ever run in the interpreter.
                CompilerAsserts.neverPartOfCompilation();
                final String message = createInfo0(reason, arguments0Value);
                // First-time double: the node becomes a ToSDoubleNode that remembers the concrete
                // implicit class of the value, such as double.class for a primitive.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    final double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    final Class<?> arguments0ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitDoubleClass(arguments0Value);
                    return replace((ToSBaseNode) ToSDoubleNode.createSpecialization(this, arguments0ValueImplicitType), message).toS(arguments0ValueCast);
                }
                // A double node that failed outside any chain becomes a chain. A copy of it
                // becomes the first entry, with an uninitialized entry after it, under a new
                // polymorphic head that keeps the argument child.
                if (this.next0 == null && minimumState > 0) {
                    ToSBaseNode currentCopy = this.copyWithConstructor();
                    // Chain entries get their value from the head, so the copy does not keep the
                    // argument child.
                    currentCopy.arguments[0] = null;
                    currentCopy.next0 = new ToSUninitializedNode(currentCopy);
                    ToSPolymorphicNode polymorphic = new ToSPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The new uninitialized tail specializes for the value that failed, as the
                    // second entry of the chain.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value);
                }
                Node root = this;
                // Inside a chain, the whole chain gives way. The tail is cut, then the search
                // climbs parents to the polymorphic head so that the head itself is replaced by
                // the generic state.
                if (this.next0 != null) {
                    this.next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof ToSPolymorphicNode));
                }
                // The generic state either converts the value or throws
                // UnsupportedSpecializationException.
                return root.replace((ToSBaseNode) ToSGenericNode.createSpecialization((ToSBaseNode) root), message).executeGeneric0(arguments0Value);
            }

            public abstract ToSBaseNode copyWithConstructor();

            /**
             * Uses no cached type and checks the implicit double conversion on every call, for any
             * argument type.
             */
            @CompilerDirectives.SlowPath
            protected final RubyString executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value)) {
                    final double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value);
                    return super.toS(arguments0ValueCast);
                } else {
                    // A value with no implicit double conversion cannot be handled, and the error
                    // names the argument child and the value.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0]}, arguments0Value);
                }
            }

            /**
             * Builds the text passed to replace. With DetailedRewriteReasons off it is just the
             * reason; with it on, 1.5 gives "Uninitialized monomorphic (arguments0Value = 1.5
             * (Double))".
             */
            protected static String createInfo0(String message, Object arguments0Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    final StringBuilder builder = new StringBuilder(message);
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
         * Initial state; both of its entry points leave compiled code and specialize.
         */
        @GeneratedBy(FloatNodes.ToSNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class ToSUninitializedNode extends ToSBaseNode {

            ToSUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            ToSUninitializedNode(ToSBaseNode copy) {
                super(copy);
            }

            /**
             * Evaluates the argument itself and specializes with minimumState 0, so a double may
             * still be chosen.
             */
            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            /**
             * executeString declares UnexpectedResultException, so the result is taken from it
             * when one is thrown.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return this.executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Acts as the uninitialized tail of a chain. It counts the parents up to the
             * polymorphic head to learn which entry it would become.
             */
            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                int depth = 0;
                Node root = this;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof ToSPolymorphicNode));
                // Depth is 2 for the second entry (tail, its parent entry, then the head); a third
                // type gives depth 3 and turns the whole chain generic.
                if (depth > 2) {
                    return root.replace((ToSBaseNode) ToSGenericNode.createSpecialization((ToSBaseNode) root), "Polymorphic limit reached (2)").executeGeneric0(arguments0Value);
                }
                // A fresh tail is attached first, so that when this entry becomes a double node it
                // keeps a place for later types.
                this.next0 = new ToSUninitializedNode(this);
                RubyString result = executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized polymorphic (" + depth + "/2)");
                // next0 is still set only when the double state was installed, because the generic
                // path clears it; only then are the chain's types refreshed from the head.
                if (this.next0 != null) {
                    ((ToSPolymorphicNode) root).updateTypes((ToSPolymorphicNode) root);
                }
                return result;
            }

            @Override
            protected void updateTypes(ToSPolymorphicNode polymorphic) {
            }

            @Override
            public ToSBaseNode copyWithConstructor() {
                ToSUninitializedNode copy = new ToSUninitializedNode(this);
                return copy;
            }

            /**
             * Used by the factory's create method for a new, unspecialized node.
             */
            static FloatNodes.ToSNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new ToSUninitializedNode(context, sourceSection, arguments);
            }

        }
        /**
         * Cached state for arguments that convert to double, used alone or as one entry in a
         * chain.
         */
        @GeneratedBy(FloatNodes.ToSNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class ToSDoubleNode extends ToSBaseNode {

            /**
             * Concrete class of the first double value seen; it picks both the fast read and the
             * conversion used.
             */
            private final Class<?> arguments0ValueImplicitType;

            ToSDoubleNode(ToSBaseNode copy, Class<?> arguments0ValueImplicitType) {
                super(copy);
                this.arguments0ValueImplicitType = arguments0ValueImplicitType;
                // Keeps the chain link, so a double entry that replaces a tail still points to the
                // tail after it.
                this.next0 = copy.next0;
            }

            /**
             * On the fast path no type test is done beyond the typed read; a mismatch goes to
             * executeAndSpecialize0 with minimumState 1, which turns this node into a chain.
             */
            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                final double arguments0Value_;
                try {
                    arguments0Value_ = super.executeArgumentsDouble0(frameValue, this.arguments0ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof " + "double");
                }
                return super.toS(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return this.executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * As a chain entry, it converts the value when it matches the cached implicit class
             * and otherwise passes it down the chain.
             */
            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isImplicitDouble(arguments0Value, this.arguments0ValueImplicitType)) {
                    final double arguments0ValueCast = RubyTypesGen.RUBYTYPES.asImplicitDouble(arguments0Value, this.arguments0ValueImplicitType);
                    return super.toS(arguments0ValueCast);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            protected void updateTypes(ToSPolymorphicNode polymorphic) {
                super.updateTypes(polymorphic);
            }

            @Override
            public ToSBaseNode copyWithConstructor() {
                ToSDoubleNode copy = new ToSDoubleNode(this, this.arguments0ValueImplicitType);
                return copy;
            }

            /**
             * The current node must be a ToSBaseNode, and its arguments and next0 are carried
             * over.
             */
            static FloatNodes.ToSNode createSpecialization(FloatNodes.ToSNode current, Class<?> arguments0ValueImplicitType) {
                return new ToSDoubleNode((ToSBaseNode) current, arguments0ValueImplicitType);
            }

        }
        /**
         * Chain head: it alone evaluates the argument child and passes the value to the first
         * entry.
         */
        @GeneratedBy(FloatNodes.ToSNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class ToSPolymorphicNode extends ToSBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;

            /**
             * Takes over the copied node's arguments and next0, though executeAndSpecialize0 then
             * sets next0 to the new first entry.
             */
            ToSPolymorphicNode(ToSBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                return this.next0.executePolymorphic0(frameValue, arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return this.executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Begins the type refresh at the first entry of the chain.
             */
            @Override
            protected void updateTypes(ToSPolymorphicNode polymorphic) {
                this.next0.updateTypes(polymorphic);
            }

            @Override
            public ToSBaseNode copyWithConstructor() {
                return new ToSPolymorphicNode(this);
            }

            /**
             * Dispatch starts at next0, so the head does not take part in its own chain.
             */
            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                throw new AssertionError("Should not be reached.");
            }

        }
        /**
         * Final state, reached once a chain has seen too many types or when a value has no double
         * conversion on first use.
         */
        @GeneratedBy(FloatNodes.ToSNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class ToSGenericNode extends ToSBaseNode {

            ToSGenericNode(ToSBaseNode copy) {
                super(copy);
            }

            /**
             * Evaluates the argument on every call and converts it with no cached type.
             */
            @Override
            public RubyString executeString(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return this.executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * A generic node is never placed inside a chain, so no value is passed down to it.
             */
            @Override
            protected RubyString executePolymorphic0(VirtualFrame frameValue, Object arguments0Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Holds no cached types, so there is nothing to refresh.
             */
            @Override
            protected void updateTypes(ToSPolymorphicNode polymorphic) {
            }

            @Override
            public ToSBaseNode copyWithConstructor() {
                return new ToSGenericNode(this);
            }

            /**
             * The current node must be a ToSBaseNode; its arguments are copied and no chain link
             * is kept.
             */
            static FloatNodes.ToSNode createSpecialization(FloatNodes.ToSNode current) {
                return new ToSGenericNode((ToSBaseNode) current);
            }

        }

    }
}
