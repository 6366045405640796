/*
 * Compares two hash keys in one of two ways, chosen on each call by byIdentity: true goes to
 * refEquals with a reference-equality node, false goes to same with a same-or-eql node. The
 * inlined form keeps its state in fields of the host node and keeps the same-or-eql node in a
 * SameData holder that is inserted on first use. The uncached form uses shared uncached comparers.
 * AssumingEqualHashes repeats this layout for calls without hash codes. Both flags may end up set,
 * and each call then picks its path by byIdentity alone.
 */
package org.renvitia.core.hash;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;

import org.renvitia.core.basicobject.ReferenceEqualNode;
import org.renvitia.core.basicobject.ReferenceEqualNodeGen;
import org.renvitia.core.kernel.KernelNodes;
import org.renvitia.core.kernel.KernelNodesFactory;

@GeneratedBy(CompareHashKeysNode.class)
public final class CompareHashKeysNodeGen {

    /**
     * The same-or-eql node keeps its state in SameData's same_state_0_ rather than in the host's
     * state. This updater is therefore bound to that field and acts on whichever SameData instance
     * is passed in.
     */
    private static final InlineSupport.StateField SAME_STATE_UPDATER = InlineSupport.StateField.create(SameData.lookup_(), "same_state_0_");
    /**
     * One shared instance serves all callers.
     */
    private static final CompareHashKeysNodeGen.Uncached UNCACHED = new Uncached();

    @NeverDefault
    public static CompareHashKeysNode getUncached() {
        return UNCACHED;
    }

