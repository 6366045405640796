/*
 * Builds the specializing nodes behind the regexp primitives, plus the factories that create them
 * from arrays of argument nodes. Each node evaluates its child nodes, checks the value types, and
 * calls a specialization method inherited from its abstract parent. Each node keeps an int state
 * word whose low bit marks its specialization as active. On the first call, or on any call where a
 * guard or cached helper is missing, control leaves compiled code for executeAndSpecialize, which
 * creates the cached helpers, sets the bit and makes the call. Inlined helpers, such as the
 * encoding-preparation node, keep their state in bit ranges of the host node's state word and in
 * its reference fields.
 */
package org.renvitia.core.regexp;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.IntField;
import com.oracle.truffle.api.dsl.InlineSupport.LongField;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredFields;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;
import com.oracle.truffle.api.profiles.InlinedIntValueProfile;
import com.oracle.truffle.api.profiles.InlinedLoopConditionProfile;
import com.oracle.truffle.api.strings.TruffleString.GetByteCodeRangeNode;
import com.oracle.truffle.api.strings.TruffleString.GetInternalByteArrayNode;
import com.oracle.truffle.api.strings.TruffleString.SubstringByteIndexNode;
import com.oracle.truffle.api.strings.TruffleString.SwitchEncodingNode;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;

import org.graalvm.shadowed.org.joni.Matcher;
import org.renvitia.core.array.ArrayBuilderNode;
import org.renvitia.core.encoding.Encodings;
import org.renvitia.core.encoding.RubyEncoding;
import org.renvitia.core.hash.library.HashStoreLibrary;
import org.renvitia.core.kernel.KernelNodes.SameOrEqualNode;
import org.renvitia.core.kernel.KernelNodesFactory.SameOrEqualNodeGen;
import org.renvitia.core.regexp.TruffleRegexpNodes.CompiledRegexpHashArray;
import org.renvitia.core.regexp.TruffleRegexpNodes.IsLinearTimeNode;
import org.renvitia.core.regexp.TruffleRegexpNodes.LazyMatchInRegionNode;
import org.renvitia.core.regexp.TruffleRegexpNodes.LazyTruffleStringSubstringByteIndexNode;
import org.renvitia.core.regexp.TruffleRegexpNodes.MatchInRegionNode;
import org.renvitia.core.regexp.TruffleRegexpNodes.MatchInRegionTRegexNode;
import org.renvitia.core.regexp.TruffleRegexpNodes.MatchNode;
import org.renvitia.core.regexp.TruffleRegexpNodes.MatchStatsArrayNode;
import org.renvitia.core.regexp.TruffleRegexpNodes.MatchedRegexpHashArray;
import org.renvitia.core.regexp.TruffleRegexpNodes.PrepareRegexpEncodingNode;
import org.renvitia.core.regexp.TruffleRegexpNodes.RegexpCheckEncodingNode;
import org.renvitia.core.regexp.TruffleRegexpNodes.RegexpCompilationStatsArrayNode;
import org.renvitia.core.regexp.TruffleRegexpNodes.RegexpUnionNode;
import org.renvitia.core.regexp.TruffleRegexpNodes.TRegexCompileNode;
import org.renvitia.core.regexp.TruffleRegexpNodes.UnusedRegexpsArray;
import org.renvitia.core.string.RubyString;
import org.renvitia.core.string.StringHelperNodes.StringToTruffleStringInplaceNode;
import org.renvitia.core.string.StringHelperNodesFactory.StringToTruffleStringInplaceNodeGen;
import org.renvitia.interop.TranslateInteropExceptionNode;
import org.renvitia.interop.TranslateInteropExceptionNodeGen;
import org.renvitia.language.LazyWarnNode;
import org.renvitia.language.LazyWarnNodeGen;
import org.renvitia.language.PerformanceWarningNode;
import org.renvitia.language.PerformanceWarningNodeGen;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyNode;
import org.renvitia.language.dispatch.LazyDispatchNode;
import org.renvitia.language.dispatch.LazyDispatchNodeGen;
import org.renvitia.language.library.RubyStringLibrary;
import org.renvitia.utils.RunTwiceBranchProfile;

/**
 * Holds one factory, node class or inline-only holder per regexp primitive. The two library
 * factories below are resolved once and shared by every node instance that needs a dispatched
 * library.
 */
@GeneratedBy(TruffleRegexpNodes.class)
public final class TruffleRegexpNodesFactory {

    /**
     * Resolved once at class load. The compiled-regexp hash node draws instances from it with a
     * dispatch limit of 1, and the matched-regexp hash node with a limit of 3.
     */
    private static final LibraryFactory<HashStoreLibrary> HASH_STORE_LIBRARY_ = LibraryFactory.resolve(HashStoreLibrary.class);

