/*
 * Dispatches an exists fast path over six positional arguments. The typed routes need args[0]
 * convertible to RStringVector, args[2] an REnvironment, and args[1], args[3] and args[4]
 * convertible to RMissing. Bit 0 is the route with a Byte in args[5], and bit 1 the route where
 * args[5] converts to RMissing. All three routes, bit 2 included, end in fallback: the typed
 * routes pass converted values, the bit-2 route passes the raw arguments. executeAndSpecialize
 * records the route bit and each cast code so that execute can repeat the conversions.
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

@GeneratedBy(ExistsFastPath.class)
public final class ExistsFastPathNodeGen extends ExistsFastPath {

    // bits 0-2: active specializations; bits 3-12: selected implicit casts of the arguments
    @CompilerDirectives.CompilationFinal private int stateBits;

    private ExistsFastPathNodeGen() {
    }

    @Override
    public Object execute(VirtualFrame frameValue, Object... args) {
        int stateBits = this.stateBits;
        // args[5] is the only argument whose required type differs between the two typed routes.
        Object arg6Value = args[5];
        if ((stateBits & 0b11) != 0) {
            // Cast code fields: args[0] in bits 3-4, args[1] in 5-6, args[3] in 7-8, args[4] in
            // 9-10 and args[5] in 11-12; args[2] has none because it is tested with instanceof.
            if (RTypesGen.isImplicitRStringVector((stateBits & 0b11000) >>> 3, args[0])) {
                RStringVector arg1Value_ = RTypesGen.asImplicitRStringVector((stateBits & 0b11000) >>> 3, args[0]);
                if (RTypesGen.isImplicitRMissing((stateBits & 0b1100000) >>> 5, args[1])) {
                    RMissing arg2Value = RTypesGen.asImplicitRMissing((stateBits & 0b1100000) >>> 5, args[1]);
                    if (args[2] instanceof REnvironment) {
                        REnvironment arg3Value = (REnvironment) args[2];
                        if (RTypesGen.isImplicitRMissing((stateBits & 0b110000000) >>> 7, args[3])) {
                            RMissing arg4Value = RTypesGen.asImplicitRMissing((stateBits & 0b110000000) >>> 7, args[3]);
                            if (RTypesGen.isImplicitRMissing((stateBits & 0b11000000000) >>> 9, args[4])) {
                                RMissing arg5Value = RTypesGen.asImplicitRMissing((stateBits & 0b11000000000) >>> 9, args[4]);
                                // The Byte route is tried first; the RMissing conversion of
                                // args[5] is tried only when that route is inactive or args[5] is
                                // not a Byte.
                                if ((stateBits & 0b1) != 0 && arg6Value instanceof Byte) {
                                    byte arg6Value_ = (byte) arg6Value;
                                    return fallback(arg1Value_, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value_);
                                } else if ((stateBits & 0b10) != 0 && RTypesGen.isImplicitRMissing((stateBits & 0b1100000000000) >>> 11, arg6Value)) {
                                    RMissing arg6Value_1 = RTypesGen.asImplicitRMissing((stateBits & 0b1100000000000) >>> 11, arg6Value);
                                    return fallback(arg1Value_, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value_1);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Also reached when a typed route's bit is set but the current arguments fail its checks;
        // fallbackGuard then decides between the raw call and a new specialization.
        if ((stateBits & 0b100) != 0 && fallbackGuard(stateBits, args[0], args[1], args[2], args[3], args[4], arg6Value)) {
            return fallback(args[0], args[1], args[2], args[3], args[4], arg6Value);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(args[0], args[1], args[2], args[3], args[4], arg6Value);
    }

    private Object executeAndSpecialize(Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value, Object arg6Value) {
        int stateBits = this.stateBits;
        int arg1Value_Cache;
        // Each failed check falls out of the nested ifs to the bit-2 route at the end, so
        // specialization always returns a result.
        if ((arg1Value_Cache = RTypesGen.specializeImplicitRStringVector(arg1Value)) != 0) {
            RStringVector arg1Value_ = RTypesGen.asImplicitRStringVector(arg1Value_Cache, arg1Value);
            int arg2Value_Cache;
            if ((arg2Value_Cache = RTypesGen.specializeImplicitRMissing(arg2Value)) != 0) {
                RMissing arg2Value_ = RTypesGen.asImplicitRMissing(arg2Value_Cache, arg2Value);
                if (arg3Value instanceof REnvironment) {
                    REnvironment arg3Value_ = (REnvironment) arg3Value;
                    int arg4Value_Cache;
                    if ((arg4Value_Cache = RTypesGen.specializeImplicitRMissing(arg4Value)) != 0) {
                        RMissing arg4Value_ = RTypesGen.asImplicitRMissing(arg4Value_Cache, arg4Value);
                        int arg5Value_Cache;
                        if ((arg5Value_Cache = RTypesGen.specializeImplicitRMissing(arg5Value)) != 0) {
                            RMissing arg5Value_ = RTypesGen.asImplicitRMissing(arg5Value_Cache, arg5Value);
                            if (arg6Value instanceof Byte) {
                                byte arg6Value_ = (byte) arg6Value;
                                    // Example: codes of 1 for args[0], args[1], args[3] and
                                    // args[4] add 8, 32, 128 and 512; with bit 0 the stored state
                                    // is 681.
                                    stateBits = stateBits | (arg1Value_Cache << 3);
                                    stateBits = stateBits | (arg2Value_Cache << 5);
                                    stateBits = stateBits | (arg4Value_Cache << 7);
                                    stateBits = stateBits | (arg5Value_Cache << 9);
                                    stateBits = (stateBits & 0xfffffffe) | 0b1;
                                    this.stateBits = stateBits;
                                    return fallback(arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_, arg6Value_);
                            }
                            // Tried only after the Byte test fails, so the Byte route wins
                            // whenever args[5] is a Byte.
                            int arg6Value_Cache;
                            if ((arg6Value_Cache = RTypesGen.specializeImplicitRMissing(arg6Value)) != 0) {
                                RMissing arg6Value_1 = RTypesGen.asImplicitRMissing(arg6Value_Cache, arg6Value);
                                    stateBits = stateBits | (arg1Value_Cache << 3);
                                    stateBits = stateBits | (arg2Value_Cache << 5);
                                    stateBits = stateBits | (arg4Value_Cache << 7);
                                    stateBits = stateBits | (arg5Value_Cache << 9);
                                    stateBits = stateBits | (arg6Value_Cache << 11);
                                    stateBits = (stateBits & 0xfffffffd) | 0b10;
                                    this.stateBits = stateBits;
                                    return fallback(arg1Value_, arg2Value_, arg3Value_, arg4Value_, arg5Value_, arg6Value_1);
                            }
                        }
                    }
                }
            }
        }
            // The bit-2 route stores no cast codes and hands over the arguments as they came.
            stateBits = (stateBits & 0xfffffffb) | 0b100;
            this.stateBits = stateBits;
            return fallback(arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value);
    }

    public NodeCost getCost() {
        int stateBits = this.stateBits;
        // Only bits 0-2 count toward the cost; the cast fields above them are ignored.
        if ((stateBits & 0b111) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if (((stateBits & 0b111) & ((stateBits & 0b111) - 1)) == 0) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Repeats the typed routes' checks without cast codes. It returns false, which sends the call
     * to specialization, when the arguments fit the RMissing route for args[5], or fit the Byte
     * route while bit 0 is still clear.
     */
    private static boolean fallbackGuard(int stateBits, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value, Object arg6Value) {
        if (RTypesGen.isImplicitRStringVector(
                arg1Value)) {
            if (RTypesGen.isImplicitRMissing(arg2Value)) {
                if (arg3Value instanceof REnvironment) {
                    if (RTypesGen.isImplicitRMissing(
                            arg4Value)) {
                        if (RTypesGen.isImplicitRMissing(
                                arg5Value)) {
                            if ((stateBits & 0b1) == 0 && arg6Value instanceof Byte) {
                                return false;
                            } else if (RTypesGen.isImplicitRMissing(
                                    arg6Value)) {
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    public static ExistsFastPath create() {
        return new ExistsFastPathNodeGen();
    }
}
