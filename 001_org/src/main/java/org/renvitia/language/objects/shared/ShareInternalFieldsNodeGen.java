/*
 * Shares an object's internal fields with one of four strategies, chosen by the object's runtime
 * type: array, queue, basic object or uncached. The strategies that are active are recorded in a
 * 6-bit state field held by the inlining parent node. executeInternal tests the active bits in a
 * fixed order and falls back to executeAndSpecialize, which activates a strategy, fills its cached
 * data and runs it. Array sharing keeps a chain of at most 8 ShareArrayData entries, each with an
 * ArrayStoreLibrary for one kind of store, and queue sharing keeps one WriteBarrierNode. Once the
 * uncached strategy is active, the other strategies are cleared and are not activated again.
 */
package org.renvitia.language.objects.shared;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.array.RubyArray;
import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.core.basicobject.RubyBasicObject;
import org.renvitia.core.queue.RubyQueue;
import org.renvitia.language.RubyDynamicObject;

@GeneratedBy(ShareInternalFieldsNode.class)
public final class ShareInternalFieldsNodeGen {

    /**
     * Creates one ArrayStoreLibrary per cache entry, bound to the kind of store that entry was
     * built for.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY = LibraryFactory.resolve(ArrayStoreLibrary.class);

    /**
     * The target supplies three fields: slot 0 holds the 6-bit state, slot 1 the head of the array
     * cache chain, and slot 2 the queue write barrier node.
     */
    @NeverDefault
    public static ShareInternalFieldsNode inline(
            @RequiredField(bits = 6, value = StateField.class) @RequiredField(value = ReferenceField.class, type = Node.class) @RequiredField(value = ReferenceField.class, type = Node.class) InlineTarget target) {

        return new Inlined(target);
    }

    @GeneratedBy(ShareInternalFieldsNode.class)
    @DenyReplace
    private static final class Inlined extends ShareInternalFieldsNode implements UnadoptableNode {

        /**
         * Bit 0b1 marks array, 0b10 uncached, 0b100 queue and 0b1000 basic object; bits 4 and 5
         * belong to the empty-queue profile.
         */
        private final StateField state;
        private final ReferenceField<ShareArrayData> shareArrayCache;
        private final ReferenceField<WriteBarrierNode> shareCachedQueueWriteBarrierNode;
        private final InlinedConditionProfile shareCachedQueueProfileEmpty;

        private Inlined(InlineTarget target) {
            assert target.getTargetClass().isAssignableFrom(ShareInternalFieldsNode.class);
            this.state = target.getState(0, 6);
            this.shareArrayCache = target.getReference(1, ShareArrayData.class);
            this.shareCachedQueueWriteBarrierNode = target.getReference(2, WriteBarrierNode.class);
            // The profile takes bits 4 and 5 of the same state word, so it never overlaps the four
            // strategy bits 0 to 3.
            this.shareCachedQueueProfileEmpty = InlinedConditionProfile.inline(InlineTarget.create(InlinedConditionProfile.class, state.subUpdater(4, 2)));
        }

        @ExplodeLoop
        @Override
        protected void executeInternal(Node node, RubyDynamicObject object, int level) {
            int state_ = state.get(node);
            // The mask 0b1111 leaves out the profile bits, so a state with only profile bits set
            // still counts as unspecialized.
            if ((state_ & 0b1111) != 0 /* is-active shareArray(Node, RubyDynamicObject, int, ArrayStoreLibrary) || shareCachedQueue(Node, RubyQueue, int, InlinedConditionProfile, WriteBarrierNode) || shareCachedBasicObject(RubyBasicObject, int) || shareUncached(RubyDynamicObject, int) */) {
                // Takes the first chain entry whose library accepts the array's current store; if
                // none does, control falls through to the later checks and then to specialization.
                if ((state_ & 0b1) != 0 /* is-active shareArray(Node, RubyDynamicObject, int, ArrayStoreLibrary) */ && object instanceof RubyArray) {
                    RubyArray array = (RubyArray) object;
                    ShareArrayData current = shareArrayCache.get(node);
                    while (current != null) {
                        Object store = array.getStore();
                        if (current.stores.accepts(store)) {
                            shareArray(array, level, store, current.stores);
                            return;
                        }
                        current = current.next;
                    }
                }
                if ((state_ & 0b100) != 0 /* is-active shareCachedQueue(Node, RubyQueue, int, InlinedConditionProfile, WriteBarrierNode) */ && object instanceof RubyQueue) {
                    RubyQueue queue = (RubyQueue) object;
                    WriteBarrierNode shareCachedQueueWriteBarrierNode_ = this.shareCachedQueueWriteBarrierNode.get(node);
                    // The reference can be null while the bit looks set, for example after a
                    // switch to uncached; a null node falls through to specialization instead of
                    // being used.
                    if (shareCachedQueueWriteBarrierNode_ != null) {
                        assert InlineSupport.validate(node, state);
                        shareCachedQueue(node, queue, level, this.shareCachedQueueProfileEmpty, shareCachedQueueWriteBarrierNode_);
                        return;
                    }
                }
                // Basic objects need no cached data, so the bit alone is enough to take this path.
                if ((state_ & 0b1000) != 0 /* is-active shareCachedBasicObject(RubyBasicObject, int) */ && object instanceof RubyBasicObject) {
                    RubyBasicObject basicObject = (RubyBasicObject) object;
                    shareCachedBasicObject(basicObject, level);
                    return;
                }
                // Uncached accepts any object, so it is tested last, after the cheaper typed
                // paths.
                if ((state_ & 0b10) != 0 /* is-active shareUncached(RubyDynamicObject, int) */) {
                    shareUncached(object, level);
                    return;
                }
            }
            // No active strategy matched; compiled code is dropped because the state is about to
            // change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(node, object, level);
        }

