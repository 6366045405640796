/*
 * Converts an arbitrary runtime value into the result of one of ToPointer's conversion methods. It
 * picks the method from the value's type: boxed primitives, strings, LLVM pointers, foreign
 * objects with or without a native type, internal objects and interop types. The int field state_
 * holds one bit per conversion case already seen. The three execute methods test only those cases,
 * in a fixed order, and fall back to executeAndSpecialize, which sets the bit of the first case
 * that matches and then converts. The two foreign-object cases keep their library nodes in small
 * cache child nodes, which are published before their bit is set. prepareForAOT pre-activates the
 * other cases under an extra AOT bit, and Uncached repeats the same checks with no state, for
 * callers that have no AST.
 */
package com.oracle.truffle.llvm.runtime.interop.convert;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.llvm.runtime.interop.LLVMInternalTruffleObject;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Node that records which conversion cases it has seen and dispatches later values to those cases.
 * The AOT provider interface lets the node enable its cases before any value has been seen.
 */
@GeneratedBy(ToPointer.class)
public final class ToPointerNodeGen extends ToPointer implements GenerateAOT.Provider {

    /**
     * Shared stateless instance returned by getUncached. It holds no child nodes, so it can be
     * used outside a node tree.
     */
    private static final ToPointerNodeGen.Uncached UNCACHED = new ToPointerNodeGen.Uncached();

    /**
     * Library factories are resolved once per class. Both executeAndSpecialize (createDispatched
     * with a limit of 3) and Uncached (getUncached) take their library instances from these.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> foreignLibraryFactory_ = LibraryFactory.resolve(LLVMAsForeignLibrary.class);
    private static final LibraryFactory<NativeTypeLibrary> nativeTypeLibraryFactory_ = LibraryFactory.resolve(NativeTypeLibrary.class);

    /**
     * Only used as one of the reported children when no conversion case applies.
     */
    @Child private ToPointer.Dummy dummy;
    /**
     * Supplies the target structured type for executeWithTarget, which has no type argument of its
     * own.
     */
    @Child private ToPointer.InteropTypeNode interopTypeNode;

    /**
     * Bit 0 marks pre-activated AOT state, and bits 1 to 14 each mark one conversion case. For
     * example, after an Integer and then a String, state_ is 0b10 | 0b1000000000 = 514. Because
     * the field is compilation-final, compiled code treats the bits as constants, so every change
     * must first leave compiled code through transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    /**
     * Holds the libraries for foreign objects that carry a native type. It stays null until
     * executeAndSpecialize first takes that case, so the fast path checks for null before using
     * it.
     */
    @Child private ToPointerNodeGen.FromTypedTruffleObjectNoAttachedTypeData fromTypedTruffleObjectNoAttachedType_cache;
    /**
     * Holds the libraries for foreign objects without a native type but with a target type. It
     * stays null until that case is first taken.
     */
    @Child private ToPointerNodeGen.FromNonTypedTruffleObjectData fromNonTypedTruffleObject_cache;

    private ToPointerNodeGen(ToPointer.Dummy dummy, ToPointer.InteropTypeNode interopTypeNode) {
        this.dummy = dummy;
        this.interopTypeNode = interopTypeNode;
    }

