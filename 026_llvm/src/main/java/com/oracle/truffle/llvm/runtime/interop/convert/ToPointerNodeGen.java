/*
 * Converts an incoming value to a pointer result by picking one of the conversion methods
 * inherited from ToPointer according to the value's runtime type. A bit set in state records which
 * cases have been seen, so later calls test only those cases. Each of the three execute methods
 * reads the bits and tries the active cases in a fixed order. On a miss it invalidates compiled
 * code and falls into executeAndSpecialize, which, under the node lock, adds the bit for the
 * matching case, installs any library nodes it needs, unlocks and runs the conversion.
 * prepareForAOT preloads most case bits, the first interpreted call afterwards clears them through
 * resetAOT, and a shared Uncached instance runs the full guard chain on every call without stored
 * state.
 */
package com.oracle.truffle.llvm.runtime.interop.convert;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.interop.LLVMInternalTruffleObject;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Cached variant whose mutable data is the state field plus the four library children. Writes to
 * them happen in executeAndSpecialize while the lock from getLock is held, or in prepareForAOT,
 * which asserts that same lock for adoptable nodes.
 */
@GeneratedBy(ToPointer.class)
public final class ToPointerNodeGen extends ToPointer implements GenerateAOT.Provider {

    /**
     * Shared by every caller of getUncached; Uncached declares no fields, so handing out one
     * instance needs no locking.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Resolved once for the class; executeAndSpecialize builds dispatched library nodes from it
     * with a limit of 3, and Uncached asks it for the uncached library on each test.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> AS_FOREIGN_LIBRARY = LibraryFactory.resolve(LLVMAsForeignLibrary.class);

    /**
     * Used the same way as AS_FOREIGN_LIBRARY, to answer hasNativeType in both foreign cases.
     */
    private static final LibraryFactory<NativeTypeLibrary> NATIVE_TYPE_LIBRARY = LibraryFactory.resolve(NativeTypeLibrary.class);

    /**
     * Bit 0 marks the AOT-prepared state; bits 1 to 14 each mark one case, in order fromInt
     * (0b10), fromChar, fromLong, fromByte, fromShort, fromFloat, fromDouble, fromBoolean,
     * fromString, fromPointer, the typed foreign case (bit 11), the non-typed foreign case (bit
     * 12), fromInternal (bit 13) and fromInteropType (bit 14). Bits are only added, except in
     * resetAOT, which zeroes the field. Compiled code treats the field as a constant, so changes
     * go through transferToInterpreterAndInvalidate first, and volatile lets other threads see
     * bits published under the lock.
     */
    @CompilerDirectives.CompilationFinal private volatile int state;

    /**
     * Reported, together with interopType, as the children of this node in
     * UnsupportedSpecializationException.
     */
    @Node.Child private Dummy dummy;
    /**
     * Supplies the structured type in executeWithTarget; the other two execute methods receive the
     * type as an argument instead.
     */
    @Node.Child private InteropTypeNode interopType;
    /**
     * Library pair for the typed foreign case, assigned in executeAndSpecialize before bit 11 is
     * written. Because state is volatile, a fast path that sees bit 11 also sees these two fields
     * set.
     */
    @Node.Child private NativeTypeLibrary noAttachedNativeTypes;
    @Node.Child private LLVMAsForeignLibrary noAttachedForeigns;
    /**
     * Library pair for the non-typed foreign case, assigned before bit 12 is written, with the
     * same ordering guarantee as the typed pair.
     */
    @Node.Child private NativeTypeLibrary nonTypedNativeTypes;
    @Node.Child private LLVMAsForeignLibrary nonTypedForeigns;

    /**
     * Private; instances come from create, and the uncached form from getUncached.
     */
    private ToPointerNodeGen(Dummy dummy, InteropTypeNode interopType) {
        this.dummy = dummy;
        this.interopType = interopType;
    }

