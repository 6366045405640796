/*
 * Passes an int or double size that is not NA to doInt or doDouble and sends every other value to
 * doNull, including NA ints, NA or NaN doubles and non-numeric values. Bits 0 to 2 of state_
 * record which of the three handlers have been reached. Unlike the other nodes, it specializes
 * without a lock.
 */
package com.oracle.truffle.r.nodes.unary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.RRuntime;
import com.oracle.truffle.r.runtime.data.RRawVector;

@GeneratedBy(SizeToOctalRawNode.class)
public final class SizeToOctalRawNodeGen extends SizeToOctalRawNode {

    @CompilerDirectives.CompilationFinal private int state_;

    private SizeToOctalRawNodeGen() {
    }

    @Override
    public RRawVector execute(Object value) {
        int state = state_;
        if ((state & 0b111) != 0 /* is-active doInt(int) || doDouble(double) || doNull(Object) */) {
            if ((state & 0b1) != 0 /* is-active doInt(int) */ && value instanceof Integer) {
                int valueInt = (int) value;
                // An NA integer fails this guard and ends up in doNull through the fallback.
                if (!RRuntime.isNA(valueInt)) {
                    return doInt(valueInt);
                }
            }
            if ((state & 0b10) != 0 /* is-active doDouble(double) */ && value instanceof Double) {
                double valueDouble = (double) value;
                if (!RRuntime.isNAorNaN(valueDouble)) {
                    return doDouble(valueDouble);
                }
            }
            // The fallback guard mirrors both typed guards, so doNull only receives values neither
            // of them accepts. For example, a NaN double goes to doNull.
            if ((state & 0b100) != 0 /* is-active doNull(Object) */ && fallbackGuard_(value)) {
                return doNull(value);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    private RRawVector executeAndSpecialize(Object value) {
        int state = state_;
        if (value instanceof Integer) {
            int valueInt = (int) value;
            if (!RRuntime.isNA(valueInt)) {
                state = state_ = state | 0b1 /* add-active doInt(int) */;
                return doInt(valueInt);
            }
        }
        if (value instanceof Double) {
            double valueDouble = (double) value;
            if (!RRuntime.isNAorNaN(valueDouble)) {
                state = state_ = state | 0b10 /* add-active doDouble(double) */;
                return doDouble(valueDouble);
            }
        }
        // Anything the typed branches rejected, such as a string, an NA int or a NaN double,
        // activates and calls doNull.
        state = state_ = state | 0b100 /* add-active doNull(Object) */;
        return doNull(value);
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // A single set bit, for example 0b10 for doDouble alone, gives monomorphic.
            if ((state & (state - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Returns false exactly when doInt or doDouble would accept the value.
     */
    private static boolean fallbackGuard_(Object value) {
        if (value instanceof Integer) {
            int valueInt = (int) value;
            if (!RRuntime.isNA(valueInt)) {
                return false;
            }
        }
        if (value instanceof Double) {
            double valueDouble = (double) value;
            if (!RRuntime.isNAorNaN(valueDouble)) {
                return false;
            }
        }
        return true;
    }

    public static SizeToOctalRawNode create() {
        return new SizeToOctalRawNodeGen();
    }
}
