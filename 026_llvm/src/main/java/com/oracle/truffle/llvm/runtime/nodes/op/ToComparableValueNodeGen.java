/*
 * Maps any value to a long for comparison, using three specializations chosen with an
 * IsPointerNode guard. doPointer and doPointerException take values the guard accepts; doManaged
 * takes values it rejects. Each specialization keeps a linked list of at most three cached entries
 * holding its helper nodes. state_0_ marks which lists are active, and exclude_ marks doPointer as
 * given up after it has thrown UnsupportedMessageException. executeWithTarget walks the lists
 * without the lock. executeAndSpecialize holds the node lock while it edits them and publishes
 * each new entry behind a store-store fence. ManagedToComparableValueNodeGen is a nested node with
 * a single specialization for managed pointers.
 */
package com.oracle.truffle.llvm.runtime.nodes.op;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupport;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupportFactory;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(ToComparableValue.class)
public final class ToComparableValueNodeGen extends ToComparableValue implements GenerateAOT.Provider {

    /**
     * Bit 0 means prepared-for-AOT; 0b10, 0b100 and 0b1000 mark doPointer, doPointerException and
     * doManaged as active. The field is volatile because it is written under the lock but read
     * without it.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_0_;
    /**
     * Bit 0b1 is set once doPointer throws; after that executeAndSpecialize never builds doPointer
     * entries again, and only resetAOT_ clears the bit.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    /**
     * Head of the doPointer list; new entries are added at the front, so the newest entry is tried
     * first.
     */
    @Node.Child private PointerData pointer_cache;
    @Node.Child private PointerExceptionData pointerException_cache;
    @Node.Child private ManagedData managed_cache;

    private ToComparableValueNodeGen() {
    }

