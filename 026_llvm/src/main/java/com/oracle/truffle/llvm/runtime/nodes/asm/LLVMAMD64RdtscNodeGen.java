/*
 * Supplies two node classes for LLVMAMD64RdtscNode. The outer one is a statement-style node: its
 * execute returns nothing and only runs the inherited doOp with the frame. The nested read node
 * yields a long from the inherited doRdtsc. Both keep a source location and statement flag in
 * their own fields, report a fixed MONOMORPHIC cost and are built only through their static create
 * methods.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.debug.scope.LLVMSourceLocation;
import com.oracle.truffle.llvm.runtime.nodes.asm.support.LLVMAMD64WriteTupelNode;

@GeneratedBy(LLVMAMD64RdtscNode.class)
public final class LLVMAMD64RdtscNodeGen extends LLVMAMD64RdtscNode {

    /**
     * Null until setSourceLocation stores a value.
     */
    private LLVMSourceLocation sourceLocation;
    /**
     * False by default; changed only through setStatement.
     */
    private boolean statement;

    /**
     * The LLVMAMD64WriteTupelNode passed here goes to the superclass; this class keeps no
     * reference of its own to it.
     */
    private LLVMAMD64RdtscNodeGen(LLVMAMD64WriteTupelNode out) {
        super(out);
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
     * Passes the frame to doOp and returns nothing, so any effect of running this node comes from
     * doOp itself.
     */
    @Override
    public void execute(VirtualFrame frameValue) {
        this.doOp(frameValue);
    }

    /**
     * Constant, because there is only one execution path.
     */
    @Override
    public NodeCost getCost() {
        return NodeCost.MONOMORPHIC;
    }

    public static LLVMAMD64RdtscNode create(LLVMAMD64WriteTupelNode out) {
        return new LLVMAMD64RdtscNodeGen(out);
    }

    @GeneratedBy(LLVMAMD64RdtscNode.LLVMAMD64RdtscReadNode.class)
    public static final class LLVMAMD64RdtscReadNodeGen extends LLVMAMD64RdtscNode.LLVMAMD64RdtscReadNode {

        private LLVMSourceLocation sourceLocation;
        private boolean statement;

        /**
         * Takes no arguments, so the read node has no child to pass to its superclass.
         */
        private LLVMAMD64RdtscReadNodeGen() {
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
         * doRdtsc takes no frame, so the frame argument is ignored on both execute paths; here the
         * long result is boxed to a Long.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            return this.doRdtsc();
        }

        /**
         * Returns the primitive long from doRdtsc without boxing.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) {
            return this.doRdtsc();
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Each call returns a new instance, and there are no arguments to check.
         */
        public static LLVMAMD64RdtscNode.LLVMAMD64RdtscReadNode create() {
            return new LLVMAMD64RdtscReadNodeGen();
        }
    }
}
