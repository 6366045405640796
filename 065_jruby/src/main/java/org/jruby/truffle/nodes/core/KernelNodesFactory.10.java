/*
 * Builds the Truffle nodes for two Kernel operations, raise with two arguments and require with
 * one, as self-rewriting variants. Each variant runs its child argument nodes through typed
 * execute calls. When a child returns a value of an unexpected type, the node either rewrites
 * itself into a more general variant or passes the values down a chain linked through next0. The
 * raise polymorphic node keeps one cached class per argument, gathered from the chain through
 * updateTypes, and widens it to Object on a mismatch. A require node starts uninitialized, becomes
 * the RubyString variant on a string, and becomes generic otherwise.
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
import org.jruby.truffle.runtime.core.RubyClass;
import org.jruby.truffle.runtime.core.RubyString;

/**
 * Groups the node factories for the KernelNodes operations; each nested factory builds and
 * rewrites the variants of one operation.
 */
@GeneratedBy(KernelNodes.class)
public final class KernelNodesFactory {

    /**
     * Holds the raise variants, all subclasses of RaiseBaseNode, which differ in the argument
     * types they expect and in how they dispatch.
     */
    @GeneratedBy(KernelNodes.RaiseNode.class)
    public static final class RaiseNodeFactory implements NodeFactory<KernelNodes.RaiseNode> {

