/*
 * Picks and runs the right way to initialize a RubyArray from its size, value and block arguments.
 * executeInitialize reads the specialization bit set state_0_ once and tests each active case's
 * guards in a fixed order. The first case whose guards hold and whose cached child node is
 * non-null is called with that child. If nothing matches, control leaves compiled code and
 * executeAndSpecialize chooses and records a case. The case that accepts any array store goes
 * through a boundary method that uses an uncached store library while reusing cached profiles.
 */
package org.renvitia.core.array;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.profiles.LoopConditionProfile;

import org.renvitia.core.array.library.ArrayStoreLibrary;
import org.renvitia.core.cast.ToIntNode;
import org.renvitia.core.kernel.KernelNodes;
import org.renvitia.core.proc.RubyProc;
import org.renvitia.language.Nil;
import org.renvitia.language.NotProvided;
import org.renvitia.language.RubyGuards;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.WarningNode;

@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {
    /**
     * Resolved once for the whole class; the boundary method asks it for an uncached library that
     * fits whatever store the array holds at call time.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    @GeneratedBy(ArrayNodes.InitializeNode.class)
    public static final class InitializeNodeFactory implements NodeFactory<ArrayNodes.InitializeNode> {

        @GeneratedBy(ArrayNodes.InitializeNode.class)
        public static final class InitializeNodeGen extends ArrayNodes.InitializeNode {

            // Bit set of active specializations; bits 12-13 hold the implicit long cast of the size
            @CompilerDirectives.CompilationFinal
            @InlineSupport.UnsafeAccessedField
            private int state_0_;
            /**
             * Shared by the initializeSizeOther case (bit 0x100) and the initialize case (bit
             * 0x800), so either may find it already set.
             */
            @Child
            private ToIntNode toIntNode;
            @Child
            private WarningNode initializeOnlyBlock_warningNode_;
            @Child
            private ArrayStoreLibrary initializeWithSizeNoValue_stores_;
            /**
             * Head of a linked list of cache entries for bit 0x40, each with its own stores_
             * library; the fast path tries them in list order.
             */
            @Child
            @InlineSupport.UnsafeAccessedField
            private InitializeWithSizeAndValue0Data initializeWithSizeAndValue0_cache;
            /**
             * Single entry for bit 0x80; it holds no stores library because that case builds an
             * uncached one per call.
             */
            @Child
            private InitializeWithSizeAndValue1Data initializeWithSizeAndValue1_cache;
            @Child
            private ArrayNodes.ReplaceNode initializeFromArray_replaceNode_;
            @Child
            private KernelNodes.RespondToNode initialize_respondToNode_;

            /**
             * The cache loop below is unrolled in compiled code, one guard per list entry.
             */
            @Override
            @ExplodeLoop
            protected RubyArray executeInitialize(RubyArray self, Object size, Object value,
                    Object block) {
                int state_ = this.state_0_;
                // A new node has state 0, so all guards are skipped and it goes straight to
                // specialization; the mask leaves out the cast bits 12-13.
                if ((state_ & 0x00000dff) != 0) {
                    // Bits 0-1 cover a call with neither size nor value: a nil block selects
                    // initializeNoArgs, a RubyProc block selects initializeOnlyBlock.
                    if ((state_ & 0x00000003) != 0 && RubyTypes.isNotProvided(size)) {
                        NotProvided sizeNotProvided_ = RubyTypes.asNotProvided(size);
                        if (RubyTypes.isNotProvided(value)) {
                            NotProvided value2_ = RubyTypes.asNotProvided(value);
                            if ((state_ & 0x00000001) != 0 && RubyTypes.isNil(block)) {
                                Nil blockNil_ = RubyTypes.asNil(block);
                                return initializeNoArgs(self, sizeNotProvided_, value2_, blockNil_, INLINED_IS_SHARED_NODE);
                            }
                            if ((state_ & 0x00000002) != 0 && block instanceof RubyProc) {
                                RubyProc blockRubyProc_ = (RubyProc) block;
                                WarningNode warningNode__ = this.initializeOnlyBlock_warningNode_;
                                if (warningNode__ != null) {
                                    return initializeOnlyBlock(self, sizeNotProvided_, value2_, blockRubyProc_, INLINED_IS_SHARED_NODE, warningNode__);
                                }
                            }
                        }
                    }
                    // Negative sizes are caught here before any size-based case, whatever value
                    // and block are; e.g. size -1 with bit 0x4 set goes to
                    // initializeNegativeIntSize.
                    if ((state_ & 0x0000000c) != 0) {
                        if ((state_ & 0x00000004) != 0 && size instanceof Integer) {
                            int sizeInt_ = (int) size;
                            if (sizeInt_ < 0) {
                                return initializeNegativeIntSize(self, sizeInt_, value, block);
                            }
                        }
                        // (state_ & 0x3000) >>> 12 extracts the two-bit cast code recorded at
                        // specialization; e.g. state 0x1008 gives code 1, and isImplicitLong and
                        // asImplicitLong use that code to test and convert size to long.
                        if ((state_ & 0x00000008) != 0 && RubyTypesGen.isImplicitLong((state_ & 0x00003000) >>> 12, size)) {
                            long sizeLong_ = RubyTypesGen.asImplicitLong((state_ & 0x00003000) >>> 12, size);
                            if (sizeLong_ < 0L) {
                                return initializeNegativeLongSize(self, sizeLong_, value, block);
                            }
                        }
                    }
                    // Bits 4-8 all need a nil block; a RubyProc block never reaches them.
                    if ((state_ & 0x000001f0) != 0 && RubyTypes.isNil(block)) {
                        Nil blockNil_ = RubyTypes.asNil(block);
                        if ((state_ & 0x00000030) != 0 && RubyTypes.isNotProvided(value)) {
                            NotProvided value2_ = RubyTypes.asNotProvided(value);
                            if ((state_ & 0x00000010) != 0 && RubyTypesGen.isImplicitLong((state_ & 0x00003000) >>> 12, size)) {
                                long sizeLong_ = RubyTypesGen.asImplicitLong((state_ & 0x00003000) >>> 12, size);
                                // Any long of 2147483647 or more is too big, e.g. 3000000000L, so
                                // this case must be checked before the int-sized one.
                                if (sizeLong_ >= 2147483647L) {
                                    return initializeSizeTooBig(self, sizeLong_, value2_, blockNil_);
                                }
                            }
                            if ((state_ & 0x00000020) != 0 && size instanceof Integer) {
                                int sizeInt_ = (int) size;
                                ArrayStoreLibrary stores__ = this.initializeWithSizeNoValue_stores_;
                                if (stores__ != null) {
                                    // The cached library alone is not enough; a negative int falls
                                    // through to the later guards or to specialization.
                                    if (sizeInt_ >= 0) {
                                        return initializeWithSizeNoValue(self, sizeInt_, value2_, blockNil_, INLINED_IS_SHARED_NODE, stores__);
                                    }
                                }
                            }
                        }
                        // Bits 6-8 all need a provided value; they differ in how size is handled
                        // and which store library is used.
                        if ((state_ & 0x000001c0) != 0) {
                            if ((state_ & 0x000000c0) != 0 && size instanceof Integer) {
                                int sizeInt_ = (int) size;
                                if ((state_ & 0x00000040) != 0) {
                                    // The store is read for each entry, and the first entry whose
                                    // stores_ accepts it wins; if none accepts, the bit 0x80 case
                                    // is tried next.
                                    for (InitializeWithSizeAndValue0Data s = this.initializeWithSizeAndValue0_cache; s != null; s = s.next_) {
                                        Object store = self.getStore();
                                        if (s.stores_.accepts(store) && sizeInt_ >= 0 && RubyGuards.wasProvided(value)) {
                                            return initializeWithSizeAndValue(self, sizeInt_, value, blockNil_, store, s.stores_, s.allocatedStores_, s.needsFill_, s.loopProfile_);
                                        }
                                    }
                                }
                                // Takes any store kind, so a non-negative int size with a value
                                // always matches here once bit 0x80 is set and its cache exists.
                                if ((state_ & 0x00000080) != 0) {
                                    InitializeWithSizeAndValue1Data s_ = this.initializeWithSizeAndValue1_cache;
                                    if (s_ != null) {
                                        if (sizeInt_ >= 0 && RubyGuards.wasProvided(value)) {
                                            return initializeWithSizeAndValue1Boundary0(state_, s_, self, sizeInt_, value, blockNil_);
                                        }
                                    }
                                }
                            }
                            if ((state_ & 0x00000100) != 0) {
                                ToIntNode toIntNode__ = this.toIntNode;
                                if (toIntNode__ != null) {
                                    // Size must be given and not treatable as long, so it is
                                    // converted through the shared ToIntNode inside
                                    // initializeSizeOther.
                                    if (RubyGuards.wasProvided(size) && !RubyGuards.isImplicitLong(size) && RubyGuards.wasProvided(value)) {
                                        return initializeSizeOther(self, size, value, blockNil_, toIntNode__);
                                    }
                                }
                            }
                        }
                    }
                    // Bits 10-11 both need value left out; one copies an array argument, the other
                    // handles other objects.
                    if ((state_ & 0x00000c00) != 0 && RubyTypes.isNotProvided(value)) {
                        NotProvided value2_ = RubyTypes.asNotProvided(value);
                        // An array passed as the only argument is copied through the cached
                        // ReplaceNode; this case accepts any block.
                        if ((state_ & 0x00000400) != 0 && size instanceof RubyArray) {
                            RubyArray sizeRubyArray_ = (RubyArray) size;
                            ArrayNodes.ReplaceNode replaceNode__ = this.initializeFromArray_replaceNode_;
                            if (replaceNode__ != null) {
                                return initializeFromArray(self, sizeRubyArray_, value2_, block, replaceNode__);
                            }
                        }
                        if ((state_ & 0x00000800) != 0 && RubyTypes.isNil(block)) {
                            Nil blockNil_ = RubyTypes.asNil(block);
                            KernelNodes.RespondToNode respondToNode__ = this.initialize_respondToNode_;
                            if (respondToNode__ != null) {
                                ToIntNode toIntNode_ = this.toIntNode;
                                if (toIntNode_ != null) {
                                    // Arrays and implicit longs are excluded, so this case never
                                    // overlaps the array copy or the numeric cases above.
                                    if (!RubyGuards.isImplicitLong(size) && RubyGuards.wasProvided(size) && !RubyGuards.isRubyArray(size)) {
                                        return initialize(self, size, value2_, blockNil_, respondToNode__, toIntNode_);
                                    }
                                }
                            }
                        }
                    }
                }
                // Invalidating first makes compiled code that relied on the old state be thrown
                // away before executeAndSpecialize changes state_0_ and the caches.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return (RubyArray) executeAndSpecialize(self, size, value, block);
            }

            /**
             * The boundary keeps the uncached library calls out of compiled code; state_0 is
             * passed in but not read here.
             */
            @CompilerDirectives.TruffleBoundary
            private RubyArray initializeWithSizeAndValue1Boundary0(final int state_0, final InitializeWithSizeAndValue1Data s_, final RubyArray self, int sizeInt_, Object value, final Nil blockNil_) {
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    // Makes this node the current encapsulating node so uncached code can find a
                    // location; the finally block restores the previous one so nested calls stay
                    // balanced.
                    Node prev_ = encapsulating_.set(this);
                    try {
                        Object store = self.getStore();
                        // A new uncached library is obtained on each call for the present store,
                        // while allocatedStores_ and both profiles still come from the shared
                        // cache entry.
                        final ArrayStoreLibrary uncachedStores = ARRAY_STORE_LIBRARY_.getUncached(store);
                        return initializeWithSizeAndValue(self, sizeInt_, value, blockNil_, store, uncachedStores, s_.allocatedStores_, s_.needsFill_, s_.loopProfile_);
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }

            @GeneratedBy(ArrayNodes.InitializeNode.class)
            @DenyReplace
            private static final class InitializeWithSizeAndValue0Data extends Node implements DSLSupport.SpecializationDataNode {

                /**
                 * Points to the entry that was the head before this one, so the list runs from
                 * newest to oldest.
                 */
                @Child
                InitializeWithSizeAndValue0Data next_;
                @Child
                ArrayStoreLibrary stores_;
                @Child
                ArrayStoreLibrary allocatedStores_;
                @CompilerDirectives.CompilationFinal
                ConditionProfile needsFill_;
                @CompilerDirectives.CompilationFinal
                LoopConditionProfile loopProfile_;

                /**
                 * Takes the current head so the new entry can be linked in front of it.
                 */
                InitializeWithSizeAndValue0Data(InitializeWithSizeAndValue0Data next_) {
                    this.next_ = next_;
                }

            }
            @GeneratedBy(ArrayNodes.InitializeNode.class)
            @DenyReplace
            private static final class InitializeWithSizeAndValue1Data extends Node implements DSLSupport.SpecializationDataNode {

                @Child
                ArrayStoreLibrary allocatedStores_;
                @CompilerDirectives.CompilationFinal
                ConditionProfile needsFill_;
                @CompilerDirectives.CompilationFinal
                LoopConditionProfile loopProfile_;

                InitializeWithSizeAndValue1Data() {
                }

            }
        }

    }
}
