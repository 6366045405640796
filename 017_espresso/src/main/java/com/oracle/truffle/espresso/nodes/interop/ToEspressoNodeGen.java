/*
 * Converts an incoming value to the Espresso form required by a target Klass, choosing among
 * primitive, Espresso-object, foreign-null, host-string, foreign-string, foreign-exception,
 * foreign-class, foreign-abstract and foreign-array conversions inherited from ToEspressoNode. The
 * execute method tests a bitmask of cases already enabled and runs the first one whose guards
 * hold. When none fits, it leaves compiled code, and executeAndSpecialize, under the node lock,
 * picks the first case whose guards pass, stores that case's cached library or profile, sets its
 * bit, and runs it. Primitive targets keep a linked cache of at most two entries, then switch for
 * good to an uncached primitive path. A shared Uncached instance applies the same guard order with
 * uncached libraries and profiles, for callers that cannot adopt a node.
 */
package com.oracle.truffle.espresso.nodes.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage.ContextReference;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.UnsupportedTypeException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.espresso.EspressoLanguage;
import com.oracle.truffle.espresso.impl.ArrayKlass;
import com.oracle.truffle.espresso.impl.Klass;
import com.oracle.truffle.espresso.impl.ObjectKlass;
import com.oracle.truffle.espresso.impl.PrimitiveKlass;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.StaticObject;

import java.util.concurrent.locks.Lock;

@GeneratedBy(ToEspressoNode.class)
public final class ToEspressoNodeGen extends ToEspressoNode {

    /**
     * Single shared instance handed out by getUncached; it holds no per-site state, so every
     * caller can share it.
     */
    private static final ToEspressoNodeGen.Uncached UNCACHED = new ToEspressoNodeGen.Uncached();

    /**
     * Bit per enabled case: 0b1 primitive cache, 0b10 primitive uncached, 0b100 Espresso object,
     * 0b1000 foreign null, 0b10000 host String, 0b100000 foreign string, 0b1000000 foreign
     * exception, 0b10000000 foreign class, 0b100000000 foreign abstract, 0b1000000000 foreign
     * array. Bits are only added, except 0b1, which is cleared when the uncached primitive path
     * replaces the cache.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Only bit 0b1 is used; once set, primitive targets never build cache entries again and go
     * straight to the uncached primitive conversion.
     */
    @CompilationFinal private volatile int exclude;

    /**
     * Head of a singly linked list of primitive cache entries; new entries are prepended, and the
     * list never grows past two.
     */
    @Child private ToEspressoNodeGen.PrimitiveData primitiveCache_cache;

    /**
     * Resolved once for the class and used three ways: per-value cached libraries (create),
     * dispatched libraries with limit 2 (createDispatched), and the uncached library.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Looked up lazily the first time the foreign-class case is enabled, then reused on every call
     * to read the current context.
     */
    @CompilationFinal private ContextReference<EspressoContext> espressoLanguageContextReference;
    @CompilationFinal private BranchProfile espressoException_exceptionTypeProfile__;
    /**
     * Each foreign case owns its own library field, assigned before its state bit is set, so
     * execute can call it without a null check once the bit is seen.
     */
    @Child private InteropLibrary foreignNull_interop_;
    @Child private InteropLibrary string_interop_;
    @CompilationFinal private BranchProfile string_string_exceptionProf_;
    @Child private InteropLibrary foreignException_interop_;
    @Child private InteropLibrary foreignClass_interop_;
    @Child private InteropLibrary foreignAbstract_interop_;
    @Child private InteropLibrary foreignArray_interop_;

    private ToEspressoNodeGen() {
    }

