/*
 * Supplies the executable node implementations behind SequenceNodes' length, bounds,
 * storage-access, object-array, storage-setting and sequence-check operations, each in an inlined
 * form whose state lives in a host node's fields, an uncached form for slow paths, and sometimes a
 * standalone node. The central piece is GetSequenceStorageNodeGen: it maps a Python sequence, a
 * foreign array-like object or anything else to a SequenceStorage, and LenNode, IsInBoundsNode and
 * GetObjectArrayNode embed it by handing it a slice of their own state bits and reference fields.
 * Each cached execute first tests state bits that record which cases it has already seen. An
 * unseen case drops to the interpreter, where executeAndSpecialize sets new bits and fills caches
 * with compare-and-set retries so that concurrent specialization stays consistent. Uncached
 * variants test the same guards in the same order but keep no state.
 */
package com.oracle.graal.python.builtins.objects.common;

import com.oracle.graal.python.builtins.objects.str.PString;
import com.oracle.graal.python.builtins.objects.str.StringNodes;
import com.oracle.graal.python.builtins.objects.str.StringNodesFactory;
import com.oracle.graal.python.lib.PySequenceCheckNode;
import com.oracle.graal.python.lib.PySequenceCheckNodeGen;
import com.oracle.graal.python.nodes.PGuards;
import com.oracle.graal.python.nodes.PRaiseNode;
import com.oracle.graal.python.nodes.PRaiseNodeGen;
import com.oracle.graal.python.nodes.object.IsForeignObjectNode;
import com.oracle.graal.python.nodes.object.IsForeignObjectNodeGen;
import com.oracle.graal.python.runtime.PythonOptions;
import com.oracle.graal.python.runtime.sequence.PSequence;
import com.oracle.graal.python.runtime.sequence.storage.SequenceStorage;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Namespace for every node implementation below; the only state shared across them is the
 * InteropLibrary factory resolved once here.
 */
@GeneratedBy(SequenceNodes.class)
public final class SequenceNodesFactory {

    /**
     * Resolved once and reused both to create dispatched interop libraries for the foreign case
     * and to fetch the uncached library on slow paths.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Builds LenNode instances: an inlined one keyed on the host node's fields, or a shared
     * uncached singleton.
     */
    @GeneratedBy(SequenceNodes.LenNode.class)
    public static final class LenNodeGen {

        /**
         * The host must supply 7 state bits and four reference slots: bits 0-1 and the first slot
         * belong to this node, and bits 2-6 plus the other three slots are passed on to the
         * embedded GetSequenceStorageNode.
         */
        @NeverDefault
        public static SequenceNodes.LenNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 7, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Object.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        /**
         * Returns one shared stateless instance, meant for call sites that have no node tree to
         * hold cached state.
         */
        @NeverDefault
        public static SequenceNodes.LenNode getUncached() {
            return UNCACHED;
        }

        /**
         * Keeps only field descriptors, never values, so all state is read from and written to the
         * node argument of execute; the same instance can serve many host nodes.
         */
        @GeneratedBy(SequenceNodes.LenNode.class)
        @DenyReplace
        private static final class Inlined extends SequenceNodes.LenNode implements UnadoptableNode {

            /**
             * Bit 0 marks the PString case as seen, bit 1 the storage case, and bits 2-6 belong to
             * the embedded storage node.
             */
            private final InlineSupport.StateField state_0_;
            /**
             * Holds the cached string-length node once the PString case has been specialized; it
             * stays null until then.
             */
            private final InlineSupport.ReferenceField<StringNodes.StringLenNode> pString_lenNode_;
            /**
             * These three slots are handed unchanged to the embedded GetSequenceStorageNode and
             * are never read directly here, only checked in assertions.
             */
            private final InlineSupport.ReferenceField<Object> withStorage_getStorage__field1_;
            private final InlineSupport.ReferenceField<Node> withStorage_getStorage__field2_;
            private final InlineSupport.ReferenceField<Node> withStorage_getStorage__field3_;
            /**
             * Embedded storage lookup whose 5 state bits start at bit 2 of this node's state, so
             * both share one state word without overlapping.
             */
            private final SequenceNodes.GetSequenceStorageNode withStorage_getStorage_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(SequenceNodes.LenNode.class);
                this.state_0_ = target.getState(0, 7);
                this.pString_lenNode_ = target.getReference(1, StringNodes.StringLenNode.class);
                this.withStorage_getStorage__field1_ = target.getReference(2, Object.class);
                this.withStorage_getStorage__field2_ = target.getReference(3, Node.class);
                this.withStorage_getStorage__field3_ = target.getReference(4, Node.class);
                // subUpdater(2, 5) maps bits 2..6 of this node's word onto the storage node's bits
                // 0..4, which matches the 5 bits its inline method requires.
                this.withStorage_getStorage_ = GetSequenceStorageNodeGen.inline(InlineSupport.InlineTarget.create(SequenceNodes.GetSequenceStorageNode.class, state_0_.subUpdater(2, 5), withStorage_getStorage__field1_, withStorage_getStorage__field2_, withStorage_getStorage__field3_));
            }

