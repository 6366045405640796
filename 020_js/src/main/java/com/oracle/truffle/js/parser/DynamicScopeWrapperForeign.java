/*
 * Exposes JSScope.DynamicScopeWrapper objects to Truffle interop through a ForeignAccess factory.
 * canHandle picks out the wrapper, and each accessX method returns the CallTarget for one interop
 * message. Type queries are answered by constant root nodes: HAS_KEYS is true, and IS_NULL,
 * IS_EXECUTABLE, IS_INSTANTIABLE, IS_BOXED, HAS_SIZE and IS_POINTER are false. READ, WRITE,
 * KEY_INFO and KEYS each get a root node that unpacks the frame arguments and hands them to a
 * typed sub node. That sub node inherits access from the wrapper's own ReadNode, WriteNode,
 * KeyInfoNode or KeysNode, so the lookup logic itself lives in JSScope.
 */
package com.oracle.truffle.js.parser;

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

@GeneratedBy(JSScope.DynamicScopeWrapper.class)
final class DynamicScopeWrapperForeign implements ForeignAccess.StandardFactory, ForeignAccess.Factory {
    /**
     * Shared access object, built once when the class loads; the deprecated createAccess below
     * instead builds a new one on every call.
     */
    public static final ForeignAccess ACCESS = ForeignAccess.createAccess(new DynamicScopeWrapperForeign(), null);

    @Deprecated
    public static ForeignAccess createAccess() {
        return ForeignAccess.createAccess(new DynamicScopeWrapperForeign(), null);
    }

    private DynamicScopeWrapperForeign() {
    }

    /**
     * Interop asks this before using the factory for an object; the answer is delegated entirely
     * to DynamicScopeWrapper.isInstance.
     */
    public boolean canHandle(@SuppressWarnings("unused") TruffleObject obj) {
        return JSScope.DynamicScopeWrapper.isInstance(obj);
    }

