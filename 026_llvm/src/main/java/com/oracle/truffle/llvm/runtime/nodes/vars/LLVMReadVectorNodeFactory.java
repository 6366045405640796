/*
 * Supplies a concrete node for each vector element kind (i1, i8, i16, i32, i64, float, double)
 * that reads a vector value held in one frame slot. A node is obtained only through its class's
 * static create method, which fixes the slot for the node's lifetime; the inherited read logic
 * later fetches that slot through getSlot. On execution, executeGeneric passes the frame to a read
 * method of the abstract parent and returns its result unchanged. Source location and statement
 * flag are plain mutable fields set after construction, and every node reports its cost as
 * MONOMORPHIC.
 */
package com.oracle.truffle.llvm.runtime.nodes.vars;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.FrameSlot;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.debug.scope.LLVMSourceLocation;
import com.oracle.truffle.llvm.runtime.nodes.vars.LLVMReadVectorNode.LLVMDoubleVectorReadNode;
import com.oracle.truffle.llvm.runtime.nodes.vars.LLVMReadVectorNode.LLVMFloatVectorReadNode;
import com.oracle.truffle.llvm.runtime.nodes.vars.LLVMReadVectorNode.LLVMI16VectorReadNode;
import com.oracle.truffle.llvm.runtime.nodes.vars.LLVMReadVectorNode.LLVMI1VectorReadNode;
import com.oracle.truffle.llvm.runtime.nodes.vars.LLVMReadVectorNode.LLVMI32VectorReadNode;
import com.oracle.truffle.llvm.runtime.nodes.vars.LLVMReadVectorNode.LLVMI64VectorReadNode;
import com.oracle.truffle.llvm.runtime.nodes.vars.LLVMReadVectorNode.LLVMI8VectorReadNode;

/**
 * Groups the seven node classes as static nested types; it holds no state or methods of its own,
 * so all construction goes through the nested create methods.
 */
@GeneratedBy(LLVMReadVectorNode.class)
public final class LLVMReadVectorNodeFactory {

    /**
     * Node for vectors of i1 elements; the sibling classes below share its fields and accessors,
     * and differ only in parent type and in the read method called from executeGeneric.
     */
    @GeneratedBy(LLVMReadVectorNode.LLVMI1VectorReadNode.class)
    public static final class LLVMI1VectorReadNodeGen extends LLVMI1VectorReadNode {

        /**
         * Stays null until setSourceLocation is called, so getSourceLocation returns null on a
         * node that was never given a location.
         */
        private LLVMSourceLocation sourceLocation;
        /**
         * Defaults to false; only setStatement changes it, and isStatement reports it back to the
         * parent class.
         */
        private boolean statement;

        /**
         * Final, so the node stays bound to the slot passed at creation; reading a different
         * variable needs a new node from create.
         */
        private final FrameSlot slot;

        /**
         * Private so that create is the only way to build this node; the slot is stored as given,
         * with no null check here.
         */
        private  LLVMI1VectorReadNodeGen(FrameSlot slot) {
            this.slot = slot;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        /**
         * Overwrites any earlier location; nothing in this class reads the field except
         * getSourceLocation.
         */
        @Override
        public void setSourceLocation(LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
        }

        @Override
        protected boolean isStatement() {
            return statement;
        }

        @Override
        protected void setStatement(boolean statement) {
            this.statement = statement;
        }

        /**
         * Hook through which the parent class locates the variable in the frame; it returns the
         * slot fixed at construction.
         */
        @Override
        protected FrameSlot getSlot() {
            return slot;
        }

        /**
         * Hands the frame to the inherited readI1Vector and returns whatever object it yields,
         * with no caching or type check in this node.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return readI1Vector(frameValue);
        }

        /**
         * Fixed value with no state behind it: this node has one behaviour and no specializations
         * to switch between.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Declared to return the parent type, so callers depend only on LLVMI1VectorReadNode; each
         * call builds a fresh node bound to the given slot.
         */
        public static LLVMI1VectorReadNode create(FrameSlot slot) {
            return new LLVMI1VectorReadNodeGen(slot);
        }

    }

    /**
     * Variant for i8 elements, with the same fields, constructor and accessors as the i1 node.
     */
    @GeneratedBy(LLVMReadVectorNode.LLVMI8VectorReadNode.class)
    public static final class LLVMI8VectorReadNodeGen extends LLVMI8VectorReadNode {

        private LLVMSourceLocation sourceLocation;
        private boolean statement;

        private final FrameSlot slot;

        private  LLVMI8VectorReadNodeGen(FrameSlot slot) {
            this.slot = slot;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public void setSourceLocation(LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
        }

        @Override
        protected boolean isStatement() {
            return statement;
        }

        @Override
        protected void setStatement(boolean statement) {
            this.statement = statement;
        }

        @Override
        protected FrameSlot getSlot() {
            return slot;
        }

        /**
         * Delegates to the inherited readI8Vector with the current frame and returns its result
         * unchanged.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return readI8Vector(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Builds a fresh i8 reader for the given slot; the result is typed as the parent class.
         */
        public static LLVMI8VectorReadNode create(FrameSlot slot) {
            return new LLVMI8VectorReadNodeGen(slot);
        }

    }

    /**
     * Variant for i16 elements; the location, statement flag and slot behave as in the i1 node.
     */
    @GeneratedBy(LLVMReadVectorNode.LLVMI16VectorReadNode.class)
    public static final class LLVMI16VectorReadNodeGen extends LLVMI16VectorReadNode {

