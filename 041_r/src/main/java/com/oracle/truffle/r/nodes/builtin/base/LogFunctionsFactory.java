/*
 * Evaluates the two-argument log builtin (x, base) by picking one of the log overloads inherited
 * from LogFunctions.Log from the runtime classes of x and base. The choice is kept as bits in
 * state_0_. execute tries each enabled case in a fixed order. When none fits, it leaves compiled
 * code and calls executeAndSpecialize, which, under the node lock, builds the profiles and child
 * nodes that one case needs, turns on that case's bit and runs it. Scalar cases keep their helpers
 * in fields of this node, while the three vector cases keep theirs in Log8Data, Log9Data and
 * Log10Data holder nodes. Bits are only ever added, so getCost moves from uninitialized to
 * monomorphic to polymorphic.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.ValueProfile;
import com.oracle.truffle.r.nodes.binary.BinaryMapArithmeticFunctionNode;
import com.oracle.truffle.r.runtime.data.RComplex;
import com.oracle.truffle.r.runtime.data.RComplexVector;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractVector;
import com.oracle.truffle.r.runtime.data.nodes.attributes.CopyOfRegAttributesNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions;
import com.oracle.truffle.r.runtime.nodes.RBaseNode;
import com.oracle.truffle.r.runtime.ops.na.NACheck;
import com.oracle.truffle.r.runtime.ops.na.NAProfile;

import java.util.concurrent.locks.Lock;

/**
 * Holder whose only member is the node class for LogFunctions.Log; create() is the way to obtain
 * an instance.
 */
@GeneratedBy(LogFunctions.class)
public final class LogFunctionsFactory {

    /**
     * Bit layout of state_0_: bits 0-3 are byte, int, double and complex x with a double base;
     * bits 4-7 are the same x types with a complex base; bit 8 is a non-complex vector with a
     * double base; bit 9 is a complex vector with a double base; bit 10 is a vector with a complex
     * base; bits 11-17 hold the implicit-cast code for RAbstractVector and bits 18-19 the code for
     * RComplexVector.
     */
    @GeneratedBy(LogFunctions.Log.class)
    public static final class LogNodeGen extends LogFunctions.Log {

        /**
         * Each scalar case has its own NAProfile, created in executeAndSpecialize before the
         * matching bit is set, so execute only passes a profile whose bit is already on.
         */
        @CompilerDirectives.CompilationFinal private NAProfile byteNaBase;
        @CompilerDirectives.CompilationFinal private NAProfile intNaBase;
        @CompilerDirectives.CompilationFinal private NAProfile doubleNaBase;
        @CompilerDirectives.CompilationFinal private NAProfile complexNaBase;
        /**
         * Division helper for the complex-with-double-base case; it is adopted through insert so
         * it becomes part of the node tree.
         */
        @Node.Child private BinaryMapArithmeticFunctionNode complexDivNode;
        @CompilerDirectives.CompilationFinal private NAProfile complexByteNaBase;
        @Node.Child private BinaryMapArithmeticFunctionNode complexByteDivNode;
        @CompilerDirectives.CompilationFinal private NAProfile complexIntNaBase;
        @Node.Child private BinaryMapArithmeticFunctionNode complexIntDivNode;
        @CompilerDirectives.CompilationFinal private NAProfile complexDoubleNaBase;
        @Node.Child private BinaryMapArithmeticFunctionNode complexDoubleDivNode;
        @CompilerDirectives.CompilationFinal private NAProfile complexComplexNaBase;
        @Node.Child private BinaryMapArithmeticFunctionNode complexComplexDivNode;

        /**
         * Volatile because executeAndSpecialize writes it under the lock while other threads may
         * read it in execute without the lock.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        /**
         * Per-case helper holders for the vector cases; each stays null until its case is first
         * specialized.
         */
        @Node.Child private Log8Data abstractVectorCache;
        @Node.Child private Log9Data complexVectorCache;
        @Node.Child private Log10Data abstractComplexCache;

        private LogNodeGen() {
        }

