/*
 * Builds nodes that evaluate one Ruby argument expression and ask InteropLibrary about the
 * resulting value: whether it has an exception message, or whether it is an incomplete-source
 * exception. Each factory holds a singleton NodeFactory whose createNode checks its arguments and
 * hands them to create, which builds the specialized node. Each node keeps a state bitmask. Bit
 * 0b1 means a linked list of cached InteropLibrary entries is in use, up to getInteropCacheLimit
 * entries. Bit 0b10 means the list was dropped and an uncached library is used behind a
 * TruffleBoundary. On a miss, execute deoptimizes and calls executeAndSpecialize, which either
 * adds an entry or switches for good to the uncached mode.
 */
package org.renvitia.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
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
import org.renvitia.interop.InteropNodes.HasExceptionMessageNode;
import org.renvitia.interop.InteropNodes.IsExceptionIncompleteSourceNode;
import org.renvitia.language.RubyNode;

@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {

    /**
     * Shared by both nodes: create gives a cached library bound to one kind of receiver, and
     * getUncached gives one that accepts any receiver.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(InteropNodes.HasExceptionMessageNode.class)
    public static final class HasExceptionMessageNodeFactory implements NodeFactory<HasExceptionMessageNode> {

        private HasExceptionMessageNodeFactory() {}

        @Override
        public Class<HasExceptionMessageNode> getNodeClass() {
            return HasExceptionMessageNode.class;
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
        public HasExceptionMessageNode createNode(Object... arguments) {
            // Accepts exactly one argument, either null or a RubyNode[]. A null is passed on, and
            // the constructor then leaves the child unset. For example, createNode(new
            // RubyNode[]{n}) reaches create, while createNode(n, m) throws
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<HasExceptionMessageNode> getInstance() {
            return HAS_EXCEPTION_MESSAGE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static HasExceptionMessageNode create(RubyNode[] argumentNodes) {
            return new HasExceptionMessageNodeGen(argumentNodes);
        }

        /**
         * The single factory instance returned by getInstance. Its static initializer runs with
         * the nested class, so it is ready before getInstance can be called.
         */
        private static final HasExceptionMessageNodeFactory HAS_EXCEPTION_MESSAGE_NODE_FACTORY_INSTANCE = new HasExceptionMessageNodeFactory();

        @GeneratedBy(InteropNodes.HasExceptionMessageNode.class)
        public static final class HasExceptionMessageNodeGen extends HasExceptionMessageNode {

            /**
             * Gives volatile reads and compare-and-set on hasExceptionMessage0_cache, so that two
             * threads specializing at once cannot silently overwrite each other's new list head.
             */
            static final InlineSupport.ReferenceField<HasExceptionMessage0Data> HAS_EXCEPTION_MESSAGE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "hasExceptionMessage0_cache", HasExceptionMessage0Data.class);

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Bit 0b1 marks the cached-list path as active and bit 0b10 the uncached path. Because
             * the field is CompilationFinal, compiled code treats it as a constant, which is why
             * every change is preceded by transferToInterpreterAndInvalidate.
             */
            @CompilationFinal private int state_0_;
            /**
             * Head of the cache list. New entries are prepended, so the most recently added entry
             * is tried first.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private HasExceptionMessage0Data hasExceptionMessage0_cache;

            private HasExceptionMessageNodeGen(RubyNode[] argumentNodes) {
                // Only the first element is kept; any later elements are ignored. A null or empty
                // array leaves the child null.
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                // The argument is evaluated once, before the state checks, so the same value
                // reaches either the fast path or executeAndSpecialize without being evaluated
                // again.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if (state_0 != 0 /* is-active */) {
                    if ((state_0 & 0b1) != 0 /* is-active hasExceptionMessage(Object, InteropLibrary) */) {
                        // Walks the list until the first library that accepts the value. The walk
                        // is bounded by the cache limit, which lets ExplodeLoop unroll it in
                        // compiled code.
                        for (HasExceptionMessage0Data s0_ = this.hasExceptionMessage0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(argumentNodes0Value_)) {
                                return hasExceptionMessage(argumentNodes0Value_, s0_.receivers_);
                            }
                        }
                    }
                    // Reached only after no cached entry accepted the value. Once 0b10 is set,
                    // executeAndSpecialize has already cleared both the list and bit 0b1.
                    if ((state_0 & 0b10) != 0 /* is-active hasExceptionMessage(Object, InteropLibrary) */) {
                        return hasExceptionMessage1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                // Covers the first call, when the state is 0, and any value that no active path
                // handled: compiled code is invalidated before the state is rewritten.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            @TruffleBoundary
            private Object hasExceptionMessage1Boundary(int state_0, Object argumentNodes0Value_) {
                // Makes this node the current encapsulating node while the uncached library runs,
                // since that library has no parent node of its own. The previous node is restored
                // in finally, even if the call throws.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    return hasExceptionMessage(argumentNodes0Value_, INTEROP_LIBRARY_.getUncached(argumentNodes0Value_));
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Returns a primitive boolean, which execute boxes into its Object result. It runs in
             * the interpreter after a deoptimization.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                // Once the uncached mode is set, the cached list is never rebuilt, so this whole
                // loop is skipped.
                if ((state_0 & 0b10) == 0 /* is-not hasExceptionMessage(Object, InteropLibrary) */) {
                    while (true) {
                        int count0_ = 0;
                        // The head is read with volatile semantics. s0_original keeps that head so
                        // the later compare-and-set can detect whether another thread changed it.
                        HasExceptionMessage0Data s0_ = HAS_EXCEPTION_MESSAGE0_CACHE_UPDATER.getVolatile(this);
                        HasExceptionMessage0Data s0_original = s0_;
                        while (s0_ != null) {
                            if (s0_.receivers_.accepts(argumentNodes0Value)) {
                                break;
                            }
                            count0_++;
                            s0_ = s0_.next_;
                        }
                        if (s0_ == null) {
                            // A new entry is added only while fewer than the limit exist. For
                            // example, with a limit of 3 and two non-accepting entries, count0_ is
                            // 2 and an entry is prepended; with three, count0_ is 3 and control
                            // falls through to the uncached block.
                            if (count0_ < (getInteropCacheLimit())) {
                                // insert adopts the entry as a child of this node. Its next_ is
                                // the old head, so the new entry becomes the front of the list.
                                s0_ = this.insert(new HasExceptionMessage0Data(s0_original));
                                InteropLibrary receivers__ = (s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value)));
                                Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.receivers_ = receivers__;
                                // another thread changed the cache list; retry with the new head
                                if (!HAS_EXCEPTION_MESSAGE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                // The bit is set only after the compare-and-set has published the
                                // entry, so the fast path never sees the bit without a list to
                                // walk.
                                state_0 = this.state_0_ = state_0 | 0b1 /* add-active hasExceptionMessage(Object, InteropLibrary) */;
                            }
                        }
                        // s0_ is non-null here either because an existing entry accepted the value
                        // or because one was just added.
                        if (s0_ != null) {
                            return hasExceptionMessage(argumentNodes0Value, s0_.receivers_);
                        }
                        // Reached when the list is full and no entry accepted the value; control
                        // falls into the uncached block below.
                        break;
                    }
                }
                {
                    InteropLibrary receivers__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        receivers__ = (INTEROP_LIBRARY_.getUncached(argumentNodes0Value));
                        // Dropping the list releases its entries, because the uncached library
                        // handles every receiver from now on.
                        this.hasExceptionMessage0_cache = null;
                        // Clears only bit 0b1 and sets 0b10. For example, a state of 0b01 becomes
                        // 0b10, and a state of 0 also becomes 0b10.
                        state_0 = this.state_0_ = state_0 & 0xfffffffe /* remove-active hasExceptionMessage(Object, InteropLibrary) */ | 0b10 /* add-active hasExceptionMessage(Object, InteropLibrary) */;
                        return hasExceptionMessage(argumentNodes0Value, receivers__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * One cache entry: a library bound to the receivers it accepts, plus a link to the
             * next entry. DenyReplace keeps the entry from being replaced like an ordinary node.
             */
            @GeneratedBy(InteropNodes.HasExceptionMessageNode.class)
            @DenyReplace
            private static final class HasExceptionMessage0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child HasExceptionMessage0Data next_;
                @Node.Child InteropLibrary receivers_;

                HasExceptionMessage0Data(HasExceptionMessage0Data next_) {
                    this.next_ = next_;
                }

            }
        }
    }

    @GeneratedBy(InteropNodes.IsExceptionIncompleteSourceNode.class)
    public static final class IsExceptionIncompleteSourceNodeFactory implements NodeFactory<IsExceptionIncompleteSourceNode> {

        /**
         * Private so that instances come only from the singleton returned by getInstance.
         */
        private IsExceptionIncompleteSourceNodeFactory() {}

        @Override
        public Class<IsExceptionIncompleteSourceNode> getNodeClass() {
            return IsExceptionIncompleteSourceNode.class;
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
        public IsExceptionIncompleteSourceNode createNode(Object... arguments) {
            // Same argument check as the other factory: a single RubyNode[] or null; anything else
            // is rejected.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<IsExceptionIncompleteSourceNode> getInstance() {
            return IS_EXCEPTION_INCOMPLETE_SOURCE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static IsExceptionIncompleteSourceNode create(RubyNode[] argumentNodes) {
            return new IsExceptionIncompleteSourceNodeGen(argumentNodes);
        }

        private static final IsExceptionIncompleteSourceNodeFactory IS_EXCEPTION_INCOMPLETE_SOURCE_NODE_FACTORY_INSTANCE = new IsExceptionIncompleteSourceNodeFactory();

        @GeneratedBy(InteropNodes.IsExceptionIncompleteSourceNode.class)
        public static final class IsExceptionIncompleteSourceNodeGen extends IsExceptionIncompleteSourceNode {

            @Node.Child private RubyNode argumentNodes0_;
            /**
             * Besides the two specialization bits, bits 2 to 9 hold the state of the inlined
             * TranslateInteropExceptionNode used on the uncached path. That is why the field is
             * also accessed through an updater.
             */
            @CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private IsExceptionIncompleteSource0Data isExceptionIncompleteSource0_cache;

            private IsExceptionIncompleteSourceNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = (argumentNodes != null && 0 < argumentNodes.length) ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // Masks to the low two bits, because the higher bits belong to the inlined node
                // and do not mean a specialization is active.
                if ((state_0 & 0b11) != 0 /* is-active */) {
                    if ((state_0 & 0b1) != 0 /* is-active isExceptionIncompleteSource(Object, TranslateInteropExceptionNode, InteropLibrary, Node) */) {
                        for (IsExceptionIncompleteSource0Data s0_ = this.isExceptionIncompleteSource0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(argumentNodes0Value_)) {
                                // The matching entry s0_ is passed as the node argument, so the
                                // inlined node keeps its state in that entry's own state field
                                // rather than in this node's.
                                return IsExceptionIncompleteSourceNode.isExceptionIncompleteSource(argumentNodes0Value_, INLINED_IS_EXCEPTION_INCOMPLETE_SOURCE0_TRANSLATE_INTEROP_EXCEPTION_, s0_.receivers_, s0_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active isExceptionIncompleteSource(Object, TranslateInteropExceptionNode, InteropLibrary, Node) */) {
                        return isExceptionIncompleteSource1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            @TruffleBoundary
            private Object isExceptionIncompleteSource1Boundary(int state_0, Object argumentNodes0Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    // Passes this node and the uncached-path inlined instance, whose state sits in
                    // bits 2 to 9 of state_0_.
                    return IsExceptionIncompleteSourceNode.isExceptionIncompleteSource(argumentNodes0Value_, INLINED_IS_EXCEPTION_INCOMPLETE_SOURCE1_TRANSLATE_INTEROP_EXCEPTION_, (INTEROP_LIBRARY_.getUncached(argumentNodes0Value_)), this);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Same cache-or-uncached decision as in the other node. The difference is that each
             * new entry also carries the state of its own inlined translate node.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = this.state_0_;
                if ((state_0 & 0b10) == 0 /* is-not isExceptionIncompleteSource(Object, TranslateInteropExceptionNode, InteropLibrary, Node) */) {
                    while (true) {
                        int count0_ = 0;
                        IsExceptionIncompleteSource0Data s0_ = (IS_EXCEPTION_INCOMPLETE_SOURCE0_CACHE_UPDATER.getVolatile(this));
                        IsExceptionIncompleteSource0Data s0_original = s0_;
                        while (s0_ != null) {
                            if (s0_.receivers_.accepts(argumentNodes0Value)) {
                                break;
                            }
                            count0_++;
                            s0_ = s0_.next_;
                        }
                        if (s0_ == null) {
                            if (count0_ < (getInteropCacheLimit())) {
                                // The new entry starts with its state at 0, so its inlined node
                                // begins unspecialized.
                                s0_ = this.insert(new IsExceptionIncompleteSource0Data(s0_original));
                                InteropLibrary receivers__ = (s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value)));
                                Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.receivers_ = receivers__;
                                // another thread changed the cache list; retry with the new head
                                if (!IS_EXCEPTION_INCOMPLETE_SOURCE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                state_0 = this.state_0_ = state_0 | 0b1 /* add-active isExceptionIncompleteSource(Object, TranslateInteropExceptionNode, InteropLibrary, Node) */;
                            }
                        }
                        if (s0_ != null) {
                            return IsExceptionIncompleteSourceNode.isExceptionIncompleteSource(argumentNodes0Value, INLINED_IS_EXCEPTION_INCOMPLETE_SOURCE0_TRANSLATE_INTEROP_EXCEPTION_, s0_.receivers_, s0_);
                        }
                        break;
                    }
                }
                {
                    InteropLibrary receivers__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        receivers__ = (INTEROP_LIBRARY_.getUncached(argumentNodes0Value));
                        // Clearing the list also discards the inlined-node state held in each
                        // entry. The uncached path keeps its own inlined-node state in state_0_.
                        this.isExceptionIncompleteSource0_cache = null;
                        // The mask 0xfffffffe clears only bit 0, so the inlined-node bits 2 to 9
                        // are kept. For example, 0b1_0000_0001 becomes 0b1_0000_0010.
                        state_0 = this.state_0_ = state_0 & 0xfffffffe /* remove-active isExceptionIncompleteSource(Object, TranslateInteropExceptionNode, InteropLibrary, Node) */ | 0b10 /* add-active isExceptionIncompleteSource(Object, TranslateInteropExceptionNode, InteropLibrary, Node) */;
                        return IsExceptionIncompleteSourceNode.isExceptionIncompleteSource(argumentNodes0Value, INLINED_IS_EXCEPTION_INCOMPLETE_SOURCE1_TRANSLATE_INTEROP_EXCEPTION_, receivers__, this);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            @GeneratedBy(InteropNodes.IsExceptionIncompleteSourceNode.class)
            @DenyReplace
            private static final class IsExceptionIncompleteSource0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Bits 0 to 7 hold the state of the inlined TranslateInteropExceptionNode that is
                 * used with this entry.
                 */
                @CompilationFinal @InlineSupport.UnsafeAccessedField private int isExceptionIncompleteSource0_state_0_;
                @Node.Child IsExceptionIncompleteSource0Data next_;
                @Node.Child InteropLibrary receivers_;

                IsExceptionIncompleteSource0Data(IsExceptionIncompleteSource0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Provides a lookup with access to this class's private state field, which
                 * StateField.create needs in order to read and write it.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }
            private static final InlineSupport.StateField IS_EXCEPTION_INCOMPLETE_SOURCE0_IS_EXCEPTION_INCOMPLETE_SOURCE_NODE_IS_EXCEPTION_INCOMPLETE_SOURCE0_STATE_0_UPDATER;
            static final InlineSupport.ReferenceField<IsExceptionIncompleteSource0Data> IS_EXCEPTION_INCOMPLETE_SOURCE0_CACHE_UPDATER;
            private static final InlineSupport.StateField STATE_0_IsExceptionIncompleteSourceNode_UPDATER;
            static {
                // These updaters must be assigned before the INLINED fields below, which call
                // subUpdater on them during their own static initialization.
                IS_EXCEPTION_INCOMPLETE_SOURCE0_IS_EXCEPTION_INCOMPLETE_SOURCE_NODE_IS_EXCEPTION_INCOMPLETE_SOURCE0_STATE_0_UPDATER = InlineSupport.StateField.create(IsExceptionIncompleteSource0Data.lookup_(), "isExceptionIncompleteSource0_state_0_");
                IS_EXCEPTION_INCOMPLETE_SOURCE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isExceptionIncompleteSource0_cache", IsExceptionIncompleteSource0Data.class);
                STATE_0_IsExceptionIncompleteSourceNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            }
            /**
             * Inlined instance for cached entries, using bits 0 to 7 of whichever entry is passed
             * as the node argument.
             */
            private static final TranslateInteropExceptionNode INLINED_IS_EXCEPTION_INCOMPLETE_SOURCE0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, IS_EXCEPTION_INCOMPLETE_SOURCE0_IS_EXCEPTION_INCOMPLETE_SOURCE_NODE_IS_EXCEPTION_INCOMPLETE_SOURCE0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * Inlined instance for the uncached path, using bits 2 to 9 of state_0_, just above
             * the two specialization bits 0b1 and 0b10.
             */
            private static final TranslateInteropExceptionNode INLINED_IS_EXCEPTION_INCOMPLETE_SOURCE1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_IsExceptionIncompleteSourceNode_UPDATER.subUpdater(2, 8)));
        }
    }
}
