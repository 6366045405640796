/*
 * Loads a value of one primitive type (i8, i16, i32, i64, double or float) from an address formed
 * from two operands, with one abstract subclass per type that owns a typed offset-load child. For
 * a pointer plus an int, long or native-pointer index, the child reads at displacement offset
 * times index from that pointer. For two managed pointers where the isNegated guard holds in
 * either order, the objects are taken to cancel out, and the sum of their offsets becomes a native
 * pointer read at displacement zero. The i64 variant adds Object-returning fallbacks for loads
 * that do not yield a long.
 */
package com.oracle.truffle.llvm.enterprise.nodes.memory;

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

public abstract class MemoryOffsetLoadNode extends LLVMExpressionNode {

    /**
     * Stride multiplied into every index, fixed at construction, so the product is the only
     * per-call arithmetic. Example: offset 8 with index 5 gives displacement 40.
     */
    final long offset;

    protected MemoryOffsetLoadNode(long offset) {
        this.offset = offset;
    }

    public final long getOffset() {
        return offset;
    }

    /**
     * i8 load. The short, int, double and float classes repeat these five specializations with
     * only the child and return type changed, while the long class adds fallbacks.
     */
    public abstract static class ByteOffsetLoadNode extends MemoryOffsetLoadNode {

        /**
         * Performs the actual read from a base pointer and a displacement, and every
         * specialization below funnels into it.
         */
        @Child private LLVMI8LoadNode.LLVMI8OffsetLoadNode byteLoad = LLVMI8LoadNode.LLVMI8OffsetLoadNode.create();

        protected ByteOffsetLoadNode(long offset) {
            super(offset);
        }

        /**
         * Chosen when the isNegated guard holds with addr's object first. The two objects drop out
         * and only the two offsets remain, added into a plain native address. Example: offsets 100
         * and 24 read the byte at native address 124 with displacement 0.
         */
        @Specialization(guards = "isNegated(addr.getObject(), element.getObject())")
        protected byte loadNegatedAddr(LLVMManagedPointer addr, LLVMManagedPointer element) {
            return byteLoad.executeWithTarget(LLVMNativePointer.create(addr.getOffset() + element.getOffset()), 0);
        }

        /**
         * Same guard with the arguments swapped, covering the other side being the negation. Since
         * addition commutes, the resulting address equals the one built above.
         */
        @Specialization(guards = "isNegated(element.getObject(), addr.getObject())")
        protected byte loadNegatedElement(LLVMManagedPointer addr, LLVMManagedPointer element) {
            return byteLoad.executeWithTarget(LLVMNativePointer.create(element.getOffset() + addr.getOffset()), 0);
        }

        /**
         * The int index is widened to long before the multiply, so offset times index is computed
         * in 64-bit arithmetic rather than int. For offset 2 and index -3 the read is at
         * displacement -6.
         */
        @Specialization
        protected byte loadIndexed(LLVMPointer pointer, int index) {
            return byteLoad.executeWithTarget(pointer, offset * index);
        }

        @Specialization
        protected byte loadIndexed(LLVMPointer pointer, long index) {
            return byteLoad.executeWithTarget(pointer, offset * index);
        }

        /**
         * A native pointer used as the index contributes its raw address value via asNative, and
         * it is scaled by offset like any other index.
         */
        @Specialization
        protected byte loadIndexed(LLVMPointer pointer, LLVMNativePointer index) {
            return byteLoad.executeWithTarget(pointer, offset * index.asNative());
        }
    }

    /**
     * i16 counterpart of the byte load, with the same specialization set over a 16-bit offset-load
     * child.
     */
    public abstract static class ShortOffsetLoadNode extends MemoryOffsetLoadNode {

        @Child private LLVMI16LoadNode.LLVMI16OffsetLoadNode shortLoad = LLVMI16LoadNode.LLVMI16OffsetLoadNode.create();

        protected ShortOffsetLoadNode(long offset) {
            super(offset);
        }

        @Specialization(guards = "isNegated(addr.getObject(), element.getObject())")
        protected short loadNegatedAddr(LLVMManagedPointer addr, LLVMManagedPointer element) {
            return shortLoad.executeWithTarget(LLVMNativePointer.create(addr.getOffset() + element.getOffset()), 0);
        }

        @Specialization(guards = "isNegated(element.getObject(), addr.getObject())")
        protected short loadNegatedElement(LLVMManagedPointer addr, LLVMManagedPointer element) {
            return shortLoad.executeWithTarget(LLVMNativePointer.create(element.getOffset() + addr.getOffset()), 0);
        }

