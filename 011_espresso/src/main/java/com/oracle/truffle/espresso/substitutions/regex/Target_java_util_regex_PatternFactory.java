/*
 * Supplies the node classes that run Target_java_util_regex_Pattern's Init, NamedGroups and
 * TRegexEnsureCompiledNode logic, setting up their cached helper nodes lazily on first use. Each
 * node keeps an int bitset named state, and a cleared bit means the matching path is not yet set
 * up. When the bit is clear, execute leaves compiled code, and executeAndSpecialize builds the
 * cached children, publishes them behind a store-store fence, sets the bit and runs the path.
 * TRegexEnsureCompiledNode has three forms: a node with its own fields, an inlined form that keeps
 * the same data in a host node's fields, and a single shared uncached instance. Every cached
 * interop library comes from the one INTEROP_LIBRARY factory, dispatched with a limit of 3.
 */
package com.oracle.truffle.espresso.substitutions.regex;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GeneratedBy;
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
import com.oracle.truffle.espresso.impl.Field;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;
import com.oracle.truffle.espresso.substitutions.regex.Target_java_util_regex_Pattern.Init;
import com.oracle.truffle.espresso.substitutions.regex.Target_java_util_regex_Pattern.NamedGroups;
import com.oracle.truffle.espresso.substitutions.regex.Target_java_util_regex_Pattern.TRegexEnsureCompiledNode;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

// Checkstyle: stop
@GeneratedBy(Target_java_util_regex_Pattern.class)
public final class Target_java_util_regex_PatternFactory {

    /**
     * Runs doDefault for every call, once its interop library and direct call node are in place.
     * Bit 0 of state marks doDefault as set up, and bits 1 and 2 hold the two inlined branch
     * profiles.
     */
    @GeneratedBy(Target_java_util_regex_Pattern.Init.class)
    @SuppressWarnings("unused")
    static final class InitNodeGen extends Init {

        /**
         * Handle on this node's state field, from which the profiles below take their own bit
         * ranges so that no extra field is needed per profile.
         */
        private static final StateField STATE_UPDATER = StateField.create(MethodHandles.lookup(), "state");

        /**
         * Parse-error profile stored in bit 1 of state (offset 1, length 1), which keeps it clear
         * of bit 0, the doDefault marker.
         */
        private static final InlinedBranchProfile INLINED_PARSE_ERROR_PROFILE = InlinedBranchProfile.inline(
                        InlineTarget.create(InlinedBranchProfile.class,
                                        STATE_UPDATER.subUpdater(1, 1)));
        /**
         * Arg-error profile stored in bit 2 of state, next to the parse-error bit.
         */
        private static final InlinedBranchProfile INLINED_ARG_ERROR_PROFILE = InlinedBranchProfile.inline(
                        InlineTarget.create(InlinedBranchProfile.class,
                                        STATE_UPDATER.subUpdater(2, 1)));

        /**
         * Read as a constant by compiled code, so every write to it happens after
         * transferToInterpreterAndInvalidate has dropped that code.
         */
        @CompilationFinal @UnsafeAccessedField private int state;
        @Child private InteropLibrary regexInterop;
        @Child private DirectCallNode original;

        private InitNodeGen() {
        }

