/*
 * Two nodes pass a receiver, a context and an argument array to doCached together with an
 * InteropLibrary for that receiver, a set of inlined branch profiles and, for the read node, an
 * inlined host-value conversion node. Each node first keeps a linked list of up to five entries,
 * each with a library specialized to one kind of receiver, and scans it on every call. When no
 * entry accepts a receiver and five entries already exist, the node drops the list for good and
 * from then on uses an uncached library behind a compilation boundary. The two low bits of
 * state_0_ record which of these modes is active; executeImpl takes the fast path and calls
 * executeAndSpecialize on any miss, which rewrites the state and the list.
 */
package com.oracle.truffle.polyglot;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;

import java.lang.invoke.MethodHandles;
import java.util.Objects;

@GeneratedBy(PolyglotValueDispatch.class)
@SuppressWarnings("unused")
final class PolyglotValueDispatchFactory {

    /**
     * Resolved once and shared by both nodes: create yields a library bound to one receiver for a
     * cache entry, getUncached yields a library usable for any receiver in the fallback mode.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(PolyglotValueDispatch.InteropValue.class)
    @SuppressWarnings("unused")
    static final class InteropValueFactory {

        @GeneratedBy(PolyglotValueDispatch.InteropValue.ReadBufferIntNode.class)
        @SuppressWarnings("unused")
        static final class ReadBufferIntNodeGen extends PolyglotValueDispatch.InteropValue.ReadBufferIntNode {

            /**
             * Each cache entry holds its own inlined state in cached0_state_0_: bits 0-1 belong to
             * the host conversion node, bit 2 to the unsupported profile and bit 3 to the unknown
             * profile.
             */
            private static final InlineSupport.StateField CACHED0__READ_BUFFER_INT_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(Cached0Data.lookup_(), "cached0_state_0_");
            /**
             * Bits 0 and 1 of state_0_ are the mode flags, so the fallback's inlined nodes start
             * at bit 2: conversion node bits 2-3, unsupported bit 4, unknown bit 5.
             */
            private static final InlineSupport.StateField STATE_0_ReadBufferIntNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Gives the volatile read and compareAndSet that executeAndSpecialize uses to publish
             * a new list head.
             */
            @SuppressWarnings("unused") static final InlineSupport.ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", Cached0Data.class);
            /**
             * One static instance serves every entry; the entry passed to doCached as the node
             * argument decides whose state bits and whose cached0_toHost__field1_ it reads and
             * writes.
             */
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED0_TO_HOST_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, CACHED0__READ_BUFFER_INT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 2), InlineSupport.ReferenceField.create(Cached0Data.lookup_(), "cached0_toHost__field1_", Object.class)));
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__READ_BUFFER_INT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(2, 1)));
            private static final InlinedBranchProfile INLINED_CACHED0_UNKNOWN_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__READ_BUFFER_INT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(3, 1)));
            /**
             * The fallback's copy keeps its state in this node's state_0_ and its reference in
             * cached1_toHost__field1_, which is why this node is passed as the node argument in
             * that mode.
             */
            private static final PolyglotLanguageContext.ToHostValueNode INLINED_CACHED1_TO_HOST_ = PolyglotLanguageContextFactory.ToHostValueNodeGen.inline(InlineSupport.InlineTarget.create(PolyglotLanguageContext.ToHostValueNode.class, STATE_0_ReadBufferIntNode_UPDATER.subUpdater(2, 2), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached1_toHost__field1_", Object.class)));
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_ReadBufferIntNode_UPDATER.subUpdater(4, 1)));
            private static final InlinedBranchProfile INLINED_CACHED1_UNKNOWN_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_ReadBufferIntNode_UPDATER.subUpdater(5, 1)));

            /**
             * Bit 0b1 means the entry list is in use, bit 0b10 means the uncached fallback is in
             * use. Compilation-final, so compiled code treats it as constant; every change happens
             * after transferToInterpreterAndInvalidate.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of the entry list, newest entry first; null until the first entry is published
             * and again after the switch to the fallback.
             */
            @Child @InlineSupport.UnsafeAccessedField private Cached0Data cached0_cache;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object cached1_toHost__field1_;

            private ReadBufferIntNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            @ExplodeLoop
            @Override
            protected Object executeImpl(PolyglotLanguageContext context, Object arg0Value, Object[] arg1Value) {
                // Read once so all checks below see the same bits.
                int state_0 = state_0_;
                // Zero means no call has specialized this node yet, so control goes straight to
                // executeAndSpecialize.
                if ((state_0 & 0b11) != 0) {
                    if ((state_0 & 0b1) != 0) {
                        Cached0Data current = cached0_cache;
                        // The list never exceeds five entries, so the loop that ExplodeLoop
                        // unrolls in compiled code stays bounded.
                        while (current /* guard */ != null) {
                            if ((current.buffers_.accepts(arg0Value))) {
                                // The matching entry, not this node, is passed so its own profile
                                // and conversion state are used.
                                return doCached(context, arg0Value, arg1Value, current, current.buffers_, INLINED_CACHED0_TO_HOST_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_UNKNOWN_);
                            }
                            current = current.next_;
                        }
                    }
                    // Reached only when no entry accepted the receiver; in fallback mode the list
                    // is null and this is the only path taken.
                    if ((state_0 & 0b10) != 0 /* is-state_0 doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                        return cached1Boundary(state_0, context, arg0Value, arg1Value);
                    }
                }
                // A miss means the state must change, so compiled code is discarded and execution
                // continues in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, arg0Value, arg1Value);
            }

            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(final int state_0, PolyglotLanguageContext context, Object arg0Value, Object[] arg1Value) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulating = encapsulating_.set(this);
                try {
                    return doCached(context, arg0Value, arg1Value, this, INTEROP_LIBRARY_.getUncached(arg0Value), INLINED_CACHED1_TO_HOST_, INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_UNKNOWN_);
                } finally {
                    encapsulating_.set(encapsulating);
                }
            }

            /**
             * Runs in the interpreter. Unless the fallback is already on, it reuses an accepting
             * entry or prepends a new one while fewer than five exist; otherwise it switches to
             * the fallback and runs the call there.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext context, Object arg0Value, Object[] arg1Value) {
                int state_0 = state_0_;
                Cached0Data cached0_data = null;
                if ((state_0 & 0b10) == 0 /* is-not-state_0 doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                    // Repeats the scan whenever another thread changed the list head between the
                    // read and the compareAndSet.
                    while (true) {
                        int cached0_limit = 0;
                        Cached0Data current = CACHED0_CACHE_UPDATER.getVolatile(this);
                        Cached0Data cached0_head = current;
                        while (current != null) {
                            if ((current.buffers_.accepts(arg0Value))) {
                                cached0_data = current;
                                break;
                            }
                            // Counts entries that rejected the receiver. With four such entries
                            // the count is 4, below 5, so a fifth entry is made; with five it is 5
                            // and no entry is added.
                            cached0_limit++;
                            current = current.next_;
                        }
                        // current is null only when the scan found no accepting entry.
                        if (current == null && cached0_limit < 5) {
                            // create cached
                            current = insert(new Cached0Data(cached0_head));
                            cached0_data = current;
                            // The library is specialized to this receiver and adopted by the
                            // entry, which later tests other receivers with accepts.
                            InteropLibrary cached0_buffers__ = current.insert(INTEROP_LIBRARY_.create(arg0Value));
                            Objects.requireNonNull(cached0_buffers__, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile)' cache 'buffers' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            current.buffers_ = cached0_buffers__;
                            // Publishes only if the head is still the one scanned; on failure the
                            // unpublished entry is dropped and the scan restarts from the current
                            // head.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, cached0_head, current)) {
                                continue; // retry
                            }
                            // Turns on the list scan in executeImpl.
                            state_0 = state_0 | 0b1 /* add-state_0 doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */;
                            state_0_ = state_0;
                        }
                        // Non-null here means an entry was either found or just published.
                        if (current != null /* is-reachable doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                            return doCached(context, arg0Value, arg1Value, cached0_data, current.buffers_, INLINED_CACHED0_TO_HOST_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_UNKNOWN_);
                        }
                        // Reached only when five entries exist and none accepts the receiver.
                        break;
                    }
                }
                Node uncachedExecuteNode_ = null;
                InteropLibrary uncachedLib__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulating = encapsulating_.set(this);
                try {
                    // Fallback mode: this node carries the inlined state, and the library is
                    // looked up per call.
                    Node executeNode__ = this;
                    InteropLibrary lib__ = INTEROP_LIBRARY_.getUncached(arg0Value);
                    // The list is dropped and bit 0 cleared before bit 1 is set; because the check
                    // at the top of this method skips the list once bit 1 is set, no list is ever
                    // built again.
                    this.cached0_cache = null;
                    // The mask clears only bit 0, so the profile bits from bit 2 upward keep their
                    // values.
                    state_0 = state_0 & 0xfffffffe /* remove-state_0 doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */;
                    state_0 = state_0 | 0b10 /* add-state_0 doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */;
                    state_0_ = state_0;
                    return doCached(context, arg0Value, arg1Value, executeNode__, lib__, INLINED_CACHED1_TO_HOST_, INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_UNKNOWN_);
                } finally {
                    encapsulating_.set(encapsulating);
                }
            }

            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                // No mode bit means the node has not run yet.
                if ((state_0 & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // x & (x - 1) clears the lowest set bit, so zero means one mode bit. For 0b01,
                    // 0b01 & 0b00 is 0; for 0b11, 0b11 & 0b10 is 0b10. A single mode with at most
                    // one entry, or with the list null as in fallback mode, is monomorphic.
                    if ((state_0 & 0b11 & (state_0 & 0b11) - 1) == 0 /* only-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, ToHostValueNode, InlinedBranchProfile, InlinedBranchProfile) */) {
                        Cached0Data cache = this.cached0_cache;
                        if (cache == null || cache.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.ReadBufferIntNode create(PolyglotValueDispatch.InteropValue value) {
                // Starts with state_0_ zero and no list, so the first execution always
                // specializes.
                return new ReadBufferIntNodeGen(value);
            }

            @DenyReplace
            @GeneratedBy(PolyglotValueDispatch.InteropValue.ReadBufferIntNode.class)
            @SuppressWarnings("unused")
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Older entry, or null at the end of the list.
                 */
                @Child Cached0Data next_;
                /**
                 * Bits for this entry's inlined conversion node and profiles, accessed through the
                 * outer class's updater.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached0_state_0_;
                /**
                 * Library created for the receiver that caused this entry; its accepts decides
                 * whether a receiver uses this entry.
                 */
                @Child InteropLibrary buffers_;
                /**
                 * Reference slot of this entry's inlined conversion node.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object cached0_toHost__field1_;

                Cached0Data(Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Lets the outer class build field updaters for this class's private fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }

        @GeneratedBy(PolyglotValueDispatch.InteropValue.WriteBufferIntNode.class)
        @SuppressWarnings("unused")
        static final class WriteBufferIntNodeGen extends PolyglotValueDispatch.InteropValue.WriteBufferIntNode {

            /**
             * Entry bits: unsupported at 0, invalid index at 1, invalid value at 2.
             */
            private static final InlineSupport.StateField CACHED0__WRITE_BUFFER_INT_NODE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(Cached0Data.lookup_(), "cached0_state_0_");
            /**
             * Node bits 0 and 1 are the mode flags, so the fallback profiles use bits 2, 3 and 4.
             */
            private static final InlineSupport.StateField STATE_0_WriteBufferIntNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            @SuppressWarnings("unused") static final InlineSupport.ReferenceField<Cached0Data> CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "cached0_cache", Cached0Data.class);
            private static final InlinedBranchProfile INLINED_CACHED0_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__WRITE_BUFFER_INT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(0, 1)));
            private static final InlinedBranchProfile INLINED_CACHED0_INVALID_INDEX_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__WRITE_BUFFER_INT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(1, 1)));
            private static final InlinedBranchProfile INLINED_CACHED0_INVALID_VALUE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CACHED0__WRITE_BUFFER_INT_NODE_CACHED0_STATE_0_UPDATER.subUpdater(2, 1)));
            private static final InlinedBranchProfile INLINED_CACHED1_UNSUPPORTED_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_WriteBufferIntNode_UPDATER.subUpdater(2, 1)));
            private static final InlinedBranchProfile INLINED_CACHED1_INVALID_INDEX_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_WriteBufferIntNode_UPDATER.subUpdater(3, 1)));
            private static final InlinedBranchProfile INLINED_CACHED1_INVALID_VALUE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, STATE_0_WriteBufferIntNode_UPDATER.subUpdater(4, 1)));

            /**
             * Same meaning as in the read node: bit 0b1 for the list, bit 0b10 for the fallback,
             * profile bits above.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * List head, newest first, at most five entries, null before the first entry and after
             * the fallback switch.
             */
            @Child @InlineSupport.UnsafeAccessedField private Cached0Data cached0_cache;

            private WriteBufferIntNodeGen(PolyglotValueDispatch.InteropValue value) {
                super(value);
            }

            @ExplodeLoop
            @Override
            protected Object executeImpl(PolyglotLanguageContext context, Object arg0Value, Object[] arg1Value) {
                int state_0 = state_0_;
                // Zero means unspecialized; any miss below also falls through to specialization.
                if ((state_0 & 0b11) != 0) {
                    if ((state_0 & 0b1) != 0) {
                        Cached0Data current = cached0_cache;
                        while (current /* guard */ != null) {
                            if ((current.buffers_.accepts(arg0Value))) {
                                // The entry is the node argument so its profile bits record the
                                // branches taken for this receiver kind.
                                return doCached(context, arg0Value, arg1Value, current, current.buffers_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_INVALID_INDEX_, INLINED_CACHED0_INVALID_VALUE_);
                            }
                            current = current.next_;
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-state_0 doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */) {
                        return cached1Boundary(state_0, context, arg0Value, arg1Value);
                    }
                }
                // State is about to change, so compiled code is invalidated first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(context, arg0Value, arg1Value);
            }

            @CompilerDirectives.TruffleBoundary
            private Object cached1Boundary(final int state_0, PolyglotLanguageContext context, Object arg0Value, Object[] arg1Value) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulating = encapsulating_.set(this);
                try {
                    return doCached(context, arg0Value, arg1Value, this, INTEROP_LIBRARY_.getUncached(arg0Value), INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_INVALID_INDEX_, INLINED_CACHED1_INVALID_VALUE_);
                } finally {
                    encapsulating_.set(encapsulating);
                }
            }

            /**
             * Same specialization steps as the read node: reuse or prepend an entry below the
             * limit of five, else switch permanently to the uncached library.
             */
            private Object executeAndSpecialize(PolyglotLanguageContext context, Object arg0Value, Object[] arg1Value) {
                int state_0 = state_0_;
                Cached0Data cached0_data = null;
                if ((state_0 & 0b10) == 0 /* is-not-state_0 doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */) {
                    while (true) {
                        int cached0_limit = 0;
                        // Volatile read pairs with the compareAndSet below so a concurrent publish
                        // is noticed.
                        Cached0Data current = CACHED0_CACHE_UPDATER.getVolatile(this);
                        Cached0Data cached0_head = current;
                        while (current != null) {
                            if ((current.buffers_.accepts(arg0Value))) {
                                cached0_data = current;
                                break;
                            }
                            cached0_limit++;
                            current = current.next_;
                        }
                        // Example: with three rejecting entries the count is 3, so a fourth entry
                        // is added; with five rejecting entries no entry is added and the fallback
                        // follows.
                        if (current == null && cached0_limit < 5) {
                            // create cached
                            current = insert(new Cached0Data(cached0_head));
                            cached0_data = current;
                            InteropLibrary cached0_buffers__ = current.insert(INTEROP_LIBRARY_.create(arg0Value));
                            Objects.requireNonNull(cached0_buffers__, "Specialization 'doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile)' cache 'buffers' returned a 'null' default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns 'null'.");
                            current.buffers_ = cached0_buffers__;
                            // A failed swap means the list changed; the scan is repeated so an
                            // entry added by another thread can be reused.
                            if (!CACHED0_CACHE_UPDATER.compareAndSet(this, cached0_head, current)) {
                                continue; // retry
                            }
                            // Lets executeImpl scan the list on later calls.
                            state_0 = state_0 | 0b1 /* add-state_0 doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */;
                            state_0_ = state_0;
                        }
                        if (current != null /* is-reachable doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */) {
                            return doCached(context, arg0Value, arg1Value, cached0_data, current.buffers_, INLINED_CACHED0_UNSUPPORTED_, INLINED_CACHED0_INVALID_INDEX_, INLINED_CACHED0_INVALID_VALUE_);
                        }
                        // Only reached when the list is full and rejects the receiver.
                        break;
                    }
                }
                Node uncachedExecuteNode_ = null;
                InteropLibrary uncachedLib__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulating = encapsulating_.set(this);
                try {
                    Node executeNode__ = this;
                    InteropLibrary lib__ = INTEROP_LIBRARY_.getUncached(arg0Value);
                    // Clearing the list and bit 0 before setting bit 1 leaves the fallback as the
                    // only active mode.
                    this.cached0_cache = null;
                    state_0 = state_0 & 0xfffffffe /* remove-state_0 doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */;
                    state_0 = state_0 | 0b10 /* add-state_0 doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */;
                    state_0_ = state_0;
                    return doCached(context, arg0Value, arg1Value, executeNode__, lib__, INLINED_CACHED1_UNSUPPORTED_, INLINED_CACHED1_INVALID_INDEX_, INLINED_CACHED1_INVALID_VALUE_);
                } finally {
                    encapsulating_.set(encapsulating);
                }
            }

            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                if ((state_0 & 0b11) == 0) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    // One mode bit with at most one entry counts as monomorphic; more entries
                    // count as polymorphic.
                    if ((state_0 & 0b11 & (state_0 & 0b11) - 1) == 0 /* only-active doCached(PolyglotLanguageContext, Object, Object[], Node, InteropLibrary, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile) */) {
                        Cached0Data cache = this.cached0_cache;
                        if (cache == null || cache.next_ == null) {
                            return NodeCost.MONOMORPHIC;
                        }
                    }
                    return NodeCost.POLYMORPHIC;
                }
            }

            @NeverDefault
            public static PolyglotValueDispatch.InteropValue.WriteBufferIntNode create(PolyglotValueDispatch.InteropValue value) {
                // New nodes start unspecialized with an empty list.
                return new WriteBufferIntNodeGen(value);
            }

            @DenyReplace
            @GeneratedBy(PolyglotValueDispatch.InteropValue.WriteBufferIntNode.class)
            @SuppressWarnings("unused")
            private static final class Cached0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child Cached0Data next_;
                /**
                 * This entry's profile bits, read and written through the outer updater.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int cached0_state_0_;
                /**
                 * Library bound to the receiver kind that created this entry.
                 */
                @Child InteropLibrary buffers_;

                Cached0Data(Cached0Data next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }

                /**
                 * Supplies private access to this class's fields for the outer class's state
                 * updater.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }
    }
}
