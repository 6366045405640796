/*
 * Supplies the interop call targets for objects that ValidTruffleObject5.isInstance accepts. For
 * each message there is an access method that returns a call target: a constant false, null, or a
 * new root node that wraps a specialized subnode of the matching ValidTruffleObject5MR class. Each
 * such root reads the receiver and arguments from the frame through ForeignAccess and passes them
 * to the subnode's executeWithTarget, which picks a specialization by argument type. If no
 * specialization matches, that failure is reported as UnsupportedTypeException, but only when it
 * comes from the root's own subnode.
 */
package com.oracle.truffle.api.dsl.test.interop;

import com.oracle.truffle.api.CallTarget;
import com.oracle.truffle.api.Truffle;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.ForeignAccess;
import com.oracle.truffle.api.interop.Message;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.nodes.RootNode;

import java.util.List;

public final class ValidTruffleObject5MRForeign implements com.oracle.truffle.api.interop.ForeignAccess.Factory26, com.oracle.truffle.api.interop.ForeignAccess.Factory {

    /**
     * A single shared ForeignAccess built once from a new factory instance; callers that use
     * ACCESS all share it.
     */
    public static final com.oracle.truffle.api.interop.ForeignAccess ACCESS = com.oracle.truffle.api.interop.ForeignAccess.create(new ValidTruffleObject5MRForeign(), null);

    /**
     * Unlike ACCESS, each call builds a new ForeignAccess around a new factory instance, so two
     * calls never return the same object.
     */
    @Deprecated
    public static com.oracle.truffle.api.interop.ForeignAccess createAccess() {
        return com.oracle.truffle.api.interop.ForeignAccess.create(new ValidTruffleObject5MRForeign(), null);
    }

    private ValidTruffleObject5MRForeign() {
    }

    /**
     * The runtime asks this before routing a message here; the answer comes entirely from
     * ValidTruffleObject5.isInstance.
     */
    public boolean canHandle(TruffleObject obj) {
        return ValidTruffleObject5.isInstance(obj);
    }

    /**
     * Each call builds a new call target whose root node always returns false, whatever the
     * receiver; nothing is cached between calls.
     */
    public CallTarget accessIsNull() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    public CallTarget accessIsExecutable() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    public CallTarget accessIsBoxed() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    public CallTarget accessHasSize() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    /**
     * No call target is supplied for this message; null is returned instead.
     */
    public CallTarget accessGetSize() {
        return null;
    }

    /**
     * A new root node, and so a new subnode with fresh specialization state, is created on every
     * call.
     */
    public CallTarget accessUnbox() {
        return Truffle.getRuntime().createCallTarget(Unbox5SubNode.createRoot());
    }

    /**
     * Only ValidTruffleObject1 and ValidTruffleObject0 receivers match a specialization; any other
     * receiver makes executeWithTarget throw UnsupportedSpecializationException, which the root
     * node translates.
     */
    public abstract static class Unbox5SubNode extends ValidTruffleObject5MR.Unbox5 {

        public abstract Object executeWithTarget(VirtualFrame frame, Object receiver);

        @Specialization
        protected Object accessWithTarget(VirtualFrame frame, ValidTruffleObject1 object) {
            return access(frame, object);
        }

        @Specialization
        protected Object accessWithTarget(VirtualFrame frame, ValidTruffleObject0 object) {
            return access(frame, object);
        }

        private static final class UNBOXRootNode extends RootNode {

            @Child private Unbox5SubNode node;

            protected UNBOXRootNode() {
                super(null);
                this.node = com.oracle.truffle.api.dsl.test.interop.ValidTruffleObject5MRForeignFactory.Unbox5SubNodeGen.create();
            }

