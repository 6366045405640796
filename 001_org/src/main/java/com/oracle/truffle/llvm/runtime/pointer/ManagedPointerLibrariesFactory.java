/*
 * Returns an int for a receiver by routing it to one of the parent node's methods doUnchecked,
 * doNoIdentity or doChecked, together with an InteropLibrary for that receiver. A single state_0_
 * bit set records which routes are active. execute tries the active routes in order, and any miss
 * falls into executeAndSpecialize, which adds a cached library entry or widens to a more general
 * route. Each cached route keeps a lock-free linked list of at most three library entries, and
 * adopting a more general route drops the caches of the narrower ones. An uncached singleton
 * serves callers with no node tree and always uses doChecked with an uncached library.
 */
package com.oracle.truffle.llvm.runtime.pointer;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(ManagedPointerLibraries.class)
final class ManagedPointerLibrariesFactory {

    /**
     * Shared library factory: create(receiver) gives a cached library that is later matched with
     * accepts, while getUncached(receiver) gives one usable without an adopting node.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(ManagedPointerLibraries.ForeignIdentityHashNode.class)
    static final class ForeignIdentityHashNodeGen extends ManagedPointerLibraries.ForeignIdentityHashNode implements GenerateAOT.Provider {

        /**
         * Field handles that give volatile reads and compare-and-set on the three list heads, so
         * concurrent specializing threads can push entries without a lock. Each handle is bound to
         * its field by the name string, so renaming a field needs that string changed too.
         */
        static final InlineSupport.ReferenceField<ForeignIdentityHashNodeGen.UncheckedData> UNCHECKED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "unchecked_cache",
                        ForeignIdentityHashNodeGen.UncheckedData.class);
        static final InlineSupport.ReferenceField<ForeignIdentityHashNodeGen.NoIdentityData> NO_IDENTITY_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "noIdentity_cache",
                        ForeignIdentityHashNodeGen.NoIdentityData.class);
        static final InlineSupport.ReferenceField<ForeignIdentityHashNodeGen.Checked0Data> CHECKED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "checked0_cache",
                        ForeignIdentityHashNodeGen.Checked0Data.class);
        /**
         * Stateless instance that getUncached hands to every caller.
         */
        private static final ForeignIdentityHashNodeGen.Uncached UNCACHED = new ForeignIdentityHashNodeGen.Uncached();

        /**
         * Bit 0 marks AOT preparation and bit 1 marks unchecked as active. Bit 2 marks unchecked
         * as excluded after it failed, and bits 3, 4 and 5 mark noIdentity, checked0 and checked1
         * as active. CompilationFinal lets compiled code fold this value, which is why the failure
         * paths call transferToInterpreterAndInvalidate before writing it.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;
        @Child @InlineSupport.UnsafeAccessedField private ForeignIdentityHashNodeGen.UncheckedData unchecked_cache;
        @Child @InlineSupport.UnsafeAccessedField private ForeignIdentityHashNodeGen.NoIdentityData noIdentity_cache;
        @Child @InlineSupport.UnsafeAccessedField private ForeignIdentityHashNodeGen.Checked0Data checked0_cache;

        private ForeignIdentityHashNodeGen() {
        }

        @Override
        @ExplodeLoop
        int execute(Object receiver) {
            int state_0 = state_0_;
            // prepareForAOT sets only bit 0, so the first interpreted call of a prepared node goes
            // through executeAndSpecialize, which resets the whole state before specializing on
            // real values.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0                 /* is-active AOT */) {
                return executeAndSpecialize(receiver);
            }
            // Mask 0b111010 covers bits 1, 3, 4 and 5; if none is set the node is uninitialized
            // and drops to specializing below.
            if ((state_0 & 0b111010) != 0 /* is-active unchecked || noIdentity || checked0 || checked1 */) {
                if ((state_0 & 0b10) != 0 /* is-active unchecked */) {
                    // Walks at most three cells; the first whose library accepts the receiver
                    // handles it.
                    for (ForeignIdentityHashNodeGen.UncheckedData s1_ = unchecked_cache; s1_ != null; s1_ = s1_.next_) {
                        if ((s1_.interop_.accepts(receiver))) {
                            try {
                                return doUnchecked(receiver, s1_.interop_);
                            } catch (UnsupportedMessageException ex) {
                                // A failed unchecked call excludes that route from then on. For
                                // example, state 0b10 becomes 0b100 and the cache is dropped, and
                                // executeAndSpecialize, seeing bit 2, no longer tries unchecked.
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                state_0 = state_0_;
                                state_0 = state_0 & 0xfffffffd /* remove-active unchecked */;
                                state_0 = state_0 | 0b100 /* add-inactive unchecked */;
                                state_0_ = state_0;
                                unchecked_cache = null;
                                return executeAndSpecialize(receiver);
                            }
                        }
                    }
                }
                if ((state_0 & 0b1000) != 0 /* is-active noIdentity */) {
                    for (ForeignIdentityHashNodeGen.NoIdentityData s2_ = noIdentity_cache; s2_ != null; s2_ = s2_.next_) {
                        // Unlike the other routes, a cell matches only when its library also
                        // reports that the receiver has no identity; receivers with identity go on
                        // to checked0 or checked1.
                        if ((s2_.interop_.accepts(receiver)) && (!s2_.interop_.hasIdentity(receiver))) {
                            return doNoIdentity(receiver, s2_.interop_);
                        }
                    }
                }
                if ((state_0 & 0b10000) != 0 /* is-active checked0 */) {
                    for (ForeignIdentityHashNodeGen.Checked0Data s3_ = checked0_cache; s3_ != null; s3_ = s3_.next_) {
                        if ((s3_.interop_.accepts(receiver))) {
                            return doChecked(receiver, s3_.interop_);
                        }
                    }
                }
                // Installing checked1 clears all the cached routes, so when this bit is set it is
                // the only active route and handles every receiver.
                if ((state_0 & 0b100000) != 0 /* is-active checked1 */) {
                    return checked1Boundary(state_0, receiver);
                }
            }
            // No active route matched, so compiled code built on the current state is invalidated
            // before respecializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver);
        }

        /**
         * Kept out of compiled code so the uncached library lookup and call are not inlined. This
         * node is set as the encapsulating node so that library calls are attributed to it, and
         * the previous node is restored in finally even if doChecked throws.
         */
        @CompilerDirectives.TruffleBoundary
        private int checked1Boundary(int state_0, Object receiver) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode_ = encapsulating_.set(this);
            try {
                InteropLibrary interop = INTEROP_LIBRARY_.getUncached(receiver);
                return doChecked(receiver, interop);
            } finally {
                encapsulating_.set(encapsulatingNode_);
            }
        }

        /**
         * Picks the first route, in the order unchecked, noIdentity, checked0, checked1, that fits
         * the receiver and is not ruled out by a wider active route, then installs it and returns
         * its result. Routes only widen: once a later route is active, the earlier ones are not
         * tried again.
         */
        private int executeAndSpecialize(Object receiver) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                // Dropping the AOT state and rereading it makes specialization start from zero.
                this.resetAOT_();
                state_0 = state_0_;
            }
            // unchecked is tried only while no wider route is active and it has not failed before.
            if ((state_0 & 0b111000) == 0 /* is-not-active noIdentity && checked0 && checked1 */ && (state_0 & 0b100) == 0 /* is-not-inactive unchecked */) {
                // The loop repeats the whole lookup when another thread changed the list head
                // between the volatile read and the compare-and-set.
                while (true) {
                    int count1_ = 0;
                    ForeignIdentityHashNodeGen.UncheckedData head = UNCHECKED_CACHE_UPDATER.getVolatile(this);
                    ForeignIdentityHashNodeGen.UncheckedData curr = head;
                    ForeignIdentityHashNodeGen.UncheckedData next = null;
                    for (; curr != null; curr = curr.next_, count1_++) {
                        if (curr.interop_.accepts(receiver)) {
                            break;
                        }
                    }
                    if (curr == null) {
                        // Counts 0, 1 and 2 allow a new cell, so the list holds at most three. A
                        // fourth receiver rejected by all three cells leaves curr null and moves
                        // on to noIdentity.
                        if (count1_ < 3) {
                            // The new cell points at the current head and becomes the head only if
                            // the compare-and-set finds that head unchanged.
                            curr = this.insert(new ForeignIdentityHashNodeGen.UncheckedData(head));
                            InteropLibrary interop = curr.insert((ManagedPointerLibrariesFactory.INTEROP_LIBRARY_.create(receiver)));
                            Objects.requireNonNull(interop, "A specialization cache returned a default value. " + "The cache initializer must never return a default value for this cache. Use" + " @Cached(neverDefault=false) to allow default values for this cached value or make" + " sure the cache initializer never returns the default value.");
                            curr.interop_ = interop;
                            if ((UNCHECKED_CACHE_UPDATER.compareAndSet(this, head, curr))) {
                                state_0 = state_0 | 0b10 /* add-active unchecked */;
                                state_0_ = state_0;
                            } else {
                                // The race was lost, so the new cell is discarded and the list is
                                // searched again, possibly finding the cell the other thread
                                // added.
                                continue;
                            }
                        }
                    }
                    if (curr != null) {
                        try {
                            return doUnchecked(receiver, curr.interop_);
                        } catch (UnsupportedMessageException ex) {
                            // Same exclusion as in execute: bit 2 is set and the recursive call
                            // resumes with noIdentity or a later route.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            state_0 = state_0_;
                            state_0 = state_0 & 0xfffffffd /* remove-active unchecked */;
                            state_0 = state_0 | 0b100 /* add-inactive unchecked */;
                            state_0_ = state_0;
                            unchecked_cache = null;
                            return executeAndSpecialize(receiver);
                        }
                    }
                    break;
                }
            }
            // noIdentity is skipped once checked0 or checked1 is active.
            if ((state_0 & 0b110000) == 0 /* is-not-active checked0 && checked1 */) {
                while (true) {
                    int count5_ = 0;
                    ForeignIdentityHashNodeGen.NoIdentityData head = NO_IDENTITY_CACHE_UPDATER.getVolatile(this);
                    ForeignIdentityHashNodeGen.NoIdentityData curr = head;
                    ForeignIdentityHashNodeGen.NoIdentityData next = null;
                    for (; curr != null; curr = curr.next_, count5_++) {
                        if (curr.interop_.accepts(receiver) && !curr.interop_.hasIdentity(receiver)) {
                            break;
                        }
                    }
                    if (curr == null) {
                        // The library is created before the limit check because hasIdentity needs
                        // it to decide whether this route fits. A receiver with identity, or a
                        // full list, falls through to checked0.
                        InteropLibrary interop = this.insert((ManagedPointerLibrariesFactory.INTEROP_LIBRARY_.create(receiver)));
                        if (!interop.hasIdentity(receiver) && count5_ < 3) {
                            curr = this.insert(new ForeignIdentityHashNodeGen.NoIdentityData(head));
                            Objects.requireNonNull(curr.insert(interop), "A specialization cache returned a default value. " + "The cache initializer must never return a default value for this cache. Use" + " @Cached(neverDefault=false) to allow default values for this cached value or make" + " sure the cache initializer never returns the default value.");
                            curr.interop_ = interop;
                            if ((NO_IDENTITY_CACHE_UPDATER.compareAndSet(this, head, curr))) {
                                // Installing noIdentity replaces unchecked: its cache is dropped
                                // and bit 1 cleared, and bit 3 alone now keeps unchecked from
                                // being tried.
                                unchecked_cache = null;
                                state_0 = state_0 & 0xfffffffd /* remove-active unchecked */;
                                state_0 = state_0 | 0b1000 /* add-active noIdentity */;
                                state_0_ = state_0;
                            } else {
                                continue;
                            }
                        }
                    }
                    if (curr != null) {
                        return doNoIdentity(receiver, curr.interop_);
                    }
                    break;
                }
            }
            // checked0 caches up to three libraries matched only by accepts, with no identity
            // condition.
            if ((state_0 & 0b100000) == 0 /* is-not-active checked1 */) {
                while (true) {
                    int count11_ = 0;
                    ForeignIdentityHashNodeGen.Checked0Data head = CHECKED0_CACHE_UPDATER.getVolatile(this);
                    ForeignIdentityHashNodeGen.Checked0Data curr = head;
                    ForeignIdentityHashNodeGen.Checked0Data next = null;
                    for (; curr != null; curr = curr.next_, count11_++) {
                        if (curr.interop_.accepts(receiver)) {
                            break;
                        }
                    }
                    if (curr == null) {
                        if (count11_ < 3) {
                            curr = this.insert(new ForeignIdentityHashNodeGen.Checked0Data(head));
                            InteropLibrary interop = curr.insert((ManagedPointerLibrariesFactory.INTEROP_LIBRARY_.create(receiver)));
                            Objects.requireNonNull(interop, "A specialization cache returned a default value. " + "The cache initializer must never return a default value for this cache. Use" + " @Cached(neverDefault=false) to allow default values for this cached value or make" + " sure the cache initializer never returns the default value.");
                            curr.interop_ = interop;
                            if ((CHECKED0_CACHE_UPDATER.compareAndSet(this, head, curr))) {
                                unchecked_cache = null;
                                noIdentity_cache = null;
                                // 0xfffffff5 clears bits 1 and 3. For example, state 0b1010
                                // becomes 0, then 0b10000 once checked0 is added.
                                state_0 = state_0 & 0xfffffff5 /* remove-active unchecked, noIdentity */;
                                state_0 = state_0 | 0b10000 /* add-active checked0 */;
                                state_0_ = state_0;
                            } else {
                                continue;
                            }
                        }
                    }
                    if (curr != null) {
                        return doChecked(receiver, curr.interop_);
                    }
                    break;
                }
            }
            // Every cached route is full or ruled out, so the node switches to checked1 and looks
            // up an uncached library on each call.
            InteropLibrary interop = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode_ = encapsulating_.set(this);
            try {
                interop = ManagedPointerLibrariesFactory.INTEROP_LIBRARY_.getUncached(receiver);
                // All caches are dropped and 0xffffffe5 clears bits 1, 3 and 4, keeping bit 2 if
                // it is set. From then on execute only takes checked1Boundary.
                unchecked_cache = null;
                noIdentity_cache = null;
                checked0_cache = null;
                state_0 = state_0 & 0xffffffe5 /* remove-active unchecked, noIdentity, checked0 */;
                state_0 = state_0 | 0b100000 /* add-active checked1 */;
                state_0_ = state_0;
                return doChecked(receiver, interop);
            } finally {
                encapsulating_.set(encapsulatingNode_);
            }
        }

        /**
         * Only marks the node as AOT-prepared, and a second call does nothing. The assert requires
         * the tree lock to be held when the node is adoptable.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            int state_0 = state_0_;
            state_0 = state_0 | 0b1 /* add-active AOT */;
            state_0_ = state_0;
        }

        /**
         * Resets every state bit, including any route bits set alongside AOT, but only when bit 0
         * is set.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            state_0_ = 0;
        }

        /**
         * Each call returns a fresh node with state 0, which specializes on its first execute.
         */
        @NeverDefault
        public static ManagedPointerLibraries.ForeignIdentityHashNode create() {
            return new ForeignIdentityHashNodeGen();
        }

        @NeverDefault
        public static ManagedPointerLibraries.ForeignIdentityHashNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ManagedPointerLibraries.ForeignIdentityHashNode.class)
        @DenyReplace
        private static final class UncheckedData extends Node implements DSLSupport.SpecializationDataNode {

            @Child ForeignIdentityHashNodeGen.UncheckedData next_;
            @Child InteropLibrary interop_;

            UncheckedData(ForeignIdentityHashNodeGen.UncheckedData next_) {
                this.next_ = next_;
            }

        }

        @GeneratedBy(ManagedPointerLibraries.ForeignIdentityHashNode.class)
        @DenyReplace
        private static final class NoIdentityData extends Node implements DSLSupport.SpecializationDataNode {

            @Child ForeignIdentityHashNodeGen.NoIdentityData next_;
            @Child InteropLibrary interop_;

            NoIdentityData(ForeignIdentityHashNodeGen.NoIdentityData next_) {
                this.next_ = next_;
            }

        }

        @GeneratedBy(ManagedPointerLibraries.ForeignIdentityHashNode.class)
        @DenyReplace
        private static final class Checked0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child ForeignIdentityHashNodeGen.Checked0Data next_;
            @Child InteropLibrary interop_;

            Checked0Data(ForeignIdentityHashNodeGen.Checked0Data next_) {
                this.next_ = next_;
            }

        }

        @GeneratedBy(ManagedPointerLibraries.ForeignIdentityHashNode.class)
        @DenyReplace
        private static final class Uncached extends ManagedPointerLibraries.ForeignIdentityHashNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            int execute(Object receiver) {
                return doChecked(receiver, ManagedPointerLibrariesFactory.INTEROP_LIBRARY_.getUncached(receiver));
            }

        }
    }
}
