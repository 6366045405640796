/*
 * Provides four node classes, each of which routes execution to its base node's doCached method
 * with the context, receiver, arguments, a node and one or more helper objects. Three of them
 * share one caching scheme. A state word selects between a linked list of up to five cached
 * InteropLibrary instances, each matched by accepts(receiver), and a fallback that uses the
 * uncached library behind a TruffleBoundary. executeImpl takes whichever fast path the state
 * allows and otherwise deoptimizes into executeAndSpecialize, which either extends the list
 * through a compare-and-set or switches to the fallback for good. The fourth class keeps no
 * specialization state and always passes one inlined host-conversion node.
 */
package com.oracle.truffle.polyglot;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.util.Objects;

/**
 * Generated node classes that implement the interop-backed polyglot value dispatch variants,
 * including their cache data nodes and specialization logic.
 */
@GeneratedBy(PolyglotValueDispatch.class)
final class PolyglotValueDispatchFactory {

    /**
     * Resolved once and shared by every node below. create(receiver) builds a library specialized
     * to one receiver for a cache entry, and getUncached(receiver) returns the library used on the
     * fallback path.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Holds no state of its own and only nests the node classes.
     */
    @GeneratedBy(PolyglotValueDispatch.InteropValue.class)
    static final class InteropValueFactory {

        /**
         * Keeps at most five receiver-specialized libraries in a list and calls doCached with the
         * first one that accepts the receiver. Once a sixth kind of receiver arrives, it drops the
         * list and uses the uncached library for every later call.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.IsNativePointerNode.class)
        static final class IsNativePointerNodeGen extends PolyglotValueDispatch.InteropValue.IsNativePointerNode {

            /**
             * Handle on cached0_cache that gives executeAndSpecialize a volatile read and a
             * compare-and-set on the list head, so entries that two threads add at the same time
             * are not lost.
             */
            static final InlineSupport.ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", Cached0Data.class);

            /**
             * Bit 0 means the cached list is in use and bit 1 means the uncached fallback is in
             * use. Compiled code treats the value as constant, so every change happens after a
             * deoptimization.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * Head of the cache list, with the newest entry first. It is set back to null when the
             * node switches to the fallback.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Cached0Data cached0_cache;

            /**
             * Private so that instances come only through create.
             */
            private IsNativePointerNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                int state_0 = this.state_0_;
                // A state of zero means no call has been specialized yet, so control falls through
                // to the deoptimize-and-specialize path below.
                if (state_0 != 0) {
                    if ((state_0 & 0b1) != 0) /* Is-cache-0-active */ {
                        Cached0Data cached0_cache_ = this.cached0_cache;
                        // The loop is unrolled when compiled, which stays bounded because the list
                        // never grows beyond five entries. The first entry whose library accepts
                        // the receiver wins.
                        while (cached0_cache_ != null) {
                            if (cached0_cache_.natives_.accepts(receiver)) {
                                // The matching entry itself is passed as the node argument,
                                // together with the library it owns.
                                return PolyglotValueDispatch.InteropValue.IsNativePointerNode.doCached(context, receiver, arguments, cached0_cache_, cached0_cache_.natives_);
                            }
                            cached0_cache_ = cached0_cache_.next_;
                        }
                    }
                    // Reached when no entry accepted the receiver or the list was cleared. Bit 1
                    // sends the call to the uncached path.
                    if ((state_0 & 0b10) != 0 /* is-uncached-fallback-active */) {
                        return cached1Boundary(state_0, context, receiver, arguments);
                    }
                }
                // Specializing writes state that compiled code assumed was constant, so the
                // compiled code is invalidated before the node changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, receiver, arguments);
            }

