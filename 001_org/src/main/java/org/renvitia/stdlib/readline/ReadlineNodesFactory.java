/*
 * Creates the node objects behind the readline built-ins and lists every one of their factories
 * for registration. Each factory is a stateless singleton: createNode checks the shape of its
 * arguments and hands them to a static create, which builds a concrete node subclass. A node with
 * inputs first evaluates its child nodes. On the fast path it calls the behavior method inherited
 * from ReadlineNodes, but only when a state bit from an earlier call is set and the values have
 * the expected types. Otherwise it drops to the interpreter and runs executeAndSpecialize, which
 * checks the types again, sets the bit and calls the behavior, or throws
 * UnsupportedSpecializationException. Nodes that take no inputs call their method directly each
 * time.
 */
package org.renvitia.stdlib.readline;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.basicobject.RubyBasicObject;
import org.renvitia.core.cast.BooleanCastWithDefaultNode;
import org.renvitia.core.cast.BooleanCastWithDefaultNodeGen;
import org.renvitia.core.cast.ToStrNode;
import org.renvitia.core.cast.ToStrNodeGen;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.core.support.RubyIO;
import org.renvitia.interop.ToJavaStringNode;
import org.renvitia.interop.ToJavaStringNodeGen;
import org.renvitia.interop.ToJavaStringWithDefaultNode;
import org.renvitia.interop.ToJavaStringWithDefaultNodeGen;
import org.renvitia.language.RubyBaseNodeWithExecute;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyNode;
import org.renvitia.language.library.RubyStringLibrary;

/**
 * Outer holder with no state of its own; its nested classes pair each readline operation's factory
 * with the node class that factory builds.
 */
@GeneratedBy(ReadlineNodes.class)
public final class ReadlineNodesFactory {

