/*
 * Builds and runs specializing nodes for two array-element checks, each taking a receiver value
 * and an index value from two RubyNode children and answering through InteropLibrary. Each node
 * keeps a bit set in state_0_: bit 0 marks the path that uses cached per-receiver libraries, bit 1
 * marks the uncached path, and bits 2–3 record which implicit conversion turned the index into a
 * long. The execute methods take the fast path only when that state matches the incoming values;
 * otherwise they drop to the interpreter and call executeAndSpecialize, which updates the state
 * and a linked list of cached libraries before answering. Once the list is full, the node moves to
 * the uncached library and never goes back to the cached list.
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

/**
 * Groups one NodeFactory per node kind; both kinds share the resolved interop library factory
 * below and have the same state layout and specialization flow.
 */
@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {

    /**
     * Resolved once and shared by every node in this class, both to create per-receiver cached
     * libraries and to fetch the uncached library.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Stateless factory for the writable check; the only instance is the singleton held below,
     * which getInstance returns.
     */
    @GeneratedBy(InteropNodes.IsArrayElementWritableNode.class)
    public static final class IsArrayElementWritableNodeFactory implements NodeFactory<InteropNodes.IsArrayElementWritableNode> {

        /**
         * Private so that callers go through getInstance or the static create method.
         */
        private IsArrayElementWritableNodeFactory() {
        }

        @Override
        public Class<InteropNodes.IsArrayElementWritableNode> getNodeClass() {
            return InteropNodes.IsArrayElementWritableNode.class;
        }

        /**
         * Two RubyNode children are evaluated per execution: first the receiver, then the index.
         */
        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        /**
         * There is one creation form, taking a single RubyNode[] that holds both children.
         */
        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Accepts exactly one argument that is null or a RubyNode[]; any other count or type, such
         * as two separate RubyNode values, throws IllegalArgumentException.
         */
        @Override
        public InteropNodes.IsArrayElementWritableNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.IsArrayElementWritableNode> getInstance() {
            return IS_ARRAY_ELEMENT_WRITABLE_NODE_FACTORY_INSTANCE;
        }

        /**
         * Each call builds a new, unspecialized node whose state_0_ is 0, so its first execution
         * always goes through executeAndSpecialize.
         */
        @NeverDefault
        public static InteropNodes.IsArrayElementWritableNode create(RubyNode[] argumentNodes) {
            return new IsArrayElementWritableNodeGen(argumentNodes);
        }

        private static final IsArrayElementWritableNodeFactory IS_ARRAY_ELEMENT_WRITABLE_NODE_FACTORY_INSTANCE = new IsArrayElementWritableNodeFactory();

        /**
         * Specializing node for the writable check; the inherited isArrayElementWritable does the
         * work once a library is chosen.
         */
        @GeneratedBy(InteropNodes.IsArrayElementWritableNode.class)
        public static final class IsArrayElementWritableNodeGen extends InteropNodes.IsArrayElementWritableNode {

            /**
             * Evaluated first by execute(VirtualFrame) to give the receiver value.
             */
            @Child private RubyNode argumentNodes0_;
            /**
             * Evaluated second to give the index value, which must convert implicitly to long.
             */
            @Child private RubyNode argumentNodes1_;
            /**
             * Bit 0 is the cached path, bit 1 the uncached path, bits 2–3 the implicit long
             * conversion; for example 0b0101 means the cached path with conversion 1.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            /**
             * Head of a linked list of cached libraries, newest first, written with
             * compare-and-set through the updater declared below.
             */
            @Child @InlineSupport.UnsafeAccessedField private IsArrayElementWritableNodeGen.IsArrayElementWritable0Data isArrayElementWritable0_cache;

            /**
             * Takes entries 0 and 1 of the array; a null array or a shorter array leaves the
             * matching child null.
             */
            private IsArrayElementWritableNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes) != null && 0 < (argumentNodes).length) ? (argumentNodes)[0] : null;
                this.argumentNodes1_ = ((argumentNodes) != null && 1 < (argumentNodes).length) ? (argumentNodes)[1] : null;
            }

            /**
             * Entry point for callers that already hold the receiver and the index, so no child is
             * evaluated here.
             */
            @Override
            @ExplodeLoop
            public boolean execute(Object argumentNodes0Value, long argumentNodes1Value) {
                int state_0 = this.state_0_;
                // Both conditions must hold: some path is active, and the index still fits the
                // conversion recorded in bits 2–3; a value needing a new conversion falls through
                // to specialization.
                if ((state_0 & 0b11) != 0 /* is-active isArrayElementWritable0 or isArrayElementWritable1 */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100) >>> 2/* implicitInstance0 */, argumentNodes1Value)) {
                    long argumentNodes1Value_ = RubyTypesGen.asImplicitLong((state_0 & 0b1100) >>> 2/* implicitInstance0 */, argumentNodes1Value);
                    if ((state_0 & 0b1) != 0 /* is-active isArrayElementWritable0 */) {
                        // Walks the list newest first and uses the first library that accepts the
                        // receiver; if none accepts, control moves on to the uncached check.
                        for (IsArrayElementWritableNodeGen.IsArrayElementWritable0Data s0_ = isArrayElementWritable0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(argumentNodes0Value)) {
                                return isArrayElementWritable(argumentNodes0Value, argumentNodes1Value_, s0_.receivers_);
                            }
                        }
                    }
                    // Reached when the receiver matched no cached entry or the cached path is off.
                    if ((state_0 & 0b10) != 0 /* is-active isArrayElementWritable1 */) {
                        return isArrayElementWritable1Boundary(state_0, argumentNodes0Value, argumentNodes1Value_);
                    }
                }
                // No active path fits these values, so compiled code is invalidated before the
                // state changes in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value, argumentNodes1Value);
            }

            /**
             * Kept out of compiled code; it marks this node as the encapsulating node while the
             * uncached library runs, then restores the previous one even if the call throws.
             */
            @CompilerDirectives.TruffleBoundary
            private boolean isArrayElementWritable1Boundary(int state_0, Object argumentNodes0Value, long argumentNodes1Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    return isArrayElementWritable(argumentNodes0Value, argumentNodes1Value_, receivers__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Evaluates both children and then dispatches like the two-argument execute, boxing
             * the boolean result as an Object.
             */
            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                // The receiver is evaluated before the index, so side effects in the children
                // happen in that order.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                // The index here is the raw child result, so the recorded conversion both checks
                // and converts it.
                if ((state_0 & 0b11) != 0 /* is-active isArrayElementWritable0 or isArrayElementWritable1 */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100) >>> 2/* implicitInstance0 */, argumentNodes1Value_)) {
                    long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100) >>> 2/* implicitInstance0 */, argumentNodes1Value_);
                    if ((state_0 & 0b1) != 0 /* is-active isArrayElementWritable0 */) {
                        for (IsArrayElementWritableNodeGen.IsArrayElementWritable0Data s0_ = isArrayElementWritable0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(argumentNodes0Value_)) {
                                return isArrayElementWritable(argumentNodes0Value_, argumentNodes1Value__, s0_.receivers_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active isArrayElementWritable1 */) {
                        return isArrayElementWritable1Boundary0(state_0, argumentNodes0Value_, argumentNodes1Value__);
                    }
                }
                // Passes the raw index object so that specialization can choose its conversion
                // afresh.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            /**
             * Same as the other boundary method but returns Object to suit execute(VirtualFrame).
             */
            @CompilerDirectives.TruffleBoundary
            private Object isArrayElementWritable1Boundary0(int state_0, Object argumentNodes0Value_, long argumentNodes1Value__) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    return isArrayElementWritable(argumentNodes0Value_, argumentNodes1Value__, receivers__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Picks or extends a path for these values, stores the new state, and returns the
             * answer; it is reached from both execute methods after invalidation.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = this.state_0_;
                int longCast1;
                // A result of 0 means the index cannot convert to long, which leads to the
                // UnsupportedSpecializationException at the end.
                if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                    long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                    // The cached path is tried only while the uncached path is off; after the
                    // switch every call goes straight to the uncached library.
                    if ((state_0 & 0b10) == 0 /* is-not-active isArrayElementWritable1 */) {
                        while (true) {
                            int count0_ = 0;
                            // Reads the head with volatile semantics so that entries published by
                            // other threads are seen.
                            IsArrayElementWritableNodeGen.IsArrayElementWritable0Data s0_ = IS_ARRAY_ELEMENT_WRITABLE0_CACHE_UPDATER.getVolatile(this);
                            IsArrayElementWritableNodeGen.IsArrayElementWritable0Data s0_original = s0_;
                            // Counts entries that reject the receiver; when the loop stops early,
                            // s0_ is the matching entry.
                            for (; s0_ != null && !s0_.receivers_.accepts(argumentNodes0Value); s0_ = s0_.next_) {
                                count0_++;
                            }
                            if (s0_ == null) {
                                // A new entry is added only below getInteropCacheLimit(); for
                                // example, with a limit of 3 and three non-matching entries,
                                // count0_ is 3 and the node falls to the uncached path.
                                if (count0_ < getInteropCacheLimit()) {
                                    // The new entry points at the old head, so it is prepended and
                                    // earlier entries stay reachable.
                                    s0_ = insert(new IsArrayElementWritableNodeGen.IsArrayElementWritable0Data(s0_original));
                                    // The library is created for this exact receiver and adopted
                                    // as a child of the entry, so its accepts check matches that
                                    // receiver on later calls.
                                    InteropLibrary receivers__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                                    Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.receivers_ = receivers__;
                                    // another thread changed the cache meanwhile: retry
                                    if (!IS_ARRAY_ELEMENT_WRITABLE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                        // Restarts the whole walk with the new head; the entry
                                        // built in this round is discarded.
                                        continue;
                                    }
                                    // Bits 2–3 are ORed, so conversions add up: state 0b0101 plus
                                    // conversion 2 gives 0b1101.
                                    state_0 |= longCast1 << 2;
                                    state_0 = state_0 | 0b1 /* add-active isArrayElementWritable0 */;
                                    this.state_0_ = state_0;
                                }
                            } else {
                                // The receiver already has an entry, so only the state bits are
                                // refreshed.
                                state_0 |= longCast1 << 2;
                                state_0 = state_0 | 0b1 /* add-active isArrayElementWritable0 */;
                                this.state_0_ = state_0;
                            }
                            // s0_ is null only when the limit was reached, and then the loop exits
                            // to the uncached path.
                            if (s0_ != null) {
                                return isArrayElementWritable(argumentNodes0Value, argumentNodes1Value_, s0_.receivers_);
                            }
                            break;
                        }
                    }
                    // Uncached path: it runs when the cache is full or was already abandoned.
                    InteropLibrary receivers__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                        // Drops the whole cached list and clears bit 0, so later fast-path calls
                        // never consult stale entries.
                        isArrayElementWritable0_cache = null;
                        state_0 = state_0 & 0xfffffffe /* remove-active isArrayElementWritable0 */;
                        state_0 |= longCast1 << 2;
                        // From here on, bit 1 makes executeAndSpecialize skip the cached path
                        // entirely.
                        state_0 = state_0 | 0b10 /* add-active isArrayElementWritable1 */;
                        this.state_0_ = state_0;
                        return isArrayElementWritable(argumentNodes0Value, argumentNodes1Value_, receivers__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // Reached only when the index cannot convert to long; it reports both children and
                // both raw values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

            /**
             * Atomic access to the cache head field by name, used for the volatile read and the
             * compare-and-set above.
             */
            static final InlineSupport.ReferenceField<IsArrayElementWritableNodeGen.IsArrayElementWritable0Data> IS_ARRAY_ELEMENT_WRITABLE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isArrayElementWritable0_cache", IsArrayElementWritableNodeGen.IsArrayElementWritable0Data.class);

            /**
             * One list entry; it cannot be replaced in the tree, so next_ links stay valid.
             */
            @GeneratedBy(InteropNodes.IsArrayElementWritableNode.class)
            @DenyReplace
            private static final class IsArrayElementWritable0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Older entry, or null at the end of the list.
                 */
                @Child IsArrayElementWritableNodeGen.IsArrayElementWritable0Data next_;
                /**
                 * Set once after construction and before the entry is published by
                 * compare-and-set.
                 */
                @Child InteropLibrary receivers_;

                IsArrayElementWritable0Data(IsArrayElementWritableNodeGen.IsArrayElementWritable0Data next_) {
                    this.next_ = next_;
                }
            }
        }
    }

    /**
     * Factory for the existing-element check, with the same singleton, signatures and argument
     * rules as the writable factory.
     */
    @GeneratedBy(InteropNodes.IsArrayElementExistingNode.class)
    public static final class IsArrayElementExistingNodeFactory implements NodeFactory<InteropNodes.IsArrayElementExistingNode> {

        private IsArrayElementExistingNodeFactory() {
        }

        @Override
        public Class<InteropNodes.IsArrayElementExistingNode> getNodeClass() {
            return InteropNodes.IsArrayElementExistingNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(List.of(RubyNode[].class));
        }

        /**
         * Only a single argument that is null or a RubyNode[] is accepted; anything else throws
         * IllegalArgumentException.
         */
        @Override
        public InteropNodes.IsArrayElementExistingNode createNode(Object... arguments) {
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.IsArrayElementExistingNode> getInstance() {
            return IS_ARRAY_ELEMENT_EXISTING_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.IsArrayElementExistingNode create(RubyNode[] argumentNodes) {
            return new IsArrayElementExistingNodeGen(argumentNodes);
        }

        private static final IsArrayElementExistingNodeFactory IS_ARRAY_ELEMENT_EXISTING_NODE_FACTORY_INSTANCE = new IsArrayElementExistingNodeFactory();

        /**
         * Specializing node for the existing-element check; it has the same bit layout in state_0_
         * and the same cached-then-uncached flow as the writable node, calling the inherited
         * isArrayElementExisting.
         */
        @GeneratedBy(InteropNodes.IsArrayElementExistingNode.class)
        public static final class IsArrayElementExistingNodeGen extends InteropNodes.IsArrayElementExistingNode {

            @Child private RubyNode argumentNodes0_;
            @Child private RubyNode argumentNodes1_;
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Child @InlineSupport.UnsafeAccessedField private IsArrayElementExistingNodeGen.IsArrayElementExisting0Data isArrayElementExisting0_cache;

            private IsArrayElementExistingNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = ((argumentNodes) != null && 0 < (argumentNodes).length) ? (argumentNodes)[0] : null;
                this.argumentNodes1_ = ((argumentNodes) != null && 1 < (argumentNodes).length) ? (argumentNodes)[1] : null;
            }

            /**
             * The fast path needs an active path and an index that fits the conversion recorded in
             * bits 2–3.
             */
            @Override
            @ExplodeLoop
            public boolean execute(Object argumentNodes0Value, long argumentNodes1Value) {
                int state_0 = this.state_0_;
                if ((state_0 & 0b11) != 0 /* is-active isArrayElementExisting0 or isArrayElementExisting1 */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100) >>> 2/* implicitInstance0 */, argumentNodes1Value)) {
                    long argumentNodes1Value_ = RubyTypesGen.asImplicitLong((state_0 & 0b1100) >>> 2/* implicitInstance0 */, argumentNodes1Value);
                    if ((state_0 & 0b1) != 0 /* is-active isArrayElementExisting0 */) {
                        for (IsArrayElementExistingNodeGen.IsArrayElementExisting0Data s0_ = isArrayElementExisting0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(argumentNodes0Value)) {
                                return isArrayElementExisting(argumentNodes0Value, argumentNodes1Value_, s0_.receivers_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active isArrayElementExisting1 */) {
                        return isArrayElementExisting1Boundary(state_0, argumentNodes0Value, argumentNodes1Value_);
                    }
                }
                // Any mismatch invalidates compiled code and respecializes using the raw index.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value, argumentNodes1Value);
            }

            /**
             * The uncached library runs outside compiled code, with this node set as the
             * encapsulating node until the finally block restores it.
             */
            @CompilerDirectives.TruffleBoundary
            private boolean isArrayElementExisting1Boundary(int state_0, Object argumentNodes0Value, long argumentNodes1Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    return isArrayElementExisting(argumentNodes0Value, argumentNodes1Value_, receivers__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * The receiver child runs first, then the index child; the boolean answer is returned
             * boxed.
             */
            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = this.state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = this.argumentNodes1_.execute(frameValue);
                if ((state_0 & 0b11) != 0 /* is-active isArrayElementExisting0 or isArrayElementExisting1 */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100) >>> 2/* implicitInstance0 */, argumentNodes1Value_)) {
                    long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100) >>> 2/* implicitInstance0 */, argumentNodes1Value_);
                    if ((state_0 & 0b1) != 0 /* is-active isArrayElementExisting0 */) {
                        for (IsArrayElementExistingNodeGen.IsArrayElementExisting0Data s0_ = isArrayElementExisting0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(argumentNodes0Value_)) {
                                return isArrayElementExisting(argumentNodes0Value_, argumentNodes1Value__, s0_.receivers_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active isArrayElementExisting1 */) {
                        return isArrayElementExisting1Boundary0(state_0, argumentNodes0Value_, argumentNodes1Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object isArrayElementExisting1Boundary0(int state_0, Object argumentNodes0Value_, long argumentNodes1Value__) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    return isArrayElementExisting(argumentNodes0Value_, argumentNodes1Value__, receivers__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Extends the cached list under compare-and-set or switches to the uncached path; it
             * throws when the index cannot convert to long.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = this.state_0_;
                int longCast1;
                if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                    long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                    // Skipped once bit 1 is set, so the list is never rebuilt after the switch.
                    if ((state_0 & 0b10) == 0 /* is-not-active isArrayElementExisting1 */) {
                        while (true) {
                            int count0_ = 0;
                            IsArrayElementExistingNodeGen.IsArrayElementExisting0Data s0_ = IS_ARRAY_ELEMENT_EXISTING0_CACHE_UPDATER.getVolatile(this);
                            IsArrayElementExistingNodeGen.IsArrayElementExisting0Data s0_original = s0_;
                            for (; s0_ != null && !s0_.receivers_.accepts(argumentNodes0Value); s0_ = s0_.next_) {
                                count0_++;
                            }
                            if (s0_ == null) {
                                // A new entry is allowed only while fewer than
                                // getInteropCacheLimit() entries reject the receiver.
                                if (count0_ < getInteropCacheLimit()) {
                                    s0_ = insert(new IsArrayElementExistingNodeGen.IsArrayElementExisting0Data(s0_original));
                                    InteropLibrary receivers__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                                    Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.receivers_ = receivers__;
                                    // another thread changed the cache meanwhile: retry
                                    if (!IS_ARRAY_ELEMENT_EXISTING0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                        // Compare-and-set failed because the head changed, so the
                                        // walk restarts from the fresh head.
                                        continue;
                                    }
                                    state_0 |= longCast1 << 2;
                                    state_0 = state_0 | 0b1 /* add-active isArrayElementExisting0 */;
                                    this.state_0_ = state_0;
                                }
                            } else {
                                state_0 |= longCast1 << 2;
                                state_0 = state_0 | 0b1 /* add-active isArrayElementExisting0 */;
                                this.state_0_ = state_0;
                            }
                            // Non-null means the entry was found or added; null means the limit
                            // was hit.
                            if (s0_ != null) {
                                return isArrayElementExisting(argumentNodes0Value, argumentNodes1Value_, s0_.receivers_);
                            }
                            break;
                        }
                    }
                    InteropLibrary receivers__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        // The uncached library serves any receiver, so this path never needs a new
                        // entry.
                        receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                        // Clearing the list together with bit 0 keeps the fast path from using
                        // entries that the state no longer marks as active.
                        isArrayElementExisting0_cache = null;
                        state_0 = state_0 & 0xfffffffe /* remove-active isArrayElementExisting0 */;
                        state_0 |= longCast1 << 2;
                        state_0 = state_0 | 0b10 /* add-active isArrayElementExisting1 */;
                        this.state_0_ = state_0;
                        return isArrayElementExisting(argumentNodes0Value, argumentNodes1Value_, receivers__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // The index value could not be converted by any implicit long conversion.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

            /**
             * Gives atomic access to isArrayElementExisting0_cache for the volatile read and
             * compare-and-set.
             */
            static final InlineSupport.ReferenceField<IsArrayElementExistingNodeGen.IsArrayElementExisting0Data> IS_ARRAY_ELEMENT_EXISTING0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isArrayElementExisting0_cache", IsArrayElementExistingNodeGen.IsArrayElementExisting0Data.class);

            /**
             * List entry holding one receiver-specific library and a link to the older entry.
             */
            @GeneratedBy(InteropNodes.IsArrayElementExistingNode.class)
            @DenyReplace
            private static final class IsArrayElementExisting0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * The older entry, or null at the tail.
                 */
                @Child IsArrayElementExistingNodeGen.IsArrayElementExisting0Data next_;
                @Child InteropLibrary receivers_;

                IsArrayElementExisting0Data(IsArrayElementExistingNodeGen.IsArrayElementExisting0Data next_) {
                    this.next_ = next_;
                }
            }
        }
    }
}
