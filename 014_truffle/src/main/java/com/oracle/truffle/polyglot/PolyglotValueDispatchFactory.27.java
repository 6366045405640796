/*
 * Runs GetHashValueNode.doCached for a receiver and chooses the InteropLibrary passed to it by how
 * many receiver kinds the node has seen. A receiver first goes to an inline cache. The cache is a
 * linked list of up to five Cached0Data entries, each holding a library made for an earlier
 * receiver and found by its accepts check. When a sixth kind arrives, the list is dropped and
 * every later call uses the uncached library behind a boundary. The int state_0_ marks the active
 * mode in bits 0 and 1, and its higher bits hold the profile and conversion state of the uncached
 * mode; each cache entry keeps the same kind of state in its own int.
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
     * Resolved once for the class: executeAndSpecialize creates a cached library from it for each
     * new receiver, and the uncached mode asks it for a library on every call.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(PolyglotValueDispatch.InteropValue.class)
    static final class InteropValueFactory {

        @GeneratedBy(PolyglotValueDispatch.InteropValue.GetHashValueNode.class)
        static final class GetHashValueNodeGen extends PolyglotValueDispatch.InteropValue.GetHashValueNode {

            /**
             * Updates the per-entry cached0_state_0_ int; the sub-updaters below split its bits
             * among the inlined nodes of the cached mode.
             */
            private static final InlineSupport.StateField CACHED0__GET_HASH_VALUE_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(GetHashValueNodeGen.Cached0Data.lookup_(), "cached0_state_0_");
            /**
             * Updates the node's own state_0_. Its bits 0 and 1 are mode flags, so the uncached
             * mode's inlined nodes start at bit 2.
             */
            private static final InlineSupport.StateField STATE_0_GetHashValueNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Lets executeAndSpecialize read the list head with a volatile load and swap it with
             * compare-and-set, so two threads adding entries at once cannot both succeed against
             * the same head.
             */
            static final InlineSupport.ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", Cached0Data.class);
            /**
             * In each entry's state, bits 0 to 2 belong to this conversion node, bits 3 and 4 to
             * the host conversion, bit 5 to the unsupported profile and bit 6 to the invalid-key
             * profile. These static instances hold no state themselves and read it from whichever
             * entry is passed as the node.
             */
            private static final PolyglotLanguageContext.ToGuestValueNode INLINED_CACHED0_TO_GUEST_KEY_ = PolyglotLanguageContextFactory.ToGuestValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToGuestValueNode.class, CACHED0__GET_HASH_VALUE_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 3), InlineSupport.ReferenceField.create(GetHashValueNodeGen.Cached0Data.lookup_(), "cached0_toGuestKey__field1_", Object.class)));
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED0_TO_HOST_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, CACHED0__GET_HASH_VALUE_NODE_CACHED0_STATE_0_UPDATER.subUpdater(3, 2), InlineSupport.ReferenceField.create(GetHashValueNodeGen.Cached0Data.lookup_(), "cached0_toHost__field1_", Object.class)));
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__GET_HASH_VALUE_NODE_CACHED0_STATE_0_UPDATER.subUpdater(5, 1)));
            private static final InlinedBranchProfile INLINED_CACHED0_INVALID_KEY_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__GET_HASH_VALUE_NODE_CACHED0_STATE_0_UPDATER.subUpdater(6, 1)));
            /**
             * For the uncached mode the layout is shifted into state_0_: bits 2 to 4 here, bits 5
             * and 6 for the host conversion, and bits 7 and 8 for the two profiles. This node
             * itself is passed as their node.
             */
            private static final PolyglotLanguageContext.ToGuestValueNode INLINED_CACHED1_TO_GUEST_KEY_ = PolyglotLanguageContextFactory.ToGuestValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToGuestValueNode.class, STATE_0_GetHashValueNode_UPDATER.subUpdater(2, 3), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached1_toGuestKey__field1_", Object.class)));
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED1_TO_HOST_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, STATE_0_GetHashValueNode_UPDATER.subUpdater(5, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached1_toHost__field1_", Object.class)));
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_GetHashValueNode_UPDATER.subUpdater(7, 1)));
            private static final InlinedBranchProfile INLINED_CACHED1_INVALID_KEY_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_GetHashValueNode_UPDATER.subUpdater(8, 1)));

            /**
             * Read and written without locking; it is compilation-final, so compiled code treats
             * it as a constant and every change must follow a deoptimizing transfer to the
             * interpreter.
             */
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_0_;
            /**
             * Head of the cache list, newest entry first; it is null before the first call and
             * again after the switch to the uncached mode.
             */
            @Node.Child
            @InlineSupport.UnsafeAccessedField
            private GetHashValueNodeGen.Cached0Data cached0_cache;
            /**
             * Object slot used by INLINED_CACHED1_TO_GUEST_KEY_ through its ReferenceField; the
             * cached mode keeps the same slot in each entry.
             */
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private Object cached1_toGuestKey__field1_;
            /**
             * Object slot used by INLINED_CACHED1_TO_HOST_ in the same way.
             */
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private Object cached1_toHost__field1_;

            /**
             * Private; instances come from create.
             */
            private GetHashValueNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            /**
             * Fast path that tries each mode whose bit is set and falls back to specialization
             * when none matches. ExplodeLoop unrolls the walk over the list, which holds at most
             * five entries.
             */
            @Override
            @ExplodeLoop
            protected Object executeImpl(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                int state_0 = this.state_0_;
                // A state with neither bit set means no call has specialized yet.
                if ((state_0 & 0b11) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                    if ((state_0 & 0b1) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                        // The first entry whose library accepts the receiver handles the call, and
                        // the entry itself is passed as the node so the inlined profiles use its
                        // state.
                        for (GetHashValueNodeGen.Cached0Data cached = this.cached0_cache; cached != null; cached = cached.next_) {
                            if (cached.hashes_.accepts(receiver)) {
                                return PolyglotValueDispatch.InteropValue.GetHashValueNode.doCached(context, receiver, arguments, cached, cached.hashes_, INLINED_CACHED0_TO_GUEST_KEY_, INLINED_CACHED0_TO_HOST_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_INVALID_KEY_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                        // Once bit 1 is set no receiver can miss, so this path always returns.
                        return cached1Boundary(state_0, context, receiver, arguments);
                    }
                }
                // Reached on the first call or when no cached entry accepts the receiver;
                // invalidating first keeps compiled code from relying on the old state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, receiver, arguments);
            }

            /**
             * The uncached library is looked up per receiver, so the call is kept out of partial
             * evaluation behind this boundary.
             */
            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(int state_0, PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                // Bind the encapsulating node reference
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                // Makes this node the current encapsulating node for the call, because the
                // uncached library is not itself in the tree; the finally block restores the
                // previous node even when doCached throws.
                Node prev_ = encapsulating_.set(this);
                try {
                    return PolyglotValueDispatch.InteropValue.GetHashValueNode.doCached(context, receiver, arguments, this, INTEROP_LIBRARY_.getUncached(receiver), INLINED_CACHED1_TO_GUEST_KEY_, INLINED_CACHED1_TO_HOST_, INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_INVALID_KEY_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Finds or adds a cache entry for the receiver, or switches the node for good to the
             * uncached mode, then runs doCached with the chosen library. The loop repeats only
             * after a lost compare-and-set.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext context, Object receiver, Object[] arguments) {
                int state_0 = this.state_0_;
                // Skipped entirely once bit 1 is set, since the uncached mode handles every
                // receiver.
                for (GetHashValueNodeGen.Cached0Data cached0_ = null; (state_0 & 0b10) == 0 /* is-not doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */;) {
                    int count0_ = 0;
                    {
                        GetHashValueNodeGen.Cached0Data next_ = null;
                        // cached0__ keeps the head read here; it becomes the next link of a new
                        // entry and is the value the compare-and-set expects.
                        for (GetHashValueNodeGen.Cached0Data cached0__ = cached0_ = CACHED0_CACHE_UPDATER.getVolatile(this); cached0_ != null; cached0_ = cached0_.next_) {
                            count0_++;
                            if (cached0_.hashes_.accepts(receiver)) {
                                break;
                            }
                        }
                        if (cached0_ == null) {
                            // Example: with four entries count0_ is 4 and a fifth entry is added;
                            // with five entries count0_ is 5, cached0_ stays null and control
                            // falls through to the uncached mode.
                            if (count0_ < (5)) {
                                // The new entry goes in front of the old head and is adopted as a
                                // child, so the library inserted into it also joins the tree.
                                cached0_ = insert(new GetHashValueNodeGen.Cached0Data(cached0__));
                                InteropLibrary hashes__ = (cached0_.insert((INTEROP_LIBRARY_.create(receiver))));
                                // A null library would make later accepts checks fail, so it is
                                // rejected here with a message.
                                cached0_.hashes_ = (Objects.requireNonNull(hashes__, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile)' cache 'hashes' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'."));
                                next_ = (cached0_);
                                // If another thread changed the head after it was read, this entry
                                // is dropped and the walk restarts from the new head, which may
                                // already hold an accepting entry.
                                if (!CACHED0_CACHE_UPDATER.compareAndSet(this, cached0__, next_)) {
                                    /* We lost the CAS, let some other thread continue and retry. */ continue;
                                }
                                // Masking 1 with 0b11 leaves 1, so this step only sets bit 0.
                                state_0 = state_0 | (1 /* add-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */ & 0b11) /* remove-inactive doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */;
                                this.state_0_ = state_0;
                            }
                        }
                    }
                    // Holds either an existing accepting entry or the one just added.
                    if (cached0_ != null) {
                        return PolyglotValueDispatch.InteropValue.GetHashValueNode.doCached(context, receiver, arguments, cached0_, cached0_.hashes_, INLINED_CACHED0_TO_GUEST_KEY_, INLINED_CACHED0_TO_HOST_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_INVALID_KEY_);
                    }
                    // Reached only when the list is full and no entry accepts the receiver.
                    break;
                }
                /* Uncached */
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary hashes__ = (INTEROP_LIBRARY_.getUncached(receiver));
                    // Dropping the list lets its entries be collected. Together with clearing bit
                    // 0, it keeps the fast path from walking the list again; for example, state
                    // 0b01 becomes 0b10.
                    this.cached0_cache = null;
                    state_0 = state_0 & 0xfffffffe /* remove-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */;
                    state_0 = state_0 | 0b10 /* add-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */;
                    this.state_0_ = state_0;
                    // Passes this node as the node for the uncached mode's inlined profiles, so
                    // their bits live in state_0_.
                    return PolyglotValueDispatch.InteropValue.GetHashValueNode.doCached(context, receiver, arguments, this, hashes__, INLINED_CACHED1_TO_GUEST_KEY_, INLINED_CACHED1_TO_HOST_, INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_INVALID_KEY_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Reports cost from the mode bits and the list length: no bit set gives UNINITIALIZED,
             * one bit with at most one entry gives MONOMORPHIC, and anything else gives
             * POLYMORPHIC.
             */
            @Override
            public NodeCost getCost() {
                int state_0 = this.state_0_;
                if ((state_0 & 0b11) == 0 /* doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                    return NodeCost.UNINITIALIZED;
                } else if (((state_0 & 0b11) & ((state_0 & 0b11) - 1)) == 0 /* is-single-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToGuestValueNode, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                    // Reached when x & (x - 1) is zero for the two mode bits, which means only one
                    // bit is set; for example, 0b10 & 0b01 is 0. In the uncached mode the list is
                    // null, so that mode reports MONOMORPHIC.
                    GetHashValueNodeGen.Cached0Data cached0 = this.cached0_cache;
                    // Example: bit 0 set with two entries fails this test and falls through to
                    // POLYMORPHIC.
                    if ((cached0 == null || cached0.next_ == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

            /**
             * One cache entry: an accepting library, the state word and object slots for its
             * inlined nodes, and the link to the older entry. DenyReplace keeps it from being
             * replaced in the tree.
             */
            @GeneratedBy(PolyglotValueDispatch.InteropValue.GetHashValueNode.class)
            @DenyReplace
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child
                GetHashValueNodeGen.Cached0Data next_;
                @CompilerDirectives.CompilationFinal
                @InlineSupport.UnsafeAccessedField
                private int cached0_state_0_;
                @Node.Child
                InteropLibrary hashes_;
                @CompilerDirectives.CompilationFinal
                @InlineSupport.UnsafeAccessedField
                private Object cached0_toGuestKey__field1_;
                @CompilerDirectives.CompilationFinal
                @InlineSupport.UnsafeAccessedField
                private Object cached0_toHost__field1_;

                /**
                 * Taking the current head as next_ puts the newest entry first.
                 */
                Cached0Data(GetHashValueNodeGen.Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    // Entries are bookkeeping for the parent node, whose getCost reports the real
                    // cost.
                    return NodeCost.NONE;
                }

                /**
                 * Gives the StateField and ReferenceField declared in the outer node access to
                 * this class's private fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

            /**
             * The only way to build the node; the constructor call it makes cannot yield null, as
             * NeverDefault declares.
             */
            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.GetHashValueNode create(PolyglotValueDispatch.InteropValue value) {
                return new GetHashValueNodeGen(value);
            }

        }

    }
}
