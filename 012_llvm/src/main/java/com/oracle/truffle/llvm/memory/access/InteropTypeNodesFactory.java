/*
 * Provides the self-specializing and uncached node implementations for five operations declared in
 * InteropTypeNodes: resolving a native type for a value, sizing an interop type, and writing,
 * copying and loading typed data. Every specializing node keeps an int bitset named state, and its
 * execute method tests those bits to pick a matching specialization method of the parent class. On
 * a miss, execute leaves compiled code and calls executeAndSpecialize, which tries the cases in a
 * fixed order, creates that case's libraries or child nodes, sets its bit and runs it. Some cases
 * keep a short linked list of per-input entries grown by compare-and-set, and a broader case
 * replaces that list once it is full. prepareForAOT presets bits and bit 0, and the first
 * interpreted execution resets them; the Uncached singletons test the guards directly with
 * uncached libraries.
 */
package com.oracle.truffle.llvm.memory.access;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedReadLibrary;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.spi.NativeTypeLibrary;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holder for the library factories shared by all nested nodes, the value-kind encoding helpers,
 * and one specializing class plus one Uncached class per node type.
 */
@GeneratedBy(InteropTypeNodes.class)
final class InteropTypeNodesFactory {
    /**
     * Resolved once per class load; nodes call createDispatched(3) for a library that handles up
     * to three receiver kinds before going generic, create(x) for one bound to a single receiver,
     * and getUncached() for the uncached paths.
     */
    private static final LibraryFactory<NativeTypeLibrary> NATIVE_TYPE_LIBRARY = LibraryFactory.resolve(NativeTypeLibrary.class);
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);
    private static final LibraryFactory<LLVMManagedWriteLibrary> MANAGED_WRITE_LIBRARY = LibraryFactory.resolve(LLVMManagedWriteLibrary.class);
    private static final LibraryFactory<LLVMManagedReadLibrary> MANAGED_READ_LIBRARY = LibraryFactory.resolve(LLVMManagedReadLibrary.class);
    /**
     * Dimension 1 lets compiled code fold reads of the array elements, so decoding a cached kind
     * ordinal costs nothing after compilation.
     */
    @CompilerDirectives.CompilationFinal(dimensions = 1)
    private static final LLVMInteropType.ValueKind[] VALUE_KIND_VALUES = (LLVMInteropType.ValueKind[]) DSLSupport.lookupEnumConstants(LLVMInteropType.ValueKind.class);

    // a negative ordinal stands for a null kind
    private static LLVMInteropType.ValueKind decodeValueKind(int ordinal) {
        if (ordinal >= 0) {
            // The ordinal must be a real enum ordinal here; any value from 0 up to the constant
            // count minus one indexes directly, and a larger value would throw
            // ArrayIndexOutOfBoundsException.
            return VALUE_KIND_VALUES[ordinal];
        }
        return null;
    }

    /**
     * Inverse of decodeValueKind: a kind maps to its ordinal and null maps to -1, so
     * decodeValueKind(encodeValueKind(k)) returns k for every kind, including null.
     */
    private static int encodeValueKind(LLVMInteropType.ValueKind kind) {
        if (kind != null) {
            return kind.ordinal();
        }
        return -1;
    }

    /**
     * Specializing resolver with three cases tried in order: values that report a native type,
     * values without one that expose buffer elements, and everything else. Bits 2, 8 and 0x40 mark
     * those active cases, while 4, 0x10 and 0x20 record which cached library fields have been
     * filled.
     */
    @GeneratedBy(InteropTypeNodes.NativeTypeResolverNode.class)
    static final class NativeTypeResolverNodeGen extends InteropTypeNodes.NativeTypeResolverNode implements GenerateAOT.Provider {
        /**
         * One shared instance serves every caller of getUncached, so it must hold no per-call
         * state.
         */
        private static final Uncached UNCACHED = new Uncached();
        // bit 0 marks an AOT-prepared node; the other bits record active specializations and initialized caches
        @CompilerDirectives.CompilationFinal
        private int state;
        /**
         * Library used both as the guard for the native-type case and as its argument; bit 4
         * records that it has been stored.
         */
        @Node.Child
        private NativeTypeLibrary nativeLibrary;
        /**
         * A separate library instance for the buffer case, so its dispatch cache fills
         * independently of the native-type case; bit 0x10 records it.
         */
        @Node.Child
        private NativeTypeLibrary bufferNativeLibrary;
        /**
         * Answers hasBufferElements for the buffer case; bit 0x20 records that it is set.
         */
        @Node.Child
        private InteropLibrary bufferInteropLibrary;

        private NativeTypeResolverNodeGen() {}

        /**
         * Decides whether the fallback may run: it returns false whenever the value could still
         * match a case that is inactive or whose library is not yet cached, so such values go back
         * through executeAndSpecialize instead of being taken by the fallback.
         */
        private boolean fallbackGuard(int state, Object value) {
            NativeTypeLibrary nativeLibrary = this.nativeLibrary;
            // If the native case is inactive, the value is rejected unless a cached native library
            // exists and says the value has no native type.
            if ((state & 2) == 0 && ((state & 4) == 0 || nativeLibrary == null || nativeLibrary.hasNativeType(value))) {
                return false;
            }
            NativeTypeLibrary bufferNativeLibrary = this.bufferNativeLibrary;
            // Only when the buffer native library is cached and reports a native type is the value
            // known not to be a buffer candidate; otherwise the interop library must confirm it
            // has no buffer elements.
            if ((state & 0x10) == 0 || bufferNativeLibrary == null || !bufferNativeLibrary.hasNativeType(value)) {
                InteropLibrary bufferInteropLibrary = this.bufferInteropLibrary;
                if ((state & 0x20) == 0 || bufferInteropLibrary == null || bufferInteropLibrary.hasBufferElements(value)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        LLVMInteropType execute(Object value) {
            int state = this.state;
            // A node preset by prepareForAOT always respecializes on its first interpreted call,
            // which discards the preset bits before any real dispatch.
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                return executeAndSpecialize(value);
            }
            // 0x4a is 2|8|0x40, the three case bits; the library-cached bits are left out on
            // purpose because they alone don't make any case runnable.
            if ((state & 0x4a) != 0) {
                // Tested first so that a value with a native type is never handled as a buffer,
                // matching the order used during specialization.
                if ((state & 2) != 0) {
                    NativeTypeLibrary nativeLibrary = this.nativeLibrary;
                    if (nativeLibrary != null && nativeLibrary.hasNativeType(value)) {
                        return doNativeBufWrapper(value, nativeLibrary);
                    }
                }
                if ((state & 8) != 0) {
                    NativeTypeLibrary bufferNativeLibrary = this.bufferNativeLibrary;
                    // Both fields are read into locals and null-checked because they are published
                    // separately; a racing specialization may have set one but not the other.
                    if (bufferNativeLibrary != null) {
                        InteropLibrary bufferInteropLibrary = this.bufferInteropLibrary;
                        // Guard of the buffer case: the native-type test must fail and the interop
                        // library must report buffer elements.
                        if (bufferInteropLibrary != null && !bufferNativeLibrary.hasNativeType(value) && bufferInteropLibrary.hasBufferElements(value)) {
                            return doInteropBufWrapper(value, bufferNativeLibrary, bufferInteropLibrary);
                        }
                    }
                }
                // The fallback runs only after its guard has ruled out every other case for this
                // value.
                if ((state & 0x40) != 0 && fallbackGuard(state, value)) {
                    return doFallback(value);
                }
            }
            // No active case took the value: compiled code is invalidated so the new state bits
            // are seen when the method is compiled again.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        private LLVMInteropType executeAndSpecialize(Object value) {
            int state = this.state;
            // Clears AOT presets first, so the rest of this method starts from a state with no
            // preselected cases.
            if ((state & 1) != 0) {
                resetAOT();
                state = this.state;
            }
            // A new dispatched library is built on each call here; it is published to the field
            // only while bit 4 is still clear, and the local copy is what the guard below
            // consults.
            NativeTypeLibrary library = insert(InteropTypeNodesFactory.NATIVE_TYPE_LIBRARY.createDispatched(3));
            if ((state & 4) == 0) {
                Objects.requireNonNull(insert(library),
                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence orders the library's construction before the field write, so a thread
                // on the fast path that reads the field never sees a partly built node.
                VarHandle.storeStoreFence();
                this.nativeLibrary = library;
                // Changed only in the local copy; it reaches this.state together with whichever
                // case bit is chosen below.
                state |= 4;
            }
            // The native case takes priority, so the buffer libraries are never built for a value
            // that reports a native type.
            if (library.hasNativeType(value)) {
                Objects.requireNonNull(insert(library),
                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.nativeLibrary = library;
                // A single write publishes both the cache bit 4 and the case bit 2, for example 0
                // | 4 | 2 = 6 on a first call.
                this.state = state | 2;
                return doNativeBufWrapper(value, library);
            }
            // A second, independent dispatched library is created for the buffer case so the
            // native case's dispatch cache isn't shared.
            NativeTypeLibrary bufferLibrary = insert(InteropTypeNodesFactory.NATIVE_TYPE_LIBRARY.createDispatched(3));
            if ((state & 0x10) == 0) {
                Objects.requireNonNull(insert(bufferLibrary),
                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.bufferNativeLibrary = bufferLibrary;
                state |= 0x10;
            }
            // The buffer case applies only to values without a native type; with one, control
            // skips straight to the fallback.
            if (!bufferLibrary.hasNativeType(value)) {
                InteropLibrary interopLibrary = insert(InteropTypeNodesFactory.INTEROP_LIBRARY.createDispatched(3));
                if ((state & 0x20) == 0) {
                    Objects.requireNonNull(insert(interopLibrary),
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.bufferInteropLibrary = interopLibrary;
                    state |= 0x20;
                }
                // For a buffer value both buffer libraries are republished and bit 8 is set; the
                // library-cached bits gathered earlier (4, 0x10, 0x20) are written in the same
                // store.
                if (interopLibrary.hasBufferElements(value)) {
                    Objects.requireNonNull(insert(bufferLibrary),
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.bufferNativeLibrary = bufferLibrary;
                    Objects.requireNonNull(insert(interopLibrary),
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.bufferInteropLibrary = interopLibrary;
                    this.state = state | 8;
                    return doInteropBufWrapper(value, bufferLibrary, interopLibrary);
                }
            }
            // Reached when neither guard held; any library bits set above are kept, so
            // fallbackGuard can later use those libraries to reject the fallback for values that
            // fit another case.
            this.state = state | 0x40;
            return doFallback(value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode node) {
            // prepareForAOT mutates node fields, so it must run under the AST lock unless the node
            // is unadoptable.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Bit 0 already set means the node was prepared; a second call does nothing.
            if ((state & 1) != 0) {
                return;
            }
            // Only the native-type library is prepared ahead of time, because the buffer libraries
            // depend on what values arrive at run time.
            NativeTypeLibrary library = insert(InteropTypeNodesFactory.NATIVE_TYPE_LIBRARY.createDispatched(3));
            Objects.requireNonNull(library,
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            nativeLibrary = library;
            // The dispatched library may itself be preparable; assertRecursion guards against
            // unbounded nesting while its own preparation runs.
            if (nativeLibrary instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(nativeLibrary, 1);
                ((GenerateAOT.Provider) nativeLibrary).prepareForAOT(language, node);
            }
            // Preselects the native case and the fallback, so compiled code can dispatch before
            // any value has been seen; bit 4 marks the library field as filled.
            state |= 2;
            state |= 0x40;
            state = state | 1 | 4;
        }

        /**
         * Undoes prepareForAOT: all bits drop to 0 and the only field it set is cleared, so
         * specialization then starts from an empty node.
         */
        private void resetAOT() {
            if ((state & 1) == 0) {
                return;
            }
            state = 0;
            nativeLibrary = null;
        }

        /**
         * Each call returns a fresh node with state 0, so it specializes on its own first
         * execution.
         */
        public static InteropTypeNodes.NativeTypeResolverNode create() {
            return new NativeTypeResolverNodeGen();
        }

        /**
         * Returns the shared singleton, for callers outside an adopted AST.
         */
        public static InteropTypeNodes.NativeTypeResolverNode getUncached() {
            return UNCACHED;
        }

        /**
         * Stateless form that evaluates each guard per call with uncached libraries, runs behind a
         * Truffle boundary, and can be neither adopted nor replaced.
         */
        @GeneratedBy(InteropTypeNodes.NativeTypeResolverNode.class)
        @DenyReplace
        private static final class Uncached extends InteropTypeNodes.NativeTypeResolverNode implements UnadoptableNode {
            @Override
            @CompilerDirectives.TruffleBoundary
            LLVMInteropType execute(Object value) {
                // Same priority as the specializing node: a native type wins before any buffer
                // check.
                if (InteropTypeNodesFactory.NATIVE_TYPE_LIBRARY.getUncached().hasNativeType(value)) {
                    return doNativeBufWrapper(value, InteropTypeNodesFactory.NATIVE_TYPE_LIBRARY.getUncached());
                }
                // The buffer guard is evaluated in full, including the negated native-type test,
                // before hasBufferElements is asked.
                if (!InteropTypeNodesFactory.NATIVE_TYPE_LIBRARY.getUncached().hasNativeType(value)
                        && InteropTypeNodesFactory.INTEROP_LIBRARY.getUncached().hasBufferElements(value)) {
                    return doInteropBufWrapper(value, InteropTypeNodesFactory.NATIVE_TYPE_LIBRARY.getUncached(), InteropTypeNodesFactory.INTEROP_LIBRARY.getUncached());
                }
                // Anything that is neither a native-type value nor a buffer goes to the fallback.
                return doFallback(value);
            }
        }
    }

    /**
     * Size of an interop type: arrays go through an interop library bound to that array, and every
     * other LLVMInteropType goes to doOthers. Bits: 1 AOT, 2 per-array list, 4 generic array with
     * uncached library, 8 other types.
     */
    @GeneratedBy(InteropTypeNodes.SizeNode.class)
    static final class SizeNodeGen extends InteropTypeNodes.SizeNode implements GenerateAOT.Provider {
        /**
         * Field handle giving volatile reads and compare-and-set on array0_cache, so concurrent
         * specializations can prepend entries without losing one.
         */
        static final InlineSupport.ReferenceField<ArrayData> ARRAY0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                "array0_cache", ArrayData.class);
        private static final Uncached UNCACHED = new Uncached();
        @CompilerDirectives.CompilationFinal
        private int state;
        /**
         * Head of a list of at most three entries, each holding an interop library that accepts
         * one kind of array receiver.
         */
        @Node.Child
        private ArrayData array0_cache;
        /**
         * Profile for the generic array case only; set when bit 4 is set.
         */
        @CompilerDirectives.CompilationFinal
        private BranchProfile arrayProfile;

        private SizeNodeGen() {}

        @Override
        @ExplodeLoop
        long execute(Object value) {
            int state = this.state;
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                return executeAndSpecialize(value);
            }
            // 0xe is 2|4|8, the three case bits; with none set every call respecializes.
            if ((state & 0xe) != 0) {
                // 6 is 2|4, the two array cases; the pattern binding gives the cast array used by
                // both.
                if ((state & 6) != 0 && value instanceof LLVMInteropType.Array array) {
                    if ((state & 2) != 0) {
                        // ExplodeLoop unrolls this walk in compiled code, which works because the
                        // list is bounded at three entries; the first entry whose library accepts
                        // the array wins.
                        for (ArrayData array0_cache = this.array0_cache; array0_cache != null; array0_cache = array0_cache.next) {
                            if (array0_cache.interopLibrary.accepts(array)) {
                                return doArray(array, array0_cache.interopLibrary, array0_cache.profile);
                            }
                        }
                    }
                    // Generic array case: used once the list has been replaced, with no per-array
                    // library stored.
                    if ((state & 4) != 0) {
                        BranchProfile arrayProfile = this.arrayProfile;
                        if (arrayProfile != null) {
                            // The profile's non-null check guards against reading the field before
                            // it has been published.
                            return doArrayBoundary(state, array, arrayProfile);
                        }
                    }
                }
                // Non-array types are tested after both array cases; an array that no array case
                // took falls through to respecialization.
                if ((state & 8) != 0 && value instanceof LLVMInteropType type) {
                    return doOthers(type);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value);
        }

        /**
         * Boundary because the uncached library can't be partially evaluated; this node is set as
         * the encapsulating node while it runs so errors are tied to this node, and the previous
         * one is always restored in finally.
         */
        @CompilerDirectives.TruffleBoundary
        private long doArrayBoundary(int state, LLVMInteropType.Array array, BranchProfile profile) {
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node previous = encapsulating.set(this);
            try {
                return doArray(array, InteropTypeNodesFactory.INTEROP_LIBRARY.getUncached(array), profile);
            } finally {
                encapsulating.set(previous);
            }
        }

        private long executeAndSpecialize(Object value) {
            int state = this.state;
            // Drops AOT presets, which for this node means clearing bit 8 and bit 0.
            if ((state & 1) != 0) {
                resetAOT();
                state = this.state;
            }
            if (value instanceof LLVMInteropType.Array array) {
                // The per-array list is tried only while the generic case is inactive; once bit 4
                // is set it is never grown again.
                if ((state & 4) == 0) {
                    // Retry loop: a failed compare-and-set restarts it from a fresh volatile read
                    // of the head.
                    while (true) {
                        int count = 0;
                        ArrayData data = ARRAY0_CACHE_UPDATER.getVolatile(this);
                        ArrayData head = data;
                        // count ends as the number of entries checked before a match, or the full
                        // list length when none accepts the array.
                        for (; data != null && !data.interopLibrary.accepts(array); data = data.next) {
                            count++;
                        }
                        // A new entry is built only when no entry matched and fewer than three
                        // exist; for example, three entries that all reject give count 3, nothing
                        // is inserted and data stays null.
                        if (data == null && count < 3) {
                            // The new entry points to the head read above, so it is prepended and
                            // the list order is newest first.
                            data = insert(new ArrayData(head));
                            // The library is created for this specific array and inserted under
                            // the entry, making the entry its parent.
                            InteropLibrary library = data.insert(InteropTypeNodesFactory.INTEROP_LIBRARY.create(array));
                            Objects.requireNonNull(library,
                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            data.interopLibrary = library;
                            BranchProfile profile = BranchProfile.create();
                            Objects.requireNonNull(profile,
                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            data.profile = profile;
                            // Fails if another thread changed the head since it was read; the
                            // entry is dropped and the loop starts again, where it may now find a
                            // matching entry.
                            if (!ARRAY0_CACHE_UPDATER.compareAndSet(this, head, data)) {
                                continue;
                            }
                            // Bit 2 is published only after the entry is reachable from the list
                            // head, so the fast path never sees bit 2 with a list missing the new
                            // entry.
                            state |= 2;
                            this.state = state;
                        }
                        if (data != null) {
                            return doArray(array, data.interopLibrary, data.profile);
                        }
                        // No entry matched and the list is full, so control moves on to the
                        // generic array case.
                        break;
                    }
                }
                Object arrayTarget = null;
                // The generic array case also runs with this node as the encapsulating node,
                // restored in finally even if doArray throws.
                EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
                Node previous = encapsulating.set(this);
                try {
                    InteropLibrary uncached = InteropTypeNodesFactory.INTEROP_LIBRARY.getUncached(array);
                    BranchProfile profile = BranchProfile.create();
                    Objects.requireNonNull(profile,
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    arrayProfile = profile;
                    array0_cache = null;
                    // The generic case replaces the list: the list is dropped, bit 2 cleared and
                    // bit 4 set, so state 0xA (2|8) becomes (0xA & ~2) | 4 = 0xC.
                    this.state = state & ~2 | 4;
                    return doArray(array, uncached, profile);
                } finally {
                    encapsulating.set(previous);
                }
            }
            if (value instanceof LLVMInteropType type) {
                // Any other LLVMInteropType gets doOthers; bit 8 is added to whatever bits are
                // already set.
                this.state = state | 8;
                return doOthers(type);
            }
            // Reached for a value that isn't an LLVMInteropType at all, for example null.
            throw new UnsupportedSpecializationException(this, null, new Object[]{value});
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode node) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 1) != 0) {
                return;
            }
            state |= 8;
            state |= 1;
        }

        /**
         * Clears bit 0 and the preset bit 8 together by zeroing the state.
         */
        private void resetAOT() {
            if ((state & 1) == 0) {
                return;
            }
            state = 0;
        }

        /**
         * Built behind a boundary so the Uncached path need not compile the exception
         * construction.
         */
        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException(Node node, Object value) {
            return new UnsupportedSpecializationException(node, null, new Object[]{value});
        }

        public static InteropTypeNodes.SizeNode create() {
            return new SizeNodeGen();
        }

        public static InteropTypeNodes.SizeNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(InteropTypeNodes.SizeNode.class)
        @DenyReplace
        private static final class ArrayData extends Node implements DSLSupport.SpecializationDataNode {
            @Node.Child
            ArrayData next;
            @Node.Child
            InteropLibrary interopLibrary;
            @CompilerDirectives.CompilationFinal
            BranchProfile profile;

            /**
             * The successor is fixed at construction, since entries are only ever prepended.
             */
            ArrayData(ArrayData next) {
                this.next = next;
            }
        }

        @GeneratedBy(InteropTypeNodes.SizeNode.class)
        @DenyReplace
        private static final class Uncached extends InteropTypeNodes.SizeNode implements UnadoptableNode {
            @Override
            @CompilerDirectives.TruffleBoundary
            long execute(Object value) {
                if (value instanceof LLVMInteropType.Array array) {
                    return doArray(array, InteropTypeNodesFactory.INTEROP_LIBRARY.getUncached(array), BranchProfile.getUncached());
                }
                if (value instanceof LLVMInteropType type) {
                    return doOthers(type);
                }
                // Same rejection as the specializing node for values that aren't interop types.
                throw SizeNodeGen.newUnsupportedSpecializationException(this, value);
            }
        }
    }

    /**
     * Writes a byte-typed value into a target described by an LLVMInteropType. Plain values need
     * an exact size match at index 0, pointers always match, and arrays and structs recurse into a
     * child WriteNode when the index and size are in bounds. Bits: 1 AOT, 2 kind list, 4 generic
     * value, 8 pointer, 0x10 array, 0x20 struct, 0x40 fallback.
     */
    @GeneratedBy(InteropTypeNodes.WriteNode.class)
    static final class WriteNodeGen extends InteropTypeNodes.WriteNode implements GenerateAOT.Provider {
        /**
         * Volatile read and compare-and-set handle for the value_cache list head.
         */
        static final InlineSupport.ReferenceField<ValueData> VALUE_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                "value_cache", ValueData.class);
        private static final Uncached UNCACHED = new Uncached();
        @CompilerDirectives.CompilationFinal
        private int state;
        /**
         * List of at most seven entries, each keyed by one value kind and holding its own
         * dispatched write library.
         */
        @Node.Child
        private ValueData value_cache;
        @Node.Child
        private LLVMManagedWriteLibrary valueWriteLibrary;
        @Node.Child
        private LLVMManagedWriteLibrary pointerWriteLibrary;
        /**
         * Child used to write inside array elements; it is another WriteNodeGen, so the recursion
         * specializes separately at each nesting level.
         */
        @Node.Child
        private InteropTypeNodes.WriteNode arrayWriteNode;
        /**
         * Separate child for struct fields, so array and struct recursion each have their own
         * specialization state.
         */
        @Node.Child
        private InteropTypeNodes.WriteNode structWriteNode;

        private WriteNodeGen() {}

        /**
         * Returns false when the input satisfies the guard of any case not yet active, so it is
         * sent back to specialization and not taken by the fallback. The list case has no test of
         * its own here because the generic value test covers it while bit 4 is clear.
         */
        private boolean fallbackGuard(int state, Object targetObject, long targetOffset, long index, LLVMInteropType type, long size, byte v) {
            if ((state & 4) == 0 && InteropTypeNodes.isValue(type) && InteropTypeNodes.asValue(type).getSizeInBytes() == size && index == 0L) {
                return false;
            }
            if ((state & 8) == 0 && InteropTypeNodes.isPointer(type)) {
                return false;
            }
            if ((state & 0x10) == 0 && InteropTypeNodes.isArray(type) && InteropTypeNodes.isInBounds(InteropTypeNodes.asArray(type), index, size)) {
                return false;
            }
            if ((state & 0x20) == 0 && InteropTypeNodes.isStruct(type) && InteropTypeNodes.isInBounds(InteropTypeNodes.asStruct(type), index, size)) {
                return false;
            }
            return true;
        }

        @Override
        @ExplodeLoop
        void execute(Object targetObject, long targetOffset, long index, LLVMInteropType type, long size, byte v) {
            int state = this.state;
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                executeAndSpecialize(targetObject, targetOffset, index, type, size, v);
                return;
            }
            // 0x7e covers bits 2 through 0x40, every case bit; bit 0 alone leaves no case
            // runnable.
            if ((state & 0x7e) != 0) {
                if ((state & 2) != 0 && InteropTypeNodes.isValue(type)) {
                    // The list is walked newest first; an entry matches when its decoded kind
                    // equals the type's kind, the value's byte size equals size and index is 0.
                    for (ValueData value_cache = this.value_cache; value_cache != null; value_cache = value_cache.next) {
                        LLVMInteropType.Value value = InteropTypeNodes.asValue(type);
                        // encodedKind >>> 0 leaves the int unchanged, and subtracting 2 undoes the
                        // stored offset, so a stored 5 decodes to ordinal 3 and a stored 1 decodes
                        // to -1, the null kind.
                        if (InteropTypeNodesFactory.decodeValueKind((value_cache.encodedKind >>> 0) - 2) == InteropTypeNodes.asValue(type).kind && value.getSizeInBytes() == size
                                && index == 0L) {
                            doValueCached(targetObject, targetOffset, index, type, size, v, value_cache.writeLibrary, value, InteropTypeNodesFactory.decodeValueKind((value_cache.encodedKind >>> 0) - 2));
                            return;
                        }
                    }
                }
                // Generic value case, active after the list was replaced; it has one shared write
                // library and checks only size and index.
                if ((state & 4) != 0) {
                    LLVMManagedWriteLibrary valueWriteLibrary = this.valueWriteLibrary;
                    if (valueWriteLibrary != null && InteropTypeNodes.isValue(type)) {
                        LLVMInteropType.Value value = InteropTypeNodes.asValue(type);
                        if (value.getSizeInBytes() == size && index == 0L) {
                            doValue(targetObject, targetOffset, index, type, size, v, valueWriteLibrary, value);
                            return;
                        }
                    }
                }
                // Pointer case: any pointer type matches, whatever the size or index.
                if ((state & 8) != 0) {
                    LLVMManagedWriteLibrary pointerWriteLibrary = this.pointerWriteLibrary;
                    if (pointerWriteLibrary != null && InteropTypeNodes.isPointer(type)) {
                        doPointer(targetObject, targetOffset, index, type, size, v, pointerWriteLibrary);
                        return;
                    }
                }
                if ((state & 0x10) != 0) {
                    InteropTypeNodes.WriteNode arrayWriteNode = this.arrayWriteNode;
                    if (arrayWriteNode != null && InteropTypeNodes.isArray(type)) {
                        LLVMInteropType.Array array = InteropTypeNodes.asArray(type);
                        // isInBounds must hold for the given index and size before recursing;
                        // out-of-range writes fall through to later cases.
                        if (InteropTypeNodes.isInBounds(array, index, size)) {
                            doArray(targetObject, targetOffset, index, type, size, v, array, arrayWriteNode);
                            return;
                        }
                    }
                }
                if ((state & 0x20) != 0) {
                    InteropTypeNodes.WriteNode structWriteNode = this.structWriteNode;
                    if (structWriteNode != null && InteropTypeNodes.isStruct(type)) {
                        LLVMInteropType.Struct struct = InteropTypeNodes.asStruct(type);
                        if (InteropTypeNodes.isInBounds(struct, index, size)) {
                            doStruct(targetObject, targetOffset, index, type, size, v, struct, structWriteNode);
                            return;
                        }
                    }
                }
                // Fallback, taken only when no other case could accept the input.
                if ((state & 0x40) != 0 && fallbackGuard(state, targetObject, targetOffset, index, type, size, v)) {
                    doFallback(targetObject, targetOffset, index, type, size, v);
                    return;
                }
            }
            // Nothing active matched: invalidate compiled code and specialize again.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetObject, targetOffset, index, type, size, v);
        }

        private void executeAndSpecialize(Object targetObject, long targetOffset, long index, LLVMInteropType type, long size, byte v) {
            int state = this.state;
            if ((state & 1) != 0) {
                resetAOT();
                state = this.state;
            }
            LLVMInteropType.Value value = null;
            // The kind list is used only while the generic value case is inactive; after
            // replacement it is never grown.
            if ((state & 4) == 0 && InteropTypeNodes.isValue(type)) {
                while (true) {
                    int count = 0;
                    ValueData data = VALUE_CACHE_UPDATER.getVolatile(this);
                    ValueData head = data;
                    // Search for an existing entry; count becomes the number of entries skipped,
                    // or the list length when none matches.
                    for (; data != null; data = data.next) {
                        value = InteropTypeNodes.asValue(type);
                        if (InteropTypeNodesFactory.decodeValueKind((data.encodedKind >>> 0) - 2) == InteropTypeNodes.asValue(type).kind && value.getSizeInBytes() == size && index == 0L) {
                            break;
                        }
                        count++;
                    }
                    if (data == null) {
                        value = InteropTypeNodes.asValue(type);
                        LLVMInteropType.ValueKind kind = value.kind;
                        // kind was just read from the same value, so the first test always holds;
                        // an entry is added when the size matches, index is 0 and fewer than seven
                        // entries exist.
                        if (kind == InteropTypeNodes.asValue(type).kind && value.getSizeInBytes() == size && index == 0L && count < 7) {
                            data = insert(new ValueData(head));
                            // Inserted under the entry, not the node, so the library's parent is
                            // the list entry it belongs to.
                            LLVMManagedWriteLibrary library = data.insert(InteropTypeNodesFactory.MANAGED_WRITE_LIBRARY.createDispatched(3));
                            Objects.requireNonNull(library,
                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            data.writeLibrary = library;
                            // + binds tighter than <<, so this stores encodeValueKind(kind) + 2
                            // into the zero field: ordinal 0 becomes 2 and a null kind becomes 1,
                            // and 0 stays free to mean that no kind is stored.
                            data.encodedKind |= InteropTypeNodesFactory.encodeValueKind(kind) + 2 << 0;
                            // On a lost race the new entry is discarded and the search restarts
                            // from the new head.
                            if (!VALUE_CACHE_UPDATER.compareAndSet(this, head, data)) {
                                continue;
                            }
                            state |= 2;
                            this.state = state;
                        }
                    }
                    // data is non-null when an entry matched or one was just added; the kind
                    // passed on comes from the entry, not from the type.
                    if (data != null) {
                        doValueCached(targetObject, targetOffset, index, type, size, v, data.writeLibrary, value, InteropTypeNodesFactory.decodeValueKind((data.encodedKind >>> 0) - 2));
                        return;
                    }
                    // No match and none added (size mismatch, nonzero index or a full list), so
                    // the generic cases below are tried.
                    break;
                }
            }
            Object valueTarget = null;
            if (InteropTypeNodes.isValue(type)) {
                LLVMInteropType.Value uncachedValue = InteropTypeNodes.asValue(type);
                // Same size and index rule as the list; a value type that fails it is passed on to
                // the pointer, array and struct checks.
                if (uncachedValue.getSizeInBytes() == size && index == 0L) {
                    LLVMManagedWriteLibrary library = insert(InteropTypeNodesFactory.MANAGED_WRITE_LIBRARY.createDispatched(3));
                    Objects.requireNonNull(library,
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    valueWriteLibrary = library;
                    value_cache = null;
                    // The generic value case replaces the list: for example, state 0x0A (2|8)
                    // becomes (0x0A & ~2) | 4 = 0x0C, and value_cache is cleared.
                    this.state = state & ~2 | 4;
                    doValue(targetObject, targetOffset, index, type, size, v, library, uncachedValue);
                    return;
                }
            }
            // Pointer case: one dispatched write library is stored and bit 8 is added.
            if (InteropTypeNodes.isPointer(type)) {
                LLVMManagedWriteLibrary library = insert(InteropTypeNodesFactory.MANAGED_WRITE_LIBRARY.createDispatched(3));
                Objects.requireNonNull(library,
                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                pointerWriteLibrary = library;
                this.state = state | 8;
                doPointer(targetObject, targetOffset, index, type, size, v, library);
                return;
            }
            Object arrayTarget = null;
            if (InteropTypeNodes.isArray(type)) {
                LLVMInteropType.Array array = InteropTypeNodes.asArray(type);
                if (InteropTypeNodes.isInBounds(array, index, size)) {
                    // A fresh WriteNodeGen is inserted as a child for element writes, so each
                    // level of nested type gets its own node.
                    InteropTypeNodes.WriteNode elementWrite = insert(create());
                    Objects.requireNonNull(elementWrite,
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    arrayWriteNode = elementWrite;
                    this.state = state | 0x10;
                    doArray(targetObject, targetOffset, index, type, size, v, array, elementWrite);
                    return;
                }
            }
            Object structTarget = null;
            if (InteropTypeNodes.isStruct(type)) {
                LLVMInteropType.Struct struct = InteropTypeNodes.asStruct(type);
                if (InteropTypeNodes.isInBounds(struct, index, size)) {
                    // Struct fields use their own fresh child, separate from the array child.
                    InteropTypeNodes.WriteNode fieldWrite = insert(create());
                    Objects.requireNonNull(fieldWrite,
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    structWriteNode = fieldWrite;
                    this.state = state | 0x20;
                    doStruct(targetObject, targetOffset, index, type, size, v, struct, fieldWrite);
                    return;
                }
            }
            // No case guard held; fallback bit 0x40 is added.
            this.state = state | 0x40;
            doFallback(targetObject, targetOffset, index, type, size, v);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode node) {
            // Requires the AST lock unless the node is unadoptable, because fields change here.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 1) != 0) {
                return;
            }
            // Only the fallback is preselected; every other case needs input-specific guards or
            // libraries.
            state |= 0x40;
            state |= 1;
        }

        /**
         * Zeroes the state, which clears bit 0 and the preset fallback bit; this node has no
         * preset fields to clear.
         */
        private void resetAOT() {
            if ((state & 1) == 0) {
                return;
            }
            state = 0;
        }

        /**
         * Used both by callers and by this node itself to build the array and struct children.
         */
        public static InteropTypeNodes.WriteNode create() {
            return new WriteNodeGen();
        }

        public static InteropTypeNodes.WriteNode getUncached() {
            return UNCACHED;
        }

        /**
         * One entry of the kind list: the successor link, the offset-encoded kind, and a write
         * library inserted under this entry.
         */
        @GeneratedBy(InteropTypeNodes.WriteNode.class)
        @DenyReplace
        private static final class ValueData extends Node implements DSLSupport.SpecializationDataNode {
            /**
             * Successor, set once at construction; entries are prepended.
             */
            @Node.Child
            ValueData next;
            // value kind ordinal offset by 2
            @CompilerDirectives.CompilationFinal
            private int encodedKind;
            /**
             * Dispatched library that serves every write matching this entry's kind.
             */
            @Node.Child
            LLVMManagedWriteLibrary writeLibrary;

            ValueData(ValueData next) {
                this.next = next;
            }
        }

        /**
         * Stateless form that tests guards in the order value, pointer, array, struct, and
         * recurses through the shared uncached WriteNode.
         */
        @GeneratedBy(InteropTypeNodes.WriteNode.class)
        @DenyReplace
        private static final class Uncached extends InteropTypeNodes.WriteNode implements UnadoptableNode {
            @Override
            @CompilerDirectives.TruffleBoundary
            void execute(Object targetObject, long targetOffset, long index, LLVMInteropType type, long size, byte v) {
                // Value case with the same exact-size and zero-index rule as the specializing
                // node.
                if (InteropTypeNodes.isValue(type) && InteropTypeNodes.asValue(type).getSizeInBytes() == size && index == 0L) {
                    doValue(targetObject, targetOffset, index, type, size, v, InteropTypeNodesFactory.MANAGED_WRITE_LIBRARY.getUncached(), InteropTypeNodes.asValue(type));
                    return;
                }
                if (InteropTypeNodes.isPointer(type)) {
                    doPointer(targetObject, targetOffset, index, type, size, v, InteropTypeNodesFactory.MANAGED_WRITE_LIBRARY.getUncached());
                    return;
                }
                // Recursion uses getUncached(), so nested writes stay uncached as well.
                if (InteropTypeNodes.isArray(type) && InteropTypeNodes.isInBounds(InteropTypeNodes.asArray(type), index, size)) {
                    doArray(targetObject, targetOffset, index, type, size, v, InteropTypeNodes.asArray(type), WriteNodeGen.getUncached());
                    return;
                }
                if (InteropTypeNodes.isStruct(type) && InteropTypeNodes.isInBounds(InteropTypeNodes.asStruct(type), index, size)) {
                    doStruct(targetObject, targetOffset, index, type, size, v, InteropTypeNodes.asStruct(type), WriteNodeGen.getUncached());
                    return;
                }
                // No guard matched, so the input goes to the fallback.
                doFallback(targetObject, targetOffset, index, type, size, v);
            }
        }
    }

    /**
     * Copies a typed value from a source object and offset to a target object and offset. Bits: 1
     * AOT, 2 kind list, 4 generic value, 8 pointer, 0x10 array, 0x20 struct list keyed by the
     * source's write library, 0x40 generic struct, 0x80 fallback. Pointers are tested before
     * generic values, and the kind list is never grown for pointer types.
     */
    @GeneratedBy(InteropTypeNodes.CopyNode.class)
    static final class CopyNodeGen extends InteropTypeNodes.CopyNode implements GenerateAOT.Provider {
        /**
         * Handles for volatile reads and compare-and-set on the two list heads, value_cache and
         * struct0_cache.
         */
        static final InlineSupport.ReferenceField<ValueData> VALUE_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                "value_cache", ValueData.class);
        static final InlineSupport.ReferenceField<StructData> STRUCT0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                "struct0_cache", StructData.class);
        private static final Uncached UNCACHED = new Uncached();
        @CompilerDirectives.CompilationFinal
        private int state;
        @Node.Child
        private ValueData value_cache;
        /**
         * Read and write libraries for the pointer case; both are preset by prepareForAOT.
         */
        @Node.Child
        private LLVMManagedReadLibrary pointerReadLibrary;
        @Node.Child
        private LLVMManagedWriteLibrary pointerWriteLibrary;
        @Node.Child
        private LLVMManagedReadLibrary valueReadLibrary;
        @Node.Child
        private LLVMManagedWriteLibrary valueWriteLibrary;
        /**
         * Recursive child for array elements, set with bit 0x10.
         */
        @Node.Child
        private InteropTypeNodes.CopyNode arrayCopyNode;
        /**
         * List of at most three entries, each holding a write library created for one source
         * receiver together with its own field copy child.
         */
        @Node.Child
        private StructData struct0_cache;
        /**
         * Child for the generic struct case, which replaces the struct list.
         */
        @Node.Child
        private InteropTypeNodes.CopyNode structCopyNode;

        private CopyNodeGen() {}

        /**
         * Returns false when any case not yet active could accept the input; struct inputs are
         * tested against bit 0x40, the generic struct case, which covers the list case while it is
         * inactive.
         */
        private boolean fallbackGuard(int state, Object targetObject, long targetOffset, long index, LLVMInteropType type, Object sourceObject, long sourceOffset, long size) {
            if ((state & 8) == 0 && InteropTypeNodes.isPointer(type)) {
                return false;
            }
            if ((state & 4) == 0 && InteropTypeNodes.isValue(type) && InteropTypeNodes.asValue(type).getSizeInBytes() == size && index == 0L) {
                return false;
            }
            if ((state & 0x10) == 0 && InteropTypeNodes.isArray(type) && InteropTypeNodes.isInBounds(InteropTypeNodes.asArray(type), index, size)) {
                return false;
            }
            if ((state & 0x40) == 0 && InteropTypeNodes.isStruct(type) && InteropTypeNodes.isInBounds(InteropTypeNodes.asStruct(type), index, size)) {
                return false;
            }
            return true;
        }

        @Override
        @ExplodeLoop
        void execute(Object targetObject, long targetOffset, long index, LLVMInteropType type, Object sourceObject, long sourceOffset, long size) {
            int state = this.state;
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                executeAndSpecialize(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size);
                return;
            }
            // 0xfe covers every case bit from 2 to 0x80.
            if ((state & 0xfe) != 0) {
                if ((state & 2) != 0 && InteropTypeNodes.isValue(type)) {
                    // Each entry matches on decoded kind, exact byte size and index 0, as in the
                    // other nodes.
                    for (ValueData value_cache = this.value_cache; value_cache != null; value_cache = value_cache.next) {
                        LLVMInteropType.Value value = InteropTypeNodes.asValue(type);
                        if (InteropTypeNodesFactory.decodeValueKind((value_cache.encodedKind >>> 0) - 2) == InteropTypeNodes.asValue(type).kind && value.getSizeInBytes() == size
                                && index == 0L) {
                            doValueCached(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size, value_cache.readLibrary, value_cache.writeLibrary, value,
                                    InteropTypeNodesFactory.decodeValueKind((value_cache.encodedKind >>> 0) - 2));
                            return;
                        }
                    }
                }
                // Pointer case; both libraries are null-checked because they are published by
                // separate writes.
                if ((state & 8) != 0) {
                    LLVMManagedReadLibrary pointerReadLibrary = this.pointerReadLibrary;
                    if (pointerReadLibrary != null) {
                        LLVMManagedWriteLibrary pointerWriteLibrary = this.pointerWriteLibrary;
                        if (pointerWriteLibrary != null && InteropTypeNodes.isPointer(type)) {
                            doPointer(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size, pointerReadLibrary, pointerWriteLibrary);
                            return;
                        }
                    }
                }
                // Generic value case, active after the kind list was replaced.
                if ((state & 4) != 0) {
                    LLVMManagedReadLibrary valueReadLibrary = this.valueReadLibrary;
                    if (valueReadLibrary != null) {
                        LLVMManagedWriteLibrary valueWriteLibrary = this.valueWriteLibrary;
                        if (valueWriteLibrary != null && InteropTypeNodes.isValue(type)) {
                            LLVMInteropType.Value value = InteropTypeNodes.asValue(type);
                            if (value.getSizeInBytes() == size && index == 0L) {
                                doValue(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size, valueReadLibrary, valueWriteLibrary, value);
                                return;
                            }
                        }
                    }
                }
                // Array case with recursion through arrayCopyNode when the index and size are in
                // bounds.
                if ((state & 0x10) != 0) {
                    InteropTypeNodes.CopyNode arrayCopyNode = this.arrayCopyNode;
                    if (arrayCopyNode != null && InteropTypeNodes.isArray(type)) {
                        LLVMInteropType.Array array = InteropTypeNodes.asArray(type);
                        if (InteropTypeNodes.isInBounds(array, index, size)) {
                            doArray(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size, array, arrayCopyNode);
                            return;
                        }
                    }
                }
                if ((state & 0x20) != 0) {
                    // An entry matches when its write library accepts the source object and the
                    // type is a struct in bounds; the loop is unrolled since there are at most
                    // three entries.
                    for (StructData struct0_cache = this.struct0_cache; struct0_cache != null; struct0_cache = struct0_cache.next) {
                        if (struct0_cache.writeLibrary.accepts(sourceObject) && InteropTypeNodes.isStruct(type)) {
                            LLVMInteropType.Struct struct = InteropTypeNodes.asStruct(type);
                            if (InteropTypeNodes.isInBounds(struct, index, size)) {
                                doStruct(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size, struct, struct0_cache.writeLibrary, struct0_cache.fieldCopy);
                                return;
                            }
                        }
                    }
                }
                // Generic struct case: runs behind a boundary with an uncached write library for
                // the source.
                if ((state & 0x40) != 0) {
                    InteropTypeNodes.CopyNode structCopyNode = this.structCopyNode;
                    if (structCopyNode != null && InteropTypeNodes.isStruct(type) && InteropTypeNodes.isInBounds(InteropTypeNodes.asStruct(type), index, size)) {
                        doStructBoundary(state, targetObject, targetOffset, index, type, sourceObject, sourceOffset, size, structCopyNode);
                        return;
                    }
                }
                // Fallback, taken once the guard has ruled out every other case.
                if ((state & 0x80) != 0 && fallbackGuard(state, targetObject, targetOffset, index, type, sourceObject, sourceOffset, size)) {
                    doFallback(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size);
                    return;
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size);
        }

        /**
         * Boundary because the uncached library depends on the runtime source; this node is the
         * encapsulating node during the call and the previous one is restored in finally.
         */
        @CompilerDirectives.TruffleBoundary
        private void doStructBoundary(int state, Object targetObject, long targetOffset, long index, LLVMInteropType type, Object sourceObject, long sourceOffset, long size, InteropTypeNodes.CopyNode fieldCopy) {
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node previous = encapsulating.set(this);
            try {
                doStruct(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size, InteropTypeNodes.asStruct(type),
                        InteropTypeNodesFactory.MANAGED_WRITE_LIBRARY.getUncached(sourceObject), fieldCopy);
            } finally {
                encapsulating.set(previous);
            }
        }

        private void executeAndSpecialize(Object targetObject, long targetOffset, long index, LLVMInteropType type, Object sourceObject, long sourceOffset, long size) {
            int state = this.state;
            if ((state & 1) != 0) {
                resetAOT();
                state = this.state;
            }
            LLVMInteropType.Value value = null;
            // The kind list is tried only for non-pointer values while the generic value case is
            // inactive, so pointers always reach the pointer case below.
            if ((state & 4) == 0 && InteropTypeNodes.isValue(type) && !InteropTypeNodes.isPointer(type)) {
                while (true) {
                    int count = 0;
                    ValueData data = VALUE_CACHE_UPDATER.getVolatile(this);
                    ValueData head = data;
                    // Search for a matching kind entry; count is the number of entries skipped.
                    for (; data != null; data = data.next) {
                        value = InteropTypeNodes.asValue(type);
                        if (InteropTypeNodesFactory.decodeValueKind((data.encodedKind >>> 0) - 2) == InteropTypeNodes.asValue(type).kind && value.getSizeInBytes() == size && index == 0L) {
                            break;
                        }
                        count++;
                    }
                    if (data == null) {
                        value = InteropTypeNodes.asValue(type);
                        LLVMInteropType.ValueKind kind = value.kind;
                        // kind comes from the same value, so the first test always holds; an entry
                        // is added when the size matches, index is 0 and fewer than seven entries
                        // exist.
                        if (kind == InteropTypeNodes.asValue(type).kind && value.getSizeInBytes() == size && index == 0L && count < 7) {
                            data = insert(new ValueData(head));
                            // Each entry holds both a read and a write library, each inserted
                            // under the entry.
                            LLVMManagedReadLibrary library = data.insert(InteropTypeNodesFactory.MANAGED_READ_LIBRARY.createDispatched(3));
                            Objects.requireNonNull(library,
                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            data.readLibrary = library;
                            LLVMManagedWriteLibrary writeLibrary = data.insert(InteropTypeNodesFactory.MANAGED_WRITE_LIBRARY.createDispatched(3));
                            Objects.requireNonNull(writeLibrary,
                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            data.writeLibrary = writeLibrary;
                            // Stores ordinal + 2 (+ binds before <<), so a decoded -1 means a null
                            // kind and a stored 0 means no kind.
                            data.encodedKind |= InteropTypeNodesFactory.encodeValueKind(kind) + 2 << 0;
                            // A lost race throws away this entry and rescans from the new head.
                            if (!VALUE_CACHE_UPDATER.compareAndSet(this, head, data)) {
                                continue;
                            }
                            state |= 2;
                            this.state = state;
                        }
                    }
                    // Either a matched or a newly added entry; it copies using the entry's
                    // libraries and decoded kind.
                    if (data != null) {
                        doValueCached(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size, data.readLibrary, data.writeLibrary, value, InteropTypeNodesFactory.decodeValueKind((data.encodedKind >>> 0) - 2));
                        return;
                    }
                    break;
                }
            }
            // Pointer case: a read and a write library are each fenced before publication, then
            // bit 8 is set.
            if (InteropTypeNodes.isPointer(type)) {
                LLVMManagedReadLibrary library = insert(InteropTypeNodesFactory.MANAGED_READ_LIBRARY.createDispatched(3));
                Objects.requireNonNull(library,
                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                pointerReadLibrary = library;
                LLVMManagedWriteLibrary writeLibrary = insert(InteropTypeNodesFactory.MANAGED_WRITE_LIBRARY.createDispatched(3));
                Objects.requireNonNull(writeLibrary,
                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                pointerWriteLibrary = writeLibrary;
                this.state = state | 8;
                doPointer(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size, library, writeLibrary);
                return;
            }
            Object valueTarget = null;
            if (InteropTypeNodes.isValue(type)) {
                LLVMInteropType.Value uncachedValue = InteropTypeNodes.asValue(type);
                // Generic value case for an exact size at index 0; it replaces the kind list, for
                // example 0x0A becomes (0x0A & ~2) | 4 = 0x0C.
                if (uncachedValue.getSizeInBytes() == size && index == 0L) {
                    LLVMManagedReadLibrary library = insert(InteropTypeNodesFactory.MANAGED_READ_LIBRARY.createDispatched(3));
                    Objects.requireNonNull(library,
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    valueReadLibrary = library;
                    LLVMManagedWriteLibrary writeLibrary = insert(InteropTypeNodesFactory.MANAGED_WRITE_LIBRARY.createDispatched(3));
                    Objects.requireNonNull(writeLibrary,
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    valueWriteLibrary = writeLibrary;
                    value_cache = null;
                    this.state = state & ~2 | 4;
                    doValue(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size, library, writeLibrary, uncachedValue);
                    return;
                }
            }
            Object arrayTarget = null;
            if (InteropTypeNodes.isArray(type)) {
                LLVMInteropType.Array array = InteropTypeNodes.asArray(type);
                if (InteropTypeNodes.isInBounds(array, index, size)) {
                    // A new CopyNodeGen child does the element copy, so nested arrays specialize
                    // at each level.
                    InteropTypeNodes.CopyNode elementCopy = insert(create());
                    Objects.requireNonNull(elementCopy,
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    arrayCopyNode = elementCopy;
                    this.state = state | 0x10;
                    doArray(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size, array, elementCopy);
                    return;
                }
            }
            LLVMInteropType.Struct struct = null;
            // The struct list is used only while the generic struct case, bit 0x40, is inactive.
            if ((state & 0x40) == 0) {
                // Labelled outer loop: a lost compare-and-set breaks the inner loop and restarts
                // here with a fresh head.
                structLoop: while (true) {
                    int count = 0;
                    StructData data = STRUCT0_CACHE_UPDATER.getVolatile(this);
                    StructData head = data;
                    while (true) {
                        // Skips entries that don't fit, meaning the library rejects the source,
                        // the type isn't a struct, or the struct is out of bounds; struct is
                        // assigned inside the test and reused later.
                        if (data != null && (!data.writeLibrary.accepts(sourceObject) || !InteropTypeNodes.isStruct(type) || !InteropTypeNodes.isInBounds(struct = InteropTypeNodes.asStruct(type), index, size))) {
                            count++;
                            data = data.next;
                            continue;
                        }
                        // Reached with no matching entry; an entry is added only for an in-bounds
                        // struct when fewer than three entries exist.
                        if (data == null && InteropTypeNodes.isStruct(type)) {
                            struct = InteropTypeNodes.asStruct(type);
                            if (InteropTypeNodes.isInBounds(struct, index, size) && count < 3) {
                                data = insert(new StructData(head));
                                // The write library is created for this specific source object,
                                // which is why entries are keyed by source.
                                LLVMManagedWriteLibrary library = data.insert(InteropTypeNodesFactory.MANAGED_WRITE_LIBRARY.create(sourceObject));
                                Objects.requireNonNull(library,
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                data.writeLibrary = library;
                                // Each entry also owns its own field copy child, so different
                                // source kinds recurse through separate nodes.
                                InteropTypeNodes.CopyNode fieldCopy = data.insert(create());
                                Objects.requireNonNull(fieldCopy,
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                data.fieldCopy = fieldCopy;
                                // another thread changed the cache; retry from its new head
                                if (!STRUCT0_CACHE_UPDATER.compareAndSet(this, head, data)) {
                                    break;
                                }
                                state |= 0x20;
                                this.state = state;
                            }
                        }
                        // A matched or newly added entry copies the struct with its own library
                        // and child.
                        if (data != null) {
                            doStruct(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size, struct, data.writeLibrary, data.fieldCopy);
                            return;
                        }
                        // No usable entry (list full, not a struct, or out of bounds), so the
                        // generic struct case or the fallback is tried.
                        break structLoop;
                    }
                }
            }
            Object structTarget = null;
            Object uncachedStructTarget = null;
            // The encapsulating node is set before the struct test and restored in finally on
            // every exit path from the block, including the breaks.
            EncapsulatingNodeReference encapsulating = EncapsulatingNodeReference.getCurrent();
            Node previous = encapsulating.set(this);
            structUncached: {
                try {
                    // A non-struct type leaves the labelled block and ends in the fallback.
                    if (!InteropTypeNodes.isStruct(type)) {
                        break structUncached;
                    }
                    LLVMInteropType.Struct uncachedStruct = InteropTypeNodes.asStruct(type);
                    if (!InteropTypeNodes.isInBounds(uncachedStruct, index, size)) {
                        break structUncached;
                    }
                    // Uncached write library for the source, because this case serves any source
                    // the three-entry list couldn't hold.
                    LLVMManagedWriteLibrary uncached = InteropTypeNodesFactory.MANAGED_WRITE_LIBRARY.getUncached(sourceObject);
                    InteropTypeNodes.CopyNode fieldCopy = insert(create());
                    Objects.requireNonNull(fieldCopy,
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    structCopyNode = fieldCopy;
                    struct0_cache = null;
                    // The generic struct case replaces the list: 0x24 (4|0x20) becomes (0x24 &
                    // ~0x20) | 0x40 = 0x44, and struct0_cache is cleared.
                    this.state = state & ~0x20 | 0x40;
                    doStruct(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size, uncachedStruct, uncached, fieldCopy);
                } finally {
                    encapsulating.set(previous);
                }
                // Reached only after the generic struct copy ran, so the fallback below is
                // skipped.
                return;
            }
            // Neither a pointer, an exact-size value, an in-bounds array nor an in-bounds struct,
            // so the input goes to the fallback.
            this.state = state | 0x80;
            doFallback(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode node) {
            // The AST lock must be held unless the node is unadoptable, because fields are
            // written.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 1) != 0) {
                return;
            }
            // The pointer case is preset ahead of time because its libraries need no input; both
            // are then prepared recursively if they support AOT.
            LLVMManagedReadLibrary library = insert(InteropTypeNodesFactory.MANAGED_READ_LIBRARY.createDispatched(3));
            Objects.requireNonNull(library,
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            pointerReadLibrary = library;
            LLVMManagedWriteLibrary writeLibrary = insert(InteropTypeNodesFactory.MANAGED_WRITE_LIBRARY.createDispatched(3));
            Objects.requireNonNull(writeLibrary,
                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            pointerWriteLibrary = writeLibrary;
            if (pointerReadLibrary instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(pointerReadLibrary, 1);
                ((GenerateAOT.Provider) pointerReadLibrary).prepareForAOT(language, node);
            }
            if (pointerWriteLibrary instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(pointerWriteLibrary, 1);
                ((GenerateAOT.Provider) pointerWriteLibrary).prepareForAOT(language, node);
            }
            // Bits 8 and 0x80 preselect the pointer case and the fallback; bit 0 marks the node as
            // prepared.
            state |= 8;
            state |= 0x80;
            state |= 1;
        }

        /**
         * Undoes prepareForAOT: zeroes the state and clears the two pointer libraries it filled,
         * so they are rebuilt when a pointer is first seen.
         */
        private void resetAOT() {
            if ((state & 1) == 0) {
                return;
            }
            state = 0;
            pointerReadLibrary = null;
            pointerWriteLibrary = null;
        }

        /**
         * Also used for the array and struct children, so every level gets its own specializing
         * node.
         */
        public static InteropTypeNodes.CopyNode create() {
            return new CopyNodeGen();
        }

        public static InteropTypeNodes.CopyNode getUncached() {
            return UNCACHED;
        }

        /**
         * Kind-list entry for copies: the offset-encoded kind plus a read and a write library,
         * both owned by the entry.
         */
        @GeneratedBy(InteropTypeNodes.CopyNode.class)
        @DenyReplace
        private static final class ValueData extends Node implements DSLSupport.SpecializationDataNode {
            @Node.Child
            ValueData next;
            // value kind ordinal offset by 2
            @CompilerDirectives.CompilationFinal
            private int encodedKind;
            @Node.Child
            LLVMManagedReadLibrary readLibrary;
            @Node.Child
            LLVMManagedWriteLibrary writeLibrary;

            ValueData(ValueData next) {
                this.next = next;
            }
        }

        /**
         * Struct-list entry: a write library created for one source receiver and the field copy
         * child used with it.
         */
        @GeneratedBy(InteropTypeNodes.CopyNode.class)
        @DenyReplace
        private static final class StructData extends Node implements DSLSupport.SpecializationDataNode {
            @Node.Child
            StructData next;
            @Node.Child
            LLVMManagedWriteLibrary writeLibrary;
            @Node.Child
            InteropTypeNodes.CopyNode fieldCopy;

            /**
             * next is fixed at construction; new entries go in front of the head.
             */
            StructData(StructData next) {
                this.next = next;
            }
        }

        @GeneratedBy(InteropTypeNodes.CopyNode.class)
        @DenyReplace
        private static final class Uncached extends InteropTypeNodes.CopyNode implements UnadoptableNode {
            @Override
            @CompilerDirectives.TruffleBoundary
            void execute(Object targetObject, long targetOffset, long index, LLVMInteropType type, Object sourceObject, long sourceOffset, long size) {
                if (InteropTypeNodes.isPointer(type)) {
                    doPointer(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size, InteropTypeNodesFactory.MANAGED_READ_LIBRARY.getUncached(),
                            InteropTypeNodesFactory.MANAGED_WRITE_LIBRARY.getUncached());
                    return;
                }
                if (InteropTypeNodes.isValue(type) && InteropTypeNodes.asValue(type).getSizeInBytes() == size && index == 0L) {
                    doValue(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size, InteropTypeNodesFactory.MANAGED_READ_LIBRARY.getUncached(),
                            InteropTypeNodesFactory.MANAGED_WRITE_LIBRARY.getUncached(), InteropTypeNodes.asValue(type));
                    return;
                }
                if (InteropTypeNodes.isArray(type) && InteropTypeNodes.isInBounds(InteropTypeNodes.asArray(type), index, size)) {
                    doArray(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size, InteropTypeNodes.asArray(type), CopyNodeGen.getUncached());
                    return;
                }
                if (InteropTypeNodes.isStruct(type) && InteropTypeNodes.isInBounds(InteropTypeNodes.asStruct(type), index, size)) {
                    // The struct case asks for an uncached write library for this source object,
                    // as the generic struct case does.
                    doStruct(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size, InteropTypeNodes.asStruct(type),
                            InteropTypeNodesFactory.MANAGED_WRITE_LIBRARY.getUncached(sourceObject), CopyNodeGen.getUncached());
                    return;
                }
                doFallback(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size);
            }
        }
    }

    /**
     * Load operation with the same signature as the copy node, but it tests the exact-size value
     * case before the pointer case and keeps a single struct child rather than a list. Bits: 1
     * AOT, 2 kind list, 4 generic value, 8 pointer, 0x10 array, 0x20 struct, 0x40 fallback.
     */
    @GeneratedBy(InteropTypeNodes.LoadNode.class)
    static final class LoadNodeGen extends InteropTypeNodes.LoadNode implements GenerateAOT.Provider {
        /**
         * Volatile read and compare-and-set handle for the value_cache list head.
         */
        static final InlineSupport.ReferenceField<ValueData> VALUE_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                "value_cache", ValueData.class);
        private static final Uncached UNCACHED = new Uncached();
        @CompilerDirectives.CompilationFinal
        private int state;
        /**
         * At most seven entries, each keyed by value kind and holding its own read and write
         * libraries.
         */
        @Node.Child
        private ValueData value_cache;
        @Node.Child
        private LLVMManagedReadLibrary valueReadLibrary;
        @Node.Child
        private LLVMManagedWriteLibrary valueWriteLibrary;
        @Node.Child
        private LLVMManagedReadLibrary pointerReadLibrary;
        @Node.Child
        private LLVMManagedWriteLibrary pointerWriteLibrary;
        /**
         * Child for array elements; a separate one handles struct fields.
         */
        @Node.Child
        private InteropTypeNodes.LoadNode arrayLoadNode;
        @Node.Child
        private InteropTypeNodes.LoadNode structLoadNode;

        private LoadNodeGen() {}

        /**
         * Returns false when a case that isn't active yet would accept the input, so such calls
         * respecialize instead of taking the fallback.
         */
        private boolean fallbackGuard(int state, Object targetObject, long targetOffset, long index, LLVMInteropType type, Object sourceObject, long sourceOffset, long size) {
            if ((state & 4) == 0 && InteropTypeNodes.isValue(type) && InteropTypeNodes.asValue(type).getSizeInBytes() == size && index == 0L) {
                return false;
            }
            if ((state & 8) == 0 && InteropTypeNodes.isPointer(type)) {
                return false;
            }
            if ((state & 0x10) == 0 && InteropTypeNodes.isArray(type) && InteropTypeNodes.isInBounds(InteropTypeNodes.asArray(type), index, size)) {
                return false;
            }
            if ((state & 0x20) == 0 && InteropTypeNodes.isStruct(type) && InteropTypeNodes.isInBounds(InteropTypeNodes.asStruct(type), index, size)) {
                return false;
            }
            return true;
        }

        @Override
        @ExplodeLoop
        void execute(Object targetObject, long targetOffset, long index, LLVMInteropType type, Object sourceObject, long sourceOffset, long size) {
            int state = this.state;
            if (CompilerDirectives.inInterpreter() && (state & 1) != 0) {
                executeAndSpecialize(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size);
                return;
            }
            // 0x7e covers every case bit from 2 to 0x40.
            if ((state & 0x7e) != 0) {
                if ((state & 2) != 0 && InteropTypeNodes.isValue(type)) {
                    // Walks the kind list; an entry matches on decoded kind, exact byte size and
                    // index 0.
                    for (ValueData value_cache = this.value_cache; value_cache != null; value_cache = value_cache.next) {
                        LLVMInteropType.Value value = InteropTypeNodes.asValue(type);
                        if (InteropTypeNodesFactory.decodeValueKind((value_cache.encodedKind >>> 0) - 2) == InteropTypeNodes.asValue(type).kind && value.getSizeInBytes() == size
                                && index == 0L) {
                            doValueCached(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size, value_cache.readLibrary, value_cache.writeLibrary, value,
                                    InteropTypeNodesFactory.decodeValueKind((value_cache.encodedKind >>> 0) - 2));
                            return;
                        }
                    }
                }
                // Generic value case after the list was replaced; both libraries are null-checked
                // because they are published separately.
                if ((state & 4) != 0) {
                    LLVMManagedReadLibrary valueReadLibrary = this.valueReadLibrary;
                    if (valueReadLibrary != null) {
                        LLVMManagedWriteLibrary valueWriteLibrary = this.valueWriteLibrary;
                        if (valueWriteLibrary != null && InteropTypeNodes.isValue(type)) {
                            LLVMInteropType.Value value = InteropTypeNodes.asValue(type);
                            if (value.getSizeInBytes() == size && index == 0L) {
                                doValue(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size, valueReadLibrary, valueWriteLibrary, value);
                                return;
                            }
                        }
                    }
                }
                // Pointer case, tested after the value cases, as in specialization.
                if ((state & 8) != 0) {
                    LLVMManagedReadLibrary pointerReadLibrary = this.pointerReadLibrary;
                    if (pointerReadLibrary != null) {
                        LLVMManagedWriteLibrary pointerWriteLibrary = this.pointerWriteLibrary;
                        if (pointerWriteLibrary != null && InteropTypeNodes.isPointer(type)) {
                            doPointer(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size, pointerReadLibrary, pointerWriteLibrary);
                            return;
                        }
                    }
                }
                // Array case; recursion goes through arrayLoadNode for in-bounds access.
                if ((state & 0x10) != 0) {
                    InteropTypeNodes.LoadNode arrayLoadNode = this.arrayLoadNode;
                    if (arrayLoadNode != null && InteropTypeNodes.isArray(type)) {
                        LLVMInteropType.Array array = InteropTypeNodes.asArray(type);
                        if (InteropTypeNodes.isInBounds(array, index, size)) {
                            doArray(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size, array, arrayLoadNode);
                            return;
                        }
                    }
                }
                // Struct case with its own child node for fields.
                if ((state & 0x20) != 0) {
                    InteropTypeNodes.LoadNode structLoadNode = this.structLoadNode;
                    if (structLoadNode != null && InteropTypeNodes.isStruct(type)) {
                        LLVMInteropType.Struct struct = InteropTypeNodes.asStruct(type);
                        if (InteropTypeNodes.isInBounds(struct, index, size)) {
                            doStruct(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size, struct, structLoadNode);
                            return;
                        }
                    }
                }
                // The fallback runs only when its guard has ruled out every other case.
                if ((state & 0x40) != 0 && fallbackGuard(state, targetObject, targetOffset, index, type, sourceObject, sourceOffset, size)) {
                    doFallback(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size);
                    return;
                }
            }
            // No active case accepted the input: invalidate and respecialize.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            executeAndSpecialize(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size);
        }

        private void executeAndSpecialize(Object targetObject, long targetOffset, long index, LLVMInteropType type, Object sourceObject, long sourceOffset, long size) {
            int state = this.state;
            if ((state & 1) != 0) {
                // Discards AOT presets before choosing a case.
                resetAOT();
                state = this.state;
            }
            LLVMInteropType.Value value = null;
            // Unlike the copy node, the kind list is tried for any value type with no pointer
            // exclusion, as long as the generic value case is inactive.
            if ((state & 4) == 0 && InteropTypeNodes.isValue(type)) {
                while (true) {
                    int count = 0;
                    ValueData data = VALUE_CACHE_UPDATER.getVolatile(this);
                    ValueData head = data;
                    // Search for an entry of the same kind, size and zero index; count holds how
                    // many were skipped.
                    for (; data != null; data = data.next) {
                        value = InteropTypeNodes.asValue(type);
                        if (InteropTypeNodesFactory.decodeValueKind((data.encodedKind >>> 0) - 2) == InteropTypeNodes.asValue(type).kind && value.getSizeInBytes() == size && index == 0L) {
                            break;
                        }
                        count++;
                    }
                    if (data == null) {
                        value = InteropTypeNodes.asValue(type);
                        LLVMInteropType.ValueKind kind = value.kind;
                        // The kind test compares the value's kind with itself and always holds; an
                        // entry is added when the size matches, index is 0 and fewer than seven
                        // entries exist.
                        if (kind == InteropTypeNodes.asValue(type).kind && value.getSizeInBytes() == size && index == 0L && count < 7) {
                            data = insert(new ValueData(head));
                            LLVMManagedReadLibrary library = data.insert(InteropTypeNodesFactory.MANAGED_READ_LIBRARY.createDispatched(3));
                            Objects.requireNonNull(library,
                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            data.readLibrary = library;
                            LLVMManagedWriteLibrary writeLibrary = data.insert(InteropTypeNodesFactory.MANAGED_WRITE_LIBRARY.createDispatched(3));
                            Objects.requireNonNull(writeLibrary,
                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                            data.writeLibrary = writeLibrary;
                            // Adds 2 to the encoded ordinal before the no-op shift, so a null kind
                            // is stored as 1 and 0 still means that no kind is stored.
                            data.encodedKind |= InteropTypeNodesFactory.encodeValueKind(kind) + 2 << 0;
                            // A lost race discards the entry and retries against the new head.
                            if (!VALUE_CACHE_UPDATER.compareAndSet(this, head, data)) {
                                continue;
                            }
                            state |= 2;
                            this.state = state;
                        }
                    }
                    // Loads with the entry's libraries and the kind decoded from the entry.
                    if (data != null) {
                        doValueCached(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size, data.readLibrary, data.writeLibrary, value, InteropTypeNodesFactory.decodeValueKind((data.encodedKind >>> 0) - 2));
                        return;
                    }
                    break;
                }
            }
            Object valueTarget = null;
            if (InteropTypeNodes.isValue(type)) {
                LLVMInteropType.Value uncachedValue = InteropTypeNodes.asValue(type);
                // Exact size at index 0 is required; otherwise a value type falls through to the
                // pointer, array and struct checks.
                if (uncachedValue.getSizeInBytes() == size && index == 0L) {
                    LLVMManagedReadLibrary library = insert(InteropTypeNodesFactory.MANAGED_READ_LIBRARY.createDispatched(3));
                    Objects.requireNonNull(library,
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    valueReadLibrary = library;
                    LLVMManagedWriteLibrary writeLibrary = insert(InteropTypeNodesFactory.MANAGED_WRITE_LIBRARY.createDispatched(3));
                    Objects.requireNonNull(writeLibrary,
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    valueWriteLibrary = writeLibrary;
                    value_cache = null;
                    // Replaces the list: bit 2 is cleared and 4 set, so 0x0A becomes 0x0C, and
                    // value_cache is dropped.
                    this.state = state & ~2 | 4;
                    doValue(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size, library, writeLibrary, uncachedValue);
                    return;
                }
            }
            // Pointer case: a read and a write library are each fenced before publication.
            if (InteropTypeNodes.isPointer(type)) {
                LLVMManagedReadLibrary library = insert(InteropTypeNodesFactory.MANAGED_READ_LIBRARY.createDispatched(3));
                Objects.requireNonNull(library,
                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                pointerReadLibrary = library;
                LLVMManagedWriteLibrary writeLibrary = insert(InteropTypeNodesFactory.MANAGED_WRITE_LIBRARY.createDispatched(3));
                Objects.requireNonNull(writeLibrary,
                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                pointerWriteLibrary = writeLibrary;
                this.state = state | 8;
                doPointer(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size, library, writeLibrary);
                return;
            }
            Object arrayTarget = null;
            if (InteropTypeNodes.isArray(type)) {
                LLVMInteropType.Array array = InteropTypeNodes.asArray(type);
                if (InteropTypeNodes.isInBounds(array, index, size)) {
                    // A fresh LoadNodeGen child handles element loads, so nested arrays specialize
                    // at each level.
                    InteropTypeNodes.LoadNode elementLoad = insert(create());
                    Objects.requireNonNull(elementLoad,
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    arrayLoadNode = elementLoad;
                    this.state = state | 0x10;
                    doArray(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size, array, elementLoad);
                    return;
                }
            }
            Object structTarget = null;
            if (InteropTypeNodes.isStruct(type)) {
                LLVMInteropType.Struct struct = InteropTypeNodes.asStruct(type);
                if (InteropTypeNodes.isInBounds(struct, index, size)) {
                    // A separate LoadNodeGen child handles struct fields.
                    InteropTypeNodes.LoadNode fieldLoad = insert(create());
                    Objects.requireNonNull(fieldLoad,
                            "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    structLoadNode = fieldLoad;
                    this.state = state | 0x20;
                    doStruct(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size, struct, fieldLoad);
                    return;
                }
            }
            // No case guard held; bit 0x40 is added and the fallback runs.
            this.state = state | 0x40;
            doFallback(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode node) {
            // The AST lock must be held unless the node is unadoptable.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 1) != 0) {
                return;
            }
            // Only the fallback is preselected, since every other case needs runtime values or
            // libraries.
            state |= 0x40;
            state |= 1;
        }

        /**
         * Zeroing the state clears both the AOT bit and the preset fallback bit.
         */
        private void resetAOT() {
            if ((state & 1) == 0) {
                return;
            }
            state = 0;
        }

        /**
         * Used both externally and by this node to build its array and struct children.
         */
        public static InteropTypeNodes.LoadNode create() {
            return new LoadNodeGen();
        }

        public static InteropTypeNodes.LoadNode getUncached() {
            return UNCACHED;
        }

        /**
         * Kind-list entry holding the offset-encoded kind and the read and write libraries, all
         * owned by this entry.
         */
        @GeneratedBy(InteropTypeNodes.LoadNode.class)
        @DenyReplace
        private static final class ValueData extends Node implements DSLSupport.SpecializationDataNode {
            @Node.Child
            ValueData next;
            // value kind ordinal offset by 2
            @CompilerDirectives.CompilationFinal
            private int encodedKind;
            @Node.Child
            LLVMManagedReadLibrary readLibrary;
            @Node.Child
            LLVMManagedWriteLibrary writeLibrary;

            ValueData(ValueData next) {
                this.next = next;
            }
        }

        /**
         * Stateless load that tests value, pointer, array and struct in the same order as the
         * specializing node, recursing through the shared uncached LoadNode.
         */
        @GeneratedBy(InteropTypeNodes.LoadNode.class)
        @DenyReplace
        private static final class Uncached extends InteropTypeNodes.LoadNode implements UnadoptableNode {
            @Override
            @CompilerDirectives.TruffleBoundary
            void execute(Object targetObject, long targetOffset, long index, LLVMInteropType type, Object sourceObject, long sourceOffset, long size) {
                // Value case with the same exact-size and zero-index rule as the specializing
                // node.
                if (InteropTypeNodes.isValue(type) && InteropTypeNodes.asValue(type).getSizeInBytes() == size && index == 0L) {
                    doValue(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size, InteropTypeNodesFactory.MANAGED_READ_LIBRARY.getUncached(),
                            InteropTypeNodesFactory.MANAGED_WRITE_LIBRARY.getUncached(), InteropTypeNodes.asValue(type));
                    return;
                }
                if (InteropTypeNodes.isPointer(type)) {
                    doPointer(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size, InteropTypeNodesFactory.MANAGED_READ_LIBRARY.getUncached(),
                            InteropTypeNodesFactory.MANAGED_WRITE_LIBRARY.getUncached());
                    return;
                }
                if (InteropTypeNodes.isArray(type) && InteropTypeNodes.isInBounds(InteropTypeNodes.asArray(type), index, size)) {
                    doArray(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size, InteropTypeNodes.asArray(type), LoadNodeGen.getUncached());
                    return;
                }
                if (InteropTypeNodes.isStruct(type) && InteropTypeNodes.isInBounds(InteropTypeNodes.asStruct(type), index, size)) {
                    doStruct(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size, InteropTypeNodes.asStruct(type), LoadNodeGen.getUncached());
                    return;
                }
                // Inputs matching no guard go to the fallback.
                doFallback(targetObject, targetOffset, index, type, sourceObject, sourceOffset, size);
            }
        }
    }
}
