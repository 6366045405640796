/*
 * Dispatches a binary special-method call on two operands by choosing between a cache keyed on the
 * exact Java classes of both arguments and one catch-all path; the lookup and call themselves are
 * done by callObjectGenericR or callObjectRMegamorphic. executeObject reads the bits in state_0_
 * and either walks the linked list of CallObjectGenericRData entries or uses the single
 * CallObjectRMegamorphicData; when neither applies it invalidates compiled code and hands off to
 * executeAndSpecialize. That method adds a list entry for a new class pair while fewer than five
 * exist, and otherwise replaces the list with the catch-all entry and clears the list bit. Each
 * data node also owns the fields and packed state bits that the static helper nodes use, so every
 * call passes the matching data node as the inlining target.
 */
package com.oracle.graal.python.nodes.call.special;

import com.oracle.graal.python.builtins.objects.type.SpecialMethodSlot;
import com.oracle.graal.python.builtins.objects.type.TypeNodes;
import com.oracle.graal.python.builtins.objects.type.TypeNodesFactory;
import com.oracle.graal.python.nodes.classes.IsSubtypeNode;
import com.oracle.graal.python.nodes.object.GetClassNode;
import com.oracle.graal.python.nodes.object.GetClassNodeGen;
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
import com.oracle.truffle.api.profiles.InlinedConditionProfile;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

/**
 * Built only through create from the forward and reflected slots, the NotImplemented handler
 * supplier and the two flags, all handed unchanged to the superclass; this class adds only the
 * specialization bits and the two caches.
 */
@GeneratedBy(LookupAndCallReversibleBinaryNode.class)
final class LookupAndCallReversibleBinaryNodeGen extends LookupAndCallReversibleBinaryNode {

    /**
     * Handle on the first int state field of a list entry; its 32 bits are split evenly between
     * the inlined left and right GetClassNode helpers below.
     */
    private static final InlineSupport.StateField CALL_OBJECT_GENERIC_R_LOOKUP_AND_CALL_REVERSIBLE_BINARY_NODE_CALL_OBJECT_GENERIC_R_STATE_0_UPDATER = InlineSupport.StateField.create(CallObjectGenericRData.lookup_(), "callObjectGenericR_state_0_");
    /**
     * Handle on the second int state field of a list entry, shared by the IsSameTypeNode helper,
     * the profiles, AreSameCallables and GetEnclosingType through fixed bit ranges.
     */
    private static final InlineSupport.StateField CALL_OBJECT_GENERIC_R_LOOKUP_AND_CALL_REVERSIBLE_BINARY_NODE_CALL_OBJECT_GENERIC_R_STATE_1_UPDATER = InlineSupport.StateField.create(CallObjectGenericRData.lookup_(), "callObjectGenericR_state_1_");
    /**
     * The catch-all entry has the same two state ints, so the catch-all helpers use the same bit
     * offsets as the list helpers.
     */
    private static final InlineSupport.StateField CALL_OBJECT_RMEGAMORPHIC_LOOKUP_AND_CALL_REVERSIBLE_BINARY_NODE_CALL_OBJECT_RMEGAMORPHIC_STATE_0_UPDATER = InlineSupport.StateField.create(CallObjectRMegamorphicData.lookup_(), "callObjectRMegamorphic_state_0_");
    private static final InlineSupport.StateField CALL_OBJECT_RMEGAMORPHIC_LOOKUP_AND_CALL_REVERSIBLE_BINARY_NODE_CALL_OBJECT_RMEGAMORPHIC_STATE_1_UPDATER = InlineSupport.StateField.create(CallObjectRMegamorphicData.lookup_(), "callObjectRMegamorphic_state_1_");

    /**
     * Bit 0 (0b1) marks the per-class-pair list as active and bit 1 (0b10) the catch-all path;
     * zero means nothing is specialized yet. Compiled code treats this field as a constant, so
     * every change to it is made after transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;
    /**
     * Head of a singly linked list of at most five entries, newest first; read with getVolatile
     * and replaced by compare-and-set through CALL_OBJECT_GENERIC_R_CACHE_UPDATER, and set to null
     * once the catch-all path takes over.
     */
    @Node.Child @InlineSupport.UnsafeAccessedField private CallObjectGenericRData callObjectGenericR_cache;
    /**
     * Single catch-all entry without class guards; assigned only after its child nodes are filled
     * in.
     */
    @Node.Child private CallObjectRMegamorphicData callObjectRMegamorphic_cache;

    /**
     * Private so that instances come only from create.
     */
    private LookupAndCallReversibleBinaryNodeGen(SpecialMethodSlot slot, SpecialMethodSlot rslot, Supplier<LookupAndCallBinaryNode.NotImplementedHandler> handlerFactory, boolean alwaysCheckReverse,
                    boolean ignoreDescriptorException) {
        super(slot, rslot, handlerFactory, alwaysCheckReverse, ignoreDescriptorException);
    }

