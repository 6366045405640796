/*
 * Routes the guest java.util.regex Matcher operations either to a TRegex-backed path or to a
 * direct call of the guest method's own call target without its substitution. Each node keeps a
 * bit mask, state_0_, of the cases it has turned on. execute re-checks those cases and their
 * guards in a fixed order. When none fits, it drops to the interpreter, invalidates compiled code
 * and calls executeAndSpecialize, which creates the cached children, sets a bit and runs the
 * chosen case. TRegexExecNode obtains the subject text through GetMatcherTruffleStringNode, and
 * both also come as inlined variants that keep their state and children in fields of a host node.
 */
package com.oracle.truffle.espresso.substitutions.regex;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.VarHandle;
import java.util.Objects;

@com.oracle.truffle.api.dsl.GeneratedBy(Target_java_util_regex_Matcher.class)
public final class Target_java_util_regex_MatcherFactory {

    /**
     * Resolved once for the whole class. TRegexExecNodeGen and its Inlined variant use it to
     * create every InteropLibrary child, each as a dispatched library with a cache limit of 3.
     */
    private static final com.oracle.truffle.api.library.LibraryFactory<com.oracle.truffle.api.interop.InteropLibrary> INTEROP_LIBRARY_ = com.oracle.truffle.api.library.LibraryFactory.resolve(com.oracle.truffle.api.interop.InteropLibrary.class);

    /**
     * Match node with three cases. A supported matcher with arg2Value 1 goes to doFullMatch, and
     * one with arg2Value 0 goes to doMatch. An unsupported matcher goes to doFallback whatever
     * arg2Value is. For example, a supported matcher with arg2Value 1 sets bit 0b1, and later
     * calls with the same shape take the first branch of execute.
     */
    @GeneratedBy(Target_java_util_regex_Matcher.Match.class)
    static final class MatchNodeGen extends Target_java_util_regex_Matcher.Match {

        /**
         * Bit 0b1 is doFullMatch, 0b10 is doMatch and 0b100 is doFallback, and 0 means nothing has
         * been turned on yet. Bits are only ever added. Because the field is compilation-final,
         * compiled code treats it as a constant, so any change must be preceded by
         * transferToInterpreterAndInvalidate.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Shared by doFullMatch and doMatch. Whichever of the two is turned on first creates it,
         * and the other reuses the same child, so a node that has seen both arg2Value 0 and 1
         * holds one exec and one compile node, not two.
         */
        @Node.Child private Target_java_util_regex_Matcher.TRegexExecNode exec;
        /**
         * Shared between doFullMatch and doMatch in the same way as exec.
         */
        @Node.Child private Target_java_util_regex_Pattern.TRegexEnsureCompiledNode compile;
        /**
         * Used only by doFallback. It is a direct call to the call target of the guest Matcher
         * match method taken without its substitution, so unsupported matchers run the guest
         * library code itself.
         */
        @Node.Child private DirectCallNode fallback0_original_;

        /**
         * Instances come only from create().
         */
        private MatchNodeGen() {
        }

        @Override
        boolean execute(StaticObject arg0Value, int arg1Value, int arg2Value) {
            int state_0 = state_0_;
            // A zero state skips every check and goes straight to specialization on the first
            // call.
            if (state_0 != 0 /* is-active */ ) {
                if ((state_0 & 0b1) != 0 /* is-active doFullMatch */) {
                    Target_java_util_regex_Matcher.TRegexExecNode exec_ = this.exec;
                    // The children are read into locals and checked for null before use. If a bit
                    // is seen before its child, the call falls through to specialization instead
                    // of passing null on.
                    if (exec_ != null) {
                        Target_java_util_regex_Pattern.TRegexEnsureCompiledNode compile_ = this.compile;
                        if (compile_ != null) {
                            Meta meta__ = getMeta();
                            // isUnsupportedMatcher is consulted on every call with the current
                            // Meta, because the same node may see both supported and unsupported
                            // matchers.
                            if (!Target_java_util_regex_Matcher.isUnsupportedMatcher(arg0Value, meta__) && arg2Value == 1) {
                                return Target_java_util_regex_Matcher.Match.doFullMatch(arg0Value, arg1Value, arg2Value, meta__, exec_, compile_, this);
                            }
                        }
                    }
                }
                if ((state_0 & 0b10) != 0 /* is-active doMatch */) {
                    Target_java_util_regex_Matcher.TRegexExecNode exec_1 = this.exec;
                    if (exec_1 != null) {
                        Target_java_util_regex_Pattern.TRegexEnsureCompiledNode compile_1 = this.compile;
                        if (compile_1 != null) {
                            Meta meta__1 = getMeta();
                            if (!Target_java_util_regex_Matcher.isUnsupportedMatcher(arg0Value, meta__1) && arg2Value == 0) {
                                return Target_java_util_regex_Matcher.Match.doMatch(arg0Value, arg1Value, arg2Value, meta__1, exec_1, compile_1, this);
                            }
                        }
                    }
                }
                // Checked last, so a supported matcher always prefers the TRegex cases when their
                // bits are set.
                if ((state_0 & 0b100) != 0 /* is-active doFallback */) {
                    DirectCallNode original__ = this.fallback0_original_;
                    if (original__ != null) {
                        Meta meta__2 = getMeta();
                        if (Target_java_util_regex_Matcher.isUnsupportedMatcher(arg0Value, meta__2)) {
                            return Target_java_util_regex_Matcher.Match.doFallback(arg0Value, arg1Value, arg2Value, meta__2, original__);
                        }
                    }
                }
            }
            // No active case fits these arguments. Compiled code built on the current state is
            // invalidated, since executeAndSpecialize is about to add a bit.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
        }

