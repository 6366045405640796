/*
 * Builds the executable node for the array initialize call, which picks among many initialize
 * variants by the runtime kinds of four arguments: the receiver array, a size or source, a fill
 * value and a block. A bit set in state_0_ records which variants are already active. On each
 * call, execute evaluates all four children once and tests the active variants in a fixed order,
 * each against its own type and value guards. The first one that matches runs. When none match,
 * control leaves compiled code and executeAndSpecialize gets the same values so it can activate
 * another variant. Per-variant child nodes, profiles and cache entries are kept in fields and
 * passed into the variant methods.
 */
package org.renvitia.core.array;
import java.lang.invoke.MethodHandles;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NodeFactory;
import com.oracle.truffle.api.frame.VirtualFrame;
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
import org.renvitia.language.RubyNode;
import org.renvitia.language.RubyTypes;
import org.renvitia.language.RubyTypesGen;
import org.renvitia.language.WarningNode;
import org.renvitia.language.objects.shared.IsSharedNode;
import org.renvitia.language.objects.shared.IsSharedNodeGen;
import org.renvitia.language.yield.CallBlockNode;
import org.renvitia.language.yield.CallBlockNodeGen;

@GeneratedBy(ArrayNodes.class)
public final class ArrayNodesFactory {
    /**
     * Resolved once per class load; the uncached path below asks it for a library that fits
     * whatever store the receiver holds at that moment.
     */
    private static final LibraryFactory<ArrayStoreLibrary> ARRAY_STORE_LIBRARY_ = LibraryFactory.resolve(ArrayStoreLibrary.class);

    @GeneratedBy(ArrayNodes.InitializeNode.class)
    public static final class InitializeNodeFactory implements NodeFactory<ArrayNodes.InitializeNode> {
        @GeneratedBy(ArrayNodes.InitializeNode.class)
        public static final class InitializeNodeGen extends ArrayNodes.InitializeNode {
            /**
             * A state word stored in each InitializeBlockData entry rather than in this node. Bits
             * 0-3 go to the inlined IsSharedNode and bits 4-5 to the inlined CallBlockNode.
             */
            private static final InlineSupport.StateField INITIALIZE_BLOCK_INITIALIZE_NODE_INITIALIZE_BLOCK_STATE_0_UPDATER =
                    InlineSupport.StateField.create(InitializeBlockData.lookup_(), "initializeBlock_state_0_");
            private static final IsSharedNode INLINED_INITIALIZE_BLOCK_IS_SHARED_NODE_ =
                    IsSharedNodeGen.inline(InlineSupport.InlineTarget.create(IsSharedNode.class,
                    InitializeNodeGen.INITIALIZE_BLOCK_INITIALIZE_NODE_INITIALIZE_BLOCK_STATE_0_UPDATER.subUpdater(0, 4), InlineSupport.ReferenceField
                            .create(InitializeBlockData.lookup_(), "initializeBlock_isSharedNode__field1_",
                                        Object.class)));
            private static final CallBlockNode INLINED_INITIALIZE_BLOCK_YIELD_NODE_ =
                    CallBlockNodeGen.inline(InlineSupport.InlineTarget.create(CallBlockNode.class,
                    InitializeNodeGen.INITIALIZE_BLOCK_INITIALIZE_NODE_INITIALIZE_BLOCK_STATE_0_UPDATER.subUpdater(4, 2), InlineSupport.ReferenceField
                            .create(InitializeBlockData.lookup_(), "initializeBlock_yieldNode__field1_", Node.class),
                    InlineSupport.ReferenceField
                            .create(InitializeBlockData.lookup_(), "initializeBlock_yieldNode__field2_", Node.class)));
            /**
             * Bits 14-17 of state_0_ belong to the inlined IsSharedNode. They sit above bits 0-13,
             * which execute reads for variant selection and the long cast.
             */
            private static final InlineSupport.StateField STATE_0_UPDATER =
                    InlineSupport.StateField.create(MethodHandles.lookup(), "state_0_");
            private static final IsSharedNode INLINED_IS_SHARED_NODE =
                    IsSharedNodeGen.inline(InlineSupport.InlineTarget.create(IsSharedNode.class,
                    STATE_0_UPDATER.subUpdater(14, 4), InlineSupport.ReferenceField
                            .create(MethodHandles.lookup(), "isSharedNode_field1_", Object.class)));
            @Node.Child private RubyNode argumentNodes0_;
            @Node.Child private RubyNode argumentNodes1_;
            @Node.Child private RubyNode argumentNodes2_;
            @Node.Child private RubyNode argumentNodes3_;

