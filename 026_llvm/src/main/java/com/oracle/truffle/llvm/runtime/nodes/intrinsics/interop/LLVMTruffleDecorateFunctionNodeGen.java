/*
 * Dispatches a two-operand decoration intrinsic to one of seven typed paths. The path is chosen by
 * whether each operand is a native or a managed pointer, whether a native first operand is an
 * auto-deref handle, and whether managed pointers wrap function descriptors. Both children are
 * evaluated, then executeGeneric tests the paths recorded as bits in specializationState. On a
 * miss it invalidates compiled code, and executeAndSpecialize picks a path under the node lock,
 * sets its bit, creates any helper nodes and runs the path. prepareForAOT presets most bits, and
 * the first interpreted run clears them again through resetAOT.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMTruffleDecorateFunction.class)
public final class LLVMTruffleDecorateFunctionNodeGen extends LLVMTruffleDecorateFunction implements GenerateAOT.Provider {

    /**
     * Resolved once per class; used only to create the dispatched library node kept in the
     * derefCache holder.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> foreignLibraryFactory = LibraryFactory.resolve(LLVMAsForeignLibrary.class);

    @Child private LLVMExpressionNode firstChild_;
    @Child private LLVMExpressionNode secondChild_;

    /**
     * Bit 0 marks AOT preparation. Bits 1 to 7 each mark one active path, in the order
     * executeGeneric tests them: native/native, deref-handle native/native, native/managed,
     * deref-handle native/managed, managed/native, managed/managed, then the generic fallback. It
     * is volatile because executeGeneric reads it without the lock while executeAndSpecialize
     * writes it under the lock.
     */
    @CompilationFinal private volatile int specializationState;
    /**
     * Receiver helper for the deref-handle native/native path, together with
     * derefFunctionDescriptorProfile. It is created when that path is first chosen or by
     * prepareForAOT, and is written before the path bit so an active bit never meets a null
     * helper.
     */
    @Child private LLVMDerefHandleGetReceiverNode derefReceiver;
    @CompilationFinal private ConditionProfile derefFunctionDescriptorProfile;
    /**
     * Holder for the deref-handle native/managed helpers. It stays null until that path is first
     * chosen, so readers must check it before use.
     */
    @Child private DecorateDerefHandle1Data derefCache;

    private LLVMTruffleDecorateFunctionNodeGen(LLVMExpressionNode firstChild, LLVMExpressionNode secondChild) {
        this.firstChild_ = firstChild;
        this.secondChild_ = secondChild;
    }

    @SuppressWarnings("unused")
    private boolean fallbackGuard(Object first, Object second) {
        if (LLVMTypes.isNativePointer(first)) {
            if (LLVMTypes.isNativePointer(second)) {
                LLVMNativePointer firstNativePointer_ = LLVMTypes.asNativePointer(first);
                if (!(isAutoDerefHandle(firstNativePointer_))) {
                    return false;
                }
                LLVMNativePointer firstNativePointer__ = LLVMTypes.asNativePointer(first);
                if (isAutoDerefHandle(firstNativePointer__)) {
                    return false;
                }
            }
            if (LLVMTypes.isManagedPointer(second)) {
                LLVMNativePointer firstNativePointer_ = LLVMTypes.asNativePointer(first);
                if (!(isAutoDerefHandle(firstNativePointer_))) {
                    LLVMManagedPointer secondManagedPointer_ = LLVMTypes.asManagedPointer(second);
                    if (LLVMNode.isFunctionDescriptor(secondManagedPointer_.getObject())) {
                        return false;
                    }
                }
                LLVMNativePointer firstNativePointer__ = LLVMTypes.asNativePointer(first);
                if (isAutoDerefHandle(firstNativePointer__)) {
                    LLVMManagedPointer secondManagedPointer_ = LLVMTypes.asManagedPointer(second);
                    if (LLVMNode.isFunctionDescriptor(secondManagedPointer_.getObject())) {
                        return false;
                    }
                }
            }
        }
        if (LLVMTypes.isManagedPointer(first)) {
            if (LLVMTypes.isNativePointer(second)) {
                LLVMManagedPointer firstManagedPointer_ = LLVMTypes.asManagedPointer(first);
                if (LLVMNode.isFunctionDescriptor(firstManagedPointer_.getObject())) {
                    return false;
                }
            }
            if (LLVMTypes.isManagedPointer(second)) {
                LLVMManagedPointer firstManagedPointer_ = LLVMTypes.asManagedPointer(first);
                if (LLVMNode.isFunctionDescriptor(firstManagedPointer_.getObject())) {
                    LLVMManagedPointer secondManagedPointer_ = LLVMTypes.asManagedPointer(second);
                    if (LLVMNode.isFunctionDescriptor(secondManagedPointer_.getObject())) {
                        return false;
                    }
                }
            }
        }
        // Reached for operands that are neither pointer kind, or when the descriptor conditions
        // fail. An example is a managed first pointer whose object is not a function descriptor.
        return true;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        // The state is copied into a local once, so every test below works on one snapshot even if
        // another thread specializes meanwhile.
        int state = specializationState;
        Object firstValue_ = firstChild_.executeGeneric(frameValue);
        Object secondValue_ = secondChild_.executeGeneric(frameValue);
        // While the AOT bit is set, each interpreted run goes through executeAndSpecialize, which
        // clears the preset bits and chooses from the real operands; compiled code keeps using the
        // preset bits.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(firstValue_, secondValue_);
        }
        // 0b11110 covers the four paths whose first operand is native, so a single test skips all
        // of them when none is active.
        if ((state & 0b11110) != 0 /* is-active decorate(LLVMNativePointer, LLVMNativePointer) || decorateDerefHandle(LLVMNativePointer, LLVMNativePointer, LLVMDerefHandleGetReceiverNode, ConditionProfile) || decorate(LLVMNativePointer, LLVMManagedPointer) || decorateDerefHandle(LLVMNativePointer, LLVMManagedPointer, LLVMDerefHandleGetReceiverNode, ConditionProfile, LLVMAsForeignLibrary) */ && LLVMTypes.isNativePointer(firstValue_)) {
            LLVMNativePointer firstNativePointer_ = LLVMTypes.asNativePointer(firstValue_);
            if ((state & 0b110) != 0 /* is-active decorate(LLVMNativePointer, LLVMNativePointer) || decorateDerefHandle(LLVMNativePointer, LLVMNativePointer, LLVMDerefHandleGetReceiverNode, ConditionProfile) */ && LLVMTypes.isNativePointer(secondValue_)) {
                LLVMNativePointer secondNativePointer_ = LLVMTypes.asNativePointer(secondValue_);
                // The guard is checked again on each call because a set bit only records that the
                // path was chosen once. Operands that fail every active guard fall through to
                // re-specialization.
                if ((state & 0b10) != 0 /* is-active decorate(LLVMNativePointer, LLVMNativePointer) */ && !(isAutoDerefHandle(firstNativePointer_))) {
                    return decorate(firstNativePointer_, secondNativePointer_);
                }
                if ((state & 0b100) != 0 /* is-active decorateDerefHandle(LLVMNativePointer, LLVMNativePointer, LLVMDerefHandleGetReceiverNode, ConditionProfile) */ && isAutoDerefHandle(firstNativePointer_)) {
                    return decorateDerefHandle(firstNativePointer_, secondNativePointer_, this.derefReceiver, this.derefFunctionDescriptorProfile);
                }
            }
            // Both native-first, managed-second paths also require the second pointer to wrap a
            // function descriptor. Any other managed second value reaches the generic test
            // instead.
            if ((state & 0b11000) != 0 /* is-active decorate(LLVMNativePointer, LLVMManagedPointer) || decorateDerefHandle(LLVMNativePointer, LLVMManagedPointer, LLVMDerefHandleGetReceiverNode, ConditionProfile, LLVMAsForeignLibrary) */ && LLVMTypes.isManagedPointer(secondValue_)) {
                LLVMManagedPointer secondManagedPointer_ = LLVMTypes.asManagedPointer(secondValue_);
                if ((state & 0b1000) != 0 /* is-active decorate(LLVMNativePointer, LLVMManagedPointer) */ && !(isAutoDerefHandle(firstNativePointer_)) && LLVMNode.isFunctionDescriptor(secondManagedPointer_.getObject())) {
                    return decorate(firstNativePointer_, secondManagedPointer_);
                }
                if ((state & 0b10000) != 0 /* is-active decorateDerefHandle(LLVMNativePointer, LLVMManagedPointer, LLVMDerefHandleGetReceiverNode, ConditionProfile, LLVMAsForeignLibrary) */) {
                    // Read into a local once, so the null check and the three helper uses all see
                    // the same holder.
                    DecorateDerefHandle1Data s1_ = this.derefCache;
                    if (s1_ != null && isAutoDerefHandle(firstNativePointer_) && LLVMNode.isFunctionDescriptor(secondManagedPointer_.getObject())) {
                        return decorateDerefHandle(firstNativePointer_, secondManagedPointer_, s1_.receiver_, s1_.functionDescriptorProfile_, s1_.foreignLibrary_);
                    }
                }
            }
        }
        // Both managed-first paths require the first pointer to wrap a function descriptor;
        // managed/managed also requires the second to wrap one.
        if ((state & 0b1100000) != 0 /* is-active decorate(LLVMManagedPointer, LLVMNativePointer) || decorate(LLVMManagedPointer, LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(firstValue_)) {
            LLVMManagedPointer firstManagedPointer_ = LLVMTypes.asManagedPointer(firstValue_);
            if ((state & 0b100000) != 0 /* is-active decorate(LLVMManagedPointer, LLVMNativePointer) */ && LLVMTypes.isNativePointer(secondValue_)) {
                LLVMNativePointer secondNativePointer_ = LLVMTypes.asNativePointer(secondValue_);
                if (LLVMNode.isFunctionDescriptor(firstManagedPointer_.getObject())) {
                    return decorate(firstManagedPointer_, secondNativePointer_);
                }
            }
            if ((state & 0b1000000) != 0 /* is-active decorate(LLVMManagedPointer, LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(secondValue_)) {
                LLVMManagedPointer secondManagedPointer_ = LLVMTypes.asManagedPointer(secondValue_);
                if (LLVMNode.isFunctionDescriptor(firstManagedPointer_.getObject()) && LLVMNode.isFunctionDescriptor(secondManagedPointer_.getObject())) {
                    return decorate(firstManagedPointer_, secondManagedPointer_);
                }
            }
        }
        // The generic path runs only if fallbackGuard agrees that no typed path fits. Otherwise an
        // active generic bit would swallow a typed case seen for the first time.
        if ((state & 0b10000000) != 0 /* is-active doGeneric(Object, Object) */ && fallbackGuard(firstValue_, secondValue_)) {
            return doGeneric(firstValue_, secondValue_);
        }
        // No active path matched, so compiled code is discarded and the node specializes again in
        // the interpreter, adding one more bit.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(firstValue_, secondValue_);
    }

    /**
     * Tests the cases in the same order as executeGeneric and sets the bit of the first match,
     * after creating its helpers. It then releases the lock and runs the path unlocked. If nothing
     * matches, the generic bit is added. Bits are only ever added here, except that a set AOT bit
     * first wipes the whole state.
     */
    private Object executeAndSpecialize(Object firstValue, Object secondValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = specializationState;
            // AOT presets are dropped on the first interpreted specialization, so the state is
            // rebuilt only from paths actually seen.
            if ((state & 0b1) != 0 /* is-active AOT */) {
                this.resetAOT();
            }
            // Re-read because resetAOT may have just set the state to zero.
            int state1 = specializationState;
            if (LLVMTypes.isNativePointer(firstValue)) {
                LLVMNativePointer firstNativePointer_ = LLVMTypes.asNativePointer(firstValue);
                if (LLVMTypes.isNativePointer(secondValue)) {
                    LLVMNativePointer secondNativePointer_ = LLVMTypes.asNativePointer(secondValue);
                    // This check and the next are exact opposites, so a native/native pair always
                    // takes one of these two paths and never reaches the generic path.
                    if (!(isAutoDerefHandle(firstNativePointer_))) {
                        this.specializationState = state1 = state1 | 0b10 /* add-active decorate(LLVMNativePointer, LLVMNativePointer) */;
                        lock.unlock();
                        hasLock = false;
                        return decorate(firstNativePointer_, secondNativePointer_);
                    }
                    if (isAutoDerefHandle(firstNativePointer_)) {
                        // A fresh receiver node and profile are stored before the bit is
                        // published. Because specializationState is volatile, an unlocked reader
                        // that sees the bit also sees these fields.
                        this.derefReceiver = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                        this.derefFunctionDescriptorProfile = ConditionProfile.create();
                        this.specializationState = state1 = state1 | 0b100 /* add-active decorateDerefHandle(LLVMNativePointer, LLVMNativePointer, LLVMDerefHandleGetReceiverNode, ConditionProfile) */;
                        lock.unlock();
                        hasLock = false;
                        return decorateDerefHandle(firstNativePointer_, secondNativePointer_, this.derefReceiver, this.derefFunctionDescriptorProfile);
                    }
                }
                if (LLVMTypes.isManagedPointer(secondValue)) {
                    LLVMManagedPointer secondManagedPointer_ = LLVMTypes.asManagedPointer(secondValue);
                    if (!(isAutoDerefHandle(firstNativePointer_)) && LLVMNode.isFunctionDescriptor(secondManagedPointer_.getObject())) {
                        this.specializationState = state1 = state1 | 0b1000 /* add-active decorate(LLVMNativePointer, LLVMManagedPointer) */;
                        lock.unlock();
                        hasLock = false;
                        return decorate(firstNativePointer_, secondManagedPointer_);
                    }
                    if (isAutoDerefHandle(firstNativePointer_) && LLVMNode.isFunctionDescriptor(secondManagedPointer_.getObject())) {
                        // The holder receives its three helpers before it is published. storeStore
                        // then orders those writes before the write of derefCache, because
                        // executeGeneric reads derefCache without the lock.
                        DecorateDerefHandle1Data s1_ = super.insert(new DecorateDerefHandle1Data());
                        {
                            s1_.receiver_ = s1_.insertAccessor((LLVMDerefHandleGetReceiverNodeGen.create()));
                            s1_.functionDescriptorProfile_ = ConditionProfile.create();
                            // The 3 is the dispatch limit passed to the library factory.
                            s1_.foreignLibrary_ = s1_.insertAccessor((foreignLibraryFactory.createDispatched(3)));
                        }
                        MemoryFence.storeStore();
                        this.derefCache = s1_;
                        this.specializationState = state1 = state1 | 0b10000 /* add-active decorateDerefHandle(LLVMNativePointer, LLVMManagedPointer, LLVMDerefHandleGetReceiverNode, ConditionProfile, LLVMAsForeignLibrary) */;
                        lock.unlock();
                        hasLock = false;
                        return decorateDerefHandle(firstNativePointer_, secondManagedPointer_, s1_.receiver_, s1_.functionDescriptorProfile_, s1_.foreignLibrary_);
                    }
                }
            }
            if (LLVMTypes.isManagedPointer(firstValue)) {
                LLVMManagedPointer firstManagedPointer_ = LLVMTypes.asManagedPointer(firstValue);
                if (LLVMTypes.isNativePointer(secondValue)) {
                    LLVMNativePointer secondNativePointer_ = LLVMTypes.asNativePointer(secondValue);
                    if (LLVMNode.isFunctionDescriptor(firstManagedPointer_.getObject())) {
                        this.specializationState = state1 = state1 | 0b100000 /* add-active decorate(LLVMManagedPointer, LLVMNativePointer) */;
                        lock.unlock();
                        hasLock = false;
                        return decorate(firstManagedPointer_, secondNativePointer_);
                    }
                }
                if (LLVMTypes.isManagedPointer(secondValue)) {
                    LLVMManagedPointer secondManagedPointer_ = LLVMTypes.asManagedPointer(secondValue);
                    if (LLVMNode.isFunctionDescriptor(firstManagedPointer_.getObject()) && LLVMNode.isFunctionDescriptor(secondManagedPointer_.getObject())) {
                        this.specializationState = state1 = state1 | 0b1000000 /* add-active decorate(LLVMManagedPointer, LLVMManagedPointer) */;
                        lock.unlock();
                        hasLock = false;
                        return decorate(firstManagedPointer_, secondManagedPointer_);
                    }
                }
            }
            // Any operands not matched above, including values of neither pointer kind, enable the
            // generic path.
            this.specializationState = state1 = state1 | 0b10000000 /* add-active doGeneric(Object, Object) */;
            lock.unlock();
            hasLock = false;
            return doGeneric(firstValue, secondValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * The AOT bit is ignored. x & (x - 1) clears the lowest set bit, so the result is zero only
     * when exactly one path is active. For example, 0b10 gives 0b10 & 0b01 = 0, which is
     * MONOMORPHIC; 0b110 gives 0b110 & 0b101 = 0b100, which is POLYMORPHIC.
     */
    public NodeCost getCost() {
        int state = specializationState;
        if ((state & 0b11111110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if (((state & 0b11111110) & ((state & 0b11111110) - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = specializationState;
        // Once the AOT bit is set, repeated calls do nothing.
        if ((state & 0b1) != 0 /* is-active AOT */) {
            return;
        }
        LLVMDerefHandleGetReceiverNode decorateDerefHandle0_derefReceiver__ = super.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
        this.derefReceiver = decorateDerefHandle0_derefReceiver__;
        ConditionProfile decorateDerefHandle0_derefFunctionDescriptorProfile__ = ConditionProfile.create();
        decorateDerefHandle0_derefFunctionDescriptorProfile__.disable();
        this.derefFunctionDescriptorProfile = decorateDerefHandle0_derefFunctionDescriptorProfile__;
        assert NodeUtil.assertRecursion(decorateDerefHandle0_derefReceiver__, 1);
        ((GenerateAOT.Provider) decorateDerefHandle0_derefReceiver__).prepareForAOT(language, root);
        this.specializationState = state = state | 0b11101111 /* add-aot decorate(LLVMNativePointer, LLVMNativePointer) || decorateDerefHandle(LLVMNativePointer, LLVMNativePointer, LLVMDerefHandleGetReceiverNode, ConditionProfile) || decorate(LLVMNativePointer, LLVMManagedPointer) || decorate(LLVMManagedPointer, LLVMNativePointer) || decorate(LLVMManagedPointer, LLVMManagedPointer) || doGeneric(Object, Object) */;
    }

    private void resetAOT() {
        // Clears the whole state, including the AOT bit, so executeAndSpecialize starts from
        // nothing. The profile is reset only when its path bit was set. If that path is chosen
        // again, executeAndSpecialize replaces both the receiver node and the profile.
        int state = specializationState;
        if ((state & 0b1) == 0 /* is-not-active AOT */) {
            return;
        }
        if ((state & 0b100) != 0 /* is-active decorateDerefHandle(LLVMNativePointer, LLVMNativePointer, LLVMDerefHandleGetReceiverNode, ConditionProfile) */) {
            this.derefFunctionDescriptorProfile.reset();
        }
        this.specializationState = state = 0;
    }

    /**
     * The only way to build the node, since the constructor is private.
     */
    public static LLVMTruffleDecorateFunction create(LLVMExpressionNode firstChild, LLVMExpressionNode secondChild) {
        return new LLVMTruffleDecorateFunctionNodeGen(firstChild, secondChild);
    }

    @GeneratedBy(LLVMTruffleDecorateFunction.class)
    private static final class DecorateDerefHandle1Data extends Node {

        @Child LLVMDerefHandleGetReceiverNode receiver_;
        @CompilationFinal ConditionProfile functionDescriptorProfile_;
        @Child LLVMAsForeignLibrary foreignLibrary_;

        DecorateDerefHandle1Data() {
        }

        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(T accessor) {
            return super.insert(accessor);
        }

    }
}
