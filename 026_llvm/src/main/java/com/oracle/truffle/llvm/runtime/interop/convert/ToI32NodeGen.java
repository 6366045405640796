/*
 * Routes a value to one of ToI32's conversion routines (fromInt, fromChar, fromShort, fromLong,
 * fromByte, fromFloat, fromDouble, fromBoolean, fromString, fromForeign or fromForeignObject)
 * according to the value's runtime type and guards, learning which routes it needs as it runs.
 * Each of the three execute entry points reads stateBits and takes the first enabled case that
 * matches. If none matches, it drops into executeAndSpecialize, which under the tree's lock
 * enables the case that fits the value and runs it. stateBits and excludeBits are shared by the
 * fast paths, the specializer, getCost and the ahead-of-time hooks; writers hold the lock, readers
 * do not. Uncached performs the same type tests without any state, for callers that cannot adopt a
 * node.
 */
package com.oracle.truffle.llvm.runtime.interop.convert;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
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
 * Instances come from create(). Enabled cases only accumulate, with two exceptions: the switch
 * from the cached foreign list to the uncached foreign case, which drops bit 1024, and resetAOT,
 * which clears everything.
 */
@GeneratedBy(ToI32.class)
public final class ToI32NodeGen extends ToI32 implements GenerateAOT.Provider {

    /**
     * Single stateless instance handed out by getUncached.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit layout: 1 marks a state set by prepareForAOT; 2, 4, 8, 16, 32, 64, 128 and 256 enable
     * Integer, Character, Short, Long, Byte, Float, Double and Boolean; 512 enables String; 1024
     * the cached foreign list; 2048 the uncached foreign case; 4096 records that
     * fromForeign1Interop exists; 8192 enables fromForeignObject. It is volatile so that unlocked
     * readers see writes in order.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    /**
     * Bit 1 is set when the uncached foreign case is enabled, and from then on it stops
     * executeAndSpecialize from searching or growing fromForeign0Cache.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;

    /**
     * Assigned before bit 512 is written, so any path that sees the String case enabled also sees
     * a non-null profile.
     */
    @CompilerDirectives.CompilationFinal private BranchProfile fromStringException;
    /**
     * Head of a linked list of at most five entries, newest first, each pairing an
     * LLVMAsForeignLibrary and an InteropLibrary that accepted an earlier foreign number.
     */
    @Node.Child private FromForeign0Data fromForeign0Cache;
    /**
     * Non-null exactly when bit 4096 is set; fallbackGuard tests that bit before calling it.
     */
    @Node.Child private InteropLibrary fromForeign1Interop;
    @CompilerDirectives.CompilationFinal private BranchProfile fromForeign1Exception;

    private ToI32NodeGen() {
    }

    private boolean fallbackGuard(int state, Object value) {
        if ((state & 2) == 0 && (value instanceof Integer)) {
            return false;
        } else if ((state & 4) == 0 && (value instanceof Character)) {
            return false;
        } else if ((state & 8) == 0 && (value instanceof Short)) {
            return false;
        } else if ((state & 16) == 0 && (value instanceof Long)) {
            return false;
        } else if ((state & 32) == 0 && (value instanceof Byte)) {
            return false;
        } else if ((state & 64) == 0 && (value instanceof Float)) {
            return false;
        } else if ((state & 128) == 0 && (value instanceof Double)) {
            return false;
        } else if ((state & 256) == 0 && (value instanceof Boolean)) {
            return false;
        } else if ((state & 512) == 0 && (value instanceof String)) {
            return false;
        } else if ((state & 2048) == 0 && (AS_FOREIGN_LIBRARY_FACTORY.getUncached().isForeign(value))) {
            if (((state & 4096) == 0 || fromForeign1Interop.isNumber(AS_FOREIGN_LIBRARY_FACTORY.getUncached().asForeign(value)))) {
                return false;
            }
        }
        // No pending case matches, so fromForeignObject is the right target.
        return true;
    }

