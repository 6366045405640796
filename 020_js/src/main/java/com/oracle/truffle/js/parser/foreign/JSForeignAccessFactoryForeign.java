/*
 * Connects JavaScript runtime objects to the Truffle interop protocol by mapping each interop
 * message to a CallTarget whose root node adapts the call. The factory methods answer the standard
 * messages, and a string-matched set of extra messages, with a new call target built around one of
 * the nested sub nodes. At call time the root node takes the receiver from frame argument 0 and
 * unpacks the message's own arguments from the later slots. It then hands them to a specialized
 * child node, which dispatches on the runtime types to the inherited access or test logic. When no
 * specialization matches, the DSL failure is turned into the interop UnsupportedTypeException.
 */
package com.oracle.truffle.js.parser.foreign;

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
import com.oracle.truffle.api.object.DynamicObject;
import com.oracle.truffle.js.runtime.truffleinterop.InteropAsyncFunction;
import com.oracle.truffle.js.runtime.truffleinterop.InteropBoundFunction;

import java.util.function.Supplier;

/**
 * Serves as both the standard-message factory and the general factory passed to
 * ForeignAccess.createAccess. The constructor is private, so instances exist only inside the
 * ForeignAccess objects that ACCESS and createAccess build. The class holds no instance state;
 * every answer is a new call target.
 */
@GeneratedBy(JSForeignAccessFactory.class)
public final class JSForeignAccessFactoryForeign implements ForeignAccess.StandardFactory, ForeignAccess.Factory {
    /**
     * Shared interop access for JavaScript objects, built once when the class is initialized. The
     * supplier gives the language-check root node that ForeignAccess uses to decide whether a
     * TruffleObject belongs to this factory.
     */
    public static final ForeignAccess ACCESS = ForeignAccess.createAccess(new JSForeignAccessFactoryForeign(), new Supplier<RootNode>() {
        @Override
        public RootNode get() {
            // Each call to the supplier yields a new LanguageCheckRootNode, so any node state it
            // builds up is not shared between call targets made from it.
            return CanResolveSubNode.createRoot();
        }
    });

    @Deprecated
    public static ForeignAccess createAccess() {
        // Builds a separate ForeignAccess with the same setup as ACCESS rather than returning
        // ACCESS. Callers comparing the two by identity will see different objects.
        return ForeignAccess.createAccess(new JSForeignAccessFactoryForeign(), new Supplier<RootNode>() {
            @Override
            public RootNode get() {
                return CanResolveSubNode.createRoot();
            }
        });
    }

    /**
     * Only this class instantiates itself, through ACCESS and createAccess.
     */
    private JSForeignAccessFactoryForeign() {
    }

    /**
     * The boundary keeps call-target creation and the interpreted call out of partially evaluated
     * code. Each call builds a new call target, so its cost is paid on every invocation.
     */
    @CompilerDirectives.TruffleBoundary
    public boolean canHandle(TruffleObject obj) {
        // Passes obj as the sole frame argument, so ForeignAccess.getReceiver sees it as the
        // receiver. The Boolean cast depends on CanResolveNode.test returning a boxed Boolean; a
        // non-TruffleObject cannot reach here because the parameter type forbids it.
        return ((Boolean) Truffle.getRuntime().createCallTarget(CanResolveSubNode.createRoot()).call(obj)).booleanValue();
    }

    /**
     * Like the other accessors, this returns a new call target on every request rather than
     * caching one, so any caching is left to the caller.
     */
    public CallTarget accessIsNull() {
        return Truffle.getRuntime().createCallTarget(
                        IsNullSubNode.createRoot());
    }

    public CallTarget accessIsExecutable() {
        return Truffle.getRuntime().createCallTarget(
                        IsExecutableSubNode.createRoot());
    }

    public CallTarget accessIsInstantiable() {
        return Truffle.getRuntime().createCallTarget(
                        IsInstantiableSubNode.createRoot());
    }

    public CallTarget accessIsBoxed() {
        return Truffle.getRuntime().createCallTarget(
                        IsBoxedSubNode.createRoot());
    }

    public CallTarget accessHasKeys() {
        return Truffle.getRuntime().createCallTarget(
                        HasKeysSubNode.createRoot());
    }

    public CallTarget accessHasSize() {
        return Truffle.getRuntime().createCallTarget(
                        HasSizeSubNode.createRoot());
    }

    public CallTarget accessGetSize() {
        return Truffle.getRuntime().createCallTarget(
                        GetSizeSubNode.createRoot());
    }

    public CallTarget accessUnbox() {
        return Truffle.getRuntime().createCallTarget(
                        UnboxSubNode.createRoot());
    }

    public CallTarget accessRead() {
        return Truffle.getRuntime().createCallTarget(
                        ReadSubNode.createRoot());
    }

    public CallTarget accessWrite() {
        return Truffle.getRuntime().createCallTarget(
                        WriteSubNode.createRoot());
    }

    public CallTarget accessRemove() {
        return Truffle.getRuntime().createCallTarget(
                        RemoveSubNode.createRoot());
    }

    /**
     * argumentsLength is not used: the EXECUTE root node sizes its argument array from the frame
     * at call time, so one call target serves any arity.
     */
    public CallTarget accessExecute(int argumentsLength) {
        return Truffle.getRuntime().createCallTarget(
                        ExecuteSubNode.createRoot());
    }