            public Object execute(VirtualFrame frame) {
                final Object receiver = ForeignAccess.getReceiver(frame);
                try {
                    return node.executeWithTarget(frame, receiver);
                } catch (UnsupportedSpecializationException e) {
                    // The node check means only a failed dispatch in this subnode becomes
                    // UnsupportedTypeException, with the values that were supplied; the same
                    // exception from any other node is rethrown unchanged.
                    if (e.getNode() instanceof Unbox5SubNode) {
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

    public CallTarget accessRead() {
        return Truffle.getRuntime().createCallTarget(ReadNode5SubNode.createRoot());
    }

    /**
     * The last specialization takes any Object receiver, so receivers other than
     * ValidTruffleObject1 and ValidTruffleObject0 still reach access rather than failing to
     * dispatch.
     */
    public abstract static class ReadNode5SubNode extends ValidTruffleObject5MR.ReadNode5 {

        public abstract Object executeWithTarget(VirtualFrame frame, Object receiver, Object identifier);

        @Specialization
        protected Object accessWithTarget(VirtualFrame frame, ValidTruffleObject1 receiver, Object name) {
            return access(frame, receiver, name);
        }

        @Specialization
        protected Object accessWithTarget(VirtualFrame frame, ValidTruffleObject0 receiver, Object name) {
            return access(frame, receiver, name);
        }

        @Specialization
        protected Object accessWithTarget(VirtualFrame frame, Object receiver, Object name) {
            return access(frame, receiver, name);
        }

        private static final class READRootNode extends RootNode {

            @Child private ReadNode5SubNode node;

            protected READRootNode() {
                super(null);
                this.node = com.oracle.truffle.api.dsl.test.interop.ValidTruffleObject5MRForeignFactory.ReadNode5SubNodeGen.create();
            }

            public Object execute(VirtualFrame frame) {
                final Object receiver = ForeignAccess.getReceiver(frame);
                // The Read argument list is expected to carry the property identifier at index 0;
                // the unchecked cast assumes ForeignAccess.getArguments returns a List.
                final Object identifier = ((List<Object>) ForeignAccess.getArguments(frame)).get(0);
                try {
                    return node.executeWithTarget(frame, receiver, identifier);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof ReadNode5SubNode) {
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

    public CallTarget accessWrite() {
        return Truffle.getRuntime().createCallTarget(WriteNode5SubNode.createRoot());
    }

    /**
     * Specializations are listed most specific first: a ValidTruffleObject0 receiver with a String
     * value matches the first, the same receiver with a non-String value falls to the second, and
     * every other receiver reaches the third.
     */
    public abstract static class WriteNode5SubNode extends ValidTruffleObject5MR.WriteNode5 {

        public abstract Object executeWithTarget(VirtualFrame frame, Object receiver, Object name, Object value);

        @Specialization
        protected Object accessWithTarget(VirtualFrame frame, ValidTruffleObject0 receiver, Object name, String value) {
            return access(frame, receiver, name, value);
        }

        @Specialization
        protected Object accessWithTarget(VirtualFrame frame, ValidTruffleObject0 receiver, Object name, Object value) {
            return access(frame, receiver, name, value);
        }

        @Specialization
        protected Object accessWithTarget(VirtualFrame frame, Object receiver, Object name, Object value) {
            return access(frame, receiver, name, value);
        }

        private static final class WriteRootNode extends RootNode {

            @Child private WriteNode5SubNode node;

            protected WriteRootNode() {
                super(null);
                this.node = com.oracle.truffle.api.dsl.test.interop.ValidTruffleObject5MRForeignFactory.WriteNode5SubNodeGen.create();
            }

            public Object execute(VirtualFrame frame) {
                final Object receiver = ForeignAccess.getReceiver(frame);
                // Write arguments are positional: index 0 is the name and index 1 the value, so
                // the list must hold at least two entries.
                final Object identifier = ((List<Object>) ForeignAccess.getArguments(frame)).get(0);
                final Object value = ((List<Object>) ForeignAccess.getArguments(frame)).get(1);
                try {
                    return node.executeWithTarget(frame, receiver, identifier, value);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof WriteNode5SubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    }
                    throw e;
                }
            }

        }

        public static RootNode createRoot() {
            return new WriteRootNode();
        }
    }

    /**
     * The argumentsLength parameter is not read here; the root node takes the length from the
     * frame's argument list at each call.
     */
    public CallTarget accessExecute(int argumentsLength) {
        return Truffle.getRuntime().createCallTarget(Execute5SubNode.createRoot());
    }

    public abstract static class Execute5SubNode extends ValidTruffleObject5MR.Execute5 {

        /**
         * Arguments arrive as a List but the specializations need Object[], so a parameter that is
         * not an array matches nothing and ends as UnsupportedTypeException.
         */
        public abstract Object executeWithTarget(VirtualFrame frame, Object receiver, Object args);

        @Specialization
        protected Object accessWithTarget(VirtualFrame frame, ValidTruffleObject1 object, Object[] args) {
            return access(frame, object, args);
        }

        @Specialization
        protected Object accessWithTarget(VirtualFrame frame, ValidTruffleObject0 object, Object[] args) {
            return access(frame, object, args);
        }

        private static final class EXECUTERootNode extends RootNode {

            @Child private Execute5SubNode node;

            protected EXECUTERootNode() {
                super(null);
                this.node = com.oracle.truffle.api.dsl.test.interop.ValidTruffleObject5MRForeignFactory.Execute5SubNodeGen.create();
            }

            public Object execute(VirtualFrame frame) {
                final Object receiver = ForeignAccess.getReceiver(frame);
                final List<Object> arguments = ((List<Object>) ForeignAccess.getArguments(frame));
                // Copies the list into an array of the same size, keeping order; an empty list
                // gives an empty array, which the specializations still accept.
                Object[] argumentsArray = new Object[arguments.size()];
                for (int i = 0; i < arguments.size(); i++) {
                    argumentsArray[i] = arguments.get(i);
                }
                try {
                    return node.executeWithTarget(frame, receiver, argumentsArray);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof Execute5SubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    }
                    throw e;
                }
            }

        }

        public static RootNode createRoot() {
            return new EXECUTERootNode();
        }
    }

    public CallTarget accessInvoke(int argumentsLength) {
        return Truffle.getRuntime().createCallTarget(Invoke5SubNode.createRoot());
    }

    /**
     * Both specializations need a String identifier, so a call whose first argument is not a
     * String has no match and is reported as UnsupportedTypeException.
     */
    public abstract static class Invoke5SubNode extends ValidTruffleObject5MR.Invoke5 {

        public abstract Object executeWithTarget(VirtualFrame frame, Object receiver, Object identifier, Object args);

        @Specialization
        protected Object accessWithTarget(VirtualFrame frame, ValidTruffleObject1 receiver, String name, Object[] args) {
            return access(frame, receiver, name, args);
        }

        @Specialization
        protected Object accessWithTarget(VirtualFrame frame, ValidTruffleObject0 receiver, String name, Object[] args) {
            return access(frame, receiver, name, args);
        }

        private static final class INVOKERootNode extends RootNode {

            @Child private Invoke5SubNode node;

            protected INVOKERootNode() {
                super(null);
                this.node = com.oracle.truffle.api.dsl.test.interop.ValidTruffleObject5MRForeignFactory.Invoke5SubNodeGen.create();
            }

            public Object execute(VirtualFrame frame) {
                final Object receiver = ForeignAccess.getReceiver(frame);
                final List<Object> arguments = ((List<Object>) ForeignAccess.getArguments(frame));
                // Index 0 holds the method identifier and the rest are the call arguments.
                final Object identifier = arguments.get(0);
                // The array is one shorter than the list and each element is shifted down by one:
                // for a list [name, a, b] the identifier is name and the array is [a, b] of length
                // 2; a list holding only the identifier gives an empty array.
                Object[] argumentsArray = new Object[(arguments.size() - 1)];
                for (int i = 0; i < (arguments.size() - 1); i++) {
                    argumentsArray[i] = arguments.get(i + 1);
                }
                try {
                    return node.executeWithTarget(frame, receiver, identifier, argumentsArray);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof Invoke5SubNode) {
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

    public CallTarget accessNew(int argumentsLength) {
        return Truffle.getRuntime().createCallTarget(New5SubNode.createRoot());
    }

    /**
     * Only ValidTruffleObject0 receivers match here, so New on a ValidTruffleObject1 or any other
     * receiver ends as UnsupportedTypeException.
     */
    public abstract static class New5SubNode extends ValidTruffleObject5MR.New5 {

        public abstract Object executeWithTarget(VirtualFrame frame, Object receiver, Object args);

        @Specialization
        protected Object accessWithTarget(VirtualFrame frame, ValidTruffleObject0 receiver, Object[] args) {
            return access(frame, receiver, args);
        }

        private static final class NEWRootNode extends RootNode {

            @Child private New5SubNode node;

            protected NEWRootNode() {
                super(null);
                this.node = com.oracle.truffle.api.dsl.test.interop.ValidTruffleObject5MRForeignFactory.New5SubNodeGen.create();
            }

            public Object execute(VirtualFrame frame) {
                final Object receiver = ForeignAccess.getReceiver(frame);
                final List<Object> arguments = ((List<Object>) ForeignAccess.getArguments(frame));
                // All frame arguments are passed on as constructor arguments; unlike Invoke, no
                // identifier is taken off the front.
                Object[] argumentsArray = new Object[arguments.size()];
                for (int i = 0; i < arguments.size(); i++) {
                    argumentsArray[i] = arguments.get(i);
                }
                try {
                    return node.executeWithTarget(frame, receiver, argumentsArray);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof New5SubNode) {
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

    public CallTarget accessKeyInfo() {
        return null;
    }

    public CallTarget accessKeys() {
        return null;
    }

    /**
     * Like the other predicates, this gives a root node that returns false whatever the receiver,
     * so no receiver of this kind is reported as a pointer.
     */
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
     * Messages outside the fixed set above land here; any such message gets null rather than a
     * call target.
     */
    public CallTarget accessMessage(Message unknown) {
        return null;
    }
}
