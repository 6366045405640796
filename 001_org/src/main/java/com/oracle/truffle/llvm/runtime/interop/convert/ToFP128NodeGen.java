/*
 * Converts an incoming value to a 128-bit float through a node that specializes on the argument's
 * runtime type. All three execute entry points share one dispatch: a boxed Integer, Character,
 * Byte, Short, Float, Long or Double goes to the matching fromX method, and any other value that a
 * SerializableLibrary reports as serializable goes to from128BitFloat, first through one cached
 * library and then through the uncached library. The int stateBits records which paths are active.
 * Fast paths only try those paths and send anything else to executeAndSpecialize, which sets the
 * needed bit and builds the cache. prepareForAOT turns paths on ahead of time, resetAOT_ undoes
 * that on the first real specialization, and a shared Uncached instance runs the same checks
 * without any state.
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
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.llvm.runtime.floating.LLVM128BitFloat;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.nfi.api.SerializableLibrary;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(ToFP128.class)
public final class ToFP128NodeGen extends ToFP128 implements GenerateAOT.Provider {

    /**
     * Field updater for from128BitFloat0_cache. executeAndSpecialize uses it for a volatile read
     * and a compareAndSet, so that concurrent specializing threads cannot overwrite each other's
     * cache unnoticed.
     */
    static final InlineSupport.ReferenceField<From128BitFloat0Data> FROM128BIT_FLOAT0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "from128BitFloat0_cache", From128BitFloat0Data.class);
    /**
     * The one stateless instance, handed out by getUncached.
     */
    private static final ToFP128NodeGen.Uncached UNCACHED = new ToFP128NodeGen.Uncached();
    /**
     * Resolved once per class and used for three kinds of instance: per-value cached instances
     * (create), a dispatched instance for AOT (createDispatched), and uncached instances.
     */
    private static final LibraryFactory<SerializableLibrary> SERIALIZABLE_LIBRARY_ = LibraryFactory.resolve(SerializableLibrary.class);

    /**
     * Bit 0 means prepared for AOT. Bits 1 to 7 activate int, char, byte, short, float, long and
     * double, bit 8 activates from128BitFloat with the cached library, and bit 9 activates it with
     * the uncached library. The field is compilation-final, so every change to it is preceded by
     * transferToInterpreterAndInvalidate or happens in the interpreter.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;

    /**
     * Holds the one cached library for bit 8. It stays null until that path specializes and is set
     * back to null when bit 9 replaces it or when AOT state is reset.
     */
    @InlineSupport.UnsafeAccessedField @Child private From128BitFloat0Data from128BitFloat0_cache;

    /**
     * Instances come only from create, and each starts with stateBits 0 and no cache.
     */
    private ToFP128NodeGen() {
    }

    /**
     * Only arg0Value takes part in dispatch and conversion; the structured type and the conversion
     * type are not read here. Paths are tried in a fixed order, and the first one whose bit is set
     * and whose guard matches returns.
     */
    @Override
    public Object executeWithForeignToLLVMType(Object arg0Value, LLVMInteropType.Structured arg1Value, ForeignToLLVM.ForeignToLLVMType arg2Value) {
        // Read once into a local, so every check in this call sees the same snapshot even if
        // another thread specializes at the same time.
        int state = stateBits;
        // In the interpreter, an AOT-prepared node goes straight to executeAndSpecialize. That
        // call resets the all-paths-active AOT state so that real profiling starts over, while
        // compiled code keeps using the prepared state.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(arg0Value);
        }
        // The mask covers bits 1 to 9. When none of them is set, nothing has been specialized yet
        // and control jumps directly to the fallback below.
        if ((state & 0b1111111110) != 0) /* Is-active specialization 1..9 */ {
            // Each primitive path needs both its state bit and the matching boxed type. For
            // example, with stateBits 0b10 a Long argument fails every check here and falls
            // through to specialization, which adds bit 0b1000000.
            if ((state & 0b10) != 0 /* is-active fromInt(int) */ && arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                return fromInt(arg0Value_);
            }
            if ((state & 0b100) != 0 /* is-active fromChar(char) */ && arg0Value instanceof Character) {
                char arg0Value_ = (char) arg0Value;
                return fromChar(arg0Value_);
            }
            if ((state & 0b1000) != 0 /* is-active fromByte(byte) */ && arg0Value instanceof Byte) {
                byte arg0Value_ = (byte) arg0Value;
                return fromByte(arg0Value_);
            }
            if ((state & 0b10000) != 0 /* is-active fromShort(short) */ && arg0Value instanceof Short) {
                short arg0Value_ = (short) arg0Value;
                return fromShort(arg0Value_);
            }
            if ((state & 0b100000) != 0 /* is-active fromFloat(float) */ && arg0Value instanceof Float) {
                float arg0Value_ = (float) arg0Value;
                return fromFloat(arg0Value_);
            }
            if ((state & 0b1000000) != 0 /* is-active fromLong(long) */ && arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                return fromLong(arg0Value_);
            }
            if ((state & 0b10000000) != 0 /* is-active fromDouble(double) */ && arg0Value instanceof Double) {
                double arg0Value_ = (double) arg0Value;
                return fromDouble(arg0Value_);
            }
            // Bits 8 and 9 together: from128BitFloat is active with either the cached or the
            // uncached library.
            if ((state & 0b1100000000) != 0 /* is-active from128BitFloat(Object, SerializableLibrary) */) {
                if ((state & 0b100000000) != 0 /* is-active from128BitFloat with cached library */) {
                    From128BitFloat0Data s9_ = from128BitFloat0_cache;
                    if (s9_ != null) {
                        // accepts has to pass before isSerializable is asked, because a cached
                        // library instance only answers for receivers it accepts. The field is
                        // also null-checked, since it can be cleared while bit 8 is still seen in
                        // this snapshot.
                        if (s9_.serializable.accepts(arg0Value) /* Guard check */ && s9_.serializable.isSerializable(arg0Value)) {
                            return from128BitFloat(arg0Value, s9_.serializable);
                        }
                    }
                }
                // The encapsulating node is set to this node for the uncached library calls and is
                // restored in finally, including when the conversion throws.
                if ((state & 0b1000000000) != 0 /* is-active from128BitFloat with uncached library */) {
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            SerializableLibrary serializable__ = (SERIALIZABLE_LIBRARY_.getUncached());
                            if (serializable__.isSerializable(arg0Value)) {
                                // The conversion runs behind a TruffleBoundary so that compiled
                                // code does not inline calls into the uncached library.
                                return from128BitFloat1Boundary(state, arg0Value);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }
        }
        // Reached when the value matched no active path. Compiled code is invalidated because
        // executeAndSpecialize is about to change stateBits.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    /**
     * Fetches the uncached library again inside the boundary and converts with it. The state
     * argument is not read.
     */
    @CompilerDirectives.TruffleBoundary
    private Object from128BitFloat1Boundary(int state, Object arg0Value) {
        SerializableLibrary serializable__ = (SERIALIZABLE_LIBRARY_.getUncached());
        return from128BitFloat(arg0Value, serializable__);
    }

    /**
     * Same dispatch as executeWithForeignToLLVMType; the structured type argument is not read. It
     * has its own boundary helper for the uncached path.
     */
    @Override
    public Object executeWithType(Object arg0Value, LLVMInteropType.Structured arg1Value) {
        int state = stateBits;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(arg0Value);
        }
        if ((state & 0b1111111110) != 0) /* Is-active specialization 1..9 */ {
            if ((state & 0b10) != 0 /* is-active fromInt(int) */ && arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                return fromInt(arg0Value_);
            }
            if ((state & 0b100) != 0 /* is-active fromChar(char) */ && arg0Value instanceof Character) {
                char arg0Value_ = (char) arg0Value;
                return fromChar(arg0Value_);
            }
            if ((state & 0b1000) != 0 /* is-active fromByte(byte) */ && arg0Value instanceof Byte) {
                byte arg0Value_ = (byte) arg0Value;
                return fromByte(arg0Value_);
            }
            if ((state & 0b10000) != 0 /* is-active fromShort(short) */ && arg0Value instanceof Short) {
                short arg0Value_ = (short) arg0Value;
                return fromShort(arg0Value_);
            }
            if ((state & 0b100000) != 0 /* is-active fromFloat(float) */ && arg0Value instanceof Float) {
                float arg0Value_ = (float) arg0Value;
                return fromFloat(arg0Value_);
            }
            if ((state & 0b1000000) != 0 /* is-active fromLong(long) */ && arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                return fromLong(arg0Value_);
            }
            if ((state & 0b10000000) != 0 /* is-active fromDouble(double) */ && arg0Value instanceof Double) {
                double arg0Value_ = (double) arg0Value;
                return fromDouble(arg0Value_);
            }
            if ((state & 0b1100000000) != 0 /* is-active from128BitFloat(Object, SerializableLibrary) */) {
                if ((state & 0b100000000) != 0 /* is-active from128BitFloat with cached library */) {
                    From128BitFloat0Data s9_ = from128BitFloat0_cache;
                    if (s9_ != null) {
                        if (s9_.serializable.accepts(arg0Value) /* Guard check */ && s9_.serializable.isSerializable(arg0Value)) {
                            return from128BitFloat(arg0Value, s9_.serializable);
                        }
                    }
                }
                if ((state & 0b1000000000) != 0 /* is-active from128BitFloat with uncached library */) {
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            SerializableLibrary serializable__ = (SERIALIZABLE_LIBRARY_.getUncached());
                            if (serializable__.isSerializable(arg0Value)) {
                                return from128BitFloat1Boundary0(state, arg0Value);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    /**
     * Boundary helper for executeWithType, with the same behaviour as from128BitFloat1Boundary.
     */
    @CompilerDirectives.TruffleBoundary
    private Object from128BitFloat1Boundary0(int state, Object arg0Value) {
        SerializableLibrary serializable__ = (SERIALIZABLE_LIBRARY_.getUncached());
        return from128BitFloat(arg0Value, serializable__);
    }

    /**
     * Same dispatch again, for callers that pass only the value.
     */
    @Override
    public Object executeWithTarget(Object arg0Value) {
        int state = stateBits;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(arg0Value);
        }
        if ((state & 0b1111111110) != 0) /* Is-active specialization 1..9 */ {
            if ((state & 0b10) != 0 /* is-active fromInt(int) */ && arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                return fromInt(arg0Value_);
            }
            if ((state & 0b100) != 0 /* is-active fromChar(char) */ && arg0Value instanceof Character) {
                char arg0Value_ = (char) arg0Value;
                return fromChar(arg0Value_);
            }
            if ((state & 0b1000) != 0 /* is-active fromByte(byte) */ && arg0Value instanceof Byte) {
                byte arg0Value_ = (byte) arg0Value;
                return fromByte(arg0Value_);
            }
            if ((state & 0b10000) != 0 /* is-active fromShort(short) */ && arg0Value instanceof Short) {
                short arg0Value_ = (short) arg0Value;
                return fromShort(arg0Value_);
            }
            if ((state & 0b100000) != 0 /* is-active fromFloat(float) */ && arg0Value instanceof Float) {
                float arg0Value_ = (float) arg0Value;
                return fromFloat(arg0Value_);
            }
            if ((state & 0b1000000) != 0 /* is-active fromLong(long) */ && arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                return fromLong(arg0Value_);
            }
            if ((state & 0b10000000) != 0 /* is-active fromDouble(double) */ && arg0Value instanceof Double) {
                double arg0Value_ = (double) arg0Value;
                return fromDouble(arg0Value_);
            }
            if ((state & 0b1100000000) != 0 /* is-active from128BitFloat(Object, SerializableLibrary) */) {
                if ((state & 0b100000000) != 0 /* is-active from128BitFloat with cached library */) {
                    From128BitFloat0Data s9_ = from128BitFloat0_cache;
                    if (s9_ != null) {
                        if (s9_.serializable.accepts(arg0Value) /* Guard check */ && s9_.serializable.isSerializable(arg0Value)) {
                            return from128BitFloat(arg0Value, s9_.serializable);
                        }
                    }
                }
                if ((state & 0b1000000000) != 0 /* is-active from128BitFloat with uncached library */) {
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            SerializableLibrary serializable__ = (SERIALIZABLE_LIBRARY_.getUncached());
                            if (serializable__.isSerializable(arg0Value)) {
                                return from128BitFloat1Boundary1(state, arg0Value);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    /**
     * Boundary helper for executeWithTarget, with the same behaviour as from128BitFloat1Boundary.
     */
    @CompilerDirectives.TruffleBoundary
    private Object from128BitFloat1Boundary1(int state, Object arg0Value) {
        SerializableLibrary serializable__ = (SERIALIZABLE_LIBRARY_.getUncached());
        return from128BitFloat(arg0Value, serializable__);
    }

    /**
     * Slow path. It picks the first path in the fixed order whose type check matches, ORs that
     * path's bit into stateBits, and converts. For example, a Short arriving with stateBits 0b10
     * leaves stateBits at 0b10010 and returns fromShort. Bits are only added, except that bit 9
     * removes bit 8.
     */
    private LLVM128BitFloat executeAndSpecialize(Object arg0Value) {
        int state = stateBits;
        // The AOT reset clears all bits and the cache. state is read again afterwards, because
        // resetAOT_ has just changed stateBits.
        if ((state & 0b1) != 0 /* is-prepared-for-aot */) {
            ToFP128NodeGen.this.resetAOT_();
            state = stateBits;
        }
        int dispatchState_ = 0;
        if (arg0Value instanceof Integer) {
            int arg0Value_ = (int) arg0Value;
            dispatchState_ = state | 0b10;
            stateBits = dispatchState_;
            return fromInt(arg0Value_);
        }
        if (arg0Value instanceof Character) {
            char arg0Value_ = (char) arg0Value;
            dispatchState_ = state | 0b100;
            stateBits = dispatchState_;
            return fromChar(arg0Value_);
        }
        if (arg0Value instanceof Byte) {
            byte arg0Value_ = (byte) arg0Value;
            dispatchState_ = state | 0b1000;
            stateBits = dispatchState_;
            return fromByte(arg0Value_);
        }
        if (arg0Value instanceof Short) {
            short arg0Value_ = (short) arg0Value;
            dispatchState_ = state | 0b10000;
            stateBits = dispatchState_;
            return fromShort(arg0Value_);
        }
        if (arg0Value instanceof Float) {
            float arg0Value_ = (float) arg0Value;
            dispatchState_ = state | 0b100000;
            stateBits = dispatchState_;
            return fromFloat(arg0Value_);
        }
        if (arg0Value instanceof Long) {
            long arg0Value_ = (long) arg0Value;
            dispatchState_ = state | 0b1000000;
            stateBits = dispatchState_;
            return fromLong(arg0Value_);
        }
        if (arg0Value instanceof Double) {
            double arg0Value_ = (double) arg0Value;
            dispatchState_ = state | 0b10000000;
            stateBits = dispatchState_;
            return fromDouble(arg0Value_);
        }
        // The cached-library path is only tried while the uncached path is inactive. Once bit 9 is
        // set, every non-primitive value goes to the uncached library.
        if ((state & 0b1000000000) == 0 /* is-not-active from128BitFloat with uncached library */) {
            // retry when another thread replaced the cache concurrently
            while (true) {
                int count0_ = 0;
                // A volatile read, so that a holder published by another thread is seen together
                // with its serializable field.
                From128BitFloat0Data s9_cache = FROM128BIT_FLOAT0_CACHE_UPDATER.getVolatile(this);
                From128BitFloat0Data s9_cache_original = s9_cache;
                if (s9_cache != null) {
                    // If the existing cache rejects the value, count0_ becomes 1. Since the limit
                    // check below needs count0_ < 1, no second cache is built and control falls
                    // through to the uncached path.
                    if (!s9_cache.serializable.accepts(arg0Value) /* Guard check */ || !s9_cache.serializable.isSerializable(arg0Value)) {
                        count0_++;
                        s9_cache = null;
                    }
                }
                if (s9_cache == null && count0_ < 1) {
                    // The library is created for this particular value and adopted as a child,
                    // then inserted again under the holder node that owns it.
                    SerializableLibrary serializable__ = (insert(SERIALIZABLE_LIBRARY_.create(arg0Value)));
                    // If the value is not serializable, no holder is built. s9_cache stays null,
                    // the loop breaks, and the uncached check below decides.
                    if (serializable__.isSerializable(arg0Value)) {
                        s9_cache = (insert(new From128BitFloat0Data()));
                        Objects.requireNonNull(s9_cache.insert(serializable__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s9_cache.serializable = serializable__;
                        // The new holder is published only if the field still holds the value read
                        // at the top. Otherwise another thread changed it, and the loop retries
                        // against that thread's cache.
                        if (!FROM128BIT_FLOAT0_CACHE_UPDATER.compareAndSet(this, s9_cache_original, s9_cache)) {
                            continue;
                        }
                        // Bit 8 is set only after a successful publication, so a fast path that
                        // sees the bit finds the holder in the field.
                        dispatchState_ = state | 0b100000000;
                        stateBits = dispatchState_;
                    }
                }
                // s9_cache here is either the existing holder that accepted the value or the one
                // just published.
                if (s9_cache != null) {
                    return from128BitFloat(arg0Value, s9_cache.serializable);
                }
                break;
            }
        }
        {
            // Uncached fallback, with this node as the encapsulating node while the library is
            // used.
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                SerializableLibrary serializable__ = (SERIALIZABLE_LIBRARY_.getUncached());
                if (serializable__.isSerializable(arg0Value)) {
                    // The cache is dropped and bit 8 is cleared as bit 9 is set. For example,
                    // 0b100000010 becomes 0b1000000010, so the fast paths never try the cached
                    // library again.
                    from128BitFloat0_cache = null;
                    dispatchState_ = state | 0b1000000000;
                    dispatchState_ = (dispatchState_ & 0xfffffeff) /* remove cached-library from128BitFloat */;
                    stateBits = dispatchState_;
                    return from128BitFloat(arg0Value, serializable__);
                }
            } finally {
                encapsulating_.set(prev_);
            }
        }
        // Nothing matched, for example an object the uncached library reports as not serializable.
        // Only the value is reported; the other arguments are passed as null.
        throw new UnsupportedSpecializationException(this, null, arg0Value);
    }

    /**
     * Activates every path before any value is seen, so that compiled code covers them all. The
     * assertion requires the node lock to be held when the node can be adopted. Bit 0 makes
     * repeated calls return at once.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !ToFP128NodeGen.this.isAdoptable() || ((ReentrantLock) ToFP128NodeGen.this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((stateBits & 0b1) != 0 /* is-prepared-for-aot */) {
            return;
        }
        // activate all primitive specializations
        stateBits = stateBits | 0b10;
        stateBits = stateBits | 0b100;
        stateBits = stateBits | 0b1000;
        stateBits = stateBits | 0b10000;
        stateBits = stateBits | 0b100000;
        stateBits = stateBits | 0b1000000;
        stateBits = stateBits | 0b10000000;
        // With no value available, the holder gets a dispatched library created with the argument
        // 2 instead of one bound to a specific receiver.
        From128BitFloat0Data s9_cache = (insert(new From128BitFloat0Data()));
        SerializableLibrary serializable__ = (s9_cache.insert((SERIALIZABLE_LIBRARY_.createDispatched(2))));
        Objects.requireNonNull(serializable__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        s9_cache.serializable = serializable__;
        // Store-store fence: the holder's serializable field must be visible before the holder
        // itself is published in from128BitFloat0_cache.
        VarHandle.storeStoreFence();
        this.from128BitFloat0_cache = s9_cache;
        // If the library can itself prepare for AOT, it is prepared here too, with a recursion
        // assertion guarding the nested call.
        if (s9_cache.serializable instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(s9_cache.serializable, 1);
            ((GenerateAOT.Provider) s9_cache.serializable).prepareForAOT(language, root);
        }
        // Only bit 8 is turned on, so the uncached-library path stays inactive. Bit 0 is set last,
        // after everything else is in place.
        stateBits = stateBits | 0b100000000;
        stateBits = stateBits | 0b1 /* set-prepared-for-aot */;
    }

    /**
     * Undoes AOT preparation and does nothing unless bit 0 is set. Every bit is cleared, the
     * primitive ones included, so after a reset each path specializes again one value at a time.
     */
    private void resetAOT_() {
        int state = stateBits;
        if ((state & 0b1) == 0 /* is-not-prepared-for-aot */) {
            return;
        }
        stateBits = 0;
        from128BitFloat0_cache = null;
    }

    /**
     * Builds the exception for Uncached with this node and the value; the other slots are null.
     */
    @CompilerDirectives.TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException1(Node node, Object arg0Value) {
        return new UnsupportedSpecializationException(node, null, arg0Value);
    }

    /**
     * Each call returns a fresh node with its own independent specialization state.
     */
    @NeverDefault
    public static ToFP128 create() {
        return new ToFP128NodeGen();
    }

    /**
     * Always the same shared instance, for use where a node cannot be adopted.
     */
    @NeverDefault
    public static ToFP128 getUncached() {
        return UNCACHED;
    }

    /**
     * Holder node for the bit 8 cached library. It is replaced as a whole through compareAndSet
     * and is never swapped out by node replacement.
     */
    @GeneratedBy(ToFP128.class)
    @DenyReplace
    private static final class From128BitFloat0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child SerializableLibrary serializable;
    }

    /**
     * Runs the full type check order of executeAndSpecialize on every call, behind a
     * TruffleBoundary, without stateBits or a cache. Only the value argument is used.
     */
    @GeneratedBy(ToFP128.class)
    @DenyReplace
    private static final class Uncached extends ToFP128 implements UnadoptableNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeWithForeignToLLVMType(Object arg0Value, LLVMInteropType.Structured arg1Value, ForeignToLLVM.ForeignToLLVMType arg2Value) {
            if (arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                return fromInt(arg0Value_);
            }
            if (arg0Value instanceof Character) {
                char arg0Value_ = (char) arg0Value;
                return fromChar(arg0Value_);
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
            if (arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                return fromLong(arg0Value_);
            }
            if (arg0Value instanceof Double) {
                double arg0Value_ = (double) arg0Value;
                return fromDouble(arg0Value_);
            }
            // getUncached(arg0Value) picks the library for this receiver. It is looked up once for
            // the check and again for the conversion.
            if (ToFP128NodeGen.SERIALIZABLE_LIBRARY_.getUncached(arg0Value).isSerializable(arg0Value)) {
                return from128BitFloat(arg0Value, ToFP128NodeGen.SERIALIZABLE_LIBRARY_.getUncached(arg0Value));
            }
            // Same exception kind as the cached node throws when no path matches.
            throw ToFP128NodeGen.newUnsupportedSpecializationException1(this, arg0Value);
        }

        /**
         * Same checks as executeWithForeignToLLVMType above; the structured type argument is not
         * read.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeWithType(Object arg0Value, LLVMInteropType.Structured arg1Value) {
            if (arg0Value instanceof Integer) {
                int arg0Value_ = (int) arg0Value;
                return fromInt(arg0Value_);
            }
            if (arg0Value instanceof Character) {
                char arg0Value_ = (char) arg0Value;
                return fromChar(arg0Value_);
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
            if (arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                return fromLong(arg0Value_);
            }
            if (arg0Value instanceof Double) {
                double arg0Value_ = (double) arg0Value;
                return fromDouble(arg0Value_);
            }
            if (ToFP128NodeGen.SERIALIZABLE_LIBRARY_.getUncached(arg0Value).isSerializable(arg0Value)) {
                return from128BitFloat(arg0Value, ToFP128NodeGen.SERIALIZABLE_LIBRARY_.getUncached(arg0Value));
            }
            throw ToFP128NodeGen.newUnsupportedSpecializationException1(this, arg0Value);
        }

        /**
         * Same checks again, for callers that pass only the value.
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
            if (arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                return fromLong(arg0Value_);
            }
            if (arg0Value instanceof Double) {
                double arg0Value_ = (double) arg0Value;
                return fromDouble(arg0Value_);
            }
            if (ToFP128NodeGen.SERIALIZABLE_LIBRARY_.getUncached(arg0Value).isSerializable(arg0Value)) {
                return from128BitFloat(arg0Value, ToFP128NodeGen.SERIALIZABLE_LIBRARY_.getUncached(arg0Value));
            }
            throw ToFP128NodeGen.newUnsupportedSpecializationException1(this, arg0Value);
        }
    }
}
