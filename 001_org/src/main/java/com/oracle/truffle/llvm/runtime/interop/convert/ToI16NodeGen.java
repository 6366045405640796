/*
 * Converts an incoming value to a 16-bit integer for the LLVM runtime. It picks one of the
 * conversion routines inherited from ToI16 by the value's runtime type: boxed int, char, short,
 * long, byte, float, double or boolean, a String, or a foreign object that LLVMAsForeignLibrary
 * unwraps and InteropLibrary reports as a number. The three execute entry points share one
 * dispatch that ignores their type arguments and only tests bits of the state field, which record
 * the routines seen so far. When no enabled routine fits, executeAndSpecialize chooses one, sets
 * its bit and, for foreign values, builds cache nodes. prepareForAOT pre-enables the primitive and
 * String routines, and the shared Uncached instance handles the same cases with no state at all.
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

@GeneratedBy(ToI16.class)
public final class ToI16NodeGen extends ToI16 implements GenerateAOT.Provider {

    /**
     * Gives atomic volatile reads and compare-and-set on the head of the fromForeign0_cache list.
     * executeAndSpecialize uses it so that two threads adding entries at once cannot drop each
     * other's entry.
     */
    static final InlineSupport.ReferenceField<FromForeign0Data> FROM_FOREIGN0_CACHE_UPDATER =
            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "fromForeign0_cache", FromForeign0Data.class
            );
    /**
     * Single stateless instance handed out by getUncached; it shares no fields with cached nodes.
     */
    private static final Uncached UNCACHED = new Uncached();
    /**
     * Factory used both for libraries specialized to one receiver, in the cached list, and for the
     * uncached library, in the fallback and Uncached paths.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> LLVM_AS_FOREIGN_LIBRARY
        = LibraryFactory.resolve(LLVMAsForeignLibrary.class);
    /**
     * Factory for the number check; cached paths create dispatched libraries with a limit of 3.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY
        = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0 marks AOT preparation; bits 1 to 8 enable int, char, short, long, byte, float, double
     * and boolean; bit 9 enables String; bit 10 enables the cached foreign list; bit 11 enables
     * the foreign fallback. For example, after an Integer and then a String have been seen, state
     * is 0b001000000010 (0x202).
     */
    @CompilerDirectives.CompilationFinal private int state;
    /**
     * Profile passed to fromString; it stays null until the String routine is first specialized or
     * prepared for AOT, so the fast path checks it for null before use.
     */
    @CompilerDirectives.CompilationFinal private BranchProfile fromStringException;

    // accessed by name through FROM_FOREIGN0_CACHE_UPDATER
    @Node.Child @InlineSupport.UnsafeAccessedField
    private FromForeign0Data fromForeign0_cache;
    /**
     * Set once foreign values have outgrown the cached list. It keeps only the InteropLibrary and
     * profile, because the unwrapping library is fetched uncached on each call.
     */
    @Node.Child
    private FromForeign1Data fromForeign1Cache;

    /**
     * Instances are built only through create().
     */
    private ToI16NodeGen() {
    }

    /**
     * Tests the enabled routines in a fixed order and returns the first match; fromType and toType
     * are not consulted. Any miss, including a type whose bit is still clear, ends in
     * executeAndSpecialize.
     */
    @Override
    @ExplodeLoop
    public Object executeWithForeignToLLVMType(Object toConvert,
            LLVMInteropType.Structured fromType, ForeignToLLVM.ForeignToLLVMType toType) {
        int s = this.state;
        // In the interpreter an AOT-prepared node skips the fast path, so its first real run goes
        // to executeAndSpecialize, which drops the prepared state and begins true profiling.
        if (CompilerDirectives.inInterpreter() && (s & 0b1) != 0) {
            return executeAndSpecialize(toConvert);
        }
        // The mask leaves out bit 0, so a node with no routine enabled yet goes straight to
        // specialization.
        if ((s & 0b111111111110) != 0 /* is-active fromInt(int) || fromChar(char) || fromShort(short) || fromLong(long) || fromByte(byte) || fromFloat(float) || fromDouble(double) || fromBoolean(boolean) || fromString(String, BranchProfile) || fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) || fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
            // A set bit alone is not enough: the value must also have that boxed type. For
            // example, if only int is enabled and a Long arrives, every test fails and the call
            // respecializes.
            if ((s & 0b000000000010) != 0 && toConvert instanceof Integer) {
                int toConvert0 = (int) toConvert;
                return fromInt(toConvert0);
            } else if ((s & 0b000000000100) != 0 && toConvert instanceof Character) {
                char toConvert1 = (char) toConvert;
                return fromChar(toConvert1);
            } else if ((s & 0b000000001000) != 0 && toConvert instanceof Short) {
                short toConvert2 = (short) toConvert;
                return fromShort(toConvert2);
            } else if ((s & 0b000000010000) != 0 && toConvert instanceof Long) {
                long toConvert3 = (long) toConvert;
                return fromLong(toConvert3);
            } else if ((s & 0b000000100000) != 0 && toConvert instanceof Byte) {
                byte toConvert4 = (byte) toConvert;
                return fromByte(toConvert4);
            } else if ((s & 0b000001000000) != 0 && toConvert instanceof Float) {
                float toConvert5 = (float) toConvert;
                return fromFloat(toConvert5);
            } else if ((s & 0b000010000000) != 0 && toConvert instanceof Double) {
                double toConvert6 = (double) toConvert;
                return fromDouble(toConvert6);
            } else if ((s & 0b000100000000) != 0 && toConvert instanceof Boolean) {
                boolean toConvert7 = (boolean) toConvert;
                return fromBoolean(toConvert7);
            } else if ((s & 0b001000000000) != 0 && toConvert instanceof String) {
                String toConvert8 = (String) toConvert;
                BranchProfile exception__ = this.fromStringException;
                // If the profile is not visible yet, control drops past the foreign checks to the
                // respecialization at the end of the method.
                if (exception__ != null) {
                    return fromString(toConvert8, exception__);
                }
            }
            if ((s & 0b110000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) || fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                if ((s & 0b010000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    FromForeign0Data current = this.fromForeign0_cache;
                    // Walks the list from the newest entry. accepts confirms that the entry's
                    // library fits this receiver before it is used to unwrap the value and run the
                    // number check.
                    while (current != null) {
                        if (current.foreigns.accepts(toConvert) && current.foreigns.isForeign(toConvert) && current.interop.isNumber(current.foreigns.asForeign(toConvert))) {
                            return fromForeign(toConvert, current.foreigns, current.interop, current.exception);
                        }
                        current = current.next;
                    }
                }
                if ((s & 0b100000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    FromForeign1Data current1 = this.fromForeign1Cache;
                    if (current1 != null) {
                        // Makes this node the encapsulating node while uncached library calls run,
                        // and the finally block restores the previous one even when a call throws.
                        Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            LLVMAsForeignLibrary foreigns0__ = ToI16NodeGen.LLVM_AS_FOREIGN_LIBRARY.getUncached();
                            if (foreigns0__.isForeign(toConvert) && current1.interop.isNumber(foreigns0__.asForeign(toConvert))) {
                                // The conversion itself runs behind a Truffle boundary, so the
                                // uncached library calls stay out of compiled code.
                                return fromForeign1BoundaryForeignToLLVMType(s, current1, toConvert);
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev);
                        }
                    }
                }
            }
        }
        // Invalidates compiled code before respecializing, because the state bits it was compiled
        // against are about to change.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(toConvert);
    }

    /**
     * Fetches the uncached unwrapping library again inside the boundary instead of taking it as a
     * parameter.
     */
    @CompilerDirectives.TruffleBoundary
    private Object fromForeign1BoundaryForeignToLLVMType(int s, FromForeign1Data current, Object toConvert) {
        LLVMAsForeignLibrary foreigns0__ = ToI16NodeGen.LLVM_AS_FOREIGN_LIBRARY.getUncached();
        return fromForeign(toConvert, foreigns0__, current.interop, current.exception);
    }

    /**
     * Same dispatch as executeWithForeignToLLVMType; toType is not consulted, only toConvert's
     * type and the state bits.
     */
    @Override
    @ExplodeLoop
    public Object executeWithType(Object toConvert, LLVMInteropType.Structured toType) {
        int s = this.state;
        // Drops AOT-prepared state on first interpreted use, as in the other entry points.
        if (CompilerDirectives.inInterpreter() && (s & 0b1) != 0) {
            return executeAndSpecialize(toConvert);
        }
        if ((s & 0b111111111110) != 0 /* is-active fromInt(int) || fromChar(char) || fromShort(short) || fromLong(long) || fromByte(byte) || fromFloat(float) || fromDouble(double) || fromBoolean(boolean) || fromString(String, BranchProfile) || fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) || fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
            if ((s & 0b000000000010) != 0 && toConvert instanceof Integer) {
                int toConvert0 = (int) toConvert;
                return fromInt(toConvert0);
            } else if ((s & 0b000000000100) != 0 && toConvert instanceof Character) {
                char toConvert1 = (char) toConvert;
                return fromChar(toConvert1);
            } else if ((s & 0b000000001000) != 0 && toConvert instanceof Short) {
                short toConvert2 = (short) toConvert;
                return fromShort(toConvert2);
            } else if ((s & 0b000000010000) != 0 && toConvert instanceof Long) {
                long toConvert3 = (long) toConvert;
                return fromLong(toConvert3);
            } else if ((s & 0b000000100000) != 0 && toConvert instanceof Byte) {
                byte toConvert4 = (byte) toConvert;
                return fromByte(toConvert4);
            } else if ((s & 0b000001000000) != 0 && toConvert instanceof Float) {
                float toConvert5 = (float) toConvert;
                return fromFloat(toConvert5);
            } else if ((s & 0b000010000000) != 0 && toConvert instanceof Double) {
                double toConvert6 = (double) toConvert;
                return fromDouble(toConvert6);
            } else if ((s & 0b000100000000) != 0 && toConvert instanceof Boolean) {
                boolean toConvert7 = (boolean) toConvert;
                return fromBoolean(toConvert7);
            } else if ((s & 0b001000000000) != 0 && toConvert instanceof String) {
                String toConvert8 = (String) toConvert;
                BranchProfile exception__ = this.fromStringException;
                if (exception__ != null) {
                    return fromString(toConvert8, exception__);
                }
            }
            if ((s & 0b110000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) || fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                if ((s & 0b010000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    // Cached foreign entries, checked newest first; a match needs the entry's
                    // library to accept the receiver.
                    FromForeign0Data current = this.fromForeign0_cache;
                    while (current != null) {
                        if (current.foreigns.accepts(toConvert) && current.foreigns.isForeign(toConvert) && current.interop.isNumber(current.foreigns.asForeign(toConvert))) {
                            return fromForeign(toConvert, current.foreigns, current.interop, current.exception);
                        }
                        current = current.next;
                    }
                }
                if ((s & 0b100000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    FromForeign1Data current1 = this.fromForeign1Cache;
                    if (current1 != null) {
                        // Encapsulating node set for the uncached library calls and restored in
                        // finally.
                        Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            LLVMAsForeignLibrary foreigns0__ = ToI16NodeGen.LLVM_AS_FOREIGN_LIBRARY.getUncached();
                            if (foreigns0__.isForeign(toConvert) && current1.interop.isNumber(foreigns0__.asForeign(toConvert))) {
                                return fromForeign1BoundaryWithType(s, current1, toConvert);
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev);
                        }
                    }
                }
            }
        }
        // No enabled routine matched; invalidate and specialize for this value.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(toConvert);
    }

    /**
     * Boundary helper for executeWithType's fallback foreign conversion.
     */
    @CompilerDirectives.TruffleBoundary
    private Object fromForeign1BoundaryWithType(int s, FromForeign1Data current, Object toConvert) {
        LLVMAsForeignLibrary foreigns0__ = ToI16NodeGen.LLVM_AS_FOREIGN_LIBRARY.getUncached();
        return fromForeign(toConvert, foreigns0__, current.interop, current.exception);
    }

    /**
     * Same dispatch again, for callers that give only the value to convert.
     */
    @Override
    @ExplodeLoop
    public Object executeWithTarget(Object toConvert) {
        int s = this.state;
        if (CompilerDirectives.inInterpreter() && (s & 0b1) != 0) {
            return executeAndSpecialize(toConvert);
        }
        if ((s & 0b111111111110) != 0 /* is-active fromInt(int) || fromChar(char) || fromShort(short) || fromLong(long) || fromByte(byte) || fromFloat(float) || fromDouble(double) || fromBoolean(boolean) || fromString(String, BranchProfile) || fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) || fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
            if ((s & 0b000000000010) != 0 && toConvert instanceof Integer) {
                int toConvert0 = (int) toConvert;
                return fromInt(toConvert0);
            } else if ((s & 0b000000000100) != 0 && toConvert instanceof Character) {
                char toConvert1 = (char) toConvert;
                return fromChar(toConvert1);
            } else if ((s & 0b000000001000) != 0 && toConvert instanceof Short) {
                short toConvert2 = (short) toConvert;
                return fromShort(toConvert2);
            } else if ((s & 0b000000010000) != 0 && toConvert instanceof Long) {
                long toConvert3 = (long) toConvert;
                return fromLong(toConvert3);
            } else if ((s & 0b000000100000) != 0 && toConvert instanceof Byte) {
                byte toConvert4 = (byte) toConvert;
                return fromByte(toConvert4);
            } else if ((s & 0b000001000000) != 0 && toConvert instanceof Float) {
                float toConvert5 = (float) toConvert;
                return fromFloat(toConvert5);
            } else if ((s & 0b000010000000) != 0 && toConvert instanceof Double) {
                double toConvert6 = (double) toConvert;
                return fromDouble(toConvert6);
            } else if ((s & 0b000100000000) != 0 && toConvert instanceof Boolean) {
                boolean toConvert7 = (boolean) toConvert;
                return fromBoolean(toConvert7);
            } else if ((s & 0b001000000000) != 0 && toConvert instanceof String) {
                String toConvert8 = (String) toConvert;
                BranchProfile exception__ = this.fromStringException;
                if (exception__ != null) {
                    return fromString(toConvert8, exception__);
                }
            }
            if ((s & 0b110000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) || fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                if ((s & 0b010000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    // Cached foreign list lookup, identical to the other entry points.
                    FromForeign0Data current = this.fromForeign0_cache;
                    while (current != null) {
                        if (current.foreigns.accepts(toConvert) && current.foreigns.isForeign(toConvert) && current.interop.isNumber(current.foreigns.asForeign(toConvert))) {
                            return fromForeign(toConvert, current.foreigns, current.interop, current.exception);
                        }
                        current = current.next;
                    }
                }
                if ((s & 0b100000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    FromForeign1Data current1 = this.fromForeign1Cache;
                    if (current1 != null) {
                        // Encapsulating node for the uncached library, restored in finally.
                        Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                        try {
                            LLVMAsForeignLibrary foreigns0__ = ToI16NodeGen.LLVM_AS_FOREIGN_LIBRARY.getUncached();
                            if (foreigns0__.isForeign(toConvert) && current1.interop.isNumber(foreigns0__.asForeign(toConvert))) {
                                return fromForeign1BoundaryWithTarget(s, current1, toConvert);
                            }
                        } finally {
                            EncapsulatingNodeReference.getCurrent().set(prev);
                        }
                    }
                }
            }
        }
        // Falls back to specialization when nothing enabled fits.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(toConvert);
    }

    /**
     * Boundary helper for executeWithTarget's fallback foreign conversion.
     */
    @CompilerDirectives.TruffleBoundary
    private Object fromForeign1BoundaryWithTarget(int s, FromForeign1Data current, Object toConvert) {
        LLVMAsForeignLibrary foreigns0__ = ToI16NodeGen.LLVM_AS_FOREIGN_LIBRARY.getUncached();
        return fromForeign(toConvert, foreigns0__, current.interop, current.exception);
    }

    /**
     * Chooses a routine for toConvert, records it in state, and returns its result as a short,
     * which the entry points box into an Object. Types are tested in the same order as the fast
     * path, so a routine enabled here is found there on the next call.
     */
    private short executeAndSpecialize(Object toConvert) {
        int s = this.state;
        // On the first specialization after prepareForAOT, all state is cleared and s is re-read,
        // so the AOT bits do not survive alongside real profiling.
        if ((s & 0b1) != 0 /* is-active is-aot-initialized */) {
            resetAOT_();
            s = this.state;
        }
        // Each primitive case only sets its bit; these routines need no cached values.
        if (toConvert instanceof Integer) {
            int toConvert0 = (int) toConvert;
            this.state = s = s | 0b000000000010 /* add-active fromInt(int) */;
            return fromInt(toConvert0);
        } else if (toConvert instanceof Character) {
            char toConvert1 = (char) toConvert;
            this.state = s = s | 0b000000000100 /* add-active fromChar(char) */;
            return fromChar(toConvert1);
        } else if (toConvert instanceof Short) {
            short toConvert2 = (short) toConvert;
            this.state = s = s | 0b000000001000 /* add-active fromShort(short) */;
            return fromShort(toConvert2);
        } else if (toConvert instanceof Long) {
            long toConvert3 = (long) toConvert;
            this.state = s = s | 0b000000010000 /* add-active fromLong(long) */;
            return fromLong(toConvert3);
        } else if (toConvert instanceof Byte) {
            byte toConvert4 = (byte) toConvert;
            this.state = s = s | 0b000000100000 /* add-active fromByte(byte) */;
            return fromByte(toConvert4);
        } else if (toConvert instanceof Float) {
            float toConvert5 = (float) toConvert;
            this.state = s = s | 0b000001000000 /* add-active fromFloat(float) */;
            return fromFloat(toConvert5);
        } else if (toConvert instanceof Double) {
            double toConvert6 = (double) toConvert;
            this.state = s = s | 0b000010000000 /* add-active fromDouble(double) */;
            return fromDouble(toConvert6);
        } else if (toConvert instanceof Boolean) {
            boolean toConvert7 = (boolean) toConvert;
            this.state = s = s | 0b000100000000 /* add-active fromBoolean(boolean) */;
            return fromBoolean(toConvert7);
        } else if (toConvert instanceof String) {
            String toConvert8 = (String) toConvert;
            // Builds the profile before the bit is set. The store-store fence makes the field
            // write visible before the state write, so a reader that sees bit 9 finds the profile
            // in place.
            BranchProfile exception__this = (BranchProfile.create());

            Objects.requireNonNull(exception__this, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.fromStringException = exception__this;
            this.state = s = s | 0b001000000000 /* add-active fromString(String, BranchProfile) */;
            return fromString(toConvert8, exception__this);
        }
        // The list is used only while the fallback is off. Once bit 11 is set, later foreign
        // values always take the fallback and the list is never grown again.
        if ((s & 0b100000000000) == 0 /* is-not-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
            // The loop repeats only when the compare-and-set below loses a race; every other path
            // breaks or returns.
            while (true) {
                int count0_ = 0;
                FromForeign0Data current0_ = FROM_FOREIGN0_CACHE_UPDATER.getVolatile(this);
                FromForeign0Data currentHead0_ = current0_;
                // Searches the current list again, since another thread may already have added a
                // matching entry, and counts the entries passed.
                while (current0_ != null) {
                    if (current0_.foreigns.accepts(toConvert) && current0_.foreigns.isForeign(toConvert) && current0_.interop.isNumber(current0_.foreigns.asForeign(toConvert))) {
                        break;
                    }
                    current0_ = current0_.next;
                    count0_++;
                }
                if (current0_ == null) {
                    // Creates a library specialized to this receiver and adopts it as a child
                    // before testing it.
                    LLVMAsForeignLibrary foreigns0__ = this.insert(ToI16NodeGen.LLVM_AS_FOREIGN_LIBRARY.create(toConvert));
                    if (foreigns0__.isForeign(toConvert)) {
                        InteropLibrary interop = this.insert(ToI16NodeGen.INTEROP_LIBRARY.createDispatched(3));
                        // At most 5 entries are kept. For example, with 5 entries and none
                        // matching, count0_ is 5, no entry is added, and the value goes to the
                        // fallback below.
                        if (interop.isNumber(foreigns0__.asForeign(toConvert)) && count0_ < (5)) {
                            // The new entry links to the head read earlier, so it is prepended and
                            // older entries stay reachable.
                            current0_ = this.insert(new FromForeign0Data(currentHead0_));
                            Objects.requireNonNull(current0_.insert(foreigns0__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            current0_.foreigns = foreigns0__;
                            Objects.requireNonNull(current0_.insert(interop), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            current0_.interop = interop;
                            BranchProfile exception0_ = BranchProfile.create();
                            Objects.requireNonNull(exception0_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            current0_.exception = exception0_;

                            // Fails if the head changed since it was read; the loop then starts
                            // over and re-scans the newer list.
                            if (!FROM_FOREIGN0_CACHE_UPDATER.compareAndSet(this, currentHead0_, current0_)) {
                                continue;
                            } else {
                                this.state = s = s | 0b010000000000 /* add-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */;
                            }
                        }
                    }
                }
                // A null here means the value is not foreign or not a number, or the list is full;
                // either way the fallback is tried next.
                if (current0_ != null) {
                    return fromForeign(toConvert, current0_.foreigns, current0_.interop, current0_.exception);
                }
                break;
            }
        }
        // The fallback serves every foreign receiver with one uncached library. The encapsulating
        // node is set while it runs and restored in finally.
        LLVMAsForeignLibrary foreigns_1__ = null;
        Node prev = EncapsulatingNodeReference.getCurrent().set(this);
        try {
            foreigns_1__ = ToI16NodeGen.LLVM_AS_FOREIGN_LIBRARY.getUncached();
            if (foreigns_1__.isForeign(toConvert)) {
                InteropLibrary interop_1__ = this.insert(ToI16NodeGen.INTEROP_LIBRARY.createDispatched(3));
                if (interop_1__.isNumber(foreigns_1__.asForeign(toConvert))) {
                    FromForeign1Data current_ = this.insert(new FromForeign1Data());
                    Objects.requireNonNull(current_.insert(interop_1__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    current_.interop = interop_1__;
                    BranchProfile exception1_ = BranchProfile.create();
                    Objects.requireNonNull(exception1_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    current_.exception = exception1_;

                    // Publishes the fallback cache, then drops the list and switches bits.
                    // 0xfffffbff clears bit 10 and bit 11 is set, so state 0x402 (int plus list)
                    // becomes 0x802.
                    VarHandle.storeStoreFence();
                    this.fromForeign1Cache = current_;
                    this.fromForeign0_cache = null;
                    this.state = s = s & 0xfffffbff | 0b100000000000 /* add-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile), remove-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */;
                    return fromForeign(toConvert, foreigns_1__, interop_1__, exception1_);
                }
            }
        } finally {
            EncapsulatingNodeReference.getCurrent().set(prev);
        }
        // Reached when no case applies, for example a foreign value that InteropLibrary does not
        // report as a number.
        throw new UnsupportedSpecializationException(this, null, toConvert);
    }

    /**
     * Pre-enables the primitive and String routines so AOT-compiled code can run them without
     * profiling. The foreign routines stay off and respecialize on first use. The assertion
     * requires the AST lock when the node can be adopted.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() :
                        "During prepare AST lock must be held.";
        // Repeated calls do nothing once bit 0 is set.
        if ((this.state & 0b1) != 0 /* is-active is-aot-initialized */) {
            return;
        }
        this.state |= 0b000000000010 /* add-active fromInt(int) */ | 0b000000000100 /* add-active fromChar(char) */ | 0b000000001000 /* add-active fromShort(short) */ | 0b000000010000 /* add-active fromLong(long) */ | 0b000000100000 /* add-active fromByte(byte) */ | 0b000001000000 /* add-active fromFloat(float) */ | 0b000010000000 /* add-active fromDouble(double) */ | 0b000100000000 /* add-active fromBoolean(boolean) */;
        BranchProfile exception__this = (BranchProfile.create());

        Objects.requireNonNull(exception__this, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.fromStringException = exception__this;
        // The profile is disabled, so reaching fromString's exception branch does not trigger a
        // deoptimization in prepared code.
        this.fromStringException.disable();
        this.state |= 0b001000000000 /* add-active fromString(String, BranchProfile) */;
        // Bit 0 is set last, after the profile and routine bits, so the node counts as prepared
        // only once everything is in place.
        this.state |= 0b1 /* add-active is-aot-initialized */;
    }

    /**
     * Undoes prepareForAOT: all bits, bit 0 included, go to zero so the following specialization
     * starts from an empty profile.
     */
    private void resetAOT_() {
        int s = this.state;
        if ((s & 0b1) == 0 /* is-not-active is-aot-initialized */) {
            return;
        }
        this.state = 0;
        // Resets the disabled profile so the String exception branch is profiled afresh if String
        // is specialized again.
        this.fromStringException.reset();
    }

    /**
     * Builds the unsupported-value exception behind a boundary for the Uncached paths.
     */
    @CompilerDirectives.TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node,
            Object toConvert) {
        return new UnsupportedSpecializationException(node, null, toConvert);
    }

    /**
     * Returns a new cached node with state 0, so every routine is specialized on demand.
     */
    @NeverDefault
    public static ToI16 create() {
        return new ToI16NodeGen();
    }

    /**
     * Returns the shared stateless instance.
     */
    @NeverDefault
    public static ToI16 getUncached() {
        return UNCACHED;
    }

    /**
     * One entry of the cached foreign list; entries are immutable once published and linked
     * through next.
     */
    @GeneratedBy(ToI16.class)
    @DenyReplace
    private static final class FromForeign0Data extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Older entry, or null at the end of the list.
         */
        @Node.Child FromForeign0Data next;

        /**
         * Library created for the receiver that caused this entry; its accepts check decides which
         * later values reuse the entry.
         */
        @Node.Child LLVMAsForeignLibrary foreigns;
        /**
         * Dispatched InteropLibrary with limit 3, used for the number check and the conversion.
         */
        @Node.Child InteropLibrary interop;
        /**
         * Profile passed to fromForeign for its exception branch.
         */
        @CompilerDirectives.CompilationFinal BranchProfile exception;

        FromForeign0Data(FromForeign0Data next) {
            this.next = next;
        }
    }

    /**
     * Fallback foreign cache, used once the list has overflowed. It holds no unwrapping library,
     * since that library is fetched uncached per call.
     */
    @GeneratedBy(ToI16.class)
    @DenyReplace
    private static final class FromForeign1Data extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Dispatched InteropLibrary created when the fallback was first specialized.
         */
        @Node.Child InteropLibrary interop;
        @CompilerDirectives.CompilationFinal BranchProfile exception;

        FromForeign1Data() {
        }
    }

    /**
     * Node with no state that tests the same cases in the same order on every call, using uncached
     * libraries and uncached profiles. Unlike the cached node, it never respecializes.
     */
    @GeneratedBy(ToI16.class)
    @DenyReplace
    private static final class Uncached extends ToI16 implements UnadoptableNode {

        /**
         * Full type test on each call; fromType and toType are not consulted.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeWithForeignToLLVMType(Object toConvert, LLVMInteropType.Structured fromType,
                ForeignToLLVM.ForeignToLLVMType toType) {
            if (toConvert instanceof Integer) {
                int toConvert0 = (int) toConvert;
                return fromInt(toConvert0);
            } else if (toConvert instanceof Character) {
                char toConvert1 = (char) toConvert;
                return fromChar(toConvert1);
            } else if (toConvert instanceof Short) {
                short toConvert2 = (short) toConvert;
                return fromShort(toConvert2);
            } else if (toConvert instanceof Long) {
                long toConvert3 = (long) toConvert;
                return fromLong(toConvert3);
            } else if (toConvert instanceof Byte) {
                byte toConvert4 = (byte) toConvert;
                return fromByte(toConvert4);
            } else if (toConvert instanceof Float) {
                float toConvert5 = (float) toConvert;
                return fromFloat(toConvert5);
            } else if (toConvert instanceof Double) {
                double toConvert6 = (double) toConvert;
                return fromDouble(toConvert6);
            } else if (toConvert instanceof Boolean) {
                boolean toConvert7 = (boolean) toConvert;
                return fromBoolean(toConvert7);
            } else if (toConvert instanceof String) {
                String toConvert8 = (String) toConvert;
                // Uncached profile stands in for the field the cached node keeps.
                BranchProfile exception__ = (BranchProfile.getUncached());
                return fromString(toConvert8, exception__);
            } else if (ToI16NodeGen.LLVM_AS_FOREIGN_LIBRARY.getUncached(toConvert).isForeign(toConvert)
                && ToI16NodeGen.INTEROP_LIBRARY.getUncached().isNumber(ToI16NodeGen.LLVM_AS_FOREIGN_LIBRARY.getUncached(toConvert).asForeign(toConvert))) {
                // The foreign library is looked up for this specific value on each call, and the
                // interop library is the generic uncached one.
                BranchProfile exception2_ = (BranchProfile.getUncached());
                return fromForeign(toConvert, ToI16NodeGen.LLVM_AS_FOREIGN_LIBRARY.getUncached(toConvert), ToI16NodeGen.INTEROP_LIBRARY.getUncached(), exception2_);
            }
            // Reached when the value matches no case, such as a foreign non-number.
            throw ToI16NodeGen.newUnsupportedSpecializationException(this, toConvert);
        }

        /**
         * Same stateless dispatch as executeWithForeignToLLVMType; toType is not consulted.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeWithType(Object toConvert, LLVMInteropType.Structured toType) {
            if (toConvert instanceof Integer) {
                int toConvert0 = (int) toConvert;
                return fromInt(toConvert0);
            } else if (toConvert instanceof Character) {
                char toConvert1 = (char) toConvert;
                return fromChar(toConvert1);
            } else if (toConvert instanceof Short) {
                short toConvert2 = (short) toConvert;
                return fromShort(toConvert2);
            } else if (toConvert instanceof Long) {
                long toConvert3 = (long) toConvert;
                return fromLong(toConvert3);
            } else if (toConvert instanceof Byte) {
                byte toConvert4 = (byte) toConvert;
                return fromByte(toConvert4);
            } else if (toConvert instanceof Float) {
                float toConvert5 = (float) toConvert;
                return fromFloat(toConvert5);
            } else if (toConvert instanceof Double) {
                double toConvert6 = (double) toConvert;
                return fromDouble(toConvert6);
            } else if (toConvert instanceof Boolean) {
                boolean toConvert7 = (boolean) toConvert;
                return fromBoolean(toConvert7);
            } else if (toConvert instanceof String) {
                String toConvert8 = (String) toConvert;
                BranchProfile exception__ = (BranchProfile.getUncached());
                return fromString(toConvert8, exception__);
            } else if (ToI16NodeGen.LLVM_AS_FOREIGN_LIBRARY.getUncached(toConvert).isForeign(toConvert)
                && ToI16NodeGen.INTEROP_LIBRARY.getUncached().isNumber(ToI16NodeGen.LLVM_AS_FOREIGN_LIBRARY.getUncached(toConvert).asForeign(toConvert))) {
                BranchProfile exception2_ = (BranchProfile.getUncached());
                return fromForeign(toConvert, ToI16NodeGen.LLVM_AS_FOREIGN_LIBRARY.getUncached(toConvert), ToI16NodeGen.INTEROP_LIBRARY.getUncached(), exception2_);
            }
            // No case matched for this value.
            throw ToI16NodeGen.newUnsupportedSpecializationException(this, toConvert);
        }

        /**
         * Same stateless dispatch for callers that supply only the value.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeWithTarget(Object toConvert) {
            if (toConvert instanceof Integer) {
                int toConvert0 = (int) toConvert;
                return fromInt(toConvert0);
            } else if (toConvert instanceof Character) {
                char toConvert1 = (char) toConvert;
                return fromChar(toConvert1);
            } else if (toConvert instanceof Short) {
                short toConvert2 = (short) toConvert;
                return fromShort(toConvert2);
            } else if (toConvert instanceof Long) {
                long toConvert3 = (long) toConvert;
                return fromLong(toConvert3);
            } else if (toConvert instanceof Byte) {
                byte toConvert4 = (byte) toConvert;
                return fromByte(toConvert4);
            } else if (toConvert instanceof Float) {
                float toConvert5 = (float) toConvert;
                return fromFloat(toConvert5);
            } else if (toConvert instanceof Double) {
                double toConvert6 = (double) toConvert;
                return fromDouble(toConvert6);
            } else if (toConvert instanceof Boolean) {
                boolean toConvert7 = (boolean) toConvert;
                return fromBoolean(toConvert7);
            } else if (toConvert instanceof String) {
                String toConvert8 = (String) toConvert;
                BranchProfile exception__ = (BranchProfile.getUncached());
                return fromString(toConvert8, exception__);
            } else if (ToI16NodeGen.LLVM_AS_FOREIGN_LIBRARY.getUncached(toConvert).isForeign(toConvert)
                && ToI16NodeGen.INTEROP_LIBRARY.getUncached().isNumber(ToI16NodeGen.LLVM_AS_FOREIGN_LIBRARY.getUncached(toConvert).asForeign(toConvert))) {
                BranchProfile exception2_ = (BranchProfile.getUncached());
                return fromForeign(toConvert, ToI16NodeGen.LLVM_AS_FOREIGN_LIBRARY.getUncached(toConvert), ToI16NodeGen.INTEROP_LIBRARY.getUncached(), exception2_);
            }
            // No case matched for this value.
            throw ToI16NodeGen.newUnsupportedSpecializationException(this, toConvert);
        }
    }
}
