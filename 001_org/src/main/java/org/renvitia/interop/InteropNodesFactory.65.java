/*
 * Builds and runs the node that writes one byte of a value into an interop buffer at a long
 * offset. The factory creates the node from an array of three child nodes. The node runs the
 * children, converts the second result to a long, and hands off to
 * InteropNodes.WriteBufferByteNode.writeBufferByte. It first tries a bounded chain of per-value
 * library caches. Once that chain is full, it moves to a single uncached path. Bits in state_0_
 * record which path is active and which implicit-long conversions have been seen, so the next call
 * takes the fast route.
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
@SuppressWarnings("unused")
public final class InteropNodesFactory {
    /**
     * Shared by both paths: create(...) builds cached library nodes that are stored in the chain,
     * and getUncached() serves the uncached path.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(InteropNodes.WriteBufferByteNode.class)
    public static final class WriteBufferByteNodeFactory implements NodeFactory<InteropNodes.WriteBufferByteNode> {

        /**
         * A single stateless instance is handed out by getInstance().
         */
        private static final WriteBufferByteNodeFactory WRITE_BUFFER_BYTE_NODE_FACTORY_INSTANCE = new WriteBufferByteNodeFactory();

        // static class
        private WriteBufferByteNodeFactory() {
        }

        @Override
        public Class<InteropNodes.WriteBufferByteNode> getNodeClass() {
            return InteropNodes.WriteBufferByteNode.class;
        }

        /**
         * Three RubyNode children are executed in this order: receiver, offset, value.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class, RubyNode.class);
        }

        /**
         * The only accepted construction form is one RubyNode[] argument, which createNode checks.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.WriteBufferByteNode createNode(Object... arguments) {
            // Exactly one argument is accepted, and it must be null or a RubyNode[]. Any other
            // count or type fails with IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InteropNodes.WriteBufferByteNode> getInstance() {
            return WRITE_BUFFER_BYTE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.WriteBufferByteNode create(RubyNode[] argumentNodes) {
            return new WriteBufferByteNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.WriteBufferByteNode.class)
        @SuppressWarnings("unused")
        public static final class WriteBufferByteNodeGen extends InteropNodes.WriteBufferByteNode {

            private static final InlineSupport.StateField WRITE_BUFFER_BYTE0_WRITE_BUFFER_BYTE_NODE_WRITE_BUFFER_BYTE0_STATE_0_UPDATER = InlineSupport.StateField.create(WriteBufferByte0Data.lookup_(), "writeBufferByte0_state_0_");
            private static final InlineSupport.StateField STATE_0_WriteBufferByteNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            @SuppressWarnings({"unchecked", "rawtypes"}) static final InlineSupport.ReferenceField<WriteBufferByte0Data> WRITE_BUFFER_BYTE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "writeBufferByte0_cache", WriteBufferByte0Data.class);
            /**
             * The translator for cached entries keeps its 8 state bits in each entry's own
             * writeBufferByte0_state_0_, so those bits are not part of this node's state_0_.
             */
            private static final TranslateInteropExceptionNode INLINED_WRITE_BUFFER_BYTE0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, WRITE_BUFFER_BYTE0_WRITE_BUFFER_BYTE_NODE_WRITE_BUFFER_BYTE0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * The uncached path's translator shares state_0_ at bit offset 4, clear of the
             * specialization and conversion bits in 0-3.
             */
            private static final TranslateInteropExceptionNode INLINED_WRITE_BUFFER_BYTE1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_WriteBufferByteNode_UPDATER.subUpdater(4, 8)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;

            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of a singly linked list of cached entries. New entries are pushed at the front,
             * and the list is swapped in by compare-and-set.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private WriteBufferByte0Data writeBufferByte0_cache;

            /**
             * An array shorter than three, or a null array, leaves the missing children as null.
             */
            private WriteBufferByteNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = argumentNodes2_.execute(frameValue);
                // The first check tests bits 0-1 to see whether any path is active. It then checks
                // that the offset matches one of the conversion codes recorded in bits 2-3.
                if ((state_0 & 0b11) != 0 /* is-active WriteBufferByteNode.writeBufferByte(Object, long, Object, InteropLibrary, InteropLibrary, TranslateInteropExceptionNode, Node) */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100) >>> 2, argumentNodes1Value_)) {
                    long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100) >>> 2, argumentNodes1Value_);
                    if ((state_0 & 0b1) != 0 /* is-active WriteBufferByteNode.writeBufferByte(Object, long, Object, InteropLibrary, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                        // The first entry whose receiver and value libraries both accept the
                        // arguments and report that the value fits in a byte handles the call.
                        for (WriteBufferByte0Data s0_ = writeBufferByte0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.interop_.accepts(argumentNodes0Value_) && s0_.interopValue_.accepts(argumentNodes2Value_) && s0_.interopValue_.fitsInByte(argumentNodes2Value_)) {
                                Node node__ = (s0_);
                                return InteropNodes.WriteBufferByteNode.writeBufferByte(argumentNodes0Value_, argumentNodes1Value__, argumentNodes2Value_, s0_.interop_, s0_.interopValue_, INLINED_WRITE_BUFFER_BYTE0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active WriteBufferByteNode.writeBufferByte(Object, long, Object, InteropLibrary, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                        // The current node is set as the encapsulating node while uncached
                        // libraries run, and the finally block restores the previous one.
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            InteropLibrary interopValue__ = INTEROP_LIBRARY_.getUncached();
                            // A value that does not fit in a byte skips this path and falls
                            // through to respecialization.
                            if (interopValue__.fitsInByte(argumentNodes2Value_)) {
                                return writeBufferByte1Boundary(state_0, argumentNodes0Value_, argumentNodes1Value__, argumentNodes2Value_);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // No active path matched, so compiled code is invalidated before the state is
                // updated on the slow path.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            /**
             * Uncached library calls run behind a boundary, outside compiled code.
             */
            @CompilerDirectives.TruffleBoundary
            private Object writeBufferByte1Boundary(int state_0, Object argumentNodes0Value_, long argumentNodes1Value__, Object argumentNodes2Value_) {
                InteropLibrary interop__ = INTEROP_LIBRARY_.getUncached();
                InteropLibrary interopValue__1 = INTEROP_LIBRARY_.getUncached();
                Node node__ = (this);
                return InteropNodes.WriteBufferByteNode.writeBufferByte(argumentNodes0Value_, argumentNodes1Value__, argumentNodes2Value_, interop__, interopValue__1, INLINED_WRITE_BUFFER_BYTE1_TRANSLATE_INTEROP_EXCEPTION_, node__);
            }

            /**
             * It picks or extends a path for the given arguments, updates state_0_, and performs
             * the write. An offset that cannot become a long, or a value that does not fit in a
             * byte, ends in UnsupportedSpecializationException.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = state_0_;
                int longCast1;
                // A non-zero result is the conversion code for the offset's type. It is ORed into
                // bits 2-3, so codes seen in earlier calls stay accepted.
                if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                    long argumentNodes1Value_;
                    argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                    Node node__ = (null);
                    // Once the uncached path is active, the chain is never used or grown again.
                    if ((state_0 & 0b10) == 0 /* is-not-active WriteBufferByteNode.writeBufferByte(Object, long, Object, InteropLibrary, InteropLibrary, TranslateInteropExceptionNode, Node) */) {
                        while (true) {
                            int count0_ = 0;
                            // The list is read with a volatile load so that a concurrent insert
                            // from another thread is seen. count0_ then gives the length walked,
                            // which is checked against the cache limit.
                            WriteBufferByte0Data s0_ = WRITE_BUFFER_BYTE0_CACHE_UPDATER.getVolatile(this);
                            WriteBufferByte0Data s0_original = s0_;
                            while (s0_ != null) {
                                if (s0_.interop_.accepts(argumentNodes0Value) && s0_.interopValue_.accepts(argumentNodes2Value) && s0_.interopValue_.fitsInByte(argumentNodes2Value)) {
                                    node__ = (s0_);
                                    break;
                                }
                                s0_ = s0_.next_;
                                count0_++;
                            }
                            // No entry matched. A new entry is added only when the value fits in a
                            // byte and the list is shorter than getInteropCacheLimit(). For
                            // example, with a limit of 3 and three entries, count0_ is 3, nothing
                            // is added, and the uncached path takes over.
                            if (s0_ == null) {
                                {
                                    InteropLibrary interopValue__ = (this.insert((INTEROP_LIBRARY_.create(argumentNodes2Value))));
                                    if (interopValue__.fitsInByte(argumentNodes2Value) && count0_ < ((getInteropCacheLimit()))) {
                                        // The new entry points at the head that was read before
                                        // the walk, so the compare-and-set below succeeds only if
                                        // no other thread replaced that head in the meantime.
                                        s0_ = (this.insert(new WriteBufferByte0Data(s0_original)));
                                        InteropLibrary interop__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                                        Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s0_.interop_ = interop__;
                                        Objects.requireNonNull(s0_.insert(interopValue__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s0_.interopValue_ = interopValue__;
                                        node__ = (s0_);
                                        // Another thread changed the cache: retry with the new list
                                        if (!WRITE_BUFFER_BYTE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                            // The retry repeats the walk on the new list, so a
                                            // matching entry another thread just added can be
                                            // reused.
                                            continue;
                                        }
                                        // For example, conversion code 1 sets bit 2, and together
                                        // with bit 0 the state becomes 0b0101.
                                        state_0 |= (longCast1 << 2);
                                        state_0 |= (0b1 /* add-active WriteBufferByteNode.writeBufferByte(Object, long, Object, InteropLibrary, InteropLibrary, TranslateInteropExceptionNode, Node) */);
                                        state_0_ = state_0;
                                    }
                                }
                            } else {
                                // The state is set here as well, because a matching entry may have
                                // been added by another thread before that thread published its
                                // state bits.
                                state_0 |= (longCast1 << 2);
                                state_0 |= (0b1 /* add-active WriteBufferByteNode.writeBufferByte(Object, long, Object, InteropLibrary, InteropLibrary, TranslateInteropExceptionNode, Node) */);
                                state_0_ = state_0;
                            }
                            if (s0_ != null) {
                                return InteropNodes.WriteBufferByteNode.writeBufferByte(argumentNodes0Value, argumentNodes1Value_, argumentNodes2Value, s0_.interop_, s0_.interopValue_, INLINED_WRITE_BUFFER_BYTE0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                            // This point is reached only when the chain could not be used: the
                            // value does not fit in a byte, or the cache limit was reached. The
                            // code then tries the uncached path.
                            break;
                        }
                    }
                    Node node__1 = (null);
                    InteropLibrary interopValue__ = (null);
                    InteropLibrary interop__ = (null);
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        interopValue__ = INTEROP_LIBRARY_.getUncached();
                        // The byte check is repeated with an uncached library. If it fails as
                        // well, the call ends in the exception below.
                        if (interopValue__.fitsInByte(argumentNodes2Value)) {
                            interop__ = INTEROP_LIBRARY_.getUncached();
                            node__1 = (this);
                            // Switching to the uncached path drops the whole chain and clears bit
                            // 0, so later calls never try the cached entries again.
                            this.writeBufferByte0_cache = null;
                            state_0 = state_0 & 0xfffffffe /* remove-active WriteBufferByteNode.writeBufferByte(Object, long, Object, InteropLibrary, InteropLibrary, TranslateInteropExceptionNode, Node) */;
                            state_0 |= (longCast1 << 2);
                            state_0 |= (0b10 /* add-active WriteBufferByteNode.writeBufferByte(Object, long, Object, InteropLibrary, InteropLibrary, TranslateInteropExceptionNode, Node) */);
                            state_0_ = state_0;
                            return InteropNodes.WriteBufferByteNode.writeBufferByte(argumentNodes0Value, argumentNodes1Value_, argumentNodes2Value, interop__, interopValue__, INLINED_WRITE_BUFFER_BYTE1_TRANSLATE_INTEROP_EXCEPTION_, node__1);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // This point is reached when the offset has no implicit-long conversion or the
                // value does not fit in a byte.
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_, argumentNodes1_, argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

            /**
             * Each entry holds one receiver library and one value library. An entry is adopted as
             * a node so that its libraries become children of it.
             */
            @GeneratedBy(InteropNodes.WriteBufferByteNode.class)
            @DenyReplace
            @SuppressWarnings("unused")
            private static final class WriteBufferByte0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Next older entry, or null at the end of the list.
                 */
                @Node.Child WriteBufferByte0Data next_;
                /**
                 * 8 bits of state for the cached path's inlined exception translator, one field
                 * per entry.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int writeBufferByte0_state_0_;
                @Node.Child InteropLibrary interop_;
                @Node.Child InteropLibrary interopValue_;

                WriteBufferByte0Data(WriteBufferByte0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the StateField above access to this class's private
                 * writeBufferByte0_state_0_ field.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }

        }
    }
}
