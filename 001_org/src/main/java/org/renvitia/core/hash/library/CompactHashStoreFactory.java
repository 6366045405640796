/*
 * Supplies the runnable node classes behind three CompactHashStore helper nodes: one finds an
 * index slot for a key, one finds an index slot from a key position, and one stores a key and
 * value. Each helper has two forms. The Inlined form keeps its profile bits, and any nested node
 * state, in bit ranges of a state field owned by the node it is embedded in. The Uncached form is
 * a shared singleton that passes uncached profiles. Both forms hand the real work to the
 * findIndexPos, keyAlreadyExistsWithDifferentValue or keyDoesntExist methods of the parent class.
 * For key and value stores, the inlined form records in two flag bits which branches have run, and
 * deoptimizes the first time a new branch is seen.
 */
package org.renvitia.core.hash.library;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.InlineTarget;
import com.oracle.truffle.api.dsl.InlineSupport.ReferenceField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredField;
import com.oracle.truffle.api.dsl.InlineSupport.RequiredFields;
import com.oracle.truffle.api.dsl.InlineSupport.StateField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import org.renvitia.core.hash.CompareHashKeysNode.AssumingEqualHashes;
import org.renvitia.core.hash.CompareHashKeysNodeGen;
import org.renvitia.core.hash.CompareHashKeysNodeGen.AssumingEqualHashesNodeGen;
import org.renvitia.core.hash.RubyHash;
import org.renvitia.core.hash.library.CompactHashStore.GetIndexPosFromKeyPosNode;

@GeneratedBy(CompactHashStore.class)
public final class CompactHashStoreFactory {

    /**
     * Factory for the key lookup node; callers get either the shared uncached instance or an
     * inlined instance bound to their own fields.
     */
    @GeneratedBy(CompactHashStore.GetIndexPosForKeyNode.class)
    static final class GetIndexPosForKeyNodeGen {

        /**
         * One instance serves every uncached caller because Uncached has no fields and keeps no
         * per-call state.
         */
        private static final GetIndexPosForKeyNodeGen.Uncached UNCACHED = new GetIndexPosForKeyNodeGen.Uncached();

        @NeverDefault
        public static CompactHashStore.GetIndexPosForKeyNode getUncached() {
            return UNCACHED;
        }

        /**
         * The caller must reserve 20 state bits and two Node reference fields, in that order; the
         * constructor below splits exactly these ranges, so the sizes must change together.
         */
        @NeverDefault
        public static CompactHashStore.GetIndexPosForKeyNode inline(@RequiredFields({@RequiredField(
            bits = 20,
            value = StateField.class), @RequiredField(
            type = Node.class,
            value = ReferenceField.class), @RequiredField(
            type = Node.class,
            value = ReferenceField.class)}) InlineTarget target) {
            return new GetIndexPosForKeyNodeGen.Inlined(target);
        }

        @GeneratedBy(CompactHashStore.GetIndexPosForKeyNode.class)
        @DenyReplace
        private static final class Inlined extends CompactHashStore.GetIndexPosForKeyNode implements UnadoptableNode {

