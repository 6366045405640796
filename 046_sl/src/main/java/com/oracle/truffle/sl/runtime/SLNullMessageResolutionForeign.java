/*
 * Interop message table for SLNull receivers. ACCESS registers this factory with a supplier of a
 * CheckNull root node, and canHandle runs that same check through a new call target. IS_NULL runs
 * a root node that forwards the frame's receiver to a specialized child delegating to
 * SLForeignIsNullNode. IS_EXECUTABLE, IS_INSTANTIABLE, IS_BOXED, HAS_KEYS, HAS_SIZE and IS_POINTER
 * answer the constant false. The other access methods return null. The nested sub-node classes
 * adapt the SLNullMessageResolution nodes to the executeWithTarget form, and their concrete
 * subclasses live in SLNullMessageResolutionForeignFactory.
 */
package com.oracle.truffle.sl.runtime;

import com.oracle.truffle.api.CallTarget;
import com.oracle.truffle.api.CompilerDirectives;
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

import java.util.function.Supplier;

@GeneratedBy(SLNullMessageResolution.class)
public final class SLNullMessageResolutionForeign implements ForeignAccess.StandardFactory, ForeignAccess.Factory {

    /**
     * The supplier creates a new CheckNull root each time it is asked, so each root node carries
     * its own specialization state.
     */
    public static final ForeignAccess ACCESS = ForeignAccess.createAccess(new SLNullMessageResolutionForeign(), new Supplier<RootNode>() {

        @Override
        public RootNode get() {
            return SLNullMessageResolutionForeign.CheckNullSubNode.createRoot();
        }
    });

    @Deprecated
    public static ForeignAccess createAccess() {
        // Same construction as ACCESS, but a new ForeignAccess is built per call.
        return ForeignAccess.createAccess(new SLNullMessageResolutionForeign(), new Supplier<RootNode>() {

            @Override
            public RootNode get() {
                return SLNullMessageResolutionForeign.CheckNullSubNode.createRoot();
            }
        });
    }

    private SLNullMessageResolutionForeign() {
    }

    @CompilerDirectives.TruffleBoundary
    public boolean canHandle(TruffleObject value) {
        return (boolean) Truffle.getRuntime().createCallTarget(CheckNullSubNode.createRoot()).call(new Object[] {value});
    }

    // ----------------------------------------------------------------------------------
    // Nodes extracted from @Message specialized classes
    // ----------------------------------------------------------------------------------

    // ------------------- for class: SLNullMessageResolution

    public CallTarget accessIsNull() {
        // Unlike the other boolean queries, IS_NULL runs real code, so its answer depends on
        // SLForeignIsNullNode.access.
        return Truffle.getRuntime().createCallTarget(SLForeignIsNullSubNode.createRoot());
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

    public CallTarget accessHasKeys() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    public CallTarget accessHasSize() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    public CallTarget accessGetSize() {
        // Null marks a message that this factory does not answer. The same holds for every other
        // method below that returns null.
        return null;
    }

    public CallTarget accessUnbox() {
        return null;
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

    /**
     * The only specialization takes Object, so this node accepts any receiver, including
     * non-SLNull values.
     */
    public abstract static class SLForeignIsNullSubNode extends SLNullMessageResolution.SLForeignIsNullNode {

        public abstract Object executeWithTarget(VirtualFrame frameValue, Object receiver);

        @Specialization
        protected Object accessWithTarget(Object receiver) {
            // The receiver is handed to SLForeignIsNullNode.access unchanged, and its result
            // becomes the IS_NULL answer.
            return access(receiver);
        }

        private static final class IS_NULLRootNode extends RootNode {
            protected IS_NULLRootNode() {
                super(null);
            }

            @Node.Child
            private SLForeignIsNullSubNode node = SLNullMessageResolutionForeignFactory.SLForeignIsNullSubNodeGen.create();

            @Override
            public String getName() {
                // The name uses SLNull's class name, for example
                // "Interop::IS_NULL::com.oracle.truffle.sl.runtime.SLNull".
                return "Interop::IS_NULL::" + SLNull.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                final Object receiver = ForeignAccess.getReceiver(frame);
                try {
                    return node.executeWithTarget(frame, receiver);
                } catch (UnsupportedSpecializationException e) {
                    // This conversion applies only if the direct child itself rejects the types.
                    // With an Object specialization that should not arise, but exceptions from
                    // other nodes are still rethrown as they are.
                    if (e.getNode() instanceof SLForeignIsNullSubNode) {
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

    /**
     * Adapts SLNullMessageResolution.CheckNull, the language check that canHandle and the ACCESS
     * supplier both run.
     */
    public abstract static class CheckNullSubNode extends SLNullMessageResolution.CheckNull {

        public abstract Object executeWithTarget(VirtualFrame frameValue, Object receiver);

        @Specialization
        protected Object testWithTarget(TruffleObject receiver) {
            return test(receiver);
        }

        /**
         * This root overrides no getName, unlike the message roots.
         */
        private static final class LanguageCheckRootNode extends RootNode {
            protected LanguageCheckRootNode() {
                super(null);
            }

            @Node.Child
            private CheckNullSubNode node = SLNullMessageResolutionForeignFactory.CheckNullSubNodeGen.create();

            @Override
            public Object execute(VirtualFrame frame) {
                // canHandle's call passes the value as the single frame argument, and that
                // argument is read back here as the receiver.
                final Object receiver = ForeignAccess.getReceiver(frame);
                try {
                    return node.executeWithTarget(frame, receiver);
                } catch (UnsupportedSpecializationException e) {
                    // A non-TruffleObject receiver surfaces to callers of canHandle as an
                    // UnsupportedTypeException.
                    if (e.getNode() instanceof CheckNullSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    }
                    throw e;
                }
            }
        }

        public static RootNode createRoot() {
            return new LanguageCheckRootNode();
        }
    }
}
