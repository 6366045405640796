/*
 * Builds and runs two Ruby interop nodes, one returning the stack trace and one the type of an
 * exception object, each computed from the value of a single child node. Each factory is a
 * singleton NodeFactory whose createNode checks its arguments and passes them to create, which
 * builds the specialized node. At run time execute evaluates the child, then dispatches on the low
 * bits of state_0_ to either a linked list of cached InteropLibrary entries, each accepting
 * certain receivers, or an uncached library called behind a Truffle boundary. When neither
 * applies, executeAndSpecialize adds a list entry while the list is below getInteropCacheLimit();
 * once the list is full it drops the list and switches to the uncached path for good.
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
import org.renvitia.core.symbol.RubySymbol;
import org.renvitia.language.RubyNode;

@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {

    /**
     * Shared by both node classes. The cached path calls create to get a library specialized to
     * one receiver, and the uncached path calls getUncached on each call.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(InteropNodes.ExceptionStackTraceNode.class)
    public static final class ExceptionStackTraceNodeFactory implements NodeFactory<InteropNodes.ExceptionStackTraceNode> {

        /**
         * Single shared instance returned by getInstance; the private constructor keeps it the
         * only one.
         */
        private static final ExceptionStackTraceNodeFactory EXCEPTION_STACK_TRACE_NODE_FACTORY_INSTANCE = new ExceptionStackTraceNodeFactory();

        private ExceptionStackTraceNodeFactory() {
        }

        @Override
        public Class<InteropNodes.ExceptionStackTraceNode> getNodeClass() {
            return InteropNodes.ExceptionStackTraceNode.class;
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
        public InteropNodes.ExceptionStackTraceNode createNode(Object... arguments) {
            // Accepts exactly one argument, which must be a RubyNode array or null. Any other
            // count or type fails here rather than inside the constructor.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InteropNodes.ExceptionStackTraceNode> getInstance() {
            return EXCEPTION_STACK_TRACE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.ExceptionStackTraceNode create(RubyNode[] argumentNodes) {
            return new ExceptionStackTraceNodeFactory.ExceptionStackTraceNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.ExceptionStackTraceNode.class)
        public static final class ExceptionStackTraceNodeGen extends InteropNodes.ExceptionStackTraceNode {

            /**
             * Gives access to the int field of each cache entry, so the inlined
             * exception-translation node used by that entry keeps its state in the entry itself.
             */
            private static final InlineSupport.StateField GET_EXCEPTION_STACK_TRACE0_EXCEPTION_STACK_TRACE_NODE_GET_EXCEPTION_STACK_TRACE0_STATE_0_UPDATER = InlineSupport.StateField.create(ExceptionStackTraceNodeFactory.ExceptionStackTraceNodeGen.GetExceptionStackTrace0Data.lookup_(), "getExceptionStackTrace0_state_0_");
            /**
             * Gives access to this node's own state_0_. Bits above the two specialization flags
             * are lent to the inlined node used on the uncached path.
             */
            private static final InlineSupport.StateField STATE_0_ExceptionStackTraceNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Lets executeAndSpecialize read the cache head with volatile semantics and swap it
             * with compareAndSet, so concurrent specialization cannot lose entries.
             */
            static final InlineSupport.ReferenceField<GetExceptionStackTrace0Data> GET_EXCEPTION_STACK_TRACE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getExceptionStackTrace0_cache", GetExceptionStackTrace0Data.class);
            /**
             * The cached variant's inlined node uses bits 0 to 7 of the entry's own state field,
             * so one static instance serves every entry.
             */
            private static final TranslateInteropExceptionNode INLINED_GET_EXCEPTION_STACK_TRACE0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, GET_EXCEPTION_STACK_TRACE0_EXCEPTION_STACK_TRACE_NODE_GET_EXCEPTION_STACK_TRACE0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * The uncached variant's inlined node uses bits 2 to 9 of state_0_, which sit above
             * the two flag bits. That is why flag updates mask only bit 0 and OR in bit 1, leaving
             * these bits alone.
             */
            private static final TranslateInteropExceptionNode INLINED_GET_EXCEPTION_STACK_TRACE1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_ExceptionStackTraceNode_UPDATER.subUpdater(2, 8)));

            @Node.Child private RubyNode argumentNodes0_;

            /**
             * Bit 0 (0b01) means the cached-list specialization is active. Bit 1 (0b10) means the
             * uncached one is active. Both clear (0) means nothing has run yet, so the first
             * execute always goes to executeAndSpecialize.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of the cache list. New entries are pushed on the front, so the newest receiver
             * is checked first.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private GetExceptionStackTrace0Data getExceptionStackTrace0_cache;

            private ExceptionStackTraceNodeGen(RubyNode[] argumentNodes) {
                // Only the first element is kept and any extra elements are ignored. A null or
                // empty array leaves the child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // Reads the state once, so both flag checks below see the same value.
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                if ((state_0 & 0b11) != 0 /* is-active getExceptionStackTrace(Object, TranslateInteropExceptionNode, InteropLibrary, Node) */) {
                    if ((state_0 & 0b1) != 0 /* is-active getExceptionStackTrace */) {
                        // The loop is unrolled during compilation because the list is bounded by
                        // the cache limit.
                        for (ExceptionStackTraceNodeFactory.ExceptionStackTraceNodeGen.GetExceptionStackTrace0Data s0_ = this.getExceptionStackTrace0_cache; s0_ != null; s0_ = s0_.next_) {
                            // The first entry whose library accepts the value is used. If none
                            // accepts it and bit 1 is clear, control falls through to
                            // respecialize.
                            if (s0_.receivers_.accepts(argumentNodes0Value_)) {
                                // The entry node itself is passed as the node argument, so the
                                // inlined node's state is read from that entry's field.
                                Node node__ = (s0_);
                                return InteropNodes.ExceptionStackTraceNode.getExceptionStackTrace(argumentNodes0Value_, INLINED_GET_EXCEPTION_STACK_TRACE0_TRANSLATE_INTEROP_EXCEPTION_, s0_.receivers_, node__);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active getExceptionStackTrace(Object, TranslateInteropExceptionNode, InteropLibrary, Node) */) {
                        // The state is uncached only (0b10), or the value missed every cached
                        // entry after the list was replaced. The call leaves compiled code here.
                        return getExceptionStackTrace1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                // Reaching this point means the compiled code's assumptions failed, so it is
                // invalidated before specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Kept out of compilation because the uncached library is looked up per call and is
             * not constant.
             */
            @CompilerDirectives.TruffleBoundary
            private Object getExceptionStackTrace1Boundary(int state_0, Object argumentNodes0Value_) {
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    // Makes this node the current location while the uncached library runs. The
                    // finally block restores the previous node even when the call throws.
                    Node prev_ = encapsulating_.set(this);
                    try {
                        // The library is fetched per value, so any receiver is handled with no
                        // cache entry and no limit.
                        InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                        Node node__ = (this);
                        return InteropNodes.ExceptionStackTraceNode.getExceptionStackTrace(argumentNodes0Value_, INLINED_GET_EXCEPTION_STACK_TRACE1_TRANSLATE_INTEROP_EXCEPTION_, receivers__, node__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * Runs in the interpreter only. It either reuses or adds a cache entry, or moves the
             * node to the uncached specialization, and then computes the result.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                Node node__ = null;
                // Once uncached is active (bit 1 set), the cache is never used again, so this
                // block is skipped.
                if ((state_0 & 0b10) == 0 /* is-not-active getExceptionStackTrace(Object, TranslateInteropExceptionNode, InteropLibrary, Node) */) {
                    while (true) {
                        // Counts the entries walked without a match. It is compared with the limit
                        // to decide whether another entry may be added.
                        int count0_ = 0;
                        GetExceptionStackTrace0Data s0_ = GET_EXCEPTION_STACK_TRACE0_CACHE_UPDATER.getVolatile(this);
                        // The head is remembered so that compareAndSet only succeeds if no other
                        // thread changed the list meanwhile.
                        ExceptionStackTraceNodeFactory.ExceptionStackTraceNodeGen.GetExceptionStackTrace0Data s0_original = s0_;
                        while (s0_ != null) {
                            if (s0_.receivers_.accepts(argumentNodes0Value)) {
                                node__ = (s0_);
                                break;
                            }
                            s0_ = s0_.next_;
                            count0_++;
                        }
                        if (s0_ == null) {
                            // With a limit of 3, for example, lists of 0, 1 or 2 non-matching
                            // entries get a new entry, but a list of 3 falls through to the
                            // uncached path below.
                            if (count0_ < (getInteropCacheLimit())) {
                                // The new entry links to the old head and is adopted into this
                                // node's tree before it is published.
                                s0_ = super.insert(new ExceptionStackTraceNodeFactory.ExceptionStackTraceNodeGen.GetExceptionStackTrace0Data(s0_original));
                                InteropLibrary receivers__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                                // A null library would break the accepts checks in execute, so it
                                // is rejected here with this message.
                                Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.receivers_ = receivers__;
                                {
                                    node__ = (s0_);
                                    // On failure another thread changed the head. The loop
                                    // restarts, walks the new list, and discards the unpublished
                                    // entry.
                                    if (!GET_EXCEPTION_STACK_TRACE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                        continue;
                                    }
                                    // Example: state 0 becomes 0b01. Bits set by the inlined node
                                    // are kept by the OR.
                                    state_0 = state_0 | 0b1 /* add-active getExceptionStackTrace(Object, TranslateInteropExceptionNode, InteropLibrary, Node) */;
                                    state_0_ = state_0;
                                }
                            }
                        }
                        // s0_ is null only when no entry matched and the list was full, in which
                        // case control breaks out to the uncached path.
                        if (s0_ != null) {
                            return InteropNodes.ExceptionStackTraceNode.getExceptionStackTrace(argumentNodes0Value, INLINED_GET_EXCEPTION_STACK_TRACE0_TRANSLATE_INTEROP_EXCEPTION_, s0_.receivers_, node__);
                        }
                        break;
                    }
                }
                InteropLibrary receivers__ = null;
                Node node__1 = null;
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                        node__1 = (this);
                        // The cached entries are dropped, so later calls cannot use them. From now
                        // on execute goes straight to the boundary method.
                        this.getExceptionStackTrace0_cache = null;
                        // Example: 0b01 masked with 0xfffffffe gives 0b00, and the OR below gives
                        // 0b10. All bits from 2 up keep their value.
                        state_0 = state_0 & 0xfffffffe /* remove-active getExceptionStackTrace(Object, TranslateInteropExceptionNode, InteropLibrary, Node) */;
                        state_0 = state_0 | 0b10 /* add-active getExceptionStackTrace(Object, TranslateInteropExceptionNode, InteropLibrary, Node) */;
                        state_0_ = state_0;
                        // This path uses the inlined node whose state lives in state_0_, not the
                        // one tied to an entry's field.
                        return InteropNodes.ExceptionStackTraceNode.getExceptionStackTrace(argumentNodes0Value, INLINED_GET_EXCEPTION_STACK_TRACE1_TRANSLATE_INTEROP_EXCEPTION_, receivers__, node__1);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            @GeneratedBy(InteropNodes.ExceptionStackTraceNode.class)
            @DenyReplace
            private static final class GetExceptionStackTrace0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child GetExceptionStackTrace0Data next_;
                @Node.Child InteropLibrary receivers_;

                /**
                 * Backing field for the inlined exception-translation node used by this entry. It
                 * is reached only through the updater built with lookup_.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int getExceptionStackTrace0_state_0_;

                GetExceptionStackTrace0Data(ExceptionStackTraceNodeFactory.ExceptionStackTraceNodeGen.GetExceptionStackTrace0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Returns a lookup with private access to this class, which StateField.create
                 * needs to reach the private field above.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }
    }

    @GeneratedBy(InteropNodes.ExceptionTypeNode.class)
    public static final class ExceptionTypeNodeFactory implements NodeFactory<InteropNodes.ExceptionTypeNode> {

        /**
         * Singleton handed out by getInstance. The layout and flow of this factory match the
         * stack-trace factory above, with getExceptionType as the target.
         */
        private static final ExceptionTypeNodeFactory EXCEPTION_TYPE_NODE_FACTORY_INSTANCE = new ExceptionTypeNodeFactory();

        private ExceptionTypeNodeFactory() {
        }

        @Override
        public Class<InteropNodes.ExceptionTypeNode> getNodeClass() {
            return InteropNodes.ExceptionTypeNode.class;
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
        public InteropNodes.ExceptionTypeNode createNode(Object... arguments) {
            // The same one-argument check as the other factory. Null passes through and leaves the
            // child null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<InteropNodes.ExceptionTypeNode> getInstance() {
            return EXCEPTION_TYPE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.ExceptionTypeNode create(RubyNode[] argumentNodes) {
            return new ExceptionTypeNodeFactory.ExceptionTypeNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.ExceptionTypeNode.class)
        public static final class ExceptionTypeNodeGen extends InteropNodes.ExceptionTypeNode {

            private static final InlineSupport.StateField GET_EXCEPTION_TYPE0_EXCEPTION_TYPE_NODE_GET_EXCEPTION_TYPE0_STATE_0_UPDATER = InlineSupport.StateField.create(ExceptionTypeNodeFactory.ExceptionTypeNodeGen.GetExceptionType0Data.lookup_(), "getExceptionType0_state_0_");
            private static final InlineSupport.StateField STATE_0_ExceptionTypeNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<GetExceptionType0Data> GET_EXCEPTION_TYPE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "getExceptionType0_cache", GetExceptionType0Data.class);
            /**
             * Per-entry inlined node backed by bits 0 to 7 of the entry's own state field.
             */
            private static final TranslateInteropExceptionNode INLINED_GET_EXCEPTION_TYPE0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, GET_EXCEPTION_TYPE0_EXCEPTION_TYPE_NODE_GET_EXCEPTION_TYPE0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * Uncached-path inlined node backed by bits 2 to 9 of state_0_, above the two
             * specialization flags.
             */
            private static final TranslateInteropExceptionNode INLINED_GET_EXCEPTION_TYPE1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_ExceptionTypeNode_UPDATER.subUpdater(2, 8)));

            @Node.Child private RubyNode argumentNodes0_;

            /**
             * Bit 0 means the cached list is active and bit 1 means the uncached specialization is
             * active. The two are never set together after a switch.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private GetExceptionType0Data getExceptionType0_cache;

            private ExceptionTypeNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                // With state 0 this test fails, so the first call always specializes.
                if ((state_0 & 0b11) != 0 /* is-active getExceptionType(Object, TranslateInteropExceptionNode, InteropLibrary, Node) */) {
                    if ((state_0 & 0b1) != 0 /* is-active getExceptionType */) {
                        for (ExceptionTypeNodeFactory.ExceptionTypeNodeGen.GetExceptionType0Data s0_ = this.getExceptionType0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(argumentNodes0Value_)) {
                                Node node__ = (s0_);
                                return InteropNodes.ExceptionTypeNode.getExceptionType(argumentNodes0Value_, INLINED_GET_EXCEPTION_TYPE0_TRANSLATE_INTEROP_EXCEPTION_, s0_.receivers_, node__);
                            }
                        }
                    }
                    // Used once the list has been abandoned, or when the value misses every entry
                    // and the uncached path is also active.
                    if ((state_0 & 0b10) != 0 /* is-active getExceptionType(Object, TranslateInteropExceptionNode, InteropLibrary, Node) */) {
                        return getExceptionType1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object getExceptionType1Boundary(int state_0, Object argumentNodes0Value_) {
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    // Sets this node as the current location for the uncached call and restores
                    // the previous one in finally.
                    Node prev_ = encapsulating_.set(this);
                    try {
                        InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                        Node node__ = (this);
                        return InteropNodes.ExceptionTypeNode.getExceptionType(argumentNodes0Value_, INLINED_GET_EXCEPTION_TYPE1_TRANSLATE_INTEROP_EXCEPTION_, receivers__, node__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * The return type is RubySymbol, so both getExceptionType calls below must produce a
             * RubySymbol. execute widens the result to Object.
             */
            private RubySymbol executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                Node node__ = null;
                if ((state_0 & 0b10) == 0 /* is-not-active getExceptionType(Object, TranslateInteropExceptionNode, InteropLibrary, Node) */) {
                    while (true) {
                        int count0_ = 0;
                        // Volatile read of the head pairs with the compareAndSet below.
                        GetExceptionType0Data s0_ = GET_EXCEPTION_TYPE0_CACHE_UPDATER.getVolatile(this);
                        ExceptionTypeNodeFactory.ExceptionTypeNodeGen.GetExceptionType0Data s0_original = s0_;
                        while (s0_ != null) {
                            if (s0_.receivers_.accepts(argumentNodes0Value)) {
                                node__ = (s0_);
                                break;
                            }
                            s0_ = s0_.next_;
                            count0_++;
                        }
                        if (s0_ == null) {
                            // Grows the list only while fewer entries than getInteropCacheLimit()
                            // were walked without a match.
                            if (count0_ < (getInteropCacheLimit())) {
                                s0_ = super.insert(new ExceptionTypeNodeFactory.ExceptionTypeNodeGen.GetExceptionType0Data(s0_original));
                                InteropLibrary receivers__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                                Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.receivers_ = receivers__;
                                {
                                    node__ = (s0_);
                                    // A lost race retries from a fresh read of the head. The entry
                                    // built in this pass is not published.
                                    if (!GET_EXCEPTION_TYPE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                        continue;
                                    }
                                    state_0 = state_0 | 0b1 /* add-active getExceptionType(Object, TranslateInteropExceptionNode, InteropLibrary, Node) */;
                                    state_0_ = state_0;
                                }
                            }
                        }
                        if (s0_ != null) {
                            return InteropNodes.ExceptionTypeNode.getExceptionType(argumentNodes0Value, INLINED_GET_EXCEPTION_TYPE0_TRANSLATE_INTEROP_EXCEPTION_, s0_.receivers_, node__);
                        }
                        // Reached when nothing matched and the list is full, which leads to the
                        // uncached switch.
                        break;
                    }
                }
                InteropLibrary receivers__ = null;
                Node node__1 = null;
                {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                        node__1 = (this);
                        // Clearing the head drops every cached entry. Bit 0 is then cleared and
                        // bit 1 set, for example 0b01 becomes 0b10.
                        this.getExceptionType0_cache = null;
                        state_0 = state_0 & 0xfffffffe /* remove-active getExceptionType(Object, TranslateInteropExceptionNode, InteropLibrary, Node) */;
                        state_0 = state_0 | 0b10 /* add-active getExceptionType(Object, TranslateInteropExceptionNode, InteropLibrary, Node) */;
                        state_0_ = state_0;
                        return InteropNodes.ExceptionTypeNode.getExceptionType(argumentNodes0Value, INLINED_GET_EXCEPTION_TYPE1_TRANSLATE_INTEROP_EXCEPTION_, receivers__, node__1);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            @GeneratedBy(InteropNodes.ExceptionTypeNode.class)
            @DenyReplace
            private static final class GetExceptionType0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child GetExceptionType0Data next_;
                @Node.Child InteropLibrary receivers_;

                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int getExceptionType0_state_0_;

                GetExceptionType0Data(ExceptionTypeNodeFactory.ExceptionTypeNodeGen.GetExceptionType0Data next_) {
                    this.next_ = next_;
                }

                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }
    }
}
