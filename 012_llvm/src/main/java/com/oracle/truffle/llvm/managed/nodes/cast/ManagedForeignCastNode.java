/*
 * Converts a foreign value into the LLVM form named by a ForeignToLLVMType, choosing among
 * conversion routines inherited from ForeignToLLVMConversionNode. The i1, i8, i16, i32, float and
 * double routines share one lazily inserted ToLongCastNode child, while i64, pointer targets and
 * the failure case need none. The state bits record which routines convert has used. convert tests
 * only those, and a miss falls to executeAndSpecialize, which adds a bit and creates the shared
 * child when needed. prepareForAOT activates everything ahead of time, and the first interpreted
 * call afterwards discards that.
 */
package com.oracle.truffle.llvm.managed.nodes.cast;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(ForeignToLLVMConversionNode.class)
public final class ManagedForeignCastNode extends ForeignToLLVMConversionNode implements GenerateAOT.Provider {

    /**
     * Shared by all getUncached callers; it keeps no state and takes an uncached ToLongCastNode on
     * every call.
     */
    private static final GenericForeignCastNode genericNode = new GenericForeignCastNode();

    /**
     * Bit 0x1 marks AOT preparation; 0x2 through 0x400 mark, in order, Boolean (i1), Byte (i8),
     * Short (i16), Int (i32), Float, Double, ObjectAsI64, PointerAsPointer, LongAsPointer and
     * Fallback.
     */
    @CompilerDirectives.CompilationFinal private int state;
    /**
     * Child shared by the six numeric routines. It is null until the first of them is specialized
     * or AOT preparation runs, and null again after reset; activating a second numeric routine
     * reuses it rather than inserting another.
     */
    @Node.Child private ToLongCastNode cachedInitializer;

    private ManagedForeignCastNode() {
    }

    /**
     * Guard for the Fallback path. It returns false as soon as the check of some routine that is
     * not yet active would accept this input, which sends convert on to executeAndSpecialize to
     * activate that routine. It returns true only when no such routine accepts the input. Active
     * routines are skipped because convert has already tried them. Example: state 0x410 (Int and
     * Fallback) with an i8 type returns false, so the Byte routine gets activated instead of
     * failing.
     */
    private boolean isExcluded(int excludinState, Object value, ForeignToLLVM.ForeignToLLVMType type) {
        if ((excludinState & 0x2) == 0 /* is-not: Boolean */) {
            if (type.isI1()) {
                return false;
            }
        }
        if ((excludinState & 0x4) == 0 /* is-not: Byte */) {
            if (type.isI8()) {
                return false;
            }
        }
        if ((excludinState & 0x8) == 0 /* is-not: Short */) {
            if (type.isI16()) {
                return false;
            }
        }
        if ((excludinState & 0x10) == 0 /* is-not: Int */) {
            if (type.isI32()) {
                return false;
            }
        }
        if ((excludinState & 0x20) == 0 /* is-not: Float */) {
            if (type.isFloat()) {
                return false;
            }
        }
        if ((excludinState & 0x40) == 0 /* is-not: Double */) {
            if (type.isDouble()) {
                return false;
            }
        }
        if ((excludinState & 0x80) == 0 /* is-not: ObjectAsI64 */) {
            if (type.isI64()) {
                return false;
            }
        }
        if ((excludinState & 0x100) == 0 /* is-not: PointerAsPointer */) {
            if (LLVMTypes.isPointer(value) && type.isPointer()) {
                return false;
            }
        }
        if ((excludinState & 0x200) == 0 /* is-not: LongAsPointer */) {
            if (value instanceof Long && type.isPointer()) {
                return false;
            }
        }
        // Every inactive routine's check failed for this value and type, so the input belongs to
        // failConversion.
        return true;
    }

