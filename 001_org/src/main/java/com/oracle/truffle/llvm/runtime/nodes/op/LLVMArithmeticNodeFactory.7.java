/*
 * Computes 64-bit integer subtraction for operands that may be plain longs, managed pointers or
 * other pointers, choosing a case at run time and remembering it. Two child nodes produce the
 * operands. executeI64_generic7 tests the bits of state_0_ that earlier calls set and routes to
 * the matching do* method. Any miss leaves compiled code, invalidates it and calls
 * executeAndSpecialize, which checks the cases in a fixed order, creates and publishes the helper
 * nodes a case needs, sets its bit, computes the result, and throws when no case fits. Pairs of
 * managed pointers use two linked cache lists of at most three entries each, updated by
 * compare-and-set.
 */
package com.oracle.truffle.llvm.runtime.nodes.op;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupport;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupportFactory;
import com.oracle.truffle.llvm.runtime.nodes.util.LLVMSameObjectNode;
import com.oracle.truffle.llvm.runtime.nodes.util.LLVMSameObjectNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;

@GeneratedBy(LLVMArithmeticNode.class)
public final class LLVMArithmeticNodeFactory {

    /**
     * Bits of state_0_ are bit 0 AOT, bit 1 doLong, bit 2 doManagedLeft, bit 3 doManagedRight, bit
     * 4 doPointerRight, bit 5 doPointerLeft, bit 6 doSameObjectLong and bit 7 doNotSameObject. In
     * this class, executeAndSpecialize is the only code that sets them, and it only ORs bits in.
     */
    @GeneratedBy(LLVMArithmeticNode.LLVMI64SubNode.class)
    static final class LLVMI64SubNodeGen extends LLVMArithmeticNode.LLVMI64SubNode implements GenerateAOT.Provider {

