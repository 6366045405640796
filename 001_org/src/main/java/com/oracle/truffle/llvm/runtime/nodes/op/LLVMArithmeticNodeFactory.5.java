/*
 * Truffle specializing nodes for 64-bit integer arithmetic and subtraction, whose operands may be
 * plain longs, managed pointers or other pointers. On the first execution with a new pair of
 * operand kinds, executeAndSpecialize picks a specialization from the runtime types, builds the
 * cached helper nodes it needs, sets a bit in state_0_ and runs it. Later calls test those bits
 * and dispatch straight to an active specialization. prepareForAOT turns on every specialization
 * ahead of time, and the first interpreted call afterwards undoes that preparation. Each cache is
 * fully built, then published behind a store-store fence, before its state bit is set.
 */
package com.oracle.truffle.llvm.runtime.nodes.op;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.ArithmeticOperation;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupport;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupportFactory;
import com.oracle.truffle.llvm.runtime.nodes.util.LLVMSameObjectNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the specializing node classes for LLVMArithmeticNode; the type only groups the nested
 * classes.
 */
@GeneratedBy(LLVMArithmeticNode.class)
public final class LLVMArithmeticNodeFactory {

    /**
     * Specializing node for a 64-bit arithmetic operation. In state_0_, bit 0b10 is doLong, 0b100
     * doManagedLeft, 0b1000 doManagedRight, 0b10000 doPointerRight, 0b100000 doPointerLeft and
     * 0b1000000 doPointer.
     */
    @GeneratedBy(LLVMArithmeticNode.LLVMI64ArithmeticNode.class)
    static final class LLVMI64ArithmeticNodeGen extends LLVMArithmeticNode.LLVMI64ArithmeticNode implements GenerateAOT.Provider {

        /**
         * Operand children of type PointerToI64Node; their results arrive as the Object arguments
         * to the specialization methods.
         */
        @Node.Child private LLVMArithmeticNode.PointerToI64Node leftNode_;
        @Node.Child private LLVMArithmeticNode.PointerToI64Node rightNode_;
        // bit 0: prepared for AOT; higher bits: active specializations
        @CompilerDirectives.CompilationFinal private int state_0_;
        /**
         * Caches for the managed-pointer specializations; each wraps the ManagedArithmeticNode
         * from createManagedNode, and null means that specialization has not yet been set up.
         */
        @Node.Child private ManagedLeftData managedLeft_cache;
        @Node.Child private ManagedRightData managedRight_cache;
        /**
         * Native-pointer conversion node for doPointerRight. Like the other caches, it is assigned
         * only after its state bit is needed and is cleared by resetAOT_.
         */
        @Node.Child private LLVMNativePointerSupport.ToNativePointerNode pointerRight_toNativePointerRight_;
        @Node.Child private LLVMNativePointerSupport.ToNativePointerNode pointerLeft_toNativePointerLeft_;
        /**
         * Holds both conversion nodes for doPointer, so that one field publishes the pair
         * together.
         */
        @Node.Child private PointerData pointer_cache;

