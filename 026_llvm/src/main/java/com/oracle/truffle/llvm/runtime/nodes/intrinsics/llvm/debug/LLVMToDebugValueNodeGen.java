/*
 * Turns any runtime value into an LLVMDebugValue by testing its type in a fixed order and handing
 * it to the matching inherited from* conversion, with a generic Object case last. The cached node
 * records in stateBits which of the 24 type cases it has already seen. executeWithTarget tests
 * only those cases. Any miss leaves compiled code and goes to executeAndSpecialize, which switches
 * on the matching bit and converts. The two debug-global cases also get a lazily created
 * BranchProfile. prepareForAOT can switch on every case in advance, and resetAOT drops that state
 * on the first interpreted call; the shared Uncached node runs the same tests without keeping any
 * state.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.debug;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptor;
import com.oracle.truffle.llvm.runtime.LLVMIVarBit;
import com.oracle.truffle.llvm.runtime.debug.scope.LLVMDebugGlobalVariable;
import com.oracle.truffle.llvm.runtime.debug.scope.LLVMDebugThreadLocalGlobalVariable;
import com.oracle.truffle.llvm.runtime.debug.value.LLVMDebugValue;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.global.LLVMGlobalContainer;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.vector.LLVMDoubleVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI32Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI64Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMPointerVector;

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMToDebugValueNode.class)
public final class LLVMToDebugValueNodeGen extends LLVMToDebugValueNode implements GenerateAOT.Provider {

    /**
     * Single stateless instance that getUncached returns to every caller.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0 (0x1) marks the AOT-prepared state. Bits 1 to 24 (0x2 to 0x1000000) each mark one
     * active type case, in the order they are tested. Bits 25 to 27 (0xe000000) hold the implicit
     * IVarBit source-type codes. Bits are only ever added, except by resetAOT, which clears them
     * all.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;
    /**
     * Stays null until the LLVMDebugGlobalVariable case is first specialized or prepareForAOT
     * runs. It is written before its state bit.
     */
    @CompilerDirectives.CompilationFinal private BranchProfile fromGlobalProfile;
    /**
     * Same lifecycle as fromGlobalProfile, but for the LLVMDebugThreadLocalGlobalVariable case.
     */
    @CompilerDirectives.CompilationFinal private BranchProfile fromThreadLocalGlobalProfile;

    private LLVMToDebugValueNodeGen() {
    }

    /**
     * Fast path over the cases already seen. The order of the tests matches executeAndSpecialize
     * and Uncached, so a value that would pass more than one test always reaches the same
     * conversion.
     */
    @Override
    @HostCompilerDirectives.InliningRoot
    protected LLVMDebugValue executeWithTarget(Object value) {
        int state_0 = stateBits;
        // While interpreting an AOT-prepared node, every call goes through executeAndSpecialize,
        // which first clears the AOT state. Compiled code instead keeps using the cases that
        // prepareForAOT switched on.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(value);
        }
        // One mask test covering all 24 case bits. A fresh node has stateBits 0, so it skips every
        // test and goes straight to specialization.
        if ((state_0 & 0x1fffffe) != 0 /* is-active DEFAULT_CACHE(boolean,byte,short,int,long,is-implicit IVarBit,LLVMNativePointer,LLVMManagedPointer,LLVMFunctionDescriptor,float,double,LLVM80BitFloat,LLVMI1Vector,LLVMI8Vector,LLVMI16Vector,LLVMI32Vector,LLVMI64Vector,LLVMFloatVector,LLVMDoubleVector,LLVMPointerVector,LLVMGlobalContainer,LLVMDebugGlobalVariable,LLVMDebugThreadLocalGlobalVariable,Object) */) {
            if ((state_0 & 0x2) != 0 /* is-active DEFAULT_CACHE(boolean) */ && value instanceof Boolean) {
                boolean booleanValue = (boolean) value;
                return fromBoolean(booleanValue);
            }
            if ((state_0 & 0x4) != 0 /* is-active DEFAULT_CACHE(byte) */ && value instanceof Byte) {
                byte byteValue = (byte) value;
                return fromByte(byteValue);
            }
            if ((state_0 & 0x8) != 0 /* is-active DEFAULT_CACHE(short) */ && value instanceof Short) {
                short shortValue = (short) value;
                return fromShort(shortValue);
            }
            if ((state_0 & 0x10) != 0 /* is-active DEFAULT_CACHE(int) */ && value instanceof Integer) {
                int intValue = (int) value;
                return fromInt(intValue);
            }
            if ((state_0 & 0x20) != 0 /* is-active DEFAULT_CACHE(long) */ && value instanceof Long) {
                long longValue = (long) value;
                return fromLong(longValue);
            }
            // Shifting bits 25 to 27 down gives back the codes that specialization stored. For
            // example, a stored code 2 sits as 0x4000000, and (0x4000000 >>> 25) is 2. Only those
            // source types are then accepted here.
            if ((state_0 & 0x40) != 0 /* is-active DEFAULT_CACHE(is-implicit IVarBit) */ && LLVMTypesGen.isImplicitLLVMIVarBit((state_0 & 0xe000000) >>> 25, value)) {
                LLVMIVarBit varBitValue = LLVMTypesGen.asImplicitLLVMIVarBit((state_0 & 0xe000000) >>> 25, value);
                return fromIVarBit(varBitValue);
            }
            if ((state_0 & 0x80) != 0 /* is-active DEFAULT_CACHE(LLVMNativePointer) */ && (LLVMTypes.isNativePointer(value))) {
                LLVMNativePointer nativeValue = LLVMTypes.asNativePointer(value);
                return fromNativePointer(nativeValue);
            }
            if ((state_0 & 0x100) != 0 /* is-active DEFAULT_CACHE(LLVMManagedPointer) */ && (LLVMTypes.isManagedPointer(value))) {
                LLVMManagedPointer managedValue = LLVMTypes.asManagedPointer(value);
                return fromManagedPointer(managedValue);
            }
            if ((state_0 & 0x200) != 0 /* is-active DEFAULT_CACHE(LLVMFunctionDescriptor) */ && value instanceof LLVMFunctionDescriptor) {
                LLVMFunctionDescriptor functionValue = (LLVMFunctionDescriptor) value;
                return fromFunctionHandle(functionValue);
            }
            if ((state_0 & 0x400) != 0 /* is-active DEFAULT_CACHE(float) */ && value instanceof Float) {
                float floatValue = (float) value;
                return fromFloat(floatValue);
            }
            if ((state_0 & 0x800) != 0 /* is-active DEFAULT_CACHE(double) */ && value instanceof Double) {
                double doubleValue = (double) value;
                return fromDouble(doubleValue);
            }
            if ((state_0 & 0x1000) != 0 /* is-active DEFAULT_CACHE(LLVM80BitFloat) */ && value instanceof LLVM80BitFloat) {
                LLVM80BitFloat extendedValue = (LLVM80BitFloat) value;
                return from80BitFloat(extendedValue);
            }
            if ((state_0 & 0x2000) != 0 /* is-active DEFAULT_CACHE(LLVMI1Vector) */ && value instanceof LLVMI1Vector) {
                LLVMI1Vector i1Vector = (LLVMI1Vector) value;
                return fromI1Vector(i1Vector);
            }
            if ((state_0 & 0x4000) != 0 /* is-active DEFAULT_CACHE(LLVMI8Vector) */ && value instanceof LLVMI8Vector) {
                LLVMI8Vector i8Vector = (LLVMI8Vector) value;
                return fromI8Vector(i8Vector);
            }
            if ((state_0 & 0x8000) != 0 /* is-active DEFAULT_CACHE(LLVMI16Vector) */ && value instanceof LLVMI16Vector) {
                LLVMI16Vector i16Vector = (LLVMI16Vector) value;
                return fromI16Vector(i16Vector);
            }
            if ((state_0 & 0x10000) != 0 /* is-active DEFAULT_CACHE(LLVMI32Vector) */ && value instanceof LLVMI32Vector) {
                LLVMI32Vector i32Vector = (LLVMI32Vector) value;
                return fromI32Vector(i32Vector);
            }
            if ((state_0 & 0x20000) != 0 /* is-active DEFAULT_CACHE(LLVMI64Vector) */ && value instanceof LLVMI64Vector) {
                LLVMI64Vector i64Vector = (LLVMI64Vector) value;
                return fromI64Vector(i64Vector);
            }
            if ((state_0 & 0x40000) != 0 /* is-active DEFAULT_CACHE(LLVMFloatVector) */ && value instanceof LLVMFloatVector) {
                LLVMFloatVector floatVector = (LLVMFloatVector) value;
                return fromFloatVector(floatVector);
            }
            if ((state_0 & 0x80000) != 0 /* is-active DEFAULT_CACHE(LLVMDoubleVector) */ && value instanceof LLVMDoubleVector) {
                LLVMDoubleVector doubleVector = (LLVMDoubleVector) value;
                return fromDoubleVector(doubleVector);
            }
            if ((state_0 & 0x100000) != 0 /* is-active DEFAULT_CACHE(LLVMPointerVector) */ && value instanceof LLVMPointerVector) {
                LLVMPointerVector pointerVector = (LLVMPointerVector) value;
                return fromAddressVector(pointerVector);
            }
            if ((state_0 & 0x200000) != 0 /* is-active DEFAULT_CACHE(LLVMGlobalContainer) */ && value instanceof LLVMGlobalContainer) {
                LLVMGlobalContainer containerValue = (LLVMGlobalContainer) value;
                return fromGlobalContainer(containerValue);
            }
            if ((state_0 & 0x400000) != 0 /* is-active DEFAULT_CACHE(LLVMDebugGlobalVariable) */ && value instanceof LLVMDebugGlobalVariable) {
                LLVMDebugGlobalVariable globalValue = (LLVMDebugGlobalVariable) value;
                {
                    // The profile is read once into a local. If it is still null, this case falls
                    // through to executeAndSpecialize instead of passing null on.
                    BranchProfile fromGlobalProfile_ = this.fromGlobalProfile;
                    if (fromGlobalProfile_ != null) {
                        return fromGlobal(globalValue, fromGlobalProfile_);
                    }
                }
            }
            if ((state_0 & 0x800000) != 0 /* is-active DEFAULT_CACHE(LLVMDebugThreadLocalGlobalVariable) */ && value instanceof LLVMDebugThreadLocalGlobalVariable) {
                LLVMDebugThreadLocalGlobalVariable threadLocalValue = (LLVMDebugThreadLocalGlobalVariable) value;
                {
                    // Same null check as the global-variable case, for the thread-local profile.
                    BranchProfile fromThreadLocalGlobalProfile_ = this.fromThreadLocalGlobalProfile;
                    if (fromThreadLocalGlobalProfile_ != null) {
                        return fromThreadLocalGlobal(threadLocalValue, fromThreadLocalGlobalProfile_);
                    }
                }
            }
            // The generic case takes only values that fallbackGuard_ clears. An Integer seen for
            // the first time after the Object case is active still goes to specialization and
            // switches on the int case, so it does not land in fromGenericObject.
            if ((state_0 & 0x1000000) != 0 /* is-active DEFAULT_CACHE(Object) */ && fallbackGuard_(state_0, value)) {
                return fromGenericObject(value);
            }
        }
        // A new case changes stateBits, which is compilation-final, so compiled code built on the
        // old bits must be thrown away before specializing.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Returns false when the value belongs to a specific case that is not yet active, and true
     * otherwise. This keeps the Object case from taking a value that a specific case should claim
     * once specialized.
     */
    private boolean fallbackGuard_(int state_0, Object value) {
        if ((state_0 & 0x2) == 0  /* is-not-active DEFAULT_CACHE(boolean) */ && (value instanceof Boolean)) {
            return false;
        }
        if ((state_0 & 0x4) == 0  /* is-not-active DEFAULT_CACHE(byte) */ && (value instanceof Byte)) {
            return false;
        }
        if ((state_0 & 0x8) == 0  /* is-not-active DEFAULT_CACHE(short) */ && (value instanceof Short)) {
            return false;
        }
        if ((state_0 & 0x10) == 0  /* is-not-active DEFAULT_CACHE(int) */ && (value instanceof Integer)) {
            return false;
        }
        if ((state_0 & 0x20) == 0  /* is-not-active DEFAULT_CACHE(long) */ && (value instanceof Long)) {
            return false;
        }
        // An implicit IVarBit value is also refused while not all three type-code bits are set.
        // Those bits are all set only after prepareForAOT, so before that a convertible value goes
        // back to specialization.
        if (((state_0 & 0x40) == 0 /* is-not-active DEFAULT_CACHE(is-implicit IVarBit) */ || (state_0 & 0xe000000) != 0xe000000) && (LLVMTypesGen.isImplicitLLVMIVarBit(value))) {
            return false;
        }
        if ((state_0 & 0x80) == 0  /* is-not-active DEFAULT_CACHE(LLVMNativePointer) */ && ((LLVMTypes.isNativePointer(value)))) {
            return false;
        }
        if ((state_0 & 0x100) == 0  /* is-not-active DEFAULT_CACHE(LLVMManagedPointer) */ && ((LLVMTypes.isManagedPointer(value)))) {
            return false;
        }
        if ((state_0 & 0x200) == 0  /* is-not-active DEFAULT_CACHE(LLVMFunctionDescriptor) */ && (value instanceof LLVMFunctionDescriptor)) {
            return false;
        }
        if ((state_0 & 0x400) == 0  /* is-not-active DEFAULT_CACHE(float) */ && (value instanceof Float)) {
            return false;
        }
        if ((state_0 & 0x800) == 0  /* is-not-active DEFAULT_CACHE(double) */ && (value instanceof Double)) {
            return false;
        }
        if ((state_0 & 0x1000) == 0  /* is-not-active DEFAULT_CACHE(LLVM80BitFloat) */ && (value instanceof LLVM80BitFloat)) {
            return false;
        }
        if ((state_0 & 0x2000) == 0  /* is-not-active DEFAULT_CACHE(LLVMI1Vector) */ && (value instanceof LLVMI1Vector)) {
            return false;
        }
        if ((state_0 & 0x4000) == 0  /* is-not-active DEFAULT_CACHE(LLVMI8Vector) */ && (value instanceof LLVMI8Vector)) {
            return false;
        }
        if ((state_0 & 0x8000) == 0  /* is-not-active DEFAULT_CACHE(LLVMI16Vector) */ && (value instanceof LLVMI16Vector)) {
            return false;
        }
        if ((state_0 & 0x10000) == 0  /* is-not-active DEFAULT_CACHE(LLVMI32Vector) */ && (value instanceof LLVMI32Vector)) {
            return false;
        }
        if ((state_0 & 0x20000) == 0  /* is-not-active DEFAULT_CACHE(LLVMI64Vector) */ && (value instanceof LLVMI64Vector)) {
            return false;
        }
        if ((state_0 & 0x40000) == 0  /* is-not-active DEFAULT_CACHE(LLVMFloatVector) */ && (value instanceof LLVMFloatVector)) {
            return false;
        }
        if ((state_0 & 0x80000) == 0  /* is-not-active DEFAULT_CACHE(LLVMDoubleVector) */ && (value instanceof LLVMDoubleVector)) {
            return false;
        }
        if ((state_0 & 0x100000) == 0  /* is-not-active DEFAULT_CACHE(LLVMPointerVector) */ && (value instanceof LLVMPointerVector)) {
            return false;
        }
        if ((state_0 & 0x200000) == 0  /* is-not-active DEFAULT_CACHE(LLVMGlobalContainer) */ && (value instanceof LLVMGlobalContainer)) {
            return false;
        }
        if ((state_0 & 0x400000) == 0  /* is-not-active DEFAULT_CACHE(LLVMDebugGlobalVariable) */ && (value instanceof LLVMDebugGlobalVariable)) {
            return false;
        }
        if ((state_0 & 0x800000) == 0  /* is-not-active DEFAULT_CACHE(LLVMDebugThreadLocalGlobalVariable) */ && (value instanceof LLVMDebugThreadLocalGlobalVariable)) {
            return false;
        }
        return true;
    }

    /**
     * Runs the same ordered tests as the fast path. The first one that matches ORs its bit into
     * stateBits and converts the value. A value that matches none ends in the generic Object case,
     * so this method always returns a result.
     */
    private LLVMDebugValue executeAndSpecialize(Object value) {
        int state_0 = stateBits;
        // An AOT-prepared node first drops every pre-activated bit and resets both profiles. It
        // then specializes again from the values it actually receives.
        if ((state_0 & 0x1) != 0 /* is-active AOT */) {
            this.resetAOT();
            // Re-read the state after resetting AOT.
            state_0 = stateBits;
        }
        if (value instanceof Boolean) {
            boolean booleanValue = (boolean) value;
            this.stateBits = state_0 = state_0 | 0x2 /* add-active DEFAULT_CACHE(boolean) */;
            return fromBoolean(booleanValue);
        }
        if (value instanceof Byte) {
            byte byteValue = (byte) value;
            this.stateBits = state_0 = state_0 | 0x4 /* add-active DEFAULT_CACHE(byte) */;
            return fromByte(byteValue);
        }
        if (value instanceof Short) {
            short shortValue = (short) value;
            this.stateBits = state_0 = state_0 | 0x8 /* add-active DEFAULT_CACHE(short) */;
            return fromShort(shortValue);
        }
        if (value instanceof Integer) {
            int intValue = (int) value;
            this.stateBits = state_0 = state_0 | 0x10 /* add-active DEFAULT_CACHE(int) */;
            return fromInt(intValue);
        }
        if (value instanceof Long) {
            long longValue = (long) value;
            this.stateBits = state_0 = state_0 | 0x20 /* add-active DEFAULT_CACHE(long) */;
            return fromLong(longValue);
        }
        // A nonzero code means the value can be converted implicitly to LLVMIVarBit. The code is
        // kept in bits 25 to 27, beside the case bit, so the fast path can convert the same source
        // type without asking again. Later source types OR in their own codes.
        int implcitIVARBITTYPE;
        if ((implcitIVARBITTYPE = LLVMTypesGen.specializeImplicitLLVMIVarBit(value)) != 0) {
            LLVMIVarBit varBitValue = LLVMTypesGen.asImplicitLLVMIVarBit(implcitIVARBITTYPE, value);
            state_0 = state_0 | implcitIVARBITTYPE << 25;
            this.stateBits = state_0 = state_0 | 0x40 /* add-active DEFAULT_CACHE(is-implicit IVarBit) */;
            return fromIVarBit(varBitValue);
        }
        if (LLVMTypes.isNativePointer(value)) {
            LLVMNativePointer nativeValue = LLVMTypes.asNativePointer(value);
            this.stateBits = state_0 = state_0 | 0x80 /* add-active DEFAULT_CACHE(LLVMNativePointer) */;
            return fromNativePointer(nativeValue);
        }
        if (LLVMTypes.isManagedPointer(value)) {
            LLVMManagedPointer managedValue = LLVMTypes.asManagedPointer(value);
            this.stateBits = state_0 = state_0 | 0x100 /* add-active DEFAULT_CACHE(LLVMManagedPointer) */;
            return fromManagedPointer(managedValue);
        }
        if (value instanceof LLVMFunctionDescriptor) {
            LLVMFunctionDescriptor functionValue = (LLVMFunctionDescriptor) value;
            this.stateBits = state_0 = state_0 | 0x200 /* add-active DEFAULT_CACHE(LLVMFunctionDescriptor) */;
            return fromFunctionHandle(functionValue);
        }
        if (value instanceof Float) {
            float floatValue = (float) value;
            this.stateBits = state_0 = state_0 | 0x400 /* add-active DEFAULT_CACHE(float) */;
            return fromFloat(floatValue);
        }
        if (value instanceof Double) {
            double doubleValue = (double) value;
            this.stateBits = state_0 = state_0 | 0x800 /* add-active DEFAULT_CACHE(double) */;
            return fromDouble(doubleValue);
        }
        if (value instanceof LLVM80BitFloat) {
            LLVM80BitFloat extendedValue = (LLVM80BitFloat) value;
            this.stateBits = state_0 = state_0 | 0x1000 /* add-active DEFAULT_CACHE(LLVM80BitFloat) */;
            return from80BitFloat(extendedValue);
        }
        if (value instanceof LLVMI1Vector) {
            LLVMI1Vector i1Vector = (LLVMI1Vector) value;
            this.stateBits = state_0 = state_0 | 0x2000 /* add-active DEFAULT_CACHE(LLVMI1Vector) */;
            return fromI1Vector(i1Vector);
        }
        if (value instanceof LLVMI8Vector) {
            LLVMI8Vector i8Vector = (LLVMI8Vector) value;
            this.stateBits = state_0 = state_0 | 0x4000 /* add-active DEFAULT_CACHE(LLVMI8Vector) */;
            return fromI8Vector(i8Vector);
        }
        if (value instanceof LLVMI16Vector) {
            LLVMI16Vector i16Vector = (LLVMI16Vector) value;
            this.stateBits = state_0 = state_0 | 0x8000 /* add-active DEFAULT_CACHE(LLVMI16Vector) */;
            return fromI16Vector(i16Vector);
        }
        if (value instanceof LLVMI32Vector) {
            LLVMI32Vector i32Vector = (LLVMI32Vector) value;
            this.stateBits = state_0 = state_0 | 0x10000 /* add-active DEFAULT_CACHE(LLVMI32Vector) */;
            return fromI32Vector(i32Vector);
        }
        if (value instanceof LLVMI64Vector) {
            LLVMI64Vector i64Vector = (LLVMI64Vector) value;
            this.stateBits = state_0 = state_0 | 0x20000 /* add-active DEFAULT_CACHE(LLVMI64Vector) */;
            return fromI64Vector(i64Vector);
        }
        if (value instanceof LLVMFloatVector) {
            LLVMFloatVector floatVector = (LLVMFloatVector) value;
            this.stateBits = state_0 = state_0 | 0x40000 /* add-active DEFAULT_CACHE(LLVMFloatVector) */;
            return fromFloatVector(floatVector);
        }
        if (value instanceof LLVMDoubleVector) {
            LLVMDoubleVector doubleVector = (LLVMDoubleVector) value;
            this.stateBits = state_0 = state_0 | 0x80000 /* add-active DEFAULT_CACHE(LLVMDoubleVector) */;
            return fromDoubleVector(doubleVector);
        }
        if (value instanceof LLVMPointerVector) {
            LLVMPointerVector pointerVector = (LLVMPointerVector) value;
            this.stateBits = state_0 = state_0 | 0x100000 /* add-active DEFAULT_CACHE(LLVMPointerVector) */;
            return fromAddressVector(pointerVector);
        }
        if (value instanceof LLVMGlobalContainer) {
            LLVMGlobalContainer containerValue = (LLVMGlobalContainer) value;
            this.stateBits = state_0 = state_0 | 0x200000 /* add-active DEFAULT_CACHE(LLVMGlobalContainer) */;
            return fromGlobalContainer(containerValue);
        }
        if (value instanceof LLVMDebugGlobalVariable) {
            LLVMDebugGlobalVariable globalValue = (LLVMDebugGlobalVariable) value;
            // A new profile is created for this case. requireNonNull enforces that the cached
            // value is never the null default that the fast path reads as not initialized.
            BranchProfile fromGlobalProfile_ = BranchProfile.create();
            Objects.requireNonNull(fromGlobalProfile_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // The fence orders the profile store before the state-bit store. A thread that sees
            // bit 0x400000 should also see a non-null profile, and the null check on the fast path
            // covers the rest.
            VarHandle.storeStoreFence();
            this.fromGlobalProfile = fromGlobalProfile_;
            this.stateBits = state_0 = state_0 | 0x400000 /* add-active DEFAULT_CACHE(LLVMDebugGlobalVariable) */;
            return fromGlobal(globalValue, fromGlobalProfile_);
        }
        if (value instanceof LLVMDebugThreadLocalGlobalVariable) {
            LLVMDebugThreadLocalGlobalVariable threadLocalValue = (LLVMDebugThreadLocalGlobalVariable) value;
            BranchProfile fromThreadLocalGlobalProfile_ = BranchProfile.create();
            Objects.requireNonNull(fromThreadLocalGlobalProfile_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Same publish order as the global-variable case: the profile first, then bit
            // 0x800000.
            VarHandle.storeStoreFence();
            this.fromThreadLocalGlobalProfile = fromThreadLocalGlobalProfile_;
            this.stateBits = state_0 = state_0 | 0x800000 /* add-active DEFAULT_CACHE(LLVMDebugThreadLocalGlobalVariable) */;
            return fromThreadLocalGlobal(threadLocalValue, fromThreadLocalGlobalProfile_);
        }
        // Nothing specific matched, so the generic case is switched on. It stays guarded on the
        // fast path by fallbackGuard_.
        this.stateBits = state_0 = state_0 | 0x1000000 /* add-active DEFAULT_CACHE(Object) */;
        return fromGenericObject(value);
    }

    /**
     * Switches on every case ahead of time so the node can be compiled before it has run. When the
     * node is adoptable, the caller must hold the AST lock. A second call does nothing once the
     * AOT bit is set.
     */
    @Override
    public void prepareForAOT(final TruffleLanguage<?> language, final RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((stateBits & 0x1) != 0 /* is-active AOT */) {
            return;
        }
        this.stateBits |= 0x2 /* add-active DEFAULT_CACHE(boolean) */;
        this.stateBits |= 0x4 /* add-active DEFAULT_CACHE(byte) */;
        this.stateBits |= 0x8 /* add-active DEFAULT_CACHE(short) */;
        this.stateBits |= 0x10 /* add-active DEFAULT_CACHE(int) */;
        this.stateBits |= 0x20 /* add-active DEFAULT_CACHE(long) */;
        this.stateBits |= 0x40 /* add-active DEFAULT_CACHE(is-implicit IVarBit) */;
        this.stateBits |= 0x80 /* add-active DEFAULT_CACHE(LLVMNativePointer) */;
        this.stateBits |= 0x100 /* add-active DEFAULT_CACHE(LLVMManagedPointer) */;
        this.stateBits |= 0x200 /* add-active DEFAULT_CACHE(LLVMFunctionDescriptor) */;
        this.stateBits |= 0x400 /* add-active DEFAULT_CACHE(float) */;
        this.stateBits |= 0x800 /* add-active DEFAULT_CACHE(double) */;
        this.stateBits |= 0x1000 /* add-active DEFAULT_CACHE(LLVM80BitFloat) */;
        this.stateBits |= 0x2000 /* add-active DEFAULT_CACHE(LLVMI1Vector) */;
        this.stateBits |= 0x4000 /* add-active DEFAULT_CACHE(LLVMI8Vector) */;
        this.stateBits |= 0x8000 /* add-active DEFAULT_CACHE(LLVMI16Vector) */;
        this.stateBits |= 0x10000 /* add-active DEFAULT_CACHE(LLVMI32Vector) */;
        this.stateBits |= 0x20000 /* add-active DEFAULT_CACHE(LLVMI64Vector) */;
        this.stateBits |= 0x40000 /* add-active DEFAULT_CACHE(LLVMFloatVector) */;
        this.stateBits |= 0x80000 /* add-active DEFAULT_CACHE(LLVMDoubleVector) */;
        this.stateBits |= 0x100000 /* add-active DEFAULT_CACHE(LLVMPointerVector) */;
        this.stateBits |= 0x200000 /* add-active DEFAULT_CACHE(LLVMGlobalContainer) */;
        // Both profiles are created here because their case bits are set without any value having
        // reached those cases.
        BranchProfile fromGlobalProfile__ = BranchProfile.create();
        Objects.requireNonNull(fromGlobalProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.fromGlobalProfile = fromGlobalProfile__;
        // The profile is disabled while in the AOT state. resetAOT later calls reset on it when
        // the node leaves that state.
        this.fromGlobalProfile.disable();
        this.stateBits |= 0x400000 /* add-active DEFAULT_CACHE(LLVMDebugGlobalVariable) */;
        BranchProfile fromThreadLocalGlobalProfile__ = BranchProfile.create();
        Objects.requireNonNull(fromThreadLocalGlobalProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.fromThreadLocalGlobalProfile = fromThreadLocalGlobalProfile__;
        this.fromThreadLocalGlobalProfile.disable();
        this.stateBits |= 0x800000 /* add-active DEFAULT_CACHE(LLVMDebugThreadLocalGlobalVariable) */;
        this.stateBits |= 0x1000000 /* add-active DEFAULT_CACHE(Object) */;
        // The AOT bit and all three implicit IVarBit type bits are written in one final store,
        // after every case bit and profile is in place.
        int localState0_ = stateBits;
        localState0_ = localState0_ | 0x1 /* add AOT */;
        localState0_ = localState0_ | 0xe000000 /* add all implicit IVarBit types */;
        stateBits = localState0_;
    }
    /**
     * Does nothing unless the AOT bit is set. It then clears every state bit, including the
     * implicit type codes, so the next call starts specializing from zero. The profiles are kept
     * but reset; they are non-null because prepareForAOT always creates them before setting the
     * AOT bit.
     */
    private void resetAOT() {
        int state_0 = stateBits;
        if ((state_0 & 0x1) == 0 /* is-not-active AOT */) {
            return;
        }
        stateBits = 0;
        fromGlobalProfile.reset();
        fromThreadLocalGlobalProfile.reset();
    }

    /**
     * Each call returns a new node with stateBits 0, so its first execution always specializes.
     */
    @NeverDefault
    public static LLVMToDebugValueNode create() {
        return new LLVMToDebugValueNodeGen();
    }

    /**
     * Always returns the same shared Uncached instance, not a new node.
     */
    @NeverDefault
    public static LLVMToDebugValueNode getUncached() {
        return UNCACHED;
    }

    /**
     * Stateless variant: it cannot be adopted or replaced, and it runs outside compiled code
     * because of the TruffleBoundary. It tests the same types in the same order as the cached
     * node, so for a given value it calls the same conversion.
     */
    @GeneratedBy(LLVMToDebugValueNode.class)
    @DenyReplace
    private static final class Uncached extends LLVMToDebugValueNode implements UnadoptableNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        protected LLVMDebugValue executeWithTarget(Object value) {
            if (value instanceof Boolean) {
                boolean booleanValue = (boolean) value;
                return fromBoolean(booleanValue);
            }
            if (value instanceof Byte) {
                byte byteValue = (byte) value;
                return fromByte(byteValue);
            }
            if (value instanceof Short) {
                short shortValue = (short) value;
                return fromShort(shortValue);
            }
            if (value instanceof Integer) {
                int intValue = (int) value;
                return fromInt(intValue);
            }
            if (value instanceof Long) {
                long longValue = (long) value;
                return fromLong(longValue);
            }
            // Uses the full implicit conversion check, with no stored type codes, since this node
            // keeps no state.
            if (LLVMTypesGen.isImplicitLLVMIVarBit(value)) {
                LLVMIVarBit varBitValue = LLVMTypesGen.asImplicitLLVMIVarBit(value);
                return fromIVarBit(varBitValue);
            }
            if (LLVMTypes.isNativePointer(value)) {
                LLVMNativePointer nativeValue = LLVMTypes.asNativePointer(value);
                return fromNativePointer(nativeValue);
            }
            if (LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer managedValue = LLVMTypes.asManagedPointer(value);
                return fromManagedPointer(managedValue);
            }
            if (value instanceof LLVMFunctionDescriptor) {
                LLVMFunctionDescriptor functionValue = (LLVMFunctionDescriptor) value;
                return fromFunctionHandle(functionValue);
            }
            if (value instanceof Float) {
                float floatValue = (float) value;
                return fromFloat(floatValue);
            }
            if (value instanceof Double) {
                double doubleValue = (double) value;
                return fromDouble(doubleValue);
            }
            if (value instanceof LLVM80BitFloat) {
                LLVM80BitFloat extendedValue = (LLVM80BitFloat) value;
                return from80BitFloat(extendedValue);
            }
            if (value instanceof LLVMI1Vector) {
                LLVMI1Vector i1Vector = (LLVMI1Vector) value;
                return fromI1Vector(i1Vector);
            }
            if (value instanceof LLVMI8Vector) {
                LLVMI8Vector i8Vector = (LLVMI8Vector) value;
                return fromI8Vector(i8Vector);
            }
            if (value instanceof LLVMI16Vector) {
                LLVMI16Vector i16Vector = (LLVMI16Vector) value;
                return fromI16Vector(i16Vector);
            }
            if (value instanceof LLVMI32Vector) {
                LLVMI32Vector i32Vector = (LLVMI32Vector) value;
                return fromI32Vector(i32Vector);
            }
            if (value instanceof LLVMI64Vector) {
                LLVMI64Vector i64Vector = (LLVMI64Vector) value;
                return fromI64Vector(i64Vector);
            }
            if (value instanceof LLVMFloatVector) {
                LLVMFloatVector floatVector = (LLVMFloatVector) value;
                return fromFloatVector(floatVector);
            }
            if (value instanceof LLVMDoubleVector) {
                LLVMDoubleVector doubleVector = (LLVMDoubleVector) value;
                return fromDoubleVector(doubleVector);
            }
            if (value instanceof LLVMPointerVector) {
                LLVMPointerVector pointerVector = (LLVMPointerVector) value;
                return fromAddressVector(pointerVector);
            }
            if (value instanceof LLVMGlobalContainer) {
                LLVMGlobalContainer containerValue = (LLVMGlobalContainer) value;
                return fromGlobalContainer(containerValue);
            }
            if (value instanceof LLVMDebugGlobalVariable) {
                LLVMDebugGlobalVariable globalValue = (LLVMDebugGlobalVariable) value;
                // There is no per-node profile to cache, so the shared uncached BranchProfile is
                // passed instead.
                return fromGlobal(globalValue, BranchProfile.getUncached());
            }
            if (value instanceof LLVMDebugThreadLocalGlobalVariable) {
                LLVMDebugThreadLocalGlobalVariable threadLocalValue = (LLVMDebugThreadLocalGlobalVariable) value;
                return fromThreadLocalGlobal(threadLocalValue, BranchProfile.getUncached());
            }
            // Any value that fits no specific case is converted by the generic Object conversion.
            return fromGenericObject(value);
        }
    }
}