    @Override
    @ExplodeLoop
    public Object executeObject(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
        // Read once into a local so both bit tests see the same value.
        int state_0 = state_0_;
        if (state_0 != 0) {
            if ((state_0 & 0b1) != 0 /* is-active callObjectGenericR(Object, Object, Node, Class, Class, LookupSpecialMethodSlotNode, LookupSpecialMethodSlotNode, GetClassNode, GetClassNode, IsSameTypeNode, IsSubtypeNode, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, AreSameCallables, GetEnclosingType) */) {
                for (CallObjectGenericRData s0_ = this.callObjectGenericR_cache; s0_ != null; s0_ = s0_.next_) {
                    // Guards compare exact Java classes, so an argument whose class is a subclass
                    // of a cached class does not match. Example: a pair of classes (A, B) hits
                    // only an entry caching A and B; a later call with (A, C) needs its own entry.
                    if ((arg0Value.getClass() == s0_.cachedLeftClass_) && (arg1Value.getClass() == s0_.cachedRightClass_)) {
                        // The matching entry is the inlining target, because the static helper
                        // nodes keep their state in that entry's fields.
                        Node inliningTarget__ = (s0_);
                        return callObjectGenericR(frameValue, arg0Value, arg1Value, inliningTarget__, s0_.cachedLeftClass_, s0_.cachedRightClass_, s0_.getattr_, s0_.getattrR_, INLINED_CALL_OBJECT_GENERIC_R_GET_LEFT_CLASS_NODE_, INLINED_CALL_OBJECT_GENERIC_R_GET_RIGHT_CLASS_NODE_, INLINED_CALL_OBJECT_GENERIC_R_IS_SAME_TYPE_NODE_, s0_.isSubtype_, INLINED_CALL_OBJECT_GENERIC_R_HAS_LEFT_CALLABLE_, INLINED_CALL_OBJECT_GENERIC_R_HAS_RIGHT_CALLABLE_, INLINED_CALL_OBJECT_GENERIC_R_NOT_IMPLEMENTED_PROFILE_, INLINED_CALL_OBJECT_GENERIC_R_NO_LEFT_BUILTIN_CLASS_TYPE_, INLINED_CALL_OBJECT_GENERIC_R_NO_RIGHT_BUILTIN_CLASS_TYPE_, INLINED_CALL_OBJECT_GENERIC_R_GOT_RESULT_BRANCH_, INLINED_CALL_OBJECT_GENERIC_R_ARE_SAME_CALLABLES_, INLINED_CALL_OBJECT_GENERIC_R_GET_ENCLOSING_TYPE_);
                    }
                }
            }
            if ((state_0 & 0b10) != 0 /* is-active callObjectRMegamorphic(Object, Object, Node, LookupSpecialMethodSlotNode, LookupSpecialMethodSlotNode, GetClassNode, GetClassNode, IsSameTypeNode, IsSubtypeNode, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, AreSameCallables, GetEnclosingType) */) {
                // Read into a local once; if it is still null the call drops to the slow path.
                CallObjectRMegamorphicData s1_ = this.callObjectRMegamorphic_cache;
                if (s1_ != null) {
                    Node inliningTarget__1 = (s1_);
                    return callObjectRMegamorphic(frameValue, arg0Value, arg1Value, inliningTarget__1, s1_.getattr_, s1_.getattrR_, INLINED_CALL_OBJECT_RMEGAMORPHIC_GET_LEFT_CLASS_NODE_, INLINED_CALL_OBJECT_RMEGAMORPHIC_GET_RIGHT_CLASS_NODE_, INLINED_CALL_OBJECT_RMEGAMORPHIC_IS_SAME_TYPE_NODE_, s1_.isSubtype_, INLINED_CALL_OBJECT_RMEGAMORPHIC_HAS_LEFT_CALLABLE_, INLINED_CALL_OBJECT_RMEGAMORPHIC_HAS_RIGHT_CALLABLE_, INLINED_CALL_OBJECT_RMEGAMORPHIC_NOT_IMPLEMENTED_PROFILE_, INLINED_CALL_OBJECT_RMEGAMORPHIC_NO_LEFT_BUILTIN_CLASS_TYPE_, INLINED_CALL_OBJECT_RMEGAMORPHIC_NO_RIGHT_BUILTIN_CLASS_TYPE_, INLINED_CALL_OBJECT_RMEGAMORPHIC_GOT_RESULT_BRANCH_, INLINED_CALL_OBJECT_RMEGAMORPHIC_ARE_SAME_CALLABLES_, INLINED_CALL_OBJECT_RMEGAMORPHIC_GET_ENCLOSING_TYPE_);
                }
            }
        }
        // No guard matched: compiled code is invalidated before state changes, since it assumes
        // state_0_ and the caches stay fixed.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frameValue, arg0Value, arg1Value);
    }

