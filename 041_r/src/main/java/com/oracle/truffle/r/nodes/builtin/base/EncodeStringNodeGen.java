/*
 * Runs EncodeString when x can be viewed as an RStringVector, width is an Integer, quote a String,
 * justify an Integer and naEncode a Boolean. The first call specializes under the node lock. It
 * records in state_ which implicit conversion x needed, sets the active bit, and caches a holder
 * with a UnaryCopyAttributesNode and two binary ConditionProfiles. Later calls to execute apply
 * only that recorded conversion to x and pass the cached helpers to
 * encodeStringLeftJustifyEncodeNA. A value that fails any check invalidates compiled code and
 * specializes again, or throws UnsupportedSpecializationException.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.nodes.attributes.UnaryCopyAttributesNode;

import java.util.concurrent.locks.Lock;

@GeneratedBy(EncodeString.class)
public final class EncodeStringNodeGen extends EncodeString {

    /**
     * Helper nodes and profiles shared by every call; null until the first successful
     * specialization.
     */
    @Child private EncodeStringLeftJustifyEncodeNAData encodeStringLeftJustifyEncodeNA_cache;
    /**
     * Bit 0 marks the specialization active; bits 1–2 hold the conversion code for x returned by
     * RTypesGen.specializeImplicitRStringVector.
     */
    @CompilationFinal private volatile int state_;

    private EncodeStringNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object xValue, Object widthValue, Object quoteValue, Object justifyValue, Object naEncodeValue) {
        int state = state_;
        // (state & 0b110) >>> 1 extracts the recorded conversion code: state 0b101 gives code 2,
        // so only the conversion chosen at specialization time is tried on x.
        if ((state & 0b1) != 0 /* is-active encodeStringLeftJustifyEncodeNA(RStringVector, Integer, String, Integer, Boolean) */ && RTypesGen.isImplicitRStringVector((state & 0b110) >>> 1, xValue)) {
            RStringVector x = RTypesGen.asImplicitRStringVector((state & 0b110) >>> 1, xValue);
            if (widthValue instanceof Integer) {
                int width = (int) widthValue;
                if (quoteValue instanceof String) {
                    String quote = (String) quoteValue;
                    if (justifyValue instanceof Integer) {
                        int justify = (int) justifyValue;
                        if (naEncodeValue instanceof Boolean) {
                            boolean naEncode = (boolean) naEncodeValue;
                            EncodeStringLeftJustifyEncodeNAData s0_ = encodeStringLeftJustifyEncodeNA_cache;
                            // A null cache falls to the slow path instead of passing null helpers
                            // on.
                            if (s0_ != null) {
                                return encodeStringLeftJustifyEncodeNA(x, width, quote, justify, naEncode, s0_.copyAttributesNode_, s0_.widthNAProfile_, s0_.encodeNAProfile_);
                            }
                        }
                    }
                }
            }
        }
        // Invalidates compiled code before continuing in the interpreter, so the updated state is
        // compiled in later.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(xValue, widthValue, quoteValue, justifyValue, naEncodeValue);
    }

    private RStringVector executeAndSpecialize(Object xValue, Object widthValue, Object quoteValue, Object justifyValue, Object naEncodeValue) {
        // Holding the lock keeps two threads from each inserting a helper holder.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        try {
            int rStringVectorCast0;
                // A return of 0 means x cannot be viewed as an RStringVector; any other value
                // names the conversion to use and is kept in state_.
                if ((rStringVectorCast0 = RTypesGen.specializeImplicitRStringVector(xValue)) != 0) {
                    RStringVector x = RTypesGen.asImplicitRStringVector(rStringVectorCast0, xValue);
                    if (widthValue instanceof Integer) {
                        int width = (int) widthValue;
                        if (quoteValue instanceof String) {
                            String quote = (String) quoteValue;
                            if (justifyValue instanceof Integer) {
                                int justify = (int) justifyValue;
                                if (naEncodeValue instanceof Boolean) {
                                    boolean naEncode = (boolean) naEncodeValue;
                                    EncodeStringLeftJustifyEncodeNAData s0_ = super.insert(new EncodeStringLeftJustifyEncodeNAData());
                                    s0_.copyAttributesNode_ = s0_.insertAccessor(UnaryCopyAttributesNode.create());
                                    // Profiles are plain fields rather than child nodes, so they
                                    // are created directly without insert.
                                    s0_.widthNAProfile_ = ConditionProfile.createBinaryProfile();
                                    s0_.encodeNAProfile_ = ConditionProfile.createBinaryProfile();
                                    encodeStringLeftJustifyEncodeNA_cache = s0_;
                                    // Shifting by one places the conversion code above the active
                                    // bit; for code 1 this sets bit 1, and with bit 0 set the
                                    // state becomes 0b011.
                                    state |= (rStringVectorCast0 << 1) /* typeSet encodeStringLeftJustifyEncodeNA(RStringVector, Integer, String, Integer, Boolean) */;
                                    state |= 0b1;
                                    state_ = state;
                                    // Unlocks before the encoding runs; clearing hasLock keeps the
                                    // finally block from releasing the lock again.
                                    lock.unlock();
                                    hasLock = false;
                                    return encodeStringLeftJustifyEncodeNA(x, width, quote, justify, naEncode, s0_.copyAttributesNode_, s0_.widthNAProfile_, s0_.encodeNAProfile_);
                                }
                            }
                        }
                    }
                }
            // Reached when any argument has the wrong type, including an x for which no conversion
            // code exists.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null, null, null}, xValue, widthValue, quoteValue, justifyValue, naEncodeValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if ((state & 0b1) == 0b0) { /* is-uninitialized  encodeStringLeftJustifyEncodeNA(RStringVector, Integer, String, Integer, Boolean)  */
            return NodeCost.UNINITIALIZED;
        } else { /* is-active  encodeStringLeftJustifyEncodeNA(RStringVector, Integer, String, Integer, Boolean)  */
            return NodeCost.MONOMORPHIC;
        }
    }

    public static EncodeString create() {
        return new EncodeStringNodeGen();
    }

    @GeneratedBy(EncodeString.class)
    private static final class EncodeStringLeftJustifyEncodeNAData extends Node {

        @Child UnaryCopyAttributesNode copyAttributesNode_;
        @CompilationFinal ConditionProfile widthNAProfile_;
        @CompilationFinal ConditionProfile encodeNAProfile_;

        EncodeStringLeftJustifyEncodeNAData() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected insert so the outer node can adopt helpers under this holder.
            return super.insert(node);
        }
    }
}
