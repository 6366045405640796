/*
 * Builds and runs three nodes that each evaluate one Ruby child expression and pass its value,
 * together with an InteropLibrary for it, to a time-zone conversion, a number test or a
 * fits-in-byte test. Each factory is a singleton that checks the creation arguments and constructs
 * its node class. Each node keeps a state word in which bit 0 marks a linked list of per-receiver
 * cached libraries and bit 1 marks the uncached library path. execute tries the cached list first,
 * then the uncached boundary method, and otherwise drops to the interpreter and calls
 * executeAndSpecialize. That method grows the list up to getInteropCacheLimit() entries and then
 * switches the node to the uncached path from then on.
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
import org.renvitia.interop.InteropNodes.AsTimeZoneNode;
import org.renvitia.interop.InteropNodes.FitsInByteNode;
import org.renvitia.interop.InteropNodes.IsNumberNode;
import org.renvitia.language.RubyNode;

/**
 * Holds one nested factory per node class; the three share only the INTEROP_LIBRARY_ field at the
 * end of the class.
 */
@GeneratedBy(InteropNodes.class)
public final class InteropNodesFactory {

    @GeneratedBy(InteropNodes.AsTimeZoneNode.class)
    public static final class AsTimeZoneNodeFactory implements NodeFactory<AsTimeZoneNode> {

        /**
         * The single instance returned by getInstance; the private constructor keeps it the only
         * one.
         */
        private static final AsTimeZoneNodeFactory AS_TIME_ZONE_NODE_FACTORY_INSTANCE = new AsTimeZoneNodeFactory();

        private AsTimeZoneNodeFactory() {
        }

        @Override
        public Class<AsTimeZoneNode> getNodeClass() {
            return AsTimeZoneNode.class;
        }

        @Override
        public List<Class<? extends Node>> getExecutionSignature() {
            // The node has one RubyNode child, and that child's value is its only execution
            // argument.
            return List.of(RubyNode.class);
        }

        @Override
        public List<List<Class<?>>> getNodeSignatures() {
            // The one accepted creation shape is a single RubyNode array, the same shape that
            // createNode checks and create takes.
            return List.of(List.of(RubyNode[].class));
        }

