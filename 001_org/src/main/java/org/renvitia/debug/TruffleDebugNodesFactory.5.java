/*
 * Builds the runtime nodes for five debugging builtins. Three of them (warning, info and config
 * logging) pass one evaluated argument together with an inlined ToJavaStringNode to an inherited
 * log method. The other two accept only Ruby strings and pass them, with an inlined
 * RubyStringLibrary, to an inherited throwing method. Each factory is an eager singleton
 * implementing Truffle's NodeFactory: createNode checks its arguments, create builds the concrete
 * node, and that node's execute first evaluates its single child and then delegates. The throwing
 * nodes record an activated string case in a state bit and leave compiled code whenever that bit
 * or the string check fails.
 */
package org.renvitia.debug;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.util.List;
import org.renvitia.interop.ToJavaStringNode;
import org.renvitia.interop.ToJavaStringNodeGen;
import org.renvitia.language.RubyNode;
import org.renvitia.language.library.RubyStringLibrary;

/**
 * Holds no state of its own; it only groups the nested factories, which callers reach through each
 * factory's getInstance.
 */
@GeneratedBy(TruffleDebugNodes.class)
public final class TruffleDebugNodesFactory {

    /**
     * Factory for the warning-logging builtin; LogInfoNodeFactory and LogConfigNodeFactory below
     * follow the same shape and differ only in the node class and the log method called.
     */
    @GeneratedBy(TruffleDebugNodes.LogWarningNode.class)
    public static final class LogWarningNodeFactory implements NodeFactory<TruffleDebugNodes.LogWarningNode> {

        /**
         * Created once when the class initializes and handed out by getInstance, so every caller
         * shares this one factory object.
         */
        private static final LogWarningNodeFactory LOG_WARNING_NODE_FACTORY_INSTANCE = new LogWarningNodeFactory();

