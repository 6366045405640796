/*
 * Writes a value to a destination that is either an int or a pointer. It picks among
 * type-specialized paths at run time and records the ones it has seen as bits in a mask. The outer
 * node's execute tests the active bits in order and otherwise falls back to executeAndSpecialize,
 * which sets the matching bit under the node lock and then performs the write. A pointer
 * destination is handed to a child LLVMAMD64MemWriteNode, which repeats the same scheme per value
 * width and keeps one store child per width. prepareForAOT activates every case up front, and the
 * first interpreted execution clears that state through resetAOT and learns again from real
 * values.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm.support;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI16StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI32StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI64StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI8StoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMAMD64WriteNode.class)
public final class LLVMAMD64WriteNodeGen extends LLVMAMD64WriteNode implements GenerateAOT.Provider {

    /**
     * Bit 0 marks the node as prepared by prepareForAOT. Bits 1 to 5 mark the int-destination
     * cases for byte, short, int, long and native-pointer values, and bit 6 marks the
     * pointer-destination case. Bits are only ever added, except when resetAOT clears the whole
     * mask.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_0_;


    /**
     * Created and inserted only when the pointer-destination case is activated or in
     * prepareForAOT, so it is null until then. doMemoryWrite receives it as an argument.
     */
    @Node.Child private LLVMAMD64WriteNode.LLVMAMD64MemWriteNode memoryWriteNode;

    private LLVMAMD64WriteNodeGen() {
    }

    /**
     * The shift value is passed unchanged to the superclass; this class never reads it.
     */
    private LLVMAMD64WriteNodeGen(int shift) {
        super(shift);
    }

    /**
     * The fast path dispatches only to cases whose bit is already set, and any input those cases
     * don't cover falls through to respecialization. The first call on a fresh node therefore
     * always goes through executeAndSpecialize.
     */
    @Override
    public void execute(VirtualFrame frameValue, Object destAddressValue, Object srcValueValue) {
        int state_0 = this.state_0_;
        // While an AOT-prepared node is being interpreted, every call goes to
        // executeAndSpecialize, which resets the mask to zero and learns again from the actual
        // argument types. Compiled code keeps using the full prepared mask.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* aot-prepared */) {
            executeAndSpecialize(frameValue, destAddressValue, srcValueValue);
            return;
        }
        // An Integer destination whose value matches none of the five active int cases does not
        // return here. It continues to the pointer test below and, if that fails too,
        // respecializes.
        if ((state_0 & 0b111110) != 0 /* is-active execute(VirtualFrame, int, byte) || execute(VirtualFrame, int, short) || execute(VirtualFrame, int, int) || execute(VirtualFrame, int, long) || execute(VirtualFrame, int, LLVMNativePointer) */) {
            if (destAddressValue instanceof Integer) {
                int destAddressValue_ = (int) ((int) destAddressValue);
                if ((state_0 & 0b10) != 0 /* is-active execute(VirtualFrame, int, byte) */ && srcValueValue instanceof Byte) {
                    byte srcValueValue_ = (byte) ((byte) srcValueValue);
                    this.doI8(frameValue, destAddressValue_, srcValueValue_);
                    return;
                }
                if ((state_0 & 0b100) != 0 /* is-active execute(VirtualFrame, int, short) */ && srcValueValue instanceof Short) {
                    short srcValueValue_ = (short) ((short) srcValueValue);
                    this.doI16(frameValue, destAddressValue_, srcValueValue_);
                    return;
                }
                if ((state_0 & 0b1000) != 0 /* is-active execute(VirtualFrame, int, int) */ && srcValueValue instanceof Integer) {
                    int srcValueValue_ = (int) ((int) srcValueValue);
                    this.doI32(frameValue, destAddressValue_, srcValueValue_);
                    return;
                }
                if ((state_0 & 0b10000) != 0 /* is-active execute(VirtualFrame, int, long) */ && srcValueValue instanceof Long) {
                    long srcValueValue_ = (long) ((long) srcValueValue);
                    this.doI64(frameValue, destAddressValue_, srcValueValue_);
                    return;
                }
                if ((state_0 & 0b100000) != 0 /* is-active execute(VirtualFrame, int, LLVMNativePointer) */ && LLVMTypes.isNativePointer(srcValueValue)) {
                    LLVMNativePointer srcValueValue_ = (LLVMNativePointer) LLVMTypes.asNativePointer(srcValueValue);
                    this.doNativePointer(frameValue, destAddressValue_, srcValueValue_);
                    return;
                }
            }
        }
        // This is tested after the int cases, so an Integer destination reaches it only when
        // LLVMTypes.isPointer accepts it.
        if ((state_0 & 0b1000000) != 0 /* is-active execute(VirtualFrame, LLVMPointer, Object) */ && LLVMTypes.isPointer(destAddressValue)) {
            LLVMPointer destAddressValue_ = (LLVMPointer) LLVMTypes.asPointer(destAddressValue);
            this.doMemoryWrite(destAddressValue_, srcValueValue, this.memoryWriteNode);
            return;
        }
        // Invalidates compiled code for this node before the mask changes, so machine code built
        // for the old mask is not reused.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(frameValue, destAddressValue, srcValueValue);
        return;
    }

    /**
     * Holds the node lock while reading and updating the mask, so two threads cannot interleave
     * their bit updates. Cases are tried in the same order as in execute: byte, short, int, long
     * and native pointer for an Integer destination, then a pointer destination.
     */
    private void executeAndSpecialize(VirtualFrame frameValue, Object destAddressValue, Object srcValueValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state_0 = this.state_0_;
            // Clears the AOT state first so the node starts from an empty mask; for example
            // 0b1111111 becomes 0, and then 0b10 after a byte value.
            if ((state_0 & 0b1) != 0 /* aot-prepared */) {
                resetAOT();
            }
            // The re-read is needed because without it the new bit would be ORed into the stale
            // prepared mask and the reset would be undone.
            state_0 = this.state_0_;
            if (destAddressValue instanceof Integer) {
                int destAddressValue_ = (int) destAddressValue;
                if (srcValueValue instanceof Byte) {
                    byte srcValueValue_ = (byte) srcValueValue;
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active execute(VirtualFrame, int, byte) */;
                    // The lock is released before the write itself, so the store does not run
                    // under it. Clearing hasLock stops the finally block from unlocking a second
                    // time.
                    lock.unlock();
                    hasLock = false;
                    this.doI8(frameValue, destAddressValue_, srcValueValue_);
                    return;
                } else if (srcValueValue instanceof Short) {
                    short srcValueValue_ = (short) srcValueValue;
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active execute(VirtualFrame, int, short) */;
                    lock.unlock();
                    hasLock = false;
                    this.doI16(frameValue, destAddressValue_, srcValueValue_);
                    return;
                } else if (srcValueValue instanceof Integer) {
                    int srcValueValue_ = (int) srcValueValue;
                    this.state_0_ = state_0 = state_0 | 0b1000 /* add-active execute(VirtualFrame, int, int) */;
                    lock.unlock();
                    hasLock = false;
                    this.doI32(frameValue, destAddressValue_, srcValueValue_);
                    return;
                } else if (srcValueValue instanceof Long) {
                    long srcValueValue_ = (long) srcValueValue;
                    this.state_0_ = state_0 = state_0 | 0b10000 /* add-active execute(VirtualFrame, int, long) */;
                    lock.unlock();
                    hasLock = false;
                    this.doI64(frameValue, destAddressValue_, srcValueValue_);
                    return;
                } else if (LLVMTypes.isNativePointer(srcValueValue)) {
                    LLVMNativePointer srcValueValue_ = (LLVMNativePointer) LLVMTypes.asNativePointer(srcValueValue);
                    this.state_0_ = state_0 = state_0 | 0b100000 /* add-active execute(VirtualFrame, int, LLVMNativePointer) */;
                    lock.unlock();
                    hasLock = false;
                    this.doNativePointer(frameValue, destAddressValue_, srcValueValue_);
                    return;
                }
            }
            // Reached both for a non-Integer destination and for an Integer destination whose
            // value type is none of the five int cases.
            if (LLVMTypes.isPointer(destAddressValue)) {
                LLVMPointer destAddressValue_ = (LLVMPointer) LLVMTypes.asPointer(destAddressValue);
                // Each pass through this branch inserts a freshly created child and adopts it
                // under this node before the bit is set.
                this.memoryWriteNode = super.insert((LLVMAMD64WriteNode.createMemoryWriteNode()));
                this.state_0_ = state_0 = state_0 | 0b1000000 /* add-active execute(VirtualFrame, LLVMPointer, Object) */;
                lock.unlock();
                hasLock = false;
                this.doMemoryWrite(destAddressValue_, srcValueValue, this.memoryWriteNode);
                return;
            }
            // Thrown when the destination is neither an Integer with one of the five supported
            // value types nor accepted by LLVMTypes.isPointer. The array holds null for both
            // operands, since neither comes from a child node here.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, destAddressValue, srcValueValue);
        } finally {
            // Releases the lock on the exception path and on any exception raised before a branch
            // has unlocked.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Counts active cases in bits 1 to 6 only, ignoring the AOT bit. x & (x - 1) clears the lowest
     * set bit, so the result is zero exactly when one bit is set. For example, 0b0000010 gives
     * 0b10 & 0b01 = 0 (MONOMORPHIC), while 0b0001010 gives 0b1010 & 0b1001 = 0b1000 (POLYMORPHIC).
     */
    @Override
    public NodeCost getCost() {
        int state_0 = this.state_0_;
        if ((state_0 & 0b1111110) == 0 /* no specialization active */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state_0 & 0b1111110 & ((state_0 & 0b1111110) - 1)) == 0 /* single specialization active */) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    /**
     * Must run with the node lock held when the node is adoptable, as the assertion checks. It
     * returns at once if bit 0 is set. Otherwise it creates the memory-write child, prepares that
     * child recursively and sets all seven bits, so compiled code can take every path without
     * respecializing.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !this.isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = this.state_0_;
        if ((state_0 & 0b1) != 0 /* aot-prepared */) {
            return;
        }
        this.memoryWriteNode = super.insert((LLVMAMD64WriteNode.createMemoryWriteNode()));
        assert NodeUtil.assertRecursion(this.memoryWriteNode, 1);
        ((GenerateAOT.Provider) this.memoryWriteNode).prepareForAOT(language, root);
        this.state_0_ = state_0 = state_0 | 0b1111111 /* add aot-prepared, execute(VirtualFrame, int, byte), execute(VirtualFrame, int, short), execute(VirtualFrame, int, int), execute(VirtualFrame, int, long), execute(VirtualFrame, int, LLVMNativePointer), execute(VirtualFrame, LLVMPointer, Object) */;
    }

    /**
     * Resets all speculations and specializations. This enables to replace expressions in a
     * {@link RootNode root node} with AOT prepared expression nodes.
     */
    private void resetAOT() {
        // Acts only on a prepared node; a node that was specialized normally keeps its mask.
        // Setting the mask to zero drops the prepared bit and every case bit together.
        int state_0 = this.state_0_;
        if ((state_0 & 0b1) == 0 /* not aot-prepared */) {
            return;
        }
        this.state_0_ = 0;
    }

    /**
     * Factory for a node created without a shift; the other factory forwards the shift to the
     * superclass.
     */
    public static LLVMAMD64WriteNode create() {
        return new LLVMAMD64WriteNodeGen();
    }

    public static LLVMAMD64WriteNode create(int shift) {
        return new LLVMAMD64WriteNodeGen(shift);
    }

    /**
     * Writes a value through an LLVMPointer, choosing a store child by value width. Byte, Short,
     * Integer and Long each get their own store node, and any other value goes to doObject.
     */
    @GeneratedBy(LLVMAMD64WriteNode.LLVMAMD64MemWriteNode.class)
    static final class LLVMAMD64MemWriteNodeGen extends LLVMAMD64WriteNode.LLVMAMD64MemWriteNode implements GenerateAOT.Provider {

        /**
         * Bit 0 is the AOT mark. Bits 1 to 4 are the byte, short, int and long cases, each paired
         * with its store child below, and bit 5 is the doObject fallback.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_0_;


        /**
         * Each store child is created and inserted when its width's bit is first set, or all four
         * at once in prepareForAOT.
         */
        @Node.Child private LLVMI8StoreNode i8Store;
        @Node.Child private LLVMI16StoreNode i16Store;
        @Node.Child private LLVMI32StoreNode i32Store;
        @Node.Child private LLVMI64StoreNode i64Store;

        private LLVMAMD64MemWriteNodeGen() {
        }

        /**
         * Same dispatch as the outer execute, except that the destination is already a pointer, so
         * only the value type is tested.
         */
        @Override
        public void executeWithTarget(LLVMPointer destAddressValue, Object srcValueValue) {
            int state_0 = this.state_0_;
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* aot-prepared */) {
                executeAndSpecialize(destAddressValue, srcValueValue);
                return;
            }
            if ((state_0 & 0b111110) != 0 /* is-active executeWithTarget(LLVMPointer, byte) || executeWithTarget(LLVMPointer, short) || executeWithTarget(LLVMPointer, int) || executeWithTarget(LLVMPointer, long) || executeWithTarget(LLVMPointer, Object) */) {
                if ((state_0 & 0b10) != 0 /* is-active executeWithTarget(LLVMPointer, byte) */ && srcValueValue instanceof Byte) {
                    byte srcValueValue_ = (byte) ((byte) srcValueValue);
                    this.doI8(destAddressValue, srcValueValue_, this.i8Store);
                    return;
                }
                if ((state_0 & 0b100) != 0 /* is-active executeWithTarget(LLVMPointer, short) */ && srcValueValue instanceof Short) {
                    short srcValueValue_ = (short) ((short) srcValueValue);
                    this.doI16(destAddressValue, srcValueValue_, this.i16Store);
                    return;
                }
                if ((state_0 & 0b1000) != 0 /* is-active executeWithTarget(LLVMPointer, int) */ && srcValueValue instanceof Integer) {
                    int srcValueValue_ = (int) ((int) srcValueValue);
                    this.doI32(destAddressValue, srcValueValue_, this.i32Store);
                    return;
                }
                if ((state_0 & 0b10000) != 0 /* is-active executeWithTarget(LLVMPointer, long) */ && srcValueValue instanceof Long) {
                    long srcValueValue_ = (long) ((long) srcValueValue);
                    this.doI64(destAddressValue, srcValueValue_, this.i64Store);
                    return;
                }
                // The fallback runs only when fallbackGuard_ agrees. A boxed Byte, Short, Integer
                // or Long whose own case is not yet active therefore respecializes instead of
                // being written by doObject.
                if ((state_0 & 0b100000) != 0 /* is-active executeWithTarget(LLVMPointer, Object) */ && fallbackGuard_(state_0, destAddressValue, srcValueValue)) {
                    this.doObject(destAddressValue, srcValueValue);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(destAddressValue, srcValueValue);
            return;
        }

        /**
         * Any value that is not one of the four boxed integer types activates the doObject case.
         * For a pointer destination this method therefore never raises
         * UnsupportedSpecializationException.
         */
        private void executeAndSpecialize(LLVMPointer destAddressValue, Object srcValueValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state_0 = this.state_0_;
                if ((state_0 & 0b1) != 0 /* aot-prepared */) {
                    resetAOT();
                }
                state_0 = this.state_0_;
                if (srcValueValue instanceof Byte) {
                    byte srcValueValue_ = (byte) srcValueValue;
                    // The store child for a width is created on first use of that width, and a new
                    // one is inserted each time this branch runs.
                    this.i8Store = super.insert((LLVMI8StoreNode.create()));
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active executeWithTarget(LLVMPointer, byte) */;
                    lock.unlock();
                    hasLock = false;
                    this.doI8(destAddressValue, srcValueValue_, this.i8Store);
                    return;
                } else if (srcValueValue instanceof Short) {
                    short srcValueValue_ = (short) srcValueValue;
                    this.i16Store = super.insert((LLVMI16StoreNode.create()));
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active executeWithTarget(LLVMPointer, short) */;
                    lock.unlock();
                    hasLock = false;
                    this.doI16(destAddressValue, srcValueValue_, this.i16Store);
                    return;
                } else if (srcValueValue instanceof Integer) {
                    int srcValueValue_ = (int) srcValueValue;
                    this.i32Store = super.insert((LLVMI32StoreNode.create()));
                    this.state_0_ = state_0 = state_0 | 0b1000 /* add-active executeWithTarget(LLVMPointer, int) */;
                    lock.unlock();
                    hasLock = false;
                    this.doI32(destAddressValue, srcValueValue_, this.i32Store);
                    return;
                } else if (srcValueValue instanceof Long) {
                    long srcValueValue_ = (long) srcValueValue;
                    this.i64Store = super.insert((LLVMI64StoreNode.create()));
                    this.state_0_ = state_0 = state_0 | 0b10000 /* add-active executeWithTarget(LLVMPointer, long) */;
                    lock.unlock();
                    hasLock = false;
                    this.doI64(destAddressValue, srcValueValue_, this.i64Store);
                    return;
                }
                // Reached for every value type other than the four boxed integers, such as a
                // Double; no store child is created for this case.
                this.state_0_ = state_0 = state_0 | 0b100000 /* add-active executeWithTarget(LLVMPointer, Object) */;
                lock.unlock();
                hasLock = false;
                this.doObject(destAddressValue, srcValueValue);
                return;
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same single-bit test as the outer getCost, over bits 1 to 5. For example, mask 0b100010
         * (byte plus fallback) gives 0b100010 & 0b100001 = 0b100000, so the result is POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b111110) == 0 /* no specialization active */) {
                return NodeCost.UNINITIALIZED;
            } else if ((state_0 & 0b111110 & ((state_0 & 0b111110) - 1)) == 0 /* single specialization active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Creates all four store children and prepares each one before setting the six bits, so
         * every case the prepared mask enables has its store child in place.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock)getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) != 0 /* aot-prepared */) {
                return;
            }
            this.i8Store = super.insert((LLVMI8StoreNode.create()));
            assert NodeUtil.assertRecursion(this.i8Store, 1);
            ((GenerateAOT.Provider) this.i8Store).prepareForAOT(language, root);
            this.i16Store = super.insert((LLVMI16StoreNode.create()));
            assert NodeUtil.assertRecursion(this.i16Store, 1);
            ((GenerateAOT.Provider) this.i16Store).prepareForAOT(language, root);
            this.i32Store = super.insert((LLVMI32StoreNode.create()));
            assert NodeUtil.assertRecursion(this.i32Store, 1);
            ((GenerateAOT.Provider) this.i32Store).prepareForAOT(language, root);
            this.i64Store = super.insert((LLVMI64StoreNode.create()));
            assert NodeUtil.assertRecursion(this.i64Store, 1);
            ((GenerateAOT.Provider) this.i64Store).prepareForAOT(language, root);
            this.state_0_ = state_0 = state_0 | 0b111111 /* add aot-prepared, executeWithTarget(LLVMPointer, byte), executeWithTarget(LLVMPointer, short), executeWithTarget(LLVMPointer, int), executeWithTarget(LLVMPointer, long), executeWithTarget(LLVMPointer, Object) */;
        }

        /**
         * Resets all speculations and specializations. This enables to replace expressions in a
         * {@link RootNode root node} with AOT prepared expression nodes.
         */
        private void resetAOT() {
            int state_0 = this.state_0_;
            if ((state_0 & 0b1) == 0 /* not aot-prepared */) {
                return;
            }
            this.state_0_ = 0;
        }

        /**
         * Returns false when the value is a boxed Byte, Short, Integer or Long whose case bit is
         * still clear. For example, with mask 0b100000 and a Short value the 0b100 bit is clear,
         * so the guard returns false and execute respecializes, adding the short case with its own
         * store.
         */
        private static boolean fallbackGuard_(int state_0, LLVMPointer destAddressValue, Object srcValueValue) {
            if (((state_0 & 0b10) == 0 /* is-not-active executeWithTarget(LLVMPointer, byte) */) && srcValueValue instanceof Byte) {
                return false;
            }
            if (((state_0 & 0b100) == 0 /* is-not-active executeWithTarget(LLVMPointer, short) */) && srcValueValue instanceof Short) {
                return false;
            }
            if (((state_0 & 0b1000) == 0 /* is-not-active executeWithTarget(LLVMPointer, int) */) && srcValueValue instanceof Integer) {
                return false;
            }
            if (((state_0 & 0b10000) == 0 /* is-not-active executeWithTarget(LLVMPointer, long) */) && srcValueValue instanceof Long) {
                return false;
            }
            // Also true for a boxed integer type whose case is active, though execute would
            // already have taken that case earlier.
            return true;
        }

        public static LLVMAMD64WriteNode.LLVMAMD64MemWriteNode create() {
            return new LLVMAMD64MemWriteNodeGen();
        }

    }
}