        @Override
        public AsTimeZoneNode createNode(Object... arguments) {
            // Exactly one argument is accepted, either null or a RubyNode[]. Any other count or
            // type, such as two arrays or a bare RubyNode, throws IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<AsTimeZoneNode> getInstance() {
            return AS_TIME_ZONE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static AsTimeZoneNode create(RubyNode[] argumentNodes) {
            return new AsTimeZoneNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.AsTimeZoneNode.class)
        public static final class AsTimeZoneNodeGen extends AsTimeZoneNode {

            /**
             * Updater for the private per-entry state word inside each AsTimeZone0Data. It needs
             * that class's own lookup because the field is private there.
             */
            private static final InlineSupport.StateField AS_TIME_ZONE0_AS_TIME_ZONE_NODE_AS_TIME_ZONE0_STATE_0_UPDATER = InlineSupport.StateField.create(
                    AsTimeZone0Data.lookup_(), "asTimeZone0_state_0_");
            /**
             * Updater over this node's own state_0_, used only to carve out bits for the
             * uncached-path exception translator.
             */
            private static final InlineSupport.StateField STATE_0_AsTimeZoneNode_UPDATER = InlineSupport.StateField.create(
                    MethodHandles.lookup(), "state_0_");
            /**
             * Gives executeAndSpecialize a volatile read of the cache head and a compareAndSet to
             * replace it.
             */
            static final InlineSupport.ReferenceField<AsTimeZone0Data> AS_TIME_ZONE0_CACHE_UPDATER = InlineSupport.ReferenceField.create(
                    MethodHandles.lookup(), "asTimeZone0_cache", AsTimeZone0Data.class);
            /**
             * Exception translator for the cached path. It keeps its state in bits 0 to 7 of each
             * entry's asTimeZone0_state_0_, which is why it is called with the entry s0_ as its
             * node.
             */
            private static final TranslateInteropExceptionNode INLINED_AS_TIME_ZONE0_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(
                    InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class,
                            AsTimeZoneNodeGen.AS_TIME_ZONE0_AS_TIME_ZONE_NODE_AS_TIME_ZONE0_STATE_0_UPDATER.subUpdater(0, 8)));
            /**
             * Exception translator for the uncached path. subUpdater(2, 8) gives it 8 bits
             * starting at bit 2 of state_0_, so bits 2 to 9, leaving bits 0 and 1 for the
             * specialization flags. It is called with this node.
             */
            private static final TranslateInteropExceptionNode INLINED_AS_TIME_ZONE1_TRANSLATE_INTEROP_EXCEPTION_ = TranslateInteropExceptionNodeGen.inline(
                    InlineSupport.InlineTarget.create(TranslateInteropExceptionNode.class,
                            AsTimeZoneNodeGen.STATE_0_AsTimeZoneNode_UPDATER.subUpdater(2, 8)));

            /**
             * Bit 0 means the cached list is active, bit 1 means the uncached path is active, and
             * bits 2 to 9 belong to the inlined translator. Compiled code treats the value as
             * constant until it is invalidated.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Head of a singly linked list of cache entries, newest first. It is null before the
             * first entry is added and after the switch to the uncached path.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private AsTimeZone0Data asTimeZone0_cache;
            @Node.Child private RubyNode argumentNodes0_;

            private AsTimeZoneNodeGen(RubyNode[] argumentNodes) {
                // Only the first array element is kept and extra elements are ignored. A null or
                // empty array leaves the child null.
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                // State is read once into a local so that both checks in this call see the same
                // value.
                int state_0 = state_0_;
                // The child runs before any state check, so its side effects happen once per call.
                // executeAndSpecialize receives the computed value instead of running the child
                // again.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                {
                    // Masks with 0b11 rather than testing state_0 != 0, because the inlined
                    // translator can set bits 2 and up while neither specialization is active.
                    if ((state_0 & 0b11) != 0 /* is-active asTimeZone(Object, InteropLibrary, TranslateInteropExceptionNode) || asTimeZone(Object, InteropLibrary, TranslateInteropExceptionNode) */) {
                        if ((state_0 & 0b1) != 0 /* is-active asTimeZone(Object, InteropLibrary, TranslateInteropExceptionNode) */) {
                            // @ExplodeLoop unrolls this walk in compiled code, and its length is
                            // bounded by the cache limit. The first entry whose library accepts
                            // the value handles it.
                            for (AsTimeZone0Data s0_ = this.asTimeZone0_cache; s0_ != null; s0_ = s0_.next_) {
                                if ((s0_.receivers_.accepts(argumentNodes0Value_))) {
                                    return AsTimeZoneNode.asTimeZone(argumentNodes0Value_, s0_.receivers_, INLINED_AS_TIME_ZONE0_TRANSLATE_INTEROP_EXCEPTION_, s0_);
                                }
                            }
                        }
                        // Bit 1 is only ever set together with clearing bit 0, so this branch
                        // serves values after the cache was abandoned. A miss on an active cache
                        // falls through to specialization below.
                        if ((state_0 & 0b10) != 0 /* is-active asTimeZone(Object, InteropLibrary, TranslateInteropExceptionNode) */) {
                            return asTimeZone1Boundary(state_0, argumentNodes0Value_);
                        }
                    }
                }
                // A first call or a cache miss leaves compiled code, and the compiled version is
                // discarded so the next compilation sees the updated state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * TruffleBoundary keeps the uncached library lookup and call out of compiled code. The
             * state_0 parameter is not read here.
             */
            @CompilerDirectives.TruffleBoundary
            private Object asTimeZone1Boundary(int state_0, Object argumentNodes0Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                // Makes this node the current encapsulating node so uncached library calls can
                // attribute their location to it. The previous node is restored in finally even if
                // asTimeZone throws.
                Node prev_ = encapsulating_.set(this);
                try {
                    // getUncached resolves a library for this particular value on every call, so
                    // nothing is cached on this path.
                    InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    return AsTimeZoneNode.asTimeZone(argumentNodes0Value_, receivers__, INLINED_AS_TIME_ZONE1_TRANSLATE_INTEROP_EXCEPTION_, this);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Runs only in the interpreter. It reuses or adds a cache entry, or it moves the node
             * to the uncached path.
             */
            private Object executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                {
                    AsTimeZone0Data s0_ = null;
                    // Once bit 1 is set, the list is never scanned or rebuilt again.
                    if ((state_0 & 0b10) == 0 /* is-not-active asTimeZone(Object, InteropLibrary, TranslateInteropExceptionNode) */) {
                        // Retry loop for the compareAndSet below; each pass starts over from a
                        // fresh volatile read of the head.
                        while (true) {
                            int count0_ = 0;
                            s0_ = AS_TIME_ZONE0_CACHE_UPDATER.getVolatile(this);
                            AsTimeZone0Data s0_original = s0_;
                            // Counts the entries that reject the value. For example, with two
                            // rejecting entries count0_ ends at 2 and s0_ ends at null.
                            while (s0_ != null) {
                                if ((s0_.receivers_.accepts(argumentNodes0Value))) {
                                    break;
                                }
                                count0_++;
                                s0_ = s0_.next_;
                            }
                            // A null s0_ means no entry accepted the value. If the limit is 2 and
                            // count0_ is 2, nothing is added, s0_ stays null, and control reaches
                            // the uncached block.
                            if (s0_ == null) {
                                // Add a new cache entry while the limit allows it
                                if (count0_ < (this.getInteropCacheLimit())) {
                                    // The new entry links to the old head, so it is prepended.
                                    // insert adopts it as a child of this node before it is
                                    // published.
                                    s0_ = this.insert(new AsTimeZone0Data(s0_original));
                                    // create builds a library for this value's receiver kind, and
                                    // the entry adopts it so it sits in the node tree.
                                    InteropLibrary receivers__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                                    Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.receivers_ = receivers__;
                                    // If another thread replaced the head after the volatile read,
                                    // this entry is discarded. The scan then repeats against the
                                    // current list, which may now already hold an accepting entry.
                                    if (!AS_TIME_ZONE0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                        continue;
                                    }
                                    // Bit 0 is set only after a successful publish, so execute
                                    // never sees the flag without a list to walk.
                                    this.state_0_ = state_0 = state_0 | 0b1 /* add-active asTimeZone(Object, InteropLibrary, TranslateInteropExceptionNode) */;
                                }
                            }
                            // Covers both an entry found by the scan and one just added. s0_ is
                            // null here only when the limit stopped the insert.
                            if (s0_ != null) {
                                return AsTimeZoneNode.asTimeZone(argumentNodes0Value, s0_.receivers_, INLINED_AS_TIME_ZONE0_TRANSLATE_INTEROP_EXCEPTION_, s0_);
                            }
                            break;
                        }
                    }
                    {
                        // Fallback used when the limit is reached or the uncached path is already
                        // active.
                        InteropLibrary receivers__ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                            // Dropping the list releases every cached library. Clearing bit 0
                            // together with this keeps execute from scanning a list that no longer
                            // exists.
                            this.asTimeZone0_cache = null;
                            // For example, a state of 0b101 becomes 0b101 & 0xfffffffe = 0b100 and
                            // then 0b100 | 0b10 = 0b110. Translator bit 2 is kept, bit 0 is
                            // cleared and bit 1 is set.
                            this.state_0_ = state_0 = (state_0 & 0xfffffffe /* remove-active asTimeZone(Object, InteropLibrary, TranslateInteropExceptionNode) */) | 0b10 /* add-active asTimeZone(Object, InteropLibrary, TranslateInteropExceptionNode) */;
                            return AsTimeZoneNode.asTimeZone(argumentNodes0Value, receivers__, INLINED_AS_TIME_ZONE1_TRANSLATE_INTEROP_EXCEPTION_, this);
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }

            @GeneratedBy(InteropNodes.AsTimeZoneNode.class)
            @DenyReplace
            private static final class AsTimeZone0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child AsTimeZone0Data next_;
                @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int asTimeZone0_state_0_;
                @Node.Child InteropLibrary receivers_;

                AsTimeZone0Data(AsTimeZone0Data next_) {
                    this.next_ = next_;
                }

                /**
                 * Exposes this class's private lookup so the outer StateField can reach
                 * asTimeZone0_state_0_.
                 */
                private static java.lang.invoke.MethodHandles.Lookup lookup_() {
                    return MethodHandles.lookup();
                }

            }

        }
    }

