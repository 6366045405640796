/*
 * Converts a value to a boxed form by dispatching on its runtime type. It has dedicated variants
 * for int, double, byte, String, RRaw, RComplex and CharSXPWrapper, a per-class cache for other
 * types, and a generic variant for non-primitive values. execute tries only the variants marked in
 * stateBits. A miss drops to executeAndSpecialize, which records a new variant under the node's
 * lock and calls it after releasing the lock. Once the class cache can take no new class, it is
 * discarded and replaced by the generic variant for good, as recorded in excludeBits.
 */
package com.oracle.truffle.r.nodes.binary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.data.CharSXPWrapper;
import com.oracle.truffle.r.runtime.data.RComplex;
import com.oracle.truffle.r.runtime.data.RRaw;

import java.util.concurrent.locks.Lock;

@GeneratedBy(BoxPrimitiveNode.class)
public final class BoxPrimitiveNodeGen extends BoxPrimitiveNode {

    /**
     * Bit set of active variants, from 0b1 doInt through 0b10000000 doCached and 0b100000000
     * doGeneric. It is volatile because specialization writes it under a lock while execute reads
     * it without one.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    /**
     * Bit 0b1 marks doCached as excluded; once set it is never cleared, so executeAndSpecialize
     * stops adding cache entries.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;
    /**
     * Head of a linked list of cached classes. New entries are prepended, and the whole list is
     * dropped when doGeneric takes over.
     */
    @CompilerDirectives.CompilationFinal private CachedData cache;

    private BoxPrimitiveNodeGen() {
    }

