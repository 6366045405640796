/*
 * Converts one value to an R logical by dispatching on its Java type to a CastLogicalBaseNode
 * handler, and enables each case on first use. state_ has one bit per case, in the order byte,
 * double, int, RComplex, String, RRaw and fallback. execute tests the active cases in that order;
 * otherwise it drops to the interpreter, where executeAndSpecialize sets the bit of the first
 * matching case and calls its handler. Unlike the list cast, it holds no lock and no cached child
 * nodes.
 */
package com.oracle.truffle.r.nodes.unary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.data.RComplex;
import com.oracle.truffle.r.runtime.data.RRaw;

// Checkstyle: stop
// @formatter:off
@GeneratedBy(CastLogicalBaseNode.class)
public final class CastLogicalBaseNodeGen extends CastLogicalBaseNode {

    /**
     * Bits 0 to 6 mark the active cases in the order above; they are only ever set, never cleared.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    private CastLogicalBaseNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI, boolean useClosure, RError.ErrorContext warningContext) {
        super(preserveNames, preserveDimensions, preserveAttributes, forRFFI, useClosure, warningContext);
    }

    private CastLogicalBaseNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI) {
        super(preserveNames, preserveDimensions, preserveAttributes, forRFFI);
    }

    private CastLogicalBaseNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes) {
        super(preserveNames, preserveDimensions, preserveAttributes);
    }

    @Override
    public Object execute(Object value) {
        int state = state_;
        // Each kind has at most one matching branch, so the else-if chain stops at the first
        // active case whose type test passes.
        if ((state & 0b1111111) != 0 /* is-active logical(byte) || double(double) || int(int) || complex(RComplex) || string(String) || raw(RRaw) || other(Object) */) {
            if ((state & 0b1) != 0 /* is-active logical(byte) */ && value instanceof Byte) {
                byte value_ = (byte) value;
                return doLogical(value_);
            } else if ((state & 0b10) != 0 /* is-active double(double) */ && value instanceof Double) {
                double value_ = (double) value;
                return doDouble(value_);
            } else if ((state & 0b100) != 0 /* is-active int(int) */ && value instanceof Integer) {
                int value_ = (int) value;
                return doInt(value_);
            } else if ((state & 0b1000) != 0 /* is-active complex(RComplex) */ && value instanceof RComplex) {
                RComplex value_ = (RComplex) value;
                return doComplex(value_);
            } else if ((state & 0b10000) != 0 /* is-active string(String) */ && value instanceof String) {
                String value_ = (String) value;
                return doString(value_);
            } else if ((state & 0b100000) != 0 /* is-active raw(RRaw) */ && value instanceof RRaw) {
                RRaw value_ = (RRaw) value;
                return doRaw(value_);
            } else if ((state & 0b1000000) != 0 /* is-active other(Object) */ && fallbackGuard_(state, value)) {
                Object value_ = (Object) value;
                return doOther(value_);
            }
        }
        // No active case fits, so compiled code is invalidated and the value is specialized in the
        // interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Tests the types in the same order as execute, so the first matching kind is enabled. A value
     * of none of the six types enables the fallback, for example a Boolean.
     */
    private Object executeAndSpecialize(Object value) {
        int state = state_;
        if (value instanceof Byte) {
            byte value_ = (byte) value;
            this.state_ = state = state | 0b1 /* add-active logical(byte) */;
            return doLogical(value_);
        }
        if (value instanceof Double) {
            double value_1 = (double) value;
            this.state_ = state = state | 0b10 /* add-active double(double) */;
            return doDouble(value_1);
        }
        if (value instanceof Integer) {
            int value_2 = (int) value;
            this.state_ = state = state | 0b100 /* add-active int(int) */;
            return doInt(value_2);
        }
        if (value instanceof RComplex) {
            RComplex value_3 = (RComplex) value;
            this.state_ = state = state | 0b1000 /* add-active complex(RComplex) */;
            return doComplex(value_3);
        }
        if (value instanceof String) {
            String value_4 = (String) value;
            this.state_ = state = state | 0b10000 /* add-active string(String) */;
            return doString(value_4);
        }
        if (value instanceof RRaw) {
            RRaw value_5 = (RRaw) value;
            this.state_ = state = state | 0b100000 /* add-active raw(RRaw) */;
            return doRaw(value_5);
        }
        this.state_ = state = state | 0b1000000 /* add-active other(Object) */;
        Object value_6 = (Object) value;
        return doOther(value_6);
    }

    @Override
    public NodeCost getCost() {
        int state = this.state_;
        // Only bits 0 to 6 are ever set, so a zero state means no case has been used yet.
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) is 0 only when one bit is set; for example 0b100 & 0b011 is 0,
            // while 0b110 & 0b101 is 0b100, which is polymorphic.
            if ((state & (state - 1)) == 0 /* is-single-active logical(byte) || double(double) || int(int) || complex(RComplex) || string(String) || raw(RRaw) || other(Object) */) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Returns false for any of the six kinds whose bit is still clear, so a new kind of input is
     * specialized rather than sent to doOther.
     */
    private static boolean fallbackGuard_(int state, Object value) {
        if ((state & 0b1) == 0 /* is-not-active logical(byte) */) {
            if (value instanceof Byte) {
                return false;
            }
        }
        if ((state & 0b10) == 0 /* is-not-active double(double) */) {
            if (value instanceof Double) {
                return false;
            }
        }
        if ((state & 0b100) == 0 /* is-not-active int(int) */) {
            if (value instanceof Integer) {
                return false;
            }
        }
        if ((state & 0b1000) == 0 /* is-not-active complex(RComplex) */) {
            if (value instanceof RComplex) {
                return false;
            }
        }
        if ((state & 0b10000) == 0 /* is-not-active string(String) */) {
            if (value instanceof String) {
                return false;
            }
        }
        if ((state & 0b100000) == 0 /* is-not-active raw(RRaw) */) {
            if (value instanceof RRaw) {
                return false;
            }
        }
        return true;
    }

    public static CastLogicalBaseNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI, boolean useClosure, RError.ErrorContext warningContext) {
        return new CastLogicalBaseNodeGen(preserveNames, preserveDimensions, preserveAttributes, forRFFI, useClosure, warningContext);
    }

    public static CastLogicalBaseNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI) {
        return new CastLogicalBaseNodeGen(preserveNames, preserveDimensions, preserveAttributes, forRFFI);
    }

    public static CastLogicalBaseNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes) {
        return new CastLogicalBaseNodeGen(preserveNames, preserveDimensions, preserveAttributes);
    }
}
