/*
 * Builds two Truffle nodes and picks, at run time, how each one gets an InteropLibrary for its
 * receiver. ExecutableNameNode evaluates one child, and ExecuteNode evaluates two children, the
 * second of which must produce an Object[]. The values then go, with a library and inlined helper
 * nodes, to static methods on InteropNodes. Each node keeps a bitmask in state_0_: bit 0 marks an
 * active linked list of per-receiver cached libraries, and bit 1 marks the uncached path. execute
 * tries the list, then the uncached path; otherwise it invalidates and calls executeAndSpecialize,
 * which either adds a list entry or switches to the uncached path.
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
     * Shared by both node kinds: create(value) builds a library specialized for that receiver that
     * must be adopted into the tree, while getUncached(value) returns an uncached library that
     * needs no adoption.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Factory for ExecutableNameNode; its signature methods say it takes a single RubyNode[] and
     * that the node has one RubyNode child.
     */
    @GeneratedBy(InteropNodes.ExecutableNameNode.class)
    public static final class ExecutableNameNodeFactory implements NodeFactory<InteropNodes.ExecutableNameNode> {

        private ExecutableNameNodeFactory() {
        }

        @Override
        public Class<InteropNodes.ExecutableNameNode> getNodeClass() {
            return InteropNodes.ExecutableNameNode.class;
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
        public InteropNodes.ExecutableNameNode createNode(Object... arguments) {
            // Only a single argument that is a RubyNode[] or null is accepted; any other count or
            // type throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.ExecutableNameNode> getInstance() {
            return EXECUTABLE_NAME_NODE_FACTORY_INSTANCE;
        }

        /**
         * Single shared instance handed out by getInstance; the factory holds no per-node state.
         */
        private static final ExecutableNameNodeFactory EXECUTABLE_NAME_NODE_FACTORY_INSTANCE = new ExecutableNameNodeFactory();

        @NeverDefault
        public static InteropNodes.ExecutableNameNode create(RubyNode[] argumentNodes) {
            return new ExecutableNameNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.ExecutableNameNode.class)
        public static final class ExecutableNameNodeGen extends InteropNodes.ExecutableNameNode {

            /**
             * Updater over the int state kept inside each cache entry; it is built through the
             * entry class's lookup_ because that field is private to the entry class. Bits 0..7 of
             * it belong to the cached path's inlined exception translator.
             */
            private static final InlineSupport.StateField GET_EXECUTABLE_NAME0_EXECUTABLE_NAME_NODE_GET_EXECUTABLE_NAME0_STATE_0_UPDATER = InlineSupport.StateField.create(GetExecutableName0Data.lookup_(), "getExecutableName0_state_0_");
            /**
             * Updater over this node's own state_0_; bits 0 and 1 are the specialization flags, so
             * inlined helpers placed here must start at bit 2 or above.
             */
            private static final InlineSupport.StateField STATE_0_ExecutableNameNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Reference updater for the head of the cache list; getVolatile and compareAndSet on
             * it let concurrent specializations publish entries without overwriting one another.
             */
            static final InlineSupport.ReferenceField<ExecutableNameNodeGen.GetExecutableName0Data> GET_EXECUTABLE_NAME0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getExecutableName0_cache", ExecutableNameNodeGen.GetExecutableName0Data.class);
            /**
             * Cached path translator: its state lives in each entry's int, so every cache entry
             * has its own copy of the translator state.
             */
            private static final TranslateInteropExceptionNode INLINED_GET_EXECUTABLE_NAME0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, GET_EXECUTABLE_NAME0_EXECUTABLE_NAME_NODE_GET_EXECUTABLE_NAME0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * Uncached path translator: subUpdater(2, 8) gives it bits 2..9 of state_0_, just
             * above the two specialization flags.
             */
            private static final TranslateInteropExceptionNode INLINED_GET_EXECUTABLE_NAME1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_ExecutableNameNode_UPDATER.subUpdater(2, 8)));

            @Node.Child private RubyNode argumentNodes0_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private ExecutableNameNodeGen.GetExecutableName0Data getExecutableName0_cache;

            private ExecutableNameNodeGen(RubyNode[] argumentNodes) {
                // Only the first element is used; a null or empty array leaves the child field
                // null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // The field is CompilationFinal, so in compiled code the bit tests below fold to
                // constants for the current specialization state.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Quick test of both flags; with state 0 nothing is active and control goes
                // straight to specialization.
                if ((state_0 & 0b11) != 0 /* is-active cached or uncached getExecutableName */) {
                    if ((state_0 & 0b1) != 0 /* is-active cached getExecutableName */) {
                        ExecutableNameNodeGen.GetExecutableName0Data s0_ = this.getExecutableName0_cache;
                        // ExplodeLoop unrolls this walk in compiled code; the list length is kept
                        // below the limit checked in executeAndSpecialize.
                        while (s0_ != null) {
                            // accepts tells whether the library cached in this entry can serve
                            // this receiver; the first accepting entry wins.
                            if (s0_.receivers_.accepts(argumentNodes0Value_)) {
                                // The entry itself is passed as the node so the callee runs
                                // against a node adopted in this tree alongside the entry's
                                // library.
                                Node node__ = (s0_);
                                return InteropNodes.ExecutableNameNode.getExecutableName(argumentNodes0Value_, INLINED_GET_EXECUTABLE_NAME0_TRANSLATE_INTEROP_EXCEPTION_, s0_.receivers_, node__);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    // Reached when the cached flag is off or no entry accepted the receiver.
                    if ((state_0 & 0b10) != 0 /* is-active uncached getExecutableName */) {
                        return getExecutableName1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                // No active path covers this value, for example state is 0 or only bit 0 is set
                // and every entry rejected the receiver; compiled code is discarded and
                // specialization runs in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * TruffleBoundary keeps the uncached library dispatch out of compiled code.
             */
            @CompilerDirectives.TruffleBoundary
            private Object getExecutableName1Boundary(int state_0, Object argumentNodes0Value_) {
                // This node is made the current encapsulating node while the uncached library
                // runs, and the previous one is restored in finally even when the call throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    Node node__ = (this);
                    return InteropNodes.ExecutableNameNode.getExecutableName(argumentNodes0Value_, INLINED_GET_EXECUTABLE_NAME1_TRANSLATE_INTEROP_EXCEPTION_, receivers__, node__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Runs in the interpreter. Suppose getInteropCacheLimit() returns 2: the first two
             * receivers that no entry accepts each prepend an entry. A third finds count0_ equal
             * to 2, so no entry is added, and the uncached block runs, clears the list and sets
             * bit 1.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                Node node__ = (null);
                // Once the uncached flag is set, the cache is never consulted or grown again.
                if ((state_0 & 0b10) == 0 /* is-not-active uncached getExecutableName */) {
                    // The loop repeats only when compareAndSet loses a race; every other path
                    // returns or breaks.
                    while (true) {
                        int count0_ = 0;
                        // Volatile read of the current head; it is kept in s0_original as the
                        // expected value for the later compareAndSet.
                        ExecutableNameNodeGen.GetExecutableName0Data s0_ = GET_EXECUTABLE_NAME0_CACHE_UPDATER.getVolatile(this);
                        ExecutableNameNodeGen.GetExecutableName0Data s0_original = s0_;
                        while (s0_ != null) {
                            if (s0_.receivers_.accepts(argumentNodes0Value)) {
                                node__ = (s0_);
                                break;
                            }
                            s0_ = s0_.next_;
                            // count0_ ends as the number of entries scanned, which is the list
                            // length when nothing matched.
                            count0_++;
                        }
                        if (s0_ == null) {
                            if (count0_ < (getInteropCacheLimit())) {
                                // The new entry's next_ is the old head, so entries are prepended;
                                // insert adopts the entry as a child of this node.
                                s0_ = insert(new ExecutableNameNodeGen.GetExecutableName0Data(s0_original));
                                // The library is specialized for this receiver and adopted under
                                // the entry, not under this node.
                                InteropLibrary receivers__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                                // A null library is rejected here with a NullPointerException
                                // rather than being cached.
                                Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.receivers_ = (receivers__);
                                node__ = (s0_);
                                // If another thread changed the head since the volatile read, this
                                // entry is dropped and the scan restarts from the new head.
                                if (!GET_EXECUTABLE_NAME0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                // Bit 0 is set only after the entry is published, so execute never
                                // sees the flag with an unpublished list.
                                state_0 = state_0 | 0b1 /* add-active cached getExecutableName */;
                                state_0_ = state_0;
                            }
                        }
                        // s0_ is non-null either for an existing accepting entry or for the entry
                        // just added.
                        if (s0_ != null) {
                            return InteropNodes.ExecutableNameNode.getExecutableName(argumentNodes0Value, INLINED_GET_EXECUTABLE_NAME0_TRANSLATE_INTEROP_EXCEPTION_, s0_.receivers_, node__);
                        }
                        // Cache full and nothing matched: fall through to the uncached path.
                        break;
                    }
                }
                {
                    Node node__1 = (null);
                    InteropLibrary receivers__ = (null);
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        receivers__ = (INTEROP_LIBRARY_.getUncached(argumentNodes0Value));
                        node__1 = (this);
                        // The list is dropped and only bit 0 is cleared, because 0xfffffffe keeps
                        // bit 1 and the inlined translator bits; execute then goes straight to the
                        // boundary method.
                        this.getExecutableName0_cache = null;
                        state_0 = state_0 & 0xfffffffe /* remove-active cached getExecutableName */;
                        state_0 = state_0 | 0b10 /* add-active uncached getExecutableName */;
                        state_0_ = state_0;
                        // Uses the node-level translator, matching what the boundary method uses
                        // on later calls.
                        return InteropNodes.ExecutableNameNode.getExecutableName(argumentNodes0Value, INLINED_GET_EXECUTABLE_NAME1_TRANSLATE_INTEROP_EXCEPTION_, receivers__, node__1);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * One cache entry: next_ links to the older entry, the int holds the inlined
             * translator's state for this entry, and receivers_ is the adopted library.
             * DenyReplace stops the entry from being replaced in the tree.
             */
            @GeneratedBy(InteropNodes.ExecutableNameNode.class)
            @DenyReplace
            private static final class GetExecutableName0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child GetExecutableName0Data next_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int getExecutableName0_state_0_;
                @Node.Child InteropLibrary receivers_;

                GetExecutableName0Data(GetExecutableName0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the updater in the outer class access to this class's private state field.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }
    }

    /**
     * Factory for ExecuteNode, built like the one above but with two RubyNode children in the
     * execution signature.
     */
    @GeneratedBy(InteropNodes.ExecuteNode.class)
    public static final class ExecuteNodeFactory implements NodeFactory<InteropNodes.ExecuteNode> {

        private ExecuteNodeFactory() {
        }

        @Override
        public Class<InteropNodes.ExecuteNode> getNodeClass() {
            return InteropNodes.ExecuteNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.ExecuteNode createNode(Object... arguments) {
            // Same rule as the other factory: exactly one argument, which is either a RubyNode[]
            // or null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.ExecuteNode> getInstance() {
            return EXECUTE_NODE_FACTORY_INSTANCE;
        }

        private static final ExecuteNodeFactory EXECUTE_NODE_FACTORY_INSTANCE = new ExecuteNodeFactory();

        @NeverDefault
        public static InteropNodes.ExecuteNode create(RubyNode[] argumentNodes) {
            return new ExecuteNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.ExecuteNode.class)
        public static final class ExecuteNodeGen extends InteropNodes.ExecuteNode {

            /**
             * Per-entry state: bits 0..3 hold the cached path's ForeignToRubyNode and bits 4..11
             * hold its exception translator.
             */
            private static final InlineSupport.StateField INTEROP_EXECUTE0_EXECUTE_NODE_INTEROP_EXECUTE0_STATE_0_UPDATER = InlineSupport.StateField.create(InteropExecute0Data.lookup_(), "interopExecute0_state_0_");
            /**
             * Node state: after the two flags, bits 2..5 hold the uncached ForeignToRubyNode and
             * bits 6..13 hold its translator, so the ranges do not overlap.
             */
            private static final InlineSupport.StateField STATE_0_ExecuteNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Head of the cached entry list, read with getVolatile and replaced only through
             * compareAndSet.
             */
            static final InlineSupport.ReferenceField<ExecuteNodeFactory.ExecuteNodeGen.InteropExecute0Data> INTEROP_EXECUTE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "interopExecute0_cache", ExecuteNodeFactory.ExecuteNodeGen.InteropExecute0Data.class);
            private static final ForeignToRubyNode INLINED_INTEROP_EXECUTE0_FOREIGN_TO_RUBY_NODE_ = ForeignToRubyNodeGen.inline(InlineSupport.InlineTarget.create(ForeignToRubyNode.class, INTEROP_EXECUTE0_EXECUTE_NODE_INTEROP_EXECUTE0_STATE_0_UPDATER.subUpdater(0, 4)));
            private static final TranslateInteropExceptionNode INLINED_INTEROP_EXECUTE0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, INTEROP_EXECUTE0_EXECUTE_NODE_INTEROP_EXECUTE0_STATE_0_UPDATER.subUpdater(4, 8)));
            private static final ForeignToRubyNode INLINED_INTEROP_EXECUTE1_FOREIGN_TO_RUBY_NODE_ = ForeignToRubyNodeGen.inline(InlineSupport.InlineTarget.create(ForeignToRubyNode.class, STATE_0_ExecuteNode_UPDATER.subUpdater(2, 4)));
            private static final TranslateInteropExceptionNode INLINED_INTEROP_EXECUTE1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_ExecuteNode_UPDATER.subUpdater(6, 8)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private ExecuteNodeFactory.ExecuteNodeGen.InteropExecute0Data interopExecute0_cache;

            private ExecuteNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                // A second child is taken only if the array has at least two elements; otherwise
                // this field stays null.
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Both children are evaluated, in order, before any state check, so their side
                // effects happen even when specialization follows.
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // Besides a flag check, the second value must be an Object[]; any other value goes
                // to executeAndSpecialize.
                if ((state_0 & 0b11) != 0 /* is-active cached or uncached interopExecute */ && argumentNodes1Value_ instanceof Object[]) {
                    Object[] argumentNodes1Value__ = (Object[]) argumentNodes1Value_;
                    if ((state_0 & 0b1) != 0 /* is-active cached interopExecute */) {
                        ExecuteNodeFactory.ExecuteNodeGen.InteropExecute0Data s0_ = this.interopExecute0_cache;
                        while (s0_ != null) {
                            if (s0_.receivers_.accepts(argumentNodes0Value_)) {
                                Node node__ = (s0_);
                                // The cache entry serves as the node and supplies the library; the
                                // two inlined helpers keep their state in the entry's int.
                                return InteropNodes.ExecuteNode.interopExecute(argumentNodes0Value_, argumentNodes1Value__, s0_.receivers_, INLINED_INTEROP_EXECUTE0_FOREIGN_TO_RUBY_NODE_, INLINED_INTEROP_EXECUTE0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                            s0_ = s0_.next_;
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active uncached interopExecute */) {
                        return interopExecute1Boundary(state_0, argumentNodes0Value_, argumentNodes1Value__);
                    }
                }
                // Nothing active covers these values, or the second value is not an Object[];
                // compiled code is dropped and specialization runs.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Kept out of compiled code; the library is looked up again on every call from the
             * receiver, the first value.
             */
            @CompilerDirectives.TruffleBoundary
            private Object interopExecute1Boundary(int state_0, Object argumentNodes0Value_, Object[] argumentNodes1Value__) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    Node node__ = (this);
                    return InteropNodes.ExecuteNode.interopExecute(argumentNodes0Value_, argumentNodes1Value__, receivers__, INLINED_INTEROP_EXECUTE1_FOREIGN_TO_RUBY_NODE_, INLINED_INTEROP_EXECUTE1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Same cache and uncached steps as ExecutableNameNode, with the extra requirement that
             * the second value is an Object[].
             */
            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                if (argumentNodes1Value instanceof Object[]) {
                    Object[] argumentNodes1Value_ = (Object[]) argumentNodes1Value;
                    Node node__ = (null);
                    if ((state_0 & 0b10) == 0 /* is-not-active uncached interopExecute */) {
                        while (true) {
                            int count0_ = 0;
                            ExecuteNodeFactory.ExecuteNodeGen.InteropExecute0Data s0_ = INTEROP_EXECUTE0_CACHE_UPDATER.getVolatile(this);
                            ExecuteNodeFactory.ExecuteNodeGen.InteropExecute0Data s0_original = s0_;
                            while (s0_ != null) {
                                if (s0_.receivers_.accepts(argumentNodes0Value)) {
                                    node__ = (s0_);
                                    break;
                                }
                                s0_ = s0_.next_;
                                count0_++;
                            }
                            if (s0_ == null) {
                                // Entry count is compared with the limit; a full list leads to the
                                // uncached switch below.
                                if (count0_ < (getInteropCacheLimit())) {
                                    s0_ = insert(new ExecuteNodeFactory.ExecuteNodeGen.InteropExecute0Data(s0_original));
                                    InteropLibrary receivers__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                                    Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.receivers_ = (receivers__);
                                    node__ = (s0_);
                                    // A lost race discards the new entry and retries from the
                                    // current head.
                                    if (!INTEROP_EXECUTE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                        continue;
                                    }
                                    state_0 = state_0 | 0b1 /* add-active cached interopExecute */;
                                    state_0_ = state_0;
                                }
                            }
                            if (s0_ != null) {
                                return InteropNodes.ExecuteNode.interopExecute(argumentNodes0Value, argumentNodes1Value_, s0_.receivers_, INLINED_INTEROP_EXECUTE0_FOREIGN_TO_RUBY_NODE_, INLINED_INTEROP_EXECUTE0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                            break;
                        }
                    }
                    {
                        Node node__1 = (null);
                        InteropLibrary receivers__ = (null);
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            receivers__ = (INTEROP_LIBRARY_.getUncached(argumentNodes0Value));
                            node__1 = (this);
                            // Switching to uncached clears the list and bit 0 and sets bit 1,
                            // after which no new entries are added.
                            this.interopExecute0_cache = null;
                            state_0 = state_0 & 0xfffffffe /* remove-active cached interopExecute */;
                            state_0 = state_0 | 0b10 /* add-active uncached interopExecute */;
                            state_0_ = state_0;
                            return InteropNodes.ExecuteNode.interopExecute(argumentNodes0Value, argumentNodes1Value_, receivers__, INLINED_INTEROP_EXECUTE1_FOREIGN_TO_RUBY_NODE_, INLINED_INTEROP_EXECUTE1_TRANSLATE_INTEROP_EXCEPTION_, node__1);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // Reached only when the second value is not an Object[]; the exception carries
                // both child nodes and both evaluated values.
                throw new UnsupportedSpecializationException(this, new Node[] { this.argumentNodes0_, this.argumentNodes1_ }, argumentNodes0Value, argumentNodes1Value);
            }

            /**
             * Cache entry for ExecuteNode: next_ links to the older entry, receivers_ holds the
             * adopted library, and the int holds the state of the two inlined helpers.
             */
            @GeneratedBy(InteropNodes.ExecuteNode.class)
            @DenyReplace
            private static final class InteropExecute0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child InteropExecute0Data next_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int interopExecute0_state_0_;
                @Node.Child InteropLibrary receivers_;

                InteropExecute0Data(InteropExecute0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Lookup used to build the per-entry state updater over this class's private
                 * field.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }
    }
}
