/*
 * Builds and self-rewrites the nodes that evaluate IsANode's isA check over two child expressions.
 * A tree starts as an uninitialized node, which on its first run picks one of two specializations
 * from the runtime types it sees: a RubyBasicObject with a nil-like value, or any value with a
 * RubyClass. When a specialization later meets values it cannot take, it is replaced by a
 * polymorphic head that evaluates the children once and hands both values down a chain linked
 * through next0. That chain ends in an uninitialized tail that adds specializations on demand.
 * When the chain grows too deep, or nothing matches, the whole thing is replaced by a generic node
 * that checks types on every call.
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
import org.jruby.truffle.nodes.core.ObjectNodes.IsANode;
import org.jruby.truffle.runtime.NilPlaceholder;
import org.jruby.truffle.runtime.RubyContext;
import org.jruby.truffle.runtime.core.RubyBasicObject;
import org.jruby.truffle.runtime.core.RubyClass;

@GeneratedBy(ObjectNodes.class)
public final class ObjectNodesFactory {

    @GeneratedBy(ObjectNodes.IsANode.class)
    public static final class IsANodeFactory implements NodeFactory<IsANode> {

        private IsANodeFactory() {
        }

        /**
         * Accepts exactly three arguments, each either null or of the matching type (context,
         * source section, child array); any other shape throws IllegalArgumentException instead of
         * failing later on a cast.
         */
        @Override
        public IsANode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<IsANode> getNodeClass() {
            return IsANode.class;
        }

        /**
         * Lists the single supported constructor shape, matching the checks in createNode.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * Two RubyNode entries, one per child evaluated by the nodes below.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }



        /**
         * Wraps an existing node directly in the generic form, which copies its children and skips
         * every specialization step.
         */
        public static IsANode createGeneric(IsANode thisNode) {
            return IsAGenericNode.createSpecialization(thisNode);
        }

        /**
         * New trees always begin uninitialized, so the first execution decides the specialization.
         */
        public static IsANode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return IsAUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * The shared factory is created on the first call and reused afterwards.
         */
        public static NodeFactory<IsANode> getInstance() {
            if (isANodeFactoryInstance == null) {
                isANodeFactoryInstance = new IsANodeFactory();
            }
            return isANodeFactoryInstance;
        }

        private static IsANodeFactory isANodeFactoryInstance;

        /**
         * Shared base of every state: it holds the two children, the chain link, the
         * respecialization logic and the slow generic path.
         */
        @GeneratedBy(ObjectNodes.IsANode.class)
        private abstract static class IsABaseNode extends IsANode {

            /**
             * Index 0 yields the first operand of isA and index 1 the RubyClass or nil-like second
             * operand; chain members below a polymorphic head have both slots set to null and
             * receive values as parameters instead.
             */
            @Node.Children protected final RubyNode[] arguments;
            /**
             * Link to the next node in a polymorphic chain; it is null for a node standing alone,
             * and a non-null value is what tells executeAndSpecialize0 that the node sits inside a
             * chain.
             */
            @Node.Child protected IsABaseNode next0;

            IsABaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * The child array is cloned so that nulling slots in a copy, as executeAndSpecialize0
             * does for chain members, leaves the original node's children intact.
             */
            IsABaseNode(IsABaseNode copy) {
                super(copy);
                arguments = (RubyNode[]) copy.arguments.clone();
            }

            /**
             * Runs this node's check on values the polymorphic head has already evaluated, passing
             * them to next0 when they do not fit.
             */
            protected abstract boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Walks down the chain so each specialization can report its operand types to the
             * polymorphic head; the uninitialized tail overrides this with an empty body, which
             * ends the walk.
             */
            protected void updateTypes(IsAPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            /**
             * The recorded implicit type decides how the second child is evaluated: directly as
             * NilPlaceholder, or as a RubyNilClass unboxed with unboxNil; either call may throw
             * UnexpectedResultException for the caller to handle.
             */
            protected final NilPlaceholder executeArgumentsNilPlaceholder1(VirtualFrame frameValue, Class<?> arguments1ValueImplicitType) throws UnexpectedResultException {
                NilPlaceholder arguments1Value;
                if (arguments1ValueImplicitType == NilPlaceholder.class) {
                    arguments1Value = arguments[1].executeNilPlaceholder(frameValue);
                } else {
                    arguments1Value = RubyTypesGen.RUBYTYPES.unboxNil(arguments[1].executeRubyNilClass(frameValue));
                }
                return arguments1Value;
            }

            /**
             * minimumState is the caller's own state (0 uninitialized, 1 basic-object/nil, 2
             * object/class), and only rules numbered above it are tried. For example, the
             * basic-object/nil node passes 1, so it can move on to the class rule but never back
             * to its own.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // The first rule needs a RubyBasicObject first value and a second value
                // convertible to NilPlaceholder; the implicit class is recorded so the new node
                // evaluates the second child the same way next time.
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments1Value)) {
                    RubyBasicObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    NilPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments1Value);
                    Class<?> arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitNilPlaceholderClass(arguments1Value);
                    return replace((IsABaseNode) IsARubyBasicObjectNilPlaceholderNode.createSpecialization(this, arguments1ValueImplicitType), message).isA(arguments0ValueCast, arguments1ValueCast);
                } else if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isRubyClass(arguments1Value)) {
                    RubyClass arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyClass(arguments1Value);
                    return replace((IsABaseNode) IsAObjectRubyClassNode.createSpecialization(this), message).isA(arguments0Value, arguments1ValueCast);
                } else {
                    // A specialized node standing alone that has just failed becomes the first
                    // member of a new polymorphic chain.
                    if (next0 == null && minimumState > 0) {
                        IsABaseNode currentCopy = copyWithConstructor();
                        // Chain members never evaluate children themselves; the polymorphic head
                        // does that once and passes the values down.
                        currentCopy.arguments[0] = null;
                        currentCopy.arguments[1] = null;
                        currentCopy.next0 = new IsAUninitializedNode(currentCopy);
                        // The head is built from this node, so it keeps the real children, and the
                        // copy with its uninitialized tail becomes its next0.
                        IsAPolymorphicNode polymorphic = new IsAPolymorphicNode(this);
                        polymorphic.next0 = currentCopy;
                        replace(polymorphic, message);
                        // The values already computed are fed to the new tail, so neither child
                        // runs twice for this call.
                        return ((IsABaseNode) currentCopy.next0).executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                    } else {
                        // This branch is reached by an uninitialized node with no match, or by a
                        // chain member with no match. A chain member clears next0, both to signal
                        // the caller that the chain is gone and to find the polymorphic head to
                        // replace.
                        Node root = this;
                        if (next0 != null) {
                            next0 = null;
                            do {
                                assert root != null : "No polymorphic parent node.";
                                root = root.getParent();
                            } while (!(root instanceof IsAPolymorphicNode));
                        }
                        // With no chain, root is this node itself; executeGeneric0 then retries
                        // both rules and throws if neither fits.
                        return root.replace((IsABaseNode) IsAGenericNode.createSpecialization((IsABaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
                    }
                }
            }

            public abstract IsABaseNode copyWithConstructor();

        	/**
        	 * Tries the two rules in the same order as the specializations, on every call, with no
        	 * rewriting.
        	 */
        	@CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments1Value)) {
                    RubyBasicObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    NilPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments1Value);
                    return super.isA(arguments0ValueCast, arguments1ValueCast);
                } else if (RubyTypesGen.RUBYTYPES.isRubyClass(arguments1Value)) {
                    RubyClass arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyClass(arguments1Value);
                    return super.isA(arguments0Value, arguments1ValueCast);
                } else {
                    // Reports both child nodes and both values when neither rule accepts them.
                    throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1]}, arguments0Value, arguments1Value);
                }
            }

            /**
             * Extra detail is added only when TruffleOptions.DetailedRewriteReasons is set. For
             * reason "R", first value "a" and second value null it gives "R (arguments0Value = a
             * (String), arguments1Value = null)"; no class name is appended for null.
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
        /**
         * Starting state of a fresh tree and the tail of every polymorphic chain; its only job is
         * to pick a replacement for itself.
         */
        @GeneratedBy(ObjectNodes.IsANode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class IsAUninitializedNode extends IsABaseNode {

            IsAUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            IsAUninitializedNode(IsABaseNode copy) {
                super(copy);
            }

        	/**
        	 * The tree is about to be rewritten, so compiled code is invalidated first. Both
        	 * children are evaluated as plain objects and any rule may be chosen (state 0).
        	 */
        	@Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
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
             * Counts the parent links walked up to the polymorphic head. A tail two links below
             * the head gives depth 2 and gets specialized; a tail four links below gives 4, more
             * than 3, so the head is replaced by the generic node instead.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value)  {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Node root = this;
                int depth = 0;
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth = depth + 1;
                } while (!(root instanceof IsAPolymorphicNode));
                if (depth > 3) {
                    return root.replace((IsABaseNode) IsAGenericNode.createSpecialization((IsABaseNode) root), "Polymorphic limit reached (3)").executeGeneric0(arguments0Value, arguments1Value);
                }
                // A fresh tail is attached before this node replaces itself, so the specialization
                // that takes its place inherits a next0 and the chain can keep growing.
                next0 = new IsAUninitializedNode(this);
                boolean result = super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/" + 3 + ")");
                // next0 is still non-null only if the chain survived, because the generic branch
                // of executeAndSpecialize0 clears it; in that case the head recomputes its operand
                // types from every member.
                if (next0 != null) {
                    ((IsAPolymorphicNode) root).updateTypes((IsAPolymorphicNode) root);
                }
                return result;
            }

            /**
             * Reports no types, so a chain that is still growing does not narrow the head's
             * expectations, and the walk down the chain ends here.
             */
            @Override
            protected void updateTypes(IsAPolymorphicNode polymorphic) {
            }

            @Override
            public IsABaseNode copyWithConstructor() {
                return new IsAUninitializedNode(this);
            }
            static IsANode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new IsAUninitializedNode(context, sourceSection, arguments);
            }

        }
        /**
         * Handles a RubyBasicObject first value with a nil-like second value, evaluating each
         * child through its typed execute method.
         */
        @GeneratedBy(ObjectNodes.IsANode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class IsARubyBasicObjectNilPlaceholderNode extends IsABaseNode {

            /**
             * Set once when the node is created from the second value's implicit class; it selects
             * how the second child is evaluated and is checked again in chain mode.
             */
            private final Class<?> arguments1ValueImplicitType;

            /**
             * next0 is carried over so that replacing a chain member keeps the rest of the chain
             * behind it.
             */
            IsARubyBasicObjectNilPlaceholderNode(IsABaseNode copy, Class<?> arguments1ValueImplicitType) {
                super(copy);
                this.next0 = copy.next0;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

        	/**
        	 * A type miss on either child respecializes from state 1, which leaves the class rule,
        	 * then the chain or generic form.
        	 */
        	@Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyBasicObject arguments0Value;
                try {
                    arguments0Value = arguments[0].executeRubyBasicObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child still runs here so that both values exist before rewriting
                    // and each child is evaluated exactly once for this call.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyBasicObject");
                }
                NilPlaceholder arguments1Value;
                try {
                    arguments1Value = executeArgumentsNilPlaceholder1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof NilPlaceholder");
                }
                return super.isA(arguments0Value, arguments1Value);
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
             * In chain mode the second value must match the recorded implicit type; anything else
             * is handed to next0.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value)  {
                if (RubyTypesGen.RUBYTYPES.isRubyBasicObject(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitNilPlaceholder(arguments1Value, arguments1ValueImplicitType)) {
                    RubyBasicObject arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyBasicObject(arguments0Value);
                    NilPlaceholder arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitNilPlaceholder(arguments1Value, arguments1ValueImplicitType);
                    return super.isA(arguments0ValueCast, arguments1ValueCast);
                } else {
                    return ((IsABaseNode) next0).executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            /**
             * Reports its expected types to the head, then lets the rest of the chain report.
             */
            @Override
            protected void updateTypes(IsAPolymorphicNode polymorphic) {
                polymorphic.updateArguments0ValueType(RubyBasicObject.class);
                polymorphic.updateArguments1ValueType(NilPlaceholder.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public IsABaseNode copyWithConstructor() {
                return new IsARubyBasicObjectNilPlaceholderNode(this, arguments1ValueImplicitType);
            }
            static IsANode createSpecialization(IsANode current, Class<?> arguments1ValueImplicitType) {
                return new IsARubyBasicObjectNilPlaceholderNode((IsABaseNode) current, arguments1ValueImplicitType);
            }

        }
        /**
         * Handles any first value with a RubyClass second value; only the second child is
         * evaluated through a typed method.
         */
        @GeneratedBy(ObjectNodes.IsANode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class IsAObjectRubyClassNode extends IsABaseNode {

            IsAObjectRubyClassNode(IsABaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

        	/**
        	 * The first child is evaluated as a plain object, since this rule places no condition
        	 * on it.
        	 */
        	@Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                RubyClass arguments1Value;
                try {
                    arguments1Value = arguments[1].executeRubyClass(frameValue);
                } catch (UnexpectedResultException ex) {
                    // State 2 leaves no further rule, so a miss always leads to the chain or the
                    // generic form.
                    return super.executeAndSpecialize0(2, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof RubyClass");
                }
                return super.isA(arguments0Value, arguments1Value);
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
             * Only the second value is checked; a non-RubyClass value passes to next0.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value)  {
                if (RubyTypesGen.RUBYTYPES.isRubyClass(arguments1Value)) {
                    RubyClass arguments1ValueCast = RubyTypesGen.RUBYTYPES.asRubyClass(arguments1Value);
                    return super.isA(arguments0Value, arguments1ValueCast);
                } else {
                    return ((IsABaseNode) next0).executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(IsAPolymorphicNode polymorphic) {
                polymorphic.updateArguments0ValueType(Object.class);
                polymorphic.updateArguments1ValueType(RubyClass.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public IsABaseNode copyWithConstructor() {
                return new IsAObjectRubyClassNode(this);
            }
            static IsANode createSpecialization(IsANode current) {
                return new IsAObjectRubyClassNode((IsABaseNode) current);
            }

        }
        /**
         * Head of a chain: it evaluates both children once, using typed execution where every
         * member agrees on a type, and passes the values down next0.
         */
        @GeneratedBy(ObjectNodes.IsANode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class IsAPolymorphicNode extends IsABaseNode {

            /**
             * Both fields start null, take the first type a member reports, and widen to Object on
             * disagreement; they are compilation-final, so any change must come after invalidating
             * compiled code.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            IsAPolymorphicNode(IsABaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

        	/**
        	 * Typed evaluation is used only for the types recorded by updateTypes; every other
        	 * case falls back to plain execute.
        	 */
        	@Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value;
                try {
                    if (arguments0ValuePolymorphicType == RubyBasicObject.class) {
                        arguments0Value = arguments[0].executeRubyBasicObject(frameValue);
                    } else {
                        arguments0Value = arguments[0].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // The second child still runs before widening, so both values reach the chain
                    // and each child is evaluated once.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments0ValuePolymorphicType = Object.class;
                    return ((IsABaseNode) next0).executePolymorphic0(frameValue, ex.getResult(), arguments1Value);
                }
                Object arguments1Value;
                try {
                    if (arguments1ValuePolymorphicType == NilPlaceholder.class) {
                        arguments1Value = arguments[1].executeNilPlaceholder(frameValue);
                    } else if (arguments1ValuePolymorphicType == RubyClass.class) {
                        arguments1Value = arguments[1].executeRubyClass(frameValue);
                    } else {
                        arguments1Value = arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // Widening the type changes a compilation-final field, so compiled code is
                    // invalidated first; the boxed result then goes down the chain.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    return ((IsABaseNode) next0).executePolymorphic0(frameValue, arguments0Value, ex.getResult());
                }
                // The head never performs the check itself; the first member whose types fit
                // handles it.
                return ((IsABaseNode) next0).executePolymorphic0(frameValue, arguments0Value, arguments1Value);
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
             * The head is never a member of its own chain, so this is never called on it.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value)  {
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(IsAPolymorphicNode polymorphic) {
                next0.updateTypes(polymorphic);
            }

            /**
             * The first reported type is kept. Later a different one widens it to Object; for
             * example, the basic-object/nil node reports RubyBasicObject and the class node
             * reports Object, which leaves Object.
             */
            protected void updateArguments0ValueType(Class<?> type) {
                if (this.arguments0ValuePolymorphicType == null) {
                    this.arguments0ValuePolymorphicType = type;
                } else if (this.arguments0ValuePolymorphicType != type) {
                    this.arguments0ValuePolymorphicType = Object.class;
                }
            }

            protected void updateArguments1ValueType(Class<?> type) {
                if (this.arguments1ValuePolymorphicType == null) {
                    this.arguments1ValuePolymorphicType = type;
                } else if (this.arguments1ValuePolymorphicType != type) {
                    this.arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public IsABaseNode copyWithConstructor() {
                return new IsAPolymorphicNode(this);
            }
        }
        /**
         * Final state: it evaluates both children as objects and checks the two rules on each
         * call, with no further rewriting.
         */
        @GeneratedBy(ObjectNodes.IsANode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class IsAGenericNode extends IsABaseNode {

            IsAGenericNode(IsABaseNode copy) {
                super(copy);
            }

        	/**
        	 * Any value pair that neither rule accepts raises UnsupportedSpecializationException
        	 * from executeGeneric0.
        	 */
        	@Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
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
             * A generic node never sits inside a chain, so this path is not taken.
             */
            @Override
            protected boolean executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value)  {
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(IsAPolymorphicNode polymorphic) {
            }

            @Override
            public IsABaseNode copyWithConstructor() {
                return new IsAGenericNode(this);
            }
            static IsANode createSpecialization(IsANode current) {
                return new IsAGenericNode((IsABaseNode) current);
            }

        }
    }
}
