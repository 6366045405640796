/*
 * Builds a derivative of e for the names in derivVar by dispatching on e among four derive
 * overloads: constant, RSymbol, RExpression and language RPairList. derivVar may arrive in any
 * form that RTypesGen implicitly converts to an RStringVector. tag must be a String and printName
 * a Boolean, while functionEnv is passed on with no check. stateBits holds both the active
 * overloads and the derivVar conversion seen, so execute can repeat that conversion without a
 * fresh type search. New cases go through executeAndSpecialize under the node lock, and the
 * RExpression case also adopts a child Deriv node for derive.
 */
package com.oracle.truffle.r.library.stats.deriv;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RExpression;
import com.oracle.truffle.r.runtime.data.RPairList;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RSymbol;
import com.oracle.truffle.r.runtime.data.RTypesGen;

import java.util.concurrent.locks.Lock;

@GeneratedBy(Deriv.class)
public final class DerivNodeGen extends Deriv {

    /**
     * Bits 0 to 3 mark the constant, symbol, expression and pair list overloads, and bits 4 and 5
     * hold the derivVar conversion code returned by specializeImplicitRStringVector. The field is
     * volatile because it is written under the lock but read without it.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    /**
     * Set only when the RExpression overload is first specialized.
     */
    @Child private Deriv derivNode;

    private DerivNodeGen() {
    }

    @Override
    public Object execute(Object e, Object derivVar, Object functionEnv, Object tag, Object printName) {
        int state = stateBits;
        // (state & 0b110000) >>> 4 recovers the stored conversion code; for a state of 0b010001
        // the code is 1. Only derivVar values accepted under that code pass here, and one that
        // needs another conversion goes to executeAndSpecialize.
        if ((state & 0b1111) != 0 /* is-active derive(Object, RStringVector, Object, String, boolean) || derive(RSymbol, RStringVector, Object, String, boolean) || derive(RExpression, RStringVector, Object, String, boolean, Deriv) || derive(RPairList, RStringVector, Object, String, boolean) */ && RTypesGen.isImplicitRStringVector((state & 0b110000) >>> 4, derivVar)) {
            RStringVector derivVarCast = RTypesGen.asImplicitRStringVector((state & 0b110000) >>> 4, derivVar);
            if (tag instanceof String) {
                String tagCast = (String) tag;
                if (printName instanceof Boolean) {
                    boolean printNameCast = (boolean) printName;
                    // The overloads are tried in the order constant, symbol, expression, pair
                    // list. A constant e takes the first branch whenever bit 0b1 is active,
                    // whatever other bits are set.
                    if ((state & 0b1) != 0 /* is-active derive(Object, RStringVector, Object, String, boolean) */ && Deriv.isConstant(e)) {
                        return derive(e, derivVarCast, functionEnv, tagCast, printNameCast);
                    } else if ((state & 0b10) != 0 /* is-active derive(RSymbol, RStringVector, Object, String, boolean) */ && e instanceof RSymbol) {
                        RSymbol eCast = (RSymbol) e;
                        return derive(eCast, derivVarCast, functionEnv, tagCast, printNameCast);
                    } else if ((state & 0b100) != 0 /* is-active derive(RExpression, RStringVector, Object, String, boolean, Deriv) */ && e instanceof RExpression) {
                        RExpression eCast = (RExpression) e;
                        return derive(eCast, derivVarCast, functionEnv, tagCast, printNameCast, derivNode);
                    } else if ((state & 0b1000) != 0 /* is-active derive(RPairList, RStringVector, Object, String, boolean) */ && e instanceof RPairList) {
                        RPairList eCast = (RPairList) e;
                        // A pair list that is not language returns nothing here and falls to
                        // executeAndSpecialize, which throws for it.
                        if (eCast.isLanguage()) {
                            return derive(eCast, derivVarCast, functionEnv, tagCast, printNameCast);
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(e, derivVar, functionEnv, tag, printName);
    }

    private Object executeAndSpecialize(Object e, Object derivVar, Object functionEnv, Object tag, Object printName) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = stateBits;
            int derivVarType;
            // A zero code means derivVar cannot be converted, which leads to the exception below.
            // A nonzero code is used for the cast and then kept in the state.
            if ((derivVarType = RTypesGen.specializeImplicitRStringVector(derivVar)) != 0) {
                RStringVector derivVarCast = RTypesGen.asImplicitRStringVector(derivVarType, derivVar);
                if (tag instanceof String) {
                    String tagCast = (String) tag;
                    if (printName instanceof Boolean) {
                        boolean printNameCast = (boolean) printName;
                        if (Deriv.isConstant(e)) {
                            // The code is ORed into bits 4 and 5, so a later call needing another
                            // conversion keeps both. For example, codes 1 and 2 together store
                            // 0b110000, and the fast path then passes the combined value 3.
                            this.stateBits = state = state | (derivVarType << 4) | 0b1 /* add-active derive(Object, RStringVector, Object, String, boolean) */;
                            // The lock is dropped before derive runs and hasLock is cleared so
                            // that finally does not unlock twice. A derive that throws therefore
                            // still leaves the new bit set.
                            lock.unlock();
                            hasLock = false;
                            return derive(e, derivVarCast, functionEnv, tagCast, printNameCast);
                        } else if (e instanceof RSymbol) {
                            RSymbol eCast = (RSymbol) e;
                            this.stateBits = state = state | (derivVarType << 4) | 0b10 /* add-active derive(RSymbol, RStringVector, Object, String, boolean) */;
                            lock.unlock();
                            hasLock = false;
                            return derive(eCast, derivVarCast, functionEnv, tagCast, printNameCast);
                        } else if (e instanceof RExpression) {
                            RExpression eCast = (RExpression) e;
                            // insert makes the new Deriv a child of this node; it is created only
                            // on the RExpression path.
                            this.derivNode = super.insert((Deriv.create()));
                            this.stateBits = state = state | (derivVarType << 4) | 0b100 /* add-active derive(RExpression, RStringVector, Object, String, boolean, Deriv) */;
                            lock.unlock();
                            hasLock = false;
                            return derive(eCast, derivVarCast, functionEnv, tagCast, printNameCast, derivNode);
                        } else if (e instanceof RPairList) {
                            RPairList eCast = (RPairList) e;
                            if (eCast.isLanguage()) {
                                this.stateBits = state = state | (derivVarType << 4) | 0b1000 /* add-active derive(RPairList, RStringVector, Object, String, boolean) */;
                                lock.unlock();
                                hasLock = false;
                                return derive(eCast, derivVarCast, functionEnv, tagCast, printNameCast);
                            }
                        }
                    }
                }
            }
            // Reached when derivVar has no conversion, tag is not a String, printName is not a
            // Boolean, or e fits no overload, such as a pair list that is not language.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null}, e, derivVar, functionEnv, tag, printName);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        // Only the low four bits are counted, so the conversion bits cannot make the node look
        // initialized or polymorphic. For example, 0b010001 masks to 0b0001 and reports
        // MONOMORPHIC, whereas unmasked it would test as more than one bit.
        if ((state & 0b1111) == 0b0) {
            return NodeCost.UNINITIALIZED;
        } else if (((state & 0b1111) & ((state & 0b1111) - 0b1)) == 0b0 /* is-single-active */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    public static Deriv create() {
        return new DerivNodeGen();
    }

}
