/*
 * Routes four child expressions (destination, source, length and a volatile flag) to the parent
 * class's doVoid once they evaluate to two pointers, a long and a boolean. The int field state is
 * a bit set: 0b10 means the doVoid path is active, and 0b1 means prepareForAOT turned that path on
 * ahead of any real execution. executeGeneric evaluates the children in order and calls doVoid
 * directly only when bit 0b10 is set and both pointer checks pass. Any other case leaves compiled
 * code and goes through executeAndSpecialize, which checks all four types again, records the path
 * and runs it, or throws UnsupportedSpecializationException.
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
import com.oracle.truffle.llvm.runtime.memory.LLVMMemMoveNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMMemMove.class)
public final class LLVMMemMoveFactory {

    @GeneratedBy(LLVMMemMove.LLVMMemMoveI64.class)
    public static final class LLVMMemMoveI64NodeGen extends LLVMMemMove.LLVMMemMoveI64 implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode dest;
        @Child private LLVMExpressionNode src;
        @Child private LLVMExpressionNode length;
        @Child private LLVMExpressionNode isVolatile;
        /**
         * Bit 0b1 is the AOT marker and bit 0b10 the doVoid path; 0 means nothing has run yet, and
         * 0b11 is the value right after prepareForAOT.
         */
        @CompilationFinal private int state;

        /**
         * memMove is handed to the parent constructor, not stored here; doVoid is expected to use
         * it through the parent.
         */
        private LLVMMemMoveI64NodeGen(LLVMMemMoveNode memMove, LLVMExpressionNode dest, LLVMExpressionNode src, LLVMExpressionNode length, LLVMExpressionNode isVolatile) {
            super(memMove);
            this.dest = dest;
            this.src = src;
            this.length = length;
            this.isVolatile = isVolatile;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // A local copy, so one execution tests a single consistent snapshot even if
            // executeAndSpecialize writes the field later.
            int state = this.state;
            Object dest = this.dest.executeGeneric(frameValue);
            Object src = this.src.executeGeneric(frameValue);
            long length;
            try {
                length = this.length.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object isVolatile = this.isVolatile.executeGeneric(frameValue);
                return executeAndSpecialize(frameValue, dest, src, ex.getResult(), isVolatile);
            }
            boolean isVolatile;
            try {
                isVolatile = this.isVolatile.executeI1(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(frameValue, dest, src, length, ex.getResult());
            }
            // While interpreting an AOT-prepared node, the call goes to executeAndSpecialize,
            // which clears the prepared state and sets bit 0b10 again only if the real types
            // match. Compiled code skips this check and keeps the prepared bits.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active aot */) {
                return executeAndSpecialize(frameValue, dest, src, length, isVolatile);
            }
            // The bit alone is not enough, because dest and src arrive as plain Objects; if either
            // is not a pointer, control falls through to re-specialization.
            if ((state & 0b10) != 0 /* is-active doVoid(LLVMPointer, LLVMPointer, long, boolean) */ && LLVMTypes.isPointer(dest)) {
                LLVMPointer destPtr = LLVMTypes.asPointer(dest);
                if (LLVMTypes.isPointer(src)) {
                    LLVMPointer srcPtr = LLVMTypes.asPointer(src);
                    return doVoid(frameValue, destPtr, srcPtr, length, isVolatile);
                }
            }
            // Invalidation throws away compiled code that assumed the current state, because
            // executeAndSpecialize may rewrite it or throw.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue, dest, src, length, isVolatile);
        }

        /**
         * Parameters are Objects because callers may pass boxed unexpected results. For example,
         * if length produced an Integer, the Long check fails and the exception lists all four
         * children and values.
         */
        private Object executeAndSpecialize(VirtualFrame frameValue, Object dest, Object src, Object length, Object isVolatile) {
            int state = this.state;
            // A first run after AOT preparation resets state to 0, so the bits set below reflect
            // the types actually seen.
            if ((state & 0b1) != 0 /* is-active aot */) {
                resetAOT_();
                state = this.state;
            }
            if (LLVMTypes.isPointer(dest)) {
                LLVMPointer destPtr = LLVMTypes.asPointer(dest);
                if (LLVMTypes.isPointer(src)) {
                    LLVMPointer srcPtr = LLVMTypes.asPointer(src);
                    if (length instanceof Long) {
                        long lengthLong = (long) length;
                        if (isVolatile instanceof Boolean) {
                            boolean isVolatileBoolean = (boolean) isVolatile;
                            // The bit is stored before doVoid runs, so the next executeGeneric
                            // takes the direct path even if doVoid throws.
                            this.state = state = state | 0b10 /* add-active doVoid(LLVMPointer, LLVMPointer, long, boolean) */;
                            return doVoid(frameValue, destPtr, srcPtr, lengthLong, isVolatileBoolean);
                        }
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[] {this.dest, this.src, this.length, this.isVolatile}, dest, src, length, isVolatile);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Outside an adoptable tree no lock is needed; otherwise the caller must hold the AST
            // lock, because state is written without other synchronisation.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Repeated preparation is a no-op once the AOT bit is set.
            if ((state & 0b1) != 0 /* is-active aot */) {
                return;
            }
            // doVoid is enabled without seeing any types; the guard at the start of executeGeneric
            // later checks this in the interpreter.
            this.state = state = state | 0b10 /* add-active doVoid(LLVMPointer, LLVMPointer, long, boolean) */;
            state = state | 0b1 /* add-active aot */;
            this.state = state;
        }

        /**
         * Clears every bit, including 0b10, only when the AOT bit is set: 0b11 becomes 0, while
         * 0b10 stays unchanged.
         */
        private void resetAOT_() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-active aot */) {
                return;
            }
            this.state = 0;
        }

        /**
         * Only way to build the node, because the constructor is private; the result is never the
         * default value.
         */
        @NeverDefault
        public static LLVMMemMove.LLVMMemMoveI64 create(LLVMMemMoveNode memMove, LLVMExpressionNode dest, LLVMExpressionNode src, LLVMExpressionNode length,
                        LLVMExpressionNode isVolatile) {
            return new LLVMMemMoveI64NodeGen(memMove, dest, src, length, isVolatile);
        }

    }
}
