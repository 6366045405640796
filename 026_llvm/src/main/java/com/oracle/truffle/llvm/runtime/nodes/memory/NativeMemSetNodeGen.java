/*
 * Fills a range of memory with one byte value, choosing at run time among specializations based on
 * the pointer kind and the access length. Managed pointers whose target is writable and whose
 * access length is 1, 2, 4 or 8 go to the matching memsetManaged case, while native pointers go to
 * nativeInJavaMemset for lengths up to 256 or to nativeMemset otherwise. executeWithTarget tests
 * the state_0_ bits of cases already active and otherwise calls executeAndSpecialize, which, under
 * the node lock, activates one case, stores its child nodes and runs it. prepareForAOT marks most
 * cases active ahead of time, and resetAOT_ undoes that on the first interpreted call. The shared
 * Uncached node runs the same guards with uncached libraries and keeps no state.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(NativeMemSetNode.class)
@SuppressWarnings({"javadoc", "unused", "cast", "deprecation"})
public final class NativeMemSetNodeGen extends NativeMemSetNode implements GenerateAOT.Provider {

    // Single shared instance handed out by getUncached, so every uncached use refers to this one
    // node.
    private static final Uncached UNCACHED = new Uncached();

    // Resolved once per class; createDispatched(3) on these factories builds the library child
    // nodes, with a dispatch limit of 3, that each managed case stores.
    private static final LibraryFactory<LLVMManagedWriteLibrary> L_L_V_M_MANAGED_WRITE_LIBRARY_ = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);
    private static final LibraryFactory<NativeTypeLibrary> NATIVE_TYPE_LIBRARY_ = LibraryFactory.resolve(NativeTypeLibrary.class);

    // Bit 0 marks AOT preparation, bits 1 to 4 the I8, I16, I32 and I64 managed cases, bit 5
    // nativeInJavaMemset and bit 6 nativeMemset; zero means no case is active yet.
    @CompilerDirectives.CompilationFinal private volatile int state_0_;
    // Bit 0 set means nativeInJavaMemset has been replaced by nativeMemset and is never activated
    // again.
    @CompilerDirectives.CompilationFinal private volatile int exclude_;
    // Each managed case owns its own pair of library children, filled in only when that case is
    // activated or prepared for AOT.
    @Node.Child private NativeTypeLibrary memsetManagedI8_nativeTypes_;
    @Node.Child private LLVMManagedWriteLibrary memsetManagedI8_nativeWrite_;
    @Node.Child private NativeTypeLibrary memsetManagedI16_nativeTypes_;
    @Node.Child private LLVMManagedWriteLibrary memsetManagedI16_nativeWrite_;
    @Node.Child private NativeTypeLibrary memsetManagedI32_nativeTypes_;
    @Node.Child private LLVMManagedWriteLibrary memsetManagedI32_nativeWrite_;
    @Node.Child private NativeTypeLibrary memsetManagedI64_nativeTypes_;
    @Node.Child private LLVMManagedWriteLibrary memsetManagedI64_nativeWrite_;
    // To-native nodes for the two native-pointer cases, created when the case is first activated.
    @Node.Child private LLVMToNativeNode nativeInJavaMemset_globalAccess_;
    @Node.Child private LLVMToNativeNode nativeMemset_globalAccess_;

    // Instances come only from create(), which starts with every state bit cleared.
    private NativeMemSetNodeGen() {
    }

    @Override
    public void executeWithTarget(Object arg0Value, byte arg1Value, long arg2Value) {
        // The volatile field is read once so that every guard below tests the same snapshot even
        // if another thread specializes at the same time.
        int state_0 = state_0_;
        // While AOT bits are set, the interpreter routes through executeAndSpecialize, which
        // clears the AOT state before choosing real cases.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is-active AOT */) {
            // Execute fallback only when we preserved AOT sources.
            executeAndSpecialize(arg0Value, arg1Value, arg2Value);
            return;
        }
        if ((state_0 & 0b1111110) != 0  /* is-active memsetManagedI8 || memsetManagedI16 || memsetManagedI32 || memsetManagedI64 || nativeInJavaMemset || nativeMemset */) {
            // Managed cases are tried only for managed pointers and only when at least one of bits
            // 1 to 4 is set.
            if ((state_0 & 0b11110) != 0  /* is-active memsetManagedI8 || memsetManagedI16 || memsetManagedI32 || memsetManagedI64 */ && LLVMTypes.isManagedPointer(arg0Value)) {
                LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                // Guards run in size order, and each needs its active bit, a writable target
                // object and an exact access length; for example, an access length of 4 fails the
                // I8 and I16 guards and runs memsetManagedI32.
                if ((state_0 & 0b10) != 0  /* is-active memsetManagedI8 */ && ((memsetManagedI8_nativeWrite_.isWritable(arg0Value_.getObject()))) && NativeMemSetNode.getAccessLength(arg0Value_, arg2Value,memsetManagedI8_nativeTypes_) == 1L) {
                    memsetManagedI8(arg0Value_, arg1Value, arg2Value, memsetManagedI8_nativeTypes_, memsetManagedI8_nativeWrite_);
                    return;
                }
                if ((state_0 & 0b100) != 0  /* is-active memsetManagedI16 */ && ((memsetManagedI16_nativeWrite_.isWritable(arg0Value_.getObject()))) && NativeMemSetNode.getAccessLength(arg0Value_, arg2Value,memsetManagedI16_nativeTypes_) == 2L) {
                    memsetManagedI16(arg0Value_, arg1Value, arg2Value, memsetManagedI16_nativeTypes_, memsetManagedI16_nativeWrite_);
                    return;
                }
                if ((state_0 & 0b1000) != 0  /* is-active memsetManagedI32 */ && ((memsetManagedI32_nativeWrite_.isWritable(arg0Value_.getObject()))) && NativeMemSetNode.getAccessLength(arg0Value_, arg2Value,memsetManagedI32_nativeTypes_) == 4L) {
                    memsetManagedI32(arg0Value_, arg1Value, arg2Value, memsetManagedI32_nativeTypes_, memsetManagedI32_nativeWrite_);
                    return;
                }
                if ((state_0 & 0b10000) != 0  /* is-active memsetManagedI64 */ && ((memsetManagedI64_nativeWrite_.isWritable(arg0Value_.getObject()))) && NativeMemSetNode.getAccessLength(arg0Value_, arg2Value,memsetManagedI64_nativeTypes_) == 8L) {
                    memsetManagedI64(arg0Value_, arg1Value, arg2Value, memsetManagedI64_nativeTypes_, memsetManagedI64_nativeWrite_);
                    return;
                }
            }
            // A native pointer reaches here, and so does a managed pointer whose active managed
            // cases all failed, if it also counts as a native pointer.
            if ((state_0 & 0b1100000) != 0  /* is-active nativeInJavaMemset || nativeMemset */ && LLVMTypes.isNativePointer(arg0Value)) {
                LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                // The 256 bound is checked again on every call, so a length of 300 skips this case
                // and runs nativeMemset if that case is active, and otherwise respecializes.
                if ((state_0 & 0b100000) != 0  /* is-active nativeInJavaMemset */ && (arg2Value <= 256)) {
                    nativeInJavaMemset(arg0Value_, arg1Value, arg2Value, nativeInJavaMemset_globalAccess_);
                    return;
                }
                if ((state_0 & 0b1000000) != 0  /* is-active nativeMemset */) {
                    nativeMemset(arg0Value_, arg1Value, arg2Value, nativeMemset_globalAccess_);
                    return;
                }
            }
        }
        // No active case accepted the arguments, so compiled code is invalidated before a new case
        // is added.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(arg0Value, arg1Value, arg2Value);
    }

    private void executeAndSpecialize(Object arg0Value, byte arg1Value, long arg2Value) {
        // State changes and child insertion happen under the node lock, so two threads cannot
        // activate cases over each other.
        Lock lock = getLock();
        // Each branch unlocks before running its case so the memset itself runs without the lock;
        // hasLock tells the finally block whether it still has to unlock.
        boolean hasLock = true;
        lock.lock();
        try {
            // The first real specialization after prepareForAOT discards the AOT state so cases
            // are picked from actual arguments.
            if ((state_0_ & 0b1) != 0) {
                resetAOT_();
            }
            int state_0 = state_0_;
            int exclude = exclude_;
            if (LLVMTypes.isManagedPointer(arg0Value)) {
                LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                // A new write library is created and inserted before the writability test; if the
                // test or the size test fails, the next size creates its own library instead of
                // reusing this one.
                LLVMManagedWriteLibrary memsetManagedI8_nativeWrite__ = this.insert((L_L_V_M_MANAGED_WRITE_LIBRARY_.createDispatched(3)));
                if (memsetManagedI8_nativeWrite__.isWritable(arg0Value_.getObject())) {
                    NativeTypeLibrary memsetManagedI8_nativeTypes__ = this.insert((NATIVE_TYPE_LIBRARY_.createDispatched(3)));
                    // getAccessLength decides the width, and only the exact value 1 selects the I8
                    // case.
                    if (NativeMemSetNode.getAccessLength(arg0Value_, arg2Value, memsetManagedI8_nativeTypes__) == 1L) {
                        this.memsetManagedI8_nativeTypes_ = this.insert(memsetManagedI8_nativeTypes__);
                        this.memsetManagedI8_nativeWrite_ = this.insert(memsetManagedI8_nativeWrite__);
                        // The state bit is published after both children are stored, so a thread
                        // that sees the bit on the fast path also finds the children set.
                        this.state_0_ = state_0 = state_0 | 0b10 /* add-active memsetManagedI8 */;
                        lock.unlock();
                        hasLock = false;
                        memsetManagedI8(arg0Value_, arg1Value, arg2Value, memsetManagedI8_nativeTypes__, memsetManagedI8_nativeWrite__);
                        return;
                    }
                }
                // Same pattern as the I8 case, accepting only an access length of 2.
                LLVMManagedWriteLibrary memsetManagedI16_nativeWrite__ = this.insert((L_L_V_M_MANAGED_WRITE_LIBRARY_.createDispatched(3)));
                if (memsetManagedI16_nativeWrite__.isWritable(arg0Value_.getObject())) {
                    NativeTypeLibrary memsetManagedI16_nativeTypes__ = this.insert((NATIVE_TYPE_LIBRARY_.createDispatched(3)));
                    if (NativeMemSetNode.getAccessLength(arg0Value_, arg2Value, memsetManagedI16_nativeTypes__) == 2L) {
                        this.memsetManagedI16_nativeTypes_ = this.insert(memsetManagedI16_nativeTypes__);
                        this.memsetManagedI16_nativeWrite_ = this.insert(memsetManagedI16_nativeWrite__);
                        this.state_0_ = state_0 = state_0 | 0b100 /* add-active memsetManagedI16 */;
                        lock.unlock();
                        hasLock = false;
                        memsetManagedI16(arg0Value_, arg1Value, arg2Value, memsetManagedI16_nativeTypes__, memsetManagedI16_nativeWrite__);
                        return;
                    }
                }
                // Same pattern, accepting only an access length of 4.
                LLVMManagedWriteLibrary memsetManagedI32_nativeWrite__ = this.insert((L_L_V_M_MANAGED_WRITE_LIBRARY_.createDispatched(3)));
                if (memsetManagedI32_nativeWrite__.isWritable(arg0Value_.getObject())) {
                    NativeTypeLibrary memsetManagedI32_nativeTypes__ = this.insert((NATIVE_TYPE_LIBRARY_.createDispatched(3)));
                    if (NativeMemSetNode.getAccessLength(arg0Value_, arg2Value, memsetManagedI32_nativeTypes__) == 4L) {
                        this.memsetManagedI32_nativeTypes_ = this.insert(memsetManagedI32_nativeTypes__);
                        this.memsetManagedI32_nativeWrite_ = this.insert(memsetManagedI32_nativeWrite__);
                        this.state_0_ = state_0 = state_0 | 0b1000 /* add-active memsetManagedI32 */;
                        lock.unlock();
                        hasLock = false;
                        memsetManagedI32(arg0Value_, arg1Value, arg2Value, memsetManagedI32_nativeTypes__, memsetManagedI32_nativeWrite__);
                        return;
                    }
                }
                // Same pattern, accepting only an access length of 8.
                LLVMManagedWriteLibrary memsetManagedI64_nativeWrite__ = this.insert((L_L_V_M_MANAGED_WRITE_LIBRARY_.createDispatched(3)));
                if (memsetManagedI64_nativeWrite__.isWritable(arg0Value_.getObject())) {
                    NativeTypeLibrary memsetManagedI64_nativeTypes__ = this.insert((NATIVE_TYPE_LIBRARY_.createDispatched(3)));
                    if (NativeMemSetNode.getAccessLength(arg0Value_, arg2Value, memsetManagedI64_nativeTypes__) == 8L) {
                        this.memsetManagedI64_nativeTypes_ = this.insert(memsetManagedI64_nativeTypes__);
                        this.memsetManagedI64_nativeWrite_ = this.insert(memsetManagedI64_nativeWrite__);
                        this.state_0_ = state_0 = state_0 | 0b10000 /* add-active memsetManagedI64 */;
                        lock.unlock();
                        hasLock = false;
                        memsetManagedI64(arg0Value_, arg1Value, arg2Value, memsetManagedI64_nativeTypes__, memsetManagedI64_nativeWrite__);
                        return;
                    }
                }
            }
            // A managed pointer that matched no size case, or any argument that is neither pointer
            // kind, ends here unless it counts as a native pointer.
            if (!(LLVMTypes.isNativePointer(arg0Value))) {
                throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, arg0Value, arg1Value, arg2Value);
            }
            LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
            // The in-Java case is chosen only while it has not been excluded and the length is at
            // most 256.
            if ((exclude & 0b1) == 0 /* is-not-exclude nativeInJavaMemset */ && arg2Value <= 256) {
                this.nativeInJavaMemset_globalAccess_ = this.insert((LLVMToNativeNode.createToNativeWithTarget()));
                this.state_0_ = state_0 = state_0 | 0b100000 /* add-active nativeInJavaMemset */;
                lock.unlock();
                hasLock = false;
                nativeInJavaMemset(arg0Value_, arg1Value, arg2Value, nativeInJavaMemset_globalAccess_);
                return;
            } else {
                // A length above 256, or an earlier exclusion, switches the node to nativeMemset
                // for good: for example, a first call with length 100 activates
                // nativeInJavaMemset, a later call with 1000 excludes it, and later calls with 100
                // then also run nativeMemset.
                this.nativeMemset_globalAccess_ = this.insert((LLVMToNativeNode.createToNativeWithTarget()));
                this.exclude_ = exclude = exclude | 0b1 /* add-exclude nativeInJavaMemset */;
                // The mask 0xffffffdf clears bit 5, so the in-Java case is inactive from now on,
                // while bit 6 turns on nativeMemset.
                this.state_0_ = state_0 = (state_0 & 0xffffffdf /* remove-active nativeInJavaMemset */) | 0b1000000 /* add-active nativeMemset */;
                lock.unlock();
                hasLock = false;
                nativeMemset(arg0Value_, arg1Value, arg2Value, nativeMemset_globalAccess_);
                return;
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    // Cost is computed from the case bits only (mask 0b1111110), so the AOT bit alone does not
    // count as a case.
    @Override
    public NodeCost getCost() {
        int state_0 = state_0_;
        if ((state_0 & 0b1111110) == 0) {
            return NodeCost.UNINITIALIZED;
        }
        // x & (x - 1) is zero only when x has at most one bit set; for example, 0b0100000 gives 0
        // and is monomorphic, while 0b0100010 gives 0b0100000 and is polymorphic.
        if (((state_0 & 0b1111110) & ((state_0 & 0b1111110) - 1)) == 0 /* is-single-active  */) {
            return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Preparation changes children and state, so the AST lock must be held whenever the node
        // can be adopted.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_0 = state_0_;
        // A second call after preparation returns at once instead of creating new children again.
        if ((state_0 & 0b1) != 0 /* is-active AOT */) {
            /* Nothing to do. */
            return;
        }
        // All four managed cases get fresh library children up front, and each child that can
        // itself be prepared for AOT is prepared recursively.
        memsetManagedI8_nativeTypes_ = this.insert((NATIVE_TYPE_LIBRARY_.createDispatched(3)));
        memsetManagedI8_nativeWrite_ = this.insert((L_L_V_M_MANAGED_WRITE_LIBRARY_.createDispatched(3)));
        if (memsetManagedI8_nativeTypes_ instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(memsetManagedI8_nativeTypes_, 1);
            ((GenerateAOT.Provider) memsetManagedI8_nativeTypes_).prepareForAOT(language, root);
        }
        if (memsetManagedI8_nativeWrite_ instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(memsetManagedI8_nativeWrite_, 1);
            ((GenerateAOT.Provider) memsetManagedI8_nativeWrite_).prepareForAOT(language, root);
        }
        memsetManagedI16_nativeTypes_ = this.insert((NATIVE_TYPE_LIBRARY_.createDispatched(3)));
        memsetManagedI16_nativeWrite_ = this.insert((L_L_V_M_MANAGED_WRITE_LIBRARY_.createDispatched(3)));
        if (memsetManagedI16_nativeTypes_ instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(memsetManagedI16_nativeTypes_, 1);
            ((GenerateAOT.Provider) memsetManagedI16_nativeTypes_).prepareForAOT(language, root);
        }
        if (memsetManagedI16_nativeWrite_ instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(memsetManagedI16_nativeWrite_, 1);
            ((GenerateAOT.Provider) memsetManagedI16_nativeWrite_).prepareForAOT(language, root);
        }
        memsetManagedI32_nativeTypes_ = this.insert((NATIVE_TYPE_LIBRARY_.createDispatched(3)));
        memsetManagedI32_nativeWrite_ = this.insert((L_L_V_M_MANAGED_WRITE_LIBRARY_.createDispatched(3)));
        if (memsetManagedI32_nativeTypes_ instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(memsetManagedI32_nativeTypes_, 1);
            ((GenerateAOT.Provider) memsetManagedI32_nativeTypes_).prepareForAOT(language, root);
        }
        if (memsetManagedI32_nativeWrite_ instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(memsetManagedI32_nativeWrite_, 1);
            ((GenerateAOT.Provider) memsetManagedI32_nativeWrite_).prepareForAOT(language, root);
        }
        memsetManagedI64_nativeTypes_ = this.insert((NATIVE_TYPE_LIBRARY_.createDispatched(3)));
        memsetManagedI64_nativeWrite_ = this.insert((L_L_V_M_MANAGED_WRITE_LIBRARY_.createDispatched(3)));
        if (memsetManagedI64_nativeTypes_ instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(memsetManagedI64_nativeTypes_, 1);
            ((GenerateAOT.Provider) memsetManagedI64_nativeTypes_).prepareForAOT(language, root);
        }
        if (memsetManagedI64_nativeWrite_ instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(memsetManagedI64_nativeWrite_, 1);
            ((GenerateAOT.Provider) memsetManagedI64_nativeWrite_).prepareForAOT(language, root);
        }
        // For AOT, nativeMemset is prepared and nativeInJavaMemset is excluded, so native pointers
        // of any length use the general native case.
        this.nativeMemset_globalAccess_ = this.insert((LLVMToNativeNode.createToNativeWithTarget()));
        this.exclude_ = exclude_ | 0b1 /* add-exclude nativeInJavaMemset */;
        // Only the local copy is changed here; the field is written once at the end together with
        // the added bits.
        state_0 = state_0 & 0xffffffdf /* remove-active nativeInJavaMemset */;
        assert NodeUtil.assertRecursion(nativeMemset_globalAccess_, 1);
        ((GenerateAOT.Provider) nativeMemset_globalAccess_).prepareForAOT(language, root);
        // 0b1011111 sets bit 0 (AOT), bits 1 to 4 (the managed cases) and bit 6 (nativeMemset),
        // leaving bit 5 clear.
        this.state_0_ = state_0 = state_0 | 0b1011111 /* add-active AOT, memsetManagedI8..I64 and nativeMemset */;
    }

    // Does nothing unless the AOT bit is set, so it only undoes what prepareForAOT did.
    private void resetAOT_() {
        int state_0 = state_0_;
        if ((state_0 & 0b1) == 0 /* is-not-active AOT */) {
            return;
        }
        // Clearing state and exclude lets nativeInJavaMemset be chosen again after AOT had
        // excluded it.
        this.state_0_ = 0;
        this.exclude_ = 0;
        // The managed library children are dropped so that executeAndSpecialize inserts new ones
        // for the case it actually picks.
        this.memsetManagedI8_nativeTypes_ = null;
        this.memsetManagedI8_nativeWrite_ = null;
        this.memsetManagedI16_nativeTypes_ = null;
        this.memsetManagedI16_nativeWrite_ = null;
        this.memsetManagedI32_nativeTypes_ = null;
        this.memsetManagedI32_nativeWrite_ = null;
        this.memsetManagedI64_nativeTypes_ = null;
        this.memsetManagedI64_nativeWrite_ = null;
    }

    /**
     * Creates a new {@link NativeMemSetNode} with an initially uninitialized state. The state is
     * initialized when the node is executed.
     *
     * @see NativeMemSetNodeGen#getUncached()
     */
    public static NativeMemSetNode create() {
        // Each call returns a separate node with its own state, unlike getUncached.
        return new NativeMemSetNodeGen();
    }

    /**
     * Returns the default shared uncached version of the node.
     *
     * @see NativeMemSetNodeGen#create()
     */
    public static NativeMemSetNode getUncached() {
        // Returns the same instance on every call.
        return UNCACHED;
    }

    // Stateless form that reevaluates every guard on each call and is not adopted into a tree.
    @GeneratedBy(NativeMemSetNode.class)
    private static final class Uncached extends NativeMemSetNode {

        Uncached() {
        }

        @Override

        @CompilerDirectives.TruffleBoundary

        public void executeWithTarget(Object arg0Value, byte arg1Value, long arg2Value) {
            // Guards run in the same order as in the cached node, using uncached libraries looked
            // up on each test.
            if (LLVMTypes.isManagedPointer(arg0Value)) {
                LLVMManagedPointer arg0Value_ = LLVMTypes.asManagedPointer(arg0Value);
                if ((((LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached()).isWritable(arg0Value_.getObject())) && NativeMemSetNode.getAccessLength(arg0Value_, arg2Value, (NATIVE_TYPE_LIBRARY_.getUncached())) == 1L) {
                    memsetManagedI8(arg0Value_, arg1Value, arg2Value, (NATIVE_TYPE_LIBRARY_.getUncached()), (L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached()));
                    return;
                }
                if ((((LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached()).isWritable(arg0Value_.getObject())) && NativeMemSetNode.getAccessLength(arg0Value_, arg2Value, (NATIVE_TYPE_LIBRARY_.getUncached())) == 2L) {
                    memsetManagedI16(arg0Value_, arg1Value, arg2Value, (NATIVE_TYPE_LIBRARY_.getUncached()), (L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached()));
                    return;
                }
                if ((((LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached()).isWritable(arg0Value_.getObject())) && NativeMemSetNode.getAccessLength(arg0Value_, arg2Value, (NATIVE_TYPE_LIBRARY_.getUncached())) == 4L) {
                    memsetManagedI32(arg0Value_, arg1Value, arg2Value, (NATIVE_TYPE_LIBRARY_.getUncached()), (L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached()));
                    return;
                }
                if ((((LLVMManagedWriteLibrary) L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached()).isWritable(arg0Value_.getObject())) && NativeMemSetNode.getAccessLength(arg0Value_, arg2Value, (NATIVE_TYPE_LIBRARY_.getUncached())) == 8L) {
                    memsetManagedI64(arg0Value_, arg1Value, arg2Value, (NATIVE_TYPE_LIBRARY_.getUncached()), (L_L_V_M_MANAGED_WRITE_LIBRARY_.getUncached()));
                    return;
                }
            }
            // Native pointers always use nativeMemset here, whatever the length, because
            // nativeInJavaMemset is never tried by this node.
            if (LLVMTypes.isNativePointer(arg0Value)) {
                LLVMNativePointer arg0Value_ = LLVMTypes.asNativePointer(arg0Value);
                nativeMemset(arg0Value_, arg1Value, arg2Value, (LLVMToNativeNodeGen.getUncached()));
                return;
            }
            // Reached when the pointer is managed but matched no size case, or is neither pointer
            // kind.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null, null}, arg0Value, arg1Value, arg2Value);
        }

        @Override
        public NodeCost getCost() {
            // Always reports megamorphic, since this node handles every case without caching.
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            // Returning false keeps this shared instance from being inserted as a child of any
            // tree.
            return false;
        }
    }

}
