/*
 * Converts a value arriving through interop into the form the R side handles. It picks one of the
 * Foreign2R case methods from the value's Java type and the two boolean flags, and records each
 * case it has used as a bit in state_ so that later calls test only those cases. execute is the
 * fast path: it checks the active cases in a fixed order and, when none matches, drops to the
 * interpreter and calls executeAndSpecialize. That method picks the case under a lock, sets its
 * bit and runs it. Cases that need an InteropLibrary keep a bounded linked list of per-value
 * libraries; once that list is full, they switch for good to a shared uncached library reached
 * through a TruffleBoundary helper. Uncached repeats the same order of checks with no state.
 */
package com.oracle.truffle.r.runtime.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.TruffleObject;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.RRuntime;
import com.oracle.truffle.r.runtime.data.RInteropNA;

import java.util.concurrent.locks.Lock;

/**
 * Cached node: all of its routing state lives in state_, exclude_ and the child cache lists below.
 * Instances are made through create(), because the constructor is private.
 */
@GeneratedBy(Foreign2R.class)
public final class Foreign2RNodeGen extends Foreign2R {

    /**
     * Shared instance returned by getUncached(). One object can serve every caller because
     * Uncached declares no fields.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * One bit per case used: 0x1 boolean, 0x2 byte when arg1Value is false, 0x4 byte when it is
     * true, 0x8 short, 0x10/0x20 cached/uncached doLongDouble, 0x40/0x80
     * doLongPrecissionLossWarning, 0x100/0x200 doLongPrecissionLoss, 0x400 float, 0x800 char,
     * 0x1000 RInteropNA, 0x2000/0x4000 double NA/non-NA, 0x8000/0x10000 int NA/non-NA,
     * 0x20000/0x40000 doNull, 0x80000/0x100000 doForeignObject, 0x200000 doObject. Bits are only
     * added, except when a cached case is swapped for its uncached twin.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Bits for cached cases given up for good: 0x1 doLongDouble, 0x2 doLongPrecissionLossWarning,
     * 0x4 doLongPrecissionLoss, 0x8 doNull, 0x10 doForeignObject. A set bit stops
     * executeAndSpecialize from adding to that case's list again. Like state_, it is read as a
     * constant by compiled code, so it is written only in executeAndSpecialize, which runs after
     * execute has called transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    /**
     * Head of the per-value library list for doLongDouble. Entries are pushed at the head, and the
     * field is reset to null when the case switches to its uncached form.
     */
    @Child private LongDouble0Data longDouble0_cache;
    /**
     * Head of the per-value library list for doLongPrecissionLossWarning. It is cleared when
     * exclude_ bit 0x2 is set.
     */
    @Child private LongPrecissionLossWarning0Data longPrecissionLossWarning0_cache;
    /**
     * Head of the per-value library list for doLongPrecissionLoss. It is cleared when exclude_ bit
     * 0x4 is set.
     */
    @Child private LongPrecissionLoss0Data longPrecissionLoss0_cache;
    /**
     * Head of the per-value library list for doNull. It is cleared when exclude_ bit 0x8 is set.
     */
    @Child private Null0Data null0_cache;
    /**
     * Head of the list for doForeignObject. Each entry pairs a library with its own recursive
     * converter.
     */
    @Child private ForeignObject0Data foreignObject0_cache;
    /**
     * Recursive converter used only by the uncached doForeignObject form. It is inserted when that
     * form is first chosen; cached entries each carry their own instead.
     */
    @Child private Foreign2R foreignObject1_recursive_;

    private Foreign2RNodeGen() {
    }