    /**
     * argumentsLength is ignored, as in accessExecute; the INVOKE root node derives the argument
     * count from the frame.
     */
    public CallTarget accessInvoke(int argumentsLength) {
        return Truffle.getRuntime().createCallTarget(
                        InvokeSubNode.createRoot());
    }

    /**
     * argumentsLength is ignored; the NEW root node copies whatever arguments follow the receiver.
     */
    public CallTarget accessNew(int argumentsLength) {
        return Truffle.getRuntime().createCallTarget(
                        NewSubNode.createRoot());
    }

    public CallTarget accessKeyInfo() {
        return Truffle.getRuntime().createCallTarget(
                        KeyInfoSubNode.createRoot());
    }

    public CallTarget accessKeys() {
        return Truffle.getRuntime().createCallTarget(
                        KeysSubNode.createRoot());
    }

    /**
     * The constant root answers false for every receiver without looking at it.
     */
    public CallTarget accessIsPointer() {
        return Truffle.getRuntime().createCallTarget(RootNode.createConstantNode(false));
    }

    /**
     * Returning null gives AS_POINTER no handler from this factory, and the same holds for
     * TO_NATIVE below.
     */
    public CallTarget accessAsPointer() {
        return null;
    }

    public CallTarget accessToNative() {
        return null;
    }

    /**
     * Selects a handler by comparing the message's canonical class name with fixed strings, so the
     * message classes must keep those exact names and nesting. A null message, or one whose class
     * matches none of the names, falls through to null.
     */
    public CallTarget accessMessage(Message unknown) {
        // The null check comes first in each condition so that getClass is never called on a null
        // message. Only the first matching name wins, and the names are distinct.
        if (unknown != null && unknown.getClass().getCanonicalName().equals("com.oracle.truffle.js.parser.foreign.JSForeignAccessExtraMessages.HasPropertyMessage")) {
            return Truffle.getRuntime().createCallTarget(
                            HasPropertyMRSubNode.createRoot());
        }
        if (unknown != null && unknown.getClass().getCanonicalName().equals("com.oracle.truffle.js.parser.foreign.JSForeignAccessExtraMessages.TryConvertMessage")) {
            return Truffle.getRuntime().createCallTarget(
                            TryConvertMRSubNode.createRoot());
        }
        if (unknown != null && unknown.getClass().getCanonicalName().equals("com.oracle.truffle.js.parser.foreign.JSForeignAccessExtraMessages.AllocateTypedArrayMessage")) {
            return Truffle.getRuntime().createCallTarget(
                            AllocateTypedArrayMRSubNode.createRoot());
        }
        if (unknown != null && unknown.getClass().getCanonicalName().equals("com.oracle.truffle.js.parser.foreign.JSForeignAccessExtraMessages.IsStringifiableMessage")) {
            return Truffle.getRuntime().createCallTarget(
                            IsStringifiableMRSubNode.createRoot());
        }
        if (unknown != null && unknown.getClass().getCanonicalName().equals("com.oracle.truffle.js.parser.foreign.JSForeignAccessExtraMessages.IsArrayMessage")) {
            return Truffle.getRuntime().createCallTarget(
                            IsArrayMRSubNode.createRoot());
        }
        if (unknown != null && unknown.getClass().getCanonicalName().equals("com.oracle.truffle.js.parser.foreign.JSForeignAccessExtraMessages.DoubleToStringMessage")) {
            return Truffle.getRuntime().createCallTarget(
                            DoubleToStringMRSubNode.createRoot());
        }
        if (unknown != null && unknown.getClass().getCanonicalName().equals("com.oracle.truffle.js.parser.foreign.JSForeignAccessExtraMessages.GetJSONConvertedMessage")) {
            return Truffle.getRuntime().createCallTarget(
                            GetJSONConvertedMRSubNode.createRoot());
        }
        // Reached for null or any other message type, leaving that message unhandled by this
        // factory.
        return null;
    }

    /**
     * Handles EXECUTE for plain JavaScript objects and for the two interop function wrappers. Each
     * specialization forwards to the inherited access with the arguments already unpacked into an
     * array.
     */
    abstract static class ExecuteSubNode extends JSForeignAccessFactory.ExecuteNode {

        /**
         * Entry point the root node calls. The DSL-produced subclass checks the runtime classes of
         * target and args and picks the matching accessWithTarget, or throws
         * UnsupportedSpecializationException if none fits.
         */
        public abstract Object executeWithTarget(VirtualFrame frame, Object target, Object args);

        /**
         * Matches when the receiver is a DynamicObject and args is an Object array, which the
         * EXECUTE root node always supplies.
         */
        @Specialization
        protected Object accessWithTarget(DynamicObject target, Object[] args) {
            return access(target, args);
        }

        @Specialization
        protected Object accessWithTarget(InteropBoundFunction target, Object[] args) {
            return access(target, args);
        }

        @Specialization
        protected Object accessWithTarget(InteropAsyncFunction target, Object[] args) {
            return access(target, args);
        }

