/*
 * Builds the node objects for a set of system-level operations (environment variables, a Java
 * getenv lookup, the working directory, Java properties, host CPU and OS, processor count and
 * allocated bytes) and exposes one NodeFactory singleton per operation through getFactories. Each
 * factory checks the shape of the createNode argument array and constructs its concrete node
 * subclass. That subclass evaluates any child argument and calls the operation method defined in
 * TruffleSystemNodes. Nodes that take a string argument start unspecialized: their first call
 * leaves compiled code, confirms the value is a Ruby string, records that in a state field, and
 * later calls then go straight to the operation. Inlined helper nodes keep their state in disjoint
 * bit ranges of shared int fields. Any argument that is not a Ruby string ends in
 * UnsupportedSpecializationException.
 */
package org.renvitia.core;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.string.RubyString;
import org.renvitia.interop.FromJavaStringNode;
import org.renvitia.interop.FromJavaStringNodeGen;
import org.renvitia.interop.ToJavaStringNode;
import org.renvitia.interop.ToJavaStringNodeGen;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyNode;
import org.renvitia.language.library.RubyStringLibrary;

/**
 * Groups one nested factory per operation. The class itself carries no fields, and getFactories is
 * the single place that lists every factory.
 */
@GeneratedBy(TruffleSystemNodes.class)
public final class TruffleSystemNodesFactory {