        /**
         * Handles raise called with a class and no second value, where the second child yields the
         * UndefinedPlaceholder marker.
         */
        @GeneratedBy(KernelNodes.RaiseNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class RaiseRubyClassUndefinedPlaceholderNode extends RaiseBaseNode {
            /**
             * Keeps the next0 link from the node being replaced, so the polymorphic chain stays
             * connected after this node takes its place.
             */
            RaiseRubyClassUndefinedPlaceholderNode(RaiseBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                RubyClass arguments0Value_;
                try {
                    // A typed execute avoids boxing; a non-class result comes back as an
                    // UnexpectedResultException that carries the actual value.
                    arguments0Value_ = arguments[0].executeRubyClass(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child is still evaluated before respecializing, so its side
                    // effects happen once and the rewrite receives both values.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    // ex.getResult() hands over the value already computed, so the first child is
                    // not executed a second time.
                    return executeAndSpecialize0(2, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyClass");
                }
                UndefinedPlaceholder arguments1Value_;
                try {
                    arguments1Value_ = arguments[1].executeUndefinedPlaceholder(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Only the second argument failed its check, so the already-typed first value
                    // is forwarded together with the actual second value.
                    return executeAndSpecialize0(2, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof UndefinedPlaceholder");
                }
                return super.raise(frameValue, arguments0Value_, arguments1Value_);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // Acts as one link in the chain: if both values fit this variant they are handled
                // here, and otherwise they are passed to next0 unchanged.
                if (RubyTypesGen.RUBYTYPES.isRubyClass(arguments0Value) && RubyTypesGen.RUBYTYPES.isUndefinedPlaceholder(arguments1Value)) {
                    RubyClass arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyClass(arguments0Value);
                    UndefinedPlaceholder arguments1Value_ = RubyTypesGen.RUBYTYPES.asUndefinedPlaceholder(arguments1Value);
                    return super.raise(frameValue, arguments0Value_, arguments1Value_);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            public RaiseBaseNode copyWithConstructor() {
                return new RaiseRubyClassUndefinedPlaceholderNode(this);
            }

            /**
             * Reports this variant's expected class for each argument to the polymorphic node,
             * then lets super continue with the rest of the chain.
             */
            @Override
            protected void updateTypes(RaisePolymorphicNode polymorphic) {
                polymorphic.updateArguments0ValueType(RubyClass.class);
                polymorphic.updateArguments1ValueType(UndefinedPlaceholder.class);
                super.updateTypes(polymorphic);
            }

            /**
             * The cast requires current to be a RaiseBaseNode; the new node copies its state
             * through the copy constructor.
             */
            static KernelNodes.RaiseNode createSpecialization(KernelNodes.RaiseNode current) {
                return new RaiseRubyClassUndefinedPlaceholderNode((RaiseBaseNode) current);
            }
        }

        /**
         * Handles raise called with a class and a string message; it works like the placeholder
         * variant but checks the second child as a RubyString.
         */
        @GeneratedBy(KernelNodes.RaiseNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class RaiseRubyClassRubyStringNode extends RaiseBaseNode {
            RaiseRubyClassRubyStringNode(RaiseBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                RubyClass arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeRubyClass(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object arguments1Value = arguments[1].execute(frameValue);
                    return executeAndSpecialize0(3, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyClass");
                }
                RubyString arguments1Value_;
                try {
                    // executeString throws UnexpectedResultException when the second child yields
                    // something other than a RubyString, for example the placeholder.
                    arguments1Value_ = arguments[1].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The first value has already passed as a RubyClass, so only the second
                    // argument's actual value is forwarded for respecialization.
                    return executeAndSpecialize0(3, frameValue, arguments0Value_, ex.getResult(), "Expected arguments1Value instanceof RubyString");
                }
                return super.raise(frameValue, arguments0Value_, arguments1Value_);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyClass(arguments0Value) && RubyTypesGen.RUBYTYPES.isRubyString(arguments1Value)) {
                    RubyClass arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyClass(arguments0Value);
                    RubyString arguments1Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments1Value);
                    return super.raise(frameValue, arguments0Value_, arguments1Value_);
                }
                return next0.executePolymorphic0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            public RaiseBaseNode copyWithConstructor() {
                return new RaiseRubyClassRubyStringNode(this);
            }

            @Override
            protected void updateTypes(RaisePolymorphicNode polymorphic) {
                polymorphic.updateArguments0ValueType(RubyClass.class);
                polymorphic.updateArguments1ValueType(RubyString.class);
                super.updateTypes(polymorphic);
            }

            static KernelNodes.RaiseNode createSpecialization(KernelNodes.RaiseNode current) {
                return new RaiseRubyClassRubyStringNode((RaiseBaseNode) current);
            }
        }

        /**
         * Sits at the head of the chain: it picks a typed execute for each child from the cached
         * classes, then always dispatches through next0.
         */
        @GeneratedBy(KernelNodes.RaiseNode.class)
        @NodeInfo(cost = NodeCost.POLYMORPHIC)
        private static final class RaisePolymorphicNode extends RaiseBaseNode {
            /**
             * CompilationFinal makes compiled code treat these fields as constants, which is why
             * execute invalidates compiled code before changing them.
             */
            @CompilerDirectives.CompilationFinal private Class<?> arguments0ValuePolymorphicType;
            @CompilerDirectives.CompilationFinal private Class<?> arguments1ValuePolymorphicType;

            RaisePolymorphicNode(RaiseBaseNode copy) {
                super(copy);
                this.next0 = copy.next0;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value_;
                try {
                    // The cached class picks which typed execute to call; null or Object falls
                    // through to the plain execute, which cannot throw UnexpectedResultException.
                    if (arguments0ValuePolymorphicType == RubyClass.class) {
                        arguments0Value_ = arguments[0].executeRubyClass(frameValue);
                    } else if (arguments0ValuePolymorphicType == RubyString.class) {
                        arguments0Value_ = arguments[0].executeString(frameValue);
                    } else {
                        arguments0Value_ = arguments[0].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // The second child is evaluated here so both values reach the chain and its
                    // side effects are not skipped.
                    Object arguments1Value = arguments[1].execute(frameValue);
                    // Drops compiled code and returns to the interpreter before writing the
                    // CompilationFinal field, so no compiled code keeps the old constant.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Widens to Object so later runs use plain execute for this argument; for
                    // example, a cached RubyClass that meets a string stays Object from then on.
                    arguments0ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, ex.getResult(), arguments1Value);
                }
                Object arguments1Value_;
                try {
                    if (arguments1ValuePolymorphicType == UndefinedPlaceholder.class) {
                        arguments1Value_ = arguments[1].executeUndefinedPlaceholder(frameValue);
                    } else if (arguments1ValuePolymorphicType == RubyString.class) {
                        arguments1Value_ = arguments[1].executeString(frameValue);
                    } else {
                        arguments1Value_ = arguments[1].execute(frameValue);
                    }
                } catch (UnexpectedResultException ex) {
                    // Same invalidate-then-widen step as for the first argument, applied to the
                    // second argument's cached class.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    arguments1ValuePolymorphicType = Object.class;
                    return next0.executePolymorphic0(frameValue, arguments0Value_, ex.getResult());
                }
                // Both values are now known, so the chain in next0 decides which variant handles
                // them.
                return next0.executePolymorphic0(frameValue, arguments0Value_, arguments1Value_);
            }

            @Override
            public RaiseBaseNode copyWithConstructor() {
                return new RaisePolymorphicNode(this);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // The polymorphic node never matches values itself; its execute calls next0
                // directly, so this method is not expected to run.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(RaisePolymorphicNode polymorphic) {
                // Forwards to the first chain member, which adds its classes and continues down
                // the chain through super.updateTypes.
                next0.updateTypes(polymorphic);
            }

            /**
             * Merges one class into the cache: the first report is stored, a repeat of the same
             * class keeps it, and a different class collapses it to Object. Example: RubyClass
             * then RubyClass stays RubyClass, but UndefinedPlaceholder then RubyString for
             * argument 1 becomes Object.
             */
            protected void updateArguments0ValueType(Class<?> type) {
                if (arguments0ValuePolymorphicType == null) {
                    arguments0ValuePolymorphicType = type;
                } else if (arguments0ValuePolymorphicType != type) {
                    arguments0ValuePolymorphicType = Object.class;
                }
            }

            protected void updateArguments1ValueType(Class<?> type) {
                if (arguments1ValuePolymorphicType == null) {
                    arguments1ValuePolymorphicType = type;
                } else if (arguments1ValuePolymorphicType != type) {
                    arguments1ValuePolymorphicType = Object.class;
                }
            }
        }

        /**
         * Accepts any argument values: it runs both children untyped and passes the results to
         * executeGeneric0 instead of checking types itself.
         */
        @GeneratedBy(KernelNodes.RaiseNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class RaiseGenericNode extends RaiseBaseNode {
            /**
             * Unlike the other raise variants, this constructor does not copy next0, because
             * execute never uses the chain.
             */
            RaiseGenericNode(RaiseBaseNode copy) {
                super(copy);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object arguments0Value = arguments[0].execute(frameValue);
                Object arguments1Value = arguments[1].execute(frameValue);
                return super.executeGeneric0(frameValue, arguments0Value, arguments1Value);
            }

            @Override
            public RaiseBaseNode copyWithConstructor() {
                return new RaiseGenericNode(this);
            }

            @Override
            protected Object executePolymorphic0(VirtualFrame frameValue, Object arguments0Value, Object arguments1Value) {
                // The generic variant handles every value inside execute, so reaching its chain
                // method is treated as an error.
                throw new AssertionError("Should not be reached.");
            }

            @Override
            protected void updateTypes(RaisePolymorphicNode polymorphic) {
            }

            static KernelNodes.RaiseNode createSpecialization(KernelNodes.RaiseNode current) {
                return new RaiseGenericNode((RaiseBaseNode) current);
            }
        }
    }

    /**
     * Builds require nodes; a single factory instance is created on the first getInstance call and
     * reused after that.
     */
    @GeneratedBy(KernelNodes.RequireNode.class)
    public static final class RequireNodeFactory implements NodeFactory<KernelNodes.RequireNode> {
        private static RequireNodeFactory requireNodeFactoryInstance = null;

        private RequireNodeFactory() {
        }

        /**
         * Reflective entry point: it needs exactly three values, each either null or of the
         * expected type. A null value passes the check and the cast, while a call with two values
         * throws IllegalArgumentException.
         */
        @Override
        public KernelNodes.RequireNode createNode(Object... arguments) {
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext)  && (arguments[1] == null || arguments[1] instanceof SourceSection)  && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<KernelNodes.RequireNode> getNodeClass() {
            return KernelNodes.RequireNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Lists one constructor signature, which matches the argument layout that createNode
            // checks.
            return Arrays.asList(Arrays.asList(new Class<?>[] {RubyContext.class, SourceSection.class, RubyNode[].class}));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Declares a single RubyNode as the execution input, matching the one child that every
            // variant evaluates.
            return Arrays.asList(new Class[] {RubyNode.class});
        }

        @GeneratedBy(KernelNodes.RequireNode.class)
        private abstract static class RequireBaseNode extends KernelNodes.RequireNode {
            /**
             * The children array lets the Truffle runtime adopt and visit the argument nodes;
             * variants read only index 0.
             */
            @Node.Children protected final RubyNode[] arguments;

            RequireBaseNode(RequireBaseNode copy) {
                super(copy);
                // Copies into a new array of the same length; the child nodes themselves are the
                // same objects, only the array is new.
                arguments = new RubyNode[copy.arguments.length];
                System.arraycopy(copy.arguments, 0, arguments, 0, copy.arguments.length);
            }

            RequireBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                // Stores the caller's array as given, without copying it.
                this.arguments = arguments;
            }

            /**
             * Runs only in the interpreter. A minimumState of 0 with a RubyString value rewrites
             * to the RubyString variant and calls require; any other case rewrites to the generic
             * variant. Example: the uninitialized node passes 0, so a string specializes, while
             * the RubyString node passes 1, so a mismatch always goes generic.
             */
            protected final boolean executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return replace((RequireBaseNode) RequireRubyStringNode.createSpecialization(this), message).require(arguments0Value_);
                }
                // The generic path throws UnsupportedSpecializationException for a value that is
                // not a string, after the node has already been replaced.
                return replace((RequireBaseNode) RequireGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value);
            }

            /**
             * Marked as a slow path so it stays out of compiled code. It accepts only RubyString
             * and reports any other value against the child at index 0.
             */
            @CompilerDirectives.SlowPath
            protected final boolean executeGeneric0(Object arguments0Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyString(arguments0Value)) {
                    RubyString arguments0Value_ = RubyTypesGen.RUBYTYPES.asRubyString(arguments0Value);
                    return super.require(arguments0Value_);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[] {arguments[0]}, arguments0Value);
                }
            }

            /**
             * With DetailedRewriteReasons enabled, appends the value's toString and its simple
             * class name to the reason; for a null value it appends null and skips the class name.
             * Otherwise it returns the reason unchanged.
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

        @GeneratedBy(KernelNodes.RequireNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class RequireRubyStringNode extends RequireBaseNode {
            RequireRubyStringNode(RequireBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyString arguments0Value_;
                try {
                    arguments0Value_ = arguments[0].executeString(frameValue);
                } catch (UnexpectedResultException ex) {
                    // Passing 1 skips the string branch in executeAndSpecialize0, so a value that
                    // is not a string makes this node generic and does not rebuild it as itself.
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), "Expected arguments0Value instanceof RubyString");
                }
                return super.require(arguments0Value_);
            }

            /**
             * Boxes the boolean for callers of the untyped execute; a value carried by
             * UnexpectedResultException is returned as it is.
             */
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

            static KernelNodes.RequireNode createSpecialization(KernelNodes.RequireNode current) {
                return new RequireRubyStringNode((RequireBaseNode) current);
            }
        }

        @GeneratedBy(KernelNodes.RequireNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class RequireGenericNode extends RequireBaseNode {
            RequireGenericNode(RequireBaseNode copy) {
                super(copy);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = arguments[0].execute(frameValue);
                return super.executeGeneric0(arguments0Value);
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

            static KernelNodes.RequireNode createSpecialization(KernelNodes.RequireNode current) {
                return new RequireGenericNode((RequireBaseNode) current);
            }
        }

        /**
         * Lets a caller replace an existing require node directly with the generic variant,
         * skipping the rewrite steps.
         */
        public static KernelNodes.RequireNode createGeneric(KernelNodes.RequireNode thisNode) {
            return RequireGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every new require node starts uninitialized and specializes on its first execution.
         */
        public static KernelNodes.RequireNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return RequireUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<KernelNodes.RequireNode> getInstance() {
            if (requireNodeFactoryInstance == null) {
                requireNodeFactoryInstance = new RequireNodeFactory();
            }
            return requireNodeFactoryInstance;
        }

        /**
         * Holds no type assumption; its only job is to pick a variant the first time it runs.
         */
        @GeneratedBy(KernelNodes.RequireNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class RequireUninitializedNode extends RequireBaseNode {
            RequireUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public boolean executeBoolean(VirtualFrame frameValue) throws UnexpectedResultException {
                // Leaves compiled code before the rewrite, because replacing a node is not allowed
                // in compiled code.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = arguments[0].execute(frameValue);
                // A state of 0 allows either variant, so the first value seen decides between the
                // RubyString variant and the generic one.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, "Uninitialized monomorphic");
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

            static KernelNodes.RequireNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new RequireUninitializedNode(context, sourceSection, arguments);
            }
        }
    }
}
