/*
 * Converts a boxed primitive, a String or a foreign value whose interop view is a boolean by
 * routing it to the matching ToI1 conversion method, and learns at run time which input kinds
 * actually occur. Each of the three execute entry points reads stateBits, tries only the cases
 * already marked active, in a fixed order, and on a miss leaves compiled code and calls
 * executeAndSpecialize. That method, under the node lock, marks the case the value needs and runs
 * it. Foreign values first go through a chain of at most five cached FromForeign0Data entries;
 * once the chain cannot take a value, the node switches for good to a single uncached path,
 * recorded in excludeBits. prepareForAOT presets the non-foreign cases, and the first
 * specialization after that clears the preset.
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
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType.Structured;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(ToI1.class)
public final class ToI1NodeGen extends ToI1 implements GenerateAOT.Provider {

    /**
     * Both library factories are resolved once per class and shared by every node instance; they
     * supply the cached, dispatched and uncached library nodes used below.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> LLVM_AS_FOREIGN_LIBRARY_FACTORY = LibraryFactory.resolve(LLVMAsForeignLibrary.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_FACTORY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit 0 marks AOT preparation, bits 1 to 8 mark int, char, short, long, byte, float, double
     * and boolean, bit 9 marks String, bit 10 the cached foreign chain and bit 11 the uncached
     * foreign path. Bits are only added while specializing, except in resetAOT_ and when bit 10 is
     * swapped for bit 11.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 is set once the uncached foreign path is taken, and from then on executeAndSpecialize
     * never builds or searches the cached chain again.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Created before bit 9 is set, either on the first String or in prepareForAOT, so a fast path
     * that sees bit 9 always finds a profile here.
     */
    @CompilationFinal private BranchProfile fromStringException;

    /**
     * Head of the cached foreign chain; new entries are put in front, so the newest entry is tried
     * first. It is set to null when the uncached path takes over.
     */
    @Child private FromForeign0Data fromForeign0Cache;

    /**
     * Dispatched interop node used with an uncached foreign library once bit 11 is active; it is
     * stored together with fromForeign1Exception.
     */
    @Child private InteropLibrary fromForeign1Interop;
    @CompilationFinal private BranchProfile fromForeign1Exception;

    /**
     * Instances come only from create().
     */
    private ToI1NodeGen() {
    }

    /**
     * Only arg0Value drives dispatch; type and ftlType are not read. ExplodeLoop unrolls the walk
     * over the foreign chain, which stays short because executeAndSpecialize caps it at five
     * entries.
     */
    @ExplodeLoop
    @Override
    public Object executeWithForeignToLLVMType(Object arg0Value, Structured type, ForeignToLLVMType ftlType) {
        int state = stateBits;
        // While the AOT preset is in place, interpreted calls go to executeAndSpecialize so that
        // resetAOT_ runs and the node learns its real cases; compiled code uses the preset bits as
        // they are.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-prepared-for-aot */) {
            return executeAndSpecialize(arg0Value);
        }
        // A boxed value can match only one of these instanceof checks, so among the primitive
        // cases the order does not change which conversion is run.
        if ((state & 0b10) /* is-active fromInt(int) */ != 0) {
            if (arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                return fromInt(arg0Value_);
            }
        }
        if ((state & 0b100) /* is-active fromChar(char) */ != 0) {
            if (arg0Value instanceof Character) {
                char arg0Value_ = (char) arg0Value;
                return fromChar(arg0Value_);
            }
        }
        if ((state & 0b1000) /* is-active fromShort(short) */ != 0) {
            if (arg0Value instanceof Short) {
                short arg0Value_ = (short) arg0Value;
                return fromShort(arg0Value_);
            }
        }
        if ((state & 0b10000) /* is-active fromLong(long) */ != 0) {
            if (arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                return fromLong(arg0Value_);
            }
        }
        if ((state & 0b100000) /* is-active fromByte(byte) */ != 0) {
            if (arg0Value instanceof Byte) {
                byte arg0Value_ = (byte) arg0Value;
                return fromByte(arg0Value_);
            }
        }
        if ((state & 0b1000000) /* is-active fromFloat(float) */ != 0) {
            if (arg0Value instanceof Float) {
                float arg0Value_ = (float) arg0Value;
                return fromFloat(arg0Value_);
            }
        }
        if ((state & 0b10000000) /* is-active fromDouble(double) */ != 0) {
            if (arg0Value instanceof Double) {
                double arg0Value_ = (double) arg0Value;
                return fromDouble(arg0Value_);
            }
        }
        if ((state & 0b100000000) /* is-active fromBoolean(boolean) */ != 0) {
            if (arg0Value instanceof Boolean) {
                boolean arg0Value_ = (boolean) arg0Value;
                return fromBoolean(arg0Value_);
            }
        }
        if ((state & 0b1000000000) /* is-active fromString(String, BranchProfile) */ != 0) {
            if (arg0Value instanceof String) {
                String arg0Value_ = (String) arg0Value;
                return fromString(arg0Value_, this.fromStringException);
            }
        }
        // The combined mask tests bits 10 and 11 together so that a node with no foreign case
        // active skips both blocks.
        if ((state & 0b110000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
            if ((state & 0b10000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) == Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile */) {
                s2_:
                {
                    // Each entry's foreign library must accept the receiver before isForeign and
                    // asForeign are sent to it; an entry whose guard fails passes the value on to
                    // the next entry.
                    FromForeign0Data current = this.fromForeign0Cache;
                    while (current != null) {
                        if (current.foreigns.accepts(arg0Value)) {
                            if (current.foreigns.isForeign(arg0Value)) {
                                // This is the same three-part guard executeAndSpecialize used when
                                // it created the entry, so a hit here needs no further checks.
                                if (current.interop.isBoolean(current.foreigns.asForeign(arg0Value))) {
                                    {
                                        return fromForeign(arg0Value, current.foreigns, current.interop, current.exception);
                                    }
                                }
                            }
                        }
                        current = current.next;
                    }
                }
            }
            // Uncached path: the foreign library is fetched uncached on every call, while the
            // interop node is the dispatched one stored in fromForeign1Interop.
            if ((state & 0b100000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) == Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile */) {
                {
                    // Marks this node as the current location while the uncached library runs; the
                    // finally block restores the previous node even when a library call throws.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        LLVMAsForeignLibrary foreignLib__ = LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                        if (foreignLib__.isForeign(arg0Value)) {
                            if (this.fromForeign1Interop.isBoolean(foreignLib__.asForeign(arg0Value))) {
                                // The conversion runs behind a TruffleBoundary helper, so the
                                // compiler does not inline it into this node.
                                return fromForeign1Boundary(state, arg0Value);
                            }
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
        }
        // No active case matched, so compiled code built on the current stateBits is invalidated
        // before new bits are added.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    /**
     * Fetches the uncached foreign library again because uncached instances are not kept in
     * fields; the interop node and profile are the ones stored for bit 11.
     */
    @TruffleBoundary
    private Object fromForeign1Boundary(int state, Object arg0Value) {
        LLVMAsForeignLibrary stored_foreigns_ = LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached();
        return fromForeign(arg0Value, stored_foreigns_, fromForeign1Interop, fromForeign1Exception);
    }

    /**
     * Dispatch is identical to executeWithForeignToLLVMType; type is not read, and the uncached
     * foreign case calls its own boundary helper.
     */
    @ExplodeLoop
    @Override
    public Object executeWithType(Object arg0Value, Structured type) {
        int state = stateBits;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-prepared-for-aot */) {
            return executeAndSpecialize(arg0Value);
        }
        if ((state & 0b10) /* is-active fromInt(int) */ != 0) {
            if (arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                return fromInt(arg0Value_);
            }
        }
        if ((state & 0b100) /* is-active fromChar(char) */ != 0) {
            if (arg0Value instanceof Character) {
                char arg0Value_ = (char) arg0Value;
                return fromChar(arg0Value_);
            }
        }
        if ((state & 0b1000) /* is-active fromShort(short) */ != 0) {
            if (arg0Value instanceof Short) {
                short arg0Value_ = (short) arg0Value;
                return fromShort(arg0Value_);
            }
        }
        if ((state & 0b10000) /* is-active fromLong(long) */ != 0) {
            if (arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                return fromLong(arg0Value_);
            }
        }
        if ((state & 0b100000) /* is-active fromByte(byte) */ != 0) {
            if (arg0Value instanceof Byte) {
                byte arg0Value_ = (byte) arg0Value;
                return fromByte(arg0Value_);
            }
        }
        if ((state & 0b1000000) /* is-active fromFloat(float) */ != 0) {
            if (arg0Value instanceof Float) {
                float arg0Value_ = (float) arg0Value;
                return fromFloat(arg0Value_);
            }
        }
        if ((state & 0b10000000) /* is-active fromDouble(double) */ != 0) {
            if (arg0Value instanceof Double) {
                double arg0Value_ = (double) arg0Value;
                return fromDouble(arg0Value_);
            }
        }
        if ((state & 0b100000000) /* is-active fromBoolean(boolean) */ != 0) {
            if (arg0Value instanceof Boolean) {
                boolean arg0Value_ = (boolean) arg0Value;
                return fromBoolean(arg0Value_);
            }
        }
        if ((state & 0b1000000000) /* is-active fromString(String, BranchProfile) */ != 0) {
            if (arg0Value instanceof String) {
                String arg0Value_ = (String) arg0Value;
                return fromString(arg0Value_, this.fromStringException);
            }
        }
        if ((state & 0b110000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
            if ((state & 0b10000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) == Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile */) {
                s4_:
                {
                    FromForeign0Data current = this.fromForeign0Cache;
                    while (current != null) {
                        if (current.foreigns.accepts(arg0Value)) {
                            if (current.foreigns.isForeign(arg0Value)) {
                                if (current.interop.isBoolean(current.foreigns.asForeign(arg0Value))) {
                                    {
                                        return fromForeign(arg0Value, current.foreigns, current.interop, current.exception);
                                    }
                                }
                            }
                        }
                        current = current.next;
                    }
                }
            }
            if ((state & 0b100000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) == Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile */) {
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        LLVMAsForeignLibrary foreignLib__ = LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                        if (foreignLib__.isForeign(arg0Value)) {
                            if (this.fromForeign1Interop.isBoolean(foreignLib__.asForeign(arg0Value))) {
                                return fromForeign1BoundaryType(state, arg0Value);
                            }
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    /**
     * Same body as fromForeign1Boundary, used by executeWithType.
     */
    @TruffleBoundary
    private Object fromForeign1BoundaryType(int state, Object arg0Value) {
        LLVMAsForeignLibrary stored_foreigns_ = LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached();
        return fromForeign(arg0Value, stored_foreigns_, fromForeign1Interop, fromForeign1Exception);
    }

    /**
     * Dispatch is identical to the other two entry points; only the value is passed in.
     */
    @ExplodeLoop
    @Override
    public Object executeWithTarget(Object arg0Value) {
        int state = stateBits;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-prepared-for-aot */) {
            return executeAndSpecialize(arg0Value);
        }
        if ((state & 0b10) /* is-active fromInt(int) */ != 0) {
            if (arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                return fromInt(arg0Value_);
            }
        }
        if ((state & 0b100) /* is-active fromChar(char) */ != 0) {
            if (arg0Value instanceof Character) {
                char arg0Value_ = (char) arg0Value;
                return fromChar(arg0Value_);
            }
        }
        if ((state & 0b1000) /* is-active fromShort(short) */ != 0) {
            if (arg0Value instanceof Short) {
                short arg0Value_ = (short) arg0Value;
                return fromShort(arg0Value_);
            }
        }
        if ((state & 0b10000) /* is-active fromLong(long) */ != 0) {
            if (arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                return fromLong(arg0Value_);
            }
        }
        if ((state & 0b100000) /* is-active fromByte(byte) */ != 0) {
            if (arg0Value instanceof Byte) {
                byte arg0Value_ = (byte) arg0Value;
                return fromByte(arg0Value_);
            }
        }
        if ((state & 0b1000000) /* is-active fromFloat(float) */ != 0) {
            if (arg0Value instanceof Float) {
                float arg0Value_ = (float) arg0Value;
                return fromFloat(arg0Value_);
            }
        }
        if ((state & 0b10000000) /* is-active fromDouble(double) */ != 0) {
            if (arg0Value instanceof Double) {
                double arg0Value_ = (double) arg0Value;
                return fromDouble(arg0Value_);
            }
        }
        if ((state & 0b100000000) /* is-active fromBoolean(boolean) */ != 0) {
            if (arg0Value instanceof Boolean) {
                boolean arg0Value_ = (boolean) arg0Value;
                return fromBoolean(arg0Value_);
            }
        }
        if ((state & 0b1000000000) /* is-active fromString(String, BranchProfile) */ != 0) {
            if (arg0Value instanceof String) {
                String arg0Value_ = (String) arg0Value;
                return fromString(arg0Value_, this.fromStringException);
            }
        }
        if ((state & 0b110000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
            if ((state & 0b10000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) == Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile */) {
                s6_:
                {
                    FromForeign0Data current = this.fromForeign0Cache;
                    while (current != null) {
                        if (current.foreigns.accepts(arg0Value)) {
                            if (current.foreigns.isForeign(arg0Value)) {
                                if (current.interop.isBoolean(current.foreigns.asForeign(arg0Value))) {
                                    {
                                        return fromForeign(arg0Value, current.foreigns, current.interop, current.exception);
                                    }
                                }
                            }
                        }
                        current = current.next;
                    }
                }
            }
            if ((state & 0b100000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) == Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile */) {
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        LLVMAsForeignLibrary foreignLib__ = LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                        if (foreignLib__.isForeign(arg0Value)) {
                            if (this.fromForeign1Interop.isBoolean(foreignLib__.asForeign(arg0Value))) {
                                return fromForeign1BoundaryTarget(state, arg0Value);
                            }
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    /**
     * Same body as fromForeign1Boundary, used by executeWithTarget.
     */
    @TruffleBoundary
    private Object fromForeign1BoundaryTarget(int state, Object arg0Value) {
        LLVMAsForeignLibrary stored_foreigns_ = LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached();
        return fromForeign(arg0Value, stored_foreigns_, fromForeign1Interop, fromForeign1Exception);
    }

    /**
     * Holds the node lock while it reads and changes state. Each case writes its bit and releases
     * the lock before running the conversion, so conversions never run under the lock. hasLock
     * tells the finally block whether an unlock is still owed.
     */
    private boolean executeAndSpecialize(Object arg0Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Leaving the AOT preset drops all preset bits first, so only the case this value
            // needs becomes active.
            if ((stateBits & 0b1) != 0 /* is-prepared-for-aot */) {
                resetAOT_();
            }
            int state = stateBits;
            int exclude = excludeBits;
            if (arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                // The bit is written before unlocking so that other threads and later fast-path
                // calls see the case as active.
                this.stateBits = state = state | 0b10 /* add-active fromInt(int) */;
                lock.unlock();
                hasLock = false;
                return fromInt(arg0Value_);
            }
            if (arg0Value instanceof Character) {
                char arg0Value_ = (char) arg0Value;
                this.stateBits = state = state | 0b100 /* add-active fromChar(char) */;
                lock.unlock();
                hasLock = false;
                return fromChar(arg0Value_);
            }
            if (arg0Value instanceof Short) {
                short arg0Value_ = (short) arg0Value;
                this.stateBits = state = state | 0b1000 /* add-active fromShort(short) */;
                lock.unlock();
                hasLock = false;
                return fromShort(arg0Value_);
            }
            if (arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                this.stateBits = state = state | 0b10000 /* add-active fromLong(long) */;
                lock.unlock();
                hasLock = false;
                return fromLong(arg0Value_);
            }
            if (arg0Value instanceof Byte) {
                byte arg0Value_ = (byte) arg0Value;
                this.stateBits = state = state | 0b100000 /* add-active fromByte(byte) */;
                lock.unlock();
                hasLock = false;
                return fromByte(arg0Value_);
            }
            if (arg0Value instanceof Float) {
                float arg0Value_ = (float) arg0Value;
                this.stateBits = state = state | 0b1000000 /* add-active fromFloat(float) */;
                lock.unlock();
                hasLock = false;
                return fromFloat(arg0Value_);
            }
            if (arg0Value instanceof Double) {
                double arg0Value_ = (double) arg0Value;
                this.stateBits = state = state | 0b10000000 /* add-active fromDouble(double) */;
                lock.unlock();
                hasLock = false;
                return fromDouble(arg0Value_);
            }
            if (arg0Value instanceof Boolean) {
                boolean arg0Value_ = (boolean) arg0Value;
                this.stateBits = state = state | 0b100000000 /* add-active fromBoolean(boolean) */;
                lock.unlock();
                hasLock = false;
                return fromBoolean(arg0Value_);
            }
            if (arg0Value instanceof String) {
                String arg0Value_ = (String) arg0Value;
                // The profile is stored before bit 9 is published, so the fast path never reads a
                // null profile.
                this.fromStringException = BranchProfile.create();
                this.stateBits = state = state | 0b1000000000 /* add-active fromString(String, BranchProfile) */;
                lock.unlock();
                hasLock = false;
                return fromString(arg0Value_, this.fromStringException);
            }
            // The cached chain is used only until the uncached path has been taken.
            if (exclude == 0 /* is-not-excluded fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                int count0_ = 0;
                FromForeign0Data current = this.fromForeign0Cache;
                if ((state & 0b10000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) == Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile */) {
                    s2_:
                    {
                        // Finds an existing entry whose guard holds; count0_ counts the entries
                        // passed, so after a full miss it equals the chain length.
                        while (current != null) {
                            if (current.foreigns.accepts(arg0Value)) {
                                if (current.foreigns.isForeign(arg0Value)) {
                                    if (current.interop.isBoolean(current.foreigns.asForeign(arg0Value))) {
                                        break s2_;
                                    }
                                }
                            }
                            current = current.next;
                            count0_++;
                        }
                    }
                }
                // No entry fits, so a new one is built from a cached foreign library created for
                // this specific receiver.
                if (current == null) {
                    LLVMAsForeignLibrary foreignLib__ = this.insert(LLVM_AS_FOREIGN_LIBRARY_FACTORY.create(arg0Value));
                    if (foreignLib__.isForeign(arg0Value)) {
                        // Dispatched interop library with a limit of 3, which lets one node serve
                        // several receiver classes.
                        InteropLibrary interopLib__ = this.insert(INTEROP_LIBRARY_FACTORY.createDispatched(3));
                        if (interopLib__.isBoolean(foreignLib__.asForeign(arg0Value))) {
                            // The chain holds at most five entries. With five entries already
                            // present, count0_ is 5, no entry is added, current stays null, and
                            // the value moves on to the uncached path below.
                            if (count0_ < (5)) {
                                current = this.insert(new FromForeign0Data(this.fromForeign0Cache));
                                current.foreigns = current.insertAccessor(foreignLib__);
                                current.interop = current.insertAccessor(interopLib__);
                                current.exception = BranchProfile.create();
                                // Orders the writes to the new entry's fields before the store
                                // that publishes it, because the fast path reads fromForeign0Cache
                                // without taking the lock.
                                MemoryFence.storeStore();
                                this.fromForeign0Cache = current;
                                this.stateBits = state = state | 0b10000000000 /* add-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) == Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile */;
                            }
                        }
                    }
                }
                // The entry was either found or just added, so the cached conversion runs on it.
                if (current != null) {
                    lock.unlock();
                    hasLock = false;
                    return fromForeign(arg0Value, current.foreigns, current.interop, current.exception);
                }
            }
            // Reached when the chain is excluded, is full, or did not match. A value that is not
            // foreign, or whose foreign view is not a boolean, passes this block and ends at the
            // throw below.
            LLVMAsForeignLibrary foreignLib__ = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                foreignLib__ = LLVM_AS_FOREIGN_LIBRARY_FACTORY.getUncached();
                if (foreignLib__.isForeign(arg0Value)) {
                    InteropLibrary interopLib__ = this.insert(INTEROP_LIBRARY_FACTORY.createDispatched(3));
                    if (interopLib__.isBoolean(foreignLib__.asForeign(arg0Value))) {
                        this.fromForeign1Interop = this.insert(interopLib__);
                        this.fromForeign1Exception = BranchProfile.create();
                        // Switches for good to the uncached path: the exclusion bit stops further
                        // chain growth, the chain is dropped, 0xfffffbff clears only bit 10, and
                        // bit 11 is then set.
                        this.excludeBits = exclude = exclude | 0b1 /* add-excluded fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */;
                        this.fromForeign0Cache = null;
                        state = state & 0xfffffbff /* remove-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile), fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */;
                        this.stateBits = state = state | 0b100000000000 /* add-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) == Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile */;
                        lock.unlock();
                        hasLock = false;
                        return fromForeign(arg0Value, foreignLib__, interopLib__, this.fromForeign1Exception);
                    }
                }
            } finally {
                encapsulating_.set(prev_);
            }
            // None of the cases fit, for example an object that is neither a listed boxed type, a
            // String nor a foreign boolean.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0Value);
        } finally {
            // The lock is still held here only on paths that did not unlock before returning, such
            // as the throw.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Masks off bit 0 and counts the active cases. For state 0b10 the check is 0b10 & 0b01 = 0, so
     * a single case is active and the result is MONOMORPHIC. For 0b110 it is 0b110 & 0b101 =
     * 0b100, which gives POLYMORPHIC. A lone bit 10 with two chained entries is also POLYMORPHIC.
     */
    @Override
    public NodeCost getCost() {
        int state = stateBits;
        if ((state & 0b111111111110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & 0b111111111110 & ((state & 0b111111111110) - 1)) == 0 /* is-single-method-active */) {
                FromForeign0Data cache = this.fromForeign0Cache;
                if (cache == null || cache.next == null) {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * The lock must be held when the node can be adopted; a second call returns early because bit
     * 0 is already set. The String profile is created in its disabled state, and 0x3ff sets bit 0
     * plus bits 1 to 9, so every non-foreign case is active before it has run. The foreign cases
     * are not preset.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state0 = this.stateBits;
        if ((state0 & 0b1) != 0 /* is-prepared-for-aot */) {
            return;
        }
        this.fromStringException = BranchProfile.create();
        this.fromStringException.disable();
        this.stateBits = state0 = state0 | 0x3ff /* add-prepared-for-aot, add-active fromInt(int), fromChar(char), fromShort(short), fromLong(long), fromByte(byte), fromFloat(float), fromDouble(double), fromBoolean(boolean), fromString(String, BranchProfile) */;
    }

    /**
     * Undoes the preset: it resets the String profile and zeroes both bit sets, so
     * executeAndSpecialize starts again from an empty state. It returns early when bit 0 is clear.
     */
    private void resetAOT_() {
        int state0 = this.stateBits;
        if ((state0 & 0b1) == 0 /* is-not-prepared-for-aot */) {
            return;
        }
        if ((state0 & 0b1000000000) != 0) /* is-prepared-for-aot fromString(String, BranchProfile) */ {
            this.fromStringException.reset();
        }
        this.stateBits = 0;
        this.excludeBits = 0;
    }

    /**
     * The only way to get an instance of this node.
     */
    public static ToI1 create() {
        return new ToI1NodeGen();
    }

    /**
     * One entry of the cached foreign chain. It is a Node so that its library children are adopted
     * under it, and next links it to the older entries.
     */
    @GeneratedBy(ToI1.class)
    private static final class FromForeign0Data extends Node {

        @Child FromForeign0Data next;
        /**
         * Cached foreign library created for the receiver that built this entry; its accepts check
         * decides whether a later value can reuse the entry.
         */
        @Child LLVMAsForeignLibrary foreigns;
        @Child InteropLibrary interop;
        @CompilationFinal BranchProfile exception;

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected insert so the outer node can adopt library nodes as children
            // of this entry rather than of itself.
            return super.insert(node);
        }

        /**
         * The new entry points at the current head, which is how the outer node prepends it to the
         * chain.
         */
        FromForeign0Data(FromForeign0Data next) {
            this.next = next;
        }
    }
}
