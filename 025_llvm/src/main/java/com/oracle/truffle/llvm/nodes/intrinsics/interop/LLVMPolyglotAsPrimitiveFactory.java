/*
 * Six node classes each convert the value from an LLVMAsForeignNode child into one primitive by
 * calling an inherited conversion method with an InteropLibrary and a BranchProfile. Each execute
 * method evaluates the child once, then dispatches on the bit field state_0_. Bit 0b1 walks a
 * linked chain of cached libraries, one per receiver kind, and bit 0b10 calls the conversion
 * through an uncached library behind a compilation boundary. When neither fits, execution drops to
 * the interpreter, and executeAndSpecialize, holding the node lock, either prepends a chain entry
 * (three at most) or switches for good to the uncached form. getCost reads the same state and
 * chain to report the node's shape.
 */
package com.oracle.truffle.llvm.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.LLVMAsForeignNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMPolyglotAsPrimitive.class)
public final class LLVMPolyglotAsPrimitiveFactory {

    /**
     * Resolved once and shared by all six node classes. create(value) yields a library bound to
     * that value's kind, used for chain entries. getUncached(value) yields a per-call instance,
     * used once the chain has been given up.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Boolean variant. A node starts with state_0_ == 0 and no chain, and the first values it sees
     * fill the chain. A fourth distinct receiver kind sets exclude_, and from then on only the
     * uncached path is used for the rest of the node's life.
     */
    @GeneratedBy(LLVMPolyglotAsPrimitive.AsBoolean.class)
    public static final class AsBooleanNodeGen extends LLVMPolyglotAsPrimitive.AsBoolean {

        /**
         * Evaluated exactly once per execute call. Its value is passed to every later step, so the
         * child is never re-run, even when the call ends in respecialization.
         */
        @Child private LLVMAsForeignNode child;
        /**
         * Bit 0b1 means the cached-library chain is active and bit 0b10 means the uncached path is
         * active; zero means nothing has executed yet. The field is compilation-final, so compiled
         * code treats it as a constant, and every change must be preceded by invalidation.
         */
        @CompilationFinal private int state_0_;
        /**
         * Bit 0b1 is set once the chain has overflowed. After that, executeAndSpecialize skips the
         * chain entirely and never rebuilds it.
         */
        @CompilationFinal private int exclude_;

        /**
         * Head of a singly linked chain of at most three entries, newest first. It is null before
         * the first specialization and null again after the chain is dropped.
         */
        @Child private AsBoolean0Data asBoolean0_cache;
        /**
         * Shared by every call on the uncached path. It stays null until that path is first chosen
         * in executeAndSpecialize.
         */
        @CompilationFinal private BranchProfile asBoolean1_exception_;

        /**
         * The state starts at zero, so the first execution of any instance always goes through
         * executeAndSpecialize.
         */
        private AsBooleanNodeGen(LLVMAsForeignNode child) {
            this.child = child;
        }

