/*
 * Evaluates a pointer child as any Object and three children (rw, locality, cacheType) as ints,
 * then passes all four to the parent class's doVoid. The int field state records whether that path
 * is active (0b10) and whether prepareForAOT set it up early (0b1). executeGeneric trusts bit 0b10
 * with no further type guard, because the int results are already checked when the children are
 * read. A child that yields a non-int, or a cleared bit, sends control through
 * executeAndSpecialize, which checks the boxed values again and sets the bit or throws.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMPrefetch.class)
public final class LLVMPrefetchNodeGen extends LLVMPrefetch implements GenerateAOT.Provider {

    @Child private LLVMExpressionNode ptr;
    @Child private LLVMExpressionNode rw;
    @Child private LLVMExpressionNode locality;
    @Child private LLVMExpressionNode cacheType;
    /**
     * Same encoding as the other intrinsics: 0b1 marks AOT preparation and 0b10 marks the doVoid
     * path.
     */
    @CompilationFinal private int state;

    private LLVMPrefetchNodeGen(LLVMExpressionNode ptr, LLVMExpressionNode rw, LLVMExpressionNode locality, LLVMExpressionNode cacheType) {
        this.ptr = ptr;
        this.rw = rw;
        this.locality = locality;
        this.cacheType = cacheType;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = this.state;
        Object ptr = this.ptr.executeGeneric(frameValue);
        int rw;
        try {
            rw = this.rw.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object locality = this.locality.executeGeneric(frameValue);
            Object cacheType = this.cacheType.executeGeneric(frameValue);
            return executeAndSpecialize(ptr, ex.getResult(), locality, cacheType);
        }
        int locality;
        try {
            locality = this.locality.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object cacheType = this.cacheType.executeGeneric(frameValue);
            return executeAndSpecialize(ptr, rw, ex.getResult(), cacheType);
        }
        int cacheType;
        try {
            cacheType = this.cacheType.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(ptr, rw, locality, ex.getResult());
        }
        // In the interpreter, an AOT-prepared node re-specializes on its first real run so that
        // the state matches observed values.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
            return executeAndSpecialize(ptr, rw, locality, cacheType);
        }
        // No test on ptr here, because doVoid accepts any Object and the three ints were checked
        // when they were read.
        if ((state & 0b10) != 0 /* is-active doVoid(Object, int, int, int) */) {
            return doVoid(ptr, rw, locality, cacheType);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(ptr, rw, locality, cacheType);
    }

    /**
     * Accepts boxed values; for example, if locality arrived as a Long, the Integer check fails
     * and an UnsupportedSpecializationException names all four children.
     */
    private Object executeAndSpecialize(Object ptr, Object rw, Object locality, Object cacheType) {
        int state = this.state;
        if ((state & 0b1) != 0 /* is-active aot */) {
            resetAOT_();
            state = this.state;
        }
        if (rw instanceof Integer) {
            int rwInt = (int) rw;
            if (locality instanceof Integer) {
                int localityInt = (int) locality;
                if (cacheType instanceof Integer) {
                    int cacheTypeInt = (int) cacheType;
                    // Recording the path first means later executions call doVoid directly without
                    // reaching this method.
                    this.state = state = state | 0b10 /* add-active doVoid(Object, int, int, int) */;
                    return doVoid(ptr, rwInt, localityInt, cacheTypeInt);
                }
            }
        }
        throw new UnsupportedSpecializationException(this, new Node[] {this.ptr, this.rw, this.locality, this.cacheType}, ptr, rw, locality, cacheType);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The node's state may be written here only by the thread holding the tree lock, unless
        // the node cannot be adopted.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((state & 0b1) != 0 /* is-active aot */) {
            return;
        }
        // Sets both bits in one pass, so a prepared node has state 0b11.
        this.state = state = state | 0b10 /* add-active doVoid(Object, int, int, int) */;
        state = state | 0b1 /* add-active aot */;
        this.state = state;
    }

    /**
     * Returns the node to the unspecialized value 0, but only if the AOT bit is present; a state
     * that holds only 0b10 is left alone.
     */
    private void resetAOT_() {
        int state = this.state;
        if ((state & 0b1) == 0 /* is-not-active aot */) {
            return;
        }
        this.state = 0;
    }

    @NeverDefault
    public static LLVMPrefetch create(LLVMExpressionNode ptr, LLVMExpressionNode rw, LLVMExpressionNode locality, LLVMExpressionNode cacheType) {
        return new LLVMPrefetchNodeGen(ptr, rw, locality, cacheType);
    }

}