    /**
     * Tries the active routines in the order i1, i8, i16, i32, float, double, i64, pointer to
     * pointer, Long to pointer, then Fallback; the first whose checks pass converts the value. The
     * six numeric routines also need the shared child to be present. If none applies, compiled
     * code is invalidated and executeAndSpecialize picks and records the routine.
     */
    @Override
    public Object convert(Object value, ForeignToLLVM.ForeignToLLVMType type) {
        int excludinState = this.state;
        // An AOT-prepared node ignores its full state in the interpreter and specializes afresh,
        // which first resets the state and the child.
        if (CompilerDirectives.inInterpreter() && (excludinState & 0x1) != 0 /* is-active: AOT-prepared */) {
            return executeAndSpecialize(value, type);
        }
        // 0x7FE is every routine bit without the AOT bit; 0xFE below narrows this to the routines
        // chosen by target type alone.
        if ((excludinState & 0x7FE) != 0 /* is-active: Boolean || Byte || Short || Int || Float || Double || ObjectAsI64 || PointerAsPointer || LongAsPointer || Fallback */) {
            if ((excludinState & 0xFE) != 0 /* is-active: Boolean || Byte || Short || Int || Float || Double || ObjectAsI64 */) {
                if ((excludinState & 0x2) != 0 /* is-active: Boolean */) {
                    ToLongCastNode cachedInitializer_ = this.cachedInitializer;
                    if (cachedInitializer_ != null) {
                        if (type.isI1()) {
                            return toBoolean(value, type, cachedInitializer_);
                        }
                    }
                }
                if ((excludinState & 0x4) != 0 /* is-active: Byte */) {
                    ToLongCastNode cachedInitializer_ = this.cachedInitializer;
                    if (cachedInitializer_ != null) {
                        if (type.isI8()) {
                            return toByte(value, type, cachedInitializer_);
                        }
                    }
                }
                if ((excludinState & 0x8) != 0 /* is-active: Short */) {
                    ToLongCastNode cachedInitializer_ = this.cachedInitializer;
                    if (cachedInitializer_ != null) {
                        if (type.isI16()) {
                            return toShort(value, type, cachedInitializer_);
                        }
                    }
                }
                if ((excludinState & 0x10) != 0 /* is-active: Int */) {
                    ToLongCastNode cachedInitializer_ = this.cachedInitializer;
                    if (cachedInitializer_ != null) {
                        if (type.isI32()) {
                            return toInt(value, type, cachedInitializer_);
                        }
                    }
                }
                if ((excludinState & 0x20) != 0 /* is-active: Float */) {
                    ToLongCastNode cachedInitializer_ = this.cachedInitializer;
                    if (cachedInitializer_ != null) {
                        if (type.isFloat()) {
                            return toFloat(value, type, cachedInitializer_);
                        }
                    }
                }
                if ((excludinState & 0x40) != 0 /* is-active: Double */) {
                    ToLongCastNode cachedInitializer_ = this.cachedInitializer;
                    if (cachedInitializer_ != null) {
                        if (type.isDouble()) {
                            return toDouble(value, type, cachedInitializer_);
                        }
                    }
                }
                // i64 targets go to toObject without the child, whatever the value's Java type.
                if ((excludinState & 0x80) != 0 /* is-active: ObjectAsI64 */) {
                    if (type.isI64()) {
                        return toObject(value, type);
                    }
                }
            }
            // Pointer targets are split by the value: LLVM pointers here, boxed Longs below, and
            // any other value reaches Fallback.
            if ((excludinState & 0x100) != 0 /* is-active: PointerAsPointer */) {
                if (LLVMTypes.isPointer(value)) {
                    LLVMPointer casted = LLVMTypes.asPointer(value);
                    if (type.isPointer()) {
                        return toPointer(casted, type);
                    }
                }
            }
            if ((excludinState & 0x200) != 0 /* is-active: LongAsPointer */) {
                if (value instanceof Long) {
                    long casted = ((long) value);
                    if (type.isPointer()) {
                        return toNativePointer(casted, type);
                    }
                }
            }
            // Fallback answers only when isExcluded confirms that no other routine takes this
            // input; otherwise control continues to specialization.
            if ((excludinState & 0x400) != 0 /* is-active: Fallback */) {
                if (isExcluded(excludinState, value, type)) {
                    return failConversion(value, type);
                }
            }
        }
        // Compiled code is invalidated before the state changes, because the bits are
        // compilation-final constants there.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value, type);
    }

