/*
 * Masks a primitive or native-pointer value down to its low nrBytes bytes, choosing the
 * BitMaskNode routine by the value's runtime type. The int state field records, one bit per type,
 * which branches execute has already seen. execute tests only those branches, and any miss falls
 * to executeAndSpecialize, which adds the matching bit and masks the value. prepareForAOT sets
 * every bit in advance, and the first interpreted call afterwards clears them again. getUncached
 * hands out one shared stateless instance that tests every type on each call.
 */
package com.oracle.truffle.llvm.managed.nodes.cast;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(BitMaskNode.class)
public final class BitMaskDispatchNode extends BitMaskNode implements GenerateAOT.Provider {

    /**
     * Single instance returned by getUncached for all callers; it keeps no state, so sharing it
     * cannot mix one call site's type history into another's.
     */
    private static final GenericBitMaskNode genericNode = new GenericBitMaskNode();

    /**
     * Bit 0x1 marks AOT preparation; bits 0x2 through 0x100 mark Boolean, Byte, Short, Int, Long,
     * NativePointer, Float and Double, in that order. CompilationFinal lets compiled code fold
     * these bits as constants, which is why execute invalidates compiled code before specializing
     * adds a bit.
     */
    @CompilerDirectives.CompilationFinal private int state;

    /**
     * Instances come only from create and start with state 0, so no branch is active.
     */
    private BitMaskDispatchNode() {
    }

    /**
     * Tests active branches in a fixed order, Boolean first and Double last, and returns the first
     * one whose type check passes. If none matches, for example a Long arriving when only the Int
     * bit 0x10 is set, it leaves compiled code and specializes, after which state is 0x30.
     */
    @Override
    public Object execute(Object value, int nrBytes) {
        int excludinState = this.state;
        // After prepareForAOT every bit is set, but in the interpreter that prepared state is
        // dropped at once: executeAndSpecialize resets it and keeps only the bit for the type
        // actually seen.
        if (CompilerDirectives.inInterpreter() && (excludinState & 0x1) != 0 /* is-active: AOT-prepared */) {
            return executeAndSpecialize(value, nrBytes);
        }
        // 0x1FE covers every type bit but not the AOT bit, so a state of 0, or of 0x1 alone, skips
        // all checks.
        if ((excludinState & 0x1FE) != 0 /* is-active: Boolean || Byte || Short || Int || Long || NativePointer || Float || Double */) {
            if ((excludinState & 0x2) != 0 /* is-active: Boolean */) {
                if (value instanceof Boolean) {
                    boolean castValue = ((boolean) value);
                    return maskBoolean(castValue, nrBytes);
                }
            }
            if ((excludinState & 0x4) != 0 /* is-active: Byte */) {
                if (value instanceof Byte) {
                    byte castValue1 = ((byte) value);
                    return maskByte(castValue1, nrBytes);
                }
            }
            if ((excludinState & 0x8) != 0 /* is-active: Short */) {
                if (value instanceof Short) {
                    short castValue2 = ((short) value);
                    return maskShort(castValue2, nrBytes);
                }
            }
            if ((excludinState & 0x10) != 0 /* is-active: Int */) {
                if (value instanceof Integer) {
                    int castValue3 = ((int) value);
                    return maskInt(castValue3, nrBytes);
                }
            }
            if ((excludinState & 0x20) != 0 /* is-active: Long */) {
                if (value instanceof Long) {
                    long castValue4 = ((long) value);
                    return maskLong(castValue4, nrBytes);
                }
            }
            if ((excludinState & 0x40) != 0 /* is-active: NativePointer */) {
                if (LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer castValue5 = LLVMTypes.asNativePointer(value);
                    return maskNativePointer(castValue5, nrBytes);
                }
            }
            if ((excludinState & 0x80) != 0 /* is-active: Float */) {
                if (value instanceof Float) {
                    float castValue6 = ((float) value);
                    return maskFloat(castValue6, nrBytes);
                }
            }
            if ((excludinState & 0x100) != 0 /* is-active: Double */) {
                if (value instanceof Double) {
                    double castValue7 = ((double) value);
                    return maskDouble(castValue7, nrBytes);
                }
            }
        }
        // Reached when no active branch matched the value; compiled code is invalidated before
        // state changes so recompiled dispatch sees the new bit.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value, nrBytes);
    }

