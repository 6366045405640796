/*
 * Builds and specializes the nodes behind three class-variable operations on a module: testing
 * whether a class variable is defined, reading it, and writing it. Each factory is a singleton
 * that checks the arguments given to createNode and builds a node from one array of child nodes.
 * On every run a node first evaluates all its children in order. It then takes the fast path when
 * bit 0 of its state word is set, the receiver is a RubyModule and its cached lookup or set node
 * exists. Otherwise it drops to the interpreter and calls executeAndSpecialize, which either
 * installs the cached node and sets bit 0, or throws UnsupportedSpecializationException for a
 * receiver that is not a module.
 */
package org.renvitia.core.module;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;
import org.renvitia.core.cast.NameToJavaStringNode;
import org.renvitia.core.cast.NameToJavaStringNodeGen;
import org.renvitia.language.RubyNode;
import org.renvitia.language.objects.classvariables.CheckClassVariableNameNode;
import org.renvitia.language.objects.classvariables.CheckClassVariableNameNodeGen;
import org.renvitia.language.objects.classvariables.LookupClassVariableNode;
import org.renvitia.language.objects.classvariables.SetClassVariableNode;

/**
 * Holds one nested factory per node class and has no state of its own.
 */
@GeneratedBy(ModuleNodes.class)
public final class ModuleNodesFactory {

    /**
     * Factory for the class-variable-defined test; it takes a receiver and a name and returns a
     * boolean.
     */
    @GeneratedBy(ModuleNodes.ClassVariableDefinedNode.class)
    public static final class ClassVariableDefinedNodeFactory implements NodeFactory<ModuleNodes.ClassVariableDefinedNode> {

        /**
         * The only instance, returned by getInstance; the private constructor keeps others from
         * being made.
         */
        private static final ClassVariableDefinedNodeFactory CLASS_VARIABLE_DEFINED_NODE_FACTORY_INSTANCE = new ClassVariableDefinedNodeFactory();

        @GeneratedBy(ModuleNodes.ClassVariableDefinedNode.class)
        public static final class ClassVariableDefinedNodeGen extends ModuleNodes.ClassVariableDefinedNode {

            /**
             * Accessor for state_0_, shared by every instance of this class. subUpdater cuts
             * disjoint bit ranges out of that one int for each inlined node, so the ranges below
             * must not overlap.
             */
            private static final InlineSupport.StateField STATE_0_ClassVariableDefinedNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The inlined NameToJavaStringNode is one static object that holds only accessors into
             * the calling node's own fields, so each node keeps its own state. It owns bits 1–16
             * and 17–22 of state_0_ (offset 1 plus width 16 ends at 17, where the next range
             * starts) and the three nameToJavaStringNode__field reference fields.
             */
            private static final NameToJavaStringNode INLINED_NAME_TO_JAVA_STRING_NODE_ = NameToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(NameToJavaStringNode.class, STATE_0_ClassVariableDefinedNode_UPDATER.subUpdater(1, 16), STATE_0_ClassVariableDefinedNode_UPDATER.subUpdater(17, 6), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field3_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field4_", Node.class)));
            /**
             * The inlined name check owns bits 23–25 of state_0_ (17 plus 6 gives 23) and
             * checkClassVariableNameNode__field1_. Bit 0 stays with this node's own
             * specialization.
             */
            private static final CheckClassVariableNameNode INLINED_CHECK_CLASS_VARIABLE_NAME_NODE_ = CheckClassVariableNameNodeGen.inline(InlineSupport.InlineTarget.create(CheckClassVariableNameNode.class, STATE_0_ClassVariableDefinedNode_UPDATER.subUpdater(23, 3), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "checkClassVariableNameNode__field1_", Object.class)));

            /**
             * Bit 0 marks the single specialization as active, and the higher bits belong to the
             * inlined nodes. CompilationFinal lets compiled code treat the word as a constant,
             * which is why every change to it is preceded by transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            /**
             * Child that yields the receiver; only a RubyModule is accepted.
             */
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Child that yields the name, handed as is to isClassVariableDefinedString along with
             * the inlined converter and checker.
             */
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Storage owned by the inlined NameToJavaStringNode, reached only through the
             * ReferenceField accessors above and not read directly in this class.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field3_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field4_;
            /**
             * Storage for the inlined name check; it is a compilation-final value, not an adopted
             * child node.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object checkClassVariableNameNode__field1_;
            /**
             * Cached lookup node, null until the first specialization. The fast path needs it to
             * be non-null as well as bit 0 being set.
             */
            @Node.Child private LookupClassVariableNode lookupClassVariableNode_;

