/*
 * Sets or removes one hidden property, stored under SetHiddenAttrsProperty.KEY, on the attributes
 * object of an RAttributable. A pair-list value is stored and an RNull value removes the property;
 * any other value type is rejected. The cached node keeps per-shape entry lists: one where the
 * property already exists, one where adding it moves the shape to a new shape, and one for
 * removal. Each entry is guarded by the shape's valid assumption. When a list cannot serve a call,
 * the node falls back to the generic set or remove path for good. The state and exclude bit sets
 * record which paths are live, and every change to them or to the lists is made under the node
 * lock.
 */
package com.oracle.truffle.r.runtime.data.nodes.attributes;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.object.Location;
import com.oracle.truffle.api.object.Shape;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.RAttributable;
import com.oracle.truffle.r.runtime.data.RBaseObject;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RPairList;

import java.util.concurrent.locks.Lock;

@GeneratedBy(SetHiddenAttrsProperty.class)
public final class SetHiddenAttrsPropertyNodeGen extends SetHiddenAttrsProperty {

    /**
     * Shared instance returned by getUncached; it holds no caches, so one object serves all
     * callers.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit set of active paths: bit 0 set-existing, bit 1 set-new, bit 2 set-generic, bit 3
     * remove-cached, bit 4 remove-generic. Zero means no call has specialized the node yet.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit set of cached paths that were given up: bit 0 set-existing, bit 1 set-new, bit 2
     * remove-cached. Once a bit is set, that path's list is never filled again.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Head of the linked list of shapes that already hold the key; new entries are pushed at the
     * head.
     */
    @CompilationFinal private SetExistingCachedData setExistingCachedCache;
    /**
     * Head of the list of shapes lacking the key, each paired with the shape that results from
     * adding it.
     */
    @CompilationFinal private SetNewCachedData setNewCachedCache;
    /**
     * Head of the list of shapes used for removal, whether or not they hold the key.
     */
    @CompilationFinal private RemoveCachedData removeCachedCache;

    private SetHiddenAttrsPropertyNodeGen() {
    }

