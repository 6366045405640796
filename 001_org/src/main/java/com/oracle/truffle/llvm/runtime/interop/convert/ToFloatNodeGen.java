/*
 * Converts an operand to a float by picking a case from its runtime type: boxed Java primitives,
 * strings, or values that LLVMAsForeignLibrary reports as foreign and whose unwrapped form
 * InteropLibrary reports as a number, each handled by an inherited fromX method. The int field
 * specializationState records which cases have been seen. The three execute methods test only
 * those active cases, and on a miss they call executeAndSpecialize, which activates the matching
 * case and converts. Foreign operands first use a short chain of per-kind cached library nodes and
 * then switch for good to one entry built on the uncached foreign library. prepareForAOT activates
 * the primitive and string cases ahead of time, and the first real specialization undoes that. The
 * nested Uncached class applies the same cases with no state at all.
 */
package com.oracle.truffle.llvm.runtime.interop.convert;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Instances come only from create(), because the constructor is private; the stateless shared
 * variant comes from getUncached().
 */
@GeneratedBy(ToFloat.class)
public final class ToFloatNodeGen extends ToFloat implements GenerateAOT.Provider {

    /**
     * Gives a volatile read and a compare-and-set on fromForeign0_cache, so two threads that
     * specialize at the same time and both prepend to the chain cannot overwrite each other's
     * entry.
     */
    static final InlineSupport.ReferenceField<FromForeign0Data> FROM_FOREIGN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "fromForeign0_cache", FromForeign0Data.class);
    /**
     * One shared instance; it holds no per-node state, so any caller can use it.
     */
    private static final Uncached UNCACHED = new Uncached();
    /**
     * Resolved once and used two ways: create(operand) builds a node specialized to one receiver
     * kind, and getUncached() gives a library that works for any receiver.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> LLVM_AS_FOREIGN_LIBRARY_FACTORY = LibraryFactory.resolve(LLVMAsForeignLibrary.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_FACTORY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit layout: bit 0 is prepared-for-AOT, bits 1 to 8 are int, long, char, short, byte, float,
     * double and boolean, bit 9 is String, bit 10 is the cached foreign chain and bit 11 is the
     * uncached foreign entry. Compiled code folds this field as a constant, so it is changed only
     * on interpreter paths, after transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal private int specializationState;
    /**
     * Profile handed to fromString. It stays null until the String case is first specialized, so
     * the fast paths null-check it before use.
     */
    @CompilerDirectives.CompilationFinal private BranchProfile fromStringException;
    /**
     * Head of a linked list of FromForeign0Data, newest first. It is written through
     * FROM_FOREIGN0_CACHE_UPDATER and set to null once the uncached foreign entry replaces it.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private FromForeign0Data fromForeign0_cache;
    /**
     * Single entry used after the foreign chain reaches its limit; it holds the dispatched interop
     * node and the profile, while the foreign library is fetched uncached on each call.
     */
    @Node.Child private FromForeign1Data fromForeign1_cache;

    private ToFloatNodeGen() {
    }

    /**
     * baseType and primitiveType are not read here; the result depends on the operand alone.
     */
    @Override
    @ExplodeLoop
    public Object executeWithForeignToLLVMType(Object operand, LLVMInteropType.Structured baseType, ForeignToLLVM.ForeignToLLVMType primitiveType) {
        // Reading the state once gives every check below the same snapshot, even if another thread
        // specializes meanwhile.
        int state = specializationState;
        // Bit 0 means the node was only AOT-prepared. In the interpreter the call goes to
        // executeAndSpecialize, which clears that state and learns real cases, so the
        // pre-activated bits serve compiled code only.
        if ((CompilerDirectives.inInterpreter() && (state & 0b1) != 0)) {
            return executeAndSpecialize(operand);
        }
        // If no case bit is set, for example state 0 on a fresh node, all checks are skipped and
        // specialization follows.
        if ((state & 0b111111111110) != 0 /* is-not-exclude forceUseFallback */) {
            // Cases are tested in a fixed order, the same as in executeAndSpecialize, so an
            // operand always maps to the same case. For example, Integer 7 with bit 1 set returns
            // fromInt(7).
            if ((state & 0b10) != 0 /* is-active fromInt(int) */ && operand instanceof Integer) {
                int operandInt_ = (int) operand;
                return fromInt(operandInt_);
            }
            if ((state & 0b100) != 0 /* is-active fromLong(long) */ && operand instanceof Long) {
                long operandLong1_ = (long) operand;
                return fromLong(operandLong1_);
            }
            if ((state & 0b1000) != 0 /* is-active fromChar(char) */ && operand instanceof Character) {
                char operandChar2_ = (char) operand;
                return fromChar(operandChar2_);
            }
            if ((state & 0b10000) != 0 /* is-active fromShort(short) */ && operand instanceof Short) {
                short operandShort3_ = (short) operand;
                return fromShort(operandShort3_);
            }
            if ((state & 0b100000) != 0 /* is-active fromByte(byte) */ && operand instanceof Byte) {
                byte operandByte4_ = (byte) operand;
                return fromByte(operandByte4_);
            }
            if ((state & 0b1000000) != 0 /* is-active fromFloat(float) */ && operand instanceof Float) {
                float operandFloat5_ = (float) operand;
                return fromFloat(operandFloat5_);
            }
            if ((state & 0b10000000) != 0 /* is-active fromDouble(double) */ && operand instanceof Double) {
                double operandDouble6_ = (double) operand;
                return fromDouble(operandDouble6_);
            }
            if ((state & 0b100000000) != 0 /* is-active fromBoolean(boolean) */ && operand instanceof Boolean) {
                boolean operandBoolean7_ = (boolean) operand;
                return fromBoolean(operandBoolean7_);
            }
            // The null check on the profile covers a reader that sees bit 9 before the profile
            // field. In that case control falls through to specialization instead of passing null.
            if ((state & 0b1000000000) != 0 /* is-active fromString(String, BranchProfile) */ && operand instanceof String) {
                String operandString0_ = (String) operand;
                BranchProfile fromStringException__ = this.fromStringException;
                if (fromStringException__ != null) {
                    return fromString(operandString0_, fromStringException__);
                }
            }
            // Bit 10 and bit 11 are tested together so that a node with neither foreign case
            // active skips both blocks at once.
            if ((state & 0b110000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                if ((state & 0b10000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    FromForeign0Data s11_ = this.fromForeign0_cache;
                    while (s11_ != null) {
                        // accepts must come first, because a cached foreign library node may only
                        // be asked about receivers it was specialized for. A failing entry moves
                        // on to the next one.
                        if (s11_.foreigns.accepts(operand)
                                        && s11_.foreigns.isForeign(operand) && s11_.interop.isNumber(s11_.foreigns.asForeign(operand))) {
                            return fromForeign(operand, s11_.foreigns, s11_.interop, s11_.exception);
                        }
                        // ExplodeLoop unrolls this walk in compiled code; executeAndSpecialize
                        // never adds more than five entries.
                        s11_ = s11_.next;
                    }
                }
                if ((state & 0b100000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    FromForeign1Data s12_ = this.fromForeign1_cache;
                    if (s12_ != null) {
                        // While the uncached library runs, this node is set as the encapsulating
                        // node, so its calls are attributed to this node. The finally block
                        // restores the previous one.
                        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
                        com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
                        try {
                            // The uncached library handles any receiver, so no accepts check is
                            // needed before asking isForeign.
                            LLVMAsForeignLibrary foreigns__ = LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                            if (foreigns__.isForeign(operand) && s12_.interop.isNumber(foreigns__.asForeign(operand))) {
                                // The conversion itself runs behind a TruffleBoundary, so the
                                // uncached library path is not inlined into compiled code.
                                return fromForeign1Boundary(state, s12_, operand);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }
        }
        // No active case matched: compiled code is invalidated because the state is about to
        // change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(operand);
    }

    /**
     * Fetches the uncached foreign library again and converts with the entry's dispatched interop
     * node and profile, outside compilation.
     */
    @CompilerDirectives.TruffleBoundary
    private Object fromForeign1Boundary(int s0_, ToFloatNodeGen.FromForeign1Data s12_, Object operand) {
        LLVMAsForeignLibrary foreigns__ = LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached();
        return fromForeign(operand, foreigns__, s12_.interop, s12_.exception);
    }

    /**
     * Same dispatch as executeWithForeignToLLVMType, and baseType is not read. A change to the
     * case order must be made in all three execute methods, in executeAndSpecialize and in
     * Uncached.
     */
    @Override
    @ExplodeLoop
    public Object executeWithType(Object operand, LLVMInteropType.Structured baseType) {
        int state = specializationState;
        if ((CompilerDirectives.inInterpreter() && (state & 0b1) != 0)) {
            return executeAndSpecialize(operand);
        }
        // Bits 1 to 11 are all the case bits; bit 0 alone does not count as an active case.
        if ((state & 0b111111111110) != 0 /* is-not-exclude forceUseFallback */) {
            if ((state & 0b10) != 0 /* is-active fromInt(int) */ && operand instanceof Integer) {
                int operandInt_ = (int) operand;
                return fromInt(operandInt_);
            }
            if ((state & 0b100) != 0 /* is-active fromLong(long) */ && operand instanceof Long) {
                long operandLong1_ = (long) operand;
                return fromLong(operandLong1_);
            }
            if ((state & 0b1000) != 0 /* is-active fromChar(char) */ && operand instanceof Character) {
                char operandChar2_ = (char) operand;
                return fromChar(operandChar2_);
            }
            if ((state & 0b10000) != 0 /* is-active fromShort(short) */ && operand instanceof Short) {
                short operandShort3_ = (short) operand;
                return fromShort(operandShort3_);
            }
            if ((state & 0b100000) != 0 /* is-active fromByte(byte) */ && operand instanceof Byte) {
                byte operandByte4_ = (byte) operand;
                return fromByte(operandByte4_);
            }
            if ((state & 0b1000000) != 0 /* is-active fromFloat(float) */ && operand instanceof Float) {
                float operandFloat5_ = (float) operand;
                return fromFloat(operandFloat5_);
            }
            if ((state & 0b10000000) != 0 /* is-active fromDouble(double) */ && operand instanceof Double) {
                double operandDouble6_ = (double) operand;
                return fromDouble(operandDouble6_);
            }
            if ((state & 0b100000000) != 0 /* is-active fromBoolean(boolean) */ && operand instanceof Boolean) {
                boolean operandBoolean7_ = (boolean) operand;
                return fromBoolean(operandBoolean7_);
            }
            if ((state & 0b1000000000) != 0 /* is-active fromString(String, BranchProfile) */ && operand instanceof String) {
                String operandString0_ = (String) operand;
                BranchProfile fromStringException__ = this.fromStringException;
                if (fromStringException__ != null) {
                    return fromString(operandString0_, fromStringException__);
                }
            }
            // Chain entries are tried before the single uncached entry, but in practice only one
            // of bits 10 and 11 is set at a time.
            if ((state & 0b110000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                if ((state & 0b10000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    FromForeign0Data s11_ = this.fromForeign0_cache;
                    while (s11_ != null) {
                        if (s11_.foreigns.accepts(operand)
                                        && s11_.foreigns.isForeign(operand) && s11_.interop.isNumber(s11_.foreigns.asForeign(operand))) {
                            return fromForeign(operand, s11_.foreigns, s11_.interop, s11_.exception);
                        }
                        s11_ = s11_.next;
                    }
                }
                // Unlike a chain entry, this entry is not tied to a receiver kind, so isForeign
                // and isNumber are the only guards.
                if ((state & 0b100000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    FromForeign1Data s12_ = this.fromForeign1_cache;
                    if (s12_ != null) {
                        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
                        com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
                        try {
                            LLVMAsForeignLibrary foreigns__ = LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                            if (foreigns__.isForeign(operand) && s12_.interop.isNumber(foreigns__.asForeign(operand))) {
                                return fromForeign1BoundaryWithType(state, s12_, operand);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }
        }
        // Changing the state without this invalidation would leave compiled code testing the old
        // constant bits.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(operand);
    }

    /**
     * Boundary twin of fromForeign1Boundary for this entry point; it converts in the same way.
     */
    @CompilerDirectives.TruffleBoundary
    private Object fromForeign1BoundaryWithType(int s0_, ToFloatNodeGen.FromForeign1Data s12_, Object operand) {
        LLVMAsForeignLibrary foreigns__ = LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached();
        return fromForeign(operand, foreigns__, s12_.interop, s12_.exception);
    }

    /**
     * The operand is the only input; the same case order applies as in the other two execute
     * methods.
     */
    @Override
    @ExplodeLoop
    public Object executeWithTarget(Object operand) {
        int state = specializationState;
        if ((CompilerDirectives.inInterpreter() && (state & 0b1) != 0)) {
            return executeAndSpecialize(operand);
        }
        // A node whose bits are all clear goes straight to the invalidate-and-specialize tail
        // below.
        if ((state & 0b111111111110) != 0 /* is-not-exclude forceUseFallback */) {
            if ((state & 0b10) != 0 /* is-active fromInt(int) */ && operand instanceof Integer) {
                int operandInt_ = (int) operand;
                return fromInt(operandInt_);
            }
            if ((state & 0b100) != 0 /* is-active fromLong(long) */ && operand instanceof Long) {
                long operandLong1_ = (long) operand;
                return fromLong(operandLong1_);
            }
            if ((state & 0b1000) != 0 /* is-active fromChar(char) */ && operand instanceof Character) {
                char operandChar2_ = (char) operand;
                return fromChar(operandChar2_);
            }
            if ((state & 0b10000) != 0 /* is-active fromShort(short) */ && operand instanceof Short) {
                short operandShort3_ = (short) operand;
                return fromShort(operandShort3_);
            }
            if ((state & 0b100000) != 0 /* is-active fromByte(byte) */ && operand instanceof Byte) {
                byte operandByte4_ = (byte) operand;
                return fromByte(operandByte4_);
            }
            if ((state & 0b1000000) != 0 /* is-active fromFloat(float) */ && operand instanceof Float) {
                float operandFloat5_ = (float) operand;
                return fromFloat(operandFloat5_);
            }
            if ((state & 0b10000000) != 0 /* is-active fromDouble(double) */ && operand instanceof Double) {
                double operandDouble6_ = (double) operand;
                return fromDouble(operandDouble6_);
            }
            if ((state & 0b100000000) != 0 /* is-active fromBoolean(boolean) */ && operand instanceof Boolean) {
                boolean operandBoolean7_ = (boolean) operand;
                return fromBoolean(operandBoolean7_);
            }
            // A String is converted only after the profile is published; until then control falls
            // through to specialization.
            if ((state & 0b1000000000) != 0 /* is-active fromString(String, BranchProfile) */ && operand instanceof String) {
                String operandString0_ = (String) operand;
                BranchProfile fromStringException__ = this.fromStringException;
                if (fromStringException__ != null) {
                    return fromString(operandString0_, fromStringException__);
                }
            }
            if ((state & 0b110000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                // Walk of the cached chain, newest entry first. The first entry that accepts the
                // operand and sees a foreign number does the conversion.
                if ((state & 0b10000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    FromForeign0Data s11_ = this.fromForeign0_cache;
                    while (s11_ != null) {
                        if (s11_.foreigns.accepts(operand)
                                        && s11_.foreigns.isForeign(operand) && s11_.interop.isNumber(s11_.foreigns.asForeign(operand))) {
                            return fromForeign(operand, s11_.foreigns, s11_.interop, s11_.exception);
                        }
                        s11_ = s11_.next;
                    }
                }
                if ((state & 0b100000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    FromForeign1Data s12_ = this.fromForeign1_cache;
                    if (s12_ != null) {
                        // Encapsulating node swap, as in the other execute methods; it must be
                        // restored even if the library throws.
                        com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
                        com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
                        try {
                            LLVMAsForeignLibrary foreigns__ = LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                            if (foreigns__.isForeign(operand) && s12_.interop.isNumber(foreigns__.asForeign(operand))) {
                                return fromForeign1BoundaryWithTarget(state, s12_, operand);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }
        }
        // Reached for a new primitive type, the first String, or a foreign kind that no cached
        // entry accepts.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(operand);
    }

    /**
     * Boundary twin used by executeWithTarget; it builds no state.
     */
    @CompilerDirectives.TruffleBoundary
    private Object fromForeign1BoundaryWithTarget(int s0_, ToFloatNodeGen.FromForeign1Data s12_, Object operand) {
        LLVMAsForeignLibrary foreigns__ = LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached();
        return fromForeign(operand, foreigns__, s12_.interop, s12_.exception);
    }

    /**
     * Activates the first case that fits the operand, writes the new state and converts. It
     * returns a float and throws UnsupportedSpecializationException when no case fits.
     */
    private float executeAndSpecialize(Object operand) {
        int state = specializationState;
        // After AOT preparation every bit is cleared first, so real use starts from state 0. State
        // is then read again because resetAOT_ wrote it.
        if ((state & 0b1) != 0 /* is-prepared-for-aot */) {
            resetAOT_();
            state = specializationState;
        }
        // Each primitive branch ORs its bit into the state before converting, so the next
        // fast-path call finds the case active. For example, a first call with Long 5L on state 0
        // stores 0b100 and returns fromLong(5).
        if (operand instanceof Integer) {
            int operandInt_ = (int) operand;
            state = state | 0b10 /* add-active fromInt(int) */;
            this.specializationState = state;
            return fromInt(operandInt_);
        }
        if (operand instanceof Long) {
            long operandLong1_ = (long) operand;
            state = state | 0b100 /* add-active fromLong(long) */;
            this.specializationState = state;
            return fromLong(operandLong1_);
        }
        if (operand instanceof Character) {
            char operandChar2_ = (char) operand;
            state = state | 0b1000 /* add-active fromChar(char) */;
            this.specializationState = state;
            return fromChar(operandChar2_);
        }
        if (operand instanceof Short) {
            short operandShort3_ = (short) operand;
            state = state | 0b10000 /* add-active fromShort(short) */;
            this.specializationState = state;
            return fromShort(operandShort3_);
        }
        if (operand instanceof Byte) {
            byte operandByte4_ = (byte) operand;
            state = state | 0b100000 /* add-active fromByte(byte) */;
            this.specializationState = state;
            return fromByte(operandByte4_);
        }
        if (operand instanceof Float) {
            float operandFloat5_ = (float) operand;
            state = state | 0b1000000 /* add-active fromFloat(float) */;
            this.specializationState = state;
            return fromFloat(operandFloat5_);
        }
        if (operand instanceof Double) {
            double operandDouble6_ = (double) operand;
            state = state | 0b10000000 /* add-active fromDouble(double) */;
            this.specializationState = state;
            return fromDouble(operandDouble6_);
        }
        if (operand instanceof Boolean) {
            boolean operandBoolean7_ = (boolean) operand;
            state = state | 0b100000000 /* add-active fromBoolean(boolean) */;
            this.specializationState = state;
            return fromBoolean(operandBoolean7_);
        }
        // A new profile is created for each String specialization.
        if (operand instanceof String) {
            String operandString0_ = (String) operand;
            BranchProfile fromStringException__ = (BranchProfile.create());
            Objects.requireNonNull(fromStringException__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // The fence makes the fully built profile visible before the field that points to it.
            // The field is written before bit 9, so a reader that sees the bit can find the
            // profile.
            VarHandle.storeStoreFence();
            this.fromStringException = fromStringException__;
            state = state | 0b1000000000 /* add-active fromString(String, BranchProfile) */;
            this.specializationState = state;
            return fromString(operandString0_, fromStringException__);
        }
        // New chain entries are made only while bit 11 is clear. Once the uncached entry is
        // installed, foreign operands go straight to the block below.
        if ((state & 0b100000000000) == 0 /* is-not-active uncached fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
            // Retry loop: each pass rescans the current chain and repeats only when publishing a
            // new entry loses a race.
            while (true) {
                int count3_ = 0;
                // The volatile read pairs with the compare-and-set below, so the scan sees entries
                // published by other threads.
                FromForeign0Data s11_ = FROM_FOREIGN0_CACHE_UPDATER.getVolatile(this);
                // The head read here is the expected value for the compare-and-set and becomes the
                // next link of any new entry.
                FromForeign0Data s11_original = s11_;
                // Counts the entries scanned. A matching entry, perhaps added by another thread,
                // is reused instead of adding a duplicate.
                while (s11_ != null) {
                    if (s11_.foreigns.accepts(operand)
                                    && s11_.foreigns.isForeign(operand) && s11_.interop.isNumber(s11_.foreigns.asForeign(operand))) {
                        break;
                    }
                    s11_ = s11_.next;
                    count3_++;
                }
                if (s11_ == null) {
                    {
                        // Builds a foreign library node specialized to this operand's receiver
                        // kind.
                        LLVMAsForeignLibrary foreigns__ = super.insert((LLVM_AS_FOREIGN_LIBRARY_FACTORY.create(operand)));
                        if (foreigns__.isForeign(operand)) {
                            {
                                // The dispatched interop node can itself specialize to up to three
                                // receiver kinds before it goes generic.
                                InteropLibrary interop__ = super.insert((INTEROP_LIBRARY_FACTORY.createDispatched(3)));
                                if (interop__.isNumber(foreigns__.asForeign(operand))) {
                                    // At most five entries. With five already present (count3_ is
                                    // 5) nothing is added, s11_ stays null, and the operand falls
                                    // through to the uncached path that replaces the chain.
                                    if (count3_ < (5)) {
                                        // The new entry is prepended: its next is the head read
                                        // above, so older entries stay reachable.
                                        s11_ = super.insert(new FromForeign0Data(s11_original));
                                        Objects.requireNonNull(s11_.insert(foreigns__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s11_.foreigns = (foreigns__);
                                        Objects.requireNonNull(s11_.insert(interop__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s11_.interop = (interop__);
                                        BranchProfile fromForeignException__ = (BranchProfile.create());
                                        Objects.requireNonNull(fromForeignException__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s11_.exception = (fromForeignException__);
                                        // Publishes the entry only if the head is still the one
                                        // read. Otherwise another thread changed the chain, and
                                        // the loop scans again so the other entry can match.
                                        if (!FROM_FOREIGN0_CACHE_UPDATER.compareAndSet(this, s11_original, s11_)) {
                                            // the cache list was changed concurrently; search it again
                                            continue;
                                        }
                                        // Bit 10 is set only after the entry is visible in the
                                        // chain.
                                        state = state | 0b10000000000 /* add-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */;
                                        this.specializationState = state;
                                    }
                                }
                            }
                        }
                    }
                }
                // A matched or newly added entry converts the operand with its own library nodes
                // and profile.
                if (s11_ != null) {
                    return fromForeign(operand, s11_.foreigns, s11_.interop, s11_.exception);
                }
                // No entry: either the operand is not a foreign number or the chain is full; both
                // continue below.
                break;
            }
        }
        {
            // Uncached foreign path: it checks the operand again with the uncached library, so
            // non-foreign values and non-numbers still reach the exception.
            LLVMAsForeignLibrary foreigns__1 = null;
            com.oracle.truffle.api.nodes.EncapsulatingNodeReference encapsulating_ = com.oracle.truffle.api.nodes.EncapsulatingNodeReference.getCurrent();
            com.oracle.truffle.api.nodes.Node prev_ = encapsulating_.set(this);
            try {
                // The uncached library answers for any receiver, so one entry covers every foreign
                // kind from now on.
                foreigns__1 = LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                if (foreigns__1.isForeign(operand)) {
                    {
                        // A fresh dispatched interop node is created here, not reused from the
                        // chain, because the chain is about to be dropped.
                        InteropLibrary interop__1 = super.insert((INTEROP_LIBRARY_FACTORY.createDispatched(3)));
                        if (interop__1.isNumber(foreigns__1.asForeign(operand))) {
                            FromForeign1Data s12_ = super.insert(new FromForeign1Data());
                            Objects.requireNonNull(s12_.insert(interop__1), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s12_.interop = (interop__1);
                            BranchProfile fromForeignException__1 = (BranchProfile.create());
                            Objects.requireNonNull(fromForeignException__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s12_.exception = (fromForeignException__1);
                            // Fence so the filled entry is visible before fromForeign1_cache
                            // points to it.
                            VarHandle.storeStoreFence();
                            // Installs the single entry, then drops the chain so its nodes are no
                            // longer referenced from this node.
                            this.fromForeign1_cache = s12_;
                            this.fromForeign0_cache = null;
                            // The mask 0xfffffbff clears bit 10 and the OR sets bit 11. Fast paths
                            // stop walking the dropped chain, and later specializations skip the
                            // chain branch.
                            state = (state & 0xfffffbff /* remove-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) | 0b100000000000 /* add-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */;
                            this.specializationState = state;
                            return fromForeign(operand, foreigns__1, interop__1, fromForeignException__1);
                        }
                    }
                }
            } finally {
                encapsulating_.set(prev_);
            }
        }
        // No case fits, for example a foreign value whose unwrapped form is not a number.
        throw new UnsupportedSpecializationException(this, null, operand);
    }

    /**
     * With an adoptable node the AST lock must be held, as the assertion checks. It activates
     * every case that needs no operand-specific library, so AOT-compiled code covers them.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        // Calling it twice changes nothing, because bit 0 is already set.
        if ((specializationState & 0b1) != 0 /* is-prepared-for-aot */) {
            return;
        }
        // Primitive cases are switched on without an operand having been seen; their conversions
        // need no cached state.
        this.specializationState |= 0b10 /* add-active fromInt(int) */;
        this.specializationState |= 0b100 /* add-active fromLong(long) */;
        this.specializationState |= 0b1000 /* add-active fromChar(char) */;
        this.specializationState |= 0b10000 /* add-active fromShort(short) */;
        this.specializationState |= 0b100000 /* add-active fromByte(byte) */;
        this.specializationState |= 0b1000000 /* add-active fromFloat(float) */;
        this.specializationState |= 0b10000000 /* add-active fromDouble(double) */;
        this.specializationState |= 0b100000000 /* add-active fromBoolean(boolean) */;
        // The String case needs its profile in place before bit 9 is set, as on the normal path.
        BranchProfile fromStringException__ = (BranchProfile.create());
        Objects.requireNonNull(fromStringException__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.fromStringException = fromStringException__;
        // The profile is disabled for the AOT state; resetAOT_ resets it once real specialization
        // begins.
        this.fromStringException.disable();
        // The foreign cases are not activated here, so in AOT code a foreign operand still leads
        // to specialization.
        this.specializationState |= 0b1000000000 /* add-active fromString(String, BranchProfile) */;
        int state = specializationState;
        // Bit 0 is set last, after all the case bits.
        state = state | 0b1 /* add-prepared-for-aot */;
        this.specializationState = state;
    }

    /**
     * Undoes AOT preparation: every bit is cleared, so each case is learned again from real
     * operands.
     */
    private void resetAOT_() {
        int state = specializationState;
        if ((state & 0b1) == 0 /* is-not-prepared-for-aot */) {
            return;
        }
        this.specializationState = 0;
        // The profile object is kept but reset. With bit 9 cleared, the next String specialization
        // stores a new profile anyway.
        this.fromStringException.reset();
    }

    /**
     * Builds the exception outside compilation; Uncached throws what it returns.
     */
    @CompilerDirectives.TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode_, Object operand) {
        return new UnsupportedSpecializationException(thisNode_, null, operand);
    }

    /**
     * Each new node starts with state 0, so its first call on any path specializes.
     */
    @NeverDefault
    public static ToFloat create() {
        return new ToFloatNodeGen();
    }

    /**
     * Returns the shared instance, which keeps no per-call-site state.
     */
    @NeverDefault
    public static ToFloat getUncached() {
        return UNCACHED;
    }

    /**
     * One chain link: a foreign library node bound to one receiver kind, an interop node and a
     * profile. DenyReplace keeps the node from being replaced.
     */
    @GeneratedBy(ToFloat.class)
    @DenyReplace
    private static final class FromForeign0Data extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Older entry, or null at the end of the chain.
         */
        @Node.Child FromForeign0Data next;
        @Node.Child LLVMAsForeignLibrary foreigns;
        @Node.Child InteropLibrary interop;
        @CompilerDirectives.CompilationFinal BranchProfile exception;

        FromForeign0Data(FromForeign0Data next) {
            this.next = next;
        }

    }

    /**
     * Entry for the uncached foreign case: it holds no foreign library node, since the uncached
     * one is fetched on each call.
     */
    @GeneratedBy(ToFloat.class)
    @DenyReplace
    private static final class FromForeign1Data extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child InteropLibrary interop;
        @CompilerDirectives.CompilationFinal BranchProfile exception;

        FromForeign1Data() {
        }

    }

    /**
     * Stateless variant: each call tests the cases in the same order using uncached libraries and
     * uncached profiles. UnadoptableNode lets one instance serve many callers without a parent.
     */
    @GeneratedBy(ToFloat.class)
    @DenyReplace
    private static final class Uncached extends ToFloat implements UnadoptableNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeWithForeignToLLVMType(Object operand, LLVMInteropType.Structured baseType, ForeignToLLVM.ForeignToLLVMType primitiveType) {
            // No bits are consulted; every call runs the full chain of type tests.
            if (operand instanceof Integer) {
                int operandInt_ = (int) operand;
                return fromInt(operandInt_);
            }
            if (operand instanceof Long) {
                long operandLong1_ = (long) operand;
                return fromLong(operandLong1_);
            }
            if (operand instanceof Character) {
                char operandChar2_ = (char) operand;
                return fromChar(operandChar2_);
            }
            if (operand instanceof Short) {
                short operandShort3_ = (short) operand;
                return fromShort(operandShort3_);
            }
            if (operand instanceof Byte) {
                byte operandByte4_ = (byte) operand;
                return fromByte(operandByte4_);
            }
            if (operand instanceof Float) {
                float operandFloat5_ = (float) operand;
                return fromFloat(operandFloat5_);
            }
            if (operand instanceof Double) {
                double operandDouble6_ = (double) operand;
                return fromDouble(operandDouble6_);
            }
            if (operand instanceof Boolean) {
                boolean operandBoolean7_ = (boolean) operand;
                return fromBoolean(operandBoolean7_);
            }
            if (operand instanceof String) {
                String operandString0_1 = (String) operand;
                // An uncached profile stands in for the per-node profile, since this variant
                // stores nothing.
                return fromString(operandString0_1, BranchProfile.getUncached());
            }
            // getUncached(operand) gives a library suited to this operand; it is looked up again
            // for asForeign and for the conversion call.
            if (LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached(operand).isForeign(operand) && INTEROP_LIBRARY_FACTORY.getUncached().isNumber(LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached(operand).asForeign(operand))) {
                return fromForeign(operand, LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached(operand), INTEROP_LIBRARY_FACTORY.getUncached(), BranchProfile.getUncached());
            }
            // Same failure as the cached node when no case fits.
            throw (newUnsupportedSpecializationException(this, operand));
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeWithType(Object operand, LLVMInteropType.Structured baseType) {
            // Same cases and order as executeWithForeignToLLVMType above; baseType is not read.
            if (operand instanceof Integer) {
                int operandInt_ = (int) operand;
                return fromInt(operandInt_);
            }
            if (operand instanceof Long) {
                long operandLong1_ = (long) operand;
                return fromLong(operandLong1_);
            }
            if (operand instanceof Character) {
                char operandChar2_ = (char) operand;
                return fromChar(operandChar2_);
            }
            if (operand instanceof Short) {
                short operandShort3_ = (short) operand;
                return fromShort(operandShort3_);
            }
            if (operand instanceof Byte) {
                byte operandByte4_ = (byte) operand;
                return fromByte(operandByte4_);
            }
            if (operand instanceof Float) {
                float operandFloat5_ = (float) operand;
                return fromFloat(operandFloat5_);
            }
            if (operand instanceof Double) {
                double operandDouble6_ = (double) operand;
                return fromDouble(operandDouble6_);
            }
            if (operand instanceof Boolean) {
                boolean operandBoolean7_ = (boolean) operand;
                return fromBoolean(operandBoolean7_);
            }
            if (operand instanceof String) {
                String operandString0_1 = (String) operand;
                return fromString(operandString0_1, BranchProfile.getUncached());
            }
            // The foreign case is tried last, after all primitive and String tests fail.
            if (LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached(operand).isForeign(operand) && INTEROP_LIBRARY_FACTORY.getUncached().isNumber(LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached(operand).asForeign(operand))) {
                return fromForeign(operand, LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached(operand), INTEROP_LIBRARY_FACTORY.getUncached(), BranchProfile.getUncached());
            }
            throw (newUnsupportedSpecializationException(this, operand));
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeWithTarget(Object operand) {
            // Same cases and order as the other two uncached methods.
            if (operand instanceof Integer) {
                int operandInt_ = (int) operand;
                return fromInt(operandInt_);
            }
            if (operand instanceof Long) {
                long operandLong1_ = (long) operand;
                return fromLong(operandLong1_);
            }
            if (operand instanceof Character) {
                char operandChar2_ = (char) operand;
                return fromChar(operandChar2_);
            }
            if (operand instanceof Short) {
                short operandShort3_ = (short) operand;
                return fromShort(operandShort3_);
            }
            if (operand instanceof Byte) {
                byte operandByte4_ = (byte) operand;
                return fromByte(operandByte4_);
            }
            if (operand instanceof Float) {
                float operandFloat5_ = (float) operand;
                return fromFloat(operandFloat5_);
            }
            if (operand instanceof Double) {
                double operandDouble6_ = (double) operand;
                return fromDouble(operandDouble6_);
            }
            if (operand instanceof Boolean) {
                boolean operandBoolean7_ = (boolean) operand;
                return fromBoolean(operandBoolean7_);
            }
            if (operand instanceof String) {
                String operandString0_1 = (String) operand;
                return fromString(operandString0_1, BranchProfile.getUncached());
            }
            // The foreign guard asks isForeign before asForeign, so asForeign runs only for values
            // the library reports as foreign.
            if (LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached(operand).isForeign(operand) && INTEROP_LIBRARY_FACTORY.getUncached().isNumber(LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached(operand).asForeign(operand))) {
                return fromForeign(operand, LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached(operand), INTEROP_LIBRARY_FACTORY.getUncached(), BranchProfile.getUncached());
            }
            // Reached when the operand is neither a boxed primitive, a String, nor a foreign
            // number.
            throw (newUnsupportedSpecializationException(this, operand));
        }

    }
}
