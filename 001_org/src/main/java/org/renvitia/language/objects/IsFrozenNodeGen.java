/*
 * Answers whether a receiver is frozen by picking one of several isFrozen variants from the
 * receiver's runtime type: immutable objects, strings, other dynamic objects, object ranges, and
 * boxed boolean, int, long-convertible and double values. The cached node records in the bit set
 * state_0_ which variants it has seen. execute tests only those variants; on a miss it drops to
 * the interpreter and calls executeAndSpecialize, which adds a bit and answers the call. Dynamic
 * objects first go through a bounded linked list of DynamicObjectLibrary entries and switch for
 * good to the uncached variant once that list is full. getUncached returns a shared node without
 * state that runs every type test on each call.
 */
package org.renvitia.language.objects;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.object.DynamicObjectLibrary;

import java.lang.invoke.MethodHandles;
import java.util.Objects;

import org.renvitia.core.range.RubyObjectRange;
import org.renvitia.core.string.RubyString;
import org.renvitia.language.ImmutableRubyObject;
import org.renvitia.language.RubyDynamicObject;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyTypesGen;

@GeneratedBy(IsFrozenNode.class)
public final class IsFrozenNodeGen extends IsFrozenNode {

    /**
     * Field updater for isFrozenCached_cache, so executeAndSpecialize can read the list head with
     * volatile semantics and replace it with compareAndSet.
     */
    static final InlineSupport.ReferenceField<IsFrozenNodeGen.IsFrozenCachedData> IS_FROZEN_CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isFrozenCached_cache", IsFrozenNodeGen.IsFrozenCachedData.class);
    private static final IsFrozenNodeGen.Uncached UNCACHED = new IsFrozenNodeGen.Uncached();
    private static final LibraryFactory<DynamicObjectLibrary> DYNAMIC_OBJECT_LIBRARY_ = LibraryFactory.resolve(DynamicObjectLibrary.class);

    /**
     * Bits 0 to 8 mark the variants seen so far, in the order execute tests them: immutable
     * object, string, cached dynamic, uncached dynamic, range, boolean, int, long, double. Bits 9
     * and 10 keep the nonzero implicit-long conversion code from
     * RubyTypesGen.specializeImplicitLong. Zero means nothing has been seen yet, and only
     * executeAndSpecialize writes this field.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;
    /**
     * Head of the cached-library list. New entries are pushed in front, so the newest entry is
     * tested first. The field is set to null when the node moves to the uncached dynamic-object
     * variant.
     */
    @InlineSupport.UnsafeAccessedField @Node.Child private IsFrozenNodeGen.IsFrozenCachedData isFrozenCached_cache;

    private IsFrozenNodeGen() {
    }

