/*
 * Converts an LLVM runtime value into an LLVMDebugValue by matching its type against 23
 * conversions: boxed primitives, LLVMIVarBit, native and managed pointers, function descriptors,
 * three float kinds, eight vector types, global containers, debug global variables, and
 * fromGenericObject for everything else. stateBits holds one bit per conversion. executeWithTarget
 * tests only the enabled conversions, in a fixed order. On a miss it calls executeAndSpecialize,
 * which takes the first matching type in the same order, sets that bit and converts. Bits are only
 * ever added, so the node widens as new value types arrive.
 */
package com.oracle.truffle.llvm.nodes.intrinsics.llvm.debug;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptor;
import com.oracle.truffle.llvm.runtime.LLVMIVarBit;
import com.oracle.truffle.llvm.runtime.debug.scope.LLVMDebugGlobalVariable;
import com.oracle.truffle.llvm.runtime.debug.value.LLVMDebugValue;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.global.LLVMGlobalContainer;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.vector.LLVMDoubleVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMFloatVector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI16Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI1Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI32Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI64Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMI8Vector;
import com.oracle.truffle.llvm.runtime.vector.LLVMPointerVector;

@GeneratedBy(LLVMToDebugValueNode.class)
public final class LLVMToDebugValueNodeGen extends LLVMToDebugValueNode {

    /**
     * Bit n enables the nth conversion in the order tested below, from 0b1 for fromBoolean up to
     * bit 22 for fromGenericObject.
     */
    @CompilationFinal private int stateBits;

    private LLVMToDebugValueNodeGen() {
    }

