/*
 * Converts a value into an LLVM80BitFloat by testing its runtime type in a fixed order: boxed int,
 * char, long, byte, short, float and double go to their own conversion methods, values a
 * SerializableLibrary reports as serializable go to from80BitFloat, and values an
 * LLVMAsForeignLibrary unwraps to something InteropLibrary reports as a number go to fromForeign.
 * The three execute entry points ignore their type arguments and run the same fast path, which
 * only takes branches whose bit is set in stateBits. A miss deoptimizes and calls
 * executeAndSpecialize, which sets the matching bit, builds any library caches and converts the
 * value. Library cases begin with cached libraries and move to uncached libraries when their cache
 * cannot serve a new value. prepareForAOT can switch on the cases ahead of time, and the first
 * interpreted call afterwards clears that state again.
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
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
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

/**
 * Self-specializing node: stateBits records which conversions this instance has seen, so compiled
 * code only contains type checks for those. Bit 0 marks AOT preparation, bits 1 to 7 the boxed
 * primitive cases, bit 8 the cached serializable library, bit 9 the uncached serializable library,
 * bit 10 the chain of cached foreign libraries, and bit 11 the uncached foreign library.
 */
@GeneratedBy(ToFP80.class)
public final class ToFP80NodeGen extends ToFP80 implements GenerateAOT.Provider {

