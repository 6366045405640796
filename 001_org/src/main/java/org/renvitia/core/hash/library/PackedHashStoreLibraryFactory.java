/*
 * Supplies the concrete node classes behind two nodes of the packed hash store. The hash literal
 * node evaluates its key/value nodes through doHash. It packs the state of three inlined helper
 * nodes into a single int field. The entry lookup node specializes itself at run time. It first
 * caches one constant index where the key was found, guarded by the hash's identity mode, the
 * current size and a key match at that index. On any miss it switches for good to the general
 * getPackedArray search. A shared uncached singleton always takes the general path.
 */
package org.renvitia.core.hash.library;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.Frame;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;

import org.renvitia.collections.PEBiFunction;
import org.renvitia.core.basicobject.ReferenceEqualNode;
import org.renvitia.core.basicobject.ReferenceEqualNodeGen;
import org.renvitia.core.cast.BooleanCastNode;
import org.renvitia.core.cast.BooleanCastNodeGen;
import org.renvitia.core.hash.CompareHashKeysNode;
import org.renvitia.core.hash.CompareHashKeysNodeGen;
import org.renvitia.core.hash.FreezeHashKeyIfNeededNode;
import org.renvitia.core.hash.FreezeHashKeyIfNeededNodeGen;
import org.renvitia.core.hash.HashGuards;
import org.renvitia.core.hash.RubyHash;
import org.renvitia.language.RubyNode;

@GeneratedBy(PackedHashStoreLibrary.class)
public final class PackedHashStoreLibraryFactory {

    @GeneratedBy(PackedHashStoreLibrary.SmallHashLiteralNode.class)
    public static final class SmallHashLiteralNodeGen extends PackedHashStoreLibrary.SmallHashLiteralNode {

        private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField
                .create(MethodHandles.lookup(), "state_0_");
        /**
         * One int shared by all three inlined helpers below, each owning a fixed bit range: bits
         * 0–15 for the boolean cast, bit 16 for the duplicate-key profile and bits 17–21 for the
         * freeze node.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        /**
         * Extra child slots that the inlined boolean cast and freeze helpers reach through their
         * reference field updaters, so their children stay attached to this node.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private Node booleanCastNode__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node freezeHashKeyIfNeededNode__field1_;

        private SmallHashLiteralNodeGen(RubyNode[] keyValues) {
            super(keyValues);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            // The helpers are static singletons that keep no state of their own; each call reads
            // and writes this instance's fields through the updaters, so every literal node
            // profiles on its own.
            return doHash(frameValue, SmallHashLiteralNodeGen.INLINED_BOOLEAN_CAST_NODE,
                    SmallHashLiteralNodeGen.INLINED_DUPLICATE_KEY_PROFILE,
                    SmallHashLiteralNodeGen.INLINED_FREEZE_HASH_KEY_IF_NEEDED_NODE);
        }

        /**
         * The constructor is private, so this factory method is the only way to build the node.
         */
        @NeverDefault
        public static PackedHashStoreLibrary.SmallHashLiteralNode create(RubyNode[] keyValues) {
            return new SmallHashLiteralNodeGen(keyValues);
        }