    /**
     * Each branch checks the enabled bit before the type test, so conversions that were never seen
     * cost nothing once compiled.
     */
    @Override
    public LLVMDebugValue executeWithTarget(Object arg0) {
        int state_0 = stateBits;
        // Boxed Boolean values are unboxed here, so fromBoolean receives a primitive.
        if ((state_0 & 0b1) != 0 /* is-state_0 fromBoolean */ && arg0 instanceof Boolean) {
            boolean arg0_ = (boolean) arg0;
            return fromBoolean(arg0_);
        }
        if ((state_0 & 0b10) != 0 /* is-state_0 fromByte */ && arg0 instanceof Byte) {
            byte arg0_ = (byte) arg0;
            return fromByte(arg0_);
        }
        if ((state_0 & 0b100) != 0 /* is-state_0 fromShort */ && arg0 instanceof Short) {
            short arg0_ = (short) arg0;
            return fromShort(arg0_);
        }
        // Only a boxed Integer matches. A Long or Short goes to its own bit, even if its value
        // would fit in an int.
        if ((state_0 & 0b1000) != 0 /* is-state_0 fromInt */ && arg0 instanceof Integer) {
            int arg0_ = (int) arg0;
            return fromInt(arg0_);
        }
        if ((state_0 & 0b10000) != 0 /* is-state_0 fromLong */ && arg0 instanceof Long) {
            long arg0_ = (long) arg0;
            return fromLong(arg0_);
        }
        // Arbitrary-width integers are carried as LLVMIVarBit and get their own conversion.
        if ((state_0 & 0b100000) != 0 /* is-state_0 fromIVarBit */ && arg0 instanceof LLVMIVarBit) {
            LLVMIVarBit arg0_ = (LLVMIVarBit) arg0;
            return fromIVarBit(arg0_);
        }
        // Pointer kinds are recognised through the LLVMTypes helpers rather than instanceof. The
        // native test comes before the managed one, and the first match wins.
        if ((state_0 & 0b1000000) != 0 /* is-state_0 fromNativePointer */ && LLVMTypes.isNativePointer(arg0)) {
            LLVMNativePointer arg0_ = LLVMTypes.asNativePointer(arg0);
            return fromNativePointer(arg0_);
        }
        if ((state_0 & 0b10000000) != 0 /* is-state_0 fromManagedPointer */ && LLVMTypes.isManagedPointer(arg0)) {
            LLVMManagedPointer arg0_ = LLVMTypes.asManagedPointer(arg0);
            return fromManagedPointer(arg0_);
        }
        // Function descriptors are handled by fromFunctionHandle, apart from the generic fallback.
        if ((state_0 & 0b100000000) != 0 /* is-state_0 fromFunctionHandle */ && arg0 instanceof LLVMFunctionDescriptor) {
            LLVMFunctionDescriptor arg0_ = (LLVMFunctionDescriptor) arg0;
            return fromFunctionHandle(arg0_);
        }
        if ((state_0 & 0b1000000000) != 0 /* is-state_0 fromFloat */ && arg0 instanceof Float) {
            float arg0_ = (float) arg0;
            return fromFloat(arg0_);
        }
        if ((state_0 & 0b10000000000) != 0 /* is-state_0 fromDouble */ && arg0 instanceof Double) {
            double arg0_ = (double) arg0;
            return fromDouble(arg0_);
        }
        // LLVM80BitFloat is tested after Float and Double and has its own bit.
        if ((state_0 & 0b100000000000) != 0 /* is-state_0 from80BitFloat */ && arg0 instanceof LLVM80BitFloat) {
            LLVM80BitFloat arg0_ = (LLVM80BitFloat) arg0;
            return from80BitFloat(arg0_);
        }
        // Each vector type has its own bit, so a node that sees both an I8 vector and an I32
        // vector keeps two branches enabled.
        if ((state_0 & 0b1000000000000) != 0 /* is-state_0 fromI1Vector */ && arg0 instanceof LLVMI1Vector) {
            LLVMI1Vector arg0_ = (LLVMI1Vector) arg0;
            return fromI1Vector(arg0_);
        }
        if ((state_0 & 0b10000000000000) != 0 /* is-state_0 fromI8Vector */ && arg0 instanceof LLVMI8Vector) {
            LLVMI8Vector arg0_ = (LLVMI8Vector) arg0;
            return fromI8Vector(arg0_);
        }
        if ((state_0 & 0b100000000000000) != 0 /* is-state_0 fromI16Vector */ && arg0 instanceof LLVMI16Vector) {
            LLVMI16Vector arg0_ = (LLVMI16Vector) arg0;
            return fromI16Vector(arg0_);
        }
        if ((state_0 & 0b1000000000000000) != 0 /* is-state_0 fromI32Vector */ && arg0 instanceof LLVMI32Vector) {
            LLVMI32Vector arg0_ = (LLVMI32Vector) arg0;
            return fromI32Vector(arg0_);
        }
        if ((state_0 & 0b10000000000000000) != 0 /* is-state_0 fromI64Vector */ && arg0 instanceof LLVMI64Vector) {
            LLVMI64Vector arg0_ = (LLVMI64Vector) arg0;
            return fromI64Vector(arg0_);
        }
        if ((state_0 & 0b100000000000000000) != 0 /* is-state_0 fromFloatVector */ && arg0 instanceof LLVMFloatVector) {
            LLVMFloatVector arg0_ = (LLVMFloatVector) arg0;
            return fromFloatVector(arg0_);
        }
        if ((state_0 & 0b1000000000000000000) != 0 /* is-state_0 fromDoubleVector */ && arg0 instanceof LLVMDoubleVector) {
            LLVMDoubleVector arg0_ = (LLVMDoubleVector) arg0;
            return fromDoubleVector(arg0_);
        }
        // LLVMPointerVector values are handled by fromAddressVector.
        if ((state_0 & 0b10000000000000000000) != 0 /* is-state_0 fromAddressVector */ && arg0 instanceof LLVMPointerVector) {
            LLVMPointerVector arg0_ = (LLVMPointerVector) arg0;
            return fromAddressVector(arg0_);
        }
        // Global containers and debug global variables are two separate conversions.
        if ((state_0 & 0b100000000000000000000) != 0 /* is-state_0 fromGlobalContainer */ && arg0 instanceof LLVMGlobalContainer) {
            LLVMGlobalContainer arg0_ = (LLVMGlobalContainer) arg0;
            return fromGlobalContainer(arg0_);
        }
        if ((state_0 & 0b1000000000000000000000) != 0 /* is-state_0 fromGlobal */ && arg0 instanceof LLVMDebugGlobalVariable) {
            LLVMDebugGlobalVariable arg0_ = (LLVMDebugGlobalVariable) arg0;
            return fromGlobal(arg0_);
        }
        // Reached only when no enabled typed branch matched. fallbackGuard then confirms that no
        // disabled typed conversion would claim the value either.
        if ((state_0 & 0b10000000000000000000000) != 0 /* is-state_0 fromGenericObject */ && fallbackGuard(state_0, arg0)) {
            return fromGenericObject(arg0);
        }
        // Either a new type arrived or the fallback was refused, so compiled code is invalidated
        // before stateBits changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0);
    }

