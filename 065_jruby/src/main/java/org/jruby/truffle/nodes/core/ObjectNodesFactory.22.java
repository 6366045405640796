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

    @GeneratedBy(ObjectNodes.PublicMethodsNode.class)
    public static final class PublicMethodsNodeFactory implements NodeFactory<ObjectNodes.PublicMethodsNode> {

        @GeneratedBy(ObjectNodes.PublicMethodsNode.class)
        private abstract static class PublicMethodsBaseNode extends ObjectNodes.PublicMethodsNode {

            @Node.Children protected final RubyNode[] arguments;

            PublicMethodsBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            PublicMethodsBaseNode(PublicMethodsBaseNode copy) {
                super(copy);
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * @generated
             */
            protected abstract RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * @generated
             */
            @SuppressWarnings("unused")
            protected void updateTypes(PublicMethodsPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * @generated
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
             * @generated
             */
            protected final RubyArray executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isRubyObject(arguments0Value)) {
                    RubyObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyObject(arguments0Value);
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments1Value)) {
                        boolean arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments1Value);
                        Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBooleanClass(arguments1Value);
                        return this.replace(PublicMethodsRubyObjectBooleanNode.createSpecialization(this, arguments1ValueImplicitType), message).methods(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value)) {
                        UndefinedPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                        return this.replace(PublicMethodsRubyObjectUndefinedPlaceholderNode.createSpecialization(this), message).methods(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                if (next0 == null && minimumState > 0) {
                    PublicMethodsBaseNode currentCopy = (PublicMethodsBaseNode) copyWithConstructor();
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.next0 = new PublicMethodsUninitializedNode(currentCopy);
                    PublicMethodsPolymorphicNode polymorphic = new PublicMethodsPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    this.replace(polymorphic, message);
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
                Node root = this;
                if (next0 != null) {
                    next0 = null;
                    do {
                        assert root != null : "No polymorphic parent node.";
                        root = root.getParent();
                    } while (!(root instanceof PublicMethodsPolymorphicNode));
                }
                return root.replace((PublicMethodsBaseNode) PublicMethodsGenericNode.createSpecialization((PublicMethodsBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            /**
             * @generated
             */
            public abstract PublicMethodsBaseNode copyWithConstructor();

            /**
             * @generated
             */
            @CompilerDirectives.SlowPath
            protected final RubyArray executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyObject(arguments0Value)) {
                    RubyObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyObject(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments1Value)) {
                        boolean arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments1Value);
                        return super.methods(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value)) {
                        UndefinedPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                        return super.methods(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            @Node.Child protected PublicMethodsBaseNode next0;

            /**
             * @generated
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
        @GeneratedBy(ObjectNodes.PublicMethodsNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class PublicMethodsUninitializedNode extends PublicMethodsBaseNode {

            PublicMethodsUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            PublicMethodsUninitializedNode(PublicMethodsBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    Object arguments0Value_ = arguments[0].execute(frameValue);
                    Object arguments1Value_ = arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(0, frameValue, arguments0Value_, arguments1Value_, "Uninitialized monomorphic");
                }
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object result;
                try {
                    result = executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return result;
            }

            /**
             * @generated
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
                } while (!(root instanceof PublicMethodsPolymorphicNode));
                if (depth > 4) {
                    return root.replace((PublicMethodsBaseNode) PublicMethodsGenericNode.createSpecialization((PublicMethodsBaseNode) root), "Polymorphic limit reached (4)").executeGeneric0(arguments0Value, arguments1Value);
                }
                next0 = new PublicMethodsUninitializedNode(this);
                RubyArray result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/4)");
                if (next0 != null) {
                    ((PublicMethodsPolymorphicNode) root).updateTypes((PublicMethodsPolymorphicNode) root);
                }
                return result;
            }

            /**
             * @generated
             */
            @Override
            protected void updateTypes(PublicMethodsPolymorphicNode polymorphic) {
            }

            /**
             * @generated
             */
            @Override
            public PublicMethodsBaseNode copyWithConstructor() {
                return new PublicMethodsUninitializedNode(this);
            }

            static ObjectNodes.PublicMethodsNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new PublicMethodsUninitializedNode(context, sourceSection, arguments);
            }

        }
        @GeneratedBy(ObjectNodes.PublicMethodsNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class PublicMethodsRubyObjectBooleanNode extends PublicMethodsBaseNode {

            private final Class<?> arguments1ValueImplicitType;

            PublicMethodsRubyObjectBooleanNode(PublicMethodsBaseNode copy, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyObject arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeRubyObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value_ = arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof RubyObject");
                }
                boolean arguments1Value_;
                try {
                    arguments1Value_ = executeArgumentsBoolean1(frameValue, this.arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof boolean");
                }
                return super.methods(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object result;
                try {
                    result = executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return result;
            }

            /**
             * @generated
             */
            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyObject(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments1Value, this.arguments1ValueImplicitType)) {
                    RubyObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyObject(arguments0Value);
                    boolean arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments1Value, this.arguments1ValueImplicitType);
                    return super.methods(arguments0ValueCast, arguments1ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * @generated
             */
            @Override
            protected void updateTypes(PublicMethodsPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(boolean.class);
                super.updateTypes(polymorphic);
            }

            /**
             * @generated
             */
            @Override
            public PublicMethodsBaseNode copyWithConstructor() {
                return new PublicMethodsRubyObjectBooleanNode(this, this.arguments1ValueImplicitType);
            }

            static ObjectNodes.PublicMethodsNode createSpecialization(ObjectNodes.PublicMethodsNode current, Class<?> arguments1ValueImplicitType) {
                return new PublicMethodsRubyObjectBooleanNode(((PublicMethodsBaseNode) current), arguments1ValueImplicitType);
            }

        }
        @GeneratedBy(ObjectNodes.PublicMethodsNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class PublicMethodsRubyObjectUndefinedPlaceholderNode extends PublicMethodsBaseNode {

            PublicMethodsRubyObjectUndefinedPlaceholderNode(PublicMethodsBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyObject arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeRubyObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value_ = arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value_, "Expected arguments0Value instanceof RubyObject");
                }
                UndefinedPlaceholder arguments1Value_;
                try {
                    arguments1Value_ = arguments[1].executeUndefinedPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof UndefinedPlaceholder");
                }
                return super.methods(arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object result;
                try {
                    result = executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return result;
            }

            /**
             * @generated
             */
            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyObject(arguments0Value) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value)) {
                    RubyObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyObject(arguments0Value);
                    UndefinedPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                    return super.methods(arguments0ValueCast, arguments1ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            /**
             * @generated
             */
            @Override
            protected void updateTypes(PublicMethodsPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(UndefinedPlaceholder.class);
                super.updateTypes(polymorphic);
            }

            /**
             * @generated
             */
            @Override
            public PublicMethodsBaseNode copyWithConstructor() {
                return new PublicMethodsRubyObjectUndefinedPlaceholderNode(this);
            }

            static ObjectNodes.PublicMethodsNode createSpecialization(ObjectNodes.PublicMethodsNode current) {
                return new PublicMethodsRubyObjectUndefinedPlaceholderNode(((PublicMethodsBaseNode) current));
            }

        }
        @GeneratedBy(ObjectNodes.PublicMethodsNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class PublicMethodsPolymorphicNode extends PublicMethodsBaseNode {

            /**
             * @generated
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;

            /**
             * @generated
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            PublicMethodsPolymorphicNode(PublicMethodsBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_;
                try {
                    if (arguments1ValuePolymorphicType == UndefinedPlaceholder.class) {
                        arguments1Value_ = arguments[1].executeUndefinedPlaceholder(frameValue);
                    } else if (arguments1ValuePolymorphicType == boolean.class) {
                        arguments1Value_ = arguments[1].executeBoolean(frameValue);
                    } else {
                        arguments1Value_ = arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value_, ex.getResult());
                }
                return next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object result;
                try {
                    result = executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return result;
            }

            /**
             * @generated
             */
            @Override
            protected void updateTypes(PublicMethodsPolymorphicNode polymorphic) {
                next0.updateTypes(polymorphic);
            }

            /**
             * @generated
             */
            protected void updateArguments1ValueType(Class<?> type) {
                 if (arguments1ValuePolymorphicType == null) {
                    arguments1ValuePolymorphicType = type;
                } else if (arguments1ValuePolymorphicType != type) {
                    arguments1ValuePolymorphicType = Object.class;
                }
            }

            /**
             * @generated
             */
            @Override
            public PublicMethodsBaseNode copyWithConstructor() {
                return new PublicMethodsPolymorphicNode(this);
            }

            /**
             * @generated
             */
            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

        }
        @GeneratedBy(ObjectNodes.PublicMethodsNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class PublicMethodsGenericNode extends PublicMethodsBaseNode {

            PublicMethodsGenericNode(PublicMethodsBaseNode copy) {
                super(copy);
            }

            /**
             * @generated
             */
            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value_ = arguments[0].execute(frameValue);
                Object arguments1Value_ = arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value_, arguments1Value_);
            }

            /**
             * @generated
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                Object result;
                try {
                    result = executeArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return result;
            }

            /**
             * @generated
             */
            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                throw new AssertionError("Should not be reached.");
            }

            /**
             * @generated
             */
            @Override
            protected void updateTypes(PublicMethodsPolymorphicNode polymorphic) {
            }

            /**
             * @generated
             */
            @Override
            public PublicMethodsBaseNode copyWithConstructor() {
                return new PublicMethodsGenericNode(this);
            }

            static ObjectNodes.PublicMethodsNode createSpecialization(ObjectNodes.PublicMethodsNode current) {
                return new PublicMethodsGenericNode(((PublicMethodsBaseNode) current));
            }

        }
        private static PublicMethodsNodeFactory publicMethodsNodeFactoryInstance;

        public static NodeFactory<ObjectNodes.PublicMethodsNode> getInstance() {
            if (publicMethodsNodeFactoryInstance == null) {
                publicMethodsNodeFactoryInstance = new PublicMethodsNodeFactory();
            }
            return publicMethodsNodeFactoryInstance;
        }

        private PublicMethodsNodeFactory() {
        }

        @Override
        public ObjectNodes.PublicMethodsNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<ObjectNodes.PublicMethodsNode> getNodeClass() {
            return ObjectNodes.PublicMethodsNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(
                    Arrays.asList(
                            RubyContext.class,
                            SourceSection.class,
                            RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(
                    RubyNode.class,
                    RubyNode.class);
        }

        public static ObjectNodes.PublicMethodsNode createGeneric(ObjectNodes.PublicMethodsNode thisNode) {
            return PublicMethodsGenericNode.createSpecialization(thisNode);
        }

        public static ObjectNodes.PublicMethodsNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return PublicMethodsUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

    }
    @GeneratedBy(ObjectNodes.RespondToNode.class)
    public static final class RespondToNodeFactory implements NodeFactory<ObjectNodes.RespondToNode> {

        private static RespondToNodeFactory respondToNodeFactoryInstance;

        private RespondToNodeFactory() {
        }

    }
}
