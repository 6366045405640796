/*
 * Dispatches an assignment fast path over six positional arguments. Every typed route needs
 * args[0] to convert implicitly to an RStringVector. After that, either args[2] converts to
 * RMissing and args[3] is an REnvironment, or args[2] is an REnvironment and args[3] converts to
 * RMissing. In each case args[4] is a Byte or converts to RMissing, which gives four routes into
 * assign, and the values that match none of them go to fallback. executeAndSpecialize stores the
 * route bit and each 2-bit implicit-cast code in stateBits, and execute reads them back to repeat
 * the same conversions without searching again.
 */
package com.oracle.truffle.r.nodes.builtin.base.fastpaths;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RMissing;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.env.REnvironment;

@GeneratedBy(AssignFastPath.class)
public final class AssignFastPathNodeGen extends AssignFastPath {

    // bits 0-4: active specializations; bits 5-12: selected implicit casts of the arguments
    @CompilerDirectives.CompilationFinal private int stateBits;

    private AssignFastPathNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object... args) {
        int stateBits = this.stateBits;
        // args[5] is read once and passed to every route unchanged, since no route places a
        // condition on it; args[1] is passed through the same way.
        Object arg6Value = args[5];
        // While no route bit is set, every check is skipped and the call goes straight to
        // specialization.
        if ((stateBits & 0b11111) != 0) {
            if ((stateBits & 0b1111) != 0) {
                // Bits 5-6 hold the cast code chosen for args[0]; the same code drives both the
                // test and the conversion, so a value of another source type fails here.
                if (RTypesGen.isImplicitRStringVector((stateBits & 0b1100000) >>> 5, args[0])) {
                    RStringVector arg1Value_ = RTypesGen.asImplicitRStringVector((stateBits & 0b1100000) >>> 5, args[0]);
                    // Bits 0-1 are the routes with RMissing in args[2] and an REnvironment in
                    // args[3]; bits 2-3, tested below, swap those two positions.
                    if ((stateBits & 0b11) != 0) {
                        if (RTypesGen.isImplicitRMissing((stateBits & 0b110000000) >>> 7, args[2])) {
                            RMissing arg3Value = RTypesGen.asImplicitRMissing((stateBits & 0b110000000) >>> 7, args[2]);
                            if (args[3] instanceof REnvironment) {
                                REnvironment arg4Value = (REnvironment) args[3];
                                if ((stateBits & 0b1) != 0 && args[4] instanceof Byte) {
                                    byte arg5Value = (byte) args[4];
                                    return assign(frameValue, arg1Value_, args[1], arg3Value, arg4Value, arg5Value, arg6Value);
                                } else if ((stateBits & 0b10) != 0 && RTypesGen.isImplicitRMissing((stateBits & 0b11000000000) >>> 9, args[4])) {
                                    RMissing arg5Value_2 = RTypesGen.asImplicitRMissing((stateBits & 0b11000000000) >>> 9, args[4]);
                                    return assign(frameValue, arg1Value_, args[1], arg3Value, arg4Value, arg5Value_2, arg6Value);
                                }
                            }
                        }
                    }
                    if ((stateBits & 0b1100) != 0 && args[2] instanceof REnvironment) {
                        REnvironment arg3Value_2 = (REnvironment) args[2];
                        if (RTypesGen.isImplicitRMissing((stateBits & 0b1100000000000) >>> 11, args[3])) {
                            RMissing arg4Value_2 = RTypesGen.asImplicitRMissing((stateBits & 0b1100000000000) >>> 11, args[3]);
                            if ((stateBits & 0b100) != 0 && args[4] instanceof Byte) {
                                byte arg5Value = (byte) args[4];
                                return assign(frameValue, arg1Value_, args[1], arg3Value_2, arg4Value_2, arg5Value, arg6Value);
                            } else if ((stateBits & 0b1000) != 0 && RTypesGen.isImplicitRMissing((stateBits & 0b11000000000) >>> 9, args[4])) {
                                RMissing arg5Value_4 = RTypesGen.asImplicitRMissing((stateBits & 0b11000000000) >>> 9, args[4]);
                                return assign(frameValue, arg1Value_, args[1], arg3Value_2, arg4Value_2, arg5Value_4, arg6Value);
                            }
                        }
                    }
                }
            }
            // Reached only when no typed route returned; fallbackGuard keeps the values a typed
            // route could take out of the fallback.
            if ((stateBits & 0b10000) != 0 && fallbackGuard(stateBits, args[0], args[1], args[2], args[3], args[4], arg6Value)) {
                return fallback(args[0], args[1], args[2], args[3], args[4], arg6Value);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, args[0], args[1], args[2], args[3], args[4], arg6Value);
    }

    private Object executeAndSpecialize(VirtualFrame frameValue, Object arg1Value, Object arg2Value, Object arg3Value_1, Object arg4Value_1, Object arg5Value_1, Object arg6Value) {
        int stateBits = this.stateBits;
        int arg1Value_Cache;
        // A zero code means args[0] has no implicit conversion to RStringVector, so every later
        // test is skipped and the call ends in fallback.
        if ((arg1Value_Cache = RTypesGen.specializeImplicitRStringVector(arg1Value)) != 0) {
            RStringVector arg1Value_ = RTypesGen.asImplicitRStringVector(arg1Value_Cache, arg1Value);
            int arg3Value_Cache;
            if ((arg3Value_Cache = RTypesGen.specializeImplicitRMissing(arg3Value_1)) != 0) {
                RMissing arg3Value = RTypesGen.asImplicitRMissing(arg3Value_Cache, arg3Value_1);
                if (arg4Value_1 instanceof REnvironment) {
                    REnvironment arg4Value = (REnvironment) arg4Value_1;
                    if (arg5Value_1 instanceof Byte) {
                        byte arg5Value = (byte) arg5Value_1;
                            // Each cast code goes into its own field, for example code 1 for
                            // args[0] becomes 1 << 5 = 0b100000. The route bit is set last in the
                            // local copy, and then the field is written once.
                            stateBits = stateBits | (arg1Value_Cache << 5);
                            stateBits = stateBits | (arg3Value_Cache << 7);
                            stateBits = (stateBits & 0xfffffffe) | 0b1;
                            this.stateBits = stateBits;
                            return assign(frameValue, arg1Value_, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value);
                    }
                    // Byte is tested before the RMissing conversion, so a Byte in args[4] always
                    // selects the Byte route of its group.
                    int arg5Value_Cache;
                    if ((arg5Value_Cache = RTypesGen.specializeImplicitRMissing(arg5Value_1)) != 0) {
                        RMissing arg5Value_2 = RTypesGen.asImplicitRMissing(arg5Value_Cache, arg5Value_1);
                            stateBits = stateBits | (arg1Value_Cache << 5);
                            stateBits = stateBits | (arg3Value_Cache << 7);
                            stateBits = stateBits | (arg5Value_Cache << 9);
                            stateBits = (stateBits & 0xfffffffd) | 0b10;
                            this.stateBits = stateBits;
                            return assign(frameValue, arg1Value_, arg2Value, arg3Value, arg4Value, arg5Value_2, arg6Value);
                    }
                }
            }
            // Reached when the RMissing-then-REnvironment order did not fully match; tries the
            // reversed order for args[2] and args[3].
            if (arg3Value_1 instanceof REnvironment) {
                REnvironment arg3Value_3 = (REnvironment) arg3Value_1;
                int arg4Value_Cache;
                if ((arg4Value_Cache = RTypesGen.specializeImplicitRMissing(arg4Value_1)) != 0) {
                    RMissing arg4Value_3 = RTypesGen.asImplicitRMissing(arg4Value_Cache, arg4Value_1);
                    if (arg5Value_1 instanceof Byte) {
                        byte arg5Value_3 = (byte) arg5Value_1;
                            stateBits = stateBits | (arg1Value_Cache << 5);
                            stateBits = stateBits | (arg4Value_Cache << 11);
                            stateBits = (stateBits & 0xfffffffb) | 0b100;
                            this.stateBits = stateBits;
                            return assign(frameValue, arg1Value_, arg2Value, arg3Value_3, arg4Value_3, arg5Value_3, arg6Value);
                    }
                    int arg5Value_Cache_1;
                    if ((arg5Value_Cache_1 = RTypesGen.specializeImplicitRMissing(arg5Value_1)) != 0) {
                        RMissing arg5Value_4 = RTypesGen.asImplicitRMissing(arg5Value_Cache_1, arg5Value_1);
                            stateBits = stateBits | (arg1Value_Cache << 5);
                            stateBits = stateBits | (arg4Value_Cache << 11);
                            stateBits = stateBits | (arg5Value_Cache_1 << 9);
                            stateBits = (stateBits & 0xfffffff7) | 0b1000;
                            this.stateBits = stateBits;
                            return assign(frameValue, arg1Value_, arg2Value, arg3Value_3, arg4Value_3, arg5Value_4, arg6Value);
                    }
                }
            }
        }
            // Any combination that no typed route accepts enables bit 4 and calls fallback with
            // the original, unconverted arguments.
            stateBits = (stateBits & 0xffffffef) | 0b10000;
            this.stateBits = stateBits;
            return fallback(arg1Value, arg2Value, arg3Value_1, arg4Value_1, arg5Value_1, arg6Value);
    }

    public NodeCost getCost() {
        int stateBits = this.stateBits;
        if ((stateBits & 0b11111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if (((stateBits & 0b11111) & ((stateBits & 0b11111) - 1)) == 0) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Guard parameters do not match argument indexes: arg2Value is args[2], arg3Value is args[3]
     * and arg4Value is args[4], while ignoredValue (args[1]) is never checked. It uses the
     * RTypesGen checks that take no cast code, so any implicit conversion counts.
     */
    private static boolean fallbackGuard(int stateBits, Object arg1Value, Object ignoredValue, Object arg2Value, Object arg3Value, Object arg4Value, Object arg6Value) {
        if (RTypesGen.isImplicitRStringVector(
                arg1Value)) {
            if (RTypesGen.isImplicitRMissing(arg2Value)) {
                if (arg3Value instanceof REnvironment) {
                    // A Byte in args[4] blocks the fallback only while bit 0 is clear, so the
                    // first such call is sent to specialization. An args[4] that converts to
                    // RMissing is blocked whatever the state bits are.
                    if ((stateBits & 0b1) == 0 && arg4Value instanceof Byte) {
                        return false;
                    } else if (RTypesGen.isImplicitRMissing(
                            arg4Value)) {
                        return false;
                    }
                }
            }
            if (arg2Value instanceof REnvironment) {
                if (RTypesGen.isImplicitRMissing(
                        arg3Value)) {
                    if ((stateBits & 0b100) == 0 && arg4Value instanceof Byte) {
                        return false;
                    } else if (RTypesGen.isImplicitRMissing(
                            arg4Value)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public static AssignFastPath create() {
        return new AssignFastPathNodeGen();
    }
}
