/*
 * Answers interop messages sent to NodeObjectDescriptorKeys objects, treating them as
 * size-bearing, index-readable values rather than objects with named keys. HAS_KEYS and the other
 * type queries return constant false, and HAS_SIZE, GET_SIZE and READ each run a root node whose
 * specialized child calls the inherited access method. KEY_INFO, KEYS, WRITE and the remaining
 * messages are answered with null and so stay unsupported. The pairing makes sense beside the
 * descriptor's own access, which can hand out a NodeObjectDescriptorKeys list that foreign code
 * then walks by size and index.
 */
package com.oracle.truffle.js.nodes.instrumentation;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.frame.VirtualFrame;

@GeneratedBy(NodeObjectDescriptorKeysFactory.class)
public final class NodeObjectDescriptorKeysFactoryForeign implements com.oracle.truffle.api.interop.ForeignAccess.StandardFactory, com.oracle.truffle.api.interop.ForeignAccess.Factory {
    /**
     * Built once per class load; use it rather than the deprecated method, which builds a new
     * access each time.
     */
    public final static com.oracle.truffle.api.interop.ForeignAccess ACCESS = com.oracle.truffle.api.interop.ForeignAccess.createAccess(new NodeObjectDescriptorKeysFactoryForeign(), null);

    @Deprecated
    public static com.oracle.truffle.api.interop.ForeignAccess createAccess() {
        // Each call makes a new factory instance, so identity checks against ACCESS will fail.
        return com.oracle.truffle.api.interop.ForeignAccess.createAccess(new NodeObjectDescriptorKeysFactoryForeign(), null);
    }

    private NodeObjectDescriptorKeysFactoryForeign() {
    }

    @Override
    public boolean canHandle(com.oracle.truffle.api.interop.TruffleObject obj) {
        // Accepts only receivers that NodeObjectDescriptorKeys.isInstance recognizes.
        return NodeObjectDescriptorKeys.isInstance(obj);
    }

    @Override
    public com.oracle.truffle.api.CallTarget accessIsNull() {
        return com.oracle.truffle.api.Truffle.getRuntime().createCallTarget(com.oracle.truffle.api.nodes.RootNode.createConstantNode(false));
    }

    @Override
    public com.oracle.truffle.api.CallTarget accessIsExecutable() {
        return com.oracle.truffle.api.Truffle.getRuntime().createCallTarget(com.oracle.truffle.api.nodes.RootNode.createConstantNode(false));
    }

    @Override
    public com.oracle.truffle.api.CallTarget accessIsInstantiable() {
        return com.oracle.truffle.api.Truffle.getRuntime().createCallTarget(com.oracle.truffle.api.nodes.RootNode.createConstantNode(false));
    }

    @Override
    public com.oracle.truffle.api.CallTarget accessIsBoxed() {
        return com.oracle.truffle.api.Truffle.getRuntime().createCallTarget(com.oracle.truffle.api.nodes.RootNode.createConstantNode(false));
    }

    @Override
    public com.oracle.truffle.api.CallTarget accessHasKeys() {
        // HAS_KEYS is constantly false here, which is the reverse of the descriptor factory: this
        // object exposes indexed elements, not named members.
        return com.oracle.truffle.api.Truffle.getRuntime().createCallTarget(com.oracle.truffle.api.nodes.RootNode.createConstantNode(false));
    }

    @Override
    public com.oracle.truffle.api.CallTarget accessHasSize() {
        // HAS_SIZE and GET_SIZE below both run sub-nodes, so size is answered by the inherited
        // HasSize.access and GET_SIZE.access methods.
        return com.oracle.truffle.api.Truffle.getRuntime().createCallTarget(HasSizeSubNode.createRoot());
    }

    @Override
    public com.oracle.truffle.api.CallTarget accessGetSize() {
        return com.oracle.truffle.api.Truffle.getRuntime().createCallTarget(GetSizeSubNode.createRoot());
    }

    @Override
    public com.oracle.truffle.api.CallTarget accessUnbox() {
        return null;
    }

    @Override
    public com.oracle.truffle.api.CallTarget accessRead() {
        // READ here is indexed access, served by a node that requires a Number index.
        return com.oracle.truffle.api.Truffle.getRuntime().createCallTarget(ReadSubNode.createRoot());
    }

    @Override
    public com.oracle.truffle.api.CallTarget accessWrite() {
        return null;
    }

    @Override
    public com.oracle.truffle.api.CallTarget accessRemove() {
        return null;
    }

    @Override
    public com.oracle.truffle.api.CallTarget accessExecute(int argumentsLength) {
        return null;
    }

    @Override
    public com.oracle.truffle.api.CallTarget accessInvoke(int argumentsLength) {
        return null;
    }

    @Override
    public com.oracle.truffle.api.CallTarget accessNew(int argumentsLength) {
        return null;
    }

    @Override
    public com.oracle.truffle.api.CallTarget accessKeyInfo() {
        // KEY_INFO and KEYS are left unsupported, matching the constant-false HAS_KEYS.
        return null;
    }

    @Override
    public com.oracle.truffle.api.CallTarget accessKeys() {
        return null;
    }

    @Override
    public com.oracle.truffle.api.CallTarget accessIsPointer() {
        return com.oracle.truffle.api.Truffle.getRuntime().createCallTarget(com.oracle.truffle.api.nodes.RootNode.createConstantNode(false));
    }

    @Override
    public com.oracle.truffle.api.CallTarget accessAsPointer() {
        return null;
    }

    @Override
    public com.oracle.truffle.api.CallTarget accessToNative() {
        return null;
    }

    @Override
    public com.oracle.truffle.api.CallTarget accessMessage(com.oracle.truffle.api.interop.Message unknown) {
        // Non-standard messages get no call target and stay unsupported.
        return null;
    }

