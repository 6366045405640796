/*
 * Specializing nodes for the Attach and Detach operations: they convert pos to RIntVector and name
 * to RStringVector through implicit casts, then call doAttach or doDetach. AttachNodeGen chooses
 * one of three doAttach overloads by whether what is RNull, an REnvironment or an
 * RAbstractListVector, and records each kind seen as its own bit, so several can be active at
 * once. DetachNodeGen has a single case. Each node's stateBits also stores the cast codes, so
 * later calls convert arguments the same way. Neither node locks or caches child nodes; a missed
 * fast path re-enters executeAndSpecialize, which sets more bits or throws.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractListVector;
import com.oracle.truffle.r.runtime.env.REnvironment;

@GeneratedBy(AttachFunctions.class)
public final class AttachFunctionsFactory {

    @GeneratedBy(AttachFunctions.Attach.class)
    public static final class AttachNodeGen extends AttachFunctions.Attach {

        /**
         * Bits 0-2 mark the active what kinds (RNull, REnvironment, list), bits 3-4 hold the pos
         * cast code and bits 5-6 hold the name cast code.
         */
        @CompilationFinal private int stateBits;

        private AttachNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frame, Object what, Object pos, Object name) {
            int state_ = stateBits;
            // At least one kind must be active and both arguments must pass their stored casts.
            // E.g. state 0b0101010 gives REnvironment active, pos code 1 and name code 1.
            if ((state_ & 0b111) != 0 &&
                            RTypesGen.isImplicitRIntVector((state_ & 0b11000) >>> 3, pos) /* is-implicit-type RIntVector */) {
                RIntVector posValue_ = RTypesGen.asImplicitRIntVector((state_ & 0b11000) >>> 3, pos);
                if (RTypesGen.isImplicitRStringVector((state_ & 0b1100000) >>> 5, name) /* is-implicit-type RStringVector */) {
                    RStringVector nameValue_ = RTypesGen.asImplicitRStringVector((state_ & 0b1100000) >>> 5, name);
                    // Only kinds whose bit is already set are tried, in the order RNull,
                    // REnvironment, list; any other what falls through to specialization.
                    if ((state_ & 0b1) != 0 &&
                                    RTypes.isRNull(what) /* is-type RNull */) {
                        RNull whatValue_ = RTypes.asRNull(what);
                        return doAttach(whatValue_, posValue_, nameValue_);
                    }
                    if ((state_ & 0b10) != 0 &&
                                    (what instanceof REnvironment)) {
                        REnvironment whatValue_ = (REnvironment) what;
                        return doAttach(whatValue_, posValue_, nameValue_);
                    }
                    if ((state_ & 0b100) != 0 &&
                                    (what instanceof RAbstractListVector)) {
                        RAbstractListVector whatValue_ = (RAbstractListVector) what;
                        return doAttach(whatValue_, posValue_, nameValue_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(what, pos, name);
        }

        /**
         * State is read, extended with OR and written back without a lock.
         */
        private REnvironment executeAndSpecialize(Object what, Object pos, Object name) {
            int state_ = stateBits;
            int rIntVectorCast1;
            if ((rIntVectorCast1 = RTypesGen.specializeImplicitRIntVector(pos)) != 0) {
                RIntVector posValue_ = RTypesGen.asImplicitRIntVector(rIntVectorCast1, pos);
                int rStringVectorCast2;
                if ((rStringVectorCast2 = RTypesGen.specializeImplicitRStringVector(name)) != 0) {
                    RStringVector nameValue_ = RTypesGen.asImplicitRStringVector(rStringVectorCast2, name);
                    if (RTypes.isRNull(what)) {
                        RNull whatValue_ = RTypes.asRNull(what);
                        // The cast codes go into the same bits that the fast path decodes, before
                        // the kind bit is written.
                        state_ |= rIntVectorCast1 << 3;
                        state_ |= rStringVectorCast2 << 5;
                        this.stateBits = state_ |= 0b1;
                        return doAttach(whatValue_, posValue_, nameValue_);
                    }
                    if (what instanceof REnvironment) {
                        REnvironment whatValue_ = (REnvironment) what;
                        state_ |= rIntVectorCast1 << 3;
                        state_ |= rStringVectorCast2 << 5;
                        this.stateBits = state_ |= 0b10;
                        return doAttach(whatValue_, posValue_, nameValue_);
                    }
                    if (what instanceof RAbstractListVector) {
                        RAbstractListVector whatValue_ = (RAbstractListVector) what;
                        state_ |= rIntVectorCast1 << 3;
                        state_ |= rStringVectorCast2 << 5;
                        this.stateBits = state_ |= 0b100;
                        return doAttach(whatValue_, posValue_, nameValue_);
                    }
                }
            }
            // Reached when pos or name has no implicit cast, or when what is none of the three
            // kinds.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, what, pos, name);
        }

        @Override
        public NodeCost getCost() {
            int state_ = stateBits;
            if ((state_ & 0b111) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_ & (state_ - 1) & 0b111) == 0) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        public static AttachFunctions.Attach create() {
            return new AttachNodeGen();
        }
    }

    @GeneratedBy(AttachFunctions.Detach.class)
    public static final class DetachNodeGen extends AttachFunctions.Detach {

        /**
         * Bit 0 marks the doDetach case and bits 1-2 hold the pos cast code.
         */
        @CompilationFinal private int stateBits;

        private DetachNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frame, Object pos) {
            int state_ = stateBits;
            if ((state_ & 0b1) != 0 &&
                            RTypesGen.isImplicitRIntVector((state_ & 0b110) >>> 1, pos) /* is-implicit-type RIntVector */) {
                RIntVector posValue_ = RTypesGen.asImplicitRIntVector((state_ & 0b110) >>> 1, pos);
                return doDetach(posValue_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pos);
        }

        private Object executeAndSpecialize(Object pos) {
            int state_ = stateBits;
            int rIntVectorCast0;
            if ((rIntVectorCast0 = RTypesGen.specializeImplicitRIntVector(pos)) != 0) {
                RIntVector posValue_ = RTypesGen.asImplicitRIntVector(rIntVectorCast0, pos);
                state_ |= rIntVectorCast0 << 1;
                this.stateBits = state_ |= 0b1;
                return doDetach(posValue_);
            }
            // Reached when pos has no implicit cast to RIntVector.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, pos);
        }

        /**
         * The single case makes bit 0 the only input: clear means UNINITIALIZED and set means
         * MONOMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_ = stateBits;
            if ((state_ & 0b1) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static AttachFunctions.Detach create() {
            return new DetachNodeGen();
        }
    }
}
