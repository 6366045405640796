/*
 * Nodes that remove one property from a Truffle DynamicObject, each rewriting itself from an
 * uninitialized state into a cached fast path or a general fallback. The first execute goes to
 * executeAndSpecialize. Under the tree lock, that method either caches the object's Shape when the
 * property has no location in it and calls removeNonExistantAttr, or switches for good to
 * removeAttrFallback. Later calls read stateBits, walk the cached shape list and respecialize in
 * the interpreter when an entry's shape assumption has gone invalid or no entry matches. The outer
 * class serves RemoveFixedPropertyNode, and each nested class repeats the same state machine for
 * its own base class. Uncached is one shared instance that always takes the fallback.
 */
package com.oracle.truffle.r.runtime.data.nodes.attributes;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.object.DynamicObject;
import com.oracle.truffle.api.object.Location;
import com.oracle.truffle.api.object.Shape;
import com.oracle.truffle.r.runtime.DSLConfig;

import java.util.concurrent.locks.Lock;

/**
 * Cached form of RemoveFixedPropertyNode; the constructor is private, so callers get instances
 * through create() or getUncached().
 */
@GeneratedBy(RemoveFixedPropertyNode.class)
@SuppressWarnings({"unchecked", "hiding", "cast", "unused", "rawtypes", "static-method", "deprecation", "unsafe"})
public final class RemoveFixedPropertyNodeGen extends RemoveFixedPropertyNode {
    // One instance serves all callers of getUncached(), since it holds no cache or state bits of
    // its own.
    private static final Uncached UNCACHED = new Uncached();

    // Bit 0 marks the shape-cache specialization active and bit 1 the fallback; zero means
    // uninitialized. Compiled code treats the value as a constant, so in this class it is only
    // written after transferToInterpreterAndInvalidate has run.
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    // Bit 0 is set once the shape cache is given up; nothing in this class clears it, so after
    // that executeAndSpecialize goes straight to the fallback and the cache is never rebuilt.
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;

    // Head of a singly linked list of cached shapes, newest first; null while empty and after the
    // switch to the fallback. Its length is capped by DSLConfig.getCacheSize(3), checked only when
    // an entry is added.
    @CompilerDirectives.CompilationFinal private RemoveFixedPropertyNodeGen.RemoveNonExistantAttrData removeNonExistantAttrCache;

    // Private so nodes are made through create(), which starts each one with zero state and an
    // empty cache.
    private RemoveFixedPropertyNodeGen() {
    }

    // Fast path: tries each cached shape, then the fallback, and respecializes if neither applies.
    // Example: with stateBits 0b01 and an object whose shape matches no entry, the loop ends, bit
    // 1 is clear, and control falls through to executeAndSpecialize.
    @Override
    @ExplodeLoop
    public void execute(DynamicObject value) {
        // The volatile field is read once so every test below sees the same value.
        int stateBits = this.stateBits;
        if (stateBits != 0 /* is not uninitialized */) {
            if ((stateBits & 0b1) != 0 /* is-active removeNonExistantAttr(DynamicObject, Shape, Location) */) {
                RemoveFixedPropertyNodeGen.RemoveNonExistantAttrData s0_ = this.removeNonExistantAttrCache;
                // @ExplodeLoop unrolls this walk in compiled code, which works because the list is
                // compilation-final and its length is capped.
                while (s0_ != null) {
                    // Validity is tested before the shape, so a stale entry is dropped as soon as
                    // the walk reaches it, even when the object would not have matched it.
                    if (!Assumption.isValidAssumption(s0_.assumption)) {
                        // Compiled code has the list folded in, so it must be left before the list
                        // is edited.
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        // Unlinks only this entry; the other cached shapes stay.
                        removeNonExistantAttrEntry(s0_);
                        // Redoes the selection for this object with the stale entry gone; the
                        // return that follows keeps the removal from running a second time.
                        executeAndSpecialize(value);
                        return;
                    } else if (PropertyAccessNode.shapeCheck(s0_.shape, value)) {
                        // Entries are made only after lookupLocation returned null, so the
                        // location passed on is null.
                        assert (s0_.location == null);
                        this.removeNonExistantAttr(value, s0_.shape, s0_.location);
                        return;
                    }
                    s0_ = s0_.next;
                }
            }
            // Once the fallback bit is set, bit 0 has been cleared and the cache dropped, so every
            // object ends here.
            if ((stateBits & 0b10) != 0 /* is-active removeAttrFallback(DynamicObject) */) {
                this.removeAttrFallback(value);
                return;
            }
        }
        // Reached when uninitialized, or when a cache-only node meets a shape it has not cached;
        // the interpreter picks a specialization.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(value);
    }

