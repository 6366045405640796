/*
 * Produces bytes for Integer32LittleToBytesNode by executing the child value node, coercing the
 * result to long through an implicit conversion and calling encode(long). execute uses the
 * conversion kept in the state field as long as it accepts the incoming value. Otherwise it leaves
 * compiled code and calls executeAndSpecialize, which chooses a conversion with
 * RubyTypesGen.specializeImplicitLong, saves it into state and encodes, or throws when none
 * applies.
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

@GeneratedBy(Integer32LittleToBytesNode.class)
public final class Integer32LittleToBytesNodeGen extends Integer32LittleToBytesNode {

    @Node.Child private FormatNode valueNode;

    @CompilerDirectives.CompilationFinal private int state;

    private Integer32LittleToBytesNodeGen(FormatNode value) {
        this.valueNode = value;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int stateValue = state;
        Object valueValue = valueNode.execute(frameValue);
        // Both the active bit and the stored cast must match, so a value of another type fails
        // here even after specialization.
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
            // Storing both bits before encoding lets the next call with a value of the same kind
            // stay on the fast path.
            this.state = stateValue = stateValue | longCast << 1 /* update-implicit-state encode(long)(0:implicit-long-long) */ | (0b1) /* add-active encode(long) */;
            byte[] result = this.encode(
                valueValue_);
            return (byte[])result;
        }
        throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode}, valueValue);
    }

    /**
     * The only way to build the node, since the constructor is private.
     */
    @NeverDefault
    public static Integer32LittleToBytesNode create(FormatNode value) {
        return new Integer32LittleToBytesNodeGen(value);
    }

}