    /**
     * Fast path: it only reads the bits and lists and never adds entries. On any miss or stale
     * entry it hands over to executeAndSpecialize.
     */
    @Override
    @ExplodeLoop
    public Object execute(RAttributable arg0, Object arg1) {
        int state_ = stateBits;
        // With no active bit set, no path has been chosen yet, so control goes straight to
        // specialization below.
        if (state_ != 0 /* is-active */) {
            // The pair-list paths are tried in fixed order: existing-property entries, then
            // new-property entries, then the generic setter.
            if ((state_ & 0b111) != 0 /* is-active setExistingCached(RAttributable, RPairList) || setNewCached(RAttributable, RPairList) || setGeneric(RAttributable, RPairList) */ && arg1 instanceof RPairList) {
                RPairList arg1_ = (RPairList) arg1;
                if ((state_ & 0b1) != 0 /* is-active setExistingCached(RAttributable, RPairList) */) {
                    SetExistingCachedData s0_ = setExistingCachedCache;
                    while (s0_ != null) {
                        // A shape whose assumption has been invalidated must not be used again.
                        // Its entry is unlinked under the lock, and the call is redone through
                        // specialization so a fresh entry or the generic path can be picked.
                        if (!Assumption.isValidAssumption(s0_.assumption0)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeSetExistingCached(s0_);
                            return executeAndSpecialize(arg0, arg1_);
                        }
                        // Entries match by shape identity of the attributes object; a non-matching
                        // entry moves on to the next one in the list.
                        if (PropertyAccessNode.shapeCheck(s0_.shape, arg0.getAttributes())) {
                            assert (s0_.location != null);
                            return SetHiddenAttrsProperty.setExistingCached(arg0, arg1_, s0_.shape, s0_.location);
                        }
                        s0_ = s0_.next;
                    }
                }
                if ((state_ & 0b10) != 0 /* is-active setNewCached(RAttributable, RPairList) */) {
                    SetNewCachedData s1_ = setNewCachedCache;
                    while (s1_ != null) {
                        // Both the old and the new shape must still be valid; if either is not,
                        // the stored transition can no longer be relied on.
                        if (!Assumption.isValidAssumption(s1_.assumption0) || !Assumption.isValidAssumption(s1_.assumption1)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeSetNewCached(s1_);
                            return executeAndSpecialize(arg0, arg1_);
                        }
                        // Only shapes that lacked the key are stored here, which is what the
                        // assertion below restates.
                        if (PropertyAccessNode.shapeCheck(s1_.oldShape, arg0.getAttributes())) {
                            assert (s1_.oldLocation == null);
                            return SetHiddenAttrsProperty.setNewCached(arg0, arg1_, s1_.oldShape, s1_.oldLocation, s1_.newShape, s1_.newLocation);
                        }
                        s1_ = s1_.next;
                    }
                }
                // Reached when no cached entry matched; if the generic path is active it handles
                // every remaining shape.
                if ((state_ & 0b100) != 0 /* is-active setGeneric(RAttributable, RPairList) */) {
                    return SetHiddenAttrsProperty.setGeneric(arg0, arg1_);
                }
            }
            // Removal paths, selected only for an RNull value.
            if ((state_ & 0b11000) != 0 /* is-active removeCached(RAttributable, RNull) || removeGeneric(RAttributable, RNull) */ && arg1 instanceof RNull) {
                RNull arg1_ = (RNull) arg1;
                if ((state_ & 0b1000) != 0 /* is-active removeCached(RAttributable, RNull) */) {
                    RemoveCachedData s2_ = removeCachedCache;
                    while (s2_ != null) {
                        if (!Assumption.isValidAssumption(s2_.assumption0)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeRemoveCached(s2_);
                            return executeAndSpecialize(arg0, arg1_);
                        }
                        // The branch profile stored in the entry is passed along for removeCached
                        // to use.
                        if (PropertyAccessNode.shapeCheck(s2_.shape, arg0.getAttributes())) {
                            return SetHiddenAttrsProperty.removeCached(arg0, arg1_, s2_.existsProfile, s2_.shape, s2_.location);
                        }
                        s2_ = s2_.next;
                    }
                }
                // Once removal has gone generic, this handles every shape.
                if ((state_ & 0b10000) != 0 /* is-active removeGeneric(RAttributable, RNull) */) {
                    return SetHiddenAttrsProperty.removeGeneric(arg0, arg1_);
                }
            }
        }
        // Nothing matched, so compiled code built on the current bits is dropped before the state
        // is changed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0, arg1);
    }