        @Specialization
        protected short loadIndexed(LLVMPointer pointer, int index) {
            return shortLoad.executeWithTarget(pointer, offset * index);
        }

        @Specialization
        protected short loadIndexed(LLVMPointer pointer, long index) {
            return shortLoad.executeWithTarget(pointer, offset * index);
        }

        @Specialization
        protected short loadIndexed(LLVMPointer pointer, LLVMNativePointer index) {
            return shortLoad.executeWithTarget(pointer, offset * index.asNative());
        }
    }

    /**
     * i32 counterpart; the int result comes straight from the 32-bit offset-load child.
     */
    public abstract static class IntOffsetLoadNode extends MemoryOffsetLoadNode {

        @Child private LLVMI32LoadNode.LLVMI32OffsetLoadNode intLoad = LLVMI32LoadNode.LLVMI32OffsetLoadNode.create();

        protected IntOffsetLoadNode(long offset) {
            super(offset);
        }

        @Specialization(guards = "isNegated(addr.getObject(), element.getObject())")
        protected int loadNegatedAddr(LLVMManagedPointer addr, LLVMManagedPointer element) {
            return intLoad.executeWithTarget(LLVMNativePointer.create(addr.getOffset() + element.getOffset()), 0);
        }

        @Specialization(guards = "isNegated(element.getObject(), addr.getObject())")
        protected int loadNegatedElement(LLVMManagedPointer addr, LLVMManagedPointer element) {
            return intLoad.executeWithTarget(LLVMNativePointer.create(element.getOffset() + addr.getOffset()), 0);
        }

        @Specialization
        protected int loadIndexed(LLVMPointer pointer, int index) {
            return intLoad.executeWithTarget(pointer, offset * index);
        }

        @Specialization
        protected int loadIndexed(LLVMPointer pointer, long index) {
            return intLoad.executeWithTarget(pointer, offset * index);
        }

        @Specialization
        protected int loadIndexed(LLVMPointer pointer, LLVMNativePointer index) {
            return intLoad.executeWithTarget(pointer, offset * index.asNative());
        }
    }

    /**
     * i64 load. Each long-returning specialization is paired with an Object-returning one, because
     * the 64-bit child can signal through UnexpectedResultException that the loaded value is not a
     * long.
     */
    public abstract static class LongOffsetLoadNode extends MemoryOffsetLoadNode {

        @Child private LLVMI64LoadNode.LLVMI64OffsetLoadNode longLoad = LLVMI64LoadNode.LLVMI64OffsetLoadNode.create();

        protected LongOffsetLoadNode(long offset) {
            super(offset);
        }

        // @formatter:off
        @Specialization(guards = "isNegated(addr.getObject(), element.getObject())",
                        rewriteOn = UnexpectedResultException.class)
        // @formatter:on
        protected long loadNegatedAddr(LLVMManagedPointer addr, LLVMManagedPointer element) throws UnexpectedResultException {
            // If the child throws UnexpectedResultException, rewriteOn removes this
            // specialization, and later calls with these arguments go to loadNegatedAddrGeneric,
            // which returns the loaded value as an Object.
            return longLoad.executeWithTarget(LLVMNativePointer.create(addr.getOffset() + element.getOffset()), 0);
        }

        // @formatter:off
        @Specialization(guards = "isNegated(element.getObject(), addr.getObject())",
                        rewriteOn = UnexpectedResultException.class)
        // @formatter:on
        protected long loadNegatedElement(LLVMManagedPointer addr, LLVMManagedPointer element) throws UnexpectedResultException {
            return longLoad.executeWithTarget(LLVMNativePointer.create(element.getOffset() + addr.getOffset()), 0);
        }

        /**
         * Same rewrite rule for indexed loads: once a non-long result appears for an int index,
         * this path is dropped in favour of the int-index loadIndexedGeneric below.
         */
        @Specialization(rewriteOn = UnexpectedResultException.class)
        protected long loadIndexed(LLVMPointer pointer, int index) throws UnexpectedResultException {
            return longLoad.executeWithTarget(pointer, offset * index);
        }

        @Specialization(rewriteOn = UnexpectedResultException.class)
        protected long loadIndexed(LLVMPointer pointer, long index) throws UnexpectedResultException {
            return longLoad.executeWithTarget(pointer, offset * index);
        }

        @Specialization(rewriteOn = UnexpectedResultException.class)
        protected long loadIndexed(LLVMPointer pointer, LLVMNativePointer index) throws UnexpectedResultException {
            return longLoad.executeWithTarget(pointer, offset * index.asNative());
        }