    /**
     * Returns an immutable list of the ten factory singletons in a fixed order. Each getInstance
     * call returns the same object every time, so repeated calls yield lists whose elements are
     * identical instances.
     */
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        return List.of(InitEnvVarsNodeFactory.getInstance(), JavaGetEnvFactory.getInstance(), SetTruffleWorkingDirNodeFactory.getInstance(), GetTruffleWorkingDirNodeFactory.getInstance(), GetJavaPropertiesNodeFactory.getInstance(), GetJavaPropertyNodeFactory.getInstance(), HostCPUNodeFactory.getInstance(), HostOSNodeFactory.getInstance(), AvailableProcessorsNodeFactory.getInstance(), AllocatedBytesNodeFactory.getInstance());
    }

    /**
     * Factory for the environment-variable node, which takes no child and no creation arguments.
     */
    @GeneratedBy(TruffleSystemNodes.InitEnvVarsNode.class)
    public static final class InitEnvVarsNodeFactory implements NodeFactory<TruffleSystemNodes.InitEnvVarsNode> {

        /**
         * Created once, when the class is initialized. The private constructor below keeps this
         * the only instance.
         */
        private static final InitEnvVarsNodeFactory INIT_ENV_VARS_NODE_FACTORY_INSTANCE = new InitEnvVarsNodeFactory();

        private InitEnvVarsNodeFactory() {
        }

        @Override
        public Class<TruffleSystemNodes.InitEnvVarsNode> getNodeClass() {
            return TruffleSystemNodes.InitEnvVarsNode.class;
        }

        /**
         * An empty execution signature means the node evaluates no child node when it executes.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        /**
         * A single signature with no parameters, matching the zero-length check in createNode.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of());
        }

        @Override
        public TruffleSystemNodes.InitEnvVarsNode createNode(Object... arguments) {
            // Only an empty argument array is accepted. Passing even a null element makes the
            // length 1, and that throws IllegalArgumentException.
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleSystemNodes.InitEnvVarsNode> getInstance() {
            return INIT_ENV_VARS_NODE_FACTORY_INSTANCE;
        }

        /**
         * Marked NeverDefault because it always returns a freshly constructed node and never null.
         */
        @NeverDefault
        public static TruffleSystemNodes.InitEnvVarsNode create() {
            return new InitEnvVarsNodeGen();
        }

        /**
         * Has no specialization state. Every execute call delegates directly to envVars and
         * ignores the frame.
         */
        @GeneratedBy(TruffleSystemNodes.InitEnvVarsNode.class)
        public static final class InitEnvVarsNodeGen extends TruffleSystemNodes.InitEnvVarsNode {

            private InitEnvVarsNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return envVars();
            }

        }
    }

    /**
     * Factory for the Java getenv node, whose single child produces the variable name to look up.
     */
    @GeneratedBy(TruffleSystemNodes.JavaGetEnv.class)
    public static final class JavaGetEnvFactory implements NodeFactory<TruffleSystemNodes.JavaGetEnv> {

        private static final JavaGetEnvFactory JAVA_GET_ENV_FACTORY_INSTANCE = new JavaGetEnvFactory();

        private JavaGetEnvFactory() {
        }

        @Override
        public Class<TruffleSystemNodes.JavaGetEnv> getNodeClass() {
            return TruffleSystemNodes.JavaGetEnv.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child of type RubyNode is evaluated on each execution, and its value becomes the
            // lookup key.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Creation takes exactly one argument, an array of child nodes from which only element
            // 0 is used.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TruffleSystemNodes.JavaGetEnv createNode(Object... arguments) {
            // The explicit null test is needed because instanceof is false for null. The cast of a
            // null reference succeeds, so a null array reaches the constructor.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleSystemNodes.JavaGetEnv> getInstance() {
            return JAVA_GET_ENV_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleSystemNodes.JavaGetEnv create(RubyNode[] argumentNodes) {
            return new JavaGetEnvNodeGen(argumentNodes);
        }

        /**
         * Node that evaluates its child and passes the value to JavaGetEnv.javaGetEnv together
         * with four inlined helpers. Bit 0 of state_0_ records whether the Ruby-string
         * specialization is active.
         */
        @GeneratedBy(TruffleSystemNodes.JavaGetEnv.class)
        public static final class JavaGetEnvNodeGen extends TruffleSystemNodes.JavaGetEnv {

            /**
             * Updater over state_1_, used only by the strings library, which owns the low six bits
             * of that field.
             */
            private static final InlineSupport.StateField STATE_1_JavaGetEnv_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            /**
             * Updater over state_0_. Bit 0 is the specialization flag, and the helpers below take
             * successive ranges above it.
             */
            private static final InlineSupport.StateField STATE_0_JavaGetEnv_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Six bits starting at bit 0 of state_1_ hold the library's inline state. They live
             * apart from state_0_ because state_0_ is already filled up to bit 16.
             */
            private static final RubyStringLibrary INLINED_STRINGS_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, JavaGetEnvNodeGen.STATE_1_JavaGetEnv_UPDATER.subUpdater(0, 6)));
            /**
             * Twelve bits starting at bit 1 of state_0_ (bits 1 to 12), plus two child reference
             * fields. The offset starts at 1 so that bit 0 stays free for the specialization flag.
             */
            private static final ToJavaStringNode INLINED_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(ToJavaStringNode.class, JavaGetEnvNodeGen.STATE_0_JavaGetEnv_UPDATER.subUpdater(1, 12), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toJavaStringNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toJavaStringNode__field2_", Node.class)));
            /**
             * Two bits at offsets 13 and 14 of state_0_ and two backing fields. These begin right
             * after the twelve-bit range that ends at bit 12.
             */
            private static final FromJavaStringNode INLINED_FROM_JAVA_STRING_NODE_ = FromJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(FromJavaStringNode.class, JavaGetEnvNodeGen.STATE_0_JavaGetEnv_UPDATER.subUpdater(13, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "fromJavaStringNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "fromJavaStringNode__field2_", Object.class)));
            /**
             * Two bits at offsets 15 and 16 of state_0_ for the profile that javaGetEnv uses when
             * the looked-up value is null. Changing any offset here must keep the ranges disjoint.
             */
            private static final InlinedConditionProfile INLINED_NULL_VALUE_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, JavaGetEnvNodeGen.STATE_0_JavaGetEnv_UPDATER.subUpdater(15, 2)));

            /**
             * The only child, taken from element 0 of the constructor array. Any further array
             * elements are ignored.
             */
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Compilation-final: compiled code treats the value as a constant. Every change to it
             * therefore happens after transferToInterpreterAndInvalidate, so stale compiled code
             * is discarded.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_1_;
            /**
             * Backing storage for the inlined ToJavaStringNode. It is reached by field name
             * through the ReferenceField handles, so renaming the field breaks the lookup strings
             * above.
             */
            @Node.Child private @InlineSupport.UnsafeAccessedField Node toJavaStringNode__field1_;
            @Node.Child private @InlineSupport.UnsafeAccessedField Node toJavaStringNode__field2_;
            @Node.Child private @InlineSupport.UnsafeAccessedField Node fromJavaStringNode__field1_;
            /**
             * Plain Object storage for the inlined FromJavaStringNode's second reference. It is
             * compilation-final rather than a child, so it is not adopted into the tree.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object fromJavaStringNode__field2_;

            /**
             * Stores element 0 when the array is non-null and non-empty, and otherwise leaves the
             * child null.
             */
            private JavaGetEnvNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a new one-element array on each call, so callers cannot change the stored
                // child through it.
                return new RubyNode[]{argumentNodes0_,};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Reads the state once into a local, so the test below sees one consistent value.
                int state_0 = state_0_;
                // The child is evaluated before the state check, so it runs exactly once per
                // execute. On the slow path, the already computed value is handed to
                // executeAndSpecialize rather than being evaluated again.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // The fast path needs both the active flag and a Ruby-string argument. A string
                // value with the flag clear, or any non-string value, falls through to
                // specialization.
                if ((state_0 & 0b1) != 0 /* is-active JavaGetEnv(RubyString) */ && INLINED_STRINGS_.isRubyString(this, argumentNodes0Value_)) {
                    // The node itself serves as the inlining context: the helpers read their state
                    // bits and fields from this node.
                    Node node__ = this;
                    return TruffleSystemNodes.JavaGetEnv.javaGetEnv(argumentNodes0Value_, INLINED_STRINGS_, INLINED_TO_JAVA_STRING_NODE_, INLINED_FROM_JAVA_STRING_NODE_, INLINED_NULL_VALUE_PROFILE_, node__);
                }
                // Leaves compiled code and invalidates it before the state may change, because
                // state_0_ is treated as a constant there.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Re-checks the argument in the interpreter. It first reuses an already active
             * specialization; if the specialization is not yet active and the value is a Ruby
             * string, it activates it; any other value throws.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                Node node__ = null;
                boolean JavaGetEnv_duplicateFound_ = false;
                // This repeats the fast-path test. It covers an argument that turned out to be a
                // string after the compiled check failed for other reasons, and it sets no new
                // bits.
                if ((state_0 & 0b1) != 0 /* is-active JavaGetEnv(RubyString) */ && INLINED_STRINGS_.isRubyString(this, argumentNodes0Value)) {
                    JavaGetEnv_duplicateFound_ = true;
                    node__ = this;
                }
                // Runs only when the flag is still clear and the value is a string. For example,
                // with the state holding helper bits 0b110, OR-ing in bit 0 gives 0b111, and the
                // helper bits are kept intact.
                if (!JavaGetEnv_duplicateFound_ && INLINED_STRINGS_.isRubyString(this, argumentNodes0Value) && (state_0 & 0b1) == 0 /* only-active JavaGetEnv(RubyString) */) {
                    node__ = this;
                    state_0 = state_0 | 0b1 /* add-active JavaGetEnv(RubyString) */;
                    // The state is written before the call below, so even if javaGetEnv throws,
                    // the next execute takes the fast path.
                    state_0_ = state_0;
                    JavaGetEnv_duplicateFound_ = true;
                }
                if (JavaGetEnv_duplicateFound_) {
                    return TruffleSystemNodes.JavaGetEnv.javaGetEnv(argumentNodes0Value, INLINED_STRINGS_, INLINED_TO_JAVA_STRING_NODE_, INLINED_FROM_JAVA_STRING_NODE_, INLINED_NULL_VALUE_PROFILE_, node__);
                }
                // Reached when the argument is not a Ruby string, whether or not the flag is
                // already set. The exception carries the child node and the offending value.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the working-directory setter, which takes one child that yields the new
     * directory string.
     */
    @GeneratedBy(TruffleSystemNodes.SetTruffleWorkingDirNode.class)
    public static final class SetTruffleWorkingDirNodeFactory implements NodeFactory<TruffleSystemNodes.SetTruffleWorkingDirNode> {

        private static final SetTruffleWorkingDirNodeFactory SET_TRUFFLE_WORKING_DIR_NODE_FACTORY_INSTANCE = new SetTruffleWorkingDirNodeFactory();

        private SetTruffleWorkingDirNodeFactory() {
        }

        @Override
        public Class<TruffleSystemNodes.SetTruffleWorkingDirNode> getNodeClass() {
            return TruffleSystemNodes.SetTruffleWorkingDirNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TruffleSystemNodes.SetTruffleWorkingDirNode createNode(Object... arguments) {
            // As in the other one-argument factories, a null array is admitted explicitly. Only
            // element 0 of a non-null array becomes the child.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleSystemNodes.SetTruffleWorkingDirNode> getInstance() {
            return SET_TRUFFLE_WORKING_DIR_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleSystemNodes.SetTruffleWorkingDirNode create(RubyNode[] argumentNodes) {
            return new SetTruffleWorkingDirNodeGen(argumentNodes);
        }

        /**
         * Setter node with a single specialization. Only the strings library is inlined here, and
         * it is kept in state_1_.
         */
        @GeneratedBy(TruffleSystemNodes.SetTruffleWorkingDirNode.class)
        public static final class SetTruffleWorkingDirNodeGen extends TruffleSystemNodes.SetTruffleWorkingDirNode {

            /**
             * Only state_1_ has an updater, because state_0_ holds nothing but the specialization
             * flag and is written directly.
             */
            private static final InlineSupport.StateField STATE_1_SetTruffleWorkingDirNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            /**
             * Six bits from bit 0 of state_1_ hold the strings library's inline state.
             */
            private static final RubyStringLibrary INLINED_STRINGS_DIR_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, SetTruffleWorkingDirNodeGen.STATE_1_SetTruffleWorkingDirNode_UPDATER.subUpdater(0, 6)));

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * No inlined helper shares this field, so any non-zero value means active, and the
             * tests use != 0 instead of masking bit 0.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_1_;

            private SetTruffleWorkingDirNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[]{argumentNodes0_,};
            }

            /**
             * The child is evaluated once; a Ruby string with an active specialization goes
             * straight to setTruffleWorkingDir.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0 /* is-active SetTruffleWorkingDir(RubyString) */ && INLINED_STRINGS_DIR_.isRubyString(this, argumentNodes0Value_)) {
                    return setTruffleWorkingDir(argumentNodes0Value_, INLINED_STRINGS_DIR_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Follows the same three outcomes as the getenv node: reuse when already active,
             * activate on a first string value, and otherwise throw
             * UnsupportedSpecializationException.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                boolean SetTruffleWorkingDir_duplicateFound_ = false;
                if (state_0 != 0 /* is-active SetTruffleWorkingDir(RubyString) */ && INLINED_STRINGS_DIR_.isRubyString(this, argumentNodes0Value)) {
                    SetTruffleWorkingDir_duplicateFound_ = true;
                }
                // The flag can only go from 0 to 1, so after activation this branch is never taken
                // again.
                if (!SetTruffleWorkingDir_duplicateFound_ && INLINED_STRINGS_DIR_.isRubyString(this, argumentNodes0Value) && state_0 == 0 /* only-active SetTruffleWorkingDir(RubyString) */) {
                    state_0 = state_0 | 0b1 /* add-active SetTruffleWorkingDir(RubyString) */;
                    state_0_ = state_0;
                    SetTruffleWorkingDir_duplicateFound_ = true;
                }
                if (SetTruffleWorkingDir_duplicateFound_) {
                    return setTruffleWorkingDir(argumentNodes0Value, INLINED_STRINGS_DIR_);
                }
                throw new UnsupportedSpecializationException(this, new Node[]{this.argumentNodes0_}, argumentNodes0Value);
            }

        }
    }

    /**
     * Factory for the working-directory getter. It takes no child, but its creation signature
     * still expects an array argument.
     */
    @GeneratedBy(TruffleSystemNodes.GetTruffleWorkingDirNode.class)
    public static final class GetTruffleWorkingDirNodeFactory implements NodeFactory<TruffleSystemNodes.GetTruffleWorkingDirNode> {

        private static final GetTruffleWorkingDirNodeFactory GET_TRUFFLE_WORKING_DIR_NODE_FACTORY_INSTANCE = new GetTruffleWorkingDirNodeFactory();

        private GetTruffleWorkingDirNodeFactory() {
        }

        @Override
        public Class<TruffleSystemNodes.GetTruffleWorkingDirNode> getNodeClass() {
            return TruffleSystemNodes.GetTruffleWorkingDirNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The execution signature is empty even though creation takes an array, because the
            // node never evaluates a child.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TruffleSystemNodes.GetTruffleWorkingDirNode createNode(Object... arguments) {
            // Accepts one array argument or null, and the array's contents are then discarded by
            // the constructor.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleSystemNodes.GetTruffleWorkingDirNode> getInstance() {
            return GET_TRUFFLE_WORKING_DIR_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleSystemNodes.GetTruffleWorkingDirNode create(RubyNode[] argumentNodes) {
            return new GetTruffleWorkingDirNodeGen(argumentNodes);
        }

        /**
         * Getter node that caches one TruffleString.FromJavaStringNode, created lazily on the
         * first execution and reused afterwards.
         */
        @GeneratedBy(TruffleSystemNodes.GetTruffleWorkingDirNode.class)
        public static final class GetTruffleWorkingDirNodeGen extends TruffleSystemNodes.GetTruffleWorkingDirNode {

            /**
             * Set to 1 once the cached node has been created and stored.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private TruffleString.FromJavaStringNode fromJavaStringNode_;

            /**
             * The argument array is deliberately left unused, because the node has no children to
             * evaluate.
             */
            private GetTruffleWorkingDirNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Returns an empty array, since this node has no argument children.
                return new RubyNode[]{};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Both the flag and a non-null cached node are required. The null test keeps a
                // reader from using a field that has not been published yet.
                if (state_0 != 0 /* is-active GetTruffleWorkingDir() */) {
                    TruffleString.FromJavaStringNode fromJavaStringNode__ = this.fromJavaStringNode_;
                    if (fromJavaStringNode__ != null) {
                        return getTruffleWorkingDir(fromJavaStringNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize();
            }

            /**
             * Creates the helper node, adopts it as a child with insert so it belongs to this
             * node's tree, publishes it and sets the flag. Running this again replaces any earlier
             * cached node.
             */
            private RubyString executeAndSpecialize() {
                int state_0 = state_0_;
                TruffleString.FromJavaStringNode fromJavaStringNode__ = this.insert(TruffleString.FromJavaStringNode.create());
                // Guards the NeverDefault promise: a null cache value would make the fast-path
                // null test fail forever and force specialization on every call.
                Objects.requireNonNull(fromJavaStringNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or " + "make sure the cache initializer never returns the default value.");
                // The fence orders the fully constructed node before the field write. Another
                // thread that sees the field non-null therefore also sees an initialized node.
                VarHandle.storeStoreFence();
                this.fromJavaStringNode_ = fromJavaStringNode__;
                state_0 = state_0 | 0b1 /* add-active GetTruffleWorkingDir() */;
                // The flag is set after the field is stored, so a reader that sees the flag also
                // finds the cached node in place.
                state_0_ = state_0;
                return getTruffleWorkingDir(fromJavaStringNode__);
            }

        }
    }

    /**
     * Factory for the node returning all Java properties, which takes no child.
     */
    @GeneratedBy(TruffleSystemNodes.GetJavaPropertiesNode.class)
    public static final class GetJavaPropertiesNodeFactory implements NodeFactory<TruffleSystemNodes.GetJavaPropertiesNode> {

        private static final GetJavaPropertiesNodeFactory GET_JAVA_PROPERTIES_NODE_FACTORY_INSTANCE = new GetJavaPropertiesNodeFactory();

        private GetJavaPropertiesNodeFactory() {
        }

        @Override
        public Class<TruffleSystemNodes.GetJavaPropertiesNode> getNodeClass() {
            return TruffleSystemNodes.GetJavaPropertiesNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TruffleSystemNodes.GetJavaPropertiesNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleSystemNodes.GetJavaPropertiesNode> getInstance() {
            return GET_JAVA_PROPERTIES_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleSystemNodes.GetJavaPropertiesNode create(RubyNode[] argumentNodes) {
            return new GetJavaPropertiesNodeGen(argumentNodes);
        }

        /**
         * Works like the working-directory getter: one lazily created FromJavaStringNode child
         * plus a flag, and no argument children.
         */
        @GeneratedBy(TruffleSystemNodes.GetJavaPropertiesNode.class)
        public static final class GetJavaPropertiesNodeGen extends TruffleSystemNodes.GetJavaPropertiesNode {

            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private TruffleString.FromJavaStringNode fromJavaStringNode_;

            /**
             * The array is ignored here as well.
             */
            private GetJavaPropertiesNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // The fast path requires the flag and a stored helper. Otherwise it falls to the
                // interpreter, which creates the helper.
                if (state_0 != 0 /* is-active GetJavaProperties() */) {
                    TruffleString.FromJavaStringNode fromJavaStringNode__ = this.fromJavaStringNode_;
                    if (fromJavaStringNode__ != null) {
                        return getJavaProperties(fromJavaStringNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize();
            }

            /**
             * Inserts, checks and fences a new FromJavaStringNode before publishing it, then sets
             * bit 0 and calls getJavaProperties with that node.
             */
            private Object executeAndSpecialize() {
                int state_0 = state_0_;
                TruffleString.FromJavaStringNode fromJavaStringNode__ = this.insert(TruffleString.FromJavaStringNode.create());
                Objects.requireNonNull(fromJavaStringNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or " + "make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.fromJavaStringNode_ = fromJavaStringNode__;
                state_0 = state_0 | 0b1 /* add-active GetJavaProperties() */;
                state_0_ = state_0;
                return getJavaProperties(fromJavaStringNode__);
            }

        }
    }

    /**
     * Factory for the single-property lookup node, whose one child yields the property name.
     */
    @GeneratedBy(TruffleSystemNodes.GetJavaPropertyNode.class)
    public static final class GetJavaPropertyNodeFactory implements NodeFactory<TruffleSystemNodes.GetJavaPropertyNode> {

        private static final GetJavaPropertyNodeFactory GET_JAVA_PROPERTY_NODE_FACTORY_INSTANCE = new GetJavaPropertyNodeFactory();

        private GetJavaPropertyNodeFactory() {
        }

        @Override
        public Class<TruffleSystemNodes.GetJavaPropertyNode> getNodeClass() {
            return TruffleSystemNodes.GetJavaPropertyNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TruffleSystemNodes.GetJavaPropertyNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleSystemNodes.GetJavaPropertyNode> getInstance() {
            return GET_JAVA_PROPERTY_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleSystemNodes.GetJavaPropertyNode create(RubyNode[] argumentNodes) {
            return new GetJavaPropertyNodeGen(argumentNodes);
        }

        /**
         * Property lookup node whose per-specialization state lives in a separate
         * GetJavaPropertyData child rather than in this node. That child holds the cached
         * FromJavaStringNode and the inlined helpers' storage.
         */
        @GeneratedBy(TruffleSystemNodes.GetJavaPropertyNode.class)
        public static final class GetJavaPropertyNodeGen extends TruffleSystemNodes.GetJavaPropertyNode {

            /**
             * The state field is private to GetJavaPropertyData, so its updater is built with that
             * class's own lookup.
             */
            private static final InlineSupport.StateField GET_JAVA_PROPERTY_GET_JAVA_PROPERTY_NODE_GET_JAVA_PROPERTY_STATE_0_UPDATER = InlineSupport.StateField.create(GetJavaPropertyData.lookup_(), "getJavaProperty_state_0_");
            /**
             * Used for the volatile read and the compare-and-set that install the data node from
             * the slow path.
             */
            static final InlineSupport.ReferenceField<GetJavaPropertyNodeGen.GetJavaPropertyData> GET_JAVA_PROPERTY_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getJavaProperty_cache", GetJavaPropertyNodeGen.GetJavaPropertyData.class);
            /**
             * Six bits from bit 0 of the data node's state field hold the strings library's inline
             * state.
             */
            private static final RubyStringLibrary INLINED_STRINGS_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, GET_JAVA_PROPERTY_GET_JAVA_PROPERTY_NODE_GET_JAVA_PROPERTY_STATE_0_UPDATER.subUpdater(0, 6)));
            /**
             * Twelve bits at offsets 6 to 17 of the same state field follow the library's range,
             * plus two reference fields in the data node.
             */
            private static final ToJavaStringNode INLINED_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(ToJavaStringNode.class, GET_JAVA_PROPERTY_GET_JAVA_PROPERTY_NODE_GET_JAVA_PROPERTY_STATE_0_UPDATER.subUpdater(6, 12), InlineSupport.ReferenceField.create(GetJavaPropertyData.lookup_(), "toJavaStringNode__field1_", Node.class), InlineSupport.ReferenceField.create(GetJavaPropertyData.lookup_(), "toJavaStringNode__field2_", Node.class)));

            @Node.Child private RubyNode argumentNodes0_;
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Null until the first successful specialization, after which it is set once and never
             * cleared.
             */
            @Node.Child private @InlineSupport.UnsafeAccessedField GetJavaPropertyData getJavaProperty_cache;

            private GetJavaPropertyNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Fast path: the flag is set, a data node exists, and the argument is a Ruby
                // string, checked with the data node as the inlining context.
                if (state_0 != 0 /* is-active GetJavaProperty */) {
                    GetJavaPropertyData s0_ = this.getJavaProperty_cache;
                    if (s0_ != null) {
                        if (INLINED_STRINGS_.isRubyString(s0_, argumentNodes0Value_)) {
                            Node node__ = s0_;
                            // Passes the data node as node__ because the inlined helpers' state is
                            // stored in that node, not in this one.
                            return TruffleSystemNodes.GetJavaPropertyNode.getJavaProperty(argumentNodes0Value_, INLINED_STRINGS_, s0_.fromJavaStringNode_, INLINED_TO_JAVA_STRING_NODE_, node__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Installs at most one data node. Inside the loop, a non-string argument breaks out
             * with s0_ null and leads to the exception, while a lost race in compare-and-set
             * repeats the loop with a fresh read.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                GetJavaPropertyData s0_ = null;
                Node node__ = null;
                do {
                    int count0_ = 0;
                    // A volatile read so the loop sees a data node that another thread published.
                    s0_ = GET_JAVA_PROPERTY_CACHE_UPDATER.getVolatile(this);
                    GetJavaPropertyData s0_original = s0_;
                    if (s0_ != null) {
                        if (INLINED_STRINGS_.isRubyString(s0_, argumentNodes0Value)) {
                            node__ = s0_;
                        } else {
                            // Counts the existing entry as used. With a limit of one, a
                            // non-matching value cannot create a second entry: count0_ becomes 1,
                            // the creation branch is skipped and the loop breaks.
                            count0_++;
                            s0_ = null;
                        }
                    }
                    // Example: on the first call the cache is null and count0_ is 0, so a new data
                    // node is built; a later non-string call has count0_ at 1 and skips this
                    // branch.
                    if (s0_ == null && count0_ < 1) {
                        // Adopts the new data node into the tree first, so the string check below
                        // can use it as the inlining context and its children get a parent.
                        s0_ = insert(new GetJavaPropertyData());
                        // The string test is done against the new node's fresh state. A non-string
                        // value abandons the new node and exits the loop without installing
                        // anything.
                        if (!INLINED_STRINGS_.isRubyString(s0_, argumentNodes0Value)) {
                            s0_ = null;
                            break;
                        }
                        TruffleString.FromJavaStringNode fromJavaStringNode__ = s0_.insert(TruffleString.FromJavaStringNode.create());
                        Objects.requireNonNull(fromJavaStringNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " + "Use @Cached(neverDefault=false) to allow default values for this cached value or " + "make sure the cache initializer never returns the default value.");
                        s0_.fromJavaStringNode_ = fromJavaStringNode__;
                        node__ = s0_;
                        // Expects the value read at the start of the loop, normally null. If
                        // another thread installed a node first, the swap fails and the next
                        // iteration reuses that node.
                        if (GET_JAVA_PROPERTY_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                            state_0 = state_0 | 0b1 /* add-active GetJavaProperty */;
                            // The flag is written only after the data node is installed, so the
                            // fast path never sees the flag without a node.
                            state_0_ = state_0;
                            break;
                        }
                    } else {
                        break;
                    }
                } while (true);
                // s0_ is non-null only when an existing entry matched or a new one was installed,
                // and then the cached FromJavaStringNode is used.
                if (s0_ != null) {
                    return TruffleSystemNodes.GetJavaPropertyNode.getJavaProperty(argumentNodes0Value, INLINED_STRINGS_, s0_.fromJavaStringNode_, INLINED_TO_JAVA_STRING_NODE_, node__);
                }
                throw new UnsupportedSpecializationException(this, new Node[]{this.argumentNodes0_}, argumentNodes0Value);
            }

            /**
             * Child node that bundles one specialization's state: the inline state bits, the
             * cached FromJavaStringNode and the ToJavaStringNode backing fields. DenyReplace keeps
             * it from being swapped out through Node.replace.
             */
            @GeneratedBy(TruffleSystemNodes.GetJavaPropertyNode.class)
            @DenyReplace
            private static final class GetJavaPropertyData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Holds the library's bits 0 to 5 and the ToJavaStringNode's bits 6 to 17.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int getJavaProperty_state_0_;
                @Node.Child TruffleString.FromJavaStringNode fromJavaStringNode_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node toJavaStringNode__field1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node toJavaStringNode__field2_;

                GetJavaPropertyData() {
                }

                /**
                 * Gives the outer class's updaters a lookup with access to this class's private
                 * fields, which a lookup from the outer class could not reach by name.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }
    }

    /**
     * Factory for the host CPU node, which has no children and no creation arguments.
     */
    @GeneratedBy(TruffleSystemNodes.HostCPUNode.class)
    public static final class HostCPUNodeFactory implements NodeFactory<TruffleSystemNodes.HostCPUNode> {

        private static final HostCPUNodeFactory HOST_CP_UNODE_FACTORY_INSTANCE = new HostCPUNodeFactory();

        private HostCPUNodeFactory() {
        }

        @Override
        public Class<TruffleSystemNodes.HostCPUNode> getNodeClass() {
            return TruffleSystemNodes.HostCPUNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of());
        }

        @Override
        public TruffleSystemNodes.HostCPUNode createNode(Object... arguments) {
            // Only an empty argument array creates a node, and anything else throws.
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleSystemNodes.HostCPUNode> getInstance() {
            return HOST_CP_UNODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleSystemNodes.HostCPUNode create() {
            return new HostCPUNodeGen();
        }

        /**
         * No state, so every execute calls hostCPU directly.
         */
        @GeneratedBy(TruffleSystemNodes.HostCPUNode.class)
        public static final class HostCPUNodeGen extends TruffleSystemNodes.HostCPUNode {

            private HostCPUNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return hostCPU();
            }

        }
    }

    /**
     * Factory for the host OS node, shaped the same way as the host CPU factory.
     */
    @GeneratedBy(TruffleSystemNodes.HostOSNode.class)
    public static final class HostOSNodeFactory implements NodeFactory<TruffleSystemNodes.HostOSNode> {

        private static final HostOSNodeFactory HOST_OS_NODE_FACTORY_INSTANCE = new HostOSNodeFactory();

        private HostOSNodeFactory() {
        }

        @Override
        public Class<TruffleSystemNodes.HostOSNode> getNodeClass() {
            return TruffleSystemNodes.HostOSNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of());
        }

        @Override
        public TruffleSystemNodes.HostOSNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleSystemNodes.HostOSNode> getInstance() {
            return HOST_OS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleSystemNodes.HostOSNode create() {
            return new HostOSNodeGen();
        }

        /**
         * No state, so execute delegates straight to hostOS.
         */
        @GeneratedBy(TruffleSystemNodes.HostOSNode.class)
        public static final class HostOSNodeGen extends TruffleSystemNodes.HostOSNode {

            private HostOSNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return hostOS();
            }

        }
    }

    /**
     * Factory for the processor-count node, which has no children and takes no creation arguments.
     */
    @GeneratedBy(TruffleSystemNodes.AvailableProcessorsNode.class)
    public static final class AvailableProcessorsNodeFactory implements NodeFactory<TruffleSystemNodes.AvailableProcessorsNode> {

        private static final AvailableProcessorsNodeFactory AVAILABLE_PROCESSORS_NODE_FACTORY_INSTANCE = new AvailableProcessorsNodeFactory();

        private AvailableProcessorsNodeFactory() {
        }

        @Override
        public Class<TruffleSystemNodes.AvailableProcessorsNode> getNodeClass() {
            return TruffleSystemNodes.AvailableProcessorsNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of());
        }

        @Override
        public TruffleSystemNodes.AvailableProcessorsNode createNode(Object... arguments) {
            if (arguments.length == 0) {
                return create();
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleSystemNodes.AvailableProcessorsNode> getInstance() {
            return AVAILABLE_PROCESSORS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleSystemNodes.AvailableProcessorsNode create() {
            return new AvailableProcessorsNodeGen();
        }

        /**
         * No state, so execute delegates straight to availableProcessors.
         */
        @GeneratedBy(TruffleSystemNodes.AvailableProcessorsNode.class)
        public static final class AvailableProcessorsNodeGen extends TruffleSystemNodes.AvailableProcessorsNode {

            private AvailableProcessorsNodeGen() {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return availableProcessors();
            }

        }
    }

    /**
     * Factory for the allocated-bytes node. Its creation signature takes an array, but the node
     * evaluates no child.
     */
    @GeneratedBy(TruffleSystemNodes.AllocatedBytesNode.class)
    public static final class AllocatedBytesNodeFactory implements NodeFactory<TruffleSystemNodes.AllocatedBytesNode> {

        private static final AllocatedBytesNodeFactory ALLOCATED_BYTES_NODE_FACTORY_INSTANCE = new AllocatedBytesNodeFactory();

        private AllocatedBytesNodeFactory() {
        }

        @Override
        public Class<TruffleSystemNodes.AllocatedBytesNode> getNodeClass() {
            return TruffleSystemNodes.AllocatedBytesNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The one-array creation signature does not match the empty execution signature: the
            // array is accepted only to be ignored.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TruffleSystemNodes.AllocatedBytesNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<TruffleSystemNodes.AllocatedBytesNode> getInstance() {
            return ALLOCATED_BYTES_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleSystemNodes.AllocatedBytesNode create(RubyNode[] argumentNodes) {
            return new AllocatedBytesNodeGen(argumentNodes);
        }

        @GeneratedBy(TruffleSystemNodes.AllocatedBytesNode.class)
        public static final class AllocatedBytesNodeGen extends TruffleSystemNodes.AllocatedBytesNode {

            /**
             * The argument array is unused, because the node has no children.
             */
            private AllocatedBytesNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // A static call with no arguments, so the frame plays no part in the result.
                return TruffleSystemNodes.AllocatedBytesNode.allocatedBytes();
            }

        }
    }
}