    /**
     * Sets the bit of the first matching type and converts right away. For example, an Integer on
     * a fresh node sets 0b1000, and the next Integer is handled directly by executeWithTarget. No
     * lock is taken while stateBits is updated.
     */
    private LLVMDebugValue executeAndSpecialize(Object arg0) {
        int state_0 = stateBits;
        // The test order here matches executeWithTarget, so a value lands on the same conversion
        // on both paths.
        if (arg0 instanceof Boolean) {
            boolean arg0_ = (boolean) arg0;
            this.stateBits = state_0 = state_0 | 0b1;
            return fromBoolean(arg0_);
        } else if (arg0 instanceof Byte) {
            byte arg0_ = (byte) arg0;
            this.stateBits = state_0 = state_0 | 0b10;
            return fromByte(arg0_);
        } else if (arg0 instanceof Short) {
            short arg0_ = (short) arg0;
            this.stateBits = state_0 = state_0 | 0b100;
            return fromShort(arg0_);
        } else if (arg0 instanceof Integer) {
            int arg0_ = (int) arg0;
            this.stateBits = state_0 = state_0 | 0b1000;
            return fromInt(arg0_);
        } else if (arg0 instanceof Long) {
            long arg0_ = (long) arg0;
            this.stateBits = state_0 = state_0 | 0b10000;
            return fromLong(arg0_);
        } else if (arg0 instanceof LLVMIVarBit) {
            LLVMIVarBit arg0_ = (LLVMIVarBit) arg0;
            this.stateBits = state_0 = state_0 | 0b100000;
            return fromIVarBit(arg0_);
        } else if (LLVMTypes.isNativePointer(arg0)) {
            LLVMNativePointer arg0_ = LLVMTypes.asNativePointer(arg0);
            this.stateBits = state_0 = state_0 | 0b1000000;
            return fromNativePointer(arg0_);
        } else if (LLVMTypes.isManagedPointer(arg0)) {
            LLVMManagedPointer arg0_ = LLVMTypes.asManagedPointer(arg0);
            this.stateBits = state_0 = state_0 | 0b10000000;
            return fromManagedPointer(arg0_);
        } else if (arg0 instanceof LLVMFunctionDescriptor) {
            LLVMFunctionDescriptor arg0_ = (LLVMFunctionDescriptor) arg0;
            this.stateBits = state_0 = state_0 | 0b100000000;
            return fromFunctionHandle(arg0_);
        } else if (arg0 instanceof Float) {
            float arg0_ = (float) arg0;
            this.stateBits = state_0 = state_0 | 0b1000000000;
            return fromFloat(arg0_);
        } else if (arg0 instanceof Double) {
            double arg0_ = (double) arg0;
            this.stateBits = state_0 = state_0 | 0b10000000000;
            return fromDouble(arg0_);
        } else if (arg0 instanceof LLVM80BitFloat) {
            LLVM80BitFloat arg0_ = (LLVM80BitFloat) arg0;
            this.stateBits = state_0 = state_0 | 0b100000000000;
            return from80BitFloat(arg0_);
        } else if (arg0 instanceof LLVMI1Vector) {
            LLVMI1Vector arg0_ = (LLVMI1Vector) arg0;
            this.stateBits = state_0 = state_0 | 0b1000000000000;
            return fromI1Vector(arg0_);
        } else if (arg0 instanceof LLVMI8Vector) {
            LLVMI8Vector arg0_ = (LLVMI8Vector) arg0;
            this.stateBits = state_0 = state_0 | 0b10000000000000;
            return fromI8Vector(arg0_);
        } else if (arg0 instanceof LLVMI16Vector) {
            LLVMI16Vector arg0_ = (LLVMI16Vector) arg0;
            this.stateBits = state_0 = state_0 | 0b100000000000000;
            return fromI16Vector(arg0_);
        } else if (arg0 instanceof LLVMI32Vector) {
            LLVMI32Vector arg0_ = (LLVMI32Vector) arg0;
            this.stateBits = state_0 = state_0 | 0b1000000000000000;
            return fromI32Vector(arg0_);
        } else if (arg0 instanceof LLVMI64Vector) {
            LLVMI64Vector arg0_ = (LLVMI64Vector) arg0;
            this.stateBits = state_0 = state_0 | 0b10000000000000000;
            return fromI64Vector(arg0_);
        } else if (arg0 instanceof LLVMFloatVector) {
            LLVMFloatVector arg0_ = (LLVMFloatVector) arg0;
            this.stateBits = state_0 = state_0 | 0b100000000000000000;
            return fromFloatVector(arg0_);
        } else if (arg0 instanceof LLVMDoubleVector) {
            LLVMDoubleVector arg0_ = (LLVMDoubleVector) arg0;
            this.stateBits = state_0 = state_0 | 0b1000000000000000000;
            return fromDoubleVector(arg0_);
        } else if (arg0 instanceof LLVMPointerVector) {
            LLVMPointerVector arg0_ = (LLVMPointerVector) arg0;
            this.stateBits = state_0 = state_0 | 0b10000000000000000000;
            return fromAddressVector(arg0_);
        } else if (arg0 instanceof LLVMGlobalContainer) {
            LLVMGlobalContainer arg0_ = (LLVMGlobalContainer) arg0;
            this.stateBits = state_0 = state_0 | 0b100000000000000000000;
            return fromGlobalContainer(arg0_);
        } else if (arg0 instanceof LLVMDebugGlobalVariable) {
            LLVMDebugGlobalVariable arg0_ = (LLVMDebugGlobalVariable) arg0;
            this.stateBits = state_0 = state_0 | 0b1000000000000000000000;
            return fromGlobal(arg0_);
        } else {
            this.stateBits = state_0 = state_0 | 0b10000000000000000000000 /* add-state_0 fromGenericObject */;
            return fromGenericObject(arg0);
        }
    }