    /**
     * Every call wraps a fresh constant root in a new call target, so two calls give two distinct
     * targets that both answer false.
     */
    public CallTarget accessIsNull() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    public CallTarget accessIsExecutable() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    public CallTarget accessIsInstantiable() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    public CallTarget accessIsBoxed() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    /**
     * The only type query answering true here, which fits the KEYS and KEY_INFO targets this
     * factory provides.
     */
    public CallTarget accessHasKeys() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(true));
    }

    public CallTarget accessHasSize() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    /**
     * Null means no call target is offered for GET_SIZE, in line with HAS_SIZE answering false.
     */
    public CallTarget accessGetSize() {
        return null;
    }

    public CallTarget accessUnbox() {
        return null;
    }

    /**
     * Routes READ through ReadSubNode's root, whose specialization needs a String key.
     */
    public CallTarget accessRead() {
        return Truffle.getRuntime().createCallTarget(ReadSubNode.createRoot());
    }

    public CallTarget accessWrite() {
        return Truffle.getRuntime().createCallTarget(WriteSubNode.createRoot());
    }

    /**
     * REMOVE, EXECUTE, INVOKE and NEW all return null, so of the member operations only read,
     * write, key info and key listing get targets.
     */
    public CallTarget accessRemove() {
        return null;
    }

    public CallTarget accessExecute(int argumentsLength) {
        return null;
    }

    public CallTarget accessInvoke(int argumentsLength) {
        return null;
    }

    public CallTarget accessNew(int argumentsLength) {
        return null;
    }

    public CallTarget accessKeyInfo() {
        return Truffle.getRuntime().createCallTarget(KeyInfoSubNode.createRoot());
    }

    public CallTarget accessKeys() {
        return Truffle.getRuntime().createCallTarget(KeysSubNode.createRoot());
    }

    public CallTarget accessIsPointer() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    public CallTarget accessAsPointer() {
        return null;
    }

    public CallTarget accessToNative() {
        return null;
    }

    /**
     * Messages outside the standard set get no target.
     */
    public CallTarget accessMessage(Message unknown) {
        return null;
    }

    /**
     * Binds WRITE to the inherited access(wrapper, name, value); the specialization matches only a
     * DynamicScopeWrapper receiver with a String key, with any value type.
     */
    abstract static class WriteSubNode extends JSScope.DynamicScopeWrapper.WriteNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object receiver, Object identifier, Object value);

        @Specialization
        protected Object accessWithTarget(JSScope.DynamicScopeWrapper wrapper, String name, Object value) {
            return access(wrapper, name, value);
        }

        private static final class WRITERootNode extends RootNode {

            protected WRITERootNode() {
                super(null);
            }

            /**
             * Specializing node created once per root and held as a child, so the root adopts it.
             */
            @Child private WriteSubNode node = DynamicScopeWrapperForeignFactory.WriteSubNodeGen.create();

            @Override
            public String getName() {
                // Root name joins the message and the wrapper's class name, e.g. Interop::WRITE::
                // followed by the fully qualified name of DynamicScopeWrapper.
                return "Interop::WRITE::" + JSScope.DynamicScopeWrapper.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // The receiver is taken through ForeignAccess.getReceiver, which leaves the key at
                // index 1 and the value to store at index 2 of the frame arguments.
                Object receiver = ForeignAccess.getReceiver(frame);
                Object[] arguments = frame.getArguments();
                Object identifier = arguments[1];
                Object value = arguments[2];
                try {
                    return node.executeWithTarget(frame, receiver, identifier, value);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof WriteSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    }
                    throw e;
                }
            }
        }

        public static RootNode createRoot() {
            return new WRITERootNode();
        }
    }

    /**
     * KEY_INFO binding with the same shape as the write binding minus the value; the key must
     * again be a String.
     */
    abstract static class KeyInfoSubNode extends JSScope.DynamicScopeWrapper.KeyInfoNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object receiver, Object identifier);

        @Specialization
        protected Object accessWithTarget(JSScope.DynamicScopeWrapper wrapper, String name) {
            return access(wrapper, name);
        }

        private static final class KEY_INFORootNode extends RootNode {

            protected KEY_INFORootNode() {
                super(null);
            }

            @Child private KeyInfoSubNode node = DynamicScopeWrapperForeignFactory.KeyInfoSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::KEY_INFO::" + JSScope.DynamicScopeWrapper.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // Key info needs only the receiver and the key at index 1.
                Object receiver = ForeignAccess.getReceiver(frame);
                Object[] arguments = frame.getArguments();
                Object identifier = arguments[1];
                try {
                    return node.executeWithTarget(frame, receiver, identifier);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof KeyInfoSubNode) {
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
     * READ binding: a key that is not a String fails specialization and surfaces as
     * UnsupportedTypeException, not as a lookup result.
     */
    abstract static class ReadSubNode extends JSScope.DynamicScopeWrapper.ReadNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object receiver, Object identifier);

        @Specialization
        protected Object accessWithTarget(JSScope.DynamicScopeWrapper wrapper, String name) {
            return access(wrapper, name);
        }

        private static final class READRootNode extends RootNode {

            protected READRootNode() {
                super(null);
            }

            @Child private ReadSubNode node = DynamicScopeWrapperForeignFactory.ReadSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::READ::" + JSScope.DynamicScopeWrapper.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                Object receiver = ForeignAccess.getReceiver(frame);
                Object[] arguments = frame.getArguments();
                Object identifier = arguments[1];
                try {
                    return node.executeWithTarget(frame, receiver, identifier);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof ReadSubNode) {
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
     * KEYS binding takes only the receiver and passes it to the inherited access(wrapper).
     */
    abstract static class KeysSubNode extends JSScope.DynamicScopeWrapper.KeysNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object receiver);

        @Specialization
        protected Object accessWithTarget(JSScope.DynamicScopeWrapper wrapper) {
            return access(wrapper);
        }

        private static final class KEYSRootNode extends RootNode {

            protected KEYSRootNode() {
                super(null);
            }

            @Child private KeysSubNode node = DynamicScopeWrapperForeignFactory.KeysSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::KEYS::" + JSScope.DynamicScopeWrapper.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // No identifier is read from the arguments; a receiver that is not a wrapper still
                // fails specialization and is converted below.
                Object receiver = ForeignAccess.getReceiver(frame);
                try {
                    return node.executeWithTarget(frame, receiver);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof KeysSubNode) {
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
