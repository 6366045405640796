/*
 * Provides three executable nodes that read, write and test for a named slot on an R object, each
 * dispatching to methods of its Slot superclass. Every node keeps a bit set of active paths, a bit
 * set of excluded paths and a short linked list of cached interned slot names. The fast execute
 * method matches the name against that list or uses the uncached path. Anything it cannot handle
 * drops to the interpreter and to executeAndSpecialize, which updates the state under the node
 * lock and then performs the call. Once a node gives up the cached path, it never turns it back
 * on.
 */
package com.oracle.truffle.r.library.methods;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Slot.class)
public final class SlotFactory {

    /**
     * Implements slot reading; the two node classes below follow the same caching and fallback
     * rules.
     */
    @GeneratedBy(Slot.R_getSlot.class)
    public static final class R_getSlotNodeGen extends Slot.R_getSlot {

        /**
         * Bit 0 marks the per-name cached path as active and bit 1 the uncached getSlot path; zero
         * means the node has never run. These fields are compilation-final, so compiled code
         * treats them as constants, and any change must first invalidate that code.
         */
        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        /**
         * Bit 0 set means the cached path is excluded; nothing in this class clears it.
         */
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;

        /**
         * Head of a list of at most three cached names, newest first; executeAndSpecialize
         * prepends to it under the lock.
         */
        @CompilerDirectives.CompilationFinal private GetSlotCachedData getSlotCachedCache;

        private R_getSlotNodeGen() {
        }

        /**
         * Reads the state once so every check sees one value. The cache walk is unrolled, which
         * works because compiled code treats the list as constant. A name equal to a cached entry
         * goes to getSlotCached with that entry's interned name; otherwise the uncached path is
         * used if it is active.
         */
        @Override
        @ExplodeLoop
        public Object execute(final Object target, final Object name) {
            final int state = stateBits;
            if (state != 0 /* 0b0000 */ && name instanceof String) {
                final String nameCast1 = (String) name;
                if ((state & 0b0001) != 0 /* is-active getSlotCached(Object, String, String) */) {
                    for (GetSlotCachedData cached = getSlotCachedCache; cached != null; cached = cached.next) {
                        if (nameCast1.equals(cached.cachedInternedName)) {
                            return getSlotCached(target, nameCast1, cached.cachedInternedName);
                        }
                    }
                }
                if ((state & 0b0010) != 0 /* is-active getSlot(Object, String) */) {
                    return getSlot(target, nameCast1);
                }
            }
            // Reached when the node is uninitialized, the name is not a String, or no active path
            // matched; compiled code is discarded before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(target, name);
        }

