/*
 * Typed memory loads whose address is given as a base pointer plus an index, with the byte offset
 * computed inside the node rather than by a separate pointer node. Each nested class wraps one
 * child offset-load node of its type and dispatches, through Truffle DSL specializations, on the
 * runtime types of its two operands. One case is a pair of managed pointers where one object is
 * the negation of the other's foreign object. The other cases are a pointer with an int, long or
 * native-pointer index. Indexed cases scale the index by elementSize, negated cases add the two
 * offsets into a native address, and I64OffsetLoad adds boxed generic fallbacks.
 */
package com.oracle.truffle.llvm.offset;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDoubleLoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMFloatLoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI16LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI32LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI64LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI8LoadNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class OffsetLoad extends LLVMExpressionNode {

    /**
     * Byte size of one indexed element, fixed at construction. Every indexed specialization
     * multiplies the index by it, so with elementSize 8 an index of 3 reads at byte offset 24 from
     * the base.
     */
    final long elementSize;

    protected OffsetLoad(long elementSize) {
        this.elementSize = elementSize;
    }

    public final long getElementSize() {
        return elementSize;
    }

    public abstract static class I8OffsetLoad extends OffsetLoad {

        /**
         * Child that performs the actual read at a base pointer plus byte offset; the
         * specializations below only compute those two arguments for it.
         */
        @Child private LLVMI8LoadNode.LLVMI8OffsetLoadNode loadNode = LLVMI8LoadNode.LLVMI8OffsetLoadNode.create();

        protected I8OffsetLoad(long elementSize) {
            super(elementSize);
        }

        /**
         * Taken when the two managed pointers refer to a foreign object and its negation. The
         * objects are dropped and the summed offsets form a native address that is read at offset
         * 0, so offsets 100 and 8 read native address 108.
         */
        @Specialization(guards = "isNegated(addr.getObject(), element.getObject())")
        protected byte loadNegatedManaged(LLVMManagedPointer addr, LLVMManagedPointer element) {
            return loadNode.executeWithTarget(LLVMNativePointer.create(addr.getOffset() + element.getOffset()), 0);
        }

        /**
         * Same case with the roles of the two objects swapped, so the negated object may arrive
         * through either operand; the sum, and so the address, is unchanged.
         */
        @Specialization(guards = "isNegated(element.getObject(), addr.getObject())")
        protected byte loadNegatedManagedSwapped(LLVMManagedPointer addr, LLVMManagedPointer element) {
            return loadNode.executeWithTarget(LLVMNativePointer.create(element.getOffset() + addr.getOffset()), 0);
        }

        @Specialization
        protected byte loadIndexedInt(LLVMPointer address, int index) {
            // The int index is widened to long by the multiplication with elementSize. A negative
            // index such as -2 with elementSize 4 therefore gives offset -8, a read before the
            // base.
            return loadNode.executeWithTarget(address, elementSize * index);
        }

        @Specialization
        protected byte loadIndexedLong(LLVMPointer address, long index) {
            return loadNode.executeWithTarget(address, elementSize * index);
        }

        @Specialization
        protected byte loadIndexedNative(LLVMPointer address, LLVMNativePointer offset) {
            // A native pointer used as an index contributes its raw address value, scaled exactly
            // like an integer index.
            return loadNode.executeWithTarget(address, elementSize * offset.asNative());
        }

    }

    /**
     * Same operand dispatch as I8OffsetLoad, returning a short through a 16-bit offset load child.
     */
    public abstract static class I16OffsetLoad extends OffsetLoad {

        @Child private LLVMI16LoadNode.LLVMI16OffsetLoadNode loadNode = LLVMI16LoadNode.LLVMI16OffsetLoadNode.create();

        protected I16OffsetLoad(long elementSize) {
            super(elementSize);
        }

        @Specialization(guards = "isNegated(addr.getObject(), element.getObject())")
        protected short loadNegatedManaged(LLVMManagedPointer addr, LLVMManagedPointer element) {
            return loadNode.executeWithTarget(LLVMNativePointer.create(addr.getOffset() + element.getOffset()), 0);
        }

        @Specialization(guards = "isNegated(element.getObject(), addr.getObject())")
        protected short loadNegatedManagedSwapped(LLVMManagedPointer addr, LLVMManagedPointer element) {
            return loadNode.executeWithTarget(LLVMNativePointer.create(element.getOffset() + addr.getOffset()), 0);
        }

        @Specialization
        protected short loadIndexedInt(LLVMPointer address, int index) {
            return loadNode.executeWithTarget(address, elementSize * index);
        }

        @Specialization
        protected short loadIndexedLong(LLVMPointer address, long index) {
            return loadNode.executeWithTarget(address, elementSize * index);
        }

        @Specialization
        protected short loadIndexedNative(LLVMPointer address, LLVMNativePointer offset) {
            return loadNode.executeWithTarget(address, elementSize * offset.asNative());
        }

    }

    /**
     * Same operand dispatch as I8OffsetLoad, returning an int through a 32-bit offset load child.
     */
    public abstract static class I32OffsetLoad extends OffsetLoad {

        @Child private LLVMI32LoadNode.LLVMI32OffsetLoadNode loadNode = LLVMI32LoadNode.LLVMI32OffsetLoadNode.create();

        protected I32OffsetLoad(long elementSize) {
            super(elementSize);
        }

        @Specialization(guards = "isNegated(addr.getObject(), element.getObject())")
        protected int loadNegatedManaged(LLVMManagedPointer addr, LLVMManagedPointer element) {
            return loadNode.executeWithTarget(LLVMNativePointer.create(addr.getOffset() + element.getOffset()), 0);
        }

        @Specialization(guards = "isNegated(element.getObject(), addr.getObject())")
        protected int loadNegatedManagedSwapped(LLVMManagedPointer addr, LLVMManagedPointer element) {
            return loadNode.executeWithTarget(LLVMNativePointer.create(element.getOffset() + addr.getOffset()), 0);
        }

        @Specialization
        protected int loadIndexedInt(LLVMPointer address, int index) {
            return loadNode.executeWithTarget(address, elementSize * index);
        }

        @Specialization
        protected int loadIndexedLong(LLVMPointer address, long index) {
            return loadNode.executeWithTarget(address, elementSize * index);
        }

        @Specialization
        protected int loadIndexedNative(LLVMPointer address, LLVMNativePointer offset) {
            return loadNode.executeWithTarget(address, elementSize * offset.asNative());
        }

    }

    /**
     * The 64-bit child may not produce a plain long, since its typed read can throw
     * UnexpectedResultException. For that reason each long-returning specialization is paired with
     * an Object-returning one declared further down.
     */
    public abstract static class I64OffsetLoad extends OffsetLoad {

        @Child private LLVMI64LoadNode.LLVMI64OffsetLoadNode loadNode = LLVMI64LoadNode.LLVMI64OffsetLoadNode.create();

        protected I64OffsetLoad(long elementSize) {
            super(elementSize);
        }

        /**
         * With rewriteOn, an UnexpectedResultException from the child here removes this
         * long-returning specialization. The node then continues with the specializations declared
         * after it, which include the generic one with the same guard.
         */
        @Specialization(guards = "isNegated(addr.getObject(), element.getObject())", rewriteOn = UnexpectedResultException.class)
        protected long loadNegatedManaged(LLVMManagedPointer addr, LLVMManagedPointer element) throws UnexpectedResultException {
            return loadNode.executeWithTarget(LLVMNativePointer.create(addr.getOffset() + element.getOffset()), 0);
        }

        @Specialization(guards = "isNegated(element.getObject(), addr.getObject())", rewriteOn = UnexpectedResultException.class)
        protected long loadNegatedManagedSwapped(LLVMManagedPointer addr, LLVMManagedPointer element) throws UnexpectedResultException {
            return loadNode.executeWithTarget(LLVMNativePointer.create(element.getOffset() + addr.getOffset()), 0);
        }

        @Specialization(rewriteOn = UnexpectedResultException.class)
        protected long loadIndexedInt(LLVMPointer address, int index) throws UnexpectedResultException {
            return loadNode.executeWithTarget(address, elementSize * index);
        }

        @Specialization(rewriteOn = UnexpectedResultException.class)
        protected long loadIndexedLong(LLVMPointer address, long index) throws UnexpectedResultException {
            return loadNode.executeWithTarget(address, elementSize * index);
        }

        @Specialization(rewriteOn = UnexpectedResultException.class)
        protected long loadIndexedNative(LLVMPointer address, LLVMNativePointer offset) throws UnexpectedResultException {
            return loadNode.executeWithTarget(address, elementSize * offset.asNative());
        }

        /**
         * Generic counterparts reached once a primitive specialization has been rewritten. They
         * read through executeWithTargetGeneric and return the child's Object result as it comes.
         */
        @Specialization(guards = "isNegated(addr.getObject(), element.getObject())")
        protected Object loadNegatedManagedGeneric(LLVMManagedPointer addr, LLVMManagedPointer element) {
            return loadNode.executeWithTargetGeneric(LLVMNativePointer.create(addr.getOffset() + element.getOffset()), 0);
        }

        @Specialization(guards = "isNegated(element.getObject(), addr.getObject())")
        protected Object loadNegatedManagedSwappedGeneric(LLVMManagedPointer addr, LLVMManagedPointer element) {
            return loadNode.executeWithTargetGeneric(LLVMNativePointer.create(element.getOffset() + addr.getOffset()), 0);
        }

        @Specialization
        protected Object loadIndexedGenericInt(LLVMPointer address, int index) {
            return loadNode.executeWithTargetGeneric(address, elementSize * index);
        }

        @Specialization
        protected Object loadIndexedGenericLong(LLVMPointer address, long index) {
            return loadNode.executeWithTargetGeneric(address, elementSize * index);
        }

        @Specialization
        protected Object loadIndexedGenericNative(LLVMPointer address, LLVMNativePointer offset) {
            return loadNode.executeWithTargetGeneric(address, elementSize * offset.asNative());
        }

    }

    /**
     * Same operand dispatch as the integer loads, reading a double. Neither this class nor
     * FloatOffsetLoad declares a generic fallback.
     */
    public abstract static class DoubleOffsetLoad extends OffsetLoad {

        @Child private LLVMDoubleLoadNode.LLVMDoubleOffsetLoadNode loadNode = LLVMDoubleLoadNode.LLVMDoubleOffsetLoadNode.create();

        protected DoubleOffsetLoad(long elementSize) {
            super(elementSize);
        }

        @Specialization(guards = "isNegated(addr.getObject(), element.getObject())")
        protected double loadNegatedManaged(LLVMManagedPointer addr, LLVMManagedPointer element) {
            return loadNode.executeWithTarget(LLVMNativePointer.create(addr.getOffset() + element.getOffset()), 0);
        }

        @Specialization(guards = "isNegated(element.getObject(), addr.getObject())")
        protected double loadNegatedManagedSwapped(LLVMManagedPointer addr, LLVMManagedPointer element) {
            return loadNode.executeWithTarget(LLVMNativePointer.create(element.getOffset() + addr.getOffset()), 0);
        }

        @Specialization
        protected double loadIndexedInt(LLVMPointer address, int index) {
            return loadNode.executeWithTarget(address, elementSize * index);
        }

        @Specialization
        protected double loadIndexedLong(LLVMPointer address, long index) {
            return loadNode.executeWithTarget(address, elementSize * index);
        }

        @Specialization
        protected double loadIndexedNative(LLVMPointer address, LLVMNativePointer offset) {
            return loadNode.executeWithTarget(address, elementSize * offset.asNative());
        }

    }

    /**
     * Float counterpart of DoubleOffsetLoad, with the same five specializations.
     */
    public abstract static class FloatOffsetLoad extends OffsetLoad {

        @Child private LLVMFloatLoadNode.LLVMFloatOffsetLoadNode loadNode = LLVMFloatLoadNode.LLVMFloatOffsetLoadNode.create();

        protected FloatOffsetLoad(long elementSize) {
            super(elementSize);
        }

        @Specialization(guards = "isNegated(addr.getObject(), element.getObject())")
        protected float loadNegatedManaged(LLVMManagedPointer addr, LLVMManagedPointer element) {
            return loadNode.executeWithTarget(LLVMNativePointer.create(addr.getOffset() + element.getOffset()), 0);
        }

        @Specialization(guards = "isNegated(element.getObject(), addr.getObject())")
        protected float loadNegatedManagedSwapped(LLVMManagedPointer addr, LLVMManagedPointer element) {
            return loadNode.executeWithTarget(LLVMNativePointer.create(element.getOffset() + addr.getOffset()), 0);
        }

        @Specialization
        protected float loadIndexedInt(LLVMPointer address, int index) {
            return loadNode.executeWithTarget(address, elementSize * index);
        }

        @Specialization
        protected float loadIndexedLong(LLVMPointer address, long index) {
            return loadNode.executeWithTarget(address, elementSize * index);
        }

        @Specialization
        protected float loadIndexedNative(LLVMPointer address, LLVMNativePointer offset) {
            return loadNode.executeWithTarget(address, elementSize * offset.asNative());
        }

    }

}
