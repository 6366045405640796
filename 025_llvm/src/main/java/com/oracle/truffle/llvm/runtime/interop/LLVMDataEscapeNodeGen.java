/*
 * Converts a value that leaves LLVM execution into the form the interop side expects. It picks one
 * of the static escaping methods of LLVMDataEscapeNode based on the value's runtime type and
 * passes the optional Structured type through unchanged. The cached node records every case it has
 * handled as one bit in state_. executeWithType tries only those recorded cases; on a miss it
 * leaves compiled code, invalidates it and calls executeAndSpecialize, which sets the matching bit
 * and handles the value. A shared Uncached instance runs the same checks in the same order without
 * recording anything, and a value that matches no case raises UnsupportedSpecializationException.
 */
package com.oracle.truffle.llvm.runtime.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.LLVMIVarBit;
import com.oracle.truffle.llvm.runtime.LLVMVirtualAllocationAddress;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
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

/**
 * Cached variant whose behaviour narrows to the argument types actually seen. Obtain instances
 * through create(), since the constructor is private.
 */
@GeneratedBy(LLVMDataEscapeNode.class)
public final class LLVMDataEscapeNodeGen extends LLVMDataEscapeNode {

    /**
     * Single stateless instance returned by every getUncached() call. It is never adopted into a
     * tree, so callers can share it freely.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * One bit per case, in check order: bits 0 to 7 are boolean, byte, short, char, int, long,
     * float and double; bit 8 is String; bit 9 is LLVMInteropType; bits 10 to 16 are the seven
     * vector classes; bit 17 is varbit; bit 18 is typed foreign; bit 19 is foreign managed
     * pointer; bits 20 and 21 are pointer with and without a type; bit 22 is virtual allocation
     * address; bit 23 is null. Bits are only ever added. Because the field is CompilationFinal,
     * compiled code folds its value, so it may only change after
     * transferToInterpreterAndInvalidate.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    /**
     * Starts with state_ at 0, meaning uninitialized.
     */
    private LLVMDataEscapeNodeGen() {
    }

