/*
 * Routes a call of the sprintf builtin to one of 25 Sprintf specializations, chosen by the runtime
 * types of the format value and the arguments value and by the guards oneElement, hasNull and
 * fmtLengthOne. execute and executeObject read the single state_ word and, in a fixed order, run
 * the first active specialization whose type checks and guards pass; if none passes they
 * deoptimize and hand over to executeAndSpecialize. That method tries the same cases in the same
 * order, ORs the bit of the first match and the code of any implicit cast it used into state_, and
 * runs it, or throws UnsupportedSpecializationException. Every write to state_ only adds bits, so
 * getCost moves from uninitialized to monomorphic to polymorphic.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RArgsValuesAndNames;
import com.oracle.truffle.r.runtime.data.RDoubleVector;
import com.oracle.truffle.r.runtime.data.RIntVector;
import com.oracle.truffle.r.runtime.data.RList;
import com.oracle.truffle.r.runtime.data.RLogicalVector;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;

/**
 * Node for Sprintf whose whole dispatch state lives in state_. The type check and guard of each
 * specialization appear in three places, the two execute methods and executeAndSpecialize, and the
 * bit numbers, masks and shift amounts must stay identical across all three, or an activated bit
 * would guard a different case than the one that set it.
 */
@GeneratedBy(Sprintf.class)
public final class SprintfNodeGen extends Sprintf {

    // bits 0-24: active specializations; bits 25 and up: implicit cast states of the arguments
    @CompilerDirectives.CompilationFinal private long state_;

    /**
     * Private, so create() is the only way to obtain a node; there are no child nodes or fields to
     * set up, and state_ starts at zero, meaning no specialization is active.
     */
    private SprintfNodeGen() {
    }

