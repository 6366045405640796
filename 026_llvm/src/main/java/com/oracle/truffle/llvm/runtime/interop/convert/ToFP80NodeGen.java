/*
 * Converts a value to an LLVM 80-bit float by choosing a conversion routine on ToFP80 from the
 * value's kind: a boxed int, char, long, byte, short, float or double, a value that a
 * SerializableLibrary reports as serializable, or a foreign value whose interop view is a number.
 * The cached node records in specializationState which routines it has already needed. Each
 * execute method tests those bits in a fixed order; on a miss it invalidates and calls
 * executeAndSpecialize, which sets a bit, may build a library cache node, and converts.
 * prepareForAOT presets the state ahead of time, and Uncached repeats the same checks on every
 * call without keeping any state.
 */
package com.oracle.truffle.llvm.runtime.interop.convert;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.Node.Child;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.nfi.api.SerializableLibrary;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(ToFP80.class)
public final class ToFP80NodeGen extends ToFP80 implements GenerateAOT.Provider {

    /**
     * Field handle for from80BitFloat0_cache, so that executeAndSpecialize can do a volatile read
     * and a compare-and-set on the single cached serializable-library entry.
     */
    static final InlineSupport.ReferenceField<From80BitFloat0Data> FROM80BIT_FLOAT0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "from80BitFloat0_cache", From80BitFloat0Data.class);
    /**
     * Field handle for the head of the fromForeign0_cache chain, used the same way so that
     * concurrent specializers can prepend entries without losing one another's work.
     */
    static final InlineSupport.ReferenceField<FromForeign0Data> FROM_FOREIGN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "fromForeign0_cache", FromForeign0Data.class);
    private static final ToFP80NodeGen.Uncached UNCACHED = new ToFP80NodeGen.Uncached();
    /**
     * Library factories that give cached library nodes bound to a receiver (create), dispatched
     * nodes with a receiver limit (createDispatched), or shared uncached instances (getUncached).
     */
    private static final LibraryFactory<SerializableLibrary> SERIALIZABLE_LIBRARY = LibraryFactory.resolve(SerializableLibrary.class);
    private static final LibraryFactory<LLVMAsForeignLibrary> LL_VM_AS_FOREIGN_LIBRARY = LibraryFactory.resolve(LLVMAsForeignLibrary.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);
    /**
     * Message passed to Objects.requireNonNull for each new cache value, so that a null library or
     * profile fails at once instead of being read later as "not yet initialized".
     */
    private static final String NEVER_DEFAULT_EXCEPTION_MESSAGE = "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.";

    /**
     * Bit set: bit 0 means AOT-prepared, bits 1 to 7 are the int, char, long, byte, short, float
     * and double routines, bit 8 the cached serializable path, bit 9 its uncached form, bit 10 the
     * cached foreign chain and bit 11 its uncached form. Bits 8 and 9 are never left set together
     * by executeAndSpecialize, and the same holds for bits 10 and 11.
     */
    @CompilationFinal private int specializationState;
    /**
     * Single entry for the serializable path, limited to one receiver kind; it is read only while
     * bit 8 is set and is cleared when bit 9 takes over.
     */
    @Child @UnsafeAccessedField private From80BitFloat0Data from80BitFloat0_cache;
    /**
     * Head of a linked chain of at most five foreign-number entries, newest first; it is dropped
     * when bit 11 replaces bit 10.
     */
    @Child @UnsafeAccessedField private FromForeign0Data fromForeign0_cache;
    /**
     * Holds only the interop node and profile for the uncached foreign path, because there the
     * foreign library is fetched uncached on each call.
     */
    @Child private FromForeign1Data fromForeign1_cache;

    private ToFP80NodeGen() {
    }

    /**
     * Fast path. Dispatch looks only at value; type and ftlType take no part in choosing the
     * routine.
     */
    @Override
    @HostCompilerDirectives.InliningRoot
    @ExplodeLoop
    public Object executeWithForeignToLLVMType(Object value, LLVMInteropType.Structured type, ForeignToLLVM.ForeignToLLVMType ftlType) {
        // The field is read once into a local so that every test in this call sees the same
        // snapshot, even if another thread specializes in the meantime.
        int state = specializationState;
        // AOT-prepared state is meant for compiled code; when the interpreter first runs such a
        // node, it goes to executeAndSpecialize, which resets that state and re-specializes on
        // real values.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
            return executeAndSpecialize(value);
        }
        // Mask 0b111111111110 covers bits 1 to 11, every routine bit but not the AOT flag, so a
        // fresh node with state 0 skips straight to specialization.
        if ((state & 0b111111111110) != 0 /* is-active */) {
            // The boxed-primitive tests come first and are mutually exclusive because each checks
            // a distinct wrapper class. A value such as Integer 7 is handled here whenever bit 1
            // is set, whatever the later bits are.
            if ((state & 0b10) != 0 /* is-active fromInt(int) */ && value instanceof Integer) {
                int intValue = (int) value;
                return ToFP80.fromInt(intValue);
            }
            if ((state & 0b100) != 0 /* is-active fromChar(char) */ && value instanceof Character) {
                char charValue = (char) value;
                return ToFP80.fromChar(charValue);
            }
            if ((state & 0b1000) != 0 /* is-active fromLong(long) */ && value instanceof Long) {
                long longValue = (long) value;
                return ToFP80.fromLong(longValue);
            }
            if ((state & 0b10000) != 0 /* is-active fromByte(byte) */ && value instanceof Byte) {
                byte byteValue = (byte) value;
                return ToFP80.fromByte(byteValue);
            }
            if ((state & 0b100000) != 0 /* is-active fromShort(short) */ && value instanceof Short) {
                short shortValue = (short) value;
                return ToFP80.fromShort(shortValue);
            }
            if ((state & 0b1000000) != 0 /* is-active fromFloat(float) */ && value instanceof Float) {
                float floatValue = (float) value;
                return ToFP80.fromFloat(floatValue);
            }
            if ((state & 0b10000000) != 0 /* is-active fromDouble(double) */ && value instanceof Double) {
                double doubleValue = (double) value;
                return ToFP80.fromDouble(doubleValue);
            }
            // Mask 0b111100000000 groups bits 8 to 11, the library-backed routines, so all four
            // tests are skipped with one branch when none is active.
            if ((state & 0b111100000000) != 0 /* is-active */) {
                // The serializable test runs before the foreign one, so a value that passes both
                // is converted by from80BitFloat.
                if ((state & 0b100000000) != 0 /* is-active from80BitFloat(Object, SerializableLibrary) */) {
                    From80BitFloat0Data from80BitFloat0 = this.from80BitFloat0_cache;
                    if (from80BitFloat0 != null) {
                        // accepts confirms that the cached library was made for this receiver's
                        // kind before it is asked isSerializable; otherwise the value falls
                        // through to later checks or to respecialization.
                        if (from80BitFloat0.serialize.accepts(value) && from80BitFloat0.serialize.isSerializable(value)) {
                            return ToFP80.from80BitFloat(value, from80BitFloat0.serialize);
                        }
                    }
                }
                // Uncached serializable path: the shared library works for any receiver but is not
                // tied to this node's tree.
                if ((state & 0b1000000000) != 0 /* is-active from80BitFloat(Object, SerializableLibrary) */) {
                    // While uncached library calls run, this node is made the current
                    // encapsulating node so that those calls can use it as their location.
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        SerializableLibrary serialize = SERIALIZABLE_LIBRARY.getUncached();
                        if (serialize.isSerializable(value)) {
                            return from80BitFloat1Boundary(state, value);
                        }
                    } finally {
                        // The previous encapsulating node is restored in finally, so the thread's
                        // reference is left as it was even when the conversion throws.
                        encapsulating.set(prev);
                    }
                }
                // Walks the foreign chain newest first; the loop is unrolled in compiled code
                // because the chain has at most five entries.
                if ((state & 0b10000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    for (FromForeign0Data s = this.fromForeign0_cache; s != null; s = s.next) {
                        // All three tests must pass: the entry's library accepts the receiver, the
                        // value is foreign, and its foreign view is an interop number.
                        if (s.foreigns.accepts(value) && s.foreigns.isForeign(value) && s.interop.isNumber(s.foreigns.asForeign(value))) {
                            return ToFP80.fromForeign(value, s.foreigns, s.interop, s.exception);
                        }
                    }
                }
                // Uncached foreign path: only the interop node and profile are cached, and the
                // foreign library comes from getUncached on each call.
                if ((state & 0b100000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    FromForeign1Data s = this.fromForeign1_cache;
                    if (s != null) {
                        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                        Node prev = encapsulating.set(this);
                        try {
                            // The isForeign and isNumber tests run here, and the conversion itself
                            // runs behind the boundary method, which fetches the uncached library
                            // again.
                            LLVMAsForeignLibrary foreigns = LL_VM_AS_FOREIGN_LIBRARY.getUncached();
                            if (foreigns.isForeign(value) && s.interop.isNumber(foreigns.asForeign(value))) {
                                return fromForeign1Boundary(state, s, value);
                            }
                        } finally {
                            encapsulating.set(prev);
                        }
                    }
                }
            }
        }
        // Nothing matched the current state. Compiled code for this node is invalidated because
        // executeAndSpecialize will change the state it was compiled against.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Kept behind a TruffleBoundary so that compiled code calls the uncached library conversion
     * instead of inlining it.
     */
    @TruffleBoundary
    private Object from80BitFloat1Boundary(int state, Object value) {
        SerializableLibrary serialize = SERIALIZABLE_LIBRARY.getUncached();
        return ToFP80.from80BitFloat(value, serialize);
    }

    /**
     * Same boundary for the uncached foreign conversion. It uses the cached interop node and
     * profile from s and a fresh uncached foreign library.
     */
    @TruffleBoundary
    private Object fromForeign1Boundary(int state, FromForeign1Data s, Object value) {
        LLVMAsForeignLibrary foreigns = LL_VM_AS_FOREIGN_LIBRARY.getUncached();
        return ToFP80.fromForeign(value, foreigns, s.interop, s.exception);
    }

    /**
     * Same dispatch and state handling as executeWithForeignToLLVMType; type takes no part in
     * choosing the routine.
     */
    @Override
    @HostCompilerDirectives.InliningRoot
    @ExplodeLoop
    public Object executeWithType(Object value, LLVMInteropType.Structured type) {
        int state = specializationState;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
            return executeAndSpecialize(value);
        }
        if ((state & 0b111111111110) != 0 /* is-active */) {
            if ((state & 0b10) != 0 /* is-active fromInt(int) */ && value instanceof Integer) {
                int intValue = (int) value;
                return ToFP80.fromInt(intValue);
            }
            if ((state & 0b100) != 0 /* is-active fromChar(char) */ && value instanceof Character) {
                char charValue = (char) value;
                return ToFP80.fromChar(charValue);
            }
            if ((state & 0b1000) != 0 /* is-active fromLong(long) */ && value instanceof Long) {
                long longValue = (long) value;
                return ToFP80.fromLong(longValue);
            }
            if ((state & 0b10000) != 0 /* is-active fromByte(byte) */ && value instanceof Byte) {
                byte byteValue = (byte) value;
                return ToFP80.fromByte(byteValue);
            }
            if ((state & 0b100000) != 0 /* is-active fromShort(short) */ && value instanceof Short) {
                short shortValue = (short) value;
                return ToFP80.fromShort(shortValue);
            }
            if ((state & 0b1000000) != 0 /* is-active fromFloat(float) */ && value instanceof Float) {
                float floatValue = (float) value;
                return ToFP80.fromFloat(floatValue);
            }
            if ((state & 0b10000000) != 0 /* is-active fromDouble(double) */ && value instanceof Double) {
                double doubleValue = (double) value;
                return ToFP80.fromDouble(doubleValue);
            }
            if ((state & 0b111100000000) != 0 /* is-active */) {
                if ((state & 0b100000000) != 0 /* is-active from80BitFloat(Object, SerializableLibrary) */) {
                    From80BitFloat0Data from80BitFloat0 = this.from80BitFloat0_cache;
                    if (from80BitFloat0 != null) {
                        if (from80BitFloat0.serialize.accepts(value) && from80BitFloat0.serialize.isSerializable(value)) {
                            return ToFP80.from80BitFloat(value, from80BitFloat0.serialize);
                        }
                    }
                }
                if ((state & 0b1000000000) != 0 /* is-active from80BitFloat(Object, SerializableLibrary) */) {
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        SerializableLibrary serialize = SERIALIZABLE_LIBRARY.getUncached();
                        if (serialize.isSerializable(value)) {
                            return from80BitFloat1BoundaryWithType(state, value);
                        }
                    } finally {
                        encapsulating.set(prev);
                    }
                }
                if ((state & 0b10000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    for (FromForeign0Data s = this.fromForeign0_cache; s != null; s = s.next) {
                        if (s.foreigns.accepts(value) && s.foreigns.isForeign(value) && s.interop.isNumber(s.foreigns.asForeign(value))) {
                            return ToFP80.fromForeign(value, s.foreigns, s.interop, s.exception);
                        }
                    }
                }
                if ((state & 0b100000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    FromForeign1Data s = this.fromForeign1_cache;
                    if (s != null) {
                        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                        Node prev = encapsulating.set(this);
                        try {
                            LLVMAsForeignLibrary foreigns = LL_VM_AS_FOREIGN_LIBRARY.getUncached();
                            if (foreigns.isForeign(value) && s.interop.isNumber(foreigns.asForeign(value))) {
                                return fromForeign1BoundaryWithType(state, s, value);
                            }
                        } finally {
                            encapsulating.set(prev);
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Boundary helper for executeWithType, matching from80BitFloat1Boundary.
     */
    @TruffleBoundary
    private Object from80BitFloat1BoundaryWithType(int state, Object value) {
        SerializableLibrary serialize = SERIALIZABLE_LIBRARY.getUncached();
        return ToFP80.from80BitFloat(value, serialize);
    }

    /**
     * Boundary helper for executeWithType, matching fromForeign1Boundary.
     */
    @TruffleBoundary
    private Object fromForeign1BoundaryWithType(int state, FromForeign1Data s, Object value) {
        LLVMAsForeignLibrary foreigns = LL_VM_AS_FOREIGN_LIBRARY.getUncached();
        return ToFP80.fromForeign(value, foreigns, s.interop, s.exception);
    }

    /**
     * Same dispatch and state handling as the other two execute methods, for callers that pass
     * only the value.
     */
    @Override
    @HostCompilerDirectives.InliningRoot
    @ExplodeLoop
    public Object executeWithTarget(Object value) {
        int state = specializationState;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
            return executeAndSpecialize(value);
        }
        if ((state & 0b111111111110) != 0 /* is-active */) {
            if ((state & 0b10) != 0 /* is-active fromInt(int) */ && value instanceof Integer) {
                int intValue = (int) value;
                return ToFP80.fromInt(intValue);
            }
            if ((state & 0b100) != 0 /* is-active fromChar(char) */ && value instanceof Character) {
                char charValue = (char) value;
                return ToFP80.fromChar(charValue);
            }
            if ((state & 0b1000) != 0 /* is-active fromLong(long) */ && value instanceof Long) {
                long longValue = (long) value;
                return ToFP80.fromLong(longValue);
            }
            if ((state & 0b10000) != 0 /* is-active fromByte(byte) */ && value instanceof Byte) {
                byte byteValue = (byte) value;
                return ToFP80.fromByte(byteValue);
            }
            if ((state & 0b100000) != 0 /* is-active fromShort(short) */ && value instanceof Short) {
                short shortValue = (short) value;
                return ToFP80.fromShort(shortValue);
            }
            if ((state & 0b1000000) != 0 /* is-active fromFloat(float) */ && value instanceof Float) {
                float floatValue = (float) value;
                return ToFP80.fromFloat(floatValue);
            }
            if ((state & 0b10000000) != 0 /* is-active fromDouble(double) */ && value instanceof Double) {
                double doubleValue = (double) value;
                return ToFP80.fromDouble(doubleValue);
            }
            if ((state & 0b111100000000) != 0 /* is-active */) {
                if ((state & 0b100000000) != 0 /* is-active from80BitFloat(Object, SerializableLibrary) */) {
                    From80BitFloat0Data from80BitFloat0 = this.from80BitFloat0_cache;
                    if (from80BitFloat0 != null) {
                        if (from80BitFloat0.serialize.accepts(value) && from80BitFloat0.serialize.isSerializable(value)) {
                            return ToFP80.from80BitFloat(value, from80BitFloat0.serialize);
                        }
                    }
                }
                if ((state & 0b1000000000) != 0 /* is-active from80BitFloat(Object, SerializableLibrary) */) {
                    EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulating.set(this);
                    try {
                        SerializableLibrary serialize = SERIALIZABLE_LIBRARY.getUncached();
                        if (serialize.isSerializable(value)) {
                            return from80BitFloat1BoundaryForTarget(state, value);
                        }
                    } finally {
                        encapsulating.set(prev);
                    }
                }
                if ((state & 0b10000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    for (FromForeign0Data s = this.fromForeign0_cache; s != null; s = s.next) {
                        if (s.foreigns.accepts(value) && s.foreigns.isForeign(value) && s.interop.isNumber(s.foreigns.asForeign(value))) {
                            return ToFP80.fromForeign(value, s.foreigns, s.interop, s.exception);
                        }
                    }
                }
                if ((state & 0b100000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    FromForeign1Data s = this.fromForeign1_cache;
                    if (s != null) {
                        EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                        Node prev = encapsulating.set(this);
                        try {
                            LLVMAsForeignLibrary foreigns = LL_VM_AS_FOREIGN_LIBRARY.getUncached();
                            if (foreigns.isForeign(value) && s.interop.isNumber(foreigns.asForeign(value))) {
                                return fromForeign1BoundaryForTarget(state, s, value);
                            }
                        } finally {
                            encapsulating.set(prev);
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Boundary helper for executeWithTarget, matching from80BitFloat1Boundary.
     */
    @TruffleBoundary
    private Object from80BitFloat1BoundaryForTarget(int state, Object value) {
        SerializableLibrary serialize = SERIALIZABLE_LIBRARY.getUncached();
        return ToFP80.from80BitFloat(value, serialize);
    }

    /**
     * Boundary helper for executeWithTarget, matching fromForeign1Boundary.
     */
    @TruffleBoundary
    private Object fromForeign1BoundaryForTarget(int state, FromForeign1Data s, Object value) {
        LLVMAsForeignLibrary foreigns = LL_VM_AS_FOREIGN_LIBRARY.getUncached();
        return ToFP80.fromForeign(value, foreigns, s.interop, s.exception);
    }

    /**
     * Slow path: finds the first routine that applies to value, records it in specializationState
     * (building cache nodes where needed), and converts. It tries the checks in the same order as
     * the fast path, so both agree on which routine a value gets.
     */
    private LLVM80BitFloat executeAndSpecialize(Object value) {
        int state = specializationState;
        // Leaving AOT mode clears all state first, so the bits set below describe only values seen
        // at run time.
        if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
            resetAOT();
            state = specializationState;
        }
        // Each primitive branch ORs in its bit and stores the state before converting. For
        // example, a first Long on a fresh node turns state 0 into 0b1000.
        if (value instanceof Integer) {
            int intValue = (int) value;
            state |= 0b10; // add fromInt(int)
            specializationState = state;
            return ToFP80.fromInt(intValue);
        }
        if (value instanceof Character) {
            char charValue = (char) value;
            state |= 0b100; // add fromChar(char)
            specializationState = state;
            return ToFP80.fromChar(charValue);
        }
        if (value instanceof Long) {
            long longValue = (long) value;
            state |= 0b1000; // add fromLong(long)
            specializationState = state;
            return ToFP80.fromLong(longValue);
        }
        if (value instanceof Byte) {
            byte byteValue = (byte) value;
            state |= 0b10000; // add fromByte(byte)
            specializationState = state;
            return ToFP80.fromByte(byteValue);
        }
        if (value instanceof Short) {
            short shortValue = (short) value;
            state |= 0b100000; // add fromShort(short)
            specializationState = state;
            return ToFP80.fromShort(shortValue);
        }
        if (value instanceof Float) {
            float floatValue = (float) value;
            state |= 0b1000000; // add fromFloat(float)
            specializationState = state;
            return ToFP80.fromFloat(floatValue);
        }
        if (value instanceof Double) {
            double doubleValue = (double) value;
            state |= 0b10000000; // add fromDouble(double)
            specializationState = state;
            return ToFP80.fromDouble(doubleValue);
        }
        // Tries the cached serializable entry only while its uncached form (bit 9) is off; once
        // bit 9 is set, every serializable value goes to the uncached block below.
        if ((state & 0b1000000000 /* is-not-active from80BitFloat(Object, SerializableLibrary) */) == 0 /* is-not-active */) {
            while (true) {
                int cacheCount = 0;
                // The volatile read pairs with compareAndSet below; sCopy keeps the observed value
                // so the swap fails if another thread has installed an entry since.
                From80BitFloat0Data s = FROM80BIT_FLOAT0_CACHE_UPDATER.getVolatile(this);
                From80BitFloat0Data sCopy = s;
                if (s != null) {
                    // An existing entry that does not fit this value counts toward the limit of
                    // one. With cacheCount at 1, the test below fails, no second entry is made,
                    // and control moves on to the uncached form.
                    if (!s.serialize.accepts(value) || !s.serialize.isSerializable(value)) {
                        cacheCount++;
                        s = null;
                    }
                }
                if (s == null) {
                    // The limit is one entry. It is reached as soon as any non-matching entry
                    // exists.
                    if (cacheCount < (1)) {
                        SerializableLibrary serialize;
                        // A library node specialized for this receiver is inserted as a child of
                        // this node before isSerializable is asked.
                        serialize = (SerializableLibrary) this.insert((SERIALIZABLE_LIBRARY.create(value)));
                        if (serialize.isSerializable(value)) {
                            s = this.insert(new From80BitFloat0Data());
                            s.serialize = Objects.requireNonNull(s.insert(serialize), NEVER_DEFAULT_EXCEPTION_MESSAGE);
                            // The swap succeeds only if the field still holds sCopy. On failure
                            // the loop starts over with a fresh read, so entries from other
                            // threads are not overwritten.
                            if (!FROM80BIT_FLOAT0_CACHE_UPDATER.compareAndSet(this, sCopy, s)) {
                                // the cache was changed concurrently; retry
                                continue;
                            } else {
                                state |= 0b100000000; // add from80BitFloat(Object, SerializableLibrary)
                                specializationState = state;
                            }
                        }
                    }
                }
                // Reached for a matching entry or a new one. The state is written only when bit 8
                // was not already set, to avoid needless stores to the compilation-final field.
                if (s != null) {
                    int previousState = state;
                    state |= 0b100000000; // add from80BitFloat(Object, SerializableLibrary)
                    if (previousState != state) {
                        specializationState = state;
                    }
                    return ToFP80.from80BitFloat(value, s.serialize);
                }
                break;
            }
        }
        // The uncached serializable form takes over when the single entry is full or was never
        // made. It replaces bit 8 with bit 9 and drops the cached entry, so one path serves every
        // serializable receiver from then on.
        SerializableLibrary serialize = null;
        {
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                serialize = SERIALIZABLE_LIBRARY.getUncached();
                if (serialize.isSerializable(value)) {
                    // The cached entry is cleared before bit 8 is removed, so a fast-path reader
                    // never finds bit 8 set with an entry that no longer belongs.
                    this.from80BitFloat0_cache = null;
                    state &= ~0b100000000; // remove from80BitFloat(Object, SerializableLibrary)
                    state |= 0b1000000000; // add from80BitFloat(Object, SerializableLibrary)
                    specializationState = state;
                    return ToFP80.from80BitFloat(value, serialize);
                }
            } finally {
                encapsulating.set(prev);
            }
        }
        // The cached foreign chain is tried only while bit 11, its uncached form, is off.
        if ((state & 0b100000000000 /* is-not-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) == 0 /* is-not-active */) {
            while (true) {
                int cacheCount = 0;
                FromForeign0Data s = FROM_FOREIGN0_CACHE_UPDATER.getVolatile(this);
                FromForeign0Data sCopy = s;
                // Scans the chain for an entry whose three checks all pass, counting the entries
                // skipped. A value that fits no entry leaves s null and cacheCount equal to the
                // chain length.
                while (s != null) {
                    if (s.foreigns.accepts(value) && s.foreigns.isForeign(value) && s.interop.isNumber(s.foreigns.asForeign(value))) {
                        break;
                    }
                    cacheCount++;
                    s = s.next;
                }
                // Before the limit is tested, the value must be foreign and its foreign view a
                // number. Values failing either test reach the uncached block, which rejects them
                // the same way, and then the exception.
                if (s == null) {
                    LLVMAsForeignLibrary foreigns;
                    foreigns = (LLVMAsForeignLibrary) this.insert((LL_VM_AS_FOREIGN_LIBRARY.create(value)));
                    if (foreigns.isForeign(value)) {
                        InteropLibrary interop;
                        // The interop node is dispatched with a limit of 3, so one entry can
                        // handle up to three receiver kinds of foreign view.
                        interop = (InteropLibrary) this.insert((INTEROP_LIBRARY.createDispatched(3)));
                        if (interop.isNumber(foreigns.asForeign(value))) {
                            // At most five entries: for example, with five non-matching entries
                            // cacheCount is 5, no entry is added, and the value moves on to the
                            // uncached foreign form.
                            if (cacheCount < (5)) {
                                // The new entry points at the old head sCopy and becomes the head,
                                // so the newest entries are checked first in the fast path.
                                s = this.insert(new FromForeign0Data(sCopy));
                                s.foreigns = Objects.requireNonNull(s.insert(foreigns), NEVER_DEFAULT_EXCEPTION_MESSAGE);
                                s.interop = Objects.requireNonNull(s.insert(interop), NEVER_DEFAULT_EXCEPTION_MESSAGE);
                                s.exception = Objects.requireNonNull(BranchProfile.create(), NEVER_DEFAULT_EXCEPTION_MESSAGE);
                                // On a lost race the loop runs again and rescans the chain, which
                                // may now hold an entry for this value.
                                if (!FROM_FOREIGN0_CACHE_UPDATER.compareAndSet(this, sCopy, s)) {
                                    // the cache was changed concurrently; retry
                                    continue;
                                } else {
                                    state |= 0b10000000000; // add fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile)
                                    specializationState = state;
                                }
                            }
                        }
                    }
                }
                if (s != null) {
                    int previousState = state;
                    state |= 0b10000000000; // add fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile)
                    if (previousState != state) {
                        specializationState = state;
                    }
                    return ToFP80.fromForeign(value, s.foreigns, s.interop, s.exception);
                }
                break;
            }
        }
        // The uncached foreign form takes over when the chain is full: it caches one interop node
        // and profile, and the foreign library is fetched uncached on each call.
        LLVMAsForeignLibrary foreigns = null;
        {
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node prev = encapsulating.set(this);
            try {
                foreigns = LL_VM_AS_FOREIGN_LIBRARY.getUncached();
                if (foreigns.isForeign(value)) {
                    InteropLibrary interop;
                    // This interop node is a new dispatched node; the one made in the cached
                    // section above is not reused here.
                    interop = (InteropLibrary) this.insert((INTEROP_LIBRARY.createDispatched(3)));
                    if (interop.isNumber(foreigns.asForeign(value))) {
                        FromForeign1Data s0;
                        s0 = this.insert(new FromForeign1Data());
                        s0.interop = Objects.requireNonNull(s0.insert(interop), NEVER_DEFAULT_EXCEPTION_MESSAGE);
                        s0.exception = Objects.requireNonNull(BranchProfile.create(), NEVER_DEFAULT_EXCEPTION_MESSAGE);
                        // The fence orders the writes to s0's fields before the write that
                        // publishes s0, so a thread that reads fromForeign1_cache sees its interop
                        // and profile set.
                        VarHandle.storeStoreFence();
                        this.fromForeign1_cache = s0;
                        // The chain is dropped and bit 10 is replaced by bit 11, so from then on
                        // every foreign number goes through the single uncached entry.
                        this.fromForeign0_cache = null;
                        state &= ~0b10000000000; // remove fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile)
                        state |= 0b100000000000; // add fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile)
                        specializationState = state;
                        return ToFP80.fromForeign(value, foreigns, interop, s0.exception);
                    }
                }
            } finally {
                encapsulating.set(prev);
            }
        }
        // No routine applies: not a boxed primitive, not serializable, and not a foreign number.
        throw new UnsupportedSpecializationException(this, null, value);
    }

    /**
     * Presets the state for ahead-of-time compilation. The assertion requires the caller to hold
     * the AST lock when the node is adoptable, since the fields are written without compareAndSet.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        // A node prepared once is left as it is, so calling this twice does not build a second
        // cache entry.
        if ((specializationState & 0b1) != 0) /* is-active AOT-prepared */ {
            return;
        }

        // All seven primitive routines are enabled at once, because their fast-path checks need no
        // cache node.
        specializationState |= 0b10; // add fromInt(int)

        specializationState |= 0b100; // add fromChar(char)

        specializationState |= 0b1000; // add fromLong(long)

        specializationState |= 0b10000; // add fromByte(byte)

        specializationState |= 0b100000; // add fromShort(short)

        specializationState |= 0b1000000; // add fromFloat(float)

        specializationState |= 0b10000000; // add fromDouble(double)

        From80BitFloat0Data s;
        // Only the serializable path gets a cache entry here. The foreign bits stay off, so a
        // foreign value reaching AOT-compiled code leads to invalidation and respecialization.
        s = this.insert(new From80BitFloat0Data());
        {
            SerializableLibrary other;
            // A dispatched library with limit 2 is used because no receiver is known ahead of
            // time.
            other = (SerializableLibrary) s.insert(SERIALIZABLE_LIBRARY.createDispatched(2));
            s.serialize = Objects.requireNonNull(other, NEVER_DEFAULT_EXCEPTION_MESSAGE);
        }
        // Publishes the entry only after its library child is set, so readers of
        // from80BitFloat0_cache see a complete entry.
        VarHandle.storeStoreFence();
        this.from80BitFloat0_cache = s;
        // The library node is prepared for AOT as well when it supports that. The assertion checks
        // the recursion depth of this nested preparation.
        if (s.serialize instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(s.serialize, 1);
            ((GenerateAOT.Provider) s.serialize).prepareForAOT(language, root);
        }
        // Bit 0 is set last, after the routine bits and the cache, to mark the state as
        // AOT-prepared for the checks in the execute methods.
        specializationState |= 0b100000000; // add from80BitFloat(Object, SerializableLibrary)
        int state = specializationState;
        state |= 0b1; // mark as AOT-prepared
        specializationState = state;
    }

    /**
     * Undoes prepareForAOT: with bit 0 set, it zeroes the whole state and drops the preset
     * serializable entry; otherwise it changes nothing.
     */
    private void resetAOT() {
        int state = specializationState;
        if ((state & 0b1) == 0 /* is-not-active AOT-prepared */) {
            return;
        }
        // Zeroing the state also clears the preset primitive bits, so executeAndSpecialize
        // rebuilds the state from the values it really sees.
        specializationState = 0;
        from80BitFloat0_cache = null;
    }

    /**
     * Builds the exception behind a boundary; Uncached throws the result when no routine fits.
     */
    @TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode, Object value) {
        return new UnsupportedSpecializationException(thisNode, null, value);
    }

    /**
     * Creates a new cached {@link ToFP80} node.
     */
    @NeverDefault
    public static ToFP80 create() {
        return new ToFP80NodeGen();
    }

    /**
     * Returns the shared uncached instance of {@link ToFP80}.
     */
    @NeverDefault
    public static ToFP80 getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(ToFP80.class)
    @DenyReplace
    private static final class From80BitFloat0Data extends Node implements SpecializationDataNode {

        @Child SerializableLibrary serialize;

        From80BitFloat0Data() {
        }
    }

    /**
     * Entry of the foreign chain: a foreign library bound to one receiver kind, a dispatched
     * interop node, and a profile passed on to fromForeign.
     */
    @GeneratedBy(ToFP80.class)
    @DenyReplace
    private static final class FromForeign0Data extends Node implements SpecializationDataNode {

        /**
         * Link to the older entry. The chain ends with null.
         */
        @Child FromForeign0Data next;
        @Child LLVMAsForeignLibrary foreigns;
        @Child InteropLibrary interop;
        /**
         * The profile is handed to ToFP80.fromForeign for each conversion through this entry.
         */
        @CompilationFinal BranchProfile exception;

        FromForeign0Data(FromForeign0Data next) {
            this.next = next;
        }
    }

    /**
     * Entry for the uncached foreign form; it omits a foreign library because that one is fetched
     * uncached per call.
     */
    @GeneratedBy(ToFP80.class)
    @DenyReplace
    private static final class FromForeign1Data extends Node implements SpecializationDataNode {

        @Child InteropLibrary interop;
        @CompilationFinal BranchProfile exception;

        FromForeign1Data() {
        }
    }

    /**
     * Stateless variant returned by getUncached. It rechecks every routine in the fixed order on
     * each call, fetching uncached libraries for the value, and it cannot be adopted into a tree.
     */
    @GeneratedBy(ToFP80.class)
    @DenyReplace
    private static final class Uncached extends ToFP80 implements UnadoptableNode {

        @Override
        @TruffleBoundary
        public Object executeWithForeignToLLVMType(Object value, LLVMInteropType.Structured type, ForeignToLLVM.ForeignToLLVMType ftlType) {
            if (value instanceof Integer) {
                int intValue = (int) value;
                return ToFP80.fromInt(intValue);
            }
            if (value instanceof Character) {
                char charValue = (char) value;
                return ToFP80.fromChar(charValue);
            }
            if (value instanceof Long) {
                long longValue = (long) value;
                return ToFP80.fromLong(longValue);
            }
            if (value instanceof Byte) {
                byte byteValue = (byte) value;
                return ToFP80.fromByte(byteValue);
            }
            if (value instanceof Short) {
                short shortValue = (short) value;
                return ToFP80.fromShort(shortValue);
            }
            if (value instanceof Float) {
                float floatValue = (float) value;
                return ToFP80.fromFloat(floatValue);
            }
            if (value instanceof Double) {
                double doubleValue = (double) value;
                return ToFP80.fromDouble(doubleValue);
            }
            // The uncached library is looked up for this value twice, once for the test and once
            // for the conversion. Serializable values take precedence over foreign ones, as in the
            // cached node.
            if (SERIALIZABLE_LIBRARY.getUncached(value).isSerializable(value)) {
                return ToFP80.from80BitFloat(value, SERIALIZABLE_LIBRARY.getUncached(value));
            }
            // Foreign numbers use the uncached interop library and the uncached BranchProfile, so
            // no per-node state is kept.
            if (LL_VM_AS_FOREIGN_LIBRARY.getUncached(value).isForeign(value) && INTEROP_LIBRARY.getUncached().isNumber(LL_VM_AS_FOREIGN_LIBRARY.getUncached(value).asForeign(value))) {
                return ToFP80.fromForeign(value, LL_VM_AS_FOREIGN_LIBRARY.getUncached(value), INTEROP_LIBRARY.getUncached(), BranchProfile.getUncached());
            }
            // Thrown when the value is neither a boxed primitive, serializable, nor a foreign
            // number.
            throw newUnsupportedSpecializationException(this, value);
        }

        /**
         * Same order of checks as executeWithForeignToLLVMType; type takes no part in the choice.
         */
        @Override
        @TruffleBoundary
        public Object executeWithType(Object value, LLVMInteropType.Structured type) {
            if (value instanceof Integer) {
                int intValue = (int) value;
                return ToFP80.fromInt(intValue);
            }
            if (value instanceof Character) {
                char charValue = (char) value;
                return ToFP80.fromChar(charValue);
            }
            if (value instanceof Long) {
                long longValue = (long) value;
                return ToFP80.fromLong(longValue);
            }
            if (value instanceof Byte) {
                byte byteValue = (byte) value;
                return ToFP80.fromByte(byteValue);
            }
            if (value instanceof Short) {
                short shortValue = (short) value;
                return ToFP80.fromShort(shortValue);
            }
            if (value instanceof Float) {
                float floatValue = (float) value;
                return ToFP80.fromFloat(floatValue);
            }
            if (value instanceof Double) {
                double doubleValue = (double) value;
                return ToFP80.fromDouble(doubleValue);
            }
            if (SERIALIZABLE_LIBRARY.getUncached(value).isSerializable(value)) {
                return ToFP80.from80BitFloat(value, SERIALIZABLE_LIBRARY.getUncached(value));
            }
            if (LL_VM_AS_FOREIGN_LIBRARY.getUncached(value).isForeign(value) && INTEROP_LIBRARY.getUncached().isNumber(LL_VM_AS_FOREIGN_LIBRARY.getUncached(value).asForeign(value))) {
                return ToFP80.fromForeign(value, LL_VM_AS_FOREIGN_LIBRARY.getUncached(value), INTEROP_LIBRARY.getUncached(), BranchProfile.getUncached());
            }
            throw newUnsupportedSpecializationException(this, value);
        }

        /**
         * Same order of checks as the other two methods of this variant.
         */
        @Override
        @TruffleBoundary
        public Object executeWithTarget(Object value) {
            if (value instanceof Integer) {
                int intValue = (int) value;
                return ToFP80.fromInt(intValue);
            }
            if (value instanceof Character) {
                char charValue = (char) value;
                return ToFP80.fromChar(charValue);
            }
            if (value instanceof Long) {
                long longValue = (long) value;
                return ToFP80.fromLong(longValue);
            }
            if (value instanceof Byte) {
                byte byteValue = (byte) value;
                return ToFP80.fromByte(byteValue);
            }
            if (value instanceof Short) {
                short shortValue = (short) value;
                return ToFP80.fromShort(shortValue);
            }
            if (value instanceof Float) {
                float floatValue = (float) value;
                return ToFP80.fromFloat(floatValue);
            }
            if (value instanceof Double) {
                double doubleValue = (double) value;
                return ToFP80.fromDouble(doubleValue);
            }
            if (SERIALIZABLE_LIBRARY.getUncached(value).isSerializable(value)) {
                return ToFP80.from80BitFloat(value, SERIALIZABLE_LIBRARY.getUncached(value));
            }
            if (LL_VM_AS_FOREIGN_LIBRARY.getUncached(value).isForeign(value) && INTEROP_LIBRARY.getUncached().isNumber(LL_VM_AS_FOREIGN_LIBRARY.getUncached(value).asForeign(value))) {
                return ToFP80.fromForeign(value, LL_VM_AS_FOREIGN_LIBRARY.getUncached(value), INTEROP_LIBRARY.getUncached(), BranchProfile.getUncached());
            }
            throw newUnsupportedSpecializationException(this, value);
        }
    }
}
