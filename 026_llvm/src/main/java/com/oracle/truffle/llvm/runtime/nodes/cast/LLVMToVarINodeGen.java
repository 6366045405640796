/*
 * Converts the value computed by a child expression into an arbitrary-width integer (LLVMIVarBit)
 * of a fixed bit count, choosing the conversion by the runtime type of that value. The outer node
 * accepts only pointers. The signed, unsigned and bitcast variants also accept 8/16/32/64-bit
 * integers and var-bit values, and, depending on the variant, 80-bit floats, floats, doubles or i1
 * vectors. Each node keeps an int state bitfield: bit 0 marks ahead-of-time preparation, and
 * higher bits mark which conversions have been seen. The execute paths take only conversions whose
 * bits are set and otherwise fall into executeAndSpecialize, which adds a bit under the node lock
 * and converts. prepareForAOT sets bits up front, and resetAOT_ clears them again on the first
 * interpreted run.
 */
package com.oracle.truffle.llvm.runtime.nodes.cast;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.LLVMIVarBit;
import com.oracle.truffle.llvm.runtime.LLVMIVarBitLarge;
import com.oracle.truffle.llvm.runtime.LLVMIVarBitSmall;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Pointer-only conversion node: the only conversion it can specialize on is doPointer, and that
 * conversion is available only to instances that are not recursive.
 */
@GeneratedBy(LLVMToVarINode.class)
public final class LLVMToVarINodeGen extends LLVMToVarINode implements GenerateAOT.Provider {

    /**
     * Target width reported by getBits; set once in the constructor and not changed afterwards.
     */
    private final int bits;

    /**
     * Child that yields the value to convert; each execute call evaluates it exactly once before
     * any state check that could specialize.
     */
    @Child private LLVMExpressionNode fromNode_;
    /**
     * Bit 0 is the AOT-prepared flag and bit 1 is the active doPointer conversion. Writes happen
     * under the node lock, and the volatile write publishes children inserted just before it to
     * other threads.
     */
    @CompilationFinal private volatile int state_0_;
    /**
     * Null until the pointer conversion is first activated or prepared for AOT; it is then
     * inserted as a child and handed to doPointer.
     */
    @Child private LLVMToNativeNode toNative_;
    /**
     * Node from createRecursive, inserted together with toNative_ and passed to doPointer as its
     * second helper.
     */
    @Child private LLVMToVarINode recursive_;

    /**
     * isRecursive is left to the superclass no-argument constructor; only the other constructor
     * passes it explicitly.
     */
    private LLVMToVarINodeGen(LLVMExpressionNode fromNode, int bits) {
        this.bits = bits;
        this.fromNode_ = fromNode;
    }

    /**
     * Passing true here makes the instance unable to take the pointer conversion, because
     * executeAndSpecialize and prepareForAOT both skip it when isRecursive is set.
     */
    private LLVMToVarINodeGen(boolean isRecursive, LLVMExpressionNode fromNode, int bits) {
        super(isRecursive);
        this.bits = bits;
        this.fromNode_ = fromNode;
    }

    /**
     * Returns the width fixed at construction, which the inherited conversion code reads.
     */
    @Override
    public int getBits() {
        return bits;
    }

    /**
     * The outer node has no long conversion, so this entry point fails with an internal error
     * instead of converting.
     */
    @Override
    protected LLVMIVarBit executeWith(long fromNodeValue) {
        throw CompilerDirectives.shouldNotReachHere("Delegation failed.");
    }