        @SuppressWarnings("unused")
        @Override
        public Object execute(VirtualFrame frameValue, Object xValue, Object baseValue) {
            // One snapshot of the state, so every test below sees the same set of enabled cases
            // even if another thread adds a bit meanwhile.
            int state_0 = state_0_;
            // Group test over bits 0-3: when no scalar case with a double base is active, all four
            // checks are skipped at once.
            if ((state_0 & 0x0000000f) != 0 /* is-active log(byte, double, NAProfile, ...) || log(int, double, NAProfile, ...) || log(double, double, NAProfile, ...) || log(RComplex, double, BinaryMapArithmeticFunctionNode, ...) */) {
                if ((state_0 & 0x00000001) != 0 && xValue instanceof Byte) {
                    byte xJavaValue_ = (byte) xValue;
                    // A matching x with a non-Double base is not an error here; control falls
                    // through to the other cases and, failing all of them, to specialization.
                    if (baseValue instanceof Double) {
                        double baseJavaValue_ = (double) baseValue;
                        return log(xJavaValue_, baseJavaValue_, byteNaBase);
                    }
                }
                if ((state_0 & 0x00000002) != 0 && xValue instanceof Integer) {
                    int xJavaValue_1 = (int) xValue;
                    if (baseValue instanceof Double) {
                        double baseJavaValue_1 = (double) baseValue;
                        return log(xJavaValue_1, baseJavaValue_1, intNaBase);
                    }
                }
                if ((state_0 & 0x00000004) != 0 && xValue instanceof Double) {
                    double xJavaValue_2 = (double) xValue;
                    if (baseValue instanceof Double) {
                        double baseJavaValue_2 = (double) baseValue;
                        return log(xJavaValue_2, baseJavaValue_2, doubleNaBase);
                    }
                }
                if ((state_0 & 0x00000008) != 0 && xValue instanceof RComplex) {
                    RComplex xJavaValue_3 = (RComplex) xValue;
                    if (baseValue instanceof Double) {
                        double baseJavaValue_3 = (double) baseValue;
                        return log(xJavaValue_3, baseJavaValue_3, complexDivNode, complexNaBase);
                    }
                }
            }
            // Same four x types as above, but paired with an RComplex base and each with its own
            // division node and NA profile.
            if ((state_0 & 0x000000f0) != 0 /* is-active log(byte, RComplex, BinaryMapArithmeticFunctionNode, ...) || log(int, RComplex, BinaryMapArithmeticFunctionNode, ...) || log(double, RComplex, BinaryMapArithmeticFunctionNode, ...) || log(RComplex, RComplex, BinaryMapArithmeticFunctionNode, ...) */) {
                if ((state_0 & 0x00000010) != 0 && xValue instanceof Byte) {
                    byte xJavaValue_4 = (byte) xValue;
                    if (baseValue instanceof RComplex) {
                        RComplex baseJavaValue_4 = (RComplex) baseValue;
                        return log(xJavaValue_4, baseJavaValue_4, complexByteDivNode, complexByteNaBase);
                    }
                }
                if ((state_0 & 0x00000020) != 0 && xValue instanceof Integer) {
                    int xJavaValue_5 = (int) xValue;
                    if (baseValue instanceof RComplex) {
                        RComplex baseJavaValue_5 = (RComplex) baseValue;
                        return log(xJavaValue_5, baseJavaValue_5, complexIntDivNode, complexIntNaBase);
                    }
                }
                if ((state_0 & 0x00000040) != 0 && xValue instanceof Double) {
                    double xJavaValue_6 = (double) xValue;
                    if (baseValue instanceof RComplex) {
                        RComplex baseJavaValue_6 = (RComplex) baseValue;
                        return log(xJavaValue_6, baseJavaValue_6, complexDoubleDivNode, complexDoubleNaBase);
                    }
                }
                if ((state_0 & 0x00000080) != 0 && xValue instanceof RComplex) {
                    RComplex xJavaValue_7 = (RComplex) xValue;
                    if (baseValue instanceof RComplex) {
                        RComplex baseJavaValue_7 = (RComplex) baseValue;
                        return log(xJavaValue_7, baseJavaValue_7, complexComplexDivNode, complexComplexNaBase);
                    }
                }
            }
            // Group test over bits 8 and 9, the two vector cases that take a double base.
            if ((state_0 & 0x00000300) != 0 /* is-active log(RAbstractVector, double, ValueProfile, ..., NACheck, NACheck) || log(RComplexVector, double, ValueProfile, ..., BinaryMapArithmeticFunctionNode, NACheck, NACheck) */) {
                // The stored cast code tells RTypesGen which implicit conversion was seen when
                // this case was specialized; for a code of 3, specialization stored 3<<11 =
                // 0x1800, and (0x1800 & 0x3f800) >>> 11 gives 3 back.
                if ((state_0 & 0x00000100) != 0 && RTypesGen.isImplicitRAbstractVector((state_0 & 0x0003f800) >>> 11, xValue)) {
                    RAbstractVector xJavaValue_8 = RTypesGen.asImplicitRAbstractVector((state_0 & 0x0003f800) >>> 11, xValue);
                    if (baseValue instanceof Double) {
                        double baseJavaValue_8 = (double) baseValue;
                        Log8Data s8_ = abstractVectorCache;
                        // Complex vectors are excluded here so they reach the bit-9 case below,
                        // which divides with a complex division node; the null test skips the
                        // cache if it has not been assigned.
                        if (s8_ != null && !RBaseNode.isRComplexVector(xJavaValue_8)) {
                            return log(xJavaValue_8, baseJavaValue_8, s8_.vectorProfile, s8_.isNAProfile, s8_.copyAttrsNode, s8_.initDimsNamesDimNames, s8_.xNACheck, s8_.baseNACheck);
                        }
                    }
                }
                // Uses the separate RComplexVector cast code in bits 18-19, extracted the same way
                // with a shift of 18.
                if ((state_0 & 0x00000200) != 0 && RTypesGen.isImplicitRComplexVector((state_0 & 0x000c0000) >>> 18, xValue)) {
                    RComplexVector xJavaValue_9 = RTypesGen.asImplicitRComplexVector((state_0 & 0x000c0000) >>> 18, xValue);
                    if (baseValue instanceof Double) {
                        double baseJavaValue_9 = (double) baseValue;
                        Log9Data s9_ = complexVectorCache;
                        if (s9_ != null) {
                            return log(xJavaValue_9, baseJavaValue_9, s9_.vectorProfile, s9_.copyAttrsNode, s9_.initDimsNamesDimNames, s9_.divNode, s9_.xNACheck, s9_.baseNACheck);
                        }
                    }
                }
            }
            // Vector x with a complex base; it shares the RAbstractVector cast bits 11-17 with the
            // bit-8 case, so both cases' cast codes are ORed into the same field.
            if ((state_0 & 0x00000400) != 0 /* is-active log(RAbstractVector, RComplex, ValueProfile, ..., BinaryMapArithmeticFunctionNode, NACheck, NACheck) */) {
                if ((state_0 & 0x00000400) != 0 && RTypesGen.isImplicitRAbstractVector((state_0 & 0x0003f800) >>> 11, xValue)) {
                    RAbstractVector xJavaValue_10 = RTypesGen.asImplicitRAbstractVector((state_0 & 0x0003f800) >>> 11, xValue);
                    if (baseValue instanceof RComplex) {
                        RComplex baseJavaValue_10 = (RComplex) baseValue;
                        Log10Data s10_ = abstractComplexCache;
                        if (s10_ != null) {
                            return log(xJavaValue_10, baseJavaValue_10, s10_.vectorProfile, s10_.isNAProfile, s10_.copyAttrsNode, s10_.initDimsNamesDimNames, s10_.divNode, s10_.xNACheck, s10_.baseNACheck);
                        }
                    }
                }
            }
            // No enabled case matched, so the state is about to change; compiled code that assumed
            // the old state is discarded before specializing.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(xValue, baseValue);
        }