    /**
     * Slow path run in the interpreter: it finds or adds a list entry for the argument classes,
     * or, once five entries exist, switches this node to the catch-all path, then performs the
     * call through the chosen entry. Example: with five entries cached, a sixth distinct pair
     * walks all five, leaves count0_ at 5, fails the count0_ < 5 test and falls to the catch-all
     * block.
     */
    @SuppressWarnings("static-method")
    private Object executeAndSpecialize(VirtualFrame frameValue, Object arg0Value, Object arg1Value) {
        int state_0 = state_0_;
        // Bits as they were on entry, kept for the polymorphism report in the finally block.
        int oldState_0 = state_0;
        try {
            Node inliningTarget__ = (null);
            // The list is consulted only while the catch-all bit is clear; once that bit is set no
            // new entries are added.
            if ((oldState_0 & 0b10) == 0 /* only-active callObjectGenericR(Object, Object, Node, Class, Class, LookupSpecialMethodSlotNode, LookupSpecialMethodSlotNode, GetClassNode, GetClassNode, IsSameTypeNode, IsSubtypeNode, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, AreSameCallables, GetEnclosingType) */) {
                // Repeats only when a compare-and-set below loses to another thread that changed
                // the list head.
                while (true) {
                    int count0_ = 0;
                    // Volatile read pairs with the compare-and-set below, so a head published by
                    // another thread is seen together with its fields.
                    CallObjectGenericRData s0_ = CALL_OBJECT_GENERIC_R_CACHE_UPDATER.getVolatile(this);
                    // Kept both as the expected value for compare-and-set and as the next_ link of
                    // any new entry.
                    CallObjectGenericRData s0_original = (s0_);
                    // Rescans the list because another thread may have added the matching entry
                    // after the fast path missed.
                    for (; s0_ != null; s0_ = s0_.next_) {
                        if ((arg0Value.getClass() == s0_.cachedLeftClass_) && (arg1Value.getClass() == s0_.cachedRightClass_)) {
                            inliningTarget__ = (s0_);
                            break;
                        }
                        // Counts entries passed without a match; after a full walk it equals the
                        // list length.
                        count0_++;
                    }
                    // No entry matched, so a new one is added if the list still has room.
                    if (s0_ == null) {
                        Class<?> cachedLeftClass__ = (arg0Value.getClass());
                        if (arg0Value.getClass() == cachedLeftClass__) {
                            Class<?> cachedRightClass__ = (arg1Value.getClass());
                            // count0_ values 0 through 4 allow an insert, so the list grows to at
                            // most five entries.
                            if (arg1Value.getClass() == cachedRightClass__ && count0_ < (5)) {
                                // The new entry links to the old head and so is prepended; insert
                                // makes it a child of this node.
                                s0_ = this.insert(new CallObjectGenericRData(s0_original));
                                inliningTarget__ = (s0_);
                                s0_.cachedLeftClass_ = cachedLeftClass__;
                                s0_.cachedRightClass_ = cachedRightClass__;
                                // Lookup nodes for the forward slot and the reflected slot rslot
                                // become children of the entry, so each class pair keeps its own
                                // lookup state.
                                LookupSpecialMethodSlotNode getattr__ = (s0_.insert(LookupSpecialMethodSlotNode.create(slot)));
                                // A cache initializer must not return null; a null fails here with
                                // this message instead of being stored.
                                Objects.requireNonNull(getattr__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.getattr_ = getattr__;
                                LookupSpecialMethodSlotNode getattrR__ = (s0_.insert(LookupSpecialMethodSlotNode.create(rslot)));
                                Objects.requireNonNull(getattrR__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.getattrR_ = getattrR__;
                                // Each entry also owns its own IsSubtypeNode.
                                IsSubtypeNode isSubtype__ = (s0_.insert(IsSubtypeNode.create()));
                                Objects.requireNonNull(isSubtype__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s0_.isSubtype_ = isSubtype__;
                                // Publishes the entry only if the head is still the one read
                                // earlier; otherwise the new entry is discarded and the loop
                                // rescans, and may then find a matching entry added by the other
                                // thread.
                                if (!CALL_OBJECT_GENERIC_R_CACHE_UPDATER.compareAndSet(this, s0_original, s0_)) {
                                    continue;
                                }
                                // The list bit is set only after the entry is reachable from the
                                // head.
                                state_0 = state_0 | 0b1 /* add-active callObjectGenericR(Object, Object, Node, Class, Class, LookupSpecialMethodSlotNode, LookupSpecialMethodSlotNode, GetClassNode, GetClassNode, IsSameTypeNode, IsSubtypeNode, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, AreSameCallables, GetEnclosingType) */;
                                state_0_ = state_0;
                            }
                        }
                    }
                    // s0_ is non-null when an entry matched or was just added; it stays null only
                    // when the list already held five entries.
                    if (s0_ != null) {
                        return callObjectGenericR(frameValue, arg0Value, arg1Value, inliningTarget__, s0_.cachedLeftClass_, s0_.cachedRightClass_, s0_.getattr_, s0_.getattrR_, INLINED_CALL_OBJECT_GENERIC_R_GET_LEFT_CLASS_NODE_, INLINED_CALL_OBJECT_GENERIC_R_GET_RIGHT_CLASS_NODE_, INLINED_CALL_OBJECT_GENERIC_R_IS_SAME_TYPE_NODE_, s0_.isSubtype_, INLINED_CALL_OBJECT_GENERIC_R_HAS_LEFT_CALLABLE_, INLINED_CALL_OBJECT_GENERIC_R_HAS_RIGHT_CALLABLE_, INLINED_CALL_OBJECT_GENERIC_R_NOT_IMPLEMENTED_PROFILE_, INLINED_CALL_OBJECT_GENERIC_R_NO_LEFT_BUILTIN_CLASS_TYPE_, INLINED_CALL_OBJECT_GENERIC_R_NO_RIGHT_BUILTIN_CLASS_TYPE_, INLINED_CALL_OBJECT_GENERIC_R_GOT_RESULT_BRANCH_, INLINED_CALL_OBJECT_GENERIC_R_ARE_SAME_CALLABLES_, INLINED_CALL_OBJECT_GENERIC_R_GET_ENCLOSING_TYPE_);
                    }
                    // List full or not in use: continue to the catch-all block.
                    break;
                }
            }
            {
                Node inliningTarget__1 = null;
                // Catch-all entry created without class guards; its child nodes are set before it
                // becomes visible.
                CallObjectRMegamorphicData s1_ = this.insert(new CallObjectRMegamorphicData());
                inliningTarget__1 = (s1_);
                // These lookup nodes are not tied to any class pair, so they serve every pair of
                // argument classes.
                LookupSpecialMethodSlotNode getattr__1 = (s1_.insert(LookupSpecialMethodSlotNode.create(slot)));
                Objects.requireNonNull(getattr__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_.getattr_ = getattr__1;
                LookupSpecialMethodSlotNode getattrR__1 = (s1_.insert(LookupSpecialMethodSlotNode.create(rslot)));
                Objects.requireNonNull(getattrR__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_.getattrR_ = getattrR__1;
                IsSubtypeNode isSubtype__1 = (s1_.insert(IsSubtypeNode.create()));
                Objects.requireNonNull(isSubtype__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                s1_.isSubtype_ = isSubtype__1;
                // Orders the stores into the entry's fields before the store that publishes it, so
                // a thread reading callObjectRMegamorphic_cache does not see the entry without its
                // children.
                VarHandle.storeStoreFence();
                this.callObjectRMegamorphic_cache = s1_;
                // Clears the list head; with bit 0 cleared next, executeObject no longer walks the
                // list.
                this.callObjectGenericR_cache = null;
                // 0xfffffffe clears bit 0 and keeps every other bit.
                state_0 = state_0 & 0xfffffffe /* remove-active callObjectGenericR(Object, Object, Node, Class, Class, LookupSpecialMethodSlotNode, LookupSpecialMethodSlotNode, GetClassNode, GetClassNode, IsSameTypeNode, IsSubtypeNode, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, AreSameCallables, GetEnclosingType) */;
                state_0 = state_0 | 0b10 /* add-active callObjectRMegamorphic(Object, Object, Node, LookupSpecialMethodSlotNode, LookupSpecialMethodSlotNode, GetClassNode, GetClassNode, IsSameTypeNode, IsSubtypeNode, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, AreSameCallables, GetEnclosingType) */;
                // Both bit changes are written to the field in a single store.
                state_0_ = state_0;
                // Calls with the locals just created rather than reading the field back.
                return callObjectRMegamorphic(frameValue, arg0Value, arg1Value, inliningTarget__1, getattr__1, getattrR__1, INLINED_CALL_OBJECT_RMEGAMORPHIC_GET_LEFT_CLASS_NODE_, INLINED_CALL_OBJECT_RMEGAMORPHIC_GET_RIGHT_CLASS_NODE_, INLINED_CALL_OBJECT_RMEGAMORPHIC_IS_SAME_TYPE_NODE_, isSubtype__1, INLINED_CALL_OBJECT_RMEGAMORPHIC_HAS_LEFT_CALLABLE_, INLINED_CALL_OBJECT_RMEGAMORPHIC_HAS_RIGHT_CALLABLE_, INLINED_CALL_OBJECT_RMEGAMORPHIC_NOT_IMPLEMENTED_PROFILE_, INLINED_CALL_OBJECT_RMEGAMORPHIC_NO_LEFT_BUILTIN_CLASS_TYPE_, INLINED_CALL_OBJECT_RMEGAMORPHIC_NO_RIGHT_BUILTIN_CLASS_TYPE_, INLINED_CALL_OBJECT_RMEGAMORPHIC_GOT_RESULT_BRANCH_, INLINED_CALL_OBJECT_RMEGAMORPHIC_ARE_SAME_CALLABLES_, INLINED_CALL_OBJECT_RMEGAMORPHIC_GET_ENCLOSING_TYPE_);
            }
        } finally {
            // No report on the very first specialization, when oldState_0 is zero.
            if (oldState_0 != 0) {
                checkForPolymorphicSpecialize(oldState_0);
            }
        }
    }

    /**
     * Reports to the Truffle runtime only on the move from list-only to catch-all: the catch-all
     * bit was clear in oldState_0 and is set in state_0_ now.
     */
    private void checkForPolymorphicSpecialize(int oldState_0) {
        if ((oldState_0 & 0b10) == 0 /* only-active callObjectGenericR(Object, Object, Node, Class, Class, LookupSpecialMethodSlotNode, LookupSpecialMethodSlotNode, GetClassNode, GetClassNode, IsSameTypeNode, IsSubtypeNode, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, AreSameCallables, GetEnclosingType) */ && (state_0_ & 0b10) != 0 /* is-active callObjectRMegamorphic(Object, Object, Node, LookupSpecialMethodSlotNode, LookupSpecialMethodSlotNode, GetClassNode, GetClassNode, IsSameTypeNode, IsSubtypeNode, InlinedConditionProfile, InlinedConditionProfile, InlinedConditionProfile, InlinedBranchProfile, InlinedBranchProfile, InlinedBranchProfile, AreSameCallables, GetEnclosingType) */) {
            reportPolymorphicSpecialize();
        }
    }

    @NeverDefault
    public static LookupAndCallReversibleBinaryNode create(SpecialMethodSlot slot, SpecialMethodSlot rslot, Supplier<LookupAndCallBinaryNode.NotImplementedHandler> handlerFactory, boolean alwaysCheckReverse,
                    boolean ignoreDescriptorException) {
        return new LookupAndCallReversibleBinaryNodeGen(slot, rslot, handlerFactory, alwaysCheckReverse, ignoreDescriptorException);
    }

    @GeneratedBy(LookupAndCallReversibleBinaryNode.class)
    @DenyReplace
    private static final class CallObjectGenericRData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Older entry; null ends the list.
         */
        @Node.Child CallObjectGenericRData next_;
        /**
         * Bits 0-15 belong to the left GetClassNode helper, bits 16-31 to the right one.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int callObjectGenericR_state_0_;
        /**
         * Bits 0-5 IsSameTypeNode, 6-11 three condition profiles of two bits each, 12-14 three
         * branch profiles of one bit each, 15-22 AreSameCallables, 23-26 GetEnclosingType; 27 of
         * the 32 bits are used.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int callObjectGenericR_state_1_;
        /**
         * Exact classes of the first and second argument when the entry was made; together they
         * are the entry's guard.
         */
        @CompilerDirectives.CompilationFinal Class<?> cachedLeftClass_;
        @CompilerDirectives.CompilationFinal Class<?> cachedRightClass_;
        @Node.Child LookupSpecialMethodSlotNode getattr_;
        @Node.Child LookupSpecialMethodSlotNode getattrR_;
        /**
         * Reference slots owned by the inlined GetClassNode helper for the left operand.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private Node callObjectGenericR_getLeftClassNode__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node callObjectGenericR_getLeftClassNode__field2_;
        /**
         * Reference slots owned by the inlined GetClassNode helper for the right operand.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private Node callObjectGenericR_getRightClassNode__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node callObjectGenericR_getRightClassNode__field2_;
        /**
         * Reference slot owned by the inlined IsSameTypeNode helper.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private Node callObjectGenericR_isSameTypeNode__field1_;
        @Node.Child IsSubtypeNode isSubtype_;

        /**
         * Takes the current head, so the new entry goes in front of it.
         */
        CallObjectGenericRData(CallObjectGenericRData next_) {
            this.next_ = next_;
        }

        /**
         * Gives the field handles access to this class's private fields.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }

    }
    /**
     * Same per-call layout as a list entry but without class fields or a next_ link, so the single
     * instance serves any pair of argument classes.
     */
    @GeneratedBy(LookupAndCallReversibleBinaryNode.class)
    @DenyReplace
    private static final class CallObjectRMegamorphicData extends Node implements DSLSupport.SpecializationDataNode {

        /**
         * Same bit layout as the list entry's two state ints.
         */
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int callObjectRMegamorphic_state_0_;
        @CompilerDirectives.CompilationFinal @InlineSupport.UnsafeAccessedField private int callObjectRMegamorphic_state_1_;
        @Node.Child LookupSpecialMethodSlotNode getattr_;
        @Node.Child LookupSpecialMethodSlotNode getattrR_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node callObjectRMegamorphic_getLeftClassNode__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node callObjectRMegamorphic_getLeftClassNode__field2_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node callObjectRMegamorphic_getRightClassNode__field1_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node callObjectRMegamorphic_getRightClassNode__field2_;
        @Node.Child @InlineSupport.UnsafeAccessedField private Node callObjectRMegamorphic_isSameTypeNode__field1_;
        @Node.Child IsSubtypeNode isSubtype_;

        CallObjectRMegamorphicData() {
        }

        /**
         * Gives the field handles access to this class's private fields.
         */
        private static MethodHandles.Lookup lookup_() {
            return MethodHandles.lookup();
        }

    }

    /**
     * Static helper shared by every list entry; it keeps no state of its own and works on the
     * entry passed as inlining target, using bits 0-15 of the first state int and two Node fields.
     */
    private static final GetClassNode INLINED_CALL_OBJECT_GENERIC_R_GET_LEFT_CLASS_NODE_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class,
                    LookupAndCallReversibleBinaryNodeGen.CALL_OBJECT_GENERIC_R_LOOKUP_AND_CALL_REVERSIBLE_BINARY_NODE_CALL_OBJECT_GENERIC_R_STATE_0_UPDATER.subUpdater(0, 16),
                    InlineSupport.ReferenceField.create(CallObjectGenericRData.lookup_(), "callObjectGenericR_getLeftClassNode__field1_", Node.class),
                    InlineSupport.ReferenceField.create(CallObjectGenericRData.lookup_(), "callObjectGenericR_getLeftClassNode__field2_", Node.class)));

    /**
     * The right operand takes the upper half: offset 16 plus 16 bits fills the 32-bit int.
     */
    private static final GetClassNode INLINED_CALL_OBJECT_GENERIC_R_GET_RIGHT_CLASS_NODE_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class,
                    LookupAndCallReversibleBinaryNodeGen.CALL_OBJECT_GENERIC_R_LOOKUP_AND_CALL_REVERSIBLE_BINARY_NODE_CALL_OBJECT_GENERIC_R_STATE_0_UPDATER.subUpdater(16, 16),
                    InlineSupport.ReferenceField.create(CallObjectGenericRData.lookup_(), "callObjectGenericR_getRightClassNode__field1_", Node.class),
                    InlineSupport.ReferenceField.create(CallObjectGenericRData.lookup_(), "callObjectGenericR_getRightClassNode__field2_", Node.class)));

    /**
     * subUpdater(0, 6) gives IsSameTypeNode bits 0-5 of the second state int plus one Node field.
     */
    private static final TypeNodes.IsSameTypeNode INLINED_CALL_OBJECT_GENERIC_R_IS_SAME_TYPE_NODE_ = TypeNodesFactory.IsSameTypeNodeGen.inline(InlineSupport.InlineTarget.create(TypeNodes.IsSameTypeNode.class,
                    LookupAndCallReversibleBinaryNodeGen.CALL_OBJECT_GENERIC_R_LOOKUP_AND_CALL_REVERSIBLE_BINARY_NODE_CALL_OBJECT_GENERIC_R_STATE_1_UPDATER.subUpdater(0, 6),
                    InlineSupport.ReferenceField.create(CallObjectGenericRData.lookup_(), "callObjectGenericR_isSameTypeNode__field1_", Node.class)));

    /**
     * Each condition profile takes two bits, at offsets 6, 8 and 10.
     */
    private static final InlinedConditionProfile INLINED_CALL_OBJECT_GENERIC_R_HAS_LEFT_CALLABLE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class,
                    LookupAndCallReversibleBinaryNodeGen.CALL_OBJECT_GENERIC_R_LOOKUP_AND_CALL_REVERSIBLE_BINARY_NODE_CALL_OBJECT_GENERIC_R_STATE_1_UPDATER.subUpdater(6, 2)));

