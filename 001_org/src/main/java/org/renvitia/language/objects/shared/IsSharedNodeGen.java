/*
 * Answers whether a RubyDynamicObject is shared, either from a one-entry cache keyed on the
 * object's Shape or through isSharedUncached. The Inlined variant keeps its state bits and its
 * cache reference in fields of a host node described by an InlineTarget, so every call passes that
 * host node. The first specialization caches the shape together with its isShared() flag. Once an
 * object with a different shape arrives, the cache is dropped and the node uses isSharedUncached
 * with a condition profile from then on. The Uncached variant always takes the uncached route.
 */
package org.renvitia.language.objects.shared;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.object.Shape;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.util.Objects;

import org.renvitia.language.RubyDynamicObject;

@GeneratedBy(IsSharedNode.class)
public final class IsSharedNodeGen {

    private static final IsSharedNodeGen.Uncached UNCACHED = new IsSharedNodeGen.Uncached();

    @NeverDefault
    public static IsSharedNode getUncached() {
        return UNCACHED;
    }

    @NeverDefault
    public static IsSharedNode inline(@RequiredField(bits = 4, value = StateField.class) @RequiredField(value = ReferenceField.class, type = Object.class) InlineTarget target)  {
        return new IsSharedNodeGen.Inlined(target);
    }

    @DenyReplace
    @GeneratedBy(IsSharedNode.class)
    private static final class Inlined extends IsSharedNode implements UnadoptableNode {

        private final StateField state_0_;
        private final ReferenceField<IsShareCachedData> isShareCachedCache;
        private final InlinedConditionProfile isSharedUncachedProfile;

        private Inlined(InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(IsSharedNode.class);
            this.state_0_ = target.getState(0, 4);
            this.isShareCachedCache = target.getReference(1, IsShareCachedData.class);
            // The condition profile takes bits 2 and 3 of the host state, above the two
            // specialization bits.
            this.isSharedUncachedProfile = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, state_0_.subUpdater(2, 2)));
        }

        @Override
        public boolean execute(Node node, RubyDynamicObject object) {
            int state = state_0_.get(node);
            if ((state & 0b11) != 0 /* is-state_0 isShareCached(RubyDynamicObject, Shape, boolean) || isSharedUncached(RubyDynamicObject, InlinedConditionProfile) */) {
                if ((state & 0b1) != 0 /* is-state_0 isShareCached(RubyDynamicObject, Shape, boolean) */) {
                    IsShareCachedData s0_ = isShareCachedCache.get(node);
                    if (s0_ != null) {
                        // Shape identity is the cache key. An object with the cached shape reuses
                        // the flag computed when the entry was built, without asking the shape
                        // again.
                        if (object.getShape() == s0_.cachedShape_) {
                            return isShareCached(object, s0_.cachedShape_, s0_.shared_);
                        }
                    }
                }
                if ((state & 0b10) != 0 /* is-state_0 isSharedUncached(RubyDynamicObject, InlinedConditionProfile) */) {
                    assert InlineSupport.validate(node, state_0_);
                    return isSharedUncached(node, object, isSharedUncachedProfile
);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, object);
        }

        private boolean executeAndSpecialize(Node node, RubyDynamicObject object) {
            int state = state_0_.get(node);
            // Once the uncached path is enabled, no cache entry is attempted again.
            if ((state & 0b10) == 0) {
                // retry until the cache entry is published without a concurrent update
                while (true) {
                    int count0_ = 0;
                    // The volatile read pairs with the compareAndSet below, so an entry that
                    // another thread published is seen with its fields already set.
                    IsShareCachedData s0_ = isShareCachedCache.getVolatile(node);
                    IsShareCachedData o0_ = s0_;
                    if (s0_ != null) {
                        if (object.getShape() == s0_.cachedShape_) {
                            count0_ = 1;
                        } else {
                            // A non-matching entry counts as the one used slot, so no replacement
                            // is built. Example: the cache holds shape A and the object has shape
                            // B, so count0_ becomes 1, s0_ becomes null, and the loop breaks.
                            count0_ += 1;
                            s0_ = null;
                        }
                    }
                    if (s0_ == null && count0_ < 1) {
                        Shape cachedShape = object.getShape();
                        if (object.getShape() == cachedShape) {
                            s0_ = new IsShareCachedData();
                            Objects.requireNonNull(cachedShape, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.cachedShape_ = cachedShape;
                            s0_.shared_ = cachedShape.isShared();
                            // The expected value is o0_, the reference seen at the volatile read.
                            // If another thread changed it in the meantime, the swap fails and the
                            // lookup starts over against the new value.
                            if (!isShareCachedCache.compareAndSet(node, o0_, s0_)) {
                                continue;
                            }
                            this.state_0_.set(node, state = state | 0b1 /* add-state_0 isShareCached(RubyDynamicObject, Shape, boolean) */);
                        }
                    }
                    if (s0_ != null) {
                        return isShareCached(object, s0_.cachedShape_, s0_.shared_);
                    }
                    break;
                }
            }
            // Falling through here means the single entry did not match the object's shape. The
            // entry is cleared, bit 0 is dropped and bit 1 is set, so state 0b01 becomes 0b10.
            this.isShareCachedCache.set(node, null);
            state = state & 0xfffffffe /* remove-state_0 isShareCached(RubyDynamicObject, Shape, boolean) */;
            this.state_0_.set(node, state = state | 0b10 /* add-state_0 isSharedUncached(RubyDynamicObject, InlinedConditionProfile) */);
            assert InlineSupport.validate(node, state_0_);
            return isSharedUncached(node, object, isSharedUncachedProfile
);
        }

    }

    @DenyReplace
    @GeneratedBy(IsSharedNode.class)
    private static final class IsShareCachedData implements SpecializationDataNode {

        /**
         * Written once before the entry is published by compareAndSet, and not changed afterwards.
         */
        @CompilationFinal Shape cachedShape_;
        @CompilationFinal boolean shared_;

        IsShareCachedData() {
        }
    }

    @DenyReplace
    @GeneratedBy(IsSharedNode.class)
    private static final class Uncached extends IsSharedNode implements UnadoptableNode {

        @Override
        @TruffleBoundary
        public boolean execute(Node node, RubyDynamicObject object) {
            return isSharedUncached(node, object, InlinedConditionProfile.getUncached());
        }

    }
}
