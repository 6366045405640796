/*
 * Specializes a unary arithmetic operation on its single operand, choosing among three paths
 * recorded as bits in state_: a short chain of cached map nodes, one generic numeric-vector path,
 * and an invalid-argument fallback. execute tries the active paths on the implicit vector cast
 * that the recorded type bits allow. Any miss drops to executeAndSpecialize, which, under the node
 * lock, picks a path for the new value, updates state_ and the children, and runs that path after
 * unlocking. Once the generic path is installed, exclude_ keeps the cached chain from being
 * rebuilt.
 */
package com.oracle.truffle.r.nodes.unary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.primitive.UnaryMapNode;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.ops.UnaryArithmetic;
import com.oracle.truffle.r.runtime.ops.UnaryArithmeticFactory;

import java.util.concurrent.locks.Lock;

// Checkstyle: stop
// @formatter:off
@GeneratedBy(UnaryArithmeticNode.class)
public final class UnaryArithmeticNodeGen extends UnaryArithmeticNode {

    /**
     * Bit 0 marks cached active, bit 1 generic and bit 2 fallback. Bits 3 to 9 hold the implicit
     * vector types accepted so far, shifted up by three so they stay clear of the active bits.
     */
    @CompilationFinal private volatile int state_;
    /**
     * Bit 0 set means the cached specialization is excluded because generic has replaced it.
     */
    @CompilationFinal private volatile int exclude_;

    /**
     * Head of the cached chain. New entries are prepended, so the most recently added node is
     * tried first.
     */
    @Child private CachedData cached_cache;
    @Child private UnaryArithmetic generic_arithmetic_;
    @Child private UnaryArithmeticNode.GenericNumericVectorNode generic_generic_;

    private UnaryArithmeticNodeGen(UnaryArithmeticFactory factory) {
        super(factory);
    }

