/*
 * Builds the Truffle nodes for six polyglot operations: evaluating code in a named language,
 * evaluating a file, creating an inner context, evaluating code inside one, and two ways of
 * closing one. getFactories returns one singleton factory per operation, and each factory builds
 * its node from a RubyNode array of argument children. On every execution a node first runs all
 * its children, then checks the bits of its state field for a specialization already enabled. On a
 * miss it drops to the interpreter and calls executeAndSpecialize, which tests the guards, records
 * the case in the state and, for the two eval nodes, publishes cache entries with compare-and-set.
 */
package org.renvitia.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.IndirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.source.Source;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Objects;

import org.renvitia.core.array.RubyArray;
import org.renvitia.core.encoding.RubyEncoding;
import org.renvitia.core.klass.RubyClass;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.core.string.StringHelperNodes;
import org.renvitia.core.string.StringHelperNodesFactory;
import org.renvitia.interop.PolyglotNodes.EvalFileNode;
import org.renvitia.interop.PolyglotNodes.EvalNode;
import org.renvitia.interop.PolyglotNodes.InnerContextCloseExitedNode;
import org.renvitia.interop.PolyglotNodes.InnerContextCloseNode;
import org.renvitia.interop.PolyglotNodes.InnerContextEvalNode;
import org.renvitia.interop.PolyglotNodes.InnerContextNewNode;
import org.renvitia.language.NotProvided;
import org.renvitia.language.RubyContextSourceNode;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.library.RubyStringLibrary;

/**
 * Holds one nested factory per operation; the factories share no state, and each is reached
 * through its own getInstance singleton.
 */
@GeneratedBy(PolyglotNodes.class)
public final class PolyglotNodesFactory {

    /**
     * The list is immutable and fixed in this order: eval, eval file, inner context new, eval,
     * close, close exited. Callers that register builtins by position rely on that order staying
     * stable.
     */
    public static List<NodeFactory<? extends RubyContextSourceNode>> getFactories() {
        return List.of(EvalNodeFactory.getInstance(), EvalFileNodeFactory.getInstance(),
                InnerContextNewNodeFactory.getInstance(), InnerContextEvalNodeFactory.getInstance(),
                InnerContextCloseNodeFactory.getInstance(),
                InnerContextCloseExitedNodeFactory.getInstance());
    }

    /**
     * Describes and builds the node that evaluates a code string in a language named by a second
     * string; both values come from two child nodes.
     */
    @GeneratedBy(EvalNode.class)
    public static final class EvalNodeFactory implements NodeFactory<EvalNode> {

        @Override
        public Class<EvalNode> getNodeClass() {
            return EvalNode.class;
        }

        /**
         * There are two entries because the node executes two RubyNode children: the language id
         * first, then the source code.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        /**
         * Only one constructor shape is offered: a single RubyNode array holding all the children.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * This is the only instance; the constructor is private, so getInstance always returns
         * this object.
         */
        private static final EvalNodeFactory EVAL_NODE_FACTORY_INSTANCE = new EvalNodeFactory();

        private EvalNodeFactory() {
        }

        /**
         * Accepts exactly one argument that is either null or a RubyNode array. Any other count or
         * type, for example two separate RubyNode values, throws IllegalArgumentException rather
         * than being adapted.
         */
        @Override
        public EvalNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<EvalNode> getInstance() {
            return EVAL_NODE_FACTORY_INSTANCE;
        }

        /**
         * Marked as never returning a default value, so callers can cache the result without a
         * null check; it always builds a fresh node.
         */
        @NeverDefault
        public static EvalNode create(RubyNode[] argumentNodes) {
            return new EvalNodeGen(argumentNodes);
        }

        /**
         * Evaluates code in two ways. The cached way keeps a linked list of entries keyed by
         * language id and code, each holding a direct call to a target parsed once. The uncached
         * way uses one shared entry with an indirect call and is used for any string pair.
         */
        @GeneratedBy(EvalNode.class)
        public static final class EvalNodeGen extends EvalNode {

            /**
             * Bit 0 means the cached list is enabled and bit 1 means the uncached entry is
             * enabled. Once bit 1 is set, executeAndSpecialize clears bit 0, so the two bits are
             * never set together after that.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Head of the cached entry list; new entries are pushed at the head, so the most
             * recently added entry is tested first.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private EvalCachedData evalCached_cache;
            /**
             * Holds at most one entry, created on the first miss that the cached list cannot
             * absorb.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private EvalUncachedData evalUncached_cache;

            /**
             * Children are taken by position. A null array or one that is too short leaves the
             * matching child field null.
             */
            private EvalNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? (argumentNodes[1]) : null);
            }

