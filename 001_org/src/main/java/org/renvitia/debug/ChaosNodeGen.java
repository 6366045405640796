/*
 * Self-specialising node that evaluates one child and passes the result to ChaosNode's chaos or
 * passThrough overloads, choosing the overload by the runtime type and range of the value. A
 * single int state records which cases have been seen: bit 0 for int, bit 1 for a long that fits
 * in an int, bit 2 for a long that does not, bit 3 for any other object, and bits 4 and 5 for the
 * implicit-long conversion seen. execute tries only the cases already recorded. Anything else goes
 * to executeAndSpecialize, which adds bits and never removes one.
 */
package org.renvitia.debug;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import org.renvitia.language.RubyBaseNodeWithExecute;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyTypesGen;

@GeneratedBy(ChaosNode.class)
public final class ChaosNodeGen extends ChaosNode {

    @Node.Child private RubyBaseNodeWithExecute valueNode;
    @CompilerDirectives.CompilationFinal private int state;

    private ChaosNodeGen(RubyBaseNodeWithExecute child) {
        this.valueNode = child;
    }

    @Override
    RubyBaseNodeWithExecute getValueNode() {
        return valueNode;
    }

    /**
     * Decides whether a value belongs to the Object case. An Integer is excluded while the int
     * case is inactive. Any implicit long is excluded because the two fitsInInteger tests between
     * them cover every long; for example, 5L fits and returns false at the first test. Only the
     * remaining values return true.
     */
    private boolean fallbackGuard_(int state, Object value) {
        if ((state & 0b1) == 0 /* is-not chaos(int) */ && value instanceof Integer) {
            return false;
        }
        if (RubyTypesGen.isImplicitLong(value)) {
            long value1 = RubyTypesGen.asImplicitLong(value);
            if (RubyGuards.fitsInInteger(value1)) {
                return false;
            }
            long value2 = RubyTypesGen.asImplicitLong(value);
            if (!RubyGuards.fitsInInteger(value2)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        // The child is evaluated before any state test, so it runs exactly once per call whichever
        // case ends up handling the value.
        int state = this.state;
        Object valueNodeValue_ = this.valueNode.execute(frameValue);
        if ((state & 0b1111) != 0 /* is-active specialization(s) 1, 2, 4, 8 */) {
            if ((state & 0b1) != 0 /* is-active chaos(int) */ && valueNodeValue_ instanceof Integer) {
                int valueNodeValue__ = (int) valueNodeValue_;
                return chaos(valueNodeValue__);
            }
            // Bits 4 and 5 limit the check to the implicit conversion already recorded, so a value
            // needing a different conversion falls through to respecialisation.
            if ((state & 0b110) != 0 /* is-active chaos(long), passThrough(long) */ && RubyTypesGen.isImplicitLong((state & 0b110000) >>> 4 /* extract-implicit-bits long */, valueNodeValue_)) {
                long valueNodeValue__ = RubyTypesGen.asImplicitLong((state & 0b110000) >>> 4 /* extract-implicit-bits long */, valueNodeValue_);
                if ((state & 0b10) != 0 /* is-active chaos(long) */ && RubyGuards.fitsInInteger(valueNodeValue__)) {
                    return chaos(valueNodeValue__);
                }
                if ((state & 0b100) != 0 /* is-active passThrough(long) */ && !RubyGuards.fitsInInteger(valueNodeValue__)) {
                    return passThrough(valueNodeValue__);
                }
            }
            if ((state & 0b1000) != 0 /* is-active chaos(Object) */ && fallbackGuard_(state, valueNodeValue_)) {
                return chaos(valueNodeValue_);
            }
        }
        // Reaching here means no recorded case matched. Compiled code is invalidated so that the
        // new state bit takes effect when the node is compiled again.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(valueNodeValue_);
    }

    /**
     * Checks cases in a fixed order: int, fitting long, non-fitting long, then Object. Example:
     * 3000000000L exceeds the int maximum of 2147483647, so it sets bit 2 plus its conversion bits
     * shifted left by 4, and returns passThrough.
     */
    private Object executeAndSpecialize(Object valueNodeValue) {
        int state = this.state;
        if (valueNodeValue instanceof Integer) {
            int valueNodeValue_ = (int) valueNodeValue;
            this.state = state = state | 0b1 /* add-active chaos(int) */;
            return chaos(valueNodeValue_);
        }
        int implicitLongLeft_ = RubyTypesGen.specializeImplicitLong(valueNodeValue);
        if (implicitLongLeft_ != 0) {
            long valueNodeValue_ = RubyTypesGen.asImplicitLong(implicitLongLeft_, valueNodeValue);
            if (RubyGuards.fitsInInteger(valueNodeValue_)) {
                this.state = state = state | (implicitLongLeft_ << 4) | 0b10 /* add-active chaos(long) */;
                return chaos(valueNodeValue_);
            }
            if (!RubyGuards.fitsInInteger(valueNodeValue_)) {
                this.state = state = state | (implicitLongLeft_ << 4) | 0b100 /* add-active passThrough(long) */;
                return passThrough(valueNodeValue_);
            }
        }
        // Reached only by values with no implicit long conversion, since any convertible value
        // takes one of the two branches above.
        this.state = state = state | 0b1000 /* add-active chaos(Object) */;
        return chaos(valueNodeValue);
    }

    @NeverDefault
    public static ChaosNode create(RubyBaseNodeWithExecute valueNode) {
        return new ChaosNodeGen(valueNode);
    }

}
