/*
 * Maps each interop message on SLLexicalScope.VariablesMapObject to a call target that handles it,
 * and canHandle limits this factory to that type. The IS_NULL, IS_EXECUTABLE, IS_INSTANTIABLE,
 * IS_BOXED, HAS_SIZE and IS_POINTER queries get a root node that always answers false. HAS_KEYS,
 * READ, WRITE, KEY_INFO and KEYS each get a root node that takes the receiver and arguments from
 * the frame, passes them to a specialized child node, and turns a type mismatch in that child into
 * UnsupportedTypeException. For the other messages the factory returns null instead of a call
 * target.
 */
package com.oracle.truffle.sl.nodes.local;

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

@GeneratedBy(SLLexicalScope.VariablesMapObject.VariablesMapMessageResolution.class)
final class VariablesMapMessageResolutionForeign implements ForeignAccess.StandardFactory, ForeignAccess.Factory {

    /**
     * One shared ForeignAccess built from a private instance of this factory; the constructor is
     * private, so this and createAccess are the only ways to get one.
     */
    public static final ForeignAccess ACCESS = ForeignAccess.createAccess(new VariablesMapMessageResolutionForeign(), null);

    /**
     * @deprecated Use {@link #ACCESS} instead.
     */
    @Deprecated
    public static ForeignAccess createAccess() {
        // Builds a fresh ForeignAccess on every call instead of handing out ACCESS.
        return ForeignAccess.createAccess(new VariablesMapMessageResolutionForeign(), null);
    }

    private VariablesMapMessageResolutionForeign() {
    }

    @Override
    public boolean canHandle(TruffleObject obj) {
        return SLLexicalScope.VariablesMapObject.isInstance(obj);
    }

    public CallTarget accessIsNull() {
        // Each access method creates a new call target per invocation; callers that want reuse
        // must keep the result.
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
        // HAS_KEYS delegates to a node rather than a constant, so the answer comes from the
        // inherited access method.
        return Truffle.getRuntime().createCallTarget(VarsMapHasKeysSubNode.createRoot());
    }

