/*
 * Converts an arbitrary runtime value to its LLVM-side form by picking one of thirteen conversion
 * methods from the parent class, based on the value's Java type or kind. Bits in `state` record
 * which conversions have been seen. The three execute entry points test only those enabled
 * conversions, in a fixed order. When none matches, they fall back to executeAndSpecialize, which
 * takes the node lock, enables the first matching conversion and runs it. prepareForAOT can enable
 * conversions before any execution, and the first interpreted call afterwards clears that preset
 * through resetAOT; getCost reports how many conversions are enabled.
 */
package com.oracle.truffle.llvm.runtime.interop.convert;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.interop.LLVMInternalTruffleObject;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(ToAnyLLVM.class)
public final class ToAnyLLVMNodeGen extends ToAnyLLVM implements GenerateAOT.Provider {

    /**
     * Resolved once for the class; executeAndSpecialize uses it to build the dispatched library
     * that answers isForeign.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> AS_FOREIGN_LIBRARY_FACTORY = LibraryFactory.resolve(LLVMAsForeignLibrary.class);

    /**
     * Bit 0 marks a state preset by prepareForAOT. Bits 1 through 13 each enable one conversion,
     * in the order Integer, Character, Long, Byte, Short, Float, Double, Boolean, String, pointer,
     * foreign, internal object, interop type. Because it is compilation-final, compiled code
     * treats it as a constant, so compiled code must be invalidated before a change to it can take
     * effect.
     */
    @CompilerDirectives.CompilationFinal private volatile int state;
    /**
     * Assigned only when the foreign conversion is first enabled; the fast path reads it only when
     * bit 11 is set, so it is never read while still null.
     */
    @Node.Child private LLVMAsForeignLibrary foreigns;

    /**
     * Instances come only from create().
     */
    private ToAnyLLVMNodeGen() {
    }