    @Override
    @ExplodeLoop
    public Object execute(Object value) {
        int state = state_;
        if ((state & 0b11) != 0 /* is-active cached || generic */) {
            // The type mask limits the implicit cast to types already seen, so a vector of a new
            // type falls through to respecialization.
            if (RTypesGen.isImplicitRAbstractVector((state & 0b1111111000) >>> 3, value)) {
                RAbstractVector castValue = RTypesGen.asImplicitRAbstractVector((state & 0b1111111000) >>> 3, value);
                if ((state & 0b00000001) != 0 /* is-active cached */) {
                    for (CachedData s1_ = cached_cache; s1_ != null; s1_ = s1_.next_) {
                        assert s1_.cachedNode_ != null;
                        if (s1_.cachedNode_.isSupported(castValue)) {
                            return doCached(castValue, s1_.cachedNode_);
                        }
                    }
                }
                if ((state & 0b00000010) != 0 /* is-active generic */) {
                    if (isNumericVector(castValue)) {
                        return doGeneric(castValue, generic_arithmetic_, generic_generic_);
                    }
                }
            }
        }
        // The fallback guard rejects numeric vectors, so a value the generic path could handle
        // still reaches executeAndSpecialize instead of raising an argument type error.
        if ((state & 0b00000100) != 0 /* is-active fallback */ && fallbackGuard_(value)) {
            return invalidArgType(value);
        }
        // Control gets here only when no active path accepts the value; compiled code is
        // invalidated because the state is about to change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    private Object executeAndSpecialize(Object value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        int exclude = exclude_;
        try {
            int rAbstractVectorCast0;
            // A nonzero result is the type bit of the implicit conversion that turns value into a
            // vector; zero means no such conversion exists.
            if ((rAbstractVectorCast0 = RTypesGen.specializeImplicitRAbstractVector(value)) != 0) {
                RAbstractVector castValue = RTypesGen.asImplicitRAbstractVector(rAbstractVectorCast0, value);
                if (exclude == 0 /* is-not-exclude cached */) {
                    // count1_ counts the entries examined without a match, and this caps the chain
                    // at three nodes: with three non-matching entries the count reaches 3 and no
                    // fourth entry is added.
                    int count1_ = 0;
                    CachedData s1_ = cached_cache;
                    if ((state & 0b1) != 0 /* is-active cached */) {
                      outer:
                        while (s1_ != null) {
                            assert s1_.cachedNode_ != null;
                            if (s1_.cachedNode_.isSupported(castValue)) {
                                break outer;
                            }
                            s1_ = s1_.next_;
                            count1_++;
                        }
                    }
                    if (s1_ == null) {
                        UnaryMapNode cachedNode__ = super.insert(createCachedFast(castValue));
                        // A null or non-supporting node, or a full chain, leaves s1_ null, so the
                        // value moves on to the generic check below.
                        if (cachedNode__ != null && cachedNode__.isSupported(castValue) && count1_ < (3)) {
                            s1_ = super.insert(new CachedData(cached_cache));
                            s1_.cachedNode_ = s1_.insertAccessor(cachedNode__);
                            this.cached_cache = s1_;
                            state = state | (rAbstractVectorCast0 << 3) /* set-implicit-type cached rAbstractVectorCast0for0 */;
                            state = state | 0b00000001 /* set-active cached */;
                            state_ = state;
                        }
                    } else {
                        // An existing entry already supports the value, so only the type bit is
                        // merged in; next time execute's implicit cast accepts this type.
                        state = state | (rAbstractVectorCast0 << 3) /* set-implicit-type cached rAbstractVectorCast0for0 */;
                        state = state | 0b00000001 /* set-active cached */;
                        state_ = state;
                    }
                    if (s1_ != null) {
                        // The lock is released before the operation runs. The finally block
                        // unlocks only when an exception left hasLock true.
                        lock.unlock();
                        hasLock = false;
                        return doCached(castValue, s1_.cachedNode_);
                    }
                }
                if (isNumericVector(castValue)) {
                    this.generic_arithmetic_ = super.insert((unary.createOperation()));
                    this.generic_generic_ = super.insert((createGeneric()));
                    // Switching to generic excludes cached and discards the whole chain, so later
                    // values never go through per-value nodes again.
                    exclude_ = exclude = exclude | 0b00000001 /* add-exclude generic */;
                    this.cached_cache = null;
                    state = state & 0xfffffffe /* remove-active cached */;
                    state = state | (rAbstractVectorCast0 << 3) /* set-implicit-type generic rAbstractVectorCast0for0 */;
                    state = state | 0b00000010 /* set-active generic */;
                    state_ = state;
                    lock.unlock();
                    hasLock = false;
                    return doGeneric(castValue, generic_arithmetic_, generic_generic_);
                }
            }
            // Anything that is not an implicit numeric vector ends in the argument type error
            // path, and that path then stays active.
            state = state | 0b00000100 /* set-active fallback */;
            state_ = state;
            lock.unlock();
            hasLock = false;
            return invalidArgType(value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    public NodeCost getCost() {
        int state = state_;
        if ((state & 0b111) == 0b000) {
            return NodeCost.UNINITIALIZED;
        }
        // Clearing the lowest set bit of the three active flags leaves zero when exactly one is
        // set. For example, 0b011 becomes 0b010, so cached plus generic is polymorphic.
        int generalActiveCount = ((state & 0b111) & ((state & 0b111) - 1));
        if (generalActiveCount == 0) {
            CachedData s1_ = cached_cache;
            // A single active path is monomorphic unless the cached chain holds two or more
            // entries.
            if (s1_ == null || s1_.next_ == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    private static boolean fallbackGuard_(Object value) {
        // Unlike execute, this check ignores the recorded type mask and accepts any implicit
        // vector conversion.
        if (RTypesGen.isImplicitRAbstractVector(value)) {
            {
                RAbstractVector castValue = RTypesGen.asImplicitRAbstractVector(value);
                if (isNumericVector(castValue)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static UnaryArithmeticNode create(UnaryArithmeticFactory factory) {
        return new UnaryArithmeticNodeGen(factory);
    }

    @GeneratedBy(UnaryArithmeticNode.class)
    private static final class CachedData extends Node {

        @Child CachedData next_;
        @Child UnaryMapNode cachedNode_;

        CachedData(CachedData next_) {
            this.next_ = next_;
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        <T extends Node> T insertAccessor(T node) {
            return (T) super.insert((T) node);
        }

    }
}