    /**
     * Dispatches exactly as executeWithType does. The ftlTypeVal argument takes no part in
     * choosing a case or in the conversion.
     */
    @Override
    public Object executeWithForeignToLLVMType(Object valueVal, LLVMInteropType.Structured typeVal, ForeignToLLVM.ForeignToLLVMType ftlTypeVal) {
        int state_ = this.state_;
        // In the interpreter, pre-activated AOT state is discarded on first use.
        // executeAndSpecialize clears it and re-learns from the real value, while compiled code
        // keeps using the pre-activated bits.
        if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(valueVal, typeVal);
        }
        // The mask covers bits 1 to 14, so a node that has seen nothing skips every type check and
        // goes straight to specialization.
        if ((state_ & 0b111111111111110) != 0 /* is-state_0 any specialization */) {
            // Cases are tested in the same order as in executeAndSpecialize, so a value always
            // lands in the case that was recorded for it.
            if ((state_ & 0b10) != 0 /* is-state_0 fromInt(int, Structured) */ && valueVal instanceof Integer) {
                int valueVal_ = (int) valueVal;
                return fromInt(valueVal_, typeVal);
            }
            if ((state_ & 0b100) != 0 /* is-state_0 fromChar(char, Structured) */ && valueVal instanceof Character) {
                char valueVal_ = (char) valueVal;
                return fromChar(valueVal_, typeVal);
            }
            if ((state_ & 0b1000) != 0 /* is-state_0 fromLong(long, Structured) */ && valueVal instanceof Long) {
                long valueVal_ = (long) valueVal;
                return fromLong(valueVal_, typeVal);
            }
            if ((state_ & 0b10000) != 0 /* is-state_0 fromByte(byte, Structured) */ && valueVal instanceof Byte) {
                byte valueVal_ = (byte) valueVal;
                return fromByte(valueVal_, typeVal);
            }
            if ((state_ & 0b100000) != 0 /* is-state_0 fromShort(short, Structured) */ && valueVal instanceof Short) {
                short valueVal_ = (short) valueVal;
                return fromShort(valueVal_, typeVal);
            }
            if ((state_ & 0b1000000) != 0 /* is-state_0 fromFloat(float, Structured) */ && valueVal instanceof Float) {
                float valueVal_ = (float) valueVal;
                return fromFloat(valueVal_, typeVal);
            }
            if ((state_ & 0b10000000) != 0 /* is-state_0 fromDouble(double, Structured) */ && valueVal instanceof Double) {
                double valueVal_ = (double) valueVal;
                return fromDouble(valueVal_, typeVal);
            }
            if ((state_ & 0b100000000) != 0 /* is-state_0 fromBoolean(boolean, Structured) */ && valueVal instanceof Boolean) {
                boolean valueVal_ = (boolean) valueVal;
                return fromBoolean(valueVal_, typeVal);
            }
            if ((state_ & 0b1000000000) != 0 /* is-state_0 fromString(String, Structured) */ && valueVal instanceof String) {
                String valueVal_ = (String) valueVal;
                return fromString(valueVal_, typeVal);
            }
            // Whether a value counts as a pointer is left to LLVMTypes, and the value is converted
            // through asPointer before fromPointer receives it.
            if ((state_ & 0b10000000000) != 0 /* is-state_0 fromPointer(LLVMPointer, Structured) */ && LLVMTypes.isPointer(valueVal)) {
                LLVMPointer valueVal_ = LLVMTypes.asPointer(valueVal);
                return fromPointer(valueVal_, typeVal);
            }
            // One test against bits 11 and 12 skips both foreign-object guards when neither case
            // has been recorded.
            if ((state_ & 0b1100000000000) != 0 /* is-state_0 fromTypedTruffleObjectNoAttachedType(Object, Structured, NativeTypeLibrary, LLVMAsForeignLibrary) || fromNonTypedTruffleObject(Object, Structured, NativeTypeLibrary, LLVMAsForeignLibrary) */) {
                if ((state_ & 0b100000000000) != 0 /* is-state_0 fromTypedTruffleObjectNoAttachedType(Object, Structured, NativeTypeLibrary, LLVMAsForeignLibrary) */) {
                    ToPointerNodeGen.FromTypedTruffleObjectNoAttachedTypeData s10_ = this.fromTypedTruffleObjectNoAttachedType_cache;
                    // The guard is "foreign, and either has a native type or no target type was
                    // given". For a foreign value, the next case's guard is its exact complement,
                    // so exactly one of the two applies.
                    if (s10_ != null && (s10_.foreigns).isForeign(valueVal)) {
                        if ((s10_.nativeTypes).hasNativeType(valueVal) || typeVal == null) {
                            return fromTypedTruffleObjectNoAttachedType(valueVal, typeVal, s10_.nativeTypes, s10_.foreigns);
                        }
                    }
                }
                if ((state_ & 0b1000000000000) != 0 /* is-state_0 fromNonTypedTruffleObject(Object, Structured, NativeTypeLibrary, LLVMAsForeignLibrary) */) {
                    ToPointerNodeGen.FromNonTypedTruffleObjectData s11_ = this.fromNonTypedTruffleObject_cache;
                    if (s11_ != null && (s11_.foreigns).isForeign(valueVal)) {
                        // This case needs both a target type and a foreign value with no native
                        // type. For example, a foreign value without a native type and with
                        // typeVal null goes to the typed case above instead.
                        if (!(s11_.nativeTypes).hasNativeType(valueVal) && typeVal != null) {
                            return fromNonTypedTruffleObject(valueVal, typeVal, s11_.nativeTypes, s11_.foreigns);
                        }
                    }
                }
            }
            // Internal objects are tested only after the foreign cases, so any object that the
            // foreign library reports as foreign is handled there first.
            if ((state_ & 0b10000000000000) != 0 /* is-state_0 fromInternal(LLVMInternalTruffleObject, Structured) */ && valueVal instanceof LLVMInternalTruffleObject) {
                LLVMInternalTruffleObject valueVal_ = (LLVMInternalTruffleObject) valueVal;
                return fromInternal(valueVal_, typeVal);
            }
            if ((state_ & 0b100000000000000) != 0 /* is-state_0 fromInteropType(LLVMInteropType, Structured) */ && valueVal instanceof LLVMInteropType) {
                LLVMInteropType valueVal_ = (LLVMInteropType) valueVal;
                return fromInteropType(valueVal_, typeVal);
            }
        }
        // No recorded case fits this value. The call leaves compiled code and invalidates it,
        // because the state is about to change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(valueVal, typeVal);
    }

    /**
     * Same dispatch as executeWithForeignToLLVMType, with the target type passed in by the caller.
     */
    @Override
    public Object executeWithType(Object valueVal, LLVMInteropType.Structured typeVal) {
        int state_ = this.state_;
        // Pre-activated state is reset here in the same way, the first time the node runs in the
        // interpreter.
        if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(valueVal, typeVal);
        }
        // The checks below mirror the other execute methods bit for bit. A change to the case
        // order must be made in all three methods and in executeAndSpecialize.
        if ((state_ & 0b111111111111110) != 0 /* is-state_0 any specialization */) {
            if ((state_ & 0b10) != 0 /* is-state_0 fromInt(int, Structured) */ && valueVal instanceof Integer) {
                int valueVal_ = (int) valueVal;
                return fromInt(valueVal_, typeVal);
            }
            if ((state_ & 0b100) != 0 /* is-state_0 fromChar(char, Structured) */ && valueVal instanceof Character) {
                char valueVal_ = (char) valueVal;
                return fromChar(valueVal_, typeVal);
            }
            if ((state_ & 0b1000) != 0 /* is-state_0 fromLong(long, Structured) */ && valueVal instanceof Long) {
                long valueVal_ = (long) valueVal;
                return fromLong(valueVal_, typeVal);
            }
            if ((state_ & 0b10000) != 0 /* is-state_0 fromByte(byte, Structured) */ && valueVal instanceof Byte) {
                byte valueVal_ = (byte) valueVal;
                return fromByte(valueVal_, typeVal);
            }
            if ((state_ & 0b100000) != 0 /* is-state_0 fromShort(short, Structured) */ && valueVal instanceof Short) {
                short valueVal_ = (short) valueVal;
                return fromShort(valueVal_, typeVal);
            }
            if ((state_ & 0b1000000) != 0 /* is-state_0 fromFloat(float, Structured) */ && valueVal instanceof Float) {
                float valueVal_ = (float) valueVal;
                return fromFloat(valueVal_, typeVal);
            }
            if ((state_ & 0b10000000) != 0 /* is-state_0 fromDouble(double, Structured) */ && valueVal instanceof Double) {
                double valueVal_ = (double) valueVal;
                return fromDouble(valueVal_, typeVal);
            }
            if ((state_ & 0b100000000) != 0 /* is-state_0 fromBoolean(boolean, Structured) */ && valueVal instanceof Boolean) {
                boolean valueVal_ = (boolean) valueVal;
                return fromBoolean(valueVal_, typeVal);
            }
            if ((state_ & 0b1000000000) != 0 /* is-state_0 fromString(String, Structured) */ && valueVal instanceof String) {
                String valueVal_ = (String) valueVal;
                return fromString(valueVal_, typeVal);
            }
            if ((state_ & 0b10000000000) != 0 /* is-state_0 fromPointer(LLVMPointer, Structured) */ && LLVMTypes.isPointer(valueVal)) {
                LLVMPointer valueVal_ = LLVMTypes.asPointer(valueVal);
                return fromPointer(valueVal_, typeVal);
            }
            if ((state_ & 0b1100000000000) != 0 /* is-state_0 fromTypedTruffleObjectNoAttachedType(Object, Structured, NativeTypeLibrary, LLVMAsForeignLibrary) || fromNonTypedTruffleObject(Object, Structured, NativeTypeLibrary, LLVMAsForeignLibrary) */) {
                if ((state_ & 0b100000000000) != 0 /* is-state_0 fromTypedTruffleObjectNoAttachedType(Object, Structured, NativeTypeLibrary, LLVMAsForeignLibrary) */) {
                    ToPointerNodeGen.FromTypedTruffleObjectNoAttachedTypeData s10_ = this.fromTypedTruffleObjectNoAttachedType_cache;
                    // The cache is read into a local once, so the null check and the library calls
                    // use the same instance.
                    if (s10_ != null && (s10_.foreigns).isForeign(valueVal)) {
                        if ((s10_.nativeTypes).hasNativeType(valueVal) || typeVal == null) {
                            return fromTypedTruffleObjectNoAttachedType(valueVal, typeVal, s10_.nativeTypes, s10_.foreigns);
                        }
                    }
                }
                if ((state_ & 0b1000000000000) != 0 /* is-state_0 fromNonTypedTruffleObject(Object, Structured, NativeTypeLibrary, LLVMAsForeignLibrary) */) {
                    ToPointerNodeGen.FromNonTypedTruffleObjectData s11_ = this.fromNonTypedTruffleObject_cache;
                    if (s11_ != null && (s11_.foreigns).isForeign(valueVal)) {
                        if (!(s11_.nativeTypes).hasNativeType(valueVal) && typeVal != null) {
                            return fromNonTypedTruffleObject(valueVal, typeVal, s11_.nativeTypes, s11_.foreigns);
                        }
                    }
                }
            }
            if ((state_ & 0b10000000000000) != 0 /* is-state_0 fromInternal(LLVMInternalTruffleObject, Structured) */ && valueVal instanceof LLVMInternalTruffleObject) {
                LLVMInternalTruffleObject valueVal_ = (LLVMInternalTruffleObject) valueVal;
                return fromInternal(valueVal_, typeVal);
            }
            if ((state_ & 0b100000000000000) != 0 /* is-state_0 fromInteropType(LLVMInteropType, Structured) */ && valueVal instanceof LLVMInteropType) {
                LLVMInteropType valueVal_ = (LLVMInteropType) valueVal;
                return fromInteropType(valueVal_, typeVal);
            }
        }
        // Reached when the type is new or a foreign guard now fails. Specialization then adds a
        // further bit and never drops the old ones.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(valueVal, typeVal);
    }

    /**
     * The target type comes from interopTypeNode rather than from an argument.
     */
    @Override
    public Object executeWithTarget(Object valueVal) {
        int state_ = this.state_;
        // The child is executed before the AOT check, so its value is computed on every path,
        // including the path that re-specializes.
        LLVMInteropType.Structured typeVal = interopTypeNode.execute();
        if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(valueVal, typeVal);
        }
        // From here on, the dispatch is identical to executeWithType, using the type obtained from
        // the child.
        if ((state_ & 0b111111111111110) != 0 /* is-state_0 any specialization */) {
            if ((state_ & 0b10) != 0 /* is-state_0 fromInt(int, Structured) */ && valueVal instanceof Integer) {
                int valueVal_ = (int) valueVal;
                return fromInt(valueVal_, typeVal);
            }
            if ((state_ & 0b100) != 0 /* is-state_0 fromChar(char, Structured) */ && valueVal instanceof Character) {
                char valueVal_ = (char) valueVal;
                return fromChar(valueVal_, typeVal);
            }
            if ((state_ & 0b1000) != 0 /* is-state_0 fromLong(long, Structured) */ && valueVal instanceof Long) {
                long valueVal_ = (long) valueVal;
                return fromLong(valueVal_, typeVal);
            }
            if ((state_ & 0b10000) != 0 /* is-state_0 fromByte(byte, Structured) */ && valueVal instanceof Byte) {
                byte valueVal_ = (byte) valueVal;
                return fromByte(valueVal_, typeVal);
            }
            if ((state_ & 0b100000) != 0 /* is-state_0 fromShort(short, Structured) */ && valueVal instanceof Short) {
                short valueVal_ = (short) valueVal;
                return fromShort(valueVal_, typeVal);
            }
            if ((state_ & 0b1000000) != 0 /* is-state_0 fromFloat(float, Structured) */ && valueVal instanceof Float) {
                float valueVal_ = (float) valueVal;
                return fromFloat(valueVal_, typeVal);
            }
            if ((state_ & 0b10000000) != 0 /* is-state_0 fromDouble(double, Structured) */ && valueVal instanceof Double) {
                double valueVal_ = (double) valueVal;
                return fromDouble(valueVal_, typeVal);
            }
            if ((state_ & 0b100000000) != 0 /* is-state_0 fromBoolean(boolean, Structured) */ && valueVal instanceof Boolean) {
                boolean valueVal_ = (boolean) valueVal;
                return fromBoolean(valueVal_, typeVal);
            }
            if ((state_ & 0b1000000000) != 0 /* is-state_0 fromString(String, Structured) */ && valueVal instanceof String) {
                String valueVal_ = (String) valueVal;
                return fromString(valueVal_, typeVal);
            }
            if ((state_ & 0b10000000000) != 0 /* is-state_0 fromPointer(LLVMPointer, Structured) */ && LLVMTypes.isPointer(valueVal)) {
                LLVMPointer valueVal_ = LLVMTypes.asPointer(valueVal);
                return fromPointer(valueVal_, typeVal);
            }
            if ((state_ & 0b1100000000000) != 0 /* is-state_0 fromTypedTruffleObjectNoAttachedType(Object, Structured, NativeTypeLibrary, LLVMAsForeignLibrary) || fromNonTypedTruffleObject(Object, Structured, NativeTypeLibrary, LLVMAsForeignLibrary) */) {
                if ((state_ & 0b100000000000) != 0 /* is-state_0 fromTypedTruffleObjectNoAttachedType(Object, Structured, NativeTypeLibrary, LLVMAsForeignLibrary) */) {
                    ToPointerNodeGen.FromTypedTruffleObjectNoAttachedTypeData s10_ = this.fromTypedTruffleObjectNoAttachedType_cache;
                    if (s10_ != null && (s10_.foreigns).isForeign(valueVal)) {
                        if ((s10_.nativeTypes).hasNativeType(valueVal) || typeVal == null) {
                            return fromTypedTruffleObjectNoAttachedType(valueVal, typeVal, s10_.nativeTypes, s10_.foreigns);
                        }
                    }
                }
                if ((state_ & 0b1000000000000) != 0 /* is-state_0 fromNonTypedTruffleObject(Object, Structured, NativeTypeLibrary, LLVMAsForeignLibrary) */) {
                    ToPointerNodeGen.FromNonTypedTruffleObjectData s11_ = this.fromNonTypedTruffleObject_cache;
                    if (s11_ != null && (s11_.foreigns).isForeign(valueVal)) {
                        if (!(s11_.nativeTypes).hasNativeType(valueVal) && typeVal != null) {
                            return fromNonTypedTruffleObject(valueVal, typeVal, s11_.nativeTypes, s11_.foreigns);
                        }
                    }
                }
            }
            if ((state_ & 0b10000000000000) != 0 /* is-state_0 fromInternal(LLVMInternalTruffleObject, Structured) */ && valueVal instanceof LLVMInternalTruffleObject) {
                LLVMInternalTruffleObject valueVal_ = (LLVMInternalTruffleObject) valueVal;
                return fromInternal(valueVal_, typeVal);
            }
            if ((state_ & 0b100000000000000) != 0 /* is-state_0 fromInteropType(LLVMInteropType, Structured) */ && valueVal instanceof LLVMInteropType) {
                LLVMInteropType valueVal_ = (LLVMInteropType) valueVal;
                return fromInteropType(valueVal_, typeVal);
            }
        }
        // The type from the child is passed along, so re-specialization sees the same target type
        // that the checks used.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(valueVal, typeVal);
    }

    /**
     * Slow path, run in the interpreter. It tries every case in the fixed order, ORs in the bit of
     * the first match and converts. For example, a Character 'a' on a fresh node sets state_ to
     * 0b100 and calls fromChar. Bits are only added here, except when AOT state is reset.
     */
    private Object executeAndSpecialize(Object valueVal, LLVMInteropType.Structured typeVal) {
        int state_ = this.state_;
        // The AOT reset sets state_ to zero, so the local copy is re-read to avoid restoring the
        // pre-activated bits.
        if ((state_ & 0b1) != 0 /* is-active AOT */) {
            resetAOT_();
            state_ = this.state_;
        }
        // Boxed primitives are checked first, each by exact box type. An Integer never reaches the
        // pointer or foreign checks.
        if (valueVal instanceof Integer) {
            int valueVal_ = (int) valueVal;
            this.state_ = state_ = state_ | 0b10 /* add-state_0 fromInt(int, Structured) */;
            return fromInt(valueVal_, typeVal);
        }
        if (valueVal instanceof Character) {
            char valueVal_ = (char) valueVal;
            this.state_ = state_ = state_ | 0b100 /* add-state_0 fromChar(char, Structured) */;
            return fromChar(valueVal_, typeVal);
        }
        if (valueVal instanceof Long) {
            long valueVal_ = (long) valueVal;
            this.state_ = state_ = state_ | 0b1000 /* add-state_0 fromLong(long, Structured) */;
            return fromLong(valueVal_, typeVal);
        }
        if (valueVal instanceof Byte) {
            byte valueVal_ = (byte) valueVal;
            this.state_ = state_ = state_ | 0b10000 /* add-state_0 fromByte(byte, Structured) */;
            return fromByte(valueVal_, typeVal);
        }
        if (valueVal instanceof Short) {
            short valueVal_ = (short) valueVal;
            this.state_ = state_ = state_ | 0b100000 /* add-state_0 fromShort(short, Structured) */;
            return fromShort(valueVal_, typeVal);
        }
        if (valueVal instanceof Float) {
            float valueVal_ = (float) valueVal;
            this.state_ = state_ = state_ | 0b1000000 /* add-state_0 fromFloat(float, Structured) */;
            return fromFloat(valueVal_, typeVal);
        }
        if (valueVal instanceof Double) {
            double valueVal_ = (double) valueVal;
            this.state_ = state_ = state_ | 0b10000000 /* add-state_0 fromDouble(double, Structured) */;
            return fromDouble(valueVal_, typeVal);
        }
        if (valueVal instanceof Boolean) {
            boolean valueVal_ = (boolean) valueVal;
            this.state_ = state_ = state_ | 0b100000000 /* add-state_0 fromBoolean(boolean, Structured) */;
            return fromBoolean(valueVal_, typeVal);
        }
        if (valueVal instanceof String) {
            String valueVal_ = (String) valueVal;
            this.state_ = state_ = state_ | 0b1000000000 /* add-state_0 fromString(String, Structured) */;
            return fromString(valueVal_, typeVal);
        }
        if (LLVMTypes.isPointer(valueVal)) {
            LLVMPointer valueVal_ = LLVMTypes.asPointer(valueVal);
            this.state_ = state_ = state_ | 0b10000000000 /* add-state_0 fromPointer(LLVMPointer, Structured) */;
            return fromPointer(valueVal_, typeVal);
        }
        {
            // A dispatched library with a limit of 3 is created and inserted as a child, so that
            // isForeign can be asked of this value.
            LLVMAsForeignLibrary foreigns_ = this.insert((foreignLibraryFactory_.createDispatched(3)));
            if (foreigns_.isForeign(valueVal)) {
                // The native-type library is created only once the value has turned out to be
                // foreign.
                NativeTypeLibrary nativeTypes_ = this.insert((nativeTypeLibraryFactory_.createDispatched(3)));
                // Same guard as on the fast path. A match here builds the cache node that the fast
                // path later reads.
                if (nativeTypes_.hasNativeType(valueVal) || typeVal == null) {
                    // The cache node is inserted under this node, and the libraries are then
                    // inserted under it in turn.
                    ToPointerNodeGen.FromTypedTruffleObjectNoAttachedTypeData s10_ = this.insert(new ToPointerNodeGen.FromTypedTruffleObjectNoAttachedTypeData());
                    // Each library node is checked for null when it is inserted into the cache,
                    // and a null value fails immediately with the message shown.
                    Objects.requireNonNull(s10_.insert((nativeTypes_)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s10_.nativeTypes = nativeTypes_;
                    Objects.requireNonNull(s10_.insert((foreigns_)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s10_.foreigns = foreigns_;
                    // The fence orders the stores to the cache's fields before the store of the
                    // cache reference. Another thread that sees a non-null cache then also sees
                    // its libraries filled in.
                    VarHandle.storeStoreFence();
                    // The cache is published before its state bit is set, so a fast path that sees
                    // the bit either finds the full cache or finds null and falls through.
                    this.fromTypedTruffleObjectNoAttachedType_cache = s10_;
                    this.state_ = state_ = state_ | 0b100000000000 /* add-state_0 fromTypedTruffleObjectNoAttachedType(Object, Structured, NativeTypeLibrary, LLVMAsForeignLibrary) */;
                    return fromTypedTruffleObjectNoAttachedType(valueVal, typeVal, nativeTypes_, foreigns_);
                }
            }
        }
        {
            // The non-typed case creates its own fresh libraries rather than reusing those from
            // the block above, and stores them in its own cache node.
            LLVMAsForeignLibrary foreigns_ = this.insert((foreignLibraryFactory_.createDispatched(3)));
            if (foreigns_.isForeign(valueVal)) {
                NativeTypeLibrary nativeTypes_ = this.insert((nativeTypeLibraryFactory_.createDispatched(3)));
                // This case is reached only when the typed guard failed, for example when a
                // foreign value has no native type and typeVal is non-null.
                if (!nativeTypes_.hasNativeType(valueVal) && typeVal != null) {
                    ToPointerNodeGen.FromNonTypedTruffleObjectData s11_ = this.insert(new ToPointerNodeGen.FromNonTypedTruffleObjectData());
                    Objects.requireNonNull(s11_.insert((nativeTypes_)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s11_.nativeTypes = nativeTypes_;
                    Objects.requireNonNull(s11_.insert((foreigns_)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s11_.foreigns = foreigns_;
                    VarHandle.storeStoreFence();
                    this.fromNonTypedTruffleObject_cache = s11_;
                    this.state_ = state_ = state_ | 0b1000000000000 /* add-state_0 fromNonTypedTruffleObject(Object, Structured, NativeTypeLibrary, LLVMAsForeignLibrary) */;
                    return fromNonTypedTruffleObject(valueVal, typeVal, nativeTypes_, foreigns_);
                }
            }
        }
        // Internal objects are accepted only if neither foreign case applied.
        if (valueVal instanceof LLVMInternalTruffleObject) {
            LLVMInternalTruffleObject valueVal_ = (LLVMInternalTruffleObject) valueVal;
            this.state_ = state_ = state_ | 0b10000000000000 /* add-state_0 fromInternal(LLVMInternalTruffleObject, Structured) */;
            return fromInternal(valueVal_, typeVal);
        }
        // Last case: the value is itself an interop type description.
        if (valueVal instanceof LLVMInteropType) {
            LLVMInteropType valueVal_ = (LLVMInteropType) valueVal;
            this.state_ = state_ = state_ | 0b100000000000000 /* add-state_0 fromInteropType(LLVMInteropType, Structured) */;
            return fromInteropType(valueVal_, typeVal);
        }
        // No case fits this value. The exception reports the dummy and interopTypeNode children
        // together with the value and the type.
        throw new UnsupportedSpecializationException(this, new Node[]{this.dummy, this.interopTypeNode}, valueVal, typeVal);
    }

    /**
     * Pre-activates cases so that code compiled ahead of time has dispatch paths before any value
     * has been seen. It expects the AST lock to be held while the node is adoptable.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        // Already prepared. Returning keeps the work from being repeated on this node.
        if ((state_ & 0b1) != 0 /* is-active AOT */) {
            return;
        }
        int state_ = this.state_;
        // Every case except the two foreign-object cases (bits 11 and 12) is enabled. Their cache
        // nodes are built only in executeAndSpecialize, and the fast path would skip them anyway
        // while the cache is null.
        this.state_ = state_ = state_ | 0b10 /* add-state_0 fromInt(int, Structured) */;
        this.state_ = state_ = state_ | 0b100 /* add-state_0 fromChar(char, Structured) */;
        this.state_ = state_ = state_ | 0b1000 /* add-state_0 fromLong(long, Structured) */;
        this.state_ = state_ = state_ | 0b10000 /* add-state_0 fromByte(byte, Structured) */;
        this.state_ = state_ = state_ | 0b100000 /* add-state_0 fromShort(short, Structured) */;
        this.state_ = state_ = state_ | 0b1000000 /* add-state_0 fromFloat(float, Structured) */;
        this.state_ = state_ = state_ | 0b10000000 /* add-state_0 fromDouble(double, Structured) */;
        this.state_ = state_ = state_ | 0b100000000 /* add-state_0 fromBoolean(boolean, Structured) */;
        this.state_ = state_ = state_ | 0b1000000000 /* add-state_0 fromString(String, Structured) */;
        this.state_ = state_ = state_ | 0b10000000000 /* add-state_0 fromPointer(LLVMPointer, Structured) */;
        this.state_ = state_ = state_ | 0b10000000000000 /* add-state_0 fromInternal(LLVMInternalTruffleObject, Structured) */;
        this.state_ = state_ = state_ | 0b100000000000000 /* add-state_0 fromInteropType(LLVMInteropType, Structured) */;
        // State after this method: bits 0 to 10, 13 and 14 set, which is 32767 - 2048 - 4096 =
        // 26623.
        state_ = this.state_;
        this.state_ = state_ = state_ | 0b1 /* set-active AOT */;
    }

    /**
     * Drops pre-activated state. It runs only when bit 0 is set, and then clears every bit, so the
     * interpreter re-learns cases from the actual values it sees.
     */
    private void resetAOT_() {
        int state_ = this.state_;
        if ((state_ & 0b1) == 0 /* is-not-active AOT */) {
            return;
        }
        this.state_ = state_ = 0;
    }

    /**
     * Exception construction is kept behind a boundary. It passes no child nodes, because the
     * uncached node has none.
     */
    @CompilerDirectives.TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException2(Node thisNode, Object valueVal, Object typeVal) {
        return new UnsupportedSpecializationException(thisNode, null, valueVal, typeVal);
    }

    /**
     * Builds a node with no state. The dummy and interopTypeNode arguments become adopted
     * children.
     */
    @NeverDefault
    public static ToPointer create(ToPointer.Dummy dummy, ToPointer.InteropTypeNode interopTypeNode) {
        return new ToPointerNodeGen(dummy, interopTypeNode);
    }

    /**
     * Always returns the same shared UNCACHED instance.
     */
    @NeverDefault
    public static ToPointer getUncached() {
        return UNCACHED;
    }

    /**
     * Cache holder for the typed-foreign case. DenyReplace stops it from being swapped out by node
     * replacement, so the reference held in the parent's field stays valid.
     */
    @GeneratedBy(ToPointer.class)
    @DenyReplace
    private static final class FromTypedTruffleObjectNoAttachedTypeData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Both libraries are children of this holder, so they are adopted into the tree that
         * contains this node.
         */
        @Child NativeTypeLibrary nativeTypes;
        @Child LLVMAsForeignLibrary foreigns;

        FromTypedTruffleObjectNoAttachedTypeData() {
        }
    }

    /**
     * Cache holder for the non-typed foreign case, with the same layout and replacement rule as
     * the typed holder.
     */
    @GeneratedBy(ToPointer.class)
    @DenyReplace
    private static final class FromNonTypedTruffleObjectData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Filled in executeAndSpecialize before the holder is published through
         * fromNonTypedTruffleObject_cache.
         */
        @Child NativeTypeLibrary nativeTypes;
        @Child LLVMAsForeignLibrary foreigns;

        FromNonTypedTruffleObjectData() {
        }
    }

    /**
     * Stateless variant. Every call re-tests all cases in the same order as executeAndSpecialize,
     * using uncached libraries, and records nothing.
     */
    @GeneratedBy(ToPointer.class)
    @DenyReplace
    private static final class Uncached extends ToPointer implements UnadoptableNode {

        /**
         * Always throws, so callers of the uncached node must use executeWithType.
         */
        @Override
        public Object executeWithForeignToLLVMType(Object valueVal, LLVMInteropType.Structured typeVal, ForeignToLLVM.ForeignToLLVMType ftlTypeVal) {
            throw CompilerDirectives.shouldNotReachHere("This execute method cannot be used for uncached node versions as it requires child nodes to be present. Use an execute method that takes all arguments as parameters.");
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeWithType(Object valueVal, LLVMInteropType.Structured typeVal) {
            // Case order matches the cached node, so both variants choose the same conversion for
            // the same value.
            if (valueVal instanceof Integer) {
                int valueVal_ = (int) valueVal;
                return fromInt(valueVal_, typeVal);
            }
            if (valueVal instanceof Character) {
                char valueVal_ = (char) valueVal;
                return fromChar(valueVal_, typeVal);
            }
            if (valueVal instanceof Long) {
                long valueVal_ = (long) valueVal;
                return fromLong(valueVal_, typeVal);
            }
            if (valueVal instanceof Byte) {
                byte valueVal_ = (byte) valueVal;
                return fromByte(valueVal_, typeVal);
            }
            if (valueVal instanceof Short) {
                short valueVal_ = (short) valueVal;
                return fromShort(valueVal_, typeVal);
            }
            if (valueVal instanceof Float) {
                float valueVal_ = (float) valueVal;
                return fromFloat(valueVal_, typeVal);
            }
            if (valueVal instanceof Double) {
                double valueVal_ = (double) valueVal;
                return fromDouble(valueVal_, typeVal);
            }
            if (valueVal instanceof Boolean) {
                boolean valueVal_ = (boolean) valueVal;
                return fromBoolean(valueVal_, typeVal);
            }
            if (valueVal instanceof String) {
                String valueVal_ = (String) valueVal;
                return fromString(valueVal_, typeVal);
            }
            if (LLVMTypes.isPointer(valueVal)) {
                LLVMPointer valueVal_ = LLVMTypes.asPointer(valueVal);
                return fromPointer(valueVal_, typeVal);
            }
            // The uncached libraries are fetched again for each use. The guard matches the cached
            // typed-foreign guard exactly.
            if (foreignLibraryFactory_.getUncached().isForeign(valueVal) && (nativeTypeLibraryFactory_.getUncached().hasNativeType(valueVal) || typeVal == null)) {
                return fromTypedTruffleObjectNoAttachedType(valueVal, typeVal, nativeTypeLibraryFactory_.getUncached(), foreignLibraryFactory_.getUncached());
            }
            // Complement of the previous guard for foreign values. It also needs a non-null target
            // type.
            if (foreignLibraryFactory_.getUncached().isForeign(valueVal) && !nativeTypeLibraryFactory_.getUncached().hasNativeType(valueVal) && typeVal != null) {
                return fromNonTypedTruffleObject(valueVal, typeVal, nativeTypeLibraryFactory_.getUncached(), foreignLibraryFactory_.getUncached());
            }
            // Reached for internal objects that are not reported as foreign.
            if (valueVal instanceof LLVMInternalTruffleObject) {
                LLVMInternalTruffleObject valueVal_ = (LLVMInternalTruffleObject) valueVal;
                return fromInternal(valueVal_, typeVal);
            }
            if (valueVal instanceof LLVMInteropType) {
                LLVMInteropType valueVal_ = (LLVMInteropType) valueVal;
                return fromInteropType(valueVal_, typeVal);
            }
            // No case applies. The exception is built through the boundary helper, with no
            // children.
            throw newUnsupportedSpecializationException2(this, valueVal, typeVal);
        }

        /**
         * Always throws: the target type would come from interopTypeNode, and this variant has no
         * such child.
         */
        @Override
        public Object executeWithTarget(Object valueVal) {
            throw CompilerDirectives.shouldNotReachHere("This execute method cannot be used for uncached node versions as it requires child nodes to be present. Use an execute method that takes all arguments as parameters.");
        }
    }
}