    /**
     * Fast path: converts only when the pointer bit is set and the value really is a pointer;
     * every other case goes through executeAndSpecialize.
     */
    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        // The state is read once into a local so that all checks in this call see the same
        // snapshot even if another thread specializes concurrently.
        int state_0 = state_0_;
        Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
        // While AOT state is active, interpreted runs go through executeAndSpecialize so that the
        // prepared state is discarded and rebuilt from real values. Compiled code skips this and
        // keeps using the prepared bits.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(fromNodeValue_);
        }
        // Both conditions are needed: the bit says the children exist, and the type check guards
        // the cast on the next line.
        if ((state_0 & 0b10) != 0 /* is-active doPointer(LLVMPointer) */ && LLVMTypes.isPointer(fromNodeValue_)) {
            LLVMPointer fromNodeValue__ = (LLVMPointer) LLVMTypes.asPointer(fromNodeValue_);
            // The pointer bit is only ever set on non-recursive instances, so a recursive node
            // reaching this branch would mean corrupted state.
            assert !isRecursive;
            return doPointer(fromNodeValue__, this.toNative_, this.recursive_);
        }
        // Any unhandled value invalidates compiled code that assumed the current state before
        // specializing in the interpreter.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(fromNodeValue_);
    }

    /**
     * Adds the conversion matching the value under the node lock and converts it. For a
     * non-pointer, or a pointer on a recursive instance, it throws
     * UnsupportedSpecializationException naming fromNode_.
     */
    private LLVMIVarBit executeAndSpecialize(Object fromNodeValue) {
        Lock lock = getLock();
        // Tracks whether the lock is still held, so the finally block does not unlock a second
        // time after an early release.
        boolean hasLock = true;
        lock.lock();
        try {
            // AOT bits are cleared before anything else, so specialization starts from an empty
            // state rather than from the prepared one.
            if ((state_0_ & 0b1) != 0 /* is-active AOT */) {
                this.resetAOT_();
            }
            // Re-read after the possible reset, so new bits are ORed into the cleared value and
            // not into the prepared one.
            int state_0 = state_0_;
            if (LLVMTypes.isPointer(fromNodeValue)) {
                LLVMPointer fromNodeValue_ = (LLVMPointer) LLVMTypes.asPointer(fromNodeValue);
                if (!isRecursive) {
                    // Children are inserted before the state write, so any thread that sees bit 1
                    // also sees non-null toNative_ and recursive_.
                    this.toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                    this.recursive_ = super.insert((createRecursive()));
                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active doPointer(LLVMPointer) */;
                    // The lock is released before the conversion runs, so doPointer and the
                    // children it calls do not execute while holding it.
                    lock.unlock();
                    hasLock = false;
                    return doPointer(fromNodeValue_, this.toNative_, this.recursive_);
                }
            }
            // Reached for any value that is not a pointer, and for pointers when this instance is
            // recursive.
            throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
        } finally {
            // Covers the throw path and any exception from insert or createRecursive, so the lock
            // is released on every exit.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Reports UNINITIALIZED until the pointer bit is set and MONOMORPHIC after that. The AOT bit
     * alone does not count, so a recursive node prepared for AOT (state 0b1) still reports
     * UNINITIALIZED.
     */
    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if ((state_0 & 0b10) == 0 /* is-not-active doPointer(LLVMPointer) */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    /**
     * Preparing an already prepared node returns at once. Otherwise it creates the pointer
     * children, prepares them too, and sets the pointer and AOT bits without ever seeing a value.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // An adoptable node must be prepared while its lock is held, the same lock
        // executeAndSpecialize uses, so preparation and specialization cannot interleave.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = state_0_;
        // The AOT bit makes repeated calls cheap and keeps children from being inserted twice.
        if ((state_0 & 0b1) != 0 /* is-active AOT */) {
            return;
        }
        // Recursive instances get no children here, matching executeAndSpecialize, which also
        // refuses pointers for them.
        if (!isRecursive) {
            this.toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
            this.recursive_ = super.insert((createRecursive()));
            // The recursion assertions run before each child's own prepareForAOT call; the cast on
            // the next line assumes both children provide AOT preparation.
            assert NodeUtil.assertRecursion(this.toNative_, 1);
            ((GenerateAOT.Provider) this.toNative_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(this.recursive_, 1);
            ((GenerateAOT.Provider) this.recursive_).prepareForAOT(language, root);
            state_0 = state_0 | 0b10 /* add-active doPointer(LLVMPointer) */;
        }
        // The AOT bit is set even when no conversion was added. For a non-recursive node the state
        // ends as 0b11, for a recursive one as 0b1.
        this.state_0_ = state_0 = state_0 | 0b1 /* add-active AOT */;
    }

    /**
     * Drops the whole prepared state, the pointer bit included, but leaves the children in place;
     * a later pointer specialization inserts fresh ones.
     */
    private void resetAOT_() {
        int state_0 = state_0_;
        if ((state_0 & 0b1) == 0 /* is-not-active AOT */) {
            return;
        }
        // Assigning 0 instead of clearing single bits also removes bits that prepareForAOT added
        // without any real value having arrived.
        this.state_0_ = 0;
    }

    /**
     * Factory for the pointer-only node; isRecursive is left to the superclass default.
     */
    public static LLVMToVarINode create(LLVMExpressionNode fromNode, int bits) {
        return new LLVMToVarINodeGen(fromNode, bits);
    }

    /**
     * Factory that fixes isRecursive at construction; a true value disables the pointer conversion
     * for the node's lifetime.
     */
    public static LLVMToVarINode create(boolean isRecursive, LLVMExpressionNode fromNode, int bits) {
        return new LLVMToVarINodeGen(isRecursive, fromNode, bits);
    }

    /**
     * Signed variant. State bits are: 0 AOT, 1 pointer, 2 byte, 3 short, 4 int, 5 long, 6 large
     * var-bit, 7 small var-bit, 8 80-bit float.
     */
    @GeneratedBy(LLVMToVarINode.LLVMSignedCastToIVarNode.class)
    public static final class LLVMSignedCastToIVarNodeGen extends LLVMToVarINode.LLVMSignedCastToIVarNode implements GenerateAOT.Provider {

        /**
         * Target width returned by getBits, fixed in the constructor.
         */
        private final int bits;

        /**
         * Child producing the value to convert; executeGeneric evaluates it through a typed
         * execute method when a single primitive conversion is active.
         */
        @Child private LLVMExpressionNode fromNode_;
        /**
         * Specialization bitfield as laid out above the class; written only under the node lock,
         * read without it.
         */
        @CompilationFinal private volatile int state_0_;
        /**
         * Inserted lazily for the pointer conversion and null until the pointer bit is first set
         * or the node is prepared for AOT.
         */
        @Child private LLVMToNativeNode pointer_toNative_;
        /**
         * Second helper for doPointer, created by createRecursive together with pointer_toNative_.
         */
        @Child private LLVMToVarINode pointer_recursive_;

        /**
         * isRecursive comes from the superclass no-argument constructor here.
         */
        private LLVMSignedCastToIVarNodeGen(LLVMExpressionNode fromNode, int bits) {
            this.bits = bits;
            this.fromNode_ = fromNode;
        }

        /**
         * A recursive instance can still specialize on every non-pointer type; only the pointer
         * branch is skipped.
         */
        private LLVMSignedCastToIVarNodeGen(boolean isRecursive, LLVMExpressionNode fromNode, int bits) {
            super(isRecursive);
            this.bits = bits;
            this.fromNode_ = fromNode;
        }

        /**
         * Width fixed at construction, read by the inherited conversion methods.
         */
        @Override
        public int getBits() {
            return bits;
        }

        /**
         * Entry for callers that already hold a raw long: it uses doI64 once bit 5 is set, and
         * otherwise specializes with the boxed long, which then sets bit 5.
         */
        @Override
        protected LLVMIVarBit executeWith(long fromNodeValue) {
            int state_0 = state_0_;
            // Prepared AOT state is discarded on the first interpreted call, as in executeGeneric.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(fromNodeValue);
            }
            if ((state_0 & 0b100000) != 0 /* is-active doI64(long) */) {
                return doI64(fromNodeValue);
            }
            // Invalidates compiled code before specializing, because the long conversion was not
            // yet active.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue);
        }

        /**
         * Picks a path that avoids boxing when exactly one primitive conversion is active. Each
         * mask clears one bit, so the test passes only if that bit is the only one set in bits 1
         * to 8. The second test rules out an empty state. For example, state 0b100 passes the byte
         * test, while 0b1100 (byte and short) fails all four and goes generic.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // Bit 0 is outside both masks, so an AOT-prepared node is routed by its conversion
            // bits only; after preparation many bits are set and it lands on the generic path.
            if ((state_0 & 0b111111010) == 0 /* only-active doI8(byte) */ && (state_0 & 0b111111110) != 0) {
                return executeGeneric_byte0(state_0, frameValue);
            } else if ((state_0 & 0b111110110) == 0 /* only-active doI16(short) */ && (state_0 & 0b111111110) != 0) {
                return executeGeneric_short1(state_0, frameValue);
            } else if ((state_0 & 0b111101110) == 0 /* only-active doI32(int) */ && (state_0 & 0b111111110) != 0) {
                return executeGeneric_int2(state_0, frameValue);
            } else if ((state_0 & 0b111011110) == 0 /* only-active doI64(long) */ && (state_0 & 0b111111110) != 0) {
                return executeGeneric_long3(state_0, frameValue);
            } else {
                return executeGeneric_generic4(state_0, frameValue);
            }
        }

        /**
         * Asks the child for a byte directly. If the child produces something else, the value
         * carried by UnexpectedResultException is specialized, which adds a second bit and moves
         * later calls to the generic path.
         */
        private Object executeGeneric_byte0(int state_0, VirtualFrame frameValue) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // This check comes after the child has run, so the child is not evaluated twice when
            // AOT state has to be dropped.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            // Holds because executeGeneric only routes here when bit 2 was the sole conversion bit
            // in the snapshot passed in.
            assert (state_0 & 0b100) != 0 /* is-active doI8(byte) */;
            return doI8(fromNodeValue_);
        }

        /**
         * Short counterpart of the byte path: the value is typed via executeI16 and a mismatch is
         * specialized from the exception's result.
         */
        private Object executeGeneric_short1(int state_0, VirtualFrame frameValue) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b1000) != 0 /* is-active doI16(short) */;
            return doI16(fromNodeValue_);
        }

        /**
         * Int counterpart: the value is typed via executeI32, and a mismatching result is
         * specialized with the boxed value from the exception.
         */
        private Object executeGeneric_int2(int state_0, VirtualFrame frameValue) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b10000) != 0 /* is-active doI32(int) */;
            return doI32(fromNodeValue_);
        }

        /**
         * Long counterpart: the value is typed via executeI64 and converted by doI64, the same
         * conversion executeWith uses.
         */
        private Object executeGeneric_long3(int state_0, VirtualFrame frameValue) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b100000) != 0 /* is-active doI64(long) */;
            return doI64(fromNodeValue_);
        }

        /**
         * Handles any mix of active conversions by testing each bit together with its type check
         * in a fixed order. The first match wins, and an unmatched value invalidates compiled code
         * and specializes.
         */
        private Object executeGeneric_generic4(int state_0, VirtualFrame frameValue) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            // Pointers are tested first, in the same order as executeAndSpecialize, so a value
            // that matches several checks takes the same conversion on both paths.
            if ((state_0 & 0b10) != 0 /* is-active doPointer(LLVMPointer) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue__ = (LLVMPointer) LLVMTypes.asPointer(fromNodeValue_);
                assert !isRecursive;
                return doPointer(fromNodeValue__, this.pointer_toNative_, this.pointer_recursive_);
            } else if ((state_0 & 0b100) != 0 /* is-active doI8(byte) */ && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue__ = (byte) fromNodeValue_;
                return doI8(fromNodeValue__);
            } else if ((state_0 & 0b1000) != 0 /* is-active doI16(short) */ && fromNodeValue_ instanceof Short) {
                short fromNodeValue__ = (short) fromNodeValue_;
                return doI16(fromNodeValue__);
            } else if ((state_0 & 0b10000) != 0 /* is-active doI32(int) */ && fromNodeValue_ instanceof Integer) {
                int fromNodeValue__ = (int) fromNodeValue_;
                return doI32(fromNodeValue__);
            } else if ((state_0 & 0b100000) != 0 /* is-active doI64(long) */ && fromNodeValue_ instanceof Long) {
                long fromNodeValue__ = (long) fromNodeValue_;
                return doI64(fromNodeValue__);
            } else if ((state_0 & 0b1000000) != 0 /* is-active doIVarBit(LLVMIVarBitLarge) */ && LLVMTypes.isLLVMIVarBitLarge(fromNodeValue_)) {
                LLVMIVarBitLarge fromNodeValue__ = (LLVMIVarBitLarge) LLVMTypes.asLLVMIVarBitLarge(fromNodeValue_);
                return doIVarBit(fromNodeValue__);
            } else if ((state_0 & 0b10000000) != 0 /* is-active doIVarBit(LLVMIVarBitSmall) */ && LLVMTypes.isLLVMIVarBitSmall(fromNodeValue_)) {
                LLVMIVarBitSmall fromNodeValue__ = (LLVMIVarBitSmall) LLVMTypes.asLLVMIVarBitSmall(fromNodeValue_);
                return doIVarBit(fromNodeValue__);
            } else if ((state_0 & 0b100000000) != 0 /* is-active do80BitFloat(LLVM80BitFloat) */ && fromNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                return do80BitFloat(fromNodeValue__);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(fromNodeValue_);
            }
        }

        /**
         * Checks the value in this order: pointer (non-recursive only), then Byte, Short, Integer,
         * Long, large var-bit, small var-bit and 80-bit float. It sets the first matching bit,
         * releases the lock and converts. Recursive pointers fall through to the later checks.
         */
        private LLVMIVarBit executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Prepared AOT bits are cleared first so that only types really seen end up
                // active.
                if ((state_0_ & 0b1) != 0 /* is-active AOT */) {
                    this.resetAOT_();
                }
                // Fresh read after the reset; each branch ORs its bit into this value and writes
                // it back with one volatile store.
                int state_0 = state_0_;
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer fromNodeValue_ = (LLVMPointer) LLVMTypes.asPointer(fromNodeValue);
                    // Recursive instances skip the pointer conversion and continue with the type
                    // checks below.
                    if (!isRecursive) {
                        // Both helpers are inserted before the state store that publishes bit 1,
                        // so readers that see the bit also see the children.
                        this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                        this.pointer_recursive_ = super.insert((createRecursive()));
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active doPointer(LLVMPointer) */;
                        // The lock is released before doPointer, so the conversion and its
                        // children run without holding it.
                        lock.unlock();
                        hasLock = false;
                        return doPointer(fromNodeValue_, this.pointer_toNative_, this.pointer_recursive_);
                    }
                }
                // Each branch adds one bit, publishes it, releases the lock and converts. Bits
                // only accumulate here, so a node that has seen a byte and then a short holds
                // 0b1100 and becomes polymorphic.
                if (fromNodeValue instanceof Byte) {
                    byte fromNodeValue_ = (byte) fromNodeValue;
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active doI8(byte) */;
                    lock.unlock();
                    hasLock = false;
                    return doI8(fromNodeValue_);
                } else if (fromNodeValue instanceof Short) {
                    short fromNodeValue_ = (short) fromNodeValue;
                    this.state_0_ = state_0 = state_0 | 0b1000 /* add-active doI16(short) */;
                    lock.unlock();
                    hasLock = false;
                    return doI16(fromNodeValue_);
                } else if (fromNodeValue instanceof Integer) {
                    int fromNodeValue_ = (int) fromNodeValue;
                    this.state_0_ = state_0 = state_0 | 0b10000 /* add-active doI32(int) */;
                    lock.unlock();
                    hasLock = false;
                    return doI32(fromNodeValue_);
                } else if (fromNodeValue instanceof Long) {
                    long fromNodeValue_ = (long) fromNodeValue;
                    this.state_0_ = state_0 = state_0 | 0b100000 /* add-active doI64(long) */;
                    lock.unlock();
                    hasLock = false;
                    return doI64(fromNodeValue_);
                } else if (LLVMTypes.isLLVMIVarBitLarge(fromNodeValue)) {
                    LLVMIVarBitLarge fromNodeValue_ = (LLVMIVarBitLarge) LLVMTypes.asLLVMIVarBitLarge(fromNodeValue);
                    this.state_0_ = state_0 = state_0 | 0b1000000 /* add-active doIVarBit(LLVMIVarBitLarge) */;
                    lock.unlock();
                    hasLock = false;
                    return doIVarBit(fromNodeValue_);
                } else if (LLVMTypes.isLLVMIVarBitSmall(fromNodeValue)) {
                    LLVMIVarBitSmall fromNodeValue_ = (LLVMIVarBitSmall) LLVMTypes.asLLVMIVarBitSmall(fromNodeValue);
                    this.state_0_ = state_0 = state_0 | 0b10000000 /* add-active doIVarBit(LLVMIVarBitSmall) */;
                    lock.unlock();
                    hasLock = false;
                    return doIVarBit(fromNodeValue_);
                } else if (fromNodeValue instanceof LLVM80BitFloat) {
                    LLVM80BitFloat fromNodeValue_ = (LLVM80BitFloat) fromNodeValue;
                    this.state_0_ = state_0 = state_0 | 0b100000000 /* add-active do80BitFloat(LLVM80BitFloat) */;
                    lock.unlock();
                    hasLock = false;
                    return do80BitFloat(fromNodeValue_);
                } else {
                    // Carries the child and the offending value, so the caller can report which
                    // operand had an unsupported type.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
                }
            } finally {
                // Releases the lock on the throw path and on any exception raised before an early
                // release.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Counts the conversion bits 1 to 8, ignoring the AOT bit: none gives UNINITIALIZED,
         * exactly one gives MONOMORPHIC, more gives POLYMORPHIC.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b111111110) == 0 /* is-not-active doPointer(LLVMPointer) || is-not-active doI8(byte) || is-not-active doI16(short) || is-not-active doI32(int) || is-not-active doI64(long) || is-not-active doIVarBit(LLVMIVarBitLarge) || is-not-active doIVarBit(LLVMIVarBitSmall) || is-not-active do80BitFloat(LLVM80BitFloat) */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0b111111110) & ((state_0 & 0b111111110) - 1)) == 0 /* only-active doPointer(LLVMPointer) || only-active doI8(byte) || only-active doI16(short) || only-active doI32(int) || only-active doI64(long) || only-active doIVarBit(LLVMIVarBitLarge) || only-active doIVarBit(LLVMIVarBitSmall) || only-active do80BitFloat(LLVM80BitFloat) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Activates every conversion ahead of time so that compiled code needs no specialization.
         * The pointer conversion and its children are added only for non-recursive instances.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Preparation must hold the same lock as executeAndSpecialize when the node is
            // adoptable.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            // Already prepared: returning keeps the children from being replaced and the state
            // from being rewritten.
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            // The pointer children are created and prepared first, because bit 1 is only set once
            // they exist.
            if (!isRecursive) {
                this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                this.pointer_recursive_ = super.insert((createRecursive()));
                // A recursion assertion runs on each child before its own preparation, which the
                // following cast requires it to provide.
                assert NodeUtil.assertRecursion(this.pointer_toNative_, 1);
                ((GenerateAOT.Provider) this.pointer_toNative_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(this.pointer_recursive_, 1);
                ((GenerateAOT.Provider) this.pointer_recursive_).prepareForAOT(language, root);
                state_0 = state_0 | 0b10 /* add-active doPointer(LLVMPointer) */;
            }
            // 0b111111101 sets bit 0 and bits 2 to 8 but leaves bit 1 alone, so the pointer bit
            // depends on the branch above. A non-recursive node ends at 0b111111111.
            this.state_0_ = state_0 = state_0 | 0b111111101 /* add-active AOT || add-active doI8(byte) || add-active doI16(short) || add-active doI32(int) || add-active doI64(long) || add-active doIVarBit(LLVMIVarBitLarge) || add-active doIVarBit(LLVMIVarBitSmall) || add-active do80BitFloat(LLVM80BitFloat) */;
        }

        /**
         * Clears the prepared state in full. Children stay attached, but the pointer bit is gone,
         * so the next pointer value re-inserts them.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            // Zeroing removes conversions that were only assumed during preparation, so real
            // values decide again which bits get set.
            this.state_0_ = 0;
        }

        /**
         * Factory using the default isRecursive of the superclass.
         */
        public static LLVMToVarINode.LLVMSignedCastToIVarNode create(LLVMExpressionNode fromNode, int bits) {
            return new LLVMToVarINodeGen.LLVMSignedCastToIVarNodeGen(fromNode, bits);
        }

        /**
         * Factory that fixes isRecursive; true removes only the pointer conversion, not the
         * integer or float ones.
         */
        public static LLVMToVarINode.LLVMSignedCastToIVarNode create(boolean isRecursive, LLVMExpressionNode fromNode, int bits) {
            return new LLVMToVarINodeGen.LLVMSignedCastToIVarNodeGen(isRecursive, fromNode, bits);
        }

    }
    /**
     * Unsigned variant. It has the same bit layout as the signed one up to bit 7 (small var-bit)
     * and no 80-bit float conversion, so all of its masks span bits 1 to 7.
     */
    @GeneratedBy(LLVMToVarINode.LLVMUnsignedCastToIVarNode.class)
    public static final class LLVMUnsignedCastToIVarNodeGen extends LLVMToVarINode.LLVMUnsignedCastToIVarNode implements GenerateAOT.Provider {

        /**
         * Target width for getBits, set once in the constructor.
         */
        private final int bits;

        /**
         * Child producing the value to convert; evaluated once per executeGeneric call.
         */
        @Child private LLVMExpressionNode fromNode_;
        /**
         * Bitfield: 0 AOT, 1 pointer, 2 byte, 3 short, 4 int, 5 long, 6 large var-bit, 7 small
         * var-bit. It is written under the node lock.
         */
        @CompilationFinal private volatile int state_0_;
        /**
         * Inserted when the pointer conversion is first activated or prepared, and null before
         * that.
         */
        @Child private LLVMToNativeNode pointer_toNative_;
        /**
         * Helper from createRecursive, passed to doPointer together with pointer_toNative_.
         */
        @Child private LLVMToVarINode pointer_recursive_;

        /**
         * isRecursive is left to the superclass default here.
         */
        private LLVMUnsignedCastToIVarNodeGen(LLVMExpressionNode fromNode, int bits) {
            this.bits = bits;
            this.fromNode_ = fromNode;
        }

        /**
         * With isRecursive set the pointer branch is skipped, while every other conversion stays
         * available.
         */
        private LLVMUnsignedCastToIVarNodeGen(boolean isRecursive, LLVMExpressionNode fromNode, int bits) {
            super(isRecursive);
            this.bits = bits;
            this.fromNode_ = fromNode;
        }

        /**
         * Width fixed at construction.
         */
        @Override
        public int getBits() {
            return bits;
        }

        /**
         * Raw-long entry: it converts with doI64 once bit 5 is active, and otherwise specializes
         * on the boxed value, which sets bit 5.
         */
        @Override
        protected LLVMIVarBit executeWith(long fromNodeValue) {
            int state_0 = state_0_;
            // An AOT-prepared node drops its prepared state on the first interpreted call.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(fromNodeValue);
            }
            if ((state_0 & 0b100000) != 0 /* is-active doI64(long) */) {
                return doI64(fromNodeValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue);
        }

        /**
         * Same single-conversion routing as the signed variant, with masks 8 bits wide. For
         * example, state 0b100000 passes only the long test, because 0b100000 & 0b11011110 = 0.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // The test fails both for an empty state and for any second conversion bit, so mixed
            // states fall through to the generic path.
            if ((state_0 & 0b11111010) == 0 /* only-active doI8(byte) */ && (state_0 & 0b11111110) != 0) {
                return executeGeneric_byte0(state_0, frameValue);
            } else if ((state_0 & 0b11110110) == 0 /* only-active doI16(short) */ && (state_0 & 0b11111110) != 0) {
                return executeGeneric_short1(state_0, frameValue);
            } else if ((state_0 & 0b11101110) == 0 /* only-active doI32(int) */ && (state_0 & 0b11111110) != 0) {
                return executeGeneric_int2(state_0, frameValue);
            } else if ((state_0 & 0b11011110) == 0 /* only-active doI64(long) */ && (state_0 & 0b11111110) != 0) {
                return executeGeneric_long3(state_0, frameValue);
            } else {
                return executeGeneric_generic4(state_0, frameValue);
            }
        }

        /**
         * Unboxed byte path. A non-byte result from the child is specialized from the exception's
         * value and adds a second bit.
         */
        private Object executeGeneric_byte0(int state_0, VirtualFrame frameValue) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // Checked after the child ran, so an AOT reset does not evaluate the child a second
            // time.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            // executeGeneric routes here only when bit 2 is the sole active conversion.
            assert (state_0 & 0b100) != 0 /* is-active doI8(byte) */;
            return doI8(fromNodeValue_);
        }

        /**
         * Unboxed short path; a mismatch is handled from the exception's result, as in the byte
         * path.
         */
        private Object executeGeneric_short1(int state_0, VirtualFrame frameValue) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b1000) != 0 /* is-active doI16(short) */;
            return doI16(fromNodeValue_);
        }

        /**
         * Unboxed int path via executeI32, with the same mismatch handling as the byte path.
         */
        private Object executeGeneric_int2(int state_0, VirtualFrame frameValue) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b10000) != 0 /* is-active doI32(int) */;
            return doI32(fromNodeValue_);
        }

        /**
         * Unboxed long path via executeI64, converted with doI64 as in executeWith.
         */
        private Object executeGeneric_long3(int state_0, VirtualFrame frameValue) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b100000) != 0 /* is-active doI64(long) */;
            return doI64(fromNodeValue_);
        }

        /**
         * Tests each active bit with its type check, pointer first, and falls back to
         * specialization when none matches. This variant has no 80-bit float branch.
         */
        private Object executeGeneric_generic4(int state_0, VirtualFrame frameValue) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            // Same order as executeAndSpecialize, so a value takes the same conversion on the fast
            // and slow paths.
            if ((state_0 & 0b10) != 0 /* is-active doPointer(LLVMPointer) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue__ = (LLVMPointer) LLVMTypes.asPointer(fromNodeValue_);
                assert !isRecursive;
                return doPointer(fromNodeValue__, this.pointer_toNative_, this.pointer_recursive_);
            } else if ((state_0 & 0b100) != 0 /* is-active doI8(byte) */ && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue__ = (byte) fromNodeValue_;
                return doI8(fromNodeValue__);
            } else if ((state_0 & 0b1000) != 0 /* is-active doI16(short) */ && fromNodeValue_ instanceof Short) {
                short fromNodeValue__ = (short) fromNodeValue_;
                return doI16(fromNodeValue__);
            } else if ((state_0 & 0b10000) != 0 /* is-active doI32(int) */ && fromNodeValue_ instanceof Integer) {
                int fromNodeValue__ = (int) fromNodeValue_;
                return doI32(fromNodeValue__);
            } else if ((state_0 & 0b100000) != 0 /* is-active doI64(long) */ && fromNodeValue_ instanceof Long) {
                long fromNodeValue__ = (long) fromNodeValue_;
                return doI64(fromNodeValue__);
            } else if ((state_0 & 0b1000000) != 0 /* is-active doIVarBit(LLVMIVarBitLarge) */ && LLVMTypes.isLLVMIVarBitLarge(fromNodeValue_)) {
                LLVMIVarBitLarge fromNodeValue__ = (LLVMIVarBitLarge) LLVMTypes.asLLVMIVarBitLarge(fromNodeValue_);
                return doIVarBit(fromNodeValue__);
            } else if ((state_0 & 0b10000000) != 0 /* is-active doIVarBit(LLVMIVarBitSmall) */ && LLVMTypes.isLLVMIVarBitSmall(fromNodeValue_)) {
                LLVMIVarBitSmall fromNodeValue__ = (LLVMIVarBitSmall) LLVMTypes.asLLVMIVarBitSmall(fromNodeValue_);
                return doIVarBit(fromNodeValue__);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(fromNodeValue_);
            }
        }

        /**
         * Tries pointer (non-recursive only), Byte, Short, Integer, Long, large var-bit and small
         * var-bit in turn, sets the first matching bit and converts after releasing the lock.
         * Anything else throws.
         */
        private LLVMIVarBit executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // AOT bits are cleared before choosing a conversion, so the prepared set is
                // replaced by what is really seen.
                if ((state_0_ & 0b1) != 0 /* is-active AOT */) {
                    this.resetAOT_();
                }
                // Fresh snapshot after the reset; each branch ORs its single bit into it.
                int state_0 = state_0_;
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer fromNodeValue_ = (LLVMPointer) LLVMTypes.asPointer(fromNodeValue);
                    // Recursive instances skip this and try the remaining types.
                    if (!isRecursive) {
                        // Children are inserted before bit 1 is published through the volatile
                        // store.
                        this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                        this.pointer_recursive_ = super.insert((createRecursive()));
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active doPointer(LLVMPointer) */;
                        // The lock is dropped before converting so that doPointer runs unlocked.
                        lock.unlock();
                        hasLock = false;
                        return doPointer(fromNodeValue_, this.pointer_toNative_, this.pointer_recursive_);
                    }
                }
                // Each branch publishes one more bit before converting. For example, an Integer
                // after a Long moves the state from 0b100000 to 0b110000, and later calls take the
                // generic path.
                if (fromNodeValue instanceof Byte) {
                    byte fromNodeValue_ = (byte) fromNodeValue;
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active doI8(byte) */;
                    lock.unlock();
                    hasLock = false;
                    return doI8(fromNodeValue_);
                } else if (fromNodeValue instanceof Short) {
                    short fromNodeValue_ = (short) fromNodeValue;
                    this.state_0_ = state_0 = state_0 | 0b1000 /* add-active doI16(short) */;
                    lock.unlock();
                    hasLock = false;
                    return doI16(fromNodeValue_);
                } else if (fromNodeValue instanceof Integer) {
                    int fromNodeValue_ = (int) fromNodeValue;
                    this.state_0_ = state_0 = state_0 | 0b10000 /* add-active doI32(int) */;
                    lock.unlock();
                    hasLock = false;
                    return doI32(fromNodeValue_);
                } else if (fromNodeValue instanceof Long) {
                    long fromNodeValue_ = (long) fromNodeValue;
                    this.state_0_ = state_0 = state_0 | 0b100000 /* add-active doI64(long) */;
                    lock.unlock();
                    hasLock = false;
                    return doI64(fromNodeValue_);
                } else if (LLVMTypes.isLLVMIVarBitLarge(fromNodeValue)) {
                    LLVMIVarBitLarge fromNodeValue_ = (LLVMIVarBitLarge) LLVMTypes.asLLVMIVarBitLarge(fromNodeValue);
                    this.state_0_ = state_0 = state_0 | 0b1000000 /* add-active doIVarBit(LLVMIVarBitLarge) */;
                    lock.unlock();
                    hasLock = false;
                    return doIVarBit(fromNodeValue_);
                } else if (LLVMTypes.isLLVMIVarBitSmall(fromNodeValue)) {
                    LLVMIVarBitSmall fromNodeValue_ = (LLVMIVarBitSmall) LLVMTypes.asLLVMIVarBitSmall(fromNodeValue);
                    this.state_0_ = state_0 = state_0 | 0b10000000 /* add-active doIVarBit(LLVMIVarBitSmall) */;
                    lock.unlock();
                    hasLock = false;
                    return doIVarBit(fromNodeValue_);
                } else {
                    // Thrown for types outside the list above, 80-bit floats included.
                    throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
                }
            } finally {
                // Unlocks on every exit where the lock was not already released early.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Classifies by how many of bits 1 to 7 are set, ignoring the AOT bit, using the same
         * single-bit test as the signed variant.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b11111110) == 0 /* is-not-active doPointer(LLVMPointer) || is-not-active doI8(byte) || is-not-active doI16(short) || is-not-active doI32(int) || is-not-active doI64(long) || is-not-active doIVarBit(LLVMIVarBitLarge) || is-not-active doIVarBit(LLVMIVarBitSmall) */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0b11111110) & ((state_0 & 0b11111110) - 1)) == 0 /* only-active doPointer(LLVMPointer) || only-active doI8(byte) || only-active doI16(short) || only-active doI32(int) || only-active doI64(long) || only-active doIVarBit(LLVMIVarBitLarge) || only-active doIVarBit(LLVMIVarBitSmall) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Activates every conversion without a real value. The pointer conversion and its helpers
         * are prepared only when the instance is not recursive.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Adoptable nodes must be prepared while holding the lock that executeAndSpecialize
            // uses.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            // A second call returns here, leaving the children and state as they are.
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            // Bit 1 is added only after both helpers exist and have been prepared.
            if (!isRecursive) {
                this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                this.pointer_recursive_ = super.insert((createRecursive()));
                // A recursion assertion runs on each helper before its preparation, which the
                // following cast requires it to provide.
                assert NodeUtil.assertRecursion(this.pointer_toNative_, 1);
                ((GenerateAOT.Provider) this.pointer_toNative_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(this.pointer_recursive_, 1);
                ((GenerateAOT.Provider) this.pointer_recursive_).prepareForAOT(language, root);
                state_0 = state_0 | 0b10 /* add-active doPointer(LLVMPointer) */;
            }
            // 0b11111101 sets bit 0 and bits 2 to 7, leaving bit 1 to the branch above. A
            // non-recursive node ends at 0b11111111.
            this.state_0_ = state_0 = state_0 | 0b11111101 /* add-active AOT || add-active doI8(byte) || add-active doI16(short) || add-active doI32(int) || add-active doI64(long) || add-active doIVarBit(LLVMIVarBitLarge) || add-active doIVarBit(LLVMIVarBitSmall) */;
        }

        /**
         * Clears the prepared state in full; the pointer helpers stay attached but are replaced on
         * the next pointer specialization.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            // Zeroing removes all assumed conversions, so only values seen later turn bits back
            // on.
            this.state_0_ = 0;
        }

        /**
         * Factory with the superclass default for isRecursive.
         */
        public static LLVMToVarINode.LLVMUnsignedCastToIVarNode create(LLVMExpressionNode fromNode, int bits) {
            return new LLVMToVarINodeGen.LLVMUnsignedCastToIVarNodeGen(fromNode, bits);
        }

        /**
         * Factory that fixes isRecursive at construction.
         */
        public static LLVMToVarINode.LLVMUnsignedCastToIVarNode create(boolean isRecursive, LLVMExpressionNode fromNode, int bits) {
            return new LLVMToVarINodeGen.LLVMUnsignedCastToIVarNodeGen(isRecursive, fromNode, bits);
        }

    }
    /**
     * Bitcast variant. Bits: 0 AOT, 1 pointer, 2 byte, 3 short, 4 int, 5 long, 6 var-bit through
     * an implicit cast, 7 float, 8 double, 9 80-bit float, 10 i1 vector. Bits 11 to 13 hold the
     * implicit-cast tag for the var-bit conversion.
     */
    @GeneratedBy(LLVMToVarINode.LLVMBitcastToIVarNode.class)
    public static final class LLVMBitcastToIVarNodeGen extends LLVMToVarINode.LLVMBitcastToIVarNode implements GenerateAOT.Provider {

        /**
         * Width fixed in the constructor and returned by getBits.
         */
        private final int bits;

        /**
         * Child producing the value; it can be read as a byte, short, int, long, float or double
         * without boxing when one of those conversions is the only one active.
         */
        @Child private LLVMExpressionNode fromNode_;
        /**
         * Besides the conversion bits, this field holds the implicit var-bit tag in bits 11 to 13.
         * The tag is excluded from the routing and cost masks.
         */
        @CompilationFinal private volatile int state_0_;
        /**
         * Null until the pointer conversion is first activated or prepared, then inserted and
         * handed to doPointer.
         */
        @Child private LLVMToNativeNode pointer_toNative_;
        /**
         * Helper from createRecursive, paired with pointer_toNative_ for doPointer.
         */
        @Child private LLVMToVarINode pointer_recursive_;

        /**
         * isRecursive is left to the superclass default.
         */
        private LLVMBitcastToIVarNodeGen(LLVMExpressionNode fromNode, int bits) {
            this.bits = bits;
            this.fromNode_ = fromNode;
        }

        /**
         * A recursive instance loses only the pointer conversion; all other conversions still
         * specialize.
         */
        private LLVMBitcastToIVarNodeGen(boolean isRecursive, LLVMExpressionNode fromNode, int bits) {
            super(isRecursive);
            this.bits = bits;
            this.fromNode_ = fromNode;
        }

        /**
         * Width fixed at construction.
         */
        @Override
        public int getBits() {
            return bits;
        }

        /**
         * Raw-long entry: it uses doI64 once bit 5 is active, otherwise it specializes on the
         * boxed long.
         */
        @Override
        protected LLVMIVarBit executeWith(long fromNodeValue) {
            int state_0 = state_0_;
            // Prepared AOT state is dropped on the first interpreted call.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(fromNodeValue);
            }
            if ((state_0 & 0b100000) != 0 /* is-active doI64(long) */) {
                return doI64(fromNodeValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue);
        }

        /**
         * Routes to an unboxed path when exactly one of byte, short, int, long, float or double is
         * active. Masks span bits 1 to 10, so neither the AOT bit nor the tag bits 11 to 13 affect
         * the choice. For example, 0b10000000 (float only) passes the float test.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // Each mask clears one conversion bit; a zero result plus a non-empty bit 1 to 10
            // range means that bit is the only one set.
            if ((state_0 & 0b11111111010) == 0 /* only-active doI8(byte) */ && (state_0 & 0b11111111110) != 0) {
                return executeGeneric_byte0(state_0, frameValue);
            } else if ((state_0 & 0b11111110110) == 0 /* only-active doI16(short) */ && (state_0 & 0b11111111110) != 0) {
                return executeGeneric_short1(state_0, frameValue);
            } else if ((state_0 & 0b11111101110) == 0 /* only-active doI32(int) */ && (state_0 & 0b11111111110) != 0) {
                return executeGeneric_int2(state_0, frameValue);
            } else if ((state_0 & 0b11111011110) == 0 /* only-active doI64(long) */ && (state_0 & 0b11111111110) != 0) {
                return executeGeneric_long3(state_0, frameValue);
            } else if ((state_0 & 0b11101111110) == 0 /* only-active doFloat(float) */ && (state_0 & 0b11111111110) != 0) {
                return executeGeneric_float4(state_0, frameValue);
            } else if ((state_0 & 0b11011111110) == 0 /* only-active doDouble(double) */ && (state_0 & 0b11111111110) != 0) {
                return executeGeneric_double5(state_0, frameValue);
            } else {
                return executeGeneric_generic6(state_0, frameValue);
            }
        }

        /**
         * Unboxed byte path; a child result of another type is specialized from the exception and
         * adds a bit.
         */
        private Object executeGeneric_byte0(int state_0, VirtualFrame frameValue) {
            byte fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI8(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // Checked after the child ran so an AOT reset does not re-evaluate it.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            // Holds because executeGeneric routed here on a snapshot with only bit 2 set.
            assert (state_0 & 0b100) != 0 /* is-active doI8(byte) */;
            return doI8(fromNodeValue_);
        }

        /**
         * Unboxed short path with the same mismatch handling as the byte path.
         */
        private Object executeGeneric_short1(int state_0, VirtualFrame frameValue) {
            short fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI16(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b1000) != 0 /* is-active doI16(short) */;
            return doI16(fromNodeValue_);
        }

        /**
         * Unboxed int path via executeI32.
         */
        private Object executeGeneric_int2(int state_0, VirtualFrame frameValue) {
            int fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b10000) != 0 /* is-active doI32(int) */;
            return doI32(fromNodeValue_);
        }

        /**
         * Unboxed long path via executeI64, using the same doI64 as executeWith.
         */
        private Object executeGeneric_long3(int state_0, VirtualFrame frameValue) {
            long fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state_0 & 0b100000) != 0 /* is-active doI64(long) */;
            return doI64(fromNodeValue_);
        }

        /**
         * Unboxed float path via executeFloat. A non-float result is specialized from the
         * exception's value, which adds a second bit and ends the single-float routing.
         */
        private Object executeGeneric_float4(int state_0, VirtualFrame frameValue) {
            float fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            // AOT state is dropped here only after the float has been read, so the child runs
            // once.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            // Holds because only bit 7 was active in the snapshot that chose this path.
            assert (state_0 & 0b10000000) != 0 /* is-active doFloat(float) */;
            return doFloat(fromNodeValue_);
        }

        /**
         * Unboxed double path via executeDouble, with mismatch handling as in the float path.
         */
        private Object executeGeneric_double5(int state_0, VirtualFrame frameValue) {
            double fromNodeValue_;
            try {
                fromNodeValue_ = this.fromNode_.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            // Holds because only bit 8 was active when executeGeneric chose this path.
            assert (state_0 & 0b100000000) != 0 /* is-active doDouble(double) */;
            return doDouble(fromNodeValue_);
        }

        /**
         * Tests each active bit with its type check, in the same order as executeAndSpecialize,
         * and specializes when nothing matches.
         */
        private Object executeGeneric_generic6(int state_0, VirtualFrame frameValue) {
            Object fromNodeValue_ = this.fromNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            // The pointer is checked first, so a value that is both a pointer and convertible by
            // another branch takes the pointer conversion, as on the slow path.
            if ((state_0 & 0b10) != 0 /* is-active doPointer(LLVMPointer) */ && LLVMTypes.isPointer(fromNodeValue_)) {
                LLVMPointer fromNodeValue__ = (LLVMPointer) LLVMTypes.asPointer(fromNodeValue_);
                assert !isRecursive;
                return doPointer(fromNodeValue__, this.pointer_toNative_, this.pointer_recursive_);
            } else if ((state_0 & 0b100) != 0 /* is-active doI8(byte) */ && fromNodeValue_ instanceof Byte) {
                byte fromNodeValue__ = (byte) fromNodeValue_;
                return doI8(fromNodeValue__);
            } else if ((state_0 & 0b1000) != 0 /* is-active doI16(short) */ && fromNodeValue_ instanceof Short) {
                short fromNodeValue__ = (short) fromNodeValue_;
                return doI16(fromNodeValue__);
            } else if ((state_0 & 0b10000) != 0 /* is-active doI32(int) */ && fromNodeValue_ instanceof Integer) {
                int fromNodeValue__ = (int) fromNodeValue_;
                return doI32(fromNodeValue__);
            } else if ((state_0 & 0b100000) != 0 /* is-active doI64(long) */ && fromNodeValue_ instanceof Long) {
                long fromNodeValue__ = (long) fromNodeValue_;
                return doI64(fromNodeValue__);
            } else if ((state_0 & 0b1000000) != 0 /* is-active doIVarBit(LLVMIVarBit) */ && LLVMTypesGen.isImplicitLLVMIVarBit((state_0 & 0b11100000000000) >>> 11 /* extract-implicit-active doIVarBit(LLVMIVarBit) */, fromNodeValue_)) {
                // The same tag picks the conversion, so the value is converted exactly as during
                // specialization.
                LLVMIVarBit fromNodeValue__ = (LLVMIVarBit) LLVMTypesGen.asImplicitLLVMIVarBit((state_0 & 0b11100000000000) >>> 11 /* extract-implicit-active doIVarBit(LLVMIVarBit) */, fromNodeValue_);
                return doIVarBit(fromNodeValue__);
            } else if ((state_0 & 0b10000000) != 0 /* is-active doFloat(float) */ && fromNodeValue_ instanceof Float) {
                float fromNodeValue__ = (float) fromNodeValue_;
                return doFloat(fromNodeValue__);
            } else if ((state_0 & 0b100000000) != 0 /* is-active doDouble(double) */ && fromNodeValue_ instanceof Double) {
                double fromNodeValue__ = (double) fromNodeValue_;
                return doDouble(fromNodeValue__);
            } else if ((state_0 & 0b1000000000) != 0 /* is-active do80BitFloat(LLVM80BitFloat) */ && fromNodeValue_ instanceof LLVM80BitFloat) {
                LLVM80BitFloat fromNodeValue__ = (LLVM80BitFloat) fromNodeValue_;
                return do80BitFloat(fromNodeValue__);
            } else if ((state_0 & 0b10000000000) != 0 /* is-active doI1Vector(LLVMI1Vector) */ && fromNodeValue_ instanceof LLVMI1Vector) {
                LLVMI1Vector fromNodeValue__ = (LLVMI1Vector) fromNodeValue_;
                return doI1Vector(fromNodeValue__);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(fromNodeValue_);
            }
        }

        /**
         * Checks pointer (non-recursive only), Byte, Short, Integer and Long, then the implicit
         * var-bit cast, then Float, Double, 80-bit float and i1 vector. The first match sets its
         * bit and converts after unlocking; anything else throws.
         */
        private LLVMIVarBit executeAndSpecialize(Object fromNodeValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Prepared AOT state is cleared before choosing, tag bits included, because
                // resetAOT_ zeroes the whole field.
                if ((state_0_ & 0b1) != 0 /* is-active AOT */) {
                    this.resetAOT_();
                }
                // Fresh snapshot after the reset; branches OR their bits into it.
                int state_0 = state_0_;
                if (LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer fromNodeValue_ = (LLVMPointer) LLVMTypes.asPointer(fromNodeValue);
                    // Recursive instances skip the pointer conversion and continue with the other
                    // checks.
                    if (!isRecursive) {
                        // Both helpers are inserted before the volatile store that sets bit 1.
                        this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                        this.pointer_recursive_ = super.insert((createRecursive()));
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active doPointer(LLVMPointer) */;
                        // Unlocks before doPointer so the conversion runs without holding the
                        // lock.
                        lock.unlock();
                        hasLock = false;
                        return doPointer(fromNodeValue_, this.pointer_toNative_, this.pointer_recursive_);
                    }
                }
                // The four fixed-width integer types are tested before the implicit var-bit cast,
                // so they keep their own conversions.
                if (fromNodeValue instanceof Byte) {
                    byte fromNodeValue_ = (byte) fromNodeValue;
                    this.state_0_ = state_0 = state_0 | 0b100 /* add-active doI8(byte) */;
                    lock.unlock();
                    hasLock = false;
                    return doI8(fromNodeValue_);
                } else if (fromNodeValue instanceof Short) {
                    short fromNodeValue_ = (short) fromNodeValue;
                    this.state_0_ = state_0 = state_0 | 0b1000 /* add-active doI16(short) */;
                    lock.unlock();
                    hasLock = false;
                    return doI16(fromNodeValue_);
                } else if (fromNodeValue instanceof Integer) {
                    int fromNodeValue_ = (int) fromNodeValue;
                    this.state_0_ = state_0 = state_0 | 0b10000 /* add-active doI32(int) */;
                    lock.unlock();
                    hasLock = false;
                    return doI32(fromNodeValue_);
                } else if (fromNodeValue instanceof Long) {
                    long fromNodeValue_ = (long) fromNodeValue;
                    this.state_0_ = state_0 = state_0 | 0b100000 /* add-active doI64(long) */;
                    lock.unlock();
                    hasLock = false;
                    return doI64(fromNodeValue_);
                } else {
                    // Holds the tag from specializeImplicitLLVMIVarBit. Zero means the value has
                    // no implicit var-bit form and the following checks are tried.
                    int lLVMIVarBitCast0;
                    // Any type this check accepts is claimed here, ahead of Float, Double, 80-bit
                    // float and i1 vector.
                    if ((lLVMIVarBitCast0 = LLVMTypesGen.specializeImplicitLLVMIVarBit(fromNodeValue)) != 0) {
                        LLVMIVarBit fromNodeValue_ = LLVMTypesGen.asImplicitLLVMIVarBit(lLVMIVarBitCast0, fromNodeValue);
                        // The tag is ORed into bits 11 to 13, so a second accepted form adds its
                        // tag to the first one instead of replacing it.
                        state_0 = state_0 | lLVMIVarBitCast0 << 11 /* set-implicit-active doIVarBit(LLVMIVarBit) */;
                        // The tag and bit 6 are published together in one volatile store; the line
                        // above changes only the local copy.
                        this.state_0_ = state_0 = state_0 | 0b1000000 /* add-active doIVarBit(LLVMIVarBit) */;
                        lock.unlock();
                        hasLock = false;
                        return doIVarBit(fromNodeValue_);
                    } else if (fromNodeValue instanceof Float) {
                        float fromNodeValue_ = (float) fromNodeValue;
                        this.state_0_ = state_0 = state_0 | 0b10000000 /* add-active doFloat(float) */;
                        lock.unlock();
                        hasLock = false;
                        return doFloat(fromNodeValue_);
                    } else if (fromNodeValue instanceof Double) {
                        double fromNodeValue_ = (double) fromNodeValue;
                        this.state_0_ = state_0 = state_0 | 0b100000000 /* add-active doDouble(double) */;
                        lock.unlock();
                        hasLock = false;
                        return doDouble(fromNodeValue_);
                    } else if (fromNodeValue instanceof LLVM80BitFloat) {
                        LLVM80BitFloat fromNodeValue_ = (LLVM80BitFloat) fromNodeValue;
                        this.state_0_ = state_0 = state_0 | 0b1000000000 /* add-active do80BitFloat(LLVM80BitFloat) */;
                        lock.unlock();
                        hasLock = false;
                        return do80BitFloat(fromNodeValue_);
                    } else if (fromNodeValue instanceof LLVMI1Vector) {
                        LLVMI1Vector fromNodeValue_ = (LLVMI1Vector) fromNodeValue;
                        this.state_0_ = state_0 = state_0 | 0b10000000000 /* add-active doI1Vector(LLVMI1Vector) */;
                        lock.unlock();
                        hasLock = false;
                        return doI1Vector(fromNodeValue_);
                    } else {
                        // Names the child and the offending value for the error report.
                        throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode_}, fromNodeValue);
                    }
                }
            } finally {
                // Releases the lock on the throw path and on exceptions raised before an early
                // release.
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Classifies by how many of bits 1 to 10 are set. The AOT bit and the tag bits are
         * excluded, so a stored tag never makes the node look polymorphic.
         */
        @Override
        public NodeCost getCost() {
            int state_0 = state_0_;
            if ((state_0 & 0b11111111110) == 0 /* is-not-active doPointer(LLVMPointer) || is-not-active doI8(byte) || is-not-active doI16(short) || is-not-active doI32(int) || is-not-active doI64(long) || is-not-active doIVarBit(LLVMIVarBit) || is-not-active doFloat(float) || is-not-active doDouble(double) || is-not-active do80BitFloat(LLVM80BitFloat) || is-not-active doI1Vector(LLVMI1Vector) */) {
                return NodeCost.UNINITIALIZED;
            } else if (((state_0 & 0b11111111110) & ((state_0 & 0b11111111110) - 1)) == 0 /* only-active doPointer(LLVMPointer) || only-active doI8(byte) || only-active doI16(short) || only-active doI32(int) || only-active doI64(long) || only-active doIVarBit(LLVMIVarBit) || only-active doFloat(float) || only-active doDouble(double) || only-active do80BitFloat(LLVM80BitFloat) || only-active doI1Vector(LLVMI1Vector) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Activates every conversion and every implicit var-bit form ahead of time. The pointer
         * conversion and its helpers are prepared only when the instance is not recursive.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Adoptable nodes must be prepared while holding the lock that executeAndSpecialize
            // uses.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state_0 = state_0_;
            // Returns at once if already prepared, so helpers are not inserted twice.
            if ((state_0 & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            // Bit 1 is added only after both helpers exist and have been prepared.
            if (!isRecursive) {
                this.pointer_toNative_ = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                this.pointer_recursive_ = super.insert((createRecursive()));
                // A recursion assertion runs on each helper before its preparation, which the
                // following cast requires it to provide.
                assert NodeUtil.assertRecursion(this.pointer_toNative_, 1);
                ((GenerateAOT.Provider) this.pointer_toNative_).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(this.pointer_recursive_, 1);
                ((GenerateAOT.Provider) this.pointer_recursive_).prepareForAOT(language, root);
                state_0 = state_0 | 0b10 /* add-active doPointer(LLVMPointer) */;
            }
            // 0b11111111111101 sets bit 0, bits 2 to 10 and all three tag bits 11 to 13, so the
            // implicit check accepts every form it knows. Bit 1 comes only from the branch above.
            this.state_0_ = state_0 = state_0 | 0b11111111111101 /* add-active AOT || add-active doI8(byte) || add-active doI16(short) || add-active doI32(int) || add-active doI64(long) || add-active doIVarBit(LLVMIVarBit) || add-active doFloat(float) || add-active doDouble(double) || add-active do80BitFloat(LLVM80BitFloat) || add-active doI1Vector(LLVMI1Vector) || set-implicit-active doIVarBit(LLVMIVarBit) */;
        }

        /**
         * Clears the prepared state in full, tag bits included; helpers stay attached and are
         * replaced on the next pointer specialization.
         */
        private void resetAOT_() {
            int state_0 = state_0_;
            if ((state_0 & 0b1) == 0 /* is-not-active AOT */) {
                return;
            }
            // Zeroing also drops the prepared tag, so the next var-bit value stores only the tag
            // of its own form.
            this.state_0_ = 0;
        }

        /**
         * Factory with the superclass default for isRecursive.
         */
        public static LLVMToVarINode.LLVMBitcastToIVarNode create(LLVMExpressionNode fromNode, int bits) {
            return new LLVMToVarINodeGen.LLVMBitcastToIVarNodeGen(fromNode, bits);
        }

        /**
         * Factory that fixes isRecursive; true disables only the pointer conversion.
         */
        public static LLVMToVarINode.LLVMBitcastToIVarNode create(boolean isRecursive, LLVMExpressionNode fromNode, int bits) {
            return new LLVMToVarINodeGen.LLVMBitcastToIVarNodeGen(isRecursive, fromNode, bits);
        }

    }
}
