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
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(ToDouble.class)
public final class ToDoubleNodeGen extends ToDouble implements GenerateAOT.Provider {

    /**
     * Shared stateless instance handed out by getUncached; it holds no fields, so one object
     * serves every caller.
     */
    private static final Uncached UNCACHED = new Uncached();
    /**
     * Resolved once per class; used to create cached per-receiver library nodes in
     * executeAndSpecialize and to fetch uncached libraries on the foreign fast paths and in
     * Uncached.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> LLVM_AS_FOREIGN_LIBRARY_FACTORY = LibraryFactory.resolve(LLVMAsForeignLibrary.class);
    /**
     * Source of the dispatched interop nodes created with createDispatched(3), and of the uncached
     * interop library used by Uncached.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_FACTORY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0 marks preset AOT state; bits 1 to 9 enable fromInt, fromChar, fromLong, fromByte,
     * fromShort, fromFloat, fromDouble, fromBoolean and fromString in that order; bit 10 enables
     * the cached foreign list and bit 11 the uncached-library foreign case. It is volatile because
     * the execute methods read it without the lock while executeAndSpecialize writes it under the
     * lock, and CompilationFinal lets compiled code fold it, which is why every miss calls
     * transferToInterpreterAndInvalidate before it changes.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 is set when the uncached-library foreign case takes over; from then on
     * executeAndSpecialize no longer builds or scans the per-receiver list.
     */
    @CompilationFinal private volatile int exclude;

    /**
     * Profile handed to fromString; created when the String case is first enabled or in
     * prepareForAOT, and always before bit 9 is set.
     */
    @CompilationFinal private BranchProfile fromString;
    /**
     * Head of the per-receiver foreign list, newest entry first, with at most five entries; set to
     * null when bit 11 replaces bit 10.
     */
    @Child private FromForeign0Data fromForeign0_cache;
    /**
     * Interop node shared by every receiver once bit 11 is on; the foreign library for that case
     * is always the uncached one and is fetched on each call.
     */
    @Child private InteropLibrary fromForeign1_interop_;
    /**
     * Profile handed to fromForeign in the bit 11 case, created together with
     * fromForeign1_interop_.
     */
    @CompilationFinal private BranchProfile fromForeign1_exception_;

    private ToDoubleNodeGen() {
    }

