/*
 * Differentiates an R object with respect to a variable name by choosing one of four doD overloads
 * from the type of e: a constant, an RSymbol, a language RPairList or an RExpression. stateBits
 * records which overloads have been seen, one bit each. execute checks only the active overloads,
 * in a fixed order, before falling back. executeAndSpecialize runs under the node lock, sets the
 * matching bit, releases the lock and only then calls doD. The RExpression case also adopts a
 * child D node that it hands to doD.
 */
package com.oracle.truffle.r.library.stats.deriv;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RExpression;
import com.oracle.truffle.r.runtime.data.RPairList;
import com.oracle.truffle.r.runtime.data.RSymbol;

import java.util.concurrent.locks.Lock;

@GeneratedBy(D.class)
public final class DNodeGen extends D {

    /**
     * Bits 0b1, 0b10, 0b100 and 0b1000 mark the constant, symbol, language pair list and
     * expression overloads. The field is volatile because it is written under the lock but read
     * without it.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    /**
     * Stays null until the first RExpression specialization creates it.
     */
    @Child private D dNode;

    private DNodeGen() {
    }

    @Override
    public Object execute(Object e, Object wrt) {
        int state = stateBits;
        // Every overload needs wrt to be a String, so it is tested once before the per-case
        // checks.
        if (state != 0 /* is-active doD(Object, String) */ && wrt instanceof String) {
            String wrtCast = (String) wrt;
            if ((state & 0b1) != 0 /* is-active doD(Object, String) */ && D.isConstant(e)) {
                return doD(e, wrtCast);
            } else if ((state & 0b10) != 0 /* is-active doD(RSymbol, String) */ && e instanceof RSymbol) {
                RSymbol eCast = (RSymbol) e;
                return doD(eCast, wrtCast);
            } else if ((state & 0b100) != 0 /* is-active doD(RPairList, String) */ && e instanceof RPairList) {
                RPairList eCast = (RPairList) e;
                // A pair list that is not language ends the else-if chain with no result and drops
                // to executeAndSpecialize below.
                if (eCast.isLanguage()) {
                    return doD(eCast, wrtCast);
                }
            } else if ((state & 0b1000) != 0 /* is-active doD(RExpression, String, D) */ && e instanceof RExpression) {
                RExpression eCast = (RExpression) e;
                return doD(eCast, wrtCast, dNode);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(e, wrt);
    }

    private Object executeAndSpecialize(Object e, Object wrt) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = stateBits;
            if (wrt instanceof String) {
                String wrtCast = (String) wrt;
                if (D.isConstant(e)) {
                    this.stateBits = state = state | 0b1 /* add-active doD(Object, String) */;
                    // The lock is released before doD runs, and hasLock is cleared so that the
                    // finally block does not unlock a second time.
                    lock.unlock();
                    hasLock = false;
                    return doD(e, wrtCast);
                } else if (e instanceof RSymbol) {
                    RSymbol eCast = (RSymbol) e;
                    this.stateBits = state = state | 0b10 /* add-active doD(RSymbol, String) */;
                    lock.unlock();
                    hasLock = false;
                    return doD(eCast, wrtCast);
                } else if (e instanceof RPairList) {
                    RPairList eCast = (RPairList) e;
                    if (eCast.isLanguage()) {
                        this.stateBits = state = state | 0b100 /* add-active doD(RPairList, String) */;
                        lock.unlock();
                        hasLock = false;
                        return doD(eCast, wrtCast);
                    }
                }
                if (e instanceof RExpression) {
                    RExpression eCast = (RExpression) e;
                    // insert adopts the new D as a child of this node before doD receives it. It
                    // is created only on this path.
                    this.dNode = super.insert((D.create()));
                    this.stateBits = state = state | 0b1000 /* add-active doD(RExpression, String, D) */;
                    lock.unlock();
                    hasLock = false;
                    return doD(eCast, wrtCast, dNode);
                }
            }
            // Reached when wrt is not a String or when e fits none of the four cases, for example
            // a pair list that is not language.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, e, wrt);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if (state == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state - 0b1)) == 0b0 /* is-single-active */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    public static D create() {
        return new DNodeGen();
    }

}
