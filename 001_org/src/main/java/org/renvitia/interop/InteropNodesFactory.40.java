/*
 * Builds Truffle AST nodes for an interop member invocation: a node factory creates a node that
 * evaluates three child RubyNodes and, when the third yields an Object[], passes all three values
 * to invokeMember together with an inlined InvokeMemberNode. That inlined node keeps its state
 * bits and child references in fields of the host node, reached through InlineSupport field
 * handles. On each call it looks for a cached InteropLibrary entry whose accepts test matches the
 * second argument, adding entries up to getInteropCacheLimit(). Once a receiver finds no entry and
 * the limit is reached, it switches for good to a path that fetches an uncached library per call
 * behind a TruffleBoundary. A separate uncached variant serves callers with no node tree, and each
 * path ends in InteropNodes.InvokeMemberNode.invokeCached.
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
import org.renvitia.language.RubyNode;

@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {

    /**
     * Resolved once per class, so every node below shares one factory for per-receiver and
     * uncached InteropLibrary instances.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(InteropNodes.InteropInvokeMemberNode.class)
    public static final class InteropInvokeMemberNodeFactory implements NodeFactory<InteropNodes.InteropInvokeMemberNode> {

        /**
         * The only instance, returned by getInstance; the private constructor keeps any other from
         * being made.
         */
        private static final InteropInvokeMemberNodeFactory INTEROP_INVOKE_MEMBER_NODE_FACTORY_INSTANCE = new InteropInvokeMemberNodeFactory();

        private InteropInvokeMemberNodeFactory() {
        }

        @Override
        public Class<InteropNodes.InteropInvokeMemberNode> getNodeClass() {
            return InteropNodes.InteropInvokeMemberNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The three entries match the three child nodes that execute evaluates in order.
            return List.of(
                            RubyNode.class,
                            RubyNode.class,
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The single constructor signature takes one RubyNode[] holding the child nodes.
            return List.of(
                            List.of(
                                            RubyNode[].class));
        }

        @Override
        public InteropNodes.InteropInvokeMemberNode createNode(Object... arguments) {
            // A null array is accepted here as well as a real RubyNode[]; the constructor then
            // maps it to null children.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            // Any other argument count or type is rejected.
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @NeverDefault
        public static InteropNodes.InteropInvokeMemberNode create(RubyNode[] argumentNodes) {
            return new InteropInvokeMemberNodeGen(argumentNodes);
        }

        public static NodeFactory<InteropNodes.InteropInvokeMemberNode> getInstance() {
            return INTEROP_INVOKE_MEMBER_NODE_FACTORY_INSTANCE;
        }

        @GeneratedBy(InteropNodes.InteropInvokeMemberNode.class)
        public static final class InteropInvokeMemberNodeGen extends InteropNodes.InteropInvokeMemberNode {

            /**
             * Handle to state_0_: bit 0 marks the invokeMember specialization active, and bits 1
             * through 26 are lent to the inlined InvokeMemberNode through subUpdater(1, 26).
             */
            private static final InlineSupport.StateField STATE_0_InteropInvokeMemberNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * One static inlined node serves every instance of this class; its state and children
             * live in this node's state_0_ bits and the three invokeMemberNode__field fields, so
             * the shared instance reads and writes them through the host node handed to it.
             */
            private static final InteropNodes.InvokeMemberNode INLINED_INVOKE_MEMBER_NODE_ = InvokeMemberNodeGen.inline(InlineSupport.InlineTarget.create(InteropNodes.InvokeMemberNode.class, STATE_0_InteropInvokeMemberNode_UPDATER.subUpdater(1, 26),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "invokeMemberNode__field1_", Node.class), InlineSupport.ReferenceField.create(MethodHandles.lookup(), "invokeMemberNode__field2_", Node.class),
                            InlineSupport.ReferenceField.create(MethodHandles.lookup(), "invokeMemberNode__field3_", Node.class)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;

            /**
             * CompilationFinal lets compiled code treat these bits as constants, so execute
             * invalidates compiled code before specialization changes them.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Reference slots required by InvokeMemberNodeGen.inline; Inlined uses the first for
             * the InvokeCached0Data list and the other two for the generic path's
             * ToJavaStringNode.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private Node invokeMemberNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node invokeMemberNode__field2_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node invokeMemberNode__field3_;

            /**
             * Copies up to the first three elements; for example, a two-element array leaves
             * argumentNodes2_ null, and elements past index 2 are ignored.
             */
            private InteropInvokeMemberNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                // All three children are evaluated before any state check, so their side effects
                // happen once per call, even when specialization follows.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = this.argumentNodes2_.execute(frameValue);
                // Fast path, taken only after the specialization bit is set and only while the
                // third value is an Object[].
                if ((state_0 & 0b1) != 0 /* is-active invokeMember(Object, Object, Object[], InvokeMemberNode) */) {
                    if (argumentNodes2Value_ instanceof Object[]) {
                        Object[] argumentNodes2Value__ = (Object[]) argumentNodes2Value_;
                        return invokeMember(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value__, INLINED_INVOKE_MEMBER_NODE_);
                    }
                }
                // Any other case drops to the interpreter and invalidates compiled code before
                // specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_);
            }

            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value, Object argumentNodes2Value) {
                int state_0 = this.state_0_;
                // The only accepted shape; a third value such as a String ends in
                // UnsupportedSpecializationException, which names the three children and their
                // values.
                if (argumentNodes2Value instanceof Object[]) {
                    Object[] argumentNodes2Value_ = (Object[]) argumentNodes2Value;
                    // Set before the call, so later executions take the fast path.
                    this.state_0_ = state_0 = state_0 | 0b1 /* add-active invokeMember(Object, Object, Object[], InvokeMemberNode) */;
                    return invokeMember(argumentNodes0Value, argumentNodes1Value, argumentNodes2Value_, INLINED_INVOKE_MEMBER_NODE_);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_, this.argumentNodes2_}, argumentNodes0Value, argumentNodes1Value, argumentNodes2Value);
            }

        }
    }

    @GeneratedBy(InteropNodes.InvokeMemberNode.class)
    public static final class InvokeMemberNodeGen {

        /**
         * Handle to invokeCached0_state_0_ inside each InvokeCached0Data; the state of that
         * entry's inlined helper nodes is packed into its bits.
         */
        private static final InlineSupport.StateField INVOKE_CACHED0_INVOKE_MEMBER_NODE_INVOKE_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(InvokeCached0Data.lookup_(), "invokeCached0_state_0_");
        /**
         * Shared instance for callers that have no adopted node tree.
         */
        private static final Uncached UNCACHED = new Uncached();

        @NeverDefault
        public static InteropNodes.InvokeMemberNode getUncached() {
            return UNCACHED;
        }

        /**
         * Callers must supply 26 state bits and three Node reference fields, the layout
         * InteropInvokeMemberNodeGen passes.
         */
        @NeverDefault
        public static InteropNodes.InvokeMemberNode inline(@InlineSupport.RequiredFields({
                        @InlineSupport.RequiredField(bits = 26, value = InlineSupport.StateField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class),
                        @InlineSupport.RequiredField(type = Node.class, value = InlineSupport.ReferenceField.class)
        }) InlineSupport.InlineTarget target) {
            return new Inlined(target);
        }

        @GeneratedBy(InteropNodes.InvokeMemberNode.class)
        @DenyReplace
        private static final class InvokeCached0Data extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * New entries are prepended, so next_ points to the head that was current when this
             * entry was created.
             */
            @Node.Child InvokeCached0Data next_;
            @Node.Child InteropLibrary receivers_;

            /**
             * Bits 0 to 11 serve ToJavaStringNode, 12 to 15 ForeignToRubyNode and 16 to 23
             * TranslateInteropExceptionNode, per the subUpdater calls in Inlined.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int invokeCached0_state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node invokeCached0_toJavaStringNode__field1_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Node invokeCached0_toJavaStringNode__field2_;

            InvokeCached0Data(InvokeCached0Data next_) {
                this.next_ = next_;
            }

            /**
             * Returns a lookup with private access to this class, so field handles to its private
             * fields can be created from Inlined.
             */
            private static MethodHandles.Lookup lookup_() {
                return MethodHandles.lookup();
            }

        }

        @GeneratedBy(InteropNodes.InvokeMemberNode.class)
        @DenyReplace
        private static final class Uncached extends InteropNodes.InvokeMemberNode implements UnadoptableNode {

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object execute(Node arg0Value, Object arg1Value, Object arg2Value, Object[] arg3Value) {
                // Fetches uncached helpers and an uncached library for arg1Value on every call;
                // the TruffleBoundary keeps this work out of compiled code.
                return InteropNodes.InvokeMemberNode.invokeCached(arg0Value, arg1Value, arg2Value, arg3Value, ToJavaStringNodeGen.getUncached(), INTEROP_LIBRARY_.getUncached(arg1Value),
                                ForeignToRubyNodeGen.getUncached(), TranslateInteropExceptionNodeGen.getUncached());
            }
        }

        @GeneratedBy(InteropNodes.InvokeMemberNode.class)
        @DenyReplace
        private static final class Inlined extends InteropNodes.InvokeMemberNode implements UnadoptableNode {

            /**
             * Cached-path helpers: their state lives in each InvokeCached0Data entry, so the node
             * passed alongside them must be that entry, as execute does with s0_.
             */
            private final ToJavaStringNode invokeCached0_toJavaStringNode_;
            private final ForeignToRubyNode invokeCached0_foreignToRubyNode_;
            private final TranslateInteropExceptionNode invokeCached0_translateInteropException_;
            /**
             * Generic-path helpers: their state sits in the host's inline state and its two
             * reference fields, so the host node is passed with them.
             */
            private final ToJavaStringNode invokeCached1_toJavaStringNode_;
            private final ForeignToRubyNode invokeCached1_foreignToRubyNode_;
            private final TranslateInteropExceptionNode invokeCached1_translateInteropException_;

            /**
             * Bit 0 marks the cached list active and bit 1 the generic path; bits 2 to 13, 14 to
             * 17 and 18 to 25 hold the generic helpers' state.
             */
            private final InlineSupport.StateField state_0_;
            private final InlineSupport.ReferenceField<InvokeCached0Data> invokeCached0_cache;
            private final InlineSupport.ReferenceField<Node> invokeCached1_toJavaStringNode__field1_;
            private final InlineSupport.ReferenceField<Node> invokeCached1_toJavaStringNode__field2_;

            private Inlined(InlineSupport.InlineTarget target) {
                assert target.getTargetClass().isAssignableFrom(InteropNodes.InvokeMemberNode.class);
                this.state_0_ = target.getState(0, 26);
                this.invokeCached0_cache = target.getReference(1, InvokeCached0Data.class);
                this.invokeCached1_toJavaStringNode__field1_ = target.getReference(2, Node.class);
                this.invokeCached1_toJavaStringNode__field2_ = target.getReference(3, Node.class);
                // Built once with handles into InvokeCached0Data fields, so this one helper
                // instance works against any list entry passed to it.
                this.invokeCached0_toJavaStringNode_ = ToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(ToJavaStringNode.class, INVOKE_CACHED0_INVOKE_MEMBER_NODE_INVOKE_CACHED0_STATE_0_UPDATER.subUpdater(0, 12),
                                InlineSupport.ReferenceField.create(InvokeCached0Data.lookup_(), "invokeCached0_toJavaStringNode__field1_", Node.class),
                                InlineSupport.ReferenceField.create(InvokeCached0Data.lookup_(), "invokeCached0_toJavaStringNode__field2_", Node.class)));
                this.invokeCached0_foreignToRubyNode_ = ForeignToRubyNodeGen.inline(InlineSupport.InlineTarget.create(ForeignToRubyNode.class, INVOKE_CACHED0_INVOKE_MEMBER_NODE_INVOKE_CACHED0_STATE_0_UPDATER.subUpdater(12, 4)));
                this.invokeCached0_translateInteropException_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, INVOKE_CACHED0_INVOKE_MEMBER_NODE_INVOKE_CACHED0_STATE_0_UPDATER.subUpdater(16, 8)));
                this.invokeCached1_toJavaStringNode_ = ToJavaStringNodeGen.inline(InlineSupport.InlineTarget.create(ToJavaStringNode.class, this.state_0_.subUpdater(2, 12),
                                this.invokeCached1_toJavaStringNode__field1_,
                                this.invokeCached1_toJavaStringNode__field2_));
                this.invokeCached1_foreignToRubyNode_ = ForeignToRubyNodeGen.inline(InlineSupport.InlineTarget.create(ForeignToRubyNode.class, this.state_0_.subUpdater(14, 4)));
                this.invokeCached1_translateInteropException_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, this.state_0_.subUpdater(18, 8)));
            }

            @Override
            @ExplodeLoop
            public Object execute(Node arg0Value, Object arg1Value, Object arg2Value, Object[] arg3Value) {
                // Reads state from the host node passed as arg0Value, since this shared instance
                // holds no per-node values of its own.
                int state_0 = this.state_0_.get(arg0Value);
                // Tests both bits at once, so an unspecialized node goes straight to
                // specialization.
                if ((state_0 & 0b11) != 0 /* is-active invokeCached(Object, Object, Object[], ToJavaStringNode, InteropLibrary, ForeignToRubyNode, TranslateInteropExceptionNode) */) {
                    if ((state_0 & 0b1) != 0 /* is-active invokeCached(Object, Object, Object[], ToJavaStringNode, InteropLibrary, ForeignToRubyNode, TranslateInteropExceptionNode) */) {
                        // ExplodeLoop unrolls this walk in compiled code; the list never holds
                        // more than getInteropCacheLimit() entries.
                        for (InvokeCached0Data s0_ = this.invokeCached0_cache.get(arg0Value); s0_ != null; s0_ = s0_.next_) {
                            // The first entry whose library accepts the receiver wins; with
                            // entries for two receiver kinds, a receiver of a third kind fails
                            // every test and falls through.
                            if ((s0_.receivers_.accepts(arg1Value))) {
                                return InteropNodes.InvokeMemberNode.invokeCached(s0_, arg1Value, arg2Value, arg3Value, invokeCached0_toJavaStringNode_, s0_.receivers_, invokeCached0_foreignToRubyNode_, invokeCached0_translateInteropException_);
                            }
                        }
                    }
                    // Bit 1 is only set when bit 0 is cleared, so in that state the list is
                    // skipped and every receiver comes here.
                    if ((state_0 & 0b10) != 0 /* is-active invokeCached(Object, Object, Object[], ToJavaStringNode, InteropLibrary, ForeignToRubyNode, TranslateInteropExceptionNode) */) {
                        return invokeCached1Boundary(state_0, arg0Value, arg1Value, arg2Value, arg3Value);
                    }
                }
                // Reached by an unspecialized node, or by a receiver that no entry accepts while
                // bit 1 is still clear.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value, arg1Value, arg2Value, arg3Value);
            }

            @CompilerDirectives.TruffleBoundary
            private Object invokeCached1Boundary(int state_0, Node arg0Value, Object arg1Value, Object arg2Value, Object[] arg3Value) {
                // Makes the host the current encapsulating node while uncached code runs, so that
                // code can find a node in the tree; the finally block restores the previous node
                // even when invokeCached throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(arg0Value);
                try {
                    InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(arg1Value);
                    assert InlineSupport.validate(arg0Value, this.state_0_, this.invokeCached1_toJavaStringNode__field1_, this.invokeCached1_toJavaStringNode__field2_, this.state_0_, this.state_0_);
                    return InteropNodes.InvokeMemberNode.invokeCached(arg0Value, arg1Value, arg2Value, arg3Value, invokeCached1_toJavaStringNode_, receivers__, invokeCached1_foreignToRubyNode_, invokeCached1_translateInteropException_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            private Object executeAndSpecialize(Node arg0Value, Object arg1Value, Object arg2Value, Object[] arg3Value) {
                int state_0 = this.state_0_.get(arg0Value);
                // Once the generic path is active, the cached list is never rebuilt.
                if ((state_0 & 0b10) == 0 /* is-not-active invokeCached(Object, Object, Object[], ToJavaStringNode, InteropLibrary, ForeignToRubyNode, TranslateInteropExceptionNode) */) {
                    // Repeats only when the compare-and-set below loses a race; every other
                    // outcome leaves by return or break.
                    while (true) {
                        int count0_ = 0;
                        // getVolatile sees a head that another thread may have just published.
                        InvokeCached0Data s0_ = this.invokeCached0_cache.getVolatile(arg0Value);
                        InvokeCached0Data s0_original = s0_;
                        while (s0_ != null) {
                            if ((s0_.receivers_.accepts(arg1Value))) {
                                break;
                            }
                            s0_ = s0_.next_;
                            count0_++;
                        }
                        if (s0_ == null) {
                            // For example, with a limit of 3 and three entries that reject the
                            // receiver, count0_ is 3, nothing is added, and control falls to the
                            // generic path.
                            if (count0_ < (getInteropCacheLimit())) {
                                // The new entry links to the old head and is adopted by the host
                                // node before it is published.
                                s0_ = arg0Value.insert(new InvokeCached0Data(s0_original));
                                // create builds a library specialized for this receiver; later
                                // calls test it with accepts.
                                InteropLibrary receivers__ = s0_.insert((INTEROP_LIBRARY_.create(arg1Value)));
                                Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.receivers_ = receivers__;
                                // another thread changed the cache list; retry with the new head
                                if (!this.invokeCached0_cache.compareAndSet(arg0Value, s0_original, s0_)) {
                                    continue;
                                }
                                // The bit is set only after the entry is published, so execute
                                // never sees bit 0 set without a list to walk.
                                state_0 = state_0 | 0b1 /* add-active invokeCached(Object, Object, Object[], ToJavaStringNode, InteropLibrary, ForeignToRubyNode, TranslateInteropExceptionNode) */;
                                this.state_0_.set(arg0Value, state_0);
                            }
                        }
                        // s0_ is a found entry or the one just added; it stays null only when the
                        // limit stopped insertion.
                        if (s0_ != null) {
                            return InteropNodes.InvokeMemberNode.invokeCached(s0_, arg1Value, arg2Value, arg3Value, invokeCached0_toJavaStringNode_, s0_.receivers_, invokeCached0_foreignToRubyNode_, invokeCached0_translateInteropException_);
                        }
                        break;
                    }
                }
                // Generic transition: drop the list, clear bit 0, set bit 1, then call with an
                // uncached library fetched for this receiver.
                InteropLibrary receivers__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(arg0Value);
                try {
                    receivers__ = INTEROP_LIBRARY_.getUncached(arg1Value);
                    // Clearing the head releases every entry and keeps the fast path from walking
                    // a stale list.
                    this.invokeCached0_cache.set(arg0Value, null);
                    this.state_0_.set(arg0Value, state_0 = (state_0 & 0xfffffffe /* remove-active invokeCached(Object, Object, Object[], ToJavaStringNode, InteropLibrary, ForeignToRubyNode, TranslateInteropExceptionNode) */) | 0b10 /* add-active invokeCached(Object, Object, Object[], ToJavaStringNode, InteropLibrary, ForeignToRubyNode, TranslateInteropExceptionNode) */);
                    assert InlineSupport.validate(arg0Value, this.state_0_, this.invokeCached1_toJavaStringNode__field1_, this.invokeCached1_toJavaStringNode__field2_, this.state_0_, this.state_0_);
                    return InteropNodes.InvokeMemberNode.invokeCached(arg0Value, arg1Value, arg2Value, arg3Value, invokeCached1_toJavaStringNode_, receivers__, invokeCached1_foreignToRubyNode_, invokeCached1_translateInteropException_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

        }
    }

}
