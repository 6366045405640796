/*
 * Node factories and specialized node classes for two refinement operations: importing methods
 * from one module into another, and getting a refinement's refined class. Each factory is a
 * singleton with a private constructor, returned by getInstance, and both are exposed together
 * through getFactories. createNode or create builds a Gen node from an array of child RubyNodes.
 * Each Gen node evaluates its children on every execute, then runs its single specialization when
 * every value is a RubyModule. The first call, or any call with a non-module value, leaves
 * compiled code and either records the specialization in a one-bit state field or throws
 * UnsupportedSpecializationException.
 */
package org.renvitia.core.refinement;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.renvitia.core.module.RubyModule;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyNode;

@GeneratedBy(RefinementNodes.class)
public final class RefinementNodesFactory {

    /**
     * Lists both factory singletons, import first and then refined-class; List.of gives an
     * immutable list.
     */
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        return List.of(ImportMethodsNodeFactory.getInstance(), RefinedClassNodeFactory.getInstance());
    }

    @GeneratedBy(RefinementNodes.ImportMethodsNode.class)
    public static final class ImportMethodsNodeFactory implements NodeFactory<RefinementNodes.ImportMethodsNode> {

        private ImportMethodsNodeFactory() {
        }

        @Override
        public Class<RefinementNodes.ImportMethodsNode> getNodeClass() {
            return RefinementNodes.ImportMethodsNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One constructor signature: a single RubyNode[] holding all children.
            return Collections.<List<Class<?>>> unmodifiableList(Arrays.<List<Class<?>>> asList(
                    Arrays.<Class<?>> asList(RubyNode[].class)));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children, evaluated in this order, supply the two module arguments of
            // importMethods.
            return Collections.<Class<? extends Node>> unmodifiableList(
                    Arrays.<Class<? extends Node>> asList(RubyNode.class, RubyNode.class));
        }

        @Override
        public RefinementNodes.ImportMethodsNode createNode(Object... arguments) {
            // Accepts exactly one argument, either null or a RubyNode[]; any other count or type
            // raises IllegalArgumentException. A null array still creates a node, with its
            // children left null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<RefinementNodes.ImportMethodsNode> getInstance() {
            return IMPORT_METHODS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static RefinementNodes.ImportMethodsNode create(RubyNode[] arguments) {
            return new RefinementNodesFactory.ImportMethodsNodeFactory.ImportMethodsNodeGen(arguments);
        }

        private static final ImportMethodsNodeFactory IMPORT_METHODS_NODE_FACTORY_INSTANCE = new ImportMethodsNodeFactory();

        @GeneratedBy(RefinementNodes.ImportMethodsNode.class)
        public static final class ImportMethodsNodeGen extends RefinementNodes.ImportMethodsNode {

            /**
             * Children are taken from positions 0 and 1 of the constructor array; any further
             * elements are ignored.
             */
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Bit 0 set means importMethods(RubyModule, RubyModule) is active. The field is
             * compilation-final, so compiled code treats it as a constant and must be invalidated
             * before it changes.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private ImportMethodsNodeGen(RubyNode[] argumentNodes) {
                // A null array or a missing position leaves the child null instead of failing
                // here.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Both children run before the state check, so their side effects happen once; the
                // results are handed to executeAndSpecialize rather than evaluated again.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if ((state_0 & 0b1) != 0 /* is-active importMethods(RubyModule, RubyModule) */) {
                    if (argumentNodes0Value_ instanceof RubyModule) {
                        RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                        if (argumentNodes1Value_ instanceof RubyModule) {
                            RubyModule argumentNodes1Value__ = (RubyModule) argumentNodes1Value_;
                            return importMethods(argumentNodes0Value__, argumentNodes1Value__);
                        }
                    }
                }
                // Reached on the first call, or when either value is not a RubyModule; compiled
                // code is dropped before the state field is written.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private RubyModule executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    if (argumentNodes1Value instanceof RubyModule) {
                        RubyModule argumentNodes1Value_ = (RubyModule) argumentNodes1Value;
                        // For example, a state of 0 becomes 0b1, and later calls with two modules
                        // take the fast path in execute.
                        state_0 = state_0 | 0b1 /* add-active importMethods(RubyModule, RubyModule) */;
                        state_0_ = state_0;
                        return importMethods(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // Any non-module argument, such as an Integer in either position, ends here; the
                // exception carries both child nodes and both evaluated values, and the state is
                // left unchanged.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_},
                        argumentNodes0Value, argumentNodes1Value);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a new array on each call, so a caller that edits it does not change this
                // node's children.
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_};
            }
        }
    }

    @GeneratedBy(RefinementNodes.RefinedClassNode.class)
    public static final class RefinedClassNodeFactory implements NodeFactory<RefinementNodes.RefinedClassNode> {

        private RefinedClassNodeFactory() {
        }

        @Override
        public Class<RefinementNodes.RefinedClassNode> getNodeClass() {
            return RefinementNodes.RefinedClassNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return Collections.<List<Class<?>>> unmodifiableList(Arrays.<List<Class<?>>> asList(
                    Arrays.<Class<?>> asList(RubyNode[].class)));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return Collections.<Class<? extends Node>> unmodifiableList(
                    Arrays.<Class<? extends Node>> asList(RubyNode.class));
        }

        @Override
        public RefinementNodes.RefinedClassNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<RefinementNodes.RefinedClassNode> getInstance() {
            return REFINED_CLASS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static RefinementNodes.RefinedClassNode create(RubyNode[] arguments) {
            return new RefinementNodesFactory.RefinedClassNodeFactory.RefinedClassNodeGen(arguments);
        }

        private static final RefinedClassNodeFactory REFINED_CLASS_NODE_FACTORY_INSTANCE = new RefinedClassNodeFactory();

        @GeneratedBy(RefinementNodes.RefinedClassNode.class)
        public static final class RefinedClassNodeGen extends RefinementNodes.RefinedClassNode {

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Same one-bit scheme as the import node: bit 0 marks refinedClass(RubyModule) as
             * active.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private RefinedClassNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // The child runs once, before the state check, and its value is reused if
                // specialization follows.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if ((state_0 & 0b1) != 0 /* is-active refinedClass(RubyModule) */) {
                    if (argumentNodes0Value_ instanceof RubyModule) {
                        RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                        return refinedClass(argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private RubyModule executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active refinedClass(RubyModule) */;
                    state_0_ = state_0;
                    return refinedClass(argumentNodes0Value_);
                }
                // A non-module value throws without setting bit 0, so the next call goes through
                // specialization again.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }
        }
    }
}
