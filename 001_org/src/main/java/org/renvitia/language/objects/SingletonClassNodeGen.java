/*
 * Maps any receiver value to its singleton RubyClass, choosing among eleven receiver cases through
 * a bitmask held in state. execute tests only the cases already recorded in state. Any miss
 * invalidates compiled code and goes to executeAndSpecialize, which picks the first matching case,
 * records its bit and returns its result. Class receivers and other dynamic-object receivers can
 * each hold one identity-keyed cache entry, and only when isSingleContext is true. A second
 * distinct receiver of either kind moves that kind to its uncached case for good. Uncached covers
 * the same cases with no state, and SingletonClassASTNodeGen evaluates a child value and passes it
 * to a lazily inserted SingletonClassNodeGen.
 */
package org.renvitia.language.objects;

import static com.oracle.truffle.api.dsl.DSLSupport.assertIdempotence;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.klass.RubyClass;
import org.renvitia.language.ImmutableRubyObject;
import org.renvitia.language.Nil;
import org.renvitia.language.RubyDynamicObject;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.RubyTypesGen;

@GeneratedBy(SingletonClassNode.class)
public final class SingletonClassNodeGen extends SingletonClassNode {

    /**
     * These handles give getVolatile and compareAndSet access to the two cache fields, looked up
     * by name, so racing threads publish at most one entry per field; the string must match the
     * field declared below.
     */
    static final InlineSupport.ReferenceField<SingletonClassClassCachedData> SINGLETON_CLASS_CLASS_CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "singletonClassClassCached_cache", SingletonClassClassCachedData.class);
    static final InlineSupport.ReferenceField<SingletonClassInstanceCachedData> SINGLETON_CLASS_INSTANCE_CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "singletonClassInstanceCached_cache", SingletonClassInstanceCachedData.class);

    /**
     * One shared instance with no per-site state, returned by getUncached.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bits 0 to 10 mark active cases: 0 class cached, 1 class uncached, 2 instance cached, 3
     * instance uncached, 4 true, 5 false, 6 nil, 7 int, 8 long, 9 double, 10 immutable object;
     * bits 11 and 12 hold the implicit-long kind seen when case 8 was chosen.
     */
    @CompilationFinal private int state;
    /**
     * Null until a class receiver is first cached in a single context; set back to null when class
     * receivers switch to the uncached case.
     */
    @CompilationFinal @UnsafeAccessedField private SingletonClassClassCachedData singletonClassClassCached_cache;
    @CompilationFinal @UnsafeAccessedField private SingletonClassInstanceCachedData singletonClassInstanceCached_cache;

    private SingletonClassNodeGen() {
    }

    /**
     * Case checks run in the same order as in executeAndSpecialize, so a receiver takes the case
     * it would have been specialized to; a receiver no active case accepts falls through to
     * respecialization.
     */
    @Override
    public RubyClass execute(final Object receiverObject) {
        int state = this.state;
        // All eleven case bits clear means nothing has been specialized yet, so the first call
        // always goes to executeAndSpecialize.
        if ((state & 0b11111111111) != 0 /* is-active */) {
            if ((state & 0b11) != 0 /* is-active singletonClassClassCached(RubyClass, RubyClass, RubyClass) || singletonClassClassUncached(RubyClass) */ && receiverObject instanceof RubyClass) {
                RubyClass receiverObject_ = (RubyClass) receiverObject;
                if ((state & 0b1) != 0 /* is-active singletonClassClassCached(RubyClass, RubyClass, RubyClass) */) {
                    SingletonClassClassCachedData s0_ = singletonClassClassCached_cache;
                    if (s0_ != null) {
                        assert assertIdempotence(isSingleContext());
                        // Identity comparison: the entry serves only the exact class object it was
                        // built for, and any other class falls to the uncached check below, or to
                        // respecialization when bit 1 is still clear.
                        if (receiverObject_ == s0_.cachedClass) {
                            assert assertIdempotence(s0_.cachedSingletonClass != null);
                            return singletonClassClassCached(receiverObject_, s0_.cachedClass, s0_.cachedSingletonClass);
                        }
                    }
                }
                if ((state & 0b10) != 0 /* is-active singletonClassClassUncached(RubyClass) */) {
                    return singletonClassClassUncached(receiverObject_);
                }
            }
            if ((state & 0b1100) != 0 /* is-active singletonClassInstanceCached(RubyDynamicObject, RubyDynamicObject, RubyClass) || singletonClassInstanceUncached(RubyDynamicObject) */ && receiverObject instanceof RubyDynamicObject) {
                RubyDynamicObject receiverObject_ = (RubyDynamicObject) receiverObject;
                if ((state & 0b100) != 0 /* is-active singletonClassInstanceCached(RubyDynamicObject, RubyDynamicObject, RubyClass) */) {
                    SingletonClassInstanceCachedData s1_ = singletonClassInstanceCached_cache;
                    if (s1_ != null) {
                        assert assertIdempotence(isSingleContext());
                        // Same identity rule as the class cache, keyed on the one object recorded
                        // in the entry.
                        if (receiverObject_ == s1_.cachedObject) {
                            assert assertIdempotence(!RubyGuards.isRubyClass(s1_.cachedObject));
                            assert assertIdempotence(!RubyGuards.isRubyIO(s1_.cachedObject));
                            return singletonClassInstanceCached(receiverObject_, s1_.cachedObject, s1_.cachedSingletonClass);
                        }
                    }
                }
                // The guard repeats the uncached instance case's condition, so a receiver for
                // which isRubyClass is true does not take this case.
                if ((state & 0b1000) != 0 /* is-active singletonClassInstanceUncached(RubyDynamicObject) */ && !(RubyGuards.isRubyClass(receiverObject_))) {
                    return singletonClassInstanceUncached(receiverObject_);
                }
            }
            if ((state & 0b110000) != 0 /* is-active singletonClassTrue(boolean), singletonClassFalse(boolean) */ && receiverObject instanceof Boolean) {
                boolean receiverObject_ = (boolean) receiverObject;
                // True and false have separate bits, so a site that has only seen true never runs
                // the false case.
                if ((state & 0b10000) != 0 /* is-active singletonClassTrue(boolean) */ && receiverObject_) {
                    return singletonClassTrue(receiverObject_);
                }
                if ((state & 0b100000) != 0 /* is-active singletonClassFalse(boolean) */ && !(receiverObject_)) {
                    return singletonClassFalse(receiverObject_);
                }
            }
            if ((state & 0b1000000) != 0 /* is-active singletonClassNil(Nil) */ && RubyTypes.isNil(receiverObject)) {
                Nil receiverObject_ = RubyTypes.asNil(receiverObject);
                return singletonClassNil(receiverObject_);
            }
            if ((state & 0b10000000) != 0 /* is-active singletonClass(int) */ && receiverObject instanceof Integer) {
                int receiverObject_ = (int) receiverObject;
                return singletonClass(receiverObject_);
            }
            // Bits 11 and 12 tell isImplicitLong which representation was seen; for example, if
            // kind 1 was recorded, (state & 0b1100000000000) >>> 11 yields 1 and only that
            // representation is converted.
            if ((state & 0b100000000) != 0 /* is-active singletonClass(long) */ && RubyTypesGen.isImplicitLong((state & 0b1100000000000) >>> 11, receiverObject)) {
                long receiverObject_ = RubyTypesGen.asImplicitLong((state & 0b1100000000000) >>> 11, receiverObject);
                return singletonClass(receiverObject_);
            }
            if ((state & 0b1000000000) != 0 /* is-active singletonClass(double) */ && receiverObject instanceof Double) {
                double receiverObject_ = (double) receiverObject;
                return singletonClass(receiverObject_);
            }
            // Nil is excluded here because it has its own case at bit 6, which is checked earlier.
            if ((state & 0b10000000000) != 0 /* is-active singletonClassImmutableObject(ImmutableRubyObject) */ && receiverObject instanceof ImmutableRubyObject && !(RubyGuards.isNil(receiverObject))) {
                ImmutableRubyObject receiverObject_ = (ImmutableRubyObject) receiverObject;
                return singletonClassImmutableObject(receiverObject_);
            }
        }
        // The state and cache fields are compilation-final, so compiled code must be discarded
        // before executeAndSpecialize changes them.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(receiverObject);
    }

    /**
     * Tries the cases in a fixed order, sets the chosen case's bit (plus the long kind for case
     * 8), writes state back and calls the case; the finally block reports the change if cases were
     * already active before.
     */
    private RubyClass executeAndSpecialize(final Object receiverObject) {
        int state = this.state;
        // Captured before any change, so the finally block can tell whether this call altered the
        // active set.
        int oldState = state & 0b11111111111;
        try {
            if (receiverObject instanceof RubyClass) {
                RubyClass receiverObject_ = (RubyClass) receiverObject;
                // Caching is attempted only while the class uncached bit is clear; once it is set,
                // class receivers never create an entry again.
                if ((state & 0b10) == 0 /* only-active singletonClassClassCached(RubyClass, RubyClass, RubyClass) */) {
                    // The loop repeats only when compareAndSet loses to another thread that
                    // changed the cache field since it was read.
                    while (true) {
                        int count1_ = 0;
                        SingletonClassClassCachedData s0_ = SINGLETON_CLASS_CLASS_CACHED_CACHE_UPDATER.getVolatile(this);
                        SingletonClassClassCachedData s0_original = s0_;
                        if (s0_ != null) {
                            assert assertIdempotence(isSingleContext());
                            if (receiverObject_ == s0_.cachedClass) {
                                assert assertIdempotence(s0_.cachedSingletonClass != null);
                            } else {
                                // An entry for a different class counts toward the limit of one;
                                // for example, with class A cached and receiver B, count1_ becomes
                                // 1, no entry is built, and B goes to the uncached case below.
                                count1_++;
                                s0_ = null;
                            }
                        }
                        if (s0_ == null) {
                            // The cached singleton class is tied to the context it was looked up
                            // in, so caching requires a single context.
                            if (count1_ < 1 && isSingleContext()) {
                                {
                                    RubyClass cachedClass__ = (receiverObject_);
                                    RubyClass cachedSingletonClass__ = getSingletonClassOfClassOrNull(getContext(), cachedClass__);
                                    // A null result builds no entry; the loop then breaks and the
                                    // receiver takes the uncached case.
                                    if (cachedSingletonClass__ != null) {
                                        s0_ = new SingletonClassClassCachedData();
                                        s0_.cachedClass = cachedClass__;
                                        s0_.cachedSingletonClass = cachedSingletonClass__;
                                        // Compares against the value read at the top of this pass;
                                        // if another thread replaced it, the loop restarts with a
                                        // fresh read instead of overwriting that entry.
                                        if (!SINGLETON_CLASS_CLASS_CACHED_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                            continue;
                                        }
                                        state = state | 0b1 /* add-active singletonClassClassCached(RubyClass, RubyClass, RubyClass) */;
                                        this.state = state;
                                    }
                                }
                            }
                        }
                        if (s0_ != null) {
                            return singletonClassClassCached(receiverObject_, s0_.cachedClass, s0_.cachedSingletonClass);
                        }
                        break;
                    }
                }
                // Clearing the field and bit 0 (mask 0xfffffffe) stops the fast path from
                // comparing identities, and setting bit 1 makes every later class receiver take
                // the uncached case.
                singletonClassClassCached_cache = null;
                state = state & 0xfffffffe /* remove-active singletonClassClassCached(RubyClass, RubyClass, RubyClass) */;
                state = state | 0b10 /* add-active singletonClassClassUncached(RubyClass) */;
                this.state = state;
                return singletonClassClassUncached(receiverObject_);
            }
            if (receiverObject instanceof RubyDynamicObject) {
                RubyDynamicObject receiverObject_ = (RubyDynamicObject) receiverObject;
                // Same scheme as for classes, with the cached object as the key and bit 3 as the
                // switch to uncached.
                if ((state & 0b1000) == 0 /* only-active singletonClassInstanceCached(RubyDynamicObject, RubyDynamicObject, RubyClass) */) {
                    while (true) {
                        int count1_ = 0;
                        SingletonClassInstanceCachedData s1_ = SINGLETON_CLASS_INSTANCE_CACHED_CACHE_UPDATER.getVolatile(this);
                        SingletonClassInstanceCachedData s1_original = s1_;
                        if (s1_ != null) {
                            assert assertIdempotence(isSingleContext());
                            if (receiverObject_ == s1_.cachedObject) {
                                assert assertIdempotence(!RubyGuards.isRubyClass(s1_.cachedObject));
                                assert assertIdempotence(!RubyGuards.isRubyIO(s1_.cachedObject));
                            } else {
                                // For example, with object X cached and receiver Y, count1_
                                // becomes 1 and Y is not cached.
                                count1_++;
                                s1_ = null;
                            }
                        }
                        if (s1_ == null) {
                            if (count1_ < 1 && isSingleContext()) {
                                {
                                    RubyDynamicObject cachedObject__ = (receiverObject_);
                                    // Classes and IO objects never get an entry; such a receiver
                                    // leaves the loop with s1_ null and continues to the guard
                                    // below.
                                    boolean singletonClassInstanceCached_cachedObject__guard__ = !RubyGuards.isRubyClass(cachedObject__) && !RubyGuards.isRubyIO(cachedObject__);
                                    if (singletonClassInstanceCached_cachedObject__guard__) {
                                        s1_ = new SingletonClassInstanceCachedData();
                                        s1_.cachedObject = cachedObject__;
                                        // The singleton class is computed once when the entry is
                                        // built and reused on every later identity match.
                                        s1_.cachedSingletonClass = getSingletonClassForInstance(getContext(), receiverObject_);
                                        if (!SINGLETON_CLASS_INSTANCE_CACHED_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                            continue;
                                        }
                                        state = state | 0b100 /* add-active singletonClassInstanceCached(RubyDynamicObject, RubyDynamicObject, RubyClass) */;
                                        this.state = state;
                                    }
                                }
                            }
                        }
                        if (s1_ != null) {
                            return singletonClassInstanceCached(receiverObject_, s1_.cachedObject, s1_.cachedSingletonClass);
                        }
                        break;
                    }
                }
                if (!(RubyGuards.isRubyClass(receiverObject_))) {
                    // Mask 0xfffffffb clears only bit 2, the instance cached case.
                    singletonClassInstanceCached_cache = null;
                    state = state & 0xfffffffb /* remove-active singletonClassInstanceCached(RubyDynamicObject, RubyDynamicObject, RubyClass) */;
                    state = state | 0b1000 /* add-active singletonClassInstanceUncached(RubyDynamicObject) */;
                    this.state = state;
                    return singletonClassInstanceUncached(receiverObject_);
                }
            }
            if (receiverObject instanceof Boolean) {
                boolean receiverObject_ = (boolean) receiverObject;
                if (receiverObject_) {
                    // Each boolean value sets only its own bit, so a later call with the other
                    // value comes back here to add the second bit.
                    state = state | 0b10000 /* add-active singletonClassTrue(boolean) */;
                    this.state = state;
                    return singletonClassTrue(receiverObject_);
                }
                if (!(receiverObject_)) {
                    state = state | 0b100000 /* add-active singletonClassFalse(boolean) */;
                    this.state = state;
                    return singletonClassFalse(receiverObject_);
                }
            }
            if (RubyTypes.isNil(receiverObject)) {
                Nil receiverObject_ = RubyTypes.asNil(receiverObject);
                state = state | 0b1000000 /* add-active singletonClassNil(Nil) */;
                this.state = state;
                return singletonClassNil(receiverObject_);
            }
            if (receiverObject instanceof Integer) {
                int receiverObject_ = (int) receiverObject;
                state = state | 0b10000000 /* add-active singletonClass(int) */;
                this.state = state;
                return singletonClass(receiverObject_);
            }
            // specializeImplicitLong returns 0 when the receiver cannot be read as a long; a
            // nonzero kind is stored in bits 11 and 12 so the fast path converts it the same way.
            int implicitLongKind;
            if ((implicitLongKind = RubyTypesGen.specializeImplicitLong(receiverObject)) != 0) {
                long receiverObject_ = RubyTypesGen.asImplicitLong(implicitLongKind, receiverObject);
                state = state | implicitLongKind << 11 /* set-implicit-state singletonClass(long) */;
                state = state | 0b100000000 /* set-active singletonClass(long) */;
                this.state = state;
                return singletonClass(receiverObject_);
            }
            if (receiverObject instanceof Double) {
                double receiverObject_ = (double) receiverObject;
                state = state | 0b1000000000 /* add-active singletonClass(double) */;
                this.state = state;
                return singletonClass(receiverObject_);
            }
            // Nil never reaches this point because its case returned earlier; the guard keeps the
            // condition identical to the fast path's.
            if (receiverObject instanceof ImmutableRubyObject && !(RubyGuards.isNil(receiverObject))) {
                ImmutableRubyObject receiverObject_ = (ImmutableRubyObject) receiverObject;
                state = state | 0b10000000000 /* add-active singletonClassImmutableObject(ImmutableRubyObject) */;
                this.state = state;
                return singletonClassImmutableObject(receiverObject_);
            }
            // Reached when no case matches, for example a receiver that is none of the listed
            // types.
            throw new UnsupportedSpecializationException(this, null, receiverObject);
        } finally {
            // Only a node that already had active cases is checked, so the first specialization
            // from an empty state is not reported.
            if (oldState != 0) {
                checkForPolymorphicSpecialize(oldState);
            }
        }
    }

    /**
     * Any difference in active bits, added or removed, is reported; for example, before 0b1 and
     * now 0b10 gives XOR 0b11, which is nonzero.
     */
    private void checkForPolymorphicSpecialize(int oldState) {
        int state = this.state;
        int activeBefore = oldState;
        int activeNow = state & 0b11111111111;
        if ((activeBefore ^ activeNow) != 0) {
            reportPolymorphicSpecialize();
        }
    }

    /**
     * Builds the exception behind a boundary, for the Uncached path, which has no state to
     * specialize.
     */
    @TruffleBoundary
    private static UnsupportedSpecializationException unsupportedSpecialization(
            Node thisNode,
            Object value) {
        return new UnsupportedSpecializationException(thisNode, null, value);
    }

    /**
     * Each call returns a fresh node with all state bits clear, so its first execute always
     * specializes.
     */
    @NeverDefault
    public static SingletonClassNode create() {
        return new SingletonClassNodeGen();
    }

    /**
     * Always the same shared instance.
     */
    @NeverDefault
    public static SingletonClassNode getUncached() {
        return UNCACHED;
    }

    /**
     * One cache entry for class receivers: the class it is keyed on and its singleton class, both
     * compilation-final so compiled code can treat them as constants.
     */
    @GeneratedBy(SingletonClassNode.class)
    @DenyReplace
    private static final class SingletonClassClassCachedData implements SpecializationDataNode {

        @CompilationFinal RubyClass cachedClass;
        @CompilationFinal RubyClass cachedSingletonClass;
    }

    /**
     * One cache entry for non-class receivers: the object it is keyed on and the singleton class
     * computed for it.
     */
    @GeneratedBy(SingletonClassNode.class)
    @DenyReplace
    private static final class SingletonClassInstanceCachedData implements SpecializationDataNode {

        @CompilationFinal RubyDynamicObject cachedObject;
        @CompilationFinal RubyClass cachedSingletonClass;
    }

    /**
     * Runs the cases in the same order as the cached node but keeps no state or caches, so the
     * single instance serves every caller; it cannot be adopted into a node tree.
     */
    @GeneratedBy(SingletonClassNode.class)
    @DenyReplace
    private static final class Uncached extends SingletonClassNode implements UnadoptableNode {

        @Override
        @TruffleBoundary
        public RubyClass execute(final Object receiverObject) {
            if (receiverObject instanceof RubyClass) {
                RubyClass receiverObject_ = (RubyClass) receiverObject;
                return singletonClassClassUncached(receiverObject_);
            }
            if (receiverObject instanceof RubyDynamicObject && !(RubyGuards.isRubyClass(receiverObject))) {
                RubyDynamicObject receiverObject_ = (RubyDynamicObject) receiverObject;
                return singletonClassInstanceUncached(receiverObject_);
            }
            if (receiverObject instanceof Boolean) {
                boolean receiverObject_ = (boolean) receiverObject;
                if (receiverObject_) {
                    return singletonClassTrue(receiverObject_);
                }
                if (!(receiverObject_)) {
                    return singletonClassFalse(receiverObject_);
                }
            }
            if (RubyTypes.isNil(receiverObject)) {
                Nil receiverObject_ = RubyTypes.asNil(receiverObject);
                return singletonClassNil(receiverObject_);
            }
            if (receiverObject instanceof Integer) {
                int receiverObject_ = (int) receiverObject;
                return singletonClass(receiverObject_);
            }
            // With no recorded kind, the one-argument check accepts any representation convertible
            // to long.
            if (RubyTypesGen.isImplicitLong(receiverObject)) {
                long receiverObject_ = RubyTypesGen.asImplicitLong(receiverObject);
                return singletonClass(receiverObject_);
            }
            if (receiverObject instanceof Double) {
                double receiverObject_ = (double) receiverObject;
                return singletonClass(receiverObject_);
            }
            if (receiverObject instanceof ImmutableRubyObject && !(RubyGuards.isNil(receiverObject))) {
                ImmutableRubyObject receiverObject_ = (ImmutableRubyObject) receiverObject;
                return singletonClassImmutableObject(receiverObject_);
            }
            // Same failure as the specializing path when no case matches.
            throw unsupportedSpecialization(this, receiverObject);
        }

    }
    /**
     * Evaluates its valueNode child and passes the result, together with a SingletonClassNode
     * child, to singletonClass.
     */
    @GeneratedBy(SingletonClassNode.SingletonClassASTNode.class)
    public static final class SingletonClassASTNodeGen extends SingletonClassNode.SingletonClassASTNode {

        @Node.Child private RubyNode valueNode;
        /**
         * Only bit 0 is used; it is set once the singletonClassNode child exists.
         */
        @CompilationFinal private int state;
        /**
         * Null until the first execute inserts a SingletonClassNodeGen.
         */
        @Node.Child private SingletonClassNode singletonClassNode;

        private SingletonClassASTNodeGen(RubyNode valueNode) {
            this.valueNode = valueNode;
        }

        @Override
        RubyNode getValueNode() {
            return this.valueNode;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = this.state;
            // The child value is computed before the state check, so it is evaluated exactly once
            // per call on both the fast and the specializing path.
            Object valueNodeValue_ = this.valueNode.execute(frameValue);
            if (state != 0 /* is-active */) {
                SingletonClassNode singletonClassNode_ = this.singletonClassNode;
                if (singletonClassNode_ != null) {
                    return singletonClass(valueNodeValue_, singletonClassNode_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(valueNodeValue_);
        }

        private Object executeAndSpecialize(Object valueNodeValue) {
            int state = this.state;
            // insert adopts the new node into this tree; create never returns null, which the next
            // check enforces.
            SingletonClassNode singletonClassNode_ = this.insert(SingletonClassNodeGen.create());
            Objects.requireNonNull(singletonClassNode_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // The fence orders the child's construction before the field store, so another thread
            // reading the field sees a fully built node; the fast path also checks for null.
            VarHandle.storeStoreFence();
            this.singletonClassNode = singletonClassNode_;
            state = state | 0b1 /* add-active singletonClass(Object, SingletonClassNode) */;
            this.state = state;
            return singletonClass(valueNodeValue, singletonClassNode_);
        }

        @NeverDefault
        public static SingletonClassNode.SingletonClassASTNode create(RubyNode valueNode) {
            return new SingletonClassASTNodeGen(valueNode);
        }

    }
}
