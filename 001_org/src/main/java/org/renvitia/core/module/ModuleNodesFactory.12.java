/*
 * Builds the Truffle node implementations for three ModuleNodes operations: setting a constant on
 * a module, setting one without checking the name, and defining a method on a module. Each cached
 * node keeps an int state word whose low bits record which specializations have been seen. Its
 * execute method takes the fast path only when a matching bit is set. Otherwise it leaves compiled
 * code and calls executeAndSpecialize, which sets the bit and runs the same method. The higher
 * bits of that word, plus three child fields, hold the state of an inlined NameToJavaStringNode.
 * DefineMethodNode also has one shared uncached variant that tests every guard on each call.
 */
package org.renvitia.core.module;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.RootCallTarget;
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
import java.util.Objects;
import org.renvitia.core.cast.NameToJavaStringNode;
import org.renvitia.core.cast.NameToJavaStringNodeGen;
import org.renvitia.core.inlined.AlwaysInlinedMethodNode;
import org.renvitia.core.symbol.RubySymbol;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.arguments.RubyArguments;

/**
 * Holder class with no members of its own; each operation's factory or node class is nested inside
 * it.
 */
@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    @GeneratedBy(ModuleNodes.ConstSetNode.class)
    public static final class ConstSetNodeFactory implements NodeFactory<ModuleNodes.ConstSetNode> {

        /**
         * Single shared factory; the constructor is private, so getInstance is the only way to
         * reach it.
         */
        private static final ConstSetNodeFactory CONST_SET_NODE_FACTORY_INSTANCE = new ConstSetNodeFactory();

        private ConstSetNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.ConstSetNode> getNodeClass() {
            return ModuleNodes.ConstSetNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The three child nodes that execute evaluates, in order: module, name, value.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One creation shape exists: a single RubyNode array, matching create.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ModuleNodes.ConstSetNode createNode(Object... arguments) {
            // A null array is accepted as well as a RubyNode[]; any other argument count or type
            // is rejected with IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ModuleNodes.ConstSetNode> getInstance() {
            return CONST_SET_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.ConstSetNode create(RubyNode[] argumentNodes) {
            // Each call builds a new node around the given argument array.
            return new ConstSetNodeGen(argumentNodes);
        }

        @GeneratedBy(ModuleNodes.ConstSetNode.class)
        public static final class ConstSetNodeGen extends ModuleNodes.ConstSetNode {

            /**
             * Updater over state_0_. Bit 0 marks setConstant as active, and bits 1 to 16 and 17 to
             * 22 are lent to the inlined name conversion node.
             */
            private static final InlineSupport.StateField STATE_0_ConstSetNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * One static NameToJavaStringNode serves every ConstSetNodeGen. It holds no state of
             * its own but reads and writes sub-ranges of the owning node's state_0_ and the three
             * nameToJavaStringNode__field fields. It finds those fields by name through
             * MethodHandles.lookup, so they must keep these exact names.
             */
            private static final NameToJavaStringNode INLINED_NAME_TO_JAVA_STRING_NODE_ = NameToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(NameToJavaStringNode.class, STATE_0_ConstSetNode_UPDATER.subUpdater(1, 16), STATE_0_ConstSetNode_UPDATER.subUpdater(17, 6), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field3_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field4_", Node.class)));

            @Node.Child
            private RubyNode argumentNodes0_;

            @Node.Child
            private RubyNode argumentNodes1_;

            @Node.Child
            private RubyNode argumentNodes2_;

            /**
             * CompilationFinal lets compiled code treat the bits as constants. Changing them
             * therefore needs invalidation, which is why every change happens after
             * transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_0_;

            /**
             * Stays null until the first call with a RubyModule creates it, and is then reused;
             * the fast path checks for null as well as the state bit.
             */
            @Node.Child
            private ModuleNodes.ConstSetUncheckedNode uncheckedSetNode_;

            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private Node nameToJavaStringNode__field2_;

            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private Node nameToJavaStringNode__field3_;

            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private Node nameToJavaStringNode__field4_;

            /**
             * Takes the first three entries of the array. A null or shorter array leaves the
             * remaining children null, and extra entries are ignored. For example, a two-element
             * array fills argumentNodes0_ and argumentNodes1_ and leaves argumentNodes2_ null.
             */
            private ConstSetNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null);
                this.argumentNodes2_ = ((argumentNodes != null && 2 < argumentNodes.length) ? argumentNodes[2] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read once into a local, so the guard tests a single consistent
                // snapshot.
                int state_0 = this.state_0_;
                // All three children run before any guard, so their side effects happen once per
                // call. The slow path receives the values already computed instead of executing
                // the children again.
                Object moduleValue = this.argumentNodes0_.execute(frameValue);
                Object nameValue = this.argumentNodes1_.execute(frameValue);
                Object valueValue = this.argumentNodes2_.execute(frameValue);
                // The fast path needs all three: the setConstant bit, a RubyModule receiver and
                // the cached unchecked node.
                if ((state_0 & 0b1) != 0 /* is-active setConstant(RubyModule, Object, Object, ConstSetUncheckedNode, NameToJavaStringNode) */ && moduleValue instanceof RubyModule) {
                    RubyModule rubyModule = (RubyModule) moduleValue;
                    ModuleNodes.ConstSetUncheckedNode uncheckedSetNode = this.uncheckedSetNode_;
                    if (uncheckedSetNode != null) {
                        return setConstant(rubyModule, nameValue, valueValue, uncheckedSetNode, INLINED_NAME_TO_JAVA_STRING_NODE_);
                    }
                }
                // Any other case leaves compiled code and discards it, because the state about to
                // change was compiled in as a constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(moduleValue, nameValue, valueValue);
            }

            private Object executeAndSpecialize(Object moduleValue, Object nameValue, Object valueValue) {
                int state_0 = this.state_0_;
                if (moduleValue instanceof RubyModule) {
                    RubyModule rubyModule = (RubyModule) moduleValue;
                    // insert adopts the new node as a child of this one, so it joins the tree
                    // before it is stored.
                    ModuleNodes.ConstSetUncheckedNode uncheckedSetNode__ = (ModuleNodes.ConstSetUncheckedNode) super.insert(ConstSetUncheckedNodeGen.create());
                    Objects.requireNonNull(uncheckedSetNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The fence orders the writes that build the new node before the store that
                    // publishes it. A thread reading uncheckedSetNode_ on the fast path therefore
                    // never sees a partly built node.
                    VarHandle.storeStoreFence();
                    this.uncheckedSetNode_ = uncheckedSetNode__;
                    // The bit is set after the field is stored. A reader that sees the bit but not
                    // yet the node still falls to this slow path because of the null check.
                    this.state_0_ = state_0 = state_0 | 0b1 /* add-active setConstant(RubyModule, Object, Object, ConstSetUncheckedNode, NameToJavaStringNode) */;
                    return setConstant(rubyModule, nameValue, valueValue, uncheckedSetNode__, INLINED_NAME_TO_JAVA_STRING_NODE_);
                }
                // Only RubyModule receivers are supported. Anything else, such as an Integer
                // passed as the module, throws with the three children and their values attached
                // for error reporting.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, moduleValue, nameValue, valueValue);
            }

        }
    }
    /**
     * Node with no children or state word. execute forwards straight to setConstantNoCheckName,
     * with the name already a Java String, so no cache is needed.
     */
    @GeneratedBy(ModuleNodes.ConstSetUncheckedNode.class)
    public static final class ConstSetUncheckedNodeGen extends ModuleNodes.ConstSetUncheckedNode {

        private ConstSetUncheckedNodeGen() {
        }

        @Override
        public Object execute(RubyModule moduleValue, String nameStringValue, Object value) {
            return setConstantNoCheckName(moduleValue, nameStringValue, value);
        }

        @NeverDefault
        public static ModuleNodes.ConstSetUncheckedNode create() {
            // Returns a fresh node on every call; ConstSetNodeGen calls it when it specializes.
            return new ConstSetUncheckedNodeGen();
        }

    }
    /**
     * Factory for method-definition nodes, which receive their inputs as execute arguments rather
     * than from child nodes.
     */
    @GeneratedBy(ModuleNodes.DefineMethodNode.class)
    public static final class DefineMethodNodeFactory implements NodeFactory<ModuleNodes.DefineMethodNode> {

        private static final DefineMethodNodeFactory DEFINE_METHOD_NODE_FACTORY_INSTANCE = new DefineMethodNodeFactory();

        private DefineMethodNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.DefineMethodNode> getNodeClass() {
            return ModuleNodes.DefineMethodNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three placeholder Node entries stand for the module, argument array and call target
            // passed to execute; the frame is not listed.
            return List.of(Node.class, Node.class, Node.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Only the no-argument shape exists, so createNode accepts nothing but an empty
            // argument list.
            return List.of(List.of());
        }

        @Override
        public ModuleNodes.DefineMethodNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public ModuleNodes.DefineMethodNode getUncachedInstance() {
            // The same shared instance that getUncached returns.
            return DefineMethodNodeGen.UNCACHED;
        }

        public static NodeFactory<ModuleNodes.DefineMethodNode> getInstance() {
            return DEFINE_METHOD_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ModuleNodes.DefineMethodNode create() {
            return new DefineMethodNodeGen();
        }

        @NeverDefault
        public static ModuleNodes.DefineMethodNode getUncached() {
            return DefineMethodNodeGen.UNCACHED;
        }

        @GeneratedBy(ModuleNodes.DefineMethodNode.class)
        public static final class DefineMethodNodeGen extends ModuleNodes.DefineMethodNode {

            /**
             * Updater over state_0_. Bits 0 to 5 each mark one of the six defineMethod
             * specializations, and bits 6 to 21 and 22 to 27 belong to the inlined name conversion
             * node.
             */
            private static final InlineSupport.StateField STATE_0_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * Shared by every DefineMethodNodeGen. It keeps its state in the owning node's
             * state_0_ sub-ranges and in the three nameToJavaStringNode_field fields, which it
             * reaches by name through MethodHandles.lookup.
             */
            private static final NameToJavaStringNode INLINED_NAME_TO_JAVA_STRING_NODE = NameToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(NameToJavaStringNode.class, STATE_0_UPDATER.subUpdater(6, 16), STATE_0_UPDATER.subUpdater(22, 6), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode_field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode_field3_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode_field4_", Node.class)));

            /**
             * A single instance with no state, returned wherever an uncached node is requested.
             */
            private static final Uncached UNCACHED = new Uncached();

            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_0_;

            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private Node nameToJavaStringNode_field2_;

            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private Node nameToJavaStringNode_field3_;

            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private Node nameToJavaStringNode_field4_;

            private DefineMethodNodeGen() {
            }

            @Override
            public Object execute(Frame frameValue, Object moduleValue, Object[] argumentsValue,
                    RootCallTarget callTarget) {
                // The state is read once, so all six checks see the same bits.
                int state_0 = this.state_0_;
                // The mask 0b111111 covers the six specialization bits, so a zero state, as on the
                // first call, skips every check. Index 1 of the argument array holds the method
                // parameter tested below.
                if ((state_0 & 0b111111) != 0 /* is-active any defineMethod* specialization */ && moduleValue instanceof RubyModule) {
                    RubyModule rubyModule = (RubyModule) moduleValue;
                    // Guards are checked in a fixed order: Method, Proc, UnboundMethod, unexpected
                    // type, block only, then neither. The first enabled bit whose guard also holds
                    // wins.
                    if ((state_0 & 0b1) != 0 /* is-active defineMethodWithMethod(Frame, RubyModule, Object[], RootCallTarget, NameToJavaStringNode) */ && isMethodParameterProvided(argumentsValue) && RubyGuards.isRubyMethod(RubyArguments.getArgument(argumentsValue, 1))) {
                        return defineMethodWithMethod(frameValue, rubyModule, argumentsValue, callTarget, INLINED_NAME_TO_JAVA_STRING_NODE);
                    }
                    if ((state_0 & 0b10) != 0 /* is-active defineMethodWithProc(Frame, RubyModule, Object[], RootCallTarget, NameToJavaStringNode) */ && isMethodParameterProvided(argumentsValue) && RubyGuards.isRubyProc(RubyArguments.getArgument(argumentsValue, 1))) {
                        return defineMethodWithProc(frameValue, rubyModule, argumentsValue, callTarget, INLINED_NAME_TO_JAVA_STRING_NODE);
                    }
                    if ((state_0 & 0b100) != 0 /* is-active defineMethodWithUnboundMethod(Frame, RubyModule, Object[], RootCallTarget, NameToJavaStringNode) */ && isMethodParameterProvided(argumentsValue) && RubyGuards.isRubyUnboundMethod(RubyArguments.getArgument(argumentsValue, 1))) {
                        return defineMethodWithUnboundMethod(frameValue, rubyModule, argumentsValue, callTarget, INLINED_NAME_TO_JAVA_STRING_NODE);
                    }
                    // Applies when a method parameter is given but isExpectedMethodParameterType
                    // rejects it.
                    if ((state_0 & 0b1000) != 0 /* is-active defineMethodWithUnexpectedMethodParameterType(Frame, RubyModule, Object[], RootCallTarget) */ && isMethodParameterProvided(argumentsValue) && !(isExpectedMethodParameterType(RubyArguments.getArgument(argumentsValue, 1)))) {
                        return defineMethodWithUnexpectedMethodParameterType(frameValue, rubyModule, argumentsValue, callTarget);
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active defineMethodWithBlock(Frame, RubyModule, Object[], RootCallTarget, NameToJavaStringNode) */ && !(isMethodParameterProvided(argumentsValue)) && AlwaysInlinedMethodNode.isBlockProvided(argumentsValue)) {
                        return defineMethodWithBlock(frameValue, rubyModule, argumentsValue, callTarget, INLINED_NAME_TO_JAVA_STRING_NODE);
                    }
                    if ((state_0 & 0b100000) != 0 /* is-active defineMethodWithoutMethodAndBlock(Frame, RubyModule, Object[], RootCallTarget) */ && !(isMethodParameterProvided(argumentsValue)) && !(AlwaysInlinedMethodNode.isBlockProvided(argumentsValue))) {
                        return defineMethodWithoutMethodAndBlock(frameValue, rubyModule, argumentsValue, callTarget);
                    }
                }
                // Reached when no enabled specialization fits. For example, a node first called
                // with a Proc has state 0b10. A later call passing a Method finds bit 0 clear and
                // the Proc guard false, so it ends here, and executeAndSpecialize raises the state
                // to 0b11. After that, both kinds take the fast path.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, moduleValue, argumentsValue, callTarget);
            }

            /**
             * Returns RubySymbol because each of the six specialization methods it calls returns
             * one. It re-runs the guards in the same order as execute, enables the first one that
             * matches and calls it at once with the current inputs. Bits only accumulate here;
             * none is ever cleared.
             */
            private RubySymbol executeAndSpecialize(Frame frameValue, Object moduleValue, Object[] argumentsValue,
                    RootCallTarget callTarget) {
                int state_0 = this.state_0_;
                if (moduleValue instanceof RubyModule) {
                    RubyModule rubyModule = (RubyModule) moduleValue;
                    if (isMethodParameterProvided(argumentsValue) && RubyGuards.isRubyMethod(RubyArguments.getArgument(argumentsValue, 1))) {
                        this.state_0_ = state_0 = state_0 | 0b1 /* add-active defineMethodWithMethod(Frame, RubyModule, Object[], RootCallTarget, NameToJavaStringNode) */;
                        return defineMethodWithMethod(frameValue, rubyModule, argumentsValue, callTarget, INLINED_NAME_TO_JAVA_STRING_NODE);
                    }
                    if (isMethodParameterProvided(argumentsValue) && RubyGuards.isRubyProc(RubyArguments.getArgument(argumentsValue, 1))) {
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active defineMethodWithProc(Frame, RubyModule, Object[], RootCallTarget, NameToJavaStringNode) */;
                        return defineMethodWithProc(frameValue, rubyModule, argumentsValue, callTarget, INLINED_NAME_TO_JAVA_STRING_NODE);
                    }
                    if (isMethodParameterProvided(argumentsValue) && RubyGuards.isRubyUnboundMethod(RubyArguments.getArgument(argumentsValue, 1))) {
                        this.state_0_ = state_0 = state_0 | 0b100 /* add-active defineMethodWithUnboundMethod(Frame, RubyModule, Object[], RootCallTarget, NameToJavaStringNode) */;
                        return defineMethodWithUnboundMethod(frameValue, rubyModule, argumentsValue, callTarget, INLINED_NAME_TO_JAVA_STRING_NODE);
                    }
                    if (isMethodParameterProvided(argumentsValue) && !(isExpectedMethodParameterType(RubyArguments.getArgument(argumentsValue, 1)))) {
                        this.state_0_ = state_0 = state_0 | 0b1000 /* add-active defineMethodWithUnexpectedMethodParameterType(Frame, RubyModule, Object[], RootCallTarget) */;
                        return defineMethodWithUnexpectedMethodParameterType(frameValue, rubyModule, argumentsValue, callTarget);
                    }
                    if (!(isMethodParameterProvided(argumentsValue)) && AlwaysInlinedMethodNode.isBlockProvided(argumentsValue)) {
                        this.state_0_ = state_0 = state_0 | 0b10000 /* add-active defineMethodWithBlock(Frame, RubyModule, Object[], RootCallTarget, NameToJavaStringNode) */;
                        return defineMethodWithBlock(frameValue, rubyModule, argumentsValue, callTarget, INLINED_NAME_TO_JAVA_STRING_NODE);
                    }
                    if (!(isMethodParameterProvided(argumentsValue)) && !(AlwaysInlinedMethodNode.isBlockProvided(argumentsValue))) {
                        this.state_0_ = state_0 = state_0 | 0b100000 /* add-active defineMethodWithoutMethodAndBlock(Frame, RubyModule, Object[], RootCallTarget) */;
                        return defineMethodWithoutMethodAndBlock(frameValue, rubyModule, argumentsValue, callTarget);
                    }
                }
                // This node has no children, so the node array is null and the raw inputs are
                // attached instead.
                throw new UnsupportedSpecializationException(this, null, moduleValue, argumentsValue, callTarget);
            }

            /**
             * TruffleBoundary keeps exception construction out of compiled code; only the uncached
             * variant calls this helper.
             */
            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException3(Node thisNode,
                    Object moduleValue, Object argumentsValue, Object callTarget) {
                return new UnsupportedSpecializationException(thisNode, null, moduleValue, argumentsValue, callTarget);
            }

            /**
             * Unadoptable and non-replaceable, so one instance can be shared without joining any
             * tree; it keeps no state word.
             */
            @GeneratedBy(ModuleNodes.DefineMethodNode.class)
            @DenyReplace
            private static final class Uncached extends ModuleNodes.DefineMethodNode implements UnadoptableNode {

                @Override
                public Object execute(Frame frameValue, Object moduleValue, Object[] argumentsValue,
                        RootCallTarget callTarget) {
                    // Leaves compiled code on every call, so this variant only runs in the
                    // interpreter.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    if (moduleValue instanceof RubyModule) {
                        RubyModule rubyModule = (RubyModule) moduleValue;
                        // Uses the same guard order as the cached node, but tests every guard on
                        // each call. It passes the uncached NameToJavaStringNode in place of the
                        // inlined one, since there is no state word to hold its cache.
                        if (isMethodParameterProvided(argumentsValue) && RubyGuards.isRubyMethod(RubyArguments.getArgument(argumentsValue, 1))) {
                            return defineMethodWithMethod(frameValue, rubyModule, argumentsValue, callTarget, NameToJavaStringNodeGen.getUncached());
                        }
                        if (isMethodParameterProvided(argumentsValue) && RubyGuards.isRubyProc(RubyArguments.getArgument(argumentsValue, 1))) {
                            return defineMethodWithProc(frameValue, rubyModule, argumentsValue, callTarget, NameToJavaStringNodeGen.getUncached());
                        }
                        if (isMethodParameterProvided(argumentsValue) && RubyGuards.isRubyUnboundMethod(RubyArguments.getArgument(argumentsValue, 1))) {
                            return defineMethodWithUnboundMethod(frameValue, rubyModule, argumentsValue, callTarget, NameToJavaStringNodeGen.getUncached());
                        }
                        if (isMethodParameterProvided(argumentsValue) && !(isExpectedMethodParameterType(RubyArguments.getArgument(argumentsValue, 1)))) {
                            return defineMethodWithUnexpectedMethodParameterType(frameValue, rubyModule, argumentsValue, callTarget);
                        }
                        if (!(isMethodParameterProvided(argumentsValue)) && AlwaysInlinedMethodNode.isBlockProvided(argumentsValue)) {
                            return defineMethodWithBlock(frameValue, rubyModule, argumentsValue, callTarget, NameToJavaStringNodeGen.getUncached());
                        }
                        if (!(isMethodParameterProvided(argumentsValue)) && !(AlwaysInlinedMethodNode.isBlockProvided(argumentsValue))) {
                            return defineMethodWithoutMethodAndBlock(frameValue, rubyModule, argumentsValue, callTarget);
                        }
                    }
                    // Non-RubyModule receivers, and arguments no guard accepts, end in this
                    // exception.
                    throw newUnsupportedSpecializationException3(this, moduleValue, argumentsValue, callTarget);
                }

            }
        }
    }
}