        /**
         * Generic fallbacks declared after the long-typed forms, reached once the matching long
         * form has been rewritten away. They use executeWithTargetGeneric, which returns whatever
         * the child loaded without requiring a long.
         */
        @Specialization(guards = "isNegated(addr.getObject(), element.getObject())")
        protected Object loadNegatedAddrGeneric(LLVMManagedPointer addr, LLVMManagedPointer element) {
            return longLoad.executeWithTargetGeneric(LLVMNativePointer.create(addr.getOffset() + element.getOffset()), 0);
        }

        @Specialization(guards = "isNegated(element.getObject(), addr.getObject())")
        protected Object loadNegatedElementGeneric(LLVMManagedPointer addr, LLVMManagedPointer element) {
            return longLoad.executeWithTargetGeneric(LLVMNativePointer.create(element.getOffset() + addr.getOffset()), 0);
        }

        @Specialization
        protected Object loadIndexedGeneric(LLVMPointer pointer, int index) {
            return longLoad.executeWithTargetGeneric(pointer, offset * index);
        }

        @Specialization
        protected Object loadIndexedGeneric(LLVMPointer pointer, long index) {
            return longLoad.executeWithTargetGeneric(pointer, offset * index);
        }

        @Specialization
        protected Object loadIndexedGeneric(LLVMPointer pointer, LLVMNativePointer index) {
            return longLoad.executeWithTargetGeneric(pointer, offset * index.asNative());
        }
    }

    /**
     * double load over a double offset-load child. No rewrite is declared, so the child's result
     * is returned as a double directly.
     */
    public abstract static class DoubleOffsetLoadNode extends MemoryOffsetLoadNode {

        @Child private LLVMDoubleLoadNode.LLVMDoubleOffsetLoadNode doubleLoad = LLVMDoubleLoadNode.LLVMDoubleOffsetLoadNode.create();

        protected DoubleOffsetLoadNode(long offset) {
            super(offset);
        }

        @Specialization(guards = "isNegated(addr.getObject(), element.getObject())")
        protected double loadNegatedAddr(LLVMManagedPointer addr, LLVMManagedPointer element) {
            return doubleLoad.executeWithTarget(LLVMNativePointer.create(addr.getOffset() + element.getOffset()), 0);
        }

        @Specialization(guards = "isNegated(element.getObject(), addr.getObject())")
        protected double loadNegatedElement(LLVMManagedPointer addr, LLVMManagedPointer element) {
            return doubleLoad.executeWithTarget(LLVMNativePointer.create(element.getOffset() + addr.getOffset()), 0);
        }

        @Specialization
        protected double loadIndexed(LLVMPointer pointer, int index) {
            return doubleLoad.executeWithTarget(pointer, offset * index);
        }

        @Specialization
        protected double loadIndexed(LLVMPointer pointer, long index) {
            return doubleLoad.executeWithTarget(pointer, offset * index);
        }

        @Specialization
        protected double loadIndexed(LLVMPointer pointer, LLVMNativePointer index) {
            return doubleLoad.executeWithTarget(pointer, offset * index.asNative());
        }
    }

    /**
     * float counterpart of the double load, with the same five specializations.
     */
    public abstract static class FloatOffsetLoadNode extends MemoryOffsetLoadNode {

        @Child private LLVMFloatLoadNode.LLVMFloatOffsetLoadNode floatLoad = LLVMFloatLoadNode.LLVMFloatOffsetLoadNode.create();

        protected FloatOffsetLoadNode(long offset) {
            super(offset);
        }

        @Specialization(guards = "isNegated(addr.getObject(), element.getObject())")
        protected float loadNegatedAddr(LLVMManagedPointer addr, LLVMManagedPointer element) {
            return floatLoad.executeWithTarget(LLVMNativePointer.create(addr.getOffset() + element.getOffset()), 0);
        }

        @Specialization(guards = "isNegated(element.getObject(), addr.getObject())")
        protected float loadNegatedElement(LLVMManagedPointer addr, LLVMManagedPointer element) {
            return floatLoad.executeWithTarget(LLVMNativePointer.create(element.getOffset() + addr.getOffset()), 0);
        }

        @Specialization
        protected float loadIndexed(LLVMPointer pointer, int index) {
            return floatLoad.executeWithTarget(pointer, offset * index);
        }

        @Specialization
        protected float loadIndexed(LLVMPointer pointer, long index) {
            return floatLoad.executeWithTarget(pointer, offset * index);
        }

        @Specialization
        protected float loadIndexed(LLVMPointer pointer, LLVMNativePointer index) {
            // Example: offset 4 with a native-pointer index whose address value is 3 reads at
            // displacement 12.
            return floatLoad.executeWithTarget(pointer, offset * index.asNative());
        }
    }
}