    /**
     * Atomic accessor for from80BitFloat0_cache, so that executeAndSpecialize can install the
     * cache with compareAndSet and retry if another thread got there first.
     */
    static final InlineSupport.ReferenceField<ToFP80NodeGen.From80BitFloat0Data> FROM80BIT_FLOAT0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "from80BitFloat0_cache", ToFP80NodeGen.From80BitFloat0Data.class);
    /**
     * Atomic accessor for fromForeign0_cache, used the same way to push a new entry onto the head
     * of the foreign cache chain.
     */
    static final InlineSupport.ReferenceField<ToFP80NodeGen.FromForeign0Data> FROM_FOREIGN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "fromForeign0_cache", ToFP80NodeGen.FromForeign0Data.class);

    /**
     * One shared stateless instance handed out by getUncached, for callers that run without an
     * adopted node.
     */
    private static final ToFP80NodeGen.Uncached UNCACHED = new ToFP80NodeGen.Uncached();

    /**
     * The three factories below give both the node-specific libraries stored in caches and the
     * uncached libraries used once a cache is given up.
     */
    private static final LibraryFactory<SerializableLibrary> SERIALIZABLE_LIBRARY_ = LibraryFactory.resolve(SerializableLibrary.class);

    private static final LibraryFactory<LLVMAsForeignLibrary> LL_VM_AS_FOREIGN_LIBRARY_ = LibraryFactory.resolve(LLVMAsForeignLibrary.class);

    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);


    /**
     * Bit set of active cases; compiled code treats it as a constant and every change to it
     * happens after transferToInterpreterAndInvalidate, so the compiled code is thrown away and
     * rebuilt.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;

    /**
     * The single serializable library cache, live only while bit 8 is set; it is set to null when
     * the node switches to the uncached serializable case.
     */
    @Child @InlineSupport.UnsafeAccessedField private ToFP80NodeGen.From80BitFloat0Data from80BitFloat0_cache;
    /**
     * Head of a linked list of up to five foreign caches, each bound to the value kind its library
     * accepts; set to null when the uncached foreign case takes over.
     */
    @Child @InlineSupport.UnsafeAccessedField private ToFP80NodeGen.FromForeign0Data fromForeign0_cache;
    /**
     * Holds the interop library and branch profile for the uncached foreign case; its foreign
     * library is looked up fresh on each call.
     */
    @Child private ToFP80NodeGen.FromForeign1Data fromForeign1_cache;

    private ToFP80NodeGen() {
    }

    /**
     * Fast path for conversion; type and ftlType play no part in the result. The checks run in the
     * same order as in executeAndSpecialize, so a value is always handled by the first active case
     * that matches it.
     */
    @Override
    @ExplodeLoop
    public Object executeWithForeignToLLVMType(final Object value, final LLVMInteropType.Structured type,
                    final ForeignToLLVM.ForeignToLLVMType ftlType) {
        int state = stateBits;
        // After prepareForAOT, the first call in the interpreter goes through
        // executeAndSpecialize, which clears the preset state before any real specialization is
        // recorded.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(value);
        }
        // The mask covers bits 1 to 11; with no case active yet, control goes straight to the
        // deoptimize-and-specialize tail.
        if ((state & 0b111111111110) != 0 /* is-active any specialization */) {
            if ((state & 0b10) != 0 /* is-active fromInt(int) */ && value instanceof Integer) {
                int intValue = (int) value;
                return fromInt(intValue);
            } else if ((state & 0b100) != 0 /* is-active fromChar(char) */ && value instanceof Character) {
                char charValue = (char) value;
                return fromChar(charValue);
            } else if ((state & 0b1000) != 0 /* is-active fromLong(long) */ && value instanceof Long) {
                long longValue = (long) value;
                return fromLong(longValue);
            } else if ((state & 0b10000) != 0 /* is-active fromByte(byte) */ && value instanceof Byte) {
                byte byteValue = (byte) value;
                return fromByte(byteValue);
            } else if ((state & 0b100000) != 0 /* is-active fromShort(short) */ && value instanceof Short) {
                short shortValue = (short) value;
                return fromShort(shortValue);
            } else if ((state & 0b1000000) != 0 /* is-active fromFloat(float) */ && value instanceof Float) {
                float floatValue = (float) value;
                return fromFloat(floatValue);
            } else if ((state & 0b10000000) != 0 /* is-active fromDouble(double) */ && value instanceof Double) {
                double doubleValue = (double) value;
                return fromDouble(doubleValue);
            } else if ((state & 0b111100000000) != 0 /* is-active from80BitFloat(Object, SerializableLibrary) || fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                if ((state & 0b100000000) != 0 /* is-active from80BitFloat(Object, SerializableLibrary) */) {
                    ToFP80NodeGen.From80BitFloat0Data s1_ = from80BitFloat0_cache;
                    if (s1_ != null) {
                        // accepts must be checked before using the cached library, because a
                        // cached library is bound to the kind of value it was created for; if it
                        // does not accept the value, the later branches are tried instead.
                        if (s1_.serialize.accepts(value)) {
                            if (s1_.serialize.isSerializable(value)) {
                                return from80BitFloat(value, s1_.serialize);
                            }
                        }
                    }
                }
                // Uncached serializable case: the node is set as the encapsulating node while the
                // uncached library runs, and the previous one is put back in finally, so the
                // library reports this node as its location even if it throws.
                if ((state & 0b1000000000) != 0 /* is-active from80BitFloat(Object, SerializableLibrary) with uncached library */) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        SerializableLibrary serialize__ = SERIALIZABLE_LIBRARY_.getUncached();
                        if (serialize__.isSerializable(value)) {
                            // The conversion itself runs behind a TruffleBoundary, which keeps the
                            // uncached library dispatch out of compiled code.
                            return from80BitFloat1Boundary(state, value);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                if ((state & 0b10000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    ToFP80NodeGen.FromForeign0Data s2_ = fromForeign0_cache;
                    // Walks the foreign cache chain from newest to oldest; the loop is unrolled in
                    // compiled code because the chain has at most five entries and is
                    // compilation-final.
                    while (s2_ != null) {
                        if (s2_.foreigns.accepts(value)) {
                            if (s2_.foreigns.isForeign(value)) {
                                if (s2_.interop.isNumber(s2_.foreigns.asForeign(value))) {
                                    return fromForeign(value, s2_.foreigns, s2_.interop, s2_.exception);
                                }
                            }
                        }
                        s2_ = s2_.next;
                    }
                }
                if ((state & 0b100000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) with uncached library */) {
                    ToFP80NodeGen.FromForeign1Data s3_ = fromForeign1_cache;
                    // The uncached foreign branch needs fromForeign1_cache for its interop library
                    // and profile; if it is still null, control falls through to respecialization.
                    if (s3_ != null) {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            LLVMAsForeignLibrary foreigns__ = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                            if (foreigns__.isForeign(value)) {
                                if (s3_.interop.isNumber(foreigns__.asForeign(value))) {
                                    return fromForeign1Boundary(state, s3_, value);
                                }
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }
        }
        // No active case matched, so compiled code for this node is invalidated before the state
        // changes, and the value is handled in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Boundary for the uncached serializable case; state is passed but unused. It looks up the
     * uncached library again instead of receiving it from the caller.
     */
    @CompilerDirectives.TruffleBoundary
    private Object from80BitFloat1Boundary(int state, Object value) {
        SerializableLibrary serialize__ = SERIALIZABLE_LIBRARY_.getUncached();
        return from80BitFloat(value, serialize__);
    }

    /**
     * Boundary for the uncached foreign case; it fetches the uncached foreign library and uses the
     * interop library and profile stored in s3_.
     */
    @CompilerDirectives.TruffleBoundary
    private Object fromForeign1Boundary(int state, ToFP80NodeGen.FromForeign1Data s3_, Object value) {
        LLVMAsForeignLibrary foreigns__ = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
        return fromForeign(value, foreigns__, s3_.interop, s3_.exception);
    }

    /**
     * Same dispatch as executeWithForeignToLLVMType, with its own boundary helpers; type is not
     * used.
     */
    @Override
    @ExplodeLoop
    public Object executeWithType(final Object value, final LLVMInteropType.Structured type) {
        int state = stateBits;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(value);
        }
        if ((state & 0b111111111110) != 0 /* is-active any specialization */) {
            if ((state & 0b10) != 0 /* is-active fromInt(int) */ && value instanceof Integer) {
                int intValue = (int) value;
                return fromInt(intValue);
            } else if ((state & 0b100) != 0 /* is-active fromChar(char) */ && value instanceof Character) {
                char charValue = (char) value;
                return fromChar(charValue);
            } else if ((state & 0b1000) != 0 /* is-active fromLong(long) */ && value instanceof Long) {
                long longValue = (long) value;
                return fromLong(longValue);
            } else if ((state & 0b10000) != 0 /* is-active fromByte(byte) */ && value instanceof Byte) {
                byte byteValue = (byte) value;
                return fromByte(byteValue);
            } else if ((state & 0b100000) != 0 /* is-active fromShort(short) */ && value instanceof Short) {
                short shortValue = (short) value;
                return fromShort(shortValue);
            } else if ((state & 0b1000000) != 0 /* is-active fromFloat(float) */ && value instanceof Float) {
                float floatValue = (float) value;
                return fromFloat(floatValue);
            } else if ((state & 0b10000000) != 0 /* is-active fromDouble(double) */ && value instanceof Double) {
                double doubleValue = (double) value;
                return fromDouble(doubleValue);
            } else if ((state & 0b111100000000) != 0 /* is-active from80BitFloat(Object, SerializableLibrary) || fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                if ((state & 0b100000000) != 0 /* is-active from80BitFloat(Object, SerializableLibrary) */) {
                    ToFP80NodeGen.From80BitFloat0Data s1_ = from80BitFloat0_cache;
                    if (s1_ != null) {
                        if (s1_.serialize.accepts(value)) {
                            if (s1_.serialize.isSerializable(value)) {
                                return from80BitFloat(value, s1_.serialize);
                            }
                        }
                    }
                }
                if ((state & 0b1000000000) != 0 /* is-active from80BitFloat(Object, SerializableLibrary) with uncached library */) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        SerializableLibrary serialize__ = SERIALIZABLE_LIBRARY_.getUncached();
                        if (serialize__.isSerializable(value)) {
                            return from80BitFloat1Boundary0(state, value);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                if ((state & 0b10000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    ToFP80NodeGen.FromForeign0Data s2_ = fromForeign0_cache;
                    while (s2_ != null) {
                        if (s2_.foreigns.accepts(value)) {
                            if (s2_.foreigns.isForeign(value)) {
                                if (s2_.interop.isNumber(s2_.foreigns.asForeign(value))) {
                                    return fromForeign(value, s2_.foreigns, s2_.interop, s2_.exception);
                                }
                            }
                        }
                        s2_ = s2_.next;
                    }
                }
                if ((state & 0b100000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) with uncached library */) {
                    ToFP80NodeGen.FromForeign1Data s3_ = fromForeign1_cache;
                    if (s3_ != null) {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            LLVMAsForeignLibrary foreigns__ = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                            if (foreigns__.isForeign(value)) {
                                if (s3_.interop.isNumber(foreigns__.asForeign(value))) {
                                    return fromForeign1Boundary1(state, s3_, value);
                                }
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Boundary twin of from80BitFloat1Boundary, used only by executeWithType.
     */
    @CompilerDirectives.TruffleBoundary
    private Object from80BitFloat1Boundary0(int state, Object value) {
        SerializableLibrary serialize__ = SERIALIZABLE_LIBRARY_.getUncached();
        return from80BitFloat(value, serialize__);
    }

    /**
     * Boundary twin of fromForeign1Boundary, used only by executeWithType.
     */
    @CompilerDirectives.TruffleBoundary
    private Object fromForeign1Boundary1(int state, ToFP80NodeGen.FromForeign1Data s3_, Object value) {
        LLVMAsForeignLibrary foreigns__ = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
        return fromForeign(value, foreigns__, s3_.interop, s3_.exception);
    }

    /**
     * Same dispatch again for callers that only have the value.
     */
    @Override
    @ExplodeLoop
    public Object executeWithTarget(final Object value) {
        int state = stateBits;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(value);
        }
        if ((state & 0b111111111110) != 0 /* is-active any specialization */) {
            if ((state & 0b10) != 0 /* is-active fromInt(int) */ && value instanceof Integer) {
                int intValue = (int) value;
                return fromInt(intValue);
            } else if ((state & 0b100) != 0 /* is-active fromChar(char) */ && value instanceof Character) {
                char charValue = (char) value;
                return fromChar(charValue);
            } else if ((state & 0b1000) != 0 /* is-active fromLong(long) */ && value instanceof Long) {
                long longValue = (long) value;
                return fromLong(longValue);
            } else if ((state & 0b10000) != 0 /* is-active fromByte(byte) */ && value instanceof Byte) {
                byte byteValue = (byte) value;
                return fromByte(byteValue);
            } else if ((state & 0b100000) != 0 /* is-active fromShort(short) */ && value instanceof Short) {
                short shortValue = (short) value;
                return fromShort(shortValue);
            } else if ((state & 0b1000000) != 0 /* is-active fromFloat(float) */ && value instanceof Float) {
                float floatValue = (float) value;
                return fromFloat(floatValue);
            } else if ((state & 0b10000000) != 0 /* is-active fromDouble(double) */ && value instanceof Double) {
                double doubleValue = (double) value;
                return fromDouble(doubleValue);
            } else if ((state & 0b111100000000) != 0 /* is-active from80BitFloat(Object, SerializableLibrary) || fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                if ((state & 0b100000000) != 0 /* is-active from80BitFloat(Object, SerializableLibrary) */) {
                    ToFP80NodeGen.From80BitFloat0Data s1_ = from80BitFloat0_cache;
                    if (s1_ != null) {
                        if (s1_.serialize.accepts(value)) {
                            if (s1_.serialize.isSerializable(value)) {
                                return from80BitFloat(value, s1_.serialize);
                            }
                        }
                    }
                }
                if ((state & 0b1000000000) != 0 /* is-active from80BitFloat(Object, SerializableLibrary) with uncached library */) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        SerializableLibrary serialize__ = SERIALIZABLE_LIBRARY_.getUncached();
                        if (serialize__.isSerializable(value)) {
                            return from80BitFloat1Boundary2(state, value);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                if ((state & 0b10000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    ToFP80NodeGen.FromForeign0Data s2_ = fromForeign0_cache;
                    while (s2_ != null) {
                        if (s2_.foreigns.accepts(value)) {
                            if (s2_.foreigns.isForeign(value)) {
                                if (s2_.interop.isNumber(s2_.foreigns.asForeign(value))) {
                                    return fromForeign(value, s2_.foreigns, s2_.interop, s2_.exception);
                                }
                            }
                        }
                        s2_ = s2_.next;
                    }
                }
                if ((state & 0b100000000000) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) with uncached library */) {
                    ToFP80NodeGen.FromForeign1Data s3_ = fromForeign1_cache;
                    if (s3_ != null) {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            LLVMAsForeignLibrary foreigns__ = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                            if (foreigns__.isForeign(value)) {
                                if (s3_.interop.isNumber(foreigns__.asForeign(value))) {
                                    return fromForeign1Boundary3(state, s3_, value);
                                }
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Boundary twin of from80BitFloat1Boundary, used only by executeWithTarget.
     */
    @CompilerDirectives.TruffleBoundary
    private Object from80BitFloat1Boundary2(int state, Object value) {
        SerializableLibrary serialize__ = SERIALIZABLE_LIBRARY_.getUncached();
        return from80BitFloat(value, serialize__);
    }

    /**
     * Boundary twin of fromForeign1Boundary, used only by executeWithTarget.
     */
    @CompilerDirectives.TruffleBoundary
    private Object fromForeign1Boundary3(int state, ToFP80NodeGen.FromForeign1Data s3_, Object value) {
        LLVMAsForeignLibrary foreigns__ = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
        return fromForeign(value, foreigns__, s3_.interop, s3_.exception);
    }

    /**
     * Slow path: finds the first case that fits the value, records it in stateBits and returns the
     * conversion. For example, on a new node with value Integer 7, state is 0, the first test
     * matches, bit 0b10 is set and fromInt(7) is returned; later Integer values then take the fast
     * path without deoptimizing.
     */
    private LLVM80BitFloat executeAndSpecialize(final Object value) {
        int state = stateBits;
        // AOT-preset state was not gathered from real values, so it is discarded first and state
        // is read back, which is now 0.
        if ((state & 0b1) != 0) {
            this.resetAOT_();
            state = stateBits;
        }
        // Boxed primitives are checked before any library so that, for example, a Double never
        // reaches the serializable or foreign cases; a case already active is simply set again.
        if (value instanceof Integer) {
            int intValue = (int) value;
            state |= 0b10 /* add-active fromInt(int) */;
            stateBits = state;
            return fromInt(intValue);
        } else if (value instanceof Character) {
            char charValue = (char) value;
            state |= 0b100 /* add-active fromChar(char) */;
            stateBits = state;
            return fromChar(charValue);
        } else if (value instanceof Long) {
            long longValue = (long) value;
            state |= 0b1000 /* add-active fromLong(long) */;
            stateBits = state;
            return fromLong(longValue);
        } else if (value instanceof Byte) {
            byte byteValue = (byte) value;
            state |= 0b10000 /* add-active fromByte(byte) */;
            stateBits = state;
            return fromByte(byteValue);
        } else if (value instanceof Short) {
            short shortValue = (short) value;
            state |= 0b100000 /* add-active fromShort(short) */;
            stateBits = state;
            return fromShort(shortValue);
        } else if (value instanceof Float) {
            float floatValue = (float) value;
            state |= 0b1000000 /* add-active fromFloat(float) */;
            stateBits = state;
            return fromFloat(floatValue);
        } else if (value instanceof Double) {
            double doubleValue = (double) value;
            state |= 0b10000000 /* add-active fromDouble(double) */;
            stateBits = state;
            return fromDouble(doubleValue);
        } else if ((state & 0b1000000000) == 0) {
            while (true) {
                int exclude = 0;
                // A volatile read of the current cache; s1_original_ is kept so that compareAndSet
                // can detect whether another thread installed a cache in the meantime.
                ToFP80NodeGen.From80BitFloat0Data s1_original_ = FROM80BIT_FLOAT0_CACHE_UPDATER.getVolatile(this);
                ToFP80NodeGen.From80BitFloat0Data s1_ = s1_original_;
                if (s1_ != null) {
                    // An existing cache that rejects the value, or accepts it but finds it not
                    // serializable, sets exclude. This prevents a second cached entry, so a
                    // serializable value of another kind goes to the uncached case below.
                    if (s1_.serialize.accepts(value)) {
                        if (!s1_.serialize.isSerializable(value)) {
                            exclude |= 0b1;
                            s1_ = (null);
                        }
                    } else {
                        exclude |= 0b1;
                        s1_ = (null);
                    }
                }
                // Only with no cache present yet: a library specialized to this value is created
                // and adopted, and the cache is built only if that library reports the value as
                // serializable.
                if (s1_ == null && exclude < 0b1) {
                    SerializableLibrary serialize__ = (this.insert((SERIALIZABLE_LIBRARY_.create((value)))));
                    if (serialize__.isSerializable(value)) {
                        s1_ = (this.insert(new ToFP80NodeGen.From80BitFloat0Data()));
                        // The library must not be null; s1_.insert adopts it as a child of the
                        // cache node before it is stored in the field.
                        Objects.requireNonNull(s1_.insert(serialize__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s1_.serialize = serialize__;
                        // If another thread changed the cache field since the volatile read, the
                        // whole attempt is repeated against the new field value.
                        if (!FROM80BIT_FLOAT0_CACHE_UPDATER.compareAndSet(this, s1_original_, s1_)) {
                            continue;
                        }
                        state |= 0b100000000 /* add-active from80BitFloat(Object, SerializableLibrary) */;
                        stateBits = state;
                    }
                }
                // s1_ is either an existing matching cache or the one just installed; with
                // neither, control leaves the loop and falls to the uncached check.
                if (s1_ != null) {
                    return from80BitFloat(value, s1_.serialize);
                }
                break;
            }
        }
        // Uncached serializable check: if the value is serializable here, the cached case is
        // dropped, bit 8 is swapped for bit 9, and from then on every serializable value uses the
        // uncached library.
        SerializableLibrary serialize = null;
        // Force uncachable version
        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        Node prev_ = encapsulating_.set(this);
        try {
            serialize = SERIALIZABLE_LIBRARY_.getUncached();
            if (serialize.isSerializable(value)) {
                from80BitFloat0_cache = null;
                state &= ~0b100000000 /* remove-active from80BitFloat(Object, SerializableLibrary) */;
                state |= 0b1000000000 /* add-active from80BitFloat(Object, SerializableLibrary) with uncached library */;
                stateBits = state;
                return from80BitFloat(value, serialize);
            }
        } finally {
            encapsulating_.set(prev_);
        }
        // The foreign cache chain is searched or extended only while the uncached foreign case is
        // not active.
        if ((state & 0b100000000000) == 0) {
            while (true) {
                // count2_ counts the entries passed; when the search fails it equals the chain
                // length, which decides whether a new entry is still allowed.
                int count2_ = 0;
                ToFP80NodeGen.FromForeign0Data s2_original_ = FROM_FOREIGN0_CACHE_UPDATER.getVolatile(this);
                ToFP80NodeGen.FromForeign0Data s2_ = s2_original_;
                while (s2_ != null) {
                    if (s2_.foreigns.accepts(value)) {
                        if (s2_.foreigns.isForeign(value)) {
                            if (s2_.interop.isNumber(s2_.foreigns.asForeign(value))) {
                                // A matching entry leaves the search with s2_ non-null, and it is
                                // then used directly below.
                                break;
                            }
                        }
                    }
                    count2_++;
                    s2_ = s2_.next;
                }
                if (s2_ == null) {
                    // With no match, a foreign library specialized to the value is created, and an
                    // interop library with a dispatch limit of 3 is created only if the value is
                    // foreign.
                    LLVMAsForeignLibrary foreigns__ = (this.insert((LL_VM_AS_FOREIGN_LIBRARY_.create((value)))));
                    if (foreigns__.isForeign(value)) {
                        InteropLibrary interop__ = (this.insert((INTEROP_LIBRARY_.createDispatched((3)))));
                        // New entries are added only while fewer than five exist; for example,
                        // with five entries count2_ is 5 and the test fails, so s2_ stays null and
                        // the value goes on to the uncached foreign case.
                        if (interop__.isNumber(foreigns__.asForeign(value)) && count2_ < 5) {
                            // The new entry's next points to the old head, so entries are pushed
                            // onto the front and the fast path tries the newest first.
                            s2_ = (this.insert(new ToFP80NodeGen.FromForeign0Data(s2_original_)));
                            Objects.requireNonNull(s2_.insert(foreigns__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s2_.foreigns = foreigns__;
                            Objects.requireNonNull(s2_.insert(interop__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s2_.interop = interop__;
                            BranchProfile exception__ = (BranchProfile.create());
                            Objects.requireNonNull(exception__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s2_.exception = exception__;
                            // The new head is published only if the head is still the one read at
                            // the start; otherwise the loop rebuilds the entry against the current
                            // chain.
                            if (!FROM_FOREIGN0_CACHE_UPDATER.compareAndSet(this, s2_original_, s2_)) {
                                continue;
                            }
                            state |= 0b10000000000 /* add-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */;
                            stateBits = state;
                        }
                    }
                }
                if (s2_ != null) {
                    return fromForeign(value, s2_.foreigns, s2_.interop, s2_.exception);
                }
                break;
            }
        }

        // Uncached foreign case: it fits any foreign value whose unwrapped form is a number. The
        // interop library and profile are kept in fromForeign1_cache, while the foreign library is
        // the uncached one fetched on each call.
        LLVMAsForeignLibrary foreigns = null;
        // Force uncachable version
        EncapsulatingNodeReference encapsulating_1 = EncapsulatingNodeReference.getCurrent();
        Node prev_1 = encapsulating_1.set(this);
        try {
            foreigns = LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
            if (foreigns.isForeign(value)) {
                InteropLibrary interop = (this.insert((INTEROP_LIBRARY_.createDispatched((3)))));
                if (interop.isNumber(foreigns.asForeign(value))) {
                    ToFP80NodeGen.FromForeign1Data s3_ = (this.insert(new ToFP80NodeGen.FromForeign1Data()));
                    Objects.requireNonNull(s3_.insert(interop), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s3_.interop = interop;
                    BranchProfile exception__ = (BranchProfile.create());
                    Objects.requireNonNull(exception__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s3_.exception = exception__;
                    // The fence orders the writes that fill s3_ before the write that publishes
                    // it, so a thread reading fromForeign1_cache sees its interop and exception
                    // fields already set.
                    VarHandle.storeStoreFence();
                    this.fromForeign1_cache = s3_;
                    // The cached chain is dropped and bit 10 is swapped for bit 11, so the fast
                    // path never walks the chain again.
                    fromForeign0_cache = null;
                    state &= ~0b10000000000 /* remove-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */;
                    state |= 0b100000000000 /* add-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) with uncached library */;
                    stateBits = state;
                    return fromForeign(value, foreigns, interop, exception__);
                }
            }
        } finally {
            encapsulating_1.set(prev_1);
        }

        // No case fits, for example a value that is neither a boxed primitive, serializable nor a
        // foreign number, so an UnsupportedSpecializationException names this node and the value.
        throw new UnsupportedSpecializationException(this, null, value);
    }

    /**
     * Switches cases on before any value is seen, so AOT-compiled code contains their checks. It
     * must run under the AST lock when the node is adoptable, and a second call returns at once
     * because bit 0 is already set.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((stateBits & 0b1) != 0) {
            return;
        }
        stateBits |= 0b10; /* add-active fromInt(int) */
        stateBits |= 0b100; /* add-active fromChar(char) */
        stateBits |= 0b1000; /* add-active fromLong(long) */
        stateBits |= 0b10000; /* add-active fromByte(byte) */
        stateBits |= 0b100000; /* add-active fromShort(short) */
        stateBits |= 0b1000000; /* add-active fromFloat(float) */
        stateBits |= 0b10000000; /* add-active fromDouble(double) */
        // Only the cached serializable case is prepared, with a dispatched library limited to 2;
        // the foreign cases stay inactive until executeAndSpecialize sees a value.
        ToFP80NodeGen.From80BitFloat0Data s1_ = (this.insert(new ToFP80NodeGen.From80BitFloat0Data()));
        SerializableLibrary serialize__ = s1_.insert(SERIALIZABLE_LIBRARY_.createDispatched((2)));
        Objects.requireNonNull(serialize__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        s1_.serialize = serialize__;
        // The fence makes the filled cache visible before the field that publishes it.
        VarHandle.storeStoreFence();
        from80BitFloat0_cache = s1_;
        // The library gets its own AOT preparation when it supports it; the assertion checks the
        // recursion depth of that step.
        if (s1_.serialize instanceof GenerateAOT.Provider) {
            assert (NodeUtil.assertRecursion(s1_.serialize, 1));
            ((GenerateAOT.Provider) s1_.serialize).prepareForAOT(language, root);
        }
        stateBits |= 0b100000000; /* add-active from80BitFloat(Object, SerializableLibrary) */
        int state = stateBits;
        // Bit 0 is set last and marks the state as preset, which sends the next interpreted call
        // through resetAOT_.
        state |= 0b1;
        stateBits = state;
    }

    /**
     * Clears the AOT preset: all state bits, including the primitive cases, go to 0, and the
     * serializable cache is dropped so executeAndSpecialize can build one from a real value. If
     * bit 0 is not set, nothing is changed.
     */
    private void resetAOT_() {
        int state = stateBits;
        if ((state & 0b1) == 0) {
            return;
        }
        stateBits = 0;
        from80BitFloat0_cache = null;
    }

    /**
     * Built behind a boundary so that constructing the exception in the uncached paths stays out
     * of compiled code.
     */
    @CompilerDirectives.TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object value) {
        return new UnsupportedSpecializationException(node, null, value);
    }

    /**
     * Each call gives a new node with no active cases; its first execution specializes it.
     */
    @NeverDefault
    public static ToFP80 create() {
        return new ToFP80NodeGen();
    }

    /**
     * Always returns the same shared Uncached instance.
     */
    @NeverDefault
    public static ToFP80 getUncached() {
        return ToFP80NodeGen.UNCACHED;
    }

    /**
     * Holds the one cached serializable library as an adopted child. It stays fixed once installed
     * and is only replaced by null.
     */
    @GeneratedBy(ToFP80.class)
    @DenyReplace
    private static final class From80BitFloat0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child SerializableLibrary serialize;

        From80BitFloat0Data() {
        }
    }

    /**
     * One entry in the foreign cache chain: a foreign library bound to one kind of value, the
     * interop library used on its unwrapped form, and the profile passed to fromForeign.
     */
    @GeneratedBy(ToFP80.class)
    @DenyReplace
    private static final class FromForeign0Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child ToFP80NodeGen.FromForeign0Data next;
        @Child LLVMAsForeignLibrary foreigns;
        @Child InteropLibrary interop;
        /**
         * Compilation-final because the profile object never changes once it is set during
         * specialization.
         */
        @CompilerDirectives.CompilationFinal BranchProfile exception;

        FromForeign0Data(ToFP80NodeGen.FromForeign0Data next) {
            this.next = next;
        }
    }

    /**
     * State for the uncached foreign case; it keeps only the parts that do not depend on the
     * value.
     */
    @GeneratedBy(ToFP80.class)
    @DenyReplace
    private static final class FromForeign1Data extends Node implements DSLSupport.SpecializationDataNode {

        @Child InteropLibrary interop;
        @CompilerDirectives.CompilationFinal BranchProfile exception;

        FromForeign1Data() {
        }
    }

    /**
     * Stateless form used where no node can be adopted. Each entry point runs every check in the
     * same order as the specialized node on each call, with libraries looked up for the value and
     * an uncached branch profile.
     */
    @GeneratedBy(ToFP80.class)
    @DenyReplace
    private static final class Uncached extends ToFP80 implements UnadoptableNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeWithForeignToLLVMType(final Object value, final LLVMInteropType.Structured type,
                        final ForeignToLLVM.ForeignToLLVMType ftlType) {
            if (value instanceof Integer) {
                int fromIntValue = (int) value;
                return fromInt(fromIntValue);
            } else if (value instanceof Character) {
                char fromCharValue = (char) value;
                return fromChar(fromCharValue);
            } else if (value instanceof Long) {
                long fromLongValue = (long) value;
                return fromLong(fromLongValue);
            } else if (value instanceof Byte) {
                byte fromByteValue = (byte) value;
                return fromByte(fromByteValue);
            } else if (value instanceof Short) {
                short fromShortValue = (short) value;
                return fromShort(fromShortValue);
            } else if (value instanceof Float) {
                float fromFloatValue = (float) value;
                return fromFloat(fromFloatValue);
            } else if (value instanceof Double) {
                double fromDoubleValue = (double) value;
                return fromDouble(fromDoubleValue);
            } else if (ToFP80NodeGen.SERIALIZABLE_LIBRARY_.getUncached(value).isSerializable(value)) {
                return from80BitFloat(value, ToFP80NodeGen.SERIALIZABLE_LIBRARY_.getUncached(value));
            } else if ((ToFP80NodeGen.LL_VM_AS_FOREIGN_LIBRARY_.getUncached(value).isForeign(value) && ToFP80NodeGen.INTEROP_LIBRARY_.getUncached().isNumber(ToFP80NodeGen.LL_VM_AS_FOREIGN_LIBRARY_.getUncached(value).asForeign(value)))) {
                return fromForeign(value, ToFP80NodeGen.LL_VM_AS_FOREIGN_LIBRARY_.getUncached(value), ToFP80NodeGen.INTEROP_LIBRARY_.getUncached(), BranchProfile.getUncached());
            }
            // Anything that falls through every check is rejected with the same exception as in
            // the specialized node.
            throw newUnsupportedSpecializationException(this, value);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeWithType(final Object value, final LLVMInteropType.Structured type) {
            if (value instanceof Integer) {
                int fromIntValue = (int) value;
                return fromInt(fromIntValue);
            } else if (value instanceof Character) {
                char fromCharValue = (char) value;
                return fromChar(fromCharValue);
            } else if (value instanceof Long) {
                long fromLongValue = (long) value;
                return fromLong(fromLongValue);
            } else if (value instanceof Byte) {
                byte fromByteValue = (byte) value;
                return fromByte(fromByteValue);
            } else if (value instanceof Short) {
                short fromShortValue = (short) value;
                return fromShort(fromShortValue);
            } else if (value instanceof Float) {
                float fromFloatValue = (float) value;
                return fromFloat(fromFloatValue);
            } else if (value instanceof Double) {
                double fromDoubleValue = (double) value;
                return fromDouble(fromDoubleValue);
            } else if (ToFP80NodeGen.SERIALIZABLE_LIBRARY_.getUncached(value).isSerializable(value)) {
                return from80BitFloat(value, ToFP80NodeGen.SERIALIZABLE_LIBRARY_.getUncached(value));
            } else if ((ToFP80NodeGen.LL_VM_AS_FOREIGN_LIBRARY_.getUncached(value).isForeign(value) && ToFP80NodeGen.INTEROP_LIBRARY_.getUncached().isNumber(ToFP80NodeGen.LL_VM_AS_FOREIGN_LIBRARY_.getUncached(value).asForeign(value)))) {
                return fromForeign(value, ToFP80NodeGen.LL_VM_AS_FOREIGN_LIBRARY_.getUncached(value), ToFP80NodeGen.INTEROP_LIBRARY_.getUncached(), BranchProfile.getUncached());
            }
            throw newUnsupportedSpecializationException(this, value);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeWithTarget(final Object value) {
            if (value instanceof Integer) {
                int fromIntValue = (int) value;
                return fromInt(fromIntValue);
            } else if (value instanceof Character) {
                char fromCharValue = (char) value;
                return fromChar(fromCharValue);
            } else if (value instanceof Long) {
                long fromLongValue = (long) value;
                return fromLong(fromLongValue);
            } else if (value instanceof Byte) {
                byte fromByteValue = (byte) value;
                return fromByte(fromByteValue);
            } else if (value instanceof Short) {
                short fromShortValue = (short) value;
                return fromShort(fromShortValue);
            } else if (value instanceof Float) {
                float fromFloatValue = (float) value;
                return fromFloat(fromFloatValue);
            } else if (value instanceof Double) {
                double fromDoubleValue = (double) value;
                return fromDouble(fromDoubleValue);
            } else if (ToFP80NodeGen.SERIALIZABLE_LIBRARY_.getUncached(value).isSerializable(value)) {
                return from80BitFloat(value, ToFP80NodeGen.SERIALIZABLE_LIBRARY_.getUncached(value));
            } else if ((ToFP80NodeGen.LL_VM_AS_FOREIGN_LIBRARY_.getUncached(value).isForeign(value) && ToFP80NodeGen.INTEROP_LIBRARY_.getUncached().isNumber(ToFP80NodeGen.LL_VM_AS_FOREIGN_LIBRARY_.getUncached(value).asForeign(value)))) {
                return fromForeign(value, ToFP80NodeGen.LL_VM_AS_FOREIGN_LIBRARY_.getUncached(value), ToFP80NodeGen.INTEROP_LIBRARY_.getUncached(), BranchProfile.getUncached());
            }
            throw newUnsupportedSpecializationException(this, value);
        }
    }
}
