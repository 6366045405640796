/*
 * Holds two node factories that build executable nodes for reading from interop buffers: one reads
 * a buffer's size, the other reads a byte range into a RubyString. Each built node evaluates its
 * argument child nodes, then picks how to reach the receiver through InteropLibrary. At first it
 * keeps a short list of libraries cached per kind of receiver. Once that list is full it switches
 * for good to one uncached library lookup per call. An int state word records the active path, the
 * offset's implicit-long conversion and the state of the inlined exception-translation node.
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
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;
import org.renvitia.core.string.RubyString;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypesGen;

@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {
    /**
     * One factory resolved once and shared by both node kinds; it yields cached libraries bound to
     * a receiver kind (create) and uncached ones looked up per call (getUncached).
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Stateless factory describing and building GetBufferSizeNode instances: one RubyNode child
     * and a single constructor taking a RubyNode array.
     */
    @GeneratedBy(InteropNodes.GetBufferSizeNode.class)
    public static final class GetBufferSizeNodeFactory implements NodeFactory<InteropNodes.GetBufferSizeNode> {

        private GetBufferSizeNodeFactory() {
        }

        @Override
        public Class<InteropNodes.GetBufferSizeNode> getNodeClass() {
            return InteropNodes.GetBufferSizeNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.GetBufferSizeNode createNode(Object... arguments) {
            // Only a single argument that is null or a RubyNode array is accepted; any other count
            // or type raises IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        /**
         * One shared instance, handed out by getInstance, since the factory holds no state.
         */
        private static final GetBufferSizeNodeFactory GET_BUFFER_SIZE_NODE_FACTORY_INSTANCE = new GetBufferSizeNodeFactory();

        public static NodeFactory<InteropNodes.GetBufferSizeNode> getInstance() {
            return GET_BUFFER_SIZE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.GetBufferSizeNode create(RubyNode[] argumentNodes) {
            return new GetBufferSizeNodeGen(argumentNodes);
        }

        /**
         * In state_0_, bit 0 means the per-receiver cached list is active and bit 1 means the
         * uncached path is active. Bits 2 to 9 belong to the inlined exception-translation node
         * used by the uncached path.
         */
        @GeneratedBy(InteropNodes.GetBufferSizeNode.class)
        public static final class GetBufferSizeNodeGen extends InteropNodes.GetBufferSizeNode {

            /**
             * Points at the int field inside each cache entry, so every cached entry carries its
             * own copy of the exception-translation state instead of sharing this node's word.
             */
            private static final InlineSupport.StateField GET_BUFFER_SIZE0_GET_BUFFER_SIZE_NODE_GET_BUFFER_SIZE0_STATE_0_UPDATER = InlineSupport.StateField.create(GetBufferSize0Data.lookup_(), "getBufferSize0_state_0_");
            private static final InlineSupport.StateField STATE_0_GetBufferSizeNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<GetBufferSize0Data> GET_BUFFER_SIZE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getBufferSize0_cache", GetBufferSize0Data.class);
            /**
             * Inlined exception translator for cached entries; it reads and writes bits 0 to 7 of
             * the entry passed to it as its node argument.
             */
            private static final TranslateInteropExceptionNode INLINED_GET_BUFFER_SIZE0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, GET_BUFFER_SIZE0_GET_BUFFER_SIZE_NODE_GET_BUFFER_SIZE0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * Inlined exception translator for the uncached path, stored in bits 2 to 9 of
             * state_0_, which lie above the two path bits.
             */
            private static final TranslateInteropExceptionNode INLINED_GET_BUFFER_SIZE1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_GetBufferSizeNode_UPDATER.subUpdater(2, 8)));

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Treated as a constant by compiled code, so each change must be preceded by a switch
             * back to the interpreter, as execute does.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of a singly linked list of cache entries; the newest entry sits at the front.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private GetBufferSize0Data getBufferSize0_cache;

            private GetBufferSizeNodeGen(RubyNode[] argumentNodes) {
                // A null or empty array leaves the child null, so callers must supply at least one
                // node before execute runs.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // The argument is evaluated exactly once, before any state test, and the same
                // value is handed to executeAndSpecialize so respecializing never evaluates the
                // child twice.
                Object rubyValue_ = this.argumentNodes0_.execute(frameValue);
                if ((state_0 & 0b11) != 0 /* is-active InteropNodes.GetBufferSizeNode.getBufferSize(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                    if ((state_0 & 0b1) != 0 /* is-active InteropNodes.GetBufferSizeNode.getBufferSize(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                        // Returns through the first entry whose library accepts the value; if none
                        // does, control falls through to the uncached test or to respecialization.
                        for (GetBufferSize0Data s0_ = this.getBufferSize0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.interop_.accepts(rubyValue_)) {
                                // The entry itself is passed as the node argument because the
                                // inlined translator keeps its state in that entry's field.
                                Node getBufferSize0_translateInteropExceptionNode__ = (s0_);
                                return getBufferSize(rubyValue_, s0_.interop_, INLINED_GET_BUFFER_SIZE0_TRANSLATE_INTEROP_EXCEPTION_, getBufferSize0_translateInteropExceptionNode__);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active InteropNodes.GetBufferSizeNode.getBufferSize(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                        // Once bit 1 is set, every receiver goes through the uncached lookup
                        // behind a compilation boundary.
                        return getBufferSize1Boundary(state_0, rubyValue_);
                    }
                }
                // Reaching here means no active path fits the value, so compiled code is
                // invalidated before the state is changed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(rubyValue_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object getBufferSize1Boundary(int state_0, Object rubyValue_) {
                // Makes this node the current encapsulating node while the uncached library runs,
                // so work done there is attributed to this node; the finally block restores the
                // previous one even when an exception escapes.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop1__ = (INTEROP_LIBRARY_.getUncached(rubyValue_));
                    Node getBufferSize1_translateInteropExceptionNode__ = (this);
                    return getBufferSize(rubyValue_, interop1__, INLINED_GET_BUFFER_SIZE1_TRANSLATE_INTEROP_EXCEPTION_, getBufferSize1_translateInteropExceptionNode__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Picks or adds a path for the receiver, updates state_0_ and runs getBufferSize. With
             * a cache limit of 3, three receivers of different kinds fill three entries; a fourth
             * kind finds count0_ equal to 3 and moves the node to the uncached path.
             */
            private long executeAndSpecialize(Object receiverObject) {
                int state_0 = state_0_;
                Node getBufferSize1_translateInteropExceptionNode__shared = null;
                // After the uncached path is chosen the list is never rebuilt, so the node cannot
                // go back to caching.
                if ((state_0 & 0b10) == 0 /* is-not-active InteropNodes.GetBufferSizeNode.getBufferSize(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                    while (true) {
                        int count0_ = 0;
                        // Volatile read of the list head; it is the baseline the compareAndSet
                        // below checks against.
                        GetBufferSize0Data s0_ = GET_BUFFER_SIZE0_CACHE_UPDATER.getVolatile(this);
                        GetBufferSize0Data s0_original_ = s0_;
                        for (; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.interop_.accepts(receiverObject)) {
                                getBufferSize1_translateInteropExceptionNode__shared = s0_;
                                break;
                            }
                            count0_++;
                        }
                        // An entry is added only when no entry accepts the receiver and the list
                        // is shorter than getInteropCacheLimit().
                        if (s0_ == null && count0_ < getInteropCacheLimit()) {
                            // The new entry links to the old head, so it is prepended and existing
                            // entries stay reachable.
                            s0_ = insert(new GetBufferSize0Data(s0_original_));
                            InteropLibrary interop0__ = (s0_.insert(INTEROP_LIBRARY_.create(receiverObject)));
                            Objects.requireNonNull(interop0__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.interop_ = interop0__;
                            getBufferSize1_translateInteropExceptionNode__shared = (s0_);
                            // If another thread replaced the head meanwhile, the new entry is
                            // dropped and the whole search restarts from the fresh head.
                            if (!GET_BUFFER_SIZE0_CACHE_UPDATER.compareAndSet(this, s0_original_, s0_)) {
                                continue;
                            }
                            state_0 = state_0 | 0b1 /* add-active InteropNodes.GetBufferSizeNode.getBufferSize(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */;
                            state_0_ = state_0;
                        }
                        // Non-null means an accepting entry was found or added; null means the
                        // limit was reached, so the loop exits toward the uncached path.
                        if (s0_ != null) {
                            return getBufferSize(receiverObject, s0_.interop_, INLINED_GET_BUFFER_SIZE0_TRANSLATE_INTEROP_EXCEPTION_, getBufferSize1_translateInteropExceptionNode__shared);
                        }
                        break;
                    }
                }
                {
                    // Uncached switch: the library is looked up per call, the cached list is
                    // dropped and bit 0 is swapped for bit 1.
                    InteropLibrary interop1__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        interop1__ = (INTEROP_LIBRARY_.getUncached(receiverObject));
                        Node getBufferSize1_translateInteropExceptionNode__ = (this);
                        getBufferSize1_translateInteropExceptionNode__shared = (getBufferSize1_translateInteropExceptionNode__);
                        // Clearing the list releases every cached library; the cached path is
                        // never taken again once bit 1 is set.
                        this.getBufferSize0_cache = null;
                        state_0 = (state_0 & 0xfffffffe /* remove-active InteropNodes.GetBufferSizeNode.getBufferSize(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */) | 0b10 /* add-active InteropNodes.GetBufferSizeNode.getBufferSize(Object, InteropLibrary, TranslateInteropExceptionNode, Node) */;
                        state_0_ = state_0;
                        return getBufferSize(receiverObject, interop1__, INLINED_GET_BUFFER_SIZE1_TRANSLATE_INTEROP_EXCEPTION_, getBufferSize1_translateInteropExceptionNode__shared);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * One cache entry: a library bound to one kind of receiver, the link to the next
             * entry, and its own state word for the inlined translator.
             */
            @GeneratedBy(InteropNodes.GetBufferSizeNode.class)
            @DenyReplace
            private static final class GetBufferSize0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child GetBufferSize0Data next_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int getBufferSize0_state_0_;
                @Node.Child InteropLibrary interop_;

                GetBufferSize0Data(GetBufferSize0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the static updater access to this class's private state field.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }
    }

    /**
     * Stateless factory describing and building ReadBufferNode instances: three RubyNode children
     * (receiver, offset, length) and a single constructor taking a RubyNode array.
     */
    @GeneratedBy(InteropNodes.ReadBufferNode.class)
    public static final class ReadBufferNodeFactory implements NodeFactory<InteropNodes.ReadBufferNode> {

        private ReadBufferNodeFactory() {
        }

        @Override
        public Class<InteropNodes.ReadBufferNode> getNodeClass() {
            return InteropNodes.ReadBufferNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.ReadBufferNode createNode(Object... arguments) {
            // As with the size factory, only one argument that is null or a RubyNode array is
            // accepted.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        private static final ReadBufferNodeFactory READ_BUFFER_NODE_FACTORY_INSTANCE = new ReadBufferNodeFactory();

        public static NodeFactory<InteropNodes.ReadBufferNode> getInstance() {
            return READ_BUFFER_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.ReadBufferNode create(RubyNode[] argumentNodes) {
            return new ReadBufferNodeGen(argumentNodes);
        }

        /**
         * In state_0_, bit 0 marks the cached list and bit 1 the uncached path. Bits 2 and 3 hold
         * the implicit-long conversion code recorded for the offset. Bits 4 to 11 hold the
         * uncached translator's state.
         */
        @GeneratedBy(InteropNodes.ReadBufferNode.class)
        public static final class ReadBufferNodeGen extends InteropNodes.ReadBufferNode {

            private static final InlineSupport.StateField READ_BUFFER0_READ_BUFFER_NODE_READ_BUFFER0_STATE_0_UPDATER = InlineSupport.StateField.create(ReadBuffer0Data.lookup_(), "readBuffer0_state_0_");
            private static final InlineSupport.StateField STATE_0_ReadBufferNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<ReadBuffer0Data> READ_BUFFER0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "readBuffer0_cache", ReadBuffer0Data.class);
            private static final TranslateInteropExceptionNode INLINED_READ_BUFFER0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, READ_BUFFER0_READ_BUFFER_NODE_READ_BUFFER0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * Placed at bits 4 to 11, above the path bits and the two bits of the offset
             * conversion code.
             */
            private static final TranslateInteropExceptionNode INLINED_READ_BUFFER1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_ReadBufferNode_UPDATER.subUpdater(4, 8)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private ReadBuffer0Data readBuffer0_cache;
            /**
             * Conversion node used only by the uncached path; cached entries keep their own. It is
             * null until the uncached path is chosen.
             */
            @Node.Child private TruffleString.FromByteArrayNode readBuffer1_fromByteArrayNode_;

            private ReadBufferNodeGen(RubyNode[] argumentNodes) {
                // Missing slots in the array leave the matching child null, so callers must supply
                // three nodes.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // All three children are evaluated in order before any type check, so each is
                // evaluated exactly once per call.
                Object rubyValue_ = this.argumentNodes0_.execute(frameValue);
                Object offsetValue_ = this.argumentNodes1_.execute(frameValue);
                Object lengthValue_ = this.argumentNodes2_.execute(frameValue);
                // The offset must convert to long using a conversion code already recorded in bits
                // 2 and 3; for example, a recorded 0b1000 gives code 2.
                if ((state_0 & 0b11) != 0 /* is-active InteropNodes.ReadBufferNode.readBuffer(Object, long, int, InteropLibrary, TranslateInteropExceptionNode, FromByteArrayNode, Node) */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100) >>> 2, offsetValue_)) {
                    long offsetValue__ = ((long) RubyTypesGen.asImplicitLong((state_0 & 0b1100) >>> 2, offsetValue_));
                    // Length is accepted only as a boxed Integer; any other type falls through to
                    // respecialization.
                    if (lengthValue_ instanceof Integer) {
                        int lengthValue__ = (int) lengthValue_;
                        if ((state_0 & 0b1) != 0 /* is-active InteropNodes.ReadBufferNode.readBuffer(Object, long, int, InteropLibrary, TranslateInteropExceptionNode, FromByteArrayNode, Node) */) {
                            for (ReadBuffer0Data s0_ = this.readBuffer0_cache; s0_ != null; s0_ = s0_.next_) {
                                if (s0_.interop_.accepts(rubyValue_)) {
                                    Node readBuffer0_translateInteropExceptionNode__ = (s0_);
                                    return readBuffer(rubyValue_, offsetValue__, lengthValue__, s0_.interop_, INLINED_READ_BUFFER0_TRANSLATE_INTEROP_EXCEPTION_, s0_.fromByteArrayNode_, readBuffer0_translateInteropExceptionNode__);
                                }
                            }
                        }
                        if ((state_0 & 0b10) != 0 /* is-active InteropNodes.ReadBufferNode.readBuffer(Object, long, int, InteropLibrary, TranslateInteropExceptionNode, FromByteArrayNode, Node) */) {
                            TruffleString.FromByteArrayNode readBuffer1_fromByteArrayNode__ = this.readBuffer1_fromByteArrayNode_;
                            // The field is written before bit 1 is published, but it is still
                            // checked so a null node is never passed to the boundary method.
                            if (readBuffer1_fromByteArrayNode__ != null) {
                                return readBuffer1Boundary(state_0, rubyValue_, offsetValue__, lengthValue__, readBuffer1_fromByteArrayNode__);
                            }
                        }
                    }
                }
                // A new offset conversion, a non-Integer length or an unaccepted receiver all
                // reach respecialization from here.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(rubyValue_, offsetValue_, lengthValue_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object readBuffer1Boundary(int state_0, Object rubyValue_, long offsetValue__, int lengthValue__, TruffleString.FromByteArrayNode readBuffer1_fromByteArrayNode__) {
                // Marks this node as the encapsulating node while the uncached library runs, then
                // restores the previous one.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop1__ = (INTEROP_LIBRARY_.getUncached(rubyValue_));
                    Node readBuffer1_translateInteropExceptionNode__ = (this);
                    return readBuffer(rubyValue_, offsetValue__, lengthValue__, interop1__, INLINED_READ_BUFFER1_TRANSLATE_INTEROP_EXCEPTION_, readBuffer1_fromByteArrayNode__, readBuffer1_translateInteropExceptionNode__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            private RubyString executeAndSpecialize(Object receiverObject, Object offsetObject, Object lengthObject) {
                int state_0 = state_0_;
                // A result of 0 means the offset cannot be treated as a long. Any nonzero code is
                // both used here and recorded in bits 2 and 3.
                int offsetCast_ = RubyTypesGen.specializeImplicitLong(offsetObject);
                if ((offsetCast_) != 0) {
                    long offsetObject__ = ((long) RubyTypesGen.asImplicitLong(offsetCast_, offsetObject));
                    if (lengthObject instanceof Integer) {
                        int lengthObject__ = (int) lengthObject;
                        Node readBuffer1_translateInteropExceptionNode__shared = null;
                        if ((state_0 & 0b10) == 0 /* is-not-active InteropNodes.ReadBufferNode.readBuffer(Object, long, int, InteropLibrary, TranslateInteropExceptionNode, FromByteArrayNode, Node) */) {
                            while (true) {
                                int count0_ = 0;
                                ReadBuffer0Data s0_ = READ_BUFFER0_CACHE_UPDATER.getVolatile(this);
                                ReadBuffer0Data s0_original_ = s0_;
                                for (; s0_ != null; s0_ = s0_.next_) {
                                    if (s0_.interop_.accepts(receiverObject)) {
                                        readBuffer1_translateInteropExceptionNode__shared = s0_;
                                        break;
                                    }
                                    count0_++;
                                }
                                // Same bounded, prepend-and-compareAndSet list as the size node;
                                // each new entry also gets its own FromByteArrayNode.
                                if (s0_ == null) {
                                    if (count0_ < getInteropCacheLimit()) {
                                        s0_ = insert(new ReadBuffer0Data(s0_original_));
                                        InteropLibrary interop0__ = (s0_.insert(INTEROP_LIBRARY_.create(receiverObject)));
                                        Objects.requireNonNull(interop0__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s0_.interop_ = interop0__;
                                        TruffleString.FromByteArrayNode fromByteArray__ = (s0_.insert(TruffleString.FromByteArrayNode.create()));
                                        Objects.requireNonNull(fromByteArray__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s0_.fromByteArrayNode_ = fromByteArray__;
                                        readBuffer1_translateInteropExceptionNode__shared = (s0_);
                                        if (!READ_BUFFER0_CACHE_UPDATER.compareAndSet(this, s0_original_, s0_)) {
                                            continue;
                                        }
                                        // The conversion code is ORed in, so codes seen for
                                        // different offsets accumulate rather than replace each
                                        // other.
                                        state_0 = state_0 | ((offsetCast_) << (2));
                                        state_0 = state_0 | 0b1 /* add-active InteropNodes.ReadBufferNode.readBuffer(Object, long, int, InteropLibrary, TranslateInteropExceptionNode, FromByteArrayNode, Node) */;
                                        state_0_ = state_0;
                                    }
                                } else {
                                    // Even when an entry already matches, the offset's conversion
                                    // code is recorded, because the call may have come here only
                                    // because that code was new.
                                    state_0 = state_0 | ((offsetCast_) << (2));
                                    state_0 = state_0 | 0b1 /* add-active InteropNodes.ReadBufferNode.readBuffer(Object, long, int, InteropLibrary, TranslateInteropExceptionNode, FromByteArrayNode, Node) */;
                                    state_0_ = state_0;
                                }
                                if (s0_ != null) {
                                    return readBuffer(receiverObject, offsetObject__, lengthObject__, s0_.interop_, INLINED_READ_BUFFER0_TRANSLATE_INTEROP_EXCEPTION_, s0_.fromByteArrayNode_, readBuffer1_translateInteropExceptionNode__shared);
                                }
                                break;
                            }
                        }
                        {
                            InteropLibrary interop1__ = null;
                            TruffleString.FromByteArrayNode readBuffer1_fromByteArrayNode__ = null;
                            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                            Node prev_ = encapsulating_.set(this);
                            try {
                                interop1__ = (INTEROP_LIBRARY_.getUncached(receiverObject));
                                // Inserted as a child of this node so it is adopted into the tree
                                // before use.
                                readBuffer1_fromByteArrayNode__ = (this.insert(TruffleString.FromByteArrayNode.create()));
                                Objects.requireNonNull(readBuffer1_fromByteArrayNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                // Ensures the node's setup is visible before other threads can
                                // read it through the field, which execute then reads without
                                // locking.
                                VarHandle.storeStoreFence();
                                this.readBuffer1_fromByteArrayNode_ = (readBuffer1_fromByteArrayNode__);
                                Node readBuffer1_translateInteropExceptionNode__ = (this);
                                readBuffer1_translateInteropExceptionNode__shared = (readBuffer1_translateInteropExceptionNode__);
                                // Drops the cached list and swaps bit 0 for bit 1, keeping the
                                // recorded offset conversion code.
                                this.readBuffer0_cache = null;
                                state_0 = (state_0 & 0xfffffffe /* remove-active InteropNodes.ReadBufferNode.readBuffer(Object, long, int, InteropLibrary, TranslateInteropExceptionNode, FromByteArrayNode, Node) */) | ((offsetCast_) << (2));
                                state_0 = state_0 | 0b10 /* add-active InteropNodes.ReadBufferNode.readBuffer(Object, long, int, InteropLibrary, TranslateInteropExceptionNode, FromByteArrayNode, Node) */;
                                state_0_ = state_0;
                                return readBuffer(receiverObject, offsetObject__, lengthObject__, interop1__, INLINED_READ_BUFFER1_TRANSLATE_INTEROP_EXCEPTION_, readBuffer1_fromByteArrayNode__, readBuffer1_translateInteropExceptionNode__shared);
                            } finally {
                                encapsulating_.set(prev_);
                            }
                        }
                    }
                }
                // Reached when the offset cannot be made a long or the length is not an Integer;
                // the exception carries the three children and their values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, receiverObject, offsetObject, lengthObject);
            }

            /**
             * One cache entry for the read: a receiver-bound library, its own FromByteArrayNode, a
             * link to the next entry and the inlined translator's state.
             */
            @GeneratedBy(InteropNodes.ReadBufferNode.class)
            @DenyReplace
            private static final class ReadBuffer0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child ReadBuffer0Data next_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int readBuffer0_state_0_;
                @Node.Child InteropLibrary interop_;
                @Node.Child TruffleString.FromByteArrayNode fromByteArrayNode_;

                ReadBuffer0Data(ReadBuffer0Data next_) {
                    this.next_ = next_;
                }

                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
        }
    }

}
