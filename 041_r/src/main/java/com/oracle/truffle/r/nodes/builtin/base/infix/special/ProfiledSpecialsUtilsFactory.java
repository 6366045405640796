/*
 * Builds R read and update nodes that evaluate their vector, index and value children and then
 * pick an accessor by the runtime class of the vector. Each node keeps a linked list of AccessData
 * entries, newest first, that pairs one vector class with its own accessor from createAccessNode,
 * plus a cacheState bit set that says which path is live. A miss on the fast path leaves compiled
 * code and enters executeAndSpecialize, which under the node lock either adds an entry or drops
 * the whole list and switches for good to accessGeneric. The read nodes first view the vector as
 * an RAbstractVector through RTypesGen implicit casts and keep the cast codes in the state bits.
 * The update nodes key on the raw class of the vector.
 */
package com.oracle.truffle.r.nodes.builtin.base.infix.special;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.helpers.SpecialsUtils.ConvertIndex;
import com.oracle.truffle.r.nodes.helpers.SpecialsUtils.ConvertValue;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.nodes.RNode;

import java.util.concurrent.locks.Lock;

/**
 * Groups the node classes; callers reach each one through its nested static create method.
 */
@GeneratedBy(ProfiledSpecialsUtils.class)
public final class ProfiledSpecialsUtilsFactory {

    /**
     * Single-index read node: keeps one AccessSpecial per exact vector class after an implicit
     * cast to RAbstractVector, and uses accessGeneric once the cache is given up.
     */
    @GeneratedBy(ProfiledSpecialsUtils.ProfiledSubscriptSpecialBase.class)
    protected static final class ProfiledSubscriptSpecialBaseNodeGen extends ProfiledSpecialsUtils.ProfiledSubscriptSpecialBase {

        /**
         * Evaluated first on every execute, before the index, so its side effects always come
         * first.
         */
        @Child private RNode vectorNode;
        /**
         * Both children run before any dispatch check, so their values are ready even when the
         * call ends in specialization.
         */
        @Child private ConvertIndex indexNode;
        @CompilationFinal private volatile int cacheState;
        /**
         * Set to 1 when the cache path is abandoned; while nonzero, executeAndSpecialize skips the
         * cast check and goes straight to generic, so the switch is one-way.
         */
        @CompilationFinal private volatile int excludeState;
        /**
         * Head of the class cache, newest entry first; null before the first entry is added and
         * again after the switch to generic.
         */
        @Child private AccessData access_cache;

        /**
         * The cache walk is unrolled when compiled; its length stays bounded because
         * executeAndSpecialize stops adding entries at the DSLConfig limit.
         */
        @ExplodeLoop
        @Override
        public Object execute(VirtualFrame frameValue) {
            // State is read once before the children run, so every check below uses the same
            // snapshot.
            int state = cacheState;
            Object vectorValue = vectorNode.execute(frameValue);
            Object indexValue = indexNode.execute(frameValue);
            // Neither bit set means nothing has been specialized yet, so control falls straight to
            // specialization.
            if ((state & 0b11) != 0 /* is-active comp0_, generic */) {
                // The stored cast codes decide whether this value can be viewed as a vector; a
                // value none of them accept skips the cache and, unless generic is live, leads to
                // respecialization.
                if ((state & 0b1) != 0 /* is-active comp0_ */ && RTypesGen.isImplicitRAbstractVector((state & 0b111111100) >>> 2, vectorValue)) {
                    RAbstractVector vectorValue_ = RTypesGen.asImplicitRAbstractVector((state & 0b111111100) >>> 2, vectorValue);
                    AccessData cur = access_cache;
                    while (cur != null) {
                        // Exact class equality, not instanceof: a subclass of a cached class needs
                        // its own entry.
                        if (vectorValue_.getClass() == cur.clazz) {
                            return access(vectorValue_, indexValue, cur.clazz, cur.accessNodeCached);
                        }
                        cur = cur.next;
                    }

                }
                // With the state changes in this class bits 0 and 1 are never set together, so
                // this branch only runs after the cache has been dropped.
                if ((state & 0b10) != 0 /* is-active generic */) {
                    return accessGeneric(vectorValue, indexValue);
                }
            }
            // A miss invalidates compiled code that assumed the current state, since
            // executeAndSpecialize may change the @CompilationFinal fields.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // The children are not run again; the values already computed are handed on.
            return executeAndSpecialize(vectorValue, indexValue);
        }