        private LLVMSourceLocation sourceLocation;
        private boolean statement;

        private final FrameSlot slot;

        private  LLVMI16VectorReadNodeGen(FrameSlot slot) {
            this.slot = slot;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public void setSourceLocation(LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
        }

        @Override
        protected boolean isStatement() {
            return statement;
        }

        @Override
        protected void setStatement(boolean statement) {
            this.statement = statement;
        }

        @Override
        protected FrameSlot getSlot() {
            return slot;
        }

        /**
         * Delegates to the inherited readI16Vector and passes its result straight through.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return readI16Vector(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Each call returns a new i16 reader bound to the given slot.
         */
        public static LLVMI16VectorReadNode create(FrameSlot slot) {
            return new LLVMI16VectorReadNodeGen(slot);
        }

    }

    /**
     * Variant for i32 elements, differing from its siblings only in parent type and read method.
     */
    @GeneratedBy(LLVMReadVectorNode.LLVMI32VectorReadNode.class)
    public static final class LLVMI32VectorReadNodeGen extends LLVMI32VectorReadNode {

        private LLVMSourceLocation sourceLocation;
        private boolean statement;

        private final FrameSlot slot;

        private  LLVMI32VectorReadNodeGen(FrameSlot slot) {
            this.slot = slot;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public void setSourceLocation(LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
        }

        @Override
        protected boolean isStatement() {
            return statement;
        }

        @Override
        protected void setStatement(boolean statement) {
            this.statement = statement;
        }

        @Override
        protected FrameSlot getSlot() {
            return slot;
        }

        /**
         * Delegates to the inherited readI32Vector with the current frame.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return readI32Vector(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMI32VectorReadNode create(FrameSlot slot) {
            return new LLVMI32VectorReadNodeGen(slot);
        }

    }

    /**
     * Variant for i64 elements, sharing the layout of the other nodes in this factory.
     */
    @GeneratedBy(LLVMReadVectorNode.LLVMI64VectorReadNode.class)
    public static final class LLVMI64VectorReadNodeGen extends LLVMI64VectorReadNode {

        private LLVMSourceLocation sourceLocation;
        private boolean statement;

        private final FrameSlot slot;

        private  LLVMI64VectorReadNodeGen(FrameSlot slot) {
            this.slot = slot;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public void setSourceLocation(LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
        }

        @Override
        protected boolean isStatement() {
            return statement;
        }

        @Override
        protected void setStatement(boolean statement) {
            this.statement = statement;
        }

        @Override
        protected FrameSlot getSlot() {
            return slot;
        }

        /**
         * Unlike the other variants, this one calls the inherited readVector rather than a method
         * named after its element type; the value it returns is passed through unchanged.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return readVector(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Each call returns a new i64 reader bound to the given slot.
         */
        public static LLVMI64VectorReadNode create(FrameSlot slot) {
            return new LLVMI64VectorReadNodeGen(slot);
        }

    }

    /**
     * Variant for float elements, with the same state and accessors as its siblings.
     */
    @GeneratedBy(LLVMReadVectorNode.LLVMFloatVectorReadNode.class)
    public static final class LLVMFloatVectorReadNodeGen extends LLVMFloatVectorReadNode {

        private LLVMSourceLocation sourceLocation;
        private boolean statement;

        private final FrameSlot slot;

        private  LLVMFloatVectorReadNodeGen(FrameSlot slot) {
            this.slot = slot;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public void setSourceLocation(LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
        }

        @Override
        protected boolean isStatement() {
            return statement;
        }

        @Override
        protected void setStatement(boolean statement) {
            this.statement = statement;
        }

        @Override
        protected FrameSlot getSlot() {
            return slot;
        }

        /**
         * Delegates to the inherited readFloatVector and returns its result.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return readFloatVector(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Each call returns a new float reader bound to the given slot.
         */
        public static LLVMFloatVectorReadNode create(FrameSlot slot) {
            return new LLVMFloatVectorReadNodeGen(slot);
        }

    }

    /**
     * Variant for double elements, the last of the seven readers in this factory.
     */
    @GeneratedBy(LLVMReadVectorNode.LLVMDoubleVectorReadNode.class)
    public static final class LLVMDoubleVectorReadNodeGen extends LLVMDoubleVectorReadNode {

        private LLVMSourceLocation sourceLocation;
        private boolean statement;

        private final FrameSlot slot;

        private  LLVMDoubleVectorReadNodeGen(FrameSlot slot) {
            this.slot = slot;
        }

        @Override
        public LLVMSourceLocation getSourceLocation() {
            return sourceLocation;
        }

        @Override
        public void setSourceLocation(LLVMSourceLocation sourceLocation) {
            this.sourceLocation = sourceLocation;
        }

        @Override
        protected boolean isStatement() {
            return statement;
        }

        @Override
        protected void setStatement(boolean statement) {
            this.statement = statement;
        }

        @Override
        protected FrameSlot getSlot() {
            return slot;
        }

        /**
         * Delegates to the inherited readDoubleVector with the current frame and returns its
         * result unchanged.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return readDoubleVector(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Each call returns a new double reader bound to the given slot, typed as
         * LLVMDoubleVectorReadNode.
         */
        public static LLVMDoubleVectorReadNode create(FrameSlot slot) {
            return new LLVMDoubleVectorReadNodeGen(slot);
        }

    }

}
