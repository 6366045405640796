/*
 * Stores an LLVM128BitFloat through a pointer by one of three cases: a native write, a write
 * through an auto-dereferenced handle, or a managed-write library call for managed pointers. Each
 * node keeps a state_ bit set of the cases seen. Fast execute paths run only active cases;
 * anything else drops to the interpreter, where executeAndSpecialize adds a bit and its cached
 * children before running the case. A nested node does the same for a base pointer plus a long
 * offset, with an inline cache of up to three managed libraries and an Uncached variant that
 * re-checks guards per call.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.store;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.llvm.runtime.floating.LLVM128BitFloat;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMDerefHandleGetReceiverNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Bit layout of state_: 0b1 marks AOT preparation, 0b10 is doOp for native non-handle pointers,
 * 0b100 is doOpDerefHandle for native auto-deref handles, and 0b1000 is doForeign for managed
 * pointers. Outside resetAOT_ bits are only ever added, so a case stays active once it has been
 * seen.
 */
@GeneratedBy(LLVM128BitFloatStoreNode.class)
public final class LLVM128BitFloatStoreNodeGen extends LLVM128BitFloatStoreNode implements GenerateAOT.Provider {

    /**
     * Resolved once and shared with the nested offset node, whose uncached paths call getUncached
     * on it directly.
     */
    private static final LibraryFactory<LLVMManagedWriteLibrary> MANAGED_WRITE_LIBRARY_FACTORY = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);

    /**
     * Child expressions evaluated only by execute(VirtualFrame); the executeWithTarget overloads
     * receive already computed operands instead. Both are also listed in the node array of
     * UnsupportedSpecializationException.
     */
    @Child private LLVMExpressionNode address_;
    @Child private LLVMExpressionNode value_;

    /**
     * CompilationFinal lets compiled code treat the bit set as a constant, which is why each fast
     * path calls transferToInterpreterAndInvalidate before executeAndSpecialize changes it.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    /**
     * Set once, with both children already inserted, when the deref-handle case first activates;
     * null until then and again after resetAOT_, so the fast path null-checks it before use.
     */
    @Child private LLVM128BitFloatStoreNodeGen.OpDerefHandleData derefHandleCache;
    /**
     * Dispatched managed-write library used by doForeign, created with a limit of 3 when the first
     * managed pointer arrives; resetAOT_ leaves it as is.
     */
    @Child private LLVMManagedWriteLibrary foreignNativeWrite;

    private LLVM128BitFloatStoreNodeGen(LLVMExpressionNode address, LLVMExpressionNode value) {
        this.address_ = address;
        this.value_ = value;
    }

    /**
     * Passes isRecursive_ to the superclass; when it is true, executeAndSpecialize and
     * prepareForAOT never build the deref-handle cache, since both require !isRecursive.
     */
    private LLVM128BitFloatStoreNodeGen(boolean isRecursive_, LLVMExpressionNode address, LLVMExpressionNode value) {
        super(isRecursive_);
        this.address_ = address;
        this.value_ = value;
    }

    /**
     * Entry for callers holding both operands as Objects, so the value type is checked with
     * instanceof before any case runs. Native pointers try doOp before the deref-handle case, and
     * isAutoDerefHandle is re-evaluated on every call because the two native cases differ only by
     * that guard, not by type.
     */
    @Override
    public void executeWithTarget(VirtualFrame frameValue, Object addressValue, Object valueValue) {
        int state = state_;
        // After prepareForAOT the first interpreter call must go through executeAndSpecialize so
        // the preset AOT state is cleared and rebuilt from real operands; compiled code skips this
        // because inInterpreter is false there.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
            executeAndSpecialize(addressValue, valueValue);
            return;
        }
        // 0b1110 covers all three cases at once; a state of 0, or of only the AOT bit, goes
        // straight to specialization.
        if ((state & 0b1110) != 0 /* is-active doOp(LLVMNativePointer, LLVM128BitFloat) || doOpDerefHandle(LLVMNativePointer, LLVM128BitFloat, LLVMDerefHandleGetReceiverNode, LLVM128BitFloatStoreNode) || doForeign(LLVMManagedPointer, LLVM128BitFloat, LLVMManagedWriteLibrary) */) {
            if (valueValue instanceof LLVM128BitFloat) {
                LLVM128BitFloat valueValue_ = (LLVM128BitFloat) valueValue;
                if ((state & 0b110) != 0 /* is-active doOp(LLVMNativePointer, LLVM128BitFloat) || doOpDerefHandle(LLVMNativePointer, LLVM128BitFloat, LLVMDerefHandleGetReceiverNode, LLVM128BitFloatStoreNode) */) {
                    if (LLVMTypes.isNativePointer(addressValue)) {
                        LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                        if (((state & 0b10) != 0 /* is-active doOp(LLVMNativePointer, LLVM128BitFloat) */) && !isAutoDerefHandle(addressValue_)) {
                            doOp(addressValue_, valueValue_);
                            return;
                        }
                        if ((state & 0b100) != 0 /* is-active doOpDerefHandle(LLVMNativePointer, LLVM128BitFloat, LLVMDerefHandleGetReceiverNode, LLVM128BitFloatStoreNode) */) {
                            LLVM128BitFloatStoreNodeGen.OpDerefHandleData s2_ = this.derefHandleCache;
                            if (s2_ != null) {
                                // The !isRecursive guard is not re-checked on the fast path; the
                                // assertion only confirms it still holds as it did when the cache
                                // was built.
                                assert DSLSupport.assertIdempotence(!isRecursive);
                                if (isAutoDerefHandle(addressValue_)) {
                                    LLVM128BitFloatStoreNode.doOpDerefHandle(addressValue_, valueValue_, s2_.getReceiver_, s2_.store_);
                                    return;
                                }
                            }
                        }
                    }
                }
                if ((state & 0b1000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVM128BitFloat, LLVMManagedWriteLibrary) */) {
                    if (LLVMTypes.isManagedPointer(addressValue)) {
                        LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                        {
                            LLVMManagedWriteLibrary nativeWrite_ = this.foreignNativeWrite;
                            // Read into a local once; a null field means the managed case is not
                            // usable yet, so the call falls through to specialization.
                            if (nativeWrite_ != null) {
                                LLVM128BitFloatStoreNode.doForeign(addressValue_, valueValue_, nativeWrite_);
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Reached when no active case accepts the operands, for example a managed pointer while
        // only doOp is active (state 0b0010). Invalidating first discards compiled code built on
        // the old bits, then executeAndSpecialize adds 0b1000, giving 0b1010.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, valueValue);
    }

    /**
     * Typed entry: the value is already an LLVM128BitFloat, so only the pointer kind and the
     * handle guard choose the case; order and fallback match the Object overload.
     */
    @Override
    public void executeWithTarget(LLVMPointer addressValue, LLVM128BitFloat valueValue) {
        int state = state_;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
            executeAndSpecialize(addressValue, valueValue);
            return;
        }
        if ((state & 0b1110) != 0 /* is-active doOp(LLVMNativePointer, LLVM128BitFloat) || doOpDerefHandle(LLVMNativePointer, LLVM128BitFloat, LLVMDerefHandleGetReceiverNode, LLVM128BitFloatStoreNode) || doForeign(LLVMManagedPointer, LLVM128BitFloat, LLVMManagedWriteLibrary) */) {
            if ((state & 0b110) != 0 /* is-active doOp(LLVMNativePointer, LLVM128BitFloat) || doOpDerefHandle(LLVMNativePointer, LLVM128BitFloat, LLVMDerefHandleGetReceiverNode, LLVM128BitFloatStoreNode) */) {
                if (LLVMTypes.isNativePointer(addressValue)) {
                    LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                    if (((state & 0b10) != 0 /* is-active doOp(LLVMNativePointer, LLVM128BitFloat) */) && !isAutoDerefHandle(addressValue_)) {
                        doOp(addressValue_, valueValue);
                        return;
                    }
                    if ((state & 0b100) != 0 /* is-active doOpDerefHandle(LLVMNativePointer, LLVM128BitFloat, LLVMDerefHandleGetReceiverNode, LLVM128BitFloatStoreNode) */) {
                        LLVM128BitFloatStoreNodeGen.OpDerefHandleData s2_ = this.derefHandleCache;
                        if (s2_ != null) {
                            assert DSLSupport.assertIdempotence(!isRecursive);
                            if (isAutoDerefHandle(addressValue_)) {
                                LLVM128BitFloatStoreNode.doOpDerefHandle(addressValue_, valueValue, s2_.getReceiver_, s2_.store_);
                                return;
                            }
                        }
                    }
                }
            }
            if ((state & 0b1000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVM128BitFloat, LLVMManagedWriteLibrary) */) {
                if (LLVMTypes.isManagedPointer(addressValue)) {
                    LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                    {
                        LLVMManagedWriteLibrary nativeWrite_ = this.foreignNativeWrite;
                        if (nativeWrite_ != null) {
                            LLVM128BitFloatStoreNode.doForeign(addressValue_, valueValue, nativeWrite_);
                            return;
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, valueValue);
    }

    /**
     * Tree entry: evaluates the address child before the value child, so their side effects keep
     * that order, then dispatches exactly like the Object overload. state_ is read before either
     * child runs.
     */
    @Override
    public void execute(VirtualFrame frameValue) {
        int state = state_;
        Object addressValue = this.address_.executeGeneric(frameValue);
        Object valueValue = this.value_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
            executeAndSpecialize(addressValue, valueValue);
            return;
        }
        if ((state & 0b1110) != 0 /* is-active doOp(LLVMNativePointer, LLVM128BitFloat) || doOpDerefHandle(LLVMNativePointer, LLVM128BitFloat, LLVMDerefHandleGetReceiverNode, LLVM128BitFloatStoreNode) || doForeign(LLVMManagedPointer, LLVM128BitFloat, LLVMManagedWriteLibrary) */) {
            if (valueValue instanceof LLVM128BitFloat) {
                LLVM128BitFloat valueValue_ = (LLVM128BitFloat) valueValue;
                if ((state & 0b110) != 0 /* is-active doOp(LLVMNativePointer, LLVM128BitFloat) || doOpDerefHandle(LLVMNativePointer, LLVM128BitFloat, LLVMDerefHandleGetReceiverNode, LLVM128BitFloatStoreNode) */) {
                    if (LLVMTypes.isNativePointer(addressValue)) {
                        LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                        if (((state & 0b10) != 0 /* is-active doOp(LLVMNativePointer, LLVM128BitFloat) */) && !isAutoDerefHandle(addressValue_)) {
                            doOp(addressValue_, valueValue_);
                            return;
                        }
                        if ((state & 0b100) != 0 /* is-active doOpDerefHandle(LLVMNativePointer, LLVM128BitFloat, LLVMDerefHandleGetReceiverNode, LLVM128BitFloatStoreNode) */) {
                            LLVM128BitFloatStoreNodeGen.OpDerefHandleData s2_ = this.derefHandleCache;
                            if (s2_ != null) {
                                assert DSLSupport.assertIdempotence(!isRecursive);
                                if (isAutoDerefHandle(addressValue_)) {
                                    LLVM128BitFloatStoreNode.doOpDerefHandle(addressValue_, valueValue_, s2_.getReceiver_, s2_.store_);
                                    return;
                                }
                            }
                        }
                    }
                }
                if ((state & 0b1000) != 0 /* is-active doForeign(LLVMManagedPointer, LLVM128BitFloat, LLVMManagedWriteLibrary) */) {
                    if (LLVMTypes.isManagedPointer(addressValue)) {
                        LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                        {
                            LLVMManagedWriteLibrary nativeWrite_ = this.foreignNativeWrite;
                            if (nativeWrite_ != null) {
                                LLVM128BitFloatStoreNode.doForeign(addressValue_, valueValue_, nativeWrite_);
                                return;
                            }
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        executeAndSpecialize(addressValue, valueValue);
    }

    /**
     * Runs in the interpreter and picks the first case whose guards hold, in order: native
     * non-handle, native handle on a non-recursive node, then managed. It records the case bit
     * before running the case, so a doOp call that throws still leaves doOp active. Operands that
     * match no case, such as a value that is not an LLVM128BitFloat, end in
     * UnsupportedSpecializationException.
     */
    private void executeAndSpecialize(Object addressValue, Object valueValue) {
        int state = state_;
        // Drops the AOT-prepared state first so the bits recorded below reflect operands actually
        // seen; state is re-read because resetAOT_ zeroed state_.
        if ((state & 0b1) /* is-active AOT */ != 0) {
            this.resetAOT_();
            state = state_;
        }
        if (valueValue instanceof LLVM128BitFloat) {
            LLVM128BitFloat valueValue_ = (LLVM128BitFloat) valueValue;
            if (LLVMTypes.isNativePointer(addressValue)) {
                LLVMNativePointer addressValue_ = LLVMTypes.asNativePointer(addressValue);
                if (!isAutoDerefHandle(addressValue_)) {
                    state |= 0b10 /* add-active doOp(LLVMNativePointer, LLVM128BitFloat) */;
                    state_ = state;
                    this.doOp(addressValue_, valueValue_);
                    return;
                }
                // Only non-recursive nodes take the deref-handle case. The second
                // isAutoDerefHandle test always holds here, since the branch above returned
                // otherwise, so a recursive node given a handle falls through to the managed
                // check.
                if (!isRecursive && isAutoDerefHandle(addressValue_)) {
                    // The holder is inserted into this node before its children are inserted into
                    // it, so all three are adopted before doOpDerefHandle uses them.
                    LLVM128BitFloatStoreNodeGen.OpDerefHandleData s2_ = this.insert(new LLVM128BitFloatStoreNodeGen.OpDerefHandleData());
                    LLVMDerefHandleGetReceiverNode getReceiver__ = s2_.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                    // Fails at once on a null child, since the fast path only null-checks the
                    // holder and would pass getReceiver_ on unchecked.
                    Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    s2_.getReceiver_ = getReceiver__;
                    s2_.store_ = s2_.insert((LLVM128BitFloatStoreNode.createRecursive()));
                    // The fence orders the stores into s2_ before the field store that publishes
                    // it, so a thread that reads a non-null derefHandleCache also sees its
                    // children.
                    VarHandle.storeStoreFence();
                    this.derefHandleCache = s2_;
                    state |= 0b100 /* add-active doOpDerefHandle(LLVMNativePointer, LLVM128BitFloat, LLVMDerefHandleGetReceiverNode, LLVM128BitFloatStoreNode) */;
                    state_ = state;
                    LLVM128BitFloatStoreNode.doOpDerefHandle(addressValue_, valueValue_, getReceiver__, s2_.store_);
                    return;
                }
            }
            if (LLVMTypes.isManagedPointer(addressValue)) {
                LLVMManagedPointer addressValue_ = LLVMTypes.asManagedPointer(addressValue);
                // A dispatched library with limit 3 adapts to the receiver on each call, so this
                // case keeps one library and needs no accepts check on the fast path.
                LLVMManagedWriteLibrary nativeWrite__ = this.insert((MANAGED_WRITE_LIBRARY_FACTORY.createDispatched(3)));
                Objects.requireNonNull(nativeWrite__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.foreignNativeWrite = nativeWrite__;
                state |= 0b1000 /* add-active doForeign(LLVMManagedPointer, LLVM128BitFloat, LLVMManagedWriteLibrary) */;
                state_ = state;
                LLVM128BitFloatStoreNode.doForeign(addressValue_, valueValue_, nativeWrite__);
                return;
            }
        }
        // Both children are listed so the exception can name the operand expressions that produced
        // the rejected values.
        throw new UnsupportedSpecializationException(this, new Node[] {this.address_, this.value_}, addressValue, valueValue);
    }

    /**
     * Activates doOp and, on a non-recursive node, the deref-handle case with its cache built
     * ahead of time, then prepares those cached children as well; doForeign is not activated here.
     * A second call returns at once because it finds the AOT bit.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Adoptable nodes must be prepared while the current thread holds the AST lock, as state_
        // is changed here by unsynchronized read-modify-write steps.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((state_ & 0b1) != 0 /* represents prepareForAOT */) {
            return;
        }

        state_ |= 0b10 /* add-active doOp(LLVMNativePointer, LLVM128BitFloat) */ ;

        if (!isRecursive) {
            LLVM128BitFloatStoreNodeGen.OpDerefHandleData s2_ = this.insert(new LLVM128BitFloatStoreNodeGen.OpDerefHandleData());
            LLVMDerefHandleGetReceiverNode getReceiver__ = s2_.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
            Objects.requireNonNull(getReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            s2_.getReceiver_ = getReceiver__;
            s2_.store_ = s2_.insert((LLVM128BitFloatStoreNode.createRecursive()));
            VarHandle.storeStoreFence();
            this.derefHandleCache = s2_;

            // Both cached children are prepared too, so the whole subtree is ready;
            // assertRecursion bounds how deeply this preparation may recurse through node kinds.
            assert NodeUtil.assertRecursion(s2_.getReceiver_, 1);
            ((GenerateAOT.Provider) s2_.getReceiver_).prepareForAOT(language, root);
            assert NodeUtil.assertRecursion(s2_.store_, 1);
            ((GenerateAOT.Provider) s2_.store_).prepareForAOT(language, root);

            state_ |= 0b100 /* add-active doOpDerefHandle(LLVMNativePointer, LLVM128BitFloat, LLVMDerefHandleGetReceiverNode, LLVM128BitFloatStoreNode) */ ;
        }

        // Set last, after the cases it enables, so a node counts as AOT-prepared only once its
        // caches exist.
        state_ |= 0b1 /* add-active AOT */ ;

    }

    /**
     * Clears every bit and the deref-handle cache that prepareForAOT may have built, returning the
     * node to its unspecialized state; foreignNativeWrite is untouched because prepareForAOT never
     * sets it. Does nothing on a node that was not AOT-prepared.
     */
    private void resetAOT_() {
        final int state = state_;
        if ((state & 0b1) == 0 /* is-not active AOT */) {
            return;
        }
        state_ = 0;
        this.derefHandleCache = null;
    }

    /**
     * Builds a node through the superclass constructor that takes no isRecursive argument.
     */
    @NeverDefault
    public static LLVM128BitFloatStoreNode create(LLVMExpressionNode address, LLVMExpressionNode value) {
        return new LLVM128BitFloatStoreNodeGen(address, value);
    }

    /**
     * Builds a node with an explicit isRecursive flag; with true the deref-handle case is never
     * activated.
     */
    @NeverDefault
    public static LLVM128BitFloatStoreNode create(boolean isRecursive, LLVMExpressionNode address, LLVMExpressionNode value) {
        return new LLVM128BitFloatStoreNodeGen(isRecursive, address, value);
    }

    /**
     * Holds the two children of the deref-handle case together so one field write publishes both;
     * DenyReplace keeps the holder from being replaced in the tree.
     */
    @GeneratedBy(LLVM128BitFloatStoreNode.class)
    @DenyReplace
    private static final class OpDerefHandleData extends Node implements DSLSupport.SpecializationDataNode {

        @Child LLVMDerefHandleGetReceiverNode getReceiver_;
        @Child LLVM128BitFloatStoreNode store_;

    }

    /**
     * Bit layout of state_ here: 0b1 AOT, 0b10 doOp, 0b100 doOpDerefHandle, 0b1000 doOpManaged
     * through the inline cache in opManaged0_cache, and 0b10000 doOpManaged with a per-call
     * uncached library. Once 0b10000 is set the cached bit is cleared and not set again, since
     * executeAndSpecialize skips the cache while 0b10000 is active.
     */
    @GeneratedBy(LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.class)
    public static final class LLVM128BitFloatOffsetStoreNodeGen extends LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode implements GenerateAOT.Provider {

        /**
         * Gives volatile reads and compare-and-set on opManaged0_cache, so threads specializing at
         * the same time can prepend entries without losing one another's.
         */
        static final InlineSupport.ReferenceField<LLVM128BitFloatStoreNodeGen.LLVM128BitFloatOffsetStoreNodeGen.OpManaged0Data> OP_MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "opManaged0_cache", LLVM128BitFloatStoreNodeGen.LLVM128BitFloatOffsetStoreNodeGen.OpManaged0Data.class);
        /**
         * Shared instance returned by getUncached; it holds no state, so one instance serves every
         * caller.
         */
        private static final LLVM128BitFloatStoreNodeGen.LLVM128BitFloatOffsetStoreNodeGen.Uncached UNCACHED = new LLVM128BitFloatStoreNodeGen.LLVM128BitFloatOffsetStoreNodeGen.Uncached();

        /**
         * target_ and offset_ appear only in the node array of UnsupportedSpecializationException;
         * the execute methods take target and offset as arguments and evaluate only value_.
         */
        @Child private LLVMExpressionNode target_;
        @Child private LLVMExpressionNode offset_;
        @Child private LLVMExpressionNode value_;

        @CompilerDirectives.CompilationFinal private int state_;

        /**
         * Children of the deref-handle case, each published after a store-store fence; the fast
         * path needs both non-null before it runs that case.
         */
        @Child private LLVMDerefHandleGetReceiverNode derefHandleReceiver;
        @Child private LLVMManagedWriteLibrary derefHandleNativeWrite;
        /**
         * Head of a singly linked list of cached library instances, newest first, at most three
         * long; replaced through OP_MANAGED0_CACHE_UPDATER during specialization and set to null
         * when the uncached managed case takes over.
         */
        @Child @InlineSupport.UnsafeAccessedField private LLVM128BitFloatStoreNodeGen.LLVM128BitFloatOffsetStoreNodeGen.OpManaged0Data opManaged0_cache;

        private LLVM128BitFloatOffsetStoreNodeGen(LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            this.target_ = target;
            this.offset_ = offset;
            this.value_ = value;
        }

        /**
         * Object-valued entry: checks the value type, tries the native cases with doOp first and
         * the handle guard re-evaluated per call, then the managed cases. A managed target walks
         * the cached list until an entry accepts the target's object; ExplodeLoop unrolls this
         * walk in compiled code, which stays small because the list never exceeds three entries.
         */
        @Override
        @ExplodeLoop
        public void executeWithTargetGeneric(LLVMPointer targetValue, long offsetValue, Object valueValue) {
            int state = state_;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                executeAndSpecialize(targetValue, offsetValue, valueValue);
                return;
            }
            // 0b11110 covers every case bit except AOT.
            if ((state & 0b11110) != 0 /* is-active doOp(LLVMNativePointer, long, LLVM128BitFloat) || doOpDerefHandle(LLVMNativePointer, long, LLVM128BitFloat, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) || doOpManaged(LLVMManagedPointer, long, LLVM128BitFloat, LLVMManagedWriteLibrary) */) {
                if (valueValue instanceof LLVM128BitFloat) {
                    LLVM128BitFloat valueValue_ = (LLVM128BitFloat) valueValue;
                    if ((state & 0b00000110) != 0 /* is-active doOp(LLVMNativePointer, long, LLVM128BitFloat) || doOpDerefHandle(LLVMNativePointer, long, LLVM128BitFloat, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */) {
                        if (LLVMTypes.isNativePointer(targetValue)) {
                            LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                            if (((state & 0b00000010) != 0 /* is-active doOp(LLVMNativePointer, long, LLVM128BitFloat) */) && !isAutoDerefHandle(targetValue_)) {
                                doOp(targetValue_, offsetValue, valueValue_);
                                return;
                            }
                            if ((state & 0b00000100) != 0 /* is-active doOpDerefHandle(LLVMNativePointer, long, LLVM128BitFloat, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */) {
                                LLVMDerefHandleGetReceiverNode derefHandleReceiver_ = this.derefHandleReceiver;
                                if (derefHandleReceiver_ != null) {
                                    LLVMManagedWriteLibrary derefHandleNativeWrite_ = this.derefHandleNativeWrite;
                                    if (derefHandleNativeWrite_ != null && isAutoDerefHandle(targetValue_)) {
                                        LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue, valueValue_, derefHandleReceiver_, derefHandleNativeWrite_);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // 0b11000 is set when either managed variant is active; the cached list is
                    // tried before the uncached path.
                    if ((state & 0b00011000) != 0 /* is-active doOpManaged(LLVMManagedPointer, long, LLVM128BitFloat, LLVMManagedWriteLibrary) */) {
                        if (LLVMTypes.isManagedPointer(targetValue)) {
                            LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                            if ((state & 0b00001000) != 0 /* is-active doOpManaged(LLVMManagedPointer, long, LLVM128BitFloat, LLVMManagedWriteLibrary) */) {
                                LLVM128BitFloatStoreNodeGen.LLVM128BitFloatOffsetStoreNodeGen.OpManaged0Data s4_ = this.opManaged0_cache;
                                while (s4_ != null) {
                                    // accepts tells whether this cached library instance can serve
                                    // the target's object; on a miss the walk moves on, and if
                                    // none accepts and the uncached bit is off, control falls to
                                    // specialization.
                                    if (s4_.nativeWrite_.accepts(targetValue_.getObject())) {
                                        LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue_, s4_.nativeWrite_);
                                        return;
                                    }
                                    s4_ = s4_.next_;
                                }
                            }
                            if ((state & 0b00010000) != 0 /* is-active doOpManaged(LLVMManagedPointer, long, LLVM128BitFloat, LLVMManagedWriteLibrary) */) {
                                // Runs the uncached managed write behind a boundary, so compiled
                                // code does not inline the uncached library lookup.
                                this.opManaged1Boundary(state, targetValue_, offsetValue, valueValue_);
                                return;
                            }
                        }
                    }
                }
            }
            // Example: with state 0b00010 an auto-deref handle arrives; doOp's guard fails and
            // 0b100 is off, so the node invalidates and executeAndSpecialize adds 0b100, giving
            // 0b00110.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueValue);
        }

        /**
         * Does the uncached write out of line: this node is set as the encapsulating node while
         * the uncached library runs, so that library can find this node as its calling location,
         * and the previous node is restored in finally even when the write throws.
         */
        @CompilerDirectives.TruffleBoundary
        private void opManaged1Boundary(int state, LLVMManagedPointer targetValue, long offsetValue, LLVM128BitFloat valueValue) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                // The library is fetched for this target's object on every call rather than
                // cached.
                LLVMManagedWriteLibrary nativeWriteUncached_ = LLVM128BitFloatStoreNodeGen.MANAGED_WRITE_LIBRARY_FACTORY.getUncached(targetValue.getObject());
                LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.doOpManaged(targetValue, offsetValue, valueValue, nativeWriteUncached_);
                return;
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Typed entry with the value already an LLVM128BitFloat, so no instanceof check is needed;
         * case order and fallback match executeWithTargetGeneric.
         */
        @Override
        @ExplodeLoop
        public void executeWithTarget(LLVMPointer targetValue, long offsetValue, LLVM128BitFloat valueValue) {
            int state = state_;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                executeAndSpecialize(targetValue, offsetValue, valueValue);
                return;
            }
            if ((state & 0b11110) != 0 /* is-active doOp(LLVMNativePointer, long, LLVM128BitFloat) || doOpDerefHandle(LLVMNativePointer, long, LLVM128BitFloat, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) || doOpManaged(LLVMManagedPointer, long, LLVM128BitFloat, LLVMManagedWriteLibrary) */) {
                if ((state & 0b00000110) != 0 /* is-active doOp(LLVMNativePointer, long, LLVM128BitFloat) || doOpDerefHandle(LLVMNativePointer, long, LLVM128BitFloat, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */) {
                    if (LLVMTypes.isNativePointer(targetValue)) {
                        LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                        if (((state & 0b00000010) != 0 /* is-active doOp(LLVMNativePointer, long, LLVM128BitFloat) */) && !isAutoDerefHandle(targetValue_)) {
                            doOp(targetValue_, offsetValue, valueValue);
                            return;
                        }
                        if ((state & 0b00000100) != 0 /* is-active doOpDerefHandle(LLVMNativePointer, long, LLVM128BitFloat, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */) {
                            LLVMDerefHandleGetReceiverNode derefHandleReceiver_ = this.derefHandleReceiver;
                            if (derefHandleReceiver_ != null) {
                                LLVMManagedWriteLibrary derefHandleNativeWrite_ = this.derefHandleNativeWrite;
                                if (derefHandleNativeWrite_ != null && isAutoDerefHandle(targetValue_)) {
                                    LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue, valueValue, derefHandleReceiver_, derefHandleNativeWrite_);
                                    return;
                                }
                            }
                        }
                    }
                }
                if ((state & 0b00011000) != 0 /* is-active doOpManaged(LLVMManagedPointer, long, LLVM128BitFloat, LLVMManagedWriteLibrary) */) {
                    if (LLVMTypes.isManagedPointer(targetValue)) {
                        LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                        if ((state & 0b00001000) != 0 /* is-active doOpManaged(LLVMManagedPointer, long, LLVM128BitFloat, LLVMManagedWriteLibrary) */) {
                            LLVM128BitFloatStoreNodeGen.LLVM128BitFloatOffsetStoreNodeGen.OpManaged0Data s4_ = this.opManaged0_cache;
                            while (s4_ != null) {
                                if (s4_.nativeWrite_.accepts(targetValue_.getObject())) {
                                    LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue, s4_.nativeWrite_);
                                    return;
                                }
                                s4_ = s4_.next_;
                            }
                        }
                        if ((state & 0b00010000) != 0 /* is-active doOpManaged(LLVMManagedPointer, long, LLVM128BitFloat, LLVMManagedWriteLibrary) */) {
                            this.opManaged1Boundary0(state, targetValue_, offsetValue, valueValue);
                            return;
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueValue);
        }

        /**
         * Same out-of-line uncached managed write as opManaged1Boundary, used by the typed entry.
         */
        @CompilerDirectives.TruffleBoundary
        private void opManaged1Boundary0(int state, LLVMManagedPointer targetValue, long offsetValue, LLVM128BitFloat valueValue) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary nativeWriteUncached_ = LLVM128BitFloatStoreNodeGen.MANAGED_WRITE_LIBRARY_FACTORY.getUncached(targetValue.getObject());
                LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.doOpManaged(targetValue, offsetValue, valueValue, nativeWriteUncached_);
                return;
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Evaluates only the value child, since the caller supplies target and offset, then
         * dispatches like executeWithTargetGeneric.
         */
        @Override
        @ExplodeLoop
        public void executeWithTarget(VirtualFrame frameValue, LLVMPointer targetValue, long offsetValue) {
            int state = state_;
            Object valueValue = this.value_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT */) {
                executeAndSpecialize(targetValue, offsetValue, valueValue);
                return;
            }
            if ((state & 0b11110) != 0 /* is-active doOp(LLVMNativePointer, long, LLVM128BitFloat) || doOpDerefHandle(LLVMNativePointer, long, LLVM128BitFloat, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) || doOpManaged(LLVMManagedPointer, long, LLVM128BitFloat, LLVMManagedWriteLibrary) */) {
                if (valueValue instanceof LLVM128BitFloat) {
                    LLVM128BitFloat valueValue_ = (LLVM128BitFloat) valueValue;
                    if ((state & 0b00000110) != 0 /* is-active doOp(LLVMNativePointer, long, LLVM128BitFloat) || doOpDerefHandle(LLVMNativePointer, long, LLVM128BitFloat, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */) {
                        if (LLVMTypes.isNativePointer(targetValue)) {
                            LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                            if (((state & 0b00000010) != 0 /* is-active doOp(LLVMNativePointer, long, LLVM128BitFloat) */) && !isAutoDerefHandle(targetValue_)) {
                                doOp(targetValue_, offsetValue, valueValue_);
                                return;
                            }
                            if ((state & 0b00000100) != 0 /* is-active doOpDerefHandle(LLVMNativePointer, long, LLVM128BitFloat, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */) {
                                LLVMDerefHandleGetReceiverNode derefHandleReceiver_ = this.derefHandleReceiver;
                                if (derefHandleReceiver_ != null) {
                                    LLVMManagedWriteLibrary derefHandleNativeWrite_ = this.derefHandleNativeWrite;
                                    if (derefHandleNativeWrite_ != null && isAutoDerefHandle(targetValue_)) {
                                        LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue, valueValue_, derefHandleReceiver_, derefHandleNativeWrite_);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    if ((state & 0b00011000) != 0 /* is-active doOpManaged(LLVMManagedPointer, long, LLVM128BitFloat, LLVMManagedWriteLibrary) */) {
                        if (LLVMTypes.isManagedPointer(targetValue)) {
                            LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                            if ((state & 0b00001000) != 0 /* is-active doOpManaged(LLVMManagedPointer, long, LLVM128BitFloat, LLVMManagedWriteLibrary) */) {
                                LLVM128BitFloatStoreNodeGen.LLVM128BitFloatOffsetStoreNodeGen.OpManaged0Data s4_ = this.opManaged0_cache;
                                while (s4_ != null) {
                                    if (s4_.nativeWrite_.accepts(targetValue_.getObject())) {
                                        LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.doOpManaged(targetValue_, offsetValue, valueValue_, s4_.nativeWrite_);
                                        return;
                                    }
                                    s4_ = s4_.next_;
                                }
                            }
                            if ((state & 0b00010000) != 0 /* is-active doOpManaged(LLVMManagedPointer, long, LLVM128BitFloat, LLVMManagedWriteLibrary) */) {
                                this.opManaged1Boundary1(state, targetValue_, offsetValue, valueValue_);
                                return;
                            }
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetValue, offsetValue, valueValue);
        }

        /**
         * Same out-of-line uncached managed write, used by the frame entry.
         */
        @CompilerDirectives.TruffleBoundary
        private void opManaged1Boundary1(int state, LLVMManagedPointer targetValue, long offsetValue, LLVM128BitFloat valueValue) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                LLVMManagedWriteLibrary nativeWriteUncached_ = LLVM128BitFloatStoreNodeGen.MANAGED_WRITE_LIBRARY_FACTORY.getUncached(targetValue.getObject());
                LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.doOpManaged(targetValue, offsetValue, valueValue, nativeWriteUncached_);
                return;
            } finally {
                encapsulating_.set(prev_);
            }
        }

        /**
         * Picks the first case whose guards hold and records its bit before running it.
         * offsetValue arrives boxed; every caller in this class passes a long, which boxes to
         * Long, so that check passes for them.
         */
        private void executeAndSpecialize(Object targetValue, Object offsetValue, Object valueValue) {
            int state = state_;
            if ((state & 0b1) /* is-active AOT */ != 0) {
                this.resetAOT_();
                state = state_;
            }
            if (offsetValue instanceof Long) {
                long offsetValue_ = (long) offsetValue;
                if (valueValue instanceof LLVM128BitFloat) {
                    LLVM128BitFloat valueValue_ = (LLVM128BitFloat) valueValue;
                    if (LLVMTypes.isNativePointer(targetValue)) {
                        LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                        if (!isAutoDerefHandle(targetValue_)) {
                            state |= 0b00000010 /* add-active doOp(LLVMNativePointer, long, LLVM128BitFloat) */;
                            state_ = state;
                            this.doOp(targetValue_, offsetValue_, valueValue_);
                            return;
                        }
                        // Reached only for auto-deref handles. Each child is published behind its
                        // own fence before the bit is set, the order the fast path relies on when
                        // it sees the bit and then null-checks both fields.
                        if (isAutoDerefHandle(targetValue_)) {
                            LLVMDerefHandleGetReceiverNode derefHandleReceiver__ = this.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
                            Objects.requireNonNull(derefHandleReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.derefHandleReceiver = derefHandleReceiver__;
                            LLVMManagedWriteLibrary derefHandleNativeWrite__ = this.insert((MANAGED_WRITE_LIBRARY_FACTORY.createDispatched(3)));
                            Objects.requireNonNull(derefHandleNativeWrite__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            VarHandle.storeStoreFence();
                            this.derefHandleNativeWrite = derefHandleNativeWrite__;
                            state |= 0b00000100 /* add-active doOpDerefHandle(LLVMNativePointer, long, LLVM128BitFloat, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */;
                            state_ = state;
                            LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue_, valueValue_, derefHandleReceiver__, derefHandleNativeWrite__);
                            return;
                        }
                    }
                    if (LLVMTypes.isManagedPointer(targetValue)) {
                        LLVMManagedPointer targetValue_ = LLVMTypes.asManagedPointer(targetValue);
                        // The inline cache is consulted only while the uncached managed case is
                        // off; after the switch every managed target goes straight to the uncached
                        // path below.
                        if ((state & 0b00010000) == 0 /* is-not-active doOpManaged(LLVMManagedPointer, long, LLVM128BitFloat, LLVMManagedWriteLibrary) */) {
                            // Each pass re-reads the list head, looks for an accepting entry and
                            // may prepend a new one; a failed compare-and-set means another thread
                            // changed the list, so the pass restarts on the fresh head.
                            while (true) {
                                int count5_ = 0;
                                LLVM128BitFloatStoreNodeGen.LLVM128BitFloatOffsetStoreNodeGen.OpManaged0Data s4_ = LLVM128BitFloatStoreNodeGen.LLVM128BitFloatOffsetStoreNodeGen.OP_MANAGED0_CACHE_UPDATER.getVolatile(this);
                                LLVM128BitFloatStoreNodeGen.LLVM128BitFloatOffsetStoreNodeGen.OpManaged0Data s4_original = s4_;
                                // count5_ counts entries that rejected the target, so it equals
                                // the list length when none accepts.
                                while (s4_ != null && !s4_.nativeWrite_.accepts(targetValue_.getObject())) {
                                    s4_ = s4_.next_;
                                    count5_++;
                                }
                                if (s4_ == null) {
                                    // Example: with two cached entries that both reject, count5_
                                    // is 2 and a third entry is prepended; with three rejecting
                                    // entries count5_ is 3, nothing is added, s4_ stays null and
                                    // the loop breaks into the uncached path.
                                    if (count5_ < (3)) {
                                        // The new entry links to the head read earlier and becomes
                                        // the head once the compare-and-set succeeds; its library
                                        // is created for this target's object, so it accepts that
                                        // object.
                                        s4_ = this.insert(new LLVM128BitFloatStoreNodeGen.LLVM128BitFloatOffsetStoreNodeGen.OpManaged0Data(s4_original));
                                        LLVMManagedWriteLibrary nativeWrite__ = s4_.insert((LLVM128BitFloatStoreNodeGen.MANAGED_WRITE_LIBRARY_FACTORY.create(targetValue_.getObject())));
                                        Objects.requireNonNull(nativeWrite__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s4_.nativeWrite_ = nativeWrite__;
                                        if (!LLVM128BitFloatStoreNodeGen.LLVM128BitFloatOffsetStoreNodeGen.OP_MANAGED0_CACHE_UPDATER.compareAndSet(this, s4_original, s4_)) {
                                            continue;
                                        }
                                        // The cached bit is set only after the new head is
                                        // installed.
                                        state |= 0b00001000 /* add-active doOpManaged(LLVMManagedPointer, long, LLVM128BitFloat, LLVMManagedWriteLibrary) */;
                                        state_ = state;
                                    }
                                }
                                // s4_ is non-null here either from a matching existing entry or
                                // from one just installed; both write through that entry's
                                // library.
                                if (s4_ != null) {
                                    LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.doOpManaged(targetValue_, offsetValue_, valueValue_, s4_.nativeWrite_);
                                    return;
                                }
                                break;
                            }
                        }
                        // Switches to the uncached managed case: the list is dropped and the
                        // cached bit swapped for the uncached one, e.g. 0b01010 & 0xfffffff7 gives
                        // 0b00010, then | 0b10000 gives 0b10010. The encapsulating node is set
                        // around the write as in the boundary methods.
                        LLVMManagedWriteLibrary nativeWriteUncached__ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            nativeWriteUncached__ = LLVM128BitFloatStoreNodeGen.MANAGED_WRITE_LIBRARY_FACTORY.getUncached(targetValue_.getObject());
                            this.opManaged0_cache = null;
                            state = (state & 0xfffffff7) /* remove-active doOpManaged(LLVMManagedPointer, long, LLVM128BitFloat, LLVMManagedWriteLibrary) */;
                            state |= 0b00010000 /* add-active doOpManaged(LLVMManagedPointer, long, LLVM128BitFloat, LLVMManagedWriteLibrary) */;
                            state_ = state;
                            LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.doOpManaged(targetValue_, offsetValue_, valueValue_, nativeWriteUncached__);
                            return;
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
            }
            // Lists all three children so the exception can name the operand expressions behind
            // the rejected values.
            throw new UnsupportedSpecializationException(this, new Node[] {this.target_, this.offset_, this.value_}, targetValue, offsetValue, valueValue);
        }

        /**
         * Activates doOp and doOpDerefHandle ahead of time, building and preparing both
         * deref-handle children, and leaves the managed cases to run time. Unlike the outer node
         * there is no isRecursive condition here.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_ & 0b1) != 0 /* represents prepareForAOT */) {
                return;
            }

            state_ |= 0b00000010 /* add-active doOp(LLVMNativePointer, long, LLVM128BitFloat) */ ;

            LLVMDerefHandleGetReceiverNode derefHandleReceiver__ = this.insert((LLVMDerefHandleGetReceiverNodeGen.create()));
            Objects.requireNonNull(derefHandleReceiver__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.derefHandleReceiver = derefHandleReceiver__;
            LLVMManagedWriteLibrary derefHandleNativeWrite__ = this.insert((MANAGED_WRITE_LIBRARY_FACTORY.createDispatched(3)));
            Objects.requireNonNull(derefHandleNativeWrite__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.derefHandleNativeWrite = derefHandleNativeWrite__;

            assert NodeUtil.assertRecursion(this.derefHandleReceiver, 1);
            ((GenerateAOT.Provider) this.derefHandleReceiver).prepareForAOT(language, root);
            // The managed-write library child is prepared only if it implements
            // GenerateAOT.Provider, while the receiver child is cast without a check.
            if (this.derefHandleNativeWrite instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(this.derefHandleNativeWrite, 1);
                ((GenerateAOT.Provider) this.derefHandleNativeWrite).prepareForAOT(language, root);
            }

            state_ |= 0b00000100 /* add-active doOpDerefHandle(LLVMNativePointer, long, LLVM128BitFloat, LLVMDerefHandleGetReceiverNode, LLVMManagedWriteLibrary) */ ;
            // The AOT bit is applied last, through a local copy, after both native cases are
            // active.
            int state = state_;
            state |= 0b1 /* add-active AOT */ ;
            state_ = state;

        }

        /**
         * Returns an AOT-prepared node to its unspecialized state by clearing all bits and both
         * deref-handle children; the managed cache list is left alone because prepareForAOT never
         * fills it.
         */
        private void resetAOT_() {
            int state = state_;
            if ((state & 0b1) /* is-not active AOT */ == 0) {
                return;
            }
            state_ = 0;
            this.derefHandleReceiver = null;
            this.derefHandleNativeWrite = null;
        }

        /**
         * Builds the exception behind a boundary for the Uncached node, passing null for the node
         * array because that node has no children.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException unsupportedSpecialization(Node thisNode_, Object targetValue, long offsetValue, Object valueValue) {
            return new UnsupportedSpecializationException(thisNode_, null, targetValue, offsetValue, valueValue);
        }

        /**
         * Builds a cached node over the three operand expressions, starting with state_ 0.
         */
        @NeverDefault
        public static LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode create(LLVMExpressionNode target, LLVMExpressionNode offset, LLVMExpressionNode value) {
            return new LLVM128BitFloatStoreNodeGen.LLVM128BitFloatOffsetStoreNodeGen(target, offset, value);
        }

        /**
         * Returns the shared Uncached instance for callers that pass every operand directly.
         */
        @NeverDefault
        public static LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.class)
        @DenyReplace
        private static final class OpManaged0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVM128BitFloatStoreNodeGen.LLVM128BitFloatOffsetStoreNodeGen.OpManaged0Data next_;
            @Child LLVMManagedWriteLibrary nativeWrite_;

            OpManaged0Data(LLVM128BitFloatStoreNodeGen.LLVM128BitFloatOffsetStoreNodeGen.OpManaged0Data next_) {
                this.next_ = next_;
            }

        }

        /**
         * Node with no children and no state that re-evaluates every guard per call and uses
         * uncached libraries, so it never specializes or invalidates; UnadoptableNode lets one
         * instance be used without a parent.
         */
        @GeneratedBy(LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.class)
        @DenyReplace
        private static final class Uncached extends LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode implements UnadoptableNode {

            Uncached() {
            }

            /**
             * Same case order as the cached node: doOp for non-handle native targets,
             * doOpDerefHandle for handles, then doOpManaged; TruffleBoundary keeps these calls out
             * of compiled callers.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public void executeWithTargetGeneric(LLVMPointer targetValue, long offsetValue, Object valueValue) {
                if (valueValue instanceof LLVM128BitFloat) {
                    LLVM128BitFloat valueValue_ = (LLVM128BitFloat) valueValue;
                    if (LLVMTypes.isNativePointer(targetValue)) {
                        LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                        if (!isAutoDerefHandle(targetValue_)) {
                            doOp(targetValue_, offsetValue, valueValue_);
                            return;
                        }
                        if (isAutoDerefHandle(targetValue_)) {
                            // The deref-handle case gets the dispatching uncached library,
                            // obtained without a receiver, while the managed case below asks for
                            // one specific to the target's object.
                            LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue, valueValue_, LLVMDerefHandleGetReceiverNodeGen.getUncached(), LLVM128BitFloatStoreNodeGen.MANAGED_WRITE_LIBRARY_FACTORY.getUncached());
                            return;
                        }
                    }
                    if (LLVMTypes.isManagedPointer(targetValue)) {
                        LLVMManagedPointer targetValue_2 = LLVMTypes.asManagedPointer(targetValue);
                        LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.doOpManaged(targetValue_2, offsetValue, valueValue_, LLVM128BitFloatStoreNodeGen.MANAGED_WRITE_LIBRARY_FACTORY.getUncached(targetValue_2.getObject()));
                        return;
                    }
                }
                throw LLVM128BitFloatStoreNodeGen.LLVM128BitFloatOffsetStoreNodeGen.unsupportedSpecialization(this, targetValue, offsetValue, valueValue);
            }

            /**
             * Typed form of the method above, with the instanceof check on the value dropped.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public void executeWithTarget(LLVMPointer targetValue, long offsetValue, LLVM128BitFloat valueValue) {
                if (LLVMTypes.isNativePointer(targetValue)) {
                    LLVMNativePointer targetValue_ = LLVMTypes.asNativePointer(targetValue);
                    if (!isAutoDerefHandle(targetValue_)) {
                        doOp(targetValue_, offsetValue, valueValue);
                        return;
                    }
                    if (isAutoDerefHandle(targetValue_)) {
                        LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.doOpDerefHandle(targetValue_, offsetValue, valueValue, LLVMDerefHandleGetReceiverNodeGen.getUncached(), LLVM128BitFloatStoreNodeGen.MANAGED_WRITE_LIBRARY_FACTORY.getUncached());
                        return;
                    }
                }
                if (LLVMTypes.isManagedPointer(targetValue)) {
                    LLVMManagedPointer targetValue_2 = LLVMTypes.asManagedPointer(targetValue);
                    LLVM128BitFloatStoreNode.LLVM128BitFloatOffsetStoreNode.doOpManaged(targetValue_2, offsetValue, valueValue, LLVM128BitFloatStoreNodeGen.MANAGED_WRITE_LIBRARY_FACTORY.getUncached(targetValue_2.getObject()));
                    return;
                }
                throw LLVM128BitFloatStoreNodeGen.LLVM128BitFloatOffsetStoreNodeGen.unsupportedSpecialization(this, targetValue, offsetValue, valueValue);
            }

            /**
             * Always throws, since this node has no value child to evaluate; callers must use an
             * overload that takes the value as an argument.
             */
            @Override
            public void executeWithTarget(VirtualFrame frameValue, LLVMPointer targetValue, long offsetValue) {
                throw CompilerDirectives.shouldNotReachHere("This execute method cannot be used for uncached node versions as it requires child nodes to be present. Use an execute method that takes all arguments as parameters.");
            }

        }
    }
}
