/*
 * Turns a position value into an R position object by dispatching on its runtime type to one of
 * the inherited do* methods. The bitmask in state records which type cases this node has seen.
 * execute tries only those cases. On a miss it leaves compiled code and calls
 * executeAndSpecialize, which adds the matching bit under a lock and then runs that case. Some
 * cases need per-node helpers (two NA checks, a cast node and a box node), which are created when
 * their bit is first set. Any value of none of the listed types goes to doInvalidType, which has
 * its own bit.
 */
package com.oracle.truffle.r.nodes.access.vector;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.binary.BoxPrimitiveNode;
import com.oracle.truffle.r.nodes.unary.CastIntegerNode;
import com.oracle.truffle.r.runtime.data.RBaseObject;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.REmpty;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RSymbol;
import com.oracle.truffle.r.runtime.ops.na.NACheck;

import java.util.concurrent.locks.Lock;

@GeneratedBy(PositionCastNode.class)
final class PositionCastNodeGen extends PositionCastNode {

    /**
     * One bit per case, in test order: 0x1 Integer through 0x1000 RNull, and 0x2000 for the
     * invalid-type fallback; the shown code only adds bits, never clears them, and volatile makes
     * bits written under the lock visible to execute.
     */
    @CompilerDirectives.CompilationFinal private volatile int state;
    /**
     * Set once, when bit 0x2 is first added; execute reads it only after checking that bit.
     */
    @CompilerDirectives.CompilationFinal private NACheck longCheck;
    @CompilerDirectives.CompilationFinal private NACheck doubleScalarCheck;
    /**
     * Both children are created and adopted only when the RDoubleVector case (bit 0x40) is first
     * taken.
     */
    @Node.Child private CastIntegerNode doubleVectorCast;
    @Node.Child private BoxPrimitiveNode doubleVectorBox;

    private PositionCastNodeGen(ElementAccessMode mode, boolean replace) {
        super(mode, replace);
    }

