/*
 * Dispatches the "uname" node between its pointer form and its raw-address form. Each form needs
 * six string-helper child nodes, held together in a holder node (fz for pointers, fA for
 * addresses). The execute methods read the state bits in L once per call. A form runs on the fast
 * path only if its bit is set and its holder exists; otherwise control leaves compiled code for
 * the slow path. The slow path runs under the node lock: it builds and publishes a holder, sets
 * the bit, then unlocks before running the form. AOT preparation builds both holders at once,
 * prepares all twelve helpers, and sets every bit.
 */
package com.oracle.truffle.llvm.a.c.b.a;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.asm.syscall.LLVMStringHelper;
import com.oracle.truffle.llvm.runtime.nodes.asm.syscall.LLVMStringHelperNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(bf.class)
@SuppressWarnings("unused")
public final class bg extends bf implements GenerateAOT.Provider {

    /**
     * Bit 0 marks AOT preparation; bit 1 marks the pointer form and bit 2 the raw-address form. It
     * is volatile because the slow path writes it under a lock that the fast paths never take.
     */
    @CompilerDirectives.CompilationFinal private volatile int L;

    /**
     * The holders are published only after their six helpers are in place, and the fast paths read
     * each holder into a local before using it.
     */
    @Child private a fz;
    @Child private b fA;

    private bg() {
    }

