/*
 * Answers Truffle interop messages for FunctionsObject receivers by giving ForeignAccess one call
 * target per message. HAS_KEYS, READ, KEY_INFO and KEYS are handled by root nodes that wrap
 * specializing sub nodes, whose work is done by the inherited access methods. IS_NULL,
 * IS_EXECUTABLE, IS_INSTANTIABLE, IS_BOXED, HAS_SIZE and IS_POINTER return constant false, and the
 * remaining messages get null. Each wrapping root node reads the receiver and, for READ and
 * KEY_INFO, the member name from argument slot 1, then runs its sub node. A type mismatch in the
 * sub node comes out as UnsupportedTypeException, while failures from other nodes propagate
 * unchanged.
 */
package com.oracle.truffle.sl.runtime;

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

@GeneratedBy(FunctionsObject.FunctionsObjectMessageResolution.class)
final class FunctionsObjectMessageResolutionForeign implements ForeignAccess.StandardFactory, ForeignAccess.Factory {

    /**
     * Built once when the class loads and shared by all users. canHandle below limits it to
     * FunctionsObject receivers.
     */
    public static final ForeignAccess ACCESS = ForeignAccess.createAccess(new FunctionsObjectMessageResolutionForeign(), null);

    /**
     * Each call builds a fresh factory and ForeignAccess instead of returning ACCESS.
     */
    @Deprecated
    public static ForeignAccess createAccess() {
        return ForeignAccess.createAccess(new FunctionsObjectMessageResolutionForeign(), null);
    }

    private FunctionsObjectMessageResolutionForeign() {
    }

    /**
     * Delegates to FunctionsObject.isInstance; every sub node below specializes on that same type.
     */
    public boolean canHandle(TruffleObject obj) {
        return FunctionsObject.isInstance(obj);
    }

    /**
     * Returns false for any receiver. The same constant node answers IS_EXECUTABLE,
     * IS_INSTANTIABLE, IS_BOXED, HAS_SIZE and IS_POINTER.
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
     * HAS_KEYS is not a constant here: the receiver answers it through the HAS_KEYS sub node.
     */
    public CallTarget accessHasKeys() {
        return Truffle.getRuntime().createCallTarget(FunctionsObjectHasKeysSubNode.createRoot());
    }

    public CallTarget accessHasSize() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    /**
     * No call target for GET_SIZE; together with the false HAS_SIZE above, this object exposes no
     * size.
     */
    public CallTarget accessGetSize() {
        return null;
    }

    /**
     * Null, as for WRITE, REMOVE, EXECUTE, INVOKE, NEW, AS_POINTER, TO_NATIVE and unknown
     * messages, means no call target is built for UNBOX.
     */
    public CallTarget accessUnbox() {
        return null;
    }

    public CallTarget accessRead() {
        return Truffle.getRuntime().createCallTarget(FunctionsObjectReadSubNode.createRoot());
    }

    public CallTarget accessWrite() {
        return null;
    }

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

    /**
     * KEY_INFO and KEYS both get sub-node call targets, so member queries reach the receiver's
     * access methods.
     */
    public CallTarget accessKeyInfo() {
        return Truffle.getRuntime().createCallTarget(FunctionsObjectKeyInfoSubNode.createRoot());
    }

    public CallTarget accessKeys() {
        return Truffle.getRuntime().createCallTarget(FunctionsObjectKeysSubNode.createRoot());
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

    public CallTarget accessMessage(Message unknown) {
        return null;
    }

    /**
     * Handles KEY_INFO. Its one specialization needs a FunctionsObject receiver and a String key.
     * A numeric key, for example Integer 0, matches nothing and ends as UnsupportedTypeException
     * carrying {fo, 0}.
     */
    abstract static class FunctionsObjectKeyInfoSubNode extends FunctionsObject.FunctionsObjectMessageResolution.FunctionsObjectKeyInfoNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object receiver, Object identifier);

        @Specialization
        protected Object accessWithTarget(FunctionsObject fo, String name) {
            return access(fo, name);
        }


        private static final class KEY_INFORootNode extends RootNode {

            protected KEY_INFORootNode() {
                super(null);
            }

