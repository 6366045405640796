/*
 * Builds and runs the specializing node for ReadBufferIntNode, which evaluates three child
 * expressions and passes the first value, the second value and the third value converted to a long
 * to readBufferInt, together with an InteropLibrary, a symbol-to-byte-order node and an
 * interop-exception translator. The factory only checks arguments and constructs the node. At run
 * time execute reads the bits of state_0_: it tries a linked chain of per-receiver cached
 * libraries first, and once that chain would pass the interop cache limit it switches for good to
 * an uncached library called behind a compilation boundary. Any miss leaves compiled code and goes
 * through executeAndSpecialize, which updates the chain and the state bits before calling
 * readBufferInt.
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

    /**
     * Shared by both specializations: create builds a cached library bound to one receiver's kind,
     * while getUncached serves any receiver.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(InteropNodes.ReadBufferIntNode.class)
    public static final class ReadBufferIntNodeFactory implements NodeFactory<InteropNodes.ReadBufferIntNode> {

        /**
         * The factory holds no state, so a single instance is handed out by getInstance.
         */
        private static final ReadBufferIntNodeFactory READ_BUFFER_INT_NODE_FACTORY_INSTANCE = new ReadBufferIntNodeFactory();

        private ReadBufferIntNodeFactory() {
        }

        @Override
        public Class<InteropNodes.ReadBufferIntNode> getNodeClass() {
            return InteropNodes.ReadBufferIntNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Three RubyNode children, matching argumentNodes0_, argumentNodes1_ and
            // argumentNodes2_ in the node class.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The only accepted creation signature is one RubyNode array, which is what createNode
            // checks for.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.ReadBufferIntNode createNode(Object... arguments) {
            // Exactly one argument is accepted, and it must be null or a RubyNode array; for
            // example createNode(nodes) works, while createNode(a, b) or a non-array argument
            // throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.ReadBufferIntNode> getInstance() {
            return READ_BUFFER_INT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.ReadBufferIntNode create(RubyNode[] argumentNodes) {
            return new ReadBufferIntNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.ReadBufferIntNode.class)
        public static final class ReadBufferIntNodeGen extends InteropNodes.ReadBufferIntNode {

            /**
             * Gives the inlined nodes of the cached path their bits inside each cache entry's own
             * int rather than inside the node's state.
             */
            private static final InlineSupport.StateField READ_BUFFER_INT0_READ_BUFFER_INT_NODE_READ_BUFFER_INT0_STATE_0_UPDATER = InlineSupport.StateField.create(ReadBufferInt0Data.lookup_(), "readBufferInt0_state_0_");
            private static final InlineSupport.StateField STATE_0_ReadBufferIntNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<ReadBufferInt0Data> READ_BUFFER_INT0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "readBufferInt0_cache", ReadBufferInt0Data.class);

            /**
             * The cached path's inlined helpers split each entry's readBufferInt0_state_0_: bits 0
             * to 3 for the byte-order node and bits 4 to 11 for the exception translator.
             */
            private static final SymbolToByteOrderNode INLINED_READ_BUFFER_INT0_SYMBOL_TO_BYTE_ORDER_NODE_ = SymbolToByteOrderNodeGen.inline(InlineSupport.InlineTarget.create(SymbolToByteOrderNode.class, READ_BUFFER_INT0_READ_BUFFER_INT_NODE_READ_BUFFER_INT0_STATE_0_UPDATER.subUpdater(0, 4)));
            private static final TranslateInteropExceptionNode INLINED_READ_BUFFER_INT0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, READ_BUFFER_INT0_READ_BUFFER_INT_NODE_READ_BUFFER_INT0_STATE_0_UPDATER.subUpdater(4, 8)));
            /**
             * The uncached path's helpers live in state_0_ above the specialization bits: bits 4
             * to 7 for byte order and bits 8 to 15 for the translator, so they never overlap bits
             * 0 to 3.
             */
            private static final SymbolToByteOrderNode INLINED_READ_BUFFER_INT1_SYMBOL_TO_BYTE_ORDER_NODE_ = SymbolToByteOrderNodeGen.inline(InlineSupport.InlineTarget.create(SymbolToByteOrderNode.class, STATE_0_ReadBufferIntNode_UPDATER.subUpdater(4, 4)));
            private static final TranslateInteropExceptionNode INLINED_READ_BUFFER_INT1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_ReadBufferIntNode_UPDATER.subUpdater(8, 8)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;

            /**
             * Bit 0 marks the cached specialization active, bit 1 the uncached one, and bits 2 to
             * 3 hold the implicit-long cast chosen for the third argument.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of the chain of cache entries, one per receiver kind seen; new entries are
             * prepended, and it is set to null once the uncached path takes over.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private ReadBufferInt0Data readBufferInt0_cache;

            private ReadBufferIntNodeGen(RubyNode[] argumentNodes) {
                // A null array or one shorter than three leaves the missing children null instead
                // of throwing here.
                this.argumentNodes0_ = ((((argumentNodes) != null && 0 < (argumentNodes).length)) ? ((argumentNodes)[0]) : null);
                this.argumentNodes1_ = ((((argumentNodes) != null && 1 < (argumentNodes).length)) ? ((argumentNodes)[1]) : null);
                this.argumentNodes2_ = ((((argumentNodes) != null && 2 < (argumentNodes).length)) ? ((argumentNodes)[2]) : null);
            }

            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                // Read once so every check in this call sees the same state, even if
                // specialization rewrites the field meanwhile.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // The fast path runs only if some specialization is active and the third value
                // still fits the cast recorded in bits 2 to 3; otherwise control drops to
                // respecialization.
                if ((state_0 & 0b11) != 0 /* is-active readBufferInt(Object, Object, long, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode, Node) */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100) >>> 2 /* extract-active readBufferInt(Object, Object, long, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode, Node) */, argumentNodes2Value_)) {
                    long argumentNodes2Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100) >>> 2 /* extract-active readBufferInt(Object, Object, long, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode, Node) */, argumentNodes2Value_);
                    if ((state_0 & 0b1) != 0 /* is-active readBufferInt0(Object, Object, long, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode, Node) */) {
                        // Walks the chain until an entry's library accepts the receiver; the entry
                        // itself is passed as the node for the inlined helpers, since their state
                        // lives in it.
                        for (ReadBufferInt0Data s0_ = this.readBufferInt0_cache; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.interop_.accepts(argumentNodes0Value_))) {
                                Node node__ = (s0_);
                                return readBufferInt(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value__, s0_.interop_, INLINED_READ_BUFFER_INT0_SYMBOL_TO_BYTE_ORDER_NODE_, INLINED_READ_BUFFER_INT0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                        }
                    }
                    // Reached when no cache entry accepts the receiver, or when only the uncached
                    // path is active.
                    if ((state_0 & 0b10) != 0 /* is-active readBufferInt1(Object, Object, long, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode, Node) */) {
                        return readBufferInt1Boundary(state_0, argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value__);
                    }
                }
                // A miss means the compiled code was built on stale assumptions, so it is
                // invalidated before state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * Kept out of compiled code because the uncached library is looked up afresh on each
             * call.
             */
            @CompilerDirectives.TruffleBoundary
            private Object readBufferInt1Boundary(int state_0, Object argumentNodes0Value_, Object argumentNodes1Value_, long argumentNodes2Value__) {
                // Marks this node as the current encapsulating node so work done through the
                // uncached library is tied to it; the finally block restores the previous one even
                // when readBufferInt throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    Node node__ = (this);
                    return readBufferInt(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value__, interop__, INLINED_READ_BUFFER_INT1_SYMBOL_TO_BYTE_ORDER_NODE_, INLINED_READ_BUFFER_INT1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Runs in the interpreter and decides which specialization handles these values,
             * recording the choice in state_0_ and the cache chain before delegating to
             * readBufferInt.
             */
            private int executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                int longCast2;
                // A zero result means the third value cannot be taken as a long, which leads to
                // UnsupportedSpecializationException below.
                if ((longCast2 = RubyTypesGen.specializeImplicitLong(argumentNodes2Value)) != 0) {
                    long argumentNodes2Value_ = RubyTypesGen.asImplicitLong(longCast2, argumentNodes2Value);
                    Node node__ = null;
                    // Once the uncached path is active the cache is never consulted or grown
                    // again.
                    if ((state_0 & 0b10) == 0 /* is-not-active readBufferInt1(Object, Object, long, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode, Node) */) {
                        // Loops only when the compare-and-set below loses a race; each pass
                        // rereads the head and rescans.
                        while (true) {
                            int count0_ = 0;
                            ReadBufferInt0Data s0_ = READ_BUFFER_INT0_CACHE_UPDATER.getVolatile(this);
                            ReadBufferInt0Data s0_original = s0_;
                            for (; s0_ != null; s0_ = s0_.next_) {
                                if ((s0_.interop_.accepts(argumentNodes0Value))) {
                                    node__ = (s0_);
                                    break;
                                }
                                count0_++;
                            }
                            // No entry accepted the receiver; count0_ now equals the chain length.
                            if (s0_ == null) {
                                // If the limit were 2 and two entries existed, count0_ is 2, the
                                // test fails, s0_ stays null and control falls through to the
                                // uncached path.
                                if (count0_ < (getInteropCacheLimit())) {
                                    // The new entry points at the old head, so it becomes the
                                    // first link; insert adopts it as a child of this node.
                                    s0_ = this.insert(new ReadBufferInt0Data(s0_original));
                                    InteropLibrary interop__ = (s0_.insert((INTEROP_LIBRARY_.create(argumentNodes0Value))));
                                    Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");

                                    s0_.interop_ = interop__;
                                    node__ = (s0_);
                                    // Publishes the entry only if the head is still the one
                                    // scanned; if another thread changed it, the work is dropped
                                    // and the scan repeats.
                                    if (!READ_BUFFER_INT0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                        continue;
                                    }
                                    // With cast index 1 and an empty state, these two steps give
                                    // 0b0101, that is 5.
                                    state_0 = state_0 | (longCast2 << 2) /* set-active readBufferInt(Object, Object, long, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode, Node) */;
                                    state_0 = state_0 | (0b1) /* add-active readBufferInt0(Object, Object, long, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode, Node) */;
                                    this.state_0_ = state_0;
                                }
                            } else {
                                state_0 = state_0 | (longCast2 << 2) /* set-active readBufferInt(Object, Object, long, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode, Node) */;
                                state_0 = state_0 | (0b1) /* add-active readBufferInt0(Object, Object, long, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode, Node) */;
                                this.state_0_ = state_0;
                            }
                            // Null only when the cache limit was reached, in which case the
                            // uncached path below takes over.
                            if (s0_ != null) {
                                return readBufferInt(argumentNodes0Value, argumentNodes1Value, argumentNodes2Value_, s0_.interop_, INLINED_READ_BUFFER_INT0_SYMBOL_TO_BYTE_ORDER_NODE_, INLINED_READ_BUFFER_INT0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                            break;
                        }
                    }
                    Node node__1 = null;
                    InteropLibrary interop__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        interop__ = (INTEROP_LIBRARY_.getUncached(argumentNodes0Value));
                        node__1 = (this);
                        // Dropping the chain and clearing bit 0 makes execute stop probing cached
                        // entries; from state 5 this leaves 4, and adding bit 1 gives 6.
                        this.readBufferInt0_cache = null;
                        state_0 = state_0 & 0xfffffffe /* remove-active readBufferInt0(Object, Object, long, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode, Node) */;
                        state_0 = state_0 | (longCast2 << 2) /* set-active readBufferInt(Object, Object, long, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode, Node) */;
                        state_0 = state_0 | (0b10) /* add-active readBufferInt1(Object, Object, long, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode, Node) */;

                        this.state_0_ = state_0;
                        return readBufferInt(argumentNodes0Value, argumentNodes1Value, argumentNodes2Value_, interop__, INLINED_READ_BUFFER_INT1_SYMBOL_TO_BYTE_ORDER_NODE_, INLINED_READ_BUFFER_INT1_TRANSLATE_INTEROP_EXCEPTION_, node__1);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // Reached only when the third value has no implicit conversion to long.
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_ }, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

            /**
             * One link of the cache chain, holding the library specialized for one receiver kind
             * and its own state int for the inlined helpers; DenyReplace stops the node from being
             * replaced in the tree.
             */
            @GeneratedBy(InteropNodes.ReadBufferIntNode.class)
            @DenyReplace
            private static final class ReadBufferInt0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Next older entry, or null at the end of the chain.
                 */
                @Node.Child ReadBufferInt0Data next_;
                /**
                 * Assigned once right after creation and before the entry is published by
                 * compare-and-set.
                 */
                @Node.Child InteropLibrary interop_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int readBufferInt0_state_0_;

                ReadBufferInt0Data(ReadBufferInt0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Exposes this class's lookup so the entry's private state field can be reached by
                 * the updater in the enclosing node.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }
    }

}