    /**
     * Slow path run under the node lock. It finds or adds a cache entry for the current shape, or
     * gives up on the caches and switches to the generic path. It then performs the operation.
     */
    private RBaseObject executeAndSpecialize(RAttributable arg0, Object arg1) {
        // The lock makes every change to the bits and lists from concurrent callers happen one at
        // a time; reads in execute take no lock.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state_ = stateBits;
        int exclude_ = excludeBits;
        int oldState_ = state_;
        int oldExclude_ = exclude_;
        // The old bits and entry count are taken before any change so the finally block can tell
        // whether this call widened the node.
        int oldCacheCount = oldState_ == 0 ? 0 : countCaches();
        try {
            if (arg1 instanceof RPairList) {
                RPairList arg1Cast_ = (RPairList) arg1;
                if ((exclude_ & 0b1) == 0 /* is-not-excluded setExistingCached(RAttributable, RPairList) */) {
                    int count_ = 0;
                    SetExistingCachedData s0_ = setExistingCachedCache;
                    // Scanning happens only if the path is active. count_ ends as the number of
                    // entries passed over, which is the list length on a full miss.
                    if ((state_ & 0b1) != 0 /* is-active setExistingCached(RAttributable, RPairList) */) {
                        while (s0_ != null) {
                            if (PropertyAccessNode.shapeCheck(s0_.shape, arg0.getAttributes())) {
                                assert (s0_.location != null);
                                // A matching shape with an invalid assumption is skipped, not
                                // reused, so a fresh entry can be made for it.
                                if (s0_.assumption0 == null || Assumption.isValidAssumption(s0_.assumption0)) {
                                    break;
                                }
                            }
                            s0_ = s0_.next;
                            count_++;
                        }
                    }
                    // On a miss, the receiver's current shape is looked up. An entry is made only
                    // if the shape holds the key and is still valid, and only while the list is
                    // shorter than DSLConfig.getCacheSize(3).
                    if (s0_ == null) {
                        // Checkstyle: stop
                        Shape shape = PropertyAccessNode.lookupShape(arg0.getAttributes());
                        if (PropertyAccessNode.shapeCheck(shape, arg0.getAttributes())) {
                            // A null location means the key is absent; this path is then left to
                            // the set-new path below.
                            Location location = PropertyAccessNode.lookupLocation(shape, SetHiddenAttrsProperty.KEY);
                            if (location != null) {
                                Assumption assumption0 = shape.getValidAssumption();
                                if (Assumption.isValidAssumption(assumption0)) {
                                    if (count_ < (DSLConfig.getCacheSize(3))) {
                                        // The new entry takes the current head as its next link,
                                        // so the most recent shape is checked first.
                                        s0_ = new SetExistingCachedData(setExistingCachedCache);
                                        s0_.shape = shape;
                                        s0_.location = location;
                                        s0_.assumption0 = assumption0;
                                        // Checkstyle: resume
                                        setExistingCachedCache = s0_;
                                        state_ = state_ | 0b1 /* add-active setExistingCached(RAttributable, RPairList) */;
                                        stateBits = state_;
                                    }
                                }
                            }
                        }
                    }
                    // The lock is released before the operation runs. hasLock is cleared so the
                    // finally block does not unlock a second time.
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return SetHiddenAttrsProperty.setExistingCached(arg0, arg1Cast_, s0_.shape, s0_.location);
                    }
                }
                // Reached when the existing-property path is excluded, the key is absent, the
                // shape is invalid, or the list is full.
                if ((exclude_ & 0b10) == 0 /* is-not-excluded setNewCached(RAttributable, RPairList) */) {
                    int count_ = 0;
                    SetNewCachedData s1_ = setNewCachedCache;
                    if ((state_ & 0b10) != 0 /* is-active setNewCached(RAttributable, RPairList) */) {
                        while (s1_ != null) {
                            if (PropertyAccessNode.shapeCheck(s1_.oldShape, arg0.getAttributes())) {
                                assert (s1_.oldLocation == null);
                                if ((s1_.assumption0 == null || Assumption.isValidAssumption(s1_.assumption0)) && (s1_.assumption1 == null || Assumption.isValidAssumption(s1_.assumption1))) {
                                    break;
                                }
                            }
                            s1_ = s1_.next;
                            count_++;
                        }
                    }
                    if (s1_ == null) {
                        // Checkstyle: stop
                        Shape oldShape = PropertyAccessNode.lookupShape(arg0.getAttributes());
                        if (PropertyAccessNode.shapeCheck(oldShape, arg0.getAttributes())) {
                            Location oldLocation = PropertyAccessNode.lookupLocation(oldShape, SetHiddenAttrsProperty.KEY);
                            // This path takes only shapes without the key; a shape holding the key
                            // that reached here had a full existing-property list.
                            if (oldLocation == null) {
                                Assumption oldShapeValidAssumption = oldShape.getValidAssumption();
                                if (Assumption.isValidAssumption(oldShapeValidAssumption)) {
                                    // The target shape is computed once, by defining the key on
                                    // the old shape, and stored so later calls on the same old
                                    // shape reuse the transition.
                                    Shape newShape = PropertyAccessNode.defineProperty(oldShape, SetHiddenAttrsProperty.KEY, null);
                                    Assumption newShapeValidAssumption = newShape.getValidAssumption();
                                    if (Assumption.isValidAssumption(newShapeValidAssumption)) {
                                        // The entry is made only if both shapes are valid and the
                                        // list is below the same size limit as the others.
                                        if (count_ < (DSLConfig.getCacheSize(3))) {
                                            Location newLocation = PropertyAccessNode.lookupLocation(newShape, SetHiddenAttrsProperty.KEY);
                                            s1_ = new SetNewCachedData(setNewCachedCache);
                                            s1_.oldShape = oldShape;
                                            s1_.oldLocation = oldLocation;
                                            s1_.newShape = newShape;
                                            s1_.newLocation = newLocation;
                                            s1_.assumption0 = oldShapeValidAssumption;
                                            s1_.assumption1 = newShapeValidAssumption;
                                            // Checkstyle: resume
                                            setNewCachedCache = s1_;
                                            state_ = state_ | 0b10 /* add-active setNewCached(RAttributable, RPairList) */;
                                            stateBits = state_;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // A found or new entry performs the set with the stored old and new shape and
                    // location.
                    if (s1_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return SetHiddenAttrsProperty.setNewCached(arg0, arg1Cast_, s1_.oldShape, s1_.oldLocation, s1_.newShape, s1_.newLocation);
                    }
                }
                // Checkstyle: stop
                excludeBits = exclude_ = exclude_ | 0b1 /* add-excluded setExistingCached(RAttributable, RPairList) */ | 0b10 /* add-excluded setNewCached(RAttributable, RPairList) */;
                // Checkstyle: resume
                setExistingCachedCache = null;
                // Neither cached set path could serve the call. Both are excluded, and their lists
                // are dropped so they stop holding shapes.
                setNewCachedCache = null;
                // 0xfffffffc clears bits 0 and 1 and keeps the rest; for example, state 0b1011
                // becomes 0b1000 before the generic bit 0b100 is added.
                state_ = state_ & 0xfffffffc /* remove-active setExistingCached(RAttributable, RPairList) setNewCached(RAttributable, RPairList) */;
                // Checkstyle: stop
                stateBits = state_ = state_ | 0b100 /* add-active setGeneric(RAttributable, RPairList) */;
                // Checkstyle: resume
                lock.unlock();
                hasLock = false;
                return SetHiddenAttrsProperty.setGeneric(arg0, arg1Cast_);
            } else if (arg1 instanceof RNull) {
                RNull arg1Cast_ = (RNull) arg1;
                if ((exclude_ & 0b100) == 0 /* is-not-excluded removeCached(RAttributable, RNull) */) {
                    int count_ = 0;
                    RemoveCachedData s2_ = removeCachedCache;
                    if ((state_ & 0b1000) != 0 /* is-active removeCached(RAttributable, RNull) */) {
                        while (s2_ != null) {
                            // A match requires both the same shape and a still-valid assumption,
                            // in one test.
                            if (PropertyAccessNode.shapeCheck(s2_.shape, arg0.getAttributes()) && (s2_.assumption0 == null || Assumption.isValidAssumption(s2_.assumption0))) {
                                break;
                            }
                            s2_ = s2_.next;
                            count_++;
                        }
                    }
                    if (s2_ == null) {
                        // Checkstyle: stop
                        Shape shape = PropertyAccessNode.lookupShape(arg0.getAttributes());
                        // Unlike the set paths, removal caches any valid shape, whether or not it
                        // holds the key.
                        if (PropertyAccessNode.shapeCheck(shape, arg0.getAttributes())) {
                            Assumption assumption0 = shape.getValidAssumption();
                            if (Assumption.isValidAssumption(assumption0)) {
                                if (count_ < (DSLConfig.getCacheSize(3))) {
                                    BranchProfile existsProfile = (BranchProfile.create());
                                    // The location is null when the shape lacks the key; it is
                                    // stored as is, without a check.
                                    Location location = PropertyAccessNode.lookupLocation(shape, SetHiddenAttrsProperty.KEY);
                                    s2_ = new RemoveCachedData(removeCachedCache);
                                    s2_.existsProfile = existsProfile;
                                    s2_.shape = shape;
                                    s2_.location = location;
                                    s2_.assumption0 = assumption0;
                                    // Checkstyle: resume
                                    removeCachedCache = s2_;
                                    state_ = state_ | 0b1000 /* add-active removeCached(RAttributable, RNull) */;
                                    stateBits = state_;
                                }
                            }
                        }
                    }
                    // The same unlock-before-call order as the set paths applies.
                    if (s2_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return SetHiddenAttrsProperty.removeCached(arg0, arg1Cast_, s2_.existsProfile, s2_.shape, s2_.location);
                    }
                }
                // Checkstyle: stop
                excludeBits = exclude_ = exclude_ | 0b100 /* add-excluded removeCached(RAttributable, RNull) */;
                // Checkstyle: resume
                removeCachedCache = null;
                // 0xfffffff7 clears only bit 3; for example, 0b11000 becomes 0b10000, and OR-ing
                // in bit 4 leaves it unchanged.
                state_ = state_ & 0xfffffff7 /* remove-active removeCached(RAttributable, RNull) */;
                // Checkstyle: stop
                stateBits = state_ = state_ | 0b10000 /* add-active removeGeneric(RAttributable, RNull) */;
                // Checkstyle: resume
                lock.unlock();
                hasLock = false;
                return SetHiddenAttrsProperty.removeGeneric(arg0, arg1Cast_);
            } else {
                // Only pair lists and RNull are accepted values.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0, arg1);
            }
        } finally {
            // A node that had no state before this call is on its first specialization, so nothing
            // is reported for it.
            if (oldState_ != 0 || oldExclude_ != 0) {
                checkForPolymorphicSpecialize(oldState_, oldExclude_, oldCacheCount);
            }
            // Runs only when an exception left the lock held, since every normal return clears
            // hasLock first.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports the node as polymorphic when specialization changed any bit or added an entry. For
     * example, old state 0b1 with one entry, after a second shape is cached, gives a count rising
     * from 1 to 2 and is reported.
     */
    private void checkForPolymorphicSpecialize(int oldState_, int oldExclude_, int oldCacheCount) {
        int newState_ = stateBits;
        int newExclude_ = excludeBits;
        // XOR is non-zero exactly when some bit differs between the old and new sets.
        if ((oldState_ ^ newState_) != 0 || (oldExclude_ ^ newExclude_) != 0 || oldCacheCount < countCaches()) {
            reportPolymorphicSpecialize();
        }
    }

    /**
     * Total entries across all three lists; used only for the before and after comparison.
     */
    private int countCaches() {
        int count_ = 0;
        {
            SetExistingCachedData s0_ = setExistingCachedCache;
            while (s0_ != null) {
                count_++;
                s0_ = s0_.next;
            }
        }
        {
            SetNewCachedData s1_ = setNewCachedCache;
            while (s1_ != null) {
                count_++;
                s1_ = s1_.next;
            }
        }
        {
            RemoveCachedData s2_ = removeCachedCache;
            while (s2_ != null) {
                count_++;
                s2_ = s2_.next;
            }
        }
        return count_;
    }

    /**
     * Derives the cost from the bits and list lengths; the fields are read without the lock.
     */
    @Override
    public NodeCost getCost() {
        int state_ = stateBits;
        if ((state_) == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else if ((((state_) & ((state_) - 0b1)) == 0b0)) {
            SetExistingCachedData setExistingCached__ = setExistingCachedCache;
            SetNewCachedData setNewCached__ = setNewCachedCache;
            RemoveCachedData removeCached__ = removeCachedCache;
            // With a single active path, the node is monomorphic only if no list holds more than
            // one entry.
            if ((setExistingCached__ == null || setExistingCached__.next == null) && (setNewCached__ == null || setNewCached__.next == null) && (removeCached__ == null || removeCached__.next == null)) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Unlinks one entry by identity; an entry no longer in the list is ignored. It is called from
     * execute after an assumption failed.
     */
    void removeSetExistingCached(Object cachedArg) {
        Lock lock = getLock();
        lock.lock();
        try {
            SetExistingCachedData prev = null;
            SetExistingCachedData cur = setExistingCachedCache;
            while (cur != null) {
                if (cur == cachedArg) {
                    if (prev == null) {
                        setExistingCachedCache = cur.next;
                    } else {
                        prev.next = cur.next;
                    }
                    break;
                }
                prev = cur;
                cur = cur.next;
            }
            // Once the list is empty, bit 0 is cleared so execute stops scanning it; 0xfffffffe
            // keeps all other bits.
            if (setExistingCachedCache == null) {
                stateBits = stateBits & 0xfffffffe;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Same unlinking as above, for the removal list.
     */
    void removeRemoveCached(Object cachedArg) {
        Lock lock = getLock();
        lock.lock();
        try {
            RemoveCachedData prev = null;
            RemoveCachedData cur = removeCachedCache;
            while (cur != null) {
                if (cur == cachedArg) {
                    if (prev == null) {
                        removeCachedCache = cur.next;
                    } else {
                        prev.next = cur.next;
                    }
                    break;
                }
                prev = cur;
                cur = cur.next;
            }
            // 0xfffffff7 clears bit 3 once no removal entries remain.
            if (removeCachedCache == null) {
                stateBits = stateBits & 0xfffffff7;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Same unlinking as above, for the set-new list.
     */
    void removeSetNewCached(Object cachedArg) {
        Lock lock = getLock();
        lock.lock();
        try {
            SetNewCachedData prev = null;
            SetNewCachedData cur = setNewCachedCache;
            while (cur != null) {
                if (cur == cachedArg) {
                    if (prev == null) {
                        setNewCachedCache = cur.next;
                    } else {
                        prev.next = cur.next;
                    }
                    break;
                }
                prev = cur;
                cur = cur.next;
            }
            // 0xfffffffd clears bit 1 once no set-new entries remain.
            if (setNewCachedCache == null) {
                stateBits = stateBits & 0xfffffffd;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * One cached shape that holds the key, with the key's location in that shape and the shape's
     * valid assumption.
     */
    @GeneratedBy(SetHiddenAttrsProperty.class)
    private static final class SetExistingCachedData {

        @CompilationFinal SetExistingCachedData next;
        @CompilationFinal Shape shape;
        @CompilationFinal Location location;
        @CompilationFinal Assumption assumption0;

        SetExistingCachedData(SetExistingCachedData next) {
            this.next = next;
        }
    }

    /**
     * One cached transition. oldShape lacks the key, so oldLocation is null, and newShape with
     * newLocation is the result of adding it. assumption0 guards the old shape and assumption1
     * guards the new one.
     */
    @GeneratedBy(SetHiddenAttrsProperty.class)
    private static final class SetNewCachedData {

        @CompilationFinal SetNewCachedData next;
        @CompilationFinal Shape oldShape;
        @CompilationFinal Location oldLocation;
        @CompilationFinal Shape newShape;
        @CompilationFinal Location newLocation;
        @CompilationFinal Assumption assumption0;
        @CompilationFinal Assumption assumption1;

        SetNewCachedData(SetNewCachedData next) {
            this.next = next;
        }
    }

    /**
     * One cached shape for removal, with the key's location, null if absent, and a branch profile
     * owned by this entry.
     */
    @GeneratedBy(SetHiddenAttrsProperty.class)
    private static final class RemoveCachedData {

        @CompilationFinal RemoveCachedData next;
        @CompilationFinal BranchProfile existsProfile;
        @CompilationFinal Shape shape;
        @CompilationFinal Location location;
        @CompilationFinal Assumption assumption0;

        RemoveCachedData(RemoveCachedData next) {
            this.next = next;
        }
    }

    /**
     * Cache-free variant that sends every call to the generic set or remove.
     */
    @GeneratedBy(SetHiddenAttrsProperty.class)
    private static final class Uncached extends SetHiddenAttrsProperty {

        Uncached() {
        }

        /**
         * Kept out of partial evaluation, since it runs without node state.
         */
        @Override
        @TruffleBoundary
        public Object execute(RAttributable arg0, Object arg1) {
            if (arg1 instanceof RPairList) {
                RPairList arg1Cast_ = (RPairList) arg1;
                return SetHiddenAttrsProperty.setGeneric(arg0, arg1Cast_);
            } else if (arg1 instanceof RNull) {
                RNull arg1Cast_ = (RNull) arg1;
                return SetHiddenAttrsProperty.removeGeneric(arg0, arg1Cast_);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0, arg1);
            }
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        /**
         * Not adoptable, so the shared instance is never inserted into a node tree as a child.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }

    }

    /**
     * Each call returns a new node with empty state, which specializes on its first execution.
     */
    public static SetHiddenAttrsProperty create() {
        return new SetHiddenAttrsPropertyNodeGen();
    }

    /**
     * Returns the single shared uncached instance for callers that have no node to hold state.
     */
    public static SetHiddenAttrsProperty getUncached() {
        return UNCACHED;
    }

}
