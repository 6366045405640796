/*
 * Builds Truffle AST nodes that turn an operand into an LLVM128BitFloat, choosing a conversion
 * from the runtime type of the operand and recording each enabled choice as a bit in an int. Each
 * of the three node classes evaluates its fromNode child and tests stateBits for an enabled case.
 * On a miss it drops to the interpreter and calls executeAndSpecialize, which picks the case from
 * the value's type, sets its bit and runs it. Pointer inputs use a per-node PointerData holder
 * with a to-native child and a recursive conversion child, built only when isRecursive is false.
 * prepareForAOT enables cases ahead of execution; the first interpreted call after that clears the
 * state through resetAot and specializes again from real values.
 */
package com.oracle.truffle.llvm.runtime.nodes.cast;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.LLVMIVarBitLarge;
import com.oracle.truffle.llvm.runtime.floating.LLVM128BitFloat;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Handles pointer inputs only: bit 0x1 marks AOT preparation and bit 0x2 the pointer case, and
 * executeAndSpecialize throws UnsupportedSpecializationException for any value it cannot route to
 * the pointer case.
 */
@GeneratedBy(LLVMTo128BitFloatingNode.class)
public final class LLVMTo128BitFloatingNodeGen extends LLVMTo128BitFloatingNode implements GenerateAOT.Provider {

    /**
     * Operand child, evaluated once per executeGeneric before the state is acted on, so its side
     * effects happen even when the call then goes on to specialize.
     */
    @Child private LLVMExpressionNode fromNode;

    /**
     * Bit set of enabled cases, compilation-final so compiled code can fold the tests. Bits are
     * added by executeAndSpecialize and prepareForAOT and cleared only by resetAot, all at once.
     * Misses on compiled paths first call transferToInterpreterAndInvalidate so that no compiled
     * code keeps relying on the old bits.
     */
    @CompilationFinal private int stateBits;

    /**
     * Holds the pointer case's child nodes. It is null until the pointer case is first taken or
     * prepareForAOT runs, and resetAot sets it back to null.
     */
    @Child private PointerData pointerCache;

    private LLVMTo128BitFloatingNodeGen(LLVMExpressionNode fromNode) {
        this.fromNode = fromNode;
    }

    /**
     * Passes isRecursive to the superclass. A true flag keeps both executeAndSpecialize and
     * prepareForAOT from building a PointerData, so such a node never enables the pointer case.
     */
    private LLVMTo128BitFloatingNodeGen(boolean isRecursive, LLVMExpressionNode fromNode) {
        super(isRecursive);
        this.fromNode = fromNode;
    }

    @Override
    @HostCompilerDirectives.InliningRoot
    protected LLVM128BitFloat executeWith(long fromNodeValue) {
        throw CompilerDirectives.shouldNotReachHere("Delegation failed.");
    }

