/*
 * Builds and runs a node that evaluates two child expressions, coerces the second result to a long
 * and passes both to InteropNodes.ReadBufferByteNode.readBufferByte along with an InteropLibrary
 * chosen for the first result. The node keeps a state int and a linked list of per-receiver
 * library entries. Calls first go through executeAndSpecialize, which fills that list up to
 * getInteropCacheLimit() entries and otherwise switches for good to one uncached library. execute
 * then takes the fast path the state bits allow and returns to executeAndSpecialize whenever no
 * active path fits the arguments.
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
     * Shared by the cached path, which creates a specialized library per receiver, and the
     * uncached path, which asks for the uncached library of each receiver.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(InteropNodes.ReadBufferByteNode.class)
    public static final class ReadBufferByteNodeFactory implements NodeFactory<InteropNodes.ReadBufferByteNode> {

        private ReadBufferByteNodeFactory() {
        }

        @Override
        public Class<InteropNodes.ReadBufferByteNode> getNodeClass() {
            return InteropNodes.ReadBufferByteNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(
                            RubyNode[].class));
        }

        @Override
        public InteropNodes.ReadBufferByteNode createNode(Object... arguments) {
            // Only one argument is accepted, and it must be a RubyNode array or null. Any other
            // shape or count is rejected rather than coerced.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.ReadBufferByteNode> getInstance() {
            return READ_BUFFER_BYTE_NODE_FACTORY_INSTANCE;
        }

        private static final ReadBufferByteNodeFactory READ_BUFFER_BYTE_NODE_FACTORY_INSTANCE = new ReadBufferByteNodeFactory();

        @NeverDefault
        public static InteropNodes.ReadBufferByteNode create(RubyNode[] argumentNodes) {
            return new ReadBufferByteNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.ReadBufferByteNode.class)
        public static final class ReadBufferByteNodeGen extends InteropNodes.ReadBufferByteNode {

            /**
             * Exposes the int field of each cache entry so the inlined exception translator of the
             * cached path can keep its state in that entry, in bits 0 to 7.
             */
            private static final InlineSupport.StateField READ_BUFFER_BYTE0_READ_BUFFER_BYTE_NODE_READ_BUFFER_BYTE0_STATE_0_UPDATER = InlineSupport.StateField.create(ReadBufferByte0Data.lookup_(), "readBufferByte0_state_0_");
            /**
             * Bits 0 and 1 of state_0_ mark the cached and uncached paths as active, and bits 2
             * and 3 hold the implicit-long cast code. The uncached path's inlined translator gets
             * the 8 bits starting at bit 4.
             */
            private static final InlineSupport.StateField STATE_0_ReadBufferByteNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Lets executeAndSpecialize read the entry list with volatile semantics and swap its
             * head atomically when racing threads add entries.
             */
            static final InlineSupport.ReferenceField<ReadBufferByte0Data> READ_BUFFER_BYTE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "readBufferByte0_cache", ReadBufferByte0Data.class);

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Child @InlineSupport.UnsafeAccessedField private ReadBufferByte0Data readBufferByte0_cache;
            private static final TranslateInteropExceptionNode INLINED_READ_BUFFER_BYTE0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, READ_BUFFER_BYTE0_READ_BUFFER_BYTE_NODE_READ_BUFFER_BYTE0_STATE_0_UPDATER.subUpdater(0, 8)));
            private static final TranslateInteropExceptionNode INLINED_READ_BUFFER_BYTE1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_ReadBufferByteNode_UPDATER.subUpdater(4, 8)));

            private ReadBufferByteNodeGen(RubyNode[] argumentNodes) {
                // A missing or short array leaves the child null instead of throwing here.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // The cast code stored in bits 2 and 3 is the one check used for the second value.
                // For example, state 0b101 gives code 1, so only values matching that cast stay on
                // the fast path.
                if ((state_0 & 0b11) != 0 /* cached or uncached readBufferByte is active */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100) >>> 2, argumentNodes1Value_)) {
                    long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100) >>> 2, argumentNodes1Value_);
                    if ((state_0 & 0b1) != 0 /* cached readBufferByte is active */) {
                        // Walks the list from the newest entry and uses the first library whose
                        // accepts test passes. The entry doubles as the node passed along with
                        // that library.
                        for (ReadBufferByte0Data s0_ = this.readBufferByte0_cache; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.interop_.accepts(argumentNodes0Value_))) {
                                Node node__ = (s0_);
                                return InteropNodes.ReadBufferByteNode.readBufferByte(argumentNodes0Value_, argumentNodes1Value__, s0_.interop_, INLINED_READ_BUFFER_BYTE0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                        }
                    }
                    // This is reached only if no cached entry accepted the receiver, or if the
                    // cached bit is clear.
                    if ((state_0 & 0b10) != 0 /* uncached readBufferByte is active */) {
                        return readBufferByte1Boundary(state_0, argumentNodes0Value_, argumentNodes1Value__);
                    }
                }
                // state_0_ is compilation-final, so compiled code must be invalidated before the
                // state can change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object readBufferByte1Boundary(int state_0, Object argumentNodes0Value_, long argumentNodes1Value__) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    Node node__ = (this);
                    return InteropNodes.ReadBufferByteNode.readBufferByte(argumentNodes0Value_, argumentNodes1Value__, interop__, INLINED_READ_BUFFER_BYTE1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * The state only changes here, always before the call that runs with the new state.
             * When the second value has no implicit-long cast, the node raises an
             * unsupported-specialization error instead.
             */
            private byte executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                int longCast1;
                // A zero result means the second value cannot be treated as a long.
                if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                    long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                    Node node__ = null;
                    // Once the uncached path is active, new cached entries are never added.
                    if ((state_0 & 0b10) == 0 /* uncached readBufferByte not yet active */) {
                        while (true) {
                            int count0_ = 0;
                            // The loop retries from a fresh read of the head whenever another
                            // thread replaced the list between this read and the compare-and-set
                            // below.
                            ReadBufferByte0Data s0_ = READ_BUFFER_BYTE0_CACHE_UPDATER.getVolatile(this);
                            ReadBufferByte0Data s0_original = s0_;
                            for (; s0_ != null; s0_ = s0_.next_) {
                                if ((s0_.interop_.accepts(argumentNodes0Value))) {
                                    node__ = (s0_);
                                    break;
                                }
                                count0_++;
                            }
                            if (s0_ == null) {
                                // count0_ counts the entries that rejected the receiver. With a
                                // limit of 3 and three rejecting entries, no entry is added and
                                // control falls through to the uncached path.
                                if (count0_ < (getInteropCacheLimit())) {
                                    // New entries go at the head of the list, with the previous
                                    // head as their next_. The library is adopted as a child of
                                    // the entry.
                                    s0_ = (this.insert((new ReadBufferByte0Data(s0_original))));
                                    {
                                        InteropLibrary interop__ = (s0_.insert((INTEROP_LIBRARY_.create(argumentNodes0Value))));
                                        Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s0_.interop_ = interop__;
                                    }
                                    node__ = (s0_);
                                    // A failed swap throws away this entry and library and starts
                                    // the search again.
                                    if (!READ_BUFFER_BYTE0_CACHE_UPDATER.compareAndSet(this, s0_original, (s0_))) {
                                        continue;
                                    }
                                    // The cast code is ORed in, so after several calls bits 2 and
                                    // 3 accumulate every cast code seen.
                                    state_0 = state_0 | (longCast1 << 2);
                                    state_0 = state_0 | 0b1 /* activate cached readBufferByte */;
                                    state_0_ = state_0;
                                }
                            } else {
                                // An existing entry accepted the receiver, but the cached bit and
                                // cast code are still ORed in, for example after another thread
                                // inserted the entry.
                                state_0 = state_0 | (longCast1 << 2);
                                state_0 = state_0 | 0b1 /* activate cached readBufferByte */;
                                state_0_ = state_0;
                            }
                            // s0_ stays null only when the limit was reached, and then the break
                            // leads to the uncached path.
                            if (s0_ != null) {
                                return InteropNodes.ReadBufferByteNode.readBufferByte(argumentNodes0Value, argumentNodes1Value_, s0_.interop_, INLINED_READ_BUFFER_BYTE0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                            break;
                        }
                    }
                    Node node__1 = null;
                    InteropLibrary interop__1 = null;
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            interop__1 = (INTEROP_LIBRARY_.getUncached(argumentNodes0Value));
                            node__1 = (this);
                            // Dropping the cache and clearing bit 0 (0xfffffffe) makes execute
                            // skip the list walk from now on.
                            readBufferByte0_cache = null;
                            state_0 = state_0 & 0xfffffffe;
                            state_0 = state_0 | (longCast1 << 2);
                            state_0 = state_0 | 0b10 /* activate uncached readBufferByte */;
                            state_0_ = state_0;
                            return InteropNodes.ReadBufferByteNode.readBufferByte(argumentNodes0Value, argumentNodes1Value_, interop__1, INLINED_READ_BUFFER_BYTE1_TRANSLATE_INTEROP_EXCEPTION_, node__1);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // Reached only when the second value has no implicit-long cast. The error carries
                // both child nodes and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

            @GeneratedBy(InteropNodes.ReadBufferByteNode.class)

            @DenyReplace
            private static final class ReadBufferByte0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Points to the entry that was the list head when this one was added.
                 */
                @Child ReadBufferByte0Data next_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int readBufferByte0_state_0_;
                @Child InteropLibrary interop_;

                ReadBufferByte0Data(ReadBufferByte0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the StateField access to this class's private field
                 * readBufferByte0_state_0_.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }
    }

}