    /**
     * Picks the first routine whose checks pass, in the same order as convert, ORs its bit into
     * state and runs it. The target type decides the first seven routines before the value is
     * examined, so an i64 target takes toObject even for a pointer value. Every input ends up
     * somewhere: anything unmatched activates Fallback and goes to failConversion.
     */
    private Object executeAndSpecialize(Object value, ForeignToLLVM.ForeignToLLVMType type) {
        int excludinState = this.state;
        // Clears the AOT-prepared state and child so that only routines actually used get bits.
        if ((excludinState & 0x1) != 0 /* is-active: AOT-prepared */) {
            reset();
            excludinState = this.state;
        }
        if (type.isI1()) {
            ToLongCastNode cachedInitializer_ = this.cachedInitializer;
            ToLongCastNode sharedCastNode;
            // Reuses the child if any numeric routine already created it; otherwise a new
            // CachedToLongCastNode is inserted, which adopts it under this node.
            if (cachedInitializer_ != null) {
                sharedCastNode = cachedInitializer_;
            } else {
                sharedCastNode = (ToLongCastNode) insert(CachedToLongCastNode.create());
                // A null child could not be told apart from the not-yet-created state, so it is
                // rejected.
                if (sharedCastNode == null) {
                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (this.cachedInitializer == null) {
                // The store-store fence makes the child's construction visible before the field
                // write that publishes it, so another thread that reads a non-null field sees the
                // child fully built.
                VarHandle.storeStoreFence();
                this.cachedInitializer = sharedCastNode;
            }
            // From now on convert handles i1 targets in its fast path with this child.
            this.state = excludinState = excludinState | 0x2 /* add-active: Boolean */;
            return toBoolean(value, type, sharedCastNode);
        }
        // Same steps as for i1, with bit 0x4; a child already created by another numeric routine
        // is reused here.
        if (type.isI8()) {
            ToLongCastNode cachedInitializer_ = this.cachedInitializer;
            ToLongCastNode sharedCastNode;
            if (cachedInitializer_ != null) {
                sharedCastNode = cachedInitializer_;
            } else {
                sharedCastNode = (ToLongCastNode) insert(CachedToLongCastNode.create());
                if (sharedCastNode == null) {
                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (this.cachedInitializer == null) {
                VarHandle.storeStoreFence();
                this.cachedInitializer = sharedCastNode;
            }
            this.state = excludinState = excludinState | 0x4 /* add-active: Byte */;
            return toByte(value, type, sharedCastNode);
        }
        // Same steps with bit 0x8 for i16 targets.
        if (type.isI16()) {
            ToLongCastNode cachedInitializer_ = this.cachedInitializer;
            ToLongCastNode sharedCastNode;
            if (cachedInitializer_ != null) {
                sharedCastNode = cachedInitializer_;
            } else {
                sharedCastNode = (ToLongCastNode) insert(CachedToLongCastNode.create());
                if (sharedCastNode == null) {
                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (this.cachedInitializer == null) {
                VarHandle.storeStoreFence();
                this.cachedInitializer = sharedCastNode;
            }
            this.state = excludinState = excludinState | 0x8 /* add-active: Short */;
            return toShort(value, type, sharedCastNode);
        }
        // Same steps with bit 0x10 for i32 targets.
        if (type.isI32()) {
            ToLongCastNode cachedInitializer_ = this.cachedInitializer;
            ToLongCastNode sharedCastNode;
            if (cachedInitializer_ != null) {
                sharedCastNode = cachedInitializer_;
            } else {
                sharedCastNode = (ToLongCastNode) insert(CachedToLongCastNode.create());
                if (sharedCastNode == null) {
                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (this.cachedInitializer == null) {
                VarHandle.storeStoreFence();
                this.cachedInitializer = sharedCastNode;
            }
            this.state = excludinState = excludinState | 0x10 /* add-active: Int */;
            return toInt(value, type, sharedCastNode);
        }
        // Same steps with bit 0x20 for float targets.
        if (type.isFloat()) {
            ToLongCastNode cachedInitializer_ = this.cachedInitializer;
            ToLongCastNode sharedCastNode;
            if (cachedInitializer_ != null) {
                sharedCastNode = cachedInitializer_;
            } else {
                sharedCastNode = (ToLongCastNode) insert(CachedToLongCastNode.create());
                if (sharedCastNode == null) {
                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (this.cachedInitializer == null) {
                VarHandle.storeStoreFence();
                this.cachedInitializer = sharedCastNode;
            }
            this.state = excludinState = excludinState | 0x20 /* add-active: Float */;
            return toFloat(value, type, sharedCastNode);
        }
        // Same steps with bit 0x40 for double targets; this is the last routine that uses the
        // child.
        if (type.isDouble()) {
            ToLongCastNode cachedInitializer_ = this.cachedInitializer;
            ToLongCastNode sharedCastNode;
            if (cachedInitializer_ != null) {
                sharedCastNode = cachedInitializer_;
            } else {
                sharedCastNode = (ToLongCastNode) insert(CachedToLongCastNode.create());
                if (sharedCastNode == null) {
                    throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
                }
            }
            if (this.cachedInitializer == null) {
                VarHandle.storeStoreFence();
                this.cachedInitializer = sharedCastNode;
            }
            this.state = excludinState = excludinState | 0x40 /* add-active: Double */;
            return toDouble(value, type, sharedCastNode);
        }
        // i64 needs no child, so the field stays as it was.
        if (type.isI64()) {
            this.state = excludinState = excludinState | 0x80 /* add-active: ObjectAsI64 */;
            return toObject(value, type);
        }
        // A pointer value with a pointer target; a pointer value with any other target that got
        // past the type checks above continues to the Long test and then to Fallback.
        if (LLVMTypes.isPointer(value)) {
            LLVMPointer casted = LLVMTypes.asPointer(value);
            if (type.isPointer()) {
                this.state = excludinState = excludinState | 0x100 /* add-active: PointerAsPointer */;
                return toPointer(casted, type);
            }
        }
        // A boxed long with a pointer target is unboxed and handed to toNativePointer.
        if (value instanceof Long) {
            long casted = ((long) value);
            if (type.isPointer()) {
                this.state = excludinState = excludinState | 0x200 /* add-active: LongAsPointer */;
                return toNativePointer(casted, type);
            }
        }
        // Recording Fallback lets later unmatched inputs take the fast path through isExcluded to
        // failConversion.
        this.state = excludinState = excludinState | 0x400 /* add-active: Fallback */;
        return failConversion(value, type);
    }

    /**
     * Activates every routine and then the AOT bit, so the fast path covers all inputs without
     * specialization; the final state is 0x7FF. It creates the shared child once if absent and
     * calls prepareForAOT on it before setting each numeric bit. The five later blocks find the
     * child already stored, so that child gets the call six times. The method returns at once when
     * the AOT bit is already set.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // The AST lock must be held while the children and state of an adoptable node change.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int excludinState = this.state;
        if ((excludinState & 0x1) != 0 /* is-active: AOT-prepared */) {
            return;
        }
        ToLongCastNode cachedInitializer_ = this.cachedInitializer;
        ToLongCastNode sharedCastNode;
        if (cachedInitializer_ != null) {
            sharedCastNode = cachedInitializer_;
        } else {
            sharedCastNode = (ToLongCastNode) insert(CachedToLongCastNode.create());
            if (sharedCastNode == null) {
                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
            }
        }
        if (this.cachedInitializer == null) {
            VarHandle.storeStoreFence();
            // The local is updated as well, so the prepareForAOT call below uses the new child
            // rather than the null read earlier.
            this.cachedInitializer = cachedInitializer_ = sharedCastNode;
        }
        assert NodeUtil.assertRecursion(cachedInitializer_, 1);
        ((GenerateAOT.Provider) cachedInitializer_).prepareForAOT(language, root);
        this.state = excludinState = excludinState | 0x2 /* add-active: Boolean */;
        cachedInitializer_ = this.cachedInitializer;
        if (cachedInitializer_ != null) {
            sharedCastNode = cachedInitializer_;
        } else {
            sharedCastNode = (ToLongCastNode) insert(CachedToLongCastNode.create());
            if (sharedCastNode == null) {
                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
            }
        }
        if (this.cachedInitializer == null) {
            VarHandle.storeStoreFence();
            this.cachedInitializer = cachedInitializer_ = sharedCastNode;
        }
        assert NodeUtil.assertRecursion(cachedInitializer_, 1);
        ((GenerateAOT.Provider) cachedInitializer_).prepareForAOT(language, root);
        this.state = excludinState = excludinState | 0x4 /* add-active: Byte */;
        cachedInitializer_ = this.cachedInitializer;
        if (cachedInitializer_ != null) {
            sharedCastNode = cachedInitializer_;
        } else {
            sharedCastNode = (ToLongCastNode) insert(CachedToLongCastNode.create());
            if (sharedCastNode == null) {
                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
            }
        }
        if (this.cachedInitializer == null) {
            VarHandle.storeStoreFence();
            this.cachedInitializer = cachedInitializer_ = sharedCastNode;
        }
        assert NodeUtil.assertRecursion(cachedInitializer_, 1);
        ((GenerateAOT.Provider) cachedInitializer_).prepareForAOT(language, root);
        this.state = excludinState = excludinState | 0x8 /* add-active: Short */;
        cachedInitializer_ = this.cachedInitializer;
        if (cachedInitializer_ != null) {
            sharedCastNode = cachedInitializer_;
        } else {
            sharedCastNode = (ToLongCastNode) insert(CachedToLongCastNode.create());
            if (sharedCastNode == null) {
                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
            }
        }
        if (this.cachedInitializer == null) {
            VarHandle.storeStoreFence();
            this.cachedInitializer = cachedInitializer_ = sharedCastNode;
        }
        assert NodeUtil.assertRecursion(cachedInitializer_, 1);
        ((GenerateAOT.Provider) cachedInitializer_).prepareForAOT(language, root);
        this.state = excludinState = excludinState | 0x10 /* add-active: Int */;
        cachedInitializer_ = this.cachedInitializer;
        if (cachedInitializer_ != null) {
            sharedCastNode = cachedInitializer_;
        } else {
            sharedCastNode = (ToLongCastNode) insert(CachedToLongCastNode.create());
            if (sharedCastNode == null) {
                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
            }
        }
        if (this.cachedInitializer == null) {
            VarHandle.storeStoreFence();
            this.cachedInitializer = cachedInitializer_ = sharedCastNode;
        }
        assert NodeUtil.assertRecursion(cachedInitializer_, 1);
        ((GenerateAOT.Provider) cachedInitializer_).prepareForAOT(language, root);
        this.state = excludinState = excludinState | 0x20 /* add-active: Float */;
        cachedInitializer_ = this.cachedInitializer;
        if (cachedInitializer_ != null) {
            sharedCastNode = cachedInitializer_;
        } else {
            sharedCastNode = (ToLongCastNode) insert(CachedToLongCastNode.create());
            if (sharedCastNode == null) {
                throw new IllegalStateException("A specialization returned a default value for a cached initializer. Default values are not supported for shared cached initializers because the default value is reserved for the uninitialized state.");
            }
        }
        if (this.cachedInitializer == null) {
            VarHandle.storeStoreFence();
            this.cachedInitializer = cachedInitializer_ = sharedCastNode;
        }
        assert NodeUtil.assertRecursion(cachedInitializer_, 1);
        ((GenerateAOT.Provider) cachedInitializer_).prepareForAOT(language, root);
        this.state = excludinState = excludinState | 0x40 /* add-active: Double */;
        // The i64, pointer and Fallback routines need no child, so their bits are set directly.
        this.state = excludinState = excludinState | 0x80 /* add-active: ObjectAsI64 */;
        this.state = excludinState = excludinState | 0x100 /* add-active: PointerAsPointer */;
        this.state = excludinState = excludinState | 0x200 /* add-active: LongAsPointer */;
        this.state = excludinState = excludinState | 0x400 /* add-active: Fallback */;
        // Written last, so the AOT bit only appears once every routine and the child have been
        // prepared.
        this.state = excludinState | 0x1 /* add-active: AOT-prepared */;
    }

    /**
     * Undoes AOT preparation only: state goes to 0 and the child is dropped, so the next numeric
     * specialization inserts a fresh one. A node that was never prepared keeps its state.
     */
    private void reset() {
        if ((this.state & 0x1) == 0 /* is-not-active: AOT-prepared */) {
            return;
        }
        this.state = 0;
        this.cachedInitializer = null;
        this.cachedInitializer = null;
        this.cachedInitializer = null;
        this.cachedInitializer = null;
        this.cachedInitializer = null;
        this.cachedInitializer = null;
    }

    /**
     * Each call yields a new node with state 0 and no child.
     */
    public static ForeignToLLVMConversionNode create() {
        return new ManagedForeignCastNode();
    }

    /**
     * Shared stateless node for callers that cannot keep a specializing instance.
     */
    public static ForeignToLLVMConversionNode getUncached() {
        return genericNode;
    }

    /**
     * Stateless converter behind getUncached; it repeats the whole decision order on each call.
     */
    @GeneratedBy(ForeignToLLVMConversionNode.class)
    @DenyReplace
    private static final class GenericForeignCastNode extends ForeignToLLVMConversionNode implements UnadoptableNode {


        /**
         * Applies the same order as executeAndSpecialize but records nothing, and takes
         * CachedToLongCastNode's uncached instance instead of keeping a child. The TruffleBoundary
         * makes compiled callers call this method instead of inlining it.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public Object convert(Object value, ForeignToLLVM.ForeignToLLVMType type) {
            {
                {
                    if (type.isI1()) {
                        return toBoolean(value, type, CachedToLongCastNode.getUncached());
                    }
                }
            }
            {
                {
                    if (type.isI8()) {
                        return toByte(value, type, CachedToLongCastNode.getUncached());
                    }
                }
            }
            {
                {
                    if (type.isI16()) {
                        return toShort(value, type, CachedToLongCastNode.getUncached());
                    }
                }
            }
            {
                {
                    if (type.isI32()) {
                        return toInt(value, type, CachedToLongCastNode.getUncached());
                    }
                }
            }
            {
                {
                    if (type.isFloat()) {
                        return toFloat(value, type, CachedToLongCastNode.getUncached());
                    }
                }
            }
            {
                {
                    if (type.isDouble()) {
                        return toDouble(value, type, CachedToLongCastNode.getUncached());
                    }
                }
            }
            {
                {
                    if (type.isI64()) {
                        return toObject(value, type);
                    }
                }
            }
            {
                {
                    if (LLVMTypes.isPointer(value)) {
                        LLVMPointer casted = LLVMTypes.asPointer(value);
                        if (type.isPointer()) {
                            return toPointer(casted, type);
                        }
                    }
                }
            }
            {
                {
                    if (value instanceof Long) {
                        long casted = ((long) value);
                        if (type.isPointer()) {
                            return toNativePointer(casted, type);
                        }
                    }
                }
            }
            // Inputs that match no routine go to failConversion, as in the specializing node's
            // Fallback path.
            return failConversion(value, type);
        }

    }
}
