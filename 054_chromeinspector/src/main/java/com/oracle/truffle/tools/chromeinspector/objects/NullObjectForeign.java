/*
 * Gives NullObject receivers an interop surface in which only IS_NULL is computed. That message is
 * handled by NullIsNullSubNode, which delegates to the access method of NullObject.NullIsNullNode.
 * IS_EXECUTABLE, IS_INSTANTIABLE, IS_BOXED, HAS_KEYS, HAS_SIZE and IS_POINTER answer a constant
 * false. Every other message gets a null call target, so reads, writes, invocation, instantiation
 * and key queries have no handler for these objects.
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

@GeneratedBy(NullObject.class)
final class NullObjectForeign implements ForeignAccess.StandardFactory, ForeignAccess.Factory {

    /**
     * Shared ForeignAccess for NullObject, built once when the class loads.
     */
    public static final ForeignAccess ACCESS = ForeignAccess.createAccess(new NullObjectForeign(), null);

    @Deprecated
    public static ForeignAccess createAccess() {
        // Returns a fresh ForeignAccess on each call rather than the shared ACCESS.
        return ForeignAccess.createAccess(new NullObjectForeign(), null);
    }

    private NullObjectForeign() {
    }

    @Override
    public boolean canHandle(TruffleObject obj) {
        // Receiver recognition is delegated entirely to NullObject.isInstance.
        return NullObject.isInstance(obj);
    }

    @Override
    public CallTarget accessIsNull() {
        // The only computed answer: the result comes from NullObject's own node rather than from a
        // constant.
        return Truffle.getRuntime().createCallTarget(NullIsNullSubNode.createRoot());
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
    public CallTarget accessIsBoxed() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    @Override
    public CallTarget accessHasKeys() {
        // A constant false here agrees with READ, KEYS and KEY_INFO having no call target below.
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    @Override
    public CallTarget accessHasSize() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    @Override
    public CallTarget accessGetSize() {
        return null;
    }

    @Override
    public CallTarget accessUnbox() {
        return null;
    }

    @Override
    public CallTarget accessRead() {
        return null;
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
        return null;
    }

    @Override
    public CallTarget accessNew(int argumentsLength) {
        return null;
    }

    @Override
    public CallTarget accessKeyInfo() {
        return null;
    }

    @Override
    public CallTarget accessKeys() {
        return null;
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
     * Connects NullObject's IS_NULL logic to the root node below through a single specialization.
     */
    abstract static class NullIsNullSubNode extends NullObject.NullIsNullNode {

        public abstract Object executeWithTarget(VirtualFrame frameValue, Object receiverValue);

        @Specialization
        protected Object accessWithTarget(NullObject n) {
            return this.access(n);
        }

        private static final class IS_NULLRootNode extends RootNode {

            protected IS_NULLRootNode() {
                super(null);
            }

            @Child private NullIsNullSubNode node = NullObjectForeignFactory.NullIsNullSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::IS_NULL::" + NullObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // IS_NULL takes only the receiver, from frame slot 0.
                final Object receiverValue = ForeignAccess.getReceiver(frame);
                try {
                    return node.executeWithTarget(frame, receiverValue);
                } catch (UnsupportedSpecializationException e) {
                    // A failure of this child, for example a receiver that is not a NullObject, is
                    // reported as UnsupportedTypeException; other failures propagate unchanged.
                    if (e.getNode() instanceof NullIsNullSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    }
                    throw e;
                }
            }
        }

        public static RootNode createRoot() {
            return new IS_NULLRootNode();
        }
    }
}