        /**
         * Runs under the node lock so that two threads cannot both install helpers for the same
         * case. It tests the cases in the same order as execute, sets the first one that fits, and
         * then runs it.
         */
        private Object executeAndSpecialize(Object xValue, Object baseValue) {
            Lock lock = getLock();
            // Records whether the finally block still has to release the lock; each case unlocks
            // early, before it computes.
            boolean hasLock = true;
            lock.lock();
            try {
                // Re-read under the lock so that bits added by another thread since execute took
                // its snapshot are kept when new bits are ORed in.
                int state_0 = state_0_;
                if (baseValue instanceof Double) {
                    double baseJavaValue_ = (double) baseValue;
                    if (xValue instanceof Byte) {
                        byte xJavaValue_ = (byte) xValue;
                        // The profile is created before the bit is set, so a thread that sees the
                        // bit also finds the profile present.
                        this.byteNaBase = NAProfile.create();
                        // Updates the field and the local together, so later ORs in this call
                        // build on the new value.
                        state_0 = state_0_ = state_0 | 0x00000001;
                        // The lock is released before log runs, so the arithmetic does not hold
                        // it; clearing hasLock stops finally from unlocking a second time.
                        lock.unlock();
                        hasLock = false;
                        return log(xJavaValue_, baseJavaValue_, this.byteNaBase);
                    } else if (xValue instanceof Integer) {
                        int xJavaValue_1 = (int) xValue;
                        this.intNaBase = NAProfile.create();
                        state_0 = state_0_ = state_0 | 0x00000002;
                        lock.unlock();
                        hasLock = false;
                        return log(xJavaValue_1, baseJavaValue_, this.intNaBase);
                    } else if (xValue instanceof Double) {
                        double xJavaValue_2 = (double) xValue;
                        this.doubleNaBase = NAProfile.create();
                        state_0 = state_0_ = state_0 | 0x00000004;
                        lock.unlock();
                        hasLock = false;
                        return log(xJavaValue_2, baseJavaValue_, this.doubleNaBase);
                    } else if (xValue instanceof RComplex) {
                        RComplex xJavaValue_3 = (RComplex) xValue;
                        // insert adopts the new division node as a child of this node before it is
                        // used.
                        this.complexDivNode = this.insert(LogFunctions.Log.createDivNode());
                        this.complexNaBase = NAProfile.create();
                        state_0 = state_0_ = state_0 | 0x00000008;
                        lock.unlock();
                        hasLock = false;
                        return log(xJavaValue_3, baseJavaValue_, this.complexDivNode, this.complexNaBase);
                    }
                }
                if (baseValue instanceof RComplex) {
                    RComplex baseJavaValue_1 = (RComplex) baseValue;
                    if (xValue instanceof Byte) {
                        byte xJavaValue_4 = (byte) xValue;
                        this.complexByteDivNode = this.insert(LogFunctions.Log.createDivNode());
                        this.complexByteNaBase = NAProfile.create();
                        state_0 = state_0_ = state_0 | 0x00000010;
                        lock.unlock();
                        hasLock = false;
                        return log(xJavaValue_4, baseJavaValue_1, this.complexByteDivNode, this.complexByteNaBase);
                    } else if (xValue instanceof Integer) {
                        int xJavaValue_5 = (int) xValue;
                        this.complexIntDivNode = this.insert(LogFunctions.Log.createDivNode());
                        this.complexIntNaBase = NAProfile.create();
                        state_0 = state_0_ = state_0 | 0x00000020;
                        lock.unlock();
                        hasLock = false;
                        return log(xJavaValue_5, baseJavaValue_1, this.complexIntDivNode, this.complexIntNaBase);
                    } else if (xValue instanceof Double) {
                        double xJavaValue_6 = (double) xValue;
                        this.complexDoubleDivNode = this.insert(LogFunctions.Log.createDivNode());
                        this.complexDoubleNaBase = NAProfile.create();
                        state_0 = state_0_ = state_0 | 0x00000040;
                        lock.unlock();
                        hasLock = false;
                        return log(xJavaValue_6, baseJavaValue_1, this.complexDoubleDivNode, this.complexDoubleNaBase);
                    } else if (xValue instanceof RComplex) {
                        RComplex xJavaValue_7 = (RComplex) xValue;
                        this.complexComplexDivNode = this.insert(LogFunctions.Log.createDivNode());
                        this.complexComplexNaBase = NAProfile.create();
                        state_0 = state_0_ = state_0 | 0x00000080;
                        lock.unlock();
                        hasLock = false;
                        return log(xJavaValue_7, baseJavaValue_1, this.complexComplexDivNode, this.complexComplexNaBase);
                    }
                }
                // Vector cases with a double base are tried only after every scalar case has
                // failed.
                if (baseValue instanceof Double) {
                    double baseJavaValue_2 = (double) baseValue;
                    // A result of 0 means no implicit conversion to RAbstractVector applies; any
                    // other value is a cast code that is stored in the state and reused by
                    // execute.
                    int xValue_cast_1 = RTypesGen.specializeImplicitRAbstractVector(xValue);
                    if (xValue_cast_1 != 0) {
                        RAbstractVector xJavaValue_8 = RTypesGen.asImplicitRAbstractVector(xValue_cast_1, xValue);
                        // Complex vectors do not take this case, so the RComplexVector attempt
                        // below can handle them.
                        if (!RBaseNode.isRComplexVector(xJavaValue_8)) {
                            // The holder is inserted first and its children are inserted through
                            // it, so they are adopted under the holder and not under this node.
                            Log8Data s8_ = this.insert(new Log8Data());
                            s8_.vectorProfile = ValueProfile.createClassProfile();
                            s8_.isNAProfile = ConditionProfile.createBinaryProfile();
                            s8_.copyAttrsNode = s8_.insertAccessor(CopyOfRegAttributesNode.create());
                            s8_.initDimsNamesDimNames = s8_.insertAccessor(SpecialAttributesFunctions.InitDimsNamesDimNamesNode.create());
                            s8_.xNACheck = NACheck.create();
                            s8_.baseNACheck = NACheck.create();
                            this.abstractVectorCache = s8_;
                            // For a cast code of 2 this ORs in 2<<11 = 0x1000 plus the case bit
                            // 0x100.
                            state_0 = state_0_ = state_0 | xValue_cast_1 << 11 | 0x00000100;
                            lock.unlock();
                            hasLock = false;
                            return log(xJavaValue_8, baseJavaValue_2, s8_.vectorProfile, s8_.isNAProfile, s8_.copyAttrsNode, s8_.initDimsNamesDimNames, s8_.xNACheck, s8_.baseNACheck);
                        }
                    }
                    // Reached for complex vectors and for values that do not convert to
                    // RAbstractVector, since both cases take a double base.
                    int xValue_cast_2 = RTypesGen.specializeImplicitRComplexVector(xValue);
                    if (xValue_cast_2 != 0) {
                        RComplexVector xJavaValue_9 = RTypesGen.asImplicitRComplexVector(xValue_cast_2, xValue);
                        Log9Data s9_ = this.insert(new Log9Data());
                        s9_.vectorProfile = ValueProfile.createClassProfile();
                        s9_.copyAttrsNode = s9_.insertAccessor(CopyOfRegAttributesNode.create());
                        s9_.initDimsNamesDimNames = s9_.insertAccessor(SpecialAttributesFunctions.InitDimsNamesDimNamesNode.create());
                        s9_.divNode = s9_.insertAccessor(LogFunctions.Log.createDivNode());
                        s9_.xNACheck = NACheck.create();
                        s9_.baseNACheck = NACheck.create();
                        this.complexVectorCache = s9_;
                        // The RComplexVector cast code goes into bits 18-19; for code 1 that is
                        // 0x40000 plus the case bit 0x200.
                        state_0 = state_0_ = state_0 | xValue_cast_2 << 18 | 0x00000200;
                        lock.unlock();
                        hasLock = false;
                        return log(xJavaValue_9, baseJavaValue_2, s9_.vectorProfile, s9_.copyAttrsNode, s9_.initDimsNamesDimNames, s9_.divNode, s9_.xNACheck, s9_.baseNACheck);
                    }
                }
                // Reached when base is not a Double; only an RComplex base is accepted for vector
                // x.
                int xValue_cast_3 = RTypesGen.specializeImplicitRAbstractVector(xValue);
                if (xValue_cast_3 != 0 && baseValue instanceof RComplex) {
                    RAbstractVector xJavaValue_10 = RTypesGen.asImplicitRAbstractVector(xValue_cast_3, xValue);
                    RComplex baseJavaValue_4 = (RComplex) baseValue;
                    Log10Data s10_ = this.insert(new Log10Data());
                    s10_.vectorProfile = ValueProfile.createClassProfile();
                    s10_.isNAProfile = ConditionProfile.createBinaryProfile();
                    s10_.copyAttrsNode = s10_.insertAccessor(CopyOfRegAttributesNode.create());
                    s10_.initDimsNamesDimNames = s10_.insertAccessor(SpecialAttributesFunctions.InitDimsNamesDimNamesNode.create());
                    s10_.divNode = s10_.insertAccessor(LogFunctions.Log.createDivNode());
                    s10_.xNACheck = NACheck.create();
                    s10_.baseNACheck = NACheck.create();
                    this.abstractComplexCache = s10_;
                    state_0 = state_0_ = state_0 | xValue_cast_3 << 11 | 0x00000400;
                    lock.unlock();
                    hasLock = false;
                    return log(xJavaValue_10, baseJavaValue_4, s10_.vectorProfile, s10_.isNAProfile, s10_.copyAttrsNode, s10_.initDimsNamesDimNames, s10_.divNode, s10_.xNACheck, s10_.baseNACheck);
                }
                // No case accepts this pair of classes; the exception carries two null node slots,
                // one per argument, together with the values that were rejected.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, xValue, baseValue);
            } finally {
                // Reached without an early unlock only when the exception above is thrown, so the
                // lock is never left held.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Only the 11 case bits in 0x7ff count; the cast-code bits above them are masked off.
         * state & (state - 1) clears the lowest set bit, so a zero result means exactly one case
         * is on: 0x100 gives monomorphic, while 0x101 leaves 0x100 and gives polymorphic.
         */
        public NodeCost getCost() {
            int state = state_0_;
            if ((state & 0x000007ff) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & 0x000007ff & (state & 0x000007ff) - 1) == 0 /* only one active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        public static LogFunctions.Log create() {
            return new LogNodeGen();
        }

        /**
         * Helpers for vector x with a complex base. It reports NodeCost.NONE, so it adds nothing
         * to cost totals of its own.
         */
        @GeneratedBy(LogFunctions.Log.class)
        private static final class Log10Data extends Node {

            @CompilerDirectives.CompilationFinal ValueProfile vectorProfile;
            @CompilerDirectives.CompilationFinal ConditionProfile isNAProfile;
            @Node.Child CopyOfRegAttributesNode copyAttrsNode;
            @Node.Child SpecialAttributesFunctions.InitDimsNamesDimNamesNode initDimsNamesDimNames;
            @Node.Child BinaryMapArithmeticFunctionNode divNode;
            @CompilerDirectives.CompilationFinal NACheck xNACheck;
            @CompilerDirectives.CompilationFinal NACheck baseNACheck;

            Log10Data() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            /**
             * Lets the enclosing node call the protected insert on this holder, so children are
             * adopted here and the caller gets them back typed.
             */
            @SuppressWarnings({"unchecked", "unused"})
            private <T extends Node> T insertAccessor(T n) {
                return (T) super.insert(n);
            }
        }

        /**
         * Helpers for non-complex vector x with a double base; unlike the complex cases it has no
         * division node.
         */
        @GeneratedBy(LogFunctions.Log.class)
        private static final class Log8Data extends Node {

            @CompilerDirectives.CompilationFinal ValueProfile vectorProfile;
            @CompilerDirectives.CompilationFinal ConditionProfile isNAProfile;
            @Node.Child CopyOfRegAttributesNode copyAttrsNode;
            @Node.Child SpecialAttributesFunctions.InitDimsNamesDimNamesNode initDimsNamesDimNames;
            @CompilerDirectives.CompilationFinal NACheck xNACheck;
            @CompilerDirectives.CompilationFinal NACheck baseNACheck;

            Log8Data() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings({"unchecked", "unused"})
            private <T extends Node> T insertAccessor(T n) {
                return (T) super.insert(n);
            }
        }

        /**
         * Helpers for complex vector x with a double base. It has no NA condition profile but does
         * carry a division node.
         */
        @GeneratedBy(LogFunctions.Log.class)
        private static final class Log9Data extends Node {

            @CompilerDirectives.CompilationFinal ValueProfile vectorProfile;
            @Node.Child CopyOfRegAttributesNode copyAttrsNode;
            @Node.Child SpecialAttributesFunctions.InitDimsNamesDimNamesNode initDimsNamesDimNames;
            @Node.Child BinaryMapArithmeticFunctionNode divNode;
            @CompilerDirectives.CompilationFinal NACheck xNACheck;
            @CompilerDirectives.CompilationFinal NACheck baseNACheck;

            Log9Data() {
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings({"unchecked", "unused"})
            private <T extends Node> T insertAccessor(T n) {
                return (T) super.insert(n);
            }
        }
    }
}
