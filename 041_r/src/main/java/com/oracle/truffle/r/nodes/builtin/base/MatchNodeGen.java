/*
 * Dispatches both entry points of Match to doIt only when the third argument is an Integer. The
 * first such call takes the lock, inserts a Match5Node child, sets bit 0 of state_ and runs doIt;
 * later Integer calls go straight to doIt with that child. Any other third-argument type throws
 * UnsupportedSpecializationException.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.nodes.builtin.Match5Node;
import com.oracle.truffle.r.nodes.builtin.Match5NodeGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Match.class)
public final class MatchNodeGen extends Match {

    /**
     * Bit 0 is set once doIt has been specialized, and it implies match5Node is present.
     */
    @CompilationFinal private volatile int state_;
    @Child private Match5Node match5Node;

    private MatchNodeGen() {
    }

    @Override
    protected Object executeRIntVector(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
        int state = state_;
        if (state != 0 /* is-active doIt */ && arg2Value instanceof Integer) {
            int arg2Int = (int) arg2Value;
            return doIt(arg0Value, arg1Value, arg2Int, arg3Value, match5Node);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
        int state = state_;
        // Shares the check made by executeRIntVector; the frame is not used.
        if (state != 0 /* is-active doIt */ && arg2Value instanceof Integer) {
            int arg2Int = (int) arg2Value;
            return doIt(arg0Value, arg1Value, arg2Int, arg3Value, match5Node);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
    }

    @SuppressWarnings("unused")
    private Object executeAndSpecialize(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        try {
            if (arg2Value instanceof Integer) {
                int arg2Int = (int) arg2Value;
                // The child is inserted before the state bit is published, so the fast path never
                // sees a null match5Node.
                match5Node = (Match5Node) super.insert(Match5NodeGen.create());
                state_ = state = state | 0b1;
                // The lock is released before doIt runs; hasLock=false stops the finally block
                // from unlocking again.
                lock.unlock();
                hasLock = false;
                return doIt(arg0Value, arg1Value, arg2Int, arg3Value, match5Node);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null}, new Object[] {arg0Value, arg1Value, arg2Value, arg3Value});
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        // A zero state means no call has been specialized yet.
        if (state == 0b00000000) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    public static Match create() {
        return new MatchNodeGen();
    }
}