    /**
     * Fast path for arbitrary format and argument objects. Each block first tests the combined
     * bits of all specializations that share an argument check, converts the value once, then
     * tests each specialization's own bit and remaining guard, returning the chosen sprintf
     * overload's result on a match. Blocks are tried top to bottom, so when several active
     * specializations accept the same inputs the earliest wins, e.g. a String format with an
     * Integer argument takes bit 4 before bit 5 is considered.
     */
    @Override
    public Object execute(VirtualFrame frameValue, Object formatValue_, Object argsValue_) {
        // state_ is read once into a local so every test in this call sees the same value.
        long state = state_;
        // Bits 0 and 1 both need the format as an RStringVector, so mask 0b11 lets one conversion
        // serve both. The format's cast code sits in bits 25 and 26; masking and shifting right by
        // 25 gives 0 to 3, e.g. both bits set yield 3. The same two bits are read by every
        // specialization that takes the format as an RStringVector, so a code recorded by any of
        // them reaches all of them.
        if ((state & 0b11L) != 0 && RTypesGen.isImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_)) {
            RStringVector formatValue = RTypesGen.asImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_);
            // Bit 0: RList arguments, with no length guard on the format.
            if ((state & 0b1L) != 0 && argsValue_ instanceof RList) {
                RList argsValue = (RList) argsValue_;
                return sprintf(formatValue, argsValue);
            }
            // Bit 1: NULL arguments, tested through RTypes.isRNull rather than instanceof, again
            // with no length guard on the format.
            if ((state & 0b10L) != 0 && RTypes.isRNull(argsValue_)) {
                RNull argsValue = RTypes.asRNull(argsValue_);
                return sprintf(formatValue, argsValue);
            }
        }
        // Bits 2 and 3 both take the arguments as RMissing, converted with the cast code kept in
        // bits 27 and 28.
        if ((state & 0b1100L) != 0 && RTypesGen.isImplicitRMissing((int) ((state & 0b11000_0000_0000_0000_0000_0000_0000L) >>> 27), argsValue_)) {
            RMissing argsValue = RTypesGen.asImplicitRMissing((int) ((state & 0b11000_0000_0000_0000_0000_0000_0000L) >>> 27), argsValue_);
            // Bit 2 takes a plain String format and is tested before bit 3.
            if ((state & 0b100L) != 0 && formatValue_ instanceof String) {
                String formatValue = (String) formatValue_;
                return sprintf(formatValue, argsValue);
            }
            if ((state & 0b1000L) != 0 && RTypesGen.isImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_)) {
                RStringVector formatValue = RTypesGen.asImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_);
                // fmtLengthOne is evaluated on every call, not only when bit 3 was set; a later
                // call whose format fails it falls through to the following blocks and, if nothing
                // else matches, to executeAndSpecialize.
                if (fmtLengthOne(formatValue)) {
                    return sprintf(formatValue, argsValue);
                }
            }
        }
        // Boxed Integer arguments; bits 4 and 5 differ only in the format type, and mask 0b110000
        // covers both.
        if ((state & 0b110000L) != 0 && argsValue_ instanceof Integer) {
            int argsValue = (int) argsValue_;
            if ((state & 0b10000L) != 0 && formatValue_ instanceof String) {
                String formatValue = (String) formatValue_;
                return sprintf(formatValue, argsValue);
            }
            if ((state & 0b100000L) != 0 && RTypesGen.isImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_)) {
                RStringVector formatValue = RTypesGen.asImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_);
                if (fmtLengthOne(formatValue)) {
                    return sprintf(formatValue, argsValue);
                }
            }
        }
        // Bit 6 is the only case for a boxed Byte argument and has no plain-String-format
        // counterpart; it requires an RStringVector format that passes fmtLengthOne.
        if ((state & 0b1000000L) != 0 && RTypesGen.isImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_)) {
            RStringVector formatValue = RTypesGen.asImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_);
            if (argsValue_ instanceof Byte) {
                byte argsValue = (byte) argsValue_;
                if (fmtLengthOne(formatValue)) {
                    return sprintf(formatValue, argsValue);
                }
            }
        }
        // Bits 7 and 8 take the arguments as an RIntVector, using the cast code in bits 29 and 30.
        if ((state & 0b110000000L) != 0 && RTypesGen.isImplicitRIntVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000_0000L) >>> 29), argsValue_)) {
            RIntVector argsValue = RTypesGen.asImplicitRIntVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000_0000L) >>> 29), argsValue_);
            if ((state & 0b10000000L) != 0 && formatValue_ instanceof String) {
                String formatValue = (String) formatValue_;
                return sprintf(formatValue, argsValue);
            }
            if ((state & 0b100000000L) != 0 && RTypesGen.isImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_)) {
                RStringVector formatValue = RTypesGen.asImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_);
                if (fmtLengthOne(formatValue)) {
                    return sprintf(formatValue, argsValue);
                }
            }
        }
        // Boxed Double arguments, bits 9 and 10, with no implicit cast on the argument side.
        if ((state & 0b11000000000L) != 0 && argsValue_ instanceof Double) {
            double argsValue = (double) argsValue_;
            if ((state & 0b1000000000L) != 0 && formatValue_ instanceof String) {
                String formatValue = (String) formatValue_;
                return sprintf(formatValue, argsValue);
            }
            if ((state & 0b10000000000L) != 0 && RTypesGen.isImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_)) {
                RStringVector formatValue = RTypesGen.asImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_);
                if (fmtLengthOne(formatValue)) {
                    return sprintf(formatValue, argsValue);
                }
            }
        }
        // Bits 11 and 12 take the arguments as an RDoubleVector; its cast code lies in bits 31 and
        // 32, beyond the int range, which is why the masks are long literals and the value is
        // narrowed with (int) only after shifting.
        if ((state & 0b1100000000000L) != 0 && RTypesGen.isImplicitRDoubleVector((int) ((state & 0b1_1000_0000_0000_0000_0000_0000_0000_0000L) >>> 31), argsValue_)) {
            RDoubleVector argsValue = RTypesGen.asImplicitRDoubleVector((int) ((state & 0b1_1000_0000_0000_0000_0000_0000_0000_0000L) >>> 31), argsValue_);
            if ((state & 0b100000000000L) != 0 && formatValue_ instanceof String) {
                String formatValue = (String) formatValue_;
                return sprintf(formatValue, argsValue);
            }
            if ((state & 0b1000000000000L) != 0 && RTypesGen.isImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_)) {
                RStringVector formatValue = RTypesGen.asImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_);
                if (fmtLengthOne(formatValue)) {
                    return sprintf(formatValue, argsValue);
                }
            }
        }
        // Bits 13 and 14: a single Java String as the arguments value, kept apart from the
        // RStringVector argument cases at bits 15 and 18.
        if ((state & 0b110000000000000L) != 0 && argsValue_ instanceof String) {
            String argsValue = (String) argsValue_;
            if ((state & 0b10000000000000L) != 0 && formatValue_ instanceof String) {
                String formatValue = (String) formatValue_;
                return sprintf(formatValue, argsValue);
            }
            if ((state & 0b100000000000000L) != 0 && RTypesGen.isImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_)) {
                RStringVector formatValue = RTypesGen.asImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_);
                if (fmtLengthOne(formatValue)) {
                    return sprintf(formatValue, argsValue);
                }
            }
        }
        // Bit 15 is the one block whose outer test is on the format: a plain String format with
        // arguments convertible to RStringVector, whose cast code sits in bits 33 and 34.
        if ((state & 0b1000000000000000L) != 0 && formatValue_ instanceof String) {
            String formatValue = (String) formatValue_;
            if (RTypesGen.isImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000_0000_0000L) >>> 33), argsValue_)) {
                RStringVector argsValue = RTypesGen.asImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000_0000_0000L) >>> 33), argsValue_);
                return sprintf(formatValue, argsValue);
            }
        }
        // Bits 16 and 17 take RLogicalVector arguments, cast code in bits 35 and 36. Unlike the
        // other argument kinds, the RStringVector-format case (bit 16) is tested before the plain
        // String one (bit 17), matching the order in executeAndSpecialize.
        if ((state & 0b110000000000000000L) != 0 && RTypesGen.isImplicitRLogicalVector((int) ((state & 0b1_1000_0000_0000_0000_0000_0000_0000_0000_0000L) >>> 35), argsValue_)) {
            RLogicalVector argsValue = RTypesGen.asImplicitRLogicalVector((int) ((state & 0b1_1000_0000_0000_0000_0000_0000_0000_0000_0000L) >>> 35), argsValue_);
            if ((state & 0b10000000000000000L) != 0 && RTypesGen.isImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_)) {
                RStringVector formatValue = RTypesGen.asImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_);
                if (fmtLengthOne(formatValue)) {
                    return sprintf(formatValue, argsValue);
                }
            }
            if ((state & 0b100000000000000000L) != 0 && formatValue_ instanceof String) {
                String formatValue = (String) formatValue_;
                return sprintf(formatValue, argsValue);
            }
        }
        // Bit 18 needs both values as RStringVector, each with its own cast code (bits 25 and 26
        // for the format, 33 and 34 for the arguments), plus a format that passes fmtLengthOne; a
        // String format with convertible arguments is taken earlier by bit 15 when that bit is
        // active.
        if ((state & 0b1000000000000000000L) != 0 && RTypesGen.isImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_)) {
            RStringVector formatValue = RTypesGen.asImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_);
            if (RTypesGen.isImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000_0000_0000L) >>> 33), argsValue_)) {
                RStringVector argsValue = RTypesGen.asImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000_0000_0000L) >>> 33), argsValue_);
                if (fmtLengthOne(formatValue)) {
                    return sprintf(formatValue, argsValue);
                }
            }
        }
        // Bits 19 to 24 all take an RArgsValuesAndNames; this mask covers exactly those six bits,
        // so the instanceof test runs once for all of them.
        if ((state & 0b1_1111_1000_0000_0000_0000_0000L) != 0 && argsValue_ instanceof RArgsValuesAndNames) {
            RArgsValuesAndNames argsValue = (RArgsValuesAndNames) argsValue_;
            // Bit 19 accepts any format object and passes it uncast, but only for arguments that
            // fail oneElement and pass hasNull; bits 20 and 22 require !hasNull, so the three
            // never overlap.
            if ((state & 0b1000_0000_0000_0000_0000L) != 0 && !oneElement(argsValue) && hasNull(argsValue)) {
                return sprintf(formatValue_, argsValue);
            }
            // Bits 20 and 21 share the String format check; their guards split on oneElement, so
            // at most one of them applies.
            if ((state & 0b11_0000_0000_0000_0000_0000L) != 0 && formatValue_ instanceof String) {
                String formatValue = (String) formatValue_;
                if ((state & 0b1_0000_0000_0000_0000_0000L) != 0 && !oneElement(argsValue) && !hasNull(argsValue)) {
                    return sprintf(formatValue, argsValue);
                }
                // A single element goes to sprintfOneElement instead of sprintf, with no hasNull
                // check.
                if ((state & 0b10_0000_0000_0000_0000_0000L) != 0 && oneElement(argsValue)) {
                    return sprintfOneElement(formatValue, argsValue);
                }
            }
            // Bits 22 to 24 share the RStringVector format conversion and their guards partition
            // the inputs: 22 is several elements without NULL, 23 one element with a format
            // passing fmtLengthOne, 24 one element with a format failing it, which goes to
            // sprintf2.
            if ((state & 0b1_1100_0000_0000_0000_0000_0000L) != 0 && RTypesGen.isImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_)) {
                RStringVector formatValue = RTypesGen.asImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_);
                if ((state & 0b100_0000_0000_0000_0000_0000L) != 0 && !oneElement(argsValue) && !hasNull(argsValue)) {
                    return sprintf(formatValue, argsValue);
                }
                if ((state & 0b1000_0000_0000_0000_0000_0000L) != 0 && oneElement(argsValue) && fmtLengthOne(formatValue)) {
                    return sprintfOneElement(formatValue, argsValue);
                }
                if ((state & 0b1_0000_0000_0000_0000_0000_0000L) != 0 && oneElement(argsValue) && !fmtLengthOne(formatValue)) {
                    return sprintf2(formatValue, argsValue);
                }
            }
        }
        // Reached when no active specialization accepted the values, including the first call when
        // state_ is 0. Because state_ is compilation-final, compiled code that relied on its old
        // value is invalidated before executeAndSpecialize changes it.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(formatValue_, argsValue_);
    }

    /**
     * Same dispatch as execute for callers that already hold the format as a String. Tests that
     * the format is a String are dropped, since the parameter type proves them, while conversions
     * of the String to RStringVector are still tried; both methods read the same state_ bits, so
     * their case order must stay in step.
     */
    @Override
    public Object executeObject(String formatValue_, Object argsValue_) {
        long state = state_;
        if ((state & 0b11L) != 0 && RTypesGen.isImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_)) {
            RStringVector formatValue = RTypesGen.asImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_);
            if ((state & 0b1L) != 0 && argsValue_ instanceof RList) {
                RList argsValue = (RList) argsValue_;
                return sprintf(formatValue, argsValue);
            }
            if ((state & 0b10L) != 0 && RTypes.isRNull(argsValue_)) {
                RNull argsValue = RTypes.asRNull(argsValue_);
                return sprintf(formatValue, argsValue);
            }
        }
        if ((state & 0b1100L) != 0 && RTypesGen.isImplicitRMissing((int) ((state & 0b11000_0000_0000_0000_0000_0000_0000L) >>> 27), argsValue_)) {
            RMissing argsValue = RTypesGen.asImplicitRMissing((int) ((state & 0b11000_0000_0000_0000_0000_0000_0000L) >>> 27), argsValue_);
            // Bit 2 needs no format test here, as formatValue_ is statically a String.
            if ((state & 0b100L) != 0) {
                return sprintf(formatValue_, argsValue);
            }
            if ((state & 0b1000L) != 0 && RTypesGen.isImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_)) {
                RStringVector formatValue = RTypesGen.asImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_);
                if (fmtLengthOne(formatValue)) {
                    return sprintf(formatValue, argsValue);
                }
            }
        }
        if ((state & 0b110000L) != 0 && argsValue_ instanceof Integer) {
            int argsValue = (int) argsValue_;
            if ((state & 0b10000L) != 0) {
                return sprintf(formatValue_, argsValue);
            }
            if ((state & 0b100000L) != 0 && RTypesGen.isImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_)) {
                RStringVector formatValue = RTypesGen.asImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_);
                if (fmtLengthOne(formatValue)) {
                    return sprintf(formatValue, argsValue);
                }
            }
        }
        if ((state & 0b1000000L) != 0 && RTypesGen.isImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_)) {
            RStringVector formatValue = RTypesGen.asImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_);
            if (argsValue_ instanceof Byte) {
                byte argsValue = (byte) argsValue_;
                if (fmtLengthOne(formatValue)) {
                    return sprintf(formatValue, argsValue);
                }
            }
        }
        if ((state & 0b110000000L) != 0 && RTypesGen.isImplicitRIntVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000_0000L) >>> 29), argsValue_)) {
            RIntVector argsValue = RTypesGen.asImplicitRIntVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000_0000L) >>> 29), argsValue_);
            if ((state & 0b10000000L) != 0) {
                return sprintf(formatValue_, argsValue);
            }
            if ((state & 0b100000000L) != 0 && RTypesGen.isImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_)) {
                RStringVector formatValue = RTypesGen.asImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_);
                if (fmtLengthOne(formatValue)) {
                    return sprintf(formatValue, argsValue);
                }
            }
        }
        if ((state & 0b11000000000L) != 0 && argsValue_ instanceof Double) {
            double argsValue = (double) argsValue_;
            if ((state & 0b1000000000L) != 0) {
                return sprintf(formatValue_, argsValue);
            }
            if ((state & 0b10000000000L) != 0 && RTypesGen.isImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_)) {
                RStringVector formatValue = RTypesGen.asImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_);
                if (fmtLengthOne(formatValue)) {
                    return sprintf(formatValue, argsValue);
                }
            }
        }
        if ((state & 0b1100000000000L) != 0 && RTypesGen.isImplicitRDoubleVector((int) ((state & 0b1_1000_0000_0000_0000_0000_0000_0000_0000L) >>> 31), argsValue_)) {
            RDoubleVector argsValue = RTypesGen.asImplicitRDoubleVector((int) ((state & 0b1_1000_0000_0000_0000_0000_0000_0000_0000L) >>> 31), argsValue_);
            if ((state & 0b100000000000L) != 0) {
                return sprintf(formatValue_, argsValue);
            }
            if ((state & 0b1000000000000L) != 0 && RTypesGen.isImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_)) {
                RStringVector formatValue = RTypesGen.asImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_);
                if (fmtLengthOne(formatValue)) {
                    return sprintf(formatValue, argsValue);
                }
            }
        }
        if ((state & 0b110000000000000L) != 0 && argsValue_ instanceof String) {
            String argsValue = (String) argsValue_;
            if ((state & 0b10000000000000L) != 0) {
                return sprintf(formatValue_, argsValue);
            }
            if ((state & 0b100000000000000L) != 0 && RTypesGen.isImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_)) {
                RStringVector formatValue = RTypesGen.asImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_);
                if (fmtLengthOne(formatValue)) {
                    return sprintf(formatValue, argsValue);
                }
            }
        }
        // Bit 15 reduces to the argument conversion alone, because its only format requirement,
        // being a String, always holds for this parameter.
        if ((state & 0b1000000000000000L) != 0 && RTypesGen.isImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000_0000_0000L) >>> 33), argsValue_)) {
            RStringVector argsValue = RTypesGen.asImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000_0000_0000L) >>> 33), argsValue_);
            return sprintf(formatValue_, argsValue);
        }
        if ((state & 0b110000000000000000L) != 0 && RTypesGen.isImplicitRLogicalVector((int) ((state & 0b1_1000_0000_0000_0000_0000_0000_0000_0000_0000L) >>> 35), argsValue_)) {
            RLogicalVector argsValue = RTypesGen.asImplicitRLogicalVector((int) ((state & 0b1_1000_0000_0000_0000_0000_0000_0000_0000_0000L) >>> 35), argsValue_);
            if ((state & 0b10000000000000000L) != 0 && RTypesGen.isImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_)) {
                RStringVector formatValue = RTypesGen.asImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_);
                if (fmtLengthOne(formatValue)) {
                    return sprintf(formatValue, argsValue);
                }
            }
            if ((state & 0b100000000000000000L) != 0) {
                return sprintf(formatValue_, argsValue);
            }
        }
        if ((state & 0b1000000000000000000L) != 0 && RTypesGen.isImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_)) {
            RStringVector formatValue = RTypesGen.asImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_);
            if (RTypesGen.isImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000_0000_0000L) >>> 33), argsValue_)) {
                RStringVector argsValue = RTypesGen.asImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000_0000_0000L) >>> 33), argsValue_);
                if (fmtLengthOne(formatValue)) {
                    return sprintf(formatValue, argsValue);
                }
            }
        }
        if ((state & 0b1_1111_1000_0000_0000_0000_0000L) != 0 && argsValue_ instanceof RArgsValuesAndNames) {
            RArgsValuesAndNames argsValue = (RArgsValuesAndNames) argsValue_;
            if ((state & 0b1000_0000_0000_0000_0000L) != 0 && !oneElement(argsValue) && hasNull(argsValue)) {
                // The (Object) cast selects the sprintf overload with an Object format, the one
                // bit 19 calls from execute; without it Java would pick the more specific String
                // overload that bit 20 uses.
                return sprintf((Object) formatValue_, argsValue);
            }
            if ((state & 0b11_0000_0000_0000_0000_0000L) != 0) {
                if ((state & 0b1_0000_0000_0000_0000_0000L) != 0 && !oneElement(argsValue) && !hasNull(argsValue)) {
                    return sprintf(formatValue_, argsValue);
                }
                if ((state & 0b10_0000_0000_0000_0000_0000L) != 0 && oneElement(argsValue)) {
                    return sprintfOneElement(formatValue_, argsValue);
                }
            }
            if ((state & 0b1_1100_0000_0000_0000_0000_0000L) != 0 && RTypesGen.isImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_)) {
                RStringVector formatValue = RTypesGen.asImplicitRStringVector((int) ((state & 0b110_0000_0000_0000_0000_0000_0000L) >>> 25), formatValue_);
                if ((state & 0b100_0000_0000_0000_0000_0000L) != 0 && !oneElement(argsValue) && !hasNull(argsValue)) {
                    return sprintf(formatValue, argsValue);
                }
                if ((state & 0b1000_0000_0000_0000_0000_0000L) != 0 && oneElement(argsValue) && fmtLengthOne(formatValue)) {
                    return sprintfOneElement(formatValue, argsValue);
                }
                if ((state & 0b1_0000_0000_0000_0000_0000_0000L) != 0 && oneElement(argsValue) && !fmtLengthOne(formatValue)) {
                    return sprintf2(formatValue, argsValue);
                }
            }
        }
        // Same fallback as execute; the String is passed on as an Object, so executeAndSpecialize
        // repeats its own instanceof checks on it.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(formatValue_, argsValue_);
    }

    /**
     * Finds the first specialization, in the same order as the execute methods, whose types and
     * guards accept the values, records it and runs it. It starts from the current state_, so
     * earlier bits and cast codes are kept; new cast codes are ORed into the local copy and stored
     * together with the specialization bit in one assignment just before the call, so state_ never
     * holds a cast code without the bit that uses it.
     */
    private Object executeAndSpecialize(Object formatValue_, Object argsValue_) {
        long state = state_;
        int formatValue_cast0;
        // A result of 0 is taken as no conversion to RStringVector; a non-zero code both drives
        // the conversion and is kept for state_.
        if ((formatValue_cast0 = RTypesGen.specializeImplicitRStringVector(formatValue_)) != 0) {
            RStringVector formatValue = RTypesGen.asImplicitRStringVector(formatValue_cast0, formatValue_);
            if (argsValue_ instanceof RList) {
                RList argsValue = (RList) argsValue_;
                // Shifting puts the code into bits 25 and 26, e.g. code 2 becomes 2L << 25, which
                // sets bit 26; widening to long first is what keeps the larger shifts used for the
                // other values from wrapping.
                state |= ((long) formatValue_cast0) << 25;
                // Bit 0 and the cast code reach state_ in this single write; if the format
                // converts but the arguments are neither RList nor NULL, nothing is stored and the
                // search continues below.
                state_ = state |= 0b1;
                return sprintf(formatValue, argsValue);
            }
            if (RTypes.isRNull(argsValue_)) {
                RNull argsValue = RTypes.asRNull(argsValue_);
                state |= ((long) formatValue_cast0) << 25;
                state_ = state |= 0b10;
                return sprintf(formatValue, argsValue);
            }
        }
        int argsValue__cast1;
        // The RMissing cast code is only stored in bits 27 and 28 once one of the two following
        // format checks succeeds.
        if ((argsValue__cast1 = RTypesGen.specializeImplicitRMissing(argsValue_)) != 0) {
            RMissing argsValue = RTypesGen.asImplicitRMissing(argsValue__cast1, argsValue_);
            if (formatValue_ instanceof String) {
                String formatValue = (String) formatValue_;
                state |= ((long) argsValue__cast1) << 27;
                state_ = state |= 0b100;
                return sprintf(formatValue, argsValue);
            }
            int formatValue_cast2;
            if ((formatValue_cast2 = RTypesGen.specializeImplicitRStringVector(formatValue_)) != 0) {
                RStringVector formatValue = RTypesGen.asImplicitRStringVector(formatValue_cast2, formatValue_);
                if (fmtLengthOne(formatValue)) {
                    state |= ((long) formatValue_cast2) << 25;
                    // Bit 3 records two cast codes, one per value, before its own bit.
                    state |= ((long) argsValue__cast1) << 27;
                    state_ = state |= 0b1000;
                    return sprintf(formatValue, argsValue);
                }
            }
        }
        if (argsValue_ instanceof Integer) {
            int argsValue = (int) argsValue_;
            if (formatValue_ instanceof String) {
                String formatValue = (String) formatValue_;
                // An exact Integer with an exact String needs no cast code, so only bit 4 is
                // added.
                state_ = state |= 0b10000;
                return sprintf(formatValue, argsValue);
            }
            int formatValue_cast3;
            if ((formatValue_cast3 = RTypesGen.specializeImplicitRStringVector(formatValue_)) != 0) {
                RStringVector formatValue = RTypesGen.asImplicitRStringVector(formatValue_cast3, formatValue_);
                if (fmtLengthOne(formatValue)) {
                    state |= ((long) formatValue_cast3) << 25;
                    state_ = state |= 0b100000;
                    return sprintf(formatValue, argsValue);
                }
            }
        }
        int formatValue_cast4;
        // Each case computes its own conversion code instead of reusing formatValue_cast0, as
        // every later specializeImplicitRStringVector call also does.
        if ((formatValue_cast4 = RTypesGen.specializeImplicitRStringVector(formatValue_)) != 0) {
            RStringVector formatValue = RTypesGen.asImplicitRStringVector(formatValue_cast4, formatValue_);
            if (argsValue_ instanceof Byte) {
                byte argsValue = (byte) argsValue_;
                if (fmtLengthOne(formatValue)) {
                    state |= ((long) formatValue_cast4) << 25;
                    state_ = state |= 0b1000000;
                    return sprintf(formatValue, argsValue);
                }
            }
        }
        int argsValue__cast5;
        // RIntVector arguments store their cast code in bits 29 and 30 for bits 7 and 8.
        if ((argsValue__cast5 = RTypesGen.specializeImplicitRIntVector(argsValue_)) != 0) {
            RIntVector argsValue = RTypesGen.asImplicitRIntVector(argsValue__cast5, argsValue_);
            if (formatValue_ instanceof String) {
                String formatValue = (String) formatValue_;
                state |= ((long) argsValue__cast5) << 29;
                state_ = state |= 0b10000000;
                return sprintf(formatValue, argsValue);
            }
            int formatValue_cast6;
            if ((formatValue_cast6 = RTypesGen.specializeImplicitRStringVector(formatValue_)) != 0) {
                RStringVector formatValue = RTypesGen.asImplicitRStringVector(formatValue_cast6, formatValue_);
                if (fmtLengthOne(formatValue)) {
                    state |= ((long) formatValue_cast6) << 25;
                    state |= ((long) argsValue__cast5) << 29;
                    state_ = state |= 0b100000000;
                    return sprintf(formatValue, argsValue);
                }
            }
        }
        if (argsValue_ instanceof Double) {
            double argsValue = (double) argsValue_;
            if (formatValue_ instanceof String) {
                String formatValue = (String) formatValue_;
                state_ = state |= 0b1000000000;
                return sprintf(formatValue, argsValue);
            }
            int formatValue_cast7;
            if ((formatValue_cast7 = RTypesGen.specializeImplicitRStringVector(formatValue_)) != 0) {
                RStringVector formatValue = RTypesGen.asImplicitRStringVector(formatValue_cast7, formatValue_);
                if (fmtLengthOne(formatValue)) {
                    state |= ((long) formatValue_cast7) << 25;
                    state_ = state |= 0b10000000000;
                    return sprintf(formatValue, argsValue);
                }
            }
        }
        int argsValue__cast8;
        // The (long) widening matters from here on: as an int, code 1 shifted by 31 would land in
        // the sign bit and, once widened for the OR, set bits 31 to 63.
        if ((argsValue__cast8 = RTypesGen.specializeImplicitRDoubleVector(argsValue_)) != 0) {
            RDoubleVector argsValue = RTypesGen.asImplicitRDoubleVector(argsValue__cast8, argsValue_);
            if (formatValue_ instanceof String) {
                String formatValue = (String) formatValue_;
                state |= ((long) argsValue__cast8) << 31;
                state_ = state |= 0b100000000000;
                return sprintf(formatValue, argsValue);
            }
            int formatValue_cast9;
            if ((formatValue_cast9 = RTypesGen.specializeImplicitRStringVector(formatValue_)) != 0) {
                RStringVector formatValue = RTypesGen.asImplicitRStringVector(formatValue_cast9, formatValue_);
                if (fmtLengthOne(formatValue)) {
                    state |= ((long) formatValue_cast9) << 25;
                    state |= ((long) argsValue__cast8) << 31;
                    state_ = state |= 0b1000000000000;
                    return sprintf(formatValue, argsValue);
                }
            }
        }
        if (argsValue_ instanceof String) {
            String argsValue = (String) argsValue_;
            if (formatValue_ instanceof String) {
                String formatValue = (String) formatValue_;
                state_ = state |= 0b10000000000000;
                return sprintf(formatValue, argsValue);
            }
            int formatValue_cast10;
            if ((formatValue_cast10 = RTypesGen.specializeImplicitRStringVector(formatValue_)) != 0) {
                RStringVector formatValue = RTypesGen.asImplicitRStringVector(formatValue_cast10, formatValue_);
                if (fmtLengthOne(formatValue)) {
                    state |= ((long) formatValue_cast10) << 25;
                    state_ = state |= 0b100000000000000;
                    return sprintf(formatValue, argsValue);
                }
            }
        }
        if (formatValue_ instanceof String) {
            String formatValue = (String) formatValue_;
            int argsValue__cast11;
            if ((argsValue__cast11 = RTypesGen.specializeImplicitRStringVector(argsValue_)) != 0) {
                RStringVector argsValue = RTypesGen.asImplicitRStringVector(argsValue__cast11, argsValue_);
                // Shifting by 33 needs a long: an int shift uses only the low five bits of the
                // count, so 33 would act as a shift by 1 and corrupt bit 1 or 2.
                state |= ((long) argsValue__cast11) << 33;
                state_ = state |= 0b1000000000000000;
                return sprintf(formatValue, argsValue);
            }
        }
        int argsValue__cast12;
        if ((argsValue__cast12 = RTypesGen.specializeImplicitRLogicalVector(argsValue_)) != 0) {
            RLogicalVector argsValue = RTypesGen.asImplicitRLogicalVector(argsValue__cast12, argsValue_);
            int formatValue_cast13;
            // For logical-vector arguments the RStringVector format is tried first, so if
            // specializeImplicitRStringVector accepts a String format that passes fmtLengthOne,
            // bit 16 rather than bit 17 is activated.
            if ((formatValue_cast13 = RTypesGen.specializeImplicitRStringVector(formatValue_)) != 0) {
                RStringVector formatValue = RTypesGen.asImplicitRStringVector(formatValue_cast13, formatValue_);
                if (fmtLengthOne(formatValue)) {
                    state |= ((long) formatValue_cast13) << 25;
                    state |= ((long) argsValue__cast12) << 35;
                    state_ = state |= 0b10000000000000000;
                    return sprintf(formatValue, argsValue);
                }
            }
            // Reached when the format does not convert to RStringVector or fails fmtLengthOne.
            if (formatValue_ instanceof String) {
                String formatValue = (String) formatValue_;
                state |= ((long) argsValue__cast12) << 35;
                state_ = state |= 0b100000000000000000;
                return sprintf(formatValue, argsValue);
            }
        }
        int formatValue_cast14;
        if ((formatValue_cast14 = RTypesGen.specializeImplicitRStringVector(formatValue_)) != 0) {
            RStringVector formatValue = RTypesGen.asImplicitRStringVector(formatValue_cast14, formatValue_);
            int argsValue__cast15;
            if ((argsValue__cast15 = RTypesGen.specializeImplicitRStringVector(argsValue_)) != 0) {
                RStringVector argsValue = RTypesGen.asImplicitRStringVector(argsValue__cast15, argsValue_);
                if (fmtLengthOne(formatValue)) {
                    state |= ((long) formatValue_cast14) << 25;
                    state |= ((long) argsValue__cast15) << 33;
                    state_ = state |= 0b1000000000000000000;
                    return sprintf(formatValue, argsValue);
                }
            }
        }
        // Argument lists are tried last. For example, one element with a String format sets bit 21
        // and calls sprintfOneElement.
        if (argsValue_ instanceof RArgsValuesAndNames) {
            RArgsValuesAndNames argsValue = (RArgsValuesAndNames) argsValue_;
            // Checked before any format test, so an argument list with several elements and a NULL
            // takes bit 19 whatever the format's type.
            if (!oneElement(argsValue) && hasNull(argsValue)) {
                state_ = state |= 0b10000000000000000000;
                return sprintf(formatValue_, argsValue);
            }
            if (formatValue_ instanceof String) {
                String formatValue = (String) formatValue_;
                if (!oneElement(argsValue) && !hasNull(argsValue)) {
                    state_ = state |= 0b100000000000000000000;
                    return sprintf(formatValue, argsValue);
                }
                if (oneElement(argsValue)) {
                    state_ = state |= 0b1000000000000000000000;
                    return sprintfOneElement(formatValue, argsValue);
                }
            }
            int formatValue_cast16;
            if ((formatValue_cast16 = RTypesGen.specializeImplicitRStringVector(formatValue_)) != 0) {
                RStringVector formatValue = RTypesGen.asImplicitRStringVector(formatValue_cast16, formatValue_);
                if (!oneElement(argsValue) && !hasNull(argsValue)) {
                    state |= ((long) formatValue_cast16) << 25;
                    state_ = state |= 0b10000000000000000000000;
                    return sprintf(formatValue, argsValue);
                }
                if (oneElement(argsValue) && fmtLengthOne(formatValue)) {
                    state |= ((long) formatValue_cast16) << 25;
                    state_ = state |= 0b100000000000000000000000;
                    return sprintfOneElement(formatValue, argsValue);
                }
                // Together with bit 19, the guards of bits 22, 23 and 24 cover every combination
                // of oneElement, hasNull and fmtLengthOne, so an argument list whose format
                // converts to RStringVector always finds a case here.
                if (oneElement(argsValue) && !fmtLengthOne(formatValue)) {
                    state |= ((long) formatValue_cast16) << 25;
                    state_ = state |= 0b1000000000000000000000000;
                    return sprintf2(formatValue, argsValue);
                }
            }
        }
        // Thrown with the raw values when no case matches, e.g. a one-element argument list whose
        // format is neither a String nor convertible to RStringVector; the Node array holds two
        // nulls because the values are passed in directly rather than produced by child nodes.
        throw new UnsupportedSpecializationException(this, new Node[]{null, null}, formatValue_, argsValue_);
    }

    /**
     * Derives the cost from the 25 specialization bits only, bits 0 to 24; the cast codes above
     * them are masked out.
     */
    @Override
    public NodeCost getCost() {
        long state = state_;
        // No specialization bit set: the node has not specialized yet.
        if ((state & 0b1_1111_1111_1111_1111_1111_1111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (0b1_1111_1111_1111_1111_1111_1111 & (state - 1))) == 0) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Each call returns a new node with state_ at zero, so nodes never share specialization state.
     */
    public static Sprintf create() {
        return new SprintfNodeGen();
    }
}
