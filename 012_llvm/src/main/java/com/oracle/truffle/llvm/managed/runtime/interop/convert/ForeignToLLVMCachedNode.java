/*
 * Routes a value to one of the conversion methods inherited from ForeignToLLVMSpecializations,
 * recording which value kinds have been seen as bits in specializationState_. The three execute
 * entry points share one fast path: each enabled bit is tested against the value's runtime type in
 * a fixed order, and the matching convert method is called. Any miss drops to the interpreter and
 * calls specializeAndExecute, which sets the bit for the value's kind, lazily builds the string
 * profile or foreign library it needs, and converts. prepareForAOT pre-enables most bits before
 * execution, and resetSpecialization undoes that on the first interpreted call.
 */
package com.oracle.truffle.llvm.managed.runtime.interop.convert;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Nodes come only from create(); the private constructor leaves every bit of specializationState_
 * clear, so the first call of any entry point always takes the slow path.
 */
@GeneratedBy(ForeignToLLVMSpecializations.class)
public final class ForeignToLLVMCachedNode extends ForeignToLLVMSpecializations implements GenerateAOT.Provider {

    /**
     * Resolved once and shared by all instances; specializeAndExecute asks it for a dispatched
     * library with limit 3, matching the limit declared on convertForeign.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> foreignLibraryFactory = LibraryFactory.resolve(LLVMAsForeignLibrary.class);

    /**
     * Bit 0 marks the AOT-prepared state; bits 1 to 11 each enable one convert method, in the
     * order Int, Char, Short, Long, Byte, Float, Double, Boolean, String, Pointer, Foreign.
     * Compiled code folds it to a constant, which is why every slow-path change is preceded by an
     * invalidation. Example: after an Integer and then a Double, the state is 0b10 | 0b10000000 =
     * 0b10000010.
     */
    private @CompilerDirectives.CompilationFinal int specializationState_;

    /**
     * Created on the first String or by prepareForAOT; the fast path still null-checks it because
     * the field and the bit are written separately.
     */
    private @CompilerDirectives.CompilationFinal BranchProfile stringProfile;

    /**
     * Adopted child library used for the isForeign guard; stays null until a foreign value has
     * been seen.
     */
    private @Node.Child LLVMAsForeignLibrary foreignLibrary;

    private ForeignToLLVMCachedNode() {
    }

