/*
 * Implements the nodes behind the Target_java_util_regex_Matcher substitutions. Init, Reset,
 * Match, Search and GroupCount each keep a bit-set state field that records which cases they have
 * already seen. Their fast path tests those cases in a fixed order; on a miss it deoptimizes and
 * runs executeAndSpecialize, which creates the missing child nodes, publishes them, sets the
 * matching bit and runs the chosen helper. Match and Search share their regex work with
 * JavaRegexCompileNodeGen and JavaRegexExecNodeGen, which exist in cached, inlined and uncached
 * forms built on one InteropLibrary factory.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.strings.TruffleString.FromJavaStringNode;
import com.oracle.truffle.espresso.impl.Field;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.nodes.bytecodes.InvokeInterface;
import com.oracle.truffle.espresso.nodes.bytecodes.InvokeInterfaceNodeGen;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.Target_java_util_regex_Matcher.RegexAction;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Holds one node class per nested abstract node of Target_java_util_regex_Matcher. Every node
 * class's constructor is private, so instances come only from the static create, getUncached or
 * inline factories.
 */
@GeneratedBy(Target_java_util_regex_Matcher.class)
public final class Target_java_util_regex_MatcherFactory {
    /**
     * Resolved once and shared by the compile and exec nodes in all their forms: to build
     * dispatched libraries during specialization, and to fetch uncached libraries for the Uncached
     * classes.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Specializes Init on two guards: whether the pattern is unsupported, and whether the input is
     * a guest String. In state, bit 0b1 marks the String path, 0b10 the CharSequence path and
     * 0b100 the fallback. Bits are only ever added, so after several cases have been seen the fast
     * path tries them in that order.
     */
    @GeneratedBy(Target_java_util_regex_Matcher.Init.class)
    static final class InitNodeGen extends Target_java_util_regex_Matcher.Init {
        @CompilationFinal private int state;
        /**
         * Shared by the String and CharSequence paths: whichever is specialized first creates it,
         * and the other reuses it.
         */
        @Child private FromJavaStringNode fromJavaString;
        /**
         * Call node for the original Matcher init call target, shared by all three paths; null
         * means it has not been created yet.
         */
        @Child private DirectCallNode original;
        /**
         * Created only by the CharSequence path, bound to CharSequence.toString for inputs that
         * are not Strings.
         */
        @Child private InvokeInterface toStringCall;

        private InitNodeGen() {
        }

