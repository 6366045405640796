/*
 * Computes an int hash for a foreign object through the interop library, choosing among three
 * cached strategies (doUnchecked, doNoIdentity, doChecked) and an uncached doChecked fallback. The
 * node keeps one bit set of active strategies and one of excluded strategies. execute tries the
 * cached interop libraries of each active strategy in order. When none applies,
 * executeAndSpecialize, under the node lock, adds a library entry or moves on to a more general
 * strategy, dropping and excluding the earlier ones. A shared Uncached instance always calls
 * doChecked with an uncached library.
 */
package com.oracle.truffle.llvm.runtime.pointer;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(ManagedPointerLibraries.class)
final class ManagedPointerLibrariesFactory {

    /**
     * Shared factory for InteropLibrary; create builds a cached library specialized to one
     * receiver, getUncached returns one that works for any receiver.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(ManagedPointerLibraries.ForeignIdentityHashNode.class)
    static final class ForeignIdentityHashNodeGen extends com.oracle.truffle.llvm.runtime.pointer.ManagedPointerLibraries.ForeignIdentityHashNode implements GenerateAOT.Provider {

        private static final ForeignIdentityHashNodeGen.Uncached UNCACHED = new ForeignIdentityHashNodeGen.Uncached();

        /**
         * Bit 0 marks the AOT-prepared state; bits 1 to 4 mark doUnchecked, doNoIdentity, cached
         * doChecked and uncached doChecked as active. Compiled code treats the value as constant,
         * so every change must first invalidate.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Bit 0 excludes doUnchecked, bit 1 doNoIdentity, bit 2 cached doChecked; an excluded
         * strategy is never specialized again on this node.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;

        /**
         * Heads of singly linked lists of cached libraries, one list per strategy; new entries are
         * prepended, and each list holds at most three.
         */
        @Child private ForeignIdentityHashNodeGen.UncheckedData uncheckedCache;
        @Child private ForeignIdentityHashNodeGen.NoIdentityData noIdentityCache;
        @Child private ForeignIdentityHashNodeGen.CheckedData checkedCache;

        private ForeignIdentityHashNodeGen() {
        }

        @ExplodeLoop
        @Override
        int execute(Object arg0Value) {
            int state = stateBits;
            // A node prepared for AOT but never run has no real profile, so the first interpreted
            // call respecializes, which also clears the AOT bit.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(arg0Value);
            }
            // Mask 0b11110 checks bits 1 to 4 at once, skipping all the list walks when no
            // strategy is active yet.
            if ((state & 0b11110) != 0 /* is-active doUnchecked(Object, InteropLibrary) || doNoIdentity(Object, InteropLibrary) || doChecked(Object, InteropLibrary) || uncached doChecked(Object, InteropLibrary) */) {
                if ((state & 0b10) != 0 /* is-active doUnchecked(Object, InteropLibrary) */) {
                    for (ForeignIdentityHashNodeGen.UncheckedData cur0x = this.uncheckedCache; cur0x != null; cur0x = cur0x.next) {
                        if ((cur0x.interop.accepts(arg0Value))) {
                            try {
                                return doUnchecked(arg0Value, cur0x.interop);
                            } catch (UnsupportedMessageException ex) {
                                // doUnchecked failing with UnsupportedMessageException means that
                                // strategy cannot serve this node. It is excluded and its cache
                                // dropped under the lock, then the call is redone on the general
                                // path.
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                Lock lock = getLock();
                                lock.lock();
                                try {
                                    this.excludeBits |= 0b1 /* add-exclude doUnchecked(Object, InteropLibrary) */;
                                    this.stateBits &= ~0b10 /* remove-active doUnchecked(Object, InteropLibrary) */;
                                    this.uncheckedCache = null;
                                } finally {
                                    lock.unlock();
                                }
                                return executeAndSpecialize(arg0Value);
                            }
                        }
                    }
                }
                if ((state & 0b100) != 0 /* is-active doNoIdentity(Object, InteropLibrary) */) {
                    for (ForeignIdentityHashNodeGen.NoIdentityData cur0x = this.noIdentityCache; cur0x != null; cur0x = cur0x.next) {
                        // An entry serves only receivers it accepts that also report no identity;
                        // a receiver with identity falls through to doChecked.
                        if ((cur0x.interop.accepts(arg0Value)) && (!cur0x.interop.hasIdentity(arg0Value))) {
                            return doNoIdentity(arg0Value, cur0x.interop);
                        }
                    }
                }
                if ((state & 0b1000) != 0 /* is-active doChecked(Object, InteropLibrary) */) {
                    for (ForeignIdentityHashNodeGen.CheckedData cur0x = this.checkedCache; cur0x != null; cur0x = cur0x.next) {
                        if ((cur0x.interop.accepts(arg0Value))) {
                            return doChecked(arg0Value, cur0x.interop);
                        }
                    }
                }
                if ((state & 0b10000) != 0 /* is-active uncached doChecked(Object, InteropLibrary) */) {
                    // Once uncached doChecked is active, receivers the cached lists did not accept
                    // are handled here. The boundary keeps the uncached interop dispatch out of
                    // compiled code.
                    return checkedBoundary(state, arg0Value);
                }
            }
            // No active strategy applied, so compiled code is invalidated and the node
            // respecializes for this argument.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        @CompilerDirectives.TruffleBoundary
        private int checkedBoundary(int state, Object arg0Value) {
            // Makes this node the current encapsulating node while the uncached library runs, and
            // restores the previous node in finally, even on exception.
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulating = encapsulating_.set(this);
            try {
                InteropLibrary uncachedInterop = INTEROP_LIBRARY.getUncached(arg0Value);
                return doChecked(arg0Value, uncachedInterop);
            } finally {
                encapsulating_.set(encapsulating);
            }
        }