    @Override
    @HostCompilerDirectives.InliningRoot
    public Object executeGeneric(VirtualFrame frameValue) {
        // The bits are read before the child runs, and the rest of the call tests this snapshot
        // even if evaluating the child changes stateBits.
        int state = this.stateBits;
        Object fromNodeValue_ = this.fromNode.executeGeneric(frameValue);
        // After prepareForAOT the bits are preset. In the interpreter the call goes to
        // executeAndSpecialize, which clears them and specializes from the actual value, while
        // compiled code keeps using the prepared bits.
        if (CompilerDirectives.inInterpreter() && (state & 0x1) != 0 /* AOT-prepared */) {
            return executeAndSpecialize(fromNodeValue_);
        }
        if ((state & 0x2) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode, LLVMTo128BitFloatingNode) */ && LLVMTypes.isPointer(fromNodeValue_)) {
            LLVMPointer fromNodeValue_1_ = LLVMTypes.asPointer(fromNodeValue_);
            PointerData s1_ = this.pointerCache;
            // The null check keeps a pointer bit seen without a published cache from being
            // dereferenced; such a call falls through to specialization instead.
            if (s1_ != null) {
                // The !isRecursive guard was tested when the case was enabled; this assertion only
                // confirms it still holds rather than testing it on every call.
                assert DSLSupport.assertIdempotence(!(this.isRecursive));
                return this.doPointer(fromNodeValue_1_, s1_.toNative_, s1_.recursive_);
            }
        }
        // No enabled case matched, so compiled code built on the current bits is invalidated
        // before the interpreter specializes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(fromNodeValue_);
    }

    private LLVM128BitFloat executeAndSpecialize(Object fromNodeValue) {
        int state = this.stateBits;
        // Leaving AOT mode drops all preset bits and the cache, so only the cases that real values
        // hit get enabled again. The state is reloaded because resetAot has just rewritten it.
        if ((state & 0x1) != 0 /* AOT-prepared */) {
            resetAot();
            state = this.stateBits;
        }
        if (LLVMTypes.isPointer(fromNodeValue)) {
            LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
            if (!this.isRecursive) {
                // The holder and its children are adopted through insert so they join this node's
                // tree, and the holder is fully filled before it is published.
                PointerData s1_ = (this.insert(new PointerData()));
                s1_.toNative_ = s1_.insert((LLVMToNativeNode.createToNativeWithTarget()));
                s1_.recursive_ = s1_.insert((createRecursive()));
                // Orders the child-field stores before the pointerCache store, so a thread that
                // reads pointerCache without the lock does not see a holder whose children are
                // still null.
                VarHandle.storeStoreFence();
                this.pointerCache = s1_;
                // The bit is written only after the cache is published, matching the fast path,
                // which reads the bit first and then expects a cache.
                state = state | 0x2 /* add-active doPointer(LLVMPointer, LLVMToNativeNode, LLVMTo128BitFloatingNode) */;
                this.stateBits = state;
                return this.doPointer(fromNodeValue_, s1_.toNative_, s1_.recursive_);
            }
        }
        // Reached for non-pointer values and for pointers when isRecursive is true; the exception
        // carries this node, its child and the offending value.
        throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode}, fromNodeValue);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // For adoptable nodes the caller must hold the AST lock, because this method inserts
        // children and writes state with no other synchronization.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        // A second call after the AOT bit is set returns at once, so preparation happens only once
        // per node until resetAot.
        if ((this.stateBits & 0x1) != 0 /* AOT-prepared */) {
            return;
        }
        if (!isRecursive) {
            PointerData s1_ = (this.insert(new PointerData()));
            s1_.toNative_ = s1_.insert((LLVMToNativeNode.createToNativeWithTarget()));
            s1_.recursive_ = s1_.insert((createRecursive()));
            VarHandle.storeStoreFence();
            this.pointerCache = s1_;
            assert NodeUtil.assertRecursion(s1_.toNative_, 1);
            // The new children are prepared as well, so the whole pointer conversion chain is
            // ready ahead of execution. Each child is cast to GenerateAOT.Provider, and a child
            // that does not implement it raises ClassCastException.
            GenerateAOT.Provider toNative__generateaot_ = ((GenerateAOT.Provider) s1_.toNative_);
            toNative__generateaot_.prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s1_.recursive_, 1);
            GenerateAOT.Provider recursive__generateaot_ = ((GenerateAOT.Provider) s1_.recursive_);
            recursive__generateaot_.prepareForAOT(language, root);
            this.stateBits = this.stateBits | 0x2 /* add-active doPointer(LLVMPointer, LLVMToNativeNode, LLVMTo128BitFloatingNode) */;
        }
        // Bit 0x1 is set last, after the case bits. A recursive node ends up with only this bit,
        // so its first interpreted call resets the state and specializes.
        this.stateBits |= 0x1 /* AOT-prepared */;
    }

    private void resetAot() {
        int state = this.stateBits;
        // Returns early unless the AOT bit is set, so state built by normal specialization is
        // never discarded here.
        if ((state & 0x1) == 0) {
            return;
        }
        // Clears every bit, case bits included, not just 0x1. The dropped pointerCache is rebuilt
        // the next time a pointer value arrives.
        this.stateBits = 0;
        this.pointerCache = null;
    }

    /**
     * Both factories return a new node and never null, as NeverDefault declares. This form calls
     * the superclass constructor that takes no isRecursive argument.
     */
    @NeverDefault
    public static LLVMTo128BitFloatingNode create(LLVMExpressionNode fromNode) {
        return new LLVMTo128BitFloatingNodeGen(fromNode);
    }

    @NeverDefault
    public static LLVMTo128BitFloatingNode create(boolean isRecursive, LLVMExpressionNode fromNode) {
        return new LLVMTo128BitFloatingNodeGen(isRecursive, fromNode);
    }

    /**
     * Groups the pointer case's two children so they are created, published and dropped as one
     * unit. DenyReplace keeps node replacement from swapping the holder out.
     */
    @GeneratedBy(LLVMTo128BitFloatingNode.class)
    @DenyReplace
    private static final class PointerData extends Node implements DSLSupport.SpecializationDataNode {

        @Child LLVMToNativeNode toNative_;
        @Child LLVMTo128BitFloatingNode recursive_;

        PointerData() {
        }
    }

    /**
     * Accepts pointers plus long, double, int, float, LLVM128BitFloat and LLVMIVarBitLarge values.
     * These use bits 0x4 through 0x80 after the pointer bit 0x2, and the mask 0xfe covers every
     * case bit.
     */
    @GeneratedBy(LLVMTo128BitFloatingNode.LLVMSignedCastToLLVM128BitFloatNode.class)
    public static final class LLVMSignedCastToLLVM128BitFloatNodeGen extends LLVMTo128BitFloatingNode.LLVMSignedCastToLLVM128BitFloatNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode fromNode;

        @CompilationFinal private int stateBits;

        @Child private PointerData pointerCache;

        private LLVMSignedCastToLLVM128BitFloatNodeGen(LLVMExpressionNode fromNode) {
            this.fromNode = fromNode;
        }

        private LLVMSignedCastToLLVM128BitFloatNodeGen(boolean isRecursive, LLVMExpressionNode fromNode) {
            super(isRecursive);
            this.fromNode = fromNode;
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        protected LLVM128BitFloat executeWith(long fromNodeValue) {
            // Entry point for a caller that already holds a long. It skips fromNode and looks only
            // at bit 0x4, so a node with that bit clear specializes once through a boxed Long,
            // which sets the bit.
            int state = this.stateBits;
            if ((state & 0x1) != 0 /* AOT-prepared */ && CompilerDirectives.inInterpreter()) {
                return executeAndSpecialize(fromNodeValue);
            }
            if ((state & 0x4) != 0 /* is-active doLLVM128BitFloatNode(long) */) {
                return this.doLLVM128BitFloatNode(fromNodeValue);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(fromNodeValue);
            }
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.stateBits;
            // Each test picks a path with one unboxed child call when exactly one primitive case
            // is enabled. 0xfa is 0xfe without 0x4, so state 0x4 gives 0 there and 0x4 under 0xfe,
            // choosing the long path. State 0x6 (pointer plus long) leaves 0x2 in every mask and
            // goes generic.
            if ((state & 0xfa) == 0b0 /* only doLLVM128BitFloatNode(long) may be active */ && (state & 0xfe) != 0 /* some specialization active */) {
                return executeGenericLong(state, frameValue);
            } else if ((state & 0xf6) == 0b0 /* only doLLVM128BitFloatNode(double) may be active */ && (state & 0xfe) != 0 /* some specialization active */) {
                return executeGenericDouble(state, frameValue);
            } else if ((state & 0xee) == 0b0 /* only doLLVM128BitFloatNode(int) may be active */ && (state & 0xfe) != 0 /* some specialization active */) {
                return executeGenericInt(state, frameValue);
            } else if ((state & 0xde) == 0b0 /* only doLLVM128BitFloatNode(float) may be active */ && (state & 0xfe) != 0 /* some specialization active */) {
                return executeGenericFloat(state, frameValue);
            } else {
                // Also taken with state 0, where nothing is enabled and the call specializes, and
                // after prepareForAOT, which sets every case bit.
                return executeGenericGeneric(state, frameValue);
            }
        }

        private Object executeGenericLong(int stateIn, VirtualFrame frameValue) {
            int state = stateIn;
            long fromNodeValue_;
            try {
                // executeI64 throws UnexpectedResultException when the child yields something
                // other than a long. The boxed result is then specialized, which enables another
                // bit, so later calls take the generic path.
                fromNodeValue_ = this.fromNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0x1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            // The dispatcher chooses this path only when bit 0x4 is the sole enabled case; the
            // assertion restates that.
            assert (state & 0x4) != 0 /* is-active doLLVM128BitFloatNode(long) */;
            return this.doLLVM128BitFloatNode(fromNodeValue_);
        }

        private Object executeGenericDouble(int stateIn, VirtualFrame frameValue) {
            int state = stateIn;
            double fromNodeValue_;
            try {
                // Same scheme for double: a child result that is not a double is specialized as a
                // boxed value rather than converted here.
                fromNodeValue_ = this.fromNode.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0x1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state & 0x8) != 0 /* is-active doLLVM128BitFloatNode(double) */;
            return this.doLLVM128BitFloatNode(fromNodeValue_);
        }

        private Object executeGenericInt(int stateIn, VirtualFrame frameValue) {
            int state = stateIn;
            int fromNodeValue_;
            try {
                // Same scheme for int, guarded by bit 0x10; an unexpected child type turns this
                // node polymorphic.
                fromNodeValue_ = this.fromNode.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0x1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state & 0x10) != 0 /* is-active doLLVM128BitFloatNode(int) */;
            return this.doLLVM128BitFloatNode(fromNodeValue_);
        }

        private Object executeGenericFloat(int stateIn, VirtualFrame frameValue) {
            int state = stateIn;
            float fromNodeValue_;
            try {
                // Same scheme for float, guarded by bit 0x20.
                fromNodeValue_ = this.fromNode.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0x1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state & 0x20) != 0 /* is-active doLLVM128BitFloatNode(float) */;
            return this.doLLVM128BitFloatNode(fromNodeValue_);
        }

        private Object executeGenericGeneric(int stateIn, VirtualFrame frameValue) {
            int state = stateIn;
            // Boxed evaluation for any mix of enabled cases. The checks run in the same order that
            // executeAndSpecialize uses to enable them, pointer first.
            Object fromNodeValue = this.fromNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0x1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue);
            }
            // With no case bit set nothing is tried, and the call goes straight to specialization.
            if ((state & 0xfe) != 0) {
                if ((state & 0x2) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode, LLVMTo128BitFloatingNode) */ && LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer fromNodeValue_1 = LLVMTypes.asPointer(fromNodeValue);
                    PointerData s1_ = this.pointerCache;
                    if (s1_ != null) {
                        assert DSLSupport.assertIdempotence(!(this.isRecursive));
                        return this.doPointer(fromNodeValue_1, s1_.toNative_, s1_.recursive_);
                    }
                }
                // The tests use the exact boxed type, so an Integer never satisfies the long case.
                // An Integer arriving with only 0x4 set falls through to specialization and adds
                // 0x10.
                if ((state & 0x4) != 0 /* is-active doLLVM128BitFloatNode(long) */ && fromNodeValue instanceof Long) {
                    long fromNodeValue_ = (long) fromNodeValue;
                    return this.doLLVM128BitFloatNode(fromNodeValue_);
                } else if ((state & 0x8) != 0 /* is-active doLLVM128BitFloatNode(double) */ && fromNodeValue instanceof Double) {
                    double fromNodeValue_ = (double) fromNodeValue;
                    return this.doLLVM128BitFloatNode(fromNodeValue_);
                } else if ((state & 0x10) != 0 /* is-active doLLVM128BitFloatNode(int) */ && fromNodeValue instanceof Integer) {
                    int fromNodeValue_ = (int) fromNodeValue;
                    return this.doLLVM128BitFloatNode(fromNodeValue_);
                } else if ((state & 0x20) != 0 /* is-active doLLVM128BitFloatNode(float) */ && fromNodeValue instanceof Float) {
                    float fromNodeValue_ = (float) fromNodeValue;
                    return this.doLLVM128BitFloatNode(fromNodeValue_);
                } else if ((state & 0x40) != 0 /* is-active doLLVM128BitFloatNode(LLVM128BitFloat) */ && fromNodeValue instanceof LLVM128BitFloat) {
                    LLVM128BitFloat fromNodeValue_ = (LLVM128BitFloat) fromNodeValue;
                    return this.doLLVM128BitFloatNode(fromNodeValue_);
                } else if ((state & 0x80) != 0 /* is-active doLLVM128BitFloatNode(LLVMIVarBitLarge) */ && LLVMTypes.isLLVMIVarBitLarge(fromNodeValue)) {
                    LLVMIVarBitLarge fromNodeValue_2 = LLVMTypes.asLLVMIVarBitLarge(fromNodeValue);
                    return this.doLLVM128BitFloatNode(fromNodeValue_2);
                }
            }
            // A value whose type has no enabled bit invalidates compiled code and is specialized
            // in the interpreter.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue);
        }

        /**
         * Enables the first case that matches the value's type and keeps the earlier bits, so the
         * node only widens; it narrows only through an AOT reset.
         */
        private LLVM128BitFloat executeAndSpecialize(Object fromNodeValue) {
            int state = this.stateBits;
            if ((state & 0x1) != 0 /* AOT-prepared */) {
                resetAot();
                state = this.stateBits;
            }
            if (LLVMTypes.isPointer(fromNodeValue)) {
                LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                // A recursive node never takes the pointer case, so a pointer value goes on to the
                // type checks below.
                if (!this.isRecursive) {
                    PointerData s1_ = (this.insert(new PointerData()));
                    s1_.toNative_ = s1_.insert((LLVMToNativeNode.createToNativeWithTarget()));
                    s1_.recursive_ = s1_.insert((createRecursive()));
                    VarHandle.storeStoreFence();
                    this.pointerCache = s1_;
                    state = state | 0x2 /* add-active doPointer(LLVMPointer, LLVMToNativeNode, LLVMTo128BitFloatingNode) */;
                    this.stateBits = state;
                    return this.doPointer(fromNodeValue_, s1_.toNative_, s1_.recursive_);
                }
            }
            // Example: a first call with Long 5 on fresh state sets state to 0x4. A later Double
            // ORs in 0x8, giving 0xC, which fails every single-case mask in executeGeneric and so
            // takes the generic path.
            if (fromNodeValue instanceof Long) {
                long fromNodeValue_ = (long) fromNodeValue;
                state = state | 0x4 /* add-active doLLVM128BitFloatNode(long) */;
                this.stateBits = state;
                return this.doLLVM128BitFloatNode(fromNodeValue_);
            } else if (fromNodeValue instanceof Double) {
                double fromNodeValue_1 = (double) fromNodeValue;
                state = state | 0x8 /* add-active doLLVM128BitFloatNode(double) */;
                this.stateBits = state;
                return this.doLLVM128BitFloatNode(fromNodeValue_1);
            } else if (fromNodeValue instanceof Integer) {
                int fromNodeValue_2 = (int) fromNodeValue;
                state = state | 0x10 /* add-active doLLVM128BitFloatNode(int) */;
                this.stateBits = state;
                return this.doLLVM128BitFloatNode(fromNodeValue_2);
            } else if (fromNodeValue instanceof Float) {
                float fromNodeValue_3 = (float) fromNodeValue;
                state = state | 0x20 /* add-active doLLVM128BitFloatNode(float) */;
                this.stateBits = state;
                return this.doLLVM128BitFloatNode(fromNodeValue_3);
            } else if (fromNodeValue instanceof LLVM128BitFloat) {
                LLVM128BitFloat fromNodeValue_4 = (LLVM128BitFloat) fromNodeValue;
                state = state | 0x40 /* add-active doLLVM128BitFloatNode(LLVM128BitFloat) */;
                this.stateBits = state;
                return this.doLLVM128BitFloatNode(fromNodeValue_4);
            } else if (LLVMTypes.isLLVMIVarBitLarge(fromNodeValue)) {
                LLVMIVarBitLarge fromNodeValue_5 = LLVMTypes.asLLVMIVarBitLarge(fromNodeValue);
                state = state | 0x80 /* add-active doLLVM128BitFloatNode(LLVMIVarBitLarge) */;
                this.stateBits = state;
                return this.doLLVM128BitFloatNode(fromNodeValue_5);
            } else {
                // Reached when no case matches, including a pointer given to a recursive node that
                // matches no later check.
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode}, fromNodeValue);
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // As in the outer class, the AST lock must be held because children are inserted and
            // the state is written here.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0x1) != 0 /* AOT-prepared */) {
                return;
            }
            // The pointer holder and its prepared children exist only for a node that is not
            // recursive; a recursive node still gets every value case below.
            if (!isRecursive) {
                PointerData s1_ = (this.insert(new PointerData()));
                s1_.toNative_ = s1_.insert((LLVMToNativeNode.createToNativeWithTarget()));
                s1_.recursive_ = s1_.insert((createRecursive()));
                VarHandle.storeStoreFence();
                this.pointerCache = s1_;
                assert NodeUtil.assertRecursion(s1_.toNative_, 1);
                GenerateAOT.Provider toNative__generateaot_ = ((GenerateAOT.Provider) s1_.toNative_);
                toNative__generateaot_.prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s1_.recursive_, 1);
                GenerateAOT.Provider recursive__generateaot_ = ((GenerateAOT.Provider) s1_.recursive_);
                recursive__generateaot_.prepareForAOT(language, root);
                this.stateBits = this.stateBits | 0x2 /* add-active doPointer(LLVMPointer, LLVMToNativeNode, LLVMTo128BitFloatingNode) */;
            }
            // All six value cases are enabled whatever isRecursive is, so a prepared node handles
            // each of these types in compiled code without returning to the interpreter.
            this.stateBits |= 0x4 /* add-active doLLVM128BitFloatNode(long) */;
            this.stateBits |= 0x8 /* add-active doLLVM128BitFloatNode(double) */;
            this.stateBits |= 0x10 /* add-active doLLVM128BitFloatNode(int) */;
            this.stateBits |= 0x20 /* add-active doLLVM128BitFloatNode(float) */;
            this.stateBits |= 0x40 /* add-active doLLVM128BitFloatNode(LLVM128BitFloat) */;
            this.stateBits |= 0x80 /* add-active doLLVM128BitFloatNode(LLVMIVarBitLarge) */;
            // The AOT mark comes after all case bits; a prepared non-recursive node ends with
            // state 0xff.
            this.stateBits |= 0x1 /* AOT-prepared */;
        }

        /**
         * Clears the preset bits and the pointer holder only while the AOT mark is set.
         */
        private void resetAot() {
            int state = this.stateBits;
            if ((state & 0x1) == 0) {
                return;
            }
            this.stateBits = 0;
            this.pointerCache = null;
        }

        /**
         * Returns a fresh node each time; the one-argument form calls the superclass constructor
         * that takes no isRecursive argument.
         */
        @NeverDefault
        public static LLVMTo128BitFloatingNode.LLVMSignedCastToLLVM128BitFloatNode create(LLVMExpressionNode fromNode) {
            return new LLVMSignedCastToLLVM128BitFloatNodeGen(fromNode);
        }

        @NeverDefault
        public static LLVMTo128BitFloatingNode.LLVMSignedCastToLLVM128BitFloatNode create(boolean isRecursive, LLVMExpressionNode fromNode) {
            return new LLVMSignedCastToLLVM128BitFloatNodeGen(isRecursive, fromNode);
        }

        /**
         * This class's own holder for the pointer case's two children, adopted under its
         * pointerCache field.
         */
        @GeneratedBy(LLVMTo128BitFloatingNode.LLVMSignedCastToLLVM128BitFloatNode.class)
        @DenyReplace
        private static final class PointerData extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMToNativeNode toNative_;
            @Child LLVMTo128BitFloatingNode recursive_;

            PointerData() {
            }
        }

    }
    /**
     * Accepts pointers plus float, double, LLVM128BitFloat and LLVMIVarBitLarge values. It has no
     * integer cases, so bits 0x4 to 0x20 follow the pointer bit and 0x3e masks them all.
     */
    @GeneratedBy(LLVMTo128BitFloatingNode.LLVMUnsignedCastToLLVM128BitFloatNode.class)
    public static final class LLVMUnsignedCastToLLVM128BitFloatNodeGen extends LLVMTo128BitFloatingNode.LLVMUnsignedCastToLLVM128BitFloatNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode fromNode;

        @CompilationFinal private int stateBits;

        @Child private PointerData pointerCache;

        private LLVMUnsignedCastToLLVM128BitFloatNodeGen(LLVMExpressionNode fromNode) {
            this.fromNode = fromNode;
        }

        private LLVMUnsignedCastToLLVM128BitFloatNodeGen(boolean isRecursive, LLVMExpressionNode fromNode) {
            super(isRecursive);
            this.fromNode = fromNode;
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        protected LLVM128BitFloat executeWith(long fromNodeValue) {
            // This class has no long specialization, so a call through this delegate is reported
            // as an internal error.
            throw CompilerDirectives.shouldNotReachHere("Delegation failed.");
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.stateBits;
            // 0x3a is 0x3e without the float bit 0x4: state 0x4 passes both tests and takes the
            // float path, while 0x6 (pointer plus float) leaves 0x2 and goes generic. 0x36 does
            // the same for the double bit 0x8.
            if ((state & 0x3a) == 0b0 /* only doLLVM128BitFloatNode(float) may be active */ && (state & 0x3e) != 0 /* some specialization active */) {
                return executeGenericFloat(state, frameValue);
            } else if ((state & 0x36) == 0b0 /* only doLLVM128BitFloatNode(double) may be active */ && (state & 0x3e) != 0 /* some specialization active */) {
                return executeGenericDouble(state, frameValue);
            } else {
                return executeGenericGeneric(state, frameValue);
            }
        }

        private Object executeGenericFloat(int stateIn, VirtualFrame frameValue) {
            int state = stateIn;
            float fromNodeValue_;
            try {
                // A child result that is not a float raises UnexpectedResultException, and the
                // boxed value widens the node's state.
                fromNodeValue_ = this.fromNode.executeFloat(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0x1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state & 0x4) != 0 /* is-active doLLVM128BitFloatNode(float) */;
            return this.doLLVM128BitFloatNode(fromNodeValue_);
        }

        private Object executeGenericDouble(int stateIn, VirtualFrame frameValue) {
            int state = stateIn;
            double fromNodeValue_;
            try {
                // Double counterpart of the float path, guarded by bit 0x8.
                fromNodeValue_ = this.fromNode.executeDouble(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0x1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue_);
            }
            assert (state & 0x8) != 0 /* is-active doLLVM128BitFloatNode(double) */;
            return this.doLLVM128BitFloatNode(fromNodeValue_);
        }

        private Object executeGenericGeneric(int stateIn, VirtualFrame frameValue) {
            int state = stateIn;
            // Boxed evaluation used for state 0, for mixed bits and after prepareForAOT.
            Object fromNodeValue = this.fromNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0x1) != 0 /* AOT-prepared */) {
                return executeAndSpecialize(fromNodeValue);
            }
            // Only pointers and these four types are tried here; any other value, or a type whose
            // bit is clear, reaches executeAndSpecialize.
            if ((state & 0x3e) != 0) {
                if ((state & 0x2) != 0 /* is-active doPointer(LLVMPointer, LLVMToNativeNode, LLVMTo128BitFloatingNode) */ && LLVMTypes.isPointer(fromNodeValue)) {
                    LLVMPointer fromNodeValue_1 = LLVMTypes.asPointer(fromNodeValue);
                    PointerData s1_ = this.pointerCache;
                    if (s1_ != null) {
                        assert DSLSupport.assertIdempotence(!(this.isRecursive));
                        return this.doPointer(fromNodeValue_1, s1_.toNative_, s1_.recursive_);
                    }
                }
                if ((state & 0x4) != 0 /* is-active doLLVM128BitFloatNode(float) */ && fromNodeValue instanceof Float) {
                    float fromNodeValue_ = (float) fromNodeValue;
                    return this.doLLVM128BitFloatNode(fromNodeValue_);
                } else if ((state & 0x8) != 0 /* is-active doLLVM128BitFloatNode(double) */ && fromNodeValue instanceof Double) {
                    double fromNodeValue_ = (double) fromNodeValue;
                    return this.doLLVM128BitFloatNode(fromNodeValue_);
                } else if ((state & 0x10) != 0 /* is-active doLLVM128BitFloatNode(LLVM128BitFloat) */ && fromNodeValue instanceof LLVM128BitFloat) {
                    LLVM128BitFloat fromNodeValue_ = (LLVM128BitFloat) fromNodeValue;
                    return this.doLLVM128BitFloatNode(fromNodeValue_);
                } else if ((state & 0x20) != 0 /* is-active doLLVM128BitFloatNode(LLVMIVarBitLarge) */ && LLVMTypes.isLLVMIVarBitLarge(fromNodeValue)) {
                    LLVMIVarBitLarge fromNodeValue_2 = LLVMTypes.asLLVMIVarBitLarge(fromNodeValue);
                    return this.doLLVM128BitFloatNode(fromNodeValue_2);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(fromNodeValue);
        }

        /**
         * Uses the same order as the generic path: pointer for non-recursive nodes, then float,
         * double, LLVM128BitFloat and LLVMIVarBitLarge. Anything else throws
         * UnsupportedSpecializationException.
         */
        private LLVM128BitFloat executeAndSpecialize(Object fromNodeValue) {
            int state = this.stateBits;
            if ((state & 0x1) != 0 /* AOT-prepared */) {
                resetAot();
                state = this.stateBits;
            }
            if (LLVMTypes.isPointer(fromNodeValue)) {
                LLVMPointer fromNodeValue_ = LLVMTypes.asPointer(fromNodeValue);
                if (!this.isRecursive) {
                    PointerData s1_ = (this.insert(new PointerData()));
                    s1_.toNative_ = s1_.insert((LLVMToNativeNode.createToNativeWithTarget()));
                    s1_.recursive_ = s1_.insert((createRecursive()));
                    VarHandle.storeStoreFence();
                    this.pointerCache = s1_;
                    state = state | 0x2 /* add-active doPointer(LLVMPointer, LLVMToNativeNode, LLVMTo128BitFloatingNode) */;
                    this.stateBits = state;
                    return this.doPointer(fromNodeValue_, s1_.toNative_, s1_.recursive_);
                }
            }
            // Example: a Float value and then an LLVM128BitFloat value give state 0x4 and then
            // 0x14, after which executeGeneric takes the generic path.
            if (fromNodeValue instanceof Float) {
                float fromNodeValue_ = (float) fromNodeValue;
                state = state | 0x4 /* add-active doLLVM128BitFloatNode(float) */;
                this.stateBits = state;
                return this.doLLVM128BitFloatNode(fromNodeValue_);
            } else if (fromNodeValue instanceof Double) {
                double fromNodeValue_1 = (double) fromNodeValue;
                state = state | 0x8 /* add-active doLLVM128BitFloatNode(double) */;
                this.stateBits = state;
                return this.doLLVM128BitFloatNode(fromNodeValue_1);
            } else if (fromNodeValue instanceof LLVM128BitFloat) {
                LLVM128BitFloat fromNodeValue_2 = (LLVM128BitFloat) fromNodeValue;
                state = state | 0x10 /* add-active doLLVM128BitFloatNode(LLVM128BitFloat) */;
                this.stateBits = state;
                return this.doLLVM128BitFloatNode(fromNodeValue_2);
            } else if (LLVMTypes.isLLVMIVarBitLarge(fromNodeValue)) {
                LLVMIVarBitLarge fromNodeValue_3 = LLVMTypes.asLLVMIVarBitLarge(fromNodeValue);
                state = state | 0x20 /* add-active doLLVM128BitFloatNode(LLVMIVarBitLarge) */;
                this.stateBits = state;
                return this.doLLVM128BitFloatNode(fromNodeValue_3);
            } else {
                throw new UnsupportedSpecializationException(this, new Node[] {this.fromNode}, fromNodeValue);
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Holding the AST lock is required for adoptable nodes while children are inserted and
            // bits are set.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.stateBits & 0x1) != 0 /* AOT-prepared */) {
                return;
            }
            if (!isRecursive) {
                PointerData s1_ = (this.insert(new PointerData()));
                s1_.toNative_ = s1_.insert((LLVMToNativeNode.createToNativeWithTarget()));
                s1_.recursive_ = s1_.insert((createRecursive()));
                VarHandle.storeStoreFence();
                this.pointerCache = s1_;
                assert NodeUtil.assertRecursion(s1_.toNative_, 1);
                GenerateAOT.Provider toNative__generateaot_ = ((GenerateAOT.Provider) s1_.toNative_);
                toNative__generateaot_.prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(s1_.recursive_, 1);
                GenerateAOT.Provider recursive__generateaot_ = ((GenerateAOT.Provider) s1_.recursive_);
                recursive__generateaot_.prepareForAOT(language, root);
                this.stateBits = this.stateBits | 0x2 /* add-active doPointer(LLVMPointer, LLVMToNativeNode, LLVMTo128BitFloatingNode) */;
            }
            // The four value cases are enabled whatever isRecursive is; a prepared recursive node
            // ends with state 0x3d.
            this.stateBits |= 0x4 /* add-active doLLVM128BitFloatNode(float) */;
            this.stateBits |= 0x8 /* add-active doLLVM128BitFloatNode(double) */;
            this.stateBits |= 0x10 /* add-active doLLVM128BitFloatNode(LLVM128BitFloat) */;
            this.stateBits |= 0x20 /* add-active doLLVM128BitFloatNode(LLVMIVarBitLarge) */;
            this.stateBits |= 0x1 /* AOT-prepared */;
        }

        /**
         * Does nothing unless the AOT mark is set; otherwise it drops every bit and the pointer
         * holder together.
         */
        private void resetAot() {
            int state = this.stateBits;
            if ((state & 0x1) == 0) {
                return;
            }
            this.stateBits = 0;
            this.pointerCache = null;
        }

        /**
         * Both factories build a new unsigned-cast node; this one calls the superclass constructor
         * that takes no isRecursive argument.
         */
        @NeverDefault
        public static LLVMTo128BitFloatingNode.LLVMUnsignedCastToLLVM128BitFloatNode create(LLVMExpressionNode fromNode) {
            return new LLVMUnsignedCastToLLVM128BitFloatNodeGen(fromNode);
        }

        @NeverDefault
        public static LLVMTo128BitFloatingNode.LLVMUnsignedCastToLLVM128BitFloatNode create(boolean isRecursive, LLVMExpressionNode fromNode) {
            return new LLVMUnsignedCastToLLVM128BitFloatNodeGen(isRecursive, fromNode);
        }

        /**
         * This class's own holder pairing the to-native child with the recursive conversion child
         * for the pointer case.
         */
        @GeneratedBy(LLVMTo128BitFloatingNode.LLVMUnsignedCastToLLVM128BitFloatNode.class)
        @DenyReplace
        private static final class PointerData extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMToNativeNode toNative_;
            @Child LLVMTo128BitFloatingNode recursive_;

            PointerData() {
            }
        }

    }
}