        /**
         * Holds the node lock while reading and updating stateBits, excludeBits and the cache, so
         * concurrent specializations do not overwrite each other's changes.
         */
        private Object executeAndSpecialize(final Object target, final Object name) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = stateBits;
            int exclude = excludeBits;
            try {
                if (name instanceof String) {
                    final String name_ = (String) name;
                    // Skipped once the cached path is excluded, so such a node goes straight to
                    // the uncached path.
                    if ((exclude & 0b0001) == 0 /* does-not-contain-slow-path getSlot(Object, String) */) {
                        int count0_ = 0;
                        GetSlotCachedData cached_ = getSlotCachedCache;
                        if ((state & 0b0001) != 0 /* is-active getSlotCached(Object, String, String) */) {
                            // When no entry matches, count0_ ends equal to the list length.
                            while (cached_ != null) {
                                if (name_.equals(cached_.cachedInternedName)) {
                                    break;
                                }
                                cached_ = cached_.next;
                                count0_++;
                            }
                        }
                        if (cached_ == null) {
                            // Only a name that equals its interned form is cached; any other name
                            // sends the node to the uncached path.
                            String internedName__ = Slot.R_getSlot.getInternedName(name_);
                            if (name_.equals(internedName__)) {
                                // Caps the cache at three entries. With "a", "b" and "c" cached, a
                                // fourth name "d" walks three entries and leaves count0_ at 3, so
                                // nothing is added and control falls to the exclusion below.
                                if (count0_ < (3)) {
                                    cached_ = new GetSlotCachedData(getSlotCachedCache);
                                    cached_.cachedInternedName = internedName__;
                                    getSlotCachedCache = cached_;
                                    state = state | 0b0001 /* add-active getSlotCached(Object, String, String) */;
                                    stateBits = state;
                                }
                            }
                        }
                        if (cached_ != null) {
                            // Releases the lock before calling the slot code and clears hasLock so
                            // the finally block does not unlock a second time.
                            lock.unlock();
                            hasLock = false;
                            return getSlotCached(target, name_, cached_.cachedInternedName);
                        }
                    }
                    // Excludes the cached path, drops the list and leaves only the uncached path
                    // active, so names cached earlier are also served by getSlot from now on.
                    exclude = exclude | 0b0001 /* add-excluded getSlotCached(Object, String, String) */;
                    excludeBits = exclude;
                    getSlotCachedCache = null;
                    state = state & 0xfffffffe /* remove-active getSlotCached(Object, String, String) */;
                    stateBits = state | 0b0010;
                    lock.unlock();
                    hasLock = false;
                    return getSlot(target, name_);
                }
                // Only a non-String name reaches here; the node array holds one null entry per
                // argument.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, target, name);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * A zero state means uninitialized, and state & (state - 1) is zero only when exactly one
         * bit is set. For example, 0b0010 gives MONOMORPHIC, 0b0001 with one cached name gives
         * MONOMORPHIC, and 0b0001 with two cached names gives POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            final int state = stateBits;
            if (state == 0 /* 0b0000 */) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    if (((state & (0b0010))) != 0) /* is-active  */ {
                        return NodeCost.MONOMORPHIC;
                    } else if (getSlotCachedCache == null || getSlotCachedCache.next == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * The constructor is private, so nodes are created only through this method.
         */
        public static Slot.R_getSlot create() {
            return new R_getSlotNodeGen();
        }

        /**
         * One cache entry; next points to the entry added before it.
         */
        @GeneratedBy(Slot.R_getSlot.class)
        private static final class GetSlotCachedData {

            @CompilerDirectives.CompilationFinal GetSlotCachedData next;
            @CompilerDirectives.CompilationFinal String cachedInternedName;

            GetSlotCachedData(GetSlotCachedData next) {
                this.next = next;
            }
        }
    }

    /**
     * Writes a slot using the same caching and fallback rules as R_getSlotNodeGen; value is passed
     * unchanged to whichever path runs.
     */
    @GeneratedBy(Slot.R_setSlot.class)
    public static final class R_setSlotNodeGen extends Slot.R_setSlot {

        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;

        /**
         * Holds at most three names, newest first, and is emptied for good once the cached path is
         * excluded.
         */
        @CompilerDirectives.CompilationFinal private SetSlotCachedData setSlotCachedCache;

        private R_setSlotNodeGen() {
        }

        @Override
        @ExplodeLoop
        public Object execute(final Object target, final Object name, final Object value) {
            final int state = stateBits;
            if (state != 0 /* 0b0000 */ && name instanceof String) {
                final String nameCast1 = (String) name;
                if ((state & 0b0001) != 0 /* is-active setSlotCached(Object, String, Object, String) */) {
                    for (SetSlotCachedData cached = setSlotCachedCache; cached != null; cached = cached.next) {
                        if (nameCast1.equals(cached.cachedInternedName)) {
                            return setSlotCached(target, nameCast1, value, cached.cachedInternedName);
                        }
                    }
                }
                if ((state & 0b0010) != 0 /* is-active setSlot(Object, String, Object) */) {
                    return setSlot(target, nameCast1, value);
                }
            }
            // Reached when the node is uninitialized, the name is not a String, or no active path
            // matched.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(target, name, value);
        }

        private Object executeAndSpecialize(final Object target, final Object name, final Object value) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = stateBits;
            int exclude = excludeBits;
            try {
                if (name instanceof String) {
                    final String name_ = (String) name;
                    // Once bit 0 of the exclude bits is set, every call goes to setSlot.
                    if ((exclude & 0b0001) == 0 /* does-not-contain-slow-path setSlot(Object, String, Object) */) {
                        int count1 = 0;
                        SetSlotCachedData cached = setSlotCachedCache;
                        if ((state & 0b0001) != 0 /* is-active setSlotCached(Object, String, Object, String) */) {
                            while (cached != null) {
                                if (name_.equals(cached.cachedInternedName)) {
                                    break;
                                }
                                cached = cached.next;
                                count1++;
                            }
                        }
                        if (cached == null) {
                            String internedName__ = Slot.R_setSlot.getInternedName(name_);
                            if (name_.equals(internedName__)) {
                                // Same cap of three cached names; a fourth distinct name switches
                                // the node to the uncached path.
                                if (count1 < (3)) {
                                    cached = new SetSlotCachedData(setSlotCachedCache);
                                    cached.cachedInternedName = internedName__;
                                    setSlotCachedCache = cached;
                                    state = state | 0b0001 /* add-active setSlotCached(Object, String, Object, String) */;
                                    stateBits = state;
                                }
                            }
                        }
                        if (cached != null) {
                            // Unlocks before the write so the slot code runs without holding the
                            // node lock.
                            lock.unlock();
                            hasLock = false;
                            return setSlotCached(target, name_, value, cached.cachedInternedName);
                        }
                    }
                    // After this, setSlotCached is never selected again for this node.
                    exclude = exclude | 0b0001 /* add-excluded setSlotCached(Object, String, Object, String) */;
                    excludeBits = exclude;
                    setSlotCachedCache = null;
                    state = state & 0xfffffffe /* remove-active setSlotCached(Object, String, Object, String) */;
                    stateBits = state | 0b0010;
                    lock.unlock();
                    hasLock = false;
                    return setSlot(target, name_, value);
                }
                // Three null entries, one for each of target, name and value.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null, null}, target, name, value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same cost rule as the reading node: a single active path with at most one cached name is
         * MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            final int state = stateBits;
            if (state == 0 /* 0b0000 */) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    if (((state & (0b0010))) != 0) /* is-active  */ {
                        return NodeCost.MONOMORPHIC;
                    } else if (setSlotCachedCache == null || setSlotCachedCache.next == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        public static Slot.R_setSlot create() {
            return new R_setSlotNodeGen();
        }

        @GeneratedBy(Slot.R_setSlot.class)
        private static final class SetSlotCachedData {

            @CompilerDirectives.CompilationFinal SetSlotCachedData next;
            @CompilerDirectives.CompilationFinal String cachedInternedName;

            SetSlotCachedData(SetSlotCachedData next) {
                this.next = next;
            }
        }
    }

    /**
     * Tests whether a slot exists using the same caching and fallback rules; its result comes
     * straight from hasSlotCached or hasSlot.
     */
    @GeneratedBy(Slot.R_hasSlot.class)
    public static final class R_hasSlotNodeGen extends Slot.R_hasSlot {

        @CompilerDirectives.CompilationFinal private volatile int stateBits;
        @CompilerDirectives.CompilationFinal private volatile int excludeBits;

        /**
         * Holds at most three names, newest first, and is emptied for good once the cached path is
         * excluded.
         */
        @CompilerDirectives.CompilationFinal private HasSlotCachedData hasSlotCachedCache;

        private R_hasSlotNodeGen() {
        }

        @Override
        @ExplodeLoop
        public Object execute(final Object target, final Object name) {
            final int state = stateBits;
            if (state != 0 /* 0b0000 */ && name instanceof String) {
                final String nameCast1 = (String) name;
                if ((state & 0b0001) != 0 /* is-active hasSlotCached(Object, String, String) */) {
                    for (HasSlotCachedData cached = hasSlotCachedCache; cached != null; cached = cached.next) {
                        if (nameCast1.equals(cached.cachedInternedName)) {
                            return hasSlotCached(target, nameCast1, cached.cachedInternedName);
                        }
                    }
                }
                if ((state & 0b0010) != 0 /* is-active hasSlot(Object, String) */) {
                    return hasSlot(target, nameCast1);
                }
            }
            // Reached when the node is uninitialized, the name is not a String, or no active path
            // matched.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(target, name);
        }

        private Object executeAndSpecialize(final Object target, final Object name) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            int state = stateBits;
            int exclude = excludeBits;
            try {
                if (name instanceof String) {
                    final String name_ = (String) name;
                    if ((exclude & 0b0001) == 0 /* does-not-contain-slow-path hasSlot(Object, String) */) {
                        // When no entry matches, count1 ends equal to the list length and decides
                        // whether a fourth entry is refused.
                        int count1 = 0;
                        HasSlotCachedData cached = hasSlotCachedCache;
                        if ((state & 0b0001) != 0 /* is-active hasSlotCached(Object, String, String) */) {
                            while (cached != null) {
                                if (name_.equals(cached.cachedInternedName)) {
                                    break;
                                }
                                cached = cached.next;
                                count1++;
                            }
                        }
                        if (cached == null) {
                            // Only a name that equals its interned form is cached.
                            String internedName__ = Slot.R_hasSlot.getInternedName(name_);
                            if (name_.equals(internedName__)) {
                                if (count1 < (3)) {
                                    cached = new HasSlotCachedData(hasSlotCachedCache);
                                    cached.cachedInternedName = internedName__;
                                    hasSlotCachedCache = cached;
                                    state = state | 0b0001 /* add-active hasSlotCached(Object, String, String) */;
                                    stateBits = state;
                                }
                            }
                        }
                        // Either a matching entry or a newly added one; the lock is released
                        // before the call.
                        if (cached != null) {
                            lock.unlock();
                            hasLock = false;
                            return hasSlotCached(target, name_, cached.cachedInternedName);
                        }
                    }
                    // Excludes the cached path, drops the list and leaves only hasSlot active.
                    exclude = exclude | 0b0001 /* add-excluded hasSlotCached(Object, String, String) */;
                    excludeBits = exclude;
                    hasSlotCachedCache = null;
                    state = state & 0xfffffffe /* remove-active hasSlotCached(Object, String, String) */;
                    stateBits = state | 0b0010;
                    lock.unlock();
                    hasLock = false;
                    return hasSlot(target, name_);
                }
                // Only a non-String name reaches here; the node array holds one null entry per
                // argument.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, target, name);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * A state of 0b0001 with two or three cached names counts as POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            final int state = stateBits;
            if (state == 0 /* 0b0000 */) {
                return NodeCost.UNINITIALIZED;
            } else {
                if ((state & (state - 1)) == 0 /* is-single-active  */) {
                    if (((state & (0b0010))) != 0) /* is-active  */ {
                        return NodeCost.MONOMORPHIC;
                    } else if (hasSlotCachedCache == null || hasSlotCachedCache.next == null) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        public static Slot.R_hasSlot create() {
            return new R_hasSlotNodeGen();
        }

        /**
         * One cache entry; next points to the entry added before it.
         */
        @GeneratedBy(Slot.R_hasSlot.class)
        private static final class HasSlotCachedData {

            @CompilerDirectives.CompilationFinal HasSlotCachedData next;
            @CompilerDirectives.CompilationFinal String cachedInternedName;

            HasSlotCachedData(HasSlotCachedData next) {
                this.next = next;
            }
        }
    }
}
