/*
 * Builds Truffle nodes for two hash operations on foreign objects, and each node dispatches
 * through InteropLibrary on the value of its first child node. Each factory is a singleton that
 * checks the createNode arguments and passes a RubyNode[] to the node constructor, which picks its
 * children by position. On execute, a node evaluates its children and then uses the bits of
 * state_0_ to choose one of two paths: a linked chain of cached libraries, each accepting some
 * receivers, or an uncached library called behind a Truffle boundary. A miss deoptimizes and goes
 * to executeAndSpecialize, which grows the chain up to getInteropCacheLimit() entries; once the
 * chain is full, it drops the chain and moves the node to the uncached path from then on. Both
 * paths pass an inlined TranslateInteropExceptionNode whose state lives in spare bits of an int
 * state field.
 */
package org.renvitia.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Objects;
import org.renvitia.language.RubyNode;

@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {

    /**
     * Resolved once and shared by both node classes. create(...) makes an adoptable library
     * specialized for one receiver, while getUncached(...) returns a library usable for any
     * receiver.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(InteropNodes.HashValuesIteratorNode.class)
    public static final class HashValuesIteratorNodeFactory implements NodeFactory<InteropNodes.HashValuesIteratorNode> {
        /**
         * One shared factory object; the private constructor keeps getInstance() returning only
         * this instance.
         */
        private static final HashValuesIteratorNodeFactory HASH_VALUES_ITERATOR_NODE_FACTORY_INSTANCE = new HashValuesIteratorNodeFactory();

        private HashValuesIteratorNodeFactory() {}

        @Override
        public Class<InteropNodes.HashValuesIteratorNode> getNodeClass() {
            return InteropNodes.HashValuesIteratorNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child node is evaluated per call, and its value is the receiver.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only constructor form takes a single RubyNode[] that holds the children.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.HashValuesIteratorNode createNode(Object... arguments) {
            // Needs exactly one argument that is null or a RubyNode[]. For example,
            // createNode((Object) new RubyNode[]{child}) succeeds, but createNode(a, b) or a
            // non-array argument throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InteropNodes.HashValuesIteratorNode> getInstance() {
            return HASH_VALUES_ITERATOR_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.HashValuesIteratorNode create(RubyNode[] argumentNodes) {
            return new HashValuesIteratorNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.HashValuesIteratorNode.class)
        public static final class HashValuesIteratorNodeGen extends InteropNodes.HashValuesIteratorNode {

            /**
             * Updater for the int state field inside each cache entry. The first inlined exception
             * translator keeps its bits there, so each cached entry has its own translator state.
             */
            private static final InlineSupport.StateField HASH_VALUES_ITERATOR0_HASH_VALUES_ITERATOR_NODE_HASH_VALUES_ITERATOR0_STATE_0_UPDATER = InlineSupport.StateField.create(HashValuesIterator0Data.lookup_(), "hashValuesIterator0_state_0_");
            /**
             * Updater for this node's own state_0_, which the uncached path's inlined translator
             * shares with the path bits.
             */
            private static final InlineSupport.StateField STATE_0_HashValuesIteratorNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * Bit 0 marks the cached-chain path active and bit 1 the uncached path; bits 2 to 9
             * belong to the second inlined translator. Because the field is CompilationFinal,
             * compiled code treats it as a constant, so every change must follow a deoptimization.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;


            /**
             * Head of the cache chain. New entries are pushed at the front, and each links to the
             * older head through next_.
             */
            @Child @InlineSupport.UnsafeAccessedField private HashValuesIteratorNodeGen.HashValuesIterator0Data hashValuesIterator0_cache;
            @Child private RubyNode argumentNodes0_;

            /**
             * Gives volatile reads and compare-and-set on the chain head, which specialization
             * uses to publish new entries.
             */
            static final InlineSupport.ReferenceField<HashValuesIteratorNodeGen.HashValuesIterator0Data> HASH_VALUES_ITERATOR0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hashValuesIterator0_cache", HashValuesIterator0Data.class);
            /**
             * Uses bits 0 to 7 of a cache entry's state field. The node passed at call time, which
             * is the entry itself, tells the translator which entry's field to read.
             */
            private static final TranslateInteropExceptionNode INLINED_HASH_VALUES_ITERATOR0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, HASH_VALUES_ITERATOR0_HASH_VALUES_ITERATOR_NODE_HASH_VALUES_ITERATOR0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * Uses 8 bits starting at bit 2 of state_0_, above the two path bits, so masking the
             * path bits leaves the translator's state intact.
             */
            private static final TranslateInteropExceptionNode INLINED_HASH_VALUES_ITERATOR1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_HashValuesIteratorNode_UPDATER.subUpdater(2, 8)));

            private HashValuesIteratorNodeGen(RubyNode[] argumentNodes) {
                // A null or empty array leaves the child null; any extra elements are ignored.
                this.argumentNodes0_ = argumentNodes == null || 0 >= argumentNodes.length ? null : argumentNodes[0];
            }

            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // The child is evaluated once, before any state check. On a miss, the same value
                // goes to executeAndSpecialize, so the child is never evaluated twice.
                final Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);

                // If neither path bit is set, no path has been chosen yet, and control drops
                // straight to specialization.
                if ((state_0 & 0b11) != 0 /* is-active hashValuesIterator(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                    if ((state_0 & 0b1) != 0 /* is-active hashValuesIterator(Object, InteropLibrary, TranslateInteropExceptionNode, Node) == hashValuesIterator(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                        // Other cached initialization
                        HashValuesIteratorNodeGen.HashValuesIterator0Data s0_ = this.hashValuesIterator0_cache;
                        // ExplodeLoop unrolls this walk in compiled code; the cache limit bounds
                        // the chain length.
                        while (s0_ != null) {
                            // The first entry whose library accepts the receiver wins. The entry
                            // is passed as the node so that its inlined translator finds its own
                            // state.
                            if ((s0_.interop_.accepts(argumentNodes0Value_))) {
                                Node node__ = (s0_);
                                return InteropNodes.HashValuesIteratorNode.hashValuesIterator(argumentNodes0Value_, s0_.interop_, INLINED_HASH_VALUES_ITERATOR0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    // Uncached path. With bit 1 set, the chain has been dropped, so every receiver
                    // lands here.
                    if ((state_0 & 0b10) != 0 /* is-active hashValuesIterator(Object, InteropLibrary, TranslateInteropExceptionNode, Node) == hashValuesIterator(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                        // Other cached initialization
                        return hashValuesIterator1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                // Any other receiver needs a new specialization, so execution leaves compiled code
                // and invalidates it, because state_0_ is about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Kept out of partial evaluation. The uncached library is looked up afresh for every
             * receiver.
             */
            @CompilerDirectives.TruffleBoundary
            private Object hashValuesIterator1Boundary(int state_0, Object argumentNodes0Value_) {
                // This node becomes the current encapsulating node for the call, so the uncached
                // library, which has no parent node, is located against this node. The finally
                // block restores the previous node even if the call throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // Optimizing cached initialization
                    InteropLibrary interop__ = (InteropLibrary) (INTEROP_LIBRARY_.getUncached(argumentNodes0Value_));
                    {
                        Node node__ = (this);
                        return InteropNodes.HashValuesIteratorNode.hashValuesIterator(argumentNodes0Value_, interop__, INLINED_HASH_VALUES_ITERATOR1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                Node node__ = null;
                // Skips the chain entirely once the uncached path has been chosen.
                if ((state_0 & 0b10) == 0 /* is-not-active hashValuesIterator(Object, InteropLibrary, TranslateInteropExceptionNode, Node) == hashValuesIterator(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                    // Retry loop. It repeats only when another thread changed the chain head
                    // between the volatile read and the compare-and-set.
                    while (true) {
                        // Other cached initialization
                        int count0_ = 0;
                        HashValuesIteratorNodeGen.HashValuesIterator0Data s0_ = HASH_VALUES_ITERATOR0_CACHE_UPDATER.getVolatile(this);
                        HashValuesIteratorNodeGen.HashValuesIterator0Data s0_original = s0_;
                        // Counts the entries scanned. On a miss, count0_ equals the chain length;
                        // for example, it is 2 for a chain of two entries.
                        while (s0_ != null) {
                            if ((s0_.interop_.accepts(argumentNodes0Value))) {
                                node__ = (s0_);
                                break;
                            }
                            s0_ = s0_.next_;
                            count0_++;
                        }
                        if (s0_ == null) {
                            // Example with a limit of 3: the first three unaccepted receivers each
                            // add an entry (count0_ is 0, 1 and 2). A fourth finds count0_ = 3 and
                            // falls through to the uncached path.
                            if (count0_ < (getInteropCacheLimit())) {
                                // The new entry links to the head read above, and this node adopts
                                // it before the entry's library is created and inserted under it.
                                s0_ = insert(new HashValuesIteratorNodeGen.HashValuesIterator0Data(s0_original));
                                InteropLibrary interop__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                                // Throws NullPointerException with this message if create returned
                                // null.
                                Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.interop_ = (interop__);
                                node__ = (s0_);
                                // Publishes the entry only if the head is still the one scanned.
                                // Otherwise the whole scan restarts from the new head.
                                if (!HASH_VALUES_ITERATOR0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                // For example, state 0 becomes 0b1, and the bits above are kept.
                                state_0 = state_0 | 0b1 /* add-active hashValuesIterator(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */;
                                state_0_ = state_0;
                            }
                        }
                        // Reached by both a found entry and a newly added one; s0_ is null only
                        // when the chain is full.
                        if (s0_ != null) {
                            return InteropNodes.HashValuesIteratorNode.hashValuesIterator(argumentNodes0Value, s0_.interop_, INLINED_HASH_VALUES_ITERATOR0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                        }
                        break;
                    }
                }
                node__ = (null);
                InteropLibrary interop__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // Optimizing cached initialization
                    interop__ = (InteropLibrary) (INTEROP_LIBRARY_.getUncached(argumentNodes0Value));
                    {
                        node__ = (this);
                        // Unlinks the chain. Once bit 0 is cleared, execute never walks it again.
                        hashValuesIterator0_cache = null;
                        // Example: state 0b1 & 0xfffffffe gives 0, then | 0b10 gives 0b10.
                        // Translator bits from bit 2 upward are unchanged.
                        state_0 = state_0 & 0xfffffffe /* remove-active hashValuesIterator(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */;
                        state_0 = state_0 | 0b10 /* add-active hashValuesIterator(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */;
                        state_0_ = state_0;
                        // Other cached initialization
                        return InteropNodes.HashValuesIteratorNode.hashValuesIterator(argumentNodes0Value, interop__, INLINED_HASH_VALUES_ITERATOR1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * One cache entry: a library specialized for the receivers it accepts plus the link to
             * the next older entry. DenyReplace forbids replacing this node.
             */
            @GeneratedBy(InteropNodes.HashValuesIteratorNode.class)
            @DenyReplace
            private static final class HashValuesIterator0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Holds only the first translator's state, in bits 0 to 7, which it reaches
                 * through the updater built with lookup_().
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int hashValuesIterator0_state_0_;
                @Child InteropLibrary interop_;
                @Child HashValuesIterator0Data next_;

                HashValuesIterator0Data(HashValuesIterator0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the outer class's static updater access to this class's private state
                 * field.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }
    }

    /**
     * Follows the same pattern as the factory above, but the node takes two children, and only the
     * first decides library dispatch.
     */
    @GeneratedBy(InteropNodes.ReadHashValueNode.class)
    public static final class ReadHashValueNodeFactory implements NodeFactory<InteropNodes.ReadHashValueNode> {
        private static final ReadHashValueNodeFactory READ_HASH_VALUE_NODE_FACTORY_INSTANCE = new ReadHashValueNodeFactory();

        private ReadHashValueNodeFactory() {}

        @Override
        public Class<InteropNodes.ReadHashValueNode> getNodeClass() {
            return InteropNodes.ReadHashValueNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children: the receiver first, then a second operand that is passed through
            // unchanged.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.ReadHashValueNode createNode(Object... arguments) {
            // Same rule as above: one argument that is null or a RubyNode[]; anything else throws
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InteropNodes.ReadHashValueNode> getInstance() {
            return READ_HASH_VALUE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.ReadHashValueNode create(RubyNode[] argumentNodes) {
            return new ReadHashValueNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.ReadHashValueNode.class)
        public static final class ReadHashValueNodeGen extends InteropNodes.ReadHashValueNode {

            /**
             * Per-entry state field that holds the first inlined translator's bits, one field for
             * each cached entry.
             */
            private static final InlineSupport.StateField READ_HASH_VALUE0_READ_HASH_VALUE_NODE_READ_HASH_VALUE0_STATE_0_UPDATER = InlineSupport.StateField.create(ReadHashValue0Data.lookup_(), "readHashValue0_state_0_");
            private static final InlineSupport.StateField STATE_0_ReadHashValueNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /**
             * Same layout as above: bit 0 for the cached chain, bit 1 for uncached, and bits 2 to
             * 9 for the uncached translator.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            @Child private RubyNode argumentNodes0_;
            @Child @InlineSupport.UnsafeAccessedField private ReadHashValueNodeGen.ReadHashValue0Data readHashValue0_cache;
            @Child private RubyNode argumentNodes1_;

            static final InlineSupport.ReferenceField<ReadHashValueNodeGen.ReadHashValue0Data> READ_HASH_VALUE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "readHashValue0_cache", ReadHashValue0Data.class);
            /**
             * The cached path's translator, addressed through whichever entry is passed as the
             * node at call time.
             */
            private static final TranslateInteropExceptionNode INLINED_READ_HASH_VALUE0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, READ_HASH_VALUE0_READ_HASH_VALUE_NODE_READ_HASH_VALUE0_STATE_0_UPDATER.subUpdater(0, 8)));
            private static final TranslateInteropExceptionNode INLINED_READ_HASH_VALUE1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_ReadHashValueNode_UPDATER.subUpdater(2, 8)));

            private ReadHashValueNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes == null || 0 >= argumentNodes.length ? null : argumentNodes[0];
                // For example, an array with one child sets argumentNodes0_ and leaves
                // argumentNodes1_ null.
                this.argumentNodes1_ = argumentNodes == null || 1 >= argumentNodes.length ? null : argumentNodes[1];
            }

            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Children run in order, receiver first, and each runs exactly once per call.
                final Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                final Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);

                if ((state_0 & 0b11) != 0 /* is-active readHashValue(Object, Object, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                    if ((state_0 & 0b1) != 0 /* is-active readHashValue(Object, Object, InteropLibrary, TranslateInteropExceptionNode, Node) == readHashValue(Object, Object, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                        // Other cached initialization
                        ReadHashValueNodeGen.ReadHashValue0Data s0_ = this.readHashValue0_cache;
                        while (s0_ != null) {
                            // Only the first value is tested with accepts; the second plays no
                            // part in choosing the entry.
                            if ((s0_.interop_.accepts(argumentNodes0Value_))) {
                                Node node__ = (s0_);
                                return InteropNodes.ReadHashValueNode.readHashValue(argumentNodes0Value_, argumentNodes1Value_, s0_.interop_, INLINED_READ_HASH_VALUE0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    // With bit 1 set, the chain is gone, and both values go to the uncached
                    // library.
                    if ((state_0 & 0b10) != 0 /* is-active readHashValue(Object, Object, InteropLibrary, TranslateInteropExceptionNode, Node) == readHashValue(Object, Object, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                        // Other cached initialization
                        return readHashValue1Boundary(state_0, argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // A receiver that no entry accepts forces deoptimization before state_0_ changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object readHashValue1Boundary(int state_0, Object argumentNodes0Value_, Object argumentNodes1Value_) {
                // Restored in finally, so a throwing readHashValue still leaves the previous
                // encapsulating node in place.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // Optimizing cached initialization
                    InteropLibrary interop__ = (InteropLibrary) (INTEROP_LIBRARY_.getUncached(argumentNodes0Value_));
                    {
                        Node node__ = (this);
                        return InteropNodes.ReadHashValueNode.readHashValue(argumentNodes0Value_, argumentNodes1Value_, interop__, INLINED_READ_HASH_VALUE1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                Node node__ = null;
                // Once bit 1 is set, the chain is never consulted or grown again.
                if ((state_0 & 0b10) == 0 /* is-not-active readHashValue(Object, Object, InteropLibrary, TranslateInteropExceptionNode, Node) == readHashValue(Object, Object, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                    while (true) {
                        // Other cached initialization
                        int count0_ = 0;
                        // Volatile read so that a head published by another thread is seen before
                        // scanning.
                        ReadHashValueNodeGen.ReadHashValue0Data s0_ = READ_HASH_VALUE0_CACHE_UPDATER.getVolatile(this);
                        ReadHashValueNodeGen.ReadHashValue0Data s0_original = s0_;
                        while (s0_ != null) {
                            if ((s0_.interop_.accepts(argumentNodes0Value))) {
                                node__ = (s0_);
                                break;
                            }
                            s0_ = s0_.next_;
                            count0_++;
                        }
                        if (s0_ == null) {
                            // Same limit rule: with a limit of 2, the third unaccepted receiver
                            // finds count0_ = 2 and goes uncached.
                            if (count0_ < (getInteropCacheLimit())) {
                                s0_ = insert(new ReadHashValueNodeGen.ReadHashValue0Data(s0_original));
                                InteropLibrary interop__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                                Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.interop_ = (interop__);
                                node__ = (s0_);
                                // A failed compare-and-set discards this attempt, and the loop
                                // rescans from the current head.
                                if (!READ_HASH_VALUE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                state_0 = state_0 | 0b1 /* add-active readHashValue(Object, Object, InteropLibrary, TranslateInteropExceptionNode, Node) */;
                                state_0_ = state_0;
                            }
                        }
                        // The value from argumentNodes1 is passed through in every branch, cached
                        // or uncached.
                        if (s0_ != null) {
                            return InteropNodes.ReadHashValueNode.readHashValue(argumentNodes0Value, argumentNodes1Value, s0_.interop_, INLINED_READ_HASH_VALUE0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                        }
                        break;
                    }
                }
                node__ = (null);
                InteropLibrary interop__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // Optimizing cached initialization
                    interop__ = (InteropLibrary) (INTEROP_LIBRARY_.getUncached(argumentNodes0Value));
                    {
                        node__ = (this);
                        // Drops the whole chain when the node switches to the uncached path.
                        readHashValue0_cache = null;
                        // Clearing bit 0 and then setting bit 1 keeps only one path active, so
                        // execute takes the uncached branch on every call.
                        state_0 = state_0 & 0xfffffffe /* remove-active readHashValue(Object, Object, InteropLibrary, TranslateInteropExceptionNode, Node) */;
                        state_0 = state_0 | 0b10 /* add-active readHashValue(Object, Object, InteropLibrary, TranslateInteropExceptionNode, Node) */;
                        state_0_ = state_0;
                        // Other cached initialization
                        return InteropNodes.ReadHashValueNode.readHashValue(argumentNodes0Value, argumentNodes1Value, interop__, INLINED_READ_HASH_VALUE1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Cache entry for reads: the receiver-specific library, the older entry and per-entry
             * translator state. The node cannot be replaced.
             */
            @GeneratedBy(InteropNodes.ReadHashValueNode.class)
            @DenyReplace
            private static final class ReadHashValue0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Per-entry translator bits 0 to 7, reached through the updater built with
                 * lookup_().
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int readHashValue0_state_0_;
                @Child InteropLibrary interop_;
                @Child ReadHashValue0Data next_;

                ReadHashValue0Data(ReadHashValue0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Lets the outer class create an updater for this class's private field.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }
    }
}
