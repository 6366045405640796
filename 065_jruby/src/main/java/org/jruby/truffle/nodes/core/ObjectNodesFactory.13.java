/*
 * Builds self-rewriting Truffle nodes for two Ruby object operations: freezing an object and
 * asking whether it is frozen. Each factory's create returns an uninitialized node whose single
 * child, arguments[0], yields the receiver. On its first run that node evaluates the child and
 * replaces itself with a monomorphic node if the value is a RubyObject, or with a generic node
 * otherwise. A monomorphic node rewrites to generic the first time its child cannot produce a
 * RubyObject, so nodes only move forward through these states. The generic node checks the type on
 * every run and throws UnsupportedSpecializationException for any other value. Rewrites copy the
 * child array from the node being replaced.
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
import org.jruby.truffle.runtime.core.RubyObject;

@GeneratedBy(ObjectNodes.class)
public final class ObjectNodesFactory {

    /**
     * Factory for freeze nodes; the constructor is private, so callers reach the shared instance
     * through getInstance or use the static create methods.
     */
    @GeneratedBy(ObjectNodes.FreezeNode.class)
    public static final class FreezeNodeFactory implements NodeFactory<ObjectNodes.FreezeNode> {

        private FreezeNodeFactory() {
        }

        @Override
        public ObjectNodes.FreezeNode createNode(Object... arguments) {
            // Null is accepted in any of the three positions because each check is "null or
            // instanceof". For example (context, null, children) passes, while a two-element array
            // or a String in position 0 throws.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ObjectNodes.FreezeNode> getNodeClass() {
            return ObjectNodes.FreezeNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // There is one accepted constructor shape, in the same order createNode checks it.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // A single RubyNode child is evaluated, which matches the code reading only
            // arguments[0].
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Skips the uninitialized and monomorphic states and goes straight to the generic node.
         * thisNode must be a FreezeBaseNode, because createSpecialization casts it.
         */
        public static ObjectNodes.FreezeNode createGeneric(ObjectNodes.FreezeNode thisNode) {
            return FreezeGenericNode.createSpecialization(thisNode);
        }

        /**
         * New nodes always start uninitialized and choose their state on their first execution.
         */
        public static ObjectNodes.FreezeNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return FreezeUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<ObjectNodes.FreezeNode> getInstance() {
            // The factory is created on the first call and the same object is returned afterwards.
            if (freezeNodeFactoryInstance == null) {
                freezeNodeFactoryInstance = new FreezeNodeFactory();
            }
            return freezeNodeFactoryInstance;
        }

        @GeneratedBy(ObjectNodes.FreezeNode.class)
        private static abstract class FreezeBaseNode extends ObjectNodes.FreezeNode {

            /**
             * This is the child node array. Only index 0 is executed here, so the array must hold
             * at least one element before the node runs.
             */
            @Node.Children protected final RubyNode[] arguments;

            FreezeBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            FreezeBaseNode(FreezeBaseNode copy) {
                super(copy);
                // A shallow clone, so the replacement node gets its own array that still refers to
                // the same child nodes.
                this.arguments = copy.arguments.clone();
            }

            /**
             * minimumState is 0 when called from the uninitialized node, so the RubyObject state
             * is allowed. It is 1 when called from the monomorphic node, which forces the generic
             * state and prevents a rewrite back. For example, an uninitialized node that sees a
             * RubyObject becomes monomorphic. If a later child result is not a RubyObject, the
             * call passes 1 and the node becomes generic.
             */
            protected final RubyObject executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                // This rewrite path must only run in the interpreter, never in compiled code.
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyObject(arguments0Value)) {
                    RubyObject arguments0ValueCast = (RubyObject) RubyTypesGen.RUBYTYPES.asRubyObject(arguments0Value);
                    // replace swaps this node out of the tree and returns the new node. The
                    // current call still computes its result through that node, so the rewrite is
                    // invisible to the caller.
                    return replace((FreezeBaseNode) FreezeRubyObjectNode.createSpecialization(this), message)
                            .freeze(arguments0ValueCast);
                }
                // This is the fallback for every other case. The node becomes generic before
                // executeGeneric0 runs, so it stays generic even if that call throws for a
                // non-RubyObject value.
                return replace((FreezeBaseNode) FreezeGenericNode.createSpecialization(this), message)
                            .executeGeneric0((Object) arguments0Value);
            }

            @CompilerDirectives.SlowPath
            protected final RubyObject executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyObject(arguments0Value)) {
                    RubyObject arguments0ValueCast = (RubyObject) RubyTypesGen.RUBYTYPES.asRubyObject(arguments0Value);
                    return super.freeze(arguments0ValueCast);
                } else {
                    // The exception names arguments[0] as the child whose value no specialization
                    // accepts.
                    throw new UnsupportedSpecializationException(this, new Node[] {arguments[0]}, arguments0Value);
                }
            }

            /**
             * When DetailedRewriteReasons is on, the rewrite message also shows the value and its
             * class. For example, the reason "Uninitialized monomorphic" with a RubyObject
             * printing as X gives "Uninitialized monomorphic (arguments0Value = X (RubyObject))".
             * A null value gives "... (arguments0Value = null)". When the option is off, the
             * reason is returned unchanged.
             */
            protected static String createInfo0(String message, Object arguments0Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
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

        @GeneratedBy(ObjectNodes.FreezeNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class FreezeUninitializedNode extends FreezeBaseNode {

            FreezeUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyObject executeRubyObject(VirtualFrame frameValue) throws UnexpectedResultException {
                // Invalidates any compiled code and returns to the interpreter, because this node
                // is about to replace itself.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The value's type is not yet known, so the child is run through its untyped
                // execute.
                Object arguments0Value = arguments[0].execute(frameValue);

                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Boxes the typed result for callers that want an Object. If an
                // UnexpectedResultException reaches here, the value it carries is returned.
                try {
                    RubyObject value = executeRubyObject(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ObjectNodes.FreezeNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new FreezeUninitializedNode(context, sourceSection, arguments);
            }
        }

        @GeneratedBy(ObjectNodes.FreezeNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class FreezeRubyObjectNode extends FreezeBaseNode {

            FreezeRubyObjectNode(FreezeBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyObject executeRubyObject(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyObject arguments0Value_;
                try {
                    // Asks the child for a RubyObject directly. A child that cannot produce one
                    // throws UnexpectedResultException carrying the value it did produce.
                    arguments0Value_ = (RubyObject) arguments[0].executeRubyObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The child's actual value is not lost: it is passed on so this call still
                    // completes after the node rewrites to generic.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyObject");
                }
                // Fast path: no type check is needed, because the child already returned a
                // RubyObject.
                return super.freeze(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyObject value = executeRubyObject(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ObjectNodes.FreezeNode createSpecialization(ObjectNodes.FreezeNode current) {
                return new FreezeRubyObjectNode((FreezeBaseNode) current);
            }
        }

        @GeneratedBy(ObjectNodes.FreezeNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class FreezeGenericNode extends FreezeBaseNode {

            FreezeGenericNode(FreezeBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyObject executeRubyObject(VirtualFrame frameValue) throws UnexpectedResultException {
                // Runs the child untyped on every call and lets executeGeneric0 sort the value
                // out. Any value that is not a RubyObject ends in
                // UnsupportedSpecializationException.
                Object arguments0Value = arguments[0].execute(frameValue);

                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyObject value = executeRubyObject(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ObjectNodes.FreezeNode createSpecialization(ObjectNodes.FreezeNode current) {
                return new FreezeGenericNode((FreezeBaseNode) current);
            }
        }

        /**
         * Holds the shared factory instance, set by the first call to getInstance.
         */
        private static FreezeNodeFactory freezeNodeFactoryInstance;
    }

    /**
     * Factory for nodes that report whether an object is frozen. It has the same structure as the
     * freeze factory, but its nodes return a boolean through executeBoolean.
     */
    @GeneratedBy(ObjectNodes.FrozenNode.class)
    public static final class FrozenNodeFactory implements NodeFactory<ObjectNodes.FrozenNode> {

        private FrozenNodeFactory() {
        }

        @Override
        public ObjectNodes.FrozenNode createNode(Object... arguments) {
            // Accepts exactly three arguments, each either null or of the listed type. Anything
            // else throws IllegalArgumentException.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ObjectNodes.FrozenNode> getNodeClass() {
            return ObjectNodes.FrozenNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class);
        }

        /**
         * Goes straight to the generic state. thisNode must be a FrozenBaseNode because of the
         * cast in createSpecialization.
         */
        public static ObjectNodes.FrozenNode createGeneric(ObjectNodes.FrozenNode thisNode) {
            return FrozenGenericNode.createSpecialization(thisNode);
        }

        /**
         * Returns an uninitialized node that specializes itself on its first executeBoolean.
         */
        public static ObjectNodes.FrozenNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return FrozenUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<ObjectNodes.FrozenNode> getInstance() {
            if (frozenNodeFactoryInstance == null) {
                frozenNodeFactoryInstance = new FrozenNodeFactory();
            }
            return frozenNodeFactoryInstance;
        }

        @GeneratedBy(ObjectNodes.FrozenNode.class)
        private static abstract class FrozenBaseNode extends ObjectNodes.FrozenNode {

            /**
             * This is the child array. Element 0 produces the object being tested.
             */
            @Node.Children protected final RubyNode[] arguments;

            FrozenBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            FrozenBaseNode(FrozenBaseNode copy) {
                super(copy);
                // A shallow copy, so rewritten nodes do not share the array object but do share
                // its children.
                this.arguments = copy.arguments.clone();
            }

            /**
             * Follows the same state rules as the freeze version. Passing 0 allows the RubyObject
             * state, and passing 1 forces the generic state. The boolean comes from isFrozen on
             * whichever node replaced this one.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyObject(arguments0Value)) {
                    RubyObject arguments0ValueCast = (RubyObject) RubyTypesGen.RUBYTYPES.asRubyObject(arguments0Value);
                    return replace((FrozenBaseNode) FrozenRubyObjectNode.createSpecialization(this), message)
                            .isFrozen(arguments0ValueCast);
                }
                // Any value that is not a RubyObject, and any request from the monomorphic state,
                // ends up in the generic node.
                return replace((FrozenBaseNode) FrozenGenericNode.createSpecialization(this), message)
                            .executeGeneric0((Object) arguments0Value);
            }

            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyObject(arguments0Value)) {
                    RubyObject arguments0ValueCast = (RubyObject) RubyTypesGen.RUBYTYPES.asRubyObject(arguments0Value);
                    return super.isFrozen(arguments0ValueCast);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {arguments[0]}, arguments0Value);
                }
            }

            /**
             * Builds the same extended rewrite message as the freeze version when
             * DetailedRewriteReasons is set.
             */
            protected static String createInfo0(String message, Object arguments0Value) {
                if (TruffleOptions.DetailedRewriteReasons) {
                    StringBuilder builder = new StringBuilder(message);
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

        @GeneratedBy(ObjectNodes.FrozenNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class FrozenUninitializedNode extends FrozenBaseNode {

            FrozenUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Drops out of compiled code before rewriting, because the compiled code assumed
                // this node would not change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);

                // The "Uninitialized monomorphic" reason is recorded in the replace message.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Boxes the boolean to an Object. The catch returns whatever value an
                // UnexpectedResultException carries.
                try {
                    boolean value = executeBoolean(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ObjectNodes.FrozenNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new FrozenUninitializedNode(context, sourceSection, arguments);
            }
        }

        @GeneratedBy(ObjectNodes.FrozenNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class FrozenRubyObjectNode extends FrozenBaseNode {

            FrozenRubyObjectNode(FrozenBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyObject arguments0Value_;
                try {
                    // Expects a RubyObject from the child. Any other value comes back inside
                    // UnexpectedResultException and triggers a one-way rewrite to generic.
                    arguments0Value_ = (RubyObject) arguments[0].executeRubyObject(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyObject");
                }
                // The child already guaranteed a RubyObject, so isFrozen is called without a
                // check.
                return super.isFrozen(arguments0Value_);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    boolean value = executeBoolean(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ObjectNodes.FrozenNode createSpecialization(ObjectNodes.FrozenNode current) {
                return new FrozenRubyObjectNode((FrozenBaseNode) current);
            }
        }

        @GeneratedBy(ObjectNodes.FrozenNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class FrozenGenericNode extends FrozenBaseNode {

            FrozenGenericNode(FrozenBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // The generic state pays for an untyped child call and a type test every time.
                Object arguments0Value = arguments[0].execute(frameValue);

                // Returns the frozen flag, or throws UnsupportedSpecializationException when the
                // value is not a RubyObject.
                return super.executeGeneric0(arguments0Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    boolean value = executeBoolean(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ObjectNodes.FrozenNode createSpecialization(ObjectNodes.FrozenNode current) {
                return new FrozenGenericNode((FrozenBaseNode) current);
            }
        }

        /**
         * Holds the factory instance, created lazily by getInstance.
         */
        private static FrozenNodeFactory frozenNodeFactoryInstance;
    }
}
