/*
 * Converts an incoming value through one of ToI8's conversion methods, picked by the value's
 * runtime type: boxed int, char, long, short, byte, float, double or boolean, a String, or a
 * foreign object that answers isNumber. The three execute methods share one dispatch that tests
 * only the cases whose bits are set in state_0_. Any miss drops to executeAndSpecialize, which
 * under the node lock sets the matching bit, builds any library or profile the case needs, and
 * then runs the conversion. Foreign values first go through a short linked list of per-receiver
 * cached libraries; once that list overflows, the node switches for good to a single path that
 * uses uncached libraries. prepareForAOT can preset the primitive and String bits, and the first
 * interpreted call afterwards wipes that preset state and starts over, while the shared Uncached
 * instance does the same dispatch with no state at all.
 */
package com.oracle.truffle.llvm.runtime.interop.convert;

import com.oracle.truffle.api.CompilerDirectives;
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

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Self-specializing node for ToI8 in which each instance keeps its own state word, so instances
 * come from create() and are adopted into a tree, while getUncached() returns the stateless shared
 * instance.
 */
@GeneratedBy(ToI8.class)
public final class ToI8NodeGen extends ToI8 implements GenerateAOT.Provider {

    /**
     * Single shared stateless instance returned by getUncached(); it is not adoptable, so many
     * callers can use it at once.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Factories for the two libraries used in the foreign-number case, resolved once per class and
     * used both to create cached library nodes and to fetch uncached ones.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> L_L_V_M_AS_FOREIGN_LIBRARY_ = LibraryFactory.resolve(LLVMAsForeignLibrary.class);

    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit set of active cases: bit 0 marks the preset state left by prepareForAOT; bits 1 to 9 are
     * the int, char, long, short, byte, float, double, boolean and String cases in that order; bit
     * 10 is the cached foreign list and bit 11 the uncached foreign path. It is written only under
     * the lock and is volatile, so readers outside the lock see whole updates.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_0_;

    /**
     * Bit 0 is set once the cached foreign list has been given up; from then on
     * executeAndSpecialize never looks at or refills fromForeign0_cache.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;

    /**
     * Profile handed to fromString; it is created when the String case is activated and disabled
     * when prepareForAOT presets the node.
     */
    @CompilerDirectives.CompilationFinal private BranchProfile fromString_exception_;

    /**
     * Head of the cached foreign list, newest entry first; it is null until the first foreign
     * number arrives and null again after the switch to the uncached path.
     */
    @Node.Child private FromForeign0Data fromForeign0_cache;

    /**
     * Interop library and profile used by the uncached foreign path, both set together with bit
     * 11.
     */
    @Node.Child private InteropLibrary fromForeign1_interop_;
    @CompilerDirectives.CompilationFinal private BranchProfile fromForeign1_exception_;