    @Override
    public NodeCost getCost() {
        // With no bits set, the node has never run.
        int state_0 = stateBits;
        if (state_0 == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // One bit set means one type has been seen. For example, after a Boolean and an
            // Integer the state is 0b1001; 0b1001 & 0b1000 is non-zero, so the node reports
            // POLYMORPHIC.
            if ((state_0 & (state_0 - 1)) == 0 /* is-single-state_0 */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Tests each typed conversion in turn and returns false as soon as one that is not yet enabled
     * would accept arg0. For example, with only the generic bit set, an Integer hits the 0b1000
     * check and returns false, which triggers respecialisation to fromInt.
     */
    private static boolean fallbackGuard(int state, Object arg0) {
        if (((state & 0b1) == 0) && (arg0 instanceof Boolean)) {
            return false;
        }
        if (((state & 0b10) == 0) && (arg0 instanceof Byte)) {
            return false;
        }
        if (((state & 0b100) == 0) && (arg0 instanceof Short)) {
            return false;
        }
        if (((state & 0b1000) == 0) && (arg0 instanceof Integer)) {
            return false;
        }
        if (((state & 0b10000) == 0) && (arg0 instanceof Long)) {
            return false;
        }
        if (((state & 0b100000) == 0) && (arg0 instanceof LLVMIVarBit)) {
            return false;
        }
        // Uses the same LLVMTypes test as the typed pointer branches, so both paths agree on what
        // counts as a native pointer.
        if (((state & 0b1000000) == 0) && (LLVMTypes.isNativePointer(arg0))) {
            return false;
        }
        if (((state & 0b10000000) == 0) && (LLVMTypes.isManagedPointer(arg0))) {
            return false;
        }
        if (((state & 0b100000000) == 0) && (arg0 instanceof LLVMFunctionDescriptor)) {
            return false;
        }
        if (((state & 0b1000000000) == 0) && (arg0 instanceof Float)) {
            return false;
        }
        if (((state & 0b10000000000) == 0) && (arg0 instanceof Double)) {
            return false;
        }
        if (((state & 0b100000000000) == 0) && (arg0 instanceof LLVM80BitFloat)) {
            return false;
        }
        if (((state & 0b1000000000000) == 0) && (arg0 instanceof LLVMI1Vector)) {
            return false;
        }
        if (((state & 0b10000000000000) == 0) && (arg0 instanceof LLVMI8Vector)) {
            return false;
        }
        if (((state & 0b100000000000000) == 0) && (arg0 instanceof LLVMI16Vector)) {
            return false;
        }
        if (((state & 0b1000000000000000) == 0) && (arg0 instanceof LLVMI32Vector)) {
            return false;
        }
        if (((state & 0b10000000000000000) == 0) && (arg0 instanceof LLVMI64Vector)) {
            return false;
        }
        if (((state & 0b100000000000000000) == 0) && (arg0 instanceof LLVMFloatVector)) {
            return false;
        }
        if (((state & 0b1000000000000000000) == 0) && (arg0 instanceof LLVMDoubleVector)) {
            return false;
        }
        if (((state & 0b10000000000000000000) == 0) && (arg0 instanceof LLVMPointerVector)) {
            return false;
        }
        if (((state & 0b100000000000000000000) == 0) && (arg0 instanceof LLVMGlobalContainer)) {
            return false;
        }
        // This is the last typed conversion checked; the generic bit itself is not tested here.
        if (((state & 0b1000000000000000000000) == 0) && (arg0 instanceof LLVMDebugGlobalVariable)) {
            return false;
        }
        // No disabled typed conversion accepts arg0, so the generic conversion may handle it.
        return true;
    }

    /**
     * A new node starts with stateBits zero, so its first call always goes through
     * executeAndSpecialize.
     */
    public static LLVMToDebugValueNode create() {
        return new LLVMToDebugValueNodeGen();
    }
}