        /**
         * Fast path: each branch needs its state bit and non-null children, then re-tests its
         * guards on the current arguments. For example, once 0b1 is set, a supported pattern with
         * a String input returns from the first branch. A zero state on the first call, or any
         * miss, falls to the slow path.
         */
        @Override
        void execute(StaticObject matcher, StaticObject pattern, StaticObject input) {
            // Read once into a local so every test in this call sees the same bits.
            int stateUnion_ = state;
            if (stateUnion_ != 0) {
                if ((stateUnion_ & 0b1) != 0) {
                    // The child null checks keep a branch from running before the children it
                    // passes to its helper have been stored.
                    if (fromJavaString != null) {
                        if (original != null) {
                            Meta meta;
                            meta = getMeta();
                            // The unsupported check comes first, so a String input with an
                            // unsupported pattern skips this branch and can only be handled by the
                            // 0b100 branch.
                            if (!Target_java_util_regex_Pattern.isUnsupportedPattern(pattern, meta)) {
                                if (Target_java_util_regex_Matcher.isString(input, meta)) {
                                    doStringConversion(matcher, pattern, input, meta, this.fromJavaString, this.original);
                                    return;
                                }
                            }
                        }
                    }
                }
                if ((stateUnion_ & 0b10) != 0) {
                    if (fromJavaString != null) {
                        if (original != null) {
                            if (toStringCall != null) {
                                Meta meta;
                                meta = getMeta();
                                if (!Target_java_util_regex_Pattern.isUnsupportedPattern(pattern, meta)) {
                                    // This is the negation of the first branch's isString guard,
                                    // so for a supported pattern each input matches exactly one of
                                    // the two conversion paths.
                                    if (!Target_java_util_regex_Matcher.isString(input, meta)) {
                                        doCharSeqConversion(matcher, pattern, input, meta, this.fromJavaString, this.original, this.toStringCall);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
                if ((stateUnion_ & 0b100) != 0) {
                    if (original != null) {
                        Meta meta;
                        meta = getMeta();
                        // The fallback accepts any input once the pattern is unsupported, and it
                        // needs only the original call node.
                        if (Target_java_util_regex_Pattern.isUnsupportedPattern(pattern, meta)) {
                            doFallback(matcher, pattern, input, meta, this.original);
                            return;
                        }
                    }
                }
            }
            // Deoptimizes compiled code holding this node, so the state and child writes made by
            // the slow path are picked up by the next compilation.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(matcher, pattern, input);
        }

        /**
         * Slow path, run in the interpreter. It evaluates the guards in the same order as execute,
         * creates only the children the chosen path still lacks, sets that path's bit and runs it.
         * Bits from earlier calls are kept, so state only grows toward 0b111.
         */
        private void executeAndSpecialize(StaticObject matcher, StaticObject pattern, StaticObject input) {
            int stateUnion_ = state;
            Meta meta = null;
            FromJavaStringNode fromJavaString_ = null;
            DirectCallNode original_ = null;
            InvokeInterface toStringCall_ = null;
            meta = getMeta();
            if (!Target_java_util_regex_Pattern.isUnsupportedPattern(pattern, meta)) {
                if (Target_java_util_regex_Matcher.isString(input, meta)) {
                    fromJavaString_ = fromJavaString;
                    // Reuses the child if the other conversion path already created it, so both
                    // paths hold the same FromJavaStringNode.
                    if (fromJavaString_ == null) {
                        // insert adopts the new node into this node's tree, so it has a parent
                        // before it is first executed.
                        fromJavaString_ = (FromJavaStringNode) super.insert(FromJavaStringNode.create());
                        // A null would be indistinguishable from the uninitialized field, so it is
                        // rejected instead of stored.
                        if (fromJavaString_ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                        // Orders the child's construction writes before the field store, so a
                        // thread that reads the field also sees a fully built node.
                        VarHandle.storeStoreFence();
                        fromJavaString = fromJavaString_;
                    }
                    original_ = original;
                    if (original_ == null) {
                        original_ = (DirectCallNode) super.insert(DirectCallNode.create(getMeta().java_util_regex_Matcher_init.getCallTargetNoSubstitution()));
                        if (original_ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                        VarHandle.storeStoreFence();
                        original = original_;
                    }
                    // The bit is set only after every child this path needs has been stored. The
                    // path then runs with the local copies rather than re-reading the fields.
                    state = stateUnion_ = stateUnion_ | 0b1;
                    doStringConversion(matcher, pattern, input, meta, fromJavaString_, original_);
                    return;
                }
            }
            // Reached when the pattern is unsupported or the input is not a String; only the
            // second case with a supported pattern is handled here.
            Meta meta1 = null;
            meta1 = getMeta();
            if (!Target_java_util_regex_Pattern.isUnsupportedPattern(pattern, meta1)) {
                if (!Target_java_util_regex_Matcher.isString(input, meta1)) {
                    fromJavaString_ = fromJavaString;
                    if (fromJavaString_ == null) {
                        fromJavaString_ = (FromJavaStringNode) super.insert(FromJavaStringNode.create());
                        if (fromJavaString_ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                        VarHandle.storeStoreFence();
                        fromJavaString = fromJavaString_;
                    }
                    original_ = original;
                    if (original_ == null) {
                        original_ = (DirectCallNode) super.insert(DirectCallNode.create(getMeta().java_util_regex_Matcher_init.getCallTargetNoSubstitution()));
                        if (original_ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                        VarHandle.storeStoreFence();
                        original = original_;
                    }
                    // Unlike the shared children, toStringCall is created directly here, bound to
                    // the CharSequence.toString method from Meta.
                    toStringCall_ = (InvokeInterface) super.insert((InvokeInterfaceNodeGen.create(meta1.java_lang_CharSequence_toString)));
                    // Throws NullPointerException with this message instead of storing a null that
                    // would look uninitialized.
                    Objects.requireNonNull(toStringCall_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    toStringCall = toStringCall_;
                    state = stateUnion_ = stateUnion_ | 0b10;
                    doCharSeqConversion(matcher, pattern, input, meta1, fromJavaString_, original_, toStringCall_);
                    return;
                }
            }
            Meta meta2 = null;
            meta2 = getMeta();
            // Only an unsupported pattern reaches this, whatever the input is.
            if (Target_java_util_regex_Pattern.isUnsupportedPattern(pattern, meta2)) {
                original_ = original;
                if (original_ == null) {
                    original_ = (DirectCallNode) super.insert(DirectCallNode.create(getMeta().java_util_regex_Matcher_init.getCallTargetNoSubstitution()));
                    if (original_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    VarHandle.storeStoreFence();
                    original = original_;
                }
                state = stateUnion_ = stateUnion_ | 0b100;
                doFallback(matcher, pattern, input, meta2, original_);
                return;
            }
            // Thrown only when none of the three guards holds for these arguments.
            throw new UnsupportedSpecializationException(this, null, matcher, pattern, input);
        }

        /**
         * The state starts at zero, so the first execute of a new node always goes through
         * executeAndSpecialize.
         */
        @NeverDefault
        public static Target_java_util_regex_Matcher.Init create() {
            return new InitNodeGen();
        }
    }

    /**
     * Uses the same three-path scheme as InitNodeGen, with three differences: the guard asks
     * whether the matcher is unsupported, not the pattern; the call node targets the original
     * Matcher reset; and each path returns its helper's StaticObject result.
     */
    @GeneratedBy(Target_java_util_regex_Matcher.Reset.class)
    static final class ResetNodeGen extends Target_java_util_regex_Matcher.Reset {
        /**
         * Bits 0b1, 0b10 and 0b100 mark the String, CharSequence and fallback paths, as in
         * InitNodeGen.
         */
        @CompilationFinal private int state;
        @Child private FromJavaStringNode fromJavaString;
        /**
         * Call node for the original reset method, reused by all three paths once it has been
         * created.
         */
        @Child private DirectCallNode original;
        @Child private InvokeInterface toStringCall;

        private ResetNodeGen() {
        }

        /**
         * Returns the helper's result straight from the first branch whose bit, children and
         * guards all hold; any other call deoptimizes and specializes.
         */
        @Override
        StaticObject execute(StaticObject matcher, StaticObject input) {
            int stateUnion_ = state;
            if (stateUnion_ != 0) {
                if ((stateUnion_ & 0b1) != 0) {
                    if (fromJavaString != null) {
                        if (original != null) {
                            Meta meta;
                            meta = getMeta();
                            // isUnsupportedMatcher is tested before isString, so an unsupported
                            // matcher with a String input always ends in the 0b100 branch.
                            if (!Target_java_util_regex_Matcher.isUnsupportedMatcher(matcher, meta)) {
                                if (Target_java_util_regex_Matcher.isString(input, meta)) {
                                    return doStringConversion(matcher, input, meta, this.fromJavaString, this.original);
                                }
                            }
                        }
                    }
                }
                if ((stateUnion_ & 0b10) != 0) {
                    if (fromJavaString != null) {
                        if (original != null) {
                            if (toStringCall != null) {
                                Meta meta;
                                meta = getMeta();
                                if (!Target_java_util_regex_Matcher.isUnsupportedMatcher(matcher, meta)) {
                                    // Negation of the String guard above, so a supported matcher's
                                    // input takes exactly one of the two conversion paths.
                                    if (!Target_java_util_regex_Matcher.isString(input, meta)) {
                                        return doCharSeqConversion(matcher, input, meta, this.fromJavaString, this.original, this.toStringCall);
                                    }
                                }
                            }
                        }
                    }
                }
                if ((stateUnion_ & 0b100) != 0) {
                    if (original != null) {
                        Meta meta;
                        meta = getMeta();
                        // Any input is accepted here; an unsupported matcher needs only the
                        // original reset call node.
                        if (Target_java_util_regex_Matcher.isUnsupportedMatcher(matcher, meta)) {
                            return doFallback(matcher, input, meta, this.original);
                        }
                    }
                }
            }
            // Same deoptimize-then-specialize step as InitNodeGen, returning the result of the
            // path that gets chosen.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(matcher, input);
        }

        /**
         * Tests the guards in the fast path's order. Example: a supported matcher with a
         * non-String input skips the first block, reuses or creates fromJavaString and original,
         * creates toStringCall, sets 0b10 and converts.
         */
        private StaticObject executeAndSpecialize(StaticObject matcher, StaticObject input) {
            int stateUnion_ = state;
            Meta meta = null;
            FromJavaStringNode fromJavaString_ = null;
            DirectCallNode original_ = null;
            InvokeInterface toStringCall_ = null;
            meta = getMeta();
            if (!Target_java_util_regex_Matcher.isUnsupportedMatcher(matcher, meta)) {
                if (Target_java_util_regex_Matcher.isString(input, meta)) {
                    // Reuses the child if the CharSequence path already created it.
                    fromJavaString_ = fromJavaString;
                    if (fromJavaString_ == null) {
                        fromJavaString_ = (FromJavaStringNode) super.insert(FromJavaStringNode.create());
                        if (fromJavaString_ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                        VarHandle.storeStoreFence();
                        fromJavaString = fromJavaString_;
                    }
                    original_ = original;
                    if (original_ == null) {
                        // The call node is bound to the reset call target; everything else matches
                        // InitNodeGen's path building.
                        original_ = (DirectCallNode) super.insert(DirectCallNode.create(getMeta().java_util_regex_Matcher_reset.getCallTargetNoSubstitution()));
                        if (original_ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                        VarHandle.storeStoreFence();
                        original = original_;
                    }
                    // Bit set after both children are stored; the helper then runs with the local
                    // references.
                    state = stateUnion_ = stateUnion_ | 0b1;
                    return doStringConversion(matcher, input, meta, fromJavaString_, original_);
                }
            }
            Meta meta1 = null;
            meta1 = getMeta();
            if (!Target_java_util_regex_Matcher.isUnsupportedMatcher(matcher, meta1)) {
                if (!Target_java_util_regex_Matcher.isString(input, meta1)) {
                    fromJavaString_ = fromJavaString;
                    if (fromJavaString_ == null) {
                        fromJavaString_ = (FromJavaStringNode) super.insert(FromJavaStringNode.create());
                        if (fromJavaString_ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                        VarHandle.storeStoreFence();
                        fromJavaString = fromJavaString_;
                    }
                    original_ = original;
                    if (original_ == null) {
                        original_ = (DirectCallNode) super.insert(DirectCallNode.create(getMeta().java_util_regex_Matcher_reset.getCallTargetNoSubstitution()));
                        if (original_ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                        VarHandle.storeStoreFence();
                        original = original_;
                    }
                    // toStringCall is created here only, dispatching CharSequence.toString on a
                    // non-String input.
                    toStringCall_ = (InvokeInterface) super.insert((InvokeInterfaceNodeGen.create(meta1.java_lang_CharSequence_toString)));
                    Objects.requireNonNull(toStringCall_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    toStringCall = toStringCall_;
                    state = stateUnion_ = stateUnion_ | 0b10;
                    return doCharSeqConversion(matcher, input, meta1, fromJavaString_, original_, toStringCall_);
                }
            }
            Meta meta2 = null;
            meta2 = getMeta();
            // Reached for unsupported matchers; the original reset runs with no conversion.
            if (Target_java_util_regex_Matcher.isUnsupportedMatcher(matcher, meta2)) {
                original_ = original;
                if (original_ == null) {
                    original_ = (DirectCallNode) super.insert(DirectCallNode.create(getMeta().java_util_regex_Matcher_reset.getCallTargetNoSubstitution()));
                    if (original_ == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                    VarHandle.storeStoreFence();
                    original = original_;
                }
                state = stateUnion_ = stateUnion_ | 0b100;
                return doFallback(matcher, input, meta2, original_);
            }
            // Thrown only when no guard accepts the matcher and input.
            throw new UnsupportedSpecializationException(this, null, matcher, input);
        }

        /**
         * A new node starts with state zero, so its first call specializes.
         */
        @NeverDefault
        public static Target_java_util_regex_Matcher.Reset create() {
            return new ResetNodeGen();
        }
    }

    /**
     * Specializes Match on whether the matcher is unsupported and whether a regex object is
     * already available for the given bound. Bit 0b1 runs an existing regex object through exec.
     * Bit 0b10 uses compileNode and exec via doCompile. Bit 0b100 calls the original match method.
     */
    @GeneratedBy(Target_java_util_regex_Matcher.Match.class)
    static final class MatchNodeGen extends Target_java_util_regex_Matcher.Match {
        /**
         * Bits are only added, so one node can hold the lazy, compile and fallback paths at once.
         */
        @CompilationFinal private int state;
        /**
         * Shared by the 0b1 and 0b10 paths; whichever is specialized first creates it.
         */
        @Child private Target_java_util_regex_Matcher.JavaRegexExecNode exec;
        /**
         * Only the compile path creates and uses this child.
         */
        @Child private Target_java_util_regex_Matcher.JavaRegexCompileNode compileNode;
        /**
         * Created only once an unsupported matcher has been seen.
         */
        @Child private DirectCallNode fallbackOriginal;

        private MatchNodeGen() {
        }

        /**
         * The regex object is looked up on every call using to. A matcher whose object is missing
         * for one bound therefore leaves the 0b1 branch and can take the 0b10 branch, if that bit
         * is set.
         */
        @Override
        boolean execute(StaticObject matcher, int from, int to) {
            int stateUnion_ = state;
            if (stateUnion_ != 0) {
                if ((stateUnion_ & 0b1) != 0) {
                    if (this.exec != null) {
                        Meta meta;
                        meta = getMeta();
                        if (!Target_java_util_regex_Matcher.isUnsupportedMatcher(matcher, meta)) {
                            // The lookup depends on to as well as the matcher, so the lazy branch
                            // is chosen per call, not per node.
                            Object regexObject = Target_java_util_regex_Matcher.Match.getRegexObject(matcher, to, meta);
                            if (regexObject != null) {
                                // Passes the object it just tested to doLazy, so it is not looked
                                // up twice.
                                return doLazy(matcher, from, to, meta, regexObject, this.exec, this);
                            }
                        }
                    }
                }
                if ((stateUnion_ & 0b10) != 0) {
                    if (exec != null) {
                        if (compileNode != null) {
                            // This branch builds Meta from the context, because doCompile also
                            // needs the EspressoContext itself.
                            EspressoContext context;
                            context = getContext();
                            Meta meta = context.getMeta();
                            // Requires the object to be absent, so this branch and the 0b1 branch
                            // never both apply to the same call.
                            if (Target_java_util_regex_Matcher.Match.getRegexObject(matcher, to, meta) == null) {
                                if (!Target_java_util_regex_Matcher.isUnsupportedMatcher(matcher, meta)) {
                                    return Target_java_util_regex_Matcher.Match.doCompile(matcher, from, to, context, meta, this.exec, this.compileNode, this);
                                }
                            }
                        }
                    }
                }
                if ((stateUnion_ & 0b100) != 0) {
                    if (fallbackOriginal != null) {
                        EspressoContext context;
                        context = getContext();
                        // Any unsupported matcher goes to the original match, whatever the values
                        // of from and to.
                        if (Target_java_util_regex_Matcher.isUnsupportedMatcher(matcher, context.getMeta())) {
                            return doFallback(matcher, from, to, context, this.fallbackOriginal);
                        }
                    }
                }
            }
            // Deoptimizes before the slow path changes state or children.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(matcher, from, to);
        }

        /**
         * Slow path with the same guard order as execute. Example: a supported matcher with no
         * regex object for to skips the first block, reuses or creates exec, creates compileNode,
         * sets 0b10 and runs doCompile.
         */
        private boolean executeAndSpecialize(StaticObject matcher, int from, int to) {
            int stateUnion_ = state;
            Meta meta = null;
            Object regexObject = null;
            Target_java_util_regex_Matcher.JavaRegexExecNode exec_ = null;
            Target_java_util_regex_Matcher.JavaRegexCompileNode compileNode_ = null;
            EspressoContext context = null;
            DirectCallNode fallbackOriginal_ = null;
            meta = getMeta();
            if (!Target_java_util_regex_Matcher.isUnsupportedMatcher(matcher, meta)) {
                // Kept in a local so doLazy receives the same object the guard tested.
                regexObject = Target_java_util_regex_Matcher.Match.getRegexObject(matcher, to, meta);
                if (regexObject != null) {
                    exec_ = this.exec;
                    if (exec_ == null) {
                        exec_ = (Target_java_util_regex_Matcher.JavaRegexExecNode) super.insert((JavaRegexExecNodeGen.create()));
                        if (exec_ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    // Stored only while the field is still null, so the 0b1 and 0b10 paths end up
                    // sharing one exec.
                    if (this.exec == null) {
                        VarHandle.storeStoreFence();
                        this.exec = exec_;
                    }
                    state = stateUnion_ = stateUnion_ | 0b1;
                    return doLazy(matcher, from, to, meta, regexObject, exec_, this);
                }
            }
            context = getContext();
            Meta meta1 = context.getMeta();
            // Reached when the matcher is unsupported or no object was found; this block handles
            // only the missing object with a supported matcher.
            if (Target_java_util_regex_Matcher.Match.getRegexObject(matcher, to, meta1) == null) {
                if (!Target_java_util_regex_Matcher.isUnsupportedMatcher(matcher, meta1)) {
                    exec_ = this.exec;
                    if (exec_ == null) {
                        exec_ = (Target_java_util_regex_Matcher.JavaRegexExecNode) super.insert((JavaRegexExecNodeGen.create()));
                        if (exec_ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.exec == null) {
                        VarHandle.storeStoreFence();
                        this.exec = exec_;
                    }
                    // compileNode is created here and nowhere else in this class.
                    compileNode_ = (Target_java_util_regex_Matcher.JavaRegexCompileNode) super.insert((JavaRegexCompileNodeGen.create()));
                    Objects.requireNonNull(compileNode_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.compileNode = compileNode_;
                    state = stateUnion_ = stateUnion_ | 0b10;
                    return doCompile(matcher, from, to, context, meta1, exec_, compileNode_, this);
                }
            }
            context = getContext();
            // Reached for unsupported matchers; the fallback needs only the original call node.
            if (Target_java_util_regex_Matcher.isUnsupportedMatcher(matcher, context.getMeta())) {
                // Bound to the call target of the original Matcher match, taken from the context's
                // Meta.
                fallbackOriginal_ = super.insert(DirectCallNode.create(context.getMeta().java_util_regex_Matcher_match.getCallTargetNoSubstitution()));
                VarHandle.storeStoreFence();
                this.fallbackOriginal = fallbackOriginal_;
                // Set after the call node is published, matching the order used by the other
                // paths.
                state = stateUnion_ = stateUnion_ | 0b100;
                return doFallback(matcher, from, to, context, fallbackOriginal_);
            }
            // Thrown only when no guard accepts these arguments.
            throw new UnsupportedSpecializationException(this, null, matcher, from, to);
        }

        /**
         * A new node starts unspecialized, so its first call builds its children.
         */
        @NeverDefault
        public static Target_java_util_regex_Matcher.Match create() {
            return new MatchNodeGen();
        }
    }

    /**
     * Uses the same scheme as MatchNodeGen, with only a start index. The regex object comes from
     * getRegexSearchObject, the paths call Search's doLazy, doCompile and doFallback, and the
     * fallback targets the original Matcher search.
     */
    @GeneratedBy(Target_java_util_regex_Matcher.Search.class)
    static final class SearchNodeGen extends Target_java_util_regex_Matcher.Search {
        /**
         * Bit 0b1 is the lazy path, 0b10 the compile path and 0b100 the fallback; bits are only
         * ever added.
         */
        @CompilationFinal private int state;
        /**
         * Shared by the lazy and compile paths, created by whichever is specialized first.
         */
        @Child private Target_java_util_regex_Matcher.JavaRegexExecNode exec;
        /**
         * Needed only when no regex object exists yet for a supported matcher.
         */
        @Child private Target_java_util_regex_Matcher.JavaRegexCompileNode compileNode;
        /**
         * Call node for the original search, created the first time an unsupported matcher is
         * seen.
         */
        @Child private DirectCallNode fallbackOriginal;

        private SearchNodeGen() {
        }

        /**
         * Each branch re-tests its guards on this call's matcher; a miss in every branch
         * deoptimizes and specializes.
         */
        @Override
        boolean execute(StaticObject matcher, int from) {
            int stateUnion_ = state;
            if (stateUnion_ != 0) {
                if ((stateUnion_ & 0b1) != 0) {
                    if (this.exec != null) {
                        Meta meta;
                        meta = getMeta();
                        if (!Target_java_util_regex_Matcher.isUnsupportedMatcher(matcher, meta)) {
                            // The lookup takes only the matcher and Meta, not from, so the start
                            // index never affects which branch is chosen.
                            Object regexObject = Target_java_util_regex_Matcher.Search.getRegexSearchObject(matcher, meta);
                            if (regexObject != null) {
                                return doLazy(matcher, from, meta, regexObject, this.exec, this);
                            }
                        }
                    }
                }
                if ((stateUnion_ & 0b10) != 0) {
                    if (exec != null) {
                        if (compileNode != null) {
                            EspressoContext context;
                            context = getContext();
                            Meta meta = context.getMeta();
                            // The unsupported test comes before the missing-object test, the same
                            // order the 0b1 branch uses.
                            if (!Target_java_util_regex_Matcher.isUnsupportedMatcher(matcher, meta)) {
                                if (Target_java_util_regex_Matcher.Search.getRegexSearchObject(matcher, meta) == null) {
                                    return Target_java_util_regex_Matcher.Search.doCompile(matcher, from, context, meta, this.exec, this.compileNode, this);
                                }
                            }
                        }
                    }
                }
                if ((stateUnion_ & 0b100) != 0) {
                    if (fallbackOriginal != null) {
                        EspressoContext context;
                        context = getContext();
                        Meta meta = context.getMeta();
                        if (Target_java_util_regex_Matcher.isUnsupportedMatcher(matcher, meta)) {
                            // Unlike Match's fallback, this helper also receives Meta.
                            return doFallback(matcher, from, context, meta, this.fallbackOriginal);
                        }
                    }
                }
            }
            // Deoptimizes before the slow path writes state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(matcher, from);
        }

        /**
         * Slow path that evaluates the guards in execute's order, creates the children the chosen
         * path lacks, sets its bit and runs it.
         */
        private boolean executeAndSpecialize(StaticObject matcher, int from) {
            int stateUnion_ = state;
            Meta meta = null;
            Object regexObject = null;
            Target_java_util_regex_Matcher.JavaRegexExecNode exec_ = null;
            Target_java_util_regex_Matcher.JavaRegexCompileNode compileNode_ = null;
            EspressoContext context = null;
            // Declared up front because both the compile block and the fallback block assign it
            // from a fresh context lookup.
            Meta meta1 = null;
            DirectCallNode fallbackOriginal_ = null;
            meta = getMeta();
            if (!Target_java_util_regex_Matcher.isUnsupportedMatcher(matcher, meta)) {
                // Held in a local so doLazy gets exactly the object that passed the null test.
                regexObject = Target_java_util_regex_Matcher.Search.getRegexSearchObject(matcher, meta);
                if (regexObject != null) {
                    exec_ = this.exec;
                    if (exec_ == null) {
                        exec_ = (Target_java_util_regex_Matcher.JavaRegexExecNode) super.insert((JavaRegexExecNodeGen.create()));
                        if (exec_ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    // Written only while still null, so both regex paths share one exec.
                    if (this.exec == null) {
                        VarHandle.storeStoreFence();
                        this.exec = exec_;
                    }
                    state = stateUnion_ = stateUnion_ | 0b1;
                    return doLazy(matcher, from, meta, regexObject, exec_, this);
                }
            }
            context = getContext();
            meta1 = context.getMeta();
            if (!Target_java_util_regex_Matcher.isUnsupportedMatcher(matcher, meta1)) {
                // Requires the object to be absent, which makes this path disjoint from the lazy
                // one.
                if (Target_java_util_regex_Matcher.Search.getRegexSearchObject(matcher, meta1) == null) {
                    exec_ = this.exec;
                    if (exec_ == null) {
                        exec_ = (Target_java_util_regex_Matcher.JavaRegexExecNode) super.insert((JavaRegexExecNodeGen.create()));
                        if (exec_ == null) {
                            throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                        }
                    }
                    if (this.exec == null) {
                        VarHandle.storeStoreFence();
                        this.exec = exec_;
                    }
                    // compileNode is created only by this path.
                    compileNode_ = (Target_java_util_regex_Matcher.JavaRegexCompileNode) super.insert((JavaRegexCompileNodeGen.create()));
                    Objects.requireNonNull(compileNode_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.compileNode = compileNode_;
                    state = stateUnion_ = stateUnion_ | 0b10;
                    return doCompile(matcher, from, context, meta1, exec_, compileNode_, this);
                }
            }
            context = getContext();
            meta1 = context.getMeta();
            // Only unsupported matchers reach the fallback.
            if (Target_java_util_regex_Matcher.isUnsupportedMatcher(matcher, meta1)) {
                // Bound to the call target of the original Matcher search.
                fallbackOriginal_ = super.insert(DirectCallNode.create(meta1.java_util_regex_Matcher_search.getCallTargetNoSubstitution()));
                VarHandle.storeStoreFence();
                this.fallbackOriginal = fallbackOriginal_;
                state = stateUnion_ = stateUnion_ | 0b100;
                return doFallback(matcher, from, context, meta1, fallbackOriginal_);
            }
            // Thrown only when none of the three guards accepts the matcher.
            throw new UnsupportedSpecializationException(this, null, matcher, from);
        }

        /**
         * The first call on a new node always specializes.
         */
        @NeverDefault
        public static Target_java_util_regex_Matcher.Search create() {
            return new SearchNodeGen();
        }
    }

    /**
     * Has one path: every call goes to doDefault with a call node bound to the original Matcher
     * groupCount, so state only ever holds 0b1.
     */
    @GeneratedBy(Target_java_util_regex_Matcher.GroupCount.class)
    static final class GroupCountNodeGen extends Target_java_util_regex_Matcher.GroupCount {
        @CompilationFinal private int state;
        /**
         * Null until the first call creates it.
         */
        @Child private DirectCallNode original;

        private GroupCountNodeGen() {
        }

        /**
         * Once state is nonzero and original is set, no guard is tested; every matcher goes to
         * doDefault.
         */
        @Override
        int execute(StaticObject matcher) {
            int stateUnion_ = state;
            if (stateUnion_ != 0) {
                if (original != null) {
                    EspressoContext context;
                    context = getContext();
                    return doDefault(matcher, context, this.original);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(matcher);
        }

        /**
         * Reached on the first call. It creates the call node from the context's Meta, publishes
         * it behind a fence, sets the bit and runs doDefault.
         */
        private int executeAndSpecialize(StaticObject matcher) {
            int stateUnion_ = state;
            EspressoContext context = null;
            DirectCallNode original_ = null;
            context = getContext();
            original_ = super.insert(DirectCallNode.create(context.getMeta().java_util_regex_Matcher_groupCount.getCallTargetNoSubstitution()));
            VarHandle.storeStoreFence();
            this.original = original_;
            state = stateUnion_ = stateUnion_ | 0b1;
            return doDefault(matcher, context, original_);
        }

        /**
         * New nodes start at state zero, so the call node is built lazily.
         */
        @NeverDefault
        public static Target_java_util_regex_Matcher.GroupCount create() {
            return new GroupCountNodeGen();
        }
    }

    /**
     * Cached form of JavaRegexCompileNode, with one specialization. Its five interop children are
     * created together on the first call; after that each call hands them to doDefault with
     * source, action, flags and context.
     */
    @GeneratedBy(Target_java_util_regex_Matcher.JavaRegexCompileNode.class)
    static final class JavaRegexCompileNodeGen extends Target_java_util_regex_Matcher.JavaRegexCompileNode {
        /**
         * The single instance that getUncached returns.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Only bit 0b1 is used, set after all five libraries are stored.
         */
        @CompilationFinal private int state;
        /**
         * Each library is a separate child, so each keeps its own receiver-type cache.
         */
        @Child private InteropLibrary regexObjectInterop;
        @Child private InteropLibrary integerInterop;
        @Child private InteropLibrary mapInterop;
        @Child private InteropLibrary stringInterop;
        @Child private InteropLibrary arrayInterop;

        private JavaRegexCompileNodeGen() {
        }

        /**
         * The node parameter is not used on this path, because the children live on this node; the
         * Inlined form uses it as the host instead.
         */
        @Override
        public Object execute(Node node, StaticObject source, RegexAction action, Field flags, EspressoContext context) {
            int stateUnion_ = state;
            if (stateUnion_ != 0) {
                if (regexObjectInterop != null) {
                    if (integerInterop != null) {
                        if (mapInterop != null) {
                            if (stringInterop != null) {
                                if (arrayInterop != null) {
                                    // Runs only when the bit is set and all five libraries are
                                    // present.
                                    return doDefault(source, action, flags, context, regexObjectInterop, integerInterop, mapInterop, stringInterop, arrayInterop);
                                }
                            }
                        }
                    }
                }
            }
            // Deoptimizes before the libraries and state are written.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, source, action, flags, context);
        }

        /**
         * Builds all five libraries each time it is entered. Each is published with its own fence
         * before the state bit is set.
         */
        private Object executeAndSpecialize(Node node, StaticObject source, RegexAction action, Field flags, EspressoContext context) {
            int stateUnion_ = state;
            InteropLibrary regexObjectInterop_ = null;
            InteropLibrary integerInterop_ = null;
            InteropLibrary mapInterop_ = null;
            InteropLibrary stringInterop_ = null;
            InteropLibrary arrayInterop_ = null;
            // createDispatched(3) gives a library that specializes for up to three receiver types.
            regexObjectInterop_ = (InteropLibrary) super.insert((INTEROP_LIBRARY.createDispatched(3)));
            Objects.requireNonNull(regexObjectInterop_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.regexObjectInterop = regexObjectInterop_;
            integerInterop_ = (InteropLibrary) super.insert((INTEROP_LIBRARY.createDispatched(3)));
            Objects.requireNonNull(integerInterop_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.integerInterop = integerInterop_;
            mapInterop_ = (InteropLibrary) super.insert((INTEROP_LIBRARY.createDispatched(3)));
            Objects.requireNonNull(mapInterop_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.mapInterop = mapInterop_;
            stringInterop_ = (InteropLibrary) super.insert((INTEROP_LIBRARY.createDispatched(3)));
            Objects.requireNonNull(stringInterop_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.stringInterop = stringInterop_;
            arrayInterop_ = (InteropLibrary) super.insert((INTEROP_LIBRARY.createDispatched(3)));
            Objects.requireNonNull(arrayInterop_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.arrayInterop = arrayInterop_;
            // Set only after the fifth library is stored.
            state = stateUnion_ = stateUnion_ | 0b1;
            return doDefault(source, action, flags, context, regexObjectInterop_, integerInterop_, mapInterop_, stringInterop_, arrayInterop_);
        }

        /**
         * Returns a node with zero state; its libraries are created on first execute.
         */
        @NeverDefault
        public static Target_java_util_regex_Matcher.JavaRegexCompileNode create() {
            return new JavaRegexCompileNodeGen();
        }

        /**
         * Shares one stateless instance among all callers.
         */
        @NeverDefault
        public static Target_java_util_regex_Matcher.JavaRegexCompileNode getUncached() {
            return UNCACHED;
        }

        /**
         * Builds the form whose fields live in the host node that owns the InlineTarget. The
         * RequiredField annotations ask for one state bit and five node references, in the order
         * the Inlined constructor reads them by index.
         */
        @NeverDefault
        public static Target_java_util_regex_Matcher.JavaRegexCompileNode inline(
                        @RequiredField(bits = 1, value = StateField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) InlineTarget target) {
            return new Inlined(target);
        }

        @GeneratedBy(Target_java_util_regex_Matcher.JavaRegexCompileNode.class)
        @DenyReplace
        private static final class Inlined extends Target_java_util_regex_Matcher.JavaRegexCompileNode implements UnadoptableNode {

            /**
             * One bit of the host's state, taken at index 0 of the target.
             */
            private final StateField state;
            /**
             * These accessors use target indices 1 to 5, matching the five ReferenceField
             * requirements on inline.
             */
            private final ReferenceField<InteropLibrary> regexObjectInterop;
            private final ReferenceField<InteropLibrary> integerInterop;
            private final ReferenceField<InteropLibrary> mapInterop;
            private final ReferenceField<InteropLibrary> stringInterop;
            private final ReferenceField<InteropLibrary> arrayInterop;

            private Inlined(InlineTarget target) {
                // With assertions enabled, checks that the target was declared for this node type.
                assert target.getTargetClass().isAssignableFrom(Target_java_util_regex_Matcher.JavaRegexCompileNode.class);
                this.state = target.getState(0, 1);
                this.regexObjectInterop = target.getReference(1, InteropLibrary.class);
                this.integerInterop = target.getReference(2, InteropLibrary.class);
                this.mapInterop = target.getReference(3, InteropLibrary.class);
                this.stringInterop = target.getReference(4, InteropLibrary.class);
                this.arrayInterop = target.getReference(5, InteropLibrary.class);
            }

            /**
             * Reads state and then each library from the host node, stopping at the first null.
             * When all are present, it calls doDefault with the loaded values.
             */
            @Override
            public Object execute(Node node, StaticObject source, RegexAction action, Field flags, EspressoContext context) {
                // Host state read through the accessor; zero means this host has not specialized
                // yet.
                int stateUnion_ = state.get(node);
                if (stateUnion_ != 0) {
                    InteropLibrary regexObjectInterop_ = (InteropLibrary) regexObjectInterop.get(node);
                    if (regexObjectInterop_ != null) {
                        InteropLibrary integerInterop_ = (InteropLibrary) integerInterop.get(node);
                        if (integerInterop_ != null) {
                            InteropLibrary mapInterop_ = (InteropLibrary) mapInterop.get(node);
                            if (mapInterop_ != null) {
                                InteropLibrary stringInterop_ = (InteropLibrary) stringInterop.get(node);
                                if (stringInterop_ != null) {
                                    InteropLibrary arrayInterop_ = (InteropLibrary) arrayInterop.get(node);
                                    if (arrayInterop_ != null) {
                                        return doDefault(source, action, flags, context, regexObjectInterop_, integerInterop_, mapInterop_, stringInterop_, arrayInterop_);
                                    }
                                }
                            }
                        }
                    }
                }
                // Deoptimizes before writing into the host's fields.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(node, source, action, flags, context);
            }

            /**
             * Same steps as the cached slow path, except that new libraries are adopted by the
             * host through node.insert and stored through the ReferenceField accessors.
             */
            private Object executeAndSpecialize(Node node, StaticObject source, RegexAction action, Field flags, EspressoContext context) {
                int stateUnion_ = state.get(node);
                InteropLibrary regexObjectInterop_ = null;
                InteropLibrary integerInterop_ = null;
                InteropLibrary mapInterop_ = null;
                InteropLibrary stringInterop_ = null;
                InteropLibrary arrayInterop_ = null;
                // The host node, not this accessor object, becomes the library's parent.
                regexObjectInterop_ = (InteropLibrary) node.insert((INTEROP_LIBRARY.createDispatched(3)));
                Objects.requireNonNull(regexObjectInterop_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                regexObjectInterop.set(node, regexObjectInterop_);
                integerInterop_ = (InteropLibrary) node.insert((INTEROP_LIBRARY.createDispatched(3)));
                Objects.requireNonNull(integerInterop_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                integerInterop.set(node, integerInterop_);
                mapInterop_ = (InteropLibrary) node.insert((INTEROP_LIBRARY.createDispatched(3)));
                Objects.requireNonNull(mapInterop_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                mapInterop.set(node, mapInterop_);
                stringInterop_ = (InteropLibrary) node.insert((INTEROP_LIBRARY.createDispatched(3)));
                Objects.requireNonNull(stringInterop_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                stringInterop.set(node, stringInterop_);
                arrayInterop_ = (InteropLibrary) node.insert((INTEROP_LIBRARY.createDispatched(3)));
                Objects.requireNonNull(arrayInterop_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                arrayInterop.set(node, arrayInterop_);
                // Marks the host as specialized only after all five references are set.
                state.set(node, stateUnion_ = stateUnion_ | 0b1);
                return doDefault(source, action, flags, context, regexObjectInterop_, integerInterop_, mapInterop_, stringInterop_, arrayInterop_);
            }
        }

        @GeneratedBy(Target_java_util_regex_Matcher.JavaRegexCompileNode.class)
        @DenyReplace
        private static final class Uncached extends Target_java_util_regex_Matcher.JavaRegexCompileNode implements UnadoptableNode {

            @TruffleBoundary
            @Override
            public Object execute(Node node, StaticObject source, RegexAction action, Field flags, EspressoContext context) {
                return doDefault(source, action, flags, context, INTEROP_LIBRARY.getUncached(), INTEROP_LIBRARY.getUncached(), INTEROP_LIBRARY.getUncached(), INTEROP_LIBRARY.getUncached(),
                                INTEROP_LIBRARY.getUncached());
            }
        }
    }

    /**
     * Cached form of JavaRegexExecNode, and the only public node class here. Besides four interop
     * children it carries a branch profile. That profile uses bit 1 of this node's state field,
     * while bit 0 marks the single specialization.
     */
    @GeneratedBy(Target_java_util_regex_Matcher.JavaRegexExecNode.class)
    public static final class JavaRegexExecNodeGen extends Target_java_util_regex_Matcher.JavaRegexExecNode {
        // The field name passed here must match the state field declared below.
        private static final StateField STATE_UPDATER = StateField.create(MethodHandles.lookup(), "state");
        /**
         * Though static, this profile keeps no state of its own. It reads and writes bit 1 of
         * whichever node it is passed, which is why doDefault receives this as the node.
         */
        private static final InlinedBranchProfile INLINED_IOOBE_PROFILE = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER.subUpdater(1, 1)));
        /**
         * The single instance that getUncached returns.
         */
        private static final Uncached UNCACHED = new Uncached();

        @CompilationFinal @UnsafeAccessedField private int state;
        @Child private InteropLibrary regexObjectInterop;
        @Child private InteropLibrary integerInterop;
        @Child private InteropLibrary booleanInterop;
        @Child private InteropLibrary execResInterop;

        private JavaRegexExecNodeGen() {
        }

        /**
         * Only bit 0b1 is tested, so the profile bit alone never enables the fast path. The node
         * parameter goes unused here, and this node is passed as the profile's host.
         */
        @Override
        public boolean execute(Node node, Object regexObject, StaticObject matcher, int from, Meta meta) {
            int stateUnion_ = state;
            if ((stateUnion_ & 0b1) != 0) {
                if (this.regexObjectInterop != null) {
                    if (this.integerInterop != null) {
                        if (this.booleanInterop != null) {
                            if (this.execResInterop != null) {
                                // Passes this node so the profile updates bit 1 of this node's
                                // state.
                                return doDefault(this, regexObject, matcher, from, meta, this.regexObjectInterop, this.integerInterop, this.booleanInterop, this.execResInterop, INLINED_IOOBE_PROFILE);
                            }
                        }
                    }
                }
            }
            // Deoptimizes before the libraries and state are written.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, regexObject, matcher, from, meta);
        }

        /**
         * Creates the four libraries, publishes each behind a fence, then sets bit 0b1 with an OR
         * so bit 1, owned by the profile, keeps its value.
         */
        private boolean executeAndSpecialize(Node node, Object regexObject, StaticObject matcher, int from, Meta meta) {
            int stateUnion_ = state;
            InteropLibrary regexObjectInterop_ = null;
            InteropLibrary integerInterop_ = null;
            InteropLibrary booleanInterop_ = null;
            InteropLibrary execResInterop_ = null;
            // createDispatched(3) gives a library that specializes for up to three receiver types.
            regexObjectInterop_ = (InteropLibrary) super.insert((INTEROP_LIBRARY.createDispatched(3)));
            Objects.requireNonNull(regexObjectInterop_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.regexObjectInterop = regexObjectInterop_;
            integerInterop_ = (InteropLibrary) super.insert((INTEROP_LIBRARY.createDispatched(3)));
            Objects.requireNonNull(integerInterop_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.integerInterop = integerInterop_;
            booleanInterop_ = (InteropLibrary) super.insert((INTEROP_LIBRARY.createDispatched(3)));
            Objects.requireNonNull(booleanInterop_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.booleanInterop = booleanInterop_;
            execResInterop_ = (InteropLibrary) super.insert((INTEROP_LIBRARY.createDispatched(3)));
            Objects.requireNonNull(execResInterop_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.execResInterop = execResInterop_;
            // OR with 0b1 leaves the profile bit alone; for example, 0b10 becomes 0b11.
            state = stateUnion_ = stateUnion_ | 0b1;
            return doDefault(this, regexObject, matcher, from, meta, regexObjectInterop_, integerInterop_, booleanInterop_, execResInterop_, INLINED_IOOBE_PROFILE);
        }

        /**
         * Returns a node with zero state whose children are created on first execute.
         */
        @NeverDefault
        public static Target_java_util_regex_Matcher.JavaRegexExecNode create() {
            return new JavaRegexExecNodeGen();
        }

        /**
         * Shares one instance that needs no children.
         */
        @NeverDefault
        public static Target_java_util_regex_Matcher.JavaRegexExecNode getUncached() {
            return UNCACHED;
        }

        /**
         * Asks for two state bits, for the specialization and the profile, plus four references;
         * the Inlined constructor reads them at indices 0 to 4.
         */
        @NeverDefault
        public static Target_java_util_regex_Matcher.JavaRegexExecNode inline(
                        @RequiredField(bits = 2, value = StateField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) @RequiredField(type = Node.class, value = ReferenceField.class) InlineTarget target) {
            return new Inlined(target);
        }

        @GeneratedBy(Target_java_util_regex_Matcher.JavaRegexExecNode.class)
        @DenyReplace
        private static final class Inlined extends Target_java_util_regex_Matcher.JavaRegexExecNode implements UnadoptableNode {

            private final StateField state;
            private final ReferenceField<InteropLibrary> regexObjectInterop;
            private final ReferenceField<InteropLibrary> integerInterop;
            private final ReferenceField<InteropLibrary> booleanInterop;
            private final ReferenceField<InteropLibrary> execResInterop;
            /**
             * Backed by bit 1 of this form's inlined state, so the profile shares the host's state
             * word with the specialization bit.
             */
            private final InlinedBranchProfile ioobeProfile;

            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(Target_java_util_regex_Matcher.JavaRegexExecNode.class);
                // Two bits starting at index 0 of the target: the specialization flag and the
                // profile bit.
                this.state = target.getState(0, 2);
                this.regexObjectInterop = target.getReference(1, InteropLibrary.class);
                this.integerInterop = target.getReference(2, InteropLibrary.class);
                this.booleanInterop = target.getReference(3, InteropLibrary.class);
                this.execResInterop = target.getReference(4, InteropLibrary.class);
                // subUpdater(1, 1) picks the second of those two bits, leaving the first for the
                // specialization flag.
                this.ioobeProfile = InlinedBranchProfile.inline(InlineTarget.create(InlinedBranchProfile.class, state.subUpdater(1, 1)));
            }

            /**
             * Loads each library from the host in turn and, once bit 0b1 is set and all are
             * present, runs doDefault with the host as node.
             */
            @Override
            public boolean execute(Node node, Object regexObject, StaticObject matcher, int from, Meta meta) {
                int stateUnion_ = state.get(node);
                if ((stateUnion_ & 0b1) != 0) {
                    InteropLibrary regexObjectInterop_ = (InteropLibrary) regexObjectInterop.get(node);
                    if (regexObjectInterop_ != null) {
                        InteropLibrary integerInterop_ = (InteropLibrary) integerInterop.get(node);
                        if (integerInterop_ != null) {
                            InteropLibrary booleanInterop_ = (InteropLibrary) booleanInterop.get(node);
                            if (booleanInterop_ != null) {
                                InteropLibrary execResInterop_ = (InteropLibrary) execResInterop.get(node);
                                if (execResInterop_ != null) {
                                    // With assertions enabled, checks that node is the host these
                                    // accessors were created for.
                                    assert InlineSupport.validate(node, state);
                                    return doDefault(node, regexObject, matcher, from, meta, regexObjectInterop_, integerInterop_, booleanInterop_, execResInterop_, ioobeProfile);
                                }
                            }
                        }
                    }
                }
                // Deoptimizes before writing the host's fields.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(node, regexObject, matcher, from, meta);
            }

            /**
             * Mirrors the cached slow path: the libraries are inserted into the host and stored
             * through the accessors before the state bit.
             */
            private boolean executeAndSpecialize(Node node, Object regexObject, StaticObject matcher, int from, Meta meta) {
                int stateUnion_ = state.get(node);
                InteropLibrary regexObjectInterop_ = null;
                InteropLibrary integerInterop_ = null;
                InteropLibrary booleanInterop_ = null;
                InteropLibrary execResInterop_ = null;
                regexObjectInterop_ = (InteropLibrary) node.insert((INTEROP_LIBRARY.createDispatched(3)));
                Objects.requireNonNull(regexObjectInterop_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                regexObjectInterop.set(node, regexObjectInterop_);
                integerInterop_ = (InteropLibrary) node.insert((INTEROP_LIBRARY.createDispatched(3)));
                Objects.requireNonNull(integerInterop_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                integerInterop.set(node, integerInterop_);
                booleanInterop_ = (InteropLibrary) node.insert((INTEROP_LIBRARY.createDispatched(3)));
                Objects.requireNonNull(booleanInterop_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                booleanInterop.set(node, booleanInterop_);
                execResInterop_ = (InteropLibrary) node.insert((INTEROP_LIBRARY.createDispatched(3)));
                Objects.requireNonNull(execResInterop_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                execResInterop.set(node, execResInterop_);
                // OR keeps the profile bit, which shares this state word.
                state.set(node, stateUnion_ = stateUnion_ | 0b1);
                // With assertions enabled, confirms the host again after its state has been
                // written.
                assert InlineSupport.validate(node, state);
                return doDefault(node, regexObject, matcher, from, meta, regexObjectInterop_, integerInterop_, booleanInterop_, execResInterop_, ioobeProfile);
            }
        }

        @GeneratedBy(Target_java_util_regex_Matcher.JavaRegexExecNode.class)
        @DenyReplace
        private static final class Uncached extends Target_java_util_regex_Matcher.JavaRegexExecNode implements UnadoptableNode {

            @TruffleBoundary
            @Override
            public boolean execute(Node node, Object regexObject, StaticObject matcher, int from, Meta meta) {
                // Uses the uncached branch profile, which keeps no state, alongside four uncached
                // interop libraries.
                return doDefault(node, regexObject, matcher, from, meta, INTEROP_LIBRARY.getUncached(), INTEROP_LIBRARY.getUncached(), INTEROP_LIBRARY.getUncached(), INTEROP_LIBRARY.getUncached(),
                                InlinedBranchProfile.getUncached());
            }
        }
    }
}
