package com.oracle.truffle.r.runtime.ffi;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.CharSXPWrapper;
import com.oracle.truffle.r.runtime.data.RAltrepVectorData;
import com.oracle.truffle.r.runtime.data.RComplexVector;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RRawVector;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.altrep.AltIntegerClassDescriptor;
import com.oracle.truffle.r.runtime.data.altrep.AltLogicalClassDescriptor;
import com.oracle.truffle.r.runtime.data.altrep.AltRealClassDescriptor;
import com.oracle.truffle.r.runtime.data.altrep.AltRepClassDescriptor;
import com.oracle.truffle.r.runtime.data.altrep.AltStringClassDescriptor;
import com.oracle.truffle.r.runtime.data.altrep.AltVecClassDescriptor;
import com.oracle.truffle.r.runtime.data.altrep.AltrepMethodDescriptor;
import com.oracle.truffle.r.runtime.data.altrep.AltrepSortedness;
import com.oracle.truffle.r.runtime.data.altrep.AltrepUtilities;
import com.oracle.truffle.r.runtime.data.model.RAbstractAtomicVector;
import com.oracle.truffle.r.runtime.nodes.altrep.AltrepDownCallNode;

import java.util.concurrent.locks.Lock;

/**
 * Holder of one node class per AltrepRFFI node type; callers obtain instances through each class's
 * static create(), and where present getUncached(), never through constructors, which are private.
 */
@GeneratedBy(AltrepRFFI.class)
public final class AltrepRFFIFactory {

    /**
     * Resolved once and shared by every node below: cached specializations ask it for
     * createDispatched(1) instances, which are inserted as children, and the Uncached singletons
     * use getUncached() so they need no adopted child.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Length node with two specializations over any RAbstractAtomicVector: lengthOfAltrep, cached
     * per class descriptor (state bit 0b1), and lengthOfAltrepUncached (state bit 0b10). After the
     * cache overflows, exclude bit 0b1 makes the uncached path the only one for the life of the
     * node.
     */
    @GeneratedBy(AltrepRFFI.LengthNode.class)
    public static final class LengthNodeGen extends AltrepRFFI.LengthNode {

        /**
         * One cache entry of the length specialization: the class descriptor it matches, the
         * length method descriptor read from that descriptor, a down-call node and interop library
         * owned only by this entry, and the assumption that keeps it valid. Entries form a singly
         * linked list through next_, with the newest at the head.
         */
        private static final class LengthOfAltrepData extends Node {

            /**
             * Declared as a child so each entry is adopted into the tree and the chain is treated
             * as constant in compiled code, which lets the fast-path loop be unrolled.
             */
            @Child LengthOfAltrepData next_;
            @Child AltrepDownCallNode downCallNode;
            @Child InteropLibrary returnValueInterop;

            /**
             * These compilation-final fields are written once under the node lock, before the
             * entry is stored into lengthOfAltrepCache, so the fast path never reads an entry
             * whose fields are still unset.
             */
            @CompilerDirectives.CompilationFinal AltRepClassDescriptor classDescriptor;
            @CompilerDirectives.CompilationFinal AltrepMethodDescriptor lengthMethod;
            /**
             * Checked before every descriptor comparison on the fast path; once invalid, the entry
             * is unlinked by removeLengthOfAltrep and the node specializes again.
             */
            @CompilerDirectives.CompilationFinal Assumption assumption;

            /**
             * Links the new entry in front of the current head; executeAndSpecialize passes the
             * existing head and then replaces it, so lookups try the most recently added
             * descriptor first.
             */
            LengthOfAltrepData(LengthOfAltrepData next) {
                this.next_ = next;
            }

            /**
             * NONE keeps the cache entries out of cost reports; the owning node's getCost already
             * accounts for the list length.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Inserts the child under this entry rather than under the outer node, so the
                // entry owns its own down-call and interop nodes; a null argument is returned
                // without insertion.
                return node != null ? super.insert(node) : node;
            }
        }

        /**
         * Stateless variant returned by getUncached, for callers that cannot adopt a node: it
         * tests the type on every call and hands uncached down-call and interop instances to
         * lengthOfAltrepUncached, so it never caches descriptors.
         */
        private static final class Uncached extends AltrepRFFI.LengthNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public int execute(Object vectorObject) {
                // Any RAbstractAtomicVector is accepted; any other object, including null, falls
                // to the exception that reports this node and the offending value.
                if (vectorObject instanceof RAbstractAtomicVector) {
                    RAbstractAtomicVector vector = (RAbstractAtomicVector) vectorObject;
                    return lengthOfAltrepUncached(vector, AltrepDownCallNode.getUncached(), INTEROP_LIBRARY_.getUncached());
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null}, vectorObject);
                }
            }

            /**
             * Reported as MEGAMORPHIC because it serves every input without specializing.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * The singleton is shared by all callers, so it refuses adoption; a node can have only
             * one parent.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }
        }

        /**
         * Head of the cache list; null before the first cached execution, after every entry has
         * been removed, and permanently once the uncached specialization replaces the cache.
         */
        @Child private LengthOfAltrepData lengthOfAltrepCache;
        /**
         * Children of the uncached specialization; they stay null until executeAndSpecialize
         * switches to it.
         */
        @Child private AltrepDownCallNode lengthOfAltrepUncachedDownCallNode;
        @Child private InteropLibrary lengthOfAltrepUncachedReturnValueInterop;

        /**
         * Bit 0b1 marks the cached list as active and 0b10 the uncached specialization; 0 means
         * the node has not run yet. Volatile so readers see writes made under the lock,
         * compilation-final so compiled code folds it, which is why every change is preceded by
         * transferToInterpreterAndInvalidate.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Only bit 0b1 is used: once set, executeAndSpecialize skips the cached specialization
         * entirely, even for descriptors that were cached before.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;

        /**
         * Private; instances come from create(), so a node always starts with zero state and
         * specializes on its first execute.
         */
        private LengthNodeGen() {
        }

