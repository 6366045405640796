/*
 * Implements a four-operand node that writes an int into an interop buffer, picking between a
 * per-receiver cache of interop libraries and a single uncached fallback. The factory builds the
 * node from an array of child nodes. Each execute evaluates all four children, then tries the
 * specializations recorded in state_0_. A miss or unseen input type drops to executeAndSpecialize,
 * which updates the cache list or switches to the uncached path before calling writeBufferInt.
 * Bits of state_0_, and of each cache entry's own state field, also hold the state of the inlined
 * byte-order and exception-translation helper nodes.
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
     * Stateless factory reached through getInstance; the execution signature lists four RubyNode
     * children, which the node evaluates in that order.
     */
    @GeneratedBy(InteropNodes.WriteBufferIntNode.class)
    public static final class WriteBufferIntNodeFactory implements NodeFactory<InteropNodes.WriteBufferIntNode> {

        private WriteBufferIntNodeFactory() {
        }

        @Override
        public Class<InteropNodes.WriteBufferIntNode> getNodeClass() {
            return InteropNodes.WriteBufferIntNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Accepts exactly one argument, a RubyNode array or null, and any other shape throws
         * IllegalArgumentException.
         */
        @Override
        public InteropNodes.WriteBufferIntNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.WriteBufferIntNode> getInstance() {
            return WRITE_BUFFER_INT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.WriteBufferIntNode create(RubyNode[] argumentNodes) {
            return new WriteBufferIntNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.WriteBufferIntNode.class)
        public static final class WriteBufferIntNodeGen extends InteropNodes.WriteBufferIntNode {

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;
            @Node.Child private RubyNode argumentNodes3_;

            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField private int state_0_;

            /**
             * Head of a singly linked list of cache entries, newest first, each pairing a library
             * for the receiver with one for the written value.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private WriteBufferInt0Data writeBufferInt0_cache;

            /**
             * A null array, or an array shorter than four, leaves the missing children null
             * instead of failing here.
             */
            private WriteBufferIntNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
                this.argumentNodes3_ = argumentNodes != null && 3 < argumentNodes.length ? argumentNodes[3] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // Read once so every check in this call sees the same state, even if another
                // thread specializes concurrently.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = argumentNodes2_.execute(frameValue);
                Object argumentNodes3Value_ = argumentNodes3_.execute(frameValue);
                // Enters the fast paths only if some specialization is active and the third
                // operand matches a conversion already recorded in bits 2-3; a new operand type
                // always falls through to respecialization.
                if ((state_0 & 0b11) != 0 && RubyTypesGen.isImplicitLong(((state_0 & 0b1100) >>> 2) /* extract-implicit-state-0 argumentNodes2 */, argumentNodes2Value_)) {
                    long argumentNodes2Value__ = RubyTypesGen.asImplicitLong(((state_0 & 0b1100) >>> 2) /* extract-implicit-state-0 argumentNodes2 */, argumentNodes2Value_);
                    if ((state_0 & 0b1) != 0) {
                        // Uses the first entry whose libraries accept both the receiver and the
                        // value and whose value fits in an int; entries are not reordered on a
                        // hit.
                        WriteBufferInt0Data s0_ = writeBufferInt0_cache;
                        while (s0_ != null) {
                            if ((s0_.interop_.accepts(argumentNodes0Value_)) && (s0_.interopValue_.accepts(argumentNodes3Value_)) && (s0_.interopValue_.fitsInInt(argumentNodes3Value_))) {
                                // The entry itself is passed as the node, because the inlined
                                // helpers of the cached path keep their state in the entry's own
                                // state field.
                                Node node__ = (s0_);
                                return writeBufferInt(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value__, argumentNodes3Value_, s0_.interop_, s0_.interopValue_, INLINED_WRITE_BUFFER_INT0_SYMBOL_TO_BYTE_ORDER_NODE_, INLINED_WRITE_BUFFER_INT0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        // Uncached libraries have no parent in the tree, so this node is made the
                        // current encapsulating node for location reporting; the finally block
                        // restores the previous one even when the call throws.
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            InteropLibrary interopValue__ = INTEROP_LIBRARY_.getUncached();
                            if (interopValue__.fitsInInt(argumentNodes3Value_)) {
                                return writeBufferInt1Boundary(state_0, argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value__, argumentNodes3Value_);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // Since state is about to change, compiled code built on the old state is
                // discarded and the rest runs in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_);
            }

            /**
             * Keeps the uncached library calls out of compiled code; both libraries come from the
             * shared uncached instance.
             */
            @CompilerDirectives.TruffleBoundary
            private Object writeBufferInt1Boundary(int state_0, Object argumentNodes0Value_, Object argumentNodes1Value_, long argumentNodes2Value__, Object argumentNodes3Value_) {
                InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached();
                InteropLibrary interopValue__ = INTEROP_LIBRARY_.getUncached();
                // Here this node is the state owner, matching the helpers bound to bits of
                // state_0_.
                Node node__ = (this);
                return writeBufferInt(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value__, argumentNodes3Value_, interop__, interopValue__, INLINED_WRITE_BUFFER_INT1_SYMBOL_TO_BYTE_ORDER_NODE_, INLINED_WRITE_BUFFER_INT1_TRANSLATE_INTEROP_EXCEPTION_, node__);
            }

            /**
             * Runs only in the interpreter; picks or builds a specialization for these exact
             * values, records it in state_0_, and performs the write.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value, Object argumentNodes3Value) {
                int state_0 = state_0_;
                int argumentNodes2__typeCast_ = 0;
                // A zero result means the third operand has no implicit conversion to long, which
                // ends at the UnsupportedSpecializationException below.
                if ((argumentNodes2__typeCast_ = RubyTypesGen.specializeImplicitLong(argumentNodes2Value)) != 0) /* long */ {
                    long argumentNodes2Value_ = RubyTypesGen.asImplicitLong(argumentNodes2__typeCast_, argumentNodes2Value);
                    Node node__ = null;
                    // Once the uncached path is active the cache is never rebuilt, so this search
                    // is skipped.
                    if ((state_0 & 0b10) == 0) {
                        // Loops only to retry when the compare-and-set below loses a race with
                        // another thread changing the list head.
                        while (true) {
                            int count0_ = 0;
                            WriteBufferInt0Data s0_ = WRITE_BUFFER_INT0_CACHE_UPDATER.getVolatile(this);
                            WriteBufferInt0Data s0_original = s0_;
                            for (; s0_ != null; s0_ = s0_.next_) {
                                if ((s0_.interop_.accepts(argumentNodes0Value)) && (s0_.interopValue_.accepts(argumentNodes3Value)) && (s0_.interopValue_.fitsInInt(argumentNodes3Value))) {
                                    node__ = (s0_);
                                    break;
                                }
                                // Counts entries that did not match; it reaches the list length
                                // only when the search finds nothing.
                                count0_++;
                            }
                            if (s0_ == null) {
                                InteropLibrary interopValue__ = this.insert(INTEROP_LIBRARY_.create(argumentNodes3Value));
                                // A new entry is added only while the list is below
                                // getInteropCacheLimit(); with a limit of 3 and three non-matching
                                // entries, count0_ is 3, the test fails and control falls to the
                                // uncached path.
                                if (interopValue__.fitsInInt(argumentNodes3Value) && (count0_ < (getInteropCacheLimit()))) {
                                    // The new entry points at the head read earlier, so it is
                                    // prepended rather than appended.
                                    s0_ = this.insert(new WriteBufferInt0Data(s0_original));
                                    InteropLibrary interop__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                                    // A null library here would leave the entry unusable by the
                                    // fast path, so it fails at once.
                                    Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.interop_ = interop__;
                                    Objects.requireNonNull(s0_.insert(interopValue__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.interopValue_ = interopValue__;
                                    node__ = (s0_);
                                    // Publishes the entry only if the head is unchanged since it
                                    // was read; otherwise the whole search restarts against the
                                    // new list.
                                    if (!(WRITE_BUFFER_INT0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_))) {
                                        continue;
                                    }
                                    // The conversion code is ORed into bits 2-3, so conversions
                                    // accumulate; a code of 1 sets 0b0100 while keeping any
                                    // earlier bits.
                                    this.state_0_ = state_0 = state_0 | (argumentNodes2__typeCast_ << 2) /* set-implicit-state-0 argumentNodes2 */;
                                    this.state_0_ = state_0 = state_0 | 0b1;
                                }
                            } else {
                                // An existing entry matched, so only the state bits are refreshed,
                                // which lets execute find it next time.
                                this.state_0_ = state_0 = state_0 | (argumentNodes2__typeCast_ << 2) /* set-implicit-state-0 argumentNodes2 */;
                                this.state_0_ = state_0 = state_0 | 0b1;
                            }
                            if (s0_ != null) {
                                return writeBufferInt(argumentNodes0Value, argumentNodes1Value, argumentNodes2Value_, argumentNodes3Value, s0_.interop_, s0_.interopValue_, INLINED_WRITE_BUFFER_INT0_SYMBOL_TO_BYTE_ORDER_NODE_, INLINED_WRITE_BUFFER_INT0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                            break;
                        }
                    }
                    // Reached when the cache limit is hit, the value does not fit in an int for a
                    // new library, or the uncached path is already active.
                    Node node__1 = null;
                    InteropLibrary interopValue__ = null;
                    InteropLibrary interop__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        interopValue__ = INTEROP_LIBRARY_.getUncached();
                        if (interopValue__.fitsInInt(argumentNodes3Value)) {
                            interop__ = INTEROP_LIBRARY_.getUncached();
                            node__1 = (this);
                            // The uncached path replaces the cache: the list is dropped and bit 0
                            // cleared so execute stops walking it, then bit 1 is set.
                            this.writeBufferInt0_cache = null;
                            this.state_0_ = state_0 = state_0 & 0xfffffffe;
                            this.state_0_ = state_0 = state_0 | (argumentNodes2__typeCast_ << 2) /* set-implicit-state-0 argumentNodes2 */;
                            this.state_0_ = state_0 = state_0 | 0b10;
                            return writeBufferInt(argumentNodes0Value, argumentNodes1Value, argumentNodes2Value_, argumentNodes3Value, interop__, interopValue__, INLINED_WRITE_BUFFER_INT1_SYMBOL_TO_BYTE_ORDER_NODE_, INLINED_WRITE_BUFFER_INT1_TRANSLATE_INTEROP_EXCEPTION_, node__1);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // Reports all four children and their values when the third operand cannot become
                // a long or the value does not fit in an int.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value);
            }

            /**
             * Gives the inlined helpers of each cache entry access to the entry's private state
             * field, reached through the entry's own lookup.
             */
            private static final InlineSupport.StateField WRITE_BUFFER_INT0_WRITE_BUFFER_INT_NODE_WRITE_BUFFER_INT0_STATE_0_UPDATER = InlineSupport.StateField.create(WriteBufferInt0Data.lookup_(), "writeBufferInt0_state_0_");
            private static final InlineSupport.StateField STATE_0_WriteBufferIntNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<WriteBufferInt0Data> WRITE_BUFFER_INT0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "writeBufferInt0_cache", WriteBufferInt0Data.class);
            /**
             * Cached path helpers share the entry's state field: byte-order conversion takes bits
             * 0-3 and exception translation bits 4-11.
             */
            private static final SymbolToByteOrderNode INLINED_WRITE_BUFFER_INT0_SYMBOL_TO_BYTE_ORDER_NODE_ = SymbolToByteOrderNodeGen.inline(InlineSupport.InlineTarget.create(SymbolToByteOrderNode.class, WRITE_BUFFER_INT0_WRITE_BUFFER_INT_NODE_WRITE_BUFFER_INT0_STATE_0_UPDATER.subUpdater(0, 4)));
            private static final TranslateInteropExceptionNode INLINED_WRITE_BUFFER_INT0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, WRITE_BUFFER_INT0_WRITE_BUFFER_INT_NODE_WRITE_BUFFER_INT0_STATE_0_UPDATER.subUpdater(4, 8)));
            /**
             * Uncached path helpers live in this node's state_0_ at bits 4-7 and 8-15, above the
             * specialization and conversion bits.
             */
            private static final SymbolToByteOrderNode INLINED_WRITE_BUFFER_INT1_SYMBOL_TO_BYTE_ORDER_NODE_ = SymbolToByteOrderNodeGen.inline(InlineSupport.InlineTarget.create(SymbolToByteOrderNode.class, STATE_0_WriteBufferIntNode_UPDATER.subUpdater(4, 4)));
            private static final TranslateInteropExceptionNode INLINED_WRITE_BUFFER_INT1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_WriteBufferIntNode_UPDATER.subUpdater(8, 8)));

            @GeneratedBy(InteropNodes.WriteBufferIntNode.class)
            @DenyReplace
            private static final class WriteBufferInt0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child WriteBufferInt0Data next_;
                /**
                 * Holds the state of the two inlined helpers used when this entry serves a call.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int writeBufferInt0_state_0_;
                @Node.Child InteropLibrary interop_;
                @Node.Child InteropLibrary interopValue_;

                WriteBufferInt0Data(WriteBufferInt0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Returns a lookup made inside this class so the outer StateField can reach its
                 * private field.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }

        /**
         * Single shared instance returned by getInstance.
         */
        private static final WriteBufferIntNodeFactory WRITE_BUFFER_INT_NODE_FACTORY_INSTANCE = new WriteBufferIntNodeFactory();

    }

    /**
     * Resolved once and shared: cached entries create specialized libraries from it, and the
     * uncached path calls its getUncached.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);
}
