/*
 * Converts the value of a child expression to a Java double, in four node variants that share one
 * scheme. A volatile bit set in state_0_ records which conversion cases the node has seen. The
 * execute methods evaluate the child once and run the first active case whose type check passes;
 * on a miss they drop to the interpreter and call executeAndSpecialize, which picks a case under
 * the node lock, sets its bit and runs it. Bit 0b1 marks a node pre-specialized by prepareForAOT,
 * and in the interpreter that bit makes the next execution reset the state to zero and specialize
 * from the real value. Every variant handles managed pointers to foreign numbers through a cached
 * holder node, and other pointers through a to-native child plus a recursive converter, the latter
 * only when isRecursive is false; the signed, unsigned and bitcast variants add primitive, 80-bit
 * float and vector cases with typed child paths.
 */
package com.oracle.truffle.llvm.runtime.nodes.cast;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.runtime.vector.LLVMDoubleVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI32Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI64Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Base variant whose only cases are the two pointer cases: bit 0b10 for a managed pointer that
 * isForeignNumber accepts, and bit 0b100 for any value isPointer accepts on a non-recursive node.
 * Any other value, or any pointer value on a recursive node that fails the foreign-number guard,
 * ends in UnsupportedSpecializationException from executeAndSpecialize.
 */
@GeneratedBy(LLVMToDoubleNode.class)
public final class LLVMToDoubleNodeGen extends LLVMToDoubleNode implements GenerateAOT.Provider {

    /**
     * Resolved once and shared by all four variants; the nested classes reach them as
     * LLVMToDoubleNodeGen.FOREIGNS_LIBRARY_FACTORY and INTEROP_LIBRARY_FACTORY. Each
     * specialization creates its own dispatched library nodes from them rather than sharing
     * library instances.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> FOREIGNS_LIBRARY_FACTORY = LibraryFactory.resolve(LLVMAsForeignLibrary.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_FACTORY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Evaluated exactly once per execute call; its result is the value every case converts, and it
     * is the child reported in UnsupportedSpecializationException when no case accepts that value.
     */
    @Child private LLVMExpressionNode fromNode_;
    /**
     * Bit 0 means prepared for AOT, bit 1 the managed-pointer case, bit 2 the pointer case.
     * CompilationFinal lets compiled code fold the bits as constants, which is why the fast paths
     * invalidate before specializing; volatile makes writes visible to threads reading without the
     * lock. Writes happen in executeAndSpecialize, resetAOT_ and prepareForAOT, all with the node
     * lock held (prepareForAOT asserts it for adoptable nodes).
     */
    @CompilerDirectives.CompilationFinal private volatile int state_0_;
    /**
     * Holder for the four children of the managed-pointer case; null until that case is first
     * chosen, and published only after its fields are filled, so readers test it for null instead
     * of relying on bit 0b10 alone.
     */
    @Child private ManagedPointerData managedPointerCache;
    /**
     * Used only by the pointer case; set by executeAndSpecialize or prepareForAOT, and neither
     * sets it when isRecursive is true.
     */
    @Child private LLVMToNativeNode pointerToNative_;
    /**
     * Second converter passed to doPointer together with pointerToNative_; both are always created
     * together by the same branch.
     */
    @Child private LLVMToDoubleNode pointerRecursive_;

    private LLVMToDoubleNodeGen(LLVMExpressionNode fromNode) {
        this.fromNode_ = fromNode;
    }

    /**
     * With isRecursive true the pointer case is disabled: executeAndSpecialize and prepareForAOT
     * both skip it, so such a node throws for a pointer value that is not a foreign number instead
     * of converting it through pointerToNative_.
     */
    private LLVMToDoubleNodeGen(boolean isRecursive, LLVMExpressionNode fromNode) {
        super(isRecursive);
        this.fromNode_ = fromNode;
    }

    /**
     * The base variant has no long specialization, so reaching this method is treated as an
     * internal error instead of returning a value.
     */
    @Override
    protected double executeWith(long fromNodeValue) {
        throw CompilerDirectives.shouldNotReachHere("Delegation failed.");
    }