    @ExplodeLoop
    @Override
    public boolean execute(Object receiver) {
        int state_0 = state_0_;
        // 0x1ff covers bits 0 to 8, so a fresh node with state 0 skips every test and goes
        // straight to specialization.
        if ((state_0 & 0x1ff) != 0 /* is-active */) {
            if ((state_0 & 0b1) != 0 /* is-state_0 isFrozen(ImmutableRubyObject) */ && receiver instanceof ImmutableRubyObject) {
                ImmutableRubyObject receiver1 = (ImmutableRubyObject) receiver;
                return isFrozen(receiver1);
            }
            if ((state_0 & 0b10) != 0 /* is-state_0 isFrozen(RubyString) */ && receiver instanceof RubyString) {
                RubyString receiver2 = (RubyString) receiver;
                return isFrozen(receiver2);
            }
            // Both dynamic-object bits share one type test. Once bit 3 is set, bit 2 stays clear,
            // because the switch in executeAndSpecialize removes it and skips caching from then
            // on.
            if ((state_0 & 0b1100) != 0 /* is-state_0 isFrozenCached(RubyDynamicObject, DynamicObjectLibrary) || isFrozenUncached(RubyDynamicObject) */ && receiver instanceof RubyDynamicObject) {
                RubyDynamicObject receiver3 = (RubyDynamicObject) receiver;
                if ((state_0 & 0b100) != 0 /* is-state_0 isFrozenCached(RubyDynamicObject, DynamicObjectLibrary) */) {
                    // ExplodeLoop unrolls this walk in compiled code. The walk stays short because
                    // entries are only added while the count is below
                    // getDynamicObjectCacheLimit().
                    for (IsFrozenNodeGen.IsFrozenCachedData s1_ = this.isFrozenCached_cache; s1_ != null; s1_ = s1_.next_) {
                        // Ranges and strings are excluded even when they are dynamic objects:
                        // ranges reach their own branch below, and strings are left to the string
                        // variant.
                        if ((s1_.objectLibrary_.accepts(receiver3)) && !(RubyGuards.isRubyObjectRange(receiver3)) && (RubyGuards.isNotRubyString(receiver3))) {
                            return isFrozenCached(receiver3, s1_.objectLibrary_);
                        }
                    }
                }
                // Reached when no cached entry accepts the receiver or caching is off. If bit 3 is
                // clear, such a receiver falls through to specialization.
                if ((state_0 & 0b1000) != 0 /* is-state_0 isFrozenUncached(RubyDynamicObject) */ && !(RubyGuards.isRubyObjectRange(receiver3)) && (RubyGuards.isNotRubyString(receiver3))) {
                    return isFrozenUncached(receiver3);
                }
            }
            if ((state_0 & 0b10000) != 0 /* is-state_0 isFrozen(RubyObjectRange) */ && receiver instanceof RubyObjectRange) {
                RubyObjectRange receiver4 = (RubyObjectRange) receiver;
                return isFrozen(receiver4);
            }
            if ((state_0 & 0b100000) != 0 /* is-state_0 isFrozen(boolean) */ && receiver instanceof Boolean) {
                boolean receiver5 = (boolean) (boolean) receiver;
                return isFrozen(receiver5);
            }
            if ((state_0 & 0b1000000) != 0 /* is-state_0 isFrozen(int) */ && receiver instanceof Integer) {
                int receiver6 = (int) (int) receiver;
                return isFrozen(receiver6);
            }
            // The conversion code saved at specialization is shifted down from bits 9 and 10, so
            // every later call applies the same conversion. A receiver needing a different one
            // fails this test and goes to executeAndSpecialize.
            if ((state_0 & 0b10000000) != 0 /* is-state_0 isFrozen(long) */ && RubyTypesGen.isImplicitLong((state_0 & 0b11000000000) >>> 9, receiver)) {
                long receiver7 = RubyTypesGen.asImplicitLong((state_0 & 0b11000000000) >>> 9, receiver);
                return isFrozen(receiver7);
            }
            if ((state_0 & 0b100000000) != 0 /* is-state_0 isFrozen(double) */ && receiver instanceof Double) {
                double receiver8 = (double) (double) receiver;
                return isFrozen(receiver8);
            }
        }
        // Every miss, including the first call, invalidates compiled code that relied on the
        // current state before that state is widened.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(receiver);
    }

