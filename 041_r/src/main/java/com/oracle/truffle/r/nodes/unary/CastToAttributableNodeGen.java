/*
 * Dispatches one argument to one of the inherited cast overloads or to doOther, according to
 * whether the value is RNull, implicitly RMissing, implicitly an RAbstractContainer, another
 * RAttributable, or anything else. One int, state_0_, records what has been seen: bits 0 to 4 mark
 * active cases, bits 5 to 6 hold the RMissing implicit-cast code and bits 7 to 12 hold the
 * RAbstractContainer code. execute and executeObject try only the active cases, in a fixed order.
 * A value that none of them accepts goes to executeAndSpecialize, which picks the first case that
 * fits, sets its bits and runs it. getCost reads the same bits.
 */
package com.oracle.truffle.r.nodes.unary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RAttributable;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractContainer;
import com.oracle.truffle.r.runtime.nodes.RBaseNode;

@GeneratedBy(CastToAttributableNode.class)
public final class CastToAttributableNodeGen extends CastToAttributableNode {

    /**
     * Compiled code treats this as a constant, so it is only written after
     * transferToInterpreterAndInvalidate has dropped that code.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;

    private CastToAttributableNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes) {
        super(preserveNames, preserveDimensions, preserveAttributes);
    }

    private CastToAttributableNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI) {
        super(preserveNames, preserveDimensions, preserveAttributes, forRFFI);
    }

    @Override
    public Object execute(Object arg0Value) {
        int state_0 = state_0_;
        if ((state_0 & 0b1) != 0 /* is-active cast(RNull) */ && RTypes.isRNull(arg0Value)) {
            RNull arg0Value_ = RTypes.asRNull(arg0Value);
            return cast(arg0Value_);
        }
        // The two bits at 5 to 6 give the implicit-cast code stored at specialization; for
        // example, state 0b0100010 means the RMissing case is active with code 1.
        if ((state_0 & 0b10) != 0 /* is-active cast(RMissing) */ && RTypesGen.isImplicitRMissing((state_0 & 0b1100000) >>> 5, arg0Value)) {
            RMissing arg0Value_ = RTypesGen.asImplicitRMissing((state_0 & 0b1100000) >>> 5, arg0Value);
            return cast(arg0Value_);
        }
        // Here the six bits at 7 to 12 select which implicit conversion to a container was
        // recorded.
        if ((state_0 & 0b100) != 0 /* is-active cast(RAbstractContainer) */ && RTypesGen.isImplicitRAbstractContainer((state_0 & 0b1111110000000) >>> 7, arg0Value)) {
            RAbstractContainer arg0Value_ = RTypesGen.asImplicitRAbstractContainer((state_0 & 0b1111110000000) >>> 7, arg0Value);
            return cast(arg0Value_);
        }
        if ((state_0 & 0b1000) != 0 /* is-active cast(RAttributable) */ && arg0Value instanceof RAttributable) {
            RAttributable arg0Value_ = (RAttributable) arg0Value;
            // Containers are refused here so that they always take the RAbstractContainer case; if
            // only this case is active, a container falls through and that case gets added.
            if (!RBaseNode.isRAbstractContainer(arg0Value_)) {
                return cast(arg0Value_);
            }
        }
        // The guard stops doOther from taking a value that some other case would accept once
        // specialized.
        if ((state_0 & 0b10000) != 0 /* is-active doOther(Object) */ && fallbackGuard_(state_0, arg0Value)) {
            return doOther(arg0Value);
        }
        // A miss means the state must grow, so compiled code built on the old state is invalidated
        // before it changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    @Override
    public Object executeObject(Object arg0Value) {
        int state_0 = state_0_;
        if ((state_0 & 0b1) != 0 /* is-active cast(RNull) */ && RTypes.isRNull(arg0Value)) {
            RNull arg0Value_ = RTypes.asRNull(arg0Value);
            return cast(arg0Value_);
        }
        if ((state_0 & 0b10) != 0 /* is-active cast(RMissing) */ && RTypesGen.isImplicitRMissing((state_0 & 0b1100000) >>> 5, arg0Value)) {
            RMissing arg0Value_ = RTypesGen.asImplicitRMissing((state_0 & 0b1100000) >>> 5, arg0Value);
            return cast(arg0Value_);
        }
        if ((state_0 & 0b100) != 0 /* is-active cast(RAbstractContainer) */ && RTypesGen.isImplicitRAbstractContainer((state_0 & 0b1111110000000) >>> 7, arg0Value)) {
            RAbstractContainer arg0Value_ = RTypesGen.asImplicitRAbstractContainer((state_0 & 0b1111110000000) >>> 7, arg0Value);
            return cast(arg0Value_);
        }
        if ((state_0 & 0b1000) != 0 /* is-active cast(RAttributable) */ && arg0Value instanceof RAttributable) {
            RAttributable arg0Value_ = (RAttributable) arg0Value;
            if (!RBaseNode.isRAbstractContainer(arg0Value_)) {
                return cast(arg0Value_);
            }
        }
        if ((state_0 & 0b10000) != 0 /* is-active doOther(Object) */ && fallbackGuard_(state_0, arg0Value)) {
            return doOther(arg0Value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    private Object executeAndSpecialize(Object arg0Value) {
        int state_0 = state_0_;
        // RNull is tested first, so it never reaches the implicit RMissing or container checks
        // below.
        if (RTypes.isRNull(arg0Value)) {
            RNull arg0Value_ = RTypes.asRNull(arg0Value);
            this.state_0_ = state_0 = state_0 | 0b1 /* add-active cast(RNull) */;
            return cast(arg0Value_);
        }
        // A return of 0 means no implicit conversion to RMissing applies; any other value is a
        // code that is kept in the state for later fast-path checks.
        int cast2_arg0Value__ = RTypesGen.specializeImplicitRMissing(arg0Value);
        if (cast2_arg0Value__ != 0) {
            RMissing arg0Value_ = RTypesGen.asImplicitRMissing(cast2_arg0Value__, arg0Value);
            state_0 = state_0 | (cast2_arg0Value__ << 5) /* set-implicit-cast RMissing[Object] */;
            this.state_0_ = state_0 = state_0 | 0b10 /* add-active cast(RMissing) */;
            return cast(arg0Value_);
        }
        int cast4_arg0Value__ = RTypesGen.specializeImplicitRAbstractContainer(arg0Value);
        if (cast4_arg0Value__ != 0) {
            RAbstractContainer arg0Value_ = RTypesGen.asImplicitRAbstractContainer(cast4_arg0Value__, arg0Value);
            // The code is ORed in without clearing the old bits, so the fast-path check uses
            // whatever bits have gathered.
            state_0 = state_0 | (cast4_arg0Value__ << 7) /* set-implicit-cast RAbstractContainer[Object] */;
            this.state_0_ = state_0 = state_0 | 0b100 /* add-active cast(RAbstractContainer) */;
            return cast(arg0Value_);
        }
        if (arg0Value instanceof RAttributable) {
            RAttributable arg0Value_ = (RAttributable) arg0Value;
            if (!RBaseNode.isRAbstractContainer(arg0Value_)) {
                this.state_0_ = state_0 = state_0 | 0b1000 /* add-active cast(RAttributable) */;
                return cast(arg0Value_);
            }
        }
        // Reached only when every earlier test failed, so doOther gets exactly the values the
        // fallback guard lets through.
        this.state_0_ = state_0 = state_0 | 0b10000 /* add-active doOther(Object) */;
        return doOther(arg0Value);
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        // x & (x - 1) clears the lowest set bit, so a zero result means exactly one case is
        // active; for example, 0b00100 gives MONOMORPHIC and 0b00101 gives POLYMORPHIC.
        if ((state_0 & 0b11111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state_0 & 0b11111 & ((state_0 & 0b11111) - 1)) == 0 /* is-single-active */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    private static boolean fallbackGuard_(int state_0, Object arg0Value) {
        // When the RNull case is active, execute returns before an RNull gets this far; otherwise
        // the RNull is refused so specialization adds its case.
        if ((state_0 & 0b1) == 0 && RTypes.isRNull(arg0Value)) {
            return false;
        }
        // These overloads take no code and test every implicit conversion, not only the one
        // recorded in the state.
        if (RTypesGen.isImplicitRMissing(arg0Value)) {
            return false;
        }
        if (RTypesGen.isImplicitRAbstractContainer(arg0Value)) {
            return false;
        }
        if (arg0Value instanceof RAttributable && !(RBaseNode.isRAbstractContainer((RAttributable) arg0Value))) {
            return false;
        }
        return true;
    }

    public static CastToAttributableNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes) {
        return new CastToAttributableNodeGen(preserveNames, preserveDimensions, preserveAttributes);
    }

    /**
     * Same as the other factory, with the extra flag passed on to the superclass constructor.
     */
    public static CastToAttributableNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI) {
        return new CastToAttributableNodeGen(preserveNames, preserveDimensions, preserveAttributes, forRFFI);
    }

}