        /**
         * Tries array, then queue, then basic object, each only while uncached is inactive; the
         * first one that applies sets its bit and runs, and otherwise the node switches to
         * uncached.
         */
        private void executeAndSpecialize(Node node, RubyDynamicObject object, int level) {
            int state_ = state.get(node);
            Object store = null;
            if ((state_ & 0b10) == 0 /* is-not shareUncached(RubyDynamicObject, int) */ && object instanceof RubyArray) {
                RubyArray array = (RubyArray) object;
                // Repeats the scan whenever another thread replaces the chain head between reading
                // it and publishing a new entry.
                while (true) {
                    ShareArrayData current = shareArrayCache.getVolatile(node);
                    int count = 0;
                    ShareArrayData oldCurrent = current;
                    while (current != null) {
                        store = array.getStore();
                        if (current.stores.accepts(store)) {
                            break;
                        }
                        current = current.next;
                        count++;
                    }
                    // An entry is added only when none accepts the store and fewer than 8 exist;
                    // with 8 non-accepting entries, count is 8, current stays null and the array
                    // goes on to the later checks.
                    if (current == null && count < 8) {
                        // The new entry becomes the head and links to the old head.
                        current = node.insert(new ShareArrayData(oldCurrent));
                        store = array.getStore();
                        // The library is created from this store, so this entry serves later
                        // stores that it accepts.
                        ArrayStoreLibrary stores = current.insert(ARRAY_STORE_LIBRARY.create(store));
                        Objects.requireNonNull(stores, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        current.stores = stores;

                        // @formatter:off
                        if (!shareArrayCache.compareAndSet(node, oldCurrent, current)) {
                            // Another thread changed the head, so this entry is dropped and the
                            // chain is scanned again.
                            continue;
                        }
                        // The array bit is set only after the entry is published, so the fast path
                        // never sees the bit with an empty chain it just added to.
                        this.state.set(node, state_ = state_ | 0b1 /* add-active shareArray(Node, RubyDynamicObject, int, ArrayStoreLibrary) */);
                        // @formatter:on
                    }
                    if (current != null) {
                        shareArray(array, level, store, current.stores);
                        return;
                    }
                    break;
                }
            }
            if ((state_ & 0b10) == 0 /* is-not shareUncached(RubyDynamicObject, int) */ && object instanceof RubyQueue) {
                RubyQueue queue = (RubyQueue) object;
                // A fresh barrier node is created each time this path runs, which happens only
                // while the bit is clear or the reference is null.
                WriteBarrierNode shareCachedQueueWriteBarrierNode_ = node.insert(WriteBarrierNodeGen.create());
                Objects.requireNonNull(shareCachedQueueWriteBarrierNode_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence makes the fully built node visible before its reference is published,
                // which the fast path's null check relies on.
                VarHandle.storeStoreFence();
                this.shareCachedQueueWriteBarrierNode.set(node, shareCachedQueueWriteBarrierNode_);
                this.state.set(node, state_ = state_ | 0b100 /* add-active shareCachedQueue(Node, RubyQueue, int, InlinedConditionProfile, WriteBarrierNode) */);
                assert InlineSupport.validate(node, state);
                shareCachedQueue(node, queue, level, this.shareCachedQueueProfileEmpty, shareCachedQueueWriteBarrierNode_);
                return;
            }
            if ((state_ & 0b10) == 0 /* is-not shareUncached(RubyDynamicObject, int) */ && object instanceof RubyBasicObject) {
                RubyBasicObject basicObject = (RubyBasicObject) object;
                this.state.set(node, state_ = state_ | 0b1000 /* add-active shareCachedBasicObject(RubyBasicObject, int) */);
                shareCachedBasicObject(basicObject, level);
                return;
            }
            // Switching to uncached drops both caches. The mask 0xfffffff2 clears bits 0, 2 and 3
            // and keeps bit 1 and the profile bits, and 0b10 then marks uncached.
            this.shareArrayCache.set(node, null);
            this.shareCachedQueueWriteBarrierNode.set(node, null);
            this.state.set(node, state_ = state_ & 0xfffffff2 /* remove-active shareArray(Node, RubyDynamicObject, int, ArrayStoreLibrary) || shareCachedQueue(Node, RubyQueue, int, InlinedConditionProfile, WriteBarrierNode) || shareCachedBasicObject(RubyBasicObject, int) */ | 0b10 /* add-active shareUncached(RubyDynamicObject, int) */);
            shareUncached(object, level);
        }

    }
    /**
     * One array cache entry: next points to the older entry and stores holds the library that
     * tests and handles one kind of store.
     */
    @GeneratedBy(ShareInternalFieldsNode.class)
    @DenyReplace
    private static final class ShareArrayData extends Node implements SpecializationDataNode {

        @Child ShareArrayData next;
        @Child ArrayStoreLibrary stores;

        ShareArrayData(ShareArrayData next) {
            this.next = next;
        }
    }
}