    /**
     * Uses the same dispatch as executeWithTarget, so the choice of convert method depends only on
     * the runtime type of value.
     */
    @Override
    public Object executeWithForeignToLLVMType(Object value, LLVMInteropType.Structured args0_, ForeignToLLVM.ForeignToLLVMType args1_) {
        int state = specializationState_;
        // When prepared, interpreted calls bypass the pre-set bits and go to specializeAndExecute,
        // which resets the state so the interpreter relearns from real values; compiled code,
        // where inInterpreter is false, keeps using the pre-set bits.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) /* prepared for AOT */ {
            return specializeAndExecute(value);
        } else {
            // Mask 0b111111111110 tests all eleven specialization bits at once, so a node with
            // nothing enabled goes straight to the slow path.
            if ((state & 0b111111111110) != 0 /* is-state_0 convertInt(int) || convertChar(char) || convertShort(short) || convertLong(long) || convertByte(byte) || convertFloat(float) || convertDouble(double) || convertBoolean(boolean) || convertString(String, BranchProfile) || convertPointer(LLVMPointer) || convertForeign(Object, LLVMAsForeignLibrary) */) {
                // Each test matches one exact boxed type and nothing is widened: an Integer on a
                // node with only the Long bit set misses every branch and reaches the slow path.
                if ((state & 0b10) != 0 /* is-state_0 convertInt(int) */ && value instanceof Integer) {
                    int value0_ = (int) ((int) value);
                    return convertInt(value0_);
                }
                if ((state & 0b100) != 0 /* is-state_0 convertChar(char) */ && value instanceof Character) {
                    char value1_ = (char) ((char) value);
                    return convertChar(value1_);
                }
                if ((state & 0b1000) != 0 /* is-state_0 convertShort(short) */ && value instanceof Short) {
                    short value2_ = (short) ((short) value);
                    return convertShort(value2_);
                }
                if ((state & 0b10000) != 0 /* is-state_0 convertLong(long) */ && value instanceof Long) {
                    long value3_ = (long) ((long) value);
                    return convertLong(value3_);
                }
                if ((state & 0b100000) != 0 /* is-state_0 convertByte(byte) */ && value instanceof Byte) {
                    byte value4_ = (byte) ((byte) value);
                    return convertByte(value4_);
                }
                if ((state & 0b1000000) != 0 /* is-state_0 convertFloat(float) */ && value instanceof Float) {
                    float value5_ = (float) ((float) value);
                    return convertFloat(value5_);
                }
                if ((state & 0b10000000) != 0 /* is-state_0 convertDouble(double) */ && value instanceof Double) {
                    double value6_ = (double) ((double) value);
                    return convertDouble(value6_);
                }
                if ((state & 0b100000000) != 0 /* is-state_0 convertBoolean(boolean) */ && value instanceof Boolean) {
                    boolean value7_ = (boolean) ((boolean) value);
                    return convertBoolean(value7_);
                }
                if ((state & 0b1000000000) != 0 /* is-state_0 convertString(String, BranchProfile) */ && value instanceof String) {
                    String string = (String) value;
                    BranchProfile profile = stringProfile;
                    // Null only if the bit is observed before the field's store; the String then
                    // falls through to the remaining checks and, failing those, to the slow path,
                    // which creates a profile.
                    if (profile != null) {
                        return convertString(string, profile);
                    }
                }
                // Pointers are tested before the foreign branch, so any value LLVMTypes.isPointer
                // accepts is returned as-is and never wrapped by convertForeign.
                if ((state & 0b10000000000) != 0 /* is-state_0 convertPointer(LLVMPointer) */ && LLVMTypes.isPointer(value)) {
                    LLVMPointer pointer = LLVMTypes.asPointer(value);
                    return convertPointer(pointer);
                }
                if ((state & 0b100000000000) != 0 /* is-state_0 convertForeign(Object, LLVMAsForeignLibrary) */) {
                    LLVMAsForeignLibrary foreigns = foreignLibrary;
                    // The guard is re-evaluated on every call, because the bit only records that
                    // some foreign value was seen, not that this one is foreign.
                    if (foreigns != null && foreigns.isForeign(value)) {
                        return convertForeign(value, foreigns);
                    }
                }
            }
        }
        // Reached when no enabled bit matches; invalidation discards compiled code that assumed
        // the current state, since specializeAndExecute is about to change it.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(value);
    }

    /**
     * Same dispatch as the other entry points; the structured type does not affect which convert
     * method runs.
     */
    @Override
    public Object executeWithType(Object value, LLVMInteropType.Structured args0_) {
        int state = specializationState_;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) /* prepared for AOT */ {
            return specializeAndExecute(value);
        } else {
            if ((state & 0b111111111110) != 0 /* is-state_0 convertInt(int) || convertChar(char) || convertShort(short) || convertLong(long) || convertByte(byte) || convertFloat(float) || convertDouble(double) || convertBoolean(boolean) || convertString(String, BranchProfile) || convertPointer(LLVMPointer) || convertForeign(Object, LLVMAsForeignLibrary) */) {
                if ((state & 0b10) != 0 /* is-state_0 convertInt(int) */ && value instanceof Integer) {
                    int value0_ = (int) ((int) value);
                    return convertInt(value0_);
                }
                if ((state & 0b100) != 0 /* is-state_0 convertChar(char) */ && value instanceof Character) {
                    char value1_ = (char) ((char) value);
                    return convertChar(value1_);
                }
                if ((state & 0b1000) != 0 /* is-state_0 convertShort(short) */ && value instanceof Short) {
                    short value2_ = (short) ((short) value);
                    return convertShort(value2_);
                }
                if ((state & 0b10000) != 0 /* is-state_0 convertLong(long) */ && value instanceof Long) {
                    long value3_ = (long) ((long) value);
                    return convertLong(value3_);
                }
                if ((state & 0b100000) != 0 /* is-state_0 convertByte(byte) */ && value instanceof Byte) {
                    byte value4_ = (byte) ((byte) value);
                    return convertByte(value4_);
                }
                if ((state & 0b1000000) != 0 /* is-state_0 convertFloat(float) */ && value instanceof Float) {
                    float value5_ = (float) ((float) value);
                    return convertFloat(value5_);
                }
                if ((state & 0b10000000) != 0 /* is-state_0 convertDouble(double) */ && value instanceof Double) {
                    double value6_ = (double) ((double) value);
                    return convertDouble(value6_);
                }
                if ((state & 0b100000000) != 0 /* is-state_0 convertBoolean(boolean) */ && value instanceof Boolean) {
                    boolean value7_ = (boolean) ((boolean) value);
                    return convertBoolean(value7_);
                }
                if ((state & 0b1000000000) != 0 /* is-state_0 convertString(String, BranchProfile) */ && value instanceof String) {
                    String string = (String) value;
                    BranchProfile profile = stringProfile;
                    if (profile != null) {
                        return convertString(string, profile);
                    }
                }
                if ((state & 0b10000000000) != 0 /* is-state_0 convertPointer(LLVMPointer) */ && LLVMTypes.isPointer(value)) {
                    LLVMPointer pointer = LLVMTypes.asPointer(value);
                    return convertPointer(pointer);
                }
                if ((state & 0b100000000000) != 0 /* is-state_0 convertForeign(Object, LLVMAsForeignLibrary) */) {
                    LLVMAsForeignLibrary foreigns = foreignLibrary;
                    if (foreigns != null && foreigns.isForeign(value)) {
                        return convertForeign(value, foreigns);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(value);
    }

    /**
     * Single-argument entry point, with the same fast path and slow-path fallback as the two
     * overloads above.
     */
    @Override
    public Object executeWithTarget(Object value) {
        int state = specializationState_;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) /* prepared for AOT */ {
            return specializeAndExecute(value);
        } else {
            if ((state & 0b111111111110) != 0 /* is-state_0 convertInt(int) || convertChar(char) || convertShort(short) || convertLong(long) || convertByte(byte) || convertFloat(float) || convertDouble(double) || convertBoolean(boolean) || convertString(String, BranchProfile) || convertPointer(LLVMPointer) || convertForeign(Object, LLVMAsForeignLibrary) */) {
                if ((state & 0b10) != 0 /* is-state_0 convertInt(int) */ && value instanceof Integer) {
                    int value0_ = (int) ((int) value);
                    return convertInt(value0_);
                }
                if ((state & 0b100) != 0 /* is-state_0 convertChar(char) */ && value instanceof Character) {
                    char value1_ = (char) ((char) value);
                    return convertChar(value1_);
                }
                if ((state & 0b1000) != 0 /* is-state_0 convertShort(short) */ && value instanceof Short) {
                    short value2_ = (short) ((short) value);
                    return convertShort(value2_);
                }
                if ((state & 0b10000) != 0 /* is-state_0 convertLong(long) */ && value instanceof Long) {
                    long value3_ = (long) ((long) value);
                    return convertLong(value3_);
                }
                if ((state & 0b100000) != 0 /* is-state_0 convertByte(byte) */ && value instanceof Byte) {
                    byte value4_ = (byte) ((byte) value);
                    return convertByte(value4_);
                }
                if ((state & 0b1000000) != 0 /* is-state_0 convertFloat(float) */ && value instanceof Float) {
                    float value5_ = (float) ((float) value);
                    return convertFloat(value5_);
                }
                if ((state & 0b10000000) != 0 /* is-state_0 convertDouble(double) */ && value instanceof Double) {
                    double value6_ = (double) ((double) value);
                    return convertDouble(value6_);
                }
                if ((state & 0b100000000) != 0 /* is-state_0 convertBoolean(boolean) */ && value instanceof Boolean) {
                    boolean value7_ = (boolean) ((boolean) value);
                    return convertBoolean(value7_);
                }
                if ((state & 0b1000000000) != 0 /* is-state_0 convertString(String, BranchProfile) */ && value instanceof String) {
                    String string = (String) value;
                    BranchProfile profile = stringProfile;
                    if (profile != null) {
                        return convertString(string, profile);
                    }
                }
                if ((state & 0b10000000000) != 0 /* is-state_0 convertPointer(LLVMPointer) */ && LLVMTypes.isPointer(value)) {
                    LLVMPointer pointer = LLVMTypes.asPointer(value);
                    return convertPointer(pointer);
                }
                if ((state & 0b100000000000) != 0 /* is-state_0 convertForeign(Object, LLVMAsForeignLibrary) */) {
                    LLVMAsForeignLibrary foreigns = foreignLibrary;
                    if (foreigns != null && foreigns.isForeign(value)) {
                        return convertForeign(value, foreigns);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(value);
    }

    /**
     * Finds the first kind that matches value, ORs its bit into the state, builds any cache that
     * method needs, and converts. Apart from the AOT reset, bits are only ever added, so the fast
     * path grows to accept every kind seen so far on this node.
     */
    private Object specializeAndExecute(Object value) {
        int state = specializationState_;
        // Clears the pre-set AOT bits once, so afterwards the state reflects only kinds actually
        // seen.
        if ((state & 0b1) != 0) /* prepared for AOT */ {
            this.resetSpecialization();
            state = specializationState_;
        }
        if (value instanceof Integer) {
            int value0_ = (int) value;
            // The bit is written before converting, so a later call with another Integer is served
            // by the fast path.
            this.specializationState_ = state = state | 0b10;
            return convertInt(value0_);
        }
        if (value instanceof Character) {
            char value1_ = (char) value;
            this.specializationState_ = state = state | 0b100;
            return convertChar(value1_);
        }
        if (value instanceof Short) {
            short value2_ = (short) value;
            this.specializationState_ = state = state | 0b1000;
            return convertShort(value2_);
        }
        if (value instanceof Long) {
            long value3_ = (long) value;
            this.specializationState_ = state = state | 0b10000;
            return convertLong(value3_);
        }
        if (value instanceof Byte) {
            byte value4_ = (byte) value;
            this.specializationState_ = state = state | 0b100000;
            return convertByte(value4_);
        }
        if (value instanceof Float) {
            float value5_ = (float) value;
            this.specializationState_ = state = state | 0b1000000;
            return convertFloat(value5_);
        }
        if (value instanceof Double) {
            double value6_ = (double) value;
            this.specializationState_ = state = state | 0b10000000;
            return convertDouble(value6_);
        }
        if (value instanceof Boolean) {
            boolean value7_ = (boolean) value;
            this.specializationState_ = state = state | 0b100000000;
            return convertBoolean(value7_);
        }
        if (value instanceof String) {
            String string = (String) value;
            // Each node gets its own profile; the store-store fence makes its construction visible
            // before the reference is published to threads reading stringProfile on the fast path.
            BranchProfile profile__ = (BranchProfile.create());
            Objects.requireNonNull(profile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            stringProfile = (profile__);
            this.specializationState_ = state = state | 0b1000000000;
            return convertString(string, profile__);
        }
        if (LLVMTypes.isPointer(value)) {
            LLVMPointer pointer = LLVMTypes.asPointer(value);
            this.specializationState_ = state = state | 0b10000000000;
            return convertPointer(pointer);
        }
        {
            // The dispatched library covers up to 3 receiver kinds; it is inserted into the tree
            // so it has this node as parent before isForeign is asked.
            LLVMAsForeignLibrary foreigns__ = (LLVMAsForeignLibrary) insert(foreignLibraryFactory.createDispatched(3));
            if (foreigns__.isForeign(value)) {
                {
                    LLVMAsForeignLibrary foreigns_ = (LLVMAsForeignLibrary) insert(foreigns__);
                    Objects.requireNonNull(foreigns_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    // Stored after the fence and before the bit is set; the fast path also
                    // null-checks the field, so it never calls through a library that is not yet
                    // published.
                    foreignLibrary = (foreigns_);
                }
                // Set only when the guard held, so a non-foreign value leaves the foreign bit
                // clear.
                this.specializationState_ = state = state | 0b100000000000;
                return convertForeign(value, foreigns__);
            }
        }
        // Nothing matched, including the foreign guard: a value that is not a boxed primitive,
        // String, pointer or foreign object ends here, leaving every bit unchanged.
        throw new UnsupportedSpecializationException(this, null, value);
    }

    /**
     * Pre-enables ten of the eleven kinds so compiled code can handle them without a slow path;
     * the foreign bit stays clear, so foreign values still go through specializeAndExecute.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // State may only be changed under the AST lock once the node can be adopted.
        assert (!this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
        // A second call on an already prepared node does nothing.
        if ((specializationState_ & 0b1) != 0) {
            return;
        }
        this.specializationState_ |= 0b10;
        this.specializationState_ |= 0b100;
        this.specializationState_ |= 0b1000;
        this.specializationState_ |= 0b10000;
        this.specializationState_ |= 0b100000;
        this.specializationState_ |= 0b1000000;
        this.specializationState_ |= 0b10000000;
        this.specializationState_ |= 0b100000000;

        // The profile must exist before bit 0 is set, because resetSpecialization calls reset on
        // it without a null check.
        BranchProfile profile__ = (BranchProfile.create());
        Objects.requireNonNull(profile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.stringProfile = profile__;
        // Disabled so the pre-built profile records no branch hit in AOT-compiled code.
        this.stringProfile.disable();
        this.specializationState_ |= 0b1000000000;

        this.specializationState_ |= 0b10000000000;

        // Set last, so the prepared flag appears only once all pre-set bits and the profile are in
        // place.
        this.specializationState_ |= 0b1;
    }

    /**
     * Callers receive the abstract type and invoke it through the execute methods.
     */
    public static ForeignToLLVMSpecializations create() {
        return new ForeignToLLVMCachedNode();
    }

    /**
     * Acts only on a prepared node: it clears every bit, including bit 0, and resets the profile,
     * which prepareForAOT created before setting bit 0 and which is therefore non-null here.
     */
    private void resetSpecialization() {
        if ((specializationState_ & 0b1) == 0) {
            return;
        }
        specializationState_ = 0;
        this.stringProfile.reset();
    }

}
