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
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Instances come only from create(). The private constructor leaves state_0_ at zero, so the first
 * call to any execute method finds no active case and goes through executeAndSpecialize.
 */
@GeneratedBy(ToDouble.class)
public final class ToDoubleNodeGen extends ToDouble implements GenerateAOT.Provider {

    /**
     * Gives executeAndSpecialize volatile reads and compare-and-set on the head of the foreign
     * list. Two threads that specialize at the same time therefore cannot silently overwrite each
     * other's new entry.
     */
    static final InlineSupport.ReferenceField<FromForeign0Data> FROM_FOREIGN0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "fromForeign0_cache", FromForeign0Data.class);

    /**
     * Shared instance returned by getUncached. It holds no fields, so one instance serves every
     * caller.
     */
    private static final ToDoubleNodeGen.Uncached UNCACHED = new ToDoubleNodeGen.Uncached();

    /**
     * Resolved once per class. executeAndSpecialize uses it to build receiver-bound libraries, and
     * the generic foreign paths use it to fetch uncached ones.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> LL_VM_AS_FOREIGN_LIBRARY_ = LibraryFactory.resolve(LLVMAsForeignLibrary.class);

    /**
     * Used to build dispatched InteropLibrary instances with a limit of 3, and an uncached one in
     * Uncached.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Bit layout: 0x1 means AOT-prepared. Bits 0x2 through 0x100 are the eight boxed primitive
     * cases, 0x200 is String, 0x400 is the cached foreign list and 0x800 is the generic foreign
     * entry. Bits 0x400 and 0x800 are never set together, because setting 0x800 clears 0x400.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;
    /**
     * Profile passed to fromString. It stays null until the String case is first specialized or
     * prepared for AOT. The fast paths check it for null before using it.
     */
    @CompilerDirectives.CompilationFinal private BranchProfile fromString_exception_;
    /**
     * Head of a linked list of at most five FromForeign0Data entries. New entries are pushed at
     * the front. It is set to null when the generic foreign entry is installed.
     */
    @Child @InlineSupport.UnsafeAccessedField private FromForeign0Data fromForeign0_cache;
    /**
     * Non-null once the generic foreign case (bit 0x800) is active. It is then read on every
     * foreign value that reaches the fast path.
     */
    @Child private FromForeign1Data fromForeign1_cache;

    private ToDoubleNodeGen() {
    }

    /**
     * Only value decides the result; type and ftlType are not read here. The first active case
     * whose check passes returns. Anything else ends in executeAndSpecialize, which can widen the
     * state or throw.
     */
    @Override
    @ExplodeLoop
    public Object executeWithForeignToLLVMType(Object value, LLVMInteropType.Structured type, ForeignToLLVM.ForeignToLLVMType ftlType) {
        int state_0 = state_0_;
        // While the AOT bit is set, interpreted calls skip the fast path. executeAndSpecialize
        // clears the prepared state first, so the interpreter relearns cases from real values.
        // Compiled code keeps using the prepared bits until then.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(value);
        }
        // 0xffe covers every case bit except AOT. Zero means no case has been learned yet, and the
        // call drops straight to respecialization.
        if ((state_0 & 0xffe) != 0 /* is-active fromInt(int), fromChar(char), fromLong(long), fromByte(byte), fromShort(short), fromFloat(float), fromDouble(double), fromBoolean(boolean), fromString(String, BranchProfile), fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
            if ((state_0 & 0x2) != 0 /* is-active fromInt(int) */ && value instanceof Integer) {
                int valueCast_ = (int) value;
                return fromInt(valueCast_);
            }
            if ((state_0 & 0x4) != 0 /* is-active fromChar(char) */ && value instanceof Character) {
                char valueCast_1 = (char) value;
                return fromChar(valueCast_1);
            }
            if ((state_0 & 0x8) != 0 /* is-active fromLong(long) */ && value instanceof Long) {
                long valueCast_2 = (long) value;
                return fromLong(valueCast_2);
            }
            if ((state_0 & 0x10) != 0 /* is-active fromByte(byte) */ && value instanceof Byte) {
                byte valueCast_3 = (byte) value;
                return fromByte(valueCast_3);
            }
            if ((state_0 & 0x20) != 0 /* is-active fromShort(short) */ && value instanceof Short) {
                short valueCast_4 = (short) value;
                return fromShort(valueCast_4);
            }
            if ((state_0 & 0x40) != 0 /* is-active fromFloat(float) */ && value instanceof Float) {
                float valueCast_5 = (float) value;
                return fromFloat(valueCast_5);
            }
            if ((state_0 & 0x80) != 0 /* is-active fromDouble(double) */ && value instanceof Double) {
                double valueCast_6 = (double) value;
                return fromDouble(valueCast_6);
            }
            if ((state_0 & 0x100) != 0 /* is-active fromBoolean(boolean) */ && value instanceof Boolean) {
                boolean valueCast_7 = (boolean) value;
                return fromBoolean(valueCast_7);
            }
            // The String case also needs its profile. If the bit is visible but the field is still
            // null, the call falls through to respecialization rather than pass a null profile.
            if ((state_0 & 0x200) != 0 /* is-active fromString(String, BranchProfile) */ && value instanceof String) {
                String valueCast_8 = (String) value;
                BranchProfile exception__ = this.fromString_exception_;
                if (exception__ != null) {
                    return fromString(valueCast_8, exception__);
                }
            }
            if ((state_0 & 0xc00) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile), fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                if ((state_0 & 0x400) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    // The list never holds more than five entries, which lets ExplodeLoop unroll
                    // it. An entry matches only when its library accepts the value, sees it as
                    // foreign and the foreign view is an interop number.
                    for (FromForeign0Data s1_ = this.fromForeign0_cache; s1_ != null; s1_ = s1_.next_) {
                        if (s1_.foreigns_.accepts(value) && s1_.foreigns_.isForeign(value) && s1_.interop_.isNumber(s1_.foreigns_.asForeign(value))) {
                            return fromForeign(value, s1_.foreigns_, s1_.interop_, s1_.exception_);
                        }
                    }
                }
                if ((state_0 & 0x800) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    // The generic entry stores no foreign library. The library is fetched uncached
                    // for each value, so one entry serves any foreign receiver.
                    FromForeign1Data s2_ = this.fromForeign1_cache;
                    if (s2_ != null) {
                        {
                            // Makes this node the current encapsulating node while uncached
                            // library calls run. The finally block restores the previous node even
                            // if a call throws.
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                LLVMAsForeignLibrary foreigns__ = ToDoubleNodeGen.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                                if (foreigns__.isForeign(value) && (s2_.interop_.isNumber(foreigns__.asForeign(value)))) {
                                    // The conversion runs behind a TruffleBoundary, so the
                                    // uncached library work is not inlined into compiled code.
                                    return fromForeignBoundary0(state_0, s2_, value);
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                    }
                }
            }
        }
        // No active case fits. Compiled code is invalidated because state_0_ is about to change,
        // and the value is then specialized in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    @CompilerDirectives.TruffleBoundary
    private Object fromForeignBoundary0(int state, FromForeign1Data s2, Object value) {
        LLVMAsForeignLibrary foreigns__ = ToDoubleNodeGen.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
        return fromForeign(value, foreigns__, s2.interop_, s2.exception_);
    }

    @Override
    @ExplodeLoop
    public Object executeWithType(Object value, LLVMInteropType.Structured type) {
        int state_0 = state_0_;
        if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(value);
        }
        if ((state_0 & 0xffe) != 0 /* is-active fromInt(int), fromChar(char), fromLong(long), fromByte(byte), fromShort(short), fromFloat(float), fromDouble(double), fromBoolean(boolean), fromString(String, BranchProfile), fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
            if ((state_0 & 0x2) != 0 /* is-active fromInt(int) */ && value instanceof Integer) {
                int valueCast_ = (int) value;
                return fromInt(valueCast_);
            }
            if ((state_0 & 0x4) != 0 /* is-active fromChar(char) */ && value instanceof Character) {
                char valueCast_1 = (char) value;
                return fromChar(valueCast_1);
            }
            if ((state_0 & 0x8) != 0 /* is-active fromLong(long) */ && value instanceof Long) {
                long valueCast_2 = (long) value;
                return fromLong(valueCast_2);
            }
            if ((state_0 & 0x10) != 0 /* is-active fromByte(byte) */ && value instanceof Byte) {
                byte valueCast_3 = (byte) value;
                return fromByte(valueCast_3);
            }
            if ((state_0 & 0x20) != 0 /* is-active fromShort(short) */ && value instanceof Short) {
                short valueCast_4 = (short) value;
                return fromShort(valueCast_4);
            }
            if ((state_0 & 0x40) != 0 /* is-active fromFloat(float) */ && value instanceof Float) {
                float valueCast_5 = (float) value;
                return fromFloat(valueCast_5);
            }
            if ((state_0 & 0x80) != 0 /* is-active fromDouble(double) */ && value instanceof Double) {
                double valueCast_6 = (double) value;
                return fromDouble(valueCast_6);
            }
            if ((state_0 & 0x100) != 0 /* is-active fromBoolean(boolean) */ && value instanceof Boolean) {
                boolean valueCast_7 = (boolean) value;
                return fromBoolean(valueCast_7);
            }
            if ((state_0 & 0x200) != 0 /* is-active fromString(String, BranchProfile) */ && value instanceof String) {
                String valueCast_8 = (String) value;
                BranchProfile exception__ = this.fromString_exception_;
                if (exception__ != null) {
                    return fromString(valueCast_8, exception__);
                }
            }
            if ((state_0 & 0xc00) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile), fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                if ((state_0 & 0x400) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    // Walks the same shared list as the other execute methods. An entry added
                    // through any of them serves all three.
                    for (FromForeign0Data s1_ = this.fromForeign0_cache; s1_ != null; s1_ = s1_.next_) {
                        if (s1_.foreigns_.accepts(value) && s1_.foreigns_.isForeign(value) && s1_.interop_.isNumber(s1_.foreigns_.asForeign(value))) {
                            return fromForeign(value, s1_.foreigns_, s1_.interop_, s1_.exception_);
                        }
                    }
                }
                if ((state_0 & 0x800) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    FromForeign1Data s2_ = this.fromForeign1_cache;
                    if (s2_ != null) {
                        {
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                LLVMAsForeignLibrary foreigns__ = ToDoubleNodeGen.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                                if (foreigns__.isForeign(value) && (s2_.interop_.isNumber(foreigns__.asForeign(value)))) {
                                    return fromForeignBoundary1(state_0, s2_, value);
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                    }
                }
            }
        }
        // Reached when the value matches no active case, including a foreign value that is not a
        // number.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    @CompilerDirectives.TruffleBoundary
    private Object fromForeignBoundary1(int state, FromForeign1Data s2, Object value) {
        LLVMAsForeignLibrary foreigns__ = ToDoubleNodeGen.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
        return fromForeign(value, foreigns__, s2.interop_, s2.exception_);
    }

    @Override
    @ExplodeLoop
    public Object executeWithTarget(Object value) {
        int state_0 = state_0_;
        if (CompilerDirectives.inInterpreter() && (state_0 & 0x1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(value);
        }
        if ((state_0 & 0xffe) != 0 /* is-active fromInt(int), fromChar(char), fromLong(long), fromByte(byte), fromShort(short), fromFloat(float), fromDouble(double), fromBoolean(boolean), fromString(String, BranchProfile), fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
            if ((state_0 & 0x2) != 0 /* is-active fromInt(int) */ && value instanceof Integer) {
                int valueCast_ = (int) value;
                return fromInt(valueCast_);
            }
            if ((state_0 & 0x4) != 0 /* is-active fromChar(char) */ && value instanceof Character) {
                char valueCast_1 = (char) value;
                return fromChar(valueCast_1);
            }
            if ((state_0 & 0x8) != 0 /* is-active fromLong(long) */ && value instanceof Long) {
                long valueCast_2 = (long) value;
                return fromLong(valueCast_2);
            }
            if ((state_0 & 0x10) != 0 /* is-active fromByte(byte) */ && value instanceof Byte) {
                byte valueCast_3 = (byte) value;
                return fromByte(valueCast_3);
            }
            if ((state_0 & 0x20) != 0 /* is-active fromShort(short) */ && value instanceof Short) {
                short valueCast_4 = (short) value;
                return fromShort(valueCast_4);
            }
            if ((state_0 & 0x40) != 0 /* is-active fromFloat(float) */ && value instanceof Float) {
                float valueCast_5 = (float) value;
                return fromFloat(valueCast_5);
            }
            if ((state_0 & 0x80) != 0 /* is-active fromDouble(double) */ && value instanceof Double) {
                double valueCast_6 = (double) value;
                return fromDouble(valueCast_6);
            }
            if ((state_0 & 0x100) != 0 /* is-active fromBoolean(boolean) */ && value instanceof Boolean) {
                boolean valueCast_7 = (boolean) value;
                return fromBoolean(valueCast_7);
            }
            if ((state_0 & 0x200) != 0 /* is-active fromString(String, BranchProfile) */ && value instanceof String) {
                String valueCast_8 = (String) value;
                BranchProfile exception__ = this.fromString_exception_;
                if (exception__ != null) {
                    return fromString(valueCast_8, exception__);
                }
            }
            if ((state_0 & 0xc00) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile), fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                if ((state_0 & 0x400) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    for (FromForeign0Data s1_ = this.fromForeign0_cache; s1_ != null; s1_ = s1_.next_) {
                        if (s1_.foreigns_.accepts(value) && s1_.foreigns_.isForeign(value) && s1_.interop_.isNumber(s1_.foreigns_.asForeign(value))) {
                            return fromForeign(value, s1_.foreigns_, s1_.interop_, s1_.exception_);
                        }
                    }
                }
                if ((state_0 & 0x800) != 0 /* is-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
                    FromForeign1Data s2_ = this.fromForeign1_cache;
                    if (s2_ != null) {
                        {
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                LLVMAsForeignLibrary foreigns__ = ToDoubleNodeGen.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                                if (foreigns__.isForeign(value) && (s2_.interop_.isNumber(foreigns__.asForeign(value)))) {
                                    // Runs the generic foreign conversion through this method's
                                    // own boundary method.
                                    return fromForeignBoundary2(state_0, s2_, value);
                                }
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    @CompilerDirectives.TruffleBoundary
    private Object fromForeignBoundary2(int state, FromForeign1Data s2, Object value) {
        LLVMAsForeignLibrary foreigns__ = ToDoubleNodeGen.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
        return fromForeign(value, foreigns__, s2.interop_, s2.exception_);
    }

    /**
     * Picks the case for value, sets its bit, publishes any caches it needs, then converts. The
     * double it returns is boxed when an execute method returns it as Object. Bits only
     * accumulate, except for the AOT reset and the swap of 0x400 for 0x800.
     */
    private double executeAndSpecialize(Object value) {
        int state_0 = state_0_;
        // A prepared node must drop its AOT state before learning real cases. state_0 is re-read
        // because resetAOT_ clears state_0_.
        if ((state_0 & 0x1) != 0 /* is-active AOT */) {
            this.resetAOT_();
            state_0 = state_0_;
        }
        // Example: on a fresh node an Integer 7 sets state to 0x2 and returns fromInt(7). The next
        // Integer then matches in the fast path without coming here.
        if (value instanceof Integer) {
            int valueCast_ = (int) value;
            state_0 = state_0 | 0x2; /* add-active fromInt(int) */
            this.state_0_ = state_0;
            return fromInt(valueCast_);
        } else if (value instanceof Character) {
            char valueCast_1 = (char) value;
            state_0 = state_0 | 0x4; /* add-active fromChar(char) */
            this.state_0_ = state_0;
            return fromChar(valueCast_1);
        } else if (value instanceof Long) {
            long valueCast_2 = (long) value;
            state_0 = state_0 | 0x8; /* add-active fromLong(long) */
            this.state_0_ = state_0;
            return fromLong(valueCast_2);
        } else if (value instanceof Byte) {
            byte valueCast_3 = (byte) value;
            state_0 = state_0 | 0x10; /* add-active fromByte(byte) */
            this.state_0_ = state_0;
            return fromByte(valueCast_3);
        } else if (value instanceof Short) {
            short valueCast_4 = (short) value;
            state_0 = state_0 | 0x20; /* add-active fromShort(short) */
            this.state_0_ = state_0;
            return fromShort(valueCast_4);
        } else if (value instanceof Float) {
            float valueCast_5 = (float) value;
            state_0 = state_0 | 0x40; /* add-active fromFloat(float) */
            this.state_0_ = state_0;
            return fromFloat(valueCast_5);
        } else if (value instanceof Double) {
            double valueCast_6 = (double) value;
            state_0 = state_0 | 0x80; /* add-active fromDouble(double) */
            this.state_0_ = state_0;
            return fromDouble(valueCast_6);
        } else if (value instanceof Boolean) {
            boolean valueCast_7 = (boolean) value;
            state_0 = state_0 | 0x100; /* add-active fromBoolean(boolean) */
            this.state_0_ = state_0;
            return fromBoolean(valueCast_7);
        } else if (value instanceof String) {
            String valueCast_8 = (String) value;
            BranchProfile exception__;
            // A new profile is made on each String specialization. That happens only while the
            // fast path cannot use the existing one.
            exception__ = (BranchProfile.create());
            Objects.requireNonNull(exception__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // Orders the profile's own initialization before its reference is stored. A thread
            // that reads the field then never sees a half-built profile.
            VarHandle.storeStoreFence();
            this.fromString_exception_ = exception__;
            state_0 = state_0 | 0x200; /* add-active fromString(String, BranchProfile) */
            this.state_0_ = state_0;
            return fromString(valueCast_8, exception__);
        } else if ((state_0 & 0x800) == 0 /* only-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */) {
            // Repeats only when the compare-and-set below loses a race; each pass re-reads the
            // head and walks the list again.
            while (true) {
                int count25_ = 0;
                FromForeign0Data fromForeign0_cache = FROM_FOREIGN0_CACHE_UPDATER.getVolatile(this);
                FromForeign0Data fromForeign0__original = fromForeign0_cache;
                // Looks for an entry whose guards hold for this value. count25_ ends as the number
                // of entries skipped, which equals the list length when none matches.
                while (fromForeign0_cache != null && !(fromForeign0_cache.foreigns_.accepts(value) && fromForeign0_cache.foreigns_.isForeign(value) && fromForeign0_cache.interop_.isNumber(fromForeign0_cache.foreigns_.asForeign(value)))) {
                    fromForeign0_cache = fromForeign0_cache.next_;
                    count25_++;
                }
                if (fromForeign0_cache == null) {
                    // The library is specialized to this receiver, and insert adopts it as a child
                    // of this node before its guards are checked.
                    LLVMAsForeignLibrary foreigns__ = insert(ToDoubleNodeGen.LL_VM_AS_FOREIGN_LIBRARY_.create(value));
                    if (foreigns__.isForeign(value)) {
                        InteropLibrary interop__ = insert(ToDoubleNodeGen.INTEROP_LIBRARY_.createDispatched(3));
                        // Caps the list at five. Example: with five entries and no match, count25_
                        // is 5, no entry is added, the cache variable stays null and the loop
                        // breaks to the generic path.
                        if (interop__.isNumber(foreigns__.asForeign(value)) && (count25_ < (5))) {
                            // The new entry links to the head read at the start of this pass, so
                            // it becomes the new head in front of the older entries.
                            fromForeign0_cache = insert(new FromForeign0Data(fromForeign0__original));
                            fromForeign0_cache.foreigns_ = Objects.requireNonNull(fromForeign0_cache.insert((foreigns__)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            fromForeign0_cache.interop_ = Objects.requireNonNull(fromForeign0_cache.insert((interop__)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            fromForeign0_cache.exception_ = Objects.requireNonNull(BranchProfile.create(), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // Fails if another thread changed the head since it was read. The
                            // retry may then find that thread's entry instead of adding a
                            // duplicate.
                            if (!FROM_FOREIGN0_CACHE_UPDATER.compareAndSet(this, fromForeign0__original, fromForeign0_cache)) {
                                continue;
                            }
                            // The bit is set only after the entry is visible in the list, so the
                            // fast path never sees 0x400 with an empty list.
                            state_0 = state_0 | 0x400; /* add-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */
                            this.state_0_ = state_0;
                        }
                    }
                }
                // Null here means the value was not a foreign number or the list was full. The
                // conversion is then left to the generic block.
                if (fromForeign0_cache != null) {
                    return fromForeign(value, fromForeign0_cache.foreigns_, fromForeign0_cache.interop_, fromForeign0_cache.exception_);
                } else {
                    break;
                }
            }
        }
        // Reached when the generic case was already active, the list was full, or the value is no
        // foreign number at all.
        LLVMAsForeignLibrary foreigns__ = null;
        {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                foreigns__ = ToDoubleNodeGen.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                if (foreigns__.isForeign(value)) {
                    // A dispatched library is not bound to one receiver, so this single instance
                    // can serve every later foreign value.
                    InteropLibrary interop__ = insert(ToDoubleNodeGen.INTEROP_LIBRARY_.createDispatched(3));
                    if (interop__.isNumber(foreigns__.asForeign(value))) {
                        FromForeign1Data s2_;
                        s2_ = insert(new FromForeign1Data());
                        s2_.interop_ = Objects.requireNonNull(s2_.insert((interop__)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s2_.exception_ = Objects.requireNonNull(BranchProfile.create(), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // Publishes the fully built entry before its reference is stored, in the
                        // same way as the String profile.
                        VarHandle.storeStoreFence();
                        this.fromForeign1_cache = s2_;
                        // Dropping the list leaves one path for foreign values. Clearing 0x400
                        // stops the fast path from walking an empty head.
                        this.fromForeign0_cache = null;
                        state_0 = state_0 & 0xfffffbff /* remove-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */;
                        state_0 = state_0 | 0x800 /* add-active fromForeign(Object, LLVMAsForeignLibrary, InteropLibrary, BranchProfile) */;
                        this.state_0_ = state_0;
                        return fromForeign(value, foreigns__, interop__, s2_.exception_);
                    }
                }
            } finally {
                encapsulating_.set(prev_);
            }
        }
        // Nothing matched, for example a plain Java object or a foreign value that is not a
        // number. The value is reported back without being converted.
        throw new UnsupportedSpecializationException(this, null, value);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Adoptable nodes must be prepared under their AST lock, because fields are written
        // without further synchronization.
        assert (!isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread()) : "During prepare AST lock must be held.";
        // Already prepared: calling again changes nothing.
        if ((state_0_ & 0x1) != 0 /* is-active AOT */) {
            return;
        }
        // Foreign cases are not pre-activated because they need receiver-bound libraries. A
        // foreign value in prepared compiled code therefore deoptimizes into executeAndSpecialize.
        state_0_ |= 0x2; /* add-active fromInt(int) */
        state_0_ |= 0x4; /* add-active fromChar(char) */
        state_0_ |= 0x8; /* add-active fromLong(long) */
        state_0_ |= 0x10; /* add-active fromByte(byte) */
        state_0_ |= 0x20; /* add-active fromShort(short) */
        state_0_ |= 0x40; /* add-active fromFloat(float) */
        state_0_ |= 0x80; /* add-active fromDouble(double) */
        state_0_ |= 0x100; /* add-active fromBoolean(boolean) */
        BranchProfile exception__ = BranchProfile.create();
        Objects.requireNonNull(exception__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.fromString_exception_ = exception__;
        // The prepared profile is put into its disabled state. resetAOT_ later resets it when real
        // specialization begins.
        this.fromString_exception_.disable();
        state_0_ |= 0x200; /* add-active fromString(String, BranchProfile) */
        int state_0 = state_0_;
        // The AOT bit is set last, after every case bit and the profile are in place.
        state_0 = state_0 | 0x1 /* add-active AOT */;
        state_0_ = state_0;
    }

    /**
     * Leaves the node as if nothing had been learned. It acts only when the AOT bit is set.
     */
    private void resetAOT_() {
        int state_0 = state_0_;
        if ((state_0 & 0x1) == 0 /* never-active AOT */) {
            return;
        }
        // Clears every bit, not just AOT. Example: a prepared state of 0x3ff becomes 0, so the
        // caller then adds only the one case that fits the current value.
        state_0_ = 0 /* remove-active AOT */;
        // The field is non-null here because prepareForAOT stores the profile before it sets the
        // AOT bit.
        fromString_exception_.reset();
    }

    @CompilerDirectives.TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode, Object value) {
        return new UnsupportedSpecializationException(thisNode, null, value);
    }

    @NeverDefault
    public static ToDouble create() {
        return new ToDoubleNodeGen();
    }

    @NeverDefault
    public static ToDouble getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(ToDouble.class)
    @DenyReplace
    private static final class FromForeign0Data extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Next older entry, or null at the end of the list.
         */
        @Child FromForeign0Data next_;
        /**
         * Bound to the receiver kind it was created for. Its accepts check decides whether this
         * entry may handle a value.
         */
        @Child LLVMAsForeignLibrary foreigns_;
        @Child InteropLibrary interop_;
        /**
         * Profile passed to fromForeign for values handled by this entry.
         */
        @CompilerDirectives.CompilationFinal BranchProfile exception_;

        FromForeign0Data(FromForeign0Data next_) {
            this.next_ = next_;
        }

    }

    @GeneratedBy(ToDouble.class)
    @DenyReplace
    private static final class FromForeign1Data extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Dispatched interop library shared by every foreign value that reaches the generic case.
         */
        @Child InteropLibrary interop_;
        @CompilerDirectives.CompilationFinal BranchProfile exception_;

        FromForeign1Data() {
        }
    }

    @GeneratedBy(ToDouble.class)
    @DenyReplace
    private static final class Uncached extends ToDouble implements UnadoptableNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeWithForeignToLLVMType(Object value, LLVMInteropType.Structured type, ForeignToLLVM.ForeignToLLVMType ftlType) {
            if (value instanceof Integer) {
                int valueCast_ = (int) value;
                return fromInt(valueCast_);
            }
            if (value instanceof Character) {
                char valueCast_1 = (char) value;
                return fromChar(valueCast_1);
            }
            if (value instanceof Long) {
                long valueCast_2 = (long) value;
                return fromLong(valueCast_2);
            }
            if (value instanceof Byte) {
                byte valueCast_3 = (byte) value;
                return fromByte(valueCast_3);
            }
            if (value instanceof Short) {
                short valueCast_4 = (short) value;
                return fromShort(valueCast_4);
            }
            if (value instanceof Float) {
                float valueCast_5 = (float) value;
                return fromFloat(valueCast_5);
            }
            if (value instanceof Double) {
                double valueCast_6 = (double) value;
                return fromDouble(valueCast_6);
            }
            if (value instanceof Boolean) {
                boolean valueCast_7 = (boolean) value;
                return fromBoolean(valueCast_7);
            }
            if (value instanceof String) {
                String valueCast_8 = (String) value;
                // Uses the uncached profile, since there is no field to keep one in.
                return fromString(valueCast_8, BranchProfile.getUncached());
            }
            // The same guard as the cached foreign cases: the value must be foreign and its
            // foreign view an interop number. The libraries are looked up fresh for this value.
            if (ToDoubleNodeGen.LL_VM_AS_FOREIGN_LIBRARY_.getUncached(value).isForeign(value) && ToDoubleNodeGen.INTEROP_LIBRARY_.getUncached().isNumber(ToDoubleNodeGen.LL_VM_AS_FOREIGN_LIBRARY_.getUncached(value).asForeign(value))) {
                return fromForeign(value, ToDoubleNodeGen.LL_VM_AS_FOREIGN_LIBRARY_.getUncached(value), ToDoubleNodeGen.INTEROP_LIBRARY_.getUncached(), BranchProfile.getUncached());
            }
            // A value of any other kind fails with the same exception the cached node throws.
            throw ToDoubleNodeGen.newUnsupportedSpecializationException(this, value);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeWithType(Object value, LLVMInteropType.Structured type) {
            if (value instanceof Integer) {
                int valueCast_ = (int) value;
                return fromInt(valueCast_);
            }
            if (value instanceof Character) {
                char valueCast_1 = (char) value;
                return fromChar(valueCast_1);
            }
            if (value instanceof Long) {
                long valueCast_2 = (long) value;
                return fromLong(valueCast_2);
            }
            if (value instanceof Byte) {
                byte valueCast_3 = (byte) value;
                return fromByte(valueCast_3);
            }
            if (value instanceof Short) {
                short valueCast_4 = (short) value;
                return fromShort(valueCast_4);
            }
            if (value instanceof Float) {
                float valueCast_5 = (float) value;
                return fromFloat(valueCast_5);
            }
            if (value instanceof Double) {
                double valueCast_6 = (double) value;
                return fromDouble(valueCast_6);
            }
            if (value instanceof Boolean) {
                boolean valueCast_7 = (boolean) value;
                return fromBoolean(valueCast_7);
            }
            if (value instanceof String) {
                String valueCast_8 = (String) value;
                return fromString(valueCast_8, BranchProfile.getUncached());
            }
            if (ToDoubleNodeGen.LL_VM_AS_FOREIGN_LIBRARY_.getUncached(value).isForeign(value) && ToDoubleNodeGen.INTEROP_LIBRARY_.getUncached().isNumber(ToDoubleNodeGen.LL_VM_AS_FOREIGN_LIBRARY_.getUncached(value).asForeign(value))) {
                return fromForeign(value, ToDoubleNodeGen.LL_VM_AS_FOREIGN_LIBRARY_.getUncached(value), ToDoubleNodeGen.INTEROP_LIBRARY_.getUncached(), BranchProfile.getUncached());
            }
            throw ToDoubleNodeGen.newUnsupportedSpecializationException(this, value);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeWithTarget(Object value) {
            if (value instanceof Integer) {
                int valueCast_ = (int) value;
                return fromInt(valueCast_);
            }
            if (value instanceof Character) {
                char valueCast_1 = (char) value;
                return fromChar(valueCast_1);
            }
            if (value instanceof Long) {
                long valueCast_2 = (long) value;
                return fromLong(valueCast_2);
            }
            if (value instanceof Byte) {
                byte valueCast_3 = (byte) value;
                return fromByte(valueCast_3);
            }
            if (value instanceof Short) {
                short valueCast_4 = (short) value;
                return fromShort(valueCast_4);
            }
            if (value instanceof Float) {
                float valueCast_5 = (float) value;
                return fromFloat(valueCast_5);
            }
            if (value instanceof Double) {
                double valueCast_6 = (double) value;
                return fromDouble(valueCast_6);
            }
            if (value instanceof Boolean) {
                boolean valueCast_7 = (boolean) value;
                return fromBoolean(valueCast_7);
            }
            if (value instanceof String) {
                String valueCast_8 = (String) value;
                return fromString(valueCast_8, BranchProfile.getUncached());
            }
            if (ToDoubleNodeGen.LL_VM_AS_FOREIGN_LIBRARY_.getUncached(value).isForeign(value) && ToDoubleNodeGen.INTEROP_LIBRARY_.getUncached().isNumber(ToDoubleNodeGen.LL_VM_AS_FOREIGN_LIBRARY_.getUncached(value).asForeign(value))) {
                return fromForeign(value, ToDoubleNodeGen.LL_VM_AS_FOREIGN_LIBRARY_.getUncached(value), ToDoubleNodeGen.INTEROP_LIBRARY_.getUncached(), BranchProfile.getUncached());
            }
            throw ToDoubleNodeGen.newUnsupportedSpecializationException(this, value);
        }
    }
}