    /**
     * Tries each active variant in turn and specializes only on a miss.
     */
    @Override
    @ExplodeLoop
    public Object execute(Object value) {
        int state = stateBits;
        if ((state & 0b1 /* is-active doInt(int) */) != 0 /* is-active doInt(int) */ && value instanceof Integer) {
            int value_ = (int) value;
            return BoxPrimitiveNode.doInt(value_);
        } else if ((state & 0b10 /* is-active doDouble(double) */) != 0 /* is-active doDouble(double) */ && value instanceof Double) {
            double value_ = (double) value;
            return BoxPrimitiveNode.doDouble(value_);
        } else if ((state & 0b100 /* is-active doLogical(byte) */) != 0 /* is-active doLogical(byte) */ && value instanceof Byte) {
            byte value_ = (byte) value;
            return BoxPrimitiveNode.doLogical(value_);
        } else if ((state & 0b1000 /* is-active doString(String) */) != 0 /* is-active doString(String) */ && value instanceof String) {
            String value_ = (String) value;
            return BoxPrimitiveNode.doString(value_);
        } else if ((state & 0b10000 /* is-active doRaw(RRaw) */) != 0 /* is-active doRaw(RRaw) */ && value instanceof RRaw) {
            RRaw value_ = (RRaw) value;
            return BoxPrimitiveNode.doRaw(value_);
        } else if ((state & 0b100000 /* is-active doComplex(RComplex) */) != 0 /* is-active doComplex(RComplex) */ && value instanceof RComplex) {
            RComplex value_ = (RComplex) value;
            return BoxPrimitiveNode.doComplex(value_);
        } else if ((state & 0b1000000 /* is-active doCharSXPWrapper(CharSXPWrapper) */) != 0 /* is-active doCharSXPWrapper(CharSXPWrapper) */ && value instanceof CharSXPWrapper) {
            CharSXPWrapper value_ = (CharSXPWrapper) value;
            return BoxPrimitiveNode.doCharSXPWrapper(value_);
        } else if ((state & ((0b10000000 /* is-active doCached(Object, Class<?>) */ | 0b100000000 /* is-active doGeneric(Object) */))) != 0) {
            if ((state & 0b10000000 /* is-active doCached(Object, Class<?>) */) != 0 /* is-active doCached(Object, Class<?>) */) {
                CachedData s1_ = this.cache;
                // @ExplodeLoop unrolls this walk in compiled code; its length is bounded because
                // entries are added only below the cache size limit.
                while (s1_ != null) {
                    if ((value.getClass() == s1_.cachedClass)) {
                        return BoxPrimitiveNode.doCached(value, s1_.cachedClass);
                    }
                    s1_ = s1_.next;
                }
            }
            if ((state & 0b100000000 /* is-active doGeneric(Object) */) != 0 /* is-active doGeneric(Object) */ && !(isPrimitive(value))) {
                return BoxPrimitiveNode.doGeneric(value);
            }
        }
        // No active variant accepted the value, so compiled code is invalidated before the state
        // changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Holds the node lock while reading and updating stateBits, excludeBits and cache, then
     * releases it before calling the chosen variant, so that call runs unlocked. hasLock lets the
     * finally block unlock only when the method exits, for example through the exception below,
     * while still holding the lock.
     */
    private Object executeAndSpecialize(Object value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = stateBits;
        int exclude = excludeBits;
        try {
            if (value instanceof Integer) {
                int value_ = (int) value;
                this.stateBits = state = state | 0b1 /* add-active doInt(int) */;
                lock.unlock();
                hasLock = false;
                return BoxPrimitiveNode.doInt(value_);
            }
            if (value instanceof Double) {
                double value_ = (double) value;
                this.stateBits = state = state | 0b10 /* add-active doDouble(double) */;
                lock.unlock();
                hasLock = false;
                return BoxPrimitiveNode.doDouble(value_);
            }
            if (value instanceof Byte) {
                byte value_ = (byte) value;
                this.stateBits = state = state | 0b100 /* add-active doLogical(byte) */;
                lock.unlock();
                hasLock = false;
                return BoxPrimitiveNode.doLogical(value_);
            }
            if (value instanceof String) {
                String value_ = (String) value;
                this.stateBits = state = state | 0b1000 /* add-active doString(String) */;
                lock.unlock();
                hasLock = false;
                return BoxPrimitiveNode.doString(value_);
            }
            if (value instanceof RRaw) {
                RRaw value_ = (RRaw) value;
                this.stateBits = state = state | 0b10000 /* add-active doRaw(RRaw) */;
                lock.unlock();
                hasLock = false;
                return BoxPrimitiveNode.doRaw(value_);
            }
            if (value instanceof RComplex) {
                RComplex value_ = (RComplex) value;
                this.stateBits = state = state | 0b100000 /* add-active doComplex(RComplex) */;
                lock.unlock();
                hasLock = false;
                return BoxPrimitiveNode.doComplex(value_);
            }
            if (value instanceof CharSXPWrapper) {
                CharSXPWrapper value_ = (CharSXPWrapper) value;
                this.stateBits = state = state | 0b1000000 /* add-active doCharSXPWrapper(CharSXPWrapper) */;
                lock.unlock();
                hasLock = false;
                return BoxPrimitiveNode.doCharSXPWrapper(value_);
            }
            // Looks up the value's class in the cache and counts the entries walked. A new entry
            // is added only while that count is below DSLConfig.getCacheSize(5). With a limit of 5
            // and five distinct classes cached, a sixth class walks all five, 5 < 5 fails, and no
            // entry is added.
            if ((exclude & 0b1) == 0 /* is-not-excluded doCached(Object, Class<?>) */) {
                int cachedInitialization = 0;
                CachedData s1_ = this.cache;
                if ((state & 0b10000000 /* is-active doCached(Object, Class<?>) */) != 0 /* is-active doCached(Object, Class<?>) */) {
                    while (s1_ != null) {
                        if ((value.getClass() == s1_.cachedClass)) {
                            break;
                        }
                        s1_ = s1_.next;
                        cachedInitialization += 1;
                    }
                }
                // No entry matches this class, so a new one is prepended and becomes the head of
                // the list.
                if (s1_ == null) {
                    Class<?> cachedClass = value.getClass();
                    if (value.getClass() == cachedClass && cachedInitialization < DSLConfig.getCacheSize(5)) {
                        s1_ = new CachedData(this.cache);
                        s1_.cachedClass = cachedClass;
                        this.cache = s1_;
                        this.stateBits = state = state | 0b10000000 /* add-active doCached(Object, Class<?>) */;
                    }
                }
                if (s1_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return BoxPrimitiveNode.doCached(value, s1_.cachedClass);
                }
            }
            // A primitive value that gets here fits no variant, since doGeneric rejects
            // primitives, so the call fails with UnsupportedSpecializationException naming the
            // value.
            if (isPrimitive(value)) {
                throw new UnsupportedSpecializationException(this, new Node[] {null}, value);
            }
            // Switches to doGeneric: doCached is excluded, the list is freed, and mask 0xffffff7f
            // clears bit 0b10000000 while 0b100000000 is set, so later calls no longer walk the
            // cache.
            this.excludeBits = exclude = exclude | 0b1 /* add-excluded doCached(Object, Class<?>) */;
            this.cache = null;
            this.stateBits = state = (state & 0xffffff7f /*remove-active doCached(Object, Class<?>) */) | 0b100000000 /* add-active doGeneric(Object) */;
            lock.unlock();
            hasLock = false;
            return BoxPrimitiveNode.doGeneric(value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * MONOMORPHIC requires a single active bit and at most one cached class. For example, with
     * only doCached active and two cached classes, the result is POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & (state - 1)) == 0 /* is-single-active */) {
                CachedData cache_ = this.cache;
                if ((cache_ == null || cache_.next == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static BoxPrimitiveNode create() {
        return new BoxPrimitiveNodeGen();
    }

    /**
     * One cache entry. cachedClass is set right after construction and before the entry is
     * published through the cache field.
     */
    @GeneratedBy(BoxPrimitiveNode.class)
    private static final class CachedData {

        @CompilerDirectives.CompilationFinal CachedData next;
        @CompilerDirectives.CompilationFinal Class<?> cachedClass;

        CachedData(CachedData next) {
            this.next = next;
        }
    }
}
