/*
 * Dispatches readlink when path and buffer are both pointers and the maximum length is a Long, the
 * only accepted argument form. Besides its single specialization bit, it caches two child nodes, a
 * string reader and a copy helper. specialize or prepareForAOT create, adopt and publish these
 * children before the bit is set. The fast path also requires both fields to be non-null and
 * otherwise falls back to specialize. prepareForAOT additionally prepares both children for AOT,
 * and the first interpreted call afterwards clears the bit and drops the children so they are
 * built afresh.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.asm.syscall.LLVMStringHelper;
import com.oracle.truffle.llvm.runtime.nodes.asm.syscall.LLVMStringHelperNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * In specializationState, bit 1 (0b10) enables the single pointer form; the value is
 * compilation-final, so it changes only in the interpreter or after compiled code is invalidated.
 */
@GeneratedBy(ReadlinkNode.class)
public final class ReadlinkSpecializedNode extends ReadlinkNode implements GenerateAOT.Provider {

    // bit 0: prepared for AOT; higher bits: active specializations
    @CompilerDirectives.CompilationFinal private int specializationState;

    /**
     * Cached reader for the path string; it is null until specialize or prepareForAOT runs, and
     * null again after resetState.
     */
    @Node.Child private LLVMReadStringNode readStringNode;
    /**
     * Cached helper that copies the link into the buffer; it has the same lifetime as
     * readStringNode.
     */
    @Node.Child private LLVMStringHelper stringHelperNode;

    private ReadlinkSpecializedNode() {
    }

