/*
 * Supplies one final generated subclass for each literal node kind nested in
 * LLVMSimpleLiteralNode, covering i1, LLVMIVarBit, i8 to i64, float, double, LLVM80BitFloat, and
 * managed and native pointers. Each subclass passes its constant to the superclass constructor.
 * Every execute method forwards to the inherited do method for that kind, so the value logic sits
 * in the superclass. The primitive kinds also override a typed execute method that returns the
 * result unboxed, while the object kinds override only executeGeneric. None of the classes
 * declares fields or specializations, which is why each one reports a fixed monomorphic cost.
 */
package com.oracle.truffle.llvm.runtime.nodes.literals;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.LLVMIVarBit;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.nodes.literals.LLVMSimpleLiteralNode.LLVM80BitFloatLiteralNode;
import com.oracle.truffle.llvm.runtime.nodes.literals.LLVMSimpleLiteralNode.LLVMDoubleLiteralNode;
import com.oracle.truffle.llvm.runtime.nodes.literals.LLVMSimpleLiteralNode.LLVMFloatLiteralNode;
import com.oracle.truffle.llvm.runtime.nodes.literals.LLVMSimpleLiteralNode.LLVMI16LiteralNode;
import com.oracle.truffle.llvm.runtime.nodes.literals.LLVMSimpleLiteralNode.LLVMI1LiteralNode;
import com.oracle.truffle.llvm.runtime.nodes.literals.LLVMSimpleLiteralNode.LLVMI32LiteralNode;
import com.oracle.truffle.llvm.runtime.nodes.literals.LLVMSimpleLiteralNode.LLVMI64LiteralNode;
import com.oracle.truffle.llvm.runtime.nodes.literals.LLVMSimpleLiteralNode.LLVMI8LiteralNode;
import com.oracle.truffle.llvm.runtime.nodes.literals.LLVMSimpleLiteralNode.LLVMIVarBitLiteralNode;
import com.oracle.truffle.llvm.runtime.nodes.literals.LLVMSimpleLiteralNode.LLVMManagedPointerLiteralNode;
import com.oracle.truffle.llvm.runtime.nodes.literals.LLVMSimpleLiteralNode.LLVMNativePointerLiteralNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

/**
 * Serves only as a holder for the nested node classes and declares no fields or methods of its
 * own, so callers use each nested create directly.
 */
@GeneratedBy(LLVMSimpleLiteralNode.class)
public final class LLVMSimpleLiteralNodeFactory {

    /**
     * The i1 node sets the pattern the other primitive kinds repeat: a private constructor, a
     * generic and a typed execute path, a fixed cost and a static create.
     */
    @GeneratedBy(LLVMSimpleLiteralNode.LLVMI1LiteralNode.class)
    public static final class LLVMI1LiteralNodeGen extends LLVMI1LiteralNode {

        /**
         * Private, so nodes of this kind come only from create below.
         */
        private LLVMI1LiteralNodeGen(boolean literal) {
            super(literal);
        }

        /**
         * Hands the doI1 result back as an Object, so a primitive boolean is autoboxed on this
         * path; parents that know the type can call executeI1 instead.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return this.doI1();
        }

        /**
         * Typed path for parents expecting a boolean; it calls the same doI1, so both execute
         * methods yield the same value.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            return this.doI1();
        }

        /**
         * A constant answer, because none of these generated classes keeps specialization state
         * that could change the cost at runtime.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Static factory used instead of new; the declared return type is the abstract superclass,
         * so callers depend only on LLVMI1LiteralNode.
         */
        public static LLVMI1LiteralNode create(boolean literal) {
            return new LLVMI1LiteralNodeGen(literal);
        }

    }

    /**
     * Unlike the primitive kinds, the LLVMIVarBit node overrides only executeGeneric here, so its
     * value reaches parents as an Object.
     */
    @GeneratedBy(LLVMSimpleLiteralNode.LLVMIVarBitLiteralNode.class)
    public static final class LLVMIVarBitLiteralNodeGen extends LLVMIVarBitLiteralNode {

        private LLVMIVarBitLiteralNodeGen(LLVMIVarBit literal) {
            super(literal);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return this.doIVarBit();
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMIVarBitLiteralNode create(LLVMIVarBit literal) {
            return new LLVMIVarBitLiteralNodeGen(literal);
        }

    }

    /**
     * The i8 node follows the i1 layout, with executeI8 as its unboxed path.
     */
    @GeneratedBy(LLVMSimpleLiteralNode.LLVMI8LiteralNode.class)
    public static final class LLVMI8LiteralNodeGen extends LLVMI8LiteralNode {

        private LLVMI8LiteralNodeGen(byte literal) {
            super(literal);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return this.doI8();
        }

        /**
         * Returns the doI8 result as a primitive byte and skips the boxing that executeGeneric
         * applies.
         */
        @Override
        public byte executeI8(VirtualFrame frameValue) {
            return this.doI8();
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMI8LiteralNode create(byte literal) {
            return new LLVMI8LiteralNodeGen(literal);
        }

    }