            /**
             * Kept out of compiled code because the uncached library dispatches on each receiver
             * dynamically. The stateValue argument is not read.
             */
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int stateValue, PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                EncapsulatingNodeReference current = EncapsulatingNodeReference.getCurrent();
                // The uncached library has no adopted parent, so this node is published as the
                // current encapsulating node for the duration of the call.
                Node prev = current.set(this);
                try {
                    return PolyglotValueDispatch.InteropValue.IsNativePointerNode.doCached(context, receiver, arguments, this, INTEROP_LIBRARY_.getUncached(receiver));
                } finally {
                    // Restores the previous encapsulating node even if doCached throws, so nested
                    // calls unwind correctly.
                    current.set(prev);
                }
            }

            /**
             * Runs in the interpreter only. It reuses an entry that accepts the receiver, adds a
             * new entry if fewer than five exist, or else moves to the fallback. For example, with
             * five entries that all reject the receiver, count0_ ends at 5, no entry is added, and
             * the state changes from 0b01 to 0b10.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                int state_0 = this.state_0_;
                Cached0Data specializedData = null;
                // Once the fallback is active the list is never consulted or grown again.
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        // A volatile read so that entries published by another thread's
                        // compare-and-set are visible here.
                        Cached0Data cached0_cache_ = CACHED0_CACHE_UPDATER.getVolatile(this);
                        Cached0Data original = cached0_cache_;
                        for (; cached0_cache_ != null; cached0_cache_ = cached0_cache_.next_) {
                            if (cached0_cache_.natives_.accepts(receiver)) {
                                specializedData = cached0_cache_;
                                break;
                            }
                            // Counts only the entries that rejected the receiver. A match leaves
                            // the loop early with cached0_cache_ non-null.
                            count0_++;
                        }
                        // True only when the walk reached the end without a match. With 0 to 4
                        // existing entries a new one is added, and with 5 control falls through to
                        // the fallback.
                        if (cached0_cache_ == null && count0_ < 5) {
                            // The new entry points at the old head, so it is prepended. insert
                            // adopts it as a child of this node before it is published.
                            cached0_cache_ = insert(new Cached0Data(original));
                            specializedData = cached0_cache_;
                            // The library is specialized to this receiver and adopted by the
                            // entry, which keeps it reachable through the node tree.
                            InteropLibrary natives_cached = cached0_cache_.insert(INTEROP_LIBRARY_.create(receiver));
                            // A null library would make later accepts calls fail, so it is
                            // rejected at creation time.
                            Objects.requireNonNull(natives_cached,
                                    "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary)' cache 'natives' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            cached0_cache_.natives_ = natives_cached;
                            // another thread changed the cache list; retry
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, original, cached0_cache_)) {
                                // The fresh entry is discarded and the walk restarts from the new
                                // head. A receiver that another thread just added is then found
                                // instead of being added twice.
                                continue;
                            }
                            // Bit 0 is set only after the entry has been published, so executeImpl
                            // never sees the bit without a list to walk.
                            state_0 = state_0 | 0b1;
                            this.state_0_ = state_0;
                        }
                        // Reached both when an existing entry matched and when a new one was just
                        // added. specializedData holds the entry in both cases.
                        if (cached0_cache_ != null) {
                            return PolyglotValueDispatch.InteropValue.IsNativePointerNode.doCached(context, receiver, arguments, specializedData, cached0_cache_.natives_);
                        }
                        // Leaves the retry loop only when the list is full and has no match.
                        break;
                    }
                }
                Object unused0 = null;
                Object unused1 = null;
                EncapsulatingNodeReference current = EncapsulatingNodeReference.getCurrent();
                Node prev = current.set(this);
                try {
                    IsNativePointerNodeGen thisNode = this;
                    // The uncached library is looked up per call for this receiver and is not
                    // stored anywhere.
                    InteropLibrary natives__ = INTEROP_LIBRARY_.getUncached(receiver);
                    cached0_cache = null;
                    // Clears bit 0 and sets bit 1, after first dropping the list so its entries
                    // are released. For example, 0b01 becomes 0b10.
                    state_0_ = state_0 & 0xfffffffe | 0b10;
                    return PolyglotValueDispatch.InteropValue.IsNativePointerNode.doCached(context, receiver, arguments, thisNode, natives__);
                } finally {
                    current.set(prev);
                }
            }

            /**
             * Never returns null, which lets callers store the result in caches that forbid
             * default values.
             */
            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.IsNativePointerNode create(PolyglotValueDispatch.InteropValue value) {
                return new IsNativePointerNodeGen(value);
            }

            /**
             * Reports UNINITIALIZED before any specialization, MONOMORPHIC for a single active bit
             * with at most one list entry, and POLYMORPHIC otherwise.
             */
            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                if (state_0 == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // x & (x - 1) clears the lowest set bit, so a result of zero means exactly one
                    // bit is set. For example, 0b10 & 0b01 == 0, while 0b11 & 0b10 != 0.
                    if ((state_0 & (state_0 - 1)) == 0 /* is-single-active */) {
                        Cached0Data cached0_cache_ = this.cached0_cache;
                        if (cached0_cache_ == null || cached0_cache_.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            /**
             * One list entry holding a receiver-specialized library. It may not be replaced,
             * because other entries and the list head refer to it directly.
             */
            @DenyReplace
            @GeneratedBy(PolyglotValueDispatch.InteropValue.IsNativePointerNode.class)
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child Cached0Data next_;
                /**
                 * Assigned once, right after the entry is created and before the compare-and-set
                 * publishes it.
                 */
                @Node.Child InteropLibrary natives_;

                Cached0Data(Cached0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Entries are bookkeeping nodes, so they add no cost of their own; the owning node
                 * reports the cost.
                 */
                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

            }
        }

        /**
         * Uses the same five-entry list and fallback scheme as the node above. In addition, it
         * passes doCached an inlined branch profile whose state lives in the node that is handed
         * over, either a list entry or this node.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.AsNativePointerNode.class)
        static final class AsNativePointerNodeGen extends PolyglotValueDispatch.InteropValue.AsNativePointerNode {

            /**
             * Handle on each entry's own cached0_state_0_ field, which holds the entry's profile
             * bit.
             */
            private static final InlineSupport.StateField CACHED0__AS_NATIVE_POINTER_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(Cached0Data.lookup_(), "cached0_state_0_");
            private static final InlineSupport.StateField STATE_0_AsNativePointerNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", Cached0Data.class);

            /**
             * Branch profile for the cached path, stored in bit 0 of whichever entry is passed as
             * the node argument. Each entry therefore profiles its own receivers separately.
             */
            private static final
            InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, AsNativePointerNodeGen.CACHED0__AS_NATIVE_POINTER_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 1)));
            /**
             * Branch profile for the fallback path, stored in one bit at offset 2 of this node's
             * state, just above the two specialization bits.
             */
            private static final
            InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, AsNativePointerNodeGen.STATE_0_AsNativePointerNode_UPDATER.subUpdater(2, 1)));

            /**
             * Bits 0 and 1 select the cached list or the fallback as above, and bit 2 belongs to
             * the fallback profile.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            @Node.Child @InlineSupport.UnsafeAccessedField private Cached0Data cached0_cache;

            private AsNativePointerNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                int state_0 = this.state_0_;
                // Masked with 0b11 because bit 2 can be set by the profile while no specialization
                // is active, and a plain non-zero test would then skip specialization.
                if ((state_0 & 0b11) != 0 /* is-any-specialization-active */) {
                    if ((state_0 & 0b1) != 0) /* Is-cache-0-active */ {
                        Cached0Data cached0_cache_ = this.cached0_cache;
                        while (cached0_cache_ != null) {
                            if (cached0_cache_.natives_.accepts(receiver)) {
                                // The entry is passed as the node, so the profile reads and writes
                                // that entry's cached0_state_0_.
                                return PolyglotValueDispatch.InteropValue.AsNativePointerNode.doCached(context, receiver, arguments, cached0_cache_, cached0_cache_.natives_, INLINED_CACHED0_UNSUPPORTED_);
                            }
                            cached0_cache_ = cached0_cache_.next_;
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-uncached-fallback-active */) {
                        return cached1Boundary(state_0, context, receiver, arguments);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, receiver, arguments);
            }

            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int stateValue, PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                EncapsulatingNodeReference current = EncapsulatingNodeReference.getCurrent();
                Node prev = current.set(this);
                try {
                    // Passes this node, so the fallback profile uses bit 2 of state_0_.
                    return PolyglotValueDispatch.InteropValue.AsNativePointerNode.doCached(context, receiver, arguments, this, INTEROP_LIBRARY_.getUncached(receiver), INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    current.set(prev);
                }
            }

            private Object executeAndSpecialize(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                int state_0 = this.state_0_;
                Cached0Data specializedData = null;
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        Cached0Data cached0_cache_ = CACHED0_CACHE_UPDATER.getVolatile(this);
                        Cached0Data original = cached0_cache_;
                        for (; cached0_cache_ != null; cached0_cache_ = cached0_cache_.next_) {
                            if (cached0_cache_.natives_.accepts(receiver)) {
                                specializedData = cached0_cache_;
                                break;
                            }
                            count0_++;
                        }
                        if (cached0_cache_ == null && count0_ < 5) {
                            cached0_cache_ = insert(new Cached0Data(original));
                            specializedData = cached0_cache_;
                            InteropLibrary natives_cached = cached0_cache_.insert(INTEROP_LIBRARY_.create(receiver));
                            Objects.requireNonNull(natives_cached,
                                    "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile)' cache 'natives' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            // Assigned before the compare-and-set, so other threads never see an
                            // entry without its library.
                            cached0_cache_.natives_ = natives_cached;
                            // another thread changed the cache list; retry
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, original, cached0_cache_)) {
                                continue;
                            }
                            // The shift by zero leaves the value 0b1, which marks the cached list
                            // as active.
                            state_0 = state_0 | (0b1 << 0);
                            this.state_0_ = state_0;
                        }
                        if (cached0_cache_ != null) {
                            return PolyglotValueDispatch.InteropValue.AsNativePointerNode.doCached(context, receiver, arguments, specializedData, cached0_cache_.natives_, INLINED_CACHED0_UNSUPPORTED_);
                        }
                        break;
                    }
                }
                Object unused0 = null;
                Object unused1 = null;
                EncapsulatingNodeReference current = EncapsulatingNodeReference.getCurrent();
                Node prev = current.set(this);
                try {
                    AsNativePointerNodeGen thisNode = this;
                    InteropLibrary natives__ = INTEROP_LIBRARY_.getUncached(receiver);
                    cached0_cache = null;
                    // The mask clears only bit 0, so a fallback profile bit already recorded at
                    // bit 2 is kept. For example, 0b101 becomes 0b110.
                    state_0_ = state_0 & 0xfffffffe | (0b10 << 0);
                    return PolyglotValueDispatch.InteropValue.AsNativePointerNode.doCached(context, receiver, arguments, thisNode, natives__, INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    current.set(prev);
                }
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.AsNativePointerNode create(PolyglotValueDispatch.InteropValue value) {
                return new AsNativePointerNodeGen(value);
            }

            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                // Ignores the profile bit, so a node whose only set bit is bit 2 still reports
                // UNINITIALIZED.
                if ((state_0 & 0b11) == 0 /* is-no-specialization-active */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // Applies the single-bit test to the two specialization bits only. For
                    // example, state 0b110 gives 0b110 & (0b11 & 0b101) == 0, which is a single
                    // specialization.
                    if ((state_0 & (0b11 & (state_0 - 1))) == 0 /* is-single-active */) {
                        Cached0Data cached0_cache_ = this.cached0_cache;
                        if (cached0_cache_ == null || cached0_cache_.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            @DenyReplace
            @GeneratedBy(PolyglotValueDispatch.InteropValue.AsNativePointerNode.class)
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child Cached0Data next_;
                /**
                 * Holds the per-entry profile bit that INLINED_CACHED0_UNSUPPORTED_ uses through
                 * the updater.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached0_state_0_;
                @Node.Child InteropLibrary natives_;

                Cached0Data(Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Returns a lookup created inside this class, so the field named cached0_state_0_
                 * is resolved on Cached0Data and not on the outer node.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }

        /**
         * Same list-then-fallback scheme as the first node, with at most five entries. The cached
         * library is held in arrays_.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.HasArrayElementsNode.class)
        static final class HasArrayElementsNodeGen extends PolyglotValueDispatch.InteropValue.HasArrayElementsNode {

            static final InlineSupport.ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", Cached0Data.class);

            @CompilerDirectives.CompilationFinal private int state_0_;

            @Node.Child @InlineSupport.UnsafeAccessedField private Cached0Data cached0_cache;

            private HasArrayElementsNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                int state_0 = this.state_0_;
                if (state_0 != 0) {
                    if ((state_0 & 0b1) != 0) /* Is-cache-0-active */ {
                        Cached0Data cached0_cache_ = this.cached0_cache;
                        while (cached0_cache_ != null) {
                            // Newest entry first; the first accepting library is used together
                            // with its entry as the node.
                            if (cached0_cache_.arrays_.accepts(receiver)) {
                                return PolyglotValueDispatch.InteropValue.HasArrayElementsNode.doCached(context, receiver, arguments, cached0_cache_, cached0_cache_.arrays_);
                            }
                            cached0_cache_ = cached0_cache_.next_;
                        }
                    }
                    // Bit 1 is set only after a sixth receiver kind appeared, and the list is null
                    // from then on.
                    if ((state_0 & 0b10) != 0 /* is-uncached-fallback-active */) {
                        return cached1Boundary(state_0, context, receiver, arguments);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, receiver, arguments);
            }

            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int stateValue, PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                EncapsulatingNodeReference current = EncapsulatingNodeReference.getCurrent();
                Node prev = current.set(this);
                try {
                    return PolyglotValueDispatch.InteropValue.HasArrayElementsNode.doCached(context, receiver, arguments, this, INTEROP_LIBRARY_.getUncached(receiver));
                } finally {
                    current.set(prev);
                }
            }

            private Object executeAndSpecialize(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                int state_0 = this.state_0_;
                Cached0Data specializedData = null;
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        Cached0Data cached0_cache_ = CACHED0_CACHE_UPDATER.getVolatile(this);
                        Cached0Data original = cached0_cache_;
                        for (; cached0_cache_ != null; cached0_cache_ = cached0_cache_.next_) {
                            if (cached0_cache_.arrays_.accepts(receiver)) {
                                specializedData = cached0_cache_;
                                break;
                            }
                            count0_++;
                        }
                        // Adds an entry only when no entry matched and fewer than five exist.
                        // Otherwise control falls through to the fallback below.
                        if (cached0_cache_ == null && count0_ < 5) {
                            cached0_cache_ = insert(new Cached0Data(original));
                            specializedData = cached0_cache_;
                            InteropLibrary arrays_cached = cached0_cache_.insert(INTEROP_LIBRARY_.create(receiver));
                            Objects.requireNonNull(arrays_cached,
                                    "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary)' cache 'arrays' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            cached0_cache_.arrays_ = arrays_cached;
                            // another thread changed the cache list; retry
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, original, cached0_cache_)) {
                                continue;
                            }
                            state_0 = state_0 | 0b1;
                            this.state_0_ = state_0;
                        }
                        if (cached0_cache_ != null) {
                            return PolyglotValueDispatch.InteropValue.HasArrayElementsNode.doCached(context, receiver, arguments, specializedData, cached0_cache_.arrays_);
                        }
                        break;
                    }
                }
                Object unused0 = null;
                Object unused1 = null;
                EncapsulatingNodeReference current = EncapsulatingNodeReference.getCurrent();
                Node prev = current.set(this);
                try {
                    HasArrayElementsNodeGen thisNode = this;
                    InteropLibrary arrays__ = INTEROP_LIBRARY_.getUncached(receiver);
                    cached0_cache = null;
                    // Drops the list, clears bit 0 and sets bit 1, so later calls go straight to
                    // cached1Boundary.
                    state_0_ = state_0 & 0xfffffffe | 0b10;
                    return PolyglotValueDispatch.InteropValue.HasArrayElementsNode.doCached(context, receiver, arguments, thisNode, arrays__);
                } finally {
                    current.set(prev);
                }
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.HasArrayElementsNode create(PolyglotValueDispatch.InteropValue value) {
                return new HasArrayElementsNodeGen(value);
            }

            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                if (state_0 == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    if ((state_0 & (state_0 - 1)) == 0 /* is-single-active */) {
                        Cached0Data cached0_cache_ = this.cached0_cache;
                        if (cached0_cache_ == null || cached0_cache_.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            @DenyReplace
            @GeneratedBy(PolyglotValueDispatch.InteropValue.HasArrayElementsNode.class)
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child Cached0Data next_;
                /**
                 * Set once before publication and adopted by the entry, so it shares the entry's
                 * place in the node tree.
                 */
                @Node.Child InteropLibrary arrays_;

                Cached0Data(Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

            }
        }

        /**
         * Has a single code path: every call passes the same inlined host-conversion node, whose
         * state is stored in fields of this node.
         */
        @GeneratedBy(PolyglotValueDispatch.InteropValue.AsTypeLiteralNode.class)
        static final class AsTypeLiteralNodeGen extends PolyglotValueDispatch.InteropValue.AsTypeLiteralNode {

            /**
             * Handle on state_0_, from which the inlined node receives a four-bit slice.
             */
            private static final InlineSupport.StateField STATE_0_AsTypeLiteralNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * The inlined node gets bits 0 to 3 of state_0_ and the two fields declared below, so
             * one static instance serves every node of this class by reading that node's fields.
             */
            private static final PolyglotToHostNode INLINED_TO_HOST_ = PolyglotToHostNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotToHostNode.class,
                    AsTypeLiteralNodeGen.STATE_0_AsTypeLiteralNode_UPDATER.subUpdater(0, 4),
                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toHost__field1_", Object.class),
                    InlineSupport.ReferenceField.create(MethodHandles.lookup(), "toHost__field2_", Node.class)));

            /**
             * Entirely owned by the inlined conversion node, since this class defines no
             * specialization bits of its own.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Reference slot used by the inlined conversion node. It is compilation-final, so
             * compiled code treats its value as constant.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object toHost__field1_;
            /**
             * Node slot used by the inlined conversion node. It is a child so that whatever node
             * is stored there is adopted into this tree.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node toHost__field2_;

            private AsTypeLiteralNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            @Override
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                // Nothing is checked or specialized here; any caching happens inside the inlined
                // node, using this node's fields.
                return doCached(context, receiver, arguments, INLINED_TO_HOST_);
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.AsTypeLiteralNode create(PolyglotValueDispatch.InteropValue value) {
                return new AsTypeLiteralNodeGen(value);
            }

            /**
             * Always MONOMORPHIC because there is only one path to take.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MONOMORPHIC;
            }
        }
    }
}
