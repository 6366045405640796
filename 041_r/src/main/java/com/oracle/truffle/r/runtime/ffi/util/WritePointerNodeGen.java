/*
 * Writes a value into a target at an int offset, choosing one of three write strategies from what
 * the target's InteropLibrary reports. An interop array write is used when the element at the
 * offset is writable, putIntNativeFastPath when it is not but the target is a pointer, and
 * putIntNative otherwise. execute tests the bits of state_ in that fixed order, trying each active
 * strategy's cached libraries and then its uncached variant, and drops to executeAndSpecialize
 * under the node lock when none matches. executeAndSpecialize adds cached entries up to
 * DSLConfig.getInteropLibraryCacheSize() and then switches a strategy to its uncached variant for
 * good, recording that in exclude_. The shared Uncached instance makes the same choice with no
 * state at all.
 */
package com.oracle.truffle.r.runtime.ffi.util;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.runtime.DSLConfig;

import java.util.concurrent.locks.Lock;

@GeneratedBy(WritePointerNode.class)
public final class WritePointerNodeGen extends WritePointerNode {

    /**
     * Active-strategy bits: 0b1 cached array, 0b10 uncached array, 0b100 cached pointer fast path,
     * 0b1000 its uncached form, 0b10000 cached native, 0b100000 its uncached form; zero means
     * nothing has run yet. Compiled code treats it as a constant, so every change must be preceded
     * by transferToInterpreterAndInvalidate.
     */
    private @CompilerDirectives.CompilationFinal volatile int state_;
    /**
     * Exclusion bits, one per strategy (0b1 array, 0b10 pointer fast path, 0b100 native); once
     * set, executeAndSpecialize skips that strategy's cached search and goes straight to its
     * uncached variant.
     */
    private @CompilerDirectives.CompilationFinal volatile int exclude_;
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Head of a singly linked list of cached array entries; each new entry points at the old head,
     * so the newest entry is tried first.
     */
    @Node.Child private PutInArray0Data putInArray0_cache;
    @Node.Child private PutIntNativeFastPath0Data putIntNativeFastPath0_cache;
    /**
     * Profile for the uncached pointer fast path, created only when that variant becomes active.
     */
    @CompilerDirectives.CompilationFinal private ValueProfile putIntNativeFastPath1_valueProfile_;
    @Node.Child private PutIntNative0Data putIntNative0_cache;
    /**
     * Profile for the uncached native variant, created only when that variant becomes active.
     */
    @CompilerDirectives.CompilationFinal private ValueProfile putIntNative1_valueProfile_;

