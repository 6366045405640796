/*
 * Evaluates an array-element access inside a debugger expression. It first runs the base child,
 * then the index child, then passes both to doIntIndex for int indices or to doGeneric for any
 * other index. Bits in the state field record which paths are active (0b10 int, 0b100 generic) and
 * whether the node was prepared ahead of time (0b1). A path is enabled the first time it is
 * needed, in executeAndSpecialize under the tree lock, which also creates the InteropLibrary and
 * BranchProfile that path uses.
 */
package com.oracle.truffle.llvm.runtime.debug.debugexpr.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.debug.debugexpr.parser.DebugExprType;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(DebugExprArrayElementNode.class)
public final class DebugExprArrayElementNodeGen extends DebugExprArrayElementNode implements GenerateAOT.Provider {

    /**
     * Source of the dispatched InteropLibrary nodes inserted for each index path.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @Child private LLVMExpressionNode base;
    @Child private LLVMExpressionNode index;
    /**
     * Bit 0b1 marks AOT preparation, 0b10 the int-index path and 0b100 the generic path. The bits
     * are only added under the lock, except in resetAOT_.
     */
    @CompilerDirectives.CompilationFinal private volatile int state;
    @Child private InteropLibrary intIndexLibrary;
    @CompilerDirectives.CompilationFinal private BranchProfile intIndexException;
    @Child private InteropLibrary genericLibrary;
    @CompilerDirectives.CompilationFinal private BranchProfile genericException;

    private DebugExprArrayElementNodeGen(DebugExprType type, LLVMExpressionNode base, LLVMExpressionNode index) {
        super(type);
        this.base = base;
        this.index = index;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = this.state;
        Object baseValue_ = this.base.executeGeneric(frameValue);
        // The unboxed int path is taken only when intIndex alone is active (state 0b010). State 0,
        // 0b110 or any state with generic set goes through the generic method.
        if ((state & 0b100) == 0 /* is-not-active generic */ && (state & 0b110) != 0) {
            return executeGeneric_int0(state, frameValue, baseValue_);
        } else {
            return executeGeneric_generic1(state, frameValue, baseValue_);
        }
    }

    private Object executeGeneric_int0(int state, VirtualFrame frameValue, Object baseValue_) {
        int indexValue_;
        try {
            // Reading the index with executeI32 avoids boxing. If the child yields something other
            // than an int, the exception carries the value and the node re-specializes with it.
            indexValue_ = this.index.executeI32(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(baseValue_, ex.getResult());
        }
        // A node prepared ahead of time goes through executeAndSpecialize once in the interpreter,
        // which clears the AOT state and builds the real libraries.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(baseValue_, indexValue_);
        } else {
            assert (state & 0b10) != 0;
            return doIntIndex(baseValue_, indexValue_, intIndexLibrary, intIndexException);
        }
    }

    private Object executeGeneric_generic1(int state, VirtualFrame frameValue, Object baseValue_) {
        Object indexValue_ = this.index.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(baseValue_, indexValue_);
        } else if ((state & 0b110) != 0) {
            if ((state & 0b10) != 0 /* is-active intIndex */) {
                // With both paths active, Integer indices still use the int path with its own
                // library and profile.
                if (indexValue_ instanceof Integer) {
                    int indexValue__ = (int) indexValue_;
                    return doIntIndex(baseValue_, indexValue__, intIndexLibrary, intIndexException);
                }
            }
            if ((state & 0b100) != 0 /* is-active generic */) {
                return doGeneric(baseValue_, indexValue_, genericLibrary, genericException);
            }
        }
        // Reached when no active path fits, for example state 0, or only intIndex active with a
        // non-Integer index.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(baseValue_, indexValue_);
    }

    private Object executeAndSpecialize(Object baseValue, Object indexValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            if ((this.state & 0b1) != 0) {
                // resetAOT_ sets the whole state to 0, so every path is rebuilt from here.
                resetAOT_();
            }
            int state = this.state;
            if (indexValue instanceof Integer) {
                int indexValue_ = (int) indexValue;
                // Each path gets its own dispatched library with a cache limit of 3.
                this.intIndexLibrary = super.insert(INTEROP_LIBRARY_.createDispatched(3));
                this.intIndexException = BranchProfile.create();
                this.state = state = state | 0b10 /* add-active intIndex */;
                lock.unlock();
                hasLock = false;
                return doIntIndex(baseValue, indexValue_, intIndexLibrary, intIndexException);
            }
            // Adding generic leaves intIndex set if it already was, which gives state 0b110.
            this.genericLibrary = super.insert(INTEROP_LIBRARY_.createDispatched(3));
            this.genericException = BranchProfile.create();
            this.state = state = state | 0b100 /* add-active generic */;
            lock.unlock();
            hasLock = false;
            return doGeneric(baseValue, indexValue, genericLibrary, genericException);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = this.state;
        if ((state & 0b110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if (((state & 0b110) & ((state & 0b110) - 1)) == 0) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Preparation only sets a bit, so an adoptable node must hold the tree lock to keep this
        // from racing with executeAndSpecialize.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = this.state;
        if ((state & 0b1) != 0) {
            return;
        }
        // Only the AOT bit is set and no libraries are created. Both the interpreter and compiled
        // code therefore reach executeAndSpecialize on the first execution.
        this.state = state = state | 0b1 /* add-active AOT */;
    }

    private void resetAOT_() {
        int state = this.state;
        if ((state & 0b1) == 0) {
            return;
        }
        // Clears every bit, including any active path, not just the AOT marker.
        this.state = 0;
    }


    /**
     * Factory for the node. The base and index children become its child nodes and are evaluated
     * in that order.
     */
    public static DebugExprArrayElementNode create(DebugExprType type, LLVMExpressionNode base, LLVMExpressionNode index) {
        return new DebugExprArrayElementNodeGen(type, base, index);
    }
}
