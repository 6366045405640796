/*
 * Builds nodes for two interop array operations: writing an element, and a removal node that calls
 * InteropNodes.RemoveArrayElementNode.readArrayElement. Each node evaluates its child nodes for
 * the receiver, the index and, when writing, the value. It converts the index to a long using
 * RubyTypesGen's implicit conversions. It then calls a static method on InteropNodes, passing an
 * InteropLibrary for the receiver and an inlined TranslateInteropExceptionNode. The library comes
 * from a linked list of cached libraries, each tested with accepts, until that list reaches
 * getInteropCacheLimit; after that, an uncached library is used behind a TruffleBoundary. The int
 * state_0_ records which path is active; execute reads it, and any miss falls into
 * executeAndSpecialize, which updates it.
 */
package org.renvitia.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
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
import org.renvitia.language.Nil;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;

@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {

    /**
     * One library factory shared by both node classes below; it supplies cached libraries through
     * create and uncached ones through getUncached.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Singleton factory that lets callers build the write node reflectively through the
     * NodeFactory interface.
     */
    @GeneratedBy(InteropNodes.WriteArrayElementNode.class)
    public static final class WriteArrayElementNodeFactory implements NodeFactory<InteropNodes.WriteArrayElementNode> {

        private static final WriteArrayElementNodeFactory WRITE_ARRAY_ELEMENT_NODE_FACTORY_INSTANCE = new WriteArrayElementNodeFactory();

        private WriteArrayElementNodeFactory() {
        }

        @Override
        public Class<InteropNodes.WriteArrayElementNode> getNodeClass() {
            return InteropNodes.WriteArrayElementNode.class;
        }

        /**
         * Three RubyNode children are evaluated on each execution, in order: receiver, index,
         * value.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    RubyNode.class,
                    RubyNode.class,
                    RubyNode.class);
        }

        /**
         * The only constructor shape is a single RubyNode array, which create splits into the
         * three children.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(
                            RubyNode[].class));
        }

        /**
         * Accepts exactly one argument, which must be a RubyNode array or null; anything else
         * fails with IllegalArgumentException before a node is built.
         */
        @Override
        public InteropNodes.WriteArrayElementNode createNode(Object... arguments) {
            if (arguments.length != 1) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            if (!(arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((RubyNode[]) arguments[0]);
        }

        public static NodeFactory<InteropNodes.WriteArrayElementNode> getInstance() {
            return WRITE_ARRAY_ELEMENT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.WriteArrayElementNode create(RubyNode[] argumentNodes) {
            return new WriteArrayElementNodeGen(argumentNodes);
        }

        /**
         * Self-specializing write node. Bit 0 of state_0_ means the cached-library path is active,
         * and bit 1 means the uncached path is active. Bits 2–3 hold the implicit-long type code
         * for the index, and bits 4–11 belong to the inlined exception translator used on the
         * uncached path.
         */
        @GeneratedBy(InteropNodes.WriteArrayElementNode.class)
        public static final class WriteArrayElementNodeGen extends InteropNodes.WriteArrayElementNode {

            /**
             * Updater over each cache entry's write0_state_0_, from which the cached-path
             * translator takes its state bits.
             */
            private static final InlineSupport.StateField WRITE0_WRITE_ARRAY_ELEMENT_NODE_WRITE0_STATE_0_UPDATER = InlineSupport.StateField.create(Write0Data.lookup_(), "write0_state_0_");
            private static final InlineSupport.StateField STATE_0_WriteArrayElementNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Used for volatile reads and compare-and-set of the head of the cache list, so that
             * entries added concurrently are not lost.
             */
            static final InlineSupport.ReferenceField<Write0Data> WRITE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "write0_cache", Write0Data.class);

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;

            /**
             * CompilationFinal, so compiled code treats the state bits as constants; every change
             * must therefore happen after a deoptimization.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of a singly linked list of cache entries, newest first, each holding a library
             * that accepted some earlier receiver.
             */
            @Child @InlineSupport.UnsafeAccessedField private Write0Data write0_cache;

            /**
             * Copies the first three array entries into the receiver, index and value children; a
             * null or shorter array leaves the missing children null.
             */
            private WriteArrayElementNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (((RubyNode[]) argumentNodes) != null && ((RubyNode[]) argumentNodes).length > 0) ? (((RubyNode[]) argumentNodes)[0]) : null;
                this.argumentNodes1_ = (((RubyNode[]) argumentNodes) != null && ((RubyNode[]) argumentNodes).length > 1) ? (((RubyNode[]) argumentNodes)[1]) : null;
                this.argumentNodes2_ = (((RubyNode[]) argumentNodes) != null && ((RubyNode[]) argumentNodes).length > 2) ? (((RubyNode[]) argumentNodes)[2]) : null;
            }

            /**
             * Fast path. The cache loop is unrolled for compilation, which is possible because the
             * list is bounded by the cache limit. A miss anywhere, including an index of a new
             * type, drops into specialization.
             */
            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // The state is read once so that every check below sees the same snapshot.
                int state_ = state_0_;
                Object receiverNodeValue_ = this.argumentNodes0_.execute(frameValue);
                Object indexNodeValue_ = this.argumentNodes1_.execute(frameValue);
                Object valueNodeValue_ = this.argumentNodes2_.execute(frameValue);
                // Proceeds only if some path is active and the index matches the conversion
                // recorded in bits 2–3. For example, state 0b0101 means the cached path is active
                // with type code 1.
                if ((state_ & 0b11) != 0 /* is-active write((Object, long, Object, InteropLibrary, TranslateInteropExceptionNode))/write0(Object, long, Object, InteropLibrary, TranslateInteropExceptionNode) */ && RubyTypesGen.isImplicitLong((state_ & 0b1100) >>> 2, indexNodeValue_)) {
                    long indexNodeValue_long = RubyTypesGen.asImplicitLong((state_ & 0b1100) >>> 2, indexNodeValue_);
                    if ((state_ & 0b1) != 0 /* is-active write((Object, long, Object, InteropLibrary, TranslateInteropExceptionNode)) */) {
                        // Returns through the first entry whose library accepts the receiver; that
                        // entry is passed as the node, so the shared inlined translator reads its
                        // state from that entry.
                        for (Write0Data s0_ = this.write0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(receiverNodeValue_)) {
                                Node s0_node__ = (s0_);
                                return InteropNodes.WriteArrayElementNode.write(receiverNodeValue_, indexNodeValue_long, valueNodeValue_, s0_.receivers_, INLINED_WRITE0_TRANSLATE_INTEROP_EXCEPTION_, s0_node__);
                            }
                        }
                    }
                    // The uncached path applies to any receiver, so reaching it never needs
                    // respecialization.
                    if ((state_ & 0b10) != 0 /* is-active write(Object, long, Object, InteropLibrary, TranslateInteropExceptionNode) */) {
                        return write1Boundary(state_, receiverNodeValue_, indexNodeValue_long, valueNodeValue_);
                    }
                }
                // The state and cache are about to change, so compiled code that relied on the old
                // constants is invalidated first.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverNodeValue_, indexNodeValue_, valueNodeValue_);
            }

            /**
             * Kept out of compiled code because uncached library dispatch is not meant to be
             * partially evaluated; the unused state argument does not affect the result.
             */
            @CompilerDirectives.TruffleBoundary
            private Object write1Boundary(int state, Object receiverNodeValue, long indexNodeValue, Object valueNodeValue) {
                // This node is installed as the encapsulating node for the duration of the call,
                // so uncached library calls and exceptions have a location. The previous node is
                // restored in finally even if write throws.
                EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulatingNode_.set(this);
                try {
                    InteropLibrary write1_receivers__ = INTEROP_LIBRARY_.getUncached(receiverNodeValue);
                    Node s1_node__ = (this);
                    return InteropNodes.WriteArrayElementNode.write(receiverNodeValue, indexNodeValue, valueNodeValue, write1_receivers__, INLINED_WRITE1_TRANSLATE_INTEROP_EXCEPTION_, s1_node__);
                } finally {
                    encapsulatingNode_.set(prev);
                }
            }

            /**
             * Chooses a path for the given values, records it in state_0_, and performs the write.
             * A zero code from specializeImplicitLong means the index cannot become a long, so an
             * UnsupportedSpecializationException is thrown.
             */
            private Object executeAndSpecialize(Object receiverNodeValue, Object indexNodeValue, Object valueNodeValue) {
                int state_ = state_0_;
                int indexNodeValue_specialized = RubyTypesGen.specializeImplicitLong(indexNodeValue);
                if (indexNodeValue_specialized != 0) {
                    long indexNodeValue_long = RubyTypesGen.asImplicitLong(indexNodeValue_specialized, indexNodeValue);
                    // Set to the matching or newly created cache entry, so the inlined translator
                    // is bound to that entry.
                    Node s0_node__ = (null);
                    // Once the uncached path has been chosen, the cache is never consulted or
                    // extended again.
                    if ((state_ & 0b10) == 0 /* only-active write((Object, long, Object, InteropLibrary, TranslateInteropExceptionNode))/write0(Object, long, Object, InteropLibrary, TranslateInteropExceptionNode) */) {
                        do {
                            int s0_bci = 0;
                            // The head is read volatile and remembered in s0_cache_, so the
                            // compare-and-set below succeeds only if no other thread changed the
                            // list in the meantime.
                            Write0Data s0_cache = WRITE0_CACHE_UPDATER.getVolatile(this);
                            Write0Data s0_cache_ = s0_cache;
                            // s0_bci counts the entries that rejected the receiver; it decides
                            // whether another entry still fits under the limit.
                            while (s0_cache != null) {
                                if (s0_cache.receivers_.accepts(receiverNodeValue)) {
                                    s0_node__ = (s0_cache);
                                    break;
                                }
                                s0_bci++;
                                s0_cache = s0_cache.next_;
                            }
                            if (s0_cache == null) {
                                // With a limit of 3 and three rejecting entries, s0_bci is 3 and
                                // no entry is added, so control falls through to the uncached
                                // path.
                                if (s0_bci < getInteropCacheLimit()) {
                                    // The new entry is prepended, pointing at the old head, and
                                    // adopted as a child of this node before its library is
                                    // created and adopted beneath it.
                                    s0_cache = this.insert((new Write0Data(s0_cache_)));
                                    InteropLibrary receivers__receivers = s0_cache.insert((INTEROP_LIBRARY_.create((receiverNodeValue))));
                                    // A null library is rejected here, before the entry is
                                    // published into the list.
                                    Objects.requireNonNull(receivers__receivers, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_cache.receivers_ = receivers__receivers;
                                    s0_node__ = (s0_cache);
                                    // If another thread replaced the head, this entry is discarded
                                    // and the whole lookup reruns against the new list.
                                    if (!WRITE0_CACHE_UPDATER.compareAndSet(this, s0_cache_, s0_cache)) {
                                        continue;
                                    }
                                    // The index type code is ORed into bits 2–3 and bit 0 is set.
                                    // After the first cached write with code 1, state_0_ becomes
                                    // 0b0101.
                                    state_ = state_ | (indexNodeValue_specialized << 2);
                                    state_ = state_ | 0b1 /* add-active write((Object, long, Object, InteropLibrary, TranslateInteropExceptionNode))/write0(Object, long, Object, InteropLibrary, TranslateInteropExceptionNode) */;
                                    this.state_0_ = state_;
                                }
                            } else {
                                // A matching entry already exists, but the state bits are still
                                // recorded, for example when only the index type is new.
                                state_ = state_ | (indexNodeValue_specialized << 2);
                                state_ = state_ | 0b1 /* add-active write((Object, long, Object, InteropLibrary, TranslateInteropExceptionNode))/write0(Object, long, Object, InteropLibrary, TranslateInteropExceptionNode) */;
                                this.state_0_ = state_;
                            }
                            // s0_cache is null here only when the limit blocked a new entry; the
                            // break then leads to the uncached path.
                            if (s0_cache != null) {
                                return InteropNodes.WriteArrayElementNode.write(receiverNodeValue, indexNodeValue_long, valueNodeValue, s0_cache.receivers_, INLINED_WRITE0_TRANSLATE_INTEROP_EXCEPTION_, s0_node__);
                            }
                            break;
                        } while (true);
                    }
                    // Uncached path: it takes over permanently, covering every receiver with a
                    // library looked up on each call.
                    InteropLibrary write1_receivers__ = null;
                    Node s1_node__ = null;
                    EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulatingNode_.set(this);
                    try {
                        write1_receivers__ = INTEROP_LIBRARY_.getUncached(receiverNodeValue);
                        s1_node__ = (this);
                        // The cached list is dropped and bit 0 cleared, so execute stops walking
                        // entries and goes straight to the boundary method.
                        this.write0_cache = null;
                        state_ = state_ & 0xfffffffe /* remove-active write((Object, long, Object, InteropLibrary, TranslateInteropExceptionNode))/write0(Object, long, Object, InteropLibrary, TranslateInteropExceptionNode) */;
                        state_ = state_ | (indexNodeValue_specialized << 2);
                        state_ = state_ | 0b10 /* add-active write((Object, long, Object, InteropLibrary, TranslateInteropExceptionNode))/write1(Object, long, Object, InteropLibrary, TranslateInteropExceptionNode) */;
                        this.state_0_ = state_;

                        // The node itself is passed as the inline-state holder, matching the
                        // translator that stores its bits in this node's state_0_.
                        return InteropNodes.WriteArrayElementNode.write(receiverNodeValue, indexNodeValue_long, valueNodeValue, write1_receivers__, INLINED_WRITE1_TRANSLATE_INTEROP_EXCEPTION_, s1_node__);
                    } finally {
                        encapsulatingNode_.set(prev);
                    }
                }
                // Reached only when the index has no implicit long conversion; the children and
                // raw values are reported in the exception.
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_ }, receiverNodeValue, indexNodeValue, valueNodeValue);
            }

            /**
             * One shared translator for the cached path; its 8 state bits live at bits 0–7 of
             * whichever entry is passed as the node.
             */
            private static final TranslateInteropExceptionNode INLINED_WRITE0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, WRITE0_WRITE_ARRAY_ELEMENT_NODE_WRITE0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * The shared translator for the uncached path uses bits 4–11 of this node's state_0_,
             * just above the four specialization bits, so the two never overlap.
             */
            private static final TranslateInteropExceptionNode INLINED_WRITE1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_WriteArrayElementNode_UPDATER.subUpdater(4, 8)));

            /**
             * Cache entry, one per receiver type accepted. Its library and inline state are
             * children of the entry, and the entry cannot be replaced in the tree.
             */
            @GeneratedBy(InteropNodes.WriteArrayElementNode.class)
            @DenyReplace
            private static final class Write0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child Write0Data next_;
                /**
                 * Holds the state bits of the cached-path exception translator for receivers
                 * handled by this entry.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int write0_state_0_;
                @Child InteropLibrary receivers_;

                Write0Data(Write0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the updater above private access to write0_state_0_.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }
    }

    /**
     * Singleton factory for the removal node; it follows the same scheme as the write factory,
     * with two children instead of three.
     */
    @GeneratedBy(InteropNodes.RemoveArrayElementNode.class)
    public static final class RemoveArrayElementNodeFactory implements NodeFactory<InteropNodes.RemoveArrayElementNode> {

        private static final RemoveArrayElementNodeFactory REMOVE_ARRAY_ELEMENT_NODE_FACTORY_INSTANCE = new RemoveArrayElementNodeFactory();

        private RemoveArrayElementNodeFactory() {
        }

        @Override
        public Class<InteropNodes.RemoveArrayElementNode> getNodeClass() {
            return InteropNodes.RemoveArrayElementNode.class;
        }

        /**
         * Two RubyNode children are evaluated per execution: receiver, then index.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(
                    RubyNode.class,
                    RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(
                            RubyNode[].class));
        }

        /**
         * Same rule as the write factory: exactly one argument, either a RubyNode array or null.
         */
        @Override
        public InteropNodes.RemoveArrayElementNode createNode(Object... arguments) {
            if (arguments.length != 1) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            if (!(arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((RubyNode[]) arguments[0]);
        }

        public static NodeFactory<InteropNodes.RemoveArrayElementNode> getInstance() {
            return REMOVE_ARRAY_ELEMENT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.RemoveArrayElementNode create(RubyNode[] argumentNodes) {
            return new RemoveArrayElementNodeGen(argumentNodes);
        }

        /**
         * Same state layout as the write node: bit 0 for cached, bit 1 for uncached, bits 2–3 for
         * the index type code, bits 4–11 for the uncached-path translator. Both paths call
         * readArrayElement without a value argument.
         */
        @GeneratedBy(InteropNodes.RemoveArrayElementNode.class)
        public static final class RemoveArrayElementNodeGen extends InteropNodes.RemoveArrayElementNode {

            private static final InlineSupport.StateField READ_ARRAY_ELEMENT0_REMOVE_ARRAY_ELEMENT_NODE_READ_ARRAY_ELEMENT0_STATE_0_UPDATER = InlineSupport.StateField.create(ReadArrayElement0Data.lookup_(), "readArrayElement0_state_0_");
            private static final InlineSupport.StateField STATE_0_RemoveArrayElementNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Guards the head of the cache list with volatile reads and compare-and-set, as in the
             * write node.
             */
            static final InlineSupport.ReferenceField<ReadArrayElement0Data> READ_ARRAY_ELEMENT0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "readArrayElement0_cache", ReadArrayElement0Data.class);

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;

            /**
             * Compilation-final specialization state; changes occur only inside
             * executeAndSpecialize after invalidation.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Child @InlineSupport.UnsafeAccessedField private ReadArrayElement0Data readArrayElement0_cache;

            /**
             * Copies the first two array entries into the receiver and index children; a null or
             * shorter array leaves the missing children null.
             */
            private RemoveArrayElementNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (((RubyNode[]) argumentNodes) != null && ((RubyNode[]) argumentNodes).length > 0) ? (((RubyNode[]) argumentNodes)[0]) : null;
                this.argumentNodes1_ = (((RubyNode[]) argumentNodes) != null && ((RubyNode[]) argumentNodes).length > 1) ? (((RubyNode[]) argumentNodes)[1]) : null;
            }

            /**
             * Fast path with the cache loop unrolled; any mismatch in path or index type falls
             * through to specialization.
             */
            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_ = state_0_;
                Object receiverNodeValue_ = this.argumentNodes0_.execute(frameValue);
                Object indexNodeValue_ = this.argumentNodes1_.execute(frameValue);
                // Both a set path bit and an index matching the recorded type code are required
                // before the cached or uncached path can be tried.
                if ((state_ & 0b11) != 0 /* is-active readArrayElement(Object, long, InteropLibrary, TranslateInteropExceptionNode)/readArrayElement0(Object, long, InteropLibrary, TranslateInteropExceptionNode) */ && RubyTypesGen.isImplicitLong((state_ & 0b1100) >>> 2, indexNodeValue_)) {
                    long indexNodeValue_long = RubyTypesGen.asImplicitLong((state_ & 0b1100) >>> 2, indexNodeValue_);
                    if ((state_ & 0b1) != 0 /* is-active readArrayElement0(Object, long, InteropLibrary, TranslateInteropExceptionNode) */) {
                        // The first entry whose library accepts the receiver serves the call, and
                        // that entry supplies the translator's state.
                        for (ReadArrayElement0Data s0_ = this.readArrayElement0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(receiverNodeValue_)) {
                                Node s0_node__ = (s0_);
                                return InteropNodes.RemoveArrayElementNode.readArrayElement(receiverNodeValue_, indexNodeValue_long, s0_.receivers_, INLINED_READ_ARRAY_ELEMENT0_TRANSLATE_INTEROP_EXCEPTION_, s0_node__);
                            }
                        }
                    }
                    if ((state_ & 0b10) != 0 /* is-active readArrayElement(Object, long, InteropLibrary, TranslateInteropExceptionNode) */) {
                        return readArrayElement1Boundary(state_, receiverNodeValue_, indexNodeValue_long);
                    }
                }
                // Invalidates compiled code before the state it assumed to be constant is
                // rewritten.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(receiverNodeValue_, indexNodeValue_);
            }

            /**
             * Uncached dispatch is kept out of compiled code; the encapsulating node is set to
             * this node and restored in finally.
             */
            @CompilerDirectives.TruffleBoundary
            private Object readArrayElement1Boundary(int state, Object receiverNodeValue, long indexNodeValue) {
                EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
                Node prev = encapsulatingNode_.set(this);
                try {
                    InteropLibrary readArrayElement1_receivers__ = INTEROP_LIBRARY_.getUncached(receiverNodeValue);
                    Node s1_node__ = (this);
                    return InteropNodes.RemoveArrayElementNode.readArrayElement(receiverNodeValue, indexNodeValue, readArrayElement1_receivers__, INLINED_READ_ARRAY_ELEMENT1_TRANSLATE_INTEROP_EXCEPTION_, s1_node__);
                } finally {
                    encapsulatingNode_.set(prev);
                }
            }

            /**
             * Declared to return Nil, so both readArrayElement calls below must return Nil. It
             * throws UnsupportedSpecializationException when the index has no implicit long
             * conversion.
             */
            private Nil executeAndSpecialize(Object receiverNodeValue, Object indexNodeValue) {
                int state_ = state_0_;
                int indexNodeValue_specialized = RubyTypesGen.specializeImplicitLong(indexNodeValue);
                if (indexNodeValue_specialized != 0) {
                    long indexNodeValue_long = RubyTypesGen.asImplicitLong(indexNodeValue_specialized, indexNodeValue);
                    Node s0_node__ = (null);
                    // Skips the cache entirely once the uncached path has been taken.
                    if ((state_ & 0b10) == 0 /* only-active readArrayElement(Object, long, InteropLibrary, TranslateInteropExceptionNode)/readArrayElement0(Object, long, InteropLibrary, TranslateInteropExceptionNode) */) {
                        do {
                            int s0_bci = 0;
                            // Remembers the observed head so that a concurrent insertion is
                            // detected by the compare-and-set.
                            ReadArrayElement0Data s0_cache = READ_ARRAY_ELEMENT0_CACHE_UPDATER.getVolatile(this);
                            ReadArrayElement0Data s0_cache_ = s0_cache;
                            while (s0_cache != null) {
                                if (s0_cache.receivers_.accepts(receiverNodeValue)) {
                                    s0_node__ = (s0_cache);
                                    break;
                                }
                                s0_bci++;
                                s0_cache = s0_cache.next_;
                            }
                            if (s0_cache == null) {
                                // A new entry is allowed only while fewer than
                                // getInteropCacheLimit entries were walked; otherwise the uncached
                                // path follows.
                                if (s0_bci < getInteropCacheLimit()) {
                                    s0_cache = this.insert((new ReadArrayElement0Data(s0_cache_)));
                                    InteropLibrary receivers__receivers = s0_cache.insert((INTEROP_LIBRARY_.create((receiverNodeValue))));
                                    Objects.requireNonNull(receivers__receivers, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_cache.receivers_ = receivers__receivers;
                                    s0_node__ = (s0_cache);
                                    // On a lost race, the freshly built entry is abandoned and the
                                    // loop retries from the current head.
                                    if (!READ_ARRAY_ELEMENT0_CACHE_UPDATER.compareAndSet(this, s0_cache_, s0_cache)) {
                                        continue;
                                    }
                                    // Records the index type code in bits 2–3 and activates the
                                    // cached path.
                                    state_ = state_ | (indexNodeValue_specialized << 2);
                                    state_ = state_ | 0b1 /* add-active readArrayElement(Object, long, InteropLibrary, TranslateInteropExceptionNode)/readArrayElement0(Object, long, InteropLibrary, TranslateInteropExceptionNode) */;
                                    this.state_0_ = state_;
                                }
                            } else {
                                state_ = state_ | (indexNodeValue_specialized << 2);
                                state_ = state_ | 0b1 /* add-active readArrayElement(Object, long, InteropLibrary, TranslateInteropExceptionNode)/readArrayElement0(Object, long, InteropLibrary, TranslateInteropExceptionNode) */;
                                this.state_0_ = state_;
                            }
                            // A null here means the limit was hit, so the loop breaks to the
                            // uncached path.
                            if (s0_cache != null) {
                                return InteropNodes.RemoveArrayElementNode.readArrayElement(receiverNodeValue, indexNodeValue_long, s0_cache.receivers_, INLINED_READ_ARRAY_ELEMENT0_TRANSLATE_INTEROP_EXCEPTION_, s0_node__);
                            }
                            break;
                        } while (true);
                    }
                    InteropLibrary readArrayElement1_receivers__ = null;
                    Node s1_node__ = null;
                    EncapsulatingNodeReference encapsulatingNode_ = EncapsulatingNodeReference.getCurrent();
                    Node prev = encapsulatingNode_.set(this);
                    try {
                        readArrayElement1_receivers__ = INTEROP_LIBRARY_.getUncached(receiverNodeValue);
                        s1_node__ = (this);
                        // Clears the cache list and bit 0 while setting bit 1, so later calls go
                        // only through readArrayElement1Boundary.
                        this.readArrayElement0_cache = null;
                        state_ = state_ & 0xfffffffe /* remove-active readArrayElement(Object, long, InteropLibrary, TranslateInteropExceptionNode)/readArrayElement0(Object, long, InteropLibrary, TranslateInteropExceptionNode) */;
                        state_ = state_ | (indexNodeValue_specialized << 2);
                        state_ = state_ | 0b10 /* add-active readArrayElement(Object, long, InteropLibrary, TranslateInteropExceptionNode)/readArrayElement1(Object, long, InteropLibrary, TranslateInteropExceptionNode) */;
                        this.state_0_ = state_;

                        return InteropNodes.RemoveArrayElementNode.readArrayElement(receiverNodeValue, indexNodeValue_long, readArrayElement1_receivers__, INLINED_READ_ARRAY_ELEMENT1_TRANSLATE_INTEROP_EXCEPTION_, s1_node__);
                    } finally {
                        encapsulatingNode_.set(prev);
                    }
                }
                // Raised only for an index with no implicit long conversion, reporting both
                // children and their values.
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_, this.argumentNodes1_ }, receiverNodeValue, indexNodeValue);
            }

            /**
             * Shared cached-path translator; each call reads its state from bits 0–7 of the
             * matching entry.
             */
            private static final TranslateInteropExceptionNode INLINED_READ_ARRAY_ELEMENT0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, READ_ARRAY_ELEMENT0_REMOVE_ARRAY_ELEMENT_NODE_READ_ARRAY_ELEMENT0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * Shared uncached-path translator that keeps its bits at 4–11 of state_0_, clear of
             * the specialization bits.
             */
            private static final TranslateInteropExceptionNode INLINED_READ_ARRAY_ELEMENT1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_RemoveArrayElementNode_UPDATER.subUpdater(4, 8)));

            /**
             * Cache entry for one receiver type, linked newest first through next_; the entry
             * cannot be replaced in the tree.
             */
            @GeneratedBy(InteropNodes.RemoveArrayElementNode.class)
            @DenyReplace
            private static final class ReadArrayElement0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child ReadArrayElement0Data next_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int readArrayElement0_state_0_;
                @Child InteropLibrary receivers_;

                ReadArrayElement0Data(ReadArrayElement0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the updater private access to readArrayElement0_state_0_.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }
    }
}
