/*
 * Builds the nodes that write a member on an interop receiver and remove a member from one,
 * handing the actual work to the static write and remove methods in InteropNodes. Each node first
 * tries a short linked chain of cached InteropLibrary entries, each accepting one kind of
 * receiver. Once that chain is full, it switches for good to an uncached library looked up on
 * every call. An int state word records which path is active: execute only reads it, and any case
 * it cannot serve goes to the interpreter through executeAndSpecialize, which extends the chain or
 * switches mode before doing the work.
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
import com.oracle.truffle.api.nodes.UnadoptableNode;

import java.lang.invoke.MethodHandles;
import java.util.List;
import java.util.Objects;
import org.renvitia.language.Nil;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;

@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {

    /**
     * Resolved once and shared by both node families: create(receiver) yields a library for a
     * cache entry, getUncached(receiver) yields one for the per-call uncached path.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Offers the write node only as a shared uncached singleton or as an inlined form whose state
     * lives in fields of a host node.
     */
    @GeneratedBy(InteropNodes.WriteMemberWithoutConversionNode.class)
    public static final class WriteMemberWithoutConversionNodeGen {

        /**
         * Updater for the int state inside each Write0Data entry; bits 0 to 11 go to that entry's
         * ToJavaStringNode and bits 12 to 19 to its TranslateInteropExceptionNode.
         */
        private static final InlineSupport.StateField WRITE0_WRITE_MEMBER_WITHOUT_CONVERSION_NODE_WRITE0_STATE_0_UPDATER = InlineSupport.StateField.create(
                Write0Data.lookup_(), "write0_state_0_");
        /**
         * Stateless, so one instance can serve every caller.
         */
        private static final Uncached UNCACHED = new Uncached();

        @NeverDefault
        public static InteropNodes.WriteMemberWithoutConversionNode getUncached() {
            return UNCACHED;
        }

        /**
         * The host must reserve fields in this order: 22 state bits, the cache head, then two Node
         * fields for the uncached path's ToJavaStringNode. The 22 bits are 2 mode flags plus 12
         * for ToJavaStringNode plus 8 for TranslateInteropExceptionNode.
         */
        @NeverDefault
        public static InteropNodes.WriteMemberWithoutConversionNode inline(
                @InlineSupport.RequiredFields({
                        @InlineSupport.RequiredField(bits = 22, value = InlineSupport.StateField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class) }) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        @GeneratedBy(InteropNodes.WriteMemberWithoutConversionNode.class)
        @DenyReplace
        private static final class Inlined extends InteropNodes.WriteMemberWithoutConversionNode implements UnadoptableNode {

            /**
             * Bit 0 marks the cached path active, bit 1 the uncached path; bits 2 to 21 belong to
             * the uncached path's inlined helpers.
             */
            private final InlineSupport.StateField state_0_;
            /**
             * Head of the cache chain; new entries are prepended, so the newest receiver kind is
             * tried first.
             */
            private final InlineSupport.ReferenceField<Write0Data> write0_cache;
            private final InlineSupport.ReferenceField<Node> write1_toJavaStringNode__field1_;
            private final InlineSupport.ReferenceField<Node> write1_toJavaStringNode__field2_;
            /**
             * These two helpers keep their state inside whichever Write0Data entry is passed to
             * write as the node, so each entry has separate helper state.
             */
            private final ToJavaStringNode write0_toJavaStringNode_;
            private final TranslateInteropExceptionNode write0_translateInteropException_;
            /**
             * These two helpers keep their state in the host's own state bits and reference
             * fields, used only on the uncached path.
             */
            private final ToJavaStringNode write1_toJavaStringNode_;
            private final TranslateInteropExceptionNode write1_translateInteropException_;

            private Inlined(InlineSupport.InlineTarget target) {
                // The target must be a slot meant for this node type, or the index layout below
                // would not match.
                assert target.getTargetClass().isAssignableFrom(InteropNodes.WriteMemberWithoutConversionNode.class);
                this.state_0_ = target.getState(0, 22);
                this.write0_cache = target.getReference(1, Write0Data.class);
                this.write1_toJavaStringNode__field1_ = target.getReference(2, Node.class);
                this.write1_toJavaStringNode__field2_ = target.getReference(3, Node.class);
                this.write0_toJavaStringNode_ = ToJavaStringNodeGen.inline(
                        InlineSupport.InlineTarget.create(ToJavaStringNode.class,
                                WRITE0_WRITE_MEMBER_WITHOUT_CONVERSION_NODE_WRITE0_STATE_0_UPDATER.subUpdater(0, 12),
                                InlineSupport.ReferenceField.create(Write0Data.lookup_(), "write0_toJavaStringNode__field1_", Node.class),
                                InlineSupport.ReferenceField.create(Write0Data.lookup_(), "write0_toJavaStringNode__field2_", Node.class)));
                this.write0_translateInteropException_ = TranslateInteropExceptionNodeGen.inline(
                        InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class,
                                WRITE0_WRITE_MEMBER_WITHOUT_CONVERSION_NODE_WRITE0_STATE_0_UPDATER.subUpdater(12, 8)));
                this.write1_toJavaStringNode_ = ToJavaStringNodeGen.inline(
                        InlineSupport.InlineTarget.create(ToJavaStringNode.class,
                                state_0_.subUpdater(2, 12),
                                write1_toJavaStringNode__field1_,
                                write1_toJavaStringNode__field2_));
                this.write1_translateInteropException_ = TranslateInteropExceptionNodeGen.inline(
                        InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class,
                                state_0_.subUpdater(14, 8)));
            }

            @Override
            @ExplodeLoop
            public Object execute(Node arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
                // Read once, so both mode checks below see the same value.
                int state_0 = state_0_.get(arg0Value);
                if ((state_0 & 0b11) != 0 /* is-active cached or uncached write */) {
                    if ((state_0 & 0b1) != 0 /* is-active cached write */) {
                        // The chain has a bounded length that stays fixed in compiled code, which
                        // is what lets ExplodeLoop unroll this walk; the first entry whose library
                        // accepts the receiver wins.
                        for (Write0Data s0_ = write0_cache.get(arg0Value); s0_ != null; s0_ = s0_.next_) {
                            if ((s0_.receivers_.accepts(arg1Value))) {
                                // The entry itself is passed as the node, so the cached helpers
                                // resolve their state inside it.
                                return InteropNodes.WriteMemberWithoutConversionNode.write(s0_, arg1Value, arg2Value, arg3Value, s0_.receivers_, write0_toJavaStringNode_, write0_translateInteropException_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active uncached write */) {
                        // The uncached lookup runs behind a boundary, keeping it out of compiled
                        // code.
                        return write1Boundary(state_0, arg0Value, arg1Value, arg2Value, arg3Value);
                    }
                }
                // Reached on the first call (no flag set) or when only caching is on and no entry
                // accepts the receiver.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
            }

            @CompilerDirectives.TruffleBoundary
            private Object write1Boundary(int state_0, Node arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
                // Makes the host the current encapsulating node while uncached code runs, and
                // restores the previous one in finally, even on exception.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(arg0Value);
                try {
                    InteropLibrary receivers__ = (InteropNodesFactory.INTEROP_LIBRARY_.getUncached(arg1Value));
                    assert InlineSupport.validate(arg0Value, state_0_, write1_toJavaStringNode__field1_, write1_toJavaStringNode__field2_, state_0_);
                    return InteropNodes.WriteMemberWithoutConversionNode.write(arg0Value, arg1Value, arg2Value, arg3Value, receivers__, write1_toJavaStringNode_, write1_translateInteropException_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Example with a cache limit of 2: the chain holds entries for receiver kinds A and B,
             * and a receiver of kind C scans both, leaving count0_ at 2. Since 2 is not below 2,
             * the method falls through to the uncached path, which empties the chain and sets bit
             * 1. From then on execute skips the cache entirely.
             */
            private Object executeAndSpecialize(Node arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
                int state_0 = state_0_.get(arg0Value);
                // After the switch to uncached, no new entries are ever created.
                if ((state_0 & 0b10) == 0 /* is-not-active uncached write */) {
                    while (true) {
                        int count0_ = 0;
                        // A volatile read, so an entry published by another thread is seen before
                        // deciding to add one.
                        Write0Data s0_ = (write0_cache.getVolatile(arg0Value));
                        Write0Data s0_original = (s0_);
                        while (s0_ != null) {
                            if ((s0_.receivers_.accepts(arg1Value))) {
                                break;
                            }
                            s0_ = s0_.next_;
                            count0_++;
                        }
                        if (s0_ == null) {
                            if (count0_ < (getInteropCacheLimit())) {
                                // The new entry points at the head it replaces; insert adopts it
                                // under the host.
                                s0_ = (arg0Value.insert(new Write0Data(s0_original)));
                                InteropLibrary receivers__ = (s0_.insert((INTEROP_LIBRARY_.create(arg1Value))));
                                // The library must not be null, because a null receivers_ would
                                // fail on the accepts checks in later lookups.
                                Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.receivers_ = receivers__;
                                // Fails if another thread changed the head since the read; the
                                // loop then rescans from the new head instead of dropping that
                                // thread's entry.
                                if (!write0_cache.compareAndSet(arg0Value, s0_original, s0_)) {
                                    continue;
                                }
                                // The cached flag is set only after the entry is published, so
                                // execute never walks an entry that is not yet in place.
                                state_0 = state_0 | 0b1 /* add-active cached write */;
                                state_0_.set(arg0Value, state_0);
                            }
                        }
                        // Non-null here means either a matching entry or a freshly added one; null
                        // means the limit was reached.
                        if (s0_ != null) {
                            return InteropNodes.WriteMemberWithoutConversionNode.write(s0_, arg1Value, arg2Value, arg3Value, s0_.receivers_, write0_toJavaStringNode_, write0_translateInteropException_);
                        }
                        break;
                    }
                }
                InteropLibrary receivers__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(arg0Value);
                try {
                    receivers__ = (INTEROP_LIBRARY_.getUncached(arg1Value));
                    // Drops the whole chain; the mask 0xfffffffe clears only bit 0 and leaves the
                    // helper bits as they are.
                    write0_cache.set(arg0Value, null);
                    state_0 = state_0 & 0xfffffffe /* remove-active cached write */;
                    state_0 = state_0 | 0b10 /* add-active uncached write */;
                    state_0_.set(arg0Value, state_0);
                    assert InlineSupport.validate(arg0Value, state_0_, write1_toJavaStringNode__field1_, write1_toJavaStringNode__field2_, state_0_);
                    return InteropNodes.WriteMemberWithoutConversionNode.write(arg0Value, arg1Value, arg2Value, arg3Value, receivers__, write1_toJavaStringNode_, write1_translateInteropException_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }
        }

        /**
         * Needs no adopting parent: every call looks up an uncached library for the receiver and
         * uses the uncached helper nodes.
         */
        @GeneratedBy(InteropNodes.WriteMemberWithoutConversionNode.class)
        @DenyReplace
        private static final class Uncached extends InteropNodes.WriteMemberWithoutConversionNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Node arg0Value, Object arg1Value, Object arg2Value, Object arg3Value) {
                return InteropNodes.WriteMemberWithoutConversionNode.write(arg0Value, arg1Value, arg2Value, arg3Value, (InteropNodesFactory.INTEROP_LIBRARY_.getUncached(arg1Value)), ToJavaStringNodeGen.getUncached(), TranslateInteropExceptionNodeGen.getUncached());
            }
        }

        /**
         * One cache entry per accepted receiver kind; besides the link and library it holds the
         * storage for its own inlined helpers, reached by the static updaters.
         */
        @GeneratedBy(InteropNodes.WriteMemberWithoutConversionNode.class)
        @DenyReplace
        private static final class Write0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child Write0Data next_;
            /**
             * Holds the 20 helper state bits described by the updater at the top of this class.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int write0_state_0_;
            @Child InteropLibrary receivers_;
            @Child @InlineSupport.UnsafeAccessedField private Node write0_toJavaStringNode__field1_;
            @Child @InlineSupport.UnsafeAccessedField private Node write0_toJavaStringNode__field2_;

            Write0Data(Write0Data next_) {
                this.next_ = next_;
            }

            /**
             * Gives the static updaters access to this class's private fields.
             */
            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }
        }
    }

    /**
     * Creates remove-member nodes from an array of child expressions, for code that builds nodes
     * through the NodeFactory interface.
     */
    @GeneratedBy(InteropNodes.RemoveMemberNode.class)
    public static final class RemoveMemberNodeFactory implements NodeFactory<InteropNodes.RemoveMemberNode> {

        private static final RemoveMemberNodeFactory REMOVE_MEMBER_NODE_FACTORY_INSTANCE = new RemoveMemberNodeFactory();

        private RemoveMemberNodeFactory() {}

        @Override
        public Class<InteropNodes.RemoveMemberNode> getNodeClass() {
            return InteropNodes.RemoveMemberNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child expressions: the receiver, then the member name.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.RemoveMemberNode createNode(Object... arguments) {
            // Accepts exactly one argument that is null or a RubyNode array; anything else throws.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.RemoveMemberNode> getInstance() {
            return REMOVE_MEMBER_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.RemoveMemberNode create(RubyNode[] argumentNodes) {
            return new RemoveMemberNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.RemoveMemberNode.class)
        public static final class RemoveMemberNodeGen extends InteropNodes.RemoveMemberNode {

            /**
             * Updater over the state inside each Remove0Data entry, with the same split as the
             * write side: bits 0 to 11 and 12 to 19.
             */
            private static final InlineSupport.StateField REMOVE0_REMOVE_MEMBER_NODE_REMOVE0_STATE_0_UPDATER = InlineSupport.StateField.create(
                    Remove0Data.lookup_(), "remove0_state_0_");
            /**
             * Updater over this node's own state, shared by the mode flags and the uncached
             * helpers.
             */
            private static final InlineSupport.StateField STATE_0_RemoveMemberNode_UPDATER = InlineSupport.StateField.create(
                    MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<Remove0Data> REMOVE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(
                    MethodHandles.lookup(), "remove0_cache", Remove0Data.class);
            /**
             * Static and shared by every instance; each call passes the node that owns the helper
             * state, a Remove0Data entry for these cached helpers.
             */
            private static final ToJavaStringNode INLINED_REMOVE0_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen.inline(
                    InlineSupport.InlineTarget.create(ToJavaStringNode.class,
                            REMOVE0_REMOVE_MEMBER_NODE_REMOVE0_STATE_0_UPDATER.subUpdater(0, 12),
                            InlineSupport.ReferenceField.create(Remove0Data.lookup_(), "remove0_toJavaStringNode__field1_", Node.class),
                            InlineSupport.ReferenceField.create(Remove0Data.lookup_(), "remove0_toJavaStringNode__field2_", Node.class)));
            private static final TranslateInteropExceptionNode INLINED_REMOVE0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(
                    InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class,
                            REMOVE0_REMOVE_MEMBER_NODE_REMOVE0_STATE_0_UPDATER.subUpdater(12, 8)));
            /**
             * Shared like the cached helpers, but their state sits in bits 2 to 21 of this node
             * and in its two reference fields below.
             */
            private static final ToJavaStringNode INLINED_REMOVE1_TO_JAVA_STRING_NODE_ = ToJavaStringNodeGen.inline(
                    InlineSupport.InlineTarget.create(ToJavaStringNode.class,
                            STATE_0_RemoveMemberNode_UPDATER.subUpdater(2, 12),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "remove1_toJavaStringNode__field1_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "remove1_toJavaStringNode__field2_", Node.class)));
            private static final TranslateInteropExceptionNode INLINED_REMOVE1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(
                    InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class,
                            STATE_0_RemoveMemberNode_UPDATER.subUpdater(14, 8)));

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Child @InlineSupport.UnsafeAccessedField private Remove0Data remove0_cache;
            @Child @InlineSupport.UnsafeAccessedField private Node remove1_toJavaStringNode__field1_;
            @Child @InlineSupport.UnsafeAccessedField private Node remove1_toJavaStringNode__field2_;

            private RemoveMemberNodeGen(RubyNode[] argumentNodes) {
                // A missing array or one shorter than two leaves the matching child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // The state is read before the children run, so both checks below use the value
                // from before this call.
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if ((state_0 & 0b11) != 0 /* is-active cached or uncached remove */) {
                    if ((state_0 & 0b1) != 0 /* is-active cached remove */) {
                        for (Remove0Data s0_ = this.remove0_cache; s0_ != null; s0_ = s0_.next_) {
                            // Both guards must hold: the entry accepts the receiver and the member
                            // name is a Ruby Symbol or String.
                            if ((s0_.receivers_.accepts(argumentNodes0Value_)) && (RubyGuards.isRubySymbolOrString(argumentNodes1Value_))) {
                                Node node__ = (s0_);
                                return InteropNodes.RemoveMemberNode.remove(argumentNodes0Value_, argumentNodes1Value_, s0_.receivers_, INLINED_REMOVE0_TO_JAVA_STRING_NODE_, INLINED_REMOVE0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                        }
                    }
                    // A name of any other type falls through to executeAndSpecialize, which
                    // throws.
                    if ((state_0 & 0b10) != 0 /* is-active uncached remove */ && (RubyGuards.isRubySymbolOrString(argumentNodes1Value_))) {
                        return remove1Boundary(state_0, argumentNodes0Value_, argumentNodes1Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object remove1Boundary(int state_0, Object argumentNodes0Value_, Object argumentNodes1Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // A fresh uncached library for this receiver on each call, with this node as
                    // the current encapsulating node until finally restores the previous one.
                    InteropLibrary receivers__ = (INTEROP_LIBRARY_.getUncached(argumentNodes0Value_));
                    Node node__ = (this);
                    return InteropNodes.RemoveMemberNode.remove(argumentNodes0Value_, argumentNodes1Value_, receivers__, INLINED_REMOVE1_TO_JAVA_STRING_NODE_, INLINED_REMOVE1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Same scheme as the write node's version, with one more guard: a member name that is
             * not a Symbol or String is neither cached nor served uncached.
             */
            private Nil executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = this.state_0_;
                Node node__ = null;
                InteropLibrary receivers__1 = null;
                if ((state_0 & 0b10) == 0 /* is-not-active uncached remove */) {
                    while (true) {
                        int count0_ = 0;
                        // A volatile read, so an entry added concurrently is seen.
                        Remove0Data s0_ = (REMOVE0_CACHE_UPDATER.getVolatile(this));
                        Remove0Data s0_original = (s0_);
                        while (s0_ != null) {
                            if (s0_.receivers_.accepts(argumentNodes0Value) && RubyGuards.isRubySymbolOrString(argumentNodes1Value)) {
                                node__ = (s0_);
                                break;
                            }
                            s0_ = s0_.next_;
                            count0_++;
                        }
                        if (s0_ == null) {
                            // A non-matching name skips entry creation, leaves s0_ null and goes
                            // on to the check at the uncached step.
                            if (RubyGuards.isRubySymbolOrString(argumentNodes1Value) && count0_ < (getInteropCacheLimit())) {
                                s0_ = this.insert(new Remove0Data(s0_original));
                                InteropLibrary receivers__ = (s0_.insert((INTEROP_LIBRARY_.create(argumentNodes0Value))));
                                Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.receivers_ = receivers__;
                                node__ = (s0_);
                                // On a lost race with another thread the scan restarts from the
                                // new head.
                                if (!REMOVE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                // The flag is set only after the entry is published.
                                state_0 = state_0 | 0b1 /* add-active cached remove */;
                                this.state_0_ = state_0;
                            }
                        }
                        if (s0_ != null) {
                            return InteropNodes.RemoveMemberNode.remove(argumentNodes0Value, argumentNodes1Value, s0_.receivers_, INLINED_REMOVE0_TO_JAVA_STRING_NODE_, INLINED_REMOVE0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                        }
                        break;
                    }
                }
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    if (RubyGuards.isRubySymbolOrString(argumentNodes1Value)) {
                        receivers__1 = (INTEROP_LIBRARY_.getUncached(argumentNodes0Value));
                        node__ = (this);
                        // Clears the chain; from now on only the uncached path is used.
                        this.remove0_cache = null;
                        state_0 = state_0 & 0xfffffffe /* remove-active cached remove */;
                        state_0 = state_0 | 0b10 /* add-active uncached remove */;
                        this.state_0_ = state_0;
                        return InteropNodes.RemoveMemberNode.remove(argumentNodes0Value, argumentNodes1Value, receivers__1, INLINED_REMOVE1_TO_JAVA_STRING_NODE_, INLINED_REMOVE1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                    }
                } finally {
                    encapsulating_.set(prev_);
                }
                // Reached only when the member name is neither a Symbol nor a String; the
                // exception carries both child nodes and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

            /**
             * One cache entry per accepted receiver kind, holding its library and the storage for
             * the cached helpers' state.
             */
            @GeneratedBy(InteropNodes.RemoveMemberNode.class)
            @DenyReplace
            private static final class Remove0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child Remove0Data next_;
                /**
                 * Holds the 20 helper state bits split by the entry-level updater.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int remove0_state_0_;
                @Child InteropLibrary receivers_;
                @Child @InlineSupport.UnsafeAccessedField private Node remove0_toJavaStringNode__field1_;
                @Child @InlineSupport.UnsafeAccessedField private Node remove0_toJavaStringNode__field2_;

                Remove0Data(Remove0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the static updaters access to this class's private fields.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }
    }
}
