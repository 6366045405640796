/*
 * Sends one operand to one of CastStringBaseNode's cast methods, chosen by the operand's runtime
 * type, and records each choice as a bit in specializationState. The fast path, execute, tries
 * only the cases already active, in a fixed order. When none of them applies, it leaves compiled
 * code, invalidates it and calls executeAndSpecialize, which sets the bit of the first matching
 * case and runs that case. Bits are only ever added, so the node widens over time. getCost reads
 * the same bits to report how many cases are in use, and the create factories are the way to build
 * the node.
 */
package com.oracle.truffle.r.nodes.unary;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.RError;
import com.oracle.truffle.r.runtime.data.RComplex;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RRaw;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;

@GeneratedBy(CastStringBaseNode.class)
public final class CastStringBaseNodeGen extends CastStringBaseNode {

    /**
     * Bits 0–8 flag the active cases in this order: String, Integer, Double, Byte logical,
     * RComplex, RRaw, RNull, implicit RMissing, other. Bits 9–10 hold the implicit-cast version
     * returned by RTypesGen.specializeImplicitRMissing. Compiled code treats the field as
     * constant, and it changes only in executeAndSpecialize, which execute reaches only after
     * transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal
    private int specializationState;

    /**
     * The constructors are private; the matching create factories below pass the same flags on to
     * CastStringBaseNode.
     */
    private CastStringBaseNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes) {
        super(preserveNames, preserveDimensions, preserveAttributes);
    }

    private CastStringBaseNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI) {
        super(preserveNames, preserveDimensions, preserveAttributes, forRFFI);
    }

    private CastStringBaseNodeGen(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI, boolean useClosure, RError.ErrorContext warningContext) {
        super(preserveNames, preserveDimensions, preserveAttributes, forRFFI, useClosure, warningContext);
    }

    @Override
    public Object execute(Object operand) {
        // The state is read once, so every check below tests the same snapshot.
        int state = specializationState;
        if ((state & 0b00000001) != 0 /* is-active doString(String) */ && operand instanceof String) {
            String operandCasted = (String) operand;
            return doString(operandCasted);
        }
        if ((state & 0b00000010) != 0 /* is-active doInteger(int) */ && operand instanceof Integer) {
            int operandCasted = (int) operand;
            return doInteger(operandCasted);
        }
        if ((state & 0b00000100) != 0 /* is-active doDouble(double) */ && operand instanceof Double) {
            double operandCasted = (double) operand;
            return doDouble(operandCasted);
        }
        if ((state & 0b00001000) != 0 /* is-active doLogical(byte) */ && operand instanceof Byte) {
            byte operandCasted = (byte) operand;
            return doLogical(operandCasted);
        }
        if ((state & 0b00010000) != 0 /* is-active doComplex(RComplex) */ && operand instanceof RComplex) {
            RComplex operandCasted = (RComplex) operand;
            return doComplex(operandCasted);
        }
        if ((state & 0b00100000) != 0 /* is-active doRaw(RRaw) */ && operand instanceof RRaw) {
            RRaw operandCasted = (RRaw) operand;
            return doRaw(operandCasted);
        }
        if ((state & 0b01000000) != 0 /* is-active doNull(RNull) */ && RTypes.isRNull(operand)) {
            RNull operandCasted = RTypes.asRNull(operand);
            return doNull(operandCasted);
        }
        // The version is taken from bits 9–10 (mask 0b011000000000, shift 9), so the check and the
        // conversion reuse the cast chosen during specialization; e.g. state 0b1010000000 (bit 7
        // plus version 1 << 9) gives (0b1010000000 & mask) >>> 9 = 1.
        if ((state & 0b10000000) != 0 /* is-active doMissing(RMissing) */ && RTypesGen.isImplicitRMissing((state & 0b011000000000) >>> 9, operand)) {
            RMissing operandCasted = RTypesGen.asImplicitRMissing((state & 0b011000000000) >>> 9, operand);
            return doMissing(operandCasted);
        }
        // doOther runs only if fallbackGuard_ finds that no inactive typed case takes the operand,
        // so an Integer arriving before its bit is set still goes to specialization instead of the
        // catch-all.
        if ((state & 0b100000000) != 0 /* is-active doOther(Object) */ && fallbackGuard_(state, operand)) {
            return doOther(operand);
        }
        // No active case matched, so compiled code is discarded and the state is widened; the next
        // compilation then includes the new case.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(operand);
    }

    private Object executeAndSpecialize(Object operand) {
        // The cases are checked in the same order as in execute. The first match sets its bit and
        // runs, so an operand that passes several checks is bound to the earliest one.
        int state = specializationState;
        if (operand instanceof String) {
            String operandCasted = (String) operand;
            this.specializationState = state = state | 0b00000001 /* add-active doString(String) */;
            return doString(operandCasted);
        }
        if (operand instanceof Integer) {
            int operandCasted = (int) operand;
            this.specializationState = state = state | 0b00000010 /* add-active doInteger(int) */;
            return doInteger(operandCasted);
        }
        if (operand instanceof Double) {
            double operandCasted = (double) operand;
            this.specializationState = state = state | 0b00000100 /* add-active doDouble(double) */;
            return doDouble(operandCasted);
        }
        if (operand instanceof Byte) {
            byte operandCasted = (byte) operand;
            this.specializationState = state = state | 0b00001000 /* add-active doLogical(byte) */;
            return doLogical(operandCasted);
        }
        if (operand instanceof RComplex) {
            RComplex operandCasted = (RComplex) operand;
            this.specializationState = state = state | 0b00010000 /* add-active doComplex(RComplex) */;
            return doComplex(operandCasted);
        }
        if (operand instanceof RRaw) {
            RRaw operandCasted = (RRaw) operand;
            this.specializationState = state = state | 0b00100000 /* add-active doRaw(RRaw) */;
            return doRaw(operandCasted);
        }
        if (RTypes.isRNull(operand)) {
            RNull operandCasted = RTypes.asRNull(operand);
            this.specializationState = state = state | 0b01000000 /* add-active doNull(RNull) */;
            return doNull(operandCasted);
        }
        {
            int implicitMissingVersion;
            if ((implicitMissingVersion = RTypesGen.specializeImplicitRMissing(operand)) != 0) {
                RMissing operandCasted = RTypesGen.asImplicitRMissing(implicitMissingVersion, operand);
                // The version is ORed into bits 9–10, next to any version already stored there.
                state = implicitMissingVersion << 9 | state;
                this.specializationState = state = state | 0b10000000 /* add-active doMissing(RMissing) */;
                return doMissing(operandCasted);
            }
        }
        // Any operand that none of the checks above accepts is handled by doOther.
        this.specializationState = state = state | 0b100000000 /* add-active doOther(Object) */;
        return doOther(operand);
    }

    @Override
    public NodeCost getCost() {
        int state = specializationState;
        // Only the nine case flags are tested; the version bits are masked out so they are not
        // counted as cases.
        if ((state & 0b111111111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if (((state & 0b111111111) & ((state & 0b111111111) - 1)) == 0 /* is-single-active  */) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Returns true only when the operand belongs to no inactive typed case. Operands passing the
     * implicit RMissing check are always refused, whatever the state, so they go to
     * executeAndSpecialize instead of doOther.
     */
    private static boolean fallbackGuard_(int state, Object operand) {
        if ((state & 0b00000001) == 0 /* is-not-active doString(String) */ && (operand instanceof String)) {
            return false;
        }
        if ((state & 0b00000010) == 0 /* is-not-active doInteger(int) */ && (operand instanceof Integer)) {
            return false;
        }
        if ((state & 0b00000100) == 0 /* is-not-active doDouble(double) */ && (operand instanceof Double)) {
            return false;
        }
        if ((state & 0b00001000) == 0 /* is-not-active doLogical(byte) */ && (operand instanceof Byte)) {
            return false;
        }
        if ((state & 0b00010000) == 0 /* is-not-active doComplex(RComplex) */ && (operand instanceof RComplex)) {
            return false;
        }
        if ((state & 0b00100000) == 0 /* is-not-active doRaw(RRaw) */ && (operand instanceof RRaw)) {
            return false;
        }
        if ((state & 0b01000000) == 0 /* is-not-active doNull(RNull) */ && (RTypes.isRNull(operand))) {
            return false;
        }
        if ((RTypesGen.isImplicitRMissing(operand))) {
            return false;
        }
        return true;
    }

    /**
     * Each factory forwards its flags to the private constructor with the same parameters.
     */
    public static CastStringBaseNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes) {
        return new CastStringBaseNodeGen(preserveNames, preserveDimensions, preserveAttributes);
    }

    public static CastStringBaseNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI) {
        return new CastStringBaseNodeGen(preserveNames, preserveDimensions, preserveAttributes, forRFFI);
    }

    public static CastStringBaseNode create(boolean preserveNames, boolean preserveDimensions, boolean preserveAttributes, boolean forRFFI, boolean useClosure, RError.ErrorContext warningContext) {
        return new CastStringBaseNodeGen(preserveNames, preserveDimensions, preserveAttributes, forRFFI, useClosure, warningContext);
    }

}