        /**
         * The sub-updaters carve state_0_ into non-overlapping ranges (0 to 16, 16 to 17, 17 to
         * 22); widening one range would overlap its neighbour's bits.
         */
        private static final BooleanCastNode INLINED_BOOLEAN_CAST_NODE = BooleanCastNodeGen.inline(InlineSupport.InlineTarget.create(BooleanCastNode.class, STATE_UPDATER.subUpdater(0, 16), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "booleanCastNode__field1_", Node.class)));
        private static final InlinedBranchProfile INLINED_DUPLICATE_KEY_PROFILE = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER.subUpdater(16, 1)));
        private static final FreezeHashKeyIfNeededNode INLINED_FREEZE_HASH_KEY_IF_NEEDED_NODE = FreezeHashKeyIfNeededNodeGen.inline(InlineSupport.InlineTarget.create(FreezeHashKeyIfNeededNode.class, STATE_UPDATER.subUpdater(17, 5), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "freezeHashKeyIfNeededNode__field1_", Node.class)));
    }

    @GeneratedBy(PackedHashStoreLibrary.LookupPackedEntryNode.class)
    public static final class LookupPackedEntryNodeGen extends PackedHashStoreLibrary.LookupPackedEntryNode {

        /**
         * Gives the inlined reference-equality helper access to the state int stored inside the
         * cache data node rather than in this node.
         */
        private static final InlineSupport.StateField GET_CONSTANT_INDEX_PACKED_ARRAY_STATE_UPDATER = InlineSupport.StateField
                .create(GetConstantIndexPackedArrayData.lookup(), "getConstantIndexPackedArray_state_0_");
        private static final InlineSupport.StateField STATE_UPDATER = InlineSupport.StateField
                .create(MethodHandles.lookup(), "state_0_");
        /**
         * Bit 0 marks the constant-index path as active and bit 1 the general path. Bits 2–17
         * belong to the key comparer, bit 18 to the not-in-hash profile and bits 19–20 to the
         * identity profile.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        /**
         * Holds the single cached index and identity flag; null until the constant-index path is
         * first chosen, and reset to null on generalization.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private GetConstantIndexPackedArrayData getConstantIndexPackedArray_cache;
        /**
         * Used for the volatile read and compare-and-set that publish the cache when several
         * threads specialize at once.
         */
        static final InlineSupport.ReferenceField<GetConstantIndexPackedArrayData> GET_CONSTANT_INDEX_PACKED_ARRAY_CACHE_UPDATER = InlineSupport.ReferenceField
                .create(MethodHandles.lookup(), "getConstantIndexPackedArray_cache", GetConstantIndexPackedArrayData.class);
        @Node.Child @InlineSupport.UnsafeAccessedField private Node getPackedArray_compareHashKeys__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node getPackedArray_compareHashKeys__field2_;

        private LookupPackedEntryNodeGen() {
        }

        @Override
        public Object execute(Frame frameValue, RubyHash hash, Object key, int hashed, PEBiFunction elseBlock) {
            int stateValue0_ = this.state_0_;
            // Fast path, taken only when some specialization is already active; otherwise control
            // falls through to respecialize.
            if ((stateValue0_ & 0b11) != 0 /* is-active getConstantIndexPackedArray(RubyHash, Object, int, PEBiFunction, ReferenceEqualNode, boolean, Node, int) || getPackedArray(Frame, RubyHash, Object, int, PEBiFunction, CompareHashKeysNode, InlinedBranchProfile, InlinedConditionProfile, Node) */) {
                if ((stateValue0_ & 0b1) != 0 /* is-active getConstantIndexPackedArray(RubyHash, Object, int, PEBiFunction, ReferenceEqualNode, boolean, Node, int) */) {
                    GetConstantIndexPackedArrayData s0_ = this.getConstantIndexPackedArray_cache;
                    // The cache applies only if the hash's compare-by-identity mode equals the
                    // cached one. The cached index must also still lie below the current size, and
                    // the key there must still match. Example: cachedIndex 2 with hash.size now 2
                    // fails the guard.
                    if (s0_ != null && HashGuards.isCompareByIdentity(hash) == s0_.cachedByIdentity) {
                        assert DSLSupport.assertIdempotence(s0_.cachedIndex >= 0);
                        if ((s0_.cachedIndex < hash.size) && PackedHashStoreLibrary.LookupPackedEntryNode.sameKeysAtIndex(s0_, INLINED_GET_CONSTANT_INDEX_PACKED_ARRAY_REF_EQUAL, hash, key, hashed, s0_.cachedIndex, s0_.cachedByIdentity)) {
                            return PackedHashStoreLibrary.LookupPackedEntryNode.getConstantIndexPackedArray(hash, key, hashed, elseBlock, INLINED_GET_CONSTANT_INDEX_PACKED_ARRAY_REF_EQUAL, s0_.cachedByIdentity, s0_, s0_.cachedIndex);
                        }
                    }
                }
                // Reached when the constant-index guards fail after generalization, or directly
                // once bit 1 is the active bit.
                if ((stateValue0_ & 0b10) != 0 /* is-active getPackedArray(Frame, RubyHash, Object, int, PEBiFunction, CompareHashKeysNode, InlinedBranchProfile, InlinedConditionProfile, Node) */) {
                    Node thisValue = this;
                    return getPackedArray(frameValue, hash, key, hashed, elseBlock, INLINED_GET_PACKED_ARRAY_COMPARE_HASH_KEYS, INLINED_GET_PACKED_ARRAY_NOT_IN_HASH_PROFILE, INLINED_GET_PACKED_ARRAY_BY_IDENTITY_PROFILE, thisValue);
                }
            }
            // No active path accepted these arguments, so compiled code is invalidated and the
            // node chooses a new path in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, hash, key, hashed, elseBlock);
        }

        private Object executeAndSpecialize(Frame frameValue, RubyHash hash, Object key, int hashed,
                PEBiFunction elseBlock) {
            int stateValue0_ = this.state_0_;
            Node currentNode_ = null;
            // The constant-index path is only considered while the general path has never been
            // enabled; once bit 1 is set the node never goes back.
            boolean isIdempotent_getConstantIndexPackedArray = (stateValue0_ & 0b10) == 0;
            if (isIdempotent_getConstantIndexPackedArray) {
                // Loops only when the compare-and-set below loses to another thread; every other
                // path leaves through return or break.
                while (true) {
                    int count0_ = 0;
                    GetConstantIndexPackedArrayData s0_ = GET_CONSTANT_INDEX_PACKED_ARRAY_CACHE_UPDATER.getVolatile(this);
                    GetConstantIndexPackedArrayData s0_original = s0_;
                    if (s0_ != null) {
                        if (HashGuards.isCompareByIdentity(hash) == s0_.cachedByIdentity) {
                            assert DSLSupport.assertIdempotence(s0_.cachedIndex >= 0);
                            // An existing cache that no longer matches counts toward the limit of
                            // one, so no second cache is built and control moves to the general
                            // path.
                            if (s0_.cachedIndex >= hash.size || !PackedHashStoreLibrary.LookupPackedEntryNode.sameKeysAtIndex(s0_, INLINED_GET_CONSTANT_INDEX_PACKED_ARRAY_REF_EQUAL, hash, key, hashed, s0_.cachedIndex, s0_.cachedByIdentity)) {
                                count0_++;
                                s0_ = null;
                            }
                        } else {
                            count0_++;
                            s0_ = null;
                        }
                    }
                    // A new cache is built only when none existed before, because the count
                    // reaches the limit of one as soon as a stale cache is seen.
                    if (s0_ == null && count0_ < (1)) {
                        boolean cachedByIdentity__ = HashGuards.isCompareByIdentity(hash);
                        if (HashGuards.isCompareByIdentity(hash) == cachedByIdentity__) {
                            // insert adopts the data node as a child of this node, so the
                            // reference-equality helper's child field inside it is part of the
                            // tree.
                            s0_ = this.insert(new GetConstantIndexPackedArrayData());
                            // index searches the packed entries for the key; a result below zero
                            // or outside the size means the key is absent. For example, -1 leaves
                            // s0_ null and leads to the general path.
                            int cachedIndex__ = PackedHashStoreLibrary.LookupPackedEntryNode.index(s0_, INLINED_GET_CONSTANT_INDEX_PACKED_ARRAY_REF_EQUAL, hash, key, hashed, cachedByIdentity__);
                            if (cachedIndex__ >= 0 && cachedIndex__ < hash.size && PackedHashStoreLibrary.LookupPackedEntryNode.sameKeysAtIndex(s0_, INLINED_GET_CONSTANT_INDEX_PACKED_ARRAY_REF_EQUAL, hash, key, hashed, cachedIndex__, cachedByIdentity__)) {
                                s0_.cachedByIdentity = cachedByIdentity__;
                                s0_.cachedIndex = cachedIndex__;
                                // Publishes the new cache only if the field still holds what was
                                // read at the top of the loop; otherwise the loop reruns with the
                                // fresh value.
                                if (!GET_CONSTANT_INDEX_PACKED_ARRAY_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                // The active bit is set only after the cache is visible, so the
                                // fast path never sees bit 0 with a null cache.
                                stateValue0_ = stateValue0_ | 0b1 /* add-active getConstantIndexPackedArray(RubyHash, Object, int, PEBiFunction, ReferenceEqualNode, boolean, Node, int) */;
                                this.state_0_ = stateValue0_;
                            } else {
                                s0_ = null;
                            }
                        } else {
                            s0_ = null;
                        }
                    }
                    if (s0_ != null) {
                        return PackedHashStoreLibrary.LookupPackedEntryNode.getConstantIndexPackedArray(hash, key, hashed, elseBlock, INLINED_GET_CONSTANT_INDEX_PACKED_ARRAY_REF_EQUAL, s0_.cachedByIdentity, s0_, s0_.cachedIndex);
                    }
                    break;
                }
            }
            {
                // Generalizing drops the cache and clears bit 0 while keeping every other bit. For
                // example, a state of 0b...01 becomes 0b...10, and the profile bits from bit 2
                // upward survive the 0xfffffffe mask.
                currentNode_ = this;
                this.getConstantIndexPackedArray_cache = null;
                stateValue0_ = stateValue0_ & 0xfffffffe /* remove-active getConstantIndexPackedArray(RubyHash, Object, int, PEBiFunction, ReferenceEqualNode, boolean, Node, int) */;
                stateValue0_ = stateValue0_ | 0b10 /* add-active getPackedArray(Frame, RubyHash, Object, int, PEBiFunction, CompareHashKeysNode, InlinedBranchProfile, InlinedConditionProfile, Node) */;
                this.state_0_ = stateValue0_;
            }
            // The node passed here is the one the inlined profiles and comparer use to find their
            // state fields.
            return getPackedArray(frameValue, hash, key, hashed, elseBlock, INLINED_GET_PACKED_ARRAY_COMPARE_HASH_KEYS, INLINED_GET_PACKED_ARRAY_NOT_IN_HASH_PROFILE, INLINED_GET_PACKED_ARRAY_BY_IDENTITY_PROFILE, currentNode_);
        }

        @NeverDefault
        public static PackedHashStoreLibrary.LookupPackedEntryNode create() {
            return new LookupPackedEntryNodeGen();
        }

        /**
         * Every caller shares the same uncached instance.
         */
        @NeverDefault
        public static PackedHashStoreLibrary.LookupPackedEntryNode getUncached() {
            return UNCACHED;
        }

        /**
         * Carries the per-cache values and the reference-equality helper's state. DenyReplace
         * stops the tree from replacing it while it is in use.
         */
        @GeneratedBy(PackedHashStoreLibrary.LookupPackedEntryNode.class)
        @DenyReplace
        private static final class GetConstantIndexPackedArrayData extends Node implements DSLSupport.SpecializationDataNode {

            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int getConstantIndexPackedArray_state_0_;
            @CompilerDirectives.CompilationFinal boolean cachedByIdentity;
            @CompilerDirectives.CompilationFinal int cachedIndex;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node getConstantIndexPackedArray_refEqual__field1_;

            GetConstantIndexPackedArrayData() {
            }

            /**
             * Lets the enclosing class build field updaters for this class's private fields.
             */
            private static MethodHandles.Lookup lookup() {
                return MethodHandles.lookup();
            }

        }

        /**
         * A state-free variant that always takes the general path, using uncached helpers. As an
         * UnadoptableNode it can be shared without being adopted into any tree.
         */
        @GeneratedBy(PackedHashStoreLibrary.LookupPackedEntryNode.class)
        @DenyReplace
        private static final class Uncached extends PackedHashStoreLibrary.LookupPackedEntryNode implements UnadoptableNode {

            @Override
            public Object execute(Frame frameValue, RubyHash hash, Object key, int hashed, PEBiFunction elseBlock) {
                // Leaves compiled code before each call, so this variant runs in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return getPackedArray(frameValue, hash, key, hashed, elseBlock, CompareHashKeysNodeGen.getUncached(), InlinedBranchProfile.getUncached(), InlinedConditionProfile.getUncached(), this);
            }

        }

        /**
         * The reference-equality helper uses bits 0–13 of the data node's own state int, not this
         * node's state_0_.
         */
        private static final ReferenceEqualNode INLINED_GET_CONSTANT_INDEX_PACKED_ARRAY_REF_EQUAL = ReferenceEqualNodeGen.inline(InlineSupport.InlineTarget.create(ReferenceEqualNode.class, GET_CONSTANT_INDEX_PACKED_ARRAY_STATE_UPDATER.subUpdater(0, 14), InlineSupport.ReferenceField.create(GetConstantIndexPackedArrayData.lookup(), "getConstantIndexPackedArray_refEqual__field1_", Node.class)));
        /**
         * The comparer uses bits 2 to 17 of state_0_ and two child slots, just above the two
         * active-path bits.
         */
        private static final CompareHashKeysNode INLINED_GET_PACKED_ARRAY_COMPARE_HASH_KEYS = CompareHashKeysNodeGen.inline(InlineSupport.InlineTarget.create(CompareHashKeysNode.class, STATE_UPDATER.subUpdater(2, 16), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getPackedArray_compareHashKeys__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getPackedArray_compareHashKeys__field2_", Node.class)));
        private static final InlinedBranchProfile INLINED_GET_PACKED_ARRAY_NOT_IN_HASH_PROFILE = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_UPDATER.subUpdater(18, 1)));
        /**
         * The identity profile takes two bits, 19 and 20, because a condition profile records both
         * outcomes.
         */
        private static final InlinedConditionProfile INLINED_GET_PACKED_ARRAY_BY_IDENTITY_PROFILE = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, STATE_UPDATER.subUpdater(19, 2)));
        private static final Uncached UNCACHED = new Uncached();
    }
}