            /**
             * The sub node comes from the Factory class's create method and is kept as a child, so
             * its specialization state persists across calls.
             */
            @Child private FunctionsObjectKeyInfoSubNode node = FunctionsObjectMessageResolutionForeignFactory.FunctionsObjectKeyInfoSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::KEY_INFO::" + FunctionsObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // ForeignAccess.getReceiver extracts the receiver; the key being queried is taken
                // from argument slot 1.
                Object receiver = ForeignAccess.getReceiver(frame);
                Object identifier = frame.getArguments()[1];
                try {
                    return node.executeWithTarget(frame, receiver, identifier);
                } catch (UnsupportedSpecializationException e) {
                    // Only a mismatch raised by this sub node is turned into
                    // UnsupportedTypeException with the supplied values; any other
                    // UnsupportedSpecializationException is rethrown as is.
                    if (e.getNode() instanceof FunctionsObjectKeyInfoSubNode) {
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
     * Handles HAS_KEYS with the receiver as its only operand; the answer comes from the inherited
     * access method.
     */
    abstract static class FunctionsObjectHasKeysSubNode extends FunctionsObject.FunctionsObjectMessageResolution.FunctionsObjectHasKeysNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object receiver);

        @Specialization
        protected Object accessWithTarget(FunctionsObject fo) {
            return access(fo);
        }


        private static final class HAS_KEYSRootNode extends RootNode {

            protected HAS_KEYSRootNode() {
                super(null);
            }

            @Child private FunctionsObjectHasKeysSubNode node = FunctionsObjectMessageResolutionForeignFactory.FunctionsObjectHasKeysSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::HAS_KEYS::" + FunctionsObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // HAS_KEYS carries no argument, so only the receiver is read from the frame.
                Object receiver = ForeignAccess.getReceiver(frame);
                try {
                    return node.executeWithTarget(frame, receiver);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof FunctionsObjectHasKeysSubNode) {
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
     * Handles READ by member name. It needs a String identifier, whereas the READ of the names
     * object takes an int index, so the two receivers are read in different ways.
     */
    abstract static class FunctionsObjectReadSubNode extends FunctionsObject.FunctionsObjectMessageResolution.FunctionsObjectReadNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object receiver, Object identifier);

        @Specialization
        protected Object accessWithTarget(FunctionsObject fo, String name) {
            return access(fo, name);
        }


        private static final class READRootNode extends RootNode {

            protected READRootNode() {
                super(null);
            }

            @Child private FunctionsObjectReadSubNode node = FunctionsObjectMessageResolutionForeignFactory.FunctionsObjectReadSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::READ::" + FunctionsObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                Object receiver = ForeignAccess.getReceiver(frame);
                // Slot 1 holds the member name being read; a non-String value here fails the
                // specialization.
                Object identifier = frame.getArguments()[1];
                try {
                    return node.executeWithTarget(frame, receiver, identifier);
                } catch (UnsupportedSpecializationException e) {
                    // Same rule as for KEY_INFO: a wrong operand type on this node becomes
                    // UnsupportedTypeException, for example {fo, 3} for an Integer name.
                    if (e.getNode() instanceof FunctionsObjectReadSubNode) {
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
     * Handles KEYS with the receiver as its only operand; whatever the inherited access method
     * returns is passed back unchanged.
     */
    abstract static class FunctionsObjectKeysSubNode extends FunctionsObject.FunctionsObjectMessageResolution.FunctionsObjectKeysNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object receiver);

        @Specialization
        protected Object accessWithTarget(FunctionsObject fo) {
            return access(fo);
        }


        private static final class KEYSRootNode extends RootNode {

            protected KEYSRootNode() {
                super(null);
            }

            @Child private FunctionsObjectKeysSubNode node = FunctionsObjectMessageResolutionForeignFactory.FunctionsObjectKeysSubNodeGen.create();

            @Override
            public String getName() {
                // Names the call target Interop::KEYS:: followed by the fully qualified class name
                // of FunctionsObject.
                return "Interop::KEYS::" + FunctionsObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                Object receiver = ForeignAccess.getReceiver(frame);
                try {
                    return node.executeWithTarget(frame, receiver);
                } catch (UnsupportedSpecializationException e) {
                    // A receiver that is not a FunctionsObject fails this node and is reported as
                    // UnsupportedTypeException with {receiver}; other mismatches pass through.
                    if (e.getNode() instanceof FunctionsObjectKeysSubNode) {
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
