/*
 * Builds self-rewriting AST nodes for two Ruby object operations, respond_to_missing and
 * respond_to, each of which takes three argument values. A node starts uninitialized and, on its
 * first run, executeAndSpecialize0 inspects the runtime types of the second and third values and
 * replaces itself with a node specialized for those types. A specialized node runs its children
 * through typed execute methods, and when a child returns an unexpected type it falls back to
 * executeAndSpecialize0. Further type mismatches build a chain linked through next0, headed by a
 * polymorphic node that evaluates the children once and passes the values down. In that chain,
 * each link's executePolymorphic0 either handles the values or forwards them. When the types still
 * do not fit, the whole chain is swapped for a generic node that tests the types on every call.
 */
package org.jruby.truffle.nodes.core;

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
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyTrueClass;

/**
 * Holds one NodeFactory per ObjectNodes node class, each nested as a static class.
 */
@GeneratedBy(ObjectNodes.class)
public final class ObjectNodesFactory {

    @GeneratedBy(ObjectNodes.RespondToMissingNode.class)
    public static final class RespondToMissingNodeFactory implements NodeFactory<ObjectNodes.RespondToMissingNode> {

        /**
         * Created on the first getInstance call and reused by every later call.
         */
        private static RespondToMissingNodeFactory respondToMissingNodeFactoryInstance;

        private RespondToMissingNodeFactory() {
        }

