/*
 * Turns one Object into a String by choosing among four handlers of the parent class: doString for
 * a Java String, doInteropString when InteropLibrary reports a string, doPointer when it reports a
 * pointer, and doToNativeAndPointer when it reports neither. execute tests bits of state_ recorded
 * by earlier calls and falls back to executeAndSpecialize for anything not yet covered. That
 * method re-checks under the node lock, records new bits and cache entries, then calls the
 * handler. Each interop handler has a cached form, a list of per-value libraries capped by
 * DSLConfig.getInteropLibraryCacheSize, and an uncached form. Once the uncached form is taken, an
 * exclude_ bit drops that cached list for good.
 */
package com.oracle.truffle.r.runtime.ffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;

import java.util.concurrent.locks.Lock;

@GeneratedBy(FFIUnwrapString.class)
public final class FFIUnwrapStringNodeGen extends FFIUnwrapString {

    /**
     * Shared stateless instance handed out by getUncached, for callers that have no node tree to
     * hold cached state.
     */
    private static final Uncached UNCACHED = new Uncached();
    /**
     * Resolved once: create(value) yields a library node specialized for one receiver for the
     * caches, and getUncached yields one usable with any receiver.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);
    /**
     * Bits: 0b1 string; 0b10/0b100 interop string cached/uncached; 0b1000/0b10000 to-native
     * cached/uncached; 0b100000/0b1000000 pointer cached/uncached. Bits are only added, except
     * that a cached bit is swapped for its uncached neighbour; volatile because it is written
     * under the lock but read without it.
     */
    @CompilationFinal private volatile int state_;
    /**
     * Bit 0, 1 and 2 mark the interop-string, to-native and pointer cached lists as replaced by
     * their uncached form, so executeAndSpecialize no longer searches or grows them.
     */
    @CompilationFinal private volatile int exclude_;
    /**
     * Head of a linked list of cached libraries; the newest entry is always put at the head.
     */
    @Child private InteropString0Data interopString0_cache;
    @Child private ToNativeAndPointer0Data toNativeAndPointer0_cache;
    @Child private Pointer0Data pointer0_cache;

    private FFIUnwrapStringNodeGen() {
    }