        /**
         * Adapts the interop calling convention, with the receiver first and the call arguments
         * after it, to the sub node's typed entry point.
         */
        private static final class EXECUTERootNode extends RootNode {
            protected EXECUTERootNode() {
                // A null language means the root node is tied to no TruffleLanguage instance.
                super(null);
            }

            /**
             * Marked as a child so the node is adopted into this root's tree and can replace
             * itself as its specializations change.
             */
            @Node.Child private ExecuteSubNode node = JSForeignAccessFactoryForeignFactory.ExecuteSubNodeGen.create();

            @Override
            public String getName() {
                // Used only as a display label for the call target. It names DynamicObject even
                // though the sub node also accepts the two function wrappers.
                return "Interop::EXECUTE::" + DynamicObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // ForeignAccess stores the receiver in argument slot 0, so the remaining slots are
                // the call's own arguments.
                Object receiver = ForeignAccess.getReceiver(frame);
                Object[] arguments = frame.getArguments();
                // Drops slot 0 so that only the call arguments remain. For frame arguments [recv,
                // 1, "a"] this yields args = [1, "a"]; a frame holding only the receiver yields an
                // empty array.
                Object[] args = new Object[arguments.length - 1];
                for (int i = 0; i < arguments.length - 1; i++) {
                    args[i] = arguments[i + 1];
                }
                try {
                    // Only the receiver's type decides the specialization here, since args is
                    // always an Object array.
                    return node.executeWithTarget(frame, receiver, args);
                } catch (UnsupportedSpecializationException e) {
                    // A failure raised by this node means the receiver's type fits no
                    // specialization, so it is reported to the interop caller as an unsupported
                    // type with the offending values. A failure from some other node deeper in the
                    // call is rethrown as is, so it is not mislabelled.
                    if (e.getNode() instanceof ExecuteSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    } else {
                        throw e;
                    }
                }
            }
        }

        public static RootNode createRoot() {
            return new EXECUTERootNode();
        }

    }

    /**
     * Handles the extra HasPropertyMessage, only for DynamicObject receivers. The frame is passed
     * through because the inherited access takes it.
     */
    abstract static class HasPropertyMRSubNode extends JSForeignAccessFactory.HasPropertyMR {

        public abstract Object executeWithTarget(VirtualFrame frame, Object target, Object key);

        @Specialization
        protected Object accessWithTarget(VirtualFrame frame, DynamicObject target, Object key) {
            return access(frame, target, key);
        }

        private static final class HasPropertyMessageRootNode extends RootNode {
            protected HasPropertyMessageRootNode() {
                super(null);
            }

