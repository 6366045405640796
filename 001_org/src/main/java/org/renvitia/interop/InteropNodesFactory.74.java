/*
 * Reads a double from an interop buffer through a node that specializes itself as it runs. Three
 * child nodes yield the receiver, a second argument and an offset that must coerce to a long. The
 * execute method tests bits in state_0_ and calls either a linked list of cached InteropLibrary
 * entries, at most one per accepted receiver, or an uncached library behind a TruffleBoundary.
 * When no active path fits, executeAndSpecialize adds a cache entry or switches to the uncached
 * path and records the choice. The inlined byte-order and exception-translation helpers keep their
 * state in bit ranges of shared state fields.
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

@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {

    // Usage of the library factory can be shared between all libraries of the same type.
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Stateless factory reached through the singleton from getInstance; createNode checks its
     * untyped arguments and forwards to create.
     */
    @GeneratedBy(InteropNodes.ReadBufferDoubleNode.class)
    public static final class ReadBufferDoubleNodeFactory implements NodeFactory<InteropNodes.ReadBufferDoubleNode> {

        private static final ReadBufferDoubleNodeFactory READ_BUFFER_DOUBLE_NODE_FACTORY_INSTANCE = new ReadBufferDoubleNodeFactory();

        private ReadBufferDoubleNodeFactory() {
        }

        @Override
        public Class<InteropNodes.ReadBufferDoubleNode> getNodeClass() {
            return InteropNodes.ReadBufferDoubleNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The three RubyNode entries match the three children the node evaluates, in order:
            // receiver, second argument, offset.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.ReadBufferDoubleNode createNode(Object... arguments) {
            // A null array passes this check as well, because create takes the array as it is.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.ReadBufferDoubleNode> getInstance() {
            return READ_BUFFER_DOUBLE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.ReadBufferDoubleNode create(RubyNode[] argumentNodes) {
            return new ReadBufferDoubleNodeGen(argumentNodes);
        }

        /**
         * This implementation of a given node extends from the user-specified node type and contains
         * all the logic required for the node represented by this class to work.
         */
        @GeneratedBy(InteropNodes.ReadBufferDoubleNode.class)
        public static final class ReadBufferDoubleNodeGen extends InteropNodes.ReadBufferDoubleNode {
            /**
             * Head of the cached-library list; it is read and replaced atomically through
             * READ_BUFFER_DOUBLE0_CACHE_UPDATER so that concurrent specializations do not lose
             * entries.
             */
            @Child @InlineSupport.UnsafeAccessedField private ReadBufferDouble0Data readBufferDouble0_cache;
            /**
             * Bit 0 marks the cached path active, bit 1 the uncached path, bits 2-3 hold the
             * implicit long cast code for the offset, and bits 4-15 belong to the uncached path's
             * inlined helpers.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @Child private RubyNode argumentNodes2_;

            /**
             * An array shorter than three, or a null array, leaves the remaining children null.
             */
            private ReadBufferDoubleNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // The state is read once into a local so every check in this call sees the same
                // bits.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // Both the active-path bits and the recorded cast code must fit the offset; for
                // example, state 0b0101 means the cached path is active with cast code 1 in bits
                // 2-3.
                if ((state_0 & 0b11) != 0 /* is-state_0 readBufferDouble(Object, Object, long, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode) */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100) >>> 2, argumentNodes2Value_)) {
                    long argumentNodes2Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100) >>> 2, argumentNodes2Value_);
                    if ((state_0 & 0b1) != 0 /* is-state_0 readBufferDouble(Object, Object, long, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode) */) {
                        // Takes the first entry whose library accepts the receiver; each entry is
                        // passed as the node argument, so the shared inlined helpers use that
                        // entry's own state field.
                        for (ReadBufferDouble0Data s0_ = this.readBufferDouble0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.interop_.accepts(argumentNodes0Value_)) {
                                Node node__ = s0_;
                                return InteropNodes.ReadBufferDoubleNode.readBufferDouble(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value__, s0_.interop_, INLINED_READ_BUFFER_DOUBLE0_SYMBOL_TO_BYTE_ORDER_NODE_, INLINED_READ_BUFFER_DOUBLE0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                        }
                    }
                    // Reached when no cached entry accepts the receiver, or when only the uncached
                    // path is active.
                    if ((state_0 & 0b10) != 0 /* is-state_0 readBufferDouble(Object, Object, long, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode) */) {
                        return readBufferDouble1Boundary(state_0, argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value__);
                    }
                }
                // Code compiled for the current state is invalidated before specializing, because
                // the state and cache are about to change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * Keeps the uncached library lookup and call out of compiled code.
             */
            @CompilerDirectives.TruffleBoundary
            private Object readBufferDouble1Boundary(int state_0, Object argumentNodes0Value_, Object argumentNodes1Value_, long argumentNodes2Value__) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                // This node is set as the current encapsulating node for the call, and the finally
                // block restores the previous one even when the read throws.
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    Node node__ = this;
                    return InteropNodes.ReadBufferDoubleNode.readBufferDouble(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value__, interop__, INLINED_READ_BUFFER_DOUBLE1_SYMBOL_TO_BYTE_ORDER_NODE_, INLINED_READ_BUFFER_DOUBLE1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            private double executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                int longCast2;
                // A result of 0 means the offset cannot become a long; control then skips both
                // specializations and reaches the exception at the end.
                if ((longCast2 = RubyTypesGen.specializeImplicitLong(argumentNodes2Value)) != 0) {
                    long argumentNodes2Value_ = RubyTypesGen.asImplicitLong(longCast2, argumentNodes2Value);
                    Node node__ = null;
                    // The cached path is tried only while the uncached path is inactive; once bit
                    // 1 is set, new receivers never add cache entries again.
                    if ((state_0 & 0b10) == 0 /* only-active readBufferDouble(Object, Object, long, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode) */) {
                        // The loop repeats only when the compare-and-set below loses to a
                        // concurrent change of the list head.
                        while (true) {
                            int count0_ = 0;
                            ReadBufferDouble0Data s0_ = READ_BUFFER_DOUBLE0_CACHE_UPDATER.getVolatile(this);
                            ReadBufferDouble0Data s0_original = s0_;
                            // Counts the entries that reject the receiver, so the count equals the
                            // list length when none accepts it.
                            for (; s0_ != null; s0_ = s0_.next_) {
                                if (s0_.interop_.accepts(argumentNodes0Value)) {
                                    node__ = s0_;
                                    break;
                                }
                                count0_++;
                            }
                            if (s0_ == null) {
                                // New entries are placed before the old head. With a limit of 3
                                // and three entries that reject the receiver, no entry is added,
                                // s0_ stays null and the uncached path takes over.
                                if (count0_ < (getInteropCacheLimit())) {
                                    s0_ = this.insert(new ReadBufferDouble0Data(s0_original));
                                    InteropLibrary interop__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                                    // The library created for the receiver must not be null; a
                                    // null value here fails at once instead of being cached.
                                    Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.interop_ = interop__;
                                    node__ = s0_;
                                    // The compare-and-set succeeds only if the head is still the
                                    // one read at the start of the pass; otherwise the new entry
                                    // is dropped and the list is scanned again.
                                    if (!READ_BUFFER_DOUBLE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                        continue;
                                    }
                                    state_0 = state_0 | (longCast2 << 2) /* set-implicit-active-state_0 readBufferDouble(Object, Object, long, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode) */;
                                    state_0 = state_0 | (0b1 /* add-active-specialization readBufferDouble(Object, Object, long, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode) */);
                                    this.state_0_ = state_0;
                                }
                            } else {
                                state_0 = state_0 | (longCast2 << 2) /* set-implicit-active-state_0 readBufferDouble(Object, Object, long, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode) */;
                                state_0 = state_0 | (0b1 /* add-active-specialization readBufferDouble(Object, Object, long, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode) */);
                                this.state_0_ = state_0;
                            }
                            // s0_ is null only when the cache limit stopped a new entry, and the
                            // break then leads to the uncached path.
                            if (s0_ != null) {
                                return InteropNodes.ReadBufferDoubleNode.readBufferDouble(argumentNodes0Value, argumentNodes1Value, argumentNodes2Value_, s0_.interop_, INLINED_READ_BUFFER_DOUBLE0_SYMBOL_TO_BYTE_ORDER_NODE_, INLINED_READ_BUFFER_DOUBLE0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                            break;
                        }
                    }
                    Node node__1 = null;
                    InteropLibrary interop__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                        node__1 = this;
                        // Dropping the cached list and clearing bit 0 while setting bit 1 moves
                        // all later calls to the uncached path. For example, with cast code 1,
                        // state 0b0101 becomes 0b0110.
                        this.readBufferDouble0_cache = null;
                        state_0 = state_0 & 0xfffffffe /* remove-inactive readBufferDouble(Object, Object, long, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode) */;
                        state_0 = state_0 | (longCast2 << 2) /* set-implicit-active-state_0 readBufferDouble(Object, Object, long, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode) */;
                        state_0 = state_0 | (0b10 /* add-active-specialization readBufferDouble(Object, Object, long, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode) */);
                        this.state_0_ = state_0;
                        return InteropNodes.ReadBufferDoubleNode.readBufferDouble(argumentNodes0Value, argumentNodes1Value, argumentNodes2Value_, interop__, INLINED_READ_BUFFER_DOUBLE1_SYMBOL_TO_BYTE_ORDER_NODE_, INLINED_READ_BUFFER_DOUBLE1_TRANSLATE_INTEROP_EXCEPTION_, node__1);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // The exception lists the three children and the values they produced, and is
                // reached only when the offset has no implicit long form.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

            /**
             * One cache entry: the next link, the library that accepted a receiver, and a state
             * field for the cached path's inlined helpers. Replacement of this node is denied.
             */
            @GeneratedBy(InteropNodes.ReadBufferDoubleNode.class)
            @DenyReplace
            private static final class ReadBufferDouble0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child ReadBufferDouble0Data next_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int readBufferDouble0_state_0_;
                @Child InteropLibrary interop_;

                ReadBufferDouble0Data(ReadBufferDouble0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the updater defined below access to the private state field of this class.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
            /**
             * Updater for each cache entry's own state field; the cached path's inlined helpers
             * read and write their bits through it.
             */
            private static final InlineSupport.StateField READ_BUFFER_DOUBLE0_READ_BUFFER_DOUBLE_NODE_READ_BUFFER_DOUBLE0_STATE_0_UPDATER = InlineSupport.StateField.create(ReadBufferDouble0Data.lookup_(), "readBufferDouble0_state_0_");
            /**
             * Updater over this node's state_0_, used by the uncached path's inlined helpers.
             */
            private static final InlineSupport.StateField STATE_0_ReadBufferDoubleNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<ReadBufferDouble0Data> READ_BUFFER_DOUBLE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "readBufferDouble0_cache", ReadBufferDouble0Data.class);
            /**
             * The byte-order helper for the cached path uses 4 bits from bit 0 of the entry's
             * state, and the exception translator uses 8 bits from bit 4, so their ranges do not
             * overlap.
             */
            private static final SymbolToByteOrderNode INLINED_READ_BUFFER_DOUBLE0_SYMBOL_TO_BYTE_ORDER_NODE_ = SymbolToByteOrderNodeGen.inline(InlineSupport.InlineTarget.create(SymbolToByteOrderNode.class, READ_BUFFER_DOUBLE0_READ_BUFFER_DOUBLE_NODE_READ_BUFFER_DOUBLE0_STATE_0_UPDATER.subUpdater(0, 4)));
            private static final TranslateInteropExceptionNode INLINED_READ_BUFFER_DOUBLE0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, READ_BUFFER_DOUBLE0_READ_BUFFER_DOUBLE_NODE_READ_BUFFER_DOUBLE0_STATE_0_UPDATER.subUpdater(4, 8)));
            /**
             * The uncached path's helpers use bits 4-7 and 8-15 of state_0_, above the bits this
             * node uses for specialization and cast codes.
             */
            private static final SymbolToByteOrderNode INLINED_READ_BUFFER_DOUBLE1_SYMBOL_TO_BYTE_ORDER_NODE_ = SymbolToByteOrderNodeGen.inline(InlineSupport.InlineTarget.create(SymbolToByteOrderNode.class, STATE_0_ReadBufferDoubleNode_UPDATER.subUpdater(4, 4)));
            private static final TranslateInteropExceptionNode INLINED_READ_BUFFER_DOUBLE1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_ReadBufferDoubleNode_UPDATER.subUpdater(8, 8)));
        }
    }

}
