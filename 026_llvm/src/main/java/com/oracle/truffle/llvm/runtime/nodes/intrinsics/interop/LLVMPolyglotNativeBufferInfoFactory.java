/*
 * Provides three self-specializing nodes for buffer queries on an LLVMPointer: whether it has
 * buffer elements, whether the buffer is writable, and the buffer size. Each query also has a
 * stateless uncached variant. Each cached node keeps a bit set in `state` that records which cases
 * it has seen. Native pointers go to the native handlers, managed pointers that the
 * LLVMAsForeignLibrary does not report as foreign go to doNonForeign with the cached library, and
 * all other values go to unsupported. execute tries the recorded fast paths; otherwise it
 * deoptimizes and calls executeAndSpecialize, which adds bits, while prepareForAOT can set every
 * path ahead of time.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.HostCompilerDirectives;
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
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds no state of its own; it only groups the node classes for the three buffer queries.
 */
@GeneratedBy(LLVMPolyglotNativeBufferInfo.class)
public final class LLVMPolyglotNativeBufferInfoFactory {

    /**
     * Cached node for the has-buffer-elements query. In state, 0b1 marks AOT preparation, 0b10 the
     * native case, 0b100 the managed non-foreign case, 0b1000 that nonForeignLib has been
     * published, and 0b10000 the unsupported case. Bits are only added; resetAOT is the one place
     * that clears them.
     */
    @GeneratedBy(LLVMPolyglotNativeBufferInfo.HasBufferElements.class)
    public static final class HasBufferElementsNodeGen extends LLVMPolyglotNativeBufferInfo.HasBufferElements implements GenerateAOT.Provider {

        /**
         * Resolved once per class; it supplies both the dispatched library cached in nonForeignLib
         * and the uncached library used by Uncached.
         */
        private static final LibraryFactory<LLVMAsForeignLibrary> AS_FOREIGN_LIBRARY_FACTORY = LibraryFactory.resolve(LLVMAsForeignLibrary.class);
        /**
         * Single shared instance returned by every getUncached call.
         */
        private static final HasBufferElementsNodeGen.Uncached UNCACHED = new HasBufferElementsNodeGen.Uncached();

        /**
         * Compiled code treats this as a constant, so every change made from execute is preceded
         * by transferToInterpreterAndInvalidate to discard code built on the old value.
         */
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * Null until the first managed pointer or prepareForAOT, and null again after resetAOT. It
         * is read on the fast path without a lock, which is why writers fence before publishing
         * it.
         */
        @Node.Child private LLVMAsForeignLibrary nonForeignLib;

        /**
         * Instances come only from create().
         */
        private HasBufferElementsNodeGen() {
        }