        /**
         * Decides the path for one call under the node lock: reuse or add a cache entry for the
         * vector class, or switch to generic. Example with a limit of 2: classes A then B each add
         * an entry, giving the list B, A; a third class C walks both entries, count0_ reaches 2,
         * nothing is added and the node turns generic, dropping A and B.
         */
        private Object executeAndSpecialize(Object vectorValue, Object indexValue) {
            // The lock serializes specialization so two threads cannot both rewrite the cache and
            // state at once.
            Lock lock = getLock();
            // Tracks whether the finally block still has to release the lock, because the lock is
            // released early before calling access or accessGeneric.
            boolean hasLock = true;
            lock.lock();
            try {
                // Re-read under the lock: another thread may have added the needed entry after
                // this thread's fast path missed.
                int state = cacheState;
                int excludeValue = excludeState;
                // Zero when the cache is already excluded or the value has no implicit cast to
                // RAbstractVector; both cases end on the generic path below.
                int comp0_ = excludeValue == 0 ? RTypesGen.specializeImplicitRAbstractVector(vectorValue) : 0;
                if (comp0_ != 0 /* is-not excludeValue comp0_ */) {
                    RAbstractVector vectorValue_ = RTypesGen.asImplicitRAbstractVector(comp0_, vectorValue);

                    // Counts entries passed without a match, so when the walk ends with cur null
                    // it equals the list length.
                    int count0_ = 0;
                    AccessData cur = access_cache;
                    // With bit 0 clear the list is null, so the walk is skipped and cur stays
                    // null.
                    if ((state & 0b1) != 0 /* is-active comp0_ */) {
                        while (cur != null && vectorValue_.getClass() != cur.clazz) {
                            cur = cur.next;
                            count0_++;
                        }
                    }

                    // No entry for this class yet: one is added only if the list is below the
                    // limit.
                    if (cur == null) {
                        Class<?> clazz = vectorValue_.getClass();
                        boolean condition0 = vectorValue_.getClass() == clazz;
                        // The limit is what DSLConfig.getCacheSize returns for 3; at or above it
                        // no entry is added and control falls through to the generic switch.
                        if (condition0 && count0_ < (DSLConfig.getCacheSize(3))) {
                            // super.insert adopts the entry as a child of this node; it is linked
                            // in front of the old head, so the newest class is compared first.
                            cur = super.insert(new AccessData(access_cache));
                            cur.clazz = clazz;
                            // Each entry gets its own fresh accessor, inserted under the entry so
                            // it is adopted into the node tree.
                            cur.accessNodeCached = cur.insertAccessor(createAccessNode());
                            // The entry becomes the head only after its class and accessor are
                            // filled in.
                            access_cache = cur;
                            // OR rather than replace: the codes seen before stay, so values
                            // reached through either cast keep hitting the fast path.
                            state = state | (comp0_ << 2) /* set-implicit comp0_ */;
                            state = state | 0b1 /* add-active comp0_ */;
                            cacheState = state;
                        }
                    } else {
                        state = state | (comp0_ << 2) /* set-implicit comp0_ */;
                        state = state | 0b1 /* add-active comp0_ */;
                        cacheState = state;
                    }

                    // cur is null here only when the limit blocked a new entry.
                    if (cur != null) {
                        // Released before the call so access runs without holding the node lock;
                        // clearing hasLock stops the finally block from unlocking a second time.
                        lock.unlock();
                        hasLock = false;
                        return access(vectorValue_, indexValue, cur.clazz, cur.accessNodeCached);
                    }
                }
                // Reached when the cache was already excluded, when the value has no vector cast,
                // or when the cache is full. Marking the exclusion first means later calls skip
                // the cast check entirely.
                excludeState = excludeValue | 0b1 /* exclude comp0_ */;
                // Dropping the list discards every cached accessor; from here on every call takes
                // the generic path.
                access_cache = null;
                // Clears bit 0 and sets bit 1, so 0b101 becomes 0b100 and then 0b110; the old cast
                // codes in bits 2 to 8 stay but are not read while bit 0 is clear.
                state = state & 0xfffffffe /* remove-active comp0_ */;
                state = state | 0b10 /* add-active generic */;
                cacheState = state;

                lock.unlock();
                hasLock = false;
                return accessGeneric(vectorValue, indexValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = cacheState;
            if ((state & 0b11) == 0 /* is-uninitialized comp0_:generic */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // x & (x - 1) clears the lowest set bit, so zero means exactly one of the two path
                // bits is set; with bit 0 and entries A and B the result is still POLYMORPHIC.
                if (((state & 0b11) & ((state & 0b11) - 1)) == 0 /* is-single-active comp0_:generic */) {
                    AccessData cur = access_cache;
                    if (cur == null || cur.next == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

        }

        /**
         * Public way to build the node; the private constructor is not reachable from callers.
         */
        public static ProfiledSpecialsUtils.ProfiledSubscriptSpecialBase create(boolean inReplacement, RNode vector, ConvertIndex index) {
            return new ProfiledSubscriptSpecialBaseNodeGen(inReplacement, vector, index);
        }

        /**
         * State starts at 0 and the cache at null, so the first execute always goes through
         * executeAndSpecialize.
         */
        private ProfiledSubscriptSpecialBaseNodeGen(boolean inReplacement, RNode vector, ConvertIndex index) {
            super(inReplacement);
            this.vectorNode = vector;
            this.indexNode = index;
        }

        /**
         * One cache entry: an exact vector class, the accessor built for it, and a link to the
         * older entries.
         */
        @GeneratedBy(ProfiledSpecialsUtils.ProfiledSubscriptSpecialBase.class)
        private static final class AccessData extends Node {

            @Child AccessData next;
            @CompilationFinal Class<?> clazz;
            @Child AccessSpecial accessNodeCached;

            <T extends Node> T insertAccessor(T newNode) {
                // insert adopts the node as this entry's child and returns it; the unchecked cast
                // narrows it to the field type the caller assigns to.
                return (T) super.insert(newNode);
            }

            /**
             * Takes the current head as next, so building an entry prepends it.
             */
            AccessData(AccessData next0) {
                this.next = next0;
            }

            @Override
            public NodeCost getCost() {
                // NONE keeps the entry from counting as a node of its own in cost reports.
                return NodeCost.NONE;
            }
        }
    }
    /**
     * Two-index update node: no cast is applied, the cache keys on the raw class of the vector and
     * holds one UpdateSubscriptSpecial2 per class.
     */
    @GeneratedBy(ProfiledSpecialsUtils.ProfiledUpdateSubscriptSpecial2.class)
    public static final class ProfiledUpdateSubscriptSpecial2NodeGen extends ProfiledSpecialsUtils.ProfiledUpdateSubscriptSpecial2 {

        @Child private RNode vectorNode;
        @Child private ConvertIndex index1Node;
        @Child private ConvertIndex index2Node;
        /**
         * Value to store, evaluated last, after both indices.
         */
        @Child private ConvertValue valueNode;
        /**
         * Only bit 0 (cache live) and bit 1 (generic) are used here, with no cast code bits, so
         * any nonzero value means the node is specialized.
         */
        @CompilationFinal private volatile int cacheState;
        @CompilationFinal private volatile int excludeState;
        @Child private AccessData access_cache;

        /**
         * Runs the children in the order vector, index1, index2, value, then dispatches on the
         * vector's class.
         */
        @ExplodeLoop
        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = cacheState;
            Object vectorValue = vectorNode.execute(frameValue);
            Object index1Value = index1Node.execute(frameValue);
            Object index2Value = index2Node.execute(frameValue);
            Object valueValue = valueNode.execute(frameValue);
            // A plain nonzero test stands in for the masked test of the read nodes because no
            // other bits exist.
            if (state != 0 /* is-active */) {

                if ((state & 0b1) != 0 /* is-active access */) {
                    AccessData cur = access_cache;
                    while (cur != null) {
                        // The raw value's class is compared directly; no cast is tried before the
                        // lookup.
                        if (vectorValue.getClass() == cur.clazz) {
                            // The frame is forwarded because the update accessors take it.
                            return access(frameValue, vectorValue, index1Value, index2Value, valueValue, cur.clazz, cur.accessNodeCached);
                        }
                        cur = cur.next;
                    }
                }

                // Reached only after the cache was dropped, since bits 0 and 1 are never set
                // together here.
                if ((state & 0b10) != 0 /* is-active generic */) {
                    return accessGeneric(frameValue, vectorValue, index1Value, index2Value, valueValue);
                }
            }

            // Invalidates compiled code before the @CompilationFinal state may change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, vectorValue, index1Value, index2Value, valueValue);
        }

        /**
         * Entry for callers that already hold the evaluated operands; same dispatch as the
         * overload above, without running the children.
         */
        @ExplodeLoop
        @Override
        public Object execute(VirtualFrame frameValue, Object vectorValue, Object index1Value, Object index2Value, Object valueValue) {
            int state = cacheState;
            if (state != 0 /* is-active */) {

                if ((state & 0b1) != 0 /* is-active access */) {
                    AccessData cur = access_cache;
                    while (cur != null) {
                        // A class outside the cache falls through to the generic check and then to
                        // specialization.
                        if (vectorValue.getClass() == cur.clazz) {
                            return access(frameValue, vectorValue, index1Value, index2Value, valueValue, cur.clazz, cur.accessNodeCached);
                        }
                        cur = cur.next;
                    }
                }

                if ((state & 0b10) != 0 /* is-active generic */) {
                    return accessGeneric(frameValue, vectorValue, index1Value, index2Value, valueValue);
                }
            }

            CompilerDirectives.transferToInterpreterAndInvalidate();
            // The operands supplied by the caller go straight to specialization, with no children
            // run.
            return executeAndSpecialize(frameValue, vectorValue, index1Value, index2Value, valueValue);
        }

        /**
         * Same scheme as the read nodes without the cast: excludeState alone decides whether the
         * cache may still grow.
         */
        private Object executeAndSpecialize(VirtualFrame frameValue, Object vectorValue, Object index1Value, Object index2Value, Object valueValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = cacheState;
                int excludeValue = excludeState;
                // While not excluded any vector class may get an entry; only the limit sends the
                // node generic.
                if (excludeValue == 0) {

                    int count0_ = 0;
                    AccessData cur = access_cache;
                    if ((state & 0b1) != 0 /* is-active access */) {
                        // Walks the list to find this class, counting entries passed; with bit 0
                        // clear the list is null and nothing is walked.
                        while (cur != null && vectorValue.getClass() != cur.clazz) {
                            cur = cur.next;
                            count0_++;
                        }
                    }

                    // There is no else branch: a found entry needs no state change because no cast
                    // codes are kept.
                    if (cur == null) {
                        Class<?> clazz = vectorValue.getClass();
                        boolean condition0 = vectorValue.getClass() == clazz;
                        // Example with a limit of 3: a fourth distinct class finds count0_ at 3,
                        // adds nothing and leads to the generic switch.
                        if (condition0 && count0_ < (DSLConfig.getCacheSize(3))) {
                            // Prepended, so the list order is newest first.
                            cur = super.insert(new AccessData(access_cache));
                            cur.clazz = clazz;
                            cur.accessNodeCached = cur.insertAccessor(createAccessNode());
                            access_cache = cur;
                            // The first entry turns state 0 into 0b01.
                            state = state | 0b1 /* add-active access */;
                            cacheState = state;
                        }
                    }

                    // Non-null means a match or a fresh entry; either way the cached accessor
                    // handles this call.
                    if (cur != null) {
                        // Lock released before the access call; hasLock records that it is already
                        // released.
                        lock.unlock();
                        hasLock = false;
                        return access(frameValue, vectorValue, index1Value, index2Value, valueValue, cur.clazz, cur.accessNodeCached);
                    }
                }
                // Reached only when the cache was already excluded or is full at the DSLConfig
                // limit.
                excludeState = excludeValue | 0b1 /* exclude access */;
                access_cache = null;
                // Example: 0b01 becomes 0b00 and then 0b10.
                state = state & 0xfffffffe /* remove-active access */;
                state = state | 0b10 /* add-active generic */;
                cacheState = state;

                // The generic call also runs without the lock.
                lock.unlock();
                hasLock = false;
                return accessGeneric(frameValue, vectorValue, index1Value, index2Value, valueValue);
            } finally {
                // Releases the lock only if an exception came before either early unlock.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = cacheState;
            if (state == 0 /* is-uninitialized */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Example: state 0b01 with entries A and B is single-active but has two entries,
                // so POLYMORPHIC.
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    AccessData cur = access_cache;
                    if (cur == null || cur.next == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

        }

        /**
         * Builds the node; inReplacement goes to the superclass constructor.
         */
        public static ProfiledSpecialsUtils.ProfiledUpdateSubscriptSpecial2 create(boolean inReplacement, RNode vector, ConvertIndex index1, ConvertIndex index2, ConvertValue value) {
            return new ProfiledUpdateSubscriptSpecial2NodeGen(inReplacement, vector, index1, index2, value);
        }

        /**
         * Children stored as given; the state starts at 0, so the first call specializes.
         */
        private ProfiledUpdateSubscriptSpecial2NodeGen(boolean inReplacement, RNode vector, ConvertIndex index1, ConvertIndex index2, ConvertValue value) {
            super(inReplacement);
            this.vectorNode = vector;
            this.index1Node = index1;
            this.index2Node = index2;
            this.valueNode = value;
        }

        /**
         * Cache entry pairing a raw vector class with its UpdateSubscriptSpecial2 accessor.
         */
        @GeneratedBy(ProfiledSpecialsUtils.ProfiledUpdateSubscriptSpecial2.class)
        private static final class AccessData extends Node {

            @Child AccessData next;
            @CompilationFinal Class<?> clazz;
            /**
             * Filled once right after construction and not reassigned in this class.
             */
            @Child UpdateSubscriptSpecial2 accessNodeCached;

            <T extends Node> T insertAccessor(T newNode) {
                // Adopts the accessor under this entry and returns it with the caller's type.
                return (T) super.insert(newNode);
            }

            AccessData(AccessData next0) {
                // Links the entry in front of the list passed in.
                this.next = next0;
            }

            @Override
            public NodeCost getCost() {
                // NONE so the entry adds no cost of its own.
                return NodeCost.NONE;
            }
        }
    }
    /**
     * Two-index subset read: same cast-and-cache scheme as the single-index read nodes, with
     * AccessSpecial2 accessors and a limit from getVectorAccessCacheSize instead of
     * getCacheSize(3).
     */
    @GeneratedBy(ProfiledSpecialsUtils.ProfiledSubsetSpecial2.class)
    public static final class ProfiledSubsetSpecial2NodeGen extends ProfiledSpecialsUtils.ProfiledSubsetSpecial2 {

        @Child private RNode vectorNode;
        @Child private ConvertIndex index1Node;
        @Child private ConvertIndex index2Node;
        /**
         * Same layout as the read nodes: bit 0 cache, bit 1 generic, bits 2 to 8 the OR of
         * recorded cast codes.
         */
        @CompilationFinal private volatile int cacheState;
        @CompilationFinal private volatile int excludeState;
        @Child private AccessData access_cache;

        @ExplodeLoop
        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = cacheState;
            Object vectorValue = vectorNode.execute(frameValue);
            Object index1Value = index1Node.execute(frameValue);
            Object index2Value = index2Node.execute(frameValue);
            if ((state & 0b11) != 0 /* is-active comp0_, generic */) {
                // The mask 0b111111100 shifted right by 2 gives back the recorded codes; only the
                // vector is cast, the two indices pass unchanged.
                if ((state & 0b1) != 0 /* is-active comp0_ */ && RTypesGen.isImplicitRAbstractVector((state & 0b111111100) >>> 2, vectorValue)) {
                    RAbstractVector vectorValue_ = RTypesGen.asImplicitRAbstractVector((state & 0b111111100) >>> 2, vectorValue);
                    AccessData cur = access_cache;
                    while (cur != null) {
                        // Match by exact class of the cast vector, not of the raw value.
                        if (vectorValue_.getClass() == cur.clazz) {
                            return access(vectorValue_, index1Value, index2Value, cur.clazz, cur.accessNodeCached);
                        }
                        cur = cur.next;
                    }

                }
                // Reached only after the cache was dropped; otherwise a miss leads to
                // respecialization.
                if ((state & 0b10) != 0 /* is-active generic */) {
                    return accessGeneric(vectorValue, index1Value, index2Value);
                }
            }
            // Leaves compiled code before the state may change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(vectorValue, index1Value, index2Value);
        }

        /**
         * Same decision as the single-index read nodes, with two indices forwarded and a different
         * cache limit.
         */
        private Object executeAndSpecialize(Object vectorValue, Object index1Value, Object index2Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = cacheState;
                int excludeValue = excludeState;
                // Zero when excluded or when no implicit cast to RAbstractVector applies; both
                // lead to generic.
                int comp0_ = excludeValue == 0 ? RTypesGen.specializeImplicitRAbstractVector(vectorValue) : 0;
                if (comp0_ != 0 /* is-not excludeValue comp0_ */) {
                    RAbstractVector vectorValue_ = RTypesGen.asImplicitRAbstractVector(comp0_, vectorValue);

                    int count0_ = 0;
                    AccessData cur = access_cache;
                    if ((state & 0b1) != 0 /* is-active comp0_ */) {
                        // Stops at the first exact class match; otherwise counts every entry.
                        while (cur != null && vectorValue_.getClass() != cur.clazz) {
                            cur = cur.next;
                            count0_++;
                        }
                    }

                    if (cur == null) {
                        Class<?> clazz = vectorValue_.getClass();
                        boolean condition0 = vectorValue_.getClass() == clazz;
                        // This node's limit comes from DSLConfig.getVectorAccessCacheSize.
                        if (condition0 && count0_ < (DSLConfig.getVectorAccessCacheSize())) {
                            // Inserted as this node's child and linked before the old head.
                            cur = super.insert(new AccessData(access_cache));
                            cur.clazz = clazz;
                            cur.accessNodeCached = cur.insertAccessor(createAccessNode());
                            access_cache = cur;
                            // Adds this value's cast code to those already recorded.
                            state = state | (comp0_ << 2) /* set-implicit comp0_ */;
                            state = state | 0b1 /* add-active comp0_ */;
                            cacheState = state;
                        }
                    } else {
                        state = state | (comp0_ << 2) /* set-implicit comp0_ */;
                        state = state | 0b1 /* add-active comp0_ */;
                        cacheState = state;
                    }

                    // Null only when the limit blocked a new entry.
                    if (cur != null) {
                        // Released before access so the accessor runs outside the lock.
                        lock.unlock();
                        hasLock = false;
                        return access(vectorValue_, index1Value, index2Value, cur.clazz, cur.accessNodeCached);
                    }
                }
                // From here on this node always uses accessGeneric; the exclusion bit is set
                // before the cache is dropped.
                excludeState = excludeValue | 0b1 /* exclude comp0_ */;
                access_cache = null;
                // Clears the cache bit and sets the generic bit in the same local value written
                // once below.
                state = state & 0xfffffffe /* remove-active comp0_ */;
                state = state | 0b10 /* add-active generic */;
                cacheState = state;

                lock.unlock();
                hasLock = false;
                return accessGeneric(vectorValue, index1Value, index2Value);
            } finally {
                // Covers exceptions thrown while the lock is still held.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = cacheState;
            if ((state & 0b11) == 0 /* is-uninitialized comp0_:generic */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Zero exactly when one path bit is set; then the list length decides between
                // MONOMORPHIC and POLYMORPHIC.
                if (((state & 0b11) & ((state & 0b11) - 1)) == 0 /* is-single-active comp0_:generic */) {
                    AccessData cur = access_cache;
                    if (cur == null || cur.next == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

        }

        /**
         * Builds the node with both index children.
         */
        public static ProfiledSpecialsUtils.ProfiledSubsetSpecial2 create(boolean inReplacement, RNode vector, ConvertIndex index1, ConvertIndex index2) {
            return new ProfiledSubsetSpecial2NodeGen(inReplacement, vector, index1, index2);
        }

        /**
         * Starts unspecialized with an empty cache.
         */
        private ProfiledSubsetSpecial2NodeGen(boolean inReplacement, RNode vector, ConvertIndex index1, ConvertIndex index2) {
            super(inReplacement);
            this.vectorNode = vector;
            this.index1Node = index1;
            this.index2Node = index2;
        }

        /**
         * Entry pairing a cast vector class with its AccessSpecial2 accessor.
         */
        @GeneratedBy(ProfiledSpecialsUtils.ProfiledSubsetSpecial2.class)
        private static final class AccessData extends Node {

            @Child AccessData next;
            @CompilationFinal Class<?> clazz;
            @Child AccessSpecial2 accessNodeCached;

            <T extends Node> T insertAccessor(T newNode) {
                // Adopts the accessor under this entry.
                return (T) super.insert(newNode);
            }

            AccessData(AccessData next0) {
                // Prepends: the new entry points at the old head.
                this.next = next0;
            }

            @Override
            public NodeCost getCost() {
                // No cost of its own.
                return NodeCost.NONE;
            }
        }
    }
    /**
     * Single-index update: raw-class cache of UpdateSubscriptSpecial accessors, otherwise the same
     * as the two-index update node.
     */
    @GeneratedBy(ProfiledSpecialsUtils.ProfiledUpdateSubscriptSpecialBase.class)
    public static final class ProfiledUpdateSubscriptSpecialBaseNodeGen extends ProfiledSpecialsUtils.ProfiledUpdateSubscriptSpecialBase {

        @Child private RNode vectorNode;
        @Child private ConvertIndex indexNode;
        @Child private ConvertValue valueNode;
        /**
         * Only bits 0 and 1 are used; nonzero means specialized.
         */
        @CompilationFinal private volatile int cacheState;
        @CompilationFinal private volatile int excludeState;
        /**
         * Newest entry first; null before the first call and after the generic switch.
         */
        @Child private AccessData access_cache;

        @ExplodeLoop
        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = cacheState;
            Object vectorValue = vectorNode.execute(frameValue);
            Object indexValue = indexNode.execute(frameValue);
            // The value is evaluated after the index, so vector, index, value is the evaluation
            // order.
            Object valueValue = valueNode.execute(frameValue);
            // Zero state skips both paths and goes to specialization.
            if (state != 0 /* is-active */) {

                if ((state & 0b1) != 0 /* is-active access */) {
                    AccessData cur = access_cache;
                    while (cur != null) {
                        // The raw value's class picks the entry.
                        if (vectorValue.getClass() == cur.clazz) {
                            return access(frameValue, vectorValue, indexValue, valueValue, cur.clazz, cur.accessNodeCached);
                        }
                        cur = cur.next;
                    }
                }

                // Only live once the cache was dropped.
                if ((state & 0b10) != 0 /* is-active generic */) {
                    return accessGeneric(frameValue, vectorValue, indexValue, valueValue);
                }
            }

            // Invalidates compiled code, then specializes with the evaluated operands.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, vectorValue, indexValue, valueValue);
        }

        /**
         * For callers passing operands already evaluated; dispatch is identical to the overload
         * above.
         */
        @ExplodeLoop
        @Override
        public Object execute(VirtualFrame frameValue, Object vectorValue, Object indexValue, Object valueValue) {
            int state = cacheState;
            if (state != 0 /* is-active */) {

                if ((state & 0b1) != 0 /* is-active access */) {
                    AccessData cur = access_cache;
                    while (cur != null) {
                        // Exact class equality; a subclass needs its own entry.
                        if (vectorValue.getClass() == cur.clazz) {
                            return access(frameValue, vectorValue, indexValue, valueValue, cur.clazz, cur.accessNodeCached);
                        }
                        cur = cur.next;
                    }
                }

                if ((state & 0b10) != 0 /* is-active generic */) {
                    return accessGeneric(frameValue, vectorValue, indexValue, valueValue);
                }
            }

            // Leaves compiled code before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, vectorValue, indexValue, valueValue);
        }

        /**
         * Under the lock: reuse a matching entry, add one below the limit, or switch to generic.
         */
        private Object executeAndSpecialize(VirtualFrame frameValue, Object vectorValue, Object indexValue, Object valueValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = cacheState;
                int excludeValue = excludeState;
                // excludeState nonzero means generic was already chosen, so no cache work is done.
                if (excludeValue == 0) {

                    int count0_ = 0;
                    AccessData cur = access_cache;
                    if ((state & 0b1) != 0 /* is-active access */) {
                        // Walk stops at a match; count0_ ends as the list length when none is
                        // found.
                        while (cur != null && vectorValue.getClass() != cur.clazz) {
                            cur = cur.next;
                            count0_++;
                        }
                    }

                    if (cur == null) {
                        Class<?> clazz = vectorValue.getClass();
                        boolean condition0 = vectorValue.getClass() == clazz;
                        // At or above the getCacheSize(3) limit nothing is added and the node goes
                        // generic.
                        if (condition0 && count0_ < (DSLConfig.getCacheSize(3))) {
                            // The new entry becomes a child of this node and is linked before the
                            // old head.
                            cur = super.insert(new AccessData(access_cache));
                            cur.clazz = clazz;
                            // Each class gets a fresh accessor of its own.
                            cur.accessNodeCached = cur.insertAccessor(createAccessNode());
                            access_cache = cur;
                            state = state | 0b1 /* add-active access */;
                            cacheState = state;
                        }
                    }

                    // Non-null means the cached or new accessor handles this call.
                    if (cur != null) {
                        // Unlocked before the access call; hasLock keeps the finally block from
                        // unlocking again.
                        lock.unlock();
                        hasLock = false;
                        return access(frameValue, vectorValue, indexValue, valueValue, cur.clazz, cur.accessNodeCached);
                    }
                }
                // Reached when already excluded or when the cache is full.
                excludeState = excludeValue | 0b1 /* exclude access */;
                access_cache = null;
                // Example: 0b01 becomes 0b10.
                state = state & 0xfffffffe /* remove-active access */;
                state = state | 0b10 /* add-active generic */;
                cacheState = state;

                lock.unlock();
                hasLock = false;
                return accessGeneric(frameValue, vectorValue, indexValue, valueValue);
            } finally {
                // Releases the lock on an exception before the early unlock.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = cacheState;
            if (state == 0 /* is-uninitialized */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // One bit set: MONOMORPHIC if the list holds at most one entry.
                if ((state & (state - 1)) == 0 /* is-single-active */) {
                    AccessData cur = access_cache;
                    if (cur == null || cur.next == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

        }

        /**
         * Builds the node; inReplacement goes to the superclass.
         */
        public static ProfiledSpecialsUtils.ProfiledUpdateSubscriptSpecialBase create(boolean inReplacement, RNode vector, ConvertIndex index, ConvertValue value) {
            return new ProfiledUpdateSubscriptSpecialBaseNodeGen(inReplacement, vector, index, value);
        }

        /**
         * Starts with state 0, so the first call specializes.
         */
        private ProfiledUpdateSubscriptSpecialBaseNodeGen(boolean inReplacement, RNode vector, ConvertIndex index, ConvertValue value) {
            super(inReplacement);
            this.vectorNode = vector;
            this.indexNode = index;
            this.valueNode = value;
        }

        /**
         * Entry pairing a raw vector class with its UpdateSubscriptSpecial accessor.
         */
        @GeneratedBy(ProfiledSpecialsUtils.ProfiledUpdateSubscriptSpecialBase.class)
        private static final class AccessData extends Node {

            @Child AccessData next;
            @CompilationFinal Class<?> clazz;
            @Child UpdateSubscriptSpecial accessNodeCached;

            <T extends Node> T insertAccessor(T newNode) {
                // Adopts the accessor under this entry.
                return (T) super.insert(newNode);
            }

            AccessData(AccessData next0) {
                // Prepends the entry to the given list.
                this.next = next0;
            }

            @Override
            public NodeCost getCost() {
                // No cost of its own.
                return NodeCost.NONE;
            }
        }
    }
    /**
     * Single-index subscript read with the same cast-and-cache scheme and getCacheSize(3) limit as
     * ProfiledSubscriptSpecialBaseNodeGen.
     */
    @GeneratedBy(ProfiledSpecialsUtils.ProfiledSubscriptSpecial.class)
    public static final class ProfiledSubscriptSpecialNodeGen extends ProfiledSpecialsUtils.ProfiledSubscriptSpecial {

        @Child private RNode vectorNode;
        @Child private ConvertIndex indexNode;
        /**
         * Bit 0 cache, bit 1 generic, bits 2 to 8 recorded cast codes.
         */
        @CompilationFinal private volatile int cacheState;
        @CompilationFinal private volatile int excludeState;
        @Child private AccessData access_cache;

        @ExplodeLoop
        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = cacheState;
            Object vectorValue = vectorNode.execute(frameValue);
            Object indexValue = indexNode.execute(frameValue);
            if ((state & 0b11) != 0 /* is-active comp0_, generic */) {
                // A value no recorded cast accepts skips the cache walk.
                if ((state & 0b1) != 0 /* is-active comp0_ */ && RTypesGen.isImplicitRAbstractVector((state & 0b111111100) >>> 2, vectorValue)) {
                    RAbstractVector vectorValue_ = RTypesGen.asImplicitRAbstractVector((state & 0b111111100) >>> 2, vectorValue);
                    AccessData cur = access_cache;
                    while (cur != null) {
                        if (vectorValue_.getClass() == cur.clazz) {
                            // The cast vector and cached accessor go to the superclass's access.
                            return access(vectorValue_, indexValue, cur.clazz, cur.accessNodeCached);
                        }
                        cur = cur.next;
                    }

                }
                // Reached only after the cache was dropped.
                if ((state & 0b10) != 0 /* is-active generic */) {
                    return accessGeneric(vectorValue, indexValue);
                }
            }
            // Invalidates compiled code before specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(vectorValue, indexValue);
        }

        /**
         * Reuses or adds a cache entry under the lock, or switches to generic.
         */
        private Object executeAndSpecialize(Object vectorValue, Object indexValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = cacheState;
                int excludeValue = excludeState;
                // Zero when excluded or when no cast to RAbstractVector applies.
                int comp0_ = excludeValue == 0 ? RTypesGen.specializeImplicitRAbstractVector(vectorValue) : 0;
                if (comp0_ != 0 /* is-not excludeValue comp0_ */) {
                    RAbstractVector vectorValue_ = RTypesGen.asImplicitRAbstractVector(comp0_, vectorValue);

                    int count0_ = 0;
                    AccessData cur = access_cache;
                    if ((state & 0b1) != 0 /* is-active comp0_ */) {
                        // Counts entries until a class match or the end of the list.
                        while (cur != null && vectorValue_.getClass() != cur.clazz) {
                            cur = cur.next;
                            count0_++;
                        }
                    }

                    if (cur == null) {
                        Class<?> clazz = vectorValue_.getClass();
                        boolean condition0 = vectorValue_.getClass() == clazz;
                        // The limit comes from getCacheSize(3).
                        if (condition0 && count0_ < (DSLConfig.getCacheSize(3))) {
                            // New entry is a child of this node and goes in front.
                            cur = super.insert(new AccessData(access_cache));
                            cur.clazz = clazz;
                            cur.accessNodeCached = cur.insertAccessor(createAccessNode());
                            access_cache = cur;
                            // Adds this value's cast code to the recorded ones.
                            state = state | (comp0_ << 2) /* set-implicit comp0_ */;
                            state = state | 0b1 /* add-active comp0_ */;
                            cacheState = state;
                        }
                    } else {
                        state = state | (comp0_ << 2) /* set-implicit comp0_ */;
                        state = state | 0b1 /* add-active comp0_ */;
                        cacheState = state;
                    }

                    // Null only when the limit blocked a new entry.
                    if (cur != null) {
                        lock.unlock();
                        hasLock = false;
                        return access(vectorValue_, indexValue, cur.clazz, cur.accessNodeCached);
                    }
                }
                // Permanent switch to generic; the exclusion is recorded before the list is
                // dropped.
                excludeState = excludeValue | 0b1 /* exclude comp0_ */;
                access_cache = null;
                // Example: 0b101 becomes 0b110.
                state = state & 0xfffffffe /* remove-active comp0_ */;
                state = state | 0b10 /* add-active generic */;
                cacheState = state;

                lock.unlock();
                hasLock = false;
                return accessGeneric(vectorValue, indexValue);
            } finally {
                // Unlocks only if an exception came before the early unlock.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = cacheState;
            if ((state & 0b11) == 0 /* is-uninitialized comp0_:generic */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Zero means exactly one path bit set.
                if (((state & 0b11) & ((state & 0b11) - 1)) == 0 /* is-single-active comp0_:generic */) {
                    AccessData cur = access_cache;
                    if (cur == null || cur.next == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

        }

        /**
         * Builds the node with its vector and index children.
         */
        public static ProfiledSpecialsUtils.ProfiledSubscriptSpecial create(boolean inReplacement, RNode vector, ConvertIndex index) {
            return new ProfiledSubscriptSpecialNodeGen(inReplacement, vector, index);
        }

        /**
         * Starts unspecialized with an empty cache.
         */
        private ProfiledSubscriptSpecialNodeGen(boolean inReplacement, RNode vector, ConvertIndex index) {
            super(inReplacement);
            this.vectorNode = vector;
            this.indexNode = index;
        }

        /**
         * Entry pairing a cast vector class with its AccessSpecial accessor.
         */
        @GeneratedBy(ProfiledSpecialsUtils.ProfiledSubscriptSpecial.class)
        private static final class AccessData extends Node {

            @Child AccessData next;
            @CompilationFinal Class<?> clazz;
            @Child AccessSpecial accessNodeCached;

            <T extends Node> T insertAccessor(T newNode) {
                // Adopts the accessor under this entry.
                return (T) super.insert(newNode);
            }

            AccessData(AccessData next0) {
                // Prepends to the given list.
                this.next = next0;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }
        }
    }
    /**
     * Two-index subscript read with AccessSpecial2 accessors, capped by getVectorAccessCacheSize;
     * otherwise like the other read nodes.
     */
    @GeneratedBy(ProfiledSpecialsUtils.ProfiledSubscriptSpecial2Base.class)
    public static final class ProfiledSubscriptSpecial2BaseNodeGen extends ProfiledSpecialsUtils.ProfiledSubscriptSpecial2Base {

        @Child private RNode vectorNode;
        @Child private ConvertIndex index1Node;
        @Child private ConvertIndex index2Node;
        /**
         * Bit 0 cache, bit 1 generic, bits 2 to 8 recorded cast codes.
         */
        @CompilationFinal private volatile int cacheState;
        @CompilationFinal private volatile int excludeState;
        @Child private AccessData access_cache;

        @ExplodeLoop
        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = cacheState;
            Object vectorValue = vectorNode.execute(frameValue);
            Object index1Value = index1Node.execute(frameValue);
            Object index2Value = index2Node.execute(frameValue);
            if ((state & 0b11) != 0 /* is-active comp0_, generic */) {
                // Only the vector goes through the recorded cast; both indices are forwarded as
                // evaluated.
                if ((state & 0b1) != 0 /* is-active comp0_ */ && RTypesGen.isImplicitRAbstractVector((state & 0b111111100) >>> 2, vectorValue)) {
                    RAbstractVector vectorValue_ = RTypesGen.asImplicitRAbstractVector((state & 0b111111100) >>> 2, vectorValue);
                    AccessData cur = access_cache;
                    while (cur != null) {
                        // Exact class of the cast vector picks the entry.
                        if (vectorValue_.getClass() == cur.clazz) {
                            return access(vectorValue_, index1Value, index2Value, cur.clazz, cur.accessNodeCached);
                        }
                        cur = cur.next;
                    }

                }
                // Live only once the cache has been dropped.
                if ((state & 0b10) != 0 /* is-active generic */) {
                    return accessGeneric(vectorValue, index1Value, index2Value);
                }
            }
            // Leaves compiled code before specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(vectorValue, index1Value, index2Value);
        }

        /**
         * Under the lock: reuse or add a cache entry, or switch to generic.
         */
        private Object executeAndSpecialize(Object vectorValue, Object index1Value, Object index2Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = cacheState;
                int excludeValue = excludeState;
                // Zero when excluded or when the value has no vector cast.
                int comp0_ = excludeValue == 0 ? RTypesGen.specializeImplicitRAbstractVector(vectorValue) : 0;
                if (comp0_ != 0 /* is-not excludeValue comp0_ */) {
                    RAbstractVector vectorValue_ = RTypesGen.asImplicitRAbstractVector(comp0_, vectorValue);

                    int count0_ = 0;
                    AccessData cur = access_cache;
                    if ((state & 0b1) != 0 /* is-active comp0_ */) {
                        // The walk counts every entry when no class matches.
                        while (cur != null && vectorValue_.getClass() != cur.clazz) {
                            cur = cur.next;
                            count0_++;
                        }
                    }

                    if (cur == null) {
                        Class<?> clazz = vectorValue_.getClass();
                        boolean condition0 = vectorValue_.getClass() == clazz;
                        // This node caps the list with getVectorAccessCacheSize.
                        if (condition0 && count0_ < (DSLConfig.getVectorAccessCacheSize())) {
                            // Prepended as a child of this node.
                            cur = super.insert(new AccessData(access_cache));
                            cur.clazz = clazz;
                            cur.accessNodeCached = cur.insertAccessor(createAccessNode());
                            access_cache = cur;
                            // ORs in the cast code used for this value.
                            state = state | (comp0_ << 2) /* set-implicit comp0_ */;
                            state = state | 0b1 /* add-active comp0_ */;
                            cacheState = state;
                        }
                    } else {
                        state = state | (comp0_ << 2) /* set-implicit comp0_ */;
                        state = state | 0b1 /* add-active comp0_ */;
                        cacheState = state;
                    }

                    // Null only when the limit blocked a new entry.
                    if (cur != null) {
                        lock.unlock();
                        hasLock = false;
                        return access(vectorValue_, index1Value, index2Value, cur.clazz, cur.accessNodeCached);
                    }
                }
                // One-way switch: the exclusion bit stops later calls from trying the cache.
                excludeState = excludeValue | 0b1 /* exclude comp0_ */;
                access_cache = null;
                // Example: 0b101 becomes 0b110.
                state = state & 0xfffffffe /* remove-active comp0_ */;
                state = state | 0b10 /* add-active generic */;
                cacheState = state;

                lock.unlock();
                hasLock = false;
                return accessGeneric(vectorValue, index1Value, index2Value);
            } finally {
                // Releases the lock on an exception before the early unlock.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = cacheState;
            if ((state & 0b11) == 0 /* is-uninitialized comp0_:generic */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Exactly one path bit set; the list length then decides.
                if (((state & 0b11) & ((state & 0b11) - 1)) == 0 /* is-single-active comp0_:generic */) {
                    AccessData cur = access_cache;
                    if (cur == null || cur.next == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

        }

        /**
         * Builds the node with both index children.
         */
        public static ProfiledSpecialsUtils.ProfiledSubscriptSpecial2Base create(boolean inReplacement, RNode vector, ConvertIndex index1, ConvertIndex index2) {
            return new ProfiledSubscriptSpecial2BaseNodeGen(inReplacement, vector, index1, index2);
        }

        /**
         * Starts with state 0 and an empty cache.
         */
        private ProfiledSubscriptSpecial2BaseNodeGen(boolean inReplacement, RNode vector, ConvertIndex index1, ConvertIndex index2) {
            super(inReplacement);
            this.vectorNode = vector;
            this.index1Node = index1;
            this.index2Node = index2;
        }

        /**
         * Entry pairing a cast vector class with its AccessSpecial2 accessor.
         */
        @GeneratedBy(ProfiledSpecialsUtils.ProfiledSubscriptSpecial2Base.class)
        private static final class AccessData extends Node {

            @Child AccessData next;
            @CompilationFinal Class<?> clazz;
            @Child AccessSpecial2 accessNodeCached;

            <T extends Node> T insertAccessor(T newNode) {
                // Adopts the accessor under this entry.
                return (T) super.insert(newNode);
            }

            AccessData(AccessData next0) {
                // Prepends to the given list.
                this.next = next0;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }
        }
    }
    /**
     * Two-index subscript read, structured like ProfiledSubscriptSpecial2BaseNodeGen with the
     * getVectorAccessCacheSize limit.
     */
    @GeneratedBy(ProfiledSpecialsUtils.ProfiledSubscriptSpecial2.class)
    public static final class ProfiledSubscriptSpecial2NodeGen extends ProfiledSpecialsUtils.ProfiledSubscriptSpecial2 {

        @Child private RNode vectorNode;
        @Child private ConvertIndex index1Node;
        @Child private ConvertIndex index2Node;
        /**
         * Bit 0 cache, bit 1 generic, bits 2 to 8 recorded cast codes.
         */
        @CompilationFinal private volatile int cacheState;
        @CompilationFinal private volatile int excludeState;
        @Child private AccessData access_cache;

        @ExplodeLoop
        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = cacheState;
            Object vectorValue = vectorNode.execute(frameValue);
            Object index1Value = index1Node.execute(frameValue);
            Object index2Value = index2Node.execute(frameValue);
            if ((state & 0b11) != 0 /* is-active comp0_, generic */) {
                // Recorded codes decide whether this value can be viewed as a vector.
                if ((state & 0b1) != 0 /* is-active comp0_ */ && RTypesGen.isImplicitRAbstractVector((state & 0b111111100) >>> 2, vectorValue)) {
                    RAbstractVector vectorValue_ = RTypesGen.asImplicitRAbstractVector((state & 0b111111100) >>> 2, vectorValue);
                    AccessData cur = access_cache;
                    while (cur != null) {
                        // Exact class of the cast vector picks the entry.
                        if (vectorValue_.getClass() == cur.clazz) {
                            return access(vectorValue_, index1Value, index2Value, cur.clazz, cur.accessNodeCached);
                        }
                        cur = cur.next;
                    }

                }
                // Live only after the cache has been dropped.
                if ((state & 0b10) != 0 /* is-active generic */) {
                    return accessGeneric(vectorValue, index1Value, index2Value);
                }
            }
            // Invalidates compiled code before specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(vectorValue, index1Value, index2Value);
        }

        /**
         * Lock-protected choice between a cache entry and the generic path.
         */
        private Object executeAndSpecialize(Object vectorValue, Object index1Value, Object index2Value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = cacheState;
                int excludeValue = excludeState;
                // Zero when excluded or when no vector cast applies.
                int comp0_ = excludeValue == 0 ? RTypesGen.specializeImplicitRAbstractVector(vectorValue) : 0;
                if (comp0_ != 0 /* is-not excludeValue comp0_ */) {
                    RAbstractVector vectorValue_ = RTypesGen.asImplicitRAbstractVector(comp0_, vectorValue);

                    int count0_ = 0;
                    AccessData cur = access_cache;
                    if ((state & 0b1) != 0 /* is-active comp0_ */) {
                        // Counts entries passed without a match.
                        while (cur != null && vectorValue_.getClass() != cur.clazz) {
                            cur = cur.next;
                            count0_++;
                        }
                    }

                    if (cur == null) {
                        Class<?> clazz = vectorValue_.getClass();
                        boolean condition0 = vectorValue_.getClass() == clazz;
                        // The limit comes from getVectorAccessCacheSize.
                        if (condition0 && count0_ < (DSLConfig.getVectorAccessCacheSize())) {
                            // New entry becomes a child of this node and the new head.
                            cur = super.insert(new AccessData(access_cache));
                            cur.clazz = clazz;
                            cur.accessNodeCached = cur.insertAccessor(createAccessNode());
                            access_cache = cur;
                            // Keeps earlier cast codes and adds this one.
                            state = state | (comp0_ << 2) /* set-implicit comp0_ */;
                            state = state | 0b1 /* add-active comp0_ */;
                            cacheState = state;
                        }
                    } else {
                        state = state | (comp0_ << 2) /* set-implicit comp0_ */;
                        state = state | 0b1 /* add-active comp0_ */;
                        cacheState = state;
                    }

                    // Null only when the limit blocked a new entry.
                    if (cur != null) {
                        lock.unlock();
                        hasLock = false;
                        return access(vectorValue_, index1Value, index2Value, cur.clazz, cur.accessNodeCached);
                    }
                }
                // Generic from now on; the exclusion is recorded first.
                excludeState = excludeValue | 0b1 /* exclude comp0_ */;
                access_cache = null;
                // Example: 0b101 becomes 0b110.
                state = state & 0xfffffffe /* remove-active comp0_ */;
                state = state | 0b10 /* add-active generic */;
                cacheState = state;

                lock.unlock();
                hasLock = false;
                return accessGeneric(vectorValue, index1Value, index2Value);
            } finally {
                // Releases the lock on an exception before the early unlock.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = cacheState;
            if ((state & 0b11) == 0 /* is-uninitialized comp0_:generic */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Zero means exactly one path bit set.
                if (((state & 0b11) & ((state & 0b11) - 1)) == 0 /* is-single-active comp0_:generic */) {
                    AccessData cur = access_cache;
                    if (cur == null || cur.next == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

        }

        /**
         * Builds the node with both index children.
         */
        public static ProfiledSpecialsUtils.ProfiledSubscriptSpecial2 create(boolean inReplacement, RNode vector, ConvertIndex index1, ConvertIndex index2) {
            return new ProfiledSubscriptSpecial2NodeGen(inReplacement, vector, index1, index2);
        }

        /**
         * Starts unspecialized.
         */
        private ProfiledSubscriptSpecial2NodeGen(boolean inReplacement, RNode vector, ConvertIndex index1, ConvertIndex index2) {
            super(inReplacement);
            this.vectorNode = vector;
            this.index1Node = index1;
            this.index2Node = index2;
        }

        /**
         * Entry pairing a cast vector class with its AccessSpecial2 accessor.
         */
        @GeneratedBy(ProfiledSpecialsUtils.ProfiledSubscriptSpecial2.class)
        private static final class AccessData extends Node {

            @Child AccessData next;
            @CompilationFinal Class<?> clazz;
            @Child AccessSpecial2 accessNodeCached;

            <T extends Node> T insertAccessor(T newNode) {
                // Adopts the accessor under this entry.
                return (T) super.insert(newNode);
            }

            AccessData(AccessData next0) {
                // Prepends to the given list.
                this.next = next0;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }
        }
    }
    /**
     * Single-index subset read with the getCacheSize(3) limit and AccessSpecial accessors; same
     * scheme as the other single-index read nodes.
     */
    @GeneratedBy(ProfiledSpecialsUtils.ProfiledSubsetSpecial.class)
    public static final class ProfiledSubsetSpecialNodeGen extends ProfiledSpecialsUtils.ProfiledSubsetSpecial {

        @Child private RNode vectorNode;
        @Child private ConvertIndex indexNode;
        /**
         * Bit 0 cache, bit 1 generic, bits 2 to 8 recorded cast codes.
         */
        @CompilationFinal private volatile int cacheState;
        @CompilationFinal private volatile int excludeState;
        @Child private AccessData access_cache;

        @ExplodeLoop
        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = cacheState;
            Object vectorValue = vectorNode.execute(frameValue);
            Object indexValue = indexNode.execute(frameValue);
            if ((state & 0b11) != 0 /* is-active comp0_, generic */) {
                // A value no recorded cast accepts skips the cache.
                if ((state & 0b1) != 0 /* is-active comp0_ */ && RTypesGen.isImplicitRAbstractVector((state & 0b111111100) >>> 2, vectorValue)) {
                    RAbstractVector vectorValue_ = RTypesGen.asImplicitRAbstractVector((state & 0b111111100) >>> 2, vectorValue);
                    AccessData cur = access_cache;
                    while (cur != null) {
                        // Exact class match on the cast vector.
                        if (vectorValue_.getClass() == cur.clazz) {
                            return access(vectorValue_, indexValue, cur.clazz, cur.accessNodeCached);
                        }
                        cur = cur.next;
                    }

                }
                // Live only after the cache was dropped.
                if ((state & 0b10) != 0 /* is-active generic */) {
                    return accessGeneric(vectorValue, indexValue);
                }
            }
            // Leaves compiled code before the state may change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(vectorValue, indexValue);
        }

        /**
         * Reuses or adds an entry under the lock, or switches to generic for good.
         */
        private Object executeAndSpecialize(Object vectorValue, Object indexValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = cacheState;
                int excludeValue = excludeState;
                // Zero when excluded or when no cast to RAbstractVector applies.
                int comp0_ = excludeValue == 0 ? RTypesGen.specializeImplicitRAbstractVector(vectorValue) : 0;
                if (comp0_ != 0 /* is-not excludeValue comp0_ */) {
                    RAbstractVector vectorValue_ = RTypesGen.asImplicitRAbstractVector(comp0_, vectorValue);

                    int count0_ = 0;
                    AccessData cur = access_cache;
                    if ((state & 0b1) != 0 /* is-active comp0_ */) {
                        // Counts entries until a match or the end.
                        while (cur != null && vectorValue_.getClass() != cur.clazz) {
                            cur = cur.next;
                            count0_++;
                        }
                    }

                    if (cur == null) {
                        Class<?> clazz = vectorValue_.getClass();
                        boolean condition0 = vectorValue_.getClass() == clazz;
                        // The limit comes from getCacheSize(3).
                        if (condition0 && count0_ < (DSLConfig.getCacheSize(3))) {
                            // Prepended as a child of this node.
                            cur = super.insert(new AccessData(access_cache));
                            cur.clazz = clazz;
                            cur.accessNodeCached = cur.insertAccessor(createAccessNode());
                            access_cache = cur;
                            // Adds this value's cast code to the recorded ones.
                            state = state | (comp0_ << 2) /* set-implicit comp0_ */;
                            state = state | 0b1 /* add-active comp0_ */;
                            cacheState = state;
                        }
                    } else {
                        state = state | (comp0_ << 2) /* set-implicit comp0_ */;
                        state = state | 0b1 /* add-active comp0_ */;
                        cacheState = state;
                    }

                    // Null only when the limit blocked a new entry.
                    if (cur != null) {
                        lock.unlock();
                        hasLock = false;
                        return access(vectorValue_, indexValue, cur.clazz, cur.accessNodeCached);
                    }
                }
                // One-way switch: exclusion recorded, then the list dropped.
                excludeState = excludeValue | 0b1 /* exclude comp0_ */;
                access_cache = null;
                // Example: 0b101 becomes 0b110.
                state = state & 0xfffffffe /* remove-active comp0_ */;
                state = state | 0b10 /* add-active generic */;
                cacheState = state;

                lock.unlock();
                hasLock = false;
                return accessGeneric(vectorValue, indexValue);
            } finally {
                // Releases the lock on an exception before the early unlock.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = cacheState;
            if ((state & 0b11) == 0 /* is-uninitialized comp0_:generic */) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Zero means exactly one path bit set.
                if (((state & 0b11) & ((state & 0b11) - 1)) == 0 /* is-single-active comp0_:generic */) {
                    AccessData cur = access_cache;
                    if (cur == null || cur.next == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }

        }

        /**
         * Builds the node with its vector and index children.
         */
        public static ProfiledSpecialsUtils.ProfiledSubsetSpecial create(boolean inReplacement, RNode vector, ConvertIndex index) {
            return new ProfiledSubsetSpecialNodeGen(inReplacement, vector, index);
        }

        /**
         * Starts with state 0 and an empty cache.
         */
        private ProfiledSubsetSpecialNodeGen(boolean inReplacement, RNode vector, ConvertIndex index) {
            super(inReplacement);
            this.vectorNode = vector;
            this.indexNode = index;
        }

        /**
         * Entry pairing a cast vector class with its AccessSpecial accessor.
         */
        @GeneratedBy(ProfiledSpecialsUtils.ProfiledSubsetSpecial.class)
        private static final class AccessData extends Node {

            @Child AccessData next;
            @CompilationFinal Class<?> clazz;
            @Child AccessSpecial accessNodeCached;

            <T extends Node> T insertAccessor(T newNode) {
                // Adopts the accessor under this entry.
                return (T) super.insert(newNode);
            }

            AccessData(AccessData next0) {
                // Prepends to the given list.
                this.next = next0;
            }

            @Override
            public NodeCost getCost() {
                // No cost of its own in reports.
                return NodeCost.NONE;
            }
        }
    }
}