            /**
             * Takes the first two array entries in order. A null or shorter array leaves the
             * matching children null, and extra entries are ignored.
             */
            private ClassVariableDefinedNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            /**
             * Both children run before any type check. Their side effects therefore happen once
             * per call, receiver first, whichever path is then taken.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Example: with state_0_ = 0b1 and a RubyModule receiver the call is direct. With
                // state_0_ = 0, or with any receiver that is not a module, control falls through
                // to specialization.
                if ((state_0 & 0b1) != 0 && argumentNodes0Value_ instanceof RubyModule) {
                    RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                    {
                        // Reads the field once into a local, so the null check and the call see
                        // the same node.
                        LookupClassVariableNode lookupClassVariableNode__ = this.lookupClassVariableNode_;
                        if (lookupClassVariableNode__ != null) {
                            return isClassVariableDefinedString(argumentNodes0Value__, argumentNodes1Value_, INLINED_NAME_TO_JAVA_STRING_NODE_, INLINED_CHECK_CLASS_VARIABLE_NAME_NODE_, lookupClassVariableNode__);
                        }
                    }
                }
                // Invalidates compiled code that assumed the current state before state_0_ and the
                // cached field are changed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Takes the values already computed by execute, so the children are not evaluated a
             * second time.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    // insert adopts the new node as a child of this node. A fresh lookup node is
                    // created each time this branch runs.
                    LookupClassVariableNode lookupClassVariableNode__ = this.insert((LookupClassVariableNode.create()));
                    // LookupClassVariableNode.create must not return null. A null fails here with
                    // this message instead of leaving the fast path unable to match.
                    Objects.requireNonNull(lookupClassVariableNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Makes the writes that build the inserted node visible before the field that
                    // publishes it, so a thread that reads the field sees a complete node.
                    VarHandle.storeStoreFence();
                    this.lookupClassVariableNode_ = lookupClassVariableNode__;
                    // Bit 0 is set only after the field is stored, matching the order the fast
                    // path checks them in.
                    state_0 = this.state_0_ = state_0 | 0b1;
                    return isClassVariableDefinedString(argumentNodes0Value_, argumentNodes1Value, INLINED_NAME_TO_JAVA_STRING_NODE_, INLINED_CHECK_CLASS_VARIABLE_NAME_NODE_, lookupClassVariableNode__);
                }
                // Any receiver that is not a RubyModule ends here, for example a plain Integer or
                // null. The exception carries both children and both evaluated values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
        private ClassVariableDefinedNodeFactory() {
        }

        /**
         * Reports the abstract node class that every node from this factory extends.
         */
        @Override
        public Class<ModuleNodes.ClassVariableDefinedNode> getNodeClass() {
            return ModuleNodes.ClassVariableDefinedNode.class;
        }

        /**
         * Two children, receiver then name, in the order execute runs them.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        /**
         * There is one way to build a node: from a single RubyNode[] argument.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Accepts exactly one argument, either null or a RubyNode[]. For example,
         * createNode(array) builds a node, while createNode(a, b) or createNode("x") throws
         * IllegalArgumentException.
         */
        @Override
        public ModuleNodes.ClassVariableDefinedNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ModuleNodes.ClassVariableDefinedNode> getInstance() {
            return CLASS_VARIABLE_DEFINED_NODE_FACTORY_INSTANCE;
        }

        /**
         * NeverDefault holds because the result is always a new instance and never null.
         */
        @NeverDefault
        public static ModuleNodes.ClassVariableDefinedNode create(RubyNode[] argumentNodes) {
            return new ClassVariableDefinedNodeGen(argumentNodes);
        }

    }
    /**
     * Factory for the class-variable read; it takes a receiver and a name and returns the value
     * that getClassVariable yields.
     */
    @GeneratedBy(ModuleNodes.ClassVariableGetNode.class)
    public static final class ClassVariableGetNodeFactory implements NodeFactory<ModuleNodes.ClassVariableGetNode> {

        private static final ClassVariableGetNodeFactory CLASS_VARIABLE_GET_NODE_FACTORY_INSTANCE = new ClassVariableGetNodeFactory();

        @GeneratedBy(ModuleNodes.ClassVariableGetNode.class)
        public static final class ClassVariableGetNodeGen extends ModuleNodes.ClassVariableGetNode {