    /**
     * Source of the dispatched interop libraries used by the TRegex match node and the linear-time
     * check node. Each instance is created with the limit returned by getInteropCacheLimit().
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Returns an immutable list of the ten primitive factories in a fixed order. The TRegex
     * compile node, the plain match node, the encoding-preparation node and the two lazy holders
     * are absent because they have no NodeFactory: other nodes create them directly through
     * create() or inline().
     */
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        return List.of(RegexpCheckEncodingNodeFactory.getInstance(), RegexpUnionNodeFactory.getInstance(), RegexpCompilationStatsArrayNodeFactory.getInstance(), MatchStatsArrayNodeFactory.getInstance(), UnusedRegexpsArrayFactory.getInstance(), CompiledRegexpHashArrayFactory.getInstance(), MatchedRegexpHashArrayFactory.getInstance(), MatchInRegionNodeFactory.getInstance(), MatchInRegionTRegexNodeFactory.getInstance(), IsLinearTimeNodeFactory.getInstance());
    }

    /**
     * Factory for the encoding-check primitive. Like every factory here it is a stateless
     * singleton, and it accepts only the one-array constructor shape.
     */
    @GeneratedBy(TruffleRegexpNodes.RegexpCheckEncodingNode.class)
    public static final class RegexpCheckEncodingNodeFactory implements NodeFactory<RegexpCheckEncodingNode> {

        /**
         * The single shared instance, returned by getInstance and listed by getFactories.
         */
        private static final RegexpCheckEncodingNodeFactory REGEXP_CHECK_ENCODING_NODE_FACTORY_INSTANCE = new RegexpCheckEncodingNodeFactory();

        /**
         * Evaluates two children, requires the first value to be a RubyRegexp, and passes the
         * second value through untyped to regexpPrepareEncoding. The inlined encoding-preparation
         * helper stores its state in this node's fields.
         */
        @GeneratedBy(TruffleRegexpNodes.RegexpCheckEncodingNode.class)
        public static final class RegexpCheckEncodingNodeGen extends RegexpCheckEncodingNode {

            /**
             * Gives inlined helpers field access to state_0_ by name through this class's lookup,
             * so the string must match the field declared below.
             */
            private static final StateField STATE_0_RegexpCheckEncodingNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * One static helper instance serves every node of this class, because it keeps no
             * state of its own. subUpdater(1, 19) gives the helper bits 1 through 19 of state_0_
             * and leaves bit 0 for this node's active flag. The two reference fields, named by
             * string, hold the helper's cached child nodes.
             */
            private static final PrepareRegexpEncodingNode INLINED_PREPARE_REGEXP_ENCODING_NODE_ = PrepareRegexpEncodingNodeGen.inline(InlineTarget.create(PrepareRegexpEncodingNode.class, STATE_0_RegexpCheckEncodingNode_UPDATER.subUpdater(1, 19), ReferenceField.create(MethodHandles.lookup(), "prepareRegexpEncodingNode__field1_", Node.class), ReferenceField.create(MethodHandles.lookup(), "prepareRegexpEncodingNode__field2_", Node.class)));

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Bit 0 is set once regexpPrepareEncoding has been chosen. Bits 1 to 19 belong to the
             * inlined helper, so this field must not be overwritten wholesale, only or-ed into.
             */
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * Storage slots for the inlined helper's node references, written only through the
             * ReferenceField updaters created above; field 1 holds the byte-code-range node and
             * field 2 goes to the helper's lazy warn node.
             */
            @Child @UnsafeAccessedField private Node prepareRegexpEncodingNode__field1_;
            @Child @UnsafeAccessedField private Node prepareRegexpEncodingNode__field2_;

            /**
             * Takes children by position. A null or short array leaves the missing child null, and
             * execute dereferences both, so callers must pass at least two entries; any extra
             * entries are ignored.
             */
            private RegexpCheckEncodingNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (RubyNode) argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? (RubyNode) argumentNodes[1] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // Builds a fresh array on each call, in the same order the constructor read them,
                // so changing it does not affect the node's children.
                return new RubyNode[] {argumentNodes0_, argumentNodes1_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // The state is read once into a local, so every check in this call uses the same
                // snapshot even if another call specializes concurrently.
                int state_0 = state_0_;
                // Both children always run before any type check. Their values are then handed to
                // executeAndSpecialize, so a failed guard never evaluates a child twice.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // The fast path needs both the active bit and a RubyRegexp first value. The second
                // value has no type guard and goes through as Object.
                if ((state_0 & 0b1) != 0 /* is-active regexpPrepareEncoding(RubyRegexp, Object, PrepareRegexpEncodingNode, Node) */ && argumentNodes0Value_ instanceof RubyRegexp) {
                    RubyRegexp argumentNodes0Value__ = (RubyRegexp) argumentNodes0Value_;
                    // The helper is given this node as its owner, so it reads and writes the state
                    // bits and references that belong to this instance.
                    Node node__ = (this);
                    return regexpPrepareEncoding(argumentNodes0Value__, argumentNodes1Value_, INLINED_PREPARE_REGEXP_ENCODING_NODE_, node__);
                }
                // Invalidates compiled code before the state changes, so the next compilation sees
                // the new bits. This call is reached only on the first call or with a non-regexp
                // value.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Slow path. A RubyRegexp first value activates the single specialization and calls
             * it; any other value ends in UnsupportedSpecializationException.
             */
            private RubyEncoding executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                Node node__ = null;
                if (argumentNodes0Value instanceof RubyRegexp) {
                    RubyRegexp argumentNodes0Value_ = (RubyRegexp) argumentNodes0Value;
                    node__ = (this);
                    // The bit is or-ed in and written back before the call, so the helper's own
                    // bits in the same word stay intact and later calls take the fast path.
                    state_0 = state_0 | 0b1 /* add-active regexpPrepareEncoding(RubyRegexp, Object, PrepareRegexpEncodingNode, Node) */;
                    state_0_ = state_0;
                    return regexpPrepareEncoding(argumentNodes0Value_, argumentNodes1Value, INLINED_PREPARE_REGEXP_ENCODING_NODE_, node__);
                }
                // The exception carries both child nodes and both evaluated values, so the error
                // can report which operand had the unexpected type.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

        }
        private RegexpCheckEncodingNodeFactory() {
        }

        @Override
        public Class<RegexpCheckEncodingNode> getNodeClass() {
            return RegexpCheckEncodingNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public RegexpCheckEncodingNode createNode(Object... arguments) {
            // Only one shape is accepted: a single argument that is a RubyNode[] or null. For
            // example, createNode(new RubyNode[]{a, b}) builds a node, while createNode(a, b)
            // throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<RegexpCheckEncodingNode> getInstance() {
            return REGEXP_CHECK_ENCODING_NODE_FACTORY_INSTANCE;
        }

        /**
         * Always returns a new node, never null, as the NeverDefault annotation promises to
         * callers that cache the result.
         */
        @NeverDefault
        public static RegexpCheckEncodingNode create(RubyNode[] argumentNodes) {
            return new RegexpCheckEncodingNodeGen(argumentNodes);
        }

    }
    /**
     * Holder for the encoding-preparation helper, which exists only in inlined form. It cannot be
     * created standalone; a host must lend it 19 state bits and two Node reference fields.
     */
    @GeneratedBy(TruffleRegexpNodes.PrepareRegexpEncodingNode.class)
    public static final class PrepareRegexpEncodingNodeGen {

        @NeverDefault
        public static PrepareRegexpEncodingNode inline(@RequiredFields({@RequiredField(value = StateField.class, bits = 19), @RequiredField(value = ReferenceField.class, type = Node.class), @RequiredField(value = ReferenceField.class, type = Node.class)}) InlineTarget target) {
            return new Inlined(target);
        }
        @GeneratedBy(TruffleRegexpNodes.PrepareRegexpEncodingNode.class)
        @DenyReplace
        private static final class Inlined extends PrepareRegexpEncodingNode implements UnadoptableNode {

            private final StateField state_0_;
            private final ReferenceField<GetByteCodeRangeNode> codeRangeNode_;
            private final ReferenceField<Node> lazyWarnNode__field1_;
            private final RubyStringLibrary stringLibrary_;
            private final InlinedBranchProfile asciiOnlyProfile_;
            private final InlinedBranchProfile asciiIncompatibleFixedRegexpEncodingProfile_;
            private final InlinedBranchProfile asciiIncompatibleMatchStringEncodingProfile_;
            private final InlinedBranchProfile brokenMatchStringProfile_;
            private final InlinedBranchProfile defaultRegexEncodingProfile_;
            private final InlinedBranchProfile fallbackProcessingProfile_;
            private final InlinedBranchProfile fixedRegexpEncodingProfile_;
            private final InlinedBranchProfile returnMatchStringEncodingProfile_;
            private final InlinedBranchProfile sameEncodingProfile_;
            private final InlinedBranchProfile validBinaryMatchStringProfile_;
            private final InlinedBranchProfile validUtf8MatchStringProfile_;
            private final LazyWarnNode lazyWarnNode_;

            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(PrepareRegexpEncodingNode.class);
                // The 19-bit slice is divided as follows: bit 0 is the active flag, bits 1 to 6 go
                // to the string library, bits 7 to 17 to the eleven branch profiles at one bit
                // each, and bit 18 to the lazy warn node. Inside the encoding-check host, whose
                // slice starts at bit 1, the string library therefore occupies host bits 2 to 7.
                this.state_0_ = target.getState(0, 19);
                // Reference slot 1 caches the byte-code-range node that is created on
                // specialization. Slot 2 is used only to pass storage on to the inlined lazy warn
                // node.
                this.codeRangeNode_ = target.getReference(1, GetByteCodeRangeNode.class);
                this.lazyWarnNode__field1_ = target.getReference(2, Node.class);
                // Each sub-helper gets a fixed window of this helper's slice. Adding or resizing
                // one means shifting the later offsets and raising the 19-bit total that hosts
                // reserve.
                this.stringLibrary_ = RubyStringLibrary.inline(InlineTarget.create(RubyStringLibrary.class, this.state_0_.subUpdater(1, 6)));
                this.asciiOnlyProfile_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, this.state_0_.subUpdater(7, 1)));
                this.asciiIncompatibleFixedRegexpEncodingProfile_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, this.state_0_.subUpdater(8, 1)));
                this.asciiIncompatibleMatchStringEncodingProfile_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, this.state_0_.subUpdater(9, 1)));
                this.brokenMatchStringProfile_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, this.state_0_.subUpdater(10, 1)));
                this.defaultRegexEncodingProfile_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, this.state_0_.subUpdater(11, 1)));
                this.fallbackProcessingProfile_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, this.state_0_.subUpdater(12, 1)));
                this.fixedRegexpEncodingProfile_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, this.state_0_.subUpdater(13, 1)));
                this.returnMatchStringEncodingProfile_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, this.state_0_.subUpdater(14, 1)));
                this.sameEncodingProfile_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, this.state_0_.subUpdater(15, 1)));
                this.validBinaryMatchStringProfile_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, this.state_0_.subUpdater(16, 1)));
                this.validUtf8MatchStringProfile_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, this.state_0_.subUpdater(17, 1)));
                // The lazy warn node takes the last bit of the slice plus reference slot 2. Its
                // warning node is therefore stored in the host's second reference field.
                this.lazyWarnNode_ = LazyWarnNodeGen.inline(InlineTarget.create(LazyWarnNode.class, this.state_0_.subUpdater(18, 1), this.lazyWarnNode__field1_));
            }

            @Override
            public RubyEncoding executePrepare(Node arg0Value, RubyRegexp arg1Value, Object arg2Value) {
                // arg0Value is the host node, not this object. The state and cached references are
                // read from the host's fields.
                int state_0 = state_0_.get(arg0Value);
                if ((state_0 & 0b1) != 0 /* is-active regexpPrepareEncoding(Node, RubyRegexp, Object, RubyStringLibrary, GetByteCodeRangeNode, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, LazyWarnNode) */) {
                    GetByteCodeRangeNode codeRangeNode__ = this.codeRangeNode_.get(arg0Value);
                    // The active bit alone is not trusted. The cached node must also be non-null
                    // before the specialization runs; otherwise the slow path rebuilds it.
                    if (codeRangeNode__ != null) {
                        // Assertion-only check that the host really carries the fields this helper
                        // was built against.
                        assert InlineSupport.validate(arg0Value, state_0_, state_0_, state_0_, state_0_, state_0_, state_0_, state_0_, state_0_, state_0_, state_0_, state_0_, state_0_, state_0_, lazyWarnNode__field1_);
                        return regexpPrepareEncoding(arg0Value, arg1Value, arg2Value, this.stringLibrary_, codeRangeNode__, this.asciiOnlyProfile_, this.asciiIncompatibleFixedRegexpEncodingProfile_, this.asciiIncompatibleMatchStringEncodingProfile_, this.brokenMatchStringProfile_, this.defaultRegexEncodingProfile_, this.fallbackProcessingProfile_, this.fixedRegexpEncodingProfile_, this.returnMatchStringEncodingProfile_, this.sameEncodingProfile_, this.validBinaryMatchStringProfile_, this.validUtf8MatchStringProfile_, this.lazyWarnNode_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
            }

            /**
             * The byte-code-range node is inserted as a child of the host, because this helper
             * cannot be adopted. A fresh node replaces any earlier one each time this path runs.
             */
            private RubyEncoding executeAndSpecialize(Node arg0Value, RubyRegexp arg1Value, Object arg2Value) {
                int state_0 = state_0_.get(arg0Value);
                GetByteCodeRangeNode codeRangeNode__ = (arg0Value.insert(GetByteCodeRangeNode.create()));
                Objects.requireNonNull(codeRangeNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence orders the construction and insertion of the new node before the store
                // that publishes it. A thread that sees the reference therefore sees a complete
                // node.
                VarHandle.storeStoreFence();
                // The reference is stored before the active bit is set. The fast path additionally
                // checks for null, so a reader never uses a missing cache.
                this.codeRangeNode_.set(arg0Value, codeRangeNode__);
                state_0 = state_0 | 0b1 /* add-active regexpPrepareEncoding(Node, RubyRegexp, Object, RubyStringLibrary, GetByteCodeRangeNode, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, LazyWarnNode) */;
                state_0_.set(arg0Value, state_0);
                assert InlineSupport.validate(arg0Value, state_0_, state_0_, state_0_, state_0_, state_0_, state_0_, state_0_, state_0_, state_0_, state_0_, state_0_, state_0_, state_0_, lazyWarnNode__field1_);
                return regexpPrepareEncoding(arg0Value, arg1Value, arg2Value, this.stringLibrary_, codeRangeNode__, this.asciiOnlyProfile_, this.asciiIncompatibleFixedRegexpEncodingProfile_, this.asciiIncompatibleMatchStringEncodingProfile_, this.brokenMatchStringProfile_, this.defaultRegexEncodingProfile_, this.fallbackProcessingProfile_, this.fixedRegexpEncodingProfile_, this.returnMatchStringEncodingProfile_, this.sameEncodingProfile_, this.validBinaryMatchStringProfile_, this.validUtf8MatchStringProfile_, this.lazyWarnNode_);
            }

        }
    }
    /**
     * Factory for the union primitive, whose node takes three children and caches the built regexp
     * per distinct argument array.
     */
    @GeneratedBy(TruffleRegexpNodes.RegexpUnionNode.class)
    public static final class RegexpUnionNodeFactory implements NodeFactory<RegexpUnionNode> {

        private static final RegexpUnionNodeFactory REGEXP_UNION_NODE_FACTORY_INSTANCE = new RegexpUnionNodeFactory();

        /**
         * Needs a RubyString first value and an Object[] third value; the second is passed through
         * untyped. fastUnion keeps a chain of entries, each pairing cached arguments with a
         * prebuilt union regexp. Once the chain would exceed the cache limit, or a new entry fails
         * its guard, the node switches for good to slowUnion, which builds the union on every
         * call.
         */
        @GeneratedBy(TruffleRegexpNodes.RegexpUnionNode.class)
        public static final class RegexpUnionNodeGen extends RegexpUnionNode {

            /**
             * These updaters target fields of the cache entry class, so each entry carries its own
             * state for its inlined helpers.
             */
            private static final StateField FAST_UNION_REGEXP_UNION_NODE_FAST_UNION_STATE_0_UPDATER = StateField.create(FastUnionData.lookup_(), "fastUnion_state_0_");
            private static final StateField FAST_UNION_REGEXP_UNION_NODE_FAST_UNION_STATE_1_UPDATER = StateField.create(FastUnionData.lookup_(), "fastUnion_state_1_");
            private static final StateField STATE_0_RegexpUnionNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Package-visible updater for the chain head. It allows a volatile read and
             * compareAndSet when a new entry is published.
             */
            static final ReferenceField<FastUnionData> FAST_UNION_CACHE_UPDATER = ReferenceField.create(MethodHandles.lookup(), "fastUnion_cache", FastUnionData.class);
            /**
             * Each entry's equality helper uses 19 bits of its first state word and 14 of its
             * second, plus three reference fields. The two string libraries then take bits 19 to
             * 24 and 25 to 30 of the first word.
             */
            private static final SameOrEqualNode INLINED_FAST_UNION_SAME_OR_EQUAL_NODE_ = SameOrEqualNodeGen.inline(InlineTarget.create(SameOrEqualNode.class, FAST_UNION_REGEXP_UNION_NODE_FAST_UNION_STATE_0_UPDATER.subUpdater(0, 19), FAST_UNION_REGEXP_UNION_NODE_FAST_UNION_STATE_1_UPDATER.subUpdater(0, 14), ReferenceField.create(FastUnionData.lookup_(), "fastUnion_sameOrEqualNode__field2_", Node.class), ReferenceField.create(FastUnionData.lookup_(), "fastUnion_sameOrEqualNode__field3_", Node.class), ReferenceField.create(FastUnionData.lookup_(), "fastUnion_sameOrEqualNode__field4_", Node.class)));
            private static final RubyStringLibrary INLINED_FAST_UNION_LIB_STRING_ = RubyStringLibrary.inline(InlineTarget.create(RubyStringLibrary.class, FAST_UNION_REGEXP_UNION_NODE_FAST_UNION_STATE_0_UPDATER.subUpdater(19, 6)));
            private static final RubyStringLibrary INLINED_FAST_UNION_LIB_REGEXP_STRING_ = RubyStringLibrary.inline(InlineTarget.create(RubyStringLibrary.class, FAST_UNION_REGEXP_UNION_NODE_FAST_UNION_STATE_0_UPDATER.subUpdater(25, 6)));
            /**
             * The slowUnion helpers live in this node's own state word. Bits 0 and 1 are the two
             * specialization flags, bits 2 to 7 and 8 to 13 go to the string libraries, and bit 14
             * to the error profile.
             */
            private static final RubyStringLibrary INLINED_SLOW_UNION_LIB_STRING_ = RubyStringLibrary.inline(InlineTarget.create(RubyStringLibrary.class, STATE_0_RegexpUnionNode_UPDATER.subUpdater(2, 6)));
            private static final RubyStringLibrary INLINED_SLOW_UNION_LIB_REGEXP_STRING_ = RubyStringLibrary.inline(InlineTarget.create(RubyStringLibrary.class, STATE_0_RegexpUnionNode_UPDATER.subUpdater(8, 6)));
            private static final InlinedBranchProfile INLINED_SLOW_UNION_ERROR_PROFILE_ = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_0_RegexpUnionNode_UPDATER.subUpdater(14, 1)));

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * Head of the cache chain. New entries are prepended, so the newest entry is checked
             * first, and the field is cleared when slowUnion takes over.
             */
            @Child @UnsafeAccessedField private FastUnionData fastUnion_cache;
            /**
             * Created only when slowUnion activates; the fast path checks it for null before use.
             */
            @Child private PerformanceWarningNode slowUnion_performanceWarningNode_;

            private RegexpUnionNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (RubyNode) argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? (RubyNode) argumentNodes[1] : null);
                this.argumentNodes2_ = ((argumentNodes != null && 2 < argumentNodes.length) ? (RubyNode) argumentNodes[2] : null);
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // Either specialization bit lets the typed values in. A type mismatch on the first
                // or third value skips straight to the slow path.
                if ((state_0 & 0b11) != 0 /* is-active fastUnion(VirtualFrame, RubyString, Object, Object[], Node, SameOrEqualNode, Object[], RubyStringLibrary, RubyStringLibrary, RubyRegexp) || slowUnion(RubyString, Object, Object[], PerformanceWarningNode, RubyStringLibrary, RubyStringLibrary, InlinedBranchProfile) */ && argumentNodes0Value_ instanceof RubyString && argumentNodes2Value_ instanceof Object[]) {
                    RubyString argumentNodes0Value__ = (RubyString) argumentNodes0Value_;
                    Object[] argumentNodes2Value__ = (Object[]) argumentNodes2Value_;
                    if ((state_0 & 0b1) != 0 /* is-active fastUnion(VirtualFrame, RubyString, Object, Object[], Node, SameOrEqualNode, Object[], RubyStringLibrary, RubyStringLibrary, RubyRegexp) */) {
                        // Entries are tried newest first. The first whose argsMatch accepts the
                        // current array wins, and that entry is passed as node__ so the inlined
                        // helpers use its fields.
                        for (FastUnionData s0_ = fastUnion_cache; s0_ != null; s0_ = s0_.next_) {
                            Node node__ = (s0_);
                            if (argsMatch(node__, frameValue, s0_.cachedArgs_, argumentNodes2Value__, INLINED_FAST_UNION_SAME_OR_EQUAL_NODE_)) {
                                return fastUnion(frameValue, argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value__, node__, INLINED_FAST_UNION_SAME_OR_EQUAL_NODE_, s0_.cachedArgs_, INLINED_FAST_UNION_LIB_STRING_, INLINED_FAST_UNION_LIB_REGEXP_STRING_, s0_.union_);
                            }
                        }
                    }
                    // slowUnion is tried only after the chain misses. The transition to slowUnion
                    // clears the fastUnion bit in the same update, so later calls fall straight
                    // through to it.
                    if ((state_0 & 0b10) != 0 /* is-active slowUnion(RubyString, Object, Object[], PerformanceWarningNode, RubyStringLibrary, RubyStringLibrary, InlinedBranchProfile) */) {
                        PerformanceWarningNode performanceWarningNode__ = this.slowUnion_performanceWarningNode_;
                        if (performanceWarningNode__ != null) {
                            return slowUnion(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value__, performanceWarningNode__, INLINED_SLOW_UNION_LIB_STRING_, INLINED_SLOW_UNION_LIB_REGEXP_STRING_, INLINED_SLOW_UNION_ERROR_PROFILE_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * Specializes under possible concurrency. It first tries to find or add a matching
             * cache entry; if that is not allowed, it activates slowUnion.
             */
            private Object executeAndSpecialize(VirtualFrame frameValue, Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof RubyString) {
                    RubyString argumentNodes0Value_ = (RubyString) argumentNodes0Value;
                    if (argumentNodes2Value instanceof Object[]) {
                        Object[] argumentNodes2Value_ = (Object[]) argumentNodes2Value;
                        {
                            Node node__ = null;
                            // A node that has already switched to slowUnion never returns to
                            // caching, even for argument arrays it has not seen before.
                            if ((state_0 & 0b10) == 0 /* is-not-active slowUnion(RubyString, Object, Object[], PerformanceWarningNode, RubyStringLibrary, RubyStringLibrary, InlinedBranchProfile) */) {
                                // The loop repeats only when compareAndSet loses a race. The scan
                                // is then rerun against the new head, because the other thread may
                                // have added a matching entry.
                                while (true) {
                                    int count0_ = 0;
                                    // The head is read with volatile semantics and kept in
                                    // s0_original as the value compareAndSet expects.
                                    FastUnionData s0_ = FAST_UNION_CACHE_UPDATER.getVolatile(this);
                                    Object[] cachedArgs__ = null;
                                    FastUnionData s0_original = s0_;
                                    while (s0_ != null) {
                                        node__ = (s0_);
                                        if (argsMatch(node__, frameValue, s0_.cachedArgs_, argumentNodes2Value_, INLINED_FAST_UNION_SAME_OR_EQUAL_NODE_)) {
                                            break;
                                        }
                                        // On a full miss, count0_ equals the number of existing
                                        // entries. That is the count compared against the cache
                                        // limit.
                                        count0_++;
                                        s0_ = s0_.next_;
                                    }
                                    if (s0_ == null) {
                                        {
                                            // The new entry links to the old head and is inserted
                                            // as a child of this node. If the guard or publication
                                            // fails, the entry is dropped and never reached.
                                            s0_ = (insert(new FastUnionData(s0_original)));
                                            node__ = (s0_);
                                            // The cached array is the very Object[] passed in, not
                                            // a copy. Later calls compare their own arrays against
                                            // it through argsMatch.
                                            cachedArgs__ = argumentNodes2Value_;
                                            // An entry is added only if argsMatch accepts the
                                            // array against itself and fewer than
                                            // getDefaultCacheLimit() entries exist. For example,
                                            // with a limit of 3 and three entries, count0_ is 3,
                                            // the check fails, and control moves to slowUnion.
                                            if (argsMatch(node__, frameValue, cachedArgs__, argumentNodes2Value_, INLINED_FAST_UNION_SAME_OR_EQUAL_NODE_) && (count0_) < (getDefaultCacheLimit())) {
                                                s0_.cachedArgs_ = cachedArgs__;
                                                // The union regexp is built once, here. Later calls
                                                // that hit this entry reuse the stored result
                                                // instead of building it again.
                                                s0_.union_ = buildUnion(node__, argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value_, UNCACHED_BRANCH_PROFILE, INLINED_FAST_UNION_LIB_STRING_, INLINED_FAST_UNION_LIB_REGEXP_STRING_);
                                                // Publication succeeds only if the head is still the
                                                // one read at the start. On failure, continue
                                                // restarts the scan rather than overwriting another
                                                // thread's entry.
                                                if (FAST_UNION_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                                    state_0 = state_0 | 0b1 /* add-active fastUnion(VirtualFrame, RubyString, Object, Object[], Node, SameOrEqualNode, Object[], RubyStringLibrary, RubyStringLibrary, RubyRegexp) */;
                                                    state_0_ = state_0;
                                                } else {
                                                    continue;
                                                }
                                            } else {
                                                // A null entry sends control out of the retry loop
                                                // to the slowUnion block below.
                                                s0_ = null;
                                            }
                                        }
                                    }
                                    if (s0_ != null) {
                                        return fastUnion(frameValue, argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value_, node__, INLINED_FAST_UNION_SAME_OR_EQUAL_NODE_, s0_.cachedArgs_, INLINED_FAST_UNION_LIB_STRING_, INLINED_FAST_UNION_LIB_REGEXP_STRING_, s0_.union_);
                                    }
                                    // Reached on the path where no usable entry exists. The break
                                    // falls through into slowUnion activation.
                                    break;
                                }
                            }
                            {
                                // From here on every call uses the slow path. The warning node is
                                // created once and published behind a fence, like the other cached
                                // children.
                                PerformanceWarningNode performanceWarningNode__ = (insert(PerformanceWarningNodeGen.create()));
                                Objects.requireNonNull(performanceWarningNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                VarHandle.storeStoreFence();
                                this.slowUnion_performanceWarningNode_ = performanceWarningNode__;
                                // Dropping the chain means the fast-path loop has nothing to walk.
                                // The cached arrays and regexps are no longer reachable from this
                                // node.
                                this.fastUnion_cache = null;
                                // The mask clears only bit 0. The slowUnion bit and the helper
                                // bits 2 to 14 keep their values.
                                state_0 = state_0 & 0xfffffffe /* remove-inactive fastUnion(VirtualFrame, RubyString, Object, Object[], Node, SameOrEqualNode, Object[], RubyStringLibrary, RubyStringLibrary, RubyRegexp) */;
                                state_0 = state_0 | 0b10 /* add-active slowUnion(RubyString, Object, Object[], PerformanceWarningNode, RubyStringLibrary, RubyStringLibrary, InlinedBranchProfile) */;
                                state_0_ = state_0;
                                return slowUnion(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value_, performanceWarningNode__, INLINED_SLOW_UNION_LIB_STRING_, INLINED_SLOW_UNION_LIB_REGEXP_STRING_, INLINED_SLOW_UNION_ERROR_PROFILE_);
                            }
                        }
                    }
                }
                // Reached when the first value is not a RubyString or the third is not an
                // Object[]. The second value never causes this error.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

            /**
             * One cache entry. It is a Node so that the helper references stored in its fields are
             * adopted, and it keeps its own state words for the inlined equality helper and string
             * libraries.
             */
            @GeneratedBy(TruffleRegexpNodes.RegexpUnionNode.class)
            @DenyReplace
            private static final class FastUnionData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Link to the next older entry; null ends the chain.
                 */
                @Child FastUnionData next_;
                @CompilationFinal @UnsafeAccessedField private int fastUnion_state_0_;
                @CompilationFinal @UnsafeAccessedField private int fastUnion_state_1_;
                @Child @UnsafeAccessedField private Node fastUnion_sameOrEqualNode__field2_;
                @Child @UnsafeAccessedField private Node fastUnion_sameOrEqualNode__field3_;
                @Child @UnsafeAccessedField private Node fastUnion_sameOrEqualNode__field4_;
                /**
                 * Marking one dimension as compilation-final lets compiled code treat the cached
                 * array's elements as constants when matching.
                 */
                @CompilationFinal(dimensions = 1) Object[] cachedArgs_;
                @CompilationFinal RubyRegexp union_;

                FastUnionData(FastUnionData next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the enclosing class's updaters access to this class's private fields,
                 * which a lookup from the outer class would not reach.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }
        private RegexpUnionNodeFactory() {
        }

        @Override
        public Class<RegexpUnionNode> getNodeClass() {
            return RegexpUnionNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public RegexpUnionNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<RegexpUnionNode> getInstance() {
            return REGEXP_UNION_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static RegexpUnionNode create(RubyNode[] argumentNodes) {
            return new RegexpUnionNodeGen(argumentNodes);
        }

    }
    /**
     * Dispatches regexp compilation by encoding identity. US-ASCII, ISO-8859-1, UTF-8 and binary
     * each get their own specialization and RunTwiceBranchProfile; every other encoding goes to
     * other(). It has no children and is called through executeTRegexCompile.
     */
    @GeneratedBy(TruffleRegexpNodes.TRegexCompileNode.class)
    public static final class TRegexCompileNodeGen extends TRegexCompileNode {

        /**
         * Bits 0 to 3 mark usASCII, latin1, utf8 and binary as active, and bit 4 marks other.
         */
        @CompilationFinal private int state_0_;
        @CompilationFinal private RunTwiceBranchProfile usASCII_compileProfile_;
        @CompilationFinal private RunTwiceBranchProfile latin1_compileProfile_;
        @CompilationFinal private RunTwiceBranchProfile utf8_compileProfile_;
        @CompilationFinal private RunTwiceBranchProfile binary_compileProfile_;

        private TRegexCompileNodeGen() {
        }

        /**
         * Stops other() from taking one of the four dedicated encodings before that encoding's own
         * specialization exists. For example, with state 0b10000 and UTF-8, this returns false;
         * the slow path then activates utf8 and the state becomes 0b10100. The regexp and boolean
         * arguments are not consulted.
         */
        private boolean fallbackGuard_(int state_0, RubyRegexp arg0Value, boolean arg1Value, RubyEncoding arg2Value) {
            if (((state_0 & 0b1) == 0 /* is-not-active usASCII(RubyRegexp, boolean, RubyEncoding, RunTwiceBranchProfile) */) && arg2Value == Encodings.US_ASCII) {
                return false;
            }
            if (((state_0 & 0b10) == 0 /* is-not-active latin1(RubyRegexp, boolean, RubyEncoding, RunTwiceBranchProfile) */) && arg2Value == Encodings.ISO_8859_1) {
                return false;
            }
            if (((state_0 & 0b100) == 0 /* is-not-active utf8(RubyRegexp, boolean, RubyEncoding, RunTwiceBranchProfile) */) && arg2Value == Encodings.UTF_8) {
                return false;
            }
            if (((state_0 & 0b1000) == 0 /* is-not-active binary(RubyRegexp, boolean, RubyEncoding, RunTwiceBranchProfile) */) && arg2Value == Encodings.BINARY) {
                return false;
            }
            return true;
        }

        @Override
        public Object executeTRegexCompile(RubyRegexp arg0Value, boolean arg1Value, RubyEncoding arg2Value) {
            int state_0 = state_0_;
            // A zero state means nothing is active yet, so every check is skipped and the first
            // call goes straight to specialization.
            if (state_0 != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-active usASCII(RubyRegexp, boolean, RubyEncoding, RunTwiceBranchProfile) */) {
                    RunTwiceBranchProfile compileProfile__ = this.usASCII_compileProfile_;
                    // Encodings are compared by reference against the shared constants, so another
                    // object with the same content would not match this branch.
                    if (compileProfile__ != null && arg2Value == Encodings.US_ASCII) {
                        return usASCII(arg0Value, arg1Value, arg2Value, compileProfile__);
                    }
                }
                if ((state_0 & 0b10) != 0 /* is-active latin1(RubyRegexp, boolean, RubyEncoding, RunTwiceBranchProfile) */) {
                    RunTwiceBranchProfile compileProfile__1 = this.latin1_compileProfile_;
                    if (compileProfile__1 != null && arg2Value == Encodings.ISO_8859_1) {
                        return latin1(arg0Value, arg1Value, arg2Value, compileProfile__1);
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active utf8(RubyRegexp, boolean, RubyEncoding, RunTwiceBranchProfile) */) {
                    RunTwiceBranchProfile compileProfile__2 = this.utf8_compileProfile_;
                    if (compileProfile__2 != null && arg2Value == Encodings.UTF_8) {
                        return utf8(arg0Value, arg1Value, arg2Value, compileProfile__2);
                    }
                }
                if ((state_0 & 0b1000) != 0 /* is-active binary(RubyRegexp, boolean, RubyEncoding, RunTwiceBranchProfile) */) {
                    RunTwiceBranchProfile compileProfile__3 = this.binary_compileProfile_;
                    if (compileProfile__3 != null && arg2Value == Encodings.BINARY) {
                        return binary(arg0Value, arg1Value, arg2Value, compileProfile__3);
                    }
                }
                // other() runs only for encodings outside the four handled here, or for one of
                // them whose dedicated specialization is already active but missed above.
                if ((state_0 & 0b10000) != 0 /* is-active other(RubyRegexp, boolean, RubyEncoding) */ && fallbackGuard_(state_0, arg0Value, arg1Value, arg2Value)) {
                    return other(arg0Value, arg1Value, arg2Value);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }

        /**
         * Chooses the specialization by encoding identity. Each of the four dedicated branches
         * creates its own profile, so compile paths for different encodings are profiled
         * separately; the final branch needs no cache.
         */
        private Object executeAndSpecialize(RubyRegexp arg0Value, boolean arg1Value, RubyEncoding arg2Value) {
            int state_0 = state_0_;
            if (arg2Value == Encodings.US_ASCII) {
                RunTwiceBranchProfile compileProfile__ = RunTwiceBranchProfile.create();
                Objects.requireNonNull(compileProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The profile is fully built before it is published to its field, and the bit is
                // set only after that.
                VarHandle.storeStoreFence();
                this.usASCII_compileProfile_ = compileProfile__;
                state_0 = state_0 | 0b1 /* add-active usASCII(RubyRegexp, boolean, RubyEncoding, RunTwiceBranchProfile) */;
                state_0_ = state_0;
                return usASCII(arg0Value, arg1Value, arg2Value, compileProfile__);
            } else if (arg2Value == Encodings.ISO_8859_1) {
                RunTwiceBranchProfile compileProfile__1 = RunTwiceBranchProfile.create();
                Objects.requireNonNull(compileProfile__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.latin1_compileProfile_ = compileProfile__1;
                state_0 = state_0 | 0b10 /* add-active latin1(RubyRegexp, boolean, RubyEncoding, RunTwiceBranchProfile) */;
                state_0_ = state_0;
                return latin1(arg0Value, arg1Value, arg2Value, compileProfile__1);
            } else if (arg2Value == Encodings.UTF_8) {
                RunTwiceBranchProfile compileProfile__2 = RunTwiceBranchProfile.create();
                Objects.requireNonNull(compileProfile__2, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.utf8_compileProfile_ = compileProfile__2;
                state_0 = state_0 | 0b100 /* add-active utf8(RubyRegexp, boolean, RubyEncoding, RunTwiceBranchProfile) */;
                state_0_ = state_0;
                return utf8(arg0Value, arg1Value, arg2Value, compileProfile__2);
            } else if (arg2Value == Encodings.BINARY) {
                RunTwiceBranchProfile compileProfile__3 = RunTwiceBranchProfile.create();
                Objects.requireNonNull(compileProfile__3, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.binary_compileProfile_ = compileProfile__3;
                state_0 = state_0 | 0b1000 /* add-active binary(RubyRegexp, boolean, RubyEncoding, RunTwiceBranchProfile) */;
                state_0_ = state_0;
                return binary(arg0Value, arg1Value, arg2Value, compileProfile__3);
            } else {
                state_0 = state_0 | 0b10000 /* add-active other(RubyRegexp, boolean, RubyEncoding) */;
                state_0_ = state_0;
                return other(arg0Value, arg1Value, arg2Value);
            }
        }

        /**
         * Used by the TRegex match node and the linear-time node, which insert the result as their
         * own child.
         */
        @NeverDefault
        public static TRegexCompileNode create() {
            return new TRegexCompileNodeGen();
        }

    }
    /**
     * Factory for the node that builds the regexp compilation statistics array.
     */
    @GeneratedBy(TruffleRegexpNodes.RegexpCompilationStatsArrayNode.class)
    public static final class RegexpCompilationStatsArrayNodeFactory implements NodeFactory<RegexpCompilationStatsArrayNode> {

        private static final RegexpCompilationStatsArrayNodeFactory REGEXP_COMPILATION_STATS_ARRAY_NODE_FACTORY_INSTANCE = new RegexpCompilationStatsArrayNodeFactory();

        /**
         * One child, which must produce a Boolean that is unboxed for buildStatsArray. An
         * ArrayBuilderNode is cached on first use.
         */
        @GeneratedBy(TruffleRegexpNodes.RegexpCompilationStatsArrayNode.class)
        public static final class RegexpCompilationStatsArrayNodeGen extends RegexpCompilationStatsArrayNode {

            @Child private RubyNode argumentNodes0_;
            @CompilationFinal private int state_0_;
            @Child private ArrayBuilderNode arrayBuilderNode_;

            private RegexpCompilationStatsArrayNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (RubyNode) argumentNodes[0] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // With one specialization, any nonzero state means it is active. The child value
                // must still be a Boolean on every call.
                if (state_0 != 0 /* is-active */ && argumentNodes0Value_ instanceof Boolean) {
                    boolean argumentNodes0Value__ = (boolean) argumentNodes0Value_;
                    ArrayBuilderNode arrayBuilderNode__ = this.arrayBuilderNode_;
                    // The builder is checked for null as well, so a half-finished specialization
                    // sends control back to the slow path.
                    if (arrayBuilderNode__ != null) {
                        return buildStatsArray(argumentNodes0Value__, arrayBuilderNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Boolean) {
                    boolean argumentNodes0Value_ = (boolean) argumentNodes0Value;
                    // The builder is inserted as a child of this node before being published, so
                    // it is adopted by this node.
                    ArrayBuilderNode arrayBuilderNode__ = (insert(ArrayBuilderNode.create()));
                    Objects.requireNonNull(arrayBuilderNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.arrayBuilderNode_ = arrayBuilderNode__;
                    state_0 = state_0 | 0b1 /* add-active buildStatsArray(boolean, ArrayBuilderNode) */;
                    state_0_ = state_0;
                    return buildStatsArray(argumentNodes0Value_, arrayBuilderNode__);
                }
                // A non-Boolean child value has no matching specialization and is reported along
                // with the child node.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
        private RegexpCompilationStatsArrayNodeFactory() {
        }

        @Override
        public Class<RegexpCompilationStatsArrayNode> getNodeClass() {
            return RegexpCompilationStatsArrayNode.class;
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
        public RegexpCompilationStatsArrayNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<RegexpCompilationStatsArrayNode> getInstance() {
            return REGEXP_COMPILATION_STATS_ARRAY_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static RegexpCompilationStatsArrayNode create(RubyNode[] argumentNodes) {
            return new RegexpCompilationStatsArrayNodeGen(argumentNodes);
        }

    }
    /**
     * Factory for the match statistics array node. It has the same construction contract as the
     * other one-child factories.
     */
    @GeneratedBy(TruffleRegexpNodes.MatchStatsArrayNode.class)
    public static final class MatchStatsArrayNodeFactory implements NodeFactory<MatchStatsArrayNode> {

        private static final MatchStatsArrayNodeFactory MATCH_STATS_ARRAY_NODE_FACTORY_INSTANCE = new MatchStatsArrayNodeFactory();

        /**
         * Uses the same single-specialization pattern as the compilation-statistics node: a
         * Boolean child and a cached ArrayBuilderNode, both passed to buildStatsArray.
         */
        @GeneratedBy(TruffleRegexpNodes.MatchStatsArrayNode.class)
        public static final class MatchStatsArrayNodeGen extends MatchStatsArrayNode {

            @Child private RubyNode argumentNodes0_;
            @CompilationFinal private int state_0_;
            @Child private ArrayBuilderNode arrayBuilderNode_;

            private MatchStatsArrayNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (RubyNode) argumentNodes[0] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Needs both a nonzero state and a boxed Boolean from the child; any other value
                // goes to the slow path.
                if (state_0 != 0 /* is-active */ && argumentNodes0Value_ instanceof Boolean) {
                    boolean argumentNodes0Value__ = (boolean) argumentNodes0Value_;
                    ArrayBuilderNode arrayBuilderNode__ = this.arrayBuilderNode_;
                    if (arrayBuilderNode__ != null) {
                        return buildStatsArray(argumentNodes0Value__, arrayBuilderNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if (argumentNodes0Value instanceof Boolean) {
                    boolean argumentNodes0Value_ = (boolean) argumentNodes0Value;
                    // Created once per node, then reused for every later call whose child returns
                    // a Boolean.
                    ArrayBuilderNode arrayBuilderNode__ = (insert(ArrayBuilderNode.create()));
                    Objects.requireNonNull(arrayBuilderNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.arrayBuilderNode_ = arrayBuilderNode__;
                    state_0 = state_0 | 0b1 /* add-active buildStatsArray(boolean, ArrayBuilderNode) */;
                    state_0_ = state_0;
                    return buildStatsArray(argumentNodes0Value_, arrayBuilderNode__);
                }
                // Raised only for a child value that is not a Boolean.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
        private MatchStatsArrayNodeFactory() {
        }

        @Override
        public Class<MatchStatsArrayNode> getNodeClass() {
            return MatchStatsArrayNode.class;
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
        public MatchStatsArrayNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<MatchStatsArrayNode> getInstance() {
            return MATCH_STATS_ARRAY_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MatchStatsArrayNode create(RubyNode[] argumentNodes) {
            return new MatchStatsArrayNodeGen(argumentNodes);
        }

    }
    /**
     * Factory for the unused-regexps array node, which has no execution children.
     */
    @GeneratedBy(TruffleRegexpNodes.UnusedRegexpsArray.class)
    public static final class UnusedRegexpsArrayFactory implements NodeFactory<UnusedRegexpsArray> {

        private static final UnusedRegexpsArrayFactory UNUSED_REGEXPS_ARRAY_FACTORY_INSTANCE = new UnusedRegexpsArrayFactory();

        /**
         * Stateless node with no guards, so it never falls back to specialization.
         * buildUnusedRegexpsArray runs on every call.
         */
        @GeneratedBy(TruffleRegexpNodes.UnusedRegexpsArray.class)
        public static final class UnusedRegexpsArrayNodeGen extends UnusedRegexpsArray {

            /**
             * The argument array is accepted to satisfy the factory's constructor shape and is
             * then discarded.
             */
            private UnusedRegexpsArrayNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                return buildUnusedRegexpsArray();
            }

        }
        private UnusedRegexpsArrayFactory() {
        }

        @Override
        public Class<UnusedRegexpsArray> getNodeClass() {
            return UnusedRegexpsArray.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The execution signature is empty, although the node signature still expects a
            // RubyNode[] that the constructor ignores.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public UnusedRegexpsArray createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<UnusedRegexpsArray> getInstance() {
            return UNUSED_REGEXPS_ARRAY_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static UnusedRegexpsArray create(RubyNode[] argumentNodes) {
            return new UnusedRegexpsArrayNodeGen(argumentNodes);
        }

    }
    /**
     * Factory for the node that reports compiled regexps as an array of hashes.
     */
    @GeneratedBy(TruffleRegexpNodes.CompiledRegexpHashArray.class)
    public static final class CompiledRegexpHashArrayFactory implements NodeFactory<CompiledRegexpHashArray> {

        private static final CompiledRegexpHashArrayFactory COMPILED_REGEXP_HASH_ARRAY_FACTORY_INSTANCE = new CompiledRegexpHashArrayFactory();

        /**
         * No children. On first use it caches an ArrayBuilderNode and a HashStoreLibrary, then
         * passes both to buildInfoArray on every call.
         */
        @GeneratedBy(TruffleRegexpNodes.CompiledRegexpHashArray.class)
        public static final class CompiledRegexpHashArrayNodeGen extends CompiledRegexpHashArray {

            @CompilationFinal private int state_0_;
            @Child private ArrayBuilderNode arrayBuilderNode_;
            @Child private HashStoreLibrary hashStoreLibrary_;

            private CompiledRegexpHashArrayNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Both cached helpers must be non-null as well as the state bit, or the slow path
                // recreates them.
                if (state_0 != 0 /* is-active */) {
                    ArrayBuilderNode arrayBuilderNode__ = this.arrayBuilderNode_;
                    if (arrayBuilderNode__ != null) {
                        HashStoreLibrary hashStoreLibrary__ = this.hashStoreLibrary_;
                        if (hashStoreLibrary__ != null) {
                            return buildInfoArray(arrayBuilderNode__, hashStoreLibrary__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize();
            }

            /**
             * Always succeeds, because there are no argument types to check. It replaces both
             * helpers with fresh ones each time it runs.
             */
            private Object executeAndSpecialize() {
                int state_0 = state_0_;
                ArrayBuilderNode arrayBuilderNode__ = (insert(ArrayBuilderNode.create()));
                Objects.requireNonNull(arrayBuilderNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.arrayBuilderNode_ = arrayBuilderNode__;
                // The dispatched library specializes on at most one receiver kind before it stops
                // caching by receiver.
                HashStoreLibrary hashStoreLibrary__ = (insert(HASH_STORE_LIBRARY_.createDispatched(1)));
                Objects.requireNonNull(hashStoreLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.hashStoreLibrary_ = hashStoreLibrary__;
                state_0 = state_0 | 0b1 /* add-active buildInfoArray(ArrayBuilderNode, HashStoreLibrary) */;
                state_0_ = state_0;
                return buildInfoArray(arrayBuilderNode__, hashStoreLibrary__);
            }

        }
        private CompiledRegexpHashArrayFactory() {
        }

        @Override
        public Class<CompiledRegexpHashArray> getNodeClass() {
            return CompiledRegexpHashArray.class;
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
        public CompiledRegexpHashArray createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<CompiledRegexpHashArray> getInstance() {
            return COMPILED_REGEXP_HASH_ARRAY_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static CompiledRegexpHashArray create(RubyNode[] argumentNodes) {
            return new CompiledRegexpHashArrayNodeGen(argumentNodes);
        }

    }
    /**
     * Factory for the matched-regexps hash array node, which is built like the compiled-regexps
     * one.
     */
    @GeneratedBy(TruffleRegexpNodes.MatchedRegexpHashArray.class)
    public static final class MatchedRegexpHashArrayFactory implements NodeFactory<MatchedRegexpHashArray> {

        private static final MatchedRegexpHashArrayFactory MATCHED_REGEXP_HASH_ARRAY_FACTORY_INSTANCE = new MatchedRegexpHashArrayFactory();

        /**
         * Same structure as the compiled-regexp hash node. The difference lies in the hash
         * library's dispatch limit chosen below.
         */
        @GeneratedBy(TruffleRegexpNodes.MatchedRegexpHashArray.class)
        public static final class MatchedRegexpHashArrayNodeGen extends MatchedRegexpHashArray {

            @CompilationFinal private int state_0_;
            @Child private ArrayBuilderNode arrayBuilderNode_;
            @Child private HashStoreLibrary hashStoreLibrary_;

            private MatchedRegexpHashArrayNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Only the bit and the two cached helpers are checked; the node has no inputs to
                // guard.
                if (state_0 != 0 /* is-active */) {
                    ArrayBuilderNode arrayBuilderNode__ = this.arrayBuilderNode_;
                    if (arrayBuilderNode__ != null) {
                        HashStoreLibrary hashStoreLibrary__ = this.hashStoreLibrary_;
                        if (hashStoreLibrary__ != null) {
                            return buildInfoArray(arrayBuilderNode__, hashStoreLibrary__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize();
            }

            private Object executeAndSpecialize() {
                int state_0 = state_0_;
                ArrayBuilderNode arrayBuilderNode__ = (insert(ArrayBuilderNode.create()));
                Objects.requireNonNull(arrayBuilderNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.arrayBuilderNode_ = arrayBuilderNode__;
                // A limit of 3 lets this library handle up to three receiver kinds through cached
                // dispatch.
                HashStoreLibrary hashStoreLibrary__ = (insert(HASH_STORE_LIBRARY_.createDispatched(3)));
                Objects.requireNonNull(hashStoreLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.hashStoreLibrary_ = hashStoreLibrary__;
                state_0 = state_0 | 0b1 /* add-active buildInfoArray(ArrayBuilderNode, HashStoreLibrary) */;
                state_0_ = state_0;
                return buildInfoArray(arrayBuilderNode__, hashStoreLibrary__);
            }

        }
        private MatchedRegexpHashArrayFactory() {
        }

        @Override
        public Class<MatchedRegexpHashArray> getNodeClass() {
            return MatchedRegexpHashArray.class;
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
        public MatchedRegexpHashArray createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<MatchedRegexpHashArray> getInstance() {
            return MATCHED_REGEXP_HASH_ARRAY_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MatchedRegexpHashArray create(RubyNode[] argumentNodes) {
            return new MatchedRegexpHashArrayNodeGen(argumentNodes);
        }

    }
    /**
     * Factory for the Joni-side region match primitive, with seven children.
     */
    @GeneratedBy(TruffleRegexpNodes.MatchInRegionNode.class)
    public static final class MatchInRegionNodeFactory implements NodeFactory<MatchInRegionNode> {

        private static final MatchInRegionNodeFactory MATCH_IN_REGION_NODE_FACTORY_INSTANCE = new MatchInRegionNodeFactory();

        /**
         * Expects a regexp, an untyped string value, three ints and two booleans, in the order
         * int, int, boolean, int, boolean after the string. It can run from its children or be
         * called directly through executeMatchInRegion with already-typed values.
         */
        @GeneratedBy(TruffleRegexpNodes.MatchInRegionNode.class)
        public static final class MatchInRegionNodeGen extends MatchInRegionNode {

            /**
             * The state word is fully used. Bit 0 is the active flag, bits 1 to 2 and 3 to 4 go to
             * two condition profiles, bits 5 to 23 to the encoding-preparation helper, bits 24 to
             * 25 to the zero-offset profile, and bits 26 to 31 to the string library.
             */
            private static final StateField STATE_0_MatchInRegionNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            private static final InlinedConditionProfile INLINED_CREATE_MATCH_DATA_PROFILE_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, STATE_0_MatchInRegionNode_UPDATER.subUpdater(1, 2)));
            private static final InlinedConditionProfile INLINED_ENCODING_MISMATCH_PROFILE_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, STATE_0_MatchInRegionNode_UPDATER.subUpdater(3, 2)));
            private static final PrepareRegexpEncodingNode INLINED_PREPARE_REGEXP_ENCODING_NODE_ = PrepareRegexpEncodingNodeGen.inline(InlineTarget.create(PrepareRegexpEncodingNode.class, STATE_0_MatchInRegionNode_UPDATER.subUpdater(5, 19), ReferenceField.create(MethodHandles.lookup(), "prepareRegexpEncodingNode__field1_", Node.class), ReferenceField.create(MethodHandles.lookup(), "prepareRegexpEncodingNode__field2_", Node.class)));
            private static final InlinedConditionProfile INLINED_ZERO_OFFSET_PROFILE_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, STATE_0_MatchInRegionNode_UPDATER.subUpdater(24, 2)));
            private static final RubyStringLibrary INLINED_LIB_STRING_ = RubyStringLibrary.inline(InlineTarget.create(RubyStringLibrary.class, STATE_0_MatchInRegionNode_UPDATER.subUpdater(26, 6)));

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;
            @Child private RubyNode argumentNodes3_;
            @Child private RubyNode argumentNodes4_;
            @Child private RubyNode argumentNodes5_;
            @Child private RubyNode argumentNodes6_;
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            /**
             * Reference storage for the inlined encoding-preparation helper, named in the static
             * helper's field list.
             */
            @Child @UnsafeAccessedField private Node prepareRegexpEncodingNode__field1_;
            @Child @UnsafeAccessedField private Node prepareRegexpEncodingNode__field2_;
            /**
             * Together with matchNode_, created on specialization. The fast paths require both to
             * be non-null.
             */
            @Child private GetInternalByteArrayNode getInternalByteArrayNode_;
            @Child private MatchNode matchNode_;

            private MatchInRegionNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (RubyNode) argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? (RubyNode) argumentNodes[1] : null);
                this.argumentNodes2_ = ((argumentNodes != null && 2 < argumentNodes.length) ? (RubyNode) argumentNodes[2] : null);
                this.argumentNodes3_ = ((argumentNodes != null && 3 < argumentNodes.length) ? (RubyNode) argumentNodes[3] : null);
                this.argumentNodes4_ = ((argumentNodes != null && 4 < argumentNodes.length) ? (RubyNode) argumentNodes[4] : null);
                this.argumentNodes5_ = ((argumentNodes != null && 5 < argumentNodes.length) ? (RubyNode) argumentNodes[5] : null);
                this.argumentNodes6_ = ((argumentNodes != null && 6 < argumentNodes.length) ? (RubyNode) argumentNodes[6] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_, argumentNodes1_, argumentNodes2_, argumentNodes3_, argumentNodes4_, argumentNodes5_, argumentNodes6_};
            }

            /**
             * Typed entry point used by callers that already hold the values. Only the bit and the
             * cached helpers are checked, because the Java parameter types already fix the value
             * types.
             */
            @Override
            public Object executeMatchInRegion(RubyRegexp argumentNodes0Value, Object argumentNodes1Value, int argumentNodes2Value, int argumentNodes3Value, boolean argumentNodes4Value, int argumentNodes5Value, boolean argumentNodes6Value) {
                int state_0 = state_0_;
                // On a miss, the typed values are boxed back into Object parameters for the shared
                // slow path.
                if ((state_0 & 0b1) != 0 /* is-active matchInRegion(RubyRegexp, Object, int, int, boolean, int, boolean, InlinedConditionProfile, InlinedConditionProfile, PrepareRegexpEncodingNode, GetInternalByteArrayNode, InlinedConditionProfile, MatchNode, RubyStringLibrary, Node) */) {
                    GetInternalByteArrayNode getInternalByteArrayNode__ = this.getInternalByteArrayNode_;
                    if (getInternalByteArrayNode__ != null) {
                        MatchNode matchNode__ = this.matchNode_;
                        if (matchNode__ != null) {
                            Node node__ = (this);
                            return matchInRegion(argumentNodes0Value, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value, argumentNodes4Value, argumentNodes5Value, argumentNodes6Value, INLINED_CREATE_MATCH_DATA_PROFILE_, INLINED_ENCODING_MISMATCH_PROFILE_, INLINED_PREPARE_REGEXP_ENCODING_NODE_, getInternalByteArrayNode__, INLINED_ZERO_OFFSET_PROFILE_, matchNode__, INLINED_LIB_STRING_, node__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value, argumentNodes4Value, argumentNodes5Value, argumentNodes6Value);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                Object argumentNodes3Value_ = this.argumentNodes3_.execute(frameValue);
                Object argumentNodes4Value_ = this.argumentNodes4_.execute(frameValue);
                Object argumentNodes5Value_ = this.argumentNodes5_.execute(frameValue);
                Object argumentNodes6Value_ = this.argumentNodes6_.execute(frameValue);
                // The regexp and the first int are checked first, then the remaining ints and
                // booleans one by one. A mismatch at any level skips to the slow path with all
                // seven values.
                if ((state_0 & 0b1) != 0 /* is-active matchInRegion(RubyRegexp, Object, int, int, boolean, int, boolean, InlinedConditionProfile, InlinedConditionProfile, PrepareRegexpEncodingNode, GetInternalByteArrayNode, InlinedConditionProfile, MatchNode, RubyStringLibrary, Node) */ && argumentNodes0Value_ instanceof RubyRegexp && argumentNodes2Value_ instanceof Integer) {
                    RubyRegexp argumentNodes0Value__ = (RubyRegexp) argumentNodes0Value_;
                    int argumentNodes2Value__ = (int) argumentNodes2Value_;
                    if (argumentNodes3Value_ instanceof Integer) {
                        int argumentNodes3Value__ = (int) argumentNodes3Value_;
                        if (argumentNodes4Value_ instanceof Boolean) {
                            boolean argumentNodes4Value__ = (boolean) argumentNodes4Value_;
                            if (argumentNodes5Value_ instanceof Integer) {
                                int argumentNodes5Value__ = (int) argumentNodes5Value_;
                                if (argumentNodes6Value_ instanceof Boolean) {
                                    boolean argumentNodes6Value__ = (boolean) argumentNodes6Value_;
                                    GetInternalByteArrayNode getInternalByteArrayNode__ = this.getInternalByteArrayNode_;
                                    if (getInternalByteArrayNode__ != null) {
                                        MatchNode matchNode__ = this.matchNode_;
                                        if (matchNode__ != null) {
                                            Node node__ = (this);
                                            return matchInRegion(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value__, argumentNodes3Value__, argumentNodes4Value__, argumentNodes5Value__, argumentNodes6Value__, INLINED_CREATE_MATCH_DATA_PROFILE_, INLINED_ENCODING_MISMATCH_PROFILE_, INLINED_PREPARE_REGEXP_ENCODING_NODE_, getInternalByteArrayNode__, INLINED_ZERO_OFFSET_PROFILE_, matchNode__, INLINED_LIB_STRING_, node__);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_, argumentNodes4Value_, argumentNodes5Value_, argumentNodes6Value_);
            }

            /**
             * Specializes only when all six typed values match; the string value has no type check
             * here.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value, Object argumentNodes3Value, Object argumentNodes4Value, Object argumentNodes5Value, Object argumentNodes6Value) {
                int state_0 = state_0_;
                Node node__ = null;
                if (argumentNodes0Value instanceof RubyRegexp && argumentNodes2Value instanceof Integer) {
                    RubyRegexp argumentNodes0Value_ = (RubyRegexp) argumentNodes0Value;
                    int argumentNodes2Value_ = (int) argumentNodes2Value;
                    if (argumentNodes3Value instanceof Integer) {
                        int argumentNodes3Value_ = (int) argumentNodes3Value;
                        if (argumentNodes4Value instanceof Boolean) {
                            boolean argumentNodes4Value_ = (boolean) argumentNodes4Value;
                            if (argumentNodes5Value instanceof Integer) {
                                int argumentNodes5Value_ = (int) argumentNodes5Value;
                                if (argumentNodes6Value instanceof Boolean) {
                                    boolean argumentNodes6Value_ = (boolean) argumentNodes6Value;
                                    // Both helpers are created and fenced before the active bit is
                                    // set, so a reader that sees the bit finds both references.
                                    GetInternalByteArrayNode getInternalByteArrayNode__ = (insert(GetInternalByteArrayNode.create()));
                                    Objects.requireNonNull(getInternalByteArrayNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    VarHandle.storeStoreFence();
                                    this.getInternalByteArrayNode_ = getInternalByteArrayNode__;
                                    MatchNode matchNode__ = (insert(MatchNodeGen.create()));
                                    Objects.requireNonNull(matchNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    VarHandle.storeStoreFence();
                                    this.matchNode_ = matchNode__;
                                    node__ = (this);
                                    state_0 = state_0 | 0b1 /* add-active matchInRegion(RubyRegexp, Object, int, int, boolean, int, boolean, InlinedConditionProfile, InlinedConditionProfile, PrepareRegexpEncodingNode, GetInternalByteArrayNode, InlinedConditionProfile, MatchNode, RubyStringLibrary, Node) */;
                                    state_0_ = state_0;
                                    return matchInRegion(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value_, argumentNodes3Value_, argumentNodes4Value_, argumentNodes5Value_, argumentNodes6Value_, INLINED_CREATE_MATCH_DATA_PROFILE_, INLINED_ENCODING_MISMATCH_PROFILE_, INLINED_PREPARE_REGEXP_ENCODING_NODE_, getInternalByteArrayNode__, INLINED_ZERO_OFFSET_PROFILE_, matchNode__, INLINED_LIB_STRING_, node__);
                                }
                            }
                        }
                    }
                }
                // Reports all seven children and values, because any of the six typed positions
                // may have caused the mismatch.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_, this.argumentNodes4_, this.argumentNodes5_, this.argumentNodes6_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value, argumentNodes4Value, argumentNodes5Value, argumentNodes6Value);
            }

        }
        private MatchInRegionNodeFactory() {
        }

        @Override
        public Class<MatchInRegionNode> getNodeClass() {
            return MatchInRegionNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Seven RubyNode entries in this list match the seven children the constructor reads.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public MatchInRegionNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<MatchInRegionNode> getInstance() {
            return MATCH_IN_REGION_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MatchInRegionNode create(RubyNode[] argumentNodes) {
            return new MatchInRegionNodeGen(argumentNodes);
        }

    }
    /**
     * Inline-only holder that creates a MatchInRegionNode on first use. It needs one state bit and
     * one reference field from its host.
     */
    @GeneratedBy(TruffleRegexpNodes.LazyMatchInRegionNode.class)
    public static final class LazyMatchInRegionNodeGen {

        @NeverDefault
        public static LazyMatchInRegionNode inline(@RequiredFields({@RequiredField(value = StateField.class, bits = 1), @RequiredField(value = ReferenceField.class, type = Node.class)}) InlineTarget target) {
            return new Inlined(target);
        }
        @GeneratedBy(TruffleRegexpNodes.LazyMatchInRegionNode.class)
        @DenyReplace
        private static final class Inlined extends LazyMatchInRegionNode implements UnadoptableNode {

            private final StateField state_0_;
            private final ReferenceField<MatchInRegionNode> matchInRegionNode_;

            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(LazyMatchInRegionNode.class);
                this.state_0_ = target.getState(0, 1);
                this.matchInRegionNode_ = target.getReference(1, MatchInRegionNode.class);
            }

            /**
             * Returns the cached node through doLazy once it exists. Until then it deoptimizes and
             * creates the node.
             */
            @Override
            protected MatchInRegionNode execute(Node arg0Value) {
                int state_0 = state_0_.get(arg0Value);
                if (state_0 != 0) /* is-active */ {
                    MatchInRegionNode matchInRegionNode__ = this.matchInRegionNode_.get(arg0Value);
                    if (matchInRegionNode__ != null) {
                        return doLazy(matchInRegionNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value);
            }

            private MatchInRegionNode executeAndSpecialize(Node arg0Value) {
                int state_0 = state_0_.get(arg0Value);
                // The node is inserted under the host because this holder cannot be adopted. The
                // reference is published before the bit is set.
                MatchInRegionNode matchInRegionNode__ = (arg0Value.insert(MatchInRegionNode.create()));
                Objects.requireNonNull(matchInRegionNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.matchInRegionNode_.set(arg0Value, matchInRegionNode__);
                state_0 = state_0 | 0b1 /* add-active doLazy(MatchInRegionNode) */;
                state_0_.set(arg0Value, state_0);
                return doLazy(matchInRegionNode__);
            }

        }
    }
    /**
     * Inline-only holder, like the lazy match holder, that creates a SubstringByteIndexNode only
     * when first needed.
     */
    @GeneratedBy(TruffleRegexpNodes.LazyTruffleStringSubstringByteIndexNode.class)
    public static final class LazyTruffleStringSubstringByteIndexNodeGen {

        @NeverDefault
        public static LazyTruffleStringSubstringByteIndexNode inline(@RequiredFields({@RequiredField(value = StateField.class, bits = 1), @RequiredField(value = ReferenceField.class, type = Node.class)}) InlineTarget target) {
            return new Inlined(target);
        }
        @GeneratedBy(TruffleRegexpNodes.LazyTruffleStringSubstringByteIndexNode.class)
        @DenyReplace
        private static final class Inlined extends LazyTruffleStringSubstringByteIndexNode implements UnadoptableNode {

            private final StateField state_0_;
            private final ReferenceField<SubstringByteIndexNode> substringByteIndexNode_;

            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(LazyTruffleStringSubstringByteIndexNode.class);
                this.state_0_ = target.getState(0, 1);
                this.substringByteIndexNode_ = target.getReference(1, SubstringByteIndexNode.class);
            }

            /**
             * The node is built on the first call that asks for it, so hosts that never reach that
             * path never allocate it.
             */
            @Override
            protected SubstringByteIndexNode execute(Node arg0Value) {
                int state_0 = state_0_.get(arg0Value);
                if (state_0 != 0) /* is-active */ {
                    SubstringByteIndexNode substringByteIndexNode__ = this.substringByteIndexNode_.get(arg0Value);
                    if (substringByteIndexNode__ != null) {
                        return doLazy(substringByteIndexNode__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value);
            }

            private SubstringByteIndexNode executeAndSpecialize(Node arg0Value) {
                int state_0 = state_0_.get(arg0Value);
                // Inserted as a child of the host passed in, then published behind a fence before
                // the bit.
                SubstringByteIndexNode substringByteIndexNode__ = (arg0Value.insert(SubstringByteIndexNode.create()));
                Objects.requireNonNull(substringByteIndexNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.substringByteIndexNode_.set(arg0Value, substringByteIndexNode__);
                state_0 = state_0 | 0b1 /* add-active doLazy(SubstringByteIndexNode) */;
                state_0_.set(arg0Value, state_0);
                return doLazy(substringByteIndexNode__);
            }

        }
    }
    /**
     * Factory for the TRegex-based region match primitive, whose node has the same seven children
     * as the Joni one.
     */
    @GeneratedBy(TruffleRegexpNodes.MatchInRegionTRegexNode.class)
    public static final class MatchInRegionTRegexNodeFactory implements NodeFactory<MatchInRegionTRegexNode> {

        private static final MatchInRegionTRegexNodeFactory MATCH_IN_REGION_TREGEX_NODE_FACTORY_INSTANCE = new MatchInRegionTRegexNodeFactory();

        /**
         * Matches with TRegex through interop and falls back to the Joni match node through a lazy
         * holder. Its many inlined helpers need two state words plus dedicated long and int
         * fields.
         */
        @GeneratedBy(TruffleRegexpNodes.MatchInRegionTRegexNode.class)
        public static final class MatchInRegionTRegexNodeGen extends MatchInRegionTRegexNode {

            /**
             * Two state words are needed because the helpers' bits do not fit in 32.
             */
            private static final StateField STATE_0_MatchInRegionTRegexNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            private static final StateField STATE_1_MatchInRegionTRegexNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_1_");
            /**
             * state_0_ holds bit 0 for the active flag, bits 1 to 8 for string conversion, and
             * bits 9 to 18 for five two-bit condition profiles. Then come bits 19 to 26 for
             * interop exception translation, 27 to 28 for the group count profile, and single bits
             * 29, 30 and 31 for the three lazy nodes.
             */
            private static final StringToTruffleStringInplaceNode INLINED_STRING_TO_TRUFFLE_STRING_INPLACE_NODE_ = StringToTruffleStringInplaceNodeGen.inline(InlineTarget.create(StringToTruffleStringInplaceNode.class, STATE_0_MatchInRegionTRegexNode_UPDATER.subUpdater(1, 8), ReferenceField.create(MethodHandles.lookup(), "stringToTruffleStringInplaceNode__field1_", Node.class)));
            private static final InlinedConditionProfile INLINED_CREATE_MATCH_DATA_PROFILE_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, STATE_0_MatchInRegionTRegexNode_UPDATER.subUpdater(9, 2)));
            private static final InlinedConditionProfile INLINED_MATCH_FOUND_PROFILE_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, STATE_0_MatchInRegionTRegexNode_UPDATER.subUpdater(11, 2)));
            private static final InlinedConditionProfile INLINED_T_REGEX_COULD_NOT_COMPILE_PROFILE_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, STATE_0_MatchInRegionTRegexNode_UPDATER.subUpdater(13, 2)));
            private static final InlinedConditionProfile INLINED_T_REGEX_INCOMPATIBLE_PROFILE_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, STATE_0_MatchInRegionTRegexNode_UPDATER.subUpdater(15, 2)));
            private static final InlinedConditionProfile INLINED_START_POS_NOT_ZERO_PROFILE_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, STATE_0_MatchInRegionTRegexNode_UPDATER.subUpdater(17, 2)));
            /**
             * The loop profile keeps its counters in the long and int fields below rather than in
             * state bits.
             */
            private static final InlinedLoopConditionProfile INLINED_LOOP_PROFILE_ = InlinedLoopConditionProfile.inline(InlineTarget.create(InlinedLoopConditionProfile.class, LongField.create(MethodHandles.lookup(), "loopProfile__field0_"), IntField.create(MethodHandles.lookup(), "loopProfile__field1_")));
            /**
             * state_1_ holds bits 0 to 18 for encoding preparation, 19 to 24 for the string
             * library and bit 25 for the substring holder. The remaining high bits are unused.
             */
            private static final PrepareRegexpEncodingNode INLINED_PREPARE_REGEXP_ENCODING_NODE_ = PrepareRegexpEncodingNodeGen.inline(InlineTarget.create(PrepareRegexpEncodingNode.class, STATE_1_MatchInRegionTRegexNode_UPDATER.subUpdater(0, 19), ReferenceField.create(MethodHandles.lookup(), "prepareRegexpEncodingNode__field1_", Node.class), ReferenceField.create(MethodHandles.lookup(), "prepareRegexpEncodingNode__field2_", Node.class)));
            private static final RubyStringLibrary INLINED_LIB_STRING_ = RubyStringLibrary.inline(InlineTarget.create(RubyStringLibrary.class, STATE_1_MatchInRegionTRegexNode_UPDATER.subUpdater(19, 6)));
            /**
             * Takes two state bits plus an int field that stores the profiled value.
             */
            private static final InlinedIntValueProfile INLINED_GROUP_COUNT_PROFILE_ = InlinedIntValueProfile.inline(InlineTarget.create(InlinedIntValueProfile.class, STATE_0_MatchInRegionTRegexNode_UPDATER.subUpdater(27, 2), IntField.create(MethodHandles.lookup(), "groupCountProfile__field1_")));
            private static final LazyDispatchNode INLINED_WARN_ON_FALLBACK_NODE_ = LazyDispatchNodeGen.inline(InlineTarget.create(LazyDispatchNode.class, STATE_0_MatchInRegionTRegexNode_UPDATER.subUpdater(29, 1), ReferenceField.create(MethodHandles.lookup(), "warnOnFallbackNode__field1_", Node.class)));
            private static final LazyDispatchNode INLINED_STRING_DUP_NODE_ = LazyDispatchNodeGen.inline(InlineTarget.create(LazyDispatchNode.class, STATE_0_MatchInRegionTRegexNode_UPDATER.subUpdater(30, 1), ReferenceField.create(MethodHandles.lookup(), "stringDupNode__field1_", Node.class)));
            /**
             * Listed after the other helpers but placed in bits 19 to 26 of state_0_, between the
             * start-position profile and the group count profile.
             */
            private static final TranslateInteropExceptionNode INLINED_TRANSLATE_INTEROP_EXCEPTION_NODE_ = TranslateInteropExceptionNodeGen.inline(InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_MatchInRegionTRegexNode_UPDATER.subUpdater(19, 8)));
            private static final LazyMatchInRegionNode INLINED_FALLBACK_MATCH_IN_REGION_NODE_ = LazyMatchInRegionNodeGen.inline(InlineTarget.create(LazyMatchInRegionNode.class, STATE_0_MatchInRegionTRegexNode_UPDATER.subUpdater(31, 1), ReferenceField.create(MethodHandles.lookup(), "fallbackMatchInRegionNode__field1_", Node.class)));
            private static final LazyTruffleStringSubstringByteIndexNode INLINED_SUBSTRING_BYTE_INDEX_NODE_ = LazyTruffleStringSubstringByteIndexNodeGen.inline(InlineTarget.create(LazyTruffleStringSubstringByteIndexNode.class, STATE_1_MatchInRegionTRegexNode_UPDATER.subUpdater(25, 1), ReferenceField.create(MethodHandles.lookup(), "substringByteIndexNode__field1_", Node.class)));

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;
            @Child private RubyNode argumentNodes3_;
            @Child private RubyNode argumentNodes4_;
            @Child private RubyNode argumentNodes5_;
            @Child private RubyNode argumentNodes6_;
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @CompilationFinal @UnsafeAccessedField private int state_1_;
            @Child @UnsafeAccessedField private Node stringToTruffleStringInplaceNode__field1_;
            @Child private SwitchEncodingNode switchEncodingNode_;
            /**
             * Loop profile counters, reached only through the LongField and IntField created for
             * the static profile.
             */
            @CompilationFinal @UnsafeAccessedField private long loopProfile__field0_;
            @CompilationFinal @UnsafeAccessedField private int loopProfile__field1_;
            @Child private InteropLibrary regexInterop_;
            @Child private InteropLibrary resultInterop_;
            @Child @UnsafeAccessedField private Node prepareRegexpEncodingNode__field1_;
            @Child @UnsafeAccessedField private Node prepareRegexpEncodingNode__field2_;
            /**
             * This node's own TRegex compile node, created on specialization. It keeps
             * per-encoding compile profiles separate for each match node.
             */
            @Child private TRegexCompileNode tRegexCompileNode_;
            @CompilationFinal @UnsafeAccessedField private int groupCountProfile__field1_;
            @Child @UnsafeAccessedField private Node warnOnFallbackNode__field1_;
            @Child @UnsafeAccessedField private Node stringDupNode__field1_;
            @Child @UnsafeAccessedField private Node fallbackMatchInRegionNode__field1_;
            @Child @UnsafeAccessedField private Node substringByteIndexNode__field1_;

            private MatchInRegionTRegexNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (RubyNode) argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? (RubyNode) argumentNodes[1] : null);
                this.argumentNodes2_ = ((argumentNodes != null && 2 < argumentNodes.length) ? (RubyNode) argumentNodes[2] : null);
                this.argumentNodes3_ = ((argumentNodes != null && 3 < argumentNodes.length) ? (RubyNode) argumentNodes[3] : null);
                this.argumentNodes4_ = ((argumentNodes != null && 4 < argumentNodes.length) ? (RubyNode) argumentNodes[4] : null);
                this.argumentNodes5_ = ((argumentNodes != null && 5 < argumentNodes.length) ? (RubyNode) argumentNodes[5] : null);
                this.argumentNodes6_ = ((argumentNodes != null && 6 < argumentNodes.length) ? (RubyNode) argumentNodes[6] : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] {argumentNodes0_, argumentNodes1_, argumentNodes2_, argumentNodes3_, argumentNodes4_, argumentNodes5_, argumentNodes6_};
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                Object argumentNodes3Value_ = this.argumentNodes3_.execute(frameValue);
                Object argumentNodes4Value_ = this.argumentNodes4_.execute(frameValue);
                Object argumentNodes5Value_ = this.argumentNodes5_.execute(frameValue);
                Object argumentNodes6Value_ = this.argumentNodes6_.execute(frameValue);
                // The fast path needs the active bit, all six typed values, and four cached
                // children: the encoding switcher, both interop libraries and the compile node.
                if ((state_0 & 0b1) != 0 /* is-active matchInRegionTRegex(RubyRegexp, Object, int, int, boolean, int, boolean, StringToTruffleStringInplaceNode, SwitchEncodingNode, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedLoopConditionProfile, InteropLibrary, InteropLibrary, PrepareRegexpEncodingNode, TRegexCompileNode, RubyStringLibrary, InlinedIntValueProfile, LazyDispatchNode, LazyDispatchNode, TranslateInteropExceptionNode, LazyMatchInRegionNode, LazyTruffleStringSubstringByteIndexNode, Node) */ && argumentNodes0Value_ instanceof RubyRegexp && argumentNodes2Value_ instanceof Integer) {
                    RubyRegexp argumentNodes0Value__ = (RubyRegexp) argumentNodes0Value_;
                    int argumentNodes2Value__ = (int) argumentNodes2Value_;
                    if (argumentNodes3Value_ instanceof Integer) {
                        int argumentNodes3Value__ = (int) argumentNodes3Value_;
                        if (argumentNodes4Value_ instanceof Boolean) {
                            boolean argumentNodes4Value__ = (boolean) argumentNodes4Value_;
                            if (argumentNodes5Value_ instanceof Integer) {
                                int argumentNodes5Value__ = (int) argumentNodes5Value_;
                                if (argumentNodes6Value_ instanceof Boolean) {
                                    boolean argumentNodes6Value__ = (boolean) argumentNodes6Value_;
                                    SwitchEncodingNode switchEncodingNode__ = this.switchEncodingNode_;
                                    if (switchEncodingNode__ != null) {
                                        InteropLibrary regexInterop__ = this.regexInterop_;
                                        if (regexInterop__ != null) {
                                            InteropLibrary resultInterop__ = this.resultInterop_;
                                            if (resultInterop__ != null) {
                                                TRegexCompileNode tRegexCompileNode__ = this.tRegexCompileNode_;
                                                if (tRegexCompileNode__ != null) {
                                                    Node node__ = (this);
                                                    return matchInRegionTRegex(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value__, argumentNodes3Value__, argumentNodes4Value__, argumentNodes5Value__, argumentNodes6Value__, INLINED_STRING_TO_TRUFFLE_STRING_INPLACE_NODE_, switchEncodingNode__, INLINED_CREATE_MATCH_DATA_PROFILE_, INLINED_MATCH_FOUND_PROFILE_, INLINED_T_REGEX_COULD_NOT_COMPILE_PROFILE_, INLINED_T_REGEX_INCOMPATIBLE_PROFILE_, INLINED_START_POS_NOT_ZERO_PROFILE_, INLINED_LOOP_PROFILE_, regexInterop__, resultInterop__, INLINED_PREPARE_REGEXP_ENCODING_NODE_, tRegexCompileNode__, INLINED_LIB_STRING_, INLINED_GROUP_COUNT_PROFILE_, INLINED_WARN_ON_FALLBACK_NODE_, INLINED_STRING_DUP_NODE_, INLINED_TRANSLATE_INTEROP_EXCEPTION_NODE_, INLINED_FALLBACK_MATCH_IN_REGION_NODE_, INLINED_SUBSTRING_BYTE_INDEX_NODE_, node__);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_, argumentNodes4Value_, argumentNodes5Value_, argumentNodes6Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value, Object argumentNodes3Value, Object argumentNodes4Value, Object argumentNodes5Value, Object argumentNodes6Value) {
                int state_0 = state_0_;
                Node node__ = null;
                if (argumentNodes0Value instanceof RubyRegexp && argumentNodes2Value instanceof Integer) {
                    RubyRegexp argumentNodes0Value_ = (RubyRegexp) argumentNodes0Value;
                    int argumentNodes2Value_ = (int) argumentNodes2Value;
                    if (argumentNodes3Value instanceof Integer) {
                        int argumentNodes3Value_ = (int) argumentNodes3Value;
                        if (argumentNodes4Value instanceof Boolean) {
                            boolean argumentNodes4Value_ = (boolean) argumentNodes4Value;
                            if (argumentNodes5Value instanceof Integer) {
                                int argumentNodes5Value_ = (int) argumentNodes5Value;
                                if (argumentNodes6Value instanceof Boolean) {
                                    boolean argumentNodes6Value_ = (boolean) argumentNodes6Value;
                                    // The four cached children are created in a fixed order, each
                                    // fenced before it is published; the active bit is set last.
                                    SwitchEncodingNode switchEncodingNode__ = (insert(SwitchEncodingNode.create()));
                                    Objects.requireNonNull(switchEncodingNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    VarHandle.storeStoreFence();
                                    this.switchEncodingNode_ = switchEncodingNode__;
                                    // The regex object and the match result get separate interop
                                    // libraries, so their receiver caches do not compete for the
                                    // same limit.
                                    InteropLibrary regexInterop__ = (insert(INTEROP_LIBRARY_.createDispatched(getInteropCacheLimit())));
                                    Objects.requireNonNull(regexInterop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    VarHandle.storeStoreFence();
                                    this.regexInterop_ = regexInterop__;
                                    InteropLibrary resultInterop__ = (insert(INTEROP_LIBRARY_.createDispatched(getInteropCacheLimit())));
                                    Objects.requireNonNull(resultInterop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    VarHandle.storeStoreFence();
                                    this.resultInterop_ = resultInterop__;
                                    TRegexCompileNode tRegexCompileNode__ = (insert(TRegexCompileNodeGen.create()));
                                    Objects.requireNonNull(tRegexCompileNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    VarHandle.storeStoreFence();
                                    this.tRegexCompileNode_ = tRegexCompileNode__;
                                    node__ = (this);
                                    state_0 = state_0 | 0b1 /* add-active matchInRegionTRegex(RubyRegexp, Object, int, int, boolean, int, boolean, StringToTruffleStringInplaceNode, SwitchEncodingNode, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedLoopConditionProfile, InteropLibrary, InteropLibrary, PrepareRegexpEncodingNode, TRegexCompileNode, RubyStringLibrary, InlinedIntValueProfile, LazyDispatchNode, LazyDispatchNode, TranslateInteropExceptionNode, LazyMatchInRegionNode, LazyTruffleStringSubstringByteIndexNode, Node) */;
                                    state_0_ = state_0;
                                    return matchInRegionTRegex(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value_, argumentNodes3Value_, argumentNodes4Value_, argumentNodes5Value_, argumentNodes6Value_, INLINED_STRING_TO_TRUFFLE_STRING_INPLACE_NODE_, switchEncodingNode__, INLINED_CREATE_MATCH_DATA_PROFILE_, INLINED_MATCH_FOUND_PROFILE_, INLINED_T_REGEX_COULD_NOT_COMPILE_PROFILE_, INLINED_T_REGEX_INCOMPATIBLE_PROFILE_, INLINED_START_POS_NOT_ZERO_PROFILE_, INLINED_LOOP_PROFILE_, regexInterop__, resultInterop__, INLINED_PREPARE_REGEXP_ENCODING_NODE_, tRegexCompileNode__, INLINED_LIB_STRING_, INLINED_GROUP_COUNT_PROFILE_, INLINED_WARN_ON_FALLBACK_NODE_, INLINED_STRING_DUP_NODE_, INLINED_TRANSLATE_INTEROP_EXCEPTION_NODE_, INLINED_FALLBACK_MATCH_IN_REGION_NODE_, INLINED_SUBSTRING_BYTE_INDEX_NODE_, node__);
                                }
                            }
                        }
                    }
                }
                // Reached when the regexp or any int or boolean position has the wrong type.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_, this.argumentNodes4_, this.argumentNodes5_, this.argumentNodes6_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value, argumentNodes4Value, argumentNodes5Value, argumentNodes6Value);
            }

        }
        private MatchInRegionTRegexNodeFactory() {
        }

        @Override
        public Class<MatchInRegionTRegexNode> getNodeClass() {
            return MatchInRegionTRegexNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public MatchInRegionTRegexNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<MatchInRegionTRegexNode> getInstance() {
            return MATCH_IN_REGION_TREGEX_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static MatchInRegionTRegexNode create(RubyNode[] argumentNodes) {
            return new MatchInRegionTRegexNodeGen(argumentNodes);
        }

    }
    /**
     * Factory for the linear-time check primitive, which takes a single regexp child.
     */
    @GeneratedBy(TruffleRegexpNodes.IsLinearTimeNode.class)
    public static final class IsLinearTimeNodeFactory implements NodeFactory<IsLinearTimeNode> {

        private static final IsLinearTimeNodeFactory IS_LINEAR_TIME_NODE_FACTORY_INSTANCE = new IsLinearTimeNodeFactory();

        /**
         * Requires a RubyRegexp. On first use it caches a TRegex compile node and an interop
         * library, and it passes both with its inlined helpers to isLinearTime.
         */
        @GeneratedBy(TruffleRegexpNodes.IsLinearTimeNode.class)
        public static final class IsLinearTimeNodeGen extends IsLinearTimeNode {

            private static final StateField STATE_0_IsLinearTimeNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Bit 0 is the active flag, bits 1 to 2 go to the could-not-compile profile, and bits
             * 3 to 10 to interop exception translation.
             */
            private static final InlinedConditionProfile INLINED_T_REGEX_COULD_NOT_COMPILE_PROFILE_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, IsLinearTimeNodeGen.STATE_0_IsLinearTimeNode_UPDATER.subUpdater(1, 2)));
            private static final TranslateInteropExceptionNode INLINED_TRANSLATE_INTEROP_EXCEPTION_NODE_ = TranslateInteropExceptionNodeGen.inline(InlineTarget.create(TranslateInteropExceptionNode.class, IsLinearTimeNodeGen.STATE_0_IsLinearTimeNode_UPDATER.subUpdater(3, 8)));

            @Child private RubyNode argumentNodes0_;
            @CompilationFinal @UnsafeAccessedField private int state_0_;
            @Child private TRegexCompileNode tRegexCompileNode_;
            @Child private InteropLibrary regexInterop_;

            private IsLinearTimeNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (RubyNode) argumentNodes[0] : null);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Besides the bit and the type check, both cached children must exist before
                // isLinearTime runs.
                if ((state_0 & 0b1) != 0 /* is-active isLinearTime(RubyRegexp, InlinedConditionProfile, TRegexCompileNode, InteropLibrary, TranslateInteropExceptionNode, Node) */ && argumentNodes0Value_ instanceof RubyRegexp) {
                    RubyRegexp argumentNodes0Value__ = (RubyRegexp) argumentNodes0Value_;
                    TRegexCompileNode tRegexCompileNode__ = this.tRegexCompileNode_;
                    if (tRegexCompileNode__ != null) {
                        InteropLibrary regexInterop__ = this.regexInterop_;
                        if (regexInterop__ != null) {
                            Node node__ = (this);
                            return isLinearTime(argumentNodes0Value__, INLINED_T_REGEX_COULD_NOT_COMPILE_PROFILE_, tRegexCompileNode__, regexInterop__, INLINED_TRANSLATE_INTEROP_EXCEPTION_NODE_, node__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                Node node__ = null;
                if (argumentNodes0Value instanceof RubyRegexp) {
                    RubyRegexp argumentNodes0Value_ = (RubyRegexp) argumentNodes0Value;
                    // The compile node is published before the interop library, and the active bit
                    // is set only after both.
                    TRegexCompileNode tRegexCompileNode__ = (insert(TRegexCompileNodeGen.create()));
                    Objects.requireNonNull(tRegexCompileNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.tRegexCompileNode_ = tRegexCompileNode__;
                    InteropLibrary regexInterop__ = (insert(INTEROP_LIBRARY_.createDispatched(getInteropCacheLimit())));
                    Objects.requireNonNull(regexInterop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.regexInterop_ = regexInterop__;
                    node__ = (this);
                    state_0 = state_0 | 0b1 /* add-active isLinearTime(RubyRegexp, InlinedConditionProfile, TRegexCompileNode, InteropLibrary, TranslateInteropExceptionNode, Node) */;
                    state_0_ = state_0;
                    return isLinearTime(argumentNodes0Value_, INLINED_T_REGEX_COULD_NOT_COMPILE_PROFILE_, tRegexCompileNode__, regexInterop__, INLINED_TRANSLATE_INTEROP_EXCEPTION_NODE_, node__);
                }
                // Raised for any child value that is not a RubyRegexp.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }
        private IsLinearTimeNodeFactory() {
        }

        @Override
        public Class<IsLinearTimeNode> getNodeClass() {
            return IsLinearTimeNode.class;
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
        public IsLinearTimeNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<IsLinearTimeNode> getInstance() {
            return IS_LINEAR_TIME_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static IsLinearTimeNode create(RubyNode[] argumentNodes) {
            return new IsLinearTimeNodeGen(argumentNodes);
        }

    }
    /**
     * Joni match node with no children and no guards. It forwards every call to match along with
     * two inlined condition profiles, so it never takes the specialization path.
     */
    @GeneratedBy(TruffleRegexpNodes.MatchNode.class)
    public static final class MatchNodeGen extends MatchNode {

        private static final StateField STATE_0_MatchNode_UPDATER = StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * The two profiles split the state word, taking bits 0 to 1 and 2 to 3. There is no
         * active-flag bit, because there is only an unconditional path to track.
         */
        private static final InlinedConditionProfile INLINED_CREATE_MATCH_DATA_PROFILE_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, STATE_0_MatchNode_UPDATER.subUpdater(0, 2)));
        private static final InlinedConditionProfile INLINED_MISMATCH_PROFILE_ = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, STATE_0_MatchNode_UPDATER.subUpdater(2, 2)));

        @CompilationFinal @UnsafeAccessedField private int state_0_;

        private MatchNodeGen() {
        }

        /**
         * The Matcher is supplied by the caller, alongside the regexp, the string value, two ints
         * and two booleans, which are passed to match in the same order.
         */
        @Override
        public Object execute(RubyRegexp arg0Value, Object arg1Value, Matcher arg2Value, int arg3Value, int arg4Value, boolean arg5Value, boolean arg6Value) {
            return match(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value, INLINED_CREATE_MATCH_DATA_PROFILE_, INLINED_MISMATCH_PROFILE_);
        }

        /**
         * Used by the Joni region match node when it specializes, giving each such node its own
         * profiles.
         */
        @NeverDefault
        public static MatchNode create() {
            return new MatchNodeGen();
        }

    }
}
