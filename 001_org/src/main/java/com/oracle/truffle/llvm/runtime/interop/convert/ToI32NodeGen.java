/*
 * Converts a value handed in from another language into the LLVM runtime's 32-bit integer form by
 * choosing one of the conversion methods inherited from ToI32 according to the value's runtime
 * class. A single stateBits word records which conversions this node has already met. The three
 * execute methods test those bits in a fixed order and, when none matches, drop to the interpreter
 * and call executeAndSpecialize, which sets the needed bit and may build library caches. Foreign
 * numbers first go through a linked list of at most five per-receiver library caches, and then
 * through one shared entry backed by the uncached foreign library once that list is full.
 * prepareForAOT switches on most bits ahead of time, and the Uncached subclass performs the same
 * type tests with no state at all.
 */
package com.oracle.truffle.llvm.runtime.interop.convert;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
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

/**
 * Holds this node's specialization state and caches; create() returns a new instance, while
 * getUncached() returns the shared stateless Uncached instance.
 */
@GeneratedBy(ToI32.class)
@SuppressWarnings("unused")
public final class ToI32NodeGen extends ToI32 implements GenerateAOT.Provider {

    /**
     * Field handle for fromForeign0Cache; executeAndSpecialize uses it to read the list head with
     * volatile semantics and to install a new head by compare-and-set, so two threads adding
     * entries at once cannot drop one of them.
     */
    static final InlineSupport.ReferenceField<FromForeign0Data> FROM_FOREIGN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "fromForeign0Cache", FromForeign0Data.class);
    /**
     * Single instance returned by getUncached(); it keeps no state, so one object serves every
     * caller.
     */
    private static final Uncached UNCACHED = new Uncached();
    /**
     * create(value) builds a library node bound to the kind of receiver it was given, while
     * getUncached() returns a library that dispatches anew on each call.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> LLVM_AS_FOREIGN_LIBRARY = LibraryFactory.resolve(LLVMAsForeignLibrary.class);
    /**
     * createDispatched(3) is used for both foreign steps, giving an interop library node with a
     * dispatch limit of 3.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit set of activated conversions: bit 0 marks the ahead-of-time prepared state, bits 1 to 9
     * the int, char, short, long, byte, float, double, boolean and String cases, bit 10 the
     * per-receiver foreign list, bit 11 the shared foreign entry and bit 12 the fromForeignObject
     * fallback. Bits are only added during execution, except that resetAOT clears them all and
     * activating bit 11 clears bit 10. Example: after an Integer and then a Short the value is
     * 0b1010.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;

    /**
     * Profile passed to fromString; executeAndSpecialize stores it before it sets bit 9, and the
     * fast paths still check it for null and fall through to respecialization if it is missing.
     */
    @CompilerDirectives.CompilationFinal private BranchProfile fromStringException;
    /**
     * Head of the linked list of per-receiver foreign caches, newest first, each entry pointing at
     * the next older one; read and replaced through FROM_FOREIGN0_CACHE_UPDATER and set to null
     * once the shared foreign entry takes over.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private FromForeign0Data fromForeign0Cache;
    /**
     * Shared foreign entry, used once the per-receiver list is full. It is also published in a
     * half-built state, with only flag 0b1 set, so that fallbackGuard can use its interop library
     * to ask whether a foreign value is a number.
     */
    @Node.Child private FromForeign1Data fromForeign1Cache;

    private ToI32NodeGen() {
    }

    /**
     * Decides whether fromForeignObject may take the value on the fast path. It returns false
     * whenever another conversion could still claim the value: a boxed primitive or String whose
     * bit is not yet set, or a foreign value when the shared entry is absent, not yet initialized,
     * or reports a number. In each false case the caller falls through to executeAndSpecialize.
     * The state argument is the caller's snapshot of stateBits.
     */
    private boolean fallbackGuard(int state, Object value) {
        // Example: an Integer arriving while bit 1 is clear returns false here, so
        // executeAndSpecialize activates fromInt instead of the fallback consuming the value.
        if ((state & 0b10) == 0 /* is-not-active fromInt(int) */ && (value instanceof Integer)) {
            return false;
        } else if ((state & 0b100) == 0 /* is-not-active fromChar(char) */ && (value instanceof Character)) {
            return false;
        } else if ((state & 0b1000) == 0 /* is-not-active fromShort(short) */ && (value instanceof Short)) {
            return false;
        } else if ((state & 0b10000) == 0 /* is-not-active fromLong(long) */ && (value instanceof Long)) {
            return false;
        } else if ((state & 0b100000) == 0 /* is-not-active fromByte(byte) */ && (value instanceof Byte)) {
            return false;
        } else if ((state & 0b1000000) == 0 /* is-not-active fromFloat(float) */ && (value instanceof Float)) {
            return false;
        } else if ((state & 0b10000000) == 0 /* is-not-active fromDouble(double) */ && (value instanceof Double)) {
            return false;
        } else if ((state & 0b100000000) == 0 /* is-not-active fromBoolean(boolean) */ && (value instanceof Boolean)) {
            return false;
        } else if ((state & 0b1000000000) == 0 /* is-not-active fromString(String, BranchProfile) */ && (value instanceof String)) {
            return false;
        } else {
            FromForeign1Data s11_ = this.fromForeign1Cache;
            // Reached only when no earlier test returned false; the uncached library is consulted
            // here, so this check dispatches on every call.
            if (LLVM_AS_FOREIGN_LIBRARY.getUncached().isForeign(value)) {
                if (s11_ == null || (s11_.fromForeign1State & 0b1) == 0 /* is-not-single fromForeign1(Object,LLVMAsForeignLibrary,InteropLibrary,BranchProfile) */ || s11_.interop.isNumber(LLVM_AS_FOREIGN_LIBRARY.getUncached().asForeign(value))) {
                    return false;
                }
            }
        }
        // Values that are not foreign, and foreign values that an initialized shared entry reports
        // as non-numbers, end here and go to fromForeignObject.
        return true;
    }

    @Override
    @ExplodeLoop
    public Object executeWithForeignToLLVMType(Object value, LLVMInteropType.Structured type, ForeignToLLVM.ForeignToLLVMType ftlType) {
        int state = stateBits;
        // While the node is in its prepared state, the first interpreted call goes straight to
        // executeAndSpecialize, which clears that state and rebuilds the bits from real values;
        // compiled code skips this test and keeps using the prepared bits.
        if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0 /* is-active-AOT */)) {
            return executeAndSpecialize(value);
        }
        // Mask 0b1111111111110 covers bits 1 to 12, so a fresh node whose state is 0 skips every
        // test and specializes at once.
        if ((state & 0b1111111111110) != 0) /* is-active fromInt(int), fromChar(char), fromShort(short), fromLong(long), fromByte(byte), fromFloat(float), fromDouble(double), fromBoolean(boolean), fromString(String, BranchProfile), fromForeign(Object,LLVMAsForeignLibrary,InteropLibrary,BranchProfile), fromForeign1(Object,LLVMAsForeignLibrary,InteropLibrary,BranchProfile), fromForeignObject(Object) */ {
            if ((state & 0b10) != 0 /* is-active fromInt(int) */ && value instanceof Integer) {
                // The value is unboxed only after its class test succeeds, so the cast cannot
                // fail.
                int value1 = (int) ((Integer) value);
                return fromInt(value1);
            }
            if ((state & 0b100) != 0 /* is-active fromChar(char) */ && value instanceof Character) {
                char value1 = (char) ((Character) value);
                return fromChar(value1);
            }
            if ((state & 0b1000) != 0 /* is-active fromShort(short) */ && value instanceof Short) {
                short value1 = (short) ((Short) value);
                return fromShort(value1);
            }
            if ((state & 0b10000) != 0 /* is-active fromLong(long) */ && value instanceof Long) {
                long value1 = (long) ((Long) value);
                return fromLong(value1);
            }
            if ((state & 0b100000) != 0 /* is-active fromByte(byte) */ && value instanceof Byte) {
                byte value1 = (byte) ((Byte) value);
                return fromByte(value1);
            }
            if ((state & 0b1000000) != 0 /* is-active fromFloat(float) */ && value instanceof Float) {
                float value1 = (float) ((Float) value);
                return fromFloat(value1);
            }
            if ((state & 0b10000000) != 0 /* is-active fromDouble(double) */ && value instanceof Double) {
                double value1 = (double) ((Double) value);
                return fromDouble(value1);
            }
            if ((state & 0b100000000) != 0 /* is-active fromBoolean(boolean) */ && value instanceof Boolean) {
                boolean value1 = (boolean) ((Boolean) value);
                return fromBoolean(value1);
            }
            if ((state & 0b1000000000) != 0 /* is-active fromString(String, BranchProfile) */ && value instanceof String) {
                String value1 = (String) ((String) value);
                BranchProfile exception__ = this.fromStringException;
                // With a null profile the String case is skipped and the call falls through to
                // respecialization, rather than passing null to fromString.
                if (exception__ != null) {
                    return fromString(value1, exception__);
                }
            }
            if ((state & 0b1110000000000) != 0 /* is-active fromForeign(Object,LLVMAsForeignLibrary,InteropLibrary,BranchProfile), fromForeign1(Object,LLVMAsForeignLibrary,InteropLibrary,BranchProfile), fromForeignObject(Object) */) {
                if ((state & 0b10000000000) != 0 /* is-active fromForeign(Object,LLVMAsForeignLibrary,InteropLibrary,BranchProfile) */) {
                    // Walks the list newest first; each entry's library must accept the receiver
                    // before isForeign and asForeign are asked, and the unwrapped value must be an
                    // interop number.
                    for (FromForeign0Data s5_ = this.fromForeign0Cache; s5_ != null; s5_ = s5_.next) {
                        if (s5_.foreigns.accepts(value) && s5_.foreigns.isForeign(value) && s5_.interop.isNumber(s5_.foreigns.asForeign(value))) {
                            return fromForeign(value, s5_.foreigns, s5_.interop, s5_.exception);
                        }
                    }
                }
                // Checked after the list; once executeAndSpecialize has switched to the shared
                // entry, bit 10 is cleared and only this step handles foreign numbers.
                if ((state & 0b100000000000) != 0 /* is-active fromForeign1(Object,LLVMAsForeignLibrary,InteropLibrary,BranchProfile) */) {
                    FromForeign1Data s11_ = this.fromForeign1Cache;
                    if (s11_ != null) {
                        // Makes this node the current encapsulating node while the uncached
                        // library runs and restores the previous one in the finally block, so
                        // those calls are attributed to this node.
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            // Flag 0b10 is set only once a foreign number was seen and the entry's
                            // exception profile was filled; an entry with only 0b1 never converts
                            // values here.
                            if ((s11_.fromForeign1State & 0b10) != 0 /* is-state_0 fromForeign1(Object,LLVMAsForeignLibrary,InteropLibrary,BranchProfile) */) {
                                LLVMAsForeignLibrary foreigns__ = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                                // The foreign library is fetched uncached on each call because the
                                // shared entry stores only the interop library and the profile.
                                if (foreigns__.isForeign(value) && s11_.interop.isNumber(foreigns__.asForeign(value))) {
                                    return fromForeign1Boundary(state, s11_, value);
                                }
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // The fallback applies only when fallbackGuard confirms no inactive conversion
                // could claim the value; otherwise the value reaches executeAndSpecialize below.
                if ((state & 0b1000000000000) != 0 /* is-active fromForeignObject(Object) */ && fallbackGuard(state, value)) {
                    return fromForeignObject(value);
                }
            }
        }
        // No active conversion matched: compiled code built on the current bits is discarded
        // before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Runs the conversion behind a compilation boundary, so compiled code calls it instead of
     * inlining the uncached library dispatch.
     */
    @CompilerDirectives.TruffleBoundary
    private Object fromForeign1Boundary(int state,
                    FromForeign1Data s11_, Object value) {
        LLVMAsForeignLibrary foreigns__ = LLVM_AS_FOREIGN_LIBRARY.getUncached();
        return fromForeign(value, foreigns__, s11_.interop, s11_.exception);
    }

    /**
     * Same dispatch order, state and caches as executeWithForeignToLLVMType; its boundary helper
     * is fromForeign1Boundary0.
     */
    @Override
    @ExplodeLoop
    public Object executeWithType(Object value, LLVMInteropType.Structured type) {
        int state = stateBits;
        if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0 /* is-active-AOT */)) {
            return executeAndSpecialize(value);
        }
        if ((state & 0b1111111111110) != 0) /* is-active fromInt(int), fromChar(char), fromShort(short), fromLong(long), fromByte(byte), fromFloat(float), fromDouble(double), fromBoolean(boolean), fromString(String, BranchProfile), fromForeign(Object,LLVMAsForeignLibrary,InteropLibrary,BranchProfile), fromForeign1(Object,LLVMAsForeignLibrary,InteropLibrary,BranchProfile), fromForeignObject(Object) */ {
            if ((state & 0b10) != 0 /* is-active fromInt(int) */ && value instanceof Integer) {
                int value1 = (int) ((Integer) value);
                return fromInt(value1);
            }
            if ((state & 0b100) != 0 /* is-active fromChar(char) */ && value instanceof Character) {
                char value1 = (char) ((Character) value);
                return fromChar(value1);
            }
            if ((state & 0b1000) != 0 /* is-active fromShort(short) */ && value instanceof Short) {
                short value1 = (short) ((Short) value);
                return fromShort(value1);
            }
            if ((state & 0b10000) != 0 /* is-active fromLong(long) */ && value instanceof Long) {
                long value1 = (long) ((Long) value);
                return fromLong(value1);
            }
            if ((state & 0b100000) != 0 /* is-active fromByte(byte) */ && value instanceof Byte) {
                byte value1 = (byte) ((Byte) value);
                return fromByte(value1);
            }
            if ((state & 0b1000000) != 0 /* is-active fromFloat(float) */ && value instanceof Float) {
                float value1 = (float) ((Float) value);
                return fromFloat(value1);
            }
            if ((state & 0b10000000) != 0 /* is-active fromDouble(double) */ && value instanceof Double) {
                double value1 = (double) ((Double) value);
                return fromDouble(value1);
            }
            if ((state & 0b100000000) != 0 /* is-active fromBoolean(boolean) */ && value instanceof Boolean) {
                boolean value1 = (boolean) ((Boolean) value);
                return fromBoolean(value1);
            }
            if ((state & 0b1000000000) != 0 /* is-active fromString(String, BranchProfile) */ && value instanceof String) {
                String value1 = (String) ((String) value);
                BranchProfile exception__ = this.fromStringException;
                if (exception__ != null) {
                    return fromString(value1, exception__);
                }
            }
            if ((state & 0b1110000000000) != 0 /* is-active fromForeign(Object,LLVMAsForeignLibrary,InteropLibrary,BranchProfile), fromForeign1(Object,LLVMAsForeignLibrary,InteropLibrary,BranchProfile), fromForeignObject(Object) */) {
                if ((state & 0b10000000000) != 0 /* is-active fromForeign(Object,LLVMAsForeignLibrary,InteropLibrary,BranchProfile) */) {
                    for (FromForeign0Data s5_ = this.fromForeign0Cache; s5_ != null; s5_ = s5_.next) {
                        if (s5_.foreigns.accepts(value) && s5_.foreigns.isForeign(value) && s5_.interop.isNumber(s5_.foreigns.asForeign(value))) {
                            return fromForeign(value, s5_.foreigns, s5_.interop, s5_.exception);
                        }
                    }
                }
                if ((state & 0b100000000000) != 0 /* is-active fromForeign1(Object,LLVMAsForeignLibrary,InteropLibrary,BranchProfile) */) {
                    FromForeign1Data s11_ = this.fromForeign1Cache;
                    if (s11_ != null) {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            if ((s11_.fromForeign1State & 0b10) != 0 /* is-state_0 fromForeign1(Object,LLVMAsForeignLibrary,InteropLibrary,BranchProfile) */) {
                                LLVMAsForeignLibrary foreigns__ = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                                if (foreigns__.isForeign(value) && s11_.interop.isNumber(foreigns__.asForeign(value))) {
                                    return fromForeign1Boundary0(state, s11_, value);
                                }
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                if ((state & 0b1000000000000) != 0 /* is-active fromForeignObject(Object) */ && fallbackGuard(state, value)) {
                    return fromForeignObject(value);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Boundary helper for executeWithType, with the same effect as fromForeign1Boundary.
     */
    @CompilerDirectives.TruffleBoundary
    private Object fromForeign1Boundary0(int state,
                    FromForeign1Data s11_, Object value) {
        LLVMAsForeignLibrary foreigns__ = LLVM_AS_FOREIGN_LIBRARY.getUncached();
        return fromForeign(value, foreigns__, s11_.interop, s11_.exception);
    }

    /**
     * Entry point taking only the value; it dispatches exactly like the other two execute methods
     * and shares their state and caches, using fromForeign1Boundary1.
     */
    @Override
    @ExplodeLoop
    public Object executeWithTarget(Object value) {
        int state = stateBits;
        if (CompilerDirectives.inInterpreter() && ((state & 0b1) != 0 /* is-active-AOT */)) {
            return executeAndSpecialize(value);
        }
        if ((state & 0b1111111111110) != 0) /* is-active fromInt(int), fromChar(char), fromShort(short), fromLong(long), fromByte(byte), fromFloat(float), fromDouble(double), fromBoolean(boolean), fromString(String, BranchProfile), fromForeign(Object,LLVMAsForeignLibrary,InteropLibrary,BranchProfile), fromForeign1(Object,LLVMAsForeignLibrary,InteropLibrary,BranchProfile), fromForeignObject(Object) */ {
            if ((state & 0b10) != 0 /* is-active fromInt(int) */ && value instanceof Integer) {
                int value1 = (int) ((Integer) value);
                return fromInt(value1);
            }
            if ((state & 0b100) != 0 /* is-active fromChar(char) */ && value instanceof Character) {
                char value1 = (char) ((Character) value);
                return fromChar(value1);
            }
            if ((state & 0b1000) != 0 /* is-active fromShort(short) */ && value instanceof Short) {
                short value1 = (short) ((Short) value);
                return fromShort(value1);
            }
            if ((state & 0b10000) != 0 /* is-active fromLong(long) */ && value instanceof Long) {
                long value1 = (long) ((Long) value);
                return fromLong(value1);
            }
            if ((state & 0b100000) != 0 /* is-active fromByte(byte) */ && value instanceof Byte) {
                byte value1 = (byte) ((Byte) value);
                return fromByte(value1);
            }
            if ((state & 0b1000000) != 0 /* is-active fromFloat(float) */ && value instanceof Float) {
                float value1 = (float) ((Float) value);
                return fromFloat(value1);
            }
            if ((state & 0b10000000) != 0 /* is-active fromDouble(double) */ && value instanceof Double) {
                double value1 = (double) ((Double) value);
                return fromDouble(value1);
            }
            if ((state & 0b100000000) != 0 /* is-active fromBoolean(boolean) */ && value instanceof Boolean) {
                boolean value1 = (boolean) ((Boolean) value);
                return fromBoolean(value1);
            }
            if ((state & 0b1000000000) != 0 /* is-active fromString(String, BranchProfile) */ && value instanceof String) {
                String value1 = (String) ((String) value);
                BranchProfile exception__ = this.fromStringException;
                if (exception__ != null) {
                    return fromString(value1, exception__);
                }
            }
            if ((state & 0b1110000000000) != 0 /* is-active fromForeign(Object,LLVMAsForeignLibrary,InteropLibrary,BranchProfile), fromForeign1(Object,LLVMAsForeignLibrary,InteropLibrary,BranchProfile), fromForeignObject(Object) */) {
                if ((state & 0b10000000000) != 0 /* is-active fromForeign(Object,LLVMAsForeignLibrary,InteropLibrary,BranchProfile) */) {
                    for (FromForeign0Data s5_ = this.fromForeign0Cache; s5_ != null; s5_ = s5_.next) {
                        if (s5_.foreigns.accepts(value) && s5_.foreigns.isForeign(value) && s5_.interop.isNumber(s5_.foreigns.asForeign(value))) {
                            return fromForeign(value, s5_.foreigns, s5_.interop, s5_.exception);
                        }
                    }
                }
                if ((state & 0b100000000000) != 0 /* is-active fromForeign1(Object,LLVMAsForeignLibrary,InteropLibrary,BranchProfile) */) {
                    FromForeign1Data s11_ = this.fromForeign1Cache;
                    if (s11_ != null) {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            if ((s11_.fromForeign1State & 0b10) != 0 /* is-state_0 fromForeign1(Object,LLVMAsForeignLibrary,InteropLibrary,BranchProfile) */) {
                                LLVMAsForeignLibrary foreigns__ = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                                if (foreigns__.isForeign(value) && s11_.interop.isNumber(foreigns__.asForeign(value))) {
                                    return fromForeign1Boundary1(state, s11_, value);
                                }
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                if ((state & 0b1000000000000) != 0 /* is-active fromForeignObject(Object) */ && fallbackGuard(state, value)) {
                    return fromForeignObject(value);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    @CompilerDirectives.TruffleBoundary
    private Object fromForeign1Boundary1(int state,
                    FromForeign1Data s11_, Object value) {
        LLVMAsForeignLibrary foreigns__ = LLVM_AS_FOREIGN_LIBRARY.getUncached();
        return fromForeign(value, foreigns__, s11_.interop, s11_.exception);
    }

    /**
     * Slow path: picks the first conversion whose type test the value passes, sets its bit in
     * stateBits, creates any caches it needs and returns the converted value. Boxed primitives and
     * String are tested before any foreign handling, so an Integer 7 on a fresh node sets state to
     * 0b10 and returns fromInt(7) without touching either library.
     */
    private int executeAndSpecialize(Object value) {
        int state = stateBits;
        // Leaving the prepared state zeroes all bits first, so the new state reflects only the
        // values this node actually receives.
        if ((state & 0b1) != 0 /* is-active-AOT */) {
            resetAOT();
            state = stateBits;
        }
        if (value instanceof Integer) {
            int value_ = (int) ((Integer) value);
            this.stateBits = state = state | 0b10 /* add-active fromInt(int) */;
            return fromInt(value_);
        }
        if (value instanceof Character) {
            char value_ = (char) ((Character) value);
            this.stateBits = state = state | 0b100 /* add-active fromChar(char) */;
            return fromChar(value_);
        }
        if (value instanceof Short) {
            short value_ = (short) ((Short) value);
            this.stateBits = state = state | 0b1000 /* add-active fromShort(short) */;
            return fromShort(value_);
        }
        if (value instanceof Long) {
            long value_ = (long) ((Long) value);
            this.stateBits = state = state | 0b10000 /* add-active fromLong(long) */;
            return fromLong(value_);
        }
        if (value instanceof Byte) {
            byte value_ = (byte) ((Byte) value);
            this.stateBits = state = state | 0b100000 /* add-active fromByte(byte) */;
            return fromByte(value_);
        }
        if (value instanceof Float) {
            float value_ = (float) ((Float) value);
            this.stateBits = state = state | 0b1000000 /* add-active fromFloat(float) */;
            return fromFloat(value_);
        }
        if (value instanceof Double) {
            double value_ = (double) ((Double) value);
            this.stateBits = state = state | 0b10000000 /* add-active fromDouble(double) */;
            return fromDouble(value_);
        }
        if (value instanceof Boolean) {
            boolean value_ = (boolean) ((Boolean) value);
            this.stateBits = state = state | 0b100000000 /* add-active fromBoolean(boolean) */;
            return fromBoolean(value_);
        }
        if (value instanceof String) {
            String value_ = (String) ((String) value);
            // A new profile is created each time the String case is specialized.
            BranchProfile exception__ = BranchProfile.create();
            Objects.requireNonNull(exception__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // The fence makes the profile's own initialization visible before the reference to it
            // is stored, and that store precedes the store of bit 9.
            VarHandle.storeStoreFence();
            this.fromStringException = exception__;
            this.stateBits = state = state | 0b1000000000 /* add-active fromString(String, BranchProfile) */;
            return fromString(value_, exception__);
        }
        // Once the shared entry is active, the per-receiver list is neither searched nor extended
        // here and the code goes straight to the shared step.
        if ((state & 0b100000000000) == 0 /* is-not-active fromForeign1(Object,LLVMAsForeignLibrary,InteropLibrary,BranchProfile) */) {
            // retried when another thread replaced the cache list concurrently
            while (true) {
                int count0_ = 0;
                FromForeign0Data s5_;
                // Searches from a volatile snapshot of the head; s5_original keeps that head for
                // the compare-and-set below, and count0_ counts the entries skipped.
                s5_ = FROM_FOREIGN0_CACHE_UPDATER.getVolatile(this);
                FromForeign0Data s5_original = s5_;
                // Same three conditions as the fast path: the entry's library accepts the value,
                // reports it as foreign, and its unwrapped form is an interop number.
                while (s5_ != null && (!s5_.foreigns.accepts(value) || !s5_.foreigns.isForeign(value) || !s5_.interop.isNumber(s5_.foreigns.asForeign(value)))) {
                    s5_ = s5_.next;
                    count0_++;
                }
                if (s5_ == null) {
                    // No entry matched, so a library node bound to this receiver is built and
                    // adopted; a value that is not foreign adds nothing and leaves the loop toward
                    // the shared step.
                    LLVMAsForeignLibrary foreigns__ = insert((LLVM_AS_FOREIGN_LIBRARY.create(value)));
                    if (foreigns__.isForeign(value)) {
                        InteropLibrary interop__ = insert(INTEROP_LIBRARY.createDispatched(3));
                        if (interop__.isNumber(foreigns__.asForeign(value))) {
                            // Limit of five: with 0 to 4 entries a new one is added, so the list
                            // never exceeds five; with five already present s5_ stays null and the
                            // value goes to the shared step, which replaces the list.
                            if (count0_ < (5)) {
                                // The new entry takes the observed head as its successor and is
                                // adopted by this node before its fields are filled.
                                s5_ = insert(new ToI32NodeGen.FromForeign0Data(s5_original));
                                Objects.requireNonNull(s5_.insert(foreigns__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s5_.foreigns = foreigns__;
                                Objects.requireNonNull(s5_.insert(interop__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s5_.interop = interop__;
                                {
                                    BranchProfile exception__ = BranchProfile.create();
                                    Objects.requireNonNull(exception__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s5_.exception = exception__;
                                }
                                // The swap succeeds only if the head is still the one seen during
                                // the search, so concurrent additions cannot overwrite each other.
                                if (!FROM_FOREIGN0_CACHE_UPDATER.compareAndSet(this, s5_original, s5_)) {
                                    continue;
                                }
                                // Bit 10 is set only after a successful swap; a lost swap restarts
                                // the search, which may then find the entry the other thread
                                // added.
                                this.stateBits = state = state | 0b10000000000 /* add-active fromForeign(Object,LLVMAsForeignLibrary,InteropLibrary,BranchProfile) */;
                            }
                        }
                    }
                }
                // s5_ is non-null for an existing match or a newly added entry; a foreign number
                // that could not be added leaves it null.
                if (s5_ != null) {
                    return fromForeign(value, s5_.foreigns, s5_.interop, s5_.exception);
                }
                // Reached when the value is not foreign, is not a number, or the list is full.
                break;
            }
        }
        {
            // Shared step: the uncached foreign library serves every receiver, so only an interop
            // library and a profile are cached.
            LLVMAsForeignLibrary foreigns__ = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                FromForeign1Data s11_;
                foreigns__ = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                if (foreigns__.isForeign(value)) {
                    // A fresh entry is created for every foreign value reaching here; its flags
                    // start at 0, so the first branch below always runs.
                    s11_ = insert(new FromForeign1Data());
                    InteropLibrary interop__ = s11_.insert(INTEROP_LIBRARY.createDispatched(3));
                    if ((s11_.fromForeign1State & 0b1) == 0 /* is-not-state_0 fromForeign1(Object,LLVMAsForeignLibrary,InteropLibrary,BranchProfile) */) {
                        Objects.requireNonNull(s11_.insert(interop__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s11_.interop = interop__;
                        s11_.fromForeign1State = s11_.fromForeign1State | 0b1 /* add-state_0 fromForeign1(Object,LLVMAsForeignLibrary,InteropLibrary,BranchProfile) */;
                        // The entry is published with only flag 0b1 so fallbackGuard can use its
                        // interop library even when this value is not a number; work then
                        // continues on a copy, leaving the published object untouched while other
                        // threads may read it.
                        VarHandle.storeStoreFence();
                        this.fromForeign1Cache = s11_;
                        s11_ = insert(new FromForeign1Data(s11_));
                    }
                    // Only an unwrapped value that is an interop number completes the entry;
                    // otherwise control leaves this block and the value takes the fallback.
                    if (interop__.isNumber(foreigns__.asForeign(value))) {
                        Objects.requireNonNull(s11_.insert(interop__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s11_.interop = interop__;
                        BranchProfile exception__ = BranchProfile.create();
                        Objects.requireNonNull(exception__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s11_.exception = exception__;
                        s11_.fromForeign1State = s11_.fromForeign1State | 0b10 /* add-state_0 fromForeign1(Object,LLVMAsForeignLibrary,InteropLibrary,BranchProfile) */;
                        VarHandle.storeStoreFence();
                        this.fromForeign1Cache = s11_;
                        // Publishing the completed copy also drops the per-receiver list and swaps
                        // bit 10 for bit 11: the mask 0xfffffbff clears exactly bit 10 (0x400),
                        // and OR-ing 0b100000000000 sets bit 11.
                        this.fromForeign0Cache = null;
                        this.stateBits = state = state & 0xfffffbff /* remove-active fromForeign(Object,LLVMAsForeignLibrary,InteropLibrary,BranchProfile) */
                                        | 0b100000000000 /* add-active fromForeign1(Object,LLVMAsForeignLibrary,InteropLibrary,BranchProfile) */;
                        return fromForeign(value, foreigns__, interop__, exception__);
                    }
                }
            } finally {
                encapsulating_.set(prev_);
            }
        }
        // Every remaining value, such as a foreign value that is not a number, is handed to
        // fromForeignObject.
        this.stateBits = state = state | 0b1000000000000 /* add-active fromForeignObject(Object) */;
        return fromForeignObject(value);
    }

    /**
     * Prepares the node ahead of time: it returns at once if already prepared, activates every
     * conversion except the two foreign-library ones and sets bit 0 last. The resulting state is
     * 0b1001111111111, that is bits 0 to 9 and bit 12.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Adoptable nodes must be prepared under their AST lock, since several fields are written
        // in sequence.
        assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((stateBits & 0b1) != 0) {
            return;
        }
        this.stateBits = stateBits | 0b10 /* add-active fromInt(int) */;
        this.stateBits = stateBits | 0b100 /* add-active fromChar(char) */;
        this.stateBits = stateBits | 0b1000 /* add-active fromShort(short) */;
        this.stateBits = stateBits | 0b10000 /* add-active fromLong(long) */;
        this.stateBits = stateBits | 0b100000 /* add-active fromByte(byte) */;
        this.stateBits = stateBits | 0b1000000 /* add-active fromFloat(float) */;
        this.stateBits = stateBits | 0b10000000 /* add-active fromDouble(double) */;
        this.stateBits = stateBits | 0b100000000 /* add-active fromBoolean(boolean) */;
        {
            // The String profile is created and disable is called on it while the node is
            // prepared; resetAOT calls reset on it when leaving that state.
            BranchProfile exception__ = BranchProfile.create();
            Objects.requireNonNull(exception__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.fromStringException = exception__;
            this.fromStringException.disable();
        }
        this.stateBits = stateBits | 0b1000000000 /* add-active fromString(String, BranchProfile) */;
        // Bits 10 and 11 stay clear, so a foreign number in prepared compiled code makes
        // fallbackGuard return false, since no shared entry exists yet, and triggers
        // respecialization.
        this.stateBits = stateBits | 0b1000000000000 /* add-active fromForeignObject(Object) */;
        int state = stateBits;
        state = state | 0b1 /* add-active-AOT */;
        this.stateBits = state;
    }

    /**
     * Leaves the prepared state by zeroing every bit, including those set by prepareForAOT, and
     * resetting the String profile; the profile object stays in place until a later String
     * respecialization stores a new one.
     */
    private void resetAOT() {
        int state = stateBits;
        if (!((state & 0b1) != 0 /* is-active-AOT */)) {
            return;
        }
        this.stateBits = state = 0;
        this.fromStringException.reset();
    }

    /**
     * Returns a new node with state 0; its first execution always specializes.
     */
    @NeverDefault
    public static ToI32 create() {
        return new ToI32NodeGen();
    }

    /**
     * Returns the shared stateless instance.
     */
    @NeverDefault
    public static ToI32 getUncached() {
        return UNCACHED;
    }

    /**
     * One entry in the per-receiver foreign list: a foreign library bound to the receiver kind it
     * was created for, an interop library and an exception profile. Fields are filled before the
     * entry is linked in by compare-and-set and are not written afterwards.
     */
    @GeneratedBy(ToI32.class)
    @DenyReplace
    private static final class FromForeign0Data extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Older entry; null ends the list.
         */
        @Node.Child FromForeign0Data next;
        @Node.Child LLVMAsForeignLibrary foreigns;
        @Node.Child InteropLibrary interop;
        @CompilerDirectives.CompilationFinal BranchProfile exception;

        /**
         * Takes the current head as its successor, so the new entry becomes the newest.
         */
        FromForeign0Data(FromForeign0Data next) {
            this.next = next;
        }
    }

    /**
     * State of the shared foreign step: fromForeign1State bit 0b1 means interop is set, and bit
     * 0b10 means the exception profile is set too and foreign numbers may be converted.
     */
    @GeneratedBy(ToI32.class)
    @DenyReplace
    private static final class FromForeign1Data extends Node implements DSLSupport.SpecializationDataNode {

        @CompilerDirectives.CompilationFinal private int fromForeign1State;
        @Node.Child InteropLibrary interop;
        @CompilerDirectives.CompilationFinal BranchProfile exception;

        FromForeign1Data() {
        }

        /**
         * Copies all three fields so executeAndSpecialize can finish an entry without writing to
         * the published one; interop and exception are shared by reference.
         */
        FromForeign1Data(FromForeign1Data clone) {
            this.fromForeign1State = clone.fromForeign1State;
            this.interop = clone.interop;
            this.exception = clone.exception;
        }
    }

    /**
     * Stateless variant: each call performs the full type tests with uncached libraries, in the
     * same order as executeAndSpecialize, and never changes any state.
     */
    @GeneratedBy(ToI32.class)
    @DenyReplace
    private static final class Uncached extends ToI32 implements UnadoptableNode {

        /**
         * Runs behind a compilation boundary and tests boxed primitives, then String, then foreign
         * numbers, then falls back.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeWithForeignToLLVMType(Object value, LLVMInteropType.Structured type, ForeignToLLVM.ForeignToLLVMType ftlType) {
            if (value instanceof Integer) {
                int value_ = (int) ((Integer) value);
                return fromInt(value_);
            }
            if (value instanceof Character) {
                char value_ = (char) ((Character) value);
                return fromChar(value_);
            }
            if (value instanceof Short) {
                short value_ = (short) ((Short) value);
                return fromShort(value_);
            }
            if (value instanceof Long) {
                long value_ = (long) ((Long) value);
                return fromLong(value_);
            }
            if (value instanceof Byte) {
                byte value_ = (byte) ((Byte) value);
                return fromByte(value_);
            }
            if (value instanceof Float) {
                float value_ = (float) ((Float) value);
                return fromFloat(value_);
            }
            if (value instanceof Double) {
                double value_ = (double) ((Double) value);
                return fromDouble(value_);
            }
            if (value instanceof Boolean) {
                boolean value_ = (boolean) ((Boolean) value);
                return fromBoolean(value_);
            }
            if (value instanceof String) {
                String value_ = (String) ((String) value);
                // Uses the shared uncached profile, since this instance keeps no per-node profile.
                BranchProfile exception__ = BranchProfile.getUncached();
                return fromString(value_, exception__);
            }
            // Looks up the foreign library for this particular value on each call, then asks the
            // uncached interop library whether the unwrapped value is a number.
            if (LLVM_AS_FOREIGN_LIBRARY.getUncached(value).isForeign(value) && INTEROP_LIBRARY.getUncached().isNumber(LLVM_AS_FOREIGN_LIBRARY.getUncached(value).asForeign(value))) {
                return fromForeign(value, LLVM_AS_FOREIGN_LIBRARY.getUncached(value), INTEROP_LIBRARY.getUncached(), BranchProfile.getUncached());
            }
            // Values that are neither boxed primitives, Strings nor foreign numbers go to
            // fromForeignObject.
            return fromForeignObject(value);
        }

        /**
         * Same tests and order as executeWithForeignToLLVMType in this class.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeWithType(Object value, LLVMInteropType.Structured type) {
            if (value instanceof Integer) {
                int value_ = (int) ((Integer) value);
                return fromInt(value_);
            }
            if (value instanceof Character) {
                char value_ = (char) ((Character) value);
                return fromChar(value_);
            }
            if (value instanceof Short) {
                short value_ = (short) ((Short) value);
                return fromShort(value_);
            }
            if (value instanceof Long) {
                long value_ = (long) ((Long) value);
                return fromLong(value_);
            }
            if (value instanceof Byte) {
                byte value_ = (byte) ((Byte) value);
                return fromByte(value_);
            }
            if (value instanceof Float) {
                float value_ = (float) ((Float) value);
                return fromFloat(value_);
            }
            if (value instanceof Double) {
                double value_ = (double) ((Double) value);
                return fromDouble(value_);
            }
            if (value instanceof Boolean) {
                boolean value_ = (boolean) ((Boolean) value);
                return fromBoolean(value_);
            }
            if (value instanceof String) {
                String value_ = (String) ((String) value);
                BranchProfile exception__ = BranchProfile.getUncached();
                return fromString(value_, exception__);
            }
            if (LLVM_AS_FOREIGN_LIBRARY.getUncached(value).isForeign(value) && INTEROP_LIBRARY.getUncached().isNumber(LLVM_AS_FOREIGN_LIBRARY.getUncached(value).asForeign(value))) {
                return fromForeign(value, LLVM_AS_FOREIGN_LIBRARY.getUncached(value), INTEROP_LIBRARY.getUncached(), BranchProfile.getUncached());
            }
            return fromForeignObject(value);
        }

        /**
         * Same tests and order as the other two uncached entry points.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeWithTarget(Object value) {
            if (value instanceof Integer) {
                int value_ = (int) ((Integer) value);
                return fromInt(value_);
            }
            if (value instanceof Character) {
                char value_ = (char) ((Character) value);
                return fromChar(value_);
            }
            if (value instanceof Short) {
                short value_ = (short) ((Short) value);
                return fromShort(value_);
            }
            if (value instanceof Long) {
                long value_ = (long) ((Long) value);
                return fromLong(value_);
            }
            if (value instanceof Byte) {
                byte value_ = (byte) ((Byte) value);
                return fromByte(value_);
            }
            if (value instanceof Float) {
                float value_ = (float) ((Float) value);
                return fromFloat(value_);
            }
            if (value instanceof Double) {
                double value_ = (double) ((Double) value);
                return fromDouble(value_);
            }
            if (value instanceof Boolean) {
                boolean value_ = (boolean) ((Boolean) value);
                return fromBoolean(value_);
            }
            if (value instanceof String) {
                String value_ = (String) ((String) value);
                BranchProfile exception__ = BranchProfile.getUncached();
                return fromString(value_, exception__);
            }
            if (LLVM_AS_FOREIGN_LIBRARY.getUncached(value).isForeign(value) && INTEROP_LIBRARY.getUncached().isNumber(LLVM_AS_FOREIGN_LIBRARY.getUncached(value).asForeign(value))) {
                return fromForeign(value, LLVM_AS_FOREIGN_LIBRARY.getUncached(value), INTEROP_LIBRARY.getUncached(), BranchProfile.getUncached());
            }
            return fromForeignObject(value);
        }
    }
}
