/*
 * Builds the Truffle node that evaluates the singleton-methods operation on two child argument
 * nodes, and lets that node rewrite itself as it sees argument types. The factory always starts
 * with an uninitialized node. On first execution it evaluates both children, and
 * executeAndSpecialize0 replaces it with a (RubyObject, implicit boolean) or a (RubyObject,
 * UndefinedPlaceholder) specialization. When a specialized node later sees types it cannot take, a
 * polymorphic head node is built. The head evaluates the children once and passes the values down
 * a next0 chain of specializations, which ends in an uninitialized node that appends more. Past a
 * depth of 4, or when no specialization matches, one generic node replaces the whole tree.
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
import org.jruby.truffle.runtime.UndefinedPlaceholder;
import org.jruby.truffle.runtime.core.RubyArray;
import org.jruby.truffle.runtime.core.RubyObject;
import org.jruby.truffle.runtime.core.RubyTrueClass;

@GeneratedBy(ObjectNodes.class)
public final class ObjectNodesFactory {

    /**
     * Factory entry point for the singleton-methods node; callers obtain it through getInstance
     * and build nodes with create or createNode.
     */
    @GeneratedBy(ObjectNodes.SingletonMethodsNode.class)
    public static final class SingletonMethodsNodeFactory implements NodeFactory<ObjectNodes.SingletonMethodsNode> {

        /**
         * Shared instance, created on the first getInstance call and reused after that.
         */
        private static SingletonMethodsNodeFactory singletonMethodsNodeFactoryInstance;

        private SingletonMethodsNodeFactory() {
        }

        @Override
        public ObjectNodes.SingletonMethodsNode createNode(Object... arguments) {
            // Accepts exactly three arguments, each either null or of the listed type; for example
            // (context, null, a RubyNode[] of two) passes, while two arguments or a String in the
            // last slot throw IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ObjectNodes.SingletonMethodsNode> getNodeClass() {
            return ObjectNodes.SingletonMethodsNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Reports the one constructor signature, the same three types that createNode checks.
            return Arrays.asList(new List[] {Arrays.asList(new Class[] {RubyContext.class, SourceSection.class, RubyNode[].class})});
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The two RubyNode entries are the two child argument nodes held in the arguments
            // array.
            return Arrays.asList(new Class[] {RubyNode.class, RubyNode.class});
        }

        /**
         * Turns an existing node into the generic form, which checks types on every call and never
         * rewrites again.
         */
        public static ObjectNodes.SingletonMethodsNode createGeneric(ObjectNodes.SingletonMethodsNode thisNode) {
            return SingletonMethodsGenericNode.createSpecialization(thisNode);
        }

        /**
         * A new node always starts uninitialized; its argument types are chosen on first
         * execution.
         */
        public static ObjectNodes.SingletonMethodsNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return SingletonMethodsUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<ObjectNodes.SingletonMethodsNode> getInstance() {
            if (singletonMethodsNodeFactoryInstance == null) {
                singletonMethodsNodeFactoryInstance = new SingletonMethodsNodeFactory();
            }
            return singletonMethodsNodeFactoryInstance;
        }

        @GeneratedBy(ObjectNodes.SingletonMethodsNode.class)
        private abstract static class SingletonMethodsBaseNode extends ObjectNodes.SingletonMethodsNode {

            /**
             * Marked as children so Truffle adopts the argument nodes into the tree; index 0
             * yields the receiver and index 1 the second value.
             */
            @Node.Children protected final RubyNode[] arguments;

            SingletonMethodsBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            SingletonMethodsBaseNode(SingletonMethodsBaseNode copy) {
                super(copy);
                // The array is cloned so a copy can null its own slots, as the polymorphic
                // transition does, without altering the children of the node it came from.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Takes values already evaluated by the polymorphic head; each chain link either
             * handles them or forwards them to next0.
             */
            @SuppressWarnings("unused")
            protected abstract RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * By default a link contributes no type and only passes the walk along the chain, so
             * every specialization can report its second-argument type to the head.
             */
            protected void updateTypes(@SuppressWarnings("unused") SingletonMethodsPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Used by the polymorphic transition to duplicate the current specialization as the
             * first link of a new chain.
             */
            public abstract SingletonMethodsBaseNode copyWithConstructor();
            /**
             * Next link in a polymorphic chain; null for a node that stands alone in the tree.
             */
            @Node.Child protected SingletonMethodsBaseNode next0;

            /**
             * Reads the second child according to the implicit type recorded at specialization:
             * directly as boolean, or as RubyTrueClass and unboxed; any other recorded type takes
             * the RubyFalseClass branch. A child whose value does not fit throws
             * UnexpectedResultException.
             */
            protected final boolean executeArgumentsBoolean1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                boolean arguments1Value;
                if (arguments1ValueImplicitType == boolean.class) {
                    arguments1Value = this.arguments[1].executeBoolean(frameValue);
                } else if (arguments1ValueImplicitType == RubyTrueClass.class) {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxBoolean(this.arguments[1].executeRubyTrueClass(frameValue));
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxBoolean(this.arguments[1].executeRubyFalseClass(frameValue));
                }
                return arguments1Value;
            }

            /**
             * minimumState is the lowest specialization index still allowed: 0 tries both, 1 skips
             * boolean, 2 skips both. A failing boolean node passes 1, so it can still become a
             * placeholder node but never a boolean node again.
             */
            protected final RubyArray executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // Boolean is tried before placeholder; the chosen node replaces this one and then
                // computes the result from the cast values.
                if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isRubyObject(arguments0Value)) {
                    RubyObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyObject(arguments0Value);
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments1Value)) {
                        boolean arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBooleanClass(arguments1Value);
                        return this.replace((SingletonMethodsBaseNode) SingletonMethodsRubyObjectBooleanNode.createSpecialization(this, arguments1ValueImplicitType), message).singletonMethods(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value)) {
                        UndefinedPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                        return this.replace((SingletonMethodsBaseNode) SingletonMethodsRubyObjectUndefinedPlaceholderNode.createSpecialization(this), message).singletonMethods(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // A standalone specialized node that failed becomes a chain: the head takes its
                // place, a copy of it becomes the first link, and a fresh uninitialized tail
                // follows. The copy's child slots are nulled because only the head evaluates
                // children.
                if (this.next0 == null && minimumState > 0) {
                    SingletonMethodsBaseNode currentCopy = this.copyWithConstructor();
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new SingletonMethodsUninitializedNode(currentCopy);
                    SingletonMethodsPolymorphicNode polymorphic = new SingletonMethodsPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    this.replace(polymorphic, message);
                    // Example: a placeholder node that receives (RubyObject, true) arrives with
                    // state 2, so neither match runs; the chain head, placeholder copy,
                    // uninitialized tail is built, and the tail then specializes to boolean.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
                // Otherwise the node falls to generic. A chain member clears next0 and climbs to
                // the polymorphic head so the whole chain is replaced, while a standalone node is
                // replaced directly.
                Node root = this;
                if (this.next0 != null) {
                    this.next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof SingletonMethodsPolymorphicNode));
                }
                return root.replace((SingletonMethodsBaseNode) SingletonMethodsGenericNode.createSpecialization((SingletonMethodsBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            /**
             * Same type checks as executeAndSpecialize0 but with no rewriting; values that match
             * neither pair throw UnsupportedSpecializationException naming both children.
             */
            @CompilerDirectives.SlowPath
            protected final RubyArray executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyObject(arguments0Value)) {
                    RubyObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyObject(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments1Value)) {
                        boolean arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments1Value);
                        return super.singletonMethods(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value)) {
                        UndefinedPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                        return super.singletonMethods(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Builds the rewrite reason; with DetailedRewriteReasons on, it appends both values
             * and their simple class names, e.g. "Uninitialized monomorphic (arguments0Value = x
             * (RubyObject), arguments1Value = true (Boolean))".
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
                } else {
                    return message;
                }
            }

        }
        /**
         * Start state of every node, and also the tail of each polymorphic chain where new
         * specializations are appended.
         */
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        @GeneratedBy(ObjectNodes.SingletonMethodsNode.class)
        private static final class SingletonMethodsUninitializedNode extends SingletonMethodsBaseNode {

            SingletonMethodsUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            SingletonMethodsUninitializedNode(SingletonMethodsBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                // Invalidates compiled code, since the tree is about to be rewritten.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                // State 0 leaves both specializations open as candidates.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            /**
             * Each execute returns the typed result of executeArray, or the value carried by an
             * UnexpectedResultException as a plain Object.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyArray value = executeArray(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * As a chain tail, counts parents up to the head, so depth is this node's position;
             * for head, A, B, tail the depth is 3. A depth over 4 replaces the whole chain with
             * the generic node.
             */
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof SingletonMethodsPolymorphicNode));
                if (depth > 4) {
                    return root.replace((SingletonMethodsBaseNode) SingletonMethodsGenericNode.createSpecialization((SingletonMethodsBaseNode) root), "Polymorphic limit reached (4)").executeGeneric0(arguments0Value, arguments1Value);
                } else {
                    // Setting next0 first makes executeAndSpecialize0 treat this node as a chain
                    // member, climbing to the head if nothing matches. A new specialization copies
                    // it as its own next link, so the chain gains a fresh tail.
                    this.next0 = new SingletonMethodsUninitializedNode(this);
                    RubyArray result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/4)");
                    // The generic path clears next0, so a non-null value here means a
                    // specialization was inserted and the head must recompute the second-argument
                    // type from all links.
                    if (this.next0 != null) {
                        ((SingletonMethodsPolymorphicNode) root).updateTypes((SingletonMethodsPolymorphicNode) root);
                    }
                    return result;
                }
            }

            /**
             * The tail has seen no type and so reports nothing.
             */
            @Override
            protected void updateTypes(SingletonMethodsPolymorphicNode polymorphic) {
            }

            @Override
            public SingletonMethodsBaseNode copyWithConstructor() {
                return new SingletonMethodsUninitializedNode(this);
            }

            static ObjectNodes.SingletonMethodsNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new SingletonMethodsUninitializedNode(context, sourceSection, arguments);
            }

        }
        /**
         * Specialization for a RubyObject receiver and a value that converts to boolean; it
         * records the value's source type so later runs read the child the same way.
         */
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        @GeneratedBy(ObjectNodes.SingletonMethodsNode.class)
        private static final class SingletonMethodsRubyObjectBooleanNode extends SingletonMethodsBaseNode {

            private final Class<?> arguments1ValueImplicitType;

            SingletonMethodsRubyObjectBooleanNode(SingletonMethodsBaseNode copy, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Keeps the chain link when this node replaces a chain tail, so the chain still
                // continues after it.
                this.next0 = copy.next0;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyObject arguments0Value;
                try {
                    // Standalone fast path: demands a RubyObject from the first child. On mismatch
                    // the second child is still evaluated so both values are available, and the
                    // node respecializes with state 1.
                    arguments0Value = this.arguments[0].executeRubyObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyObject");
                }
                boolean arguments1Value;
                try {
                    arguments1Value = super.executeArgumentsBoolean1(frameValue, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof boolean");
                }
                return super.singletonMethods(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyArray value = executeArray(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // As a chain link it checks the boxed values, using the recorded implicit type for
                // the boolean test, and forwards unmatched values to the next link.
                if (RubyTypesGen.RUBYTYPES.isRubyObject(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments1Value, this.arguments1ValueImplicitType)) {
                    RubyObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyObject(arguments0Value);
                    boolean arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments1Value, this.arguments1ValueImplicitType);
                    return super.singletonMethods(arguments0ValueCast, arguments1ValueCast);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(SingletonMethodsPolymorphicNode polymorphic) {
                // Reports boolean.class whatever the implicit source type was, because the head
                // then reads the child with executeBoolean.
                polymorphic.updateArguments1ValueType(boolean.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public SingletonMethodsBaseNode copyWithConstructor() {
                return new SingletonMethodsRubyObjectBooleanNode(this, arguments1ValueImplicitType);
            }

            /**
             * The new node takes over the children and the next0 link of the node it replaces.
             */
            static ObjectNodes.SingletonMethodsNode createSpecialization(ObjectNodes.SingletonMethodsNode current, Class<?> arguments1ValueImplicitType) {
                return new SingletonMethodsRubyObjectBooleanNode((SingletonMethodsBaseNode) current, arguments1ValueImplicitType);
            }

        }
        /**
         * Specialization for a RubyObject receiver with an UndefinedPlaceholder second value.
         */
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        @GeneratedBy(ObjectNodes.SingletonMethodsNode.class)
        private static final class SingletonMethodsRubyObjectUndefinedPlaceholderNode extends SingletonMethodsBaseNode {

            SingletonMethodsRubyObjectUndefinedPlaceholderNode(SingletonMethodsBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyObject arguments0Value;
                try {
                    arguments0Value = this.arguments[0].executeRubyObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    // State 2 excludes both specializations, so a failing placeholder node goes
                    // straight to the polymorphic transition.
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyObject");
                }
                UndefinedPlaceholder arguments1Value;
                try {
                    arguments1Value = this.arguments[1].executeUndefinedPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(2, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof UndefinedPlaceholder");
                }
                return super.singletonMethods(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyArray value = executeArray(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Chain-link form: handles matching boxed values and forwards all others to next0.
             */
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyObject(arguments0Value) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value)) {
                    RubyObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyObject(arguments0Value);
                    UndefinedPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                    return super.singletonMethods(arguments0ValueCast, arguments1ValueCast);
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(SingletonMethodsPolymorphicNode polymorphic) {
                // Lets the head read the second child with executeUndefinedPlaceholder when every
                // link agrees on this type.
                polymorphic.updateArguments1ValueType(UndefinedPlaceholder.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public SingletonMethodsBaseNode copyWithConstructor() {
                return new SingletonMethodsRubyObjectUndefinedPlaceholderNode(this);
            }

            static ObjectNodes.SingletonMethodsNode createSpecialization(ObjectNodes.SingletonMethodsNode current) {
                return new SingletonMethodsRubyObjectUndefinedPlaceholderNode((SingletonMethodsBaseNode) current);
            }

        }
        /**
         * Head of a polymorphic chain: it owns the child nodes, evaluates them once per call, and
         * dispatches the values down next0.
         */
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        @GeneratedBy(ObjectNodes.SingletonMethodsNode.class)
        private static final class SingletonMethodsPolymorphicNode extends SingletonMethodsBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            /**
             * Second-argument type gathered from the chain: null before any report, one class
             * while all links agree, and Object.class once they differ or a typed read has failed.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            SingletonMethodsPolymorphicNode(SingletonMethodsBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                // The second child is read unboxed when one type is known; on mismatch the node
                // deoptimizes, widens the type to Object for good, and dispatches the boxed value.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value;
                try {
                    if (this.arguments1ValuePolymorphicType == UndefinedPlaceholder.class) {
                        arguments1Value = this.arguments[1].executeUndefinedPlaceholder(frameValue);
                    } else if (this.arguments1ValuePolymorphicType == boolean.class) {
                        arguments1Value = this.arguments[1].executeBoolean(frameValue);
                    } else {
                        arguments1Value = this.arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    return this.next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                return this.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyArray value = executeArray(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * The head contributes no type of its own and starts the walk at its first link.
             */
            protected void updateTypes(SingletonMethodsPolymorphicNode polymorphic) {
                this.next0.updateTypes(polymorphic);
            }

            /**
             * Example: a boolean link reports boolean.class and the field becomes boolean; a
             * placeholder link then reports UndefinedPlaceholder.class, which differs, so the
             * field becomes Object.class.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (this.arguments1ValuePolymorphicType == null) {
                    this.arguments1ValuePolymorphicType = type;
                } else if (this.arguments1ValuePolymorphicType != type) {
                    this.arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public SingletonMethodsBaseNode copyWithConstructor() {
                return new SingletonMethodsPolymorphicNode(this);
            }

            /**
             * Dispatch starts at the head's next0, and no link points back to the head, so this
             * method is not called on it.
             */
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

        }
        /**
         * Final state: it evaluates both children as Object and calls executeGeneric0 on every
         * run, with no further rewrites.
         */
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        @GeneratedBy(ObjectNodes.SingletonMethodsNode.class)
        private static final class SingletonMethodsGenericNode extends SingletonMethodsBaseNode {

            SingletonMethodsGenericNode(SingletonMethodsBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyArray value = executeArray(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * The generic node replaces a whole chain and never becomes a link in one, so no
             * dispatch reaches this method.
             */
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * Contributes no type because it is never part of a chain.
             */
            @Override
            protected void updateTypes(SingletonMethodsPolymorphicNode polymorphic) {
            }

            @Override
            public SingletonMethodsBaseNode copyWithConstructor() {
                return new SingletonMethodsGenericNode(this);
            }

            static ObjectNodes.SingletonMethodsNode createSpecialization(ObjectNodes.SingletonMethodsNode current) {
                return new SingletonMethodsGenericNode((SingletonMethodsBaseNode) current);
            }

        }
    }
}
