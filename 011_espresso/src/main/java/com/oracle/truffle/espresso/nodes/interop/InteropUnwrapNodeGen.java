/*
 * Unwraps a value by its runtime kind. A StaticObject that is not foreign goes through a cache
 * keyed by Klass with at most three entries, and once more Klasses are seen it goes through a
 * generic path with branch profiles. A foreign StaticObject goes to doStaticObjectForeign, and any
 * other value goes to doOther. execute runs only the cases already enabled in state_0_, and on a
 * miss it invalidates compiled code and calls executeAndSpecialize, which picks the case, records
 * it and returns its result. The Uncached singleton makes the same choices without a cache or
 * state.
 */
package com.oracle.truffle.espresso.nodes.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.espresso.impl.Klass;
import com.oracle.truffle.espresso.meta.Meta;
import com.oracle.truffle.espresso.runtime.EspressoContext;
import com.oracle.truffle.espresso.runtime.staticobject.StaticObject;

import java.lang.invoke.MethodHandles;

@GeneratedBy(InteropUnwrapNode.class)
@SuppressWarnings("javadoc")
public final class InteropUnwrapNodeGen extends InteropUnwrapNode {

    private InteropUnwrapNodeGen() {
    }

    /**
     * Returns false for every StaticObject, foreign or not, and true for any other value, so
     * doOther only handles values that are not StaticObjects.
     */
    private boolean fallbackGuard(Object value) {
        if (value instanceof StaticObject) {
            StaticObject staticObjectValue = (StaticObject) value;
            if (!staticObjectValue.isForeignObject()) {
                return false;
            }
        }
        if (value instanceof StaticObject) {
            StaticObject staticObjectValue = (StaticObject) value;
            if (staticObjectValue.isForeignObject()) {
                return false;
            }
        }
        return true;
    }