    /**
     * Dispatch tests run in the same order as in executeAndSpecialize, so a value reaches the case
     * it was specialized for. ExplodeLoop unrolls the cache walk in compiled code, and the
     * five-entry limit keeps that walk bounded.
     */
    @ExplodeLoop
    @Override
    public Object executeWithForeignToLLVMType(Object value, LLVMInteropType.Structured type, ForeignToLLVM.ForeignToLLVMType ftlType) {
        int state = stateBits;
        // Bit 1 means the enabled set came from prepareForAOT, not from observed values. In the
        // interpreter, the call goes to executeAndSpecialize, which wipes that state through
        // resetAOT. Compiled code keeps using the prepared set.
        if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
            return executeAndSpecialize(value);
        } else {
            if ((state & 2) != 0 && value instanceof Integer) {
                int typedValue = ((int) value);
                return fromInt(typedValue);
            }
            if ((state & 4) != 0 && value instanceof Character) {
                char typedValue = ((char) value);
                return fromChar(typedValue);
            }
            if ((state & 8) != 0 && value instanceof Short) {
                short typedValue = ((short) value);
                return fromShort(typedValue);
            }
            if ((state & 16) != 0 && value instanceof Long) {
                long typedValue = ((long) value);
                return fromLong(typedValue);
            }
            if ((state & 32) != 0 && value instanceof Byte) {
                byte typedValue = ((byte) value);
                return fromByte(typedValue);
            }
            if ((state & 64) != 0 && value instanceof Float) {
                float typedValue = ((float) value);
                return fromFloat(typedValue);
            }
            if ((state & 128) != 0 && value instanceof Double) {
                double typedValue = ((double) value);
                return fromDouble(typedValue);
            }
            if ((state & 256) != 0 && value instanceof Boolean) {
                boolean typedValue = ((boolean) value);
                return fromBoolean(typedValue);
            }
            if ((state & 512) != 0 && value instanceof String) {
                String typedValue = ((String) value);
                // The profile was created together with bit 512, so it is present here.
                return fromString(typedValue, fromStringException);
            }
            // 11264 is 1024|2048|8192, the three cases that can take non-primitive values, so one
            // test skips all of them when none is enabled.
            if ((state & 11264) != 0) {
                if ((state & 1024) != 0) {
                    // accepts confirms that the entry's library can serve this receiver before its
                    // isForeign and isNumber guards are run.
                    for (FromForeign0Data cur0 = fromForeign0Cache; cur0 != null; cur0 = cur0.next) {
                        if (cur0.foreigns.accepts(value)) {
                            if (cur0.foreigns.isForeign(value) && cur0.interop.isNumber(cur0.foreigns.asForeign(value))) {
                                return fromForeign(value, cur0.foreigns, cur0.interop, cur0.exception);
                            }
                        }
                    }
                }
                if ((state & 2048) != 0) {
                    // Makes this node the encapsulating node while uncached library calls run, so
                    // those calls have a node to relate to. The finally block restores the
                    // previous node even if a guard throws.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node encapsulating = encapsulating_.set(this);
                    try {
                        LLVMAsForeignLibrary fromForeign1Foreigns = AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                        if (fromForeign1Foreigns.isForeign(value)) {
                            if (fromForeign1Interop.isNumber(fromForeign1Foreigns.asForeign(value))) {
                                // The conversion runs inside a TruffleBoundary method, which keeps
                                // the uncached library work in fromForeign out of partial
                                // evaluation.
                                return fromForeign1BoundaryFtl(state, value);
                            }
                        }
                    } finally {
                        encapsulating_.set(encapsulating);
                    }
                }
                // The fallback runs only when fallbackGuard finds no pending case for the value;
                // otherwise control falls through and specialization is repeated.
                if ((state & 8192) != 0 && fallbackGuard(state, value)) {
                    return fromForeignObject(value);
                }
            }
        }
        // No enabled case matched. Compiled code is invalidated first, because
        // executeAndSpecialize is about to change stateBits.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Fetches the uncached library again instead of receiving it, and uses the node's shared
     * interop library and profile.
     */
    @CompilerDirectives.TruffleBoundary
    private Object fromForeign1BoundaryFtl(int state, Object value) {
        LLVMAsForeignLibrary fromForeign1Foreigns = AS_FOREIGN_LIBRARY_FACTORY.getUncached();
        return fromForeign(value, fromForeign1Foreigns, fromForeign1Interop, fromForeign1Exception);
    }

