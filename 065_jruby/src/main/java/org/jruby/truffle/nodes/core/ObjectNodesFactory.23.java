/*
 * Builds and rewrites the tree nodes that evaluate three child expressions and hand the values to
 * the doesRespondTo overloads inherited from ObjectNodes.RespondToNode. A node starts
 * uninitialized; on its first run it evaluates the children, looks at the second value (RubyString
 * or RubySymbol) and the third (UndefinedPlaceholder or an implicit boolean), and replaces itself
 * with a node fixed to those types. When a fixed node later meets other types it rewrites to a
 * later state, or into a chain headed by a RespondToPolymorphicNode whose links are tried in order
 * through next0 and executePolymorphic0. Past eight links, or when no type case fits, the node or
 * chain is replaced by RespondToGenericNode, run through executeGeneric0, which re-checks the
 * types on every call.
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
import org.jruby.truffle.runtime.core.RubyString;
import org.jruby.truffle.runtime.core.RubySymbol;
import org.jruby.truffle.runtime.core.RubyTrueClass;

/**
 * Holds one nested factory, RespondToNodeFactory, with the node classes it can create nested
 * inside it.
 */
@GeneratedBy(ObjectNodes.class)
public final class ObjectNodesFactory {

    /**
     * Entry point for creating RespondTo nodes: every create path returns an uninitialized node,
     * and all later specialization happens by node replacement at run time.
     */
    @GeneratedBy(ObjectNodes.RespondToNode.class)
    public static final class RespondToNodeFactory implements NodeFactory<ObjectNodes.RespondToNode> {

