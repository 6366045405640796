/*
 * Provides two versions of an interop member read, an inlined one and a shared uncached one, and
 * both hand the work to InteropNodes.ReadMemberNode.readMember with an InteropLibrary for the
 * receiver plus exception-translation, Java-string and ForeignToRubyNode helpers. The inlined
 * version starts with a chain of per-receiver libraries. It switches for good to an uncached
 * library once that chain is full. Its state bits, cache head and helper storage all live in
 * fields of the host node, reached through the InlineTarget.
 */
package org.renvitia.interop;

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
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;
import java.util.Objects;

@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {
    /**
     * Resolved once per class load and shared by every node here, both for creating cached
     * libraries and for fetching uncached ones.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(InteropNodes.ReadMemberNode.class)
    public static final class ReadMemberNodeGen {

        /**
         * Updater for the int state inside each ReadMember0Data entry, so each cached entry keeps
         * the state of its own three helper nodes apart from the host's state.
         */
        private static final InlineSupport.StateField READ_MEMBER0_READ_MEMBER_NODE_READ_MEMBER0_STATE_0_UPDATER = InlineSupport.StateField.create(ReadMember0Data.lookup_(), "readMember0_state_0_");
        /**
         * Single shared instance returned by getUncached; it holds no per-call state.
         */
        private static final ReadMemberNodeGen.Uncached UNCACHED = new ReadMemberNodeGen.Uncached();

        /**
         * The 26 state bits and three reference fields requested here must match the slots Inlined
         * reads in its constructor: state bits 0..25, the cache head at 1, and two helper fields
         * at 2 and 3.
         */
        @NeverDefault
        public static InteropNodes.ReadMemberNode inline(@InlineSupport.RequiredFields({@InlineSupport.RequiredField(bits = 26, value = InlineSupport.StateField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class), @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)}) InlineSupport.InlineTarget target) {
            return new ReadMemberNodeGen.Inlined(target);
        }

        @NeverDefault
        public static InteropNodes.ReadMemberNode getUncached() {
            return ReadMemberNodeGen.UNCACHED;
        }

        /**
         * One entry of the receiver cache, linked through next_. New entries go at the head, so
         * the newest receiver kind is tested first.
         */
        @GeneratedBy(InteropNodes.ReadMemberNode.class)
        @DenyReplace
        private static final class ReadMember0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child ReadMemberNodeGen.ReadMember0Data next_;
            /**
             * Bits 0..7 hold the exception translator's state, 8..19 the string converter's state
             * and 20..23 the ForeignToRubyNode's state, all for this entry only.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int readMember0_state_0_;
            @Node.Child InteropLibrary receivers_;
            /**
             * Storage for the entry's string converter, passed to ToJavaStringNodeGen.inline in
             * the Inlined constructor.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node readMember0_toJavaStringNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node readMember0_toJavaStringNode__field2_;

            ReadMember0Data(ReadMemberNodeGen.ReadMember0Data next_) {
                this.next_ = next_;
            }

            /**
             * Gives InlineSupport private access to this class's fields, needed to build the state
             * updater and reference fields by name.
             */
            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }

        }
        /**
         * Bit 0 of the host state marks the cached-library path and bit 1 marks the
         * uncached-library path. Bits 2..25 hold the helper state for the uncached path.
         */
        @GeneratedBy(InteropNodes.ReadMemberNode.class)
        @DenyReplace
        private static final class Inlined extends InteropNodes.ReadMemberNode implements UnadoptableNode {

            private final InlineSupport.StateField state_0_;
            /**
             * Head of the ReadMember0Data chain. It is read with getVolatile and replaced with
             * compareAndSet during specialization.
             */
            private final InlineSupport.ReferenceField<ReadMemberNodeGen.ReadMember0Data> readMember0_cache;
            /**
             * Storage for the uncached path's string converter; the cached path keeps its own
             * copies inside each ReadMember0Data.
             */
            private final InlineSupport.ReferenceField<Node> readMember1_toJavaStringNode__field1_;
            private final InlineSupport.ReferenceField<Node> readMember1_toJavaStringNode__field2_;
            private final TranslateInteropExceptionNode readMember0_translateInteropException_;
            private final ToJavaStringNode readMember0_toJavaStringNode_;
            private final ForeignToRubyNode readMember0_foreignToRubyNode_;
            private final TranslateInteropExceptionNode readMember1_translateInteropException_;
            private final ToJavaStringNode readMember1_toJavaStringNode_;
            private final ForeignToRubyNode readMember1_foreignToRubyNode_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(InteropNodes.ReadMemberNode.class);
                this.state_0_ = target.getState(0, 26);
                this.readMember0_cache = target.getReference(1, ReadMemberNodeGen.ReadMember0Data.class);
                this.readMember1_toJavaStringNode__field1_ = target.getReference(2, Node.class);
                this.readMember1_toJavaStringNode__field2_ = target.getReference(3, Node.class);
                // The three helpers for the cached path take their state from ReadMember0Data, so
                // they work only when readMember is given the entry s0_ as its node.
                this.readMember0_translateInteropException_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, ReadMemberNodeGen.READ_MEMBER0_READ_MEMBER_NODE_READ_MEMBER0_STATE_0_UPDATER.subUpdater(0, 8)));
                this.readMember0_toJavaStringNode_ = ToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(ToJavaStringNode.class, ReadMemberNodeGen.READ_MEMBER0_READ_MEMBER_NODE_READ_MEMBER0_STATE_0_UPDATER.subUpdater(8, 12), InlineSupport.ReferenceField.create(ReadMemberNodeGen.ReadMember0Data.lookup_(), "readMember0_toJavaStringNode__field1_", Node.class), InlineSupport.ReferenceField.create(ReadMemberNodeGen.ReadMember0Data.lookup_(), "readMember0_toJavaStringNode__field2_", Node.class)));
                this.readMember0_foreignToRubyNode_ = ForeignToRubyNodeGen.inline(InlineSupport.InlineTarget.create(ForeignToRubyNode.class, ReadMemberNodeGen.READ_MEMBER0_READ_MEMBER_NODE_READ_MEMBER0_STATE_0_UPDATER.subUpdater(20, 4)));
                // Sub-ranges start at bit 2 so the two path bits stay free: 2..9, 10..21 and
                // 22..25 fill exactly the 26 requested bits.
                this.readMember1_translateInteropException_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, this.state_0_.subUpdater(2, 8)));
                this.readMember1_toJavaStringNode_ = ToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(ToJavaStringNode.class, this.state_0_.subUpdater(10, 12), this.readMember1_toJavaStringNode__field1_, this.readMember1_toJavaStringNode__field2_));
                this.readMember1_foreignToRubyNode_ = ForeignToRubyNodeGen.inline(InlineSupport.InlineTarget.create(ForeignToRubyNode.class, this.state_0_.subUpdater(22, 4)));
            }

            @Override
            @ExplodeLoop
            public Object execute(Node node, Object receiver, Object member) {
                int state_0 = state_0_.get(node);
                // If neither path bit is set, or no cached entry accepts the receiver and bit 1 is
                // clear, control falls through to specialization.
                if ((state_0 & 0b11) != 0) {
                    if ((state_0 & 0b1) != 0) {
                        // The loop is unrolled for compilation, which is workable because the
                        // chain length is capped by the cache limit.
                        for (ReadMemberNodeGen.ReadMember0Data s0_ = readMember0_cache.get(node); s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.receivers_.accepts(receiver))) {
                                return InteropNodes.ReadMemberNode.readMember(s0_, receiver, member, s0_.receivers_, readMember0_translateInteropException_, readMember0_toJavaStringNode_, readMember0_foreignToRubyNode_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        return readMember1Boundary(state_0, node, receiver, member);
                    }
                }
                // Specialization changes state and inserts nodes, so compiled code that assumed
                // the old state is invalidated first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(node, receiver, member);
            }

            /**
             * Uncached library calls run outside compiled code. The host node is set as the
             * encapsulating node for the call and restored in finally even when readMember throws.
             */
            @CompilerDirectives.TruffleBoundary
            private Object readMember1Boundary(int state_0, Node node, Object receiver, Object member) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(node);
                try {
                    InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(receiver);
                    assert InlineSupport.validate(node, state_0_, this.state_0_, this.readMember1_toJavaStringNode__field1_, this.readMember1_toJavaStringNode__field2_, this.state_0_);
                    return InteropNodes.ReadMemberNode.readMember(node, receiver, member, receivers__, readMember1_translateInteropException_, readMember1_toJavaStringNode_, readMember1_foreignToRubyNode_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Tries the cached path first and falls back to the uncached path only when the chain
             * is full.
             */
            private Object executeAndSpecialize(Node node, Object receiver, Object member) {
                int state_0 = state_0_.get(node);
                // Once bit 1 is set, the cached path is never tried again, so a receiver that
                // matched an old entry still takes the uncached route.
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        // The head is read volatile and kept in s0_original so the compareAndSet
                        // below can detect whether another thread changed the chain in the
                        // meantime.
                        ReadMemberNodeGen.ReadMember0Data s0_ = readMember0_cache.getVolatile(node);
                        ReadMemberNodeGen.ReadMember0Data s0_original = s0_;
                        if (s0_ != null) {
                            while (s0_ != null) {
                                if ((s0_.receivers_.accepts(receiver))) {
                                    break;
                                }
                                count0_++;
                                s0_ = s0_.next_;
                            }
                        }
                        // s0_ is null only when no entry accepted the receiver; count0_ then
                        // equals the chain length.
                        if (s0_ == null) {
                            // For example, with a limit of 3 and three entries already present,
                            // count0_ is 3, no entry is added, and the loop breaks to the uncached
                            // path.
                            if (count0_ < (getInteropCacheLimit())) {
                                // The new entry points at the old head, which prepends it to the
                                // chain; the library is adopted as a child of the entry.
                                s0_ = node.insert(new ReadMemberNodeGen.ReadMember0Data(s0_original));
                                InteropLibrary receivers__ = s0_.insert((INTEROP_LIBRARY_.create(receiver)));
                                Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.receivers_ = receivers__;
                                // the cache was changed concurrently; start over
                                if (!readMember0_cache.compareAndSet(node, s0_original, s0_)) {
                                    continue;
                                }
                                // Bit 0 is set only after the new head is published, so the fast
                                // path never sees bit 0 set with an empty chain.
                                state_0 = state_0 | 0b1;
                                state_0_.set(node, state_0);
                            }
                        }
                        // Reached both when an existing entry matched and when a new one was just
                        // added.
                        if (s0_ != null) {
                            return InteropNodes.ReadMemberNode.readMember(s0_, receiver, member, s0_.receivers_, readMember0_translateInteropException_, readMember0_toJavaStringNode_, readMember0_foreignToRubyNode_);
                        }
                        // Only reached when the chain is full and nothing matched.
                        break;
                    }
                }
                {
                    InteropLibrary receivers__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(node);
                    try {
                        receivers__ = INTEROP_LIBRARY_.getUncached(receiver);
                        // Dropping the chain and clearing bit 0 leaves only the uncached path
                        // active, which stops the cache from growing further.
                        readMember0_cache.set(node, null);
                        state_0 = state_0 & 0xfffffffe;
                        state_0 = state_0 | 0b10;
                        state_0_.set(node, state_0);
                        assert InlineSupport.validate(node, state_0_, this.state_0_, this.readMember1_toJavaStringNode__field1_, this.readMember1_toJavaStringNode__field2_, this.state_0_);
                        return InteropNodes.ReadMemberNode.readMember(node, receiver, member, receivers__, readMember1_translateInteropException_, readMember1_toJavaStringNode_, readMember1_foreignToRubyNode_);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }
        }

        /**
         * Used where no node can be specialized. Every call looks up an uncached library for the
         * receiver and uses the uncached helpers.
         */
        @GeneratedBy(InteropNodes.ReadMemberNode.class)
        @DenyReplace
        private static final class Uncached extends InteropNodes.ReadMemberNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Node node, Object receiver, Object member) {
                return InteropNodes.ReadMemberNode.readMember(node, receiver, member, INTEROP_LIBRARY_.getUncached(receiver), TranslateInteropExceptionNodeGen.getUncached(), ToJavaStringNodeGen.getUncached(), ForeignToRubyNodeGen.getUncached());
            }
        }
    }
}
