/*
 * Answers foreign (cross-language) interop messages sent to NodeObjectDescriptor objects by
 * mapping each message to a Truffle call target. Type queries such as null, executable,
 * instantiable, boxed, size and pointer get constant-false roots, while HAS_KEYS, KEYS, KEY_INFO
 * and READ each get a small root node. That root pulls the receiver, and for READ and KEY_INFO
 * also the key, out of the frame arguments and passes them to a specialized child node, which
 * calls the inherited access method. Messages answered with null are left unsupported. Each
 * accessX call builds a new call target, so the shared ACCESS object is the intended entry point.
 */
package com.oracle.truffle.js.nodes.instrumentation;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.frame.VirtualFrame;

@GeneratedBy(NodeObjectDescriptorFactory.class)
public final class NodeObjectDescriptorFactoryForeign implements com.oracle.truffle.api.interop.ForeignAccess.StandardFactory, com.oracle.truffle.api.interop.ForeignAccess.Factory {
    /**
     * Shared access object built once at class load around a single factory instance; canHandle
     * below decides which receivers it accepts.
     */
    public final static com.oracle.truffle.api.interop.ForeignAccess ACCESS = com.oracle.truffle.api.interop.ForeignAccess.createAccess(new NodeObjectDescriptorFactoryForeign(), null);

    /**
     * Builds a fresh ForeignAccess on every call instead of returning ACCESS, so each caller gets
     * its own factory instance and its own call targets.
     */
    @Deprecated
    public static com.oracle.truffle.api.interop.ForeignAccess createAccess() {
        return com.oracle.truffle.api.interop.ForeignAccess.createAccess(new NodeObjectDescriptorFactoryForeign(), null);
    }

    /**
     * Private so that instances exist only inside the access objects created by this class.
     */
    private NodeObjectDescriptorFactoryForeign() {
    }

    @Override
    public boolean canHandle(com.oracle.truffle.api.interop.TruffleObject obj) {
        // Routes a receiver here only when NodeObjectDescriptor.isInstance accepts it; all other
        // objects are left to other factories.
        return NodeObjectDescriptor.isInstance(obj);
    }

    @Override
    public com.oracle.truffle.api.CallTarget accessIsNull() {
        // A constant root returns false on every call, so IS_NULL never looks at the receiver.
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
        // Unlike the constant answers above, HAS_KEYS runs HasKeysSubNode, so the answer comes
        // from the inherited HasKeys.access.
        return com.oracle.truffle.api.Truffle.getRuntime().createCallTarget(HasKeysSubNode.createRoot());
    }

    @Override
    public com.oracle.truffle.api.CallTarget accessHasSize() {
        return com.oracle.truffle.api.Truffle.getRuntime().createCallTarget(com.oracle.truffle.api.nodes.RootNode.createConstantNode(false));
    }

    @Override
    public com.oracle.truffle.api.CallTarget accessGetSize() {
        // Returning null leaves GET_SIZE unsupported, consistent with HAS_SIZE answering false.
        return null;
    }

    @Override
    public com.oracle.truffle.api.CallTarget accessUnbox() {
        return null;
    }

    @Override
    public com.oracle.truffle.api.CallTarget accessRead() {
        // READ is served by ReadSubNode, which accepts only String keys.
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
        // KEY_INFO is served by KeyInfoMRSubNode, which accepts a key of any type.
        return com.oracle.truffle.api.Truffle.getRuntime().createCallTarget(KeyInfoMRSubNode.createRoot());
    }

    @Override
    public com.oracle.truffle.api.CallTarget accessKeys() {
        return com.oracle.truffle.api.Truffle.getRuntime().createCallTarget(KeysSubNode.createRoot());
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
        // Any message outside the standard set is left unsupported.
        return null;
    }

    /**
     * Adapts the inherited KeyInfoMR.access to interop: the specialization fixes the receiver
     * type, and the nested root node unpacks the frame.
     */
    abstract static class KeyInfoMRSubNode extends NodeObjectDescriptorFactory.KeyInfoMR {
        public abstract java.lang.Object executeWithTarget(VirtualFrame frame, java.lang.Object target, java.lang.Object key);

        /**
         * The only specialization; a receiver that is not a NodeObjectDescriptor matches nothing,
         * which makes the DSL throw UnsupportedSpecializationException.
         */
        @Specialization
        @SuppressWarnings("unused")
        protected java.lang.Object accessWithTarget(NodeObjectDescriptor target, java.lang.Object key) {
            return access(target, key);
        }

        private static final class KEY_INFORootNode extends com.oracle.truffle.api.nodes.RootNode {
            protected KEY_INFORootNode() {
                // The root is built with no language instance.
                super(null);
            }

            /**
             * Adopted as a child so the DSL-specialized node can rewrite itself in place within
             * this root's tree.
             */
            @com.oracle.truffle.api.nodes.Node.Child private KeyInfoMRSubNode node = NodeObjectDescriptorFactoryForeignFactory.KeyInfoMRSubNodeGen.create();

            @Override
            public String getName() {
                // Names the call target after the message and the receiver class, for example
                // Interop::KEY_INFO::com.oracle.truffle.js.nodes.instrumentation.NodeObjectDescriptor.
                return "Interop::KEY_INFO::" + NodeObjectDescriptor.class.getName();
            }

