/*
 * Routes a three-argument special-method call through caches chosen by the exact Java class of the
 * first argument. execute reads the state_0_ bitmask: bit 0 means a linked list of per-class
 * entries (CallObjectRData) is active, and bit 1 means a single entry that accepts any class
 * (CallObjectRMegamorphicData) is active. On a miss, control leaves compiled code and
 * executeAndSpecialize either prepends a new entry, bounded by
 * PythonOptions.getCallSiteInlineCacheMaxDepth(), or replaces the whole list with the single entry
 * for good. Each entry owns its lookup, subtype and dispatch child nodes plus two packed int
 * fields that hold the state of the inlined class, same-type and branch-profile nodes. The call
 * logic itself sits in callObjectR and callObjectRMegamorphic, which this class does not define
 * and so inherits.
 */
package com.oracle.graal.python.nodes.call.special;

import com.oracle.graal.python.builtins.objects.type.SpecialMethodSlot;
import com.oracle.graal.python.builtins.objects.type.TypeNodes;
import com.oracle.graal.python.builtins.objects.type.TypeNodesFactory;
import com.oracle.graal.python.nodes.classes.IsSubtypeNode;
import com.oracle.graal.python.nodes.object.GetClassNode;
import com.oracle.graal.python.nodes.object.GetClassNodeGen;
import com.oracle.graal.python.runtime.PythonOptions;
import com.oracle.graal.python.util.Supplier;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.profiles.InlinedBranchProfile;
import com.oracle.truffle.api.strings.TruffleString;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(LookupAndCallReversibleTernaryNode.class)
public final class LookupAndCallReversibleTernaryNodeGen extends LookupAndCallReversibleTernaryNode {

