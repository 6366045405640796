/*
 * Supplies the concrete node classes for the three result widths of LLVMAMD64RdRandNode: short,
 * int and long. Each class keeps a source location and a statement flag in its own fields. It
 * sends both its typed execute method and executeGeneric to one inherited handler (doI16, doI32 or
 * doI64) and reports a fixed MONOMORPHIC cost. Instances come only from the static create methods,
 * which pass the LLVMAMD64WriteBooleanNode on to the superclass constructor.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.debug.scope.LLVMSourceLocation;
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64WriteBooleanNode;

@GeneratedBy(LLVMAMD64RdRandNode.class)
public final class LLVMAMD64RdRandNodeFactory {

    /**
     * Short-width variant, annotated with the LLVMAMD64RdRandwNode class it implements.
     */
    @GeneratedBy(LLVMAMD64RdRandNode.LLVMAMD64RdRandwNode.class)
    public static final class LLVMAMD64RdRandwNodeGen extends LLVMAMD64RdRandNode.LLVMAMD64RdRandwNode {

        /**
         * Null until setSourceLocation is called; the getter returns whatever was last stored,
         * including null.
         */
        private LLVMSourceLocation sourceLocation;
        /**
         * Defaults to false; isStatement and setStatement only read and write this field, so the
         * flag belongs to each node instance.
         */
        private boolean statement;

        /**
         * Private, so that create is the only way to get a node from outside; the boolean-writing
         * child goes straight to the superclass constructor.
         */
        private LLVMAMD64RdRandwNodeGen(LLVMAMD64WriteBooleanNode writeCFNode) {
            super(writeCFNode);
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

        /**
         * Calls the same doI16 as executeI16, so both paths give the same value; here the short is
         * autoboxed to a Short.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return this.doI16(frameValue);
        }

        /**
         * Typed entry for callers that expect a short, without the boxing done in executeGeneric.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            return this.doI16(frameValue);
        }

        /**
         * A constant, because the class has exactly one execution path and no state change for the
         * cost to reflect.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Declared to return the abstract parent type, so callers do not depend on this concrete
         * class.
         */
        public static LLVMAMD64RdRandNode.LLVMAMD64RdRandwNode create(LLVMAMD64WriteBooleanNode writeCFNode) {
            return new LLVMAMD64RdRandwNodeGen(writeCFNode);
        }
    }

    /**
     * Int-width variant, the same in shape as the short one except that both execute paths call
     * doI32 and yield an int.
     */
    @GeneratedBy(LLVMAMD64RdRandNode.LLVMAMD64RdRandlNode.class)
    public static final class LLVMAMD64RdRandlNodeGen extends LLVMAMD64RdRandNode.LLVMAMD64RdRandlNode {

        private LLVMSourceLocation sourceLocation;
        private boolean statement;

        private LLVMAMD64RdRandlNodeGen(LLVMAMD64WriteBooleanNode cf) {
            super(cf);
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

        /**
         * The int from doI32 is boxed to an Integer here, while executeI32 returns the same value
         * unboxed.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return this.doI32(frameValue);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            return this.doI32(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMAMD64RdRandNode.LLVMAMD64RdRandlNode create(LLVMAMD64WriteBooleanNode cf) {
            return new LLVMAMD64RdRandlNodeGen(cf);
        }
    }

    /**
     * Long-width variant: executeGeneric and executeI64 both delegate to doI64.
     */
    @GeneratedBy(LLVMAMD64RdRandNode.LLVMAMD64RdRandqNode.class)
    public static final class LLVMAMD64RdRandqNodeGen extends LLVMAMD64RdRandNode.LLVMAMD64RdRandqNode {

        private LLVMSourceLocation sourceLocation;
        private boolean statement;

        private LLVMAMD64RdRandqNodeGen(LLVMAMD64WriteBooleanNode cf) {
            super(cf);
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

        /**
         * On this path the long result of doI64 is boxed to a Long.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return this.doI64(frameValue);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) {
            return this.doI64(frameValue);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Passes cf to the private constructor; nothing here checks it for null, so that case is
         * left to the superclass.
         */
        public static LLVMAMD64RdRandNode.LLVMAMD64RdRandqNode create(LLVMAMD64WriteBooleanNode cf) {
            return new LLVMAMD64RdRandqNodeGen(cf);
        }
    }
}
