/*
 * Builds and runs two self-specializing interpreter nodes for interop calls: one reads a receiver
 * and an Object[] of arguments and passes them to newCached, the other reads one receiver and
 * passes it to hasArrayElements. Each node keeps a linked list of child entries, each holding an
 * InteropLibrary created for one kind of receiver and matched by accepts, up to the limit from
 * getInteropCacheLimit. Past that limit it drops the list and uses the uncached library from then
 * on. An int state field records which paths are active: execute dispatches on it, and when no
 * active path fits it falls back to the interpreter and calls executeAndSpecialize to grow the
 * cache or switch modes.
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

@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {
    /**
     * Shared by both node classes below: create gives a cached library bound to one receiver, and
     * getUncached gives a library that works for any receiver.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(InteropNodes.InstantiateNode.class)
    public static final class InstantiateNodeFactory implements NodeFactory<InteropNodes.InstantiateNode> {

        private InstantiateNodeFactory() {}

        @Override
        public Class<InteropNodes.InstantiateNode> getNodeClass() {
            return InteropNodes.InstantiateNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child expressions are executed in order: the receiver first, then the value that
            // must be an Object[] of arguments.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                            List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.InstantiateNode createNode(Object... arguments) {
            // Accepts exactly one argument, which is a RubyNode[] or null; any other count or type
            // raises IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.InstantiateNode> getInstance() {
            return INSTANTIATE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.InstantiateNode create(
                        RubyNode[] argumentNodes) {
            return new InstantiateNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.InstantiateNode.class)
        public static final class InstantiateNodeGen extends InteropNodes.InstantiateNode {

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            private InstantiateNodeGen(
                            RubyNode[] argumentNodes) {
                // Array entries past the given length become null children; for example, a
                // one-element array leaves argumentNodes1_ null.
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
                this.argumentNodes1_ = ((argumentNodes != null && 1 < argumentNodes.length) ? argumentNodes[1] : null);
            }

            @Override
            @ExplodeLoop
            public Object execute(
                            VirtualFrame frameValue) {
                // State is read once before the children run, so the dispatch below uses one
                // consistent snapshot even if specialization changes the field during this call.
                int state = state_0_;
                Object argumentNodes0Value = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value = this.argumentNodes1_.execute(frameValue);
                // Only bits 0 and 1 mark active specializations; higher bits of state_0_ belong to
                // the inlined helper nodes, so a nonzero value there alone must not count as
                // specialized.
                if ((state & 0b11) != 0) {
                    // A second value that is not an Object[] matches no path and ends in
                    // executeAndSpecialize, which throws UnsupportedSpecializationException.
                    if (argumentNodes1Value instanceof Object[]) {
                        Object[] argumentNodes1Value_ = (Object[]) argumentNodes1Value;
                        if ((state & 0b1) != 0) {
                            NewCached0Data s0_ = this.newCached0_cache;
                            // Walks the cached entries in list order and uses the first whose
                            // library accepts the receiver; the loop is unrolled for compilation.
                            while (s0_ != null) {
                                if ((s0_.receivers_.accepts(argumentNodes0Value))) {
                                    // The matching entry is passed as the node because the
                                    // cached-path inlined helpers keep their state in that entry's
                                    // newCached0_state_0_ field.
                                    Node node__ = (s0_);
                                    return newCached(argumentNodes0Value, argumentNodes1Value_, s0_.receivers_, INLINED_NEW_CACHED0_FOREIGN_TO_RUBY_NODE_, INLINED_NEW_CACHED0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                                }
                                s0_ = s0_.next_;
                            }
                        }
                        if ((state & 0b10) != 0) {
                            // Only reached when no cached entry matched, or when only the uncached
                            // path is active.
                            return newCached1Boundary(state, argumentNodes0Value, argumentNodes1Value_);
                        }
                    }
                }
                // Reaching here means the compiled code did not expect this input, so compiled
                // code is discarded and specialization continues in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value, argumentNodes1Value);
            }

            /**
             * Kept out of compiled code, because the uncached library looks up its behavior per
             * call and cannot be specialized.
             */
            @CompilerDirectives.TruffleBoundary
            private Object newCached1Boundary(int state, Object argumentNodes0Value, Object[] argumentNodes1Value_) {
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    // Makes this node the current encapsulating node while the uncached library
                    // runs, so that work has a node to locate; the previous node is restored in
                    // finally even if newCached throws.
                    Node prev_ = encapsulating_.set(this);
                    try {
                        InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                        Node node__1 = (this);
                        // Here the node itself is passed, since the uncached-path inlined helpers
                        // keep their state in this node's state_0_.
                        return newCached(argumentNodes0Value, argumentNodes1Value_, receivers__, INLINED_NEW_CACHED1_FOREIGN_TO_RUBY_NODE_, INLINED_NEW_CACHED1_TRANSLATE_INTEROP_EXCEPTION_, node__1);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * Chooses and installs a specialization for the given values, then runs it. For
             * example, if getInteropCacheLimit returns 3 and three entries already exist, a fourth
             * kind of receiver ends the walk with count0_ equal to 3; no entry is added, and
             * control falls to the uncached block.
             */
            private Object executeAndSpecialize(
                            Object argumentNodes0Value,
                            Object argumentNodes1Value) {
                int state = state_0_;
                if (argumentNodes1Value instanceof Object[]) {
                    Object[] argumentNodes1Value_;
                    argumentNodes1Value_ = (Object[]) argumentNodes1Value;
                    // Once bit 1 is set, the cached list is never consulted or extended again.
                    if ((state & 0b10) == 0) {
                        Node node__ = null;
                        // Retry loop: the list is rebuilt from the current head whenever another
                        // thread replaced it first.
                        while (true) {
                            int count0_ = 0;
                            // The volatile read and the compare-and-set below together make sure a
                            // new entry links to the head that was actually seen.
                            NewCached0Data s0_ = NEW_CACHED0_CACHE_UPDATER.getVolatile(this);
                            NewCached0Data s0_original = s0_;
                            while (s0_ != null) {
                                if ((s0_.receivers_.accepts(argumentNodes0Value))) {
                                    node__ = (s0_);
                                    break;
                                }
                                s0_ = s0_.next_;
                                count0_++;
                            }
                            // No matching entry and the cache limit hasn't been reached yet
                            if (s0_ == null && count0_ < (getInteropCacheLimit())) {
                                // The new entry is adopted as a child of this node and points at
                                // the old head, so it is searched first next time.
                                s0_ = insert(new NewCached0Data(s0_original));
                                InteropLibrary receivers__ = s0_.insert((INTEROP_LIBRARY_.create(argumentNodes0Value)));
                                // A null library would make later accepts calls fail, so it is
                                // rejected here at cache creation.
                                Objects.requireNonNull(receivers__,
                                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.receivers_ = receivers__;
                                node__ = (s0_);
                                // If the head changed since it was read, the new entry is dropped
                                // and the walk is repeated against the updated list.
                                if (!NEW_CACHED0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                // Set only after the entry is published, so execute never sees bit
                                // 0 on with an empty list.
                                state = state | 0b1;
                                state_0_ = state;
                            }
                            if (s0_ != null) {
                                return newCached(argumentNodes0Value, argumentNodes1Value_, s0_.receivers_, INLINED_NEW_CACHED0_FOREIGN_TO_RUBY_NODE_, INLINED_NEW_CACHED0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                            // Leaves the loop when the limit was reached without a match, so the
                            // uncached path below is taken.
                            break;
                        }
                    }
                    {
                        Node node__1 = null;
                        InteropLibrary receivers__ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            receivers__ = (INTEROP_LIBRARY_.getUncached(argumentNodes0Value));
                            node__1 = (this);
                            // Dropping the list frees its entries; together with clearing bit 0,
                            // later executions go straight to the uncached path.
                            newCached0_cache = null;
                            // Clears bit 0 while keeping the bits of the inlined helper nodes.
                            state = state & 0xfffffffe;
                            state = state | 0b10;
                            state_0_ = state;
                            return newCached(argumentNodes0Value, argumentNodes1Value_, receivers__, INLINED_NEW_CACHED1_FOREIGN_TO_RUBY_NODE_, INLINED_NEW_CACHED1_TRANSLATE_INTEROP_EXCEPTION_, node__1);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // Reached only when the second value is not an Object[]; reports both children and
                // both values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

            /**
             * Gives access to the state field in each cache entry, which the cached-path helpers
             * use; lookup_ supplies a lookup that can reach that private field.
             */
            private static final InlineSupport.StateField NEW_CACHED0_INSTANTIATE_NODE_NEW_CACHED0_STATE_0_UPDATER = InlineSupport.StateField.create(InstantiateNodeGen.NewCached0Data.lookup_(), "newCached0_state_0_");
            /**
             * Gives access to this node's own state_0_, which holds bits 0 and 1 plus the
             * uncached-path helper state.
             */
            private static final InlineSupport.StateField STATE_0_InstantiateNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");

            /*
             * Bit 0: newCached with a cached library, bit 1: newCached with the uncached library.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Linked list of cached specialization instances.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private NewCached0Data newCached0_cache;

            /**
             * Atomic access to the list head, used by executeAndSpecialize for its volatile read
             * and compare-and-set.
             */
            static final InlineSupport.ReferenceField<NewCached0Data> NEW_CACHED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "newCached0_cache", NewCached0Data.class);

            /**
             * Cached-path helpers share each entry's state field: the conversion node starts at
             * bit 0, and the exception translator starts at bit 4.
             */
            private static final ForeignToRubyNode INLINED_NEW_CACHED0_FOREIGN_TO_RUBY_NODE_ = ForeignToRubyNodeGen.inline(InlineSupport.InlineTarget.create(
                            ForeignToRubyNode.class, InstantiateNodeGen.NEW_CACHED0_INSTANTIATE_NODE_NEW_CACHED0_STATE_0_UPDATER.subUpdater(0, 4)));
            private static final TranslateInteropExceptionNode INLINED_NEW_CACHED0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(
                            TranslateInteropExceptionNode.class, InstantiateNodeGen.NEW_CACHED0_INSTANTIATE_NODE_NEW_CACHED0_STATE_0_UPDATER.subUpdater(4, 8)));
            /**
             * Uncached-path helpers live in state_0_ from bit 2 upward, above the two
             * specialization bits, so the masks 0b11 and 0xfffffffe leave them untouched.
             */
            private static final ForeignToRubyNode INLINED_NEW_CACHED1_FOREIGN_TO_RUBY_NODE_ = ForeignToRubyNodeGen.inline(InlineSupport.InlineTarget.create(
                            ForeignToRubyNode.class, InstantiateNodeGen.STATE_0_InstantiateNode_UPDATER.subUpdater(2, 4)));
            private static final TranslateInteropExceptionNode INLINED_NEW_CACHED1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(
                            TranslateInteropExceptionNode.class, InstantiateNodeGen.STATE_0_InstantiateNode_UPDATER.subUpdater(6, 8)));

            @GeneratedBy(InteropNodes.InstantiateNode.class)
            @DenyReplace
            private static final class NewCached0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child NewCached0Data next_;
                @Node.Child InteropLibrary receivers_;
                /**
                 * Written only through the state updater for the inlined helpers, never directly
                 * by this node.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int newCached0_state_0_;

                NewCached0Data(NewCached0Data next_) {
                    this.next_ = next_;
                }

                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }

        }

        /**
         * Created once when the class loads and shared by every getInstance call.
         */
        private static final InstantiateNodeFactory INSTANTIATE_NODE_FACTORY_INSTANCE = new InstantiateNodeFactory();
    }

    @GeneratedBy(InteropNodes.HasArrayElementsNode.class)
    public static final class HasArrayElementsNodeFactory implements NodeFactory<InteropNodes.HasArrayElementsNode> {

        private HasArrayElementsNodeFactory() {}

        @Override
        public Class<InteropNodes.HasArrayElementsNode> getNodeClass() {
            return InteropNodes.HasArrayElementsNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                            List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.HasArrayElementsNode createNode(Object... arguments) {
            // Same contract as the other factory: one RubyNode[] or null, otherwise
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.HasArrayElementsNode> getInstance() {
            return HAS_ARRAY_ELEMENTS_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.HasArrayElementsNode create(
                        RubyNode[] argumentNodes) {
            return new HasArrayElementsNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.HasArrayElementsNode.class)
        public static final class HasArrayElementsNodeGen extends InteropNodes.HasArrayElementsNode {

            @Node.Child private RubyNode argumentNodes0_;

            private HasArrayElementsNodeGen(
                            RubyNode[] argumentNodes) {
                // A null or empty array leaves the receiver child null.
                this.argumentNodes0_ = ((argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null);
            }

            @Override
            @ExplodeLoop
            public Object execute(
                            VirtualFrame frameValue) {
                int state = state_0_;
                Object argumentNodes0Value = this.argumentNodes0_.execute(frameValue);
                // With no inlined helpers here, any nonzero state means a specialization is
                // active, so the whole int is tested.
                if (state != 0) {
                    if ((state & 0b1) != 0) {
                        HasArrayElements0Data s0_ = this.hasArrayElements0_cache;
                        // Returns the result for the first entry whose library accepts the
                        // receiver; later entries are not checked.
                        while (s0_ != null) {
                            if ((s0_.receivers_.accepts(argumentNodes0Value))) {
                                return hasArrayElements(argumentNodes0Value, s0_.receivers_);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state & 0b10) != 0) {
                        // Taken when the cached list has no match, or when only the uncached path
                        // is active.
                        return hasArrayElements1Boundary(state, argumentNodes0Value);
                    }
                }
                // Unexpected input: drop compiled code and specialize in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value);
            }

            @CompilerDirectives.TruffleBoundary
            private Object hasArrayElements1Boundary(int state, Object argumentNodes0Value) {
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                        return hasArrayElements(argumentNodes0Value, receivers__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * Same algorithm as the other executeAndSpecialize, but it never throws, because any
             * receiver is accepted by either the cached or the uncached path.
             */
            private boolean executeAndSpecialize(
                            Object argumentNodes0Value) {
                int state = state_0_;
                // After the switch to uncached, bit 1 stays set and the cached list is skipped.
                if ((state & 0b10) == 0) {
                    while (true) {
                        int count0_ = 0;
                        // Volatile snapshot of the head; it is compared again in the
                        // compare-and-set below.
                        HasArrayElements0Data s0_ = HAS_ARRAY_ELEMENTS0_CACHE_UPDATER.getVolatile(this);
                        HasArrayElements0Data s0_original = s0_;
                        while (s0_ != null) {
                            if ((s0_.receivers_.accepts(argumentNodes0Value))) {
                                break;
                            }
                            s0_ = s0_.next_;
                            count0_++;
                        }
                        // No matching entry and the cache limit hasn't been reached yet
                        if (s0_ == null && count0_ < (getInteropCacheLimit())) {
                            // The new entry becomes the head and links to the previous head.
                            s0_ = insert(new HasArrayElements0Data(s0_original));
                            InteropLibrary receivers__ = s0_.insert((INTEROP_LIBRARY_.create(argumentNodes0Value)));
                            Objects.requireNonNull(receivers__,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.receivers_ = receivers__;
                            // Another thread changed the head first: discard this entry and walk
                            // the list again.
                            if (!HAS_ARRAY_ELEMENTS0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            state = state | 0b1;
                            state_0_ = state;
                        }
                        // Either a matching entry or the one just inserted; null here means the
                        // limit was hit.
                        if (s0_ != null) {
                            return hasArrayElements(argumentNodes0Value, s0_.receivers_);
                        }
                        break;
                    }
                }
                {
                    InteropLibrary receivers__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    // The uncached library runs with this node as the current encapsulating node
                    // until the finally restores the previous one.
                    Node prev_ = encapsulating_.set(this);
                    try {
                        receivers__ = (INTEROP_LIBRARY_.getUncached(argumentNodes0Value));
                        // The cached entries are released; after bit 0 is cleared, execute will
                        // not walk them again.
                        hasArrayElements0_cache = null;
                        state = state & 0xfffffffe;
                        state = state | 0b10;
                        state_0_ = state;
                        return hasArrayElements(argumentNodes0Value, receivers__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /*
             * Bit 0: hasArrayElements with a cached library, bit 1: hasArrayElements with the uncached library.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Linked list of cached specialization instances.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private HasArrayElements0Data hasArrayElements0_cache;

            /**
             * Atomic handle to the list head; the retry loop relies on its compare-and-set.
             */
            static final InlineSupport.ReferenceField<HasArrayElements0Data> HAS_ARRAY_ELEMENTS0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hasArrayElements0_cache", HasArrayElements0Data.class);

            @GeneratedBy(InteropNodes.HasArrayElementsNode.class)
            @DenyReplace
            private static final class HasArrayElements0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child HasArrayElements0Data next_;
                @Node.Child InteropLibrary receivers_;

                HasArrayElements0Data(HasArrayElements0Data next_) {
                    this.next_ = next_;
                }
            }

        }

        /**
         * Single shared instance returned by getInstance.
         */
        private static final HasArrayElementsNodeFactory HAS_ARRAY_ELEMENTS_NODE_FACTORY_INSTANCE = new HasArrayElementsNodeFactory();
    }

}