    /**
     * Each entry's two int state fields are bit-packed storage for its inlined nodes, and
     * subUpdater(offset, length) carves them up: state_0 uses bits 0-15 for the first class node
     * and bits 16-31 for the second, filling all 32 bits. state_1 uses bits 0-15 for the third
     * class node, 16-21 for the same-type node and bit 22 for the branch profile.
     */
    private static final InlineSupport.StateField CALL_OBJECT_R_LOOKUP_AND_CALL_REVERSIBLE_TERNARY_NODE_CALL_OBJECT_R_STATE_0_UPDATER = InlineSupport.StateField.create(CallObjectRData.lookup_(), "callObjectR_state_0_");
    private static final InlineSupport.StateField CALL_OBJECT_R_LOOKUP_AND_CALL_REVERSIBLE_TERNARY_NODE_CALL_OBJECT_R_STATE_1_UPDATER = InlineSupport.StateField.create(CallObjectRData.lookup_(), "callObjectR_state_1_");
    private static final InlineSupport.StateField CALL_OBJECT_RMEGAMORPHIC_LOOKUP_AND_CALL_REVERSIBLE_TERNARY_NODE_CALL_OBJECT_RMEGAMORPHIC_STATE_0_UPDATER = InlineSupport.StateField.create(CallObjectRMegamorphicData.lookup_(), "callObjectRMegamorphic_state_0_");
    private static final InlineSupport.StateField CALL_OBJECT_RMEGAMORPHIC_LOOKUP_AND_CALL_REVERSIBLE_TERNARY_NODE_CALL_OBJECT_RMEGAMORPHIC_STATE_1_UPDATER = InlineSupport.StateField.create(CallObjectRMegamorphicData.lookup_(), "callObjectRMegamorphic_state_1_");
    /**
     * Atomic access to callObjectR_cache, so specialization can read the list head with
     * getVolatile and publish a new head with compareAndSet.
     */
    static final InlineSupport.ReferenceField<LookupAndCallReversibleTernaryNodeGen.CallObjectRData> CALL_OBJECT_R_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                    "callObjectR_cache", CallObjectRData.class);
    /**
     * These inlined nodes are static and shared by every instance; the per-call inliningTarget,
     * which is the cache entry, supplies the state bits and the two Node slots they read and
     * write.
     */
    private static final GetClassNode INLINED_CALL_OBJECT_R_GET_CLASS_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, CALL_OBJECT_R_LOOKUP_AND_CALL_REVERSIBLE_TERNARY_NODE_CALL_OBJECT_R_STATE_0_UPDATER.subUpdater(0, 16),
                    InlineSupport.ReferenceField.create(CallObjectRData.lookup_(), "callObjectR_getClass__field1_", Node.class),
                    InlineSupport.ReferenceField.create(CallObjectRData.lookup_(), "callObjectR_getClass__field2_", Node.class)));
    /**
     * Same layout as the node above, but in the upper 16 bits of state_0 and with its own pair of
     * Node slots.
     */
    private static final GetClassNode INLINED_CALL_OBJECT_R_GET_CLASS_R_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, CALL_OBJECT_R_LOOKUP_AND_CALL_REVERSIBLE_TERNARY_NODE_CALL_OBJECT_R_STATE_0_UPDATER.subUpdater(16, 16),
                    InlineSupport.ReferenceField.create(CallObjectRData.lookup_(), "callObjectR_getClassR__field1_", Node.class),
                    InlineSupport.ReferenceField.create(CallObjectRData.lookup_(), "callObjectR_getClassR__field2_", Node.class)));
    /**
     * Uses the lower 16 bits of state_1, leaving bits 16 and up for the two nodes below.
     */
    private static final GetClassNode INLINED_CALL_OBJECT_R_GET_THIRD_CLASS_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, CALL_OBJECT_R_LOOKUP_AND_CALL_REVERSIBLE_TERNARY_NODE_CALL_OBJECT_R_STATE_1_UPDATER.subUpdater(0, 16),
                    InlineSupport.ReferenceField.create(CallObjectRData.lookup_(), "callObjectR_getThirdClass__field1_", Node.class),
                    InlineSupport.ReferenceField.create(CallObjectRData.lookup_(), "callObjectR_getThirdClass__field2_", Node.class)));
    /**
     * Six bits, 16 through 21, of state_1 plus a single Node slot.
     */
    private static final TypeNodes.IsSameTypeNode INLINED_CALL_OBJECT_R_IS_SAME_TYPE_NODE_ = TypeNodesFactory.IsSameTypeNodeGen.inline(InlineSupport.InlineTarget.create(TypeNodes.IsSameTypeNode.class, CALL_OBJECT_R_LOOKUP_AND_CALL_REVERSIBLE_TERNARY_NODE_CALL_OBJECT_R_STATE_1_UPDATER.subUpdater(16, 6),
                    InlineSupport.ReferenceField.create(CallObjectRData.lookup_(), "callObjectR_isSameTypeNode__field1_", Node.class)));
    /**
     * A one-bit profile at bit 22 of state_1; it needs no reference field.
     */
    private static final InlinedBranchProfile INLINED_CALL_OBJECT_R_NOT_IMPLEMENTED_BRANCH_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CALL_OBJECT_R_LOOKUP_AND_CALL_REVERSIBLE_TERNARY_NODE_CALL_OBJECT_R_STATE_1_UPDATER.subUpdater(22, 1)));
    /**
     * The megamorphic entry repeats the per-class bit layout exactly, over its own two state
     * fields.
     */
    private static final GetClassNode INLINED_CALL_OBJECT_RMEGAMORPHIC_GET_CLASS_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, CALL_OBJECT_RMEGAMORPHIC_LOOKUP_AND_CALL_REVERSIBLE_TERNARY_NODE_CALL_OBJECT_RMEGAMORPHIC_STATE_0_UPDATER.subUpdater(0, 16),
                    InlineSupport.ReferenceField.create(CallObjectRMegamorphicData.lookup_(), "callObjectRMegamorphic_getClass__field1_", Node.class),
                    InlineSupport.ReferenceField.create(CallObjectRMegamorphicData.lookup_(), "callObjectRMegamorphic_getClass__field2_", Node.class)));
    private static final GetClassNode INLINED_CALL_OBJECT_RMEGAMORPHIC_GET_CLASS_R_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, CALL_OBJECT_RMEGAMORPHIC_LOOKUP_AND_CALL_REVERSIBLE_TERNARY_NODE_CALL_OBJECT_RMEGAMORPHIC_STATE_0_UPDATER.subUpdater(16, 16),
                    InlineSupport.ReferenceField.create(CallObjectRMegamorphicData.lookup_(), "callObjectRMegamorphic_getClassR__field1_", Node.class),
                    InlineSupport.ReferenceField.create(CallObjectRMegamorphicData.lookup_(), "callObjectRMegamorphic_getClassR__field2_", Node.class)));
    private static final GetClassNode INLINED_CALL_OBJECT_RMEGAMORPHIC_GET_THIRD_CLASS_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class, CALL_OBJECT_RMEGAMORPHIC_LOOKUP_AND_CALL_REVERSIBLE_TERNARY_NODE_CALL_OBJECT_RMEGAMORPHIC_STATE_1_UPDATER.subUpdater(0, 16),
                    InlineSupport.ReferenceField.create(CallObjectRMegamorphicData.lookup_(), "callObjectRMegamorphic_getThirdClass__field1_", Node.class),
                    InlineSupport.ReferenceField.create(CallObjectRMegamorphicData.lookup_(), "callObjectRMegamorphic_getThirdClass__field2_", Node.class)));
    private static final TypeNodes.IsSameTypeNode INLINED_CALL_OBJECT_RMEGAMORPHIC_IS_SAME_TYPE_NODE_ = TypeNodesFactory.IsSameTypeNodeGen.inline(InlineSupport.InlineTarget.create(TypeNodes.IsSameTypeNode.class, CALL_OBJECT_RMEGAMORPHIC_LOOKUP_AND_CALL_REVERSIBLE_TERNARY_NODE_CALL_OBJECT_RMEGAMORPHIC_STATE_1_UPDATER.subUpdater(16, 6),
                    InlineSupport.ReferenceField.create(CallObjectRMegamorphicData.lookup_(), "callObjectRMegamorphic_isSameTypeNode__field1_", Node.class)));
    private static final InlinedBranchProfile INLINED_CALL_OBJECT_RMEGAMORPHIC_NOT_IMPLEMENTED_BRANCH_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class, CALL_OBJECT_RMEGAMORPHIC_LOOKUP_AND_CALL_REVERSIBLE_TERNARY_NODE_CALL_OBJECT_RMEGAMORPHIC_STATE_1_UPDATER.subUpdater(22, 1)));
    /**
     * Bit 0 means the per-class list is active and bit 1 means the megamorphic entry is active; 0
     * means nothing has been specialized yet. Since the field is compilation-final, every change
     * must come after the compiled code has been invalidated.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;
    /**
     * Head of the per-class list, newest entry first; written only through
     * CALL_OBJECT_R_CACHE_UPDATER, and set to null once the node turns megamorphic.
     */
    @Child @InlineSupport.UnsafeAccessedField private LookupAndCallReversibleTernaryNodeGen.CallObjectRData callObjectR_cache;
    /**
     * Set once, when the node turns megamorphic, and never replaced after that.
     */
    @Child private LookupAndCallReversibleTernaryNodeGen.CallObjectRMegamorphicData callObjectRMegamorphic_cache;

    /**
     * Private; instances come from the create factories below.
     */
    private LookupAndCallReversibleTernaryNodeGen(TruffleString name, Supplier<LookupAndCallTernaryNode.NotImplementedHandler> handlerFactory) {
        super(name, handlerFactory);
    }

    private LookupAndCallReversibleTernaryNodeGen(SpecialMethodSlot slot, Supplier<LookupAndCallTernaryNode.NotImplementedHandler> handlerFactory) {
        super(slot, handlerFactory);
    }

    /**
     * Fast path: the list walk is unrolled during compilation, which stays bounded because the
     * list never grows past the configured depth. When no state bit is set or no entry matches,
     * execution falls through to specialization.
     */
    @Override
    @ExplodeLoop
    public Object execute(VirtualFrame frameValue, Object arg0, Object arg1, Object arg2) {
        int state_0 = this.state_0_;
        if (state_0 != 0) {
            if ((state_0 & 0b1) != 0 /* is-active callObjectR(Object, Object, Object, LookupSpecialBaseNode, LookupSpecialBaseNode, GetClassNode, GetClassNode, GetClassNode, IsSubtypeNode, IsSameTypeNode, InlinedBranchProfile, CallTernaryMethodNode) */) {
                for (LookupAndCallReversibleTernaryNodeGen.CallObjectRData s0_ = this.callObjectR_cache; s0_ != null; s0_ = s0_.next_) {
                    // The match is on exact Java class identity, so a subclass instance misses and
                    // gets an entry of its own, while two distinct objects of the same Java class
                    // share one.
                    if ((arg0.getClass() == s0_.cachedVClass_)) {
                        // The entry doubles as the inlining target, so the static inlined nodes
                        // read their state from this entry's fields and not from another's.
                        Node inliningTarget__ = s0_;
                        return callObjectR(frameValue, arg0, arg1, arg2, inliningTarget__, s0_.cachedVClass_, s0_.getattr_, s0_.getattrR_, INLINED_CALL_OBJECT_R_GET_CLASS_, INLINED_CALL_OBJECT_R_GET_CLASS_R_, INLINED_CALL_OBJECT_R_GET_THIRD_CLASS_, s0_.isSubtype_, INLINED_CALL_OBJECT_R_IS_SAME_TYPE_NODE_, INLINED_CALL_OBJECT_R_NOT_IMPLEMENTED_BRANCH_, s0_.dispatchNode_);
                    }
                }
            }
            // Tested after bit 0, although specialization clears bit 0 when it sets bit 1, so at
            // most one branch is normally live; this entry takes any arg0 without a class check.
            if ((state_0 & 0b10) != 0 /* is-active callObjectRMegamorphic(Object, Object, Object, LookupSpecialBaseNode, LookupSpecialBaseNode, GetClassNode, GetClassNode, GetClassNode, IsSubtypeNode, IsSameTypeNode, InlinedBranchProfile, CallTernaryMethodNode) */) {
                LookupAndCallReversibleTernaryNodeGen.CallObjectRMegamorphicData s1_ = this.callObjectRMegamorphic_cache;
                if (s1_ != null) {
                    Node inliningTarget__1 = s1_;
                    return callObjectRMegamorphic(frameValue, arg0, arg1, arg2, inliningTarget__1, s1_.getattr_, s1_.getattrR_, INLINED_CALL_OBJECT_RMEGAMORPHIC_GET_CLASS_, INLINED_CALL_OBJECT_RMEGAMORPHIC_GET_CLASS_R_, INLINED_CALL_OBJECT_RMEGAMORPHIC_GET_THIRD_CLASS_, s1_.isSubtype_, INLINED_CALL_OBJECT_RMEGAMORPHIC_IS_SAME_TYPE_NODE_, INLINED_CALL_OBJECT_RMEGAMORPHIC_NOT_IMPLEMENTED_BRANCH_, s1_.dispatchNode_);
                }
            }
        }
        // Specialization is about to change compilation-final state, so the current compiled code
        // is discarded before that happens.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, arg0, arg1, arg2);
    }

    /**
     * Runs in the interpreter only. It either finds or adds a per-class entry, or switches the
     * node to megamorphic, and then performs the call.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue, Object arg0, Object arg1, Object arg2) {
        int state_0 = this.state_0_;
        // Kept so the finally block can tell whether this call caused the switch to megamorphic.
        int oldState_0 = state_0;
        try {
            Node inliningTarget__ = null;
            // Once the node is megamorphic the list is skipped for good, and every later miss goes
            // on to build a fresh megamorphic entry below.
            if ((state_0 & 0b10) == 0 /* is-not-active callObjectRMegamorphic(Object, Object, Object, LookupSpecialBaseNode, LookupSpecialBaseNode, GetClassNode, GetClassNode, GetClassNode, IsSubtypeNode, IsSameTypeNode, InlinedBranchProfile, CallTernaryMethodNode) */) {
                // Retry loop: it repeats only when another thread changes the list head between
                // the read and the compareAndSet.
                while (true) {
                    int count0_ = 0;
                    LookupAndCallReversibleTernaryNodeGen.CallObjectRData s0_ = CALL_OBJECT_R_CACHE_UPDATER.getVolatile(this);
                    LookupAndCallReversibleTernaryNodeGen.CallObjectRData s0_original = s0_;
                    for (; s0_ != null; s0_ = s0_.next_) {
                        if ((arg0.getClass() == s0_.cachedVClass_)) {
                            inliningTarget__ = s0_;
                            break;
                        }
                        // On a full miss this ends up as the list length, which is then compared
                        // against the depth limit.
                        count0_++;
                    }
                    // A null s0_ here means no entry matched the class of arg0.
                    if (s0_ == null) {
                        Class<?> cachedVClass__ = (arg0.getClass());
                        // The depth check decides between growing the list and turning
                        // megamorphic. For example, if the option allows 3 and 3 entries exist,
                        // count0_ is 3, no entry is added, s0_ stays null and the code reaches the
                        // megamorphic path.
                        if ((arg0.getClass() == cachedVClass__) && (count0_ < (PythonOptions.getCallSiteInlineCacheMaxDepth()))) {
                            // The new entry links to the head read earlier, so it is prepended;
                            // insert adopts it as a child of this node.
                            s0_ = this.insert(new LookupAndCallReversibleTernaryNodeGen.CallObjectRData(s0_original));
                            inliningTarget__ = s0_;
                            s0_.cachedVClass_ = cachedVClass__;
                            // Each entry gets its own lookup nodes from createLookup, and a null
                            // result fails here with NullPointerException instead of being cached.
                            LookupSpecialBaseNode getattr__ = s0_.insert((createLookup()));
                            Objects.requireNonNull(getattr__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.getattr_ = getattr__;
                            LookupSpecialBaseNode getattrR__ = s0_.insert((createLookup()));
                            Objects.requireNonNull(getattrR__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.getattrR_ = getattrR__;
                            IsSubtypeNode isSubtype__ = s0_.insert(IsSubtypeNode.create());
                            Objects.requireNonNull(isSubtype__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.isSubtype_ = isSubtype__;
                            CallTernaryMethodNode dispatchNode__ = s0_.insert(CallTernaryMethodNode.create());
                            Objects.requireNonNull(dispatchNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            s0_.dispatchNode_ = dispatchNode__;
                            // Publishes the fully built entry only if the head is unchanged;
                            // otherwise the entry is dropped and the loop rescans, where it may
                            // find a matching entry the other thread just added.
                            if (!CALL_OBJECT_R_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                continue;
                            }
                            // The active bit is set only after the entry is reachable, so the fast
                            // path never sees bit 0 without a list.
                            this.state_0_ = state_0 = state_0 | 0b1 /* add-active callObjectR(Object, Object, Object, LookupSpecialBaseNode, LookupSpecialBaseNode, GetClassNode, GetClassNode, GetClassNode, IsSubtypeNode, IsSameTypeNode, InlinedBranchProfile, CallTernaryMethodNode) */;
                        }
                    }
                    // Reached with either the matched entry or the one just published.
                    if (s0_ != null) {
                        return callObjectR(frameValue, arg0, arg1, arg2, inliningTarget__, s0_.cachedVClass_, s0_.getattr_, s0_.getattrR_, INLINED_CALL_OBJECT_R_GET_CLASS_, INLINED_CALL_OBJECT_R_GET_CLASS_R_, INLINED_CALL_OBJECT_R_GET_THIRD_CLASS_, s0_.isSubtype_, INLINED_CALL_OBJECT_R_IS_SAME_TYPE_NODE_, INLINED_CALL_OBJECT_R_NOT_IMPLEMENTED_BRANCH_, s0_.dispatchNode_);
                    }
                    // Reached only when the depth limit blocked a new entry; control falls to the
                    // megamorphic setup.
                    break;
                }
            }
            Node inliningTarget__1 = null;
            // Built from scratch with fresh child nodes, so none of the per-class entries'
            // children are reused.
            LookupAndCallReversibleTernaryNodeGen.CallObjectRMegamorphicData s1_ = this.insert(new LookupAndCallReversibleTernaryNodeGen.CallObjectRMegamorphicData());
            inliningTarget__1 = s1_;
            LookupSpecialBaseNode getattr__1 = s1_.insert((createLookup()));
            Objects.requireNonNull(getattr__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s1_.getattr_ = getattr__1;
            LookupSpecialBaseNode getattrR__1 = s1_.insert((createLookup()));
            Objects.requireNonNull(getattrR__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s1_.getattrR_ = getattrR__1;
            IsSubtypeNode isSubtype__1 = s1_.insert(IsSubtypeNode.create());
            Objects.requireNonNull(isSubtype__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s1_.isSubtype_ = isSubtype__1;
            CallTernaryMethodNode dispatchNode__1 = s1_.insert(CallTernaryMethodNode.create());
            Objects.requireNonNull(dispatchNode__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s1_.dispatchNode_ = dispatchNode__1;
            // Orders the child-field writes before the store that publishes the entry, so a thread
            // that sees callObjectRMegamorphic_cache also sees its initialized children.
            VarHandle.storeStoreFence();
            this.callObjectRMegamorphic_cache = s1_;
            // Drops the per-class entries, which are no longer reachable from this node.
            this.callObjectR_cache = null;
            // Clears bit 0 and sets bit 1. No path clears bit 1 again, so the megamorphic state is
            // permanent.
            state_0 = state_0 & 0xfffffffe /* remove callObjectR(Object, Object, Object, LookupSpecialBaseNode, LookupSpecialBaseNode, GetClassNode, GetClassNode, GetClassNode, IsSubtypeNode, IsSameTypeNode, InlinedBranchProfile, CallTernaryMethodNode) */;
            this.state_0_ = state_0 = state_0 | 0b10 /* add-active callObjectRMegamorphic(Object, Object, Object, LookupSpecialBaseNode, LookupSpecialBaseNode, GetClassNode, GetClassNode, GetClassNode, IsSubtypeNode, IsSameTypeNode, InlinedBranchProfile, CallTernaryMethodNode) */;
            return callObjectRMegamorphic(frameValue, arg0, arg1, arg2, inliningTarget__1, getattr__1, getattrR__1, INLINED_CALL_OBJECT_RMEGAMORPHIC_GET_CLASS_, INLINED_CALL_OBJECT_RMEGAMORPHIC_GET_CLASS_R_, INLINED_CALL_OBJECT_RMEGAMORPHIC_GET_THIRD_CLASS_, isSubtype__1, INLINED_CALL_OBJECT_RMEGAMORPHIC_IS_SAME_TYPE_NODE_,
                            INLINED_CALL_OBJECT_RMEGAMORPHIC_NOT_IMPLEMENTED_BRANCH_, dispatchNode__1);
        } finally {
            // A node that had never specialized before (old state 0) is not reported.
            if (oldState_0 != 0) {
                checkForPolymorphicSpecialize(oldState_0);
            }
        }
    }

    /**
     * Reports only the transition into megamorphic: the old state lacked bit 1 and the current
     * state has it, which can happen once per node.
     */
    private void checkForPolymorphicSpecialize(int oldState_0) {
        if ((oldState_0 & 0b10 /* is-not-active callObjectRMegamorphic(Object, Object, Object, LookupSpecialBaseNode, LookupSpecialBaseNode, GetClassNode, GetClassNode, GetClassNode, IsSubtypeNode, IsSameTypeNode, InlinedBranchProfile, CallTernaryMethodNode) */) == 0) {
            if ((this.state_0_ & 0b10 /* is-active callObjectRMegamorphic(Object, Object, Object, LookupSpecialBaseNode, LookupSpecialBaseNode, GetClassNode, GetClassNode, GetClassNode, IsSubtypeNode, IsSameTypeNode, InlinedBranchProfile, CallTernaryMethodNode) */) != 0) {
                reportPolymorphicSpecialize();
            }
        }
    }

    /**
     * Builds the node for a special method identified by name.
     */
    @NeverDefault
    public static LookupAndCallReversibleTernaryNode create(TruffleString name, Supplier<LookupAndCallTernaryNode.NotImplementedHandler> handlerFactory) {
        return new LookupAndCallReversibleTernaryNodeGen(name, handlerFactory);
    }

    /**
     * Builds the node for a special method identified by SpecialMethodSlot.
     */
    @NeverDefault
    public static LookupAndCallReversibleTernaryNode create(SpecialMethodSlot slot, Supplier<LookupAndCallTernaryNode.NotImplementedHandler> handlerFactory) {
        return new LookupAndCallReversibleTernaryNodeGen(slot, handlerFactory);
    }

    /**
     * One list entry per Java class of the first argument, holding that class's child nodes and
     * inlined-node state; DenyReplace keeps the node from being swapped out of the tree.
     */
    @com.oracle.truffle.api.dsl.GeneratedBy(LookupAndCallReversibleTernaryNode.class)
    @DenyReplace
    private static final class CallObjectRData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Link to the next older entry, or null at the tail.
         */
        @Child LookupAndCallReversibleTernaryNodeGen.CallObjectRData next_;
        /**
         * Packed bits for the inlined class and same-type nodes and the branch profile, laid out
         * by the subUpdater ranges on the outer class.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int callObjectR_state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int callObjectR_state_1_;
        /**
         * The key compared with arg0.getClass(); written once, before the entry is published.
         */
        @CompilerDirectives.CompilationFinal Class<?> cachedVClass_;
        /**
         * Two separate lookup nodes, both made by createLookup and passed as distinct arguments to
         * callObjectR.
         */
        @Child LookupSpecialBaseNode getattr_;
        @Child LookupSpecialBaseNode getattrR_;
        /**
         * Reference slots used by the inlined class nodes, reached only through the field handles
         * built in the outer class.
         */
        @Child @InlineSupport.UnsafeAccessedField private Node callObjectR_getClass__field1_;
        @Child @InlineSupport.UnsafeAccessedField private Node callObjectR_getClass__field2_;
        @Child @InlineSupport.UnsafeAccessedField private Node callObjectR_getClassR__field1_;
        @Child @InlineSupport.UnsafeAccessedField private Node callObjectR_getClassR__field2_;
        @Child @InlineSupport.UnsafeAccessedField private Node callObjectR_getThirdClass__field1_;
        @Child @InlineSupport.UnsafeAccessedField private Node callObjectR_getThirdClass__field2_;
        /**
         * Passed to callObjectR together with the inlined same-type node.
         */
        @Child IsSubtypeNode isSubtype_;
        @Child @InlineSupport.UnsafeAccessedField private Node callObjectR_isSameTypeNode__field1_;
        /**
         * Child node that performs the final ternary call.
         */
        @Child CallTernaryMethodNode dispatchNode_;

        /**
         * Takes the current list head so that the new entry is prepended.
         */
        CallObjectRData(LookupAndCallReversibleTernaryNodeGen.CallObjectRData next__) {
            this.next_ = next__;
        }

        /**
         * Gives the outer class's static initializers private access to this class's fields, so
         * the field handles can be built.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }
    }

    /**
     * The megamorphic entry has the same child and state layout as a list entry, minus the class
     * key and the link, since it accepts any first argument.
     */
    @com.oracle.truffle.api.dsl.GeneratedBy(LookupAndCallReversibleTernaryNode.class)
    @DenyReplace
    private static final class CallObjectRMegamorphicData extends Node implements DSLSupport.SpecializationDataNode {

        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int callObjectRMegamorphic_state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int callObjectRMegamorphic_state_1_;
        @Child LookupSpecialBaseNode getattr_;
        @Child LookupSpecialBaseNode getattrR_;
        @Child @InlineSupport.UnsafeAccessedField private Node callObjectRMegamorphic_getClass__field1_;
        @Child @InlineSupport.UnsafeAccessedField private Node callObjectRMegamorphic_getClass__field2_;
        @Child @InlineSupport.UnsafeAccessedField private Node callObjectRMegamorphic_getClassR__field1_;
        @Child @InlineSupport.UnsafeAccessedField private Node callObjectRMegamorphic_getClassR__field2_;
        @Child @InlineSupport.UnsafeAccessedField private Node callObjectRMegamorphic_getThirdClass__field1_;
        @Child @InlineSupport.UnsafeAccessedField private Node callObjectRMegamorphic_getThirdClass__field2_;
        @Child IsSubtypeNode isSubtype_;
        @Child @InlineSupport.UnsafeAccessedField private Node callObjectRMegamorphic_isSameTypeNode__field1_;
        @Child CallTernaryMethodNode dispatchNode_;

        /**
         * Children are filled in by executeAndSpecialize before the entry is published.
         */
        CallObjectRMegamorphicData() {
        }

        /**
         * Private-access lookup used to build this class's field handles.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }
    }
}
