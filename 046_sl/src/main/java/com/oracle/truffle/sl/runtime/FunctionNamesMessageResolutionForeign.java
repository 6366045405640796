/*
 * Answers Truffle interop messages for FunctionNamesObject receivers by giving ForeignAccess one
 * call target per message. Type queries such as IS_NULL, IS_EXECUTABLE and IS_POINTER get root
 * nodes that return constant false. HAS_SIZE, GET_SIZE and READ get root nodes that wrap a
 * specializing sub node, and every other message gets null instead of a call target. Each wrapping
 * root node takes the receiver, plus any message argument, out of the frame and runs its sub node,
 * which forwards to the inherited access method. A type mismatch in that sub node comes back to
 * the caller as UnsupportedTypeException.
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

@GeneratedBy(FunctionsObject.FunctionsObjectMessageResolution.FunctionNamesObject.FunctionNamesMessageResolution.class)
final class FunctionNamesMessageResolutionForeign implements ForeignAccess.StandardFactory, ForeignAccess.Factory {

    /**
     * Built once when the class loads, so every user of ACCESS shares one factory instance;
     * canHandle decides which receivers it covers.
     */
    public static final ForeignAccess ACCESS = ForeignAccess.createAccess(new FunctionNamesMessageResolutionForeign(), null);

    /**
     * Wraps a new factory instance in a new ForeignAccess on every call instead of reusing ACCESS.
     */
    @Deprecated
    public static ForeignAccess createAccess() {
        return ForeignAccess.createAccess(new FunctionNamesMessageResolutionForeign(), null);
    }

    /**
     * Private, so instances come only from ACCESS and createAccess.
     */
    private FunctionNamesMessageResolutionForeign() {
    }

    /**
     * Accepts a receiver only when FunctionNamesObject.isInstance says so; the sub nodes below
     * specialize on that same type.
     */
    public boolean canHandle(TruffleObject obj) {
        return FunctionsObject.FunctionsObjectMessageResolution.FunctionNamesObject.isInstance(obj);
    }

    /**
     * Answers false for every receiver without looking at it. The same constant root node is used
     * for IS_EXECUTABLE, IS_INSTANTIABLE, IS_BOXED, HAS_KEYS and IS_POINTER below.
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

    public CallTarget accessHasKeys() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }
    
    /**
     * Unlike the constant queries above, HAS_SIZE is answered by the receiver through the sub
     * node's inherited access method.
     */
    public CallTarget accessHasSize() {
        return Truffle.getRuntime().createCallTarget(FunctionNamesHasSizeSubNode.createRoot());
    }
    
    public CallTarget accessGetSize() {
        return Truffle.getRuntime().createCallTarget(FunctionNamesGetSizeSubNode.createRoot());
    }
    
    /**
     * Null here, as for WRITE, REMOVE, EXECUTE, INVOKE, NEW, KEY_INFO, KEYS, AS_POINTER, TO_NATIVE
     * and any unknown message, means this factory builds no call target for UNBOX.
     */
    public CallTarget accessUnbox() {
        return null;
    }
    
    public CallTarget accessRead() {
        return Truffle.getRuntime().createCallTarget(FunctionNamesReadSubNode.createRoot());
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
    
    public CallTarget accessMessage(Message unknown) {
        return null;
    }

    /**
     * Handles READ. Its one specialization needs a FunctionNamesObject receiver and an int index,
     * which it passes to the inherited access method. Any other pair, such as a String or a Long
     * identifier, matches nothing and fails.
     */
    abstract static class FunctionNamesReadSubNode extends FunctionsObject.FunctionsObjectMessageResolution.FunctionNamesObject.FunctionNamesMessageResolution.FunctionNamesReadNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object receiver, Object identifier);

        @Specialization
        protected Object accessWithTarget(FunctionsObject.FunctionsObjectMessageResolution.FunctionNamesObject namesObject, int index) {
            return access(namesObject, index);
        }


        /**
         * Entry point of the READ call target. It keeps the specializing sub node as a child so
         * that the node's state is preserved across calls.
         */
        private static final class READRootNode extends RootNode {

            protected READRootNode() {
                super(null);
            }

            @Child private FunctionNamesReadSubNode node = FunctionNamesMessageResolutionForeignFactory.FunctionNamesReadSubNodeGen.create();

            @Override
            public String getName() {
                // Gives the call target a name such as Interop::READ:: followed by the fully
                // qualified class name of FunctionNamesObject.
                return "Interop::READ::" + FunctionsObject.FunctionsObjectMessageResolution.FunctionNamesObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // ForeignAccess.getReceiver pulls the receiver out of the frame; the READ
                // identifier is taken from argument slot 1.
                Object receiver = ForeignAccess.getReceiver(frame);
                Object identifier = frame.getArguments()[1];
                try {
                    return node.executeWithTarget(frame, receiver, identifier);
                } catch (UnsupportedSpecializationException e) {
                    // Only a mismatch raised by this sub node itself means the caller passed wrong
                    // operand types. It is rethrown as UnsupportedTypeException with the supplied
                    // values, for example {namesObject, 2L} for a Long index. A mismatch from any
                    // other node propagates unchanged.
                    if (e.getNode() instanceof FunctionNamesReadSubNode) {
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
     * Handles GET_SIZE with the receiver as its only operand, and the result comes from the
     * inherited access method. A receiver that is not a FunctionNamesObject fails the single
     * specialization.
     */
    abstract static class FunctionNamesGetSizeSubNode extends FunctionsObject.FunctionsObjectMessageResolution.FunctionNamesObject.FunctionNamesMessageResolution.FunctionNamesGetSizeNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object receiver);

        @Specialization
        protected Object accessWithTarget(FunctionsObject.FunctionsObjectMessageResolution.FunctionNamesObject namesObject) {
            return access(namesObject);
        }


        private static final class GET_SIZERootNode extends RootNode {

            protected GET_SIZERootNode() {
                super(null);
            }

            @Child private FunctionNamesGetSizeSubNode node = FunctionNamesMessageResolutionForeignFactory.FunctionNamesGetSizeSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::GET_SIZE::" + FunctionsObject.FunctionsObjectMessageResolution.FunctionNamesObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // GET_SIZE takes no argument beyond the receiver, so unlike READ nothing is read
                // from slot 1.
                Object receiver = ForeignAccess.getReceiver(frame);
                try {
                    return node.executeWithTarget(frame, receiver);
                } catch (UnsupportedSpecializationException e) {
                    // Same translation as in READ: a mismatch on this node becomes
                    // UnsupportedTypeException, for example with {receiver} for a receiver of
                    // another type.
                    if (e.getNode() instanceof FunctionNamesGetSizeSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    }
                    throw e;
                }
            }

        }

        public static RootNode createRoot() {
            return new GET_SIZERootNode();
        }

    }

    /**
     * Same shape as the GET_SIZE sub node, but answers HAS_SIZE through its own inherited access
     * method.
     */
    abstract static class FunctionNamesHasSizeSubNode extends FunctionsObject.FunctionsObjectMessageResolution.FunctionNamesObject.FunctionNamesMessageResolution.FunctionNamesHasSizeNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object receiver);

        @Specialization
        protected Object accessWithTarget(FunctionsObject.FunctionsObjectMessageResolution.FunctionNamesObject namesObject) {
            return access(namesObject);
        }


        private static final class HAS_SIZERootNode extends RootNode {

            protected HAS_SIZERootNode() {
                super(null);
            }

            @Child private FunctionNamesHasSizeSubNode node = FunctionNamesMessageResolutionForeignFactory.FunctionNamesHasSizeSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::HAS_SIZE::" + FunctionsObject.FunctionsObjectMessageResolution.FunctionNamesObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // As with GET_SIZE, only the receiver is needed from the frame.
                Object receiver = ForeignAccess.getReceiver(frame);
                try {
                    return node.executeWithTarget(frame, receiver);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof FunctionNamesHasSizeSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    }
                    throw e;
                }
            }

        }

        public static RootNode createRoot() {
            return new HAS_SIZERootNode();
        }

    }

}