        /**
         * Tests the guards in the same order as execute, and the first that holds is turned on.
         * Cached children that already exist are kept, so switching from doFullMatch to doMatch
         * adds only the bit. A supported matcher with any other arg2Value, such as 2, matches
         * nothing and ends in UnsupportedSpecializationException.
         */
        private boolean executeAndSpecialize(StaticObject arg0Value, int arg1Value, int arg2Value) {
            int state_0 = state_0_;
            Meta meta__ = getMeta();
            if (!Target_java_util_regex_Matcher.isUnsupportedMatcher(arg0Value, meta__) && arg2Value == 1) {
                Target_java_util_regex_Matcher.TRegexExecNode exec_ = this.exec;
                // Only creates exec if no earlier case did, which keeps a single shared child.
                if (exec_ == null) {
                    exec_ = this.insert(TRegexExecNodeGen.create());
                    // A null from the factory would be indistinguishable from the uninitialized
                    // field, so it is rejected at once.
                    if (exec_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    // Makes sure the child, fully built and adopted by insert, is visible to other
                    // threads before the reference to it is published. Readers in execute take the
                    // field without locking.
                    VarHandle.storeStoreFence();
                    this.exec = exec_;
                }
                Target_java_util_regex_Pattern.TRegexEnsureCompiledNode compile_ = this.compile;
                if (compile_ == null) {
                    compile_ = this.insert(Target_java_util_regex_PatternFactory.TRegexEnsureCompiledNodeGen.create());
                    if (compile_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    VarHandle.storeStoreFence();
                    this.compile = compile_;
                }
                // The bit is written only after both children are stored, so a reader that sees
                // the bit normally also finds the children.
                state_0 = state_0 | 0b1 /* add-active doFullMatch */;
                state_0_ = state_0;
                return Target_java_util_regex_Matcher.Match.doFullMatch(arg0Value, arg1Value, arg2Value, meta__, exec_, compile_, this);
            }
            Meta meta__1 = getMeta();
            // Reached when arg2Value is not 1 or the matcher is unsupported. The guard is
            // evaluated again with a fresh Meta.
            if (!Target_java_util_regex_Matcher.isUnsupportedMatcher(arg0Value, meta__1) && arg2Value == 0) {
                Target_java_util_regex_Matcher.TRegexExecNode exec_1 = this.exec;
                if (exec_1 == null) {
                    exec_1 = this.insert(TRegexExecNodeGen.create());
                    if (exec_1 == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    VarHandle.storeStoreFence();
                    this.exec = exec_1;
                }
                Target_java_util_regex_Pattern.TRegexEnsureCompiledNode compile_1 = this.compile;
                if (compile_1 == null) {
                    compile_1 = this.insert(Target_java_util_regex_PatternFactory.TRegexEnsureCompiledNodeGen.create());
                    if (compile_1 == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    VarHandle.storeStoreFence();
                    this.compile = compile_1;
                }
                state_0 = state_0 | 0b10 /* add-active doMatch */;
                state_0_ = state_0;
                return Target_java_util_regex_Matcher.Match.doMatch(arg0Value, arg1Value, arg2Value, meta__1, exec_1, compile_1, this);
            }
            // Both TRegex guards failed. Only the unsupported-matcher case remains.
            Meta meta__2 = getMeta();
            if (Target_java_util_regex_Matcher.isUnsupportedMatcher(arg0Value, meta__2)) {
                // The call target comes from tRegexSupport's reference to the guest Matcher match
                // method, in its form without the substitution.
                DirectCallNode fallback0_original = this.insert(DirectCallNode.create(meta__2.tRegexSupport.java_util_regex_Matcher_match.getCallTargetNoSubstitution()));
                VarHandle.storeStoreFence();
                this.fallback0_original_ = fallback0_original;
                state_0 = state_0 | 0b100 /* add-active doFallback */;
                state_0_ = state_0;
                // Passes the field just stored rather than the local, with the same value.
                return Target_java_util_regex_Matcher.Match.doFallback(arg0Value, arg1Value, arg2Value, meta__2, this.fallback0_original_);
            }
            // Reached for a supported matcher whose arg2Value is neither 0 nor 1.
            throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value);
        }

        @NeverDefault
        public static Target_java_util_regex_Matcher.Match create() {
            return new MatchNodeGen();
        }

    }
    /**
     * Search node with two cases. A supported matcher goes to doSearch, and an unsupported one
     * goes to doFallback with a direct call to the guest search method. The two guards are
     * negations of the same isUnsupportedMatcher call, so which case runs depends only on that
     * check.
     */
    @GeneratedBy(Target_java_util_regex_Matcher.Search.class)
    static final class SearchNodeGen extends Target_java_util_regex_Matcher.Search {

        /**
         * Bit 0b1 is doSearch and 0b10 is doFallback. Both may be set once the node has seen both
         * kinds of matcher.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Owned by doSearch alone. Together with the compile node it is created when doSearch is
         * first turned on.
         */
        @Node.Child private Target_java_util_regex_Matcher.TRegexExecNode search_tRegexExecNode_;
        @Node.Child private Target_java_util_regex_Pattern.TRegexEnsureCompiledNode search_tRegexCompileNode_;
        /**
         * Direct call to the guest search method's call target without its substitution. It is
         * used only by doFallback.
         */
        @Node.Child private DirectCallNode fallback0_original_;

        private SearchNodeGen() {
        }

        @Override
        boolean execute(StaticObject arg0Value, int arg1Value) {
            int state_0 = state_0_;
            if (state_0 != 0 /* is-active */ ) {
                if ((state_0 & 0b1) != 0 /* is-active doSearch */) {
                    Target_java_util_regex_Matcher.TRegexExecNode tRegexExecNode__ = this.search_tRegexExecNode_;
                    if (tRegexExecNode__ != null) {
                        Target_java_util_regex_Pattern.TRegexEnsureCompiledNode tRegexCompileNode__ = this.search_tRegexCompileNode_;
                        if (tRegexCompileNode__ != null) {
                            Meta meta__ = getMeta();
                            if (!Target_java_util_regex_Matcher.isUnsupportedMatcher(arg0Value, meta__)) {
                                return Target_java_util_regex_Matcher.Search.doSearch(arg0Value, arg1Value, meta__, tRegexExecNode__, tRegexCompileNode__, this);
                            }
                        }
                    }
                }
                if ((state_0 & 0b10) != 0 /* is-active doFallback */) {
                    DirectCallNode original__ = this.fallback0_original_;
                    if (original__ != null) {
                        Meta meta__1 = getMeta();
                        if (Target_java_util_regex_Matcher.isUnsupportedMatcher(arg0Value, meta__1)) {
                            return Target_java_util_regex_Matcher.Search.doFallback(arg0Value, arg1Value, meta__1, original__);
                        }
                    }
                }
            }
            // Neither active case fits. Compiled code is invalidated before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value);
        }

        /**
         * Unlike MatchNodeGen, this path does not look for existing children. Each time doSearch
         * is turned on here, it inserts fresh exec and compile nodes and overwrites the fields.
         */
        private boolean executeAndSpecialize(StaticObject arg0Value, int arg1Value) {
            int state_0 = state_0_;
            Meta meta__ = getMeta();
            if (!Target_java_util_regex_Matcher.isUnsupportedMatcher(arg0Value, meta__)) {
                Target_java_util_regex_Matcher.TRegexExecNode tRegexExecNode__ = this.insert(TRegexExecNodeGen.create());
                // requireNonNull rejects a null child, since null in the field marks the
                // uninitialized state.
                Objects.requireNonNull(tRegexExecNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Publishes the fully inserted child before the field write, for lock-free readers
                // in execute.
                VarHandle.storeStoreFence();
                this.search_tRegexExecNode_ = tRegexExecNode__;
                Target_java_util_regex_Pattern.TRegexEnsureCompiledNode tRegexCompileNode__ = this.insert(Target_java_util_regex_PatternFactory.TRegexEnsureCompiledNodeGen.create());
                Objects.requireNonNull(tRegexCompileNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.search_tRegexCompileNode_ = tRegexCompileNode__;
                // The bit is set only after both children are stored.
                state_0 = state_0 | 0b1 /* add-active doSearch */;
                state_0_ = state_0;
                return Target_java_util_regex_Matcher.Search.doSearch(arg0Value, arg1Value, meta__, tRegexExecNode__, tRegexCompileNode__, this);
            }
            Meta meta__1 = getMeta();
            if (Target_java_util_regex_Matcher.isUnsupportedMatcher(arg0Value, meta__1)) {
                // The call target of the guest Matcher search method, taken without substitution,
                // as the fallback for unsupported matchers.
                DirectCallNode fallback0_original = this.insert(DirectCallNode.create(meta__1.tRegexSupport.java_util_regex_Matcher_search.getCallTargetNoSubstitution()));
                VarHandle.storeStoreFence();
                this.fallback0_original_ = fallback0_original;
                state_0 = state_0 | 0b10 /* add-active doFallback */;
                state_0_ = state_0;
                return Target_java_util_regex_Matcher.Search.doFallback(arg0Value, arg1Value, meta__1, this.fallback0_original_);
            }
            // Thrown only if both guards fail, which needs isUnsupportedMatcher to answer both
            // true and false for the same matcher.
            throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value);
        }

        @NeverDefault
        public static Target_java_util_regex_Matcher.Search create() {
            return new SearchNodeGen();
        }

    }
    /**
     * groupCount node with a single case. It always delegates to the guest groupCount method's own
     * call target through a direct call and has no TRegex path.
     */
    @GeneratedBy(Target_java_util_regex_Matcher.GroupCount.class)
    static final class GroupCountNodeGen extends Target_java_util_regex_Matcher.GroupCount {

        /**
         * 0 until the first call, and 0b1 once original_ holds the direct call node.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Direct call to the guest groupCount call target without its substitution.
         */
        @Node.Child private DirectCallNode original_;

        private GroupCountNodeGen() {
        }

        @Override
        int execute(StaticObject arg0Value) {
            // After the first call, the bit and the non-null child send every call straight to
            // doDefault.
            int state_0 = state_0_;
            if (state_0 != 0 /* is-active doDefault */) {
                DirectCallNode original__ = this.original_;
                if (original__ != null) {
                    Meta meta__ = getMeta();
                    return Target_java_util_regex_Matcher.GroupCount.doDefault(arg0Value, meta__, original__);
                }
            }
            // Only the first call, or a call that sees the bit before the child, comes here.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        private int executeAndSpecialize(StaticObject arg0Value) {
            int state_0 = state_0_;
            Meta meta__ = getMeta();
            // Creates and adopts the direct call node the first time. The fence that follows
            // publishes it before the field write.
            DirectCallNode original = this.insert(DirectCallNode.create(meta__.tRegexSupport.java_util_regex_Matcher_groupCount.getCallTargetNoSubstitution()));
            VarHandle.storeStoreFence();
            this.original_ = original;
            state_0 = state_0 | 0b1 /* add-active doDefault */;
            state_0_ = state_0;
            return Target_java_util_regex_Matcher.GroupCount.doDefault(arg0Value, meta__, this.original_);
        }

        @NeverDefault
        public static Target_java_util_regex_Matcher.GroupCount create() {
            return new GroupCountNodeGen();
        }

    }
    /**
     * Runs a TRegex execution step through its single doDefault case. It uses four dispatched
     * InteropLibrary children, an inlined GetMatcherTruffleStringNode and an inlined branch
     * profile. create() builds a standalone node, and inline() builds a variant whose data lives
     * in another node's fields.
     */
    @com.oracle.truffle.api.dsl.GeneratedBy(Target_java_util_regex_Matcher.TRegexExecNode.class)
    public static final class TRegexExecNodeGen extends Target_java_util_regex_Matcher.TRegexExecNode {

        /**
         * Accessor for this class's state_0_. The 5 bits are split up as follows: bit 0 marks
         * doDefault, bits 1 to 3 go to the inlined string node and bit 4 goes to the IOOBE branch
         * profile. This matches the 5 state bits that inline() asks for.
         */
        private static final com.oracle.truffle.api.dsl.InlineSupport.StateField STATE_0_TRegexExecNode_UPDATER = com.oracle.truffle.api.dsl.InlineSupport.StateField.create(java.lang.invoke.MethodHandles.lookup(), "state_0_");
        /**
         * One static instance serves every TRegexExecNodeGen. It holds no per-node data itself and
         * reads its 3 state bits and its two children from whichever node is passed to it. That is
         * why doDefault receives this node as its first argument.
         */
        private static final com.oracle.truffle.espresso.substitutions.regex.Target_java_util_regex_Matcher.GetMatcherTruffleStringNode INLINED_GET_TRUFFLE_STRING_ = GetMatcherTruffleStringNodeGen.inline(
                        com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(com.oracle.truffle.espresso.substitutions.regex.Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.class, STATE_0_TRegexExecNode_UPDATER.subUpdater(1, 3),
                                        com.oracle.truffle.api.dsl.InlineSupport.ReferenceField.create(java.lang.invoke.MethodHandles.lookup(), "getTruffleString__field1_", com.oracle.truffle.api.nodes.Node.class),
                                        com.oracle.truffle.api.dsl.InlineSupport.ReferenceField.create(java.lang.invoke.MethodHandles.lookup(), "getTruffleString__field2_", com.oracle.truffle.api.nodes.Node.class)));
        /**
         * Profile for a branch, stored in bit 4 of the host's state_0_, so no separate object per
         * node is needed.
         */
        private static final com.oracle.truffle.api.profiles.InlinedBranchProfile INLINED_IOOBE_PROFILE_ = com.oracle.truffle.api.profiles.InlinedBranchProfile.inline(
                        com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(com.oracle.truffle.api.profiles.InlinedBranchProfile.class, STATE_0_TRegexExecNode_UPDATER.subUpdater(4, 1)));

        /**
         * Bits 1 to 4 are written by the inlined string node and profile, so tests for this node's
         * own case mask with 0b1 only.
         */
        @com.oracle.truffle.api.CompilerDirectives.CompilationFinal @com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField private int state_0_;
        /**
         * First child slot of the inlined GetMatcherTruffleStringNode. It holds the
         * FromJavaStringNode it creates.
         */
        @com.oracle.truffle.api.nodes.Node.Child @com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField private com.oracle.truffle.api.nodes.Node getTruffleString__field1_;
        /**
         * Second child slot of the inlined GetMatcherTruffleStringNode. It holds its CharSequence
         * toString call node.
         */
        @com.oracle.truffle.api.nodes.Node.Child @com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField private com.oracle.truffle.api.nodes.Node getTruffleString__field2_;
        /**
         * The four libraries are created together, each dispatched with limit 3, and are all
         * present or all absent once bit 0 is set.
         */
        @com.oracle.truffle.api.nodes.Node.Child private com.oracle.truffle.api.interop.InteropLibrary regexObjectInterop_;
        @com.oracle.truffle.api.nodes.Node.Child private com.oracle.truffle.api.interop.InteropLibrary integerInterop_;
        @com.oracle.truffle.api.nodes.Node.Child private com.oracle.truffle.api.interop.InteropLibrary booleanInterop_;
        @com.oracle.truffle.api.nodes.Node.Child private com.oracle.truffle.api.interop.InteropLibrary execResInterop_;

        private TRegexExecNodeGen() {
        }

        @Override
        public boolean execute(com.oracle.truffle.api.nodes.Node arg0Value, java.lang.Object arg1Value, com.oracle.truffle.espresso.runtime.staticobject.StaticObject arg2Value, int arg3Value,
                        com.oracle.truffle.espresso.meta.Meta arg4Value) {
            int state_0 = state_0_;
            // Only bit 0 matters here. The other bits may be set by the inlined helpers without
            // this case being active.
            if ((state_0 & 0b1) != 0 /* is-active regexObjectInterop(InteropLibrary) == DISPATCHED && integerInterop(InteropLibrary) == DISPATCHED && booleanInterop(InteropLibrary) == DISPATCHED && execResInterop(InteropLibrary) == DISPATCHED */) {
                com.oracle.truffle.api.interop.InteropLibrary regexObjectInterop__ = (this.regexObjectInterop_);
                if (regexObjectInterop__ != null) {
                    com.oracle.truffle.api.interop.InteropLibrary integerInterop__ = (this.integerInterop_);
                    if (integerInterop__ != null) {
                        com.oracle.truffle.api.interop.InteropLibrary booleanInterop__ = (this.booleanInterop_);
                        if (booleanInterop__ != null) {
                            com.oracle.truffle.api.interop.InteropLibrary execResInterop__ = (this.execResInterop_);
                            if (execResInterop__ != null) {
                                return Target_java_util_regex_Matcher.TRegexExecNode.doDefault(this, arg1Value, arg2Value, arg3Value, arg4Value, INLINED_GET_TRUFFLE_STRING_, regexObjectInterop__, integerInterop__,
                                                booleanInterop__, execResInterop__, INLINED_IOOBE_PROFILE_);
                            }
                        }
                    }
                }
            }
            // Bit 0 is clear or a library is missing. Compiled code is invalidated before
            // specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
        }

        /**
         * Always builds all four libraries afresh and then sets bit 0. As in execute, it hands
         * this node, not arg0Value, to doDefault.
         */
        private boolean executeAndSpecialize(com.oracle.truffle.api.nodes.Node arg0Value, java.lang.Object arg1Value, com.oracle.truffle.espresso.runtime.staticobject.StaticObject arg2Value, int arg3Value,
                        com.oracle.truffle.espresso.meta.Meta arg4Value) {
            int state_0 = state_0_;
            // Adopted as a child of this node so that the library belongs to the tree.
            com.oracle.truffle.api.interop.InteropLibrary regexObjectInterop__ = (com.oracle.truffle.api.interop.InteropLibrary) this
                            .insert((INTEROP_LIBRARY_.createDispatched(3)));
            Objects.requireNonNull(regexObjectInterop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.regexObjectInterop_ = regexObjectInterop__;
            com.oracle.truffle.api.interop.InteropLibrary integerInterop__ = (com.oracle.truffle.api.interop.InteropLibrary) this
                            .insert((INTEROP_LIBRARY_.createDispatched(3)));
            Objects.requireNonNull(integerInterop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.integerInterop_ = integerInterop__;
            com.oracle.truffle.api.interop.InteropLibrary booleanInterop__ = (com.oracle.truffle.api.interop.InteropLibrary) this
                            .insert((INTEROP_LIBRARY_.createDispatched(3)));
            Objects.requireNonNull(booleanInterop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.booleanInterop_ = booleanInterop__;
            com.oracle.truffle.api.interop.InteropLibrary execResInterop__ = (com.oracle.truffle.api.interop.InteropLibrary) this
                            .insert((INTEROP_LIBRARY_.createDispatched(3)));
            Objects.requireNonNull(execResInterop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.execResInterop_ = execResInterop__;
            // Set only after all four libraries are stored and fenced.
            state_0 = state_0 | 0b1 /* add-active doDefault */;
            state_0_ = state_0;
            return Target_java_util_regex_Matcher.TRegexExecNode.doDefault(this, arg1Value, arg2Value, arg3Value, arg4Value, INLINED_GET_TRUFFLE_STRING_, regexObjectInterop__, integerInterop__,
                            booleanInterop__, execResInterop__, INLINED_IOOBE_PROFILE_);
        }

        /**
         * Standalone node that owns its own fields.
         */
        @com.oracle.truffle.api.dsl.NeverDefault
        public static Target_java_util_regex_Matcher.TRegexExecNode create() {
            return new TRegexExecNodeGen();
        }

        /**
         * Builds a variant that stores everything in fields of a host node. The target must supply
         * 5 state bits and six Node references, in this order: the string node's two children,
         * then the four libraries. This is the same order as the indices 1 to 6 read in the
         * Inlined constructor.
         */
        @com.oracle.truffle.api.dsl.NeverDefault
        public static Target_java_util_regex_Matcher.TRegexExecNode inline(@com.oracle.truffle.api.dsl.InlineSupport.RequiredFields({
                        @com.oracle.truffle.api.dsl.InlineSupport.RequiredField(value = com.oracle.truffle.api.dsl.InlineSupport.StateField.class, bits = 5),
                        @com.oracle.truffle.api.dsl.InlineSupport.RequiredField(value = com.oracle.truffle.api.dsl.InlineSupport.ReferenceField.class, type = com.oracle.truffle.api.nodes.Node.class),
                        @com.oracle.truffle.api.dsl.InlineSupport.RequiredField(value = com.oracle.truffle.api.dsl.InlineSupport.ReferenceField.class, type = com.oracle.truffle.api.nodes.Node.class),
                        @com.oracle.truffle.api.dsl.InlineSupport.RequiredField(value = com.oracle.truffle.api.dsl.InlineSupport.ReferenceField.class, type = com.oracle.truffle.api.nodes.Node.class),
                        @com.oracle.truffle.api.dsl.InlineSupport.RequiredField(value = com.oracle.truffle.api.dsl.InlineSupport.ReferenceField.class, type = com.oracle.truffle.api.nodes.Node.class),
                        @com.oracle.truffle.api.dsl.InlineSupport.RequiredField(value = com.oracle.truffle.api.dsl.InlineSupport.ReferenceField.class, type = com.oracle.truffle.api.nodes.Node.class),
                        @com.oracle.truffle.api.dsl.InlineSupport.RequiredField(value = com.oracle.truffle.api.dsl.InlineSupport.ReferenceField.class, type = com.oracle.truffle.api.nodes.Node.class)}) com.oracle.truffle.api.dsl.InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        /**
         * Holds only field accessors, not values. Every read and write goes through the host node
         * passed as arg0Value, so one Inlined instance can serve many hosts. It cannot be replaced
         * or adopted into a tree.
         */
        @com.oracle.truffle.api.dsl.GeneratedBy(Target_java_util_regex_Matcher.TRegexExecNode.class)
        @com.oracle.truffle.api.nodes.DenyReplace
        private static final class Inlined extends Target_java_util_regex_Matcher.TRegexExecNode implements com.oracle.truffle.api.nodes.UnadoptableNode {

            private final com.oracle.truffle.api.dsl.InlineSupport.StateField state_0_;
            private final com.oracle.truffle.api.dsl.InlineSupport.ReferenceField<com.oracle.truffle.api.nodes.Node> getTruffleString__field1_;
            private final com.oracle.truffle.api.dsl.InlineSupport.ReferenceField<com.oracle.truffle.api.nodes.Node> getTruffleString__field2_;
            private final com.oracle.truffle.api.dsl.InlineSupport.ReferenceField<com.oracle.truffle.api.interop.InteropLibrary> regexObjectInterop_;
            private final com.oracle.truffle.api.dsl.InlineSupport.ReferenceField<com.oracle.truffle.api.interop.InteropLibrary> integerInterop_;
            private final com.oracle.truffle.api.dsl.InlineSupport.ReferenceField<com.oracle.truffle.api.interop.InteropLibrary> booleanInterop_;
            private final com.oracle.truffle.api.dsl.InlineSupport.ReferenceField<com.oracle.truffle.api.interop.InteropLibrary> execResInterop_;
            private final com.oracle.truffle.espresso.substitutions.regex.Target_java_util_regex_Matcher.GetMatcherTruffleStringNode getTruffleString_;
            private final com.oracle.truffle.api.profiles.InlinedBranchProfile ioobeProfile_;

            private Inlined(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(com.oracle.truffle.espresso.substitutions.regex.Target_java_util_regex_Matcher.TRegexExecNode.class);
                // Index 0 of the target is the 5-bit state range: bit 0 for doDefault, bits 1 to 3
                // for the string node and bit 4 for the profile.
                this.state_0_ = target.getState(0, 5);
                // Indices 1 and 2 are handed on to the nested string node as its two child slots.
                this.getTruffleString__field1_ = target.getReference(1, com.oracle.truffle.api.nodes.Node.class);
                this.getTruffleString__field2_ = target.getReference(2, com.oracle.truffle.api.nodes.Node.class);
                // Indices 3 to 6 are the four InteropLibrary slots, in the same order as the
                // fields of the standalone class.
                this.regexObjectInterop_ = target.getReference(3, com.oracle.truffle.api.interop.InteropLibrary.class);
                this.integerInterop_ = target.getReference(4, com.oracle.truffle.api.interop.InteropLibrary.class);
                this.booleanInterop_ = target.getReference(5, com.oracle.truffle.api.interop.InteropLibrary.class);
                this.execResInterop_ = target.getReference(6, com.oracle.truffle.api.interop.InteropLibrary.class);
                // The nested string node gets a sub-range of the host's state, starting at bit 1
                // with width 3, together with the host's first two reference slots. Both nodes
                // therefore share the host's one state word without overlapping.
                this.getTruffleString_ = GetMatcherTruffleStringNodeGen.inline(
                                com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(com.oracle.truffle.espresso.substitutions.regex.Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.class,
                                                this.state_0_.subUpdater(1, 3), this.getTruffleString__field1_, this.getTruffleString__field2_));
                // The profile takes the single bit 4 of the host state.
                this.ioobeProfile_ = com.oracle.truffle.api.profiles.InlinedBranchProfile.inline(
                                com.oracle.truffle.api.dsl.InlineSupport.InlineTarget.create(com.oracle.truffle.api.profiles.InlinedBranchProfile.class, this.state_0_.subUpdater(4, 1)));
            }

            @Override
            public boolean execute(com.oracle.truffle.api.nodes.Node arg0Value, java.lang.Object arg1Value, com.oracle.truffle.espresso.runtime.staticobject.StaticObject arg2Value, int arg3Value,
                            com.oracle.truffle.espresso.meta.Meta arg4Value) {
                // The state is read from the host node, not from this object.
                int state_0 = this.state_0_.get(arg0Value);
                if ((state_0 & 0b1) != 0 /* is-active regexObjectInterop(InteropLibrary) == DISPATCHED && integerInterop(InteropLibrary) == DISPATCHED && booleanInterop(InteropLibrary) == DISPATCHED && execResInterop(InteropLibrary) == DISPATCHED */) {
                    com.oracle.truffle.api.interop.InteropLibrary regexObjectInterop__ = this.regexObjectInterop_.get(arg0Value);
                    if (regexObjectInterop__ != null) {
                        com.oracle.truffle.api.interop.InteropLibrary integerInterop__ = this.integerInterop_.get(arg0Value);
                        if (integerInterop__ != null) {
                            com.oracle.truffle.api.interop.InteropLibrary booleanInterop__ = this.booleanInterop_.get(arg0Value);
                            if (booleanInterop__ != null) {
                                com.oracle.truffle.api.interop.InteropLibrary execResInterop__ = this.execResInterop_.get(arg0Value);
                                if (execResInterop__ != null) {
                                    // Only with assertions on: checks that the host really carries
                                    // the fields these accessors expect.
                                    assert com.oracle.truffle.api.dsl.InlineSupport.validate(arg0Value, this.state_0_, this.getTruffleString__field1_,
                                                    this.getTruffleString__field2_, this.state_0_);
                                    return Target_java_util_regex_Matcher.TRegexExecNode.doDefault(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, this.getTruffleString_, regexObjectInterop__, integerInterop__,
                                                    booleanInterop__, execResInterop__, this.ioobeProfile_);
                                }
                            }
                        }
                    }
                }
                // No usable state on the host. Compiled code is invalidated before the host's
                // fields are written.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value);
            }

            /**
             * Mirrors the standalone executeAndSpecialize, but every child is inserted into and
             * stored on the host node arg0Value.
             */
            private boolean executeAndSpecialize(com.oracle.truffle.api.nodes.Node arg0Value, java.lang.Object arg1Value, com.oracle.truffle.espresso.runtime.staticobject.StaticObject arg2Value, int arg3Value,
                            com.oracle.truffle.espresso.meta.Meta arg4Value) {
                int state_0 = this.state_0_.get(arg0Value);
                // Inserted into the host, because this Inlined object cannot adopt children.
                com.oracle.truffle.api.interop.InteropLibrary regexObjectInterop__ = (com.oracle.truffle.api.interop.InteropLibrary) arg0Value
                                .insert((INTEROP_LIBRARY_.createDispatched(3)));
                Objects.requireNonNull(regexObjectInterop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.regexObjectInterop_.set(arg0Value, regexObjectInterop__);
                com.oracle.truffle.api.interop.InteropLibrary integerInterop__ = (com.oracle.truffle.api.interop.InteropLibrary) arg0Value
                                .insert((INTEROP_LIBRARY_.createDispatched(3)));
                Objects.requireNonNull(integerInterop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.integerInterop_.set(arg0Value, integerInterop__);
                com.oracle.truffle.api.interop.InteropLibrary booleanInterop__ = (com.oracle.truffle.api.interop.InteropLibrary) arg0Value
                                .insert((INTEROP_LIBRARY_.createDispatched(3)));
                Objects.requireNonNull(booleanInterop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.booleanInterop_.set(arg0Value, booleanInterop__);
                com.oracle.truffle.api.interop.InteropLibrary execResInterop__ = (com.oracle.truffle.api.interop.InteropLibrary) arg0Value
                                .insert((INTEROP_LIBRARY_.createDispatched(3)));
                Objects.requireNonNull(execResInterop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.execResInterop_.set(arg0Value, execResInterop__);
                // Sets bit 0 in the host's state, leaving bits 1 to 4 as the nested helpers wrote
                // them.
                state_0 = state_0 | 0b1 /* add-active doDefault */;
                this.state_0_.set(arg0Value, state_0);
                assert com.oracle.truffle.api.dsl.InlineSupport.validate(arg0Value, this.state_0_, this.getTruffleString__field1_,
                                this.getTruffleString__field2_, this.state_0_);
                return Target_java_util_regex_Matcher.TRegexExecNode.doDefault(arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, this.getTruffleString_, regexObjectInterop__, integerInterop__,
                                booleanInterop__, execResInterop__, this.ioobeProfile_);
            }
        }

    }
    /**
     * Turns the text held by a guest matcher into a TruffleString through three cases. doSynced is
     * used when isSynced holds. Otherwise a guest String goes through FromJavaStringNode, and any
     * other text has its CharSequence toString method invoked first. Which case applies depends on
     * isSynced(matcher, text, meta) and isString(text, meta).
     */
    @com.oracle.truffle.api.dsl.GeneratedBy(Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.class)
    public static final class GetMatcherTruffleStringNodeGen extends Target_java_util_regex_Matcher.GetMatcherTruffleStringNode {

        /**
         * Bit 0b1 is doSynced, 0b10 is doUnsyncedString and 0b100 is doUnsyncedCharSeq, which is 3
         * bits, as inline() requires.
         */
        @com.oracle.truffle.api.CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Shared by both unsynced cases and created by whichever of them is turned on first.
         */
        @com.oracle.truffle.api.nodes.Node.Child private com.oracle.truffle.api.strings.TruffleString.FromJavaStringNode fromJava;
        /**
         * Used only by doUnsyncedCharSeq. It invokes the guest CharSequence toString method
         * through an InvokeInterface node.
         */
        @com.oracle.truffle.api.nodes.Node.Child private com.oracle.truffle.espresso.nodes.bytecodes.InvokeInterface unsyncedCharSeq_toStringCall_;

        private GetMatcherTruffleStringNodeGen() {
        }

        @Override
        public com.oracle.truffle.api.strings.TruffleString execute(com.oracle.truffle.api.nodes.Node arg0Value, com.oracle.truffle.espresso.runtime.staticobject.StaticObject arg1Value,
                        com.oracle.truffle.espresso.runtime.staticobject.StaticObject arg2Value, com.oracle.truffle.espresso.meta.Meta arg3Value) {
            int state_0 = state_0_;
            if (state_0 != 0 /* is-active */ ) {
                if ((state_0 & 0b1) != 0 /* is-active doSynced(StaticObject, StaticObject, Meta) */) {
                    // doSynced needs no cached children, so only its guard is tested.
                    if (Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.isSynced(arg1Value, arg2Value, arg3Value)) {
                        return Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.doSynced(arg1Value, arg2Value, arg3Value);
                    }
                }
                if ((state_0 & 0b10) != 0 /* is-active doUnsyncedString(StaticObject, StaticObject, Meta, FromJavaStringNode) */) {
                    com.oracle.truffle.api.strings.TruffleString.FromJavaStringNode fromJava_ = this.fromJava;
                    if (fromJava_ != null) {
                        // Not synced and the text is a guest String. For example, an unsynced
                        // matcher over a String takes this case, and one over a different
                        // CharSequence takes the next.
                        if (!Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.isSynced(arg1Value, arg2Value, arg3Value) && Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.isString(arg2Value, arg3Value)) {
                            return Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.doUnsyncedString(arg1Value, arg2Value, arg3Value, fromJava_);
                        }
                    }
                }
                // Not synced and the text is not a guest String. This case needs both the shared
                // fromJava child and the toString call node.
                if ((state_0 & 0b100) != 0 /* is-active doUnsyncedCharSeq(StaticObject, StaticObject, Meta, FromJavaStringNode, InvokeInterface) */) {
                    com.oracle.truffle.api.strings.TruffleString.FromJavaStringNode fromJava1 = this.fromJava;
                    if (fromJava1 != null) {
                        com.oracle.truffle.espresso.nodes.bytecodes.InvokeInterface unsyncedCharSeq_toStringCall__ = this.unsyncedCharSeq_toStringCall_;
                        if (unsyncedCharSeq_toStringCall__ != null) {
                            if (!Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.isSynced(arg1Value, arg2Value, arg3Value) && !Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.isString(arg2Value, arg3Value)) {
                                return Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.doUnsyncedCharSeq(arg1Value, arg2Value, arg3Value, fromJava1, unsyncedCharSeq_toStringCall__);
                            }
                        }
                    }
                }
            }
            // No active case fits. Compiled code is invalidated before a bit is added.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
        }

        /**
         * Evaluates the three guards in the same order as execute and turns on the first that
         * holds. The guards cover every combination of isSynced and isString, so the final throw
         * is reached only if those checks change their answers between calls.
         */
        private com.oracle.truffle.api.strings.TruffleString executeAndSpecialize(com.oracle.truffle.api.nodes.Node arg0Value, com.oracle.truffle.espresso.runtime.staticobject.StaticObject arg1Value,
                        com.oracle.truffle.espresso.runtime.staticobject.StaticObject arg2Value, com.oracle.truffle.espresso.meta.Meta arg3Value) {
            int state_0 = state_0_;
            // doSynced needs no children, so only the bit is recorded.
            if (Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.isSynced(arg1Value, arg2Value, arg3Value)) {
                state_0 = state_0 | 0b1 /* add-active doSynced(StaticObject, StaticObject, Meta) */;
                state_0_ = state_0;
                return Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.doSynced(arg1Value, arg2Value, arg3Value);
            } else {
                if (!Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.isSynced(arg1Value, arg2Value, arg3Value) && Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.isString(arg2Value, arg3Value)) {
                    com.oracle.truffle.api.strings.TruffleString.FromJavaStringNode fromJava_ = this.fromJava;
                    // Reuses the FromJavaStringNode if the other unsynced case already created it.
                    if (fromJava_ == null) {
                        fromJava_ = this.insert(com.oracle.truffle.api.strings.TruffleString.FromJavaStringNode.create());
                        if (fromJava_ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                        // Publishes the inserted child before the field write, for readers that do
                        // not lock.
                        VarHandle.storeStoreFence();
                        this.fromJava = fromJava_;
                    }
                    state_0 = state_0 | 0b10 /* add-active doUnsyncedString(StaticObject, StaticObject, Meta, FromJavaStringNode) */;
                    state_0_ = state_0;
                    return Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.doUnsyncedString(arg1Value, arg2Value, arg3Value, fromJava_);
                } else {
                    if (!Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.isSynced(arg1Value, arg2Value, arg3Value) && !Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.isString(arg2Value, arg3Value)) {
                        com.oracle.truffle.api.strings.TruffleString.FromJavaStringNode fromJava_1 = this.fromJava;
                        if (fromJava_1 == null) {
                            fromJava_1 = this.insert(com.oracle.truffle.api.strings.TruffleString.FromJavaStringNode.create());
                            if (fromJava_1 == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                            VarHandle.storeStoreFence();
                            this.fromJava = fromJava_1;
                        }
                        // The call node is bound to the CharSequence toString method from the Meta
                        // passed on this first specialization and is reused for all later calls.
                        com.oracle.truffle.espresso.nodes.bytecodes.InvokeInterface unsyncedCharSeq_toStringCall__ = (com.oracle.truffle.espresso.nodes.bytecodes.InvokeInterface) this
                                        .insert((com.oracle.truffle.espresso.nodes.bytecodes.InvokeInterfaceNodeGen.create(arg3Value.java_lang_CharSequence_toString)));
                        // A null child is rejected, since null marks the slot as empty.
                        Objects.requireNonNull(unsyncedCharSeq_toStringCall__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.unsyncedCharSeq_toStringCall_ = unsyncedCharSeq_toStringCall__;
                        state_0 = state_0 | 0b100 /* add-active doUnsyncedCharSeq(StaticObject, StaticObject, Meta, FromJavaStringNode, InvokeInterface) */;
                        state_0_ = state_0;
                        return Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.doUnsyncedCharSeq(arg1Value, arg2Value, arg3Value, fromJava_1, unsyncedCharSeq_toStringCall__);
                    } else {
                        // Reached only when none of the three guard combinations holds.
                        throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value, arg3Value);
                    }
                }
            }
        }

        @com.oracle.truffle.api.dsl.NeverDefault
        public static Target_java_util_regex_Matcher.GetMatcherTruffleStringNode create() {
            return new GetMatcherTruffleStringNodeGen();
        }

        @com.oracle.truffle.api.dsl.NeverDefault
        public static Target_java_util_regex_Matcher.GetMatcherTruffleStringNode inline(@com.oracle.truffle.api.dsl.InlineSupport.RequiredFields({
                        @com.oracle.truffle.api.dsl.InlineSupport.RequiredField(value = com.oracle.truffle.api.dsl.InlineSupport.StateField.class, bits = 3),
                        @com.oracle.truffle.api.dsl.InlineSupport.RequiredField(value = com.oracle.truffle.api.dsl.InlineSupport.ReferenceField.class, type = com.oracle.truffle.api.nodes.Node.class),
                        @com.oracle.truffle.api.dsl.InlineSupport.RequiredField(value = com.oracle.truffle.api.dsl.InlineSupport.ReferenceField.class, type = com.oracle.truffle.api.nodes.Node.class)}) com.oracle.truffle.api.dsl.InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        /**
         * Field accessors only. State and children are read from and written to the host node
         * passed as arg0Value.
         */
        @com.oracle.truffle.api.dsl.GeneratedBy(Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.class)
        @com.oracle.truffle.api.nodes.DenyReplace
        private static final class Inlined extends Target_java_util_regex_Matcher.GetMatcherTruffleStringNode implements com.oracle.truffle.api.nodes.UnadoptableNode {

            private final com.oracle.truffle.api.dsl.InlineSupport.StateField state_0_;
            private final com.oracle.truffle.api.dsl.InlineSupport.ReferenceField<com.oracle.truffle.api.strings.TruffleString.FromJavaStringNode> fromJava;
            private final com.oracle.truffle.api.dsl.InlineSupport.ReferenceField<com.oracle.truffle.espresso.nodes.bytecodes.InvokeInterface> unsyncedCharSeq_toStringCall_;

            private Inlined(com.oracle.truffle.api.dsl.InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(com.oracle.truffle.espresso.substitutions.regex.Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.class);
                // Index 0 is the 3-bit state. Inside TRegexExecNode this range is bits 1 to 3 of
                // the host's state word.
                this.state_0_ = target.getState(0, 3);
                // Reference slot 1 holds the shared FromJavaStringNode, and slot 2 holds the
                // toString call node.
                this.fromJava = target.getReference(1, com.oracle.truffle.api.strings.TruffleString.FromJavaStringNode.class);
                this.unsyncedCharSeq_toStringCall_ = target.getReference(2, com.oracle.truffle.espresso.nodes.bytecodes.InvokeInterface.class);
            }

            @Override
            public com.oracle.truffle.api.strings.TruffleString execute(com.oracle.truffle.api.nodes.Node arg0Value, com.oracle.truffle.espresso.runtime.staticobject.StaticObject arg1Value,
                            com.oracle.truffle.espresso.runtime.staticobject.StaticObject arg2Value, com.oracle.truffle.espresso.meta.Meta arg3Value) {
                // Reads the state from the host node, so cases turned on through one host are not
                // seen by another.
                int state_0 = this.state_0_.get(arg0Value);
                if (state_0 != 0 /* is-active */ ) {
                    if ((state_0 & 0b1) != 0 /* is-active doSynced(StaticObject, StaticObject, Meta) */) {
                        if (Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.isSynced(arg1Value, arg2Value, arg3Value)) {
                            return Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.doSynced(arg1Value, arg2Value, arg3Value);
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active doUnsyncedString(StaticObject, StaticObject, Meta, FromJavaStringNode) */) {
                        com.oracle.truffle.api.strings.TruffleString.FromJavaStringNode fromJava_ = this.fromJava.get(arg0Value);
                        if (fromJava_ != null) {
                            if (!Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.isSynced(arg1Value, arg2Value, arg3Value) && Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.isString(arg2Value, arg3Value)) {
                                return Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.doUnsyncedString(arg1Value, arg2Value, arg3Value, fromJava_);
                            }
                        }
                    }
                    if ((state_0 & 0b100) != 0 /* is-active doUnsyncedCharSeq(StaticObject, StaticObject, Meta, FromJavaStringNode, InvokeInterface) */) {
                        com.oracle.truffle.api.strings.TruffleString.FromJavaStringNode fromJava1 = this.fromJava.get(arg0Value);
                        if (fromJava1 != null) {
                            com.oracle.truffle.espresso.nodes.bytecodes.InvokeInterface unsyncedCharSeq_toStringCall__ = this.unsyncedCharSeq_toStringCall_.get(arg0Value);
                            if (unsyncedCharSeq_toStringCall__ != null) {
                                if (!Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.isSynced(arg1Value, arg2Value, arg3Value) && !Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.isString(arg2Value, arg3Value)) {
                                    return Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.doUnsyncedCharSeq(arg1Value, arg2Value, arg3Value, fromJava1, unsyncedCharSeq_toStringCall__);
                                }
                            }
                        }
                    }
                }
                // No active case fits for this host. Compiled code is invalidated before the
                // host's state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
            }

            /**
             * Same choice of cases as the standalone executeAndSpecialize, except that children
             * are inserted into and stored on the host arg0Value.
             */
            private com.oracle.truffle.api.strings.TruffleString executeAndSpecialize(com.oracle.truffle.api.nodes.Node arg0Value,
                            com.oracle.truffle.espresso.runtime.staticobject.StaticObject arg1Value,
                            com.oracle.truffle.espresso.runtime.staticobject.StaticObject arg2Value,
                            com.oracle.truffle.espresso.meta.Meta arg3Value) {
                int state_0 = this.state_0_.get(arg0Value);
                if (Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.isSynced(arg1Value, arg2Value, arg3Value)) {
                    state_0 = state_0 | 0b1 /* add-active doSynced(StaticObject, StaticObject, Meta) */;
                    this.state_0_.set(arg0Value, state_0);
                    return Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.doSynced(arg1Value, arg2Value, arg3Value);
                } else {
                    if (!Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.isSynced(arg1Value, arg2Value, arg3Value) && Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.isString(arg2Value, arg3Value)) {
                        com.oracle.truffle.api.strings.TruffleString.FromJavaStringNode fromJava_ = this.fromJava.get(arg0Value);
                        if (fromJava_ == null) {
                            // Inserted into the host, because this Inlined object cannot adopt
                            // children.
                            fromJava_ = arg0Value.insert(com.oracle.truffle.api.strings.TruffleString.FromJavaStringNode.create());
                            if (fromJava_ == null) {
                                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                            }
                            VarHandle.storeStoreFence();
                            this.fromJava.set(arg0Value, fromJava_);
                        }
                        state_0 = state_0 | 0b10 /* add-active doUnsyncedString(StaticObject, StaticObject, Meta, FromJavaStringNode) */;
                        this.state_0_.set(arg0Value, state_0);
                        return Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.doUnsyncedString(arg1Value, arg2Value, arg3Value, fromJava_);
                    } else {
                        if (!Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.isSynced(arg1Value, arg2Value, arg3Value) && !Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.isString(arg2Value, arg3Value)) {
                            com.oracle.truffle.api.strings.TruffleString.FromJavaStringNode fromJava1 = this.fromJava.get(arg0Value);
                            if (fromJava1 == null) {
                                fromJava1 = arg0Value.insert(com.oracle.truffle.api.strings.TruffleString.FromJavaStringNode.create());
                                if (fromJava1 == null) {
                                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                                }
                                VarHandle.storeStoreFence();
                                this.fromJava.set(arg0Value, fromJava1);
                            }
                            // As in the standalone class, the call is bound to the toString method
                            // of the Meta passed now and is adopted by the host.
                            com.oracle.truffle.espresso.nodes.bytecodes.InvokeInterface unsyncedCharSeq_toStringCall__ = arg0Value
                                            .insert((com.oracle.truffle.espresso.nodes.bytecodes.InvokeInterfaceNodeGen.create(arg3Value.java_lang_CharSequence_toString)));
                            Objects.requireNonNull(unsyncedCharSeq_toStringCall__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.unsyncedCharSeq_toStringCall_.set(arg0Value, unsyncedCharSeq_toStringCall__);
                            state_0 = state_0 | 0b100 /* add-active doUnsyncedCharSeq(StaticObject, StaticObject, Meta, FromJavaStringNode, InvokeInterface) */;
                            // The bit is written to the host's state only after both children are
                            // stored.
                            this.state_0_.set(arg0Value, state_0);
                            return Target_java_util_regex_Matcher.GetMatcherTruffleStringNode.doUnsyncedCharSeq(arg1Value, arg2Value, arg3Value, fromJava1, unsyncedCharSeq_toStringCall__);
                        } else {
                            // Reached only when none of the three guard combinations holds for
                            // these arguments.
                            throw new UnsupportedSpecializationException(this, null, arg0Value, arg1Value, arg2Value, arg3Value);
                        }
                    }
                }
            }
        }

    }
}