        /**
         * Chooses and activates a specialization from the actual operand types, in a fixed
         * priority order: doLong, doManagedLeft, doManagedRight, doPointerRight, doPointerLeft,
         * doPointer. Bits are only ORed into state_0_, so earlier specializations stay active. For
         * example, a managed pointer on the left and 8L on the right, with canDoManaged(8) true,
         * adds 0b100 and returns doManagedLeft.
         */
        private Object executeAndSpecialize(Object leftNodeValue_, Object rightNodeValue_) {
            int state_ = this.state_0_;
            // Any specialization made after AOT preparation must start from a clean state, so
            // resetAOT_ first drops all AOT caches and bits. The method then reloads the state it
            // cleared.
            if ((state_ & 0b1) != 0 /* is-active AOT */) {
                resetAOT_();
                state_ = this.state_0_;
            }
            // Two longs always take doLong, before any pointer case is considered. For example, 5L
            // and 3L set bit 0b10 and need no cache.
            if (rightNodeValue_ instanceof Long) {
                long rightNodeValue__ = (long) rightNodeValue_;
                if (leftNodeValue_ instanceof Long) {
                    long leftNodeValue__ = (long) leftNodeValue_;
                    this.state_0_ = state_ = state_ | 0b10 /* add-active doLong */;
                    return doLong(leftNodeValue__, rightNodeValue__);
                }
                // A managed pointer on the left with a long on the right is taken here only when
                // canDoManaged accepts the long. Otherwise control falls through to the checks
                // below.
                if (LLVMTypes.isManagedPointer(leftNodeValue_)) {
                    LLVMManagedPointer leftNodeValue__ = LLVMTypes.asManagedPointer(leftNodeValue_);
                    if (canDoManaged(rightNodeValue__)) {
                        // The data node is inserted as a child before its own child is set, so the
                        // ManagedArithmeticNode gets the right parent.
                        ManagedLeftData s1_ = this.insert(new ManagedLeftData());
                        s1_.node_ = s1_.insert(createManagedNode());
                        // Makes the fully built data node visible before the field that other
                        // threads read on the fast path points to it.
                        VarHandle.storeStoreFence();
                        this.managedLeft_cache = s1_;
                        this.state_0_ = state_ = state_ | 0b100 /* add-active doManagedLeft */;
                        return doManagedLeft(leftNodeValue__, rightNodeValue__, s1_.node_);
                    }
                }
            }
            // Mirror of the managed-left case for a long on the left. Because it is tested before
            // doPointerRight, a managed right operand with an accepted long goes to the managed
            // path.
            if (leftNodeValue_ instanceof Long) {
                long leftNodeValue__ = (long) leftNodeValue_;
                if (LLVMTypes.isManagedPointer(rightNodeValue_)) {
                    LLVMManagedPointer rightNodeValue__ = LLVMTypes.asManagedPointer(rightNodeValue_);
                    if (canDoManaged(leftNodeValue__)) {
                        ManagedRightData s2_ = this.insert(new ManagedRightData());
                        s2_.node_ = s2_.insert(createManagedNode());
                        VarHandle.storeStoreFence();
                        this.managedRight_cache = s2_;
                        this.state_0_ = state_ = state_ | 0b1000 /* add-active doManagedRight */;
                        return doManagedRight(leftNodeValue__, rightNodeValue__, s2_.node_);
                    }
                }
                if (LLVMTypes.isPointer(rightNodeValue_)) {
                    LLVMPointer rightNodeValue__ = LLVMTypes.asPointer(rightNodeValue_);
                    // doPointerRight is guarded by the negation of the doManagedRight guard, so
                    // the same long value can never satisfy both.
                    if (!canDoManaged(leftNodeValue__)) {
                        LLVMNativePointerSupport.ToNativePointerNode s3_pointerRightToNative__ = this.insert(LLVMNativePointerSupportFactory.ToNativePointerNodeGen.create());
                        // The fast path reads null as meaning the cache is not initialized, so a
                        // null conversion node is rejected here instead of being stored.
                        Objects.requireNonNull(s3_pointerRightToNative__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.pointerRight_toNativePointerRight_ = s3_pointerRightToNative__;
                        this.state_0_ = state_ = state_ | 0b10000 /* add-active doPointerRight */;
                        return doPointerRight(leftNodeValue__, rightNodeValue__, s3_pointerRightToNative__);
                    }
                }
            }
            // Pointer on the left. A long right operand rejected by canDoManaged uses
            // doPointerLeft. Any pair of pointers falls to doPointer, which has no further guard.
            if (LLVMTypes.isPointer(leftNodeValue_)) {
                LLVMPointer leftNodeValue__ = LLVMTypes.asPointer(leftNodeValue_);
                if (rightNodeValue_ instanceof Long) {
                    long rightNodeValue__ = (long) rightNodeValue_;
                    if (!canDoManaged(rightNodeValue__)) {
                        LLVMNativePointerSupport.ToNativePointerNode s4_pointerLeftToNative__ = this.insert(LLVMNativePointerSupportFactory.ToNativePointerNodeGen.create());
                        Objects.requireNonNull(s4_pointerLeftToNative__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.pointerLeft_toNativePointerLeft_ = s4_pointerLeftToNative__;
                        this.state_0_ = state_ = state_ | 0b100000 /* add-active doPointerLeft */;
                        return doPointerLeft(leftNodeValue__, rightNodeValue__, s4_pointerLeftToNative__);
                    }
                }
                if (LLVMTypes.isPointer(rightNodeValue_)) {
                    LLVMPointer rightNodeValue__ = LLVMTypes.asPointer(rightNodeValue_);
                    // The container is inserted first, and then both conversion nodes are inserted
                    // under it. The fence below makes both fields visible before pointer_cache
                    // does.
                    PointerData s5_ = this.insert(new PointerData());
                    LLVMNativePointerSupport.ToNativePointerNode s5_toNativePointerLeft__ = s5_.insert(LLVMNativePointerSupportFactory.ToNativePointerNodeGen.create());
                    Objects.requireNonNull(s5_toNativePointerLeft__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s5_.toNativePointerLeft_ = s5_toNativePointerLeft__;
                    LLVMNativePointerSupport.ToNativePointerNode s5_toNativePointerRight__ = s5_.insert(LLVMNativePointerSupportFactory.ToNativePointerNodeGen.create());
                    Objects.requireNonNull(s5_toNativePointerRight__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s5_.toNativePointerRight_ = s5_toNativePointerRight__;
                    VarHandle.storeStoreFence();
                    this.pointer_cache = s5_;
                    this.state_0_ = state_ = state_ | 0b1000000 /* add-active doPointer */;
                    return doPointer(leftNodeValue__, rightNodeValue__, s5_toNativePointerLeft__, s5_toNativePointerRight__);
                }
            }
            // Reached when no specialization matches, for example a long paired with a value that
            // is neither a long nor a pointer. Both operand children and both values are reported.
            throw new UnsupportedSpecializationException(this, new Node[] {this.leftNode_, this.rightNode_}, leftNodeValue_, rightNodeValue_);
        }

        /**
         * Sets up every specialization ahead of time so that none has to be chosen at run time. It
         * does nothing if the AOT bit is already set. The assert requires the AST lock once the
         * node can be adopted.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state_0_ & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            // State bits are added one by one, each after its cache is built, in the same order
            // executeAndSpecialize uses.
            this.state_0_ |= 0b10 /* add-active doLong */;
            ManagedLeftData s1_ = this.insert(new ManagedLeftData());
            s1_.node_ = s1_.insert(createManagedNode());
            VarHandle.storeStoreFence();
            this.managedLeft_cache = s1_;
            this.state_0_ |= 0b100 /* add-active doManagedLeft */;
            ManagedRightData s2_ = this.insert(new ManagedRightData());
            s2_.node_ = s2_.insert(createManagedNode());
            VarHandle.storeStoreFence();
            this.managedRight_cache = s2_;
            this.state_0_ |= 0b1000 /* add-active doManagedRight */;
            LLVMNativePointerSupport.ToNativePointerNode s3_pointerRightToNative__ = this.insert(LLVMNativePointerSupportFactory.ToNativePointerNodeGen.create());
            Objects.requireNonNull(s3_pointerRightToNative__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.pointerRight_toNativePointerRight_ = s3_pointerRightToNative__;
            // Each conversion node is prepared recursively, after the assertion guards against
            // unbounded recursion through nested providers.
            assert NodeUtil.assertRecursion(this.pointerRight_toNativePointerRight_, 1);
            ((GenerateAOT.Provider) this.pointerRight_toNativePointerRight_).prepareForAOT(language, root);
            this.state_0_ |= 0b10000 /* add-active doPointerRight */;
            LLVMNativePointerSupport.ToNativePointerNode s4_pointerLeftToNative__ = this.insert(LLVMNativePointerSupportFactory.ToNativePointerNodeGen.create());
            Objects.requireNonNull(s4_pointerLeftToNative__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.pointerLeft_toNativePointerLeft_ = s4_pointerLeftToNative__;
            assert NodeUtil.assertRecursion(this.pointerLeft_toNativePointerLeft_, 1);
            ((GenerateAOT.Provider) this.pointerLeft_toNativePointerLeft_).prepareForAOT(language, root);
            this.state_0_ |= 0b100000 /* add-active doPointerLeft */;
            PointerData s5_ = this.insert(new PointerData());
            LLVMNativePointerSupport.ToNativePointerNode s5_toNativePointerLeft__ = s5_.insert(LLVMNativePointerSupportFactory.ToNativePointerNodeGen.create());
            Objects.requireNonNull(s5_toNativePointerLeft__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s5_.toNativePointerLeft_ = s5_toNativePointerLeft__;
            LLVMNativePointerSupport.ToNativePointerNode s5_toNativePointerRight__ = s5_.insert(LLVMNativePointerSupportFactory.ToNativePointerNodeGen.create());
            Objects.requireNonNull(s5_toNativePointerRight__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s5_.toNativePointerRight_ = s5_toNativePointerRight__;
            VarHandle.storeStoreFence();
            this.pointer_cache = s5_;
            assert NodeUtil.assertRecursion(s5_.toNativePointerLeft_, 1);
            ((GenerateAOT.Provider) s5_.toNativePointerLeft_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s5_.toNativePointerRight_, 1);
            ((GenerateAOT.Provider) s5_.toNativePointerRight_).prepareForAOT(language, root);
            // The doPointer bit is set only after both of its conversion nodes are prepared. The
            // AOT marker bit is set last, so a partly prepared node never looks fully prepared.
            this.state_0_ |= 0b1000000 /* add-active doPointer */;
            this.state_0_ |= 0b1 /* is-active AOT */;
        }

        /**
         * Undoes prepareForAOT. When bit 0 is set, it zeroes every state bit and drops every
         * cache, so the node specializes again from scratch. When bit 0 is clear, it leaves the
         * node unchanged.
         */
        private void resetAOT_() {
            int state_ = this.state_0_;
            if ((state_ & 0b1) == 0 /* is-not AOT */) {
                return;
            }
            // Clearing the whole word, rather than only bit 0, also removes the specializations
            // that AOT turned on speculatively.
            this.state_0_ = 0;
            this.managedLeft_cache = null;
            this.managedRight_cache = null;
            this.pointerRight_toNativePointerRight_ = null;
            this.pointerLeft_toNativePointerLeft_ = null;
            this.pointer_cache = null;
        }

        /**
         * Factory entry point. It is marked NeverDefault because it returns a newly constructed
         * node.
         */
        @NeverDefault
        public static LLVMArithmeticNode.LLVMI64ArithmeticNode create(ArithmeticOperation op, LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            return new LLVMI64ArithmeticNodeGen(op, leftNode, rightNode);
        }

        /**
         * Cache holder for doManagedLeft. DenyReplace keeps node replacement from swapping it out.
         */
        @GeneratedBy(LLVMArithmeticNode.LLVMI64ArithmeticNode.class)
        @DenyReplace
        private static final class ManagedLeftData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMArithmeticNode.ManagedArithmeticNode node_;

            ManagedLeftData() {
            }

        }

        @GeneratedBy(LLVMArithmeticNode.LLVMI64ArithmeticNode.class)
        @DenyReplace
        private static final class ManagedRightData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMArithmeticNode.ManagedArithmeticNode node_;

            ManagedRightData() {
            }

        }

        /**
         * Pairs the left and right conversion nodes used by doPointer.
         */
        @GeneratedBy(LLVMArithmeticNode.LLVMI64ArithmeticNode.class)
        @DenyReplace
        private static final class PointerData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMNativePointerSupport.ToNativePointerNode toNativePointerLeft_;
            @Node.Child LLVMNativePointerSupport.ToNativePointerNode toNativePointerRight_;

            PointerData() {
            }

        }

    }

    /**
     * Specializing node for 64-bit subtraction. Its first five state bits mean the same as in the
     * arithmetic node, but 0b1000000 is doSameObjectLong and 0b10000000 is doNotSameObject.
     */
    @GeneratedBy(LLVMArithmeticNode.LLVMI64SubNode.class)
    static final class LLVMI64SubNodeGen extends LLVMArithmeticNode.LLVMI64SubNode implements GenerateAOT.Provider {

        @GeneratedBy(LLVMArithmeticNode.LLVMI64SubNode.class)
        @DenyReplace
        private static final class ManagedLeftData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMArithmeticNode.ManagedArithmeticNode node_;

            ManagedLeftData() {
            }

        }

        @GeneratedBy(LLVMArithmeticNode.LLVMI64SubNode.class)
        @DenyReplace
        private static final class ManagedRightData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMArithmeticNode.ManagedArithmeticNode node_;

            ManagedRightData() {
            }

        }

        /**
         * One entry in a linked list of caches for subtracting two managed pointers whose
         * underlying objects compare as the same. next_ links to an older entry.
         */
        @GeneratedBy(LLVMArithmeticNode.LLVMI64SubNode.class)
        @DenyReplace
        private static final class SameObjectLongData extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Chains entries together. The fast path walks the list from sameObjectLong_cache
             * until a comparison succeeds.
             */
            @Node.Child SameObjectLongData next_;
            @Node.Child LLVMSameObjectNode sameObject_;

            SameObjectLongData(SameObjectLongData next_) {
                this.next_ = next_;
            }

        }

        /**
         * Linked-list entry for managed pointers whose objects differ. Besides its comparison
         * node, it holds a conversion node for each operand, which doNotSameObject needs.
         */
        @GeneratedBy(LLVMArithmeticNode.LLVMI64SubNode.class)
        @DenyReplace
        private static final class NotSameObjectData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child NotSameObjectData next_;
            @Node.Child LLVMSameObjectNode sameObject_;
            @Node.Child LLVMNativePointerSupport.ToNativePointerNode toNativePointerLeft_;
            @Node.Child LLVMNativePointerSupport.ToNativePointerNode toNativePointerRight_;

            NotSameObjectData(NotSameObjectData next_) {
                this.next_ = next_;
            }

        }

