/*
 * Converts a boxed value to a long through ToLongCastNode's conversion methods, and records in
 * state_ which value kinds it has seen so that executeLong only tests those kinds. executeLong
 * runs these fast checks. When none matches, it drops to executeAndSpecialize, which sets the bit
 * for the value's kind, builds the to-native child for managed pointers, and converts.
 * prepareForAOT sets every kind bit up front, plus bit 0. The first interpreted call after that
 * clears this state through reset and starts over. A single shared uncached instance keeps no
 * state and tests every kind on each call.
 */
package com.oracle.truffle.llvm.managed.nodes.cast;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(ToLongCastNode.class)
public final class CachedToLongCastNode extends ToLongCastNode implements GenerateAOT.Provider {

    /**
     * Shared instance returned by getUncached; as an unadoptable node it is used directly and is
     * never inserted into a tree.
     */
    private final static UncachedToLongCastNode uncached = new UncachedToLongCastNode();

    /**
     * Bit 0 marks an AOT-prepared node. Bits 1 to 10 mark, in order, the boolean, byte, short,
     * int, long, float, double, native pointer, managed pointer and fallback conversions as
     * active. Bits are only added until reset clears them all; for example, an int input followed
     * by a long input leaves 0b110000. Because the field is compilation-final, compiled code
     * treats it as a constant, so that code is invalidated before the field changes.
     */
    @CompilerDirectives.CompilationFinal
    private int state_;

    /**
     * Child that holds the to-native node for managed pointers. It stays null until a managed
     * pointer is first seen or AOT preparation runs, and reset sets it back to null.
     */
    @Child
    private ToNativeHolderNode holder_;

    private CachedToLongCastNode() {
    }

    // True when no active specialization accepts the value.
    private boolean isUncachedType(int $state, Object value) {
        // Returns false as soon as the value's kind has a conversion whose bit is still clear, so
        // a value that specializing would give its own conversion never reaches the fallback.
        if ((($state & 0b10)) == 0 && value instanceof Boolean) {
            return false;
        }
        if ((($state & 0b100)) == 0 && value instanceof Byte) {
            return false;
        }
        if ((($state & 0b1000)) == 0 && value instanceof Short) {
            return false;
        }
        if ((($state & 0b10000)) == 0 && value instanceof Integer) {
            return false;
        }
        if ((($state & 0b100000)) == 0 && value instanceof Long) {
            return false;
        }
        if ((($state & 0b1000000)) == 0 && value instanceof Float) {
            return false;
        }
        if ((($state & 0b10000000)) == 0 && value instanceof Double) {
            return false;
        }
        if ((($state & 0b100000000)) == 0 && LLVMTypes.isNativePointer(value)) {
            return false;
        }
        if ((($state & 0b1000000000)) == 0 && LLVMTypes.isManagedPointer(value)) {
            return false;
        }
        return true;
    }