            /**
             * Compiled code treats these bits as constants, so setting a new bit has to go through
             * the invalidation before executeAndSpecialize.
             */
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int state_0_;
            @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private Object isSharedNode_field1_;
            @Node.Child private ToIntNode toIntNode;
            @Node.Child private WarningNode initializeOnlyBlock_warningNode_;
            @Node.Child private ArrayStoreLibrary initializeWithSizeNoValue_stores_;
            /**
             * Head of a linked list of entries, one per store library already seen; execute walks
             * it until one accepts the current store.
             */
            @Node.Child @InlineSupport.UnsafeAccessedField private InitializeWithSizeAndValue0Data initializeWithSizeAndValue0_cache;
            @Node.Child private InitializeWithSizeAndValue1Data initializeWithSizeAndValue1_cache;
            @Node.Child private InitializeBlockData initializeBlock_cache;
            @Node.Child private ArrayNodes.ReplaceNode initializeFromArray_replaceNode_;
            @Node.Child private KernelNodes.RespondToNode initialize_respondToNode_;

            /**
             * Slots beyond the supplied array length, or all of them when the array is null, stay
             * null.
             */
            private InitializeNodeGen(RubyNode[] argumentNodes) {
                this.argumentNodes0_ = argumentNodes != null && 0 < argumentNodes.length ? argumentNodes[0] : null;
                this.argumentNodes1_ = argumentNodes != null && 1 < argumentNodes.length ? argumentNodes[1] : null;
                this.argumentNodes2_ = argumentNodes != null && 2 < argumentNodes.length ? argumentNodes[2] : null;
                this.argumentNodes3_ = argumentNodes != null && 3 < argumentNodes.length ? argumentNodes[3] : null;
            }

