/*
 * Exposes AbstractInspectorObject receivers to Truffle interop by giving the interop layer one
 * call target per message. canHandle accepts a receiver when AbstractInspectorObject.isInstance
 * does, and each supported message (IS_INSTANTIABLE, HAS_KEYS, READ, INVOKE, NEW, KEY_INFO, KEYS)
 * gets a root node. That root node unpacks the frame arguments and passes them to a specialized
 * child whose accessWithTarget calls the access method inherited from the matching
 * AbstractInspectorObject node class. IS_NULL, IS_EXECUTABLE, IS_BOXED, HAS_SIZE and IS_POINTER
 * answer a constant false, and the other messages get no call target. Each root converts a
 * specialization failure of its own child into UnsupportedTypeException.
 */
package com.oracle.truffle.tools.chromeinspector.objects;

import com.oracle.truffle.api.CallTarget;
import com.oracle.truffle.api.Truffle;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.ForeignAccess;
import com.oracle.truffle.api.interop.Message;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.nodes.RootNode;

@GeneratedBy(AbstractInspectorObject.class)
final class AbstractInspectorObjectForeign implements ForeignAccess.StandardFactory, ForeignAccess.Factory {

    /**
     * Shared ForeignAccess built once when the class loads, wrapping a private instance of this
     * factory.
     */
    public static final ForeignAccess ACCESS = ForeignAccess.createAccess(new AbstractInspectorObjectForeign(), null);

    /**
     * Builds a new ForeignAccess and a new factory on every call instead of returning the shared
     * ACCESS instance.
     */
    @Deprecated
    public static ForeignAccess createAccess() {
        return ForeignAccess.createAccess(new AbstractInspectorObjectForeign(), null);
    }

    /**
     * Private, so the only instances are the ones this class creates for ACCESS and createAccess.
     */
    private AbstractInspectorObjectForeign() {
    }

    @Override
    public boolean canHandle(TruffleObject obj) {
        // Receiver type check is left entirely to AbstractInspectorObject.isInstance, so any
        // change to what counts as an inspector object belongs there.
        return AbstractInspectorObject.isInstance(obj);
    }

