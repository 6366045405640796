/*
 * Builds and specializes a node that reads a member from an interop receiver and returns the value
 * without conversion. The factory creates the node from an array of child nodes. On each execute,
 * the node evaluates two children, the receiver and the member name, and passes them to readMember
 * along with an InteropLibrary. At first it keeps a linked chain of receiver-specific cached
 * libraries, up to getInteropCacheLimit() entries. After that it switches for good to an uncached
 * library that is called behind a boundary. Bits in state_0_ record which path is active, and the
 * inlined helper nodes keep their own state in other bit ranges of the same kind of field.
 */
package org.renvitia.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.NodeFactory;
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

@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {

    /**
     * Resolved once and shared by all instances; it creates per-receiver cached libraries for the
     * chain and supplies uncached libraries for the fallback path.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(InteropNodes.ReadMemberWithoutConversionNode.class)
    public static final class ReadMemberWithoutConversionNodeFactory implements NodeFactory<InteropNodes.ReadMemberWithoutConversionNode> {

        private static final ReadMemberWithoutConversionNodeFactory READ_MEMBER_WITHOUT_CONVERSION_NODE_FACTORY_INSTANCE = new ReadMemberWithoutConversionNodeFactory();

        private ReadMemberWithoutConversionNodeFactory() {
        }

        @Override
        public Class<InteropNodes.ReadMemberWithoutConversionNode> getNodeClass() {
            return InteropNodes.ReadMemberWithoutConversionNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child nodes, in order the receiver and the member name, matching argumentNodes0_
            // and argumentNodes1_.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                        List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.ReadMemberWithoutConversionNode createNode(Object... arguments) {
            // Only a single argument is accepted, and it must be a RubyNode array or null; any
            // other shape throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.ReadMemberWithoutConversionNode> getInstance() {
            return READ_MEMBER_WITHOUT_CONVERSION_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.ReadMemberWithoutConversionNode create(RubyNode[] argumentNodes) {
            return new ReadMemberWithoutConversionNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.ReadMemberWithoutConversionNode.class)
        public static final class ReadMemberWithoutConversionNodeGen extends InteropNodes.ReadMemberWithoutConversionNode {

            /**
             * Each cache entry has its own state word. The inlined exception translator takes bits
             * 0–7 and the string node the range from bit 8 (offset, then bit length), so entries
             * never share helper state.
             */
            private static final InlineSupport.StateField READ_MEMBER0_READ_MEMBER_WITHOUT_CONVERSION_NODE_READ_MEMBER0_STATE_0_UPDATER = InlineSupport.StateField.create(ReadMember0Data.lookup_(), "readMember0_state_0_");
            private static final InlineSupport.StateField STATE_0_ReadMemberWithoutConversionNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<ReadMember0Data> READ_MEMBER0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "readMember0_cache", ReadMember0Data.class);
            /**
             * Nodes for the cached path keep their state and child references inside
             * ReadMember0Data, so the entry itself must be passed as the node argument to
             * readMember.
             */
            private static final TranslateInteropExceptionNode INLINED_READ_MEMBER0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, READ_MEMBER0_READ_MEMBER_WITHOUT_CONVERSION_NODE_READ_MEMBER0_STATE_0_UPDATER.subUpdater(0, 8)));
            private static final ToJavaStringNode INLINED_READ_MEMBER0_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(ToJavaStringNode.class, READ_MEMBER0_READ_MEMBER_WITHOUT_CONVERSION_NODE_READ_MEMBER0_STATE_0_UPDATER.subUpdater(8, 12), InlineSupport.ReferenceField.create(InteropNodesFactory.ReadMemberWithoutConversionNodeFactory.ReadMemberWithoutConversionNodeGen.ReadMember0Data.lookup_(), "readMember0_toJavaStringNode__field1_", Node.class), InlineSupport.ReferenceField.create(InteropNodesFactory.ReadMemberWithoutConversionNodeFactory.ReadMemberWithoutConversionNodeGen.ReadMember0Data.lookup_(), "readMember0_toJavaStringNode__field2_", Node.class)));
            /**
             * Nodes for the uncached path use the node's own state_0_ starting at bit 2, because
             * bits 0 and 1 are the specialization flags.
             */
            private static final TranslateInteropExceptionNode INLINED_READ_MEMBER1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_ReadMemberWithoutConversionNode_UPDATER.subUpdater(2, 8)));
            private static final ToJavaStringNode INLINED_READ_MEMBER1_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(ToJavaStringNode.class, STATE_0_ReadMemberWithoutConversionNode_UPDATER.subUpdater(10, 12), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "readMember1_toJavaStringNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "readMember1_toJavaStringNode__field2_", Node.class)));
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Bit 0 means the cached chain (readMember0) is active and bit 1 means the uncached
             * path (readMember1) is; 0 means nothing has been specialized yet.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private ReadMember0Data readMember0_cache;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node readMember1_toJavaStringNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node readMember1_toJavaStringNode__field2_;

            private ReadMemberWithoutConversionNodeGen(RubyNode[] argumentNodes) {
                // A child stays null if the array is null or shorter than its index.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // The compilation-final state is read once, so compiled code folds the flag checks
                // below into constants.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if ((state_0 & 0x3) != 0 /* is-active readMember0 || readMember1 */) {
                    if ((state_0 & 0x1) != 0 /* is-active readMember0 */) {
                        // The chain is searched newest first, and the first entry whose library
                        // accepts the receiver handles the call.
                        for (ReadMember0Data s0_ = this.readMember0_cache; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.receivers_.accepts(argumentNodes0Value_))) {
                                Node node__ = (s0_);
                                return InteropNodes.ReadMemberWithoutConversionNode.readMember(argumentNodes0Value_, argumentNodes1Value_, s0_.receivers_, INLINED_READ_MEMBER0_TRANSLATE_INTEROP_EXCEPTION_, INLINED_READ_MEMBER0_TO_JAVA_STRING_NODE_, node__);
                            }
                        }
                    }
                    if ((state_0 & 0x2) != 0 /* is-active readMember1 */) {
                        // Once the uncached path is active, every receiver not accepted by the
                        // chain goes through the boundary method.
                        return readMember1Boundary(state_0, argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                // Reached when no active path applies, for example on the first call or with a
                // receiver that no cached entry accepts. Compiled code is invalidated and
                // specialization runs in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object readMember1Boundary(int state_0, Object argumentNodes0Value, Object argumentNodes1Value) {
                // This node is made the current encapsulating node while uncached calls run, and
                // finally restores the previous one even if readMember throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = (INTEROP_LIBRARY_.getUncached(argumentNodes0Value));
                    Node node__ = (this);
                    return InteropNodes.ReadMemberWithoutConversionNode.readMember(argumentNodes0Value, argumentNodes1Value, receivers__, INLINED_READ_MEMBER1_TRANSLATE_INTEROP_EXCEPTION_, INLINED_READ_MEMBER1_TO_JAVA_STRING_NODE_, node__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                Node node__ = null;
                // After the switch to readMember1 the cached chain is skipped entirely.
                if ((state_0 & 0x2) == 0 /* is-not-active readMember1 */) {
                    while (true) {
                        int count0_ = 0;
                        // The head is read with a volatile load so that the compareAndSet below
                        // can detect a concurrent change.
                        ReadMember0Data s0_ = READ_MEMBER0_CACHE_UPDATER.getVolatile(this);
                        ReadMember0Data s0_original = s0_;
                        for (; s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.receivers_.accepts(argumentNodes0Value))) {
                                node__ = (s0_);
                                break;
                            }
                            count0_++;
                        }
                        // A new entry is added only if no entry accepted the receiver and the
                        // chain is below the limit. With a limit of 3 and three non-accepting
                        // entries, count0_ is 3, so execution falls through to the uncached path.
                        if (s0_ == null && count0_ < (getInteropCacheLimit())) {
                            // The new entry is prepended and points at the head seen at the start
                            // of this attempt.
                            s0_ = (this.insert((new ReadMember0Data(s0_original))));
                            {
                                InteropLibrary receivers__ = (s0_.insert((INTEROP_LIBRARY_.create(argumentNodes0Value))));
                                Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.receivers_ = receivers__;
                            }
                            node__ = (s0_);
                            // If another thread replaced the head in the meantime, this entry is
                            // discarded and the loop retries with the current chain.
                            if (!READ_MEMBER0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            state_0 = state_0 | 0x1 /* add-active readMember0 */;
                            this.state_0_ = state_0;
                        }
                        // s0_ here is either an accepting existing entry or the one just
                        // installed.
                        if (s0_ != null) {
                            return InteropNodes.ReadMemberWithoutConversionNode.readMember(argumentNodes0Value, argumentNodes1Value, s0_.receivers_, INLINED_READ_MEMBER0_TRANSLATE_INTEROP_EXCEPTION_, INLINED_READ_MEMBER0_TO_JAVA_STRING_NODE_, node__);
                        }
                        break;
                    }
                }
                Node node__1 = null;
                InteropLibrary receivers__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    receivers__ = (INTEROP_LIBRARY_.getUncached(argumentNodes0Value));
                    node__1 = (this);
                    // The switch is permanent: the chain is dropped, bit 0 is cleared and bit 1 is
                    // set, so a state of 0x1 becomes 0x2.
                    this.readMember0_cache = null;
                    state_0 = state_0 & 0xfffffffe /* remove-active readMember0 */;
                    state_0 = state_0 | 0x2 /* add-active readMember1 */;
                    this.state_0_ = state_0;
                    return InteropNodes.ReadMemberWithoutConversionNode.readMember(argumentNodes0Value, argumentNodes1Value, receivers__, INLINED_READ_MEMBER1_TRANSLATE_INTEROP_EXCEPTION_, INLINED_READ_MEMBER1_TO_JAVA_STRING_NODE_, node__1);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @GeneratedBy(InteropNodes.ReadMemberWithoutConversionNode.class) @DenyReplace
            private static final class ReadMember0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Link to the older entries; the newest entry is always at the head.
                 */
                @Node.Child ReadMember0Data next_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int readMember0_state_0_;
                /**
                 * A library created for one receiver; it is used only after accepts() confirms the
                 * current receiver.
                 */
                @Node.Child InteropLibrary receivers_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node readMember0_toJavaStringNode__field1_;
                @Node.Child @InlineSupport.UnsafeAccessedField private Node readMember0_toJavaStringNode__field2_;

                ReadMember0Data(ReadMember0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the outer class's field updaters access to this class's private state and
                 * child fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }
    }
}
