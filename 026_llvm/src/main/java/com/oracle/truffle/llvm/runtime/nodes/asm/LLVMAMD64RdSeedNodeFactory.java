/*
 * Supplies the concrete node classes for the short, int and long variants of LLVMAMD64RdSeedNode.
 * Each class stores its own source location and statement flag. It routes executeGeneric and its
 * one typed execute method into the matching inherited doI16, doI32 or doI64 call and always
 * reports MONOMORPHIC cost. Callers build nodes through the static create methods, which pass the
 * LLVMAMD64WriteBooleanNode child to the superclass.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.debug.scope.LLVMSourceLocation;
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64WriteBooleanNode;

@GeneratedBy(LLVMAMD64RdSeedNode.class)
public final class LLVMAMD64RdSeedNodeFactory {

    /**
     * Short-width variant, tied by its annotation to LLVMAMD64RdSeedwNode.
     */
    @GeneratedBy(LLVMAMD64RdSeedNode.LLVMAMD64RdSeedwNode.class)
    public static final class LLVMAMD64RdSeedwNodeGen extends LLVMAMD64RdSeedNode.LLVMAMD64RdSeedwNode {

        /**
         * Starts as null and holds the last value given to setSourceLocation.
         */
        private LLVMSourceLocation sourceLocation;
        /**
         * False until setStatement is called; each instance has its own copy.
         */
        private boolean statement;

        /**
         * Private constructor; cf is not stored here but handed to the superclass, which owns it.
         */
        private LLVMAMD64RdSeedwNodeGen(LLVMAMD64WriteBooleanNode cf) {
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
         * Gives the same result as executeI16 because both call doI16; this path returns the short
         * autoboxed.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return this.doI16(frameValue);
        }

        /**
         * Typed entry point that returns the primitive short from doI16 directly.
         */
        @Override
        public short executeI16(VirtualFrame frameValue) {
            return this.doI16(frameValue);
        }

        /**
         * Fixed value: the node has a single way to execute, so its cost never changes.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        /**
         * The returned static type is the abstract parent, so callers need not know this class.
         */
        public static LLVMAMD64RdSeedNode.LLVMAMD64RdSeedwNode create(LLVMAMD64WriteBooleanNode cf) {
            return new LLVMAMD64RdSeedwNodeGen(cf);
        }
    }

    /**
     * Int-width variant: both execute methods delegate to doI32.
     */
    @GeneratedBy(LLVMAMD64RdSeedNode.LLVMAMD64RdSeedlNode.class)
    public static final class LLVMAMD64RdSeedlNodeGen extends LLVMAMD64RdSeedNode.LLVMAMD64RdSeedlNode {

        private LLVMSourceLocation sourceLocation;
        private boolean statement;

        private LLVMAMD64RdSeedlNodeGen(LLVMAMD64WriteBooleanNode cf) {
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
         * The int from doI32 is boxed to an Integer; executeI32 returns it unboxed.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return this.doI32(frameValue);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            return this.doI32(frameValue);
        }

        /**
         * Same constant cost as the other widths, since there is again just one execution path.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static LLVMAMD64RdSeedNode.LLVMAMD64RdSeedlNode create(LLVMAMD64WriteBooleanNode cf) {
            return new LLVMAMD64RdSeedlNodeGen(cf);
        }
    }

    /**
     * Long-width variant, where doI64 serves both the generic and the typed execute paths.
     */
    @GeneratedBy(LLVMAMD64RdSeedNode.LLVMAMD64RdSeedqNode.class)
    public static final class LLVMAMD64RdSeedqNodeGen extends LLVMAMD64RdSeedNode.LLVMAMD64RdSeedqNode {

        private LLVMSourceLocation sourceLocation;
        private boolean statement;

        private LLVMAMD64RdSeedqNodeGen(LLVMAMD64WriteBooleanNode cf) {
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
         * Boxes the long from doI64 to a Long; use executeI64 to avoid the allocation.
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
         * Forwards cf unchanged to the private constructor, with no null check at this level.
         */
        public static LLVMAMD64RdSeedNode.LLVMAMD64RdSeedqNode create(LLVMAMD64WriteBooleanNode cf) {
            return new LLVMAMD64RdSeedqNodeGen(cf);
        }
    }
}