            /**
             * Fast path: tries each case already recorded in the state word and specializes only
             * when none of them applies.
             */
            @Override
            public int execute(Node node, PSequence sequence) {
                int state_0 = state_0_.get(node);
                // A zero in both low bits means no case has been seen yet, so every guard test can
                // be skipped.
                if ((state_0 & 0b11) != 0) {
                    if ((state_0 & 0b1) != 0) {
                        if (sequence instanceof PString) {
                            PString pString = (PString) sequence;
                            StringNodes.StringLenNode lenNode__ = this.pString_lenNode_.get(node);
                            // State and cache are separate fields, so the cached node is also
                            // checked for null before it is used.
                            if (lenNode__ != null) {
                                return SequenceNodes.LenNode.doPString(pString, lenNode__);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        if (!PGuards.isPString(sequence)) {
                            // With assertions enabled, confirms that node really carries the
                            // fields this instance reads before the embedded lookup uses them.
                            assert InlineSupport.validate(node, this.state_0_, this.withStorage_getStorage__field1_, this.withStorage_getStorage__field2_, this.withStorage_getStorage__field3_);
                            return SequenceNodes.LenNode.doWithStorage(node, sequence, this.withStorage_getStorage_);
                        }
                    }
                }
                // Changing specialization state invalidates any compiled code that treated the old
                // state as constant, so the next compilation sees the new case.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(node, sequence);
            }

            /**
             * Slow path: picks the first matching case in the same order as execute, records it
             * and computes the result. For example, the first PString seen sets bit 0 and caches a
             * length node, and a later list sets bit 1 as well, so both fast paths stay live.
             */
            private int executeAndSpecialize(Node node, PSequence sequence) {
                int state_0 = this.state_0_.get(node);
                if (sequence instanceof PString) {
                    PString pString = (PString) sequence;
                    // insert adopts the new child under the host node so it becomes part of that
                    // node's tree.
                    StringNodes.StringLenNode lenNode__ = node.insert(StringNodesFactory.StringLenNodeGen.create());
                    Objects.requireNonNull(lenNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Ensures the fully built length node is visible to other threads before its
                    // reference is published, since readers take the field without locking.
                    VarHandle.storeStoreFence();
                    this.pString_lenNode_.set(node, lenNode__);
                    // The state bit is written after the cache field, so a reader that sees bit 0
                    // either finds the node or sees null and falls back to this slow path.
                    state_0 = state_0 | 0b1;
                    state_0_.set(node, state_0);
                    return SequenceNodes.LenNode.doPString(pString, lenNode__);
                }
                // Every non-string sequence, including ones seen for the first time, shares this
                // one case; it needs no cache of its own beyond the embedded storage node.
                if (!PGuards.isPString(sequence)) {
                    state_0 = state_0 | 0b10;
                    state_0_.set(node, state_0);
                    assert InlineSupport.validate(node, this.state_0_, this.withStorage_getStorage__field1_, this.withStorage_getStorage__field2_, this.withStorage_getStorage__field3_);
                    return SequenceNodes.LenNode.doWithStorage(node, sequence, this.withStorage_getStorage_);
                }
                // Reached only when neither guard accepts the argument; the exception carries the
                // node and the argument for error reporting.
                throw LenNodeGen.newUnsupportedSpecializationException(this, node, sequence);
            }
        }

        /**
         * Stateless variant that tests the same guards on every call and uses uncached helper
         * nodes in place of cached children.
         */
        @GeneratedBy(SequenceNodes.LenNode.class)
        @DenyReplace
        private static final class Uncached extends SequenceNodes.LenNode implements UnadoptableNode {

            /**
             * The TruffleBoundary keeps this dynamic dispatch out of compiled code, so partial
             * evaluation does not try to inline it.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public int execute(Node node, PSequence sequence) {
                if (sequence instanceof PString) {
                    PString pString = (PString) sequence;
                    return SequenceNodes.LenNode.doPString(pString, StringNodesFactory.StringLenNodeGen.getUncached());
                }
                if (!PGuards.isPString(sequence)) {
                    return SequenceNodes.LenNode.doWithStorage(node, sequence, SequenceNodes.GetSequenceStorageNode.getUncached());
                }
                throw LenNodeGen.newUnsupportedSpecializationException(this, node, sequence);
            }
        }

        /**
         * Constructs the exception behind a boundary so the allocation stays out of compiled code;
         * the null passed in is for the second constructor argument, and the node and argument
         * values follow it.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode_, Object nodeValue, Object sequenceValue) {
            return new UnsupportedSpecializationException(thisNode_, null, nodeValue, sequenceValue);
        }

        /**
         * One instance is enough because the uncached variant keeps no per-call-site state.
         */
        private static final LenNodeGen.Uncached UNCACHED = new LenNodeGen.Uncached();
    }

    /**
     * Builds IsInBoundsNode instances with the same layout as LenNode: two case bits plus an
     * embedded storage node in bits 2-6.
     */
    @GeneratedBy(SequenceNodes.IsInBoundsNode.class)
    public static final class IsInBoundsNodeGen {

        /**
         * Requires the same 7 bits and four reference slots as LenNode, laid out in the same way.
         */
        @NeverDefault
        public static SequenceNodes.IsInBoundsNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 7, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Object.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        @NeverDefault
        public static SequenceNodes.IsInBoundsNode getUncached() {
            return UNCACHED;
        }

        /**
         * Works like LenNode's inlined form, with the index passed through unchanged to whichever
         * case applies.
         */
        @GeneratedBy(SequenceNodes.IsInBoundsNode.class)
        @DenyReplace
        private static final class Inlined extends SequenceNodes.IsInBoundsNode implements UnadoptableNode {

            private final InlineSupport.StateField state_0_;
            /**
             * Caches a string-length node for the PString case; null until that case is first
             * taken.
             */
            private final InlineSupport.ReferenceField<StringNodes.StringLenNode> string_lenNode_;
            private final InlineSupport.ReferenceField<Object> withStorage_getStorage__field1_;
            private final InlineSupport.ReferenceField<Node> withStorage_getStorage__field2_;
            private final InlineSupport.ReferenceField<Node> withStorage_getStorage__field3_;
            private final SequenceNodes.GetSequenceStorageNode withStorage_getStorage_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(SequenceNodes.IsInBoundsNode.class);
                this.state_0_ = target.getState(0, 7);
                this.string_lenNode_ = target.getReference(1, StringNodes.StringLenNode.class);
                this.withStorage_getStorage__field1_ = target.getReference(2, Object.class);
                this.withStorage_getStorage__field2_ = target.getReference(3, Node.class);
                this.withStorage_getStorage__field3_ = target.getReference(4, Node.class);
                // Bits 2..6 of the host's state word become the embedded storage node's own 5-bit
                // state.
                this.withStorage_getStorage_ = GetSequenceStorageNodeGen.inline(InlineSupport.InlineTarget.create(SequenceNodes.GetSequenceStorageNode.class, state_0_.subUpdater(2, 5), withStorage_getStorage__field1_, withStorage_getStorage__field2_, withStorage_getStorage__field3_));
            }

            /**
             * Dispatches on the bits already set; the long index is not examined here and goes
             * straight to the chosen case.
             */
            @Override
            public boolean execute(Node node, PSequence sequence, long index) {
                int state_0 = state_0_.get(node);
                if ((state_0 & 0b11) != 0) {
                    if ((state_0 & 0b1) != 0) {
                        if (sequence instanceof PString) {
                            PString pString = (PString) sequence;
                            StringNodes.StringLenNode lenNode__ = this.string_lenNode_.get(node);
                            // Guards against reading the cache before it has been published, which
                            // falls through to the slow path.
                            if (lenNode__ != null) {
                                return SequenceNodes.IsInBoundsNode.doString(pString, index, lenNode__);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        if (!PGuards.isPString(sequence)) {
                            assert InlineSupport.validate(node, this.state_0_, this.withStorage_getStorage__field1_, this.withStorage_getStorage__field2_, this.withStorage_getStorage__field3_);
                            return SequenceNodes.IsInBoundsNode.doWithStorage(node, sequence, index, this.withStorage_getStorage_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(node, sequence, index);
            }

            /**
             * Tests the string case before the storage case, the same order execute uses, so a
             * PString never reaches the storage branch.
             */
            private boolean executeAndSpecialize(Node node, PSequence sequence, long index) {
                int state_0 = this.state_0_.get(node);
                if (sequence instanceof PString) {
                    PString pString = (PString) sequence;
                    StringNodes.StringLenNode lenNode__ = node.insert(StringNodesFactory.StringLenNodeGen.create());
                    Objects.requireNonNull(lenNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // Publishes the constructed child only after its construction is visible,
                    // which keeps unsynchronized readers from seeing a half-built node.
                    VarHandle.storeStoreFence();
                    this.string_lenNode_.set(node, lenNode__);
                    state_0 = state_0 | 0b1;
                    state_0_.set(node, state_0);
                    return SequenceNodes.IsInBoundsNode.doString(pString, index, lenNode__);
                }
                if (!PGuards.isPString(sequence)) {
                    state_0 = state_0 | 0b10;
                    state_0_.set(node, state_0);
                    assert InlineSupport.validate(node, this.state_0_, this.withStorage_getStorage__field1_, this.withStorage_getStorage__field2_, this.withStorage_getStorage__field3_);
                    return SequenceNodes.IsInBoundsNode.doWithStorage(node, sequence, index, this.withStorage_getStorage_);
                }
                // Reports both the sequence and the index when no case accepts the arguments.
                throw IsInBoundsNodeGen.newUnsupportedSpecializationException(this, node, sequence, index);
            }
        }

        /**
         * Tests the guards on every call and uses uncached helpers, keeping no memory between
         * calls.
         */
        @GeneratedBy(SequenceNodes.IsInBoundsNode.class)
        @DenyReplace
        private static final class Uncached extends SequenceNodes.IsInBoundsNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean execute(Node node, PSequence sequence, long index) {
                if (sequence instanceof PString) {
                    PString pString = (PString) sequence;
                    return SequenceNodes.IsInBoundsNode.doString(pString, index, StringNodesFactory.StringLenNodeGen.getUncached());
                }
                if (!PGuards.isPString(sequence)) {
                    return SequenceNodes.IsInBoundsNode.doWithStorage(node, sequence, index, SequenceNodes.GetSequenceStorageNode.getUncached());
                }
                throw IsInBoundsNodeGen.newUnsupportedSpecializationException(this, node, sequence, index);
            }
        }

        /**
         * Kept behind a boundary so the exception allocation and its boxing of the long index stay
         * out of compiled code.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node thisNode_, Object nodeValue, Object sequenceValue, long indexValue) {
            return new UnsupportedSpecializationException(thisNode_, null, nodeValue, sequenceValue, indexValue);
        }

        private static final IsInBoundsNodeGen.Uncached UNCACHED = new IsInBoundsNodeGen.Uncached();
    }

    /**
     * Standalone, inlined and uncached forms of the storage lookup. There are four cases: up to
     * two exact PSequence classes cached, any PSequence, a foreign object with array elements, and
     * a fallback for everything else. State bits 0-3 mark these four cases, and bit 4 belongs to
     * the lazy raise node used by the fallback.
     */
    @GeneratedBy(SequenceNodes.GetSequenceStorageNode.class)
    public static final class GetSequenceStorageNodeGen extends SequenceNodes.GetSequenceStorageNode {

        /**
         * Updates the int state of whichever ForeignData node is passed as the node argument; the
         * foreign-case helpers keep their own bits inside that field.
         */
        private static final InlineSupport.StateField FOREIGN_GET_SEQUENCE_STORAGE_NODE_FOREIGN_STATE_0_UPDATER = InlineSupport.StateField.create(ForeignData.lookup_(), "foreign_state_0_");
        /**
         * Field updater for this node's own state word, needed so embedded helpers can share its
         * bits.
         */
        private static final InlineSupport.StateField STATE_0_GetSequenceStorageNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * Atomic access to the linked list of cached sequence classes, used for volatile reads and
         * compare-and-set during specialization.
         */
        static final InlineSupport.ReferenceField<SequenceCachedData> SEQUENCE_CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "sequenceCached_cache", SequenceCachedData.class);
        /**
         * Atomic access to the foreign-case cache node, so a new cache state is published with
         * compare-and-set rather than a plain write.
         */
        static final InlineSupport.ReferenceField<ForeignData> FOREIGN_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "foreign_cache", ForeignData.class);
        /**
         * A single static helper works for every instance because its state sits in bits 3..10 of
         * the ForeignData passed to it, not in the helper itself.
         */
        private static final IsForeignObjectNode INLINED_FOREIGN_IS_FOREIGN_OBJECT_NODE_ = IsForeignObjectNodeGen.inline(InlineSupport.InlineTarget.create(IsForeignObjectNode.class, GetSequenceStorageNodeGen.FOREIGN_GET_SEQUENCE_STORAGE_NODE_FOREIGN_STATE_0_UPDATER.subUpdater(3, 8)));
        /**
         * The error branch profile uses bit 11 of ForeignData's state, just past the 8 bits the
         * foreign-object check takes.
         */
        private static final InlinedBranchProfile INLINED_FOREIGN_ERROR_PROFILE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, GetSequenceStorageNodeGen.FOREIGN_GET_SEQUENCE_STORAGE_NODE_FOREIGN_STATE_0_UPDATER.subUpdater(11, 1)));
        /**
         * The lazy raise node for the fallback keeps its one flag in bit 4 of this node's state
         * and its created node in fallback_raiseNode__field1_.
         */
        private static final PRaiseNode.Lazy INLINED_FALLBACK_RAISE_NODE_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, GetSequenceStorageNodeGen.STATE_0_GetSequenceStorageNode_UPDATER.subUpdater(4, 1), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "fallback_raiseNode__field1_", Node.class)));

        /**
         * CompilationFinal lets compiled code treat the case bits as constants; any change goes
         * through invalidation first.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        /**
         * Head of at most two class entries, newest first; it is cleared once the generic sequence
         * case takes over.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private SequenceCachedData sequenceCached_cache;
        /**
         * Child node that holds the foreign case's interop library and helper state; it is swapped
         * whole rather than changed in place once published.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private ForeignData foreign_cache;
        /**
         * Written only through the lazy raise node's field updater when the fallback first needs
         * to raise.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private Node fallback_raiseNode__field1_;

        private GetSequenceStorageNodeGen() {
        }

        /**
         * Tells whether the fallback may handle object. It rejects a PSequence while the generic
         * sequence case is off, and otherwise accepts only when a published foreign cache already
         * shows object to be non-foreign or without array elements.
         */
        private boolean fallbackGuard_(int state_0, Node node, Object object) {
            // Before bit 1 is set, a PSequence belongs to the class-cache case, so the fallback
            // must not claim it ahead of specialization.
            if (!((state_0 & 0b10) != 0) && (object instanceof PSequence)) {
                return false;
            }
            ForeignData s2_ = this.foreign_cache;
            // Only steps already recorded in the foreign state are checked: bit 0 means the
            // foreign-object check can be run, and bit 1 means the interop library is present.
            if (s2_ != null && (s2_.foreign_state_0_ & 0b1) != 0 && !INLINED_FOREIGN_IS_FOREIGN_OBJECT_NODE_.execute(s2_, object) || s2_ != null && (s2_.foreign_state_0_ & 0b10) != 0 && !s2_.interop_.hasArrayElements(object)) {
                return true;
            }
            return false;
        }

        /**
         * Tries the cached class list, then generic sequences, then the foreign case, then the
         * fallback, in that fixed order.
         */
        @Override
        @ExplodeLoop
        public SequenceStorage execute(Node node, Object object) {
            int state_0 = this.state_0_;
            // Bits 0-3 are the four cases; bit 4 is not tested here because it belongs to the
            // raise node.
            if ((state_0 & 0b1111) != 0) {
                if ((state_0 & 0b11) != 0) {
                    if (object instanceof PSequence) {
                        PSequence pSequence = (PSequence) object;
                        if ((state_0 & 0b1) != 0) {
                            SequenceCachedData s0_ = this.sequenceCached_cache;
                            // The list holds at most two entries and is unrolled in compiled code,
                            // so this loop becomes a short chain of exact class compares.
                            while (s0_ != null) {
                                if (pSequence.getClass() == s0_.cachedClass_) {
                                    return SequenceNodes.GetSequenceStorageNode.doSequenceCached(pSequence, s0_.cachedClass_);
                                }
                                s0_ = s0_.next_;
                            }
                        }
                        // Generic sequences are handled without any class check once bit 1 is set.
                        if ((state_0 & 0b10) != 0) {
                            return SequenceNodes.GetSequenceStorageNode.doSequence(pSequence);
                        }
                    }
                }
                if ((state_0 & 0b1100) != 0) {
                    if ((state_0 & 0b100) != 0) {
                        ForeignData s2_ = this.foreign_cache;
                        // A cache node is used only after it reached bit 2 (fully specialized),
                        // and only if object is still foreign and array-like at this call.
                        if (s2_ != null && (s2_.foreign_state_0_ & 0b100) != 0 && INLINED_FOREIGN_IS_FOREIGN_OBJECT_NODE_.execute(s2_, object) && s2_.interop_.hasArrayElements(object)) {
                            return SequenceNodes.GetSequenceStorageNode.doForeign(s2_, object, INLINED_FOREIGN_IS_FOREIGN_OBJECT_NODE_, s2_.interop_, INLINED_FOREIGN_ERROR_PROFILE_);
                        }
                    }
                    // The fallback still re-checks its guard, because an object may match a case
                    // that has not been specialized yet.
                    if ((state_0 & 0b1000) != 0 && fallbackGuard_(state_0, node, object)) {
                        return SequenceNodes.GetSequenceStorageNode.doFallback(this, object, INLINED_FALLBACK_RAISE_NODE_);
                    }
                }
            }
            // Nothing matched, so compiled code is dropped and the case is chosen in the
            // interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(node, object);
        }

        /**
         * Chooses and records a case for object. PSequence values fill the class cache or switch
         * to the generic case; other objects go through staged building of the foreign cache, and
         * whatever is left ends in the fallback.
         */
        private SequenceStorage executeAndSpecialize(Node node, Object object) {
            int state_0 = this.state_0_;
            if (object instanceof PSequence) {
                PSequence pSequence = (PSequence) object;
                // After the generic case is on, no new class entries are added; every sequence
                // goes to doSequence.
                if (!((state_0 & 0b10) != 0)) {
                    // retried until the cache update wins against concurrent specialization
                    while (true) {
                        int count0_ = 0;
                        SequenceCachedData s0_ = SEQUENCE_CACHED_CACHE_UPDATER.getVolatile(this);
                        SequenceCachedData s0_original = s0_;
                        // Counts the entries passed while searching, and that count enforces the
                        // two-class limit.
                        while (s0_ != null && pSequence.getClass() != s0_.cachedClass_) {
                            count0_++;
                            s0_ = s0_.next_;
                        }
                        if (s0_ == null) {
                            Class<? extends PSequence> cachedClass__ = (Class<? extends PSequence>) pSequence.getClass();
                            // A new entry is added only while fewer than two classes are cached.
                            // For example, with A and B cached, a third class C gives count0_ = 2,
                            // adds nothing and falls through to the generic case.
                            if (pSequence.getClass() == cachedClass__ && count0_ < (2)) {
                                s0_ = new SequenceCachedData(s0_original);
                                s0_.cachedClass_ = cachedClass__;
                                // On a lost race the list is re-read and the search restarts, so a
                                // class added by another thread is not added twice.
                                if (!SEQUENCE_CACHED_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                state_0 = state_0 | 0b1;
                                this.state_0_ = state_0;
                            }
                        }
                        if (s0_ != null) {
                            return SequenceNodes.GetSequenceStorageNode.doSequenceCached(pSequence, s0_.cachedClass_);
                        }
                        break;
                    }
                }
                // Turning on the generic case drops the class list and clears bit 0 while setting
                // bit 1, so the two sequence cases are never both active afterwards.
                this.sequenceCached_cache = null;
                // Clearing bit 0 means execute skips the class loop and goes straight to
                // doSequence.
                state_0 = state_0 & 0xfffffffe | 0b10;
                this.state_0_ = state_0;
                return SequenceNodes.GetSequenceStorageNode.doSequence(pSequence);
            }
            ForeignData s2_;
            // Builds the foreign cache in stages and publishes a copy after each stage with
            // compare-and-set, so concurrent readers only ever see complete snapshots; any lost
            // race restarts the loop from a fresh read.
            while (true) {
                int count2_ = 0;
                s2_ = FOREIGN_CACHE_UPDATER.getVolatile(this);
                ForeignData s2_original = s2_;
                if (s2_ != null) {
                    // A published cache is reused only when fully specialized and matching this
                    // object; otherwise it is set aside here.
                    if ((s2_.foreign_state_0_ & 0b100) == 0 || !INLINED_FOREIGN_IS_FOREIGN_OBJECT_NODE_.execute(s2_, object) || !s2_.interop_.hasArrayElements(object)) {
                        // A fully specialized cache that rejects this object counts as one use of
                        // the single slot, so no second foreign cache is built and the object goes
                        // to the fallback.
                        count2_ += (s2_.foreign_state_0_ & 0b100) != 0 ? 1 : 0;
                        s2_ = null;
                    }
                }
                // Leaves with either a usable cache or a full slot; in the second case s2_ is
                // null, which leads to the fallback.
                if (s2_ != null || count2_ >= (1)) {
                    break;
                }
                // A fresh node starts with state 0, so the first stage below always runs on it.
                s2_ = this.insert(new ForeignData());
                // Stage 1 sets bit 0 and publishes the node so the foreign-object helper, whose
                // state lives in this node, has a published home that fallbackGuard_ can consult.
                if ((s2_.foreign_state_0_ & 0b1) == 0) {
                    s2_.foreign_state_0_ = s2_.foreign_state_0_ | 0b1;
                    if (!FOREIGN_CACHE_UPDATER.compareAndSet(this, s2_original, s2_)) {
                        continue;
                    }
                    s2_original = s2_;
                    // Later stages work on a copy, leaving the published snapshot unchanged until
                    // the next compare-and-set replaces it.
                    s2_ = this.insert(new ForeignData(s2_));
                }
                // Objects that are not foreign stop here and go to the fallback; stage 1 stays
                // published so the fallback guard can confirm this later.
                if (!INLINED_FOREIGN_IS_FOREIGN_OBJECT_NODE_.execute(s2_, object)) {
                    s2_ = null;
                    break;
                }
                // The dispatched library is bounded by
                // PythonOptions.getCallSiteInlineCacheMaxDepth(), which limits how many receiver
                // kinds it caches before going generic.
                InteropLibrary interop__ = s2_.insert(INTEROP_LIBRARY_.createDispatched(PythonOptions.getCallSiteInlineCacheMaxDepth()));
                // Stage 2 records the interop library and bit 1, then publishes, which lets
                // fallbackGuard_ also test hasArrayElements.
                if ((s2_.foreign_state_0_ & 0b10) == 0) {
                    Objects.requireNonNull(s2_.insert(interop__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s2_.interop_ = interop__;
                    s2_.foreign_state_0_ = s2_.foreign_state_0_ | 0b10;
                    if (!FOREIGN_CACHE_UPDATER.compareAndSet(this, s2_original, s2_)) {
                        continue;
                    }
                    s2_original = s2_;
                    s2_ = this.insert(new ForeignData(s2_));
                }
                // A foreign object with no array elements is left to the fallback.
                if (!interop__.hasArrayElements(object)) {
                    s2_ = null;
                    break;
                }
                Objects.requireNonNull(s2_.insert(interop__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s2_.interop_ = interop__;
                // Bit 2 marks the foreign case as complete, and only nodes with this bit pass the
                // fast-path check in execute.
                s2_.foreign_state_0_ = s2_.foreign_state_0_ | 0b100;
                // The node-level bit 2 is set only after the final publish succeeds; on failure
                // the whole build restarts from a new volatile read.
                if (FOREIGN_CACHE_UPDATER.compareAndSet(this, s2_original, s2_)) {
                    state_0 = state_0 | 0b100;
                    this.state_0_ = state_0;
                    break;
                }
            }
            // A non-null s2_ here is either a reused or a freshly completed cache that accepted
            // this object.
            if (s2_ != null) {
                return SequenceNodes.GetSequenceStorageNode.doForeign(s2_, object, INLINED_FOREIGN_IS_FOREIGN_OBJECT_NODE_, s2_.interop_, INLINED_FOREIGN_ERROR_PROFILE_);
            }
            // Bit 3 enables the fallback check in execute for later calls with objects that are
            // neither sequences nor foreign arrays.
            state_0 = state_0 | 0b1000;
            this.state_0_ = state_0;
            return SequenceNodes.GetSequenceStorageNode.doFallback(this, object, INLINED_FALLBACK_RAISE_NODE_);
        }

        /**
         * Creates a standalone node that keeps its state in its own fields, the form the static
         * updaters above are bound to.
         */
        @NeverDefault
        public static SequenceNodes.GetSequenceStorageNode create() {
            return new GetSequenceStorageNodeGen();
        }

        /**
         * The host supplies 5 state bits and three reference slots: the class list, the foreign
         * cache and the raise node's field.
         */
        @NeverDefault
        public static SequenceNodes.GetSequenceStorageNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 5, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Object.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        /**
         * Shared stateless instance that tests all guards on each call.
         */
        @NeverDefault
        public static SequenceNodes.GetSequenceStorageNode getUncached() {
            return UNCACHED;
        }

        /**
         * Same case logic as the standalone form, but every field is reached through the host node
         * given to execute.
         */
        @GeneratedBy(SequenceNodes.GetSequenceStorageNode.class)
        @DenyReplace
        private static final class Inlined extends SequenceNodes.GetSequenceStorageNode implements UnadoptableNode {

            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<GetSequenceStorageNodeGen.SequenceCachedData> sequenceCached_cache;
            private final InlineSupport.ReferenceField<GetSequenceStorageNodeGen.ForeignData> foreign_cache;
            private final InlineSupport.ReferenceField<Node> fallback_raiseNode__field1_;
            private final IsForeignObjectNode foreign_isForeignObjectNode_;
            private final InlinedBranchProfile foreign_errorProfile_;
            private final PRaiseNode.Lazy fallback_raiseNode_;

            /**
             * Builds descriptors for the host's fields; the foreign helpers still bind to
             * ForeignData's own state word, not to the host's bits.
             */
            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(SequenceNodes.GetSequenceStorageNode.class);
                this.state_0_ = target.getState(0, 5);
                this.sequenceCached_cache = target.getReference(1, GetSequenceStorageNodeGen.SequenceCachedData.class);
                this.foreign_cache = target.getReference(2, GetSequenceStorageNodeGen.ForeignData.class);
                this.fallback_raiseNode__field1_ = target.getReference(3, Node.class);
                // The foreign-object helper uses bits 3..10 of whichever ForeignData is passed,
                // matching the layout of the static helper in the standalone form.
                this.foreign_isForeignObjectNode_ = IsForeignObjectNodeGen.inline(InlineSupport.InlineTarget.create(IsForeignObjectNode.class, GetSequenceStorageNodeGen.FOREIGN_GET_SEQUENCE_STORAGE_NODE_FOREIGN_STATE_0_UPDATER.subUpdater(3, 8)));
                this.foreign_errorProfile_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, GetSequenceStorageNodeGen.FOREIGN_GET_SEQUENCE_STORAGE_NODE_FOREIGN_STATE_0_UPDATER.subUpdater(11, 1)));
                // Bit 4 of the host's slice and the third reference slot back the lazy raise node.
                this.fallback_raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, state_0_.subUpdater(4, 1), fallback_raiseNode__field1_));
            }

            /**
             * Same decision as the standalone guard, with the foreign cache read from the host
             * node.
             */
            private boolean fallbackGuard_(int state_0, Node node, Object object) {
                if (!((state_0 & 0b10) != 0) && (object instanceof PSequence)) {
                    return false;
                }
                GetSequenceStorageNodeGen.ForeignData s2_ = this.foreign_cache.get(node);
                if (s2_ != null && (s2_.foreign_state_0_ & 0b1) != 0 && !this.foreign_isForeignObjectNode_.execute(s2_, object) || s2_ != null && (s2_.foreign_state_0_ & 0b10) != 0 && !s2_.interop_.hasArrayElements(object)) {
                    return true;
                }
                return false;
            }

            /**
             * Same dispatch order as the standalone execute; the host node, not this instance, is
             * passed on to doFallback.
             */
            @Override
            @ExplodeLoop
            public SequenceStorage execute(Node node, Object object) {
                int state_0 = this.state_0_.get(node);
                if ((state_0 & 0b1111) != 0) {
                    if ((state_0 & 0b11) != 0) {
                        if (object instanceof PSequence) {
                            PSequence pSequence = (PSequence) object;
                            if ((state_0 & 0b1) != 0) {
                                GetSequenceStorageNodeGen.SequenceCachedData s0_ = this.sequenceCached_cache.get(node);
                                while (s0_ != null) {
                                    if (pSequence.getClass() == s0_.cachedClass_) {
                                        return SequenceNodes.GetSequenceStorageNode.doSequenceCached(pSequence, s0_.cachedClass_);
                                    }
                                    s0_ = s0_.next_;
                                }
                            }
                            if ((state_0 & 0b10) != 0) {
                                return SequenceNodes.GetSequenceStorageNode.doSequence(pSequence);
                            }
                        }
                    }
                    if ((state_0 & 0b1100) != 0) {
                        if ((state_0 & 0b100) != 0) {
                            GetSequenceStorageNodeGen.ForeignData s2_ = this.foreign_cache.get(node);
                            // Requires bit 2 on the published cache, so partly built caches never
                            // serve the fast path.
                            if (s2_ != null && (s2_.foreign_state_0_ & 0b100) != 0 && this.foreign_isForeignObjectNode_.execute(s2_, object) && s2_.interop_.hasArrayElements(object)) {
                                return SequenceNodes.GetSequenceStorageNode.doForeign(s2_, object, this.foreign_isForeignObjectNode_, s2_.interop_, this.foreign_errorProfile_);
                            }
                        }
                        if ((state_0 & 0b1000) != 0 && fallbackGuard_(state_0, node, object)) {
                            assert InlineSupport.validate(node, this.state_0_, this.fallback_raiseNode__field1_);
                            return SequenceNodes.GetSequenceStorageNode.doFallback(node, object, this.fallback_raiseNode_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(node, object);
            }

            /**
             * Same specialization steps as the standalone form, with node.insert adopting each
             * ForeignData under the host node.
             */
            private SequenceStorage executeAndSpecialize(Node node, Object object) {
                int state_0 = this.state_0_.get(node);
                if (object instanceof PSequence) {
                    PSequence pSequence = (PSequence) object;
                    if (!((state_0 & 0b10) != 0)) {
                        // retried until the cache update wins against concurrent specialization
                        while (true) {
                            int count0_ = 0;
                            // Volatile read so that a list published by another thread is seen in
                            // full before it is searched.
                            GetSequenceStorageNodeGen.SequenceCachedData s0_ = this.sequenceCached_cache.getVolatile(node);
                            GetSequenceStorageNodeGen.SequenceCachedData s0_original = s0_;
                            while (s0_ != null && pSequence.getClass() != s0_.cachedClass_) {
                                count0_++;
                                s0_ = s0_.next_;
                            }
                            if (s0_ == null) {
                                Class<? extends PSequence> cachedClass__ = (Class<? extends PSequence>) pSequence.getClass();
                                // Same two-class limit: the first two distinct classes get entries
                                // and later classes switch to the generic case.
                                if (pSequence.getClass() == cachedClass__ && count0_ < (2)) {
                                    s0_ = new GetSequenceStorageNodeGen.SequenceCachedData(s0_original);
                                    s0_.cachedClass_ = cachedClass__;
                                    if (!this.sequenceCached_cache.compareAndSet(node, s0_original, s0_)) {
                                        continue;
                                    }
                                    state_0 = state_0 | 0b1;
                                    this.state_0_.set(node, state_0);
                                }
                            }
                            if (s0_ != null) {
                                return SequenceNodes.GetSequenceStorageNode.doSequenceCached(pSequence, s0_.cachedClass_);
                            }
                            break;
                        }
                    }
                    // Dropping the list here lets the class entries be collected once every
                    // sequence goes through doSequence.
                    this.sequenceCached_cache.set(node, null);
                    state_0 = state_0 & 0xfffffffe | 0b10;
                    this.state_0_.set(node, state_0);
                    return SequenceNodes.GetSequenceStorageNode.doSequence(pSequence);
                }
                GetSequenceStorageNodeGen.ForeignData s2_;
                while (true) {
                    int count2_ = 0;
                    s2_ = this.foreign_cache.getVolatile(node);
                    GetSequenceStorageNodeGen.ForeignData s2_original = s2_;
                    if (s2_ != null) {
                        // Existing caches not yet at bit 2, or ones that reject this object, are
                        // treated as absent for reuse.
                        if ((s2_.foreign_state_0_ & 0b100) == 0 || !this.foreign_isForeignObjectNode_.execute(s2_, object) || !s2_.interop_.hasArrayElements(object)) {
                            count2_ += (s2_.foreign_state_0_ & 0b100) != 0 ? 1 : 0;
                            s2_ = null;
                        }
                    }
                    if (s2_ != null || count2_ >= (1)) {
                        break;
                    }
                    // Inserted under the host node, since this inlined instance is not part of any
                    // tree itself.
                    s2_ = node.insert(new GetSequenceStorageNodeGen.ForeignData());
                    if ((s2_.foreign_state_0_ & 0b1) == 0) {
                        s2_.foreign_state_0_ = s2_.foreign_state_0_ | 0b1;
                        if (!this.foreign_cache.compareAndSet(node, s2_original, s2_)) {
                            continue;
                        }
                        s2_original = s2_;
                        s2_ = node.insert(new GetSequenceStorageNodeGen.ForeignData(s2_));
                    }
                    if (!this.foreign_isForeignObjectNode_.execute(s2_, object)) {
                        s2_ = null;
                        break;
                    }
                    InteropLibrary interop__ = s2_.insert(INTEROP_LIBRARY_.createDispatched(PythonOptions.getCallSiteInlineCacheMaxDepth()));
                    if ((s2_.foreign_state_0_ & 0b10) == 0) {
                        Objects.requireNonNull(s2_.insert(interop__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s2_.interop_ = interop__;
                        s2_.foreign_state_0_ = s2_.foreign_state_0_ | 0b10;
                        if (!this.foreign_cache.compareAndSet(node, s2_original, s2_)) {
                            continue;
                        }
                        s2_original = s2_;
                        s2_ = node.insert(new GetSequenceStorageNodeGen.ForeignData(s2_));
                    }
                    if (!interop__.hasArrayElements(object)) {
                        s2_ = null;
                        break;
                    }
                    Objects.requireNonNull(s2_.insert(interop__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s2_.interop_ = interop__;
                    s2_.foreign_state_0_ = s2_.foreign_state_0_ | 0b100;
                    // Only a successful final publish turns on bit 2 in the host's state;
                    // otherwise the loop retries.
                    if (this.foreign_cache.compareAndSet(node, s2_original, s2_)) {
                        state_0 = state_0 | 0b100;
                        this.state_0_.set(node, state_0);
                        break;
                    }
                }
                if (s2_ != null) {
                    return SequenceNodes.GetSequenceStorageNode.doForeign(s2_, object, this.foreign_isForeignObjectNode_, s2_.interop_, this.foreign_errorProfile_);
                }
                state_0 = state_0 | 0b1000;
                this.state_0_.set(node, state_0);
                assert InlineSupport.validate(node, this.state_0_, this.fallback_raiseNode__field1_);
                // The validation confirms that the host carries the raise node's field before the
                // fallback may use it.
                return SequenceNodes.GetSequenceStorageNode.doFallback(node, object, this.fallback_raiseNode_);
            }
        }

        /**
         * Tests the cases without caching: any PSequence, then a foreign array-like object, then
         * the fallback.
         */
        @GeneratedBy(SequenceNodes.GetSequenceStorageNode.class)
        @DenyReplace
        private static final class Uncached extends SequenceNodes.GetSequenceStorageNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public SequenceStorage execute(Node node, Object object) {
                if (object instanceof PSequence) {
                    PSequence pSequence = (PSequence) object;
                    return SequenceNodes.GetSequenceStorageNode.doSequence(pSequence);
                }
                // Both the foreign check and the array check must hold, as in the cached foreign
                // case.
                if (IsForeignObjectNodeGen.getUncached().execute(node, object) && INTEROP_LIBRARY_.getUncached().hasArrayElements(object)) {
                    return SequenceNodes.GetSequenceStorageNode.doForeign(node, object, IsForeignObjectNodeGen.getUncached(), INTEROP_LIBRARY_.getUncached(), InlinedBranchProfile.getUncached());
                }
                // Everything else, including foreign objects without array elements, goes to the
                // fallback with an uncached raise node.
                return SequenceNodes.GetSequenceStorageNode.doFallback(node, object, PRaiseNode.Lazy.getUncached());
            }
        }

        /**
         * One entry of the immutable class list; new entries are put in front so existing entries
         * never change after publication.
         */
        @GeneratedBy(SequenceNodes.GetSequenceStorageNode.class)
        @DenyReplace
        private static final class SequenceCachedData implements DSLSupport.SpecializationDataNode {

            /**
             * Link to the older entry; null ends the list.
             */
            @CompilerDirectives.CompilationFinal final SequenceCachedData next_;
            /**
             * The exact class this entry accepts; matching is by identity, so subclasses need
             * their own entries.
             */
            @CompilerDirectives.CompilationFinal Class<? extends PSequence> cachedClass_;

            SequenceCachedData(SequenceCachedData next_) {
                this.next_ = next_;
            }
        }

        /**
         * Node that carries the foreign case's state and library; the copy constructor lets each
         * stage change a copy before publishing it.
         */
        @GeneratedBy(SequenceNodes.GetSequenceStorageNode.class)
        @DenyReplace
        private static final class ForeignData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Bits 0-2 track the build stages, bits 3-10 belong to the foreign-object helper, and
             * bit 11 to the error profile.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int foreign_state_0_;
            /**
             * Interop library set during stage 2 and copied unchanged into later snapshots.
             */
            @Node.Child InteropLibrary interop_;

            ForeignData() {
            }

            /**
             * Copies both state and library so the copy starts exactly at the published stage.
             */
            ForeignData(GetSequenceStorageNodeGen.ForeignData delegate) {
                this.foreign_state_0_ = delegate.foreign_state_0_;
                this.interop_ = delegate.interop_;
            }

            /**
             * Provides a lookup with private access so the static updater can reach
             * foreign_state_0_.
             */
            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }
        }

        private static final GetSequenceStorageNodeGen.Uncached UNCACHED = new GetSequenceStorageNodeGen.Uncached();
    }

    /**
     * Builds GetObjectArrayNode instances that chain the storage lookup with a conversion of that
     * storage to an object array.
     */
    @GeneratedBy(SequenceNodes.GetObjectArrayNode.class)
    public static final class GetObjectArrayNodeGen {

        /**
         * Asks for 24 state bits and six references: bits 0-4 with three slots for the storage
         * lookup, bits 5-23 with three slots for the array conversion.
         */
        @NeverDefault
        public static SequenceNodes.GetObjectArrayNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 24, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Object.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        @NeverDefault
        public static SequenceNodes.GetObjectArrayNode getUncached() {
            return UNCACHED;
        }

        /**
         * Has a single case, so it holds no case bits of its own; its whole state word is divided
         * between the two embedded nodes.
         */
        @GeneratedBy(SequenceNodes.GetObjectArrayNode.class)
        @DenyReplace
        private static final class Inlined extends SequenceNodes.GetObjectArrayNode implements UnadoptableNode {

            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<Object> getSequenceStorageNode__field1_;
            private final InlineSupport.ReferenceField<Node> getSequenceStorageNode__field2_;
            private final InlineSupport.ReferenceField<Node> getSequenceStorageNode__field3_;
            private final InlineSupport.ReferenceField<Node> toArrayNode__field1_;
            private final InlineSupport.ReferenceField<Node> toArrayNode__field2_;
            private final InlineSupport.ReferenceField<Node> toArrayNode__field3_;
            private final SequenceNodes.GetSequenceStorageNode getSequenceStorageNode_;
            private final SequenceStorageNodes.ToArrayNode toArrayNode_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(SequenceNodes.GetObjectArrayNode.class);
                // 24 bits is exactly 5 for the storage node plus 19 for the array conversion.
                this.state_0_ = target.getState(0, 24);
                this.getSequenceStorageNode__field1_ = target.getReference(1, Object.class);
                this.getSequenceStorageNode__field2_ = target.getReference(2, Node.class);
                this.getSequenceStorageNode__field3_ = target.getReference(3, Node.class);
                this.toArrayNode__field1_ = target.getReference(4, Node.class);
                this.toArrayNode__field2_ = target.getReference(5, Node.class);
                this.toArrayNode__field3_ = target.getReference(6, Node.class);
                // The storage node takes bits 0..4, its full 5-bit requirement.
                this.getSequenceStorageNode_ = GetSequenceStorageNodeGen.inline(InlineSupport.InlineTarget.create(SequenceNodes.GetSequenceStorageNode.class, state_0_.subUpdater(0, 5), getSequenceStorageNode__field1_, getSequenceStorageNode__field2_, getSequenceStorageNode__field3_));
                // The array conversion takes bits 5..23, starting right after the storage node's
                // slice.
                this.toArrayNode_ = SequenceStorageNodesFactory.ToArrayNodeGen.inline(InlineSupport.InlineTarget.create(SequenceStorageNodes.ToArrayNode.class, state_0_.subUpdater(5, 19), toArrayNode__field1_, toArrayNode__field2_, toArrayNode__field3_));
            }

            /**
             * Never specializes at this level; it always forwards to doGeneric with both embedded
             * nodes.
             */
            @Override
            public Object[] execute(Node node, Object object) {
                // Checks both embedded nodes' fields on the host in one assertion before
                // delegating.
                assert InlineSupport.validate(node, this.state_0_, this.getSequenceStorageNode__field1_, this.getSequenceStorageNode__field2_, this.getSequenceStorageNode__field3_, this.state_0_, this.toArrayNode__field1_, this.toArrayNode__field2_, this.toArrayNode__field3_);
                return SequenceNodes.GetObjectArrayNode.doGeneric(node, object, this.getSequenceStorageNode_, this.toArrayNode_);
            }
        }

        /**
         * Uses the uncached storage lookup and uncached array conversion on every call.
         */
        @GeneratedBy(SequenceNodes.GetObjectArrayNode.class)
        @DenyReplace
        private static final class Uncached extends SequenceNodes.GetObjectArrayNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object[] execute(Node node, Object object) {
                return SequenceNodes.GetObjectArrayNode.doGeneric(node, object, SequenceNodes.GetSequenceStorageNode.getUncached(), SequenceStorageNodesFactory.ToArrayNodeGen.getUncached());
            }
        }

        private static final GetObjectArrayNodeGen.Uncached UNCACHED = new GetObjectArrayNodeGen.Uncached();
    }

    /**
     * Standalone node that owns the fields needed by one GetObjectArrayNode and runs it through
     * the shared doIt method, for callers that need a regular node instead of an inlined one.
     */
    @GeneratedBy(SequenceNodes.CachedGetObjectArrayNode.class)
    public static final class CachedGetObjectArrayNodeGen extends SequenceNodes.CachedGetObjectArrayNode {

        /**
         * Updater for this node's own state word, which the embedded array node uses in full.
         */
        private static final InlineSupport.StateField STATE_0_CachedGetObjectArrayNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
        /**
         * A static embedded node is enough because all its state sits in this instance's fields;
         * it gets bits 0..23 and the six node__field slots in the order its inline method
         * requires.
         */
        private static final SequenceNodes.GetObjectArrayNode INLINED_NODE_ = GetObjectArrayNodeGen.inline(InlineSupport.InlineTarget.create(SequenceNodes.GetObjectArrayNode.class, CachedGetObjectArrayNodeGen.STATE_0_CachedGetObjectArrayNode_UPDATER.subUpdater(0, 24), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "node__field1_", Object.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "node__field2_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "node__field3_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "node__field4_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "node__field5_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "node__field6_", Node.class)));

        /**
         * All 24 bits belong to the embedded GetObjectArrayNode; this node has no cases of its
         * own.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object node__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node node__field2_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node node__field3_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node node__field4_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node node__field5_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node node__field6_;

        private CachedGetObjectArrayNodeGen() {
        }

        /**
         * Passes the shared embedded node; doIt runs it against this instance's fields.
         */
        @Override
        public Object[] execute(Object seq) {
            return doIt(seq, INLINED_NODE_);
        }

        /**
         * Each call returns a new node with empty state, ready to be adopted into a tree.
         */
        @NeverDefault
        public static SequenceNodes.CachedGetObjectArrayNode create() {
            return new CachedGetObjectArrayNodeGen();
        }

        @NeverDefault
        public static SequenceNodes.CachedGetObjectArrayNode getUncached() {
            return UNCACHED;
        }

        /**
         * Uses the uncached GetObjectArrayNode, keeping nothing between calls.
         */
        @GeneratedBy(SequenceNodes.CachedGetObjectArrayNode.class)
        @DenyReplace
        private static final class Uncached extends SequenceNodes.CachedGetObjectArrayNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object[] execute(Object seq) {
                return doIt(seq, GetObjectArrayNodeGen.getUncached());
            }
        }

        private static final CachedGetObjectArrayNodeGen.Uncached UNCACHED = new CachedGetObjectArrayNodeGen.Uncached();
    }

    /**
     * Builds SetSequenceStorageNode instances with a single-class cache that gives way to a
     * generic case.
     */
    @GeneratedBy(SequenceNodes.SetSequenceStorageNode.class)
    public static final class SetSequenceStorageNodeGen {

        /**
         * Needs 2 state bits (bit 0 single-class case, bit 1 generic case) and one slot for the
         * class entry.
         */
        @NeverDefault
        public static SequenceNodes.SetSequenceStorageNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 2, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Object.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        @NeverDefault
        public static SequenceNodes.SetSequenceStorageNode getUncached() {
            return UNCACHED;
        }

        /**
         * Reads and writes its state and cache through the host node given to execute.
         */
        @GeneratedBy(SequenceNodes.SetSequenceStorageNode.class)
        @DenyReplace
        private static final class Inlined extends SequenceNodes.SetSequenceStorageNode implements UnadoptableNode {

            private final InlineSupport.StateField state_0_;
            /**
             * Holds at most one class entry; it is cleared once the generic case is enabled.
             */
            private final InlineSupport.ReferenceField<SetSequenceStorageNodeGen.SpecialData> special_cache;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(SequenceNodes.SetSequenceStorageNode.class);
                this.state_0_ = target.getState(0, 2);
                this.special_cache = target.getReference(1, SetSequenceStorageNodeGen.SpecialData.class);
            }

            /**
             * Uses the single cached class when it matches exactly, otherwise the generic case if
             * enabled, and otherwise specializes.
             */
            @Override
            public void execute(Node node, PSequence sequence, SequenceStorage storage) {
                int state_0 = this.state_0_.get(node);
                if (state_0 != 0) {
                    if ((state_0 & 0b1) != 0) {
                        SetSequenceStorageNodeGen.SpecialData s0_ = this.special_cache.get(node);
                        if (s0_ != null) {
                            // Identity comparison: a subclass of the cached class misses and goes
                            // to specialization.
                            if (sequence.getClass() == s0_.cachedClass_) {
                                SequenceNodes.SetSequenceStorageNode.doSpecial(sequence, storage, s0_.cachedClass_);
                                return;
                            }
                        }
                    }
                    // The generic case accepts every sequence with no class test.
                    if ((state_0 & 0b10) != 0) {
                        SequenceNodes.SetSequenceStorageNode.doGeneric(sequence, storage);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                executeAndSpecialize(node, sequence, storage);
            }

            /**
             * Picks the single-class case for the first class seen and the generic case for any
             * other. Example: a first call with class A caches A; a later call with class B finds
             * one mismatch, so count0_ = 1 fails the limit and the node switches to the generic
             * case for good.
             */
            private void executeAndSpecialize(Node node, PSequence sequence, SequenceStorage storage) {
                int state_0 = this.state_0_.get(node);
                // Once the generic case is on, no class entry is ever added again.
                if (!((state_0 & 0b10) != 0)) {
                    // retried until the cache update wins against concurrent specialization
                    while (true) {
                        int count0_ = 0;
                        SetSequenceStorageNodeGen.SpecialData s0_ = this.special_cache.getVolatile(node);
                        SetSequenceStorageNodeGen.SpecialData s0_original = s0_;
                        // A mismatched entry uses the single slot, which stops a second entry from
                        // being added.
                        if (s0_ != null) {
                            if (sequence.getClass() != s0_.cachedClass_) {
                                count0_++;
                                s0_ = null;
                            }
                        }
                        // The limit of 1 allows an entry only when the slot is empty.
                        if (s0_ == null && count0_ < (1)) {
                            Class<? extends PSequence> cachedClass__ = (Class<? extends PSequence>) sequence.getClass();
                            if (sequence.getClass() == cachedClass__) {
                                s0_ = new SetSequenceStorageNodeGen.SpecialData();
                                s0_.cachedClass_ = cachedClass__;
                                // A lost compare-and-set restarts with a fresh read, so a class
                                // cached by another thread is reused rather than replaced.
                                if (!this.special_cache.compareAndSet(node, s0_original, s0_)) {
                                    continue;
                                }
                                state_0 = state_0 | 0b1;
                                this.state_0_.set(node, state_0);
                            }
                        }
                        if (s0_ != null) {
                            SequenceNodes.SetSequenceStorageNode.doSpecial(sequence, storage, s0_.cachedClass_);
                            return;
                        }
                        break;
                    }
                }
                // Clears the entry and bit 0 before setting bit 1, so the two cases are never
                // active at once after the switch.
                this.special_cache.set(node, null);
                state_0 = state_0 & 0xfffffffe | 0b10;
                this.state_0_.set(node, state_0);
                SequenceNodes.SetSequenceStorageNode.doGeneric(sequence, storage);
            }
        }

        /**
         * Holder for the one cached class; it is published once and its class is not replaced
         * afterwards.
         */
        @GeneratedBy(SequenceNodes.SetSequenceStorageNode.class)
        @DenyReplace
        private static final class SpecialData implements DSLSupport.SpecializationDataNode {

            @CompilerDirectives.CompilationFinal Class<? extends PSequence> cachedClass_;

            SpecialData() {
            }
        }

        /**
         * Always takes the generic case, since it has nowhere to remember a class.
         */
        @GeneratedBy(SequenceNodes.SetSequenceStorageNode.class)
        @DenyReplace
        private static final class Uncached extends SequenceNodes.SetSequenceStorageNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public void execute(Node node, PSequence sequence, SequenceStorage storage) {
                SequenceNodes.SetSequenceStorageNode.doGeneric(sequence, storage);
            }
        }

        private static final SetSequenceStorageNodeGen.Uncached UNCACHED = new SetSequenceStorageNodeGen.Uncached();
    }

    /**
     * Builds the inlined CheckIsSequenceNode; no standalone or uncached form is offered here.
     */
    @GeneratedBy(SequenceNodes.CheckIsSequenceNode.class)
    public static final class CheckIsSequenceNodeGen {

        /**
         * The host supplies 5 state bits and two slots: four bits and one slot for the sequence
         * check, one bit and one slot for the lazy raise node.
         */
        @NeverDefault
        public static SequenceNodes.CheckIsSequenceNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 5, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        /**
         * Holds only the two embedded helpers, with no cases of its own, and always hands them to
         * the shared check method.
         */
        @GeneratedBy(SequenceNodes.CheckIsSequenceNode.class)
        @DenyReplace
        private static final class Inlined extends SequenceNodes.CheckIsSequenceNode implements UnadoptableNode {

            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<Node> sequenceCheckNode__field1_;
            private final InlineSupport.ReferenceField<Node> raiseNode__field1_;
            private final PySequenceCheckNode sequenceCheckNode_;
            private final PRaiseNode.Lazy raiseNode_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(SequenceNodes.CheckIsSequenceNode.class);
                this.state_0_ = target.getState(0, 5);
                this.sequenceCheckNode__field1_ = target.getReference(1, Node.class);
                this.raiseNode__field1_ = target.getReference(2, Node.class);
                // The sequence check takes bits 0..3 of the host's slice.
                this.sequenceCheckNode_ = PySequenceCheckNodeGen.inline(InlineSupport.InlineTarget.create(PySequenceCheckNode.class, state_0_.subUpdater(0, 4), sequenceCheckNode__field1_));
                // The raise node takes bit 4, right after the sequence check's bits.
                this.raiseNode_ = PRaiseNodeGen.LazyNodeGen.inline(InlineSupport.InlineTarget.create(PRaiseNode.Lazy.class, state_0_.subUpdater(4, 1), raiseNode__field1_));
            }

            /**
             * Validates the host's fields and delegates to check on every call, with no
             * specialization at this level.
             */
            @Override
            public void execute(Node node, Object object) {
                assert InlineSupport.validate(node, this.state_0_, this.sequenceCheckNode__field1_, this.state_0_, this.raiseNode__field1_);
                SequenceNodes.CheckIsSequenceNode.check(node, object, this.sequenceCheckNode_, this.raiseNode_);
            }
        }
    }
}