        @Override
        public ObjectNodes.RespondToMissingNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ObjectNodes.RespondToMissingNode> getNodeClass() {
            return ObjectNodes.RespondToMissingNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The single constructor signature, which matches the check in createNode.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three child nodes, whose evaluated values become the three Object parameters of
            // executePolymorphic0.
            return Arrays.asList(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @GeneratedBy(ObjectNodes.RespondToMissingNode.class)
        private abstract static class RespondToMissingBaseNode extends ObjectNodes.RespondToMissingNode {

            /**
             * Slot 0 is passed through untyped, slot 1 must yield a RubyString or RubySymbol, and
             * slot 2 must yield an implicit boolean.
             */
            @com.oracle.truffle.api.nodes.Node.Children protected final RubyNode[] arguments;
            /**
             * The next link in a polymorphic chain. It is null while the node stands alone, and
             * executeAndSpecialize0 uses that to tell the two cases apart.
             */
            @com.oracle.truffle.api.nodes.Node.Child protected RespondToMissingBaseNode next0;

            RespondToMissingBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arg2Nodes) {
                super(context, sourceSection);
                this.arguments = arg2Nodes;
            }

            RespondToMissingBaseNode(RespondToMissingBaseNode copy) {
                super(copy);
                // The array is cloned so that executeAndSpecialize0 can null the copy's slots
                // without clearing the children of the node it was copied from.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Each concrete state returns a fresh node of its own class, so executeAndSpecialize0
             * can move the current specialization into a chain.
             */
            public abstract RespondToMissingBaseNode copyWithConstructor();

            /**
             * A chain link handles the values if they fit its specialization and otherwise
             * forwards them to next0.
             */
            protected abstract boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value);

            /**
             * Walks the chain so that each link can report its expected types to the polymorphic
             * head. The base version only forwards.
             */
            protected void updateTypes(RespondToMissingPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Runs child 2 through the execute method that matches the implicit type recorded at
             * specialization. A boolean is read directly, while RubyTrueClass or, in any other
             * case, RubyFalseClass is unboxed to a boolean. If the child yields another type,
             * UnexpectedResultException propagates to the caller.
             */
            protected final boolean executeArgumentsBoolean2(VirtualFrame frameValue, Class<?> arguments2ValueImplicitType) throws UnexpectedResultException {
                boolean arguments2Value;
                if (arguments2ValueImplicitType == boolean.class) {
                    arguments2Value = arguments[2].executeBoolean(frameValue);
                } else if (arguments2ValueImplicitType == RubyTrueClass.class) {
                    arguments2Value = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.unboxBoolean(arguments[2].executeRubyTrueClass(frameValue));
                } else {
                    arguments2Value = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.unboxBoolean(arguments[2].executeRubyFalseClass(frameValue));
                }
                return arguments2Value;
            }

            /**
             * Picks a new state for the given values and rewrites the tree, returning the result
             * for this call. minimumState excludes earlier states: the string case needs
             * minimumState below 1 and the symbol case needs it below 2. A caller that already
             * failed can therefore skip states it has ruled out.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value, String reason) {
                // Rewriting runs only in the interpreter and must never be compiled.
                com.oracle.truffle.api.CompilerAsserts.neverPartOfCompilation();
                // The message is built once and reused as the replace reason on every branch
                // below.
                String message = createInfo0(reason, arguments0Value, arguments1Value, arguments2Value);
                // For example, with minimumState 0, a RubySymbol in arguments1Value and a boolean
                // in arguments2Value, the string test fails and the symbol branch replaces this
                // node and computes the result.
                if (minimumState < 2 && org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments2Value)) {
                    boolean arguments2ValueCast = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments2Value);
                    Class<?> arguments2ValueImplicitType = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.getImplicitBooleanClass(arguments2Value);
                    if (minimumState < 1 && org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        org.jruby.truffle.runtime.core.RubyString arguments1ValueCast = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        // replace returns the installed node, so the new specialization produces
                        // this call's result right away.
                        return this.<RespondToMissingBaseNode>replace((RespondToMissingBaseNode) RespondToMissingObjectRubyStringNode.createSpecialization(this, arguments2ValueImplicitType), message).doesRespondToMissing(arguments0Value, arguments1ValueCast, arguments2ValueCast);
                    } else if (org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value)) {
                        org.jruby.truffle.runtime.core.RubySymbol arguments1ValueCast = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                        return this.<RespondToMissingBaseNode>replace((RespondToMissingBaseNode) RespondToMissingObjectRubySymbolNode.createSpecialization(this, arguments2ValueImplicitType), message).doesRespondToMissing(arguments0Value, arguments1ValueCast, arguments2ValueCast);
                    }
                }
                // No state matched. A standalone node that has already failed a specialization
                // (minimumState above 0) turns into a chain. A polymorphic head takes its place,
                // followed by a copy of this node, followed by a fresh uninitialized link.
                if (next0 == null && minimumState > 0) {
                    RespondToMissingBaseNode currentCopy = copyWithConstructor();
                    // The copy is reached only through executePolymorphic0, which receives already
                    // evaluated values, so it does not keep the child nodes.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.arguments[2] = null;
                    currentCopy.next0 = new RespondToMissingUninitializedNode(currentCopy);
                    RespondToMissingPolymorphicNode polymorphic = new RespondToMissingPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    this.replace(polymorphic, message);
                    // The current values go to the new uninitialized link so that it can
                    // specialize for the types that failed here.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
                } else {
                    // Otherwise, either an uninitialized node got unsupported types or a chain
                    // link failed. In both cases the node goes generic.
                    com.oracle.truffle.api.nodes.Node root = this;
                    if (next0 != null) {
                        // Inside a chain, the link is detached and the parents are climbed to the
                        // polymorphic head, so the whole chain is replaced, not just this link.
                        next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof RespondToMissingPolymorphicNode));
                    }
                    // The generic node installed at root computes this call's result through
                    // executeGeneric0.
                    return root.<RespondToMissingBaseNode>replace((RespondToMissingBaseNode) RespondToMissingGenericNode.createSpecialization((RespondToMissingBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value, arguments2Value);
                }
            }

            /**
             * Builds the rewrite reason. When TruffleOptions.DetailedRewriteReasons is set, it
             * appends each value and its simple class name; for example, reason "r" with values 1,
             * null and true gives "r (arguments0Value = 1 (Integer), arguments1Value = null,
             * arguments2Value = true (Boolean))". Otherwise the reason is returned unchanged.
             */
            protected static String createInfo0(String message, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    if ((arguments0Value) != null) {
                        builder.append(" (").append((arguments0Value).getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ").append("arguments1Value").append(" = ").append(arguments1Value);
                    if ((arguments1Value) != null) {
                        builder.append(" (").append((arguments1Value).getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ").append("arguments2Value").append(" = ").append(arguments2Value);
                    if ((arguments2Value) != null) {
                        builder.append(" (").append((arguments2Value).getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                } else {
                    return message;
                }
            }

            @com.oracle.truffle.api.CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                if (org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments2Value)) {
                    boolean arguments2ValueCast = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments2Value);
                    if (org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                        org.jruby.truffle.runtime.core.RubyString arguments1ValueCast = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        return super.doesRespondToMissing(arguments0Value, arguments1ValueCast, arguments2ValueCast);
                    } else if (org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value)) {
                        org.jruby.truffle.runtime.core.RubySymbol arguments1ValueCast = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                        return super.doesRespondToMissing(arguments0Value, arguments1ValueCast, arguments2ValueCast);
                    } else {
                        // A boolean flag with a name that is neither string nor symbol is reported
                        // together with the three children and their values.
                        throw new UnsupportedSpecializationException(this, new com.oracle.truffle.api.nodes.Node[] { this.arguments[0], this.arguments[1], this.arguments[2] }, arguments0Value, arguments1Value, arguments2Value);
                    }
                } else {
                    // A third value that is not an implicit boolean fails before the name is even
                    // checked.
                    throw new UnsupportedSpecializationException(this, new com.oracle.truffle.api.nodes.Node[] { this.arguments[0], this.arguments[1], this.arguments[2] }, arguments0Value, arguments1Value, arguments2Value);
                }
            }
        }

        /**
         * Builds the generic state directly from an existing node, skipping the specialization
         * steps.
         */
        public static ObjectNodes.RespondToMissingNode createGeneric(ObjectNodes.RespondToMissingNode thisNode) {
            return RespondToMissingGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every new node starts uninitialized and specializes on its first execution.
         */
        public static ObjectNodes.RespondToMissingNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return RespondToMissingUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<ObjectNodes.RespondToMissingNode> getInstance() {
            // Lazy creation means the factory object is built only once something asks for it.
            if (respondToMissingNodeFactoryInstance == null) {
                respondToMissingNodeFactoryInstance = new RespondToMissingNodeFactory();
            }
            return respondToMissingNodeFactoryInstance;
        }
    }

    @GeneratedBy(ObjectNodes.RespondToNode.class)
    public static final class RespondToNodeFactory implements NodeFactory<ObjectNodes.RespondToNode> {

        @GeneratedBy(ObjectNodes.RespondToNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class RespondToPolymorphicNode extends RespondToBaseNode {

            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            /**
             * The cached type is null until updateTypes reports a type, the reported class while
             * all links agree, and Object.class once they differ or a typed execution fails. The
             * field is fixed for compilation.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments2ValuePolymorphicType;

            RespondToPolymorphicNode(RespondToBaseNode copy) {
                super(copy);
                // Takes over the chain of the node being replaced, so the existing links stay
                // attached under the head.
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // The first value is always evaluated untyped.
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value;
                try {
                    // The typed execute method matches the single type that every link agreed on,
                    // which lets compiled code avoid boxing.
                    if (arguments1ValuePolymorphicType == org.jruby.truffle.runtime.core.RubyString.class) {
                        arguments1Value = arguments[1].executeString(frameValue);
                    } else if (arguments1ValuePolymorphicType == org.jruby.truffle.runtime.core.RubySymbol.class) {
                        arguments1Value = arguments[1].executeRubySymbol(frameValue);
                    } else {
                        arguments1Value = arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // Child 2 is still evaluated so that every child runs once, in order, before
                    // dispatch. The unexpected value is then taken from the exception.
                    Object arguments2Value = arguments[2].execute(frameValue);
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Widening to Object invalidates compiled code. Later runs use the untyped
                    // execute, so the same mismatch does not recur.
                    arguments1ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value, ex.getResult(), arguments2Value);
                }
                Object arguments2Value;
                try {
                    if (arguments2ValuePolymorphicType == org.jruby.truffle.runtime.UndefinedPlaceholder.class) {
                        arguments2Value = arguments[2].executeUndefinedPlaceholder(frameValue);
                    } else if (arguments2ValuePolymorphicType == boolean.class) {
                        arguments2Value = arguments[2].executeBoolean(frameValue);
                    } else {
                        arguments2Value = arguments[2].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments2ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, ex.getResult());
                }
                // The chain decides which specialization handles these values, or rewrites itself
                // if none does.
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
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
            protected void updateTypes(RespondToPolymorphicNode polymorphic) {
                // The head has no types of its own, so it only starts the walk at the first link.
                next0.updateTypes(polymorphic);
            }

            /**
             * Merges one link's reported type into the cache. For example, one link reporting
             * boolean and another reporting UndefinedPlaceholder leaves argument 2 at Object,
             * while two links both reporting RubySymbol keep RubySymbol.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (arguments1ValuePolymorphicType == null) {
                    arguments1ValuePolymorphicType = type;
                } else if (arguments1ValuePolymorphicType != type) {
                    arguments1ValuePolymorphicType = Object.class;
                }
            }

            protected void updateArguments2ValueType(Class<?> type) {
                if (arguments2ValuePolymorphicType == null) {
                    arguments2ValuePolymorphicType = type;
                } else if (arguments2ValuePolymorphicType != type) {
                    arguments2ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public RespondToBaseNode copyWithConstructor() {
                return new RespondToPolymorphicNode(this);
            }

            /**
             * The head is never a link in its own chain, so dispatch never reaches it.
             */
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                throw new AssertionError("Should not be reached.");
            }
        }

        @GeneratedBy(ObjectNodes.RespondToNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class RespondToObjectRubySymbolBooleanNode extends RespondToBaseNode {

            /**
             * The source type child 2 produced when this state was chosen. It controls both the
             * typed execution and the implicit boolean check.
             */
            private final Class<?> arguments2ValueImplicitType;

            RespondToObjectRubySymbolBooleanNode(RespondToBaseNode copy, Class<?> arguments2ValueImplicitType) {
                super(copy);
                // Keeps the successor, so this state can replace a link in the middle of a chain.
                this.next0 = copy.next0;
                this.arguments2ValueImplicitType = arguments2ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                org.jruby.truffle.runtime.core.RubySymbol arguments1Value;
                try {
                    arguments1Value = arguments[1].executeRubySymbol(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Child 2 is still evaluated so that executeAndSpecialize0 receives all three
                    // values. The name that failed is taken from the exception, so child 1 is not
                    // run twice.
                    Object arguments2Value = arguments[2].execute(frameValue);
                    return executeAndSpecialize0(4, frameValue, arguments0Value, ex.getResult(), arguments2Value, "Expected arguments1Value instanceof RubySymbol");
                }
                boolean arguments2Value;
                try {
                    arguments2Value = executeArgumentsBoolean2(frameValue, arguments2ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    // This state passes minimumState 4 on both failure paths, together with the
                    // reason that names the expected type.
                    return executeAndSpecialize0(4, frameValue, arguments0Value, arguments1Value, ex.getResult(), "Expected arguments2Value instanceof boolean");
                }
                return super.doesRespondTo(frameValue, arguments0Value, arguments1Value, arguments2Value);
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

            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                // A chain link accepts the values only if the name is a symbol and the third value
                // converts as an implicit boolean from the recorded source type. Otherwise the
                // next link is tried.
                if (org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value) && org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments2Value, arguments2ValueImplicitType)) {
                    org.jruby.truffle.runtime.core.RubySymbol arguments1ValueCast = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                    boolean arguments2ValueCast = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments2Value, arguments2ValueImplicitType);
                    return super.doesRespondTo(frameValue, arguments0Value, arguments1ValueCast, arguments2ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
            }

            @Override
            protected void updateTypes(RespondToPolymorphicNode polymorphic) {
                // Reports the types used by this state, so the head can choose its typed execute
                // methods.
                polymorphic.updateArguments1ValueType(org.jruby.truffle.runtime.core.RubySymbol.class);
                polymorphic.updateArguments2ValueType(boolean.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public RespondToBaseNode copyWithConstructor() {
                // The copy keeps the recorded implicit type, so it converts the third value the
                // same way.
                return new RespondToObjectRubySymbolBooleanNode(this, arguments2ValueImplicitType);
            }

            static ObjectNodes.RespondToNode createSpecialization(ObjectNodes.RespondToNode current, Class<?> arguments2ValueImplicitType) {
                return new RespondToObjectRubySymbolBooleanNode((RespondToBaseNode) current, arguments2ValueImplicitType);
            }
        }

        @GeneratedBy(ObjectNodes.RespondToNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class RespondToObjectRubySymbolUndefinedPlaceholderNode extends RespondToBaseNode {

            RespondToObjectRubySymbolUndefinedPlaceholderNode(RespondToBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                org.jruby.truffle.runtime.core.RubySymbol arguments1Value;
                try {
                    arguments1Value = arguments[1].executeRubySymbol(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments2Value = arguments[2].execute(frameValue);
                    // This state passes minimumState 3, one lower than the symbol and boolean
                    // state.
                    return executeAndSpecialize0(3, frameValue, arguments0Value, ex.getResult(), arguments2Value, "Expected arguments1Value instanceof RubySymbol");
                }
                org.jruby.truffle.runtime.UndefinedPlaceholder arguments2Value;
                try {
                    arguments2Value = arguments[2].executeUndefinedPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(3, frameValue, arguments0Value, arguments1Value, ex.getResult(), "Expected arguments2Value instanceof UndefinedPlaceholder");
                }
                return super.doesRespondTo(frameValue, arguments0Value, arguments1Value, arguments2Value);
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

            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                // Accepts only a symbol name together with an UndefinedPlaceholder value, and
                // forwards anything else.
                if (org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value) && org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value)) {
                    org.jruby.truffle.runtime.core.RubySymbol arguments1ValueCast = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                    org.jruby.truffle.runtime.UndefinedPlaceholder arguments2ValueCast = org.jruby.truffle.nodes.RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value);
                    return super.doesRespondTo(frameValue, arguments0Value, arguments1ValueCast, arguments2ValueCast);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
            }

            @Override
            protected void updateTypes(RespondToPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(org.jruby.truffle.runtime.core.RubySymbol.class);
                // Agrees with the symbol and boolean state on argument 1 but not on argument 2, so
                // a chain holding both keeps RubySymbol for argument 1 and Object for argument 2.
                polymorphic.updateArguments2ValueType(org.jruby.truffle.runtime.UndefinedPlaceholder.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public RespondToBaseNode copyWithConstructor() {
                return new RespondToObjectRubySymbolUndefinedPlaceholderNode(this);
            }

            static ObjectNodes.RespondToNode createSpecialization(ObjectNodes.RespondToNode current) {
                return new RespondToObjectRubySymbolUndefinedPlaceholderNode((RespondToBaseNode) current);
            }
        }

        @GeneratedBy(ObjectNodes.RespondToNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class RespondToGenericNode extends RespondToBaseNode {

            RespondToGenericNode(RespondToBaseNode copy) {
                // next0 is not copied, because the generic node replaces a whole chain, not a
                // single link.
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                Object arguments2Value = arguments[2].execute(frameValue);
                return super.executeGeneric0(frameValue, arguments0Value, arguments1Value, arguments2Value);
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
             * The generic node stands alone, so it is never a chain link.
             */
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, Object arguments2Value) {
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(RespondToPolymorphicNode polymorphic) {
            }

            @Override
            public RespondToBaseNode copyWithConstructor() {
                return new RespondToGenericNode(this);
            }

            /**
             * Builds the generic state from the current node and keeps its children through the
             * base copy constructor.
             */
            static ObjectNodes.RespondToNode createSpecialization(ObjectNodes.RespondToNode current) {
                return new RespondToGenericNode((RespondToBaseNode) current);
            }
        }
    }
}