            @Node.Child private HasPropertyMRSubNode node = JSForeignAccessFactoryForeignFactory.HasPropertyMRSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::com.oracle.truffle.js.parser.foreign.JSForeignAccessExtraMessages.HasPropertyMessage::" + DynamicObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                Object receiver = ForeignAccess.getReceiver(frame);
                Object[] arguments = frame.getArguments();
                // The single message argument is read from slot 1. A frame holding only the
                // receiver would make this index throw ArrayIndexOutOfBoundsException before the
                // try block is reached.
                Object arg0 = arguments[1];
                try {
                    return node.executeWithTarget(frame, receiver, arg0);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof HasPropertyMRSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    } else {
                        throw e;
                    }
                }
            }
        }

        public static RootNode createRoot() {
            return new HasPropertyMessageRootNode();
        }

    }

    /**
     * Handles WRITE for DynamicObject receivers and the two function wrappers; key and value may
     * be of any type.
     */
    abstract static class WriteSubNode extends JSForeignAccessFactory.WriteNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object target, Object key, Object value);

        @Specialization
        protected Object accessWithTarget(DynamicObject target, Object key, Object value) {
            return access(target, key, value);
        }

        @Specialization
        protected Object accessWithTarget(InteropBoundFunction target, Object key, Object value) {
            return access(target, key, value);
        }

        @Specialization
        protected Object accessWithTarget(InteropAsyncFunction target, Object key, Object value) {
            return access(target, key, value);
        }

        private static final class WRITERootNode extends RootNode {
            protected WRITERootNode() {
                super(null);
            }

            @Node.Child private WriteSubNode node = JSForeignAccessFactoryForeignFactory.WriteSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::WRITE::" + DynamicObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                Object receiver = ForeignAccess.getReceiver(frame);
                Object[] arguments = frame.getArguments();
                // Slot 1 holds the property key and slot 2 the value. Both must be present, or the
                // array index throws before dispatch.
                Object identifier = arguments[1];
                Object value = arguments[2];
                try {
                    return node.executeWithTarget(frame, receiver, identifier, value);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof WriteSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    } else {
                        throw e;
                    }
                }
            }
        }

        public static RootNode createRoot() {
            return new WRITERootNode();
        }

    }

    /**
     * Handles NEW with the same three receiver kinds as EXECUTE; the inherited access performs the
     * construction.
     */
    abstract static class NewSubNode extends JSForeignAccessFactory.NewNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object target, Object args);

        @Specialization
        protected Object accessWithTarget(DynamicObject target, Object[] args) {
            return access(target, args);
        }

        @Specialization
        protected Object accessWithTarget(InteropBoundFunction target, Object[] args) {
            return access(target, args);
        }

        @Specialization
        protected Object accessWithTarget(InteropAsyncFunction target, Object[] args) {
            return access(target, args);
        }

        private static final class NEWRootNode extends RootNode {
            protected NEWRootNode() {
                super(null);
            }

            @Node.Child private NewSubNode node = JSForeignAccessFactoryForeignFactory.NewSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::NEW::" + DynamicObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                Object receiver = ForeignAccess.getReceiver(frame);
                Object[] arguments = frame.getArguments();
                // Same unpacking as EXECUTE: frame arguments [recv, x] become args = [x] for the
                // constructor call.
                Object[] args = new Object[arguments.length - 1];
                for (int i = 0; i < arguments.length - 1; i++) {
                    args[i] = arguments[i + 1];
                }
                try {
                    return node.executeWithTarget(frame, receiver, args);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof NewSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    } else {
                        throw e;
                    }
                }
            }
        }

        public static RootNode createRoot() {
            return new NEWRootNode();
        }

    }

    /**
     * Handles INVOKE. Unlike the other keyed messages, every specialization requires the member
     * name to be a String, so a non-String identifier causes an UnsupportedTypeException even for
     * a supported receiver.
     */
    abstract static class InvokeSubNode extends JSForeignAccessFactory.InvokeNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object target, Object id, Object args);

        @Specialization
        protected Object accessWithTarget(DynamicObject target, String id, Object[] args) {
            return access(target, id, args);
        }

        @Specialization
        protected Object accessWithTarget(InteropBoundFunction target, String id, Object[] args) {
            return access(target, id, args);
        }

        @Specialization
        protected Object accessWithTarget(InteropAsyncFunction target, String id, Object[] args) {
            return access(target, id, args);
        }

        private static final class INVOKERootNode extends RootNode {
            protected INVOKERootNode() {
                super(null);
            }

            @Node.Child private InvokeSubNode node = JSForeignAccessFactoryForeignFactory.InvokeSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::INVOKE::" + DynamicObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                Object receiver = ForeignAccess.getReceiver(frame);
                Object[] arguments = frame.getArguments();
                // Slot 1 holds the member name, and the method arguments start at slot 2.
                Object identifier = arguments[1];
                // Skips both the receiver and the name. For frame arguments [recv, "push", 5, 6]
                // this gives identifier "push" and args = [5, 6]; with only [recv, "push"] the
                // array is empty.
                Object[] args = new Object[arguments.length - 2];
                for (int i = 0; i < arguments.length - 2; i++) {
                    args[i] = arguments[i + 2];
                }
                try {
                    return node.executeWithTarget(frame, receiver, identifier, args);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof InvokeSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    } else {
                        throw e;
                    }
                }
            }
        }

        public static RootNode createRoot() {
            return new INVOKERootNode();
        }

    }

    /**
     * Handles the extra TryConvertMessage. Its one specialization takes any Object receiver, so
     * receiver type alone never makes dispatch fail here.
     */
    abstract static class TryConvertMRSubNode extends JSForeignAccessFactory.TryConvertMR {

        public abstract Object executeWithTarget(VirtualFrame frame, Object target);

        @Specialization
        protected Object accessWithTarget(VirtualFrame frame, Object target) {
            return access(frame, target);
        }

        private static final class TryConvertMessageRootNode extends RootNode {
            protected TryConvertMessageRootNode() {
                super(null);
            }

            @Node.Child private TryConvertMRSubNode node = JSForeignAccessFactoryForeignFactory.TryConvertMRSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::com.oracle.truffle.js.parser.foreign.JSForeignAccessExtraMessages.TryConvertMessage::" + DynamicObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // The message carries no arguments beyond the receiver, so only slot 0 is read.
                Object receiver = ForeignAccess.getReceiver(frame);
                try {
                    return node.executeWithTarget(frame, receiver);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof TryConvertMRSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    } else {
                        throw e;
                    }
                }
            }
        }

        public static RootNode createRoot() {
            return new TryConvertMessageRootNode();
        }

    }

    /**
     * Handles READ for the three supported receiver kinds, with a key of any type.
     */
    abstract static class ReadSubNode extends JSForeignAccessFactory.ReadNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object target, Object key);

        @Specialization
        protected Object accessWithTarget(DynamicObject target, Object key) {
            return access(target, key);
        }

        @Specialization
        protected Object accessWithTarget(InteropBoundFunction target, Object key) {
            return access(target, key);
        }

        @Specialization
        protected Object accessWithTarget(InteropAsyncFunction target, Object key) {
            return access(target, key);
        }

        private static final class READRootNode extends RootNode {
            protected READRootNode() {
                super(null);
            }

            @Node.Child private ReadSubNode node = JSForeignAccessFactoryForeignFactory.ReadSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::READ::" + DynamicObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                Object receiver = ForeignAccess.getReceiver(frame);
                // Reads the key straight from slot 1 of the frame without copying the argument
                // array.
                Object identifier = frame.getArguments()[1];
                try {
                    return node.executeWithTarget(frame, receiver, identifier);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof ReadSubNode) {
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

    /**
     * Handles KEYS. The internal flag must arrive as a boolean; any other value, such as a String,
     * fails to specialize and is reported as an unsupported type.
     */
    abstract static class KeysSubNode extends JSForeignAccessFactory.KeysNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object target, Object internal);

        @Specialization
        protected Object accessWithTarget(DynamicObject target, boolean internal) {
            return access(target, internal);
        }

        @Specialization
        protected Object accessWithTarget(InteropBoundFunction target, boolean internal) {
            return access(target, internal);
        }

        @Specialization
        protected Object accessWithTarget(InteropAsyncFunction target, boolean internal) {
            return access(target, internal);
        }

        private static final class KEYSRootNode extends RootNode {
            protected KEYSRootNode() {
                super(null);
            }

            @Node.Child private KeysSubNode node = JSForeignAccessFactoryForeignFactory.KeysSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::KEYS::" + DynamicObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                Object receiver = ForeignAccess.getReceiver(frame);
                Object[] arguments = frame.getArguments();
                // A frame holding only the receiver gets internal = false instead of throwing on a
                // missing slot 1. A caller that passes null explicitly gets null, which matches no
                // boolean specialization.
                Object internal = arguments.length < 2 ? Boolean.valueOf(false) : arguments[1];
                try {
                    return node.executeWithTarget(frame, receiver, internal);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof KeysSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    } else {
                        throw e;
                    }
                }
            }
        }

        public static RootNode createRoot() {
            return new KEYSRootNode();
        }

    }

    /**
     * Handles IS_NULL only for DynamicObject receivers; the function wrappers are not accepted by
     * this sub node.
     */
    abstract static class IsNullSubNode extends JSForeignAccessFactory.IsNullNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object target);

        @Specialization
        protected Object accessWithTarget(DynamicObject target) {
            return access(target);
        }

        private static final class IS_NULLRootNode extends RootNode {
            protected IS_NULLRootNode() {
                super(null);
            }

            @Node.Child private IsNullSubNode node = JSForeignAccessFactoryForeignFactory.IsNullSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::IS_NULL::" + DynamicObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // A receiver that is not a DynamicObject makes executeWithTarget throw, which the
                // catch below reports as an unsupported type.
                Object receiver = ForeignAccess.getReceiver(frame);
                try {
                    return node.executeWithTarget(frame, receiver);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof IsNullSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    } else {
                        throw e;
                    }
                }
            }
        }

        public static RootNode createRoot() {
            return new IS_NULLRootNode();
        }

    }

    /**
     * Handles UNBOX for DynamicObject receivers only; the inherited access produces the unboxed
     * value.
     */
    abstract static class UnboxSubNode extends JSForeignAccessFactory.UnboxNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object target);

        @Specialization
        protected Object accessWithTarget(DynamicObject target) {
            return access(target);
        }

        private static final class UNBOXRootNode extends RootNode {
            protected UNBOXRootNode() {
                super(null);
            }

            @Node.Child private UnboxSubNode node = JSForeignAccessFactoryForeignFactory.UnboxSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::UNBOX::" + DynamicObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // Only the receiver is passed, because UNBOX carries no further arguments.
                Object receiver = ForeignAccess.getReceiver(frame);
                try {
                    return node.executeWithTarget(frame, receiver);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof UnboxSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    } else {
                        throw e;
                    }
                }
            }
        }

        public static RootNode createRoot() {
            return new UNBOXRootNode();
        }

    }

    /**
     * Handles IS_BOXED for DynamicObject receivers only.
     */
    abstract static class IsBoxedSubNode extends JSForeignAccessFactory.IsBoxedNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object target);

        @Specialization
        protected Object accessWithTarget(DynamicObject target) {
            return access(target);
        }

        private static final class IS_BOXEDRootNode extends RootNode {
            protected IS_BOXEDRootNode() {
                super(null);
            }

            @Node.Child private IsBoxedSubNode node = JSForeignAccessFactoryForeignFactory.IsBoxedSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::IS_BOXED::" + DynamicObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // Receivers of other types end in UnsupportedTypeException rather than a false
                // result.
                Object receiver = ForeignAccess.getReceiver(frame);
                try {
                    return node.executeWithTarget(frame, receiver);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof IsBoxedSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    } else {
                        throw e;
                    }
                }
            }
        }

        public static RootNode createRoot() {
            return new IS_BOXEDRootNode();
        }

    }

    /**
     * Handles IS_EXECUTABLE for DynamicObject receivers only. Function-wrapper receivers accepted
     * by EXECUTE fail to specialize here and surface as UnsupportedTypeException.
     */
    abstract static class IsExecutableSubNode extends JSForeignAccessFactory.IsExecutableNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object target);

        @Specialization
        protected Object accessWithTarget(DynamicObject target) {
            return access(target);
        }

        private static final class IS_EXECUTABLERootNode extends RootNode {
            protected IS_EXECUTABLERootNode() {
                super(null);
            }

            @Node.Child private IsExecutableSubNode node = JSForeignAccessFactoryForeignFactory.IsExecutableSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::IS_EXECUTABLE::" + DynamicObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // As with the other single-argument messages, slot 0 is the whole input.
                Object receiver = ForeignAccess.getReceiver(frame);
                try {
                    return node.executeWithTarget(frame, receiver);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof IsExecutableSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    } else {
                        throw e;
                    }
                }
            }
        }

        public static RootNode createRoot() {
            return new IS_EXECUTABLERootNode();
        }

    }

    /**
     * Handles GET_SIZE for DynamicObject receivers only; the inherited access computes the size.
     */
    abstract static class GetSizeSubNode extends JSForeignAccessFactory.GetSizeNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object target);

        @Specialization
        protected Object accessWithTarget(DynamicObject target) {
            return access(target);
        }

        private static final class GET_SIZERootNode extends RootNode {
            protected GET_SIZERootNode() {
                super(null);
            }

            @Node.Child private GetSizeSubNode node = JSForeignAccessFactoryForeignFactory.GetSizeSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::GET_SIZE::" + DynamicObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // A receiver of another type produces UnsupportedTypeException instead of a size.
                Object receiver = ForeignAccess.getReceiver(frame);
                try {
                    return node.executeWithTarget(frame, receiver);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof GetSizeSubNode) {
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
     * Handles HAS_SIZE for DynamicObject receivers only.
     */
    abstract static class HasSizeSubNode extends JSForeignAccessFactory.HasSizeNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object target);

        @Specialization
        protected Object accessWithTarget(DynamicObject target) {
            return access(target);
        }

        private static final class HAS_SIZERootNode extends RootNode {
            protected HAS_SIZERootNode() {
                super(null);
            }

            @Node.Child private HasSizeSubNode node = JSForeignAccessFactoryForeignFactory.HasSizeSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::HAS_SIZE::" + DynamicObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // Only the receiver is read; any extra frame slots are ignored.
                Object receiver = ForeignAccess.getReceiver(frame);
                try {
                    return node.executeWithTarget(frame, receiver);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof HasSizeSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    } else {
                        throw e;
                    }
                }
            }
        }

        public static RootNode createRoot() {
            return new HAS_SIZERootNode();
        }

    }

    /**
     * Handles IS_INSTANTIABLE and, unlike the other type checks, also accepts the two function
     * wrappers, matching the receivers that NEW supports.
     */
    abstract static class IsInstantiableSubNode extends JSForeignAccessFactory.IsInstantiableNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object target);

        @Specialization
        protected Object accessWithTarget(DynamicObject target) {
            return access(target);
        }

        @Specialization
        protected Object accessWithTarget(InteropBoundFunction target) {
            return access(target);
        }

        @Specialization
        protected Object accessWithTarget(InteropAsyncFunction target) {
            return access(target);
        }

        private static final class IS_INSTANTIABLERootNode extends RootNode {
            protected IS_INSTANTIABLERootNode() {
                super(null);
            }

            @Node.Child private IsInstantiableSubNode node = JSForeignAccessFactoryForeignFactory.IsInstantiableSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::IS_INSTANTIABLE::" + DynamicObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // The DSL tries the receiver against the three specialization types, and any other
                // class falls into the catch below.
                Object receiver = ForeignAccess.getReceiver(frame);
                try {
                    return node.executeWithTarget(frame, receiver);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof IsInstantiableSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    } else {
                        throw e;
                    }
                }
            }
        }

        public static RootNode createRoot() {
            return new IS_INSTANTIABLERootNode();
        }

    }

    /**
     * Handles REMOVE for the three supported receiver kinds, with a key of any type.
     */
    abstract static class RemoveSubNode extends JSForeignAccessFactory.RemoveNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object target, Object key);

        @Specialization
        protected Object accessWithTarget(DynamicObject target, Object key) {
            return access(target, key);
        }

        @Specialization
        protected Object accessWithTarget(InteropBoundFunction target, Object key) {
            return access(target, key);
        }

        @Specialization
        protected Object accessWithTarget(InteropAsyncFunction target, Object key) {
            return access(target, key);
        }

        private static final class REMOVERootNode extends RootNode {
            protected REMOVERootNode() {
                super(null);
            }

            @Node.Child private RemoveSubNode node = JSForeignAccessFactoryForeignFactory.RemoveSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::REMOVE::" + DynamicObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                Object receiver = ForeignAccess.getReceiver(frame);
                // The key comes from slot 1; a frame holding only the receiver throws on this
                // index before dispatch.
                Object identifier = frame.getArguments()[1];
                try {
                    return node.executeWithTarget(frame, receiver, identifier);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof RemoveSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    } else {
                        throw e;
                    }
                }
            }
        }

        public static RootNode createRoot() {
            return new REMOVERootNode();
        }

    }

    /**
     * Handles KEY_INFO for the three supported receiver kinds; the inherited access computes the
     * info value for the key.
     */
    abstract static class KeyInfoSubNode extends JSForeignAccessFactory.KeyInfoNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object target, Object key);

        @Specialization
        protected Object accessWithTarget(DynamicObject target, Object key) {
            return access(target, key);
        }

        @Specialization
        protected Object accessWithTarget(InteropBoundFunction target, Object key) {
            return access(target, key);
        }

        @Specialization
        protected Object accessWithTarget(InteropAsyncFunction target, Object key) {
            return access(target, key);
        }

        private static final class KEY_INFORootNode extends RootNode {
            protected KEY_INFORootNode() {
                super(null);
            }

            @Node.Child private KeyInfoSubNode node = JSForeignAccessFactoryForeignFactory.KeyInfoSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::KEY_INFO::" + DynamicObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                Object receiver = ForeignAccess.getReceiver(frame);
                // The key is read from slot 1 and passed through unchanged to the specialization.
                Object identifier = frame.getArguments()[1];
                try {
                    return node.executeWithTarget(frame, receiver, identifier);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof KeyInfoSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    } else {
                        throw e;
                    }
                }
            }
        }

        public static RootNode createRoot() {
            return new KEY_INFORootNode();
        }

    }

    /**
     * Handles the extra AllocateTypedArrayMessage. Receiver and buffer are both typed Object, so
     * any pair of values is dispatched to access.
     */
    abstract static class AllocateTypedArrayMRSubNode extends JSForeignAccessFactory.AllocateTypedArrayMR {

        public abstract Object executeWithTarget(VirtualFrame frame, Object target, Object buffer);

        @Specialization
        protected Object accessWithTarget(VirtualFrame frame, Object target, Object buffer) {
            return access(frame, target, buffer);
        }

        private static final class AllocateTypedArrayMessageRootNode extends RootNode {
            protected AllocateTypedArrayMessageRootNode() {
                super(null);
            }

            @Node.Child private AllocateTypedArrayMRSubNode node = JSForeignAccessFactoryForeignFactory.AllocateTypedArrayMRSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::com.oracle.truffle.js.parser.foreign.JSForeignAccessExtraMessages.AllocateTypedArrayMessage::" + DynamicObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                Object receiver = ForeignAccess.getReceiver(frame);
                Object[] arguments = frame.getArguments();
                // Slot 1 holds the buffer argument; it is forwarded without any check of its type.
                Object arg0 = arguments[1];
                try {
                    return node.executeWithTarget(frame, receiver, arg0);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof AllocateTypedArrayMRSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    } else {
                        throw e;
                    }
                }
            }
        }

        public static RootNode createRoot() {
            return new AllocateTypedArrayMessageRootNode();
        }

    }

    /**
     * Handles HAS_KEYS for any receiver type, unlike the other presence checks, which require a
     * DynamicObject.
     */
    abstract static class HasKeysSubNode extends JSForeignAccessFactory.HasKeysNode {

        public abstract Object executeWithTarget(VirtualFrame frame, Object target);

        @Specialization
        protected Object accessWithTarget(Object target) {
            return access(target);
        }

        private static final class HAS_KEYSRootNode extends RootNode {
            protected HAS_KEYSRootNode() {
                super(null);
            }

            @Node.Child private HasKeysSubNode node = JSForeignAccessFactoryForeignFactory.HasKeysSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::HAS_KEYS::" + DynamicObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                // Because the specialization takes Object, every receiver reaches the inherited
                // access.
                Object receiver = ForeignAccess.getReceiver(frame);
                try {
                    return node.executeWithTarget(frame, receiver);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof HasKeysSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    } else {
                        throw e;
                    }
                }
            }
        }

        public static RootNode createRoot() {
            return new HAS_KEYSRootNode();
        }

    }

    /**
     * Handles the extra IsStringifiableMessage. Target and value are both typed Object, so no
     * input is rejected at dispatch.
     */
    abstract static class IsStringifiableMRSubNode extends JSForeignAccessFactory.IsStringifiableMR {

        public abstract Object executeWithTarget(VirtualFrame frame, Object target, Object value);

        @Specialization
        protected Object accessWithTarget(VirtualFrame frame, Object target, Object value) {
            return access(frame, target, value);
        }

        private static final class IsStringifiableMessageRootNode extends RootNode {
            protected IsStringifiableMessageRootNode() {
                super(null);
            }

            @Node.Child private IsStringifiableMRSubNode node = JSForeignAccessFactoryForeignFactory.IsStringifiableMRSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::com.oracle.truffle.js.parser.foreign.JSForeignAccessExtraMessages.IsStringifiableMessage::" + DynamicObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                Object receiver = ForeignAccess.getReceiver(frame);
                Object[] arguments = frame.getArguments();
                // The value to examine is taken from slot 1 of the frame.
                Object arg0 = arguments[1];
                try {
                    return node.executeWithTarget(frame, receiver, arg0);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof IsStringifiableMRSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    } else {
                        throw e;
                    }
                }
            }
        }

        public static RootNode createRoot() {
            return new IsStringifiableMessageRootNode();
        }

    }

    /**
     * Handles the extra IsArrayMessage for DynamicObject receivers; its argument may be of any
     * type.
     */
    abstract static class IsArrayMRSubNode extends JSForeignAccessFactory.IsArrayMR {

        public abstract Object executeWithTarget(VirtualFrame frame, Object target, Object arg);

        @Specialization
        protected Object accessWithTarget(VirtualFrame frame, DynamicObject target, Object arg) {
            return access(frame, target, arg);
        }

        private static final class IsArrayMessageRootNode extends RootNode {
            protected IsArrayMessageRootNode() {
                super(null);
            }

            @Node.Child private IsArrayMRSubNode node = JSForeignAccessFactoryForeignFactory.IsArrayMRSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::com.oracle.truffle.js.parser.foreign.JSForeignAccessExtraMessages.IsArrayMessage::" + DynamicObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                Object receiver = ForeignAccess.getReceiver(frame);
                Object[] arguments = frame.getArguments();
                // The argument is read from slot 1; only the receiver's type can cause a dispatch
                // failure.
                Object arg0 = arguments[1];
                try {
                    return node.executeWithTarget(frame, receiver, arg0);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof IsArrayMRSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    } else {
                        throw e;
                    }
                }
            }
        }

        public static RootNode createRoot() {
            return new IsArrayMessageRootNode();
        }

    }

    /**
     * Handles the extra DoubleToStringMessage for DynamicObject receivers. The value must arrive
     * as a double, so a value the DSL cannot pass as a double is rejected as an unsupported type.
     */
    abstract static class DoubleToStringMRSubNode extends JSForeignAccessFactory.DoubleToStringMR {

        public abstract Object executeWithTarget(VirtualFrame frame, Object target, Object value);

        @Specialization
        protected Object accessWithTarget(VirtualFrame frame, DynamicObject target, double value) {
            return access(frame, target, value);
        }

        private static final class DoubleToStringMessageRootNode extends RootNode {
            protected DoubleToStringMessageRootNode() {
                super(null);
            }

            @Node.Child private DoubleToStringMRSubNode node = JSForeignAccessFactoryForeignFactory.DoubleToStringMRSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::com.oracle.truffle.js.parser.foreign.JSForeignAccessExtraMessages.DoubleToStringMessage::" + DynamicObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                Object receiver = ForeignAccess.getReceiver(frame);
                Object[] arguments = frame.getArguments();
                // The number to convert is taken from slot 1 and left boxed until the
                // specialization unboxes it.
                Object arg0 = arguments[1];
                try {
                    return node.executeWithTarget(frame, receiver, arg0);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof DoubleToStringMRSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    } else {
                        throw e;
                    }
                }
            }
        }

        public static RootNode createRoot() {
            return new DoubleToStringMessageRootNode();
        }

    }

    /**
     * Handles the extra GetJSONConvertedMessage for DynamicObject receivers, with an argument of
     * any type.
     */
    abstract static class GetJSONConvertedMRSubNode extends JSForeignAccessFactory.GetJSONConvertedMR {

        public abstract Object executeWithTarget(VirtualFrame frame, Object target, Object arg);

        @Specialization
        protected Object accessWithTarget(VirtualFrame frame, DynamicObject target, Object arg) {
            return access(frame, target, arg);
        }

        private static final class GetJSONConvertedMessageRootNode extends RootNode {
            protected GetJSONConvertedMessageRootNode() {
                super(null);
            }

            @Node.Child private GetJSONConvertedMRSubNode node = JSForeignAccessFactoryForeignFactory.GetJSONConvertedMRSubNodeGen.create();

            @Override
            public String getName() {
                return "Interop::com.oracle.truffle.js.parser.foreign.JSForeignAccessExtraMessages.GetJSONConvertedMessage::" + DynamicObject.class.getName();
            }

            @Override
            public Object execute(VirtualFrame frame) {
                Object receiver = ForeignAccess.getReceiver(frame);
                Object[] arguments = frame.getArguments();
                // The argument comes from slot 1; a frame holding only the receiver throws on this
                // index.
                Object arg0 = arguments[1];
                try {
                    return node.executeWithTarget(frame, receiver, arg0);
                } catch (UnsupportedSpecializationException e) {
                    if (e.getNode() instanceof GetJSONConvertedMRSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    } else {
                        throw e;
                    }
                }
            }
        }

        public static RootNode createRoot() {
            return new GetJSONConvertedMessageRootNode();
        }

    }

    /**
     * Public because ACCESS's supplier and canHandle build its root node. It answers whether a
     * TruffleObject belongs to this factory by delegating to the inherited test.
     */
    public abstract static class CanResolveSubNode extends JSForeignAccessFactory.CanResolveNode {

        /**
         * Returns the Boolean that canHandle unboxes; the declared type is Object so the DSL can
         * share one signature.
         */
        public abstract Object executeWithTarget(VirtualFrame frame, Object target);

        @Specialization
        protected Object testWithTarget(TruffleObject receiver) {
            return test(receiver);
        }

        /**
         * Root node for the language check. It does not override getName, so it keeps RootNode's
         * default name rather than an Interop label.
         */
        private static final class LanguageCheckRootNode extends RootNode {
            protected LanguageCheckRootNode() {
                super(null);
            }

            @Node.Child private CanResolveSubNode node = JSForeignAccessFactoryForeignFactory.CanResolveSubNodeGen.create();

            @Override
            public Object execute(VirtualFrame frame) {
                // The object under test arrives as the receiver in slot 0, which is where
                // canHandle places its single argument.
                Object receiver = ForeignAccess.getReceiver(frame);
                try {
                    return node.executeWithTarget(frame, receiver);
                } catch (UnsupportedSpecializationException e) {
                    // Failures from this node are reported as unsupported types. Those raised
                    // inside the inherited test are rethrown unchanged, so canHandle's caller sees
                    // the original exception.
                    if (e.getNode() instanceof CanResolveSubNode) {
                        throw UnsupportedTypeException.raise(e, e.getSuppliedValues());
                    } else {
                        throw e;
                    }
                }
            }
        }

        public static RootNode createRoot() {
            return new LanguageCheckRootNode();
        }

    }

}
