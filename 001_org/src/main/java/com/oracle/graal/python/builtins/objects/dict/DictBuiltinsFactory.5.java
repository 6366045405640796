/*
 * Implements the self-specializing node for dict equality. execute reads a bit-packed state word
 * and dispatches to DictBuiltins.EqNode.doDictDict when both operands are PDict, or to doGeneric
 * for any other pair. On the first call, or when no active case accepts the arguments, control
 * leaves compiled code and executeAndSpecialize takes over. It allocates a data node for the
 * chosen case, publishes it behind a store-store fence, sets the case's state bit and runs the
 * case. Each data node owns the fields that its inlined helper nodes read and write through the
 * static updaters declared below, so the two cases never share helper state.
 */
package com.oracle.graal.python.builtins.objects.dict;

import com.oracle.graal.python.builtins.objects.common.HashingStorageNodes;
import com.oracle.graal.python.builtins.objects.common.HashingStorageNodesFactory;
import com.oracle.graal.python.lib.PyDictCheckNode;
import com.oracle.graal.python.lib.PyDictCheckNodeGen;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;

/**
 * Container for the node factories of DictBuiltins; only the EqNode one appears here.
 */
@GeneratedBy(DictBuiltins.class)
public final class DictBuiltinsFactory {

    /**
     * Holds the specializing implementation of DictBuiltins.EqNode.
     */
    @GeneratedBy(DictBuiltins.EqNode.class)
    public static final class EqNodeFactory implements NodeFactory<DictBuiltins.EqNode> {

        @GeneratedBy(DictBuiltins.EqNode.class)
        public static final class EqNodeGen extends DictBuiltins.EqNode {

