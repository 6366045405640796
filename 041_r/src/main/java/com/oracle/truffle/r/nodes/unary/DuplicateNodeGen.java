/*
 * Copies an R value by choosing which typed duplicate overload to call, and remembers each
 * argument kind already seen as a bit in state_0_. executeObject tests the active bits in a fixed
 * order and calls the matching overload. On a miss it drops to the interpreter, and
 * executeAndSpecialize sets the bit for the first kind the value matches, so later values of that
 * kind stay on the fast path. Kinds with no typed overload share one fallback bit, and
 * fallbackGuard_ keeps the fallback from taking kinds that should get their own bit.
 */
package com.oracle.truffle.r.nodes.unary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RExternalPtr;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.data.RPairList;
import com.oracle.truffle.r.runtime.data.RS4Object;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.env.REnvironment;

@GeneratedBy(DuplicateNode.class)
public final class DuplicateNodeGen extends DuplicateNode {

    /**
     * Bits: 0b1 vectors, 0b10 S4 objects, 0b100 functions, 0b1000 external pointers, 0b10000
     * language pair lists, 0b100000 environments, 0b1000000 fallback. Bits are only added, never
     * cleared.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;

    private DuplicateNodeGen(boolean deep) {
        super(deep);
    }

    @Override
    public Object executeObject(Object arg) {
        int state_0 = state_0_;
        if ((state_0 & 0b1) != 0 /* is-active duplicate(RAbstractVector) */ && arg instanceof RAbstractVector) {
            RAbstractVector arg0_ = (RAbstractVector) arg;
            return duplicate(arg0_);
        }
        if ((state_0 & 0b10) != 0 /* is-active duplicate(RS4Object) */ && arg instanceof RS4Object) {
            RS4Object arg1_ = (RS4Object) arg;
            return duplicate(arg1_);
        }
        if ((state_0 & 0b100) != 0 /* is-active duplicate(RFunction) */ && arg instanceof RFunction) {
            RFunction arg2_ = (RFunction) arg;
            return duplicate(arg2_);
        }
        if ((state_0 & 0b1000) != 0 /* is-active duplicate(RExternalPtr) */ && arg instanceof RExternalPtr) {
            RExternalPtr arg3_ = (RExternalPtr) arg;
            return duplicate(arg3_);
        }
        // A pair list takes this branch only when it is a language object; other pair lists go to
        // the fallback.
        if ((state_0 & 0b10000) != 0 /* is-active duplicate(RPairList) */ && arg instanceof RPairList && ((RPairList) arg).isLanguage()) {
            RPairList arg4_ = (RPairList) arg;
            return duplicate(arg4_);
        }
        if ((state_0 & 0b100000) != 0 /* is-active duplicate(REnvironment) */ && arg instanceof REnvironment) {
            REnvironment arg5_ = (REnvironment) arg;
            return duplicate(arg5_);
        }
        // The guard re-checks the state, so a value whose own specialization is not yet active
        // goes to executeAndSpecialize instead of being captured here.
        if ((state_0 & 0b1000000) != 0 /* is-active fallback(Object) */ && fallbackGuard_(state_0, arg)) {
            return duplicate(arg);
        }
        // Compiled code was built for the old bit set, so it is invalidated before the state
        // changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg);
    }

    private Object executeAndSpecialize(Object arg) {
        int state_0 = state_0_;
        if (arg instanceof RAbstractVector) {
            RAbstractVector arg0_ = (RAbstractVector) arg;
            this.state_0_ = state_0 = state_0 | 0b1 /* add-active duplicate(RAbstractVector) */;
            return duplicate(arg0_);
        }
        if (arg instanceof RS4Object) {
            RS4Object arg1_ = (RS4Object) arg;
            this.state_0_ = state_0 = state_0 | 0b10 /* add-active duplicate(RS4Object) */;
            return duplicate(arg1_);
        }
        if (arg instanceof RFunction) {
            RFunction arg2_ = (RFunction) arg;
            this.state_0_ = state_0 = state_0 | 0b100 /* add-active duplicate(RFunction) */;
            return duplicate(arg2_);
        }
        if (arg instanceof RExternalPtr) {
            RExternalPtr arg3_ = (RExternalPtr) arg;
            this.state_0_ = state_0 = state_0 | 0b1000 /* add-active duplicate(RExternalPtr) */;
            return duplicate(arg3_);
        }
        if (arg instanceof RPairList && ((RPairList) arg).isLanguage()) {
            RPairList arg4_ = (RPairList) arg;
            this.state_0_ = state_0 = state_0 | 0b10000 /* add-active duplicate(RPairList) */;
            return duplicate(arg4_);
        }
        if (arg instanceof REnvironment) {
            REnvironment arg5_ = (REnvironment) arg;
            this.state_0_ = state_0 = state_0 | 0b100000 /* add-active duplicate(REnvironment) */;
            return duplicate(arg5_);
        }
        // Any value that matched no typed branch, including a non-language pair list, lands here.
        this.state_0_ = state_0 = state_0 | 0b1000000 /* add-active fallback(Object) */;
        return duplicate(arg);
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        // Worked: 0 gives UNINITIALIZED; 0b100 & 0b011 is 0, so one bit gives MONOMORPHIC; 0b101 &
        // 0b100 is non-zero, so two bits give POLYMORPHIC.
        if (state_0 == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state_0 & (state_0 - 1)) == 0 /* is-single-active  */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Returns false when arg belongs to a typed specialization whose bit is still clear. Once that
     * bit is set, the typed branch in executeObject is tested first and catches the value anyway.
     */
    private static boolean fallbackGuard_(int state_0, Object arg) {
        if ((state_0 & 0b1) == 0 /* is-not-active duplicate(RAbstractVector) */ && arg instanceof RAbstractVector) {
            return false;
        }
        if ((state_0 & 0b10) == 0 /* is-not-active duplicate(RS4Object) */ && arg instanceof RS4Object) {
            return false;
        }
        if ((state_0 & 0b100) == 0 /* is-not-active duplicate(RFunction) */ && arg instanceof RFunction) {
            return false;
        }
        if ((state_0 & 0b1000) == 0 /* is-not-active duplicate(RExternalPtr) */ && arg instanceof RExternalPtr) {
            return false;
        }
        // Unlike the other checks this one ignores the state, so the fallback refuses language
        // pair lists in every state.
        if (arg instanceof RPairList && ((RPairList) arg).isLanguage()) {
            return false;
        }
        if ((state_0 & 0b100000) == 0 /* is-not-active duplicate(REnvironment) */ && arg instanceof REnvironment) {
            return false;
        }
        return true;
    }

    public static DuplicateNode create(boolean deep) {
        return new DuplicateNodeGen(deep);
    }

}