    /**
     * Same layout for the 16-bit kind; the short goes to the superclass constructor unchanged.
     */
    @GeneratedBy(LLVMSimpleLiteralNode.LLVMI16LiteralNode.class)
    public static final class LLVMI16LiteralNodeGen extends LLVMI16LiteralNode {

        private LLVMI16LiteralNodeGen(short literal) {
            super(literal);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return this.doI16();
        }

        @Override
        public short executeI16(VirtualFrame frameValue) {
            // The unboxed counterpart of executeGeneric above; both delegate to doI16.
            return this.doI16();
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMI16LiteralNode create(short literal) {
            return new LLVMI16LiteralNodeGen(literal);
        }

    }

    /**
     * The 32-bit kind, with executeI32 as its typed path.
     */
    @GeneratedBy(LLVMSimpleLiteralNode.LLVMI32LiteralNode.class)
    public static final class LLVMI32LiteralNodeGen extends LLVMI32LiteralNode {

        private LLVMI32LiteralNodeGen(int literal) {
            super(literal);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return this.doI32();
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            // Delegates to doI32, like executeGeneric, so the boxed and unboxed results match.
            return this.doI32();
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMI32LiteralNode create(int literal) {
            return new LLVMI32LiteralNodeGen(literal);
        }

    }

    /**
     * The 64-bit kind; executeI64 gives parents a primitive long.
     */
    @GeneratedBy(LLVMSimpleLiteralNode.LLVMI64LiteralNode.class)
    public static final class LLVMI64LiteralNodeGen extends LLVMI64LiteralNode {

        private LLVMI64LiteralNodeGen(long literal) {
            super(literal);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return this.doI64();
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            return this.doI64();
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMI64LiteralNode create(long literal) {
            return new LLVMI64LiteralNodeGen(literal);
        }

    }

    /**
     * The float kind, whose typed path is executeFloat.
     */
    @GeneratedBy(LLVMSimpleLiteralNode.LLVMFloatLiteralNode.class)
    public static final class LLVMFloatLiteralNodeGen extends LLVMFloatLiteralNode {

        private LLVMFloatLiteralNodeGen(float literal) {
            super(literal);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return this.doFloat();
        }

        @Override
        public float executeFloat(VirtualFrame frameValue) {
            return this.doFloat();
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMFloatLiteralNode create(float literal) {
            return new LLVMFloatLiteralNodeGen(literal);
        }

    }

    /**
     * The double kind, whose typed path is executeDouble; both execute methods go through
     * doDouble.
     */
    @GeneratedBy(LLVMSimpleLiteralNode.LLVMDoubleLiteralNode.class)
    public static final class LLVMDoubleLiteralNodeGen extends LLVMDoubleLiteralNode {

        private LLVMDoubleLiteralNodeGen(double literal) {
            super(literal);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return this.doDouble();
        }

        @Override
        public double executeDouble(VirtualFrame frameValue) {
            return this.doDouble();
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMDoubleLiteralNode create(double literal) {
            return new LLVMDoubleLiteralNodeGen(literal);
        }

    }

    /**
     * Like the LLVMIVarBit node, the LLVM80BitFloat node has no typed execute override, as its
     * value is an object rather than a Java primitive.
     */
    @GeneratedBy(LLVMSimpleLiteralNode.LLVM80BitFloatLiteralNode.class)
    public static final class LLVM80BitFloatLiteralNodeGen extends LLVM80BitFloatLiteralNode {

        private LLVM80BitFloatLiteralNodeGen(LLVM80BitFloat literal) {
            super(literal);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return this.do80BitFloat();
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static LLVM80BitFloatLiteralNode create(LLVM80BitFloat literal) {
            return new LLVM80BitFloatLiteralNodeGen(literal);
        }

    }

    /**
     * Wraps an LLVMManagedPointer given as address; only executeGeneric is overridden, returning
     * the doManagedPointer result.
     */
    @GeneratedBy(LLVMSimpleLiteralNode.LLVMManagedPointerLiteralNode.class)
    public static final class LLVMManagedPointerLiteralNodeGen extends LLVMManagedPointerLiteralNode {

        private LLVMManagedPointerLiteralNodeGen(LLVMManagedPointer address) {
            super(address);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return this.doManagedPointer();
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMManagedPointerLiteralNode create(LLVMManagedPointer address) {
            return new LLVMManagedPointerLiteralNodeGen(address);
        }

    }

    /**
     * Native pointer counterpart of the managed pointer node, with the same generic-only execute
     * path through doNativePointer.
     */
    @GeneratedBy(LLVMSimpleLiteralNode.LLVMNativePointerLiteralNode.class)
    public static final class LLVMNativePointerLiteralNodeGen extends LLVMNativePointerLiteralNode {

        private LLVMNativePointerLiteralNodeGen(LLVMNativePointer address) {
            super(address);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return this.doNativePointer();
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Like every create in this group, it performs no checks of its own, so whatever address
         * is given, null included, is passed on to the superclass constructor as is.
         */
        public static LLVMNativePointerLiteralNode create(LLVMNativePointer address) {
            return new LLVMNativePointerLiteralNodeGen(address);
        }

    }
}