        /**
         * Returns true when the unsupported path applies. That is the case for a value that is
         * neither native nor managed, and for a managed pointer that the published library reports
         * as foreign. A native pointer yields false while bit 0b10 is clear and true once it is
         * set; execute tests the native case first, so such a value returns through doNative
         * before reaching this guard.
         */
        private boolean fallbackGuard_(int state, LLVMPointer value) {
            if (((state & 0b10)) != 0 || !(LLVMTypes.isNativePointer(value))) {
                if (LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer managedPointer = (LLVMManagedPointer) LLVMTypes.asManagedPointer(value);
                    LLVMAsForeignLibrary foreignsLib = (nonForeignLib);
                    // Without a published library (bit 0b1000 clear or field null) foreignness
                    // cannot be shown. A non-foreign pointer belongs to the managed case. Either
                    // way, fallback is refused.
                    if (((state & 0b1000)) == 0 || foreignsLib == null || !foreignsLib.isForeign(managedPointer)) {
                        return false;
                    }
                }
            } else {
                return false;
            }
            return true;
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        public boolean execute(LLVMPointer value) {
            // One read of the field, so every test in this call sees the same bits.
            int state = this.state;
            // An AOT-prepared node, once it runs in the interpreter, leaves the prepared state
            // through executeAndSpecialize and re-learns from real values. Compiled code keeps
            // using the prepared paths.
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0) {
                return executeAndSpecialize(value);
            }
            // 0b10110 combines the three case bits. With none of them set, for example state 0 or
            // only 0b1000, nothing is tried and the call goes straight to specialization.
            if ((state & 0b10110) != 0) {
                // Fast path specialization 0 (isNativePointer) : isNativePointer(value)
                if (((state & 0b00010)) != 0 /* is-state_0(0b1 << 1) */ && LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(value);
                    return doNative(nativePointer);
                }
                // Fast path specialization 1 (isManagedPointer) : isManagedPointer(value)
                if (((state & 0b00100)) != 0 /* is-state_0(0b1 << 2) */ && LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(value);
                    LLVMAsForeignLibrary foreignsLib = (nonForeignLib);
                    // A foreign pointer, or a library not yet published, skips this case and is
                    // left to the fallback check below.
                    if (foreignsLib != null && !foreignsLib.isForeign(managedPointer)) {
                        return doNonForeign(managedPointer, foreignsLib);
                    }
                }
                // Fast path specialization 2 (fallback) : fallbackGuard_(state, value)
                if (((state & 0b10000)) != 0 /* is-state_0(0b1 << 4) */ && fallbackGuard_(state, value)) {
                    return unsupported(value);
                }
            }
            // No recorded path accepted the value. Compiled code is invalidated because
            // executeAndSpecialize is about to change state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Runs in the interpreter, tests the cases in the same order as execute, and records the
         * one taken. Trace from 0: a native pointer gives 0b00010. A managed non-foreign pointer
         * then adds 0b1000 and 0b100, giving 0b01110. A managed foreign pointer then adds 0b10000,
         * giving 0b11110.
         */
        private boolean executeAndSpecialize(LLVMPointer value) {
            int state = this.state;
            // Clearing AOT state first means the bits come only from the value actually seen.
            if ((state & 0b1) != 0 /* is-active_(1) */) {
                this.resetAOT();
                state = this.state;
            }
            if (LLVMTypes.isNativePointer(value)) {
                LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(value);
                this.state = state = state | 0b00010 /* add-active-state_0(1) */;
                return doNative(nativePointer);
            }
            if (LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(value);
                {
                    // A fresh dispatched library, with a dispatch limit of 3, is adopted as a
                    // child on every call down this path. It also answers the isForeign test
                    // below, even when an earlier library is already published.
                    LLVMAsForeignLibrary foreignsLib__ = (LLVMAsForeignLibrary) insert(((LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.createDispatched(3)));
                    // The first managed pointer publishes the library and sets 0b1000, so
                    // fallbackGuard_ can consult it from then on.
                    if ((state & 0b1000) == 0) {
                        // Fails with a NullPointerException carrying this message if insert yields
                        // null.
                        Objects.requireNonNull(((LLVMAsForeignLibrary) insert(foreignsLib__)),
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or " +
                                        "make sure the cache initializer never returns the default value.");
                        // Orders the library's construction writes before the field store, so an
                        // unlocked fast-path reader never sees a partly built node.
                        VarHandle.storeStoreFence();
                        nonForeignLib = foreignsLib__;
                        this.state = state = state | 0b01000;
                    }
                    // Only a non-foreign pointer enables the managed case; a foreign one falls
                    // through to unsupported.
                    if (!foreignsLib__.isForeign(managedPointer)) {
                        Objects.requireNonNull(((LLVMAsForeignLibrary) insert(foreignsLib__)),
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or " +
                                        "make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        nonForeignLib = foreignsLib__;
                        this.state = state = state | 0b00100 /* add-active-state_0 */;
                        return doNonForeign(managedPointer, foreignsLib__);
                    }
                }
            }

            // Every value that no case took ends here, such as a managed foreign pointer or a
            // value that is neither native nor managed.
            this.state = state = state | 0b10000 /* add-active-state_0 */;
            return unsupported(value);
        }

        /**
         * Enables every path before any real call. State goes 0 → 0b10 → 0b110 → 0b10110 → 0b11111
         * (31), and the cached library is created and prepared as well.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // An adoptable node must be prepared under its AST lock.
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // A second call on an already prepared node does nothing.
            if ((this.state & 0b1) != 0 /* is-active_(1) */) {
                return;
            }
            this.state |= 0b10 /* add-excludeSet_(2) */;
            {
                // The library is created the same way as in executeAndSpecialize, but without
                // looking at any value.
                LLVMAsForeignLibrary foreignsLib__ = (LLVMAsForeignLibrary) insert(((LLVMAsForeignLibrary) AS_FOREIGN_LIBRARY_FACTORY.createDispatched(3)));
                Objects.requireNonNull(foreignsLib__,
                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                "Use @Cached(neverDefault=false) to allow default values for this cached value or " +
                                "make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.nonForeignLib = foreignsLib__;
                // Prepare the cached library for AOT as well
                if (nonForeignLib instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(nonForeignLib, 1);
                    ((GenerateAOT.Provider) nonForeignLib).prepareForAOT(language, root);
                }
            }
            // The managed and unsupported cases are enabled unconditionally, since no value is
            // known yet.
            this.state |= 0b00100 /* add-excludeSet_(4) */;
            this.state |= 0b10000 /* add-excludeSet_(0b1 << 4) */;
            // 0b1 and 0b1000 are added in one final store, after nonForeignLib is already set.
            int state = this.state;;
            state = state | 0b1;
            state = state | 0b01000;
            this.state = state;
        }

        /**
         * Does nothing unless 0b1 is set. Because only prepareForAOT sets that bit, the bits
         * cleared here are the prepared ones. Dropping the library makes the next managed pointer
         * create a new one.
         */
        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-active_(1) */) {
                return;
            }
            this.state = 0;
            this.nonForeignLib = null;
        }