            /**
             * The 20 bits are laid out as bits 0 to 15 for compareHashKeysNode, 16 to 17 for
             * unusedProfile and 18 to 19 for sameHashProfile.
             */
            private final StateField state;
            private final ReferenceField<Node> compareHashKeysNodeRef1;
            private final ReferenceField<Node> compareHashKeysNodeRef2;
            /**
             * The nested comparison node is itself inlined, so its cached state lives in the
             * caller's state and reference fields rather than in a child node.
             */
            private final AssumingEqualHashes compareHashKeysNode;
            private final InlinedConditionProfile unusedProfile;
            private final InlinedConditionProfile sameHashProfile;

            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(CompactHashStore.GetIndexPosForKeyNode.class);
                // Index 0 refers to the first required field declared on inline, the 20-bit state
                // field; indices 1 and 2 below are the two reference fields.
                this.state = target.getState(0, 20);
                this.compareHashKeysNodeRef1 = target.getReference(1, Node.class);
                this.compareHashKeysNodeRef2 = target.getReference(2, Node.class);
                // The comparison node receives the low 16 bits and both reference fields, which
                // leaves bits 16 to 19 for the two profiles.
                this.compareHashKeysNode = CompareHashKeysNodeGen.AssumingEqualHashesNodeGen.inline(
                        InlineTarget.create(AssumingEqualHashes.class, state.subUpdater(0, 16), compareHashKeysNodeRef1, compareHashKeysNodeRef2));
                // A condition profile needs 2 bits here; for example, unusedProfile occupies bits
                // 16 and 17, and sameHashProfile starts right after at 18.
                this.unusedProfile = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, state.subUpdater(16, 2)));
                this.sameHashProfile = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, state.subUpdater(18, 2)));
            }

            @Override
            public int execute(Node node, Object key, int keyHash, boolean found, int[] indexPositions, Object[] keyValues, boolean sameHash) {
                // The validate arguments follow the order in which the sub-parts use the caller's
                // fields: the comparison node uses state and both references, and each profile
                // uses state. This confirms that node is the owner these fields were set up
                // against.
                assert InlineSupport.validate(node, state, compareHashKeysNodeRef1, compareHashKeysNodeRef2, state, state);
                return findIndexPos(node, key, keyHash, found, indexPositions, keyValues, sameHash, compareHashKeysNode, unusedProfile, sameHashProfile);
            }
        }

        @GeneratedBy(CompactHashStore.GetIndexPosForKeyNode.class)
        @DenyReplace
        private static final class Uncached extends CompactHashStore.GetIndexPosForKeyNode implements UnadoptableNode {

            @Override
            @TruffleBoundary
            public int execute(Node node, Object key, int keyHash, boolean found, int[] indexPositions, Object[] keyValues, boolean sameHash) {
                // The boundary keeps this path out of compiled code, and the uncached profiles
                // record nothing, so every call behaves the same.
                return findIndexPos(node, key, keyHash, found, indexPositions, keyValues, sameHash, AssumingEqualHashesNodeGen.getUncached(), InlinedConditionProfile.getUncached(), InlinedConditionProfile.getUncached());
            }
        }
    }

    /**
     * Factory for the node that finds an index slot from an already known key position and hash.
     */
    @GeneratedBy(CompactHashStore.GetIndexPosFromKeyPosNode.class)
    static final class GetIndexPosFromKeyPosNodeGen {

        private static final GetIndexPosFromKeyPosNodeGen.Uncached UNCACHED = new GetIndexPosFromKeyPosNodeGen.Uncached();

        @NeverDefault
        public static CompactHashStore.GetIndexPosFromKeyPosNode getUncached() {
            return UNCACHED;
        }

        /**
         * Four state bits are enough here: two bits for each of the two condition profiles, with
         * no nested nodes.
         */
        @NeverDefault
        public static CompactHashStore.GetIndexPosFromKeyPosNode inline(@RequiredField(bits = 4, value = StateField.class) InlineTarget target) {
            return new GetIndexPosFromKeyPosNodeGen.Inlined(target);
        }

        @GeneratedBy(CompactHashStore.GetIndexPosFromKeyPosNode.class)
        @DenyReplace
        private static final class Inlined extends GetIndexPosFromKeyPosNode implements UnadoptableNode  {

            private final StateField state;
            private final InlinedConditionProfile unusedProfile;
            private final InlinedConditionProfile foundProfile;

            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(GetIndexPosFromKeyPosNode.class);
                // Bits 0 and 1 go to unusedProfile and bits 2 and 3 go to foundProfile.
                this.state = target.getState(0, 4);
                this.unusedProfile = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, state.subUpdater(0, 2)));
                this.foundProfile = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, state.subUpdater(2, 2)));
            }

            @Override
            public int execute(Node node, int keyPos, int hashValue, int[] indexPositions) {
                // Both profiles read the same state field, so state is passed once for each of
                // them.
                assert InlineSupport.validate(node, state, state);
                return findIndexPos(node, keyPos, hashValue, indexPositions, unusedProfile, foundProfile);
            }
        }

        @GeneratedBy(CompactHashStore.GetIndexPosFromKeyPosNode.class)
        @DenyReplace
        private static final class Uncached extends CompactHashStore.GetIndexPosFromKeyPosNode implements UnadoptableNode  {

            @Override
            @TruffleBoundary
            public int execute(Node node, int keyPos, int hashValue, int[] indexPositions) {
                // The uncached path receives fresh uncached profiles on each call instead of
                // sharing caller state.
                return findIndexPos(node, keyPos, hashValue, indexPositions, InlinedConditionProfile.getUncached(), InlinedConditionProfile.getUncached());
            }
        }
    }

    /**
     * Factory for the node that stores a key and value; the branch it takes depends on the sign of
     * keyPos.
     */
    @GeneratedBy(CompactHashStore.SetKvAtNode.class)
    static final class SetKvAtNodeGen {

        private static final SetKvAtNodeGen.Uncached UNCACHED = new SetKvAtNodeGen.Uncached();

        @NeverDefault
        public static CompactHashStore.SetKvAtNode getUncached() {
            return UNCACHED;
        }

        @NeverDefault
        public static CompactHashStore.SetKvAtNode inline(@RequiredField(bits = 6, value = StateField.class) InlineTarget target) {
            return new SetKvAtNodeGen.Inlined(target);
        }

        @GeneratedBy(CompactHashStore.SetKvAtNode.class)
        @DenyReplace
        private static final class Inlined extends CompactHashStore.SetKvAtNode implements UnadoptableNode {

            private final StateField state;
            private final InlinedConditionProfile keyDoesntExistKvResizingProfile;
            private final InlinedConditionProfile keyDoesntExistIndexResizingProfile;

            private Inlined(InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(CompactHashStore.SetKvAtNode.class);
                // The profiles start at bit 2 because bits 0 and 1 are left to the active flags
                // that execute reads.
                this.state = target.getState(0, 6);
                this.keyDoesntExistKvResizingProfile = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, state.subUpdater(2, 2)));
                this.keyDoesntExistIndexResizingProfile = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class, state.subUpdater(4, 2)));
            }

            @Override
            public boolean execute(Node hashNode, RubyHash hash, CompactHashStore store, int hashed, int keyPos, int index, Object key, Object newValue) {
                // Flags are read from the embedding node each time, so the same Inlined object
                // serves every caller that shares those fields. For example, flags 0b01 with
                // keyPos 3 runs the existing-key branch directly. Flags 0b01 with keyPos -1 falls
                // through and gets specialized again.
                int flags = state.get(hashNode);
                // A zero in both low bits means no branch has run yet, so the first call always
                // goes through executeAndSpecialize.
                if ((flags & 0b11) != 0 /* is-active any specialization */) {
                    if ((flags & 0b1) != 0 /* is-active keyAlreadyExistsWithDifferentValue(Node, RubyHash, CompactHashStore, int, int, int, Object, Object) */ && keyPos >= 0) {
                        return keyAlreadyExistsWithDifferentValue(hashNode, hash, store, hashed, keyPos, index, key, newValue);
                    } else if ((flags & 0b10) != 0 /* is-active keyDoesntExist(Node, RubyHash, CompactHashStore, int, int, int, Object, Object, InlinedConditionProfile, InlinedConditionProfile) */ && keyPos < 0) {
                        assert InlineSupport.validate(hashNode, state, state);
                        return keyDoesntExist(hashNode, hash, store, hashed, keyPos, index, key, newValue, keyDoesntExistKvResizingProfile, keyDoesntExistIndexResizingProfile);
                    }
                }
                // Invalidating throws away compiled code that assumed only the branches seen so
                // far. Without it, the new flag bit set below would never reach the compiled fast
                // path.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(hashNode, hash, store, hashed, keyPos, index, key, newValue);
            }

            /**
             * Sets the flag bit for the branch matching keyPos and writes it back before running
             * that branch, so the next call with the same sign takes the fast path in execute.
             * Once both bits are set, neither sign deoptimizes again.
             */
            private boolean executeAndSpecialize(Node hashNode, RubyHash hash, CompactHashStore store, int hashed, int keyPos, int index, Object key, Object newValue) {
                int flags = state.get(hashNode);
                // Non-negative keyPos selects keyAlreadyExistsWithDifferentValue; this method does
                // not need the resizing profiles.
                if (keyPos >= 0) {
                    flags |= 0b1 /* add-active keyAlreadyExistsWithDifferentValue(Node, RubyHash, CompactHashStore, int, int, int, Object, Object) */;
                    state.set(hashNode, flags);
                    return keyAlreadyExistsWithDifferentValue(hashNode, hash, store, hashed, keyPos, index, key, newValue);
                } else if (keyPos < 0) {
                    // Negative keyPos marks bit 1 and runs keyDoesntExist with both resizing
                    // profiles.
                    flags |= 0b10 /* add-active keyDoesntExist(Node, RubyHash, CompactHashStore, int, int, int, Object, Object, InlinedConditionProfile, InlinedConditionProfile) */;
                    state.set(hashNode, flags);
                    assert InlineSupport.validate(hashNode, state, state);
                    return keyDoesntExist(hashNode, hash, store, hashed, keyPos, index, key, newValue, keyDoesntExistKvResizingProfile, keyDoesntExistIndexResizingProfile);
                } else {
                    throw SetKvAtNodeGen.newUnsupportedSpecialization(this, hashNode, hash, store, hashed, keyPos, index, key, newValue);
                }
            }
        }

        @GeneratedBy(CompactHashStore.SetKvAtNode.class)
        @DenyReplace
        private static final class Uncached extends CompactHashStore.SetKvAtNode implements UnadoptableNode {

            @Override
            @TruffleBoundary
            public boolean execute(Node hashNode, RubyHash hash, CompactHashStore store, int hashed, int keyPos, int index, Object key, Object newValue) {
                // The uncached form keeps no flags and chooses the branch from the sign of keyPos
                // on every call.
                if (keyPos >= 0) {
                    return keyAlreadyExistsWithDifferentValue(hashNode, hash, store, hashed, keyPos, index, key, newValue);
                } else if (keyPos < 0) {
                    return keyDoesntExist(hashNode, hash, store, hashed, keyPos, index, key, newValue, InlinedConditionProfile.getUncached(), InlinedConditionProfile.getUncached());
                } else {
                    throw SetKvAtNodeGen.newUnsupportedSpecialization(this, hashNode, hash, store, hashed, keyPos, index, key, newValue);
                }
            }
        }

        /**
         * Builds the exception with all call arguments in order. The boundary keeps the
         * construction code out of compiled paths.
         */
        @TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecialization(Node originalNode, Object hashNode, Object hash, Object store, int hashed, int keyPos, int index,
                        Object key, Object newValue) {
            return new UnsupportedSpecializationException(originalNode, null, hashNode, hash, store, hashed, keyPos, index, key, newValue);
        }
    }
}
