/*
 * Dispatches three value operations through interop libraries, picking per call between a cached
 * path and an uncached one. Each node class keeps a bit set in state_0_ and a linked list of
 * Cached0Data entries. Each entry holds an InteropLibrary that accepts certain receivers.
 * executeImpl runs the fast path on the current state. On a miss it drops to the interpreter, and
 * executeAndSpecialize either prepends a new entry (up to five) or switches the node for good to
 * the uncached library. All three classes share one resolved InteropLibrary factory, and
 * AsDateNodeGen also threads inlined branch profiles through both paths.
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

@GeneratedBy(PolyglotValueDispatch.class)
final class PolyglotValueDispatchFactory {

    /**
     * Resolved once and shared by all three node classes: create(receiver) builds a cached library
     * for one receiver, and getUncached(receiver) serves the fallback path.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(PolyglotValueDispatch.InteropValue.class)
    static final class InteropValueFactory {

        @GeneratedBy(PolyglotValueDispatch.InteropValue.IsDateNode.class)
        static final class IsDateNodeGen extends PolyglotValueDispatch.InteropValue.IsDateNode {

            /**
             * Gives atomic getVolatile and compareAndSet access to cached0_cache, so that
             * concurrent specializations do not lose each other's list entries.
             */
            static final InlineSupport.ReferenceField<IsDateNodeGen.Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", IsDateNodeGen.Cached0Data.class);
            /**
             * Bit 0 marks the cached list as active and bit 1 marks the uncached fallback. Because
             * the field is compilation-final, compiled code folds its value, so any change must
             * come after transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Head of the entry list, with the newest entry first. It is adopted as a child node,
             * and it is reset to null when the node switches to the uncached path.
             */
            @InlineSupport.UnsafeAccessedField @SuppressWarnings("all") @Child private IsDateNodeGen.Cached0Data cached0_cache;

            @SuppressWarnings("this-escape")
            private IsDateNodeGen(PolyglotValueDispatch.InteropValue delegateNodes) {
                super(delegateNodes);
            }

            @ExplodeLoop
            @Override
            protected java.lang.Object executeImpl(PolyglotLanguageContext context, java.lang.Object receiver, java.lang.Object[] arguments) {
                int state_0 = state_0_;
                // Zero means nothing has run yet, so both checks are skipped and the call goes
                // straight to specialization.
                if (state_0 != 0 /* is-active cached or uncached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */) {
                    if ((state_0 & 0b1) != 0 /* is-active cached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */) {
                        // ExplodeLoop unrolls this walk in compiled code. That works because the
                        // list holds at most five entries and is compilation-stable.
                        for (IsDateNodeGen.Cached0Data cur = cached0_cache; cur != null ; cur = cur.next_) {
                            if (cur.objects_.accepts(receiver)) {
                                return doCached(context, receiver, arguments, cur, cur.objects_);
                            }
                        }
                    }
                    // Once the uncached bit is set, every receiver is served here without
                    // consulting the list, which has been cleared at that point anyway.
                    if ((state_0 & 0b10) != 0 /* is-active uncached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */) {
                        return cached1Boundary(state_0, context, receiver, arguments);
                    }
                }
                // Needed because state_0_ and the list are about to change, and compiled code that
                // assumed the old values must be discarded.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, receiver, arguments);
            }

            @CompilerDirectives.TruffleBoundary
            private java.lang.Object cached1Boundary(int state_0, PolyglotLanguageContext context0, java.lang.Object receiver1, java.lang.Object[] arguments2) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                // Makes this node the current encapsulating node while the uncached library runs,
                // so operations without their own node location report this one. The previous
                // value is kept for restoring.
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    return doCached(context0, receiver1, arguments2, this, INTEROP_LIBRARY_.getUncached(receiver1));
                } finally {
                    // Restores the caller's encapsulating node even if doCached throws.
                    encapsulating_.set(encapsulatingNode_);
                }
            }

            /**
             * Slow path run in the interpreter. It reuses or adds a list entry while the uncached
             * bit is clear. Otherwise it switches permanently to the uncached library and performs
             * the call.
             */
            private java.lang.Object executeAndSpecialize(PolyglotLanguageContext context, java.lang.Object receiver, java.lang.Object[] arguments) {
                int state_0 = state_0_;
                // After the switch to uncached, the list is never rebuilt, so this whole block is
                // skipped.
                if ((state_0 & 0b10) == 0 /* is-not-active uncached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */) {
                    // Loops only when the compareAndSet below fails. It then rereads the head and
                    // rescans, because another thread may have added an entry for this receiver.
                    while (true) {
                        IsDateNodeGen.Cached0Data cachedNode_ = null;
                        int count0_ = 0;
                        IsDateNodeGen.Cached0Data cur = CACHED0_CACHE_UPDATER.getVolatile(this);
                        IsDateNodeGen.Cached0Data cur_ = cur;
                        // count0_ ends as the list length when no entry matches, and that length
                        // decides whether another entry may be added.
                        while (cur_ != null) {
                            if (cur_.objects_.accepts(receiver)) {
                                cachedNode_ = cur_;
                                break;
                            }
                            cur_ = cur_.next_;
                            count0_++;
                        }
                        // Limit of five entries. For example, with three entries and no match,
                        // count0_ is 3 and a fourth entry is added. With five entries, count0_ is
                        // 5, so no entry is added and the code falls through to the uncached path.
                        if (cachedNode_ == null && count0_ < (5)) {
                            // The new entry points at the old head cur, so it is prepended. insert
                            // adopts it as a child of this node.
                            cachedNode_ = insert(new IsDateNodeGen.Cached0Data(cur));
                            InteropLibrary objects__ = (cachedNode_.insert(INTEROP_LIBRARY_.create(receiver)));
                            // A null library would break the accepts checks on later calls, so it
                            // fails here with a descriptive message.
                            objects__ = Objects.requireNonNull(objects__, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary)' cache 'objects' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            cachedNode_.objects_ = objects__;
                            // Publishes the entry only if the head is still cur. If another thread
                            // changed it, this entry is dropped and the loop retries.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, cur, cachedNode_)) {
                                continue;
                            }
                            state_0 = state_0 | 0b1 /* add-active cached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */;
                            // Writes bit 0b1 only after the entry is linked, so the fast path
                            // never sees the cached bit with an empty list.
                            state_0_ = state_0;
                        }
                        if (cachedNode_ != null) {
                             java.lang.Object result = doCached(context, receiver, arguments, cachedNode_, cachedNode_.objects_);
                             return result;
                        }
                        // Reached only when no entry matched and the limit of five was hit.
                        break;
                    }
                }
                InteropLibrary objects__shared = null;
                Node uncachedNode = null;
                java.lang.Object result0;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    uncachedNode = this;
                    // The uncached library is looked up for this specific receiver on every call,
                    // so it is not stored in the node.
                    objects__shared = (INTEROP_LIBRARY_.getUncached(receiver));
                    // Clearing the list together with bit 0b1 leaves only the uncached bit set.
                    // For example, 0b01 becomes 0b10.
                    cached0_cache = null;
                    state_0 = state_0 & 0xfffffffe /* remove-active cached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */;
                    state_0 = state_0 | 0b10 /* add-active uncached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */;
                    state_0_ = state_0;
                    // This node itself is passed as the node argument, in place of an entry.
                    result0 = doCached(context, receiver, arguments, uncachedNode, objects__shared);
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
                return result0;
            }

            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                if (state_0 == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((state_0 & (state_0 - 1)) == 0 /* is-single-active */) {
                    IsDateNodeGen.Cached0Data cached0 = this.cached0_cache;
                    if (cached0 == null || cached0.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    } else {
                        return NodeCost.POLYMORPHIC;
                    }
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.IsDateNode create(PolyglotValueDispatch.InteropValue delegateNodes) {
                return new IsDateNodeGen(delegateNodes);
            }

            @GeneratedBy(PolyglotValueDispatch.InteropValue.IsDateNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Older entry, or null at the tail. Each entry is adopted as a child node.
                 */
                @Child Cached0Data next_;
                /**
                 * Set right after construction and before the entry is published, so readers of
                 * the list always see it non-null.
                 */
                @Child InteropLibrary objects_;

                Cached0Data(Cached0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Entries report no cost of their own, so getCost on the owner reflects the
                 * specialization.
                 */
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

            }
        }

        @GeneratedBy(PolyglotValueDispatch.InteropValue.AsDateNode.class)
        static final class AsDateNodeGen extends PolyglotValueDispatch.InteropValue.AsDateNode {

            /**
             * Updater over each entry's cached0_state_0_. It is created through the entry's own
             * lookup because that field is private to Cached0Data.
             */
            private static final InlineSupport.StateField CACHED0__AS_DATE_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(AsDateNodeGen.Cached0Data.lookup_(), "cached0_state_0_");
            /**
             * Updater over this node's state_0_, which the uncached branch profile writes into.
             */
            private static final InlineSupport.StateField STATE_0_AsDateNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<AsDateNodeGen.Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", AsDateNodeGen.Cached0Data.class);
            /**
             * Profile whose state is bit 0 of the Cached0Data passed as the node, so each entry
             * profiles on its own.
             */
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, AsDateNodeGen.CACHED0__AS_DATE_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 1)));
            /**
             * Profile whose state is bit 2 of state_0_, one bit above the two path bits, and is
             * used when this node is the node argument.
             */
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, AsDateNodeGen.STATE_0_AsDateNode_UPDATER.subUpdater(2, 1)));
            /**
             * Bits 0 and 1 are the path bits, as in IsDateNodeGen. Bit 2 belongs to the uncached
             * branch profile and does not mark a path as active.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @InlineSupport.UnsafeAccessedField @SuppressWarnings("all") @Child private AsDateNodeGen.Cached0Data cached0_cache;

            @SuppressWarnings("this-escape")
            private AsDateNodeGen(PolyglotValueDispatch.InteropValue delegateNodes) {
                super(delegateNodes);
            }

            @ExplodeLoop
            @Override
            protected java.lang.Object executeImpl(PolyglotLanguageContext context, java.lang.Object receiver, java.lang.Object[] arguments) {
                int state_0 = state_0_;
                // Masking keeps a set profile bit from making state look initialized. For example,
                // 0b100 alone still leads to specialization.
                if ((state_0 & 0b11) != 0 /* is-active cached or uncached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile) */) {
                    if ((state_0 & 0b1) != 0 /* is-active cached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile) */) {
                        for (AsDateNodeGen.Cached0Data cur = cached0_cache; cur != null ; cur = cur.next_) {
                            if (cur.objects_.accepts(receiver)) {
                                // cur is both the node and the holder of the profile bit that
                                // INLINED_CACHED0_UNSUPPORTED_ reads.
                                return doCached(context, receiver, arguments, cur, cur.objects_, INLINED_CACHED0_UNSUPPORTED_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active uncached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile) */) {
                        return cached1Boundary(state_0, context, receiver, arguments);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, receiver, arguments);
            }

            @CompilerDirectives.TruffleBoundary
            private java.lang.Object cached1Boundary(int state_0, PolyglotLanguageContext context0, java.lang.Object receiver1, java.lang.Object[] arguments2) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    // Pairs the uncached library with the profile stored in this node's state.
                    return doCached(context0, receiver1, arguments2, this, INTEROP_LIBRARY_.getUncached(receiver1), INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
            }

            private java.lang.Object executeAndSpecialize(PolyglotLanguageContext context, java.lang.Object receiver, java.lang.Object[] arguments) {
                int state_0 = state_0_;
                // A set profile bit does not affect this test, which looks only at bit 0b10.
                if ((state_0 & 0b10) == 0 /* is-not-active uncached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile) */) {
                    while (true) {
                        AsDateNodeGen.Cached0Data cachedNode_ = null;
                        int count0_ = 0;
                        AsDateNodeGen.Cached0Data cur = CACHED0_CACHE_UPDATER.getVolatile(this);
                        AsDateNodeGen.Cached0Data cur_ = cur;
                        while (cur_ != null) {
                            if (cur_.objects_.accepts(receiver)) {
                                cachedNode_ = cur_;
                                break;
                            }
                            cur_ = cur_.next_;
                            count0_++;
                        }
                        // The same limit of five entries applies as in IsDateNodeGen.
                        if (cachedNode_ == null && count0_ < (5)) {
                            cachedNode_ = insert(new AsDateNodeGen.Cached0Data(cur));
                            InteropLibrary objects__ = (cachedNode_.insert(INTEROP_LIBRARY_.create(receiver)));
                            objects__ = Objects.requireNonNull(objects__, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile)' cache 'objects' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            cachedNode_.objects_ = objects__;
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, cur, cachedNode_)) {
                                continue;
                            }
                            state_0 = state_0 | 0b1 /* add-active cached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile) */;
                            state_0_ = state_0;
                        }
                        if (cachedNode_ != null) {
                             // A fresh entry is passed as the node, so the profile bit it sets
                             // lands in that entry's own state.
                             java.lang.Object result = doCached(context, receiver, arguments, cachedNode_, cachedNode_.objects_, INLINED_CACHED0_UNSUPPORTED_);
                             return result;
                        }
                        break;
                    }
                }
                InteropLibrary objects__shared = null;
                Node uncachedNode = null;
                java.lang.Object result0;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    uncachedNode = this;
                    objects__shared = (INTEROP_LIBRARY_.getUncached(receiver));
                    cached0_cache = null;
                    // Clears only bit 0, so a profile bit already set in bit 2 survives the
                    // switch.
                    state_0 = state_0 & 0xfffffffe /* remove-active cached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile) */;
                    state_0 = state_0 | 0b10 /* add-active uncached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile) */;
                    state_0_ = state_0;
                    // This node is passed as the node argument, matching the profile that lives in
                    // state_0_.
                    result0 = doCached(context, receiver, arguments, uncachedNode, objects__shared, INLINED_CACHED1_UNSUPPORTED_);
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
                return result0;
            }

            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                // Counts only the two path bits, so the profile bit never changes the reported
                // cost. For example, 0b110 is read as 0b10.
                if ((state_0 & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if (((state_0 & 0b11) & ((state_0 & 0b11) - 1)) == 0 /* is-single-active cached or uncached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile) */) {
                    AsDateNodeGen.Cached0Data cached0 = this.cached0_cache;
                    if (cached0 == null || cached0.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    } else {
                        return NodeCost.POLYMORPHIC;
                    }
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.AsDateNode create(PolyglotValueDispatch.InteropValue delegateNodes) {
                return new AsDateNodeGen(delegateNodes);
            }

            @GeneratedBy(PolyglotValueDispatch.InteropValue.AsDateNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child Cached0Data next_;
                /**
                 * Backing store for the per-entry branch profile. Only bit 0 is used, through the
                 * sub-updater.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached0_state_0_;
                @Child InteropLibrary objects_;

                Cached0Data(Cached0Data next_) {
                    this.next_ = next_;
                }

                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Gives the enclosing node a lookup with access to the private cached0_state_0_
                 * field.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }

        @GeneratedBy(PolyglotValueDispatch.InteropValue.IsTimeNode.class)
        static final class IsTimeNodeGen extends PolyglotValueDispatch.InteropValue.IsTimeNode {

            static final InlineSupport.ReferenceField<IsTimeNodeGen.Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", IsTimeNodeGen.Cached0Data.class);
            /**
             * Bit 0b1 marks the entry list and bit 0b10 the uncached fallback. It is
             * compilation-final like the other state fields.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @InlineSupport.UnsafeAccessedField @SuppressWarnings("all") @Child private IsTimeNodeGen.Cached0Data cached0_cache;

            @SuppressWarnings("this-escape")
            private IsTimeNodeGen(PolyglotValueDispatch.InteropValue delegateNodes) {
                super(delegateNodes);
            }

            @ExplodeLoop
            @Override
            protected java.lang.Object executeImpl(PolyglotLanguageContext context, java.lang.Object receiver, java.lang.Object[] arguments) {
                int state_0 = state_0_;
                // Only the two path bits exist here, so any non-zero value means a path is active.
                if (state_0 != 0 /* is-active cached or uncached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */) {
                    if ((state_0 & 0b1) != 0 /* is-active cached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */) {
                        for (IsTimeNodeGen.Cached0Data cur = cached0_cache; cur != null ; cur = cur.next_) {
                            if (cur.objects_.accepts(receiver)) {
                                return doCached(context, receiver, arguments, cur, cur.objects_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active uncached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */) {
                        // Each call on this branch looks up the uncached library again behind the
                        // boundary.
                        return cached1Boundary(state_0, context, receiver, arguments);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, receiver, arguments);
            }

            @CompilerDirectives.TruffleBoundary
            private java.lang.Object cached1Boundary(int state_0, PolyglotLanguageContext context0, java.lang.Object receiver1, java.lang.Object[] arguments2) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    return doCached(context0, receiver1, arguments2, this, INTEROP_LIBRARY_.getUncached(receiver1));
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
            }

            private java.lang.Object executeAndSpecialize(PolyglotLanguageContext context, java.lang.Object receiver, java.lang.Object[] arguments) {
                int state_0 = state_0_;
                if ((state_0 & 0b10) == 0 /* is-not-active uncached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */) {
                    while (true) {
                        IsTimeNodeGen.Cached0Data cachedNode_ = null;
                        int count0_ = 0;
                        IsTimeNodeGen.Cached0Data cur = CACHED0_CACHE_UPDATER.getVolatile(this);
                        IsTimeNodeGen.Cached0Data cur_ = cur;
                        while (cur_ != null) {
                            if (cur_.objects_.accepts(receiver)) {
                                cachedNode_ = cur_;
                                break;
                            }
                            cur_ = cur_.next_;
                            count0_++;
                        }
                        // When an entry is added, the list grows by one up to five. After that, a
                        // sixth distinct receiver leads to the uncached path.
                        if (cachedNode_ == null && count0_ < (5)) {
                            cachedNode_ = insert(new IsTimeNodeGen.Cached0Data(cur));
                            InteropLibrary objects__ = (cachedNode_.insert(INTEROP_LIBRARY_.create(receiver)));
                            objects__ = Objects.requireNonNull(objects__, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary)' cache 'objects' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            cachedNode_.objects_ = objects__;
                            // A failed exchange drops the new entry and rescans, so no entry is
                            // lost when two threads specialize at once.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, cur, cachedNode_)) {
                                continue;
                            }
                            state_0 = state_0 | 0b1 /* add-active cached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */;
                            state_0_ = state_0;
                        }
                        if (cachedNode_ != null) {
                             java.lang.Object result = doCached(context, receiver, arguments, cachedNode_, cachedNode_.objects_);
                             return result;
                        }
                        break;
                    }
                }
                InteropLibrary objects__shared = null;
                Node uncachedNode = null;
                java.lang.Object result0;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    uncachedNode = this;
                    objects__shared = (INTEROP_LIBRARY_.getUncached(receiver));
                    // From here on, every receiver goes through the uncached library, and the list
                    // is never used again.
                    cached0_cache = null;
                    state_0 = state_0 & 0xfffffffe /* remove-active cached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */;
                    state_0 = state_0 | 0b10 /* add-active uncached doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary) */;
                    state_0_ = state_0;
                    result0 = doCached(context, receiver, arguments, uncachedNode, objects__shared);
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
                return result0;
            }

            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                if (state_0 == 0) {
                    return NodeCost.UNINITIALIZED;
                } else if ((state_0 & (state_0 - 1)) == 0 /* is-single-active */) {
                    IsTimeNodeGen.Cached0Data cached0 = this.cached0_cache;
                    if (cached0 == null || cached0.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    } else {
                        return NodeCost.POLYMORPHIC;
                    }
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.IsTimeNode create(PolyglotValueDispatch.InteropValue delegateNodes) {
                // Only way to build the node. It passes delegateNodes to the superclass.
                return new IsTimeNodeGen(delegateNodes);
            }

            @GeneratedBy(PolyglotValueDispatch.InteropValue.IsTimeNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child Cached0Data next_;
                @Child InteropLibrary objects_;

                Cached0Data(Cached0Data next_) {
                    this.next_ = next_;
                }

                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

            }
        }
    }
}
