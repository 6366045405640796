/*
 * Runs the interop eval operation on a mime-type string and a source string, taken from two child
 * nodes, and keeps a self-rewriting dispatch for it. EvalNodeFactory builds EvalNodeGen instances
 * from an array of argument nodes. On each call, execute evaluates both children and tries the
 * active specializations in turn. The cached one is a list of entries, each holding one parsed
 * (mime type, source) pair behind a DirectCallNode. The uncached one is a single entry with an
 * IndirectCallNode. When nothing matches, executeAndSpecialize picks or creates a specialization,
 * updating the state bits and cache fields that the fast path reads.
 */
package org.renvitia.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Objects;
import org.renvitia.core.encoding.RubyEncoding;
import org.renvitia.core.string.RubyString;
import org.renvitia.core.string.StringHelperNodes;
import org.renvitia.core.string.StringHelperNodesFactory;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.library.RubyStringLibrary;

/**
 * Holds only the nested factory; it has no state or members of its own.
 */
@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {

    /**
     * Describes the EvalNode shape to the node-factory API and creates EvalNodeGen instances; it
     * is stateless, so one instance can serve many calls.
     */
    @GeneratedBy(InteropNodes.EvalNode.class)
    public static final class EvalNodeFactory implements NodeFactory<InteropNodes.EvalNode> {

        @Override
        public Class<InteropNodes.EvalNode> getNodeClass() {
            return InteropNodes.EvalNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child nodes are executed per call: the first yields the mime type and the second
            // the source.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only accepted creation form is a single RubyNode[] holding the argument nodes.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.EvalNode createNode(Object... arguments) {
            // Accepts exactly one argument, which must be null or a RubyNode[]; any other count or
            // type is rejected, so callers must wrap the children in one array.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return new EvalNodeGen((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @GeneratedBy(InteropNodes.EvalNode.class)
        public static final class EvalNodeGen extends InteropNodes.EvalNode {

            /**
             * Field updaters for the two cache heads; executeAndSpecialize reads them with
             * getVolatile and publishes new entries with compareAndSet, so concurrent specializing
             * threads do not overwrite each other's entries.
             */
            static final InlineSupport.ReferenceField<EvalNodeGen.EvalCachedData> EVAL_CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "evalCached_cache", EvalNodeGen.EvalCachedData.class);
            static final InlineSupport.ReferenceField<EvalNodeGen.EvalUncachedData> EVAL_UNCACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "evalUncached_cache", EvalNodeGen.EvalUncachedData.class);
            /**
             * Updaters for the int state fields inside the cache entries; the inlined helpers
             * below each own a slice of these bits.
             */
            private static final InlineSupport.StateField EVAL_CACHED_EVAL_NODE_EVAL_CACHED_STATE_0_UPDATER = InlineSupport.StateField.create(EvalNodeGen.EvalCachedData.lookup_(), "evalCached_state_0_");
            private static final InlineSupport.StateField EVAL_UNCACHED_EVAL_NODE_EVAL_UNCACHED_STATE_0_UPDATER = InlineSupport.StateField.create(EvalNodeGen.EvalUncachedData.lookup_(), "evalUncached_state_0_");
            private static final InlineSupport.StateField EVAL_UNCACHED_EVAL_NODE_EVAL_UNCACHED_STATE_1_UPDATER = InlineSupport.StateField.create(EvalNodeGen.EvalUncachedData.lookup_(), "evalUncached_state_1_");
            /**
             * Each inlined string library gets its own bit slice of an entry's state int: bits 0
             * to 5 for the mime-type library and bits 6 to 11 for the source library. The slices
             * must not overlap, or one helper's state would corrupt the other's.
             */
            private static final RubyStringLibrary INLINED_EVAL_CACHED_STRINGS_MIME_TYPE_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, EvalNodeGen.EVAL_CACHED_EVAL_NODE_EVAL_CACHED_STATE_0_UPDATER.subUpdater(0, 6)));
            private static final RubyStringLibrary INLINED_EVAL_CACHED_STRINGS_SOURCE_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, EvalNodeGen.EVAL_CACHED_EVAL_NODE_EVAL_CACHED_STATE_0_UPDATER.subUpdater(6, 6)));
            private static final RubyStringLibrary INLINED_EVAL_UNCACHED_STRINGS_MIME_TYPE_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, EvalNodeGen.EVAL_UNCACHED_EVAL_NODE_EVAL_UNCACHED_STATE_0_UPDATER.subUpdater(0, 6)));
            private static final RubyStringLibrary INLINED_EVAL_UNCACHED_STRINGS_SOURCE_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, EvalNodeGen.EVAL_UNCACHED_EVAL_NODE_EVAL_UNCACHED_STATE_0_UPDATER.subUpdater(6, 6)));
            /**
             * The mime-type ToJavaStringNode uses bits 12 to 23 of the uncached entry's first
             * state int plus two reference fields of that entry for its own child nodes.
             */
            private static final ToJavaStringNode INLINED_EVAL_UNCACHED_TO_JAVA_STRING_MIME_NODE_ = ToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(ToJavaStringNode.class, EvalNodeGen.EVAL_UNCACHED_EVAL_NODE_EVAL_UNCACHED_STATE_0_UPDATER.subUpdater(12, 12), InlineSupport.ReferenceField.create(EvalNodeGen.EvalUncachedData.lookup_(), "evalUncached_toJavaStringMimeNode__field1_", Node.class), InlineSupport.ReferenceField.create(EvalNodeGen.EvalUncachedData.lookup_(), "evalUncached_toJavaStringMimeNode__field2_", Node.class)));
            /**
             * The source ToJavaStringNode does not fit in the remaining bits, so it uses bits 0 to
             * 11 of a second state int and its own two reference fields.
             */
            private static final ToJavaStringNode INLINED_EVAL_UNCACHED_TO_JAVA_STRING_SOURCE_NODE_ = ToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(ToJavaStringNode.class, EvalNodeGen.EVAL_UNCACHED_EVAL_NODE_EVAL_UNCACHED_STATE_1_UPDATER.subUpdater(0, 12), InlineSupport.ReferenceField.create(EvalNodeGen.EvalUncachedData.lookup_(), "evalUncached_toJavaStringSourceNode__field1_", Node.class), InlineSupport.ReferenceField.create(EvalNodeGen.EvalUncachedData.lookup_(), "evalUncached_toJavaStringSourceNode__field2_", Node.class)));
            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            /**
             * Bit 0b1 means the cached list is active and bit 0b10 means the uncached entry is
             * active; 0 means no call has specialized yet.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Head of a singly linked list of cached entries; new entries are added at the head,
             * so the newest pair is checked first.
             */
            @Child @InlineSupport.UnsafeAccessedField private EvalNodeGen.EvalCachedData evalCached_cache;
            /**
             * Holds at most one entry; once set, the cached list is dropped.
             */
            @Child @InlineSupport.UnsafeAccessedField private EvalNodeGen.EvalUncachedData evalUncached_cache;

            private EvalNodeGen(RubyNode[] argumentNodes) {
                // Missing array slots leave a child null rather than failing here; index 0 is the
                // mime-type node and index 1 the source node.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // The state is read once into a local so that every check in this call sees the
                // same specialization set.
                int state_0 = state_0_;
                // Both children are always evaluated, mime type first, before any dispatch, so
                // their side effects happen exactly once per call.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if (state_0 != 0) {
                    if ((state_0 & 0b1) != 0) {
                        // The loop is unrolled when compiled because the list is
                        // compilation-final; each iteration checks one cached pair.
                        for (EvalNodeGen.EvalCachedData s0_ = this.evalCached_cache; s0_ != null; s0_ = s0_.next_) {
                            // An entry matches only if both values are Ruby strings and both
                            // contents equal the cached strings with their encodings. The cheap
                            // type checks run before the equality nodes.
                            if ((INLINED_EVAL_CACHED_STRINGS_MIME_TYPE_.isRubyString(s0_, argumentNodes0Value_)) && (INLINED_EVAL_CACHED_STRINGS_SOURCE_.isRubyString(s0_, argumentNodes1Value_)) && s0_.mimeTypeEqualNode_.execute(INLINED_EVAL_CACHED_STRINGS_MIME_TYPE_, argumentNodes0Value_, s0_.cachedMimeType_, s0_.cachedMimeTypeEnc_) && s0_.sourceEqualNode_.execute(INLINED_EVAL_CACHED_STRINGS_SOURCE_, argumentNodes1Value_, s0_.cachedSource_, s0_.cachedSourceEnc_)) {
                                Node node__ = (s0_);
                                return InteropNodes.EvalNode.evalCached(argumentNodes0Value_, argumentNodes1Value_, node__, INLINED_EVAL_CACHED_STRINGS_MIME_TYPE_, INLINED_EVAL_CACHED_STRINGS_SOURCE_, s0_.cachedMimeType_, s0_.cachedMimeTypeEnc_, s0_.cachedSource_, s0_.cachedSourceEnc_, s0_.callNode_, s0_.mimeTypeEqualNode_, s0_.sourceEqualNode_);
                            }
                        }
                    }
                    // The uncached path needs the source to be a RubyString instance, not just
                    // something the library accepts as a string.
                    if ((state_0 & 0b10) != 0 && argumentNodes1Value_ instanceof RubyString argumentNodes1Value__) {
                        EvalNodeGen.EvalUncachedData s1_ = this.evalUncached_cache;
                        if (s1_ != null && (INLINED_EVAL_UNCACHED_STRINGS_MIME_TYPE_.isRubyString(s1_, argumentNodes0Value_)) && (INLINED_EVAL_UNCACHED_STRINGS_SOURCE_.isRubyString(s1_, argumentNodes1Value__))) {
                            Node node__ = (s1_);
                            return InteropNodes.EvalNode.evalUncached(argumentNodes0Value_, argumentNodes1Value__, INLINED_EVAL_UNCACHED_STRINGS_MIME_TYPE_, INLINED_EVAL_UNCACHED_STRINGS_SOURCE_, INLINED_EVAL_UNCACHED_TO_JAVA_STRING_MIME_NODE_, INLINED_EVAL_UNCACHED_TO_JAVA_STRING_SOURCE_NODE_, s1_.callNode_, node__);
                        }
                    }
                }
                // No active specialization accepted the values, so compiled code is invalidated
                // and the slow path runs in the interpreter to change the node.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                // The old state and entry count are saved so the finally block can tell whether
                // this call widened the node.
                int state_0 = state_0_;
                int oldState_ = state_0;
                int oldCount_ = countCaches();
                try {
                    Node node__ = null;
                    // Once the uncached bit is set, no new cached entries are made, so a node that
                    // went uncached never goes back.
                    if ((state_0 & 0b10) == 0) {
                        while (true) {
                            int entryCount_ = 0;
                            // The loop is retried from here if another thread changed the head
                            // between this read and the compareAndSet below.
                            EvalCachedData s0_ = EVAL_CACHED_CACHE_UPDATER.getVolatile(this);
                            EvalCachedData s0_original_ = s0_;
                            while (s0_ != null) {
                                if ((INLINED_EVAL_CACHED_STRINGS_MIME_TYPE_.isRubyString(s0_, argumentNodes0Value)) && (INLINED_EVAL_CACHED_STRINGS_SOURCE_.isRubyString(s0_, argumentNodes1Value)) && s0_.mimeTypeEqualNode_.execute(INLINED_EVAL_CACHED_STRINGS_MIME_TYPE_, argumentNodes0Value, s0_.cachedMimeType_, s0_.cachedMimeTypeEnc_) && s0_.sourceEqualNode_.execute(INLINED_EVAL_CACHED_STRINGS_SOURCE_, argumentNodes1Value, s0_.cachedSource_, s0_.cachedSourceEnc_)) {
                                    node__ = (s0_);
                                    break;
                                }
                                s0_ = s0_.next_;
                                // Counts entries examined; after a full walk it equals the list
                                // length, which is compared with the limit.
                                entryCount_++;
                            }
                            if (s0_ == null) {
                                {
                                    // The new entry points at the head read above, so a successful
                                    // compareAndSet prepends it without losing existing entries.
                                    s0_ = insert(new EvalNodeGen.EvalCachedData(s0_original_));
                                    if (INLINED_EVAL_CACHED_STRINGS_MIME_TYPE_.isRubyString(s0_, argumentNodes0Value)) {
                                        if (INLINED_EVAL_CACHED_STRINGS_SOURCE_.isRubyString(s0_, argumentNodes1Value)) {
                                            // The key strings and encodings are taken from the
                                            // current arguments, so the equality checks that
                                            // follow always hold for this call; they only confirm
                                            // the guards the fast path will repeat.
                                            TruffleString cachedMimeType__cache = RubyGuards.asTruffleStringUncached(argumentNodes0Value);
                                            RubyEncoding cachedMimeTypeEnc__cache = INLINED_EVAL_CACHED_STRINGS_MIME_TYPE_.getEncoding(s0_, argumentNodes0Value);
                                            StringHelperNodes.EqualNode mimeTypeEqualNode__cache = (s0_.insert(StringHelperNodesFactory.EqualNodeGen.create()));
                                            if (mimeTypeEqualNode__cache.execute(INLINED_EVAL_CACHED_STRINGS_MIME_TYPE_, argumentNodes0Value, cachedMimeType__cache, cachedMimeTypeEnc__cache)) {
                                                TruffleString cachedSource__cache = RubyGuards.asTruffleStringUncached(argumentNodes1Value);
                                                RubyEncoding cachedSourceEnc__cache = INLINED_EVAL_CACHED_STRINGS_SOURCE_.getEncoding(s0_, argumentNodes1Value);
                                                StringHelperNodes.EqualNode sourceEqualNode__cache = (s0_.insert(StringHelperNodesFactory.EqualNodeGen.create()));
                                                // The limit is checked only after the guards, using
                                                // the list length. For example, if
                                                // getEvalCacheLimit() returns 2 and two entries
                                                // exist, entryCount_ is 2, the check fails, the
                                                // entry is discarded and control falls through to
                                                // the uncached path.
                                                if (sourceEqualNode__cache.execute(INLINED_EVAL_CACHED_STRINGS_SOURCE_, argumentNodes1Value, cachedSource__cache, cachedSourceEnc__cache) && entryCount_ < (getEvalCacheLimit())) {
                                                    node__ = (s0_);
                                                    s0_.cachedMimeType_ = Objects.requireNonNull(cachedMimeType__cache, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                                    s0_.cachedMimeTypeEnc_ = Objects.requireNonNull(cachedMimeTypeEnc__cache, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                                    s0_.cachedSource_ = Objects.requireNonNull(cachedSource__cache, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                                    s0_.cachedSourceEnc_ = Objects.requireNonNull(cachedSourceEnc__cache, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                                    // The source is parsed once here when the entry is
                                                    // created, and the resulting target is bound to a
                                                    // DirectCallNode; later hits with the same pair
                                                    // reuse it without parsing again.
                                                    s0_.callNode_ = (s0_.insert(DirectCallNode.create(InteropNodes.EvalNode.parse(node__, RubyGuards.getJavaString(argumentNodes0Value), RubyGuards.getJavaString(argumentNodes1Value)))));
                                                    s0_.mimeTypeEqualNode_ = (Objects.requireNonNull(s0_.insert(mimeTypeEqualNode__cache), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                                                    s0_.sourceEqualNode_ = (Objects.requireNonNull(s0_.insert(sourceEqualNode__cache), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value."));
                                                    // Losing the race discards this entry and restarts
                                                    // the walk, which may now find a matching entry
                                                    // added by the other thread.
                                                    if (!EVAL_CACHED_CACHE_UPDATER.compareAndSet(this, s0_original_, s0_)) {
                                                        continue;
                                                    }
                                                    // The bit is published only after the entry is
                                                    // linked, so the fast path never sees the bit
                                                    // without an entry behind it.
                                                    state_0 = state_0 | 0b1;
                                                    state_0_ = state_0;
                                                } else {
                                                    // Each else branch clears s0_ so the check below
                                                    // skips the cached return and falls through to the
                                                    // uncached attempt.
                                                    s0_ = null;
                                                }
                                            } else {
                                                s0_ = null;
                                            }
                                        } else {
                                            s0_ = null;
                                        }
                                    } else {
                                        s0_ = null;
                                    }
                                }
                            }
                            // Reached both for an existing match and for a newly linked entry;
                            // node__ is that entry, which is passed along for the inlined helpers.
                            if (s0_ != null) {
                                return InteropNodes.EvalNode.evalCached(argumentNodes0Value, argumentNodes1Value,
                                        node__, INLINED_EVAL_CACHED_STRINGS_MIME_TYPE_, INLINED_EVAL_CACHED_STRINGS_SOURCE_,
                                        s0_.cachedMimeType_, s0_.cachedMimeTypeEnc_, s0_.cachedSource_, s0_.cachedSourceEnc_,
                                        s0_.callNode_, s0_.mimeTypeEqualNode_, s0_.sourceEqualNode_);
                            }
                            break;
                        }
                    }
                    Node node__1 = null;
                    // If the source is not a RubyString, no specialization applies and the
                    // exception below is thrown.
                    if (argumentNodes1Value instanceof RubyString argumentNodes1Value_) {
                        while (true) {
                            int entryCount_ = 0;
                            EvalUncachedData s1_ = EVAL_UNCACHED_CACHE_UPDATER.getVolatile(this);
                            EvalUncachedData s1_original_ = s1_;
                            if (s1_ != null) {
                                if ((INLINED_EVAL_UNCACHED_STRINGS_MIME_TYPE_.isRubyString(s1_, argumentNodes0Value)) && (INLINED_EVAL_UNCACHED_STRINGS_SOURCE_.isRubyString(s1_, argumentNodes1Value_))) {
                                    node__1 = (s1_);
                                } else {
                                    // The existing entry's guards failed. The count of 1 stops a
                                    // second entry from being made, so this call ends in the
                                    // exception.
                                    entryCount_++;
                                    s1_ = null;
                                }
                            }
                            // The limit of 1 keeps at most one uncached entry.
                            if (s1_ == null && entryCount_ < (1)) {
                                {
                                    s1_ = insert(new EvalNodeGen.EvalUncachedData());
                                    if (INLINED_EVAL_UNCACHED_STRINGS_MIME_TYPE_.isRubyString(s1_, argumentNodes0Value)) {
                                        if (INLINED_EVAL_UNCACHED_STRINGS_SOURCE_.isRubyString(s1_, argumentNodes1Value_)) {
                                            // An indirect call node is used because each call may
                                            // parse different source text, so no single target can
                                            // be bound.
                                            s1_.callNode_ = (s1_.insert(IndirectCallNode.create()));
                                            node__1 = (s1_);
                                            if (!EVAL_UNCACHED_CACHE_UPDATER.compareAndSet(this, s1_original_, s1_)) {
                                                continue;
                                            }
                                            // the uncached specialization replaces all cached entries
                                            this.evalCached_cache = null;
                                            // The cached bit is cleared and the uncached bit set.
                                            // For example, state 0b01 becomes 0b01 & 0xfffffffe =
                                            // 0, then 0 | 0b10 = 0b10, so the fast path now tries
                                            // only the uncached entry.
                                            state_0 = state_0 & 0xfffffffe;
                                            state_0 = state_0 | 0b10;
                                            state_0_ = state_0;
                                        } else {
                                            s1_ = null;
                                        }
                                    } else {
                                        s1_ = null;
                                    }
                                }
                            }
                            if (s1_ != null) {
                                return InteropNodes.EvalNode.evalUncached(argumentNodes0Value, argumentNodes1Value_,
                                        INLINED_EVAL_UNCACHED_STRINGS_MIME_TYPE_, INLINED_EVAL_UNCACHED_STRINGS_SOURCE_,
                                        INLINED_EVAL_UNCACHED_TO_JAVA_STRING_MIME_NODE_, INLINED_EVAL_UNCACHED_TO_JAVA_STRING_SOURCE_NODE_,
                                        s1_.callNode_, node__1);
                            }
                            break;
                        }
                    }
                    // Reached when neither specialization accepts the values, such as a non-string
                    // mime type, a source that is not a RubyString, or an uncached entry whose
                    // guards fail.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
                } finally {
                    // A first specialization from state 0 is never reported; only later changes to
                    // an already specialized node are.
                    if (oldState_ != 0) {
                        checkForPolymorphicSpecialize(oldState_, oldCount_);
                    }
                }
            }

            private void checkForPolymorphicSpecialize(int oldState_, int oldCount_) {
                int state_0 = state_0_;
                int newState_ = state_0;
                // A report is made if the state bits changed or the cached list grew. For example,
                // old state 0b01 with one entry, then a new entry giving two, triggers it.
                if (((oldState_ ^ newState_) != 0) || (oldCount_ < countCaches())) {
                    reportPolymorphicSpecialize();
                }
            }

            /**
             * Counts only cached-list entries; the uncached entry is tracked through the state
             * bits instead.
             */
            private int countCaches() {
                int count_ = 0;
                EvalCachedData s0_ = this.evalCached_cache;
                while (s0_ != null) {
                    count_++;
                    s0_ = s0_.next_;
                }
                return count_;
            }

            /**
             * One cached (mime type, source) pair with its parsed call target and its own equality
             * nodes; it serves as the node passed to the inlined helpers, which keep their state
             * in it.
             */
            @DenyReplace
            @GeneratedBy(InteropNodes.EvalNode.class)
            private static final class EvalCachedData extends Node implements DSLSupport.SpecializationDataNode {

                @Child EvalCachedData next_;
                /**
                 * Compilation-final key values compared on every fast-path call; they are set once
                 * before the entry is published.
                 */
                @CompilerDirectives.CompilationFinal TruffleString cachedMimeType_;
                @CompilerDirectives.CompilationFinal RubyEncoding cachedMimeTypeEnc_;
                @CompilerDirectives.CompilationFinal TruffleString cachedSource_;
                @CompilerDirectives.CompilationFinal RubyEncoding cachedSourceEnc_;
                @Child DirectCallNode callNode_;
                @Child StringHelperNodes.EqualNode mimeTypeEqualNode_;
                @Child StringHelperNodes.EqualNode sourceEqualNode_;
                /**
                 * Backing bits for the two inlined string libraries, bits 0 to 5 and 6 to 11 as
                 * set up in EvalNodeGen.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int evalCached_state_0_;

                /**
                 * Takes the previous head so the new entry can be prepended in one compareAndSet.
                 */
                EvalCachedData(EvalNodeGen.EvalCachedData next_0) {
                    this.next_ = next_0;
                }

                /**
                 * Gives EvalNodeGen a lookup with access to this class's private state field so
                 * the updaters can be created.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }

            /**
             * The single entry for the uncached specialization; it holds the indirect call node
             * and the storage for its four inlined helpers.
             */
            @DenyReplace
            @GeneratedBy(InteropNodes.EvalNode.class)
            private static final class EvalUncachedData extends Node implements DSLSupport.SpecializationDataNode {

                @Child IndirectCallNode callNode_;
                /**
                 * The first int holds both string libraries and the mime-type converter, 24 bits
                 * in all; the second holds the source converter's 12 bits.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int evalUncached_state_0_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int evalUncached_state_1_;
                /**
                 * Reference slots that the inlined ToJavaStringNodes use for their child nodes,
                 * two per converter.
                 */
                @Child @InlineSupport.UnsafeAccessedField private Node evalUncached_toJavaStringMimeNode__field1_;
                @Child @InlineSupport.UnsafeAccessedField private Node evalUncached_toJavaStringMimeNode__field2_;
                @Child @InlineSupport.UnsafeAccessedField private Node evalUncached_toJavaStringSourceNode__field1_;
                @Child @InlineSupport.UnsafeAccessedField private Node evalUncached_toJavaStringSourceNode__field2_;

                EvalUncachedData() {
                }

                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }

        }
    }
}
