/*
 * Builds and rewrites the executable nodes for three Ruby module operations, where each node takes
 * two child nodes and passes their values to a handler method of its node class. Each public
 * factory offers a reflective createNode, signature queries and static create methods, and every
 * node it builds starts in an uninitialized state. On first execution that node evaluates both
 * children and checks whether they are a RubyModule and an Object[]. It then replaces itself with
 * a typed node for that pair, or with a generic node that rechecks the types on every call. A
 * typed node that later sees other types rewrites itself to the generic node, so a node only moves
 * forward through the uninitialized, typed and generic states.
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
import org.jruby.truffle.runtime.core.RubyModule;

/**
 * Holds one nested factory per node class, and each factory keeps its own static instance field.
 */
@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    /**
     * Factory for PrivateNode, whose two evaluated children are handed to doPrivate as a
     * RubyModule and an Object[].
     */
    @GeneratedBy(ModuleNodes.PrivateNode.class)
    public static final class PrivateNodeFactory implements NodeFactory<ModuleNodes.PrivateNode> {

        /**
         * Filled lazily by getInstance and stays null until the first call.
         */
        private static PrivateNodeFactory privateNodeFactoryInstance;

        /**
         * Private, so instances come only from getInstance.
         */
        private PrivateNodeFactory() {
        }

        @Override
        public ModuleNodes.PrivateNode createNode(Object... arguments) {
            // Accepts exactly three arguments in the order context, source section, child array,
            // and a null passes every instanceof guard here. For example, createNode(context,
            // section) has length 2 and is rejected, while createNode(null, null, null) passes the
            // check.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                // Reached for a wrong argument count or for any argument of the wrong type.
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ModuleNodes.PrivateNode> getNodeClass() {
            return ModuleNodes.PrivateNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single signature, matching the parameter order that createNode checks and create
            // takes.
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child nodes; the handler runs only if the first yields a RubyModule and the
            // second an Object[].
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Builds the generic node directly from an existing node and skips the typed state.
         * createSpecialization casts the node to PrivateBaseNode, so a node not built by this
         * factory causes a ClassCastException.
         */
        public static ModuleNodes.PrivateNode createGeneric(ModuleNodes.PrivateNode thisNode) {
            return PrivateGenericNode.createSpecialization(thisNode);
        }

        /**
         * Every node made here starts uninitialized and specializes itself on its first execution.
         */
        public static ModuleNodes.PrivateNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return PrivateUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        /**
         * Creates the factory on the first call and returns that same instance on later calls.
         */
        public static NodeFactory<ModuleNodes.PrivateNode> getInstance() {
            if (privateNodeFactoryInstance == null) {
                privateNodeFactoryInstance = new PrivateNodeFactory();
            }
            return privateNodeFactoryInstance;
        }

        /**
         * Shared base of the three node states, holding the children plus the specialization and
         * generic logic that all of them call.
         */
        @GeneratedBy(ModuleNodes.PrivateNode.class)
        private abstract static class PrivateBaseNode extends ModuleNodes.PrivateNode {

            /**
             * Marked as children so Truffle treats the array's nodes as this node's children; only
             * indexes 0 and 1 are read here.
             */
            @Node.Children protected final RubyNode[] arguments;

            PrivateBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            /**
             * Copy constructor used when one state replaces another. The clone gives the new node
             * its own array holding the same child nodes, so the children carry over without being
             * rebuilt.
             */
            PrivateBaseNode(PrivateBaseNode copy) {
                super(copy);
                this.arguments = copy.arguments.clone();
            }

            /**
             * Chooses and installs the next state, then finishes the current call with it. A
             * minimumState of 0 (from the uninitialized node) allows the typed RubyModule state,
             * while 1 (from the typed node) skips it. Example: a RubyModule and an Object[] at
             * state 0 install PrivateRubyModuleNode and call doPrivate, but the same pair at state
             * 1 installs PrivateGenericNode.
             */
            protected final RubyModule executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                // Rewriting runs only in the interpreter, and this asserts that the code is never
                // compiled.
                CompilerAsserts.neverPartOfCompilation();
                // Built before replace so the rewrite reason describes the values that caused it.
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    Object[] arguments1ValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    // replace swaps this node out of the tree and returns the new node, so
                    // doPrivate runs on the replacement with the values already evaluated and the
                    // children are not executed again.
                    return replace((PrivateBaseNode) PrivateRubyModuleNode.createSpecialization(this), message).doPrivate(arguments0ValueCast, arguments1ValueCast);
                }
                // Any pair that fails the typed check, or any pair at state 1, lands here, and the
                // generic node throws if the types still do not match.
                return replace((PrivateBaseNode) PrivateGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            /**
             * SlowPath keeps this out of the compiled fast path. It re-checks both types on every
             * call instead of relying on an earlier specialization.
             */
            @CompilerDirectives.SlowPath
            protected final RubyModule executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    Object[] arguments1ValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    return super.doPrivate(arguments0ValueCast, arguments1ValueCast);
                }
                // Raised when the values fit no specialization; it carries both child nodes and
                // their values so the error can point at the operands involved.
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Returns the reason unchanged unless TruffleOptions.DetailedRewriteReasons is set.
             * When it is set, each value and its simple class name are appended, e.g. "reason
             * (arguments0Value = <module text> (RubyModule), arguments1Value = null)", and a null
             * value gets no class suffix.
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
         * Initial state with no type assumptions, which exists only to be replaced on its first
         * execution.
         */
        @GeneratedBy(ModuleNodes.PrivateNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class PrivateUninitializedNode extends PrivateBaseNode {

            PrivateUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException {
                // Invalidates any compiled code holding this node and returns to the interpreter
                // before the tree is rewritten.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both children are evaluated as plain objects, first then second, so their values
                // can be inspected before a state is chosen.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                // Passes 0 so the typed state is still allowed.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            /**
             * Untyped entry point that returns the RubyModule result, or the value carried by an
             * UnexpectedResultException if executeRubyModule reports one.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyModule value = executeRubyModule(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ModuleNodes.PrivateNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new PrivateUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Typed state taken after a call saw a RubyModule and an Object[]; its children are
         * executed through their typed methods.
         */
        @GeneratedBy(ModuleNodes.PrivateNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class PrivateRubyModuleNode extends PrivateBaseNode {

            PrivateRubyModuleNode(PrivateBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyModule arguments0Value;
                try {
                    // If the first child yields something other than a RubyModule, its value
                    // arrives inside the exception.
                    arguments0Value = this.arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child is still evaluated, as an Object, so both operands are
                    // computed once and in order before the rewrite. Passing 1 rules out
                    // re-entering this typed state.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyModule");
                }
                Object[] arguments1Value;
                try {
                    arguments1Value = this.arguments[1].executeObjectArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    // At this point the first value is already a RubyModule, and only the second
                    // failed to be an Object[].
                    return executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof Object[]");
                }
                // Fast path: both typed executions succeeded, so no checks or casts are needed.
                return super.doPrivate(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyModule value = executeRubyModule(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * Called from executeAndSpecialize0 with the current node, whose children are copied
             * over.
             */
            static ModuleNodes.PrivateNode createSpecialization(ModuleNodes.PrivateNode current) {
                return new PrivateRubyModuleNode((PrivateBaseNode) current);
            }

        }

        /**
         * Final state, which never rewrites itself, checks types on each call and throws for pairs
         * it cannot handle.
         */
        @GeneratedBy(ModuleNodes.PrivateNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class PrivateGenericNode extends PrivateBaseNode {

            PrivateGenericNode(PrivateBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException {
                // Children are evaluated as objects, so values of any type reach executeGeneric0.
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyModule value = executeRubyModule(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            /**
             * The cast requires a node derived from this factory's base class.
             */
            static ModuleNodes.PrivateNode createSpecialization(ModuleNodes.PrivateNode current) {
                return new PrivateGenericNode((PrivateBaseNode) current);
            }

        }
    }

    /**
     * Factory for PrivateClassMethodNode, built the same way as the PrivateNode factory but
     * dispatching to privateClassMethod; its singleton field and its nodes are separate.
     */
    @GeneratedBy(ModuleNodes.PrivateClassMethodNode.class)
    public static final class PrivateClassMethodNodeFactory implements NodeFactory<ModuleNodes.PrivateClassMethodNode> {

        /**
         * This factory's own lazily created singleton, independent of the PrivateNode factory's.
         */
        private static PrivateClassMethodNodeFactory privateClassMethodNodeFactoryInstance;

        private PrivateClassMethodNodeFactory() {
        }

        @Override
        public ModuleNodes.PrivateClassMethodNode createNode(Object... arguments) {
            // Same three-argument check: nulls pass, and a wrong count or type falls through to
            // the exception.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ModuleNodes.PrivateClassMethodNode> getNodeClass() {
            return ModuleNodes.PrivateClassMethodNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * The node passed in must derive from PrivateClassMethodBaseNode for the cast to succeed.
         */
        public static ModuleNodes.PrivateClassMethodNode createGeneric(ModuleNodes.PrivateClassMethodNode thisNode) {
            return PrivateClassMethodGenericNode.createSpecialization(thisNode);
        }

        public static ModuleNodes.PrivateClassMethodNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return PrivateClassMethodUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

        public static NodeFactory<ModuleNodes.PrivateClassMethodNode> getInstance() {
            if (privateClassMethodNodeFactoryInstance == null) {
                privateClassMethodNodeFactoryInstance = new PrivateClassMethodNodeFactory();
            }
            return privateClassMethodNodeFactoryInstance;
        }

        /**
         * Base for the class-method states, with the same child array, rewrite and generic logic
         * as PrivateBaseNode but calling privateClassMethod.
         */
        @GeneratedBy(ModuleNodes.PrivateClassMethodNode.class)
        private abstract static class PrivateClassMethodBaseNode extends ModuleNodes.PrivateClassMethodNode {

            @Node.Children protected final RubyNode[] arguments;

            PrivateClassMethodBaseNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection);
                this.arguments = arguments;
            }

            PrivateClassMethodBaseNode(PrivateClassMethodBaseNode copy) {
                super(copy);
                this.arguments = copy.arguments.clone();
            }

            /**
             * At minimumState 0, a RubyModule and Object[] pair installs the typed class-method
             * node. At state 1, or for any other pair, the generic node is installed and
             * type-checks the values.
             */
            protected final RubyModule executeAndSpecialize0(int minimumState, VirtualFrame frameValue, Object arguments0Value, Object arguments1Value, String reason) {
                CompilerAsserts.neverPartOfCompilation();
                String message = createInfo0(reason, arguments0Value, arguments1Value);
                if (minimumState < 1 && RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    Object[] arguments1ValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    // The replacement handles this call with the values already computed.
                    return replace((PrivateClassMethodBaseNode) PrivateClassMethodRubyModuleNode.createSpecialization(this), message).privateClassMethod(arguments0ValueCast, arguments1ValueCast);
                }
                return replace((PrivateClassMethodBaseNode) PrivateClassMethodGenericNode.createSpecialization(this), message).executeGeneric0(arguments0Value, arguments1Value);
            }

            /**
             * Re-checks types on every generic call and throws UnsupportedSpecializationException
             * when the first value is not a RubyModule or the second is not an Object[].
             */
            @CompilerDirectives.SlowPath
            protected final RubyModule executeGeneric0(Object arguments0Value, Object arguments1Value) {
                if (RubyTypesGen.RUBYTYPES.isRubyModule(arguments0Value) && RubyTypesGen.RUBYTYPES.isObjectArray(arguments1Value)) {
                    RubyModule arguments0ValueCast = RubyTypesGen.RUBYTYPES.asRubyModule(arguments0Value);
                    Object[] arguments1ValueCast = RubyTypesGen.RUBYTYPES.asObjectArray(arguments1Value);
                    return super.privateClassMethod(arguments0ValueCast, arguments1ValueCast);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.arguments[0], this.arguments[1]}, arguments0Value, arguments1Value);
            }

            /**
             * Formats the reason the same way as the PrivateNode version, adding detail only when
             * DetailedRewriteReasons is on.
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
         * Starting state of each class-method node.
         */
        @GeneratedBy(ModuleNodes.PrivateClassMethodNode.class)
        @NodeInfo(cost = NodeCost.UNINITIALIZED)
        private static final class PrivateClassMethodUninitializedNode extends PrivateClassMethodBaseNode {

            PrivateClassMethodUninitializedNode(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                super(context, sourceSection, arguments);
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException {
                // Leaves compiled code before rewriting, so the old assumptions are not kept.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                // State 0 still permits the typed specialization.
                return super.executeAndSpecialize0(0, frameValue, arguments0Value, arguments1Value, "Uninitialized monomorphic");
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyModule value = executeRubyModule(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ModuleNodes.PrivateClassMethodNode createSpecialization(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
                return new PrivateClassMethodUninitializedNode(context, sourceSection, arguments);
            }

        }

        /**
         * Typed class-method state; its first type miss sends it to the generic state through
         * minimumState 1.
         */
        @GeneratedBy(ModuleNodes.PrivateClassMethodNode.class)
        @NodeInfo(cost = NodeCost.MONOMORPHIC)
        private static final class PrivateClassMethodRubyModuleNode extends PrivateClassMethodBaseNode {

            PrivateClassMethodRubyModuleNode(PrivateClassMethodBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException {
                RubyModule arguments0Value;
                try {
                    arguments0Value = this.arguments[0].executeRubyModule(frameValue);
                } catch (UnexpectedResultException ex) {
                    // The second child still runs once, so evaluation order and side effects match
                    // the other paths.
                    Object arguments1Value = this.arguments[1].execute(frameValue);
                    return executeAndSpecialize0(1, frameValue, ex.getResult(), arguments1Value, "Expected arguments0Value instanceof RubyModule");
                }
                Object[] arguments1Value;
                try {
                    arguments1Value = this.arguments[1].executeObjectArray(frameValue);
                } catch (UnexpectedResultException ex) {
                    return executeAndSpecialize0(1, frameValue, arguments0Value, ex.getResult(), "Expected arguments1Value instanceof Object[]");
                }
                // Both values arrived with their expected types.
                return super.privateClassMethod(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyModule value = executeRubyModule(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ModuleNodes.PrivateClassMethodNode createSpecialization(ModuleNodes.PrivateClassMethodNode current) {
                return new PrivateClassMethodRubyModuleNode((PrivateClassMethodBaseNode) current);
            }

        }

        /**
         * Final class-method state that accepts any values and type-checks them on each call.
         */
        @GeneratedBy(ModuleNodes.PrivateClassMethodNode.class)
        @NodeInfo(cost = NodeCost.MEGAMORPHIC)
        private static final class PrivateClassMethodGenericNode extends PrivateClassMethodBaseNode {

            PrivateClassMethodGenericNode(PrivateClassMethodBaseNode copy) {
                super(copy);
            }

            @Override
            public RubyModule executeRubyModule(VirtualFrame frameValue) throws UnexpectedResultException {
                Object arguments0Value = this.arguments[0].execute(frameValue);
                Object arguments1Value = this.arguments[1].execute(frameValue);
                // No rewrite happens here, and a type mismatch ends in an exception from
                // executeGeneric0.
                return super.executeGeneric0(arguments0Value, arguments1Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                try {
                    RubyModule value = executeRubyModule(frameValue);
                    return value;
                } catch (UnexpectedResultException ex) {
                    return ex.getResult();
                }
            }

            static ModuleNodes.PrivateClassMethodNode createSpecialization(ModuleNodes.PrivateClassMethodNode current) {
                return new PrivateClassMethodGenericNode((PrivateClassMethodBaseNode) current);
            }

        }
    }

    /**
     * Factory for PrivateInstanceMethodsNode with the same creation interface; create and
     * createGeneric hand off to its uninitialized and generic node classes.
     */
    @GeneratedBy(ModuleNodes.PrivateInstanceMethodsNode.class)
    public static final class PrivateInstanceMethodsNodeFactory implements NodeFactory<ModuleNodes.PrivateInstanceMethodsNode> {

        /**
         * Lazily set singleton that belongs to this factory alone.
         */
        private static PrivateInstanceMethodsNodeFactory privateInstanceMethodsNodeFactoryInstance;

        private PrivateInstanceMethodsNodeFactory() {
        }

        @Override
        public ModuleNodes.PrivateInstanceMethodsNode createNode(Object... arguments) {
            // Same validation: three arguments, each either null or of the listed type.
            if (arguments.length == 3 && (arguments[0] == null || arguments[0] instanceof RubyContext) && (arguments[1] == null || arguments[1] instanceof SourceSection) && (arguments[2] == null || arguments[2] instanceof RubyNode[])) {
                return create((RubyContext) arguments[0], (SourceSection) arguments[1], (RubyNode[]) arguments[2]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<ModuleNodes.PrivateInstanceMethodsNode> getNodeClass() {
            return ModuleNodes.PrivateInstanceMethodsNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Arrays.asList(Arrays.asList(RubyContext.class, SourceSection.class, RubyNode[].class));
        }

        /**
         * Again two children, both evaluated before the handler runs.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Arrays.asList(RubyNode.class, RubyNode.class);
        }

        /**
         * Moves an existing node directly to the generic state.
         */
        public static ModuleNodes.PrivateInstanceMethodsNode createGeneric(ModuleNodes.PrivateInstanceMethodsNode thisNode) {
            return PrivateInstanceMethodsGenericNode.createSpecialization(thisNode);
        }

        /**
         * New nodes start uninitialized and pick a state on their first execution.
         */
        public static ModuleNodes.PrivateInstanceMethodsNode create(RubyContext context, SourceSection sourceSection, RubyNode[] arguments) {
            return PrivateInstanceMethodsUninitializedNode.createSpecialization(context, sourceSection, arguments);
        }

    }
}