    @Override
    @ExplodeLoop
    public Object execute(Object value) {
        // Bits 0 to 3 enable doStaticObjectCached, doStaticObjectGeneric, doStaticObjectForeign
        // and doOther. Bits 4 to 7 belong to the inlined branch profiles, which is why the test
        // below masks with 0b1111.
        int state_ = state_0_;
        if ((state_ & 0b1111) != 0) {
            if ((state_ & 0b111) != 0 && value instanceof StaticObject) {
                StaticObject staticObject0_ = (StaticObject) value;
                if ((state_ & 0b1) != 0 /* is-active doStaticObjectCached */ && !staticObject0_.isForeignObject()) {
                    // The lookup compares the object's Klass by reference with each cached Klass.
                    // A hit reuses the needsUnboxing and foreignException flags that were computed
                    // when the entry was made.
                    for (StaticObjectCachedData s1_ = this.staticObjectCached_cache; s1_ != null; s1_ = s1_.next) {
                        if (staticObject0_.getKlass() == s1_.cachedKlass) {
                            Node node = this;
                            Meta meta = EspressoContext.get(node).getMeta();
                            return InteropUnwrapNode.doStaticObjectCached(staticObject0_, node, meta, s1_.cachedKlass, s1_.needsUnboxing, s1_.foreignException);
                        }
                    }
                }
                if ((state_ & 0b10) != 0 /* is-active doStaticObjectGeneric */ && !staticObject0_.isForeignObject()) {
                    Node node = this;
                    Meta meta = EspressoContext.get(node).getMeta();
                    // The generic path passes the four inlined profiles, whose bits live in
                    // state_0_, so doStaticObjectGeneric can record which of its branches have
                    // been taken.
                    return InteropUnwrapNode.doStaticObjectGeneric(staticObject0_, node, meta, INLINED_STATIC_OBJECT_GENERIC_SEEN_NULL_, INLINED_STATIC_OBJECT_GENERIC_SEEN_BOXED_, INLINED_STATIC_OBJECT_GENERIC_SEEN_FOREIGN_EXCEPTION_, INLINED_STATIC_OBJECT_GENERIC_SEEN_REGULAR_);
                }
                if ((state_ & 0b100) != 0 /* is-active doStaticObjectForeign */ && staticObject0_.isForeignObject()) {
                    Node node_ = this;
                    return InteropUnwrapNode.doStaticObjectForeign(staticObject0_, node_);
                }
            }
            if ((state_ & 0b1000) != 0 /* is-active doOther */ && fallbackGuard(value)) {
                return doOther(value);
            }
        }
        // No enabled case matched this value, so compiled code built on the current state is
        // discarded before executeAndSpecialize widens it.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    private Object executeAndSpecialize(Object value) {
        int state_ = state_0_;
        if (value instanceof StaticObject) {
            StaticObject staticObject0_ = (StaticObject) value;
            Node node_ = null;
            Meta meta = null;
            {
                Node node = this;
                // Caching is tried only for non-foreign objects and only until the generic case is
                // enabled. After the switch, every non-foreign object goes to
                // doStaticObjectGeneric.
                if ((state_ & 0b10) == 0 /* doStaticObjectGeneric not yet active */ && !staticObject0_.isForeignObject()) {
                    // Retry until the new cache entry is published without a concurrent update.
                    while (true) {
                        int count0_ = 0;
                        StaticObjectCachedData s1_ = (StaticObjectCachedData) STATIC_OBJECT_CACHED_CACHE_UPDATER.getVolatile(this);
                        StaticObjectCachedData s1_original = s1_;
                        // count0_ ends as the list length when no Klass matches. For example,
                        // after three Klasses K1, K2 and K3 are cached, a fourth Klass K4 gives
                        // count0_ = 3, no entry is added, and control falls through to the generic
                        // block below.
                        for (; s1_ != null; s1_ = s1_.next) {
                            if (staticObject0_.getKlass() == s1_.cachedKlass) {
                                node_ = node;
                                meta = EspressoContext.get(node_).getMeta();
                                break;
                            }
                            count0_++;
                        }
                        if (s1_ == null) {
                            Klass cachedKlass = (staticObject0_.getKlass());
                            if (staticObject0_.getKlass() == cachedKlass) {
                                if (count0_ < 3) {
                                    s1_ = new StaticObjectCachedData(s1_original);
                                    node_ = node;
                                    meta = EspressoContext.get(node_).getMeta();
                                    s1_.cachedKlass = (cachedKlass);
                                    // Both flags depend only on the Klass, so they are computed
                                    // once per entry and not on each call.
                                    s1_.needsUnboxing = (meta.isBoxed(cachedKlass));
                                    s1_.foreignException = (InteropUnwrapNode.maybeForeignException(cachedKlass, meta));
                                    // If another thread changed the list head after it was read,
                                    // the compare-and-set fails, and the loop rereads the list, so
                                    // a Klass added at the same moment is found rather than added
                                    // twice.
                                    if (!STATIC_OBJECT_CACHED_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                        continue;
                                    }
                                    state_ = state_ | 0b1 /* add-active doStaticObjectCached */;
                                    state_0_ = state_;
                                }
                            }
                        }
                        if (s1_ != null) {
                            return InteropUnwrapNode.doStaticObjectCached(staticObject0_, node_, meta, s1_.cachedKlass, s1_.needsUnboxing, s1_.foreignException);
                        }
                        break;
                    }
                }
            }
            {
                Node node = this;
                if (!staticObject0_.isForeignObject()) {
                    node_ = node;
                    meta = EspressoContext.get(node_).getMeta();
                    // Switching to the generic case drops the whole Klass list and clears bit 0,
                    // so execute no longer walks the list.
                    this.staticObjectCached_cache = null;
                    state_ = state_ & 0xfffffffe /* remove-active doStaticObjectCached */;
                    state_ = state_ | 0b10 /* add-active doStaticObjectGeneric */;
                    state_0_ = state_;
                    return InteropUnwrapNode.doStaticObjectGeneric(staticObject0_, node_, meta, INLINED_STATIC_OBJECT_GENERIC_SEEN_NULL_, INLINED_STATIC_OBJECT_GENERIC_SEEN_BOXED_, INLINED_STATIC_OBJECT_GENERIC_SEEN_FOREIGN_EXCEPTION_, INLINED_STATIC_OBJECT_GENERIC_SEEN_REGULAR_);
                }
            }
            {
                Node node = null;
                // Each StaticObject is either foreign or not, so a StaticObject always returns in
                // one of these blocks, and the doOther step below is reached only for other
                // values.
                if (staticObject0_.isForeignObject()) {
                    Node node__ = this;
                    node = node__;
                    state_ = state_ | 0b100 /* add-active doStaticObjectForeign */;
                    state_0_ = state_;
                    return InteropUnwrapNode.doStaticObjectForeign(staticObject0_, node);
                }
            }
        }
        // doOther stays enabled alongside the StaticObject cases, since its guard never overlaps
        // with them.
        state_ = state_ | 0b1000 /* add-active doOther */;
        state_0_ = state_;
        return doOther(value);
    }

