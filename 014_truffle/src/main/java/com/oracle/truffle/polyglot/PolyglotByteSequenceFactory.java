/*
 * Provides the node classes behind three byte-sequence operations of PolyglotByteSequence.Cache
 * (reading a byte, reading the length and copying to a byte array), each handing doCached an
 * InteropLibrary for the receiver arg0Value. Each node keeps flags in state_0_: bit 0 means a
 * chain of at most five Cached0Data entries is in use, each holding a library specialized for the
 * receivers it accepts, and bit 1 means the node has switched to the uncached library. executeImpl
 * tries the active path; on a miss it invalidates compiled code and calls executeAndSpecialize.
 * That method either publishes a new chain entry with compare-and-set or, once five entries exist,
 * drops the chain and sets bit 1, which nothing here clears again. getCost reports the current
 * flags as uninitialized, monomorphic or polymorphic.
 */
package com.oracle.truffle.polyglot;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.util.Objects;

@GeneratedBy(PolyglotByteSequence.class)
final class PolyglotByteSequenceFactory {

    /**
     * Shared by all three node classes: create(receiver) yields a library bound to the kind of
     * that receiver, while getUncached(receiver) yields one usable for any receiver without being
     * adopted as a child.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(PolyglotByteSequence.Cache.class)
    static final class CacheFactory {

        @GeneratedBy(PolyglotByteSequence.Cache.ByteAtNode.class)
        static final class ByteAtNodeGen extends PolyglotByteSequence.Cache.ByteAtNode {

            /**
             * Gives access to the private cached0_state_0_ of each chain entry; the lookup comes
             * from Cached0Data itself because this class cannot see that field otherwise.
             */
            private static final InlineSupport.StateField CACHED0__BYTE_AT_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(Cached0Data.lookup(), "cached0_state_0_");
            private static final InlineSupport.StateField STATE_0_ByteAtNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Used for the volatile read and the compare-and-set of the chain head, so concurrent
             * specialization cannot lose an entry.
             */
            static final InlineSupport.ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", Cached0Data.class);
            /**
             * Profile state lives in bit 0 of each entry's cached0_state_0_, so every chain entry
             * profiles its own error branch; doCached is given the entry as the owning node.
             */
            private static final InlinedBranchProfile INLINED_CACHED0_ERROR_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__BYTE_AT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 1)));
            /**
             * Stored in bit 2 of state_0_, above the two specialization bits, and paired with this
             * node on the uncached path.
             */
            private static final InlinedBranchProfile INLINED_CACHED1_ERROR_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_ByteAtNode_UPDATER.subUpdater(2, 1)));

            /**
             * Bit 0 marks the cached chain, bit 1 the uncached library, bit 2 the uncached
             * profile. Compiled code treats the value as constant, so any change must be preceded
             * by invalidation, as executeImpl does before specializing.
             */
            @CompilationFinal @UnsafeAccessedField
            private int state_0_;
            /**
             * Head of the chain; a new entry points at the old head, so the newest entry is always
             * first.
             */
            @Child @UnsafeAccessedField
            private Cached0Data cached0_cache;

            private ByteAtNodeGen(PolyglotByteSequence.Cache cache) {
                super(cache);
            }

            /**
             * The chain walk is unrolled in compiled code, which is possible because
             * executeAndSpecialize never lets the chain grow past five entries.
             */
            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext context, Object arg0Value, Object[] arguments) {
                int state_0 = state_0_;
                if ((state_0 & 0b11) != 0 /* is-active doCached with cached or uncached library */) {
                    if ((state_0 & 0b1) != 0 /* is-active doCached with cached library */) {
                        // The first entry whose library accepts the receiver wins; later entries
                        // are not consulted.
                        for (Cached0Data s0_ = cached0_cache; s0_ != null; s0_ = s0_.next) {
                            if ((s0_.interop.accepts(arg0Value))) {
                                return doCached(context, arg0Value, arguments, s0_, s0_.interop, INLINED_CACHED0_ERROR_);
                            }
                        }
                    }
                    // Reached when no chain entry matched; once bit 1 is set the chain is empty,
                    // so uncached calls land here directly.
                    if ((state_0 & 0b10) != 0 /* is-active doCached with uncached library */) {
                        return cached1Boundary(state_0, context, arg0Value, arguments);
                    }
                }
                // Reached with state 0 or with a receiver no entry accepts; compiled code is
                // discarded because specialization is about to change state_0_ or the chain.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, arg0Value, arguments);
            }

            /**
             * The uncached library lookup stays out of compiled code. This node is recorded as the
             * encapsulating node for the call, and the previous one is restored in finally even
             * when doCached throws.
             */
            @TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext context, Object arg0Value, Object[] arguments) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulating = encapsulating_.set(this);
                try {
                    return doCached(context, arg0Value, arguments, this, INTEROP_LIBRARY_.getUncached(arg0Value), INLINED_CACHED1_ERROR_);
                } finally {
                    encapsulating_.set(encapsulating);
                }
            }

            /**
             * Runs in the interpreter only. It rescans the chain itself, because another thread
             * may have added the matching entry since executeImpl looked.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext context, Object arg0Value, Object[] arguments) {
                int state_0 = state_0_;
                Cached0Data cached0 = null;
                // Once the uncached variant is active the chain is never rebuilt.
                if ((state_0 & 0b10) == 0 /* is-not doCached with uncached library */) {
                    // Restarted whenever the compare-and-set below fails, so the scan always
                    // starts from the current head.
                    nodeLoop:
                    while (true) {
                        int count0_ = 0;
                        Cached0Data cached0_ = CACHED0_CACHE_UPDATER.getVolatile(this);
                        Cached0Data prev0_ = cached0_;
                        while (cached0_ != null) {
                            if ((cached0_.interop.accepts(arg0Value))) {
                                cached0 = cached0_;
                                break;
                            }
                            count0_++;
                            cached0_ = cached0_.next;
                        }
                        // Worked example: with four entries and no match, count0_ ends at 4 and a
                        // fifth entry is added; with five entries count0_ reaches 5 and control
                        // falls to the uncached path.
                        if (cached0_ == null && count0_ < 5) {
                            // insert adopts the entry as a child of this node before it becomes
                            // reachable from the head field.
                            cached0_ = insert(new Cached0Data(prev0_));
                            cached0 = cached0_;
                            // The library is created for this exact receiver and adopted by the
                            // entry, so it will accept receivers of the same kind later.
                            InteropLibrary interop__ = cached0_.insert((INTEROP_LIBRARY_.create(arg0Value)));

                            Objects.requireNonNull(interop__, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            cached0_.interop = interop__;
                            // Publishes only if the head is still prev0_; if another thread
                            // changed it, this entry is discarded and the scan repeats, so neither
                            // thread's entry is lost.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, prev0_, cached0_)) {
                                continue nodeLoop;
                            }
                            // The flag is set only after the entry is visible, so executeImpl
                            // never sees bit 0 with an empty chain from this path.
                            state_0 = state_0 | 0b1 /* add-active doCached with cached library */;
                            state_0_ = state_0;
                        }
                        // Non-null here means either an existing entry matched or a new one was
                        // just published.
                        if (cached0_ != null) {
                            return doCached(context, arg0Value, arguments, cached0, cached0_.interop, INLINED_CACHED0_ERROR_);
                        }
                        // Reached only when the chain already holds five entries and none accepts
                        // the receiver.
                        break;
                    }
                }
                // Uncached fallback: used from now on for every receiver of this node.
                Node thisNode_ = null;
                InteropLibrary interop_ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulating = encapsulating_.set(this);
                try {
                    thisNode_ = this;
                    interop_ = INTEROP_LIBRARY_.getUncached(arg0Value);
                    // Dropping the chain lets its entries and libraries be collected; the new
                    // state clears bit 0 and sets bit 1 while keeping bit 2, the profile.
                    cached0_cache = null;
                    // drop the cached variant and switch to the uncached one
                    state_0_ = state_0 & ~0b1 | 0b10;
                    return doCached(context, arg0Value, arguments, thisNode_, interop_, INLINED_CACHED1_ERROR_);
                } finally {
                    encapsulating_.set(encapsulating);
                }
            }

            /**
             * Both tests use the same mask, so the first branch is taken only when state_0_ has
             * neither specialization bit.
             */
            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                if ((state_0 & 0b11) == 0 /* is-not doCached with cached library */ && (state_0 & 0b11) == 0 /* is-not doCached with uncached library */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // x & (x - 1) is zero when at most one bit is set. Example: 0b01 with one
                    // entry is MONOMORPHIC, 0b01 with two entries POLYMORPHIC, and 0b10 with the
                    // chain cleared MONOMORPHIC.
                    if (((state_0 & 0b11) & ((state_0 & 0b11) - 1)) == 0 /* is-single-active doCached with cached or uncached library */) {
                        Cached0Data s0_ = cached0_cache;
                        if ((s0_ == null || s0_.next == null)) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * The only way to obtain this node, since the constructor is private.
             */
            @NeverDefault
            public static PolyglotByteSequence.Cache.ByteAtNode create(PolyglotByteSequence.Cache cache) {
                return new ByteAtNodeGen(cache);
            }

            /**
             * One chain entry. It may not be replaced, and it reports no cost of its own so the
             * owning node's getCost stands for the whole chain.
             */
            @GeneratedBy(PolyglotByteSequence.Cache.ByteAtNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Older entry, or null at the end of the chain.
                 */
                @Child Cached0Data next;
                /**
                 * Holds the bit for this entry's own error profile, reached through the StateField
                 * built from lookup().
                 */
                @CompilationFinal @UnsafeAccessedField private int cached0_state_0_;
                /**
                 * Specialized library; only receivers it accepts are dispatched through this
                 * entry.
                 */
                @Child InteropLibrary interop;

                Cached0Data(Cached0Data next0) {
                    this.next = next0;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Exposes this class's access rights so the outer class can build a StateField
                 * over the private cached0_state_0_.
                 */
                private static java.lang.invoke.MethodHandles.Lookup lookup() {
                    return MethodHandles.lookup();
                }

            }
        }

        /**
         * Follows the same scheme as ByteAtNodeGen, but doCached takes only the library, so there
         * are no profiles, no StateFields and no per-entry state field.
         */
        @GeneratedBy(PolyglotByteSequence.Cache.LengthNode.class)
        static final class LengthNodeGen extends PolyglotByteSequence.Cache.LengthNode {

            /**
             * Atomic access to the chain head, used for the volatile read and compare-and-set
             * during specialization.
             */
            static final InlineSupport.ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", Cached0Data.class);

            /**
             * Only bits 0 (cached chain) and 1 (uncached library) are used here.
             */
            @CompilationFinal private int state_0_;
            @Child @UnsafeAccessedField private Cached0Data cached0_cache;

            private LengthNodeGen(PolyglotByteSequence.Cache cache) {
                super(cache);
            }

            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext context, Object arg0Value, Object[] arguments) {
                int state_0 = state_0_;
                if ((state_0 & 0b11) != 0 /* is-active doCached with cached or uncached library */) {
                    if ((state_0 & 0b1) != 0 /* is-active doCached with cached library */) {
                        // First accepting entry wins; the loop is unrolled and bounded at five
                        // entries.
                        for (Cached0Data s0_ = cached0_cache; s0_ != null; s0_ = s0_.next) {
                            if ((s0_.interop.accepts(arg0Value))) {
                                return doCached(context, arg0Value, arguments, s0_.interop);
                            }
                        }
                    }
                    // Once the chain has been dropped, every call takes this path.
                    if ((state_0 & 0b10) != 0 /* is-active doCached with uncached library */) {
                        return cached1Boundary(state_0, context, arg0Value, arguments);
                    }
                }
                // Invalidation must come before state_0_ or the chain changes, because both are
                // treated as constants in compiled code.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, arg0Value, arguments);
            }

            /**
             * Keeps the uncached library call out of compiled code and records this node as
             * encapsulating node, restoring the previous one in finally.
             */
            @TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext context, Object arg0Value, Object[] arguments) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulating = encapsulating_.set(this);
                try {
                    return doCached(context, arg0Value, arguments, INTEROP_LIBRARY_.getUncached(arg0Value));
                } finally {
                    encapsulating_.set(encapsulating);
                }
            }

            /**
             * No separate matched-entry variable is kept; after the scan cached0_ is either the
             * match, the newly published entry or null.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext context, Object arg0Value, Object[] arguments) {
                int state_0 = state_0_;
                if ((state_0 & 0b10) == 0 /* is-not doCached with uncached library */) {
                    nodeLoop:
                    while (true) {
                        int count0_ = 0;
                        Cached0Data cached0_ = CACHED0_CACHE_UPDATER.getVolatile(this);
                        Cached0Data prev0_ = cached0_;
                        while (cached0_ != null) {
                            if ((cached0_.interop.accepts(arg0Value))) {
                                break;
                            }
                            count0_++;
                            cached0_ = cached0_.next;
                        }
                        // A new entry is added only while fewer than five exist; at five, the node
                        // switches to the uncached library.
                        if (cached0_ == null && count0_ < 5) {
                            cached0_ = insert(new Cached0Data(prev0_));
                            InteropLibrary interop__ = cached0_.insert((INTEROP_LIBRARY_.create(arg0Value)));

                            Objects.requireNonNull(interop__, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], InteropLibrary)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            cached0_.interop = interop__;
                            // On a lost race the new entry is discarded and the chain is rescanned
                            // from the current head.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, prev0_, cached0_)) {
                                continue nodeLoop;
                            }
                            state_0 = state_0 | 0b1 /* add-active doCached with cached library */;
                            state_0_ = state_0;
                        }
                        // Null only when the chain was full and nothing matched.
                        if (cached0_ != null) {
                            return doCached(context, arg0Value, arguments, cached0_.interop);
                        }
                        break;
                    }
                }
                InteropLibrary interop_ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulating = encapsulating_.set(this);
                try {
                    interop_ = INTEROP_LIBRARY_.getUncached(arg0Value);
                    // Clears the chain and moves the state from bit 0 to bit 1; executeImpl will
                    // no longer walk any entries.
                    cached0_cache = null;
                    // drop the cached variant and switch to the uncached one
                    state_0_ = state_0 & ~0b1 | 0b10;
                    return doCached(context, arg0Value, arguments, interop_);
                } finally {
                    encapsulating_.set(encapsulating);
                }
            }

            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                if ((state_0 & 0b11) == 0 /* is-not doCached with cached library */ && (state_0 & 0b11) == 0 /* is-not doCached with uncached library */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // Single active bit and at most one entry gives MONOMORPHIC; the uncached
                    // state always qualifies since its chain is null.
                    if (((state_0 & 0b11) & ((state_0 & 0b11) - 1)) == 0 /* is-single-active doCached with cached or uncached library */) {
                        Cached0Data s0_ = cached0_cache;
                        if ((s0_ == null || s0_.next == null)) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * Factory used in place of the private constructor.
             */
            @NeverDefault
            public static PolyglotByteSequence.Cache.LengthNode create(PolyglotByteSequence.Cache cache) {
                return new LengthNodeGen(cache);
            }

            /**
             * Chain entry holding only a library and the link to the older entry.
             */
            @GeneratedBy(PolyglotByteSequence.Cache.LengthNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child Cached0Data next;
                @Child InteropLibrary interop;

                Cached0Data(Cached0Data next0) {
                    this.next = next0;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

            }
        }

        /**
         * Same layout as ByteAtNodeGen: a chain of up to five specialized libraries, then an
         * uncached fallback, each path with its own error profile.
         */
        @GeneratedBy(PolyglotByteSequence.Cache.ToByteArrayNode.class)
        static final class ToByteArrayNodeGen extends PolyglotByteSequence.Cache.ToByteArrayNode {

            private static final InlineSupport.StateField CACHED0__TO_BYTE_ARRAY_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(Cached0Data.lookup(), "cached0_state_0_");
            private static final InlineSupport.StateField STATE_0_ToByteArrayNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Per-entry profile in bit 0 of cached0_state_0_, passed to doCached together with the
             * matching entry.
             */
            private static final InlinedBranchProfile INLINED_CACHED0_ERROR_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__TO_BYTE_ARRAY_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 1)));
            /**
             * Profile for the uncached path, kept in bit 2 of state_0_ so it survives the switch
             * from bit 0 to bit 1.
             */
            private static final InlinedBranchProfile INLINED_CACHED1_ERROR_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_ToByteArrayNode_UPDATER.subUpdater(2, 1)));

            @CompilationFinal @UnsafeAccessedField
            private int state_0_;
            @Child @UnsafeAccessedField
            private Cached0Data cached0_cache;

            /**
             * Atomic access to the chain head for the compare-and-set in executeAndSpecialize.
             */
            static final InlineSupport.ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", Cached0Data.class);

            private ToByteArrayNodeGen(PolyglotByteSequence.Cache cache) {
                super(cache);
            }

            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext context, Object arg0Value, Object[] arguments) {
                int state_0 = state_0_;
                if ((state_0 & 0b11) != 0 /* is-active doCached with cached or uncached library */) {
                    if ((state_0 & 0b1) != 0 /* is-active doCached with cached library */) {
                        // Unrolled in compiled code; the first accepting entry is used along with
                        // its own profile.
                        for (Cached0Data s0_ = cached0_cache; s0_ != null; s0_ = s0_.next) {
                            if ((s0_.interop.accepts(arg0Value))) {
                                return doCached(context, arg0Value, arguments, s0_, s0_.interop, INLINED_CACHED0_ERROR_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active doCached with uncached library */) {
                        return cached1Boundary(state_0, context, arg0Value, arguments);
                    }
                }
                // No active path fits, so compiled code is discarded before the node specializes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, arg0Value, arguments);
            }

            /**
             * Called both before and after compilation for the uncached path; the boundary keeps
             * the uncached lookup out of compiled code.
             */
            @TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext context, Object arg0Value, Object[] arguments) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulating = encapsulating_.set(this);
                try {
                    return doCached(context, arg0Value, arguments, this, INTEROP_LIBRARY_.getUncached(arg0Value), INLINED_CACHED1_ERROR_);
                } finally {
                    encapsulating_.set(encapsulating);
                }
            }

            private Object executeAndSpecialize(PolyglotLanguageContext context, Object arg0Value, Object[] arguments) {
                int state_0 = state_0_;
                Cached0Data cached0 = null;
                if ((state_0 & 0b10) == 0 /* is-not doCached with uncached library */) {
                    nodeLoop:
                    while (true) {
                        int count0_ = 0;
                        Cached0Data cached0_ = CACHED0_CACHE_UPDATER.getVolatile(this);
                        Cached0Data prev0_ = cached0_;
                        while (cached0_ != null) {
                            if ((cached0_.interop.accepts(arg0Value))) {
                                cached0 = cached0_;
                                break;
                            }
                            count0_++;
                            cached0_ = cached0_.next;
                        }
                        // Example: a third receiver kind with two entries present gives count0_ 2,
                        // so a third entry is published at the head.
                        if (cached0_ == null && count0_ < 5) {
                            cached0_ = insert(new Cached0Data(prev0_));
                            cached0 = cached0_;
                            InteropLibrary interop__ = cached0_.insert((INTEROP_LIBRARY_.create(arg0Value)));

                            Objects.requireNonNull(interop__, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile)' cache 'interop' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            cached0_.interop = interop__;
                            // Failing means the head moved; the new entry is dropped and the whole
                            // scan restarts.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, prev0_, cached0_)) {
                                continue nodeLoop;
                            }
                            state_0 = state_0 | 0b1 /* add-active doCached with cached library */;
                            state_0_ = state_0;
                        }
                        // Uses the entry found or added; null means the chain was full.
                        if (cached0_ != null) {
                            return doCached(context, arg0Value, arguments, cached0, cached0_.interop, INLINED_CACHED0_ERROR_);
                        }
                        break;
                    }
                }
                Node thisNode_ = null;
                InteropLibrary interop_ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulating = encapsulating_.set(this);
                try {
                    thisNode_ = this;
                    interop_ = INTEROP_LIBRARY_.getUncached(arg0Value);
                    // Drops all chain entries; from here on each receiver uses the uncached
                    // library and this node's profile.
                    cached0_cache = null;
                    // drop the cached variant and switch to the uncached one
                    state_0_ = state_0 & ~0b1 | 0b10;
                    return doCached(context, arg0Value, arguments, thisNode_, interop_, INLINED_CACHED1_ERROR_);
                } finally {
                    encapsulating_.set(encapsulating);
                }
            }

            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                if ((state_0 & 0b11) == 0 /* is-not doCached with cached library */ && (state_0 & 0b11) == 0 /* is-not doCached with uncached library */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // Example: state 0b01 with a chain of three entries is POLYMORPHIC; state 0b10
                    // is MONOMORPHIC.
                    if (((state_0 & 0b11) & ((state_0 & 0b11) - 1)) == 0 /* is-single-active doCached with cached or uncached library */) {
                        Cached0Data s0_ = cached0_cache;
                        if ((s0_ == null || s0_.next == null)) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            @NeverDefault
            public static PolyglotByteSequence.Cache.ToByteArrayNode create(PolyglotByteSequence.Cache cache) {
                return new ToByteArrayNodeGen(cache);
            }

            /**
             * One chain entry with its own library and profile bit; it cannot be replaced.
             */
            @GeneratedBy(PolyglotByteSequence.Cache.ToByteArrayNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child Cached0Data next;
                /**
                 * Bit 0 holds this entry's error profile.
                 */
                @CompilationFinal @UnsafeAccessedField private int cached0_state_0_;
                @Child InteropLibrary interop;

                Cached0Data(Cached0Data next0) {
                    this.next = next0;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Lets the outer class create a StateField over this class's private state field.
                 */
                private static java.lang.invoke.MethodHandles.Lookup lookup() {
                    return MethodHandles.lookup();
                }

            }
        }

    }
}
