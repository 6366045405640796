/*
 * Generated holder for BucketsHashStore's LookupEntryNode, which finds a key in an Entry array
 * through the parent's lookup method. The cached node creates its ToHash child on first use. It
 * packs an inlined key comparer and an inlined condition profile into bits of one int state field
 * plus two child slots. The shared uncached instance passes uncached equivalents to the same
 * lookup instead.
 */
package org.renvitia.core.hash.library;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

import org.renvitia.core.hash.CompareHashKeysNode;
import org.renvitia.core.hash.CompareHashKeysNodeGen;
import org.renvitia.core.hash.Entry;
import org.renvitia.core.hash.HashLookupResult;
import org.renvitia.core.hash.HashingNodes;
import org.renvitia.core.hash.HashingNodesFactory;
import org.renvitia.core.hash.RubyHash;

@GeneratedBy(BucketsHashStore.class)
public final class BucketsHashStoreFactory {

    @GeneratedBy(BucketsHashStore.LookupEntryNode.class)
    static final class LookupEntryNodeGen extends BucketsHashStore.LookupEntryNode {

        /**
         * Gives the inlined nodes access to state_0_ by its field name, so that field must keep
         * the name state_0_.
         */
        private static final InlineSupport.StateField STATE_0_LookupEntryNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * The comparer gets state bits 1 to 16 (offset 1, width 16) and the two Node fields
         * declared below, which leaves bit 0 free for the active flag.
         */
        private static final CompareHashKeysNode INLINED_COMPARE_HASH_KEYS_NODE_ = CompareHashKeysNodeGen.inline(InlineSupport.InlineTarget.create(CompareHashKeysNode.class, STATE_0_LookupEntryNode_UPDATER.subUpdater(1, 16), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "compareHashKeysNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "compareHashKeysNode__field2_", Node.class)));
        /**
         * The identity profile takes bits 17 and 18 (offset 17, width 2), right after the
         * comparer's range, so bit 0, bits 1 to 16 and bits 17 to 18 do not overlap.
         */
        private static final InlinedConditionProfile INLINED_BY_IDENTITY_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_0_LookupEntryNode_UPDATER.subUpdater(17, 2)));

        private static final Uncached UNCACHED = new Uncached();

        @CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

        @Child private HashingNodes.ToHash hashNode_;
        @Child @InlineSupport.UnsafeAccessedField private Node compareHashKeysNode__field1_;
        @Child @InlineSupport.UnsafeAccessedField private Node compareHashKeysNode__field2_;

        private LookupEntryNodeGen() {
        }

        @Override
        public HashLookupResult execute(RubyHash hash, Entry[] entries, Object key) {
            int state_0 = state_0_;
            // Both the active bit and a non-null child are required, and if either is missing the
            // call goes to specialization.
            if ((state_0 & 0b1) != 0 /* is-active */) {
                HashingNodes.ToHash hashNode__ = this.hashNode_;
                if (hashNode__ != null) {
                    return lookup(hash, entries, key, hashNode__, INLINED_COMPARE_HASH_KEYS_NODE_, INLINED_BY_IDENTITY_PROFILE_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(hash, entries, key);
        }

        private HashLookupResult executeAndSpecialize(RubyHash hash, Entry[] entries, Object key) {
            int state_0 = state_0_;
            // insert adopts the new ToHash node as a child of this node before the node is
            // published.
            HashingNodes.ToHash hashNode__ = this.insert(HashingNodesFactory.ToHashNodeGen.create());
            Objects.requireNonNull(hashNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // The fence orders the child's construction before the write of hashNode_, so another
            // thread that sees the reference also sees an initialized node. The active bit is set
            // only after the field is written.
            VarHandle.storeStoreFence();
            this.hashNode_ = hashNode__;
            state_0 = state_0 | 0b1 /* add-active */;
            state_0_ = state_0;
            return lookup(hash, entries, key, hashNode__, INLINED_COMPARE_HASH_KEYS_NODE_, INLINED_BY_IDENTITY_PROFILE_);
        }

        @NeverDefault
        public static BucketsHashStore.LookupEntryNode create() {
            return new LookupEntryNodeGen();
        }

        @NeverDefault
        public static BucketsHashStore.LookupEntryNode getUncached() {
            return UNCACHED;
        }

        @DenyReplace
        @GeneratedBy(BucketsHashStore.LookupEntryNode.class)
        private static final class Uncached extends BucketsHashStore.LookupEntryNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public HashLookupResult execute(RubyHash hash, Entry[] entries, Object key) {
                return lookup(hash, entries, key, HashingNodes.ToHash.getUncached(), CompareHashKeysNodeGen.getUncached(), InlinedConditionProfile.getUncached());
            }

        }
    }
}