    /**
     * Fast path. It tests only cases whose bit is set, in the order executeAndSpecialize uses, so
     * a value reaches the same case either way. A case whose bit is clear is skipped even if its
     * guard would hold. With state 0, nothing is tested and the call goes straight to
     * specialization.
     */
    @Override
    @ExplodeLoop
    protected Object execute(Object arg0Value, boolean arg1Value, boolean arg2Value) {
        // The volatile field is read once, so every test below works on one snapshot.
        int state = state_;
        if (state != 0) {
            if ((state & 0x1) != 0 /* is-active doBoolean(boolean, boolean, boolean) */ && arg0Value instanceof Boolean) {
                boolean arg0Value_ = (boolean) arg0Value;
                return doBoolean(arg0Value_, arg1Value, arg2Value);
            }
            // 0x6 is the union of the two byte bits, so one instanceof test serves both. arg1Value
            // then chooses doByte when false and doBytePreserved when true.
            if ((state & 0x6) != 0 /* is-active doByte(byte, boolean, boolean) || doBytePreserved(byte, boolean, boolean) */ && arg0Value instanceof Byte) {
                byte arg0Value_ = (byte) arg0Value;
                if ((state & 0x2) != 0 /* is-active doByte(byte, boolean, boolean) */ && (!arg1Value)) {
                    return doByte(arg0Value_, arg1Value, arg2Value);
                }
                if ((state & 0x4) != 0 /* is-active doBytePreserved(byte, boolean, boolean) */ && (arg1Value)) {
                    return doBytePreserved(arg0Value_, arg1Value, arg2Value);
                }
            }
            if ((state & 0x8) != 0 /* is-active doShort(short, boolean, boolean) */ && arg0Value instanceof Short) {
                short arg0Value_ = (short) arg0Value;
                return doShort(arg0Value_, arg1Value, arg2Value);
            }
            // 0x3f0 covers the six long bits, 0x10 through 0x200. Each long case is tried in its
            // cached form first, then in its uncached form. The cases split longs on fitsInDouble
            // and arg2Value.
            if ((state & 0x3f0) != 0 /* is-active doLongDouble(long, boolean, boolean, InteropLibrary) || doLongDouble(long, boolean, boolean, InteropLibrary) || doLongPrecissionLossWarning(long, boolean, boolean, InteropLibrary) || doLongPrecissionLossWarning(long, boolean, boolean, InteropLibrary) || doLongPrecissionLoss(long, boolean, boolean, InteropLibrary) || doLongPrecissionLoss(long, boolean, boolean, InteropLibrary) */ && arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                if ((state & 0x10) != 0 /* is-active doLongDouble(long, boolean, boolean, InteropLibrary) */) {
                    LongDouble0Data s5_ = longDouble0_cache;
                    // Walks the per-value list. An entry is used only if its library accepts this
                    // value and fitsInDouble holds under that library; otherwise the next entry is
                    // tried. executeAndSpecialize keeps the list below the cache size, so the loop
                    // that @ExplodeLoop unrolls stays bounded.
                    while (s5_ != null) {
                        // accepts is tested first because a cached library may only be used on
                        // values it accepts.
                        if ((s5_.interop_.accepts(arg0Value_)) && (s5_.interop_.fitsInDouble(arg0Value_))) {
                            return doLongDouble(arg0Value_, arg1Value, arg2Value, s5_.interop_);
                        }
                        s5_ = s5_.next_;
                    }
                }
                if ((state & 0x20) != 0 /* is-active doLongDouble(long, boolean, boolean, InteropLibrary) */) {
                    // Uncached library calls run with this node set as the current encapsulating
                    // node, which ties them to this location in the tree. The finally block
                    // restores the previous node even if the call throws.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        InteropLibrary longDouble1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                        if (longDouble1_interop__.fitsInDouble(arg0Value_)) {
                            // The case body runs behind a TruffleBoundary helper, which fetches
                            // the uncached library again instead of carrying this one across.
                            return longDouble1Boundary(state, arg0Value_, arg1Value, arg2Value);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                if ((state & 0x40) != 0 /* is-active doLongPrecissionLossWarning(long, boolean, boolean, InteropLibrary) */) {
                    LongPrecissionLossWarning0Data s7_ = longPrecissionLossWarning0_cache;
                    while (s7_ != null) {
                        // Guard is the negation of doLongDouble's on fitsInDouble and also
                        // requires arg2Value. doLongPrecissionLoss below takes the same longs when
                        // arg2Value is false.
                        if ((s7_.interop_.accepts(arg0Value_)) && (!s7_.interop_.fitsInDouble(arg0Value_)) && (arg2Value)) {
                            return doLongPrecissionLossWarning(arg0Value_, arg1Value, arg2Value, s7_.interop_);
                        }
                        s7_ = s7_.next_;
                    }
                }
                if ((state & 0x80) != 0 /* is-active doLongPrecissionLossWarning(long, boolean, boolean, InteropLibrary) */) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        InteropLibrary longPrecissionLossWarning1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                        // Same guard as the cached form above, evaluated with the shared uncached
                        // library.
                        if (!longPrecissionLossWarning1_interop__.fitsInDouble(arg0Value_) && (arg2Value)) {
                            return longPrecissionLossWarning1Boundary(state, arg0Value_, arg1Value, arg2Value);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                if ((state & 0x100) != 0 /* is-active doLongPrecissionLoss(long, boolean, boolean, InteropLibrary) */) {
                    LongPrecissionLoss0Data s9_ = longPrecissionLoss0_cache;
                    while (s9_ != null) {
                        // Takes the longs that do not fit a double when arg2Value is false.
                        if ((s9_.interop_.accepts(arg0Value_)) && (!s9_.interop_.fitsInDouble(arg0Value_)) && (!arg2Value)) {
                            return doLongPrecissionLoss(arg0Value_, arg1Value, arg2Value, s9_.interop_);
                        }
                        s9_ = s9_.next_;
                    }
                }
                if ((state & 0x200) != 0 /* is-active doLongPrecissionLoss(long, boolean, boolean, InteropLibrary) */) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        InteropLibrary longPrecissionLoss1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                        if (!longPrecissionLoss1_interop__.fitsInDouble(arg0Value_) && (!arg2Value)) {
                            return longPrecissionLoss1Boundary(state, arg0Value_, arg1Value, arg2Value);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            if ((state & 0x400) != 0 /* is-active doFloat(float, boolean, boolean) */ && arg0Value instanceof Float) {
                float arg0Value_ = (float) arg0Value;
                return doFloat(arg0Value_, arg1Value, arg2Value);
            }
            if ((state & 0x800) != 0 /* is-active doChar(char, boolean, boolean) */ && arg0Value instanceof Character) {
                char arg0Value_ = (char) arg0Value;
                return doChar(arg0Value_, arg1Value, arg2Value);
            }
            if ((state & 0x1000) != 0 /* is-active doInteropNA(RInteropNA, boolean, boolean) */ && arg0Value instanceof RInteropNA) {
                RInteropNA arg0Value_ = (RInteropNA) arg0Value;
                return doInteropNA(arg0Value_, arg1Value, arg2Value);
            }
            // 0x6000 joins the two double bits. RRuntime.isNA then sends NA values to doDoubleNA
            // and all other values to doDouble.
            if ((state & 0x6000) != 0 /* is-active doDoubleNA(double, boolean, boolean) || doDouble(double, boolean, boolean) */ && arg0Value instanceof Double) {
                double arg0Value_ = (double) arg0Value;
                if ((state & 0x2000) != 0 /* is-active doDoubleNA(double, boolean, boolean) */ && (RRuntime.isNA(arg0Value_))) {
                    return doDoubleNA(arg0Value_, arg1Value, arg2Value);
                }
                if ((state & 0x4000) != 0 /* is-active doDouble(double, boolean, boolean) */ && (!RRuntime.isNA(arg0Value_))) {
                    return doDouble(arg0Value_, arg1Value, arg2Value);
                }
            }
            // 0x18000 joins the two int bits, which are split by RRuntime.isNA in the same way as
            // doubles.
            if ((state & 0x18000) != 0 /* is-active doIntNA(int, boolean, boolean) || doInt(int, boolean, boolean) */ && arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                if ((state & 0x8000) != 0 /* is-active doIntNA(int, boolean, boolean) */ && (RRuntime.isNA(arg0Value_))) {
                    return doIntNA(arg0Value_, arg1Value, arg2Value);
                }
                if ((state & 0x10000) != 0 /* is-active doInt(int, boolean, boolean) */ && (!RRuntime.isNA(arg0Value_))) {
                    return doInt(arg0Value_, arg1Value, arg2Value);
                }
            }
            // There is no type test here. doNull accepts any Object for which
            // RRuntime.isForeignObject holds and the library reports isNull. It is tried before
            // doForeignObject, whose guard needs the opposite isNull answer, so a foreign null
            // never reaches doForeignObject.
            if ((state & 0x60000) != 0 /* is-active doNull(Object, boolean, boolean, InteropLibrary) || doNull(Object, boolean, boolean, InteropLibrary) */) {
                if ((state & 0x20000) != 0 /* is-active doNull(Object, boolean, boolean, InteropLibrary) */) {
                    Null0Data s18_ = null0_cache;
                    while (s18_ != null) {
                        // The entry is skipped for values that are not foreign, even when its
                        // library accepts them.
                        if ((s18_.interop_.accepts(arg0Value)) && (RRuntime.isForeignObject(arg0Value)) && (s18_.interop_.isNull(arg0Value))) {
                            return doNull(arg0Value, arg1Value, arg2Value, s18_.interop_);
                        }
                        s18_ = s18_.next_;
                    }
                }
                if ((state & 0x40000) != 0 /* is-active doNull(Object, boolean, boolean, InteropLibrary) */) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        // isForeignObject is checked before the uncached library is fetched, so
                        // values that are not foreign never consult it.
                        if (RRuntime.isForeignObject(arg0Value)) {
                            InteropLibrary null1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                            if (null1_interop__.isNull(arg0Value)) {
                                return null1Boundary(state, arg0Value, arg1Value, arg2Value);
                            }
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            // 0x180000 joins the cached and uncached doForeignObject bits. The TruffleObject test
            // narrows the value before either form is tried.
            if ((state & 0x180000) != 0 /* is-active doForeignObject(TruffleObject, boolean, boolean, Foreign2R, InteropLibrary) || doForeignObject(TruffleObject, boolean, boolean, Foreign2R, InteropLibrary) */ && arg0Value instanceof TruffleObject) {
                TruffleObject arg0Value_ = (TruffleObject) arg0Value;
                if ((state & 0x80000) != 0 /* is-active doForeignObject(TruffleObject, boolean, boolean, Foreign2R, InteropLibrary) */) {
                    ForeignObject0Data s20_ = foreignObject0_cache;
                    while (s20_ != null) {
                        if ((s20_.interop_.accepts(arg0Value_)) && (RRuntime.isForeignObject(arg0Value_)) && (!s20_.interop_.isNull(arg0Value_))) {
                            // Each cached entry passes its own recursive Foreign2R child along
                            // with its library.
                            return doForeignObject(arg0Value_, arg1Value, arg2Value, s20_.recursive_, s20_.interop_);
                        }
                        s20_ = s20_.next_;
                    }
                }
                if ((state & 0x100000) != 0 /* is-active doForeignObject(TruffleObject, boolean, boolean, Foreign2R, InteropLibrary) */) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (RRuntime.isForeignObject(arg0Value_)) {
                            InteropLibrary foreignObject1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
                            if (!foreignObject1_interop__.isNull(arg0Value_)) {
                                return foreignObject1Boundary(state, arg0Value_, arg1Value, arg2Value);
                            }
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
            // doObject is taken only if fallbackGuard_ finds that no other case could take the
            // value. For example, an Integer arriving when only doObject has been used fails that
            // check, goes on to specialization and adds bit 0x10000.
            if ((state & 0x200000) != 0 /* is-active doObject(Object, boolean, boolean) */ && fallbackGuard_(state, arg0Value, arg1Value, arg2Value)) {
                return doObject(arg0Value, arg1Value, arg2Value);
            }
        }
        // No active case matched. Compiled code for this node is discarded and specialization runs
        // in the interpreter, because it rewrites CompilationFinal fields and children.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value, arg1Value, arg2Value);
    }

    /**
     * Runs only once bit 0x20 is set. TruffleBoundary keeps the uncached library call out of
     * compiled code.
     */
    @CompilerDirectives.TruffleBoundary
    private Object longDouble1Boundary(int state, long arg0Value_, boolean arg1Value, boolean arg2Value) {
        InteropLibrary longDouble1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
        return doLongDouble(arg0Value_, arg1Value, arg2Value, longDouble1_interop__);
    }

    /**
     * Boundary helper for the uncached doLongPrecissionLossWarning form, bit 0x80.
     */
    @CompilerDirectives.TruffleBoundary
    private Object longPrecissionLossWarning1Boundary(int state, long arg0Value_, boolean arg1Value, boolean arg2Value) {
        InteropLibrary longPrecissionLossWarning1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
        return doLongPrecissionLossWarning(arg0Value_, arg1Value, arg2Value, longPrecissionLossWarning1_interop__);
    }

    /**
     * Boundary helper for the uncached doLongPrecissionLoss form, bit 0x200.
     */
    @CompilerDirectives.TruffleBoundary
    private Object longPrecissionLoss1Boundary(int state, long arg0Value_, boolean arg1Value, boolean arg2Value) {
        InteropLibrary longPrecissionLoss1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
        return doLongPrecissionLoss(arg0Value_, arg1Value, arg2Value, longPrecissionLoss1_interop__);
    }

    /**
     * Reached only after execute has checked isForeignObject and isNull through the uncached
     * library.
     */
    @CompilerDirectives.TruffleBoundary
    private Object null1Boundary(int state, Object arg0Value, boolean arg1Value, boolean arg2Value) {
        InteropLibrary null1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
        return doNull(arg0Value, arg1Value, arg2Value, null1_interop__);
    }

    /**
     * Passes the shared foreignObject1_recursive_ child. executeAndSpecialize inserts that child
     * before it sets 0x100000, so the child is non-null whenever this runs.
     */
    @CompilerDirectives.TruffleBoundary
    private Object foreignObject1Boundary(int state, TruffleObject arg0Value_, boolean arg1Value, boolean arg2Value) {
        InteropLibrary foreignObject1_interop__ = (InteropLibrary) INTEROP_LIBRARY_.getUncached();
        return doForeignObject(arg0Value_, arg1Value, arg2Value, foreignObject1_recursive_, foreignObject1_interop__);
    }

    /**
     * Slow path, run under the node's lock. It repeats execute's tests in the same order,
     * regardless of state, sets the bit of the first case that matches, and runs that case after
     * releasing the lock. hasLock records whether the lock is still held, so the finally block
     * unlocks exactly once, including when a guard or library creation throws before a case is
     * chosen.
     */
    private Object executeAndSpecialize(Object arg0Value, boolean arg1Value, boolean arg2Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Both fields are reread under the lock, so bits set by another thread since execute's
            // read are kept when new bits are or-ed in.
            int state = state_;
            int exclude = exclude_;
            if (arg0Value instanceof Boolean) {
                boolean arg0Value_ = (boolean) arg0Value;
                this.state_ = state = state | 0x1 /* add-active doBoolean(boolean, boolean, boolean) */;
                // The lock is released before the case body runs, so the body never executes while
                // holding it.
                lock.unlock();
                hasLock = false;
                return doBoolean(arg0Value_, arg1Value, arg2Value);
            }
            if (arg0Value instanceof Byte) {
                byte arg0Value_ = (byte) arg0Value;
                // The two arg1Value tests are complements, so every Byte returns from one of them.
                if (!arg1Value) {
                    this.state_ = state = state | 0x2 /* add-active doByte(byte, boolean, boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return doByte(arg0Value_, arg1Value, arg2Value);
                }
                if (arg1Value) {
                    this.state_ = state = state | 0x4 /* add-active doBytePreserved(byte, boolean, boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return doBytePreserved(arg0Value_, arg1Value, arg2Value);
                }
            }
            if (arg0Value instanceof Short) {
                short arg0Value_ = (short) arg0Value;
                this.state_ = state = state | 0x8 /* add-active doShort(short, boolean, boolean) */;
                lock.unlock();
                hasLock = false;
                return doShort(arg0Value_, arg1Value, arg2Value);
            }
            if (arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                // Cached attempt, skipped once exclude_ bit 0x1 is set. The walk counts entries
                // that do not match. count5_ stays 0 when bit 0x10 is clear, because the list is
                // set together with that bit and cleared with it.
                if ((exclude & 0x1) == 0/* is-not-excluded doLongDouble(long, boolean, boolean, InteropLibrary) */) {
                    int count5_ = 0;
                    LongDouble0Data s5_ = longDouble0_cache;
                    if ((state & 0x10) != 0 /* is-active doLongDouble(long, boolean, boolean, InteropLibrary) */) {
                        while (s5_ != null && (!s5_.interop_.accepts(arg0Value_) || !s5_.interop_.fitsInDouble(arg0Value_))) {
                            s5_ = s5_.next_;
                            count5_++;
                        }
                    }
                    if (s5_ == null) {
                        // Missed both cache attempts
                        InteropLibrary interop__ = (InteropLibrary) super.insert((INTEROP_LIBRARY_.create(arg0Value_)));
                        // A new head entry is added only if the guard holds under the freshly
                        // created library and fewer than DSLConfig.getInteropLibraryCacheSize()
                        // entries were passed. For example, with a limit of 3 and three
                        // non-matching entries, count5_ is 3, nothing is added, s5_ stays null and
                        // the uncached attempt below takes over.
                        if (interop__.fitsInDouble(arg0Value_) && count5_ < DSLConfig.getInteropLibraryCacheSize()) {
                            // The new entry takes the old head as next_, so it goes to the front
                            // and later walks try it first.
                            s5_ = (LongDouble0Data) super.insert(new LongDouble0Data(longDouble0_cache));
                            s5_.interop_ = (InteropLibrary) s5_.insertAccessor(interop__);
                            this.longDouble0_cache = s5_;
                            this.state_ = state = state | 0x10 /* add-active doLongDouble(long, boolean, boolean, InteropLibrary) */;
                        }
                    }
                    // s5_ is null here either because the guard failed under the fresh library or
                    // because the list was full. Both cases fall through to the uncached form.
                    if (s5_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doLongDouble(arg0Value_, arg1Value, arg2Value, s5_.interop_);
                    }
                }
                InteropLibrary longDouble1_interop__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    longDouble1_interop__ = (INTEROP_LIBRARY_.getUncached());
                    // Switching to the uncached form: exclude_ bit 0x1 bars further caching, the
                    // list is dropped, and state clears 0x10 and sets 0x20 in one write.
                    // 0xffffffef is ~0x10, so a state of 0x11 becomes 0x21.
                    if (longDouble1_interop__.fitsInDouble(arg0Value_)) {
                        this.exclude_ = exclude = exclude | 0x1 /* exclude longDouble(long, boolean, boolean, InteropLibrary) */;
                        this.longDouble0_cache = null;
                        this.state_ = state = (state & 0xffffffef /* remove-active doLongDouble(long, boolean, boolean, InteropLibrary) */) | 0x20 /* add-active doLongDouble(long, boolean, boolean, InteropLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return doLongDouble(arg0Value_, arg1Value, arg2Value, longDouble1_interop__);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
                // Any long that fits a double has already returned above. This case and the next
                // therefore split the remaining longs on arg2Value.
                if ((exclude & 0x2) == 0/* is-not-excluded doLongPrecissionLossWarning(long, boolean, boolean, InteropLibrary) */) {
                    int count7_ = 0;
                    LongPrecissionLossWarning0Data s7_ = longPrecissionLossWarning0_cache;
                    if ((state & 0x40) != 0 /* is-active doLongPrecissionLossWarning(long, boolean, boolean, InteropLibrary) */) {
                        while (s7_ != null && (!s7_.interop_.accepts(arg0Value_) || s7_.interop_.fitsInDouble(arg0Value_) || !arg2Value)) {
                            s7_ = s7_.next_;
                            count7_++;
                        }
                    }
                    if (s7_ == null) {
                        // Missed both cache attempts
                        InteropLibrary interop__1 = (InteropLibrary) super.insert((INTEROP_LIBRARY_.create(arg0Value_)));
                        // Same admission rule as for doLongDouble, with the guard being
                        // !fitsInDouble and arg2Value.
                        if (!interop__1.fitsInDouble(arg0Value_) && arg2Value && count7_ < DSLConfig.getInteropLibraryCacheSize()) {
                            s7_ = (LongPrecissionLossWarning0Data) super.insert(new LongPrecissionLossWarning0Data(longPrecissionLossWarning0_cache));
                            s7_.interop_ = (InteropLibrary) s7_.insertAccessor(interop__1);
                            this.longPrecissionLossWarning0_cache = s7_;
                            this.state_ = state = state | 0x40 /* add-active doLongPrecissionLossWarning(long, boolean, boolean, InteropLibrary) */;
                        }
                    }
                    if (s7_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doLongPrecissionLossWarning(arg0Value_, arg1Value, arg2Value, s7_.interop_);
                    }
                }
                InteropLibrary longPrecissionLossWarning1_interop__ = null;
                EncapsulatingNodeReference encapsulating_1 = EncapsulatingNodeReference.getCurrent();
                Node prev_1 = encapsulating_1.set(this);
                try {
                    longPrecissionLossWarning1_interop__ = (INTEROP_LIBRARY_.getUncached());
                    // Same swap as for doLongDouble. 0xffffffbf is ~0x40, so bit 0x40 is replaced
                    // by 0x80 and the list is dropped.
                    if (!longPrecissionLossWarning1_interop__.fitsInDouble(arg0Value_) && (arg2Value)) {
                        this.exclude_ = exclude = exclude | 0x2 /* exclude longPrecissionLossWarning(long, boolean, boolean, InteropLibrary) */;
                        this.longPrecissionLossWarning0_cache = null;
                        this.state_ = state = (state & 0xffffffbf /* remove-active doLongPrecissionLossWarning(long, boolean, boolean, InteropLibrary) */) | 0x80 /* add-active doLongPrecissionLossWarning(long, boolean, boolean, InteropLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return doLongPrecissionLossWarning(arg0Value_, arg1Value, arg2Value, longPrecissionLossWarning1_interop__);
                    }
                } finally {
                    encapsulating_1.set(prev_1);
                }
                // Takes the longs left over, those where fitsInDouble is false and arg2Value is
                // false.
                if ((exclude & 0x4) == 0/* is-not-excluded doLongPrecissionLoss(long, boolean, boolean, InteropLibrary) */) {
                    int count9_ = 0;
                    LongPrecissionLoss0Data s9_ = longPrecissionLoss0_cache;
                    if ((state & 0x100) != 0 /* is-active doLongPrecissionLoss(long, boolean, boolean, InteropLibrary) */) {
                        while (s9_ != null && (!s9_.interop_.accepts(arg0Value_) || s9_.interop_.fitsInDouble(arg0Value_) || arg2Value)) {
                            s9_ = s9_.next_;
                            count9_++;
                        }
                    }
                    if (s9_ == null) {
                        // Missed both cache attempts
                        InteropLibrary interop__2 = (InteropLibrary) super.insert((INTEROP_LIBRARY_.create(arg0Value_)));
                        // Same admission rule again, this time requiring arg2Value to be false.
                        if (!interop__2.fitsInDouble(arg0Value_) && !arg2Value && count9_ < DSLConfig.getInteropLibraryCacheSize()) {
                            s9_ = (LongPrecissionLoss0Data) super.insert(new LongPrecissionLoss0Data(longPrecissionLoss0_cache));
                            s9_.interop_ = (InteropLibrary) s9_.insertAccessor(interop__2);
                            this.longPrecissionLoss0_cache = s9_;
                            this.state_ = state = state | 0x100 /* add-active doLongPrecissionLoss(long, boolean, boolean, InteropLibrary) */;
                        }
                    }
                    if (s9_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doLongPrecissionLoss(arg0Value_, arg1Value, arg2Value, s9_.interop_);
                    }
                }
                InteropLibrary longPrecissionLoss1_interop__ = null;
                EncapsulatingNodeReference encapsulating_2 = EncapsulatingNodeReference.getCurrent();
                Node prev_2 = encapsulating_2.set(this);
                try {
                    longPrecissionLoss1_interop__ = (INTEROP_LIBRARY_.getUncached());
                    // 0xfffffeff is ~0x100, so bit 0x100 is replaced by 0x200 when this case goes
                    // uncached.
                    if (!longPrecissionLoss1_interop__.fitsInDouble(arg0Value_) && (!arg2Value)) {
                        this.exclude_ = exclude = exclude | 0x4 /* exclude longPrecissionLoss(long, boolean, boolean, InteropLibrary) */;
                        this.longPrecissionLoss0_cache = null;
                        this.state_ = state = (state & 0xfffffeff /* remove-active doLongPrecissionLoss(long, boolean, boolean, InteropLibrary) */) | 0x200 /* add-active doLongPrecissionLoss(long, boolean, boolean, InteropLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return doLongPrecissionLoss(arg0Value_, arg1Value, arg2Value, longPrecissionLoss1_interop__);
                    }
                } finally {
                    encapsulating_2.set(prev_2);
                }
            }
            if (arg0Value instanceof Float) {
                float arg0Value_ = (float) arg0Value;
                this.state_ = state = state | 0x400 /* add-active doFloat(float, boolean, boolean) */;
                lock.unlock();
                hasLock = false;
                return doFloat(arg0Value_, arg1Value, arg2Value);
            }
            if (arg0Value instanceof Character) {
                char arg0Value_ = (char) arg0Value;
                this.state_ = state = state | 0x800 /* add-active doChar(char, boolean, boolean) */;
                lock.unlock();
                hasLock = false;
                return doChar(arg0Value_, arg1Value, arg2Value);
            }
            if (arg0Value instanceof RInteropNA) {
                RInteropNA arg0Value_ = (RInteropNA) arg0Value;
                this.state_ = state = state | 0x1000 /* add-active doInteropNA(RInteropNA, boolean, boolean) */;
                lock.unlock();
                hasLock = false;
                return doInteropNA(arg0Value_, arg1Value, arg2Value);
            }
            // The isNA tests below are complements, so every Double returns from one of them.
            if (arg0Value instanceof Double) {
                double arg0Value_ = (double) arg0Value;
                if (RRuntime.isNA(arg0Value_)) {
                    this.state_ = state = state | 0x2000 /* add-active doDoubleNA(double, boolean, boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return doDoubleNA(arg0Value_, arg1Value, arg2Value);
                }
                if (!RRuntime.isNA(arg0Value_)) {
                    this.state_ = state = state | 0x4000 /* add-active doDouble(double, boolean, boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(arg0Value_, arg1Value, arg2Value);
                }
            }
            // As with doubles, every Integer returns from one of the two isNA tests below.
            if (arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                if (RRuntime.isNA(arg0Value_)) {
                    this.state_ = state = state | 0x8000 /* add-active doIntNA(int, boolean, boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return doIntNA(arg0Value_, arg1Value, arg2Value);
                }
                if (!RRuntime.isNA(arg0Value_)) {
                    this.state_ = state = state | 0x10000 /* add-active doInt(int, boolean, boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return doInt(arg0Value_, arg1Value, arg2Value);
                }
            }
            // doNull has no type test, so this block runs for every value that got this far.
            // Values that are not foreign fail isForeignObject and move on.
            if ((exclude & 0x8) == 0/* is-not-excluded doNull(Object, boolean, boolean, InteropLibrary) */) {
                int count18_ = 0;
                Null0Data s18_ = null0_cache;
                if ((state & 0x20000) != 0 /* is-active doNull(Object, boolean, boolean, InteropLibrary) */) {
                    while (s18_ != null && (!s18_.interop_.accepts(arg0Value) || !RRuntime.isForeignObject(arg0Value) || !s18_.interop_.isNull(arg0Value))) {
                        s18_ = s18_.next_;
                        count18_++;
                    }
                }
                if (s18_ == null) {
                    // Missed both cache attempts
                    if (RRuntime.isForeignObject(arg0Value)) {
                        InteropLibrary interop__3 = (InteropLibrary) super.insert(((INTEROP_LIBRARY_).create(arg0Value)));
                        if (interop__3.isNull(arg0Value) && count18_ < DSLConfig.getInteropLibraryCacheSize()) {
                            s18_ = (Null0Data) super.insert(new Null0Data(null0_cache));
                            s18_.interop_ = (InteropLibrary) s18_.insertAccessor(interop__3);
                            this.null0_cache = s18_;
                            this.state_ = state = state | 0x20000 /* add-active doNull(Object, boolean, boolean, InteropLibrary) */;
                        }
                    }
                }
                if (s18_ != null) {
                    lock.unlock();
                    hasLock = false;
                    return doNull(arg0Value, arg1Value, arg2Value, s18_.interop_);
                }
            }
            InteropLibrary null1_interop__ = null;
            EncapsulatingNodeReference encapsulating_3 = EncapsulatingNodeReference.getCurrent();
            Node prev_3 = encapsulating_3.set(this);
            try {
                if (RRuntime.isForeignObject(arg0Value)) {
                    null1_interop__ = (INTEROP_LIBRARY_.getUncached());
                    // 0xfffdffff is ~0x20000, so bit 0x20000 is replaced by 0x40000 and the doNull
                    // list is dropped.
                    if (null1_interop__.isNull(arg0Value)) {
                        this.exclude_ = exclude = exclude | 0x8 /* exclude null(Object, boolean, boolean, InteropLibrary) */;
                        this.null0_cache = null;
                        this.state_ = state = (state & 0xfffdffff /* remove-active doNull(Object, boolean, boolean, InteropLibrary) */) | 0x40000 /* add-active doNull(Object, boolean, boolean, InteropLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return doNull(arg0Value, arg1Value, arg2Value, null1_interop__);
                    }
                }
            } finally {
                encapsulating_3.set(prev_3);
            }
            // Only TruffleObject values reach the foreign-object case. Its guard mirrors doNull's,
            // with isNull negated.
            if (arg0Value instanceof TruffleObject) {
                TruffleObject arg0Value_ = (TruffleObject) arg0Value;
                if ((exclude & 0x10) == 0/* is-not-excluded doForeignObject(TruffleObject, boolean, boolean, Foreign2R, InteropLibrary) */) {
                    int count20_ = 0;
                    ForeignObject0Data s20_ = foreignObject0_cache;
                    if ((state & 0x80000) != 0 /* is-active doForeignObject(TruffleObject, boolean, boolean, Foreign2R, InteropLibrary) */) {
                        while (s20_ != null && (!s20_.interop_.accepts(arg0Value_) || !RRuntime.isForeignObject(arg0Value_) || s20_.interop_.isNull(arg0Value_))) {
                            s20_ = s20_.next_;
                            count20_++;
                        }
                    }
                    if (s20_ == null) {
                        // Missed both cache attempts
                        if (RRuntime.isForeignObject(arg0Value_)) {
                            InteropLibrary interop__4 = (InteropLibrary) super.insert(((INTEROP_LIBRARY_).create(arg0Value_)));
                            if (!interop__4.isNull(arg0Value_) && count20_ < DSLConfig.getInteropLibraryCacheSize()) {
                                s20_ = (ForeignObject0Data) super.insert(new ForeignObject0Data(foreignObject0_cache));
                                // Each entry gets its own fresh Foreign2R for nested conversions,
                                // adopted under the entry so it becomes part of this node's tree.
                                s20_.recursive_ = (Foreign2R) s20_.insertAccessor(Foreign2R.create());
                                s20_.interop_ = (InteropLibrary) s20_.insertAccessor(interop__4);
                                this.foreignObject0_cache = s20_;
                                this.state_ = state = state | 0x80000 /* add-active doForeignObject(TruffleObject, boolean, boolean, Foreign2R, InteropLibrary) */;
                            }
                        }
                    }
                    if (s20_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doForeignObject(arg0Value_, arg1Value, arg2Value, s20_.recursive_, s20_.interop_);
                    }
                }
                InteropLibrary foreignObject1_interop__ = null;
                EncapsulatingNodeReference encapsulating_4 = EncapsulatingNodeReference.getCurrent();
                Node prev_4 = encapsulating_4.set(this);
                try {
                    if (RRuntime.isForeignObject(arg0Value_)) {
                        foreignObject1_interop__ = (INTEROP_LIBRARY_.getUncached());
                        if (!foreignObject1_interop__.isNull(arg0Value_)) {
                            // The shared recursive child is inserted before the volatile state
                            // write that publishes 0x100000. execute therefore never sees that bit
                            // together with a null child.
                            this.foreignObject1_recursive_ = (Foreign2R) super.insert((Foreign2R.create()));
                            this.exclude_ = exclude = exclude | 0x10 /* exclude foreignObject(TruffleObject, boolean, boolean, Foreign2R, InteropLibrary) */;
                            this.foreignObject0_cache = null;
                            // 0xfff7ffff is ~0x80000, so bit 0x80000 is replaced by 0x100000.
                            this.state_ = state = (state & 0xfff7ffff /* remove-active doForeignObject(TruffleObject, boolean, boolean, Foreign2R, InteropLibrary) */) | 0x100000 /* add-active doForeignObject(TruffleObject, boolean, boolean, Foreign2R, InteropLibrary) */;
                            lock.unlock();
                            hasLock = false;
                            return doForeignObject(arg0Value_, arg1Value, arg2Value, foreignObject1_recursive_, foreignObject1_interop__);
                        }
                    }
                } finally {
                    encapsulating_4.set(prev_4);
                }
            }
            // Nothing else matched, so the value goes to doObject. Its bit makes execute consult
            // fallbackGuard_ before choosing doObject later.
            this.state_ = state = state | 0x200000 /* add-active doObject(Object, boolean, boolean) */;
            lock.unlock();
            hasLock = false;
            return doObject(arg0Value, arg1Value, arg2Value);
        } finally {
            // Only an exception thrown before any case was chosen leaves the lock held here; every
            // return path has already unlocked.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports UNINITIALIZED for state 0, MONOMORPHIC when exactly one bit is set and no cache list
     * has a second entry, and POLYMORPHIC otherwise.
     */
    @Override
    public NodeCost getCost() {
        int state = state_;
        // state & (state - 1) clears the lowest set bit, so it is zero only for 0 or a single bit.
        // For example, 0x10 & 0x0f is 0, but 0x30 & 0x2f is 0x20.
        if ((state & (state - 1)) == 0 /* is-single-active */) {
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            }
            LongDouble0Data s5_ = longDouble0_cache;
            LongPrecissionLossWarning0Data s7_ = longPrecissionLossWarning0_cache;
            LongPrecissionLoss0Data s9_ = longPrecissionLoss0_cache;
            Null0Data s18_ = null0_cache;
            ForeignObject0Data s20_ = foreignObject0_cache;
            // A single cached case holding two or more entries still counts as POLYMORPHIC,
            // because it dispatches among several libraries.
            if (((s5_ == null || s5_.next_ == null) && (s7_ == null || s7_.next_ == null) && (s9_ == null || s9_.next_ == null) && (s18_ == null || s18_.next_ == null) && (s20_ == null || s20_.next_ == null))) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Returns false whenever a case other than doObject could take the value, so execute
     * specializes instead of calling doObject. A test that checks a state bit lets the value
     * through only when that case is already active, because execute would have taken it earlier.
     * The Long, Double, Integer and non-null foreign tests ignore state.
     */
    private static boolean fallbackGuard_(int state, Object arg0Value, boolean arg1Value, boolean arg2Value) {
        if ((state & 0x1) == 0 && arg0Value instanceof Boolean) {
            return false;
        }
        if ((arg0Value instanceof Byte)) {
            if ((state & 0x2) == 0 && (!arg1Value)) {
                return false;
            }
            if ((state & 0x4) == 0 && (arg1Value)) {
                return false;
            }
        }
        if ((state & 0x8) == 0 && arg0Value instanceof Short) {
            return false;
        }
        // The three Long tests together refuse every long, whichever way fitsInDouble and
        // arg2Value fall.
        if (arg0Value instanceof Long) {
            long arg0Value_ = (long) arg0Value;
            if ((INTEROP_LIBRARY_.getUncached()).fitsInDouble(arg0Value_)) {
                return false;
            }
        }
        if (arg0Value instanceof Long) {
            long arg0Value_ = (long) arg0Value;
            if (!(INTEROP_LIBRARY_.getUncached()).fitsInDouble(arg0Value_) && (arg2Value)) {
                return false;
            }
        }
        if (arg0Value instanceof Long) {
            long arg0Value_ = (long) arg0Value;
            if (!(INTEROP_LIBRARY_.getUncached()).fitsInDouble(arg0Value_) && (!arg2Value)) {
                return false;
            }
        }
        if ((state & 0x400) == 0 && arg0Value instanceof Float) {
            return false;
        }
        if ((state & 0x800) == 0 && arg0Value instanceof Character) {
            return false;
        }
        if ((state & 0x1000) == 0 && arg0Value instanceof RInteropNA) {
            return false;
        }
        // Together with the next test, this refuses every Double, NA or not. The Integer pair
        // below does the same for ints.
        if ((arg0Value instanceof Double)) {
            double arg0Value_ = (double) arg0Value;
            if ((RRuntime.isNA(arg0Value_))) {
                return false;
            }
        }
        if (arg0Value instanceof Double) {
            double arg0Value_ = (double) arg0Value;
            if (!RRuntime.isNA(arg0Value_)) {
                return false;
            }
        }
        if ((arg0Value instanceof Integer)) {
            int arg0Value_ = (int) arg0Value;
            if ((RRuntime.isNA(arg0Value_))) {
                return false;
            }
        }
        if (arg0Value instanceof Integer) {
            int arg0Value_ = (int) arg0Value;
            if (!RRuntime.isNA(arg0Value_)) {
                return false;
            }
        }
        // Only the uncached doNull bit 0x40000 is consulted. With just the cached bit set, a
        // foreign null is refused and goes to specialization.
        if ((state & 0x40000) == 0 && RRuntime.isForeignObject(arg0Value) && (INTEROP_LIBRARY_.getUncached()).isNull(arg0Value)) {
            return false;
        }
        // A foreign TruffleObject that is not null is always refused, because doForeignObject can
        // take it.
        if ((arg0Value instanceof TruffleObject)) {
            TruffleObject arg0Value_ = (TruffleObject) arg0Value;
            if (RRuntime.isForeignObject(arg0Value_) && !(INTEROP_LIBRARY_.getUncached()).isNull(arg0Value_)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each call returns a new node with state 0, so its first execute always goes through
     * specialization.
     */
    public static Foreign2R create() {
        return new Foreign2RNodeGen();
    }

    /**
     * Returns the one shared Uncached instance rather than a new node.
     */
    public static Foreign2R getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(Foreign2R.class)
    private static final class LongDouble0Data extends Node {

        @Child LongDouble0Data next_;
        @Child InteropLibrary interop_;

        LongDouble0Data(LongDouble0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            // NONE, so entries are not counted as separate nodes in cost reports; the outer
            // getCost judges the list length instead.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected insert, so the outer node can adopt a library as a child of
            // this entry rather than of itself.
            return super.insert(node);
        }

    }
    /**
     * List entry for doLongPrecissionLossWarning, built the same way as LongDouble0Data.
     */
    @GeneratedBy(Foreign2R.class)
    private static final class LongPrecissionLossWarning0Data extends Node {

        @Child LongPrecissionLossWarning0Data next_;
        @Child InteropLibrary interop_;

        LongPrecissionLossWarning0Data(LongPrecissionLossWarning0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }
    /**
     * List entry for doLongPrecissionLoss, built the same way as LongDouble0Data.
     */
    @GeneratedBy(Foreign2R.class)
    private static final class LongPrecissionLoss0Data extends Node {

        @Child LongPrecissionLoss0Data next_;
        @Child InteropLibrary interop_;

        LongPrecissionLoss0Data(LongPrecissionLoss0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }
    /**
     * List entry for doNull. It is created only for values that pass isForeignObject.
     */
    @GeneratedBy(Foreign2R.class)
    private static final class Null0Data extends Node {

        @Child Null0Data next_;
        @Child InteropLibrary interop_;

        Null0Data(Null0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }
    /**
     * List entry for doForeignObject. It also holds the recursive converter that this entry's
     * calls use.
     */
    @GeneratedBy(Foreign2R.class)
    private static final class ForeignObject0Data extends Node {

        @Child ForeignObject0Data next_;
        @Child Foreign2R recursive_;
        @Child InteropLibrary interop_;

        ForeignObject0Data(ForeignObject0Data next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }
    /**
     * Stateless form with the same order of checks as executeAndSpecialize. It fetches an uncached
     * library for each value and passes Foreign2R.getUncached() as the recursive converter.
     */
    @GeneratedBy(Foreign2R.class)
    private static final class Uncached extends Foreign2R {

        /**
         * The whole method is a TruffleBoundary, so none of it is compiled into callers.
         * getUncached is called with the value, asking for an uncached library suited to that
         * value instead of the generic one the cached node uses.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        protected Object execute(Object arg0Value, boolean arg1Value, boolean arg2Value) {
            if (arg0Value instanceof Boolean) {
                boolean arg0Value_ = (boolean) arg0Value;
                return doBoolean(arg0Value_, arg1Value, arg2Value);
            }
            if ((arg0Value instanceof Byte)) {
                byte arg0Value_ = (byte) arg0Value;
                if (!arg1Value) {
                    return doByte(arg0Value_, arg1Value, arg2Value);
                }
                if (arg1Value) {
                    return doBytePreserved(arg0Value_, arg1Value, arg2Value);
                }
            }
            if (arg0Value instanceof Short) {
                short arg0Value_ = (short) arg0Value;
                return doShort(arg0Value_, arg1Value, arg2Value);
            }
            if (arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                if (((INTEROP_LIBRARY_.getUncached(arg0Value_)).fitsInDouble(arg0Value_))) {
                    return doLongDouble(arg0Value_, arg1Value, arg2Value, (INTEROP_LIBRARY_.getUncached(arg0Value_)));
                }
            }
            if (arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                if (!(INTEROP_LIBRARY_.getUncached(arg0Value_)).fitsInDouble(arg0Value_) && (arg2Value)) {
                    return doLongPrecissionLossWarning(arg0Value_, arg1Value, arg2Value, (INTEROP_LIBRARY_.getUncached(arg0Value_)));
                }
            }
            if (arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                if (!(INTEROP_LIBRARY_.getUncached(arg0Value_)).fitsInDouble(arg0Value_) && (!arg2Value)) {
                    return doLongPrecissionLoss(arg0Value_, arg1Value, arg2Value, (INTEROP_LIBRARY_.getUncached(arg0Value_)));
                }
            }
            if (arg0Value instanceof Float) {
                float arg0Value_ = (float) arg0Value;
                return doFloat(arg0Value_, arg1Value, arg2Value);
            }
            if (arg0Value instanceof Character) {
                char arg0Value_ = (char) arg0Value;
                return doChar(arg0Value_, arg1Value, arg2Value);
            }
            if (arg0Value instanceof RInteropNA) {
                RInteropNA arg0Value_ = (RInteropNA) arg0Value;
                return doInteropNA(arg0Value_, arg1Value, arg2Value);
            }
            if ((arg0Value instanceof Double)) {
                double arg0Value_ = (double) arg0Value;
                if ((RRuntime.isNA(arg0Value_))) {
                    return doDoubleNA(arg0Value_, arg1Value, arg2Value);
                }
            }
            if (arg0Value instanceof Double) {
                double arg0Value_ = (double) arg0Value;
                if (!RRuntime.isNA(arg0Value_)) {
                    return doDouble(arg0Value_, arg1Value, arg2Value);
                }
            }
            if ((arg0Value instanceof Integer)) {
                int arg0Value_ = (int) arg0Value;
                if ((RRuntime.isNA(arg0Value_))) {
                    return doIntNA(arg0Value_, arg1Value, arg2Value);
                }
            }
            if (arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                if (!RRuntime.isNA(arg0Value_)) {
                    return doInt(arg0Value_, arg1Value, arg2Value);
                }
            }
            if (RRuntime.isForeignObject(arg0Value) && (INTEROP_LIBRARY_.getUncached(arg0Value)).isNull(arg0Value)) {
                return doNull(arg0Value, arg1Value, arg2Value, (INTEROP_LIBRARY_.getUncached(arg0Value)));
            }
            if ((arg0Value instanceof TruffleObject)) {
                TruffleObject arg0Value_ = (TruffleObject) arg0Value;
                if (RRuntime.isForeignObject(arg0Value_) && !(INTEROP_LIBRARY_.getUncached(arg0Value_)).isNull(arg0Value_)) {
                    return doForeignObject(arg0Value_, arg1Value, arg2Value, Foreign2R.getUncached(), (INTEROP_LIBRARY_.getUncached(arg0Value_)));
                }
            }
            // Reached for anything no earlier test took, matching the final step of
            // executeAndSpecialize.
            return doObject(arg0Value, arg1Value, arg2Value);
        }

        @Override
        public NodeCost getCost() {
            // MEGAMORPHIC, because it handles every value without specializing.
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            // Not adoptable, so inserting it does not make it a child of any node, and one
            // instance can serve all callers.
            return false;
        }

    }

    /**
     * Resolved once for the class. create(value) gives a library specialized to one value for
     * cache entries, and getUncached() gives a shared library for the uncached forms.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);
}