            @Override
            public java.lang.Object execute(VirtualFrame frame) {
                java.lang.Object receiver = com.oracle.truffle.api.interop.ForeignAccess.getReceiver(frame);
                // The key sits in the argument slot right after the receiver.
                java.lang.Object identifier = frame.getArguments()[1];
                try {
                    return node.executeWithTarget(frame, receiver, identifier);
                } catch (com.oracle.truffle.api.dsl.UnsupportedSpecializationException e) {
                    // Only a type mismatch raised by this node itself becomes an
                    // UnsupportedTypeException carrying the offending values; one thrown deeper
                    // inside access propagates unchanged.
                    if (e.getNode() instanceof KeyInfoMRSubNode) {
                        throw com.oracle.truffle.api.interop.UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    } else {
                        throw e;
                    }
                }
            }
        }

        public static com.oracle.truffle.api.nodes.RootNode createRoot() {
            return new KEY_INFORootNode();
        }
    }

    /**
     * Adapts HasKeys.access; its specialization accepts any Object, so a receiver type mismatch
     * cannot occur here.
     */
    abstract static class HasKeysSubNode extends NodeObjectDescriptorFactory.HasKeys {
        public abstract java.lang.Object executeWithTarget(VirtualFrame frame, java.lang.Object target);

        @Specialization
        @SuppressWarnings("unused")
        protected java.lang.Object accessWithTarget(java.lang.Object target) {
            return access(target);
        }

        private static final class HAS_KEYSRootNode extends com.oracle.truffle.api.nodes.RootNode {
            protected HAS_KEYSRootNode() {
                super(null);
            }

            @com.oracle.truffle.api.nodes.Node.Child private HasKeysSubNode node = NodeObjectDescriptorFactoryForeignFactory.HasKeysSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::HAS_KEYS::" + NodeObjectDescriptor.class.getName();
            }

            @Override
            public java.lang.Object execute(VirtualFrame frame) {
                // HAS_KEYS carries no key, so only the receiver is read from the frame.
                java.lang.Object receiver = com.oracle.truffle.api.interop.ForeignAccess.getReceiver(frame);
                try {
                    return node.executeWithTarget(frame, receiver);
                } catch (com.oracle.truffle.api.dsl.UnsupportedSpecializationException e) {
                    // Kept in the same form as the other roots, although the catch-all
                    // specialization above leaves nothing for this node itself to reject.
                    if (e.getNode() instanceof HasKeysSubNode) {
                        throw com.oracle.truffle.api.interop.UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    } else {
                        throw e;
                    }
                }
            }
        }

        public static com.oracle.truffle.api.nodes.RootNode createRoot() {
            return new HAS_KEYSRootNode();
        }
    }

    /**
     * Adapts Read.access for property reads on a descriptor.
     */
    abstract static class ReadSubNode extends NodeObjectDescriptorFactory.Read {
        public abstract java.lang.Object executeWithTarget(VirtualFrame frame, java.lang.Object target, java.lang.Object key);

        @Specialization
        @SuppressWarnings("unused")
        protected java.lang.Object accessWithTarget(NodeObjectDescriptor target, java.lang.String key) {
            return access(target, key);
        }

        private static final class READRootNode extends com.oracle.truffle.api.nodes.RootNode {
            protected READRootNode() {
                super(null);
            }

            @com.oracle.truffle.api.nodes.Node.Child private ReadSubNode node = NodeObjectDescriptorFactoryForeignFactory.ReadSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::READ::" + NodeObjectDescriptor.class.getName();
            }

            @Override
            public java.lang.Object execute(VirtualFrame frame) {
                java.lang.Object receiver = com.oracle.truffle.api.interop.ForeignAccess.getReceiver(frame);
                // The property name comes from the argument slot after the receiver.
                java.lang.Object identifier = frame.getArguments()[1];
                try {
                    return node.executeWithTarget(frame, receiver, identifier);
                } catch (com.oracle.truffle.api.dsl.UnsupportedSpecializationException e) {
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
     * Adapts Keys.access, which produces the key listing for a descriptor receiver.
     */
    abstract static class KeysSubNode extends NodeObjectDescriptorFactory.Keys {
        public abstract java.lang.Object executeWithTarget(VirtualFrame frame, java.lang.Object target);

        @Specialization
        @SuppressWarnings("unused")
        protected java.lang.Object accessWithTarget(NodeObjectDescriptor target) {
            return access(target);
        }

        private static final class KEYSRootNode extends com.oracle.truffle.api.nodes.RootNode {
            protected KEYSRootNode() {
                super(null);
            }

            @com.oracle.truffle.api.nodes.Node.Child private KeysSubNode node = NodeObjectDescriptorFactoryForeignFactory.KeysSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::KEYS::" + NodeObjectDescriptor.class.getName();
            }

            @Override
            public java.lang.Object execute(VirtualFrame frame) {
                java.lang.Object receiver = com.oracle.truffle.api.interop.ForeignAccess.getReceiver(frame);
                try {
                    // A receiver that is not a NodeObjectDescriptor makes the DSL throw, and the
                    // catch below turns that into an UnsupportedTypeException.
                    return node.executeWithTarget(frame, receiver);
                } catch (com.oracle.truffle.api.dsl.UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof KeysSubNode) {
                        throw com.oracle.truffle.api.interop.UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    } else {
                        throw e;
                    }
                }
            }
        }

        public static com.oracle.truffle.api.nodes.RootNode createRoot() {
            return new KEYSRootNode();
        }
    }
}
