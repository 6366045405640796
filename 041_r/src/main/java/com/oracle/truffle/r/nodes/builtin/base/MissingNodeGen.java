/*
 * Runs the missing() builtin on one argument, which is either an RPromise or a value convertible
 * to RMissing. execute tries only the paths already enabled by bits in state_. When no enabled
 * path fits, it drops to the interpreter, and executeAndSpecialize, holding the node's lock,
 * enables the matching path, records which implicit conversion was used and then evaluates. The
 * promise path shares one cached MissingCheckCache child, created the first time a promise is
 * seen. getCost turns the enabled-path bits into a cost.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.function.signature.MissingNode;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.RPromise;
import com.oracle.truffle.r.runtime.data.RTypesGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Missing.class)
public final class MissingNodeGen extends Missing {

    /**
     * Bit 0 enables the promise path and bit 1 the RMissing path. Bits 2-3 hold the implicit-cast
     * kind that specializeImplicitRMissing returned. The field is volatile because execute reads
     * it without taking the lock.
     */
    @CompilationFinal private volatile int state_;

    @Child private MissingNode.MissingCheckCache missing0_cache_;

    private MissingNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object arg0Value) {
        int state = state_;
        // The promise test runs first, so an RPromise never reaches the RMissing conversion while
        // bit 0 is set.
        if ((state & 0b1) != 0 /* is-active missing(VirtualFrame, RPromise, MissingCheckCache) */ && arg0Value instanceof RPromise) {
            RPromise arg0Value_ = (RPromise) arg0Value;
            return missing(frameValue, arg0Value_, missing0_cache_);
        }
        // The stored cast kind is passed back so the fast path accepts only the conversion seen
        // when the path was enabled; any other value falls through to respecialization.
        if ((state & 0b10) != 0 /* is-active missing(RMissing) */ && RTypesGen.isImplicitRMissing((state & 0b1100) >>> 2, arg0Value)) {
            RMissing arg0Value_ = RTypesGen.asImplicitRMissing((state & 0b1100) >>> 2, arg0Value);
            return missing(arg0Value_);
        }
        // The code below rewrites state_ and may insert a child, so compiled code that assumed the
        // old state is invalidated first.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, arg0Value);
    }

    private byte executeAndSpecialize(VirtualFrame frameValue, Object arg0Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        try {
            if (arg0Value instanceof RPromise) {
                RPromise arg0Value_ = (RPromise) arg0Value;
                // The cache is created and adopted before bit 0 is written to the volatile state_,
                // so a reader that sees bit 0 also sees a non-null cache.
                this.missing0_cache_ = super.insert(MissingNode.MissingCheckCache.create(0));
                state = state | 0b1 /* add-active missing(VirtualFrame, RPromise, MissingCheckCache) */;
                this.state_ = state;
                // The lock is released before evaluating, and hasLock is cleared so the finally
                // block does not unlock a second time.
                lock.unlock();
                hasLock = false;
                return missing(frameValue, arg0Value_, missing0_cache_);
            }
            int rMissingCast0;
            // A result of zero means the value has no conversion to RMissing.
            if ((rMissingCast0 = RTypesGen.specializeImplicitRMissing(arg0Value)) != 0) {
                RMissing arg0Value_ = RTypesGen.asImplicitRMissing(rMissingCast0, arg0Value);
                // For example, with cast kind 1 the state becomes 0b100, then 0b110 once bit 1 is
                // added.
                state = state | (rMissingCast0 << 2) /* set-implicit-active missing(RMissing) */;
                this.state_ = state = state | 0b10 /* add-active missing(RMissing) */;
                lock.unlock();
                hasLock = false;
                return missing(arg0Value_);
            }
            // Neither a promise nor an RMissing-convertible value, so no path can take the
            // argument.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0Value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if ((state & 0b11) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Subtracting one clears the lowest enabled bit. For 0b01 or 0b10 the result is 0 and
            // the cost is monomorphic; for 0b11 the AND leaves 0b10 and the cost is polymorphic.
            // The cast bits 2-3 never fall inside the mask.
            if ((state & (state & 0b11) - 1) == 0 /* only-active missing(VirtualFrame, RPromise, MissingCheckCache) || missing(RMissing) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    public static Missing create() {
        return new MissingNodeGen();
    }

}