    /**
     * Adapts Read.access to index-based reads on the keys object.
     */
    abstract static class ReadSubNode extends NodeObjectDescriptorKeysFactory.Read {
        public abstract java.lang.Object executeWithTarget(VirtualFrame frame, java.lang.Object target, java.lang.Object key);

        @Specialization
        @SuppressWarnings("unused")
        protected java.lang.Object accessWithTarget(NodeObjectDescriptorKeys target, java.lang.Number index) {
            return access(target, index);
        }

        private static final class READRootNode extends com.oracle.truffle.api.nodes.RootNode {
            protected READRootNode() {
                super(null);
            }

            /**
             * Adopted child, so the node that the DSL specializes can rewrite itself in place
             * under this root.
             */
            @com.oracle.truffle.api.nodes.Node.Child private ReadSubNode node = NodeObjectDescriptorKeysFactoryForeignFactory.ReadSubNodeGen.create();

            @Override
            public String getName() {
                // Yields names such as
                // Interop::READ::com.oracle.truffle.js.nodes.instrumentation.NodeObjectDescriptorKeys
                // for the call target.
                return "Interop::READ::" + NodeObjectDescriptorKeys.class.getName();
            }

            @Override
            public java.lang.Object execute(VirtualFrame frame) {
                java.lang.Object receiver = com.oracle.truffle.api.interop.ForeignAccess.getReceiver(frame);
                // The index is taken from the argument slot right after the receiver.
                java.lang.Object identifier = frame.getArguments()[1];
                try {
                    return node.executeWithTarget(frame, receiver, identifier);
                } catch (com.oracle.truffle.api.dsl.UnsupportedSpecializationException e) {
                    // Distinguishes a type mismatch at this node, which is reported as an
                    // unsupported type, from one raised inside access, which is rethrown as is.
                    if (e.getNode() instanceof ReadSubNode) {
                        throw com.oracle.truffle.api.interop.UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    } else {
                        throw e;
                    }
                }
            }
        }

        public static com.oracle.truffle.api.nodes.RootNode createRoot() {
            return new READRootNode();
        }
    }

    /**
     * Adapts GetSize.access; the result is whatever that method returns for a
     * NodeObjectDescriptorKeys receiver.
     */
    abstract static class GetSizeSubNode extends NodeObjectDescriptorKeysFactory.GetSize {
        public abstract java.lang.Object executeWithTarget(VirtualFrame frame, java.lang.Object target);

        @Specialization
        @SuppressWarnings("unused")
        protected java.lang.Object accessWithTarget(NodeObjectDescriptorKeys target) {
            return access(target);
        }

        private static final class GET_SIZERootNode extends com.oracle.truffle.api.nodes.RootNode {
            protected GET_SIZERootNode() {
                super(null);
            }

            @com.oracle.truffle.api.nodes.Node.Child private GetSizeSubNode node = NodeObjectDescriptorKeysFactoryForeignFactory.GetSizeSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::GET_SIZE::" + NodeObjectDescriptorKeys.class.getName();
            }

            @Override
            public java.lang.Object execute(VirtualFrame frame) {
                // GET_SIZE takes no argument beyond the receiver.
                java.lang.Object receiver = com.oracle.truffle.api.interop.ForeignAccess.getReceiver(frame);
                try {
                    return node.executeWithTarget(frame, receiver);
                } catch (com.oracle.truffle.api.dsl.UnsupportedSpecializationException e) {
                    // A receiver of any other type reaches this branch and is reported with the
                    // value that was supplied.
                    if (e.getNode() instanceof GetSizeSubNode) {
                        throw com.oracle.truffle.api.interop.UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    } else {
                        throw e;
                    }
                }
            }
        }

        public static com.oracle.truffle.api.nodes.RootNode createRoot() {
            return new GET_SIZERootNode();
        }
    }

    /**
     * Adapts HasSize.access; unlike HasKeys in the descriptor factory, it rejects receivers of
     * other types instead of accepting any Object.
     */
    abstract static class HasSizeSubNode extends NodeObjectDescriptorKeysFactory.HasSize {
        public abstract java.lang.Object executeWithTarget(VirtualFrame frame, java.lang.Object target);

        @Specialization
        @SuppressWarnings("unused")
        protected java.lang.Object accessWithTarget(NodeObjectDescriptorKeys target) {
            return access(target);
        }

        private static final class HAS_SIZERootNode extends com.oracle.truffle.api.nodes.RootNode {
            protected HAS_SIZERootNode() {
                super(null);
            }

            @com.oracle.truffle.api.nodes.Node.Child private HasSizeSubNode node = NodeObjectDescriptorKeysFactoryForeignFactory.HasSizeSubNodeGen.create();

            @Override
            public String getName() {
                // Names the root after the HAS_SIZE message and the keys class so it can be
                // identified among call targets.
                return "Interop::HAS_SIZE::" + NodeObjectDescriptorKeys.class.getName();
            }

            @Override
            public java.lang.Object execute(VirtualFrame frame) {
                java.lang.Object receiver = com.oracle.truffle.api.interop.ForeignAccess.getReceiver(frame);
                try {
                    return node.executeWithTarget(frame, receiver);
                } catch (com.oracle.truffle.api.dsl.UnsupportedSpecializationException e) {
                    // Converts the DSL's type-mismatch exception into the interop
                    // UnsupportedTypeException, as the other roots do.
                    if (e.getNode() instanceof HasSizeSubNode) {
                        throw com.oracle.truffle.api.interop.UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    } else {
                        throw e;
                    }
                }
            }
        }

        public static com.oracle.truffle.api.nodes.RootNode createRoot() {
            return new HAS_SIZERootNode();
        }
    }
}
