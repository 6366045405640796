/*
 * Exposes AbstractInspectorArray objects to Truffle interop as read-only values that have a size.
 * Each interop message is answered with a call target. HAS_SIZE, GET_SIZE and READ get root nodes
 * that take the receiver (and, for READ, an index) from the frame and pass them to a specializing
 * child node. The type queries IS_BOXED, IS_EXECUTABLE, IS_INSTANTIABLE, IS_POINTER, HAS_KEYS and
 * IS_NULL get constant-false targets, and every other message gets null. When a child node rejects
 * an argument type, the root node turns that into an UnsupportedTypeException.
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

@GeneratedBy(AbstractInspectorArray.class)
final class AbstractInspectorArrayForeign implements ForeignAccess.StandardFactory, ForeignAccess.Factory {

    /**
     * Shared access instance, built once when the class loads. Because the constructor is private,
     * instances of the factory come only from here and from createAccess.
     */
    public static final ForeignAccess ACCESS = ForeignAccess.createAccess(new AbstractInspectorArrayForeign(), null);

    private AbstractInspectorArrayForeign() {
    }

    @Override
    public boolean canHandle(TruffleObject obj) {
        // Delegates the ownership test to AbstractInspectorArray.isInstance, so this factory's
        // call targets only see objects that pass that check.
        return AbstractInspectorArray.isInstance(obj);
    }

    @Deprecated
    public static ForeignAccess createAccess() {
        return ForeignAccess.createAccess(new AbstractInspectorArrayForeign(), null);
    }

    @Override
    public CallTarget accessKeys() {
        return null;
    }

    @Override
    public CallTarget accessKeyInfo() {
        return null;
    }

    @Override
    public CallTarget accessHasSize() {
        // Each call builds a new root node and call target. The answer itself comes from the
        // inherited access method of AbstractInspectorArray.InspectorArrayHasSizeNode.
        return Truffle.getRuntime().createCallTarget(InspectorArrayHasSizeSubNode.createRoot());
    }

    @Override
    public CallTarget accessGetSize() {
        return Truffle.getRuntime().createCallTarget(InspectorArrayGetSizeSubNode.createRoot());
    }

    @Override
    public CallTarget accessIsBoxed() {
        // A constant root node answers false without looking at the receiver.
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    @Override
    public CallTarget accessIsExecutable() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    @Override
    public CallTarget accessIsInstantiable() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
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
    public CallTarget accessExecute(int length) {
        return null;
    }

    @Override
    public CallTarget accessInvoke(int length) {
        return null;
    }

    @Override
    public CallTarget accessNew(int length) {
        return null;
    }

    @Override
    public CallTarget accessRead() {
        // The READ target expects a receiver plus an index in argument slot 1 (see
        // READRootNode.execute).
        return Truffle.getRuntime().createCallTarget(InspectorArrayReadSubNode.createRoot());
    }

    @Override
    public CallTarget accessWrite() {
        // Writes get no call target, so through this factory the array is read-only.
        return null;
    }

    @Override
    public CallTarget accessUnbox() {
        return null;
    }

    @Override
    public CallTarget accessRemove() {
        return null;
    }

    @Override
    public CallTarget accessHasKeys() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    @Override
    public CallTarget accessIsNull() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    @Override
    public CallTarget accessMessage(Message unknown) {
        return null;
    }

    /**
     * Adapts the inherited access(array) to the receiver-only signature that HAS_SIZERootNode
     * calls. The single specialization accepts only AbstractInspectorArray, so any other receiver
     * fails specialization.
     */
    abstract static class InspectorArrayHasSizeSubNode extends AbstractInspectorArray.InspectorArrayHasSizeNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object target);

        @Specialization
        protected Object accessWithTarget(AbstractInspectorArray array) {
            return access(array);
        }

        private static final class HAS_SIZERootNode extends RootNode {

            protected HAS_SIZERootNode() {
                // The root node is created with a null argument and is not tied to a language.
                super(null);
            }

            @Child private InspectorArrayHasSizeSubNode node = AbstractInspectorArrayForeignFactory.InspectorArrayHasSizeSubNodeGen.create();

            @Override
            public String getName() {
                // Names the root "Interop::HAS_SIZE::" followed by the fully qualified array class
                // name, so each message's root can be told apart.
                return "Interop::HAS_SIZE::" + AbstractInspectorArray.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                Object arg0 = ForeignAccess.getReceiver(frame);
                try {
                    return node.executeWithTarget(frame, arg0);
                } catch (UnsupportedSpecializationException e) {
                    // Only a mismatch raised by this root's own child node becomes an
                    // UnsupportedTypeException carrying the supplied values. A specialization
                    // failure thrown by some other node, for example inside access, is rethrown
                    // unchanged so it is not reported as a bad receiver.
                    if (e.getNode() instanceof InspectorArrayHasSizeSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    } else {
                        throw e;
                    }
                }
            }
        }

        /**
         * Every call returns a new root node with its own child node, so each call target keeps
         * separate specialization state.
         */
        public static RootNode createRoot() {
            return new HAS_SIZERootNode();
        }
    }

    /**
     * Same shape as the HAS_SIZE node, but it delegates to the inherited GET_SIZE access method.
     */
    abstract static class InspectorArrayGetSizeSubNode extends AbstractInspectorArray.InspectorArrayGetSizeNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object target);

        @Specialization
        protected Object accessWithTarget(AbstractInspectorArray array) {
            return access(array);
        }

        private static final class GET_SIZERootNode extends RootNode {

            protected GET_SIZERootNode() {
                super(null);
            }

            @Child private InspectorArrayGetSizeSubNode node = AbstractInspectorArrayForeignFactory.InspectorArrayGetSizeSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::GET_SIZE::" + AbstractInspectorArray.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                Object arg0 = ForeignAccess.getReceiver(frame);
                try {
                    return node.executeWithTarget(frame, arg0);
                } catch (UnsupportedSpecializationException e) {
                    // A type mismatch is converted only when this root's own GET_SIZE child raised
                    // it.
                    if (e.getNode() instanceof InspectorArrayGetSizeSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    } else {
                        throw e;
                    }
                }
            }
        }

        public static RootNode createRoot() {
            return new GET_SIZERootNode();
        }
    }

    /**
     * Takes an array and an int index, which are passed straight to the inherited READ access
     * method.
     */
    abstract static class InspectorArrayReadSubNode extends AbstractInspectorArray.InspectorArrayReadNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object target, Object arg1);

        @Specialization
        protected Object accessWithTarget(AbstractInspectorArray array, int index) {
            return access(array, index);
        }

        private static final class READRootNode extends RootNode {

            protected READRootNode() {
                super(null);
            }

            @Child private InspectorArrayReadSubNode node = AbstractInspectorArrayForeignFactory.InspectorArrayReadSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::READ::" + AbstractInspectorArray.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                Object arg0 = ForeignAccess.getReceiver(frame);
                // The index is read directly from argument slot 1, so the frame must carry at
                // least two arguments, or this line throws ArrayIndexOutOfBoundsException.
                Object arg1 = frame.getArguments()[1];
                try {
                    return node.executeWithTarget(frame, arg0, arg1);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof InspectorArrayReadSubNode) {
                        // Both the receiver and the index are reported as supplied values when the
                        // conversion happens.
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    } else {
                        throw e;
                    }
                }
            }
        }

        public static RootNode createRoot() {
            return new READRootNode();
        }
    }
}