        /**
         * Returns a new cached node each time, so each call site specializes on its own.
         */
        @NeverDefault
        public static LLVMPolyglotNativeBufferInfo.HasBufferElements create() {
            return new HasBufferElementsNodeGen();
        }

        /**
         * Always returns the same stateless instance.
         */
        @NeverDefault
        public static LLVMPolyglotNativeBufferInfo.HasBufferElements getUncached() {
            return UNCACHED;
        }

        /**
         * Keeps no state and no children. It cannot be adopted or replaced, so one instance can
         * serve every caller.
         */
        @GeneratedBy(LLVMPolyglotNativeBufferInfo.HasBufferElements.class)
        @DenyReplace
        private static final class Uncached extends LLVMPolyglotNativeBufferInfo.HasBufferElements implements UnadoptableNode {

            Uncached() {
            }

            /**
             * Tests the cases in the same order as the cached execute, but records nothing. The
             * compilation boundary keeps this lookup-heavy path out of compiled code.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean execute(LLVMPointer value) {
                if (LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(value);
                    return doNative(nativePointer);
                }
                if (LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(value);
                    // Fetches the uncached library on each check instead of caching it.
                    if (!AS_FOREIGN_LIBRARY_FACTORY.getUncached().isForeign(managedPointer)) {
                        return doNonForeign(managedPointer, AS_FOREIGN_LIBRARY_FACTORY.getUncached());
                    }
                }
                return unsupported(value);
            }

        }

    }

    /**
     * Cached node for the writable query, with the same state bits as HasBufferElementsNodeGen.
     * The difference is that both the native and the managed case also require isNativeBuffer, so
     * a native pointer that is not a buffer lands in unsupported.
     */
    @GeneratedBy(LLVMPolyglotNativeBufferInfo.IsBufferWritable.class)
    public static final class IsBufferWritableNodeGen extends LLVMPolyglotNativeBufferInfo.IsBufferWritable implements GenerateAOT.Provider {

        /**
         * Same factory role as in HasBufferElementsNodeGen.
         */
        private static final LibraryFactory<LLVMAsForeignLibrary> AS_FOREIGN_LIBRARY_FACTORY = LibraryFactory.resolve(LLVMAsForeignLibrary.class);
        private static final IsBufferWritableNodeGen.Uncached UNCACHED = new IsBufferWritableNodeGen.Uncached();

        /**
         * Same bit layout and invalidation rule as the other nodes' state.
         */
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * Published the same way as in HasBufferElementsNodeGen and read unlocked on the fast
         * path.
         */
        @Node.Child private LLVMAsForeignLibrary nonForeignLib;

