/*
 * Builds and runs a self-specializing node that evaluates four child expressions and passes their
 * values to InteropNodes.WriteBufferFloatNode.writeBufferFloat, with argument 2 converted to a
 * long and argument 3 required to fit in a double. The factory exposes one shared instance that
 * creates WriteBufferFloatNodeGen from a RubyNode array. On each call, execute tries the paths
 * already enabled in state_0_. On a miss, executeAndSpecialize either prepends a cached entry
 * holding two InteropLibrary instances matched to the receiver and the value, or, once the cache
 * limit is reached, drops the cache and switches permanently to uncached libraries called behind a
 * boundary.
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
 * Holder for the node factory; it also owns the shared InteropLibrary factory that the nested node
 * uses.
 */
@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {

    /**
     * Stateless factory, so a single shared instance serves every caller.
     */
    @GeneratedBy(InteropNodes.WriteBufferFloatNode.class)
    public static final class WriteBufferFloatNodeFactory implements NodeFactory<InteropNodes.WriteBufferFloatNode> {

        private static final WriteBufferFloatNodeFactory WRITE_BUFFER_FLOAT_NODE_FACTORY_INSTANCE = new WriteBufferFloatNodeFactory();

        private WriteBufferFloatNodeFactory() {}

        @Override
        public Class<InteropNodes.WriteBufferFloatNode> getNodeClass() {
            return InteropNodes.WriteBufferFloatNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node evaluates four RubyNode children, in the order 0 to 3.
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Only one creation shape is offered: a single RubyNode array.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.WriteBufferFloatNode createNode(Object... arguments) {
            // A null array is accepted here and reaches the constructor, which then leaves all
            // four children null; any other shape or argument count is rejected.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InteropNodes.WriteBufferFloatNode> getInstance() {
            return WRITE_BUFFER_FLOAT_NODE_FACTORY_INSTANCE;
        }

        /**
         * Marked never-default because it always returns a freshly allocated node, never null.
         */
        @NeverDefault
        public static InteropNodes.WriteBufferFloatNode create(RubyNode[] argumentNodes) {
            return new WriteBufferFloatNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.WriteBufferFloatNode.class)
        public static final class WriteBufferFloatNodeGen extends InteropNodes.WriteBufferFloatNode {

            /**
             * Inlined-node state for the cached path lives in each cache entry's own int, reached
             * through that entry's private lookup; the node's state_0_ is only used by the
             * uncached path.
             */
            private static final InlineSupport.StateField WRITE_BUFFER_FLOAT0_WRITE_BUFFER_FLOAT_NODE_WRITE_BUFFER_FLOAT0_STATE_0_UPDATER = InlineSupport.StateField.create(WriteBufferFloat0Data.lookup_(), "writeBufferFloat0_state_0_");
            private static final InlineSupport.StateField STATE_0_WriteBufferFloatNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<WriteBufferFloat0Data> WRITE_BUFFER_FLOAT0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "writeBufferFloat0_cache", WriteBufferFloat0Data.class);
            /**
             * The cached path's byte-order node uses entry bits 0-3 and its exception translator
             * uses bits 4-11, so the two never overlap.
             */
            private static final SymbolToByteOrderNode INLINED_WRITE_BUFFER_FLOAT0_SYMBOL_TO_BYTE_ORDER_NODE_ = SymbolToByteOrderNodeGen.inline(InlineSupport.InlineTarget.create(SymbolToByteOrderNode.class, WRITE_BUFFER_FLOAT0_WRITE_BUFFER_FLOAT_NODE_WRITE_BUFFER_FLOAT0_STATE_0_UPDATER.subUpdater(0, 4)));
            private static final TranslateInteropExceptionNode INLINED_WRITE_BUFFER_FLOAT0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, WRITE_BUFFER_FLOAT0_WRITE_BUFFER_FLOAT_NODE_WRITE_BUFFER_FLOAT0_STATE_0_UPDATER.subUpdater(4, 8)));
            /**
             * The uncached path's inlined nodes use state_0_ bits 4-7 and 8-15, above the node's
             * own flag bits 0-3.
             */
            private static final SymbolToByteOrderNode INLINED_WRITE_BUFFER_FLOAT1_SYMBOL_TO_BYTE_ORDER_NODE_ = SymbolToByteOrderNodeGen.inline(InlineSupport.InlineTarget.create(SymbolToByteOrderNode.class, STATE_0_WriteBufferFloatNode_UPDATER.subUpdater(4, 4)));
            private static final TranslateInteropExceptionNode INLINED_WRITE_BUFFER_FLOAT1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_WriteBufferFloatNode_UPDATER.subUpdater(8, 8)));
            /**
             * Children are filled from the array by index; an array shorter than four leaves the
             * remaining children null.
             */
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;
            @Node.Child private RubyNode argumentNodes3_;

            /**
             * Bit 0 means the cached path is active, bit 1 means the uncached path is active, and
             * bits 2-3 hold the implicit-long cast code for argument 2. The compiler folds this
             * value as a constant, so any change must first invalidate compiled code.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of a linked list of cache entries. New entries are prepended, so the newest
             * entry is checked first.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private WriteBufferFloat0Data writeBufferFloat0_cache;

            private WriteBufferFloatNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null);
                this.argumentNodes2_ = ((argumentNodes != null && 2 < argumentNodes.length) ? argumentNodes[2] : null);
                this.argumentNodes3_ = ((argumentNodes != null && 3 < argumentNodes.length) ? argumentNodes[3] : null);
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // State is read once, so every check in this call sees the same snapshot.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                Object argumentNodes3Value_ = this.argumentNodes3_.execute(frameValue);
                // Children are evaluated before dispatch, so executeAndSpecialize receives values
                // that are already computed and never re-executes a child. The fast path runs only
                // if some path is active and argument 2 matches a cast recorded in bits 2-3.
                if ((state_0 & 0b11) != 0 /* is-active writeBufferFloat(Object, Object, long, Object, InteropLibrary, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode, Node) */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100) >>> 2, argumentNodes2Value_)) {
                    // The two-bit cast code chooses how argument 2 is turned into a long.
                    long argumentNodes2Value__ = (long) RubyTypesGen.asImplicitLong((state_0 & 0b1100) >>> 2, argumentNodes2Value_);
                    if ((state_0 & 0b1) != 0 /* is-active */) {
                        // The loop is unrolled by the compiler; its length is bounded because
                        // entries are added only while fewer than getInteropCacheLimit() exist.
                        for (WriteBufferFloat0Data s0_ = this.writeBufferFloat0_cache; s0_ != null; s0_ = s0_.next_) {
                            // An entry matches only if both of its libraries accept these exact
                            // values and the value still fits in a double; otherwise the next
                            // entry is tried.
                            if (s0_.interop_.accepts(argumentNodes0Value_) && s0_.interopValue_.accepts(argumentNodes3Value_) && s0_.interopValue_.fitsInDouble(argumentNodes3Value_)) {
                                // The entry itself is passed as the node, so the inlined helpers
                                // keep their state in that entry's own field.
                                Node node__ = (s0_);
                                return InteropNodes.WriteBufferFloatNode.writeBufferFloat(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value__, argumentNodes3Value_, s0_.interop_, s0_.interopValue_, INLINED_WRITE_BUFFER_FLOAT0_SYMBOL_TO_BYTE_ORDER_NODE_, INLINED_WRITE_BUFFER_FLOAT0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                        }
                    }
                    // Reached when no cached entry matched or the cache was dropped.
                    if ((state_0 & 0b10) != 0 /* is-active uncached */) {
                        // Makes this node the current encapsulating node while uncached libraries
                        // run, and restores the previous one in the finally block, even if the
                        // call throws.
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            InteropLibrary interopValue__ = INTEROP_LIBRARY_.getUncached();
                            if (interopValue__.fitsInDouble(argumentNodes3Value_)) {
                                // The write itself runs behind a boundary so the uncached library
                                // calls stay out of compiled code.
                                return writeBufferFloat1Boundary(state_0, argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value__, argumentNodes3Value_);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // Every fast-path guard failed, so compiled code is invalidated before state_0_ is
                // changed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_);
            }

            /**
             * Fetches uncached libraries for the receiver and the value, and uses this node as the
             * holder for the inlined helpers' state.
             */
            @CompilerDirectives.TruffleBoundary
            private Object writeBufferFloat1Boundary(int state_0, Object argumentNodes0Value_, Object argumentNodes1Value_, long argumentNodes2Value__, Object argumentNodes3Value_) {
                InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached();
                InteropLibrary interopValue__1_ = INTEROP_LIBRARY_.getUncached();
                Node node__1_ = (this);
                return InteropNodes.WriteBufferFloatNode.writeBufferFloat(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value__, argumentNodes3Value_, interop__, interopValue__1_, INLINED_WRITE_BUFFER_FLOAT1_SYMBOL_TO_BYTE_ORDER_NODE_, INLINED_WRITE_BUFFER_FLOAT1_TRANSLATE_INTEROP_EXCEPTION_, node__1_);
            }

            /**
             * Chooses a path for these values, records it in state_0_, and performs the write. It
             * throws if argument 2 has no implicit-long cast, or if no path accepts argument 3.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value, Object argumentNodes3Value) {
                int state_0 = state_0_;
                int longCast2;
                // A cast code of 0 means argument 2 cannot become a long, which leads straight to
                // the exception at the end.
                if ((longCast2 = RubyTypesGen.specializeImplicitLong(argumentNodes2Value)) != 0) {
                    long argumentNodes2Value_ = (long) RubyTypesGen.asImplicitLong(longCast2, argumentNodes2Value);
                    Node node__ = null;
                    // Once the uncached path is active, no new cache entries are ever built.
                    if ((state_0 & 0b10) == 0 /* is-not-active uncached */) {
                        // Retry loop for the compare-and-set that publishes a new list head.
                        while (true) {
                            int count0_ = 0;
                            // The volatile read gives the current list head, which the
                            // compare-and-set later expects to be unchanged.
                            WriteBufferFloat0Data s0_ = WRITE_BUFFER_FLOAT0_CACHE_UPDATER.getVolatile(this);
                            WriteBufferFloat0Data s0_original_ = s0_;
                            // Counts the entries scanned, so a miss leaves count0_ equal to the
                            // list length.
                            while (s0_ != null) {
                                if (s0_.interop_.accepts(argumentNodes0Value) && s0_.interopValue_.accepts(argumentNodes3Value) && s0_.interopValue_.fitsInDouble(argumentNodes3Value)) {
                                    node__ = (s0_);
                                    break;
                                }
                                count0_++;
                                s0_ = s0_.next_;
                            }
                            // No entry matched, so a new one may be created.
                            if (s0_ == null) {
                                InteropLibrary interopValue__ = this.insert(INTEROP_LIBRARY_.create(argumentNodes3Value));
                                // The limit check works like this: with a limit of 2 and two
                                // entries already present, count0_ is 2, so 2 < 2 fails and no
                                // third entry is added. s0_ stays null, and the code falls through
                                // to the uncached path.
                                if (interopValue__.fitsInDouble(argumentNodes3Value) && count0_ < (getInteropCacheLimit())) {
                                    // The new entry's next link points at the old head, which
                                    // prepends it.
                                    s0_ = this.insert(new WriteBufferFloat0Data(s0_original_));
                                    // The receiver library is created for argument 0 and adopted
                                    // by the entry, so it becomes part of the entry's subtree.
                                    InteropLibrary interop__ = (InteropLibrary) Objects.requireNonNull(s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value)), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.interop_ = interop__;
                                    s0_.interopValue_ = (InteropLibrary) Objects.requireNonNull(s0_.insert(interopValue__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    node__ = (s0_);
                                    // If another thread replaced the head in the meantime, the
                                    // whole scan restarts from the new head, so the other thread's
                                    // entry is not lost.
                                    if (!WRITE_BUFFER_FLOAT0_CACHE_UPDATER.compareAndSet(this, s0_original_, s0_)) {
                                        continue;
                                    }
                                    // Records the cast used for argument 2 and enables the cached
                                    // path, so the next execute can take the fast path.
                                    state_0 = state_0 | (longCast2 << 2);
                                    state_0 = state_0 | 0b1 /* add-active writeBufferFloat(Object, Object, long, Object, InteropLibrary, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode, Node) */;
                                    state_0_ = state_0;
                                }
                            } else {
                                // An existing entry matched, but the flags are still set here
                                // because this path may be the first to see this cast code.
                                state_0 = state_0 | (longCast2 << 2);
                                state_0 = state_0 | 0b1 /* add-active writeBufferFloat(Object, Object, long, Object, InteropLibrary, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode, Node) */;
                                state_0_ = state_0;
                            }
                            // s0_ is null only when the limit was reached or the value does not
                            // fit in a double.
                            if (s0_ != null) {
                                return InteropNodes.WriteBufferFloatNode.writeBufferFloat(argumentNodes0Value, argumentNodes1Value, argumentNodes2Value_, argumentNodes3Value, s0_.interop_, s0_.interopValue_, INLINED_WRITE_BUFFER_FLOAT0_SYMBOL_TO_BYTE_ORDER_NODE_, INLINED_WRITE_BUFFER_FLOAT0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                            break;
                        }
                    }
                    Node node__1_ = null;
                    InteropLibrary interopValue__1_ = null;
                    InteropLibrary interop__1_ = null;
                    // Same encapsulating-node handling as the fast path, restored in the finally
                    // block below.
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        interopValue__1_ = INTEROP_LIBRARY_.getUncached();
                        if (interopValue__1_.fitsInDouble(argumentNodes3Value)) {
                            interop__1_ = INTEROP_LIBRARY_.getUncached();
                            node__1_ = (this);
                            // Drops every cache entry and clears bit 0 while setting bit 1. From
                            // then on, execute skips the cached loop and this method skips
                            // building a cache.
                            this.writeBufferFloat0_cache = null;
                            state_0 = state_0 & 0xfffffffe /* remove-active writeBufferFloat(Object, Object, long, Object, InteropLibrary, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode, Node) */;
                            state_0 = state_0 | (longCast2 << 2);
                            state_0 = state_0 | 0b10 /* add-active uncached writeBufferFloat(Object, Object, long, Object, InteropLibrary, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode, Node) */;
                            state_0_ = state_0;
                            return InteropNodes.WriteBufferFloatNode.writeBufferFloat(argumentNodes0Value, argumentNodes1Value, argumentNodes2Value_, argumentNodes3Value, interop__1_, interopValue__1_, INLINED_WRITE_BUFFER_FLOAT1_SYMBOL_TO_BYTE_ORDER_NODE_, INLINED_WRITE_BUFFER_FLOAT1_TRANSLATE_INTEROP_EXCEPTION_, node__1_);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // The error reports all four children and their evaluated values.
                throw new UnsupportedSpecializationException(this, new Node[]{this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value);
            }

            /**
             * One cache entry: libraries matched to a receiver and a value, plus the state of the
             * inlined helpers used on the cached path. Entries are never replaced in place.
             */
            @GeneratedBy(InteropNodes.WriteBufferFloatNode.class)
            @DenyReplace
            private static final class WriteBufferFloat0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Link to the entry that was the head when this entry was prepended; null at the
                 * tail.
                 */
                @Node.Child WriteBufferFloat0Data next_;
                /**
                 * Holds state bits 0-11 for this entry's inlined byte-order and
                 * exception-translation nodes.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int writeBufferFloat0_state_0_;
                @Node.Child InteropLibrary interop_;
                @Node.Child InteropLibrary interopValue_;

                WriteBufferFloat0Data(WriteBufferFloat0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the outer class a lookup with access to the private state field, which the
                 * StateField updater needs.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }
    }
/**
 * Resolved once and shared; it supplies both cached per-value libraries and uncached ones.
 */
private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);
}
