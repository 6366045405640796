/*
 * Dispatches a value to the ToI64 conversion method that matches its kind: a boxed Java primitive,
 * a String, an LLVM pointer, a foreign number or another foreign object. Each node records in
 * stateBits which cases it has already seen. Its three execute entry points test only those cases,
 * in a fixed order. On a miss they drop to the interpreter and call executeAndSpecialize, which
 * enables the matching case under the node's lock. Foreign values are first served by per-receiver
 * cache chains of at most five entries, after which the node switches, via excludeBits, to a
 * single uncached library form. prepareForAOT pre-enables the plain cases, and a shared Uncached
 * instance runs the same dispatch with no state at all.
 */
package com.oracle.truffle.llvm.runtime.interop.convert;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Self-specializing ToI64 node; obtain it from create() and adopt it into a tree, because
 * executeAndSpecialize takes the lock returned by getLock() and inserts child library nodes while
 * holding it. Implementing GenerateAOT.Provider lets prepareForAOT enable cases before any value
 * has been seen.
 */
@GeneratedBy(ToI64.class)
public final class ToI64NodeGen extends ToI64 implements GenerateAOT.Provider {

    /**
     * Shared stateless fallback returned by getUncached(); it is not adoptable, so a single
     * instance serves every caller.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Factories resolved once per class: create and createDispatched build library nodes that
     * become children of this node, while getUncached gives the slow-path instance used behind
     * boundaries.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> LLVM_AS_FOREIGN_LIBRARY = LibraryFactory.resolve(LLVMAsForeignLibrary.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0 marks prepareForAOT; bits 1 to 10 enable fromInt, fromChar, fromShort, fromLong,
     * fromByte, fromFloat, fromDouble, fromBoolean, fromString and fromPointer; bit 11 is the
     * cached fromForeign chain and bit 12 its uncached form; bit 13 is the cached
     * fromForeignPointer chain and bit 14 its uncached form. It is written only under the lock.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 bars new cached fromForeign entries and bit 1 bars new cached fromForeignPointer
     * entries; each is set when the node moves to the matching uncached form and is cleared only
     * by resetAot.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Profile passed to fromString; created when the String case is first enabled or by
     * prepareForAOT, and null before that.
     */
    @CompilationFinal private BranchProfile fromStringException;

    /**
     * Head of a linked chain of cached fromForeign entries, newest first; null when empty or after
     * the uncached form has replaced it.
     */
    @Child private FromForeign0Data fromForeign0Cache;

    /**
     * Dispatched interop library and profile used by the uncached fromForeign form; both are
     * stored before bit 12 of stateBits is added.
     */
    @Child private InteropLibrary fromForeign1Interop;
    @CompilationFinal private BranchProfile fromForeign1Exception;

    /**
     * Head of the cached fromForeignPointer chain, newest first, capped at five entries by
     * executeAndSpecialize.
     */
    @Child private FromForeignPointer0Data fromForeignPointer0Cache;

    /**
     * Children of the uncached fromForeignPointer form (bit 14); that form fetches its interop
     * library uncached on each call instead of storing one.
     */
    @Child private ToPointer fromForeignPointer1ToPointer;
    @Child private LLVMAsForeignLibrary fromForeignPointer1Foreigns;

    /**
     * Private, so instances come only from create().
     */
    private ToI64NodeGen() {
    }