    @NeverDefault
    public static InteropUnwrapNode create() {
        return new InteropUnwrapNodeGen();
    }

    @NeverDefault
    public static InteropUnwrapNode getUncached() {
        return UNCACHED;
    }

    @GeneratedBy(InteropUnwrapNode.class)
    @DenyReplace
    @SuppressWarnings("javadoc")
    private static final class StaticObjectCachedData implements DSLSupport.SpecializationDataNode {
        @CompilerDirectives.CompilationFinal final StaticObjectCachedData next;
        @CompilerDirectives.CompilationFinal Klass cachedKlass;
        @CompilerDirectives.CompilationFinal boolean needsUnboxing;
        @CompilerDirectives.CompilationFinal boolean foreignException;

        StaticObjectCachedData(StaticObjectCachedData next) {
            this.next = next;
        }
    }

    @GeneratedBy(InteropUnwrapNode.class)
    @DenyReplace
    @SuppressWarnings("javadoc")
    private static final class Uncached extends InteropUnwrapNode implements UnadoptableNode {
        /**
         * This path keeps no cache and writes no state. Every non-foreign object takes the generic
         * path with uncached branch profiles, and the boundary keeps compiled callers from
         * inlining it.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public Object execute(Object value) {
            if (value instanceof StaticObject) {
                StaticObject staticObject0_ = (StaticObject) value;
                {
                    Node node = this;
                    if (!staticObject0_.isForeignObject()) {
                        return InteropUnwrapNode.doStaticObjectGeneric(staticObject0_, node, EspressoContext.get(node).getMeta(), InlinedBranchProfile.getUncached(), InlinedBranchProfile.getUncached(), InlinedBranchProfile.getUncached(), InlinedBranchProfile.getUncached());
                    }
                }
                {
                    Node node = null;
                    if (staticObject0_.isForeignObject()) {
                        Node node_ = this;
                        node = node_;
                        return InteropUnwrapNode.doStaticObjectForeign(staticObject0_, node);
                    }
                }
            }
            return doOther(value);
        }
    }

    static final InlineSupport.ReferenceField<StaticObjectCachedData> STATIC_OBJECT_CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "staticObjectCached_cache", StaticObjectCachedData.class);

    /**
     * STATE_UPDATER gives access to state_0_, and each profile below receives a one-bit slice of
     * it at bits 4, 5, 6 and 7. These bits sit next to the case bits 0 to 3 but do not overlap
     * them.
     */
    private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
    private static final InlinedBranchProfile INLINED_STATIC_OBJECT_GENERIC_SEEN_NULL_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER.subUpdater(4, 1)));
    private static final InlinedBranchProfile INLINED_STATIC_OBJECT_GENERIC_SEEN_BOXED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER.subUpdater(5, 1)));
    private static final InlinedBranchProfile INLINED_STATIC_OBJECT_GENERIC_SEEN_FOREIGN_EXCEPTION_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER.subUpdater(6, 1)));
    private static final InlinedBranchProfile INLINED_STATIC_OBJECT_GENERIC_SEEN_REGULAR_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER.subUpdater(7, 1)));
    private static final Uncached UNCACHED = new Uncached();

    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
    /**
     * This field is written with compare-and-set through STATIC_OBJECT_CACHED_CACHE_UPDATER, and
     * it is set to null when the node switches to doStaticObjectGeneric.
     */
    @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private StaticObjectCachedData staticObjectCached_cache;
}
