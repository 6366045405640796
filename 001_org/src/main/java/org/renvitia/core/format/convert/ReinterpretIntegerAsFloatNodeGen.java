/*
 * Executes the child value node and routes its result to one of three decode methods of
 * ReinterpretIntegerAsFloatNode. MissingValue and nil are returned as given, and a boxed Integer
 * is decoded to a double. Each method owns one bit of the compilation-final state field. execute
 * tries only the methods whose bits are set, and any miss drops to executeAndSpecialize, which
 * sets the matching bit and calls the method, or throws.
 */
package org.renvitia.core.format.convert;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import org.renvitia.core.format.FormatNode;
import org.renvitia.core.format.MissingValue;
import org.renvitia.language.Nil;
import org.renvitia.language.RubyTypes;

@GeneratedBy(ReinterpretIntegerAsFloatNode.class)
public final class ReinterpretIntegerAsFloatNodeGen extends ReinterpretIntegerAsFloatNode {

    @Node.Child private FormatNode valueNode;

    /**
     * Bit 0 is decode(MissingValue), bit 1 is decode(Nil) and bit 2 is decode(int), so a node that
     * saw an Integer and then nil holds 0b110.
     */
    @CompilerDirectives.CompilationFinal private int state;

    private ReinterpretIntegerAsFloatNodeGen(FormatNode value) {
        this.valueNode = value;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int stateValue = state;
        Object valueValue = valueNode.execute(frameValue);
        // Zero means nothing is specialized yet, so all three checks are skipped.
        if (stateValue != 0 /* any-active decode(MissingValue) || decode(Nil) || decode(int) */) {
            if ((stateValue & 0b1) != 0 /* is-active decode(MissingValue) */ && valueValue instanceof MissingValue) {
                MissingValue valueValue_0 = (MissingValue) valueValue;
                Object result = this.decode(
                    valueValue_0);
                return result;
            }
            if ((stateValue & 0b10) != 0 /* is-active decode(Nil) */ && RubyTypes.isNil(valueValue)) {
                Nil valueValue_1 = RubyTypes.asNil(valueValue);
                Object result = this.decode(
                    valueValue_1);
                return result;
            }
            // Only a boxed Integer matches; a Long value is not narrowed here and ends in the
            // exception below.
            if ((stateValue & 0b100) != 0 /* is-active decode(int) */ && valueValue instanceof Integer) {
                int valueValue_2 = (int) valueValue;
                double result = this.decode(
                    valueValue_2);
                // The double is boxed because execute returns Object.
                return (Object)result;
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(valueValue);
    }

    private Object executeAndSpecialize(Object valueValue) {
        int stateValue = state;
        // Checks run MissingValue, then nil, then Integer, the same order as the fast path.
        if (valueValue instanceof MissingValue) {
            MissingValue valueValue_0 = (MissingValue) valueValue;
            this.state = stateValue = stateValue | (0b1) /* add-active decode(MissingValue) */;
            Object result = this.decode(
                valueValue_0);
            return result;
        }
        if (RubyTypes.isNil(valueValue)) {
            Nil valueValue_1 = RubyTypes.asNil(valueValue);
            this.state = stateValue = stateValue | (0b10) /* add-active decode(Nil) */;
            Object result = this.decode(
                valueValue_1);
            return result;
        }
        if (valueValue instanceof Integer) {
            int valueValue_2 = (int) valueValue;
            this.state = stateValue = stateValue | (0b100) /* add-active decode(int) */;
            double result = this.decode(
                valueValue_2);
            return (double)result;
        }
        // Thrown for values of any other type, such as Long or Double.
        throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode}, valueValue);
    }

    @NeverDefault
    public static ReinterpretIntegerAsFloatNode create(FormatNode value) {
        return new ReinterpretIntegerAsFloatNodeGen(value);
    }

}
