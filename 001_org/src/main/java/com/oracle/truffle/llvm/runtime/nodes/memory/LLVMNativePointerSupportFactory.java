/*
 * Implements three pointer operations over arbitrary values as self-specializing nodes: a boolean
 * test (IsPointerNodeGen), a conversion to a long (AsPointerNodeGen) and a conversion to an
 * LLVMNativePointer (ToNativePointerNodeGen). Each top node first tells native pointers from
 * managed pointers from everything else, and hands managed pointers and other values to its own
 * helper node. The helper then tells longs, byte arrays, function descriptors and the rest apart,
 * and passes the rest to an LLVMNativeLibrary. Every node keeps an int bitset of the cases it has
 * seen, plus the child nodes those cases need. A stateless uncached singleton makes the same
 * decisions with shared uncached helpers.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.LLVMFunctionDescriptor;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMNativeLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupport.AsPointerNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupport.AsPointerNode.AsPointerHelper;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupport.IsPointerNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupport.IsPointerNode.IsPointerHelper;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupport.ToNativePointerNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupport.ToNativePointerNode.ToNativePointerHelper;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder for the cached and uncached node classes of LLVMNativePointerSupport, plus the one
 * library factory that all three helper kinds share.
 */
@GeneratedBy(LLVMNativePointerSupport.class)
public final class LLVMNativePointerSupportFactory {

    /**
     * Resolved once per class load, then used by every helper: createDispatched(1) for cached
     * fallback children, and getUncached() in the uncached helpers.
     */
    private static final LibraryFactory<LLVMNativeLibrary> nativeLibraryFactory = LibraryFactory.resolve(LLVMNativeLibrary.class);

    /**
     * Cached IsPointerNode. It answers through doNativePointer, doManagedPointer or doOther, and
     * specializes on first use according to the kind of value it receives.
     */
    @GeneratedBy(LLVMNativePointerSupport.IsPointerNode.class)
    public static final class IsPointerNodeGen extends IsPointerNode implements GenerateAOT.Provider {

        /**
         * Single shared stateless instance handed out by getUncached(); it is never adopted into a
         * tree.
         */
        private static final LLVMNativePointerSupportFactory.IsPointerNodeGen.Uncached UNCACHED = new Uncached();

        /**
         * Bit 0 marks state prepared by prepareForAOT; 0b10 activates doNativePointer, 0b100
         * doManagedPointer and 0b1000 doOther. Bits are only added during specialization, and are
         * cleared all at once only by resetAOT.
         */
        @CompilationFinal private int stateBits;

        /**
         * Helper used only for managed pointers. It is created and inserted the first time a
         * managed pointer arrives, and stays null until then.
         */
        @Node.Child private IsPointerHelper managedPointerHelper;
        /**
         * Separate helper instance for values that are neither native nor managed pointers, so
         * each case keeps its own specialization state.
         */
        @Node.Child private IsPointerHelper fallbackHelper;

        private IsPointerNodeGen() {
        }

        /**
         * doOther may take a value only when no inactive, earlier-ordered case would claim it. For
         * example, with stateBits 0b1000 and a native pointer as input, bit 0b10 is clear and
         * isNativePointer is true, so this returns false. The fast path then respecializes and
         * adds doNativePointer, giving 0b1010, instead of passing a native pointer to doOther.
         */
        @SuppressWarnings("unused")
        private boolean fallbackGuard(int stateBits_, Object value) {
            if (((stateBits_ & 0b10)) == 0 /* is-not doNativePointer(LLVMNativePointer) */ && (LLVMTypes.isNativePointer(value))) {
                return false;
            }
            if (((stateBits_ & 0b100)) == 0 /* is-not doManagedPointer(LLVMManagedPointer) */ && (LLVMTypes.isManagedPointer(value))) {
                return false;
            }
            return true;
        }

