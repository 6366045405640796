/*
 * Shares a dynamic object by caching, for each object shape, the shared shape, the property
 * getters and one write barrier node per getter, with an uncached path as fallback. The cache
 * entries form a chain of at most 8 ShareCachedData nodes. Each entry also holds the state word
 * and two reference fields of the nested internal-fields node, so every entry keeps its own
 * internal-fields specialization. executeInternal checks both shape assumptions of each entry,
 * unlinks an entry whose assumptions fail and specializes again. executeAndSpecialize builds
 * entries, publishes them by compare-and-set, switches to uncached when no entry can be made, and
 * reports polymorphism when the state or the chain grows.
 */
package org.renvitia.language.objects.shared;

import static com.oracle.truffle.api.Assumption.isValidAssumption;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.object.DynamicObjectLibrary;
import com.oracle.truffle.api.object.PropertyGetter;
import com.oracle.truffle.api.object.Shape;

import java.lang.invoke.MethodHandles;
import java.util.Objects;

import org.renvitia.language.RubyDynamicObject;
import org.renvitia.utils.RunTwiceBranchProfile;

@GeneratedBy(ShareObjectNode.class)
public final class ShareObjectNodeGen {

    /**
     * Addresses the int field shareCached_state_0_ of each ShareCachedData; its low 6 bits become
     * the nested node's state.
     */
    private static final StateField STATE_UPDATER = StateField.create(ShareCachedData.lookup(), "shareCached_state_0_");
    /**
     * Each entry gets a dispatched DynamicObjectLibrary with a dispatch limit of 1.
     */
    private static final LibraryFactory<DynamicObjectLibrary> DYNAMIC_OBJECT_LIBRARY = LibraryFactory.resolve(DynamicObjectLibrary.class);

    /**
     * The target supplies a 2-bit state, where 0b1 means cached and 0b10 means uncached, plus one
     * reference to the head of the cache chain.
     */
    @NeverDefault
    public static ShareObjectNode inline(
            @RequiredField(bits = 2, value = StateField.class) @RequiredField(value = ReferenceField.class, type = Node.class) InlineTarget target) {

        return new Inlined(target);
    }

    @GeneratedBy(ShareObjectNode.class)
    @DenyReplace
    private static final class Inlined extends ShareObjectNode implements UnadoptableNode {

        private final StateField state;
        private final ReferenceField<ShareCachedData> shareCache;
        private final ShareInternalFieldsNode shareInternalFieldsNode;

        private Inlined(InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(ShareObjectNode.class);
            this.state = target.getState(0, 2);
            this.shareCache = target.getReference(1, ShareCachedData.class);
            // The nested node is built once, but its state and references point into
            // ShareCachedData fields, so they exist only on cache entries and not on the inlining
            // parent.
            this.shareInternalFieldsNode = ShareInternalFieldsNodeGen.inline(InlineTarget.create(ShareInternalFieldsNode.class, STATE_UPDATER.subUpdater(0, 6), ReferenceField.create(ShareCachedData.lookup(), "shareCached_shareInternalFieldsNode__field1_", Node.class), ReferenceField.create(ShareCachedData.lookup(), "shareCached_shareInternalFieldsNode__field2_", Node.class)));
        }

