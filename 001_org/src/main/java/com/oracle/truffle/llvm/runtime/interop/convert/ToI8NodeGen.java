/*
 * Converts an incoming value to an 8-bit result for the LLVM interop layer by picking, per value
 * type, one of the conversion routines inherited from ToI8 (fromInt, fromChar, fromLong,
 * fromShort, fromByte, fromFloat, fromDouble, fromBoolean, fromString, fromForeign) and recording
 * the types already seen as bits in stateBits. The three execute entry points share one fast path
 * that only tries routines whose bit is set. A miss transfers to the interpreter and calls
 * executeAndSpecialize, which sets the matching bit and builds any cache before converting.
 * Foreign numbers first go through a chain of at most five per-receiver-type library caches; once
 * a value does not fit, the chain is replaced by a single case that uses the uncached foreign
 * library. prepareForAOT pre-activates the primitive and String routines, resetAOT undoes that on
 * the first interpreter run, and the nested Uncached class applies the same type order with no
 * state.
 */
package com.oracle.truffle.llvm.runtime.interop.convert;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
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
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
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

@GeneratedBy(ToI8.class)
@SuppressWarnings("unused")
public final class ToI8NodeGen extends ToI8 implements GenerateAOT.Provider {

    /**
     * Atomic handle on fromForeign0_cache: executeAndSpecialize reads the head with getVolatile
     * and installs a new head with compareAndSet, so two threads specializing at once cannot both
     * install a head built from the same old chain.
     */
    static final InlineSupport.ReferenceField<FromForeign0Data> FROM_FOREIGN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "fromForeign0_cache", FromForeign0Data.class);
    /**
     * Single shared instance returned by getUncached; it holds no per-call state.
     */
    private static final Uncached UNCACHED = new Uncached();
    /**
     * Resolved once per class; create(receiver) yields a library specialized for that receiver's
     * type, while getUncached() gives one that handles any receiver.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> LLVM_AS_FOREIGN_LIBRARY = LibraryFactory.resolve(LLVMAsForeignLibrary.class);
    /**
     * createDispatched(3) on this factory builds an interop library that handles up to three
     * receiver types on its own before going generic.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0 marks AOT preparation, bits 1 to 8 the int, char, long, short, byte, float, double and
     * boolean routines in that order, bit 9 the String routine, bit 10 the per-type foreign chain
     * and bit 11 the uncached-library foreign case. Example: after one Integer and then one String
     * it holds 0b1000000010. Bits are only added, except that bit 10 is cleared when bit 11 is set
     * and resetAOT zeroes the whole set.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;
    /**
     * Profile passed to fromString; it stays null until the first String is specialized, and the
     * fast path checks for null before using it.
     */
    @CompilerDirectives.CompilationFinal private BranchProfile fromStringException;
    /**
     * Head of the linked chain of per-type foreign caches, newest first; written only through
     * FROM_FOREIGN0_CACHE_UPDATER, or set to null when the uncached foreign case takes over.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private FromForeign0Data fromForeign0_cache;
    /**
     * Stored once, when the uncached foreign case is activated; holds the dispatched interop
     * library and profile for that case.
     */
    @Node.Child private FromForeign1Data fromForeign1_cache;

    private ToI8NodeGen() {
    }

    /**
     * Both type arguments are ignored; only therest picks the routine. Checks run in a fixed order
     * (Integer, Character, Long, Short, Byte, Float, Double, Boolean, String, foreign) and each
     * also needs its state bit, so compiled code keeps only branches for types already seen. The
     * byte from the chosen routine comes back boxed as Object.
     */
    @ExplodeLoop
    @Override
    public Object executeWithForeignToLLVMType(Object therest, LLVMInteropType.Structured structuredTherest, ForeignToLLVM.ForeignToLLVMType foreignTherest) {
        int s0_ = this.stateBits;
        // In the interpreter, an AOT-prepared node goes straight to executeAndSpecialize, which
        // drops the pre-activated state and respecializes from real values; compiled code keeps
        // using the prepared bits.
        if ((CompilerDirectives.inInterpreter() && (s0_ & 0b1) != 0 /* is-active AOT-prepared */)) {
            return executeAndSpecialize(therest);
        }
        // Mask 0b111111111110 covers bits 1 to 11; on a fresh node none is set, so the whole chain
        // is skipped and the value goes to specialization.
        if (((s0_ & 0b111111111110)) != 0 /* is-active fromInt(int) || fromChar(char) || fromLong(long) || fromShort(short) || fromByte(byte) || fromFloat(float) || fromDouble(double) || fromBoolean(boolean) || fromString(String, BranchProfile) || fromForeign0(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) || fromForeign1(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
            if ((s0_ & 0b010) != 0 /* is-active fromInt(int) */ && therest instanceof Integer) {
                int therestInt_ = (int) therest;
                return fromInt(therestInt_);
            }
            if ((s0_ & 0b100) != 0 /* is-active fromChar(char) */ && therest instanceof Character) {
                char therestChar_ = (char) therest;
                return fromChar(therestChar_);
            }
            if ((s0_ & 0b1000) != 0 /* is-active fromLong(long) */ && therest instanceof Long) {
                long therestLong_ = (long) therest;
                return fromLong(therestLong_);
            }
            if ((s0_ & 0b10000) != 0 /* is-active fromShort(short) */ && therest instanceof Short) {
                short therestShort_ = (short) therest;
                return fromShort(therestShort_);
            }
            if ((s0_ & 0b100000) != 0 /* is-active fromByte(byte) */ && therest instanceof Byte) {
                byte therestByte_ = (byte) therest;
                return fromByte(therestByte_);
            }
            if ((s0_ & 0b1000000) != 0 /* is-active fromFloat(float) */ && therest instanceof Float) {
                float therestFloat_ = (float) therest;
                return fromFloat(therestFloat_);
            }
            if ((s0_ & 0b10000000) != 0 /* is-active fromDouble(double) */ && therest instanceof Double) {
                double therestDouble_ = (double) therest;
                return fromDouble(therestDouble_);
            }
            if ((s0_ & 0b100000000) != 0 /* is-active fromBoolean(boolean) */ && therest instanceof Boolean) {
                boolean therestBoolean_ = (boolean) therest;
                return fromBoolean(therestBoolean_);
            }
            if ((s0_ & 0b1000000000) != 0 /* is-active fromString(String, BranchProfile) */ && therest instanceof String) {
                String therestString_ = (String) therest;
                // If the profile is still null, the String falls through to the slow path instead
                // of passing null to fromString.
                BranchProfile exceptionProfile__ = this.fromStringException;
                if (exceptionProfile__ != null) {
                    return fromString(therestString_, exceptionProfile__);
                }
            }
            if ((s0_ & 0b110000000000) != 0 /* is-active fromForeign0(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) || fromForeign1(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                if ((s0_ & 0b10000000000) != 0 /* is-active fromForeign0(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    // Walks the chain newest first; an entry matches only if its library accepts
                    // this receiver, sees it as foreign, and interop reports the unwrapped value
                    // as a number. @ExplodeLoop unrolls this walk in compiled code, and the
                    // five-entry limit keeps it short.
                    for (FromForeign0Data s2_ = this.fromForeign0_cache; s2_ != null; s2_ = s2_.next) {
                        if ((s2_.foreigns.accepts(therest)) && (s2_.foreigns.isForeign(therest)) && (s2_.interop.isNumber(s2_.foreigns.asForeign(therest)))) {
                            return fromForeign(therest, s2_.foreigns, s2_.interop, s2_.exception);
                        }
                    }
                }
                // The uncached-library case has no per-type guard, so it is tried last and catches
                // any foreign number the chain did not match.
                if ((s0_ & 0b100000000000) != 0 /* is-active fromForeign1(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    FromForeign1Data s3_ = this.fromForeign1_cache;
                    if (s3_ != null) {
                        // This node is made the current encapsulating node while the uncached
                        // library runs, so calls that need a location see this node; the finally
                        // block restores the previous one even if a check throws.
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            LLVMAsForeignLibrary foreigns__ = ToI8NodeGen.LLVM_AS_FOREIGN_LIBRARY.getUncached();
                            if ((foreigns__.isForeign(therest)) && (s3_.interop.isNumber(foreigns__.asForeign(therest)))) {
                                // The conversion runs in a boundary method, keeping the uncached
                                // library work out of the compiled path.
                                return fromForeign1BoundaryWithForeignType(s0_, s3_, therest);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }
        }
        // No active routine matched: compiled code built for the current state is invalidated
        // before executeAndSpecialize changes that state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(therest);
    }

    /**
     * Runs fromForeign for the uncached foreign case outside compiled code, fetching the uncached
     * foreign library again; the caller has already checked that the value is a foreign number.
     */
    @TruffleBoundary
    private Object fromForeign1BoundaryWithForeignType(int s0_, FromForeign1Data s3_, Object therest) {
        LLVMAsForeignLibrary foreigns__ = ToI8NodeGen.LLVM_AS_FOREIGN_LIBRARY.getUncached();
        return fromForeign(therest, foreigns__, s3_.interop, s3_.exception);
    }

    /**
     * Same guarded dispatch as executeWithForeignToLLVMType, sharing stateBits and caches; the
     * structured type argument is ignored and the foreign case ends in its own boundary method.
     */
    @ExplodeLoop
    @Override
    public Object executeWithType(Object therest, LLVMInteropType.Structured structuredTherest) {
        int s0_ = this.stateBits;
        // Prepared nodes respecialize on their first interpreter run, exactly as in the other
        // entry points.
        if ((CompilerDirectives.inInterpreter() && (s0_ & 0b1) != 0 /* is-active AOT-prepared */)) {
            return executeAndSpecialize(therest);
        }
        if (((s0_ & 0b111111111110)) != 0 /* is-active fromInt(int) || fromChar(char) || fromLong(long) || fromShort(short) || fromByte(byte) || fromFloat(float) || fromDouble(double) || fromBoolean(boolean) || fromString(String, BranchProfile) || fromForeign0(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) || fromForeign1(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
            if ((s0_ & 0b010) != 0 /* is-active fromInt(int) */ && therest instanceof Integer) {
                int therestInt_ = (int) therest;
                return fromInt(therestInt_);
            }
            if ((s0_ & 0b100) != 0 /* is-active fromChar(char) */ && therest instanceof Character) {
                char therestChar_ = (char) therest;
                return fromChar(therestChar_);
            }
            if ((s0_ & 0b1000) != 0 /* is-active fromLong(long) */ && therest instanceof Long) {
                long therestLong_ = (long) therest;
                return fromLong(therestLong_);
            }
            if ((s0_ & 0b10000) != 0 /* is-active fromShort(short) */ && therest instanceof Short) {
                short therestShort_ = (short) therest;
                return fromShort(therestShort_);
            }
            if ((s0_ & 0b100000) != 0 /* is-active fromByte(byte) */ && therest instanceof Byte) {
                byte therestByte_ = (byte) therest;
                return fromByte(therestByte_);
            }
            if ((s0_ & 0b1000000) != 0 /* is-active fromFloat(float) */ && therest instanceof Float) {
                float therestFloat_ = (float) therest;
                return fromFloat(therestFloat_);
            }
            if ((s0_ & 0b10000000) != 0 /* is-active fromDouble(double) */ && therest instanceof Double) {
                double therestDouble_ = (double) therest;
                return fromDouble(therestDouble_);
            }
            if ((s0_ & 0b100000000) != 0 /* is-active fromBoolean(boolean) */ && therest instanceof Boolean) {
                boolean therestBoolean_ = (boolean) therest;
                return fromBoolean(therestBoolean_);
            }
            if ((s0_ & 0b1000000000) != 0 /* is-active fromString(String, BranchProfile) */ && therest instanceof String) {
                String therestString_ = (String) therest;
                BranchProfile exceptionProfile__ = this.fromStringException;
                if (exceptionProfile__ != null) {
                    return fromString(therestString_, exceptionProfile__);
                }
            }
            if ((s0_ & 0b110000000000) != 0 /* is-active fromForeign0(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) || fromForeign1(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                if ((s0_ & 0b10000000000) != 0 /* is-active fromForeign0(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    // Same chain walk as above; a match reuses that entry's libraries and profile.
                    for (FromForeign0Data s2_ = this.fromForeign0_cache; s2_ != null; s2_ = s2_.next) {
                        if ((s2_.foreigns.accepts(therest)) && (s2_.foreigns.isForeign(therest)) && (s2_.interop.isNumber(s2_.foreigns.asForeign(therest)))) {
                            return fromForeign(therest, s2_.foreigns, s2_.interop, s2_.exception);
                        }
                    }
                }
                // Reached when the chain found no match or has been dropped; any foreign number is
                // accepted here.
                if ((s0_ & 0b100000000000) != 0 /* is-active fromForeign1(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    FromForeign1Data s3_ = this.fromForeign1_cache;
                    if (s3_ != null) {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            LLVMAsForeignLibrary foreigns__ = ToI8NodeGen.LLVM_AS_FOREIGN_LIBRARY.getUncached();
                            if ((foreigns__.isForeign(therest)) && (s3_.interop.isNumber(foreigns__.asForeign(therest)))) {
                                return fromForeign1BoundaryWithType(s0_, s3_, therest);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }
        }
        // Miss path: invalidate, then specialize and convert in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(therest);
    }

    /**
     * Boundary twin of fromForeign1BoundaryWithForeignType for the executeWithType path.
     */
    @TruffleBoundary
    private Object fromForeign1BoundaryWithType(int s0_, FromForeign1Data s3_, Object therest) {
        LLVMAsForeignLibrary foreigns__ = ToI8NodeGen.LLVM_AS_FOREIGN_LIBRARY.getUncached();
        return fromForeign(therest, foreigns__, s3_.interop, s3_.exception);
    }

    /**
     * Entry point taking only the value; because all three entry points share stateBits and
     * caches, a type specialized through one of them takes the fast path in the others too.
     */
    @ExplodeLoop
    @Override
    public Object executeWithTarget(Object therest) {
        int s0_ = this.stateBits;
        // Same AOT check as the other entry points: the prepared state is only trusted in compiled
        // code.
        if ((CompilerDirectives.inInterpreter() && (s0_ & 0b1) != 0 /* is-active AOT-prepared */)) {
            return executeAndSpecialize(therest);
        }
        if (((s0_ & 0b111111111110)) != 0 /* is-active fromInt(int) || fromChar(char) || fromLong(long) || fromShort(short) || fromByte(byte) || fromFloat(float) || fromDouble(double) || fromBoolean(boolean) || fromString(String, BranchProfile) || fromForeign0(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) || fromForeign1(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
            if ((s0_ & 0b010) != 0 /* is-active fromInt(int) */ && therest instanceof Integer) {
                int therestInt_ = (int) therest;
                return fromInt(therestInt_);
            }
            if ((s0_ & 0b100) != 0 /* is-active fromChar(char) */ && therest instanceof Character) {
                char therestChar_ = (char) therest;
                return fromChar(therestChar_);
            }
            if ((s0_ & 0b1000) != 0 /* is-active fromLong(long) */ && therest instanceof Long) {
                long therestLong_ = (long) therest;
                return fromLong(therestLong_);
            }
            if ((s0_ & 0b10000) != 0 /* is-active fromShort(short) */ && therest instanceof Short) {
                short therestShort_ = (short) therest;
                return fromShort(therestShort_);
            }
            if ((s0_ & 0b100000) != 0 /* is-active fromByte(byte) */ && therest instanceof Byte) {
                byte therestByte_ = (byte) therest;
                return fromByte(therestByte_);
            }
            if ((s0_ & 0b1000000) != 0 /* is-active fromFloat(float) */ && therest instanceof Float) {
                float therestFloat_ = (float) therest;
                return fromFloat(therestFloat_);
            }
            if ((s0_ & 0b10000000) != 0 /* is-active fromDouble(double) */ && therest instanceof Double) {
                double therestDouble_ = (double) therest;
                return fromDouble(therestDouble_);
            }
            if ((s0_ & 0b100000000) != 0 /* is-active fromBoolean(boolean) */ && therest instanceof Boolean) {
                boolean therestBoolean_ = (boolean) therest;
                return fromBoolean(therestBoolean_);
            }
            // String needs both its bit and a published profile.
            if ((s0_ & 0b1000000000) != 0 /* is-active fromString(String, BranchProfile) */ && therest instanceof String) {
                String therestString_ = (String) therest;
                BranchProfile exceptionProfile__ = this.fromStringException;
                if (exceptionProfile__ != null) {
                    return fromString(therestString_, exceptionProfile__);
                }
            }
            if ((s0_ & 0b110000000000) != 0 /* is-active fromForeign0(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) || fromForeign1(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                if ((s0_ & 0b10000000000) != 0 /* is-active fromForeign0(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    // Chain entries are tried newest first.
                    for (FromForeign0Data s2_ = this.fromForeign0_cache; s2_ != null; s2_ = s2_.next) {
                        if ((s2_.foreigns.accepts(therest)) && (s2_.foreigns.isForeign(therest)) && (s2_.interop.isNumber(s2_.foreigns.asForeign(therest)))) {
                            return fromForeign(therest, s2_.foreigns, s2_.interop, s2_.exception);
                        }
                    }
                }
                if ((s0_ & 0b100000000000) != 0 /* is-active fromForeign1(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    // Null until the uncached foreign case has been set up by
                    // executeAndSpecialize.
                    FromForeign1Data s3_ = this.fromForeign1_cache;
                    if (s3_ != null) {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            LLVMAsForeignLibrary foreigns__ = ToI8NodeGen.LLVM_AS_FOREIGN_LIBRARY.getUncached();
                            if ((foreigns__.isForeign(therest)) && (s3_.interop.isNumber(foreigns__.asForeign(therest)))) {
                                return fromForeign1BoundaryWithTarget(s0_, s3_, therest);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }
        }
        // The value matched no active routine, so the node changes its state through the slow
        // path.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(therest);
    }

    /**
     * Boundary twin for the executeWithTarget path.
     */
    @TruffleBoundary
    private Object fromForeign1BoundaryWithTarget(int s0_, FromForeign1Data s3_, Object therest) {
        LLVMAsForeignLibrary foreigns__ = ToI8NodeGen.LLVM_AS_FOREIGN_LIBRARY.getUncached();
        return fromForeign(therest, foreigns__, s3_.interop, s3_.exception);
    }

    /**
     * Slow path, run only in the interpreter: finds the first routine whose type test matches,
     * records its bit and any cache it needs, then returns its byte. Types are tried in the same
     * order as the fast path, so both pick the same routine for a given value. If nothing fits,
     * for example a non-foreign object that is neither a boxed primitive nor a String, it throws
     * UnsupportedSpecializationException.
     */
    private byte executeAndSpecialize(Object therest) {
        int s0_ = this.stateBits;
        // First interpreter run after AOT preparation: all prepared bits are cleared, so only
        // types actually met are activated again.
        if ((s0_ & 0b1) != 0 /* is-active AOT-prepared */) {
            resetAOT();
            s0_ = this.stateBits;
        }
        if (therest instanceof Integer) {
            int therestInt_ = (int) therest;
            // The bit is recorded before converting, so it stays set even if fromInt throws, and
            // the next Integer takes the fast path.
            this.stateBits = s0_ = s0_ | 0b010 /* add-active fromInt(int) */;
            return fromInt(therestInt_);
        }
        if (therest instanceof Character) {
            char therestChar_ = (char) therest;
            this.stateBits = s0_ = s0_ | 0b100 /* add-active fromChar(char) */;
            return fromChar(therestChar_);
        }
        if (therest instanceof Long) {
            long therestLong_ = (long) therest;
            this.stateBits = s0_ = s0_ | 0b1000 /* add-active fromLong(long) */;
            return fromLong(therestLong_);
        }
        if (therest instanceof Short) {
            short therestShort_ = (short) therest;
            this.stateBits = s0_ = s0_ | 0b10000 /* add-active fromShort(short) */;
            return fromShort(therestShort_);
        }
        if (therest instanceof Byte) {
            byte therestByte_ = (byte) therest;
            this.stateBits = s0_ = s0_ | 0b100000 /* add-active fromByte(byte) */;
            return fromByte(therestByte_);
        }
        if (therest instanceof Float) {
            float therestFloat_ = (float) therest;
            this.stateBits = s0_ = s0_ | 0b1000000 /* add-active fromFloat(float) */;
            return fromFloat(therestFloat_);
        }
        if (therest instanceof Double) {
            double therestDouble_ = (double) therest;
            this.stateBits = s0_ = s0_ | 0b10000000 /* add-active fromDouble(double) */;
            return fromDouble(therestDouble_);
        }
        if (therest instanceof Boolean) {
            boolean therestBoolean_ = (boolean) therest;
            this.stateBits = s0_ = s0_ | 0b100000000 /* add-active fromBoolean(boolean) */;
            return fromBoolean(therestBoolean_);
        }
        if (therest instanceof String) {
            String therestString_ = (String) therest;
            {
                // A fresh profile is made each time a String is specialized; the fence orders its
                // initialization before the stores of the field and bit that expose it.
                BranchProfile exceptionProfile__ = (BranchProfile.create());
                Objects.requireNonNull(exceptionProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.fromStringException = exceptionProfile__;
                this.stateBits = s0_ = s0_ | 0b1000000000 /* add-active fromString(String, BranchProfile) */;
                return fromString(therestString_, exceptionProfile__);
            }
        }
        // The per-type chain is tried only while the uncached foreign case is off; once bit 11 is
        // set, new foreign values go straight to that case and the chain is never rebuilt.
        if ((s0_ & 0b100000000000) == 0 /* is-not-active fromForeign1(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
            {
                FromForeign0Data s2_;
                // Retry loop: read the head, search for a matching entry, and if none exists,
                // build one and try to swap it in; a failed swap means another thread changed the
                // head, so the search starts again from the new head.
                while (true) {
                    s2_ = FROM_FOREIGN0_CACHE_UPDATER.getVolatile(this);
                    FromForeign0Data fromForeign0__originalCache = s2_;
                    int fromForeign0__cacheCount = 0;
                    while (s2_ != null) {
                        if ((s2_.foreigns.accepts(therest)) && (s2_.foreigns.isForeign(therest)) && (s2_.interop.isNumber(s2_.foreigns.asForeign(therest)))) {
                            break;
                        }
                        // Counts entries that did not match; when the walk reaches null this
                        // equals the chain length.
                        fromForeign0__cacheCount++;
                        s2_ = s2_.next;
                    }
                    if (s2_ == null) {
                        // Library specialized for this receiver's type, adopted as a child so
                        // later receivers it accepts can reuse it.
                        LLVMAsForeignLibrary foreigns__ = (super.insert((ToI8NodeGen.LLVM_AS_FOREIGN_LIBRARY.create(therest))));
                        if ((foreigns__.isForeign(therest))) {
                            InteropLibrary interop__ = (super.insert((ToI8NodeGen.INTEROP_LIBRARY.createDispatched(3))));
                            // An entry is added only for a foreign number, and only while the
                            // chain has fewer than five entries. Example: with five receiver types
                            // already cached, the count is 5, no entry is built, s2_ stays null,
                            // and the value falls to the uncached case below, which then replaces
                            // the chain.
                            if ((interop__.isNumber(foreigns__.asForeign(therest))) && fromForeign0__cacheCount < (5)) {
                                // The new entry points at the head read above, so once swapped in
                                // it becomes the head with the old chain behind it.
                                s2_ = (super.insert(new FromForeign0Data(fromForeign0__originalCache)));
                                Objects.requireNonNull(s2_.insert(foreigns__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s2_.foreigns = foreigns__;
                                Objects.requireNonNull(s2_.insert(interop__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s2_.interop = interop__;
                                BranchProfile exceptionProfile__ = (BranchProfile.create());
                                Objects.requireNonNull(exceptionProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s2_.exception = exceptionProfile__;
                                // Publishes the entry only if the head is still the one it was
                                // built on; otherwise the built entry is dropped and the loop
                                // starts over.
                                if (!FROM_FOREIGN0_CACHE_UPDATER.compareAndSet(this, fromForeign0__originalCache, s2_)) {
                                    continue;
                                }
                                this.stateBits = s0_ = s0_ | 0b10000000000 /* add-active fromForeign0(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */;
                            }
                        }
                    }
                    // Reached both when a match was found and when no entry could be added; s2_
                    // tells the two apart below.
                    break;
                }
                if (s2_ != null) {
                    // A null s2_ here means the value was not a foreign number or the chain was
                    // full, so control moves on to the uncached case.
                    return fromForeign(therest, s2_.foreigns, s2_.interop, s2_.exception);
                }
            }
        }
        {
            // Uncached-library case: it accepts a foreign number of any receiver type, while
            // non-foreign or non-number values leave this block and reach the exception.
            LLVMAsForeignLibrary foreigns__ = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                // The uncached foreign library serves every receiver type, so only the interop
                // library is cached for this case.
                foreigns__ = ToI8NodeGen.LLVM_AS_FOREIGN_LIBRARY.getUncached();
                if ((foreigns__.isForeign(therest))) {
                    InteropLibrary interop__ = (super.insert((ToI8NodeGen.INTEROP_LIBRARY.createDispatched(3))));
                    if ((interop__.isNumber(foreigns__.asForeign(therest)))) {
                        FromForeign1Data s3_ = (super.insert(new FromForeign1Data()));
                        Objects.requireNonNull(s3_.insert(interop__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s3_.interop = interop__;
                        BranchProfile exceptionProfile__ = (BranchProfile.create());
                        Objects.requireNonNull(exceptionProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s3_.exception = exceptionProfile__;
                        // Fence so the new cache object's fields are written before it is stored
                        // where the fast path reads it.
                        VarHandle.storeStoreFence();
                        this.fromForeign1_cache = s3_;
                        // 0xfffffbff clears bit 10, and the chain head is set to null alongside
                        // it, so from now on foreign values use only this case.
                        s0_ = s0_ & 0xfffffbff /* remove-active fromForeign0(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */;
                        this.fromForeign0_cache = null;
                        this.stateBits = s0_ = s0_ | 0b100000000000 /* add-active fromForeign1(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */;
                        return fromForeign(therest, foreigns__, interop__, exceptionProfile__);
                    }
                }
            } finally {
                encapsulating_.set(prev_);
            }
        }
        // The null supplies no child nodes; therest is reported as the only value.
        throw new UnsupportedSpecializationException(this, null, therest);
    }

    /**
     * Prepares for ahead-of-time compilation by activating every routine that needs no
     * receiver-specific cache: the eight primitive routines and fromString. Both foreign cases
     * stay off because their caches depend on real receivers. A second call returns at once
     * because of bit 0, and the assertion requires the AST lock to be held whenever the node can
     * be adopted.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((this.stateBits & 0b1) != 0 /* is-prepared-for-aot */) {
            return;
        }
        this.stateBits = this.stateBits | 0b010 /* add-active fromInt(int) */;
        this.stateBits = this.stateBits | 0b100 /* add-active fromChar(char) */;
        this.stateBits = this.stateBits | 0b1000 /* add-active fromLong(long) */;
        this.stateBits = this.stateBits | 0b10000 /* add-active fromShort(short) */;
        this.stateBits = this.stateBits | 0b100000 /* add-active fromByte(byte) */;
        this.stateBits = this.stateBits | 0b1000000 /* add-active fromFloat(float) */;
        this.stateBits = this.stateBits | 0b10000000 /* add-active fromDouble(double) */;
        this.stateBits = this.stateBits | 0b100000000 /* add-active fromBoolean(boolean) */;
        // The String profile is created here because the fast path never uses fromString while the
        // profile field is null.
        BranchProfile exceptionProfile__ = (BranchProfile.create());
        Objects.requireNonNull(exceptionProfile__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.fromStringException = exceptionProfile__;
        // disable puts the profile in its generic state, so prepared code does not deoptimize on
        // it; resetAOT later returns it to its uninitialized state.
        this.fromStringException.disable();
        this.stateBits = this.stateBits | 0b1000000000 /* add-active fromString(String, BranchProfile) */;
        int s0_ = this.stateBits;
        // Bit 0 is set last, after all routine bits and the profile are in place.
        s0_ = s0_ | 0b1 /* set-prepared-for-aot */;
        this.stateBits = s0_;
    }

    /**
     * Undoes prepareForAOT: zeroes every state bit and resets the String profile to uninitialized,
     * so executeAndSpecialize rebuilds state from real values. Returns at once if the node was
     * never prepared.
     */
    private void resetAOT() {
        int s0_ = this.stateBits;
        if ((s0_ & 0b1) == 0 /* is-not-prepared-for-aot */) {
            return;
        }
        this.stateBits = 0;
        this.fromStringException.reset();
    }

    /**
     * Builds the exception for the Uncached variant outside compiled code.
     */
    @TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode, Object therest) {
        return new UnsupportedSpecializationException(thisNode, null, therest);
    }

    /**
     * Returns a new node with all state bits clear, so its first execution always goes through
     * executeAndSpecialize.
     */
    @NeverDefault
    public static ToI8 create() {
        return new ToI8NodeGen();
    }

    /**
     * Shared stateless instance for callers that cannot hold a specialized node.
     */
    @NeverDefault
    public static ToI8 getUncached() {
        return UNCACHED;
    }

    /**
     * One link of the foreign chain: a foreign library specialized for one receiver type, the
     * interop library used on the unwrapped value, and the profile passed to fromForeign. Its
     * fields are filled before compareAndSet publishes it and are not written afterwards; next
     * points to older links.
     */
    @GeneratedBy(ToI8.class)
    @DenyReplace
    private static final class FromForeign0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child FromForeign0Data next;
        @Node.Child LLVMAsForeignLibrary foreigns;
        @Node.Child InteropLibrary interop;
        @CompilationFinal BranchProfile exception;

        FromForeign0Data(FromForeign0Data next) {
            this.next = next;
        }

    }

    /**
     * State for the uncached foreign case: only the interop library and the profile, because the
     * foreign library is fetched uncached on each call.
     */
    @GeneratedBy(ToI8.class)
    @DenyReplace
    private static final class FromForeign1Data extends Node implements DSLSupport.SpecializationDataNode {

        @Node.Child InteropLibrary interop;
        @CompilationFinal BranchProfile exception;

        FromForeign1Data() {
        }

    }

    /**
     * Stateless variant: each call checks types in the same order as the specialized node, uses
     * uncached libraries and profiles, and runs behind a boundary. It never specializes, so an
     * unmatched value throws right away instead of changing any state.
     */
    @GeneratedBy(ToI8.class)
    @DenyReplace
    private static final class Uncached extends ToI8 implements UnadoptableNode {

        @TruffleBoundary
        @Override
        public Object executeWithForeignToLLVMType(Object therest, LLVMInteropType.Structured structuredTherest, ForeignToLLVM.ForeignToLLVMType foreignTherest) {
            // No state bits are consulted; the first matching instanceof decides the routine.
            if (therest instanceof Integer) {
                int therestInt_ = (int) therest;
                return fromInt(therestInt_);
            }
            if (therest instanceof Character) {
                char therestChar_ = (char) therest;
                return fromChar(therestChar_);
            }
            if (therest instanceof Long) {
                long therestLong_ = (long) therest;
                return fromLong(therestLong_);
            }
            if (therest instanceof Short) {
                short therestShort_ = (short) therest;
                return fromShort(therestShort_);
            }
            if (therest instanceof Byte) {
                byte therestByte_ = (byte) therest;
                return fromByte(therestByte_);
            }
            if (therest instanceof Float) {
                float therestFloat_ = (float) therest;
                return fromFloat(therestFloat_);
            }
            if (therest instanceof Double) {
                double therestDouble_ = (double) therest;
                return fromDouble(therestDouble_);
            }
            if (therest instanceof Boolean) {
                boolean therestBoolean_ = (boolean) therest;
                return fromBoolean(therestBoolean_);
            }
            if (therest instanceof String) {
                String therestString_ = (String) therest;
                // The uncached profile keeps no state, so fromString gets a usable profile without
                // any setup.
                return fromString(therestString_, BranchProfile.getUncached());
            }
            // Looks up the uncached foreign library for this receiver, checks that the value is
            // foreign, and asks the uncached interop library whether the unwrapped value is a
            // number; no five-entry limit applies here.
            if ((ToI8NodeGen.LLVM_AS_FOREIGN_LIBRARY.getUncached(therest).isForeign(therest)) && (ToI8NodeGen.INTEROP_LIBRARY.getUncached().isNumber(ToI8NodeGen.LLVM_AS_FOREIGN_LIBRARY.getUncached(therest).asForeign(therest)))) {
                return fromForeign(therest, ToI8NodeGen.LLVM_AS_FOREIGN_LIBRARY.getUncached(therest), ToI8NodeGen.INTEROP_LIBRARY.getUncached(), BranchProfile.getUncached());
            }
            // Values that are not boxed primitives, Strings or foreign numbers end here.
            throw newUnsupportedSpecializationException(this, therest);
        }

        /**
         * Same stateless dispatch as executeWithForeignToLLVMType; the structured type argument is
         * ignored.
         */
        @TruffleBoundary
        @Override
        public Object executeWithType(Object therest, LLVMInteropType.Structured structuredTherest) {
            if (therest instanceof Integer) {
                int therestInt_ = (int) therest;
                return fromInt(therestInt_);
            }
            if (therest instanceof Character) {
                char therestChar_ = (char) therest;
                return fromChar(therestChar_);
            }
            if (therest instanceof Long) {
                long therestLong_ = (long) therest;
                return fromLong(therestLong_);
            }
            if (therest instanceof Short) {
                short therestShort_ = (short) therest;
                return fromShort(therestShort_);
            }
            if (therest instanceof Byte) {
                byte therestByte_ = (byte) therest;
                return fromByte(therestByte_);
            }
            if (therest instanceof Float) {
                float therestFloat_ = (float) therest;
                return fromFloat(therestFloat_);
            }
            if (therest instanceof Double) {
                double therestDouble_ = (double) therest;
                return fromDouble(therestDouble_);
            }
            if (therest instanceof Boolean) {
                boolean therestBoolean_ = (boolean) therest;
                return fromBoolean(therestBoolean_);
            }
            if (therest instanceof String) {
                String therestString_ = (String) therest;
                return fromString(therestString_, BranchProfile.getUncached());
            }
            // Same foreign test as above, using uncached libraries only.
            if ((ToI8NodeGen.LLVM_AS_FOREIGN_LIBRARY.getUncached(therest).isForeign(therest)) && (ToI8NodeGen.INTEROP_LIBRARY.getUncached().isNumber(ToI8NodeGen.LLVM_AS_FOREIGN_LIBRARY.getUncached(therest).asForeign(therest)))) {
                return fromForeign(therest, ToI8NodeGen.LLVM_AS_FOREIGN_LIBRARY.getUncached(therest), ToI8NodeGen.INTEROP_LIBRARY.getUncached(), BranchProfile.getUncached());
            }
            throw newUnsupportedSpecializationException(this, therest);
        }

        /**
         * Same stateless dispatch for the single-argument entry point.
         */
        @TruffleBoundary
        @Override
        public Object executeWithTarget(Object therest) {
            if (therest instanceof Integer) {
                int therestInt_ = (int) therest;
                return fromInt(therestInt_);
            }
            if (therest instanceof Character) {
                char therestChar_ = (char) therest;
                return fromChar(therestChar_);
            }
            if (therest instanceof Long) {
                long therestLong_ = (long) therest;
                return fromLong(therestLong_);
            }
            if (therest instanceof Short) {
                short therestShort_ = (short) therest;
                return fromShort(therestShort_);
            }
            if (therest instanceof Byte) {
                byte therestByte_ = (byte) therest;
                return fromByte(therestByte_);
            }
            if (therest instanceof Float) {
                float therestFloat_ = (float) therest;
                return fromFloat(therestFloat_);
            }
            if (therest instanceof Double) {
                double therestDouble_ = (double) therest;
                return fromDouble(therestDouble_);
            }
            if (therest instanceof Boolean) {
                boolean therestBoolean_ = (boolean) therest;
                return fromBoolean(therestBoolean_);
            }
            if (therest instanceof String) {
                String therestString_ = (String) therest;
                return fromString(therestString_, BranchProfile.getUncached());
            }
            // A foreign number of any receiver type is converted here.
            if ((ToI8NodeGen.LLVM_AS_FOREIGN_LIBRARY.getUncached(therest).isForeign(therest)) && (ToI8NodeGen.INTEROP_LIBRARY.getUncached().isNumber(ToI8NodeGen.LLVM_AS_FOREIGN_LIBRARY.getUncached(therest).asForeign(therest)))) {
                return fromForeign(therest, ToI8NodeGen.LLVM_AS_FOREIGN_LIBRARY.getUncached(therest), ToI8NodeGen.INTEROP_LIBRARY.getUncached(), BranchProfile.getUncached());
            }
            // Unmatched values raise the same exception as in the other uncached entry points.
            throw newUnsupportedSpecializationException(this, therest);
        }

    }
}