    /**
     * Same factory structure as for the time-zone node, producing IsNumberNodeGen.
     */
    @GeneratedBy(InteropNodes.IsNumberNode.class)
    public static final class IsNumberNodeFactory implements NodeFactory<IsNumberNode> {

        private static final IsNumberNodeFactory IS_NUMBER_NODE_FACTORY_INSTANCE = new IsNumberNodeFactory();

        private IsNumberNodeFactory() {
        }

        @Override
        public Class<IsNumberNode> getNodeClass() {
            return IsNumberNode.class;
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
        public IsNumberNode createNode(Object... arguments) {
            // One argument that is null or a RubyNode[] is accepted; anything else throws
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<IsNumberNode> getInstance() {
            return IS_NUMBER_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static IsNumberNode create(RubyNode[] argumentNodes) {
            return new IsNumberNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.IsNumberNode.class)
        public static final class IsNumberNodeGen extends IsNumberNode {

            /**
             * Volatile access and compareAndSet on the head of the isNumber cache list.
             */
            static final InlineSupport.ReferenceField<IsNumber0Data> IS_NUMBER0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "isNumber0_cache", IsNumber0Data.class);

            /**
             * Only bit 0 (cached list) and bit 1 (uncached path) are used; no inlined node shares
             * this word.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private IsNumber0Data isNumber0_cache;
            /**
             * The single child whose value is tested; it stays null when the creation array was
             * null or empty.
             */
            @Node.Child private RubyNode argumentNodes0_;

            private IsNumberNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                // The child value is computed before specialization so it is never evaluated twice
                // in one call.
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                {
                    // A plain nonzero test is enough here, because bits 0 and 1 are the only bits
                    // ever set.
                    if (state_0 != 0 /* is-active isNumber(Object, InteropLibrary) */) {
                        if ((state_0 & 0b1) != 0 /* is-active isNumber(Object, InteropLibrary) */) {
                            // Walks at most as many entries as the cache limit allowed; the first
                            // accepting library answers.
                            for (IsNumber0Data s0_ = this.isNumber0_cache; s0_ != null; s0_ = s0_.next_) {
                                if ((s0_.receivers_.accepts(argumentNodes0Value_))) {
                                    return isNumber(argumentNodes0Value_, s0_.receivers_);
                                }
                            }
                        }
                        // Bit 1 is only ever set with bit 0 cleared, so this branch handles nodes
                        // whose cache overflowed.
                        if ((state_0 & 0b10) != 0 /* is-active isNumber(Object, InteropLibrary) */) {
                            return isNumber1Boundary(state_0, argumentNodes0Value_);
                        }
                    }
                }
                // A miss discards compiled code before the state is changed in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Keeps the uncached lookup out of compiled code, with this node reported as the
             * encapsulating node during the call.
             */
            @CompilerDirectives.TruffleBoundary
            private Object isNumber1Boundary(int state_0, Object argumentNodes0Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    return isNumber(argumentNodes0Value_, receivers__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Returns isNumber's boolean, which execute boxes to Object.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                {
                    InteropLibrary receivers__ = null;
                    IsNumber0Data s0_ = null;
                    if ((state_0 & 0b10) == 0 /* is-not-active isNumber(Object, InteropLibrary) */) {
                        while (true) {
                            int count0_ = 0;
                            // Each retry re-reads the current head, so entries published by other
                            // threads are seen.
                            s0_ = IS_NUMBER0_CACHE_UPDATER.getVolatile(this);
                            IsNumber0Data s0_original = s0_;
                            while (s0_ != null) {
                                if ((s0_.receivers_.accepts(argumentNodes0Value))) {
                                    break;
                                }
                                count0_++;
                                s0_ = s0_.next_;
                            }
                            // With count0_ below the limit a new entry is prepended; otherwise s0_
                            // stays null and the uncached block below runs.
                            if (s0_ == null) {
                                // Add a new cache entry while the limit allows it
                                if (count0_ < (this.getInteropCacheLimit())) {
                                    s0_ = this.insert(new IsNumber0Data(s0_original));
                                    // The library is adopted by the entry before the entry is made
                                    // visible through the compareAndSet.
                                    receivers__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                                    Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.receivers_ = receivers__;
                                    // A lost race discards this entry and rescans from the new
                                    // head.
                                    if (!IS_NUMBER0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                        continue;
                                    }
                                    // Bit 0 is set only once the entry is reachable from
                                    // isNumber0_cache.
                                    this.state_0_ = state_0 = state_0 | 0b1 /* add-active isNumber(Object, InteropLibrary) */;
                                }
                            }
                            if (s0_ != null) {
                                return isNumber(argumentNodes0Value, s0_.receivers_);
                            }
                            break;
                        }
                    }
                    // Reached when the limit stopped the insert or when bit 1 was already set.
                    receivers__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                        this.isNumber0_cache = null;
                        // The mask clears bit 0 and sets bit 1; for example, 0b01 becomes 0b10.
                        this.state_0_ = state_0 = (state_0 & 0xfffffffe /* remove-active isNumber(Object, InteropLibrary) */) | 0b10 /* add-active isNumber(Object, InteropLibrary) */;
                        return isNumber(argumentNodes0Value, receivers__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            @GeneratedBy(InteropNodes.IsNumberNode.class)
            @DenyReplace
            private static final class IsNumber0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child IsNumber0Data next_;
                @Node.Child InteropLibrary receivers_;

                IsNumber0Data(IsNumber0Data next_) {
                    this.next_ = next_;
                }

            }

        }
    }

    /**
     * Same factory structure again, producing FitsInByteNodeGen for the fits specialization.
     */
    @GeneratedBy(InteropNodes.FitsInByteNode.class)
    public static final class FitsInByteNodeFactory implements NodeFactory<FitsInByteNode> {

        private static final FitsInByteNodeFactory FITS_IN_BYTE_NODE_FACTORY_INSTANCE = new FitsInByteNodeFactory();

        private FitsInByteNodeFactory() {
        }

        @Override
        public Class<FitsInByteNode> getNodeClass() {
            return FitsInByteNode.class;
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
        public FitsInByteNode createNode(Object... arguments) {
            // Argument check as in the other factories: one null or RubyNode[] argument, or
            // IllegalArgumentException.
            if (arguments.length == 1 && (arguments[0] == null || arguments[0] instanceof RubyNode[])) {
                return create((RubyNode[]) arguments[0]);
            } else {
                throw new IllegalArgumentException("Invalid create signature.");
            }
        }

        public static NodeFactory<FitsInByteNode> getInstance() {
            return FITS_IN_BYTE_NODE_FACTORY_INSTANCE;
        }

        @NeverDefault
        public static FitsInByteNode create(RubyNode[] argumentNodes) {
            return new FitsInByteNodeGen(argumentNodes);
        }

        @GeneratedBy(InteropNodes.FitsInByteNode.class)
        public static final class FitsInByteNodeGen extends FitsInByteNode {

            /**
             * Volatile access and compareAndSet on the head of the fits cache list.
             */
            static final InlineSupport.ReferenceField<Fits0Data> FITS0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "fits0_cache", Fits0Data.class);

            /**
             * Bit 0 marks the cached list and bit 1 the uncached path; no other bits are used.
             */
            @CompilerDirectives.CompilationFinal private int state_0_;
            @Node.Child @InlineSupport.UnsafeAccessedField private Fits0Data fits0_cache;
            @Node.Child private RubyNode argumentNodes0_;

            private FitsInByteNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
            }

            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object argumentNodes0Value_ = this.argumentNodes0_.execute(frameValue);
                {
                    // A nonzero test suffices because only bits 0 and 1 are used in this state
                    // word.
                    if (state_0 != 0 /* is-active fits(Object, InteropLibrary) */) {
                        if ((state_0 & 0b1) != 0 /* is-active fits(Object, InteropLibrary) */) {
                            // The first cached library that accepts the value decides; the list
                            // length is bounded by the cache limit.
                            for (Fits0Data s0_ = this.fits0_cache; s0_ != null; s0_ = s0_.next_) {
                                if ((s0_.receivers_.accepts(argumentNodes0Value_))) {
                                    return fits(argumentNodes0Value_, s0_.receivers_);
                                }
                            }
                        }
                        if ((state_0 & 0b10) != 0 /* is-active fits(Object, InteropLibrary) */) {
                            // Taken only after the cache was abandoned, since setting bit 1 always
                            // clears bit 0.
                            return fits1Boundary(state_0, argumentNodes0Value_);
                        }
                    }
                }
                // Leaves compiled code so that the state change below triggers recompilation.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_);
            }

            /**
             * Resolves a library per call outside compiled code, restoring the previous
             * encapsulating node afterwards.
             */
            @CompilerDirectives.TruffleBoundary
            private Object fits1Boundary(int state_0, Object argumentNodes0Value_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    InteropLibrary receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value_);
                    return fits(argumentNodes0Value_, receivers__);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Returns fits' boolean, which execute boxes to Object.
             */
            private boolean executeAndSpecialize(Object argumentNodes0Value) {
                int state_0 = state_0_;
                {
                    InteropLibrary receivers__ = null;
                    Fits0Data s0_ = null;
                    if ((state_0 & 0b10) == 0 /* is-not-active fits(Object, InteropLibrary) */) {
                        while (true) {
                            int count0_ = 0;
                            s0_ = FITS0_CACHE_UPDATER.getVolatile(this);
                            Fits0Data s0_original = s0_;
                            while (s0_ != null) {
                                if ((s0_.receivers_.accepts(argumentNodes0Value))) {
                                    break;
                                }
                                count0_++;
                                s0_ = s0_.next_;
                            }
                            // No accepting entry was found; a new one is added only while count0_
                            // is below getInteropCacheLimit().
                            if (s0_ == null) {
                                // Add a new cache entry while the limit allows it
                                if (count0_ < (this.getInteropCacheLimit())) {
                                    // Prepends a new entry; it is adopted here but becomes visible
                                    // only through the compareAndSet.
                                    s0_ = this.insert(new Fits0Data(s0_original));
                                    receivers__ = s0_.insert(INTEROP_LIBRARY_.create(argumentNodes0Value));
                                    Objects.requireNonNull(receivers__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s0_.receivers_ = receivers__;
                                    // On a lost race the entry is dropped and the loop scans the
                                    // list another thread installed.
                                    if (!FITS0_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                        continue;
                                    }
                                    this.state_0_ = state_0 = state_0 | 0b1 /* add-active fits(Object, InteropLibrary) */;
                                }
                            }
                            if (s0_ != null) {
                                return fits(argumentNodes0Value, s0_.receivers_);
                            }
                            break;
                        }
                    }
                    // Fallback once the limit is hit or the uncached path is already active.
                    receivers__ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        receivers__ = INTEROP_LIBRARY_.getUncached(argumentNodes0Value);
                        this.fits0_cache = null;
                        // Clears bit 0 and sets bit 1 in one write, after the cache list has been
                        // set to null.
                        this.state_0_ = state_0 = (state_0 & 0xfffffffe /* remove-active fits(Object, InteropLibrary) */) | 0b10 /* add-active fits(Object, InteropLibrary) */;
                        return fits(argumentNodes0Value, receivers__);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
            }

            /**
             * Cache entry for fits, holding the next link and a library bound to one receiver
             * kind.
             */
            @GeneratedBy(InteropNodes.FitsInByteNode.class)
            @DenyReplace
            private static final class Fits0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child Fits0Data next_;
                @Node.Child InteropLibrary receivers_;

                Fits0Data(Fits0Data next_) {
                    this.next_ = next_;
                }

            }

        }
    }

    /**
     * Resolved once at class initialization and used by all three nodes: create makes the
     * per-entry cached libraries and getUncached serves the fallback path.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

}
