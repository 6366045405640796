/*
 * Executes the child value node and, when the result is a boxed Double, returns asLong(double) of
 * ReinterpretAsLongNode as a boxed long. The bits argument goes only to the superclass
 * constructor. A single active bit in state selects the fast path. The first Double sets it
 * through executeAndSpecialize, and any non-Double value throws, since no implicit conversion is
 * applied.
 */
package org.renvitia.core.format.convert;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import org.renvitia.core.format.FormatNode;

@GeneratedBy(ReinterpretAsLongNode.class)
public final class ReinterpretAsLongNodeGen extends ReinterpretAsLongNode {

    @Node.Child private FormatNode valueNode;

    /**
     * Holds only 0 or 1, and is set once asLong(double) has been used.
     */
    @CompilerDirectives.CompilationFinal private int state;

    private ReinterpretAsLongNodeGen(int bits, FormatNode value) {
        super(bits);
        this.valueNode = value;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int stateValue = state;
        Object valueValue = valueNode.execute(frameValue);
        // Checks the exact wrapper type, so an Integer or Long value fails and goes to
        // executeAndSpecialize.
        if (stateValue != 0 /* is-active asLong(double) */ && valueValue instanceof Double) {
            double valueValue_ = (double) valueValue;
            long result = this.asLong(
                valueValue_);
            return (Object)result;
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(valueValue);
    }

    private long executeAndSpecialize(Object valueValue) {
        int stateValue = state;
        if (valueValue instanceof Double) {
            double valueValue_ = (double) valueValue;
            this.state = stateValue = stateValue | (0b1) /* add-active asLong(double) */;
            long result = this.asLong(
                valueValue_);
            return (long)result;
        }
        // Reached for every non-Double value.
        throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode}, valueValue);
    }

    @NeverDefault
    public static ReinterpretAsLongNode create(int bits, FormatNode value) {
        return new ReinterpretAsLongNodeGen(bits, value);
    }

}