            /**
             * Unrolls the walk over the InitializeWithSizeAndValue0Data list, whose links are
             * child fields fixed for a given compilation.
             */
            @ExplodeLoop
            @Override
            public Object execute(VirtualFrame frameValue) {
                // Read once, so every guard below tests the same snapshot even if specialization
                // changes the field meanwhile.
                int state_0 = state_0_;
                // All four children run once, before any guard, and in argument order; the
                // fallback reuses these values instead of evaluating the children again.
                Object argumentNodes0Value_ = argumentNodes0_.execute(frameValue);
                Object argumentNodes1Value_ = argumentNodes1_.execute(frameValue);
                Object argumentNodes2Value_ = argumentNodes2_.execute(frameValue);
                Object argumentNodes3Value_ = argumentNodes3_.execute(frameValue);
                // each bit of state_0 marks one active specialization; bits 12-13 hold the implicit long cast
                if ((state_0 & 0xfff) != 0 && argumentNodes0Value_ instanceof RubyArray) {
                    RubyArray argumentNodes0Value__ = (RubyArray) argumentNodes0Value_;
                    // Both of these variants need size and fill value absent; they differ only in
                    // whether the block argument is nil or a proc.
                    if ((state_0 & 0x3) != 0 && RubyTypes.isNotProvided(argumentNodes1Value_)) {
                        NotProvided argumentNodes1Value__ = RubyTypes.asNotProvided(argumentNodes1Value_);
                        if (RubyTypes.isNotProvided(argumentNodes2Value_)) {
                            NotProvided argumentNodes2Value__ = RubyTypes.asNotProvided(argumentNodes2Value_);
                            if ((state_0 & 0x1) != 0 && RubyTypes.isNil(argumentNodes3Value_)) {
                                Nil argumentNodes3Value__ = RubyTypes.asNil(argumentNodes3Value_);
                                return initializeNoArgs(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__, argumentNodes3Value__, INLINED_IS_SHARED_NODE);
                            }
                            if ((state_0 & 0x2) != 0 && argumentNodes3Value_ instanceof RubyProc) {
                                RubyProc argumentNodes3Value__ = (RubyProc) argumentNodes3Value_;
                                WarningNode warningNode__ = initializeOnlyBlock_warningNode_;
                                // An active bit whose child node is not yet stored counts as no
                                // match, and execution falls through to the later checks.
                                if (warningNode__ != null) {
                                    return initializeOnlyBlock(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__, argumentNodes3Value__, INLINED_IS_SHARED_NODE, warningNode__);
                                }
                            }
                        }
                    }
                    if ((state_0 & 0xc) != 0) {
                        if ((state_0 & 0x4) != 0 && argumentNodes1Value_ instanceof Integer) {
                            int argumentNodes1Value_int0 = (int) argumentNodes1Value_;
                            // For example, a size of -1 takes this path before any of the
                            // size-based variants further down can see it.
                            if (argumentNodes1Value_int0 < 0) {
                                return initializeNegativeIntSize(argumentNodes0Value__, argumentNodes1Value_int0, argumentNodes2Value_, argumentNodes3Value_);
                            }
                        }
                        // The two bits at 12-13 select which implicit conversion to long is in
                        // force. With state_0 = 0x2008 they give (0x2000 >>> 12) = 2, and bit 0x8
                        // enables this negative-long check.
                        if ((state_0 & 0x8) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0x3000) >>> 12, argumentNodes1Value_)) {
                          long argumentNodes1Value_long1 = RubyTypesGen.asImplicitLong((state_0 & 0x3000) >>> 12, argumentNodes1Value_);
                          if (argumentNodes1Value_long1 < 0L) {
                            return initializeNegativeLongSize(argumentNodes0Value__, argumentNodes1Value_long1, argumentNodes2Value_, argumentNodes3Value_);
                          }
                        }
                    }
                    // Every variant in bits 4-8 needs a nil block argument; a proc block goes to
                    // the block variant further down.
                    if ((state_0 & 0x1f0) != 0 && RubyTypes.isNil(argumentNodes3Value_)) {
                        Nil argumentNodes3Value__ = RubyTypes.asNil(argumentNodes3Value_);
                        if ((state_0 & 0x30) != 0 && RubyTypes.isNotProvided(argumentNodes2Value_)) {
                            NotProvided argumentNodes2Value__ = RubyTypes.asNotProvided(argumentNodes2Value_);
                            if ((state_0 & 0x10) != 0 && RubyTypesGen.isImplicitLong((state_0 & 0x3000) >>> 12, argumentNodes1Value_)) {
                              long argumentNodes1Value_long = RubyTypesGen.asImplicitLong((state_0 & 0x3000) >>> 12, argumentNodes1Value_);
                              // This is tested before the int path, so when bit 0x10 is set, a
                              // size converting to 3000000000L, or exactly 2147483647L, goes to
                              // initializeSizeTooBig.
                              if (argumentNodes1Value_long >= 2147483647L) {
                                return initializeSizeTooBig(argumentNodes0Value__, argumentNodes1Value_long, argumentNodes2Value__, argumentNodes3Value__);
                              }
                            }
                            if ((state_0 & 0x20) != 0 && argumentNodes1Value_ instanceof Integer) {
                                int argumentNodes1Value_int20 = (int) argumentNodes1Value_;
                                ArrayStoreLibrary stores__ = initializeWithSizeNoValue_stores_;
                                // The size here is 0 or more, and the fill value is absent; a size
                                // of 0 also comes here.
                                if (stores__ != null && argumentNodes1Value_int20 >= 0) {
                                    return initializeWithSizeNoValue(argumentNodes0Value__, argumentNodes1Value_int20, argumentNodes2Value__, argumentNodes3Value__, INLINED_IS_SHARED_NODE, stores__);
                                }
                            }
                        }
                        if ((state_0 & 0x1c0) != 0) {
                            if ((state_0 & 0xc0) != 0 && argumentNodes1Value_ instanceof Integer) {
                                int argumentNodes1Value_int = (int) argumentNodes1Value_;
                                if ((state_0 & 0x40) != 0) {
                                    // The receiver's store is read again for each entry, and the
                                    // first entry whose stores_ library accepts it is used.
                                    // Entries that reject it are skipped.
                                    for (InitializeWithSizeAndValue0Data s6_ = this.initializeWithSizeAndValue0_cache; s6_ != null; s6_ = s6_.next_) {
                                        Object store__ = argumentNodes0Value__.getStore();
                                        if ((s6_.stores_.accepts(store__)) && argumentNodes1Value_int >= 0) {
                                            // A fill value is required here; an absent one was
                                            // already handled by initializeWithSizeNoValue above.
                                            if (RubyGuards.wasProvided(argumentNodes2Value_)) {
                                              return initializeWithSizeAndValue(argumentNodes0Value__, argumentNodes1Value_int, argumentNodes2Value_, argumentNodes3Value__, store__, s6_.stores_, s6_.allocatedStores_, s6_.needsFill_, s6_.loopProfile_);
                                            }
                                        }
                                    }
                                }
                                // A single entry with no accepts test, because the store library
                                // is looked up uncached inside the boundary method. It handles
                                // stores that no cached entry accepts.
                                if ((state_0 & 0x80) != 0) {
                                    InitializeWithSizeAndValue1Data s7_ = this.initializeWithSizeAndValue1_cache;
                                    if (s7_ != null) {
                                        if (argumentNodes1Value_int >= 0) {
                                            if (RubyGuards.wasProvided(argumentNodes2Value_)) {
                                              return initializeWithSizeAndValue1Boundary(state_0, s7_, argumentNodes0Value__, argumentNodes1Value_int, argumentNodes2Value_, argumentNodes3Value__);
                                            }
                                        }
                                    }
                                }
                            }
                            // Covers a size that is provided but not implicitly convertible to
                            // long, together with a provided fill value; toIntNode converts the
                            // size inside initializeSizeOther.
                            if ((state_0 & 0x100) != 0) {
                                ToIntNode toIntNode_ = toIntNode;
                                if (toIntNode_ != null) {
                                    if (RubyGuards.wasProvided(argumentNodes1Value_)) {
                                      if (!RubyGuards.isImplicitLong(argumentNodes1Value_)) {
                                        if (RubyGuards.wasProvided(argumentNodes2Value_)) {
                                          return initializeSizeOther(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value__, toIntNode_);
                                        }
                                      }
                                    }
                                }
                            }
                        }
                    }
                    // A proc block with an int size of 0 or more matches here whatever the fill
                    // value argument holds.
                    if ((state_0 & 0x200) != 0 && argumentNodes1Value_ instanceof Integer) {
                        int argumentNodes1Value_int1 = (int) argumentNodes1Value_;
                        if (argumentNodes3Value_ instanceof RubyProc) {
                            RubyProc argumentNodes3Value__1 = (RubyProc) argumentNodes3Value_;
                            InitializeBlockData s9_ = this.initializeBlock_cache;
                            if ((s9_ != null) && argumentNodes1Value_int1 >= 0) {
                                // The entry itself is passed as the node for the inlined
                                // IsSharedNode and CallBlockNode, because their state and
                                // reference fields were declared on InitializeBlockData.
                                Node node__ = (s9_);
                                  return ArrayNodes.InitializeNode.initializeBlock(argumentNodes0Value__, argumentNodes1Value_int1, argumentNodes2Value_, argumentNodes3Value__1, s9_.arrayBuilder_, s9_.stores_, INLINED_INITIALIZE_BLOCK_IS_SHARED_NODE_, s9_.loopProfile_, INLINED_INITIALIZE_BLOCK_YIELD_NODE_, node__);
                            }
                        }
                    }
                    // Both variants here need the fill value absent; they split on whether the
                    // second argument is itself an array.
                    if ((state_0 & 0xc00) != 0 && RubyTypes.isNotProvided(argumentNodes2Value_)) {
                        NotProvided argumentNodes2Value__ = RubyTypes.asNotProvided(argumentNodes2Value_);
                        if ((state_0 & 0x400) != 0 && argumentNodes1Value_ instanceof RubyArray) {
                            RubyArray argumentNodes1Value__ = (RubyArray) argumentNodes1Value_;
                            ArrayNodes.ReplaceNode replaceNode__ = initializeFromArray_replaceNode_;
                            if (replaceNode__ != null) {
                                return initializeFromArray(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value__, argumentNodes3Value_, replaceNode__);
                            }
                        }
                        // The catch-all for a nil block where the second argument is provided but
                        // is neither implicitly long nor an array. It shares the toIntNode child
                        // with initializeSizeOther and also uses a respond-to check.
                        if ((state_0 & 0x800) != 0 && RubyTypes.isNil(argumentNodes3Value_)) {
                            Nil argumentNodes3Value__ = RubyTypes.asNil(argumentNodes3Value_);
                            KernelNodes.RespondToNode respondToNode__ = initialize_respondToNode_;
                            if (respondToNode__ != null) {
                                ToIntNode toIntNode_1 = toIntNode;
                                if (toIntNode_1 != null) {
                                    if (!RubyGuards.isImplicitLong(argumentNodes1Value_)) {
                                      if (RubyGuards.wasProvided(argumentNodes1Value_)) {
                                        if (!RubyGuards.isRubyArray(argumentNodes1Value_)) {
                                          return initialize(argumentNodes0Value__, argumentNodes1Value_, argumentNodes2Value__, argumentNodes3Value__, respondToNode__, toIntNode_1);
                                        }
                                      }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached when no active variant's guards match these values, including on the
                // first call when state_0 is 0. Compiled code is invalidated so that changing
                // state_0_ takes effect on the next compilation.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(argumentNodes0Value_, argumentNodes1Value_, argumentNodes2Value_, argumentNodes3Value_);
            }

            /**
             * Kept out of partial evaluation because the uncached library lookup and dispatch
             * cannot be compiled to constants.
             */
            @CompilerDirectives.TruffleBoundary
            private Object initializeWithSizeAndValue1Boundary(int state_0, InitializeWithSizeAndValue1Data s7_,
                            RubyArray argumentNodes0Value__, int argumentNodes1Value__, Object argumentNodes2Value_,
                            Nil argumentNodes3Value__) {
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                // Marks this node as the current location while uncached code runs. The finally
                // block restores the previous node whether the call returns or throws.
                Node prev_ = encapsulating_.set(this);
                try {
                Object store__ = argumentNodes0Value__.getStore();
                ArrayStoreLibrary stores__1 = ArrayNodesFactory.ARRAY_STORE_LIBRARY_.getUncached(store__);
                  return initializeWithSizeAndValue(argumentNodes0Value__, argumentNodes1Value__, argumentNodes2Value_, argumentNodes3Value__, store__, stores__1, s7_.allocatedStores_, s7_.needsFill_, s7_.loopProfile_);
                } finally {
                    encapsulating_.set(prev_);
                }
            }

            /**
             * One cache entry per accepted store library. Its profiles and library for the newly
             * allocated store belong to that store kind, and next_ links to an older entry.
             */
            @GeneratedBy(ArrayNodes.InitializeNode.class)
            @DenyReplace
            private static final class InitializeWithSizeAndValue0Data extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child InitializeWithSizeAndValue0Data next_;
                @Node.Child ArrayStoreLibrary stores_;
                @Node.Child ArrayStoreLibrary allocatedStores_;
                @CompilerDirectives.CompilationFinal ConditionProfile needsFill_;
                @CompilerDirectives.CompilationFinal LoopConditionProfile loopProfile_;

                InitializeWithSizeAndValue0Data(InitializeWithSizeAndValue0Data next_) {
                    this.next_ = next_;
                }
            }

            /**
             * A single shared entry for the uncached path; it keeps the allocation library and
             * profiles, but no library for the receiver's store.
             */
            @GeneratedBy(ArrayNodes.InitializeNode.class)
            @DenyReplace
            private static final class InitializeWithSizeAndValue1Data extends Node implements DSLSupport.SpecializationDataNode {
                @Node.Child ArrayStoreLibrary allocatedStores_;
                @CompilerDirectives.CompilationFinal ConditionProfile needsFill_;
                @CompilerDirectives.CompilationFinal LoopConditionProfile loopProfile_;

                InitializeWithSizeAndValue1Data() {}
            }
        }
    }
}