    /**
     * Same dispatch as executeWithForeignToLLVMType, differing only in which boundary helper it
     * calls; keep the three entry points in step when editing.
     */
    @ExplodeLoop
    @Override
    public Object executeWithType(Object value, LLVMInteropType.Structured type) {
        int state = stateBits;
        if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
            return executeAndSpecialize(value);
        } else {
            if ((state & 2) != 0 && value instanceof Integer) {
                int typedValue = ((int) value);
                return fromInt(typedValue);
            }
            if ((state & 4) != 0 && value instanceof Character) {
                char typedValue = ((char) value);
                return fromChar(typedValue);
            }
            if ((state & 8) != 0 && value instanceof Short) {
                short typedValue = ((short) value);
                return fromShort(typedValue);
            }
            if ((state & 16) != 0 && value instanceof Long) {
                long typedValue = ((long) value);
                return fromLong(typedValue);
            }
            if ((state & 32) != 0 && value instanceof Byte) {
                byte typedValue = ((byte) value);
                return fromByte(typedValue);
            }
            if ((state & 64) != 0 && value instanceof Float) {
                float typedValue = ((float) value);
                return fromFloat(typedValue);
            }
            if ((state & 128) != 0 && value instanceof Double) {
                double typedValue = ((double) value);
                return fromDouble(typedValue);
            }
            if ((state & 256) != 0 && value instanceof Boolean) {
                boolean typedValue = ((boolean) value);
                return fromBoolean(typedValue);
            }
            if ((state & 512) != 0 && value instanceof String) {
                String typedValue = ((String) value);
                return fromString(typedValue, fromStringException);
            }
            if ((state & 11264) != 0) {
                if ((state & 1024) != 0) {
                    for (FromForeign0Data cur0 = fromForeign0Cache; cur0 != null; cur0 = cur0.next) {
                        if (cur0.foreigns.accepts(value)) {
                            if (cur0.foreigns.isForeign(value) && cur0.interop.isNumber(cur0.foreigns.asForeign(value))) {
                                return fromForeign(value, cur0.foreigns, cur0.interop, cur0.exception);
                            }
                        }
                    }
                }
                if ((state & 2048) != 0) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node encapsulating = encapsulating_.set(this);
                    try {
                        LLVMAsForeignLibrary fromForeign1Foreigns = AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                        if (fromForeign1Foreigns.isForeign(value)) {
                            if (fromForeign1Interop.isNumber(fromForeign1Foreigns.asForeign(value))) {
                                return fromForeign1BoundaryType(state, value);
                            }
                        }
                    } finally {
                        encapsulating_.set(encapsulating);
                    }
                }
                if ((state & 8192) != 0 && fallbackGuard(state, value)) {
                    return fromForeignObject(value);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Boundary helper for executeWithType, identical in effect to fromForeign1BoundaryFtl.
     */
    @CompilerDirectives.TruffleBoundary
    private Object fromForeign1BoundaryType(int state, Object value) {
        LLVMAsForeignLibrary fromForeign1Foreigns = AS_FOREIGN_LIBRARY_FACTORY.getUncached();
        return fromForeign(value, fromForeign1Foreigns, fromForeign1Interop, fromForeign1Exception);
    }

    /**
     * Same dispatch as the two entry points above, for callers that pass only the value.
     */
    @ExplodeLoop
    @Override
    public Object executeWithTarget(Object value) {
        int state = stateBits;
        if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
            return executeAndSpecialize(value);
        } else {
            if ((state & 2) != 0 && value instanceof Integer) {
                int typedValue = ((int) value);
                return fromInt(typedValue);
            }
            if ((state & 4) != 0 && value instanceof Character) {
                char typedValue = ((char) value);
                return fromChar(typedValue);
            }
            if ((state & 8) != 0 && value instanceof Short) {
                short typedValue = ((short) value);
                return fromShort(typedValue);
            }
            if ((state & 16) != 0 && value instanceof Long) {
                long typedValue = ((long) value);
                return fromLong(typedValue);
            }
            if ((state & 32) != 0 && value instanceof Byte) {
                byte typedValue = ((byte) value);
                return fromByte(typedValue);
            }
            if ((state & 64) != 0 && value instanceof Float) {
                float typedValue = ((float) value);
                return fromFloat(typedValue);
            }
            if ((state & 128) != 0 && value instanceof Double) {
                double typedValue = ((double) value);
                return fromDouble(typedValue);
            }
            if ((state & 256) != 0 && value instanceof Boolean) {
                boolean typedValue = ((boolean) value);
                return fromBoolean(typedValue);
            }
            if ((state & 512) != 0 && value instanceof String) {
                String typedValue = ((String) value);
                return fromString(typedValue, fromStringException);
            }
            if ((state & 11264) != 0) {
                if ((state & 1024) != 0) {
                    for (FromForeign0Data cur0 = fromForeign0Cache; cur0 != null; cur0 = cur0.next) {
                        if (cur0.foreigns.accepts(value)) {
                            if (cur0.foreigns.isForeign(value) && cur0.interop.isNumber(cur0.foreigns.asForeign(value))) {
                                return fromForeign(value, cur0.foreigns, cur0.interop, cur0.exception);
                            }
                        }
                    }
                }
                if ((state & 2048) != 0) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node encapsulating = encapsulating_.set(this);
                    try {
                        LLVMAsForeignLibrary fromForeign1Foreigns = AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                        if (fromForeign1Foreigns.isForeign(value)) {
                            if (fromForeign1Interop.isNumber(fromForeign1Foreigns.asForeign(value))) {
                                return fromForeign1BoundaryTarget(state, value);
                            }
                        }
                    } finally {
                        encapsulating_.set(encapsulating);
                    }
                }
                if ((state & 8192) != 0 && fallbackGuard(state, value)) {
                    return fromForeignObject(value);
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Boundary helper for executeWithTarget.
     */
    @CompilerDirectives.TruffleBoundary
    private Object fromForeign1BoundaryTarget(int state, Object value) {
        LLVMAsForeignLibrary fromForeign1Foreigns = AS_FOREIGN_LIBRARY_FACTORY.getUncached();
        return fromForeign(value, fromForeign1Foreigns, fromForeign1Interop, fromForeign1Exception);
    }

    /**
     * Chooses and enables the case for one value, then returns that case's result. Every write to
     * stateBits, excludeBits and the cache fields happens here or in the AOT hooks while the lock
     * is held.
     */
    private int executeAndSpecialize(Object value) {
        // Node.getLock gives the lock shared by this node's tree, so concurrent specializations of
        // nodes in one tree are serialized.
        Lock lock = getLock();
        // hasLock tracks ownership, so the outer finally unlocks exactly once, whether a case
        // returned after unlocking or an exception escaped while still locked.
        boolean hasLock = true;
        lock.lock();
        try {
            // State set by prepareForAOT is wiped first, so the cases enabled from here on reflect
            // values actually seen.
            if ((stateBits & 1) != 0) {
                resetAOT();
            }
            int state = stateBits;
            int exclude = excludeBits;
            if (value instanceof Integer) {
                int typedValue = ((int) value);
                // Each primitive case publishes its bit, releases the lock, and only then runs the
                // conversion, so the conversion does not run while holding the tree's lock.
                this.stateBits = state = state | 2;
                lock.unlock();
                hasLock = false;
                return fromInt(typedValue);
            }
            if (value instanceof Character) {
                char typedValue = ((char) value);
                this.stateBits = state = state | 4;
                lock.unlock();
                hasLock = false;
                return fromChar(typedValue);
            }
            if (value instanceof Short) {
                short typedValue = ((short) value);
                this.stateBits = state = state | 8;
                lock.unlock();
                hasLock = false;
                return fromShort(typedValue);
            }
            if (value instanceof Long) {
                long typedValue = ((long) value);
                this.stateBits = state = state | 16;
                lock.unlock();
                hasLock = false;
                return fromLong(typedValue);
            }
            if (value instanceof Byte) {
                byte typedValue = ((byte) value);
                this.stateBits = state = state | 32;
                lock.unlock();
                hasLock = false;
                return fromByte(typedValue);
            }
            if (value instanceof Float) {
                float typedValue = ((float) value);
                this.stateBits = state = state | 64;
                lock.unlock();
                hasLock = false;
                return fromFloat(typedValue);
            }
            if (value instanceof Double) {
                double typedValue = ((double) value);
                this.stateBits = state = state | 128;
                lock.unlock();
                hasLock = false;
                return fromDouble(typedValue);
            }
            if (value instanceof Boolean) {
                boolean typedValue = ((boolean) value);
                this.stateBits = state = state | 256;
                lock.unlock();
                hasLock = false;
                return fromBoolean(typedValue);
            }
            if (value instanceof String) {
                String typedValue = ((String) value);
                // The profile is created before the volatile write of bit 512, which the fast path
                // relies on.
                this.fromStringException = BranchProfile.create();
                this.stateBits = state = state | 512;
                lock.unlock();
                hasLock = false;
                return fromString(typedValue, fromStringException);
            }
            // A zero exclude means the uncached foreign case has not taken over, so the
            // per-library cache may still be searched and extended.
            if ((exclude) == 0) {
                int count0_ = 0;
                FromForeign0Data cur0_ = this.fromForeign0Cache;
                // Looks for an existing entry whose library accepts the value and whose guards
                // pass. When none does, cur0_ ends null and count0_ equals the list length.
                if ((state & 1024) != 0) {
                    while (cur0_ != null) {
                        if (!cur0_.foreigns.accepts(value)) {
                        } else if (!cur0_.foreigns.isForeign(value) || !cur0_.interop.isNumber(cur0_.foreigns.asForeign(value))) {
                        } else {
                            break;
                        }
                        cur0_ = cur0_.next;
                        count0_++;
                    }
                }
                if (cur0_ == null) {
                    // A new library is created for this particular value and inserted as a child,
                    // so it is adopted into the tree.
                    LLVMAsForeignLibrary foreigns__ = (LLVMAsForeignLibrary) super.insert(AS_FOREIGN_LIBRARY_FACTORY.create(value));
                    if (foreigns__.isForeign(value)) {
                        // Dispatched interop library with a limit of 3 receiver classes.
                        InteropLibrary interop__ = (InteropLibrary) super.insert(INTEROP_LIBRARY_FACTORY.createDispatched(3));
                        if (interop__.isNumber(foreigns__.asForeign(value))) {
                            // Caps the list at five entries. With five already present, cur0_
                            // stays null, and the value continues to the uncached foreign case
                            // below, which then replaces the whole list.
                            if (count0_ < 5) {
                                cur0_ = (FromForeign0Data) super.insert(new FromForeign0Data(this.fromForeign0Cache));
                                cur0_.foreigns = cur0_.insertAccessor(foreigns__);
                                cur0_.interop = cur0_.insertAccessor(interop__);
                                cur0_.exception = BranchProfile.create();
                                // Store-store fence: the new entry's fields must be visible before
                                // the entry becomes reachable through fromForeign0Cache, because
                                // the fast paths walk the list without the lock.
                                MemoryFence.storeStore();
                                this.fromForeign0Cache = cur0_;
                                this.stateBits = state = state | 1024;
                            }
                        }
                    }
                }
                // Non-null here means an existing or a new entry matched.
                if (cur0_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return fromForeign(value, cur0_.foreigns, cur0_.interop, cur0_.exception);
                }
            }
            // Reached when the cached case is excluded, when the list is full, or when the value
            // failed the cached guards.
            LLVMAsForeignLibrary fromForeign1Foreigns = null;
            EncapsulatingNodeReference encapsulatingNode = EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode__ = encapsulatingNode.set(this);
            try {
                fromForeign1Foreigns = AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                if (fromForeign1Foreigns.isForeign(value)) {
                    // The interop library is created the first time a foreign value arrives here.
                    // Bit 4096 records that it exists, so fallbackGuard can then call it.
                    if ((state & 4096) == 0) {
                        this.fromForeign1Interop = (InteropLibrary) super.insert(INTEROP_LIBRARY_FACTORY.createDispatched(3));
                        this.stateBits = state = state | 4096;
                    }
                    if (fromForeign1Interop.isNumber(fromForeign1Foreigns.asForeign(value))) {
                        // Installs the library and profile, sets exclude bit 1, drops the list,
                        // and swaps bit 1024 for 2048; 0xfffffbff clears only bit 1024. Example:
                        // state 1026 (1024|2) becomes (1026 & 0xfffffbff) | 2048 = 2050.
                        this.fromForeign1Interop = (InteropLibrary) super.insert(INTEROP_LIBRARY_FACTORY.createDispatched(3));
                        this.fromForeign1Exception = BranchProfile.create();
                        this.excludeBits = exclude = exclude | 1;
                        this.fromForeign0Cache = null;
                        this.stateBits = state = (state & 0xfffffbff) | 2048;
                        lock.unlock();
                        hasLock = false;
                        return fromForeign(value, fromForeign1Foreigns, fromForeign1Interop, fromForeign1Exception);
                    }
                }
            } finally {
                encapsulatingNode.set(encapsulatingNode__);
            }
            // Fallback for everything not matched above, such as foreign values that are not
            // numbers or objects that are not foreign at all.
            this.stateBits = state = state | 8192;
            lock.unlock();
            hasLock = false;
            return fromForeignObject(value);
        } finally {
            // Lock is still held only if an exception escaped before any case released it.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * The mask 0b10111111111110 keeps the case bits and drops bit 1 and bit 4096, which are
     * bookkeeping. x & (x - 1) is zero when one bit is set. Example: state 18 (Integer|Long) gives
     * 18 & 17 = 16, so POLYMORPHIC.
     */
    @Override
    @SuppressWarnings("static-method")
    public NodeCost getCost() {
        int state = stateBits;
        if ((state & 0b10111111111110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if (((state & 0b10111111111110) & ((state & 0b10111111111110) - 1)) == 0) {
            FromForeign0Data cur0_ = this.fromForeign0Cache;
            // When the single case is the cached foreign list, the node counts as monomorphic only
            // while the list holds at most one entry.
            if (cur0_ == null || cur0_.next == null) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Enables, without seeing any value, every case whose setup does not depend on a value. 9215
     * is 1023|8192: the AOT marker, all primitive and String cases, and the fallback. The foreign
     * cases 1024, 2048 and 4096 stay off. The assertion requires the lock unless the node cannot
     * be adopted, and a second call returns early.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = stateBits;
        if ((state & 1) != 0) {
            return;
        }
        this.fromStringException = BranchProfile.create();
        // Puts the profile into its generic state, so it does not deoptimize code compiled ahead
        // of time.
        this.fromStringException.disable();
        this.stateBits = state = state | 9215;
    }

    /**
     * Does nothing unless bit 1 is set. Otherwise it resets the String profile from its disabled
     * state and zeroes both bit sets, so later calls specialize from nothing.
     */
    private void resetAOT() {
        int state = stateBits;
        if ((state & 1) == 0) {
            return;
        }
        if ((state & 512) != 0) {
            this.fromStringException.reset();
        }
        this.stateBits = 0;
        this.excludeBits = 0;
    }

    /**
     * One cache entry. Because it is a Node whose next, foreigns and interop are children, the
     * whole chain and its libraries are adopted into the tree.
     */
    @GeneratedBy(ToI32.class)
    private static final class FromForeign0Data extends Node {

        @Child FromForeign0Data next;
        @Child LLVMAsForeignLibrary foreigns;
        @Child InteropLibrary interop;
        @CompilerDirectives.CompilationFinal BranchProfile exception;

        FromForeign0Data(FromForeign0Data next) {
            this.next = next;
        }

        /**
         * NONE keeps entries out of cost reporting; the owning node reports for them.
         */
        @Override
        @SuppressWarnings("static-method")
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        /**
         * Exposes Node.insert, so the outer class can adopt libraries under this entry instead of
         * under itself.
         */
        final <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }

    /**
     * Stateless version that tests the types in the same order as the cached node, fetching
     * uncached libraries on every call. Its methods are TruffleBoundary, so none of their work is
     * inlined into compiled callers.
     */
    @GeneratedBy(ToI32.class)
    private static final class Uncached extends ToI32 {

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeWithForeignToLLVMType(Object value, LLVMInteropType.Structured type, ForeignToLLVM.ForeignToLLVMType ftlType) {
            if (value instanceof Integer) {
                int v = ((int) value);
                return fromInt(v);
            }
            if (value instanceof Character) {
                char v = ((char) value);
                return fromChar(v);
            }
            if (value instanceof Short) {
                short v = ((short) value);
                return fromShort(v);
            }
            if (value instanceof Long) {
                long v = ((long) value);
                return fromLong(v);
            }
            if (value instanceof Byte) {
                byte v = ((byte) value);
                return fromByte(v);
            }
            if (value instanceof Float) {
                float v = ((float) value);
                return fromFloat(v);
            }
            if (value instanceof Double) {
                double v = ((double) value);
                return fromDouble(v);
            }
            if (value instanceof Boolean) {
                boolean v = ((boolean) value);
                return fromBoolean(v);
            }
            if (value instanceof String) {
                String v = ((String) value);
                // Uses the shared uncached profile, since this instance keeps no per-call state.
                return fromString(v, BranchProfile.getUncached());
            }
            // getUncached(value) supplies a library suited to this receiver. Foreign non-numbers
            // and non-foreign objects fall through to fromForeignObject below.
            if (AS_FOREIGN_LIBRARY_FACTORY.getUncached(value).isForeign(value)) {
                if (INTEROP_LIBRARY_FACTORY.getUncached().isNumber(AS_FOREIGN_LIBRARY_FACTORY.getUncached(value).asForeign(value))) {
                    return fromForeign(value, AS_FOREIGN_LIBRARY_FACTORY.getUncached(value), INTEROP_LIBRARY_FACTORY.getUncached(), BranchProfile.getUncached());
                }
            }
            return fromForeignObject(value);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeWithType(Object value, LLVMInteropType.Structured type) {
            if (value instanceof Integer) {
                int v = ((int) value);
                return fromInt(v);
            }
            if (value instanceof Character) {
                char v = ((char) value);
                return fromChar(v);
            }
            if (value instanceof Short) {
                short v = ((short) value);
                return fromShort(v);
            }
            if (value instanceof Long) {
                long v = ((long) value);
                return fromLong(v);
            }
            if (value instanceof Byte) {
                byte v = ((byte) value);
                return fromByte(v);
            }
            if (value instanceof Float) {
                float v = ((float) value);
                return fromFloat(v);
            }
            if (value instanceof Double) {
                double v = ((double) value);
                return fromDouble(v);
            }
            if (value instanceof Boolean) {
                boolean v = ((boolean) value);
                return fromBoolean(v);
            }
            if (value instanceof String) {
                String v = ((String) value);
                // Same routing as executeWithForeignToLLVMType above.
                return fromString(v, BranchProfile.getUncached());
            }
            if (AS_FOREIGN_LIBRARY_FACTORY.getUncached(value).isForeign(value)) {
                if (INTEROP_LIBRARY_FACTORY.getUncached().isNumber(AS_FOREIGN_LIBRARY_FACTORY.getUncached(value).asForeign(value))) {
                    return fromForeign(value, AS_FOREIGN_LIBRARY_FACTORY.getUncached(value), INTEROP_LIBRARY_FACTORY.getUncached(), BranchProfile.getUncached());
                }
            }
            return fromForeignObject(value);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeWithTarget(Object value) {
            if (value instanceof Integer) {
                int v = ((int) value);
                return fromInt(v);
            }
            if (value instanceof Character) {
                char v = ((char) value);
                return fromChar(v);
            }
            if (value instanceof Short) {
                short v = ((short) value);
                return fromShort(v);
            }
            if (value instanceof Long) {
                long v = ((long) value);
                return fromLong(v);
            }
            if (value instanceof Byte) {
                byte v = ((byte) value);
                return fromByte(v);
            }
            if (value instanceof Float) {
                float v = ((float) value);
                return fromFloat(v);
            }
            if (value instanceof Double) {
                double v = ((double) value);
                return fromDouble(v);
            }
            if (value instanceof Boolean) {
                boolean v = ((boolean) value);
                return fromBoolean(v);
            }
            if (value instanceof String) {
                String v = ((String) value);
                // Same routing again, for callers that pass only the value.
                return fromString(v, BranchProfile.getUncached());
            }
            if (AS_FOREIGN_LIBRARY_FACTORY.getUncached(value).isForeign(value)) {
                if (INTEROP_LIBRARY_FACTORY.getUncached().isNumber(AS_FOREIGN_LIBRARY_FACTORY.getUncached(value).asForeign(value))) {
                    return fromForeign(value, AS_FOREIGN_LIBRARY_FACTORY.getUncached(value), INTEROP_LIBRARY_FACTORY.getUncached(), BranchProfile.getUncached());
                }
            }
            return fromForeignObject(value);
        }

        @Override
        @SuppressWarnings("static-method")
        public boolean isAdoptable() {
            // The single shared instance cannot be inserted into a tree, which is what lets one
            // instance serve every caller.
            return false;
        }

        @Override
        @SuppressWarnings("static-method")
        public NodeCost getCost() {
            // It handles every type without specializing, so it reports itself as megamorphic.
            return NodeCost.MEGAMORPHIC;
        }

    }
    /**
     * Library factories are resolved once per class. The first answers isForeign and asForeign;
     * the second answers isNumber.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> AS_FOREIGN_LIBRARY_FACTORY = LibraryFactory.resolve(LLVMAsForeignLibrary.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_FACTORY = LibraryFactory.resolve(InteropLibrary.class);

    public static ToI32 create() {
        // A new node starts with both bit sets at zero, so its first execution specializes.
        return new ToI32NodeGen();
    }

    /**
     * Returns the shared Uncached instance, for callers that cannot adopt a node.
     */
    public static ToI32 getUncached() {
        return UNCACHED;
    }
}
