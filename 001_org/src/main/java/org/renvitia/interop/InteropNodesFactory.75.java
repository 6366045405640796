/*
 * Builds and runs the executable nodes behind two interop operations: writing a double into a
 * foreign buffer, and asking whether a value has an iterator. Each factory is a singleton whose
 * createNode or create turns an array of child nodes into a node. That node evaluates its
 * children, then picks a path from bits in its state field. Each node keeps a bounded linked list
 * of per-receiver InteropLibrary caches and, once that list is full, switches for good to uncached
 * libraries. Both node classes draw their libraries from the shared INTEROP_LIBRARY_ factory at
 * the end of the outer class.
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
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;

/**
 * Holder for the factories; it has no state of its own apart from the shared InteropLibrary
 * factory.
 */
@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {

    /**
     * NodeFactory for the buffer double write node; the node it builds takes four children whose
     * values reach writeBufferDouble in order.
     */
    @GeneratedBy(InteropNodes.WriteBufferDoubleNode.class)
    public static final class WriteBufferDoubleNodeFactory implements NodeFactory<InteropNodes.WriteBufferDoubleNode> {

        /**
         * The only instance, handed out by getInstance; the private constructor stops others from
         * being made.
         */
        private static final WriteBufferDoubleNodeFactory WRITE_BUFFER_DOUBLE_NODE_FACTORY_INSTANCE = new WriteBufferDoubleNodeFactory();

        private WriteBufferDoubleNodeFactory() {
        }

        @Override
        public Class<InteropNodes.WriteBufferDoubleNode> getNodeClass() {
            return InteropNodes.WriteBufferDoubleNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // A single constructor form is supported: one RubyNode[] holding every child.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The four execution children: receiver, byte order, offset and value, going by how
            // execute passes them to writeBufferDouble.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public InteropNodes.WriteBufferDoubleNode createNode(Object... arguments) {
            // Exactly one argument is accepted, and it must be null or a RubyNode[]; a null array
            // gives a node whose child slots are all null (see the constructor). Anything else,
            // including a wrong count, ends in IllegalArgumentException.
            if ((arguments.length == 1) && ((arguments[0] == null) || (arguments[0] instanceof RubyNode[]))) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @NeverDefault
        public static InteropNodes.WriteBufferDoubleNode create(RubyNode[] argumentNodes) {
            return new WriteBufferDoubleNodeGen(argumentNodes);
        }

        public static NodeFactory<InteropNodes.WriteBufferDoubleNode> getInstance() {
            return WRITE_BUFFER_DOUBLE_NODE_FACTORY_INSTANCE;
        }

        /**
         * Node that dispatches on state_0_: bit 0 means the cached list is active, bit 1 means the
         * uncached path is active, bits 2-3 hold the offset's long cast, and bits 4-15 belong to
         * the uncached path's inlined helper nodes.
         */
        @GeneratedBy(InteropNodes.WriteBufferDoubleNode.class)
        public static final class WriteBufferDoubleNodeGen extends InteropNodes.WriteBufferDoubleNode {

            /**
             * Updater for the per-entry state field of WriteBufferDouble0Data; it needs that
             * class's own lookup because the field is private there.
             */
            private static final InlineSupport.StateField WRITE_BUFFER_DOUBLE0_WRITE_BUFFER_DOUBLE_NODE_WRITE_BUFFER_DOUBLE0_STATE_0_UPDATER = InlineSupport.StateField.create(WriteBufferDoubleNodeFactory.WriteBufferDoubleNodeGen.WriteBufferDouble0Data.lookup_(), "writeBufferDouble0_state_0_");
            /**
             * Updater for this node's state_0_, sliced below to give the uncached path's inlined
             * helpers their bits.
             */
            private static final InlineSupport.StateField STATE_0_WriteBufferDoubleNode_UPDATER = InlineSupport.StateField.create(java.lang.invoke.MethodHandles.lookup(), "state_0_");
            /**
             * Gives volatile reads and compare-and-set on the cache list head, so concurrent
             * specialization can detect a lost race and retry.
             */
            static final InlineSupport.ReferenceField<WriteBufferDouble0Data> WRITE_BUFFER_DOUBLE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(java.lang.invoke.MethodHandles.lookup(), "writeBufferDouble0_cache", WriteBufferDouble0Data.class);

            /**
             * Children are fixed by the constructor and each runs exactly once per execute call.
             */
            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;
            @Child private RubyNode argumentNodes3_;
            /**
             * Read once into a local at the start of execute and executeAndSpecialize, so a single
             * call sees one consistent set of bits.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            /**
             * Head of a linked list of cache entries; new entries are prepended, so the newest is
             * tried first.
             */
            @Child @InlineSupport.UnsafeAccessedField private WriteBufferDouble0Data writeBufferDouble0_cache;

            /**
             * Inlined helpers for the cached path take bits 0-3 and 4-11 of each entry's own state
             * field, so every cache entry carries its own helper state; the entry must be passed
             * as the node argument for those bits to be found.
             */
            private static final SymbolToByteOrderNode INLINED_WRITE_BUFFER_DOUBLE0_SYMBOL_TO_BYTE_ORDER_NODE_ = SymbolToByteOrderNodeGen.inline(InlineSupport.InlineTarget.create(SymbolToByteOrderNode.class, WriteBufferDoubleNodeFactory.WriteBufferDoubleNodeGen.WRITE_BUFFER_DOUBLE0_WRITE_BUFFER_DOUBLE_NODE_WRITE_BUFFER_DOUBLE0_STATE_0_UPDATER.subUpdater(0, 4)));
            private static final TranslateInteropExceptionNode INLINED_WRITE_BUFFER_DOUBLE0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, WriteBufferDoubleNodeFactory.WriteBufferDoubleNodeGen.WRITE_BUFFER_DOUBLE0_WRITE_BUFFER_DOUBLE_NODE_WRITE_BUFFER_DOUBLE0_STATE_0_UPDATER.subUpdater(4, 8)));
            /**
             * Inlined helpers for the uncached path live in this node's state_0_ at bits 4-7 and
             * 8-15, directly above the specialization and cast bits 0-3, so this node must be
             * passed as their node argument.
             */
            private static final SymbolToByteOrderNode INLINED_WRITE_BUFFER_DOUBLE1_SYMBOL_TO_BYTE_ORDER_NODE_ = SymbolToByteOrderNodeGen.inline(InlineSupport.InlineTarget.create(SymbolToByteOrderNode.class, WriteBufferDoubleNodeFactory.WriteBufferDoubleNodeGen.STATE_0_WriteBufferDoubleNode_UPDATER.subUpdater(4, 4)));
            private static final TranslateInteropExceptionNode INLINED_WRITE_BUFFER_DOUBLE1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, WriteBufferDoubleNodeFactory.WriteBufferDoubleNodeGen.STATE_0_WriteBufferDoubleNode_UPDATER.subUpdater(8, 8)));

            /**
             * Short or null arrays are tolerated: any slot with no matching element stays null.
             */
            private WriteBufferDoubleNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null);
                this.argumentNodes2_ = ((argumentNodes != null && 2 < argumentNodes.length) ? argumentNodes[2] : null);
                this.argumentNodes3_ = ((argumentNodes != null && 3 < argumentNodes.length) ? argumentNodes[3] : null);
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // All four children are evaluated before any dispatch, and their values are handed
                // to executeAndSpecialize, so no child runs twice even on a cache miss.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_;
                argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_;
                argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                Object argumentNodes3Value_;
                argumentNodes3Value_ = this.argumentNodes3_.execute(frameValue);
                // bits 2-3 of the state hold the implicit long cast of the third argument
                if ((state_0 & 0b11) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b1100) >>> 2, argumentNodes2Value_)) {
                    // Converts the offset with the cast code stored in bits 2-3; for example,
                    // state 0b1001 gives (0b1001 & 0b1100) >>> 2 = 2.
                    long argumentNodes2Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100) >>> 2, argumentNodes2Value_);
                    if ((state_0 & 0b1) != 0) {
                        // A cache hit needs the receiver library to accept the receiver, and the
                        // value library both to accept the value and to report that it fits in a
                        // double; otherwise the next entry is tried.
                        for (WriteBufferDouble0Data s0_ = this.writeBufferDouble0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.interop_.accepts(argumentNodes0Value_) && s0_.interopValue_.accepts(argumentNodes3Value_) && s0_.interopValue_.fitsInDouble(argumentNodes3Value_)) {
                                // The matching entry serves as the node for the inlined helpers,
                                // because their state sits in that entry's field.
                                Node node__ = (s0_);
                                return InteropNodes.WriteBufferDoubleNode.writeBufferDouble(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value__, argumentNodes3Value_, s0_.interop_, s0_.interopValue_, INLINED_WRITE_BUFFER_DOUBLE0_SYMBOL_TO_BYTE_ORDER_NODE_, INLINED_WRITE_BUFFER_DOUBLE0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                        }
                    }
                    // Reached when no entry matched or the cached list is inactive; the uncached
                    // path still re-checks fitsInDouble before committing.
                    if ((state_0 & 0b10) != 0) {
                        // Marks this node as the current location while uncached libraries run,
                        // and restores the previous node in finally even if the check throws.
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            InteropLibrary interopValue__ = InteropNodesFactory.INTEROP_LIBRARY_.getUncached();
                            // When the value does not fit in a double, control drops through to
                            // respecialization, which will throw.
                            if (interopValue__.fitsInDouble(argumentNodes3Value_)) {
                                return writeBufferDouble1Boundary(state_0, argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value__, argumentNodes3Value_);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // Any miss invalidates compiled code, because executeAndSpecialize may change the
                // state and the cache list.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_);
            }

            /**
             * Uncached library calls run behind a TruffleBoundary so they stay out of compiled
             * code; both libraries are the generic uncached instance, not one bound to a receiver.
             */
            @CompilerDirectives.TruffleBoundary
            private Object writeBufferDouble1Boundary(int state_0, Object argumentNodes0Value_, Object argumentNodes1Value_, long argumentNodes2Value__, Object argumentNodes3Value_) {
                InteropLibrary interop__ = InteropNodesFactory.INTEROP_LIBRARY_.getUncached();
                InteropLibrary interopValue__ = InteropNodesFactory.INTEROP_LIBRARY_.getUncached();
                Node node__ = (this);
                return InteropNodes.WriteBufferDoubleNode.writeBufferDouble(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value__, argumentNodes3Value_, interop__, interopValue__, INLINED_WRITE_BUFFER_DOUBLE1_SYMBOL_TO_BYTE_ORDER_NODE_, INLINED_WRITE_BUFFER_DOUBLE1_TRANSLATE_INTEROP_EXCEPTION_, node__);
            }

            /**
             * Picks and records a specialization for the given values and then runs it. Order:
             * cached list first unless the uncached path is already on, then uncached, else
             * UnsupportedSpecializationException.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value, Object argumentNodes3Value) {
                int state_0 = state_0_;
                int longCast2;
                // A zero result means the offset has no implicit long form, so both paths are
                // skipped and the call throws.
                if ((longCast2 = RubyTypesGen.specializeImplicitLong(argumentNodes2Value)) != 0) {
                    long argumentNodes2Value_ = RubyTypesGen.asImplicitLong(longCast2, argumentNodes2Value);
                    Node node__ = null;
                    // Once bit 1 is set the cached list is never used or grown again.
                    if ((state_0 & 0b10) == 0) {
                        while (true) {
                            int count0_ = 0;
                            // Retry loop: the head is read freshly each time so a failed
                            // compare-and-set starts over on the latest list.
                            WriteBufferDouble0Data s0_ = WRITE_BUFFER_DOUBLE0_CACHE_UPDATER.getVolatile(this);
                            WriteBufferDouble0Data s0_original = s0_;
                            for (; s0_ != null; s0_ = s0_.next_) {
                                // count0_ ends up as the number of entries passed over; on a full
                                // miss it equals the list length.
                                if (s0_.interop_.accepts(argumentNodes0Value) && s0_.interopValue_.accepts(argumentNodes3Value) && s0_.interopValue_.fitsInDouble(argumentNodes3Value)) {
                                    node__ = (s0_);
                                    break;
                                }
                                count0_++;
                            }
                            // No match: a new entry is added only if the value fits in a double
                            // and the list is below getInteropCacheLimit(); for example, with a
                            // limit of 3 and three non-matching entries count0_ is 3, so the
                            // uncached path is taken instead.
                            if (s0_ == null) {
                                // The value library is created for this specific value and
                                // inserted here first so fitsInDouble can be asked before the
                                // entry exists.
                                InteropLibrary interopValue__ = (this.insert(InteropNodesFactory.INTEROP_LIBRARY_.create(argumentNodes3Value)));
                                if (interopValue__.fitsInDouble(argumentNodes3Value) && count0_ < getInteropCacheLimit()) {
                                    // The new entry links to the head seen at the start, which
                                    // keeps earlier entries reachable behind it.
                                    s0_ = this.insert(new WriteBufferDouble0Data(s0_original));
                                    InteropLibrary interop__ = (s0_.insert(InteropNodesFactory.INTEROP_LIBRARY_.create(argumentNodes0Value)));
                                    s0_.interop_ = Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.interopValue_ = Objects.requireNonNull(s0_.insert(interopValue__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    node__ = s0_;
                                    // If another thread changed the head in the meantime, this
                                    // entry is dropped and the search restarts.
                                    if (!WRITE_BUFFER_DOUBLE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                        continue;
                                    }
                                    // The cast code is ORed in, so for example state 0 with cast 2
                                    // becomes 0b1000 and then 0b1001 after bit 0 is set.
                                    state_0 = state_0 | (longCast2 << 2);
                                    state_0 = state_0 | 0b1;
                                    state_0_ = state_0;
                                }
                            } else {
                                // An existing entry matched; the bits are set again so execute
                                // tries the list with this cast.
                                state_0 = state_0 | (longCast2 << 2);
                                state_0 = state_0 | 0b1;
                                state_0_ = state_0;
                            }
                            // s0_ is still null when the limit was reached or the value does not
                            // fit, which leads to the uncached block.
                            if (s0_ != null) {
                                return InteropNodes.WriteBufferDoubleNode.writeBufferDouble(argumentNodes0Value, argumentNodes1Value, argumentNodes2Value_, argumentNodes3Value, s0_.interop_, s0_.interopValue_, INLINED_WRITE_BUFFER_DOUBLE0_SYMBOL_TO_BYTE_ORDER_NODE_, INLINED_WRITE_BUFFER_DOUBLE0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                            break;
                        }
                    }
                    {
                        Node node__1 = null;
                        InteropLibrary interopValue__ = null;
                        InteropLibrary interop__ = null;
                        // Uncached path: the list is cleared and bit 0 removed, so execute skips
                        // the cached loop from then on.
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            interopValue__ = InteropNodesFactory.INTEROP_LIBRARY_.getUncached();
                            if (interopValue__.fitsInDouble(argumentNodes3Value)) {
                                interop__ = InteropNodesFactory.INTEROP_LIBRARY_.getUncached();
                                node__1 = (this);
                                // The list is dropped only once fitsInDouble succeeds; on failure
                                // state is left as it was and the call throws.
                                this.writeBufferDouble0_cache = null;
                                state_0 = state_0 & 0xfffffffe;
                                state_0 = state_0 | (longCast2 << 2);
                                state_0 = state_0 | 0b10;
                                state_0_ = state_0;
                                return InteropNodes.WriteBufferDoubleNode.writeBufferDouble(argumentNodes0Value, argumentNodes1Value, argumentNodes2Value_, argumentNodes3Value, interop__, interopValue__, INLINED_WRITE_BUFFER_DOUBLE1_SYMBOL_TO_BYTE_ORDER_NODE_, INLINED_WRITE_BUFFER_DOUBLE1_TRANSLATE_INTEROP_EXCEPTION_, node__1);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // Reports all four children and their values, not just the offset, when no path
                // applies.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value);
            }

            /**
             * One cache entry, holding the libraries for one receiver/value pairing, a link to the
             * older entry and the bits of its own inlined helpers; DenyReplace stops it being
             * swapped out of the tree.
             */
            @GeneratedBy(InteropNodes.WriteBufferDoubleNode.class)
            @DenyReplace
            private static final class WriteBufferDouble0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Older entry, or null at the end of the list.
                 */
                @Node.Child WriteBufferDouble0Data next_;

                /**
                 * Written only through the inlined helpers' updater, not read directly.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int writeBufferDouble0_state_0_;
                @Node.Child InteropLibrary interop_;
                @Node.Child InteropLibrary interopValue_;

                WriteBufferDouble0Data(WriteBufferDouble0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Lets the static updater reach the private state field above.
                 */
                private static java.lang.invoke.MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }

        }
    }

    /**
     * NodeFactory for the has-iterator node, which has one child, the receiver; createNode follows
     * the same one-array rule as the factory above.
     */
    @GeneratedBy(InteropNodes.HasIteratorNode.class)
    public static final class HasIteratorNodeFactory implements NodeFactory<InteropNodes.HasIteratorNode> {

        private static final HasIteratorNodeFactory HAS_ITERATOR_NODE_FACTORY_INSTANCE = new HasIteratorNodeFactory();

        private HasIteratorNodeFactory() {
        }

        @Override
        public Class<InteropNodes.HasIteratorNode> getNodeClass() {
            return InteropNodes.HasIteratorNode.class;
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public InteropNodes.HasIteratorNode createNode(Object... arguments) {
            if ((arguments.length == 1) && ((arguments[0] == null) || (arguments[0] instanceof RubyNode[]))) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @NeverDefault
        public static InteropNodes.HasIteratorNode create(RubyNode[] argumentNodes) {
            return new HasIteratorNodeGen(argumentNodes);
        }

        public static NodeFactory<InteropNodes.HasIteratorNode> getInstance() {
            return HAS_ITERATOR_NODE_FACTORY_INSTANCE;
        }

        /**
         * Node using the same scheme with two bits: bit 0 for the per-receiver cached list, bit 1
         * for the uncached path, and no cast bits.
         */
        @GeneratedBy(InteropNodes.HasIteratorNode.class)
        public static final class HasIteratorNodeGen extends InteropNodes.HasIteratorNode {

            /**
             * Gives volatile reads and compare-and-set on the cache list head.
             */
            static final InlineSupport.ReferenceField<HasIterator0Data> HAS_ITERATOR0_CACHE_UPDATER = InlineSupport.ReferenceField.create(java.lang.invoke.MethodHandles.lookup(), "hasIterator0_cache", HasIterator0Data.class);

            @Child private RubyNode argumentNodes0_;
            /**
             * Bit 0 means cached entries exist; bit 1 means the node has switched to uncached
             * libraries for good.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            @Child @InlineSupport.UnsafeAccessedField private HasIterator0Data hasIterator0_cache;

            /**
             * A null or empty array leaves the single child null.
             */
            private HasIteratorNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // State zero means nothing has been specialized yet, so control goes straight to
                // executeAndSpecialize.
                if (state_0 != 0) {
                    if ((state_0 & 0b1) != 0) {
                        for (HasIterator0Data s0_ = this.hasIterator0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.interop_.accepts(argumentNodes0Value_)) {
                                return hasIterator(argumentNodes0Value_, s0_.interop_);
                            }
                        }
                    }
                    // With no guard beyond acceptance, the uncached path always answers once it is
                    // on, so a miss after bit 1 is set cannot happen.
                    if ((state_0 & 0b10) != 0) {
                        return hasIterator1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * The uncached library is looked up for this receiver, runs behind a TruffleBoundary,
             * and this node is the current location while it runs.
             */
            @CompilerDirectives.TruffleBoundary
            private Object hasIterator1Boundary(int state_0, Object argumentNodes0Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop__ = InteropNodesFactory.INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    return hasIterator(argumentNodes0Value_, interop__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Searches the list for a library accepting the receiver, adds an entry under the
             * limit, and otherwise switches to the uncached path; its boolean result is the answer
             * itself.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                // Skipped once bit 1 is set, so the list stays empty from then on.
                if ((state_0 & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        HasIterator0Data s0_ = HAS_ITERATOR0_CACHE_UPDATER.getVolatile(this);
                        HasIterator0Data s0_original = s0_;
                        // Stops at the first accepting entry; count0_ counts those rejected before
                        // it.
                        for (; s0_ != null && !s0_.interop_.accepts(argumentNodes0Value); s0_ = s0_.next_) {
                            count0_++;
                        }
                        // A new entry is created only on a full miss with fewer than
                        // getInteropCacheLimit() entries; a match found here does not change
                        // state.
                        if (s0_ == null && count0_ < getInteropCacheLimit()) {
                            s0_ = this.insert(new HasIterator0Data(s0_original));
                            InteropLibrary interop__ = (s0_.insert(InteropNodesFactory.INTEROP_LIBRARY_.create(argumentNodes0Value)));
                            s0_.interop_ = Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            // A lost race drops the new entry and repeats the search on the fresh
                            // head.
                            if (!HAS_ITERATOR0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            state_0 = state_0 | 0b1;
                            state_0_ = state_0;
                        }
                        // null here means the limit was reached, which leads to the uncached
                        // block.
                        if (s0_ != null) {
                            return hasIterator(argumentNodes0Value, s0_.interop_);
                        }
                        break;
                    }
                }
                {
                    InteropLibrary interop__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        // Unlike the write node's uncached path, this one has no guard to check,
                        // so switching always succeeds.
                        interop__ = InteropNodesFactory.INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                        // The list is released and bit 0 cleared before bit 1 is set, so execute
                        // goes straight to the uncached boundary.
                        this.hasIterator0_cache = null;
                        state_0 = state_0 & 0xfffffffe;
                        state_0 = state_0 | 0b10;
                        state_0_ = state_0;
                        return hasIterator(argumentNodes0Value, interop__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * One cache entry holding a receiver-specific library and the link to the older entry;
             * DenyReplace stops it being replaced in the tree.
             */
            @GeneratedBy(InteropNodes.HasIteratorNode.class)
            @DenyReplace
            private static final class HasIterator0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child HasIterator0Data next_;

                @Child InteropLibrary interop_;

                HasIterator0Data(HasIterator0Data next_) {
                    this.next_ = next_;
                }
            }

        }
    }

    /**
     * Resolved once and shared by both nodes: create(value) yields a library for a cache entry,
     * and getUncached yields one for the uncached paths.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

}
