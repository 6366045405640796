/*
 * Provides the nodes behind two Pattern substitutions: the constructor (Init) and the named-group
 * lookup (NamedGroups). Each node's execute reads a state word and, once a path is chosen and its
 * cached call nodes exist, goes straight to doDefault when the context has regex substitutions
 * enabled or to doDisabled otherwise; both methods live in the parent classes. On the first call,
 * or when a needed cache is still null, it drops to the interpreter and executeAndSpecialize
 * builds the call nodes, publishes them behind a store-store fence, sets the path bit and runs
 * that path. Both paths share one `original` call node, so taking the second path later reuses it.
 */
package com.oracle.truffle.espresso.substitutions;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DirectCallNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Holds one node class per substituted Pattern member; each is built only through its static
 * create().
 */
@SuppressWarnings("static-method")
@GeneratedBy(Target_java_util_regex_Pattern.class)
public final class Target_java_util_regex_PatternFactory {

    /**
     * Node for Pattern's constructor taking the receiver, the pattern String and the int flags; it
     * returns nothing, so its effect comes only from doDefault or doDisabled acting on self.
     */
    @GeneratedBy(Target_java_util_regex_Pattern.Init.class)
    static final class InitNodeGen extends Target_java_util_regex_Pattern.Init {

        /**
         * Lets the inlined profiles below keep their bits inside state_0_ rather than in fields of
         * their own; the name string must match the field declared below, because it is looked up
         * through this class's lookup.
         */
        private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Takes one bit of state_0_ at offset 2 and is handed only to doDefault.
         */
        private static final InlinedBranchProfile PARSE_ERROR_PROFILE = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER.subUpdater(2, 1)));

        /**
         * Takes bit 3; the execute mask of 3 ignores both profile bits, so a profile hit alone
         * never makes a path look active.
         */
        private static final InlinedBranchProfile ARG_ERROR_PROFILE = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER.subUpdater(3, 1)));

        // Bit 0: doDefault active, bit 1: doDisabled active, bits 2 and 3: inlined branch profiles.
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

        /**
         * Call node to the constructor's call target obtained without substitution; used by both
         * paths and stored only while it is still null.
         */
        @Node.Child private DirectCallNode original;

        /**
         * Dispatched interop library with a limit of 3; set only when the enabled path is
         * specialized, so the disabled path leaves it null.
         */
        @Node.Child private InteropLibrary regexInterop;

        private InitNodeGen() {
        }

        /**
         * Each fast-path branch re-checks its caches for null, because state bits and caches are
         * separate fields; if any check fails, control falls through to respecialization instead
         * of running with a missing cache.
         */
        @Override
        void execute(final StaticObject self, final StaticObject __pattern, final int __flags) {
            int currentState = this.state_0_;
            // Tests only the two path bits. Example: state 0b0101 (doDefault active, parse-error
            // profile hit) masks to 1 and takes the first branch.
            if ((currentState & 3) != 0) {
                if ((currentState & 1) != 0) {
                    InteropLibrary interop = this.regexInterop;
                    if (interop != null) {
                        DirectCallNode callNode = this.original;
                        if (callNode != null) {
                            EspressoContext context = getContext();
                            // With assertions on, checks that the guard which chose doDefault
                            // still holds; it costs nothing when assertions are off.
                            assert DSLSupport.assertIdempotence(context.regexSubstitutionsEnabled());
                            doDefault(self, __pattern, __flags, context, interop, callNode, PARSE_ERROR_PROFILE, ARG_ERROR_PROFILE);
                            return;
                        }
                    }
                }
                if ((currentState & 2) != 0) {
                    DirectCallNode callNode = this.original;
                    if (callNode != null) {
                        EspressoContext context = getContext();
                        assert DSLSupport.assertIdempotence(!context.regexSubstitutionsEnabled());
                        doDisabled(self, __pattern, __flags, context, callNode);
                        return;
                    }
                }
            }
            // Reached on the first call or when a cache is missing: compiled code for this node is
            // discarded and specialization runs in the interpreter, since the writes that follow
            // change compilation-final fields.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(self, __pattern, __flags);
        }

        /**
         * Factory for the interop library cache, resolved once for the class.
         */
        private static final LibraryFactory<InteropLibrary> REGEXINTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

        /**
         * Chooses a path from the context's regexSubstitutionsEnabled flag, fills the caches that
         * path needs, adds its bit to state_0_ and runs it. If the flag reads differently on a
         * later call, both bits can end up set, and execute then tries doDefault first.
         */
        private void executeAndSpecialize(final StaticObject self, final StaticObject __pattern, final int __flags) {
            int currentState = this.state_0_;
            EspressoContext context = null;
            context = getContext();
            if (context.regexSubstitutionsEnabled()) {
                // The library is inserted as a child and null-checked before it is published.
                InteropLibrary interop = this.insert(REGEXINTEROP_LIBRARY_.createDispatched(3));
                Objects.requireNonNull(interop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence orders the library's construction before the field store, so a reader
                // that sees regexInterop non-null on the fast path sees a fully built node.
                VarHandle.storeStoreFence();
                this.regexInterop = interop;
                DirectCallNode callNode;
                DirectCallNode original1 = this.original;
                if (original1 != null) {
                    callNode = original1;
                } else {
                    // Built only if neither path has created it yet.
                    callNode = this.insert(DirectCallNode.create(getMeta().java_util_regex_Pattern_init.getCallTargetNoSubstitution()));
                    if (callNode == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                // Re-read so an existing call node is not replaced.
                if (this.original == null) {
                    VarHandle.storeStoreFence();
                    this.original = callNode;
                }
                // The path bit is written after the caches it guards are stored.
                currentState = currentState | 0b1;
                this.state_0_ = currentState;
                doDefault(self, __pattern, __flags, context, interop, callNode, PARSE_ERROR_PROFILE, ARG_ERROR_PROFILE);
                return;
            }
            EspressoContext disabledContext = null;
            disabledContext = getContext();
            // The flag is read again; since the first guard failed, this guard fails only if the
            // two reads disagree.
            if (!disabledContext.regexSubstitutionsEnabled()) {
                DirectCallNode callNode;
                DirectCallNode original1 = this.original;
                if (original1 != null) {
                    callNode = original1;
                } else {
                    callNode = this.insert(DirectCallNode.create(getMeta().java_util_regex_Pattern_init.getCallTargetNoSubstitution()));
                    if (callNode == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.original == null) {
                    VarHandle.storeStoreFence();
                    this.original = callNode;
                }
                // Sets bit 1 and keeps bit 0 if it is already set.
                currentState = currentState | 0b10;
                this.state_0_ = currentState;
                doDisabled(self, __pattern, __flags, disabledContext, callNode);
                return;
            }
            // Reached only when the two reads of the flag disagree.
            throw new UnsupportedSpecializationException(this, null, new Object[]{self, __pattern, __flags});
        }

        @NeverDefault
        public static Target_java_util_regex_Pattern.Init create() {
            return new InitNodeGen();
        }

    }

    /**
     * Node for Pattern.namedGroups; it returns the StaticObject produced by the chosen path.
     * Unlike InitNodeGen it has no interop library and no branch profiles, but its enabled path
     * also needs a call node to the constructor.
     */
    @GeneratedBy(Target_java_util_regex_Pattern.NamedGroups.class)
    static final class NamedGroupsNodeGen extends Target_java_util_regex_Pattern.NamedGroups {

        // Bit 0: doDefault active, bit 1: doDisabled active.
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * Call node to the namedGroups call target obtained without substitution; used by both
         * paths.
         */
        @Node.Child private DirectCallNode original;

        /**
         * Call node to the constructor's call target obtained without substitution; only the
         * enabled path sets and uses it.
         */
        @Node.Child private DirectCallNode initOriginal;

        private NamedGroupsNodeGen() {
        }

        @Override
        StaticObject execute(final StaticObject self) {
            int currentState = this.state;
            // A non-zero state means some path was chosen; the checks below pick one, trying
            // doDefault first.
            if (currentState != 0) {
                if ((currentState & 1) != 0) {
                    DirectCallNode callNode = this.original;
                    if (callNode != null) {
                        DirectCallNode initCall = this.initOriginal;
                        // doDefault needs both caches, so bit 0 set with a null initOriginal still
                        // forces respecialization.
                        if (initCall != null) {
                            EspressoContext context = getContext();
                            assert DSLSupport.assertIdempotence(context.regexSubstitutionsEnabled());
                            return doDefault(self, context, callNode, initCall);
                        }
                    }
                }
                if ((currentState & 2) != 0) {
                    DirectCallNode callNode = this.original;
                    if (callNode != null) {
                        EspressoContext context = getContext();
                        assert DSLSupport.assertIdempotence(!context.regexSubstitutionsEnabled());
                        return doDisabled(self, context, callNode);
                    }
                }
            }
            // Same fallback as in InitNodeGen: invalidate, then specialize in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(self);
        }

        private StaticObject executeAndSpecialize(final StaticObject self) {
            int currentState = this.state;
            EspressoContext context = null;
            context = getContext();
            if (context.regexSubstitutionsEnabled()) {
                DirectCallNode callNode;
                DirectCallNode original1 = this.original;
                if (original1 != null) {
                    callNode = original1;
                } else {
                    callNode = this.insert(DirectCallNode.create(getMeta().java_util_regex_Pattern_namedGroups.getCallTargetNoSubstitution()));
                    if (callNode == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.original == null) {
                    VarHandle.storeStoreFence();
                    this.original = callNode;
                }
                // Unlike original, initOriginal is built anew each time this branch runs and
                // replaces any earlier node; its Meta comes from context.getMeta(), whereas
                // original uses getMeta().
                DirectCallNode initOriginal_ = this.insert(DirectCallNode.create(context.getMeta().java_util_regex_Pattern_init.getCallTargetNoSubstitution()));
                VarHandle.storeStoreFence();
                this.initOriginal = initOriginal_;
                currentState = currentState | 0b1;
                this.state = currentState;
                // Passes the field just written, which holds initOriginal_.
                return doDefault(self, context, callNode, this.initOriginal);
            }
            EspressoContext disabledContext = null;
            disabledContext = getContext();
            if (!disabledContext.regexSubstitutionsEnabled()) {
                DirectCallNode callNode;
                DirectCallNode original1 = this.original;
                if (original1 != null) {
                    callNode = original1;
                } else {
                    callNode = this.insert(DirectCallNode.create(getMeta().java_util_regex_Pattern_namedGroups.getCallTargetNoSubstitution()));
                    if (callNode == null) {
                        throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                    }
                }
                if (this.original == null) {
                    VarHandle.storeStoreFence();
                    this.original = callNode;
                }
                currentState = currentState | 0b10;
                this.state = currentState;
                return doDisabled(self, disabledContext, callNode);
            }
            // Reached only when the two reads of the flag disagree.
            throw new UnsupportedSpecializationException(this, null, new Object[]{self});
        }

        @NeverDefault
        public static Target_java_util_regex_Pattern.NamedGroups create() {
            return new NamedGroupsNodeGen();
        }

    }

}
