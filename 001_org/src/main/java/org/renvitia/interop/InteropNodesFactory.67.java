/*
 * Passes four evaluated child values to InteropNodes.WriteBufferShortNode.writeBufferShort,
 * requiring the third to convert implicitly to long and the fourth to fit in a short. A singleton
 * factory checks create arguments and builds WriteBufferShortNodeGen from up to four child nodes.
 * At run time, execute reads the state_0_ bits and dispatches either to a linked list of cached
 * InteropLibrary pairs or to an uncached path that runs behind a boundary. When no active path
 * accepts the values, executeAndSpecialize picks a path, or adds a cache entry, and records the
 * choice in state_0_. It then makes the call, passing the libraries, the inlined helper nodes and
 * the node that owns their state.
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
 * Holds the node factory and the one library factory that both execution paths share.
 */
@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {

    /**
     * Stateless singleton factory; every node it creates is a WriteBufferShortNodeGen.
     */
    @GeneratedBy(InteropNodes.WriteBufferShortNode.class)
    public static final class WriteBufferShortNodeFactory implements NodeFactory<InteropNodes.WriteBufferShortNode> {

        /**
         * There is one create signature: a single RubyNode[] holding the argument child nodes.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                List.of(
                    RubyNode[].class));
        }

        /**
         * The node runs four RubyNode children, in the order the array hands them to create.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class,RubyNode.class,RubyNode.class,RubyNode.class);
        }

        @Override
        public Class<InteropNodes.WriteBufferShortNode> getNodeClass() {
            return InteropNodes.WriteBufferShortNode.class;
        }

        @Override
        public InteropNodes.WriteBufferShortNode createNode(Object... arguments) {
            // Exactly one argument is accepted, and it must be null or a RubyNode[]; anything else
            // gets the same IllegalArgumentException, so a wrong type fails here rather than at
            // the cast.
            if (arguments.length != 1) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            Object arguments0_ = (Object) arguments[0];
            if ((arguments[0] == null || arguments0_ instanceof RubyNode[])) {
                return create(((RubyNode[]) arguments0_));
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.WriteBufferShortNode> getInstance() {
            return WRITE_BUFFER_SHORT_NODE_FACTORY_INSTANCE;
        }

        /**
         * The single shared instance returned by getInstance; the private constructor stops any
         * other instance being made.
         */
        private static final WriteBufferShortNodeFactory WRITE_BUFFER_SHORT_NODE_FACTORY_INSTANCE = new WriteBufferShortNodeFactory();

        private WriteBufferShortNodeFactory() {}

        /**
         * Unlike createNode, this does no checking, so the array may be null or shorter than four.
         */
        @NeverDefault
        public static InteropNodes.WriteBufferShortNode create(RubyNode[] argumentNodes) {
            return new WriteBufferShortNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.WriteBufferShortNode.class)
        public static final class WriteBufferShortNodeGen extends InteropNodes.WriteBufferShortNode {

            /**
             * State word inside each cache entry: bits 0-3 hold the cached path's
             * SymbolToByteOrderNode state and bits 4-11 its TranslateInteropExceptionNode state,
             * so every entry keeps its own inline state.
             */
            private static final InlineSupport.StateField WRITE_BUFFER_SHORT0_WRITE_BUFFER_SHORT_NODE_WRITE_BUFFER_SHORT0_STATE_0_UPDATER = InlineSupport.StateField.create(WriteBufferShort0Data.lookup_(), "writeBufferShort0_state_0_");
            /**
             * state_0_ layout: bit 0 means the cached path is active, bit 1 means the uncached
             * path is active, and bits 2-3 hold the implicit-long cast chosen for the third value;
             * the uncached path's inlined nodes use bits 4-7 and 8-15.
             */
            private static final InlineSupport.StateField STATE_0_WriteBufferShortNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Gives a volatile read and compare-and-set on writeBufferShort0_cache, so threads
             * specializing at the same time can publish entries without overwriting each other's.
             */
            static final InlineSupport.ReferenceField<WriteBufferShort0Data> WRITE_BUFFER_SHORT0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "writeBufferShort0_cache", WriteBufferShort0Data.class);
            /**
             * The inlined helpers are shared static objects whose state lives in the node passed
             * last to writeBufferShort; this is why the cached path passes the entry and the
             * uncached path passes this.
             */
            private static final SymbolToByteOrderNode INLINED_WRITE_BUFFER_SHORT0_SYMBOL_TO_BYTE_ORDER_NODE_ = SymbolToByteOrderNodeGen.inline(InlineSupport.InlineTarget.create(SymbolToByteOrderNode.class, WRITE_BUFFER_SHORT0_WRITE_BUFFER_SHORT_NODE_WRITE_BUFFER_SHORT0_STATE_0_UPDATER.subUpdater(0, 4)));
            private static final TranslateInteropExceptionNode INLINED_WRITE_BUFFER_SHORT0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, WRITE_BUFFER_SHORT0_WRITE_BUFFER_SHORT_NODE_WRITE_BUFFER_SHORT0_STATE_0_UPDATER.subUpdater(4, 8)));
            private static final SymbolToByteOrderNode INLINED_WRITE_BUFFER_SHORT1_SYMBOL_TO_BYTE_ORDER_NODE_ = SymbolToByteOrderNodeGen.inline(InlineSupport.InlineTarget.create(SymbolToByteOrderNode.class, STATE_0_WriteBufferShortNode_UPDATER.subUpdater(4, 4)));
            private static final TranslateInteropExceptionNode INLINED_WRITE_BUFFER_SHORT1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_WriteBufferShortNode_UPDATER.subUpdater(8, 8)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;
            @Node.Child private RubyNode argumentNodes3_;
            /**
             * Compiled code treats this as a constant; only executeAndSpecialize changes it, after
             * compiled code has been invalidated.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of the cache list, with the newest entry first.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private WriteBufferShort0Data writeBufferShort0_cache;

            private WriteBufferShortNodeGen(RubyNode[] argumentNodes) {
                // A null or short array leaves the missing children null; for example, an array of
                // length 2 fills argumentNodes0_ and argumentNodes1_ and leaves the last two null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
                this.argumentNodes3_ = argumentNodes != null && 3 < argumentNodes.length ? argumentNodes[3] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // Read once, so every check in this call uses the same snapshot.
                int state_0 = state_0_;
                // All four children run, in order, before any dispatch, so their effects happen
                // even when the call goes on to specialize.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                Object argumentNodes3Value_ = this.argumentNodes3_.execute(frameValue);
                if ((state_0 & 0b11) != 0 /* is-active writeBufferShort(Object, Object, long, Object, InteropLibrary, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode) || writeBufferShort(Object, Object, long, Object, InteropLibrary, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode) */) {
                    // The cast index stored in bits 2-3 repeats the conversion chosen at
                    // specialization; a third value of another type fails this test and falls
                    // through to executeAndSpecialize.
                    if ((RubyTypesGen.isImplicitLong((state_0 & 0b1100) >>> 2, argumentNodes2Value_))) {
                        long argumentNodes2Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100) >>> 2, argumentNodes2Value_);
                        if ((state_0 & 0b1) != 0 /* is-active writeBufferShort(Object, Object, long, Object, InteropLibrary, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode) */) {
                            WriteBufferShort0Data s0_ = this.writeBufferShort0_cache;
                            // Entries are tried newest first; the first one whose libraries accept
                            // the receiver and the value, and whose value fits in a short, handles
                            // the call.
                            while (s0_ != null) {
                                if ((s0_.interop_.accepts(argumentNodes0Value_)) && (s0_.interopValue_.accepts(argumentNodes3Value_)) && (s0_.interopValue_.fitsInShort(argumentNodes3Value_))) {
                                    return InteropNodes.WriteBufferShortNode.writeBufferShort(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value__, argumentNodes3Value_, s0_.interop_, s0_.interopValue_, INLINED_WRITE_BUFFER_SHORT0_SYMBOL_TO_BYTE_ORDER_NODE_, INLINED_WRITE_BUFFER_SHORT0_TRANSLATE_INTEROP_EXCEPTION_, s0_);
                                }
                                s0_ = s0_.next_;
                            }
                        }
                        // Bit 1 is set only after the cached list has been dropped, so this branch
                        // never competes with cached entries.
                        if ((state_0 & 0b10) != 0 /* is-active writeBufferShort(Object, Object, long, Object, InteropLibrary, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode) */) {
                            {
                                // While the uncached library runs, this node is the current
                                // encapsulating node; the finally block restores the previous one
                                // even if the call throws.
                                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                                Node prev_ = encapsulating_.set(this);
                                try {
                                    InteropLibrary interopValue__ = InteropNodesFactory.INTEROP_LIBRARY_.getUncached();
                                    // If the value does not fit in a short, control falls through
                                    // to respecialization, which throws if no path applies.
                                    if ((interopValue__.fitsInShort(argumentNodes3Value_))) {
                                        return writeBufferShort1Boundary(state_0, argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value__, argumentNodes3Value_);
                                    }
                                } finally {
                                    encapsulating_.set(prev_);
                                }
                            }
                        }
                    }
                }
                // The state is about to change, so compiled code built on the old state is
                // discarded before specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_);
            }

            /**
             * Keeps the uncached write out of compiled code; the uncached library is fetched again
             * here for both the receiver and the value.
             */
            @CompilerDirectives.TruffleBoundary
            private Object writeBufferShort1Boundary(int state_0, Object argumentNodes0Value_, Object argumentNodes1Value_, long argumentNodes2Value__, Object argumentNodes3Value_) {
                InteropLibrary interop = INTEROP_LIBRARY_.getUncached();
                InteropLibrary interopValue__ = INTEROP_LIBRARY_.getUncached();
                return InteropNodes.WriteBufferShortNode.writeBufferShort(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value__, argumentNodes3Value_, interop, interopValue__, INLINED_WRITE_BUFFER_SHORT1_SYMBOL_TO_BYTE_ORDER_NODE_, INLINED_WRITE_BUFFER_SHORT1_TRANSLATE_INTEROP_EXCEPTION_, this);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value, Object argumentNodes3Value) {
                int state_0 = state_0_;
                int longCast;
                // specializeImplicitLong returns 0 when the third value cannot become a long; this
                // skips both paths and ends in UnsupportedSpecializationException.
                if ((longCast = RubyTypesGen.specializeImplicitLong(argumentNodes2Value)) != 0) {
                    long argumentNodes2Value_ = RubyTypesGen.asImplicitLong(longCast, argumentNodes2Value);
                    Node node = null;
                    // Cached entries are searched or added only while the uncached path has not
                    // been chosen; once bit 1 is set the node stays uncached.
                    if ((state_0 & 0b10) == 0 /* is-not-active writeBufferShort(Object, Object, long, Object, InteropLibrary, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode) */) {
                        // The loop repeats only when the compare-and-set below loses a race, so
                        // each pass starts from a fresh head of the list.
                        while (true) {
                            int count0_ = 0;
                            WriteBufferShort0Data s0_ = WRITE_BUFFER_SHORT0_CACHE_UPDATER.getVolatile(this);
                            WriteBufferShort0Data s0_original = s0_;
                            for (; s0_ != null; s0_ = s0_.next_) {
                                if ((s0_.interop_.accepts(argumentNodes0Value)) && (s0_.interopValue_.accepts(argumentNodes3Value)) && (s0_.interopValue_.fitsInShort(argumentNodes3Value))) {
                                    node = s0_;
                                    break;
                                }
                                count0_++;
                            }
                            // When nothing matched, a value library is created, and a new entry is
                            // kept only if the value fits in a short and the list is below
                            // getInteropCacheLimit(). For example, with a limit of 3 and three
                            // entries that did not match, count0_ is 3 and 3 < 3 fails, so s0_
                            // stays null.
                            if (s0_ == null) {
                                InteropLibrary interopValue__ = insert(INTEROP_LIBRARY_.create(argumentNodes3Value));
                                if ((interopValue__.fitsInShort(argumentNodes3Value)) && count0_ < getInteropCacheLimit()) {
                                    // The new entry links to the head read at the start of the
                                    // pass, so publishing it adds it at the front and keeps all
                                    // older entries.
                                    s0_ = insert(new WriteBufferShort0Data(s0_original));
                                    InteropLibrary interop = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                                    Objects.requireNonNull(interop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.interop_ = interop;
                                    Objects.requireNonNull(s0_.insert(interopValue__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.interopValue_ = interopValue__;
                                    node = s0_;
                                    // another thread changed the cache meanwhile: search again
                                    if (!WRITE_BUFFER_SHORT0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                        continue;
                                    }
                                    // On the adding path, the state is written only after a
                                    // successful publish, so the list already holds the entry when
                                    // bit 0 is seen.
                                    state_0 = state_0 | (longCast << 2 /* add-active-details writeBufferShort(Object, Object, long, Object, InteropLibrary, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode) */) | 0b1 /* add-active writeBufferShort(Object, Object, long, Object, InteropLibrary, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode) */;
                                    state_0_ = state_0;
                                }
                            } else {
                                // An existing entry matched, possibly one another thread added
                                // after execute read the state; setting the bits lets the next
                                // execute use the fast list search.
                                state_0 = state_0 | (longCast << 2 /* add-active-details writeBufferShort(Object, Object, long, Object, InteropLibrary, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode) */) | 0b1 /* add-active writeBufferShort(Object, Object, long, Object, InteropLibrary, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode) */;
                                state_0_ = state_0;
                            }
                            // s0_ is null here when nothing matched and no entry was added; break
                            // then leaves the loop for the uncached path.
                            if (s0_ != null) {
                                return InteropNodes.WriteBufferShortNode.writeBufferShort(argumentNodes0Value, argumentNodes1Value, argumentNodes2Value_, argumentNodes3Value, s0_.interop_, s0_.interopValue_, INLINED_WRITE_BUFFER_SHORT0_SYMBOL_TO_BYTE_ORDER_NODE_, INLINED_WRITE_BUFFER_SHORT0_TRANSLATE_INTEROP_EXCEPTION_, node);
                            }
                            break;
                        }
                    }
                    Node uncachedNode = null;
                    InteropLibrary interopValue__ = null;
                    InteropLibrary interop = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            interopValue__ = INTEROP_LIBRARY_.getUncached();
                            if ((interopValue__.fitsInShort(argumentNodes3Value))) {
                                interop = INTEROP_LIBRARY_.getUncached();
                                uncachedNode = this;
                                // Switching to uncached drops the whole cached list and clears bit
                                // 0, so later calls take only the uncached branch.
                                this.writeBufferShort0_cache = null;
                                state_0 = (state_0 & 0xfffffffe /* remove-active writeBufferShort(Object, Object, long, Object, InteropLibrary, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode) */) | (longCast << 2 /* add-active-details writeBufferShort(Object, Object, long, Object, InteropLibrary, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode) */) | 0b10 /* add-active writeBufferShort(Object, Object, long, Object, InteropLibrary, InteropLibrary, SymbolToByteOrderNode, TranslateInteropExceptionNode) */;
                                state_0_ = state_0;
                                return InteropNodes.WriteBufferShortNode.writeBufferShort(argumentNodes0Value, argumentNodes1Value, argumentNodes2Value_, argumentNodes3Value, interop, interopValue__, INLINED_WRITE_BUFFER_SHORT1_SYMBOL_TO_BYTE_ORDER_NODE_, INLINED_WRITE_BUFFER_SHORT1_TRANSLATE_INTEROP_EXCEPTION_, uncachedNode);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // This is reached when the third value cannot become a long, or when the value
                // does not fit in a short even under the uncached library.
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_, this.argumentNodes3_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value, argumentNodes3Value);
            }

            /**
             * One cache list entry: the libraries created for one receiver and one value, plus the
             * state word for the inlined helpers used with them.
             */
            @GeneratedBy(InteropNodes.WriteBufferShortNode.class)
            @DenyReplace
            private static final class WriteBufferShort0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child WriteBufferShort0Data next_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int writeBufferShort0_state_0_;
                @Node.Child InteropLibrary interop_;
                @Node.Child InteropLibrary interopValue_;

                WriteBufferShort0Data(WriteBufferShort0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the outer class a lookup that can reach this entry's private state field
                 * when it builds its StateField.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }

    }

    /**
     * Resolved once and shared: create builds cached libraries for specific values, while
     * getUncached supplies the uncached path.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

}
