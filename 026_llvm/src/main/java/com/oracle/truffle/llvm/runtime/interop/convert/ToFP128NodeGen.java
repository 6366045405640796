/*
 * Converts an arbitrary interop value into an LLVM128BitFloat by choosing among the conversion
 * routines inherited from ToFP128. Boxed int, char, byte, short, float, long and double values go
 * to the matching primitive routine; any other value goes to from128BitFloat only if a
 * SerializableLibrary reports it serializable. Otherwise an UnsupportedSpecializationException is
 * thrown. A single state bit set records which routines have been seen, so the three execute entry
 * points test only those and fall back to executeAndSpecialize on a miss. That fallback grows the
 * bit set and manages one cached library child, which can later be dropped in favour of the
 * uncached library. A stateless Uncached singleton performs the same dispatch without any
 * recording.
 */
package com.oracle.truffle.llvm.runtime.interop.convert;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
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

/**
 * Node that specializes itself on the kinds of values it has converted; build it with create() or
 * share the stateless variant from getUncached().
 */
@GeneratedBy(ToFP128.class)
public final class ToFP128NodeGen extends ToFP128 implements GenerateAOT.Provider {

    /**
     * Field handle over from128BitFloatCache, giving the volatile read and compare-and-set that
     * executeAndSpecialize uses to publish a new cache without losing a concurrent one.
     */
    static final InlineSupport.ReferenceField<From128BitFloatCache> FROM128BIT_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "from128BitFloatCache", From128BitFloatCache.class);
    private static final Uncached UNCACHED = new Uncached();
    /**
     * Resolved once and shared by every instance; it supplies per-value, dispatched and uncached
     * SerializableLibrary instances.
     */
    private static final LibraryFactory<SerializableLibrary> SERIALIZABLE_LIBRARY = LibraryFactory.resolve(SerializableLibrary.class);

    /**
     * Bit 0 marks AOT preparation, bits 1 to 7 the int, char, byte, short, float, long and double
     * routines, bit 8 the cached and bit 9 the uncached from128BitFloat path; compiled code treats
     * the value as a constant, so every change must happen in the interpreter after invalidation.
     */
    @CompilerDirectives.CompilationFinal private int state;
    /**
     * Holds the library used by the cached from128BitFloat path; it stays null until
     * executeAndSpecialize or prepareForAOT installs it and is cleared when the uncached path
     * takes over.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private From128BitFloatCache from128BitFloatCache;

    private ToFP128NodeGen() {
    }

    /**
     * Slow path: it checks the value against each routine in a fixed order, sets the routine's
     * state bit, and returns the converted result, so the next execute call can handle that value
     * kind without coming here.
     */
    private LLVM128BitFloat executeAndSpecialize(Object value) {
        int state = this.state;
        // AOT preparation set every bit ahead of time; at the first real specialization all of
        // that is discarded, so only the kinds actually seen are recorded.
        if ((state & 0b1) != 0) /* is-prepared-aot */ {
            resetAOT();
            state = this.state;
        }
        // Primitive kinds are tested before the serializable path, so a boxed Integer is always
        // converted by fromInt even when a library would also accept it.
        if (value instanceof Integer) {
            int integer = (int) value;
            // Bits only accumulate: after an Integer and then a Long, state is 0b10 | 0b1000000 =
            // 66, and both fast checks stay active.
            this.state = state = state | 0b10;
            return fromInt(integer);
        } else if (value instanceof Character) {
            char character = (char) value;
            this.state = state = state | 0b100;
            return fromChar(character);
        } else if (value instanceof Byte) {
            byte byteValue = (byte) value;
            this.state = state = state | 0b1000;
            return fromByte(byteValue);
        } else if (value instanceof Short) {
            short shortValue = (short) value;
            this.state = state = state | 0b10000;
            return fromShort(shortValue);
        } else if (value instanceof Float) {
            float floatValue = (float) value;
            this.state = state = state | 0b100000;
            return fromFloat(floatValue);
        } else if (value instanceof Long) {
            long longValue = (long) value;
            this.state = state = state | 0b1000000;
            return fromLong(longValue);
        } else if (value instanceof Double) {
            double doubleValue = (double) value;
            this.state = state = state | 0b10000000;
            return fromDouble(doubleValue);
        } else if ((state & 0b1000000000) == 0 /* is-not-active uncached from128BitFloat */) {
            // The loop runs again only when the compare-and-set below loses to another thread, so
            // the cache is re-read and re-checked each time.
            while (true) {
                int typeGuard_from128BitFloat__cached_3 = 0;
                // A volatile read, so that a cache published by another thread is seen with its
                // library field already set.
                From128BitFloatCache from128BitFloatCache__ = (From128BitFloatCache) FROM128BIT_CACHE_UPDATER.getVolatile(this);
                From128BitFloatCache from128BitFloatCacheOriginal = from128BitFloatCache__;
                if (from128BitFloatCache__ != null) {
                    // The existing cache counts as a match only if its library both accepts this
                    // receiver and reports it serializable; otherwise the counter records one
                    // rejected entry.
                    if (!from128BitFloatCache__.serializeLibrary.accepts(value) || !(from128BitFloatCache__.serializeLibrary.isSerializable(value))) {
                        typeGuard_from128BitFloat__cached_3++;
                        from128BitFloatCache__ = null;
                    }
                }
                // With at most one cache entry, a rejected existing cache blocks creating another;
                // the value then falls through to the uncached library, which replaces the cache.
                if (from128BitFloatCache__ == null && typeGuard_from128BitFloat__cached_3 < 1) {
                    // The library is made for this particular value and adopted by this node
                    // before its isSerializable answer is trusted.
                    SerializableLibrary serializeLibrary__ = (this.insert((SerializableLibrary) (SERIALIZABLE_LIBRARY.create(value))));
                    if (serializeLibrary__.isSerializable(value)) {
                        from128BitFloatCache__ = this.insert(new From128BitFloatCache());
                        // The library is inserted as a child of the cache node, and a null result
                        // fails here with a message instead of a later null dereference.
                        Objects.requireNonNull(from128BitFloatCache__.insert((serializeLibrary__)),
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        from128BitFloatCache__.serializeLibrary = serializeLibrary__;
                        // retry if another thread replaced the cache in the meantime
                        if (!FROM128BIT_CACHE_UPDATER.compareAndSet(this, from128BitFloatCacheOriginal, from128BitFloatCache__)) {
                            continue;
                        }
                        // The cached bit is set only after the compare-and-set succeeds, so the
                        // state never points at a cache that another thread has overwritten.
                        this.state = state = 0b100000000 | state;
                    }
                }
                if (from128BitFloatCache__ != null) {
                    // Writes the field only when bit 8 was not already set, which avoids a
                    // redundant store when an existing cache matched.
                    if (state != (state |= 0b100000000)) {
                        this.state = state;
                    }
                    return from128BitFloat(value, from128BitFloatCache__.serializeLibrary);
                }
                break;
            }
        }
        // Fallback shared by values the cache rejected and by the case where the uncached path is
        // already active.
        SerializableLibrary serializeLibrary_ = null;
        {
            // This node is made the encapsulating node while the uncached library runs, so library
            // code that needs a node location finds this one; the finally block restores the
            // earlier node.
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                serializeLibrary_ = (SERIALIZABLE_LIBRARY.getUncached());
                if (serializeLibrary_.isSerializable(value)) {
                    // Switching to uncached drops the cache child and clears bit 8 while setting
                    // bit 9; for example, state 0b100000010 becomes (0b100000010 & 0xfffffeff) |
                    // 0b1000000000 = 0b1000000010, which is 514.
                    this.from128BitFloatCache = null;
                    state = (state & 0xfffffeff) | 0b1000000000;
                    this.state = state;
                    return from128BitFloat(value, serializeLibrary_);
                }
            } finally {
                encapsulating_.set(prev_);
            }
        }
        // Reached only when the value is none of the seven boxed primitive kinds and no library
        // reports it serializable.
        throw new UnsupportedSpecializationException(this, null, new Object[]{value});
    }

    /**
     * Activates every routine ahead of time so that all fast paths can be compiled before any
     * value is seen; the first real execution undoes this through resetAOT.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The node must either be unadoptable or have its AST lock held by this thread, because
        // this method mutates state and children without any compare-and-set.
        assert !isAdoptable() || (((ReentrantLock) getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
        // Bit 0 makes this method idempotent: a second call returns without building a second
        // cache.
        if ((state & 0b1) != 0 /* is-prepared-aot */) {
            return;
        }
        state = state | 0b10;
        state = state | 0b100;
        state = state | 0b1000;
        state = state | 0b10000;
        state = state | 0b100000;
        state = state | 0b1000000;
        state = state | 0b10000000;
        // A dispatched library replaces the per-value one, because no receiver exists yet to
        // create a value-specific library from.
        From128BitFloatCache from128BitFloatCache_ = this.insert(new From128BitFloatCache());
        SerializableLibrary serializeLibrary__ = (from128BitFloatCache_.insert((SERIALIZABLE_LIBRARY.createDispatched(2))));
        Objects.requireNonNull(serializeLibrary__,
                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        from128BitFloatCache_.serializeLibrary = serializeLibrary__;
        // The fence keeps the stores into the new cache ahead of the store that publishes it, so a
        // reader never sees the cache with a null library.
        VarHandle.storeStoreFence();
        this.from128BitFloatCache = from128BitFloatCache_;
        // The library is prepared as well when it supports AOT, and the recursion assertion guards
        // against a library that ends up preparing this node again.
        if (from128BitFloatCache_.serializeLibrary instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(from128BitFloatCache_.serializeLibrary, 1);
            ((GenerateAOT.Provider) from128BitFloatCache_.serializeLibrary).prepareForAOT(language, root);
        }
        state = state | 0b100000000;
        // The AOT bit is set last, after all other bits and the cache are in place.
        state = state | 1;
    }

    /**
     * Does nothing unless bit 0 is set; otherwise it clears all bits and the cache, so
     * executeAndSpecialize starts from an empty state.
     */
    private void resetAOT() {
        int s = state;
        if ((s & 0b1) == 0 /* is-not-prepared-aot */) {
            return;
        }
        this.state = 0;
        from128BitFloatCache = null;
    }

    /**
     * Keeps construction of the exception out of compiled code; only the Uncached variant throws
     * through this helper.
     */
    @CompilerDirectives.TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node_, Object value) {
        return new UnsupportedSpecializationException(node_, null, new Object[]{value});
    }

    /**
     * Fast path: each routine is tried only if its bit is set and the value has the matching type;
     * any miss, or a state with no bits, deoptimizes and respecializes.
     */
    @Override
    @HostCompilerDirectives.InliningRoot
    public Object executeWithForeignToLLVMType(Object value, LLVMInteropType.Structured type, ForeignToLLVM.ForeignToLLVMType ftlType) {
        int state = this.state;
        // An AOT-prepared node is respecialized on its first interpreter call, which also clears
        // the pretend bits through resetAOT.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(value);
        }
        // This mask covers bits 1 to 9, every routine bit except the AOT marker; when all are zero
        // the node has never specialized and goes straight to the slow path.
        if ((state & 0b1111111110) != 0 /* is-active */) {
            if ((state & 0b10) != 0 /* is-active fromInt(int) */) {
                if (value instanceof Integer) {
                    int integer = (int) value;
                    return fromInt(integer);
                }
            }
            if ((state & 0b100) != 0 /* is-active fromChar(char) */) {
                if (value instanceof Character) {
                    char character = (char) value;
                    return fromChar(character);
                }
            }
            if ((state & 0b1000) != 0 /* is-active fromByte(byte) */) {
                if (value instanceof Byte) {
                    byte byteValue = (byte) value;
                    return fromByte(byteValue);
                }
            }
            if ((state & 0b10000) != 0 /* is-active fromShort(short) */) {
                if (value instanceof Short) {
                    short shortValue = (short) value;
                    return fromShort(shortValue);
                }
            }
            if ((state & 0b100000) != 0 /* is-active fromFloat(float) */) {
                if (value instanceof Float) {
                    float floatValue = (float) value;
                    return fromFloat(floatValue);
                }
            }
            if ((state & 0b1000000) != 0 /* is-active fromLong(long) */) {
                if (value instanceof Long) {
                    long longValue = (long) value;
                    return fromLong(longValue);
                }
            }
            if ((state & 0b10000000) != 0 /* is-active fromDouble(double) */) {
                if (value instanceof Double) {
                    double doubleValue = (double) value;
                    return fromDouble(doubleValue);
                }
            }
            if ((state & 0b1100000000) != 0 /* is-active cached or uncached from128BitFloat(Object, SerializableLibrary) */) {
                if ((state & 0b100000000) != 0 /* is-active cached from128BitFloat(Object, SerializableLibrary) */) {
                    From128BitFloatCache s4_ = from128BitFloatCache;
                    // The cache is read once into a local and null-checked, since the uncached
                    // switch can clear the field while this path still sees bit 8.
                    if (s4_ != null && s4_.serializeLibrary.accepts(value) && s4_.serializeLibrary.isSerializable(value)) {
                        return from128BitFloat(value, s4_.serializeLibrary);
                    }
                }
                if ((state & 0b1000000000) != 0 /* is-active uncached from128BitFloat(Object, SerializableLibrary) */) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        SerializableLibrary serializeLibrary__ = (SERIALIZABLE_LIBRARY.getUncached());
                        // The isSerializable test runs inline, but the conversion itself happens
                        // behind the boundary helper below.
                        if (serializeLibrary__.isSerializable(value)) {
                            return from128BitFloatBoundaryForeign(state, value);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
        }
        // Invalidation discards compiled code that relied on the old state before
        // executeAndSpecialize changes it.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Runs from128BitFloat with the uncached library outside compiled code; the state argument is
     * not read here.
     */
    @CompilerDirectives.TruffleBoundary
    private Object from128BitFloatBoundaryForeign(int state, Object value) {
        SerializableLibrary serializeLibrary__ = (SERIALIZABLE_LIBRARY.getUncached());
        return from128BitFloat(value, serializeLibrary__);
    }

    /**
     * Same dispatch as executeWithForeignToLLVMType; the type argument is not consulted by this
     * node.
     */
    @Override
    @HostCompilerDirectives.InliningRoot
    public Object executeWithType(Object value, LLVMInteropType.Structured type) {
        int state = this.state;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(value);
        }
        if ((state & 0b1111111110) != 0 /* is-active */) {
            if ((state & 0b10) != 0 /* is-active fromInt(int) */) {
                if (value instanceof Integer) {
                    int integer = (int) value;
                    return fromInt(integer);
                }
            }
            if ((state & 0b100) != 0 /* is-active fromChar(char) */) {
                if (value instanceof Character) {
                    char character = (char) value;
                    return fromChar(character);
                }
            }
            if ((state & 0b1000) != 0 /* is-active fromByte(byte) */) {
                if (value instanceof Byte) {
                    byte byteValue = (byte) value;
                    return fromByte(byteValue);
                }
            }
            if ((state & 0b10000) != 0 /* is-active fromShort(short) */) {
                if (value instanceof Short) {
                    short shortValue = (short) value;
                    return fromShort(shortValue);
                }
            }
            if ((state & 0b100000) != 0 /* is-active fromFloat(float) */) {
                if (value instanceof Float) {
                    float floatValue = (float) value;
                    return fromFloat(floatValue);
                }
            }
            if ((state & 0b1000000) != 0 /* is-active fromLong(long) */) {
                if (value instanceof Long) {
                    long longValue = (long) value;
                    return fromLong(longValue);
                }
            }
            if ((state & 0b10000000) != 0 /* is-active fromDouble(double) */) {
                if (value instanceof Double) {
                    double doubleValue = (double) value;
                    return fromDouble(doubleValue);
                }
            }
            if ((state & 0b1100000000) != 0 /* is-active cached or uncached from128BitFloat(Object, SerializableLibrary) */) {
                if ((state & 0b100000000) != 0 /* is-active cached from128BitFloat(Object, SerializableLibrary) */) {
                    From128BitFloatCache s4_ = from128BitFloatCache;
                    if (s4_ != null && s4_.serializeLibrary.accepts(value) && s4_.serializeLibrary.isSerializable(value)) {
                        return from128BitFloat(value, s4_.serializeLibrary);
                    }
                }
                if ((state & 0b1000000000) != 0 /* is-active uncached from128BitFloat(Object, SerializableLibrary) */) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        SerializableLibrary serializeLibrary__ = (SERIALIZABLE_LIBRARY.getUncached());
                        if (serializeLibrary__.isSerializable(value)) {
                            // Conversion on this path goes through a boundary helper, as on the
                            // other entry points, with only the guard evaluated inline.
                            return from128BitFloatBoundaryType(state, value);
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

    /**
     * Boundary helper for executeWithType, matching the one used by executeWithForeignToLLVMType.
     */
    @CompilerDirectives.TruffleBoundary
    private Object from128BitFloatBoundaryType(int state, Object value) {
        SerializableLibrary serializeLibrary__ = (SERIALIZABLE_LIBRARY.getUncached());
        return from128BitFloat(value, serializeLibrary__);
    }

    /**
     * Same dispatch without a type argument, sharing state bits and cache with the other two entry
     * points, so kinds seen through any of them are active in all.
     */
    @Override
    @HostCompilerDirectives.InliningRoot
    public Object executeWithTarget(Object value) {
        int state = this.state;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(value);
        }
        if ((state & 0b1111111110) != 0 /* is-active */) {
            if ((state & 0b10) != 0 /* is-active fromInt(int) */) {
                if (value instanceof Integer) {
                    int integer = (int) value;
                    return fromInt(integer);
                }
            }
            if ((state & 0b100) != 0 /* is-active fromChar(char) */) {
                if (value instanceof Character) {
                    char character = (char) value;
                    return fromChar(character);
                }
            }
            if ((state & 0b1000) != 0 /* is-active fromByte(byte) */) {
                if (value instanceof Byte) {
                    byte byteValue = (byte) value;
                    return fromByte(byteValue);
                }
            }
            if ((state & 0b10000) != 0 /* is-active fromShort(short) */) {
                if (value instanceof Short) {
                    short shortValue = (short) value;
                    return fromShort(shortValue);
                }
            }
            if ((state & 0b100000) != 0 /* is-active fromFloat(float) */) {
                if (value instanceof Float) {
                    float floatValue = (float) value;
                    return fromFloat(floatValue);
                }
            }
            if ((state & 0b1000000) != 0 /* is-active fromLong(long) */) {
                if (value instanceof Long) {
                    long longValue = (long) value;
                    return fromLong(longValue);
                }
            }
            if ((state & 0b10000000) != 0 /* is-active fromDouble(double) */) {
                if (value instanceof Double) {
                    double doubleValue = (double) value;
                    return fromDouble(doubleValue);
                }
            }
            if ((state & 0b1100000000) != 0 /* is-active cached or uncached from128BitFloat(Object, SerializableLibrary) */) {
                if ((state & 0b100000000) != 0 /* is-active cached from128BitFloat(Object, SerializableLibrary) */) {
                    From128BitFloatCache s4_ = from128BitFloatCache;
                    if (s4_ != null && s4_.serializeLibrary.accepts(value) && s4_.serializeLibrary.isSerializable(value)) {
                        return from128BitFloat(value, s4_.serializeLibrary);
                    }
                }
                if ((state & 0b1000000000) != 0 /* is-active uncached from128BitFloat(Object, SerializableLibrary) */) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        SerializableLibrary serializeLibrary__ = (SERIALIZABLE_LIBRARY.getUncached());
                        if (serializeLibrary__.isSerializable(value)) {
                            return from128BitFloatBoundaryTarget(state, value);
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

    /**
     * Boundary helper for executeWithTarget, which runs the uncached conversion outside compiled
     * code.
     */
    @CompilerDirectives.TruffleBoundary
    private Object from128BitFloatBoundaryTarget(int state, Object value) {
        SerializableLibrary serializeLibrary__ = (SERIALIZABLE_LIBRARY.getUncached());
        return from128BitFloat(value, serializeLibrary__);
    }

    /**
     * Each call returns a fresh node with all state bits clear, so nothing is specialized until
     * its first execution.
     */
    @NeverDefault
    public static ToFP128 create() {
        return new ToFP128NodeGen();
    }

    /**
     * Returns one shared instance; it keeps no state, so sharing it between callers does not mix
     * specializations.
     */
    @NeverDefault
    public static ToFP128 getUncached() {
        return ToFP128NodeGen.UNCACHED;
    }

    /**
     * Stateless variant: it cannot be adopted or replaced, and each method is a boundary that
     * always checks every value kind in the same order as the specializing node.
     */
    @GeneratedBy(ToFP128.class)
    @DenyReplace
    private static final class Uncached extends ToFP128 implements UnadoptableNode {

        @CompilerDirectives.TruffleBoundary
        @Override
        public Object executeWithForeignToLLVMType(Object value, LLVMInteropType.Structured type, ForeignToLLVM.ForeignToLLVMType ftlType) {
            if (value instanceof Integer) {
                int integer = (int) value;
                return fromInt(integer);
            } else if (value instanceof Character) {
                char character = (char) value;
                return fromChar(character);
            } else if (value instanceof Byte) {
                byte byteValue = (byte) value;
                return fromByte(byteValue);
            } else if (value instanceof Short) {
                short shortValue = (short) value;
                return fromShort(shortValue);
            } else if (value instanceof Float) {
                float floatValue = (float) value;
                return fromFloat(floatValue);
            } else if (value instanceof Long) {
                long longValue = (long) value;
                return fromLong(longValue);
            } else if (value instanceof Double) {
                double doubleValue = (double) value;
                return fromDouble(doubleValue);
            }
            // The library is obtained for this specific value because no cached child exists; a
            // value it does not report serializable ends in the exception below.
            SerializableLibrary serializeLibrary__ = (SERIALIZABLE_LIBRARY.getUncached(value));
            if (serializeLibrary__.isSerializable(value)) {
                return from128BitFloat(value, (SERIALIZABLE_LIBRARY.getUncached(value)));
            }
            throw ToFP128NodeGen.newUnsupportedSpecializationException(this, value);
        }

        /**
         * Same order of checks as executeWithForeignToLLVMType; the type argument plays no part in
         * the result.
         */
        @CompilerDirectives.TruffleBoundary
        @Override
        public Object executeWithType(Object value, LLVMInteropType.Structured type) {
            if (value instanceof Integer) {
                int integer = (int) value;
                return fromInt(integer);
            } else if (value instanceof Character) {
                char character = (char) value;
                return fromChar(character);
            } else if (value instanceof Byte) {
                byte byteValue = (byte) value;
                return fromByte(byteValue);
            } else if (value instanceof Short) {
                short shortValue = (short) value;
                return fromShort(shortValue);
            } else if (value instanceof Float) {
                float floatValue = (float) value;
                return fromFloat(floatValue);
            } else if (value instanceof Long) {
                long longValue = (long) value;
                return fromLong(longValue);
            } else if (value instanceof Double) {
                double doubleValue = (double) value;
                return fromDouble(doubleValue);
            }
            SerializableLibrary serializeLibrary__ = (SERIALIZABLE_LIBRARY.getUncached(value));
            if (serializeLibrary__.isSerializable(value)) {
                return from128BitFloat(value, (SERIALIZABLE_LIBRARY.getUncached(value)));
            }
            throw ToFP128NodeGen.newUnsupportedSpecializationException(this, value);
        }

        /**
         * Third entry point with identical dispatch, kept so that callers of any execute signature
         * get the same conversions from the shared instance.
         */
        @CompilerDirectives.TruffleBoundary
        @Override
        public Object executeWithTarget(Object value) {
            if (value instanceof Integer) {
                int integer = (int) value;
                return fromInt(integer);
            } else if (value instanceof Character) {
                char character = (char) value;
                return fromChar(character);
            } else if (value instanceof Byte) {
                byte byteValue = (byte) value;
                return fromByte(byteValue);
            } else if (value instanceof Short) {
                short shortValue = (short) value;
                return fromShort(shortValue);
            } else if (value instanceof Float) {
                float floatValue = (float) value;
                return fromFloat(floatValue);
            } else if (value instanceof Long) {
                long longValue = (long) value;
                return fromLong(longValue);
            } else if (value instanceof Double) {
                double doubleValue = (double) value;
                return fromDouble(doubleValue);
            }
            SerializableLibrary serializeLibrary__ = (SERIALIZABLE_LIBRARY.getUncached(value));
            if (serializeLibrary__.isSerializable(value)) {
                return from128BitFloat(value, (SERIALIZABLE_LIBRARY.getUncached(value)));
            }
            throw ToFP128NodeGen.newUnsupportedSpecializationException(this, value);
        }

    }

    /**
     * Child node holding the cached library, so the library is adopted into the tree and can be
     * swapped as one reference through the field handle.
     */
    @GeneratedBy(ToFP128.class)
    @DenyReplace
    private static final class From128BitFloatCache extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Set once right after construction and before the cache is published; readers then treat
         * it as fixed.
         */
        @Node.Child SerializableLibrary serializeLibrary;

        From128BitFloatCache() {
        }
    }
}