    /**
     * The raw NodeFactory array cannot carry the generic element type, so the unchecked warning is
     * silenced where the array becomes the typed result.
     */
    @SuppressWarnings("unchecked")
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        // List.of returns an unmodifiable list in the order written here, with all eleven
        // factories; each getInstance returns a static singleton, so repeated calls yield the same
        // factory objects.
        return List.of(new NodeFactory[] {BasicWordBreakCharactersNodeFactory.getInstance(),
                            SetBasicWordBreakCharactersNodeFactory.getInstance(), CompletionProcSetNodeFactory.getInstance(),
                            GetScreenSizeNodeFactory.getInstance(), ReadlineNodeFactory.getInstance(),
                            PointNodeFactory.getInstance(), InsertTextNodeFactory.getInstance(),
                            DeleteTextNodeFactory.getInstance(), LineBufferNodeFactory.getInstance(),
                            SetInputNodeFactory.getInstance(), SetOutputNodeFactory.getInstance()});
    }

    /**
     * Builds a node whose execution signature is empty, so it reads nothing from the frame, while
     * construction still accepts a RubyNode[] for a uniform create call.
     */
    @GeneratedBy(ReadlineNodes.BasicWordBreakCharactersNode.class)
    public static final class BasicWordBreakCharactersNodeFactory implements NodeFactory<ReadlineNodes.BasicWordBreakCharactersNode> {

        private BasicWordBreakCharactersNodeFactory() {
        }

        @Override
        public Class<ReadlineNodes.BasicWordBreakCharactersNode> getNodeClass() {
            return ReadlineNodes.BasicWordBreakCharactersNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // An empty list means no child values are evaluated before the behavior method runs.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The one accepted construction shape is a single RubyNode[], which createNode checks
            // arguments against.
            return List.of(List.of(
                            RubyNode[].class));
        }

        @SuppressWarnings("unchecked")
        @Override
        public ReadlineNodes.BasicWordBreakCharactersNode createNode(Object... arguments) {
            // Exactly one argument is required, and it may be null or a RubyNode[]; a null passes
            // because the node ignores its arguments. For example, createNode(new RubyNode[0])
            // succeeds, while createNode(a, b) with two arguments throws.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            } else {
                // Any other count or element type is rejected before a node is built.
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ReadlineNodes.BasicWordBreakCharactersNode> getInstance() {
            return BASIC_WORD_BREAK_CHARACTERS_NODE_FACTORY_INSTANCE;
        }

        /**
         * The factory has no fields, so this one instance is returned to every caller of
         * getInstance.
         */
        private static final BasicWordBreakCharactersNodeFactory BASIC_WORD_BREAK_CHARACTERS_NODE_FACTORY_INSTANCE = new BasicWordBreakCharactersNodeFactory();

        @NeverDefault
        public static ReadlineNodes.BasicWordBreakCharactersNode create(RubyNode[] argumentNodes) {
            return new BasicWordBreakCharactersNodeGen(argumentNodes);
        }

        @GeneratedBy(ReadlineNodes.BasicWordBreakCharactersNode.class)
        public static final class BasicWordBreakCharactersNodeGen extends ReadlineNodes.BasicWordBreakCharactersNode {

            /**
             * The argument array is dropped; this node keeps no children and no state.
             */
            private BasicWordBreakCharactersNodeGen(RubyNode[] arguments) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // No specialization state is kept, so every execution calls the inherited method
                // directly.
                return basicWordBreakCharacters();
            }

        }

    }
    /**
     * Builds a node with one RubyBaseNodeWithExecute child. The same type is used for the
     * execution and construction signatures, so createNode takes that child itself rather than an
     * array.
     */
    @GeneratedBy(ReadlineNodes.SetBasicWordBreakCharactersNode.class)
    public static final class SetBasicWordBreakCharactersNodeFactory implements NodeFactory<ReadlineNodes.SetBasicWordBreakCharactersNode> {

        private SetBasicWordBreakCharactersNodeFactory() {
        }

        @Override
        public Class<ReadlineNodes.SetBasicWordBreakCharactersNode> getNodeClass() {
            return ReadlineNodes.SetBasicWordBreakCharactersNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                            RubyBaseNodeWithExecute.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                            RubyBaseNodeWithExecute.class));
        }

        @SuppressWarnings("unchecked")
        @Override
        public ReadlineNodes.SetBasicWordBreakCharactersNode createNode(Object... arguments) {
            // Exactly one argument that is null or a RubyBaseNodeWithExecute is accepted; any
            // other shape throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyBaseNodeWithExecute) ) {
                return create((RubyBaseNodeWithExecute) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ReadlineNodes.SetBasicWordBreakCharactersNode> getInstance() {
            return SET_BASIC_WORD_BREAK_CHARACTERS_NODE_FACTORY_INSTANCE;
        }

        /**
         * One shared factory instance, as for the other operations here.
         */
        private static final SetBasicWordBreakCharactersNodeFactory SET_BASIC_WORD_BREAK_CHARACTERS_NODE_FACTORY_INSTANCE = new SetBasicWordBreakCharactersNodeFactory();

        @NeverDefault
        public static ReadlineNodes.SetBasicWordBreakCharactersNode create(RubyBaseNodeWithExecute characters) {
            return new SetBasicWordBreakCharactersNodeGen(characters);
        }

        @GeneratedBy(ReadlineNodes.SetBasicWordBreakCharactersNode.class)
        public static final class SetBasicWordBreakCharactersNodeGen extends ReadlineNodes.SetBasicWordBreakCharactersNode {

            /**
             * Var-handle accessor for state_1_, which holds no flag of this node itself; its bits
             * are split between the two inlined helpers declared next.
             */
            private static final InlineSupport.StateField STATE_1_SetBasicWordBreakCharactersNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            /**
             * The ToStrNode is a static singleton whose per-node state is kept in this node:
             * subUpdater(0, 3) gives it three bits starting at bit 0 of state_1_, and its one
             * child reference lives in toStrNode__field1_. Calls pass this node so the helper
             * finds that storage.
             */
            private static final ToStrNode INLINED_TO_STR_NODE_ = ToStrNodeGen.inline(InlineSupport.InlineTarget.create(ToStrNode.class, STATE_1_SetBasicWordBreakCharactersNode_UPDATER.subUpdater(0, 3), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toStrNode__field1_", Node.class)));
            /**
             * The string library takes the next six bits of state_1_, starting at bit 3, so its
             * bits do not overlap the ToStrNode's; it needs no reference fields.
             */
            private static final RubyStringLibrary INLINED_STRINGS_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, STATE_1_SetBasicWordBreakCharactersNode_UPDATER.subUpdater(3, 6)));
            /**
             * Evaluated at the start of every execute; its result is the raw value before any
             * string conversion.
             */
            @Node.Child private RubyBaseNodeWithExecute characters_;
            /**
             * Bit 0 marks the single specialization as active. CompilationFinal lets compiled code
             * treat it as a constant, so once set the slow-path branch folds away.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Written through the updaters above rather than by plain field access, which is why
             * it is flagged for unsafe access.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_1_;
            /**
             * Child slot owned by the inlined ToStrNode; it is adopted as a child of this node so
             * the helper's own node is part of the tree.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node toStrNode__field1_;

            private SetBasicWordBreakCharactersNodeGen(RubyBaseNodeWithExecute characters) {
                this.characters_ = characters;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Read once into a local so the whole fast path tests one consistent value.
                int state_0 = state_0_;
                Object characters__execute = characters_.execute(frameValue);
                // When the specialization is active, the value is converted and must turn out to
                // be a Ruby string before the fast call; a non-string result leaves the branch and
                // falls to the slow path.
                if (state_0 != 0) {
                    Node node__ = this;
                    Object charactersAsString__ = INLINED_TO_STR_NODE_.execute(node__, characters__execute);
                    if (INLINED_STRINGS_.isRubyString(this, charactersAsString__)) {
                        return ReadlineNodes.SetBasicWordBreakCharactersNode.setBasicWordBreakCharacters(characters__execute, INLINED_TO_STR_NODE_, INLINED_STRINGS_, node__, charactersAsString__);
                    }
                }
                // Invalidating discards compiled code, so the state change made next takes effect
                // when the method is compiled again.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The raw child value is passed on, not the converted one, so the slow path
                // converts it itself.
                return executeAndSpecialize(characters__execute);
            }

            /**
             * Decides whether the single specialization applies and records it. The conversion is
             * repeated here, so a value that reaches this path passes through ToStrNode again.
             * Trace for a first call with state 0: the first block is skipped, the second
             * converts, finds a Ruby string, sets bit 0 and calls the behavior. With state already
             * 1 and a non-string result, both blocks fail and the method throws.
             */
            private Object executeAndSpecialize(Object characters) {
                int state_0 = state_0_;
                Object charactersAsString__ = null;
                Node node__ = null;
                // True once a usable converted string is in hand, whether the bit was already
                // active or has just been set.
                boolean SetBasicWordBreakCharacters_duplicateFound_ = false;
                // If the specialization is already recorded, only the string guard has to hold
                // again; the bit is not rewritten.
                if ((state_0 & 0b1) != 0 /* is-active SetBasicWordBreakCharacters(Object, ToStrNode, RubyStringLibrary, Node, Object) */) {
                    node__ = this;
                    charactersAsString__ = INLINED_TO_STR_NODE_.execute(node__, characters);
                    if (INLINED_STRINGS_.isRubyString(this, charactersAsString__)) {
                        SetBasicWordBreakCharacters_duplicateFound_ = true;
                    }
                }
                if (!(SetBasicWordBreakCharacters_duplicateFound_)) {
                    node__ = this;
                    charactersAsString__ = INLINED_TO_STR_NODE_.execute(node__, characters);
                    // The state_0 == 0 test adds the bit only on the first successful
                    // specialization; with one specialization there is nothing else to combine it
                    // with.
                    if (INLINED_STRINGS_.isRubyString(this, charactersAsString__) && state_0 == 0) {
                        state_0 = state_0 | 0b1 /* add-active SetBasicWordBreakCharacters(Object, ToStrNode, RubyStringLibrary, Node, Object) */;
                        // The bit is published before the call, so later executions take the fast
                        // path even if the behavior method throws.
                        state_0_ = state_0;
                        SetBasicWordBreakCharacters_duplicateFound_ = true;
                    }
                }
                if (SetBasicWordBreakCharacters_duplicateFound_) {
                    // Passes the original value, the converted string, the inlined helpers and
                    // this node, which gives those helpers their storage.
                    return ReadlineNodes.SetBasicWordBreakCharactersNode.setBasicWordBreakCharacters(characters, INLINED_TO_STR_NODE_, INLINED_STRINGS_, node__, charactersAsString__);
                }
                // Reached when the converted value is not a Ruby string; the exception carries the
                // child node and the unconverted value for error reporting.
                throw new UnsupportedSpecializationException(this, new Node[] {characters_}, characters);
            }

        }

    }
    /**
     * Builds a node that evaluates one child from the frame, though construction takes a
     * RubyNode[] and keeps only its first element.
     */
    @GeneratedBy(ReadlineNodes.CompletionProcSetNode.class)
    public static final class CompletionProcSetNodeFactory implements NodeFactory<ReadlineNodes.CompletionProcSetNode> {

        private CompletionProcSetNodeFactory() {
        }

        @Override
        public Class<ReadlineNodes.CompletionProcSetNode> getNodeClass() {
            return ReadlineNodes.CompletionProcSetNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                            RubyNode[].class));
        }

        @SuppressWarnings("unchecked")
        @Override
        public ReadlineNodes.CompletionProcSetNode createNode(Object... arguments) {
            // Same one-argument RubyNode[] check as the other array-based factories.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ReadlineNodes.CompletionProcSetNode> getInstance() {
            return COMPLETION_PROC_SET_NODE_FACTORY_INSTANCE;
        }

        /**
         * Shared singleton returned by getInstance.
         */
        private static final CompletionProcSetNodeFactory COMPLETION_PROC_SET_NODE_FACTORY_INSTANCE = new CompletionProcSetNodeFactory();

        @NeverDefault
        public static ReadlineNodes.CompletionProcSetNode create(RubyNode[] argumentNodes) {
            return new CompletionProcSetNodeGen(argumentNodes);
        }

        @GeneratedBy(ReadlineNodes.CompletionProcSetNode.class)
        public static final class CompletionProcSetNodeGen extends ReadlineNodes.CompletionProcSetNode {

            /**
             * The single evaluated input; the execute method requires its value to be a RubyProc.
             */
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bit 0 set means a RubyProc has been seen; nonzero is treated as active since no
             * other bit is ever set.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private CompletionProcSetNodeGen(RubyNode[] arguments) {
                // Takes element 0 when the array is non-null and non-empty; a null or empty array
                // leaves the child null, and execute would then call execute on null.
                this.argumentNodes0_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Returns a new array holding only the kept child, so extra elements passed at
                // construction are not reported; for an input [a, b] this returns [a].
                return new RubyNode[] {this.argumentNodes0_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // Both the state bit and a RubyProc value are needed; any other value type goes to
                // the slow path even after specialization.
                if (state_0 != 0 /* is-active */ && argumentNodes0Value_ instanceof RubyProc) {
                    RubyProc argumentNodes0Value__ = (RubyProc) argumentNodes0Value_;
                    return setCompletionProc(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Declared to return RubyProc because that is the type setCompletionProc returns in
             * this node.
             */
            private RubyProc executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                // A RubyProc sets the bit and is handled; anything else throws. A later non-proc
                // value therefore reaches this method and throws, and the state is not reset.
                if (argumentNodes0Value instanceof RubyProc) {
                    RubyProc argumentNodes0Value_ = (RubyProc) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active SetCompletionProc(RubyProc) */;
                    state_0_ = state_0;
                    return setCompletionProc(argumentNodes0Value_);
                }
                // Lists the single child and its value so the error can report which argument had
                // the wrong type.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

    }
    /**
     * Builds a node with no evaluated inputs whose result comes entirely from getScreenSize.
     */
    @GeneratedBy(ReadlineNodes.GetScreenSizeNode.class)
    public static final class GetScreenSizeNodeFactory implements NodeFactory<ReadlineNodes.GetScreenSizeNode> {

        private GetScreenSizeNodeFactory() {
        }

        @Override
        public Class<ReadlineNodes.GetScreenSizeNode> getNodeClass() {
            return ReadlineNodes.GetScreenSizeNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                            RubyNode[].class));
        }

        @SuppressWarnings("unchecked")
        @Override
        public ReadlineNodes.GetScreenSizeNode createNode(Object... arguments) {
            // Accepts one RubyNode[] or null; the array is passed on but the node built from it
            // does not keep it.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ReadlineNodes.GetScreenSizeNode> getInstance() {
            return GET_SCREEN_SIZE_NODE_FACTORY_INSTANCE;
        }

        private static final GetScreenSizeNodeFactory GET_SCREEN_SIZE_NODE_FACTORY_INSTANCE = new GetScreenSizeNodeFactory();

        @NeverDefault
        public static ReadlineNodes.GetScreenSizeNode create(RubyNode[] argumentNodes) {
            return new GetScreenSizeNodeGen(argumentNodes);
        }

        @GeneratedBy(ReadlineNodes.GetScreenSizeNode.class)
        public static final class GetScreenSizeNodeGen extends ReadlineNodes.GetScreenSizeNode {

            /**
             * Arguments are ignored because the node reads nothing from the frame.
             */
            private GetScreenSizeNodeGen(RubyNode[] arguments) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Called unconditionally; this node has no specialization state to check.
                return getScreenSize();
            }

        }

    }
    /**
     * Builds a node with two evaluated inputs that reach readline unconverted; conversion to a
     * Java string and to a boolean happens inside readline through the helper nodes passed to it.
     */
    @GeneratedBy(ReadlineNodes.ReadlineNode.class)
    public static final class ReadlineNodeFactory implements NodeFactory<ReadlineNodes.ReadlineNode> {

        private ReadlineNodeFactory() {
        }

        @Override
        public Class<ReadlineNodes.ReadlineNode> getNodeClass() {
            return ReadlineNodes.ReadlineNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                            RubyNode.class,
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                            RubyNode[].class));
        }

        @SuppressWarnings("unchecked")
        @Override
        public ReadlineNodes.ReadlineNode createNode(Object... arguments) {
            // Expects one RubyNode[] holding up to two child nodes.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ReadlineNodes.ReadlineNode> getInstance() {
            return READLINE_NODE_FACTORY_INSTANCE;
        }

        private static final ReadlineNodeFactory READLINE_NODE_FACTORY_INSTANCE = new ReadlineNodeFactory();

        @NeverDefault
        public static ReadlineNodes.ReadlineNode create(RubyNode[] argumentNodes) {
            return new ReadlineNodeGen(argumentNodes);
        }

        @GeneratedBy(ReadlineNodes.ReadlineNode.class)
        public static final class ReadlineNodeGen extends ReadlineNodes.ReadlineNode {

            /**
             * Accessor for state_0_, whose bit 0 is this node's own active flag; the remaining
             * bits given out below belong to an inlined helper.
             */
            private static final InlineSupport.StateField STATE_0_ReadlineNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Accessor for state_1_, which here is used entirely by the inlined boolean cast.
             */
            private static final InlineSupport.StateField STATE_1_ReadlineNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            /**
             * subUpdater(1, 14) gives the string conversion helper bits 1 through 14 of state_0_,
             * leaving bit 0 for this node's own flag; its two child references live in the fields
             * named here.
             */
            private static final ToJavaStringWithDefaultNode INLINED_TO_JAVA_STRING_WITH_DEFAULT_NODE_ = ToJavaStringWithDefaultNodeGen.inline(InlineSupport.InlineTarget.create(ToJavaStringWithDefaultNode.class, STATE_0_ReadlineNode_UPDATER.subUpdater(1, 14), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toJavaStringWithDefaultNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toJavaStringWithDefaultNode__field2_", Node.class)));
            /**
             * subUpdater(0, 18) gives the boolean cast bits 0 through 17 of state_1_, plus one
             * child reference field.
             */
            private static final BooleanCastWithDefaultNode INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_ = BooleanCastWithDefaultNodeGen.inline(InlineSupport.InlineTarget.create(BooleanCastWithDefaultNode.class, STATE_1_ReadlineNode_UPDATER.subUpdater(0, 18), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "booleanCastWithDefaultNode__field1_", Node.class)));
            /**
             * First evaluated input, passed to readline as its first argument.
             */
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Second evaluated input; the two are evaluated in declaration order on every call.
             */
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Shared between this node's flag at bit 0 and the string conversion helper's bits, so
             * this node changes it only by OR-ing in bit 0.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node toJavaStringWithDefaultNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node toJavaStringWithDefaultNode__field2_;
            /**
             * Cached child that is not inlined; it stays null until executeAndSpecialize first
             * creates and publishes it.
             */
            @Node.Child private TruffleString.FromJavaStringNode fromJavaStringNode_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node booleanCastWithDefaultNode__field1_;

            private ReadlineNodeGen(RubyNode[] arguments) {
                // Array positions map to children by index; a short or null array leaves the
                // missing child null.
                this.argumentNodes0_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
                this.argumentNodes1_ = arguments != null && 1 < arguments.length ? arguments[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                // The loop runs at most once and serves only as a block that can be exited: it
                // returns when the cached node is present and breaks otherwise, so the null check
                // stays within the active-flag branch.
                if ((state_0 & 0b1) != 0 /* is-active readline(Object, Object, ToJavaStringWithDefaultNode, FromJavaStringNode, BooleanCastWithDefaultNode) */) while (true) {
                    TruffleString.FromJavaStringNode fromJavaStringNode__ = this.fromJavaStringNode_;
                    // A set flag with no cached node is still treated as unspecialized and goes to
                    // the slow path.
                    if (fromJavaStringNode__ != null) {
                        return readline(argumentNodes0Value_, argumentNodes1Value_, INLINED_TO_JAVA_STRING_WITH_DEFAULT_NODE_, fromJavaStringNode__, INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_);
                    }
                    break;
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Both already evaluated values are handed over, so the children are not evaluated
                // twice.
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Has no type guard, so any pair of values is accepted and this node never throws
             * UnsupportedSpecializationException.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                // insert adopts the new node as a child of this one before it is stored, so its
                // parent pointer is set.
                TruffleString.FromJavaStringNode fromJavaStringNode__ = (TruffleString.FromJavaStringNode) insert((TruffleString.FromJavaStringNode.create()));
                // Guards the rule that this cache is never the default null value; create
                // returning null would fail here with the message given.
                Objects.requireNonNull(fromJavaStringNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence orders the writes that set up the new node before the store below, so
                // a thread that reads a non-null fromJavaStringNode_ sees a fully set up node.
                VarHandle.storeStoreFence();
                this.fromJavaStringNode_ = fromJavaStringNode__;
                // The flag is set after the cache is stored, so once the flag is visible the fast
                // path can also find the node.
                state_0 = state_0 | 0b1 /* add-active readline(Object, Object, ToJavaStringWithDefaultNode, FromJavaStringNode, BooleanCastWithDefaultNode) */;
                state_0_ = state_0;
                // Uses the local reference just created rather than reading the field again.
                return readline(argumentNodes0Value, argumentNodes1Value, INLINED_TO_JAVA_STRING_WITH_DEFAULT_NODE_, fromJavaStringNode__, INLINED_BOOLEAN_CAST_WITH_DEFAULT_NODE_);
            }

        }

    }
    /**
     * Builds a node with no evaluated inputs that delegates directly to point.
     */
    @GeneratedBy(ReadlineNodes.PointNode.class)
    public static final class PointNodeFactory implements NodeFactory<ReadlineNodes.PointNode> {

        private PointNodeFactory() {
        }

        @Override
        public Class<ReadlineNodes.PointNode> getNodeClass() {
            return ReadlineNodes.PointNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                            RubyNode[].class));
        }

        @SuppressWarnings("unchecked")
        @Override
        public ReadlineNodes.PointNode createNode(Object... arguments) {
            // One RubyNode[] or null is required; the value is not kept by the node built from it.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ReadlineNodes.PointNode> getInstance() {
            return POINT_NODE_FACTORY_INSTANCE;
        }

        private static final PointNodeFactory POINT_NODE_FACTORY_INSTANCE = new PointNodeFactory();

        @NeverDefault
        public static ReadlineNodes.PointNode create(RubyNode[] argumentNodes) {
            return new PointNodeGen(argumentNodes);
        }

        @GeneratedBy(ReadlineNodes.PointNode.class)
        public static final class PointNodeGen extends ReadlineNodes.PointNode {

            /**
             * The node has no children, so the arguments are dropped.
             */
            private PointNodeGen(RubyNode[] arguments) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Called on every execution with no state check.
                return point();
            }

        }

    }
    /**
     * Builds a node with two separate RubyNode children, self and text. Unlike most factories
     * here, its construction signature lists them individually rather than as an array.
     */
    @GeneratedBy(ReadlineNodes.InsertTextNode.class)
    public static final class InsertTextNodeFactory implements NodeFactory<ReadlineNodes.InsertTextNode> {

        private InsertTextNodeFactory() {
        }

        @Override
        public Class<ReadlineNodes.InsertTextNode> getNodeClass() {
            return ReadlineNodes.InsertTextNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                            RubyNode.class,
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                            RubyNode.class,
                            RubyNode.class));
        }

        @SuppressWarnings("unchecked")
        @Override
        public ReadlineNodes.InsertTextNode createNode(Object... arguments) {
            // Exactly two arguments, each null or a RubyNode; a RubyNode[] here would fail the
            // check and throw.
            if (arguments.length == 2 && (arguments[0] == null || arguments[0] instanceof RubyNode) && (arguments[1] == null || arguments[1] instanceof RubyNode) ) {
                return create((RubyNode) arguments[0], (RubyNode) arguments[1]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ReadlineNodes.InsertTextNode> getInstance() {
            return INSERT_TEXT_NODE_FACTORY_INSTANCE;
        }

        /**
         * Shared factory singleton.
         */
        private static final InsertTextNodeFactory INSERT_TEXT_NODE_FACTORY_INSTANCE = new InsertTextNodeFactory();

        @NeverDefault
        public static ReadlineNodes.InsertTextNode create(RubyNode self, RubyNode text) {
            return new InsertTextNodeGen(self, text);
        }

        @GeneratedBy(ReadlineNodes.InsertTextNode.class)
        public static final class InsertTextNodeGen extends ReadlineNodes.InsertTextNode {

            /**
             * Accessor for state_0_, which carries this node's flag at bit 0 and the string
             * conversion helper's state above it.
             */
            private static final InlineSupport.StateField STATE_0_InsertTextNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * subUpdater(1, 12) gives the inlined ToJavaStringNode bits 1 through 12, keeping
             * clear of bit 0; its two child references live in the fields below.
             */
            private static final ToJavaStringNode INLINED_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(ToJavaStringNode.class, STATE_0_InsertTextNode_UPDATER.subUpdater(1, 12), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toJavaStringNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toJavaStringNode__field2_", Node.class)));
            /**
             * Receiver expression; its value has to be a RubyBasicObject.
             */
            @Node.Child private RubyNode self_;
            /**
             * Text expression; its value may be any type because conversion happens inside
             * insertText.
             */
            @Node.Child private RubyNode text_;
            /**
             * Bit 0 flags the specialization; because the helper's bits share this word, the fast
             * path tests bit 0 with a mask instead of comparing the whole word with zero.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node toJavaStringNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node toJavaStringNode__field2_;

            private InsertTextNodeGen(RubyNode self, RubyNode text) {
                this.self_ = self;
                this.text_ = text;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object selfValue_ = self_.execute(frameValue);
                Object textValue_ = text_.execute(frameValue);
                // Only the receiver type is guarded; the text value passes through as an Object to
                // be converted by the inlined helper.
                if ((state_0 & 0b1) != 0 /* is-active */ && selfValue_ instanceof RubyBasicObject) {
                    RubyBasicObject selfValue__ = (RubyBasicObject) selfValue_;
                    return insertText(selfValue__, textValue_, INLINED_TO_JAVA_STRING_NODE_);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(selfValue_, textValue_);
            }

            /**
             * Returns RubyBasicObject because insertText returns the receiver type in this node.
             */
            private RubyBasicObject executeAndSpecialize(Object selfValue, Object textValue) {
                int state_0 = state_0_;
                if (selfValue instanceof RubyBasicObject) {
                    RubyBasicObject selfValue_ = (RubyBasicObject) selfValue;
                    // OR-ing keeps the helper's bits in the same word intact.
                    state_0 = state_0 | 0b1 /* add-active InsertText(RubyBasicObject, Object, ToJavaStringNode) */;
                    state_0_ = state_0;
                    return insertText(selfValue_, textValue, INLINED_TO_JAVA_STRING_NODE_);
                }
                // Reached when self is not a RubyBasicObject; both children and both values are
                // reported even though only self is checked.
                throw new UnsupportedSpecializationException(this, new Node[] {this.self_, this.text_}, selfValue, textValue);
            }

        }

    }
    /**
     * Builds a node with one evaluated input taken from the first element of a RubyNode[].
     */
    @GeneratedBy(ReadlineNodes.DeleteTextNode.class)
    public static final class DeleteTextNodeFactory implements NodeFactory<ReadlineNodes.DeleteTextNode> {

        private DeleteTextNodeFactory() {
        }

        @Override
        public Class<ReadlineNodes.DeleteTextNode> getNodeClass() {
            return ReadlineNodes.DeleteTextNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                            RubyNode[].class));
        }

        @SuppressWarnings("unchecked")
        @Override
        public ReadlineNodes.DeleteTextNode createNode(Object... arguments) {
            // Same single RubyNode[] check as the other array-based factories.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ReadlineNodes.DeleteTextNode> getInstance() {
            return DELETE_TEXT_NODE_FACTORY_INSTANCE;
        }

        private static final DeleteTextNodeFactory DELETE_TEXT_NODE_FACTORY_INSTANCE = new DeleteTextNodeFactory();

        @NeverDefault
        public static ReadlineNodes.DeleteTextNode create(RubyNode[] argumentNodes) {
            return new DeleteTextNodeGen(argumentNodes);
        }

        @GeneratedBy(ReadlineNodes.DeleteTextNode.class)
        public static final class DeleteTextNodeGen extends ReadlineNodes.DeleteTextNode {

            /**
             * Only child; its value must be a RubyBasicObject.
             */
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Nonzero means deleteText has been specialized; bit 0 is the only bit ever set.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private DeleteTextNodeGen(RubyNode[] arguments) {
                // Element 0 is kept if present; a null or empty array leaves the child null.
                this.argumentNodes0_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                // The type check is repeated on every call even after specialization, because the
                // bit records only that the case was seen.
                if (state_0 != 0 /* is-active */ && argumentNodes0Value_ instanceof RubyBasicObject) {
                    RubyBasicObject argumentNodes0Value__ = (RubyBasicObject) argumentNodes0Value_;
                    return deleteText(argumentNodes0Value__);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Sets the bit and calls deleteText for a RubyBasicObject, and throws for any other
             * value.
             */
            private RubyBasicObject executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyBasicObject) {
                    RubyBasicObject argumentNodes0Value_ = (RubyBasicObject) argumentNodes0Value;
                    state_0 = state_0 | 0b1 /* add-active DeleteText(RubyBasicObject) */;
                    state_0_ = state_0;
                    return deleteText(argumentNodes0Value_);
                }
                // The error carries the one child and its value.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

    }
    /**
     * Builds a node with no evaluated inputs that returns whatever lineBuffer produces.
     */
    @GeneratedBy(ReadlineNodes.LineBufferNode.class)
    public static final class LineBufferNodeFactory implements NodeFactory<ReadlineNodes.LineBufferNode> {

        private LineBufferNodeFactory() {
        }

        @Override
        public Class<ReadlineNodes.LineBufferNode> getNodeClass() {
            return ReadlineNodes.LineBufferNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                            RubyNode[].class));
        }

        @SuppressWarnings("unchecked")
        @Override
        public ReadlineNodes.LineBufferNode createNode(Object... arguments) {
            // Accepts one RubyNode[] or null, which the node ignores.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ReadlineNodes.LineBufferNode> getInstance() {
            return LINE_BUFFER_NODE_FACTORY_INSTANCE;
        }

        private static final LineBufferNodeFactory LINE_BUFFER_NODE_FACTORY_INSTANCE = new LineBufferNodeFactory();

        @NeverDefault
        public static ReadlineNodes.LineBufferNode create(RubyNode[] argumentNodes) {
            return new LineBufferNodeGen(argumentNodes);
        }

        @GeneratedBy(ReadlineNodes.LineBufferNode.class)
        public static final class LineBufferNodeGen extends ReadlineNodes.LineBufferNode {

            /**
             * No children are kept, so the arguments are unused.
             */
            private LineBufferNodeGen(RubyNode[] arguments) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Called directly each time; there is no state to check.
                return lineBuffer();
            }

        }

    }
    /**
     * Builds a node that evaluates two children, an int followed by a RubyIO, taken from the first
     * two elements of a RubyNode[].
     */
    @GeneratedBy(ReadlineNodes.SetInputNode.class)
    public static final class SetInputNodeFactory implements NodeFactory<ReadlineNodes.SetInputNode> {

        private SetInputNodeFactory() {
        }

        @Override
        public Class<ReadlineNodes.SetInputNode> getNodeClass() {
            return ReadlineNodes.SetInputNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                            RubyNode.class,
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                            RubyNode[].class));
        }

        @SuppressWarnings("unchecked")
        @Override
        public ReadlineNodes.SetInputNode createNode(Object... arguments) {
            // One RubyNode[] or null is required; two loose RubyNode arguments are rejected.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ReadlineNodes.SetInputNode> getInstance() {
            return SET_INPUT_NODE_FACTORY_INSTANCE;
        }

        private static final SetInputNodeFactory SET_INPUT_NODE_FACTORY_INSTANCE = new SetInputNodeFactory();

        @NeverDefault
        public static ReadlineNodes.SetInputNode create(RubyNode[] argumentNodes) {
            return new SetInputNodeGen(argumentNodes);
        }

        @GeneratedBy(ReadlineNodes.SetInputNode.class)
        public static final class SetInputNodeGen extends ReadlineNodes.SetInputNode {

            /**
             * First input; its value must be a boxed Integer, so a value of another numeric type
             * such as Long does not match.
             */
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Second input; its value must be a RubyIO.
             */
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Bit 0 records that setInput has been specialized.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private SetInputNodeGen(RubyNode[] arguments) {
                // Children are taken by position; any element beyond index 1 is ignored.
                this.argumentNodes0_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
                this.argumentNodes1_ = arguments != null && 1 < arguments.length ? arguments[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Returns a new array of the two kept children.
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                // Both guards must hold: an Integer first value with a non-RubyIO second value
                // falls out of the nested test and reaches the slow path.
                if (state_0 != 0 /* is-active */ && argumentNodes0Value_ instanceof Integer) {
                    int argumentNodes0Value__ = (int) argumentNodes0Value_;
                    if (argumentNodes1Value_ instanceof RubyIO) {
                        RubyIO argumentNodes1Value__ = (RubyIO) argumentNodes1Value_;
                        return setInput(argumentNodes0Value__, argumentNodes1Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Returns int because setInput returns int here; the result is boxed again when
             * execute returns it as Object.
             */
            private int executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                // Repeats both type checks; the bit is set only after both pass.
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (int) argumentNodes0Value;
                    if (argumentNodes1Value instanceof RubyIO) {
                        RubyIO argumentNodes1Value_ = (RubyIO) argumentNodes1Value;
                        state_0 = state_0 | 0b1 /* add-active SetInput(int, RubyIO) */;
                        state_0_ = state_0;
                        return setInput(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // Reached when either value has the wrong type; both children and values are
                // reported.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }

    }
    /**
     * Builds the output counterpart of the input node: it has the same two inputs, an Integer then
     * a RubyIO, and dispatches to setOutput.
     */
    @GeneratedBy(ReadlineNodes.SetOutputNode.class)
    public static final class SetOutputNodeFactory implements NodeFactory<ReadlineNodes.SetOutputNode> {

        private SetOutputNodeFactory() {
        }

        @Override
        public Class<ReadlineNodes.SetOutputNode> getNodeClass() {
            return ReadlineNodes.SetOutputNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                            RubyNode.class,
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(
                            RubyNode[].class));
        }

        @SuppressWarnings("unchecked")
        @Override
        public ReadlineNodes.SetOutputNode createNode(Object... arguments) {
            // Same one-argument RubyNode[] check as the input factory.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[]) ) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<ReadlineNodes.SetOutputNode> getInstance() {
            return SET_OUTPUT_NODE_FACTORY_INSTANCE;
        }

        private static final SetOutputNodeFactory SET_OUTPUT_NODE_FACTORY_INSTANCE = new SetOutputNodeFactory();

        @NeverDefault
        public static ReadlineNodes.SetOutputNode create(RubyNode[] argumentNodes) {
            return new SetOutputNodeGen(argumentNodes);
        }

        @GeneratedBy(ReadlineNodes.SetOutputNode.class)
        public static final class SetOutputNodeGen extends ReadlineNodes.SetOutputNode {

            /**
             * First input, matched as a boxed Integer and unboxed before the call.
             */
            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Second input, which must be a RubyIO.
             */
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Nonzero after the first successful call; the value is never cleared.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private SetOutputNodeGen(RubyNode[] arguments) {
                // A second array element is needed; a one-element array leaves this child null.
                this.argumentNodes0_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
                this.argumentNodes1_ = arguments != null && 1 < arguments.length ? arguments[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Exposes the two kept children as a new array.
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                // Mirrors the input node: the state bit and both type checks must pass before
                // setOutput is called directly.
                if (state_0 != 0 /* is-active */ && argumentNodes0Value_ instanceof Integer) {
                    int argumentNodes0Value__ = (int) argumentNodes0Value_;
                    if (argumentNodes1Value_ instanceof RubyIO) {
                        RubyIO argumentNodes1Value__ = (RubyIO) argumentNodes1Value_;
                        return setOutput(argumentNodes0Value__, argumentNodes1Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Specializes on the first matching pair and returns setOutput's int result.
             */
            private int executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Integer) {
                    int argumentNodes0Value_ = (int) argumentNodes0Value;
                    if (argumentNodes1Value instanceof RubyIO) {
                        RubyIO argumentNodes1Value_ = (RubyIO) argumentNodes1Value;
                        // The bit is set before the call, so an exception thrown inside setOutput
                        // does not undo specialization.
                        state_0 = state_0 | 0b1 /* add-active SetOutput(int, RubyIO) */;
                        state_0_ = state_0;
                        return setOutput(argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // Any other combination throws, carrying both children and both raw values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }

    }
}
