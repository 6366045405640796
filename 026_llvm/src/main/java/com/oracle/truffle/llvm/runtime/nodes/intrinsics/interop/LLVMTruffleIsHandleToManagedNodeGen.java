/*
 * Evaluates one child and dispatches its value to doLongCase for Long values, doPointerCase for
 * native pointers, or doGeneric for anything else, producing both Object and boolean results. Bits
 * 0b1, 0b10 and 0b100 of state_0_ record which of these cases have been seen. executeAndSpecialize
 * sets those bits under the node lock, filling the cached language and context references first.
 * When only the Long case is active, execution reads the child through executeI64 without boxing.
 * Otherwise it reads a generic value and tests each active case in a fixed order.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.debug.scope.LLVMSourceLocation;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMTruffleIsHandleToManaged.class)
public final class LLVMTruffleIsHandleToManagedNodeGen extends LLVMTruffleIsHandleToManaged {

    private LLVMSourceLocation sourceLocation;
    private boolean statement;
    @Child private LLVMExpressionNode child_;
    /**
     * Bit 0b1 means doLongCase is active, 0b10 means doPointerCase is active, and 0b100 means the
     * fallback doGeneric is active. Bits are only ever added, never cleared.
     */
    @CompilerDirectives.CompilationFinal private int state_0_;
    @CompilerDirectives.CompilationFinal private TruffleLanguage.LanguageReference<LLVMLanguage> languageReference_;
    @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<LLVMContext> languageContextReference_;

    private LLVMTruffleIsHandleToManagedNodeGen(LLVMExpressionNode child_) {
        this.child_ = child_;
    }

    @Override
    public LLVMSourceLocation getSourceLocation() {
        return sourceLocation;
    }

    @Override
    public void setSourceLocation(LLVMSourceLocation sl) {
        this.sourceLocation = sl;
    }

    @Override
    protected boolean isStatement() {
        return statement;
    }

    @Override
    protected void setStatement(boolean b) {
        this.statement = b;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_0 = state_0_;
        // Example: state 0b1 passes both tests and takes the unboxed long path. State 0b11 fails
        // the first test, and state 0 fails the second, so both go to the generic path; in the
        // zero case that path falls through to specialization.
        if ((state_0 & 0b110) == 0 /* only-active doLongCase(long, LLVMLanguage, ContextReference<LLVMContext>) */ && (state_0 != 0 /* is-single-active doLongCase(long, LLVMLanguage, ContextReference<LLVMContext>) */)) {
            return executeGenericLong(frameValue, state_0);
        }
        return executeGenericGeneric(frameValue, state_0);
    }

    private Object executeGenericLong(VirtualFrame frameValue, int state_0) {
        long child_executeGeneric_;
        try {
            // If the child produces something other than a long, the exception carries that value.
            // executeAndSpecialize then adds the matching bit, which moves later runs onto the
            // generic path.
            child_executeGeneric_ = child_.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(ex.getResult());
        }
        assert (state_0 & 0b1) != 0 /* is-active doLongCase(long, LLVMLanguage, ContextReference<LLVMContext>) */;
        // doLongCase receives the language value itself but the context reference unresolved.
        return doLongCase(child_executeGeneric_, languageReference_.get(), languageContextReference_);
    }

    private Object executeGenericGeneric(VirtualFrame frameValue, int state_0) {
        Object child_executeGeneric_ = child_.executeGeneric(frameValue);
        // The cases are tested in the same order that executeAndSpecialize uses: Long first, then
        // native pointer, then fallback.
        if ((state_0 & 0b1) != 0 /* is-active doLongCase(long, LLVMLanguage, ContextReference<LLVMContext>) */ && child_executeGeneric_ instanceof Long) {
            long child_executeGeneric__long = (long)  child_executeGeneric_;
            return doLongCase(child_executeGeneric__long, languageReference_.get(), languageContextReference_);
        }
        if ((state_0 & 0b10) != 0 /* is-active doPointerCase(LLVMNativePointer, LLVMLanguage, ContextReference<LLVMContext>) */ && LLVMTypes.isNativePointer(child_executeGeneric_)) {
            LLVMNativePointer child_executeGeneric__native = (LLVMNativePointer) LLVMTypes.asNativePointer(child_executeGeneric_);
            return doPointerCase(child_executeGeneric__native, languageReference_.get(), languageContextReference_);
        }
        // fallbackGuard rejects values that an inactive case would accept. For example, with state
        // 0b100 and a Long input, the guard returns false, so the node specializes and activates
        // doLongCase instead of reusing doGeneric.
        if ((state_0 & 0b100) != 0 /* is-active fallback(int, Object) */ && LLVMTruffleIsHandleToManagedNodeGen.fallbackGuard(state_0, child_executeGeneric_)) {
            return doGeneric(child_executeGeneric_);
        }
        // This is reached on the first run, or when the value matches no active case. Compiled
        // code is invalidated before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(child_executeGeneric_);
    }

    @Override
    public boolean executeI1(VirtualFrame frameValue) {
        int state_0 = state_0_;
        if ((state_0 & 0b110) == 0 /* only-active doLongCase(long, LLVMLanguage, ContextReference<LLVMContext>) */ && (state_0 != 0 /* is-single-active doLongCase(long, LLVMLanguage, ContextReference<LLVMContext>) */)) {
            // This mirrors the Object path but returns a boolean, which every case and
            // executeAndSpecialize produce.
            return executeI1Long(frameValue, state_0);
        }
        return executeI1Generic(frameValue, state_0);
    }

    private boolean executeI1Long(VirtualFrame frameValue, int state_0) {
        long child_executeGeneric_;
        try {
            child_executeGeneric_ = child_.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            // A non-long child result goes straight to specialization, exactly as in
            // executeGenericLong.
            return executeAndSpecialize(ex.getResult());
        }
        assert (state_0 & 0b1) != 0 /* is-active doLongCase(long, LLVMLanguage, ContextReference<LLVMContext>) */;
        return doLongCase(child_executeGeneric_, languageReference_.get(), languageContextReference_);
    }

    private boolean executeI1Generic(VirtualFrame frameValue, int state_0) {
        Object child_executeGeneric_ = child_.executeGeneric(frameValue);
        if ((state_0 & 0b1) != 0 /* is-active doLongCase(long, LLVMLanguage, ContextReference<LLVMContext>) */ && child_executeGeneric_ instanceof Long) {
            long child_executeGeneric__long = (long)  child_executeGeneric_;
            return doLongCase(child_executeGeneric__long, languageReference_.get(), languageContextReference_);
        }
        if ((state_0 & 0b10) != 0 /* is-active doPointerCase(LLVMNativePointer, LLVMLanguage, ContextReference<LLVMContext>) */ && LLVMTypes.isNativePointer(child_executeGeneric_)) {
            LLVMNativePointer child_executeGeneric__native = (LLVMNativePointer) LLVMTypes.asNativePointer(child_executeGeneric_);
            return doPointerCase(child_executeGeneric__native, languageReference_.get(), languageContextReference_);
        }
        if ((state_0 & 0b100) != 0 /* is-active fallback(int, Object) */ && LLVMTruffleIsHandleToManagedNodeGen.fallbackGuard(state_0, child_executeGeneric_)) {
            return doGeneric(child_executeGeneric_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(child_executeGeneric_);
    }

    private boolean executeAndSpecialize(Object child_executeGeneric__) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        // The state is re-read under the lock so that bits added by a concurrent specialization
        // are kept when the new bit is ORed in.
        int state_0 = state_0_;
        try {
            // Each branch fills any missing reference before publishing its bit, so the fast paths
            // can dereference the cached fields without null checks.
            if (child_executeGeneric__ instanceof Long) {
                long child_executeGeneric__long = (long)  child_executeGeneric__;
                TruffleLanguage.LanguageReference<LLVMLanguage> languageReference__ = languageReference_;
                if (languageReference__ == null) {
                    languageReference_ = languageReference__ = super.lookupLanguageReference(LLVMLanguage.class);
                }
                TruffleLanguage.ContextReference<LLVMContext> languageContextReference__ = languageContextReference_;
                if (languageContextReference__ == null) {
                    languageContextReference_ = languageContextReference__ = super.lookupContextReference(LLVMLanguage.class);
                }
                state_0 = state_0 | 0b1 /* add-active doLongCase(long, LLVMLanguage, ContextReference<LLVMContext>) */;
                state_0_ = state_0;
                lock.unlock();
                hasLock = false;
                return doLongCase(child_executeGeneric__long, languageReference__.get(), languageContextReference__);
            }
            if (LLVMTypes.isNativePointer(child_executeGeneric__)) {
                LLVMNativePointer child_executeGeneric__native = (LLVMNativePointer) LLVMTypes.asNativePointer(child_executeGeneric__);
                TruffleLanguage.LanguageReference<LLVMLanguage> languageReference__ = languageReference_;
                if (languageReference__ == null) {
                    languageReference_ = languageReference__ = super.lookupLanguageReference(LLVMLanguage.class);
                }
                TruffleLanguage.ContextReference<LLVMContext> languageContextReference__ = languageContextReference_;
                if (languageContextReference__ == null) {
                    languageContextReference_ = languageContextReference__ = super.lookupContextReference(LLVMLanguage.class);
                }
                state_0 = state_0 | 0b10 /* add-active doPointerCase(LLVMNativePointer, LLVMLanguage, ContextReference<LLVMContext>) */;
                state_0_ = state_0;
                lock.unlock();
                hasLock = false;
                return doPointerCase(child_executeGeneric__native, languageReference__.get(), languageContextReference__);
            }
            // Any value that is neither a Long nor a native pointer activates the fallback, so
            // this path never throws for lack of a match.
            state_0 = state_0 | 0b100 /* add-active fallback(int, Object) */;
            state_0_ = state_0;
            // The lock is released before the case method runs, and hasLock is cleared so the
            // finally block does not unlock twice.
            lock.unlock();
            hasLock = false;
            return doGeneric(child_executeGeneric__);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if (state_0 == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) clears the lowest set bit, so the result is zero only when
            // exactly one bit is set. For example, 0b100 gives 0 and counts as monomorphic, while
            // 0b101 gives 0b100 and counts as polymorphic.
            if ((state_0 & (state_0 - 1)) == 0 /* is-single-active doLongCase(long, LLVMLanguage, ContextReference<LLVMContext>) || doPointerCase(LLVMNativePointer, LLVMLanguage, ContextReference<LLVMContext>) || fallback(int, Object) */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    /**
     * Returns false when the value belongs to the Long or native-pointer case but that case is not
     * active yet. This sends such values to specialization rather than to doGeneric.
     */
    private static boolean fallbackGuard(int state_0, Object arg0Value) {
        if ((state_0 & 0b1) == 0 /* is-not-active doLongCase(long, LLVMLanguage, ContextReference<LLVMContext>) */ && (arg0Value instanceof Long)) {
            return false;
        }
        if ((state_0 & 0b10) == 0 /* is-not-active doPointerCase(LLVMNativePointer, LLVMLanguage, ContextReference<LLVMContext>) */ && (LLVMTypes.isNativePointer(arg0Value))) {
            return false;
        }
        return true;
    }

    public static LLVMTruffleIsHandleToManaged create(LLVMExpressionNode child) {
        return new LLVMTruffleIsHandleToManagedNodeGen(child);
    }

}