    /**
     * Tests every type in the same order as execute, ORs the bit for the first match into state
     * and masks the value. Bits only accumulate, so a node that saw Byte and then Int holds 0x14
     * and takes the fast path for both. A value of none of these types, such as a String, throws
     * UnsupportedSpecializationException without changing state.
     */
    private Object executeAndSpecialize(Object value, int nrBytes) {
        int excludinState = this.state;
        // An AOT-prepared state has all bits set, so it is cleared first; otherwise the node would
        // stay fully polymorphic instead of reflecting the values it actually receives.
        if ((excludinState & 0x1) != 0 /* is-active: AOT-prepared */) {
            reset();
            excludinState = this.state;
        }
        if (value instanceof Boolean) {
            boolean castValue = ((boolean) value);
            this.state = excludinState = excludinState | 0x2 /* add-active: Boolean */;
            return maskBoolean(castValue, nrBytes);
        }
        if (value instanceof Byte) {
            byte castValue1 = ((byte) value);
            this.state = excludinState = excludinState | 0x4 /* add-active: Byte */;
            return maskByte(castValue1, nrBytes);
        }
        if (value instanceof Short) {
            short castValue2 = ((short) value);
            this.state = excludinState = excludinState | 0x8 /* add-active: Short */;
            return maskShort(castValue2, nrBytes);
        }
        if (value instanceof Integer) {
            int castValue3 = ((int) value);
            this.state = excludinState = excludinState | 0x10 /* add-active: Int */;
            return maskInt(castValue3, nrBytes);
        }
        if (value instanceof Long) {
            long castValue4 = ((long) value);
            this.state = excludinState = excludinState | 0x20 /* add-active: Long */;
            return maskLong(castValue4, nrBytes);
        }
        if (LLVMTypes.isNativePointer(value)) {
            LLVMNativePointer castValue5 = LLVMTypes.asNativePointer(value);
            this.state = excludinState = excludinState | 0x40 /* add-active: NativePointer */;
            return maskNativePointer(castValue5, nrBytes);
        }
        if (value instanceof Float) {
            float castValue6 = ((float) value);
            this.state = excludinState = excludinState | 0x80 /* add-active: Float */;
            return maskFloat(castValue6, nrBytes);
        }
        if (value instanceof Double) {
            double castValue7 = ((double) value);
            this.state = excludinState = excludinState | 0x100 /* add-active: Double */;
            return maskDouble(castValue7, nrBytes);
        }
        throw new UnsupportedSpecializationException(this, null, value, nrBytes);
    }

    /**
     * Marks all eight type branches active, so execute needs no specialization in ahead-of-time
     * compiled code, and sets 0x1 last, giving state 0x1FF. A second call sees 0x1 and returns
     * without changes. The assertion requires the caller to hold the AST lock whenever the node
     * can be adopted.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int excludinState = this.state;
        if ((excludinState & 0x1) != 0 /* is-active: AOT-prepared */) {
            return;
        }
        this.state = excludinState = excludinState | 0x2 /* add-active: Boolean */;
        this.state = excludinState = excludinState | 0x4 /* add-active: Byte */;
        this.state = excludinState = excludinState | 0x8 /* add-active: Short */;
        this.state = excludinState = excludinState | 0x10 /* add-active: Int */;
        this.state = excludinState = excludinState | 0x20 /* add-active: Long */;
        this.state = excludinState = excludinState | 0x40 /* add-active: NativePointer */;
        this.state = excludinState = excludinState | 0x80 /* add-active: Float */;
        this.state = excludinState = excludinState | 0x100 /* add-active: Double */;
        this.state = excludinState | 0x1 /* add-active: AOT-prepared */;
    }

    /**
     * Clears state to 0 only when the AOT bit is set; a state built from real executions is left
     * as it is.
     */
    private void reset() {
        if ((this.state & 0x1) == 0 /* is-not-active: AOT-prepared */) {
            return;
        }
        this.state = 0;
    }

    /**
     * Builds the exception behind a TruffleBoundary, outside compiled code; the generic node
     * throws what it returns.
     */
    @CompilerDirectives.TruffleBoundary
    private static UnsupportedSpecializationException unsupportedSpecialization(Node node, Object value, int nrBytes) {
        return new UnsupportedSpecializationException(node, null, value, nrBytes);
    }

    public static BitMaskNode create() {
        return new BitMaskDispatchNode();
    }

    /**
     * Returns the shared stateless node, for callers that cannot keep a specializing instance of
     * their own.
     */
    public static BitMaskNode getUncached() {
        return genericNode;
    }

    /**
     * Stateless variant: DenyReplace and UnadoptableNode let the single static instance be used
     * from anywhere without being replaced or adopted into a tree.
     */
    @GeneratedBy(BitMaskNode.class)
    @DenyReplace
    private static final class GenericBitMaskNode extends BitMaskNode implements UnadoptableNode {


        /**
         * Runs every type test on each call, in the same order as the specializing node, so both
         * give the same result for the same input. The TruffleBoundary makes compiled callers call
         * this method instead of inlining it.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public Object execute(Object value, int nrBytes) {
            {
                {
                    if (value instanceof Boolean) {
                        boolean castValue = ((boolean) value);
                        return maskBoolean(castValue, nrBytes);
                    }
                }
            }
            {
                {
                    if (value instanceof Byte) {
                        byte castValue = ((byte) value);
                        return maskByte(castValue, nrBytes);
                    }
                }
            }
            {
                {
                    if (value instanceof Short) {
                        short castValue = ((short) value);
                        return maskShort(castValue, nrBytes);
                    }
                }
            }
            {
                {
                    if (value instanceof Integer) {
                        int castValue = ((int) value);
                        return maskInt(castValue, nrBytes);
                    }
                }
            }
            {
                {
                    if (value instanceof Long) {
                        long castValue = ((long) value);
                        return maskLong(castValue, nrBytes);
                    }
                }
            }
            {
                {
                    if (LLVMTypes.isNativePointer(value)) {
                        LLVMNativePointer castValue = LLVMTypes.asNativePointer(value);
                        return maskNativePointer(castValue, nrBytes);
                    }
                }
            }
            {
                {
                    if (value instanceof Float) {
                        float castValue = ((float) value);
                        return maskFloat(castValue, nrBytes);
                    }
                }
            }
            {
                {
                    if (value instanceof Double) {
                        double castValue = ((double) value);
                        return maskDouble(castValue, nrBytes);
                    }
                }
            }
            // No type matched; the exception carries this node, the value and nrBytes.
            throw unsupportedSpecialization(this, value, nrBytes);
        }

    }
}