        /**
         * Fast path: it calls doDefault only when bit 0 is set and both children read back
         * non-null, and any other case falls through to specialization instead of passing a null
         * child on.
         */
        @Override
        void execute(StaticObject pattern, StaticObject regex, int flags) {
            int state_ = state;
            if ((state_ & 0b1) != 0 /* is-active doDefault(StaticObject, StaticObject, int, EspressoContext, InteropLibrary, DirectCallNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                InteropLibrary regexInterop__ = this.regexInterop;
                if (regexInterop__ != null) {
                    DirectCallNode original__ = this.original;
                    if (original__ != null) {
                        EspressoContext context = getContext();
                        doDefault(pattern, regex, flags, context, regexInterop__, original__, INLINED_PARSE_ERROR_PROFILE, INLINED_ARG_ERROR_PROFILE);
                        return;
                    }
                }
            }
            // Compiled code has folded state and the child fields as constants, so it must be
            // discarded before executeAndSpecialize changes them.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(pattern, regex, flags);
        }

        /**
         * Creates both cached children, publishes them, sets bit 0 and then runs the same
         * doDefault call as the fast path, so the first call still does its work.
         */
        private void executeAndSpecialize(StaticObject pattern, StaticObject regex, int flags) {
            int state_ = state;
            InteropLibrary regexInterop__ = null;
            DirectCallNode original__ = null;
            EspressoContext context;
            context = getContext();
            // Dispatched library with a limit of 3: it specializes for up to three receiver types
            // before it switches to a generic form.
            regexInterop__ = INTEROP_LIBRARY.createDispatched(3);
            regexInterop__ = insert(regexInterop__);
            Objects.requireNonNull(regexInterop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // The fence orders the child's setup before the field write that publishes it, so a
            // reader that sees non-null regexInterop also sees it fully initialized.
            VarHandle.storeStoreFence();
            this.regexInterop = regexInterop__;
            // Direct call to the call target that getCallTargetNoSubstitution gives for the
            // Pattern init method, adopted under this node with insert.
            original__ = insert(DirectCallNode.create(getMeta().tRegexSupport.java_util_regex_Pattern_init.getCallTargetNoSubstitution()));
            VarHandle.storeStoreFence();
            this.original = original__;
            // The bit is set only after both children are stored, so a fast path that sees bit 0
            // finds them present.
            state_ = state_ | 0b1 /* add-active doDefault(StaticObject, StaticObject, int, EspressoContext, InteropLibrary, DirectCallNode, InlinedBranchProfile, InlinedBranchProfile) */;
            state = state_;
            doDefault(pattern, regex, flags, context, regexInterop__, original__, INLINED_PARSE_ERROR_PROFILE, INLINED_ARG_ERROR_PROFILE);
            return;
        }

        /**
         * Each call makes a fresh, unshared node.
         */
        @NeverDefault
        public static Init create() {
            return new InitNodeGen();
        }

    }
    /**
     * Runs doDefault through one cached direct call node; any nonzero state means that node is
     * ready, and only bit 0 is ever set.
     */
    @GeneratedBy(Target_java_util_regex_Pattern.NamedGroups.class)
    @SuppressWarnings("unused")
    static final class NamedGroupsNodeGen extends NamedGroups {

        @CompilationFinal private int state;
        @Child private DirectCallNode original;

        private NamedGroupsNodeGen() {
        }

        @Override
        StaticObject execute(StaticObject pattern) {
            // Reads state once into a local so the checks below use a single consistent value.
            int state_ = state;
            if (state_ != 0) {
                DirectCallNode original__ = this.original;
                if (original__ != null) {
                    EspressoContext context = getContext();
                    return doDefault(pattern, context, original__);
                }
            }
            // Drops compiled code before the slow path writes the CompilationFinal state and the
            // child field.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pattern);
        }

        private StaticObject executeAndSpecialize(StaticObject pattern) {
            int state_ = state;
            DirectCallNode original__ = null;
            EspressoContext context;
            context = getContext();
            // Call target fetched with getCallTargetNoSubstitution for the Pattern namedGroups
            // method.
            original__ = insert(DirectCallNode.create(getMeta().tRegexSupport.java_util_regex_Pattern_namedGroups.getCallTargetNoSubstitution()));
            // Publishes the child fully built, before state marks it usable.
            VarHandle.storeStoreFence();
            this.original = original__;
            state_ = state_ | 0b1 /* add-active doDefault(StaticObject, EspressoContext, DirectCallNode) */;
            state = state_;
            return doDefault(pattern, context, original__);
        }

        @NeverDefault
        public static NamedGroups create() {
            return new NamedGroupsNodeGen();
        }

    }
    /**
     * Chooses doAlreadyCompiled or doCompile on each call by whether isTRegexCompiled holds, and
     * the two paths can both be active, as bits 0 and 1 of state. The call is routed by the guard
     * each time, not fixed to one path by the first call.
     */
    @GeneratedBy(Target_java_util_regex_Pattern.TRegexEnsureCompiledNode.class)
    @SuppressWarnings("unused")
    static final class TRegexEnsureCompiledNodeGen extends TRegexEnsureCompiledNode {

        /**
         * One stateless instance shared by all callers that have no node to keep caches in.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0 means doAlreadyCompiled is active and bit 1 means doCompile is active, so the
         * state is 0 to 3.
         */
        @CompilationFinal private int state;
        /**
         * Holds the five interop libraries of doCompile in one child, so that path costs a single
         * field here.
         */
        @Child private CompileData compileCache;

        private TRegexEnsureCompiledNodeGen() {
        }

        /**
         * The guard is tested again even when a bit is set, because the same node can see compiled
         * and uncompiled patterns. For example, after a first uncompiled pattern state is 0b10,
         * and a later compiled one finds bit 0 clear, takes the slow path and leaves state at
         * 0b11.
         */
        @Override
        public Object execute(Node node, Meta meta, StaticObject pattern, TRegexStatus status, Field tRegexCompiledPattern) {
            int state_ = state;
            if (state_ != 0) {
                if ((state_ & 0b1) != 0 /* is-active doAlreadyCompiled(Meta, StaticObject, TRegexStatus, Field) */ && TRegexStatus.isTRegexCompiled(meta, pattern, status)) {
                    return doAlreadyCompiled(meta, pattern, status, tRegexCompiledPattern);
                }
                // doCompile runs only if its cache object is already published and the pattern is
                // still uncompiled at this moment.
                if ((state_ & 0b10) != 0 /* is-active doCompile(Meta, StaticObject, TRegexStatus, Field, InteropLibrary, InteropLibrary, InteropLibrary, InteropLibrary, InteropLibrary) */) {
                    CompileData s3_ = this.compileCache;
                    if (s3_ != null) {
                        if (!TRegexStatus.isTRegexCompiled(meta, pattern, status)) {
                            return doCompile(meta, pattern, status, tRegexCompiledPattern, s3_.regexObjectInterop, s3_.integerInterop, s3_.mapInterop, s3_.stringInterop, s3_.arrayInterop);
                        }
                    }
                }
            }
            // Reached when no active path's guard matches, for instance on the first call or when
            // the other path is needed.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, meta, pattern, status, tRegexCompiledPattern);
        }

        /**
         * Tests the guards in the same order as execute, adding the first matching path's bit to
         * the bits already set.
         */
        private Object executeAndSpecialize(Node node, Meta meta, StaticObject pattern, TRegexStatus status, Field tRegexCompiledPattern) {
            int state_ = state;
            if (TRegexStatus.isTRegexCompiled(meta, pattern, status)) {
                state_ = state_ | 0b1 /* add-active doAlreadyCompiled(Meta, StaticObject, TRegexStatus, Field) */;
                state = state_;
                return doAlreadyCompiled(meta, pattern, status, tRegexCompiledPattern);
            }
            // This test is the negation of the one above, so the closing throw is reached only if
            // isTRegexCompiled answers false there and true here.
            if (!TRegexStatus.isTRegexCompiled(meta, pattern, status)) {
                // The holder is adopted under this node first, so that each library inserted into
                // it is adopted through the holder.
                CompileData s3_ = this.insert(new CompileData());
                // The five libraries are separate instances, each with its own three-entry
                // receiver cache.
                s3_.regexObjectInterop = s3_.insert(INTEROP_LIBRARY.createDispatched(3));
                Objects.requireNonNull(s3_.regexObjectInterop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s3_.integerInterop = s3_.insert(INTEROP_LIBRARY.createDispatched(3));
                Objects.requireNonNull(s3_.integerInterop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s3_.mapInterop = s3_.insert(INTEROP_LIBRARY.createDispatched(3));
                Objects.requireNonNull(s3_.mapInterop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s3_.stringInterop = s3_.insert(INTEROP_LIBRARY.createDispatched(3));
                Objects.requireNonNull(s3_.stringInterop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s3_.arrayInterop = s3_.insert(INTEROP_LIBRARY.createDispatched(3));
                Objects.requireNonNull(s3_.arrayInterop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // Orders setup of the holder and its five children before compileCache is
                // published.
                VarHandle.storeStoreFence();
                this.compileCache = s3_;
                // OR keeps bit 0 if doAlreadyCompiled was set up earlier, giving state 0b11.
                state_ = state_ | 0b10 /* add-active doCompile(Meta, StaticObject, TRegexStatus, Field, InteropLibrary, InteropLibrary, InteropLibrary, InteropLibrary, InteropLibrary) */;
                state = state_;
                return doCompile(meta, pattern, status, tRegexCompiledPattern, s3_.regexObjectInterop, s3_.integerInterop, s3_.mapInterop, s3_.stringInterop, s3_.arrayInterop);
            }
            throw newUnsupportedSpecializationException(this, node, meta, pattern, status, tRegexCompiledPattern);
        }

        @NeverDefault
        public static TRegexEnsureCompiledNode create() {
            return new TRegexEnsureCompiledNodeGen();
        }

        /**
         * Returns the shared instance whose execute is a boundary and keeps no state between
         * calls.
         */
        @NeverDefault
        public static TRegexEnsureCompiledNode getUncached() {
            return UNCACHED;
        }

        /**
         * The host must give a two-bit state field for the 0b1 and 0b10 flags and one reference
         * field for the CompileData holder.
         */
        @NeverDefault
        public static TRegexEnsureCompiledNode inline(@RequiredField(bits = 2, value = StateField.class) @RequiredField(type = Node.class, value = ReferenceField.class) InlineTarget node_) {
            return new TRegexEnsureCompiledNodeGen.Inlined(node_);
        }

        /**
         * Builds the exception behind a boundary so that its construction stays out of compiled
         * code.
         */
        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode, Node node, Meta meta, StaticObject pattern, TRegexStatus status, Field tRegexCompiledPattern) {
            return new UnsupportedSpecializationException(thisNode, null, node, meta, pattern, status, tRegexCompiledPattern);
        }

        /**
         * Node holding doCompile's five libraries, marked DenyReplace so it is not swapped out of
         * the tree.
         */
        @GeneratedBy(Target_java_util_regex_Pattern.TRegexEnsureCompiledNode.class)
        @DenyReplace
        private static final class CompileData extends Node implements SpecializationDataNode {

            @Child InteropLibrary regexObjectInterop;
            @Child InteropLibrary integerInterop;
            @Child InteropLibrary mapInterop;
            @Child InteropLibrary stringInterop;
            @Child InteropLibrary arrayInterop;

            CompileData() {
            }

        }
        /**
         * Keeps no data of its own: state and compileCache live in fields of the node given to
         * execute, so one instance can serve many hosts. Its logic matches the non-inlined execute
         * and slow path.
         */
        @GeneratedBy(Target_java_util_regex_Pattern.TRegexEnsureCompiledNode.class)
        @DenyReplace
        private static final class Inlined extends TRegexEnsureCompiledNode implements UnadoptableNode {

            private final StateField state;
            private final ReferenceField<CompileData> compileCache;

            private Inlined(InlineTarget node_) {
                assert node_.getTargetClass().isAssignableFrom(TRegexEnsureCompiledNode.class);
                // Index 0 of the required fields is the two-bit state and index 1 is the
                // CompileData reference, in the order declared by inline's annotations.
                this.state = node_.getState(0, 2);
                this.compileCache = node_.getReference(1, CompileData.class);
            }

            @Override
            public Object execute(Node node, Meta meta, StaticObject pattern, TRegexStatus status, Field tRegexCompiledPattern) {
                // Reads the bits from the host node passed in, not from this object.
                int state_ = state.get(node);
                if (state_ != 0) {
                    if ((state_ & 0b1) != 0 /* is-active doAlreadyCompiled(Meta, StaticObject, TRegexStatus, Field) */ && TRegexStatus.isTRegexCompiled(meta, pattern, status)) {
                        return doAlreadyCompiled(meta, pattern, status, tRegexCompiledPattern);
                    }
                    if ((state_ & 0b10) != 0 /* is-active doCompile(Meta, StaticObject, TRegexStatus, Field, InteropLibrary, InteropLibrary, InteropLibrary, InteropLibrary, InteropLibrary) */) {
                        CompileData s3_ = compileCache.get(node);
                        if (s3_ != null) {
                            if (!TRegexStatus.isTRegexCompiled(meta, pattern, status)) {
                                return doCompile(meta, pattern, status, tRegexCompiledPattern, s3_.regexObjectInterop, s3_.integerInterop, s3_.mapInterop, s3_.stringInterop, s3_.arrayInterop);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(node, meta, pattern, status, tRegexCompiledPattern);
            }

            private Object executeAndSpecialize(Node node, Meta meta, StaticObject pattern, TRegexStatus status, Field tRegexCompiledPattern) {
                int state_ = state.get(node);
                if (TRegexStatus.isTRegexCompiled(meta, pattern, status)) {
                    state_ = state_ | 0b1 /* add-active doAlreadyCompiled(Meta, StaticObject, TRegexStatus, Field) */;
                    state.set(node, state_);
                    return doAlreadyCompiled(meta, pattern, status, tRegexCompiledPattern);
                }
                if (!TRegexStatus.isTRegexCompiled(meta, pattern, status)) {
                    // The holder is inserted into the host node because this object is unadoptable
                    // and does not sit in any tree.
                    CompileData s3_ = (CompileData) node.insert(new CompileData());
                    s3_.regexObjectInterop = s3_.insert(INTEROP_LIBRARY.createDispatched(3));
                    Objects.requireNonNull(s3_.regexObjectInterop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s3_.integerInterop = s3_.insert(INTEROP_LIBRARY.createDispatched(3));
                    Objects.requireNonNull(s3_.integerInterop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s3_.mapInterop = s3_.insert(INTEROP_LIBRARY.createDispatched(3));
                    Objects.requireNonNull(s3_.mapInterop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s3_.stringInterop = s3_.insert(INTEROP_LIBRARY.createDispatched(3));
                    Objects.requireNonNull(s3_.stringInterop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s3_.arrayInterop = s3_.insert(INTEROP_LIBRARY.createDispatched(3));
                    Objects.requireNonNull(s3_.arrayInterop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    // Published in the host's reference field after the fence, so that doCompile
                    // never sees a holder that is only partly set up.
                    compileCache.set(node, s3_);
                    state_ = state_ | 0b10 /* add-active doCompile(Meta, StaticObject, TRegexStatus, Field, InteropLibrary, InteropLibrary, InteropLibrary, InteropLibrary, InteropLibrary) */;
                    state.set(node, state_);
                    return doCompile(meta, pattern, status, tRegexCompiledPattern, s3_.regexObjectInterop, s3_.integerInterop, s3_.mapInterop, s3_.stringInterop, s3_.arrayInterop);
                }
                throw newUnsupportedSpecializationException(this, node, meta, pattern, status, tRegexCompiledPattern);
            }

        }
        /**
         * Tests the guards on each call with no caching, passing uncached interop libraries to
         * doCompile.
         */
        @GeneratedBy(Target_java_util_regex_Pattern.TRegexEnsureCompiledNode.class)
        @DenyReplace
        private static final class Uncached extends TRegexEnsureCompiledNode implements UnadoptableNode {

            @Override
            @TruffleBoundary
            public Object execute(Node node, Meta meta, StaticObject pattern, TRegexStatus status, Field tRegexCompiledPattern) {
                if (TRegexStatus.isTRegexCompiled(meta, pattern, status)) {
                    return doAlreadyCompiled(meta, pattern, status, tRegexCompiledPattern);
                }
                if (!TRegexStatus.isTRegexCompiled(meta, pattern, status)) {
                    return doCompile(meta, pattern, status, tRegexCompiledPattern, INTEROP_LIBRARY.getUncached(), INTEROP_LIBRARY.getUncached(), INTEROP_LIBRARY.getUncached(), INTEROP_LIBRARY.getUncached(), INTEROP_LIBRARY.getUncached());
                }
                // Reached only if the two isTRegexCompiled calls answer false then true.
                throw newUnsupportedSpecializationException(this, node, meta, pattern, status, tRegexCompiledPattern);
            }

        }
    }

    /**
     * Single resolved factory that every node above uses to create dispatched or uncached
     * InteropLibrary instances.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

}