        /**
         * Atomic accessor for sameObjectLong_cache. It reads the list head with volatile semantics
         * and swaps it with compareAndSet, so two threads specializing at once cannot drop each
         * other's entry.
         */
        static final InlineSupport.ReferenceField<SameObjectLongData> SAME_OBJECT_LONG_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "sameObjectLong_cache", SameObjectLongData.class);
        /**
         * Same role as the accessor above, for the notSameObject_cache list head.
         */
        static final InlineSupport.ReferenceField<NotSameObjectData> NOT_SAME_OBJECT_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "notSameObject_cache", NotSameObjectData.class);

        /**
         * Operand producers. executeI64_generic7 evaluates the left child before the right one on
         * every call.
         */
        private @Child LLVMArithmeticNode.PointerToI64Node leftNode_;
        private @Child LLVMArithmeticNode.PointerToI64Node rightNode_;
        /**
         * Bit set of active cases. Compiled code treats it as a constant, which is why every path
         * that changes it first calls transferToInterpreterAndInvalidate.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        /**
         * Holders for the managed-arithmetic node of doManagedLeft and doManagedRight. Each stays
         * null until its case is first taken, and the fast path checks for null as well as the
         * state bit.
         */
        private @Child ManagedLeftData managedLeft_cache;
        private @Child ManagedRightData managedRight_cache;
        /**
         * Native-pointer conversion nodes for doPointerRight and doPointerLeft. Each is created
         * once and reused by all later calls of that case.
         */
        private @Child LLVMNativePointerSupport.ToNativePointerNode pointerRight_toNativePointerRight_;
        private @Child LLVMNativePointerSupport.ToNativePointerNode pointerLeft_toNativePointerLeft_;
        /**
         * Heads of the linked cache lists for the two managed-pointer pair cases. New entries are
         * prepended, so the head is the newest; writes go through the updaters above.
         */
        @Child @InlineSupport.UnsafeAccessedField private SameObjectLongData sameObjectLong_cache;
        @Child @InlineSupport.UnsafeAccessedField private NotSameObjectData notSameObject_cache;

        /**
         * Node wrapper that adopts the managed-arithmetic child, so the child is already part of
         * the tree when the wrapper is published in managedLeft_cache.
         */
        @GeneratedBy(LLVMArithmeticNode.LLVMI64SubNode.class)
        @DenyReplace
        private static final class ManagedLeftData extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMArithmeticNode.ManagedArithmeticNode node_;

            ManagedLeftData() {
            }
        }

        /**
         * Same role as ManagedLeftData, for the case where the managed pointer is the right
         * operand.
         */
        @GeneratedBy(LLVMArithmeticNode.LLVMI64SubNode.class)
        @DenyReplace
        private static final class ManagedRightData extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMArithmeticNode.ManagedArithmeticNode node_;

            ManagedRightData() {
            }
        }

        /**
         * One entry of the doSameObjectLong list: its own LLVMSameObjectNode plus a link to the
         * older entry.
         */
        @GeneratedBy(LLVMArithmeticNode.LLVMI64SubNode.class)
        @DenyReplace
        private static final class SameObjectLongData extends Node implements DSLSupport.SpecializationDataNode {

            @Child SameObjectLongData next_;
            @Child LLVMSameObjectNode sameObject_;

            /**
             * next_ receives the head read before the entry was built, so publishing the entry
             * with compareAndSet prepends it to the list.
             */
            SameObjectLongData(SameObjectLongData next_) {
                this.next_ = next_;
            }
        }

        /**
         * Entry of the doNotSameObject list. Besides the identity check, it owns one
         * native-pointer conversion node per operand, both passed to doNotSameObject.
         */
        @GeneratedBy(LLVMArithmeticNode.LLVMI64SubNode.class)
        @DenyReplace
        private static final class NotSameObjectData extends Node implements DSLSupport.SpecializationDataNode {

            @Child NotSameObjectData next_;
            @Child LLVMSameObjectNode sameObject_;
            @Child LLVMNativePointerSupport.ToNativePointerNode toNativePointerLeft_;
            @Child LLVMNativePointerSupport.ToNativePointerNode toNativePointerRight_;

            NotSameObjectData(NotSameObjectData next_) {
                this.next_ = next_;
            }
        }

        /**
         * Fast path for a long result. ExplodeLoop unrolls the walks over the two cache lists,
         * which executeAndSpecialize caps at three entries each. UnexpectedResultException comes
         * from expectLong when the respecialized result is not a Long.
         */
        @ExplodeLoop
        private long executeI64_generic7(int state, VirtualFrame frameValue) throws UnexpectedResultException {
            int state_0 = state;
            // Both operands are evaluated before any case is tested, so a miss hands the same
            // values to executeAndSpecialize instead of running the children again.
            Object leftNodeValue_ = this.leftNode_.executeGeneric(frameValue);
            Object rightNodeValue_ = this.rightNode_.executeGeneric(frameValue);
            {
                // While the AOT bit is set and execution is in the interpreter, every call goes
                // through executeAndSpecialize, which resets that mode first.
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                    return LLVMTypesGen.expectLong(executeAndSpecialize(leftNodeValue_, rightNodeValue_));
                }
                // Mask 0b11111110 covers bits 1 to 7. On a fresh node none are set, so all checks
                // are skipped and control reaches the specialize call at the end.
                if ((state_0 & 0b11111110) != 0 /* is-active doLong(long, long) || doManagedLeft(LLVMManagedPointer, long, ManagedArithmeticNode) || doManagedRight(long, LLVMManagedPointer, ManagedArithmeticNode) || doPointerRight(long, LLVMPointer, ToNativePointerNode) || doPointerLeft(LLVMPointer, long, ToNativePointerNode) || doSameObjectLong(LLVMManagedPointer, LLVMManagedPointer, LLVMSameObjectNode) || doNotSameObject(LLVMManagedPointer, LLVMManagedPointer, LLVMSameObjectNode, ToNativePointerNode, ToNativePointerNode) */) {
                    // Groups the two cases that need a long right operand, so the type test and
                    // unboxing happen once for both.
                    if ((state_0 & 0b110) != 0 /* is-active doLong(long, long) || doManagedLeft(LLVMManagedPointer, long, ManagedArithmeticNode) */ && rightNodeValue_ instanceof Long) {
                        long rightNodeValue__ = (long) rightNodeValue_;
                        if ((state_0 & 0b10) != 0 /* is-active doLong(long, long) */ && leftNodeValue_ instanceof Long) {
                            long leftNodeValue__ = (long) leftNodeValue_;
                            return doLong(leftNodeValue__, rightNodeValue__);
                        }
                        if ((state_0 & 0b100) != 0 /* is-active doManagedLeft(LLVMManagedPointer, long, ManagedArithmeticNode) */ && LLVMTypes.isManagedPointer(leftNodeValue_)) {
                            LLVMManagedPointer leftNodeValue__ = LLVMTypes.asManagedPointer(leftNodeValue_);
                            ManagedLeftData s2_ = this.managedLeft_cache;
                            // Both guards are checked on each call. A right value failing
                            // canDoManaged skips this case and may still match a later one or
                            // trigger respecialization.
                            if ((s2_ != null) && canDoManaged(rightNodeValue__)) {
                                return doManagedLeftLong(leftNodeValue__, rightNodeValue__, s2_.node_);
                            }
                        }
                    }
                    // Cases with a long left operand. doManagedRight needs canDoManaged(left) true
                    // and doPointerRight needs it false, so for a given left value at most one
                    // applies.
                    if ((state_0 & 0b11000) != 0 /* is-active doManagedRight(long, LLVMManagedPointer, ManagedArithmeticNode) || doPointerRight(long, LLVMPointer, ToNativePointerNode) */ && leftNodeValue_ instanceof Long) {
                        long leftNodeValue__ = (long) leftNodeValue_;
                        if ((state_0 & 0b1000) != 0 /* is-active doManagedRight(long, LLVMManagedPointer, ManagedArithmeticNode) */ && LLVMTypes.isManagedPointer(rightNodeValue_)) {
                            LLVMManagedPointer rightNodeValue__ = LLVMTypes.asManagedPointer(rightNodeValue_);
                            ManagedRightData s4_ = this.managedRight_cache;
                            if ((s4_ != null) && canDoManaged(leftNodeValue__)) {
                                return doManagedRightLong(leftNodeValue__, rightNodeValue__, s4_.node_);
                            }
                        }
                        // Tested after doManagedRight, so a managed right operand paired with an
                        // eligible left value is handled by that case first.
                        if ((state_0 & 0b10000) != 0 /* is-active doPointerRight(long, LLVMPointer, ToNativePointerNode) */ && LLVMTypes.isPointer(rightNodeValue_)) {
                            LLVMPointer rightNodeValue__ = LLVMTypes.asPointer(rightNodeValue_);
                            LLVMNativePointerSupport.ToNativePointerNode toNativePointerRight__ = this.pointerRight_toNativePointerRight_;
                            if ((toNativePointerRight__ != null) && !canDoManaged(leftNodeValue__)) {
                                return doPointerRight(leftNodeValue__, rightNodeValue__, toNativePointerRight__);
                            }
                        }
                    }
                    if ((state_0 & 0b100000) != 0 /* is-active doPointerLeft(LLVMPointer, long, ToNativePointerNode) */ && LLVMTypes.isPointer(leftNodeValue_)) {
                        LLVMPointer leftNodeValue__ = LLVMTypes.asPointer(leftNodeValue_);
                        if (rightNodeValue_ instanceof Long) {
                            long rightNodeValue__ = (long) rightNodeValue_;
                            LLVMNativePointerSupport.ToNativePointerNode toNativePointerLeft__ = this.pointerLeft_toNativePointerLeft_;
                            // Mirrors the guard of doManagedLeft: only right values failing
                            // canDoManaged reach this case.
                            if ((toNativePointerLeft__ != null) && !canDoManaged(rightNodeValue__)) {
                                return doPointerLeft(leftNodeValue__, rightNodeValue__, toNativePointerLeft__);
                            }
                        }
                    }
                    // The last two cases require both operands to be managed pointers.
                    if ((state_0 & 0b11000000) != 0 /* is-active doSameObjectLong(LLVMManagedPointer, LLVMManagedPointer, LLVMSameObjectNode) || doNotSameObject(LLVMManagedPointer, LLVMManagedPointer, LLVMSameObjectNode, ToNativePointerNode, ToNativePointerNode) */ && LLVMTypes.isManagedPointer(leftNodeValue_)) {
                        LLVMManagedPointer leftNodeValue__ = LLVMTypes.asManagedPointer(leftNodeValue_);
                        if (LLVMTypes.isManagedPointer(rightNodeValue_)) {
                            LLVMManagedPointer rightNodeValue__ = LLVMTypes.asManagedPointer(rightNodeValue_);
                            if ((state_0 & 0b1000000) != 0 /* is-active doSameObjectLong(LLVMManagedPointer, LLVMManagedPointer, LLVMSameObjectNode) */) {
                                SameObjectLongData s7_ = this.sameObjectLong_cache;
                                // Walks the list until an entry's identity node reports the two
                                // pointees as the same object. For example, with entries A then B
                                // and only B matching, A is tried first and B's node is passed on.
                                while (s7_ != null) {
                                    if ((s7_.sameObject_.execute(leftNodeValue__.getObject(), rightNodeValue__.getObject()))) {
                                        return doSameObjectLong(leftNodeValue__, rightNodeValue__, s7_.sameObject_);
                                    }
                                    s7_ = s7_.next_;
                                }
                            }
                            // Reached when no same-object entry matched. Here an entry is used
                            // when its node reports that the objects differ.
                            if ((state_0 & 0b10000000) != 0 /* is-active doNotSameObject(LLVMManagedPointer, LLVMManagedPointer, LLVMSameObjectNode, ToNativePointerNode, ToNativePointerNode) */) {
                                NotSameObjectData s8_ = this.notSameObject_cache;
                                while (s8_ != null) {
                                    if (!(s8_.sameObject_.execute(leftNodeValue__.getObject(), rightNodeValue__.getObject()))) {
                                        return doNotSameObject(leftNodeValue__, rightNodeValue__, s8_.sameObject_, s8_.toNativePointerLeft_, s8_.toNativePointerRight_);
                                    }
                                    s8_ = s8_.next_;
                                }
                            }
                        }
                    }
                }
            }
            // Every active case missed. Leave compiled code and invalidate it, because state_0_ is
            // compilation-final and is about to change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // expectLong throws UnexpectedResultException if the chosen case produced something
            // other than a Long.
            return LLVMTypesGen.expectLong(executeAndSpecialize(leftNodeValue_, rightNodeValue_));
        }

        /**
         * Entry for callers that already hold two long operands, for which only doLong can apply.
         */
        @Override
        public long executeLongWithTarget(long leftNodeValue, long rightNodeValue) {
            int state_0 = this.state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                // With two long arguments, executeAndSpecialize always takes its first branch
                // (doLong), so casting the boxed result to long holds.
                return (long) executeAndSpecialize(leftNodeValue, rightNodeValue);
            }
            if ((state_0 & 0b10) != 0 /* is-active doLong(long, long) */) {
                return doLong(leftNodeValue, rightNodeValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return (long) executeAndSpecialize(leftNodeValue, rightNodeValue);
        }

        /**
         * Slow path. It tests cases in the same order as the fast path, builds the helper nodes a
         * newly taken case needs, sets that case's bit and returns the result as an Object. Each
         * branch that sets a bit returns right after, so one call adds at most one bit.
         */
        private Object executeAndSpecialize(Object leftNodeValue, Object rightNodeValue) {
            int state_0 = this.state_0_;
            // Leaving AOT mode: resetAOT_ may rewrite state_0_, so the local copy is read again
            // afterwards.
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                resetAOT_();
                state_0 = this.state_0_;
            }
            if (rightNodeValue instanceof Long) {
                long rightNodeValue_ = (long) rightNodeValue;
                if (leftNodeValue instanceof Long) {
                    long leftNodeValue_ = (long) leftNodeValue;
                    // doLong needs no cached node, so only its bit is set.
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active doLong(long, long) */;
                    return doLong(leftNodeValue_, rightNodeValue_);
                }
                if (LLVMTypes.isManagedPointer(leftNodeValue)) {
                    LLVMManagedPointer leftNodeValue_ = LLVMTypes.asManagedPointer(leftNodeValue);
                    if (canDoManaged(rightNodeValue_)) {
                        // The wrapper and its child are adopted via insert before publication. The
                        // storeStoreFence keeps those writes ahead of the store that makes
                        // managedLeft_cache visible to the fast path.
                        ManagedLeftData s2_ = this.insert(new ManagedLeftData());
                        s2_.node_ = s2_.insert(createManagedNode());
                        VarHandle.storeStoreFence();
                        this.managedLeft_cache = s2_;
                        this.state_0_ = state_0 = state_0 | 0b100 /* add-active doManagedLeft(LLVMManagedPointer, long, ManagedArithmeticNode) */;
                        // Returns through doManagedLeft, while later fast-path hits call
                        // doManagedLeftLong with the same cached node.
                        return doManagedLeft(leftNodeValue_, rightNodeValue_, s2_.node_);
                    }
                }
            }
            if (leftNodeValue instanceof Long) {
                long leftNodeValue_ = (long) leftNodeValue;
                if (LLVMTypes.isManagedPointer(rightNodeValue)) {
                    LLVMManagedPointer rightNodeValue_ = LLVMTypes.asManagedPointer(rightNodeValue);
                    if (canDoManaged(leftNodeValue_)) {
                        ManagedRightData s4_ = this.insert(new ManagedRightData());
                        s4_.node_ = s4_.insert(createManagedNode());
                        VarHandle.storeStoreFence();
                        this.managedRight_cache = s4_;
                        this.state_0_ = state_0 = state_0 | 0b1000 /* add-active doManagedRight(long, LLVMManagedPointer, ManagedArithmeticNode) */;
                        return doManagedRight(leftNodeValue_, rightNodeValue_, s4_.node_);
                    }
                }
                if (LLVMTypes.isPointer(rightNodeValue)) {
                    LLVMPointer rightNodeValue_ = LLVMTypes.asPointer(rightNodeValue);
                    // Only long left values failing canDoManaged reach the pointer case, matching
                    // the fast-path guard.
                    if (!canDoManaged(leftNodeValue_)) {
                        // Created and adopted once. requireNonNull turns a null from the factory
                        // into a NullPointerException with a message, instead of caching null.
                        LLVMNativePointerSupport.ToNativePointerNode toNativePointerRight__ = this.insert((LLVMNativePointerSupportFactory.ToNativePointerNodeGen.create()));
                        toNativePointerRight__ = Objects.requireNonNull(toNativePointerRight__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.pointerRight_toNativePointerRight_ = toNativePointerRight__;
                        this.state_0_ = state_0 = state_0 | 0b10000 /* add-active doPointerRight(long, LLVMPointer, ToNativePointerNode) */;
                        return doPointerRight(leftNodeValue_, rightNodeValue_, toNativePointerRight__);
                    }
                }
            }
            if (LLVMTypes.isPointer(leftNodeValue)) {
                LLVMPointer leftNodeValue_ = LLVMTypes.asPointer(leftNodeValue);
                if (rightNodeValue instanceof Long) {
                    long rightNodeValue_ = (long) rightNodeValue;
                    if (!canDoManaged(rightNodeValue_)) {
                        LLVMNativePointerSupport.ToNativePointerNode toNativePointerLeft__ = this.insert((LLVMNativePointerSupportFactory.ToNativePointerNodeGen.create()));
                        toNativePointerLeft__ = Objects.requireNonNull(toNativePointerLeft__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.pointerLeft_toNativePointerLeft_ = toNativePointerLeft__;
                        this.state_0_ = state_0 = state_0 | 0b100000 /* add-active doPointerLeft(LLVMPointer, long, ToNativePointerNode) */;
                        return doPointerLeft(leftNodeValue_, rightNodeValue_, toNativePointerLeft__);
                    }
                }
            }
            // Both operands are managed: the same-object list is tried first, then the not-same
            // list.
            if (LLVMTypes.isManagedPointer(leftNodeValue)) {
                LLVMManagedPointer leftNodeValue_ = LLVMTypes.asManagedPointer(leftNodeValue);
                if (LLVMTypes.isManagedPointer(rightNodeValue)) {
                    LLVMManagedPointer rightNodeValue_ = LLVMTypes.asManagedPointer(rightNodeValue);
                    SameObjectLongData s7_new;
                    while (true) {
                        // one more than the number of cache entries visited so far
                        int s7_ = 1;
                        // Snapshot of the head. The walk and the new entry's next_ link both use
                        // it, so compareAndSet fails if another thread changed the head meanwhile.
                        SameObjectLongData s7_original = (SAME_OBJECT_LONG_CACHE_UPDATER.getVolatile(this));
                        s7_new = s7_original;
                        // Stops at the first entry that reports the same object. For example, with
                        // two non-matching entries the loop ends with s7_ at 3 and s7_new null.
                        while (s7_new != null && !(s7_new.sameObject_.execute(leftNodeValue_.getObject(), rightNodeValue_.getObject()))) {
                            s7_new = s7_new.next_;
                            s7_++;
                        }
                        if (s7_new == null) {
                            // s7_ becomes the number of entries visited. In the example 3 - 1 = 2,
                            // which is below 3, so one more entry may be added; with three entries
                            // it becomes 3 and nothing is added.
                            s7_ = s7_ - 1;
                            LLVMSameObjectNode sameObject__ = this.insert((LLVMSameObjectNodeGen.create()));
                            // A fresh identity node is asked about these operands, and an entry is
                            // cached only if it reports the same object.
                            if (sameObject__.execute(leftNodeValue_.getObject(), rightNodeValue_.getObject()) && (s7_ < (3))) {
                                s7_new = this.insert(new SameObjectLongData(s7_original));
                                sameObject__ = Objects.requireNonNull(s7_new.insert(sameObject__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s7_new.sameObject_ = sameObject__;
                                // On compareAndSet failure, restart the whole loop: reread the
                                // head, walk again and build a new entry.
                                if (!SAME_OBJECT_LONG_CACHE_UPDATER.compareAndSet(this, s7_original, s7_new)) {
                                    continue;
                                }
                                this.state_0_ = state_0 = state_0 | 0b1000000 /* add-active doSameObjectLong(LLVMManagedPointer, LLVMManagedPointer, LLVMSameObjectNode) */;
                            }
                        }
                        break;
                    }
                    {
                        // A null s7_new means no entry matched and none was added, because the
                        // objects differ or the list is full. Control then moves on to the
                        // not-same list.
                        SameObjectLongData s7_ = s7_new;
                        if (s7_ != null) {
                            return doSameObjectLong(leftNodeValue_, rightNodeValue_, s7_.sameObject_);
                        }
                    }
                    NotSameObjectData s8_new;
                    while (true) {
                        // one more than the number of cache entries visited so far
                        int s8_ = 1;
                        NotSameObjectData s8_original = (NOT_SAME_OBJECT_CACHE_UPDATER.getVolatile(this));
                        s8_new = s8_original;
                        // Mirror of the walk above: it skips entries reporting the same object and
                        // stops at the first one reporting different objects.
                        while (s8_new != null && (s8_new.sameObject_.execute(leftNodeValue_.getObject(), rightNodeValue_.getObject()))) {
                            s8_new = s8_new.next_;
                            s8_++;
                        }
                        if (s8_new == null) {
                            s8_ = s8_ - 1;
                            LLVMSameObjectNode sameObject__1 = this.insert((LLVMSameObjectNodeGen.create()));
                            // An entry is added only when the objects differ and fewer than three
                            // entries exist. For the same object with a full same-object list,
                            // nothing is added here either, and the call ends at the exception
                            // below.
                            if (!(sameObject__1.execute(leftNodeValue_.getObject(), rightNodeValue_.getObject())) && (s8_ < (3))) {
                                s8_new = this.insert(new NotSameObjectData(s8_original));
                                sameObject__1 = Objects.requireNonNull(s8_new.insert(sameObject__1), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s8_new.sameObject_ = sameObject__1;
                                // Each new entry gets its own left and right conversion nodes,
                                // adopted by the entry rather than by this node.
                                LLVMNativePointerSupport.ToNativePointerNode toNativePointerLeft__1 = s8_new.insert((LLVMNativePointerSupportFactory.ToNativePointerNodeGen.create()));
                                toNativePointerLeft__1 = Objects.requireNonNull(toNativePointerLeft__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s8_new.toNativePointerLeft_ = toNativePointerLeft__1;
                                LLVMNativePointerSupport.ToNativePointerNode toNativePointerRight__1 = s8_new.insert((LLVMNativePointerSupportFactory.ToNativePointerNodeGen.create()));
                                toNativePointerRight__1 = Objects.requireNonNull(toNativePointerRight__1, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s8_new.toNativePointerRight_ = toNativePointerRight__1;
                                // As with the same-object list, a stale snapshot forces a full
                                // retry with freshly built nodes.
                                if (!NOT_SAME_OBJECT_CACHE_UPDATER.compareAndSet(this, s8_original, s8_new)) {
                                    continue;
                                }
                                this.state_0_ = state_0 = state_0 | 0b10000000 /* add-active doNotSameObject(LLVMManagedPointer, LLVMManagedPointer, LLVMSameObjectNode, ToNativePointerNode, ToNativePointerNode) */;
                            }
                        }
                        break;
                    }
                    {
                        NotSameObjectData s8_ = s8_new;
                        // Null here means no entry matched and the list was full, or the objects
                        // were the same, so no case applies.
                        if (s8_ != null) {
                            return doNotSameObject(leftNodeValue_, rightNodeValue_, s8_.sameObject_, s8_.toNativePointerLeft_, s8_.toNativePointerRight_);
                        }
                    }
                }
            }
            // No case matched, for example an operand that is neither a long nor a pointer, or a
            // pair of managed pointers whose list is full. Both child nodes and both values go
            // into the exception.
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode_, this.rightNode_}, leftNodeValue, rightNodeValue);
        }

    }
}
