/*
 * Gives JSScope.VariablesMapObject its interop behaviour through a ForeignAccess factory whose
 * message handlers come from VariablesMapMessageResolution. canHandle defers to
 * VariablesMapObject.isInstance, and each accessX method hands interop a CallTarget. Type queries
 * get constant answers: the map has keys but has no size and is not null, executable,
 * instantiable, boxed or a pointer. READ, WRITE, KEY_INFO and KEYS each run a root node that pulls
 * the receiver and arguments out of the frame and dispatches to a sub node specialized on
 * VariablesMapObject. The work itself happens in the inherited VarsMap*Node access methods.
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

@GeneratedBy(JSScope.VariablesMapObject.VariablesMapMessageResolution.class)
final class VariablesMapMessageResolutionForeign implements ForeignAccess.StandardFactory, ForeignAccess.Factory {
    /**
     * Single shared access instance created at class initialization; createAccess below returns a
     * new, separate instance per call.
     */
    public static final ForeignAccess ACCESS = ForeignAccess.createAccess(new VariablesMapMessageResolutionForeign(), null);

    @Deprecated
    public static ForeignAccess createAccess() {
        return ForeignAccess.createAccess(new VariablesMapMessageResolutionForeign(), null);
    }

    private VariablesMapMessageResolutionForeign() {
    }

    /**
     * Decides which receivers this factory serves, purely by VariablesMapObject.isInstance.
     */
    public boolean canHandle(@SuppressWarnings("unused") TruffleObject obj) {
        return JSScope.VariablesMapObject.isInstance(obj);
    }

    /**
     * A constant false wrapped in a newly created call target, one per invocation of this method.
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
     * The map answers true to HAS_KEYS, which is why KEY_INFO and KEYS below return real targets.
     */
    public CallTarget accessHasKeys() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(true));
    }

    public CallTarget accessHasSize() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    /**
     * No GET_SIZE or UNBOX target, matching HAS_SIZE and IS_BOXED being false.
     */
    public CallTarget accessGetSize() {
        return null;
    }

    public CallTarget accessUnbox() {
        return null;
    }

    /**
     * READ dispatches to VarsMapReadSubNode, which accepts only String names.
     */
    public CallTarget accessRead() {
        return Truffle.getRuntime().createCallTarget(VarsMapReadSubNode.createRoot());
    }

    public CallTarget accessWrite() {
        return Truffle.getRuntime().createCallTarget(VarsMapWriteSubNode.createRoot());
    }

    /**
     * The map offers no REMOVE target, and no EXECUTE, INVOKE or NEW targets either, whatever the
     * argument count.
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
        return Truffle.getRuntime().createCallTarget(VarsMapKeyInfoSubNode.createRoot());
    }

    public CallTarget accessKeys() {
        return Truffle.getRuntime().createCallTarget(VarsMapKeysSubNode.createRoot());
    }

    public CallTarget accessIsPointer() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    public CallTarget accessAsPointer() {
        return null;
    }

    /**
     * Pointer conversion and native transfer get no targets, consistent with IS_POINTER answering
     * false.
     */
    public CallTarget accessToNative() {
        return null;
    }

    public CallTarget accessMessage(Message unknown) {
        return null;
    }

    /**
     * WRITE binding: matches a VariablesMapObject receiver and a String name with a value of any
     * type, then delegates to the inherited access(varMap, name, value).
     */
    abstract static class VarsMapWriteSubNode extends JSScope.VariablesMapObject.VariablesMapMessageResolution.VarsMapWriteNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object receiver, Object identifier, Object value);

        @Specialization
        protected Object accessWithTarget(JSScope.VariablesMapObject varMap, String name, Object value) {
            return access(varMap, name, value);
        }

        private static final class WRITERootNode extends RootNode {

            protected WRITERootNode() {
                super(null);
            }

            /**
             * Sub node held as a child of the root so it is adopted into this tree and can
             * specialize in place.
             */
            @Child private VarsMapWriteSubNode node = VariablesMapMessageResolutionForeignFactory.VarsMapWriteSubNodeGen.create();

            @Override
            public String getName() {
                // Diagnostic root name, e.g. Interop::WRITE:: plus the fully qualified class name
                // of VariablesMapObject.
                return "Interop::WRITE::" + JSScope.VariablesMapObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                Object receiver = ForeignAccess.getReceiver(frame);
                // Receiver read through ForeignAccess.getReceiver; the name sits at index 1 and
                // the new value at index 2 of the frame arguments.
                Object[] arguments = frame.getArguments();
                Object identifier = arguments[1];
                Object value = arguments[2];
                try {
                    return node.executeWithTarget(frame, receiver, identifier, value);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof VarsMapWriteSubNode) {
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
     * KEY_INFO binding that, unlike READ and WRITE, takes the key as any Object. A non-String
     * identifier therefore reaches access(varMap, key) instead of failing specialization; only a
     * receiver that is not a VariablesMapObject fails here.
     */
    abstract static class VarsMapKeyInfoSubNode extends JSScope.VariablesMapObject.VariablesMapMessageResolution.VarsMapKeyInfoNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object receiver, Object identifier);

        @Specialization
        protected Object accessWithTarget(JSScope.VariablesMapObject varMap, Object key) {
            return access(varMap, key);
        }

        private static final class KEY_INFORootNode extends RootNode {

            protected KEY_INFORootNode() {
                super(null);
            }

            @Child private VarsMapKeyInfoSubNode node = VariablesMapMessageResolutionForeignFactory.VarsMapKeyInfoSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::KEY_INFO::" + JSScope.VariablesMapObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                Object receiver = ForeignAccess.getReceiver(frame);
                Object[] arguments = frame.getArguments();
                // Only the key at index 1 is needed; there is no value argument for this message.
                Object identifier = arguments[1];
                try {
                    return node.executeWithTarget(frame, receiver, identifier);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof VarsMapKeyInfoSubNode) {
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
     * READ binding restricted to String names; any other key type ends in UnsupportedTypeException
     * from the root below.
     */
    abstract static class VarsMapReadSubNode extends JSScope.VariablesMapObject.VariablesMapMessageResolution.VarsMapReadNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object receiver, Object identifier);

        @Specialization
        protected Object accessWithTarget(JSScope.VariablesMapObject varMap, String name) {
            return access(varMap, name);
        }

        private static final class READRootNode extends RootNode {

            protected READRootNode() {
                super(null);
            }

            @Child private VarsMapReadSubNode node = VariablesMapMessageResolutionForeignFactory.VarsMapReadSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::READ::" + JSScope.VariablesMapObject.class.getName();
            }

            /**
             * Extracts receiver and name, then lets the sub node choose its specialization.
             */
            @Override
            public Object execute(VirtualFrame frame) {
                Object receiver = ForeignAccess.getReceiver(frame);
                Object[] arguments = frame.getArguments();
                Object identifier = arguments[1];
                try {
                    return node.executeWithTarget(frame, receiver, identifier);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof VarsMapReadSubNode) {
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
     * KEYS binding: its only input is the map itself, passed to the inherited access(varMap).
     */
    abstract static class VarsMapKeysSubNode extends JSScope.VariablesMapObject.VariablesMapMessageResolution.VarsMapKeysNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object receiver);

        @Specialization
        protected Object accessWithTarget(JSScope.VariablesMapObject varMap) {
            return access(varMap);
        }

        private static final class KEYSRootNode extends RootNode {

            protected KEYSRootNode() {
                super(null);
            }

            @Child private VarsMapKeysSubNode node = VariablesMapMessageResolutionForeignFactory.VarsMapKeysSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::KEYS::" + JSScope.VariablesMapObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // The receiver is the sole input; a receiver of another type fails specialization
                // and is reported as UnsupportedTypeException.
                Object receiver = ForeignAccess.getReceiver(frame);
                try {
                    return node.executeWithTarget(frame, receiver);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof VarsMapKeysSubNode) {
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
