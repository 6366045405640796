/*
 * Holds the executing nodes for the Encoding and setEncoding builtins. Each node keeps an int
 * state_ whose bit 0 marks its single specialization active. The higher bits of state_ record
 * which RTypesGen implicit conversion turned each argument into an RStringVector. execute replays
 * the recorded conversions; on a mismatch it invalidates compiled code and calls
 * executeAndSpecialize. That method picks conversions for the new values, ORs them into state_ and
 * calls the builtin method, or throws UnsupportedSpecializationException if a value cannot be
 * viewed as a string vector. Neither node caches child nodes, and neither takes a lock when
 * specializing.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;

@GeneratedBy(EncodingFunctions.class)
public final class EncodingFunctionsFactory {

    @GeneratedBy(EncodingFunctions.Encoding.class)
    public static final class EncodingNodeGen extends EncodingFunctions.Encoding {

        /**
         * Bit 0 marks encoding active; bits 1–2 hold the conversion code for x.
         */
        @CompilationFinal private int state_;

        private EncodingNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object xValue) {
            int state = state_;
            // Both the active bit and the recorded conversion for x must match: state 0b011
            // replays conversion code 1.
            if ((state & 0b1) != 0 /* is-active encoding(RStringVector) */ && RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, xValue)) {
                RStringVector x = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, xValue);
                return encoding(x);
            }
            // Leaves compiled code so the state change made below is picked up by a later
            // compilation.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xValue);
        }

        private RStringVector executeAndSpecialize(Object xValue) {
                int state = state_;
                int rStringVectorCast0;
                // Zero means no implicit conversion turns x into an RStringVector, so the call
                // ends in the exception below.
                if ((rStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(xValue)) != 0) {
                    RStringVector x = RTypesGen.asImplicitRStringVector(rStringVectorCast0, xValue);
                    state |= (rStringVectorCast0 << 1) /* typeSet encoding(RStringVector) */;
                    state |= 0b1;
                    state_ = state;
                    return encoding(x);
                }
            // Reached when x is not convertible to a string vector; state_ is left as it was.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, xValue);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1) == 0b0) { /* is-uninitialized  encoding(RStringVector)  */
                return NodeCost.UNINITIALIZED;
            } else { /* is-active  encoding(RStringVector)  */
                return NodeCost.MONOMORPHIC;
            }
        }

        public static EncodingFunctions.Encoding create() {
            return new EncodingNodeGen();
        }
    }

    @GeneratedBy(EncodingFunctions.SetEncoding.class)
    public static final class SetEncodingNodeGen extends EncodingFunctions.SetEncoding {

        /**
         * Bit 0 marks setEncoding active; bits 1–2 hold the conversion code for x, bits 3–4 the
         * code for value.
         */
        @CompilationFinal private int state_;

        private SetEncodingNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object xValue, Object valueValue) {
            int state = state_;
            if ((state & 0b1) != 0 /* is-active setEncoding(RStringVector, RStringVector) */ && RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, xValue)) {
                RStringVector x = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, xValue);
                // Shifting right by 3 reads the code for value: state 0b10011 gives code 2 for
                // value and code 1 for x.
                if (RTypesGen.isImplicitRStringVector((state & 0b11000) >>> 3, valueValue)) {
                    RStringVector value = RTypesGen.asImplicitRStringVector((state & 0b11000) >>> 3, valueValue);
                    return setEncoding(x, value);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xValue, valueValue);
        }

        private Object executeAndSpecialize(Object xValue, Object valueValue) {
            int state = state_;
            int rStringVectorCast0;
            if ((rStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(xValue)) != 0) {
                RStringVector x = RTypesGen.asImplicitRStringVector(rStringVectorCast0, xValue);
                int rStringVectorCast1;
                // Both arguments must convert; a failure for either leaves state_ untouched and
                // throws.
                if ((rStringVectorCast1 = RTypesGen.specializeImplicitRStringVector(valueValue)) != 0) {
                    RStringVector value = RTypesGen.asImplicitRStringVector(rStringVectorCast1, valueValue);
                    state |= (rStringVectorCast0 << 1) /* typeSet setEncoding(RStringVector, RStringVector) */;
                    // The code for value sits at bits 3–4, just above the two bits used by x.
                    state |= (rStringVectorCast1 << 3) /* typeSet setEncoding(RStringVector, RStringVector) */;
                    state |= 0b1;
                    state_ = state;
                    return setEncoding(x, value);
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, xValue, valueValue);
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1) == 0b0) { /* is-uninitialized  setEncoding(RStringVector, RStringVector)  */
                return NodeCost.UNINITIALIZED;
            } else { /* is-active  setEncoding(RStringVector, RStringVector)  */
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * Factory used to build the node; the constructor is private.
         */
        public static EncodingFunctions.SetEncoding create() {
            return new SetEncodingNodeGen();
        }
    }
}