            /**
             * State accessor for this class. The bit layout is the same as for the defined test,
             * plus a profile range.
             */
            private static final InlineSupport.StateField STATE_0_ClassVariableGetNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Same ranges as in the defined test: bits 1–16 and 17–22 plus the three reference
             * fields.
             */
            private static final NameToJavaStringNode INLINED_NAME_TO_JAVA_STRING_NODE_ = NameToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(NameToJavaStringNode.class, STATE_0_ClassVariableGetNode_UPDATER.subUpdater(1, 16), STATE_0_ClassVariableGetNode_UPDATER.subUpdater(17, 6), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field3_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field4_", Node.class)));
            /**
             * Bits 23–25 and checkClassVariableNameNode__field1_, as in the defined test.
             */
            private static final CheckClassVariableNameNode INLINED_CHECK_CLASS_VARIABLE_NAME_NODE_ = CheckClassVariableNameNodeGen.inline(InlineSupport.InlineTarget.create(CheckClassVariableNameNode.class, STATE_0_ClassVariableGetNode_UPDATER.subUpdater(23, 3), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "checkClassVariableNameNode__field1_", Object.class)));
            /**
             * Two-bit condition profile at bits 26–27, right after the name check's 23–25. It is
             * passed to getClassVariable, which decides what condition it records.
             */
            private static final InlinedConditionProfile INLINED_UNDEFINED_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_ClassVariableGetNode_UPDATER.subUpdater(26, 2)));

            /**
             * Bit 0 is the specialization flag, and bits 1 to 27 go to the three inlined helpers,
             * so 28 of the 32 bits are assigned.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field3_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field4_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object checkClassVariableNameNode__field1_;
            /**
             * Cached lookup node, null until executeAndSpecialize installs it.
             */
            @Node.Child private LookupClassVariableNode lookupClassVariableNode_;

            /**
             * Same copying rule as the defined node: two entries, with missing ones left null.
             */
            private ClassVariableGetNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            /**
             * Evaluates receiver then name before checking state, just as the defined node does.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // The fast path needs bit 0, a module receiver and the installed lookup node;
                // anything else falls through to specialization.
                if ((state_0 & 0b1) != 0 && argumentNodes0Value_ instanceof RubyModule) {
                    RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                    {
                        LookupClassVariableNode lookupClassVariableNode__ = this.lookupClassVariableNode_;
                        if (lookupClassVariableNode__ != null) {
                            // The profile is one shared static object. Its counts live in this
                            // node's state_0_ bits, so each node profiles on its own.
                            return getClassVariable(argumentNodes0Value__, argumentNodes1Value_, INLINED_NAME_TO_JAVA_STRING_NODE_, INLINED_CHECK_CLASS_VARIABLE_NAME_NODE_, lookupClassVariableNode__, INLINED_UNDEFINED_PROFILE_);
                        }
                    }
                }
                // Leaves compiled code before the state word is changed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Returns Object, unlike the boolean of the defined test, because getClassVariable
             * yields the stored value.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    // Each time this branch runs, a new lookup node is created and adopted as a
                    // child.
                    LookupClassVariableNode lookupClassVariableNode__ = this.insert((LookupClassVariableNode.create()));
                    Objects.requireNonNull(lookupClassVariableNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Publishes the fully built child before the field and the state bit that
                    // refer to it.
                    VarHandle.storeStoreFence();
                    this.lookupClassVariableNode_ = lookupClassVariableNode__;
                    // Setting bit 0 last means the next call through execute finds both the bit
                    // and the node.
                    state_0 = this.state_0_ = state_0 | 0b1;
                    return getClassVariable(argumentNodes0Value_, argumentNodes1Value, INLINED_NAME_TO_JAVA_STRING_NODE_, INLINED_CHECK_CLASS_VARIABLE_NAME_NODE_, lookupClassVariableNode__, INLINED_UNDEFINED_PROFILE_);
                }
                // A receiver that is not a module is rejected along with the name value, which is
                // never converted on this path.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
        private ClassVariableGetNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.ClassVariableGetNode> getNodeClass() {
            return ModuleNodes.ClassVariableGetNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single construction signature taking RubyNode[].
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ModuleNodes.ClassVariableGetNode createNode(Object... arguments) {
            // Exactly one argument, either null or a RubyNode[]; anything else throws
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<ModuleNodes.ClassVariableGetNode> getInstance() {
            return CLASS_VARIABLE_GET_NODE_FACTORY_INSTANCE;
        }

        /**
         * Never returns null, since it always builds a new node.
         */
        @NeverDefault
        public static ModuleNodes.ClassVariableGetNode create(RubyNode[] argumentNodes) {
            return new ClassVariableGetNodeGen(argumentNodes);
        }

    }
    /**
     * Factory for the class-variable write; it takes a receiver, a name and a value, and returns
     * what setClassVariable returns.
     */
    @GeneratedBy(ModuleNodes.ClassVariableSetNode.class)
    public static final class ClassVariableSetNodeFactory implements NodeFactory<ModuleNodes.ClassVariableSetNode> {

        private static final ClassVariableSetNodeFactory CLASS_VARIABLE_SET_NODE_FACTORY_INSTANCE = new ClassVariableSetNodeFactory();

        @GeneratedBy(ModuleNodes.ClassVariableSetNode.class)
        public static final class ClassVariableSetNodeGen extends ModuleNodes.ClassVariableSetNode {