        @Override
        public org.jruby.truffle.nodes.core.ObjectNodes.RespondToNode createNode(java.lang.Object... arguments) {
            // Each of the three slots may be null or of the expected type, so a call with nulls
            // passes this check and is cast through; any other count or type is rejected with
            // IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ObjectNodes.RespondToNode> getNodeClass() {
            return ObjectNodes.RespondToNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
              // One constructor shape is offered: context, source section and the array of child
              // nodes, matching the create method below.
              return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
              // Three RubyNode children are executed: the receiver, the name, and the third
              // argument.
              return Arrays.asList(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        /**
         * Wraps an existing node straight into the generic form, skipping the uninitialized and
         * monomorphic steps.
         */
        public static ObjectNodes.RespondToNode createGeneric(ObjectNodes.RespondToNode thisNode) {
              return RespondToGenericNode.createSpecialization(thisNode);
        }

        /**
         * New nodes always begin uninitialized, so the first execution decides the specialization.
         */
        public static ObjectNodes.RespondToNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
              return RespondToUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Created lazily by getInstance; stays null until the first call.
         */
        private static RespondToNodeFactory respondToNodeFactoryInstance;

        /**
         * The first call builds the instance and later calls return that same object.
         */
        public static NodeFactory<ObjectNodes.RespondToNode> getInstance() {
            if (respondToNodeFactoryInstance == null) {
                respondToNodeFactoryInstance = new RespondToNodeFactory();
            }
            return respondToNodeFactoryInstance;
        }

        /**
         * Shared base of every RespondTo node form; it owns the child array and the next0 link
         * that threads links together inside a polymorphic chain.
         */
        @GeneratedBy(ObjectNodes.RespondToNode.class)
        private abstract static class RespondToBaseNode extends ObjectNodes.RespondToNode {

            /**
             * Index 0 is the receiver, 1 the name (string or symbol), 2 the optional third
             * argument; the specializations read them by these fixed positions.
             */
            @Children protected final RubyNode[] arguments;
            /**
             * Null for a standalone node; inside a polymorphic chain it points at the next link to
             * try, and the last link is an uninitialized node.
             */
            @Child protected org.jruby.truffle.nodes.core.ObjectNodesFactory.RespondToNodeFactory.RespondToBaseNode next0;

            RespondToBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * The array is cloned so a copy can null out its own slots (as executeAndSpecialize0
             * does) without touching the original node's array; next0 is not copied here, the
             * subclasses copy it themselves where needed.
             */
            RespondToBaseNode(RespondToBaseNode copy) {
                super(copy);
                this.arguments = copy.arguments.clone();
            }

            /**
             * Handles already-evaluated values inside a polymorphic chain: a link either serves
             * the values or passes them to next0.
             */
            protected abstract boolean executePolymorphic0(VirtualFrame frameValue, java.lang.Object arguments0Value, java.lang.Object arguments1Value, java.lang.Object arguments2Value);

            /**
             * Walks the chain from this link to its end, letting each link report its types to the
             * polymorphic head; the uninitialized tail overrides this with an empty body and ends
             * the walk.
             */
            protected void updateTypes(RespondToPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * Evaluates the third child in the same representation that was seen when the node
             * specialized, then unboxes it to a Java boolean; an UnexpectedResultException from
             * the child means the value no longer has that representation.
             */
            protected final boolean executeArgumentsBoolean2(VirtualFrame frameValue, Class<?> arguments2ValueImplicitType) throws UnexpectedResultException {
                boolean arguments2Value;
                // A recorded type of boolean.class reads the child directly as a primitive.
                if (arguments2ValueImplicitType == boolean.class) {
                    arguments2Value = this.arguments[2].executeBoolean(frameValue);
                } else if (arguments2ValueImplicitType == RubyTrueClass.class) {
                    arguments2Value = RubyTypesGen.RUBYTYPES.unboxBoolean(this.arguments[2].executeRubyTrueClass(frameValue));
                } else {
                    arguments2Value = RubyTypesGen.RUBYTYPES.unboxBoolean(this.arguments[2].executeRubyFalseClass(frameValue));
                }
                return arguments2Value;
            }

            /**
             * Picks a replacement for this node from values already evaluated and runs it at once.
             * minimumState is the node's own state (0 uninitialized, 1 string/placeholder, 2
             * string/boolean, 3 symbol/placeholder, 4 symbol/boolean) and only states above it are
             * tried; for example a string/placeholder node (state 1) that now sees a string and
             * true skips state 1 and becomes string/boolean.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, java.lang.Object arguments0Value, java.lang.Object arguments1Value, java.lang.Object arguments2Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value, arguments2Value);
                // The string cases are reachable only from states 0 and 1; a string/boolean node
                // that fails goes on to the symbol cases or to the polymorphic path.
                if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    // An UndefinedPlaceholder third value is tested before the boolean case, so it
                    // wins when the third slot was not supplied.
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value)) {
                        UndefinedPlaceholder arguments2ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value);
                        return replace((RespondToBaseNode) RespondToObjectRubyStringUndefinedPlaceholderNode.createSpecialization(this), message).doesRespondTo(frameValue, arguments0Value, arguments1ValueCast, arguments2ValueCast);
                    }
                    // The boolean specialization remembers which boxed or primitive class the
                    // value came in as, so later fast-path runs read the child in that same way.
                    if (RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments2Value)) {
                        boolean arguments2ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments2Value);
                        Class<?> arguments2ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBooleanClass(arguments2Value);
                        return replace((RespondToBaseNode) RespondToObjectRubyStringBooleanNode.createSpecialization(this, arguments2ValueImplicitType), message).doesRespondTo(frameValue, arguments0Value, arguments1ValueCast, arguments2ValueCast);
                    }
                }
                // The symbol cases mirror the string ones with states 3 and 4, so a
                // symbol/placeholder node (state 3) can only move on to symbol/boolean.
                if (minimumState < 4 && RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value)) {
                    RubySymbol arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                    if (minimumState < 3 && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value)) {
                        UndefinedPlaceholder arguments2ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value);
                        return replace((RespondToBaseNode) RespondToObjectRubySymbolUndefinedPlaceholderNode.createSpecialization(this), message).doesRespondTo(frameValue, arguments0Value, arguments1ValueCast, arguments2ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments2Value)) {
                        boolean arguments2ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments2Value);
                        Class<?> arguments2ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBooleanClass(arguments2Value);
                        return replace((RespondToBaseNode) RespondToObjectRubySymbolBooleanNode.createSpecialization(this, arguments2ValueImplicitType), message).doesRespondTo(frameValue, arguments0Value, arguments1ValueCast, arguments2ValueCast);
                    }
                }
                // No type case fitted. A fixed node (state above 0) that is not yet in a chain
                // turns into a polymorphic chain instead of going generic, keeping its existing
                // specialization as the first link.
                if (next0 == null && minimumState > 0) {
                    org.jruby.truffle.nodes.core.ObjectNodesFactory.RespondToNodeFactory.RespondToBaseNode currentCopy = this.copyWithConstructor();
                    // The copy becomes a link that only receives values already evaluated by
                    // executePolymorphic0, so its own child slots are cleared; the array was
                    // cloned in the copy constructor, so the live children are not affected.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    currentCopy.arguments[2] = null;
                    // An uninitialized tail is placed after the copy so the new types can be
                    // specialized as a second link.
                    currentCopy.next0 = new RespondToUninitializedNode(currentCopy);
                    RespondToPolymorphicNode polymorphic = new RespondToPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The current values are handed to the uninitialized tail, which adds the link
                    // matching them and runs it.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
                } else {
                    // Reached from an uninitialized standalone node whose values fit no case, or
                    // from a chain link; in the first case this node itself is replaced.
                    Node root = this;
                    // A non-null next0 means this is the tail of a chain, so next0 is cleared
                    // (telling executePolymorphic0 not to update types) and the whole chain is
                    // replaced at its polymorphic head.
                    if (next0 != null) {
                        next0 = null;
                        do {
                                assert root != null : "No polymorphic parent node.";
                                root = root.getParent();
                        } while(!(root instanceof RespondToPolymorphicNode));
                    }
                    // The generic node takes over and runs the values at once; if they still fit
                    // no case, executeGeneric0 throws UnsupportedSpecializationException.
                    return root.replace((RespondToBaseNode) RespondToGenericNode.createSpecialization((org.jruby.truffle.nodes.core.ObjectNodesFactory.RespondToNodeFactory.RespondToBaseNode) root), message).executeGeneric0(frameValue, arguments0Value, arguments1Value, arguments2Value);
                }
            }

            public abstract org.jruby.truffle.nodes.core.ObjectNodesFactory.RespondToNodeFactory.RespondToBaseNode copyWithConstructor();

            /**
             * Checks the types on each call with the same order and cases as executeAndSpecialize0
             * but never rewrites; the receiver is passed on as a plain Object in every case.
             */
            protected final boolean executeGeneric0(VirtualFrame frameValue, java.lang.Object arguments0Value, java.lang.Object arguments1Value, java.lang.Object arguments2Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    if (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value)) {
                        UndefinedPlaceholder arguments2ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value);
                        return super.doesRespondTo(frameValue, arguments0Value, arguments1ValueCast, arguments2ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments2Value)) {
                        boolean arguments2ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments2Value);
                        return super.doesRespondTo(frameValue, arguments0Value, arguments1ValueCast, arguments2ValueCast);
                    }
                }
                if (RubyTypesGen.RUBYTYPES.isRubySymbol(arguments1Value)) {
                    RubySymbol arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubySymbol(arguments1Value);
                    if (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value)) {
                        UndefinedPlaceholder arguments2ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value);
                        return super.doesRespondTo(frameValue, arguments0Value, arguments1ValueCast, arguments2ValueCast);
                    }
                    if (RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments2Value)) {
                        boolean arguments2ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments2Value);
                        return super.doesRespondTo(frameValue, arguments0Value, arguments1ValueCast, arguments2ValueCast);
                    }
                }
                // Values that are neither string nor symbol in the second slot, or neither
                // placeholder nor implicit boolean in the third, end here with the three children
                // and their values attached.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1], this.arguments[2]}, arguments0Value, arguments1Value, arguments2Value);
            }

            /**
             * Returns the rewrite reason unchanged unless TruffleOptions.DetailedRewriteReasons is
             * on; then it appends each value and its simple class name, for example "Uninitialized
             * monomorphic (arguments0Value = x (Foo), ...)" with the class part left out for a
             * null value.
             */
            protected static String createInfo0(String message, java.lang.Object arguments0Value, java.lang.Object arguments1Value, java.lang.Object arguments2Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
                    builder.append(" (");
                    builder.append("arguments0Value").append(" = ").append(arguments0Value);
                    // A null value has no class to name, so only its string form is written.
                    if (arguments0Value != null) {
                        builder.append(" (").append(arguments0Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ").append("arguments1Value").append(" = ").append(arguments1Value);
                    if (arguments1Value != null) {
                        builder.append(" (").append(arguments1Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(", ").append("arguments2Value").append(" = ").append(arguments2Value);
                    if (arguments2Value != null) {
                        builder.append(" (").append(arguments2Value.getClass().getSimpleName()).append(")");
                    }
                    builder.append(")");
                    return builder.toString();
                }
                return message;
            }
        }

        /**
         * Starting state of a node, and the tail of every polymorphic chain; it never evaluates
         * doesRespondTo itself but replaces itself on first use.
         */
        @GeneratedBy(ObjectNodes.RespondToNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class RespondToUninitializedNode extends RespondToBaseNode {

            RespondToUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            RespondToUninitializedNode(RespondToBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Specializing rewrites the tree, so compiled code that reaches here is thrown
                // away and execution continues in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                java.lang.Object arguments0Value = arguments[0].execute(frameValue);
                java.lang.Object arguments1Value = arguments[1].execute(frameValue);
                java.lang.Object arguments2Value = arguments[2].execute(frameValue);
                // State 0 allows every specialization to be chosen.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, arguments2Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                boolean value;
                try {
                    // The caller wants an Object, so a value that could not be produced as a
                    // boolean is returned from the exception instead of being lost.
                    value = executeBoolean(frameValue);
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
                return value;
            }

            /**
             * Runs when a chain's earlier links did not match: adds a new link for these values,
             * or collapses the chain into the generic node if it has grown too deep.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, java.lang.Object arguments0Value, java.lang.Object arguments1Value, java.lang.Object arguments2Value) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                // Climbs to the RespondToPolymorphicNode at the head of the chain, counting one
                // per parent hop; the assertion fires if the node is not inside such a chain.
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                        } while(!(root instanceof RespondToPolymorphicNode));
                // A tail more than eight hops below the head means the chain is too long, so the
                // head is replaced by the generic node with a reason naming the limit.
                if (depth > 8) {
                    return root.replace((RespondToBaseNode) RespondToGenericNode.createSpecialization((org.jruby.truffle.nodes.core.ObjectNodesFactory.RespondToNodeFactory.RespondToBaseNode) root), "Polymorphic limit reached (8)").executeGeneric0(frameValue, arguments0Value, arguments1Value, arguments2Value);
                }
                // A fresh tail is hung on this node before specializing; the replacement copies
                // next0, so it keeps an uninitialized successor for later type changes.
                this.next0 = new RespondToUninitializedNode(this);
                boolean result = super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, arguments2Value, "Uninitialized polymorphic (" + depth + "/8)");
                // executeAndSpecialize0 clears next0 when it switches to the generic node, so
                // types are pushed to the head only when a new link was actually added.
                if (this.next0 != null) {
                    ((RespondToPolymorphicNode)root).updateTypes((RespondToPolymorphicNode)root);
                }
                return result;
            }

            /**
             * Being last in the chain, it has no types of its own to report and no successor,
             * which ends the walk begun at the head.
             */
            @Override
            protected void updateTypes(RespondToPolymorphicNode polymorphic) {
            }

            @Override
            public org.jruby.truffle.nodes.core.ObjectNodesFactory.RespondToNodeFactory.RespondToBaseNode copyWithConstructor() {
                return new RespondToUninitializedNode(this);
            }

            static ObjectNodes.RespondToNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new RespondToUninitializedNode(context, sourceSection, arguments);
            }
        }

        @GeneratedBy(ObjectNodes.RespondToNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class RespondToObjectRubyStringUndefinedPlaceholderNode extends RespondToBaseNode {

            /**
             * Unlike the base copy constructor, this keeps the successor link so the node can
             * replace a chain link without cutting the chain.
             */
            RespondToObjectRubyStringUndefinedPlaceholderNode(org.jruby.truffle.nodes.core.ObjectNodesFactory.RespondToNodeFactory.RespondToBaseNode copy) {
                super(copy);
                // Null for a standalone node; inside a chain it keeps the link to the rest of the
                // chain.
                this.next0 = copy.next0;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // The receiver is taken as any Object; only the second and third children are
                // executed as specific types.
                java.lang.Object arguments0Value_ = arguments[0].execute(frameValue);
                RubyString arguments1Value_;
                try {
                    arguments1Value_ = this.arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The third child is still evaluated before respecializing, so all three
                    // children run exactly once and in order even on this failure path.
                    java.lang.Object arguments2Value_ = this.arguments[2].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, ex.getResult(), arguments2Value_, "Expected arguments1Value instanceof RubyString");
                }
                UndefinedPlaceholder arguments2Value_;
                try {
                    // If the third value is not a placeholder, the exception carries the value
                    // already computed, so the child is not run a second time.
                    arguments2Value_ = this.arguments[2].executeUndefinedPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    // State 1 keeps this same specialization out of the choice, so a string with a
                    // boolean leads to string/boolean and a symbol to the symbol cases.
                    return executeAndSpecialize0(1, frameValue, arguments0Value_, arguments1Value_, ex.getResult(), "Expected arguments2Value instanceof UndefinedPlaceholder");
                }
                return super.doesRespondTo(frameValue, arguments0Value_, arguments1Value_, arguments2Value_);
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
             * Inside a chain this link serves only a string name with an UndefinedPlaceholder
             * third value; anything else goes to next0.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, java.lang.Object arguments0Value, java.lang.Object arguments1Value, java.lang.Object arguments2Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    if (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments2Value)) {
                        RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        UndefinedPlaceholder arguments2ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments2Value);
                        return super.doesRespondTo(frameValue, arguments0Value, arguments1ValueCast, arguments2ValueCast);
                    }
                }
                // Within a chain next0 is never null, because each link is created with an
                // uninitialized successor.
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
            }

            /**
             * Reports to the polymorphic head the types this link accepts, then continues the walk
             * down the chain.
             */
            @Override
            protected void updateTypes(RespondToPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(RubyString.class);
                polymorphic.updateArguments2ValueType(UndefinedPlaceholder.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public org.jruby.truffle.nodes.core.ObjectNodesFactory.RespondToNodeFactory.RespondToBaseNode copyWithConstructor() {
                return new RespondToObjectRubyStringUndefinedPlaceholderNode(this);
            }

            static ObjectNodes.RespondToNode createSpecialization(ObjectNodes.RespondToNode current) {
                return new RespondToObjectRubyStringUndefinedPlaceholderNode((org.jruby.truffle.nodes.core.ObjectNodesFactory.RespondToNodeFactory.RespondToBaseNode) current);
            }
        }

        @GeneratedBy(ObjectNodes.RespondToNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class RespondToObjectRubyStringBooleanNode extends RespondToBaseNode {

            /**
             * The class (boolean, RubyTrueClass, or another) the third value had when this node
             * was chosen; both the fast path and the chain check use it to read and match the
             * value.
             */
            private final Class<?> arguments2ValueImplicitType;

            /**
             * Keeps next0 for the same reason as the placeholder form and records the
             * representation of the third value.
             */
            RespondToObjectRubyStringBooleanNode(org.jruby.truffle.nodes.core.ObjectNodesFactory.RespondToNodeFactory.RespondToBaseNode copy, Class<?> arguments2ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments2ValueImplicitType = arguments2ValueImplicitType;
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                java.lang.Object arguments0Value_ = arguments[0].execute(frameValue);
                RubyString arguments1Value_;
                try {
                    arguments1Value_ = this.arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    java.lang.Object arguments2Value_ = this.arguments[2].execute(frameValue);
                    // State 2 rules out both string cases, so a failed string read leads only to
                    // the symbol cases or to the polymorphic path.
                    return executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), arguments2Value_, "Expected arguments1Value instanceof RubyString");
                }
                boolean arguments2Value_;
                try {
                    // Fails with UnexpectedResultException if the third child no longer yields the
                    // recorded representation, even if it is still a boolean of another form.
                    arguments2Value_ = this.executeArgumentsBoolean2(frameValue, arguments2ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(2, frameValue, arguments0Value_, arguments1Value_, ex.getResult(), "Expected arguments2Value instanceof boolean");
                }
                return super.doesRespondTo(frameValue, arguments0Value_, arguments1Value_, arguments2Value_);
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
            protected boolean executePolymorphic0(VirtualFrame frameValue, java.lang.Object arguments0Value, java.lang.Object arguments1Value, java.lang.Object arguments2Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    // The match is narrowed to the recorded representation, so a boolean arriving
                    // in another form is passed to next0 and may get a link of its own.
                    if (RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments2Value, arguments2ValueImplicitType)) {
                        RubyString arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                        boolean arguments2ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments2Value, arguments2ValueImplicitType);
                        return super.doesRespondTo(frameValue, arguments0Value, arguments1ValueCast, arguments2ValueCast);
                    }
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value, arguments2Value);
            }

            /**
             * Reports boolean.class for the third argument whatever representation was recorded,
             * since the value is handed on unboxed.
             */
            @Override
            protected void updateTypes(RespondToPolymorphicNode polymorphic) {
                polymorphic.updateArguments1ValueType(RubyString.class);
                polymorphic.updateArguments2ValueType(boolean.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public org.jruby.truffle.nodes.core.ObjectNodesFactory.RespondToNodeFactory.RespondToBaseNode copyWithConstructor() {
                return new RespondToObjectRubyStringBooleanNode(this, arguments2ValueImplicitType);
            }

            static ObjectNodes.RespondToNode createSpecialization(ObjectNodes.RespondToNode current, Class<?> arguments2ValueImplicitType) {
                return new RespondToObjectRubyStringBooleanNode((org.jruby.truffle.nodes.core.ObjectNodesFactory.RespondToNodeFactory.RespondToBaseNode) current, arguments2ValueImplicitType);
            }
        }
    }
}