    /**
     * Tests the types in the same order as execute, so a receiver lands on the variant execute
     * would try first. Each branch sets its bit, stores the state, then computes the answer
     * itself.
     */
    private boolean executeAndSpecialize(Object receiver) {
        int state_0 = state_0_;
        if (receiver instanceof ImmutableRubyObject) {
            ImmutableRubyObject receiver1 = (ImmutableRubyObject) receiver;
            state_0 = state_0 | 0b1 /* add-state_0 isFrozen(ImmutableRubyObject) */;
            state_0_ = state_0;
            return isFrozen(receiver1);
        }
        if (receiver instanceof RubyString) {
            RubyString receiver2 = (RubyString) receiver;
            state_0 = state_0 | 0b10 /* add-state_0 isFrozen(RubyString) */;
            state_0_ = state_0;
            return isFrozen(receiver2);
        }
        if (receiver instanceof RubyDynamicObject) {
            RubyDynamicObject receiver3 = (RubyDynamicObject) receiver;
            // After the switch to the uncached variant, caching is skipped for good.
            if ((state_0 & 0b1000) == 0 /* is-not-state_0 isFrozenUncached(RubyDynamicObject) */) {
                // retried when another thread changed the cache list concurrently
                while (true) {
                    int count1_ = 0;
                    // This head is also the value that the compareAndSet below expects.
                    IsFrozenNodeGen.IsFrozenCachedData cachedInitialize__ = IS_FROZEN_CACHED_CACHE_UPDATER.getVolatile(this);
                    IsFrozenNodeGen.IsFrozenCachedData s1_ = cachedInitialize__;
                    // When no entry accepts the receiver, count1_ ends equal to the list length.
                    while (s1_ != null) {
                        if ((s1_.objectLibrary_.accepts(receiver3)) && !(RubyGuards.isRubyObjectRange(receiver3)) && (RubyGuards.isNotRubyString(receiver3))) {
                            break;
                        }
                        s1_ = s1_.next_;
                        count1_++;
                    }
                    if (s1_ == null) {
                        if (!(RubyGuards.isRubyObjectRange(receiver3)) && (RubyGuards.isNotRubyString(receiver3))) {
                            // Example: with a limit of 3 and three entries that all reject the
                            // receiver, count1_ is 3 and no entry is added. The code then reaches
                            // the uncached switch below.
                            if (count1_ < (getDynamicObjectCacheLimit())) {
                                // The new entry links to the old head and is inserted as a child
                                // of this node before its library is created under it.
                                s1_ = this.insert((new IsFrozenNodeGen.IsFrozenCachedData(cachedInitialize__)));
                                {
                                    DynamicObjectLibrary objectLibrary__ = (s1_.insert(DYNAMIC_OBJECT_LIBRARY_.create(receiver3)));
                                    // A null library is rejected here, because the cache
                                    // initializer must never return a default value.
                                    Objects.requireNonNull(objectLibrary__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s1_.objectLibrary_ = objectLibrary__;
                                }
                                // If another thread changed the head since the read, the new entry
                                // is dropped and the search restarts against the new list.
                                if (!IS_FROZEN_CACHED_CACHE_UPDATER.compareAndSet(this, cachedInitialize__, s1_)) {
                                    continue;
                                }
                                state_0 = state_0 | 0b100 /* add-state_0 isFrozenCached(RubyDynamicObject, DynamicObjectLibrary) */;
                                state_0_ = state_0;
                            }
                        }
                    }
                    // s1_ is non-null here if an existing entry accepted the receiver or a new
                    // entry was just published.
                    if (s1_ != null) {
                        return isFrozenCached(receiver3, s1_.objectLibrary_);
                    }
                    break;
                }
            }
            // The cache is full: the list is discarded, bit 2 is cleared and bit 3 is set. A
            // dynamic object that is a range or string skips this and continues to the checks
            // below.
            if (!(RubyGuards.isRubyObjectRange(receiver3)) && (RubyGuards.isNotRubyString(receiver3))) {
                this.isFrozenCached_cache = null;
                state_0 = state_0 & 0xfffffffb /* remove-state_0 isFrozenCached(RubyDynamicObject, DynamicObjectLibrary) */;
                state_0 = state_0 | 0b1000 /* add-state_0 isFrozenUncached(RubyDynamicObject) */;
                state_0_ = state_0;
                return isFrozenUncached(receiver3);
            }
        }
        if (receiver instanceof RubyObjectRange) {
            RubyObjectRange receiver4 = (RubyObjectRange) receiver;
            state_0 = state_0 | 0b10000 /* add-state_0 isFrozen(RubyObjectRange) */;
            state_0_ = state_0;
            return isFrozen(receiver4);
        }
        if (receiver instanceof Boolean) {
            boolean receiver5 = (boolean) (boolean) receiver;
            state_0 = state_0 | 0b100000 /* add-state_0 isFrozen(boolean) */;
            state_0_ = state_0;
            return isFrozen(receiver5);
        }
        // Checked before the implicit-long case, so a boxed Integer always takes the int variant.
        if (receiver instanceof Integer) {
            int receiver6 = (int) (int) receiver;
            state_0 = state_0 | 0b1000000 /* add-state_0 isFrozen(int) */;
            state_0_ = state_0;
            return isFrozen(receiver6);
        }
        {
            // A zero code means no implicit conversion to long applies. A nonzero code is stored
            // in bits 9 and 10 so that execute repeats the same conversion.
            int longCast__ = RubyTypesGen.specializeImplicitLong(receiver);
            if (longCast__ != 0) {
                long receiver7 = RubyTypesGen.asImplicitLong(longCast__, receiver);
                state_0 = state_0 | (longCast__ << 9) /* add-state_0 isFrozen(long) */;
                state_0 = state_0 | 0b10000000 /* add-state_0 isFrozen(long) */;
                state_0_ = state_0;
                return isFrozen(receiver7);
            }
        }
        if (receiver instanceof Double) {
            double receiver8 = (double) (double) receiver;
            state_0 = state_0 | 0b100000000 /* add-state_0 isFrozen(double) */;
            state_0_ = state_0;
            return isFrozen(receiver8);
        }
        // No variant matches, and the stored state is left unchanged.
        throw new UnsupportedSpecializationException(this, null, receiver);
    }

    /**
     * Builds the exception behind a TruffleBoundary, so the uncached node's error path stays out
     * of compiled callers.
     */
    @CompilerDirectives.TruffleBoundary
    private static UnsupportedSpecializationException newUnsupportedSpecializationException1(Node thisNode, Object receiver) {
        return new UnsupportedSpecializationException(thisNode, null, receiver);
    }

    /**
     * Parameter <code>receiver</code> could be one of [org.renvitia.language.ImmutableRubyObject, org.renvitia.core.string.RubyString, org.renvitia.language.RubyDynamicObject, org.renvitia.core.range.RubyObjectRange, boolean, int, long, double].
     */
    @NeverDefault
    public static IsFrozenNode create() {
        // Each call returns a new node with empty state and no cache, so each call site
        // specializes on its own.
        return new IsFrozenNodeGen();
    }

    /**
     * Parameter <code>receiver</code> could be one of [org.renvitia.language.ImmutableRubyObject, org.renvitia.core.string.RubyString, org.renvitia.language.RubyDynamicObject, org.renvitia.core.range.RubyObjectRange, boolean, int, long, double].
     */
    @NeverDefault
    public static IsFrozenNode getUncached() {
        // One shared instance without state.
        return UNCACHED;
    }

    /**
     * One entry of the cached-library list; DenyReplace keeps it from being replaced in the node
     * tree.
     */
    @GeneratedBy(IsFrozenNode.class)
    @DenyReplace
    private static final class IsFrozenCachedData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * The older entry; null ends the list.
         */
        @Node.Child IsFrozenNodeGen.IsFrozenCachedData next_;
        /**
         * Set once, just after the entry is created, and only read after that.
         */
        @Node.Child DynamicObjectLibrary objectLibrary_;

        IsFrozenCachedData(IsFrozenNodeGen.IsFrozenCachedData next_) {
            this.next_ = next_;
        }

    }
    /**
     * Runs every type test on every call without recording anything. Dynamic objects always use
     * isFrozenUncached, and the TruffleBoundary keeps the body out of compiled callers.
     */
    @GeneratedBy(IsFrozenNode.class)
    @DenyReplace
    private static final class Uncached extends IsFrozenNode implements UnadoptableNode {