            /**
             * The loop over cache entries is unrolled in compiled code; the list length is capped
             * by getCacheLimit, which keeps the unrolling bounded.
             */
            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Both children are always executed first, in order, even when no specialization
                // will match, so their side effects happen exactly once per call before any guard
                // runs.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // A state of zero means nothing has been specialized yet, so the fast path is
                // skipped entirely.
                if ((state_0) != 0) {
                    if ((((state_0 & 0b1)) != 0)) {
                        {
                            // Walks every entry from the head; the first entry whose strings match
                            // the cached id and code (with their encodings) wins.
                            EvalCachedData s0_ = this.evalCached_cache;
                            while (s0_ != null) {
                                // The string library guards run first and the equality nodes
                                // second, so the equality nodes only ever see values already known
                                // to be Ruby strings. Each static inlined library keeps its
                                // profile bits in the entry passed as its first argument.
                                if ((INLINED_EVAL_CACHED_STRINGS_ID_.isRubyString(s0_, argumentNodes0Value_)) && (INLINED_EVAL_CACHED_STRINGS_SOURCE_.isRubyString(s0_, argumentNodes1Value_)) && (s0_.idEqualNode_.execute(INLINED_EVAL_CACHED_STRINGS_ID_, argumentNodes0Value_, s0_.cachedLangId_, s0_.cachedLangIdEnc_)) && (s0_.codeEqualNode_.execute(INLINED_EVAL_CACHED_STRINGS_SOURCE_, argumentNodes1Value_, s0_.cachedCode_, s0_.cachedCodeEnc_))) {
                                    Node node__ = (s0_);
                                    // The entry itself is passed as the node argument, so helper
                                    // calls inside evalCached profile against this entry and not
                                    // the parent node.
                                    return EvalNode.evalCached(argumentNodes0Value_, argumentNodes1Value_, INLINED_EVAL_CACHED_STRINGS_ID_, INLINED_EVAL_CACHED_STRINGS_SOURCE_, s0_.cachedLangId_, s0_.cachedLangIdEnc_, s0_.cachedCode_, s0_.cachedCodeEnc_, node__, s0_.callNode_, s0_.idEqualNode_, s0_.codeEqualNode_);
                                }
                                s0_ = s0_.next_;
                            }
                        }
                    }
                    // The uncached path only requires both values to be Ruby strings; any content
                    // is accepted.
                    if ((((state_0 & 0b10)) != 0)) {
                        EvalUncachedData s1_ = this.evalUncached_cache;
                        // The null check covers the case where bit 1 is seen before the entry
                        // field is visible to this thread.
                        if ((s1_ != null) && INLINED_EVAL_UNCACHED_STRINGS_ID_.isRubyString(s1_, argumentNodes0Value_) && INLINED_EVAL_UNCACHED_STRINGS_SOURCE_.isRubyString(s1_, argumentNodes1Value_)) {
                            Node node__1 = (s1_);
                            return EvalNode.evalUncached(argumentNodes0Value_, argumentNodes1Value_, INLINED_EVAL_UNCACHED_STRINGS_ID_, INLINED_EVAL_UNCACHED_STRINGS_SOURCE_, INLINED_EVAL_UNCACHED_TO_JAVA_STRING_LAND_NODE_, INLINED_EVAL_UNCACHED_TO_JAVA_STRING_CODE_NODE_, s1_.callNode_, node__1);
                        }
                    }
                }
                // Reaching this point means no enabled specialization accepted the values. The
                // call discards compiled code for this node so that it is compiled again with the
                // state that executeAndSpecialize is about to write.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Decides which specialization handles the values, records it in state_0_, and runs
             * it. It always either returns a result or throws UnsupportedSpecializationException.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                int oldState_0 = state_0;
                // The state and entry count from before specializing are kept so that the finally
                // block can tell whether this call made the node more polymorphic.
                int oldCacheCount = countCaches();
                try {
                    Node node__ = null;
                    // Once the uncached entry exists, the cached list is never consulted or grown
                    // again.
                    if (((state_0 & 0b10)) == 0) {
                        outer:
                        while (true) {
                            int count0_ = 0;
                            // The head is read with a volatile get so that another thread's
                            // compare-and-set publish is observed. count0_ ends up equal to the
                            // number of entries walked when no entry matches.
                            EvalCachedData s0_ = EVAL_CACHED_CACHE_UPDATER.getVolatile(this);
                            EvalCachedData s0_original = s0_;
                            while (s0_ != null) {
                                if ((INLINED_EVAL_CACHED_STRINGS_ID_.isRubyString(s0_, argumentNodes0Value)) && (INLINED_EVAL_CACHED_STRINGS_SOURCE_.isRubyString(s0_, argumentNodes1Value)) && (s0_.idEqualNode_.execute(INLINED_EVAL_CACHED_STRINGS_ID_, argumentNodes0Value, s0_.cachedLangId_, s0_.cachedLangIdEnc_)) && (s0_.codeEqualNode_.execute(INLINED_EVAL_CACHED_STRINGS_SOURCE_, argumentNodes1Value, s0_.cachedCode_, s0_.cachedCodeEnc_))) {
                                    node__ = (s0_);
                                    break;
                                }
                                s0_ = s0_.next_;
                                count0_++;
                            }
                            // No entry matched, so a new entry is built with the current head as
                            // its next. It is adopted as a child here but is not reachable from
                            // the list until the compare-and-set below succeeds.
                            if (s0_ == null) {
                                s0_ = this.insert(new EvalCachedData(s0_original));
                                if (INLINED_EVAL_CACHED_STRINGS_ID_.isRubyString(s0_, argumentNodes0Value)) {
                                    if (INLINED_EVAL_CACHED_STRINGS_SOURCE_.isRubyString(s0_, argumentNodes1Value)) {
                                        // The id is stored as a TruffleString together with its
                                        // encoding, so that later calls compare both content and
                                        // encoding through the equality node.
                                        TruffleString cachedLangId__ = (RubyGuards.asTruffleStringUncached(argumentNodes0Value));
                                        RubyEncoding cachedLangIdEnc__ = (INLINED_EVAL_CACHED_STRINGS_ID_.getEncoding(s0_, argumentNodes0Value));
                                        StringHelperNodes.EqualNode idEqualNode__ = s0_.insert(StringHelperNodesFactory.EqualNodeGen.create());
                                        if ((idEqualNode__.execute(INLINED_EVAL_CACHED_STRINGS_ID_, argumentNodes0Value, cachedLangId__, cachedLangIdEnc__))) {
                                            TruffleString cachedCode__ = (RubyGuards.asTruffleStringUncached(argumentNodes1Value));
                                            RubyEncoding cachedCodeEnc__ = (INLINED_EVAL_CACHED_STRINGS_SOURCE_.getEncoding(s0_, argumentNodes1Value));
                                            StringHelperNodes.EqualNode codeEqualNode__ = s0_.insert(StringHelperNodesFactory.EqualNodeGen.create());
                                            // The limit check comes last, after the equality test.
                                            // Worked example: with a limit of 3 and three entries
                                            // already present, count0_ is 3, 3 < 3 is false, the
                                            // entry is dropped, and control falls through to the
                                            // uncached path.
                                            if ((codeEqualNode__.execute(INLINED_EVAL_CACHED_STRINGS_SOURCE_, argumentNodes1Value, cachedCode__, cachedCodeEnc__)) && (count0_ < (getCacheLimit()))) {
                                                // Each cached value must be non-null; a null here
                                                // throws NullPointerException with the message shown
                                                // instead of storing an unusable key.
                                                Objects.requireNonNull(cachedLangId__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                                s0_.cachedLangId_ = cachedLangId__;
                                                Objects.requireNonNull(cachedLangIdEnc__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                                s0_.cachedLangIdEnc_ = cachedLangIdEnc__;
                                                Objects.requireNonNull(cachedCode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                                s0_.cachedCode_ = cachedCode__;
                                                Objects.requireNonNull(cachedCodeEnc__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                                s0_.cachedCodeEnc_ = cachedCodeEnc__;
                                                node__ = (s0_);
                                                // Parsing happens once per entry, using the Java
                                                // strings of the id and code, and the resulting call
                                                // target is wrapped in a direct call node owned by
                                                // the entry.
                                                s0_.callNode_ = s0_.insert(DirectCallNode.create(EvalNode.parse(node__, RubyGuards.getJavaString(argumentNodes0Value), RubyGuards.getJavaString(argumentNodes1Value))));
                                                Objects.requireNonNull(s0_.insert(idEqualNode__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                                s0_.idEqualNode_ = idEqualNode__;
                                                Objects.requireNonNull(s0_.insert(codeEqualNode__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                                s0_.codeEqualNode_ = codeEqualNode__;
                                                // Every field of the entry is written before it
                                                // becomes the head. If another thread changed the
                                                // head in the meantime, the whole search is repeated
                                                // from the new head so that no entry is lost and no
                                                // duplicate is added.
                                                if (!EVAL_CACHED_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                                    continue outer;
                                                }
                                                // Bit 0 is set only after the entry is published, so
                                                // the fast path never sees bit 0 with an empty list
                                                // caused by this thread.
                                                state_0 = state_0 | (0b1);
                                                state_0_ = state_0;
                                            } else {
                                                // Reaching the cache limit, a failed equality test
                                                // or a failed string guard all leave s0_ null, which
                                                // sends control to the uncached path below.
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
                            // Non-null only when an existing entry matched or a new one was
                            // published; in both cases node__ refers to that same entry.
                            if (s0_ != null) {
                                return EvalNode.evalCached(argumentNodes0Value, argumentNodes1Value, INLINED_EVAL_CACHED_STRINGS_ID_, INLINED_EVAL_CACHED_STRINGS_SOURCE_, s0_.cachedLangId_, s0_.cachedLangIdEnc_, s0_.cachedCode_, s0_.cachedCodeEnc_, node__, s0_.callNode_, s0_.idEqualNode_, s0_.codeEqualNode_);
                            }
                            break;
                        }
                    }
                    // The uncached path is reached when bit 1 is already set, or when the cached
                    // search found no entry and could not add one.
                    EvalUncachedData s1_;
                    Node node__1 = null;
                    outer:
                    while (true) {
                        int count1_ = 0;
                        // count1_ becomes 1 only when an uncached entry already exists but rejects
                        // these values; a second uncached entry is never created.
                        s1_ = EVAL_UNCACHED_CACHE_UPDATER.getVolatile(this);
                        EvalUncachedData s1_original = s1_;
                        // An existing entry that accepts both strings is reused as it is.
                        if (s1_ != null) {
                            if (INLINED_EVAL_UNCACHED_STRINGS_ID_.isRubyString(s1_, argumentNodes0Value) && INLINED_EVAL_UNCACHED_STRINGS_SOURCE_.isRubyString(s1_, argumentNodes1Value)) {
                                node__1 = (s1_);
                            } else {
                                count1_++;
                                s1_ = null;
                            }
                        }
                        // Leaves the loop both on reuse and on rejection. After a rejection s1_ is
                        // null, so control reaches the exception below.
                        if (s1_ != null || count1_ >= 1) {
                            break;
                        }
                        // The new entry is adopted before its guards are checked, because the
                        // inlined libraries keep their profile state inside it.
                        s1_ = this.insert(new EvalUncachedData());
                        if (!(INLINED_EVAL_UNCACHED_STRINGS_ID_.isRubyString(s1_, argumentNodes0Value))) {
                            s1_ = null;
                            break;
                        }
                        if (!(INLINED_EVAL_UNCACHED_STRINGS_SOURCE_.isRubyString(s1_, argumentNodes1Value))) {
                            s1_ = null;
                            break;
                        }
                        // An indirect call node parses nothing up front; evalUncached receives it
                        // along with the to-Java-string converters and handles any id and code at
                        // call time.
                        s1_.callNode_ = s1_.insert(IndirectCallNode.create());
                        node__1 = (s1_);
                        // Publication can lose a race like the cached path can; on failure the
                        // loop starts again and rereads the head, so one competing thread's entry
                        // is reused.
                        if (!EVAL_UNCACHED_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                            continue outer;
                        }
                        // The cached list is dropped once the uncached entry takes over, since bit
                        // 0 is about to be cleared and those entries would never be consulted
                        // again.
                        this.evalCached_cache = null;
                        // Clears bit 0 and sets bit 1. Worked example: a state of 0b01 becomes
                        // 0b01 & 0xfffffffe = 0, then 0 | 0b10 = 0b10.
                        state_0 = state_0 & 0xfffffffe | (0b10);
                        state_0_ = state_0;
                        break;
                    }
                    if (s1_ != null) {
                        return EvalNode.evalUncached(argumentNodes0Value, argumentNodes1Value, INLINED_EVAL_UNCACHED_STRINGS_ID_, INLINED_EVAL_UNCACHED_STRINGS_SOURCE_, INLINED_EVAL_UNCACHED_TO_JAVA_STRING_LAND_NODE_, INLINED_EVAL_UNCACHED_TO_JAVA_STRING_CODE_NODE_, s1_.callNode_, node__1);
                    }
                    // Thrown when either value is not a Ruby string. It carries both child nodes
                    // and both values so the error can say which argument was wrong.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
                } finally {
                    // Skipped on the very first specialization, when the old state is 0, so that a
                    // node's first activation is not reported as polymorphic.
                    if (oldState_0 != 0) {
                        checkForPolymorphicSpecialize(oldState_0, oldCacheCount);
                    }
                }
            }

            /**
             * Reports when this specialization changed any state bit or lengthened the cached
             * list. Worked example: an old state of 0b1 with 1 entry, followed by a new entry,
             * gives a count of 2 > 1, so the change is reported.
             */
            private void checkForPolymorphicSpecialize(int oldState_0, int oldCacheCount) {
                int state_0 = state_0_;
                int newState_0 = state_0;
                if ((oldState_0 ^ newState_0) != 0 || (oldCacheCount < countCaches())) {
                    reportPolymorphicSpecialize();
                }
            }

            /**
             * Counts the entries by following next_ from the head; it returns 0 when the list is
             * empty or has been cleared.
             */
            private int countCaches() {
                int count0_ = 0;
                EvalCachedData s0_ = evalCached_cache;
                while (s0_ != null) {
                    count0_++;
                    s0_ = s0_.next_;
                }
                return count0_;
            }

            /**
             * One entry of the cached list, keyed by the language id and code together with their
             * encodings. It is also the node that the inlined string libraries store their profile
             * bits in.
             */
            @GeneratedBy(EvalNode.class)
            @DenyReplace
            private static final class EvalCachedData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Link to the older entry; it is set only in the constructor, so the order of the
                 * list is fixed when an entry is published.
                 */
                @Node.Child EvalCachedData next_;
                /**
                 * Holds the profile bits of both inlined string libraries: bits 0 to 5 for the id
                 * and bits 6 to 11 for the source.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int evalCached_state_0_;
                @CompilerDirectives.CompilationFinal TruffleString cachedLangId_;
                @CompilerDirectives.CompilationFinal RubyEncoding cachedLangIdEnc_;
                @CompilerDirectives.CompilationFinal TruffleString cachedCode_;
                @CompilerDirectives.CompilationFinal RubyEncoding cachedCodeEnc_;
                /**
                 * Direct call to the target parsed for this entry's id and code; it is only valid
                 * for values equal to the cached pair.
                 */
                @Node.Child DirectCallNode callNode_;
                @Node.Child StringHelperNodes.EqualNode idEqualNode_;
                @Node.Child StringHelperNodes.EqualNode codeEqualNode_;

                EvalCachedData(EvalCachedData next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the state-field and reference-field helpers private access to this class's
                 * fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
            /**
             * The single shared uncached entry. It holds the state and child slots of the inlined
             * libraries and converters plus an indirect call node.
             */
            @GeneratedBy(EvalNode.class)
            @DenyReplace
            private static final class EvalUncachedData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * state_0 packs bits 0 to 5 for the id library, 6 to 11 for the source library and
                 * 12 to 23 for the id's to-Java-string converter. state_1 holds bits 0 to 11 for
                 * the code converter.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int evalUncached_state_0_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int evalUncached_state_1_;
                /**
                 * Each inlined to-Java-string converter needs two node slots of its own; these
                 * four fields are those slots, two per converter.
                 */
                @Node.Child @InlineSupport.UnsafeAccessedField private Node evalUncached_toJavaStringLandNode__field1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node evalUncached_toJavaStringLandNode__field2_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node evalUncached_toJavaStringCodeNode__field1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node evalUncached_toJavaStringCodeNode__field2_;
                @Node.Child IndirectCallNode callNode_;

                EvalUncachedData() {
                }

                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

            /**
             * These updaters bind the state fields of the data classes by name. Renaming any of
             * those fields without updating the strings here would fail when the class is
             * initialized.
             */
            private static final InlineSupport.StateField EVAL_CACHED_EVAL_NODE_EVAL_CACHED_STATE_0_UPDATER = InlineSupport.StateField.create(EvalNodeGen.EvalCachedData.lookup_(), "evalCached_state_0_");
            private static final InlineSupport.StateField EVAL_UNCACHED_EVAL_NODE_EVAL_UNCACHED_STATE_0_UPDATER = InlineSupport.StateField.create(EvalNodeGen.EvalUncachedData.lookup_(), "evalUncached_state_0_");
            private static final InlineSupport.StateField EVAL_UNCACHED_EVAL_NODE_EVAL_UNCACHED_STATE_1_UPDATER = InlineSupport.StateField.create(EvalNodeGen.EvalUncachedData.lookup_(), "evalUncached_state_1_");
            /**
             * Reference-field updaters for the two cache heads, used for the volatile read and the
             * compare-and-set publication in executeAndSpecialize.
             */
            static final InlineSupport.ReferenceField<EvalNodeGen.EvalCachedData> EVAL_CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "evalCached_cache", EvalNodeGen.EvalCachedData.class);
            static final InlineSupport.ReferenceField<EvalNodeGen.EvalUncachedData> EVAL_UNCACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "evalUncached_cache", EvalNodeGen.EvalUncachedData.class);

            /**
             * Each inlined library is static and shared by every node of this class, and owns a
             * fixed slice of the state field. The id and source slices, at offset 0 width 6 and
             * offset 6 width 6, must not overlap.
             */
            private static final RubyStringLibrary INLINED_EVAL_CACHED_STRINGS_ID_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, EvalNodeGen.EVAL_CACHED_EVAL_NODE_EVAL_CACHED_STATE_0_UPDATER.subUpdater(0, 6)));
            private static final RubyStringLibrary INLINED_EVAL_CACHED_STRINGS_SOURCE_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, EvalNodeGen.EVAL_CACHED_EVAL_NODE_EVAL_CACHED_STATE_0_UPDATER.subUpdater(6, 6)));
            private static final RubyStringLibrary INLINED_EVAL_UNCACHED_STRINGS_ID_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, EvalNodeGen.EVAL_UNCACHED_EVAL_NODE_EVAL_UNCACHED_STATE_0_UPDATER.subUpdater(0, 6)));
            private static final RubyStringLibrary INLINED_EVAL_UNCACHED_STRINGS_SOURCE_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, EvalNodeGen.EVAL_UNCACHED_EVAL_NODE_EVAL_UNCACHED_STATE_0_UPDATER.subUpdater(6, 6)));
            /**
             * The land converter takes the 12 bits starting at bit 12 of state_0 and its two node
             * slots, so together with the libraries state_0 is filled up to bit 23.
             */
            private static final ToJavaStringNode INLINED_EVAL_UNCACHED_TO_JAVA_STRING_LAND_NODE_ = ToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(ToJavaStringNode.class, EvalNodeGen.EVAL_UNCACHED_EVAL_NODE_EVAL_UNCACHED_STATE_0_UPDATER.subUpdater(12, 12), InlineSupport.ReferenceField.create(EvalUncachedData.lookup_(), "evalUncached_toJavaStringLandNode__field1_", Node.class), InlineSupport.ReferenceField.create(EvalUncachedData.lookup_(), "evalUncached_toJavaStringLandNode__field2_", Node.class)));
            /**
             * The code converter does not fit in state_0, so it uses bits 0 to 11 of the second
             * state field.
             */
            private static final ToJavaStringNode INLINED_EVAL_UNCACHED_TO_JAVA_STRING_CODE_NODE_ = ToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(ToJavaStringNode.class, EvalNodeGen.EVAL_UNCACHED_EVAL_NODE_EVAL_UNCACHED_STATE_1_UPDATER.subUpdater(0, 12), InlineSupport.ReferenceField.create(EvalUncachedData.lookup_(), "evalUncached_toJavaStringCodeNode__field1_", Node.class), InlineSupport.ReferenceField.create(EvalUncachedData.lookup_(), "evalUncached_toJavaStringCodeNode__field2_", Node.class)));
        }

    }

    /**
     * Describes and builds the node that evaluates a file. It has two children: a language id and
     * a file name that may be left out.
     */
    @GeneratedBy(EvalFileNode.class)
    public static final class EvalFileNodeFactory implements NodeFactory<EvalFileNode> {

        @Override
        public Class<EvalFileNode> getNodeClass() {
            return EvalFileNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        private static final EvalFileNodeFactory EVAL_FILE_NODE_FACTORY_INSTANCE = new EvalFileNodeFactory();

        private EvalFileNodeFactory() {
        }

        @Override
        public EvalFileNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<EvalFileNode> getInstance() {
            return EVAL_FILE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static EvalFileNode create(RubyNode[] argumentNodes) {
            return new EvalFileNodeGen(argumentNodes);
        }

        /**
         * Has two specializations, chosen by whether the second argument is the not-provided
         * marker. Neither keeps cache entries; only state bits change.
         */
        @GeneratedBy(EvalFileNode.class)
        public static final class EvalFileNodeGen extends EvalFileNode {

            /**
             * Bit 0 enables the case where the file name is not provided, and bit 1 enables the
             * case where both the id and the file name are strings.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Holds the profile bits of both inlined string libraries; it is accessed only through
             * the updaters declared at the end of the class.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_1_;
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            private EvalFileNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? (argumentNodes[1]) : null);
            }

            /**
             * Both children run before any state check, matching the order in which their values
             * are produced.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if ((state_0) != 0) {
                    // The not-provided test runs before the string test on the id, so a missing
                    // file name never reaches the two-string case when bit 0 is set.
                    if ((((state_0 & 0b1)) != 0) && (RubyTypes.isNotProvided(argumentNodes1Value_))) {
                        NotProvided argumentNodes1Value__ = (RubyTypes.asNotProvided(argumentNodes1Value_));
                        if (INLINED_STRINGS_ID.isRubyString(this, argumentNodes0Value_)) {
                            return evalFile(argumentNodes0Value_, argumentNodes1Value__, INLINED_STRINGS_ID);
                        }
                    }
                    // Requires both values to be Ruby strings. If the second value is the
                    // not-provided marker this fails, and control falls to executeAndSpecialize.
                    if ((((state_0 & 0b10)) != 0) && INLINED_STRINGS_ID.isRubyString(this, argumentNodes0Value_) && INLINED_EVAL_FILE1_STRINGS_FILE_NAME_.isRubyString(this, argumentNodes1Value_)) {
                        return evalFile(argumentNodes0Value_, argumentNodes1Value_, INLINED_STRINGS_ID, INLINED_EVAL_FILE1_STRINGS_FILE_NAME_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Tries the not-provided case first and the two-string case second; whichever matches
             * enables its bit and runs. If neither matches, an exception is thrown.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                // The first case is enabled even when bit 1 is already set, so a node can end up
                // with both bits set.
                if (RubyTypes.isNotProvided(argumentNodes1Value)) {
                    NotProvided argumentNodes1Value_ = (RubyTypes.asNotProvided(argumentNodes1Value));
                    if (INLINED_STRINGS_ID.isRubyString(this, argumentNodes0Value)) {
                        state_0 = state_0 | (0b1);
                        state_0_ = state_0;
                        return evalFile(argumentNodes0Value, argumentNodes1Value_, INLINED_STRINGS_ID);
                    }
                }
                // Set when bit 1 is already on and the guards match, which can happen when another
                // thread enabled the case after this thread's fast path missed.
                boolean EvalFile1_duplicateFound_ = false;
                if ((state_0 & 0b10) != 0 && INLINED_STRINGS_ID.isRubyString(this, argumentNodes0Value) && INLINED_EVAL_FILE1_STRINGS_FILE_NAME_.isRubyString(this, argumentNodes1Value)) {
                    EvalFile1_duplicateFound_ = true;
                }

                // The bit is set only when it is still off, so a repeated enable does not rewrite
                // state_0_.
                if (!EvalFile1_duplicateFound_) {
                    if ((INLINED_STRINGS_ID.isRubyString(this, argumentNodes0Value)) && (INLINED_EVAL_FILE1_STRINGS_FILE_NAME_.isRubyString(this, argumentNodes1Value)) && (((state_0 & 0b10)) == 0)) {
                        state_0 = state_0 | (0b10);
                        state_0_ = state_0;
                        EvalFile1_duplicateFound_ = true;
                    }
                }

                // Either route through the flag leads to the same two-string evalFile call.
                if (EvalFile1_duplicateFound_) {
                    return evalFile(argumentNodes0Value, argumentNodes1Value, INLINED_STRINGS_ID, INLINED_EVAL_FILE1_STRINGS_FILE_NAME_);
                }
                // Thrown, for example, when the id is not a Ruby string, or when the second value
                // is neither a string nor the not-provided marker.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

            /**
             * Both updaters point at the same state_1_ field and differ only in the slice handed
             * out below. The two slices (0 to 5 and 6 to 11) must stay disjoint.
             */
            private static final InlineSupport.StateField STATE_1_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");
            private static final InlineSupport.StateField STATE_1_EvalFileNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_1_");

            /**
             * Passing this node as the first argument makes both inlined libraries store their
             * bits in state_1_ of this node instance.
             */
            private static final RubyStringLibrary INLINED_STRINGS_ID = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, EvalFileNodeGen.STATE_1_UPDATER.subUpdater(0, 6)));
            private static final RubyStringLibrary INLINED_EVAL_FILE1_STRINGS_FILE_NAME_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, EvalFileNodeGen.STATE_1_EvalFileNode_UPDATER.subUpdater(6, 6)));
        }

    }

    /**
     * Describes and builds the node that creates an inner context from six children.
     */
    @GeneratedBy(InnerContextNewNode.class)
    public static final class InnerContextNewNodeFactory implements NodeFactory<InnerContextNewNode> {

        @Override
        public Class<InnerContextNewNode> getNodeClass() {
            return InnerContextNewNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // There are six child nodes, executed in this order; their values become the six
            // arguments of newInnerContext.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        private static final InnerContextNewNodeFactory INNER_CONTEXT_NEW_NODE_FACTORY_INSTANCE = new InnerContextNewNodeFactory();

        private InnerContextNewNodeFactory() {
        }

        @Override
        public InnerContextNewNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InnerContextNewNode> getInstance() {
            return INNER_CONTEXT_NEW_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InnerContextNewNode create(RubyNode[] argumentNodes) {
            return new InnerContextNewNodeGen(argumentNodes);
        }

        /**
         * Has one specialization, which needs a class, two arrays, a boolean and a proc in the
         * positions it checks. The fifth value is passed on without any type check.
         */
        @GeneratedBy(InnerContextNewNode.class)
        public static final class InnerContextNewNodeGen extends InnerContextNewNode {

            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;
            @Node.Child private RubyNode argumentNodes3_;
            @Node.Child private RubyNode argumentNodes4_;
            @Node.Child private RubyNode argumentNodes5_;

            /**
             * Copies up to six children by position; any position beyond the array's length, or
             * all of them when the array is null, stays null.
             */
            private InnerContextNewNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? (argumentNodes[1]) : null);
                this.argumentNodes2_ = ((argumentNodes != null && 2 < argumentNodes.length) ? (argumentNodes[2]) : null);
                this.argumentNodes3_ = ((argumentNodes != null && 3 < argumentNodes.length) ? (argumentNodes[3]) : null);
                this.argumentNodes4_ = ((argumentNodes != null && 4 < argumentNodes.length) ? (argumentNodes[4]) : null);
                this.argumentNodes5_ = ((argumentNodes != null && 5 < argumentNodes.length) ? (argumentNodes[5]) : null);
            }

            /**
             * Builds a new array on each call, so callers that modify it do not change the node's
             * children.
             */
            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] { this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_, this.argumentNodes4_, this.argumentNodes5_ };
            }

            /**
             * All six children run before the type checks, so every argument's side effects happen
             * even when the call then fails.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                Object argumentNodes3Value_ = this.argumentNodes3_.execute(frameValue);
                Object argumentNodes4Value_ = this.argumentNodes4_.execute(frameValue);
                Object argumentNodes5Value_ = this.argumentNodes5_.execute(frameValue);
                if ((state_0) != 0) {
                    // The nested instanceof tests follow argument order. The first failing test
                    // skips the fast path; it does not try another specialization.
                    if ((argumentNodes0Value_ instanceof RubyClass)) {
                        RubyClass argumentNodes0Value__ = (RubyClass) argumentNodes0Value_;
                        if ((argumentNodes1Value_ instanceof RubyArray)) {
                            RubyArray argumentNodes1Value__ = (RubyArray) argumentNodes1Value_;
                            if ((argumentNodes2Value_ instanceof RubyArray)) {
                                RubyArray argumentNodes2Value__ = (RubyArray) argumentNodes2Value_;
                                // The Boolean is unboxed to a primitive boolean; a null value
                                // fails the instanceof test rather than throwing on unboxing.
                                if ((argumentNodes3Value_ instanceof Boolean)) {
                                    boolean argumentNodes3Value__ = (boolean) argumentNodes3Value_;
                                    if ((argumentNodes5Value_ instanceof RubyProc)) {
                                        RubyProc argumentNodes5Value__ = (RubyProc) argumentNodes5Value_;
                                        return newInnerContext(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__, argumentNodes3Value__, argumentNodes4Value_, argumentNodes5Value__);
                                    }
                                }
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_, argumentNodes4Value_, argumentNodes5Value_);
            }

            /**
             * The return type shows that newInnerContext yields a RubyInnerContext. Only bit 0
             * exists, so reaching this method a second time means the argument types differed from
             * the checked ones.
             */
            private RubyInnerContext executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value, Object argumentNodes3Value, Object argumentNodes4Value, Object argumentNodes5Value) {
                int state_0 = state_0_;
                {
                    if ((argumentNodes0Value instanceof RubyClass)) {
                        RubyClass argumentNodes0Value_ = (RubyClass) argumentNodes0Value;
                        if ((argumentNodes1Value instanceof RubyArray)) {
                            RubyArray argumentNodes1Value_ = (RubyArray) argumentNodes1Value;
                            if ((argumentNodes2Value instanceof RubyArray)) {
                                RubyArray argumentNodes2Value_ = (RubyArray) argumentNodes2Value;
                                if ((argumentNodes3Value instanceof Boolean)) {
                                    boolean argumentNodes3Value_ = (boolean) argumentNodes3Value;
                                    if ((argumentNodes5Value instanceof RubyProc)) {
                                        RubyProc argumentNodes5Value_ = (RubyProc) argumentNodes5Value;
                                        state_0 = state_0 | (0b1);
                                        state_0_ = state_0;
                                        return newInnerContext(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_, argumentNodes4Value, argumentNodes5Value_);
                                    }
                                }
                            }
                        }
                    }
                }
                // Reports all six children and values, including the fifth value that no guard
                // looked at.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_, this.argumentNodes4_, this.argumentNodes5_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value, argumentNodes4Value, argumentNodes5Value);
            }

        }

    }

    /**
     * Describes and builds the node that evaluates code inside an existing inner context, using
     * four children: the context, the language id, the code and the file name.
     */
    @GeneratedBy(InnerContextEvalNode.class)
    public static final class InnerContextEvalNodeFactory implements NodeFactory<InnerContextEvalNode> {

        @Override
        public Class<InnerContextEvalNode> getNodeClass() {
            return InnerContextEvalNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        private static final InnerContextEvalNodeFactory INNER_CONTEXT_EVAL_NODE_FACTORY_INSTANCE = new InnerContextEvalNodeFactory();

        private InnerContextEvalNodeFactory() {
        }

        @Override
        public InnerContextEvalNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InnerContextEvalNode> getInstance() {
            return INNER_CONTEXT_EVAL_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InnerContextEvalNode create(RubyNode[] argumentNodes) {
            return new InnerContextEvalNodeGen(argumentNodes);
        }

        /**
         * Works like the plain eval node, with two differences. Cached entries are keyed on three
         * strings and store a prepared Source instead of a call node, and the first value must be
         * a RubyInnerContext for either path.
         */
        @GeneratedBy(InnerContextEvalNode.class)
        public static final class InnerContextEvalNodeGen extends InnerContextEvalNode {

            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;
            @Node.Child private RubyNode argumentNodes3_;
            /**
             * The cached list head and the single uncached entry, published and read through the
             * updaters declared at the end of the class.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private EvalCachedData evalCached_cache;
            @Node.Child @InlineSupport.UnsafeAccessedField private EvalUncachedData evalUncached_cache;

            /**
             * Missing positions become null children, as in the other constructors.
             */
            private InnerContextEvalNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? (argumentNodes[1]) : null);
                this.argumentNodes2_ = ((argumentNodes != null && 2 < argumentNodes.length) ? (argumentNodes[2]) : null);
                this.argumentNodes3_ = ((argumentNodes != null && 3 < argumentNodes.length) ? (argumentNodes[3]) : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] { this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_ };
            }

            /**
             * The unrolled loop depends on the cache limit keeping the list short.
             */
            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                Object argumentNodes3Value_ = this.argumentNodes3_.execute(frameValue);
                if ((state_0) != 0) {
                    // The context type is checked once, before either path; any other value skips
                    // both paths and ends in executeAndSpecialize, which throws.
                    if ((argumentNodes0Value_ instanceof RubyInnerContext)) {
                        RubyInnerContext argumentNodes0Value__ = (RubyInnerContext) argumentNodes0Value_;
                        if ((((state_0 & 0b1)) != 0)) {
                            {
                                EvalCachedData s0_ = this.evalCached_cache;
                                while (s0_ != null) {
                                    Node node__ = (s0_);
                                    // All three values must be strings before any equality node
                                    // runs. The equality tests then compare the id, the code and
                                    // the file name, each with its encoding, against this entry.
                                    if ((INLINED_EVAL_CACHED_ID_LIB_.isRubyString(node__, argumentNodes1Value_)) && (INLINED_EVAL_CACHED_CODE_LIB_.isRubyString(node__, argumentNodes2Value_)) && (INLINED_EVAL_CACHED_FILENAME_LIB_.isRubyString(node__, argumentNodes3Value_)) && (s0_.idEqualNode_.execute(INLINED_EVAL_CACHED_ID_LIB_, argumentNodes1Value_, s0_.cachedLangId_, s0_.cachedLangIdEnc_)) && (s0_.codeEqualNode_.execute(INLINED_EVAL_CACHED_CODE_LIB_, argumentNodes2Value_, s0_.cachedCode_, s0_.cachedCodeEnc_)) && (s0_.filenameEqualNode_.execute(INLINED_EVAL_CACHED_FILENAME_LIB_, argumentNodes3Value_, s0_.cachedFilename_, s0_.cachedFilenameEnc_))) {
                                        // The cached Source is reused for every call that matches
                                        // this entry, and the entry is passed as the node argument
                                        // for profiling.
                                        return InnerContextEvalNode.evalCached(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_, node__, INLINED_EVAL_CACHED_ID_LIB_, INLINED_EVAL_CACHED_CODE_LIB_, INLINED_EVAL_CACHED_FILENAME_LIB_, s0_.cachedLangId_, s0_.cachedLangIdEnc_, s0_.cachedCode_, s0_.cachedCodeEnc_, s0_.cachedFilename_, s0_.cachedFilenameEnc_, s0_.cachedSource_, s0_.idEqualNode_, s0_.codeEqualNode_, s0_.filenameEqualNode_, INLINED_EVAL_CACHED_FOREIGN_TO_RUBY_NODE_, INLINED_EVAL_CACHED_ERROR_PROFILE_);
                                    }
                                    s0_ = s0_.next_;
                                }
                            }
                        }
                        // The uncached path checks only the id and the code; the file name is
                        // passed on without the string guard that the cached path applies.
                        if ((((state_0 & 0b10)) != 0)) {
                            EvalUncachedData s1_ = this.evalUncached_cache;
                            if ((s1_ != null)) {
                                Node node__1 = (s1_);
                                // The per-entry libraries keep their bits in the uncached entry,
                                // so the entry is passed as the profiling node.
                                if (INLINED_EVAL_UNCACHED_ID_LIB_.isRubyString(node__1, argumentNodes1Value_) && INLINED_EVAL_UNCACHED_CODE_LIB_.isRubyString(node__1, argumentNodes2Value_)) {
                                    return InnerContextEvalNode.evalUncached(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_, node__1, INLINED_EVAL_UNCACHED_ID_LIB_, INLINED_EVAL_UNCACHED_CODE_LIB_, INLINED_EVAL_UNCACHED_FILENAME_LIB_, INLINED_EVAL_UNCACHED_TO_JAVA_STRING_ID_NODE_, INLINED_EVAL_UNCACHED_TO_JAVA_STRING_CODE_NODE_, INLINED_EVAL_UNCACHED_TO_JAVA_STRING_FILE_NODE_, INLINED_EVAL_UNCACHED_FOREIGN_TO_RUBY_NODE_, INLINED_EVAL_UNCACHED_ERROR_PROFILE_);
                                }
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_);
            }

            /**
             * Follows the same steps as the plain eval node: search or add a cached entry within
             * the limit, otherwise switch for good to one uncached entry, and report polymorphism
             * in the finally block.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value, Object argumentNodes3Value) {
                int state_0 = state_0_;
                int oldState_0 = state_0;
                int oldCacheCount = countCaches();
                try {
                    // A first value that is not an inner context skips both paths and goes
                    // straight to the exception.
                    if ((argumentNodes0Value instanceof RubyInnerContext)) {
                        RubyInnerContext argumentNodes0Value_ = (RubyInnerContext) argumentNodes0Value;
                        Node node__ = null;
                        // Once bit 1 is set, the cached list is skipped, just as in the plain eval
                        // node.
                        if (((state_0 & 0b10)) == 0) {
                            outer:
                            while (true) {
                                int count0_ = 0;
                                EvalCachedData s0_ = EVAL_CACHED_CACHE_UPDATER.getVolatile(this);
                                EvalCachedData s0_original = s0_;
                                // node__ is reassigned on each step, so when the loop breaks on a
                                // match it still refers to the matching entry.
                                while (s0_ != null) {
                                    node__ = (s0_);
                                    if ((INLINED_EVAL_CACHED_ID_LIB_.isRubyString(node__, argumentNodes1Value)) && (INLINED_EVAL_CACHED_CODE_LIB_.isRubyString(node__, argumentNodes2Value)) && (INLINED_EVAL_CACHED_FILENAME_LIB_.isRubyString(node__, argumentNodes3Value)) && (s0_.idEqualNode_.execute(INLINED_EVAL_CACHED_ID_LIB_, argumentNodes1Value, s0_.cachedLangId_, s0_.cachedLangIdEnc_)) && (s0_.codeEqualNode_.execute(INLINED_EVAL_CACHED_CODE_LIB_, argumentNodes2Value, s0_.cachedCode_, s0_.cachedCodeEnc_)) && (s0_.filenameEqualNode_.execute(INLINED_EVAL_CACHED_FILENAME_LIB_, argumentNodes3Value, s0_.cachedFilename_, s0_.cachedFilenameEnc_))) {
                                        break;
                                    }
                                    s0_ = s0_.next_;
                                    count0_++;
                                }
                                if (s0_ == null) {
                                    // The new entry is adopted before the guards run, because the
                                    // libraries record their profile bits into it while checking.
                                    s0_ = this.insert(new EvalCachedData(s0_original));
                                    node__ = (s0_);
                                    if (INLINED_EVAL_CACHED_ID_LIB_.isRubyString(node__, argumentNodes1Value)) {
                                        if (INLINED_EVAL_CACHED_CODE_LIB_.isRubyString(node__, argumentNodes2Value)) {
                                            if (INLINED_EVAL_CACHED_FILENAME_LIB_.isRubyString(node__, argumentNodes3Value)) {
                                                TruffleString cachedLangId__ = (RubyGuards.asTruffleStringUncached(argumentNodes1Value));
                                                RubyEncoding cachedLangIdEnc__ = (INLINED_EVAL_CACHED_ID_LIB_.getEncoding(node__, argumentNodes1Value));
                                                StringHelperNodes.EqualNode idEqualNode__ = s0_.insert(StringHelperNodesFactory.EqualNodeGen.create());
                                                if ((idEqualNode__.execute(INLINED_EVAL_CACHED_ID_LIB_, argumentNodes1Value, cachedLangId__, cachedLangIdEnc__))) {
                                                    TruffleString cachedCode__ = (RubyGuards.asTruffleStringUncached(argumentNodes2Value));
                                                    RubyEncoding cachedCodeEnc__ = (INLINED_EVAL_CACHED_CODE_LIB_.getEncoding(node__, argumentNodes2Value));
                                                    StringHelperNodes.EqualNode codeEqualNode__ = s0_.insert(StringHelperNodesFactory.EqualNodeGen.create());
                                                    if ((codeEqualNode__.execute(INLINED_EVAL_CACHED_CODE_LIB_, argumentNodes2Value, cachedCode__, cachedCodeEnc__))) {
                                                        TruffleString cachedFilename__ = (RubyGuards.asTruffleStringUncached(argumentNodes3Value));
                                                        RubyEncoding cachedFilenameEnc__ = (INLINED_EVAL_CACHED_FILENAME_LIB_.getEncoding(node__, argumentNodes3Value));
                                                        StringHelperNodes.EqualNode filenameEqualNode__ = s0_.insert(StringHelperNodesFactory.EqualNodeGen.create());
                                                        // As in the plain eval node, the limit is tested
                                                        // after all three equality checks. With a limit of 2
                                                        // and two entries present, count0_ is 2 and no third
                                                        // entry is added.
                                                        if ((filenameEqualNode__.execute(INLINED_EVAL_CACHED_FILENAME_LIB_, argumentNodes3Value, cachedFilename__, cachedFilenameEnc__)) && (count0_ < (getCacheLimit()))) {
                                                            Objects.requireNonNull(cachedLangId__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                                            s0_.cachedLangId_ = cachedLangId__;
                                                            Objects.requireNonNull(cachedLangIdEnc__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                                            s0_.cachedLangIdEnc_ = cachedLangIdEnc__;
                                                            Objects.requireNonNull(cachedCode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                                            s0_.cachedCode_ = cachedCode__;
                                                            Objects.requireNonNull(cachedCodeEnc__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                                            s0_.cachedCodeEnc_ = cachedCodeEnc__;
                                                            Objects.requireNonNull(cachedFilename__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                                            s0_.cachedFilename_ = cachedFilename__;
                                                            Objects.requireNonNull(cachedFilenameEnc__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                                            s0_.cachedFilenameEnc_ = cachedFilenameEnc__;
                                                            // The Source is built once, from the Java strings of
                                                            // the id, code and file name, and is kept for every
                                                            // later call whose strings match.
                                                            s0_.cachedSource_ = InnerContextEvalNode.createSource(RubyGuards.getJavaString(argumentNodes1Value), RubyGuards.getJavaString(argumentNodes2Value), RubyGuards.getJavaString(argumentNodes3Value));
                                                            Objects.requireNonNull(s0_.insert(idEqualNode__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                                            s0_.idEqualNode_ = idEqualNode__;
                                                            Objects.requireNonNull(s0_.insert(codeEqualNode__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                                            s0_.codeEqualNode_ = codeEqualNode__;
                                                            Objects.requireNonNull(s0_.insert(filenameEqualNode__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                                            s0_.filenameEqualNode_ = filenameEqualNode__;
                                                            // All fields are written before the compare-and-set
                                                            // makes this entry the head; losing the race repeats
                                                            // the search from the new head.
                                                            if (!EVAL_CACHED_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                                                continue outer;
                                                            }
                                                            state_0 = state_0 | (0b1);
                                                            state_0_ = state_0;
                                                        } else {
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
                                        } else {
                                            s0_ = null;
                                        }
                                    } else {
                                        s0_ = null;
                                    }
                                }
                                if (s0_ != null) {
                                    return InnerContextEvalNode.evalCached(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value, node__, INLINED_EVAL_CACHED_ID_LIB_, INLINED_EVAL_CACHED_CODE_LIB_, INLINED_EVAL_CACHED_FILENAME_LIB_, s0_.cachedLangId_, s0_.cachedLangIdEnc_, s0_.cachedCode_, s0_.cachedCodeEnc_, s0_.cachedFilename_, s0_.cachedFilenameEnc_, s0_.cachedSource_, s0_.idEqualNode_, s0_.codeEqualNode_, s0_.filenameEqualNode_, INLINED_EVAL_CACHED_FOREIGN_TO_RUBY_NODE_, INLINED_EVAL_CACHED_ERROR_PROFILE_);
                                }
                                break;
                            }
                        }
                        // Reached when bit 1 is already set, or when no cached entry matched and
                        // none could be added.
                        EvalUncachedData s1_;
                        Node node__1 = null;
                        outer:
                        while (true) {
                            int count1_ = 0;
                            s1_ = EVAL_UNCACHED_CACHE_UPDATER.getVolatile(this);
                            EvalUncachedData s1_original = s1_;
                            if (s1_ != null) {
                                node__1 = (s1_);
                                // An existing entry that rejects the id or the code counts as a
                                // miss and leads to the exception, because a second uncached entry
                                // is never made.
                                if (!INLINED_EVAL_UNCACHED_ID_LIB_.isRubyString(node__1, argumentNodes1Value) || !INLINED_EVAL_UNCACHED_CODE_LIB_.isRubyString(node__1, argumentNodes2Value)) {
                                    count1_++;
                                    s1_ = null;
                                }
                            }
                            if (s1_ != null || count1_ >= 1) {
                                break;
                            }
                            s1_ = this.insert(new EvalUncachedData());
                            node__1 = (s1_);
                            if (!(INLINED_EVAL_UNCACHED_ID_LIB_.isRubyString(node__1, argumentNodes1Value))) {
                                s1_ = null;
                                break;
                            }
                            if (!(INLINED_EVAL_UNCACHED_CODE_LIB_.isRubyString(node__1, argumentNodes2Value))) {
                                s1_ = null;
                                break;
                            }
                            // Unlike the plain eval node, no call node is created; the entry only
                            // carries inlined state and the converter slots.
                            if (!EVAL_UNCACHED_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                continue outer;
                            }
                            // Clearing the head and swapping bit 0 for bit 1 means later calls
                            // with any strings take the uncached path.
                            this.evalCached_cache = null;
                            state_0 = state_0 & 0xfffffffe | (0b10);
                            state_0_ = state_0;
                            break;
                        }
                        if (s1_ != null) {
                            return InnerContextEvalNode.evalUncached(argumentNodes0Value_, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value, node__1, INLINED_EVAL_UNCACHED_ID_LIB_, INLINED_EVAL_UNCACHED_CODE_LIB_, INLINED_EVAL_UNCACHED_FILENAME_LIB_, INLINED_EVAL_UNCACHED_TO_JAVA_STRING_ID_NODE_, INLINED_EVAL_UNCACHED_TO_JAVA_STRING_CODE_NODE_, INLINED_EVAL_UNCACHED_TO_JAVA_STRING_FILE_NODE_, INLINED_EVAL_UNCACHED_FOREIGN_TO_RUBY_NODE_, INLINED_EVAL_UNCACHED_ERROR_PROFILE_);
                        }
                    }
                    // Thrown when the first value is not an inner context, or when the id or code
                    // is not a string and no entry accepts them.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value);
                } finally {
                    if (oldState_0 != 0) {
                        checkForPolymorphicSpecialize(oldState_0, oldCacheCount);
                    }
                }
            }

            /**
             * Reports when the state bits changed or the cached list grew, but never on the very
             * first specialization.
             */
            private void checkForPolymorphicSpecialize(int oldState_0, int oldCacheCount) {
                int state_0 = state_0_;
                int newState_0 = state_0;
                if ((oldState_0 ^ newState_0) != 0 || (oldCacheCount < countCaches())) {
                    reportPolymorphicSpecialize();
                }
            }

            /**
             * Counts entries from the head; the result is 0 once the list has been cleared by the
             * switch to uncached.
             */
            private int countCaches() {
                int count0_ = 0;
                EvalCachedData s0_ = evalCached_cache;
                while (s0_ != null) {
                    count0_++;
                    s0_ = s0_.next_;
                }
                return count0_;
            }

            /**
             * One cached entry, keyed by three strings and their encodings, which keeps the Source
             * built from them.
             */
            @GeneratedBy(InnerContextEvalNode.class)
            @DenyReplace
            private static final class EvalCachedData extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child EvalCachedData next_;
                /**
                 * Holds the bits of the three string libraries (0 to 17), the foreign-to-Ruby
                 * converter (18 to 21) and the error profile (bit 22).
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int evalCached_state_0_;
                @CompilerDirectives.CompilationFinal TruffleString cachedLangId_;
                @CompilerDirectives.CompilationFinal RubyEncoding cachedLangIdEnc_;
                @CompilerDirectives.CompilationFinal TruffleString cachedCode_;
                @CompilerDirectives.CompilationFinal RubyEncoding cachedCodeEnc_;
                @CompilerDirectives.CompilationFinal TruffleString cachedFilename_;
                @CompilerDirectives.CompilationFinal RubyEncoding cachedFilenameEnc_;
                /**
                 * Built once, when the entry is created; it stays valid for the entry's whole
                 * lifetime because the key strings are fixed.
                 */
                @CompilerDirectives.CompilationFinal Source cachedSource_;
                @Node.Child StringHelperNodes.EqualNode idEqualNode_;
                @Node.Child StringHelperNodes.EqualNode codeEqualNode_;
                @Node.Child StringHelperNodes.EqualNode filenameEqualNode_;

                EvalCachedData(EvalCachedData next_) {
                    this.next_ = next_;
                }

                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
            /**
             * The single uncached entry. It holds the profile bits and converter slots used when
             * any strings are accepted.
             */
            @GeneratedBy(InnerContextEvalNode.class)
            @DenyReplace
            private static final class EvalUncachedData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * state_0 packs the three libraries (bits 0 to 17), the id converter (18 to 29)
                 * and the error profile (bit 30). state_1 holds the code converter (0 to 11), the
                 * file converter (12 to 23) and the foreign-to-Ruby converter (24 to 27).
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int evalUncached_state_0_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int evalUncached_state_1_;
                /**
                 * Six node slots, two for each of the three to-Java-string converters, in id, code
                 * and file order.
                 */
                @Node.Child @InlineSupport.UnsafeAccessedField private Node evalUncached_toJavaStringIDNode__field1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node evalUncached_toJavaStringIDNode__field2_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node evalUncached_toJavaStringCodeNode__field1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node evalUncached_toJavaStringCodeNode__field2_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node evalUncached_toJavaStringFileNode__field1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node evalUncached_toJavaStringFileNode__field2_;

                EvalUncachedData() {
                }

                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

            /**
             * These updaters bind state fields by name in the nested data classes, so the field
             * names and these strings must change together.
             */
            private static final InlineSupport.StateField EVAL_CACHED_INNER_CONTEXT_EVAL_NODE_EVAL_CACHED_STATE_0_UPDATER = InlineSupport.StateField.create(InnerContextEvalNodeGen.EvalCachedData.lookup_(), "evalCached_state_0_");
            private static final InlineSupport.StateField EVAL_UNCACHED_INNER_CONTEXT_EVAL_NODE_EVAL_UNCACHED_STATE_0_UPDATER = InlineSupport.StateField.create(InnerContextEvalNodeGen.EvalUncachedData.lookup_(), "evalUncached_state_0_");
            private static final InlineSupport.StateField EVAL_UNCACHED_INNER_CONTEXT_EVAL_NODE_EVAL_UNCACHED_STATE_1_UPDATER = InlineSupport.StateField.create(InnerContextEvalNodeGen.EvalUncachedData.lookup_(), "evalUncached_state_1_");
            static final InlineSupport.ReferenceField<InnerContextEvalNodeGen.EvalCachedData> EVAL_CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "evalCached_cache", InnerContextEvalNodeGen.EvalCachedData.class);
            static final InlineSupport.ReferenceField<InnerContextEvalNodeGen.EvalUncachedData> EVAL_UNCACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "evalUncached_cache", InnerContextEvalNodeGen.EvalUncachedData.class);

            /**
             * The three cached libraries take consecutive 6-bit slices at offsets 0, 6 and 12 of
             * the entry's state field.
             */
            private static final RubyStringLibrary INLINED_EVAL_CACHED_ID_LIB_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, InnerContextEvalNodeGen.EVAL_CACHED_INNER_CONTEXT_EVAL_NODE_EVAL_CACHED_STATE_0_UPDATER.subUpdater(0, 6)));
            private static final RubyStringLibrary INLINED_EVAL_CACHED_CODE_LIB_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, InnerContextEvalNodeGen.EVAL_CACHED_INNER_CONTEXT_EVAL_NODE_EVAL_CACHED_STATE_0_UPDATER.subUpdater(6, 6)));
            private static final RubyStringLibrary INLINED_EVAL_CACHED_FILENAME_LIB_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, InnerContextEvalNodeGen.EVAL_CACHED_INNER_CONTEXT_EVAL_NODE_EVAL_CACHED_STATE_0_UPDATER.subUpdater(12, 6)));
            /**
             * The foreign-to-Ruby converter gets the 4 bits starting at bit 18 of the cached
             * entry's state.
             */
            private static final ForeignToRubyNode INLINED_EVAL_CACHED_FOREIGN_TO_RUBY_NODE_ = ForeignToRubyNodeGen.inline(InlineSupport.InlineTarget.create(ForeignToRubyNode.class, InnerContextEvalNodeGen.EVAL_CACHED_INNER_CONTEXT_EVAL_NODE_EVAL_CACHED_STATE_0_UPDATER.subUpdater(18, 4)));
            /**
             * The error profile needs a single bit, bit 22, which is the last one used in the
             * cached state field.
             */
            private static final InlinedBranchProfile INLINED_EVAL_CACHED_ERROR_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, InnerContextEvalNodeGen.EVAL_CACHED_INNER_CONTEXT_EVAL_NODE_EVAL_CACHED_STATE_0_UPDATER.subUpdater(22, 1)));
            private static final RubyStringLibrary INLINED_EVAL_UNCACHED_ID_LIB_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, InnerContextEvalNodeGen.EVAL_UNCACHED_INNER_CONTEXT_EVAL_NODE_EVAL_UNCACHED_STATE_0_UPDATER.subUpdater(0, 6)));
            private static final RubyStringLibrary INLINED_EVAL_UNCACHED_CODE_LIB_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, InnerContextEvalNodeGen.EVAL_UNCACHED_INNER_CONTEXT_EVAL_NODE_EVAL_UNCACHED_STATE_0_UPDATER.subUpdater(6, 6)));
            private static final RubyStringLibrary INLINED_EVAL_UNCACHED_FILENAME_LIB_ = RubyStringLibrary.inline(InlineSupport.InlineTarget.create(RubyStringLibrary.class, InnerContextEvalNodeGen.EVAL_UNCACHED_INNER_CONTEXT_EVAL_NODE_EVAL_UNCACHED_STATE_0_UPDATER.subUpdater(12, 6)));
            /**
             * The id converter takes the 12 bits starting at bit 18, so state_0 bits 18 to 29
             * belong to it.
             */
            private static final ToJavaStringNode INLINED_EVAL_UNCACHED_TO_JAVA_STRING_ID_NODE_ = ToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(ToJavaStringNode.class, InnerContextEvalNodeGen.EVAL_UNCACHED_INNER_CONTEXT_EVAL_NODE_EVAL_UNCACHED_STATE_0_UPDATER.subUpdater(18, 12), InlineSupport.ReferenceField.create(EvalUncachedData.lookup_(), "evalUncached_toJavaStringIDNode__field1_", Node.class), InlineSupport.ReferenceField.create(EvalUncachedData.lookup_(), "evalUncached_toJavaStringIDNode__field2_", Node.class)));
            private static final ToJavaStringNode INLINED_EVAL_UNCACHED_TO_JAVA_STRING_CODE_NODE_ = ToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(ToJavaStringNode.class, InnerContextEvalNodeGen.EVAL_UNCACHED_INNER_CONTEXT_EVAL_NODE_EVAL_UNCACHED_STATE_1_UPDATER.subUpdater(0, 12), InlineSupport.ReferenceField.create(EvalUncachedData.lookup_(), "evalUncached_toJavaStringCodeNode__field1_", Node.class), InlineSupport.ReferenceField.create(EvalUncachedData.lookup_(), "evalUncached_toJavaStringCodeNode__field2_", Node.class)));
            private static final ToJavaStringNode INLINED_EVAL_UNCACHED_TO_JAVA_STRING_FILE_NODE_ = ToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(ToJavaStringNode.class, InnerContextEvalNodeGen.EVAL_UNCACHED_INNER_CONTEXT_EVAL_NODE_EVAL_UNCACHED_STATE_1_UPDATER.subUpdater(12, 12), InlineSupport.ReferenceField.create(EvalUncachedData.lookup_(), "evalUncached_toJavaStringFileNode__field1_", Node.class), InlineSupport.ReferenceField.create(EvalUncachedData.lookup_(), "evalUncached_toJavaStringFileNode__field2_", Node.class)));
            /**
             * The foreign-to-Ruby converter takes bits 24 to 27 of state_1, above the two 12-bit
             * converters stored there.
             */
            private static final ForeignToRubyNode INLINED_EVAL_UNCACHED_FOREIGN_TO_RUBY_NODE_ = ForeignToRubyNodeGen.inline(InlineSupport.InlineTarget.create(ForeignToRubyNode.class, InnerContextEvalNodeGen.EVAL_UNCACHED_INNER_CONTEXT_EVAL_NODE_EVAL_UNCACHED_STATE_1_UPDATER.subUpdater(24, 4)));
            /**
             * The uncached error profile sits at bit 30 of state_0, just above the id converter's
             * slice, so no two slices overlap.
             */
            private static final InlinedBranchProfile INLINED_EVAL_UNCACHED_ERROR_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, InnerContextEvalNodeGen.EVAL_UNCACHED_INNER_CONTEXT_EVAL_NODE_EVAL_UNCACHED_STATE_0_UPDATER.subUpdater(30, 1)));
        }

    }

    /**
     * Describes and builds the node that closes an inner context passed through its single child.
     */
    @GeneratedBy(InnerContextCloseNode.class)
    public static final class InnerContextCloseNodeFactory implements NodeFactory<InnerContextCloseNode> {

        @Override
        public Class<InnerContextCloseNode> getNodeClass() {
            return InnerContextCloseNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        private static final InnerContextCloseNodeFactory INNER_CONTEXT_CLOSE_NODE_FACTORY_INSTANCE = new InnerContextCloseNodeFactory();

        private InnerContextCloseNodeFactory() {
        }

        @Override
        public InnerContextCloseNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InnerContextCloseNode> getInstance() {
            return INNER_CONTEXT_CLOSE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InnerContextCloseNode create(RubyNode[] argumentNodes) {
            return new InnerContextCloseNodeGen(argumentNodes);
        }

        /**
         * Its one specialization requires a RubyInnerContext; bit 0 of the state marks it as
         * enabled.
         */
        @GeneratedBy(InnerContextCloseNode.class)
        public static final class InnerContextCloseNodeGen extends InnerContextCloseNode {

            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;

            private InnerContextCloseNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] { this.argumentNodes0_ };
            }

            /**
             * Once bit 0 is set, any inner context is closed directly; any other value falls to
             * executeAndSpecialize, which throws.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if ((state_0) != 0) {
                    if ((argumentNodes0Value_ instanceof RubyInnerContext)) {
                        RubyInnerContext argumentNodes0Value__ = (RubyInnerContext) argumentNodes0Value_;
                        return close(argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Enables bit 0 on the first inner context seen and closes it; a value of any other
             * type throws UnsupportedSpecializationException and leaves the state unchanged.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if ((argumentNodes0Value instanceof RubyInnerContext)) {
                    RubyInnerContext argumentNodes0Value_ = (RubyInnerContext) argumentNodes0Value;
                    state_0 = state_0 | (0b1);
                    state_0_ = state_0;
                    return close(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

    }

    /**
     * Describes and builds the node that performs the exited form of closing an inner context,
     * from a single child.
     */
    @GeneratedBy(InnerContextCloseExitedNode.class)
    public static final class InnerContextCloseExitedNodeFactory implements NodeFactory<InnerContextCloseExitedNode> {

        @Override
        public Class<InnerContextCloseExitedNode> getNodeClass() {
            return InnerContextCloseExitedNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        private static final InnerContextCloseExitedNodeFactory INNER_CONTEXT_CLOSE_EXITED_NODE_FACTORY_INSTANCE = new InnerContextCloseExitedNodeFactory();

        private InnerContextCloseExitedNodeFactory() {
        }

        @Override
        public InnerContextCloseExitedNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InnerContextCloseExitedNode> getInstance() {
            return INNER_CONTEXT_CLOSE_EXITED_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InnerContextCloseExitedNode create(RubyNode[] argumentNodes) {
            return new InnerContextCloseExitedNodeGen(argumentNodes);
        }

        /**
         * Same structure as the close node: one child, one bit, a RubyInnerContext required; it
         * calls closeExited instead of close.
         */
        @GeneratedBy(InnerContextCloseExitedNode.class)
        public static final class InnerContextCloseExitedNodeGen extends InnerContextCloseExitedNode {

            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;

            private InnerContextCloseExitedNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? (argumentNodes[0]) : null);
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[] { this.argumentNodes0_ };
            }

            /**
             * A matching context goes straight to closeExited; a miss drops to the interpreter so
             * that the state can be updated.
             */
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if ((state_0) != 0) {
                    if ((argumentNodes0Value_ instanceof RubyInnerContext)) {
                        RubyInnerContext argumentNodes0Value__ = (RubyInnerContext) argumentNodes0Value_;
                        return closeExited(argumentNodes0Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Sets bit 0 only for an inner context; any other value is reported together with its
             * child node in the thrown exception.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                if ((argumentNodes0Value instanceof RubyInnerContext)) {
                    RubyInnerContext argumentNodes0Value_ = (RubyInnerContext) argumentNodes0Value;
                    state_0 = state_0 | (0b1);
                    state_0_ = state_0;
                    return closeExited(argumentNodes0Value_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_}, argumentNodes0Value);
            }

        }

    }

}
