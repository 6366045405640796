/*
 * Supplies the node factories for a set of debug builtins and full node classes for three of them.
 * getFactories returns one shared factory per builtin, and each factory turns a single RubyNode[]
 * argument into a node that keeps only the first element as its child. DebugPrintNodeGen evaluates
 * that child and calls debugPrint directly. TStringToDebugPrintNodeGen and FlattenStringNodeGen
 * evaluate the child and take a fast path once a cached data node exists and the value passes the
 * Ruby-string check. Otherwise they drop to the interpreter, build and publish that data node by
 * compare-and-set, and throw UnsupportedSpecializationException for values that are not Ruby
 * strings.
 */
package org.renvitia.debug;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Objects;
import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.core.string.RubyString;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyNode;
import org.renvitia.language.library.RubyStringLibrary;

@GeneratedBy(TruffleDebugNodes.class)
public final class TruffleDebugNodesFactory {

    /**
     * Resolves the ArrayStoreLibrary factory once, when this class is initialized, and shares it
     * across the whole class.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    /**
     * Builds an unmodifiable List.of from the getInstance results. Each getInstance returns a
     * static singleton, so repeated calls yield the same factory objects in the same order.
     */
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        return List.of(DebugPrintNodeFactory.getInstance(),
                TStringToDebugPrintNodeFactory.getInstance(), FlattenStringNodeFactory.getInstance(),
                BreakNodeFactory.getInstance(), RemoveNodeFactory.getInstance(), JavaClassOfNodeFactory.getInstance(),
                PrintBacktraceNodeFactory.getInstance(), ParseASTNodeFactory.getInstance(),
                ProfileTranslatorNodeFactory.getInstance(), ASTNodeFactory.getInstance(),
                PrintASTNodeFactory.getInstance(), PrintSourceSectionsNodeFactory.getInstance(),
                ASTSizeNodeFactory.getInstance(), ShapeNodeFactory.getInstance(), ArrayStorageNodeFactory.getInstance(),
                ArrayCapacityNodeFactory.getInstance(), HashStorageNodeFactory.getInstance(),
                IsSharedCoreMethodNodeFactory.getInstance(), LogWarningNodeFactory.getInstance(),
                LogInfoNodeFactory.getInstance(), LogConfigNodeFactory.getInstance(),
                ThrowJavaExceptionNodeFactory.getInstance(), ThrowJavaExceptionWithCauseNodeFactory.getInstance(),
                ThrowAssertionErrorNodeFactory.getInstance(), AssertNodeFactory.getInstance(),
                AssertPrimitiveNodeFactory.getInstance(), JavaClassNodeFactory.getInstance(),
                JavaObjectNodeFactory.getInstance(), JavaNullNodeFactory.getInstance(),
                JavaCharacterNodeFactory.getInstance(), ForeignNullNodeFactory.getInstance(),
                ForeignPointerNodeFactory.getInstance(), ForeignObjectNodeFactory.getInstance(),
                ForeignObjectWithMembersNodeFactory.getInstance(), ForeignArrayNodeFactory.getInstance(),
                ForeignPointerArrayNodeFactory.getInstance(), ForeignIteratorNodeFactory.getInstance(),
                ForeignIterableNodeFactory.getInstance(), ForeignIteratorIterableNodeFactory.getInstance(),
                ForeignHashNodeFactory.getInstance(), ForeignExecutableNodeFactory.getInstance(),
                ForeignIdentityFunctionNodeFactory.getInstance(), ForeignStringNodeFactory.getInstance(),
                ForeignExceptionNodeFactory.getInstance(), ForeignBoxedNumberNodeFactory.getInstance(),
                LongNodeFactory.getInstance(), AssociatedNodeFactory.getInstance(),
                DrainFinalizationQueueNodeFactory.getInstance(),
                FrameDeclarationContextToStringNodeFactory.getInstance(), IterateFrameBindingsNodeFactory.getInstance(),
                ParseNameOfMethodNodeFactory.getInstance(), CreatePolyglotThreadFactory.getInstance(),
                PrimitiveNamesNodeFactory.getInstance(), HandleCreationCountNodeFactory.getInstance(),
                IsMultiThreadedNodeFactory.getInstance(), ParseAndDumpTruffleASTNodeFactory.getInstance(),
                ParsePublicNodeFactory.getInstance());
    }

    /**
     * Describes DebugPrintNode to callers that work with NodeFactory and creates instances of its
     * concrete subclass.
     */
    @GeneratedBy(TruffleDebugNodes.DebugPrintNode.class)
    public static final class DebugPrintNodeFactory implements NodeFactory<TruffleDebugNodes.DebugPrintNode> {

        /**
         * Kept private so that DEBUG_PRINT_NODE_FACTORY_INSTANCE is the only instance of this
         * factory.
         */
        private DebugPrintNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.DebugPrintNode> getNodeClass() {
            return TruffleDebugNodes.DebugPrintNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Declares one executed child of type RubyNode, which matches the single
            // argumentNodes0_ field that the node evaluates.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Declares exactly one construction signature, a lone RubyNode[] parameter, which
            // createNode checks against.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public TruffleDebugNodes.DebugPrintNode createNode(Object... arguments) {
            // Accepts exactly one argument that is a RubyNode[] or null, since casting null
            // succeeds. For example, createNode(new RubyNode[]{a}) builds a node with child a,
            // while createNode(a, b) or createNode(a) throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] instanceof RubyNode[] || arguments[0] == null)) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TruffleDebugNodes.DebugPrintNode> getInstance() {
            // The singleton is set by the static initializer below, which runs when this nested
            // class is initialized and so before any outside call can reach this method.
            return DEBUG_PRINT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleDebugNodes.DebugPrintNode create(RubyNode[] argumentNodes) {
            return new DebugPrintNodeGen(argumentNodes);
        }

        private static final DebugPrintNodeFactory DEBUG_PRINT_NODE_FACTORY_INSTANCE = new DebugPrintNodeFactory();

        @GeneratedBy(TruffleDebugNodes.DebugPrintNode.class)
        public static final class DebugPrintNodeGen extends TruffleDebugNodes.DebugPrintNode {

            private DebugPrintNodeGen(RubyNode[] argumentNodes) {
                // Only element 0 becomes the child, and any extra elements are ignored. For a null
                // or empty array the child field stays null.
                this.argumentNodes0_ = (((argumentNodes != null) && (0 < argumentNodes.length)) ? argumentNodes[0] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Evaluates the child on every call. This node keeps no specialization state of
                // its own, so there is no fast-path check and no fallback.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Passes the shared INLINED_STRINGS_ instance so that debugPrint can inspect the
                // value. The inlined library keeps its state in this node's state_0_ field.
                return debugPrint(argumentNodes0Value_, INLINED_STRINGS_);
            }

            @Node.Child private RubyNode argumentNodes0_;

            /**
             * Holds the inlined RubyStringLibrary state bits. The field is written through
             * STATE_0_DebugPrintNode_UPDATER rather than by direct assignment, which is why it is
             * marked UnsafeAccessedField.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            private static final InlineSupport.StateField STATE_0_DebugPrintNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * subUpdater(0, 6) reserves bits 0 through 5 of state_0_ for the inlined string
             * library.
             */
            private static final RubyStringLibrary INLINED_STRINGS_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, STATE_0_DebugPrintNode_UPDATER.subUpdater(0, 6)));
        }

    }
    @GeneratedBy(TruffleDebugNodes.TStringToDebugPrintNode.class)
    public static final class TStringToDebugPrintNodeFactory implements NodeFactory<TruffleDebugNodes.TStringToDebugPrintNode> {

        private TStringToDebugPrintNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.TStringToDebugPrintNode> getNodeClass() {
            return TruffleDebugNodes.TStringToDebugPrintNode.class;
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
        public TruffleDebugNodes.TStringToDebugPrintNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] instanceof RubyNode[] || arguments[0] == null)) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TruffleDebugNodes.TStringToDebugPrintNode> getInstance() {
            return TSTRING_TO_DEBUG_PRINT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleDebugNodes.TStringToDebugPrintNode create(RubyNode[] argumentNodes) {
            return new TStringToDebugPrintNodeGen(argumentNodes);
        }

        private static final TStringToDebugPrintNodeFactory TSTRING_TO_DEBUG_PRINT_NODE_FACTORY_INSTANCE = new TStringToDebugPrintNodeFactory();

        @GeneratedBy(TruffleDebugNodes.TStringToDebugPrintNode.class)
        public static final class TStringToDebugPrintNodeGen extends TruffleDebugNodes.TStringToDebugPrintNode {

            private TStringToDebugPrintNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (((argumentNodes != null) && (0 < argumentNodes.length)) ? argumentNodes[0] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Reads the state before evaluating the child. Bit 1 is set only after the cache
                // node has been published, so a nonzero state means toStringDebug_cache is ready
                // to use.
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0) {
                    ToStringDebugData s0_ = this.toStringDebug_cache;
                    if (s0_ != null) {
                        Node node__ = s0_;
                        // The inlined check receives the cache node as its owner because the
                        // library keeps its state bits in that node's toStringDebug_state_0_
                        // field.
                        if ((INLINED_STRINGS_.isRubyString(node__, argumentNodes0Value_))) {
                            return toStringDebug(argumentNodes0Value_, node__, INLINED_STRINGS_, s0_.fromJavaStringNode_);
                        }
                    }
                }
                // Any miss invalidates compiled code and continues in the interpreter, so
                // specializing can change state and the cache node.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Finds or creates the one allowed cache node for the value, then calls toStringDebug
             * or throws if the value fails the string check.
             */
            private RubyString executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                Node node__ = null;
                ToStringDebugData s0_;
                // Retry until the cache node is published or the cache limit is reached
                while (true) {
                    // Counts existing cache entries that rejected the value. The limit is one
                    // entry, so a single rejection ends the search.
                    int count0_ = 0;
                    s0_ = TO_STRING_DEBUG_CACHE_UPDATER.getVolatile(this);
                    ToStringDebugData s0_original = s0_;
                    // If a published node exists but rejects the value, s0_ becomes null and
                    // count0_ reaches 1. The loop then breaks and the method throws.
                    if (s0_ != null) {
                        node__ = s0_;
                        if (!INLINED_STRINGS_.isRubyString(node__, argumentNodes0Value)) {
                            count0_++;
                            s0_ = null;
                        }
                    }
                    if (s0_ != null || count0_ >= 1) {
                        break;
                    }
                    // insert adopts the new data node as a child of this node before the check
                    // runs, so the inlined library state has a parent in the tree.
                    s0_ = insert(new ToStringDebugData());
                    node__ = s0_;
                    // If a fresh node's check fails, the value is not a Ruby string under any
                    // cache, so the method gives up without publishing.
                    if (!INLINED_STRINGS_.isRubyString(node__, argumentNodes0Value)) {
                        s0_ = null;
                        break;
                    }
                    // Adopts FromJavaStringNode under the data node, not under this node, so it
                    // belongs to the cache entry being built.
                    TruffleString.FromJavaStringNode fromJavaStringNode__ = s0_.insert(TruffleString.FromJavaStringNode.create());
                    Objects.requireNonNull(fromJavaStringNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The child is set before the compare-and-set, so any thread that reads the
                    // published node sees a complete entry.
                    s0_.fromJavaStringNode_ = fromJavaStringNode__;
                    // Publishes only if the field still holds the value read at the top of this
                    // pass. If another thread published first, the loop rereads the field and
                    // checks that thread's node instead.
                    if (TO_STRING_DEBUG_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                        // The state bit is set only after a successful publish, so the fast path
                        // in execute never sees bit 1 without a cache node.
                        state_0 |= 1;
                        this.state_0_ = state_0;
                        break;
                    }
                }
                if (s0_ != null) {
                    return toStringDebug(argumentNodes0Value, node__, INLINED_STRINGS_, s0_.fromJavaStringNode_);
                } else {
                    // Reports the child node and the value that failed. For example, if the child
                    // evaluates to a plain Integer, the value fails isRubyString and this
                    // exception carries that Integer.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
                }
            }

            @Node.Child private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * The single cache entry. It is read directly on the fast path and written only
             * through TO_STRING_DEBUG_CACHE_UPDATER, by compare-and-set.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private ToStringDebugData toStringDebug_cache;

            /**
             * Obtained through ToStringDebugData.lookup_ because toStringDebug_state_0_ is private
             * to that nested class.
             */
            private static final InlineSupport.StateField TO_STRING_DEBUG_TSTRING_TO_DEBUG_PRINT_NODE_TO_STRING_DEBUG_STATE_0_UPDATER = InlineSupport.StateField.create(ToStringDebugData.lookup_(), "toStringDebug_state_0_");
            static final InlineSupport.ReferenceField<ToStringDebugData> TO_STRING_DEBUG_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toStringDebug_cache", ToStringDebugData.class);
            /**
             * One static library instance serves every node. Its per-node state lives in bits 0
             * through 5 of each data node's toStringDebug_state_0_, which is why each call passes
             * node__.
             */
            private static final RubyStringLibrary INLINED_STRINGS_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, TO_STRING_DEBUG_TSTRING_TO_DEBUG_PRINT_NODE_TO_STRING_DEBUG_STATE_0_UPDATER.subUpdater(0, 6)));

            /**
             * DenyReplace keeps this data node from being swapped out by node replacement, so the
             * reference published in toStringDebug_cache stays the one in the tree.
             */
            @DenyReplace
            @GeneratedBy(TruffleDebugNodes.TStringToDebugPrintNode.class)
            private static final class ToStringDebugData extends Node implements DSLSupport.SpecializationDataNode {

                ToStringDebugData() {
                }

                /**
                 * Returns a lookup created inside this class, which grants the outer class's
                 * static updater access to the private state field.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

                /**
                 * Set once, before the node is published, and read by both the fast path and
                 * executeAndSpecialize when calling toStringDebug.
                 */
                @Node.Child TruffleString.FromJavaStringNode fromJavaStringNode_;

                /**
                 * Bit storage for the inlined RubyStringLibrary, reached only through
                 * TO_STRING_DEBUG_TSTRING_TO_DEBUG_PRINT_NODE_TO_STRING_DEBUG_STATE_0_UPDATER.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int toStringDebug_state_0_;
            }

        }
    }
    /**
     * Describes FlattenStringNode and creates its concrete subclass. It uses the same single
     * RubyNode[] signature as the other two factories.
     */
    @GeneratedBy(TruffleDebugNodes.FlattenStringNode.class)
    public static final class FlattenStringNodeFactory implements NodeFactory<TruffleDebugNodes.FlattenStringNode> {

        private FlattenStringNodeFactory() {
        }

        @Override
        public Class<TruffleDebugNodes.FlattenStringNode> getNodeClass() {
            return TruffleDebugNodes.FlattenStringNode.class;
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
        public TruffleDebugNodes.FlattenStringNode createNode(Object... arguments) {
            // Rejects any call that does not pass exactly one RubyNode[] or null. Passing two
            // arrays, for example, throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] instanceof RubyNode[] || arguments[0] == null)) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<TruffleDebugNodes.FlattenStringNode> getInstance() {
            return FLATTEN_STRING_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static TruffleDebugNodes.FlattenStringNode create(RubyNode[] argumentNodes) {
            return new FlattenStringNodeGen(argumentNodes);
        }

        private static final FlattenStringNodeFactory FLATTEN_STRING_NODE_FACTORY_INSTANCE = new FlattenStringNodeFactory();

        @GeneratedBy(TruffleDebugNodes.FlattenStringNode.class)
        public static final class FlattenStringNodeGen extends TruffleDebugNodes.FlattenStringNode {

            private FlattenStringNodeGen(RubyNode[] argumentNodes) {
                // Takes the first array element as the sole child, and for a null or empty array
                // the child is left null.
                this.argumentNodes0_ = (((argumentNodes != null) && (0 < argumentNodes.length)) ? argumentNodes[0] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // A zero state means no cache node has been published yet, so every call goes
                // straight to specialization.
                if (state_0 != 0) {
                    FlattenStringData s0_ = this.flattenString_cache;
                    if (s0_ != null) {
                        Node node__ = s0_;
                        // Checks the value with the inlined library, using the cache node as owner
                        // of its state bits, before it takes the fast path.
                        if ((INLINED_LIB_STRING_.isRubyString(node__, argumentNodes0Value_))) {
                            // Passes the cached FromByteArrayNode together with the library to
                            // flattenString.
                            return flattenString(argumentNodes0Value_, node__, s0_.fromByteArrayNode_, INLINED_LIB_STRING_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Works like TStringToDebugPrintNodeGen's specialization but caches a
             * FromByteArrayNode. At most one data node is ever published here.
             */
            private RubyString executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                Node node__ = null;
                FlattenStringData s0_;
                // Retry until the cache node is published or the cache limit is reached
                while (true) {
                    int count0_ = 0;
                    s0_ = FLATTEN_STRING_CACHE_UPDATER.getVolatile(this);
                    FlattenStringData s0_original = s0_;
                    if (s0_ != null) {
                        node__ = s0_;
                        // An existing entry that rejects the value uses up the one-entry limit, so
                        // the search stops and the call throws.
                        if (!INLINED_LIB_STRING_.isRubyString(node__, argumentNodes0Value)) {
                            count0_++;
                            s0_ = null;
                        }
                    }
                    if (s0_ != null || count0_ >= 1) {
                        break;
                    }
                    // A new data node is adopted before its first check so that the inlined
                    // library can write state into flattenString_state_0_.
                    s0_ = insert(new FlattenStringData());
                    node__ = s0_;
                    if (!INLINED_LIB_STRING_.isRubyString(node__, argumentNodes0Value)) {
                        s0_ = null;
                        break;
                    }
                    // The byte-array conversion node is adopted under the data node and attached
                    // before publication.
                    TruffleString.FromByteArrayNode fromByteArrayNode__ = s0_.insert(TruffleString.FromByteArrayNode.create());
                    Objects.requireNonNull(fromByteArrayNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s0_.fromByteArrayNode_ = fromByteArrayNode__;
                    // The compare-and-set fails if another thread changed the cache field since
                    // the read. The loop then checks the node that thread installed.
                    if (FLATTEN_STRING_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                        state_0 |= 1;
                        this.state_0_ = state_0;
                        break;
                    }
                }
                if (s0_ != null) {
                    return flattenString(argumentNodes0Value, node__, s0_.fromByteArrayNode_, INLINED_LIB_STRING_);
                } else {
                    // Reached only when the value fails the Ruby-string check, whether against the
                    // existing entry or a fresh one.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
                }
            }

            @Node.Child private RubyNode argumentNodes0_;

            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Published once, by compare-and-set through FLATTEN_STRING_CACHE_UPDATER, and never
             * cleared.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private FlattenStringData flattenString_cache;

            private static final InlineSupport.StateField FLATTEN_STRING_FLATTEN_STRING_NODE_FLATTEN_STRING_STATE_0_UPDATER = InlineSupport.StateField.create(FlattenStringData.lookup_(), "flattenString_state_0_");
            static final InlineSupport.ReferenceField<FlattenStringData> FLATTEN_STRING_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "flattenString_cache", FlattenStringData.class);
            /**
             * The shared library instance keeps its state in bits 0 through 5 of
             * flattenString_state_0_ in whichever data node is passed as owner.
             */
            private static final RubyStringLibrary INLINED_LIB_STRING_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, FLATTEN_STRING_FLATTEN_STRING_NODE_FLATTEN_STRING_STATE_0_UPDATER.subUpdater(0, 6)));

            /**
             * Holds the per-specialization child and the library state bits for one cache entry.
             * DenyReplace keeps the published reference valid.
             */
            @DenyReplace
            @GeneratedBy(TruffleDebugNodes.FlattenStringNode.class)
            private static final class FlattenStringData extends Node implements DSLSupport.SpecializationDataNode {

                FlattenStringData() {
                }

                /**
                 * Gives the outer class's static state updater private access to
                 * flattenString_state_0_.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

                /**
                 * Filled before publication and read on every call that succeeds.
                 */
                @Node.Child TruffleString.FromByteArrayNode fromByteArrayNode_;

                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int flattenString_state_0_;
            }

        }
    }
}