    public Object executeGeneric(Object pathValue, Object bufferPointerValue, Object maxLengthValue, Object unusedDefault0, Object unusedDefault1, Object unusedDefault2) {
        int state = specializationState;
        // Once prepared for AOT, interpreted calls go through specialize, which resets the state
        // and rebuilds both children.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return specialize(pathValue, bufferPointerValue, maxLengthValue);
        }
        // Each argument must still match the recorded form: path and buffer are pointers and the
        // length is a Long.
        if ((state & 0b10) != 0 && LLVMTypes.isPointer(pathValue)) {
            LLVMPointer pathValue_ = LLVMTypes.asPointer(pathValue);
            if (LLVMTypes.isPointer(bufferPointerValue)) {
                LLVMPointer bufferPointerValue_ = LLVMTypes.asPointer(bufferPointerValue);
                if (maxLengthValue instanceof Long) {
                    long maxLengthValue_ = (long) maxLengthValue;
                    LLVMReadStringNode pathReadNode_ = ReadlinkSpecializedNode.this.readStringNode;
                    // A null child means the cache is not filled, so the call falls back to
                    // specialize instead of passing null into readlink.
                    if (pathReadNode_ != null) {
                        LLVMStringHelper strncpyNode_ = ReadlinkSpecializedNode.this.stringHelperNode;
                        if (strncpyNode_ != null) {
                            return readlink(pathValue_, bufferPointerValue_, maxLengthValue_, pathReadNode_, strncpyNode_);
                        }
                    }
                }
            }
        }
        // Any mismatch discards compiled code before specialize changes the compilation-final
        // state.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specialize(pathValue, bufferPointerValue, maxLengthValue);
    }

    /**
     * Same dispatch as executeGeneric, with a primitive long result.
     */
    public long executeLong(Object pathValue, Object bufferPointerValue, Object maxLengthValue, Object unusedDefault0, Object unusedDefault1, Object unusedDefault2) {
        int state = specializationState;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return specialize(pathValue, bufferPointerValue, maxLengthValue);
        }
        if ((state & 0b10) != 0 && LLVMTypes.isPointer(pathValue)) {
            LLVMPointer pathValue_ = LLVMTypes.asPointer(pathValue);
            if (LLVMTypes.isPointer(bufferPointerValue)) {
                LLVMPointer bufferPointerValue_ = LLVMTypes.asPointer(bufferPointerValue);
                if (maxLengthValue instanceof Long) {
                    long maxLengthValue_ = (long) maxLengthValue;
                    LLVMReadStringNode pathReadNode_ = ReadlinkSpecializedNode.this.readStringNode;
                    if (pathReadNode_ != null) {
                        LLVMStringHelper strncpyNode_ = ReadlinkSpecializedNode.this.stringHelperNode;
                        if (strncpyNode_ != null) {
                            return readlink(pathValue_, bufferPointerValue_, maxLengthValue_, pathReadNode_, strncpyNode_);
                        }
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specialize(pathValue, bufferPointerValue, maxLengthValue);
    }

    /**
     * Checks the one accepted form, builds both cached children, sets bit 0b10 and runs readlink
     * with the new nodes; any other argument types raise UnsupportedSpecializationException. Each
     * call creates fresh children, replacing any already stored.
     */
    private long specialize(Object pathValue, Object bufferPointerValue, Object maxLengthValue) {
        int state = specializationState;
        // AOT-prepared state, including its children, is cleared before specializing on the real
        // arguments.
        if ((state & 0b1) != 0) {
            resetState();
            state = specializationState;
        }
        if (LLVMTypes.isPointer(pathValue)) {
            LLVMPointer pathValue_ = LLVMTypes.asPointer(pathValue);
            if (LLVMTypes.isPointer(bufferPointerValue)) {
                LLVMPointer bufferPointerValue_ = LLVMTypes.asPointer(bufferPointerValue);
                if (maxLengthValue instanceof Long) {
                    long maxLengthValue_ = (long) maxLengthValue;
                    LLVMReadStringNode pathReadNode__ = null;
                    // insert adopts the new node as a child of this node before it is stored in
                    // the field.
                    pathReadNode__ = super.insert(LLVMReadStringNodeGen.create());
                    Objects.requireNonNull(pathReadNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    // The store-store fence orders the node's construction before the field write,
                    // so a thread that reads the field sees the finished node.
                    VarHandle.storeStoreFence();
                    this.readStringNode = pathReadNode__;
                    LLVMStringHelper strncpyNode__ = null;
                    strncpyNode__ = super.insert(LLVMStringHelperNodeGen.create());
                    Objects.requireNonNull(strncpyNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.stringHelperNode = strncpyNode__;
                    // The bit is set only once both children are stored.
                    specializationState = state | 0b10;
                    return readlink(pathValue_, bufferPointerValue_, maxLengthValue_, pathReadNode__, strncpyNode__);
                }
            }
        }
        throw new UnsupportedSpecializationException(this, null, pathValue, bufferPointerValue, maxLengthValue);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The AST lock must be held when the node can be adopted; bit 0 makes repeat calls return
        // early.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((specializationState & 0b1) != 0) {
            return;
        }
        LLVMReadStringNode pathReadNode__ = null;
        pathReadNode__ = super.insert(LLVMReadStringNodeGen.create());
        Objects.requireNonNull(pathReadNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.readStringNode = pathReadNode__;
        LLVMStringHelper strncpyNode__ = null;
        strncpyNode__ = super.insert(LLVMStringHelperNodeGen.create());
        Objects.requireNonNull(strncpyNode__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        this.stringHelperNode = strncpyNode__;
        // Each child is then prepared for AOT itself, with a recursion assertion checked before
        // each call, so the whole subtree is ready.
        assert NodeUtil.assertRecursion(this.readStringNode, 1);
        ((GenerateAOT.Provider) this.readStringNode).prepareForAOT(language, root);
        assert NodeUtil.assertRecursion(this.stringHelperNode, 1);
        ((GenerateAOT.Provider) this.stringHelperNode).prepareForAOT(language, root);
        // Bit 0 comes last, after the children and the specialization bit are in place.
        specializationState = specializationState | 0b10;
        specializationState = specializationState | 0b1;
    }

    private void resetState() {
        // Only AOT-prepared state is reset; the bits and both children are cleared so specialize
        // rebuilds them.
        if ((specializationState & 0b1) == 0) {
            return;
        }
        specializationState = 0;
        this.readStringNode = null;
        this.stringHelperNode = null;
    }

    public static ReadlinkNode create() {
        return new ReadlinkSpecializedNode();
    }
}
