/*
 * Supplies singleton node factories and node classes for four operations: executing a receiver
 * with arguments taken from a RubyArray, a node that returns dispatchMissing(), a node that
 * returns isForeign of its one argument, and a node that calls proxyForeignObject. Each factory
 * reports its node class and child signatures and builds nodes from a RubyNode[] of argument
 * nodes. The nodes run their child nodes in order, then test int state bits in state_0_ to choose
 * a path that is already active. When no active path fits, they invalidate compiled code and call
 * executeAndSpecialize, which sets the bits and runs the chosen path. The execute node keeps a
 * bounded list of per-receiver InteropLibrary caches and switches to an uncached library once that
 * list is full.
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
import java.lang.invoke.VarHandle;
import java.util.List;
import java.util.Objects;
import org.renvitia.core.array.ArrayToObjectArrayNode;
import org.renvitia.core.array.RubyArray;
import org.renvitia.interop.InteropNodes.DispatchMissingNode;
import org.renvitia.interop.InteropNodes.InteropExecuteNode;
import org.renvitia.interop.InteropNodes.InteropIsForeignNode;
import org.renvitia.interop.InteropNodes.ProxyForeignObjectNode;
import org.renvitia.language.NotProvided;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;

@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {

    /**
     * One resolved library factory serves both paths: create() builds a cached library for a
     * receiver, and getUncached() returns one that works for any receiver.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(InteropNodes.InteropExecuteNode.class)
    public static final class InteropExecuteNodeFactory implements NodeFactory<InteropExecuteNode> {

        /**
         * The only instance; the constructor is private, so getInstance() always returns this
         * object.
         */
        private static final InteropExecuteNodeFactory INTEROP_EXECUTE_NODE_FACTORY_INSTANCE = new InteropExecuteNodeFactory();

        private InteropExecuteNodeFactory() {
        }

        @Override
        public Class<InteropExecuteNode> getNodeClass() {
            return InteropExecuteNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two child nodes are executed: the receiver first, then the value that must be a
            // RubyArray of arguments.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropExecuteNode createNode(Object... arguments) {
            // Exactly one argument is accepted, and it must be a RubyNode[] or null. A null array
            // is passed through, and the constructor then leaves both children null. For example,
            // createNode() with no arguments throws IllegalArgumentException.
            if (arguments.length != 1 || !(arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((RubyNode[]) arguments[0]);
        }

        public static NodeFactory<InteropExecuteNode> getInstance() {
            return INTEROP_EXECUTE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropExecuteNode create(RubyNode[] argumentNodes) {
            return new InteropExecuteNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.InteropExecuteNode.class)
        public static final class InteropExecuteNodeGen extends InteropExecuteNode {

            /**
             * Gives access to the int state inside each cache entry; subUpdater(0, 8) at the next
             * use hands bits 0 to 7 of that int to the inlined exception translator of the cached
             * path.
             */
            private static final InlineSupport.StateField INTEROP_EXECUTE_WITHOUT_CONVERSION0_INTEROP_EXECUTE_NODE_INTEROP_EXECUTE_WITHOUT_CONVERSION0_STATE_0_UPDATER = InlineSupport.StateField.create(InteropExecuteWithoutConversion0Data.lookup_(), "interopExecuteWithoutConversion0_state_0_");
            /**
             * Gives access to this node's state_0_. The uncached path's inlined translator takes
             * bits 2 to 9 through subUpdater(2, 8), which leaves bits 0 and 1 free for the
             * specialization flags.
             */
            private static final InlineSupport.StateField STATE_0_InteropExecuteNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Allows getVolatile and compareAndSet on the cache list head, so threads that
             * specialize at the same time do not lose entries.
             */
            static final InlineSupport.ReferenceField<InteropExecuteWithoutConversion0Data> INTEROP_EXECUTE_WITHOUT_CONVERSION0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "interopExecuteWithoutConversion0_cache", InteropExecuteWithoutConversion0Data.class);

            private static final TranslateInteropExceptionNode INLINED_INTEROP_EXECUTE_WITHOUT_CONVERSION0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, INTEROP_EXECUTE_WITHOUT_CONVERSION0_INTEROP_EXECUTE_NODE_INTEROP_EXECUTE_WITHOUT_CONVERSION0_STATE_0_UPDATER.subUpdater(0, 8)));

            private static final TranslateInteropExceptionNode INLINED_INTEROP_EXECUTE_WITHOUT_CONVERSION1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, STATE_0_InteropExecuteNode_UPDATER.subUpdater(2, 8)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Bit 0 means the cached path is active and bit 1 means the uncached path is active;
             * bits 2 to 9 hold the inlined translator state. Because it is CompilationFinal,
             * compiled code treats the value as a constant, and any change needs invalidation.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;

            /**
             * Set only when the uncached path is activated; the cached path keeps its own
             * converter in each list entry.
             */
            @Node.Child private ArrayToObjectArrayNode interopExecuteWithoutConversion1_arrayToObjectArrayNode_;

            /**
             * Head of a singly linked list of cache entries. New entries are prepended, so the
             * newest entry is checked first.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private InteropExecuteWithoutConversion0Data interopExecuteWithoutConversion0_cache;

            private InteropExecuteNodeGen(RubyNode[] argumentNodes) {
                // A null or short array leaves a child null; elements after the second are
                // ignored.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                // A new array is built on each call, so callers cannot change the children through
                // it.
                return new RubyNode[] {this.argumentNodes0_, this.argumentNodes1_};
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // The state is read once, before the children run, so the path choice below uses
                // one snapshot even if another thread specializes meanwhile.
                int stateBits = this.state_0_;
                Object arg0Value_ = this.argumentNodes0_.execute(frameValue);
                Object arg1Value_ = this.argumentNodes1_.execute(frameValue);
                // Both active paths need a RubyArray as the second value. Any other value reaches
                // executeAndSpecialize, which throws UnsupportedSpecializationException.
                if ((stateBits & 3) != 0 && arg1Value_ instanceof RubyArray arg1Array_) {
                    if ((stateBits & 1) != 0) {
                        // The loop is unrolled in compiled code. The first entry whose library
                        // accepts the receiver handles the call, and that entry is passed as the
                        // node argument.
                        for (InteropExecuteWithoutConversion0Data s0_ = this.interopExecuteWithoutConversion0_cache; s0_ != null; s0_ = s0_.next_) {
                            InteropLibrary receivers__ = s0_.receivers_;
                            if (receivers__.accepts(arg0Value_)) {
                                return InteropExecuteNode.interopExecuteWithoutConversion(arg0Value_, arg1Array_, s0_.receivers_, s0_.arrayToObjectArrayNode_, INLINED_INTEROP_EXECUTE_WITHOUT_CONVERSION0_TRANSLATE_INTEROP_EXCEPTION_, s0_);
                            }
                        }
                    }
                    if ((stateBits & 2) != 0) {
                        ArrayToObjectArrayNode arrayToObjectArrayNode__ = this.interopExecuteWithoutConversion1_arrayToObjectArrayNode_;
                        // If the converter field is still null, control falls through to
                        // respecialization instead of using a half-published path.
                        if (arrayToObjectArrayNode__ != null) {
                            return interopExecuteWithoutConversion1Boundary(stateBits, arg0Value_, arg1Array_, arrayToObjectArrayNode__);
                        }
                    }
                }
                // The state is about to change, so compiled code built on the old bits must be
                // discarded before specializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_, arg1Value_);
            }

            /**
             * The uncached library call is kept out of compiled code. While it runs, this node is
             * recorded as the encapsulating node, and the previous node is restored in finally
             * even when the call throws.
             */
            @CompilerDirectives.TruffleBoundary
            private Object interopExecuteWithoutConversion1Boundary(int stateBits, Object arg0Value_, RubyArray arg1Value_, ArrayToObjectArrayNode arrayToObjectArrayNode__) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node encapsulatingNode_ = encapsulating_.set(this);
                try {
                    return InteropExecuteNode.interopExecuteWithoutConversion(arg0Value_,
                            arg1Value_,
                            INTEROP_LIBRARY_.getUncached(arg0Value_),
                            arrayToObjectArrayNode__,
                            INLINED_INTEROP_EXECUTE_WITHOUT_CONVERSION1_TRANSLATE_INTEROP_EXCEPTION_, this);
                } finally {
                    encapsulating_.set(encapsulatingNode_);
                }
            }

            /**
             * Chooses a path from the current values, records it in the state bits and runs it.
             * The cached path is tried first. The uncached path is used once the cache limit is
             * reached, and after that no new cache entries are made.
             */
            private Object executeAndSpecialize(Object arg0Value, Object argArray) {
                int stateBits = this.state_0_;
                if (argArray instanceof RubyArray rubyArray) {
                    Node node__ = null;
                    // After bit 1 is set, this whole search is skipped, so the list stays empty.
                    if ((stateBits & 2) == 0) {
                        // retry when another thread changed the cache list concurrently
                        while (true) {
                            int count0_ = 0;
                            // A volatile read of the head; the original is kept so the
                            // compareAndSet below can detect a concurrent change.
                            InteropExecuteWithoutConversion0Data s0_ = INTEROP_EXECUTE_WITHOUT_CONVERSION0_CACHE_UPDATER.getVolatile(this);
                            InteropExecuteWithoutConversion0Data s0_original_ = s0_;
                            for (; s0_ != null; s0_ = s0_.next_) {
                                if ((s0_.receivers_.accepts(arg0Value))) {
                                    node__ = s0_;
                                    break;
                                }
                                count0_++;
                            }
                            // A new entry is added only when no entry accepts the receiver and the
                            // list is below the limit. For example, with a limit of 3 and three
                            // entries that all reject the receiver, count0_ ends at 3, the test
                            // fails, s0_ stays null and the uncached path is used.
                            if (s0_ == null && count0_ < getInteropCacheLimit()) {
                                // The new entry links to the old head, and insert adopts it into
                                // this node's tree before its own children are inserted.
                                s0_ = insert(new InteropExecuteWithoutConversion0Data(s0_original_));
                                InteropLibrary receivers__ = s0_.insert(INTEROP_LIBRARY_.create(arg0Value));
                                Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.receivers_ = receivers__;
                                ArrayToObjectArrayNode arrayToObjectArrayNode__ = s0_.insert(ArrayToObjectArrayNode.create());
                                Objects.requireNonNull(arrayToObjectArrayNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.arrayToObjectArrayNode_ = arrayToObjectArrayNode__;
                                node__ = s0_;
                                // If another thread changed the head, the new entry is thrown away
                                // and the search restarts, which may find the entry the other
                                // thread added.
                                if (!INTEROP_EXECUTE_WITHOUT_CONVERSION0_CACHE_UPDATER.compareAndSet(this, s0_original_, s0_)) {
                                    continue;
                                }
                                // Bit 0 is set only after the entry is published, so execute never
                                // sees the bit without a list to walk.
                                stateBits |= 1;
                                this.state_0_ = stateBits;
                            }
                            // s0_ is non-null both when an existing entry matched and when a new
                            // one was just added.
                            if (s0_ != null) {
                                return InteropExecuteNode.interopExecuteWithoutConversion(arg0Value, rubyArray, s0_.receivers_, s0_.arrayToObjectArrayNode_, INLINED_INTEROP_EXECUTE_WITHOUT_CONVERSION0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                            // Reached only when the limit stopped a new entry from being added.
                            break;
                        }
                    }
                    InteropLibrary receivers__ = null;
                    ArrayToObjectArrayNode arrayToObjectArrayNode__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node encapsulatingNode_ = encapsulating_.set(this);
                    try {
                        receivers__ = INTEROP_LIBRARY_.getUncached(arg0Value);
                        arrayToObjectArrayNode__ = this.insert(ArrayToObjectArrayNode.create());
                        Objects.requireNonNull(arrayToObjectArrayNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        // The fence orders the earlier stores, including the converter's
                        // insertion, before the field write, so another thread that reads the
                        // field sees a fully set-up converter.
                        VarHandle.storeStoreFence();
                        this.interopExecuteWithoutConversion1_arrayToObjectArrayNode_ = arrayToObjectArrayNode__;
                        node__ = this;
                        // The cached list is dropped and bit 0 is cleared, while the mask keeps
                        // the translator bits. For example, stateBits 0b101 becomes (0b101 &
                        // 0xfffffffe) | 2 = 0b110.
                        this.interopExecuteWithoutConversion0_cache = null;
                        stateBits = (stateBits & 0xfffffffe) | 2;
                        this.state_0_ = stateBits;
                        return InteropExecuteNode.interopExecuteWithoutConversion(arg0Value, rubyArray, receivers__, arrayToObjectArrayNode__, INLINED_INTEROP_EXECUTE_WITHOUT_CONVERSION1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                    } finally {
                        encapsulating_.set(encapsulatingNode_);
                    }
                }
                // Reached only when the second value is not a RubyArray.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, arg0Value, argArray);
            }

            @GeneratedBy(InteropNodes.InteropExecuteNode.class)
            @DenyReplace
            private static final class InteropExecuteWithoutConversion0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * The next older entry, or null at the end of the list.
                 */
                @Node.Child InteropExecuteWithoutConversion0Data next_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int interopExecuteWithoutConversion0_state_0_;
                @Node.Child InteropLibrary receivers_;
                @Node.Child ArrayToObjectArrayNode arrayToObjectArrayNode_;

                InteropExecuteWithoutConversion0Data(InteropExecuteWithoutConversion0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives StateField.create private access to the entry's state field.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }
            }
        }
    }

    @GeneratedBy(InteropNodes.DispatchMissingNode.class)
    public static final class DispatchMissingNodeFactory implements NodeFactory<DispatchMissingNode> {

        private static final DispatchMissingNodeFactory DISPATCH_MISSING_NODE_FACTORY_INSTANCE = new DispatchMissingNodeFactory();

        private DispatchMissingNodeFactory() {
        }

        @Override
        public Class<DispatchMissingNode> getNodeClass() {
            return DispatchMissingNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // No child nodes are executed, so the signature is empty.
            return List.of();
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public DispatchMissingNode createNode(Object... arguments) {
            if (arguments.length != 1 || !(arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((RubyNode[]) arguments[0]);
        }

        public static NodeFactory<DispatchMissingNode> getInstance() {
            return DISPATCH_MISSING_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static DispatchMissingNode create(RubyNode[] argumentNodes) {
            return new DispatchMissingNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.DispatchMissingNode.class)
        public static final class DispatchMissingNodeGen extends DispatchMissingNode {

            /**
             * The argument array is ignored, and the node has no children.
             */
            private DispatchMissingNodeGen(RubyNode[] argumentNodes) {
            }

            @Override
            public RubyNode[] getArgumentNodes() {
                return new RubyNode[0];
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Returns dispatchMissing() without reading the frame, and keeps no specialization
                // state.
                return dispatchMissing();
            }
        }
    }

    @GeneratedBy(InteropNodes.InteropIsForeignNode.class)
    public static final class InteropIsForeignNodeFactory implements NodeFactory<InteropIsForeignNode> {

        private static final InteropIsForeignNodeFactory INTEROP_IS_FOREIGN_NODE_FACTORY_INSTANCE = new InteropIsForeignNodeFactory();

        private InteropIsForeignNodeFactory() {
        }

        @Override
        public Class<InteropIsForeignNode> getNodeClass() {
            return InteropIsForeignNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // One child node is executed: the value passed to isForeign.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public InteropIsForeignNode createNode(Object... arguments) {
            if (arguments.length != 1 || !(arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((RubyNode[]) arguments[0]);
        }

        public static NodeFactory<InteropIsForeignNode> getInstance() {
            return INTEROP_IS_FOREIGN_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropIsForeignNode create(RubyNode[] argumentNodes) {
            return new InteropIsForeignNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.InteropIsForeignNode.class)
        public static final class InteropIsForeignNodeGen extends InteropIsForeignNode {

            @Node.Child private RubyNode argumentNodes0_;

            private InteropIsForeignNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // Only one path exists, so no state bits or respecialization are needed.
                Object arg0Value_ = this.argumentNodes0_.execute(frameValue);
                return isForeign(arg0Value_);
            }
        }
    }

    @GeneratedBy(InteropNodes.ProxyForeignObjectNode.class)
    public static final class ProxyForeignObjectNodeFactory implements NodeFactory<ProxyForeignObjectNode> {

        private static final ProxyForeignObjectNodeFactory PROXY_FOREIGN_OBJECT_NODE_FACTORY_INSTANCE = new ProxyForeignObjectNodeFactory();

        private ProxyForeignObjectNodeFactory() {
        }

        @Override
        public Class<ProxyForeignObjectNode> getNodeClass() {
            return ProxyForeignObjectNode.class;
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
        public ProxyForeignObjectNode createNode(Object... arguments) {
            if (arguments.length != 1 || !(arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                throw new IllegalArgumentException("Invalid create signature.");
            }
            return create((RubyNode[]) arguments[0]);
        }

        public static NodeFactory<ProxyForeignObjectNode> getInstance() {
            return PROXY_FOREIGN_OBJECT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static ProxyForeignObjectNode create(RubyNode[] argumentNodes) {
            return new ProxyForeignObjectNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.ProxyForeignObjectNode.class)
        public static final class ProxyForeignObjectNodeGen extends ProxyForeignObjectNode {

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Bit 0 means the not-provided path is active and bit 1 means the provided path is
             * active; both can be set together.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            private ProxyForeignObjectNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                int stateBits = this.state_0_;
                Object arg0Value_ = this.argumentNodes0_.execute(frameValue);
                Object arg1Value_ = this.argumentNodes1_.execute(frameValue);
                // A state of zero means nothing is active yet, so both guards are skipped and
                // control goes to respecialization.
                if (stateBits != 0) {
                    if ((stateBits & 1) != 0) {
                        // The not-provided guard is tested first. A value that fails it is tried
                        // against wasProvided only if bit 1 is already set.
                        if (RubyTypes.isNotProvided(arg1Value_)) {
                            NotProvided notProvided__ = RubyTypes.asNotProvided(arg1Value_);
                            return proxyForeignObject(arg0Value_, notProvided__);
                        }
                    }
                    if ((stateBits & 2) != 0) {
                        if ((RubyGuards.wasProvided(arg1Value_))) {
                            return proxyForeignObject(arg0Value_, arg1Value_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(arg0Value_, arg1Value_);
            }

            /**
             * Tests the not-provided guard before wasProvided, sets the matching bit and calls the
             * matching overload. The bits are only ever added, never cleared.
             */
            private Object executeAndSpecialize(Object arg0Value, Object arg1Value) {
                int stateBits = this.state_0_;
                if (RubyTypes.isNotProvided(arg1Value)) {
                    NotProvided notProvided__ = RubyTypes.asNotProvided(arg1Value);
                    stateBits = stateBits | 0b1;
                    this.state_0_ = stateBits;
                    return proxyForeignObject(arg0Value, notProvided__);
                }
                if ((RubyGuards.wasProvided(arg1Value))) {
                    stateBits = stateBits | 0b10;
                    this.state_0_ = stateBits;
                    return proxyForeignObject(arg0Value, arg1Value);
                }
                // Reached only when the second value passes neither guard.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, arg0Value, arg1Value);
            }
        }
    }
}