        private IsBufferWritableNodeGen() {
        }

        /**
         * Returns false for a native buffer. For a managed pointer it returns false while 0b1000
         * is clear. Once the bit is set, it returns false only when the pointer is non-foreign (or
         * no library is present) and is a native buffer. Example: a native pointer that is not a
         * buffer skips both tests and yields true.
         */
        private boolean fallbackGuard_(int state, LLVMPointer value) {
            if (LLVMTypes.isNativePointer(value)) {
                LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(value);
                if (isNativeBuffer((nativePointer))) {
                    return false;
                }
            }
            if (LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer managedPointer = (LLVMManagedPointer) LLVMTypes.asManagedPointer(value);
                LLVMAsForeignLibrary foreignsLib = (nonForeignLib);
                // Both clauses must hold, so a managed non-foreign pointer that is not a native
                // buffer is left to unsupported.
                if ((((state & 0b1000)) == 0 || foreignsLib == null || !foreignsLib.isForeign(managedPointer)) &&
                                (((state & 0b1000)) == 0 || isNativeBuffer(managedPointer))) {
                    return false;
                }
            }
            return true;
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        public boolean execute(LLVMPointer value) throws UnsupportedMessageException {
            int state = this.state;
            // Interpreted calls on a prepared node re-specialize on the real value, as in
            // HasBufferElementsNodeGen.
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0) {
                return executeAndSpecialize(value);
            }
            if ((state & 0b10110) != 0) {
                // Fast path specialization 0 (isNativePointer) : isNativePointer(value) && isNativeBuffer(nativePointer)
                if (((state & 0b00010)) != 0 /* is-state_0(0b1 << 1) */ && LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(value);
                    // A native pointer that is not a buffer falls through to the later checks
                    // instead of answering here.
                    if (isNativeBuffer((nativePointer))) {
                        return isNativeBufferWritable((nativePointer));
                    }
                }
                // Fast path specialization 1 (isManagedPointer) : isManagedPointer(value)
                if (((state & 0b00100)) != 0 /* is-state_0(0b1 << 2) */ && LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(value);
                    LLVMAsForeignLibrary foreignsLib = (nonForeignLib);
                    // All three conditions match those that executeAndSpecialize required before
                    // setting 0b100.
                    if (foreignsLib != null && !foreignsLib.isForeign(managedPointer) && isNativeBuffer(managedPointer)) {
                        return doNonForeign(managedPointer, foreignsLib);
                    }
                }
                // Fast path specialization 2 (fallback) : fallbackGuard_(state, value)
                if (((state & 0b10000)) != 0 /* is-state_0(0b1 << 4) */ && fallbackGuard_(state, value)) {
                    return unsupported(value);
                }
            }
            // No recorded path accepted the value, so compiled code is invalidated before state
            // changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Same order and bits as in HasBufferElementsNodeGen, plus the buffer checks. Trace from
         * 0: a native pointer that is not a buffer gives 0b10000. A managed pointer then adds
         * 0b1000, and also 0b100 if it is non-foreign and a native buffer.
         */
        private boolean executeAndSpecialize(LLVMPointer value) throws UnsupportedMessageException {
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active_(1) */) {
                this.resetAOT();
                state = this.state;
            }
            if (LLVMTypes.isNativePointer(value)) {
                LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(value);
                if (isNativeBuffer((nativePointer))) {
                    this.state = state = state | 0b00010 /* add-active-state_0(1) */;
                    return isNativeBufferWritable((nativePointer));
                }
            }
            if (LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(value);
                {
                    // New dispatched library with a limit of 3 on every managed call, published
                    // below only when the bits require it.
                    LLVMAsForeignLibrary foreignsLib__ = (LLVMAsForeignLibrary) insert((AS_FOREIGN_LIBRARY_FACTORY.createDispatched(3)));
                    if ((state & 0b1000) == 0) {
                        Objects.requireNonNull((LLVMAsForeignLibrary) insert(foreignsLib__),
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or " +
                                                        "make sure the cache initializer never returns the default value.");
                        // Fence before publishing, for the unlocked reads in execute and
                        // fallbackGuard_.
                        VarHandle.storeStoreFence();
                        nonForeignLib = foreignsLib__;
                        this.state = state = state | 0b01000;
                    }
                    // A foreign pointer, or one that is not a native buffer, goes on to
                    // unsupported.
                    if (!foreignsLib__.isForeign(managedPointer) && isNativeBuffer(managedPointer)) {
                        Objects.requireNonNull((LLVMAsForeignLibrary) insert(foreignsLib__),
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or " +
                                                        "make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        nonForeignLib = foreignsLib__;
                        this.state = state = state | 0b00100 /* add-active-state_0 */;
                        return doNonForeign(managedPointer, foreignsLib__);
                    }
                }
            }

            // Reached by any value the earlier cases refused; records 0b10000.
            this.state = state = state | 0b10000 /* add-active-state_0 */;
            return unsupported(value);
        }

        /**
         * Prepares the node exactly as in HasBufferElementsNodeGen; the final state is 0b11111.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Already prepared: nothing to do.
            if ((this.state & 0b1) != 0 /* is-active_(1) */) {
                return;
            }
            this.state |= 0b10 /* add-excludeSet_(2) */;
            {
                LLVMAsForeignLibrary foreignsLib__ = (LLVMAsForeignLibrary) insert((AS_FOREIGN_LIBRARY_FACTORY.createDispatched(3)));
                Objects.requireNonNull(foreignsLib__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or " +
                                                "make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.nonForeignLib = foreignsLib__;
                // Prepare the cached library for AOT as well
                if (nonForeignLib instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(nonForeignLib, 1);
                    ((GenerateAOT.Provider) nonForeignLib).prepareForAOT(language, root);
                }
            }
            // Managed and unsupported cases are switched on without a value to check.
            this.state |= 0b00100 /* add-excludeSet_(4) */;
            this.state |= 0b10000 /* add-excludeSet_(0b1 << 4) */;
            int state = this.state;;
            state = state | 0b1;
            state = state | 0b01000;
            this.state = state;
        }