        /**
         * Field handles on the two list heads. This allows updates such as compare-and-set without
         * a lock. The string names must match the fields declared below exactly.
         */
        static final InlineSupport.ReferenceField<SameObjectLongData> SAME_OBJECT_LONG_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "sameObjectLong_cache", SameObjectLongData.class);
        static final InlineSupport.ReferenceField<NotSameObjectData> NOT_SAME_OBJECT_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "notSameObject_cache", NotSameObjectData.class);

        @Node.Child private LLVMArithmeticNode.PointerToI64Node leftNode_;
        @Node.Child private LLVMArithmeticNode.PointerToI64Node rightNode_;
        // bit 0: prepared for AOT; higher bits: active specializations
        @CompilerDirectives.CompilationFinal private int state_0_;
        @Node.Child private ManagedLeftData managedLeft_cache;
        @Node.Child private ManagedRightData managedRight_cache;
        @Node.Child private LLVMNativePointerSupport.ToNativePointerNode pointerRight_toNativePointerRight_;
        @Node.Child private LLVMNativePointerSupport.ToNativePointerNode pointerLeft_toNativePointerLeft_;
        /**
         * Heads of the two cache lists. They are marked UnsafeAccessedField because they are also
         * written through the handles above, not only by plain assignment.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private SameObjectLongData sameObjectLong_cache;
        @Node.Child @InlineSupport.UnsafeAccessedField private NotSameObjectData notSameObject_cache;

        /**
         * Each operand expression is passed through createCast before it is stored as a child.
         */
        private LLVMI64SubNodeGen(LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            this.leftNode_ = createCast(leftNode);
            this.rightNode_ = createCast(rightNode);
        }

        /**
         * Fast path. It only tests the bits already set in state_0_, which compiled code treats as
         * constant, and it calls the first matching active specialization. ExplodeLoop unrolls the
         * cache-list walks when compiled. A miss leads to respecialization.
         */
        @Override
        @ExplodeLoop
        public Object executeWithTarget(Object leftNodeValue_, Object rightNodeValue_) {
            int state_ = this.state_0_;
            // In the interpreter, a node still in its AOT-prepared state is not run through the
            // cached paths. Every call goes to executeAndSpecialize instead.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
            }
            // The mask covers every specialization bit except AOT bit 0. With no specialization
            // active, the method skips straight to specializing.
            if ((state_ & 0b11111110) != 0 /* is-any specialization */) {
                // Groups the specializations that need a long on the right, so one type test
                // serves both. For example, with state 0b10, 7L minus 2L returns doLong.
                if ((state_ & 0b110) != 0 /* is-any doLong, doManagedLeft */ && rightNodeValue_ instanceof Long) {
                    long rightNodeValue__ = (long) rightNodeValue_;
                    if ((state_ & 0b10) != 0 /* is-active doLong */ && leftNodeValue_ instanceof Long) {
                        long leftNodeValue__ = (long) leftNodeValue_;
                        return doLong(leftNodeValue__, rightNodeValue__);
                    }
                    if ((state_ & 0b100) != 0 /* is-active doManagedLeft */ && LLVMTypes.isManagedPointer(leftNodeValue_)) {
                        LLVMManagedPointer leftNodeValue__ = LLVMTypes.asManagedPointer(leftNodeValue_);
                        ManagedLeftData s1_ = this.managedLeft_cache;
                        // A set bit alone is not trusted. The cache must also be non-null and the
                        // guard must still hold, or else control falls through to
                        // respecialization.
                        if (s1_ != null) {
                            if (canDoManaged(rightNodeValue__)) {
                                return doManagedLeft(leftNodeValue__, rightNodeValue__, s1_.node_);
                            }
                        }
                    }
                }
                if ((state_ & 0b11000) != 0 /* is-any doManagedRight, doPointerRight */ && leftNodeValue_ instanceof Long) {
                    long leftNodeValue__ = (long) leftNodeValue_;
                    if ((state_ & 0b1000) != 0 /* is-active doManagedRight */ && LLVMTypes.isManagedPointer(rightNodeValue_)) {
                        LLVMManagedPointer rightNodeValue__ = LLVMTypes.asManagedPointer(rightNodeValue_);
                        ManagedRightData s2_ = this.managedRight_cache;
                        if (s2_ != null) {
                            if (canDoManaged(leftNodeValue__)) {
                                return doManagedRight(leftNodeValue__, rightNodeValue__, s2_.node_);
                            }
                        }
                    }
                    if ((state_ & 0b10000) != 0 /* is-active doPointerRight */ && LLVMTypes.isPointer(rightNodeValue_)) {
                        LLVMPointer rightNodeValue__ = LLVMTypes.asPointer(rightNodeValue_);
                        LLVMNativePointerSupport.ToNativePointerNode s3_pointerRightToNative__ = this.pointerRight_toNativePointerRight_;
                        if (s3_pointerRightToNative__ != null) {
                            if (!canDoManaged(leftNodeValue__)) {
                                return doPointerRight(leftNodeValue__, rightNodeValue__, s3_pointerRightToNative__);
                            }
                        }
                    }
                }
                if ((state_ & 0b100000) != 0 /* is-active doPointerLeft */ && LLVMTypes.isPointer(leftNodeValue_)) {
                    LLVMPointer leftNodeValue__ = LLVMTypes.asPointer(leftNodeValue_);
                    if (rightNodeValue_ instanceof Long) {
                        long rightNodeValue__ = (long) rightNodeValue_;
                        LLVMNativePointerSupport.ToNativePointerNode s4_pointerLeftToNative__ = this.pointerLeft_toNativePointerLeft_;
                        if (s4_pointerLeftToNative__ != null) {
                            if (!canDoManaged(rightNodeValue__)) {
                                return doPointerLeft(leftNodeValue__, rightNodeValue__, s4_pointerLeftToNative__);
                            }
                        }
                    }
                }
                // Both operands must be managed pointers before either list is walked. Two managed
                // pointers reach this point only if the earlier managed-left, managed-right and
                // pointer groups did not return.
                if ((state_ & 0b11000000) != 0 /* is-any doSameObjectLong, doNotSameObject */ && LLVMTypes.isManagedPointer(leftNodeValue_)) {
                    LLVMManagedPointer leftNodeValue__ = LLVMTypes.asManagedPointer(leftNodeValue_);
                    if (LLVMTypes.isManagedPointer(rightNodeValue_)) {
                        LLVMManagedPointer rightNodeValue__ = LLVMTypes.asManagedPointer(rightNodeValue_);
                        if ((state_ & 0b1000000) != 0 /* is-active doSameObjectLong */) {
                            for (SameObjectLongData s6_ = sameObjectLong_cache; s6_ != null; s6_ = s6_.next_) {
                                // Each entry's comparison node compares the objects behind the two
                                // pointers. The first entry that reports the same object runs
                                // doSameObjectLong with that entry's node.
                                if ((s6_.sameObject_.execute(leftNodeValue__.getObject(), rightNodeValue__.getObject()))) {
                                    return doSameObjectLong(leftNodeValue__, rightNodeValue__, s6_.sameObject_);
                                }
                            }
                        }
                        // The not-same list is tried only after the same-object list finds no
                        // match. Here an entry is chosen when its comparison returns false.
                        if ((state_ & 0b10000000) != 0 /* is-active doNotSameObject */) {
                            for (NotSameObjectData s7_ = notSameObject_cache; s7_ != null; s7_ = s7_.next_) {
                                if (!(s7_.sameObject_.execute(leftNodeValue__.getObject(), rightNodeValue__.getObject()))) {
                                    return doNotSameObject(leftNodeValue__, rightNodeValue__, s7_.sameObject_, s7_.toNativePointerLeft_, s7_.toNativePointerRight_);
                                }
                            }
                        }
                    }
                }
            }
            // No active specialization fit the operands. Compiled code is invalidated before the
            // state changes, so it cannot keep running on a stale state word.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftNodeValue_, rightNodeValue_);
        }

    }
}
