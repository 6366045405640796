/*
 * Runs Col2RGB's (RAbstractVector, boolean, names-extractor) execute method and sets it up on
 * first use. The first call, or any call whose arguments don't match what was recorded, takes the
 * slow path. Under the node lock, it checks that the first argument converts implicitly to an
 * RAbstractVector and that the second is a Boolean. It then adopts a new names-attribute child,
 * records the conversion in state_ and marks the specialization active. Later calls test state_
 * and the same argument conditions without locking and call straight through.
 */
package com.oracle.truffle.r.library.fastrGrid.color;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Col2RGB.class)
public final class Col2RGBNodeGen extends Col2RGB {

    /**
     * Bit 0 marks the single specialization active, and bits 1 to 7 hold the implicit-conversion
     * code for the first argument. The field is read once into a local so every check in one call
     * sees the same value.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    private @Child SpecialAttributesFunctions.ExtractNamesAttributeNode extractNames_;

    private Col2RGBNodeGen() {
    }

    @Override
    public Object execute(Object arg0Value, Object arg1Value) {
        {
            int state_ = this.state_;
            // The recorded conversion code is reused, so only the vector form seen during
            // specialization passes here; any other form drops to the slow path.
            if ((state_ & 0b1) != 0 /* is-active execute(RAbstractVector, boolean, ExtractNamesAttributeNode) */ && RTypesGen.isImplicitRAbstractVector((state_ & 0b11111110) >>> 1, arg0Value)) {
                RAbstractVector arg0Value_ = RTypesGen.asImplicitRAbstractVector((state_ & 0b11111110) >>> 1, arg0Value);
                if (arg1Value instanceof Boolean) {
                    boolean arg1Value_ = (boolean) arg1Value;
                    return this.execute(arg0Value_, arg1Value_, this.extractNames_);
                }
            }
        }
        // Any guard failure invalidates compiled code before re-specializing, because state_ and
        // children are about to change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value);
    }

    private Object executeAndSpecialize(Object arg0Value, Object arg1Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_ = this.state_;
            int rAbstractVectorCast0;
            if ((rAbstractVectorCast0 = RTypesGen.specializeImplicitRAbstractVector(arg0Value)) != 0) {
                RAbstractVector arg0Value_ = RTypesGen.asImplicitRAbstractVector(rAbstractVectorCast0, arg0Value);
                if (arg1Value instanceof Boolean) {
                    boolean arg1Value_ = (boolean) arg1Value;
                    // The child is adopted with insert before the active bit is written, so the
                    // fast path never runs with extractNames_ unset.
                    this.extractNames_ = super.insert(SpecialAttributesFunctions.ExtractNamesAttributeNode.create());
                    // The conversion code is ORed into the existing bits, so codes recorded on
                    // earlier calls stay set.
                    state_ = state_ | (rAbstractVectorCast0) << 1 /* set-implicit-forwarded-RAbstractVector arg0Value */;
                    state_ = state_ | 0b1 /* add-active execute(RAbstractVector, boolean, ExtractNamesAttributeNode) */;
                    this.state_ = state_;
                    // The lock is released before the real work runs, and hasLock is cleared so
                    // the finally block does not unlock a second time.
                    lock.unlock();
                    hasLock = false;
                    return this.execute(arg0Value_, arg1Value_, this.extractNames_);
                }
            }
            // Reached when the first argument has no implicit vector conversion or the second is
            // not a Boolean.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {arg0Value, arg1Value});
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_ = this.state_;
        // With only one specialization, the cost is uninitialized until bit 0 is set and
        // monomorphic after that.
        if ((state_ & 0b1) == 0 /* only-active execute(RAbstractVector, boolean, ExtractNamesAttributeNode) */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static Col2RGB create() {
        return new Col2RGBNodeGen();
    }

}