    /**
     * The caller must supply a 16-bit state field and two Node reference fields; the constructor
     * reads them by index 0, 1 and 2.
     */
    @NeverDefault
    public static CompareHashKeysNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 16, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget inlineTarget) {
        return new Inlined(inlineTarget);
    }

    @GeneratedBy(CompareHashKeysNode.class)
    @DenyReplace
    private static final class Inlined extends CompareHashKeysNode implements UnadoptableNode {

        /**
         * Bits 0 and 1 flag refEquals and same; bits 2 to 15 belong to the inlined
         * reference-equality node.
         */
        private final InlineSupport.StateField state;
        private final InlineSupport.ReferenceField<Node> refEqualsField;
        /**
         * Holds the SameData created on the first non-identity call and stays null until then.
         */
        private final InlineSupport.ReferenceField<SameData> sameCache;

        private final ReferenceEqualNode refEqualsNode;
        private final KernelNodes.SameOrEqlNode sameNode;

        private Inlined(InlineSupport.InlineTarget inlineTarget) {
            assert inlineTarget.getTargetClass().isAssignableFrom(CompareHashKeysNode.class);
            this.state = inlineTarget.getState(0, 16);
            this.refEqualsField = inlineTarget.getReference(1, Node.class);
            this.sameCache = inlineTarget.getReference(2, SameData.class);
            // The reference-equality node gets the 14 bits from bit 2 on, so it never overlaps the
            // two flag bits.
            this.refEqualsNode = ReferenceEqualNodeGen.inline(InlineSupport.InlineTarget.create(ReferenceEqualNode.class, state.subUpdater(2, 14), refEqualsField));
            // The same-or-eql node gets 31 bits of SameData's state and its three child fields, so
            // none of its storage is in the host.
            this.sameNode = KernelNodesFactory.SameOrEqlNodeGen.inline(InlineSupport.InlineTarget.create(KernelNodes.SameOrEqlNode.class, CompareHashKeysNodeGen.SAME_STATE_UPDATER.subUpdater(0, 31), InlineSupport.ReferenceField.create(SameData.lookup_(), "same_same__field1_", Node.class), InlineSupport.ReferenceField.create(SameData.lookup_(), "same_same__field2_", Node.class), InlineSupport.ReferenceField.create(SameData.lookup_(), "same_same__field3_", Node.class)));
        }

        @Override
        public boolean execute(Node inliningTarget, boolean byIdentity, Object key1, int hash1, Object key2, int hash2) {
            int state_0 = state.get(inliningTarget);
            // For example, after one call with byIdentity false and one with true, state is 0b11
            // and both branches below stay on the fast path.
            if ((state_0 & 0b11) != 0 /* is-active refEquals, same */) {
                if ((state_0 & 0b1) != 0 /* is-state_0 refEquals */ && byIdentity) {
                    assert InlineSupport.validate(inliningTarget, state, refEqualsField);
                    return refEquals(inliningTarget, byIdentity, key1, hash1, key2, hash2, refEqualsNode);
                }
                if ((state_0 & 0b10) != 0 /* is-state_0 same */) {
                    SameData s1_ = sameCache.get(inliningTarget);
                    if (s1_ != null) {
                        if (!byIdentity) {
                            // SameData, not inliningTarget, is passed as the target because the
                            // same-or-eql node's fields live there.
                            return same(s1_, byIdentity, key1, hash1, key2, hash2, sameNode);
                        }
                    }
                }
            }
            // Reached when the path for this byIdentity value is not enabled yet or SameData is
            // not visible yet.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(inliningTarget, byIdentity, key1, hash1, key2, hash2);
        }

        private boolean executeAndSpecialize(Node inliningTarget, boolean byIdentity, Object key1, int hash1, Object key2, int hash2) {
            int state_0 = state.get(inliningTarget);
            if (byIdentity) {
                // Only the flag is needed; the reference-equality node already exists from the
                // constructor.
                state.set(inliningTarget, state_0 = state_0 | 0b1 /* add-state_0 refEquals */);
                assert InlineSupport.validate(inliningTarget, state, refEqualsField);
                return refEquals(inliningTarget, byIdentity, key1, hash1, key2, hash2, refEqualsNode);
            } else {
                if (!byIdentity) {
                    // SameData is inserted as a child of the host, so its child fields become part
                    // of the tree.
                    SameData s1_ = inliningTarget.insert(new SameData());
                    // The fence makes the new SameData visible before the cache reference and the
                    // flag. The fast path also checks for null before using it.
                    VarHandle.storeStoreFence();
                    this.sameCache.set(inliningTarget, s1_);
                    state.set(inliningTarget, state_0 = state_0 | 0b10 /* add-state_0 same */);
                    return same(s1_, byIdentity, key1, hash1, key2, hash2, sameNode);
                }
            }
            throw unsupportedSpecialization(this, inliningTarget, byIdentity, key1, hash1, key2, hash2);
        }
    }

    @GeneratedBy(CompareHashKeysNode.class)
    @DenyReplace
    private static final class Uncached extends CompareHashKeysNode implements UnadoptableNode {

        /**
         * TruffleBoundary keeps this out of compiled callers; it holds no state and uses the
         * shared uncached comparers.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public boolean execute(Node inliningTarget, boolean byIdentity, Object key1, int hash1, Object key2, int hash2) {
            if (byIdentity) {
                return CompareHashKeysNode.refEquals(inliningTarget, byIdentity, key1, hash1, key2, hash2, ReferenceEqualNodeGen.getUncached());
            } else {
                if (!byIdentity) {
                    // Here inliningTarget itself is passed, since uncached nodes keep no inline
                    // state.
                    return CompareHashKeysNode.same(inliningTarget, byIdentity, key1, hash1, key2, hash2, KernelNodesFactory.SameOrEqlNodeGen.getUncached());
                }
            }
            throw unsupportedSpecialization(this, inliningTarget, byIdentity, key1, hash1, key2, hash2);
        }
    }

    @GeneratedBy(CompareHashKeysNode.class)
    @DenyReplace
    private static final class SameData extends Node implements DSLSupport.SpecializationDataNode {

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int same_state_0_;
        @Child @InlineSupport.UnsafeAccessedField private Node same_same__field1_;
        @Child @InlineSupport.UnsafeAccessedField private Node same_same__field2_;
        @Child @InlineSupport.UnsafeAccessedField private Node same_same__field3_;

        SameData() {
        }

        /**
         * Gives the static updaters access to these private fields by name.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }
    }

    /**
     * Builds the error outside compiled code and passes every argument along for the exception to
     * report.
     */
    @CompilerDirectives.TruffleBoundary
    private static UnsupportedSpecializationException unsupportedSpecialization(Node thisNode, Object inliningTarget, boolean byIdentity, Object key1, int hash1, Object key2, int hash2) {
        return new UnsupportedSpecializationException(thisNode, null, inliningTarget, byIdentity, key1, hash1, key2, hash2);
    }

    /**
     * Same dispatch as the enclosing class for the AssumingEqualHashes variant, whose execute
     * takes only the two keys and no hash codes.
     */
    @GeneratedBy(CompareHashKeysNode.AssumingEqualHashes.class)
    public static final class AssumingEqualHashesNodeGen {

        /**
         * Bound to this nested SameData's field; it cannot reuse the outer updater because the
         * holder class differs.
         */
        private static final InlineSupport.StateField SAME_STATE_UPDATER = InlineSupport.StateField.create(CompareHashKeysNodeGen.AssumingEqualHashesNodeGen.SameData.lookup_(), "same_state_0_");
        private static final CompareHashKeysNodeGen.AssumingEqualHashesNodeGen.Uncached UNCACHED = new Uncached();

        @GeneratedBy(CompareHashKeysNode.AssumingEqualHashes.class)
        @DenyReplace
        private static final class Inlined extends CompareHashKeysNode.AssumingEqualHashes implements UnadoptableNode {

            private final InlineSupport.StateField state;
            private final InlineSupport.ReferenceField<Node> refEqualsField;
            private final InlineSupport.ReferenceField<CompareHashKeysNodeGen.AssumingEqualHashesNodeGen.SameData> sameCache;

            private final ReferenceEqualNode refEqualsNode;
            private final KernelNodes.SameOrEqlNode sameNode;

            private Inlined(InlineSupport.InlineTarget inlineTarget) {
                assert inlineTarget.getTargetClass().isAssignableFrom(CompareHashKeysNode.AssumingEqualHashes.class);
                // Same layout as the outer inlined form: flags in bits 0 and 1, reference-equality
                // state in bits 2 to 15.
                this.state = inlineTarget.getState(0, 16);
                this.refEqualsField = inlineTarget.getReference(1, Node.class);
                this.sameCache = inlineTarget.getReference(2, CompareHashKeysNodeGen.AssumingEqualHashesNodeGen.SameData.class);
                this.refEqualsNode = ReferenceEqualNodeGen.inline(InlineSupport.InlineTarget.create(ReferenceEqualNode.class, state.subUpdater(2, 14), refEqualsField));
                this.sameNode = KernelNodesFactory.SameOrEqlNodeGen.inline(InlineSupport.InlineTarget.create(KernelNodes.SameOrEqlNode.class, CompareHashKeysNodeGen.AssumingEqualHashesNodeGen.SAME_STATE_UPDATER.subUpdater(0, 31), InlineSupport.ReferenceField.create(CompareHashKeysNodeGen.AssumingEqualHashesNodeGen.SameData.lookup_(), "same_same__field1_", Node.class), InlineSupport.ReferenceField.create(CompareHashKeysNodeGen.AssumingEqualHashesNodeGen.SameData.lookup_(), "same_same__field2_", Node.class), InlineSupport.ReferenceField.create(CompareHashKeysNodeGen.AssumingEqualHashesNodeGen.SameData.lookup_(), "same_same__field3_", Node.class)));
            }

            @Override
            public boolean execute(Node inliningTarget, boolean byIdentity, Object key1, Object key2) {
                int state_0 = state.get(inliningTarget);
                if ((state_0 & 0b11) != 0 /* is-active refEquals, same */) {
                    if ((state_0 & 0b1) != 0 /* is-state_0 refEquals */ && byIdentity) {
                        assert InlineSupport.validate(inliningTarget, state, refEqualsField);
                        return CompareHashKeysNode.AssumingEqualHashes.refEquals(inliningTarget, byIdentity, key1, key2, refEqualsNode);
                    }
                    if ((state_0 & 0b10) != 0 /* is-state_0 same */) {
                        CompareHashKeysNodeGen.AssumingEqualHashesNodeGen.SameData s1_ = sameCache.get(inliningTarget);
                        if (s1_ != null) {
                            if (!byIdentity) {
                                // SameData is again the target because it holds the same-or-eql
                                // node's state and children.
                                return CompareHashKeysNode.AssumingEqualHashes.same(s1_, byIdentity, key1, key2, sameNode);
                            }
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Reached when this byIdentity path is not enabled yet or SameData is not visible
                // yet.
                return executeAndSpecialize(inliningTarget, byIdentity, key1, key2);
            }

            private boolean executeAndSpecialize(Node inliningTarget, boolean byIdentity, Object key1, Object key2) {
                int state_0 = state.get(inliningTarget);
                if (byIdentity) {
                    state.set(inliningTarget, state_0 = state_0 | 0b1 /* add-state_0 refEquals */);
                    assert InlineSupport.validate(inliningTarget, state, refEqualsField);
                    return CompareHashKeysNode.AssumingEqualHashes.refEquals(inliningTarget, byIdentity, key1, key2, refEqualsNode);
                } else {
                    if (!byIdentity) {
                        CompareHashKeysNodeGen.AssumingEqualHashesNodeGen.SameData s1_ = inliningTarget.insert(new CompareHashKeysNodeGen.AssumingEqualHashesNodeGen.SameData());
                        // The fence publishes the holder before the cache reference and flag; the
                        // fast path still checks for null.
                        VarHandle.storeStoreFence();
                        this.sameCache.set(inliningTarget, s1_);
                        state.set(inliningTarget, state_0 = state_0 | 0b10 /* add-state_0 same */);
                        return CompareHashKeysNode.AssumingEqualHashes.same(s1_, byIdentity, key1, key2, sameNode);
                    }
                }
                throw unsupportedSpecialization(this, inliningTarget, byIdentity, key1, key2);
            }
        }

        @GeneratedBy(CompareHashKeysNode.AssumingEqualHashes.class)
        @DenyReplace
        private static final class Uncached extends CompareHashKeysNode.AssumingEqualHashes implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean execute(Node inliningTarget, boolean byIdentity, Object key1, Object key2) {
                if (byIdentity) {
                    return CompareHashKeysNode.AssumingEqualHashes.refEquals(inliningTarget, byIdentity, key1, key2, ReferenceEqualNodeGen.getUncached());
                } else {
                    if (!byIdentity) {
                        // With uncached comparers, the caller's inliningTarget is passed directly.
                        return CompareHashKeysNode.AssumingEqualHashes.same(inliningTarget, byIdentity, key1, key2, KernelNodesFactory.SameOrEqlNodeGen.getUncached());
                    }
                }
                throw unsupportedSpecialization(this, inliningTarget, byIdentity, key1, key2);
            }
        }

        @GeneratedBy(CompareHashKeysNode.AssumingEqualHashes.class)
        @DenyReplace
        private static final class SameData extends Node implements DSLSupport.SpecializationDataNode {

            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int same_state_0_;
            @Child @InlineSupport.UnsafeAccessedField private Node same_same__field1_;
            @Child @InlineSupport.UnsafeAccessedField private Node same_same__field2_;
            @Child @InlineSupport.UnsafeAccessedField private Node same_same__field3_;

            SameData() {
            }

            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException unsupportedSpecialization(Node thisNode, Object inliningTarget, boolean byIdentity, Object key1, Object key2) {
            return new UnsupportedSpecializationException(thisNode, null, inliningTarget, byIdentity, key1, key2);
        }

        @NeverDefault
        public static CompareHashKeysNode.AssumingEqualHashes getUncached() {
            return UNCACHED;
        }

        /**
         * The caller must supply a 16-bit state field and two Node reference fields, read by index
         * 0, 1 and 2.
         */
        @NeverDefault
        public static CompareHashKeysNode.AssumingEqualHashes inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 16, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget inlineTarget) {
            return new Inlined(inlineTarget);
        }
    }
}