    /**
     * The structured type and ftlType are not read here; the result depends on value alone,
     * exactly as in executeWithType and executeWithTarget.
     */
    @Override
    public Object executeWithForeignToLLVMType(Object value, LLVMInteropType.Structured type, ForeignToLLVM.ForeignToLLVMType ftlType) {
        int state = this.state;
        // While the preset is active, interpreted calls always go through executeAndSpecialize, so
        // the preset is replaced by bits for the types actually seen; compiled code skips this
        // test and uses the preset bits directly.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(value);
        }
        // Checks run in this fixed order and the first enabled match wins. With state 0b110, an
        // Integer reaches fromInt and a Character reaches fromChar, while a Long falls through to
        // respecialization.
        if ((state & 0b10) != 0 && value instanceof Integer) {
            int value0_ = (int) value;
            return fromInt(value0_);
        }
        if ((state & 0b100) != 0 && value instanceof Character) {
            char value0_1 = (char) value;
            return fromChar(value0_1);
        }
        if ((state & 0b1000) != 0 && value instanceof Long) {
            long value0_2 = (long) value;
            return fromLong(value0_2);
        }
        if ((state & 0b10000) != 0 && value instanceof Byte) {
            byte value0_3 = (byte) value;
            return fromByte(value0_3);
        }
        if ((state & 0b100000) != 0 && value instanceof Short) {
            short value0_4 = (short) value;
            return fromShort(value0_4);
        }
        if ((state & 0b1000000) != 0 && value instanceof Float) {
            float value0_5 = (float) value;
            return fromFloat(value0_5);
        }
        if ((state & 0b10000000) != 0 && value instanceof Double) {
            double value0_6 = (double) value;
            return fromDouble(value0_6);
        }
        if ((state & 0b100000000) != 0 && value instanceof Boolean) {
            boolean value0_7 = (boolean) value;
            return fromBoolean(value0_7);
        }
        if ((state & 0b1000000000) != 0 && value instanceof String) {
            String value0_8 = (String) value;
            return fromString(value0_8);
        }
        if ((state & 0b10000000000) != 0 && LLVMTypes.isPointer(value)) {
            LLVMPointer value0_9 = LLVMTypes.asPointer(value);
            return fromPointer(value0_9);
        }
        // foreigns is non-null here because bit 11 is set only together with its assignment. A
        // value that is both foreign and an LLVMInternalTruffleObject or LLVMInteropType takes
        // this branch, since it comes first.
        if ((state & 0b100000000000) != 0 && foreigns.isForeign(value)) {
            return fromUnknownObject(value, foreigns);
        }
        if ((state & 0b1000000000000) != 0 && value instanceof LLVMInternalTruffleObject) {
            LLVMInternalTruffleObject value0_10 = (LLVMInternalTruffleObject) value;
            return fromInternal(value0_10);
        }
        if ((state & 0b10000000000000) != 0 && value instanceof LLVMInteropType) {
            LLVMInteropType value0_11 = (LLVMInteropType) value;
            return fromInteropType(value0_11);
        }
        // No enabled conversion matched, so compiled code built on the current state is discarded
        // before state is widened.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Same dispatch as executeWithForeignToLLVMType; the type argument is not read.
     */
    @Override
    public Object executeWithType(Object value, LLVMInteropType.Structured type) {
        int state = this.state;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(value);
        }
        if ((state & 0b10) != 0 && value instanceof Integer) {
            int value0_ = (int) value;
            return fromInt(value0_);
        }
        if ((state & 0b100) != 0 && value instanceof Character) {
            char value0_1 = (char) value;
            return fromChar(value0_1);
        }
        if ((state & 0b1000) != 0 && value instanceof Long) {
            long value0_2 = (long) value;
            return fromLong(value0_2);
        }
        if ((state & 0b10000) != 0 && value instanceof Byte) {
            byte value0_3 = (byte) value;
            return fromByte(value0_3);
        }
        if ((state & 0b100000) != 0 && value instanceof Short) {
            short value0_4 = (short) value;
            return fromShort(value0_4);
        }
        if ((state & 0b1000000) != 0 && value instanceof Float) {
            float value0_5 = (float) value;
            return fromFloat(value0_5);
        }
        if ((state & 0b10000000) != 0 && value instanceof Double) {
            double value0_6 = (double) value;
            return fromDouble(value0_6);
        }
        if ((state & 0b100000000) != 0 && value instanceof Boolean) {
            boolean value0_7 = (boolean) value;
            return fromBoolean(value0_7);
        }
        if ((state & 0b1000000000) != 0 && value instanceof String) {
            String value0_8 = (String) value;
            return fromString(value0_8);
        }
        if ((state & 0b10000000000) != 0 && LLVMTypes.isPointer(value)) {
            LLVMPointer value0_9 = LLVMTypes.asPointer(value);
            return fromPointer(value0_9);
        }
        if ((state & 0b100000000000) != 0 && foreigns.isForeign(value)) {
            return fromUnknownObject(value, foreigns);
        }
        if ((state & 0b1000000000000) != 0 && value instanceof LLVMInternalTruffleObject) {
            LLVMInternalTruffleObject value0_10 = (LLVMInternalTruffleObject) value;
            return fromInternal(value0_10);
        }
        if ((state & 0b10000000000000) != 0 && value instanceof LLVMInteropType) {
            LLVMInteropType value0_11 = (LLVMInteropType) value;
            return fromInteropType(value0_11);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Same dispatch again, for callers that have only a value.
     */
    @Override
    public Object executeWithTarget(Object value) {
        int state = this.state;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return executeAndSpecialize(value);
        }
        if ((state & 0b10) != 0 && value instanceof Integer) {
            int value0_ = (int) value;
            return fromInt(value0_);
        }
        if ((state & 0b100) != 0 && value instanceof Character) {
            char value0_1 = (char) value;
            return fromChar(value0_1);
        }
        if ((state & 0b1000) != 0 && value instanceof Long) {
            long value0_2 = (long) value;
            return fromLong(value0_2);
        }
        if ((state & 0b10000) != 0 && value instanceof Byte) {
            byte value0_3 = (byte) value;
            return fromByte(value0_3);
        }
        if ((state & 0b100000) != 0 && value instanceof Short) {
            short value0_4 = (short) value;
            return fromShort(value0_4);
        }
        if ((state & 0b1000000) != 0 && value instanceof Float) {
            float value0_5 = (float) value;
            return fromFloat(value0_5);
        }
        if ((state & 0b10000000) != 0 && value instanceof Double) {
            double value0_6 = (double) value;
            return fromDouble(value0_6);
        }
        if ((state & 0b100000000) != 0 && value instanceof Boolean) {
            boolean value0_7 = (boolean) value;
            return fromBoolean(value0_7);
        }
        if ((state & 0b1000000000) != 0 && value instanceof String) {
            String value0_8 = (String) value;
            return fromString(value0_8);
        }
        if ((state & 0b10000000000) != 0 && LLVMTypes.isPointer(value)) {
            LLVMPointer value0_9 = LLVMTypes.asPointer(value);
            return fromPointer(value0_9);
        }
        if ((state & 0b100000000000) != 0 && foreigns.isForeign(value)) {
            return fromUnknownObject(value, foreigns);
        }
        if ((state & 0b1000000000000) != 0 && value instanceof LLVMInternalTruffleObject) {
            LLVMInternalTruffleObject value0_10 = (LLVMInternalTruffleObject) value;
            return fromInternal(value0_10);
        }
        if ((state & 0b10000000000000) != 0 && value instanceof LLVMInteropType) {
            LLVMInteropType value0_11 = (LLVMInteropType) value;
            return fromInteropType(value0_11);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Runs under the node lock so concurrent callers cannot lose each other's state bits. It ORs
     * in the bit for the first matching case without clearing the others, so an enabled conversion
     * stays enabled until a preset is reset.
     */
    private Object executeAndSpecialize(Object value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // A preset from prepareForAOT is dropped first, so after this call state holds only
            // bits from real values, e.g. 0b10 after an Integer.
            if ((this.state & 0b1) != 0) {
                resetAOT();
            }
            int state = this.state;
            if (value instanceof Integer) {
                int value0_ = (int) value;
                this.state = state = state | 0b10;
                // The lock is released before the conversion runs, and hasLock is cleared so the
                // finally block does not unlock a second time.
                lock.unlock();
                hasLock = false;
                return fromInt(value0_);
            }
            if (value instanceof Character) {
                char value0_1 = (char) value;
                this.state = state = state | 0b100;
                lock.unlock();
                hasLock = false;
                return fromChar(value0_1);
            }
            if (value instanceof Long) {
                long value0_2 = (long) value;
                this.state = state = state | 0b1000;
                lock.unlock();
                hasLock = false;
                return fromLong(value0_2);
            }
            if (value instanceof Byte) {
                byte value0_3 = (byte) value;
                this.state = state = state | 0b10000;
                lock.unlock();
                hasLock = false;
                return fromByte(value0_3);
            }
            if (value instanceof Short) {
                short value0_4 = (short) value;
                this.state = state = state | 0b100000;
                lock.unlock();
                hasLock = false;
                return fromShort(value0_4);
            }
            if (value instanceof Float) {
                float value0_5 = (float) value;
                this.state = state = state | 0b1000000;
                lock.unlock();
                hasLock = false;
                return fromFloat(value0_5);
            }
            if (value instanceof Double) {
                double value0_6 = (double) value;
                this.state = state = state | 0b10000000;
                lock.unlock();
                hasLock = false;
                return fromDouble(value0_6);
            }
            if (value instanceof Boolean) {
                boolean value0_7 = (boolean) value;
                this.state = state = state | 0b100000000;
                lock.unlock();
                hasLock = false;
                return fromBoolean(value0_7);
            }
            if (value instanceof String) {
                String value0_8 = (String) value;
                this.state = state = state | 0b1000000000;
                lock.unlock();
                hasLock = false;
                return fromString(value0_8);
            }
            if (LLVMTypes.isPointer(value)) {
                LLVMPointer value0_9 = LLVMTypes.asPointer(value);
                this.state = state = state | 0b10000000000;
                lock.unlock();
                hasLock = false;
                return fromPointer(value0_9);
            }
            // A dispatched library with a limit of 3 is created and adopted before the test,
            // because isForeign needs a library instance to answer.
            LLVMAsForeignLibrary foreigns_1 = super.insert(AS_FOREIGN_LIBRARY_FACTORY.createDispatched(3));
            if (foreigns_1.isForeign(value)) {
                // Assigned before the bit is set, so the fast path never sees bit 11 with a null
                // child.
                this.foreigns = super.insert(foreigns_1);
                this.state = state = state | 0b100000000000;
                lock.unlock();
                hasLock = false;
                return fromUnknownObject(value, foreigns_1);
            }
            if (value instanceof LLVMInternalTruffleObject) {
                LLVMInternalTruffleObject value0_10 = (LLVMInternalTruffleObject) value;
                this.state = state = state | 0b1000000000000;
                lock.unlock();
                hasLock = false;
                return fromInternal(value0_10);
            }
            if (value instanceof LLVMInteropType) {
                LLVMInteropType value0_11 = (LLVMInteropType) value;
                this.state = state = state | 0b10000000000000;
                lock.unlock();
                hasLock = false;
                return fromInteropType(value0_11);
            }
            // Reached for any value matching none of the thirteen cases; state keeps only the
            // change made by the preset reset above, and the finally block releases the lock.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = this.state;
        // Bit 0 is masked off so only enabled conversions count; if none are enabled, the node is
        // uninitialized.
        if ((state & 0b11111111111110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so it is zero only when exactly one bit is
            // set. 0b10 gives 0b10 & 0b01 = 0, which is monomorphic, while 0b110 gives 0b110 &
            // 0b101 = 0b100, which is polymorphic.
            if ((state & 0b11111111111110 & ((state & 0b11111111111110) - 1)) == 0 /* is-single-state */) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Asserts that an adoptable node is changed only while the current thread holds its lock.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = this.state;
        // Already preset, so repeated calls change nothing.
        if ((state & 0b1) != 0) {
            return;
        }
        // Sets bit 0 and every conversion bit except bit 11. The foreign conversion needs the
        // foreigns child, which exists only after executeAndSpecialize installs it.
        this.state = state = state | 0b11011111111111;
    }

    private void resetAOT() {
        int state = this.state;
        // Leaves state untouched unless it was preset, so bits learned from real values survive.
        if ((state & 0b1) == 0) {
            return;
        }
        // Clearing everything, including conversions the preset enabled, lets executeAndSpecialize
        // rebuild state from the observed value alone.
        this.state = 0; // reset all
    }

    public static ToAnyLLVM create() {
        return new ToAnyLLVMNodeGen();
    }

}