            /**
             * State accessor for the write node. Its layout stops at bit 25 because this node has
             * no profile.
             */
            private static final InlineSupport.StateField STATE_0_ClassVariableSetNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The inlined name converter again owns bits 1–16 and 17–22 and the three reference
             * fields.
             */
            private static final NameToJavaStringNode INLINED_NAME_TO_JAVA_STRING_NODE_ = NameToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(NameToJavaStringNode.class, STATE_0_ClassVariableSetNode_UPDATER.subUpdater(1, 16), STATE_0_ClassVariableSetNode_UPDATER.subUpdater(17, 6), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field3_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "nameToJavaStringNode__field4_", Node.class)));
            /**
             * The inlined name check owns bits 23–25 and checkClassVariableNameNode__field1_.
             */
            private static final CheckClassVariableNameNode INLINED_CHECK_CLASS_VARIABLE_NAME_NODE_ = CheckClassVariableNameNodeGen.inline(InlineSupport.InlineTarget.create(CheckClassVariableNameNode.class, STATE_0_ClassVariableSetNode_UPDATER.subUpdater(23, 3), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "checkClassVariableNameNode__field1_", Object.class)));

            /**
             * Bit 0 marks the specialization, and bits 1–25 belong to the two inlined helpers.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Child that yields the value to store, the third argument.
             */
            @Node.Child private RubyNode argumentNodes2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field3_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node nameToJavaStringNode__field4_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object checkClassVariableNameNode__field1_;
            /**
             * Cached node that performs the store; null until the first specialization.
             */
            @Node.Child private SetClassVariableNode setClassVariableNode_;

            /**
             * Copies up to three entries. For a two-entry array, argumentNodes2_ stays null.
             */
            private ClassVariableSetNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            /**
             * Evaluates receiver, name and value in that order. The value expression therefore
             * runs even when the receiver turns out not to be a module and the call then fails.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // The same three conditions as the read and defined nodes, checked against the set
                // node instead.
                if ((state_0 & 0b1) != 0 && argumentNodes0Value_ instanceof RubyModule) {
                    RubyModule argumentNodes0Value__ = (RubyModule) argumentNodes0Value_;
                    {
                        SetClassVariableNode setClassVariableNode__ = this.setClassVariableNode_;
                        if (setClassVariableNode__ != null) {
                            return setClassVariable(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, INLINED_NAME_TO_JAVA_STRING_NODE_, INLINED_CHECK_CLASS_VARIABLE_NAME_NODE_, setClassVariableNode__);
                        }
                    }
                }
                // Leaves compiled code before specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * Takes all three evaluated values so that no child runs twice.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value,
                            Object argumentNodes2Value) {
                int state_0 = this.state_0_;
                if (argumentNodes0Value instanceof RubyModule) {
                    RubyModule argumentNodes0Value_ = (RubyModule) argumentNodes0Value;
                    // A new SetClassVariableNode is created and adopted each time this branch is
                    // reached.
                    SetClassVariableNode setClassVariableNode__ = this.insert((SetClassVariableNode.create()));
                    // Fails at once if SetClassVariableNode.create returns null.
                    Objects.requireNonNull(setClassVariableNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Makes the finished child visible before the field and state bit that refer
                    // to it.
                    VarHandle.storeStoreFence();
                    this.setClassVariableNode_ = setClassVariableNode__;
                    // Setting bit 0 after storing the field lets the next execute use the fast
                    // path.
                    state_0 = this.state_0_ = state_0 | 0b1;
                    return setClassVariable(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, INLINED_NAME_TO_JAVA_STRING_NODE_, INLINED_CHECK_CLASS_VARIABLE_NAME_NODE_, setClassVariableNode__);
                }
                // The exception lists all three children and all three values, including the value
                // that was never stored.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }
        private ClassVariableSetNodeFactory() {
        }

        @Override
        public Class<ModuleNodes.ClassVariableSetNode> getNodeClass() {
            return ModuleNodes.ClassVariableSetNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three children in execution order: receiver, name, value.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public ModuleNodes.ClassVariableSetNode createNode(Object... arguments) {
            // Exactly one argument, either null or a RubyNode[]; any other count or type throws
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        /**
         * Returns the shared singleton rather than a new factory.
         */
        public static NodeFactory<ModuleNodes.ClassVariableSetNode> getInstance() {
            return CLASS_VARIABLE_SET_NODE_FACTORY_INSTANCE;
        }

        /**
         * Always returns a new node, never null.
         */
        @NeverDefault
        public static ModuleNodes.ClassVariableSetNode create(RubyNode[] argumentNodes) {
            return new ClassVariableSetNodeGen(argumentNodes);
        }

    }
}