        /**
         * Clears only AOT-prepared state and drops the library, so real calls start from 0.
         */
        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-active_(1) */) {
                return;
            }
            this.state = 0;
            this.nonForeignLib = null;
        }

        /**
         * One new cached node per call site.
         */
        @NeverDefault
        public static LLVMPolyglotNativeBufferInfo.IsBufferWritable create() {
            return new IsBufferWritableNodeGen();
        }

        /**
         * The shared stateless instance.
         */
        @NeverDefault
        public static LLVMPolyglotNativeBufferInfo.IsBufferWritable getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless variant, never adopted or replaced.
         */
        @GeneratedBy(LLVMPolyglotNativeBufferInfo.IsBufferWritable.class)
        @DenyReplace
        private static final class Uncached extends LLVMPolyglotNativeBufferInfo.IsBufferWritable implements UnadoptableNode {

            Uncached() {
            }

            /**
             * Same decisions as the cached path without recording anything. It may throw
             * UnsupportedMessageException, as the cached execute may.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean execute(LLVMPointer value) throws UnsupportedMessageException {
                if (LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(value);
                    if (isNativeBuffer((nativePointer))) {
                        return isNativeBufferWritable((nativePointer));
                    }
                }
                if (LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(value);
                    // Looks up the uncached library for both the foreign test and the doNonForeign
                    // call.
                    if (!AS_FOREIGN_LIBRARY_FACTORY.getUncached().isForeign(managedPointer) && isNativeBuffer(managedPointer)) {
                        return doNonForeign(managedPointer, AS_FOREIGN_LIBRARY_FACTORY.getUncached());
                    }
                }
                return unsupported(value);
            }

        }

    }

    /**
     * Cached node for the buffer-size query, returning a long. Its guards and state bits match
     * IsBufferWritableNodeGen. A native buffer is answered by getNativeBufferSize.
     */
    @GeneratedBy(LLVMPolyglotNativeBufferInfo.GetBufferSize.class)
    public static final class GetBufferSizeNodeGen extends LLVMPolyglotNativeBufferInfo.GetBufferSize implements GenerateAOT.Provider {

