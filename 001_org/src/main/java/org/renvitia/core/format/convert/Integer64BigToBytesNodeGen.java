/*
 * Runs the child value node, turns its result into a long through an implicit conversion and calls
 * encode(long) of Integer64BigToBytesNode, which returns all eight bytes with the most significant
 * first. Only executeAndSpecialize writes the state field, and execute reads it, so the first
 * call, with state zero, always goes through the specializing path. Later calls reuse the stored
 * conversion until a value it cannot take arrives.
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

@GeneratedBy(Integer64BigToBytesNode.class)
public final class Integer64BigToBytesNodeGen extends Integer64BigToBytesNode {

    @Node.Child private FormatNode valueNode;

    @CompilerDirectives.CompilationFinal private int state;

    private Integer64BigToBytesNodeGen(FormatNode value) {
        this.valueNode = value;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int stateValue = state;
        Object valueValue = valueNode.execute(frameValue);
        // The cast code is (state & 0b110) >>> 1, so state 0b11 gives 1.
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
        // A return of zero from specializeImplicitLong means no conversion, so the exception below
        // follows.
        if ((longCast = RubyTypesGen.specializeImplicitLong(valueValue)) != 0) {
            valueValue_ = RubyTypesGen.asImplicitLong(longCast, valueValue);
            this.state = stateValue = stateValue | longCast << 1 /* update-implicit-state encode(long)(0:implicit-long-long) */ | (0b1) /* add-active encode(long) */;
            byte[] result = this.encode(
                valueValue_);
            return (byte[])result;
        }
        throw new UnsupportedSpecializationException(this, new Node[] {this.valueNode}, valueValue);
    }

    @NeverDefault
    public static Integer64BigToBytesNode create(FormatNode value) {
        return new Integer64BigToBytesNodeGen(value);
    }

}