    /**
     * Fast path: a case is taken only if its bit is already set and its type test and guards pass
     * for this call. Anything else goes to executeAndSpecialize.
     */
    @Override
    public Object executeWithType(Object arg0, LLVMInteropType.Structured arg1) {
        // Reads the field once so that every test below sees the same snapshot.
        int state = state_;
        // A state of 0 means no case has run yet, so every test is skipped and control goes
        // straight to specialization.
        if (state != 0 /* is-active */) {
            // Boxed primitives are unboxed here so that the primitive overload of
            // escapingPrimitive is chosen at compile time.
            if ((state & 0b1) != 0 /* is-state_0 escapingPrimitive(boolean, Structured) */ && arg0 instanceof Boolean) {
                boolean arg0_ = (boolean) arg0;
                return LLVMDataEscapeNode.escapingPrimitive(arg0_, arg1);
            }
            if ((state & 0b10) != 0 /* is-state_0 escapingPrimitive(byte, Structured) */ && arg0 instanceof Byte) {
                byte arg0_ = (byte) arg0;
                return LLVMDataEscapeNode.escapingPrimitive(arg0_, arg1);
            }
            if ((state & 0b100) != 0 /* is-state_0 escapingPrimitive(short, Structured) */ && arg0 instanceof Short) {
                short arg0_ = (short) arg0;
                return LLVMDataEscapeNode.escapingPrimitive(arg0_, arg1);
            }
            if ((state & 0b1000) != 0 /* is-state_0 escapingPrimitive(char, Structured) */ && arg0 instanceof Character) {
                char arg0_ = (char) arg0;
                return LLVMDataEscapeNode.escapingPrimitive(arg0_, arg1);
            }
            if ((state & 0b10000) != 0 /* is-state_0 escapingPrimitive(int, Structured) */ && arg0 instanceof Integer) {
                int arg0_ = (int) arg0;
                return LLVMDataEscapeNode.escapingPrimitive(arg0_, arg1);
            }
            if ((state & 0b100000) != 0 /* is-state_0 escapingPrimitive(long, Structured) */ && arg0 instanceof Long) {
                long arg0_ = (long) arg0;
                return LLVMDataEscapeNode.escapingPrimitive(arg0_, arg1);
            }
            if ((state & 0b1000000) != 0 /* is-state_0 escapingPrimitive(float, Structured) */ && arg0 instanceof Float) {
                float arg0_ = (float) arg0;
                return LLVMDataEscapeNode.escapingPrimitive(arg0_, arg1);
            }
            if ((state & 0b10000000) != 0 /* is-state_0 escapingPrimitive(double, Structured) */ && arg0 instanceof Double) {
                double arg0_ = (double) arg0;
                return LLVMDataEscapeNode.escapingPrimitive(arg0_, arg1);
            }
            // Type tests run in the same order as in executeAndSpecialize. If a value could
            // satisfy two tests, the same case is always taken on both paths.
            if ((state & 0b100000000) != 0 /* is-state_0 escapingString(String, Structured) */ && arg0 instanceof String) {
                String arg0_ = (String) arg0;
                return LLVMDataEscapeNode.escapingString(arg0_, arg1);
            }
            if ((state & 0b1000000000) != 0 /* is-state_0 escapingType(LLVMInteropType, Structured) */ && arg0 instanceof LLVMInteropType) {
                LLVMInteropType arg0_ = (LLVMInteropType) arg0;
                return LLVMDataEscapeNode.escapingType(arg0_, arg1);
            }
            if ((state & 0b10000000000) != 0 /* is-state_0 escapingVector(LLVMI8Vector, Structured) */ && arg0 instanceof LLVMI8Vector) {
                LLVMI8Vector arg0_ = (LLVMI8Vector) arg0;
                return LLVMDataEscapeNode.escapingVector(arg0_, arg1);
            }
            if ((state & 0b100000000000) != 0 /* is-state_0 escapingVector(LLVMI64Vector, Structured) */ && arg0 instanceof LLVMI64Vector) {
                LLVMI64Vector arg0_ = (LLVMI64Vector) arg0;
                return LLVMDataEscapeNode.escapingVector(arg0_, arg1);
            }
            if ((state & 0b1000000000000) != 0 /* is-state_0 escapingVector(LLVMI32Vector, Structured) */ && arg0 instanceof LLVMI32Vector) {
                LLVMI32Vector arg0_ = (LLVMI32Vector) arg0;
                return LLVMDataEscapeNode.escapingVector(arg0_, arg1);
            }
            if ((state & 0b10000000000000) != 0 /* is-state_0 escapingVector(LLVMI1Vector, Structured) */ && arg0 instanceof LLVMI1Vector) {
                LLVMI1Vector arg0_ = (LLVMI1Vector) arg0;
                return LLVMDataEscapeNode.escapingVector(arg0_, arg1);
            }
            if ((state & 0b100000000000000) != 0 /* is-state_0 escapingVector(LLVMI16Vector, Structured) */ && arg0 instanceof LLVMI16Vector) {
                LLVMI16Vector arg0_ = (LLVMI16Vector) arg0;
                return LLVMDataEscapeNode.escapingVector(arg0_, arg1);
            }
            if ((state & 0b1000000000000000) != 0 /* is-state_0 escapingVector(LLVMFloatVector, Structured) */ && arg0 instanceof LLVMFloatVector) {
                LLVMFloatVector arg0_ = (LLVMFloatVector) arg0;
                return LLVMDataEscapeNode.escapingVector(arg0_, arg1);
            }
            if ((state & 0b10000000000000000) != 0 /* is-state_0 escapingVector(LLVMDoubleVector, Structured) */ && arg0 instanceof LLVMDoubleVector) {
                LLVMDoubleVector arg0_ = (LLVMDoubleVector) arg0;
                return LLVMDataEscapeNode.escapingVector(arg0_, arg1);
            }
            if ((state & 0b100000000000000000) != 0 /* is-state_0 escapingVarbit(LLVMIVarBit, Structured) */ && arg0 instanceof LLVMIVarBit) {
                LLVMIVarBit arg0_ = (LLVMIVarBit) arg0;
                return LLVMDataEscapeNode.escapingVarbit(arg0_, arg1);
            }
            if ((state & 0b1000000000000000000) != 0 /* is-state_0 escapingForeign(LLVMTypedForeignObject, Structured) */ && arg0 instanceof LLVMTypedForeignObject) {
                LLVMTypedForeignObject arg0_ = (LLVMTypedForeignObject) arg0;
                return LLVMDataEscapeNode.escapingForeign(arg0_, arg1);
            }
            // The managed-pointer case also needs isForeign to hold. A managed pointer that is not
            // foreign skips this case and is then tried by the pointer check below.
            if ((state & 0b10000000000000000000) != 0 /* is-state_0 escapingManaged(LLVMManagedPointer, Structured) */ && LLVMTypes.isManagedPointer(arg0)) {
                LLVMManagedPointer arg0_ = LLVMTypes.asManagedPointer(arg0);
                if (LLVMDataEscapeNode.isForeign(arg0_)) {
                    return LLVMDataEscapeNode.escapingManaged(arg0_, arg1);
                }
            }
            // The mask 0b11 << 20 covers both pointer cases, so one isPointer test and cast serves
            // both. Example: with only bit 21 set and arg1 null, the inner test at bit 21 passes
            // and escapingPointer runs.
            if ((state & 0b1100000000000000000000) != 0 /* is-state_0 escapingPointerOverrideType(LLVMPointer, Structured) || escapingPointer(LLVMPointer, Structured) */ && LLVMTypes.isPointer(arg0)) {
                LLVMPointer arg0_ = LLVMTypes.asPointer(arg0);
                // Only a non-foreign pointer qualifies. A non-null Structured type selects the
                // override-type variant.
                if ((state & 0b100000000000000000000) != 0 /* is-state_0 escapingPointerOverrideType(LLVMPointer, Structured) */ && !isForeign(arg0_) && arg1 != null) {
                    return LLVMDataEscapeNode.escapingPointerOverrideType(arg0_, arg1);
                }
                // The same non-foreign pointer with a null Structured type goes to the plain
                // escapingPointer.
                if ((state & 0b1000000000000000000000) != 0 /* is-state_0 escapingPointer(LLVMPointer, Structured) */ && !isForeign(arg0_) && arg1 == null) {
                    return LLVMDataEscapeNode.escapingPointer(arg0_, arg1);
                }
            }
            // If a pointer failed both inner guards, control continues to the remaining checks
            // instead of failing right away.
            if ((state & 0b10000000000000000000000) != 0 /* is-state_0 escapingJavaByteArray(LLVMVirtualAllocationAddress, Structured) */ && arg0 instanceof LLVMVirtualAllocationAddress) {
                LLVMVirtualAllocationAddress arg0_ = (LLVMVirtualAllocationAddress) arg0;
                return LLVMDataEscapeNode.escapingJavaByteArray(arg0_, arg1);
            }
            // Null is tested last; the instanceof tests above are false for null.
            if ((state & 0b100000000000000000000000) != 0 /* is-state_0 escapingNull(Object, Structured) */ && arg0 == null) {
                return LLVMDataEscapeNode.escapingNull(arg0, arg1);
            }
        }
        // Every recorded case missed: state is 0, the type is new, or a guard failed. State_ is
        // about to change, so compiled code that assumed the old value is discarded first.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(arg0, arg1);
    }