        /**
         * Same factory role as in the other two nodes.
         */
        private static final LibraryFactory<LLVMAsForeignLibrary> AS_FOREIGN_LIBRARY_FACTORY = LibraryFactory.resolve(LLVMAsForeignLibrary.class);
        private static final GetBufferSizeNodeGen.Uncached UNCACHED = new GetBufferSizeNodeGen.Uncached();

        /**
         * Same bit layout; it only changes in the interpreter.
         */
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * Cached library, null until published by executeAndSpecialize or prepareForAOT.
         */
        @Node.Child private LLVMAsForeignLibrary nonForeignLib;

        private GetBufferSizeNodeGen() {
        }

        /**
         * Same rule as the writable node's guard. Example: a managed pointer with 0b1000 clear is
         * refused, so the call falls through to specialization.
         */
        private boolean fallbackGuard_(int state, LLVMPointer value) {
            if (LLVMTypes.isNativePointer(value)) {
                LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(value);
                if (isNativeBuffer((nativePointer))) {
                    return false;
                }
            }
            if (LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer managedPointer = (LLVMManagedPointer) LLVMTypes.asManagedPointer(value);
                LLVMAsForeignLibrary foreignsLib = (nonForeignLib);
                // Refuses fallback when the managed case could still own the pointer.
                if ((((state & 0b1000)) == 0 || foreignsLib == null || !foreignsLib.isForeign(managedPointer)) &&
                                (((state & 0b1000)) == 0 || isNativeBuffer(managedPointer))) {
                    return false;
                }
            }
            return true;
        }

        @Override
        @HostCompilerDirectives.InliningRoot
        public long execute(LLVMPointer value) throws UnsupportedMessageException {
            int state = this.state;
            // A prepared node re-learns from the first interpreted value.
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0) {
                return executeAndSpecialize(value);
            }
            if ((state & 0b10110) != 0) {
                // Fast path specialization 0 (isNativePointer) : isNativePointer(value) && isNativeBuffer(nativePointer)
                if (((state & 0b00010)) != 0 /* is-state_0(0b1 << 1) */ && LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(value);
                    // A native pointer that is not a buffer is not sized here.
                    if (isNativeBuffer((nativePointer))) {
                        return getNativeBufferSize((nativePointer));
                    }
                }
                // Fast path specialization 1 (isManagedPointer) : isManagedPointer(value)
                if (((state & 0b00100)) != 0 /* is-state_0(0b1 << 2) */ && LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(value);
                    LLVMAsForeignLibrary foreignsLib = (nonForeignLib);
                    // The library must be present, report the pointer non-foreign, and the pointer
                    // must be a native buffer.
                    if (foreignsLib != null && !foreignsLib.isForeign(managedPointer) && isNativeBuffer(managedPointer)) {
                        return doNonForeign(managedPointer, foreignsLib);
                    }
                }
                // Fast path specialization 2 (fallback) : fallbackGuard_(state, value)
                if (((state & 0b10000)) != 0 /* is-state_0(0b1 << 4) */ && fallbackGuard_(state, value)) {
                    return unsupported(value);
                }
            }
            // Invalidate compiled code before executeAndSpecialize changes state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Records the case taken and returns its size, or the unsupported result. Trace from 0: a
         * native buffer gives 0b00010 and returns getNativeBufferSize.
         */
        private long executeAndSpecialize(LLVMPointer value) throws UnsupportedMessageException {
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active_(1) */) {
                this.resetAOT();
                state = this.state;
            }
            if (LLVMTypes.isNativePointer(value)) {
                LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(value);
                if (isNativeBuffer((nativePointer))) {
                    this.state = state = state | 0b00010 /* add-active-state_0(1) */;
                    return getNativeBufferSize((nativePointer));
                }
            }
            if (LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(value);
                {
                    // New dispatched library with a limit of 3, adopted as a child on each managed
                    // call.
                    LLVMAsForeignLibrary foreignsLib__ = (LLVMAsForeignLibrary) insert((AS_FOREIGN_LIBRARY_FACTORY.createDispatched(3)));
                    if ((state & 0b1000) == 0) {
                        Objects.requireNonNull((LLVMAsForeignLibrary) insert(foreignsLib__),
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or " +
                                                        "make sure the cache initializer never returns the default value.");
                        // Fence so unlocked readers see a fully built library.
                        VarHandle.storeStoreFence();
                        nonForeignLib = foreignsLib__;
                        this.state = state = state | 0b01000;
                    }
                    // The managed case needs both a non-foreign pointer and a native buffer.
                    if (!foreignsLib__.isForeign(managedPointer) && isNativeBuffer(managedPointer)) {
                        Objects.requireNonNull((LLVMAsForeignLibrary) insert(foreignsLib__),
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or " +
                                                        "make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        nonForeignLib = foreignsLib__;
                        this.state = state = state | 0b00100 /* add-active-state_0 */;
                        return doNonForeign(managedPointer, foreignsLib__);
                    }
                }
            }

            // All remaining values record 0b10000.
            this.state = state = state | 0b10000 /* add-active-state_0 */;
            return unsupported(value);
        }