        @CompilerDirectives.TruffleBoundary
        @Override
        public boolean execute(Object receiver) {
            if (receiver instanceof ImmutableRubyObject) {
                ImmutableRubyObject receiver1 = (ImmutableRubyObject) receiver;
                return isFrozen(receiver1);
            }
            if (receiver instanceof RubyString) {
                RubyString receiver2 = (RubyString) receiver;
                return isFrozen(receiver2);
            }
            if (receiver instanceof RubyDynamicObject) {
                RubyDynamicObject receiver3 = (RubyDynamicObject) receiver;
                if (!(RubyGuards.isRubyObjectRange(receiver3)) && (RubyGuards.isNotRubyString(receiver3))) {
                    return isFrozenUncached(receiver3);
                }
            }
            if (receiver instanceof RubyObjectRange) {
                RubyObjectRange receiver4 = (RubyObjectRange) receiver;
                return isFrozen(receiver4);
            }
            if (receiver instanceof Boolean) {
                boolean receiver5 = (boolean) (boolean) receiver;
                return isFrozen(receiver5);
            }
            if (receiver instanceof Integer) {
                int receiver6 = (int) (int) receiver;
                return isFrozen(receiver6);
            }
            // No conversion code is stored here, so RubyTypesGen picks the conversion on each
            // call.
            if (RubyTypesGen.isImplicitLong(receiver)) {
                long receiver7 = RubyTypesGen.asImplicitLong(receiver);
                return isFrozen(receiver7);
            }
            if (receiver instanceof Double) {
                double receiver8 = (double) (double) receiver;
                return isFrozen(receiver8);
            }
            throw IsFrozenNodeGen.newUnsupportedSpecializationException1(this, receiver);
        }

    }

}
