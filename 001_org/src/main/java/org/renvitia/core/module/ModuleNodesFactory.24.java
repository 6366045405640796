/*
 * Builds and runs the nodes for four module operations: `using`, allocation, the singleton-class
 * check and listing undefined instance methods. Each factory is a single shared instance. It
 * reports its node class and signatures and turns the given bindings into a new node. Each node
 * keeps an int bitset recording which typed paths it has taken. On `execute`, the node evaluates
 * its child once and runs the matching method if that path's bit is set. Otherwise it leaves
 * compiled code and goes to `executeAndSpecialize`, which sets the bit, stores the state and then
 * calls the method, or throws `UnsupportedSpecializationException` for a value no path accepts.
 */
package org.renvitia.core.module;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.RootCallTarget;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.util.List;
import org.renvitia.core.array.RubyArray;
import org.renvitia.core.klass.RubyClass;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;

@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    /**
     * Factory for the `using` node, which has no child nodes and takes its three non-frame
     * arguments directly in `execute`; it offers both fresh nodes and one shared uncached node.
     */
    @GeneratedBy(ModuleNodes.ModuleUsingNode.class)
    public static final class ModuleUsingNodeFactory implements NodeFactory<ModuleNodes.ModuleUsingNode> {

        private ModuleUsingNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.ModuleUsingNode> getNodeClass() {
            return ModuleNodes.ModuleUsingNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The three entries line up with the object, array and call-target arguments that
            // `execute` receives beside the frame.
            return List.of(Node.class, Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single empty signature means the only valid `createNode` call has zero bindings.
            return List.of(
                List.of());
        }

        @Override
        public ModuleNodes.ModuleUsingNode createNode(Object... bindings) {
            // For example, `createNode()` returns a fresh node, while `createNode(x)` with any one
            // binding throws `IllegalArgumentException`.
            if (bindings.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public ModuleNodes.ModuleUsingNode getUncachedInstance() {
            return ModuleUsingNodeGen.UNCACHED;
        }

        public static NodeFactory<ModuleNodes.ModuleUsingNode> getInstance() {
            return MODULE_USING_NODE_FACTORY_INSTANCE;
        }

        private static final ModuleUsingNodeFactory MODULE_USING_NODE_FACTORY_INSTANCE = new ModuleUsingNodeFactory();

        @NeverDefault
        public static ModuleNodes.ModuleUsingNode create() {
            return new ModuleUsingNodeGen();
        }

        @NeverDefault
        public static ModuleNodes.ModuleUsingNode getUncached() {
            return ModuleUsingNodeGen.UNCACHED;
        }

        @GeneratedBy(ModuleNodes.ModuleUsingNode.class)
        public static final class ModuleUsingNodeGen extends ModuleNodes.ModuleUsingNode {

            /**
             * Handle over `state_0_` that lets the inlined branch profile keep its bits inside
             * this node's int instead of in a separate object.
             */
            private static final InlineSupport.StateField STATE_0_ModuleUsingNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The profile owns bit 0, one bit wide, of `state_0_`; it is passed into `moduleUsing`
             * so that method can mark its error branch.
             */
            private static final InlinedBranchProfile INLINED_ERROR_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_ModuleUsingNode_UPDATER.subUpdater(0, 1)));
            /**
             * Written only through the updater handle. Because it is compilation-final, compiled
             * code treats it as a constant, so any change to it must come with invalidation.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            private ModuleUsingNodeGen() {
            }

            @Override
            public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                // No type checks or state tests happen here: all arguments go straight to
                // `moduleUsing` with this node's inlined profile.
                return moduleUsing(frameValue, arg0Value, arg1Value, arg2Value, INLINED_ERROR_PROFILE_);
            }

            /**
             * One instance, returned by both `getUncachedInstance` and `getUncached`.
             */
            private static final Uncached UNCACHED = new Uncached();

            @GeneratedBy(ModuleNodes.ModuleUsingNode.class)
            @DenyReplace
            private static final class Uncached extends ModuleNodes.ModuleUsingNode implements UnadoptableNode {

                @Override
                public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                    // Leaves compiled code on every call, so this path always runs in the
                    // interpreter, with the uncached profile in place of per-node profile state.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return moduleUsing(frameValue, arg0Value, arg1Value, arg2Value, InlinedBranchProfile.getUncached());
                }

            }

        }
    }

    /**
     * Factory for the allocate node; it takes one binding, an array of argument nodes, of which
     * only the first element is used.
     */
    @GeneratedBy(ModuleNodes.AllocateNode.class)
    public static final class AllocateNodeFactory implements NodeFactory<ModuleNodes.AllocateNode> {

        private AllocateNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.AllocateNode> getNodeClass() {
            return ModuleNodes.AllocateNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public ModuleNodes.AllocateNode createNode(Object... bindings) {
            // A null array is accepted and passed on to the constructor.
            if (bindings.length == 1 && (bindings[0] == null || bindings[0] instanceof RubyNode[])) {
                return create((RubyNode[]) bindings[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ModuleNodes.AllocateNode> getInstance() {
            return ALLOCATE_NODE_FACTORY_INSTANCE;
        }

        private static final AllocateNodeFactory ALLOCATE_NODE_FACTORY_INSTANCE = new AllocateNodeFactory();

        @NeverDefault
        public static ModuleNodes.AllocateNode create(RubyNode[] argumentNodes) {
            return new AllocateNodeGen(argumentNodes);
        }

        @GeneratedBy(ModuleNodes.AllocateNode.class)
        public static final class AllocateNodeGen extends ModuleNodes.AllocateNode {

            @Node.Child private RubyNode argumentNodes0_;
            @CompilerDirectives.CompilationFinal private int state_0_;

            private AllocateNodeGen(RubyNode[] argumentNodes) {
                // Only element 0 becomes the child. Extra elements are ignored, and a null or
                // empty array leaves the child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read once into a local, so both the check and the slow path work
                // from the same snapshot.
                int state_0 = state_0_;
                // The child is evaluated before any state test, so its value is computed once and
                // handed to the slow path rather than evaluated again.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Bit 0 is set only after a `RubyClass` has been seen. Even with the bit set, a
                // non-class value falls through to the slow path.
                if (state_0 != 0 /* is-active allocate(RubyClass) */) {
                    if (argumentNodes0Value_ instanceof RubyClass) {
                        RubyClass argumentNodes0Value__ = (RubyClass) argumentNodes0Value_;
                        return allocate(argumentNodes0Value__);
                    }
                }
                // Needed because the slow path may rewrite the compilation-final state, which
                // compiled code has folded in as a constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Chooses the path from the runtime type. For example, a first call with a `RubyClass`
             * sets the state to 0b1 and allocates. Any other value throws, naming the child node
             * and the value, and leaves the state as it was.
             */
            private RubyModule executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyClass) {
                    RubyClass argumentNodes0Value_ = (RubyClass) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active allocate(RubyClass) */;
                    // The state is stored before `allocate` runs, so the bit stays recorded even
                    // if `allocate` throws.
                    state_0_ = state_0;
                    return allocate(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the singleton-class check node; it has the same one-array binding as the
     * allocate factory and likewise keeps only the first child.
     */
    @GeneratedBy(ModuleNodes.IsSingletonClassNode.class)
    public static final class IsSingletonClassNodeFactory implements NodeFactory<ModuleNodes.IsSingletonClassNode> {

        private IsSingletonClassNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.IsSingletonClassNode> getNodeClass() {
            return ModuleNodes.IsSingletonClassNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public ModuleNodes.IsSingletonClassNode createNode(Object... bindings) {
            if (bindings.length == 1 && (bindings[0] == null || bindings[0] instanceof RubyNode[])) {
                return create((RubyNode[]) bindings[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ModuleNodes.IsSingletonClassNode> getInstance() {
            return IS_SINGLETON_CLASS_NODE_FACTORY_INSTANCE;
        }

        private static final IsSingletonClassNodeFactory IS_SINGLETON_CLASS_NODE_FACTORY_INSTANCE = new IsSingletonClassNodeFactory();

        @NeverDefault
        public static ModuleNodes.IsSingletonClassNode create(RubyNode[] argumentNodes) {
            return new IsSingletonClassNodeGen(argumentNodes);
        }

        @GeneratedBy(ModuleNodes.IsSingletonClassNode.class)
        public static final class IsSingletonClassNodeGen extends ModuleNodes.IsSingletonClassNode {

            @Node.Child private RubyNode argumentNodes0_;
            @CompilerDirectives.CompilationFinal private int state_0_;

            private IsSingletonClassNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Two bits are in use: 0b1 for `doModule` and 0b10 for `doClass`. Both can be set
                // once the node has seen both kinds of value.
                if (state_0 != 0 /* is-active */) {
                    // `doModule` runs only for a `RubyModule` that `RubyGuards.isRubyClass`
                    // rejects. A value that fails the guard moves on to the class check below.
                    if ((state_0 & 0b1) /* is-state_0 doModule(RubyModule) */ != 0 && argumentNodes0Value_ instanceof RubyModule) {
                        RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                        if (!RubyGuards.isRubyClass(argumentNodes0Value__)) {
                            return doModule(argumentNodes0Value__);
                        }
                    }
                    // Example: with state 0b11, a class value fails the guard above and is handled
                    // here by `doClass`.
                    if ((state_0 & 0b10) /* is-state_0 doClass(RubyClass) */ != 0 && argumentNodes0Value_ instanceof RubyClass) {
                        RubyClass argumentNodes0Value__1 = (RubyClass) argumentNodes0Value_;
                        return doClass(argumentNodes0Value__1);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * The tests run in the same order as the fast path. Example: from state 0, a plain
             * module sets 0b01, and a later class value adds 0b10, giving 0b11. Anything else
             * throws and leaves the state unchanged.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    if (!RubyGuards.isRubyClass(argumentNodes0Value_)) {
                        // The new bit is OR-ed into the old state, so paths enabled earlier stay
                        // active.
                        state_0 = state_0 | 0b1 /* add-state_0 doModule(RubyModule) */;
                        state_0_ = state_0;
                        return doModule(argumentNodes0Value_);
                    }
                }
                if (argumentNodes0Value instanceof RubyClass) {
                    RubyClass argumentNodes0Value_1 = (RubyClass) argumentNodes0Value;
                    state_0 = state_0 | 0b10 /* add-state_0 doClass(RubyClass) */;
                    state_0_ = state_0;
                    return doClass(argumentNodes0Value_1);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the node that lists a module's undefined instance methods; it uses the same
     * single-array binding scheme as the two factories above.
     */
    @GeneratedBy(ModuleNodes.UndefinedInstanceMethodsNode.class)
    public static final class UndefinedInstanceMethodsNodeFactory implements NodeFactory<ModuleNodes.UndefinedInstanceMethodsNode> {

        private UndefinedInstanceMethodsNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.UndefinedInstanceMethodsNode> getNodeClass() {
            return ModuleNodes.UndefinedInstanceMethodsNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        @Override
        public ModuleNodes.UndefinedInstanceMethodsNode createNode(Object... bindings) {
            if (bindings.length == 1 && (bindings[0] == null || bindings[0] instanceof RubyNode[])) {
                return create((RubyNode[]) bindings[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ModuleNodes.UndefinedInstanceMethodsNode> getInstance() {
            return UNDEFINED_INSTANCE_METHODS_NODE_FACTORY_INSTANCE;
        }

        private static final UndefinedInstanceMethodsNodeFactory UNDEFINED_INSTANCE_METHODS_NODE_FACTORY_INSTANCE = new UndefinedInstanceMethodsNodeFactory();

        @NeverDefault
        public static ModuleNodes.UndefinedInstanceMethodsNode create(RubyNode[] argumentNodes) {
            return new UndefinedInstanceMethodsNodeGen(argumentNodes);
        }

        @GeneratedBy(ModuleNodes.UndefinedInstanceMethodsNode.class)
        public static final class UndefinedInstanceMethodsNodeGen extends ModuleNodes.UndefinedInstanceMethodsNode {

            @Node.Child private RubyNode argumentNodes0_;
            @CompilerDirectives.CompilationFinal private int state_0_;

            private UndefinedInstanceMethodsNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // A single bit, set once any `RubyModule` has been seen; it has no further guard,
                // unlike the module path of the singleton-class node.
                if (state_0 != 0 /* is-active undefinedInstanceMethods(RubyModule) */) {
                    if (argumentNodes0Value_ instanceof RubyModule) {
                        RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                        return undefinedInstanceMethods(argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Returns the `RubyArray` built by `undefinedInstanceMethods`. Example: the first
             * module value sets 0b1 and runs the method, while a non-module value throws with the
             * child node and the value.
             */
            private RubyArray executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active undefinedInstanceMethods(RubyModule) */;
                    state_0_ = state_0;
                    return undefinedInstanceMethods(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

}