            /**
             * Updaters for DictDictData's three int state words. They are bound through that
             * class's own lookup so they can reach its private fields reflectively.
             */
            private static final InlineSupport.StateField DICT_DICT_EQ_NODE_DICT_DICT_STATE_0_UPDATER = InlineSupport.StateField.create(DictDictData.lookup_(), "dictDict_state_0_");
            private static final InlineSupport.StateField DICT_DICT_EQ_NODE_DICT_DICT_STATE_1_UPDATER = InlineSupport.StateField.create(DictDictData.lookup_(), "dictDict_state_1_");
            private static final InlineSupport.StateField DICT_DICT_EQ_NODE_DICT_DICT_STATE_2_UPDATER = InlineSupport.StateField.create(DictDictData.lookup_(), "dictDict_state_2_");
            /**
             * Updaters for FallbackData's three int state words, created the same way as the
             * dict-dict ones but packed by three inlined helpers instead of one.
             */
            private static final InlineSupport.StateField FALLBACK_EQ_NODE_FALLBACK_STATE_0_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_0_");
            private static final InlineSupport.StateField FALLBACK_EQ_NODE_FALLBACK_STATE_1_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_1_");
            private static final InlineSupport.StateField FALLBACK_EQ_NODE_FALLBACK_STATE_2_UPDATER = InlineSupport.StateField.create(FallbackData.lookup_(), "fallback_state_2_");
            /**
             * Inlined hashing-storage equality for the dict-dict case. subUpdater(offset, length)
             * hands it bits 0–28 of state word 0 (29 bits), bits 0–14 of word 1 (15 bits) and bits
             * 0–24 of word 2 (25 bits). It also gets reference fields 3 through 21 and two
             * long/int pairs, passed in the order the inlined node expects.
             */
            private static final HashingStorageNodes.HashingStorageEq INLINED_DICT_DICT_EQ_NODE_ = HashingStorageNodesFactory.HashingStorageEqNodeGen.inline(InlineSupport.InlineTarget.create(HashingStorageNodes.HashingStorageEq.class, EqNodeGen.DICT_DICT_EQ_NODE_DICT_DICT_STATE_0_UPDATER.subUpdater(0, 29), EqNodeGen.DICT_DICT_EQ_NODE_DICT_DICT_STATE_1_UPDATER.subUpdater(0, 15), EqNodeGen.DICT_DICT_EQ_NODE_DICT_DICT_STATE_2_UPDATER.subUpdater(0, 25), InlineSupport.ReferenceField.create(DictDictData.lookup_(), "dictDict_eqNode__field3_", Node.class), InlineSupport.ReferenceField.create(DictDictData.lookup_(), "dictDict_eqNode__field4_", Node.class), InlineSupport.ReferenceField.create(DictDictData.lookup_(), "dictDict_eqNode__field5_", Node.class), InlineSupport.ReferenceField.create(DictDictData.lookup_(), "dictDict_eqNode__field6_", Node.class), InlineSupport.ReferenceField.create(DictDictData.lookup_(), "dictDict_eqNode__field7_", Node.class), InlineSupport.ReferenceField.create(DictDictData.lookup_(), "dictDict_eqNode__field8_", Node.class), InlineSupport.ReferenceField.create(DictDictData.lookup_(), "dictDict_eqNode__field9_", Node.class), InlineSupport.ReferenceField.create(DictDictData.lookup_(), "dictDict_eqNode__field10_", Node.class), InlineSupport.ReferenceField.create(DictDictData.lookup_(), "dictDict_eqNode__field11_", Node.class), InlineSupport.ReferenceField.create(DictDictData.lookup_(), "dictDict_eqNode__field12_", Node.class), InlineSupport.ReferenceField.create(DictDictData.lookup_(), "dictDict_eqNode__field13_", Node.class), InlineSupport.ReferenceField.create(DictDictData.lookup_(), "dictDict_eqNode__field14_", Node.class), InlineSupport.ReferenceField.create(DictDictData.lookup_(), "dictDict_eqNode__field15_", Node.class), InlineSupport.ReferenceField.create(DictDictData.lookup_(), "dictDict_eqNode__field16_", Node.class), InlineSupport.ReferenceField.create(DictDictData.lookup_(), "dictDict_eqNode__field17_", Node.class), InlineSupport.ReferenceField.create(DictDictData.lookup_(), "dictDict_eqNode__field18_", Node.class), InlineSupport.ReferenceField.create(DictDictData.lookup_(), "dictDict_eqNode__field19_", Node.class), InlineSupport.ReferenceField.create(DictDictData.lookup_(), "dictDict_eqNode__field20_", Node.class), InlineSupport.ReferenceField.create(DictDictData.lookup_(), "dictDict_eqNode__field21_", Node.class), InlineSupport.LongField.create(DictDictData.lookup_(), "dictDict_eqNode__field22_"), InlineSupport.IntField.create(DictDictData.lookup_(), "dictDict_eqNode__field23_"), InlineSupport.LongField.create(DictDictData.lookup_(), "dictDict_eqNode__field24_"), InlineSupport.IntField.create(DictDictData.lookup_(), "dictDict_eqNode__field25_")));
            /**
             * Inlined dict check for the generic case. It takes the low 2 bits (0–1) of fallback
             * state word 0 and one reference field.
             */
            private static final PyDictCheckNode INLINED_FALLBACK_IS_DICT_NODE_ = PyDictCheckNodeGen.inline(InlineSupport.InlineTarget.create(PyDictCheckNode.class, EqNodeGen.FALLBACK_EQ_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(0, 2), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_isDictNode__field1_", Node.class)));
            /**
             * Equality helper for the generic case. It starts at bit 2 of fallback word 0, so its
             * 29 bits occupy bits 2–30 and never overlap the dict check's bits 0–1. That leaves
             * the word using 31 of its 32 bits.
             */
            private static final HashingStorageNodes.HashingStorageEq INLINED_FALLBACK_EQ_NODE_ = HashingStorageNodesFactory.HashingStorageEqNodeGen.inline(InlineSupport.InlineTarget.create(HashingStorageNodes.HashingStorageEq.class, EqNodeGen.FALLBACK_EQ_NODE_FALLBACK_STATE_0_UPDATER.subUpdater(2, 29), EqNodeGen.FALLBACK_EQ_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(0, 15), EqNodeGen.FALLBACK_EQ_NODE_FALLBACK_STATE_2_UPDATER.subUpdater(0, 25), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_eqNode__field3_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_eqNode__field4_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_eqNode__field5_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_eqNode__field6_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_eqNode__field7_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_eqNode__field8_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_eqNode__field9_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_eqNode__field10_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_eqNode__field11_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_eqNode__field12_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_eqNode__field13_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_eqNode__field14_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_eqNode__field15_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_eqNode__field16_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_eqNode__field17_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_eqNode__field18_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_eqNode__field19_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_eqNode__field20_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_eqNode__field21_", Node.class), InlineSupport.LongField.create(FallbackData.lookup_(), "fallback_eqNode__field22_"), InlineSupport.IntField.create(FallbackData.lookup_(), "fallback_eqNode__field23_"), InlineSupport.LongField.create(FallbackData.lookup_(), "fallback_eqNode__field24_"), InlineSupport.IntField.create(FallbackData.lookup_(), "fallback_eqNode__field25_")));
            /**
             * Storage fetcher for the generic case. It takes bits 15–18 of fallback word 1,
             * directly after the equality helper's bits 0–14 in that word.
             */
            private static final DictNodes.GetDictStorageNode INLINED_FALLBACK_GET_STORAGE_NODE_ = DictNodesFactory.GetDictStorageNodeGen.inline(InlineSupport.InlineTarget.create(DictNodes.GetDictStorageNode.class, EqNodeGen.FALLBACK_EQ_NODE_FALLBACK_STATE_1_UPDATER.subUpdater(15, 4), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getStorageNode__field1_", Node.class), InlineSupport.ReferenceField.create(FallbackData.lookup_(), "fallback_getStorageNode__field2_", Node.class)));

            /**
             * Bit 0 marks doDictDict active and bit 1 marks doGeneric active; 0 means nothing is
             * specialized yet. Being compilation-final, the value is folded into compiled code, so
             * any change must be preceded by invalidation.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Set once doDictDict is specialized. It is a child so it gets adopted into the tree
             * and can serve as the inlining target whose fields the inlined equality node uses.
             */
            @Node.Child private DictDictData dictDict_cache;
            /**
             * Set once doGeneric is specialized; it serves as the inlining target for all three
             * fallback helpers.
             */
            @Node.Child private FallbackData fallback_cache;

            private EqNodeGen() {
            }

            /**
             * Decides whether doGeneric may take the arguments: it must not take a pair that
             * doDictDict would take. When doDictDict is not yet active and both values are PDict,
             * it returns false so execute falls through to respecialization. Example: state 0b10
             * with two dicts gives false, and executeAndSpecialize then makes the state 0b11.
             */
            private boolean fallbackGuard_(int state, Object arg0Value, Object arg1Value) {
                if ((state & 0b1) == 0 /* is-not doDictDict(PDict, PDict) */) {
                    if (arg0Value instanceof PDict && arg1Value instanceof PDict) {
                        return false;
                    }
                }
                return true;
            }

            @Override
            public Object execute(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
                // The state is read once so every check below tests the same snapshot.
                int state = state_0_;
                if (state != 0 /* is-active */) {
                    // Pattern-matching instanceof both tests and binds the typed dict locals in
                    // one step.
                    if ((state & 0b1) != 0 /* is-active doDictDict(PDict, PDict) */ && arg0Value instanceof PDict arg0Dict && arg1Value instanceof PDict arg1Dict) {
                        DictDictData s0_ = dictDict_cache;
                        // The case runs only if its data node is present; otherwise control
                        // continues to the generic check or to respecialization.
                        if (s0_ != null) {
                            // The data node itself is the inlining target; the inlined equality
                            // node finds its fields through it.
                            Node inliningTarget = s0_;
                            return DictBuiltins.EqNode.doDictDict(frameValue, arg0Dict, arg1Dict, inliningTarget, INLINED_DICT_DICT_EQ_NODE_);
                        }
                    }
                    if ((state & 0b10) != 0 /* is-active doGeneric */) {
                        FallbackData s1_ = fallback_cache;
                        if (s1_ != null) {
                            Node fallbackInliningTarget = s1_;
                            // Even with doGeneric active, two dicts are refused here while
                            // doDictDict is inactive, so such a pair ends up activating the
                            // dedicated case instead.
                            if (fallbackGuard_(state, arg0Value, arg1Value)) {
                                return DictBuiltins.EqNode.doGeneric(frameValue, arg0Value, arg1Value, fallbackInliningTarget, INLINED_FALLBACK_IS_DICT_NODE_, INLINED_FALLBACK_EQ_NODE_, INLINED_FALLBACK_GET_STORAGE_NODE_);
                            }
                        }
                    }
                }
                // Reaching here means no active case accepted the arguments. Compiled code is
                // discarded because state_0_ is about to change and that code treated it as a
                // constant.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arg0Value, arg1Value);
            }

            /**
             * Chooses the case by argument types alone, trying the dict-dict case first. The state
             * is only ever ORed, so bits accumulate and a case once active stays active. Each call
             * allocates a fresh data node for the chosen case and overwrites the previous cache,
             * which also resets that case's inlined helper state.
             */
            private Object executeAndSpecialize(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
                int state = state_0_;
                Node inliningTarget = null;
                Node fallbackInliningTarget = null;
                if (arg0Value instanceof PDict arg0Dict && arg1Value instanceof PDict arg1Dict) {
                    // insert adopts the new node into this node's tree so it has a parent before
                    // use.
                    DictDictData s0_ = insert(new DictDictData());
                    inliningTarget = s0_;
                    // The fence keeps the node's construction stores ordered before its
                    // publication in the cache field, so a thread reading the field never sees a
                    // partly built node.
                    VarHandle.storeStoreFence();
                    dictDict_cache = s0_;
                    // The state bit is written only after the cache field is set.
                    state = state | 0b1 /* add-active doDictDict(PDict, PDict) */;
                    state_0_ = state;
                    return DictBuiltins.EqNode.doDictDict(frameValue, arg0Dict, arg1Dict, inliningTarget, INLINED_DICT_DICT_EQ_NODE_);
                }
                {
                    // Every pair that is not two dicts lands here, including one dict with a
                    // non-dict. doGeneric receives the dict check, equality and storage helpers to
                    // sort these out itself.
                    FallbackData s1_ = insert(new FallbackData());
                    fallbackInliningTarget = s1_;
                    // Same publication ordering as the dict-dict path.
                    VarHandle.storeStoreFence();
                    fallback_cache = s1_;
                    // ORed into whatever bits are already set, so specializing doGeneric never
                    // clears doDictDict.
                    state = state | 0b10 /* add-active doGeneric */;
                    state_0_ = state;
                    return DictBuiltins.EqNode.doGeneric(frameValue, arg0Value, arg1Value, fallbackInliningTarget, INLINED_FALLBACK_IS_DICT_NODE_, INLINED_FALLBACK_EQ_NODE_, INLINED_FALLBACK_GET_STORAGE_NODE_);
                }
            }

            /**
             * Field holder for the dict-dict case. DenyReplace keeps the node from being replaced,
             * because the updaters address these fields by name on this exact class.
             */
            @GeneratedBy(DictBuiltins.EqNode.class)
            @DenyReplace
            private static final class DictDictData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * The three words carry 29, 15 and 25 bits of the inlined equality node's state
                 * respectively.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int dictDict_state_0_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int dictDict_state_1_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int dictDict_state_2_;
                /**
                 * Reference slots 3 through 21 belong to the inlined equality node; their order
                 * matches the ReferenceField list passed to its InlineTarget.
                 */
                @Node.Child @InlineSupport.UnsafeAccessedField private Node dictDict_eqNode__field3_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node dictDict_eqNode__field4_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node dictDict_eqNode__field5_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node dictDict_eqNode__field6_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node dictDict_eqNode__field7_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node dictDict_eqNode__field8_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node dictDict_eqNode__field9_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node dictDict_eqNode__field10_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node dictDict_eqNode__field11_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node dictDict_eqNode__field12_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node dictDict_eqNode__field13_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node dictDict_eqNode__field14_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node dictDict_eqNode__field15_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node dictDict_eqNode__field16_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node dictDict_eqNode__field17_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node dictDict_eqNode__field18_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node dictDict_eqNode__field19_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node dictDict_eqNode__field20_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node dictDict_eqNode__field21_;
                /**
                 * Long and int slots used by the inlined equality node, listed after its
                 * references in the same order as the InlineTarget arguments.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private long dictDict_eqNode__field22_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int dictDict_eqNode__field23_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private long dictDict_eqNode__field24_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int dictDict_eqNode__field25_;

                DictDictData() {
                }

                /**
                 * Returns a lookup with private access to this class, which the static field
                 * updaters need in order to reach these private fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

            /**
             * Field holder for the generic case. It carries the same equality slots as the
             * dict-dict holder plus fields for the dict check and the storage fetcher, and is
             * likewise protected from replacement.
             */
            @GeneratedBy(DictBuiltins.EqNode.class)
            @DenyReplace
            private static final class FallbackData extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Word 0 packs the dict check (bits 0–1) with the equality helper (bits 2–30).
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int fallback_state_0_;
                /**
                 * Word 1 packs the equality helper (bits 0–14) with the storage fetcher (bits
                 * 15–18).
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int fallback_state_1_;
                /**
                 * Word 2 carries only the equality helper's 25 bits.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int fallback_state_2_;
                /**
                 * The dict check's single reference slot.
                 */
                @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_isDictNode__field1_;
                /**
                 * Equality helper reference slots 3 through 21, in the order its InlineTarget
                 * lists them.
                 */
                @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_eqNode__field3_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_eqNode__field4_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_eqNode__field5_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_eqNode__field6_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_eqNode__field7_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_eqNode__field8_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_eqNode__field9_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_eqNode__field10_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_eqNode__field11_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_eqNode__field12_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_eqNode__field13_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_eqNode__field14_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_eqNode__field15_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_eqNode__field16_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_eqNode__field17_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_eqNode__field18_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_eqNode__field19_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_eqNode__field20_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_eqNode__field21_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private long fallback_eqNode__field22_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int fallback_eqNode__field23_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private long fallback_eqNode__field24_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int fallback_eqNode__field25_;
                /**
                 * The storage fetcher's two reference slots, matching the two ReferenceFields
                 * given to its InlineTarget.
                 */
                @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_getStorageNode__field1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_getStorageNode__field2_;

                FallbackData() {
                }

                /**
                 * Provides private access to this class for the fallback state and reference field
                 * updaters.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }

    }
}
