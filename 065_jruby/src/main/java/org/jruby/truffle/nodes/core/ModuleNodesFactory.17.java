/*
 * Runs the module private-instance-methods operation as a self-rewriting node: the first argument
 * must be a RubyModule and the second is either an UndefinedPlaceholder or a value usable as a
 * boolean. A node starts uninitialized, evaluates both child nodes and replaces itself with a node
 * specialized to the observed types. When a specialized node sees other types, it becomes a
 * polymorphic head whose next0 chain holds up to four specialized entries ending in an
 * uninitialized one. Past that limit, or when no specialization matches, the head is replaced by a
 * generic node that checks types on every call. The polymorphic head evaluates the children once,
 * passes the values down the chain, and uses a second-argument type hint gathered by updateTypes.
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

import org.jruby.truffle.nodes.RubyNode;
import org.jruby.truffle.nodes.RubyTypesGen;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.UndefinedPlaceholder;
import org.jruby.truffle.runtime.core.RubyArray;
import org.jruby.truffle.runtime.core.RubyModule;
import org.jruby.truffle.runtime.core.RubyTrueClass;

@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    @GeneratedBy(ModuleNodes.PrivateInstanceMethodsNode.class)
    public static final class PrivateInstanceMethodsNodeFactory implements NodeFactory<ModuleNodes.PrivateInstanceMethodsNode> {

        /**
         * Created on the first getInstance call and returned on every later one.
         */
        private static PrivateInstanceMethodsNodeFactory privateInstanceMethodsNodeFactoryInstance;

        public static NodeFactory<ModuleNodes.PrivateInstanceMethodsNode> getInstance() {
            if (privateInstanceMethodsNodeFactoryInstance == null) {
                privateInstanceMethodsNodeFactoryInstance = new PrivateInstanceMethodsNodeFactory();
            }
            return privateInstanceMethodsNodeFactoryInstance;
        }

        @GeneratedBy(ModuleNodes.PrivateInstanceMethodsNode.class)
        private abstract static class PrivateInstanceMethodsBaseNode extends ModuleNodes.PrivateInstanceMethodsNode {
            /**
             * Index 0 evaluates the receiver module and index 1 the optional second argument;
             * chain entries behind a polymorphic head have both slots set to null because the head
             * evaluates them.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Duplicates the current node with its own state, so a monomorphic node can be moved
             * into a new polymorphic chain while the original is replaced.
             */
            public abstract PrivateInstanceMethodsBaseNode copyWithConstructor();
            /**
             * Next entry in the polymorphic chain; null for a monomorphic, generic or newly built
             * uninitialized node.
             */
            @Node.Child protected PrivateInstanceMethodsBaseNode next0;
            PrivateInstanceMethodsBaseNode(final RubyContext context, final SourceSection sourceSection, final RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            PrivateInstanceMethodsBaseNode(final PrivateInstanceMethodsBaseNode copy) {
                super(copy);
                // The array is cloned so that nulling the slots of a chain copy leaves the
                // original node's children intact.
                this.arguments = (RubyNode[]) copy.arguments.clone();            }

            /**
             * Each chain entry handles the values itself when they fit its types, and otherwise
             * hands them to next0.
             */
            protected abstract RubyArray executePolymorphic0(VirtualFrame frame, Object arguments0Value, Object arguments1Value);
            /**
             * Walks the chain so each specialized entry can report the second-argument type it
             * expects to the polymorphic head.
             */
            protected void updateTypes(PrivateInstanceMethodsPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }
            /**
             * Gets the second argument as a Java boolean from the child's typed execute method
             * that matches the recorded source type: a plain boolean, or a RubyTrueClass or
             * RubyFalseClass value unboxed to a boolean.
             */
            protected final boolean executeArgumentsBoolean1(final VirtualFrame frameValue, final Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                boolean secondArg;
                if (arguments1ValueImplicitType == boolean.class) {
                    secondArg = arguments[1].executeBoolean(frameValue);
                } else if (arguments1ValueImplicitType == RubyTrueClass.class) {
                    secondArg = RubyTypesGen.RUBYTYPES.unboxBoolean(arguments[1].executeRubyTrueClass(frameValue));
                } else {
                    secondArg = RubyTypesGen.RUBYTYPES.unboxBoolean(arguments[1].executeRubyFalseClass(frameValue));
                }
                return secondArg;
            }

            /**
             * Picks a new node state from the actual values and runs the operation with them.
             * minimumState tells which specializations the caller has already ruled out: 0 none, 1
             * the placeholder one, 2 both. The steps, in order, are: try a specialization; if a
             * monomorphic node fails, turn it into a polymorphic chain; otherwise fall back to the
             * generic node.
             */
            protected final RubyArray executeAndSpecialize0(int minimumState, final VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // With state 2 neither specialization is tried again, so a failing boolean node
                // goes straight to the polymorphic or generic path.
                if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value)) {
                        UndefinedPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                        // The replacement keeps this node's children and next0, so inside a chain
                        // it takes the place of the uninitialized tail entry.
                        return replace((PrivateInstanceMethodsBaseNode) PrivateInstanceMethodsRubyModuleUndefinedPlaceholderNode.createSpecialization(this), message).privateInstanceMethods(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments1Value)) {
                        boolean arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBooleanClass(arguments1Value);
                        // The source class of the boolean (boolean, RubyTrueClass or
                        // RubyFalseClass) is stored so later calls read the child with the same
                        // typed execute.
                        return replace((PrivateInstanceMethodsBaseNode) PrivateInstanceMethodsRubyModuleBooleanNode.createSpecialization(this, arguments1ValueImplicitType), message).privateInstanceMethods(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // Reached only by a specialized node that is not in a chain and failed its type
                // check: the current node is copied as the first chain entry, followed by a fresh
                // uninitialized entry.
                if (next0 == null && minimumState > 0) {
                    PrivateInstanceMethodsBaseNode currentCopy = this.copyWithConstructor();
                    // The copy sits behind the polymorphic head, which evaluates the children
                    // itself, so the copy does not keep them.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new PrivateInstanceMethodsUninitializedNode(currentCopy);
                    // The head is built from this node before the replace, so it takes over this
                    // node's children and their parent slot in the tree.
                    PrivateInstanceMethodsPolymorphicNode polymorphic = new PrivateInstanceMethodsPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The new uninitialized entry specializes a second entry for the values that
                    // failed, so the chain handles both type combinations.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
                // No specialization fits: the generic node takes the place of this node when it
                // stands alone, or of the polymorphic head when this node is in a chain.
                Node root = this;
                if (next0 != null) {
                    // Clearing next0 tells the uninitialized caller that the chain was dropped, so
                    // it skips the type update.
                    next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof PrivateInstanceMethodsPolymorphicNode));
                }
                // The generic node then checks the values again and may throw if they still match
                // no case.
                return root.replace((PrivateInstanceMethodsBaseNode) PrivateInstanceMethodsGenericNode.createSpecialization((PrivateInstanceMethodsBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
            }
            @CompilerDirectives.SlowPath
            protected final RubyArray executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value)) {
                        UndefinedPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                        return super.privateInstanceMethods(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments1Value)) {
                        boolean arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments1Value);
                        return super.privateInstanceMethods(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // The first argument is not a RubyModule, or the second is neither a placeholder
                // nor a boolean-like value; the exception carries both child nodes and values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Builds the rewrite reason. With detailed reasons enabled, "Expected arguments1Value
             * instanceof boolean" becomes that text plus " (arguments0Value = m (RubyModule),
             * arguments1Value = x (Type))"; a null value prints without the class part.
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
         * Start state of the node, and also the tail entry of every polymorphic chain, where it
         * builds the next specialization on demand.
         */
        @GeneratedBy(ModuleNodes.PrivateInstanceMethodsNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class PrivateInstanceMethodsUninitializedNode extends PrivateInstanceMethodsBaseNode {

            PrivateInstanceMethodsUninitializedNode(final RubyContext context, final SourceSection sourceSection, final RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }
            PrivateInstanceMethodsUninitializedNode(final PrivateInstanceMethodsBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyArray executeArray(final VirtualFrame frameValue) throws UnexpectedResultException {
                // Any compiled code that assumed this state is dropped before the tree is
                // rewritten.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                // State 0 lets every specialization be tried for these values.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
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

            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof PrivateInstanceMethodsPolymorphicNode));
                if (depth > 4) {
                    return root.replace((PrivateInstanceMethodsBaseNode) PrivateInstanceMethodsGenericNode.createSpecialization((PrivateInstanceMethodsBaseNode) root), "Polymorphic limit reached (" + 4 + ")").executeGeneric0(arguments0Value, arguments1Value);
                } else {
                    // The new tail is set before specializing so that the replacement copies it as
                    // its own next0, and so that executeAndSpecialize0 treats this node as a chain
                    // entry when nothing matches.
                    this.next0 = new PrivateInstanceMethodsUninitializedNode(this);
                    RubyArray result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/" + 4 + ")");
                    // next0 stays set only when a specialization was installed; the head then
                    // collects the second-argument types of the whole chain again.
                    if (next0 != null) {
                        ((PrivateInstanceMethodsPolymorphicNode) root).updateTypes((PrivateInstanceMethodsPolymorphicNode) root);
                    }
                    return result;
                }

            }

            @Override
            protected void updateTypes(PrivateInstanceMethodsPolymorphicNode polymorphic) {
            }

            @Override
            public PrivateInstanceMethodsBaseNode copyWithConstructor() {
                return new PrivateInstanceMethodsUninitializedNode(this);
            }

            static ModuleNodes.PrivateInstanceMethodsNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new PrivateInstanceMethodsUninitializedNode(context, sourceSection, arguments);
            }
        }

        @GeneratedBy(ModuleNodes.PrivateInstanceMethodsNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class PrivateInstanceMethodsRubyModuleUndefinedPlaceholderNode extends PrivateInstanceMethodsBaseNode {

            PrivateInstanceMethodsRubyModuleUndefinedPlaceholderNode(final PrivateInstanceMethodsBaseNode copy) {
                super(copy);
                // Keeping next0 lets this node replace a chain tail without cutting off the fresh
                // uninitialized entry behind it.
                this.next0 = copy.next0;
            }

            @Override
            public RubyArray executeArray(final VirtualFrame frameValue) throws UnexpectedResultException {
                RubyModule arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child is still evaluated so the specializer receives both values;
                    // the first argument's actual value comes from the exception.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    // State 1 excludes only this specialization, so a boolean second argument can
                    // still rewrite this node into the boolean one.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyModule");
                }
                UndefinedPlaceholder arguments1Value_;
                try {
                    arguments1Value_ = this.arguments[1].executeUndefinedPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof UndefinedPlaceholder");
                }
                return super.privateInstanceMethods(arguments0Value_, arguments1Value_);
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

            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Inside a chain the types are checked on the already evaluated values, and a miss
                // is passed on.
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    UndefinedPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                    return super.privateInstanceMethods(arguments0ValueCast, arguments1ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(PrivateInstanceMethodsPolymorphicNode polymorphic) {
                // Tells the head that this entry expects its second child to produce an
                // UndefinedPlaceholder.
                polymorphic.updateArguments1ValueType(UndefinedPlaceholder.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public PrivateInstanceMethodsBaseNode copyWithConstructor() {
                return new PrivateInstanceMethodsRubyModuleUndefinedPlaceholderNode(this);
            }

            static ModuleNodes.PrivateInstanceMethodsNode createSpecialization(ModuleNodes.PrivateInstanceMethodsNode current) {
                return new PrivateInstanceMethodsRubyModuleUndefinedPlaceholderNode((PrivateInstanceMethodsBaseNode) current);
            }
        }

        @GeneratedBy(ModuleNodes.PrivateInstanceMethodsNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class PrivateInstanceMethodsRubyModuleBooleanNode extends PrivateInstanceMethodsBaseNode {
            /**
             * Source class of the boolean seen when this node was created; it selects how the
             * second child is read.
             */
            private final Class<?> arguments1ValueImplicitType;

            PrivateInstanceMethodsRubyModuleBooleanNode(final PrivateInstanceMethodsBaseNode copy, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public RubyArray executeArray(final VirtualFrame frameValue) throws UnexpectedResultException {
                RubyModule arguments0Value_;
                try {
                    arguments0Value_ = this.arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyModule");
                }
                boolean arguments1Value_;
                try {
                    // A value that is not of the recorded type raises UnexpectedResultException
                    // and leads to respecialization with state 2.
                    arguments1Value_ = this.executeArgumentsBoolean1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof boolean");
                }
                return super.privateInstanceMethods(arguments0Value_, arguments1Value_);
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

            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Matches only a boolean-like value of the recorded source type; for example, a
                // RubyFalseClass value does not match an entry made for a plain boolean and moves
                // on to next0.
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments1Value, arguments1ValueImplicitType)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    boolean arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments1Value, arguments1ValueImplicitType);
                    return super.privateInstanceMethods(arguments0ValueCast, arguments1ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            protected void updateTypes(PrivateInstanceMethodsPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(boolean.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public PrivateInstanceMethodsBaseNode copyWithConstructor() {
                return new PrivateInstanceMethodsRubyModuleBooleanNode(this, this.arguments1ValueImplicitType);
            }

            static ModuleNodes.PrivateInstanceMethodsNode createSpecialization(ModuleNodes.PrivateInstanceMethodsNode current, Class<?> arguments1ValueImplicitType) {
                return new PrivateInstanceMethodsRubyModuleBooleanNode((PrivateInstanceMethodsBaseNode) current, arguments1ValueImplicitType);
            }
        }

        @GeneratedBy(ModuleNodes.PrivateInstanceMethodsNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class PrivateInstanceMethodsPolymorphicNode extends PrivateInstanceMethodsBaseNode {
            /**
             * Never assigned in this node; only the second-argument hint below is read.
             */
            @CompilerDirectives.CompilationFinal
            private Class<?> arguments0ValuePolymorphicType;
            /**
             * Null until the chain reports, then the single expected type, or Object once entries
             * disagree.
             */
            @CompilerDirectives.CompilationFinal
            private Class<?> arguments1ValuePolymorphicType;

            PrivateInstanceMethodsPolymorphicNode(final PrivateInstanceMethodsBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public RubyArray executeArray(final VirtualFrame frameValue) throws UnexpectedResultException {
                // The receiver is always evaluated generically, so the chain entries do their own
                // module checks.
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_;
                try {
                    // Asking the child for the hinted type avoids boxing when every entry expects
                    // the same type.
                    if (arguments1ValuePolymorphicType == UndefinedPlaceholder.class) {
                        arguments1Value_ = this.arguments[1].executeUndefinedPlaceholder(frameValue);
                    } else if (arguments1ValuePolymorphicType == boolean.class) {
                        arguments1Value_ = this.arguments[1].executeBoolean(frameValue);
                    } else {
                        arguments1Value_ = this.arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // The hint was wrong, so it is widened to Object for good and the value
                    // carried by the exception is passed down instead.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value_, ex.getResult());
                }
                return next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_);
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

            @Override
            protected void updateTypes(PrivateInstanceMethodsPolymorphicNode polymorphic) {
                next0.updateTypes(polymorphic);
            }

            /**
             * Combines the types reported by the entries: a placeholder entry followed by a
             * boolean entry sets the hint to UndefinedPlaceholder and then to Object; two boolean
             * entries keep it at boolean.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (arguments1ValuePolymorphicType == null) {
                    arguments1ValuePolymorphicType = type;
                } else if (arguments1ValuePolymorphicType != type) {
                    arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public PrivateInstanceMethodsBaseNode copyWithConstructor() {
                return new PrivateInstanceMethodsPolymorphicNode(this);
            }

            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Chain links point only to specialized or uninitialized entries, never back to
                // the head.
                throw new AssertionError("Should not be reached.");
            }
        }

        @GeneratedBy(ModuleNodes.PrivateInstanceMethodsNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class PrivateInstanceMethodsGenericNode extends PrivateInstanceMethodsBaseNode {

            /**
             * next0 is not copied, so any chain that this node replaces is dropped.
             */
            PrivateInstanceMethodsGenericNode(final PrivateInstanceMethodsBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyArray executeArray(final VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = this.arguments[0].execute(frameValue);
                Object arguments1Value_ = this.arguments[1].execute(frameValue);
                // Both children are evaluated as plain objects, and the shared generic path does
                // the type dispatch.
                return super.executeGeneric0(arguments0Value_, arguments1Value_);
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

            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // This node never sits in a chain, so chain dispatch cannot reach it.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(PrivateInstanceMethodsPolymorphicNode polymorphic) {
            }

            @Override
            public PrivateInstanceMethodsBaseNode copyWithConstructor() {
                return new PrivateInstanceMethodsGenericNode(this);
            }

            static ModuleNodes.PrivateInstanceMethodsNode createSpecialization(ModuleNodes.PrivateInstanceMethodsNode current) {
                return new PrivateInstanceMethodsGenericNode((PrivateInstanceMethodsBaseNode) current);
            }
        }
    }
}