    /**
     * Resolved once and shared; create(target) yields per-target cached libraries, and
     * getUncached() the generic one.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    private WritePointerNodeGen() {
    }

    @Override
    @ExplodeLoop
    public void execute(Object target, int offset, Object value) {
        // Read once so every check in this call sees the same snapshot even if another thread
        // specializes concurrently.
        int state = state_;
        if (state != 0 /* is not Uninitialized */) {
            if ((state & 0b1) != 0 /* is-active putInArray(Object, int, Object, InteropLibrary) */) {
                for (PutInArray0Data s1_ = this.putInArray0_cache; s1_ != null; s1_ = s1_.next_) {
                    // accepts must be checked first because a cached library is only valid for
                    // targets it accepts; writability is rechecked each call since it depends on
                    // the offset, not only the target.
                    if ((s1_.targetLib_.accepts(target)) && (s1_.targetLib_.isArrayElementWritable(target, offset))) {
                        WritePointerNode.putInArray(target, offset, value, s1_.targetLib_);
                        return;
                    }
                }
            }
            // For uncached library calls, this node is registered as the encapsulating node so
            // they report this location; the previous value is put back in finally.
            if ((state & 0b10) != 0 /* is-active putInArray(Object, int, Object, InteropLibrary) */) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary putInArray1_targetLib__ = INTEROP_LIBRARY_.getUncached();
                    if (putInArray1_targetLib__.isArrayElementWritable(target, offset)) {
                        // The write goes through a TruffleBoundary method so the uncached library
                        // call is not inlined into compiled code.
                        putInArray1Boundary(state, target, offset, value);
                        return;
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            if ((state & 0b100) != 0 /* is-active putIntNativeFastPath(Object, int, Object, ValueProfile, InteropLibrary) */) {
                for (PutIntNativeFastPath0Data s3_ = this.putIntNativeFastPath0_cache; s3_ != null; s3_ = s3_.next_) {
                    // These guards are the complement of the array guard plus isPointer, so an
                    // entry here never claims a target the array strategy would take.
                    if ((s3_.targetLib_.accepts(target)) && (!(s3_.targetLib_.isArrayElementWritable(target, offset))) && (s3_.targetLib_.isPointer(target))) {
                        WritePointerNode.putIntNativeFastPath(target, offset, value, s3_.valueProfile_, s3_.targetLib_);
                        return;
                    }
                }
            }
            if ((state & 0b1000) != 0 /* is-active putIntNativeFastPath(Object, int, Object, ValueProfile, InteropLibrary) */) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary putIntNativeFastPath1_targetLib__ = INTEROP_LIBRARY_.getUncached();
                    if (!putIntNativeFastPath1_targetLib__.isArrayElementWritable(target, offset) && putIntNativeFastPath1_targetLib__.isPointer(target)) {
                        putIntNativeFastPath1Boundary(state, target, offset, value);
                        return;
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            if ((state & 0b10000) != 0 /* is-active putIntNative(Object, int, Object, ValueProfile, InteropLibrary) */) {
                for (PutIntNative0Data s5_ = this.putIntNative0_cache; s5_ != null; s5_ = s5_.next_) {
                    // Matches only targets that are neither element-writable at this offset nor
                    // pointers.
                    if ((s5_.targetLib_.accepts(target)) && (!(s5_.targetLib_.isArrayElementWritable(target, offset))) && (!(s5_.targetLib_.isPointer(target)))) {
                        WritePointerNode.putIntNative(target, offset, value, s5_.valueProfile_, s5_.targetLib_);
                        return;
                    }
                }
            }
            if ((state & 0b100000) != 0 /* is-active putIntNative(Object, int, Object, ValueProfile, InteropLibrary) */) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary putIntNative1_targetLib__ = INTEROP_LIBRARY_.getUncached();
                    if (!putIntNative1_targetLib__.isArrayElementWritable(target, offset) && !putIntNative1_targetLib__.isPointer(target)) {
                        putIntNative1Boundary(state, target, offset, value);
                        return;
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }
        // Reached when state is zero or no active strategy matched; compiled code is dropped
        // because the slow path will change state_ or the caches.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(target, offset, value);
    }

    @CompilerDirectives.TruffleBoundary
    private void putInArray1Boundary(int state, Object target, int offset, Object value) {
        InteropLibrary putInArray1_targetLib__ = INTEROP_LIBRARY_.getUncached();
        WritePointerNode.putInArray(target, offset, value, putInArray1_targetLib__);
    }

    @CompilerDirectives.TruffleBoundary
    private void putIntNativeFastPath1Boundary(int state, Object target, int offset, Object value) {
        InteropLibrary putIntNativeFastPath1_targetLib__ = INTEROP_LIBRARY_.getUncached();
        // Uses the node-level profile created when the uncached fast path was activated.
        WritePointerNode.putIntNativeFastPath(target, offset, value, this.putIntNativeFastPath1_valueProfile_, putIntNativeFastPath1_targetLib__);
    }

    @CompilerDirectives.TruffleBoundary
    private void putIntNative1Boundary(int state, Object target, int offset, Object value) {
        InteropLibrary putIntNative1_targetLib__ = INTEROP_LIBRARY_.getUncached();
        // Uses the node-level profile created when the uncached native variant was activated.
        WritePointerNode.putIntNative(target, offset, value, this.putIntNative1_valueProfile_, putIntNative1_targetLib__);
    }

    /**
     * Holds the node lock while reading and changing state_, exclude_ and the caches, but releases
     * it before every write so the write runs unlocked; hasLock tells the outer finally whether an
     * unlock is still owed.
     */
    private void executeAndSpecialize(Object target, int offset, Object value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            int exclude = exclude_;
            // Cached array search runs only while array caching has not been excluded.
            if ((exclude & 0b1) == 0 /* is-not-excluded putInArray(Object, int, Object, InteropLibrary) */) {
                int count1_ = 0;
                PutInArray0Data s1_ = this.putInArray0_cache;
                if ((state & 0b1) != 0 /* is-active putInArray(Object, int, Object, InteropLibrary) */) {
                    // Stops on the first matching entry; with no match s1_ ends null and count1_
                    // equals the list length.
                    while (s1_ != null) {
                        if ((s1_.targetLib_.accepts(target)) && (s1_.targetLib_.isArrayElementWritable(target, offset))) {
                            break;
                        }
                        s1_ = s1_.next_;
                        count1_++;
                    }
                }
                if (s1_ == null) {
                    // A library specialised to this target; it is kept in a new entry only if the
                    // guard holds and the list is still below the cache size. With a size of 3 and
                    // three non-matching entries, count1_ is 3, nothing is added and control falls
                    // to the uncached variant.
                    InteropLibrary targetLib__ = super.insert((INTEROP_LIBRARY_.create(target)));
                    if ((targetLib__.isArrayElementWritable(target, offset)) && (count1_ < (DSLConfig.getInteropLibraryCacheSize()))) {
                        s1_ = super.insert(new PutInArray0Data(putInArray0_cache));
                        s1_.targetLib_ = s1_.insertAccessor((targetLib__));
                        this.putInArray0_cache = s1_;
                        // Field and local are updated together so later checks in this call see
                        // the new bit.
                        state_ = state = state | 0b1 /* add-active putInArray(Object, int, Object, InteropLibrary) */;
                    }
                }
                if (s1_ != null) {
                    lock.unlock();
                    hasLock = false;
                    WritePointerNode.putInArray(target, offset, value, s1_.targetLib_);
                    return;
                }
            }
            // Reached when array caching is excluded, the cache is full, or the guard failed for
            // the new library.
            InteropLibrary putInArray1_targetLib__ = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                putInArray1_targetLib__ = INTEROP_LIBRARY_.getUncached();
                if (putInArray1_targetLib__.isArrayElementWritable(target, offset)) {
                    // Switching to the uncached form is permanent: the exclude bit stops new
                    // entries and the cached list is dropped.
                    exclude_ = exclude = exclude | 0b1 /* add-exclude putInArray(Object, int, Object, InteropLibrary) */;
                    putInArray0_cache = null;
                    // 0xfffffffe clears bit 0 and bit 1 is set, so a state of 0b1 becomes 0b10.
                    state_ = state = (state & 0xfffffffe /* remove-active putInArray(Object, int, Object, InteropLibrary) */) | 0b10 /* add-active putInArray(Object, int, Object, InteropLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    WritePointerNode.putInArray(target, offset, value, putInArray1_targetLib__);
                    return;
                }
            } finally {
                encapsulating_.set(prev_);
            }
            // Same pattern for the pointer fast path, with state bits 0b100 and 0b1000 and exclude
            // bit 0b10.
            if ((exclude & 0b10) == 0 /* is-not-excluded putIntNativeFastPath(Object, int, Object, ValueProfile, InteropLibrary) */) {
                int count3_ = 0;
                PutIntNativeFastPath0Data s3_ = this.putIntNativeFastPath0_cache;
                if ((state & 0b100) != 0 /* is-active putIntNativeFastPath(Object, int, Object, ValueProfile, InteropLibrary) */) {
                    while (s3_ != null) {
                        if ((s3_.targetLib_.accepts(target)) && (!(s3_.targetLib_.isArrayElementWritable(target, offset))) && (s3_.targetLib_.isPointer(target))) {
                            break;
                        }
                        s3_ = s3_.next_;
                        count3_++;
                    }
                }
                if (s3_ == null) {
                    InteropLibrary targetLib__1 = super.insert((INTEROP_LIBRARY_.create(target)));
                    if (!(targetLib__1.isArrayElementWritable(target, offset)) && (targetLib__1.isPointer(target)) && (count3_ < (DSLConfig.getInteropLibraryCacheSize()))) {
                        s3_ = super.insert(new PutIntNativeFastPath0Data(putIntNativeFastPath0_cache));
                        // Each cached entry carries its own class profile, independent of other
                        // entries.
                        s3_.valueProfile_ = ValueProfile.createClassProfile();
                        s3_.targetLib_ = s3_.insertAccessor((targetLib__1));
                        this.putIntNativeFastPath0_cache = s3_;
                        state_ = state = state | 0b100 /* add-active putIntNativeFastPath(Object, int, Object, ValueProfile, InteropLibrary) */;
                    }
                }
                if (s3_ != null) {
                    lock.unlock();
                    hasLock = false;
                    WritePointerNode.putIntNativeFastPath(target, offset, value, s3_.valueProfile_, s3_.targetLib_);
                    return;
                }
            }
            InteropLibrary putIntNativeFastPath1_targetLib__ = null;
            EncapsulatingNodeReference encapsulating_1 = EncapsulatingNodeReference.getCurrent();
            Node prev_1 = encapsulating_1.set(this);
            try {
                putIntNativeFastPath1_targetLib__ = INTEROP_LIBRARY_.getUncached();
                if (!putIntNativeFastPath1_targetLib__.isArrayElementWritable(target, offset) && putIntNativeFastPath1_targetLib__.isPointer(target)) {
                    this.putIntNativeFastPath1_valueProfile_ = ValueProfile.createClassProfile();
                    exclude_ = exclude = exclude | 0b10 /* add-exclude putIntNativeFastPath(Object, int, Object, ValueProfile, InteropLibrary) */;
                    putIntNativeFastPath0_cache = null;
                    // 0xfffffffb clears 0b100 and sets 0b1000; a state of 0b110 becomes 0b1010.
                    state_ = state = (state & 0xfffffffb /* remove-active putIntNativeFastPath(Object, int, Object, ValueProfile, InteropLibrary) */) | 0b1000 /* add-active putIntNativeFastPath(Object, int, Object, ValueProfile, InteropLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    WritePointerNode.putIntNativeFastPath(target, offset, value, this.putIntNativeFastPath1_valueProfile_, putIntNativeFastPath1_targetLib__);
                    return;
                }
            } finally {
                encapsulating_1.set(prev_1);
            }
            // Same pattern for the native write, with state bits 0b10000 and 0b100000 and exclude
            // bit 0b100.
            if ((exclude & 0b100) == 0 /* is-not-excluded putIntNative(Object, int, Object, ValueProfile, InteropLibrary) */) {
                int count5_ = 0;
                PutIntNative0Data s5_ = this.putIntNative0_cache;
                if ((state & 0b10000) != 0 /* is-active putIntNative(Object, int, Object, ValueProfile, InteropLibrary) */) {
                    while (s5_ != null) {
                        if ((s5_.targetLib_.accepts(target)) && (!(s5_.targetLib_.isArrayElementWritable(target, offset))) && (!(s5_.targetLib_.isPointer(target)))) {
                            break;
                        }
                        s5_ = s5_.next_;
                        count5_++;
                    }
                }
                if (s5_ == null) {
                    InteropLibrary targetLib__2 = super.insert((INTEROP_LIBRARY_.create(target)));
                    if (!(targetLib__2.isArrayElementWritable(target, offset)) && !(targetLib__2.isPointer(target)) && (count5_ < (DSLConfig.getInteropLibraryCacheSize()))) {
                        s5_ = super.insert(new PutIntNative0Data(putIntNative0_cache));
                        s5_.valueProfile_ = ValueProfile.createClassProfile();
                        s5_.targetLib_ = s5_.insertAccessor((targetLib__2));
                        this.putIntNative0_cache = s5_;
                        state_ = state = state | 0b10000 /* add-active putIntNative(Object, int, Object, ValueProfile, InteropLibrary) */;
                    }
                }
                if (s5_ != null) {
                    lock.unlock();
                    hasLock = false;
                    WritePointerNode.putIntNative(target, offset, value, s5_.valueProfile_, s5_.targetLib_);
                    return;
                }
            }
            InteropLibrary putIntNative1_targetLib__ = null;
            EncapsulatingNodeReference encapsulating_2 = EncapsulatingNodeReference.getCurrent();
            Node prev_2 = encapsulating_2.set(this);
            try {
                putIntNative1_targetLib__ = INTEROP_LIBRARY_.getUncached();
                if (!putIntNative1_targetLib__.isArrayElementWritable(target, offset) && !putIntNative1_targetLib__.isPointer(target)) {
                    this.putIntNative1_valueProfile_ = ValueProfile.createClassProfile();
                    exclude_ = exclude = exclude | 0b100 /* add-exclude putIntNative(Object, int, Object, ValueProfile, InteropLibrary) */;
                    putIntNative0_cache = null;
                    // 0xffffffef clears 0b10000 and sets 0b100000.
                    state_ = state = (state & 0xffffffef /* remove-active putIntNative(Object, int, Object, ValueProfile, InteropLibrary) */) | 0b100000 /* add-active putIntNative(Object, int, Object, ValueProfile, InteropLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    WritePointerNode.putIntNative(target, offset, value, this.putIntNative1_valueProfile_, putIntNative1_targetLib__);
                    return;
                }
            } finally {
                encapsulating_2.set(prev_2);
            }
            // Reached when no strategy's guards held for this target and offset; the array has one
            // null node per argument.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, target, offset, value);
        } finally {
            // Every successful path has already unlocked, so only the throwing paths unlock here.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // Zero means uninitialized; state & (state - 1) is zero only when exactly one bit is set,
        // e.g. 0b100 & 0b011 = 0 but 0b101 & 0b100 = 0b100.
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & (state - 1)) == 0 /* is-single-active  */) {
                PutInArray0Data s1_ = this.putInArray0_cache;
                PutIntNativeFastPath0Data s3_ = this.putIntNativeFastPath0_cache;
                PutIntNative0Data s5_ = this.putIntNative0_cache;
                // A single active strategy still counts as polymorphic if any cached list holds
                // more than one entry.
                if (((s1_ == null) || (s1_.next_ == null)) && ((s3_ == null) || (s3_.next_ == null)) && ((s5_ == null) || (s5_.next_ == null))) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * A new node starts with state zero, so its first execute always goes through
     * executeAndSpecialize.
     */
    public static WritePointerNode create() {
        return new WritePointerNodeGen();
    }

    /**
     * One shared instance serves every caller, since it holds no per-call state.
     */
    public static WritePointerNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(WritePointerNode.class)
    private static final class PutInArray0Data extends Node {

        @Node.Child PutInArray0Data next_;
        @Node.Child InteropLibrary targetLib_;

        PutInArray0Data(PutInArray0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            // Entries report no cost of their own; the enclosing node's getCost describes the
            // cache as a whole.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            return super.insert(accessor);
        }
    }

    @GeneratedBy(WritePointerNode.class)
    private static final class PutIntNativeFastPath0Data extends Node {

        @Node.Child PutIntNativeFastPath0Data next_;
        @CompilerDirectives.CompilationFinal ValueProfile valueProfile_;
        @Node.Child InteropLibrary targetLib_;

        PutIntNativeFastPath0Data(PutIntNativeFastPath0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            return super.insert(accessor);
        }
    }

    @GeneratedBy(WritePointerNode.class)
    private static final class PutIntNative0Data extends Node {

        @Node.Child PutIntNative0Data next_;
        @CompilerDirectives.CompilationFinal ValueProfile valueProfile_;
        @Node.Child InteropLibrary targetLib_;

        PutIntNative0Data(PutIntNative0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            return super.insert(accessor);
        }
    }

    @GeneratedBy(WritePointerNode.class)
    private static final class Uncached extends WritePointerNode {

        @CompilerDirectives.TruffleBoundary
        @Override
        public void execute(Object target, int offset, Object value) {
            // A fresh uncached library is fetched for the target at each check, and the strategies
            // are tested in the same order as the cached node.
            if (INTEROP_LIBRARY_.getUncached(target).isArrayElementWritable(target, offset)) {
                WritePointerNode.putInArray(target, offset, value, INTEROP_LIBRARY_.getUncached(target));
                return;
            }
            if (!INTEROP_LIBRARY_.getUncached(target).isArrayElementWritable(target, offset) && INTEROP_LIBRARY_.getUncached(target).isPointer(target)) {
                WritePointerNode.putIntNativeFastPath(target, offset, value, ValueProfile.getUncached(), INTEROP_LIBRARY_.getUncached(target));
                return;
            }
            if (!INTEROP_LIBRARY_.getUncached(target).isArrayElementWritable(target, offset) && !INTEROP_LIBRARY_.getUncached(target).isPointer(target)) {
                WritePointerNode.putIntNative(target, offset, value, ValueProfile.getUncached(), INTEROP_LIBRARY_.getUncached(target));
                return;
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, target, offset, value);
        }

        @Override
        public NodeCost getCost() {
            // Always megamorphic, as it handles any target without specializing.
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            // Not adoptable, so the single shared instance is never attached to any node tree.
            return false;
        }

    }
}