        /**
         * Same AOT preparation as the other nodes, ending at state 0b11111.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // A repeated call is ignored.
            if ((this.state & 0b1) != 0 /* is-active_(1) */) {
                return;
            }
            this.state |= 0b10 /* add-excludeSet_(2) */;
            {
                LLVMAsForeignLibrary foreignsLib__ = (LLVMAsForeignLibrary) insert((AS_FOREIGN_LIBRARY_FACTORY.createDispatched(3)));
                Objects.requireNonNull(foreignsLib__,
                                "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                                "Use @Cached(neverDefault=false) to allow default values for this cached value or " +
                                                "make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.nonForeignLib = foreignsLib__;
                // Prepare the cached library for AOT as well
                if (nonForeignLib instanceof GenerateAOT.Provider) {
                    assert NodeUtil.assertRecursion(nonForeignLib, 1);
                    ((GenerateAOT.Provider) nonForeignLib).prepareForAOT(language, root);
                }
            }
            // Enables the managed and unsupported cases with no value to test.
            this.state |= 0b00100 /* add-excludeSet_(4) */;
            this.state |= 0b10000 /* add-excludeSet_(0b1 << 4) */;
            // Final store adds 0b1 and 0b1000 after the library field is set.
            int state = this.state;;
            state = state | 0b1;
            state = state | 0b01000;
            this.state = state;
        }

        /**
         * Only undoes AOT preparation; normally learned bits are untouched because 0b1 is then
         * clear.
         */
        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-active_(1) */) {
                return;
            }
            this.state = 0;
            this.nonForeignLib = null;
        }

        /**
         * Fresh cached node per call site.
         */
        @NeverDefault
        public static LLVMPolyglotNativeBufferInfo.GetBufferSize create() {
            return new GetBufferSizeNodeGen();
        }

        /**
         * Shared stateless instance.
         */
        @NeverDefault
        public static LLVMPolyglotNativeBufferInfo.GetBufferSize getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless uncached variant that keeps no library child.
         */
        @GeneratedBy(LLVMPolyglotNativeBufferInfo.GetBufferSize.class)
        @DenyReplace
        private static final class Uncached extends LLVMPolyglotNativeBufferInfo.GetBufferSize implements UnadoptableNode {

            Uncached() {
            }

            /**
             * Same case order as the cached path, outside compiled code.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public long execute(LLVMPointer value) throws UnsupportedMessageException {
                if (LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(value);
                    if (isNativeBuffer((nativePointer))) {
                        return getNativeBufferSize((nativePointer));
                    }
                }
                if (LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer managedPointer = LLVMTypes.asManagedPointer(value);
                    // Uses the uncached library for both the foreign test and the size lookup.
                    if (!AS_FOREIGN_LIBRARY_FACTORY.getUncached().isForeign(managedPointer) && isNativeBuffer(managedPointer)) {
                        return doNonForeign(managedPointer, AS_FOREIGN_LIBRARY_FACTORY.getUncached());
                    }
                }
                return unsupported(value);
            }

        }

    }

}
