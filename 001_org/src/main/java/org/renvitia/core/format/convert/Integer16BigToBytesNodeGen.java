/*
 * Executes the child value node and feeds its result to encode(long) of Integer16BigToBytesNode,
 * returning the resulting two-byte array as an Object. The state field is shared by both paths.
 * execute reads it to pick the fast path, and executeAndSpecialize writes it the first time a
 * value converts to long. Any value the recorded conversion rejects falls back to
 * executeAndSpecialize, which either widens state or throws.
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

@GeneratedBy(Integer16BigToBytesNode.class)
public final class Integer16BigToBytesNodeGen extends Integer16BigToBytesNode {

    @Node.Child private FormatNode valueNode;

    /**
     * Bit 0 marks encode(long) active, and bits 1 and 2 keep the nonzero cast code from
     * RubyTypesGen.specializeImplicitLong, so a code of 1 gives state 0b11.
     */
    @CompilerDirectives.CompilationFinal private int state;

    private Integer16BigToBytesNodeGen(FormatNode value) {
        this.valueNode = value;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int stateValue = state;
        Object valueValue = valueNode.execute(frameValue);
        if ((stateValue & 0b1) != 0 /* is-active encode(long) */ && RubyTypesGen.isImplicitLong((stateValue & 0b110) >>> 1 /* extract-implicit-state encode(long)(0:implicit-long-long) */, valueValue)) {
            long valueValue_ = RubyTypesGen.asImplicitLong((stateValue & 0b110) >>> 1 /* extract-implicit-state encode(long)(0:implicit-long-long) */, valueValue);
            byte[] result = this.encode(
                valueValue_);
            return (Object)result;
        }
        // state is compilation-final, so compiled code is dropped before it changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(valueValue);
    }

    private byte[] executeAndSpecialize(Object valueValue) {
        int stateValue = state;
        int longCast;
        long valueValue_;
        if ((longCast = RubyTypesGen.specializeImplicitLong(valueValue)) != 0) {
            valueValue_ = RubyTypesGen.asImplicitLong(longCast, valueValue);
            this.state = stateValue = stateValue | longCast << 1 /* update-implicit-state encode(long)(0:implicit-long-long) */ | (0b1) /* add-active encode(long) */;
            byte[] result = this.encode(
                valueValue_);
            return (byte[])result;
        }
        // No implicit conversion to long exists for this value.
        throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode}, valueValue);
    }

    @NeverDefault
    public static Integer16BigToBytesNode create(FormatNode value) {
        return new Integer16BigToBytesNodeGen(value);
    }

}