        /**
         * The chain never exceeds three entries, so full explosion unrolls the accepts checks into
         * at most three straight-line tests in compiled code.
         */
        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Reading the field once into a local keeps every test in this call on one snapshot,
            // even if another thread respecializes in the meantime.
            int state_0 = state_0_;
            Object child_executeWithTarget_ = child.execute(frameValue);
            // A zero state means the node has never specialized, so control falls straight to the
            // slow path below.
            if (state_0 != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-active asBoolean(Object, InteropLibrary, BranchProfile) */) {
                    // Example: with entries for kinds C, B, A (newest first) and a value of kind
                    // B, accepts fails on C and succeeds on B, so B's library and profile are
                    // used.
                    for (AsBoolean0Data s1_ = asBoolean0_cache; s1_ != null; s1_ = s1_.next_) {
                        if ((s1_.interop.accepts(child_executeWithTarget_))) {
                            return asBoolean(child_executeWithTarget_, s1_.interop, s1_.exception_);
                        }
                    }
                }
                // The two bits are never set together, because the switch to the uncached path
                // clears 0b1 in the same write. So while 0b1 is set, a value that no entry accepts
                // falls through to respecialization instead of reaching this test.
                if ((state_0 & 0b10) != 0 /* is-active asBoolean(Object, InteropLibrary, BranchProfile) */) {
                    return asBoolean1Boundary(state_0, child_executeWithTarget_);
                }
            }
            // The state is about to change, so compiled code that assumed the current state_0_ is
            // discarded and execution continues in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // executeAndSpecialize returns a primitive boolean, which this method's Object return
            // type boxes.
            return executeAndSpecialize(child_executeWithTarget_);
        }

        /**
         * Keeps the uncached library call out of partial evaluation, so from compiled code it runs
         * as an ordinary Java call.
         */
        @TruffleBoundary
        private Object asBoolean1Boundary(int state_0, Object child_executeWithTarget_) {
            // An uncached library is not part of this node's tree, so this node is registered as
            // the current location for the duration of the call. The previous node is restored in
            // finally, even when the conversion throws.
            Node prev = NodeUtil.pushEncapsulatingNode(this);
            try {
                // The library is looked up from the value on every call, so any receiver kind is
                // handled without further specialization.
                return asBoolean(child_executeWithTarget_, INTEROP_LIBRARY.getUncached(child_executeWithTarget_), asBoolean1_exception_);
            } finally {
                NodeUtil.popEncapsulatingNode(prev);
            }
        }

        /**
         * Same dispatch as executeGeneric, but it returns the unboxed boolean, so callers wanting
         * a primitive avoid boxing on all three paths.
         */
        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child_executeWithTarget_ = child.execute(frameValue);
            if (state_0 != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-active asBoolean(Object, InteropLibrary, BranchProfile) */) {
                    for (AsBoolean0Data s1_ = asBoolean0_cache; s1_ != null; s1_ = s1_.next_) {
                        if ((s1_.interop.accepts(child_executeWithTarget_))) {
                            return asBoolean(child_executeWithTarget_, s1_.interop, s1_.exception_);
                        }
                    }
                }
                if ((state_0 & 0b10) != 0 /* is-active asBoolean(Object, InteropLibrary, BranchProfile) */) {
                    // Calls the primitive-returning twin of the boundary method, so this path does
                    // not box either.
                    return asBoolean1Boundary0(state_0, child_executeWithTarget_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child_executeWithTarget_);
        }

        @TruffleBoundary
        private boolean asBoolean1Boundary0(int state_0, Object child_executeWithTarget_) {
            Node prev = NodeUtil.pushEncapsulatingNode(this);
            try {
                return asBoolean(child_executeWithTarget_, INTEROP_LIBRARY.getUncached(child_executeWithTarget_), asBoolean1_exception_);
            } finally {
                NodeUtil.popEncapsulatingNode(prev);
            }
        }

        /**
         * Chooses and records the specialization for this value, then performs the conversion. It
         * is reached only after invalidation. The node lock serializes concurrent
         * respecialization, so chain edits and state writes from two threads cannot interleave.
         */
        private boolean executeAndSpecialize(Object child_executeWithTarget) {
            Lock lock = getLock();
            // Tracks whether the lock is still held, so the outer finally releases it exactly
            // once. The normal paths unlock early and clear this flag, while an exception thrown
            // before that point still gets the lock released.
            boolean hasLock = true;
            lock.lock();
            try {
                // Reread under the lock, because another thread may have changed the state since
                // the fast path read it.
                int state_0 = state_0_;
                int exclude = exclude_;
                // Once exclusion is set, the chain is never consulted again and control goes
                // straight to the uncached setup below.
                if (exclude == 0) {
                    // Counts entries that reject the value. When the walk ends without a match, it
                    // equals the chain length.
                    int count1_ = 0;
                    AsBoolean0Data s1_ = asBoolean0_cache;
                    // Without bit 0b1 the walk is skipped and the count stays 0. This is the
                    // first-use case, where the chain is still null.
                    if ((state_0 & 0b1) != 0 /* is-active asBoolean(Object, InteropLibrary, BranchProfile) */) {
                        while (s1_ != null) {
                            // A match here means another thread added a suitable entry after this
                            // thread's fast path missed, so the entry is reused rather than
                            // duplicated.
                            if ((s1_.interop.accepts(child_executeWithTarget))) {
                                break;
                            }
                            s1_ = s1_.next_;
                            count1_++;
                        }
                    }
                    if (s1_ == null) {
                        // Counts 0, 1 and 2 allow a new entry, so the chain reaches three at most.
                        // Example: kinds A, B and C each get an entry; a fourth kind D finds a
                        // count of 3, adds nothing and leaves s1_ null.
                        if (count1_ < 3) {
                            // The constructor links the new entry ahead of the current head.
                            // insert adopts it as a child of this node, so it is part of the tree
                            // before the head field points to it.
                            s1_ = super.insert(new AsBoolean0Data(asBoolean0_cache));
                            // Created for this specific value and adopted under the entry. Later
                            // values reach this library only if its accepts returns true for them.
                            s1_.interop = s1_.insertAccessor(INTEROP_LIBRARY.create(child_executeWithTarget));
                            s1_.exception_ = BranchProfile.create();
                            // The newest entry becomes the head, so it is tested first on the next
                            // walk.
                            this.asBoolean0_cache = s1_;
                            state_0 = state_0 | 0b1 /* add-active asBoolean(Object, InteropLibrary, BranchProfile) */;
                            this.state_0_ = state_0;
                        }
                    }
                    // Reached with either a matching existing entry or the one just added. The
                    // lock is released before the conversion, so the conversion does not run while
                    // holding the node lock.
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return asBoolean(child_executeWithTarget, s1_.interop, s1_.exception_);
                    }
                }
                // Control arrives here when exclusion is already set, or when the chain is full
                // and rejects the value.
                Node prev = NodeUtil.pushEncapsulatingNode(this);
                try {
                    // A fresh profile is created each time this setup runs, replacing any earlier
                    // one.
                    asBoolean1_exception_ = BranchProfile.create();
                    // Setting the exclusion bit makes the switch permanent: later calls to this
                    // method skip the chain at once.
                    exclude = exclude | 0b1 /* add-excluded asBoolean(Object, InteropLibrary, BranchProfile) */;
                    this.exclude_ = exclude;
                    // Clearing the head discards every cached entry and its library together,
                    // since entries are reachable only through the chain.
                    this.asBoolean0_cache = null;
                    // 0xfffffffe clears only bit 0b1, and the next line adds 0b10. Example: 0b1 &
                    // 0xfffffffe = 0, then 0 | 0b10 = 0b10.
                    state_0 = state_0 & 0xfffffffe /* remove-active asBoolean(Object, InteropLibrary, BranchProfile) */;
                    state_0 = state_0 | 0b10 /* add-active asBoolean(Object, InteropLibrary, BranchProfile) */;
                    this.state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    // Same call as the boundary method, made directly because this method already
                    // runs in the interpreter after invalidation.
                    return asBoolean(child_executeWithTarget, INTEROP_LIBRARY.getUncached(child_executeWithTarget), asBoolean1_exception_);
                } finally {
                    NodeUtil.popEncapsulatingNode(prev);
                }
            } finally {
                // True only if an exception escaped before either early unlock.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Derives the cost from state_0_ and the chain length alone.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // Zero means no execution has specialized the node yet.
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) is zero only when a single bit is set, since zero was handled above.
                // Example: 0b10 & 0b01 = 0 counts as single, while 0b11 & 0b10 = 0b10 does not.
                if ((state_0 & (state_0 - 1)) == 0 /* is-single-active  */) {
                    AsBoolean0Data s1_ = asBoolean0_cache;
                    // A single active bit is not enough. With bit 0b1 and two or more entries the
                    // node serves several receiver kinds and falls through to POLYMORPHIC. With
                    // bit 0b10 the chain is null, so the node counts as MONOMORPHIC.
                    if (s1_ == null || s1_.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Only way to build this node. The child given here is evaluated by both execute methods.
         */
        public static LLVMPolyglotAsPrimitive.AsBoolean create(LLVMAsForeignNode child) {
            return new AsBooleanNodeGen(child);
        }

        /**
         * One chain entry. It extends Node so its library is adopted into the tree beneath it, and
         * its link is a child, so the whole chain hangs under the owning node.
         */
        @GeneratedBy(LLVMPolyglotAsPrimitive.AsBoolean.class)
        private static final class AsBoolean0Data extends Node {

            /**
             * The older entry, or null at the tail. It is set only in the constructor.
             */
            @Child AsBoolean0Data next_;
            @Child InteropLibrary interop;
            /**
             * Passed to the conversion together with this entry's library. Each entry has its own
             * profile, so each receiver kind is profiled separately.
             */
            @CompilationFinal BranchProfile exception_;

            AsBoolean0Data(AsBoolean0Data next_) {
                this.next_ = next_;
            }

            /**
             * Entries report NONE so they are not counted as nodes of their own; the owner's
             * getCost describes the cache.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Exposes the protected insert to the owner, so the library is adopted as a child
                // of this entry rather than of the owner.
                return super.insert(node);
            }
        }
    }

    /**
     * Same scheme as the boolean node, producing a byte through asI8. executeI8 returns it
     * directly, and executeGeneric returns it boxed.
     */
    @GeneratedBy(LLVMPolyglotAsPrimitive.AsI8.class)
    public static final class AsI8NodeGen extends LLVMPolyglotAsPrimitive.AsI8 {

        @Child private LLVMAsForeignNode child;
        /**
         * Same encoding: 0 means uninitialized, 0b1 means the chain is active and 0b10 means the
         * uncached path is active, and the two bits are exclusive.
         */
        @CompilationFinal private int state_0_;
        /**
         * Bit 0b1 marks a chain overflow. It is never cleared, so the chain cannot come back.
         */
        @CompilationFinal private int exclude_;

        /**
         * Newest-first chain with at most three entries; null before first use and after overflow.
         */
        @Child private AsI80Data asI80_cache;
        @CompilationFinal private BranchProfile asI81_exception_;

        private AsI8NodeGen(LLVMAsForeignNode child) {
            this.child = child;
        }

        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child_executeWithTarget_ = child.execute(frameValue);
            if (state_0 != 0 /* is-active */) {
                // Up to three accepts checks run here. The first entry whose library accepts the
                // value handles the call.
                if ((state_0 & 0b1) != 0 /* is-active asI8(Object, InteropLibrary, BranchProfile) */) {
                    for (AsI80Data s1_ = asI80_cache; s1_ != null; s1_ = s1_.next_) {
                        if ((s1_.interop.accepts(child_executeWithTarget_))) {
                            return asI8(child_executeWithTarget_, s1_.interop, s1_.exception_);
                        }
                    }
                }
                if ((state_0 & 0b10) != 0 /* is-active asI8(Object, InteropLibrary, BranchProfile) */) {
                    return asI81Boundary(state_0, child_executeWithTarget_);
                }
            }
            // Invalidation happens before respecializing, because executeAndSpecialize may write
            // both state_0_ and the chain.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child_executeWithTarget_);
        }

        @TruffleBoundary
        private Object asI81Boundary(int state_0, Object child_executeWithTarget_) {
            // Marks this node as the location for the uncached call; the previous node comes back
            // in finally whatever asI8 does.
            Node prev = NodeUtil.pushEncapsulatingNode(this);
            try {
                return asI8(child_executeWithTarget_, INTEROP_LIBRARY.getUncached(child_executeWithTarget_), asI81_exception_);
            } finally {
                NodeUtil.popEncapsulatingNode(prev);
            }
        }

        /**
         * Returns the byte directly. executeAndSpecialize also returns byte, so neither path
         * boxes.
         */
        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child_executeWithTarget_ = child.execute(frameValue);
            if (state_0 != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-active asI8(Object, InteropLibrary, BranchProfile) */) {
                    for (AsI80Data s1_ = asI80_cache; s1_ != null; s1_ = s1_.next_) {
                        if ((s1_.interop.accepts(child_executeWithTarget_))) {
                            return asI8(child_executeWithTarget_, s1_.interop, s1_.exception_);
                        }
                    }
                }
                if ((state_0 & 0b10) != 0 /* is-active asI8(Object, InteropLibrary, BranchProfile) */) {
                    return asI81Boundary0(state_0, child_executeWithTarget_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child_executeWithTarget_);
        }

        @TruffleBoundary
        private byte asI81Boundary0(int state_0, Object child_executeWithTarget_) {
            Node prev = NodeUtil.pushEncapsulatingNode(this);
            try {
                return asI8(child_executeWithTarget_, INTEROP_LIBRARY.getUncached(child_executeWithTarget_), asI81_exception_);
            } finally {
                NodeUtil.popEncapsulatingNode(prev);
            }
        }

        /**
         * Example trace of a first call with a value of kind A. The state and exclusion are both
         * 0, so the walk is skipped and the count stays 0. An entry for A is added and the state
         * becomes 0b1. The lock is released, and asI8 runs with A's library.
         */
        private byte executeAndSpecialize(Object child_executeWithTarget) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = state_0_;
                int exclude = exclude_;
                // A nonzero exclusion skips the whole cached branch, including adding to the
                // chain.
                if (exclude == 0) {
                    int count1_ = 0;
                    AsI80Data s1_ = asI80_cache;
                    if ((state_0 & 0b1) != 0 /* is-active asI8(Object, InteropLibrary, BranchProfile) */) {
                        while (s1_ != null) {
                            if ((s1_.interop.accepts(child_executeWithTarget))) {
                                break;
                            }
                            s1_ = s1_.next_;
                            count1_++;
                        }
                    }
                    if (s1_ == null) {
                        // The cap of three keeps the exploded fast-path loop bounded. Past it, the
                        // value goes to the uncached setup below.
                        if (count1_ < 3) {
                            s1_ = super.insert(new AsI80Data(asI80_cache));
                            s1_.interop = s1_.insertAccessor(INTEROP_LIBRARY.create(child_executeWithTarget));
                            s1_.exception_ = BranchProfile.create();
                            this.asI80_cache = s1_;
                            state_0 = state_0 | 0b1 /* add-active asI8(Object, InteropLibrary, BranchProfile) */;
                            this.state_0_ = state_0;
                        }
                    }
                    // A null entry here means the chain is full and no entry accepted the value.
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return asI8(child_executeWithTarget, s1_.interop, s1_.exception_);
                    }
                }
                Node prev = NodeUtil.pushEncapsulatingNode(this);
                try {
                    // Created before the state change is published, so the boundary method finds a
                    // profile once bit 0b10 is visible.
                    asI81_exception_ = BranchProfile.create();
                    exclude = exclude | 0b1 /* add-excluded asI8(Object, InteropLibrary, BranchProfile) */;
                    this.exclude_ = exclude;
                    this.asI80_cache = null;
                    // Clearing bit 0b1 together with dropping the chain keeps the fast path from
                    // walking a chain that no longer exists.
                    state_0 = state_0 & 0xfffffffe /* remove-active asI8(Object, InteropLibrary, BranchProfile) */;
                    state_0 = state_0 | 0b10 /* add-active asI8(Object, InteropLibrary, BranchProfile) */;
                    this.state_0_ = state_0;
                    // The exclusion, the cleared chain and the new state are all stored before
                    // unlocking, so the next thread to take the lock sees the finished switch.
                    lock.unlock();
                    hasLock = false;
                    return asI8(child_executeWithTarget, INTEROP_LIBRARY.getUncached(child_executeWithTarget), asI81_exception_);
                } finally {
                    NodeUtil.popEncapsulatingNode(prev);
                }
            } finally {
                // Releases the lock only when an exception escaped while it was still held.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Example: state 0b1 with entries for A and B is single-active, but next_ is
                // non-null, so the result is POLYMORPHIC.
                if ((state_0 & (state_0 - 1)) == 0 /* is-single-active  */) {
                    AsI80Data s1_ = asI80_cache;
                    if (s1_ == null || s1_.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Factory for the byte node; the returned node starts uninitialized.
         */
        public static LLVMPolyglotAsPrimitive.AsI8 create(LLVMAsForeignNode child) {
            return new AsI8NodeGen(child);
        }

        @GeneratedBy(LLVMPolyglotAsPrimitive.AsI8.class)
        private static final class AsI80Data extends Node {

            /**
             * Link to the previous head, so walks run from the newest entry to the oldest.
             */
            @Child AsI80Data next_;
            @Child InteropLibrary interop;
            @CompilationFinal BranchProfile exception_;

            AsI80Data(AsI80Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }
    }

    /**
     * Same scheme as the boolean node, producing a short through asI16 from executeI16, or boxed
     * from executeGeneric.
     */
    @GeneratedBy(LLVMPolyglotAsPrimitive.AsI16.class)
    public static final class AsI16NodeGen extends LLVMPolyglotAsPrimitive.AsI16 {

        @Child private LLVMAsForeignNode child;
        /**
         * Exclusive bits: 0b1 for the chain and 0b10 for the uncached path; 0 before the first
         * execution.
         */
        @CompilationFinal private int state_0_;
        @CompilationFinal private int exclude_;

        /**
         * At most three entries, newest first.
         */
        @Child private AsI160Data asI160_cache;
        @CompilationFinal private BranchProfile asI161_exception_;

        private AsI16NodeGen(LLVMAsForeignNode child) {
            this.child = child;
        }

        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child_executeWithTarget_ = child.execute(frameValue);
            if (state_0 != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-active asI16(Object, InteropLibrary, BranchProfile) */) {
                    // The walk stops at the first library whose accepts returns true, so an older
                    // entry for the same kind is never reached.
                    for (AsI160Data s1_ = asI160_cache; s1_ != null; s1_ = s1_.next_) {
                        if ((s1_.interop.accepts(child_executeWithTarget_))) {
                            return asI16(child_executeWithTarget_, s1_.interop, s1_.exception_);
                        }
                    }
                }
                // Only set after the chain has overflowed; from then on every value goes through
                // the boundary method.
                if ((state_0 & 0b10) != 0 /* is-active asI16(Object, InteropLibrary, BranchProfile) */) {
                    return asI161Boundary(state_0, child_executeWithTarget_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child_executeWithTarget_);
        }

        @TruffleBoundary
        private Object asI161Boundary(int state_0, Object child_executeWithTarget_) {
            // The location node is pushed before the uncached lookup and popped in finally.
            Node prev = NodeUtil.pushEncapsulatingNode(this);
            try {
                return asI16(child_executeWithTarget_, INTEROP_LIBRARY.getUncached(child_executeWithTarget_), asI161_exception_);
            } finally {
                NodeUtil.popEncapsulatingNode(prev);
            }
        }

        /**
         * Primitive twin of executeGeneric for short callers; the dispatch order is identical.
         */
        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        @Override
        public short executeI16(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child_executeWithTarget_ = child.execute(frameValue);
            if (state_0 != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-active asI16(Object, InteropLibrary, BranchProfile) */) {
                    for (AsI160Data s1_ = asI160_cache; s1_ != null; s1_ = s1_.next_) {
                        if ((s1_.interop.accepts(child_executeWithTarget_))) {
                            return asI16(child_executeWithTarget_, s1_.interop, s1_.exception_);
                        }
                    }
                }
                if ((state_0 & 0b10) != 0 /* is-active asI16(Object, InteropLibrary, BranchProfile) */) {
                    return asI161Boundary0(state_0, child_executeWithTarget_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child_executeWithTarget_);
        }

        @TruffleBoundary
        private short asI161Boundary0(int state_0, Object child_executeWithTarget_) {
            Node prev = NodeUtil.pushEncapsulatingNode(this);
            try {
                return asI16(child_executeWithTarget_, INTEROP_LIBRARY.getUncached(child_executeWithTarget_), asI161_exception_);
            } finally {
                NodeUtil.popEncapsulatingNode(prev);
            }
        }

        /**
         * Respecializes under the node lock, adding a chain entry when there is room and switching
         * permanently to the uncached path otherwise.
         */
        private short executeAndSpecialize(Object child_executeWithTarget) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = state_0_;
                int exclude = exclude_;
                if (exclude == 0) {
                    int count1_ = 0;
                    AsI160Data s1_ = asI160_cache;
                    // The walk runs only when bit 0b1 is set. On first use the count stays 0, so
                    // an entry is always added.
                    if ((state_0 & 0b1) != 0 /* is-active asI16(Object, InteropLibrary, BranchProfile) */) {
                        while (s1_ != null) {
                            if ((s1_.interop.accepts(child_executeWithTarget))) {
                                break;
                            }
                            s1_ = s1_.next_;
                            count1_++;
                        }
                    }
                    if (s1_ == null) {
                        if (count1_ < 3) {
                            // Prepended rather than appended, so the newest kind is checked first.
                            s1_ = super.insert(new AsI160Data(asI160_cache));
                            s1_.interop = s1_.insertAccessor(INTEROP_LIBRARY.create(child_executeWithTarget));
                            s1_.exception_ = BranchProfile.create();
                            this.asI160_cache = s1_;
                            state_0 = state_0 | 0b1 /* add-active asI16(Object, InteropLibrary, BranchProfile) */;
                            this.state_0_ = state_0;
                        }
                    }
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return asI16(child_executeWithTarget, s1_.interop, s1_.exception_);
                    }
                }
                Node prev = NodeUtil.pushEncapsulatingNode(this);
                try {
                    // This profile serves all uncached calls from now on.
                    asI161_exception_ = BranchProfile.create();
                    exclude = exclude | 0b1 /* add-excluded asI16(Object, InteropLibrary, BranchProfile) */;
                    this.exclude_ = exclude;
                    // After this line the chain and all its libraries are detached from the node.
                    this.asI160_cache = null;
                    state_0 = state_0 & 0xfffffffe /* remove-active asI16(Object, InteropLibrary, BranchProfile) */;
                    state_0 = state_0 | 0b10 /* add-active asI16(Object, InteropLibrary, BranchProfile) */;
                    this.state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    // Runs without the lock, with a library looked up from this value.
                    return asI16(child_executeWithTarget, INTEROP_LIBRARY.getUncached(child_executeWithTarget), asI161_exception_);
                } finally {
                    NodeUtil.popEncapsulatingNode(prev);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Example: state 0b10 gives 0b10 & 0b01 = 0, which is single-active, and the chain
                // is null after overflow, so the result is MONOMORPHIC.
                if ((state_0 & (state_0 - 1)) == 0 /* is-single-active  */) {
                    AsI160Data s1_ = asI160_cache;
                    if (s1_ == null || s1_.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        public static LLVMPolyglotAsPrimitive.AsI16 create(LLVMAsForeignNode child) {
            return new AsI16NodeGen(child);
        }

        /**
         * Chain entry holding one library, its profile and the link to the older entry.
         */
        @GeneratedBy(LLVMPolyglotAsPrimitive.AsI16.class)
        private static final class AsI160Data extends Node {

            @Child AsI160Data next_;
            @Child InteropLibrary interop;
            @CompilationFinal BranchProfile exception_;

            AsI160Data(AsI160Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }
    }

    /**
     * Same scheme, producing an int through asI32.
     */
    @GeneratedBy(LLVMPolyglotAsPrimitive.AsI32.class)
    public static final class AsI32NodeGen extends LLVMPolyglotAsPrimitive.AsI32 {

        @Child private LLVMAsForeignNode child;
        /**
         * Changed only in executeAndSpecialize, under the lock, after invalidation.
         */
        @CompilationFinal private int state_0_;
        @CompilationFinal private int exclude_;

        /**
         * Bounded at three entries, which keeps the unrolled fast path short.
         */
        @Child private AsI320Data asI320_cache;
        @CompilationFinal private BranchProfile asI321_exception_;

        private AsI32NodeGen(LLVMAsForeignNode child) {
            this.child = child;
        }

        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child_executeWithTarget_ = child.execute(frameValue);
            if (state_0 != 0 /* is-active */) {
                // Skipped entirely when the chain was never built or has been dropped.
                if ((state_0 & 0b1) != 0 /* is-active asI32(Object, InteropLibrary, BranchProfile) */) {
                    for (AsI320Data s1_ = asI320_cache; s1_ != null; s1_ = s1_.next_) {
                        if ((s1_.interop.accepts(child_executeWithTarget_))) {
                            return asI32(child_executeWithTarget_, s1_.interop, s1_.exception_);
                        }
                    }
                }
                if ((state_0 & 0b10) != 0 /* is-active asI32(Object, InteropLibrary, BranchProfile) */) {
                    return asI321Boundary(state_0, child_executeWithTarget_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // The same child value is handed on, so respecialization does not evaluate the child a
            // second time.
            return executeAndSpecialize(child_executeWithTarget_);
        }

        @TruffleBoundary
        private Object asI321Boundary(int state_0, Object child_executeWithTarget_) {
            Node prev = NodeUtil.pushEncapsulatingNode(this);
            try {
                // Uncached lookup on every call, so no per-kind state is kept on this path.
                return asI32(child_executeWithTarget_, INTEROP_LIBRARY.getUncached(child_executeWithTarget_), asI321_exception_);
            } finally {
                NodeUtil.popEncapsulatingNode(prev);
            }
        }

        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child_executeWithTarget_ = child.execute(frameValue);
            if (state_0 != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-active asI32(Object, InteropLibrary, BranchProfile) */) {
                    for (AsI320Data s1_ = asI320_cache; s1_ != null; s1_ = s1_.next_) {
                        if ((s1_.interop.accepts(child_executeWithTarget_))) {
                            return asI32(child_executeWithTarget_, s1_.interop, s1_.exception_);
                        }
                    }
                }
                // With bit 0b1 set and no accepting entry, this test fails, because the bits are
                // exclusive, and the call respecializes.
                if ((state_0 & 0b10) != 0 /* is-active asI32(Object, InteropLibrary, BranchProfile) */) {
                    return asI321Boundary0(state_0, child_executeWithTarget_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child_executeWithTarget_);
        }

        @TruffleBoundary
        private int asI321Boundary0(int state_0, Object child_executeWithTarget_) {
            Node prev = NodeUtil.pushEncapsulatingNode(this);
            try {
                return asI32(child_executeWithTarget_, INTEROP_LIBRARY.getUncached(child_executeWithTarget_), asI321_exception_);
            } finally {
                NodeUtil.popEncapsulatingNode(prev);
            }
        }

        /**
         * Same locking discipline as the other variants: lock, read state, update, unlock before
         * converting, and unlock in finally only if still held.
         */
        private int executeAndSpecialize(Object child_executeWithTarget) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = state_0_;
                int exclude = exclude_;
                if (exclude == 0) {
                    int count1_ = 0;
                    AsI320Data s1_ = asI320_cache;
                    if ((state_0 & 0b1) != 0 /* is-active asI32(Object, InteropLibrary, BranchProfile) */) {
                        while (s1_ != null) {
                            if ((s1_.interop.accepts(child_executeWithTarget))) {
                                break;
                            }
                            s1_ = s1_.next_;
                            count1_++;
                        }
                    }
                    if (s1_ == null) {
                        // Example: with two entries, the count reaches 2 after both reject the
                        // value, so a third entry is still added; with three entries, none is.
                        if (count1_ < 3) {
                            s1_ = super.insert(new AsI320Data(asI320_cache));
                            s1_.interop = s1_.insertAccessor(INTEROP_LIBRARY.create(child_executeWithTarget));
                            s1_.exception_ = BranchProfile.create();
                            this.asI320_cache = s1_;
                            state_0 = state_0 | 0b1 /* add-active asI32(Object, InteropLibrary, BranchProfile) */;
                            this.state_0_ = state_0;
                        }
                    }
                    // Covers both a reused entry and a newly added one.
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return asI32(child_executeWithTarget, s1_.interop, s1_.exception_);
                    }
                }
                Node prev = NodeUtil.pushEncapsulatingNode(this);
                try {
                    // Replaces any profile left by an earlier switch.
                    asI321_exception_ = BranchProfile.create();
                    exclude = exclude | 0b1 /* add-excluded asI32(Object, InteropLibrary, BranchProfile) */;
                    this.exclude_ = exclude;
                    this.asI320_cache = null;
                    // Clears bit 0b1, keeping any other bits.
                    state_0 = state_0 & 0xfffffffe /* remove-active asI32(Object, InteropLibrary, BranchProfile) */;
                    state_0 = state_0 | 0b10 /* add-active asI32(Object, InteropLibrary, BranchProfile) */;
                    this.state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return asI32(child_executeWithTarget, INTEROP_LIBRARY.getUncached(child_executeWithTarget), asI321_exception_);
                } finally {
                    NodeUtil.popEncapsulatingNode(prev);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Reports cost from state_0_ and chain length only.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_0 & (state_0 - 1)) == 0 /* is-single-active  */) {
                    AsI320Data s1_ = asI320_cache;
                    if (s1_ == null || s1_.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Factory for the int node.
         */
        public static LLVMPolyglotAsPrimitive.AsI32 create(LLVMAsForeignNode child) {
            return new AsI32NodeGen(child);
        }

        @GeneratedBy(LLVMPolyglotAsPrimitive.AsI32.class)
        private static final class AsI320Data extends Node {

            @Child AsI320Data next_;
            @Child InteropLibrary interop;
            /**
             * One profile per cached receiver kind.
             */
            @CompilationFinal BranchProfile exception_;

            AsI320Data(AsI320Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }
    }

    /**
     * Same scheme, producing a long through asI64.
     */
    @GeneratedBy(LLVMPolyglotAsPrimitive.AsI64.class)
    public static final class AsI64NodeGen extends LLVMPolyglotAsPrimitive.AsI64 {

        @Child private LLVMAsForeignNode child;
        @CompilationFinal private int state_0_;
        @CompilationFinal private int exclude_;

        /**
         * Newest-first chain, at most three entries, cleared on overflow.
         */
        @Child private AsI640Data asI640_cache;
        @CompilationFinal private BranchProfile asI641_exception_;

        private AsI64NodeGen(LLVMAsForeignNode child) {
            this.child = child;
        }

        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child_executeWithTarget_ = child.execute(frameValue);
            if (state_0 != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-active asI64(Object, InteropLibrary, BranchProfile) */) {
                    // Unrolled in compiled code, with one accepts test per entry.
                    for (AsI640Data s1_ = asI640_cache; s1_ != null; s1_ = s1_.next_) {
                        if ((s1_.interop.accepts(child_executeWithTarget_))) {
                            return asI64(child_executeWithTarget_, s1_.interop, s1_.exception_);
                        }
                    }
                }
                if ((state_0 & 0b10) != 0 /* is-active asI64(Object, InteropLibrary, BranchProfile) */) {
                    return asI641Boundary(state_0, child_executeWithTarget_);
                }
            }
            // Leaves compiled code before changing the state it was compiled against.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child_executeWithTarget_);
        }

        @TruffleBoundary
        private Object asI641Boundary(int state_0, Object child_executeWithTarget_) {
            Node prev = NodeUtil.pushEncapsulatingNode(this);
            try {
                return asI64(child_executeWithTarget_, INTEROP_LIBRARY.getUncached(child_executeWithTarget_), asI641_exception_);
            } finally {
                NodeUtil.popEncapsulatingNode(prev);
            }
        }

        /**
         * Returns a primitive long on every path.
         */
        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        @Override
        public long executeI64(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child_executeWithTarget_ = child.execute(frameValue);
            if (state_0 != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-active asI64(Object, InteropLibrary, BranchProfile) */) {
                    for (AsI640Data s1_ = asI640_cache; s1_ != null; s1_ = s1_.next_) {
                        if ((s1_.interop.accepts(child_executeWithTarget_))) {
                            return asI64(child_executeWithTarget_, s1_.interop, s1_.exception_);
                        }
                    }
                }
                if ((state_0 & 0b10) != 0 /* is-active asI64(Object, InteropLibrary, BranchProfile) */) {
                    return asI641Boundary0(state_0, child_executeWithTarget_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child_executeWithTarget_);
        }

        @TruffleBoundary
        private long asI641Boundary0(int state_0, Object child_executeWithTarget_) {
            Node prev = NodeUtil.pushEncapsulatingNode(this);
            try {
                return asI64(child_executeWithTarget_, INTEROP_LIBRARY.getUncached(child_executeWithTarget_), asI641_exception_);
            } finally {
                NodeUtil.popEncapsulatingNode(prev);
            }
        }

        /**
         * Chooses between adding a chain entry and the permanent uncached switch, then converts
         * without holding the lock.
         */
        private long executeAndSpecialize(Object child_executeWithTarget) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = state_0_;
                int exclude = exclude_;
                if (exclude == 0) {
                    int count1_ = 0;
                    AsI640Data s1_ = asI640_cache;
                    if ((state_0 & 0b1) != 0 /* is-active asI64(Object, InteropLibrary, BranchProfile) */) {
                        while (s1_ != null) {
                            // A match found here was added by another thread and is reused.
                            if ((s1_.interop.accepts(child_executeWithTarget))) {
                                break;
                            }
                            s1_ = s1_.next_;
                            count1_++;
                        }
                    }
                    if (s1_ == null) {
                        // The limit of three applies to the chain length counted by the walk
                        // above.
                        if (count1_ < 3) {
                            s1_ = super.insert(new AsI640Data(asI640_cache));
                            s1_.interop = s1_.insertAccessor(INTEROP_LIBRARY.create(child_executeWithTarget));
                            s1_.exception_ = BranchProfile.create();
                            this.asI640_cache = s1_;
                            state_0 = state_0 | 0b1 /* add-active asI64(Object, InteropLibrary, BranchProfile) */;
                            this.state_0_ = state_0;
                        }
                    }
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return asI64(child_executeWithTarget, s1_.interop, s1_.exception_);
                    }
                }
                Node prev = NodeUtil.pushEncapsulatingNode(this);
                try {
                    asI641_exception_ = BranchProfile.create();
                    // Permanent: later runs of this method go straight to the uncached setup.
                    exclude = exclude | 0b1 /* add-excluded asI64(Object, InteropLibrary, BranchProfile) */;
                    this.exclude_ = exclude;
                    this.asI640_cache = null;
                    state_0 = state_0 & 0xfffffffe /* remove-active asI64(Object, InteropLibrary, BranchProfile) */;
                    state_0 = state_0 | 0b10 /* add-active asI64(Object, InteropLibrary, BranchProfile) */;
                    this.state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    return asI64(child_executeWithTarget, INTEROP_LIBRARY.getUncached(child_executeWithTarget), asI641_exception_);
                } finally {
                    NodeUtil.popEncapsulatingNode(prev);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Zero was handled above, so this test is true exactly when one bit is set.
                if ((state_0 & (state_0 - 1)) == 0 /* is-single-active  */) {
                    AsI640Data s1_ = asI640_cache;
                    if (s1_ == null || s1_.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Factory for the long node.
         */
        public static LLVMPolyglotAsPrimitive.AsI64 create(LLVMAsForeignNode child) {
            return new AsI64NodeGen(child);
        }

        @GeneratedBy(LLVMPolyglotAsPrimitive.AsI64.class)
        private static final class AsI640Data extends Node {

            @Child AsI640Data next_;
            @Child InteropLibrary interop;
            @CompilationFinal BranchProfile exception_;

            AsI640Data(AsI640Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }
    }

    /**
     * Same scheme, producing a float through asFloat.
     */
    @GeneratedBy(LLVMPolyglotAsPrimitive.AsFloat.class)
    public static final class AsFloatNodeGen extends LLVMPolyglotAsPrimitive.AsFloat {

        @Child private LLVMAsForeignNode child;
        @CompilationFinal private int state_0_;
        @CompilationFinal private int exclude_;

        /**
         * Null until the first execution adds an entry, and null again once the chain overflows.
         */
        @Child private AsFloat0Data asFloat0_cache;
        @CompilationFinal private BranchProfile asFloat1_exception_;

        private AsFloatNodeGen(LLVMAsForeignNode child) {
            this.child = child;
        }

        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child_executeWithTarget_ = child.execute(frameValue);
            if (state_0 != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-active asFloat(Object, InteropLibrary, BranchProfile) */) {
                    for (AsFloat0Data s1_ = asFloat0_cache; s1_ != null; s1_ = s1_.next_) {
                        if ((s1_.interop.accepts(child_executeWithTarget_))) {
                            return asFloat(child_executeWithTarget_, s1_.interop, s1_.exception_);
                        }
                    }
                }
                // Reached only after the chain has been replaced by the uncached path.
                if ((state_0 & 0b10) != 0 /* is-active asFloat(Object, InteropLibrary, BranchProfile) */) {
                    return asFloat1Boundary(state_0, child_executeWithTarget_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child_executeWithTarget_);
        }

        @TruffleBoundary
        private Object asFloat1Boundary(int state_0, Object child_executeWithTarget_) {
            Node prev = NodeUtil.pushEncapsulatingNode(this);
            try {
                return asFloat(child_executeWithTarget_, INTEROP_LIBRARY.getUncached(child_executeWithTarget_), asFloat1_exception_);
            } finally {
                NodeUtil.popEncapsulatingNode(prev);
            }
        }

        /**
         * Float-returning execute, with the same three-step dispatch as executeGeneric.
         */
        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        @Override
        public float executeFloat(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child_executeWithTarget_ = child.execute(frameValue);
            if (state_0 != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-active asFloat(Object, InteropLibrary, BranchProfile) */) {
                    for (AsFloat0Data s1_ = asFloat0_cache; s1_ != null; s1_ = s1_.next_) {
                        if ((s1_.interop.accepts(child_executeWithTarget_))) {
                            return asFloat(child_executeWithTarget_, s1_.interop, s1_.exception_);
                        }
                    }
                }
                if ((state_0 & 0b10) != 0 /* is-active asFloat(Object, InteropLibrary, BranchProfile) */) {
                    return asFloat1Boundary0(state_0, child_executeWithTarget_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child_executeWithTarget_);
        }

        @TruffleBoundary
        private float asFloat1Boundary0(int state_0, Object child_executeWithTarget_) {
            Node prev = NodeUtil.pushEncapsulatingNode(this);
            try {
                return asFloat(child_executeWithTarget_, INTEROP_LIBRARY.getUncached(child_executeWithTarget_), asFloat1_exception_);
            } finally {
                NodeUtil.popEncapsulatingNode(prev);
            }
        }

        /**
         * Respecializes for the float node: the chain grows until it holds three entries, and then
         * the node switches to the uncached path for good.
         */
        private float executeAndSpecialize(Object child_executeWithTarget) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = state_0_;
                int exclude = exclude_;
                if (exclude == 0) {
                    int count1_ = 0;
                    AsFloat0Data s1_ = asFloat0_cache;
                    if ((state_0 & 0b1) != 0 /* is-active asFloat(Object, InteropLibrary, BranchProfile) */) {
                        while (s1_ != null) {
                            if ((s1_.interop.accepts(child_executeWithTarget))) {
                                break;
                            }
                            s1_ = s1_.next_;
                            count1_++;
                        }
                    }
                    if (s1_ == null) {
                        if (count1_ < 3) {
                            // The new entry is adopted into the tree before the head field points
                            // to it.
                            s1_ = super.insert(new AsFloat0Data(asFloat0_cache));
                            s1_.interop = s1_.insertAccessor(INTEROP_LIBRARY.create(child_executeWithTarget));
                            s1_.exception_ = BranchProfile.create();
                            this.asFloat0_cache = s1_;
                            state_0 = state_0 | 0b1 /* add-active asFloat(Object, InteropLibrary, BranchProfile) */;
                            this.state_0_ = state_0;
                        }
                    }
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return asFloat(child_executeWithTarget, s1_.interop, s1_.exception_);
                    }
                }
                Node prev = NodeUtil.pushEncapsulatingNode(this);
                try {
                    // Profile shared by every later uncached float conversion.
                    asFloat1_exception_ = BranchProfile.create();
                    exclude = exclude | 0b1 /* add-excluded asFloat(Object, InteropLibrary, BranchProfile) */;
                    this.exclude_ = exclude;
                    this.asFloat0_cache = null;
                    state_0 = state_0 & 0xfffffffe /* remove-active asFloat(Object, InteropLibrary, BranchProfile) */;
                    state_0 = state_0 | 0b10 /* add-active asFloat(Object, InteropLibrary, BranchProfile) */;
                    this.state_0_ = state_0;
                    // All state is written before the lock is released.
                    lock.unlock();
                    hasLock = false;
                    return asFloat(child_executeWithTarget, INTEROP_LIBRARY.getUncached(child_executeWithTarget), asFloat1_exception_);
                } finally {
                    NodeUtil.popEncapsulatingNode(prev);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // An uncached state or a single chain entry counts as MONOMORPHIC.
                if ((state_0 & (state_0 - 1)) == 0 /* is-single-active  */) {
                    AsFloat0Data s1_ = asFloat0_cache;
                    if (s1_ == null || s1_.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Factory for the float node.
         */
        public static LLVMPolyglotAsPrimitive.AsFloat create(LLVMAsForeignNode child) {
            return new AsFloatNodeGen(child);
        }

        @GeneratedBy(LLVMPolyglotAsPrimitive.AsFloat.class)
        private static final class AsFloat0Data extends Node {

            @Child AsFloat0Data next_;
            @Child InteropLibrary interop;
            @CompilationFinal BranchProfile exception_;

            AsFloat0Data(AsFloat0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }
    }

    /**
     * Same scheme, producing a double through asDouble.
     */
    @GeneratedBy(LLVMPolyglotAsPrimitive.AsDouble.class)
    public static final class AsDoubleNodeGen extends LLVMPolyglotAsPrimitive.AsDouble {

        @Child private LLVMAsForeignNode child;
        @CompilationFinal private int state_0_;
        @CompilationFinal private int exclude_;

        /**
         * Newest-first chain of at most three cached libraries.
         */
        @Child private AsDouble0Data asDouble0_cache;
        @CompilationFinal private BranchProfile asDouble1_exception_;

        private AsDoubleNodeGen(LLVMAsForeignNode child) {
            this.child = child;
        }

        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child_executeWithTarget_ = child.execute(frameValue);
            if (state_0 != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-active asDouble(Object, InteropLibrary, BranchProfile) */) {
                    // The first accepting entry wins; the rest are skipped.
                    for (AsDouble0Data s1_ = asDouble0_cache; s1_ != null; s1_ = s1_.next_) {
                        if ((s1_.interop.accepts(child_executeWithTarget_))) {
                            return asDouble(child_executeWithTarget_, s1_.interop, s1_.exception_);
                        }
                    }
                }
                if ((state_0 & 0b10) != 0 /* is-active asDouble(Object, InteropLibrary, BranchProfile) */) {
                    return asDouble1Boundary(state_0, child_executeWithTarget_);
                }
            }
            // Invalidates compiled code before the slow path may change the state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child_executeWithTarget_);
        }

        @TruffleBoundary
        private Object asDouble1Boundary(int state_0, Object child_executeWithTarget_) {
            Node prev = NodeUtil.pushEncapsulatingNode(this);
            try {
                return asDouble(child_executeWithTarget_, INTEROP_LIBRARY.getUncached(child_executeWithTarget_), asDouble1_exception_);
            } finally {
                NodeUtil.popEncapsulatingNode(prev);
            }
        }

        /**
         * Double-returning execute; no boxing on any path.
         */
        @ExplodeLoop(kind = ExplodeLoop.LoopExplosionKind.FULL_EXPLODE_UNTIL_RETURN)
        @Override
        public double executeDouble(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child_executeWithTarget_ = child.execute(frameValue);
            if (state_0 != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-active asDouble(Object, InteropLibrary, BranchProfile) */) {
                    for (AsDouble0Data s1_ = asDouble0_cache; s1_ != null; s1_ = s1_.next_) {
                        if ((s1_.interop.accepts(child_executeWithTarget_))) {
                            return asDouble(child_executeWithTarget_, s1_.interop, s1_.exception_);
                        }
                    }
                }
                if ((state_0 & 0b10) != 0 /* is-active asDouble(Object, InteropLibrary, BranchProfile) */) {
                    return asDouble1Boundary0(state_0, child_executeWithTarget_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child_executeWithTarget_);
        }

        @TruffleBoundary
        private double asDouble1Boundary0(int state_0, Object child_executeWithTarget_) {
            Node prev = NodeUtil.pushEncapsulatingNode(this);
            try {
                return asDouble(child_executeWithTarget_, INTEROP_LIBRARY.getUncached(child_executeWithTarget_), asDouble1_exception_);
            } finally {
                NodeUtil.popEncapsulatingNode(prev);
            }
        }

        /**
         * Respecializes for the double node under the node lock, following the same add-or-switch
         * rule as the other variants.
         */
        private double executeAndSpecialize(Object child_executeWithTarget) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = state_0_;
                int exclude = exclude_;
                if (exclude == 0) {
                    int count1_ = 0;
                    AsDouble0Data s1_ = asDouble0_cache;
                    if ((state_0 & 0b1) != 0 /* is-active asDouble(Object, InteropLibrary, BranchProfile) */) {
                        while (s1_ != null) {
                            if ((s1_.interop.accepts(child_executeWithTarget))) {
                                break;
                            }
                            s1_ = s1_.next_;
                            count1_++;
                        }
                    }
                    if (s1_ == null) {
                        // Example: a fourth distinct kind finds a count of 3 and falls to the
                        // uncached setup.
                        if (count1_ < 3) {
                            s1_ = super.insert(new AsDouble0Data(asDouble0_cache));
                            s1_.interop = s1_.insertAccessor(INTEROP_LIBRARY.create(child_executeWithTarget));
                            s1_.exception_ = BranchProfile.create();
                            this.asDouble0_cache = s1_;
                            state_0 = state_0 | 0b1 /* add-active asDouble(Object, InteropLibrary, BranchProfile) */;
                            this.state_0_ = state_0;
                        }
                    }
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return asDouble(child_executeWithTarget, s1_.interop, s1_.exception_);
                    }
                }
                Node prev = NodeUtil.pushEncapsulatingNode(this);
                try {
                    asDouble1_exception_ = BranchProfile.create();
                    exclude = exclude | 0b1 /* add-excluded asDouble(Object, InteropLibrary, BranchProfile) */;
                    this.exclude_ = exclude;
                    // Detaches every cached library along with the chain.
                    this.asDouble0_cache = null;
                    state_0 = state_0 & 0xfffffffe /* remove-active asDouble(Object, InteropLibrary, BranchProfile) */;
                    state_0 = state_0 | 0b10 /* add-active asDouble(Object, InteropLibrary, BranchProfile) */;
                    this.state_0_ = state_0;
                    lock.unlock();
                    hasLock = false;
                    // Converts outside the lock, with the library looked up from this value.
                    return asDouble(child_executeWithTarget, INTEROP_LIBRARY.getUncached(child_executeWithTarget), asDouble1_exception_);
                } finally {
                    NodeUtil.popEncapsulatingNode(prev);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Single-active test as in the other variants, followed by the chain-length check.
                if ((state_0 & (state_0 - 1)) == 0 /* is-single-active  */) {
                    AsDouble0Data s1_ = asDouble0_cache;
                    if (s1_ == null || s1_.next_ == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Factory for the double node; state starts at zero.
         */
        public static LLVMPolyglotAsPrimitive.AsDouble create(LLVMAsForeignNode child) {
            return new AsDoubleNodeGen(child);
        }

        @GeneratedBy(LLVMPolyglotAsPrimitive.AsDouble.class)
        private static final class AsDouble0Data extends Node {

            @Child AsDouble0Data next_;
            @Child InteropLibrary interop;
            @CompilationFinal BranchProfile exception_;

            AsDouble0Data(AsDouble0Data next_) {
                this.next_ = next_;
            }

            @Override
            public NodeCost getCost() {
                // NONE keeps entries out of cost reporting; the owning node reports for the whole
                // chain.
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return super.insert(node);
            }
        }
    }
}