    @Override
    public CallTarget accessIsNull() {
        // A fixed false result, so the receiver is never inspected for this message.
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    @Override
    public CallTarget accessIsExecutable() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    @Override
    public CallTarget accessIsInstantiable() {
        // Unlike the constant answers, instantiability is computed per receiver by the inspector's
        // own node.
        return Truffle.getRuntime().createCallTarget(InspectorIsInstantiableSubNode.createRoot());
    }

    @Override
    public CallTarget accessIsBoxed() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    @Override
    public CallTarget accessHasKeys() {
        return Truffle.getRuntime().createCallTarget(InspectorHasKeysSubNode.createRoot());
    }

    @Override
    public CallTarget accessHasSize() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    @Override
    public CallTarget accessGetSize() {
        // A null target leaves GET_SIZE without a handler, which matches HAS_SIZE answering false.
        return null;
    }

    @Override
    public CallTarget accessUnbox() {
        return null;
    }

    @Override
    public CallTarget accessRead() {
        return Truffle.getRuntime().createCallTarget(InspectorReadSubNode.createRoot());
    }

    @Override
    public CallTarget accessWrite() {
        return null;
    }

    @Override
    public CallTarget accessRemove() {
        return null;
    }

    @Override
    public CallTarget accessExecute(int argumentsLength) {
        return null;
    }

    @Override
    public CallTarget accessInvoke(int argumentsLength) {
        // One root serves every arity, since INVOKERootNode sizes the argument array from the
        // frame at run time.
        return Truffle.getRuntime().createCallTarget(InspectorInvokeSubNode.createRoot());
    }

    @Override
    public CallTarget accessNew(int argumentsLength) {
        // Same for NEW: argumentsLength is unused and NEWRootNode copies however many arguments
        // the frame holds.
        return Truffle.getRuntime().createCallTarget(InspectorNewSubNode.createRoot());
    }

    @Override
    public CallTarget accessKeyInfo() {
        return Truffle.getRuntime().createCallTarget(InspectorKeyInfoSubNode.createRoot());
    }

    @Override
    public CallTarget accessKeys() {
        return Truffle.getRuntime().createCallTarget(InspectorKeysSubNode.createRoot());
    }

    @Override
    public CallTarget accessIsPointer() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    @Override
    public CallTarget accessAsPointer() {
        return null;
    }

    @Override
    public CallTarget accessToNative() {
        return null;
    }

    @Override
    public CallTarget accessMessage(Message unknown) {
        return null;
    }

    /**
     * Adapts the inspector's NEW logic to the interop calling shape (receiver plus an argument
     * array).
     */
    abstract static class InspectorNewSubNode extends AbstractInspectorObject.InspectorNewNode {

        /**
         * Entry point the root node calls; the concrete node class chooses a specialization from
         * the runtime types of the values.
         */
        public abstract Object executeWithTarget(VirtualFrame frameValue, Object receiverValue, Object argumentsValue);

        /**
         * Matches only when the receiver is an AbstractInspectorObject and the arguments are an
         * Object[]; any other combination ends in UnsupportedSpecializationException.
         */
        @Specialization
        protected Object accessWithTarget(AbstractInspectorObject inspector, Object[] arguments) {
            return this.access(inspector, arguments);
        }

        private static final class NEWRootNode extends RootNode {

            protected NEWRootNode() {
                super(null);
            }

            /**
             * Created once per root node and adopted as a child, so its specialization state
             * persists across calls of this call target.
             */
            @Child private InspectorNewSubNode node = AbstractInspectorObjectForeignFactory.InspectorNewSubNodeGen.create();

            @Override
            public String getName() {
                // Name combines the message and receiver class, which keeps these call targets
                // distinguishable in traces.
                return "Interop::NEW::" + AbstractInspectorObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // Frame slot 0 holds the receiver, which ForeignAccess.getReceiver extracts.
                final Object receiverValue = ForeignAccess.getReceiver(frame);
                final Object[] argumentsRaw = frame.getArguments();
                // Drops the receiver slot: frame arguments [obj, a, b] become [a, b], and [obj]
                // alone gives an empty array. The copy assumes the frame holds at least the
                // receiver.
                final Object[] argumentsValue1 = new Object[argumentsRaw.length - 1];
                for (int i = 0; i < argumentsRaw.length - 1; i++) {
                    argumentsValue1[i] = argumentsRaw[i + 1];
                }
                try {
                    return node.executeWithTarget(frame, receiverValue, argumentsValue1);
                } catch (UnsupportedSpecializationException e) {
                    // Only a failure of this exact child is reported as a type error; an exception
                    // from some other node is rethrown unchanged.
                    if (e.getNode() instanceof InspectorNewSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    }
                    throw e;
                }
            }
        }

        public static RootNode createRoot() {
            return new NEWRootNode();
        }
    }

    /**
     * Adapts the inspector's INVOKE logic, which takes a member name plus call arguments.
     */
    abstract static class InspectorInvokeSubNode extends AbstractInspectorObject.InspectorInvokeNode {

        public abstract Object executeWithTarget(VirtualFrame frameValue, Object receiverValue, Object identifierValue, Object argumentsValue);

        @Specialization
        protected Object accessWithTarget(AbstractInspectorObject inspector, String name, Object[] arguments) {
            return this.access(inspector, name, arguments);
        }

        private static final class INVOKERootNode extends RootNode {

            protected INVOKERootNode() {
                super(null);
            }

            @Child private InspectorInvokeSubNode node = AbstractInspectorObjectForeignFactory.InspectorInvokeSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::INVOKE::" + AbstractInspectorObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                final Object receiverValue = ForeignAccess.getReceiver(frame);
                final Object[] argumentsRaw = frame.getArguments();
                // INVOKE frames are laid out as receiver, member name, then call arguments, so
                // slot 1 is the identifier.
                final Object identifierValueRaw = argumentsRaw[1];
                final Object identifierValue1 = identifierValueRaw;
                // Skips both the receiver and the name: [obj, "m", x, y] gives identifier "m" and
                // arguments [x, y].
                final Object[] argumentsValue1 = new Object[argumentsRaw.length - 2];
                for (int i = 0; i < argumentsRaw.length - 2; i++) {
                    argumentsValue1[i] = argumentsRaw[i + 2];
                }
                try {
                    return node.executeWithTarget(frame, receiverValue, identifierValue1, argumentsValue1);
                } catch (UnsupportedSpecializationException e) {
                    // Converts only this child's own dispatch failure, so errors from deeper nodes
                    // keep their original type.
                    if (e.getNode() instanceof InspectorInvokeSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    }
                    throw e;
                }
            }
        }

        public static RootNode createRoot() {
            return new INVOKERootNode();
        }
    }

    /**
     * Adapts the inspector's IS_INSTANTIABLE check; the receiver is the only input.
     */
    abstract static class InspectorIsInstantiableSubNode extends AbstractInspectorObject.InspectorIsInstantiableNode {

        public abstract Object executeWithTarget(VirtualFrame frameValue, Object receiverValue);

        @Specialization
        protected Object accessWithTarget(AbstractInspectorObject inspector) {
            return this.access(inspector);
        }

        private static final class IS_INSTANTIABLERootNode extends RootNode {

            protected IS_INSTANTIABLERootNode() {
                super(null);
            }