    /**
     * Fast path: tests only the enabled cases, in the order Integer, Character, Short, Long, Byte,
     * Float, Double, Boolean, String, pointer, then the four foreign forms, and returns the first
     * match. For example, with stateBits 0b10 a Long misses the fromInt test and skips the foreign
     * block because bits 11 to 14 are clear. It then specializes, and stateBits becomes 0b10010.
     */
    @Override
    @ExplodeLoop
    public Object executeWithForeignToLLVMType(Object value, LLVMInteropType.Structured type, ForeignToLLVM.ForeignToLLVMType ftlType) {
        // One volatile read per call; every test below uses this copy even if another thread
        // specializes in the meantime.
        int state = stateBits;
        // While prepared AOT state is active, every interpreted call goes through
        // executeAndSpecialize, whose resetAot discards the pre-enabled bits so real profiling can
        // start; compiled code skips this gate and keeps the prepared bits.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage, RootNode) */) {
            return executeAndSpecialize(value);
        }
        // Each test pairs a state bit with a type check, so a case is taken only once it is
        // enabled; the boxed value is unboxed before the call.
        if ((state & 0b10) != 0 /* is-state_0 fromInt(int) */ && value instanceof Integer) {
            int value_ = (int) value;
            return fromInt(value_);
        }
        if ((state & 0b100) != 0 /* is-state_0 fromChar(char) */ && value instanceof Character) {
            char value_ = (char) value;
            return fromChar(value_);
        }
        if ((state & 0b1000) != 0 /* is-state_0 fromShort(short) */ && value instanceof Short) {
            short value_ = (short) value;
            return fromShort(value_);
        }
        if ((state & 0b10000) != 0 /* is-state_0 fromLong(long) */ && value instanceof Long) {
            long value_ = (long) value;
            return fromLong(value_);
        }
        if ((state & 0b100000) != 0 /* is-state_0 fromByte(byte) */ && value instanceof Byte) {
            byte value_ = (byte) value;
            return fromByte(value_);
        }
        if ((state & 0b1000000) != 0 /* is-state_0 fromFloat(float) */ && value instanceof Float) {
            float value_ = (float) value;
            return fromFloat(value_);
        }
        if ((state & 0b10000000) != 0 /* is-state_0 fromDouble(double) */ && value instanceof Double) {
            double value_ = (double) value;
            return fromDouble(value_);
        }
        if ((state & 0b100000000) != 0 /* is-state_0 fromBoolean(boolean) */ && value instanceof Boolean) {
            boolean value_ = (boolean) value;
            return fromBoolean(value_);
        }
        if ((state & 0b1000000000) != 0 /* is-state_0 fromString(String, BranchProfile) */ && value instanceof String) {
            String value_ = (String) value;
            return fromString(value_, fromStringException);
        }
        // LLVMTypes.isPointer decides what counts as an LLVM pointer, and asPointer yields the
        // typed view passed to fromPointer.
        if ((state & 0b10000000000) != 0 /* is-state_0 fromPointer(LLVMPointer) */ && LLVMTypes.isPointer(value)) {
            LLVMPointer value_ = LLVMTypes.asPointer(value);
            return fromPointer(value_);
        }
        // The mask 0b111100000000000 covers bits 11 to 14, so a node that has never seen a foreign
        // value skips all four foreign checks with one test.
        if ((state & 0b111100000000000) != 0 /* any foreign specialization active */) {
            if ((state & 0b100000000000) != 0 /* is-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                FromForeign0Data s2_ = fromForeign0Cache;
                // @ExplodeLoop unrolls this walk in compiled code, and the chain never exceeds
                // five entries. An entry matches only when its library accepts the receiver,
                // reports it as foreign, and the unwrapped foreign object is a number.
                while (s2_ != null) {
                    if (s2_.foreigns.accepts(value) && s2_.foreigns.isForeign(value) && s2_.interop.isNumber(s2_.foreigns.asForeign(value))) {
                        return fromForeign(value, s2_.foreigns, s2_.interop, s2_.exception);
                    }
                    s2_ = s2_.next;
                }
            }
            if ((state & 0b1000000000000) != 0 /* is-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                // The uncached library calls below report this node as their location through
                // EncapsulatingNodeReference; the previous node is restored in finally even when a
                // call throws.
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                try {
                    LLVMAsForeignLibrary foreigns1 = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                    // There is no accepts test here, unlike the cached chain: the uncached
                    // LLVMAsForeignLibrary takes any receiver, and the stored dispatched interop
                    // library answers isNumber.
                    if (foreigns1.isForeign(value) && fromForeign1Interop.isNumber(foreigns1.asForeign(value))) {
                        // The conversion runs behind a TruffleBoundary, so the uncached library
                        // calls it makes are not compiled into this method.
                        return fromForeign1Boundary(state, value);
                    }
                } finally {
                    encapsulating.set(prev);
                }
            }
            if ((state & 0b10000000000000) != 0 /* is-state_0 fromForeignPointer(Object, InteropLibrary, ToPointer, LLVMAsForeignLibrary) */) {
                FromForeignPointer0Data s7_ = fromForeignPointer0Cache;
                while (s7_ != null) {
                    // Pointer entries match foreign receivers that are not numbers. Here isNumber
                    // is asked of the value itself, and the accepts test belongs to the interop
                    // library, the reverse of the numeric chain.
                    if (s7_.interop.accepts(value) && s7_.foreigns.isForeign(value) && !s7_.interop.isNumber(value)) {
                        return fromForeignPointer(value, s7_.interop, s7_.toPointer, s7_.foreigns);
                    }
                    s7_ = s7_.next;
                }
            }
            if ((state & 0b100000000000000) != 0 /* is-state_0 fromForeignPointer(Object, InteropLibrary, ToPointer, LLVMAsForeignLibrary) */) {
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                try {
                    // The stored dispatched LLVMAsForeignLibrary screens the value first, so the
                    // uncached interop library is fetched only for foreign receivers.
                    if (fromForeignPointer1Foreigns.isForeign(value)) {
                        InteropLibrary pointerInterop1 = INTEROP_LIBRARY.getUncached();
                        if (!pointerInterop1.isNumber(value)) {
                            return fromForeignPointer1Boundary(state, value);
                        }
                    }
                } finally {
                    encapsulating.set(prev);
                }
            }
        }
        // No enabled case fits, so compiled code built on the current stateBits is discarded
        // before the node changes state; the slow path both specializes and returns the converted
        // result.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Slow-path body for the uncached fromForeign form, kept out of compiled code. It fetches the
     * uncached LLVMAsForeignLibrary again and uses the interop library and profile stored when the
     * form was enabled.
     */
    @TruffleBoundary
    private Object fromForeign1Boundary(int state, Object value) {
        LLVMAsForeignLibrary foreigns1 = LLVM_AS_FOREIGN_LIBRARY.getUncached();
        return fromForeign(value, foreigns1, fromForeign1Interop, fromForeign1Exception);
    }

    /**
     * Builds the pointer result with the stored ToPointer and LLVMAsForeignLibrary children and a
     * freshly fetched uncached interop library.
     */
    @TruffleBoundary
    private Object fromForeignPointer1Boundary(int state, Object value) {
        InteropLibrary pointerInterop1 = INTEROP_LIBRARY.getUncached();
        return fromForeignPointer(value, pointerInterop1, fromForeignPointer1ToPointer, fromForeignPointer1Foreigns);
    }