    @Override
    @ExplodeLoop
    public String execute(Object value) {
        // One read into a local, so every test in this call sees the same snapshot even if another
        // thread specializes meanwhile.
        int state = state_;
        if ((state & 0b1) != 0 /* is-state_0 doString(String) */ && value instanceof String) {
            String stringValue = (String) value;
            return doString(stringValue);
        }
        // Mask 0b1111110 covers all six interop bits, so a node that has only ever seen Java
        // Strings skips every interop test with one check.
        if ((state & 0b1111110) != 0 /* is-state_0 doInteropString(Object, InteropLibrary) || doToNativeAndPointer(Object, InteropLibrary) || doPointer(Object, InteropLibrary) */) {
            if ((state & 0b10) != 0 /* is-state_0 doInteropString(Object, InteropLibrary) */) {
                // accepts confirms that the cached library was built for a receiver like this
                // value; entries for other receivers are skipped.
                for (InteropString0Data s2_ = interopString0_cache; s2_ != null; s2_ = s2_.next_) {
                    // Guards are the same, and in the same order, as those used when the entry was
                    // cached, so a value cannot land in the wrong handler.
                    if ((s2_.interopLib_.accepts(value)) && (!(isString(value))) && (s2_.interopLib_.isString(value))) {
                        return doInteropString(value, s2_.interopLib_);
                    }
                }
            }
            if ((state & 0b100) != 0 /* is-state_0 doInteropString(Object, InteropLibrary) */) {
                // Makes this node the current encapsulating node while the uncached library runs,
                // and the finally restores the previous one even if a guard throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    if ((!(isString(value)))) {
                        InteropLibrary interopString1_interopLib__ = INTEROP_LIBRARY_.getUncached();
                        if ((interopString1_interopLib__.isString(value))) {
                            return interopString1Boundary(state, value);
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // Values that are neither interop strings nor pointers go here; the pointer branches
            // below take the same non-strings when isPointer is true.
            if ((state & 0b1000) != 0 /* is-state_0 doToNativeAndPointer(Object, InteropLibrary) */) {
                for (ToNativeAndPointer0Data s4_ = toNativeAndPointer0_cache; s4_ != null; s4_ = s4_.next_) {
                    if ((s4_.interopLib_.accepts(value)) && (!(isString(value))) && (!(s4_.interopLib_.isString(value))) && (!(s4_.interopLib_.isPointer(value)))) {
                        return doToNativeAndPointer(value, s4_.interopLib_);
                    }
                }
            }
            if ((state & 0b10000) != 0 /* is-state_0 doToNativeAndPointer(Object, InteropLibrary) */) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    if ((!(isString(value)))) {
                        InteropLibrary toNativeAndPointer1_interopLib__ = INTEROP_LIBRARY_.getUncached();
                        if ((!(toNativeAndPointer1_interopLib__.isString(value))) && (!(toNativeAndPointer1_interopLib__.isPointer(value)))) {
                            return toNativeAndPointer1Boundary(state, value);
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            if ((state & 0b100000) != 0 /* is-state_0 doPointer(Object, InteropLibrary) */) {
                for (Pointer0Data s6_ = pointer0_cache; s6_ != null; s6_ = s6_.next_) {
                    if ((s6_.interopLib_.accepts(value)) && (!(isString(value))) && (!(s6_.interopLib_.isString(value))) && (s6_.interopLib_.isPointer(value))) {
                        return doPointer(value, s6_.interopLib_);
                    }
                }
            }
            if ((state & 0b1000000) != 0 /* is-state_0 doPointer(Object, InteropLibrary) */) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    if ((!(isString(value)))) {
                        InteropLibrary pointer1_interopLib__ = INTEROP_LIBRARY_.getUncached();
                        if ((!(pointer1_interopLib__.isString(value))) && (pointer1_interopLib__.isPointer(value))) {
                            return pointer1Boundary(state, value);
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }
        // No enabled path matched, so compiled code that assumed the current state is discarded
        // before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * The boundary keeps the uncached library call out of compiled code; the caller has already
     * checked the guards.
     */
    @TruffleBoundary
    private String interopString1Boundary(int state, Object value) {
        InteropLibrary interopString1_interopLib__ = INTEROP_LIBRARY_.getUncached();
        return doInteropString(value, interopString1_interopLib__);
    }

    @TruffleBoundary
    private String toNativeAndPointer1Boundary(int state, Object value) {
        InteropLibrary toNativeAndPointer1_interopLib__ = INTEROP_LIBRARY_.getUncached();
        return doToNativeAndPointer(value, toNativeAndPointer1_interopLib__);
    }

    @TruffleBoundary
    private String pointer1Boundary(int state, Object value) {
        InteropLibrary pointer1_interopLib__ = INTEROP_LIBRARY_.getUncached();
        return doPointer(value, pointer1_interopLib__);
    }

    /**
     * Slow path: tries the handlers in the same order as execute, growing caches or switching to
     * uncached forms, and returns the chosen handler's result.
     */
    private String executeAndSpecialize(Object value) {
        Lock lock = getLock();
        // Tracks whether the lock is still held: each return unlocks before calling the handler,
        // so handlers run unlocked and the outer finally unlocks only if no return did.
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        int exclude = exclude_;
        try {
            // A Java String needs no guard beyond its type, so doString is always chosen for it
            // ahead of every interop handler.
            if (value instanceof String) {
                String stringValue = (String) value;
                this.state_ = state = state | 0b1 /* set-state_0 doString(String) */;
                lock.unlock();
                hasLock = false;
                return doString(stringValue);
            }
            if ((exclude & (0b1 << 0)) == 0 /* is-not-exclude doInteropString(Object, InteropLibrary) */) {
                int count2_ = 0;
                InteropString0Data s2_ = interopString0_cache;
                if ((state & 0b10) != 0 /* is-state_0 doInteropString(Object, InteropLibrary) */) {
                    // Walks the list for an entry whose guards pass for this value; count2_ ends
                    // as the number of entries passed, which is the list length if none matched.
                    while (s2_ != null && (!(s2_.interopLib_.accepts(value)) || isString(value) || !(s2_.interopLib_.isString(value)))) {
                        s2_ = s2_.next_;
                        count2_++;
                    }
                }
                if (s2_ == null && !(isString(value))) {
                    {
                        // A library specialized for this value is created and adopted before the
                        // guard is known; it is kept only if the guard holds and there is room.
                        InteropLibrary interopLib__ = super.insert(INTEROP_LIBRARY_.create(value));
                        // Example: with a cache size of 3 and three entries already present,
                        // count2_ is 3, no fourth entry is made, and control falls to the uncached
                        // form below.
                        if ((interopLib__.isString(value)) && count2_ < (DSLConfig.getInteropLibraryCacheSize())) {
                            // The new entry links to the old head and becomes the head, so later
                            // searches check it first.
                            s2_ = super.insert(new InteropString0Data(interopString0_cache));
                            s2_.interopLib_ = s2_.insertAccessor((interopLib__));
                            this.interopString0_cache = s2_;
                            this.state_ = state = state | 0b10 /* set-state_0 doInteropString(Object, InteropLibrary) */;
                        }
                    }
                }
                if (s2_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return doInteropString(value, s2_.interopLib_);
                }
            }
            // Reached when the cached list is excluded or full, or when the value is not an
            // interop string.
            InteropLibrary interopString1_interopLib__ = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                if ((!(isString(value)))) {
                    interopString1_interopLib__ = INTEROP_LIBRARY_.getUncached();
                    if ((interopString1_interopLib__.isString(value))) {
                        // Switching for good: the exclude bit stops further caching, the list is
                        // dropped, and 0xfffffffd clears bit 0b10 while 0b100 is set, so execute
                        // goes straight to the uncached test.
                        this.exclude_ = exclude = exclude | (0b1 << 0) /* add-exclude doInteropString(Object, InteropLibrary) */;
                        this.interopString0_cache = null;
                        this.state_ = state = (state & 0xfffffffd /* remove-state_0 doInteropString(Object, InteropLibrary) */) | 0b100 /* set-state_0 doInteropString(Object, InteropLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return doInteropString(value, interopString1_interopLib__);
                    }
                }
            } finally {
                encapsulating_.set(prev_);
            }
            // Same cache search as above, but for values whose library reports neither a string
            // nor a pointer.
            if ((exclude & (0b1 << 1)) == 0 /* is-not-exclude doToNativeAndPointer(Object, InteropLibrary) */) {
                int count4_ = 0;
                ToNativeAndPointer0Data s4_ = toNativeAndPointer0_cache;
                if ((state & 0b1000) != 0 /* is-state_0 doToNativeAndPointer(Object, InteropLibrary) */) {
                    while (s4_ != null && (!(s4_.interopLib_.accepts(value)) || isString(value) || s4_.interopLib_.isString(value) || s4_.interopLib_.isPointer(value))) {
                        s4_ = s4_.next_;
                        count4_++;
                    }
                }
                if (s4_ == null && !(isString(value))) {
                    {
                        InteropLibrary interopLib__1 = super.insert(INTEROP_LIBRARY_.create(value));
                        // A new entry is made only for values that are neither strings nor
                        // pointers and only while count4_ is below the cache size.
                        if ((!(interopLib__1.isString(value))) && (!(interopLib__1.isPointer(value))) && count4_ < (DSLConfig.getInteropLibraryCacheSize())) {
                            s4_ = super.insert(new ToNativeAndPointer0Data(toNativeAndPointer0_cache));
                            s4_.interopLib_ = s4_.insertAccessor((interopLib__1));
                            this.toNativeAndPointer0_cache = s4_;
                            this.state_ = state = state | 0b1000 /* set-state_0 doToNativeAndPointer(Object, InteropLibrary) */;
                        }
                    }
                }
                if (s4_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return doToNativeAndPointer(value, s4_.interopLib_);
                }
            }
            InteropLibrary toNativeAndPointer1_interopLib__ = null;
            EncapsulatingNodeReference encapsulating_1 = EncapsulatingNodeReference.getCurrent();
            Node prev_1 = encapsulating_1.set(this);
            try {
                if ((!(isString(value)))) {
                    toNativeAndPointer1_interopLib__ = INTEROP_LIBRARY_.getUncached();
                    if ((!(toNativeAndPointer1_interopLib__.isString(value))) && (!(toNativeAndPointer1_interopLib__.isPointer(value)))) {
                        // 0xfffffff7 clears the cached to-native bit 0b1000 as 0b10000 is set, so
                        // only the uncached form remains in use.
                        this.exclude_ = exclude = exclude | (0b1 << 1) /* add-exclude doToNativeAndPointer(Object, InteropLibrary) */;
                        this.toNativeAndPointer0_cache = null;
                        this.state_ = state = (state & 0xfffffff7 /* remove-state_0 doToNativeAndPointer(Object, InteropLibrary) */) | 0b10000 /* set-state_0 doToNativeAndPointer(Object, InteropLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return doToNativeAndPointer(value, toNativeAndPointer1_interopLib__);
                    }
                }
            } finally {
                encapsulating_1.set(prev_1);
            }
            // Last handler: values whose library reports a pointer and not a string.
            if ((exclude & (0b1 << 2)) == 0 /* is-not-exclude doPointer(Object, InteropLibrary) */) {
                int count6_ = 0;
                Pointer0Data s6_ = pointer0_cache;
                if ((state & 0b100000) != 0 /* is-state_0 doPointer(Object, InteropLibrary) */) {
                    while (s6_ != null && (!(s6_.interopLib_.accepts(value)) || isString(value) || s6_.interopLib_.isString(value) || !(s6_.interopLib_.isPointer(value)))) {
                        s6_ = s6_.next_;
                        count6_++;
                    }
                }
                if (s6_ == null && !(isString(value))) {
                    {
                        InteropLibrary interopLib__2 = super.insert(INTEROP_LIBRARY_.create(value));
                        if ((!(interopLib__2.isString(value))) && (interopLib__2.isPointer(value)) && count6_ < (DSLConfig.getInteropLibraryCacheSize())) {
                            s6_ = super.insert(new Pointer0Data(pointer0_cache));
                            s6_.interopLib_ = s6_.insertAccessor((interopLib__2));
                            this.pointer0_cache = s6_;
                            this.state_ = state = state | 0b100000 /* set-state_0 doPointer(Object, InteropLibrary) */;
                        }
                    }
                }
                if (s6_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return doPointer(value, s6_.interopLib_);
                }
            }
            InteropLibrary pointer1_interopLib__ = null;
            EncapsulatingNodeReference encapsulating_2 = EncapsulatingNodeReference.getCurrent();
            Node prev_2 = encapsulating_2.set(this);
            try {
                if ((!(isString(value)))) {
                    pointer1_interopLib__ = INTEROP_LIBRARY_.getUncached();
                    if ((!(pointer1_interopLib__.isString(value))) && (pointer1_interopLib__.isPointer(value))) {
                        // 0xffffffdf clears the cached pointer bit 0b100000 as 0b1000000 is set,
                        // matching the dropped pointer list.
                        this.exclude_ = exclude = exclude | (0b1 << 2) /* add-exclude doPointer(Object, InteropLibrary) */;
                        this.pointer0_cache = null;
                        this.state_ = state = (state & 0xffffffdf /* remove-state_0 doPointer(Object, InteropLibrary) */) | 0b1000000 /* set-state_0 doPointer(Object, InteropLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return doPointer(value, pointer1_interopLib__);
                    }
                }
            } finally {
                encapsulating_2.set(prev_2);
            }
            // Every guard failed; for example, a value that is not a Java String but for which
            // isString(value) is true fails every interop guard. The finally below still releases
            // the lock.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        // State 0 means no handler has been used yet.
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) is zero only when exactly one bit is set: 0b10 & 0b01 is 0,
            // while 0b110 & 0b101 is 0b100.
            if ((state & (state - 1)) == 0 /* is-single-state_0 */) {
                InteropString0Data s2_ = this.interopString0_cache;
                ToNativeAndPointer0Data s4_ = this.toNativeAndPointer0_cache;
                Pointer0Data s6_ = this.pointer0_cache;
                // One handler is not yet monomorphic: each cached list must also hold at most one
                // library.
                if ((s2_ == null || s2_.next_ == null) && (s4_ == null || s4_.next_ == null) && (s6_ == null || s6_.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Returns a fresh node with state 0, which specializes on its first execute call.
     */
    public static FFIUnwrapString create() {
        return new FFIUnwrapStringNodeGen();
    }

    public static FFIUnwrapString getUncached() {
        return UNCACHED;
    }

    /**
     * One cached entry per distinct receiver library; being a Node lets both the library and the
     * next entry be adopted as children.
     */
    @GeneratedBy(FFIUnwrapString.class)
    private static final class InteropString0Data extends Node {

        @Child InteropString0Data next_;
        @Child InteropLibrary interopLib_;

        InteropString0Data(InteropString0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            // Entries report NONE so that only the outer node's state decides its cost.
            return NodeCost.NONE;
        }

        /**
         * Lets the outer class adopt a library under this entry through the otherwise protected
         * insert.
         */
        @SuppressWarnings("unchecked")
        final <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }

    /**
     * Cached entry for the to-native handler, laid out like the interop-string entry.
     */
    @GeneratedBy(FFIUnwrapString.class)
    private static final class ToNativeAndPointer0Data extends Node {

        @Child ToNativeAndPointer0Data next_;
        @Child InteropLibrary interopLib_;

        ToNativeAndPointer0Data(ToNativeAndPointer0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        final <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }

    /**
     * Cached entry for the pointer handler, laid out like the interop-string entry.
     */
    @GeneratedBy(FFIUnwrapString.class)
    private static final class Pointer0Data extends Node {

        @Child Pointer0Data next_;
        @Child InteropLibrary interopLib_;

        Pointer0Data(Pointer0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings("unchecked")
        final <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }

    /**
     * Applies the same guards in the same order with per-call uncached libraries and records
     * nothing, so one instance can serve every caller.
     */
    @GeneratedBy(FFIUnwrapString.class)
    private static final class Uncached extends FFIUnwrapString {

        @TruffleBoundary
        @Override
        public String execute(Object value) {
            if (value instanceof String) {
                String stringValue = (String) value;
                return doString(stringValue);
            }
            // getUncached(value) returns a library usable for this receiver; it is looked up again
            // for each message rather than stored.
            if ((!(isString(value))) && (INTEROP_LIBRARY_.getUncached(value).isString(value))) {
                return doInteropString(value, INTEROP_LIBRARY_.getUncached(value));
            }
            if ((!(isString(value))) && (!(INTEROP_LIBRARY_.getUncached(value).isString(value))) && !(INTEROP_LIBRARY_.getUncached(value).isPointer(value))) {
                return doToNativeAndPointer(value, INTEROP_LIBRARY_.getUncached(value));
            }
            if ((!(isString(value))) && (!(INTEROP_LIBRARY_.getUncached(value).isString(value))) && (INTEROP_LIBRARY_.getUncached(value).isPointer(value))) {
                return doPointer(value, INTEROP_LIBRARY_.getUncached(value));
            }
            // Same failure as the cached path: no guard held for the value.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, value);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        /**
         * Returns false so this shared instance is never adopted into a node tree, which would tie
         * it to a single parent.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }
    }
}
