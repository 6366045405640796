/*
 * Evaluates the child value node and hands the result to one of two decode methods of
 * ReinterpretByteAsIntegerNode, one taking Nil and one taking byte, both returning Object. The
 * signed flag is only forwarded to the superclass constructor. Each decode variant owns one bit of
 * the shared state field, so a node that has seen both nil and a byte keeps both fast paths. Other
 * values go through executeAndSpecialize and throw.
 */
package org.renvitia.core.format.convert;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import org.renvitia.core.format.FormatNode;
import org.renvitia.language.Nil;
import org.renvitia.language.RubyTypes;

@GeneratedBy(ReinterpretByteAsIntegerNode.class)
public final class ReinterpretByteAsIntegerNodeGen extends ReinterpretByteAsIntegerNode {

    @Node.Child private FormatNode valueNode;

    /**
     * Bit 0 marks decode(Nil) and bit 1 marks decode(byte), so after a nil and then a byte it
     * reads 0b11.
     */
    @CompilerDirectives.CompilationFinal private int state;

    private ReinterpretByteAsIntegerNodeGen(boolean signed, FormatNode value) {
        super(signed);
        this.valueNode = value;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int stateValue = state;
        Object valueValue = valueNode.execute(frameValue);
        // A zero state skips both checks and goes straight to specialization.
        if (stateValue != 0 /* any-active decode(Nil) || decode(byte) */) {
            if ((stateValue & 0b1) != 0 /* is-active decode(Nil) */ && RubyTypes.isNil(valueValue)) {
                Nil valueValue_ = RubyTypes.asNil(valueValue);
                Object result = this.decode(
                    valueValue_);
                return result;
            }
            if ((stateValue & 0b10) != 0 /* is-active decode(byte) */ && valueValue instanceof Byte) {
                byte valueValue_ = (byte) valueValue;
                Object result = this.decode(
                    valueValue_);
                return result;
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(valueValue);
    }

    private Object executeAndSpecialize(Object valueValue) {
        int stateValue = state;
        // Nil is tested before Byte, matching the order of the fast path.
        if (RubyTypes.isNil(valueValue)) {
            Nil valueValue_ = RubyTypes.asNil(valueValue);
            this.state = stateValue = stateValue | (0b1) /* add-active decode(Nil) */;
            Object result = this.decode(
                valueValue_);
            return result;
        }
        if (valueValue instanceof Byte) {
            byte valueValue_ = (byte) valueValue;
            this.state = stateValue = stateValue | (0b10) /* add-active decode(byte) */;
            Object result = this.decode(
                valueValue_);
            return result;
        }
        // Thrown for anything that is neither nil nor a boxed Byte, such as an Integer.
        throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode}, valueValue);
    }

    @NeverDefault
    public static ReinterpretByteAsIntegerNode create(boolean signed, FormatNode value) {
        return new ReinterpretByteAsIntegerNodeGen(signed, value);
    }

}
