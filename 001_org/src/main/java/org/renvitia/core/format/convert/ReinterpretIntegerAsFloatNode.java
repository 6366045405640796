/*
 * Node that reads the child's int as IEEE 754 single-precision bits, passing MissingValue and nil
 * through unchanged.
 */
package org.renvitia.core.format.convert;

import com.oracle.truffle.api.dsl.NodeChild;
import com.oracle.truffle.api.dsl.Specialization;

import org.renvitia.core.format.FormatNode;
import org.renvitia.core.format.MissingValue;
import org.renvitia.language.Nil;

@NodeChild("value")
public abstract class ReinterpretIntegerAsFloatNode extends FormatNode {

    @Specialization
    MissingValue decode(MissingValue missingValue) {
        return missingValue;
    }

    @Specialization
    Object decode(Nil nil) {
        return nil;
    }

    @Specialization
    double decode(int value) {
        // The bits are reinterpreted, not converted, and the float widens exactly to double, so
        // 0x3F800000 gives 1.0.
        return Float.intBitsToFloat(value);
    }

}
