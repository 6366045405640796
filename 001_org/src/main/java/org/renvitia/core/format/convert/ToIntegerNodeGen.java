/*
 * Converts a value for a format operation into an integer result, choosing one of five paths from
 * its runtime type: int, implicit long, RubyBignum, double, or a dispatch-based path for values
 * that isRubyNumber rejects. The int field state records which paths have been seen, and execute
 * and executeToInteger try only those paths. Any miss drops to the interpreter, where
 * executeAndSpecialize sets the bit for the matching path and runs it. Bits are only ever ORed in,
 * so a node's set of paths grows and never shrinks. execute evaluates the child value_ first,
 * while executeToInteger takes a value already computed.
 */
package org.renvitia.core.format.convert;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.format.FormatNode;
import org.renvitia.core.numeric.RubyBignum;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.dispatch.DispatchNode;

@GeneratedBy(ToIntegerNode.class)
public final class ToIntegerNodeGen extends ToIntegerNode {

    /**
     * Child whose result execute converts; it is also the node named in the exception when no path
     * fits.
     */
    @Child private FormatNode value_;

    /* bits 0-4: active specializations, bits 5-6: implicit long cast */
    @CompilerDirectives.CompilationFinal private int state;

    /**
     * Dispatch node for the non-numeric path. It stays null until that path is first taken, and
     * the fast paths test it for null because this field and the state bit are written by separate
     * stores.
     */
    @Child private DispatchNode integerNode;

    private ToIntegerNodeGen(FormatNode value) {
        this.value_ = value;
    }

    @Override
    public Object executeToInteger(VirtualFrame frame, Object value) {
        // State is read once into a local so every check in this call sees the same bits. Example:
        // state 0b0100011 has the int and long paths active, and (0b0100011 & 0b1100000) >>> 5
        // gives 1, the cast code saved when the long path was added.
        int state = this.state;
        if ((state & 0b11111) != 0) /* is-active */ {
            if ((state & 0b1) != 0 /* is-state_0 toInteger(int)*/ && value instanceof Integer) {
                int value0 = (int) value;
                return toInteger(value0);
            }
            if ((state & 0b10) != 0 /* is-state_0 toInteger(long)*/ && RubyTypesGen.isImplicitLong((state & 0b1100000) >>> 5, value)) {
                long value0 = RubyTypesGen.asImplicitLong((state & 0b1100000) >>> 5, value);
                return toInteger(value0);
            }
            if ((state & 0b100) != 0 /* is-state_0 toInteger(RubyBignum)*/ && value instanceof RubyBignum) {
                RubyBignum value0 = (RubyBignum) value;
                return toInteger(value0);
            }
            if ((state & 0b1000) != 0 /* is-state_0 toInteger(double)*/ && value instanceof Double) {
                double value0 = (double) value;
                return toInteger(value0);
            }
            // The field is copied to a local and tested again, so the node passed to toInteger is
            // the one the null check saw.
            if ((state & 0b10000) != 0 /* is-state_0 toInteger(VirtualFrame, Object, DispatchNode)*/ && (integerNode != null) && !RubyGuards.isRubyNumber(value)) {
                DispatchNode integerNode__ = this.integerNode;
                if (integerNode__ != null) {
                    return toInteger(frame, value, integerNode__);
                }
            }
        }
        // No active path matched, so compiled code that relied on the current state is invalidated
        // before the state is widened.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frame, value);
    }

    @Override
    public Object execute(VirtualFrame frame) {
        int state = this.state;
        Object value = value_.execute(frame);
        if ((state & 0b11111) != 0) /* is-active */ {
            if ((state & 0b1) != 0 /* is-state_0 toInteger(int)*/ && value instanceof Integer) {
                int value0 = (int) value;
                return toInteger(value0);
            }
            if ((state & 0b10) != 0 /* is-state_0 toInteger(long)*/ && RubyTypesGen.isImplicitLong((state & 0b1100000) >>> 5, value)) {
                long value0 = RubyTypesGen.asImplicitLong((state & 0b1100000) >>> 5, value);
                return toInteger(value0);
            }
            if ((state & 0b100) != 0 /* is-state_0 toInteger(RubyBignum)*/ && value instanceof RubyBignum) {
                RubyBignum value0 = (RubyBignum) value;
                return toInteger(value0);
            }
            if ((state & 0b1000) != 0 /* is-state_0 toInteger(double)*/ && value instanceof Double) {
                double value0 = (double) value;
                return toInteger(value0);
            }
            if ((state & 0b10000) != 0 /* is-state_0 toInteger(VirtualFrame, Object, DispatchNode)*/ && (integerNode != null) && !RubyGuards.isRubyNumber(value)) {
                DispatchNode integerNode__ = this.integerNode;
                if (integerNode__ != null) {
                    return toInteger(frame, value, integerNode__);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frame, value);
    }

    /**
     * Tests the cases in the fast path's order and sets the bit of the first match. Integer is
     * tested before the implicit-long case, so an Integer always lands on the int path. A value
     * that isRubyNumber accepts but that matches none of the first four cases reaches the
     * exception.
     */
    private Object executeAndSpecialize(VirtualFrame frame, Object value) {
        int state = this.state;
        if (value instanceof Integer) {
            int value0 = (int) value;
            this.state = state = state | 0b1 /* add-state_0 toInteger(int) */;
            return toInteger(value0);
        }
        int longCast;
        if ((longCast = RubyTypesGen.specializeImplicitLong(value)) != 0) {
            long value0 = RubyTypesGen.asImplicitLong(longCast, value);
            // The cast code from specializeImplicitLong goes into bits 5-6 so later calls test and
            // convert with it; it is ORed into any code already stored there.
            state |= longCast << 5;
            state |= 0b10 /* add-state_0 toInteger(long) */;
            this.state = state;
            return toInteger(value0);
        }
        if (value instanceof RubyBignum) {
            RubyBignum value0 = (RubyBignum) value;
            this.state = state = state | 0b100 /* add-state_0 toInteger(RubyBignum) */;
            return toInteger(value0);
        }
        if (value instanceof Double) {
            double value0 = (double) value;
            this.state = state = state | 0b1000 /* add-state_0 toInteger(double) */;
            return toInteger(value0);
        }
        if (!RubyGuards.isRubyNumber(value)) {
            // The dispatch node is adopted as a child through insert before it is used or
            // published.
            DispatchNode integerNode__ = (DispatchNode) insert((DispatchNode.create()));
            Objects.requireNonNull(integerNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value." );
            // The fence orders the stores made while building the node before the store that
            // publishes it in integerNode. The state bit is written afterwards.
            VarHandle.storeStoreFence();
            this.integerNode = integerNode__;
            this.state = state = state | 0b10000 /* add-state_0 toInteger(VirtualFrame, Object, DispatchNode) */;
            return toInteger(frame, value, integerNode__);
        }
        throw new UnsupportedSpecializationException(this, new Node[] {this.value_}, value);
    }

    /**
     * Builds a node with no paths active; its first execution always goes through
     * executeAndSpecialize.
     */
    @NeverDefault
    public static ToIntegerNode create(FormatNode value) {
        return new ToIntegerNodeGen(value);
    }

}