    public CallTarget accessHasSize() {
        // Reports no size, which matches accessGetSize returning null.
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    public CallTarget accessGetSize() {
        return null;
    }

    public CallTarget accessUnbox() {
        return null;
    }

    public CallTarget accessRead() {
        return Truffle.getRuntime().createCallTarget(VarsMapReadSubNode.createRoot());
    }

    public CallTarget accessWrite() {
        return Truffle.getRuntime().createCallTarget(VarsMapWriteSubNode.createRoot());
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
        return Truffle.getRuntime().createCallTarget(KeyInfoSubNode.createRoot());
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

    public CallTarget accessToNative() {
        return null;
    }

    /**
     * Any message outside the standard set gets null here.
     */
    public CallTarget accessMessage(Message unknown) {
        return null;
    }

    /**
     * The only specialization demands a String name with any value, so a non-String identifier
     * cannot match and surfaces as a type error.
     */
    abstract static class VarsMapWriteSubNode extends SLLexicalScope.VariablesMapObject.VariablesMapMessageResolution.VarsMapWriteNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object receiver, Object identifier, Object value);

        @Specialization
        protected Object accessWithTarget(SLLexicalScope.VariablesMapObject varMap, String name, Object value) {
            return access(varMap, name, value);
        }

        private static final class WRITERootNode extends RootNode {

            protected WRITERootNode() {
                super(null);
            }

            /**
             * The concrete child comes from the companion factory's create; it is a child so it is
             * adopted into this root's tree.
             */
            @Child private VarsMapWriteSubNode node = VariablesMapMessageResolutionForeignFactory.VarsMapWriteSubNodeGen.create();

            @Override
            public String getName() {
                // Class.getName uses '$' for nested classes, so the name reads
                // "Interop::WRITE::com.oracle.truffle.sl.nodes.local.SLLexicalScope$VariablesMapObject".
                return "Interop::WRITE::" + SLLexicalScope.VariablesMapObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                Object receiver = ForeignAccess.getReceiver(frame);
                // The identifier and value sit at indices 1 and 2 of the frame arguments, after
                // the receiver that getReceiver reads.
                Object[] arguments = frame.getArguments();
                Object identifier = arguments[1];
                Object value = arguments[2];
                try {
                    return node.executeWithTarget(frame, receiver, identifier, value);
                } catch (UnsupportedSpecializationException e) {
                    // Only a mismatch raised by this node's own specialization becomes
                    // UnsupportedTypeException; one thrown from deeper nodes is rethrown
                    // unchanged. Example: writing with identifier Integer 3 instead of a String
                    // reports a type error carrying the supplied values.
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

    abstract static class KeyInfoSubNode extends SLLexicalScope.VariablesMapObject.VariablesMapMessageResolution.KeyInfoNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object receiver, Object identifier);

        /**
         * KEY_INFO takes a String name; any other identifier type cannot match this
         * specialization.
         */
        @Specialization
        protected Object accessWithTarget(SLLexicalScope.VariablesMapObject varMap, String name) {
            return access(varMap, name);
        }

        private static final class KEY_INFORootNode extends RootNode {

            protected KEY_INFORootNode() {
                super(null);
            }

            @Child private KeyInfoSubNode node = VariablesMapMessageResolutionForeignFactory.KeyInfoSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::KEY_INFO::" + SLLexicalScope.VariablesMapObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                Object receiver = ForeignAccess.getReceiver(frame);
                // Only the identifier at index 1 is read; KEY_INFO carries no value argument.
                Object identifier = frame.getArguments()[1];
                try {
                    return node.executeWithTarget(frame, receiver, identifier);
                } catch (UnsupportedSpecializationException e) {
                    // Same conversion as in WRITE: only mismatches from this sub-node become
                    // UnsupportedTypeException.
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

    abstract static class VarsMapHasKeysSubNode extends SLLexicalScope.VariablesMapObject.VariablesMapMessageResolution.VarsMapHasKeysNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object receiver);

        /**
         * Takes only the receiver, so a mismatch here can only mean a receiver that is not a
         * VariablesMapObject.
         */
        @Specialization
        protected Object accessWithTarget(SLLexicalScope.VariablesMapObject varMap) {
            return access(varMap);
        }

        private static final class HAS_KEYSRootNode extends RootNode {

            protected HAS_KEYSRootNode() {
                super(null);
            }

            @Child private VarsMapHasKeysSubNode node = VariablesMapMessageResolutionForeignFactory.VarsMapHasKeysSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::HAS_KEYS::" + SLLexicalScope.VariablesMapObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // HAS_KEYS passes no identifier, so only the receiver is read from the frame.
                Object receiver = ForeignAccess.getReceiver(frame);
                try {
                    return node.executeWithTarget(frame, receiver);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof VarsMapHasKeysSubNode) {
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

    abstract static class VarsMapReadSubNode extends SLLexicalScope.VariablesMapObject.VariablesMapMessageResolution.VarsMapReadNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object receiver, Object identifier);

        /**
         * READ, like KEY_INFO, accepts only a String name.
         */
        @Specialization
        protected Object accessWithTarget(SLLexicalScope.VariablesMapObject varMap, String name) {
            return access(varMap, name);
        }

        private static final class READRootNode extends RootNode {

            protected READRootNode() {
                super(null);
            }

            @Child private VarsMapReadSubNode node = VariablesMapMessageResolutionForeignFactory.VarsMapReadSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::READ::" + SLLexicalScope.VariablesMapObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                Object receiver = ForeignAccess.getReceiver(frame);
                // Index 1 holds the name being read; extra arguments, if any, are ignored.
                Object identifier = frame.getArguments()[1];
                try {
                    return node.executeWithTarget(frame, receiver, identifier);
                } catch (UnsupportedSpecializationException e) {
                    // A wrong identifier type, such as a Long, becomes UnsupportedTypeException
                    // with the supplied values attached.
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

    abstract static class VarsMapKeysSubNode extends SLLexicalScope.VariablesMapObject.VariablesMapMessageResolution.VarsMapKeysNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object receiver);

        /**
         * KEYS takes only the receiver; the inherited access method builds the key collection.
         */
        @Specialization
        protected Object accessWithTarget(SLLexicalScope.VariablesMapObject varMap) {
            return access(varMap);
        }

        private static final class KEYSRootNode extends RootNode {

            protected KEYSRootNode() {
                super(null);
            }

            @Child private VarsMapKeysSubNode node = VariablesMapMessageResolutionForeignFactory.VarsMapKeysSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::KEYS::" + SLLexicalScope.VariablesMapObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                Object receiver = ForeignAccess.getReceiver(frame);
                try {
                    return node.executeWithTarget(frame, receiver);
                } catch (UnsupportedSpecializationException e) {
                    // Exceptions from nested nodes keep their original type, so callers can tell
                    // them from a bad receiver here.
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