    /**
     * Slow path: tries every case in the fixed order, ORs that case's bit into state_ and
     * delegates. Bits accumulate. Example: a node that first sees an Integer and later a Double
     * ends with state 0b10010000.
     */
    private Object executeAndSpecialize(Object arg0, LLVMInteropType.Structured arg1) {
        int state = state_;
        if (arg0 instanceof Boolean) {
            boolean arg0_ = (boolean) arg0;
            // Writes both the field and the local copy, so later code in the same call would see
            // the updated set.
            this.state_ = state = state | 0b1 /* add-state_0 escapingPrimitive(boolean, Structured) */;
            return LLVMDataEscapeNode.escapingPrimitive(arg0_, arg1);
        }
        if (arg0 instanceof Byte) {
            byte arg0_ = (byte) arg0;
            this.state_ = state = state | 0b10 /* add-state_0 escapingPrimitive(byte, Structured) */;
            return LLVMDataEscapeNode.escapingPrimitive(arg0_, arg1);
        }
        if (arg0 instanceof Short) {
            short arg0_ = (short) arg0;
            this.state_ = state = state | 0b100 /* add-state_0 escapingPrimitive(short, Structured) */;
            return LLVMDataEscapeNode.escapingPrimitive(arg0_, arg1);
        }
        if (arg0 instanceof Character) {
            char arg0_ = (char) arg0;
            this.state_ = state = state | 0b1000 /* add-state_0 escapingPrimitive(char, Structured) */;
            return LLVMDataEscapeNode.escapingPrimitive(arg0_, arg1);
        }
        if (arg0 instanceof Integer) {
            int arg0_ = (int) arg0;
            this.state_ = state = state | 0b10000 /* add-state_0 escapingPrimitive(int, Structured) */;
            return LLVMDataEscapeNode.escapingPrimitive(arg0_, arg1);
        }
        if (arg0 instanceof Long) {
            long arg0_ = (long) arg0;
            this.state_ = state = state | 0b100000 /* add-state_0 escapingPrimitive(long, Structured) */;
            return LLVMDataEscapeNode.escapingPrimitive(arg0_, arg1);
        }
        if (arg0 instanceof Float) {
            float arg0_ = (float) arg0;
            this.state_ = state = state | 0b1000000 /* add-state_0 escapingPrimitive(float, Structured) */;
            return LLVMDataEscapeNode.escapingPrimitive(arg0_, arg1);
        }
        if (arg0 instanceof Double) {
            double arg0_ = (double) arg0;
            this.state_ = state = state | 0b10000000 /* add-state_0 escapingPrimitive(double, Structured) */;
            return LLVMDataEscapeNode.escapingPrimitive(arg0_, arg1);
        }
        // String is tested before the interop, vector and pointer types, matching the fast-path
        // order.
        if (arg0 instanceof String) {
            String arg0_ = (String) arg0;
            this.state_ = state = state | 0b100000000 /* add-state_0 escapingString(String, Structured) */;
            return LLVMDataEscapeNode.escapingString(arg0_, arg1);
        }
        if (arg0 instanceof LLVMInteropType) {
            LLVMInteropType arg0_ = (LLVMInteropType) arg0;
            this.state_ = state = state | 0b1000000000 /* add-state_0 escapingType(LLVMInteropType, Structured) */;
            return LLVMDataEscapeNode.escapingType(arg0_, arg1);
        }
        if (arg0 instanceof LLVMI8Vector) {
            LLVMI8Vector arg0_ = (LLVMI8Vector) arg0;
            this.state_ = state = state | 0b10000000000 /* add-state_0 escapingVector(LLVMI8Vector, Structured) */;
            return LLVMDataEscapeNode.escapingVector(arg0_, arg1);
        }
        if (arg0 instanceof LLVMI64Vector) {
            LLVMI64Vector arg0_ = (LLVMI64Vector) arg0;
            this.state_ = state = state | 0b100000000000 /* add-state_0 escapingVector(LLVMI64Vector, Structured) */;
            return LLVMDataEscapeNode.escapingVector(arg0_, arg1);
        }
        if (arg0 instanceof LLVMI32Vector) {
            LLVMI32Vector arg0_ = (LLVMI32Vector) arg0;
            this.state_ = state = state | 0b1000000000000 /* add-state_0 escapingVector(LLVMI32Vector, Structured) */;
            return LLVMDataEscapeNode.escapingVector(arg0_, arg1);
        }
        if (arg0 instanceof LLVMI1Vector) {
            LLVMI1Vector arg0_ = (LLVMI1Vector) arg0;
            this.state_ = state = state | 0b10000000000000 /* add-state_0 escapingVector(LLVMI1Vector, Structured) */;
            return LLVMDataEscapeNode.escapingVector(arg0_, arg1);
        }
        if (arg0 instanceof LLVMI16Vector) {
            LLVMI16Vector arg0_ = (LLVMI16Vector) arg0;
            this.state_ = state = state | 0b100000000000000 /* add-state_0 escapingVector(LLVMI16Vector, Structured) */;
            return LLVMDataEscapeNode.escapingVector(arg0_, arg1);
        }
        if (arg0 instanceof LLVMFloatVector) {
            LLVMFloatVector arg0_ = (LLVMFloatVector) arg0;
            this.state_ = state = state | 0b1000000000000000 /* add-state_0 escapingVector(LLVMFloatVector, Structured) */;
            return LLVMDataEscapeNode.escapingVector(arg0_, arg1);
        }
        if (arg0 instanceof LLVMDoubleVector) {
            LLVMDoubleVector arg0_ = (LLVMDoubleVector) arg0;
            this.state_ = state = state | 0b10000000000000000 /* add-state_0 escapingVector(LLVMDoubleVector, Structured) */;
            return LLVMDataEscapeNode.escapingVector(arg0_, arg1);
        }
        if (arg0 instanceof LLVMIVarBit) {
            LLVMIVarBit arg0_ = (LLVMIVarBit) arg0;
            this.state_ = state = state | 0b100000000000000000 /* add-state_0 escapingVarbit(LLVMIVarBit, Structured) */;
            return LLVMDataEscapeNode.escapingVarbit(arg0_, arg1);
        }
        if (arg0 instanceof LLVMTypedForeignObject) {
            LLVMTypedForeignObject arg0_ = (LLVMTypedForeignObject) arg0;
            this.state_ = state = state | 0b1000000000000000000 /* add-state_0 escapingForeign(LLVMTypedForeignObject, Structured) */;
            return LLVMDataEscapeNode.escapingForeign(arg0_, arg1);
        }
        // Only a foreign managed pointer records bit 19. Otherwise the value may still match the
        // general pointer test that follows.
        if (LLVMTypes.isManagedPointer(arg0)) {
            LLVMManagedPointer arg0_ = LLVMTypes.asManagedPointer(arg0);
            if (LLVMDataEscapeNode.isForeign(arg0_)) {
                this.state_ = state = state | 0b10000000000000000000 /* add-state_0 escapingManaged(LLVMManagedPointer, Structured) */;
                return LLVMDataEscapeNode.escapingManaged(arg0_, arg1);
            }
        }
        // For a pointer where isForeign is true, neither inner branch matches and checks continue
        // downward. That value can still reach the exception.
        if (LLVMTypes.isPointer(arg0)) {
            LLVMPointer arg0_ = LLVMTypes.asPointer(arg0);
            // Whether arg1 is null decides between bit 20 and bit 21. Both bits can end up set on
            // one node if both kinds of call occur.
            if (!LLVMDataEscapeNode.isForeign(arg0_) && arg1 != null) {
                this.state_ = state = state | 0b100000000000000000000 /* add-state_0 escapingPointerOverrideType(LLVMPointer, Structured) */;
                return LLVMDataEscapeNode.escapingPointerOverrideType(arg0_, arg1);
            }
            if (!LLVMDataEscapeNode.isForeign(arg0_) && arg1 == null) {
                this.state_ = state = state | 0b1000000000000000000000 /* add-state_0 escapingPointer(LLVMPointer, Structured) */;
                return LLVMDataEscapeNode.escapingPointer(arg0_, arg1);
            }
        }
        // Virtual allocation addresses are tested after pointers, so a value that passes isPointer
        // and a pointer guard never reaches this case.
        if (arg0 instanceof LLVMVirtualAllocationAddress) {
            LLVMVirtualAllocationAddress arg0_ = (LLVMVirtualAllocationAddress) arg0;
            this.state_ = state = state | 0b10000000000000000000000 /* add-state_0 escapingJavaByteArray(LLVMVirtualAllocationAddress, Structured) */;
            return LLVMDataEscapeNode.escapingJavaByteArray(arg0_, arg1);
        }
        // Records the null case so that later null arguments stay on the fast path.
        if (arg0 == null) {
            this.state_ = state = state | 0b100000000000000000000000 /* add-state_0 escapingNull(Object, Structured) */;
            return LLVMDataEscapeNode.escapingNull(arg0, arg1);
        }
        // No case matched and no bit was set. Because the node has no child nodes, the node array
        // holds two null entries, one per argument.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0, arg1);
    }