    @Override
    @ExplodeLoop
    public Object execute(Object value, Klass klass) throws UnsupportedTypeException {
        int state = stateBits;
        // Primitive targets are tried first; if a primitive klass matches no cache entry and the
        // uncached path is not yet active, later cases do not apply to it, so the call ends in
        // executeAndSpecialize.
        if (((state & (0b1 | 0b10)) != 0 /* is-active primitiveCache || primitiveUncached */) && klass instanceof PrimitiveKlass) {
            PrimitiveKlass klass_primitive = (PrimitiveKlass) klass;
            if ((state & 0b1) != 0 /* is-active primitiveCache */) {
                // The walk is unrolled by ExplodeLoop; an entry matches only when its library
                // accepts this value and its cached klass is the same instance as the target.
                for (ToEspressoNodeGen.PrimitiveData s0JavaObject_ = this.primitiveCache_cache; s0JavaObject_ != null; s0JavaObject_ = s0JavaObject_.next) {
                    if ((s0JavaObject_.interop.accepts(value)) && s0JavaObject_.cachedKlass == klass_primitive) {
                        return doPrimitive(value, klass_primitive, s0JavaObject_.interop, s0JavaObject_.cachedKlass, s0JavaObject_.exceptionProfile);
                    }
                }
            }
            // With this bit set the cache list has been discarded, so the loop above finds nothing
            // and every primitive target lands here.
            if ((state & 0b10) != 0 /* is-active primitiveUncached */) {
                return doPrimitiveUncached(value, klass_primitive);
            }
        }
        // Both cases require a non-primitive klass; the Espresso case needs a StaticObject value,
        // the null case a foreign value the stored library reports as null.
        if (((state & (0b100 | 0b1000)) != 0 /* is-active Espresso_k || ForeignNull_k */)) {
            if ((state & 0b100) != 0 /* is-active Espresso_k */ && (value instanceof StaticObject)) {
                StaticObject value_ = (StaticObject) value;
                if (!klass.isPrimitive()) {
                    return doEspresso(value_, klass, this.espressoException_exceptionTypeProfile__);
                }
            }
            if ((state & 0b1000) != 0 /* is-active ForeignNull_k */ && (!ToEspressoNode.isStaticObject(value)) && this.foreignNull_interop_.isNull(value)) {
                if (!klass.isPrimitive()) {
                    return doForeignNull(value, klass, this.foreignNull_interop_);
                }
            }
        }
        if (((state & (0b10000 | 0b100000 | 0b1000000 | 0b10000000 | 0b100000000)) != 0 /* is-active String_k || String_String_k || ForeignException_k || ForeignClass_k || ForeignAbstract_k */) && (klass instanceof ObjectKlass)) {
            ObjectKlass klass_object = (ObjectKlass) klass;
            // A host String is taken directly only when isStringCompatible accepts the target
            // class; otherwise it may still match the foreign cases below.
            if ((state & 0b10000) != 0 /* is-active String_k */ && (value instanceof String)) {
                String value_ = (String) value;
                if (ToEspressoNode.isStringCompatible(klass_object)) {
                    return doHostString(value_, klass_object);
                }
            }
            if (((state & (0b100000 | 0b1000000 | 0b10000000 | 0b100000000)) != 0 /* is-active String_String_k || ForeignException_k || ForeignClass_k || ForeignAbstract_k */)) {
                // The four foreign object cases are tested in a fixed order; the foreign-class
                // guard repeats the negations of the string and foreign-exception guards and
                // rejects abstract targets, so that case is never taken for those targets.
                if ((state & 0b100000) != 0 /* is-active String_String_k */ && (!ToEspressoNode.isStaticObject(value)) && (!this.string_interop_.isNull(value)) && ToEspressoNode.isString(klass_object)) {
                    return doString(value, klass_object, this.string_interop_, this.string_string_exceptionProf_);
                }
                if ((state & 0b1000000) != 0 /* is-active ForeignException_k */ && (!ToEspressoNode.isStaticObject(value)) && (!this.foreignException_interop_.isNull(value)) && ToEspressoNode.isForeignException(klass_object)) {
                    return doForeignException(value, klass_object, this.foreignException_interop_);
                }
                if ((state & 0b10000000) != 0 /* is-active ForeignClass_k */ && (!ToEspressoNode.isStaticObject(value)) && (!this.foreignClass_interop_.isNull(value)) && (!ToEspressoNode.isString(klass_object)) && (!ToEspressoNode.isForeignException(klass_object)) && (!klass_object.isAbstract())) {
                    // The context is read from the stored reference on every call rather than
                    // cached as a value.
                    EspressoContext context = this.espressoLanguageContextReference.get();
                    return doForeignClass(value, klass_object, this.foreignClass_interop_, context);
                }
                if ((state & 0b100000000) != 0 /* is-active ForeignAbstract_k */ && (!ToEspressoNode.isStaticObject(value)) && (!this.foreignAbstract_interop_.isNull(value)) && (klass_object.isAbstract() || klass_object.isInterface())) {
                    return doForeignAbstract(value, klass_object, this.foreignAbstract_interop_);
                }
            }
        }
        // Foreign arrays need an ArrayKlass target and a foreign value that is not null.
        if (((state & (0b1000000000)) != 0 /* is-active ForeignArray_k */) && (klass instanceof ArrayKlass)) {
            ArrayKlass klass_array = (ArrayKlass) klass;
            if ((!ToEspressoNode.isStaticObject(value)) && (!this.foreignArray_interop_.isNull(value))) {
                return doForeignArray(value, klass_array, this.foreignArray_interop_);
            }
        }
        // Reached when no enabled case accepts the arguments; compiled code is invalidated so it
        // can be rebuilt for the widened state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value, klass);
    }

