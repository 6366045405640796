/*
 * Supplies the node factories for three MainNodes operations, each a singleton NodeFactory that
 * builds either an adoptable node or one shared uncached instance. The public and private nodes
 * each create and insert one child from ModuleNodesFactory on their first execution and record
 * this in bit 0 of a state field. After that they pass every call to the inherited forward method
 * along with that child. The using node has no child. It passes every call straight to mainUsing,
 * with a branch profile whose data lives in bit 0 of its own state field. getFactories returns the
 * three factories as one list in the order public, private, using.
 */
package org.renvitia.core;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.RootCallTarget;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.inlined.AlwaysInlinedMethodNode;
import org.renvitia.core.module.ModuleNodes;
import org.renvitia.core.module.ModuleNodesFactory;

@GeneratedBy(MainNodes.class)
public final class MainNodesFactory {

    /**
     * List.of gives an immutable list, so callers cannot add to or reorder the three factories;
     * any code that registers them sees this fixed order.
     */
    public static List<NodeFactory<? extends AlwaysInlinedMethodNode>> getFactories() {
        return List.of(PublicNodeFactory.getInstance(), PrivateNodeFactory.getInstance(), MainUsingNodeFactory.getInstance());
    }

    @GeneratedBy(MainNodes.PublicNode.class)
    public static final class PublicNodeFactory implements NodeFactory<MainNodes.PublicNode> {

        /**
         * The only instance, because the constructor is private; getInstance and getFactories both
         * hand out this same object.
         */
        private static final PublicNodeFactory PUBLIC_NODE_FACTORY_INSTANCE = new PublicNodeFactory();

        private PublicNodeFactory() {
        }

        @Override
        public Class<MainNodes.PublicNode> getNodeClass() {
            return MainNodes.PublicNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Declares three entries typed only as Node; execute itself takes a frame plus three
            // plain values, not child nodes.
            return List.of(Node.class, Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One empty signature, meaning the node can be built only with no arguments, which
            // createNode enforces.
            return List.of(List.of());
        }

        @Override
        public MainNodes.PublicNode createNode(Object... arguments) {
            // Any argument is rejected rather than ignored: createNode(x) throws
            // IllegalArgumentException, while createNode() returns a fresh node from create().
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public MainNodes.PublicNode getUncachedInstance() {
            // Returns the same shared Uncached object as getUncached, so asking for the uncached
            // node never allocates.
            return PublicNodeGen.UNCACHED;
        }

        public static NodeFactory<MainNodes.PublicNode> getInstance() {
            return PUBLIC_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MainNodes.PublicNode create() {
            return new PublicNodeGen();
        }

        @NeverDefault
        public static MainNodes.PublicNode getUncached() {
            return PublicNodeGen.UNCACHED;
        }

        @GeneratedBy(MainNodes.PublicNode.class)
        public static final class PublicNodeGen extends MainNodes.PublicNode {

            /**
             * One unadoptable instance shared by every caller; it holds no child and no state, so
             * it can serve any tree at once.
             */
            private static final Uncached UNCACHED = new Uncached();

            /**
             * Zero until the first execute installs publicNode_, then 0b1. Being CompilationFinal,
             * compiled code treats it as a constant, so it may change only after the invalidation
             * in execute.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * The ModuleNodes child that every call is forwarded with; it stays null until
             * executeAndSpecialize inserts it.
             */
            @Node.Child private ModuleNodes.PublicNode publicNode_;

            private PublicNodeGen() {
            }

            @Override
            public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                // The fast path needs both a nonzero state and a non-null child; on the very first
                // call the state is 0 and control falls through to specialization.
                int state_0 = state_0_;
                if (state_0 != 0) {
                    ModuleNodes.PublicNode publicNode__ = this.publicNode_;
                    if (publicNode__ != null) {
                        return forward(frameValue, arg0Value, arg1Value, arg2Value, publicNode__);
                    }
                }
                // Discards any compiled code that assumed the uninitialized state before the node
                // changes, so compiled code never runs with a stale child.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value);
            }

            private Object executeAndSpecialize(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                int state_0 = state_0_;
                // insert adopts the new child under this node, giving it a parent, before it is
                // stored.
                ModuleNodes.PublicNode publicNode__ = insert(ModuleNodesFactory.PublicNodeFactory.create());
                Objects.requireNonNull(publicNode__, """
                        A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.""");
                // Orders the child's construction writes before the field write, so a thread that
                // sees publicNode_ non-null also sees a fully built node.
                VarHandle.storeStoreFence();
                this.publicNode_ = publicNode__;
                // The bit is set only after the child is stored, e.g. state 0 becomes 0b1. A later
                // call that sees the bit will therefore also find the child.
                state_0 = state_0 | 0b1;
                state_0_ = state_0;
                return forward(frameValue, arg0Value, arg1Value, arg2Value, publicNode__);
            }

            @GeneratedBy(MainNodes.PublicNode.class)
            @DenyReplace
            private static final class Uncached extends MainNodes.PublicNode implements UnadoptableNode {

                @Override
                public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                    // An unadoptable node cannot keep a child, so each call fetches the uncached
                    // ModuleNodes node again instead of caching it.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return forward(frameValue, arg0Value, arg1Value, arg2Value, ModuleNodesFactory.PublicNodeFactory.getUncached());
                }

            }
        }
    }

    @GeneratedBy(MainNodes.PrivateNode.class)
    public static final class PrivateNodeFactory implements NodeFactory<MainNodes.PrivateNode> {