        /**
         * Private so the static field above stays the only instance.
         */
        private LogWarningNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.LogWarningNode> getNodeClass() {
            return TruffleDebugNodes.LogWarningNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child node whose value is computed on each execution, matching the single
            // argumentNodes0_ field of the concrete node.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Exactly one constructor shape is offered: a single RubyNode[] argument, which is
            // what createNode checks for.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TruffleDebugNodes.LogWarningNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode[]; casting null succeeds, so
            // null reaches create. For example, createNode(new RubyNode[] {a, b}) builds a node
            // using only a, while createNode(a, b) has length 2 and throws
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TruffleDebugNodes.LogWarningNode> getInstance() {
            return LOG_WARNING_NODE_FACTORY_INSTANCE;
        }

        /**
         * Always returns a freshly constructed node, never null, which is what the NeverDefault
         * marking states.
         */
        @NeverDefault
        public static TruffleDebugNodes.LogWarningNode create(RubyNode[] argumentNodes) {
            return new LogWarningNodeGen(argumentNodes);
        }

        @GeneratedBy(TruffleDebugNodes.LogWarningNode.class)
        public static final class LogWarningNodeGen extends TruffleDebugNodes.LogWarningNode {
            /**
             * Field handle for state_0_, looked up by its string name when the class initializes,
             * so renaming that field without updating this string makes class initialization fail.
             */
            private static final InlineSupport.StateField STATE_0_LogWarningNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * A single static helper shared by all instances of this class. Its per-node state is
             * kept in this node's own fields: bits 0 to 11 of state_0_ (subUpdater(0, 12)) and the
             * two reference fields named here by string. Because of this, the static object itself
             * carries no per-node data.
             */
            private static final ToJavaStringNode INLINED_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(ToJavaStringNode.class, LogWarningNodeGen.STATE_0_LogWarningNode_UPDATER.subUpdater(0, 12), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toJavaStringNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toJavaStringNode__field2_", Node.class)));
            /**
             * Set from element 0 of the constructor array; execute calls it unconditionally, so a
             * node built from a null or empty array has no child to evaluate.
             */
            @Child private RubyNode argumentNodes0_;
            /**
             * Marked compilation-final, so compiled code treats its current bits as constants; it
             * is written only through the inlined helper's updater.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Child slots owned by the inlined ToJavaStringNode and reached only through the
             * ReferenceField handles above; they are declared as Child so the node tree adopts
             * whatever is stored in them.
             */
            @Child @InlineSupport.UnsafeAccessedField private Node toJavaStringNode__field1_;
            @Child @InlineSupport.UnsafeAccessedField private Node toJavaStringNode__field2_;

            private LogWarningNodeGen(RubyNode[] argumentNodes) {
                // Takes only the first element; any further elements are ignored, and a null or
                // empty array leaves the child null.
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The argument is evaluated before any conversion, so side effects of the child
                // happen even if the log call later fails.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // The raw value and the shared helper go to the inherited logWarning, which
                // receives the argument without a type check here.
                return logWarning(argumentNodes0Value_, INLINED_TO_JAVA_STRING_NODE_);
            }
        }
    }

    /**
     * Same construction path as the warning factory, but for the info-level logging builtin.
     */
    @GeneratedBy(TruffleDebugNodes.LogInfoNode.class)
    public static final class LogInfoNodeFactory implements NodeFactory<TruffleDebugNodes.LogInfoNode> {

        /**
         * Eager singleton instance returned by getInstance below.
         */
        private static final LogInfoNodeFactory LOG_INFO_NODE_FACTORY_INSTANCE = new LogInfoNodeFactory();

        private LogInfoNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.LogInfoNode> getNodeClass() {
            return TruffleDebugNodes.LogInfoNode.class;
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
        public TruffleDebugNodes.LogInfoNode createNode(Object... arguments) {
            // Same argument check as the warning factory: one argument, null or RubyNode[],
            // anything else throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TruffleDebugNodes.LogInfoNode> getInstance() {
            return LOG_INFO_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleDebugNodes.LogInfoNode create(RubyNode[] argumentNodes) {
            return new LogInfoNodeGen(argumentNodes);
        }

        @GeneratedBy(TruffleDebugNodes.LogInfoNode.class)
        public static final class LogInfoNodeGen extends TruffleDebugNodes.LogInfoNode {
            /**
             * Handle to this class's own state_0_; each node class needs its own lookup because
             * the field belongs to that class.
             */
            private static final InlineSupport.StateField STATE_0_LogInfoNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The inlined converter keeps its state in bits 0 to 11 of state_0_ and in the two
             * reference fields below, exactly as in the warning node.
             */
            private static final ToJavaStringNode INLINED_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(ToJavaStringNode.class, LogInfoNodeGen.STATE_0_LogInfoNode_UPDATER.subUpdater(0, 12), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toJavaStringNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toJavaStringNode__field2_", Node.class)));
            @Child private RubyNode argumentNodes0_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Child @InlineSupport.UnsafeAccessedField private Node toJavaStringNode__field1_;
            @Child @InlineSupport.UnsafeAccessedField private Node toJavaStringNode__field2_;

            private LogInfoNodeGen(RubyNode[] argumentNodes) {
                // Only the first supplied node is kept.
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Delegates to the inherited logInfo after evaluating the single child.
                return logInfo(argumentNodes0Value_, INLINED_TO_JAVA_STRING_NODE_);
            }
        }
    }

    /**
     * Config-level counterpart of the two logging factories above, with the same checks and node
     * layout.
     */
    @GeneratedBy(TruffleDebugNodes.LogConfigNode.class)
    public static final class LogConfigNodeFactory implements NodeFactory<TruffleDebugNodes.LogConfigNode> {

        private static final LogConfigNodeFactory LOG_CONFIG_NODE_FACTORY_INSTANCE = new LogConfigNodeFactory();

        private LogConfigNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.LogConfigNode> getNodeClass() {
            return TruffleDebugNodes.LogConfigNode.class;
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
        public TruffleDebugNodes.LogConfigNode createNode(Object... arguments) {
            // Rejects any call that does not pass a single RubyNode[] or null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TruffleDebugNodes.LogConfigNode> getInstance() {
            return LOG_CONFIG_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleDebugNodes.LogConfigNode create(RubyNode[] argumentNodes) {
            return new LogConfigNodeGen(argumentNodes);
        }

        @GeneratedBy(TruffleDebugNodes.LogConfigNode.class)
        public static final class LogConfigNodeGen extends TruffleDebugNodes.LogConfigNode {
            private static final InlineSupport.StateField STATE_0_LogConfigNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Inlined converter state again lives in state_0_ bits 0 to 11 and the two reference
             * fields of this node.
             */
            private static final ToJavaStringNode INLINED_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(ToJavaStringNode.class, LogConfigNodeGen.STATE_0_LogConfigNode_UPDATER.subUpdater(0, 12), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toJavaStringNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toJavaStringNode__field2_", Node.class)));
            @Child private RubyNode argumentNodes0_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Child @InlineSupport.UnsafeAccessedField private Node toJavaStringNode__field1_;
            @Child @InlineSupport.UnsafeAccessedField private Node toJavaStringNode__field2_;

            private LogConfigNodeGen(RubyNode[] argumentNodes) {
                // Extra array elements beyond index 0 are dropped.
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Hands the evaluated value and the converter to the inherited logConfig.
                return logConfig(argumentNodes0Value_, INLINED_TO_JAVA_STRING_NODE_);
            }
        }
    }

    /**
     * Factory for the builtin that throws a Java exception; unlike the logging nodes, its node
     * accepts only Ruby strings.
     */
    @GeneratedBy(TruffleDebugNodes.ThrowJavaExceptionNode.class)
    public static final class ThrowJavaExceptionNodeFactory implements NodeFactory<TruffleDebugNodes.ThrowJavaExceptionNode> {

        private static final ThrowJavaExceptionNodeFactory THROW_JAVA_EXCEPTION_NODE_FACTORY_INSTANCE = new ThrowJavaExceptionNodeFactory();

        private ThrowJavaExceptionNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.ThrowJavaExceptionNode> getNodeClass() {
            return TruffleDebugNodes.ThrowJavaExceptionNode.class;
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
        public TruffleDebugNodes.ThrowJavaExceptionNode createNode(Object... arguments) {
            // Same single-argument check as the other factories.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TruffleDebugNodes.ThrowJavaExceptionNode> getInstance() {
            return THROW_JAVA_EXCEPTION_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleDebugNodes.ThrowJavaExceptionNode create(RubyNode[] argumentNodes) {
            return new ThrowJavaExceptionNodeGen(argumentNodes);
        }

        @GeneratedBy(TruffleDebugNodes.ThrowJavaExceptionNode.class)
        public static final class ThrowJavaExceptionNodeGen extends TruffleDebugNodes.ThrowJavaExceptionNode {
            /**
             * Handle for state_1_, which is used only by the inlined string library; state_0_ is
             * kept separate for this node's own activation bit.
             */
            private static final InlineSupport.StateField STATE_1_ThrowJavaExceptionNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            /**
             * The string library's inline state uses bits 0 to 5 of state_1_ (subUpdater(0, 6)),
             * and no reference fields are declared for it.
             */
            private static final RubyStringLibrary INLINED_STRINGS_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, ThrowJavaExceptionNodeGen.STATE_1_ThrowJavaExceptionNode_UPDATER.subUpdater(0, 6)));
            @Child private RubyNode argumentNodes0_;
            /**
             * Bit 0 records that the string case has been activated; executeAndSpecialize is the
             * only code that sets it, and nothing shown clears it.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_1_;

            private ThrowJavaExceptionNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read into a local before the child runs, so the guard below tests
                // one snapshot of the bits.
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Fast path: the bit is already set and the value is still a Ruby string.
                if ((state_0 & 0b1) != 0 /* is-active ThrowJavaException(Object, RubyStringLibrary) */ && INLINED_STRINGS_.isRubyString(this, argumentNodes0Value_)) {
                    return throwJavaException(argumentNodes0Value_, INLINED_STRINGS_);
                }
                // Any other case invalidates compiled code and continues in the interpreter,
                // because the slow path may write the compilation-final state_0_.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Re-checks the active case, activates it for a string if it is not yet set, and calls
             * the method; anything else throws. Trace: on the first call with a string, state 0
             * gives duplicateFound false, the string check passes, state becomes 1 and the method
             * runs. A later call with an integer fails both checks, state stays 1, and the
             * exception is thrown.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                boolean ThrowJavaException_duplicateFound_ = false;
                if ((state_0 & 0b1) != 0 /* is-active ThrowJavaException(Object, RubyStringLibrary) */ && INLINED_STRINGS_.isRubyString(this, argumentNodes0Value)) {
                    ThrowJavaException_duplicateFound_ = true;
                }
                if (!ThrowJavaException_duplicateFound_ && INLINED_STRINGS_.isRubyString(this, argumentNodes0Value)) {
                    // The new bit is written back at once, so the next execute takes the fast path
                    // without passing through here.
                    state_0 = state_0 | 0b1;
                    this.state_0_ = state_0;
                    ThrowJavaException_duplicateFound_ = true;
                }
                if (ThrowJavaException_duplicateFound_) {
                    return throwJavaException(argumentNodes0Value, INLINED_STRINGS_);
                }
                // The exception carries this node, its child and the offending value so the error
                // can name the argument that matched no case.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }
        }
    }

    /**
     * Same structure as ThrowJavaExceptionNodeFactory; the node it builds calls
     * throwJavaExceptionWithCause instead.
     */
    @GeneratedBy(TruffleDebugNodes.ThrowJavaExceptionWithCauseNode.class)
    public static final class ThrowJavaExceptionWithCauseNodeFactory implements NodeFactory<TruffleDebugNodes.ThrowJavaExceptionWithCauseNode> {

        private static final ThrowJavaExceptionWithCauseNodeFactory THROW_JAVA_EXCEPTION_WITH_CAUSE_NODE_FACTORY_INSTANCE = new ThrowJavaExceptionWithCauseNodeFactory();

        private ThrowJavaExceptionWithCauseNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.ThrowJavaExceptionWithCauseNode> getNodeClass() {
            return TruffleDebugNodes.ThrowJavaExceptionWithCauseNode.class;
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
        public TruffleDebugNodes.ThrowJavaExceptionWithCauseNode createNode(Object... arguments) {
            // Accepts one RubyNode[] or null, otherwise IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TruffleDebugNodes.ThrowJavaExceptionWithCauseNode> getInstance() {
            return THROW_JAVA_EXCEPTION_WITH_CAUSE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleDebugNodes.ThrowJavaExceptionWithCauseNode create(RubyNode[] argumentNodes) {
            return new ThrowJavaExceptionWithCauseNodeGen(argumentNodes);
        }

        @GeneratedBy(TruffleDebugNodes.ThrowJavaExceptionWithCauseNode.class)
        public static final class ThrowJavaExceptionWithCauseNodeGen extends TruffleDebugNodes.ThrowJavaExceptionWithCauseNode {
            private static final InlineSupport.StateField STATE_1_ThrowJavaExceptionWithCauseNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            /**
             * The string library's inline state sits in bits 0 to 5 of state_1_, separate from the
             * activation bit in state_0_.
             */
            private static final RubyStringLibrary INLINED_STRINGS_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, ThrowJavaExceptionWithCauseNodeGen.STATE_1_ThrowJavaExceptionWithCauseNode_UPDATER.subUpdater(0, 6)));
            @Child private RubyNode argumentNodes0_;
            /**
             * Bit 0 marks that the string case is active; it is set only by executeAndSpecialize
             * below.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_1_;

            private ThrowJavaExceptionWithCauseNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Fast path is used only while bit 0 is set and the value is a Ruby string.
                if ((state_0 & 0b1) != 0 /* is-active ThrowJavaExceptionWithCause(Object, RubyStringLibrary) */ && INLINED_STRINGS_.isRubyString(this, argumentNodes0Value_)) {
                    return throwJavaExceptionWithCause(argumentNodes0Value_, INLINED_STRINGS_);
                }
                // A failed guard always leaves compiled code before the state can change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Same decision order as in the node above: first detect an already active case, then
             * activate it for a string, then call; a non-string value always ends in
             * UnsupportedSpecializationException.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                boolean ThrowJavaExceptionWithCause_duplicateFound_ = false;
                if ((state_0 & 0b1) != 0 /* is-active ThrowJavaExceptionWithCause(Object, RubyStringLibrary) */ && INLINED_STRINGS_.isRubyString(this, argumentNodes0Value)) {
                    ThrowJavaExceptionWithCause_duplicateFound_ = true;
                }
                if (!ThrowJavaExceptionWithCause_duplicateFound_ && INLINED_STRINGS_.isRubyString(this, argumentNodes0Value)) {
                    // Sets bit 0 and stores it so later calls skip this method.
                    state_0 = state_0 | 0b1;
                    this.state_0_ = state_0;
                    ThrowJavaExceptionWithCause_duplicateFound_ = true;
                }
                if (ThrowJavaExceptionWithCause_duplicateFound_) {
                    return throwJavaExceptionWithCause(argumentNodes0Value, INLINED_STRINGS_);
                }
                // Reached for any value the string library rejects, whether or not the case was
                // active before.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }
        }
    }

}
