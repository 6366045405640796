/*
 * Wraps Integer32BigToBytesNode: the child value node runs first, its result is converted to long,
 * and encode(long) returns the four-byte big-endian array. Fast and slow paths share the state
 * field. execute relies on the conversion that executeAndSpecialize stored there, and falls back
 * to executeAndSpecialize whenever the value does not fit it. Specialization either records a
 * conversion and encodes, or throws for values with none.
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

@GeneratedBy(Integer32BigToBytesNode.class)
public final class Integer32BigToBytesNodeGen extends Integer32BigToBytesNode {

    @Node.Child private FormatNode valueNode;

    /**
     * Zero until the first accepted value; afterwards bit 0 is set and bits 1 to 2 carry the long
     * cast code.
     */
    @CompilerDirectives.CompilationFinal private int state;

    private Integer32BigToBytesNodeGen(FormatNode value) {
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
        // Leaving compiled code here is required because executeAndSpecialize may rewrite the
        // compilation-final state.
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
        // Reports the child node together with the unconvertible value.
        throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode}, valueValue);
    }

    @NeverDefault
    public static Integer32BigToBytesNode create(FormatNode value) {
        return new Integer32BigToBytesNodeGen(value);
    }

}
