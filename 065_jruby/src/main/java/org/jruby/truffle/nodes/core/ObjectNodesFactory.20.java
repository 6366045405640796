/*
 * Builds and runs self-rewriting Truffle nodes for ObjectNodes.MethodsNode, which evaluate two
 * child nodes and pass the results to the inherited methods(...) as either a RubyObject with a
 * boolean or a RubyObject with an UndefinedPlaceholder. A node starts uninitialized, and on its
 * first run executeAndSpecialize0 looks at the actual values and swaps itself for a matching
 * monomorphic specialization. When a specialization later meets values it rejects, a chain is
 * built instead: a MethodsPolymorphicNode head evaluates the children and hands the values down
 * next0 links through specializations to a trailing uninitialized node, which grows the chain on
 * demand. Past four levels, or when no specialization fits, the head is replaced by a generic node
 * that type-checks on every call. The head also keeps, in compilation-final fields, the common
 * type of the second value across the chain, so it can ask that child for it directly.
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

    @GeneratedBy(ObjectNodes.MethodsNode.class)
    public static final class MethodsNodeFactory implements NodeFactory<ObjectNodes.MethodsNode> {

        /**
         * Created on the first getInstance call and handed out again on every later call.
         */
        private static MethodsNodeFactory methodsNodeFactoryInstance;

        private MethodsNodeFactory() {
        }

        @Override
        public Class<ObjectNodes.MethodsNode> getNodeClass() {
            return ObjectNodes.MethodsNode.class;
        }

        @Override
        public ObjectNodes.MethodsNode createNode(Object... arguments) {
            // Accepts exactly three arguments in the order context, source section, child array,
            // with null allowed for each; any other count or type falls through to the
            // IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext)
                    && (arguments[1] == null || arguments[1] instanceof SourceSection)
                    && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) (RubyNode[]) arguments[2]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(new List[] {Arrays.asList(new Class[] {RubyContext.class, SourceSection.class, RubyNode[].class})});
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child nodes, matching arguments[0] and arguments[1] of the node that create
            // builds.
            return Arrays.asList(new Class[] {RubyNode.class, RubyNode.class});
        }

        /**
         * Wraps an existing node in the type-checking fallback, skipping specialization
         * altogether.
         */
        public static ObjectNodes.MethodsNode createGeneric(ObjectNodes.MethodsNode thisNode) {
            return MethodsNodeFactory.MethodsGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every node built here starts uninitialized and specializes itself on its first
         * execution.
         */
        public static ObjectNodes.MethodsNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return MethodsNodeFactory.MethodsUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<ObjectNodes.MethodsNode> getInstance() {
            if (methodsNodeFactoryInstance == null) {
                methodsNodeFactoryInstance = new MethodsNodeFactory();
            }
            return methodsNodeFactoryInstance;
        }

        @GeneratedBy(ObjectNodes.MethodsNode.class)
        private abstract static class MethodsBaseNode extends ObjectNodes.MethodsNode {

            /**
             * Index 0 yields the receiver, index 1 yields the second value given to methods(...).
             */
            @Children
            protected final RubyNode[] arguments;
            /**
             * Link to the next member of a polymorphic chain; null for a standalone node and for
             * the last uninitialized link once the chain has been replaced.
             */
            @Child
            protected MethodsBaseNode next0;

            MethodsBaseNode(MethodsBaseNode copy) {
                super(copy);
                // The array is cloned so that a copy can null its own entries, as
                // executeAndSpecialize0 does for chain members, without removing children from the
                // node it was copied from.
                this.arguments = (RubyNode[]) copy.arguments.clone();
            }

            MethodsBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Passes the update down the chain so that each specialization can report the type of
             * second value it accepts to the polymorphic head.
             */
            protected void updateTypes(MethodsNodeFactory.MethodsPolymorphicNode polymorphic) {
                if (next0 != null) {
                    next0.updateTypes(polymorphic);
                }
            }

            public abstract MethodsNodeFactory.MethodsBaseNode copyWithConstructor();

            protected abstract RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value);

            /**
             * Asks the second child for the value in the form that was seen when this
             * specialization was chosen: a raw boolean, a RubyTrueClass or otherwise a
             * RubyFalseClass, the last two unboxed to a boolean. An UnexpectedResultException from
             * the child propagates to the caller.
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
             * minimumState is the lowest state the caller may move to: 0 from an uninitialized
             * node, 1 from the boolean specialization and 2 from the UndefinedPlaceholder one, so
             * a node never rewrites back to its own or an earlier specialization.
             */
            protected final RubyArray executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting the tree has to happen in the interpreter, never in compiled code.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                // Both specializations need a RubyObject receiver, so with any other receiver
                // neither is tried and the code goes straight to the chain or generic decision
                // below.
                if (minimumState < 2 && RubyTypesGen.RUBYTYPES.isRubyObject(arguments0Value)) {
                    RubyObject arguments0ValueCast;
                    arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyObject(arguments0Value);
                    // Only a node in state 0 may pick the boolean specialization; the implicit
                    // class found here is kept so that later runs request the same form from the
                    // child.
                    if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments1Value)) {
                        boolean arguments1ValueCast;
                        Class<?> arguments1ValueImplicitType;
                        arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments1Value);
                        arguments1ValueImplicitType = RubyTypesGen.RUBYTYPES.getImplicitBooleanClass(arguments1Value);
                        // The replacement runs the call at once with the values already computed,
                        // so the children are not evaluated twice.
                        return replace((MethodsNodeFactory.MethodsBaseNode) MethodsNodeFactory.MethodsRubyObjectBooleanNode.createSpecialization(this, arguments1ValueImplicitType), message).methods(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value)) {
                        UndefinedPlaceholder arguments1ValueCast;
                        arguments1ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                        return replace((MethodsNodeFactory.MethodsBaseNode) MethodsNodeFactory.MethodsRubyObjectUndefinedPlaceholderNode.createSpecialization(this), message).methods(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                // A standalone specialization that rejects the values turns into a chain; an
                // uninitialized node in state 0 with no match, or any member already in a chain,
                // leads to the generic node instead.
                if (next0 == null && minimumState > 0) {
                    // The copy keeps the current specialization as the first chain member behind
                    // the new head, while the head takes over the real children through its own
                    // copy of this node.
                    MethodsNodeFactory.MethodsBaseNode currentCopy = this.copyWithConstructor();
                    // Chain members receive values through executePolymorphic0 and never evaluate
                    // children, so only the head keeps them.
                    currentCopy.arguments[0] = null;
                    currentCopy.arguments[1] = null;
                    // The trailing uninitialized link specializes for the values that just failed,
                    // below.
                    currentCopy.next0 = new MethodsNodeFactory.MethodsUninitializedNode(currentCopy);
                    MethodsNodeFactory.MethodsPolymorphicNode polymorphic = new MethodsNodeFactory.MethodsPolymorphicNode(this);
                    polymorphic.next0 = currentCopy;
                    replace(polymorphic, message);
                    // The call goes to the new trailing link, which finds the head by walking up
                    // its parents and then adds a specialization for these values.
                    return currentCopy.next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                } else {
                    // For a standalone node the node itself is replaced; for a chain member the
                    // walk below climbs to the polymorphic head so the whole chain is dropped.
                    Node root = this;
                    if (next0 != null) {
                        // Clearing next0 tells the uninitialized link that called this that the
                        // chain was replaced, so it skips the type update on the head.
                        next0 = null;
                        do {
                            assert root != null : "No polymorphic parent node.";
                            root = root.getParent();
                        } while (!(root instanceof MethodsNodeFactory.MethodsPolymorphicNode));
                    }
                    // The generic node is built from the replaced node, which keeps its children,
                    // and then runs this call itself.
                    return root.replace((MethodsNodeFactory.MethodsBaseNode) MethodsNodeFactory.MethodsGenericNode.createSpecialization((MethodsNodeFactory.MethodsBaseNode) root), message).executeGeneric0(arguments0Value, arguments1Value);
                }
            }

            @CompilerDirectives.SlowPath
            protected final RubyArray executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyObject(arguments0Value)) {
                    RubyObject arguments0ValueCast;
                    arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyObject(arguments0Value);
                    if (RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments1Value)) {
                        boolean arguments1ValueCast;
                        arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments1Value);
                        return super.methods(arguments0ValueCast, arguments1ValueCast);
                    } else if (RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value)) {
                        UndefinedPlaceholder arguments1ValueCast;
                        arguments1ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                        return super.methods(arguments0ValueCast, arguments1ValueCast);
                    }
                }
                throw new UnsupportedSpecializationException(this, new Node[] {arguments[0], arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Returns the reason unchanged unless TruffleOptions.DetailedRewriteReasons is set, in
             * which case both values and their simple class names are appended, for example a
             * second value of true shows as "arguments1Value = true (Boolean)".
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

        @GeneratedBy(ObjectNodes.MethodsNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class MethodsUninitializedNode extends MethodsNodeFactory.MethodsBaseNode {

            MethodsUninitializedNode(MethodsNodeFactory.MethodsBaseNode copy) {
                super(copy);
            }

            MethodsUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                // Any compiled code holding this node is discarded, because running it always
                // rewrites the tree.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both children are evaluated as plain objects, in order, before any type decision
                // is made.
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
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
                // depth counts parent steps from this link up to the polymorphic head, for example
                // 2 when this link sits right behind the first specialization.
                do {
                    assert root != null : "No polymorphic parent node.";
                    root = root.getParent();
                    depth++;
                } while (!(root instanceof MethodsNodeFactory.MethodsPolymorphicNode));
                // Beyond four steps the chain is too long and the head is replaced by the generic
                // node, which handles this call.
                if (depth > 4) {
                    return root.replace((MethodsNodeFactory.MethodsBaseNode) MethodsNodeFactory.MethodsGenericNode.createSpecialization((MethodsNodeFactory.MethodsBaseNode) root), "Polymorphic limit reached (4)").executeGeneric0(arguments0Value, arguments1Value);
                } else {
                    // A fresh uninitialized link is placed behind this one before specializing, so
                    // the specialization that replaces this node takes it over as its own next0
                    // and the chain keeps an open end.
                    next0 = new MethodsNodeFactory.MethodsUninitializedNode(this);
                    RubyArray result = executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized polymorphic (" + depth + "/4)");
                    // next0 is null here when executeAndSpecialize0 went generic, in which case
                    // the head no longer exists and must not be updated.
                    if (next0 != null) {
                        ((MethodsNodeFactory.MethodsPolymorphicNode) root).updateTypes((MethodsNodeFactory.MethodsPolymorphicNode) root);
                    }
                    return result;
                }
            }

            @Override
            protected void updateTypes(MethodsNodeFactory.MethodsPolymorphicNode polymorphic) {
            }

            @Override
            public MethodsNodeFactory.MethodsBaseNode copyWithConstructor() {
                return new MethodsNodeFactory.MethodsUninitializedNode(this);
            }

            static ObjectNodes.MethodsNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new MethodsNodeFactory.MethodsUninitializedNode(context, sourceSection, arguments);
            }

        }

        @GeneratedBy(ObjectNodes.MethodsNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class MethodsRubyObjectBooleanNode extends MethodsNodeFactory.MethodsBaseNode {

            /**
             * Records whether the second child was seen producing a raw boolean, a RubyTrueClass
             * or a RubyFalseClass, and executeArgumentsBoolean1 asks the child in that form.
             */
            private final Class<?> arguments1ValueImplicitType;

            MethodsRubyObjectBooleanNode(MethodsNodeFactory.MethodsBaseNode copy, Class<?> arguments1ValueImplicitType) {
                super(copy);
                // Keeps the rest of the chain when this node replaces a link inside it.
                this.next0 = copy.next0;
                this.arguments1ValueImplicitType = arguments1ValueImplicitType;
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyObject arguments0Value;
                try {
                    arguments0Value = arguments[0].executeRubyObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child is still evaluated, after the first, so that
                    // executeAndSpecialize0 has both values and the children run in their usual
                    // order.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyObject");
                }
                boolean arguments1Value;
                try {
                    // Only the second value is re-read typed; on a mismatch the receiver already
                    // computed and the value carried by the exception are passed to
                    // respecialization.
                    arguments1Value = super.executeArgumentsBoolean1(frameValue, arguments1ValueImplicitType);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof boolean");
                }
                return super.methods(arguments0Value, arguments1Value);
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
                // The implicit type check must match the recorded form too, so a boolean arriving
                // in another form moves on to the next link.
                if (RubyTypesGen.RUBYTYPES.isRubyObject(arguments0Value) && RubyTypesGen.RUBYTYPES.isImplicitBoolean(arguments1Value, arguments1ValueImplicitType)) {
                    RubyObject arguments0ValueCast;
                    boolean arguments1ValueCast;
                    arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyObject(arguments0Value);
                    arguments1ValueCast = RubyTypesGen.RUBYTYPES.asImplicitBoolean(arguments1Value, arguments1ValueImplicitType);
                    return super.methods(arguments0ValueCast, arguments1ValueCast);
                } else {
                    // Values this node rejects go to the next link, which ends in an uninitialized
                    // node that can add a new specialization.
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(MethodsNodeFactory.MethodsPolymorphicNode polymorphic) {
                // The head learns only that some link accepts a boolean, so it may request
                // executeBoolean even when this link recorded RubyTrueClass or RubyFalseClass.
                polymorphic.updateArguments1ValueType(boolean.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public MethodsNodeFactory.MethodsBaseNode copyWithConstructor() {
                return new MethodsNodeFactory.MethodsRubyObjectBooleanNode(this, arguments1ValueImplicitType);
            }

            static ObjectNodes.MethodsNode createSpecialization(ObjectNodes.MethodsNode current, Class<?> arguments1ValueImplicitType) {
                return new MethodsNodeFactory.MethodsRubyObjectBooleanNode((MethodsNodeFactory.MethodsBaseNode) current, arguments1ValueImplicitType);
            }

        }

        @GeneratedBy(ObjectNodes.MethodsNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class MethodsRubyObjectUndefinedPlaceholderNode extends MethodsNodeFactory.MethodsBaseNode {

            MethodsRubyObjectUndefinedPlaceholderNode(MethodsNodeFactory.MethodsBaseNode copy) {
                super(copy);
                // Keeps the rest of the chain when this node replaces a link inside it.
                this.next0 = copy.next0;
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyObject arguments0Value;
                try {
                    arguments0Value = arguments[0].executeRubyObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child is evaluated even though the receiver failed, so both
                    // values exist before respecializing from state 2.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return super.executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyObject");
                }
                UndefinedPlaceholder arguments1Value;
                try {
                    // A second value of any other type ends in respecialization with the receiver
                    // already computed and the value carried by the exception.
                    arguments1Value = arguments[1].executeUndefinedPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    return super.executeAndSpecialize0(2, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof UndefinedPlaceholder");
                }
                return super.methods(arguments0Value, arguments1Value);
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
                // Values this node rejects go to the next link in the chain.
                if (RubyTypesGen.RUBYTYPES.isRubyObject(arguments0Value) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value)) {
                    RubyObject arguments0ValueCast;
                    UndefinedPlaceholder arguments1ValueCast;
                    arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyObject(arguments0Value);
                    arguments1ValueCast = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                    return super.methods(arguments0ValueCast, arguments1ValueCast);
                } else {
                    return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
                }
            }

            @Override
            protected void updateTypes(MethodsNodeFactory.MethodsPolymorphicNode polymorphic) {
                // Lets the head request an UndefinedPlaceholder from the second child directly
                // when every link agrees.
                polymorphic.updateArguments1ValueType(UndefinedPlaceholder.class);
                super.updateTypes(polymorphic);
            }

            @Override
            public MethodsNodeFactory.MethodsBaseNode copyWithConstructor() {
                return new MethodsNodeFactory.MethodsRubyObjectUndefinedPlaceholderNode(this);
            }

            static ObjectNodes.MethodsNode createSpecialization(ObjectNodes.MethodsNode current) {
                return new MethodsNodeFactory.MethodsRubyObjectUndefinedPlaceholderNode((MethodsNodeFactory.MethodsBaseNode) current);
            }

        }

        @GeneratedBy(ObjectNodes.MethodsNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class MethodsPolymorphicNode extends MethodsNodeFactory.MethodsBaseNode {

            @CompilerDirectives.CompilationFinal
            private Class<?> arguments0ValuePolymorphicType;
            /**
             * null until a link reports a type, then that type while all links agree, and
             * Object.class once two links disagree or a typed read fails.
             */
            @CompilerDirectives.CompilationFinal
            private Class<?> arguments1ValuePolymorphicType;

            MethodsPolymorphicNode(MethodsNodeFactory.MethodsBaseNode copy) {
                super(copy);
                // Takes over whatever chain the replaced node had; executeAndSpecialize0 then sets
                // next0 to the copied specialization.
                this.next0 = copy.next0;
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                // The receiver is always evaluated untyped and its type is left to each chain
                // member.
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value;
                try {
                    // Reading the second value in the shared type avoids boxing it when all links
                    // take the same kind.
                    if (arguments1ValuePolymorphicType == UndefinedPlaceholder.class) {
                        arguments1Value = arguments[1].executeUndefinedPlaceholder(frameValue);
                    } else if (arguments1ValuePolymorphicType == boolean.class) {
                        arguments1Value = arguments[1].executeBoolean(frameValue);
                    } else {
                        arguments1Value = arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // A failed typed read discards compiled code and widens the cached type to
                    // Object.class for good, then dispatches the value carried by the exception
                    // down the chain as usual.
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

            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Only members below the head are entered through executePolymorphic0, so the head
                // itself never receives this call.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(MethodsNodeFactory.MethodsPolymorphicNode polymorphic) {
                // Starts the walk at the first chain member; each member reports its type and
                // passes the call on until the uninitialized end.
                this.next0.updateTypes(polymorphic);
            }

            /**
             * Merges one reported type into the cache, for example boolean followed by
             * UndefinedPlaceholder gives boolean and then Object.class, while reporting boolean
             * twice leaves boolean.
             */
            protected void updateArguments1ValueType(Class<?> type) {
                if (arguments1ValuePolymorphicType == null) {
                    arguments1ValuePolymorphicType = type;
                } else if (arguments1ValuePolymorphicType != type) {
                    arguments1ValuePolymorphicType = Object.class;
                }
            }

            @Override
            public MethodsNodeFactory.MethodsBaseNode copyWithConstructor() {
                return new MethodsNodeFactory.MethodsPolymorphicNode(this);
            }

        }

        @GeneratedBy(ObjectNodes.MethodsNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class MethodsGenericNode extends MethodsNodeFactory.MethodsBaseNode {

            MethodsGenericNode(MethodsNodeFactory.MethodsBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyArray executeArray(VirtualFrame frameValue) throws UnexpectedResultException {
                // Both children are evaluated untyped on every call and executeGeneric0 decides
                // from their runtime types.
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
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

            @Override
            protected RubyArray executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Replacing the head drops the chain, so no member ever calls into this node
                // through executePolymorphic0.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(MethodsNodeFactory.MethodsPolymorphicNode polymorphic) {
            }

            @Override
            public MethodsNodeFactory.MethodsBaseNode copyWithConstructor() {
                return new MethodsNodeFactory.MethodsGenericNode(this);
            }

            static ObjectNodes.MethodsNode createSpecialization(ObjectNodes.MethodsNode current) {
                return new MethodsNodeFactory.MethodsGenericNode((MethodsNodeFactory.MethodsBaseNode) current);
            }

        }
    }
}