    /**
     * Entry point that also carries a structured interop type. It follows the same case order and
     * shares the same state and cache chains as executeWithForeignToLLVMType, so a case enabled
     * through any entry point serves all three.
     */
    @Override
    @ExplodeLoop
    public Object executeWithType(Object value, LLVMInteropType.Structured type) {
        int state = stateBits;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage, RootNode) */) {
            return executeAndSpecialize(value);
        }
        if ((state & 0b10) != 0 /* is-state_0 fromInt(int) */ && value instanceof Integer) {
            int value_ = (int) value;
            return fromInt(value_);
        }
        if ((state & 0b100) != 0 /* is-state_0 fromChar(char) */ && value instanceof Character) {
            char value_ = (char) value;
            return fromChar(value_);
        }
        if ((state & 0b1000) != 0 /* is-state_0 fromShort(short) */ && value instanceof Short) {
            short value_ = (short) value;
            return fromShort(value_);
        }
        if ((state & 0b10000) != 0 /* is-state_0 fromLong(long) */ && value instanceof Long) {
            long value_ = (long) value;
            return fromLong(value_);
        }
        if ((state & 0b100000) != 0 /* is-state_0 fromByte(byte) */ && value instanceof Byte) {
            byte value_ = (byte) value;
            return fromByte(value_);
        }
        if ((state & 0b1000000) != 0 /* is-state_0 fromFloat(float) */ && value instanceof Float) {
            float value_ = (float) value;
            return fromFloat(value_);
        }
        if ((state & 0b10000000) != 0 /* is-state_0 fromDouble(double) */ && value instanceof Double) {
            double value_ = (double) value;
            return fromDouble(value_);
        }
        if ((state & 0b100000000) != 0 /* is-state_0 fromBoolean(boolean) */ && value instanceof Boolean) {
            boolean value_ = (boolean) value;
            return fromBoolean(value_);
        }
        if ((state & 0b1000000000) != 0 /* is-state_0 fromString(String, BranchProfile) */ && value instanceof String) {
            String value_ = (String) value;
            return fromString(value_, fromStringException);
        }
        if ((state & 0b10000000000) != 0 /* is-state_0 fromPointer(LLVMPointer) */ && LLVMTypes.isPointer(value)) {
            LLVMPointer value_ = LLVMTypes.asPointer(value);
            return fromPointer(value_);
        }
        // Same one-test skip of the foreign block when bits 11 to 14 are all clear.
        if ((state & 0b111100000000000) != 0 /* any foreign specialization active */) {
            if ((state & 0b100000000000) != 0 /* is-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                FromForeign0Data s2_ = fromForeign0Cache;
                while (s2_ != null) {
                    if (s2_.foreigns.accepts(value) && s2_.foreigns.isForeign(value) && s2_.interop.isNumber(s2_.foreigns.asForeign(value))) {
                        return fromForeign(value, s2_.foreigns, s2_.interop, s2_.exception);
                    }
                    s2_ = s2_.next;
                }
            }
            if ((state & 0b1000000000000) != 0 /* is-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                try {
                    LLVMAsForeignLibrary foreigns1 = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                    if (foreigns1.isForeign(value) && fromForeign1Interop.isNumber(foreigns1.asForeign(value))) {
                        // Routes to this entry point's own boundary helper, which does the same
                        // work as fromForeign1Boundary.
                        return fromForeign1BoundaryWithType(state, value);
                    }
                } finally {
                    encapsulating.set(prev);
                }
            }
            if ((state & 0b10000000000000) != 0 /* is-state_0 fromForeignPointer(Object, InteropLibrary, ToPointer, LLVMAsForeignLibrary) */) {
                FromForeignPointer0Data s7_ = fromForeignPointer0Cache;
                while (s7_ != null) {
                    if (s7_.interop.accepts(value) && s7_.foreigns.isForeign(value) && !s7_.interop.isNumber(value)) {
                        return fromForeignPointer(value, s7_.interop, s7_.toPointer, s7_.foreigns);
                    }
                    s7_ = s7_.next;
                }
            }
            // Uncached pointer form as above, routed to the executeWithType boundary helper.
            if ((state & 0b100000000000000) != 0 /* is-state_0 fromForeignPointer(Object, InteropLibrary, ToPointer, LLVMAsForeignLibrary) */) {
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                try {
                    if (fromForeignPointer1Foreigns.isForeign(value)) {
                        InteropLibrary pointerInterop1 = INTEROP_LIBRARY.getUncached();
                        if (!pointerInterop1.isNumber(value)) {
                            return fromForeignPointer1BoundaryWithType(state, value);
                        }
                    }
                } finally {
                    encapsulating.set(prev);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Boundary helper for executeWithType. It reads fromForeign1Interop and fromForeign1Exception,
     * which executeAndSpecialize stores before it publishes bit 12.
     */
    @TruffleBoundary
    private Object fromForeign1BoundaryWithType(int state, Object value) {
        LLVMAsForeignLibrary foreigns1 = LLVM_AS_FOREIGN_LIBRARY.getUncached();
        return fromForeign(value, foreigns1, fromForeign1Interop, fromForeign1Exception);
    }

    /**
     * Pointer boundary helper for executeWithType, using the stored ToPointer and
     * LLVMAsForeignLibrary children.
     */
    @TruffleBoundary
    private Object fromForeignPointer1BoundaryWithType(int state, Object value) {
        InteropLibrary pointerInterop1 = INTEROP_LIBRARY.getUncached();
        return fromForeignPointer(value, pointerInterop1, fromForeignPointer1ToPointer, fromForeignPointer1Foreigns);
    }

    /**
     * Entry point that takes only the value; its dispatch matches the other two, and its boundary
     * helpers below mirror theirs.
     */
    @Override
    @ExplodeLoop
    public Object executeWithTarget(Object value) {
        int state = stateBits;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage, RootNode) */) {
            return executeAndSpecialize(value);
        }
        if ((state & 0b10) != 0 /* is-state_0 fromInt(int) */ && value instanceof Integer) {
            int value_ = (int) value;
            return fromInt(value_);
        }
        if ((state & 0b100) != 0 /* is-state_0 fromChar(char) */ && value instanceof Character) {
            char value_ = (char) value;
            return fromChar(value_);
        }
        if ((state & 0b1000) != 0 /* is-state_0 fromShort(short) */ && value instanceof Short) {
            short value_ = (short) value;
            return fromShort(value_);
        }
        if ((state & 0b10000) != 0 /* is-state_0 fromLong(long) */ && value instanceof Long) {
            long value_ = (long) value;
            return fromLong(value_);
        }
        if ((state & 0b100000) != 0 /* is-state_0 fromByte(byte) */ && value instanceof Byte) {
            byte value_ = (byte) value;
            return fromByte(value_);
        }
        if ((state & 0b1000000) != 0 /* is-state_0 fromFloat(float) */ && value instanceof Float) {
            float value_ = (float) value;
            return fromFloat(value_);
        }
        if ((state & 0b10000000) != 0 /* is-state_0 fromDouble(double) */ && value instanceof Double) {
            double value_ = (double) value;
            return fromDouble(value_);
        }
        if ((state & 0b100000000) != 0 /* is-state_0 fromBoolean(boolean) */ && value instanceof Boolean) {
            boolean value_ = (boolean) value;
            return fromBoolean(value_);
        }
        if ((state & 0b1000000000) != 0 /* is-state_0 fromString(String, BranchProfile) */ && value instanceof String) {
            String value_ = (String) value;
            return fromString(value_, fromStringException);
        }
        if ((state & 0b10000000000) != 0 /* is-state_0 fromPointer(LLVMPointer) */ && LLVMTypes.isPointer(value)) {
            LLVMPointer value_ = LLVMTypes.asPointer(value);
            return fromPointer(value_);
        }
        if ((state & 0b111100000000000) != 0 /* any foreign specialization active */) {
            if ((state & 0b100000000000) != 0 /* is-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                FromForeign0Data s2_ = fromForeign0Cache;
                while (s2_ != null) {
                    if (s2_.foreigns.accepts(value) && s2_.foreigns.isForeign(value) && s2_.interop.isNumber(s2_.foreigns.asForeign(value))) {
                        return fromForeign(value, s2_.foreigns, s2_.interop, s2_.exception);
                    }
                    s2_ = s2_.next;
                }
            }
            if ((state & 0b1000000000000) != 0 /* is-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                try {
                    LLVMAsForeignLibrary foreigns1 = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                    if (foreigns1.isForeign(value) && fromForeign1Interop.isNumber(foreigns1.asForeign(value))) {
                        return fromForeign1BoundaryWithTarget(state, value);
                    }
                } finally {
                    encapsulating.set(prev);
                }
            }
            if ((state & 0b10000000000000) != 0 /* is-state_0 fromForeignPointer(Object, InteropLibrary, ToPointer, LLVMAsForeignLibrary) */) {
                FromForeignPointer0Data s7_ = fromForeignPointer0Cache;
                while (s7_ != null) {
                    if (s7_.interop.accepts(value) && s7_.foreigns.isForeign(value) && !s7_.interop.isNumber(value)) {
                        return fromForeignPointer(value, s7_.interop, s7_.toPointer, s7_.foreigns);
                    }
                    s7_ = s7_.next;
                }
            }
            if ((state & 0b100000000000000) != 0 /* is-state_0 fromForeignPointer(Object, InteropLibrary, ToPointer, LLVMAsForeignLibrary) */) {
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulating.set(this);
                try {
                    if (fromForeignPointer1Foreigns.isForeign(value)) {
                        InteropLibrary pointerInterop1 = INTEROP_LIBRARY.getUncached();
                        if (!pointerInterop1.isNumber(value)) {
                            return fromForeignPointer1BoundaryWithTarget(state, value);
                        }
                    }
                } finally {
                    encapsulating.set(prev);
                }
            }
        }
        // A miss here widens the shared state in the same way, so the next call through any entry
        // point sees the new case.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Boundary helpers for executeWithTarget, matching fromForeign1Boundary and
     * fromForeignPointer1Boundary.
     */
    @TruffleBoundary
    private Object fromForeign1BoundaryWithTarget(int state, Object value) {
        LLVMAsForeignLibrary foreigns1 = LLVM_AS_FOREIGN_LIBRARY.getUncached();
        return fromForeign(value, foreigns1, fromForeign1Interop, fromForeign1Exception);
    }

    @TruffleBoundary
    private Object fromForeignPointer1BoundaryWithTarget(int state, Object value) {
        InteropLibrary pointerInterop1 = INTEROP_LIBRARY.getUncached();
        return fromForeignPointer(value, pointerInterop1, fromForeignPointer1ToPointer, fromForeignPointer1Foreigns);
    }

    /**
     * Interpreter-only slow path, run under the node lock. It finds the first case, in fast-path
     * order, that fits the value, records it in stateBits and builds any cache entry or child it
     * needs, releases the lock, then performs that case's conversion. hasLock tracks whether the
     * early unlock already happened, so the outer finally unlocks exactly once.
     */
    private Object executeAndSpecialize(Object value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // The first call after prepareForAOT clears the pre-enabled bits, so the state
            // reflects only values actually seen.
            if ((stateBits & 0b1) != 0) {
                resetAot();
            }
            int state = stateBits;
            int exclude = excludeBits;
            // The primitive, String and pointer cases need no guard beyond a type test and are
            // checked in the same order as the fast path, so a value takes the same case on both
            // paths.
            if (value instanceof Integer) {
                int value_ = (int) value;
                // State is published before unlocking, so a concurrent fast path sees the case
                // enabled; the conversion then runs without the lock held.
                this.stateBits = state = state | 0b10 /* add-state_0 fromInt(int) */;
                lock.unlock();
                hasLock = false;
                return fromInt(value_);
            }
            if (value instanceof Character) {
                char value_ = (char) value;
                this.stateBits = state = state | 0b100 /* add-state_0 fromChar(char) */;
                lock.unlock();
                hasLock = false;
                return fromChar(value_);
            }
            if (value instanceof Short) {
                short value_ = (short) value;
                this.stateBits = state = state | 0b1000 /* add-state_0 fromShort(short) */;
                lock.unlock();
                hasLock = false;
                return fromShort(value_);
            }
            if (value instanceof Long) {
                long value_ = (long) value;
                this.stateBits = state = state | 0b10000 /* add-state_0 fromLong(long) */;
                lock.unlock();
                hasLock = false;
                return fromLong(value_);
            }
            if (value instanceof Byte) {
                byte value_ = (byte) value;
                this.stateBits = state = state | 0b100000 /* add-state_0 fromByte(byte) */;
                lock.unlock();
                hasLock = false;
                return fromByte(value_);
            }
            if (value instanceof Float) {
                float value_ = (float) value;
                this.stateBits = state = state | 0b1000000 /* add-state_0 fromFloat(float) */;
                lock.unlock();
                hasLock = false;
                return fromFloat(value_);
            }
            if (value instanceof Double) {
                double value_ = (double) value;
                this.stateBits = state = state | 0b10000000 /* add-state_0 fromDouble(double) */;
                lock.unlock();
                hasLock = false;
                return fromDouble(value_);
            }
            if (value instanceof Boolean) {
                boolean value_ = (boolean) value;
                this.stateBits = state = state | 0b100000000 /* add-state_0 fromBoolean(boolean) */;
                lock.unlock();
                hasLock = false;
                return fromBoolean(value_);
            }
            if (value instanceof String) {
                String value_ = (String) value;
                // The profile is stored before the state bit, so a fast path that sees bit 9 finds
                // fromStringException already set.
                this.fromStringException = fromStringException = BranchProfile.create();
                this.stateBits = state = state | 0b1000000000 /* add-state_0 fromString(String, BranchProfile) */;
                lock.unlock();
                hasLock = false;
                return fromString(value_, fromStringException);
            }
            if (LLVMTypes.isPointer(value)) {
                LLVMPointer value_ = LLVMTypes.asPointer(value);
                this.stateBits = state = state | 0b10000000000 /* add-state_0 fromPointer(LLVMPointer) */;
                lock.unlock();
                hasLock = false;
                return fromPointer(value_);
            }
            // Cached foreign numbers, skipped once bit 0 of excludeBits is set.
            if ((exclude & 0b1) == 0 /* is-not-excluded excludes fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                int fromForeign0Count_ = 0;
                FromForeign0Data s2_ = fromForeign0Cache;
                if ((state & 0b100000000000) != 0 /* is-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    // Looks for an existing entry whose guards accept the value and counts the
                    // entries passed; when nothing matches, the count ends equal to the chain
                    // length.
                    while (s2_ != null && (!s2_.foreigns.accepts(value) || !s2_.foreigns.isForeign(value) || !s2_.interop.isNumber(s2_.foreigns.asForeign(value)))) {
                        s2_ = s2_.next;
                        fromForeign0Count_++;
                    }
                }
                if (s2_ == null) {
                    // A library specialized to this receiver, and a dispatched interop library for
                    // the unwrapped object, are inserted as probes; they become the entry's
                    // children only if the value qualifies.
                    LLVMAsForeignLibrary foreigns = super.insert(LLVM_AS_FOREIGN_LIBRARY.create(value));
                    if (foreigns.isForeign(value)) {
                        InteropLibrary interop = super.insert(INTEROP_LIBRARY.createDispatched(3));
                        if (interop.isNumber(foreigns.asForeign(value))) {
                            // At most five entries. With five already present and none matching,
                            // nothing is added, s2_ stays null, and the value falls through to the
                            // uncached form below.
                            if (fromForeign0Count_ < (5)) {
                                // The new entry points at the old head, so entries are prepended;
                                // all of its fields are filled before the head is replaced.
                                s2_ = super.insert(new FromForeign0Data(fromForeign0Cache));
                                s2_.foreigns = s2_.insertAccessor((foreigns));
                                s2_.interop = s2_.insertAccessor((interop));
                                s2_.exception = BranchProfile.create();
                                // The store-store fence makes the entry's fields visible before
                                // fromForeign0Cache changes, because fast paths walk the chain
                                // without the lock.
                                MemoryFence.storeStore();
                                fromForeign0Cache = s2_;
                                this.stateBits = state = state | 0b100000000000 /* add-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */;
                            }
                        }
                    }
                }
                // Either a matching entry or a newly built one serves the value; a full chain or a
                // value that fails the guards leaves s2_ null.
                if (s2_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return fromForeign(value, s2_.foreigns, s2_.interop, s2_.exception);
                }
            }
            // Uncached fromForeign, reached when the cached form is excluded or cannot take
            // another entry. A value that failed the cached guards also fails these and moves on.
            LLVMAsForeignLibrary foreigns1 = null;
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                foreigns1 = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                if (foreigns1.isForeign(value)) {
                    InteropLibrary interop1 = super.insert(INTEROP_LIBRARY.createDispatched(3));
                    if (interop1.isNumber(foreigns1.asForeign(value))) {
                        this.fromForeign1Interop = super.insert(interop1);
                        this.fromForeign1Exception = fromForeign1Exception = BranchProfile.create();
                        // Moving to this form sets the exclude bit, drops the cached chain, and
                        // swaps state bit 11 for bit 12. The mask 0xfffff7ff clears 0x800, so
                        // state 0x802, for example, becomes 0x1002.
                        this.excludeBits = exclude = exclude | 0b1 /* add-excluded excludes fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */;
                        this.fromForeign0Cache = null;
                        this.stateBits = state = (state & 0xfffff7ff /* remove-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) | 0b1000000000000 /* add-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */;
                        lock.unlock();
                        hasLock = false;
                        return fromForeign(value, foreigns1, interop1, fromForeign1Exception);
                    }
                }
            } finally {
                encapsulating.set(prev);
            }
            // Cached foreign pointers follow the same pattern as the numeric chain, with a limit
            // of five and bit 1 of excludeBits.
            if ((exclude & 0b10) == 0 /* is-not-excluded excludes fromForeignPointer(Object, InteropLibrary, ToPointer, LLVMAsForeignLibrary) */) {
                int fromForeignPointer0Count_ = 0;
                FromForeignPointer0Data s7_ = fromForeignPointer0Cache;
                if ((state & 0b10000000000000) != 0 /* is-state_0 fromForeignPointer(Object, InteropLibrary, ToPointer, LLVMAsForeignLibrary) */) {
                    while (s7_ != null && (!s7_.interop.accepts(value) || !s7_.foreigns.isForeign(value) || s7_.interop.isNumber(value))) {
                        s7_ = s7_.next;
                        fromForeignPointer0Count_++;
                    }
                }
                if (s7_ == null) {
                    // Here the LLVMAsForeignLibrary is dispatched and the InteropLibrary is
                    // specialized to the receiver, which is why this chain's accepts test goes
                    // through interop.
                    LLVMAsForeignLibrary pointerForeigns = super.insert(LLVM_AS_FOREIGN_LIBRARY.createDispatched(3));
                    if (pointerForeigns.isForeign(value)) {
                        InteropLibrary pointerInterop = super.insert(INTEROP_LIBRARY.create(value));
                        if (!pointerInterop.isNumber(value)) {
                            if (fromForeignPointer0Count_ < (5)) {
                                s7_ = super.insert(new FromForeignPointer0Data(fromForeignPointer0Cache));
                                s7_.interop = s7_.insertAccessor((pointerInterop));
                                s7_.toPointer = s7_.insertAccessor(ToPointer.create());
                                s7_.foreigns = s7_.insertAccessor((pointerForeigns));
                                // The same fence as for the numeric chain publishes a fully built
                                // entry to lock-free readers.
                                MemoryFence.storeStore();
                                fromForeignPointer0Cache = s7_;
                                this.stateBits = state = state | 0b10000000000000 /* add-state_0 fromForeignPointer(Object, InteropLibrary, ToPointer, LLVMAsForeignLibrary) */;
                            }
                        }
                    }
                }
                if (s7_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return fromForeignPointer(value, s7_.interop, s7_.toPointer, s7_.foreigns);
                }
            }
            // Uncached fromForeignPointer: the dispatched LLVMAsForeignLibrary is kept as a child,
            // while the interop library stays uncached.
            InteropLibrary pointerInterop1 = null;
            EncapsulatingNodeReference encapsulating1 = EncapsulatingNodeReference.getCurrent();
            Node prev1 = encapsulating1.set(this);
            try {
                LLVMAsForeignLibrary pointerForeigns1 = super.insert(LLVM_AS_FOREIGN_LIBRARY.createDispatched(3));
                if (pointerForeigns1.isForeign(value)) {
                    pointerInterop1 = INTEROP_LIBRARY.getUncached();
                    if (!pointerInterop1.isNumber(value)) {
                        // ToPointer and the library are stored for later calls through the
                        // fromForeignPointer1 boundary helpers.
                        this.fromForeignPointer1ToPointer = super.insert(ToPointer.create());
                        this.fromForeignPointer1Foreigns = super.insert((pointerForeigns1));
                        this.excludeBits = exclude = exclude | 0b10 /* add-excluded excludes fromForeignPointer(Object, InteropLibrary, ToPointer, LLVMAsForeignLibrary) */;
                        this.fromForeignPointer0Cache = null;
                        // The mask 0xffffdfff clears bit 13 (0x2000) before bit 14 (0x4000) is
                        // added, so the state never holds both pointer forms at once.
                        this.stateBits = state = (state & 0xffffdfff /* remove-state_0 fromForeignPointer(Object, InteropLibrary, ToPointer, LLVMAsForeignLibrary) */) | 0b100000000000000 /* add-state_0 fromForeignPointer(Object, InteropLibrary, ToPointer, LLVMAsForeignLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return fromForeignPointer(value, pointerInterop1, fromForeignPointer1ToPointer, pointerForeigns1);
                    }
                }
            } finally {
                encapsulating1.set(prev1);
            }
            // Reached when no case fits, for example a non-foreign object that is not a boxed
            // primitive, a String or an LLVM pointer; the single null node pairs with the single
            // reported value.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {value});
        } finally {
            // Unlocks only if no branch released the lock early, so an exception thrown during the
            // search still leaves the lock free.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports the profiling shape from bits 1 to 14, with the AOT bit masked off. No bits set
     * gives UNINITIALIZED. Exactly one bit set, with neither cache chain longer than one entry,
     * gives MONOMORPHIC. Anything else gives POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if ((state & 0b111111111111110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if (((state & 0b111111111111110) & ((state & 0b111111111111110) - 1)) == 0) {
            FromForeign0Data s2_ = fromForeign0Cache;
            FromForeignPointer0Data s7_ = fromForeignPointer0Cache;
            if ((s2_ == null || s2_.next == null) && (s7_ == null || s7_.next == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Enables bit 0 and the primitive, String and pointer cases before any execution;
     * 0b11111111111 sets bits 0 to 10, and the foreign cases stay disabled. It must run under the
     * node lock when the node is adoptable, and it returns at once if already applied.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = stateBits;
        if ((state & 0b1) != 0 /* is-active prepareForAOT(TruffleLanguage, RootNode) */) {
            return;
        }
        // The String profile must exist before bit 9 is set; it is disabled here and reset by
        // resetAot once real profiling begins.
        this.fromStringException = fromStringException = BranchProfile.create();
        fromStringException.disable();
        this.stateBits = state = state | 0b11111111111 /* add-explicit-state fromInt(int), fromChar(char), fromShort(short), fromLong(long), fromByte(byte), fromFloat(float), fromDouble(double), fromBoolean(boolean), fromString(String, BranchProfile), fromPointer(LLVMPointer) */;
    }

    /**
     * Undoes prepareForAOT when bit 0 is set: it resets the String profile if that case is enabled
     * and zeroes both stateBits and excludeBits, so specialization restarts from nothing. Called
     * from executeAndSpecialize with the lock held.
     */
    private void resetAot() {
        int state = stateBits;
        if ((state & 0b1) == 0 /* is-not-active prepareForAOT(TruffleLanguage, RootNode) */) {
            return;
        }
        if ((state & 0b1000000000) != 0 /* is-state_0 fromString(String, BranchProfile) */) {
            fromStringException.reset();
        }
        this.stateBits = 0;
        this.excludeBits = 0;
    }

    /**
     * Returns a new node with all state clear; state and caches belong to a single instance, so
     * each use site needs its own.
     */
    public static ToI64 create() {
        return new ToI64NodeGen();
    }

    /**
     * Returns the shared stateless instance.
     */
    public static ToI64 getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(ToI64.class)
    private static final class FromForeign0Data extends Node {

        @Child FromForeign0Data next;
        @Child LLVMAsForeignLibrary foreigns;
        @Child InteropLibrary interop;
        @CompilationFinal BranchProfile exception;

        FromForeign0Data(FromForeign0Data next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Wraps insert() and keeps the argument's static type, so the entry fields can be assigned
         * without casts.
         */
        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) super.insert(node);
        }

    }
    /**
     * One cached fromForeignPointer entry: a receiver-specialized InteropLibrary, a dispatched
     * LLVMAsForeignLibrary, a ToPointer child, and the link to the next older entry.
     */
    @GeneratedBy(ToI64.class)
    private static final class FromForeignPointer0Data extends Node {

        @Child FromForeignPointer0Data next;
        @Child InteropLibrary interop;
        @Child ToPointer toPointer;
        @Child LLVMAsForeignLibrary foreigns;

        FromForeignPointer0Data(FromForeignPointer0Data next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Same typed insert helper as in FromForeign0Data.
         */
        @SuppressWarnings("unchecked")
        <T extends Node> T insertAccessor(T node) {
            return (T) super.insert(node);
        }

    }
    /**
     * Stateless variant for callers without a cached node. Each entry point checks every case in
     * the fast-path order using uncached libraries on each call, and is a TruffleBoundary, so none
     * of it is compiled into the caller. It keeps no profiles and hands fromString and fromForeign
     * BranchProfile.getUncached().
     */
    @GeneratedBy(ToI64.class)
    private static final class Uncached extends ToI64 {

        @Override
        @TruffleBoundary
        public Object executeWithForeignToLLVMType(Object value, LLVMInteropType.Structured type, ForeignToLLVM.ForeignToLLVMType ftlType) {
            if (value instanceof Integer) {
                int value_ = (int) value;
                return fromInt(value_);
            }
            if (value instanceof Character) {
                char value_ = (char) value;
                return fromChar(value_);
            }
            if (value instanceof Short) {
                short value_ = (short) value;
                return fromShort(value_);
            }
            if (value instanceof Long) {
                long value_ = (long) value;
                return fromLong(value_);
            }
            if (value instanceof Byte) {
                byte value_ = (byte) value;
                return fromByte(value_);
            }
            if (value instanceof Float) {
                float value_ = (float) value;
                return fromFloat(value_);
            }
            if (value instanceof Double) {
                double value_ = (double) value;
                return fromDouble(value_);
            }
            if (value instanceof Boolean) {
                boolean value_ = (boolean) value;
                return fromBoolean(value_);
            }
            // fromString gets the uncached profile because this instance has no field to hold one.
            if (value instanceof String) {
                String value_ = (String) value;
                return fromString(value_, BranchProfile.getUncached());
            }
            if (LLVMTypes.isPointer(value)) {
                LLVMPointer value_ = LLVMTypes.asPointer(value);
                return fromPointer(value_);
            }
            // Numeric foreign test: an LLVMAsForeignLibrary fetched for this receiver answers
            // isForeign and asForeign, and the generic uncached interop library checks isNumber on
            // the unwrapped object.
            if (LLVM_AS_FOREIGN_LIBRARY.getUncached(value).isForeign(value) && INTEROP_LIBRARY.getUncached().isNumber(LLVM_AS_FOREIGN_LIBRARY.getUncached(value).asForeign(value))) {
                return fromForeign(value, LLVM_AS_FOREIGN_LIBRARY.getUncached(value), INTEROP_LIBRARY.getUncached(), BranchProfile.getUncached());
            }
            // The pointer test asks isNumber of the value itself, through an interop library
            // fetched for this receiver; ToPointerNodeGen.getUncached() supplies the pointer
            // conversion.
            if (LLVM_AS_FOREIGN_LIBRARY.getUncached().isForeign(value) && !INTEROP_LIBRARY.getUncached(value).isNumber(value)) {
                return fromForeignPointer(value, INTEROP_LIBRARY.getUncached(value), ToPointerNodeGen.getUncached(), LLVM_AS_FOREIGN_LIBRARY.getUncached());
            }
            // A value that fits no case fails here just as it does in the cached node.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {value});
        }

        /**
         * Same per-call dispatch as executeWithForeignToLLVMType above.
         */
        @Override
        @TruffleBoundary
        public Object executeWithType(Object value, LLVMInteropType.Structured type) {
            if (value instanceof Integer) {
                int value_ = (int) value;
                return fromInt(value_);
            }
            if (value instanceof Character) {
                char value_ = (char) value;
                return fromChar(value_);
            }
            if (value instanceof Short) {
                short value_ = (short) value;
                return fromShort(value_);
            }
            if (value instanceof Long) {
                long value_ = (long) value;
                return fromLong(value_);
            }
            if (value instanceof Byte) {
                byte value_ = (byte) value;
                return fromByte(value_);
            }
            if (value instanceof Float) {
                float value_ = (float) value;
                return fromFloat(value_);
            }
            if (value instanceof Double) {
                double value_ = (double) value;
                return fromDouble(value_);
            }
            if (value instanceof Boolean) {
                boolean value_ = (boolean) value;
                return fromBoolean(value_);
            }
            if (value instanceof String) {
                String value_ = (String) value;
                return fromString(value_, BranchProfile.getUncached());
            }
            if (LLVMTypes.isPointer(value)) {
                LLVMPointer value_ = LLVMTypes.asPointer(value);
                return fromPointer(value_);
            }
            if (LLVM_AS_FOREIGN_LIBRARY.getUncached(value).isForeign(value) && INTEROP_LIBRARY.getUncached().isNumber(LLVM_AS_FOREIGN_LIBRARY.getUncached(value).asForeign(value))) {
                return fromForeign(value, LLVM_AS_FOREIGN_LIBRARY.getUncached(value), INTEROP_LIBRARY.getUncached(), BranchProfile.getUncached());
            }
            if (LLVM_AS_FOREIGN_LIBRARY.getUncached().isForeign(value) && !INTEROP_LIBRARY.getUncached(value).isNumber(value)) {
                return fromForeignPointer(value, INTEROP_LIBRARY.getUncached(value), ToPointerNodeGen.getUncached(), LLVM_AS_FOREIGN_LIBRARY.getUncached());
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {value});
        }

        /**
         * Same per-call dispatch again, for the value-only entry point.
         */
        @Override
        @TruffleBoundary
        public Object executeWithTarget(Object value) {
            if (value instanceof Integer) {
                int value_ = (int) value;
                return fromInt(value_);
            }
            if (value instanceof Character) {
                char value_ = (char) value;
                return fromChar(value_);
            }
            if (value instanceof Short) {
                short value_ = (short) value;
                return fromShort(value_);
            }
            if (value instanceof Long) {
                long value_ = (long) value;
                return fromLong(value_);
            }
            if (value instanceof Byte) {
                byte value_ = (byte) value;
                return fromByte(value_);
            }
            if (value instanceof Float) {
                float value_ = (float) value;
                return fromFloat(value_);
            }
            if (value instanceof Double) {
                double value_ = (double) value;
                return fromDouble(value_);
            }
            if (value instanceof Boolean) {
                boolean value_ = (boolean) value;
                return fromBoolean(value_);
            }
            if (value instanceof String) {
                String value_ = (String) value;
                return fromString(value_, BranchProfile.getUncached());
            }
            if (LLVMTypes.isPointer(value)) {
                LLVMPointer value_ = LLVMTypes.asPointer(value);
                return fromPointer(value_);
            }
            if (LLVM_AS_FOREIGN_LIBRARY.getUncached(value).isForeign(value) && INTEROP_LIBRARY.getUncached().isNumber(LLVM_AS_FOREIGN_LIBRARY.getUncached(value).asForeign(value))) {
                return fromForeign(value, LLVM_AS_FOREIGN_LIBRARY.getUncached(value), INTEROP_LIBRARY.getUncached(), BranchProfile.getUncached());
            }
            if (LLVM_AS_FOREIGN_LIBRARY.getUncached().isForeign(value) && !INTEROP_LIBRARY.getUncached(value).isNumber(value)) {
                return fromForeignPointer(value, INTEROP_LIBRARY.getUncached(value), ToPointerNodeGen.getUncached(), LLVM_AS_FOREIGN_LIBRARY.getUncached());
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {value});
        }

        /**
         * Always MEGAMORPHIC, since it accepts every kind of value without specializing.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        /**
         * Not adoptable, so the shared singleton is never given a parent and can be used from any
         * node.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }
    }
}
