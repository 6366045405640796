/*
 * Evaluates four Ruby argument nodes and passes their values to the inherited writeBufferLong
 * operation, which needs the third value to convert implicitly to long and the fourth to report
 * fitsInLong through an InteropLibrary. The factory checks a reflective create call and builds the
 * node from an argument-node array. On each execute the node reads the bits of state_0_: bit 0
 * selects a linked list of cached InteropLibrary pairs, bit 1 selects an uncached path behind a
 * Truffle boundary, and bits 2-3 record the implicit-long conversion. When no active path matches,
 * the node deoptimizes and executeAndSpecialize picks or adds a path, updating the state and the
 * cache, or throws UnsupportedSpecializationException.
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
     * One library factory serves both paths: create(...) gives a cached library bound to a
     * receiver, and getUncached() gives the shared uncached one.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(InteropNodes.WriteBufferLongNode.class)
    public static final class WriteBufferLongNodeFactory implements NodeFactory<InteropNodes.WriteBufferLongNode> {

        private WriteBufferLongNodeFactory() {}

        @Override
        public InteropNodes.WriteBufferLongNode createNode(Object... arguments) {
            // Exactly one argument is accepted, and it must be null or a RubyNode[]; a null array
            // is passed on, and the constructor then leaves all four children null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        @Override
        public Class<InteropNodes.WriteBufferLongNode> getNodeClass() {
            return InteropNodes.WriteBufferLongNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The four children are executed in this order and their values become
            // writeBufferLong's first four parameters.
            return List.of(RubyNode.class,RubyNode.class,RubyNode.class,RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * The factory holds no state, so this one instance is handed out by getInstance.
         */
        private static final WriteBufferLongNodeFactory WRITE_BUFFER_LONG_NODE_FACTORY_INSTANCE = new WriteBufferLongNodeFactory();

        @NeverDefault
        public static InteropNodes.WriteBufferLongNode create(RubyNode[] argumentNodes) {
            return new WriteBufferLongNodeGen(argumentNodes);
        }

        public static NodeFactory<InteropNodes.WriteBufferLongNode> getInstance() {
            return WRITE_BUFFER_LONG_NODE_FACTORY_INSTANCE;
        }

        @GeneratedBy(InteropNodes.WriteBufferLongNode.class)
        public static final class WriteBufferLongNodeGen extends InteropNodes.WriteBufferLongNode {

            /**
             * Refers to the int field inside each cache entry; the helpers for the cached path
             * keep their state in bit ranges of that field, so each entry has its own helper
             * state.
             */
            private static final InlineSupport.StateField WRITE_BUFFER_LONG0_WRITE_BUFFER_LONG_NODE_WRITE_BUFFER_LONG0_STATE_0_UPDATER = InlineSupport.StateField.create(WriteBufferLongNodeGen.WriteBufferLong0Data.lookup_(), "writeBufferLong0_state_0_");
            private static final InlineSupport.StateField STATE_0_WriteBufferLongNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<WriteBufferLong0Data> WRITE_BUFFER_LONG0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "writeBufferLong0_cache", WriteBufferLong0Data.class);
            /**
             * These helpers are static singletons with no state of their own. Their bits live in
             * the entry passed as the last argument to writeBufferLong, using bits 0-3 for the
             * byte-order helper and bits 4-11 for the exception helper.
             */
            private static final SymbolToByteOrderNode INLINED_WRITE_BUFFER_LONG0_SYMBOL_TO_BYTE_ORDER_NODE_ = SymbolToByteOrderNodeGen.inline(InlineSupport.InlineTarget.create(SymbolToByteOrderNode.class, WRITE_BUFFER_LONG0_WRITE_BUFFER_LONG_NODE_WRITE_BUFFER_LONG0_STATE_0_UPDATER.subUpdater(0, 4)));
            private static final TranslateInteropExceptionNode INLINED_WRITE_BUFFER_LONG0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, WRITE_BUFFER_LONG0_WRITE_BUFFER_LONG_NODE_WRITE_BUFFER_LONG0_STATE_0_UPDATER.subUpdater(4, 8)));
            /**
             * The uncached path keeps its helper state in this node's state_0_, at bits 4-7 and
             * 8-15, above the four dispatch bits 0-3.
             */
            private static final SymbolToByteOrderNode INLINED_WRITE_BUFFER_LONG1_SYMBOL_TO_BYTE_ORDER_NODE_ = SymbolToByteOrderNodeGen.inline(InlineSupport.InlineTarget.create(SymbolToByteOrderNode.class, STATE_0_WriteBufferLongNode_UPDATER.subUpdater(4, 4)));
            private static final TranslateInteropExceptionNode INLINED_WRITE_BUFFER_LONG1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_WriteBufferLongNode_UPDATER.subUpdater(8, 8)));

            /**
             * Bit layout: bit 0 means the cached path is active, bit 1 means the uncached path is
             * active, and bits 2-3 hold the implicit-long cast codes; higher bits belong to the
             * inlined helpers.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;
            @Node.Child private RubyNode argumentNodes3_;
            /**
             * Head of the cache list; a new entry is linked in front of the old head, so the
             * newest entry is checked first.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private WriteBufferLongNodeGen.WriteBufferLong0Data writeBufferLong0_cache;

            /**
             * Takes the first four array elements; a shorter array leaves the rest of the children
             * null.
             */
            private WriteBufferLongNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && (0) < (argumentNodes.length)) ? (argumentNodes[0]) : null);
                this.argumentNodes1_ = ((argumentNodes != null && (1) < (argumentNodes.length)) ? (argumentNodes[1]) : null);
                this.argumentNodes2_ = ((argumentNodes != null && (2) < (argumentNodes.length)) ? (argumentNodes[2]) : null);
                this.argumentNodes3_ = ((argumentNodes != null && (3) < (argumentNodes.length)) ? (argumentNodes[3]) : null);
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // State is read once, so every check below uses the same snapshot; being
                // compilation-final, it folds to a constant in compiled code.
                int state_0 = state_0_;
                // All four children are evaluated before any dispatch, so their side effects
                // happen once, even when the call falls through to specialization with these same
                // values.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                Object argumentNodes3Value_ = this.argumentNodes3_.execute(frameValue);
                // Example: state 0b0101 means the cached path is active with cast code 1, and the
                // third value must convert under code 1 for either path to run here.
                if ((((state_0 & 0b11)) != 0 /* is-active writeBufferLong(Object, Object, long, Object, InteropLibrary, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode, Node) */) && RubyTypesGen.isImplicitLong(((state_0 & 0b1100) >>> 2), (argumentNodes2Value_))) {
                    long argumentNodes2Value__ = RubyTypesGen.asImplicitLong(((state_0 & 0b1100) >>> 2), (argumentNodes2Value_));
                    if ((state_0 & 0b1) != 0 /* is-active writeBufferLong(Object, Object, long, Object, InteropLibrary, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode, Node) */) {
                        WriteBufferLong0Data s0_ = this.writeBufferLong0_cache;
                        // Walks the list, which @ExplodeLoop unrolls when compiled. The first
                        // entry whose libraries accept the receiver and the value, and whose value
                        // library reports fitsInLong, handles the call.
                        while (s0_ != null) {
                            if (s0_.interop_.accepts(argumentNodes0Value_) && s0_.interopValue_.accepts(argumentNodes3Value_) && s0_.interopValue_.fitsInLong(argumentNodes3Value_)) {
                                return writeBufferLong(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value__, argumentNodes3Value_, s0_.interop_, s0_.interopValue_, INLINED_WRITE_BUFFER_LONG0_SYMBOL_TO_BYTE_ORDER_NODE_, INLINED_WRITE_BUFFER_LONG0_TRANSLATE_INTEROP_EXCEPTION_, s0_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active writeBufferLong(Object, Object, long, Object, InteropLibrary, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode, Node) */) {
                        // Makes this node the encapsulating node while uncached library calls run,
                        // so they report this location; the finally block restores the previous
                        // node even if a call throws.
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            // The guard is checked here, and only the write itself runs behind the
                            // boundary.
                            if (InteropNodesFactory.INTEROP_LIBRARY_.getUncached().fitsInLong(argumentNodes3Value_)) {
                                return writeBufferLong1Boundary(state_0, argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value__, argumentNodes3Value_);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // No active path matched, so compiled code is discarded before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_);
            }

            /**
             * Keeps the uncached library calls out of compiled code; this node serves as the node
             * argument, so the helpers read their state from state_0_.
             */
            @CompilerDirectives.TruffleBoundary
            private Object writeBufferLong1Boundary(int state_0, Object argumentNodes0Value_, Object argumentNodes1Value_, long argumentNodes2Value__, Object argumentNodes3Value_) {
                InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached();
                InteropLibrary interopValue__ = INTEROP_LIBRARY_.getUncached();
                return writeBufferLong(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value__, argumentNodes3Value_, interop__, interopValue__, INLINED_WRITE_BUFFER_LONG1_SYMBOL_TO_BYTE_ORDER_NODE_, INLINED_WRITE_BUFFER_LONG1_TRANSLATE_INTEROP_EXCEPTION_, this);
            }

            /**
             * Runs in the interpreter; it chooses a path, records it in state_0_, and returns that
             * path's result.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value, Object argumentNodes3Value) {
                int state_0 = state_0_;
                int longCast2;
                // A nonzero code means the third value can convert to long; zero skips straight to
                // the exception at the end.
                if ((longCast2 = RubyTypesGen.specializeImplicitLong(argumentNodes2Value)) != 0) {
                    long argumentNodes2Value_ = RubyTypesGen.asImplicitLong(longCast2, argumentNodes2Value);
                    // The cached path is tried only until the uncached path is enabled; after that
                    // no cache entries are added again.
                    if ((state_0 & 0b10) == 0 /* is-not-active writeBufferLong(Object, Object, long, Object, InteropLibrary, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode, Node) */) {
                        // Loops only when the compare-and-set below fails because another thread
                        // replaced the list head.
                        while (true) {
                            Node node__ = null;
                            int count0_ = 0;
                            // The volatile read gets the current head, and s0_original keeps it as
                            // the value the compare-and-set expects.
                            WriteBufferLong0Data s0_ = WRITE_BUFFER_LONG0_CACHE_UPDATER.getVolatile(this);
                            WriteBufferLong0Data s0_original = s0_;
                            while (s0_ != null) {
                                if (s0_.interop_.accepts(argumentNodes0Value) && s0_.interopValue_.accepts(argumentNodes3Value) && s0_.interopValue_.fitsInLong(argumentNodes3Value)) {
                                    node__ = s0_;
                                    break;
                                }
                                count0_++;
                                s0_ = s0_.next_;
                            }
                            // No entry matched, and count0_ now equals the list length.
                            if (s0_ == null) {
                                InteropLibrary interopValue__ = this.insert(InteropNodesFactory.INTEROP_LIBRARY_.create(argumentNodes3Value));
                                // Example: with a cache limit of 3 and three entries, nothing is
                                // added and s0_ stays null, so control moves on to the uncached
                                // path; the same happens when the value does not fit in long.
                                if (interopValue__.fitsInLong(argumentNodes3Value) && ((count0_) < (getInteropCacheLimit()))) {
                                    s0_ = this.insert(new WriteBufferLong0Data(s0_original));
                                    InteropLibrary interop__ = s0_.insert(InteropNodesFactory.INTEROP_LIBRARY_.create(argumentNodes0Value));
                                    Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.interop_ = interop__;
                                    // insert adopts the value library as a child of the new entry.
                                    Objects.requireNonNull(s0_.insert(interopValue__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.interopValue_ = interopValue__;
                                    node__ = s0_;
                                    // If another thread changed the head in the meantime, the loop
                                    // restarts and rescans with the new list.
                                    if (!WRITE_BUFFER_LONG0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                        continue;
                                    }
                                    // OR keeps the cast bits from earlier calls, so a value
                                    // converted with code 1 and a later one with code 2 leave both
                                    // bits set in 0b1100.
                                    this.state_0_ = state_0 = state_0 | (longCast2 << 2) | 0b1 /* add-active writeBufferLong(Object, Object, long, Object, InteropLibrary, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode, Node) */;
                                }
                            } else {
                                // Reusing an existing entry still records this call's cast code
                                // and sets the cached bit.
                                this.state_0_ = state_0 = state_0 | (longCast2 << 2) | 0b1 /* add-active writeBufferLong(Object, Object, long, Object, InteropLibrary, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode, Node) */;
                            }
                            // s0_ is null only if no entry matched and none was added; break then
                            // leads to the uncached path.
                            if (s0_ != null) {
                                return writeBufferLong(argumentNodes0Value, argumentNodes1Value, argumentNodes2Value_, argumentNodes3Value, s0_.interop_, s0_.interopValue_, INLINED_WRITE_BUFFER_LONG0_SYMBOL_TO_BYTE_ORDER_NODE_, INLINED_WRITE_BUFFER_LONG0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                            break;
                        }
                    }
                    {
                        Node node__1 = null;
                        InteropLibrary interopValue__ = null;
                        InteropLibrary interop__ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            // The uncached path needs only fitsInLong from the uncached library;
                            // there is no limit on the number of receivers.
                            interopValue__ = INTEROP_LIBRARY_.getUncached();
                            if (interopValue__.fitsInLong(argumentNodes3Value)) {
                                interop__ = INTEROP_LIBRARY_.getUncached();
                                node__1 = this;
                                // Drops the cache list and clears bit 0 with 0xfffffffe, so
                                // execute uses only the uncached path from now on.
                                this.writeBufferLong0_cache = null;
                                this.state_0_ = state_0 = state_0 & 0xfffffffe /* remove-inactive writeBufferLong(Object, Object, long, Object, InteropLibrary, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode, Node) */ | (longCast2 << 2) | 0b10 /* add-active writeBufferLong(Object, Object, long, Object, InteropLibrary, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode, Node) */;
                                return writeBufferLong(argumentNodes0Value, argumentNodes1Value, argumentNodes2Value_, argumentNodes3Value, interop__, interopValue__, INLINED_WRITE_BUFFER_LONG1_SYMBOL_TO_BYTE_ORDER_NODE_, INLINED_WRITE_BUFFER_LONG1_TRANSLATE_INTEROP_EXCEPTION_, node__1);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // Reached when the third value has no long conversion or the uncached library says
                // the value does not fit in long; the children and all four values are recorded.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_}, (argumentNodes0Value), (argumentNodes1Value), (argumentNodes2Value), (argumentNodes3Value));
            }

            @GeneratedBy(InteropNodes.WriteBufferLongNode.class)
            @DenyReplace
            private static final class WriteBufferLong0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Holds the bits of the two inlined helpers for this entry only, as split out by
                 * the state updater.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int writeBufferLong0_state_0_;
                @Node.Child WriteBufferLong0Data next_;
                @Node.Child InteropLibrary interop_;
                @Node.Child InteropLibrary interopValue_;

                WriteBufferLong0Data(WriteBufferLong0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives StateField.create access to this class's private state field.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }

    }
}
