/*
 * Builds and rewrites the nodes that list a module's instance methods from two child nodes: a
 * receiver expected to be a RubyModule and a second argument that is either the undefined
 * placeholder or a boolean-like value. A new node starts uninitialized, and its first run picks a
 * specialization for the observed types and replaces itself with it. When a specialized node later
 * sees other types, a polymorphic head takes ownership of the children, evaluates them, and passes
 * the values down a next0 chain of type checks that ends in an uninitialized tail. A chain that
 * grows too deep, or values that no check accepts, collapse everything into one generic node.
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
import org.jruby.truffle.runtime.core.RubyModule;
import org.jruby.truffle.runtime.core.RubyTrueClass;

@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    @GeneratedBy(ModuleNodes.InstanceMethodsNode.class)
    public static final class InstanceMethodsNodeFactory implements NodeFactory<ModuleNodes.InstanceMethodsNode> {

        private InstanceMethodsNodeFactory() {
        }

        @Override
        public ModuleNodes.InstanceMethodsNode createNode(Object... arguments) {
            // Accepts exactly three arguments in the order context, source section, child array,
            // and each may be null. Any other count or type is rejected instead of being cast
            // blindly.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof org.jruby.truffle.runtime.RubyContext) && (arguments[1] == null || arguments[1] instanceof com.oracle.truffle.api.source.SourceSection) && (arguments[2] == null || arguments[2] instanceof org.jruby.truffle.nodes.RubyNode[])) {
                return create((org.jruby.truffle.runtime.RubyContext) arguments[0], (com.oracle.truffle.api.source.SourceSection) arguments[1], (org.jruby.truffle.nodes.RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ModuleNodes.InstanceMethodsNode> getNodeClass() {
            return ModuleNodes.InstanceMethodsNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Lists the single constructor signature that createNode accepts, in the same order it
            // checks.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node evaluates two child nodes: the receiver module and the second argument.
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * The given node must be one of this factory's node classes, because the specialization
         * casts it to the shared base class.
         */
        public static ModuleNodes.InstanceMethodsNode createGeneric(ModuleNodes.InstanceMethodsNode thisNode) {
            return InstanceMethodsNodeFactory.InstanceMethodsGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every node built from outside starts uninitialized, so its first execution decides the
         * specialization.
         */
        public static ModuleNodes.InstanceMethodsNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return InstanceMethodsNodeFactory.InstanceMethodsUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<ModuleNodes.InstanceMethodsNode> getInstance() {
            // The shared factory is built on the first call and the same object is returned
            // afterwards.
            if (InstanceMethodsNodeFactory.instanceMethodsNodeFactoryInstance == null) {
                InstanceMethodsNodeFactory.instanceMethodsNodeFactoryInstance = new InstanceMethodsNodeFactory();
            }
            return InstanceMethodsNodeFactory.instanceMethodsNodeFactoryInstance;
        }

        @GeneratedBy(ModuleNodes.InstanceMethodsNode.class)
        private static abstract class InstanceMethodsBaseNode extends ModuleNodes.InstanceMethodsNode {

            /**
             * The two child nodes in receiver, second-argument order. In chain entries below a
             * polymorphic head these slots are nulled, because only the head evaluates the
             * children.
             */
            @Node.Children
            protected final RubyNode[] arguments;
            /**
             * The next entry in a polymorphic chain. It stays null while the node is the only node
             * in its position, and an uninitialized node at the end terminates the chain.
             */
            @Node.Child
            protected InstanceMethodsBaseNode next0;

            InstanceMethodsBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            InstanceMethodsBaseNode(InstanceMethodsBaseNode copy) {
                super(copy);
                // The array is cloned so that a copy can null its own child slots, as
                // executeAndSpecialize0 does, without removing the children of the node it was
                // copied from.
                this.arguments = copy.arguments.clone();
            }

            /**
             * Receives already evaluated values inside a polymorphic chain. An entry either
             * handles types it accepts or forwards them to next0.
             */
            protected abstract RubyArray executePolymorphic0(VirtualFrame frameValue, Object argumentsValue0, Object argumentsValue1);

            /**
             * Walks the chain so that each specialized entry can report its second-argument type
             * to the polymorphic head. The uninitialized tail and the generic node end the walk.
             */
            protected void updateTypes(InstanceMethodsPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Evaluates the second child in the form recorded when the boolean specialization was
             * chosen. A primitive boolean is read directly, and the true or false class results
             * are unboxed. A result of another type surfaces as UnexpectedResultException so the
             * caller can respecialize.
             */
            protected final boolean executeArgumentsBoolean1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                boolean arguments1Value;
                if (arguments1ValueImplicitType == boolean.class) {
                    arguments1Value = arguments[1].executeBoolean(frameValue);
                } else if (arguments1ValueImplicitType == RubyTrueClass.class) {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxBoolean(arguments[1].executeRubyTrueClass(frameValue));
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxBoolean(arguments[1].executeRubyFalseClass(frameValue));
                }
                return arguments1Value;
            }

            /**
             * minimumState ranks the specializations already tried: 0 allows both, 1 rules out the
             * placeholder case, and 2 rules out both. This keeps a failing node from being
             * rewritten back into itself or into an earlier choice. Example: a boolean node (state
             * 2) that receives a placeholder skips both branches and goes polymorphic.
             */
            protected final RubyArray executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting replaces nodes in the tree, so this must only run in the interpreter.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value)) {
                        UndefinedPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                        // The specialization replaces this node and then handles the current
                        // values at once, so this call still returns a result.
                        return replace((InstanceMethodsBaseNode) InstanceMethodsRubyModuleUndefinedPlaceholderNode.createSpecialization(this), message).instanceMethods(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments1Value)) {
                        boolean arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments1Value);
                        // Remembers which boolean-like form was seen, such as a primitive boolean
                        // or a true-class value, so later runs can evaluate the child in that same
                        // form.
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBooleanClass(arguments1Value);
                        return replace((InstanceMethodsBaseNode) InstanceMethodsRubyModuleBooleanNode.createSpecialization(this, arguments1ValueImplicitType), message).instanceMethods(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // A specialized node that is alone in its position and has just failed turns into
                // a polymorphic head. minimumState above zero means the caller was a specialized
                // node, not an uninitialized one.
                if (next0 == null && minimumState > 0) {
                    // The copy keeps the current specialization as the first chain entry. Its
                    // child slots are cleared because the new head evaluates the children itself.
                    InstanceMethodsBaseNode currentCopy = this.copyWithConstructor();
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    // An uninitialized tail lets the chain add a specialization for the type that
                    // just failed.
                    currentCopy.next0 = new InstanceMethodsUninitializedNode(currentCopy);
                    InstanceMethodsPolymorphicNode polymorphic = new InstanceMethodsPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    this.replace(polymorphic, message);
                    // The head is already in the tree, so the current values go straight to the
                    // tail, which specializes them and links them into the chain.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // Reached when nothing matched from an uninitialized start, or from inside a
                    // chain. Either way the whole position is replaced by the generic node.
                    Node root = this;
                    if (next0 != null) {
                        // Clearing next0 tells the uninitialized caller that the chain has been
                        // discarded, so it skips its type update afterwards.
                        next0 = null;
                        // Climbs to the polymorphic head so that the head, and with it the whole
                        // chain, is replaced. This node is the root only when it was not in a
                        // chain.
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof InstanceMethodsPolymorphicNode));
                    }
                    // The generic node is built from the root, so it takes over the root's
                    // children. executeGeneric0 then handles the values or throws if no case
                    // applies.
                    return root.replace((InstanceMethodsBaseNode) InstanceMethodsGenericNode.createSpecialization((InstanceMethodsBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            public abstract InstanceMethodsBaseNode copyWithConstructor();

            /**
             * Tests every supported type combination on each call, with no cached state, in the
             * same order as the specializations: the placeholder case first, then the boolean
             * case.
             */
            @CompilerDirectives.SlowPath
            protected final RubyArray executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value)) {
                        UndefinedPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                        return super.instanceMethods(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments1Value)) {
                        boolean arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments1Value);
                        return super.instanceMethods(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // The error carries both child nodes and both values so the unsupported
                // combination can be reported.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Adds the two values and their simple class names to the rewrite reason only when
             * detailed rewrite reasons are on. For example, with a boolean second argument the
             * text becomes the reason followed by " (arguments0Value = …, arguments1Value = true
             * (Boolean))".
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    // A null value has no class, so only its text is appended.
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

        @GeneratedBy(ModuleNodes.InstanceMethodsNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class InstanceMethodsUninitializedNode extends InstanceMethodsBaseNode {

            InstanceMethodsUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            InstanceMethodsUninitializedNode(InstanceMethodsBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                // Any compiled code that included this node is discarded, because the node is
                // about to rewrite itself.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both children are evaluated generically, since no type is known yet and any
                // value must reach the specialization choice.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                // State 0 allows every specialization. If none fits, this node is alone, so the
                // else branch makes it generic.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            /**
             * A boxed result carried by UnexpectedResultException is still a valid result for the
             * untyped entry point.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Runs when a value reached the end of a chain without being accepted by any entry.
             * Example: with a head, one specialized entry and this tail, the climb takes two
             * steps, so depth is 2 and the chain may grow.
             */
            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof InstanceMethodsPolymorphicNode));
                // After depth 4, a further type replaces the whole chain with the generic node
                // instead of extending the chain.
                if (depth > 4) {
                    return root.replace((InstanceMethodsBaseNode) InstanceMethodsGenericNode.createSpecialization((InstanceMethodsBaseNode) root), "Polymorphic limit reached (4)").executeGeneric0(arguments0Value, arguments1Value);
                } else {
                    // The fresh tail is installed first: the specialization that replaces this
                    // node copies next0 from it, so the chain keeps an uninitialized end. A
                    // non-null next0 also tells executeAndSpecialize0 to climb to the head if
                    // nothing matches.
                    next0 = new InstanceMethodsUninitializedNode(this);
                    RubyArray result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/4)");
                    // Still non-null means the chain survived and gained an entry, so the head's
                    // expected second-argument type is recomputed over the chain.
                    if (next0 != null) {
                        // updateTypes for current polymorphic node
                        ((InstanceMethodsPolymorphicNode) root).updateTypes((InstanceMethodsPolymorphicNode) root);
                    }
                    return result;
                }
            }

            /**
             * The tail holds no type, so it only ends the walk.
             */
            @Override
            protected void updateTypes(InstanceMethodsPolymorphicNode polymorphic) {
            }

            @Override
            public InstanceMethodsBaseNode copyWithConstructor() {
                return new InstanceMethodsUninitializedNode(this);
            }

            /**
             * Used by the factory's create method for the initial node of a position.
             */
            static ModuleNodes.InstanceMethodsNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new InstanceMethodsUninitializedNode(context, sourceSection, arguments);
            }
        }

        @GeneratedBy(ModuleNodes.InstanceMethodsNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class InstanceMethodsRubyModuleUndefinedPlaceholderNode extends InstanceMethodsBaseNode {

            /**
             * Keeps the chain link of the node it replaces, so the rest of the chain stays
             * attached.
             */
            InstanceMethodsRubyModuleUndefinedPlaceholderNode(InstanceMethodsBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyModule arguments0Value;
                try {
                    arguments0Value = this.arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child is still evaluated before respecializing, so both arguments
                    // are run once, in order, even when the first has an unexpected type.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    // State 1 stops the rewrite from choosing this same placeholder specialization
                    // again.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyModule");
                }
                UndefinedPlaceholder arguments1Value;
                try {
                    arguments1Value = this.arguments[1].executeUndefinedPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof UndefinedPlaceholder");
                }
                // Both values have the expected types, so the inherited method is called directly.
                return super.instanceMethods(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Accepts the values only when both types match this entry. Otherwise the next
                // entry gets them unchanged.
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    UndefinedPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                    return super.instanceMethods(arguments0ValueCast, arguments1ValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(InstanceMethodsPolymorphicNode polymorphic) {
                // Reports that this entry wants the second argument as an undefined placeholder,
                // then continues down the chain.
                polymorphic.updateArguments1ValueType(UndefinedPlaceholder.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public InstanceMethodsBaseNode copyWithConstructor() {
                return new InstanceMethodsRubyModuleUndefinedPlaceholderNode(this);
            }

            static ModuleNodes.InstanceMethodsNode createSpecialization(ModuleNodes.InstanceMethodsNode current) {
                return new InstanceMethodsRubyModuleUndefinedPlaceholderNode((InstanceMethodsBaseNode) current);
            }
        }

        @GeneratedBy(ModuleNodes.InstanceMethodsNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class InstanceMethodsRubyModuleBooleanNode extends InstanceMethodsBaseNode {

            /**
             * The form in which the boolean second argument was first seen. Both typed evaluation
             * and the chain check use it.
             */
            private final Class<?> arguments1ValueImplicitType;

            InstanceMethodsRubyModuleBooleanNode(InstanceMethodsBaseNode copy, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyModule arguments0Value;
                try {
                    arguments0Value = this.arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    // State 2 rules out both specializations, so a mismatch here leads to a
                    // polymorphic chain or the generic node.
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyModule");
                }
                boolean arguments1Value;
                try {
                    // Evaluates the second child in the recorded form. A different form throws and
                    // leads to respecialization.
                    arguments1Value = super.executeArgumentsBoolean1(frameValue, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(2, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof boolean");
                }
                return super.instanceMethods(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // The check is tied to the recorded form, so a boolean-like value of another form
                // passes to the next entry instead of being accepted here.
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments1Value, this.arguments1ValueImplicitType)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    boolean arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments1Value, this.arguments1ValueImplicitType);
                    return super.instanceMethods(arguments0ValueCast, arguments1ValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(InstanceMethodsPolymorphicNode polymorphic) {
                // The head sees this entry as expecting a primitive boolean for the second
                // argument.
                polymorphic.updateArguments1ValueType(boolean.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public InstanceMethodsBaseNode copyWithConstructor() {
                return new InstanceMethodsRubyModuleBooleanNode(this, arguments1ValueImplicitType);
            }

            static ModuleNodes.InstanceMethodsNode createSpecialization(ModuleNodes.InstanceMethodsNode current, Class<?> arguments1ValueImplicitType) {
                return new InstanceMethodsRubyModuleBooleanNode((InstanceMethodsBaseNode) current, arguments1ValueImplicitType);
            }
        }

        @GeneratedBy(ModuleNodes.InstanceMethodsNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class InstanceMethodsPolymorphicNode extends InstanceMethodsBaseNode {

            /**
             * Compilation-final fields may be assumed constant by compiled code, so code that
             * changes them afterwards must invalidate that code first, as executeArray does.
             */
            @CompilerDirectives.CompilationFinal
            private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal
            private Class<?> arguments1ValuePolymorphicType;

            InstanceMethodsPolymorphicNode(InstanceMethodsBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                // The receiver is always evaluated generically, and each chain entry checks its
                // type.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value;
                try {
                    // When every entry wants the second argument in one type, it is evaluated in
                    // that type, so an unboxed value can flow down the chain.
                    if (this.arguments1ValuePolymorphicType == UndefinedPlaceholder.class) {
                        arguments1Value = this.arguments[1].executeUndefinedPlaceholder(frameValue);
                    } else if (this.arguments1ValuePolymorphicType == boolean.class) {
                        arguments1Value = this.arguments[1].executeBoolean(frameValue);
                    } else {
                        arguments1Value = this.arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // The cached type no longer holds, so compiled code is dropped and the field
                    // falls back to Object. Later runs then evaluate the child generically.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    // The value carried by the exception is still handed down the chain, so this
                    // call produces a normal result.
                    return next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected void updateTypes(InstanceMethodsPolymorphicNode polymorphic) {
                // Starts the walk at the first chain entry. Entries call back into this head to
                // record their types.
                next0.updateTypes(polymorphic);
            }

            /**
             * Merges each entry's type. The first report is stored, and any different report
             * widens to Object. Example: a placeholder entry followed by a boolean entry leaves
             * Object, so the child is evaluated generically.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (arguments1ValuePolymorphicType == null) {
                    arguments1ValuePolymorphicType = type;
                } else if (arguments1ValuePolymorphicType != type) {
                    arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public InstanceMethodsBaseNode copyWithConstructor() {
                return new InstanceMethodsPolymorphicNode(this);
            }

            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // The head is never a next0 of another entry, so values are never passed to it
                // from below.
                throw new AssertionError("Should not be reached.");
            }
        }

        @GeneratedBy(ModuleNodes.InstanceMethodsNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class InstanceMethodsGenericNode extends InstanceMethodsBaseNode {

            /**
             * Unlike the specialized nodes, the chain link is not copied, so any chain under the
             * replaced node is dropped.
             */
            InstanceMethodsGenericNode(InstanceMethodsBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                // Every call goes through the full type test, with no rewrites from here on.
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    return executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // The generic node replaces the chain's head and is never placed inside a chain.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(InstanceMethodsPolymorphicNode polymorphic) {
            }

            @Override
            public InstanceMethodsBaseNode copyWithConstructor() {
                return new InstanceMethodsGenericNode(this);
            }

            static ModuleNodes.InstanceMethodsNode createSpecialization(ModuleNodes.InstanceMethodsNode current) {
                return new InstanceMethodsGenericNode((InstanceMethodsBaseNode) current);
            }
        }

        /**
         * Holds the factory created by the first getInstance call.
         */
        private static InstanceMethodsNodeFactory instanceMethodsNodeFactoryInstance;
    }
}
