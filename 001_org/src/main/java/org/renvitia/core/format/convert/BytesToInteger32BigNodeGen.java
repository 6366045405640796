/*
 * Calls the superclass decode overload that matches the runtime type of the bytes child's value:
 * MissingValue, nil or byte[]. The signed flag is passed up to the superclass. Seen types are kept
 * as bits in state, so compiled code tests only those types, and a value of any other type is
 * rejected.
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

@GeneratedBy(BytesToInteger32BigNode.class)
public final class BytesToInteger32BigNodeGen extends BytesToInteger32BigNode {

    private @Node.Child FormatNode bytes;
    /**
     * 0b1 records MissingValue, 0b10 records nil and 0b100 records byte[], and the bits only
     * accumulate. As a CompilationFinal field it is a constant to compiled code, hence every write
     * follows invalidation.
     */
    private @CompilerDirectives.CompilationFinal int state;

    private BytesToInteger32BigNodeGen(boolean signed, FormatNode bytes) {
        super(signed);
        this.bytes = bytes;
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int stateValue = this.state;
        // The bytes child is evaluated a single time, ahead of the checks, so executeAndSpecialize
        // gets the same value without re-running it.
        Object bytesValue = this.bytes.execute(frameValue);
        if ((stateValue != 0)) {
            if ((stateValue & 0b1) != 0 && (bytesValue instanceof MissingValue)) {
                MissingValue bytesValue_ = (MissingValue) bytesValue;
                return this.decode(bytesValue_);
            }
            if ((stateValue & 0b10) != 0 && (RubyTypes.isNil(bytesValue))) {
                Nil bytesValue_ = RubyTypes.asNil(bytesValue);
                return this.decode(bytesValue_);
            }
            if ((stateValue & 0b100) != 0 && (bytesValue instanceof byte[])) {
                byte[] bytesValue_ = (byte[]) bytesValue;
                return this.decode(bytesValue_);
            }
        }
        // Reached with state 0 or an unrecorded type, and compiled code is discarded before the
        // new bit is stored. Example: nil first gives 0b10, and a later byte[] call makes it
        // 0b110.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(bytesValue);
    }

    private Object executeAndSpecialize(Object bytesValue) {
        int stateValue = this.state;
        if (bytesValue instanceof MissingValue) {
            MissingValue bytesValue_ = (MissingValue) bytesValue;
            stateValue = stateValue | 0b1;
            this.state = stateValue;
            return this.decode(bytesValue_);
        }
        if (RubyTypes.isNil(bytesValue)) {
            Nil bytesValue_ = RubyTypes.asNil(bytesValue);
            stateValue = stateValue | 0b10;
            this.state = stateValue;
            return this.decode(bytesValue_);
        }
        if (bytesValue instanceof byte[]) {
            byte[] bytesValue_ = (byte[]) bytesValue;
            stateValue = stateValue | 0b100;
            this.state = stateValue;
            return this.decode(bytesValue_);
        }
        // Values of any other type end in an unsupported-specialization error pointing at the
        // bytes child.
        throw new UnsupportedSpecializationException(this, new Node[] {this.bytes}, bytesValue);
    }

    @NeverDefault
    public static BytesToInteger32BigNode create(boolean signed, FormatNode bytes) {
        return new BytesToInteger32BigNodeGen(signed, bytes);
    }

}