        /**
         * Fast path: reads the state once, tries the active cases in declaration order and returns
         * the first match. Anything unmatched deoptimizes and goes through executeAndSpecialize.
         */
        @Override
        public boolean execute(Object value) {
            int stateBits_ = stateBits;
            // In the interpreter, AOT-prepared state is not trusted. Every such call
            // respecializes, and the first one clears the AOT bit, so later calls use the ordinary
            // fast path.
            if (CompilerDirectives.inInterpreter() && (stateBits_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(value);
            }
            // Mask 0b1110 covers the three case bits. A freshly created node has zero here and
            // goes straight to specialization.
            if ((stateBits_ & 0b1110) != 0 /* is-active doNativePointer(LLVMNativePointer) || doManagedPointer(LLVMManagedPointer) || doOther(Object) */) {
                if ((stateBits_ & 0b10) != 0 /* is-active doNativePointer(LLVMNativePointer) */ && LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(value);
                    return doNativePointer(nativePointer);
                }
                if ((stateBits_ & 0b100) != 0 /* is-active doManagedPointer(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(value);
                    IsPointerHelper managedPointerHelper__;
                    managedPointerHelper__ = this.managedPointerHelper;
                    // A set bit with a null child is not acted on. Control falls through to the
                    // following checks and, failing those, to respecialization.
                    if (managedPointerHelper__ != null) {
                        return doManagedPointer(managedPointer, managedPointerHelper__);
                    }
                }
                if ((stateBits_ & 0b1000) != 0 /* is-active doOther(Object) */) {
                    IsPointerHelper fallbackHelper__;
                    fallbackHelper__ = this.fallbackHelper;
                    // Both a published helper and the exclusion guard are needed. Without the
                    // guard, a native or managed pointer seen before its own case was active would
                    // be routed to doOther.
                    if (fallbackHelper__ != null && fallbackGuard(stateBits_, value)) {
                        return doOther(value, fallbackHelper__);
                    }
                }
            }
            // The compiled code that assumed the old state is invalidated before the state
            // changes, so it is recompiled with the new bits.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Picks a case by value type alone, in the same order as the fast path: native pointer,
         * managed pointer, then everything else. It adds that case's bit and creates any child it
         * needs before running it.
         */
        private boolean executeAndSpecialize(Object value) {
            int stateBits_ = stateBits;
            // Leaving AOT state wipes all bits and children, and the local copy is reloaded. The
            // new bit is then added to a clean state instead of to the prepared one.
            if ((stateBits_ & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
                stateBits_ = stateBits;
            }
            if (LLVMTypes.isNativePointer(value)) {
                LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(value);
                stateBits_ = (stateBits_ | 0b10) /* add-active doNativePointer(LLVMNativePointer) */;
                this.stateBits = stateBits_;
                return doNativePointer(nativePointer);
            }
            if (LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(value);
                // insert adopts the new helper as a child of this node before it is used or
                // stored.
                IsPointerHelper managedPointerHelper_ = this.insert(IsPointerHelperNodeGen.create());
                // The cache value must not be null; a null helper here would throw immediately
                // instead of later inside doManagedPointer.
                Objects.requireNonNull(managedPointerHelper_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence orders the helper's construction before the field store, which comes
                // before the stateBits store. A reader that sees the new bit therefore also sees a
                // fully built helper.
                VarHandle.storeStoreFence();
                this.managedPointerHelper = managedPointerHelper_;
                stateBits_ = (stateBits_ | 0b100) /* add-active doManagedPointer(LLVMManagedPointer) */;
                this.stateBits = stateBits_;
                return doManagedPointer(managedPointer, managedPointerHelper_);
            }
            // Reached for any value that is neither pointer kind, including null as far as the
            // LLVMTypes checks let it through. It installs a fresh helper for the doOther case.
            IsPointerHelper fallbackHelper_ = this.insert(IsPointerHelperNodeGen.create());
            Objects.requireNonNull(fallbackHelper_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.fallbackHelper = fallbackHelper_;
            stateBits_ = (stateBits_ | 0b1000) /* add-active doOther(Object) */;
            this.stateBits = stateBits_;
            return doOther(value, fallbackHelper_);
        }

        /**
         * Activates all three cases at once and prepares both helpers recursively, so the node can
         * be compiled ahead of time without first seeing values.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Preparation mutates the tree, so for adoptable nodes the caller must already hold
            // the AST lock. Uncached nodes are exempt.
            assert (!this.isAdoptable()) || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Repeated preparation is a no-op once the AOT bit is set, which keeps the existing
            // helpers.
            if ((stateBits & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            stateBits |= 0b10; /* add-active doNativePointer(LLVMNativePointer) */
            IsPointerHelper managedPointerHelper_ = this.insert(IsPointerHelperNodeGen.create());
            Objects.requireNonNull(managedPointerHelper_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.managedPointerHelper = managedPointerHelper_;
            // Asserts that recursion into the child stays within depth one, then prepares the
            // child helper so its own cases are active too.
            assert NodeUtil.assertRecursion(this.managedPointerHelper, 1);
            ((GenerateAOT.Provider) this.managedPointerHelper).prepareForAOT(language, root);
            stateBits |= 0b100; /* add-active doManagedPointer(LLVMManagedPointer) */
            IsPointerHelper fallbackHelper_ = this.insert(IsPointerHelperNodeGen.create());
            Objects.requireNonNull(fallbackHelper_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.fallbackHelper = fallbackHelper_;
            assert NodeUtil.assertRecursion(this.fallbackHelper, 1);
            ((GenerateAOT.Provider) this.fallbackHelper).prepareForAOT(language, root);
            stateBits |= 0b1000; /* add-active doOther(Object) */
            // The AOT bit is set last. A partially prepared node therefore never looks prepared to
            // the early return above or to execute.
            stateBits |= 1 /* add-active AOT */;
        }

        /**
         * Drops everything set up by prepareForAOT; it is called only when the first real value
         * arrives in the interpreter. It does nothing if the node was never prepared.
         */
        private void resetAOT() {
            int stateBits_ = stateBits;
            if ((stateBits_ & 0b1) == 0 /* is-not AOT */) {
                return;
            }
            // Clearing the bits and both children forces the next specialization to create new
            // helpers that are tuned to real input instead of prepared ones.
            stateBits = 0;
            managedPointerHelper = null;
            fallbackHelper = null;
        }

        /**
         * Creates a new cached instance of the node.
         */
        @NeverDefault
        public static IsPointerNode create() {
            return new IsPointerNodeGen();
        }

        /**
         * Returns an uncached singleton instance of the node.
         */
        @NeverDefault
        public static IsPointerNode getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless variant for uncached execution. It cannot be adopted or replaced, and it runs
         * behind a Truffle boundary.
         */
        @GeneratedBy(LLVMNativePointerSupport.IsPointerNode.class)
        @DenyReplace
        private static final class Uncached extends IsPointerNode implements UnadoptableNode {

            @Override
            @TruffleBoundary
            public boolean execute(Object value) {
                // Uses the same type order as the cached node, but without bits or guards, so
                // every call re-checks the types.
                if (LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(value);
                    return doNativePointer(nativePointer);
                }
                if (LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(value);
                    // Shares the single uncached helper for both managed pointers and other
                    // values, since no per-case state is kept.
                    return doManagedPointer(managedPointer, IsPointerHelperNodeGen.getUncached());
                }
                return doOther(value, IsPointerHelperNodeGen.getUncached());
            }

        }

        /**
         * Helper for IsPointerNode that answers by the value's Java type: boxed long, byte array,
         * LLVMFunctionDescriptor, or anything else through the native library.
         */
        @GeneratedBy(LLVMNativePointerSupport.IsPointerNode.IsPointerHelper.class)
        static final class IsPointerHelperNodeGen extends IsPointerHelper implements GenerateAOT.Provider {

            private static final LLVMNativePointerSupportFactory.IsPointerNodeGen.IsPointerHelperNodeGen.Uncached UNCACHED = new Uncached();

            /**
             * Bit 0 is AOT, 0b10 doLong, 0b100 doByteArray, 0b1000 doFunctionDescriptor and
             * 0b10000 doOther. The case mask is 0b11110.
             */
            @CompilationFinal private int stateBits;
            /**
             * Library child for the doOther case, with one cached receiver. It is created on the
             * first value of no other handled type.
             */
            @Node.Child private LLVMNativeLibrary fallbackNatives;

            private IsPointerHelperNodeGen() {
            }

            /**
             * Blocks doOther for a Long, byte[] or LLVMFunctionDescriptor whose own case is not
             * yet active. For example, with stateBits 0b10000 and a byte[] input, bit 0b100 is
             * clear, so this returns false and specialization adds 0b100.
             */
            @SuppressWarnings("unused")
            private boolean fallbackGuard(int stateBits_, Object value) {
                if (((stateBits_ & 0b10)) == 0 /* is-not doLong(long) */ && (value instanceof Long)) {
                    return false;
                }
                if (((stateBits_ & 0b100)) == 0 /* is-not doByteArray(byte[]) */ && (value instanceof byte[])) {
                    return false;
                }
                if (((stateBits_ & 0b1000)) == 0 /* is-not doFunctionDescriptor(LLVMFunctionDescriptor) */ && (value instanceof LLVMFunctionDescriptor)) {
                    return false;
                }
                return true;
            }

            @Override
            boolean execute(Object value) {
                int stateBits_ = stateBits;
                if (CompilerDirectives.inInterpreter() && (stateBits_ & 0b1) != 0 /* is-active AOT */) {
                    return executeAndSpecialize(value);
                }
                // Each case below is tried only when its bit is set. A boxed Long is unboxed into
                // a primitive before doLong.
                if ((stateBits_ & 0b11110) != 0 /* is-active doLong(long) || doByteArray(byte[]) || doFunctionDescriptor(LLVMFunctionDescriptor) || doOther(Object) */) {
                    if ((stateBits_ & 0b10) != 0 /* is-active doLong(long) */ && value instanceof Long) {
                        long longValue = (long) value;
                        return doLong(longValue);
                    }
                    if ((stateBits_ & 0b100) != 0 /* is-active doByteArray(byte[]) */ && value instanceof byte[]) {
                        byte[] byteArray = (byte[]) value;
                        return doByteArray(byteArray);
                    }
                    if ((stateBits_ & 0b1000) != 0 /* is-active doFunctionDescriptor(LLVMFunctionDescriptor) */ && value instanceof LLVMFunctionDescriptor) {
                        LLVMFunctionDescriptor descriptor = (LLVMFunctionDescriptor) value;
                        return doFunctionDescriptor(descriptor);
                    }
                    if ((stateBits_ & 0b10000) != 0 /* is-active doOther(Object) */) {
                        LLVMNativeLibrary fallbackNatives__;
                        fallbackNatives__ = this.fallbackNatives;
                        if (fallbackNatives__ != null && fallbackGuard(stateBits_, value)) {
                            return doOther(value, fallbackNatives__);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value);
            }

            private boolean executeAndSpecialize(Object value) {
                int stateBits_ = stateBits;
                if ((stateBits_ & 0b1) != 0 /* is-active AOT */) {
                    resetAOT();
                    stateBits_ = stateBits;
                }
                // instanceof checks fail for null, so a null value skips the three typed cases and
                // reaches doOther.
                if (value instanceof Long) {
                    long longValue = (long) value;
                    stateBits_ = (stateBits_ | 0b10) /* add-active doLong(long) */;
                    this.stateBits = stateBits_;
                    return doLong(longValue);
                }
                if (value instanceof byte[]) {
                    byte[] byteArray = (byte[]) value;
                    stateBits_ = (stateBits_ | 0b100) /* add-active doByteArray(byte[]) */;
                    this.stateBits = stateBits_;
                    return doByteArray(byteArray);
                }
                if (value instanceof LLVMFunctionDescriptor) {
                    LLVMFunctionDescriptor descriptor = (LLVMFunctionDescriptor) value;
                    stateBits_ = (stateBits_ | 0b1000) /* add-active doFunctionDescriptor(LLVMFunctionDescriptor) */;
                    this.stateBits = stateBits_;
                    return doFunctionDescriptor(descriptor);
                }
                // Dispatched library with a limit of one: the first receiver class gets a
                // specialized path, and other classes go through the library's own dispatch.
                LLVMNativeLibrary fallbackNatives_ = this.insert(LLVMNativePointerSupportFactory.nativeLibraryFactory.createDispatched(1));
                Objects.requireNonNull(fallbackNatives_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.fallbackNatives = fallbackNatives_;
                stateBits_ = (stateBits_ | 0b10000) /* add-active doOther(Object) */;
                this.stateBits = stateBits_;
                return doOther(value, fallbackNatives_);
            }

            /**
             * Prepares only the long, byte-array and descriptor cases; doOther and its library
             * child stay inactive. In compiled AOT code, a value of any other type therefore
             * misses the fast path and deoptimizes.
             */
            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                assert (!this.isAdoptable()) || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                if ((stateBits & 0b1) != 0 /* is-active AOT */) {
                    return;
                }
                stateBits |= 0b10; /* add-active doLong(long) */
                stateBits |= 0b100; /* add-active doByteArray(byte[]) */
                stateBits |= 0b1000; /* add-active doFunctionDescriptor(LLVMFunctionDescriptor) */
                stateBits |= 1 /* add-active AOT */;
            }

            /**
             * This helper has no children to clear, so leaving AOT state only zeroes the bits.
             */
            private void resetAOT() {
                int stateBits_ = stateBits;
                if ((stateBits_ & 0b1) == 0 /* is-not AOT */) {
                    return;
                }
                stateBits = 0;
            }

            /**
             * Creates a new cached instance of the node.
             */
            @NeverDefault
            public static IsPointerHelper create() {
                return new IsPointerHelperNodeGen();
            }

            /**
             * Returns an uncached singleton instance of the node.
             */
            @NeverDefault
            public static IsPointerHelper getUncached() {
                return UNCACHED;
            }

            /**
             * Uncached helper. It checks the same three types in order and otherwise uses the
             * factory's uncached library, so nothing is cached per receiver.
             */
            @GeneratedBy(LLVMNativePointerSupport.IsPointerNode.IsPointerHelper.class)
            @DenyReplace
            private static final class Uncached extends IsPointerHelper implements UnadoptableNode {

                @Override
                @TruffleBoundary
                boolean execute(Object value) {
                    if (value instanceof Long) {
                        long longValue = (long) value;
                        return doLong(longValue);
                    }
                    if (value instanceof byte[]) {
                        byte[] byteArray = (byte[]) value;
                        return doByteArray(byteArray);
                    }
                    if (value instanceof LLVMFunctionDescriptor) {
                        LLVMFunctionDescriptor descriptor = (LLVMFunctionDescriptor) value;
                        return doFunctionDescriptor(descriptor);
                    }
                    // Uses the shared uncached library, where the cached node would use a
                    // dispatched child.
                    return doOther(value, nativeLibraryFactory.getUncached());
                }

            }
        }
    }

    /**
     * Cached AsPointerNode returning a long. It has the same three-way pointer split and the same
     * bit layout as IsPointerNodeGen, with AsPointerHelper children.
     */
    @GeneratedBy(LLVMNativePointerSupport.AsPointerNode.class)
    public static final class AsPointerNodeGen extends AsPointerNode implements GenerateAOT.Provider {

        /**
         * Shared uncached instance returned by getUncached().
         */
        private static final LLVMNativePointerSupportFactory.AsPointerNodeGen.Uncached UNCACHED = new Uncached();

        /**
         * Bit 0 is AOT, 0b10 doNativePointer, 0b100 doManagedPointer and 0b1000 doOther.
         */
        @CompilationFinal private int stateBits;

        /**
         * Helper for managed pointers only. It is created on the first managed pointer or during
         * AOT preparation.
         */
        @Node.Child private AsPointerHelper managedPointerHelper;
        /**
         * Separate helper for non-pointer values, with its own specialization state.
         */
        @Node.Child private AsPointerHelper fallbackHelper;

        private AsPointerNodeGen() {
        }

        /**
         * Keeps doOther from taking a native or managed pointer whose own case is not yet active.
         * For example, with stateBits 0b1000 and a managed pointer input, bit 0b100 is clear, so
         * this returns false and the node respecializes.
         */
        @SuppressWarnings("unused")
        private boolean fallbackGuard(int stateBits_, Object value) {
            if (((stateBits_ & 0b10)) == 0 /* is-not doNativePointer(LLVMNativePointer) */ && (LLVMTypes.isNativePointer(value))) {
                return false;
            }
            if (((stateBits_ & 0b100)) == 0 /* is-not doManagedPointer(LLVMManagedPointer) */ && (LLVMTypes.isManagedPointer(value))) {
                return false;
            }
            return true;
        }

        /**
         * UnsupportedMessageException can come out of the do* methods and is passed on to the
         * caller unchanged. The helpers' execute does not declare it.
         */
        @Override
        public long execute(Object value) throws UnsupportedMessageException {
            int stateBits_ = stateBits;
            // Interpreted calls on AOT state go to executeAndSpecialize, which clears the prepared
            // state before choosing a case.
            if (CompilerDirectives.inInterpreter() && (stateBits_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(value);
            }
            // Zero case bits means the node has not specialized yet, so control goes straight to
            // the slow path.
            if ((stateBits_ & 0b1110) != 0 /* is-active doNativePointer(LLVMNativePointer) || doManagedPointer(LLVMManagedPointer) || doOther(Object) */) {
                if ((stateBits_ & 0b10) != 0 /* is-active doNativePointer(LLVMNativePointer) */ && LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(value);
                    return doNativePointer(nativePointer);
                }
                if ((stateBits_ & 0b100) != 0 /* is-active doManagedPointer(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(value);
                    AsPointerHelper managedPointerHelper__;
                    managedPointerHelper__ = this.managedPointerHelper;
                    // The managed case runs only with a published helper; otherwise control falls
                    // to the later checks or to respecialization.
                    if (managedPointerHelper__ != null) {
                        return doManagedPointer(managedPointer, managedPointerHelper__);
                    }
                }
                if ((stateBits_ & 0b1000) != 0 /* is-active doOther(Object) */) {
                    AsPointerHelper fallbackHelper__;
                    fallbackHelper__ = this.fallbackHelper;
                    // Both the helper and the guard must pass before doOther runs.
                    if (fallbackHelper__ != null && fallbackGuard(stateBits_, value)) {
                        return doOther(value, fallbackHelper__);
                    }
                }
            }
            // Invalidates compiled code that relied on the current bits before the specialization
            // changes them.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Chooses a case by type in the fixed order native, managed, other. It adds the bit,
         * installs any helper and runs the case.
         */
        private long executeAndSpecialize(Object value) {
            int stateBits_ = stateBits;
            // Clears AOT state first so the new bit joins an empty state, then reloads the local
            // copy.
            if ((stateBits_ & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
                stateBits_ = stateBits;
            }
            if (LLVMTypes.isNativePointer(value)) {
                LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(value);
                stateBits_ = (stateBits_ | 0b10) /* add-active doNativePointer(LLVMNativePointer) */;
                this.stateBits = stateBits_;
                return doNativePointer(nativePointer);
            }
            if (LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(value);
                // The new helper is adopted before use, null-checked, then fenced, so it is
                // visible before the bit that enables it.
                AsPointerHelper managedPointerHelper_ = this.insert(AsPointerHelperNodeGen.create());
                Objects.requireNonNull(managedPointerHelper_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.managedPointerHelper = managedPointerHelper_;
                stateBits_ = (stateBits_ | 0b100) /* add-active doManagedPointer(LLVMManagedPointer) */;
                this.stateBits = stateBits_;
                return doManagedPointer(managedPointer, managedPointerHelper_);
            }
            // Every value failing both pointer checks lands here and gets a fresh fallback helper.
            AsPointerHelper fallbackHelper_ = this.insert(AsPointerHelperNodeGen.create());
            Objects.requireNonNull(fallbackHelper_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.fallbackHelper = fallbackHelper_;
            stateBits_ = (stateBits_ | 0b1000) /* add-active doOther(Object) */;
            this.stateBits = stateBits_;
            return doOther(value, fallbackHelper_);
        }

        /**
         * Activates all three cases and prepares both helpers, which in turn prepare their long
         * and descriptor cases.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Adoptable nodes require the AST lock to be held while their children change.
            assert (!this.isAdoptable()) || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Already prepared: returns without touching the existing helpers.
            if ((stateBits & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            stateBits |= 0b10; /* add-active doNativePointer(LLVMNativePointer) */
            AsPointerHelper managedPointerHelper_ = this.insert(AsPointerHelperNodeGen.create());
            Objects.requireNonNull(managedPointerHelper_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.managedPointerHelper = managedPointerHelper_;
            // Checks recursion depth one, then prepares the managed-pointer helper.
            assert NodeUtil.assertRecursion(this.managedPointerHelper, 1);
            ((GenerateAOT.Provider) this.managedPointerHelper).prepareForAOT(language, root);
            stateBits |= 0b100; /* add-active doManagedPointer(LLVMManagedPointer) */
            AsPointerHelper fallbackHelper_ = this.insert(AsPointerHelperNodeGen.create());
            Objects.requireNonNull(fallbackHelper_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.fallbackHelper = fallbackHelper_;
            assert NodeUtil.assertRecursion(this.fallbackHelper, 1);
            ((GenerateAOT.Provider) this.fallbackHelper).prepareForAOT(language, root);
            stateBits |= 0b1000; /* add-active doOther(Object) */
            // The AOT bit is added only after all children are prepared.
            stateBits |= 1 /* add-active AOT */;
        }

        /**
         * Called on the first interpreted execution after preparation. It zeroes the bits and
         * drops both helpers so that new ones are created from real input.
         */
        private void resetAOT() {
            int stateBits_ = stateBits;
            if ((stateBits_ & 0b1) == 0 /* is-not AOT */) {
                return;
            }
            stateBits = 0;
            managedPointerHelper = null;
            fallbackHelper = null;
        }

        /**
         * Creates a new cached instance of the node.
         */
        @NeverDefault
        public static AsPointerNode create() {
            return new AsPointerNodeGen();
        }

        /**
         * Returns an uncached singleton instance of the node.
         */
        @NeverDefault
        public static AsPointerNode getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless version that runs behind a boundary and passes the shared uncached helper to
         * both the managed and fallback cases.
         */
        @GeneratedBy(LLVMNativePointerSupport.AsPointerNode.class)
        @DenyReplace
        private static final class Uncached extends AsPointerNode implements UnadoptableNode {

            @Override
            @TruffleBoundary
            public long execute(Object value) throws UnsupportedMessageException {
                // Same type order as the cached node, re-checked on every call.
                if (LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(value);
                    return doNativePointer(nativePointer);
                }
                if (LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(value);
                    return doManagedPointer(managedPointer, AsPointerHelperNodeGen.getUncached());
                }
                return doOther(value, AsPointerHelperNodeGen.getUncached());
            }

        }

        /**
         * Helper for AsPointerNode. It handles boxed longs and function descriptors; every other
         * type, byte[] included, goes to doOther with the native library.
         */
        @GeneratedBy(LLVMNativePointerSupport.AsPointerNode.AsPointerHelper.class)
        static final class AsPointerHelperNodeGen extends AsPointerHelper implements GenerateAOT.Provider {

            private static final LLVMNativePointerSupportFactory.AsPointerNodeGen.AsPointerHelperNodeGen.Uncached UNCACHED = new Uncached();

            /**
             * Bit 0 is AOT, 0b10 doLong, 0b100 doFunctionDescriptor and 0b1000 doOther. There is
             * no byte-array bit here, unlike the IsPointer and ToNativePointer helpers.
             */
            @CompilationFinal private int stateBits;
            /**
             * Branch profile used only by doFunctionDescriptor. It is created when that case first
             * activates or during AOT preparation, and stays null until then.
             */
            @CompilationFinal private BranchProfile functionDescriptorExceptionProfile;
            /**
             * Library child for values that are neither Long nor LLVMFunctionDescriptor; it has a
             * cache limit of one.
             */
            @Node.Child private LLVMNativeLibrary fallbackNatives;

            private AsPointerHelperNodeGen() {
            }

            /**
             * Blocks doOther for a Long or descriptor whose own case is inactive. For example,
             * with stateBits 0b1000 and a Long input, bit 0b10 is clear, so this returns false and
             * specialization adds 0b10.
             */
            @SuppressWarnings("unused")
            private boolean fallbackGuard(int stateBits_, Object value) {
                if (((stateBits_ & 0b10)) == 0 /* is-not doLong(long) */ && (value instanceof Long)) {
                    return false;
                }
                if (((stateBits_ & 0b100)) == 0 /* is-not doFunctionDescriptor(LLVMFunctionDescriptor) */ && (value instanceof LLVMFunctionDescriptor)) {
                    return false;
                }
                return true;
            }

            @Override
            long execute(Object value) {
                int stateBits_ = stateBits;
                // Interpreted calls on AOT state respecialize from the real value.
                if (CompilerDirectives.inInterpreter() && (stateBits_ & 0b1) != 0 /* is-active AOT */) {
                    return executeAndSpecialize(value);
                }
                // Mask 0b1110 covers the long, descriptor and fallback bits.
                if ((stateBits_ & 0b1110) != 0 /* is-active doLong(long) || doFunctionDescriptor(LLVMFunctionDescriptor) || doOther(Object) */) {
                    if ((stateBits_ & 0b10) != 0 /* is-active doLong(long) */ && value instanceof Long) {
                        long longValue = (long) value;
                        return doLong(longValue);
                    }
                    if ((stateBits_ & 0b100) != 0 /* is-active doFunctionDescriptor(LLVMFunctionDescriptor) */ && value instanceof LLVMFunctionDescriptor) {
                        LLVMFunctionDescriptor descriptor = (LLVMFunctionDescriptor) value;
                        BranchProfile exceptionProfile = this.functionDescriptorExceptionProfile;
                        // The descriptor case needs its profile. A null profile skips the case,
                        // and control falls to doOther's guard, which rejects descriptors, or to
                        // respecialization.
                        if (exceptionProfile != null) {
                            return doFunctionDescriptor(descriptor, exceptionProfile);
                        }
                    }
                    if ((stateBits_ & 0b1000) != 0 /* is-active doOther(Object) */) {
                        LLVMNativeLibrary fallbackNatives__;
                        fallbackNatives__ = this.fallbackNatives;
                        // Runs doOther only when the library child exists and the value is not one
                        // of the two typed cases awaiting activation.
                        if (fallbackNatives__ != null && fallbackGuard(stateBits_, value)) {
                            return doOther(value, fallbackNatives__);
                        }
                    }
                }
                // Invalidates dependent compiled code before the state changes.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value);
            }

            /**
             * Type order is Long, then LLVMFunctionDescriptor, then anything else, null included.
             */
            private long executeAndSpecialize(Object value) {
                int stateBits_ = stateBits;
                if ((stateBits_ & 0b1) != 0 /* is-active AOT */) {
                    resetAOT();
                    stateBits_ = stateBits;
                }
                if (value instanceof Long) {
                    long longValue = (long) value;
                    stateBits_ = (stateBits_ | 0b10) /* add-active doLong(long) */;
                    this.stateBits = stateBits_;
                    return doLong(longValue);
                }
                if (value instanceof LLVMFunctionDescriptor) {
                    LLVMFunctionDescriptor descriptor = (LLVMFunctionDescriptor) value;
                    // The profile is created directly, not inserted, because a BranchProfile is
                    // not a node. The fence publishes it before bit 0b100.
                    BranchProfile exceptionProfile_ = (BranchProfile.create());
                    Objects.requireNonNull(exceptionProfile_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.functionDescriptorExceptionProfile = exceptionProfile_;
                    stateBits_ = (stateBits_ | 0b100) /* add-active doFunctionDescriptor(LLVMFunctionDescriptor) */;
                    this.stateBits = stateBits_;
                    return doFunctionDescriptor(descriptor, exceptionProfile_);
                }
                // Installs a dispatched library for the fallback case; the value and the library
                // are then passed to doOther.
                LLVMNativeLibrary fallbackNatives_ = this.insert(LLVMNativePointerSupportFactory.nativeLibraryFactory.createDispatched(1));
                Objects.requireNonNull(fallbackNatives_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.fallbackNatives = fallbackNatives_;
                stateBits_ = (stateBits_ | 0b1000) /* add-active doOther(Object) */;
                this.stateBits = stateBits_;
                return doOther(value, fallbackNatives_);
            }

            /**
             * Activates the long and descriptor cases but not doOther. A fallback-type value seen
             * by compiled AOT code therefore deoptimizes.
             */
            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                assert (!this.isAdoptable()) || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                if ((stateBits & 0b1) != 0 /* is-active AOT */) {
                    return;
                }
                stateBits |= 0b10; /* add-active doLong(long) */
                // The profile must exist before the descriptor bit is set, because execute and
                // resetAOT both use it once that bit is on.
                BranchProfile exceptionProfile_ = (BranchProfile.create());
                Objects.requireNonNull(exceptionProfile_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.functionDescriptorExceptionProfile = exceptionProfile_;
                // The profile is disabled for AOT state; resetAOT calls reset() on it when real
                // execution begins.
                this.functionDescriptorExceptionProfile.disable();
                stateBits |= 0b100; /* add-active doFunctionDescriptor(LLVMFunctionDescriptor) */
                stateBits |= 1 /* add-active AOT */;
            }

            /**
             * Leaves AOT state on the first interpreted call, zeroing the bits and resetting the
             * profile.
             */
            private void resetAOT() {
                int stateBits_ = stateBits;
                if ((stateBits_ & 0b1) == 0 /* is-not AOT */) {
                    return;
                }
                stateBits = 0;
                // The profile is non-null here, because prepareForAOT assigns it before it sets
                // the AOT bit this method checks.
                this.functionDescriptorExceptionProfile.reset();
            }

            /**
             * Creates a new cached instance of the node.
             */
            @NeverDefault
            public static AsPointerHelper create() {
                return new AsPointerHelperNodeGen();
            }

            /**
             * Returns an uncached singleton instance of the node.
             */
            @NeverDefault
            public static AsPointerHelper getUncached() {
                return UNCACHED;
            }

            /**
             * Uncached helper. It passes the uncached BranchProfile to the descriptor case and the
             * uncached library to doOther.
             */
            @GeneratedBy(LLVMNativePointerSupport.AsPointerNode.AsPointerHelper.class)
            @DenyReplace
            private static final class Uncached extends AsPointerHelper implements UnadoptableNode {

                @Override
                @TruffleBoundary
                long execute(Object value) {
                    if (value instanceof Long) {
                        long longValue = (long) value;
                        return doLong(longValue);
                    }
                    if (value instanceof LLVMFunctionDescriptor) {
                        LLVMFunctionDescriptor descriptor = (LLVMFunctionDescriptor) value;
                        return doFunctionDescriptor(descriptor, (BranchProfile.getUncached()));
                    }
                    // Any value other than a Long or a descriptor, byte arrays included, reaches
                    // the library fallback.
                    return doOther(value, nativeLibraryFactory.getUncached());
                }

            }
        }
    }

    /**
     * Cached ToNativePointerNode returning an LLVMNativePointer. It has the same three-way split,
     * bit layout and helper pairing as the other two top nodes.
     */
    @GeneratedBy(LLVMNativePointerSupport.ToNativePointerNode.class)
    public static final class ToNativePointerNodeGen extends ToNativePointerNode implements GenerateAOT.Provider {

        /**
         * Shared uncached instance handed out by getUncached().
         */
        private static final LLVMNativePointerSupportFactory.ToNativePointerNodeGen.Uncached UNCACHED = new Uncached();

        /**
         * Bit 0 is AOT, 0b10 doNativePointer, 0b100 doManagedPointer and 0b1000 doOther.
         */
        @CompilationFinal private int stateBits;

        /**
         * Helper for managed pointers, filled on first use or during preparation.
         */
        @Node.Child private ToNativePointerHelper managedPointerHelper;
        /**
         * Separate helper for all other values.
         */
        @Node.Child private ToNativePointerHelper fallbackHelper;

        private ToNativePointerNodeGen() {
        }

        /**
         * Prevents doOther from taking a pointer whose case is inactive. For example, with
         * stateBits 0b0100 (managed only), a native pointer fails the fast path at every check and
         * specialization adds 0b10, giving 0b0110.
         */
        @SuppressWarnings("unused")
        private boolean fallbackGuard(int stateBits_, Object value) {
            if (((stateBits_ & 0b10)) == 0 /* is-not doNativePointer(LLVMNativePointer) */ && (LLVMTypes.isNativePointer(value))) {
                return false;
            }
            if (((stateBits_ & 0b100)) == 0 /* is-not doManagedPointer(LLVMManagedPointer) */ && (LLVMTypes.isManagedPointer(value))) {
                return false;
            }
            return true;
        }

        @Override
        public LLVMNativePointer execute(Object value) {
            int stateBits_ = stateBits;
            // With AOT state in the interpreter, every call respecializes, and the first such call
            // resets the state.
            if (CompilerDirectives.inInterpreter() && (stateBits_ & 0b1) != 0 /* is-active AOT */) {
                return executeAndSpecialize(value);
            }
            if ((stateBits_ & 0b1110) != 0 /* is-active doNativePointer(LLVMNativePointer) || doManagedPointer(LLVMManagedPointer) || doOther(Object) */) {
                if ((stateBits_ & 0b10) != 0 /* is-active doNativePointer(LLVMNativePointer) */ && LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(value);
                    return doNativePointer(nativePointer);
                }
                if ((stateBits_ & 0b100) != 0 /* is-active doManagedPointer(LLVMManagedPointer) */ && LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(value);
                    ToNativePointerHelper managedPointerHelper__;
                    managedPointerHelper__ = this.managedPointerHelper;
                    // If the helper is not published, the managed case is skipped.
                    if (managedPointerHelper__ != null) {
                        return doManagedPointer(managedPointer, managedPointerHelper__);
                    }
                }
                if ((stateBits_ & 0b1000) != 0 /* is-active doOther(Object) */) {
                    ToNativePointerHelper fallbackHelper__;
                    fallbackHelper__ = this.fallbackHelper;
                    // The fallback runs only with its helper and with the exclusion guard
                    // satisfied.
                    if (fallbackHelper__ != null && fallbackGuard(stateBits_, value)) {
                        return doOther(value, fallbackHelper__);
                    }
                }
            }
            // Compiled code depending on the old bits is invalidated before the state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Selects native, managed or other by type, records the bit and creates any helper the
         * case needs.
         */
        private LLVMNativePointer executeAndSpecialize(Object value) {
            int stateBits_ = stateBits;
            // AOT state is wiped before the first real bit is added.
            if ((stateBits_ & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
                stateBits_ = stateBits;
            }
            if (LLVMTypes.isNativePointer(value)) {
                LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(value);
                stateBits_ = (stateBits_ | 0b10) /* add-active doNativePointer(LLVMNativePointer) */;
                this.stateBits = stateBits_;
                return doNativePointer(nativePointer);
            }
            if (LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(value);
                // Adopts, checks and fences the new helper before publishing it and its bit.
                ToNativePointerHelper managedPointerHelper_ = this.insert(ToNativePointerHelperNodeGen.create());
                Objects.requireNonNull(managedPointerHelper_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.managedPointerHelper = managedPointerHelper_;
                stateBits_ = (stateBits_ | 0b100) /* add-active doManagedPointer(LLVMManagedPointer) */;
                this.stateBits = stateBits_;
                return doManagedPointer(managedPointer, managedPointerHelper_);
            }
            // Values of neither pointer kind get a fallback helper of their own.
            ToNativePointerHelper fallbackHelper_ = this.insert(ToNativePointerHelperNodeGen.create());
            Objects.requireNonNull(fallbackHelper_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.fallbackHelper = fallbackHelper_;
            stateBits_ = (stateBits_ | 0b1000) /* add-active doOther(Object) */;
            this.stateBits = stateBits_;
            return doOther(value, fallbackHelper_);
        }

        /**
         * Activates all three cases and recursively prepares both helpers.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Tree changes during preparation require the AST lock on adoptable nodes.
            assert (!this.isAdoptable()) || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Returns early once prepared, so helpers are not created twice.
            if ((stateBits & 0b1) != 0 /* is-active AOT */) {
                return;
            }
            stateBits |= 0b10; /* add-active doNativePointer(LLVMNativePointer) */
            ToNativePointerHelper managedPointerHelper_ = this.insert(ToNativePointerHelperNodeGen.create());
            Objects.requireNonNull(managedPointerHelper_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.managedPointerHelper = managedPointerHelper_;
            // Checks recursion depth one, then prepares the managed-pointer helper's long,
            // byte-array and descriptor cases.
            assert NodeUtil.assertRecursion(this.managedPointerHelper, 1);
            ((GenerateAOT.Provider) this.managedPointerHelper).prepareForAOT(language, root);
            stateBits |= 0b100; /* add-active doManagedPointer(LLVMManagedPointer) */
            ToNativePointerHelper fallbackHelper_ = this.insert(ToNativePointerHelperNodeGen.create());
            Objects.requireNonNull(fallbackHelper_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.fallbackHelper = fallbackHelper_;
            assert NodeUtil.assertRecursion(this.fallbackHelper, 1);
            ((GenerateAOT.Provider) this.fallbackHelper).prepareForAOT(language, root);
            stateBits |= 0b1000; /* add-active doOther(Object) */
            // Setting the AOT bit last marks preparation as complete.
            stateBits |= 1 /* add-active AOT */;
        }

        /**
         * Discards prepared state when real execution begins in the interpreter, clearing the bits
         * and both helpers.
         */
        private void resetAOT() {
            int stateBits_ = stateBits;
            if ((stateBits_ & 0b1) == 0 /* is-not AOT */) {
                return;
            }
            stateBits = 0;
            managedPointerHelper = null;
            fallbackHelper = null;
        }

        /**
         * Creates a new cached instance of the node.
         */
        @NeverDefault
        public static ToNativePointerNode create() {
            return new ToNativePointerNodeGen();
        }

        /**
         * Returns an uncached singleton instance of the node.
         */
        @NeverDefault
        public static ToNativePointerNode getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless version behind a boundary. It uses the shared uncached helper for both the
         * managed and fallback cases.
         */
        @GeneratedBy(LLVMNativePointerSupport.ToNativePointerNode.class)
        @DenyReplace
        private static final class Uncached extends ToNativePointerNode implements UnadoptableNode {

            @Override
            @TruffleBoundary
            public LLVMNativePointer execute(Object value) {
                // Every call re-checks the native, then managed, pointer type.
                if (LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(value);
                    return doNativePointer(nativePointer);
                }
                if (LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(value);
                    return doManagedPointer(managedPointer, ToNativePointerHelperNodeGen.getUncached());
                }
                return doOther(value, ToNativePointerHelperNodeGen.getUncached());
            }

        }

        /**
         * Helper for ToNativePointerNode. It handles boxed longs, byte arrays and function
         * descriptors, and passes everything else to doOther with the native library.
         */
        @GeneratedBy(LLVMNativePointerSupport.ToNativePointerNode.ToNativePointerHelper.class)
        static final class ToNativePointerHelperNodeGen extends ToNativePointerHelper implements GenerateAOT.Provider {

            private static final LLVMNativePointerSupportFactory.ToNativePointerNodeGen.ToNativePointerHelperNodeGen.Uncached UNCACHED = new Uncached();

            /**
             * Bit 0 is AOT, 0b10 doLong, 0b100 doByteArray, 0b1000 doFunctionDescriptor and
             * 0b10000 doOther. The case mask is 0b11110.
             */
            @CompilationFinal private int stateBits;
            /**
             * Profile used only by doFunctionDescriptor. It is assigned before bit 0b1000 is set,
             * both in specialization and in AOT preparation.
             */
            @CompilationFinal private BranchProfile functionDescriptorExceptionProfile;
            /**
             * Library child for the fallback case, dispatched with a limit of one.
             */
            @Node.Child private LLVMNativeLibrary fallbackNatives;

            private ToNativePointerHelperNodeGen() {
            }

            /**
             * Keeps doOther from handling a Long, byte[] or descriptor whose case is inactive. For
             * example, with stateBits 0b10010 (long and fallback) and a descriptor input, bit
             * 0b1000 is clear, so this returns false and the descriptor case is added.
             */
            @SuppressWarnings("unused")
            private boolean fallbackGuard(int stateBits_, Object value) {
                if (((stateBits_ & 0b10)) == 0 /* is-not doLong(long) */ && (value instanceof Long)) {
                    return false;
                }
                if (((stateBits_ & 0b100)) == 0 /* is-not doByteArray(byte[]) */ && (value instanceof byte[])) {
                    return false;
                }
                if (((stateBits_ & 0b1000)) == 0 /* is-not doFunctionDescriptor(LLVMFunctionDescriptor) */ && (value instanceof LLVMFunctionDescriptor)) {
                    return false;
                }
                return true;
            }

            @Override
            LLVMNativePointer execute(Object value) {
                int stateBits_ = stateBits;
                // Interpreted AOT state is replaced on the first call.
                if (CompilerDirectives.inInterpreter() && (stateBits_ & 0b1) != 0 /* is-active AOT */) {
                    return executeAndSpecialize(value);
                }
                // Tries the typed cases in declaration order, then the guarded fallback.
                if ((stateBits_ & 0b11110) != 0 /* is-active doLong(long) || doByteArray(byte[]) || doFunctionDescriptor(LLVMFunctionDescriptor) || doOther(Object) */) {
                    if ((stateBits_ & 0b10) != 0 /* is-active doLong(long) */ && value instanceof Long) {
                        long longValue = (long) value;
                        return doLong(longValue);
                    }
                    if ((stateBits_ & 0b100) != 0 /* is-active doByteArray(byte[]) */ && value instanceof byte[]) {
                        byte[] byteArray = (byte[]) value;
                        return doByteArray(byteArray);
                    }
                    if ((stateBits_ & 0b1000) != 0 /* is-active doFunctionDescriptor(LLVMFunctionDescriptor) */ && value instanceof LLVMFunctionDescriptor) {
                        LLVMFunctionDescriptor descriptor = (LLVMFunctionDescriptor) value;
                        BranchProfile exceptionProfile = this.functionDescriptorExceptionProfile;
                        // A missing profile skips the descriptor case, and control falls to the
                        // guarded fallback or to respecialization.
                        if (exceptionProfile != null) {
                            return doFunctionDescriptor(descriptor, exceptionProfile);
                        }
                    }
                    if ((stateBits_ & 0b10000) != 0 /* is-active doOther(Object) */) {
                        LLVMNativeLibrary fallbackNatives__;
                        fallbackNatives__ = this.fallbackNatives;
                        if (fallbackNatives__ != null && fallbackGuard(stateBits_, value)) {
                            return doOther(value, fallbackNatives__);
                        }
                    }
                }
                // Invalidates compiled code before respecializing.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value);
            }

            /**
             * Type order is Long, byte[], LLVMFunctionDescriptor, then anything else, null
             * included.
             */
            private LLVMNativePointer executeAndSpecialize(Object value) {
                int stateBits_ = stateBits;
                if ((stateBits_ & 0b1) != 0 /* is-active AOT */) {
                    resetAOT();
                    stateBits_ = stateBits;
                }
                if (value instanceof Long) {
                    long longValue = (long) value;
                    stateBits_ = (stateBits_ | 0b10) /* add-active doLong(long) */;
                    this.stateBits = stateBits_;
                    return doLong(longValue);
                }
                if (value instanceof byte[]) {
                    byte[] byteArray = (byte[]) value;
                    stateBits_ = (stateBits_ | 0b100) /* add-active doByteArray(byte[]) */;
                    this.stateBits = stateBits_;
                    return doByteArray(byteArray);
                }
                if (value instanceof LLVMFunctionDescriptor) {
                    LLVMFunctionDescriptor descriptor = (LLVMFunctionDescriptor) value;
                    // The profile is created without insert, since it is not a node, and is fenced
                    // before its bit is published.
                    BranchProfile exceptionProfile_ = (BranchProfile.create());
                    Objects.requireNonNull(exceptionProfile_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.functionDescriptorExceptionProfile = exceptionProfile_;
                    stateBits_ = (stateBits_ | 0b1000) /* add-active doFunctionDescriptor(LLVMFunctionDescriptor) */;
                    this.stateBits = stateBits_;
                    return doFunctionDescriptor(descriptor, exceptionProfile_);
                }
                // Creates the dispatched library for the fallback case and publishes it before bit
                // 0b10000.
                LLVMNativeLibrary fallbackNatives_ = this.insert(LLVMNativePointerSupportFactory.nativeLibraryFactory.createDispatched(1));
                Objects.requireNonNull(fallbackNatives_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.fallbackNatives = fallbackNatives_;
                stateBits_ = (stateBits_ | 0b10000) /* add-active doOther(Object) */;
                this.stateBits = stateBits_;
                return doOther(value, fallbackNatives_);
            }

            /**
             * Activates the long, byte-array and descriptor cases only; doOther stays off, so
             * other types in compiled AOT code deoptimize.
             */
            @Override
            public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
                assert (!this.isAdoptable()) || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
                if ((stateBits & 0b1) != 0 /* is-active AOT */) {
                    return;
                }
                stateBits |= 0b10; /* add-active doLong(long) */
                stateBits |= 0b100; /* add-active doByteArray(byte[]) */
                // The profile must be assigned before the descriptor bit, because execute and
                // resetAOT read it once that bit is set.
                BranchProfile exceptionProfile_ = (BranchProfile.create());
                Objects.requireNonNull(exceptionProfile_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.functionDescriptorExceptionProfile = exceptionProfile_;
                // Disabled while in AOT state; reset() in resetAOT restores it for real profiling.
                this.functionDescriptorExceptionProfile.disable();
                stateBits |= 0b1000; /* add-active doFunctionDescriptor(LLVMFunctionDescriptor) */
                stateBits |= 1 /* add-active AOT */;
            }

            /**
             * Called on the first interpreted execution after preparation. It zeroes the bits and
             * resets the profile.
             */
            private void resetAOT() {
                int stateBits_ = stateBits;
                if ((stateBits_ & 0b1) == 0 /* is-not AOT */) {
                    return;
                }
                stateBits = 0;
                // Cannot be null here: the AOT bit checked above is set only after prepareForAOT
                // has assigned the profile.
                this.functionDescriptorExceptionProfile.reset();
            }

            /**
             * Creates a new cached instance of the node.
             */
            @NeverDefault
            public static ToNativePointerHelper create() {
                return new ToNativePointerHelperNodeGen();
            }

            /**
             * Returns an uncached singleton instance of the node.
             */
            @NeverDefault
            public static ToNativePointerHelper getUncached() {
                return UNCACHED;
            }

            /**
             * Uncached helper. It re-checks the types on each call, and uses the uncached
             * BranchProfile and the shared uncached library.
             */
            @GeneratedBy(LLVMNativePointerSupport.ToNativePointerNode.ToNativePointerHelper.class)
            @DenyReplace
            private static final class Uncached extends ToNativePointerHelper implements UnadoptableNode {

                @Override
                @TruffleBoundary
                LLVMNativePointer execute(Object value) {
                    if (value instanceof Long) {
                        long longValue = (long) value;
                        return doLong(longValue);
                    }
                    if (value instanceof byte[]) {
                        byte[] byteArray = (byte[]) value;
                        return doByteArray(byteArray);
                    }
                    if (value instanceof LLVMFunctionDescriptor) {
                        LLVMFunctionDescriptor descriptor = (LLVMFunctionDescriptor) value;
                        return doFunctionDescriptor(descriptor, (BranchProfile.getUncached()));
                    }
                    // Values of no typed case, null included, go to doOther with the uncached
                    // library.
                    return doOther(value, nativeLibraryFactory.getUncached());
                }

            }
        }
    }
}
