/*
 * Builds and runs two Truffle nodes that decide, for a receiver and an index, whether an array
 * element can be inserted or removed. Each node passes the question to the inherited
 * isArrayElementInsertable or isArrayElementRemovable method together with an InteropLibrary. Each
 * factory is a singleton that creates nodes from an array of two child nodes, which evaluate the
 * receiver and the index. Each node keeps a state int and a linked list of cached libraries, one
 * per kind of receiver. Its fast execute paths read these, and any miss falls back to
 * executeAndSpecialize, which grows the list up to getInteropCacheLimit() and then switches for
 * good to uncached lookups through the one shared library factory.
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
 * Groups one nested factory per node type; apart from the shared INTEROP_LIBRARY_ field it keeps
 * no state of its own.
 */
@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {

    @GeneratedBy(InteropNodes.IsArrayElementInsertableNode.class)
    public static final class IsArrayElementInsertableNodeFactory
            implements NodeFactory<InteropNodes.IsArrayElementInsertableNode> {

        /**
         * Created once when the class is initialised; the private constructor leaves getInstance
         * as the only way to obtain a factory.
         */
        private static final IsArrayElementInsertableNodeFactory IS_ARRAY_ELEMENT_INSERTABLE_NODE_FACTORY_INSTANCE = new IsArrayElementInsertableNodeFactory();

        private IsArrayElementInsertableNodeFactory() {
        }

        @Override
        public InteropNodes.IsArrayElementInsertableNode createNode(Object... arguments) {
            // Accepts exactly one argument, which must be null or a RubyNode[]. For example,
            // createNode(new RubyNode[] {a, b}) returns a node, while createNode(a, b) or
            // createNode() throws. A null array is allowed and gives a node whose two children are
            // both null.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<InteropNodes.IsArrayElementInsertableNode> getNodeClass() {
            return InteropNodes.IsArrayElementInsertableNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two RubyNode children, receiver first and index second, in the same order the
            // constructor reads them from the array.
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // One reflective construction signature: a single RubyNode[] argument, matching what
            // createNode checks for.
            return List.of(
                    List.of(RubyNode[].class));
        }

        public static NodeFactory<InteropNodes.IsArrayElementInsertableNode> getInstance() {
            return IS_ARRAY_ELEMENT_INSERTABLE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.IsArrayElementInsertableNode create(RubyNode[] nodes) {
            return new IsArrayElementInsertableNodeGen(nodes);
        }

        @GeneratedBy(InteropNodes.IsArrayElementInsertableNode.class)
        public static final class IsArrayElementInsertableNodeGen extends InteropNodes.IsArrayElementInsertableNode {

            /**
             * Gives volatile reads and compare-and-set on the cache-head field, which is looked up
             * by its name string. That string must match the field declared below, so renaming
             * only the field makes this initialiser fail.
             */
            static final InlineSupport.ReferenceField<IsArrayElementInsertable0Data> IS_ARRAY_ELEMENT_INSERTABLE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(
                    MethodHandles.lookup(), "isArrayElementInsertable0_cache", IsArrayElementInsertable0Data.class);
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Bit 0 marks the cached-library path as active and bit 1 the uncached path; bits 2
             * and 3 hold the implicit-long type code from RubyTypesGen.specializeImplicitLong. It
             * is compilation-final, so compiled code treats it as a constant, and it changes only
             * after a deoptimisation.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * Head of the cache list, newest entry first. It is replaced by compare-and-set while
             * specialising and set to null once the node moves to the uncached path.
             */
            @InlineSupport.UnsafeAccessedField @Node.Child private IsArrayElementInsertable0Data isArrayElementInsertable0_cache;

            private IsArrayElementInsertableNodeGen(RubyNode[] nodes) {
                // Entries missing from a short array stay null; no length check happens beyond
                // this.
                this.argumentNodes0_ = (nodes != null && 0 < nodes.length ? nodes[0] : null);
                this.argumentNodes1_ = (nodes != null && 1 < nodes.length ? nodes[1] : null);
            }

            @ExplodeLoop
            @Override
            public boolean execute(Object indexedArgumentValue, long indexValue) {
                // The state is read once, so every check in this call sees the same value even if
                // another thread respecialises the node in the meantime.
                int state_0 = state_0_;
                // The fast path is used only if some path is already active and the index fits one
                // of the implicit-long type codes recorded in bits 2 and 3.
                if ((state_0 & 0b11) != 0 /* is-active isArrayElementInsertable(Object, long, InteropLibrary) */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100) >>> 2, (indexValue))) {
                    long indexValue__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100) >>> 2, (indexValue));
                    if ((state_0 & 0b1) != 0 /* is-active isArrayElementInsertable(Object, long, InteropLibrary.Cached) */) {
                        // The loop is unrolled in compiled code, which is reasonable because the
                        // list is bounded by the interop cache limit. The first library that
                        // accepts the receiver answers.
                        for (IsArrayElementInsertable0Data s0_ = isArrayElementInsertable0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(indexedArgumentValue)) {
                                return isArrayElementInsertable((indexedArgumentValue), indexValue__, s0_.receivers_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active isArrayElementInsertable(Object, long, InteropLibrary.Uncached) */) {
                        // Reached when no cached library accepts the receiver but the uncached
                        // path is active, so no further specialisation is needed.
                        return isArrayElementInsertable1Boundary(state_0, indexedArgumentValue, indexValue__);
                    }
                }
                // No active path fits, so the call leaves compiled code and invalidates it,
                // because executeAndSpecialize is about to change the compilation-final state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(indexedArgumentValue, indexValue);
            }

            @CompilerDirectives.TruffleBoundary
            private boolean isArrayElementInsertable1Boundary(int state_0, Object indexedArgumentValue,
                    long indexValue) {
                // The uncached library has no node of its own, so this node is made the current
                // encapsulating node for the duration of the call, for example so that errors can
                // be reported at this location.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                // The previous encapsulating node is saved and put back in the finally block, even
                // if the library call throws.
                Node prev_ = encapsulating_.set(this);
                try {
                    // A fresh uncached library is looked up for each receiver on each call,
                    // instead of being kept in a field.
                    InteropLibrary receiverLibrary = INTEROP_LIBRARY_.getUncached(indexedArgumentValue);
                    return isArrayElementInsertable((indexedArgumentValue), indexValue, receiverLibrary);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Both children are evaluated, receiver first, before any state check, so their
                // side effects happen even if the call then specialises or throws.
                Object receiverValue_ = this.argumentNodes0_.execute(frameValue);
                Object indexValue_ = this.argumentNodes1_.execute(frameValue);
                if ((state_0 & 0b11) != 0 /* is-active isArrayElementInsertable(Object, long, InteropLibrary) */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100) >>> 2, indexValue_)) {
                    long indexValue__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100) >>> 2, indexValue_);
                    if ((state_0 & 0b1) != 0 /* is-active isArrayElementInsertable(Object, long, InteropLibrary.Cached) */) {
                        for (IsArrayElementInsertable0Data s0_ = isArrayElementInsertable0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(receiverValue_)) {
                                return isArrayElementInsertable((receiverValue_), indexValue__, s0_.receivers_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active isArrayElementInsertable(Object, long, InteropLibrary.Uncached) */) {
                        return isArrayElementInsertable1Boundary0(state_0, receiverValue_, indexValue__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The index is passed still boxed, because executeAndSpecialize works out its
                // implicit-long type code itself.
                return executeAndSpecialize(receiverValue_, indexValue_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object isArrayElementInsertable1Boundary0(int state_0, Object receiverValue_, long indexValue) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receiverLibrary = INTEROP_LIBRARY_.getUncached(receiverValue_);
                    return isArrayElementInsertable((receiverValue_), indexValue, receiverLibrary);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            private boolean executeAndSpecialize(Object indexedArgumentValue, Object indexValue) {
                int state_0 = state_0_;
                int indexValue_;
                // A result of zero means the index cannot be taken as a long, and control goes
                // straight to the exception at the end.
                if ((indexValue_ = RubyTypesGen.specializeImplicitLong(indexValue)) != 0) {
                    long indexValue__ = RubyTypesGen.asImplicitLong(indexValue_, indexValue);
                    // Once the uncached path is active, no cache entries are ever added again.
                    if ((state_0 & 0b10) == 0 /* is-not-active isArrayElementInsertable(Object, long, InteropLibrary.Uncached) */) {
                        // Each pass reads the current list head and either finds an entry, adds
                        // one, or gives up. A pass is repeated only when the compare-and-set loses
                        // to another thread.
                        while (true) {
                            int count0_ = 0;
                            // Volatile read, so entries added by other threads are seen before a
                            // duplicate is added.
                            IsArrayElementInsertable0Data s0_ = IS_ARRAY_ELEMENT_INSERTABLE0_CACHE_UPDATER.getVolatile(this);
                            IsArrayElementInsertable0Data original_s0_ = s0_;
                            // Counts the entries that reject the receiver. With two entries and
                            // neither accepting, s0_ ends up null and count0_ is 2.
                            while (s0_ != null && !s0_.receivers_.accepts(indexedArgumentValue)) {
                                s0_ = s0_.next_;
                                ++count0_;
                            }
                            if (s0_ == null) {
                                // With a limit of 3 and three rejecting entries, count0_ is 3, so
                                // no entry is added, s0_ stays null and the loop breaks into the
                                // uncached path.
                                if (count0_ < getInteropCacheLimit()) {
                                    // The new entry points at the old head, which prepends it, and
                                    // insert adopts it as a child of this node.
                                    s0_ = this.insert(new IsArrayElementInsertable0Data(original_s0_));
                                    // The cached library is specialised to this receiver and
                                    // adopted by the entry, not by the node itself.
                                    InteropLibrary receiverLibrary = s0_.insert(INTEROP_LIBRARY_.create((indexedArgumentValue)));
                                    // A null library is rejected here, before it can be published
                                    // in the list.
                                    Objects.requireNonNull(receiverLibrary,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.receivers_ = receiverLibrary;
                                    // Fails if another thread changed the head after the volatile
                                    // read. The new entry is then dropped and the search runs
                                    // again from the new head, which may already accept the
                                    // receiver.
                                    if (!IS_ARRAY_ELEMENT_INSERTABLE0_CACHE_UPDATER.compareAndSet(this, original_s0_, s0_)) {
                                        // Retry the search
                                        continue;
                                    }
                                    // The type code goes into bits 2 and 3 and is only ever ORed
                                    // in, so codes from different calls build up. For example,
                                    // code 2 gives 0b1000, and with bit 0 the state becomes
                                    // 0b1001.
                                    state_0 = state_0 | (indexValue_ << 2) /* typePackedFlag isArrayElementInsertable(Object, long, InteropLibrary.Cached) */;
                                    state_0 = state_0 | 0b1 /* add-active isArrayElementInsertable(Object, long, InteropLibrary.Cached) */;
                                    state_0_ = state_0;
                                }
                            } else {
                                // An existing entry accepted the receiver, but this index may
                                // carry a type code that is not yet recorded, so the flags are
                                // still merged in.
                                state_0 = state_0 | (indexValue_ << 2) /* typePackedFlag isArrayElementInsertable(Object, long, InteropLibrary.Cached) */;
                                state_0 = state_0 | 0b1 /* add-active isArrayElementInsertable(Object, long, InteropLibrary.Cached) */;
                                state_0_ = state_0;
                            }
                            if (s0_ != null) {
                                return isArrayElementInsertable((indexedArgumentValue), indexValue__, s0_.receivers_);
                            }
                            // Reached only when the cache limit stopped a new entry from being
                            // added.
                            break;
                        }
                    }
                    {
                        // Uncached path, the end state. Bit 1 is never cleared by the code here.
                        InteropLibrary receiverLibrary = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            receiverLibrary = INTEROP_LIBRARY_.getUncached((indexedArgumentValue));
                            // The cached entries are dropped and bit 0 is cleared, so the fast
                            // paths go directly to the uncached boundary.
                            this.isArrayElementInsertable0_cache = null;
                            state_0 = (state_0 & 0xfffffffe) /* set-inactive isArrayElementInsertable(Object, long, InteropLibrary.Cached) */;
                            state_0 = state_0 | (indexValue_ << 2) /* typePackedFlag isArrayElementInsertable(Object, long, InteropLibrary.Uncached) */;
                            state_0 = state_0 | 0b10 /* add-active isArrayElementInsertable(Object, long, InteropLibrary.Uncached) */;
                            this.state_0_ = state_0;
                            return (isArrayElementInsertable((indexedArgumentValue), indexValue__, receiverLibrary));
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // Raised only when the index is not an implicit long. It carries both children and
                // the raw values, so the error can name them.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_},
                        indexedArgumentValue, indexValue);
            }

            @GeneratedBy(InteropNodes.IsArrayElementInsertableNode.class)
            @DenyReplace
            private static final class IsArrayElementInsertable0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child IsArrayElementInsertable0Data next_;
                /**
                 * A library specialised to the receivers it accepts. It is set once, right after
                 * the entry is created and before the entry is published.
                 */
                @Node.Child InteropLibrary receivers_;

                IsArrayElementInsertable0Data(IsArrayElementInsertable0Data next_) {
                    this.next_ = next_;
                }

            }

        }
    }

    @GeneratedBy(InteropNodes.IsArrayElementRemovableNode.class)
    public static final class IsArrayElementRemovableNodeFactory
            implements NodeFactory<InteropNodes.IsArrayElementRemovableNode> {

        /**
         * Singleton holder, the same arrangement as in the insertable factory.
         */
        private static final IsArrayElementRemovableNodeFactory IS_ARRAY_ELEMENT_REMOVABLE_NODE_FACTORY_INSTANCE = new IsArrayElementRemovableNodeFactory();

        private IsArrayElementRemovableNodeFactory() {
        }

        @Override
        public InteropNodes.IsArrayElementRemovableNode createNode(Object... arguments) {
            // Same argument check as the insertable factory: one argument that is null or a
            // RubyNode[], otherwise IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        @Override
        public Class<InteropNodes.IsArrayElementRemovableNode> getNodeClass() {
            return InteropNodes.IsArrayElementRemovableNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            return List.of(RubyNode.class, RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                    List.of(RubyNode[].class));
        }

        public static NodeFactory<InteropNodes.IsArrayElementRemovableNode> getInstance() {
            return IS_ARRAY_ELEMENT_REMOVABLE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.IsArrayElementRemovableNode create(RubyNode[] nodes) {
            return new IsArrayElementRemovableNodeGen(nodes);
        }

        @GeneratedBy(InteropNodes.IsArrayElementRemovableNode.class)
        public static final class IsArrayElementRemovableNodeGen extends InteropNodes.IsArrayElementRemovableNode {

            /**
             * The field name string must match the cache-head field declared below, or this
             * initialiser fails.
             */
            static final InlineSupport.ReferenceField<IsArrayElementRemovable0Data> IS_ARRAY_ELEMENT_REMOVABLE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(
                    MethodHandles.lookup(), "isArrayElementRemovable0_cache", IsArrayElementRemovable0Data.class);
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            /**
             * Same layout as the insertable node: bit 0 cached, bit 1 uncached, bits 2 and 3 the
             * implicit-long type code.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;

            /**
             * Cache list head, newest first. Written by compare-and-set and set to null when
             * switching to uncached.
             */
            @InlineSupport.UnsafeAccessedField @Node.Child private IsArrayElementRemovable0Data isArrayElementRemovable0_cache;

            private IsArrayElementRemovableNodeGen(RubyNode[] nodes) {
                // A null or one-element array leaves the index child null.
                this.argumentNodes0_ = (nodes != null && 0 < nodes.length ? nodes[0] : null);
                this.argumentNodes1_ = (nodes != null && 1 < nodes.length ? nodes[1] : null);
            }

            @ExplodeLoop
            @Override
            public boolean execute(Object indexedArgumentValue, long indexValue) {
                // State snapshot and guard as in the insertable node. A mismatch in the type code
                // or no active path sends the call to executeAndSpecialize.
                int state_0 = state_0_;
                if ((state_0 & 0b11) != 0 /* is-active isArrayElementRemovable(Object, long, InteropLibrary) */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100) >>> 2, (indexValue))) {
                    long indexValue__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100) >>> 2, (indexValue));
                    if ((state_0 & 0b1) != 0 /* is-active isArrayElementRemovable(Object, long, InteropLibrary.Cached) */) {
                        for (IsArrayElementRemovable0Data s0_ = isArrayElementRemovable0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(indexedArgumentValue)) {
                                return isArrayElementRemovable((indexedArgumentValue), indexValue__, s0_.receivers_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active isArrayElementRemovable(Object, long, InteropLibrary.Uncached) */) {
                        return isArrayElementRemovable1Boundary(state_0, indexedArgumentValue, indexValue__);
                    }
                }
                // Invalidates compiled code before the state changes, since the state is
                // compilation-final.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(indexedArgumentValue, indexValue);
            }

            /**
             * Keeps the uncached lookup and call out of compiled code, with this node made the
             * encapsulating node until the finally block restores the previous one.
             */
            @CompilerDirectives.TruffleBoundary
            private boolean isArrayElementRemovable1Boundary(int state_0, Object indexedArgumentValue, long indexValue) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receiverLibrary = INTEROP_LIBRARY_.getUncached(indexedArgumentValue);
                    return isArrayElementRemovable((indexedArgumentValue), indexValue, receiverLibrary);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // The receiver and then the index are evaluated before the state is examined.
                Object receiverValue_ = this.argumentNodes0_.execute(frameValue);
                Object indexValue_ = this.argumentNodes1_.execute(frameValue);
                if ((state_0 & 0b11) != 0 /* is-active isArrayElementRemovable(Object, long, InteropLibrary) */ && RubyTypesGen.isImplicitLong((state_0 & 0b1100) >>> 2, indexValue_)) {
                    long indexValue__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100) >>> 2, indexValue_);
                    if ((state_0 & 0b1) != 0 /* is-active isArrayElementRemovable(Object, long, InteropLibrary.Cached) */) {
                        for (IsArrayElementRemovable0Data s0_ = isArrayElementRemovable0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(receiverValue_)) {
                                return isArrayElementRemovable((receiverValue_), indexValue__, s0_.receivers_);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0 /* is-active isArrayElementRemovable(Object, long, InteropLibrary.Uncached) */) {
                        return isArrayElementRemovable1Boundary0(state_0, receiverValue_, indexValue__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // The raw index is passed so its type code can be worked out during
                // specialisation.
                return executeAndSpecialize(receiverValue_, indexValue_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object isArrayElementRemovable1Boundary0(int state_0, Object receiverValue_, long indexValue) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receiverLibrary = INTEROP_LIBRARY_.getUncached(receiverValue_);
                    return isArrayElementRemovable((receiverValue_), indexValue, receiverLibrary);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            private boolean executeAndSpecialize(Object indexedArgumentValue, Object indexValue) {
                int state_0 = state_0_;
                int indexValue_;
                // Zero means the index cannot be taken as a long, so the specialisation below is
                // skipped and the call throws.
                if ((indexValue_ = RubyTypesGen.specializeImplicitLong(indexValue)) != 0) {
                    long indexValue__ = RubyTypesGen.asImplicitLong(indexValue_, indexValue);
                    // Entries are added only while the uncached path is still inactive.
                    if ((state_0 & 0b10) == 0 /* is-not-active isArrayElementRemovable(Object, long, InteropLibrary.Uncached) */) {
                        while (true) {
                            int count0_ = 0;
                            IsArrayElementRemovable0Data s0_ = IS_ARRAY_ELEMENT_REMOVABLE0_CACHE_UPDATER.getVolatile(this);
                            IsArrayElementRemovable0Data original_s0_ = s0_;
                            // Counts the rejecting entries, which is compared against the limit to
                            // decide whether to grow the list.
                            while (s0_ != null && !s0_.receivers_.accepts(indexedArgumentValue)) {
                                s0_ = s0_.next_;
                                ++count0_;
                            }
                            if (s0_ == null) {
                                // Below the limit a new entry is prepended; at or above it,
                                // control breaks out toward the uncached path.
                                if (count0_ < getInteropCacheLimit()) {
                                    s0_ = this.insert(new IsArrayElementRemovable0Data(original_s0_));
                                    InteropLibrary receiverLibrary = s0_.insert(INTEROP_LIBRARY_.create((indexedArgumentValue)));
                                    Objects.requireNonNull(receiverLibrary,
                                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.receivers_ = receiverLibrary;
                                    // Losing the race discards the new entry and repeats the
                                    // search against the updated head.
                                    if (!IS_ARRAY_ELEMENT_REMOVABLE0_CACHE_UPDATER.compareAndSet(this, original_s0_, s0_)) {
                                        // Retry the search
                                        continue;
                                    }
                                    state_0 = state_0 | (indexValue_ << 2) /* typePackedFlag isArrayElementRemovable(Object, long, InteropLibrary.Cached) */;
                                    state_0 = state_0 | 0b1 /* add-active isArrayElementRemovable(Object, long, InteropLibrary.Cached) */;
                                    state_0_ = state_0;
                                }
                            } else {
                                state_0 = state_0 | (indexValue_ << 2) /* typePackedFlag isArrayElementRemovable(Object, long, InteropLibrary.Cached) */;
                                state_0 = state_0 | 0b1 /* add-active isArrayElementRemovable(Object, long, InteropLibrary.Cached) */;
                                state_0_ = state_0;
                            }
                            // A found or newly added entry answers at once; null here means the
                            // limit was reached.
                            if (s0_ != null) {
                                return isArrayElementRemovable((indexedArgumentValue), indexValue__, s0_.receivers_);
                            }
                            break;
                        }
                    }
                    {
                        InteropLibrary receiverLibrary = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            receiverLibrary = INTEROP_LIBRARY_.getUncached((indexedArgumentValue));
                            // Clearing the list together with bit 0 makes later fast-path calls
                            // skip the cache and use the uncached boundary.
                            this.isArrayElementRemovable0_cache = null;
                            state_0 = (state_0 & 0xfffffffe) /* set-inactive isArrayElementRemovable(Object, long, InteropLibrary.Cached) */;
                            state_0 = state_0 | (indexValue_ << 2) /* typePackedFlag isArrayElementRemovable(Object, long, InteropLibrary.Uncached) */;
                            state_0 = state_0 | 0b10 /* add-active isArrayElementRemovable(Object, long, InteropLibrary.Uncached) */;
                            this.state_0_ = state_0;
                            return (isArrayElementRemovable((indexedArgumentValue), indexValue__, receiverLibrary));
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // Thrown only for an index that has no implicit-long form, listing both children
                // and the raw values.
                throw new UnsupportedSpecializationException(this, new Node[] {this.argumentNodes0_, this.argumentNodes1_},
                        indexedArgumentValue, indexValue);
            }

            /**
             * Cache entry chaining to the next one, and protected from replacement by DenyReplace.
             */
            @GeneratedBy(InteropNodes.IsArrayElementRemovableNode.class)
            @DenyReplace
            private static final class IsArrayElementRemovable0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child IsArrayElementRemovable0Data next_;
                @Node.Child InteropLibrary receivers_;

                IsArrayElementRemovable0Data(IsArrayElementRemovable0Data next_) {
                    this.next_ = next_;
                }

            }

        }
    }

    /**
     * Resolved once and shared by both node classes, both for cached create calls and for uncached
     * lookups.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

}