    /**
     * Tries the managed-pointer case before the pointer case and returns the double boxed; a
     * managed pointer that fails isForeignNumber can still fall through to the pointer case if its
     * bit is active.
     */
    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        // State is read once into a local so that every check in this call sees the same bits even
        // if another thread specializes the node meanwhile.
        int state_ = state_0_;
        // The child runs before any state check, so it is evaluated exactly once whichever path
        // follows; the slow path receives the already computed value rather than re-executing the
        // child.
        Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
        // In compiled code inInterpreter() is false, so an AOT-prepared node runs its preactivated
        // cases directly; in the interpreter the set bit routes the value to executeAndSpecialize,
        // which first clears the AOT state.
        if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
            return executeAndSpecialize(fromNodeValue_);
        }
        if ((state_ & 0b10) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMToDoubleNode, LLVMAsForeignLibrary, InteropLibrary) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
            LLVMManagedPointer fromNodeValue_1_ = LLVMTypes.asManagedPointer(fromNodeValue_);
            // The cache field is read once into a local and null-checked, since the state bit and
            // the field are separate writes and a reader may see them in either order.
            ManagedPointerData s2_ = this.managedPointerCache;
            if (s2_ != null) {
                // The guard is re-evaluated on every call with the cached libraries; a managed
                // pointer that fails it is not an error here and is offered to the pointer case
                // next.
                if (LLVMToDoubleNode.isForeignNumber(fromNodeValue_1_, s2_.foreigns_, s2_.interop_)) {
                    return doManagedPointer(fromNodeValue_1_, s2_.toLLVM_, s2_.recursive_, s2_.foreigns_, s2_.interop_);
                }
            }
        }
        // Tried after the managed case, so it also catches managed pointers whose foreign-number
        // guard failed, provided isPointer accepts them and bit 0b100 is set.
        if ((state_ & 0b100) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode, LLVMToDoubleNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
            LLVMPointer fromNodeValue_8_ = LLVMTypes.asPointer(fromNodeValue_);
            // Holds because bit 0b100 is set only on nodes whose isRecursive is false, both in
            // executeAndSpecialize and in prepareForAOT.
            assert !(this.isRecursive);
            return doPointer(fromNodeValue_8_, this.pointerToNative_, this.pointerRecursive_);
        }
        // No active case fits, so compiled code that treated state_0_ as a constant is discarded
        // before executeAndSpecialize changes the bits.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(fromNodeValue_);
    }

    /**
     * Same dispatch as executeGeneric but returns the double unboxed; the two must stay in step
     * whenever a case or its order changes.
     */
    @Override
    public double executeDouble(VirtualFrame frameValue) {
        int state_ = state_0_;
        Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
        // The same AOT hand-off as in executeGeneric: only interpreted executions reset a prepared
        // node.
        if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
            return executeAndSpecialize(fromNodeValue_);
        }
        if ((state_ & 0b10) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMToDoubleNode, LLVMAsForeignLibrary, InteropLibrary) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
            LLVMManagedPointer fromNodeValue_1_ = LLVMTypes.asManagedPointer(fromNodeValue_);
            // Read once and null-checked for the same publication reason as in executeGeneric.
            ManagedPointerData s2_ = this.managedPointerCache;
            if (s2_ != null) {
                if (LLVMToDoubleNode.isForeignNumber(fromNodeValue_1_, s2_.foreigns_, s2_.interop_)) {
                    return doManagedPointer(fromNodeValue_1_, s2_.toLLVM_, s2_.recursive_, s2_.foreigns_, s2_.interop_);
                }
            }
        }
        if ((state_ & 0b100) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode, LLVMToDoubleNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
            LLVMPointer fromNodeValue_8_ = LLVMTypes.asPointer(fromNodeValue_);
            // Guaranteed by the same rule: no code path sets 0b100 while isRecursive is true.
            assert !(this.isRecursive);
            return doPointer(fromNodeValue_8_, this.pointerToNative_, this.pointerRecursive_);
        }
        // Invalidate first, then specialize, so recompilation picks up the new bit.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(fromNodeValue_);
    }

    /**
     * Slow path. Under the node lock it chooses the first case that accepts the value, records it
     * in state_0_, then releases the lock before running the case so the lock is not held while
     * the conversion runs. Throws UnsupportedSpecializationException naming fromNode_ and the
     * value when nothing fits.
     */
    private double executeAndSpecialize(Object fromNodeValue) {
        Lock lock = getLock();
        // hasLock records whether the finally block still owes an unlock; each success path
        // unlocks early and clears it, so the lock is released exactly once on every exit,
        // including the exception.
        boolean hasLock = true;
        lock.lock();
        try {
            // A prepared node starts over from an empty state, so its first interpreted run
            // installs only the cases actually seen rather than keeping the preactivated set.
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state_ = state_0_;
            if (LLVMTypes.isManagedPointer(fromNodeValue)) {
                LLVMManagedPointer fromNodeValue_1_ = LLVMTypes.asManagedPointer(fromNodeValue);
                // Libraries are created with dispatch limits 1 and 3 and adopted before the guard
                // runs, because isForeignNumber needs adopted library nodes; if the guard fails
                // they are not stored in any cache field.
                LLVMAsForeignLibrary foreigns_2_ = super.insert((FOREIGNS_LIBRARY_FACTORY.createDispatched(1)));
                InteropLibrary interop_3_ = super.insert((INTEROP_LIBRARY_FACTORY.createDispatched(3)));
                if (LLVMToDoubleNode.isForeignNumber(fromNodeValue_1_, foreigns_2_, interop_3_)) {
                    // The holder is adopted by this node and its children are inserted through the
                    // holder, so the four nodes become children of the holder rather than of this
                    // node directly.
                    ManagedPointerData s2_ = super.insert(new ManagedPointerData());
                    s2_.toLLVM_ = s2_.insertAccessor(createForeignToLLVM());
                    s2_.recursive_ = s2_.insertAccessor(createRecursive());
                    s2_.foreigns_ = s2_.insertAccessor(foreigns_2_);
                    s2_.interop_ = s2_.insertAccessor(interop_3_);
                    // Orders the holder's field writes before its publication, so a thread that
                    // reads managedPointerCache without the lock never sees a holder with null
                    // children.
                    MemoryFence.storeStore();
                    this.managedPointerCache = s2_;
                    // Apart from resetAOT_, bits are only ever added: a node that first saw a
                    // plain pointer (0b100) and then a foreign number becomes 0b110, and getCost
                    // then reports polymorphic.
                    this.state_0_ = state_ = state_ | 0b10 /* add-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMToDoubleNode, LLVMAsForeignLibrary, InteropLibrary) */;
                    lock.unlock();
                    hasLock = false;
                    // Uses the local library references, which are the same objects now stored in
                    // the holder, so the first call behaves like later cached calls.
                    return doManagedPointer(fromNodeValue_1_, s2_.toLLVM_, s2_.recursive_, foreigns_2_, interop_3_);
                }
            }
            // Reached for values that are not managed pointers and for managed pointers whose
            // foreign-number guard failed, whenever isPointer accepts them.
            if (LLVMTypes.isPointer(fromNodeValue)) {
                LLVMPointer fromNodeValue_8_ = LLVMTypes.asPointer(fromNodeValue);
                // A recursive node skips this case entirely and falls through to the exception
                // below.
                if (!(this.isRecursive)) {
                    this.pointerToNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                    this.pointerRecursive_ = super.insert((createRecursive()));
                    this.state_0_ = state_ = state_ | 0b100 /* add-active doPointer(LLVMPointer, LLVMToNativeNode, LLVMToDoubleNode) */;
                    lock.unlock();
                    hasLock = false;
                    return doPointer(fromNodeValue_8_, this.pointerToNative_, this.pointerRecursive_);
                }
            }
            // Only fromNode_ is reported as the failing child, together with the value it
            // produced.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        } finally {
            // True only when no case was installed, that is on the exception path.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Masks out the AOT bit with 0b110. state & (state - 1) clears the lowest set bit, so a zero
     * result means exactly one case: 0b100 gives 0b100 & 0b011 = 0 (monomorphic), while 0b110
     * gives 0b110 & 0b101 = 0b100 (polymorphic).
     */
    @Override
    public NodeCost getCost() {
        int state = state_0_ & 0b110;
        if (state == 0b000) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & (state - 1)) == 0b000 ) { // exactly one bit set
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Pre-activates cases without seeing a value: on a non-recursive node it creates the pointer
     * children, prepares them recursively and sets bit 0b100, then sets bit 0b1. The
     * managed-pointer case is never preactivated, since its cache can be built only after checking
     * a real value. A second call returns at once.
     */
    @Override
    @SuppressWarnings("static-method")
    public void prepareForAOT(TruffleLanguage<?> tl, RootNode root) {
        // Nodes that cannot be adopted are exempt from holding the lock.
        assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : """
            During prepare AST lock must be held.""";
        int state = state_0_;
        // Already prepared: returning keeps the children and bits from the first preparation.
        if ((state & 0b1) != 0 /* prepared for AOT */) {
            return;
        }
        if (!(this.isRecursive)) {
            pointerToNative_ = (super.insert(LLVMToNativeNode.createToNativeWithTarget()));
            pointerRecursive_ = (super.insert(createRecursive()));
            // Each child must implement GenerateAOT.Provider; the cast below throws
            // ClassCastException otherwise.
            assert NodeUtil.assertRecursion(pointerToNative_, 0b1);
            ((GenerateAOT.Provider) pointerToNative_).prepareForAOT(tl, root);
            assert NodeUtil.assertRecursion(pointerRecursive_, 0b1);
            ((GenerateAOT.Provider) pointerRecursive_).prepareForAOT(tl, root);
            state = state | 0b100 /* add-active doPointer(LLVMPointer, LLVMToNativeNode, LLVMToDoubleNode) */;
        }
        // Setting bit 0b1 last makes the interpreter discard this preactivated state on first
        // execution, while compiled code keeps using it.
        this.state_0_ = state = state | 0b1 /* mark prepared for AOT */;
    }

    /**
     * Clears every bit, not just 0b1, so cases activated by prepareForAOT are forgotten. Children
     * created earlier stay in their fields; the fast paths ignore them until their bit is set
     * again.
     */
    private void resetAOT_() {
        int state = state_0_;
        // An unprepared node keeps its state, so calling this on a normally specialized node does
        // nothing.
        if ((state & 0b1) == 0 /* not prepared for AOT */) {
            return;
        }
        this.state_0_ = state = 0;
    }

    /**
     * Both constructors are private, so these factories are the way to build the node; this form
     * calls the superclass constructor without isRecursive.
     */
    public static LLVMToDoubleNode create(LLVMExpressionNode fromNode) {
        return new LLVMToDoubleNodeGen(fromNode);
    }

    /**
     * Passes isRecursive to the superclass; true rules out the pointer case for this node.
     */
    public static LLVMToDoubleNode create(boolean isRecursive, LLVMExpressionNode fromNode) {
        return new LLVMToDoubleNodeGen(isRecursive, fromNode);
    }

    /**
     * Groups the four children of the managed-pointer case so they can be published together
     * through one field and one memory fence.
     */
    @GeneratedBy(LLVMToDoubleNode.class)
    private static final class ManagedPointerData extends Node {

        @Child ForeignToLLVM toLLVM_;
        @Child LLVMToDoubleNode recursive_;
        @Child LLVMAsForeignLibrary foreigns_;
        @Child InteropLibrary interop_;

        /**
         * Reports NONE so the holder does not count as a specialized node in cost reporting; the
         * owning node's getCost speaks for it.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T node) {
            // Exposes the protected Node.insert so the enclosing node can adopt children under
            // this holder.
            return super.insert(node);
        }
    }

    /**
     * Signed cast. Beside the pointer cases it converts boolean, byte, short, int, long, float,
     * double and LLVM80BitFloat values, each with its own bit from 0b1000 (boolean) up to
     * 0b10000000000 (LLVM80BitFloat). The first six numeric types also have typed child paths that
     * avoid boxing.
     */
    @GeneratedBy(LLVMToDoubleNode.LLVMSignedCastToDoubleNode.class)
    public static final class LLVMSignedCastToDoubleNodeGen extends LLVMToDoubleNode.LLVMSignedCastToDoubleNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode fromNode_;
        /**
         * Eleven bits: 0 for AOT, 1 and 2 for the pointer cases, 3 to 10 for boolean, byte, short,
         * int, long, float, double and LLVM80BitFloat in that order. Masks in the dispatch below
         * depend on these exact positions.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        @Child private ManagedPointerData managedPointerCache;
        @Child private LLVMToNativeNode pointerToNative_;
        @Child private LLVMToDoubleNode pointerRecursive_;

        private LLVMSignedCastToDoubleNodeGen(LLVMExpressionNode fromNode) {
            this.fromNode_ = fromNode;
        }

        /**
         * Same isRecursive rule as the base variant: true disables the pointer case.
         */
        private LLVMSignedCastToDoubleNodeGen(boolean isRecursive, LLVMExpressionNode fromNode) {
            super(isRecursive);
            this.fromNode_ = fromNode;
        }

        /**
         * Entry for callers that already hold a long; tests only the long bit 0b10000000, the same
         * bit the typed long path uses, and otherwise specializes on the long value.
         */
        @Override
        protected double executeWith(long fromNodeValue) {
            int state_ = state_0_;
            // Same AOT hand-off as the other entry points, with the long passed on directly.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue);
            }
            if ((state_ & 0b10000000) != 0 /* is-active doDouble(long) */) {
                return doDouble(fromNodeValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue);
        }

        /**
         * When exactly one value case from boolean to double is active, calls a typed child
         * execute so the value is never boxed; otherwise takes the generic path. Each first test
         * masks out bit 0 and the tested bit and requires the rest zero; the second requires some
         * case bit set. Example: state 0b1000000 (int only) fails the boolean, byte and short
         * tests because bit 6 survives their masks, and passes the int test, whose mask
         * 0b11110111110 clears bit 6.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = state_0_;
            // A zero state fails the any-case test, so an uninitialized node takes the generic
            // path and specializes there.
            if ((state_ & 0b11111110110) == 0b0 /* only-active doDouble(boolean) */ && (state_ & 0b11111111110) != 0b0 /* is-active any specialization */) {
                return executeGeneric_boolean0(state_, frameValue);
            } else if ((state_ & 0b11111101110) == 0b0 /* only-active doDouble(byte) */ && (state_ & 0b11111111110) != 0b0 /* is-active any specialization */) {
                return executeGeneric_byte1(state_, frameValue);
            } else if ((state_ & 0b11111011110) == 0b0 /* only-active doDouble(short) */ && (state_ & 0b11111111110) != 0b0 /* is-active any specialization */) {
                return executeGeneric_short2(state_, frameValue);
            } else if ((state_ & 0b11110111110) == 0b0 /* only-active doDouble(int) */ && (state_ & 0b11111111110) != 0b0 /* is-active any specialization */) {
                return executeGeneric_int3(state_, frameValue);
            } else if ((state_ & 0b11101111110) == 0b0 /* only-active doDouble(long) */ && (state_ & 0b11111111110) != 0b0 /* is-active any specialization */) {
                return executeGeneric_long4(state_, frameValue);
            } else if ((state_ & 0b11011111110) == 0b0 /* only-active doDouble(float) */ && (state_ & 0b11111111110) != 0b0 /* is-active any specialization */) {
                return executeGeneric_float5(state_, frameValue);
            } else if ((state_ & 0b10111111110) == 0b0 /* only-active doDouble(double) */ && (state_ & 0b11111111110) != 0b0 /* is-active any specialization */) {
                return executeGeneric_double6(state_, frameValue);
            } else {
                return executeGeneric_generic7(state_, frameValue);
            }
        }

        /**
         * Typed path for a boolean-only node. If the child yields something else, its
         * UnexpectedResultException carries the actual value, which is specialized; that adds a
         * second bit, so later calls take the generic path.
         */
        private Object executeGeneric_boolean0(int state_, VirtualFrame frameValue) {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // The AOT check follows the child call so the child runs once either way.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            // Guaranteed by executeGeneric choosing this path only when the boolean bit is the
            // sole case bit.
            assert (state_ & 0b1000) != 0 /* is-active doDouble(boolean) */;
            return doDouble(fromNodeValue_);
        }

        /**
         * Same pattern with executeI8; chosen only when 0b10000 is the sole case bit.
         */
        private Object executeGeneric_byte1(int state_, VirtualFrame frameValue) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                // A non-byte result adds its own bit, leaving the byte-only typed path for good.
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_ & 0b10000) != 0 /* is-active doDouble(byte) */;
            return doDouble(fromNodeValue_);
        }

        /**
         * Same pattern with executeI16; chosen only when 0b100000 is the sole case bit.
         */
        private Object executeGeneric_short2(int state_, VirtualFrame frameValue) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_ & 0b100000) != 0 /* is-active doDouble(short) */;
            return doDouble(fromNodeValue_);
        }

        /**
         * Same pattern with executeI32; chosen only when 0b1000000 is the sole case bit.
         */
        private Object executeGeneric_int3(int state_, VirtualFrame frameValue) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_ & 0b1000000) != 0 /* is-active doDouble(int) */;
            return doDouble(fromNodeValue_);
        }

        /**
         * Same pattern with executeI64; its bit 0b10000000 is also the one executeWith tests.
         */
        private Object executeGeneric_long4(int state_, VirtualFrame frameValue) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_ & 0b10000000) != 0 /* is-active doDouble(long) */;
            return doDouble(fromNodeValue_);
        }

        /**
         * Same pattern with executeFloat; chosen only when 0b100000000 is the sole case bit.
         */
        private Object executeGeneric_float5(int state_, VirtualFrame frameValue) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_ & 0b100000000) != 0 /* is-active doDouble(float) */;
            return doDouble(fromNodeValue_);
        }

        /**
         * Uses the child's executeDouble, not this node's; chosen only when 0b1000000000 is the
         * sole case bit.
         */
        private Object executeGeneric_double6(int state_, VirtualFrame frameValue) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_ & 0b1000000000) != 0 /* is-active doDouble(double) */;
            return doDouble(fromNodeValue_);
        }

        /**
         * Checks each active case in the same order executeAndSpecialize installs them: managed
         * pointer, pointer, then the wrapper types from Boolean to LLVM80BitFloat. A value whose
         * case is not active yet falls through to executeAndSpecialize.
         */
        private Object executeGeneric_generic7(int state_, VirtualFrame frameValue) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            // A managed pointer that fails the foreign-number guard continues to the pointer check
            // below.
            if ((state_ & 0b10) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMToDoubleNode, LLVMAsForeignLibrary, InteropLibrary) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue_1_ = LLVMTypes.asManagedPointer(fromNodeValue_);
                ManagedPointerData s2_ = this.managedPointerCache;
                if (s2_ != null) {
                    if (LLVMToDoubleNode.isForeignNumber(fromNodeValue_1_, s2_.foreigns_, s2_.interop_)) {
                        return doManagedPointer(fromNodeValue_1_, s2_.toLLVM_, s2_.recursive_, s2_.foreigns_, s2_.interop_);
                    }
                }
            }
            if ((state_ & 0b100) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode, LLVMToDoubleNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue_8_ = LLVMTypes.asPointer(fromNodeValue_);
                assert !(this.isRecursive);
                return doPointer(fromNodeValue_8_, this.pointerToNative_, this.pointerRecursive_);
            }
            // Boxed primitives are matched by wrapper class and unboxed before the call, so the
            // doDouble overload is chosen statically.
            if ((state_ & 0b1000) != 0 /* is-active doDouble(boolean) */ && fromNodeValue_ instanceof Boolean) {
                boolean fromNodeValue__ = (boolean) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state_ & 0b10000) != 0 /* is-active doDouble(byte) */ && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue__ = (byte) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state_ & 0b100000) != 0 /* is-active doDouble(short) */ && fromNodeValue_ instanceof Short) {
                short fromNodeValue__ = (short) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state_ & 0b1000000) != 0 /* is-active doDouble(int) */ && fromNodeValue_ instanceof Integer) {
                int fromNodeValue__ = (int) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state_ & 0b10000000) != 0 /* is-active doDouble(long) */ && fromNodeValue_ instanceof Long) {
                long fromNodeValue__ = (long) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state_ & 0b100000000) != 0 /* is-active doDouble(float) */ && fromNodeValue_ instanceof Float) {
                float fromNodeValue__ = (float) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state_ & 0b1000000000) != 0 /* is-active doDouble(double) */ && fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (double) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            // LLVM80BitFloat has no typed child path, so it is converted only here.
            if ((state_ & 0b10000000000) != 0 /* is-active doDouble(LLVM80BitFloat) */ && fromNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            // Invalidate before changing state, as compiled code folded the bits.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Mirror of executeGeneric returning an unboxed double; the masks and path choices are
         * identical, so a change to one must be repeated in the other.
         */
        @Override
        public double executeDouble(VirtualFrame frameValue) {
            int state_ = state_0_;
            // Same boolean-only test: every case bit except 0b1000 must be clear and at least one
            // case bit set.
            if ((state_ & 0b11111110110) == 0b0 /* only-active doDouble(boolean) */ && (state_ & 0b11111111110) != 0b0 /* is-active any specialization */) {
                return executeDouble_boolean8(state_, frameValue);
            } else if ((state_ & 0b11111101110) == 0b0 /* only-active doDouble(byte) */ && (state_ & 0b11111111110) != 0b0 /* is-active any specialization */) {
                return executeDouble_byte9(state_, frameValue);
            } else if ((state_ & 0b11111011110) == 0b0 /* only-active doDouble(short) */ && (state_ & 0b11111111110) != 0b0 /* is-active any specialization */) {
                return executeDouble_short10(state_, frameValue);
            } else if ((state_ & 0b11110111110) == 0b0 /* only-active doDouble(int) */ && (state_ & 0b11111111110) != 0b0 /* is-active any specialization */) {
                return executeDouble_int11(state_, frameValue);
            } else if ((state_ & 0b11101111110) == 0b0 /* only-active doDouble(long) */ && (state_ & 0b11111111110) != 0b0 /* is-active any specialization */) {
                return executeDouble_long12(state_, frameValue);
            } else if ((state_ & 0b11011111110) == 0b0 /* only-active doDouble(float) */ && (state_ & 0b11111111110) != 0b0 /* is-active any specialization */) {
                return executeDouble_float13(state_, frameValue);
            } else if ((state_ & 0b10111111110) == 0b0 /* only-active doDouble(double) */ && (state_ & 0b11111111110) != 0b0 /* is-active any specialization */) {
                // A double-only node reads the child with executeDouble; the double conversion
                // result is returned unboxed.
                return executeDouble_double14(state_, frameValue);
            } else {
                // Pointer, mixed, 80-bit float, empty and AOT states land here.
                return executeDouble_generic15(state_, frameValue);
            }
        }

        /**
         * Typed boolean path for executeDouble; a non-boolean child result is specialized from the
         * exception's value.
         */
        private double executeDouble_boolean8(int state_, VirtualFrame frameValue) {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_ & 0b1000) != 0 /* is-active doDouble(boolean) */;
            return doDouble(fromNodeValue_);
        }

        /**
         * Typed byte path; same fallback through UnexpectedResultException.
         */
        private double executeDouble_byte9(int state_, VirtualFrame frameValue) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_ & 0b10000) != 0 /* is-active doDouble(byte) */;
            return doDouble(fromNodeValue_);
        }

        /**
         * Typed short path; same fallback through UnexpectedResultException.
         */
        private double executeDouble_short10(int state_, VirtualFrame frameValue) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_ & 0b100000) != 0 /* is-active doDouble(short) */;
            return doDouble(fromNodeValue_);
        }

        /**
         * Typed int path; same fallback through UnexpectedResultException.
         */
        private double executeDouble_int11(int state_, VirtualFrame frameValue) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_ & 0b1000000) != 0 /* is-active doDouble(int) */;
            return doDouble(fromNodeValue_);
        }

        /**
         * Typed long path; same fallback through UnexpectedResultException.
         */
        private double executeDouble_long12(int state_, VirtualFrame frameValue) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_ & 0b10000000) != 0 /* is-active doDouble(long) */;
            return doDouble(fromNodeValue_);
        }

        /**
         * Typed float path; same fallback through UnexpectedResultException.
         */
        private double executeDouble_float13(int state_, VirtualFrame frameValue) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_ & 0b100000000) != 0 /* is-active doDouble(float) */;
            return doDouble(fromNodeValue_);
        }

        /**
         * Typed double path; same fallback through UnexpectedResultException.
         */
        private double executeDouble_double14(int state_, VirtualFrame frameValue) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_ & 0b1000000000) != 0 /* is-active doDouble(double) */;
            return doDouble(fromNodeValue_);
        }

        /**
         * Generic path for executeDouble, checking cases in the same order as
         * executeGeneric_generic7.
         */
        private double executeDouble_generic15(int state_, VirtualFrame frameValue) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMToDoubleNode, LLVMAsForeignLibrary, InteropLibrary) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue_1_ = LLVMTypes.asManagedPointer(fromNodeValue_);
                ManagedPointerData s2_ = this.managedPointerCache;
                if (s2_ != null) {
                    if (LLVMToDoubleNode.isForeignNumber(fromNodeValue_1_, s2_.foreigns_, s2_.interop_)) {
                        return doManagedPointer(fromNodeValue_1_, s2_.toLLVM_, s2_.recursive_, s2_.foreigns_, s2_.interop_);
                    }
                }
            }
            // Asserted as elsewhere: the pointer bit exists only on non-recursive nodes.
            if ((state_ & 0b100) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode, LLVMToDoubleNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue_8_ = LLVMTypes.asPointer(fromNodeValue_);
                assert !(this.isRecursive);
                return doPointer(fromNodeValue_8_, this.pointerToNative_, this.pointerRecursive_);
            }
            if ((state_ & 0b1000) != 0 /* is-active doDouble(boolean) */ && fromNodeValue_ instanceof Boolean) {
                boolean fromNodeValue__ = (boolean) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state_ & 0b10000) != 0 /* is-active doDouble(byte) */ && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue__ = (byte) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state_ & 0b100000) != 0 /* is-active doDouble(short) */ && fromNodeValue_ instanceof Short) {
                short fromNodeValue__ = (short) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state_ & 0b1000000) != 0 /* is-active doDouble(int) */ && fromNodeValue_ instanceof Integer) {
                int fromNodeValue__ = (int) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state_ & 0b10000000) != 0 /* is-active doDouble(long) */ && fromNodeValue_ instanceof Long) {
                long fromNodeValue__ = (long) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state_ & 0b100000000) != 0 /* is-active doDouble(float) */ && fromNodeValue_ instanceof Float) {
                float fromNodeValue__ = (float) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state_ & 0b1000000000) != 0 /* is-active doDouble(double) */ && fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (double) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            // The 80-bit case is tested last, matching its position in executeAndSpecialize.
            if ((state_ & 0b10000000000) != 0 /* is-active doDouble(LLVM80BitFloat) */ && fromNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Tries cases in a fixed order: managed pointer to a foreign number, pointer
         * (non-recursive node only), then Boolean, Byte, Short, Integer, Long, Float, Double and
         * LLVM80BitFloat. A value matching none throws while the lock is still held; the finally
         * block releases it.
         */
        private double executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Dropping the AOT state first means bits set below describe only values actually
                // seen.
                if ((state_0_ & 0b1) != 0) {
                    resetAOT_();
                }
                int state_ = state_0_;
                if (LLVMTypes.isManagedPointer(fromNodeValue)) {
                    LLVMManagedPointer fromNodeValue_1_ = LLVMTypes.asManagedPointer(fromNodeValue);
                    // The library factories live on the outer class and are shared by every
                    // variant.
                    LLVMAsForeignLibrary foreigns_2_ = super.insert((LLVMToDoubleNodeGen.FOREIGNS_LIBRARY_FACTORY.createDispatched(1)));
                    InteropLibrary interop_3_ = super.insert((LLVMToDoubleNodeGen.INTEROP_LIBRARY_FACTORY.createDispatched(3)));
                    if (LLVMToDoubleNode.isForeignNumber(fromNodeValue_1_, foreigns_2_, interop_3_)) {
                        ManagedPointerData s2_ = super.insert(new ManagedPointerData());
                        s2_.toLLVM_ = s2_.insertAccessor(createForeignToLLVM());
                        s2_.recursive_ = s2_.insertAccessor(createRecursive());
                        s2_.foreigns_ = s2_.insertAccessor(foreigns_2_);
                        s2_.interop_ = s2_.insertAccessor(interop_3_);
                        // Same fence as the base variant: holder fields first, then the published
                        // reference.
                        MemoryFence.storeStore();
                        this.managedPointerCache = s2_;
                        this.state_0_ = state_ = state_ | 0b10 /* add-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMToDoubleNode, LLVMAsForeignLibrary, InteropLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return doManagedPointer(fromNodeValue_1_, s2_.toLLVM_, s2_.recursive_, foreigns_2_, interop_3_);
                    }
                }
                // Also reached by a managed pointer whose foreign-number guard failed just above.
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer fromNodeValue_8_ = LLVMTypes.asPointer(fromNodeValue);
                    if (!(this.isRecursive)) {
                        this.pointerToNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                        this.pointerRecursive_ = super.insert((createRecursive()));
                        this.state_0_ = state_ = state_ | 0b100 /* add-active doPointer(LLVMPointer, LLVMToNativeNode, LLVMToDoubleNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doPointer(fromNodeValue_8_, this.pointerToNative_, this.pointerRecursive_);
                    }
                }
                // Exactly one type bit is added per call. Example: an Integer first gives
                // 0b1000000, and a later Long makes 0b11000000; with two value bits set,
                // executeGeneric and executeDouble stop using typed paths and go generic.
                if (fromNodeValue instanceof Boolean) {
                    boolean fromNodeValue_9_ = (boolean) fromNodeValue;
                    this.state_0_ = state_ = state_ | 0b1000 /* add-active doDouble(boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue_9_);
                } else if (fromNodeValue instanceof Byte) {
                    byte fromNodeValue_9_1_ = (byte) fromNodeValue;
                    this.state_0_ = state_ = state_ | 0b10000 /* add-active doDouble(byte) */;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue_9_1_);
                } else if (fromNodeValue instanceof Short) {
                    short fromNodeValue_9_2_ = (short) fromNodeValue;
                    this.state_0_ = state_ = state_ | 0b100000 /* add-active doDouble(short) */;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue_9_2_);
                } else if (fromNodeValue instanceof Integer) {
                    int fromNodeValue_9_3_ = (int) fromNodeValue;
                    this.state_0_ = state_ = state_ | 0b1000000 /* add-active doDouble(int) */;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue_9_3_);
                } else if (fromNodeValue instanceof Long) {
                    long fromNodeValue_9_4_ = (long) fromNodeValue;
                    this.state_0_ = state_ = state_ | 0b10000000 /* add-active doDouble(long) */;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue_9_4_);
                } else if (fromNodeValue instanceof Float) {
                    float fromNodeValue_9_5_ = (float) fromNodeValue;
                    this.state_0_ = state_ = state_ | 0b100000000 /* add-active doDouble(float) */;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue_9_5_);
                } else if (fromNodeValue instanceof Double) {
                    double fromNodeValue_9_6_ = (double) fromNodeValue;
                    this.state_0_ = state_ = state_ | 0b1000000000 /* add-active doDouble(double) */;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue_9_6_);
                } else if (fromNodeValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat fromNodeValue_9_7_ = (LLVM80BitFloat) fromNodeValue;
                    this.state_0_ = state_ = state_ | 0b10000000000 /* add-active doDouble(LLVM80BitFloat) */;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue_9_7_);
                }
                // Reached for any value none of the above accepts, and for pointer values on a
                // recursive node.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Mask 0b11111111110 keeps the ten case bits. Example: the AOT state 0b11111111101 masks
         * to 0b11111111100, which has several bits set and reports polymorphic.
         */
        @Override
        public NodeCost getCost() {
            int state = state_0_ & 0b11111111110;
            if (state == 0b000) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0b000 ) { // exactly one bit set
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Unlike the base variant, also activates all eight value bits through 0b11111111001 (bits
         * 0 and 3 to 10). Bit 1 stays clear, so the managed-pointer case is never preactivated.
         */
        @Override
        @SuppressWarnings("static-method")
        public void prepareForAOT(TruffleLanguage<?> tl, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : """
                During prepare AST lock must be held.""";
            int state = state_0_;
            if ((state & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            // Pointer children exist and are prepared only for non-recursive nodes, matching the
            // runtime rule in executeAndSpecialize.
            if (!(this.isRecursive)) {
                pointerToNative_ = (super.insert(LLVMToNativeNode.createToNativeWithTarget()));
                pointerRecursive_ = (super.insert(createRecursive()));
                assert NodeUtil.assertRecursion(pointerToNative_, 0b1);
                ((GenerateAOT.Provider) pointerToNative_).prepareForAOT(tl, root);
                assert NodeUtil.assertRecursion(pointerRecursive_, 0b1);
                ((GenerateAOT.Provider) pointerRecursive_).prepareForAOT(tl, root);
                state = state | 0b100 /* add-active doPointer(LLVMPointer, LLVMToNativeNode, LLVMToDoubleNode) */;
            }
            // The result is 0b11111111101 for a non-recursive node that started at zero and
            // 0b11111111001 for a recursive one; either way several bits are set, so the typed
            // fast paths are not used.
            this.state_0_ = state = state | 0b11111111001 /* mark prepared for AOT, activate all doDouble specializations */;
        }

        /**
         * Resets to zero rather than clearing only bit 0, discarding the preactivated value bits
         * as well.
         */
        private void resetAOT_() {
            int state = state_0_;
            if ((state & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            this.state_0_ = state = 0;
        }

        /**
         * Factory for a signed node using the superclass constructor without isRecursive.
         */
        public static LLVMToDoubleNode.LLVMSignedCastToDoubleNode create(LLVMExpressionNode fromNode) {
            return new LLVMSignedCastToDoubleNodeGen(fromNode);
        }

        /**
         * Factory that also sets isRecursive; true rules out the pointer case.
         */
        public static LLVMToDoubleNode.LLVMSignedCastToDoubleNode create(boolean isRecursive, LLVMExpressionNode fromNode) {
            return new LLVMSignedCastToDoubleNodeGen(isRecursive, fromNode);
        }

        /**
         * Holder type for this variant with the same four children and the same publication rules
         * as the base one.
         */
        @GeneratedBy(LLVMToDoubleNode.LLVMSignedCastToDoubleNode.class)
        private static final class ManagedPointerData extends Node {

            @Child ForeignToLLVM toLLVM_;
            @Child LLVMToDoubleNode recursive_;
            @Child LLVMAsForeignLibrary foreigns_;
            @Child InteropLibrary interop_;

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Lets the enclosing node adopt children under the holder.
                return super.insert(node);
            }
        }
    }

    /**
     * Unsigned cast: like the signed variant but without float and LLVM80BitFloat cases, so its
     * six value bits run from 0b1000 (boolean) to 0b100000000 (double). A Float or LLVM80BitFloat
     * value therefore throws from executeAndSpecialize unless one of the pointer cases accepts it.
     */
    @GeneratedBy(LLVMToDoubleNode.LLVMUnsignedCastToDoubleNode.class)
    public static final class LLVMUnsignedCastToDoubleNodeGen extends LLVMToDoubleNode.LLVMUnsignedCastToDoubleNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode fromNode_;
        /**
         * Nine bits: 0 for AOT, 1 and 2 for the pointer cases, 3 to 8 for boolean, byte, short,
         * int, long and double. From double on the positions differ from the signed variant:
         * double is bit 8 here, bit 9 there.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        @Child private ManagedPointerData managedPointerCache;
        @Child private LLVMToNativeNode pointerToNative_;
        @Child private LLVMToDoubleNode pointerRecursive_;

        private LLVMUnsignedCastToDoubleNodeGen(LLVMExpressionNode fromNode) {
            this.fromNode_ = fromNode;
        }

        /**
         * Same isRecursive rule: true disables the pointer case.
         */
        private LLVMUnsignedCastToDoubleNodeGen(boolean isRecursive, LLVMExpressionNode fromNode) {
            super(isRecursive);
            this.fromNode_ = fromNode;
        }

        /**
         * Entry for callers holding a long; tests the long bit 0b10000000, which sits at the same
         * position as in the signed variant.
         */
        @Override
        protected double executeWith(long fromNodeValue) {
            int state_ = state_0_;
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue);
            }
            if ((state_ & 0b10000000) != 0 /* is-active doDouble(long) */) {
                return doDouble(fromNodeValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue);
        }

        /**
         * Dispatch with 9-bit masks. Example: state 0b100000000 (double only) fails the five
         * earlier tests, whose masks all keep bit 8, and passes the double test, whose mask
         * 0b011111110 clears bit 8; the child is then read with executeDouble.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = state_0_;
            // The any-case mask 0b111111110 makes an empty state go generic, where the first value
            // is specialized.
            if ((state_ & 0b111110110) == 0b0 /* only-active doDouble(boolean) */ && (state_ & 0b111111110) != 0b0 /* is-active any specialization */) {
                return executeGeneric_boolean0(state_, frameValue);
            } else if ((state_ & 0b111101110) == 0b0 /* only-active doDouble(byte) */ && (state_ & 0b111111110) != 0b0 /* is-active any specialization */) {
                return executeGeneric_byte1(state_, frameValue);
            } else if ((state_ & 0b111011110) == 0b0 /* only-active doDouble(short) */ && (state_ & 0b111111110) != 0b0 /* is-active any specialization */) {
                return executeGeneric_short2(state_, frameValue);
            } else if ((state_ & 0b110111110) == 0b0 /* only-active doDouble(int) */ && (state_ & 0b111111110) != 0b0 /* is-active any specialization */) {
                return executeGeneric_int3(state_, frameValue);
            } else if ((state_ & 0b101111110) == 0b0 /* only-active doDouble(long) */ && (state_ & 0b111111110) != 0b0 /* is-active any specialization */) {
                return executeGeneric_long4(state_, frameValue);
            } else if ((state_ & 0b011111110) == 0b0 /* only-active doDouble(double) */ && (state_ & 0b111111110) != 0b0 /* is-active any specialization */) {
                // Reached only when 0b100000000 is the sole case bit.
                return executeGeneric_double5(state_, frameValue);
            } else {
                // Mixed, pointer, empty and AOT states use the generic path.
                return executeGeneric_generic6(state_, frameValue);
            }
        }

        /**
         * Typed boolean path; a non-boolean child result carries its value in the exception, which
         * is then specialized.
         */
        private Object executeGeneric_boolean0(int state_, VirtualFrame frameValue) {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_ & 0b1000) != 0 /* is-active doDouble(boolean) */;
            return doDouble(fromNodeValue_);
        }

        /**
         * Typed byte path with the child's executeI8.
         */
        private Object executeGeneric_byte1(int state_, VirtualFrame frameValue) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_ & 0b10000) != 0 /* is-active doDouble(byte) */;
            return doDouble(fromNodeValue_);
        }

        /**
         * Typed short path with the child's executeI16.
         */
        private Object executeGeneric_short2(int state_, VirtualFrame frameValue) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_ & 0b100000) != 0 /* is-active doDouble(short) */;
            return doDouble(fromNodeValue_);
        }

        /**
         * Typed int path with the child's executeI32.
         */
        private Object executeGeneric_int3(int state_, VirtualFrame frameValue) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_ & 0b1000000) != 0 /* is-active doDouble(int) */;
            return doDouble(fromNodeValue_);
        }

        /**
         * Typed long path with the child's executeI64.
         */
        private Object executeGeneric_long4(int state_, VirtualFrame frameValue) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_ & 0b10000000) != 0 /* is-active doDouble(long) */;
            return doDouble(fromNodeValue_);
        }

        /**
         * Typed double path; bit 0b100000000 is this variant's double bit.
         */
        private Object executeGeneric_double5(int state_, VirtualFrame frameValue) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_ & 0b100000000) != 0 /* is-active doDouble(double) */;
            return doDouble(fromNodeValue_);
        }

        /**
         * Checks the active cases in the order executeAndSpecialize installs them: managed
         * pointer, pointer, Boolean, Byte, Short, Integer, Long, Double; there is no Float test in
         * this variant.
         */
        private Object executeGeneric_generic6(int state_, VirtualFrame frameValue) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            // The managed-pointer guard is re-run on each call with the cached libraries.
            if ((state_ & 0b10) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMToDoubleNode, LLVMAsForeignLibrary, InteropLibrary) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue_1_ = LLVMTypes.asManagedPointer(fromNodeValue_);
                ManagedPointerData s2_ = this.managedPointerCache;
                if (s2_ != null) {
                    if (LLVMToDoubleNode.isForeignNumber(fromNodeValue_1_, s2_.foreigns_, s2_.interop_)) {
                        return doManagedPointer(fromNodeValue_1_, s2_.toLLVM_, s2_.recursive_, s2_.foreigns_, s2_.interop_);
                    }
                }
            }
            if ((state_ & 0b100) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode, LLVMToDoubleNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue_7_ = LLVMTypes.asPointer(fromNodeValue_);
                assert !(this.isRecursive);
                return doPointer(fromNodeValue_7_, this.pointerToNative_, this.pointerRecursive_);
            }
            if ((state_ & 0b1000) != 0 /* is-active doDouble(boolean) */ && fromNodeValue_ instanceof Boolean) {
                boolean fromNodeValue__ = (boolean) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state_ & 0b10000) != 0 /* is-active doDouble(byte) */ && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue__ = (byte) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state_ & 0b100000) != 0 /* is-active doDouble(short) */ && fromNodeValue_ instanceof Short) {
                short fromNodeValue__ = (short) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state_ & 0b1000000) != 0 /* is-active doDouble(int) */ && fromNodeValue_ instanceof Integer) {
                int fromNodeValue__ = (int) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state_ & 0b10000000) != 0 /* is-active doDouble(long) */ && fromNodeValue_ instanceof Long) {
                long fromNodeValue__ = (long) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            // Double is the last value check; anything else specializes or throws.
            if ((state_ & 0b100000000) != 0 /* is-active doDouble(double) */ && fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (double) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            // Invalidate before changing state, as compiled code folded the bits.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Mirror of executeGeneric returning an unboxed double, with identical masks, so both must
         * change together.
         */
        @Override
        public double executeDouble(VirtualFrame frameValue) {
            int state_ = state_0_;
            if ((state_ & 0b111110110) == 0b0 /* only-active doDouble(boolean) */ && (state_ & 0b111111110) != 0b0 /* is-active any specialization */) {
                return executeDouble_boolean7(state_, frameValue);
            } else if ((state_ & 0b111101110) == 0b0 /* only-active doDouble(byte) */ && (state_ & 0b111111110) != 0b0 /* is-active any specialization */) {
                return executeDouble_byte8(state_, frameValue);
            } else if ((state_ & 0b111011110) == 0b0 /* only-active doDouble(short) */ && (state_ & 0b111111110) != 0b0 /* is-active any specialization */) {
                return executeDouble_short9(state_, frameValue);
            } else if ((state_ & 0b110111110) == 0b0 /* only-active doDouble(int) */ && (state_ & 0b111111110) != 0b0 /* is-active any specialization */) {
                return executeDouble_int10(state_, frameValue);
            } else if ((state_ & 0b101111110) == 0b0 /* only-active doDouble(long) */ && (state_ & 0b111111110) != 0b0 /* is-active any specialization */) {
                return executeDouble_long11(state_, frameValue);
            } else if ((state_ & 0b011111110) == 0b0 /* only-active doDouble(double) */ && (state_ & 0b111111110) != 0b0 /* is-active any specialization */) {
                return executeDouble_double12(state_, frameValue);
            } else {
                // Same fallback set as executeGeneric: mixed, pointer, empty and AOT states.
                return executeDouble_generic13(state_, frameValue);
            }
        }

        /**
         * Typed boolean path for executeDouble.
         */
        private double executeDouble_boolean7(int state_, VirtualFrame frameValue) {
            boolean fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_ & 0b1000) != 0 /* is-active doDouble(boolean) */;
            return doDouble(fromNodeValue_);
        }

        /**
         * Typed byte path for executeDouble.
         */
        private double executeDouble_byte8(int state_, VirtualFrame frameValue) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_ & 0b10000) != 0 /* is-active doDouble(byte) */;
            return doDouble(fromNodeValue_);
        }

        /**
         * Typed short path for executeDouble.
         */
        private double executeDouble_short9(int state_, VirtualFrame frameValue) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_ & 0b100000) != 0 /* is-active doDouble(short) */;
            return doDouble(fromNodeValue_);
        }

        /**
         * Typed int path for executeDouble.
         */
        private double executeDouble_int10(int state_, VirtualFrame frameValue) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_ & 0b1000000) != 0 /* is-active doDouble(int) */;
            return doDouble(fromNodeValue_);
        }

        /**
         * Typed long path for executeDouble.
         */
        private double executeDouble_long11(int state_, VirtualFrame frameValue) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_ & 0b10000000) != 0 /* is-active doDouble(long) */;
            return doDouble(fromNodeValue_);
        }

        /**
         * Typed double path for executeDouble.
         */
        private double executeDouble_double12(int state_, VirtualFrame frameValue) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_ & 0b100000000) != 0 /* is-active doDouble(double) */;
            return doDouble(fromNodeValue_);
        }

        /**
         * Generic path for executeDouble with the same case order as executeGeneric_generic6.
         */
        private double executeDouble_generic13(int state_, VirtualFrame frameValue) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMToDoubleNode, LLVMAsForeignLibrary, InteropLibrary) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue_1_ = LLVMTypes.asManagedPointer(fromNodeValue_);
                ManagedPointerData s2_ = this.managedPointerCache;
                if (s2_ != null) {
                    if (LLVMToDoubleNode.isForeignNumber(fromNodeValue_1_, s2_.foreigns_, s2_.interop_)) {
                        return doManagedPointer(fromNodeValue_1_, s2_.toLLVM_, s2_.recursive_, s2_.foreigns_, s2_.interop_);
                    }
                }
            }
            if ((state_ & 0b100) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode, LLVMToDoubleNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue_7_ = LLVMTypes.asPointer(fromNodeValue_);
                assert !(this.isRecursive);
                return doPointer(fromNodeValue_7_, this.pointerToNative_, this.pointerRecursive_);
            }
            if ((state_ & 0b1000) != 0 /* is-active doDouble(boolean) */ && fromNodeValue_ instanceof Boolean) {
                boolean fromNodeValue__ = (boolean) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state_ & 0b10000) != 0 /* is-active doDouble(byte) */ && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue__ = (byte) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state_ & 0b100000) != 0 /* is-active doDouble(short) */ && fromNodeValue_ instanceof Short) {
                short fromNodeValue__ = (short) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state_ & 0b1000000) != 0 /* is-active doDouble(int) */ && fromNodeValue_ instanceof Integer) {
                int fromNodeValue__ = (int) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state_ & 0b10000000) != 0 /* is-active doDouble(long) */ && fromNodeValue_ instanceof Long) {
                long fromNodeValue__ = (long) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state_ & 0b100000000) != 0 /* is-active doDouble(double) */ && fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (double) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Same locking and case order as the signed variant, with only Boolean, Byte, Short,
         * Integer, Long and Double after the pointer cases. Example: an Integer on a node in state
         * 0b1000 (boolean) gives 0b1001000, which has two value bits and so uses the generic paths
         * from then on.
         */
        private double executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Prepared nodes start again from an empty state.
                if ((state_0_ & 0b1) != 0) {
                    resetAOT_();
                }
                int state_ = state_0_;
                if (LLVMTypes.isManagedPointer(fromNodeValue)) {
                    LLVMManagedPointer fromNodeValue_1_ = LLVMTypes.asManagedPointer(fromNodeValue);
                    LLVMAsForeignLibrary foreigns_2_ = super.insert((LLVMToDoubleNodeGen.FOREIGNS_LIBRARY_FACTORY.createDispatched(1)));
                    InteropLibrary interop_3_ = super.insert((LLVMToDoubleNodeGen.INTEROP_LIBRARY_FACTORY.createDispatched(3)));
                    if (LLVMToDoubleNode.isForeignNumber(fromNodeValue_1_, foreigns_2_, interop_3_)) {
                        ManagedPointerData s2_ = super.insert(new ManagedPointerData());
                        s2_.toLLVM_ = s2_.insertAccessor(createForeignToLLVM());
                        s2_.recursive_ = s2_.insertAccessor(createRecursive());
                        s2_.foreigns_ = s2_.insertAccessor(foreigns_2_);
                        s2_.interop_ = s2_.insertAccessor(interop_3_);
                        // Holder fields must be visible before the holder reference is.
                        MemoryFence.storeStore();
                        this.managedPointerCache = s2_;
                        this.state_0_ = state_ = state_ | 0b10 /* add-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMToDoubleNode, LLVMAsForeignLibrary, InteropLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return doManagedPointer(fromNodeValue_1_, s2_.toLLVM_, s2_.recursive_, foreigns_2_, interop_3_);
                    }
                }
                // Managed pointers rejected by the guard can still land here when isPointer
                // accepts them.
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer fromNodeValue_7_ = LLVMTypes.asPointer(fromNodeValue);
                    if (!(this.isRecursive)) {
                        this.pointerToNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                        this.pointerRecursive_ = super.insert((createRecursive()));
                        this.state_0_ = state_ = state_ | 0b100 /* add-active doPointer(LLVMPointer, LLVMToNativeNode, LLVMToDoubleNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doPointer(fromNodeValue_7_, this.pointerToNative_, this.pointerRecursive_);
                    }
                }
                // One bit per call, in the same order as the generic path checks them.
                if (fromNodeValue instanceof Boolean) {
                    boolean fromNodeValue_8_ = (boolean) fromNodeValue;
                    this.state_0_ = state_ = state_ | 0b1000 /* add-active doDouble(boolean) */;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue_8_);
                } else if (fromNodeValue instanceof Byte) {
                    byte fromNodeValue_8_1_ = (byte) fromNodeValue;
                    this.state_0_ = state_ = state_ | 0b10000 /* add-active doDouble(byte) */;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue_8_1_);
                } else if (fromNodeValue instanceof Short) {
                    short fromNodeValue_8_2_ = (short) fromNodeValue;
                    this.state_0_ = state_ = state_ | 0b100000 /* add-active doDouble(short) */;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue_8_2_);
                } else if (fromNodeValue instanceof Integer) {
                    int fromNodeValue_8_3_ = (int) fromNodeValue;
                    this.state_0_ = state_ = state_ | 0b1000000 /* add-active doDouble(int) */;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue_8_3_);
                } else if (fromNodeValue instanceof Long) {
                    long fromNodeValue_8_4_ = (long) fromNodeValue;
                    this.state_0_ = state_ = state_ | 0b10000000 /* add-active doDouble(long) */;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue_8_4_);
                } else if (fromNodeValue instanceof Double) {
                    double fromNodeValue_8_5_ = (double) fromNodeValue;
                    this.state_0_ = state_ = state_ | 0b100000000 /* add-active doDouble(double) */;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue_8_5_);
                }
                // Float values reach this throw unless a pointer case accepted them, since this
                // variant has no float case.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Mask 0b111111110 keeps the eight case bits; one set bit is monomorphic, more is
         * polymorphic.
         */
        @Override
        public NodeCost getCost() {
            int state = state_0_ & 0b111111110;
            if (state == 0b000) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0b000 ) { // exactly one bit set
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Activates bits 0 and 3 to 8 through 0b111111001, plus the pointer bit on a non-recursive
         * node; the managed-pointer bit stays clear.
         */
        @Override
        @SuppressWarnings("static-method")
        public void prepareForAOT(TruffleLanguage<?> tl, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : """
                During prepare AST lock must be held.""";
            int state = state_0_;
            if ((state & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            if (!(this.isRecursive)) {
                pointerToNative_ = (super.insert(LLVMToNativeNode.createToNativeWithTarget()));
                pointerRecursive_ = (super.insert(createRecursive()));
                assert NodeUtil.assertRecursion(pointerToNative_, 0b1);
                ((GenerateAOT.Provider) pointerToNative_).prepareForAOT(tl, root);
                assert NodeUtil.assertRecursion(pointerRecursive_, 0b1);
                ((GenerateAOT.Provider) pointerRecursive_).prepareForAOT(tl, root);
                state = state | 0b100 /* add-active doPointer(LLVMPointer, LLVMToNativeNode, LLVMToDoubleNode) */;
            }
            // For a non-recursive node starting at zero the result is 0b111111101.
            this.state_0_ = state = state | 0b111111001 /* mark prepared for AOT, activate all doDouble specializations */;
        }

        /**
         * Clears the whole state, so no preactivated value bit survives.
         */
        private void resetAOT_() {
            int state = state_0_;
            if ((state & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            this.state_0_ = state = 0;
        }

        /**
         * Factory for an unsigned node using the superclass constructor without isRecursive.
         */
        public static LLVMToDoubleNode.LLVMUnsignedCastToDoubleNode create(LLVMExpressionNode fromNode) {
            return new LLVMUnsignedCastToDoubleNodeGen(fromNode);
        }

        /**
         * Factory that also sets isRecursive; true rules out the pointer case.
         */
        public static LLVMToDoubleNode.LLVMUnsignedCastToDoubleNode create(boolean isRecursive, LLVMExpressionNode fromNode) {
            return new LLVMUnsignedCastToDoubleNodeGen(isRecursive, fromNode);
        }

        /**
         * Holder type for this variant with the same four children and publication rules.
         */
        @GeneratedBy(LLVMToDoubleNode.LLVMUnsignedCastToDoubleNode.class)
        private static final class ManagedPointerData extends Node {

            @Child ForeignToLLVM toLLVM_;
            @Child LLVMToDoubleNode recursive_;
            @Child LLVMAsForeignLibrary foreigns_;
            @Child InteropLibrary interop_;

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Lets the enclosing node adopt children under the holder.
                return super.insert(node);
            }
        }
    }

    /**
     * Bitcast. Beside the pointer cases it handles long, double, float (through doFloat) and seven
     * vector types, with bits 0b1000 up to 0b1000000000000. Only long, double and float have typed
     * child paths; vectors are matched only in the generic path.
     */
    @GeneratedBy(LLVMToDoubleNode.LLVMBitcastToDoubleNode.class)
    public static final class LLVMBitcastToDoubleNodeGen extends LLVMToDoubleNode.LLVMBitcastToDoubleNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode fromNode_;
        /**
         * Thirteen bits: 0 for AOT, 1 and 2 for the pointer cases, 3 long, 4 double, 5 float, then
         * 6 to 12 for the I1, I8, I16, I32, Float, I64 and Double vectors. The long bit here is
         * 0b1000, not 0b10000000 as in the cast variants.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;
        @Child private ManagedPointerData managedPointerCache;
        @Child private LLVMToNativeNode pointerToNative_;
        @Child private LLVMToDoubleNode pointerRecursive_;

        private LLVMBitcastToDoubleNodeGen(LLVMExpressionNode fromNode) {
            this.fromNode_ = fromNode;
        }

        /**
         * Same isRecursive rule: true disables the pointer case.
         */
        private LLVMBitcastToDoubleNodeGen(boolean isRecursive, LLVMExpressionNode fromNode) {
            super(isRecursive);
            this.fromNode_ = fromNode;
        }

        /**
         * Entry for callers holding a long; tests 0b1000, this variant's long bit.
         */
        @Override
        protected double executeWith(long fromNodeValue) {
            int state_ = state_0_;
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue);
            }
            if ((state_ & 0b1000) != 0 /* is-active doDouble(long) */) {
                return doDouble(fromNodeValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue);
        }

        /**
         * Only three typed paths. Example: state 0b100000 (float only) fails the long and double
         * tests and passes the float test, whose mask 0b1111111011110 clears bit 5. A vector-only
         * state such as 0b1000000 fails all three, since every mask keeps bit 6, and goes generic.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = state_0_;
            if ((state_ & 0b1111111110110) == 0b0 /* only-active doDouble(long) */ && (state_ & 0b1111111111110) != 0b0 /* is-active any specialization */) {
                return executeGeneric_long0(state_, frameValue);
            } else if ((state_ & 0b1111111101110) == 0b0 /* only-active doDouble(double) */ && (state_ & 0b1111111111110) != 0b0 /* is-active any specialization */) {
                return executeGeneric_double1(state_, frameValue);
            } else if ((state_ & 0b1111111011110) == 0b0 /* only-active doFloat(float) */ && (state_ & 0b1111111111110) != 0b0 /* is-active any specialization */) {
                // Float values use doFloat rather than an overload of doDouble.
                return executeGeneric_float2(state_, frameValue);
            } else {
                // Vector, mixed, pointer, empty and AOT states land here.
                return executeGeneric_generic3(state_, frameValue);
            }
        }

        /**
         * Typed long path; a non-long child result is specialized from the exception's value.
         */
        private Object executeGeneric_long0(int state_, VirtualFrame frameValue) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_ & 0b1000) != 0 /* is-active doDouble(long) */;
            return doDouble(fromNodeValue_);
        }

        /**
         * Typed double path using the child's executeDouble.
         */
        private Object executeGeneric_double1(int state_, VirtualFrame frameValue) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_ & 0b10000) != 0 /* is-active doDouble(double) */;
            return doDouble(fromNodeValue_);
        }

        /**
         * Typed float path, ending in doFloat instead of doDouble.
         */
        private Object executeGeneric_float2(int state_, VirtualFrame frameValue) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_ & 0b100000) != 0 /* is-active doFloat(float) */;
            return doFloat(fromNodeValue_);
        }

        /**
         * Checks the active cases in the order executeAndSpecialize installs them: managed
         * pointer, pointer, Long, Double, Float, then the vector classes.
         */
        private Object executeGeneric_generic3(int state_, VirtualFrame frameValue) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            // The managed-pointer guard is re-run on each call with the cached libraries.
            if ((state_ & 0b10) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMToDoubleNode, LLVMAsForeignLibrary, InteropLibrary) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue_1_ = LLVMTypes.asManagedPointer(fromNodeValue_);
                ManagedPointerData s2_ = this.managedPointerCache;
                if (s2_ != null) {
                    if (LLVMToDoubleNode.isForeignNumber(fromNodeValue_1_, s2_.foreigns_, s2_.interop_)) {
                        return doManagedPointer(fromNodeValue_1_, s2_.toLLVM_, s2_.recursive_, s2_.foreigns_, s2_.interop_);
                    }
                }
            }
            if ((state_ & 0b100) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode, LLVMToDoubleNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue_8_ = LLVMTypes.asPointer(fromNodeValue_);
                assert !(this.isRecursive);
                return doPointer(fromNodeValue_8_, this.pointerToNative_, this.pointerRecursive_);
            }
            if ((state_ & 0b1000) != 0 /* is-active doDouble(long) */ && fromNodeValue_ instanceof Long) {
                long fromNodeValue__ = (long) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state_ & 0b10000) != 0 /* is-active doDouble(double) */ && fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (double) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state_ & 0b100000) != 0 /* is-active doFloat(float) */ && fromNodeValue_ instanceof Float) {
                float fromNodeValue__ = (float) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            // Vector cases are tested in bit order I1, I8, I16, I32, Float, I64, Double, the same
            // order used by executeAndSpecialize.
            if ((state_ & 0b1000000) != 0 /* is-active doI1Vector(LLVMI1Vector) */ && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue__);
            }
            if ((state_ & 0b10000000) != 0 /* is-active doI8Vector(LLVMI8Vector) */ && fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                return doI8Vector(fromNodeValue__);
            }
            if ((state_ & 0b100000000) != 0 /* is-active doI16Vector(LLVMI16Vector) */ && fromNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                return doI16Vector(fromNodeValue__);
            }
            if ((state_ & 0b1000000000) != 0 /* is-active doI32Vector(LLVMI32Vector) */ && fromNodeValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                return doI32Vector(fromNodeValue__);
            }
            if ((state_ & 0b10000000000) != 0 /* is-active doFloatVector(LLVMFloatVector) */ && fromNodeValue_ instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue__ = (LLVMFloatVector) fromNodeValue_;
                return doFloatVector(fromNodeValue__);
            }
            if ((state_ & 0b100000000000) != 0 /* is-active doI64Vector(LLVMI64Vector) */ && fromNodeValue_ instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                return doI64Vector(fromNodeValue__);
            }
            if ((state_ & 0b1000000000000) != 0 /* is-active doDoubleVector(LLVMDoubleVector) */ && fromNodeValue_ instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                return doDoubleVector(fromNodeValue__);
            }
            // Invalidate before changing state, as compiled code folded the bits.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Mirror of executeGeneric returning an unboxed double, with identical masks.
         */
        @Override
        public double executeDouble(VirtualFrame frameValue) {
            int state_ = state_0_;
            if ((state_ & 0b1111111110110) == 0b0 /* only-active doDouble(long) */ && (state_ & 0b1111111111110) != 0b0 /* is-active any specialization */) {
                return executeDouble_long4(state_, frameValue);
            } else if ((state_ & 0b1111111101110) == 0b0 /* only-active doDouble(double) */ && (state_ & 0b1111111111110) != 0b0 /* is-active any specialization */) {
                return executeDouble_double5(state_, frameValue);
            } else if ((state_ & 0b1111111011110) == 0b0 /* only-active doFloat(float) */ && (state_ & 0b1111111111110) != 0b0 /* is-active any specialization */) {
                return executeDouble_float6(state_, frameValue);
            } else {
                // Same fallback set as executeGeneric.
                return executeDouble_generic7(state_, frameValue);
            }
        }

        /**
         * Typed long path for executeDouble.
         */
        private double executeDouble_long4(int state_, VirtualFrame frameValue) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_ & 0b1000) != 0 /* is-active doDouble(long) */;
            return doDouble(fromNodeValue_);
        }

        /**
         * Typed double path for executeDouble.
         */
        private double executeDouble_double5(int state_, VirtualFrame frameValue) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_ & 0b10000) != 0 /* is-active doDouble(double) */;
            return doDouble(fromNodeValue_);
        }

        /**
         * Typed float path for executeDouble, ending in doFloat.
         */
        private double executeDouble_float6(int state_, VirtualFrame frameValue) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_ & 0b100000) != 0 /* is-active doFloat(float) */;
            return doFloat(fromNodeValue_);
        }

        /**
         * Generic path for executeDouble with the same case order as executeGeneric_generic3.
         */
        private double executeDouble_generic7(int state_, VirtualFrame frameValue) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            if ((state_ & 0b10) != 0 /* is-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMToDoubleNode, LLVMAsForeignLibrary, InteropLibrary) */ && LLVMTypes.isManagedPointer(fromNodeValue_)) {
                LLVMManagedPointer fromNodeValue_1_ = LLVMTypes.asManagedPointer(fromNodeValue_);
                ManagedPointerData s2_ = this.managedPointerCache;
                if (s2_ != null) {
                    if (LLVMToDoubleNode.isForeignNumber(fromNodeValue_1_, s2_.foreigns_, s2_.interop_)) {
                        return doManagedPointer(fromNodeValue_1_, s2_.toLLVM_, s2_.recursive_, s2_.foreigns_, s2_.interop_);
                    }
                }
            }
            // The pointer bit exists only on non-recursive nodes, as asserted below.
            if ((state_ & 0b100) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode, LLVMToDoubleNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue_8_ = LLVMTypes.asPointer(fromNodeValue_);
                assert !(this.isRecursive);
                return doPointer(fromNodeValue_8_, this.pointerToNative_, this.pointerRecursive_);
            }
            if ((state_ & 0b1000) != 0 /* is-active doDouble(long) */ && fromNodeValue_ instanceof Long) {
                long fromNodeValue__ = (long) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state_ & 0b10000) != 0 /* is-active doDouble(double) */ && fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (double) fromNodeValue_;
                return doDouble(fromNodeValue__);
            }
            if ((state_ & 0b100000) != 0 /* is-active doFloat(float) */ && fromNodeValue_ instanceof Float) {
                float fromNodeValue__ = (float) fromNodeValue_;
                return doFloat(fromNodeValue__);
            }
            if ((state_ & 0b1000000) != 0 /* is-active doI1Vector(LLVMI1Vector) */ && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue__);
            }
            if ((state_ & 0b10000000) != 0 /* is-active doI8Vector(LLVMI8Vector) */ && fromNodeValue_ instanceof LLVMI8Vector) {
                LLVMI8Vector fromNodeValue__ = (LLVMI8Vector) fromNodeValue_;
                return doI8Vector(fromNodeValue__);
            }
            if ((state_ & 0b100000000) != 0 /* is-active doI16Vector(LLVMI16Vector) */ && fromNodeValue_ instanceof LLVMI16Vector) {
                LLVMI16Vector fromNodeValue__ = (LLVMI16Vector) fromNodeValue_;
                return doI16Vector(fromNodeValue__);
            }
            if ((state_ & 0b1000000000) != 0 /* is-active doI32Vector(LLVMI32Vector) */ && fromNodeValue_ instanceof LLVMI32Vector) {
                LLVMI32Vector fromNodeValue__ = (LLVMI32Vector) fromNodeValue_;
                return doI32Vector(fromNodeValue__);
            }
            if ((state_ & 0b10000000000) != 0 /* is-active doFloatVector(LLVMFloatVector) */ && fromNodeValue_ instanceof LLVMFloatVector) {
                LLVMFloatVector fromNodeValue__ = (LLVMFloatVector) fromNodeValue_;
                return doFloatVector(fromNodeValue__);
            }
            if ((state_ & 0b100000000000) != 0 /* is-active doI64Vector(LLVMI64Vector) */ && fromNodeValue_ instanceof LLVMI64Vector) {
                LLVMI64Vector fromNodeValue__ = (LLVMI64Vector) fromNodeValue_;
                return doI64Vector(fromNodeValue__);
            }
            // The double-vector case is checked last, matching its top bit 0b1000000000000.
            if ((state_ & 0b1000000000000) != 0 /* is-active doDoubleVector(LLVMDoubleVector) */ && fromNodeValue_ instanceof LLVMDoubleVector) {
                LLVMDoubleVector fromNodeValue__ = (LLVMDoubleVector) fromNodeValue_;
                return doDoubleVector(fromNodeValue__);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue_);
        }

        /**
         * Same locking scheme as the other variants; after the pointer cases it tests Long,
         * Double, Float, then LLVMI1Vector through LLVMDoubleVector. Any other value throws with
         * the lock released by the finally block.
         */
        private double executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Prepared nodes start again from an empty state.
                if ((state_0_ & 0b1) != 0) {
                    resetAOT_();
                }
                int state_ = state_0_;
                if (LLVMTypes.isManagedPointer(fromNodeValue)) {
                    LLVMManagedPointer fromNodeValue_1_ = LLVMTypes.asManagedPointer(fromNodeValue);
                    LLVMAsForeignLibrary foreigns_2_ = super.insert((LLVMToDoubleNodeGen.FOREIGNS_LIBRARY_FACTORY.createDispatched(1)));
                    InteropLibrary interop_3_ = super.insert((LLVMToDoubleNodeGen.INTEROP_LIBRARY_FACTORY.createDispatched(3)));
                    if (LLVMToDoubleNode.isForeignNumber(fromNodeValue_1_, foreigns_2_, interop_3_)) {
                        ManagedPointerData s2_ = super.insert(new ManagedPointerData());
                        s2_.toLLVM_ = s2_.insertAccessor(createForeignToLLVM());
                        s2_.recursive_ = s2_.insertAccessor(createRecursive());
                        s2_.foreigns_ = s2_.insertAccessor(foreigns_2_);
                        s2_.interop_ = s2_.insertAccessor(interop_3_);
                        // Holder fields must be visible before the holder reference is.
                        MemoryFence.storeStore();
                        this.managedPointerCache = s2_;
                        this.state_0_ = state_ = state_ | 0b10 /* add-active doManagedPointer(LLVMManagedPointer, ForeignToLLVM, LLVMToDoubleNode, LLVMAsForeignLibrary, InteropLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return doManagedPointer(fromNodeValue_1_, s2_.toLLVM_, s2_.recursive_, foreigns_2_, interop_3_);
                    }
                }
                // Managed pointers rejected by the guard can still land here when isPointer
                // accepts them.
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer fromNodeValue_8_ = LLVMTypes.asPointer(fromNodeValue);
                    if (!(this.isRecursive)) {
                        this.pointerToNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                        this.pointerRecursive_ = super.insert((createRecursive()));
                        this.state_0_ = state_ = state_ | 0b100 /* add-active doPointer(LLVMPointer, LLVMToNativeNode, LLVMToDoubleNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doPointer(fromNodeValue_8_, this.pointerToNative_, this.pointerRecursive_);
                    }
                }
                // One bit per call. Example: a Long then a Double give state 0b11000; with two
                // value bits set, later calls go through executeDouble_generic7 instead of a typed
                // path.
                if (fromNodeValue instanceof Long) {
                    long fromNodeValue_9_ = (long) fromNodeValue;
                    this.state_0_ = state_ = state_ | 0b1000 /* add-active doDouble(long) */;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue_9_);
                } else if (fromNodeValue instanceof Double) {
                    double fromNodeValue_9_1_ = (double) fromNodeValue;
                    this.state_0_ = state_ = state_ | 0b10000 /* add-active doDouble(double) */;
                    lock.unlock();
                    hasLock = false;
                    return doDouble(fromNodeValue_9_1_);
                } else if (fromNodeValue instanceof Float) {
                    float fromNodeValue_9_2_ = (float) fromNodeValue;
                    this.state_0_ = state_ = state_ | 0b100000 /* add-active doFloat(float) */;
                    lock.unlock();
                    hasLock = false;
                    return doFloat(fromNodeValue_9_2_);
                } else if (fromNodeValue instanceof LLVMI1Vector) {
                    LLVMI1Vector fromNodeValue_9_3_ = (LLVMI1Vector) fromNodeValue;
                    this.state_0_ = state_ = state_ | 0b1000000 /* add-active doI1Vector(LLVMI1Vector) */;
                    lock.unlock();
                    hasLock = false;
                    return doI1Vector(fromNodeValue_9_3_);
                } else if (fromNodeValue instanceof LLVMI8Vector) {
                    LLVMI8Vector fromNodeValue_9_4_ = (LLVMI8Vector) fromNodeValue;
                    this.state_0_ = state_ = state_ | 0b10000000 /* add-active doI8Vector(LLVMI8Vector) */;
                    lock.unlock();
                    hasLock = false;
                    return doI8Vector(fromNodeValue_9_4_);
                } else if (fromNodeValue instanceof LLVMI16Vector) {
                    LLVMI16Vector fromNodeValue_9_5_ = (LLVMI16Vector) fromNodeValue;
                    this.state_0_ = state_ = state_ | 0b100000000 /* add-active doI16Vector(LLVMI16Vector) */;
                    lock.unlock();
                    hasLock = false;
                    return doI16Vector(fromNodeValue_9_5_);
                } else if (fromNodeValue instanceof LLVMI32Vector) {
                    LLVMI32Vector fromNodeValue_9_6_ = (LLVMI32Vector) fromNodeValue;
                    this.state_0_ = state_ = state_ | 0b1000000000 /* add-active doI32Vector(LLVMI32Vector) */;
                    lock.unlock();
                    hasLock = false;
                    return doI32Vector(fromNodeValue_9_6_);
                } else if (fromNodeValue instanceof LLVMFloatVector) {
                    LLVMFloatVector fromNodeValue_9_7_ = (LLVMFloatVector) fromNodeValue;
                    this.state_0_ = state_ = state_ | 0b10000000000 /* add-active doFloatVector(LLVMFloatVector) */;
                    lock.unlock();
                    hasLock = false;
                    return doFloatVector(fromNodeValue_9_7_);
                } else if (fromNodeValue instanceof LLVMI64Vector) {
                    LLVMI64Vector fromNodeValue_9_8_ = (LLVMI64Vector) fromNodeValue;
                    this.state_0_ = state_ = state_ | 0b100000000000 /* add-active doI64Vector(LLVMI64Vector) */;
                    lock.unlock();
                    hasLock = false;
                    return doI64Vector(fromNodeValue_9_8_);
                } else if (fromNodeValue instanceof LLVMDoubleVector) {
                    LLVMDoubleVector fromNodeValue_9_9_ = (LLVMDoubleVector) fromNodeValue;
                    this.state_0_ = state_ = state_ | 0b1000000000000 /* add-active doDoubleVector(LLVMDoubleVector) */;
                    lock.unlock();
                    hasLock = false;
                    return doDoubleVector(fromNodeValue_9_9_);
                }
                // Reached for values matching no case, and for pointer values on a recursive node.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Mask 0b1111111111110 keeps the twelve case bits; one set bit is monomorphic, more is
         * polymorphic.
         */
        @Override
        public NodeCost getCost() {
            int state = state_0_ & 0b1111111111110;
            if (state == 0b000) {
                return NodeCost.UNINITIALIZED;
            } else if ((state & (state - 1)) == 0b000 ) { // exactly one bit set
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Activates bits 0 and 3 to 12 through 0b1111111111001, which covers all ten value cases
         * (three scalars and seven vectors), plus the pointer bit on a non-recursive node; the
         * managed-pointer bit stays clear.
         */
        @Override
        @SuppressWarnings("static-method")
        public void prepareForAOT(TruffleLanguage<?> tl, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : """
                During prepare AST lock must be held.""";
            int state = state_0_;
            if ((state & 0b1) != 0 /* prepared for AOT */) {
                return;
            }
            if (!(this.isRecursive)) {
                pointerToNative_ = (super.insert(LLVMToNativeNode.createToNativeWithTarget()));
                pointerRecursive_ = (super.insert(createRecursive()));
                assert NodeUtil.assertRecursion(pointerToNative_, 0b1);
                ((GenerateAOT.Provider) pointerToNative_).prepareForAOT(tl, root);
                assert NodeUtil.assertRecursion(pointerRecursive_, 0b1);
                ((GenerateAOT.Provider) pointerRecursive_).prepareForAOT(tl, root);
                state = state | 0b100 /* add-active doPointer(LLVMPointer, LLVMToNativeNode, LLVMToDoubleNode) */;
            }
            // For a non-recursive node starting at zero the result is 0b1111111111101.
            this.state_0_ = state = state | 0b1111111111001 /* mark prepared for AOT, activate all value specializations */;
        }

        /**
         * Clears the whole state, so every preactivated case is dropped.
         */
        private void resetAOT_() {
            int state = state_0_;
            if ((state & 0b1) == 0 /* not prepared for AOT */) {
                return;
            }
            this.state_0_ = state = 0;
        }

        /**
         * Factory for a bitcast node using the superclass constructor without isRecursive.
         */
        public static LLVMToDoubleNode.LLVMBitcastToDoubleNode create(LLVMExpressionNode fromNode) {
            return new LLVMBitcastToDoubleNodeGen(fromNode);
        }

        /**
         * Factory that also sets isRecursive; true rules out the pointer case.
         */
        public static LLVMToDoubleNode.LLVMBitcastToDoubleNode create(boolean isRecursive, LLVMExpressionNode fromNode) {
            return new LLVMBitcastToDoubleNodeGen(isRecursive, fromNode);
        }

        /**
         * Holder type for this variant with the same four children and publication rules.
         */
        @GeneratedBy(LLVMToDoubleNode.LLVMBitcastToDoubleNode.class)
        private static final class ManagedPointerData extends Node {

            @Child ForeignToLLVM toLLVM_;
            @Child LLVMToDoubleNode recursive_;
            @Child LLVMAsForeignLibrary foreigns_;
            @Child InteropLibrary interop_;

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Lets the enclosing node adopt children under the holder.
                return super.insert(node);
            }
        }
    }
}