    /**
     * Derives cost from how many bits are set in state_.
     */
    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) clears the lowest set bit, so the result is 0 only when exactly one bit
            // is set. Example: 0b100 & 0b011 = 0 gives MONOMORPHIC; 0b110 & 0b101 = 0b100 gives
            // POLYMORPHIC.
            if ((state & (state - 1)) == 0 /* is-single-state_0 */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Each call returns a fresh node with no recorded cases; the caller must adopt it into its
     * tree.
     */
    public static LLVMDataEscapeNode create() {
        return new LLVMDataEscapeNodeGen();
    }

    /**
     * Returns the shared stateless instance instead of a new node.
     */
    public static LLVMDataEscapeNode getUncached() {
        return UNCACHED;
    }

    /**
     * Stateless dispatcher that tests every case on every call. It is meant for callers that
     * cannot keep a specializing child node.
     */
    @GeneratedBy(LLVMDataEscapeNode.class)
    private static final class Uncached extends LLVMDataEscapeNode {

        /**
         * TruffleBoundary keeps this long chain of type tests out of compiled callers; it runs as
         * an ordinary call.
         */
        @CompilerDirectives.TruffleBoundary
        @Override
        public Object executeWithType(Object arg0, LLVMInteropType.Structured arg1) {
            // Same order and guards as executeAndSpecialize, but nothing is recorded, so repeated
            // calls with any mix of types behave identically.
            if (arg0 instanceof Boolean) {
                boolean arg0_ = (boolean) arg0;
                return LLVMDataEscapeNode.escapingPrimitive(arg0_, arg1);
            }
            if (arg0 instanceof Byte) {
                byte arg0_ = (byte) arg0;
                return LLVMDataEscapeNode.escapingPrimitive(arg0_, arg1);
            }
            if (arg0 instanceof Short) {
                short arg0_ = (short) arg0;
                return LLVMDataEscapeNode.escapingPrimitive(arg0_, arg1);
            }
            if (arg0 instanceof Character) {
                char arg0_ = (char) arg0;
                return LLVMDataEscapeNode.escapingPrimitive(arg0_, arg1);
            }
            if (arg0 instanceof Integer) {
                int arg0_ = (int) arg0;
                return LLVMDataEscapeNode.escapingPrimitive(arg0_, arg1);
            }
            if (arg0 instanceof Long) {
                long arg0_ = (long) arg0;
                return LLVMDataEscapeNode.escapingPrimitive(arg0_, arg1);
            }
            if (arg0 instanceof Float) {
                float arg0_ = (float) arg0;
                return LLVMDataEscapeNode.escapingPrimitive(arg0_, arg1);
            }
            if (arg0 instanceof Double) {
                double arg0_ = (double) arg0;
                return LLVMDataEscapeNode.escapingPrimitive(arg0_, arg1);
            }
            if (arg0 instanceof String) {
                String arg0_ = (String) arg0;
                return LLVMDataEscapeNode.escapingString(arg0_, arg1);
            }
            if (arg0 instanceof LLVMInteropType) {
                LLVMInteropType arg0_ = (LLVMInteropType) arg0;
                return LLVMDataEscapeNode.escapingType(arg0_, arg1);
            }
            if (arg0 instanceof LLVMI8Vector) {
                LLVMI8Vector arg0_ = (LLVMI8Vector) arg0;
                return LLVMDataEscapeNode.escapingVector(arg0_, arg1);
            }
            if (arg0 instanceof LLVMI64Vector) {
                LLVMI64Vector arg0_ = (LLVMI64Vector) arg0;
                return LLVMDataEscapeNode.escapingVector(arg0_, arg1);
            }
            if (arg0 instanceof LLVMI32Vector) {
                LLVMI32Vector arg0_ = (LLVMI32Vector) arg0;
                return LLVMDataEscapeNode.escapingVector(arg0_, arg1);
            }
            if (arg0 instanceof LLVMI1Vector) {
                LLVMI1Vector arg0_ = (LLVMI1Vector) arg0;
                return LLVMDataEscapeNode.escapingVector(arg0_, arg1);
            }
            if (arg0 instanceof LLVMI16Vector) {
                LLVMI16Vector arg0_ = (LLVMI16Vector) arg0;
                return LLVMDataEscapeNode.escapingVector(arg0_, arg1);
            }
            if (arg0 instanceof LLVMFloatVector) {
                LLVMFloatVector arg0_ = (LLVMFloatVector) arg0;
                return LLVMDataEscapeNode.escapingVector(arg0_, arg1);
            }
            if (arg0 instanceof LLVMDoubleVector) {
                LLVMDoubleVector arg0_ = (LLVMDoubleVector) arg0;
                return LLVMDataEscapeNode.escapingVector(arg0_, arg1);
            }
            if (arg0 instanceof LLVMIVarBit) {
                LLVMIVarBit arg0_ = (LLVMIVarBit) arg0;
                return LLVMDataEscapeNode.escapingVarbit(arg0_, arg1);
            }
            if (arg0 instanceof LLVMTypedForeignObject) {
                LLVMTypedForeignObject arg0_ = (LLVMTypedForeignObject) arg0;
                return LLVMDataEscapeNode.escapingForeign(arg0_, arg1);
            }
            // As in the cached path, a managed pointer that is not foreign skips this case and
            // falls through to the isPointer test.
            if (LLVMTypes.isManagedPointer(arg0)) {
                LLVMManagedPointer arg0_ = LLVMTypes.asManagedPointer(arg0);
                if (LLVMDataEscapeNode.isForeign(arg0_)) {
                    return LLVMDataEscapeNode.escapingManaged(arg0_, arg1);
                }
            }
            // Non-foreign pointers split on whether arg1 is null: a present type uses
            // escapingPointerOverrideType, an absent one uses escapingPointer.
            if (LLVMTypes.isPointer(arg0)) {
                LLVMPointer arg0_ = LLVMTypes.asPointer(arg0);
                if (!LLVMDataEscapeNode.isForeign(arg0_) && arg1 != null) {
                    return LLVMDataEscapeNode.escapingPointerOverrideType(arg0_, arg1);
                }
                if (!LLVMDataEscapeNode.isForeign(arg0_) && arg1 == null) {
                    return LLVMDataEscapeNode.escapingPointer(arg0_, arg1);
                }
            }
            if (arg0 instanceof LLVMVirtualAllocationAddress) {
                LLVMVirtualAllocationAddress arg0_ = (LLVMVirtualAllocationAddress) arg0;
                return LLVMDataEscapeNode.escapingJavaByteArray(arg0_, arg1);
            }
            // Reached only when no earlier test accepted the value.
            if (arg0 == null) {
                return LLVMDataEscapeNode.escapingNull(arg0, arg1);
            }
            // The same failure as the cached node, reported against this shared instance.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, arg0, arg1);
        }

        /**
         * Because every case is checked on every call, the cost is reported as MEGAMORPHIC
         * regardless of input.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        /**
         * Returning false prevents the node from being inserted as a child of any tree, which
         * keeps the single shared instance free of a parent.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }
    }
}
