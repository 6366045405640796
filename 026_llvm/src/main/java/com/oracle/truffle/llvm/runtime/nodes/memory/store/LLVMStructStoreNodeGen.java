/*
 * Copies a struct of structSize bytes from a value to an address, picking one of six operations by
 * the kinds of the two values and recording each chosen operation as a bit in stateBits (bit 0
 * marks AOT preparation, bits 1 to 6 the operations in the order they are tested). execute
 * evaluates the address and value children, then dispatches the same way executeWithTarget does
 * when both values are given. A call that no active bit accepts leaves compiled code and enters
 * executeAndSpecialize, which under the node lock adds a bit, inserts any child node the operation
 * needs and releases the lock before running it. Adding doConvert also sets excludeBits so doOp is
 * not chosen again.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.store;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.LLVMVarArgCompoundValue;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemMoveNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMStructStoreNode.class)
public final class LLVMStructStoreNodeGen extends LLVMStructStoreNode implements GenerateAOT.Provider {

    /**
     * Final, so guards on the size hold for the node's lifetime; with size 0 only noCopy ever
     * runs, because it is tested first on every path.
     */
    private final long structSize;
    @Child private LLVMExpressionNode addressNode_;
    @Child private LLVMExpressionNode valueNode_;

    /**
     * Read once per call into a local and written under the lock. Bits: 0 AOT-prepared, 1 noCopy,
     * 2 doOp, 3 doOpDerefHandle, 4 doManaged, 5 doConvert, 6 doVarArgCompoundValue.
     */
    @CompilerDirectives.CompilationFinal private volatile int stateBits;
    /**
     * Bit 0 set means doOp may no longer be chosen, because doConvert has been added for a native,
     * non-handle address; cleared only by resetAOT.
     */
    @CompilerDirectives.CompilationFinal private volatile int excludeBits;

    /**
     * These children stay null until the operation that uses them is first chosen or prepareForAOT
     * runs; the fast path passes them as they are.
     */
    @Child private LLVMDerefHandleGetReceiverNode derefHandleGetReceiverNode;
    @Child private LLVMToNativeNode toNativeNode;
    /**
     * Inserted from createRecursive() only when isRecursive is false.
     */
    @Child private LLVMStructStoreNode varArgRecursionNode;

    /**
     * The four constructors differ only in which superclass constructor receives the memMove node
     * and the isRecursive flag; each stores the same size and two children.
     */
    private LLVMStructStoreNodeGen(LLVMMemMoveNode memMove, boolean isRecursive, LLVMExpressionNode address, LLVMExpressionNode value, long structSize) {
        super(memMove, isRecursive);
        this.structSize = structSize;
        this.addressNode_ = address;
        this.valueNode_ = value;
    }

    private LLVMStructStoreNodeGen(LLVMMemMoveNode memMove, LLVMExpressionNode address, LLVMExpressionNode value, long structSize) {
        super(memMove);
        this.structSize = structSize;
        this.addressNode_ = address;
        this.valueNode_ = value;
    }

    private LLVMStructStoreNodeGen(LLVMExpressionNode address, LLVMExpressionNode value, long structSize) {
        super();
        this.structSize = structSize;
        this.addressNode_ = address;
        this.valueNode_ = value;
    }

    private LLVMStructStoreNodeGen(boolean isRecursive, LLVMExpressionNode address, LLVMExpressionNode value, long structSize) {
        super(isRecursive);
        this.structSize = structSize;
        this.addressNode_ = address;
        this.valueNode_ = value;
    }

    @Override
    public long getStructSize() {
        return structSize;
    }

    /**
     * Same dispatch as execute, for callers that already hold the address and value.
     */
    @Override
    public void executeWithTarget(Object addressValue_, Object valueValue_) {
        int state = stateBits;
        // In the interpreter an AOT-prepared node goes through executeAndSpecialize, which resets
        // all state and specializes from the real values.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
            executeAndSpecialize(addressValue_, valueValue_);
            return;
        }
        // Tested first, so a zero-size struct never reaches another operation; the bit is only set
        // when the size is 0.
        if ((state & 0b10) != 0 /* is-active noCopy(Object, Object) */) {
            assert (getStructSize() == 0);
            noCopy(addressValue_, valueValue_);
            return;
        }
        // Both native-pointer operations share one type test on address and value and then split
        // on the auto-deref handle test: doOp wants neither value to be a handle, doOpDerefHandle
        // wants both. One handle paired with one plain pointer matches neither and falls through.
        if ((state & 0b1100) != 0 /* is-active doOp || doOpDerefHandle */ && LLVMTypes.isNativePointer((addressValue_))) {
            LLVMNativePointer addressValue__ = LLVMTypes.asNativePointer((addressValue_));
            if (LLVMTypes.isNativePointer((valueValue_))) {
                LLVMNativePointer valueValue__ = LLVMTypes.asNativePointer((valueValue_));
                if ((state & 0b100) != 0 /* is-active doOp(LLVMNativePointer, LLVMNativePointer) */) {
                    assert (getStructSize() > 0);
                    if (!isAutoDerefHandle(addressValue__) && !isAutoDerefHandle(valueValue__)) {
                        doOp(addressValue__, valueValue__);
                        return;
                    }
                }
                if ((state & 0b1000) != 0 /* is-active doOpDerefHandle(LLVMNativePointer, LLVMNativePointer, LLVMDerefHandleGetReceiverNode) */) {
                    assert (getStructSize() > 0);
                    if (isAutoDerefHandle(addressValue__) && isAutoDerefHandle(valueValue__)) {
                        doOpDerefHandle(addressValue__, valueValue__, this.derefHandleGetReceiverNode);
                        return;
                    }
                }
            }
        }
        // doManaged and doConvert accept any pointer value and differ in the address: managed for
        // doManaged, a native pointer that is not an auto-deref handle for doConvert.
        if ((state & 0b110000) != 0 /* is-active doManaged || doConvert */ && LLVMTypes.isPointer((valueValue_))) {
            LLVMPointer valueValue__ = LLVMTypes.asPointer((valueValue_));
            if ((state & 0b10000) != 0 /* is-active doManaged(LLVMManagedPointer, LLVMPointer) */ && LLVMTypes.isManagedPointer((addressValue_))) {
                LLVMManagedPointer addressValue__ = LLVMTypes.asManagedPointer((addressValue_));
                assert (getStructSize() > 0);
                doManaged(addressValue__, valueValue__);
                return;
            }
            if ((state & 0b100000) != 0 /* is-active doConvert(LLVMNativePointer, LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isNativePointer((addressValue_))) {
                LLVMNativePointer addressValue__ = LLVMTypes.asNativePointer((addressValue_));
                assert (getStructSize() > 0);
                if (!isAutoDerefHandle(addressValue__)) {
                    doConvert(addressValue__, valueValue__, this.toNativeNode);
                    return;
                }
            }
        }
        // Var-arg compound values go to the recursive child; a recursive node never gets this bit,
        // which the assert checks.
        if ((state & 0b1000000) != 0 /* is-active doVarArgCompoundValue(LLVMNativePointer, LLVMVarArgCompoundValue, LLVMStructStoreNode) */ && LLVMTypes.isNativePointer((addressValue_))) {
            LLVMNativePointer addressValue__ = LLVMTypes.asNativePointer((addressValue_));
            if (valueValue_ instanceof LLVMVarArgCompoundValue) {
                LLVMVarArgCompoundValue valueValue__ = (LLVMVarArgCompoundValue) valueValue_;
                assert (!isRecursive);
                doVarArgCompoundValue(addressValue__, valueValue__, this.varArgRecursionNode);
                return;
            }
        }
        // No active bit accepted the values: leave compiled code and specialize under the lock.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue_, valueValue_);
        return;
    }

    @Override
    public void execute(VirtualFrame frame) {
        int state = stateBits;
        // Both children are evaluated before the state test, address first, so each runs once on
        // every path.
        Object addressValue_ = this.addressNode_.executeGeneric(frame);
        Object valueValue_ = this.valueNode_.executeGeneric(frame);
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
            executeAndSpecialize(addressValue_, valueValue_);
            return;
        }
        if ((state & 0b10) != 0 /* is-active noCopy(Object, Object) */) {
            assert (getStructSize() == 0);
            noCopy(addressValue_, valueValue_);
            return;
        }
        if ((state & 0b1100) != 0 /* is-active doOp || doOpDerefHandle */ && LLVMTypes.isNativePointer((addressValue_))) {
            LLVMNativePointer addressValue__ = LLVMTypes.asNativePointer((addressValue_));
            if (LLVMTypes.isNativePointer((valueValue_))) {
                LLVMNativePointer valueValue__ = LLVMTypes.asNativePointer((valueValue_));
                if ((state & 0b100) != 0 /* is-active doOp(LLVMNativePointer, LLVMNativePointer) */) {
                    assert (getStructSize() > 0);
                    if (!isAutoDerefHandle(addressValue__) && !isAutoDerefHandle(valueValue__)) {
                        doOp(addressValue__, valueValue__);
                        return;
                    }
                }
                if ((state & 0b1000) != 0 /* is-active doOpDerefHandle(LLVMNativePointer, LLVMNativePointer, LLVMDerefHandleGetReceiverNode) */) {
                    assert (getStructSize() > 0);
                    if (isAutoDerefHandle(addressValue__) && isAutoDerefHandle(valueValue__)) {
                        doOpDerefHandle(addressValue__, valueValue__, this.derefHandleGetReceiverNode);
                        return;
                    }
                }
            }
        }
        if ((state & 0b110000) != 0 /* is-active doManaged || doConvert */ && LLVMTypes.isPointer((valueValue_))) {
            LLVMPointer valueValue__ = LLVMTypes.asPointer((valueValue_));
            if ((state & 0b10000) != 0 /* is-active doManaged(LLVMManagedPointer, LLVMPointer) */ && LLVMTypes.isManagedPointer((addressValue_))) {
                LLVMManagedPointer addressValue__ = LLVMTypes.asManagedPointer((addressValue_));
                assert (getStructSize() > 0);
                doManaged(addressValue__, valueValue__);
                return;
            }
            if ((state & 0b100000) != 0 /* is-active doConvert(LLVMNativePointer, LLVMPointer, LLVMToNativeNode) */ && LLVMTypes.isNativePointer((addressValue_))) {
                LLVMNativePointer addressValue__ = LLVMTypes.asNativePointer((addressValue_));
                assert (getStructSize() > 0);
                if (!isAutoDerefHandle(addressValue__)) {
                    doConvert(addressValue__, valueValue__, this.toNativeNode);
                    return;
                }
            }
        }
        if ((state & 0b1000000) != 0 /* is-active doVarArgCompoundValue(LLVMNativePointer, LLVMVarArgCompoundValue, LLVMStructStoreNode) */ && LLVMTypes.isNativePointer((addressValue_))) {
            LLVMNativePointer addressValue__ = LLVMTypes.asNativePointer((addressValue_));
            if (valueValue_ instanceof LLVMVarArgCompoundValue) {
                LLVMVarArgCompoundValue valueValue__ = (LLVMVarArgCompoundValue) valueValue_;
                assert (!isRecursive);
                doVarArgCompoundValue(addressValue__, valueValue__, this.varArgRecursionNode);
                return;
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue_, valueValue_);
        return;
    }

    private void executeAndSpecialize(Object addressValue, Object valueValue) {
        // The lock serializes changes to stateBits, excludeBits and child insertion; each branch
        // unlocks before running its operation, so the operation runs without the lock, and
        // hasLock tells the finally block whether it still has to release it.
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Leaving AOT mode clears both bitfields before the tests, so preset bits and the doOp
            // exclusion do not linger next to newly chosen ones.
            if ((stateBits & 0b1) != 0 /* is-active */) {
                resetAOT();
            }
            int state = stateBits;
            int exclude = excludeBits;
            // A zero-size struct needs no copy whatever the values are, so noCopy is chosen before
            // any type test.
            if (getStructSize() == 0) {
                {
                    stateBits = state = state | 0b10 /* add-active noCopy(Object, Object) */;
                    lock.unlock();
                    hasLock = false;
                    noCopy(addressValue, valueValue);
                    return;
                }
            }
            if (LLVMTypes.isNativePointer((addressValue))) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer((addressValue));
                if (LLVMTypes.isNativePointer((valueValue))) {
                    LLVMNativePointer valueValue_ = LLVMTypes.asNativePointer((valueValue));
                    // doOp is tried only while not excluded; once doConvert has been added, two
                    // plain native pointers are handled by doConvert instead.
                    if (exclude == 0 /* is-not-excluded doOp(LLVMNativePointer, LLVMNativePointer) */ && getStructSize() > 0 && !isAutoDerefHandle(addressValue_) && !isAutoDerefHandle(valueValue_)) {
                        {
                            stateBits = state = state | 0b100 /* add-active doOp(LLVMNativePointer, LLVMNativePointer) */;
                            lock.unlock();
                            hasLock = false;
                            doOp(addressValue_, valueValue_);
                            return;
                        }
                    }
                    // Both values must be auto-deref handles; the receiver node is created here so
                    // the fast path can pass it to doOpDerefHandle.
                    if (getStructSize() > 0 && isAutoDerefHandle(addressValue_) && isAutoDerefHandle(valueValue_)) {
                        {
                            this.derefHandleGetReceiverNode = (LLVMDerefHandleGetReceiverNode) super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
                            stateBits = state = state | 0b1000 /* add-active doOpDerefHandle(LLVMNativePointer, LLVMNativePointer, LLVMDerefHandleGetReceiverNode) */;
                            lock.unlock();
                            hasLock = false;
                            doOpDerefHandle(addressValue_, valueValue_, this.derefHandleGetReceiverNode);
                            return;
                        }
                    }
                }
            }
            // A managed address takes doManaged for any pointer value.
            if (LLVMTypes.isPointer((valueValue))) {
                LLVMPointer valueValue_ = LLVMTypes.asPointer((valueValue));
                if (LLVMTypes.isManagedPointer((addressValue))) {
                    LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer((addressValue));
                    if (getStructSize() > 0) {
                        {
                            stateBits = state = state | 0b10000 /* add-active doManaged(LLVMManagedPointer, LLVMPointer) */;
                            lock.unlock();
                            hasLock = false;
                            doManaged(addressValue_, valueValue_);
                            return;
                        }
                    }
                }
                if (LLVMTypes.isNativePointer((addressValue))) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer((addressValue));
                    if (getStructSize() > 0 && !isAutoDerefHandle(addressValue_)) {
                        {
                            // Adding doConvert retires doOp: excludeBits bit 0 is set and the mask
                            // 0xfffffffb clears state bit 2, e.g. state 0b100 becomes 0b100000, so
                            // values that doOp used to take now reach doConvert.
                            this.toNativeNode = (LLVMToNativeNode) super.insert(LLVMToNativeNode.createToNativeWithTarget());
                            excludeBits = exclude = exclude | 0b1 /* add-excluded doOp(LLVMNativePointer, LLVMNativePointer) */;
                            state = state & 0xfffffffb /* remove-active doOp(LLVMNativePointer, LLVMNativePointer) */;
                            stateBits = state = state | 0b100000 /* add-active doConvert(LLVMNativePointer, LLVMPointer, LLVMToNativeNode) */;
                            lock.unlock();
                            hasLock = false;
                            doConvert(addressValue_, valueValue_, this.toNativeNode);
                            return;
                        }
                    }
                }
            }
            if (LLVMTypes.isNativePointer((addressValue))) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer((addressValue));
                if (valueValue instanceof LLVMVarArgCompoundValue) {
                    LLVMVarArgCompoundValue valueValue_ = (LLVMVarArgCompoundValue) valueValue;
                    // Only a non-recursive node inserts a recursive child and chooses this
                    // operation.
                    if (!isRecursive) {
                        {
                            this.varArgRecursionNode = (LLVMStructStoreNode) super.insert(createRecursive());
                            stateBits = state = state | 0b1000000 /* add-active doVarArgCompoundValue(LLVMNativePointer, LLVMVarArgCompoundValue, LLVMStructStoreNode) */;
                            lock.unlock();
                            hasLock = false;
                            doVarArgCompoundValue(addressValue_, valueValue_, this.varArgRecursionNode);
                            return;
                        }
                    }
                }
            }
            // Reached when no branch matched; the exception carries both children and both values.
            throw (new UnsupportedSpecializationException(this, new Node[] {this.addressNode_, this.valueNode_}, new Object[] {addressValue, valueValue}));
        } finally {
            // Still held only when an exception was thrown before any branch unlocked.
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = stateBits;
        // Counts bits 1 to 6 only: none set is UNINITIALIZED; x & (x - 1) clears the lowest set
        // bit, so zero means one operation, e.g. 0b1000 & 0b0111 = 0 is MONOMORPHIC, while 0b11000
        // & 0b10111 = 0b10000 is POLYMORPHIC.
        if ((state & 0b1111110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b1111110 & ((state & 0b1111110) - 1)) == 0) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The caller must hold the node's lock if the node can be adopted; an already-prepared
        // node returns at once.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = stateBits;
        if ((state & 0b1) != 0 /* is-active */) {
            return;
        }
        // Presets each operation whose guard depends only on the final size or on isRecursive;
        // doOp is not preset and is excluded, because doConvert is preset in its place, the same
        // swap executeAndSpecialize makes when it adds doConvert.
        if (getStructSize() == 0) {
            state |= 0b10 /* add-active noCopy(Object, Object) */;
        }
        // Each child an operation needs is inserted and prepared for AOT too, so compiled code can
        // run the operation without creating the child.
        if (getStructSize() > 0) {
            this.derefHandleGetReceiverNode = (LLVMDerefHandleGetReceiverNode) super.insert(LLVMDerefHandleGetReceiverNodeGen.create());
            assert (NodeUtil.assertRecursion(this.derefHandleGetReceiverNode, 1));
            ((GenerateAOT.Provider) this.derefHandleGetReceiverNode).prepareForAOT(language, root);
            state |= 0b1000 /* add-active doOpDerefHandle(LLVMNativePointer, LLVMNativePointer, LLVMDerefHandleGetReceiverNode) */;
        }
        if (getStructSize() > 0) {
            state |= 0b10000 /* add-active doManaged(LLVMManagedPointer, LLVMPointer) */;
        }
        if (getStructSize() > 0) {
            this.toNativeNode = (LLVMToNativeNode) super.insert(LLVMToNativeNode.createToNativeWithTarget());
            // excludeBits is written directly rather than through the local state, while the mask
            // 0xfffffffb clears doOp's bit 2 in the local.
            this.excludeBits |= 0b1 /* add-excluded doOp(LLVMNativePointer, LLVMNativePointer) */;
            state = state & 0xfffffffb /* remove-active doOp(LLVMNativePointer, LLVMNativePointer) */;
            assert (NodeUtil.assertRecursion(this.toNativeNode, 1));
            ((GenerateAOT.Provider) this.toNativeNode).prepareForAOT(language, root);
            state |= 0b100000 /* add-active doConvert(LLVMNativePointer, LLVMPointer, LLVMToNativeNode) */;
        }
        // doVarArgCompoundValue is preset whenever the node is not recursive, whatever the size.
        if (!isRecursive) {
            this.varArgRecursionNode = (LLVMStructStoreNode) super.insert(createRecursive());
            assert (NodeUtil.assertRecursion(this.varArgRecursionNode, 1));
            ((GenerateAOT.Provider) this.varArgRecursionNode).prepareForAOT(language, root);
            state |= 0b1000000 /* add-active doVarArgCompoundValue(LLVMNativePointer, LLVMVarArgCompoundValue, LLVMStructStoreNode) */;
        }
        // The preset bits and the AOT bit are published in one write, e.g. size 16 in a
        // non-recursive node gives 0b1111001.
        stateBits = state = state | 0b1 /* add-active */;
    }

    private void resetAOT() {
        int state = stateBits;
        if ((state & 0b1) == 0 /* is-not-active */) {
            return;
        }
        // Clearing excludeBits as well makes doOp selectable again after leaving AOT mode.
        stateBits = 0;
        excludeBits = 0;
    }

    /**
     * The factory methods mirror the four constructors one to one.
     */
    public static LLVMStructStoreNode create(LLVMMemMoveNode memMove, boolean isRecursive, LLVMExpressionNode address, LLVMExpressionNode value, long structSize) {
        return new LLVMStructStoreNodeGen(memMove, isRecursive, address, value, structSize);
    }

    public static LLVMStructStoreNode create(LLVMMemMoveNode memMove, LLVMExpressionNode address, LLVMExpressionNode value, long structSize) {
        return new LLVMStructStoreNodeGen(memMove, address, value, structSize);
    }

    public static LLVMStructStoreNode create(LLVMExpressionNode address, LLVMExpressionNode value, long structSize) {
        return new LLVMStructStoreNodeGen(address, value, structSize);
    }

    public static LLVMStructStoreNode create(boolean isRecursive, LLVMExpressionNode address, LLVMExpressionNode value, long structSize) {
        return new LLVMStructStoreNodeGen(isRecursive, address, value, structSize);
    }

}