    @Override
    public RBaseObject execute(Object value) {
        // Reading the field once gives every test in this call the same snapshot, even if another
        // thread adds bits meanwhile.
        int state = this.state;
        if ((state & 1) != 0 && value instanceof Integer) {
            int value1 = (int) value;
            return doInteger(value1);
        } else if ((state & 2) != 0 && value instanceof Long) {
            long value1 = (long) value;
            return doLong(value1, longCheck);
        } else if ((state & 4) != 0 && value instanceof String) {
            String value1 = (String) value;
            return doString(value1);
        } else if ((state & 8) != 0 && value instanceof RStringVector) {
            RStringVector value1 = (RStringVector) value;
            return doString(value1);
        } else if ((state & 16) != 0 && value instanceof RIntVector) {
            RIntVector value1 = (RIntVector) value;
            return doInteger(value1);
        } else if ((state & 32) != 0 && value instanceof Double) {
            double value1 = (double) value;
            return doDouble(value1, doubleScalarCheck);
        } else if ((state & 64) != 0 && value instanceof RDoubleVector) {
            RDoubleVector value1 = (RDoubleVector) value;
            return doDouble(value1, doubleVectorCast, doubleVectorBox);
        } else if ((state & 128) != 0 && value instanceof Byte) {
            byte value1 = (byte) value;
            return doLogical(value1);
        } else if ((state & 256) != 0 && value instanceof RLogicalVector) {
            RLogicalVector value1 = (RLogicalVector) value;
            return doLogical(value1);
        } else if ((state & 512) != 0 && value instanceof RSymbol) {
            RSymbol value1 = (RSymbol) value;
            return doSymbol(value1);
        } else if ((state & 1024) != 0 && value instanceof RMissing) {
            RMissing value1 = (RMissing) value;
            return doMissing(value1);
        } else if ((state & 2048) != 0 && value instanceof REmpty) {
            REmpty value1 = (REmpty) value;
            return doEmpty(value1);
        } else if ((state & 4096) != 0 && value instanceof RNull) {
            RNull value1 = (RNull) value;
            return doNull(value1);
        } else if ((state & 8192) != 0 && fallbackGuard(state, value)) {
            return doInvalidType(value);
        }
        // The state is about to change, so compiled code built on the old bits is discarded first.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    private RBaseObject executeAndSpecialize(Object value) {
        // The lock serializes specialization so that concurrent callers do not lose each other's
        // bits or helper assignments.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = this.state;
        try {
            if (value instanceof Integer) {
                int value1 = (int) value;
                // The bit is published before the case runs, and the lock is released first so the
                // case body runs unlocked; clearing hasLock keeps the finally block from unlocking
                // a second time.
                this.state = state = state | 0x1;
                lock.unlock();
                hasLock = false;
                return doInteger(value1);
            }
            if (value instanceof Long) {
                long value1 = (long) value;
                // The helper is stored before the bit is written to the volatile field, so a
                // reader that sees bit 0x2 also sees the helper.
                longCheck = NACheck.create();
                this.state = state = state | 0x2;
                lock.unlock();
                hasLock = false;
                return doLong(value1, longCheck);
            }
            if (value instanceof String) {
                String value1 = (String) value;
                this.state = state = state | 0x4;
                lock.unlock();
                hasLock = false;
                return doString(value1);
            }
            if (value instanceof RStringVector) {
                RStringVector value1 = (RStringVector) value;
                this.state = state = state | 0x8;
                lock.unlock();
                hasLock = false;
                return doString(value1);
            }
            if (value instanceof RIntVector) {
                RIntVector value1 = (RIntVector) value;
                this.state = state = state | 0x10;
                lock.unlock();
                hasLock = false;
                return doInteger(value1);
            }
            if (value instanceof Double) {
                double value1 = (double) value;
                doubleScalarCheck = NACheck.create();
                this.state = state = state | 0x20;
                lock.unlock();
                hasLock = false;
                return doDouble(value1, doubleScalarCheck);
            }
            if (value instanceof RDoubleVector) {
                RDoubleVector value1 = (RDoubleVector) value;
                // insert adopts each new node as a child of this node before it is used.
                doubleVectorCast = (CastIntegerNode) super.insert(createIntegerCast());
                doubleVectorBox = (BoxPrimitiveNode) super.insert(BoxPrimitiveNode.create());
                this.state = state = state | 0x40;
                lock.unlock();
                hasLock = false;
                return doDouble(value1, doubleVectorCast, doubleVectorBox);
            }
            if (value instanceof Byte) {
                byte value1 = (byte) value;
                this.state = state = state | 0x80;
                lock.unlock();
                hasLock = false;
                return doLogical(value1);
            }
            if (value instanceof RLogicalVector) {
                RLogicalVector value1 = (RLogicalVector) value;
                this.state = state = state | 0x100;
                lock.unlock();
                hasLock = false;
                return doLogical(value1);
            }
            if (value instanceof RSymbol) {
                RSymbol value1 = (RSymbol) value;
                this.state = state = state | 0x200;
                lock.unlock();
                hasLock = false;
                return doSymbol(value1);
            }
            if (value instanceof RMissing) {
                RMissing value1 = (RMissing) value;
                this.state = state = state | 0x400;
                lock.unlock();
                hasLock = false;
                return doMissing(value1);
            }
            if (value instanceof REmpty) {
                REmpty value1 = (REmpty) value;
                this.state = state = state | 0x800;
                lock.unlock();
                hasLock = false;
                return doEmpty(value1);
            }
            if (value instanceof RNull) {
                RNull value1 = (RNull) value;
                this.state = state = state | 0x1000;
                lock.unlock();
                hasLock = false;
                return doNull(value1);
            }
            // No listed type matched, so the fallback bit is set and the value is reported as an
            // invalid type.
            this.state = state = state | 0x2000;
            lock.unlock();
            hasLock = false;
            return doInvalidType(value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = this.state;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so it is zero exactly when one case is
            // active: 0x40 & 0x3F is 0 (monomorphic), while 0x41 & 0x40 is 0x40 (polymorphic).
            if ((state & (state - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    /**
     * It returns false as soon as the value has one of the thirteen typed cases whose bit is still
     * clear, and true otherwise.
     */
    private static boolean fallbackGuard(int state, Object value) {
        if ((state & 0x1) == 0 && value instanceof Integer) {
            return false;
        }
        if ((state & 0x2) == 0 && value instanceof Long) {
            return false;
        }
        if ((state & 0x4) == 0 && value instanceof String) {
            return false;
        }
        if ((state & 0x8) == 0 && value instanceof RStringVector) {
            return false;
        }
        if ((state & 0x10) == 0 && value instanceof RIntVector) {
            return false;
        }
        if ((state & 0x20) == 0 && value instanceof Double) {
            return false;
        }
        if ((state & 0x40) == 0 && value instanceof RDoubleVector) {
            return false;
        }
        if ((state & 0x80) == 0 && value instanceof Byte) {
            return false;
        }
        if ((state & 0x100) == 0 && value instanceof RLogicalVector) {
            return false;
        }
        if ((state & 0x200) == 0 && value instanceof RSymbol) {
            return false;
        }
        if ((state & 0x400) == 0 && value instanceof RMissing) {
            return false;
        }
        if ((state & 0x800) == 0 && value instanceof REmpty) {
            return false;
        }
        if ((state & 0x1000) == 0 && value instanceof RNull) {
            return false;
        }
        return true;
    }

    /**
     * Each call builds a fresh node with an empty state, so it starts uninitialized.
     */
    public static PositionCastNode create(ElementAccessMode mode, boolean replace) {
        return new PositionCastNodeGen(mode, replace);
    }
}
