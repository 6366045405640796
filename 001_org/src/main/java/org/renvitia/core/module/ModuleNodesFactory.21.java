/*
 * Builds executable nodes for three module operations: making constants public, marking methods
 * protected, and removing class variables. Each factory reports its node class and its child and
 * constructor signatures, and creates node instances. Each cached node keeps an int of state bits.
 * When the bit for a matching case is set and the argument types fit, it calls that case directly.
 * Otherwise it leaves compiled code, sets the bit in executeAndSpecialize and runs the case, or
 * throws UnsupportedSpecializationException. Helper nodes are inlined by packing their state into
 * bit ranges of a host int and their children into reference fields of the host.
 */
package org.renvitia.core.module;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.RootCallTarget;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import org.renvitia.core.cast.NameToJavaStringNode;
import org.renvitia.core.cast.NameToJavaStringNodeGen;
import org.renvitia.core.cast.SingleValueCastNode;
import org.renvitia.core.cast.SingleValueCastNodeGen;
import org.renvitia.language.RubyNode;
import org.renvitia.language.arguments.RubyArguments;
import org.renvitia.language.objects.classvariables.CheckClassVariableNameNode;
import org.renvitia.language.objects.classvariables.CheckClassVariableNameNodeGen;

@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    @GeneratedBy(ModuleNodes.PublicConstantNode.class)
    public static final class PublicConstantNodeFactory implements NodeFactory<ModuleNodes.PublicConstantNode> {

        /**
         * A single shared factory, returned by getInstance; the private constructor keeps it the
         * only one.
         */
        private static final PublicConstantNodeFactory PUBLIC_CONSTANT_NODE_FACTORY_INSTANCE = new PublicConstantNodeFactory();

        private PublicConstantNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.PublicConstantNode> getNodeClass() {
            return ModuleNodes.PublicConstantNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two RubyNode children are executed: index 0 yields the module and index 1 yields the
            // names array.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One construction signature exists, taking a single RubyNode[] of argument nodes.
            return List.of(
                List.of(
                    RubyNode[].class
                ));
        }

        @Override
        public ModuleNodes.PublicConstantNode createNode(Object... arguments) {
            // Exactly one argument is accepted, and it must be null or a RubyNode[]. Any other
            // count or type throws IllegalArgumentException. A null array passes through and
            // leaves both children null.
            if (arguments.length == 1 &&
                (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ModuleNodes.PublicConstantNode> getInstance() {
            return PUBLIC_CONSTANT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.PublicConstantNode create(RubyNode[] argumentNodes) {
            return new PublicConstantNodeGen(argumentNodes);
        }

        @GeneratedBy(ModuleNodes.PublicConstantNode.class)
        public static final class PublicConstantNodeGen extends ModuleNodes.PublicConstantNode {

            /**
             * Gives the inlined helper atomic access to this node's state_0_ field. Bit 0 is this
             * node's own case bit, so the helper's ranges start at bit 1.
             */
            private static final InlineSupport.StateField STATE_0_PublicConstantNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The name conversion helper keeps its state in bits 1–16 (offset 1, length 16) and
             * bits 17–22 (offset 17, length 6) of state_0_. It keeps its three child slots in the
             * nameToJavaStringNode__field fields below, so those field names must match these
             * strings.
             */
            private static final NameToJavaStringNode INLINED_NAME_TO_JAVA_STRING_NODE_ = NameToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(NameToJavaStringNode.class,  STATE_0_PublicConstantNode_UPDATER.subUpdater(1, 16), STATE_0_PublicConstantNode_UPDATER.subUpdater(17, 6), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field3_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field4_", Node.class)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            /**
             * Bit 0 marks that the publicConstant case has been taken. Higher bits belong to the
             * inlined name helper, so updates must OR bits in rather than overwrite them.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field3_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field4_;

            private PublicConstantNodeGen(RubyNode[] argumentNodes) {
                // A null array, or one shorter than two entries, leaves the missing child null
                // instead of failing here.
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
                this.argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read once into a local, so every check in this call sees the same
                // value.
                int state_0 = state_0_;
                // Both children are executed in order, index 0 then 1, before any state check.
                // Their values are then handed to executeAndSpecialize, so a fallback never
                // evaluates them a second time.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // The fast path needs bit 0 set, a RubyModule first value and an Object[] second
                // value. Any miss, such as a non-array second value, falls through to
                // specialization.
                if ((state_0 & 0b1) != 0 /* is-state_0 publicConstant(RubyModule, Object[]) */ && argumentNodes0Value_ instanceof RubyModule) {
                    RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                    if (argumentNodes1Value_ instanceof Object[]) {
                        Object[] argumentNodes1Value__ = (Object[]) argumentNodes1Value_;
                        return publicConstant(argumentNodes0Value__, argumentNodes1Value__, INLINED_NAME_TO_JAVA_STRING_NODE_);
                    }
                }
                // Compiled code that assumed the current state is discarded before the state
                // changes, and the rest of this call runs in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private RubyModule executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                // Example: on the first call with a module and an Object[], state 0 becomes 0b1.
                // Later calls with the same types then return from execute without reaching this
                // method.
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    if (argumentNodes1Value instanceof Object[]) {
                        Object[] argumentNodes1Value_ = (Object[]) argumentNodes1Value;
                        state_0 = state_0 | 0b1 /* add-state_0 publicConstant(RubyModule, Object[]) */;
                        // The bit is stored before the call, so it stays set even if
                        // publicConstant throws.
                        state_0_ = state_0;
                        return publicConstant(argumentNodes0Value_, argumentNodes1Value_, INLINED_NAME_TO_JAVA_STRING_NODE_);
                    }
                }
                // The exception carries both child nodes and their values for error reporting.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }

    @GeneratedBy(ModuleNodes.ProtectedNode.class)
    public static final class ProtectedNodeFactory implements NodeFactory<ModuleNodes.ProtectedNode> {

        private static final ProtectedNodeFactory PROTECTED_NODE_FACTORY_INSTANCE = new ProtectedNodeFactory();

        private ProtectedNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.ProtectedNode> getNodeClass() {
            return ModuleNodes.ProtectedNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three Node entries describe the arguments of execute, which are passed in directly
            // rather than produced by child nodes.
            return List.of(Node.class, Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Only a no-argument constructor exists, so createNode accepts nothing else.
            return List.of(
                List.of());
        }

        @Override
        public ModuleNodes.ProtectedNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public ModuleNodes.ProtectedNode getUncachedInstance() {
            // Returns the one shared uncached node, which can be used without being placed in a
            // tree.
            return ProtectedNodeGen.UNCACHED;
        }

        public static NodeFactory<ModuleNodes.ProtectedNode> getInstance() {
            return PROTECTED_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.ProtectedNode create() {
            return new ProtectedNodeGen();
        }

        @NeverDefault
        public static ModuleNodes.ProtectedNode getUncached() {
            return ProtectedNodeGen.UNCACHED;
        }

        @GeneratedBy(ModuleNodes.ProtectedNode.class)
        public static final class ProtectedNodeGen extends ModuleNodes.ProtectedNode {

            /**
             * Targets methods_state_0_ inside MethodsData, not a field of this class. Its lookup
             * must therefore come from MethodsData, which can see that private field.
             */
            private static final InlineSupport.StateField METHODS_PROTECTED_NODE_METHODS_STATE_0_UPDATER = InlineSupport.StateField.create(MethodsData.lookup_(), "methods_state_0_");
            /**
             * The visibility helper uses bits 0–23 (offset 0, length 24) of methods_state_0_ and
             * the three methods_setMethodVisibilityNode fields in MethodsData.
             */
            private static final ModuleNodes.SetMethodVisibilityNode INLINED_METHODS_SET_METHOD_VISIBILITY_NODE_ = SetMethodVisibilityNodeGen.inline(InlineSupport.InlineTarget.create(ModuleNodes.SetMethodVisibilityNode.class,  METHODS_PROTECTED_NODE_METHODS_STATE_0_UPDATER.subUpdater(0, 24), InlineSupport.ReferenceField.create(MethodsData.lookup_(), "methods_setMethodVisibilityNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodsData.lookup_(), "methods_setMethodVisibilityNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodsData.lookup_(), "methods_setMethodVisibilityNode__field3_", Node.class)));
            /**
             * The cast helper uses bits 24–26 (offset 24, length 3) of the same int, right after
             * the visibility helper's range, and needs no reference fields.
             */
            private static final SingleValueCastNode INLINED_METHODS_SINGLE_VALUE_CAST_NODE_ = SingleValueCastNodeGen.inline(InlineSupport.InlineTarget.create(SingleValueCastNode.class,  METHODS_PROTECTED_NODE_METHODS_STATE_0_UPDATER.subUpdater(24, 3)));
            private static final Uncached UNCACHED = new Uncached();

            /**
             * Bit 0 marks the no-names case (frame) and bit 1 marks the names case (methods). Both
             * bits can be set at once, and the name count picks between them on each call.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Created on the first call that names methods, and inserted as a child so the inlined
             * helpers' fields live in the tree.
             */
            @Node.Child private MethodsData methods_cache;

            private ProtectedNodeGen() {
            }

            @Override
            public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                int state_0 = state_0_;
                // A zero state means no case has run yet, so every type check is skipped and the
                // call goes straight to specialization.
                if (state_0 != 0 /* is-not-state_0 frame(RubyModule, Object[] <unused>, RootCallTarget, Object[] <unused>) || methods(Frame, RubyModule, Object[], RootCallTarget, Object[], SetMethodVisibilityNode, SingleValueCastNode, MethodsData) */) {
                    if (arg0Value instanceof RubyModule) {
                        RubyModule arg0Value_ = (RubyModule) arg0Value;
                        if ((state_0 & 0b1) != 0 /* is-state_0 frame(RubyModule, Object[] <unused>, RootCallTarget, Object[] <unused>) */) {
                            // Positional names are extracted separately for each case. An empty
                            // list selects frame, and any non-empty list selects methods.
                            Object[] names__ = RubyArguments.getPositionalArguments(arg1Value);
                            if (names__.length == 0) {
                                return frame(frameValue, arg0Value_, arg1Value, arg2Value, names__);
                            }
                        }
                        if ((state_0 & 0b10) != 0 /* is-state_0 methods(Frame, RubyModule, Object[], RootCallTarget, Object[], SetMethodVisibilityNode, SingleValueCastNode, MethodsData) */) {
                            MethodsData s1_ = this.methods_cache;
                            // The methods case is used only when the data node holding its helper
                            // state is present. Otherwise the call drops to specialization.
                            if (s1_ != null) {
                                Object[] names__1 = RubyArguments.getPositionalArguments(arg1Value);
                                if (names__1.length > 0) {
                                    // The data node is passed as the node argument because the
                                    // inlined helpers read and write their state in its fields,
                                    // not in this node's fields.
                                    Node node__ = s1_;
                                    return ModuleNodes.ProtectedNode.methods(frameValue, arg0Value_, arg1Value, arg2Value, names__1, INLINED_METHODS_SET_METHOD_VISIBILITY_NODE_, INLINED_METHODS_SINGLE_VALUE_CAST_NODE_, node__);
                                }
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arg0Value, arg1Value, arg2Value);
            }

            private Object executeAndSpecialize(Frame frameValue, Object arg0Value, Object[] arg1Value,
                            RootCallTarget arg2Value) {
                int state_0 = state_0_;
                // A first argument that is not a RubyModule matches no case and ends in the
                // exception below.
                if (arg0Value instanceof RubyModule) {
                    RubyModule arg0Value_ = (RubyModule) arg0Value;
                    {
                        Object[] names__ = null;
                        names__ = RubyArguments.getPositionalArguments(arg1Value);
                        // Example: a call with no positional names sets bit 0 and returns frame. A
                        // later call with two names then takes the branch below and sets bit 1 as
                        // well.
                        if (names__.length == 0) {
                            state_0 = state_0 | 0b1 /* add-state_0 frame(RubyModule, Object[] <unused>, RootCallTarget, Object[] <unused>) */;
                            state_0_ = state_0;
                            return frame(frameValue, arg0Value_, arg1Value, arg2Value, names__);
                        }
                        Node node__ = null;
                        Object[] names__1 = null;
                        names__1 = RubyArguments.getPositionalArguments(arg1Value);
                        if (names__1.length > 0) {
                            // insert adopts the new data node as a child of this node before it is
                            // used.
                            MethodsData s1_ = insert(new MethodsData());
                            node__ = s1_;
                            // The fence orders the writes that initialise the data node before it
                            // is published through methods_cache. A reader that sees the field
                            // therefore sees an initialised node.
                            VarHandle.storeStoreFence();
                            this.methods_cache = s1_;
                            // The bit is set only after methods_cache is stored, matching the fast
                            // path, which checks the bit and then the cache.
                            state_0 = state_0 | 0b10 /* add-state_0 methods(Frame, RubyModule, Object[], RootCallTarget, Object[], SetMethodVisibilityNode, SingleValueCastNode, MethodsData) */;
                            state_0_ = state_0;
                            return ModuleNodes.ProtectedNode.methods(frameValue, arg0Value_, arg1Value, arg2Value, names__1, INLINED_METHODS_SET_METHOD_VISIBILITY_NODE_, INLINED_METHODS_SINGLE_VALUE_CAST_NODE_, node__);
                        }
                    }
                }
                // No child nodes are given, since this node's values arrive as parameters, not
                // from children.
                throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value);
            }

            /**
             * Kept behind a boundary so that building the exception stays out of compiled code;
             * the uncached node throws through it.
             */
            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException3(
                            Node thisNode_,
                            Object arg0Value,
                            Object arg1Value,
                            Object arg2Value) {
                return new UnsupportedSpecializationException(thisNode_, null, arg0Value, arg1Value, arg2Value);
            }

            @GeneratedBy(ModuleNodes.ProtectedNode.class)
            @DenyReplace
            private static final class MethodsData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Shared between the visibility helper (bits 0–23) and the cast helper (bits
                 * 24–26).
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int methods_state_0_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node methods_setMethodVisibilityNode__field1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node methods_setMethodVisibilityNode__field2_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node methods_setMethodVisibilityNode__field3_;

                MethodsData() {
                }

                /**
                 * Gives the static field descriptors in ProtectedNodeGen access to this class's
                 * private fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }

            @GeneratedBy(ModuleNodes.ProtectedNode.class)
            @DenyReplace
            private static final class Uncached extends ModuleNodes.ProtectedNode implements UnadoptableNode {

                @Override
                public Object execute(Frame frameValue, Object arg0Value, Object[] arg1Value, RootCallTarget arg2Value) {
                    // Calls on this node always run in the interpreter.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    if (arg0Value instanceof RubyModule) {
                        RubyModule arg0Value_ = (RubyModule) arg0Value;
                        if (RubyArguments.getPositionalArguments(arg1Value).length == 0) {
                            return frame(frameValue, arg0Value_, arg1Value, arg2Value, RubyArguments.getPositionalArguments(arg1Value));
                        }
                        if (RubyArguments.getPositionalArguments(arg1Value).length > 0) {
                            // Uses uncached helper instances and passes this node itself, since
                            // there is no data node to hold inlined state.
                            return ModuleNodes.ProtectedNode.methods(frameValue, arg0Value_, arg1Value, arg2Value, RubyArguments.getPositionalArguments(arg1Value), SetMethodVisibilityNodeGen.getUncached(), SingleValueCastNodeGen.getUncached(), this);
                        }
                    }
                    // Thrown for a first argument that is not a RubyModule; the two length checks
                    // above together cover every names array.
                    throw ProtectedNodeGen.newUnsupportedSpecializationException3(this, arg0Value, arg1Value, arg2Value);
                }
            }
        }
    }

    @GeneratedBy(ModuleNodes.RemoveClassVariableNode.class)
    public static final class RemoveClassVariableNodeFactory implements NodeFactory<ModuleNodes.RemoveClassVariableNode> {

        private static final RemoveClassVariableNodeFactory REMOVE_CLASS_VARIABLE_NODE_FACTORY_INSTANCE = new RemoveClassVariableNodeFactory();

        private RemoveClassVariableNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.RemoveClassVariableNode> getNodeClass() {
            return ModuleNodes.RemoveClassVariableNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class
                ));
        }

        @Override
        public ModuleNodes.RemoveClassVariableNode createNode(Object... arguments) {
            if (arguments.length == 1 &&
                (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ModuleNodes.RemoveClassVariableNode> getInstance() {
            return REMOVE_CLASS_VARIABLE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.RemoveClassVariableNode create(RubyNode[] argumentNodes) {
            return new RemoveClassVariableNodeGen(argumentNodes);
        }

        @GeneratedBy(ModuleNodes.RemoveClassVariableNode.class)
        public static final class RemoveClassVariableNodeGen extends ModuleNodes.RemoveClassVariableNode {

            /**
             * Gives the inlined helpers atomic access to this node's state_0_, whose bit 0 is this
             * node's own case bit.
             */
            private static final InlineSupport.StateField STATE_0_RemoveClassVariableNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Same layout as in PublicConstantNodeGen: bits 1–16 and 17–22 of state_0_, plus three
             * reference fields.
             */
            private static final NameToJavaStringNode INLINED_NAME_TO_JAVA_STRING_NODE_ = NameToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(NameToJavaStringNode.class,  STATE_0_RemoveClassVariableNode_UPDATER.subUpdater(1, 16), STATE_0_RemoveClassVariableNode_UPDATER.subUpdater(17, 6), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field3_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field4_", Node.class)));
            /**
             * The name checking helper takes the next free range, bits 23–25 (offset 23, length
             * 3). It also uses one Object field, checkClassVariableNameNode__field1_.
             */
            private static final CheckClassVariableNameNode INLINED_CHECK_CLASS_VARIABLE_NAME_NODE_ = CheckClassVariableNameNodeGen.inline(InlineSupport.InlineTarget.create(CheckClassVariableNameNode.class,  STATE_0_RemoveClassVariableNode_UPDATER.subUpdater(23, 3), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "checkClassVariableNameNode__field1_", Object.class)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            /**
             * Holds one case bit plus both helpers' packed state, so the two helpers' ranges and
             * bit 0 must never overlap.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field3_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field4_;
            /**
             * Typed Object and marked CompilationFinal rather than Child, so whatever it holds is
             * not adopted as a child node.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object checkClassVariableNameNode__field1_;

            private RemoveClassVariableNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
                this.argumentNodes1_ = (argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null;
            }

            /**
             * Evaluates both children before checking state, and passes their values on so a
             * fallback does not evaluate them again.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Only the first value's type is checked. The name can be any object, and
                // converting and validating it is left to the inlined helpers.
                if ((state_0 & 0b1) != 0 /* is-state_0 removeClassVariableString(RubyModule, Object, NameToJavaStringNode, CheckClassVariableNameNode) */ && argumentNodes0Value_ instanceof RubyModule) {
                    RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                    return removeClassVariableString(argumentNodes0Value__, argumentNodes1Value_, INLINED_NAME_TO_JAVA_STRING_NODE_, INLINED_CHECK_CLASS_VARIABLE_NAME_NODE_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * The only case needs a RubyModule first value. Example: state 0 with a module becomes
             * 0b1, and later calls with a module take the fast path.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    {
                        state_0 = state_0 | 0b1 /* add-state_0 removeClassVariableString(RubyModule, Object, NameToJavaStringNode, CheckClassVariableNameNode) */;
                        // Stored before the call, so the bit stays set even if removing the
                        // variable throws.
                        state_0_ = state_0;
                        return removeClassVariableString(argumentNodes0Value_, argumentNodes1Value, INLINED_NAME_TO_JAVA_STRING_NODE_, INLINED_CHECK_CLASS_VARIABLE_NAME_NODE_);
                    }
                }
                // Reached only for a non-module first value, and it reports both children and
                // their values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
    }
}