        @ExplodeLoop
        @Override
        protected void executeInternal(Node node, RubyDynamicObject object, int level) {
            int state_ = state.get(node);
            if (state_ != 0 /* is-active shareCached(Node, RubyDynamicObject, int, ShareCachedData) || shareUncached(Node, RubyDynamicObject, int) */) {
                if ((state_ & 0b1) != 0 /* is-active shareCached(Node, RubyDynamicObject, int, ShareCachedData) */) {
                    ShareCachedData current = shareCache.get(node);
                    while (current != null) {
                        // A failed assumption means the cached or shared shape is no longer valid;
                        // the entry is unlinked before specializing again so it cannot match
                        // later.
                        if (!isValidAssumption(current.assumption0) || !isValidAssumption(current.assumption1)) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            removeShareCached(node, current);
                            executeAndSpecialize(node, object, level);
                            return;
                        }
                        // Matches by shape identity. The limit of 16 getters is checked again
                        // here, although entries are only built with 16 or fewer.
                        if (object.getShape() == current.cachedShape && current.propertyGetters.length <= 16) {
                            shareCached(current, object, level, current.cachedShape, current.sharedShape, current.objectLibrary, current.shareMetaClassProfile, shareInternalFieldsNode, current.propertyGetters, current.writeBarrierNodes);
                            return;
                        }
                        current = current.next;
                    }
                }
                // Reached when no entry matches and the uncached bit is set; uncached handles any
                // object.
                if ((state_ & 0b10) != 0 /* is-active shareUncached(Node, RubyDynamicObject, int) */) {
                    shareUncached(node, object, level);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(node, object, level);
        }

        /**
         * Records the old state and cache count so the finally block can tell whether this call
         * widened the node.
         */
        private void executeAndSpecialize(Node node, RubyDynamicObject object, int level) {
            int state_ = state.get(node);
            int oldState = state_;
            int oldCacheCount = countCaches(node);
            try {
                if ((state_ & 0b10) == 0 /* is-not shareUncached(Node, RubyDynamicObject, int) */) {
                    while (true) {
                        ShareCachedData current = shareCache.getVolatile(node);
                        int count = 0;
                        ShareCachedData oldCurrent = current;
                        while (current != null) {
                            // Skips entries for other shapes, entries with more than 16 getters
                            // and entries with failed assumptions; count ends as the number of
                            // entries scanned.
                            if (object.getShape() != current.cachedShape || current.propertyGetters.length > 16 || !isValidAssumption(current.assumption0) || !isValidAssumption(current.assumption1)) {
                                current = current.next;
                                count++;
                            } else {
                                break;
                            }
                        }
                        if (current == null) {
                            Shape cachedShape = object.getShape();
                            if (object.getShape() == cachedShape) {
                                Shape sharedShape = createSharedShape(cachedShape);
                                PropertyGetter[] propertyGetters = getObjectProperties(sharedShape);
                                // A shared shape with more than 16 properties is never cached; for
                                // example, 17 getters leave current null and the node switches to
                                // uncached.
                                if (propertyGetters.length <= 16) {
                                    Assumption assumption0 = cachedShape.getValidAssumption();
                                    if (isValidAssumption(assumption0)) {
                                        Assumption assumption1 = sharedShape.getValidAssumption();
                                        // The count limit keeps the chain at 8 entries; a ninth
                                        // shape goes uncached, which discards every entry.
                                        if (isValidAssumption(assumption1) && count < 8) {
                                            current = node.insert(new ShareCachedData(oldCurrent));
                                            Objects.requireNonNull(cachedShape, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                            current.cachedShape = cachedShape;
                                            current.sharedShape = sharedShape;
                                            DynamicObjectLibrary objectLibrary = current.insert(DYNAMIC_OBJECT_LIBRARY.createDispatched(1));
                                            Objects.requireNonNull(objectLibrary, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                            current.objectLibrary = objectLibrary;
                                            current.shareMetaClassProfile = new RunTwiceBranchProfile();
                                            current.propertyGetters = propertyGetters;
                                            // One write barrier node is created per property
                                            // getter, in the same order as propertyGetters.
                                            current.writeBarrierNodes = current.insert(ShareObjectNode.createWriteBarrierNodes(propertyGetters));
                                            current.assumption0 = assumption0;
                                            current.assumption1 = assumption1;

                                            // @formatter:off
                                            if (!shareCache.compareAndSet(node, oldCurrent, current)) {
                                                // The head changed during construction, so this
                                                // entry is dropped and the chain is scanned again.
                                                continue;
                                            }
                                            this.state.set(node, state_ = state_ | 0b1 /* add-active shareCached(Node, RubyDynamicObject, int, ShareCachedData) */);
                                            // @formatter:on
                                        }
                                    }
                                }
                            }
                        }
                        if (current != null) {
                            shareCached(current, object, level, current.cachedShape, current.sharedShape, current.objectLibrary, current.shareMetaClassProfile, this.shareInternalFieldsNode, current.propertyGetters, current.writeBarrierNodes);
                            return;
                        }
                        break;
                    }
                }
                // From here on the cached path stays inactive, because executeAndSpecialize skips
                // it while bit 0b10 is set and this line clears bit 0b1.
                this.shareCache.set(node, null);
                this.state.set(node, state_ = state_ & 0xfffffffe /* remove-active shareCached(Node, RubyDynamicObject, int, ShareCachedData) */ | 0b10 /* add-active shareUncached(Node, RubyDynamicObject, int) */);
                shareUncached(node, object, level);
            } finally {
                // The first specialization, from state 0, is not reported as polymorphic.
                if (oldState != 0) {
                    checkForPolymorphicSpecialize(node, oldState, oldCacheCount);
                }
            }
        }

        /**
         * Reports polymorphism when any state bit changed or the chain grew; for example, state
         * 0b1 with 1 entry growing to 2 entries is reported.
         */
        private void checkForPolymorphicSpecialize(Node node, int oldState, int oldCacheCount) {
            int state_ = state.get(node);
            int newState = state_;
            if ((oldState ^ newState) != 0 || oldCacheCount < countCaches(node)) {
                node.reportPolymorphicSpecialize();
            }
        }

        /**
         * The count is not stored anywhere; it comes from walking the chain.
         */
        private int countCaches(Node node) {
            int cacheCount = 0;
            ShareCachedData next = shareCache.get(node);
            for (; next != null; next = next.next) {
                cacheCount++;
            }
            return cacheCount;
        }

        /**
         * If the target is the head, the new head is its next entry; otherwise the entries before
         * it are copied through remove. The loop retries when the head changed concurrently and
         * stops when the target is no longer in the chain.
         */
        void removeShareCached(Node node, ShareCachedData toRemove) {
            ShareCachedData cur;
            ShareCachedData original;
            ShareCachedData update;
            do {
                cur = shareCache.get(node);
                original = cur;
                update = null;
                while (cur != null) {
                    if (cur == toRemove) {
                        if (cur == original) {
                            update = cur.next;
                        } else {
                            update = original.remove(this, toRemove);
                        }
                        break;
                    }
                    cur = cur.next;
                }
            } while (cur != null && !shareCache.compareAndSet(node, original, update));
        }
    }

    @GeneratedBy(ShareObjectNode.class)
    @DenyReplace
    private static final class ShareCachedData extends Node implements SpecializationDataNode {

        @Child ShareCachedData next;
        /**
         * State word of the nested internal-fields node for this entry, reached through
         * STATE_UPDATER.
         */
        @CompilationFinal @UnsafeAccessedField private int shareCached_state_0_;
        @CompilationFinal Shape cachedShape;
        @CompilationFinal Shape sharedShape;
        @Child DynamicObjectLibrary objectLibrary;
        @CompilationFinal RunTwiceBranchProfile shareMetaClassProfile;
        @Child @UnsafeAccessedField private Node shareCached_shareInternalFieldsNode__field1_;
        @Child @UnsafeAccessedField private Node shareCached_shareInternalFieldsNode__field2_;
        @CompilationFinal(dimensions = 1) PropertyGetter[] propertyGetters;
        @Children WriteBarrierNode[] writeBarrierNodes;
        /**
         * These stay valid while cachedShape and sharedShape are valid; executeInternal checks
         * both before using the entry.
         */
        @CompilationFinal Assumption assumption0;
        @CompilationFinal Assumption assumption1;

        ShareCachedData(ShareCachedData next) {
            this.next = next;
        }

        /**
         * Copies this entry and, by recursion, every entry up to the one removed, and reuses the
         * entries after it unchanged. Child nodes are inserted again under each copy so their
         * parent is the new node.
         */
        ShareCachedData remove(Node parent, ShareCachedData toRemove) {
            ShareCachedData newNext = this.next;
            if (newNext != null) {
                if (toRemove == newNext) {
                    newNext = newNext.next;
                } else {
                    newNext = newNext.remove(this, toRemove);
                }
            }
            ShareCachedData copy = parent.insert(new ShareCachedData(newNext));
            copy.cachedShape = cachedShape;
            copy.sharedShape = sharedShape;
            copy.objectLibrary = copy.insert(this.objectLibrary);
            copy.shareMetaClassProfile = shareMetaClassProfile;
            copy.shareCached_shareInternalFieldsNode__field1_ = copy.insert(this.shareCached_shareInternalFieldsNode__field1_);
            copy.shareCached_shareInternalFieldsNode__field2_ = copy.insert(this.shareCached_shareInternalFieldsNode__field2_);
            copy.propertyGetters = propertyGetters;
            copy.writeBarrierNodes = copy.insert(this.writeBarrierNodes);
            copy.assumption0 = assumption0;
            copy.assumption1 = assumption1;

            return copy;
        }

        /**
         * Gives the field handles access to this class's private fields.
         */
        private static MethodHandles.Lookup lookup() {
            return MethodHandles.lookup();
        }
    }
}