        /**
         * Fast path: the cached list is walked comparing each entry's descriptor with the vector's
         * by identity, and the first match runs lengthOfAltrep with that entry's children. For
         * example, with list [D2, D1] and a vector of class D1, the D2 entry is skipped and the D1
         * entry answers. With no match, the uncached specialization answers if active; otherwise
         * the node specializes again.
         */
        @Override
        @ExplodeLoop
        public int execute(Object vectorObject) {
            // Read once into a local so every check in this call sees the same snapshot, even if
            // another thread rewrites the bits meanwhile.
            int state_0 = stateBits;
            if (state_0 != 0 /* is-active */) {
                if (vectorObject instanceof RAbstractAtomicVector) {
                    RAbstractAtomicVector vector = (RAbstractAtomicVector) vectorObject;
                    if ((state_0 & 0b1) != 0 /* is-state_0 lengthOfAltrep(RAbstractAtomicVector, AltrepDownCallNode, InteropLibrary, AltRepClassDescriptor, AltrepMethodDescriptor) */) {
                        LengthOfAltrepData s0_ = lengthOfAltrepCache;
                        while (s0_ != null) {
                            // An invalid assumption on any visited entry, even one that would not
                            // match, sends the call to the interpreter; only that entry is removed
                            // before re-specializing, and later entries are checked on later
                            // calls.
                            if (!Assumption.isValidAssumption(s0_.assumption)) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                removeLengthOfAltrep(s0_);
                                return executeAndSpecialize(vector);
                            }
                            // Descriptors are compared by reference, so two distinct descriptor
                            // objects never share an entry.
                            if (s0_.classDescriptor == AltrepUtilities.getAltRepClassDescriptor(vector)) {
                                return lengthOfAltrep(vector, s0_.downCallNode, s0_.returnValueInterop, s0_.classDescriptor, s0_.lengthMethod);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    // Reached when the cached bit is clear or no entry matched this vector's
                    // descriptor; the uncached path handles any descriptor.
                    if ((state_0 & 0b10) != 0 /* is-state_0 lengthOfAltrepUncached(RAbstractAtomicVector, AltrepDownCallNode, InteropLibrary) */) {
                        return lengthOfAltrepUncached(vector, lengthOfAltrepUncachedDownCallNode, lengthOfAltrepUncachedReturnValueInterop);
                    }
                }
            }
            // Reached on the first call, for a non-vector argument, or for an unmatched descriptor
            // while only the cached bit is set; invalidation is required because
            // executeAndSpecialize changes compilation-final fields.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(vectorObject);
        }

        /**
         * Slow path under the node lock: an existing valid entry is reused, a new entry is added
         * while fewer than three were passed, and otherwise the node switches to the uncached
         * specialization. The lock is released before the specialization body runs.
         */
        private int executeAndSpecialize(Object vectorObject) {
            // The lock serializes rewrites of this node so that two threads specializing at once
            // cannot both link entries or overwrite each other's bits.
            Lock lock = getLock();
            // Tracks whether the finally block must still unlock, since every successful path
            // releases the lock early and clears this flag.
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = stateBits;
                int exclude = excludeBits;
                if (vectorObject instanceof RAbstractAtomicVector) {
                    RAbstractAtomicVector vector = (RAbstractAtomicVector) vectorObject;
                    // The whole exclude word is compared with zero; its only bit marks the cached
                    // specialization as abandoned.
                    if (exclude == 0 /* is-not-exclude lengthOfAltrep(RAbstractAtomicVector, AltrepDownCallNode, InteropLibrary, AltRepClassDescriptor, AltrepMethodDescriptor) */) {
                        // Counts the entries passed over; after the walk it equals the list length
                        // whenever no entry is reused, which is what the limit below tests.
                        int s0_initialCount = 0;
                        LengthOfAltrepData s0_ = lengthOfAltrepCache;
                        // With the cached bit clear the list is treated as empty, so the count
                        // stays 0 and a first entry can be added.
                        if ((state_0 & 0b1) != 0 /* is-state_0 lengthOfAltrep(RAbstractAtomicVector, AltrepDownCallNode, InteropLibrary, AltRepClassDescriptor, AltrepMethodDescriptor) */) {
                            // Entries with another descriptor or an invalidated assumption are
                            // skipped; a valid matching entry, for example one linked by another
                            // thread between the fast path and taking the lock, is reused instead
                            // of duplicated.
                            while (s0_ != null && (s0_.classDescriptor != AltrepUtilities.getAltRepClassDescriptor(vector) || s0_.assumption != null && !Assumption.isValidAssumption(s0_.assumption))) {
                                s0_ = s0_.next_;
                                s0_initialCount++;
                            }
                        }
                        // No reusable entry was found, so one is added if the assumption holds and
                        // the limit allows.
                        if (s0_ == null) {
                            AltRepClassDescriptor classDescriptor = AltrepUtilities.getAltRepClassDescriptor(vector);
                            if (classDescriptor == AltrepUtilities.getAltRepClassDescriptor(vector)) {
                                // The assumption is fetched at insertion and stored in the entry;
                                // if it is already invalid, no entry is made and control falls
                                // through to the permanent switch to the uncached specialization.
                                Assumption assumption = AltRepClassDescriptor.getNoMethodRedefinedAssumption();
                                // Limit of three entries: with two entries passed the count is 2
                                // and a third is linked; with three passed the count is 3 and the
                                // node goes uncached instead.
                                if (Assumption.isValidAssumption(assumption) && s0_initialCount < 3) {
                                    // Inserted as a child of this node and linked in front of the
                                    // current head, so the new entry becomes the first one tried.
                                    s0_ = super.insert(new LengthOfAltrepData(lengthOfAltrepCache));
                                    s0_.downCallNode = s0_.insertAccessor(AltrepDownCallNode.create());
                                    s0_.returnValueInterop = s0_.insertAccessor((INTEROP_LIBRARY_.createDispatched(1)));
                                    s0_.classDescriptor = classDescriptor;
                                    // The length method descriptor is read once here, so the fast
                                    // path passes it along without asking the descriptor again.
                                    s0_.lengthMethod = classDescriptor.getLengthMethodDescriptor();
                                    s0_.assumption = assumption;
                                    // The head is replaced only after all fields are set, so a
                                    // concurrent fast path sees either the old list or a complete
                                    // new entry.
                                    lengthOfAltrepCache = s0_;
                                    // Writes the field and the local together so later code in
                                    // this call sees the updated bits.
                                    stateBits = state_0 = state_0 | 0b1 /* add-state_0 lengthOfAltrep(RAbstractAtomicVector, AltrepDownCallNode, InteropLibrary, AltRepClassDescriptor, AltrepMethodDescriptor) */;
                                }
                            }
                        }
                        if (s0_ != null) {
                            // Released before running the specialization so the down-call does not
                            // hold the node lock; clearing hasLock stops the finally block from
                            // unlocking twice.
                            lock.unlock();
                            hasLock = false;
                            return lengthOfAltrep(vector, s0_.downCallNode, s0_.returnValueInterop, s0_.classDescriptor, s0_.lengthMethod);
                        }
                    }
                    // Switch to the uncached specialization: its children are created here, after
                    // which every descriptor goes through lengthOfAltrepUncached.
                    lengthOfAltrepUncachedDownCallNode = super.insert(AltrepDownCallNode.create());
                    lengthOfAltrepUncachedReturnValueInterop = super.insert((INTEROP_LIBRARY_.createDispatched(1)));
                    // Never cleared in the code shown, so the cached specialization stays excluded
                    // for the life of this node.
                    excludeBits = exclude = exclude | 0b1 /* add-exclude lengthOfAltrep(RAbstractAtomicVector, AltrepDownCallNode, InteropLibrary, AltRepClassDescriptor, AltrepMethodDescriptor) */;
                    // Dropping the head discards every cached entry and its children at once.
                    lengthOfAltrepCache = null;
                    // The cached bit is cleared in the local first so that the following single
                    // volatile store publishes both the removal and the new uncached bit.
                    state_0 = (state_0 & ~0b1) /* remove-state_0 lengthOfAltrep(RAbstractAtomicVector, AltrepDownCallNode, InteropLibrary, AltRepClassDescriptor, AltrepMethodDescriptor) */;
                    stateBits = state_0 = state_0 | 0b10 /* add-state_0 lengthOfAltrepUncached(RAbstractAtomicVector, AltrepDownCallNode, InteropLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return lengthOfAltrepUncached(vector, lengthOfAltrepUncachedDownCallNode, lengthOfAltrepUncachedReturnValueInterop);
                } else {
                    // A non-vector argument has no specialization; the finally block releases the
                    // lock on this path.
                    throw new UnsupportedSpecializationException(this, new Node[]{null}, vectorObject);
                }
            } finally {
                // Only exception paths reach here with the lock still held, since every return
                // clears hasLock first.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * UNINITIALIZED with no bits set. MONOMORPHIC when exactly one bit is set and the list
         * holds at most one entry. POLYMORPHIC otherwise.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = stateBits;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // state & (state - 1) clears the lowest set bit, so a zero result means one bit:
                // 0b10 & 0b01 = 0 is single, while 0b11 & 0b10 = 0b10 is not.
                if ((state_0 & (state_0 - 1)) == 0 /* is-single-state_0 */ && (lengthOfAltrepCache == null || lengthOfAltrepCache.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Unlinks the given entry, found by identity, under the node lock; if another thread
         * already removed it, the walk finds nothing and the list stays as it is.
         */
        void removeLengthOfAltrep(Object arg0Value) {
            Lock lock = getLock();
            lock.lock();
            try {
                LengthOfAltrepData to_remove_ = lengthOfAltrepCache;
                LengthOfAltrepData prev_ = null;
                while (to_remove_ != null) {
                    if (to_remove_ == arg0Value) {
                        // Removing the head: the field is replaced and adoptChildren re-parents
                        // the new head under this node.
                        if (prev_ == null) {
                            lengthOfAltrepCache = to_remove_.next_;
                            adoptChildren();
                        } else {
                            // Removing an inner entry: the predecessor skips it and adopts the
                            // successor, keeping parent links consistent.
                            prev_.next_ = to_remove_.next_;
                            prev_.adoptChildren();
                        }
                        break;
                    }
                    prev_ = to_remove_;
                    to_remove_ = to_remove_.next_;
                }
                // With the list empty the cached bit is cleared so the fast path skips the loop;
                // the uncached bit is left as it was.
                if (lengthOfAltrepCache == null) {
                    stateBits = stateBits & ~0b1 /* remove-state_0 lengthOfAltrep(RAbstractAtomicVector, AltrepDownCallNode, InteropLibrary, AltRepClassDescriptor, AltrepMethodDescriptor) */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * Returns a fresh node with zero state; specialization happens on the first execute.
         */
        public static AltrepRFFI.LengthNode create() {
            return new LengthNodeGen();
        }

        /**
         * Returns the shared stateless singleton for callers without an adopting parent.
         */
        public static AltrepRFFI.LengthNode getUncached() {
            return UNCACHED;
        }
        /**
         * Holds no state, so one instance serves every caller.
         */
        private static final Uncached UNCACHED = new Uncached();
    }

    /**
     * Element-read node covering six vector kinds. Int, real and logical each pair a
     * per-descriptor cached specialization with an uncached fallback, state bits 0b1/0b10,
     * 0b100/0b1000 and 0b10000/0b100000. String, complex and raw have one specialization each,
     * bits 0b1000000, 0b10000000 and 0b100000000. Each of the three caches has its own exclude bit
     * and its own limit of three entries.
     */
    @GeneratedBy(AltrepRFFI.EltNode.class)
    public static final class EltNodeGen extends AltrepRFFI.EltNode {

        /**
         * Cache entry for integer vectors, matched by identity of the AltIntegerClassDescriptor
         * and carrying the element method descriptor read from it at insertion, plus its own
         * down-call and interop children.
         */
        private static final class EltOfAltIntData extends Node {

            @Child EltOfAltIntData next_;
            @Child AltrepDownCallNode downCallNode;
            @Child InteropLibrary retValueInterop;

            @CompilerDirectives.CompilationFinal AltIntegerClassDescriptor classDescriptor;
            /**
             * Taken from classDescriptor.getEltMethodDescriptor() when the entry is created, so
             * each hit reuses it.
             */
            @CompilerDirectives.CompilationFinal AltrepMethodDescriptor eltMethod;
            @CompilerDirectives.CompilationFinal Assumption assumption;

            /**
             * New entries go in front of the existing head, so the latest integer descriptor is
             * tried first.
             */
            EltOfAltIntData(EltOfAltIntData next) {
                this.next_ = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return node != null ? super.insert(node) : node;
            }
        }

        /**
         * Cache entry for double vectors, keyed by AltRealClassDescriptor identity; same layout
         * and lifecycle as the integer entry, in a separate list with its own limit.
         */
        private static final class EltOfAltRealData extends Node {

            @Child EltOfAltRealData next_;
            @Child AltrepDownCallNode downCallNode;
            @Child InteropLibrary retValueInterop;

            /**
             * Compared by reference against AltrepUtilities.getAltRealDescriptor on each lookup.
             */
            @CompilerDirectives.CompilationFinal AltRealClassDescriptor classDescriptor;
            @CompilerDirectives.CompilationFinal AltrepMethodDescriptor eltMethod;
            @CompilerDirectives.CompilationFinal Assumption assumption;

            EltOfAltRealData(EltOfAltRealData next) {
                this.next_ = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return node != null ? super.insert(node) : node;
            }
        }

        /**
         * Cache entry for logical vectors, keyed by AltLogicalClassDescriptor identity, kept in
         * its own list.
         */
        private static final class EltOfAltLogicalData extends Node {

            @Child EltOfAltLogicalData next_;
            @Child AltrepDownCallNode downCallNode;
            @Child InteropLibrary retValueInterop;

            /**
             * Compared by reference against AltrepUtilities.getAltLogicalDescriptor on each
             * lookup.
             */
            @CompilerDirectives.CompilationFinal AltLogicalClassDescriptor classDescriptor;
            @CompilerDirectives.CompilationFinal AltrepMethodDescriptor eltMethod;
            @CompilerDirectives.CompilationFinal Assumption assumption;

            EltOfAltLogicalData(EltOfAltLogicalData next) {
                this.next_ = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return node != null ? super.insert(node) : node;
            }
        }

        /**
         * Stateless fallback that picks the specialization by instanceof in a fixed order, int,
         * double, logical, string, complex, raw, and passes the index through unchanged; complex
         * receives only a down-call node because its specialization takes no interop library.
         */
        private static final class Uncached extends AltrepRFFI.EltNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object xObject, int i) {
                if (xObject instanceof RIntVector) {
                    RIntVector x = (RIntVector) xObject;
                    return eltOfAltIntUncached(x, i, INTEROP_LIBRARY_.getUncached(), AltrepDownCallNode.getUncached());
                } else if (xObject instanceof RDoubleVector) {
                    RDoubleVector x = (RDoubleVector) xObject;
                    return eltOfAltRealUncached(x, i, INTEROP_LIBRARY_.getUncached(), AltrepDownCallNode.getUncached());
                } else if (xObject instanceof RLogicalVector) {
                    RLogicalVector x = (RLogicalVector) xObject;
                    return eltOfAltLogicalUncached(x, i, INTEROP_LIBRARY_.getUncached(), AltrepDownCallNode.getUncached());
                } else if (xObject instanceof RStringVector) {
                    RStringVector x = (RStringVector) xObject;
                    return eltOfAltString(x, i, AltrepDownCallNode.getUncached(), INTEROP_LIBRARY_.getUncached());
                } else if (xObject instanceof RComplexVector) {
                    RComplexVector x = (RComplexVector) xObject;
                    return eltOfAltComplex(x, i, AltrepDownCallNode.getUncached());
                } else if (xObject instanceof RRawVector) {
                    RRawVector x = (RRawVector) xObject;
                    return eltOfAltRaw(x, i, AltrepDownCallNode.getUncached(), INTEROP_LIBRARY_.getUncached());
                } else {
                    // Any other object ends here; both the object and the index are reported in
                    // the exception.
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, xObject, i);
                }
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

        /**
         * Children of the specializations that hold them directly on this node; each pair stays
         * null until executeAndSpecialize first selects that specialization.
         */
        @Child private InteropLibrary eltOfAltIntUncachedRetValueInterop;
        @Child private AltrepDownCallNode eltOfAltIntUncachedDownCallNode;
        @Child private InteropLibrary eltOfAltStringRetValueInterop;
        @Child private AltrepDownCallNode eltOfAltStringDownCallNode;
        @Child private InteropLibrary eltOfAltRawRetValueInterop;
        @Child private AltrepDownCallNode eltOfAltRawDownCallNode;
        @Child private AltrepDownCallNode eltOfAltRealUncachedDownCallNode;
        @Child private InteropLibrary eltOfAltRealUncachedRetValueInterop;
        @Child private AltrepDownCallNode eltOfAltLogicalUncachedDownCallNode;
        @Child private InteropLibrary eltOfAltLogicalUncachedRetValueInterop;
        /**
         * Complex element reads need only a down-call node.
         */
        @Child private AltrepDownCallNode eltOfAltComplexDownCallNode;
        /**
         * Heads of the three independent cache lists; an overflow in one list leaves the other two
         * unaffected.
         */
        @Child private EltOfAltIntData eltOfAltIntCache;
        @Child private EltOfAltRealData eltOfAltRealCache;
        @Child private EltOfAltLogicalData eltOfAltLogicalCache;

        /**
         * Nine bits in use, two per cached kind plus one each for string, complex and raw;
         * volatile and compilation-final for the same reasons as the length node's state.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Bit 0b1 excludes the integer cache, 0b10 the real cache and 0b100 the logical cache;
         * each is set independently when that kind's list overflows.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;

        private EltNodeGen() {
        }

        /**
         * The kinds are tested in a fixed order, and each group is entered only if one of its bits
         * is set and the type matches. For example, with state 0b1000000 (string only) and an
         * RIntVector, the integer mask 0b11 gives 0, every group is skipped, and the call
         * re-specializes to add integer support.
         */
        @Override
        @ExplodeLoop
        public Object execute(Object xObject, int i) {
            int state_0 = stateBits;
            if (state_0 != 0 /* is-active */) {
                // Mask 0b11 covers both integer specializations, so an integer vector enters the
                // group if either of them is active.
                if ((state_0 & 0b11) != 0 /* is-active eltOfAltInt(RIntVector, int, AltrepDownCallNode, InteropLibrary, AltIntegerClassDescriptor, AltrepMethodDescriptor) || eltOfAltIntUncached(RIntVector, int, InteropLibrary, AltrepDownCallNode) */ && xObject instanceof RIntVector) {
                    RIntVector x = (RIntVector) xObject;
                    if ((state_0 & 0b1) != 0 /* is-state_0 eltOfAltInt(RIntVector, int, AltrepDownCallNode, InteropLibrary, AltIntegerClassDescriptor, AltrepMethodDescriptor) */) {
                        EltOfAltIntData s0_ = eltOfAltIntCache;
                        while (s0_ != null) {
                            // An invalid assumption removes this integer entry and re-specializes;
                            // the real and logical lists are left untouched.
                            if (!Assumption.isValidAssumption(s0_.assumption)) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                removeEltOfAltInt(s0_);
                                return executeAndSpecialize(x, i);
                            }
                            // The integer descriptor is compared by identity against each entry in
                            // turn.
                            if (s0_.classDescriptor == AltrepUtilities.getAltIntDescriptor(x)) {
                                return eltOfAltInt(x, i, s0_.downCallNode, s0_.retValueInterop, s0_.classDescriptor, s0_.eltMethod);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    // Used when the cached integer bit is clear or no integer entry matched this
                    // descriptor.
                    if ((state_0 & 0b10) != 0 /* is-state_0 eltOfAltIntUncached(RIntVector, int, InteropLibrary, AltrepDownCallNode) */) {
                        return eltOfAltIntUncached(x, i, eltOfAltIntUncachedRetValueInterop, eltOfAltIntUncachedDownCallNode);
                    }
                }
                // Mask 0b1100 covers both real specializations.
                if ((state_0 & 0b1100) != 0 /* is-active eltOfAltReal(RDoubleVector, int, AltrepDownCallNode, InteropLibrary, AltRealClassDescriptor, AltrepMethodDescriptor) || eltOfAltRealUncached(RDoubleVector, int, InteropLibrary, AltrepDownCallNode) */ && xObject instanceof RDoubleVector) {
                    RDoubleVector x = (RDoubleVector) xObject;
                    if ((state_0 & 0b100) != 0 /* is-state_0 eltOfAltReal(RDoubleVector, int, AltrepDownCallNode, InteropLibrary, AltRealClassDescriptor, AltrepMethodDescriptor) */) {
                        EltOfAltRealData s1_ = eltOfAltRealCache;
                        while (s1_ != null) {
                            if (!Assumption.isValidAssumption(s1_.assumption)) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                removeEltOfAltReal(s1_);
                                return executeAndSpecialize(x, i);
                            }
                            // The double descriptor is compared by identity against each real
                            // entry.
                            if (s1_.classDescriptor == AltrepUtilities.getAltRealDescriptor(x)) {
                                return eltOfAltReal(x, i, s1_.downCallNode, s1_.retValueInterop, s1_.classDescriptor, s1_.eltMethod);
                            }
                            s1_ = s1_.next_;
                        }
                    }
                    if ((state_0 & 0b1000) != 0 /* is-state_0 eltOfAltRealUncached(RDoubleVector, int, InteropLibrary, AltrepDownCallNode) */) {
                        return eltOfAltRealUncached(x, i, eltOfAltRealUncachedRetValueInterop, eltOfAltRealUncachedDownCallNode);
                    }
                }
                // Mask 0b110000 covers both logical specializations.
                if ((state_0 & 0b110000) != 0 /* is-active eltOfAltLogical(RLogicalVector, int, AltrepDownCallNode, InteropLibrary, AltLogicalClassDescriptor, AltrepMethodDescriptor) || eltOfAltLogicalUncached(RLogicalVector, int, InteropLibrary, AltrepDownCallNode) */ && xObject instanceof RLogicalVector) {
                    RLogicalVector x = (RLogicalVector) xObject;
                    if ((state_0 & 0b10000) != 0 /* is-state_0 eltOfAltLogical(RLogicalVector, int, AltrepDownCallNode, InteropLibrary, AltLogicalClassDescriptor, AltrepMethodDescriptor) */) {
                        EltOfAltLogicalData s2_ = eltOfAltLogicalCache;
                        while (s2_ != null) {
                            if (!Assumption.isValidAssumption(s2_.assumption)) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                removeEltOfAltLogical(s2_);
                                return executeAndSpecialize(x, i);
                            }
                            if (s2_.classDescriptor == AltrepUtilities.getAltLogicalDescriptor(x)) {
                                return eltOfAltLogical(x, i, s2_.downCallNode, s2_.retValueInterop, s2_.classDescriptor, s2_.eltMethod);
                            }
                            s2_ = s2_.next_;
                        }
                    }
                    if ((state_0 & 0b100000) != 0 /* is-state_0 eltOfAltLogicalUncached(RLogicalVector, int, InteropLibrary, AltrepDownCallNode) */) {
                        return eltOfAltLogicalUncached(x, i, eltOfAltLogicalUncachedRetValueInterop, eltOfAltLogicalUncachedDownCallNode);
                    }
                }
                // String, complex and raw need no descriptor check because their specializations
                // keep no per-class cache.
                if ((state_0 & 0b1000000) != 0 /* is-state_0 eltOfAltString(RStringVector, int, AltrepDownCallNode, InteropLibrary) */ && xObject instanceof RStringVector) {
                    RStringVector x = (RStringVector) xObject;
                    return eltOfAltString(x, i, eltOfAltStringDownCallNode, eltOfAltStringRetValueInterop);
                }
                if ((state_0 & 0b10000000) != 0 /* is-state_0 eltOfAltComplex(RComplexVector, int, AltrepDownCallNode) */ && xObject instanceof RComplexVector) {
                    RComplexVector x = (RComplexVector) xObject;
                    return eltOfAltComplex(x, i, eltOfAltComplexDownCallNode);
                }
                if ((state_0 & 0b100000000) != 0 /* is-state_0 eltOfAltRaw(RRawVector, int, AltrepDownCallNode, InteropLibrary) */ && xObject instanceof RRawVector) {
                    RRawVector x = (RRawVector) xObject;
                    return eltOfAltRaw(x, i, eltOfAltRawDownCallNode, eltOfAltRawRetValueInterop);
                }
            }
            // Reached on the first call, for an unsupported type, or when a kind's cache missed
            // while its uncached bit was still clear.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xObject, i);
        }

        /**
         * Slow path under the node lock, with one branch per kind in the same order as the
         * Uncached dispatch. The three cached kinds follow the length node's reuse, add or switch
         * logic independently; the other kinds only install their children and set their bit.
         */
        private Object executeAndSpecialize(Object xObject, int i) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = stateBits;
                int exclude = excludeBits;
                if (xObject instanceof RIntVector) {
                    RIntVector x = (RIntVector) xObject;
                    // Only the integer exclude bit is consulted, so overflowing the real or
                    // logical cache has no effect on integer vectors.
                    if ((exclude & 0b1) == 0 /* is-not-exclude eltOfAltInt(RIntVector, int, AltrepDownCallNode, InteropLibrary, AltIntegerClassDescriptor, AltrepMethodDescriptor) */) {
                        int s0_initialCount = 0;
                        EltOfAltIntData s0_ = eltOfAltIntCache;
                        if ((state_0 & 0b1) != 0 /* is-state_0 eltOfAltInt(RIntVector, int, AltrepDownCallNode, InteropLibrary, AltIntegerClassDescriptor, AltrepMethodDescriptor) */) {
                            // Skips integer entries with another descriptor or an invalidated
                            // assumption, counting each one passed.
                            while (s0_ != null && (s0_.classDescriptor != AltrepUtilities.getAltIntDescriptor(x) || s0_.assumption != null && !Assumption.isValidAssumption(s0_.assumption))) {
                                s0_ = s0_.next_;
                                s0_initialCount++;
                            }
                        }
                        if (s0_ == null) {
                            AltIntegerClassDescriptor classDescriptor = AltrepUtilities.getAltIntDescriptor(x);
                            if (classDescriptor == AltrepUtilities.getAltIntDescriptor(x)) {
                                Assumption assumption = AltRepClassDescriptor.getNoMethodRedefinedAssumption();
                                // Same limit of three per kind: a fourth distinct integer
                                // descriptor switches integer reads to the uncached path.
                                if (Assumption.isValidAssumption(assumption) && s0_initialCount < 3) {
                                    s0_ = super.insert(new EltOfAltIntData(eltOfAltIntCache));
                                    s0_.downCallNode = s0_.insertAccessor(AltrepDownCallNode.create());
                                    s0_.retValueInterop = s0_.insertAccessor((INTEROP_LIBRARY_.createDispatched(1)));
                                    s0_.classDescriptor = classDescriptor;
                                    s0_.eltMethod = classDescriptor.getEltMethodDescriptor();
                                    s0_.assumption = assumption;
                                    // Published only after its fields are set, as in the length
                                    // node.
                                    eltOfAltIntCache = s0_;
                                    stateBits = state_0 = state_0 | 0b1 /* add-state_0 eltOfAltInt(RIntVector, int, AltrepDownCallNode, InteropLibrary, AltIntegerClassDescriptor, AltrepMethodDescriptor) */;
                                }
                            }
                        }
                        if (s0_ != null) {
                            // The lock is released before the element down-call runs.
                            lock.unlock();
                            hasLock = false;
                            return eltOfAltInt(x, i, s0_.downCallNode, s0_.retValueInterop, s0_.classDescriptor, s0_.eltMethod);
                        }
                    }
                    // Switch integer reads to uncached; the real and logical caches keep working.
                    eltOfAltIntUncachedRetValueInterop = super.insert((INTEROP_LIBRARY_.createDispatched(1)));
                    eltOfAltIntUncachedDownCallNode = super.insert(AltrepDownCallNode.create());
                    excludeBits = exclude = exclude | 0b1 /* add-exclude eltOfAltInt(RIntVector, int, AltrepDownCallNode, InteropLibrary, AltIntegerClassDescriptor, AltrepMethodDescriptor) */;
                    eltOfAltIntCache = null;
                    // Clears only the cached integer bit and leaves the other kinds' bits as they
                    // are.
                    state_0 = (state_0 & ~0b1) /* remove-state_0 eltOfAltInt(RIntVector, int, AltrepDownCallNode, InteropLibrary, AltIntegerClassDescriptor, AltrepMethodDescriptor) */;
                    stateBits = state_0 = state_0 | 0b10 /* add-state_0 eltOfAltIntUncached(RIntVector, int, InteropLibrary, AltrepDownCallNode) */;
                    lock.unlock();
                    hasLock = false;
                    return eltOfAltIntUncached(x, i, eltOfAltIntUncachedRetValueInterop, eltOfAltIntUncachedDownCallNode);
                } else if (xObject instanceof RDoubleVector) {
                    RDoubleVector x = (RDoubleVector) xObject;
                    if ((exclude & 0b10) == 0 /* is-not-exclude eltOfAltReal(RDoubleVector, int, AltrepDownCallNode, InteropLibrary, AltRealClassDescriptor, AltrepMethodDescriptor) */) {
                        int s1_initialCount = 0;
                        EltOfAltRealData s1_ = eltOfAltRealCache;
                        if ((state_0 & 0b100) != 0 /* is-state_0 eltOfAltReal(RDoubleVector, int, AltrepDownCallNode, InteropLibrary, AltRealClassDescriptor, AltrepMethodDescriptor) */) {
                            while (s1_ != null && (s1_.classDescriptor != AltrepUtilities.getAltRealDescriptor(x) || s1_.assumption != null && !Assumption.isValidAssumption(s1_.assumption))) {
                                s1_ = s1_.next_;
                                s1_initialCount++;
                            }
                        }
                        if (s1_ == null) {
                            // The real descriptor read here becomes the new entry's key.
                            AltRealClassDescriptor classDescriptor1 = AltrepUtilities.getAltRealDescriptor(x);
                            if (classDescriptor1 == AltrepUtilities.getAltRealDescriptor(x)) {
                                Assumption assumption = AltRepClassDescriptor.getNoMethodRedefinedAssumption();
                                if (Assumption.isValidAssumption(assumption) && s1_initialCount < 3) {
                                    s1_ = super.insert(new EltOfAltRealData(eltOfAltRealCache));
                                    s1_.downCallNode = s1_.insertAccessor(AltrepDownCallNode.create());
                                    s1_.retValueInterop = s1_.insertAccessor((INTEROP_LIBRARY_.createDispatched(1)));
                                    s1_.classDescriptor = classDescriptor1;
                                    s1_.eltMethod = classDescriptor1.getEltMethodDescriptor();
                                    s1_.assumption = assumption;
                                    eltOfAltRealCache = s1_;
                                    stateBits = state_0 = state_0 | 0b100 /* add-state_0 eltOfAltReal(RDoubleVector, int, AltrepDownCallNode, InteropLibrary, AltRealClassDescriptor, AltrepMethodDescriptor) */;
                                }
                            }
                        }
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return eltOfAltReal(x, i, s1_.downCallNode, s1_.retValueInterop, s1_.classDescriptor, s1_.eltMethod);
                        }
                    }
                    // Switches only real reads to uncached; the mask below clears bit 0b100 alone.
                    eltOfAltRealUncachedRetValueInterop = super.insert((INTEROP_LIBRARY_.createDispatched(1)));
                    eltOfAltRealUncachedDownCallNode = super.insert(AltrepDownCallNode.create());
                    excludeBits = exclude = exclude | 0b10 /* add-exclude eltOfAltReal(RDoubleVector, int, AltrepDownCallNode, InteropLibrary, AltRealClassDescriptor, AltrepMethodDescriptor) */;
                    eltOfAltRealCache = null;
                    state_0 = (state_0 & ~0b100) /* remove-state_0 eltOfAltReal(RDoubleVector, int, AltrepDownCallNode, InteropLibrary, AltRealClassDescriptor, AltrepMethodDescriptor) */;
                    stateBits = state_0 = state_0 | 0b1000 /* add-state_0 eltOfAltRealUncached(RDoubleVector, int, InteropLibrary, AltrepDownCallNode) */;
                    lock.unlock();
                    hasLock = false;
                    return eltOfAltRealUncached(x, i, eltOfAltRealUncachedRetValueInterop, eltOfAltRealUncachedDownCallNode);
                } else if (xObject instanceof RLogicalVector) {
                    RLogicalVector x = (RLogicalVector) xObject;
                    if ((exclude & 0b100) == 0 /* is-not-exclude eltOfAltLogical(RLogicalVector, int, AltrepDownCallNode, InteropLibrary, AltLogicalClassDescriptor, AltrepMethodDescriptor) */) {
                        int s2_initialCount = 0;
                        EltOfAltLogicalData s2_ = eltOfAltLogicalCache;
                        if ((state_0 & 0b10000) != 0 /* is-state_0 eltOfAltLogical(RLogicalVector, int, AltrepDownCallNode, InteropLibrary, AltLogicalClassDescriptor, AltrepMethodDescriptor) */) {
                            while (s2_ != null && (s2_.classDescriptor != AltrepUtilities.getAltLogicalDescriptor(x) || s2_.assumption != null && !Assumption.isValidAssumption(s2_.assumption))) {
                                s2_ = s2_.next_;
                                s2_initialCount++;
                            }
                        }
                        if (s2_ == null) {
                            // The logical descriptor read here becomes the new entry's key.
                            AltLogicalClassDescriptor classDescriptor2 = AltrepUtilities.getAltLogicalDescriptor(x);
                            if (classDescriptor2 == AltrepUtilities.getAltLogicalDescriptor(x)) {
                                Assumption assumption = AltRepClassDescriptor.getNoMethodRedefinedAssumption();
                                if (Assumption.isValidAssumption(assumption) && s2_initialCount < 3) {
                                    s2_ = super.insert(new EltOfAltLogicalData(eltOfAltLogicalCache));
                                    s2_.downCallNode = s2_.insertAccessor(AltrepDownCallNode.create());
                                    s2_.retValueInterop = s2_.insertAccessor((INTEROP_LIBRARY_.createDispatched(1)));
                                    s2_.classDescriptor = classDescriptor2;
                                    s2_.eltMethod = classDescriptor2.getEltMethodDescriptor();
                                    s2_.assumption = assumption;
                                    eltOfAltLogicalCache = s2_;
                                    stateBits = state_0 = state_0 | 0b10000 /* add-state_0 eltOfAltLogical(RLogicalVector, int, AltrepDownCallNode, InteropLibrary, AltLogicalClassDescriptor, AltrepMethodDescriptor) */;
                                }
                            }
                        }
                        if (s2_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return eltOfAltLogical(x, i, s2_.downCallNode, s2_.retValueInterop, s2_.classDescriptor, s2_.eltMethod);
                        }
                    }
                    // Switches only logical reads to uncached; the mask below clears bit 0b10000
                    // alone.
                    eltOfAltLogicalUncachedRetValueInterop = super.insert((INTEROP_LIBRARY_.createDispatched(1)));
                    eltOfAltLogicalUncachedDownCallNode = super.insert(AltrepDownCallNode.create());
                    excludeBits = exclude = exclude | 0b100 /* add-exclude eltOfAltLogical(RLogicalVector, int, AltrepDownCallNode, InteropLibrary, AltLogicalClassDescriptor, AltrepMethodDescriptor) */;
                    eltOfAltLogicalCache = null;
                    state_0 = (state_0 & ~0b10000) /* remove-state_0 eltOfAltLogical(RLogicalVector, int, AltrepDownCallNode, InteropLibrary, AltLogicalClassDescriptor, AltrepMethodDescriptor) */;
                    stateBits = state_0 = state_0 | 0b100000 /* add-state_0 eltOfAltLogicalUncached(RLogicalVector, int, InteropLibrary, AltrepDownCallNode) */;
                    lock.unlock();
                    hasLock = false;
                    return eltOfAltLogicalUncached(x, i, eltOfAltLogicalUncachedRetValueInterop, eltOfAltLogicalUncachedDownCallNode);
                } else if (xObject instanceof RStringVector) {
                    RStringVector x = (RStringVector) xObject;
                    eltOfAltStringDownCallNode = super.insert(AltrepDownCallNode.create());
                    eltOfAltStringRetValueInterop = super.insert((INTEROP_LIBRARY_.createDispatched(1)));
                    stateBits = state_0 = state_0 | 0b1000000 /* add-state_0 eltOfAltString(RStringVector, int, AltrepDownCallNode, InteropLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return eltOfAltString(x, i, eltOfAltStringDownCallNode, eltOfAltStringRetValueInterop);
                } else if (xObject instanceof RComplexVector) {
                    RComplexVector x = (RComplexVector) xObject;
                    eltOfAltComplexDownCallNode = super.insert(AltrepDownCallNode.create());
                    stateBits = state_0 = state_0 | 0b10000000 /* add-state_0 eltOfAltComplex(RComplexVector, int, AltrepDownCallNode) */;
                    lock.unlock();
                    hasLock = false;
                    return eltOfAltComplex(x, i, eltOfAltComplexDownCallNode);
                } else if (xObject instanceof RRawVector) {
                    RRawVector x = (RRawVector) xObject;
                    eltOfAltRawDownCallNode = super.insert(AltrepDownCallNode.create());
                    eltOfAltRawRetValueInterop = super.insert((INTEROP_LIBRARY_.createDispatched(1)));
                    stateBits = state_0 = state_0 | 0b100000000 /* add-state_0 eltOfAltRaw(RRawVector, int, AltrepDownCallNode, InteropLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return eltOfAltRaw(x, i, eltOfAltRawDownCallNode, eltOfAltRawRetValueInterop);
                } else {
                    // Types outside the six kinds fail here; the finally block releases the lock.
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, xObject, i);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same classification as the length node, except that MONOMORPHIC also requires each of
         * the three cache lists to hold at most one entry.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = stateBits;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // With one bit set, at most one of the lists can be in use; the checks on the
                // other lists still pass because they are null or short.
                if ((state_0 & (state_0 - 1)) == 0 /* is-single-state_0 */ && (eltOfAltIntCache == null || eltOfAltIntCache.next_ == null) && (eltOfAltRealCache == null || eltOfAltRealCache.next_ == null) && (eltOfAltLogicalCache == null || eltOfAltLogicalCache.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Unlinks a real cache entry by identity, as removeLengthOfAltrep does, and clears bit
         * 0b100 once the real list is empty.
         */
        void removeEltOfAltReal(Object arg0Value) {
            Lock lock = getLock();
            lock.lock();
            try {
                EltOfAltRealData to_remove_ = eltOfAltRealCache;
                EltOfAltRealData prev_ = null;
                while (to_remove_ != null) {
                    if (to_remove_ == arg0Value) {
                        if (prev_ == null) {
                            eltOfAltRealCache = to_remove_.next_;
                            adoptChildren();
                        } else {
                            prev_.next_ = to_remove_.next_;
                            prev_.adoptChildren();
                        }
                        break;
                    }
                    prev_ = to_remove_;
                    to_remove_ = to_remove_.next_;
                }
                if (eltOfAltRealCache == null) {
                    stateBits = stateBits & ~0b100 /* remove-state_0 eltOfAltReal(RDoubleVector, int, AltrepDownCallNode, InteropLibrary, AltRealClassDescriptor, AltrepMethodDescriptor) */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * Unlinks a logical cache entry and clears bit 0b10000 once that list is empty.
         */
        void removeEltOfAltLogical(Object arg0Value) {
            Lock lock = getLock();
            lock.lock();
            try {
                EltOfAltLogicalData to_remove_ = eltOfAltLogicalCache;
                EltOfAltLogicalData prev_ = null;
                while (to_remove_ != null) {
                    if (to_remove_ == arg0Value) {
                        if (prev_ == null) {
                            eltOfAltLogicalCache = to_remove_.next_;
                            adoptChildren();
                        } else {
                            prev_.next_ = to_remove_.next_;
                            prev_.adoptChildren();
                        }
                        break;
                    }
                    prev_ = to_remove_;
                    to_remove_ = to_remove_.next_;
                }
                if (eltOfAltLogicalCache == null) {
                    stateBits = stateBits & ~0b10000 /* remove-state_0 eltOfAltLogical(RLogicalVector, int, AltrepDownCallNode, InteropLibrary, AltLogicalClassDescriptor, AltrepMethodDescriptor) */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * Unlinks an integer cache entry and clears bit 0b1 once that list is empty.
         */
        void removeEltOfAltInt(Object arg0Value) {
            Lock lock = getLock();
            lock.lock();
            try {
                EltOfAltIntData to_remove_ = eltOfAltIntCache;
                EltOfAltIntData prev_ = null;
                while (to_remove_ != null) {
                    if (to_remove_ == arg0Value) {
                        if (prev_ == null) {
                            eltOfAltIntCache = to_remove_.next_;
                            adoptChildren();
                        } else {
                            prev_.next_ = to_remove_.next_;
                            prev_.adoptChildren();
                        }
                        break;
                    }
                    prev_ = to_remove_;
                    to_remove_ = to_remove_.next_;
                }
                if (eltOfAltIntCache == null) {
                    stateBits = stateBits & ~0b1 /* remove-state_0 eltOfAltInt(RIntVector, int, AltrepDownCallNode, InteropLibrary, AltIntegerClassDescriptor, AltrepMethodDescriptor) */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * Returns a fresh, unspecialized element node.
         */
        public static AltrepRFFI.EltNode create() {
            return new EltNodeGen();
        }

        /**
         * Returns the shared stateless element node.
         */
        public static AltrepRFFI.EltNode getUncached() {
            return UNCACHED;
        }
        /**
         * Shared singleton, built when the class is initialized.
         */
        private static final Uncached UNCACHED = new Uncached();
    }

    /**
     * Element-write node for string vectors. The value selects the specialization: CharSXPWrapper
     * (state bit 0b1) or String (0b10). Both reuse a single down-call child, and there are no
     * caches or exclusions, so the state only ever gains bits.
     */
    @GeneratedBy(AltrepRFFI.SetEltNode.class)
    public static final class SetEltNodeGen extends AltrepRFFI.SetEltNode {

        /**
         * Stateless fallback that dispatches on the value's type on each call using the uncached
         * down-call node.
         */
        private static final class Uncached extends AltrepRFFI.SetEltNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public void execute(RStringVector vector, int index, Object value) {
                // CharSXPWrapper is tested before String; the order matters only for a value that
                // would satisfy both checks.
                if (value instanceof CharSXPWrapper) {
                    CharSXPWrapper charSXPWrapper = (CharSXPWrapper) value;
                    setEltWithCharSXPWrapper(vector, index, charSXPWrapper, AltrepDownCallNode.getUncached());
                } else if (value instanceof String) {
                    String string = (String) value;
                    setEltWithString(vector, index, string, AltrepDownCallNode.getUncached());
                } else {
                    // Values of any other type, including null, are rejected with all three
                    // arguments reported.
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, vector, index, value);
                }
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

        /**
         * Bit 0b1 for CharSXPWrapper values, 0b10 for String values.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;

        /**
         * Shared by both specializations and created by whichever runs first.
         */
        @Child private AltrepDownCallNode downCallNode;

        private SetEltNodeGen() {
        }

        /**
         * The vector is already typed, so only the value's runtime type decides which
         * specialization runs.
         */
        @Override
        public void execute(RStringVector vector, int index, Object value) {
            int state_0 = stateBits;
            if (state_0 != 0 /* is-active */) {
                // Taken only if the CharSXPWrapper specialization is active and the value has that
                // type.
                if ((state_0 & 0b1) != 0 /* is-state_0 setEltWithCharSXPWrapper(RStringVector, int, CharSXPWrapper, AltrepDownCallNode) */ && value instanceof CharSXPWrapper) {
                    CharSXPWrapper charSXPWrapper = (CharSXPWrapper) value;
                    setEltWithCharSXPWrapper(vector, index, charSXPWrapper, downCallNode);
                    return;
                }
                if ((state_0 & 0b10) != 0 /* is-state_0 setEltWithString(RStringVector, int, String, AltrepDownCallNode) */ && value instanceof String) {
                    String string = (String) value;
                    setEltWithString(vector, index, string, downCallNode);
                    return;
                }
            }
            // Reached on the first call or when the value's type has no active specialization yet.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(vector, index, value);
            return;
        }

        /**
         * Under the lock, adds the bit for the value's type, creating the shared down-call child
         * only if the other specialization has not already done so.
         */
        private void executeAndSpecialize(RStringVector vector, int index, Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = stateBits;
                if (value instanceof CharSXPWrapper) {
                    CharSXPWrapper charSXPWrapper = (CharSXPWrapper) value;
                    // Checking for null keeps one down-call child for both value types instead of
                    // replacing an adopted one.
                    if (downCallNode == null) {
                        downCallNode = super.insert(AltrepDownCallNode.create());
                    }
                    stateBits = state_0 = state_0 | 0b1 /* add-state_0 setEltWithCharSXPWrapper(RStringVector, int, CharSXPWrapper, AltrepDownCallNode) */;
                    lock.unlock();
                    hasLock = false;
                    setEltWithCharSXPWrapper(vector, index, charSXPWrapper, downCallNode);
                    return;
                } else if (value instanceof String) {
                    String string = (String) value;
                    // Same reuse of the shared down-call child for the String case.
                    if (downCallNode == null) {
                        downCallNode = super.insert(AltrepDownCallNode.create());
                    }
                    stateBits = state_0 = state_0 | 0b10 /* add-state_0 setEltWithString(RStringVector, int, String, AltrepDownCallNode) */;
                    lock.unlock();
                    hasLock = false;
                    setEltWithString(vector, index, string, downCallNode);
                    return;
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, vector, index, value);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * MONOMORPHIC while only one value type has been seen, POLYMORPHIC once both bits are set.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = stateBits;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_0 & (state_0 - 1)) == 0 /* is-single-state_0 */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Returns a fresh, unspecialized element-write node.
         */
        public static AltrepRFFI.SetEltNode create() {
            return new SetEltNodeGen();
        }

        /**
         * Returns the shared stateless element-write node.
         */
        public static AltrepRFFI.SetEltNode getUncached() {
            return UNCACHED;
        }
        private static final Uncached UNCACHED = new Uncached();
    }

    /**
     * Returns a native data address for an atomic vector. Its cached specialization is keyed by
     * vector identity rather than by class, holds up to four vectors, and stores each vector's
     * address, obtained once when the entry is created. A fifth vector switches the node
     * permanently to dataptrOfAltrepUncached (state bit 0b10, exclude bit 0b1).
     */
    @GeneratedBy(AltrepRFFI.DataptrNode.class)
    public static final class DataptrNodeGen extends AltrepRFFI.DataptrNode {

        /**
         * Cache entry for one specific vector: the vector itself, its class descriptor, its ALTREP
         * vector data, the dataptr method descriptor and the address computed at insertion, plus
         * dedicated down-call and interop children.
         */
        private static final class DataptrOfAltrepData extends Node {

            @Child DataptrOfAltrepData next_;
            @Child AltrepDownCallNode downCallNode;
            @Child InteropLibrary interop;

            /**
             * Compared by reference with the incoming vector; an equal but distinct vector does
             * not match.
             */
            @CompilerDirectives.CompilationFinal RAbstractAtomicVector cachedAltrepVector;
            @CompilerDirectives.CompilationFinal AltVecClassDescriptor classDescriptor;
            @CompilerDirectives.CompilationFinal RAltrepVectorData altRepVectorData;
            @CompilerDirectives.CompilationFinal AltrepMethodDescriptor dataptrMethod;
            /**
             * Computed once at insertion with the writable flag of that call; each hit passes it
             * to dataptrOfAltrep together with the current call's writable flag.
             */
            @CompilerDirectives.CompilationFinal long cachedDataptrAddr;
            /**
             * Checked on each fast-path visit; once invalid, the entry is unlinked and the node
             * specializes again.
             */
            @CompilerDirectives.CompilationFinal Assumption assumption;

            DataptrOfAltrepData(DataptrOfAltrepData next) {
                this.next_ = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return node != null ? super.insert(node) : node;
            }
        }

        /**
         * Head of the per-vector cache list, newest vector first.
         */
        @Child private DataptrOfAltrepData dataptrOfAltrepCache;
        /**
         * Children of the uncached specialization, created only when the cache overflows.
         */
        @Child private AltrepDownCallNode dataptrOfAltrepUncachedDownCallNode;
        @Child private InteropLibrary dataptrOfAltrepUncachedRetValInterop;

        /**
         * Bit 0b1 for the per-vector cache, 0b10 for the uncached specialization.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Bit 0b1 permanently excludes the per-vector cache after it overflows.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;

        private DataptrNodeGen() {
        }

        /**
         * Looks the vector up by identity in the cache. For example, with entries [v2, v1], a call
         * with v1 hits the second entry, while a new vector v3 goes to the slow path, which adds
         * it if fewer than four entries exist.
         */
        @Override
        @ExplodeLoop
        public long execute(Object vectorObject, boolean writable) {
            int state_0 = stateBits;
            // A non-vector argument skips straight to executeAndSpecialize, which raises the
            // exception.
            if (state_0 != 0 /* is-active */ && vectorObject instanceof RAbstractAtomicVector) {
                RAbstractAtomicVector vector = (RAbstractAtomicVector) vectorObject;
                if ((state_0 & 0b1) != 0 /* is-state_0 dataptrOfAltrep(RAbstractAtomicVector, boolean, AltrepDownCallNode, InteropLibrary, RAbstractAtomicVector, AltVecClassDescriptor, RAltrepVectorData, AltrepMethodDescriptor, long) */) {
                    DataptrOfAltrepData s0_ = dataptrOfAltrepCache;
                    while (s0_ != null) {
                        if (!Assumption.isValidAssumption(s0_.assumption)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeDataptrOfAltrep(s0_);
                            return executeAndSpecialize(vector, writable);
                        }
                        // Identity match on the vector itself, not on its class.
                        if (vector == s0_.cachedAltrepVector) {
                            return dataptrOfAltrep(vector, writable, s0_.downCallNode, s0_.interop, s0_.cachedAltrepVector, s0_.classDescriptor, s0_.altRepVectorData, s0_.dataptrMethod,
                                            s0_.cachedDataptrAddr);
                        }
                        s0_ = s0_.next_;
                    }
                }
                // Used for vectors not in the cache once the uncached specialization is active.
                if ((state_0 & 0b10) != 0 /* is-state_0 dataptrOfAltrepUncached(RAbstractAtomicVector, boolean, AltrepDownCallNode, InteropLibrary) */) {
                    return dataptrOfAltrepUncached(vector, writable, dataptrOfAltrepUncachedDownCallNode, dataptrOfAltrepUncachedRetValInterop);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(vectorObject, writable);
        }

        /**
         * Slow path under the node lock: an existing valid entry for this vector is reused,
         * otherwise a new entry is built if fewer than four were passed, otherwise the node
         * switches to the uncached specialization.
         */
        private long executeAndSpecialize(Object vectorObject, boolean writable) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = stateBits;
                int exclude = excludeBits;
                if (vectorObject instanceof RAbstractAtomicVector) {
                    RAbstractAtomicVector vector = (RAbstractAtomicVector) vectorObject;
                    if (exclude == 0 /* is-not-exclude dataptrOfAltrep(RAbstractAtomicVector, boolean, AltrepDownCallNode, InteropLibrary, RAbstractAtomicVector, AltVecClassDescriptor, RAltrepVectorData, AltrepMethodDescriptor, long) */) {
                        int s0_initialCount = 0;
                        DataptrOfAltrepData s0_ = dataptrOfAltrepCache;
                        if ((state_0 & 0b1) != 0 /* is-state_0 dataptrOfAltrep(RAbstractAtomicVector, boolean, AltrepDownCallNode, InteropLibrary, RAbstractAtomicVector, AltVecClassDescriptor,
                                                 RAltrepVectorData, AltrepMethodDescriptor, long) */) {
                            // Skips entries for other vectors or with invalidated assumptions,
                            // counting each one passed.
                            while (s0_ != null && (vector != s0_.cachedAltrepVector || s0_.assumption != null && !Assumption.isValidAssumption(s0_.assumption))) {
                                s0_ = s0_.next_;
                                s0_initialCount++;
                            }
                        }
                        if (s0_ == null) {
                            // This branch has no descriptor-equality test; only the assumption and
                            // the entry count decide.
                            Assumption assumption = AltRepClassDescriptor.getNoMethodRedefinedAssumption();
                            // Limit of four: with three entries passed a fourth is added; with
                            // four the node goes uncached.
                            if (Assumption.isValidAssumption(assumption) && s0_initialCount < 4) {
                                s0_ = super.insert(new DataptrOfAltrepData(dataptrOfAltrepCache));
                                s0_.downCallNode = s0_.insertAccessor(AltrepDownCallNode.create());
                                s0_.interop = s0_.insertAccessor((INTEROP_LIBRARY_.createDispatched(1)));
                                s0_.cachedAltrepVector = vector;
                                // Descriptor and vector data are fetched once here and kept for
                                // every later hit on this vector.
                                s0_.classDescriptor = AltrepUtilities.getAltVecClassDescriptor(vector);
                                s0_.altRepVectorData = AltrepUtilities.getAltRepVectorData(vector);
                                // The dataptr method descriptor is read from the class descriptor
                                // just stored on the entry.
                                s0_.dataptrMethod = s0_.classDescriptor.getDataptrMethodDescriptor();
                                // The address is fetched through a down-call while the node lock
                                // is still held, using the entry's own interop and down-call
                                // children.
                                s0_.cachedDataptrAddr = AltrepRFFI.DataptrNode.getDataptrForAltRep(vector, writable, s0_.dataptrMethod, s0_.interop, s0_.downCallNode);
                                s0_.assumption = assumption;
                                // Published only after every field, including the address, is set.
                                dataptrOfAltrepCache = s0_;
                                stateBits = state_0 = state_0 | 0b1 /* add-state_0 dataptrOfAltrep(RAbstractAtomicVector, boolean, AltrepDownCallNode, InteropLibrary, RAbstractAtomicVector, AltVecClassDescriptor, RAltrepVectorData, AltrepMethodDescriptor, long) */;
                            }
                        }
                        if (s0_ != null) {
                            // The lock is released before dataptrOfAltrep runs.
                            lock.unlock();
                            hasLock = false;
                            return dataptrOfAltrep(vector, writable, s0_.downCallNode, s0_.interop, s0_.cachedAltrepVector, s0_.classDescriptor, s0_.altRepVectorData, s0_.dataptrMethod,
                                            s0_.cachedDataptrAddr);
                        }
                    }
                    // Switch to uncached: dropping the head discards all cached vectors and their
                    // stored addresses.
                    dataptrOfAltrepUncachedDownCallNode = super.insert(AltrepDownCallNode.create());
                    dataptrOfAltrepUncachedRetValInterop = super.insert((INTEROP_LIBRARY_.createDispatched(1)));
                    // Never cleared in the code shown, so no vector is cached again by this node.
                    excludeBits = exclude = exclude | 0b1 /* add-exclude dataptrOfAltrep(RAbstractAtomicVector, boolean, AltrepDownCallNode, InteropLibrary, RAbstractAtomicVector, AltVecClassDescriptor, RAltrepVectorData, AltrepMethodDescriptor, long) */;
                    dataptrOfAltrepCache = null;
                    state_0 = (state_0 & ~0b1) /* remove-state_0 dataptrOfAltrep(RAbstractAtomicVector, boolean, AltrepDownCallNode, InteropLibrary, RAbstractAtomicVector, AltVecClassDescriptor, RAltrepVectorData, AltrepMethodDescriptor, long) */;
                    stateBits = state_0 = state_0 | 0b10 /* add-state_0 dataptrOfAltrepUncached(RAbstractAtomicVector, boolean, AltrepDownCallNode, InteropLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return dataptrOfAltrepUncached(vector, writable, dataptrOfAltrepUncachedDownCallNode, dataptrOfAltrepUncachedRetValInterop);
                } else {
                    // Non-vector arguments fail here, with both arguments reported.
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, vectorObject, writable);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * MONOMORPHIC only with one bit set and at most one cached vector.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = stateBits;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_0 & (state_0 - 1)) == 0 /* is-single-state_0 */ && (dataptrOfAltrepCache == null || dataptrOfAltrepCache.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Unlinks a per-vector entry by identity under the lock and clears bit 0b1 once the list
         * is empty.
         */
        void removeDataptrOfAltrep(Object arg0Value) {
            Lock lock = getLock();
            lock.lock();
            try {
                DataptrOfAltrepData to_remove_ = dataptrOfAltrepCache;
                DataptrOfAltrepData prev_ = null;
                while (to_remove_ != null) {
                    if (to_remove_ == arg0Value) {
                        if (prev_ == null) {
                            dataptrOfAltrepCache = to_remove_.next_;
                            adoptChildren();
                        } else {
                            prev_.next_ = to_remove_.next_;
                            prev_.adoptChildren();
                        }
                        break;
                    }
                    prev_ = to_remove_;
                    to_remove_ = to_remove_.next_;
                }
                if (dataptrOfAltrepCache == null) {
                    stateBits = stateBits & ~0b1 /* remove-state_0 dataptrOfAltrep(RAbstractAtomicVector, boolean, AltrepDownCallNode, InteropLibrary, RAbstractAtomicVector, AltVecClassDescriptor, RAltrepVectorData, AltrepMethodDescriptor, long) */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * Returns a fresh, unspecialized data pointer node.
         */
        public static AltrepRFFI.DataptrNode create() {
            return new DataptrNodeGen();
        }
    }

    /**
     * Single-specialization node that always delegates to dataptrOrNullUncached. Its first call
     * installs an interop library and a down-call child, and every later call reuses them.
     */
    @GeneratedBy(AltrepRFFI.DataptrOrNullNode.class)
    public static final class DataptrOrNullNodeGen extends AltrepRFFI.DataptrOrNullNode {

        /**
         * Stateless fallback that calls dataptrOrNullUncached with uncached helpers on every call.
         */
        private static final class Uncached extends AltrepRFFI.DataptrOrNullNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(RAbstractAtomicVector vector) {
                return dataptrOrNullUncached(vector, INTEROP_LIBRARY_.getUncached(), AltrepDownCallNode.getUncached());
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

        /**
         * One bit, set after the children are installed on the first call.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;

        /**
         * Both children stay null until the first execute and are never replaced afterwards.
         */
        @Child private InteropLibrary interopLib;
        @Child private AltrepDownCallNode downCallNode;

        private DataptrOrNullNodeGen() {
        }

        /**
         * With the bit set, every call goes straight to dataptrOrNullUncached; no type check is
         * needed because the parameter is already typed.
         */
        @Override
        public Object execute(RAbstractAtomicVector vector) {
            int state_0 = stateBits;
            if (state_0 != 0 /* is-active */) {
                return dataptrOrNullUncached(vector, interopLib, downCallNode);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(vector);
        }

        /**
         * Under the lock, installs both children and sets the bit; the lock is released before the
         * specialization body runs.
         */
        private Object executeAndSpecialize(RAbstractAtomicVector vector) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = stateBits;
                interopLib = super.insert((INTEROP_LIBRARY_.createDispatched(1)));
                downCallNode = super.insert(AltrepDownCallNode.create());
                stateBits = state_0 = state_0 | 0b1 /* add-state_0 dataptrOrNullUncached(RAbstractAtomicVector, InteropLibrary, AltrepDownCallNode) */;
                lock.unlock();
                hasLock = false;
                return dataptrOrNullUncached(vector, interopLib, downCallNode);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * The single specialization makes any initialized node MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = stateBits;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Returns a fresh node; its children are installed on the first execute.
         */
        public static AltrepRFFI.DataptrOrNullNode create() {
            return new DataptrOrNullNodeGen();
        }

        /**
         * Returns the shared stateless instance.
         */
        public static AltrepRFFI.DataptrOrNullNode getUncached() {
            return UNCACHED;
        }
        private static final Uncached UNCACHED = new Uncached();
    }

    /**
     * Sortedness query for four vector kinds. Int, real and string each pair a per-descriptor
     * cached specialization with an uncached one: bits 0b1/0b10, 0b100/0b1000 and
     * 0b100000/0b1000000. Logical has only an uncached specialization, bit 0b10000. The exclude
     * bits 0b1, 0b10 and 0b100 belong to int, real and string respectively.
     */
    @GeneratedBy(AltrepRFFI.IsSortedNode.class)
    public static final class IsSortedNodeGen extends AltrepRFFI.IsSortedNode {

        // ------------------------ AltInt -----------------------------

        private static final class IsAltIntSortedData extends Node {

            /**
             * Next integer entry; the list is limited to three entries by executeAndSpecialize.
             */
            @Child IsAltIntSortedData next_;
            @Child AltrepDownCallNode downCallNode;
            @Child InteropLibrary retValueInterop;

            /**
             * Matched by identity against AltrepUtilities.getAltIntDescriptor; isSortedMethod is
             * read from it once at insertion.
             */
            @CompilerDirectives.CompilationFinal AltIntegerClassDescriptor altIntClassDescriptor;
            @CompilerDirectives.CompilationFinal AltrepMethodDescriptor isSortedMethod;
            /**
             * Checked before each descriptor comparison on the fast path.
             */
            @CompilerDirectives.CompilationFinal Assumption assumption;

            IsAltIntSortedData(IsAltIntSortedData next) {
                this.next_ = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return node != null ? super.insert(node) : node;
            }
        }

        // ------------------------ AltReal -----------------------------

        private static final class IsAltRealSortedData extends Node {

            /**
             * Next real entry; this list has its own limit of three.
             */
            @Child IsAltRealSortedData next_;
            @Child AltrepDownCallNode downCallNode;
            @Child InteropLibrary retValueInterop;

            /**
             * Matched by identity against AltrepUtilities.getAltRealDescriptor.
             */
            @CompilerDirectives.CompilationFinal AltRealClassDescriptor altRealClassDescriptor;
            @CompilerDirectives.CompilationFinal AltrepMethodDescriptor isSortedMethod;
            @CompilerDirectives.CompilationFinal Assumption assumption;

            IsAltRealSortedData(IsAltRealSortedData next) {
                this.next_ = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return node != null ? super.insert(node) : node;
            }
        }

        // ------------------------ AltString -----------------------------

        private static final class IsAltStringSortedData extends Node {

            /**
             * Next string entry; this list has its own limit of three.
             */
            @Child IsAltStringSortedData next_;
            @Child AltrepDownCallNode downCallNode;
            @Child InteropLibrary retValueInterop;

            /**
             * Matched by identity against AltrepUtilities.getAltStringDescriptor.
             */
            @CompilerDirectives.CompilationFinal AltStringClassDescriptor altStringClassDescriptor;
            @CompilerDirectives.CompilationFinal AltrepMethodDescriptor isSortedMethod;
            @CompilerDirectives.CompilationFinal Assumption assumption;

            IsAltStringSortedData(IsAltStringSortedData next) {
                this.next_ = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return node != null ? super.insert(node) : node;
            }
        }

        /**
         * Stateless fallback dispatching in the order int, double, logical, string, always to the
         * uncached variant of each kind.
         */
        private static final class Uncached extends AltrepRFFI.IsSortedNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public AltrepSortedness execute(Object vectorObject) {
                if (vectorObject instanceof RIntVector) {
                    RIntVector vector = (RIntVector) vectorObject;
                    return isAltIntSortedUncached(vector, AltrepDownCallNode.getUncached(), INTEROP_LIBRARY_.getUncached());
                } else if (vectorObject instanceof RDoubleVector) {
                    RDoubleVector vector = (RDoubleVector) vectorObject;
                    return isAltRealSortedUncached(vector, AltrepDownCallNode.getUncached(), INTEROP_LIBRARY_.getUncached());
                } else if (vectorObject instanceof RLogicalVector) {
                    RLogicalVector vector = (RLogicalVector) vectorObject;
                    return isAltLogicalSortedUncached(vector, AltrepDownCallNode.getUncached(), INTEROP_LIBRARY_.getUncached());
                } else if (vectorObject instanceof RStringVector) {
                    RStringVector vector = (RStringVector) vectorObject;
                    return isAltStringSortedUncached(vector, AltrepDownCallNode.getUncached(), INTEROP_LIBRARY_.getUncached());
                } else {
                    // Complex, raw and any other object have no sortedness specialization and fail
                    // here.
                    throw new UnsupportedSpecializationException(this, new Node[]{null}, vectorObject);
                }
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

        // ------------------------ AltLogical -----------------------------

        @Child private AltrepDownCallNode altLogicalSortedUncachedDownCallNode;
        /**
         * Logical vectors only use an uncached specialization; this pair of children is installed
         * the first time a logical vector arrives.
         */
        @Child private InteropLibrary altLogicalSortedUncachedRetValueInterop;

        /**
         * String cache head and the children of the uncached string specialization, which stay
         * null until the string cache overflows.
         */
        @Child private IsAltStringSortedData isAltStringSortedCache;
        @Child private AltrepDownCallNode isAltStringSortedUncachedDownCallNode;
        @Child private InteropLibrary isAltStringSortedUncachedRetValueInterop;

        /**
         * Integer cache head and the children of the uncached integer specialization.
         */
        @Child private IsAltIntSortedData isAltIntSortedCache;
        @Child private AltrepDownCallNode isAltIntSortedUncachedDownCallNode;
        @Child private InteropLibrary isAltIntSortedUncachedRetValueInterop;

        /**
         * Real cache head and the children of the uncached real specialization.
         */
        @Child private IsAltRealSortedData isAltRealSortedCache;
        @Child private AltrepDownCallNode isAltRealSortedUncachedDownCallNode;
        @Child private InteropLibrary isAltRealSortedUncachedRetValueInterop;

        /**
         * Seven bits in use; unlike most nodes here, execute has no separate is-active test, since
         * each group checks its own mask.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Exclude bit 0b100 belongs to strings even though their state bits are 0b100000 and
         * 0b1000000.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;

        private IsSortedNodeGen() {
        }

        /**
         * Each kind is tried in the order int, real, logical, string; a zero state fails every
         * mask test and leads straight to executeAndSpecialize.
         */
        @Override
        @ExplodeLoop
        public AltrepSortedness execute(Object vectorObject) {
            int state_0 = stateBits;
            // Mask 0b11 covers both integer specializations.
            if ((state_0 & 0b11) != 0 /* is-active isAltIntSorted(RIntVector, AltrepDownCallNode, InteropLibrary, AltIntegerClassDescriptor, AltrepMethodDescriptor) || isAltIntSortedUncached(RIntVector,
                                      * AltrepDownCallNode, InteropLibrary) */ && vectorObject instanceof RIntVector) {
                RIntVector vector = (RIntVector) vectorObject;
                if ((state_0 & 0b1) != 0 /* is-state_0 isAltIntSorted(RIntVector, AltrepDownCallNode, InteropLibrary, AltIntegerClassDescriptor, AltrepMethodDescriptor) */) {
                    IsAltIntSortedData s0_ = isAltIntSortedCache;
                    while (s0_ != null) {
                        // An invalid assumption removes this integer entry before the lookup
                        // continues on the slow path.
                        if (!Assumption.isValidAssumption(s0_.assumption)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeIsAltIntSorted(s0_);
                            return executeAndSpecialize(vector);
                        }
                        if (s0_.altIntClassDescriptor == AltrepUtilities.getAltIntDescriptor(vector)) {
                            return isAltIntSorted(vector, s0_.downCallNode, s0_.retValueInterop, s0_.altIntClassDescriptor, s0_.isSortedMethod);
                        }
                        s0_ = s0_.next_;
                    }
                }
                if ((state_0 & 0b10) != 0 /* is-state_0 isAltIntSortedUncached(RIntVector, AltrepDownCallNode, InteropLibrary) */) {
                    return isAltIntSortedUncached(vector, isAltIntSortedUncachedDownCallNode, isAltIntSortedUncachedRetValueInterop);
                }
            }
            // Mask 0b1100 covers both real specializations.
            if ((state_0 & 0b1100) != 0 /* is-active isAltRealSorted(RDoubleVector, AltrepDownCallNode, InteropLibrary, AltRealClassDescriptor, AltrepMethodDescriptor) || isAltRealSortedUncached(RDoubleVector,
                                        * AltrepDownCallNode, InteropLibrary) */ && vectorObject instanceof RDoubleVector) {
                RDoubleVector vector = (RDoubleVector) vectorObject;
                if ((state_0 & 0b100) != 0 /* is-state_0 isAltRealSorted(RDoubleVector, AltrepDownCallNode, InteropLibrary, AltRealClassDescriptor, AltrepMethodDescriptor) */) {
                    IsAltRealSortedData s1_ = isAltRealSortedCache;
                    while (s1_ != null) {
                        if (!Assumption.isValidAssumption(s1_.assumption)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeIsAltRealSorted(s1_);
                            return executeAndSpecialize(vector);
                        }
                        if (s1_.altRealClassDescriptor == AltrepUtilities.getAltRealDescriptor(vector)) {
                            return isAltRealSorted(vector, s1_.downCallNode, s1_.retValueInterop, s1_.altRealClassDescriptor, s1_.isSortedMethod);
                        }
                        s1_ = s1_.next_;
                    }
                }
                if ((state_0 & 0b1000) != 0 /* is-state_0 isAltRealSortedUncached(RDoubleVector, AltrepDownCallNode, InteropLibrary) */) {
                    return isAltRealSortedUncached(vector, isAltRealSortedUncachedDownCallNode, isAltRealSortedUncachedRetValueInterop);
                }
            }
            // Logical vectors have no cache to search, so a set bit calls the uncached variant
            // directly.
            if ((state_0 & 0b10000) != 0 /* is-state_0 isAltLogicalSortedUncached(RLogicalVector, AltrepDownCallNode, InteropLibrary) */ && vectorObject instanceof RLogicalVector) {
                RLogicalVector vector = (RLogicalVector) vectorObject;
                return isAltLogicalSortedUncached(vector, altLogicalSortedUncachedDownCallNode, altLogicalSortedUncachedRetValueInterop);
            }
            // Mask 0b1100000 covers both string specializations.
            if ((state_0 & 0b1100000) != 0 /* is-active isAltStringSorted(RStringVector, AltrepDownCallNode, InteropLibrary, AltStringClassDescriptor, AltrepMethodDescriptor) ||
                                           * isAltStringSortedUncached(RStringVector, AltrepDownCallNode, InteropLibrary) */ && vectorObject instanceof RStringVector) {
                RStringVector vector = (RStringVector) vectorObject;
                if ((state_0 & 0b100000) != 0 /* is-state_0 isAltStringSorted(RStringVector, AltrepDownCallNode, InteropLibrary, AltStringClassDescriptor, AltrepMethodDescriptor) */) {
                    IsAltStringSortedData s2_ = isAltStringSortedCache;
                    while (s2_ != null) {
                        if (!Assumption.isValidAssumption(s2_.assumption)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeIsAltStringSorted(s2_);
                            return executeAndSpecialize(vector);
                        }
                        // The string descriptor is compared by identity.
                        if (s2_.altStringClassDescriptor == AltrepUtilities.getAltStringDescriptor(vector)) {
                            return isAltStringSorted(vector, s2_.downCallNode, s2_.retValueInterop, s2_.altStringClassDescriptor, s2_.isSortedMethod);
                        }
                        s2_ = s2_.next_;
                    }
                }
                if ((state_0 & 0b1000000) != 0 /* is-state_0 isAltStringSortedUncached(RStringVector, AltrepDownCallNode, InteropLibrary) */) {
                    return isAltStringSortedUncached(vector, isAltStringSortedUncachedDownCallNode, isAltStringSortedUncachedRetValueInterop);
                }
            }
            // Reached on the first call for a kind, for unsupported types, or on a cache miss
            // while that kind's uncached bit is clear.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(vectorObject);
        }

        /**
         * Under the node lock, applies the length node's reuse, add or switch logic to the
         * integer, real and string caches independently; logical vectors only install their
         * children and set bit 0b10000.
         */
        private AltrepSortedness executeAndSpecialize(Object vectorObject) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = stateBits;
                int exclude = excludeBits;
                if (vectorObject instanceof RIntVector) {
                    RIntVector vector = (RIntVector) vectorObject;
                    // Only the integer exclude bit matters for integer vectors.
                    if ((exclude & 0b1) == 0 /* is-not-exclude isAltIntSorted(RIntVector, AltrepDownCallNode, InteropLibrary, AltIntegerClassDescriptor, AltrepMethodDescriptor) */) {
                        int s0_initialCount = 0;
                        IsAltIntSortedData s0_ = isAltIntSortedCache;
                        if ((state_0 & 0b1) != 0 /* is-state_0 isAltIntSorted(RIntVector, AltrepDownCallNode, InteropLibrary, AltIntegerClassDescriptor, AltrepMethodDescriptor) */) {
                            while (s0_ != null && (s0_.altIntClassDescriptor != AltrepUtilities.getAltIntDescriptor(vector) || s0_.assumption != null && !Assumption.isValidAssumption(s0_.assumption))) {
                                s0_ = s0_.next_;
                                s0_initialCount++;
                            }
                        }
                        if (s0_ == null) {
                            AltIntegerClassDescriptor altIntClassDescriptor = AltrepUtilities.getAltIntDescriptor(vector);
                            if (altIntClassDescriptor == AltrepUtilities.getAltIntDescriptor(vector)) {
                                Assumption assumption = AltRepClassDescriptor.getNoMethodRedefinedAssumption();
                                // Same limit of three integer descriptors before integer queries
                                // go uncached.
                                if (Assumption.isValidAssumption(assumption) && s0_initialCount < 3) {
                                    s0_ = super.insert(new IsAltIntSortedData(isAltIntSortedCache));
                                    s0_.downCallNode = s0_.insertAccessor(AltrepDownCallNode.create());
                                    s0_.retValueInterop = s0_.insertAccessor((INTEROP_LIBRARY_.createDispatched(1)));
                                    s0_.altIntClassDescriptor = altIntClassDescriptor;
                                    // The sortedness method descriptor is read once and stored on
                                    // the entry.
                                    s0_.isSortedMethod = altIntClassDescriptor.getIsSortedMethodDescriptor();
                                    s0_.assumption = assumption;
                                    isAltIntSortedCache = s0_;
                                    stateBits = state_0 = state_0 | 0b1 /* add-state_0 isAltIntSorted(RIntVector, AltrepDownCallNode, InteropLibrary, AltIntegerClassDescriptor,
                                                                         * AltrepMethodDescriptor) */;
                                }
                            }
                        }
                        if (s0_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return isAltIntSorted(vector, s0_.downCallNode, s0_.retValueInterop, s0_.altIntClassDescriptor, s0_.isSortedMethod);
                        }
                    }
                    // Switch integer queries to uncached; the real and string caches are
                    // unaffected.
                    isAltIntSortedUncachedDownCallNode = super.insert(AltrepDownCallNode.create());
                    isAltIntSortedUncachedRetValueInterop = super.insert((INTEROP_LIBRARY_.createDispatched(1)));
                    excludeBits = exclude = exclude | 0b1 /* add-exclude isAltIntSorted(RIntVector, AltrepDownCallNode, InteropLibrary, AltIntegerClassDescriptor, AltrepMethodDescriptor) */;
                    isAltIntSortedCache = null;
                    // The mask 0b11111110 clears only the cached integer bit among the seven bits
                    // in use.
                    state_0 = (state_0 & 0b11111110) /* remove-state_0 isAltIntSorted(RIntVector, AltrepDownCallNode, InteropLibrary, AltIntegerClassDescriptor, AltrepMethodDescriptor) */;
                    stateBits = state_0 = state_0 | 0b10 /* add-state_0 isAltIntSortedUncached(RIntVector, AltrepDownCallNode, InteropLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return isAltIntSortedUncached(vector, isAltIntSortedUncachedDownCallNode, isAltIntSortedUncachedRetValueInterop);
                } else if (vectorObject instanceof RDoubleVector) {
                    RDoubleVector vector = (RDoubleVector) vectorObject;
                    // Real vectors follow the integer scheme with exclude bit 0b10.
                    if ((exclude & 0b10) == 0 /* is-not-exclude isAltRealSorted(RDoubleVector, AltrepDownCallNode, InteropLibrary, AltRealClassDescriptor, AltrepMethodDescriptor) */) {
                        int s1_initialCount = 0;
                        IsAltRealSortedData s1_ = isAltRealSortedCache;
                        if ((state_0 & 0b100) != 0 /* is-state_0 isAltRealSorted(RDoubleVector, AltrepDownCallNode, InteropLibrary, AltRealClassDescriptor, AltrepMethodDescriptor) */) {
                            while (s1_ != null && (s1_.altRealClassDescriptor != AltrepUtilities.getAltRealDescriptor(vector) || s1_.assumption != null && !Assumption.isValidAssumption(s1_.assumption))) {
                                s1_ = s1_.next_;
                                s1_initialCount++;
                            }
                        }
                        if (s1_ == null) {
                            AltRealClassDescriptor altRealClassDescriptor = AltrepUtilities.getAltRealDescriptor(vector);
                            if (altRealClassDescriptor == AltrepUtilities.getAltRealDescriptor(vector)) {
                                Assumption assumption = AltRepClassDescriptor.getNoMethodRedefinedAssumption();
                                // Limit of three real descriptors.
                                if (Assumption.isValidAssumption(assumption) && s1_initialCount < 3) {
                                    s1_ = super.insert(new IsAltRealSortedData(isAltRealSortedCache));
                                    s1_.downCallNode = s1_.insertAccessor(AltrepDownCallNode.create());
                                    s1_.retValueInterop = s1_.insertAccessor((INTEROP_LIBRARY_.createDispatched(1)));
                                    s1_.altRealClassDescriptor = altRealClassDescriptor;
                                    s1_.isSortedMethod = altRealClassDescriptor.getIsSortedMethodDescriptor();
                                    s1_.assumption = assumption;
                                    isAltRealSortedCache = s1_;
                                    stateBits = state_0 = state_0 | 0b100 /* add-state_0 isAltRealSorted(RDoubleVector, AltrepDownCallNode, InteropLibrary, AltRealClassDescriptor, AltrepMethodDescriptor) */;
                                }
                            }
                        }
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return isAltRealSorted(vector, s1_.downCallNode, s1_.retValueInterop, s1_.altRealClassDescriptor, s1_.isSortedMethod);
                        }
                    }
                    // Switch real queries to uncached; the other caches are unaffected.
                    isAltRealSortedUncachedDownCallNode = super.insert(AltrepDownCallNode.create());
                    isAltRealSortedUncachedRetValueInterop = super.insert((INTEROP_LIBRARY_.createDispatched(1)));
                    excludeBits = exclude = exclude | 0b10 /* add-exclude isAltRealSorted(RDoubleVector, AltrepDownCallNode, InteropLibrary, AltRealClassDescriptor, AltrepMethodDescriptor) */;
                    isAltRealSortedCache = null;
                    // The mask 0b11110011 clears both real bits, 0b100 and 0b1000; the next line
                    // sets 0b1000 again, so the net effect removes only the cached real bit.
                    state_0 = (state_0 & 0b11110011) /* remove-state_0 isAltRealSorted(RDoubleVector, AltrepDownCallNode, InteropLibrary, AltRealClassDescriptor, AltrepMethodDescriptor) */;
                    stateBits = state_0 = state_0 | 0b1000 /* add-state_0 isAltRealSortedUncached(RDoubleVector, AltrepDownCallNode, InteropLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return isAltRealSortedUncached(vector, isAltRealSortedUncachedDownCallNode, isAltRealSortedUncachedRetValueInterop);
                } else if (vectorObject instanceof RLogicalVector) {
                    RLogicalVector vector = (RLogicalVector) vectorObject;
                    altLogicalSortedUncachedDownCallNode = super.insert(AltrepDownCallNode.create());
                    altLogicalSortedUncachedRetValueInterop = super.insert((INTEROP_LIBRARY_.createDispatched(1)));
                    stateBits = state_0 = state_0 | 0b10000 /* add-state_0 isAltLogicalSortedUncached(RLogicalVector, AltrepDownCallNode, InteropLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return isAltLogicalSortedUncached(vector, altLogicalSortedUncachedDownCallNode, altLogicalSortedUncachedRetValueInterop);
                } else if (vectorObject instanceof RStringVector) {
                    RStringVector vector = (RStringVector) vectorObject;
                    // Strings follow the same scheme with exclude bit 0b100.
                    if ((exclude & 0b100) == 0 /* is-not-exclude isAltStringSorted(RStringVector, AltrepDownCallNode, InteropLibrary, AltStringClassDescriptor, AltrepMethodDescriptor) */) {
                        int s2_initialCount = 0;
                        IsAltStringSortedData s2_ = isAltStringSortedCache;
                        if ((state_0 & 0b100000) != 0 /* is-state_0 isAltStringSorted(RStringVector, AltrepDownCallNode, InteropLibrary, AltStringClassDescriptor, AltrepMethodDescriptor) */) {
                            while (s2_ != null && (s2_.altStringClassDescriptor != AltrepUtilities.getAltStringDescriptor(vector) || s2_.assumption != null && !Assumption.isValidAssumption(s2_.assumption))) {
                                s2_ = s2_.next_;
                                s2_initialCount++;
                            }
                        }
                        if (s2_ == null) {
                            AltStringClassDescriptor altStringClassDescriptor1 = AltrepUtilities.getAltStringDescriptor(vector);
                            if (altStringClassDescriptor1 == AltrepUtilities.getAltStringDescriptor(vector)) {
                                Assumption assumption = AltRepClassDescriptor.getNoMethodRedefinedAssumption();
                                // Limit of three string descriptors.
                                if (Assumption.isValidAssumption(assumption) && s2_initialCount < 3) {
                                    s2_ = super.insert(new IsAltStringSortedData(isAltStringSortedCache));
                                    s2_.downCallNode = s2_.insertAccessor(AltrepDownCallNode.create());
                                    s2_.retValueInterop = s2_.insertAccessor((INTEROP_LIBRARY_.createDispatched(1)));
                                    s2_.altStringClassDescriptor = altStringClassDescriptor1;
                                    s2_.isSortedMethod = altStringClassDescriptor1.getIsSortedMethodDescriptor();
                                    s2_.assumption = assumption;
                                    isAltStringSortedCache = s2_;
                                    stateBits = state_0 = state_0 | 0b100000 /* add-state_0 isAltStringSorted(RStringVector, AltrepDownCallNode, InteropLibrary, AltStringClassDescriptor,
                                                                                 * AltrepMethodDescriptor) */;
                                }
                            }
                        }
                        if (s2_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return isAltStringSorted(vector, s2_.downCallNode, s2_.retValueInterop, s2_.altStringClassDescriptor, s2_.isSortedMethod);
                        }
                    }
                    // Switch string queries to uncached; the integer and real caches are
                    // unaffected.
                    isAltStringSortedUncachedDownCallNode = super.insert(AltrepDownCallNode.create());
                    isAltStringSortedUncachedRetValueInterop = super.insert((INTEROP_LIBRARY_.createDispatched(1)));
                    excludeBits = exclude = exclude | 0b100 /* add-exclude isAltStringSorted(RStringVector, AltrepDownCallNode, InteropLibrary, AltStringClassDescriptor,
                                               * AltrepMethodDescriptor) */;
                    isAltStringSortedCache = null;
                    // The mask 0b10011111 clears both string bits, 0b100000 and 0b1000000, before
                    // 0b1000000 is set again.
                    state_0 = (state_0 & 0b10011111) /* remove-state_0 isAltStringSorted(RStringVector, AltrepDownCallNode, InteropLibrary, AltStringClassDescriptor,
                                         * AltrepMethodDescriptor) */;
                    stateBits = state_0 = state_0 | 0b1000000 /* add-state_0 isAltStringSortedUncached(RStringVector, AltrepDownCallNode, InteropLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return isAltStringSortedUncached(vector, isAltStringSortedUncachedDownCallNode, isAltStringSortedUncachedRetValueInterop);
                } else {
                    // Complex, raw and other objects fail here.
                    throw new UnsupportedSpecializationException(this, new Node[]{null}, vectorObject);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * MONOMORPHIC needs a single state bit and at most one entry in each of the three cache
         * lists.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = stateBits;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_0 & (state_0 - 1)) == 0 /* is-single-state_0 */ && (isAltIntSortedCache == null || isAltIntSortedCache.next_ == null) && (isAltRealSortedCache == null || isAltRealSortedCache.next_ == null) &&
                                (isAltStringSortedCache == null || isAltStringSortedCache.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Unlinks an integer entry by identity under the lock; the mask 0b11111110 clears the
         * cached integer bit once that list is empty.
         */
        void removeIsAltIntSorted(Object arg0Value) {
            Lock lock = getLock();
            lock.lock();
            try {
                IsAltIntSortedData to_remove_ = isAltIntSortedCache;
                IsAltIntSortedData prev_ = null;
                while (to_remove_ != null) {
                    if (to_remove_ == arg0Value) {
                        if (prev_ == null) {
                            isAltIntSortedCache = to_remove_.next_;
                            adoptChildren();
                        } else {
                            prev_.next_ = to_remove_.next_;
                            prev_.adoptChildren();
                        }
                        break;
                    }
                    prev_ = to_remove_;
                    to_remove_ = to_remove_.next_;
                }
                if (isAltIntSortedCache == null) {
                    stateBits = stateBits & 0b11111110 /* remove-state_0 isAltIntSorted(RIntVector, AltrepDownCallNode, InteropLibrary, AltIntegerClassDescriptor, AltrepMethodDescriptor) */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * Unlinks a string entry by identity under the lock.
         */
        void removeIsAltStringSorted(Object arg0Value) {
            Lock lock = getLock();
            lock.lock();
            try {
                IsAltStringSortedData to_remove_ = isAltStringSortedCache;
                IsAltStringSortedData prev_ = null;
                while (to_remove_ != null) {
                    if (to_remove_ == arg0Value) {
                        if (prev_ == null) {
                            isAltStringSortedCache = to_remove_.next_;
                            adoptChildren();
                        } else {
                            prev_.next_ = to_remove_.next_;
                            prev_.adoptChildren();
                        }
                        break;
                    }
                    prev_ = to_remove_;
                    to_remove_ = to_remove_.next_;
                }
                if (isAltStringSortedCache == null) {
                    // The mask 0b11011111 clears only bit 0b100000, the cached string bit.
                    stateBits = stateBits & 0b11011111 /* remove-state_0 isAltStringSorted(RStringVector, AltrepDownCallNode, InteropLibrary, AltStringClassDescriptor, AltrepMethodDescriptor) */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * Unlinks a real entry by identity under the lock.
         */
        void removeIsAltRealSorted(Object arg0Value) {
            Lock lock = getLock();
            lock.lock();
            try {
                IsAltRealSortedData to_remove_ = isAltRealSortedCache;
                IsAltRealSortedData prev_ = null;
                while (to_remove_ != null) {
                    if (to_remove_ == arg0Value) {
                        if (prev_ == null) {
                            isAltRealSortedCache = to_remove_.next_;
                            adoptChildren();
                        } else {
                            prev_.next_ = to_remove_.next_;
                            prev_.adoptChildren();
                        }
                        break;
                    }
                    prev_ = to_remove_;
                    to_remove_ = to_remove_.next_;
                }
                if (isAltRealSortedCache == null) {
                    // The mask 0b11111011 clears only bit 0b100, the cached real bit.
                    stateBits = stateBits & 0b11111011 /* remove-state_0 isAltRealSorted(RDoubleVector, AltrepDownCallNode, InteropLibrary, AltRealClassDescriptor, AltrepMethodDescriptor) */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * Returns a fresh, unspecialized sortedness node.
         */
        public static AltrepRFFI.IsSortedNode create() {
            return new IsSortedNodeGen();
        }

        /**
         * Returns the shared stateless sortedness node.
         */
        public static AltrepRFFI.IsSortedNode getUncached() {
            return UNCACHED;
        }
        private static final Uncached UNCACHED = new Uncached();
    }

    /**
     * NA check for int, double, logical and string vectors, with one specialization per kind (bits
     * 0b1, 0b10, 0b100, 0b1000) and no caches or exclusions, so bits are only ever added.
     */
    @GeneratedBy(AltrepRFFI.NoNANode.class)
    public static final class NoNANodeGen extends AltrepRFFI.NoNANode {

        /**
         * Stateless fallback dispatching in the order int, double, logical, string with uncached
         * helpers.
         */
        private static final class Uncached extends AltrepRFFI.NoNANode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean execute(Object vectorObject) {
                if (vectorObject instanceof RIntVector) {
                    RIntVector vector = (RIntVector) vectorObject;
                    return altIntNoNA(vector, AltrepDownCallNode.getUncached(), INTEROP_LIBRARY_.getUncached());
                } else if (vectorObject instanceof RDoubleVector) {
                    RDoubleVector vector = (RDoubleVector) vectorObject;
                    return altRealNoNA(vector, AltrepDownCallNode.getUncached(), INTEROP_LIBRARY_.getUncached());
                } else if (vectorObject instanceof RLogicalVector) {
                    RLogicalVector vector = (RLogicalVector) vectorObject;
                    return altLogicalNoNA(vector, AltrepDownCallNode.getUncached(), INTEROP_LIBRARY_.getUncached());
                } else if (vectorObject instanceof RStringVector) {
                    RStringVector vector = (RStringVector) vectorObject;
                    return altStringNoNA(vector, AltrepDownCallNode.getUncached(), INTEROP_LIBRARY_.getUncached());
                } else {
                    // Complex, raw and other objects fail here.
                    throw new UnsupportedSpecializationException(this, new Node[]{null}, vectorObject);
                }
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

        /**
         * Each kind owns a down-call and interop pair, installed the first time that kind arrives.
         */
        @Child private AltrepDownCallNode altIntNoNADownCallNode;
        @Child private InteropLibrary altIntNoNARetValueInterop;
        @Child private AltrepDownCallNode altRealNoNADownCallNode;
        @Child private InteropLibrary altRealNoNARetValueInterop;
        @Child private AltrepDownCallNode altLogicalNoNADownCallNode;
        @Child private InteropLibrary altLogicalNoNARetValueInterop;
        @Child private AltrepDownCallNode altStringNoNADownCallNode;
        @Child private InteropLibrary altStringNoNARetValueInterop;

        /**
         * One bit per kind; zero until the first call.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;

        private NoNANodeGen() {
        }

        /**
         * Tests each kind's bit and type directly; with a zero state every test fails and the call
         * specializes.
         */
        @Override
        public boolean execute(Object vectorObject) {
            int state_0 = stateBits;
            if ((state_0 & 0b1) != 0 /* is-state_0 altIntNoNA(RIntVector, AltrepDownCallNode, InteropLibrary) */ && vectorObject instanceof RIntVector) {
                RIntVector vector = (RIntVector) vectorObject;
                return altIntNoNA(vector, altIntNoNADownCallNode, altIntNoNARetValueInterop);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 altRealNoNA(RDoubleVector, AltrepDownCallNode, InteropLibrary) */ && vectorObject instanceof RDoubleVector) {
                RDoubleVector vector = (RDoubleVector) vectorObject;
                return altRealNoNA(vector, altRealNoNADownCallNode, altRealNoNARetValueInterop);
            }
            if ((state_0 & 0b100) != 0 /* is-state_0 altLogicalNoNA(RLogicalVector, AltrepDownCallNode, InteropLibrary) */ && vectorObject instanceof RLogicalVector) {
                RLogicalVector vector = (RLogicalVector) vectorObject;
                return altLogicalNoNA(vector, altLogicalNoNADownCallNode, altLogicalNoNARetValueInterop);
            }
            if ((state_0 & 0b1000) != 0 /* is-state_0 altStringNoNA(RStringVector, AltrepDownCallNode, InteropLibrary) */ && vectorObject instanceof RStringVector) {
                RStringVector vector = (RStringVector) vectorObject;
                return altStringNoNA(vector, altStringNoNADownCallNode, altStringNoNARetValueInterop);
            }
            // Reached when the argument's kind has not been seen yet or is unsupported.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(vectorObject);
        }

        /**
         * Under the lock, installs the children for the argument's kind, sets its bit, releases
         * the lock and runs that kind's check.
         */
        private boolean executeAndSpecialize(Object vectorObject) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = stateBits;
                if (vectorObject instanceof RIntVector) {
                    RIntVector vector = (RIntVector) vectorObject;
                    // Installs the integer pair; this branch is reached only while bit 0b1 is
                    // clear.
                    altIntNoNADownCallNode = super.insert(AltrepDownCallNode.create());
                    altIntNoNARetValueInterop = super.insert((INTEROP_LIBRARY_.createDispatched(1)));
                    stateBits = state_0 = state_0 | 0b1 /* add-state_0 altIntNoNA(RIntVector, AltrepDownCallNode, InteropLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return altIntNoNA(vector, altIntNoNADownCallNode, altIntNoNARetValueInterop);
                } else if (vectorObject instanceof RDoubleVector) {
                    RDoubleVector vector = (RDoubleVector) vectorObject;
                    altRealNoNADownCallNode = super.insert(AltrepDownCallNode.create());
                    altRealNoNARetValueInterop = super.insert((INTEROP_LIBRARY_.createDispatched(1)));
                    stateBits = state_0 = state_0 | 0b10 /* add-state_0 altRealNoNA(RDoubleVector, AltrepDownCallNode, InteropLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return altRealNoNA(vector, altRealNoNADownCallNode, altRealNoNARetValueInterop);
                } else if (vectorObject instanceof RLogicalVector) {
                    RLogicalVector vector = (RLogicalVector) vectorObject;
                    altLogicalNoNADownCallNode = super.insert(AltrepDownCallNode.create());
                    altLogicalNoNARetValueInterop = super.insert((INTEROP_LIBRARY_.createDispatched(1)));
                    stateBits = state_0 = state_0 | 0b100 /* add-state_0 altLogicalNoNA(RLogicalVector, AltrepDownCallNode, InteropLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return altLogicalNoNA(vector, altLogicalNoNADownCallNode, altLogicalNoNARetValueInterop);
                } else if (vectorObject instanceof RStringVector) {
                    RStringVector vector = (RStringVector) vectorObject;
                    altStringNoNADownCallNode = super.insert(AltrepDownCallNode.create());
                    altStringNoNARetValueInterop = super.insert((INTEROP_LIBRARY_.createDispatched(1)));
                    stateBits = state_0 = state_0 | 0b1000 /* add-state_0 altStringNoNA(RStringVector, AltrepDownCallNode, InteropLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return altStringNoNA(vector, altStringNoNADownCallNode, altStringNoNARetValueInterop);
                } else {
                    // Unsupported kinds fail with the lock released by the finally block.
                    throw new UnsupportedSpecializationException(this, new Node[]{null}, vectorObject);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * MONOMORPHIC while only one kind has been seen.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = stateBits;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_0 & (state_0 - 1)) == 0 /* is-single-state_0 */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Returns a fresh, unspecialized NA-check node.
         */
        public static AltrepRFFI.NoNANode create() {
            return new NoNANodeGen();
        }

        /**
         * Returns the shared stateless NA-check node.
         */
        public static AltrepRFFI.NoNANode getUncached() {
            return UNCACHED;
        }
        private static final Uncached UNCACHED = new Uncached();
    }

    /**
     * Region copy for five vector kinds; start, length and buf pass through unchanged and only the
     * vector selects the path. Int and real each pair a per-descriptor cache with an uncached
     * variant, bits 0b1/0b10 and 0b100/0b1000. Logical, complex and raw are uncached only, with
     * bits 0b10000, 0b100000 and 0b1000000. Exclude bits 0b1 and 0b10 cover the int and real
     * caches.
     */
    @GeneratedBy(AltrepRFFI.GetRegionNode.class)
    public static final class GetRegionNodeGen extends AltrepRFFI.GetRegionNode {

        /**
         * Integer cache entry holding the region method descriptor read from its
         * AltIntegerClassDescriptor at insertion.
         */
        private static final class GetRegionAltIntData extends Node {

            @Child GetRegionAltIntData next_;
            @Child AltrepDownCallNode downCallNode;
            @Child InteropLibrary retValueInterop;

            /**
             * Compared by identity against AltrepUtilities.getAltIntDescriptor.
             */
            @CompilerDirectives.CompilationFinal AltIntegerClassDescriptor classDescriptor;
            @CompilerDirectives.CompilationFinal AltrepMethodDescriptor getRegionMethod;
            @CompilerDirectives.CompilationFinal Assumption assumption;

            GetRegionAltIntData(GetRegionAltIntData next) {
                this.next_ = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return node != null ? super.insert(node) : node;
            }
        }

        /**
         * Real cache entry, kept in its own list with its own limit of three.
         */
        private static final class GetRegionAltRealData extends Node {

            @Child GetRegionAltRealData next_;
            @Child AltrepDownCallNode downCallNode;
            @Child InteropLibrary retValueInterop;

            /**
             * Compared by identity against AltrepUtilities.getAltRealDescriptor.
             */
            @CompilerDirectives.CompilationFinal AltRealClassDescriptor classDescriptor;
            @CompilerDirectives.CompilationFinal AltrepMethodDescriptor getRegionMethod;
            @CompilerDirectives.CompilationFinal Assumption assumption;

            GetRegionAltRealData(GetRegionAltRealData next) {
                this.next_ = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return node != null ? super.insert(node) : node;
            }
        }

        /**
         * Stateless fallback dispatching in the order int, double, logical, complex, raw to the
         * uncached variants.
         */
        private static final class Uncached extends AltrepRFFI.GetRegionNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public int execute(Object vectorObject, int start, int length, Object buf) {
                if (vectorObject instanceof RIntVector) {
                    RIntVector vector = (RIntVector) vectorObject;
                    return getRegionAltIntUncached(vector, start, length, buf, AltrepDownCallNode.getUncached(), INTEROP_LIBRARY_.getUncached());
                } else if (vectorObject instanceof RDoubleVector) {
                    RDoubleVector vector1 = (RDoubleVector) vectorObject;
                    return getRegionAltRealUncached(vector1, start, length, buf, AltrepDownCallNode.getUncached(), INTEROP_LIBRARY_.getUncached());
                } else if (vectorObject instanceof RLogicalVector) {
                    RLogicalVector vector2 = (RLogicalVector) vectorObject;
                    return getRegionAltLogicalUncached(vector2, start, length, buf, AltrepDownCallNode.getUncached(), INTEROP_LIBRARY_.getUncached());
                } else if (vectorObject instanceof RComplexVector) {
                    RComplexVector vector3 = (RComplexVector) vectorObject;
                    return getRegionAltComplexUncached(vector3, start, length, buf, AltrepDownCallNode.getUncached(), INTEROP_LIBRARY_.getUncached());
                } else if (vectorObject instanceof RRawVector) {
                    RRawVector vector4 = (RRawVector) vectorObject;
                    return getRegionAltRawUncached(vector4, start, length, buf, AltrepDownCallNode.getUncached(), INTEROP_LIBRARY_.getUncached());
                } else {
                    // String vectors and other objects fail here, with all four arguments
                    // reported.
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null}, vectorObject, start, length, buf);
                }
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

        /**
         * Raw pair, installed the first time a raw vector arrives.
         */
        @Child private AltrepDownCallNode getRegionAltRawUncachedDownCallNode;
        @Child private InteropLibrary getRegionAltRawUncachedRetValueInterop;
        /**
         * Real cache head plus the uncached real children, which remain null until the real cache
         * overflows.
         */
        @Child private GetRegionAltRealData getRegionAltRealCache;
        @Child private AltrepDownCallNode getRegionAltRealUncachedDownCallNode;
        @Child private InteropLibrary getRegionAltRealUncachedRetValueInterop;
        /**
         * Logical and complex pairs, each installed on first use of its kind.
         */
        @Child private AltrepDownCallNode getRegionAltLogicalUncachedDownCallNode;
        @Child private InteropLibrary getRegionAltLogicalUncachedRetValueInterop;
        @Child private AltrepDownCallNode getRegionAltComplexUncachedDownCallNode;
        @Child private InteropLibrary getRegionAltComplexUncachedRetValueInterop;
        /**
         * Integer cache head plus the uncached integer children.
         */
        @Child private GetRegionAltIntData getRegionAltIntCache;
        @Child private AltrepDownCallNode getRegionAltIntUncachedDownCallNode;
        @Child private InteropLibrary getRegionAltIntUncachedRetValueInterop;

        /**
         * Seven bits in use; zero until the first call.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Exclude bit 0b1 for the integer cache, 0b10 for the real cache.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;

        private GetRegionNodeGen() {
        }

        /**
         * Tries int, real, logical, complex and raw in that order, searching the per-descriptor
         * cache first for int and real.
         */
        @Override
        @ExplodeLoop
        public int execute(Object vectorObject, int start, int length, Object buf) {
            int state_0 = stateBits;
            if (state_0 != 0 /* is-active */) {
                // Mask 0b11 covers both integer specializations.
                if ((state_0 & 0b11) != 0 /* is-active getRegionAltInt(RIntVector, int, int, Object, AltrepDownCallNode, InteropLibrary, AltIntegerClassDescriptor, AltrepMethodDescriptor) ||
                                          * getRegionAltIntUncached(RIntVector, int, int, Object, AltrepDownCallNode, InteropLibrary) */ && vectorObject instanceof RIntVector) {
                    RIntVector vector = (RIntVector) vectorObject;
                    if ((state_0 & 0b1) != 0 /* is-state_0 getRegionAltInt(RIntVector, int, int, Object, AltrepDownCallNode, InteropLibrary, AltIntegerClassDescriptor, AltrepMethodDescriptor) */) {
                        GetRegionAltIntData s0_ = getRegionAltIntCache;
                        while (s0_ != null) {
                            // An invalid assumption removes this integer entry and re-specializes
                            // with the same four arguments.
                            if (!Assumption.isValidAssumption(s0_.assumption)) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                removeGetRegionAltInt(s0_);
                                return executeAndSpecialize(vector, start, length, buf);
                            }
                            if (s0_.classDescriptor == AltrepUtilities.getAltIntDescriptor(vector)) {
                                return getRegionAltInt(vector, start, length, buf, s0_.downCallNode, s0_.retValueInterop, s0_.classDescriptor, s0_.getRegionMethod);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-state_0 getRegionAltIntUncached(RIntVector, int, int, Object, AltrepDownCallNode, InteropLibrary) */) {
                        return getRegionAltIntUncached(vector, start, length, buf, getRegionAltIntUncachedDownCallNode, getRegionAltIntUncachedRetValueInterop);
                    }
                }
                // Mask 0b1100 covers both real specializations.
                if ((state_0 & 0b1100) != 0 /* is-active getRegionAltReal(RDoubleVector, int, int, Object, AltrepDownCallNode, InteropLibrary, AltRealClassDescriptor, AltrepMethodDescriptor) ||
                                            * getRegionAltRealUncached(RDoubleVector, int, int, Object, AltrepDownCallNode, InteropLibrary) */ && vectorObject instanceof RDoubleVector) {
                    RDoubleVector vector1 = (RDoubleVector) vectorObject;
                    if ((state_0 & 0b100) != 0 /* is-state_0 getRegionAltReal(RDoubleVector, int, int, Object, AltrepDownCallNode, InteropLibrary, AltRealClassDescriptor, AltrepMethodDescriptor) */) {
                        GetRegionAltRealData s1_ = getRegionAltRealCache;
                        while (s1_ != null) {
                            if (!Assumption.isValidAssumption(s1_.assumption)) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                removeGetRegionAltReal(s1_);
                                return executeAndSpecialize(vector1, start, length, buf);
                            }
                            if (s1_.classDescriptor == AltrepUtilities.getAltRealDescriptor(vector1)) {
                                return getRegionAltReal(vector1, start, length, buf, s1_.downCallNode, s1_.retValueInterop, s1_.classDescriptor, s1_.getRegionMethod);
                            }
                            s1_ = s1_.next_;
                        }
                    }
                    if ((state_0 & 0b1000) != 0 /* is-state_0 getRegionAltRealUncached(RDoubleVector, int, int, Object, AltrepDownCallNode, InteropLibrary) */) {
                        return getRegionAltRealUncached(vector1, start, length, buf, getRegionAltRealUncachedDownCallNode, getRegionAltRealUncachedRetValueInterop);
                    }
                }
                // Logical, complex and raw vectors go directly to their uncached variants once
                // their bit is set.
                if ((state_0 & 0b10000) != 0 /* is-state_0 getRegionAltLogicalUncached(RLogicalVector, int, int, Object, AltrepDownCallNode, InteropLibrary) */ && vectorObject instanceof RLogicalVector) {
                    RLogicalVector vector2 = (RLogicalVector) vectorObject;
                    return getRegionAltLogicalUncached(vector2, start, length, buf, getRegionAltLogicalUncachedDownCallNode, getRegionAltLogicalUncachedRetValueInterop);
                }
                if ((state_0 & 0b100000) != 0 /* is-state_0 getRegionAltComplexUncached(RComplexVector, int, int, Object, AltrepDownCallNode, InteropLibrary) */ && vectorObject instanceof RComplexVector) {
                    RComplexVector vector3 = (RComplexVector) vectorObject;
                    return getRegionAltComplexUncached(vector3, start, length, buf, getRegionAltComplexUncachedDownCallNode, getRegionAltComplexUncachedRetValueInterop);
                }
                if ((state_0 & 0b1000000) != 0 /* is-state_0 getRegionAltRawUncached(RRawVector, int, int, Object, AltrepDownCallNode, InteropLibrary) */ && vectorObject instanceof RRawVector) {
                    RRawVector vector4 = (RRawVector) vectorObject;
                    return getRegionAltRawUncached(vector4, start, length, buf, getRegionAltRawUncachedDownCallNode, getRegionAltRawUncachedRetValueInterop);
                }
            }
            // Reached on the first call for a kind, for unsupported types, or on a cache miss
            // while the uncached bit is clear.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(vectorObject, start, length, buf);
        }

        /**
         * Under the node lock, runs the usual reuse, add or switch logic on the integer and real
         * caches, while the other kinds only install their children.
         */
        private int executeAndSpecialize(Object vectorObject, int start, int length, Object buf) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = stateBits;
                int exclude = excludeBits;
                if (vectorObject instanceof RIntVector) {
                    RIntVector vector = (RIntVector) vectorObject;
                    // Only the integer exclude bit matters for integer vectors.
                    if ((exclude & 0b1) == 0 /* is-not-exclude getRegionAltInt(RIntVector, int, int, Object, AltrepDownCallNode, InteropLibrary, AltIntegerClassDescriptor,
                                             * AltrepMethodDescriptor) */) {
                        int s0_initialCount = 0;
                        GetRegionAltIntData s0_ = getRegionAltIntCache;
                        if ((state_0 & 0b1) != 0 /* is-state_0 getRegionAltInt(RIntVector, int, int, Object, AltrepDownCallNode, InteropLibrary, AltIntegerClassDescriptor,
                                                 * AltrepMethodDescriptor) */) {
                            while (s0_ != null && (s0_.classDescriptor != AltrepUtilities.getAltIntDescriptor(vector) || s0_.assumption != null && !Assumption.isValidAssumption(s0_.assumption))) {
                                s0_ = s0_.next_;
                                s0_initialCount++;
                            }
                        }
                        if (s0_ == null) {
                            AltIntegerClassDescriptor classDescriptor = AltrepUtilities.getAltIntDescriptor(vector);
                            if (classDescriptor == AltrepUtilities.getAltIntDescriptor(vector)) {
                                Assumption assumption = AltRepClassDescriptor.getNoMethodRedefinedAssumption();
                                // Limit of three integer descriptors.
                                if (Assumption.isValidAssumption(assumption) && s0_initialCount < 3) {
                                    s0_ = super.insert(new GetRegionAltIntData(getRegionAltIntCache));
                                    s0_.downCallNode = s0_.insertAccessor(AltrepDownCallNode.create());
                                    s0_.retValueInterop = s0_.insertAccessor((INTEROP_LIBRARY_.createDispatched(1)));
                                    s0_.classDescriptor = classDescriptor;
                                    // The region method descriptor is read once and stored on the
                                    // entry.
                                    s0_.getRegionMethod = classDescriptor.getGetRegionMethodDescriptor();
                                    s0_.assumption = assumption;
                                    getRegionAltIntCache = s0_;
                                    stateBits = state_0 = state_0 | 0b1 /* add-state_0 getRegionAltInt(RIntVector, int, int, Object, AltrepDownCallNode, InteropLibrary, AltIntegerClassDescriptor, AltrepMethodDescriptor) */;
                                }
                            }
                        }
                        if (s0_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return getRegionAltInt(vector, start, length, buf, s0_.downCallNode, s0_.retValueInterop, s0_.classDescriptor, s0_.getRegionMethod);
                        }
                    }
                    // Switch integer region reads to uncached; the real cache is unaffected.
                    getRegionAltIntUncachedDownCallNode = super.insert(AltrepDownCallNode.create());
                    getRegionAltIntUncachedRetValueInterop = super.insert((INTEROP_LIBRARY_.createDispatched(1)));
                    excludeBits = exclude = exclude | 0b1 /* add-exclude getRegionAltInt(RIntVector, int, int, Object, AltrepDownCallNode, InteropLibrary, AltIntegerClassDescriptor, AltrepMethodDescriptor)
                                                           * */;
                    getRegionAltIntCache = null;
                    // The mask 0b11111110 clears only the cached integer bit.
                    state_0 = (state_0 & 0b11111110) /* remove-state_0 getRegionAltInt(RIntVector, int, int, Object, AltrepDownCallNode, InteropLibrary, AltIntegerClassDescriptor,
                                                                  * AltrepMethodDescriptor) */;
                    stateBits = state_0 = state_0 | 0b10 /* add-state_0 getRegionAltIntUncached(RIntVector, int, int, Object, AltrepDownCallNode, InteropLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return getRegionAltIntUncached(vector, start, length, buf, getRegionAltIntUncachedDownCallNode, getRegionAltIntUncachedRetValueInterop);
                } else if (vectorObject instanceof RDoubleVector) {
                    RDoubleVector vector1 = (RDoubleVector) vectorObject;
                    // Real vectors follow the integer scheme with exclude bit 0b10.
                    if ((exclude & 0b10) == 0 /* is-not-exclude getRegionAltReal(RDoubleVector, int, int, Object, AltrepDownCallNode, InteropLibrary, AltRealClassDescriptor,
                                              * AltrepMethodDescriptor) */) {
                        int s1_initialCount = 0;
                        GetRegionAltRealData s1_ = getRegionAltRealCache;
                        if ((state_0 & 0b100) != 0 /* is-state_0 getRegionAltReal(RDoubleVector, int, int, Object, AltrepDownCallNode, InteropLibrary, AltRealClassDescriptor,
                                                   * AltrepMethodDescriptor) */) {
                            while (s1_ != null && (s1_.classDescriptor != AltrepUtilities.getAltRealDescriptor(vector1) || s1_.assumption != null && !Assumption.isValidAssumption(s1_.assumption))) {
                                s1_ = s1_.next_;
                                s1_initialCount++;
                            }
                        }
                        if (s1_ == null) {
                            AltRealClassDescriptor classDescriptor1 = AltrepUtilities.getAltRealDescriptor(vector1);
                            if (classDescriptor1 == AltrepUtilities.getAltRealDescriptor(vector1)) {
                                Assumption assumption = AltRepClassDescriptor.getNoMethodRedefinedAssumption();
                                // Limit of three real descriptors.
                                if (Assumption.isValidAssumption(assumption) && s1_initialCount < 3) {
                                    s1_ = super.insert(new GetRegionAltRealData(getRegionAltRealCache));
                                    s1_.downCallNode = s1_.insertAccessor(AltrepDownCallNode.create());
                                    s1_.retValueInterop = s1_.insertAccessor((INTEROP_LIBRARY_.createDispatched(1)));
                                    s1_.classDescriptor = classDescriptor1;
                                    s1_.getRegionMethod = classDescriptor1.getGetRegionMethodDescriptor();
                                    s1_.assumption = assumption;
                                    getRegionAltRealCache = s1_;
                                    stateBits = state_0 = state_0 | 0b100 /* add-state_0 getRegionAltReal(RDoubleVector, int, int, Object, AltrepDownCallNode, InteropLibrary, AltRealClassDescriptor,
                                                                             * AltrepMethodDescriptor) */;
                                }
                            }
                        }
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return getRegionAltReal(vector1, start, length, buf, s1_.downCallNode, s1_.retValueInterop, s1_.classDescriptor, s1_.getRegionMethod);
                        }
                    }
                    // Switch real region reads to uncached.
                    getRegionAltRealUncachedDownCallNode = super.insert(AltrepDownCallNode.create());
                    getRegionAltRealUncachedRetValueInterop = super.insert((INTEROP_LIBRARY_.createDispatched(1)));
                    excludeBits = exclude = exclude | 0b10 /* add-exclude getRegionAltReal(RDoubleVector, int, int, Object, AltrepDownCallNode, InteropLibrary, AltRealClassDescriptor,
                                               * AltrepMethodDescriptor) */;
                    getRegionAltRealCache = null;
                    // The mask 0b11110011 clears both real bits before 0b1000 is set again,
                    // leaving the cached real bit cleared.
                    state_0 = (state_0 & 0b11110011) /* remove-state_0 getRegionAltReal(RDoubleVector, int, int, Object, AltrepDownCallNode, InteropLibrary, AltRealClassDescriptor,
                                         * AltrepMethodDescriptor) */;
                    stateBits = state_0 = state_0 | 0b1000 /* add-state_0 getRegionAltRealUncached(RDoubleVector, int, int, Object, AltrepDownCallNode, InteropLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return getRegionAltRealUncached(vector1, start, length, buf, getRegionAltRealUncachedDownCallNode, getRegionAltRealUncachedRetValueInterop);
                } else if (vectorObject instanceof RLogicalVector) {
                    RLogicalVector vector2 = (RLogicalVector) vectorObject;
                    // Logical children are installed once, since afterwards the set bit makes the
                    // fast path answer.
                    getRegionAltLogicalUncachedDownCallNode = super.insert(AltrepDownCallNode.create());
                    getRegionAltLogicalUncachedRetValueInterop = super.insert((INTEROP_LIBRARY_.createDispatched(1)));
                    stateBits = state_0 = state_0 | 0b10000 /* add-state_0 getRegionAltLogicalUncached(RLogicalVector, int, int, Object, AltrepDownCallNode, InteropLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return getRegionAltLogicalUncached(vector2, start, length, buf, getRegionAltLogicalUncachedDownCallNode, getRegionAltLogicalUncachedRetValueInterop);
                } else if (vectorObject instanceof RComplexVector) {
                    RComplexVector vector3 = (RComplexVector) vectorObject;
                    // Complex children and bit 0b100000.
                    getRegionAltComplexUncachedDownCallNode = super.insert(AltrepDownCallNode.create());
                    getRegionAltComplexUncachedRetValueInterop = super.insert((INTEROP_LIBRARY_.createDispatched(1)));
                    stateBits = state_0 = state_0 | 0b100000 /* add-state_0 getRegionAltComplexUncached(RComplexVector, int, int, Object, AltrepDownCallNode, InteropLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return getRegionAltComplexUncached(vector3, start, length, buf, getRegionAltComplexUncachedDownCallNode, getRegionAltComplexUncachedRetValueInterop);
                } else if (vectorObject instanceof RRawVector) {
                    RRawVector vector4 = (RRawVector) vectorObject;
                    // Raw children and bit 0b1000000.
                    getRegionAltRawUncachedDownCallNode = super.insert(AltrepDownCallNode.create());
                    getRegionAltRawUncachedRetValueInterop = super.insert((INTEROP_LIBRARY_.createDispatched(1)));
                    stateBits = state_0 = state_0 | 0b1000000 /* add-state_0 getRegionAltRawUncached(RRawVector, int, int, Object, AltrepDownCallNode, InteropLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    return getRegionAltRawUncached(vector4, start, length, buf, getRegionAltRawUncachedDownCallNode, getRegionAltRawUncachedRetValueInterop);
                } else {
                    // String vectors and other objects fail here.
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null}, vectorObject, start, length, buf);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * MONOMORPHIC needs a single state bit and at most one entry in each of the two cache
         * lists.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = stateBits;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_0 & (state_0 - 1)) == 0 /* is-single-state_0 */ && (getRegionAltIntCache == null || getRegionAltIntCache.next_ == null) &&
                                (getRegionAltRealCache == null || getRegionAltRealCache.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Unlinks a real entry by identity under the lock.
         */
        void removeGetRegionAltReal(Object arg0Value) {
            Lock lock = getLock();
            lock.lock();
            try {
                GetRegionAltRealData to_remove_ = getRegionAltRealCache;
                GetRegionAltRealData prev_ = null;
                while (to_remove_ != null) {
                    if (to_remove_ == arg0Value) {
                        if (prev_ == null) {
                            getRegionAltRealCache = to_remove_.next_;
                            adoptChildren();
                        } else {
                            prev_.next_ = to_remove_.next_;
                            prev_.adoptChildren();
                        }
                        break;
                    }
                    prev_ = to_remove_;
                    to_remove_ = to_remove_.next_;
                }
                if (getRegionAltRealCache == null) {
                    // The mask 0b11111011 clears only the cached real bit once the list is empty.
                    stateBits = stateBits & 0b11111011 /* remove-state_0 getRegionAltReal(RDoubleVector, int, int, Object, AltrepDownCallNode, InteropLibrary, AltRealClassDescriptor,
                                                       * AltrepMethodDescriptor) */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * Unlinks an integer entry by identity under the lock.
         */
        void removeGetRegionAltInt(Object arg0Value) {
            Lock lock = getLock();
            lock.lock();
            try {
                GetRegionAltIntData to_remove_ = getRegionAltIntCache;
                GetRegionAltIntData prev_ = null;
                while (to_remove_ != null) {
                    if (to_remove_ == arg0Value) {
                        if (prev_ == null) {
                            getRegionAltIntCache = to_remove_.next_;
                            adoptChildren();
                        } else {
                            prev_.next_ = to_remove_.next_;
                            prev_.adoptChildren();
                        }
                        break;
                    }
                    prev_ = to_remove_;
                    to_remove_ = to_remove_.next_;
                }
                if (getRegionAltIntCache == null) {
                    // The mask 0b11111110 clears only the cached integer bit once the list is
                    // empty.
                    stateBits = stateBits & 0b11111110 /* remove-state_0 getRegionAltInt(RIntVector, int, int, Object, AltrepDownCallNode, InteropLibrary, AltIntegerClassDescriptor,
                                                       * AltrepMethodDescriptor) */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * Returns a fresh, unspecialized region node.
         */
        public static AltrepRFFI.GetRegionNode create() {
            return new GetRegionNodeGen();
        }

        /**
         * Returns the shared stateless region node.
         */
        public static AltrepRFFI.GetRegionNode getUncached() {
            return UNCACHED;
        }
        private static final Uncached UNCACHED = new Uncached();
    }

    /**
     * Duplicate node for atomic vectors: a cache keyed by AltRepClassDescriptor identity (bit 0b1,
     * up to three entries) and an uncached variant (bit 0b10) that takes over permanently after
     * overflow. The deep flag passes through unchanged.
     */
    @GeneratedBy(AltrepRFFI.DuplicateNode.class)
    public static final class DuplicateNodeGen extends AltrepRFFI.DuplicateNode {

        /**
         * Cache entry holding the duplicate method descriptor and a down-call child; the duplicate
         * specialization takes no interop library, so the entry has none.
         */
        private static final class DuplicateAltrepVecData extends Node {

            @Child DuplicateAltrepVecData next_;
            @Child AltrepDownCallNode downCallNode;

            /**
             * Compared by identity against AltrepUtilities.getAltRepClassDescriptor.
             */
            @CompilerDirectives.CompilationFinal AltRepClassDescriptor classDescriptor;
            @CompilerDirectives.CompilationFinal AltrepMethodDescriptor duplicateMethod;
            @CompilerDirectives.CompilationFinal Assumption assumption;

            DuplicateAltrepVecData(DuplicateAltrepVecData next) {
                this.next_ = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                return node != null ? super.insert(node) : node;
            }
        }

        /**
         * Stateless fallback that calls duplicateAltrepVecUncached for any atomic vector.
         */
        private static final class Uncached extends AltrepRFFI.DuplicateNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object altObject, boolean deep) {
                if (altObject instanceof RAbstractAtomicVector) {
                    RAbstractAtomicVector alt = (RAbstractAtomicVector) altObject;
                    return duplicateAltrepVecUncached(alt, deep, AltrepDownCallNode.getUncached());
                } else {
                    // Non-vector objects fail here with both arguments reported.
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, altObject, deep);
                }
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

        /**
         * Cache head and the single child of the uncached specialization.
         */
        @Child private DuplicateAltrepVecData duplicateAltrepVecCache;
        @Child private AltrepDownCallNode duplicateAltrepVecUncachedDownCallNode;

        /**
         * Bit 0b1 for the cache, 0b10 for the uncached specialization.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Bit 0b1 permanently excludes the cache once it overflows.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;

        private DuplicateNodeGen() {
        }

        /**
         * Searches the cache by descriptor identity, falls back to the uncached variant if active,
         * and otherwise re-specializes.
         */
        @Override
        @ExplodeLoop
        public Object execute(Object altObject, boolean deep) {
            int state_0 = stateBits;
            if (state_0 != 0 /* is-active */ && altObject instanceof RAbstractAtomicVector) {
                RAbstractAtomicVector alt = (RAbstractAtomicVector) altObject;
                if ((state_0 & 0b1) != 0 /* is-state_0 duplicateAltrepVec(RAbstractAtomicVector, boolean, AltrepDownCallNode, AltRepClassDescriptor, AltrepMethodDescriptor) */) {
                    DuplicateAltrepVecData s0_ = duplicateAltrepVecCache;
                    while (s0_ != null) {
                        // An invalid assumption removes this entry and re-specializes with the
                        // same deep flag.
                        if (!Assumption.isValidAssumption(s0_.assumption)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeDuplicateAltrepVec(s0_);
                            return executeAndSpecialize(alt, deep);
                        }
                        if (s0_.classDescriptor == AltrepUtilities.getAltRepClassDescriptor(alt)) {
                            return duplicateAltrepVec(alt, deep, s0_.downCallNode, s0_.classDescriptor, s0_.duplicateMethod);
                        }
                        s0_ = s0_.next_;
                    }
                }
                if ((state_0 & 0b10) != 0 /* is-state_0 duplicateAltrepVecUncached(RAbstractAtomicVector, boolean, AltrepDownCallNode) */) {
                    return duplicateAltrepVecUncached(alt, deep, duplicateAltrepVecUncachedDownCallNode);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(altObject, deep);
        }

        /**
         * Under the node lock, reuses a valid matching entry, adds one while fewer than three were
         * passed, or switches to the uncached variant.
         */
        private Object executeAndSpecialize(Object altObject, boolean deep) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = stateBits;
                int exclude = excludeBits;
                if (altObject instanceof RAbstractAtomicVector) {
                    RAbstractAtomicVector alt = (RAbstractAtomicVector) altObject;
                    if (exclude == 0 /* is-not-exclude duplicateAltrepVec(RAbstractAtomicVector, boolean, AltrepDownCallNode, AltRepClassDescriptor, AltrepMethodDescriptor) */) {
                        int s0_initialCount = 0;
                        DuplicateAltrepVecData s0_ = duplicateAltrepVecCache;
                        if ((state_0 & 0b1) != 0 /* is-state_0 duplicateAltrepVec(RAbstractAtomicVector, boolean, AltrepDownCallNode, AltRepClassDescriptor, AltrepMethodDescriptor) */) {
                            while (s0_ != null && (s0_.classDescriptor != AltrepUtilities.getAltRepClassDescriptor(alt) || s0_.assumption != null && !Assumption.isValidAssumption(s0_.assumption))) {
                                s0_ = s0_.next_;
                                s0_initialCount++;
                            }
                        }
                        if (s0_ == null) {
                            AltRepClassDescriptor classDescriptor = AltrepUtilities.getAltRepClassDescriptor(alt);
                            if (classDescriptor == AltrepUtilities.getAltRepClassDescriptor(alt)) {
                                Assumption assumption = AltRepClassDescriptor.getNoMethodRedefinedAssumption();
                                // Limit of three descriptors; a fourth switches the node to
                                // uncached.
                                if (Assumption.isValidAssumption(assumption) && s0_initialCount < 3) {
                                    s0_ = super.insert(new DuplicateAltrepVecData(duplicateAltrepVecCache));
                                    s0_.downCallNode = s0_.insertAccessor(AltrepDownCallNode.create());
                                    s0_.classDescriptor = classDescriptor;
                                    // The duplicate method descriptor is read once and stored on
                                    // the entry.
                                    s0_.duplicateMethod = classDescriptor.getDuplicateMethodDescriptor();
                                    s0_.assumption = assumption;
                                    duplicateAltrepVecCache = s0_;
                                    stateBits = state_0 = state_0 | 0b1 /* add-state_0 duplicateAltrepVec(RAbstractAtomicVector, boolean, AltrepDownCallNode, AltRepClassDescriptor,
                                                                         * AltrepMethodDescriptor) */;
                                }
                            }
                        }
                        if (s0_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return duplicateAltrepVec(alt, deep, s0_.downCallNode, s0_.classDescriptor, s0_.duplicateMethod);
                        }
                    }
                    // Switch to uncached: one down-call child is created and the cache is dropped.
                    duplicateAltrepVecUncachedDownCallNode = super.insert(AltrepDownCallNode.create());
                    excludeBits = exclude = exclude | 0b1 /* add-exclude duplicateAltrepVec(RAbstractAtomicVector, boolean, AltrepDownCallNode, AltRepClassDescriptor, AltrepMethodDescriptor)
                                                           * */;
                    duplicateAltrepVecCache = null;
                    // The mask 0b11111110 clears the cached bit before the uncached bit is added.
                    state_0 = (state_0 & 0b11111110) /* remove-state_0 duplicateAltrepVec(RAbstractAtomicVector, boolean, AltrepDownCallNode, AltRepClassDescriptor,
                                                                  * AltrepMethodDescriptor) */;
                    stateBits = state_0 = state_0 | 0b10 /* add-state_0 duplicateAltrepVecUncached(RAbstractAtomicVector, boolean, AltrepDownCallNode) */;
                    lock.unlock();
                    hasLock = false;
                    return duplicateAltrepVecUncached(alt, deep, duplicateAltrepVecUncachedDownCallNode);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, altObject, deep);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * MONOMORPHIC only with one state bit and at most one cached descriptor.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = stateBits;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_0 & (state_0 - 1)) == 0 /* is-single-state_0 */ && (duplicateAltrepVecCache == null || duplicateAltrepVecCache.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Unlinks a duplicate entry by identity under the lock and clears bit 0b1 once the list is
         * empty.
         */
        void removeDuplicateAltrepVec(Object arg0Value) {
            Lock lock = getLock();
            lock.lock();
            try {
                DuplicateAltrepVecData to_remove_ = duplicateAltrepVecCache;
                DuplicateAltrepVecData prev_ = null;
                while (to_remove_ != null) {
                    if (to_remove_ == arg0Value) {
                        if (prev_ == null) {
                            duplicateAltrepVecCache = to_remove_.next_;
                            adoptChildren();
                        } else {
                            prev_.next_ = to_remove_.next_;
                            prev_.adoptChildren();
                        }
                        break;
                    }
                    prev_ = to_remove_;
                    to_remove_ = to_remove_.next_;
                }
                if (duplicateAltrepVecCache == null) {
                    stateBits = stateBits & 0b11111110 /* remove-state_0 duplicateAltrepVec(RAbstractAtomicVector, boolean, AltrepDownCallNode, AltRepClassDescriptor, AltrepMethodDescriptor) */;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * Returns a fresh, unspecialized duplicate node.
         */
        public static AltrepRFFI.DuplicateNode create() {
            return new DuplicateNodeGen();
        }

        /**
         * Returns the shared stateless duplicate node.
         */
        public static AltrepRFFI.DuplicateNode getUncached() {
            return UNCACHED;
        }
        private static final Uncached UNCACHED = new Uncached();
    }

    /**
     * Sum over int, double and logical vectors (bits 0b1, 0b10, 0b100), each with its own
     * down-call child and no caches; narm passes through unchanged.
     */
    @GeneratedBy(AltrepRFFI.SumNode.class)
    public static final class SumNodeGen extends AltrepRFFI.SumNode {

        /**
         * Stateless fallback dispatching in the order int, double, logical.
         */
        private static final class Uncached extends AltrepRFFI.SumNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object vectorObject, boolean narm) {
                if (vectorObject instanceof RIntVector) {
                    RIntVector vector = (RIntVector) vectorObject;
                    return altIntSum(vector, narm, AltrepDownCallNode.getUncached());
                } else if (vectorObject instanceof RDoubleVector) {
                    RDoubleVector vector1 = (RDoubleVector) vectorObject;
                    return altRealSum(vector1, narm, AltrepDownCallNode.getUncached());
                } else if (vectorObject instanceof RLogicalVector) {
                    RLogicalVector vector2 = (RLogicalVector) vectorObject;
                    return altLogicalSum(vector2, narm, AltrepDownCallNode.getUncached());
                } else {
                    // Other vector kinds and objects fail here.
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, vectorObject, narm);
                }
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

        /**
         * One down-call child per kind, installed the first time that kind arrives.
         */
        @Child private AltrepDownCallNode altIntSumDownCallNode;
        @Child private AltrepDownCallNode altRealSumDownCallNode;
        @Child private AltrepDownCallNode altLogicalSumDownCallNode;

        @CompilerDirectives.CompilationFinal private volatile int stateBits;

        private SumNodeGen() {
        }

        /**
         * With a kind's bit set and a matching type, its sum runs directly; otherwise the call
         * specializes.
         */
        @Override
        public Object execute(Object vectorObject, boolean narm) {
            int state_0 = stateBits;
            if (state_0 != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-state_0 altIntSum(RIntVector, boolean, AltrepDownCallNode) */ && vectorObject instanceof RIntVector) {
                    RIntVector vector = (RIntVector) vectorObject;
                    return altIntSum(vector, narm, altIntSumDownCallNode);
                }
                if ((state_0 & 0b10) != 0 /* is-state_0 altRealSum(RDoubleVector, boolean, AltrepDownCallNode) */ && vectorObject instanceof RDoubleVector) {
                    RDoubleVector vector1 = (RDoubleVector) vectorObject;
                    return altRealSum(vector1, narm, altRealSumDownCallNode);
                }
                if ((state_0 & 0b100) != 0 /* is-state_0 altLogicalSum(RLogicalVector, boolean, AltrepDownCallNode) */ && vectorObject instanceof RLogicalVector) {
                    RLogicalVector vector2 = (RLogicalVector) vectorObject;
                    return altLogicalSum(vector2, narm, altLogicalSumDownCallNode);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(vectorObject, narm);
        }

        /**
         * Under the lock, installs the child for the argument's kind, sets its bit and releases
         * the lock before summing.
         */
        private Object executeAndSpecialize(Object vectorObject, boolean narm) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = stateBits;
                if (vectorObject instanceof RIntVector) {
                    RIntVector vector = (RIntVector) vectorObject;
                    altIntSumDownCallNode = super.insert(AltrepDownCallNode.create());
                    stateBits = state_0 = state_0 | 0b1 /* add-state_0 altIntSum(RIntVector, boolean, AltrepDownCallNode) */;
                    lock.unlock();
                    hasLock = false;
                    return altIntSum(vector, narm, altIntSumDownCallNode);
                } else if (vectorObject instanceof RDoubleVector) {
                    RDoubleVector vector1 = (RDoubleVector) vectorObject;
                    altRealSumDownCallNode = super.insert(AltrepDownCallNode.create());
                    stateBits = state_0 = state_0 | 0b10 /* add-state_0 altRealSum(RDoubleVector, boolean, AltrepDownCallNode) */;
                    lock.unlock();
                    hasLock = false;
                    return altRealSum(vector1, narm, altRealSumDownCallNode);
                } else if (vectorObject instanceof RLogicalVector) {
                    RLogicalVector vector2 = (RLogicalVector) vectorObject;
                    altLogicalSumDownCallNode = super.insert(AltrepDownCallNode.create());
                    stateBits = state_0 = state_0 | 0b100 /* add-state_0 altLogicalSum(RLogicalVector, boolean, AltrepDownCallNode) */;
                    lock.unlock();
                    hasLock = false;
                    return altLogicalSum(vector2, narm, altLogicalSumDownCallNode);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, vectorObject, narm);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * MONOMORPHIC while only one kind has been summed.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = stateBits;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_0 & (state_0 - 1)) == 0 /* is-single-state_0 */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Returns a fresh, unspecialized sum node.
         */
        public static AltrepRFFI.SumNode create() {
            return new SumNodeGen();
        }

        public static AltrepRFFI.SumNode getUncached() {
            return UNCACHED;
        }
        private static final Uncached UNCACHED = new Uncached();
    }

    /**
     * Maximum over int and double vectors (bits 0b1, 0b10), each with its own down-call child;
     * narm passes through unchanged.
     */
    @GeneratedBy(AltrepRFFI.MaxNode.class)
    public static final class MaxNodeGen extends AltrepRFFI.MaxNode {

        /**
         * Stateless fallback dispatching int before double.
         */
        private static final class Uncached extends AltrepRFFI.MaxNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object vectorObject, boolean narm) {
                if (vectorObject instanceof RIntVector) {
                    RIntVector vector = (RIntVector) vectorObject;
                    return altIntMax(vector, narm, AltrepDownCallNode.getUncached());
                } else if (vectorObject instanceof RDoubleVector) {
                    RDoubleVector vector1 = (RDoubleVector) vectorObject;
                    return altRealMax(vector1, narm, AltrepDownCallNode.getUncached());
                } else {
                    // Any other object fails here, including logical vectors, which the sum node
                    // does accept.
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, vectorObject, narm);
                }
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

        /**
         * One down-call child per kind, installed on first use.
         */
        @Child private AltrepDownCallNode altIntMaxDownCallNode;
        @Child private AltrepDownCallNode altRealMaxDownCallNode;

        @CompilerDirectives.CompilationFinal private volatile int stateBits;

        private MaxNodeGen() {
        }

        /**
         * A set bit with a matching type runs that kind's maximum directly; otherwise the call
         * specializes.
         */
        @Override
        public Object execute(Object vectorObject, boolean narm) {
            int state_0 = stateBits;
            if (state_0 != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-state_0 altIntMax(RIntVector, boolean, AltrepDownCallNode) */ && vectorObject instanceof RIntVector) {
                    RIntVector vector = (RIntVector) vectorObject;
                    return altIntMax(vector, narm, altIntMaxDownCallNode);
                }
                if ((state_0 & 0b10) != 0 /* is-state_0 altRealMax(RDoubleVector, boolean, AltrepDownCallNode) */ && vectorObject instanceof RDoubleVector) {
                    RDoubleVector vector1 = (RDoubleVector) vectorObject;
                    return altRealMax(vector1, narm, altRealMaxDownCallNode);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(vectorObject, narm);
        }

        /**
         * Under the lock, installs the kind's child, sets its bit and releases the lock before
         * computing.
         */
        private Object executeAndSpecialize(Object vectorObject, boolean narm) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = stateBits;
                if (vectorObject instanceof RIntVector) {
                    RIntVector vector = (RIntVector) vectorObject;
                    altIntMaxDownCallNode = super.insert(AltrepDownCallNode.create());
                    stateBits = state_0 = state_0 | 0b1 /* add-state_0 altIntMax(RIntVector, boolean, AltrepDownCallNode) */;
                    lock.unlock();
                    hasLock = false;
                    return altIntMax(vector, narm, altIntMaxDownCallNode);
                } else if (vectorObject instanceof RDoubleVector) {
                    RDoubleVector vector1 = (RDoubleVector) vectorObject;
                    altRealMaxDownCallNode = super.insert(AltrepDownCallNode.create());
                    stateBits = state_0 = state_0 | 0b10 /* add-state_0 altRealMax(RDoubleVector, boolean, AltrepDownCallNode) */;
                    lock.unlock();
                    hasLock = false;
                    return altRealMax(vector1, narm, altRealMaxDownCallNode);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, vectorObject, narm);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * MONOMORPHIC while only one kind has been seen.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = stateBits;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_0 & (state_0 - 1)) == 0 /* is-single-state_0 */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Returns a fresh, unspecialized max node.
         */
        public static AltrepRFFI.MaxNode create() {
            return new MaxNodeGen();
        }

        public static AltrepRFFI.MaxNode getUncached() {
            return UNCACHED;
        }
        private static final Uncached UNCACHED = new Uncached();
    }

    /**
     * Minimum over int and double vectors, with the same bits and structure as the max node; narm
     * passes through unchanged.
     */
    @GeneratedBy(AltrepRFFI.MinNode.class)
    public static final class MinNodeGen extends AltrepRFFI.MinNode {

        /**
         * Stateless fallback dispatching int before double.
         */
        private static final class Uncached extends AltrepRFFI.MinNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Object vectorObject, boolean narm) {
                if (vectorObject instanceof RIntVector) {
                    RIntVector vector = (RIntVector) vectorObject;
                    return altIntMin(vector, narm, AltrepDownCallNode.getUncached());
                } else if (vectorObject instanceof RDoubleVector) {
                    RDoubleVector vector1 = (RDoubleVector) vectorObject;
                    return altRealMin(vector1, narm, AltrepDownCallNode.getUncached());
                } else {
                    // Any other object fails here.
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, vectorObject, narm);
                }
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

        /**
         * One down-call child per kind, installed on first use.
         */
        @Child private AltrepDownCallNode altIntMinDownCallNode;
        @Child private AltrepDownCallNode altRealMinDownCallNode;

        @CompilerDirectives.CompilationFinal private volatile int stateBits;

        private MinNodeGen() {
        }

        /**
         * A set bit with a matching type runs that kind's minimum directly; otherwise the call
         * specializes.
         */
        @Override
        public Object execute(Object vectorObject, boolean narm) {
            int state_0 = stateBits;
            if (state_0 != 0 /* is-active */) {
                if ((state_0 & 0b1) != 0 /* is-state_0 altIntMin(RIntVector, boolean, AltrepDownCallNode) */ && vectorObject instanceof RIntVector) {
                    RIntVector vector = (RIntVector) vectorObject;
                    return altIntMin(vector, narm, altIntMinDownCallNode);
                }
                if ((state_0 & 0b10) != 0 /* is-state_0 altRealMin(RDoubleVector, boolean, AltrepDownCallNode) */ && vectorObject instanceof RDoubleVector) {
                    RDoubleVector vector1 = (RDoubleVector) vectorObject;
                    return altRealMin(vector1, narm, altRealMinDownCallNode);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(vectorObject, narm);
        }

        /**
         * Under the lock, installs the kind's child, sets its bit and releases the lock before
         * computing.
         */
        private Object executeAndSpecialize(Object vectorObject, boolean narm) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = stateBits;
                if (vectorObject instanceof RIntVector) {
                    RIntVector vector = (RIntVector) vectorObject;
                    altIntMinDownCallNode = super.insert(AltrepDownCallNode.create());
                    stateBits = state_0 = state_0 | 0b1 /* add-state_0 altIntMin(RIntVector, boolean, AltrepDownCallNode) */;
                    lock.unlock();
                    hasLock = false;
                    return altIntMin(vector, narm, altIntMinDownCallNode);
                } else if (vectorObject instanceof RDoubleVector) {
                    RDoubleVector vector1 = (RDoubleVector) vectorObject;
                    altRealMinDownCallNode = super.insert(AltrepDownCallNode.create());
                    stateBits = state_0 = state_0 | 0b10 /* add-state_0 altRealMin(RDoubleVector, boolean, AltrepDownCallNode) */;
                    lock.unlock();
                    hasLock = false;
                    return altRealMin(vector1, narm, altRealMinDownCallNode);
                } else {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, vectorObject, narm);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * MONOMORPHIC while only one kind has been seen.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = stateBits;
            if (state_0 == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state_0 & (state_0 - 1)) == 0 /* is-single-state_0 */) {
                    return NodeCost.MONOMORPHIC;
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Returns a fresh, unspecialized min node.
         */
        public static AltrepRFFI.MinNode create() {
            return new MinNodeGen();
        }

        public static AltrepRFFI.MinNode getUncached() {
            return UNCACHED;
        }
        private static final Uncached UNCACHED = new Uncached();
    }
}