    @Override
    public Object executeGeneric(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
        int state_0 = this.L;
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 only-active AOTPrepared */) {
            // While AOT-prepared and still interpreting, every call goes to the slow path, which
            // clears the prepared state.
            return r(arg0Value);
        }
        if ((state_0 & 0b10) != 0 /* is-state_0 a(LLVMPointer, LLVMStringHelper, LLVMStringHelper, LLVMStringHelper, LLVMStringHelper, LLVMStringHelper, LLVMStringHelper) */ && LLVMTypes.isPointer(arg0Value)) {
            LLVMPointer arg0Value_ = LLVMTypes.asPointer(arg0Value);
            a pointerArgs_ = this.fz;
            // A null holder never reaches the form; the call falls through to the slow path, which
            // builds one.
            if (pointerArgs_ != null) {
                return a(arg0Value_, pointerArgs_.fB, pointerArgs_.fC, pointerArgs_.fD, pointerArgs_.fE, pointerArgs_.fF, pointerArgs_.fG);
            }
        }
        if ((state_0 & 0b100) != 0 /* is-state_0 a(long, LLVMStringHelper, LLVMStringHelper, LLVMStringHelper, LLVMStringHelper, LLVMStringHelper, LLVMStringHelper) */ && arg0Value instanceof Long) {
            long arg0Value_ = (long) arg0Value;
            b nativeArgs_ = this.fA;
            if (nativeArgs_ != null) {
                return a(arg0Value_, nativeArgs_.fB, nativeArgs_.fC, nativeArgs_.fD, nativeArgs_.fE, nativeArgs_.fF, nativeArgs_.fG);
            }
        }
        // No active form matched: discard compiled code before the slow path writes L and the
        // holder fields.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return r(arg0Value);
    }

    @Override
    public long executeLong(Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value) {
        int state_0 = this.L;
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-state_0 only-active AOTPrepared */) {
            return r(arg0Value);
        }
        if ((state_0 & 0b10) != 0 /* is-state_0 a(LLVMPointer, LLVMStringHelper, LLVMStringHelper, LLVMStringHelper, LLVMStringHelper, LLVMStringHelper, LLVMStringHelper) */ && LLVMTypes.isPointer(arg0Value)) {
            LLVMPointer arg0Value_ = LLVMTypes.asPointer(arg0Value);
            a pointerArgs_ = this.fz;
            if (pointerArgs_ != null) {
                return a(arg0Value_, pointerArgs_.fB, pointerArgs_.fC, pointerArgs_.fD, pointerArgs_.fE, pointerArgs_.fF, pointerArgs_.fG);
            }
        }
        if ((state_0 & 0b100) != 0 /* is-state_0 a(long, LLVMStringHelper, LLVMStringHelper, LLVMStringHelper, LLVMStringHelper, LLVMStringHelper, LLVMStringHelper) */ && arg0Value instanceof Long) {
            long arg0Value_ = (long) arg0Value;
            b nativeArgs_ = this.fA;
            if (nativeArgs_ != null) {
                return a(arg0Value_, nativeArgs_.fB, nativeArgs_.fC, nativeArgs_.fD, nativeArgs_.fE, nativeArgs_.fF, nativeArgs_.fG);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return r(arg0Value);
    }

    /**
     * The slow path follows a fixed order under the lock. It clears AOT state, matches the
     * argument type, and builds a holder with six fresh helpers. It then fences, publishes the
     * holder, sets the bit, unlocks and runs the form. For example, a first call with a Long sets
     * fA and changes L from 0 to 0b100. Each call that reaches here builds a new holder and
     * replaces the one already in the field.
     */
    private long r(Object arg0Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            if ((this.L & 0b1) != 0 /* is-set AOTPrepared */) {
                this.q();
            }
            int state_0 = this.L;
            if (LLVMTypes.isPointer(arg0Value)) {
                LLVMPointer arg0Value_ = LLVMTypes.asPointer(arg0Value);
                // insert adopts the holder as a child of this node; the holder's own a method then
                // adopts each helper under the holder.
                a pointerArgs_ = super.insert(new a());
                pointerArgs_.fB = pointerArgs_.a((LLVMStringHelperNodeGen.create()));
                pointerArgs_.fC = pointerArgs_.a((LLVMStringHelperNodeGen.create()));
                pointerArgs_.fD = pointerArgs_.a((LLVMStringHelperNodeGen.create()));
                pointerArgs_.fE = pointerArgs_.a((LLVMStringHelperNodeGen.create()));
                pointerArgs_.fF = pointerArgs_.a((LLVMStringHelperNodeGen.create()));
                pointerArgs_.fG = pointerArgs_.a((LLVMStringHelperNodeGen.create()));
                // Orders the six child stores before the holder store, so a thread that reads a
                // non-null fz also sees the helpers set.
                MemoryFence.storeStore();
                this.fz = pointerArgs_;
                this.L = state_0 = state_0 | 0b10 /* add-active a(LLVMPointer, LLVMStringHelper, LLVMStringHelper, LLVMStringHelper, LLVMStringHelper, LLVMStringHelper, LLVMStringHelper) */;
                // The lock is released before the form runs, so the strings are written outside
                // the node lock. Clearing hasLock keeps the finally block from unlocking a second
                // time.
                lock.unlock();
                hasLock = false;
                return a(arg0Value_, pointerArgs_.fB, pointerArgs_.fC, pointerArgs_.fD, pointerArgs_.fE, pointerArgs_.fF, pointerArgs_.fG);
            }
            if (arg0Value instanceof Long) {
                long arg0Value_ = (long) arg0Value;
                b nativeArgs_ = super.insert(new b());
                nativeArgs_.fB = nativeArgs_.a((LLVMStringHelperNodeGen.create()));
                nativeArgs_.fC = nativeArgs_.a((LLVMStringHelperNodeGen.create()));
                nativeArgs_.fD = nativeArgs_.a((LLVMStringHelperNodeGen.create()));
                nativeArgs_.fE = nativeArgs_.a((LLVMStringHelperNodeGen.create()));
                nativeArgs_.fF = nativeArgs_.a((LLVMStringHelperNodeGen.create()));
                nativeArgs_.fG = nativeArgs_.a((LLVMStringHelperNodeGen.create()));
                MemoryFence.storeStore();
                this.fA = nativeArgs_;
                this.L = state_0 = state_0 | 0b100 /* add-active a(long, LLVMStringHelper, LLVMStringHelper, LLVMStringHelper, LLVMStringHelper, LLVMStringHelper, LLVMStringHelper) */;
                lock.unlock();
                hasLock = false;
                return a(arg0Value_, nativeArgs_.fB, nativeArgs_.fC, nativeArgs_.fD, nativeArgs_.fE, nativeArgs_.fF, nativeArgs_.fG);
            }
            // Neither a pointer nor a Long: the single value is reported in an
            // UnsupportedSpecializationException, and the finally block releases the lock.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {arg0Value});
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = this.L;
        // Only bits 1 and 2 count. x & (x - 1) is zero when exactly one is set: 0b010 gives
        // MONOMORPHIC, and 0b110 gives 0b100 and so POLYMORPHIC.
        if ((state_0 & 0b110) == 0 /* only-active  */) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state_0 & 0b110 & (state_0 & 0b110) - 1) == 0 /* only-one-active  */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The caller must hold the node lock whenever this node can be adopted.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = this.L;
        if ((state_0 & 0b1) != 0 /* is-set AOTPrepared */) {
            return;
        }
        // Both holders are built here, even before any call, so compiled code never needs the slow
        // path to create them.
        a pointerArgs_ = super.insert(new a());
        pointerArgs_.fB = pointerArgs_.a((LLVMStringHelperNodeGen.create()));
        pointerArgs_.fC = pointerArgs_.a((LLVMStringHelperNodeGen.create()));
        pointerArgs_.fD = pointerArgs_.a((LLVMStringHelperNodeGen.create()));
        pointerArgs_.fE = pointerArgs_.a((LLVMStringHelperNodeGen.create()));
        pointerArgs_.fF = pointerArgs_.a((LLVMStringHelperNodeGen.create()));
        pointerArgs_.fG = pointerArgs_.a((LLVMStringHelperNodeGen.create()));
        MemoryFence.storeStore();
        this.fz = pointerArgs_;
        // Each helper is cast to GenerateAOT.Provider and prepared in turn. The cast throws
        // ClassCastException if a helper does not implement it.
        assert (NodeUtil.assertRecursion(pointerArgs_.fB, 1));
        ((GenerateAOT.Provider) pointerArgs_.fB).prepareForAOT(language, root);
        assert (NodeUtil.assertRecursion(pointerArgs_.fC, 1));
        ((GenerateAOT.Provider) pointerArgs_.fC).prepareForAOT(language, root);
        assert (NodeUtil.assertRecursion(pointerArgs_.fD, 1));
        ((GenerateAOT.Provider) pointerArgs_.fD).prepareForAOT(language, root);
        assert (NodeUtil.assertRecursion(pointerArgs_.fE, 1));
        ((GenerateAOT.Provider) pointerArgs_.fE).prepareForAOT(language, root);
        assert (NodeUtil.assertRecursion(pointerArgs_.fF, 1));
        ((GenerateAOT.Provider) pointerArgs_.fF).prepareForAOT(language, root);
        assert (NodeUtil.assertRecursion(pointerArgs_.fG, 1));
        ((GenerateAOT.Provider) pointerArgs_.fG).prepareForAOT(language, root);
        b nativeArgs_ = super.insert(new b());
        nativeArgs_.fB = nativeArgs_.a((LLVMStringHelperNodeGen.create()));
        nativeArgs_.fC = nativeArgs_.a((LLVMStringHelperNodeGen.create()));
        nativeArgs_.fD = nativeArgs_.a((LLVMStringHelperNodeGen.create()));
        nativeArgs_.fE = nativeArgs_.a((LLVMStringHelperNodeGen.create()));
        nativeArgs_.fF = nativeArgs_.a((LLVMStringHelperNodeGen.create()));
        nativeArgs_.fG = nativeArgs_.a((LLVMStringHelperNodeGen.create()));
        MemoryFence.storeStore();
        this.fA = nativeArgs_;
        assert (NodeUtil.assertRecursion(nativeArgs_.fB, 1));
        ((GenerateAOT.Provider) nativeArgs_.fB).prepareForAOT(language, root);
        assert (NodeUtil.assertRecursion(nativeArgs_.fC, 1));
        ((GenerateAOT.Provider) nativeArgs_.fC).prepareForAOT(language, root);
        assert (NodeUtil.assertRecursion(nativeArgs_.fD, 1));
        ((GenerateAOT.Provider) nativeArgs_.fD).prepareForAOT(language, root);
        assert (NodeUtil.assertRecursion(nativeArgs_.fE, 1));
        ((GenerateAOT.Provider) nativeArgs_.fE).prepareForAOT(language, root);
        assert (NodeUtil.assertRecursion(nativeArgs_.fF, 1));
        ((GenerateAOT.Provider) nativeArgs_.fF).prepareForAOT(language, root);
        assert (NodeUtil.assertRecursion(nativeArgs_.fG, 1));
        ((GenerateAOT.Provider) nativeArgs_.fG).prepareForAOT(language, root);
        // Sets the prepared flag and both form bits (0b111).
        this.L = state_0 = state_0 | 0b111 /*  add-active a(LLVMPointer, LLVMStringHelper, LLVMStringHelper, LLVMStringHelper, LLVMStringHelper, LLVMStringHelper, LLVMStringHelper) a(long, LLVMStringHelper, LLVMStringHelper, LLVMStringHelper, LLVMStringHelper, LLVMStringHelper, LLVMStringHelper)  */;
    }

    /**
     * Zeroes every bit but leaves fz and fA in place; the next slow-path call replaces the holder
     * for the form it takes.
     */
    private void q() {
        if ((this.L & 0b1) == 0 /* is-not-set AOTPrepared */) {
            return;
        }
        this.L = 0;
    }

    /**
     * The constructor is private, so this factory is the only way to create the node.
     */
    public static bf bf() {
        return new bg();
    }

    /**
     * Holder for the pointer form's six helpers. It reports NodeCost.NONE so it adds nothing to
     * the node's cost.
     */
    @GeneratedBy(bf.class)
    private static final class a extends com.oracle.truffle.api.nodes.Node {

        @Child LLVMStringHelper fB;
        @Child LLVMStringHelper fC;
        @Child LLVMStringHelper fD;
        @Child LLVMStringHelper fE;
        @Child LLVMStringHelper fF;
        @Child LLVMStringHelper fG;

        a() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends com.oracle.truffle.api.nodes.Node> T a(T node) {
            // insert is protected in Node, so this wrapper lets the enclosing node adopt helpers
            // into the holder. It returns the adopted node so the result can be assigned straight
            // to a field.
            return insert(node);
        }

    }

    /**
     * The same shape for the raw-address form. Keeping it separate means the two forms never share
     * helper instances.
     */
    @GeneratedBy(bf.class)
    private static final class b extends com.oracle.truffle.api.nodes.Node {

        @Child LLVMStringHelper fB;
        @Child LLVMStringHelper fC;
        @Child LLVMStringHelper fD;
        @Child LLVMStringHelper fE;
        @Child LLVMStringHelper fF;
        @Child LLVMStringHelper fG;

        b() {
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends com.oracle.truffle.api.nodes.Node> T a(T node) {
            return insert(node);
        }

    }
}
