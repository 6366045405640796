/*
 * Decides whether two objects count as the same object, choosing among several cases recorded as
 * bits in stateBits and moving from small per-pair caches to uncached library lookups once a cache
 * is full. The execute method reads those bits without locking, tries each active case in a fixed
 * order, and on any miss drops to executeAndSpecialize. That method runs under the node lock,
 * activates a case, builds cache entries and then runs the case. Distinct references go to
 * doForeign through Foreign0Data entries, each pairing two LLVMAsForeignLibrary children with a
 * CompareForeignNodeGen. That nested node does the same kind of caching with InteropLibrary pairs
 * for doIdentical.
 */
package com.oracle.truffle.llvm.runtime.nodes.util;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Specializing node for the same-object check; the Uncached subclass below gives a shared form for
 * callers that have no node tree.
 */
@GeneratedBy(LLVMSameObjectNode.class)
public final class LLVMSameObjectNodeGen extends LLVMSameObjectNode implements GenerateAOT.Provider {

    /**
     * One shared instance handed out by getUncached; it is not adoptable, so any number of callers
     * can use it without becoming its parent.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Factories are resolved once per class: create(receiver) gives a library specialized to that
     * receiver's type, while getUncached works for any receiver.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);
    private static final LibraryFactory<LLVMAsForeignLibrary> LLVM_AS_FOREIGN_LIBRARY = LibraryFactory.resolve(LLVMAsForeignLibrary.class);

    /**
     * Bit 0 marks AOT preparation, and bits 1 to 5 mark SAME, FOREIGN, FOREIGN1, NOT_SAME and
     * NOT_SAME1 as active; volatile so readers outside the lock see published changes.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 blocks FOREIGN and bit 1 blocks NOT_SAME from being chosen again after their uncached
     * replacements have taken over.
     */
    @CompilationFinal private volatile int excludeBits;
    /**
     * Head of a linked list of FOREIGN entries with the newest first, each bound to the receiver
     * types its two libraries accept.
     */
    @Child private Foreign0Data foreign0Cache;
    /**
     * Compare node shared by every FOREIGN1 call; it is inserted before the FOREIGN1 bit is
     * published, so the fast path never finds it missing.
     */
    @Child private CompareForeignNode foreign1Compare;
    /**
     * Head of the NOT_SAME entry list, built in the same way as foreign0Cache but without a
     * compare node.
     */
    @Child private NotSame0Data notSame0Cache;

    private LLVMSameObjectNodeGen() {
    }