            @Child private InspectorIsInstantiableSubNode node = AbstractInspectorObjectForeignFactory.InspectorIsInstantiableSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::IS_INSTANTIABLE::" + AbstractInspectorObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // No further frame arguments are read, because IS_INSTANTIABLE carries only the
                // receiver.
                final Object receiverValue = ForeignAccess.getReceiver(frame);
                try {
                    return node.executeWithTarget(frame, receiverValue);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof InspectorIsInstantiableSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    }
                    throw e;
                }
            }
        }

        public static RootNode createRoot() {
            return new IS_INSTANTIABLERootNode();
        }
    }

    /**
     * Adapts the inspector's KEY_INFO lookup for one named member.
     */
    abstract static class InspectorKeyInfoSubNode extends AbstractInspectorObject.InspectorKeyInfoNode {

        public abstract Object executeWithTarget(VirtualFrame frameValue, Object receiverValue, Object nameValue);

        @Specialization
        protected Object accessWithTarget(AbstractInspectorObject inspector, String name) {
            return this.access(inspector, name);
        }

        private static final class KEY_INFORootNode extends RootNode {

            protected KEY_INFORootNode() {
                super(null);
            }

            @Child private InspectorKeyInfoSubNode node = AbstractInspectorObjectForeignFactory.InspectorKeyInfoSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::KEY_INFO::" + AbstractInspectorObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                final Object receiverValue = ForeignAccess.getReceiver(frame);
                final Object[] argumentsRaw = frame.getArguments();
                // KEY_INFO frames carry the receiver in slot 0 and the queried name in slot 1.
                final Object nameValueRaw = argumentsRaw[1];
                final Object nameValue1 = nameValueRaw;
                try {
                    return node.executeWithTarget(frame, receiverValue, nameValue1);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof InspectorKeyInfoSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    }
                    throw e;
                }
            }
        }

        public static RootNode createRoot() {
            return new KEY_INFORootNode();
        }
    }

    /**
     * Adapts the inspector's HAS_KEYS check, answered per receiver rather than as a constant.
     */
    abstract static class InspectorHasKeysSubNode extends AbstractInspectorObject.InspectorHasKeysNode {

        public abstract Object executeWithTarget(VirtualFrame frameValue, Object receiverValue);

        @Specialization
        protected Object accessWithTarget(AbstractInspectorObject inspector) {
            return this.access(inspector);
        }

        private static final class HAS_KEYSRootNode extends RootNode {

            protected HAS_KEYSRootNode() {
                super(null);
            }

            @Child private InspectorHasKeysSubNode node = AbstractInspectorObjectForeignFactory.InspectorHasKeysSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::HAS_KEYS::" + AbstractInspectorObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // HAS_KEYS needs only the receiver, so the frame is not unpacked any further.
                final Object receiverValue = ForeignAccess.getReceiver(frame);
                try {
                    return node.executeWithTarget(frame, receiverValue);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof InspectorHasKeysSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    }
                    throw e;
                }
            }
        }

        public static RootNode createRoot() {
            return new HAS_KEYSRootNode();
        }
    }

    /**
     * Adapts the inspector's READ of a named property.
     */
    abstract static class InspectorReadSubNode extends AbstractInspectorObject.InspectorReadNode {

        public abstract Object executeWithTarget(VirtualFrame frameValue, Object receiverValue, Object identifierValue);

        @Specialization
        protected Object accessWithTarget(AbstractInspectorObject inspector, String name) {
            return this.access(inspector, name);
        }

        private static final class READRootNode extends RootNode {

            protected READRootNode() {
                super(null);
            }

            @Child private InspectorReadSubNode node = AbstractInspectorObjectForeignFactory.InspectorReadSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::READ::" + AbstractInspectorObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                final Object receiverValue = ForeignAccess.getReceiver(frame);
                final Object[] argumentsRaw = frame.getArguments();
                // READ frames carry the property identifier in slot 1, right after the receiver.
                final Object identifierValueRaw = argumentsRaw[1];
                final Object identifierValue1 = identifierValueRaw;
                try {
                    return node.executeWithTarget(frame, receiverValue, identifierValue1);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof InspectorReadSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    }
                    throw e;
                }
            }
        }

        public static RootNode createRoot() {
            return new READRootNode();
        }
    }

    /**
     * Adapts the inspector's KEYS listing of member names.
     */
    abstract static class InspectorKeysSubNode extends AbstractInspectorObject.InspectorKeysNode {

        public abstract Object executeWithTarget(VirtualFrame frameValue, Object receiverValue);

        @Specialization
        protected Object accessWithTarget(AbstractInspectorObject inspector) {
            return this.access(inspector);
        }

        private static final class KEYSRootNode extends RootNode {

            protected KEYSRootNode() {
                super(null);
            }

            @Child private InspectorKeysSubNode node = AbstractInspectorObjectForeignFactory.InspectorKeysSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::KEYS::" + AbstractInspectorObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // KEYS takes only the receiver; the key collection comes from the inspector's
                // access method.
                final Object receiverValue = ForeignAccess.getReceiver(frame);
                try {
                    return node.executeWithTarget(frame, receiverValue);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof InspectorKeysSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    }
                    throw e;
                }
            }
        }

        public static RootNode createRoot() {
            return new KEYSRootNode();
        }
    }
}
