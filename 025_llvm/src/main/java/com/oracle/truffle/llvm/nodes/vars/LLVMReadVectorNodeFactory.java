/*
 * Supplies one frame-slot reader node per LLVM vector element kind, each built through a static
 * create method. Unlike the scalar readers, each node stores its FrameSlot in its own final field
 * and hands it to the parent class by overriding getSlot, instead of passing it to a super
 * constructor. Every execute call delegates to the matching vector read method of the parent class
 * and returns the vector as an Object. With one path and no state, each node always reports
 * MONOMORPHIC.
 */
package com.oracle.truffle.llvm.nodes.vars;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.FrameSlot;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(LLVMReadVectorNode.class)
public final class LLVMReadVectorNodeFactory {

    /**
     * Reader for i1 vectors, backed by readI1Vector.
     */
    @GeneratedBy(LLVMReadVectorNode.LLVMI1VectorReadNode.class)
    public static final class LLVMI1VectorReadNodeGen extends LLVMReadVectorNode.LLVMI1VectorReadNode {

        /**
         * The parent class reaches the slot only through this override, which is final so no
         * subclass can change which slot is read.
         */
        @Override protected final FrameSlot getSlot() {
            return this.slot;
        }

        /**
         * Set once in the constructor and never reassigned, so the node always reads the same
         * slot.
         */
        private final FrameSlot slot;

        /**
         * The slot is kept here rather than passed to a super constructor; getSlot is the link
         * between them.
         */
        private LLVMI1VectorReadNodeGen(FrameSlot slot) {
            this.slot = slot;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return this.readI1Vector(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        /**
         * The constructor is private, so this method is the only way to build the node.
         */
        public static LLVMReadVectorNode.LLVMI1VectorReadNode create(FrameSlot slot) {
            return new LLVMI1VectorReadNodeGen(slot);
        }
    }

    /**
     * Same shape as the i1 vector reader, reading through readI8Vector.
     */
    @GeneratedBy(LLVMReadVectorNode.LLVMI8VectorReadNode.class)
    public static final class LLVMI8VectorReadNodeGen extends LLVMReadVectorNode.LLVMI8VectorReadNode {

        @Override protected final FrameSlot getSlot() {
            return this.slot;
        }

        private final FrameSlot slot;

        private LLVMI8VectorReadNodeGen(FrameSlot slot) {
            this.slot = slot;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return this.readI8Vector(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMReadVectorNode.LLVMI8VectorReadNode create(FrameSlot slot) {
            return new LLVMI8VectorReadNodeGen(slot);
        }
    }

    /**
     * Same shape again, reading through readI16Vector.
     */
    @GeneratedBy(LLVMReadVectorNode.LLVMI16VectorReadNode.class)
    public static final class LLVMI16VectorReadNodeGen extends LLVMReadVectorNode.LLVMI16VectorReadNode {

        @Override protected final FrameSlot getSlot() {
            return this.slot;
        }

        private final FrameSlot slot;

        private LLVMI16VectorReadNodeGen(FrameSlot slot) {
            this.slot = slot;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return this.readI16Vector(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMReadVectorNode.LLVMI16VectorReadNode create(FrameSlot slot) {
            return new LLVMI16VectorReadNodeGen(slot);
        }
    }

    /**
     * Same shape again, reading through readI32Vector.
     */
    @GeneratedBy(LLVMReadVectorNode.LLVMI32VectorReadNode.class)
    public static final class LLVMI32VectorReadNodeGen extends LLVMReadVectorNode.LLVMI32VectorReadNode {

        @Override protected final FrameSlot getSlot() {
            return this.slot;
        }

        private final FrameSlot slot;

        private LLVMI32VectorReadNodeGen(FrameSlot slot) {
            this.slot = slot;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return this.readI32Vector(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMReadVectorNode.LLVMI32VectorReadNode create(FrameSlot slot) {
            return new LLVMI32VectorReadNodeGen(slot);
        }
    }

    @GeneratedBy(LLVMReadVectorNode.LLVMI64VectorReadNode.class)
    public static final class LLVMI64VectorReadNodeGen extends LLVMReadVectorNode.LLVMI64VectorReadNode {

        @Override protected final FrameSlot getSlot() {
            return this.slot;
        }

        private final FrameSlot slot;

        private LLVMI64VectorReadNodeGen(FrameSlot slot) {
            this.slot = slot;
        }

        /**
         * The i64 vector reader calls readVector rather than a method named for its element kind.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return this.readVector(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMReadVectorNode.LLVMI64VectorReadNode create(FrameSlot slot) {
            return new LLVMI64VectorReadNodeGen(slot);
        }
    }

    /**
     * Same shape again, reading through readFloatVector.
     */
    @GeneratedBy(LLVMReadVectorNode.LLVMFloatVectorReadNode.class)
    public static final class LLVMFloatVectorReadNodeGen extends LLVMReadVectorNode.LLVMFloatVectorReadNode {

        @Override protected final FrameSlot getSlot() {
            return this.slot;
        }

        private final FrameSlot slot;

        private LLVMFloatVectorReadNodeGen(FrameSlot slot) {
            this.slot = slot;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return this.readFloatVector(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMReadVectorNode.LLVMFloatVectorReadNode create(FrameSlot slot) {
            return new LLVMFloatVectorReadNodeGen(slot);
        }
    }

    /**
     * Same shape again, reading through readDoubleVector, with a constant MONOMORPHIC cost.
     */
    @GeneratedBy(LLVMReadVectorNode.LLVMDoubleVectorReadNode.class)
    public static final class LLVMDoubleVectorReadNodeGen extends LLVMReadVectorNode.LLVMDoubleVectorReadNode {

        @Override protected final FrameSlot getSlot() {
            return this.slot;
        }

        private final FrameSlot slot;

        private LLVMDoubleVectorReadNodeGen(FrameSlot slot) {
            this.slot = slot;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return this.readDoubleVector(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMReadVectorNode.LLVMDoubleVectorReadNode create(FrameSlot slot) {
            return new LLVMDoubleVectorReadNodeGen(slot);
        }
    }
}
