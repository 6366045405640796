/*
 * Dispatches two interop operations, array size and array element read, to Truffle's
 * InteropLibrary through self-specializing nodes. Each node first keeps a short linked list of
 * cached libraries, one entry per kind of receiver, up to the interop cache limit. Once that limit
 * is passed it drops the list and uses the uncached library behind a boundary. A state int records
 * which of these paths are active. The state is read on every execute and rewritten only in
 * executeAndSpecialize, after a deoptimization. Both node classes share one resolved library
 * factory.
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
 * Holds one NodeFactory per interop node class, plus the library factory that those nodes use for
 * both cached and uncached dispatch.
 */
@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {

    /**
     * Resolved once when the class loads. create(receiver) builds a library specialized to that
     * receiver for the cached path, and getUncached(receiver) serves the fallback path.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Stateless singleton factory that builds ArraySizeNodeGen instances from an array of argument
     * nodes.
     */
    @GeneratedBy(InteropNodes.ArraySizeNode.class)
    public static final class ArraySizeNodeFactory implements NodeFactory<InteropNodes.ArraySizeNode> {

        /**
         * Only instance; the constructor is private, so getInstance always returns this object.
         */
        private static final ArraySizeNodeFactory ARRAY_SIZE_NODE_FACTORY_INSTANCE = new ArraySizeNodeFactory();

        private ArraySizeNodeFactory() {
        }

        @Override
        public Class<InteropNodes.ArraySizeNode> getNodeClass() {
            return InteropNodes.ArraySizeNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node evaluates one child, the receiver whose array size is asked for.
            return List.of(
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // Exactly one creation signature: a single RubyNode[] holding the argument nodes.
            return List.of(
                            List.of(
                                            RubyNode[].class));
        }

        @Override
        public InteropNodes.ArraySizeNode createNode(Object... arguments) {
            // Accepts exactly one argument that is either null or a RubyNode[]. Any other count or
            // type, such as two arrays or a List, ends in IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.ArraySizeNode> getInstance() {
            return ARRAY_SIZE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.ArraySizeNode create(RubyNode[] argumentNodes) {
            return new ArraySizeNodeGen(argumentNodes);
        }

        /**
         * Specializing node. Bit 0 of state_0_ marks the cached-library path, and bit 1 marks the
         * uncached path; a node with neither bit set has not run yet.
         */
        @GeneratedBy(InteropNodes.ArraySizeNode.class)
        public static final class ArraySizeNodeGen extends InteropNodes.ArraySizeNode {

            /**
             * Bit field inside each cache entry, so every entry carries its own state for the
             * exception-translation node it uses.
             */
            private static final InlineSupport.StateField ARRAY_SIZE0_ARRAY_SIZE_NODE_ARRAY_SIZE0_STATE_0_UPDATER = InlineSupport.StateField.create(ArraySize0Data.lookup_(),
                            "arraySize0_state_0_");
            private static final InlineSupport.StateField STATE_0_ArraySizeNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            /**
             * Gives volatile reads and compare-and-set on arraySize0_cache, so concurrent
             * specializations cannot lose each other's entries.
             */
            static final InlineSupport.ReferenceField<ArraySize0Data> ARRAY_SIZE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "arraySize0_cache",
                            ArraySize0Data.class);
            /**
             * Exception translation for the cached path, stored in bits 0 to 7 of the matching
             * entry's own state word, not in this node's state.
             */
            private static final TranslateInteropExceptionNode INLINED_ARRAY_SIZE0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(
                            TranslateInteropExceptionNode.class, ArraySizeNodeGen.ARRAY_SIZE0_ARRAY_SIZE_NODE_ARRAY_SIZE0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * Exception translation for the uncached path, stored in bits 2 to 9 of state_0_, just
             * above the two path bits, so the three uses do not overlap.
             */
            private static final TranslateInteropExceptionNode INLINED_ARRAY_SIZE1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(InlineSupport.InlineTarget.create(
                            TranslateInteropExceptionNode.class, ArraySizeNodeGen.STATE_0_ArraySizeNode_UPDATER.subUpdater(2, 8)));

            @Node.Child private RubyNode argumentNodes0_;

            /**
             * Compilation-final, so compiled code treats the path bits as constants. A change must
             * go through transferToInterpreterAndInvalidate, or compiled code would keep the old
             * paths.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of the entry list; new entries are prepended, so the newest receiver kind is
             * checked first.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private ArraySize0Data arraySize0_cache;

            private ArraySizeNodeGen(RubyNode[] argumentNodes) {
                // Takes the first element, or null if the array is null or empty. The node then
                // depends on that child being present when execute runs.
                argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // Read once into a local, so every check below sees the same snapshot.
                int state_0 = state_0_;
                // The receiver is evaluated before the state checks, so executeAndSpecialize gets
                // the value and the child is never run twice.
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                if ((state_0 & 0b11) != 0) {
                    if ((state_0 & 0b1) != 0) {
                        // Unrolled in compiled code; the list length is bounded by the cache
                        // limit.
                        for (ArraySize0Data s0_ = arraySize0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(argumentNodes0Value_)) {
                                // The entry itself is passed as the node, so the inlined exception
                                // node reads its bits from that entry's state word.
                                Node node__ = s0_;
                                return InteropNodes.ArraySizeNode.arraySize(argumentNodes0Value_, s0_.receivers_,
                                                INLINED_ARRAY_SIZE0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        // Called only when no cached entry accepted the receiver, or when the
                        // uncached bit alone is set.
                        return arraySize1Boundary(state_0, argumentNodes0Value_);
                    }
                }
                // Either the node has no path yet, or no path fits this receiver, so compiled code
                // is dropped before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object arraySize1Boundary(int state_0, Object argumentNodes0Value_) {
                // Makes this node the current encapsulating node while uncached library code runs,
                // since that code has no adopting parent. The finally block restores the previous
                // node, so nested calls are left undisturbed.
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = InteropNodesFactory.INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    Node node__ = this;
                    return InteropNodes.ArraySizeNode.arraySize(argumentNodes0Value_, receivers__,
                                    INLINED_ARRAY_SIZE1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                Node node__ = null;
                // Once the uncached bit is set, no new entries are added, and every receiver goes
                // to the uncached library.
                if ((state_0 & 0b10) == 0) {
                    // cached libraries, one per receiver, up to the interop cache limit; retried if another thread changed the cache
                    while (true) {
                        int count0_ = 0;
                        // Volatile read of the head; it is kept as s0_original for the
                        // compare-and-set below.
                        ArraySize0Data s0_ = ARRAY_SIZE0_CACHE_UPDATER.getVolatile(this);
                        ArraySize0Data s0_original = s0_;
                        for (; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(argumentNodes0Value)) {
                                node__ = s0_;
                                break;
                            }
                            count0_++;
                        }
                        // A new entry is added only if none accepted the receiver and fewer than
                        // the limit exist. For example, with a limit of 3 and three entries, none
                        // matching, count0_ ends at 3 and the code falls through to the uncached
                        // path.
                        if (s0_ == null && count0_ < getInteropCacheLimit()) {
                            // The new entry's next_ is the old head, so the rest of the list is
                            // kept intact.
                            s0_ = insert(new ArraySize0Data(s0_original));
                            InteropLibrary receivers__ = s0_.insert(InteropNodesFactory.INTEROP_LIBRARY_.create(argumentNodes0Value));
                            // The library factory must return a real library here; a null fails at
                            // once with this message.
                            Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.receivers_ = receivers__;
                            node__ = s0_;
                            // The new head is published only if the head is still the one read;
                            // otherwise the loop starts over with the new list.
                            if (!ARRAY_SIZE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            // Set only after a successful publish, so the bit is never set while
                            // the list holds no entries.
                            state_0 |= 0b1;
                            state_0_ = state_0;
                        }
                        if (s0_ != null) {
                            return InteropNodes.ArraySizeNode.arraySize(argumentNodes0Value, s0_.receivers_,
                                            INLINED_ARRAY_SIZE0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                        }
                        // Reached only when the limit was hit without a match.
                        break;
                    }
                }
                // cache limit exceeded: switch to the uncached library
                Node node__1 = null;
                InteropLibrary receivers__ = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    receivers__ = InteropNodesFactory.INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                    node__1 = this;
                    // Dropping the list and changing the bits go together. For example, state 0b01
                    // becomes 0b11 after the OR, then 0b10 after the clear. Only the uncached path
                    // stays active.
                    arraySize0_cache = null;
                    state_0 &= ~0b1;
                    state_0 |= 0b10;
                    state_0_ = state_0;
                    return InteropNodes.ArraySizeNode.arraySize(argumentNodes0Value, receivers__,
                                    INLINED_ARRAY_SIZE1_TRANSLATE_INTEROP_EXCEPTION_, node__1);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * One cached-path entry: a library specialized to a set of receivers, a link to the
             * next entry, and a private state word for the inlined exception node.
             */
            @GeneratedBy(InteropNodes.ArraySizeNode.class)
            @DenyReplace
            private static final class ArraySize0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child ArraySize0Data next_;
                /**
                 * Used only through the state updater, at bits 0 to 7, by the cached path's
                 * exception translation.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int arraySize0_state_0_;
                @Node.Child InteropLibrary receivers_;

                ArraySize0Data(ArraySize0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Gives the outer class access to this class's private state field, for building
                 * its updater.
                 */
                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

        }

    }

    /**
     * Stateless singleton factory that builds ReadArrayElementNodeGen instances from an array of
     * argument nodes.
     */
    @GeneratedBy(InteropNodes.ReadArrayElementNode.class)
    public static final class ReadArrayElementNodeFactory implements NodeFactory<InteropNodes.ReadArrayElementNode> {

        private static final ReadArrayElementNodeFactory READ_ARRAY_ELEMENT_NODE_FACTORY_INSTANCE = new ReadArrayElementNodeFactory();

        private ReadArrayElementNodeFactory() {
        }

        @Override
        public Class<InteropNodes.ReadArrayElementNode> getNodeClass() {
            return InteropNodes.ReadArrayElementNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // Two children: the receiver, then the index.
            return List.of(
                            RubyNode.class,
                            RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            return List.of(
                            List.of(
                                            RubyNode[].class));
        }

        @Override
        public InteropNodes.ReadArrayElementNode createNode(Object... arguments) {
            // Same rule as the array-size factory: exactly one argument, null or a RubyNode[], or
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            }
            throw new IllegalArgumentException("Invalid create signature.");
        }

        public static NodeFactory<InteropNodes.ReadArrayElementNode> getInstance() {
            return READ_ARRAY_ELEMENT_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static InteropNodes.ReadArrayElementNode create(RubyNode[] argumentNodes) {
            return new ReadArrayElementNodeGen(argumentNodes);
        }

        /**
         * Specializing element read. Bits 0 to 1 of state_0_ mark the cached and uncached paths,
         * as in the array-size node. Bits 2 to 3 record the implicit long conversion used for the
         * index.
         */
        @GeneratedBy(InteropNodes.ReadArrayElementNode.class)
        public static final class ReadArrayElementNodeGen extends InteropNodes.ReadArrayElementNode {

            private static final InlineSupport.StateField READ_ARRAY_ELEMENT0_READ_ARRAY_ELEMENT_NODE_READ_ARRAY_ELEMENT0_STATE_0_UPDATER = InlineSupport.StateField.create(
                            ReadArrayElement0Data.lookup_(), "readArrayElement0_state_0_");
            private static final InlineSupport.StateField STATE_0_ReadArrayElementNode_UPDATER = InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            static final InlineSupport.ReferenceField<ReadArrayElement0Data> READ_ARRAY_ELEMENT0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                            "readArrayElement0_cache", ReadArrayElement0Data.class);
            /**
             * Cached-path foreign-to-Ruby conversion, in bits 0 to 3 of each entry's state word.
             */
            private static final ForeignToRubyNode INLINED_READ_ARRAY_ELEMENT0_FOREIGN_TO_RUBY_NODE_ = ForeignToRubyNodeGen.inline(
                            InlineSupport.InlineTarget.create(ForeignToRubyNode.class, ReadArrayElementNodeGen.READ_ARRAY_ELEMENT0_READ_ARRAY_ELEMENT_NODE_READ_ARRAY_ELEMENT0_STATE_0_UPDATER.subUpdater(0, 4)));
            /**
             * Cached-path exception translation, in bits 4 to 11 of each entry's state word, right
             * after the conversion bits.
             */
            private static final TranslateInteropExceptionNode INLINED_READ_ARRAY_ELEMENT0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(
                            InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, ReadArrayElementNodeGen.READ_ARRAY_ELEMENT0_READ_ARRAY_ELEMENT_NODE_READ_ARRAY_ELEMENT0_STATE_0_UPDATER.subUpdater(4, 8)));
            /**
             * Uncached-path conversion, in bits 4 to 7 of state_0_, above the path bits and the
             * index-conversion bits.
             */
            private static final ForeignToRubyNode INLINED_READ_ARRAY_ELEMENT1_FOREIGN_TO_RUBY_NODE_ = ForeignToRubyNodeGen.inline(
                            InlineSupport.InlineTarget.create(ForeignToRubyNode.class, ReadArrayElementNodeGen.STATE_0_ReadArrayElementNode_UPDATER.subUpdater(4, 4)));
            /**
             * Uncached-path exception translation, in bits 8 to 15 of state_0_.
             */
            private static final TranslateInteropExceptionNode INLINED_READ_ARRAY_ELEMENT1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(
                            InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class, ReadArrayElementNodeGen.STATE_0_ReadArrayElementNode_UPDATER.subUpdater(8, 8)));

            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;

            /**
             * Bit layout as described for the class and the inlined fields; all of it changes only
             * inside executeAndSpecialize.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private ReadArrayElement0Data readArrayElement0_cache;

            private ReadArrayElementNodeGen(RubyNode[] argumentNodes) {
                // A missing or short array leaves the matching child null.
                argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // Both children are evaluated in order, receiver first, before any state check.
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                // bits 2-3 of the state hold the implicit long conversion chosen for the index
                if ((state_0 & 0b11) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0b1100) >>> 2, argumentNodes1Value_)) {
                    // Converts the index with the conversion recorded in bits 2 to 3, so the
                    // cached and uncached calls both get a primitive long.
                    long argumentNodes1Value__ = RubyTypesGen.asImplicitLong((state_0 & 0b1100) >>> 2, argumentNodes1Value_);
                    if ((state_0 & 0b1) != 0) {
                        for (ReadArrayElement0Data s0_ = readArrayElement0_cache; s0_ != null; s0_ = s0_.next_) {
                            if (s0_.receivers_.accepts(argumentNodes0Value_)) {
                                Node node__ = s0_;
                                return InteropNodes.ReadArrayElementNode.readArrayElement(argumentNodes0Value_, argumentNodes1Value__, s0_.receivers_,
                                                INLINED_READ_ARRAY_ELEMENT0_FOREIGN_TO_RUBY_NODE_,
                                                INLINED_READ_ARRAY_ELEMENT0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                        }
                    }
                    if ((state_0 & 0b10) != 0) {
                        return readArrayElement1Boundary(state_0, argumentNodes0Value_, argumentNodes1Value__);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                // Passes the unconverted index, since a new conversion may be needed.
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_);
            }

            @CompilerDirectives.TruffleBoundary
            private Object readArrayElement1Boundary(int state_0, Object argumentNodes0Value_, long argumentNodes1Value__) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = InteropNodesFactory.INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    Node node__ = this;
                    return InteropNodes.ReadArrayElementNode.readArrayElement(argumentNodes0Value_, argumentNodes1Value__, receivers__,
                                    INLINED_READ_ARRAY_ELEMENT1_FOREIGN_TO_RUBY_NODE_,
                                    INLINED_READ_ARRAY_ELEMENT1_TRANSLATE_INTEROP_EXCEPTION_, node__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            private Object executeAndSpecialize(Object argumentNodes0Value, Object argumentNodes1Value) {
                int state_0 = state_0_;
                int longCast1;
                // A return of 0 means the index has no implicit long form, which leads to the
                // exception at the end.
                if ((longCast1 = RubyTypesGen.specializeImplicitLong(argumentNodes1Value)) != 0) {
                    long argumentNodes1Value_ = RubyTypesGen.asImplicitLong(longCast1, argumentNodes1Value);
                    Node node__ = null;
                    if ((state_0 & 0b10) == 0) {
                        // cached libraries, one per receiver, up to the interop cache limit; retried if another thread changed the cache
                        while (true) {
                            int count0_ = 0;
                            ReadArrayElement0Data s0_ = READ_ARRAY_ELEMENT0_CACHE_UPDATER.getVolatile(this);
                            ReadArrayElement0Data s0_original = s0_;
                            for (; s0_ != null; s0_ = s0_.next_) {
                                if (s0_.receivers_.accepts(argumentNodes0Value)) {
                                    node__ = s0_;
                                    break;
                                }
                                count0_++;
                            }
                            // Unlike the else branch, a missing match must first pass the cache
                            // limit before any state is written.
                            if (s0_ == null) {
                                if (count0_ < getInteropCacheLimit()) {
                                    s0_ = insert(new ReadArrayElement0Data(s0_original));
                                    InteropLibrary receivers__ = s0_.insert(InteropNodesFactory.INTEROP_LIBRARY_.create(argumentNodes0Value));
                                    Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                    "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.receivers_ = receivers__;
                                    node__ = s0_;
                                    if (!READ_ARRAY_ELEMENT0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                        continue;
                                    }
                                    // The conversion code is ORed in, never cleared. For example,
                                    // with code 1, 1 << 2 is 0b100; with bit 0 added the state is
                                    // 0b101, and execute later reads (0b101 & 0b1100) >>> 2 = 1.
                                    state_0 |= longCast1 << 2;
                                    state_0 |= 0b1;
                                    state_0_ = state_0;
                                }
                            } else {
                                // Even when an existing entry matched, the index conversion may be
                                // new, so it is still recorded here.
                                state_0 |= longCast1 << 2;
                                state_0 |= 0b1;
                                state_0_ = state_0;
                            }
                            if (s0_ != null) {
                                return InteropNodes.ReadArrayElementNode.readArrayElement(argumentNodes0Value, argumentNodes1Value_, s0_.receivers_,
                                                INLINED_READ_ARRAY_ELEMENT0_FOREIGN_TO_RUBY_NODE_,
                                                INLINED_READ_ARRAY_ELEMENT0_TRANSLATE_INTEROP_EXCEPTION_, node__);
                            }
                            break;
                        }
                    }
                    // cache limit exceeded: switch to the uncached library
                    Node node__1 = null;
                    InteropLibrary receivers__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        receivers__ = InteropNodesFactory.INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                        node__1 = this;
                        // Drops the list, keeps the index conversion bits, and moves from the
                        // cached bit to the uncached bit.
                        readArrayElement0_cache = null;
                        state_0 &= ~0b1;
                        state_0 |= longCast1 << 2;
                        state_0 |= 0b10;
                        state_0_ = state_0;
                        return InteropNodes.ReadArrayElementNode.readArrayElement(argumentNodes0Value, argumentNodes1Value_, receivers__,
                                        INLINED_READ_ARRAY_ELEMENT1_FOREIGN_TO_RUBY_NODE_,
                                        INLINED_READ_ARRAY_ELEMENT1_TRANSLATE_INTEROP_EXCEPTION_, node__1);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // Reached only when the index cannot be turned into a long; the exception reports
                // both children and both values.
                throw new UnsupportedSpecializationException(this, new Node[] {argumentNodes0_, argumentNodes1_}, argumentNodes0Value, argumentNodes1Value);
            }

            @GeneratedBy(InteropNodes.ReadArrayElementNode.class)
            @DenyReplace
            private static final class ReadArrayElement0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Next entry; the list ends in null.
                 */
                @Node.Child ReadArrayElement0Data next_;
                /**
                 * Used only through the state updaters: conversion in bits 0 to 3, exception
                 * translation in bits 4 to 11.
                 */
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int readArrayElement0_state_0_;
                @Node.Child InteropLibrary receivers_;

                ReadArrayElement0Data(ReadArrayElement0Data next_) {
                    this.next_ = next_;
                }

                private static MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

        }

    }

}