    // Chooses a specialization for value under the lock from getLock(), records it in stateBits,
    // excludeBits and the cache, then runs the chosen removal with the lock already released. The
    // old state, exclusion and cache size are kept so the finally block can tell whether this call
    // made the node more polymorphic.
    private void executeAndSpecialize(DynamicObject value) {
        Lock lock = getLock();
        // Tracks whether the lock is still held, so the finally block unlocks only on paths that
        // have not already released it, including when an exception escapes.
        boolean hasLock = true;
        lock.lock();
        int stateBits = this.stateBits;
        int exclude = this.excludeBits;
        int oldState = stateBits;
        int oldExclude = exclude;
        // Counting is skipped for an uninitialized node: bit 0 is set whenever an entry exists, so
        // state zero means the list is null.
        int oldCacheCount = (stateBits == 0 ? 0 : countCaches());
        try {
            // The shape cache is tried only while it has not been excluded.
            if (exclude == 0 /* is not any exclude() */) {
                // Counts entries walked past; when the walk finds no match it equals the list
                // length and is compared with the cache limit below.
                int cacheCount = 0;
                RemoveFixedPropertyNodeGen.RemoveNonExistantAttrData s0_ = this.removeNonExistantAttrCache;
                if ((stateBits & 0b1) != 0 /* is-active removeNonExistantAttr(DynamicObject, Shape, Location) */) {
                    while (s0_ != null) {
                        // A matching entry is reused only while its assumption is null or valid; a
                        // match with an invalid assumption is skipped and still counted.
                        if ((PropertyAccessNode.shapeCheck(s0_.shape, value))) {
                            assert (s0_.location == null);
                            if (s0_.assumption == null || Assumption.isValidAssumption(s0_.assumption)) {
                                break;
                            }
                        }
                        s0_ = s0_.next;
                        cacheCount++;
                    }
                }
                // No usable entry was found, so the object's current shape is considered for a new
                // one.
                if (s0_ == null) {
                    {
                        // The shape is read from the object and passed through shapeCheck before
                        // it may be cached.
                        Shape shape = PropertyAccessNode.lookupShape(value);
                        if ((PropertyAccessNode.shapeCheck(shape, value))) {
                            // getPropertyName() comes from the base class; the lookup tells
                            // whether this shape holds the property at all.
                            Location location = PropertyAccessNode.lookupLocation(shape, getPropertyName());
                            // Only the case where the shape has no location for the property is
                            // cached; an object that has the property falls to the fallback below.
                            if (location == null) {
                                Assumption assumption = shape.getValidAssumption();
                                // Needs a valid shape assumption and room in the cache. Example:
                                // with a limit of 2 and two non-matching entries walked,
                                // cacheCount is 2, the test fails and the node moves to the
                                // fallback.
                                if (Assumption.isValidAssumption(assumption) && (cacheCount < DSLConfig.getCacheSize(3))) {
                                    // The current head becomes the new entry's next, so the newest
                                    // shape is tried first.
                                    s0_ = new RemoveFixedPropertyNodeGen.RemoveNonExistantAttrData(this.removeNonExistantAttrCache);
                                    s0_.shape = shape;
                                    s0_.location = location;
                                    s0_.assumption = assumption;
                                    // The entry's fields are set before it becomes the head.
                                    this.removeNonExistantAttrCache = s0_;
                                    // Clears and sets bit 0 and keeps bit 1; for an uninitialized
                                    // node the state goes from 0 to 0b01.
                                    stateBits = (stateBits & 0xfffffffe) | 0b1 /* add-active removeNonExistantAttr(DynamicObject, Shape, Location) */;
                                    this.stateBits = stateBits;
                                }
                            }
                        }
                    }
                }
                // The lock is released before the removal runs; clearing hasLock stops the finally
                // block from unlocking a second time.
                if (s0_ != null) {
                    lock.unlock();
                    hasLock = false;
                    this.removeNonExistantAttr(value, s0_.shape, s0_.location);
                    return;
                }
            }
            {
                // Reached when the cache is excluded, or no entry could be used or added.
                // Exclusion is recorded first so no later call rebuilds the cache.
                this.excludeBits = exclude = exclude | 0b1 /* add-exclude exclude() */;
                // The cached shapes are let go, since they will not be consulted again.
                this.removeNonExistantAttrCache = null;
                // Worked bits: from 0b01, clearing bit 0 gives 0, then clearing and setting bit 1
                // gives 0b10, so only the fallback stays active.
                stateBits = (stateBits & 0xfffffffe) /* remove-active removeNonExistantAttr(DynamicObject, Shape, Location) */;
                stateBits = (stateBits & 0xfffffffd) | 0b10 /* add-active removeAttrFallback(DynamicObject) */;
                this.stateBits = stateBits;
                lock.unlock();
                hasLock = false;
                this.removeAttrFallback(value);
            }
        } finally {
            // A first specialization from the uninitialized state is not reported; only changes to
            // a node that was already specialized or excluded are.
            if (oldState != 0 || oldExclude != 0) {
                checkForPolymorphicSpecialize(oldState, oldExclude, oldCacheCount);
            }
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    // Calls reportPolymorphicSpecialize when this call changed either bit set or grew the cache.
    // Example: oldState 0b01 and new state 0b10 XOR to 0b11, which is nonzero; with unchanged bits
    // but one entry before and two after, the count test fires instead.
    private void checkForPolymorphicSpecialize(int oldState, int oldExclude, int oldCacheCount) {
        int stateBits = this.stateBits;
        int excludeBits = this.excludeBits;
        if (((oldState ^ stateBits) | (oldExclude ^ excludeBits)) != 0 || oldCacheCount < countCaches()) {
            reportPolymorphicSpecialize();
        }
    }

    // Walks the list to its end; the sizes before and after a specialization are compared in
    // checkForPolymorphicSpecialize.
    private int countCaches() {
        int count = 0;
        RemoveFixedPropertyNodeGen.RemoveNonExistantAttrData s0_ = this.removeNonExistantAttrCache;
        while (s0_ != null) {
            count++;
            s0_ = s0_.next;
        }
        return count;
    }

    // Reports UNINITIALIZED when no bit is set, MONOMORPHIC when exactly one bit is set and the
    // list has at most one entry, and POLYMORPHIC otherwise.
    public NodeCost getCost() {
        int stateBits = this.stateBits;
        if (stateBits == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so it is zero only when a single bit is set:
            // 0b10 & 0b01 is 0, while 0b11 & 0b10 is 0b10.
            if ((stateBits & (stateBits - 1)) == 0) {
                RemoveFixedPropertyNodeGen.RemoveNonExistantAttrData s0_ = this.removeNonExistantAttrCache;
                // A fallback-only node has a null list and counts as monomorphic; two or more
                // cached shapes make it polymorphic.
                if ((s0_ == null || (s0_.next) == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    // Unlinks the given entry by identity under the tree lock; an entry not in the list leaves it
    // unchanged. When the list ends up empty, bit 0 is cleared so execute stops walking the cache.
    void removeNonExistantAttrEntry(Object removeNonExistantAttrEntry_) {
        Lock lock = getLock();
        lock.lock();
        try {
            RemoveFixedPropertyNodeGen.RemoveNonExistantAttrData prev = null;
            RemoveFixedPropertyNodeGen.RemoveNonExistantAttrData cur = this.removeNonExistantAttrCache;
            while (cur != null) {
                if (cur == removeNonExistantAttrEntry_) {
                    // The head has no predecessor, so the field itself moves past it.
                    if (prev == null) {
                        this.removeNonExistantAttrCache = cur.next;
                    } else {
                        prev.next = cur.next;
                    }
                    break;
                }
                prev = cur;
                cur = cur.next;
            }
            // Example: removing the only entry of a node in state 0b01 leaves a null head and
            // state 0, so the next execute specializes from scratch with the cache still allowed.
            if (this.removeNonExistantAttrCache == null) {
                this.stateBits = this.stateBits & 0xfffffffe;
            }
        } finally {
            lock.unlock();
        }
    }

    // Each call builds a new uninitialized node with its own cache.
    public static RemoveFixedPropertyNode create() {
        return new RemoveFixedPropertyNodeGen();
    }

    // The same uncached instance is returned each time.
    public static RemoveFixedPropertyNode getUncached() {
        return UNCACHED;
    }

    // One cached shape: the matched shape, its location (null, as the asserts check) and the
    // shape's valid assumption, whose invalidation removes the entry.
    @GeneratedBy(RemoveFixedPropertyNode.class)
    private static final class RemoveNonExistantAttrData {

        /**
         * Next older entry; null ends the list.
         */
        @CompilerDirectives.CompilationFinal RemoveNonExistantAttrData next;
        @CompilerDirectives.CompilationFinal Shape shape;
        @CompilerDirectives.CompilationFinal Location location;
        /**
         * Taken from shape.getValidAssumption() when the entry was made; once it is invalid,
         * execute unlinks the entry.
         */
        @CompilerDirectives.CompilationFinal Assumption assumption;

        RemoveNonExistantAttrData(RemoveNonExistantAttrData next) {
            this.next = next;
        }
    }

    // Stateless node: every call goes to removeAttrFallback, with no shape checks or rewriting.
    @GeneratedBy(RemoveFixedPropertyNode.class)
    private static final class Uncached extends RemoveFixedPropertyNode {

        /**
         * The boundary keeps this call out of compiled code.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public void execute(DynamicObject value) {
            removeAttrFallback(value);
        }

        @Override
        public NodeCost getCost() {
            // Reported as megamorphic because every object takes the general path.
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            // Not adoptable, so it is never inserted into a tree as a child and the one instance
            // can be shared.
            return false;
        }
    }

    // Same cached removal as the enclosing node, for RemoveCommentPropertyAccessNode; the property
    // name comes from that base class through getPropertyName().
    @GeneratedBy(RemoveCommentPropertyAccessNode.class)
    public static final class RemoveCommentPropertyAccessNodeGen extends RemoveCommentPropertyAccessNode {

        /**
         * State of its own, apart from the enclosing node's: bit 0 for the shape cache, bit 1 for
         * the fallback, zero when uninitialized.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;

        /**
         * Head of this node's list of entries of its own nested RemoveNonExistantAttrData type,
         * newest first.
         */
        @CompilerDirectives.CompilationFinal private RemoveNonExistantAttrData removeNonExistantAttrCache;

        private RemoveCommentPropertyAccessNodeGen() {
        }

        /**
         * Tries cached shapes, then the fallback, and otherwise respecializes in the interpreter.
         */
        @Override
        @ExplodeLoop
        public void execute(DynamicObject value) {
            int stateBits = this.stateBits;
            if (stateBits != 0 /* is not uninitialized */) {
                if ((stateBits & 0b1) != 0 /* is-active removeNonExistantAttr(DynamicObject, Shape, Location) */) {
                    RemoveNonExistantAttrData s0_ = this.removeNonExistantAttrCache;
                    while (s0_ != null) {
                        // A stale assumption on any entry reached before a match forces
                        // respecialization, even for an object of another shape.
                        if (!Assumption.isValidAssumption(s0_.assumption)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeNonExistantAttrEntry(s0_);
                            executeAndSpecialize(value);
                            return;
                        } else if (PropertyAccessNode.shapeCheck(s0_.shape, value)) {
                            // The asserted null holds because entries are added only when
                            // lookupLocation returned null.
                            assert (s0_.location == null);
                            this.removeNonExistantAttr(value, s0_.shape, s0_.location);
                            return;
                        }
                        s0_ = s0_.next;
                    }
                }
                if ((stateBits & 0b10) != 0 /* is-active removeAttrFallback(DynamicObject) */) {
                    this.removeAttrFallback(value);
                    return;
                }
            }
            // Neither specialization took the object, so compiled code is invalidated before the
            // state is rewritten.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(value);
        }

        /**
         * Picks and records a specialization under getLock(), then runs it with the lock released.
         */
        private void executeAndSpecialize(DynamicObject value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int stateBits = this.stateBits;
            int exclude = this.excludeBits;
            int oldState = stateBits;
            int oldExclude = exclude;
            // An uninitialized node has no entries, so its old cache size is taken as 0 without
            // walking.
            int oldCacheCount = (stateBits == 0 ? 0 : countCaches());
            try {
                if (exclude == 0 /* is not any exclude() */) {
                    int cacheCount = 0;
                    RemoveNonExistantAttrData s0_ = this.removeNonExistantAttrCache;
                    if ((stateBits & 0b1) != 0 /* is-active removeNonExistantAttr(DynamicObject, Shape, Location) */) {
                        while (s0_ != null) {
                            // Reused only when the shape matches and its assumption is null or
                            // still valid.
                            if ((PropertyAccessNode.shapeCheck(s0_.shape, value))) {
                                assert (s0_.location == null);
                                if (s0_.assumption == null || Assumption.isValidAssumption(s0_.assumption)) {
                                    break;
                                }
                            }
                            s0_ = s0_.next;
                            cacheCount++;
                        }
                    }
                    if (s0_ == null) {
                        {
                            Shape shape = PropertyAccessNode.lookupShape(value);
                            if ((PropertyAccessNode.shapeCheck(shape, value))) {
                                // An object that already holds the property gets a non-null
                                // location here and is not cached.
                                Location location = PropertyAccessNode.lookupLocation(shape, getPropertyName());
                                if (location == null) {
                                    Assumption assumption = shape.getValidAssumption();
                                    // The cache limit is read from DSLConfig on each attempt.
                                    if (Assumption.isValidAssumption(assumption) && (cacheCount < DSLConfig.getCacheSize(3))) {
                                        // The new entry goes in front of the existing list.
                                        s0_ = new RemoveNonExistantAttrData(this.removeNonExistantAttrCache);
                                        s0_.shape = shape;
                                        s0_.location = location;
                                        s0_.assumption = assumption;
                                        this.removeNonExistantAttrCache = s0_;
                                        stateBits = (stateBits & 0xfffffffe) | 0b1 /* add-active removeNonExistantAttr(DynamicObject, Shape, Location) */;
                                        this.stateBits = stateBits;
                                    }
                                }
                            }
                        }
                    }
                    // Both an existing entry and one just added lead here; the removal runs after
                    // the lock is released.
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        this.removeNonExistantAttr(value, s0_.shape, s0_.location);
                        return;
                    }
                }
                {
                    // From here on the node stays on the fallback, since excludeBits is never
                    // reset.
                    this.excludeBits = exclude = exclude | 0b1 /* add-exclude exclude() */;
                    this.removeNonExistantAttrCache = null;
                    stateBits = (stateBits & 0xfffffffe) /* remove-active removeNonExistantAttr(DynamicObject, Shape, Location) */;
                    stateBits = (stateBits & 0xfffffffd) | 0b10 /* add-active removeAttrFallback(DynamicObject) */;
                    this.stateBits = stateBits;
                    lock.unlock();
                    hasLock = false;
                    this.removeAttrFallback(value);
                }
            } finally {
                // Runs on every exit, including a return from the cached branch, so growth of the
                // cache is still reported.
                if (oldState != 0 || oldExclude != 0) {
                    checkForPolymorphicSpecialize(oldState, oldExclude, oldCacheCount);
                }
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        private void checkForPolymorphicSpecialize(int oldState, int oldExclude, int oldCacheCount) {
            int stateBits = this.stateBits;
            int excludeBits = this.excludeBits;
            // Example: a node that had one cached shape and now has two reports, even with the
            // bits unchanged.
            if (((oldState ^ stateBits) | (oldExclude ^ excludeBits)) != 0 || oldCacheCount < countCaches()) {
                reportPolymorphicSpecialize();
            }
        }

        private int countCaches() {
            int count = 0;
            RemoveNonExistantAttrData s0_ = this.removeNonExistantAttrCache;
            while (s0_ != null) {
                count++;
                s0_ = s0_.next;
            }
            return count;
        }

        public NodeCost getCost() {
            int stateBits = this.stateBits;
            if (stateBits == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Example: state 0b01 with one entry is monomorphic, with two entries polymorphic.
                if ((stateBits & (stateBits - 1)) == 0) {
                    RemoveNonExistantAttrData s0_ = this.removeNonExistantAttrCache;
                    if ((s0_ == null || (s0_.next) == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Called only after leaving compiled code; relinks the list around the stale entry, found
         * by identity.
         */
        void removeNonExistantAttrEntry(Object removeNonExistantAttrEntry_) {
            Lock lock = getLock();
            lock.lock();
            try {
                RemoveNonExistantAttrData prev = null;
                RemoveNonExistantAttrData cur = this.removeNonExistantAttrCache;
                while (cur != null) {
                    if (cur == removeNonExistantAttrEntry_) {
                        if (prev == null) {
                            this.removeNonExistantAttrCache = cur.next;
                        } else {
                            prev.next = cur.next;
                        }
                        break;
                    }
                    prev = cur;
                    cur = cur.next;
                }
                // Clearing bit 0 with an empty list returns a cache-only node to state 0.
                if (this.removeNonExistantAttrCache == null) {
                    this.stateBits = this.stateBits & 0xfffffffe;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * A new node with no state on each call.
         */
        public static RemoveCommentPropertyAccessNode create() {
            return new RemoveCommentPropertyAccessNodeGen();
        }

        /**
         * Holds the same four fields as the enclosing class's entry type.
         */
        @GeneratedBy(RemoveCommentPropertyAccessNode.class)
        private static final class RemoveNonExistantAttrData {

            @CompilerDirectives.CompilationFinal RemoveNonExistantAttrData next;
            @CompilerDirectives.CompilationFinal Shape shape;
            @CompilerDirectives.CompilationFinal Location location;
            @CompilerDirectives.CompilationFinal Assumption assumption;

            RemoveNonExistantAttrData(RemoveNonExistantAttrData next) {
                this.next = next;
            }
        }
    }

    // Cached removal for RemoveTspPropertyAccessNode, built the same way as the nested comment
    // variant.
    @GeneratedBy(RemoveTspPropertyAccessNode.class)
    public static final class RemoveTspPropertyAccessNodeGen extends RemoveTspPropertyAccessNode {

        /**
         * Bit 0 means cached shapes are in use, bit 1 the fallback; both are clear before the
         * first call.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;

        /**
         * List of cached shapes for this node only; null when empty or after the fallback.
         */
        @CompilerDirectives.CompilationFinal private RemoveNonExistantAttrData removeNonExistantAttrCache;

        private RemoveTspPropertyAccessNodeGen() {
        }

        /**
         * Serves the object from a cached shape or the fallback, and sends anything else to
         * executeAndSpecialize.
         */
        @Override
        @ExplodeLoop
        public void execute(DynamicObject value) {
            int stateBits = this.stateBits;
            if (stateBits != 0 /* is not uninitialized */) {
                // While bit 0 is set the list is non-null, since the bit is cleared whenever the
                // list empties or is dropped.
                if ((stateBits & 0b1) != 0 /* is-active removeNonExistantAttr(DynamicObject, Shape, Location) */) {
                    RemoveNonExistantAttrData s0_ = this.removeNonExistantAttrCache;
                    while (s0_ != null) {
                        if (!Assumption.isValidAssumption(s0_.assumption)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeNonExistantAttrEntry(s0_);
                            executeAndSpecialize(value);
                            return;
                        } else if (PropertyAccessNode.shapeCheck(s0_.shape, value)) {
                            // Entries always carry a null location.
                            assert (s0_.location == null);
                            this.removeNonExistantAttr(value, s0_.shape, s0_.location);
                            return;
                        }
                        s0_ = s0_.next;
                    }
                }
                if ((stateBits & 0b10) != 0 /* is-active removeAttrFallback(DynamicObject) */) {
                    this.removeAttrFallback(value);
                    return;
                }
            }
            // Reached with state 0, or with only bit 0 set and no matching shape.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(value);
        }

        /**
         * Chooses between adding or reusing a cached shape and switching to the fallback, holding
         * getLock() while the state changes.
         */
        private void executeAndSpecialize(DynamicObject value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int stateBits = this.stateBits;
            int exclude = this.excludeBits;
            int oldState = stateBits;
            int oldExclude = exclude;
            // An uninitialized node counts as having 0 entries.
            int oldCacheCount = (stateBits == 0 ? 0 : countCaches());
            try {
                if (exclude == 0 /* is not any exclude() */) {
                    int cacheCount = 0;
                    RemoveNonExistantAttrData s0_ = this.removeNonExistantAttrCache;
                    if ((stateBits & 0b1) != 0 /* is-active removeNonExistantAttr(DynamicObject, Shape, Location) */) {
                        while (s0_ != null) {
                            // Walks the whole list only when bit 0 is set; otherwise s0_ keeps the
                            // null head.
                            if ((PropertyAccessNode.shapeCheck(s0_.shape, value))) {
                                assert (s0_.location == null);
                                if (s0_.assumption == null || Assumption.isValidAssumption(s0_.assumption)) {
                                    break;
                                }
                            }
                            s0_ = s0_.next;
                            cacheCount++;
                        }
                    }
                    if (s0_ == null) {
                        {
                            Shape shape = PropertyAccessNode.lookupShape(value);
                            if ((PropertyAccessNode.shapeCheck(shape, value))) {
                                Location location = PropertyAccessNode.lookupLocation(shape, getPropertyName());
                                if (location == null) {
                                    Assumption assumption = shape.getValidAssumption();
                                    // Example: with a limit of 4 and three non-matching shapes
                                    // cached, cacheCount is 3, so a fourth entry is added; a fifth
                                    // distinct shape then switches the node to the fallback.
                                    if (Assumption.isValidAssumption(assumption) && (cacheCount < DSLConfig.getCacheSize(3))) {
                                        s0_ = new RemoveNonExistantAttrData(this.removeNonExistantAttrCache);
                                        s0_.shape = shape;
                                        s0_.location = location;
                                        s0_.assumption = assumption;
                                        this.removeNonExistantAttrCache = s0_;
                                        stateBits = (stateBits & 0xfffffffe) | 0b1 /* add-active removeNonExistantAttr(DynamicObject, Shape, Location) */;
                                        this.stateBits = stateBits;
                                    }
                                }
                            }
                        }
                    }
                    // The removal runs outside the lock, and hasLock is cleared so the finally
                    // block does not unlock again.
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        this.removeNonExistantAttr(value, s0_.shape, s0_.location);
                        return;
                    }
                }
                {
                    // The cache is excluded before it is dropped, so no later call re-adds shapes.
                    this.excludeBits = exclude = exclude | 0b1 /* add-exclude exclude() */;
                    this.removeNonExistantAttrCache = null;
                    stateBits = (stateBits & 0xfffffffe) /* remove-active removeNonExistantAttr(DynamicObject, Shape, Location) */;
                    // Bit 1 is set and bit 0 cleared, so execute no longer walks a list.
                    stateBits = (stateBits & 0xfffffffd) | 0b10 /* add-active removeAttrFallback(DynamicObject) */;
                    this.stateBits = stateBits;
                    lock.unlock();
                    hasLock = false;
                    this.removeAttrFallback(value);
                }
            } finally {
                // Reporting is skipped when the node started uninitialized.
                if (oldState != 0 || oldExclude != 0) {
                    checkForPolymorphicSpecialize(oldState, oldExclude, oldCacheCount);
                }
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        private void checkForPolymorphicSpecialize(int oldState, int oldExclude, int oldCacheCount) {
            int stateBits = this.stateBits;
            int excludeBits = this.excludeBits;
            // Only growth is reported; a shrinking cache by itself does not trigger
            // reportPolymorphicSpecialize.
            if (((oldState ^ stateBits) | (oldExclude ^ excludeBits)) != 0 || oldCacheCount < countCaches()) {
                reportPolymorphicSpecialize();
            }
        }

        private int countCaches() {
            int count = 0;
            RemoveNonExistantAttrData s0_ = this.removeNonExistantAttrCache;
            while (s0_ != null) {
                count++;
                s0_ = s0_.next;
            }
            return count;
        }

        public NodeCost getCost() {
            int stateBits = this.stateBits;
            if (stateBits == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // One active bit and at most one cached shape count as monomorphic.
                if ((stateBits & (stateBits - 1)) == 0) {
                    RemoveNonExistantAttrData s0_ = this.removeNonExistantAttrCache;
                    if ((s0_ == null || (s0_.next) == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Removes one entry under the lock, leaving the rest of the list in order.
         */
        void removeNonExistantAttrEntry(Object removeNonExistantAttrEntry_) {
            Lock lock = getLock();
            lock.lock();
            try {
                RemoveNonExistantAttrData prev = null;
                RemoveNonExistantAttrData cur = this.removeNonExistantAttrCache;
                while (cur != null) {
                    if (cur == removeNonExistantAttrEntry_) {
                        if (prev == null) {
                            this.removeNonExistantAttrCache = cur.next;
                        } else {
                            prev.next = cur.next;
                        }
                        break;
                    }
                    prev = cur;
                    cur = cur.next;
                }
                // Drops bit 0 once the last entry is gone.
                if (this.removeNonExistantAttrCache == null) {
                    this.stateBits = this.stateBits & 0xfffffffe;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * Fresh node, uninitialized.
         */
        public static RemoveTspPropertyAccessNode create() {
            return new RemoveTspPropertyAccessNodeGen();
        }

        /**
         * Entry of the Tsp variant's cache; the four fields have the same roles as in the
         * enclosing class's entry type.
         */
        @GeneratedBy(RemoveTspPropertyAccessNode.class)
        private static final class RemoveNonExistantAttrData {

            @CompilerDirectives.CompilationFinal RemoveNonExistantAttrData next;
            @CompilerDirectives.CompilationFinal Shape shape;
            @CompilerDirectives.CompilationFinal Location location;
            @CompilerDirectives.CompilationFinal Assumption assumption;

            RemoveNonExistantAttrData(RemoveNonExistantAttrData next) {
                this.next = next;
            }
        }
    }

    // Cached removal for RemoveClassPropertyAccessNode, with the same shape cache and fallback as
    // the other nested nodes.
    @GeneratedBy(RemoveClassPropertyAccessNode.class)
    public static final class RemoveClassPropertyAccessNodeGen extends RemoveClassPropertyAccessNode {

        /**
         * Zero until the first call; bit 0 is the shape cache and bit 1 the fallback.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;

        /**
         * Shapes cached for this node, newest first, never longer than the DSLConfig limit.
         */
        @CompilerDirectives.CompilationFinal private RemoveNonExistantAttrData removeNonExistantAttrCache;

        private RemoveClassPropertyAccessNodeGen() {
        }

        /**
         * Fast path over the cached shapes, then the fallback, then respecialization.
         */
        @Override
        @ExplodeLoop
        public void execute(DynamicObject value) {
            int stateBits = this.stateBits;
            if (stateBits != 0 /* is not uninitialized */) {
                if ((stateBits & 0b1) != 0 /* is-active removeNonExistantAttr(DynamicObject, Shape, Location) */) {
                    RemoveNonExistantAttrData s0_ = this.removeNonExistantAttrCache;
                    while (s0_ != null) {
                        // The assumption is tested first; a stale entry triggers removal and a
                        // full respecialization.
                        if (!Assumption.isValidAssumption(s0_.assumption)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeNonExistantAttrEntry(s0_);
                            executeAndSpecialize(value);
                            return;
                        } else if (PropertyAccessNode.shapeCheck(s0_.shape, value)) {
                            // A cached entry always has a null location.
                            assert (s0_.location == null);
                            this.removeNonExistantAttr(value, s0_.shape, s0_.location);
                            return;
                        }
                        s0_ = s0_.next;
                    }
                }
                if ((stateBits & 0b10) != 0 /* is-active removeAttrFallback(DynamicObject) */) {
                    this.removeAttrFallback(value);
                    return;
                }
            }
            // Back to the interpreter, since no active specialization covered this object.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(value);
        }

        /**
         * Decides under getLock() whether this object's shape can be cached; if not, the node
         * switches to the fallback for good.
         */
        private void executeAndSpecialize(DynamicObject value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int stateBits = this.stateBits;
            int exclude = this.excludeBits;
            int oldState = stateBits;
            int oldExclude = exclude;
            // Zero when uninitialized, otherwise the current list length.
            int oldCacheCount = (stateBits == 0 ? 0 : countCaches());
            try {
                if (exclude == 0 /* is not any exclude() */) {
                    int cacheCount = 0;
                    RemoveNonExistantAttrData s0_ = this.removeNonExistantAttrCache;
                    if ((stateBits & 0b1) != 0 /* is-active removeNonExistantAttr(DynamicObject, Shape, Location) */) {
                        while (s0_ != null) {
                            // A shape match alone is not enough; the entry's assumption must also
                            // be null or valid.
                            if ((PropertyAccessNode.shapeCheck(s0_.shape, value))) {
                                assert (s0_.location == null);
                                if (s0_.assumption == null || Assumption.isValidAssumption(s0_.assumption)) {
                                    break;
                                }
                            }
                            s0_ = s0_.next;
                            cacheCount++;
                        }
                    }
                    if (s0_ == null) {
                        {
                            Shape shape = PropertyAccessNode.lookupShape(value);
                            if ((PropertyAccessNode.shapeCheck(shape, value))) {
                                // The lookup uses the name from getPropertyName() in the base
                                // class.
                                Location location = PropertyAccessNode.lookupLocation(shape, getPropertyName());
                                if (location == null) {
                                    Assumption assumption = shape.getValidAssumption();
                                    // Both a valid shape assumption and a cache count below the
                                    // limit are needed to add an entry.
                                    if (Assumption.isValidAssumption(assumption) && (cacheCount < DSLConfig.getCacheSize(3))) {
                                        s0_ = new RemoveNonExistantAttrData(this.removeNonExistantAttrCache);
                                        s0_.shape = shape;
                                        s0_.location = location;
                                        s0_.assumption = assumption;
                                        this.removeNonExistantAttrCache = s0_;
                                        stateBits = (stateBits & 0xfffffffe) | 0b1 /* add-active removeNonExistantAttr(DynamicObject, Shape, Location) */;
                                        this.stateBits = stateBits;
                                    }
                                }
                            }
                        }
                    }
                    // The cached removal runs after the lock is released.
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        this.removeNonExistantAttr(value, s0_.shape, s0_.location);
                        return;
                    }
                }
                {
                    // Reached when the cache is excluded or the shape could not be cached; the
                    // exclusion is permanent.
                    this.excludeBits = exclude = exclude | 0b1 /* add-exclude exclude() */;
                    this.removeNonExistantAttrCache = null;
                    stateBits = (stateBits & 0xfffffffe) /* remove-active removeNonExistantAttr(DynamicObject, Shape, Location) */;
                    stateBits = (stateBits & 0xfffffffd) | 0b10 /* add-active removeAttrFallback(DynamicObject) */;
                    this.stateBits = stateBits;
                    lock.unlock();
                    hasLock = false;
                    this.removeAttrFallback(value);
                }
            } finally {
                // Whether or not a removal ran, a node that was already specialized is checked for
                // new polymorphism here.
                if (oldState != 0 || oldExclude != 0) {
                    checkForPolymorphicSpecialize(oldState, oldExclude, oldCacheCount);
                }
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        private void checkForPolymorphicSpecialize(int oldState, int oldExclude, int oldCacheCount) {
            int stateBits = this.stateBits;
            int excludeBits = this.excludeBits;
            // Example: old state 0b01 and new state 0b10 differ, so the change is reported.
            if (((oldState ^ stateBits) | (oldExclude ^ excludeBits)) != 0 || oldCacheCount < countCaches()) {
                reportPolymorphicSpecialize();
            }
        }

        private int countCaches() {
            int count = 0;
            RemoveNonExistantAttrData s0_ = this.removeNonExistantAttrCache;
            while (s0_ != null) {
                count++;
                s0_ = s0_.next;
            }
            return count;
        }

        public NodeCost getCost() {
            int stateBits = this.stateBits;
            if (stateBits == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // A single set bit is tested with x & (x - 1): 0b01 & 0 is 0.
                if ((stateBits & (stateBits - 1)) == 0) {
                    RemoveNonExistantAttrData s0_ = this.removeNonExistantAttrCache;
                    if ((s0_ == null || (s0_.next) == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Unlinks one stale entry under the lock, matching by identity.
         */
        void removeNonExistantAttrEntry(Object removeNonExistantAttrEntry_) {
            Lock lock = getLock();
            lock.lock();
            try {
                RemoveNonExistantAttrData prev = null;
                RemoveNonExistantAttrData cur = this.removeNonExistantAttrCache;
                while (cur != null) {
                    if (cur == removeNonExistantAttrEntry_) {
                        if (prev == null) {
                            this.removeNonExistantAttrCache = cur.next;
                        } else {
                            prev.next = cur.next;
                        }
                        break;
                    }
                    prev = cur;
                    cur = cur.next;
                }
                // No entries left, so the cache bit is cleared.
                if (this.removeNonExistantAttrCache == null) {
                    this.stateBits = this.stateBits & 0xfffffffe;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * New uninitialized node for each caller.
         */
        public static RemoveClassPropertyAccessNode create() {
            return new RemoveClassPropertyAccessNodeGen();
        }

        /**
         * Cache entry for this node; next links to the older entry.
         */
        @GeneratedBy(RemoveClassPropertyAccessNode.class)
        private static final class RemoveNonExistantAttrData {

            @CompilerDirectives.CompilationFinal RemoveNonExistantAttrData next;
            @CompilerDirectives.CompilationFinal Shape shape;
            @CompilerDirectives.CompilationFinal Location location;
            @CompilerDirectives.CompilationFinal Assumption assumption;

            RemoveNonExistantAttrData(RemoveNonExistantAttrData next) {
                this.next = next;
            }
        }
    }

    // Cached removal for RemoveDimNamesPropertyAccessNode, sharing the state machine of the
    // enclosing node.
    @GeneratedBy(RemoveDimNamesPropertyAccessNode.class)
    public static final class RemoveDimNamesPropertyAccessNodeGen extends RemoveDimNamesPropertyAccessNode {

        /**
         * Bit 0: shapes cached; bit 1: fallback in use; zero: uninitialized.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;

        /**
         * Head of this node's list of cached shapes.
         */
        @CompilerDirectives.CompilationFinal private RemoveNonExistantAttrData removeNonExistantAttrCache;

        private RemoveDimNamesPropertyAccessNodeGen() {
        }

        /**
         * Walks cached shapes, then the fallback, and respecializes when neither applies.
         */
        @Override
        @ExplodeLoop
        public void execute(DynamicObject value) {
            int stateBits = this.stateBits;
            if (stateBits != 0 /* is not uninitialized */) {
                if ((stateBits & 0b1) != 0 /* is-active removeNonExistantAttr(DynamicObject, Shape, Location) */) {
                    RemoveNonExistantAttrData s0_ = this.removeNonExistantAttrCache;
                    while (s0_ != null) {
                        // An invalid assumption means the entry can no longer be trusted to match,
                        // so it is removed and the object goes through the slow path.
                        if (!Assumption.isValidAssumption(s0_.assumption)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeNonExistantAttrEntry(s0_);
                            executeAndSpecialize(value);
                            return;
                        } else if (PropertyAccessNode.shapeCheck(s0_.shape, value)) {
                            assert (s0_.location == null);
                            this.removeNonExistantAttr(value, s0_.shape, s0_.location);
                            return;
                        }
                        s0_ = s0_.next;
                    }
                }
                if ((stateBits & 0b10) != 0 /* is-active removeAttrFallback(DynamicObject) */) {
                    this.removeAttrFallback(value);
                    return;
                }
            }
            // Compiled code is invalidated because the state fields it treats as constant are
            // about to change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(value);
        }

        /**
         * Under getLock(), reuses a matching shape, adds one, or switches to the fallback, and
         * then runs the choice with the lock released.
         */
        private void executeAndSpecialize(DynamicObject value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int stateBits = this.stateBits;
            int exclude = this.excludeBits;
            int oldState = stateBits;
            int oldExclude = exclude;
            int oldCacheCount = (stateBits == 0 ? 0 : countCaches());
            try {
                if (exclude == 0 /* is not any exclude() */) {
                    int cacheCount = 0;
                    RemoveNonExistantAttrData s0_ = this.removeNonExistantAttrCache;
                    if ((stateBits & 0b1) != 0 /* is-active removeNonExistantAttr(DynamicObject, Shape, Location) */) {
                        while (s0_ != null) {
                            // Only entries passing shapeCheck with a null or valid assumption stop
                            // the walk.
                            if ((PropertyAccessNode.shapeCheck(s0_.shape, value))) {
                                assert (s0_.location == null);
                                if (s0_.assumption == null || Assumption.isValidAssumption(s0_.assumption)) {
                                    break;
                                }
                            }
                            s0_ = s0_.next;
                            cacheCount++;
                        }
                    }
                    if (s0_ == null) {
                        {
                            Shape shape = PropertyAccessNode.lookupShape(value);
                            if ((PropertyAccessNode.shapeCheck(shape, value))) {
                                Location location = PropertyAccessNode.lookupLocation(shape, getPropertyName());
                                // Only shapes where lookupLocation gives null are cached.
                                if (location == null) {
                                    Assumption assumption = shape.getValidAssumption();
                                    // Example: with a limit of 1 and one entry already walked,
                                    // cacheCount equals the limit, so this object goes to the
                                    // fallback.
                                    if (Assumption.isValidAssumption(assumption) && (cacheCount < DSLConfig.getCacheSize(3))) {
                                        s0_ = new RemoveNonExistantAttrData(this.removeNonExistantAttrCache);
                                        s0_.shape = shape;
                                        s0_.location = location;
                                        s0_.assumption = assumption;
                                        this.removeNonExistantAttrCache = s0_;
                                        stateBits = (stateBits & 0xfffffffe) | 0b1 /* add-active removeNonExistantAttr(DynamicObject, Shape, Location) */;
                                        this.stateBits = stateBits;
                                    }
                                }
                            }
                        }
                    }
                    // hasLock is cleared after the unlock so the finally block does not release it
                    // again.
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        this.removeNonExistantAttr(value, s0_.shape, s0_.location);
                        return;
                    }
                }
                {
                    // The cache is excluded, dropped and replaced by the fallback bit in one step
                    // under the lock.
                    this.excludeBits = exclude = exclude | 0b1 /* add-exclude exclude() */;
                    this.removeNonExistantAttrCache = null;
                    stateBits = (stateBits & 0xfffffffe) /* remove-active removeNonExistantAttr(DynamicObject, Shape, Location) */;
                    stateBits = (stateBits & 0xfffffffd) | 0b10 /* add-active removeAttrFallback(DynamicObject) */;
                    this.stateBits = stateBits;
                    lock.unlock();
                    hasLock = false;
                    this.removeAttrFallback(value);
                }
            } finally {
                // Reporting applies only to nodes that were not uninitialized when this call
                // began.
                if (oldState != 0 || oldExclude != 0) {
                    checkForPolymorphicSpecialize(oldState, oldExclude, oldCacheCount);
                }
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        private void checkForPolymorphicSpecialize(int oldState, int oldExclude, int oldCacheCount) {
            int stateBits = this.stateBits;
            int excludeBits = this.excludeBits;
            // Either a bit difference or a larger cache triggers reportPolymorphicSpecialize.
            if (((oldState ^ stateBits) | (oldExclude ^ excludeBits)) != 0 || oldCacheCount < countCaches()) {
                reportPolymorphicSpecialize();
            }
        }

        private int countCaches() {
            int count = 0;
            RemoveNonExistantAttrData s0_ = this.removeNonExistantAttrCache;
            while (s0_ != null) {
                count++;
                s0_ = s0_.next;
            }
            return count;
        }

        public NodeCost getCost() {
            int stateBits = this.stateBits;
            if (stateBits == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Exactly one bit set plus at most one entry is monomorphic; anything else with
                // state set is polymorphic.
                if ((stateBits & (stateBits - 1)) == 0) {
                    RemoveNonExistantAttrData s0_ = this.removeNonExistantAttrCache;
                    if ((s0_ == null || (s0_.next) == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Relinks around one entry under the lock; the loop stops at the first identity match.
         */
        void removeNonExistantAttrEntry(Object removeNonExistantAttrEntry_) {
            Lock lock = getLock();
            lock.lock();
            try {
                RemoveNonExistantAttrData prev = null;
                RemoveNonExistantAttrData cur = this.removeNonExistantAttrCache;
                while (cur != null) {
                    if (cur == removeNonExistantAttrEntry_) {
                        if (prev == null) {
                            this.removeNonExistantAttrCache = cur.next;
                        } else {
                            prev.next = cur.next;
                        }
                        break;
                    }
                    prev = cur;
                    cur = cur.next;
                }
                // An empty list means bit 0 no longer applies.
                if (this.removeNonExistantAttrCache == null) {
                    this.stateBits = this.stateBits & 0xfffffffe;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * Each node keeps its own cache.
         */
        public static RemoveDimNamesPropertyAccessNode create() {
            return new RemoveDimNamesPropertyAccessNodeGen();
        }

        /**
         * Same entry layout as in the other nodes.
         */
        @GeneratedBy(RemoveDimNamesPropertyAccessNode.class)
        private static final class RemoveNonExistantAttrData {

            @CompilerDirectives.CompilationFinal RemoveNonExistantAttrData next;
            @CompilerDirectives.CompilationFinal Shape shape;
            @CompilerDirectives.CompilationFinal Location location;
            @CompilerDirectives.CompilationFinal Assumption assumption;

            RemoveNonExistantAttrData(RemoveNonExistantAttrData next) {
                this.next = next;
            }
        }
    }

    // Cached removal for RemoveDimPropertyAccessNode, working like the enclosing node.
    @GeneratedBy(RemoveDimPropertyAccessNode.class)
    public static final class RemoveDimPropertyAccessNodeGen extends RemoveDimPropertyAccessNode {

        /**
         * Zero before the first call; afterwards bit 0 for cached shapes, bit 1 for the fallback.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;

        /**
         * Cached shapes for this node; null when none or after the fallback.
         */
        @CompilerDirectives.CompilationFinal private RemoveNonExistantAttrData removeNonExistantAttrCache;

        private RemoveDimPropertyAccessNodeGen() {
        }

        /**
         * Fast path: a cached shape match, else the fallback, else respecialization.
         */
        @Override
        @ExplodeLoop
        public void execute(DynamicObject value) {
            int stateBits = this.stateBits;
            if (stateBits != 0 /* is not uninitialized */) {
                if ((stateBits & 0b1) != 0 /* is-active removeNonExistantAttr(DynamicObject, Shape, Location) */) {
                    RemoveNonExistantAttrData s0_ = this.removeNonExistantAttrCache;
                    while (s0_ != null) {
                        // A stale entry is found before any shape test on it, and its removal and
                        // respecialization happen in the interpreter.
                        if (!Assumption.isValidAssumption(s0_.assumption)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeNonExistantAttrEntry(s0_);
                            executeAndSpecialize(value);
                            return;
                        } else if (PropertyAccessNode.shapeCheck(s0_.shape, value)) {
                            assert (s0_.location == null);
                            this.removeNonExistantAttr(value, s0_.shape, s0_.location);
                            return;
                        }
                        s0_ = s0_.next;
                    }
                }
                if ((stateBits & 0b10) != 0 /* is-active removeAttrFallback(DynamicObject) */) {
                    this.removeAttrFallback(value);
                    return;
                }
            }
            // Nothing active took the object, so the interpreter specializes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(value);
        }

        /**
         * Chooses and records a specialization under getLock(), then calls it unlocked.
         */
        private void executeAndSpecialize(DynamicObject value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int stateBits = this.stateBits;
            int exclude = this.excludeBits;
            int oldState = stateBits;
            int oldExclude = exclude;
            // Starts from 0 for a node with no state.
            int oldCacheCount = (stateBits == 0 ? 0 : countCaches());
            try {
                if (exclude == 0 /* is not any exclude() */) {
                    int cacheCount = 0;
                    RemoveNonExistantAttrData s0_ = this.removeNonExistantAttrCache;
                    if ((stateBits & 0b1) != 0 /* is-active removeNonExistantAttr(DynamicObject, Shape, Location) */) {
                        while (s0_ != null) {
                            // Entries with a matching shape but an invalid assumption are passed
                            // over.
                            if ((PropertyAccessNode.shapeCheck(s0_.shape, value))) {
                                assert (s0_.location == null);
                                if (s0_.assumption == null || Assumption.isValidAssumption(s0_.assumption)) {
                                    break;
                                }
                            }
                            s0_ = s0_.next;
                            cacheCount++;
                        }
                    }
                    if (s0_ == null) {
                        {
                            Shape shape = PropertyAccessNode.lookupShape(value);
                            if ((PropertyAccessNode.shapeCheck(shape, value))) {
                                // Checks whether the current shape holds the property named by
                                // getPropertyName().
                                Location location = PropertyAccessNode.lookupLocation(shape, getPropertyName());
                                if (location == null) {
                                    Assumption assumption = shape.getValidAssumption();
                                    // Adds an entry only when the assumption is valid and the
                                    // cache is under its limit.
                                    if (Assumption.isValidAssumption(assumption) && (cacheCount < DSLConfig.getCacheSize(3))) {
                                        s0_ = new RemoveNonExistantAttrData(this.removeNonExistantAttrCache);
                                        s0_.shape = shape;
                                        s0_.location = location;
                                        s0_.assumption = assumption;
                                        this.removeNonExistantAttrCache = s0_;
                                        stateBits = (stateBits & 0xfffffffe) | 0b1 /* add-active removeNonExistantAttr(DynamicObject, Shape, Location) */;
                                        this.stateBits = stateBits;
                                    }
                                }
                            }
                        }
                    }
                    // An entry was found or added, so the cached removal runs.
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        this.removeNonExistantAttr(value, s0_.shape, s0_.location);
                        return;
                    }
                }
                {
                    // The shape cache is given up permanently and the fallback takes over.
                    this.excludeBits = exclude = exclude | 0b1 /* add-exclude exclude() */;
                    this.removeNonExistantAttrCache = null;
                    stateBits = (stateBits & 0xfffffffe) /* remove-active removeNonExistantAttr(DynamicObject, Shape, Location) */;
                    stateBits = (stateBits & 0xfffffffd) | 0b10 /* add-active removeAttrFallback(DynamicObject) */;
                    this.stateBits = stateBits;
                    lock.unlock();
                    hasLock = false;
                    this.removeAttrFallback(value);
                }
            } finally {
                // Runs on every exit so that cache growth and state changes are reported.
                if (oldState != 0 || oldExclude != 0) {
                    checkForPolymorphicSpecialize(oldState, oldExclude, oldCacheCount);
                }
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        private void checkForPolymorphicSpecialize(int oldState, int oldExclude, int oldCacheCount) {
            int stateBits = this.stateBits;
            int excludeBits = this.excludeBits;
            // Example: bits unchanged at 0b01 but the cache going from 2 to 3 entries is reported.
            if (((oldState ^ stateBits) | (oldExclude ^ excludeBits)) != 0 || oldCacheCount < countCaches()) {
                reportPolymorphicSpecialize();
            }
        }

        private int countCaches() {
            int count = 0;
            RemoveNonExistantAttrData s0_ = this.removeNonExistantAttrCache;
            while (s0_ != null) {
                count++;
                s0_ = s0_.next;
            }
            return count;
        }

        public NodeCost getCost() {
            int stateBits = this.stateBits;
            if (stateBits == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // A node using only the fallback, state 0b10, is monomorphic.
                if ((stateBits & (stateBits - 1)) == 0) {
                    RemoveNonExistantAttrData s0_ = this.removeNonExistantAttrCache;
                    if ((s0_ == null || (s0_.next) == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Removes one entry by identity under the lock.
         */
        void removeNonExistantAttrEntry(Object removeNonExistantAttrEntry_) {
            Lock lock = getLock();
            lock.lock();
            try {
                RemoveNonExistantAttrData prev = null;
                RemoveNonExistantAttrData cur = this.removeNonExistantAttrCache;
                while (cur != null) {
                    if (cur == removeNonExistantAttrEntry_) {
                        if (prev == null) {
                            this.removeNonExistantAttrCache = cur.next;
                        } else {
                            prev.next = cur.next;
                        }
                        break;
                    }
                    prev = cur;
                    cur = cur.next;
                }
                // The cache bit is cleared when no entries remain.
                if (this.removeNonExistantAttrCache == null) {
                    this.stateBits = this.stateBits & 0xfffffffe;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * Builds a new node with zero state.
         */
        public static RemoveDimPropertyAccessNode create() {
            return new RemoveDimPropertyAccessNodeGen();
        }

        /**
         * One cached shape for this node.
         */
        @GeneratedBy(RemoveDimPropertyAccessNode.class)
        private static final class RemoveNonExistantAttrData {

            @CompilerDirectives.CompilationFinal RemoveNonExistantAttrData next;
            @CompilerDirectives.CompilationFinal Shape shape;
            @CompilerDirectives.CompilationFinal Location location;
            @CompilerDirectives.CompilationFinal Assumption assumption;

            RemoveNonExistantAttrData(RemoveNonExistantAttrData next) {
                this.next = next;
            }
        }
    }

    // Cached removal for RemoveRowNamesPropertyAccessNode, following the enclosing node's scheme.
    @GeneratedBy(RemoveRowNamesPropertyAccessNode.class)
    public static final class RemoveRowNamesPropertyAccessNodeGen extends RemoveRowNamesPropertyAccessNode {

        /**
         * Bit 0 marks cached shapes active, bit 1 the fallback.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;

        /**
         * This node's cached shapes, newest first.
         */
        @CompilerDirectives.CompilationFinal private RemoveNonExistantAttrData removeNonExistantAttrCache;

        private RemoveRowNamesPropertyAccessNodeGen() {
        }

        /**
         * Checks cached shapes, then the fallback; otherwise specializes.
         */
        @Override
        @ExplodeLoop
        public void execute(DynamicObject value) {
            int stateBits = this.stateBits;
            if (stateBits != 0 /* is not uninitialized */) {
                if ((stateBits & 0b1) != 0 /* is-active removeNonExistantAttr(DynamicObject, Shape, Location) */) {
                    RemoveNonExistantAttrData s0_ = this.removeNonExistantAttrCache;
                    while (s0_ != null) {
                        // A stale assumption sends this call back through executeAndSpecialize
                        // after the entry is unlinked.
                        if (!Assumption.isValidAssumption(s0_.assumption)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeNonExistantAttrEntry(s0_);
                            executeAndSpecialize(value);
                            return;
                        } else if (PropertyAccessNode.shapeCheck(s0_.shape, value)) {
                            assert (s0_.location == null);
                            this.removeNonExistantAttr(value, s0_.shape, s0_.location);
                            return;
                        }
                        s0_ = s0_.next;
                    }
                }
                if ((stateBits & 0b10) != 0 /* is-active removeAttrFallback(DynamicObject) */) {
                    this.removeAttrFallback(value);
                    return;
                }
            }
            // Nothing active covers this object, so compiled code is invalidated before
            // specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(value);
        }

        /**
         * Under getLock(), picks a cached shape or the fallback and records the choice; the
         * removal itself runs unlocked.
         */
        private void executeAndSpecialize(DynamicObject value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int stateBits = this.stateBits;
            int exclude = this.excludeBits;
            int oldState = stateBits;
            int oldExclude = exclude;
            int oldCacheCount = (stateBits == 0 ? 0 : countCaches());
            try {
                if (exclude == 0 /* is not any exclude() */) {
                    int cacheCount = 0;
                    RemoveNonExistantAttrData s0_ = this.removeNonExistantAttrCache;
                    if ((stateBits & 0b1) != 0 /* is-active removeNonExistantAttr(DynamicObject, Shape, Location) */) {
                        while (s0_ != null) {
                            // The walk stops at the first usable entry.
                            if ((PropertyAccessNode.shapeCheck(s0_.shape, value))) {
                                assert (s0_.location == null);
                                if (s0_.assumption == null || Assumption.isValidAssumption(s0_.assumption)) {
                                    break;
                                }
                            }
                            s0_ = s0_.next;
                            cacheCount++;
                        }
                    }
                    if (s0_ == null) {
                        {
                            Shape shape = PropertyAccessNode.lookupShape(value);
                            if ((PropertyAccessNode.shapeCheck(shape, value))) {
                                // The name looked up comes from the base class.
                                Location location = PropertyAccessNode.lookupLocation(shape, getPropertyName());
                                if (location == null) {
                                    Assumption assumption = shape.getValidAssumption();
                                    // Needs a valid assumption and a free cache slot.
                                    if (Assumption.isValidAssumption(assumption) && (cacheCount < DSLConfig.getCacheSize(3))) {
                                        s0_ = new RemoveNonExistantAttrData(this.removeNonExistantAttrCache);
                                        s0_.shape = shape;
                                        s0_.location = location;
                                        s0_.assumption = assumption;
                                        this.removeNonExistantAttrCache = s0_;
                                        stateBits = (stateBits & 0xfffffffe) | 0b1 /* add-active removeNonExistantAttr(DynamicObject, Shape, Location) */;
                                        this.stateBits = stateBits;
                                    }
                                }
                            }
                        }
                    }
                    // Releases the lock before the cached removal.
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        this.removeNonExistantAttr(value, s0_.shape, s0_.location);
                        return;
                    }
                }
                {
                    // Excludes the cache for good and switches to the fallback.
                    this.excludeBits = exclude = exclude | 0b1 /* add-exclude exclude() */;
                    this.removeNonExistantAttrCache = null;
                    stateBits = (stateBits & 0xfffffffe) /* remove-active removeNonExistantAttr(DynamicObject, Shape, Location) */;
                    stateBits = (stateBits & 0xfffffffd) | 0b10 /* add-active removeAttrFallback(DynamicObject) */;
                    this.stateBits = stateBits;
                    lock.unlock();
                    hasLock = false;
                    this.removeAttrFallback(value);
                }
            } finally {
                // Only previously specialized nodes are checked for polymorphism.
                if (oldState != 0 || oldExclude != 0) {
                    checkForPolymorphicSpecialize(oldState, oldExclude, oldCacheCount);
                }
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        private void checkForPolymorphicSpecialize(int oldState, int oldExclude, int oldCacheCount) {
            int stateBits = this.stateBits;
            int excludeBits = this.excludeBits;
            // A change in either bit set, or a bigger cache, is reported.
            if (((oldState ^ stateBits) | (oldExclude ^ excludeBits)) != 0 || oldCacheCount < countCaches()) {
                reportPolymorphicSpecialize();
            }
        }

        private int countCaches() {
            int count = 0;
            RemoveNonExistantAttrData s0_ = this.removeNonExistantAttrCache;
            while (s0_ != null) {
                count++;
                s0_ = s0_.next;
            }
            return count;
        }

        public NodeCost getCost() {
            int stateBits = this.stateBits;
            if (stateBits == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Single-bit state with at most one entry is monomorphic.
                if ((stateBits & (stateBits - 1)) == 0) {
                    RemoveNonExistantAttrData s0_ = this.removeNonExistantAttrCache;
                    if ((s0_ == null || (s0_.next) == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Unlinks the given entry under the lock.
         */
        void removeNonExistantAttrEntry(Object removeNonExistantAttrEntry_) {
            Lock lock = getLock();
            lock.lock();
            try {
                RemoveNonExistantAttrData prev = null;
                RemoveNonExistantAttrData cur = this.removeNonExistantAttrCache;
                while (cur != null) {
                    if (cur == removeNonExistantAttrEntry_) {
                        if (prev == null) {
                            this.removeNonExistantAttrCache = cur.next;
                        } else {
                            prev.next = cur.next;
                        }
                        break;
                    }
                    prev = cur;
                    cur = cur.next;
                }
                // Clears the cache bit when the list is empty.
                if (this.removeNonExistantAttrCache == null) {
                    this.stateBits = this.stateBits & 0xfffffffe;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * New node per call.
         */
        public static RemoveRowNamesPropertyAccessNode create() {
            return new RemoveRowNamesPropertyAccessNodeGen();
        }

        /**
         * Entry type for this node's cache.
         */
        @GeneratedBy(RemoveRowNamesPropertyAccessNode.class)
        private static final class RemoveNonExistantAttrData {

            @CompilerDirectives.CompilationFinal RemoveNonExistantAttrData next;
            @CompilerDirectives.CompilationFinal Shape shape;
            @CompilerDirectives.CompilationFinal Location location;
            @CompilerDirectives.CompilationFinal Assumption assumption;

            RemoveNonExistantAttrData(RemoveNonExistantAttrData next) {
                this.next = next;
            }
        }
    }

    // Cached removal for RemoveNamesPropertyAccessNode, with the same fast path and fallback as
    // the enclosing node.
    @GeneratedBy(RemoveNamesPropertyAccessNode.class)
    public static final class RemoveNamesPropertyAccessNodeGen extends RemoveNamesPropertyAccessNode {

        /**
         * Bit 0 for cached shapes, bit 1 for the fallback; zero before the first call.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;

        /**
         * This node's list of cached shapes.
         */
        @CompilerDirectives.CompilationFinal private RemoveNonExistantAttrData removeNonExistantAttrCache;

        private RemoveNamesPropertyAccessNodeGen() {
        }

        /**
         * Uses a cached shape or the fallback; anything else is respecialized.
         */
        @Override
        @ExplodeLoop
        public void execute(DynamicObject value) {
            int stateBits = this.stateBits;
            if (stateBits != 0 /* is not uninitialized */) {
                if ((stateBits & 0b1) != 0 /* is-active removeNonExistantAttr(DynamicObject, Shape, Location) */) {
                    RemoveNonExistantAttrData s0_ = this.removeNonExistantAttrCache;
                    while (s0_ != null) {
                        // A stale entry is removed, then this object is specialized again.
                        if (!Assumption.isValidAssumption(s0_.assumption)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeNonExistantAttrEntry(s0_);
                            executeAndSpecialize(value);
                            return;
                        } else if (PropertyAccessNode.shapeCheck(s0_.shape, value)) {
                            assert (s0_.location == null);
                            this.removeNonExistantAttr(value, s0_.shape, s0_.location);
                            return;
                        }
                        s0_ = s0_.next;
                    }
                }
                if ((stateBits & 0b10) != 0 /* is-active removeAttrFallback(DynamicObject) */) {
                    this.removeAttrFallback(value);
                    return;
                }
            }
            // No active specialization matched, so the interpreter takes over.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(value);
        }

        /**
         * Specializes under getLock() and runs the chosen removal after releasing it.
         */
        private void executeAndSpecialize(DynamicObject value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int stateBits = this.stateBits;
            int exclude = this.excludeBits;
            int oldState = stateBits;
            int oldExclude = exclude;
            int oldCacheCount = (stateBits == 0 ? 0 : countCaches());
            try {
                if (exclude == 0 /* is not any exclude() */) {
                    int cacheCount = 0;
                    RemoveNonExistantAttrData s0_ = this.removeNonExistantAttrCache;
                    if ((stateBits & 0b1) != 0 /* is-active removeNonExistantAttr(DynamicObject, Shape, Location) */) {
                        while (s0_ != null) {
                            // Reuses the first entry that matches and whose assumption is null or
                            // valid.
                            if ((PropertyAccessNode.shapeCheck(s0_.shape, value))) {
                                assert (s0_.location == null);
                                if (s0_.assumption == null || Assumption.isValidAssumption(s0_.assumption)) {
                                    break;
                                }
                            }
                            s0_ = s0_.next;
                            cacheCount++;
                        }
                    }
                    if (s0_ == null) {
                        {
                            Shape shape = PropertyAccessNode.lookupShape(value);
                            if ((PropertyAccessNode.shapeCheck(shape, value))) {
                                // Looks up the property named by getPropertyName() in the object's
                                // shape.
                                Location location = PropertyAccessNode.lookupLocation(shape, getPropertyName());
                                if (location == null) {
                                    Assumption assumption = shape.getValidAssumption();
                                    // Adds an entry only for a valid shape with room in the cache.
                                    if (Assumption.isValidAssumption(assumption) && (cacheCount < DSLConfig.getCacheSize(3))) {
                                        s0_ = new RemoveNonExistantAttrData(this.removeNonExistantAttrCache);
                                        s0_.shape = shape;
                                        s0_.location = location;
                                        s0_.assumption = assumption;
                                        this.removeNonExistantAttrCache = s0_;
                                        stateBits = (stateBits & 0xfffffffe) | 0b1 /* add-active removeNonExistantAttr(DynamicObject, Shape, Location) */;
                                        this.stateBits = stateBits;
                                    }
                                }
                            }
                        }
                    }
                    // The cached removal runs with the lock released.
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        this.removeNonExistantAttr(value, s0_.shape, s0_.location);
                        return;
                    }
                }
                {
                    // Permanently swaps the shape cache for the fallback.
                    this.excludeBits = exclude = exclude | 0b1 /* add-exclude exclude() */;
                    this.removeNonExistantAttrCache = null;
                    stateBits = (stateBits & 0xfffffffe) /* remove-active removeNonExistantAttr(DynamicObject, Shape, Location) */;
                    stateBits = (stateBits & 0xfffffffd) | 0b10 /* add-active removeAttrFallback(DynamicObject) */;
                    this.stateBits = stateBits;
                    lock.unlock();
                    hasLock = false;
                    this.removeAttrFallback(value);
                }
            } finally {
                // Nodes leaving the uninitialized state are not reported.
                if (oldState != 0 || oldExclude != 0) {
                    checkForPolymorphicSpecialize(oldState, oldExclude, oldCacheCount);
                }
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        private void checkForPolymorphicSpecialize(int oldState, int oldExclude, int oldCacheCount) {
            int stateBits = this.stateBits;
            int excludeBits = this.excludeBits;
            // Reports when bits changed or the cache grew.
            if (((oldState ^ stateBits) | (oldExclude ^ excludeBits)) != 0 || oldCacheCount < countCaches()) {
                reportPolymorphicSpecialize();
            }
        }

        private int countCaches() {
            int count = 0;
            RemoveNonExistantAttrData s0_ = this.removeNonExistantAttrCache;
            while (s0_ != null) {
                count++;
                s0_ = s0_.next;
            }
            return count;
        }

        public NodeCost getCost() {
            int stateBits = this.stateBits;
            if (stateBits == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Monomorphic means one set bit and no more than one entry.
                if ((stateBits & (stateBits - 1)) == 0) {
                    RemoveNonExistantAttrData s0_ = this.removeNonExistantAttrCache;
                    if ((s0_ == null || (s0_.next) == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Removes one entry by identity under the lock.
         */
        void removeNonExistantAttrEntry(Object removeNonExistantAttrEntry_) {
            Lock lock = getLock();
            lock.lock();
            try {
                RemoveNonExistantAttrData prev = null;
                RemoveNonExistantAttrData cur = this.removeNonExistantAttrCache;
                while (cur != null) {
                    if (cur == removeNonExistantAttrEntry_) {
                        if (prev == null) {
                            this.removeNonExistantAttrCache = cur.next;
                        } else {
                            prev.next = cur.next;
                        }
                        break;
                    }
                    prev = cur;
                    cur = cur.next;
                }
                // Clears bit 0 once the list is empty.
                if (this.removeNonExistantAttrCache == null) {
                    this.stateBits = this.stateBits & 0xfffffffe;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * Each call returns a new node.
         */
        public static RemoveNamesPropertyAccessNode create() {
            return new RemoveNamesPropertyAccessNodeGen();
        }

        /**
         * Entry type holding one cached shape.
         */
        @GeneratedBy(RemoveNamesPropertyAccessNode.class)
        private static final class RemoveNonExistantAttrData {

            @CompilerDirectives.CompilationFinal RemoveNonExistantAttrData next;
            @CompilerDirectives.CompilationFinal Shape shape;
            @CompilerDirectives.CompilationFinal Location location;
            @CompilerDirectives.CompilationFinal Assumption assumption;

            RemoveNonExistantAttrData(RemoveNonExistantAttrData next) {
                this.next = next;
            }
        }
    }

    // Cached removal for RemoveGenericPropertyAccessNode, the one variant whose nodes are built
    // with a property name.
    @GeneratedBy(RemoveGenericPropertyAccessNode.class)
    public static final class RemoveGenericPropertyAccessNodeGen extends RemoveGenericPropertyAccessNode {

        /**
         * Bit 0 marks the shape cache, bit 1 the fallback.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;

        /**
         * Cached shapes for this node's property name.
         */
        @CompilerDirectives.CompilationFinal private RemoveNonExistantAttrData removeNonExistantAttrCache;

        /**
         * The name goes to the base class constructor; the shape lookup below reads it back
         * through getPropertyName().
         */
        private RemoveGenericPropertyAccessNodeGen(String propertyName) {
            super(propertyName);
        }

        /**
         * Cached shapes first, then the fallback, then respecialization.
         */
        @Override
        @ExplodeLoop
        public void execute(DynamicObject value) {
            int stateBits = this.stateBits;
            if (stateBits != 0 /* is not uninitialized */) {
                if ((stateBits & 0b1) != 0 /* is-active removeNonExistantAttr(DynamicObject, Shape, Location) */) {
                    RemoveNonExistantAttrData s0_ = this.removeNonExistantAttrCache;
                    while (s0_ != null) {
                        // A stale assumption causes the entry to be removed and the object
                        // respecialized.
                        if (!Assumption.isValidAssumption(s0_.assumption)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeNonExistantAttrEntry(s0_);
                            executeAndSpecialize(value);
                            return;
                        } else if (PropertyAccessNode.shapeCheck(s0_.shape, value)) {
                            assert (s0_.location == null);
                            this.removeNonExistantAttr(value, s0_.shape, s0_.location);
                            return;
                        }
                        s0_ = s0_.next;
                    }
                }
                if ((stateBits & 0b10) != 0 /* is-active removeAttrFallback(DynamicObject) */) {
                    this.removeAttrFallback(value);
                    return;
                }
            }
            // No active case applied, so compiled code is invalidated.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(value);
        }

        /**
         * Under getLock(), reuses or adds a cached shape or moves to the fallback, then runs the
         * removal unlocked.
         */
        private void executeAndSpecialize(DynamicObject value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int stateBits = this.stateBits;
            int exclude = this.excludeBits;
            int oldState = stateBits;
            int oldExclude = exclude;
            int oldCacheCount = (stateBits == 0 ? 0 : countCaches());
            try {
                if (exclude == 0 /* is not any exclude() */) {
                    int cacheCount = 0;
                    RemoveNonExistantAttrData s0_ = this.removeNonExistantAttrCache;
                    if ((stateBits & 0b1) != 0 /* is-active removeNonExistantAttr(DynamicObject, Shape, Location) */) {
                        while (s0_ != null) {
                            // The first matching entry with a null or valid assumption is reused.
                            if ((PropertyAccessNode.shapeCheck(s0_.shape, value))) {
                                assert (s0_.location == null);
                                if (s0_.assumption == null || Assumption.isValidAssumption(s0_.assumption)) {
                                    break;
                                }
                            }
                            s0_ = s0_.next;
                            cacheCount++;
                        }
                    }
                    if (s0_ == null) {
                        {
                            Shape shape = PropertyAccessNode.lookupShape(value);
                            if ((PropertyAccessNode.shapeCheck(shape, value))) {
                                // The lookup uses the name passed to create(String) through
                                // getPropertyName().
                                Location location = PropertyAccessNode.lookupLocation(shape, getPropertyName());
                                if (location == null) {
                                    Assumption assumption = shape.getValidAssumption();
                                    // Adds an entry when the assumption is valid and the cache has
                                    // room.
                                    if (Assumption.isValidAssumption(assumption) && (cacheCount < DSLConfig.getCacheSize(3))) {
                                        s0_ = new RemoveNonExistantAttrData(this.removeNonExistantAttrCache);
                                        s0_.shape = shape;
                                        s0_.location = location;
                                        s0_.assumption = assumption;
                                        this.removeNonExistantAttrCache = s0_;
                                        stateBits = (stateBits & 0xfffffffe) | 0b1 /* add-active removeNonExistantAttr(DynamicObject, Shape, Location) */;
                                        this.stateBits = stateBits;
                                    }
                                }
                            }
                        }
                    }
                    // The lock is released before the removal.
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        this.removeNonExistantAttr(value, s0_.shape, s0_.location);
                        return;
                    }
                }
                {
                    // The fallback takes over permanently.
                    this.excludeBits = exclude = exclude | 0b1 /* add-exclude exclude() */;
                    this.removeNonExistantAttrCache = null;
                    stateBits = (stateBits & 0xfffffffe) /* remove-active removeNonExistantAttr(DynamicObject, Shape, Location) */;
                    stateBits = (stateBits & 0xfffffffd) | 0b10 /* add-active removeAttrFallback(DynamicObject) */;
                    this.stateBits = stateBits;
                    lock.unlock();
                    hasLock = false;
                    this.removeAttrFallback(value);
                }
            } finally {
                // Only a node that was already specialized is checked.
                if (oldState != 0 || oldExclude != 0) {
                    checkForPolymorphicSpecialize(oldState, oldExclude, oldCacheCount);
                }
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        private void checkForPolymorphicSpecialize(int oldState, int oldExclude, int oldCacheCount) {
            int stateBits = this.stateBits;
            int excludeBits = this.excludeBits;
            // Reports changed bits or cache growth.
            if (((oldState ^ stateBits) | (oldExclude ^ excludeBits)) != 0 || oldCacheCount < countCaches()) {
                reportPolymorphicSpecialize();
            }
        }

        private int countCaches() {
            int count = 0;
            RemoveNonExistantAttrData s0_ = this.removeNonExistantAttrCache;
            while (s0_ != null) {
                count++;
                s0_ = s0_.next;
            }
            return count;
        }

        public NodeCost getCost() {
            int stateBits = this.stateBits;
            if (stateBits == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                // Single-bit state with at most one entry is monomorphic.
                if ((stateBits & (stateBits - 1)) == 0) {
                    RemoveNonExistantAttrData s0_ = this.removeNonExistantAttrCache;
                    if ((s0_ == null || (s0_.next) == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Unlinks one stale entry under the lock.
         */
        void removeNonExistantAttrEntry(Object removeNonExistantAttrEntry_) {
            Lock lock = getLock();
            lock.lock();
            try {
                RemoveNonExistantAttrData prev = null;
                RemoveNonExistantAttrData cur = this.removeNonExistantAttrCache;
                while (cur != null) {
                    if (cur == removeNonExistantAttrEntry_) {
                        if (prev == null) {
                            this.removeNonExistantAttrCache = cur.next;
                        } else {
                            prev.next = cur.next;
                        }
                        break;
                    }
                    prev = cur;
                    cur = cur.next;
                }
                // Clears the cache bit when no entries remain.
                if (this.removeNonExistantAttrCache == null) {
                    this.stateBits = this.stateBits & 0xfffffffe;
                }
            } finally {
                lock.unlock();
            }
        }

        /**
         * Builds an uninitialized node for the given property name.
         */
        public static RemoveGenericPropertyAccessNode create(String propertyName) {
            return new RemoveGenericPropertyAccessNodeGen(propertyName);
        }

        /**
         * Entry type for this node's cache.
         */
        @GeneratedBy(RemoveGenericPropertyAccessNode.class)
        private static final class RemoveNonExistantAttrData {

            @CompilerDirectives.CompilationFinal RemoveNonExistantAttrData next;
            @CompilerDirectives.CompilationFinal Shape shape;
            @CompilerDirectives.CompilationFinal Location location;
            @CompilerDirectives.CompilationFinal Assumption assumption;

            RemoveNonExistantAttrData(RemoveNonExistantAttrData next) {
                this.next = next;
            }
        }
    }
}
