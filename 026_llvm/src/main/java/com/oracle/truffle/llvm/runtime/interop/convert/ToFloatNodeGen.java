/*
 * Converts an incoming value to a float for LLVM interop by choosing, per node, one of the
 * conversion routines inherited from ToFloat based on the value's runtime class. The three execute
 * entry points share one dispatch: they test the bits in stateBits in a fixed order, and on any
 * miss they fall into executeAndSpecialize, which holds the node lock, records the matching bit
 * and builds the helper nodes that path needs. Foreign numbers get at most five cached library
 * pairs in a linked list; after that the node switches to a single path built on the uncached
 * library and excludes the cached one. prepareForAOT pre-activates the primitive and String bits,
 * and the first specialization after it wipes that state. The nested Uncached class runs the same
 * type checks with no state, for callers that are not in a tree.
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

@GeneratedBy(ToFloat.class)
public final class ToFloatNodeGen extends ToFloat implements GenerateAOT.Provider {

    /**
     * Single stateless instance handed out by getUncached; it can be shared because it keeps no
     * per-call-site data.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Resolved once per class. Library nodes are made from these in three ways: create(value) for
     * a cached entry tied to one value, createDispatched(3) for a dispatched interop node, and
     * getUncached for the shared uncached path.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> LLVM_AS_FOREIGN_LIBRARY = LibraryFactory.resolve(LLVMAsForeignLibrary.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0 marks the AOT-prepared state. Bits 1 to 9 activate int, long, char, short, byte,
     * float, double, boolean and String in that order. Bit 10 activates the cached foreign list
     * and bit 11 the uncached foreign path. For example, after an Integer and then a Double, state
     * is 0b10 | 0b10000000 = 0b10000010. The field is volatile because fast paths read it without
     * the lock while executeAndSpecialize writes it under the lock.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 is set once the uncached foreign path has replaced the cached list; from then on
     * executeAndSpecialize never builds cached foreign entries again.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;

    /**
     * Created on the first String before the String bit is set, so the fast path never reads it
     * while it is still null.
     */
    @CompilerDirectives.CompilationFinal private BranchProfile fromStringException;
    /**
     * Head of the cached foreign list; new entries are prepended, so the newest entry is checked
     * first.
     */
    @Child private FromForeign0Data fromForeign0Cache;
    /**
     * Written together with fromForeign1Exception just before bit 11 is set, and read only when
     * that bit is on.
     */
    @Child private InteropLibrary fromForeign1Interop;
    @CompilerDirectives.CompilationFinal private BranchProfile fromForeign1Exception;

    /**
     * Instances come only from create().
     */
    private ToFloatNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object executeWithForeignToLLVMType(Object value, LLVMInteropType.Structured type, ForeignToLLVM.ForeignToLLVMType ftlType) {
        int state = stateBits;
        // While interpreting a node left in the AOT-prepared state, every call goes through
        // executeAndSpecialize. It resets the pre-set bits, so only the types actually seen are
        // re-activated.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT_prepared */) {
            return executeAndSpecialize(value);
        }
        if ((state & 0b10) != 0 /* is-active fromInt(int) */ && value instanceof Integer) {
            int value_int = (int) value;
            return fromInt(value_int);
        }
        if ((state & 0b100) != 0 /* is-active fromLong(long) */ && value instanceof Long) {
            long value_long = (long) value;
            return fromLong(value_long);
        }
        if ((state & 0b1000) != 0 /* is-active fromChar(char) */ && value instanceof Character) {
            char value_char = (char) value;
            return fromChar(value_char);
        }
        if ((state & 0b10000) != 0 /* is-active fromShort(short) */ && value instanceof Short) {
            short value_short = (short) value;
            return fromShort(value_short);
        }
        if ((state & 0b100000) != 0 /* is-active fromByte(byte) */ && value instanceof Byte) {
            byte value_byte = (byte) value;
            return fromByte(value_byte);
        }
        if ((state & 0b1000000) != 0 /* is-active fromFloat(float) */ && value instanceof Float) {
            float value_float = (float) value;
            return fromFloat(value_float);
        }
        if ((state & 0b10000000) != 0 /* is-active fromDouble(double) */ && value instanceof Double) {
            double value_double = (double) value;
            return fromDouble(value_double);
        }
        if ((state & 0b100000000) != 0 /* is-active fromBoolean(boolean) */ && value instanceof Boolean) {
            boolean value_boolean = (boolean) value;
            return fromBoolean(value_boolean);
        }
        if ((state & 0b1000000000) != 0 /* is-active fromString(String, BranchProfile) */ && value instanceof String) {
            String value_string = (String) value;
            return fromString(value_string, this.fromStringException);
        }
        // The combined mask covers both foreign bits, so a node with neither active skips the
        // whole block with one test.
        if ((state & 0b110000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) || fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
            if ((state & 0b10000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                FromForeign0Data s1_ = this.fromForeign0Cache;
                while (s1_ != null) {
                    // accepts must pass before the cached library is used on this value. The entry
                    // is taken only if the value is foreign and its foreign form is an interop
                    // number; otherwise the walk moves to the next, older entry.
                    if (s1_.foreigns.accepts(value) && (s1_.foreigns.isForeign(value) && s1_.interop.isNumber(s1_.foreigns.asForeign(value)))) {
                        return fromForeign(value, s1_.foreigns, s1_.interop, s1_.exception);
                    }
                    s1_ = s1_.next;
                }
            }
            if ((state & 0b100000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                {
                    LLVMAsForeignLibrary foreigns_;
                    // While the uncached library runs, this node is set as the encapsulating node.
                    // The finally block restores the previous one even if the library throws.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        foreigns_ = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                        if (foreigns_.isForeign(value) && this.fromForeign1Interop.isNumber(foreigns_.asForeign(value))) {
                            // The conversion runs behind a TruffleBoundary, so compiled code calls
                            // out to it instead of inlining the uncached library's work.
                            return fromForeign1Boundary(state, value);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
        }
        // No active path matched this value. The compiled code is invalidated so the newly added
        // specialization can be compiled in.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    @CompilerDirectives.TruffleBoundary
    private Object fromForeign1Boundary(int state, Object value) {
        LLVMAsForeignLibrary foreigns = LLVM_AS_FOREIGN_LIBRARY.getUncached();
        return fromForeign(value, foreigns, this.fromForeign1Interop, this.fromForeign1Exception);
    }

    @Override
    @ExplodeLoop
    public Object executeWithType(Object value, LLVMInteropType.Structured type) {
        int state = stateBits;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT_prepared */) {
            return executeAndSpecialize(value);
        }
        if ((state & 0b10) != 0 /* is-active fromInt(int) */ && value instanceof Integer) {
            int value_int = (int) value;
            return fromInt(value_int);
        }
        if ((state & 0b100) != 0 /* is-active fromLong(long) */ && value instanceof Long) {
            long value_long = (long) value;
            return fromLong(value_long);
        }
        if ((state & 0b1000) != 0 /* is-active fromChar(char) */ && value instanceof Character) {
            char value_char = (char) value;
            return fromChar(value_char);
        }
        if ((state & 0b10000) != 0 /* is-active fromShort(short) */ && value instanceof Short) {
            short value_short = (short) value;
            return fromShort(value_short);
        }
        if ((state & 0b100000) != 0 /* is-active fromByte(byte) */ && value instanceof Byte) {
            byte value_byte = (byte) value;
            return fromByte(value_byte);
        }
        if ((state & 0b1000000) != 0 /* is-active fromFloat(float) */ && value instanceof Float) {
            float value_float = (float) value;
            return fromFloat(value_float);
        }
        if ((state & 0b10000000) != 0 /* is-active fromDouble(double) */ && value instanceof Double) {
            double value_double = (double) value;
            return fromDouble(value_double);
        }
        if ((state & 0b100000000) != 0 /* is-active fromBoolean(boolean) */ && value instanceof Boolean) {
            boolean value_boolean = (boolean) value;
            return fromBoolean(value_boolean);
        }
        if ((state & 0b1000000000) != 0 /* is-active fromString(String, BranchProfile) */ && value instanceof String) {
            String value_string = (String) value;
            return fromString(value_string, this.fromStringException);
        }
        if ((state & 0b110000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) || fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
            if ((state & 0b10000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                FromForeign0Data s1_ = this.fromForeign0Cache;
                while (s1_ != null) {
                    if (s1_.foreigns.accepts(value) && (s1_.foreigns.isForeign(value) && s1_.interop.isNumber(s1_.foreigns.asForeign(value)))) {
                        return fromForeign(value, s1_.foreigns, s1_.interop, s1_.exception);
                    }
                    s1_ = s1_.next;
                }
            }
            if ((state & 0b100000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                {
                    LLVMAsForeignLibrary foreigns_;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        foreigns_ = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                        if (foreigns_.isForeign(value) && this.fromForeign1Interop.isNumber(foreigns_.asForeign(value))) {
                            // Runs through the boundary method that belongs to this entry point.
                            return fromForeign1BoundaryType(state, value);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    @CompilerDirectives.TruffleBoundary
    private Object fromForeign1BoundaryType(int state, Object value) {
        LLVMAsForeignLibrary foreigns = LLVM_AS_FOREIGN_LIBRARY.getUncached();
        return fromForeign(value, foreigns, this.fromForeign1Interop, this.fromForeign1Exception);
    }

    @Override
    @ExplodeLoop
    public Object executeWithTarget(Object value) {
        int state = stateBits;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT_prepared */) {
            return executeAndSpecialize(value);
        }
        if ((state & 0b10) != 0 /* is-active fromInt(int) */ && value instanceof Integer) {
            int value_int = (int) value;
            return fromInt(value_int);
        }
        if ((state & 0b100) != 0 /* is-active fromLong(long) */ && value instanceof Long) {
            long value_long = (long) value;
            return fromLong(value_long);
        }
        if ((state & 0b1000) != 0 /* is-active fromChar(char) */ && value instanceof Character) {
            char value_char = (char) value;
            return fromChar(value_char);
        }
        if ((state & 0b10000) != 0 /* is-active fromShort(short) */ && value instanceof Short) {
            short value_short = (short) value;
            return fromShort(value_short);
        }
        if ((state & 0b100000) != 0 /* is-active fromByte(byte) */ && value instanceof Byte) {
            byte value_byte = (byte) value;
            return fromByte(value_byte);
        }
        if ((state & 0b1000000) != 0 /* is-active fromFloat(float) */ && value instanceof Float) {
            float value_float = (float) value;
            return fromFloat(value_float);
        }
        if ((state & 0b10000000) != 0 /* is-active fromDouble(double) */ && value instanceof Double) {
            double value_double = (double) value;
            return fromDouble(value_double);
        }
        if ((state & 0b100000000) != 0 /* is-active fromBoolean(boolean) */ && value instanceof Boolean) {
            boolean value_boolean = (boolean) value;
            return fromBoolean(value_boolean);
        }
        if ((state & 0b1000000000) != 0 /* is-active fromString(String, BranchProfile) */ && value instanceof String) {
            String value_string = (String) value;
            return fromString(value_string, this.fromStringException);
        }
        if ((state & 0b110000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) || fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
            if ((state & 0b10000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                FromForeign0Data s1_ = this.fromForeign0Cache;
                while (s1_ != null) {
                    if (s1_.foreigns.accepts(value) && (s1_.foreigns.isForeign(value) && s1_.interop.isNumber(s1_.foreigns.asForeign(value)))) {
                        return fromForeign(value, s1_.foreigns, s1_.interop, s1_.exception);
                    }
                    s1_ = s1_.next;
                }
            }
            if ((state & 0b100000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                {
                    LLVMAsForeignLibrary foreigns_;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        foreigns_ = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                        if (foreigns_.isForeign(value) && this.fromForeign1Interop.isNumber(foreigns_.asForeign(value))) {
                            // Runs through the boundary method that belongs to this entry point.
                            return fromForeign1BoundaryTarget(state, value);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    @CompilerDirectives.TruffleBoundary
    private Object fromForeign1BoundaryTarget(int state, Object value) {
        LLVMAsForeignLibrary foreigns = LLVM_AS_FOREIGN_LIBRARY.getUncached();
        return fromForeign(value, foreigns, this.fromForeign1Interop, this.fromForeign1Exception);
    }

    /**
     * Holds the node lock while choosing and recording a path. The lock is released before the
     * chosen conversion runs, so conversion code never runs under it. hasLock tells the outer
     * finally whether it still has to unlock. The float result is boxed when the execute methods
     * return it as Object.
     */
    private float executeAndSpecialize(Object value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Clears AOT state first, so the bits set below reflect only types actually seen.
            if ((stateBits & 0b1) != 0 /* is-active AOT_prepared */) {
                resetAOT();
            }
            int state = stateBits;
            int exclude = excludeBits;
            // The type tests run in the same order as the fast paths, so a value picks the same
            // branch here as it will there.
            if (value instanceof Integer) {
                int value_int = (int) value;
                // The bit is stored before the lock is released, so the next call with an Integer
                // takes the fast path.
                stateBits = state = state | 0b10 /* add-active fromInt(int) */;
                lock.unlock();
                hasLock = false;
                return fromInt(value_int);
            } else if (value instanceof Long) {
                long value_long = (long) value;
                stateBits = state = state | 0b100 /* add-active fromLong(long) */;
                lock.unlock();
                hasLock = false;
                return fromLong(value_long);
            } else if (value instanceof Character) {
                char value_char = (char) value;
                stateBits = state = state | 0b1000 /* add-active fromChar(char) */;
                lock.unlock();
                hasLock = false;
                return fromChar(value_char);
            } else if (value instanceof Short) {
                short value_short = (short) value;
                stateBits = state = state | 0b10000 /* add-active fromShort(short) */;
                lock.unlock();
                hasLock = false;
                return fromShort(value_short);
            } else if (value instanceof Byte) {
                byte value_byte = (byte) value;
                stateBits = state = state | 0b100000 /* add-active fromByte(byte) */;
                lock.unlock();
                hasLock = false;
                return fromByte(value_byte);
            } else if (value instanceof Float) {
                float value_float = (float) value;
                stateBits = state = state | 0b1000000 /* add-active fromFloat(float) */;
                lock.unlock();
                hasLock = false;
                return fromFloat(value_float);
            } else if (value instanceof Double) {
                double value_double = (double) value;
                stateBits = state = state | 0b10000000 /* add-active fromDouble(double) */;
                lock.unlock();
                hasLock = false;
                return fromDouble(value_double);
            } else if (value instanceof Boolean) {
                boolean value_boolean = (boolean) value;
                stateBits = state = state | 0b100000000 /* add-active fromBoolean(boolean) */;
                lock.unlock();
                hasLock = false;
                return fromBoolean(value_boolean);
            } else if (value instanceof String) {
                String value_string = (String) value;
                // The profile must exist before the String bit is published, because the fast path
                // passes this field straight to fromString.
                this.fromStringException = BranchProfile.create();
                stateBits = state = state | 0b1000000000 /* add-active fromString(String, BranchProfile) */;
                lock.unlock();
                hasLock = false;
                return fromString(value_string, this.fromStringException);
            } else if ((exclude & 0b1) == 0) /* is-not-excluded fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */ {
                int s1_index = 0;
                FromForeign0Data s1_ = this.fromForeign0Cache;
                if ((state & 0b10000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    // Looks for an entry that already accepts the value and counts the entries it
                    // passes. On a miss, s1_index ends as the list length; for example, three
                    // non-matching entries leave s1_ null and s1_index at 3.
                    while (s1_ != null) {
                        if (s1_.foreigns.accepts(value) && (s1_.foreigns.isForeign(value) && s1_.interop.isNumber(s1_.foreigns.asForeign(value)))) {
                            break;
                        }
                        s1_ = s1_.next;
                        s1_index++;
                    }
                }
                outer_branch:
                if (s1_ == null) {
                    // Makes a library node for this particular value and adopts it as a child, so
                    // it can be tested before an entry is committed.
                    LLVMAsForeignLibrary foreigns_ = super.insert(LLVM_AS_FOREIGN_LIBRARY.create(value));
                    if (foreigns_.isForeign(value)) {
                        InteropLibrary interop = super.insert(INTEROP_LIBRARY.createDispatched(3));
                        if (interop.isNumber(foreigns_.asForeign(value))) {
                            // Caps the list at five entries. With five already present, s1_
                            // becomes null and control falls through to the uncached path below.
                            if (s1_index < 5) {
                                // The new entry links to the current head and becomes the new
                                // head.
                                s1_ = super.insert(new FromForeign0Data(this.fromForeign0Cache));
                                s1_.foreigns = s1_.insertAccessor(foreigns_);
                                s1_.interop = s1_.insertAccessor(interop);
                                s1_.exception = BranchProfile.create();
                                // The fence makes the entry's fields visible before the entry is
                                // published in fromForeign0Cache, because fast paths walk the list
                                // without the lock.
                                MemoryFence.storeStore();
                                this.fromForeign0Cache = s1_;
                                stateBits = state = state | 0b10000000000 /* add-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */;
                            } else {
                                s1_ = null;
                            }
                            // Skips the reset to null below, so the new or full-list outcome
                            // stands.
                            break outer_branch;
                        }
                    }
                    // The value is not foreign, or its foreign form is not a number, so no cached
                    // entry applies.
                    s1_ = null;
                }
                if (s1_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return fromForeign(value, s1_.foreigns, s1_.interop, s1_.exception);
                }
            }
            // Reached when the cached path is excluded, when the list is full, or when no cached
            // entry applies. If the value is not a foreign number here either, the throw below
            // follows.
            LLVMAsForeignLibrary foreigns = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                foreigns = LLVM_AS_FOREIGN_LIBRARY.getUncached();
                if (foreigns.isForeign(value)) {
                    InteropLibrary interop = super.insert(INTEROP_LIBRARY.createDispatched(3));
                    if (interop.isNumber(foreigns.asForeign(value))) {
                        {
                            this.fromForeign1Interop = super.insert((interop));
                            this.fromForeign1Exception = BranchProfile.create();
                            // Sets the exclusion, drops the cached list, and swaps bit 10 for bit
                            // 11; 0xfffffbff clears only bit 10 (0x400). For example,
                            // 0b010000000010 becomes 0b100000000010.
                            this.excludeBits = exclude = exclude | 0b1 /* add-excluded fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */;
                            this.fromForeign0Cache = null;
                            stateBits = state = (state & 0xfffffbff /* remove-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) | 0b100000000000 /* add-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */;
                            lock.unlock();
                            hasLock = false;
                            return fromForeign(value, foreigns, interop, this.fromForeign1Exception);
                        }
                    }
                }
            } finally {
                encapsulating_.set(prev_);
            }
            // No conversion applies to this value, so the node reports it through
            // UnsupportedSpecializationException; the single null entry stands in for the absent
            // child node.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {value});
        } finally {
            // Unlocks only if no branch already released the lock before its conversion.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        // The mask 0b111111111110 ignores the AOT bit. With no conversion bits active, the node
        // has not specialized yet.
        if ((state & 0b111111111110) == 0 /* no specialization active */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b111111111110 & (state & 0b111111111110) - 0b1) == 0 /* is-single-active  */) {
            FromForeign0Data fromForeign0Cache__ = this.fromForeign0Cache;
            if (fromForeign0Cache__ == null || fromForeign0Cache__.next == null) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // When the node is adoptable, the caller must already hold its lock.
        assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = stateBits;
        if ((state & 0b1) != 0 /* is-active AOT_prepared */) {
            return;
        }
        // The String profile is created and then disabled before the String bit is set, so AOT
        // code finds it present.
        this.fromStringException = BranchProfile.create();
        this.fromStringException.disable();
        // 0b1111111111 sets the AOT bit and bits 1 to 9 only. Both foreign bits stay off, so
        // foreign values still go through executeAndSpecialize.
        stateBits = state | 0b1111111111;
    }

    private void resetAOT() {
        // Does nothing unless the node is in the AOT-prepared state.
        int state = stateBits;
        if ((state & 0b1) == 0 /* is-not-active AOT_prepared */) {
            return;
        }
        if ((state & 0b1000000000) != 0 /* is-active fromString(String, BranchProfile) */) {
            // Clears the profile state set up by prepareForAOT before the bits are dropped.
            this.fromStringException.reset();
        }
        // Clears all conversion bits and the exclusion, so specialization starts again from
        // nothing.
        stateBits = 0;
        excludeBits = 0;
    }

    /**
     * Returns a fresh node with no active paths; the first call on it always goes through
     * executeAndSpecialize.
     */
    public static ToFloat create() {
        return new ToFloatNodeGen();
    }

    /**
     * Returns the shared stateless variant.
     */
    public static ToFloat getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(ToFloat.class)
    private static final class FromForeign0Data extends Node {

        @Child FromForeign0Data next;
        @Child LLVMAsForeignLibrary foreigns;
        @Child InteropLibrary interop;
        @CompilerDirectives.CompilationFinal BranchProfile exception;

        FromForeign0Data(FromForeign0Data next) {
            this.next = next;
        }

        @Override
        public NodeCost getCost() {
            // Reports NONE so entries add nothing to the cost of the node that holds them.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected insert so the outer node can adopt the libraries as children
            // of this entry.
            return super.insert(node);
        }
    }

    @GeneratedBy(ToFloat.class)
    private static final class Uncached extends ToFloat {

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeWithForeignToLLVMType(Object value, LLVMInteropType.Structured type, ForeignToLLVM.ForeignToLLVMType ftlType) {
            if (value instanceof Integer) {
                int value_int = (int) value;
                return fromInt(value_int);
            } else if (value instanceof Long) {
                long value_long = (long) value;
                return fromLong(value_long);
            } else if (value instanceof Character) {
                char value_char = (char) value;
                return fromChar(value_char);
            } else if (value instanceof Short) {
                short value_short = (short) value;
                return fromShort(value_short);
            } else if (value instanceof Byte) {
                byte value_byte = (byte) value;
                return fromByte(value_byte);
            } else if (value instanceof Float) {
                float value_float = (float) value;
                return fromFloat(value_float);
            } else if (value instanceof Double) {
                double value_double = (double) value;
                return fromDouble(value_double);
            } else if (value instanceof Boolean) {
                boolean value_boolean = (boolean) value;
                return fromBoolean(value_boolean);
            } else if (value instanceof String) {
                String value_string = (String) value;
                return fromString(value_string, BranchProfile.getUncached());
            } else if (LLVM_AS_FOREIGN_LIBRARY.getUncached(value).isForeign(value) && INTEROP_LIBRARY.getUncached().isNumber(LLVM_AS_FOREIGN_LIBRARY.getUncached(value).asForeign(value))) {
                return fromForeign(value, LLVM_AS_FOREIGN_LIBRARY.getUncached(value), INTEROP_LIBRARY.getUncached(), BranchProfile.getUncached());
            }
            // The message matches the cached node's failure for unconvertible values.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {value});
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeWithType(Object value, LLVMInteropType.Structured type) {
            // Same checks as executeWithForeignToLLVMType; the type argument is unused.
            if (value instanceof Integer) {
                int value_int = (int) value;
                return fromInt(value_int);
            } else if (value instanceof Long) {
                long value_long = (long) value;
                return fromLong(value_long);
            } else if (value instanceof Character) {
                char value_char = (char) value;
                return fromChar(value_char);
            } else if (value instanceof Short) {
                short value_short = (short) value;
                return fromShort(value_short);
            } else if (value instanceof Byte) {
                byte value_byte = (byte) value;
                return fromByte(value_byte);
            } else if (value instanceof Float) {
                float value_float = (float) value;
                return fromFloat(value_float);
            } else if (value instanceof Double) {
                double value_double = (double) value;
                return fromDouble(value_double);
            } else if (value instanceof Boolean) {
                boolean value_boolean = (boolean) value;
                return fromBoolean(value_boolean);
            } else if (value instanceof String) {
                String value_string = (String) value;
                return fromString(value_string, BranchProfile.getUncached());
            } else if (LLVM_AS_FOREIGN_LIBRARY.getUncached(value).isForeign(value) && INTEROP_LIBRARY.getUncached().isNumber(LLVM_AS_FOREIGN_LIBRARY.getUncached(value).asForeign(value))) {
                return fromForeign(value, LLVM_AS_FOREIGN_LIBRARY.getUncached(value), INTEROP_LIBRARY.getUncached(), BranchProfile.getUncached());
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {value});
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeWithTarget(Object value) {
            // Same checks as the other entry points, for callers that pass only the value.
            if (value instanceof Integer) {
                int value_int = (int) value;
                return fromInt(value_int);
            } else if (value instanceof Long) {
                long value_long = (long) value;
                return fromLong(value_long);
            } else if (value instanceof Character) {
                char value_char = (char) value;
                return fromChar(value_char);
            } else if (value instanceof Short) {
                short value_short = (short) value;
                return fromShort(value_short);
            } else if (value instanceof Byte) {
                byte value_byte = (byte) value;
                return fromByte(value_byte);
            } else if (value instanceof Float) {
                float value_float = (float) value;
                return fromFloat(value_float);
            } else if (value instanceof Double) {
                double value_double = (double) value;
                return fromDouble(value_double);
            } else if (value instanceof Boolean) {
                boolean value_boolean = (boolean) value;
                return fromBoolean(value_boolean);
            } else if (value instanceof String) {
                String value_string = (String) value;
                return fromString(value_string, BranchProfile.getUncached());
            } else if (LLVM_AS_FOREIGN_LIBRARY.getUncached(value).isForeign(value) && INTEROP_LIBRARY.getUncached().isNumber(LLVM_AS_FOREIGN_LIBRARY.getUncached(value).asForeign(value))) {
                return fromForeign(value, LLVM_AS_FOREIGN_LIBRARY.getUncached(value), INTEROP_LIBRARY.getUncached(), BranchProfile.getUncached());
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {value});
        }

        @Override
        public NodeCost getCost() {
            // Always reports MEGAMORPHIC, since it handles every type through the same generic
            // checks.
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            // Returning false keeps this shared instance from being inserted into any tree.
            return false;
        }
    }
}