    /**
     * Instances are made only through create().
     */
    private ToI8NodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object executeWithForeignToLLVMType(Object arg0Value, LLVMInteropType.Structured type, ForeignToLLVM.ForeignToLLVMType ftlType) {
        // Read the state once; another thread's specialization can change the field, and a local
        // copy keeps every test below on one snapshot.
        int state_0 = state_0_;
        // Preset state from prepareForAOT is trusted only in compiled code; in the interpreter
        // executeAndSpecialize resets it and rebuilds the state from the values actually seen.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active lazyInitialization(executeWithForeignToLLVMType(Object, LLVMInteropType$Structured, ForeignToLLVMType)) */) {
            return executeAndSpecialize(arg0Value);
        }
        // Each test needs both its bit and a matching boxed type; the boxed classes are disjoint,
        // so at most one of these primitive and String tests can match a given value.
        if ((state_0 & 0b10) != 0 /* is-state_0 fromInt(int) */ && arg0Value instanceof Integer) {
            int arg0Value_ = (int) arg0Value;
            return fromInt(arg0Value_);
        }
        if ((state_0 & 0b100) != 0 /* is-state_0 fromChar(char) */ && arg0Value instanceof Character) {
            char arg0Value_ = (char) arg0Value;
            return fromChar(arg0Value_);
        }
        if ((state_0 & 0b1000) != 0 /* is-state_0 fromLong(long) */ && arg0Value instanceof Long) {
            long arg0Value_ = (long) arg0Value;
            return fromLong(arg0Value_);
        }
        if ((state_0 & 0b10000) != 0 /* is-state_0 fromShort(short) */ && arg0Value instanceof Short) {
            short arg0Value_ = (short) arg0Value;
            return fromShort(arg0Value_);
        }
        if ((state_0 & 0b100000) != 0 /* is-state_0 fromByte(byte) */ && arg0Value instanceof Byte) {
            byte arg0Value_ = (byte) arg0Value;
            return fromByte(arg0Value_);
        }
        if ((state_0 & 0b1000000) != 0 /* is-state_0 fromFloat(float) */ && arg0Value instanceof Float) {
            float arg0Value_ = (float) arg0Value;
            return fromFloat(arg0Value_);
        }
        if ((state_0 & 0b10000000) != 0 /* is-state_0 fromDouble(double) */ && arg0Value instanceof Double) {
            double arg0Value_ = (double) arg0Value;
            return fromDouble(arg0Value_);
        }
        if ((state_0 & 0b100000000) != 0 /* is-state_0 fromBoolean(boolean) */ && arg0Value instanceof Boolean) {
            boolean arg0Value_ = (boolean) arg0Value;
            return fromBoolean(arg0Value_);
        }
        if ((state_0 & 0b1000000000) != 0 /* is-state_0 fromString(String, BranchProfile) */ && arg0Value instanceof String) {
            String arg0Value_ = (String) arg0Value;
            return fromString(arg0Value_, this.fromString_exception_);
        }
        // Both foreign bits are tested at once, so a node with neither skips the whole block with
        // a single check.
        if ((state_0 & 0b110000000000) != 0 /* is-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile)  || fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
            if ((state_0 & 0b10000000000) != 0 /* is-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                FromForeign0Data s2_ = this.fromForeign0_cache;
                // Walk the cached entries; an entry is used only if its LLVMAsForeignLibrary
                // accepts this receiver and reports it as foreign, and its interop library says
                // the foreign form is a number. The list never holds more than five entries, and
                // ExplodeLoop unrolls this walk.
                while (s2_ != null) {
                    if ((s2_.foreigns_.accepts(arg0Value)) && (s2_.foreigns_.isForeign(arg0Value)) && (s2_.interop_.isNumber((s2_.foreigns_.asForeign(arg0Value))))) {
                        return fromForeign(arg0Value, s2_.foreigns_, s2_.interop_, s2_.exception_);
                    }
                    s2_ = s2_.next_;
                }
            }
            if ((state_0 & 0b100000000000) != 0 /* is-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                // This node is made the current encapsulating node while the uncached library
                // runs, and the previous one is restored in finally even if a check throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMAsForeignLibrary foreigns__1 = L_L_V_M_AS_FOREIGN_LIBRARY_.getUncached();
                    // isForeign and asForeign go through the uncached LLVMAsForeignLibrary, while
                    // isNumber uses the node's own dispatched interop library.
                    if (foreigns__1.isForeign(arg0Value) && (this.fromForeign1_interop_.isNumber((foreigns__1.asForeign(arg0Value))))) {
                        // The conversion itself runs behind a TruffleBoundary, so the uncached
                        // library calls inside fromForeign are not compiled into this method.
                        return fromForeign1Boundary(state_0, arg0Value);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }
        // No active case matched: invalidate compiled code and go back to the interpreter, since
        // specializing writes compilation-final fields.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    /**
     * Fetches the uncached LLVMAsForeignLibrary again rather than receiving it, then runs
     * fromForeign with the node's uncached-path interop library and profile.
     */
    @CompilerDirectives.TruffleBoundary
    private Object fromForeign1Boundary(int state, Object arg0Value) {
        LLVMAsForeignLibrary foreigns__1 = L_L_V_M_AS_FOREIGN_LIBRARY_.getUncached();
        return fromForeign(arg0Value, foreigns__1, this.fromForeign1_interop_, this.fromForeign1_exception_);
    }

    /**
     * Same dispatch as executeWithForeignToLLVMType; only the value is tested, and a foreign hit
     * on the uncached path goes through its own boundary method.
     */
    @Override
    @ExplodeLoop
    public Object executeWithType(Object arg0Value, LLVMInteropType.Structured type) {
        int state_0 = state_0_;
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active lazyInitialization(executeWithType(Object, LLVMInteropType$Structured)) */) {
            return executeAndSpecialize(arg0Value);
        }
        if ((state_0 & 0b10) != 0 /* is-state_0 fromInt(int) */ && arg0Value instanceof Integer) {
            int arg0Value_ = (int) arg0Value;
            return fromInt(arg0Value_);
        }
        if ((state_0 & 0b100) != 0 /* is-state_0 fromChar(char) */ && arg0Value instanceof Character) {
            char arg0Value_ = (char) arg0Value;
            return fromChar(arg0Value_);
        }
        if ((state_0 & 0b1000) != 0 /* is-state_0 fromLong(long) */ && arg0Value instanceof Long) {
            long arg0Value_ = (long) arg0Value;
            return fromLong(arg0Value_);
        }
        if ((state_0 & 0b10000) != 0 /* is-state_0 fromShort(short) */ && arg0Value instanceof Short) {
            short arg0Value_ = (short) arg0Value;
            return fromShort(arg0Value_);
        }
        if ((state_0 & 0b100000) != 0 /* is-state_0 fromByte(byte) */ && arg0Value instanceof Byte) {
            byte arg0Value_ = (byte) arg0Value;
            return fromByte(arg0Value_);
        }
        if ((state_0 & 0b1000000) != 0 /* is-state_0 fromFloat(float) */ && arg0Value instanceof Float) {
            float arg0Value_ = (float) arg0Value;
            return fromFloat(arg0Value_);
        }
        if ((state_0 & 0b10000000) != 0 /* is-state_0 fromDouble(double) */ && arg0Value instanceof Double) {
            double arg0Value_ = (double) arg0Value;
            return fromDouble(arg0Value_);
        }
        if ((state_0 & 0b100000000) != 0 /* is-state_0 fromBoolean(boolean) */ && arg0Value instanceof Boolean) {
            boolean arg0Value_ = (boolean) arg0Value;
            return fromBoolean(arg0Value_);
        }
        if ((state_0 & 0b1000000000) != 0 /* is-state_0 fromString(String, BranchProfile) */ && arg0Value instanceof String) {
            String arg0Value_ = (String) arg0Value;
            return fromString(arg0Value_, this.fromString_exception_);
        }
        if ((state_0 & 0b110000000000) != 0 /* is-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile)  || fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
            if ((state_0 & 0b10000000000) != 0 /* is-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                FromForeign0Data s2_ = this.fromForeign0_cache;
                while (s2_ != null) {
                    if ((s2_.foreigns_.accepts(arg0Value)) && (s2_.foreigns_.isForeign(arg0Value)) && (s2_.interop_.isNumber((s2_.foreigns_.asForeign(arg0Value))))) {
                        return fromForeign(arg0Value, s2_.foreigns_, s2_.interop_, s2_.exception_);
                    }
                    s2_ = s2_.next_;
                }
            }
            if ((state_0 & 0b100000000000) != 0 /* is-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMAsForeignLibrary foreigns__1 = L_L_V_M_AS_FOREIGN_LIBRARY_.getUncached();
                    if (foreigns__1.isForeign(arg0Value) && (this.fromForeign1_interop_.isNumber((foreigns__1.asForeign(arg0Value))))) {
                        return fromForeign1Boundary0(state_0, arg0Value);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    /**
     * Boundary twin used by executeWithType, doing the same work as fromForeign1Boundary.
     */
    @CompilerDirectives.TruffleBoundary
    private Object fromForeign1Boundary0(int state, Object arg0Value) {
        LLVMAsForeignLibrary foreigns__1 = L_L_V_M_AS_FOREIGN_LIBRARY_.getUncached();
        return fromForeign(arg0Value, foreigns__1, this.fromForeign1_interop_, this.fromForeign1_exception_);
    }

    /**
     * Same dispatch as the other two execute methods, for callers that pass only the value.
     */
    @Override
    @ExplodeLoop
    public Object executeWithTarget(Object arg0Value) {
        int state_0 = state_0_;
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active lazyInitialization(executeWithTarget(Object)) */) {
            return executeAndSpecialize(arg0Value);
        }
        if ((state_0 & 0b10) != 0 /* is-state_0 fromInt(int) */ && arg0Value instanceof Integer) {
            int arg0Value_ = (int) arg0Value;
            return fromInt(arg0Value_);
        }
        if ((state_0 & 0b100) != 0 /* is-state_0 fromChar(char) */ && arg0Value instanceof Character) {
            char arg0Value_ = (char) arg0Value;
            return fromChar(arg0Value_);
        }
        if ((state_0 & 0b1000) != 0 /* is-state_0 fromLong(long) */ && arg0Value instanceof Long) {
            long arg0Value_ = (long) arg0Value;
            return fromLong(arg0Value_);
        }
        if ((state_0 & 0b10000) != 0 /* is-state_0 fromShort(short) */ && arg0Value instanceof Short) {
            short arg0Value_ = (short) arg0Value;
            return fromShort(arg0Value_);
        }
        if ((state_0 & 0b100000) != 0 /* is-state_0 fromByte(byte) */ && arg0Value instanceof Byte) {
            byte arg0Value_ = (byte) arg0Value;
            return fromByte(arg0Value_);
        }
        if ((state_0 & 0b1000000) != 0 /* is-state_0 fromFloat(float) */ && arg0Value instanceof Float) {
            float arg0Value_ = (float) arg0Value;
            return fromFloat(arg0Value_);
        }
        if ((state_0 & 0b10000000) != 0 /* is-state_0 fromDouble(double) */ && arg0Value instanceof Double) {
            double arg0Value_ = (double) arg0Value;
            return fromDouble(arg0Value_);
        }
        if ((state_0 & 0b100000000) != 0 /* is-state_0 fromBoolean(boolean) */ && arg0Value instanceof Boolean) {
            boolean arg0Value_ = (boolean) arg0Value;
            return fromBoolean(arg0Value_);
        }
        if ((state_0 & 0b1000000000) != 0 /* is-state_0 fromString(String, BranchProfile) */ && arg0Value instanceof String) {
            String arg0Value_ = (String) arg0Value;
            return fromString(arg0Value_, this.fromString_exception_);
        }
        if ((state_0 & 0b110000000000) != 0 /* is-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile)  || fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
            if ((state_0 & 0b10000000000) != 0 /* is-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                FromForeign0Data s2_ = this.fromForeign0_cache;
                while (s2_ != null) {
                    if ((s2_.foreigns_.accepts(arg0Value)) && (s2_.foreigns_.isForeign(arg0Value)) && (s2_.interop_.isNumber((s2_.foreigns_.asForeign(arg0Value))))) {
                        return fromForeign(arg0Value, s2_.foreigns_, s2_.interop_, s2_.exception_);
                    }
                    s2_ = s2_.next_;
                }
            }
            if ((state_0 & 0b100000000000) != 0 /* is-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    LLVMAsForeignLibrary foreigns__1 = L_L_V_M_AS_FOREIGN_LIBRARY_.getUncached();
                    if (foreigns__1.isForeign(arg0Value) && (this.fromForeign1_interop_.isNumber((foreigns__1.asForeign(arg0Value))))) {
                        return fromForeign1Boundary1(state_0, arg0Value);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    /**
     * Boundary twin used by executeWithTarget, doing the same work as the other two.
     */
    @CompilerDirectives.TruffleBoundary
    private Object fromForeign1Boundary1(int state, Object arg0Value) {
        LLVMAsForeignLibrary foreigns__1 = L_L_V_M_AS_FOREIGN_LIBRARY_.getUncached();
        return fromForeign(arg0Value, foreigns__1, this.fromForeign1_interop_, this.fromForeign1_exception_);
    }

    /**
     * Slow path that, under the node lock, picks the first case that fits the value and records it
     * in the state along with anything the case needs, then drops the lock and runs the
     * conversion. It returns the byte the chosen conversion yields, which the callers return
     * boxed. When the value is neither one of the listed boxed types nor a foreign number, it
     * throws UnsupportedSpecializationException.
     */
    private byte executeAndSpecialize(Object arg0Value) {
        Lock lock = getLock();
        // hasLock records whether the finally block still owns the lock; each successful branch
        // unlocks before calling the conversion, so no conversion runs while the lock is held.
        boolean hasLock = true;
        lock.lock();
        try {
            // A preset state from prepareForAOT is dropped first, so the new bits build on an
            // empty state.
            if ((state_0_ & 0b1) != 0) {
                this.resetAOT_();
            }
            int state_0 = state_0_;
            int exclude = exclude_;
            // Primitive cases only add their bit; the value is converted without any further
            // check.
            if ((arg0Value instanceof Integer)) {
                int arg0Value_ = (int) arg0Value;
                this.state_0_ = state_0 = state_0 | 0b10 /* add-active fromInt(int) */;
                lock.unlock();
                hasLock = false;
                return fromInt(arg0Value_);
            }
            if ((arg0Value instanceof Character)) {
                char arg0Value_ = (char) arg0Value;
                this.state_0_ = state_0 = state_0 | 0b100 /* add-active fromChar(char) */;
                lock.unlock();
                hasLock = false;
                return fromChar(arg0Value_);
            }
            if ((arg0Value instanceof Long)) {
                long arg0Value_ = (long) arg0Value;
                this.state_0_ = state_0 = state_0 | 0b1000 /* add-active fromLong(long) */;
                lock.unlock();
                hasLock = false;
                return fromLong(arg0Value_);
            }
            if ((arg0Value instanceof Short)) {
                short arg0Value_ = (short) arg0Value;
                this.state_0_ = state_0 = state_0 | 0b10000 /* add-active fromShort(short) */;
                lock.unlock();
                hasLock = false;
                return fromShort(arg0Value_);
            }
            if ((arg0Value instanceof Byte)) {
                byte arg0Value_ = (byte) arg0Value;
                this.state_0_ = state_0 = state_0 | 0b100000 /* add-active fromByte(byte) */;
                lock.unlock();
                hasLock = false;
                return fromByte(arg0Value_);
            }
            if ((arg0Value instanceof Float)) {
                float arg0Value_ = (float) arg0Value;
                this.state_0_ = state_0 = state_0 | 0b1000000 /* add-active fromFloat(float) */;
                lock.unlock();
                hasLock = false;
                return fromFloat(arg0Value_);
            }
            if ((arg0Value instanceof Double)) {
                double arg0Value_ = (double) arg0Value;
                this.state_0_ = state_0 = state_0 | 0b10000000 /* add-active fromDouble(double) */;
                lock.unlock();
                hasLock = false;
                return fromDouble(arg0Value_);
            }
            if ((arg0Value instanceof Boolean)) {
                boolean arg0Value_ = (boolean) arg0Value;
                this.state_0_ = state_0 = state_0 | 0b100000000 /* add-active fromBoolean(boolean) */;
                lock.unlock();
                hasLock = false;
                return fromBoolean(arg0Value_);
            }
            if ((arg0Value instanceof String)) {
                String arg0Value_ = (String) arg0Value;
                // A fresh profile is made each time the String case is activated here, and it is
                // written before the volatile state, so a reader that sees the bit also sees the
                // profile.
                this.fromString_exception_ = BranchProfile.create();
                this.state_0_ = state_0 = state_0 | 0b1000000000 /* add-active fromString(String, BranchProfile) */;
                lock.unlock();
                hasLock = false;
                return fromString(arg0Value_, this.fromString_exception_);
            }
            // The cached foreign list is used only while it has not been excluded.
            if ((exclude) == 0) {
                // fromForeign_depth counts the entries walked without a match; when the walk ends
                // with no match it equals the list length, which is what caps the list's growth.
                int fromForeign_depth = 0;
                FromForeign0Data s2_ = fromForeign0_cache;
                // Another thread may have added a fitting entry after the fast path missed, so the
                // list is searched again under the lock.
                if ((state_0 & 0b10000000000) != 0 /* is-state_0 fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    while (s2_ != null) {
                        if ((s2_.foreigns_.accepts(arg0Value)) && (s2_.foreigns_.isForeign(arg0Value)) && (s2_.interop_.isNumber((s2_.foreigns_.asForeign(arg0Value))))) {
                            break;
                        }
                        s2_ = s2_.next_;
                        fromForeign_depth++;
                    }
                }
                if (s2_ == null) {
                    // No entry fits, so an LLVMAsForeignLibrary specialized for this receiver is
                    // created and checked before anything is committed.
                    LLVMAsForeignLibrary foreigns__1 = (super.insert((LLVMAsForeignLibrary) ((LLVMAsForeignLibrary) ((Object) L_L_V_M_AS_FOREIGN_LIBRARY_.create(arg0Value)))));
                    if (foreigns__1.isForeign(arg0Value)) {
                        // createDispatched(3) gives an interop library that itself caches up to 3
                        // receiver classes.
                        InteropLibrary interop__1 = (super.insert((InteropLibrary) ((InteropLibrary) ((Object) INTEROP_LIBRARY_.createDispatched(3)))));
                        if (interop__1.isNumber((foreigns__1.asForeign(arg0Value)))) {
                            // At most five entries are kept: with five entries and a sixth
                            // receiver that matches none, depth is 5, nothing is added and s2_
                            // stays null, so control drops to the uncached path below, which
                            // replaces the list.
                            if (fromForeign_depth < 5) {
                                // The new entry becomes the head and points to the old list; its
                                // fields are filled in before it is published.
                                s2_ = (super.insert(new FromForeign0Data(fromForeign0_cache)));
                                s2_.foreigns_ = s2_.insertAccessor(foreigns__1);
                                s2_.interop_ = s2_.insertAccessor(interop__1);
                                s2_.exception_ = BranchProfile.create();
                                // Store-store fence so a thread that reads the new head without
                                // the lock cannot see it before its libraries and profile are
                                // written.
                                MemoryFence.storeStore();
                                this.fromForeign0_cache = s2_;
                                this.state_0_ = state_0 = state_0 | 0b10000000000 /* add-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */;
                            }
                        }
                    }
                }
                // s2_ is non-null when an existing entry fit or a new one was added; if the value
                // is not a foreign number, or the list is full, s2_ is null and the uncached path
                // is tried.
                if (s2_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return fromForeign(arg0Value, s2_.foreigns_, s2_.interop_, s2_.exception_);
                }
            }
            // Uncached path, reached when the cached list is excluded or full, or could not handle
            // the value.
            LLVMAsForeignLibrary foreigns__1_ = (null);
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                foreigns__1_ = L_L_V_M_AS_FOREIGN_LIBRARY_.getUncached();
                // Same two checks as the cached entries, but with the uncached
                // LLVMAsForeignLibrary, which is not bound to one receiver.
                if (foreigns__1_.isForeign(arg0Value)) {
                    InteropLibrary interop__1_ = (super.insert((InteropLibrary) ((InteropLibrary) ((Object) INTEROP_LIBRARY_.createDispatched(3)))));
                    if (interop__1_.isNumber((foreigns__1_.asForeign(arg0Value)))) {
                        this.fromForeign1_interop_ = super.insert((interop__1_));
                        this.fromForeign1_exception_ = BranchProfile.create();
                        // Switching to the uncached path is one-way: exclude bit 0 stops any
                        // future use of the list, the list is dropped, bit 10 is cleared and bit
                        // 11 is set. For example, state 0b10000000010 (int and the list active)
                        // becomes 0b100000000010.
                        this.exclude_ = exclude = exclude | 0b1 /* add-excluded fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */;
                        this.fromForeign0_cache = null;
                        state_0 = state_0 & 0xfffffbff /* remove-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */;
                        this.state_0_ = state_0 = state_0 | 0b100000000000 /* add-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */;
                        lock.unlock();
                        hasLock = false;
                        return fromForeign(arg0Value, foreigns__1_, interop__1_, this.fromForeign1_exception_);
                    }
                }
            } finally {
                encapsulating_.set(prev_);
            }
            // Reached when no case fits; the outer finally block releases the lock.
            throw new UnsupportedSpecializationException(this, new Node[] { null }, new Object[] {arg0Value});
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Works out the cost from the state bits, leaving out bit 0. No bits means UNINITIALIZED.
     * Exactly one bit, which holds when x & (x - 1) == 0 (for example 0b10 & 0b01 = 0), means
     * MONOMORPHIC as long as the cached foreign list holds at most one entry. Anything else is
     * POLYMORPHIC; int plus char, for example, gives 0b110 & 0b101 = 0b100.
     */
    @Override
    public NodeCost getCost() {
        int state = state_0_;
        if ((state & 0b111111111110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b111111111110 & ((state & 0b111111111110) - 1)) == 0) {
            FromForeign0Data c = fromForeign0_cache;
            if (c == null || c.next_ == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Presets bits 0 to 9 (0b1111111111), so the primitive and String cases are active ahead of
     * time while the foreign cases stay off. It needs the node lock when the node is adoptable and
     * does nothing if the node is already preset.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = state_0_;
        if ((state_0 & 0b1) != 0 /* is-state_0 executeWithForeignToLLVMType(Object, LLVMInteropType$Structured, ForeignToLLVMType) */) {
            return;
        }
        // The String profile is created and disabled, so it stays in its generic state.
        this.fromString_exception_ = BranchProfile.create();
        this.fromString_exception_.disable();
        this.state_0_ = state_0 = state_0 | 0b1111111111 /* add-active lazyInitialization(executeWithForeignToLLVMType(Object, LLVMInteropType$Structured, ForeignToLLVMType))  || fromInt(int)  || fromChar(char)  || fromLong(long)  || fromShort(short)  || fromByte(byte)  || fromFloat(float)  || fromDouble(double)  || fromBoolean(boolean)  || fromString(String, BranchProfile) */;
    }

    /**
     * Undoes a preset, acting only when bit 0 is set: it resets the String profile if that case
     * was active and clears the state and exclusions, so executeAndSpecialize rebuilds from
     * nothing.
     */
    private void resetAOT_() {
        int state_0 = state_0_;
        if ((state_0 & 0b1) == 0 /* is-not-state_0 executeWithForeignToLLVMType(Object, LLVMInteropType$Structured, ForeignToLLVMType) */) {
            return;
        }
        if ((state_0 & 0b1000000000) != 0 /* is-state_0 fromString(String, BranchProfile) */) {
            this.fromString_exception_.reset();
        }
        this.state_0_ = 0;
        this.exclude_ = 0;
    }

    /**
     * Each call returns a new node with empty state.
     */
    public static ToI8 create() {
        return new ToI8NodeGen();
    }

    /**
     * Returns the one shared stateless instance rather than a new node.
     */
    public static ToI8 getUncached() {
        return UNCACHED;
    }

    /**
     * One cached foreign receiver, holding a specialized LLVMAsForeignLibrary, a dispatched
     * InteropLibrary and a profile, linked to the next older entry. Entries are Node children, so
     * their libraries are adopted into the tree.
     */
    @GeneratedBy(ToI8.class)
    private static final class FromForeign0Data extends Node {

        @Node.Child FromForeign0Data next_;
        @Node.Child LLVMAsForeignLibrary foreigns_;
        @Node.Child InteropLibrary interop_;
        @CompilerDirectives.CompilationFinal BranchProfile exception_;

        FromForeign0Data(FromForeign0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            // NONE keeps entries out of the cost report; the outer getCost accounts for the list
            // instead.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // insert is protected and adopts into the node it is called on, so this wrapper lets
            // the outer node make the libraries children of the entry.
            return super.insert(node);
        }
    }

    /**
     * Stateless variant in which every call tests all cases in the fixed order, uses uncached
     * libraries and profiles, and runs behind a TruffleBoundary.
     */
    @GeneratedBy(ToI8.class)
    private static final class Uncached extends ToI8 {

        @Override
        @CompilerDirectives.TruffleBoundary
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
            if (arg0Value instanceof Short) {
                short arg0Value_ = (short) arg0Value;
                return fromShort(arg0Value_);
            }
            if (arg0Value instanceof Byte) {
                byte arg0Value_ = (byte) arg0Value;
                return fromByte(arg0Value_);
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
                // No per-node profile exists here, so the uncached BranchProfile is passed.
                return fromString(arg0Value_, BranchProfile.getUncached());
            }
            // The LLVMAsForeignLibrary is fetched for this receiver, while InteropLibrary is the
            // generic uncached one, since it is called on the object asForeign returns rather than
            // on the value itself.
            if ((((LLVMAsForeignLibrary) ToI8NodeGen.L_L_V_M_AS_FOREIGN_LIBRARY_.getUncached(arg0Value)).isForeign(arg0Value)) && (((InteropLibrary) ToI8NodeGen.INTEROP_LIBRARY_.getUncached()).isNumber((((LLVMAsForeignLibrary) ToI8NodeGen.L_L_V_M_AS_FOREIGN_LIBRARY_.getUncached(arg0Value)).asForeign(arg0Value))))) {
                return fromForeign(arg0Value, ((LLVMAsForeignLibrary) ToI8NodeGen.L_L_V_M_AS_FOREIGN_LIBRARY_.getUncached(arg0Value)), ((InteropLibrary) ToI8NodeGen.INTEROP_LIBRARY_.getUncached()), BranchProfile.getUncached());
            }
            // Same outcome as the cached node when no case fits.
            throw new UnsupportedSpecializationException(this, new Node[] { null }, new Object[] {arg0Value});
        }

        /**
         * Same dispatch as executeWithForeignToLLVMType above.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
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
            if (arg0Value instanceof Short) {
                short arg0Value_ = (short) arg0Value;
                return fromShort(arg0Value_);
            }
            if (arg0Value instanceof Byte) {
                byte arg0Value_ = (byte) arg0Value;
                return fromByte(arg0Value_);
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
            if ((((LLVMAsForeignLibrary) ToI8NodeGen.L_L_V_M_AS_FOREIGN_LIBRARY_.getUncached(arg0Value)).isForeign(arg0Value)) && (((InteropLibrary) ToI8NodeGen.INTEROP_LIBRARY_.getUncached()).isNumber((((LLVMAsForeignLibrary) ToI8NodeGen.L_L_V_M_AS_FOREIGN_LIBRARY_.getUncached(arg0Value)).asForeign(arg0Value))))) {
                return fromForeign(arg0Value, ((LLVMAsForeignLibrary) ToI8NodeGen.L_L_V_M_AS_FOREIGN_LIBRARY_.getUncached(arg0Value)), ((InteropLibrary) ToI8NodeGen.INTEROP_LIBRARY_.getUncached()), BranchProfile.getUncached());
            }
            throw new UnsupportedSpecializationException(this, new Node[] { null }, new Object[] {arg0Value});
        }

        /**
         * Same dispatch as the other two uncached execute methods.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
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
            if (arg0Value instanceof Short) {
                short arg0Value_ = (short) arg0Value;
                return fromShort(arg0Value_);
            }
            if (arg0Value instanceof Byte) {
                byte arg0Value_ = (byte) arg0Value;
                return fromByte(arg0Value_);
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
            if ((((LLVMAsForeignLibrary) ToI8NodeGen.L_L_V_M_AS_FOREIGN_LIBRARY_.getUncached(arg0Value)).isForeign(arg0Value)) && (((InteropLibrary) ToI8NodeGen.INTEROP_LIBRARY_.getUncached()).isNumber((((LLVMAsForeignLibrary) ToI8NodeGen.L_L_V_M_AS_FOREIGN_LIBRARY_.getUncached(arg0Value)).asForeign(arg0Value))))) {
                return fromForeign(arg0Value, ((LLVMAsForeignLibrary) ToI8NodeGen.L_L_V_M_AS_FOREIGN_LIBRARY_.getUncached(arg0Value)), ((InteropLibrary) ToI8NodeGen.INTEROP_LIBRARY_.getUncached()), BranchProfile.getUncached());
            }
            throw new UnsupportedSpecializationException(this, new Node[] { null }, new Object[] {arg0Value});
        }

        @Override
        public NodeCost getCost() {
            // Each call repeats the full dispatch, so this variant always reports MEGAMORPHIC.
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            // The shared instance must never become a child in a tree, so it refuses adoption.
            return false;
        }
    }
}
