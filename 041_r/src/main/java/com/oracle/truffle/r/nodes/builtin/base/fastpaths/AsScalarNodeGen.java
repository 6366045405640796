/*
 * Routes a value to one of five asScalar overloads: a boxed Integer, a boxed Double, an RIntVector
 * or RDoubleVector of length 1 with no attributes, or the generic Object overload. stateBits
 * records which routes have been used. execute tries only those routes, in that order. A value
 * that no active route accepts drops to executeAndSpecialize, which picks the first matching
 * route, sets its bit and calls it. Bits are only ever added, so the node widens and never
 * narrows.
 */
package com.oracle.truffle.r.nodes.builtin.base.fastpaths;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;

@GeneratedBy(AsScalarNode.class)
final class AsScalarNodeGen extends AsScalarNode {

    // bits 0-4: active specializations (int, double, int vector, double vector, fallback)
    @CompilerDirectives.CompilationFinal private int stateBits;

    private AsScalarNodeGen() {
    }

    @Override
    public Object execute(Object valueValue) {
        // Copied into a local so every check in this call sees the same set of active routes.
        int stateBits = this.stateBits;
        if ((stateBits & 0b1) != 0 && valueValue instanceof Integer) {
            int valueValue_ = (int) valueValue;
            return AsScalarNode.asScalar(valueValue_);
        }
        if ((stateBits & 0b10) != 0 && valueValue instanceof Double) {
            double valueValue_ = (double) valueValue;
            return AsScalarNode.asScalar(valueValue_);
        }
        if ((stateBits & 0b100) != 0 && valueValue instanceof RIntVector) {
            RIntVector valueValue_ = (RIntVector) valueValue;
            // A vector of the right class but with a length other than 1, or with attributes, is
            // not taken here and continues to the later checks.
            if (valueValue_.getLength() == 1 && valueValue_.getAttributes() == null) {
                return AsScalarNode.asScalar(valueValue_);
            }
        }
        if ((stateBits & 0b1000) != 0 && valueValue instanceof RDoubleVector) {
            RDoubleVector valueValue_ = (RDoubleVector) valueValue;
            if (valueValue_.getLength() == 1 && valueValue_.getAttributes() == null) {
                return AsScalarNode.asScalar(valueValue_);
            }
        }
        // The fallback bit alone is not enough: fallbackGuard also rejects values that a typed
        // route should take, so such a value goes back through specialization instead of quietly
        // using the generic overload.
        if ((stateBits & 0b10000) != 0 && fallbackGuard(stateBits, valueValue)) {
            return AsScalarNode.asScalar(valueValue);
        }
        // Reached when no active route accepts the value; compiled code is invalidated because
        // stateBits is about to change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(valueValue);
    }

    private Object executeAndSpecialize(Object valueValue) {
        int stateBits = this.stateBits;
        if (valueValue instanceof Integer) {
            int valueValue_ = (int) valueValue;
                // Clears bit 0 and then sets it, leaving the other bits untouched; for example
                // 0b10 becomes 0b11 when an Integer reaches a node that had only seen Doubles.
                stateBits = (stateBits & 0xfffffffe) | 0b1;
                this.stateBits = stateBits;
                return AsScalarNode.asScalar(valueValue_);
        } else if (valueValue instanceof Double) {
            double valueValue_ = (double) valueValue;
                stateBits = (stateBits & 0xfffffffd) | 0b10;
                this.stateBits = stateBits;
                return AsScalarNode.asScalar(valueValue_);
        } else if (valueValue instanceof RIntVector) {
            RIntVector valueValue_ = (RIntVector) valueValue;
            if (valueValue_.getLength() == 1 && valueValue_.getAttributes() == null) {
                    stateBits = (stateBits & 0xfffffffb) | 0b100;
                    this.stateBits = stateBits;
                    return AsScalarNode.asScalar(valueValue_);
            }
        } else if (valueValue instanceof RDoubleVector) {
            RDoubleVector valueValue_ = (RDoubleVector) valueValue;
            if (valueValue_.getLength() == 1 && valueValue_.getAttributes() == null) {
                    stateBits = (stateBits & 0xfffffff7) | 0b1000;
                    this.stateBits = stateBits;
                    return AsScalarNode.asScalar(valueValue_);
            }
        }
            // Anything that matched no typed route, such as an RIntVector of length 2, enables bit
            // 4 and goes to the generic overload.
            stateBits = (stateBits & 0xffffffef) | 0b10000;
            this.stateBits = stateBits;
            return AsScalarNode.asScalar(valueValue);
    }

    public NodeCost getCost() {
        int stateBits = this.stateBits;
        if (stateBits == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((stateBits & (stateBits - 1)) == 0) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Returns false for any value a typed route would take. Integers and Doubles are excluded only
     * while their own bit is clear, because once that bit is set execute has already returned for
     * them. Single-element vectors without attributes are always excluded.
     */
    private static boolean fallbackGuard(int stateBits, Object valueValue) {
        if (((stateBits & 0b1) == 0 && valueValue instanceof Integer)) {
            return false;
        }
        if (((stateBits & 0b10) == 0 && valueValue instanceof Double)) {
            return false;
        }
        if (valueValue instanceof RIntVector && ((RIntVector) valueValue).getLength() == 1 && ((RIntVector) valueValue).getAttributes() == null) {
            return false;
        }
        if (valueValue instanceof RDoubleVector && ((RDoubleVector) valueValue).getLength() == 1 && ((RDoubleVector) valueValue).getAttributes() == null) {
            return false;
        }
        return true;
    }

    public static AsScalarNode create() {
        return new AsScalarNodeGen();
    }
}
