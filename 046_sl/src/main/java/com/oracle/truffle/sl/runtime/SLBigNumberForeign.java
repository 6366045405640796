/*
 * Interop message table for SLBigNumber values. ACCESS pairs this factory with ForeignAccess, and
 * canHandle accepts only values that SLBigNumber.isInstance approves. Each access method returns a
 * new CallTarget for one message. For IS_BOXED and UNBOX, a root node reads the receiver from the
 * frame and forwards it to a specialized child that delegates to SLBigNumber's own nodes. IS_NULL,
 * IS_EXECUTABLE, IS_INSTANTIABLE, HAS_KEYS, HAS_SIZE and IS_POINTER answer the constant false. The
 * remaining methods return null, so those messages get no call target from this factory.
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
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;

@GeneratedBy(SLBigNumber.class)
public final class SLBigNumberForeign implements ForeignAccess.StandardFactory, ForeignAccess.Factory {

    /**
     * This is the shared instance. Null is passed where SLNullMessageResolutionForeign passes a
     * supplier of its language-check root.
     */
    public static final ForeignAccess ACCESS = ForeignAccess.createAccess(new SLBigNumberForeign(), null);

    @Deprecated
    public static ForeignAccess createAccess() {
        // Builds a new factory and ForeignAccess on every call instead of returning ACCESS.
        return ForeignAccess.createAccess(new SLBigNumberForeign(), null);
    }

    private SLBigNumberForeign() {
    }

    public boolean canHandle(TruffleObject value) {
        // The receiver type test is left entirely to SLBigNumber.isInstance.
        return SLBigNumber.isInstance(value);
    }

    // ----------------------------------------------------------------------------------
    // Nodes extracted from @Message specialized classes
    // ----------------------------------------------------------------------------------

    // ------------------- for class: SLBigNumber

    public CallTarget accessIsNull() {
        // Each call creates a new call target whose root node returns false for every receiver.
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    public CallTarget accessIsExecutable() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    public CallTarget accessIsInstantiable() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    /**
     * Adapts SLBigNumber.IsBoxedBigNode to the executeWithTarget form that the root node calls.
     * Its one specialization accepts only SLBigNumber receivers.
     */
    abstract static class IsBoxedBigSubNode extends SLBigNumber.IsBoxedBigNode {

        public abstract Object executeWithTarget(VirtualFrame frameValue, Object receiver);

        @Specialization
        protected Object accessWithTarget(SLBigNumber receiver) {
            // access comes from IsBoxedBigNode, and its result is returned unchanged.
            return access(receiver);
        }

        private static final class IS_BOXEDRootNode extends RootNode {
            protected IS_BOXEDRootNode() {
                super(null);
            }

            @Node.Child
            private IsBoxedBigSubNode node = SLBigNumberForeignFactory.IsBoxedBigSubNodeGen.create();

            @Override
            public String getName() {
                // Joins the message name with the fully qualified class name, for example
                // "Interop::IS_BOXED::com.oracle.truffle.sl.runtime.SLBigNumber".
                return "Interop::IS_BOXED::" + SLBigNumber.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // The receiver is read from the frame's arguments, not passed in directly.
                final Object receiver = ForeignAccess.getReceiver(frame);
                try {
                    return node.executeWithTarget(frame, receiver);
                } catch (UnsupportedSpecializationException e) {
                    // Only a failure thrown by this sub-node becomes an UnsupportedTypeException
                    // carrying the rejected values. An exception from any other node is rethrown
                    // unchanged.
                    if (e.getNode() instanceof IsBoxedBigSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    }
                    throw e;
                }
            }
        }

        public static RootNode createRoot() {
            return new IS_BOXEDRootNode();
        }
    }

    public CallTarget accessIsBoxed() {
        // Every request creates a new root node and a new call target. Nothing is cached here.
        return Truffle.getRuntime().createCallTarget(IsBoxedBigSubNode.createRoot());
    }

    public CallTarget accessHasKeys() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    public CallTarget accessHasSize() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    public CallTarget accessGetSize() {
        return null;
    }

    /**
     * Adapts SLBigNumber.UnboxBigNode in the same way as the IS_BOXED adapter, again limited to
     * SLBigNumber receivers.
     */
    abstract static class UnboxBigSubNode extends SLBigNumber.UnboxBigNode {

        public abstract Object executeWithTarget(VirtualFrame frameValue, Object receiver);

        @Specialization
        protected Object accessWithTarget(SLBigNumber receiver) {
            // The unboxed value is whatever UnboxBigNode.access returns for this receiver.
            return access(receiver);
        }

        private static final class UNBOXRootNode extends RootNode {
            protected UNBOXRootNode() {
                super(null);
            }

            @Node.Child
            private UnboxBigSubNode node = SLBigNumberForeignFactory.UnboxBigSubNodeGen.create();

            @Override
            public String getName() {
                // Follows the same naming scheme as the IS_BOXED root, with UNBOX as the message
                // part.
                return "Interop::UNBOX::" + SLBigNumber.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                final Object receiver = ForeignAccess.getReceiver(frame);
                try {
                    return node.executeWithTarget(frame, receiver);
                } catch (UnsupportedSpecializationException e) {
                    // As in the IS_BOXED root, only a failure from the direct child is turned into
                    // a type error.
                    if (e.getNode() instanceof UnboxBigSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    }
                    throw e;
                }
            }
        }

        public static RootNode createRoot() {
            return new UNBOXRootNode();
        }
    }

    public CallTarget accessUnbox() {
        // Wraps a new UNBOX root, so each caller gets its own specialization state.
        return Truffle.getRuntime().createCallTarget(UnboxBigSubNode.createRoot());
    }

    public CallTarget accessRead() {
        return null;
    }

    public CallTarget accessWrite() {
        return null;
    }

    public CallTarget accessRemove() {
        return null;
    }

    public CallTarget accessExecute(@SuppressWarnings("unused") int arity) {
        return null;
    }

    public CallTarget accessInvoke(@SuppressWarnings("unused") int arity) {
        return null;
    }

    public CallTarget accessNew(@SuppressWarnings("unused") int arity) {
        return null;
    }

    public CallTarget accessKeyInfo() {
        return null;
    }

    public CallTarget accessKeys() {
        return null;
    }

    public CallTarget accessIsPointer() {
        // Answers false for every receiver, as IS_NULL does.
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    public CallTarget accessAsPointer() {
        return null;
    }

    public CallTarget accessToNative() {
        return null;
    }

    public CallTarget accessMessage(@SuppressWarnings("unused") Message unknown) {
        return null;
    }

}