    @Override
    @ExplodeLoop
    public boolean execute(Object left, Object right) {
        // Reads the volatile field once, so every test below works on a single snapshot even if
        // another thread specializes at the same time.
        int state = stateBits;
        // While the AOT bit is set, the first interpreted call goes to the slow path, which clears
        // the prepared state before choosing a real case.
        if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0 /* is-active AOT_preparation */)) {
            return executeAndSpecialize(left, right);
        }
        // The mask 0b111110 covers bits 1 to 5; if none is set the node has never specialized, and
        // control goes straight to the slow path at the end.
        if ((state & 0b111110) != 0 /* is-active SAME(0bn000010) || FOREIGN || FOREIGN1 || NOT_SAME || NOT_SAME1 */) {
            if ((state & 0b10) != 0 /* is-active SAME(0bn000010) */ && (left == right)) {
                return doSame(left, right);
            }
            // An entry is used only if both of its libraries accept their argument, so a pair of
            // receiver types not yet seen walks the whole list and misses.
            if ((state & 0b100) != 0 /* is-active FOREIGN(0bn000100) */) {
                Foreign0Data s1_ = foreign0Cache;
                while (s1_ != null) {
                    if (s1_.aForeigns.accepts(left) && s1_.bForeigns.accepts(right)) {
                        if (left != right) {
                            return doForeign(left, right, s1_.aForeigns, s1_.bForeigns, s1_.compare);
                        }
                    }
                    s1_ = s1_.next;
                }
            }
            // FOREIGN1 takes any pair of distinct references; the work runs behind a boundary so
            // the uncached library lookups stay out of compiled code.
            if ((state & 0b1000) != 0 /* is-active FOREIGN1(0bn001000) */ && (left != right)) {
                return foreign1Boundary(state, left, right);
            }
            // NOT_SAME entries need both accepts and fallbackGuard to pass before doNotSame runs
            // with that entry's libraries.
            if ((state & 0b10000) != 0 /* is-active NOT_SAME(0bn010000) */) {
                NotSame0Data s3_ = notSame0Cache;
                while (s3_ != null) {
                    if (s3_.aForeigns.accepts(left) && s3_.bForeigns.accepts(right)) {
                        if (LLVMSameObjectNode.fallbackGuard(left, right, s3_.aForeigns, s3_.bForeigns)) {
                            return doNotSame(left, right, s3_.aForeigns, s3_.bForeigns);
                        }
                    }
                    s3_ = s3_.next;
                }
            }
            if ((state & 0b100000) != 0 /* is-active NOT_SAME1(0bn100000) */) {
                // Makes this node the current encapsulating node while the uncached libraries are
                // in use, so they report this node as their location; the finally block restores
                // the previous node even if the guard throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    LLVMAsForeignLibrary notSame1A = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                    LLVMAsForeignLibrary notSame1B = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                    if (LLVMSameObjectNode.fallbackGuard(left, right, notSame1A, notSame1B)) {
                        return notSame1Boundary(state, left, right);
                    }
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
            }
        }
        // No active case fit these arguments, so compiled code based on the current state is
        // thrown away before the node specializes again.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(left, right);
    }

    @TruffleBoundary
    private boolean foreign1Boundary(int state, Object left, Object right) {
        EncapsulatingNodeReference encapsulatingReference_ = EncapsulatingNodeReference.getCurrent();
        Node encapsulatingNode_ = encapsulatingReference_.set(this);
        try {
            // Uncached libraries are looked up per call for each receiver, so no per-type state is
            // stored on this node.
            LLVMAsForeignLibrary foreign1A = LLVM_AS_FOREIGN_LIBRARY.getUncached(left);
            LLVMAsForeignLibrary foreign1B = LLVM_AS_FOREIGN_LIBRARY.getUncached(right);
            return doForeign(left, right, foreign1A, foreign1B, this.foreign1Compare);
        } finally {
            encapsulatingReference_.set(encapsulatingNode_);
        }
    }

    @TruffleBoundary
    private boolean notSame1Boundary(int state, Object left, Object right) {
        // Obtained without a receiver, unlike the FOREIGN1 lookups, matching the libraries the
        // fast path passed to fallbackGuard.
        LLVMAsForeignLibrary notSame1A = LLVM_AS_FOREIGN_LIBRARY.getUncached();
        LLVMAsForeignLibrary notSame1B = LLVM_AS_FOREIGN_LIBRARY.getUncached();
        return doNotSame(left, right, notSame1A, notSame1B);
    }

    private boolean executeAndSpecialize(Object left, Object right) {
        // The lock serializes every change to the state, exclude bits and caches; hasLock records
        // whether the finally block still has to release it.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // A node left in AOT-prepared state is reset to no state and no exclusions, so
            // specialization starts from scratch.
            if ((stateBits & 0b1) != 0 /* is-active AOT_preparation */) {
                this.resetAOT_();
            }
            int state = stateBits;
            int exclude = excludeBits;
            // Cases are tried in the same order as in execute, so a case chosen here is the one
            // the fast path will later pick for the same pair.
            if (left == right) {
                this.stateBits = state = state | 0b10 /* add-active SAME */;
                // The lock is released before the case runs so the case body never runs under it;
                // clearing hasLock stops the finally block from unlocking a second time.
                lock.unlock();
                hasLock = false;
                return doSame(left, right);
            } else if ((exclude & 0b1) == 0 /* is-not-excluded FOREIGN */) {
                // Counts the entries walked. For example, with three entries and none accepting
                // this pair, the count reaches 3 and no new entry is added.
                int s1_threshold = 0;
                Foreign0Data s1_ = this.foreign0Cache;
                if ((state & 0b100) != 0 /* is-active FOREIGN(0bn000100) */) {
                    while (s1_ != null) {
                        if (s1_.aForeigns.accepts(left) && s1_.bForeigns.accepts(right)) {
                            if (left != right) {
                                break;
                            }
                        }
                        s1_ = s1_.next;
                        s1_threshold++;
                    }
                }

                // A new entry is added only if no entry matched, the references differ and fewer
                // than three entries were walked; otherwise control falls through to FOREIGN1.
                if (s1_ == null && (left != right) && s1_threshold < 3) {
                    // The new entry links to the current head, so the newest entry is checked
                    // first; insert adopts it as a child of this node.
                    s1_ = super.insert(new Foreign0Data(this.foreign0Cache));
                    s1_.aForeigns = s1_.insertAccessor((LLVM_AS_FOREIGN_LIBRARY.create(left)));
                    s1_.bForeigns = s1_.insertAccessor((LLVM_AS_FOREIGN_LIBRARY.create(right)));
                    s1_.compare = s1_.insertAccessor((CompareForeignNodeGen.create()));
                    // Makes the children's stores visible before the new head is published, so a
                    // thread reading the list without the lock never sees a half-built entry.
                    MemoryFence.storeStore();
                    this.foreign0Cache = s1_;
                    this.stateBits = state = state | 0b100 /* add-active FOREIGN */;
                }
                // A non-null entry here is either an existing match or the one just added, and the
                // pair is run through it.
                if (s1_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return doForeign(left, right, s1_.aForeigns, s1_.bForeigns, s1_.compare);
                }
            }
            LLVMAsForeignLibrary foreign1B = null;
            LLVMAsForeignLibrary foreign1A = null;
            int state_0_ = 0;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode_ = encapsulating_.set(this);
            try {
                // Reached when FOREIGN is excluded or its list is full; this case takes over from
                // FOREIGN for good.
                if (left != right) {
                    foreign1A = LLVM_AS_FOREIGN_LIBRARY.getUncached(left);
                    foreign1B = LLVM_AS_FOREIGN_LIBRARY.getUncached(right);
                    state_0_ = state | 0b1000 /* add-active FOREIGN1 */;
                    // The shared compare node is inserted before the state changes, so FOREIGN1
                    // callers in execute always find it.
                    this.foreign1Compare = super.insert((CompareForeignNodeGen.create()));
                    // Excluding FOREIGN and dropping its list means later pairs never build
                    // FOREIGN entries again; mask 0xfffffffb clears bit 2 so the fast path stops
                    // walking the list.
                    this.excludeBits = exclude | 0b1 /* add-excluded FOREIGN */;
                    this.foreign0Cache = null;
                    state_0_ = state_0_ & 0xfffffffb /* remove-active FOREIGN(0bn000100) */;
                    this.stateBits = state = state_0_;
                    lock.unlock();
                    hasLock = false;
                    return doForeign(left, right, foreign1A, foreign1B, this.foreign1Compare);
                }
            } finally {
                encapsulating_.set(encapsulatingNode_);
            }
            // NOT_SAME is only considered while its exclude bit is clear and no earlier case has
            // returned.
            if ((exclude & 0b10) == 0 /* is-not-excluded NOT_SAME */) {
                int s3_threshold = 0;
                NotSame0Data s3_ = this.notSame0Cache;
                if ((state & 0b10000) != 0 /* is-active NOT_SAME(0bn010000) */) {
                    while (s3_ != null) {
                        if (s3_.aForeigns.accepts(left) && s3_.bForeigns.accepts(right)) {
                            if (LLVMSameObjectNode.fallbackGuard(left, right, s3_.aForeigns, s3_.bForeigns)) {
                                break;
                            }
                        }
                        s3_ = s3_.next;
                        s3_threshold++;
                    }
                }
                if (s3_ == null) {
                    // Both libraries are created first because fallbackGuard must be checked with
                    // them before an entry may keep them.
                    LLVMAsForeignLibrary aForeigns__ = super.insert((LLVM_AS_FOREIGN_LIBRARY.create(left)));
                    LLVMAsForeignLibrary bForeigns__ = super.insert((LLVM_AS_FOREIGN_LIBRARY.create(right)));
                    // As with FOREIGN, a new entry is stored only while fewer than three entries
                    // were walked and the guard holds.
                    if (LLVMSameObjectNode.fallbackGuard(left, right, aForeigns__, bForeigns__) && s3_threshold < 3) {
                        s3_ = super.insert(new NotSame0Data(this.notSame0Cache));
                        s3_.aForeigns = s3_.insertAccessor(aForeigns__);
                        s3_.bForeigns = s3_.insertAccessor(bForeigns__);
                        // Same publishing order as for FOREIGN entries: children first, then the
                        // head, then the state bit.
                        MemoryFence.storeStore();
                        this.notSame0Cache = s3_;
                        this.stateBits = state = state | 0b10000 /* add-active NOT_SAME */;
                    }
                }
                if (s3_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return doNotSame(left, right, s3_.aForeigns, s3_.bForeigns);
                }
            }
            LLVMAsForeignLibrary notSame1B = null;
            LLVMAsForeignLibrary notSame1A = null;
            int state_1_ = 0;
            EncapsulatingNodeReference encapsulating1_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode1_ = encapsulating1_.set(this);
            try {
                // NOT_SAME1 uses receiver-less uncached libraries and replaces NOT_SAME: bit 1 of
                // excludeBits is set, the list is dropped and mask 0xffffffef clears bit 4.
                notSame1A = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                notSame1B = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                if (LLVMSameObjectNode.fallbackGuard(left, right, notSame1A, notSame1B)) {
                    state_1_ = state | 0b100000 /* add-active NOT_SAME1 */;
                    this.excludeBits = exclude | 0b10 /* add-excluded NOT_SAME */;
                    this.notSame0Cache = null;
                    state_1_ = state_1_ & 0xffffffef /* remove-active NOT_SAME(0bn010000) */;
                    this.stateBits = state = state_1_;
                    lock.unlock();
                    hasLock = false;
                    return doNotSame(left, right, notSame1A, notSame1B);
                }
            } finally {
                encapsulating1_.set(encapsulatingNode1_);
            }
            // No case accepted the pair; the two null entries stand for the two arguments, which
            // have no child nodes here.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null}, left, right);
        } finally {
            // Unlocks only on paths that have not already released the lock, including when an
            // exception is thrown.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        // No case bits set means the node is still uninitialized.
        if ((state & 0b111110) == 0 /* is-not-active SAME(0bn000010) || FOREIGN || FOREIGN1 || NOT_SAME || NOT_SAME1 */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b111110 & ((state & 0b111110) - 1)) == 0 /* is-single-active SAME(0bn000010) || FOREIGN || FOREIGN1 || NOT_SAME || NOT_SAME1 */) {
            Foreign0Data s1__ = this.foreign0Cache;
            NotSame0Data s3_ = this.notSame0Cache;
            // Even with one case active, a list with more than one entry counts as polymorphic.
            if ((s1__ == null || s1__.next == null) && (s3_ == null || s3_.next == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The lock must be held during preparation unless the node can't be adopted, because the
        // state is changed without taking it here.
        assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int oldState = this.stateBits;
        // Repeated preparation leaves the state unchanged.
        if ((oldState & 0b1) != 0) {
            // nothing to do
            return;
        }
        // Sets the AOT bit together with the SAME bit, so the fast path sees an active case while
        // the AOT bit still sends interpreted calls to the slow path.
        this.stateBits = oldState | 0b11 /* add-active   AOT_preparation(0b1) | SAME(0bn000010) */;
    }

    /**
     * Called only from the slow path under the lock; it clears all case bits and exclusions, not
     * only the AOT bit.
     */
    private void resetAOT_() {
        int oldState = this.stateBits;
        if ((oldState & 0b1) == 0) {
            // nothing to do
            return;
        }
        this.stateBits = (0) /* clear-all  0 | AOT_preparation(0b1) | SAME(0bn000010) | FOREIGN | FOREIGN1 | NOT_SAME | NOT_SAME1 */;
        this.excludeBits = 0;
    }

    /**
     * Each new node starts with no state and empty caches.
     */
    public static LLVMSameObjectNode create() {
        return new LLVMSameObjectNodeGen();
    }

    public static LLVMSameObjectNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(LLVMSameObjectNode.class)
    private static final class Foreign0Data extends Node {

        @Child Foreign0Data next;
        @Child LLVMAsForeignLibrary aForeigns;
        @Child LLVMAsForeignLibrary bForeigns;
        @Child CompareForeignNode compare;

        Foreign0Data(Foreign0Data next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            // NONE keeps the entries from counting toward the owning node's cost.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected Node.insert so the owning node can adopt children into this
            // entry.
            return super.insert(node);
        }
    }

    @GeneratedBy(LLVMSameObjectNode.class)
    private static final class NotSame0Data extends Node {

        @Child NotSame0Data next;
        @Child LLVMAsForeignLibrary aForeigns;
        @Child LLVMAsForeignLibrary bForeigns;

        NotSame0Data(NotSame0Data next) {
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

    @GeneratedBy(LLVMSameObjectNode.class)
    private static final class Uncached extends LLVMSameObjectNode {

        @Override
        @TruffleBoundary
        public boolean execute(Object left, Object right) {
            // Identical references go to doSame; any other pair goes to doForeign with uncached
            // libraries and the uncached compare node.
            if (left == right) {
                return doSame(left, right);
            } else if (left != right) {
                return doForeign(left, right, LLVM_AS_FOREIGN_LIBRARY.getUncached(left), LLVM_AS_FOREIGN_LIBRARY.getUncached(right), CompareForeignNodeGen.getUncached());
            } else if (LLVMSameObjectNode.fallbackGuard(left, right, LLVM_AS_FOREIGN_LIBRARY.getUncached(left), LLVM_AS_FOREIGN_LIBRARY.getUncached(right))) {
                return doNotSame(left, right, LLVM_AS_FOREIGN_LIBRARY.getUncached(left), LLVM_AS_FOREIGN_LIBRARY.getUncached(right));
            }
            throw new UnsupportedSpecializationException(this, new Node[]{null, null}, left, right);
        }

        @Override
        public NodeCost getCost() {
            // Reported as megamorphic because this form handles every receiver type without
            // caching.
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }
    }

    @GeneratedBy(CompareForeignNode.class)
    static final class CompareForeignNodeGen extends LLVMSameObjectNode.CompareForeignNode implements GenerateAOT.Provider {

        /**
         * Bit 0 marks AOT preparation, and bits 1 to 3 mark SAME, IDENTICAL and IDENTICAL1 as
         * active.
         */
        @CompilationFinal private volatile int stateBits;
        /**
         * Only bit 0 is ever set here, marking IDENTICAL as excluded.
         */
        @CompilationFinal private volatile int excludeBits;
        @Child private Identical0Data identical0Cache;

        private CompareForeignNodeGen() {
        }

        @Override
        @ExplodeLoop
        boolean execute(Object left, Object right) {
            int state_ = stateBits;
            if (CompilerDirectives.inInterpreter() && ((state_ & 0b1) != 0 /* is-active AOT_preparation */)) {
                return executeAndSpecialize(left, right);
            }
            // The mask 0b1110 covers the three case bits; if none is set the node goes to the slow
            // path.
            if ((state_ & 0b1110) != 0 /* is-active SAME(0b10) || IDENTICAL || IDENTICAL1 */) {
                if ((state_ & 0b10) != 0 /* is-active SAME(0b10) */ && (left == right)) {
                    return doSame(left, right);
                }
                if ((state_ & 0b100) != 0 /* is-active IDENTICAL(0b100) */) {
                    Identical0Data s0_ = identical0Cache;
                    while (s0_ != null) {
                        if (s0_.aInterop.accepts(left) && s0_.bInterop.accepts(right)) {
                            if (left != right) {
                                return doIdentical(left, right, s0_.aInterop, s0_.bInterop);
                            }
                        }
                        s0_ = s0_.next;
                    }
                }
                // IDENTICAL1 handles any distinct pair through uncached interop libraries behind a
                // boundary.
                if ((state_ & 0b1000) != 0 /* is-active IDENTICAL1(0b1000) */ && (left != right)) {
                    return identical1Boundary(state_, left, right);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(left, right);
        }

        @TruffleBoundary
        private boolean identical1Boundary(int state_, Object left, Object right) {
            // Makes this node the encapsulating node for the uncached interop calls; the previous
            // node is restored in finally.
            EncapsulatingNodeReference encapsulatingReference_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode_ = encapsulatingReference_.set(this);
            try {
                InteropLibrary identical1A = INTEROP_LIBRARY.getUncached(left);
                InteropLibrary identical1B = INTEROP_LIBRARY.getUncached(right);
                return doIdentical(left, right, identical1A, identical1B);
            } finally {
                encapsulatingReference_.set(encapsulatingNode_);
            }
        }

        private boolean executeAndSpecialize(Object left, Object right) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Same reset as in the outer node: prepared AOT state is cleared before a case is
                // chosen.
                if ((stateBits & 0b1) != 0 /* is-active AOT_preparation */) {
                    this.resetAOT_();
                }
                int state_ = stateBits;
                int exclude = excludeBits;
                if (left == right) {
                    this.stateBits = state_ = state_ | 0b10 /* add-active SAME */;
                    lock.unlock();
                    hasLock = false;
                    return doSame(left, right);
                } else if (exclude == 0) /* is-not-excluded IDENTICAL */ {
                    int s0_threshold = 0;
                    Identical0Data s0_ = this.identical0Cache;
                    if ((state_ & 0b100) != 0 /* is-active IDENTICAL(0b100) */) {
                        while (s0_ != null) {
                            if (s0_.aInterop.accepts(left) && s0_.bInterop.accepts(right)) {
                                if (left != right) {
                                    break;
                                }
                            }
                            s0_ = s0_.next;
                            s0_threshold++;
                        }
                    }
                    // A new interop entry is added only if none matched and fewer than three were
                    // walked, so a fourth distinct receiver pairing moves the node to IDENTICAL1.
                    if (s0_ == null && (left != right) && s0_threshold < 3) {
                        s0_ = super.insert(new Identical0Data(this.identical0Cache));
                        s0_.aInterop = s0_.insertAccessor((INTEROP_LIBRARY.create(left)));
                        s0_.bInterop = s0_.insertAccessor((INTEROP_LIBRARY.create(right)));
                        // Publishes the entry's children before the head so a reader without the
                        // lock sees a complete entry.
                        MemoryFence.storeStore();
                        this.identical0Cache = s0_;
                        this.stateBits = state_ = state_ | 0b100 /* add-active IDENTICAL */;
                    }
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doIdentical(left, right, s0_.aInterop, s0_.bInterop);
                    }
                }
                InteropLibrary identical1B = null;
                InteropLibrary identical1A = null;
                int state_0_ = 0;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    // IDENTICAL1 takes over from IDENTICAL for good: the exclude bit is set, the
                    // list is dropped and mask 0xfffffffb clears bit 2.
                    if (left != right) {
                        identical1A = INTEROP_LIBRARY.getUncached(left);
                        identical1B = INTEROP_LIBRARY.getUncached(right);
                        state_0_ = state_ | 0b1000 /* add-active IDENTICAL1 */;
                        this.excludeBits = exclude | 0b1 /* add-excluded IDENTICAL */;
                        this.identical0Cache = null;
                        state_0_ = state_0_ & 0xfffffffb /* remove-active IDENTICAL(0b100) */;
                        this.stateBits = state_ = state_0_;
                        lock.unlock();
                        hasLock = false;
                        return doIdentical(left, right, identical1A, identical1B);
                    }
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
                // Reached only when neither SAME nor IDENTICAL1 accepted the pair.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, left, right);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state_ = stateBits;
            if ((state_ & 0b1110) == 0 /* is-not-active SAME(0b10) || IDENTICAL || IDENTICAL1 */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_ & 0b1110 & ((state_ & 0b1110) - 1)) == 0 /* is-single-active SAME(0b10) || IDENTICAL || IDENTICAL1 */) {
                Identical0Data s0__ = this.identical0Cache;
                if ((s0__ == null || s0__.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int oldState = this.stateBits;
            if ((oldState & 0b1) != 0) {
                // nothing to do
                return;
            }
            // Sets the AOT and SAME bits together, so the next interpreted call goes through the
            // slow path and resets the state.
            this.stateBits = oldState | 0b11 /* add-active   AOT_preparation(0b1) | SAME(0b10) */;
        }

        private void resetAOT_() {
            int oldState = this.stateBits;
            if ((oldState & 0b1) == 0) {
                // nothing to do
                return;
            }
            // Clears all case bits and exclusions so specialization starts again from the first
            // case.
            this.stateBits = (0) /* clear-all  0 | AOT_preparation(0b1) | SAME(0b10) | IDENTICAL | IDENTICAL1 */;
            this.excludeBits = 0;
        }

        public static CompareForeignNode create() {
            return new CompareForeignNodeGen();
        }

        /**
         * Refers to the nested Uncached instance below, not the outer node's field of the same
         * name.
         */
        public static CompareForeignNode getUncached() {
            return UNCACHED;
        }

        private static final Uncached UNCACHED = new Uncached();

        @GeneratedBy(CompareForeignNode.class)
        private static final class Identical0Data extends Node {

            @Child Identical0Data next;
            @Child InteropLibrary aInterop;
            @Child InteropLibrary bInterop;

            Identical0Data(Identical0Data next) {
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

        @GeneratedBy(CompareForeignNode.class)
        private static final class Uncached extends LLVMSameObjectNode.CompareForeignNode {

            @Override
            @TruffleBoundary
            boolean execute(Object left, Object right) {
                if (left == right) {
                    return doSame(left, right);
                } else if (left != right) {
                    return doIdentical(left, right, INTEROP_LIBRARY.getUncached(left), INTEROP_LIBRARY.getUncached(right));
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, left, right);
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so the single shared instance can serve many callers.
                return false;
            }
        }
    }
}