        /**
         * Chooses and installs a strategy for the argument while holding the node lock, trying
         * doUnchecked, doNoIdentity, cached doChecked, then uncached doChecked, and skipping
         * excluded ones. The chosen strategy is called after the lock is released.
         */
        private int executeAndSpecialize(Object arg0Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                if ((this.stateBits & 0b1) != 0 /* is-active AOT */) {
                    this.resetAot_();
                }
                int state = this.stateBits;
                int exclude = this.excludeBits;
                if ((exclude & 0b1) == 0 /* is-not-exclude doUnchecked(Object, InteropLibrary) */) {
                    int uncheckedCount_ = 0;
                    ForeignIdentityHashNodeGen.UncheckedData cur0x = this.uncheckedCache;
                    if ((state & 0b10) != 0 /* is-active doUnchecked(Object, InteropLibrary) */) {
                        // Walks the list counting rejecting entries; if it ends on null, the count
                        // is the list length.
                        while (cur0x != null && !(cur0x.interop.accepts(arg0Value))) {
                            cur0x = cur0x.next;
                            uncheckedCount_++;
                        }
                    }
                    if (cur0x == null) {
                        // Caps each list at three entries. With three entries that all reject the
                        // argument, the count is 3, nothing is added, cur0x stays null, and
                        // control moves to the next strategy.
                        if (uncheckedCount_ < 3) {
                            cur0x = this.insert(new ForeignIdentityHashNodeGen.UncheckedData(this.uncheckedCache));
                            cur0x.interop = cur0x.insertAccessor((INTEROP_LIBRARY.create(arg0Value)));
                            // The fence makes the new entry's interop field visible before the
                            // entry is published through uncheckedCache, which execute reads
                            // without the lock.
                            MemoryFence.storeStore();
                            this.uncheckedCache = cur0x;
                            this.stateBits = state |= 0b10 /* add-active doUnchecked(Object, InteropLibrary) */;
                        }
                    }
                    if (cur0x != null) {
                        try {
                            // The interop call runs with the lock released. hasLock is cleared so
                            // the outer finally does not unlock a second time.
                            lock.unlock();
                            hasLock = false;
                            return doUnchecked(arg0Value, cur0x.interop);
                        } catch (UnsupportedMessageException ex) {
                            // The lock was released before the call, so it is taken again just for
                            // the exclude update and released before the recursive call, which
                            // takes it itself.
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            lock.lock();
                            try {
                                this.excludeBits |= 0b1 /* add-exclude doUnchecked(Object, InteropLibrary) */;
                                this.stateBits &= ~0b10 /* remove-active doUnchecked(Object, InteropLibrary) */;
                                this.uncheckedCache = null;
                            } finally {
                                lock.unlock();
                            }
                            return executeAndSpecialize(arg0Value);
                        }
                    }
                }
                if ((exclude & 0b10) == 0 /* is-not-exclude doNoIdentity(Object, InteropLibrary) */) {
                    int noIdentityCount_ = 0;
                    ForeignIdentityHashNodeGen.NoIdentityData cur1x = this.noIdentityCache;
                    if ((state & 0b100) != 0 /* is-active doNoIdentity(Object, InteropLibrary) */) {
                        while (cur1x != null && (!(cur1x.interop.accepts(arg0Value)) || (cur1x.interop.hasIdentity(arg0Value)))) {
                            cur1x = cur1x.next;
                            noIdentityCount_++;
                        }
                    }
                    if (cur1x == null) {
                        // The library is built before it is known whether an entry will be added,
                        // because hasIdentity must be asked first.
                        InteropLibrary interop = this.insert(INTEROP_LIBRARY.create(arg0Value));
                        if (!interop.hasIdentity(arg0Value) && noIdentityCount_ < 3) {
                            cur1x = this.insert(new ForeignIdentityHashNodeGen.NoIdentityData(this.noIdentityCache));
                            cur1x.interop = cur1x.insertAccessor((interop));
                            MemoryFence.storeStore();
                            this.noIdentityCache = cur1x;
                            // Adding a doNoIdentity entry makes doNoIdentity replace doUnchecked:
                            // doUnchecked is excluded, its cache dropped and its active bit
                            // cleared in the same update.
                            this.excludeBits = exclude |= 0b1 /* add-exclude doUnchecked(Object, InteropLibrary) */;
                            this.uncheckedCache = null;
                            this.stateBits = state = (state & ~0b10) /* remove-active doUnchecked(Object, InteropLibrary) */ |
                                            0b100 /* add-active doNoIdentity(Object, InteropLibrary) */;
                        }
                    }
                    if (cur1x != null) {
                        lock.unlock();
                        hasLock = false;
                        return doNoIdentity(arg0Value, cur1x.interop);
                    }
                }
                if ((exclude & 0b100) == 0 /* is-not-exclude doChecked(Object, InteropLibrary) */) {
                    int checkedCount_ = 0;
                    ForeignIdentityHashNodeGen.CheckedData cur2x = this.checkedCache;
                    if ((state & 0b1000) != 0 /* is-active doChecked(Object, InteropLibrary) */) {
                        while (cur2x != null && !(cur2x.interop.accepts(arg0Value))) {
                            cur2x = cur2x.next;
                            checkedCount_++;
                        }
                    }
                    if (cur2x == null) {
                        if (checkedCount_ < 3) {
                            cur2x = this.insert(new ForeignIdentityHashNodeGen.CheckedData(this.checkedCache));
                            cur2x.interop = cur2x.insertAccessor((INTEROP_LIBRARY.create(arg0Value)));
                            MemoryFence.storeStore();
                            this.checkedCache = cur2x;
                            // A cached doChecked entry replaces both earlier strategies, so both
                            // are excluded and their caches dropped.
                            this.excludeBits = exclude |= 0b1 /* add-exclude doUnchecked(Object, InteropLibrary) */ | 0b10 /* add-exclude doNoIdentity(Object, InteropLibrary) */;
                            this.uncheckedCache = null;
                            this.noIdentityCache = null;
                            this.stateBits = state = (state & ~0b10) /* remove-active doUnchecked(Object, InteropLibrary) */ & ~
                                            0b100 /* remove-active doNoIdentity(Object, InteropLibrary) */ | 0b1000 /* add-active doChecked(Object, InteropLibrary) */;
                        }
                    }
                    if (cur2x != null) {
                        lock.unlock();
                        hasLock = false;
                        return doChecked(arg0Value, cur2x.interop);
                    }
                }
                InteropLibrary uncachedInterop = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulating = encapsulating_.set(this);
                try {
                    uncachedInterop = INTEROP_LIBRARY.getUncached(arg0Value);
                    // Falling back to the uncached library excludes all three cached strategies
                    // and drops their lists. From then on execute tries no list and always uses
                    // checkedBoundary.
                    this.excludeBits = exclude |= 0b1 /* add-exclude doUnchecked(Object, InteropLibrary) */ |
                                    0b10 /* add-exclude doNoIdentity(Object, InteropLibrary) */ |
                                    0b100 /* add-exclude doChecked(Object, InteropLibrary) */;
                    this.uncheckedCache = null;
                    this.noIdentityCache = null;
                    this.checkedCache = null;
                    this.stateBits = state = (state & ~0b10) /* remove-active doUnchecked(Object, InteropLibrary) */ & ~
                                    0b100 /* remove-active doNoIdentity(Object, InteropLibrary) */ & ~
                                    0b1000 /* remove-active doChecked(Object, InteropLibrary) */ | 0b10000 /* add-active uncached doChecked(Object, InteropLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return doChecked(arg0Value, uncachedInterop);
                } finally {
                    encapsulating_.set(encapsulating);
                }
            } finally {
                // Unlocks only on paths that returned or threw while still holding the lock; each
                // call path has already unlocked itself.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.stateBits;
            // No strategy bit among bits 1 to 4 means the node has not yet been specialized.
            if ((state & 0b11110) == 0 /* no specialization active */) {
                return NodeCost.UNINITIALIZED;
            }
            // x & (x - 1) clears the lowest set bit, so a zero result means exactly one strategy
            // is active. For example, 0b1000 & 0b0111 is 0, while 0b1100 & 0b1011 is 0b1000.
            if ((state & 0b11110 & ((state & 0b11110) - 1)) == 0 /* exactly one specialization active */) {
                ForeignIdentityHashNodeGen.UncheckedData uncheckedCache_ = this.uncheckedCache;
                ForeignIdentityHashNodeGen.NoIdentityData noIdentityCache_ = this.noIdentityCache;
                ForeignIdentityHashNodeGen.CheckedData checkedCache_ = this.checkedCache;
                if ((uncheckedCache_ == null || uncheckedCache_.next == null) && (noIdentityCache_ == null || noIdentityCache_.next == null)
                                && (checkedCache_ == null || checkedCache_.next == null)) {
                    // Monomorphic only when, in addition, every cache list holds at most one
                    // entry.
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Adoptable nodes must hold the node lock while being prepared for AOT.
            assert (!isAdoptable()) || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.stateBits;
            if ((state & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            // Only sets the AOT bit; the first interpreted execute then respecializes, and
            // resetAot_ clears it.
            this.stateBits = state |= 0b1 /* add-active AOT */;
        }

        private void resetAot_() {
            int state = this.stateBits;
            if ((state & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            // Clears all active and excluded strategies so specialization starts again from
            // doUnchecked.
            this.stateBits = 0;
            this.excludeBits = 0;
        }

        /**
         * Each created node starts with no strategy active and nothing excluded.
         */
        public static ManagedPointerLibraries.ForeignIdentityHashNode create() {
            return new ForeignIdentityHashNodeGen();
        }

        /**
         * Returns one shared instance for callers that need no adopted node.
         */
        public static ManagedPointerLibraries.ForeignIdentityHashNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(ManagedPointerLibraries.ForeignIdentityHashNode.class)
        private static final class UncheckedData extends Node {

            /**
             * Link to the previously added entry; also a child, so the whole list is adopted into
             * the tree.
             */
            @Child ForeignIdentityHashNodeGen.UncheckedData next;
            @Child InteropLibrary interop;

            UncheckedData(ForeignIdentityHashNodeGen.UncheckedData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }

        @GeneratedBy(ManagedPointerLibraries.ForeignIdentityHashNode.class)
        private static final class NoIdentityData extends Node {

            @Child ForeignIdentityHashNodeGen.NoIdentityData next;
            @Child InteropLibrary interop;

            NoIdentityData(ForeignIdentityHashNodeGen.NoIdentityData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }

        @GeneratedBy(ManagedPointerLibraries.ForeignIdentityHashNode.class)
        private static final class CheckedData extends Node {

            @Child ForeignIdentityHashNodeGen.CheckedData next;
            @Child InteropLibrary interop;

            CheckedData(ForeignIdentityHashNodeGen.CheckedData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }

        }

        @GeneratedBy(ManagedPointerLibraries.ForeignIdentityHashNode.class)
        private static final class Uncached extends ManagedPointerLibraries.ForeignIdentityHashNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            int execute(Object arg0Value) {
                // Looks up an uncached library for each call and always takes the checked
                // strategy, with no profiling or caching.
                return doChecked(arg0Value, INTEROP_LIBRARY.getUncached(arg0Value));
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }
}
