/*
 * Builds executable nodes for two interop operations on a single child expression: one fetches an
 * exception's cause, the other its exit status. Each factory checks the creation arguments and
 * builds a node whose execute evaluates the child. It then passes the value to the operation's
 * static method, together with an InteropLibrary and an inlined TranslateInteropExceptionNode. A
 * node starts with no active path and, on early calls, builds a linked list of receiver-specific
 * cached libraries. Once that list is full, the node switches for good to an uncached library that
 * serves every receiver. The two halves share only the InteropLibrary factory and otherwise repeat
 * one pattern.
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

@GeneratedBy(value = InteropNodes.class)
public final class InteropNodesFactory {
    /**
     * Resolved once and shared by both node classes. create(receiver) gives a library specialized
     * for receivers like that value, while getUncached(receiver) gives one that works for any
     * value without caching.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(value = InteropNodes.ExceptionCauseNode.class)
    public static final class ExceptionCauseNodeFactory implements NodeFactory<InteropNodes.ExceptionCauseNode> {
        /**
         * The single stateless instance returned by getInstance, so callers can compare factories
         * by identity.
         */
        private static final ExceptionCauseNodeFactory EXCEPTION_CAUSE_NODE_FACTORY_INSTANCE = new ExceptionCauseNodeFactory();

        private ExceptionCauseNodeFactory() {
        }

        @Override
        public Class<InteropNodes.ExceptionCauseNode> getNodeClass() {
            return InteropNodes.ExceptionCauseNode.class;
        }

        @Override
        public List<Class< ? extends Node>> getExecutionSignature() {
            // One RubyNode child is evaluated per execution, matching the single argumentNodes0_
            // field of the node class.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class< ? >>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.ExceptionCauseNode createNode(Object... arguments) {
            // Exactly one argument is accepted, and it may be null or a RubyNode array. Any other
            // count or type, such as two arrays or one bare RubyNode, reaches the
            // IllegalArgumentException below.
            if (arguments.length == 1 && ((arguments[0] == null) || (arguments[0] instanceof RubyNode[]))) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.ExceptionCauseNode> getInstance() {
            return EXCEPTION_CAUSE_NODE_FACTORY_INSTANCE;
        }

        /**
         * Returns a fresh node on every call and never null, so callers may keep it in caches that
         * reject default values.
         */
        @NeverDefault
        public static InteropNodes.ExceptionCauseNode create(RubyNode[] arguments) {
            return new ExceptionCauseNodeGen(arguments);
        }

        @GeneratedBy(value = InteropNodes.ExceptionCauseNode.class)
        public static final class ExceptionCauseNodeGen extends InteropNodes.ExceptionCauseNode {

                /**
                 * Updater over the state int inside each cache entry. The cached path's inlined
                 * translator keeps its bits there, so each entry carries its own translator state.
                 */
                private static final InlineSupport.StateField GET_EXCEPTION_CAUSE0_EXCEPTION_CAUSE_NODE_GET_EXCEPTION_CAUSE0_STATE_0_UPDATER = InlineSupport.StateField.create(GetExceptionCause0Data.lookup_(), "getExceptionCause0_state_0_");
                /**
                 * Updater over this node's own state_0_, which the uncached path's inlined
                 * translator draws its bits from.
                 */
                private static final InlineSupport.StateField STATE_0_ExceptionCauseNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
                /**
                 * Lets the cache head be read with volatile semantics and swapped by
                 * compare-and-set during specialization.
                 */
                static final InlineSupport.ReferenceField<GetExceptionCause0Data> GET_EXCEPTION_CAUSE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getExceptionCause0_cache", GetExceptionCause0Data.class);
                /**
                 * Translator for the cached path, given 8 bits starting at bit 0 of the entry's
                 * own state word, which holds nothing else.
                 */
                private static final TranslateInteropExceptionNode INLINED_GET_EXCEPTION_CAUSE0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, GET_EXCEPTION_CAUSE0_EXCEPTION_CAUSE_NODE_GET_EXCEPTION_CAUSE0_STATE_0_UPDATER.subUpdater(0, 8)));
                /**
                 * Translator for the uncached path, given 8 bits starting at bit 2 of state_0_.
                 * Bits 0 and 1 there record which specializations are active, so an offset of 0
                 * would make the two overlap.
                 */
                private static final TranslateInteropExceptionNode INLINED_GET_EXCEPTION_CAUSE1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_ExceptionCauseNode_UPDATER.subUpdater(2, 8)));

                /**
                 * The only child expression; its value is the receiver handed to the operation.
                 */
                @Node.Child private RubyNode argumentNodes0_;
                /**
                 * Bit 0 set means the cached list is in use, bit 1 means the uncached path is in
                 * use, and 0 means nothing has run yet. Compiled code treats the field as
                 * constant, so it is written only in executeAndSpecialize, which execute reaches
                 * after invalidating.
                 */
                @InlineSupport.UnsafeAccessedField @CompilerDirectives.CompilationFinal private int state_0_;
                /**
                 * Head of the linked list of cached entries, newest first. It is set to null when
                 * the node moves to the uncached path.
                 */
                @Node.Child @InlineSupport.UnsafeAccessedField private GetExceptionCause0Data getExceptionCause0_cache;

                private ExceptionCauseNodeGen(RubyNode[] arguments) {
                    // Only the first element is kept. A null or empty array leaves the child null,
                    // and any extra elements are ignored.
                    this.argumentNodes0_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
                }

                /**
                 * Evaluates the child once, tries cached entries in list order, then the uncached
                 * path, and specializes only if neither applies. The loop can be unrolled in
                 * compiled code because the cache limit bounds the list length and child fields
                 * are constant there.
                 */
                @ExplodeLoop
                @Override
                public Object execute(VirtualFrame frameValue) {
                    int state_0 = state_0_;
                    Object argumentNodes_0__ = this.argumentNodes0_.execute(frameValue);
                    // When both bits are clear, no specialization has been chosen yet, so control
                    // goes straight to specializing.
                    if ((state_0 & 0b11) != 0) {
                        if ((state_0 & 0b1) != 0) {
                            GetExceptionCause0Data s0_ = getExceptionCause0_cache;
                            while (s0_ != null) {
                                // An entry is used only if its library accepts the receiver. For
                                // example, with two entries where only the older one accepts, the
                                // head is skipped via next_ and the older entry's library is
                                // passed.
                                if (s0_.receivers_.accepts(argumentNodes_0__)) {
                                    // The entry itself is passed as the node, which ties the
                                    // inlined translator to that entry's state field.
                                    Node node__ = (s0_);
                                    return InteropNodes.ExceptionCauseNode.getExceptionCause(argumentNodes_0__, INLINED_GET_EXCEPTION_CAUSE0_TRANSLATE_INTEROP_EXCEPTION_, s0_.receivers_, node__);
                                }
                                s0_ = s0_.next_;
                            }
                        }
                        // Reached when bit 0 is clear or no cached entry accepted. With bit 1 set,
                        // any receiver is handled without further specialization.
                        if ((state_0 & 0b10) != 0) {
                            return getExceptionCause1Boundary(state_0, argumentNodes_0__);
                        }
                    }
                    // Invalidates compiled code before specializing, because the changes to
                    // state_0_ and the cache would otherwise leave compiled code holding outdated
                    // constant values.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(argumentNodes_0__);
                }

                /**
                 * Runs the uncached path outside compiled code. It makes this node the current
                 * encapsulating node so uncached library calls have a location, and it restores
                 * the previous node in finally, even if the operation throws.
                 */
                @CompilerDirectives.TruffleBoundary
                private Object getExceptionCause1Boundary(int state_0, Object argumentNodes_0__) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        {
                            InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes_0__);
                            Node node__1 = (this);
                            return InteropNodes.ExceptionCauseNode.getExceptionCause(argumentNodes_0__, INLINED_GET_EXCEPTION_CAUSE1_TRANSLATE_INTEROP_EXCEPTION_, receivers__, node__1);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }

                /**
                 * Chooses and records a specialization for a receiver that no active path handled,
                 * then runs it. Once bit 1 is set the cached attempt is skipped entirely, so the
                 * node never goes back to caching.
                 */
                private Object executeAndSpecialize(Object argumentNodes_0_) {
                    int state_0 = state_0_;
                    Node node__ = null;
                    if ((state_0 & 0b10) == 0) {
                        // Repeats from a fresh read of the head whenever another thread replaced
                        // the head between the read and the publish.
                        while (true) {
                            int count0_ = 0;
                            // A volatile read, so the walk sees a list that any other thread has
                            // fully published.
                            GetExceptionCause0Data s0_ = GET_EXCEPTION_CAUSE0_CACHE_UPDATER.getVolatile(this);
                            GetExceptionCause0Data s0_original = s0_;
                            while (s0_ != null) {
                                if (s0_.receivers_.accepts(argumentNodes_0_)) {
                                    node__ = (s0_);
                                    break;
                                }
                                // Counts the entries that rejected the receiver; the count decides
                                // whether there is room for one more.
                                count0_++;
                                s0_ = s0_.next_;
                            }
                            if (s0_ == null) {
                                // For example, if the limit were 3 and three entries all rejected
                                // the receiver, count0_ is 3 and no entry is added. s0_ stays
                                // null, and control falls through to the uncached path.
                                if (count0_ < getInteropCacheLimit()) {
                                    // The new entry is linked in front of the old head and
                                    // inserted as a child, so it is adopted into this node's tree.
                                    s0_ = insert(new GetExceptionCause0Data(s0_original));
                                    {
                                        // The cached library is made for this receiver and adopted
                                        // by the entry. requireNonNull stops a null library from
                                        // ever being stored.
                                        InteropLibrary receivers__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes_0_));
                                        Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s0_.receivers_ = receivers__;
                                    }
                                    node__ = (s0_);
                                    // Publishes the entry only if the head is still the one that
                                    // was read. Otherwise the new entry is discarded and the whole
                                    // walk repeats, so concurrent specializations cannot drop each
                                    // other's entries.
                                    if (!GET_EXCEPTION_CAUSE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                        continue;
                                    }
                                    // The cached bit is set only after the entry is in the list.
                                    state_0 = state_0 | 0b1;
                                    state_0_ = state_0;
                                }
                            }
                            if (s0_ != null) {
                                return InteropNodes.ExceptionCauseNode.getExceptionCause(argumentNodes_0_, INLINED_GET_EXCEPTION_CAUSE0_TRANSLATE_INTEROP_EXCEPTION_, s0_.receivers_, node__);
                            }
                            // Reached when the cache is full and no entry accepted; leaves the
                            // loop for the uncached path.
                            break;
                        }
                    }
                    Node node__1 = null;
                    InteropLibrary receivers__ = (null);
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        // Same encapsulating-node handling as the boundary method. It is repeated
                        // here because this path must also record the new state before running.
                        Node prev_ = encapsulating_.set(this);
                        try {
                            receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes_0_);
                            node__1 = (this);
                            // Drops every cached entry, clears bit 0 and sets bit 1. For example,
                            // 0b01 & 0xfffffffe gives 0b00, then | 0b10 gives 0b10, so execute
                            // afterwards reaches only the boundary method.
                            getExceptionCause0_cache = null;
                            state_0 = state_0 & 0xfffffffe;
                            state_0 = state_0 | 0b10;
                            state_0_ = state_0;
                            return InteropNodes.ExceptionCauseNode.getExceptionCause(argumentNodes_0_, INLINED_GET_EXCEPTION_CAUSE1_TRANSLATE_INTEROP_EXCEPTION_, receivers__, node__1);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }

                /**
                 * One cache entry: a library for the receivers it accepts, a link to the next
                 * older entry, and a state word for the cached path's translator. Node.replace is
                 * refused, so the links in the list stay valid.
                 */
                @GeneratedBy(value = InteropNodes.ExceptionCauseNode.class)
                @DenyReplace
                private static final class GetExceptionCause0Data extends Node implements DSLSupport.SpecializationDataNode {

                        @Node.Child GetExceptionCause0Data next_;
                        /**
                         * Holds the cached-path translator's 8 bits and is reached only through
                         * the static state updater.
                         */
                        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int getExceptionCause0_state_0_;
                        @Node.Child InteropLibrary receivers_;

                        GetExceptionCause0Data(GetExceptionCause0Data next_) {
                            this.next_ = next_;
                        }

                        /**
                         * Gives the outer class's static updater access to the private state
                         * field.
                         */
                        private static MethodHandles.Lookup lookup_() {
                            return MethodHandles.lookup();
                        }
                    }
            }
    }

    /**
     * Same structure as the cause factory above; the nodes it builds fetch an exception's exit
     * status instead.
     */
    @GeneratedBy(value = InteropNodes.ExceptionExitStatusSourceNode.class)
    public static final class ExceptionExitStatusSourceNodeFactory implements NodeFactory<InteropNodes.ExceptionExitStatusSourceNode> {
        private static final ExceptionExitStatusSourceNodeFactory EXCEPTION_EXIT_STATUS_SOURCE_NODE_FACTORY_INSTANCE = new ExceptionExitStatusSourceNodeFactory();

        private ExceptionExitStatusSourceNodeFactory() {
        }

        @Override
        public Class<InteropNodes.ExceptionExitStatusSourceNode> getNodeClass() {
            return InteropNodes.ExceptionExitStatusSourceNode.class;
        }

        @Override
        public List<Class< ? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class< ? >>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropNodes.ExceptionExitStatusSourceNode createNode(Object... arguments) {
            // Same rule as the cause factory: exactly one argument, null or a RubyNode array,
            // otherwise IllegalArgumentException.
            if (arguments.length == 1 && ((arguments[0] == null) || (arguments[0] instanceof RubyNode[]))) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.ExceptionExitStatusSourceNode> getInstance() {
            return EXCEPTION_EXIT_STATUS_SOURCE_NODE_FACTORY_INSTANCE;
        }

        /**
         * Returns a fresh node on every call and never null.
         */
        @NeverDefault
        public static InteropNodes.ExceptionExitStatusSourceNode create(RubyNode[] arguments) {
            return new ExceptionExitStatusSourceNodeGen(arguments);
        }

        /**
         * Mirrors the cause node, with its own state word and cache list, and calls
         * getExceptionExitStatus.
         */
        @GeneratedBy(value = InteropNodes.ExceptionExitStatusSourceNode.class)
        public static final class ExceptionExitStatusSourceNodeGen extends InteropNodes.ExceptionExitStatusSourceNode {

                private static final InlineSupport.StateField GET_EXCEPTION_EXIT_STATUS0_EXCEPTION_EXIT_STATUS_SOURCE_NODE_GET_EXCEPTION_EXIT_STATUS0_STATE_0_UPDATER = InlineSupport.StateField.create(GetExceptionExitStatus0Data.lookup_(), "getExceptionExitStatus0_state_0_");
                private static final InlineSupport.StateField STATE_0_ExceptionExitStatusSourceNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
                static final InlineSupport.ReferenceField<GetExceptionExitStatus0Data> GET_EXCEPTION_EXIT_STATUS0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getExceptionExitStatus0_cache", GetExceptionExitStatus0Data.class);
                /**
                 * Cached-path translator, given 8 bits starting at bit 0 of each entry's state
                 * word.
                 */
                private static final TranslateInteropExceptionNode INLINED_GET_EXCEPTION_EXIT_STATUS0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, GET_EXCEPTION_EXIT_STATUS0_EXCEPTION_EXIT_STATUS_SOURCE_NODE_GET_EXCEPTION_EXIT_STATUS0_STATE_0_UPDATER.subUpdater(0, 8)));
                /**
                 * Uncached-path translator, given 8 bits starting at bit 2 of state_0_, above the
                 * two specialization bits.
                 */
                private static final TranslateInteropExceptionNode INLINED_GET_EXCEPTION_EXIT_STATUS1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_ExceptionExitStatusSourceNode_UPDATER.subUpdater(2, 8)));

                @Node.Child private RubyNode argumentNodes0_;
                /**
                 * Same bit layout as the cause node: bit 0 for the cached list, bit 1 for the
                 * uncached path, and bits 2 to 9 for the uncached translator.
                 */
                @InlineSupport.UnsafeAccessedField @CompilerDirectives.CompilationFinal private int state_0_;
                @Node.Child @InlineSupport.UnsafeAccessedField private GetExceptionExitStatus0Data getExceptionExitStatus0_cache;

                private ExceptionExitStatusSourceNodeGen(RubyNode[] arguments) {
                    // Keeps only the first element; a null or empty array leaves the child null.
                    this.argumentNodes0_ = arguments != null && 0 < arguments.length ? arguments[0] : null;
                }

                /**
                 * Evaluates the child once, tries each cached entry, then the uncached path, and
                 * otherwise specializes.
                 */
                @ExplodeLoop
                @Override
                public Object execute(VirtualFrame frameValue) {
                    int state_0 = state_0_;
                    Object argumentNodes_0__ = this.argumentNodes0_.execute(frameValue);
                    if ((state_0 & 0b11) != 0) {
                        if ((state_0 & 0b1) != 0) {
                            GetExceptionExitStatus0Data s0_ = getExceptionExitStatus0_cache;
                            while (s0_ != null) {
                                // The first entry whose library accepts the receiver is used, and
                                // the entry itself serves as the node argument.
                                if (s0_.receivers_.accepts(argumentNodes_0__)) {
                                    Node node__ = (s0_);
                                    return InteropNodes.ExceptionExitStatusSourceNode.getExceptionExitStatus(argumentNodes_0__, INLINED_GET_EXCEPTION_EXIT_STATUS0_TRANSLATE_INTEROP_EXCEPTION_, s0_.receivers_, node__);
                                }
                                s0_ = s0_.next_;
                            }
                        }
                        if ((state_0 & 0b10) != 0) {
                            return getExceptionExitStatus1Boundary(state_0, argumentNodes_0__);
                        }
                    }
                    // Invalidates compiled code before any state or cache change.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(argumentNodes_0__);
                }

                /**
                 * Uncached call made with this node set as the encapsulating node, which finally
                 * restores afterwards.
                 */
                @CompilerDirectives.TruffleBoundary
                private Object getExceptionExitStatus1Boundary(int state_0, Object argumentNodes_0__) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        {
                            InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes_0__);
                            Node node__1 = (this);
                            return InteropNodes.ExceptionExitStatusSourceNode.getExceptionExitStatus(argumentNodes_0__, INLINED_GET_EXCEPTION_EXIT_STATUS1_TRANSLATE_INTEROP_EXCEPTION_, receivers__, node__1);
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }

                /**
                 * Walks the cache and grows it under compare-and-set until getInteropCacheLimit()
                 * is reached, then switches to the uncached path for good.
                 */
                private int executeAndSpecialize(Object argumentNodes_0_) {
                    int state_0 = state_0_;
                    Node node__ = null;
                    if ((state_0 & 0b10) == 0) {
                        while (true) {
                            int count0_ = 0;
                            GetExceptionExitStatus0Data s0_ = GET_EXCEPTION_EXIT_STATUS0_CACHE_UPDATER.getVolatile(this);
                            GetExceptionExitStatus0Data s0_original = s0_;
                            while (s0_ != null) {
                                if (s0_.receivers_.accepts(argumentNodes_0_)) {
                                    node__ = (s0_);
                                    break;
                                }
                                count0_++;
                                s0_ = s0_.next_;
                            }
                            if (s0_ == null) {
                                // When the count of rejecting entries reaches the limit, nothing
                                // is added and the uncached path follows.
                                if (count0_ < getInteropCacheLimit()) {
                                    s0_ = insert(new GetExceptionExitStatus0Data(s0_original));
                                    {
                                        InteropLibrary receivers__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes_0_));
                                        Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s0_.receivers_ = receivers__;
                                    }
                                    node__ = (s0_);
                                    // On a lost compare-and-set, the new entry is dropped and the
                                    // walk restarts from the current head.
                                    if (!GET_EXCEPTION_EXIT_STATUS0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                        continue;
                                    }
                                    state_0 = state_0 | 0b1;
                                    state_0_ = state_0;
                                }
                            }
                            if (s0_ != null) {
                                return InteropNodes.ExceptionExitStatusSourceNode.getExceptionExitStatus(argumentNodes_0_, INLINED_GET_EXCEPTION_EXIT_STATUS0_TRANSLATE_INTEROP_EXCEPTION_, s0_.receivers_, node__);
                            }
                            break;
                        }
                    }
                    Node node__1 = null;
                    InteropLibrary receivers__ = (null);
                    {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes_0_);
                            node__1 = (this);
                            // Dropping the list and turning 0b01 into 0b10 makes execute send
                            // every later receiver to the boundary method.
                            getExceptionExitStatus0_cache = null;
                            state_0 = state_0 & 0xfffffffe;
                            state_0 = state_0 | 0b10;
                            state_0_ = state_0;
                            return InteropNodes.ExceptionExitStatusSourceNode.getExceptionExitStatus(argumentNodes_0_, INLINED_GET_EXCEPTION_EXIT_STATUS1_TRANSLATE_INTEROP_EXCEPTION_, receivers__, node__1);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }

                /**
                 * Cache entry holding a receiver library, a link to the older entry, and the
                 * cached translator's state; Node.replace is refused.
                 */
                @GeneratedBy(value = InteropNodes.ExceptionExitStatusSourceNode.class)
                @DenyReplace
                private static final class GetExceptionExitStatus0Data extends Node implements DSLSupport.SpecializationDataNode {

                        @Node.Child GetExceptionExitStatus0Data next_;
                        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int getExceptionExitStatus0_state_0_;
                        @Node.Child InteropLibrary receivers_;

                        GetExceptionExitStatus0Data(GetExceptionExitStatus0Data next_) {
                            this.next_ = next_;
                        }

                        /**
                         * Gives the static state updater access to the private state field.
                         */
                        private static MethodHandles.Lookup lookup_() {
                            return MethodHandles.lookup();
                        }
                    }
            }
    }
}
