/*
 * Evaluates the child value node, converts the result to long by the implicit conversion
 * RubyTypesGen picks, and passes it to encode(long) of Integer16LittleToBytesNode. The
 * compilation-final state field links the two paths. executeAndSpecialize records the conversion
 * once a value is accepted, and execute reuses it while it keeps matching. A value outside that
 * conversion sends control back to the interpreter and through executeAndSpecialize again, which
 * adds its conversion bits or throws.
 */
package org.renvitia.core.format.convert;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;

import org.renvitia.core.format.FormatNode;
import org.renvitia.language.RubyTypesGen;

@GeneratedBy(Integer16LittleToBytesNode.class)
public final class Integer16LittleToBytesNodeGen extends Integer16LittleToBytesNode {

    @Node.Child private FormatNode valueNode;

    @CompilerDirectives.CompilationFinal private int state;

    private Integer16LittleToBytesNodeGen(FormatNode value) {
        this.valueNode = value;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int stateValue = state;
        Object valueValue = valueNode.execute(frameValue);
        // The shift by one extracts the stored cast code, which both the check and the conversion
        // below reuse.
        if ((stateValue & 0b1) != 0 /* is-active encode(long) */ && RubyTypesGen.isImplicitLong((stateValue & 0b110) >>> 1 /* extract-implicit-state encode(long)(0:implicit-long-long) */, valueValue)) {
            long valueValue_ = RubyTypesGen.asImplicitLong((stateValue & 0b110) >>> 1 /* extract-implicit-state encode(long)(0:implicit-long-long) */, valueValue);
            byte[] result = this.encode(
                valueValue_);
            return (Object)result;
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(valueValue);
    }

    private byte[] executeAndSpecialize(Object valueValue) {
        int stateValue = state;
        int longCast;
        long valueValue_;
        if ((longCast = RubyTypesGen.specializeImplicitLong(valueValue)) != 0) {
            valueValue_ = RubyTypesGen.asImplicitLong(longCast, valueValue);
            // The OR only adds bits, so a later value never clears a conversion that is already
            // active.
            this.state = stateValue = stateValue | longCast << 1 /* update-implicit-state encode(long)(0:implicit-long-long) */ | (0b1) /* add-active encode(long) */;
            byte[] result = this.encode(
                valueValue_);
            return (byte[])result;
        }
        // Thrown when no implicit long conversion exists.
        throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode}, valueValue);
    }

    @NeverDefault
    public static Integer16LittleToBytesNode create(FormatNode value) {
        return new Integer16LittleToBytesNodeGen(value);
    }

}