    private static final InlinedConditionProfile INLINED_CALL_OBJECT_GENERIC_R_HAS_RIGHT_CALLABLE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class,
                    LookupAndCallReversibleBinaryNodeGen.CALL_OBJECT_GENERIC_R_LOOKUP_AND_CALL_REVERSIBLE_BINARY_NODE_CALL_OBJECT_GENERIC_R_STATE_1_UPDATER.subUpdater(8, 2)));

    private static final InlinedConditionProfile INLINED_CALL_OBJECT_GENERIC_R_NOT_IMPLEMENTED_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class,
                    LookupAndCallReversibleBinaryNodeGen.CALL_OBJECT_GENERIC_R_LOOKUP_AND_CALL_REVERSIBLE_BINARY_NODE_CALL_OBJECT_GENERIC_R_STATE_1_UPDATER.subUpdater(10, 2)));

    /**
     * Each branch profile takes one bit, at offsets 12, 13 and 14.
     */
    private static final InlinedBranchProfile INLINED_CALL_OBJECT_GENERIC_R_NO_LEFT_BUILTIN_CLASS_TYPE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                    LookupAndCallReversibleBinaryNodeGen.CALL_OBJECT_GENERIC_R_LOOKUP_AND_CALL_REVERSIBLE_BINARY_NODE_CALL_OBJECT_GENERIC_R_STATE_1_UPDATER.subUpdater(12, 1)));

    private static final InlinedBranchProfile INLINED_CALL_OBJECT_GENERIC_R_NO_RIGHT_BUILTIN_CLASS_TYPE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                    LookupAndCallReversibleBinaryNodeGen.CALL_OBJECT_GENERIC_R_LOOKUP_AND_CALL_REVERSIBLE_BINARY_NODE_CALL_OBJECT_GENERIC_R_STATE_1_UPDATER.subUpdater(13, 1)));

    private static final InlinedBranchProfile INLINED_CALL_OBJECT_GENERIC_R_GOT_RESULT_BRANCH_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                    LookupAndCallReversibleBinaryNodeGen.CALL_OBJECT_GENERIC_R_LOOKUP_AND_CALL_REVERSIBLE_BINARY_NODE_CALL_OBJECT_GENERIC_R_STATE_1_UPDATER.subUpdater(14, 1)));

    /**
     * Eight bits starting at 15, so bits 15-22.
     */
    private static final LookupAndCallBinaryNode.AreSameCallables INLINED_CALL_OBJECT_GENERIC_R_ARE_SAME_CALLABLES_ = LookupAndCallBinaryNodeFactory.AreSameCallablesNodeGen.inline(InlineSupport.InlineTarget.create(LookupAndCallBinaryNode.AreSameCallables.class,
                    LookupAndCallReversibleBinaryNodeGen.CALL_OBJECT_GENERIC_R_LOOKUP_AND_CALL_REVERSIBLE_BINARY_NODE_CALL_OBJECT_GENERIC_R_STATE_1_UPDATER.subUpdater(15, 8)));

    /**
     * Four bits starting at 23, so the highest used bit is 26 and bits 27-31 stay free; a new
     * helper would have to fit there.
     */
    private static final LookupAndCallBinaryNode.GetEnclosingType INLINED_CALL_OBJECT_GENERIC_R_GET_ENCLOSING_TYPE_ = LookupAndCallBinaryNodeFactory.GetEnclosingTypeNodeGen.inline(InlineSupport.InlineTarget.create(LookupAndCallBinaryNode.GetEnclosingType.class,
                    LookupAndCallReversibleBinaryNodeGen.CALL_OBJECT_GENERIC_R_LOOKUP_AND_CALL_REVERSIBLE_BINARY_NODE_CALL_OBJECT_GENERIC_R_STATE_1_UPDATER.subUpdater(23, 4)));

    /**
     * Catch-all helpers repeat the list layout exactly, with each offset applied to the fields of
     * CallObjectRMegamorphicData instead.
     */
    private static final GetClassNode INLINED_CALL_OBJECT_RMEGAMORPHIC_GET_LEFT_CLASS_NODE_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class,
                    LookupAndCallReversibleBinaryNodeGen.CALL_OBJECT_RMEGAMORPHIC_LOOKUP_AND_CALL_REVERSIBLE_BINARY_NODE_CALL_OBJECT_RMEGAMORPHIC_STATE_0_UPDATER.subUpdater(0, 16),
                    InlineSupport.ReferenceField.create(CallObjectRMegamorphicData.lookup_(), "callObjectRMegamorphic_getLeftClassNode__field1_", Node.class),
                    InlineSupport.ReferenceField.create(CallObjectRMegamorphicData.lookup_(), "callObjectRMegamorphic_getLeftClassNode__field2_", Node.class)));

    private static final GetClassNode INLINED_CALL_OBJECT_RMEGAMORPHIC_GET_RIGHT_CLASS_NODE_ = GetClassNodeGen.inline(InlineSupport.InlineTarget.create(GetClassNode.class,
                    LookupAndCallReversibleBinaryNodeGen.CALL_OBJECT_RMEGAMORPHIC_LOOKUP_AND_CALL_REVERSIBLE_BINARY_NODE_CALL_OBJECT_RMEGAMORPHIC_STATE_0_UPDATER.subUpdater(16, 16),
                    InlineSupport.ReferenceField.create(CallObjectRMegamorphicData.lookup_(), "callObjectRMegamorphic_getRightClassNode__field1_", Node.class),
                    InlineSupport.ReferenceField.create(CallObjectRMegamorphicData.lookup_(), "callObjectRMegamorphic_getRightClassNode__field2_", Node.class)));

    private static final TypeNodes.IsSameTypeNode INLINED_CALL_OBJECT_RMEGAMORPHIC_IS_SAME_TYPE_NODE_ = TypeNodesFactory.IsSameTypeNodeGen.inline(InlineSupport.InlineTarget.create(TypeNodes.IsSameTypeNode.class,
                    LookupAndCallReversibleBinaryNodeGen.CALL_OBJECT_RMEGAMORPHIC_LOOKUP_AND_CALL_REVERSIBLE_BINARY_NODE_CALL_OBJECT_RMEGAMORPHIC_STATE_1_UPDATER.subUpdater(0, 6),
                    InlineSupport.ReferenceField.create(CallObjectRMegamorphicData.lookup_(), "callObjectRMegamorphic_isSameTypeNode__field1_", Node.class)));

    private static final InlinedConditionProfile INLINED_CALL_OBJECT_RMEGAMORPHIC_HAS_LEFT_CALLABLE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class,
                    LookupAndCallReversibleBinaryNodeGen.CALL_OBJECT_RMEGAMORPHIC_LOOKUP_AND_CALL_REVERSIBLE_BINARY_NODE_CALL_OBJECT_RMEGAMORPHIC_STATE_1_UPDATER.subUpdater(6, 2)));

    private static final InlinedConditionProfile INLINED_CALL_OBJECT_RMEGAMORPHIC_HAS_RIGHT_CALLABLE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class,
                    LookupAndCallReversibleBinaryNodeGen.CALL_OBJECT_RMEGAMORPHIC_LOOKUP_AND_CALL_REVERSIBLE_BINARY_NODE_CALL_OBJECT_RMEGAMORPHIC_STATE_1_UPDATER.subUpdater(8, 2)));

    private static final InlinedConditionProfile INLINED_CALL_OBJECT_RMEGAMORPHIC_NOT_IMPLEMENTED_PROFILE_ = InlinedConditionProfile.inline(InlineSupport.InlineTarget.create(InlinedConditionProfile.class,
                    LookupAndCallReversibleBinaryNodeGen.CALL_OBJECT_RMEGAMORPHIC_LOOKUP_AND_CALL_REVERSIBLE_BINARY_NODE_CALL_OBJECT_RMEGAMORPHIC_STATE_1_UPDATER.subUpdater(10, 2)));

    private static final InlinedBranchProfile INLINED_CALL_OBJECT_RMEGAMORPHIC_NO_LEFT_BUILTIN_CLASS_TYPE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                    LookupAndCallReversibleBinaryNodeGen.CALL_OBJECT_RMEGAMORPHIC_LOOKUP_AND_CALL_REVERSIBLE_BINARY_NODE_CALL_OBJECT_RMEGAMORPHIC_STATE_1_UPDATER.subUpdater(12, 1)));

    private static final InlinedBranchProfile INLINED_CALL_OBJECT_RMEGAMORPHIC_NO_RIGHT_BUILTIN_CLASS_TYPE_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                    LookupAndCallReversibleBinaryNodeGen.CALL_OBJECT_RMEGAMORPHIC_LOOKUP_AND_CALL_REVERSIBLE_BINARY_NODE_CALL_OBJECT_RMEGAMORPHIC_STATE_1_UPDATER.subUpdater(13, 1)));

    private static final InlinedBranchProfile INLINED_CALL_OBJECT_RMEGAMORPHIC_GOT_RESULT_BRANCH_ = InlinedBranchProfile.inline(InlineSupport.InlineTarget.create(InlinedBranchProfile.class,
                    LookupAndCallReversibleBinaryNodeGen.CALL_OBJECT_RMEGAMORPHIC_LOOKUP_AND_CALL_REVERSIBLE_BINARY_NODE_CALL_OBJECT_RMEGAMORPHIC_STATE_1_UPDATER.subUpdater(14, 1)));

    private static final LookupAndCallBinaryNode.AreSameCallables INLINED_CALL_OBJECT_RMEGAMORPHIC_ARE_SAME_CALLABLES_ = LookupAndCallBinaryNodeFactory.AreSameCallablesNodeGen.inline(InlineSupport.InlineTarget.create(LookupAndCallBinaryNode.AreSameCallables.class,
                    LookupAndCallReversibleBinaryNodeGen.CALL_OBJECT_RMEGAMORPHIC_LOOKUP_AND_CALL_REVERSIBLE_BINARY_NODE_CALL_OBJECT_RMEGAMORPHIC_STATE_1_UPDATER.subUpdater(15, 8)));

    private static final LookupAndCallBinaryNode.GetEnclosingType INLINED_CALL_OBJECT_RMEGAMORPHIC_GET_ENCLOSING_TYPE_ = LookupAndCallBinaryNodeFactory.GetEnclosingTypeNodeGen.inline(InlineSupport.InlineTarget.create(LookupAndCallBinaryNode.GetEnclosingType.class,
                    LookupAndCallReversibleBinaryNodeGen.CALL_OBJECT_RMEGAMORPHIC_LOOKUP_AND_CALL_REVERSIBLE_BINARY_NODE_CALL_OBJECT_RMEGAMORPHIC_STATE_1_UPDATER.subUpdater(23, 4)));

    /**
     * Handle on callObjectGenericR_cache used for the volatile read and compare-and-set in
     * executeAndSpecialize.
     */
    static final InlineSupport.ReferenceField<CallObjectGenericRData> CALL_OBJECT_GENERIC_R_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "callObjectGenericR_cache", CallObjectGenericRData.class);
}
