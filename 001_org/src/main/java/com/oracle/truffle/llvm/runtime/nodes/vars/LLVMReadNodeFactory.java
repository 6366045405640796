/*
 * Implements three self-specializing nodes. One reads a 64-bit value from a frame slot; the other
 * two attach an interop type to a value. Each node keeps an int of state bits that compiled code
 * treats as constant: the lowest bit marks ahead-of-time (AOT) preparation, and higher bits record
 * which specializations are active or excluded. Execute methods try the active specializations in
 * a fixed order. If none applies, they leave compiled code and call executeAndSpecialize, which
 * sets bits and runs a specialization. AttachInteropTypeNodeGen hands managed pointers at offset 0
 * with a structured type to a child ForeignAttachInteropTypeNodeGen, which is kept inside a
 * ForeignData holder.
 */
package com.oracle.truffle.llvm.runtime.nodes.vars;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.FrameSlotTypeException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMReadNode.class)
public final class LLVMReadNodeFactory {

    /**
     * Resolved once when the class loads and shared by every node instance;
     * ForeignAttachInteropTypeNodeGen creates dispatched library nodes from these factories.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> LLVM_AS_FOREIGN_LIBRARY = LibraryFactory.resolve(LLVMAsForeignLibrary.class);
    private static final LibraryFactory<NativeTypeLibrary> NATIVE_TYPE_LIBRARY = LibraryFactory.resolve(NativeTypeLibrary.class);

    @GeneratedBy(LLVMReadNode.LLVMI64ReadNode.class)
    public static final class LLVMI64ReadNodeGen extends LLVMReadNode.LLVMI64ReadNode implements GenerateAOT.Provider {

        /**
         * Bit layout: 0b1 AOT-prepared, 0b10 readI64 active, 0b100 readI64 excluded, 0b1000
         * readObject active, 0b10000 readObject excluded, 0b100000 readGeneric active.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private LLVMI64ReadNodeGen(int slot) {
            super(slot);
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_ = stateBits;
            // In the interpreter, an AOT-prepared node respecializes on its first run, which drops
            // the pre-enabled specializations and specializes again from real values; compiled
            // code keeps using the AOT bits.
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(frameValue);
            }
            // Only the first active specialization in the order readI64, readObject, readGeneric
            // is tried, since executeAndSpecialize activates a later one only after excluding the
            // earlier one.
            if ((state_ & 0b101010) != 0 /* is-active readI64 || readObject || readGeneric */) {
                if ((state_ & 0b10) != 0 /* is-active readI64 */) {
                    try {
                        return readI64(frameValue);
                    } catch (FrameSlotTypeException ex) {
                        // A slot holding another kind of value throws FrameSlotTypeException; the
                        // specialization is removed and its exclude bit set, so the node never
                        // returns to it, and executeAndSpecialize picks the next one.
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_ = this.stateBits;
                        state_ = state_ & 0xfffffffd /* remove readI64 */;
                        state_ = state_ | 0b100 /* exclude readI64 */;
                        this.stateBits = state_;
                        return executeAndSpecialize(frameValue);
                    }
                } else if ((state_ & 0b1000) != 0 /* is-active readObject */) {
                    try {
                        return readObject(frameValue);
                    } catch (FrameSlotTypeException ex) {
                        CompilerDirectives.transferToInterpreterAndInvalidate();
                        state_ = this.stateBits;
                        state_ = state_ & 0xfffffff7 /* remove readObject */;
                        state_ = state_ | 0b10000 /* exclude readObject */;
                        this.stateBits = state_;
                        return executeAndSpecialize(frameValue);
                    }
                } else if ((state_ & 0b100000) != 0 /* is-active readGeneric */) {
                    return readGeneric(frameValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue);
        }

        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state_ = stateBits;
            // With readObject or readGeneric active the slot may not hold a long, so the generic
            // path runs and expectLong turns a non-long result into UnexpectedResultException for
            // the caller.
            if ((state_ & 0b101000) != 0 /* is-active readObject || readGeneric */) {
                return LLVMTypesGen.expectLong(executeGeneric(frameValue));
            }
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return LLVMTypesGen.expectLong(executeAndSpecialize(frameValue));
            }
            // Only readI64 yields a primitive long directly, without going through Object.
            if ((state_ & 0b10) != 0 /* is-active readI64 */) {
                try {
                    return readI64(frameValue);
                } catch (FrameSlotTypeException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    state_ = this.stateBits;
                    state_ = state_ & 0xfffffffd /* remove readI64 */;
                    state_ = state_ | 0b100 /* exclude readI64 */;
                    this.stateBits = state_;
                    return LLVMTypesGen.expectLong(executeAndSpecialize(frameValue));
                }
            }
            // Reached on a fresh node with no active bits, so the first call always specializes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(executeAndSpecialize(frameValue));
        }

        private Object executeAndSpecialize(VirtualFrame frameValue) {
            int state_ = stateBits;
            if ((state_ & 0b1) != 0 /* is-active AOT */) {
                this.resetAOT();
                state_ = stateBits;
            }
            // Example: starting from 0 with a slot holding an object, readI64 is added (0b10),
            // throws, and becomes excluded (0b100). The recursive call then adds readObject
            // (0b1100), which succeeds. If readObject fails later, state becomes 0b10100, then
            // readGeneric is added (0b110100). Each failure sets an exclude bit, so recursion goes
            // at most two levels deep.
            if ((state_ & 0b100) == 0 /* is-not excluded readI64 */) {
                state_ = state_ | 0b10 /* add readI64 */;
                this.stateBits = state_;
                try {
                    return readI64(frameValue);
                } catch (FrameSlotTypeException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    state_ = this.stateBits;
                    state_ = state_ & 0xfffffffd /* remove readI64 */;
                    state_ = state_ | 0b100 /* exclude readI64 */;
                    this.stateBits = state_;
                    return executeAndSpecialize(frameValue);
                }
            }
            if ((state_ & 0b10000) == 0 /* is-not excluded readObject */) {
                state_ = state_ | 0b1000 /* add readObject */;
                this.stateBits = state_;
                try {
                    return readObject(frameValue);
                } catch (FrameSlotTypeException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    state_ = this.stateBits;
                    state_ = state_ & 0xfffffff7 /* remove readObject */;
                    state_ = state_ | 0b10000 /* exclude readObject */;
                    this.stateBits = state_;
                    return executeAndSpecialize(frameValue);
                }
            }
            state_ = state_ | 0b100000 /* add readGeneric */;
            this.stateBits = state_;
            return readGeneric(frameValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // assert lock acquired
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Preparing twice changes nothing.
            if ((stateBits & 0b1) != 0 /* is-active AOT */) { // already prepared
                return;
            }
            // All three reads are enabled together because no slot content is known before
            // execution; the AOT bit is set last.
            stateBits |= 0b10; // readI64
            stateBits |= 0b1000; // readObject
            stateBits |= 0b100000; // readGeneric
            int state_ = stateBits;
            state_ |= 0b1 /* add AOT */;
            stateBits = state_;
        }

        /**
         * Clearing to 0 also drops the exclude bits, so specialization starts over.
         */
        private void resetAOT() {
            int state_ = stateBits;
            if ((state_ & 0b1) == 0 /* is-not AOT */) { // already reset
                return;
            }
            stateBits = 0;
        }

        @NeverDefault
        public static LLVMReadNode.LLVMI64ReadNode create(int slot) {
            return new LLVMI64ReadNodeGen(slot);
        }

    }

    @GeneratedBy(LLVMReadNode.AttachInteropTypeNode.class)
    public static final class AttachInteropTypeNodeGen extends LLVMReadNode.AttachInteropTypeNode implements GenerateAOT.Provider {

        /**
         * Bits: 0b1 AOT, 0b10 doForeign active, 0b100 doOther active; both can be active at once
         * and are then both checked on each call.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Holder of the child used by doForeign. It stays null until doForeign is first
         * specialized or the node is prepared for AOT, and resetAOT sets it back to null.
         */
        @Node.Child private ForeignData foreignCache;

        private AttachInteropTypeNodeGen() {
            super();
        }

        @Override
        public Object execute(Object value, LLVMInteropType type) {
            int state_ = stateBits;
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(value, type);
            }
            if ((state_ & 0b110) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMInteropType.Structured, ForeignAttachInteropTypeNode) || doOther(Object, LLVMInteropType) */) {
                // doForeign needs a managed pointer at offset 0, a Structured type and an
                // initialized cache; if any check fails, control falls through to the doOther
                // check.
                if ((state_ & 0b10) != 0 /* is-active doForeign(LLVMManagedPointer, LLVMInteropType.Structured, ForeignAttachInteropTypeNode) */ && LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer pointer = LLVMTypes.asManagedPointer(value);
                    if (type instanceof LLVMInteropType.Structured) {
                        LLVMInteropType.Structured type2 = (LLVMInteropType.Structured) type;
                        ForeignData s0_ = this.foreignCache;
                        if (s0_ != null && type2 != null && pointer.getOffset() == 0L) {
                            return doForeign(pointer, type2, s0_.attach);
                        }
                    }
                }
                if ((state_ & 0b100) != 0 /* is-active doOther(Object, LLVMInteropType) */) {
                    // fallbackGuard is the exact negation of the doForeign guard, so doOther runs
                    // only for inputs doForeign rejects; for example, a managed pointer at offset
                    // 8 goes to doOther.
                    if (fallbackGuard(value, type)) {
                        return doOther(value, type);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, type);
        }

        private Object executeAndSpecialize(Object value, LLVMInteropType type) {
            int state_ = stateBits;
            if ((state_ & 0b1) != 0 /* is-active AOT */) {
                this.resetAOT();
                state_ = stateBits;
            }
            if (LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer pointer = LLVMTypes.asManagedPointer(value);
                if (type instanceof LLVMInteropType.Structured) {
                    LLVMInteropType.Structured type2 = (LLVMInteropType.Structured) type;
                    if (type2 != null && pointer.getOffset() == 0L) {
                        ForeignData s0_ = this.insert(new ForeignData());
                        s0_.attach = s0_.insert(LLVMReadNode.ForeignAttachInteropTypeNode.create());
                        // The fence makes the holder and its attach child visible before
                        // foreignCache is published, so a reader that sees a non-null foreignCache
                        // does not see a null attach.
                        VarHandle.storeStoreFence();
                        this.foreignCache = s0_;
                        // Example: a first call with a zero-offset managed pointer and a
                        // Structured type gives 0b10; a later call with any other value adds
                        // doOther, giving 0b110.
                        state_ |= 0b10 /* add doForeign(LLVMManagedPointer, LLVMInteropType.Structured, ForeignAttachInteropTypeNode) */;
                        this.stateBits = state_;
                        return doForeign(pointer, type2, s0_.attach);
                    }
                }
            }
            state_ |= 0b100 /* add doOther(Object, LLVMInteropType) */;
            this.stateBits = state_;
            return doOther(value, type);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // assert lock acquired
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((stateBits & 0b1) != 0 /* is-active AOT */) { // already prepared
                return;
            }
            // AOT preparation builds the child eagerly and prepares it too, so compiled code has a
            // ready child for doForeign.
            ForeignData s0_ = this.insert(new ForeignData());
            s0_.attach = s0_.insert(LLVMReadNode.ForeignAttachInteropTypeNode.create());
            VarHandle.storeStoreFence();
            this.foreignCache = s0_;
            assert NodeUtil.assertRecursion(s0_.attach, 1);
            ((GenerateAOT.Provider) s0_.attach).prepareForAOT(language, root);
            stateBits |= 0b10; // doForeign(LLVMManagedPointer, LLVMInteropType.Structured, ForeignAttachInteropTypeNode)
            stateBits |= 0b100; // doOther(Object, LLVMInteropType)
            int state_ = stateBits;
            state_ |= 0b1 /* add AOT */;
            stateBits = state_;
        }

        private boolean fallbackGuard(Object value, LLVMInteropType type) {
            if ((!LLVMTypes.isManagedPointer(value) || !(type instanceof LLVMInteropType.Structured) || type == null || LLVMTypes.asManagedPointer(value).getOffset() != 0L)) {
                return true;
            }
            return false;
        }

        private void resetAOT() {
            int state_ = stateBits;
            if ((state_ & 0b1) == 0 /* is-not AOT */) { // already reset
                return;
            }
            stateBits = 0;
            // Dropping the holder makes executeAndSpecialize build a fresh child on the next
            // specialization.
            this.foreignCache = null;
        }

        @NeverDefault
        public static LLVMReadNode.AttachInteropTypeNode create() {
            return new AttachInteropTypeNodeGen();
        }

        /**
         * Holder node for the doForeign child; DenyReplace keeps node rewriting from replacing it.
         */
        @GeneratedBy(LLVMReadNode.AttachInteropTypeNode.class)
        @DenyReplace
        private static final class ForeignData extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMReadNode.ForeignAttachInteropTypeNode attach;

        }
    }

    @GeneratedBy(LLVMReadNode.ForeignAttachInteropTypeNode.class)
    public static final class ForeignAttachInteropTypeNodeGen extends LLVMReadNode.ForeignAttachInteropTypeNode implements GenerateAOT.Provider {

        /**
         * Bits: 0b1 AOT, 0b10 doForeignNoNativeType active, 0b100 foreigns library cached, 0b1000
         * nativeTypes library cached, 0b10000 doOther active.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * Dispatched library nodes used both by doForeignNoNativeType and by fallbackGuard, which
         * reads them to decide whether doOther may run.
         */
        @Node.Child private LLVMAsForeignLibrary foreignNoNativeTypeForeigns;
        @Node.Child private NativeTypeLibrary foreignNoNativeTypeNativeTypes;

        private ForeignAttachInteropTypeNodeGen() {
            super();
        }

        @Override
        public Object execute(Object value, LLVMInteropType.Structured type) {
            int state_ = stateBits;
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(value, type);
            }
            if ((state_ & 0b10010) != 0 /* is-active doForeignNoNativeType(Object, Structured, LLVMAsForeignLibrary, NativeTypeLibrary) || doOther(Object, Structured) */) {
                if ((state_ & 0b10) != 0 /* is-active doForeignNoNativeType(Object, Structured, LLVMAsForeignLibrary, NativeTypeLibrary) */) {
                    LLVMAsForeignLibrary foreigns_ = this.foreignNoNativeTypeForeigns;
                    if (foreigns_ != null) {
                        NativeTypeLibrary nativeTypes_ = this.foreignNoNativeTypeNativeTypes;
                        if (nativeTypes_ != null) {
                            // doForeignNoNativeType takes foreign values that report no native
                            // type; anything else moves on to the doOther check.
                            if (foreigns_.isForeign(value) && !nativeTypes_.hasNativeType(value)) {
                                return doForeignNoNativeType(value, type, foreigns_, nativeTypes_);
                            }
                        }
                    }
                }
                if ((state_ & 0b10000) != 0 /* is-active doOther(Object, Structured) */) {
                    if (fallbackGuard(state_, value, type)) {
                        return doOther(value, type);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, type);
        }

        private Object executeAndSpecialize(Object value, LLVMInteropType.Structured type) {
            int state_ = stateBits;
            if ((state_ & 0b1) != 0 /* is-active AOT */) {
                this.resetAOT();
                state_ = stateBits;
            }
            {
                // Each library is dispatched with a limit of 3. The foreigns library is stored
                // even when the value ends in doOther, so fallbackGuard can later call isForeign.
                LLVMAsForeignLibrary foreigns_ = this.insert(LLVM_AS_FOREIGN_LIBRARY.createDispatched(3));
                if ((state_ & 0b100) == 0) {
                    Objects.requireNonNull(this.insert(foreigns_), "A specialization cache returned a default value. "
                                    + "The cache initializer must never return a default value for this cache. "
                                    + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.foreignNoNativeTypeForeigns = foreigns_;
                    state_ |= 0b100 /* foreigns cache initialized */;
                }
                if (foreigns_.isForeign(value)) {
                    NativeTypeLibrary nativeTypes_ = this.insert(NATIVE_TYPE_LIBRARY.createDispatched(3));
                    if ((state_ & 0b1000) == 0) {
                        Objects.requireNonNull(this.insert(nativeTypes_), "A specialization cache returned a default value. "
                                        + "The cache initializer must never return a default value for this cache. "
                                        + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.foreignNoNativeTypeNativeTypes = nativeTypes_;
                        state_ |= 0b1000 /* nativeTypes cache initialized */;
                    }
                    // Only a foreign value without a native type activates doForeignNoNativeType.
                    // For example, from state 0 a non-foreign value caches foreigns (0b100) and
                    // then activates doOther, giving 0b10100.
                    if (!nativeTypes_.hasNativeType(value)) {
                        Objects.requireNonNull(this.insert(foreigns_), "A specialization cache returned a default value. "
                                        + "The cache initializer must never return a default value for this cache. "
                                        + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.foreignNoNativeTypeForeigns = foreigns_;
                        Objects.requireNonNull(this.insert(nativeTypes_), "A specialization cache returned a default value. "
                                        + "The cache initializer must never return a default value for this cache. "
                                        + "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.foreignNoNativeTypeNativeTypes = nativeTypes_;
                        state_ |= 0b10 /* add doForeignNoNativeType(Object, Structured, LLVMAsForeignLibrary, NativeTypeLibrary) */;
                        this.stateBits = state_;
                        return doForeignNoNativeType(value, type, foreigns_, nativeTypes_);
                    }
                }
            }
            state_ |= 0b10000 /* add doOther(Object, Structured) */;
            this.stateBits = state_;
            return doOther(value, type);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // assert lock acquired
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((stateBits & 0b1) != 0 /* is-active AOT */) { // already prepared
                return;
            }
            // Only doOther is pre-enabled here; in the interpreter the first run calls resetAOT
            // and then specializes from real values with real library caches.
            stateBits |= 0b10000; // doOther(Object, Structured)
            int state_ = stateBits;
            state_ |= 0b1 /* add AOT */;
            stateBits = state_;
        }

        /**
         * Returns false, blocking doOther, whenever the value might match doForeignNoNativeType,
         * including while either library cache is uninitialized. It returns true only when
         * foreigns says the value is not foreign, or nativeTypes says it has a native type.
         * Example: in state 0b10100 a foreign value gives false, so execution respecializes and
         * caches nativeTypes.
         */
        private boolean fallbackGuard(int STATE, Object value, LLVMInteropType.Structured type) {
            {
                LLVMAsForeignLibrary foreignNoNativeTypeForeigns__ = foreignNoNativeTypeForeigns;
                if ((STATE & 0b100) == 0 /* foreigns cache not initialized */ || foreignNoNativeTypeForeigns__ == null || foreignNoNativeTypeForeigns__.isForeign(value)) {
                    NativeTypeLibrary foreignNoNativeTypeNativeTypes__ = foreignNoNativeTypeNativeTypes;
                    if ((STATE & 0b1000) == 0 /* nativeTypes cache not initialized */ || foreignNoNativeTypeNativeTypes__ == null || !foreignNoNativeTypeNativeTypes__.hasNativeType(value)) {
                        return false;
                    }
                }
            }
            return true;
        }

        private void resetAOT() {
            int state_ = stateBits;
            if ((state_ & 0b1) == 0 /* is-not AOT */) { // already reset
                return;
            }
            stateBits = 0;
        }

        @NeverDefault
        public static LLVMReadNode.ForeignAttachInteropTypeNode create() {
            return new ForeignAttachInteropTypeNodeGen();
        }

    }
}