    @Override
    @SuppressWarnings("fallthrough")
    public Object executeWithForeignToLLVMType(Object value, LLVMInteropType.Structured type, ForeignToLLVM.ForeignToLLVMType ftlType) {
        // Read the volatile field once, so every guard below tests the same snapshot even if
        // another thread specializes concurrently.
        int state = this.state;
        // After prepareForAOT the bits describe an assumed set of cases rather than observed
        // values. An interpreted call therefore goes to executeAndSpecialize, which clears them
        // and records the case actually hit, while compiled code keeps using the prepared bits.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot-prepared */) {
            return executeAndSpecialize(value, type);
        }
        // Skips every test when no case bit is set, as on the first call, where state is 0. The
        // guards below follow the same order as executeAndSpecialize, so among the active cases
        // the earliest matching one wins.
        if ((state & 0b111111111111110) != 0 /* is-active fromInt(int, StructureType), fromChar(char, StructureType), fromLong(long, StructureType), fromByte(byte, StructureType), fromShort(short, StructureType), fromFloat(float, StructureType), fromDouble(double, StructureType), fromBoolean(boolean, StructureType), fromString(String, StructureType), fromPointer(LLVMPointer, StructureType), fromTypedTruffleObjectNoAttachedType(Object, StructureType, NativeTypeLibrary, LLVMAsForeignLibrary), fromNonTypedTruffleObject(Object, StructureType, NativeTypeLibrary, LLVMAsForeignLibrary), fromInternal(LLVMInternalTruffleObject, StructureType), fromInteropType(LLVMInteropType, StructureType) */) {
            if ((state & 0b10) != 0 /* is-active fromInt(int, StructureType) */ && value instanceof Integer) {
                int value1 = (int) value;
                return fromInt(value1, type);
            }
            if ((state & 0b100) != 0 /* is-active fromChar(char, StructureType) */ && value instanceof Character) {
                char value1 = (char) value;
                return fromChar(value1, type);
            }
            if ((state & 0b1000) != 0 /* is-active fromLong(long, StructureType) */ && value instanceof Long) {
                long value1 = (long) value;
                return fromLong(value1, type);
            }
            if ((state & 0b10000) != 0 /* is-active fromByte(byte, StructureType) */ && value instanceof Byte) {
                byte value1 = (byte) value;
                return fromByte(value1, type);
            }
            if ((state & 0b100000) != 0 /* is-active fromShort(short, StructureType) */ && value instanceof Short) {
                short value1 = (short) value;
                return fromShort(value1, type);
            }
            if ((state & 0b1000000) != 0 /* is-active fromFloat(float, StructureType) */ && value instanceof Float) {
                float value1 = (float) value;
                return fromFloat(value1, type);
            }
            if ((state & 0b10000000) != 0 /* is-active fromDouble(double, StructureType) */ && value instanceof Double) {
                double value1 = (double) value;
                return fromDouble(value1, type);
            }
            if ((state & 0b100000000) != 0 /* is-active fromBoolean(boolean, StructureType) */ && value instanceof Boolean) {
                boolean value1 = (boolean) value;
                return fromBoolean(value1, type);
            }
            if ((state & 0b1000000000) != 0 /* is-active fromString(String, StructureType) */ && value instanceof String) {
                String value1 = (String) value;
                return fromString(value1, type);
            }
            // Pointer recognition goes through LLVMTypes rather than instanceof, and the value is
            // converted with asPointer before the call.
            if ((state & 0b10000000000) != 0 /* is-active fromPointer(LLVMPointer, StructureType) */ && LLVMTypes.isPointer(value)) {
                LLVMPointer value1 = LLVMTypes.asPointer(value);
                return fromPointer(value1, type);
            }
            // Lets a value skip all library calls when neither foreign case is active, keeping the
            // library messages off the common path.
            if ((state & 0b1100000000000) != 0 /* is-active fromTypedTruffleObjectNoAttachedType(Object, StructureType, NativeTypeLibrary, LLVMAsForeignLibrary), fromNonTypedTruffleObject(Object, StructureType, NativeTypeLibrary, LLVMAsForeignLibrary) */) {
                // The library calls run only when bit 11 is set, which guarantees the fields were
                // installed. For a foreign value this guard and the next are logical complements:
                // hasNativeType || type == null versus !hasNativeType && type != null.
                if ((state & 0b100000000000) != 0 /* is-active fromTypedTruffleObjectNoAttachedType(Object, StructureType, NativeTypeLibrary, LLVMAsForeignLibrary) */ && this.noAttachedForeigns.isForeign(value) && (this.noAttachedNativeTypes.hasNativeType(value) || type == null)) {
                    return fromTypedTruffleObjectNoAttachedType(value, type, this.noAttachedNativeTypes, this.noAttachedForeigns);
                }
                if ((state & 0b1000000000000) != 0 /* is-active fromNonTypedTruffleObject(Object, StructureType, NativeTypeLibrary, LLVMAsForeignLibrary) */ && this.nonTypedForeigns.isForeign(value) && !this.nonTypedNativeTypes.hasNativeType(value) && type != null) {
                    return fromNonTypedTruffleObject(value, type, this.nonTypedNativeTypes, this.nonTypedForeigns);
                }
            }
            // Tried after both foreign cases, so the position of this test decides which case
            // handles a value that passes more than one guard.
            if ((state & 0b10000000000000) != 0 /* is-active fromInternal(LLVMInternalTruffleObject, StructureType) */ && value instanceof LLVMInternalTruffleObject) {
                LLVMInternalTruffleObject value1 = (LLVMInternalTruffleObject) value;
                return fromInternal(value1, type);
            }
            if ((state & 0b100000000000000) != 0 /* is-active fromInteropType(LLVMInteropType, StructureType) */ && value instanceof LLVMInteropType) {
                LLVMInteropType value1 = (LLVMInteropType) value;
                return fromInteropType(value1, type);
            }
        }
        // No active case matched: discard compiled code built on the current bits and specialize
        // in the interpreter. Example: with state 0b10 (only fromInt), a Long argument arrives
        // here and leaves state 0b1010.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value, type);
    }

    /**
     * Same guard chain and fallback as executeWithForeignToLLVMType, with the structured type
     * passed in directly.
     */
    @Override
    @SuppressWarnings("fallthrough")
    public Object executeWithType(Object value, LLVMInteropType.Structured type) {
        int state = this.state;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot-prepared */) {
            return executeAndSpecialize(value, type);
        }
        if ((state & 0b111111111111110) != 0 /* is-active fromInt(int, StructureType), fromChar(char, StructureType), fromLong(long, StructureType), fromByte(byte, StructureType), fromShort(short, StructureType), fromFloat(float, StructureType), fromDouble(double, StructureType), fromBoolean(boolean, StructureType), fromString(String, StructureType), fromPointer(LLVMPointer, StructureType), fromTypedTruffleObjectNoAttachedType(Object, StructureType, NativeTypeLibrary, LLVMAsForeignLibrary), fromNonTypedTruffleObject(Object, StructureType, NativeTypeLibrary, LLVMAsForeignLibrary), fromInternal(LLVMInternalTruffleObject, StructureType), fromInteropType(LLVMInteropType, StructureType) */) {
            if ((state & 0b10) != 0 /* is-active fromInt(int, StructureType) */ && value instanceof Integer) {
                int value1 = (int) value;
                return fromInt(value1, type);
            }
            if ((state & 0b100) != 0 /* is-active fromChar(char, StructureType) */ && value instanceof Character) {
                char value1 = (char) value;
                return fromChar(value1, type);
            }
            if ((state & 0b1000) != 0 /* is-active fromLong(long, StructureType) */ && value instanceof Long) {
                long value1 = (long) value;
                return fromLong(value1, type);
            }
            if ((state & 0b10000) != 0 /* is-active fromByte(byte, StructureType) */ && value instanceof Byte) {
                byte value1 = (byte) value;
                return fromByte(value1, type);
            }
            if ((state & 0b100000) != 0 /* is-active fromShort(short, StructureType) */ && value instanceof Short) {
                short value1 = (short) value;
                return fromShort(value1, type);
            }
            if ((state & 0b1000000) != 0 /* is-active fromFloat(float, StructureType) */ && value instanceof Float) {
                float value1 = (float) value;
                return fromFloat(value1, type);
            }
            if ((state & 0b10000000) != 0 /* is-active fromDouble(double, StructureType) */ && value instanceof Double) {
                double value1 = (double) value;
                return fromDouble(value1, type);
            }
            if ((state & 0b100000000) != 0 /* is-active fromBoolean(boolean, StructureType) */ && value instanceof Boolean) {
                boolean value1 = (boolean) value;
                return fromBoolean(value1, type);
            }
            if ((state & 0b1000000000) != 0 /* is-active fromString(String, StructureType) */ && value instanceof String) {
                String value1 = (String) value;
                return fromString(value1, type);
            }
            if ((state & 0b10000000000) != 0 /* is-active fromPointer(LLVMPointer, StructureType) */ && LLVMTypes.isPointer(value)) {
                LLVMPointer value1 = LLVMTypes.asPointer(value);
                return fromPointer(value1, type);
            }
            if ((state & 0b1100000000000) != 0 /* is-active fromTypedTruffleObjectNoAttachedType(Object, StructureType, NativeTypeLibrary, LLVMAsForeignLibrary), fromNonTypedTruffleObject(Object, StructureType, NativeTypeLibrary, LLVMAsForeignLibrary) */) {
                if ((state & 0b100000000000) != 0 /* is-active fromTypedTruffleObjectNoAttachedType(Object, StructureType, NativeTypeLibrary, LLVMAsForeignLibrary) */ && this.noAttachedForeigns.isForeign(value) && (this.noAttachedNativeTypes.hasNativeType(value) || type == null)) {
                    return fromTypedTruffleObjectNoAttachedType(value, type, this.noAttachedNativeTypes, this.noAttachedForeigns);
                }
                if ((state & 0b1000000000000) != 0 /* is-active fromNonTypedTruffleObject(Object, StructureType, NativeTypeLibrary, LLVMAsForeignLibrary) */ && this.nonTypedForeigns.isForeign(value) && !this.nonTypedNativeTypes.hasNativeType(value) && type != null) {
                    return fromNonTypedTruffleObject(value, type, this.nonTypedNativeTypes, this.nonTypedForeigns);
                }
            }
            if ((state & 0b10000000000000) != 0 /* is-active fromInternal(LLVMInternalTruffleObject, StructureType) */ && value instanceof LLVMInternalTruffleObject) {
                LLVMInternalTruffleObject value1 = (LLVMInternalTruffleObject) value;
                return fromInternal(value1, type);
            }
            if ((state & 0b100000000000000) != 0 /* is-active fromInteropType(LLVMInteropType, StructureType) */ && value instanceof LLVMInteropType) {
                LLVMInteropType value1 = (LLVMInteropType) value;
                return fromInteropType(value1, type);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value, type);
    }

    @Override
    @SuppressWarnings("fallthrough")
    public Object executeWithTarget(Object value) {
        int state = this.state;
        // The type comes from the interopType child before the AOT check, so the child runs once
        // per call and both the fast path and executeAndSpecialize receive the same value.
        LLVMInteropType.Structured type = this.interopType.execute();
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot-prepared */) {
            return executeAndSpecialize(value, type);
        }
        // From here on, the dispatch is identical to the other two execute methods, with the
        // locally computed type.
        if ((state & 0b111111111111110) != 0 /* is-active fromInt(int, StructureType), fromChar(char, StructureType), fromLong(long, StructureType), fromByte(byte, StructureType), fromShort(short, StructureType), fromFloat(float, StructureType), fromDouble(double, StructureType), fromBoolean(boolean, StructureType), fromString(String, StructureType), fromPointer(LLVMPointer, StructureType), fromTypedTruffleObjectNoAttachedType(Object, StructureType, NativeTypeLibrary, LLVMAsForeignLibrary), fromNonTypedTruffleObject(Object, StructureType, NativeTypeLibrary, LLVMAsForeignLibrary), fromInternal(LLVMInternalTruffleObject, StructureType), fromInteropType(LLVMInteropType, StructureType) */) {
            if ((state & 0b10) != 0 /* is-active fromInt(int, StructureType) */ && value instanceof Integer) {
                int value1 = (int) value;
                return fromInt(value1, type);
            }
            if ((state & 0b100) != 0 /* is-active fromChar(char, StructureType) */ && value instanceof Character) {
                char value1 = (char) value;
                return fromChar(value1, type);
            }
            if ((state & 0b1000) != 0 /* is-active fromLong(long, StructureType) */ && value instanceof Long) {
                long value1 = (long) value;
                return fromLong(value1, type);
            }
            if ((state & 0b10000) != 0 /* is-active fromByte(byte, StructureType) */ && value instanceof Byte) {
                byte value1 = (byte) value;
                return fromByte(value1, type);
            }
            if ((state & 0b100000) != 0 /* is-active fromShort(short, StructureType) */ && value instanceof Short) {
                short value1 = (short) value;
                return fromShort(value1, type);
            }
            if ((state & 0b1000000) != 0 /* is-active fromFloat(float, StructureType) */ && value instanceof Float) {
                float value1 = (float) value;
                return fromFloat(value1, type);
            }
            if ((state & 0b10000000) != 0 /* is-active fromDouble(double, StructureType) */ && value instanceof Double) {
                double value1 = (double) value;
                return fromDouble(value1, type);
            }
            if ((state & 0b100000000) != 0 /* is-active fromBoolean(boolean, StructureType) */ && value instanceof Boolean) {
                boolean value1 = (boolean) value;
                return fromBoolean(value1, type);
            }
            if ((state & 0b1000000000) != 0 /* is-active fromString(String, StructureType) */ && value instanceof String) {
                String value1 = (String) value;
                return fromString(value1, type);
            }
            if ((state & 0b10000000000) != 0 /* is-active fromPointer(LLVMPointer, StructureType) */ && LLVMTypes.isPointer(value)) {
                LLVMPointer value1 = LLVMTypes.asPointer(value);
                return fromPointer(value1, type);
            }
            if ((state & 0b1100000000000) != 0 /* is-active fromTypedTruffleObjectNoAttachedType(Object, StructureType, NativeTypeLibrary, LLVMAsForeignLibrary), fromNonTypedTruffleObject(Object, StructureType, NativeTypeLibrary, LLVMAsForeignLibrary) */) {
                if ((state & 0b100000000000) != 0 /* is-active fromTypedTruffleObjectNoAttachedType(Object, StructureType, NativeTypeLibrary, LLVMAsForeignLibrary) */ && this.noAttachedForeigns.isForeign(value) && (this.noAttachedNativeTypes.hasNativeType(value) || type == null)) {
                    return fromTypedTruffleObjectNoAttachedType(value, type, this.noAttachedNativeTypes, this.noAttachedForeigns);
                }
                if ((state & 0b1000000000000) != 0 /* is-active fromNonTypedTruffleObject(Object, StructureType, NativeTypeLibrary, LLVMAsForeignLibrary) */ && this.nonTypedForeigns.isForeign(value) && !this.nonTypedNativeTypes.hasNativeType(value) && type != null) {
                    return fromNonTypedTruffleObject(value, type, this.nonTypedNativeTypes, this.nonTypedForeigns);
                }
            }
            if ((state & 0b10000000000000) != 0 /* is-active fromInternal(LLVMInternalTruffleObject, StructureType) */ && value instanceof LLVMInternalTruffleObject) {
                LLVMInternalTruffleObject value1 = (LLVMInternalTruffleObject) value;
                return fromInternal(value1, type);
            }
            if ((state & 0b100000000000000) != 0 /* is-active fromInteropType(LLVMInteropType, StructureType) */ && value instanceof LLVMInteropType) {
                LLVMInteropType value1 = (LLVMInteropType) value;
                return fromInteropType(value1, type);
            }
        }
        // A miss here also reuses the already computed type rather than executing the child again.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value, type);
    }

    /**
     * Slow path: under the node lock it re-tests the value against every case in priority order,
     * sets the bit of the first match and runs that conversion. The lock is released before the
     * conversion, so conversion methods never run under it. hasLock tells the finally block
     * whether it still holds the lock, as when UnsupportedSpecializationException or a library
     * call throws. Bits accumulate, so an Integer call followed by a String call leaves both
     * fromInt and fromString active.
     */
    private Object executeAndSpecialize(Object value, LLVMInteropType.Structured type) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // An interpreted call after prepareForAOT lands here; resetAOT zeroes every bit, so
            // the state is rebuilt from real arguments only.
            if ((state & 0b1) != 0 /* is-active aot-prepared */) {
                resetAOT();
            }
            // Read after the possible reset, so the local reflects the zeroed state; each branch
            // then updates the field and the local together.
            int state = this.state;
            Object result;
            if (value instanceof Integer) {
                int value1 = (int) value;
                // Publish the bit before unlocking so the next call can take the fast path; the
                // conversion itself runs after the unlock.
                this.state = state = state | 0b10 /* add-active fromInt(int, StructureType) */;
                lock.unlock();
                hasLock = false;
                result = fromInt(value1, type);
            } else if (value instanceof Character) {
                char value1 = (char) value;
                this.state = state = state | 0b100 /* add-active fromChar(char, StructureType) */;
                lock.unlock();
                hasLock = false;
                result = fromChar(value1, type);
            } else if (value instanceof Long) {
                long value1 = (long) value;
                this.state = state = state | 0b1000 /* add-active fromLong(long, StructureType) */;
                lock.unlock();
                hasLock = false;
                result = fromLong(value1, type);
            } else if (value instanceof Byte) {
                byte value1 = (byte) value;
                this.state = state = state | 0b10000 /* add-active fromByte(byte, StructureType) */;
                lock.unlock();
                hasLock = false;
                result = fromByte(value1, type);
            } else if (value instanceof Short) {
                short value1 = (short) value;
                this.state = state = state | 0b100000 /* add-active fromShort(short, StructureType) */;
                lock.unlock();
                hasLock = false;
                result = fromShort(value1, type);
            } else if (value instanceof Float) {
                float value1 = (float) value;
                this.state = state = state | 0b1000000 /* add-active fromFloat(float, StructureType) */;
                lock.unlock();
                hasLock = false;
                result = fromFloat(value1, type);
            } else if (value instanceof Double) {
                double value1 = (double) value;
                this.state = state = state | 0b10000000 /* add-active fromDouble(double, StructureType) */;
                lock.unlock();
                hasLock = false;
                result = fromDouble(value1, type);
            } else if (value instanceof Boolean) {
                boolean value1 = (boolean) value;
                this.state = state = state | 0b100000000 /* add-active fromBoolean(boolean, StructureType) */;
                lock.unlock();
                hasLock = false;
                result = fromBoolean(value1, type);
            } else if (value instanceof String) {
                String value1 = (String) value;
                this.state = state = state | 0b1000000000 /* add-active fromString(String, StructureType) */;
                lock.unlock();
                hasLock = false;
                result = fromString(value1, type);
            } else if (LLVMTypes.isPointer(value)) {
                LLVMPointer value1 = LLVMTypes.asPointer(value);
                this.state = state = state | 0b10000000000 /* add-active fromPointer(LLVMPointer, StructureType) */;
                lock.unlock();
                hasLock = false;
                result = fromPointer(value1, type);
            } else {
                // The foreign cases need library nodes. This one is created dispatched with a
                // limit of 3 and inserted, and so adopted by this node, before its first message
                // is sent.
                LLVMAsForeignLibrary newNoAttachedForeigns = super.insert(AS_FOREIGN_LIBRARY.createDispatched(3));
                if (newNoAttachedForeigns.isForeign(value)) {
                    // Created only for foreign values, so a non-foreign value leaves no
                    // native-type library here.
                    NativeTypeLibrary newNoAttachedNativeTypes = super.insert(NATIVE_TYPE_LIBRARY.createDispatched(3));
                    // Typed foreign case: the value has a native type, or no structured type was
                    // given. Only then are both libraries stored in the fields, before bit 11 is
                    // written.
                    if (newNoAttachedNativeTypes.hasNativeType(value) || type == null) {
                        this.noAttachedNativeTypes = super.insert(newNoAttachedNativeTypes);
                        this.noAttachedForeigns = super.insert(newNoAttachedForeigns);
                        this.state = state = state | 0b100000000000 /* add-active fromTypedTruffleObjectNoAttachedType(Object, StructureType, NativeTypeLibrary, LLVMAsForeignLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        result = fromTypedTruffleObjectNoAttachedType(value, type, newNoAttachedNativeTypes, newNoAttachedForeigns);
                    } else {
                        // Reached for a foreign value whose typed guard failed. A fresh library
                        // pair is created for the non-typed case instead of reusing the first
                        // pair, because the fast path reads the separate nonTyped fields.
                        LLVMAsForeignLibrary newNonTypedForeigns = super.insert(AS_FOREIGN_LIBRARY.createDispatched(3));
                        if (newNonTypedForeigns.isForeign(value)) {
                            NativeTypeLibrary newNonTypedNativeTypes = super.insert(NATIVE_TYPE_LIBRARY.createDispatched(3));
                            // The non-typed case needs a structured type and a value without a
                            // native type; on success the pair is stored before bit 12 is written.
                            if (!newNonTypedNativeTypes.hasNativeType(value) && type != null) {
                                this.nonTypedNativeTypes = super.insert(newNonTypedNativeTypes);
                                this.nonTypedForeigns = super.insert(newNonTypedForeigns);
                                this.state = state = state | 0b1000000000000 /* add-active fromNonTypedTruffleObject(Object, StructureType, NativeTypeLibrary, LLVMAsForeignLibrary) */;
                                lock.unlock();
                                hasLock = false;
                                result = fromNonTypedTruffleObject(value, type, newNonTypedNativeTypes, newNonTypedForeigns);
                            } else {
                                // Neither foreign case applied: fall back to the internal-object
                                // case, then to an interop type; anything else is rejected.
                                if (value instanceof LLVMInternalTruffleObject) {
                                    LLVMInternalTruffleObject value1 = (LLVMInternalTruffleObject) value;
                                    this.state = state = state | 0b10000000000000 /* add-active fromInternal(LLVMInternalTruffleObject, StructureType) */;
                                    lock.unlock();
                                    hasLock = false;
                                    result = fromInternal(value1, type);
                                } else {
                                    if (value instanceof LLVMInteropType) {
                                        LLVMInteropType value1 = (LLVMInteropType) value;
                                        this.state = state = state | 0b100000000000000 /* add-active fromInteropType(LLVMInteropType, StructureType) */;
                                        lock.unlock();
                                        hasLock = false;
                                        result = fromInteropType(value1, type);
                                    } else {
                                        // The exception carries both children and the offending
                                        // value and type. hasLock is still true here, so the
                                        // finally block releases the lock.
                                        throw new UnsupportedSpecializationException(this, new Node[]{this.dummy, this.interopType}, new Object[]{value, type});
                                    }
                                }
                            }
                        } else {
                            // Same fallback order as above, for a foreign value whose second
                            // foreign check did not hold.
                            if (value instanceof LLVMInternalTruffleObject) {
                                LLVMInternalTruffleObject value1 = (LLVMInternalTruffleObject) value;
                                this.state = state = state | 0b10000000000000 /* add-active fromInternal(LLVMInternalTruffleObject, StructureType) */;
                                lock.unlock();
                                hasLock = false;
                                result = fromInternal(value1, type);
                            } else {
                                if (value instanceof LLVMInteropType) {
                                    LLVMInteropType value1 = (LLVMInteropType) value;
                                    this.state = state = state | 0b100000000000000 /* add-active fromInteropType(LLVMInteropType, StructureType) */;
                                    lock.unlock();
                                    hasLock = false;
                                    result = fromInteropType(value1, type);
                                } else {
                                    throw new UnsupportedSpecializationException(this, new Node[]{this.dummy, this.interopType}, new Object[]{value, type});
                                }
                            }
                        }
                    }
                } else {
                    // The first library reported the value as not foreign. The non-typed case is
                    // still checked with its own library pair before the internal and interop-type
                    // fallbacks.
                    LLVMAsForeignLibrary newNonTypedForeigns = super.insert(AS_FOREIGN_LIBRARY.createDispatched(3));
                    if (newNonTypedForeigns.isForeign(value)) {
                        NativeTypeLibrary newNonTypedNativeTypes = super.insert(NATIVE_TYPE_LIBRARY.createDispatched(3));
                        if (!newNonTypedNativeTypes.hasNativeType(value) && type != null) {
                            this.nonTypedNativeTypes = super.insert(newNonTypedNativeTypes);
                            this.nonTypedForeigns = super.insert(newNonTypedForeigns);
                            this.state = state = state | 0b1000000000000 /* add-active fromNonTypedTruffleObject(Object, StructureType, NativeTypeLibrary, LLVMAsForeignLibrary) */;
                            lock.unlock();
                            hasLock = false;
                            result = fromNonTypedTruffleObject(value, type, newNonTypedNativeTypes, newNonTypedForeigns);
                        } else {
                            // Fallbacks after the non-typed guard failed, in the same order as in
                            // the other branches.
                            if (value instanceof LLVMInternalTruffleObject) {
                                LLVMInternalTruffleObject value1 = (LLVMInternalTruffleObject) value;
                                this.state = state = state | 0b10000000000000 /* add-active fromInternal(LLVMInternalTruffleObject, StructureType) */;
                                lock.unlock();
                                hasLock = false;
                                result = fromInternal(value1, type);
                            } else {
                                if (value instanceof LLVMInteropType) {
                                    LLVMInteropType value1 = (LLVMInteropType) value;
                                    this.state = state = state | 0b100000000000000 /* add-active fromInteropType(LLVMInteropType, StructureType) */;
                                    lock.unlock();
                                    hasLock = false;
                                    result = fromInteropType(value1, type);
                                } else {
                                    throw new UnsupportedSpecializationException(this, new Node[]{this.dummy, this.interopType}, new Object[]{value, type});
                                }
                            }
                        }
                    } else {
                        // Fallbacks for a value both foreign checks rejected.
                        if (value instanceof LLVMInternalTruffleObject) {
                            LLVMInternalTruffleObject value1 = (LLVMInternalTruffleObject) value;
                            this.state = state = state | 0b10000000000000 /* add-active fromInternal(LLVMInternalTruffleObject, StructureType) */;
                            lock.unlock();
                            hasLock = false;
                            result = fromInternal(value1, type);
                        } else {
                            if (value instanceof LLVMInteropType) {
                                LLVMInteropType value1 = (LLVMInteropType) value;
                                this.state = state = state | 0b100000000000000 /* add-active fromInteropType(LLVMInteropType, StructureType) */;
                                lock.unlock();
                                hasLock = false;
                                result = fromInteropType(value1, type);
                            } else {
                                // Last rejection point: no case, foreign or otherwise, accepts the
                                // value.
                                throw new UnsupportedSpecializationException(this, new Node[]{this.dummy, this.interopType}, new Object[]{value, type});
                            }
                        }
                    }
                }
            }
            return result;
        } finally {
            // True only when the method leaves before any branch unlocked, i.e. when an exception
            // was thrown while the lock was held.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Example: state 0b10 has one case bit and reports MONOMORPHIC; 0b1010 has two and reports
     * POLYMORPHIC. Bit 0 is masked out, so an AOT-prepared node with its 12 preloaded case bits
     * reports POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state = this.state;
        if ((state & 0b111111111111110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            int count = Integer.bitCount(state & 0b111111111111110);
            if (count == 1) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    /**
     * Called with the node lock held; it only adds bits and installs no library nodes.
     */
    @Override
    @SuppressWarnings("fallthrough")
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Checked only for adoptable nodes: the caller must hold the same lock
        // executeAndSpecialize takes.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = this.state;
        // A second call leaves the bits as they are.
        if ((state & 0b1) != 0 /* is-active aot-prepared */) {
            return;
        }
        // Activates bit 0 and every case bit except 11 and 12, the two foreign cases, which need
        // library fields that only executeAndSpecialize installs. Compiled code can then dispatch
        // every other case without deoptimizing.
        this.state = state = state | 0b110011111111111 /* add-active aot-prepared, fromInt(int, StructureType), fromChar(char, StructureType), fromLong(long, StructureType), fromByte(byte, StructureType), fromShort(short, StructureType), fromFloat(float, StructureType), fromDouble(double, StructureType), fromBoolean(boolean, StructureType), fromString(String, StructureType), fromPointer(LLVMPointer, StructureType), fromInternal(LLVMInternalTruffleObject, StructureType), fromInteropType(LLVMInteropType, StructureType) */;
    }

    /**
     * Does nothing unless bit 0 is set; otherwise it drops every bit, including cases observed
     * before preparation, so executeAndSpecialize starts from zero. Called only from
     * executeAndSpecialize while the lock is held.
     */
    private void resetAOT() {
        int state = this.state;
        if ((state & 0b1) == 0) {
            return;
        }
        this.state = state = 0 /* remove-active aot-prepared, fromInt(int, StructureType), fromChar(char, StructureType), fromLong(long, StructureType), fromByte(byte, StructureType), fromShort(short, StructureType), fromFloat(float, StructureType), fromDouble(double, StructureType), fromBoolean(boolean, StructureType), fromString(String, StructureType), fromPointer(LLVMPointer, StructureType), fromTypedTruffleObjectNoAttachedType(Object, StructureType, NativeTypeLibrary, LLVMAsForeignLibrary), fromNonTypedTruffleObject(Object, StructureType, NativeTypeLibrary, LLVMAsForeignLibrary), fromInternal(LLVMInternalTruffleObject, StructureType), fromInteropType(LLVMInteropType, StructureType) */;
    }

    /**
     * The interopType child is what executeWithTarget reads; dummy appears only in the rejection
     * exception.
     */
    public static ToPointer create(Dummy dummy, InteropTypeNode interopType) {
        return new ToPointerNodeGen(dummy, interopType);
    }

    /**
     * Returns the same shared instance on every call.
     */
    public static ToPointer getUncached() {
        return UNCACHED;
    }

    /**
     * Variant for use outside a node tree: no state bits and no children, with the whole guard
     * chain evaluated on each call.
     */
    @GeneratedBy(ToPointer.class)
    private static final class Uncached extends ToPointer {

        /**
         * Throws on every call, so users of the uncached node must call executeWithType.
         */
        @Override
        public Object executeWithForeignToLLVMType(Object value, LLVMInteropType.Structured type, ForeignToLLVM.ForeignToLLVMType ftlType) {
            throw CompilerDirectives.shouldNotReachHere("This execute method cannot be used for uncached node versions as it requires child nodes to be present. Use an execute method that takes all arguments as parameters.");
        }

        /**
         * TruffleBoundary keeps this generic chain out of compiled callers. Guards run in the same
         * order as executeAndSpecialize, and the uncached libraries are fetched from the factories
         * for each test instead of being stored.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeWithType(Object value, LLVMInteropType.Structured type) {
            Object result;
            if (value instanceof Integer) {
                int value1 = (int) value;
                result = fromInt(value1, type);
            } else if (value instanceof Character) {
                char value1 = (char) value;
                result = fromChar(value1, type);
            } else if (value instanceof Long) {
                long value1 = (long) value;
                result = fromLong(value1, type);
            } else if (value instanceof Byte) {
                byte value1 = (byte) value;
                result = fromByte(value1, type);
            } else if (value instanceof Short) {
                short value1 = (short) value;
                result = fromShort(value1, type);
            } else if (value instanceof Float) {
                float value1 = (float) value;
                result = fromFloat(value1, type);
            } else if (value instanceof Double) {
                double value1 = (double) value;
                result = fromDouble(value1, type);
            } else if (value instanceof Boolean) {
                boolean value1 = (boolean) value;
                result = fromBoolean(value1, type);
            } else if (value instanceof String) {
                String value1 = (String) value;
                result = fromString(value1, type);
            } else if (LLVMTypes.isPointer(value)) {
                LLVMPointer value1 = LLVMTypes.asPointer(value);
                result = fromPointer(value1, type);
            } else if (ToPointerNodeGen.AS_FOREIGN_LIBRARY.getUncached().isForeign(value) && (ToPointerNodeGen.NATIVE_TYPE_LIBRARY.getUncached().hasNativeType(value) || type == null)) {
                result = fromTypedTruffleObjectNoAttachedType(value, type, ToPointerNodeGen.NATIVE_TYPE_LIBRARY.getUncached(), ToPointerNodeGen.AS_FOREIGN_LIBRARY.getUncached());
            } else if (ToPointerNodeGen.AS_FOREIGN_LIBRARY.getUncached().isForeign(value) && !ToPointerNodeGen.NATIVE_TYPE_LIBRARY.getUncached().hasNativeType(value) && type != null) {
                result = fromNonTypedTruffleObject(value, type, ToPointerNodeGen.NATIVE_TYPE_LIBRARY.getUncached(), ToPointerNodeGen.AS_FOREIGN_LIBRARY.getUncached());
            } else if (value instanceof LLVMInternalTruffleObject) {
                LLVMInternalTruffleObject value1 = (LLVMInternalTruffleObject) value;
                result = fromInternal(value1, type);
            } else if (value instanceof LLVMInteropType) {
                LLVMInteropType value1 = (LLVMInteropType) value;
                result = fromInteropType(value1, type);
            } else {
                // The child slots are null because this instance has no children.
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{value, type});
            }
            return result;
        }

        /**
         * Rejected for the same reason as executeWithForeignToLLVMType: only executeWithType is
         * usable on this instance.
         */
        @Override
        public Object executeWithTarget(Object value) {
            throw CompilerDirectives.shouldNotReachHere("This execute method cannot be used for uncached node versions as it requires child nodes to be present. Use an execute method that takes all arguments as parameters.");
        }

        /**
         * Reports megamorphic since every case is always considered and nothing is specialized.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        /**
         * Returning false means the node is never adopted into a tree, which is why one instance
         * can be shared.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }

    }

}