    @Override
    @ExplodeLoop
    public long executeWithTarget(Object arg0Value) {
        int state_0 = state_0_;
        // In the interpreter, a node prepared for AOT is re-specialized from scratch instead of
        // using the speculative entries.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared-for-AOT */) {
            return executeAndSpecialize(arg0Value);
        }
        // A single combined test skips all three list walks when no specialization is active yet.
        if ((state_0 & 0b1110) != 0) /* is-active doPointer(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode) || doPointerException(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode, ToComparableValue.ManagedToComparableValue) || doManaged(Object, LLVMNativePointerSupport.IsPointerNode, ToComparableValue.ManagedToComparableValue) */ {
            if ((state_0 & 0b10) != 0 /* is-active doPointer(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode) */) {
                PointerData s0_ = pointer_cache;
                // The first entry whose own isPointer_ accepts the value handles it; entries that
                // reject it are passed over.
                while (s0_ != null) {
                    if ((s0_.isPointer_.execute(arg0Value))) {
                        try {
                            return doPointer(arg0Value, s0_.isPointer_, s0_.asPointer_);
                        } catch (UnsupportedMessageException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            Lock lock = getLock();
                            lock.lock();
                            try {
                                this.exclude_ = this.exclude_ | 0b1;
                                // 0xfffffffd clears only bit 0b10 and leaves the other
                                // specializations active.
                                this.state_0_ = this.state_0_ & 0xfffffffd /* remove-active doPointer(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode) */;
                                this.pointer_cache = null;
                            } finally {
                                lock.unlock();
                            }
                            return executeAndSpecialize(arg0Value);
                        }
                    }
                    s0_ = s0_.next_;
                }
            }
            if ((state_0 & 0b100) != 0 /* is-active doPointerException(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode, ToComparableValue.ManagedToComparableValue) */) {
                PointerExceptionData s1_ = pointerException_cache;
                while (s1_ != null) {
                    if ((s1_.isPointer_.execute(arg0Value))) {
                        return doPointerException(arg0Value, s1_.isPointer_, s1_.asPointer_, s1_.toComparable_);
                    }
                    s1_ = s1_.next_;
                }
            }
            if ((state_0 & 0b1000) != 0 /* is-active doManaged(Object, LLVMNativePointerSupport.IsPointerNode, ToComparableValue.ManagedToComparableValue) */) {
                ManagedData s2_ = managed_cache;
                while (s2_ != null) {
                    // The guard is negated here: a doManaged entry matches when its IsPointerNode
                    // rejects the value.
                    if (!(s2_.isPointer_.execute(arg0Value))) {
                        return doManaged(arg0Value, s2_.isPointer_, s2_.toComparable_);
                    }
                    s2_ = s2_.next_;
                }
            }
        }
        // No active entry accepted the value, so compiled code is invalidated and the value is
        // specialized.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0Value);
    }

    /**
     * The lock is held while the lists and state are read and changed, and released before a
     * specialization body runs. hasLock tells the finally block whether an unlock is still owed.
     */
    private long executeAndSpecialize(Object arg0Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Clears the speculative AOT entries, exclude_ included, before real specialization
            // starts.
            if ((state_0_ & 0b1) != 0) {
                // if a previous AOT execution exists we need to re-initialize if we re-execute
                resetAOT_();
            }
            int state_0 = state_0_;
            int exclude = exclude_;
            // doPointer is considered only until it has once thrown.
            if ((exclude & 0b1) == 0 /* is-not-excluded doPointer(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode) */) {
                int count0_ = 0;
                PointerData s0_ = pointer_cache;
                if ((state_0 & 0b10) != 0 /* is-active doPointer(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode) */) {
                    // count0_ counts entries that reject the value; with three rejecting entries
                    // count0_ is 3, no entry is added, and the value moves on to
                    // doPointerException.
                    while (s0_ != null && !(s0_.isPointer_.execute(arg0Value))) {
                        s0_ = s0_.next_;
                        count0_++;
                    }
                }
                if (s0_ == null) {
                    {
                        // A fresh IsPointerNode probes the value; it is kept in a new entry only
                        // when it accepts and the list holds fewer than three entries.
                        LLVMNativePointerSupport.IsPointerNode isPointer__ = super.insert((LLVMNativePointerSupportFactory.IsPointerNodeGen.create()));
                        if ((!((isPointer__.execute(arg0Value))))) {
                        } else if (count0_ < (3)) {
                            s0_ = super.insert(new PointerData(pointer_cache));
                            s0_.isPointer_ = s0_.insertAccessor((isPointer__));
                            s0_.asPointer_ = s0_.insertAccessor((LLVMNativePointerSupportFactory.AsPointerNodeGen.create()));
                            // Orders the stores into the entry's fields before the list head is
                            // published, so an unlocked reader in executeWithTarget never sees an
                            // entry that is only half set up.
                            MemoryFence.storeStore();
                            pointer_cache = s0_;
                            // The state bit is set after the list is published, so an active bit
                            // always has a list behind it.
                            this.state_0_ = state_0 = state_0 | 0b10 /* add-active doPointer(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode) */;
                        }
                    }
                }
                if (s0_ != null) {
                    try {
                        // The lock is released before doPointer runs, and hasLock is cleared so
                        // the finally block does not unlock a second time.
                        lock.unlock();
                        hasLock = false;
                        return doPointer(arg0Value, s0_.isPointer_, s0_.asPointer_);
                    } catch (UnsupportedMessageException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        lock.lock();
                        try {
                            this.exclude_ = this.exclude_ | 0b1;
                            this.state_0_ = this.state_0_ & 0xfffffffd /* remove-active doPointer(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode) */;
                            this.pointer_cache = null;
                        } finally {
                            lock.unlock();
                        }
                        // Runs with the lock not held; the recursive call takes it again and, with
                        // exclude_ set, skips doPointer.
                        return executeAndSpecialize(arg0Value);
                    }
                }
            }
            // doPointerException has no exclusion bit but has the same three-entry cap; it is
            // reached when doPointer is excluded, its list is full, or the value is not a pointer.
            int count1_ = 0;
            PointerExceptionData s1_ = pointerException_cache;
            if ((state_0 & 0b100) != 0 /* is-active doPointerException(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode, ToComparableValue.ManagedToComparableValue) */) {
                while (s1_ != null && !(s1_.isPointer_.execute(arg0Value))) {
                    s1_ = s1_.next_;
                    count1_++;
                }
            }
            // As with doPointer, an entry is added only when a fresh probe accepts the value and
            // fewer than three entries exist.
            if (s1_ == null) {
                {
                    LLVMNativePointerSupport.IsPointerNode isPointer__1 = super.insert((LLVMNativePointerSupportFactory.IsPointerNodeGen.create()));
                    if ((!((isPointer__1.execute(arg0Value))))) {
                    } else if (count1_ < (3)) {
                        s1_ = super.insert(new PointerExceptionData(pointerException_cache));
                        s1_.isPointer_ = s1_.insertAccessor((isPointer__1));
                        s1_.asPointer_ = s1_.insertAccessor((LLVMNativePointerSupportFactory.AsPointerNodeGen.create()));
                        s1_.toComparable_ = s1_.insertAccessor((ToComparableValue.ManagedToComparableValue.createUseOffset()));
                        MemoryFence.storeStore();
                        pointerException_cache = s1_;
                        this.state_0_ = state_0 = state_0 | 0b100 /* add-active doPointerException(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode, ToComparableValue.ManagedToComparableValue) */;
                    }
                }
            }
            // Unlike doPointer, no exception is caught here, so any failure propagates to the
            // caller once the lock has been released.
            if (s1_ != null) {
                lock.unlock();
                hasLock = false;
                return doPointerException(arg0Value, s1_.isPointer_, s1_.asPointer_, s1_.toComparable_);
            }
            int count2_ = 0;
            ManagedData s2_ = managed_cache;
            if ((state_0 & 0b1000) != 0 /* is-active doManaged(Object, LLVMNativePointerSupport.IsPointerNode, ToComparableValue.ManagedToComparableValue) */) {
                // Walks past entries whose IsPointerNode accepts the value, since doManaged wants
                // values that are not pointers.
                while (s2_ != null && (s2_.isPointer_.execute(arg0Value))) {
                    s2_ = s2_.next_;
                    count2_++;
                }
            }
            if (s2_ == null) {
                {
                    LLVMNativePointerSupport.IsPointerNode isPointer__2 = super.insert((LLVMNativePointerSupportFactory.IsPointerNodeGen.create()));
                    // A doManaged entry is added only when the fresh probe rejects the value and
                    // fewer than three entries exist.
                    if ((!(isPointer__2.execute(arg0Value)))) {
                        if (count2_ < (3)) {
                            s2_ = super.insert(new ManagedData(managed_cache));
                            s2_.isPointer_ = s2_.insertAccessor((isPointer__2));
                            s2_.toComparable_ = s2_.insertAccessor((ToComparableValue.ManagedToComparableValue.createUseOffset()));
                            MemoryFence.storeStore();
                            managed_cache = s2_;
                            this.state_0_ = state_0 = state_0 | 0b1000 /* add-active doManaged(Object, LLVMNativePointerSupport.IsPointerNode, ToComparableValue.ManagedToComparableValue) */;
                        }
                    }
                }
            }
            if (s2_ != null) {
                lock.unlock();
                hasLock = false;
                return doManaged(arg0Value, s2_.isPointer_, s2_.toComparable_);
            }
            // Reached when every specialization whose guard holds already has three entries that
            // all reject the value; null is used because this node has no child that supplied the
            // value.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0Value);
        } finally {
            // Unlocks only if no branch has already released the lock before calling a
            // specialization.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        // The mask 0b1110 leaves out the AOT bit.
        if ((state_0 & 0b1110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // Reports MONOMORPHIC only when a single bit is set and every list has at most one
            // entry; for example, doPointer alone with two entries still gives POLYMORPHIC.
            if ((state_0 & 0b1110 & ((state_0 & 0b1110) - 1)) == 0) /* is-single-active doPointer(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode) || doPointerException(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode, ToComparableValue.ManagedToComparableValue) || doManaged(Object, LLVMNativePointerSupport.IsPointerNode, ToComparableValue.ManagedToComparableValue) */ {
                PointerData s0_ = pointer_cache;
                PointerExceptionData s1_ = pointerException_cache;
                ManagedData s2_ = managed_cache;
                if ((s0_ == null || s0_.next_ == null) && (s1_ == null || s1_.next_ == null) && (s2_ == null || s2_.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                }
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    @SuppressWarnings("unused")
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // If the node can be adopted, preparation requires the caller to already hold this node's
        // lock.
        assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = state_0_;
        if ((state_0 & 0b1) != 0 /* is-prepared-for-AOT */) {
            return;
        }
        // Adds one entry to the front of each of the three lists and prepares every helper node,
        // so at run time any value finds a pre-built entry.
        PointerData s0_ = super.insert(new PointerData(pointer_cache));
        s0_.isPointer_ = s0_.insertAccessor(LLVMNativePointerSupportFactory.IsPointerNodeGen.create());
        s0_.asPointer_ = s0_.insertAccessor(LLVMNativePointerSupportFactory.AsPointerNodeGen.create());
        MemoryFence.storeStore();
        this.pointer_cache = s0_;
        assert NodeUtil.assertRecursion(s0_.isPointer_, 1);
        ((GenerateAOT.Provider) s0_.isPointer_).prepareForAOT(language, root);
        assert NodeUtil.assertRecursion(s0_.asPointer_, 1);
        ((GenerateAOT.Provider) s0_.asPointer_).prepareForAOT(language, root);
        PointerExceptionData s1_ = super.insert(new PointerExceptionData(pointerException_cache));
        s1_.isPointer_ = s1_.insertAccessor(LLVMNativePointerSupportFactory.IsPointerNodeGen.create());
        s1_.asPointer_ = s1_.insertAccessor(LLVMNativePointerSupportFactory.AsPointerNodeGen.create());
        s1_.toComparable_ = s1_.insertAccessor(ToComparableValue.ManagedToComparableValue.createUseOffset());
        MemoryFence.storeStore();
        this.pointerException_cache = s1_;
        assert NodeUtil.assertRecursion(s1_.isPointer_, 1);
        ((GenerateAOT.Provider) s1_.isPointer_).prepareForAOT(language, root);
        assert NodeUtil.assertRecursion(s1_.asPointer_, 1);
        ((GenerateAOT.Provider) s1_.asPointer_).prepareForAOT(language, root);
        assert NodeUtil.assertRecursion(s1_.toComparable_, 1);
        ((GenerateAOT.Provider) s1_.toComparable_).prepareForAOT(language, root);
        ManagedData s2_ = super.insert(new ManagedData(managed_cache));
        s2_.isPointer_ = s2_.insertAccessor(LLVMNativePointerSupportFactory.IsPointerNodeGen.create());
        s2_.toComparable_ = s2_.insertAccessor(ToComparableValue.ManagedToComparableValue.createUseOffset());
        MemoryFence.storeStore();
        this.managed_cache = s2_;
        assert NodeUtil.assertRecursion(s2_.isPointer_, 1);
        ((GenerateAOT.Provider) s2_.isPointer_).prepareForAOT(language, root);
        assert NodeUtil.assertRecursion(s2_.toComparable_, 1);
        ((GenerateAOT.Provider) s2_.toComparable_).prepareForAOT(language, root);
        // 0b1 | 0b1111 = 0b1111 (15): the AOT flag plus all three specializations active.
        this.state_0_ = state_0 = state_0 | 0b1 /* set-prepared-for-AOT */ | 0b1111 /* add-active doPointer(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode) || doPointerException(Object, LLVMNativePointerSupport.IsPointerNode, LLVMNativePointerSupport.AsPointerNode, ToComparableValue.ManagedToComparableValue) || doManaged(Object, LLVMNativePointerSupport.IsPointerNode, ToComparableValue.ManagedToComparableValue) */;
    }

    /**
     * Only acts on a prepared node, and clears every piece of shared state, including the
     * exclusion and all three lists, so specialization starts again from empty.
     */
    private void resetAOT_() {
      int state_0 = state_0_;
      if ((state_0 & 0b1) == 0 /* is-not-prepared-for-AOT */) {
          return;
      }
      this.state_0_ = 0;
      this.exclude_ = 0;
      this.pointer_cache = null;
      this.pointerException_cache = null;
      this.managed_cache = null;
    }

    /**
     * The constructor is private, so this is how instances are created.
     */
    public static ToComparableValue create() {
        return new ToComparableValueNodeGen();
    }

    /**
     * Holds one doPointer entry: its link to the next entry plus the helper nodes used by the
     * guard and the body.
     */
    @GeneratedBy(ToComparableValue.class)
    private static final class PointerData extends Node {

        @Node.Child PointerData next_;
        @Node.Child LLVMNativePointerSupport.IsPointerNode isPointer_;
        @Node.Child LLVMNativePointerSupport.AsPointerNode asPointer_;

        PointerData(PointerData next_) {
            this.next_ = next_;
        }

        /**
         * NONE keeps these holder nodes out of cost reporting, so only the outer node's getCost
         * describes the specialization.
         */
        @Override
        public NodeCost getCost() {
          return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }
    /**
     * Holds one doPointerException entry, which adds a ManagedToComparableValue helper to the
     * pointer helpers.
     */
    @GeneratedBy(ToComparableValue.class)
    private static final class PointerExceptionData extends Node {

        @Node.Child PointerExceptionData next_;
        @Node.Child LLVMNativePointerSupport.IsPointerNode isPointer_;
        @Node.Child LLVMNativePointerSupport.AsPointerNode asPointer_;
        @Node.Child ToComparableValue.ManagedToComparableValue toComparable_;

        PointerExceptionData(PointerExceptionData next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
          return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }
    /**
     * Holds one doManaged entry: the guard's IsPointerNode and a ManagedToComparableValue helper,
     * with no AsPointerNode.
     */
    @GeneratedBy(ToComparableValue.class)
    private static final class ManagedData extends Node {

        @Node.Child ManagedData next_;
        @Node.Child LLVMNativePointerSupport.IsPointerNode isPointer_;
        @Node.Child ToComparableValue.ManagedToComparableValue toComparable_;

        ManagedData(ManagedData next_) {
            this.next_ = next_;
        }

        @Override
        public NodeCost getCost() {
          return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            return super.insert(node);
        }

    }

    /**
     * Has one specialization, doManaged, which applies when LLVMTypes.isManagedPointer accepts the
     * value; includeOffset is passed to the superclass unchanged.
     */
    @GeneratedBy(ToComparableValue.ManagedToComparableValue.class)
    public static final class ManagedToComparableValueNodeGen extends ToComparableValue.ManagedToComparableValue implements GenerateAOT.Provider {

        /**
         * Bit 0 means prepared-for-AOT and bit 0b10 means doManaged is active; unlike the outer
         * node, this field is not volatile and no lock is taken when it is changed.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        private ManagedToComparableValueNodeGen(boolean includeOffset) {
            super(includeOffset);
        }

        @Override
        long executeWithTarget(Object arg0Value) {
            int state_0 = state_0_;
            // In the interpreter, a node prepared for AOT goes through executeAndSpecialize so
            // that the AOT flag is cleared.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-prepared-for-AOT */) {
                return executeAndSpecialize(arg0Value);
            }
            if ((state_0 & 0b10) != 0 /* is-active doManaged(LLVMManagedPointer) */) {
              if (LLVMTypes.isManagedPointer(arg0Value)) {
                  LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                  return doManaged(arg0Value_);
              }
            }
            // Reached when the value is not a managed pointer or doManaged is not yet active; the
            // retry below throws if the value still does not match.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(arg0Value);
        }

        private long executeAndSpecialize(Object arg0Value) {
            if ((state_0_ & 0b1) != 0) {
                // if a previous AOT execution exists we need to re-initialize if we re-execute
                resetAOT_();
            }
            int state_0 = state_0_;
            if (LLVMTypes.isManagedPointer(arg0Value)) {
                LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                this.state_0_ = state_0 = state_0 | 0b10 /* add-active doManaged(LLVMManagedPointer) */;
                return doManaged(arg0Value_);
            }
            // Any value that is not a managed pointer, including one accepted by IsPointerNode,
            // ends here.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, arg0Value);
        }

        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            // With one specialization, the cost is either UNINITIALIZED or MONOMORPHIC, never
            // POLYMORPHIC.
            if ((state_0 & 0b10) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        @Override
        @SuppressWarnings("unused")
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-prepared-for-AOT */) {
                return;
            }
            // 0b1 | 0b11 = 0b11: the AOT flag plus doManaged active.
            this.state_0_ = state_0 = state_0 | 0b1 /* set-prepared-for-AOT */ | 0b11 /* add-active doManaged(LLVMManagedPointer) */;
        }

        private void resetAOT_() {
          int state_0 = state_0_;
          if ((state_0 & 0b1) == 0 /* is-not-prepared-for-AOT */) {
              return;
          }
          this.state_0_ = 0;
        }

        /**
         * The constructor is private, so this is how instances are created.
         */
        public static ToComparableValue.ManagedToComparableValue create(boolean includeOffset) {
            return new ToComparableValueNodeGen.ManagedToComparableValueNodeGen(includeOffset);
        }

    }
}