    @Override
    public long executeLong(Object value) {
        int $state = state_;
        // After prepareForAOT has set bit 0, the first interpreted call goes to
        // executeAndSpecialize. That call resets the eagerly set bits and keeps only the bit for
        // this value's kind.
        if (CompilerDirectives.inInterpreter() && (($state) & 0b1) != 0 /* is-active specialize */) {
            // no specialization of specialize as it is slowpath.
            return executeAndSpecialize(value);
        }
        // The mask 0b11111111110 covers bits 1 to 10. When none of them is set, nothing has been
        // specialized yet and all the checks below are skipped.
        if ((($state) & 0b11111111110) != 0 /* is-state_ want-cached isUncachedType */) {
            if ((($state) & 0b10) != 0 /* is-state_ want-cached fromBoolean(boolean) */ && (value instanceof Boolean)) {
                boolean value_ = (boolean) (value);
                return fromBoolean(value_);
            }
            if ((($state) & 0b100) != 0 /* is-state_ want-cached fromByte(byte) */ && (value instanceof Byte)) {
                byte value_ = (byte) (value);
                return fromByte(value_);
            }
            if ((($state) & 0b1000) != 0 /* is-state_ want-cached fromShort(short) */ && (value instanceof Short)) {
                short value_ = (short) (value);
                return fromShort(value_);
            }
            if ((($state) & 0b10000) != 0 /* is-state_ want-cached fromInt(int) */ && (value instanceof Integer)) {
                int value_ = (int) (value);
                return fromInt(value_);
            }
            if ((($state) & 0b100000) != 0 /* is-state_ want-cached fromLong(long) */ && (value instanceof Long)) {
                long value_ = (long) (value);
                return fromLong(value_);
            }
            if ((($state) & 0b1000000) != 0 /* is-state_ want-cached fromFloat(float) */ && (value instanceof Float)) {
                float value_ = (float) (value);
                return fromFloat(value_);
            }
            if ((($state) & 0b10000000) != 0 /* is-state_ want-cached fromDouble(double) */ && (value instanceof Double)) {
                double value_ = (double) (value);
                return fromDouble(value_);
            }
            if ((($state) & 0b100000000) != 0 /* is-state_ want-cached fromNativePointer(LLVMNativePointer) */ && (LLVMTypes.isNativePointer(value))) {
                LLVMNativePointer value_ = (LLVMNativePointer) (LLVMTypes.asNativePointer(value));
                return fromNativePointer(value_);
            }
            if ((($state) & 0b1000000000) != 0 /* is-state_ want-cached fromManagedPointer(LLVMManagedPointer, LLVMToNativeNode) */ && (LLVMTypes.isManagedPointer(value))) {
                LLVMManagedPointer value_ = (LLVMManagedPointer) (LLVMTypes.asManagedPointer(value));
                // The holder is read once into a local; if it is null, as it is after reset, this
                // branch is skipped and the checks below run.
                ToNativeHolderNode holder__ = this.holder_;
                if (holder__ != null) {
                    return fromManagedPointer(value_, holder__.toNative_);
                }
            }
            // The fallback runs only when isUncachedType finds no clear bit for the value's kind;
            // for example, a String with bit 10 set goes to fromObject, which throws.
            if ((($state) & 0b10000000000) != 0 /* is-state_ want-cached fromObject(Object) */ && (isUncachedType($state, value))) {
                return fromObject(value);
            }
        }
        // No active conversion matched, so any compiled code that relied on the current state_ is
        // invalidated before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Picks the conversion by testing kinds in a fixed order, ORs that conversion's bit into
     * state_ and converts. Bits are cleared only through reset, so kinds seen earlier stay active.
     */
    private long executeAndSpecialize(Object value) {
        int $state = state_;
        // Bit 0 means the state came from prepareForAOT. reset brings it to 0 so that only kinds
        // actually seen are kept, and the local copy is then read again.
        if ((($state) & 0b1) != 0 /* is-active specialize */) {
            reset();
            $state = state_;
        }
        if (value instanceof Boolean) {
            boolean value_ = (boolean) (value);
            /* Activation of node fromBoolean(boolean) */
            state_ = $state = $state | 0b10;
            return fromBoolean(value_);
        } else if (value instanceof Byte) {
            byte value_ = (byte) (value);
            /* Activation of node fromByte(byte) */
            state_ = $state = $state | 0b100;
            return fromByte(value_);
        } else if (value instanceof Short) {
            short value_ = (short) (value);
            /* Activation of node fromShort(short) */
            state_ = $state = $state | 0b1000;
            return fromShort(value_);
        } else if (value instanceof Integer) {
            int value_ = (int) (value);
            /* Activation of node fromInt(int) */
            state_ = $state = $state | 0b10000;
            return fromInt(value_);
        } else if (value instanceof Long) {
            long value_ = (long) (value);
            /* Activation of node fromLong(long) */
            state_ = $state = $state | 0b100000;
            return fromLong(value_);
        } else if (value instanceof Float) {
            float value_ = (float) (value);
            /* Activation of node fromFloat(float) */
            state_ = $state = $state | 0b1000000;
            return fromFloat(value_);
        } else if (value instanceof Double) {
            double value_ = (double) (value);
            /* Activation of node fromDouble(double) */
            state_ = $state = $state | 0b10000000;
            return fromDouble(value_);
        } else if (LLVMTypes.isNativePointer(value)) {
            LLVMNativePointer value_ = (LLVMNativePointer) (LLVMTypes.asNativePointer(value));
            /* Activation of node fromNativePointer(LLVMNativePointer) */
            state_ = $state = $state | 0b100000000;
            return fromNativePointer(value_);
        } else if (LLVMTypes.isManagedPointer(value)) {
            LLVMManagedPointer value_ = (LLVMManagedPointer) (LLVMTypes.asManagedPointer(value));
            /* Activation of node fromManagedPointer(LLVMManagedPointer, LLVMToNativeNode) */
            ToNativeHolderNode holder__ = insert(new ToNativeHolderNode());
            holder__.toNative_ = (LLVMToNativeNode) holder__.insert((LLVMToNativeNode.createToNativeWithTarget()));
            VarHandle.storeStoreFence();
            holder_ = holder__;
            state_ = $state = $state | 0b1000000000;
            return fromManagedPointer(value_, holder__.toNative_);
        } else {
            /* Activation of node fromObject(Object) */
            state_ = $state = $state | 0b10000000000;
            return fromObject(value);
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // An adoptable node must be prepared while the current thread holds the AST lock; the
        // assertion is checked only when assertions are enabled.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        // Bit 0 is set last below, so a second call returns here without building the holder
        // again.
        if ((state_ & 0b1) != 0 /* is-active prepareForAOT after initialized */) {
            /* Already initialized */
            return;
        }
        // Every kind bit is set so that the node is ready for any input before it first runs.
        int $state = state_;
        state_ = $state = $state | 0b10;
        state_ = $state = $state | 0b100;
        state_ = $state = $state | 0b1000;
        state_ = $state = $state | 0b10000;
        state_ = $state = $state | 0b100000;
        state_ = $state = $state | 0b1000000;
        state_ = $state = $state | 0b10000000;
        state_ = $state = $state | 0b100000000;
        ToNativeHolderNode holder__ = insert(new ToNativeHolderNode());
        holder__.toNative_ = (LLVMToNativeNode) holder__.insert((LLVMToNativeNode.createToNativeWithTarget()));
        VarHandle.storeStoreFence();
        holder_ = holder__;
        // Checks the recursion depth, then prepares the to-native child for AOT as well.
        assert NodeUtil.assertRecursion(holder__.toNative_, 1);
        ((GenerateAOT.Provider) holder__.toNative_).prepareForAOT(language, root);
        state_ = $state = $state | 0b1000000000;
        state_ = $state = $state | 0b10000000000;
        // Bit 0 is set only after the holder and every kind bit are in place; executeLong and
        // reset read it as the sign of AOT preparation.
        state_ = $state = $state | 0b1;
    }

    private void reset() {
        // Does nothing unless bit 0 is set, so state built up by normal specializing is never
        // discarded here.
        if ((state_ & 0b1) == 0 /* is-inactive specialize */) {
            return;
        }
        // Clears every bit, bit 0 included, and drops the holder, so a later managed pointer
        // builds a new one.
        state_ = 0;
        this.holder_ = null;
    }

    /**
     * Each call returns a new node whose state starts empty.
     */
    public static ToLongCastNode create() {
        return new CachedToLongCastNode();
    }

    /**
     * Returns the same shared instance on every call.
     */
    public static ToLongCastNode getUncached() {
        return uncached;
    }

    /**
     * Wraps the to-native node as a child so that it is adopted under this node; DenyReplace keeps
     * the holder itself from being replaced.
     */
    @GeneratedBy(ToLongCastNode.class)
    @DenyReplace
    private static final class ToNativeHolderNode extends Node implements DSLSupport.SpecializationDataNode {

        @Child
        LLVMToNativeNode toNative_;
    }

    /**
     * Tests every kind on each call, in the same order as executeAndSpecialize, and keeps no
     * state.
     */
    @GeneratedBy(ToLongCastNode.class)
    @com.oracle.truffle.api.nodes.DenyReplace
    private static final class UncachedToLongCastNode extends ToLongCastNode implements UnadoptableNode {

        UncachedToLongCastNode() {
        }

        /**
         * TruffleBoundary keeps this call out of compiled code.
         */
        @CompilerDirectives.TruffleBoundary
        @Override
        public long executeLong(Object value) {
            if (value instanceof Boolean) {
                boolean value_ = (boolean) (value);
                return fromBoolean(value_);
            } else if (value instanceof Byte) {
                byte value_ = (byte) (value);
                return fromByte(value_);
            } else if (value instanceof Short) {
                short value_ = (short) (value);
                return fromShort(value_);
            } else if (value instanceof Integer) {
                int value_ = (int) (value);
                return fromInt(value_);
            } else if (value instanceof Long) {
                long value_ = (long) (value);
                return fromLong(value_);
            } else if (value instanceof Float) {
                float value_ = (float) (value);
                return fromFloat(value_);
            } else if (value instanceof Double) {
                double value_ = (double) (value);
                return fromDouble(value_);
            } else if (LLVMTypes.isNativePointer(value)) {
                LLVMNativePointer value_ = (LLVMNativePointer) (LLVMTypes.asNativePointer(value));
                return fromNativePointer(value_);
            } else if (LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer value_ = (LLVMManagedPointer) (LLVMTypes.asManagedPointer(value));
                // Uses the shared uncached to-native node in place of a cached child.
                LLVMToNativeNode toNative__ = LLVMToNativeNodeGen.getUncached();
                return fromManagedPointer(value_, toNative__);
            } else {
                return fromObject(value);
            }
        }
    }
}