        private static final PrivateNodeFactory PRIVATE_NODE_FACTORY_INSTANCE = new PrivateNodeFactory();

        private PrivateNodeFactory() {
        }

        @Override
        public Class<MainNodes.PrivateNode> getNodeClass() {
            return MainNodes.PrivateNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(Node.class, Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of());
        }

        @Override
        public MainNodes.PrivateNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public MainNodes.PrivateNode getUncachedInstance() {
            return PrivateNodeGen.UNCACHED;
        }

        public static NodeFactory<MainNodes.PrivateNode> getInstance() {
            return PRIVATE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MainNodes.PrivateNode create() {
            return new PrivateNodeGen();
        }

        @NeverDefault
        public static MainNodes.PrivateNode getUncached() {
            return PrivateNodeGen.UNCACHED;
        }

        @GeneratedBy(MainNodes.PrivateNode.class)
        public static final class PrivateNodeGen extends MainNodes.PrivateNode {

            private static final Uncached UNCACHED = new Uncached();

            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Same role as publicNode_ in PublicNodeGen, but holding a ModuleNodes.PrivateNode
             * that is forwarded to on every call once set.
             */
            @Node.Child private ModuleNodes.PrivateNode privateNode_;

            private PrivateNodeGen() {
            }

            @Override
            public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                // Same two checks as the public node: state bit set and child present; otherwise
                // the node respecializes in the interpreter.
                int state_0 = state_0_;
                if (state_0 != 0) {
                    ModuleNodes.PrivateNode privateNode__ = this.privateNode_;
                    if (privateNode__ != null) {
                        return forward(frameValue, arg0Value, arg1Value, arg2Value, privateNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value);
            }

            private Object executeAndSpecialize(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                int state_0 = state_0_;
                // Builds and adopts a new private child; the fence, store and state bit below
                // follow the same order and reasons as in PublicNodeGen.
                ModuleNodes.PrivateNode privateNode__ = insert(ModuleNodesFactory.PrivateNodeFactory.create());
                Objects.requireNonNull(privateNode__, """
                        A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.""");
                VarHandle.storeStoreFence();
                this.privateNode_ = privateNode__;
                state_0 = state_0 | 0b1;
                state_0_ = state_0;
                return forward(frameValue, arg0Value, arg1Value, arg2Value, privateNode__);
            }

            @GeneratedBy(MainNodes.PrivateNode.class)
            @DenyReplace
            private static final class Uncached extends MainNodes.PrivateNode implements UnadoptableNode {

                @Override
                public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // Uses the ModuleNodes uncached private node on each call, since this shared
                    // instance keeps no child.
                    return forward(frameValue, arg0Value, arg1Value, arg2Value, ModuleNodesFactory.PrivateNodeFactory.getUncached());
                }

            }
        }
    }

    @GeneratedBy(MainNodes.MainUsingNode.class)
    public static final class MainUsingNodeFactory implements NodeFactory<MainNodes.MainUsingNode> {

        private static final MainUsingNodeFactory MAIN_USING_NODE_FACTORY_INSTANCE = new MainUsingNodeFactory();

        private MainUsingNodeFactory() {
        }

        @Override
        public Class<MainNodes.MainUsingNode> getNodeClass() {
            return MainNodes.MainUsingNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(Node.class, Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of());
        }

        @Override
        public MainNodes.MainUsingNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public MainNodes.MainUsingNode getUncachedInstance() {
            return MainUsingNodeGen.UNCACHED;
        }

        public static NodeFactory<MainNodes.MainUsingNode> getInstance() {
            return MAIN_USING_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MainNodes.MainUsingNode create() {
            return new MainUsingNodeGen();
        }

        @NeverDefault
        public static MainNodes.MainUsingNode getUncached() {
            return MainUsingNodeGen.UNCACHED;
        }

        @GeneratedBy(MainNodes.MainUsingNode.class)
        public static final class MainUsingNodeGen extends MainNodes.MainUsingNode {

            /**
             * Looks up the state_0_ field by name through this class's lookup, so the string must
             * match the field declaration below.
             */
            private static final StateField STATE_0_MainUsingNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * A single static profile whose recorded data is bit 0 (offset 0, length 1) of the
             * state_0_ field of whichever node it is used with, not of any one instance.
             */
            private static final InlinedBranchProfile INLINED_ERROR_PROFILE_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_0_MainUsingNode_UPDATER.subUpdater(0, 1)));
            private static final Uncached UNCACHED = new Uncached();

            /**
             * Read and written through STATE_0_MainUsingNode_UPDATER rather than by direct field
             * access.
             */
            @CompilerDirectives.CompilationFinal @UnsafeAccessedField private int state_0_;

            private MainUsingNodeGen() {
            }

            @Override
            public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                // No specialization step: every call goes directly to mainUsing with the inlined
                // branch profile.
                return mainUsing(frameValue, arg0Value, arg1Value, arg2Value, INLINED_ERROR_PROFILE_);
            }

            @GeneratedBy(MainNodes.MainUsingNode.class)
            @DenyReplace
            private static final class Uncached extends MainNodes.MainUsingNode implements UnadoptableNode {

                @Override
                public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // The uncached profile keeps no state, matching this stateless shared
                    // instance.
                    return mainUsing(frameValue, arg0Value, arg1Value, arg2Value, InlinedBranchProfile.getUncached());
                }

            }
        }
    }
}
