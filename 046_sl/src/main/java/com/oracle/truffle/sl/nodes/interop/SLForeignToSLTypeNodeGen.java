/*
 * Converts a value arriving from another language into an SL value by dispatching on its runtime
 * type: Number, String, Boolean and Character each go to their own static conversion, and a
 * TruffleObject is either unboxed or wrapped depending on isBoxedPrimitive. executeConvert only
 * tries the cases whose bit is already set in state_. A value matching none of them drops to
 * executeAndSpecialize, which sets the matching bit and converts, so later values of that type
 * stay on the fast path. getCost derives the node's polymorphism from how many bits are set.
 */
package com.oracle.truffle.sl.nodes.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(SLForeignToSLTypeNode.class)
public final class SLForeignToSLTypeNodeGen extends SLForeignToSLTypeNode {

    /**
     * Bit 0 Number, bit 1 String, bit 2 Boolean, bit 3 Character, bit 4 unbox, bit 5
     * fromTruffleObject; the shown code only ever sets bits. Compiled code treats this field as a
     * constant, so any write must come after invalidation.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    private SLForeignToSLTypeNodeGen() {
    }

    @Override
    public Object executeConvert(Object value) {
        int state = state_;
        if ((state & 0b1) != 0 /* is-active fromObject(Number) */ && value instanceof Number) {
            Number numberValue = (Number) value;
            return SLForeignToSLTypeNode.fromObject(numberValue);
        }
        // The checks run in a fixed order, but the instanceof tests are disjoint for these boxed
        // types, so at most one case can match a given value.
        if ((state & 0b10) != 0 /* is-active fromString(String) */ && value instanceof String) {
            String stringValue = (String) value;
            return SLForeignToSLTypeNode.fromString(stringValue);
        }
        if ((state & 0b100) != 0 /* is-active fromBoolean(boolean) */ && value instanceof Boolean) {
            boolean booleanValue = (boolean) value;
            return SLForeignToSLTypeNode.fromBoolean(booleanValue);
        }
        if ((state & 0b1000) != 0 /* is-active fromChar(char) */ && value instanceof Character) {
            char charValue = (char) value;
            return SLForeignToSLTypeNode.fromChar(charValue);
        }
        // The combined mask 0b110000 lets one instanceof test guard both TruffleObject cases
        // before the finer isBoxedPrimitive split.
        if ((state & 0b110000) != 0 /* is-active unbox(TruffleObject),fromTruffleObject(TruffleObject) */ && value instanceof TruffleObject) {
            TruffleObject truffleValue = (TruffleObject) value;
            if ((state & 0b10000) != 0 /* is-active unbox(TruffleObject) */ && isBoxedPrimitive(truffleValue)) {
                return unbox(truffleValue);
            }
            if ((state & 0b100000) != 0 /* is-active fromTruffleObject(TruffleObject) */ && !isBoxedPrimitive(truffleValue)) {
                return fromTruffleObject(truffleValue);
            }
        }
        // Compiled code assumed the current state_, so it is discarded before executeAndSpecialize
        // rewrites the field.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    private Object executeAndSpecialize(Object value) {
        int state = state_;
        // Example: the first call with Integer 5 finds state_ 0, falls through to here, sets bit 0
        // so state_ becomes 0b1, and returns fromObject(5); the next Integer passes the first
        // fast-path test.
        if (value instanceof Number) {
            Number numberValue = (Number) value;
            state_ = state = state | 0b1;
            return SLForeignToSLTypeNode.fromObject(numberValue);
        }
        if (value instanceof String) {
            String stringValue = (String) value;
            state_ = state = state | 0b10;
            return SLForeignToSLTypeNode.fromString(stringValue);
        }
        if (value instanceof Boolean) {
            boolean booleanValue = (boolean) value;
            state_ = state = state | 0b100;
            return SLForeignToSLTypeNode.fromBoolean(booleanValue);
        }
        if (value instanceof Character) {
            char charValue = (char) value;
            state_ = state = state | 0b1000;
            return SLForeignToSLTypeNode.fromChar(charValue);
        }
        if (value instanceof TruffleObject) {
            TruffleObject truffleValue = (TruffleObject) value;
            if (isBoxedPrimitive(truffleValue)) {
                state_ = state = state | 0b10000;
                return unbox(truffleValue);
            }
            if (!isBoxedPrimitive(truffleValue)) {
                state_ = state = state | 0b100000;
                return fromTruffleObject(truffleValue);
            }
        }
        // A value of no listed type, including null (every instanceof test fails), ends here; the
        // one-element Node array has one slot per argument.
        throw new UnsupportedSpecializationException(this, new Node[] {null}, value);
    }

    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Clearing the lowest set bit leaves zero only when one bit is set: 0b100 & 0b011 = 0
            // gives MONOMORPHIC, while 0b101 & 0b100 = 0b100 gives POLYMORPHIC.
            if ((state & (state - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    public static SLForeignToSLTypeNode create() {
        return new SLForeignToSLTypeNodeGen();
    }

}
