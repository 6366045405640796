/*
 * Dispatches a Ruby array inject call to one of several handlers through a self-specializing
 * Truffle node. Each run evaluates four child nodes for the array, an initial value, a symbol and
 * a block. It then tests a bitset of enabled specializations to choose a handler, split by whether
 * the block is a proc or nil, whether the array is empty, and whether the initial value and symbol
 * were provided. Non-empty cases first walk a chain of cache entries, each holding an
 * ArrayStoreLibrary that must accept the array's current store, and otherwise use boundary methods
 * with an uncached library. If no enabled case matches, control leaves compiled code and goes to
 * executeAndSpecialize.
 */
package org.renvitia.core.array;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.MaterializedFrame;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.IntValueProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;

import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.language.Nil;
import org.renvitia.language.NotProvided;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;

/**
 * Holds the factory for InjectNode and the library factory that its node shares.
 */
@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {

    /**
     * Resolved once when the class loads; the boundary methods ask it for uncached
     * ArrayStoreLibrary instances when they run without a cache entry.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    /**
     * Factory for InjectNode; its node subclass below holds all the dispatch logic.
     */
    @GeneratedBy(ArrayNodes.InjectNode.class)
    public static final class InjectNodeFactory implements NodeFactory<ArrayNodes.InjectNode> {

        /**
         * Adds to InjectNode the argument children, a specialization bitset and per-case caches;
         * execute reads these and routes each call to an inherited inject handler.
         */
        @GeneratedBy(ArrayNodes.InjectNode.class)
        public static final class InjectNodeGen extends ArrayNodes.InjectNode {

            /**
             * The children run in order 0 to 3 on every call: array, initial value, symbol, block.
             * All four are evaluated before any guard, so their side effects happen even when the
             * call ends in respecialization.
             */
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;
            @Node.Child private RubyNode argumentNodes3_;

            /**
             * Bit i set means case i is enabled: bits 0 to 5 need an absent symbol, and bits 6 to
             * 10 need a nil block. Because the field is compilation-final, compiled code folds it
             * to a constant, so a change to it must come with invalidation, as done before
             * executeAndSpecialize.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            /**
             * Shared by the four non-empty nil-block paths (bits 7 to 10); each of those paths is
             * skipped while this is still null.
             */
            @CompilerDirectives.CompilationFinal private IntValueProfile arraySizeProfile;
            /**
             * Head of the chain of entries for bit 3; each entry is bound to one store kind
             * through its library.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private InjectNoInitial0Data injectNoInitial0_cache;
            /**
             * Head of the chain for bit 7; execute walks it until an entry's library accepts the
             * store.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private InjectSymbolNoInitial0Data injectSymbolNoInitial0_cache;
            /**
             * Loop profile for the bit 8 fallback, which has no cache entry to carry its own.
             */
            @CompilerDirectives.CompilationFinal private LoopConditionProfile injectSymbolNoInitial1_loopProfile_;
            /**
             * Head of the chain for bit 9, walked the same way as the bit 7 chain.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private InjectSymbolWithInitial0Data injectSymbolWithInitial0_cache;
            /**
             * Loop profile for the bit 10 fallback.
             */
            @CompilerDirectives.CompilationFinal private LoopConditionProfile injectSymbolWithInitial1_loopProfile_;

            /**
             * One cache entry for injectNoInitial. DenyReplace stops the node from being replaced,
             * so the next_ links stay valid while the chain is walked.
             */
            @GeneratedBy(ArrayNodes.InjectNode.class)
            @DenyReplace
            private static final class InjectNoInitial0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Next entry, or null at the end of the chain.
                 */
                @Node.Child InjectNoInitial0Data next_;
                /**
                 * Library for one kind of store; its accepts check decides whether this entry
                 * handles the call.
                 */
                @Node.Child ArrayStoreLibrary stores_;

                /**
                 * Takes the entry that will follow this one, so a new entry can be linked in front
                 * of an existing chain.
                 */
                InjectNoInitial0Data(InjectNoInitial0Data next_) {
                    this.next_ = next_;
                }

            }

            /**
             * Entry for bit 7. Besides the library, it carries its own loop profile, which is
             * passed to injectSymbolNoInitial.
             */
            @GeneratedBy(ArrayNodes.InjectNode.class)
            @DenyReplace
            private static final class InjectSymbolNoInitial0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child InjectSymbolNoInitial0Data next_;
                @Node.Child ArrayStoreLibrary stores_;
                @CompilerDirectives.CompilationFinal LoopConditionProfile loopProfile_;

                InjectSymbolNoInitial0Data(InjectSymbolNoInitial0Data next_) {
                    this.next_ = next_;
                }

            }

            /**
             * Entry for bit 9, shaped like the bit 7 entry and used by injectSymbolWithInitial.
             */
            @GeneratedBy(ArrayNodes.InjectNode.class)
            @DenyReplace
            private static final class InjectSymbolWithInitial0Data extends Node implements DSLSupport.SpecializationDataNode {

                @Node.Child InjectSymbolWithInitial0Data next_;
                @Node.Child ArrayStoreLibrary stores_;
                @CompilerDirectives.CompilationFinal LoopConditionProfile loopProfile_;

                InjectSymbolWithInitial0Data(InjectSymbolWithInitial0Data next_) {
                    this.next_ = next_;
                }

            }

            /**
             * ExplodeLoop lets partial evaluation unroll the walks over the cache chains. Example:
             * state_0 = 0b10000000000 (1024, only bit 10), with a non-empty RubyArray, a nil
             * block, and both initial value and symbol given. The mask 0b111111 gives zero,
             * 0b11111000000 is nonzero, and 0b01000000000 is zero, so the call reaches
             * injectSymbolWithInitial1Boundary once the size and loop profiles are set.
             */
            @Override
            @ExplodeLoop
            public Object execute(VirtualFrame frameValue) {
                int state_0 = state_0_;
                Object arrayValue_ = this.argumentNodes0_.execute(frameValue);
                Object initialValue_ = this.argumentNodes1_.execute(frameValue);
                Object symbolValue_ = this.argumentNodes2_.execute(frameValue);
                Object blockValue_ = this.argumentNodes3_.execute(frameValue);
                // Zero means no case is enabled yet, so every call goes straight to
                // executeAndSpecialize.
                if ((state_0 & 0b11111111111) != 0) {
                    // A receiver that is not a RubyArray matches no enabled case and falls through
                    // to respecialization.
                    if (arrayValue_ instanceof RubyArray) {
                        RubyArray arrayValue__ = (RubyArray) arrayValue_;
                        // Bits 0 to 5 all require the symbol argument to be absent.
                        if ((state_0 & 0b111111) != 0) {
                            if (RubyTypes.isNotProvided(symbolValue_)) {
                                NotProvided symbolValue__ = RubyTypes.asNotProvided(symbolValue_);
                                // Bits 0 to 4 also require a RubyProc block.
                                if ((state_0 & 0b11111) != 0) {
                                    if (blockValue_ instanceof RubyProc) {
                                        RubyProc blockValue__ = (RubyProc) blockValue_;
                                        // Empty array with an initial value given.
                                        if ((state_0 & 0b0000001) != 0 && ArrayGuards.isEmptyArray(arrayValue__) && RubyGuards.wasProvided(initialValue_)) {
                                            return injectEmptyArray(arrayValue__, initialValue_, symbolValue__, blockValue__);
                                        }
                                        // No initial value and an empty array.
                                        if ((state_0 & 0b0000010) != 0 && RubyTypes.isNotProvided(initialValue_)) {
                                            NotProvided initialValue__ = RubyTypes.asNotProvided(initialValue_);
                                            if (ArrayGuards.isEmptyArray(arrayValue__)) {
                                                return injectEmptyArrayNoInitial(arrayValue__, initialValue__, symbolValue__, blockValue__);
                                            }
                                        }
                                        // Non-empty array with an initial value; the empty-array
                                        // cases are tested first.
                                        if ((state_0 & 0b0000100) != 0 && !ArrayGuards.isEmptyArray(arrayValue__) && RubyGuards.wasProvided(initialValue_)) {
                                            return injectWithInitial(arrayValue__, initialValue_, symbolValue__, blockValue__, INLINED_ITERATOR_NODE);
                                        }
                                        if ((state_0 & 0b0011000) != 0) {
                                            if (RubyTypes.isNotProvided(initialValue_)) {
                                                NotProvided initialValue__ = RubyTypes.asNotProvided(initialValue_);
                                                // The first entry whose library accepts the array's
                                                // store wins. The store is read from the array again
                                                // on each pass of the loop.
                                                if ((state_0 & 0b0001000) != 0) {
                                                    InjectNoInitial0Data s8_ = injectNoInitial0_cache;
                                                    while (s8_ != null) {
                                                        Object store__ = arrayValue__.getStore();
                                                        if (s8_.stores_.accepts(store__) && !ArrayGuards.isEmptyArray(arrayValue__)) {
                                                            return injectNoInitial(arrayValue__, initialValue__, symbolValue__, blockValue__, store__, s8_.stores_, INLINED_ITERATOR_NODE);
                                                        }
                                                        s8_ = s8_.next_;
                                                    }
                                                }
                                                // Used for any non-empty array whose store no cached
                                                // entry accepted; it runs behind a boundary with an
                                                // uncached library.
                                                if ((state_0 & 0b0010000) != 0 && !ArrayGuards.isEmptyArray(arrayValue__)) {
                                                    return injectNoInitial1Boundary(state_0, arrayValue__, initialValue__, symbolValue__, blockValue__);
                                                }
                                            }
                                        }
                                    }
                                }
                                // Bit 5 pairs an absent symbol with a nil block, and also needs an
                                // empty array with an initial value given.
                                if ((state_0 & 0b0100000) != 0) {
                                    if (RubyTypes.isNil(blockValue_)) {
                                        Nil blockValue__ = RubyTypes.asNil(blockValue_);
                                        if (ArrayGuards.isEmptyArray(arrayValue__) && RubyGuards.wasProvided(initialValue_)) {
                                            return injectSymbolEmptyArrayNoInitial(arrayValue__, initialValue_, symbolValue__, blockValue__, INLINED_NAME_TO_JAVA_STRING_NODE);
                                        }
                                    }
                                }
                            }
                        }
                        // Bits 6 to 10 all need a nil block. This test sits outside the
                        // absent-symbol branch, so it is also tried when that branch matched
                        // nothing.
                        if ((state_0 & 0b11111000000) != 0) {
                            if (RubyTypes.isNil(blockValue_)) {
                                Nil blockValue__ = RubyTypes.asNil(blockValue_);
                                // Empty array with both the initial value and the symbol given.
                                if ((state_0 & 0b0000001000000) != 0 && ArrayGuards.isEmptyArray(arrayValue__) && RubyGuards.wasProvided(initialValue_) && RubyGuards.wasProvided(symbolValue_)) {
                                    return injectSymbolEmptyArray(arrayValue__, initialValue_, symbolValue_, blockValue__, INLINED_NAME_TO_JAVA_STRING_NODE);
                                }
                                if ((state_0 & 0b0110000000) != 0) {
                                    if (RubyTypes.isNotProvided(symbolValue_)) {
                                        NotProvided symbolValue__ = RubyTypes.asNotProvided(symbolValue_);
                                        // Cached absent-symbol path. Beyond the library accepting
                                        // the store, it needs the shared size profile to be set, a
                                        // non-empty array and an initial value.
                                        if ((state_0 & 0b0010000000) != 0) {
                                            InjectSymbolNoInitial0Data s4_ = injectSymbolNoInitial0_cache;
                                            while (s4_ != null) {
                                                IntValueProfile sizeProfile__ = arraySizeProfile;
                                                if (sizeProfile__ != null) {
                                                    Object store__ = arrayValue__.getStore();
                                                    if (s4_.stores_.accepts(store__) && !ArrayGuards.isEmptyArray(arrayValue__) && RubyGuards.wasProvided(initialValue_)) {
                                                        return injectSymbolNoInitial(frameValue, arrayValue__, initialValue_, symbolValue__, blockValue__, store__, s4_.stores_, sizeProfile__, s4_.loopProfile_, INLINED_NAME_TO_JAVA_STRING_NODE);
                                                    }
                                                }
                                                s4_ = s4_.next_;
                                            }
                                        }
                                        // Fallback for bit 7. The frame is materialized because a
                                        // virtual frame must not be passed into a boundary method.
                                        if ((state_0 & 0b0100000000) != 0) {
                                            IntValueProfile sizeProfile__ = arraySizeProfile;
                                            if (sizeProfile__ != null) {
                                                LoopConditionProfile loopProfile__ = injectSymbolNoInitial1_loopProfile_;
                                                if (loopProfile__ != null && !ArrayGuards.isEmptyArray(arrayValue__) && RubyGuards.wasProvided(initialValue_)) {
                                                    return injectSymbolNoInitial1Boundary(state_0, frameValue.materialize(), arrayValue__, initialValue_, symbolValue__, blockValue__, sizeProfile__, loopProfile__);
                                                }
                                            }
                                        }
                                    }
                                }
                                if ((state_0 & 0b11000000000) != 0) {
                                    // Cached path that also needs the symbol to be provided;
                                    // otherwise it mirrors bit 7.
                                    if ((state_0 & 0b01000000000) != 0) {
                                        InjectSymbolWithInitial0Data s5_ = injectSymbolWithInitial0_cache;
                                        while (s5_ != null) {
                                            IntValueProfile sizeProfile__ = arraySizeProfile;
                                            if (sizeProfile__ != null) {
                                                Object store__ = arrayValue__.getStore();
                                                if (s5_.stores_.accepts(store__) && !ArrayGuards.isEmptyArray(arrayValue__) && RubyGuards.wasProvided(initialValue_) && RubyGuards.wasProvided(symbolValue_)) {
                                                    return injectSymbolWithInitial(frameValue, arrayValue__, initialValue_, symbolValue_, blockValue__, store__, s5_.stores_, sizeProfile__, s5_.loopProfile_, INLINED_NAME_TO_JAVA_STRING_NODE);
                                                }
                                            }
                                            s5_ = s5_.next_;
                                        }
                                    }
                                    // Fallback for bit 9, which again passes a materialized frame.
                                    if ((state_0 & 0b10000000000) != 0) {
                                        IntValueProfile sizeProfile__ = arraySizeProfile;
                                        if (sizeProfile__ != null) {
                                            LoopConditionProfile loopProfile__ = injectSymbolWithInitial1_loopProfile_;
                                            if (loopProfile__ != null && !ArrayGuards.isEmptyArray(arrayValue__) && RubyGuards.wasProvided(initialValue_) && RubyGuards.wasProvided(symbolValue_)) {
                                                return injectSymbolWithInitial1Boundary(state_0, frameValue.materialize(), arrayValue__, initialValue_, symbolValue_, blockValue__, sizeProfile__, loopProfile__);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached when nothing enabled matched. Compiled code is left and invalidated so
                // that the updated state can be compiled afresh.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, arrayValue_, initialValue_, symbolValue_, blockValue_);
            }

            /**
             * Runs injectNoInitial outside compiled code with an uncached library looked up for
             * this store. Setting this node as the encapsulating node gives uncached code a
             * location node; the finally restores the previous node even if the handler throws.
             */
            @CompilerDirectives.TruffleBoundary
            private Object injectNoInitial1Boundary(int state_0, RubyArray arrayValue_, NotProvided initialValue_, NotProvided symbolValue_, RubyProc blockValue_) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    Object store__ = arrayValue_.getStore();
                    ArrayStoreLibrary stores__ = ARRAY_STORE_LIBRARY_.getUncached(store__);
                    return injectNoInitial(arrayValue_, initialValue_, symbolValue_, blockValue_, store__, stores__, INLINED_ITERATOR_NODE);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Bit 8 fallback in the same pattern. It fetches the uncached library without passing
             * the store, and reuses the shared size profile and the dedicated loop profile.
             */
            @CompilerDirectives.TruffleBoundary
            private Object injectSymbolNoInitial1Boundary(int state_0, MaterializedFrame frameValue, RubyArray arrayValue_, Object initialValue_, NotProvided symbolValue_, Nil blockValue_, IntValueProfile sizeProfile__, LoopConditionProfile loopProfile__) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    Object store__ = arrayValue_.getStore();
                    ArrayStoreLibrary stores__ = ARRAY_STORE_LIBRARY_.getUncached();
                    return injectSymbolNoInitial(frameValue, arrayValue_, initialValue_, symbolValue_, blockValue_, store__, stores__, sizeProfile__, loopProfile__, INLINED_NAME_TO_JAVA_STRING_NODE);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * Bit 10 fallback in the same pattern, forwarding the provided symbol as an Object to
             * injectSymbolWithInitial.
             */
            @CompilerDirectives.TruffleBoundary
            private Object injectSymbolWithInitial1Boundary(int state_0, MaterializedFrame frameValue, RubyArray arrayValue_, Object initialValue_, Object symbolValue_, Nil blockValue_, IntValueProfile sizeProfile__, LoopConditionProfile loopProfile__) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    Object store__ = arrayValue_.getStore();
                    ArrayStoreLibrary stores__ = ARRAY_STORE_LIBRARY_.getUncached();
                    return injectSymbolWithInitial(frameValue, arrayValue_, initialValue_, symbolValue_, blockValue_, store__, stores__, sizeProfile__, loopProfile__, INLINED_NAME_TO_JAVA_STRING_NODE);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

        }
    }
}