    /**
     * The result depends only on arg0Value; type and ftlType are not read, so all three execute
     * methods behave the same. Each check pairs an enabled bit with a type test and returns the
     * boxed conversion result, and anything not matched is specialized.
     */
    @Override
    @ExplodeLoop
    public Object executeWithForeignToLLVMType(Object arg0Value, LLVMInteropType.Structured type, ForeignToLLVM.ForeignToLLVMType ftlType) {
        int state = stateBits;
        // Under the AOT bit the state was preset rather than learned from real values. Routing the
        // call to executeAndSpecialize clears it through resetAOT_ and respecializes from the
        // actual argument, and compiled code skips this test entirely.
        if (CompilerDirectives.inInterpreter()) {
            if ((state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(arg0Value);
            }
        }

        // A value whose case is not yet enabled falls through. For example, with stateBits 0b10 a
        // Long argument matches nothing here, reaches executeAndSpecialize, and leaves stateBits
        // at 0b1010.
        if ((state & 0b10) != 0 /* is-state_0 fromInt(int) */) {
            if (arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                return fromInt(arg0Value_);
            }
        }
        if ((state & 0b100) != 0 /* is-state_0 fromChar(char) */) {
            if (arg0Value instanceof Character) {
                char arg0Value_ = (char) arg0Value;
                return fromChar(arg0Value_);
            }
        }
        if ((state & 0b1000) != 0 /* is-state_0 fromLong(long) */) {
            if (arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                return fromLong(arg0Value_);
            }
        }
        if ((state & 0b10000) != 0 /* is-state_0 fromByte(byte) */) {
            if (arg0Value instanceof Byte) {
                byte arg0Value_ = (byte) arg0Value;
                return fromByte(arg0Value_);
            }
        }
        if ((state & 0b100000) != 0 /* is-state_0 fromShort(short) */) {
            if (arg0Value instanceof Short) {
                short arg0Value_ = (short) arg0Value;
                return fromShort(arg0Value_);
            }
        }
        if ((state & 0b1000000) != 0 /* is-state_0 fromFloat(float) */) {
            if (arg0Value instanceof Float) {
                float arg0Value_ = (float) arg0Value;
                return fromFloat(arg0Value_);
            }
        }
        if ((state & 0b10000000) != 0 /* is-state_0 fromDouble(double) */) {
            if (arg0Value instanceof Double) {
                double arg0Value_ = (double) arg0Value;
                return fromDouble(arg0Value_);
            }
        }
        if ((state & 0b100000000) != 0 /* is-state_0 fromBoolean(boolean) */) {
            if (arg0Value instanceof Boolean) {
                boolean arg0Value_ = (boolean) arg0Value;
                return fromBoolean(arg0Value_);
            }
        }
        // fromString reads the profile field, which executeAndSpecialize sets before it publishes
        // bit 9.
        if ((state & 0b1000000000) != 0 /* is-state_0 fromString(String, BranchProfile) */) {
            if (arg0Value instanceof String) {
                String arg0Value_ = (String) arg0Value;
                return fromString(arg0Value_, this.fromString);
            }
        }
        // The combined mask 0b110000000000 skips both foreign cases with one test when neither bit
        // 10 nor bit 11 is set.
        if ((state & 0b110000000000) != 0 /* is-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) || is-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
            if ((state & 0b10000000000) != 0 /* is-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                FromForeign0Data s2_ = this.fromForeign0_cache;
                if ((state & 0b10000000000) != 0 /* is-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    // Walks the list newest first. An entry is used only if its library accepts
                    // this receiver, the value is foreign, and its foreign form is a number.
                    // ExplodeLoop unrolls the walk in compiled code, and the walk is bounded
                    // because the list holds at most five entries.
                    while (s2_ != null) {
                        if ((s2_.foreigns_.accepts(arg0Value)) && (s2_.foreigns_.isForeign(arg0Value))) {
                            if ((s2_.interop_.isNumber(s2_.foreigns_.asForeign(arg0Value)))) {
                                return fromForeign(arg0Value, s2_.foreigns_, s2_.interop_, s2_.exception_);
                            }
                        }
                        s2_ = s2_.next_;
                    }
                }
            }
            // No accepts test is needed here because the uncached library serves any receiver.
            if ((state & 0b100000000000) != 0 /* is-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                // This node is made the current encapsulating node while the uncached libraries
                // run, so calls without a parent node see it; the previous node is restored in
                // finally even if a check throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMAsForeignLibrary fromForeign1_foreigns__ = (LLVMAsForeignLibrary) LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                    if (((fromForeign1_foreigns__.isForeign(arg0Value)))) {
                        if (((this.fromForeign1_interop_.isNumber(fromForeign1_foreigns__.asForeign(arg0Value))))) {
                            // Only the final conversion is pushed behind the boundary; the
                            // isForeign and isNumber guards above stay in the caller.
                            return fromForeign1Boundary(state, arg0Value);
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }
        // No enabled case matched, so the state is about to change: compiled code that assumed the
        // old stateBits is invalidated and specialization continues in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    /**
     * TruffleBoundary keeps the uncached library and fromForeign out of compiled code. The
     * uncached foreign library is fetched again here because the library instance from the caller
     * is not passed in.
     */
    @TruffleBoundary
    private Object fromForeign1Boundary(int state, Object arg0Value) {
            LLVMAsForeignLibrary fromForeign1_foreigns__ = (LLVMAsForeignLibrary) LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached();
            return fromForeign(arg0Value, fromForeign1_foreigns__, this.fromForeign1_interop_, this.fromForeign1_exception_);
    }

    /**
     * Same dispatch and miss handling as executeWithForeignToLLVMType; the type argument is not
     * read.
     */
    @Override
    @ExplodeLoop
    public Object executeWithType(Object arg0Value, LLVMInteropType.Structured type) {
        int state = stateBits;
        if (CompilerDirectives.inInterpreter()) {
            // Same AOT reset route as the other execute methods.
            if ((state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(arg0Value);
            }
        }

        if ((state & 0b10) != 0 /* is-state_0 fromInt(int) */) {
            if (arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                return fromInt(arg0Value_);
            }
        }
        if ((state & 0b100) != 0 /* is-state_0 fromChar(char) */) {
            if (arg0Value instanceof Character) {
                char arg0Value_ = (char) arg0Value;
                return fromChar(arg0Value_);
            }
        }
        if ((state & 0b1000) != 0 /* is-state_0 fromLong(long) */) {
            if (arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                return fromLong(arg0Value_);
            }
        }
        if ((state & 0b10000) != 0 /* is-state_0 fromByte(byte) */) {
            if (arg0Value instanceof Byte) {
                byte arg0Value_ = (byte) arg0Value;
                return fromByte(arg0Value_);
            }
        }
        if ((state & 0b100000) != 0 /* is-state_0 fromShort(short) */) {
            if (arg0Value instanceof Short) {
                short arg0Value_ = (short) arg0Value;
                return fromShort(arg0Value_);
            }
        }
        if ((state & 0b1000000) != 0 /* is-state_0 fromFloat(float) */) {
            if (arg0Value instanceof Float) {
                float arg0Value_ = (float) arg0Value;
                return fromFloat(arg0Value_);
            }
        }
        if ((state & 0b10000000) != 0 /* is-state_0 fromDouble(double) */) {
            if (arg0Value instanceof Double) {
                double arg0Value_ = (double) arg0Value;
                return fromDouble(arg0Value_);
            }
        }
        if ((state & 0b100000000) != 0 /* is-state_0 fromBoolean(boolean) */) {
            if (arg0Value instanceof Boolean) {
                boolean arg0Value_ = (boolean) arg0Value;
                return fromBoolean(arg0Value_);
            }
        }
        if ((state & 0b1000000000) != 0 /* is-state_0 fromString(String, BranchProfile) */) {
            if (arg0Value instanceof String) {
                String arg0Value_ = (String) arg0Value;
                return fromString(arg0Value_, this.fromString);
            }
        }
        // Foreign cases: the per-receiver list first, then the shared uncached-library case.
        if ((state & 0b110000000000) != 0 /* is-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) || is-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
            if ((state & 0b10000000000) != 0 /* is-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                FromForeign0Data s2_ = this.fromForeign0_cache;
                if ((state & 0b10000000000) != 0 /* is-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    while (s2_ != null) {
                        if ((s2_.foreigns_.accepts(arg0Value)) && (s2_.foreigns_.isForeign(arg0Value))) {
                            if ((s2_.interop_.isNumber(s2_.foreigns_.asForeign(arg0Value)))) {
                                return fromForeign(arg0Value, s2_.foreigns_, s2_.interop_, s2_.exception_);
                            }
                        }
                        s2_ = s2_.next_;
                    }
                }
            }
            // Uncached-library foreign case; guards are checked here and the conversion runs
            // through fromForeign1Boundary0.
            if ((state & 0b100000000000) != 0 /* is-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMAsForeignLibrary fromForeign1_foreigns__ = (LLVMAsForeignLibrary) LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                    if (((fromForeign1_foreigns__.isForeign(arg0Value)))) {
                        if (((this.fromForeign1_interop_.isNumber(fromForeign1_foreigns__.asForeign(arg0Value))))) {
                            return fromForeign1Boundary0(state, arg0Value);
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }
        // Miss: invalidate and specialize, as in the other execute methods.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    /**
     * Boundary twin used by executeWithType, with the same body as fromForeign1Boundary.
     */
    @TruffleBoundary
    private Object fromForeign1Boundary0(int state, Object arg0Value) {
            LLVMAsForeignLibrary fromForeign1_foreigns__ = (LLVMAsForeignLibrary) LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached();
            return fromForeign(arg0Value, fromForeign1_foreigns__, this.fromForeign1_interop_, this.fromForeign1_exception_);
    }

    /**
     * Same dispatch as the other two execute methods, for callers that pass only the value.
     */
    @Override
    @ExplodeLoop
    public Object executeWithTarget(Object arg0Value) {
        int state = stateBits;
        if (CompilerDirectives.inInterpreter()) {
            if ((state & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(arg0Value);
            }
        }

        if ((state & 0b10) != 0 /* is-state_0 fromInt(int) */) {
            if (arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                return fromInt(arg0Value_);
            }
        }
        if ((state & 0b100) != 0 /* is-state_0 fromChar(char) */) {
            if (arg0Value instanceof Character) {
                char arg0Value_ = (char) arg0Value;
                return fromChar(arg0Value_);
            }
        }
        if ((state & 0b1000) != 0 /* is-state_0 fromLong(long) */) {
            if (arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                return fromLong(arg0Value_);
            }
        }
        if ((state & 0b10000) != 0 /* is-state_0 fromByte(byte) */) {
            if (arg0Value instanceof Byte) {
                byte arg0Value_ = (byte) arg0Value;
                return fromByte(arg0Value_);
            }
        }
        if ((state & 0b100000) != 0 /* is-state_0 fromShort(short) */) {
            if (arg0Value instanceof Short) {
                short arg0Value_ = (short) arg0Value;
                return fromShort(arg0Value_);
            }
        }
        if ((state & 0b1000000) != 0 /* is-state_0 fromFloat(float) */) {
            if (arg0Value instanceof Float) {
                float arg0Value_ = (float) arg0Value;
                return fromFloat(arg0Value_);
            }
        }
        if ((state & 0b10000000) != 0 /* is-state_0 fromDouble(double) */) {
            if (arg0Value instanceof Double) {
                double arg0Value_ = (double) arg0Value;
                return fromDouble(arg0Value_);
            }
        }
        if ((state & 0b100000000) != 0 /* is-state_0 fromBoolean(boolean) */) {
            if (arg0Value instanceof Boolean) {
                boolean arg0Value_ = (boolean) arg0Value;
                return fromBoolean(arg0Value_);
            }
        }
        if ((state & 0b1000000000) != 0 /* is-state_0 fromString(String, BranchProfile) */) {
            if (arg0Value instanceof String) {
                String arg0Value_ = (String) arg0Value;
                return fromString(arg0Value_, this.fromString);
            }
        }
        if ((state & 0b110000000000) != 0 /* is-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) || is-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
            // List walk with the same accepts, isForeign and isNumber guards as in the other
            // execute methods.
            if ((state & 0b10000000000) != 0 /* is-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                FromForeign0Data s2_ = this.fromForeign0_cache;
                if ((state & 0b10000000000) != 0 /* is-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    while (s2_ != null) {
                        if ((s2_.foreigns_.accepts(arg0Value)) && (s2_.foreigns_.isForeign(arg0Value))) {
                            if ((s2_.interop_.isNumber(s2_.foreigns_.asForeign(arg0Value)))) {
                                return fromForeign(arg0Value, s2_.foreigns_, s2_.interop_, s2_.exception_);
                            }
                        }
                        s2_ = s2_.next_;
                    }
                }
            }
            if ((state & 0b100000000000) != 0 /* is-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMAsForeignLibrary fromForeign1_foreigns__ = (LLVMAsForeignLibrary) LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                    if (((fromForeign1_foreigns__.isForeign(arg0Value)))) {
                        if (((this.fromForeign1_interop_.isNumber(fromForeign1_foreigns__.asForeign(arg0Value))))) {
                            // Conversion for the bit 11 case, run behind the boundary.
                            return fromForeign1Boundary1(state, arg0Value);
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }
        // Miss: invalidate and specialize.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    /**
     * Boundary twin used by executeWithTarget.
     */
    @TruffleBoundary
    private Object fromForeign1Boundary1(int state, Object arg0Value) {
            LLVMAsForeignLibrary fromForeign1_foreigns__ = (LLVMAsForeignLibrary) LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached();
            return fromForeign(arg0Value, fromForeign1_foreigns__, this.fromForeign1_interop_, this.fromForeign1_exception_);
    }

    /**
     * Runs under the node lock so that concurrent misses cannot corrupt stateBits, exclude or the
     * foreign list. Cases are tried in the same order as the fast path; the first match sets its
     * bit, releases the lock and then runs the conversion, so the conversion never runs while the
     * lock is held. hasLock records that early release so finally does not unlock twice.
     */
    private double executeAndSpecialize(Object arg0Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Leftover AOT state is cleared before state and exclude are read, so the case chosen
            // reflects the real argument and not the preset bits.
            if ((stateBits & 0b1) != 0) /* is-active AOT */ {
                this.resetAOT_();
            }
            int state = stateBits;
            int exclude = this.exclude;
            {
                if (arg0Value instanceof Integer) {
                    int arg0Value_ = (int) arg0Value;
                    // The bit is published before the conversion runs, so the next call takes the
                    // fast path. For example, stateBits 0 and the Integer 7 leave stateBits at
                    // 0b10.
                    this.stateBits = state = state | 0b10 /* add-state_0 fromInt(int) */;
                    lock.unlock();
                    hasLock = false;
                    return fromInt(arg0Value_);
                }
            }
            {
                if (arg0Value instanceof Character) {
                    char arg0Value_ = (char) arg0Value;
                    this.stateBits = state = state | 0b100 /* add-state_0 fromChar(char) */;
                    lock.unlock();
                    hasLock = false;
                    return fromChar(arg0Value_);
                }
            }
            {
                if (arg0Value instanceof Long) {
                    long arg0Value_ = (long) arg0Value;
                    this.stateBits = state = state | 0b1000 /* add-state_0 fromLong(long) */;
                    lock.unlock();
                    hasLock = false;
                    return fromLong(arg0Value_);
                }
            }
            {
                if (arg0Value instanceof Byte) {
                    byte arg0Value_ = (byte) arg0Value;
                    this.stateBits = state = state | 0b10000 /* add-state_0 fromByte(byte) */;
                    lock.unlock();
                    hasLock = false;
                    return fromByte(arg0Value_);
                }
            }
            {
                if (arg0Value instanceof Short) {
                    short arg0Value_ = (short) arg0Value;
                    this.stateBits = state = state | 0b100000 /* add-state_0 fromShort(short) */;
                    lock.unlock();
                    hasLock = false;
                    return fromShort(arg0Value_);
                }
            }
            {
                if (arg0Value instanceof Float) {
                    float arg0Value_ = (float) arg0Value;
                    this.stateBits = state = state | 0b1000000 /* add-state_0 fromFloat(float) */;
                    lock.unlock();
                    hasLock = false;
                    return fromFloat(arg0Value_);
                }
            }
            {
                if (arg0Value instanceof Double) {
                    double arg0Value_ = (double) arg0Value;
                    this.stateBits = state = state | 0b10000000 /* add-state_0 fromDouble(double) */;
                    lock.unlock();
                    hasLock = false;
                    return fromDouble(arg0Value_);
                }
            }
            {
                if (arg0Value instanceof Boolean) {
                    boolean arg0Value_ = (boolean) arg0Value;
                    this.stateBits = state = state | 0b100000000 /* add-state_0 fromBoolean(boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return fromBoolean(arg0Value_);
                }
            }
            {
                if (arg0Value instanceof String) {
                    String arg0Value_ = (String) arg0Value;
                    // The profile is created before bit 9 is written, so a fast-path reader that
                    // sees the bit also finds a non-null profile.
                    this.fromString = BranchProfile.create();
                    this.stateBits = state = state | 0b1000000000 /* add-state_0 fromString(String, BranchProfile) */;
                    lock.unlock();
                    hasLock = false;
                    return fromString(arg0Value_, this.fromString);
                }
            }
            {
                // Skipped once exclude bit 0 is set, so a list that was replaced is never rebuilt.
                if ((exclude & 0b1) == 0 /* is-not-excluded fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    int count0_ = 0;
                    FromForeign0Data s0_ = this.fromForeign0_cache;
                    // The existing list is scanned only while bit 10 is set. break leaves s0_ on
                    // the matching entry; otherwise s0_ ends as null and count0_ equals the list
                    // length.
                    if ((state & 0b10000000000) != 0 /* is-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                        while (s0_ != null) {
                            if ((s0_.foreigns_.accepts(arg0Value)) && (s0_.foreigns_.isForeign(arg0Value))) {
                                if ((s0_.interop_.isNumber(s0_.foreigns_.asForeign(arg0Value)))) {
                                    break;
                                }
                            }
                            s0_ = s0_.next_;
                            count0_++;
                        }
                    }
                    // No entry fits this receiver, so the code tries to add one.
                    if (s0_ == null) {
                        {
                            // The foreign library is created for this particular receiver and
                            // adopted before any guard is tested on it.
                            LLVMAsForeignLibrary foreigns2_ = super.insert((LLVMAsForeignLibrary) LLVM_AS_FOREIGN_LIBRARY_FACTORY.create((arg0Value)));
                            if ((foreigns2_.isForeign(arg0Value))) {
                                // Dispatched interop node with a dispatch limit of 3, built fresh
                                // for the candidate entry.
                                InteropLibrary interop2_ = super.insert((InteropLibrary) INTEROP_LIBRARY_FACTORY.createDispatched(3));
                                // The limit of five comes from count0_. With five non-matching
                                // entries count0_ is 5, no entry is added, s0_ stays null and
                                // control reaches the uncached-library case below. A value that is
                                // not a foreign number also leaves s0_ null.
                                if ((interop2_.isNumber(foreigns2_.asForeign(arg0Value))) && count0_ < (5)) {
                                    // Passing the current head as next_ prepends the new entry.
                                    s0_ = super.insert(new FromForeign0Data(this.fromForeign0_cache));
                                    s0_.foreigns_ = s0_.insertAccessor((foreigns2_));
                                    s0_.interop_ = s0_.insertAccessor((interop2_));
                                    s0_.exception_ = BranchProfile.create();
                                    // Store-store fence: the entry's library and profile fields
                                    // are written before the entry becomes reachable through
                                    // fromForeign0_cache, because the execute methods walk that
                                    // list without the lock.
                                    MemoryFence.storeStore();
                                    this.fromForeign0_cache = s0_;
                                    this.stateBits = state = state | 0b10000000000 /* add-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */;
                                }
                            }
                        }
                    }
                    // s0_ is non-null either because an existing entry matched or because one was
                    // just added.
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return fromForeign(arg0Value, s0_.foreigns_, s0_.interop_, s0_.exception_);
                    }
                }
            }
            {
                // Reached when the list is excluded, is full, or cannot serve the value. The value
                // is tested with the uncached foreign library and a newly created dispatched
                // interop node.
                LLVMAsForeignLibrary fromForeign1_foreigns__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    fromForeign1_foreigns__ = (LLVMAsForeignLibrary) LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                    if (((fromForeign1_foreigns__.isForeign(arg0Value)))) {
                        // The interop node is created before isNumber is tested; it becomes the
                        // shared field only if the value is a foreign number.
                        InteropLibrary fromForeign1_interop__ = super.insert((InteropLibrary) INTEROP_LIBRARY_FACTORY.createDispatched(3));
                        if (((fromForeign1_interop__.isNumber(fromForeign1_foreigns__.asForeign(arg0Value))))) {
                            this.fromForeign1_interop_ = super.insert((fromForeign1_interop__));
                            this.fromForeign1_exception_ = BranchProfile.create();
                            // Switches for good from the list to the shared case: the exclude bit
                            // is set, the list is dropped, and bit 10 is swapped for bit 11. For
                            // example, stateBits 0b10000000010 becomes 0b10 after masking with
                            // 0xfffffbff and then 0b100000000010.
                            exclude = exclude | 0b1 /* add-excluded fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */;
                            this.exclude = exclude;
                            this.fromForeign0_cache = null;
                            state = state & 0xfffffbff /* remove-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */;
                            this.stateBits = state = state | 0b100000000000 /* add-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */;
                            lock.unlock();
                            hasLock = false;
                            return fromForeign(arg0Value, fromForeign1_foreigns__, fromForeign1_interop__, this.fromForeign1_exception_);
                        }
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
            // No case fits, for example a non-foreign object or a foreign value that is not a
            // number. The single null array slot stands for the one argument, which has no child
            // node.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0Value);
        }  finally {
            // Unlocks only when no branch has already released the lock before running its
            // conversion.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * The mask 0b111111111110 ignores the AOT bit. stateBits 0 or 0b1 gives UNINITIALIZED, 0b10
     * gives MONOMORPHIC, and 0b1000000010 (fromInt and fromString) gives POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if ((state & 0b111111111110) == 0 /* is-zero-active */) {
            return NodeCost.UNINITIALIZED;
        }
        // x & (x - 1) is zero only when one bit is set. For example, 0b10000000000 & 0b01111111111
        // is 0, but the bit 10 case still counts as polymorphic if its list holds two or more
        // entries.
        if (((state & 0b111111111110) & ((state & 0b111111111110) - 1)) == 0 /* is-single-state */) {
            FromForeign0Data s0_ = this.fromForeign0_cache;
            if (s0_ == null || s0_.next_ == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Presets the node for ahead-of-time compilation without seeing real values. A call made while
     * the AOT bit is set in the interpreter undoes this through resetAOT_.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Adoptable nodes must hold their lock here, because this method writes the same state
        // that executeAndSpecialize writes under the lock.
        assert !super.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread(): "During prepare AST lock must be held.";
        int state = stateBits;
        // A second call does nothing while the AOT bit is still set.
        if ((state & 0b1) != 0) /* is-active AOT */ {
            return;
        }

        // fromString needs a profile before bit 9 is set, because the fast path passes it to
        // fromString; it is disabled here and reset in resetAOT_.
        fromString = BranchProfile.create();
        fromString.disable();
        // 0b1111111111 covers bits 0 to 9, so the two foreign cases are not preset and can only be
        // enabled by executeAndSpecialize at run time.
        this.stateBits = state = state | 0b1111111111 /* add-active AOT, add-state_0 fromInt(int), add-state_0 fromChar(char), add-state_0 fromLong(long), add-state_0 fromByte(byte), add-state_0 fromShort(short), add-state_0 fromFloat(float), add-state_0 fromDouble(double), add-state_0 fromBoolean(boolean), add-state_0 fromString(String, BranchProfile) */;
    }

    /**
     * Called only from executeAndSpecialize with the lock held, and only when the AOT bit is set.
     */
    private void resetAOT_() {
        int state = stateBits;
        if ((state & 0b1) == 0) /* is-not-active AOT */ {
            return;
        }
        if ((state & 0b1000000000) != 0) /* is-state_0 fromString(String, BranchProfile) */ {
            // Undoes the disable applied in prepareForAOT, so the profile starts over for real
            // use.
            this.fromString.reset();
        }
        // Zeroing both masks turns every case off, including bit 11 and the exclude bit, so later
        // calls re-enable cases from real arguments.
        this.stateBits = 0;
        this.exclude = 0;
    }

    /**
     * A fresh node with both masks zero; it reports UNINITIALIZED until its first call specializes
     * it.
     */
    public static ToDouble create() {
        return new ToDoubleNodeGen();
    }

    /**
     * Returns the shared stateless UNCACHED instance rather than a new node.
     */
    public static ToDouble getUncached() {
        return UNCACHED;
    }

    /**
     * One entry of the per-receiver foreign list: a foreign library bound to a receiver kind, an
     * interop node, an exception profile for fromForeign, and a link to the next older entry.
     */
    @GeneratedBy(ToDouble.class)
    private static final class FromForeign0Data extends Node {

        @Child FromForeign0Data next_;
        @Child LLVMAsForeignLibrary foreigns_;
        @Child InteropLibrary interop_;
        @CompilationFinal BranchProfile exception_;

        /**
         * The caller passes the current list head, which makes this entry the new head once it is
         * stored.
         */
        FromForeign0Data(FromForeign0Data next_) {
            this.next_ = next_;
        }

        /**
         * Entries add no cost of their own; the enclosing node's getCost already counts the list
         * length.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected insert so executeAndSpecialize can adopt the two libraries as
            // children of this entry rather than of the enclosing node.
            return super.insert(node);
        }

    }
    /**
     * Stateless variant that tests every case on each call, in the same order as the cached node,
     * using uncached libraries and profiles.
     */
    @GeneratedBy(ToDouble.class)
    private static final class Uncached extends ToDouble {

        /**
         * TruffleBoundary keeps this per-call lookup logic out of compiled callers; like the
         * cached node, it reads only arg0Value.
         */
        @Override
        @TruffleBoundary
        public Object executeWithForeignToLLVMType(Object arg0Value, LLVMInteropType.Structured type, ForeignToLLVM.ForeignToLLVMType ftlType) {
            if (arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                return fromInt(arg0Value_);
            }
            if (arg0Value instanceof Character) {
                char arg0Value_ = (char) arg0Value;
                return fromChar(arg0Value_);
            }
            if (arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                return fromLong(arg0Value_);
            }
            if (arg0Value instanceof Byte) {
                byte arg0Value_ = (byte) arg0Value;
                return fromByte(arg0Value_);
            }
            if (arg0Value instanceof Short) {
                short arg0Value_ = (short) arg0Value;
                return fromShort(arg0Value_);
            }
            if (arg0Value instanceof Float) {
                float arg0Value_ = (float) arg0Value;
                return fromFloat(arg0Value_);
            }
            if (arg0Value instanceof Double) {
                double arg0Value_ = (double) arg0Value;
                return fromDouble(arg0Value_);
            }
            if (arg0Value instanceof Boolean) {
                boolean arg0Value_ = (boolean) arg0Value;
                return fromBoolean(arg0Value_);
            }
            if (arg0Value instanceof String) {
                String arg0Value_ = (String) arg0Value;
                // With no field to hold a profile, the shared uncached profile is passed instead.
                return fromString(arg0Value_, BranchProfile.getUncached());
            }
            {
                // getUncached(arg0Value) picks the foreign library for this receiver. It is
                // fetched again for asForeign and again for the fromForeign argument, while the
                // interop library comes from the receiver-independent getUncached().
                if (((LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached(arg0Value)).isForeign(arg0Value))) {
                    if (((INTEROP_LIBRARY_FACTORY.getUncached().isNumber(LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached(arg0Value).asForeign(arg0Value))))) {
                        return fromForeign(arg0Value, LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached(arg0Value), INTEROP_LIBRARY_FACTORY.getUncached(), BranchProfile.getUncached());
                    }
                }
            }
            // Same failure as the cached node when neither a primitive, a String nor a foreign
            // number is given.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0Value);
        }

        /**
         * Same checks and order as executeWithForeignToLLVMType; type is not read.
         */
        @Override
        @TruffleBoundary
        public Object executeWithType(Object arg0Value, LLVMInteropType.Structured type) {
            if (arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                return fromInt(arg0Value_);
            }
            if (arg0Value instanceof Character) {
                char arg0Value_ = (char) arg0Value;
                return fromChar(arg0Value_);
            }
            if (arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                return fromLong(arg0Value_);
            }
            if (arg0Value instanceof Byte) {
                byte arg0Value_ = (byte) arg0Value;
                return fromByte(arg0Value_);
            }
            if (arg0Value instanceof Short) {
                short arg0Value_ = (short) arg0Value;
                return fromShort(arg0Value_);
            }
            if (arg0Value instanceof Float) {
                float arg0Value_ = (float) arg0Value;
                return fromFloat(arg0Value_);
            }
            if (arg0Value instanceof Double) {
                double arg0Value_ = (double) arg0Value;
                return fromDouble(arg0Value_);
            }
            if (arg0Value instanceof Boolean) {
                boolean arg0Value_ = (boolean) arg0Value;
                return fromBoolean(arg0Value_);
            }
            if (arg0Value instanceof String) {
                String arg0Value_ = (String) arg0Value;
                return fromString(arg0Value_, BranchProfile.getUncached());
            }
            {
                if (((LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached(arg0Value)).isForeign(arg0Value))) {
                    if (((INTEROP_LIBRARY_FACTORY.getUncached().isNumber(LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached(arg0Value).asForeign(arg0Value))))) {
                        return fromForeign(arg0Value, LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached(arg0Value), INTEROP_LIBRARY_FACTORY.getUncached(), BranchProfile.getUncached());
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0Value);
        }

        /**
         * Same checks and order as the other two uncached execute methods.
         */
        @Override
        @TruffleBoundary
        public Object executeWithTarget(Object arg0Value) {
            if (arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                return fromInt(arg0Value_);
            }
            if (arg0Value instanceof Character) {
                char arg0Value_ = (char) arg0Value;
                return fromChar(arg0Value_);
            }
            if (arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                return fromLong(arg0Value_);
            }
            if (arg0Value instanceof Byte) {
                byte arg0Value_ = (byte) arg0Value;
                return fromByte(arg0Value_);
            }
            if (arg0Value instanceof Short) {
                short arg0Value_ = (short) arg0Value;
                return fromShort(arg0Value_);
            }
            if (arg0Value instanceof Float) {
                float arg0Value_ = (float) arg0Value;
                return fromFloat(arg0Value_);
            }
            if (arg0Value instanceof Double) {
                double arg0Value_ = (double) arg0Value;
                return fromDouble(arg0Value_);
            }
            if (arg0Value instanceof Boolean) {
                boolean arg0Value_ = (boolean) arg0Value;
                return fromBoolean(arg0Value_);
            }
            if (arg0Value instanceof String) {
                String arg0Value_ = (String) arg0Value;
                return fromString(arg0Value_, BranchProfile.getUncached());
            }
            {
                if (((LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached(arg0Value)).isForeign(arg0Value))) {
                    if (((INTEROP_LIBRARY_FACTORY.getUncached().isNumber(LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached(arg0Value).asForeign(arg0Value))))) {
                        return fromForeign(arg0Value, LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached(arg0Value), INTEROP_LIBRARY_FACTORY.getUncached(), BranchProfile.getUncached());
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0Value);
        }

        /**
         * Reported as MEGAMORPHIC because every case is handled on each call without caching.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        /**
         * Not adoptable, so the single shared instance cannot be inserted into any node tree as a
         * child.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }
    }
}