    /**
     * Holds the node lock while reading and updating state so concurrent specializations do not
     * interleave. Every successful branch releases the lock before calling the conversion, so
     * conversion code runs unlocked; hasLock tells the finally block whether an unlock is still
     * owed, including when a guard throws.
     */
    private Object executeAndSpecialize(Object value, Klass klass) throws UnsupportedTypeException {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = stateBits;
            int exclude = this.exclude;
            if (klass instanceof PrimitiveKlass) {
                PrimitiveKlass klass_primitive = (PrimitiveKlass) klass;
                // Example: a first call with an int klass creates entry one; a value that entry's
                // library does not accept creates entry two; a third miss walks two entries,
                // leaves s0_ null, and falls through to exclusion below.
                if ((exclude & 0b1) == 0 /* is-not-excluded primitive(Klass) */) {
                    int primitiveCache_count_ = 0;
                    ToEspressoNodeGen.PrimitiveData s0_ = this.primitiveCache_cache;
                    if ((state & 0b1) != 0 /* is-active primitiveCache */) {
                        // The counter ends equal to the list length when no entry matches, which
                        // bounds the cache at two.
                        while (s0_ != null && (!(s0_.interop.accepts(value)) || s0_.cachedKlass != klass_primitive)) {
                            s0_ = s0_.next;
                            primitiveCache_count_++;
                        }
                    }
                    if (s0_ == null) {
                        if (primitiveCache_count_ < (2)) {
                            // The new entry links the old head as its next and is adopted into the
                            // tree before its fields are filled.
                            s0_ = super.insert(new ToEspressoNodeGen.PrimitiveData(primitiveCache_cache));
                            // The library is created for this particular value, so later calls
                            // reuse the entry only for values it accepts.
                            s0_.interop = s0_.insertAccessor(INTEROP_LIBRARY_.create(value));
                            s0_.cachedKlass = klass_primitive;
                            s0_.exceptionProfile = BranchProfile.create();
                            this.primitiveCache_cache = s0_;
                            // The bit is set only after the entry is complete and published as the
                            // head, so execute never walks a half-built entry.
                            this.stateBits = state = state | 0b1 /* add-active primitiveCache */;
                        }
                    }
                    if (s0_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doPrimitive(value, klass_primitive, s0_.interop, s0_.cachedKlass, s0_.exceptionProfile);
                    }
                }
                // The cache is dropped and the state switches from bit 0b1 to 0b10; the mask
                // 0xfffffffe clears only bit 0, leaving other enabled cases intact.
                this.exclude = exclude = exclude | 0b1 /* add-excluded primitive(Klass) */;
                this.primitiveCache_cache = null;
                this.stateBits = state = (state & 0xfffffffe /* remove-active primitiveCache */) | 0b10 /* add-active primitiveUncached */;
                lock.unlock();
                hasLock = false;
                return doPrimitiveUncached(value, klass_primitive);
            }
            // Any StaticObject paired with a non-primitive klass is handled here, before any
            // foreign case is considered.
            if ((value instanceof StaticObject)) {
                StaticObject value_ = (StaticObject) value;
                if (!klass.isPrimitive()) {
                    this.espressoException_exceptionTypeProfile__ = BranchProfile.create();
                    this.stateBits = state = state | 0b100 /* add-active Espresso_k */;
                    lock.unlock();
                    hasLock = false;
                    return doEspresso(value_, klass, this.espressoException_exceptionTypeProfile__);
                }
            }
            if (!ToEspressoNode.isStaticObject(value)) {
                // A dispatched library is created as a probe for the guard; it is kept in the
                // field only when this case is chosen, otherwise the next case creates its own.
                InteropLibrary foreignNull_interop__ = this.insert(INTEROP_LIBRARY_.createDispatched(2));
                if (foreignNull_interop__.isNull(value)) {
                    if (!klass.isPrimitive()) {
                        this.foreignNull_interop_ = this.insert(foreignNull_interop__);
                        this.stateBits = state = state | 0b1000 /* add-active ForeignNull_k */;
                        lock.unlock();
                        hasLock = false;
                        return doForeignNull(value, klass, foreignNull_interop__);
                    }
                }
            }
            if ((klass instanceof ObjectKlass)) {
                ObjectKlass klass_object = (ObjectKlass) klass;
                // Host strings are matched by Java type before interop is consulted, so they never
                // reach the foreign-string case when the target is string-compatible.
                if ((value instanceof String)) {
                    String value_1 = (String) value;
                    if (ToEspressoNode.isStringCompatible(klass_object)) {
                        this.stateBits = state = state | 0b10000 /* add-active String_k */;
                        lock.unlock();
                        hasLock = false;
                        return doHostString(value_1, klass_object);
                    }
                }
                if (!ToEspressoNode.isStaticObject(value)) {
                    InteropLibrary string_interop__ = this.insert(INTEROP_LIBRARY_.createDispatched(2));
                    if (!string_interop__.isNull(value)) {
                        if (ToEspressoNode.isString(klass_object)) {
                            this.string_interop_ = this.insert(string_interop__);
                            this.string_string_exceptionProf_ = BranchProfile.create();
                            this.stateBits = state = state | 0b100000 /* add-active String_String_k */;
                            lock.unlock();
                            hasLock = false;
                            return doString(value, klass_object, string_interop__, this.string_string_exceptionProf_);
                        }
                    }
                }
                if (!ToEspressoNode.isStaticObject(value)) {
                    InteropLibrary foreignException_interop__ = this.insert(INTEROP_LIBRARY_.createDispatched(2));
                    if (!foreignException_interop__.isNull(value)) {
                        if (ToEspressoNode.isForeignException(klass_object)) {
                            this.foreignException_interop_ = this.insert(foreignException_interop__);
                            this.stateBits = state = state | 0b1000000 /* add-active ForeignException_k */;
                            lock.unlock();
                            hasLock = false;
                            return doForeignException(value, klass_object, foreignException_interop__);
                        }
                    }
                }
                // Stays null unless the foreign-class case is chosen, since only that conversion
                // needs the context.
                EspressoContext context = null;
                if (!ToEspressoNode.isStaticObject(value)) {
                    InteropLibrary foreignClass_interop__ = this.insert(INTEROP_LIBRARY_.createDispatched(2));
                    if (!foreignClass_interop__.isNull(value)) {
                        if (!ToEspressoNode.isString(klass_object)) {
                            if (!ToEspressoNode.isForeignException(klass_object)) {
                                if (!klass_object.isAbstract()) {
                                    this.foreignClass_interop_ = this.insert(foreignClass_interop__);
                                    // The reference is looked up once; later enablements reuse it.
                                    if (this.espressoLanguageContextReference == null) {
                                        this.espressoLanguageContextReference = super.lookupContextReference(EspressoLanguage.class);
                                    }
                                    context = this.espressoLanguageContextReference.get();
                                    this.stateBits = state = state | 0b10000000 /* add-active ForeignClass_k */;
                                    lock.unlock();
                                    hasLock = false;
                                    return doForeignClass(value, klass_object, foreignClass_interop__, context);
                                }
                            }
                        }
                    }
                }
                if (!ToEspressoNode.isStaticObject(value)) {
                    InteropLibrary foreignAbstract_interop__ = this.insert(INTEROP_LIBRARY_.createDispatched(2));
                    if (!foreignAbstract_interop__.isNull(value)) {
                        // Abstract targets rejected by the foreign-class guard can be served here,
                        // as can interfaces.
                        if ((klass_object.isAbstract() || klass_object.isInterface())) {
                            this.foreignAbstract_interop_ = this.insert(foreignAbstract_interop__);
                            this.stateBits = state = state | 0b100000000 /* add-active ForeignAbstract_k */;
                            lock.unlock();
                            hasLock = false;
                            return doForeignAbstract(value, klass_object, foreignAbstract_interop__);
                        }
                    }
                }
            }
            if ((klass instanceof ArrayKlass)) {
                ArrayKlass klass_array = (ArrayKlass) klass;
                if (!ToEspressoNode.isStaticObject(value)) {
                    InteropLibrary foreignArray_interop__ = this.insert(INTEROP_LIBRARY_.createDispatched(2));
                    if (!foreignArray_interop__.isNull(value)) {
                        this.foreignArray_interop_ = this.insert(foreignArray_interop__);
                        this.stateBits = state = state | 0b1000000000 /* add-active ForeignArray_k */;
                        lock.unlock();
                        hasLock = false;
                        return doForeignArray(value, klass_array, foreignArray_interop__);
                    }
                }
            }
            // All guards failed for these arguments, so the pair is reported as unsupported; no
            // state bit changes.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, value, klass);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        // Cost follows from the state bits: zero bits means nothing has run yet.
        int state = stateBits;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state - 1)) == 0 /* is-single-active */) {
            ToEspressoNodeGen.PrimitiveData primitiveCache__ = this.primitiveCache_cache;
            if ((primitiveCache__ == null || primitiveCache__.next == null)) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Each call returns a new node with no cases enabled, so it specializes on first execution.
     */
    public static ToEspressoNode create() {
        return new ToEspressoNodeGen();
    }

    /**
     * Returns the shared singleton rather than a fresh node.
     */
    public static ToEspressoNode getUncached() {
        return UNCACHED;
    }

    /**
     * One primitive cache entry: a library bound to the kind of value it was created for, the
     * target primitive klass, and a profile for the conversion's exception path.
     */
    @GeneratedBy(ToEspressoNode.class)
    private static final class PrimitiveData extends Node {

        @Child ToEspressoNodeGen.PrimitiveData next;
        @Child InteropLibrary interop;
        @CompilationFinal PrimitiveKlass cachedKlass;
        @CompilationFinal BranchProfile exceptionProfile;

        PrimitiveData(ToEspressoNodeGen.PrimitiveData next0) {
            this.next = next0;
        }

        @Override
        public NodeCost getCost() {
            // Entries report no cost of their own; the owning node's cost already accounts for how
            // many there are.
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes the inherited insert so the owning node can adopt a library as a child of
            // this entry rather than of itself.
            return super.insert(node);
        }
    }

    /**
     * Keeps no state: each call runs the full guard sequence in the same order as the specializing
     * path, using uncached libraries and profiles.
     */
    @GeneratedBy(ToEspressoNode.class)
    private static final class Uncached extends ToEspressoNode {

        /**
         * Fetched once when the singleton is built and read on each foreign-class conversion.
         */
        private final ContextReference<EspressoContext> espressoLanguageContextReference = lookupContextReference(EspressoLanguage.class);

        /**
         * Kept behind a boundary so the unspecialized guard chain is not compiled inline into
         * callers.
         */
        @TruffleBoundary
        @Override
        public Object execute(Object value, Klass klass) throws UnsupportedTypeException {
            // Primitive targets always use the uncached primitive conversion here; there is no
            // cache to try first.
            if ((klass instanceof PrimitiveKlass)) {
                PrimitiveKlass klass_primitive = (PrimitiveKlass) klass;
                return doPrimitiveUncached(value, klass_primitive);
            }
            if ((value instanceof StaticObject)) {
                StaticObject value_ = (StaticObject) value;
                if (!klass.isPrimitive()) {
                    return doEspresso(value_, klass, BranchProfile.getUncached());
                }
            }
            if (!ToEspressoNode.isStaticObject(value)) {
                if (INTEROP_LIBRARY_.getUncached().isNull(value)) {
                    if (!klass.isPrimitive()) {
                        return doForeignNull(value, klass, INTEROP_LIBRARY_.getUncached());
                    }
                }
            }
            if ((klass instanceof ObjectKlass)) {
                ObjectKlass klass_object = (ObjectKlass) klass;
                if ((value instanceof String)) {
                    String value_1 = (String) value;
                    if (ToEspressoNode.isStringCompatible(klass_object)) {
                        return doHostString(value_1, klass_object);
                    }
                }
                if (!ToEspressoNode.isStaticObject(value)) {
                    if (!INTEROP_LIBRARY_.getUncached().isNull(value)) {
                        if (ToEspressoNode.isString(klass_object)) {
                            return doString(value, klass_object, INTEROP_LIBRARY_.getUncached(), BranchProfile.getUncached());
                        }
                    }
                }
                if (!ToEspressoNode.isStaticObject(value)) {
                    if (!INTEROP_LIBRARY_.getUncached().isNull(value)) {
                        if (ToEspressoNode.isForeignException(klass_object)) {
                            return doForeignException(value, klass_object, INTEROP_LIBRARY_.getUncached());
                        }
                    }
                }
                if (!ToEspressoNode.isStaticObject(value)) {
                    if (!INTEROP_LIBRARY_.getUncached().isNull(value)) {
                        if (!ToEspressoNode.isString(klass_object)) {
                            if (!ToEspressoNode.isForeignException(klass_object)) {
                                if (!klass_object.isAbstract()) {
                                    return doForeignClass(value, klass_object, INTEROP_LIBRARY_.getUncached(), espressoLanguageContextReference.get());
                                }
                            }
                        }
                    }
                }
                if (!ToEspressoNode.isStaticObject(value)) {
                    if (!INTEROP_LIBRARY_.getUncached().isNull(value)) {
                        if ((klass_object.isAbstract() || klass_object.isInterface())) {
                            return doForeignAbstract(value, klass_object, INTEROP_LIBRARY_.getUncached());
                        }
                    }
                }
            }
            if ((klass instanceof ArrayKlass)) {
                ArrayKlass klass_array = (ArrayKlass) klass;
                if (!ToEspressoNode.isStaticObject(value)) {
                    if (!INTEROP_LIBRARY_.getUncached().isNull(value)) {
                        return doForeignArray(value, klass_array, INTEROP_LIBRARY_.getUncached());
                    }
                }
            }
            // Same outcome as the specializing path when no case's guards hold.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, value, klass);
        }

        @Override
        public NodeCost getCost() {
            // Reported as megamorphic because it handles every case generically.
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            // Not adoptable, so the single shared instance is never attached as a child of any
            // tree and can serve all callers.
            return false;
        }
    }
}
